package jv.vecmath;

import jv.object.PsDebug;

/**
 * PuVectorGeom is a static class providing additional methods for
 * PdVector class to test geometrical distances and properties.
 */
public class PuVectorGeom {

	/**
	 * Compute distance vector between two lines.
	 * Two lines cutting or looking in same direction lead
	 * to zero distance vector.
	 * @param lot PdVector intended to get the distance vector.
	 * @param base1
	 * @param dir1
	 * @param base2
	 * @param dir2 vector parts of input.
	 * @return the scalar distance between the lines.
	 */
	public static double distVectorOfLineToLine(PdVector lot,
		PdVector base1, PdVector dir1, PdVector base2, PdVector dir2)
	{
		double dist = distOfLineToLine(base1, dir1, base2, dir2);
		// The direction comes only from the cross product of the directions, so it does not depend
		// on which line lies on which side. Parallel lines give a zero cross product.
		lot.cross(dir1, dir2);
		lot.setLength(dist);
		return dist;
	}
	
	/**
	 * Compute distance vector of point to line.
	 * Project the point onto the line. The distance vector goes
	 * from the point to the projected point.
	 * @param lot PdVector intended to get the distance vector.
	 * @param p point
	 * @param base
	 * @param dir vector parts of input.
	 */
	public static void distVectorOfPointToLine(PdVector lot,
		PdVector p, PdVector base, PdVector dir)
	{
		projectPointToLine(lot, p, base, dir);
		// The result runs from p to its foot on the line, so dir must be unit length.
		lot.sub(p);
	}
	/**
	 * Compute distance vector of point to plane.
	 * Project the point onto the plane. The distance vector goes
	 * from the point to the projected point.
	 * @param lot PdVector intended to get the distance vector.
	 * @param p point
	 * @param base
	 * @param normal vector parts of input.
	 */
	public static void distVectorOfPointToPlane(PdVector lot,
		PdVector p, PdVector base, PdVector normal)
	{
		projectPointToPlane(lot, p, base, normal);
		lot.sub(p);
	}
	
	/**
	 * Project point onto line. Input direction is normalized
	 * otherwise projection is lost.
	 * @param proj PdVector intended to get the projection.
	 * @param p point
	 * @param base
	 * @param dir line vector part of input.
	 */
	public static void projectPointToLine(PdVector proj,
		PdVector p, PdVector base, PdVector dir)
	{
		// A non-unit direction leaves proj unchanged apart from the warning.
		if(Math.abs(dir.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("line dir not normalized");
			return;
		}
		double skp = 0;
		// The loop length comes from proj, so the input vectors need at least that many entries.
		for(int i=proj.getSize()-1; i>=0; i--)
			skp += (p.m_data[i] - base.m_data[i]) * dir.m_data[i];
		proj.blendBase(base, skp, dir);
	}
	
	/**
	 * Project point onto plane. Input normal is normalized
	 * otherwise projection is lost.
	 * @param proj PdVector intended to get the projection.
	 * @param p point
	 * @param base
	 * @param normal plane vector part of input.
	 */
	public static void projectPointToPlane(PdVector proj,
		PdVector p, PdVector base, PdVector normal)
	{
		if(Math.abs(normal.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("plane normal not normalized");
			return;
		}
		double skp = 0;
		for(int i=proj.getSize()-1; i>=0; i--)
			skp += (p.m_data[i] - base.m_data[i]) * normal.m_data[i];
		// skp is complete before proj is written, so proj may be the same object as p.
		proj.blendBase(p, -skp, normal);
	}
	
	/**
	 * Project point onto circle. Input normal is normalized
	 * otherwise projection is lost.
	 * @param proj PdVector intended to get the projection.
	 * @param p point
	 * @param mid
	 * @param normal plane normal; radius:= radius of circle.
	 */
	public static void projectPointToCircle(PdVector proj,
		PdVector p, PdVector mid, PdVector normal, double radius)
	{
		if(Math.abs(normal.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("plane normal not normalized");
			return;
		}
		projectPointToPlane( proj, p, mid, normal);
		// r scales the in-plane offset from mid to length radius. A projection at distance 4 with
		// radius 2 gives r=0.5, halfway from mid.
		double r = radius / PdVector.dist(mid, proj);
		proj.blend(r, proj, 1-r, mid);
	}
	
	/**
	 * Project vector onto the line through the origin along
	 * given direction dir. Input direction must be
	 * normalized.
	 * @param v input vector part of input; projection returned
	 *	 in v.
	 * @param dir line vector part of input.
	 */
	public static void projectOntoLine(PdVector v, PdVector dir)
	{
		projectOntoLine(v, v, dir);
	}
	
	/**
	 * Project vector onto the line through the origin along
	 * given direction dir. Input direction must be
	 * normalized.
	 * @param vProj receives the projection point.
	 * @param v input point which is not overwritten.
	 * @param dir line vector part of input.
	 */
	public static void projectOntoLine(PdVector vProj, PdVector v, PdVector dir)
	{
		if(Math.abs(dir.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("line dir not normalized", dir);
			return;
		}
		double skp = PdVector.dot(v, dir);
		// skp is computed before the loop, so the in-place overload with vProj equal to v is
		// correct.
		for(int i=0; i<v.m_data.length; i++)
			vProj.m_data[i] = skp * dir.m_data[i];
	}
	
	/**
	 * Project point onto plane through origin with normalized
	 * normal vector.
	 * @param v input vector; projection returned in v.
	 * @param normal such that vector is projected onto
	 *	 plane orthogonal to normal.
	 */
	public static void projectOntoPlane(PdVector v, PdVector normal)
	{
		projectOntoPlane(v, v, normal);
	}
	
	/**
	 * Project point onto plane through origin with normalized
	 * normal vector.
	 * @param vProj receives the projection point.
	 * @param v input point which is not overwritten.
	 * @param normal such that vector is projected onto
	 *	 plane orthogonal to normal.
	 */
	public static void projectOntoPlane(PdVector vProj, PdVector v, PdVector normal)
	{
		if(Math.abs(normal.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("plane normal not normalized", normal);
			return;
		}
		double skp = PdVector.dot(v, normal);
		// Each entry of v is read before the same entry is written, which allows vProj equal to v.
		for(int i=0; i<v.m_data.length; i++)
			vProj.m_data[i] = v.m_data[i] - skp * normal.m_data[i];
	}
	
	/**
	 * Compute distance between two straight lines.
	 * @param p first line base
	 * @param dir1 first line vector
	 * @param q second line base
	 * @param dir2 second line vector
	 * @return the distance
	 */
	public static double distOfLineToLine(PdVector p, PdVector dir1, PdVector q, PdVector dir2)
	{
		PdVector v = PdVector.subNew(p, q);
		PdVector w = PdVector.crossNew(dir1, dir2);
		double dist = w.length();
		if(dist < 1.e-10) {
			// lines are parallel
			double len1 = dir1.sqrLength();
			double len2 = dir2.sqrLength();
			if(len1 < 1.e-10 && len2 < 1.e-10) {
				// maybe both lines are just points
				dist = PdVector.dist(p, q);
			} else if(len2 > 1.e-10) {
				// second line is not just a point
				PdVector normDir; // normalized direction
				if(Math.abs(len2-1.) > 1.e-10) {
					// A copy is normalized so the caller's direction vector stays unchanged.
					normDir = PdVector.copyNew(dir2);
					normDir.normalize();
				} else
					normDir = dir2;
				// The distance of p from the line through q along d equals the distance of q from
				// the line through p along d. This call therefore covers both the parallel case
				// and either line degenerating to a point.
				dist = distOfPointToLine(p, q, normDir);
			} else if(len1 > 1.e-10) {
				// first line is not just a point
				PdVector normDir; // normalized direction
				if(Math.abs(len1-1.) > 1.e-10) {
					normDir = PdVector.copyNew(dir1);
					normDir.normalize();
				} else
					normDir = dir1;
				dist = distOfPointToLine(p, q, normDir);
			}
		} else {
			// general case
			dist = Math.abs( PdVector.dot(v, w)) / dist;
		}
		return dist;
	}

	/**
	 * Compute distance of point to line.
	 * @param p point
	 * @param line base of line
	 * @param dir line direction vector
	 * @return the distance
	 */
	public static double distOfPointToLine(PdVector p, PdVector line, PdVector dir)
	{
		// check normalization
		if(Math.abs(dir.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("line dir not normalized");
			// Double.MAX_VALUE signals a non-unit direction. Callers must check for it before
			// using the result as a distance.
			return Double.MAX_VALUE;
		}
		double rSqr = p.sqrDist(line);
		double s = PdVector.dotDir(dir, p, line);
		// Pythagoras: squared base distance minus the squared offset along the unit dir. A
		// negative value can only come from rounding, so it is clamped to 0.
		double dist = rSqr - s*s;
		if( dist<0) {
			PsDebug.warning("maybe line dir not normalized");
			return 0;
		}
		return Math.sqrt(dist);
	}
	
	/**
	 * Compute signed distance of point to plane.
	 * @param p point
	 * @param base point in plane
	 * @param normal normalized normal vector to plane
	 * @return the distance
	 */
	public static double distOfPointToPlane(PdVector p, PdVector base, PdVector normal)
	{
		// check normalization
		if(Math.abs(normal.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("normal to plane not normalized");
			return Double.MAX_VALUE;
		}
		return PdVector.dotDir(normal, p, base);
	}
	
	/**
	 * Compute point where line and plane cut.
	 * @param p point containing the intersection.
	 * @param base line base
	 * @param dir line direction
	 * @param pl plane base
	 * @param normal plane normal
	 * @return the line parameter at the intersection point
	 *	 or MAX_DOUBLE in case of a parallel line.
	 */
	public static double intersectionOfLineAndPlane(PdVector p,
		PdVector base, PdVector dir, PdVector pl, PdVector normal)
	{
		// line: X = base + s dir
		// plane: (X - pl ) * normal = 0
		// => (s dir + base - pl) * normal = 0
		// <=> s dir*normal + (base - pl)*normal = 0
		double skp = PdVector.dot(normal, dir);
		// A line nearly parallel to the plane returns MAX_VALUE and leaves p unchanged.
		if(Math.abs( skp) < 1.e-10) return Double.MAX_VALUE;
		double s = 0;
		for(int i=p.getSize()-1; i>=0; i--) {
			s += (pl.m_data[i] - base.m_data[i])*normal.m_data[i];
		}
		// The normal need not be unit length. For base (0,0,0), dir (0,0,2), plane base (0,0,4),
		// normal (0,0,1): s=4/2=2, and p=(0,0,4).
		s /= skp;
		p.blendBase(base, s, dir);
		return s;
	}
	
	/**
	 * Compute point where two straight lines cut.
	 * @param p point containing the intersection.
	 * @param base1 first line base
	 * @param dir1 first line direction
	 * @param base2 second line base
	 * @param dir2 second line direction
	 * @return the line parameter at the intersection point
	 *		or MAX_DOUBLE in case of parallel lines.
	 */
	public static double intersectionOfLineAndLine(PdVector p,
		PdVector base1, PdVector dir1, PdVector base2, PdVector dir2)
	{
		// line1: X = base1 + s dir1
		// line2: X = base2 + t dir2
		// => s dir1 + base1 - base2 = t dir2
		// think of 2d : we get for s:
		// <=> s (dir1 - (dir1*dir2) dir2) = (dir1*dir2)*(base2 - base1)
		// +(dir2 - (dir1*dir2) dir1) *(base2 - base1) -> 0 !
		// => s = (base2 - base1)*(dir1 - (dir1*dir2)dir2)
		//		/   (1 - (dir1*dir2)*(dir1*dir2) )
		double skp = PdVector.dot(dir1, dir2);
		// div equals |dir1|^2|dir2|^2 - skp^2 only for unit directions. For lines that do not
		// meet, s gives the point on line 1 nearest line 2.
		double div = (1-skp*skp);
		if(Math.abs( div) < 1.e-10) return Double.MAX_VALUE;
		double s = 0;
		for(int i=p.getSize()-1; i>=0; i--) {
			s += (base2.m_data[i] - base1.m_data[i])*(dir1.m_data[i]-skp*dir2.m_data[i]);
		}
		s /= div;
		p.blendBase(base1, s, dir1);
		return s;
	}
	
	/**
	 * Compute line where two planes cut.
	 * @param base line base
	 * @param dir line direction
	 * @param base1 first plane base
	 * @param dir1 first plane normal
	 * @param base2 second plane base
	 * @param dir2 second plane normal
	 * @return boolean indicating success.
	 */
	public static boolean intersectionOfPlaneAndPlane(
		PdVector base, PdVector dir,
		PdVector base1, PdVector dir1,
		PdVector base2, PdVector dir2)
	{
		// pl1: (X - base1) * dir1 == 0 or X*dir1 == base1*dir1
		// pl2: (X - base2) * dir2 == 0 or X*dir2 == base2*dir2
		// => A: (s dir1 + t dir2) * dir1 == base1*dir1
		//		B: (s dir1 + t dir2) * dir2 == base2*dir2
		// <=> s dir1*dir1 + t dir2*dir1 == base1*dir1
		//		s dir1*dir2 + t dir2*dir2 == base2*dir2
		// equ 2 instances of 2d case: line ^= point on two planes!
		//<=> s (1 - dir1*dir2*dir1*dir2) =
		//		(base1*dir1 - base2*dir2 * dir1*dir2)
		//		+ (base2*dir2 - base1*dir1 * dir1*dir2)
		// => s = (base1*dir1 - base2*dir2 * dir1*dir2)
		//		/ (1 - dir1*dir2*dir1*dir2)
		// => t = (base2*dir2 - base1*dir1 * dir1*dir2)
		//		/ (1 - dir1*dir2*dir1*dir2)
		double skp3 = PdVector.dot(dir1, dir2);
		double div = (1-skp3*skp3);
		// Near-parallel planes return false before dir or base is written.
		if(Math.abs( div) < 1.e-10) return false;
		dir.cross(dir1, dir2);			// line direction
		dir.normalize();				// line is unit vector
		double skp1 = PdVector.dot(dir1, base1);
		double skp2 = PdVector.dot(dir2, base2);
		// Unit normals make the Gram matrix [[1,skp3],[skp3,1]], so s and t follow from Cramer's
		// rule. Base lies in the span of both normals, which makes it the line point nearest the
		// origin. For normals (0,0,1) at (0,0,2) and (1,0,0) at (3,0,0): s=2, t=3, base=(3,0,2),
		// dir=(0,1,0).
		double s = (skp1 - skp2*skp3) / div;
		double t = (skp2 - skp1*skp3) / div;
		base.blend(s, dir1, t, dir2);
		return true;
	}

	/**
	 * Compute circle through three points in space.
	 * @param center result parameter, center of circle.
	 * @param radius result parameter, radius of circle.
	 * @param p first point
	 * @param q second point
	 * @param r third point
	 * @return boolean indicating whether not all three points
	 *	 lie on the same line.
	 */
	public static boolean circleThruPoints(
		PdVector center, double radius,
		PdVector p, PdVector q, PdVector r)
	{
		PdVector v = PdVector.subNew(q, p);
		PdVector w = PdVector.subNew(r, p);
		double lsv = v.sqrLength();
		double lsw = w.sqrLength();
		double skp = PdVector.dot(v, w);
		// By Lagrange's identity div is twice the squared length of v cross w, so it vanishes when
		// the three points are collinear or two coincide. Only the first three coordinates are
		// read and written.
		double div = 2*(lsv*lsw - skp*skp);
		if(div < 1.e-10) {
			// set middle point as a default
			for(int i=0; i<3; i++)
				center.m_data[i] = (p.m_data[i]+q.m_data[i]+r.m_data[i])/3;
			return false;
		}
		// This is the center relative to p. For p=(0,0,0), q=(2,0,0), r=(0,2,0): lsv=lsw=4, skp=0,
		// div=32, giving x=(2*16)/32=1 and y=1. Adding p yields (1,1,0).
		for(int i=0; i<3; i++)
			center.m_data[i] = ((v.m_data[i]+w.m_data[i]) *lsv*lsw
				- (v.m_data[i]*lsw+w.m_data[i]*lsv)*skp) / div;
		center.add(p);
		return true;
	}

	/**
	 * Evaluate a circle segment.
	 * @param p resulting point
	 * @param mid center point of circle
	 * @param orient point which defines ccw orientation relative to mid
	 * @param start first point which lies on circle also
	 * @param end second point which lies on circle also
	 * @param t parameter value in the range 0 ... 1
	 * @return boolean indicating success
	 */
	public static boolean evalCircle(
		PdVector p,
		PdVector mid,
		PdVector orient,
		PdVector start,
		PdVector end,
		double t)
	{
		// Exact endpoints are copied at t near 0 or 1, so rounding from the rotation never moves
		// them.
		if(Math.abs(1 - t) < 1.e-10) {
			p.copy(end);
			return true;
		} else if(Math.abs(t) < 1.e-10) {
			p.copy(start);
			return true;
		}
		double angle;
		if(PdVector.sqrDist(start, end) < 1.e-10) {
			// points coincide; turn by full 360 degree
			angle = 2 * Math.PI;
		} else {
			PdVector vec1 = PdVector.subNew(start, mid);
			PdVector vec2 = PdVector.subNew(end, mid);
			angle = PdVector.angleWithOrientation(vec1, vec2, orient);
		}
		// turn by linear parameter t
		return rotatePointAroundLine(p, start, mid, orient, t*angle);
	}

	/**
	 * Evaluate a helix segment, starting at start having given base and
	 * direction and ending at end, so that the projections of distance
	 * vectors from start and end point to the axis have equal size.
	 * @param p resulting point
	 * @param axisBot point in sickle span which defines distance vectors
	 *	 to start and end point together with the direction. (Called base
	 *	 here but actually lies at center of one sickle wing.)
	 * @param axisDir helix axis direction, -i.e. heights-, takes the
	 *	 direction of the span from one sickle wing to the other.
	 * @param start helix starting point
	 * @param end helix end point
	 * @param t parameter value in range of 0 ... 1
	 * @return boolean indicating success
	 */
	public static boolean evalHelix(
		PdVector p, PdVector axisBot, PdVector axisDir, PdVector start, PdVector end, double t)
	{
		int k;
		if(Math.abs(1 - t) < 1.e-10) {
			p.copy(end);
			return true;
		} else if(Math.abs(t) < 1.e-10) {
			p.copy(start);
			return true;
		}
		if(PdVector.sqrDist(start, end) < 1.e-10) {
			PsDebug.warning("axis has zero length");
			return false;
		}
		int dim = p.getSize();
		// distance vectors of start and end points to axis
		PdVector vec1 = new PdVector(dim);
		PdVector vec2 = new PdVector(dim);
		// This normalizes the caller's axisDir in place, as the projections below need.
		axisDir.normalize();
		distVectorOfPointToLine(vec1, start, axisBot, axisDir);
		distVectorOfPointToLine(vec2, end, axisBot, axisDir);
		if(vec1.sqrLength() < 1.e-10 || vec2.sqrLength() < 1.e-10) {
			PsDebug.warning("wings of zero length occurred");
			return false;
		}
		// Squared wing lengths that differ by more than 1% only warn, and evaluation continues.
		if(Math.abs(vec1.sqrLength() - vec2.sqrLength()) > vec2.sqrLength()/100) {
			PsDebug.warning("wings have different length");
		}

		double angle = PdVector.angleWithOrientation(vec1, vec2, axisDir);
		angle *= t;
		// rotate start point around axis by fraction t of the angle
		if(!rotatePointAroundLine(p, start, axisBot, axisDir, angle)) {
			return false;
		}
		// lift point along axis to target height
		PdVector diff = PdVector.subNew(end, start);
		// Component of end-start along the axis. A fraction t of it is added, so the height grows
		// linearly with t.
		double diffPart = PdVector.dot(diff, axisDir);
		for(k=0; k<dim; k++)
			p.m_data[k] += t*(diffPart*axisDir.m_data[k]);
		return true;
	}

	/**
	 * Rotate point around given direction normalized by angle alpha.
	 * @param pRot result parameter, rotated point.
	 * @param p input point to be rotated
	 * @param axisDir normalized axis direction around which to
	 * 	rotate p
	 * @param alpha rotation angle
	 */
	public static boolean rotatePointAroundVector(
		PdVector pRot, PdVector p, PdVector axisDir, double alpha)
	{
		// Any other axis length would scale e2 and distort the result, so pRot gets an unchanged
		// copy of p.
		if(Math.abs(axisDir.sqrLength()-1.) > 1.e-10) {
			PsDebug.warning("axis dir not normalized");
			pRot.copy(p);
			return false;
		}
		// p = vo + e1 = p - (p.dir)dir + (p.dir)dir
		// vo^vo = p^p - 2 (p.dir)(dir.p) + (p.dir)^2
		// vo^e2 = 0
		// e2^e2 = vo^vo
		// e2 = p^dir

		// vo + (-vo*cost + e2*sint)
		PdVector vo = p.orthogonalPart(null, axisDir);
		PdVector e2 = PdVector.crossNew(axisDir, p);
		// This is the rotation of p about an axis through the origin: the axial part p-vo is kept,
		// and vo turns in the plane spanned by vo and e2, which has the same length as vo. For
		// axis (0,0,1), p=(1,0,0) and alpha=PI/2 the result is (0,1,0), a counterclockwise turn
		// seen from the axis tip.
		for(int i=0; i<p.m_data.length; i++)
			pRot.m_data[i]
				= p.m_data[i] - vo.m_data[i] + Math.cos(alpha) * vo.m_data[i]
					+ Math.sin(alpha) * e2.m_data[i];
		return true;
	}

	/**
	 * Rotate point p around given direction around a point axisBase by
	 * angle alpha.
	 * @param pRot result parameter, rotated point.
	 * @param p input point to be rotated
	 * @param axisBase some point on rotation axis around which to
	 * 	rotate p
	 * @param axisDir normalized axis direction around which to
	 * 	rotate p
	 * @param alpha rotation angle
	 */
	public static boolean rotatePointAroundLine(
		PdVector pRot, PdVector p, PdVector axisBase, PdVector axisDir, double alpha)
	{
		PdVector vm = PdVector.subNew(p, axisBase);
		// The point is moved to the origin frame and rotated there. On failure pRot is reset to
		// the original p, not the shifted copy.
		if(!rotatePointAroundVector(pRot, vm, axisDir, alpha)) {
			pRot.copy(p);
			return false;
		}
		pRot.add(axisBase);
		return true;
	}

	/**
	 * Compute cotangent of angle associated with representative
	 * vector p and other two vectors q1 and q2, e.g. representing
	 * a triangle.
	 * cotangent = cos(angle) / sin(angle)
	 * cos(angle) = (p*q1)*(p*q2) / sqrt(|p|^2 * |q1|^2 * |q2|^2)
	 * sin(angle) = sqrt(1 - cos(angle)^2)
	 * @param p representative vector of angle.
	 * @param q1 first sibling of representative vector.
	 * @param q2 second sibling of representative vector.
	 * @return the cotangent
	 */
	public static double ctg(PdVector p, PdVector q1, PdVector q2)
	{
		double c, s, vlwl;

		vlwl = p.sqrDist(q1) * p.sqrDist(q2);
		if( vlwl<=0.0 ) {
			PsDebug.warning("triangle length=0", p);
			return 1.e90;
		}
		// Values of c at 1 or above mean a zero angle. They and zero-length edges return 1.e90 as
		// a very large cotangent.
		c = PdVector.dot(p,q1,q2) / Math.sqrt( vlwl);
		if( c>=1.0 ) {
			PsDebug.warning("cos >= 1.", p);
			return 1.e90;
		}
		s = Math.sqrt( 1.0 - c*c );
		if( s<=0.0 ) {
			PsDebug.warning("sin <= 0.", p);
			return 1.e90;
		}
		return (c / s);
	}

	/**
	 * Compute three angles of a planar triangle spanned by the three vertices
	 * in p, q and r. The angle associated with p is opposite of vector from
	 * q to r. The angle associated with q is opposite of vector from
	 * r to p. And the angle associated with r is opposite of vector from
	 * p to q.
	 * @param ctg computed cotangents of the three angles associated with
	 *	 cotangent[0] = ctg(p), cotangent[1] = ctg(q), cotangent[2] = ctg(r).
	 * @param p1 first vertex.
	 * @param p2 second vertex.
	 * @param p3 third vertex.
	 */
	public static void ctg(double[] ctg,	PdVector p1, PdVector p2, PdVector p3)
	{
		// Each side is opposite the vertex at the same index: a opposite p1, b opposite p2, c
		// opposite p3.
		double a = PdVector.dist(p2, p3);
		double b = PdVector.dist(p3, p1);
		double c = PdVector.dist(p1, p2);

		PuMath.ctg(ctg, a, b, c);
	}

	/**
	 * Compute subtended angle associated with representative
	 * vector p and other two vectors q1 and q2, e.g. representing
	 * a triangle.
	 * cos(angle) = (p*q1)*(p*q2) / sqrt(|p|^2 * |q1|^2 * |q2|^2)
	 * @param p representative vector of angle.
	 * @param q1 first sibling of representative vector.
	 * @param q2 second sibling of representative vector.
	 * @return the angle associated with p subtended by spherical
	 *	 triangle.
	 */
	public static double sphericalAngle(PdVector p, PdVector q1, PdVector q2)
	{
		// The parts of q1 and q2 along p are removed, leaving tangent directions at p when p has
		// unit length. The angle between them is the spherical angle.
		PdVector v = PdVector.blendNew( 1, q1, -PdVector.dot(q1, p), p);
		PdVector w = PdVector.blendNew( 1, q2, -PdVector.dot(q2, p), p);
		return PdVector.angle(v, w);
	}

	/**
	 * Compute area of spherical triangle.
	 * Triangle must have vertex p on unit sphere with
	 * a = spherical angle at p
	 * b = spherical angle at q
	 * c = spherical angle at r
	 * area = a + b + c - pi
	 * @param p vertex on unit sphere.
	 * @param q vertex on unit sphere.
	 * @param r vertex on unit sphere.
	 * @return the area
	 */
	public static double sphericalArea(PdVector p, PdVector q, PdVector r)
	{
		// Spherical excess on the unit sphere. Each call passes its vertex first.
		double a = sphericalAngle(p, q, r);
		double b = sphericalAngle(q, p, r);
		double c = sphericalAngle(r, q, p);
		return a + b + c - Math.PI;
	}

	/**
	 * Find three rotation angles which aligns a given right-handed 3D
	 * orthonormal frame with the standard frame of the coordinate
	 * system.
	 * The third vector of frame will be rotated into the yz-plane around
	 * the y-axis with angle1, then the third vector of frame will be
	 * rotated around the x-axis with angle2 onto the z-axis, and then
	 * the first vector is rotated around the z-axis to be identical
	 * to the x-axis with angle3.
	 * @param first first vector of frame
	 * @param second second vector of frame
	 * @param third third vector of frame
	 * @return three angles with all angles in the range [0...2PI]
	 */
	public static double[] frameToStandardFrame(PdVector first, PdVector second, PdVector third)
	{
		if(first == null || second == null || third == null) {
			PsDebug.warning("wrong argument(s)");
			// Null or non-3D input returns null instead of angles.
			return null;
		}
		if(first.getSize() != 3 || second.getSize() != 3 || third.getSize() != 3) {
			PsDebug.warning("wrong argument(s)");
			return null;
		}
		PdVector first2 = new PdVector(3);
		PdVector third2 = new PdVector(3);
		PdVector xaxis  = new PdVector(1. , 0 , 0);
		PdVector yaxis  = new PdVector(0.  , 1. , 0);
		PdVector zaxis  = new PdVector(0. , 0 , 1.);
		double firstangle,secondangle,thirdangle;

		double dat[];
		third2.set(0.,1.,0.);
		// third2 becomes third with its y component removed, its projection onto the xz-plane.
		third2.multScalar(-PdVector.dot(third2, third));
		third2.add(third);

		firstangle = PdVector.angleWithOrientation(third2,zaxis,yaxis);
		// rotate first vector around y by the first angle
		double cos = Math.cos(firstangle);
		double sin = Math.sin(firstangle);
		dat = first.m_data;
		// This is a rotation about the y axis by firstangle.
		first2.set( cos*dat[0] + sin*dat[2], dat[1], -sin*dat[0] + cos*dat[2]);

		// also rotate third vector around y for second angle calculation
		dat = third.m_data;
		third2.set( cos*dat[0] + sin*dat[2], dat[1], -sin*dat[0] + cos*dat[2]);

		secondangle  = PdVector.angleWithOrientation(third2,zaxis,xaxis);
		// rotate vectors around x to bring third onto the z-axis
		cos = Math.cos(secondangle);
		sin = Math.sin(secondangle);
		dat = first2.m_data;
		// All three arguments are evaluated before set writes, so reading dat from first2 itself
		// is fine.
		first2.set(dat[0],  cos*dat[1] - sin*dat[2], sin*dat[1] + cos*dat[2]);
		dat = third2.m_data;
		third2.set(dat[0], cos*dat[1] - sin*dat[2], sin*dat[1] + cos*dat[2]);

		thirdangle = PdVector.angleWithOrientation(first2,xaxis,zaxis);

		double ret[] = { firstangle,secondangle,thirdangle };
		return ret;
	}

}
