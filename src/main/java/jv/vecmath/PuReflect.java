package jv.vecmath;

import jv.object.PsDebug;

/**
 * Utility to perform reflections and rotations of points, lines and planes. 
 * The transformation is perfomed by homogeneous matrices in the right format
 * for the PdVector.transformBy function.
 * For points, lines and planes the general dimension with coordinates is
 * supported, for rotations only 3-dimensional points (3-component vectors)
 * are supported.
 */
public class PuReflect {
	
	/**
	 * Assign rotation about a given axis to a (3x3) matrix.
	 * @param mat 	matrix to be computed with size at least 3x3.
	 * @param axis	vector of 3rd dimension as the rotation axis.
	 * @param angle	counterclockwise rotation angle around axis
	 * @return true if successful, false in error cases.
	 */
	public static boolean makeRotation(PdMatrix mat, PdVector axis, double angle) {
		// Dimension must be (3x3)
		if(mat==null) {
			PsDebug.warning("missing matrix");
			return false;
		}
		if(axis==null) {
			PsDebug.warning("missing axis");
			return false;
		}
		if(axis.getSize()!=3) {
			PsDebug.warning("dimension of axis not 3");
			return false;
		}
		
		// normalize axis		
		double sqr = axis.sqrLength();
		// A squared length below 1e-10 (a length below 1e-5) counts as zero and is rejected before
		// dividing by it.
		if(sqr < 1.e-10) {
			PsDebug.warning("axis has zero length");
			return false;
		}
		sqr = Math.sqrt(sqr);
		double dx = axis.m_data[0]/sqr;
		double dy = axis.m_data[1]/sqr;
		double dz = axis.m_data[2]/sqr;
		double wcos = Math.cos(angle);
		double wsin = Math.sin(angle);
		// This is the Rodrigues form cos*I + (1-cos)*d*d^T + sin*[d]x, written only into entries
		// [0..2][0..2]. Example: axis (0,0,1) with angle PI/2 gives [0][1]=-1 and [1][0]=1,
		// mapping (1,0,0) to (0,1,0).
		double emwcos = 1.-wcos;
		
		// fill matrix
		mat.m_data[0][0] = wcos+emwcos*dx*dx;
		mat.m_data[0][1] = -wsin*dz+emwcos*dx*dy;
		mat.m_data[0][2] = wsin*dy+emwcos*dx*dz;
		
		mat.m_data[1][0] = wsin*dz+emwcos*dx*dy;
		mat.m_data[1][1] = wcos+emwcos*dy*dy;
		mat.m_data[1][2] = -wsin*dx+emwcos*dy*dz;
		
		mat.m_data[2][0] = -wsin*dy+emwcos*dx*dz;
		mat.m_data[2][1] = wsin*dx+emwcos*dy*dz;
		mat.m_data[2][2] = wcos+emwcos*dz*dz;
		
		return true;
	}
	
	/**
	 * Compute rotation axis for a given rotation matrix.
	 * @param mat 	matrix which defines rotation.
	 * @param axis	vector to return the rotation axis.
	 * @return the rotation angle about given axis if successful, 
	 * 		   null pointer in error cases (null pointer).
	 */
	public static Double getRotation(PdMatrix mat, PdVector axis) {
		// Dimension must be (3x3)
		if(mat==null || mat.getISize()<3 || mat.getJSize()<3) {
			PsDebug.warning("missing matrix or not 3x3.");
			return null;
		}
		if(axis==null) {
			PsDebug.warning("missing axis");
			return null;
		}
		if(axis.getSize()!=3) {
			// An axis of any other size is resized to 3 and then overwritten with the result.
			axis.setSize(3);
		}
		double angle=0;
		double x=0, y=0, z=0;
		// Special case for unit components.
		if( java.lang.Math.abs(mat.m_data[0][0]-1.)<1.e-10 ) {
			// rotation about the x-axis
			x = 1;
			// For axis (1,0,0), [2][1]-[1][2] is 2*sin, so this is the sine itself. A diagonal
			// entry of 1 means either this axis or a zero angle.
			double xSin = -(mat.m_data[1][2]-mat.m_data[2][1])/2;
			angle = java.lang.Math.asin(xSin);
			axis.set(x,y,z);
		}
		else if( java.lang.Math.abs(mat.m_data[1][1]-1.)<1.e-10 ) {
			// rotation about the y-axis
			y = 1;
			double ySin = (mat.m_data[0][2]-mat.m_data[2][0])/2;
			angle = java.lang.Math.asin(ySin);
			axis.set(x,y,z);
		}
		else if( java.lang.Math.abs(mat.m_data[2][2]-1.)<1.e-10 ) {
			// rotation about the z-axis
			z = 1;
			double zSin = -(mat.m_data[0][1]-mat.m_data[1][0])/2;
			angle = java.lang.Math.asin(zSin);
			axis.set(x,y,z);
		}
		else {
			// Solve the first two rows of (mat-I)*axis = 0 for the axis direction.
			double as = (mat.m_data[1][1]-1.)*(mat.m_data[0][0]-1.) - mat.m_data[0][1]*mat.m_data[1][0];
			double bs = mat.m_data[1][2]*(mat.m_data[0][0]-1.) - mat.m_data[0][2]*mat.m_data[1][0];
			// The axis is the cross product of the first two rows of (mat-I). It is orthogonal to
			// both rows and so lies in the kernel. Here as is its z component and bs its negated y
			// component.
			y = -bs;
			z = as;
			// This branch runs only when [0][0] differs from 1 by at least 1e-10, so the divisor
			// is nonzero.
			x = -(mat.m_data[0][1]*y+mat.m_data[0][2]*z) / (mat.m_data[0][0]-1.);
			if(Math.abs(as)<1.e-10 && Math.abs(bs)<1.e-10) {
				// Rows 0 and 1 are parallel, so use the cross product of rows 0 and 2 instead.
				x = mat.m_data[0][1]*(mat.m_data[2][2]-1.) - mat.m_data[0][2]*mat.m_data[2][1];
				y = mat.m_data[0][2]*mat.m_data[2][0] - (mat.m_data[0][0]-1.)*(mat.m_data[2][2]-1.);
				z = (mat.m_data[0][0]-1.)*mat.m_data[2][1] - mat.m_data[0][1]*mat.m_data[2][0];
			}
			// normalize axis
			axis.set(x,y,z);
			// On failure only a warning is written, and the unnormalized components are used
			// below.
			if(!axis.normalize())
				PsDebug.warning("failed normalizing axis");
			x = axis.getEntry(0);
			y = axis.getEntry(1);
			z = axis.getEntry(2);

			// Find angle from the sine scaled by an axis component.
			double xSin = -(mat.m_data[1][2]-mat.m_data[2][1])/2.;
			double ySin = (mat.m_data[0][2]-mat.m_data[2][0])/2.;
			double zSin = -(mat.m_data[0][1]-mat.m_data[1][0])/2.;
			// Each difference above equals sin(angle) times one axis component. A component is
			// used only if it exceeds 1e-10 and the quotient stays in asin's domain [-1,1].
			// Otherwise the x component is used.
			if( z > 1.e-10 && Math.abs(zSin/z)<=1. ) {
				angle = Math.asin(zSin/z);
			}
			else if( y > 1.e-10 && Math.abs(ySin/y)<=1. ) {
				angle = Math.asin(ySin/y);
			}
			else
				angle = Math.asin(xSin/x);
		}
		// Determine cosine of the angle:
		double wCos = 0.;
		// Diagonal entries are cos+(1-cos)*d_i*d_i, so ([0][0]-[2][2])/(x*x-z*z) = 1-cos. Another
		// pair of components is used when two squares are nearly equal, and the trace 1+2*cos
		// when all three are.
		if(Math.abs(x*x-z*z)>1.e-10)
			wCos = 1. - (mat.m_data[0][0]-mat.m_data[2][2])/(x*x-z*z);
		else if(Math.abs(x*x-y*y)>1.e-10)
			wCos = 1. - (mat.m_data[0][0]-mat.m_data[1][1])/(x*x-y*y);
		else
			wCos = (mat.m_data[0][0]+mat.m_data[1][1]+mat.m_data[2][2]-1.)/2.;
		
		// Determine sign (+-PI).
		if(wCos < 0.) {
			// asin only returns [-PI/2, PI/2], and a negative cosine moves the angle into the
			// other half. Example: angle 2.5 gives asin(sin 2.5)=0.6416, then PI-0.6416=2.5. The
			// result lies in [-PI, PI].
			if(angle > 0.)
				angle = Math.PI-angle;
			else
				angle = -Math.PI-angle;
		}
		return new Double(angle);
	}
	
	/**
	 * Compute coordinate transformation to rotate about a given line
	 * given by a direction (vector) and a point (dimension).
	 * @param mat 	matrix to be computed.
	 * @param base 	given point of the axis.
	 * @param axis	given vector of the axis.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix rotateLine(PdMatrix mat, PdVector base, PdVector axis){

		// check matrix
		if(mat==null || mat.getSize()!=4) {
			PsDebug.warning("matrix missing or dimension!=4");
			return null;
		}
		// test arguments
		if(base==null || base.getSize()<3) {
			PsDebug.warning("argument base missing or dimension too small");
			return null;
		}
		if(axis==null || axis.getSize()<3) {
			PsDebug.warning("argument axis missing or dimension too small");
			return null;
		}

		double px = base.m_data[0];
		double py = base.m_data[1];
		double pz = base.m_data[2];
		PdVector dir = axis;
		double dx = dir.m_data[0];
		double dy = dir.m_data[1];
		double dz = dir.m_data[2];
		// The direction need not have unit length, because every entry is divided by dd.
		double dd = dir.sqrLength();
    
		// fill resulting 4x4 homogeneous matrix
		mat.m_data[0][0] = 2*dx*dx/dd;
		mat.m_data[0][1] = 2*dy*dx/dd;
		mat.m_data[0][2] = 2*dz*dx/dd;
		// The translation column is p - A*p with A = 2*d*d^T/dd - I. Because the diagonal does not
		// yet have the -1, this reads 2*p minus the current row times p.
		mat.m_data[0][3] = 2*px - mat.m_data[0][0]*px - mat.m_data[0][1]*py - mat.m_data[0][2]*pz;

		// 2*d*d^T/dd is symmetric, so the lower entries are copied from the upper ones.
		mat.m_data[1][0] = mat.m_data[0][1];
		mat.m_data[1][1] = 2*dy*dy/dd;
		mat.m_data[1][2] = 2*dz*dy/dd;
		mat.m_data[1][3] = 2*py - mat.m_data[1][0]*px - mat.m_data[1][1]*py - mat.m_data[1][2]*pz;

		mat.m_data[2][0] = mat.m_data[0][2];
		mat.m_data[2][1] = mat.m_data[1][2];
		mat.m_data[2][2] = 2*dz*dz/dd;
		mat.m_data[2][3] = 2*pz - mat.m_data[2][0]*px - mat.m_data[2][1]*py - mat.m_data[2][2]*pz;

		// The identity is subtracted only after the translation column is written, since that
		// column is computed from 2*d*d^T/dd alone. The result is a half turn about the line.
		// Example: axis (0,0,1) with base at the origin maps (x,y,z) to (-x,-y,z).
		mat.m_data[0][0] -= 1;
		mat.m_data[1][1] -= 1;
		mat.m_data[2][2] -= 1;
		mat.m_data[3][0] = 0;
		mat.m_data[3][1] = 0;
		mat.m_data[3][2] = 0;
		mat.m_data[3][3] = 1;
		
		return mat;
	}
	
	/**
	 * Compute coordinate transformation to rotate about a given line
	 * given by a direction (vector) and a point (dimension).
	 * @param base 	given point of the axis.
	 * @param axis	given vector of the axis.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix rotateLine(PdVector base, PdVector axis){
		return rotateLine(new PdMatrix(4,4),base, axis);
	}


	/**
	 * Compute coordinate transformation about a given line in 3D
	 * given by a direction (vector) and a point (dimension).
	 * @param mat 	matrix to be computed.
	 * @param base 	given point of the axis.
	 * @param axis	given vector of the axis.
	 * @param angle	counterclockwise rotation angle around axis
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix rotateLine(
		PdMatrix mat, PdVector base, PdVector axis, double angle
	) {
		// Dimension must be (4x4)
		if(mat==null || mat.getSize()!=4) {
			PsDebug.warning("matrix missing or dimension!=4");
			return null;
		}
		if(base==null || base.getSize()<3) {
			PsDebug.warning("argument base missing or dimension too small");
			return null;
		}
		if(axis==null || axis.getSize()<3) {
			PsDebug.warning("argument axis missing or dimension too small");
			return null;
		}
		
		// normalize axis		
		double sqr = axis.sqrLength();
		if(sqr < 1.e-10) {
			PsDebug.warning("axis has zero length");
			return null;
		}
		sqr = Math.sqrt(sqr);
		double dx = axis.m_data[0]/sqr;
		double dy = axis.m_data[1]/sqr;
		double dz = axis.m_data[2]/sqr;
		double wcos = Math.cos(angle);
		double wsin = Math.sin(angle);
		double emwcos = 1.-wcos;
		
		// fill matrix
		mat.m_data[0][0] = wcos+emwcos*dx*dx;
		mat.m_data[0][1] = -wsin*dz+emwcos*dx*dy;
		mat.m_data[0][2] = wsin*dy+emwcos*dx*dz;
		// The column base - R*base keeps the base point fixed, so the rotation is about the line
		// through base and not through the origin.
		mat.m_data[0][3] = base.m_data[0]-mat.m_data[0][0]*base.m_data[0]-mat.m_data[0][1]*base.m_data[1]-mat.m_data[0][2]*base.m_data[2];
		
		mat.m_data[1][0] = wsin*dz+emwcos*dx*dy;
		mat.m_data[1][1] = wcos+emwcos*dy*dy;
		mat.m_data[1][2] = -wsin*dx+emwcos*dy*dz;
		mat.m_data[1][3] = base.m_data[1]-mat.m_data[1][0]*base.m_data[0]-mat.m_data[1][1]*base.m_data[1]-mat.m_data[1][2]*base.m_data[2];
		
		mat.m_data[2][0] = -wsin*dy+emwcos*dx*dz;
		mat.m_data[2][1] = wsin*dx+emwcos*dy*dz;
		mat.m_data[2][2] = wcos+emwcos*dz*dz;
		mat.m_data[2][3] = base.m_data[2]-mat.m_data[2][0]*base.m_data[0]-mat.m_data[2][1]*base.m_data[1]-mat.m_data[2][2]*base.m_data[2];
		
		mat.m_data[3][0] = 0;
		mat.m_data[3][1] = 0;
		mat.m_data[3][2] = 0;
		mat.m_data[3][3] = 1;
		
		return mat;
	}

	
	/**
	 * Compute coordinate transformation about a given line in 3D
	 * given by a direction (vector) and a point (dimension).
	 * @param base 	given point of the axis.
	 * @param axis	given vector of the axis.
	 * @param fi	counterclockwise rotation angle around axis
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix rotateLine(
		PdVector base, PdVector axis, double fi
	) {
		return rotateLine(new PdMatrix(4,4), base, axis, fi);	
	}
	

	/**
	 * Compute coordinate transformation that mirrors at the plane
	 * spanned by three given points.
	 * @param a, b, c	these points define the mirror plane and are
	 * 					mapped on itself. Must be three-component vectors.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix planeReflect(PdVector a, PdVector b, PdVector c){
		if(a==null || b==null || c==null) {
			PsDebug.warning("missing base point.");
			return null;
		}

		int dim = a.getSize();
		if(dim!=3 || b.getSize()!=dim || c.getSize()!=dim) {
			PsDebug.warning("wrong dimension of base point, must all be 3.");
			return null;
		}
		PdVector normal = new PdVector(3);
		if(!normal.normalOfPlane(a,b,c)) {
			PsDebug.warning("three points do not span a plane");
			return null;
		}

		double x = normal.m_data[0];
		double y = normal.m_data[1];
		double z = normal.m_data[2];
		// The matrix I - 2*n*n^T is a reflection only for a unit normal. A point p maps to p -
		// 2*(p.n - proj)*n, so a, b and c stay fixed.
		double proj = PdVector.dot(a,normal);
		PdMatrix mat = new PdMatrix(4,4);
		mat.m_data[0][0] = 1 - 2*x*x;
		mat.m_data[0][1] = -2*x*y;
		mat.m_data[0][2] = -2*x*z;
		mat.m_data[0][3] = 2*x*proj;

		mat.m_data[1][0] = -2*x*y;
		mat.m_data[1][1] = 1 - 2*y*y;
		mat.m_data[1][2] = -2*y*z;
		mat.m_data[1][3] = 2*y*proj;

		mat.m_data[2][0] = -2*x*z;
		mat.m_data[2][1] = -2*y*z;
		mat.m_data[2][2] = 1 - 2*z*z;
		mat.m_data[2][3] = 2*z*proj;

		mat.m_data[3][0] = 0;
		mat.m_data[3][1] = 0;
		mat.m_data[3][2] = 0;
		mat.m_data[3][3] = 1;

		return mat;
	}

	/**
	 * Compute coordinate transformation that mirrors a plane which is
	 * given by a base point and a unity normal.
	 * @param base 	a point must be left invariant by the transformation.
	 * @param normal	a vector defining the direction of the mirror plane. 
	 * 			Assumed to be normalized.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix planeReflect(PdVector base, PdVector normal){

		if(base==null || normal==null) {
			PsDebug.warning("missing base point or normal vector");
			return null;
		}

		double sqr = normal.sqrLength();
		// Normals whose squared length differs from 1 by more than 1e-10 are rejected.
		if(Math.abs(1-sqr)>1.e-10) {
			PsDebug.warning("normal is not normalized");
			return null;
		}
		// The dimension comes from base, and normal must have at least that many entries.
		int dim = base.getSize();
		PdMatrix mat = new PdMatrix(dim+1, dim+1);
		double proj = PdVector.dot(base, normal);
	
		for(int i=0; i<dim; i++) {
			for(int j=0; j<dim; j++)
				mat.m_data[i][j] = -2*normal.m_data[i]*normal.m_data[j];
			// The identity is added to the diagonal after the outer product fills row i.
			mat.m_data[i][i] += 1;
			mat.m_data[i][dim] = 2*normal.m_data[i]*proj;
		}
		mat.m_data[dim][dim] = 1;
		return mat;
	}

	
	/**
	 * Compute coordinate transformation that mirrors a point.
	 * @param point 	a point which is mirrored by origin.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix pointReflect(PdVector point){
		PdMatrix mat;
		if(point==null) {
			PsDebug.warning("missing point");
			return null;
		}
		int dim = point.getSize();
		mat = new PdMatrix(dim+1, dim+1);
		mat.m_data[dim][dim] = 1;

		for(int i=0; i<dim; i++) {
			mat.m_data[i][i] 	=-1;

			// A point p maps to 2*point - p, so the given point stays fixed. Example: for point
			// (1,2) the origin maps to (2,4).
			mat.m_data[i][dim]	= 2*point.m_data[i];
		}
		mat.m_data[dim][dim]	= 1;
		return mat;
	}

	
	/**
	 * Compute coordinate transformation that translates a point.
	 * @param v 	point to be translated by origin.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix translate(PdVector v){
		if(v==null) {
			PsDebug.warning("missing vector");
			return null;
		}
		int dim = v.getSize();
		PdMatrix mat = new PdMatrix(dim+1);
		mat.setIdentity();
	
		for(int i=0; i<dim; i++)
			mat.m_data[i][dim] = v.m_data[i];
		return mat;
	}

	
	/**
	 * Compute coordinate transformation that scales a point.
	 * @param v 	point to be scaled.
	 * @return matrix defining coordinate transformation.
	 */
	public static PdMatrix scale(PdVector v){
		PdMatrix mat;
		if(v == null) {
			PsDebug.warning("missing vector");
			return null;
		}
		int dim = v.getSize();
		mat = new PdMatrix(dim+1);
	
		for(int i=0; i<dim; i++)
			mat.m_data[i][i] = v.m_data[i];
		mat.m_data[dim][dim] = 1;
		return mat;
	}
	
	
	/**
	 * The first dim axes are scaled uniformly and the homogeneous entry stays 1.
	 */
	public static PdMatrix scale(double scale, int dim){
		PdMatrix mat = new PdMatrix(dim+1);
		for(int i=0; i<dim; i++)
			mat.m_data[i][i] = scale;
		mat.m_data[dim][dim] = 1;
		return mat;
	}

	/**
	 * Rotate about z-axis
	 */
	public static PdMatrix rotateXY(double fi, int dim){
		PdMatrix mat	= new PdMatrix(dim+1);
		rotate(mat, fi, 0, 1);
		return mat;
	}

	/**
	 * Rotate about x-axis
	 */
	public static PdMatrix rotateYZ(double fi, int dim){
		PdMatrix mat	= new PdMatrix(dim+1);
		rotate(mat, fi, 1, 2);
		return mat;
	}

	/**
	 * Rotate about y-axis
	 */
	public static PdMatrix rotateXZ(double fi, int dim){
		PdMatrix mat	= new PdMatrix(dim+1);
		rotate(mat, fi, 0, 2);
		return mat;
	}

	/**
	 * Rotate in the plane of the coordinate axes indI and indJ.
	 */
	public static PdMatrix rotate(PdMatrix mat, double fi, int indI, int indJ){
		// nothing to fill without a matrix
		if(mat == null)
			return null;
		int dim = mat.getSize();
		
		// Both indices must be below the matrix size; otherwise the matrix is left untouched.
		if(dim<=indI || dim <= indJ) {
			PsDebug.warning("index out of range, dim="+dim+", indI="+indI+", indJ="+indJ);
			return null;
		}
		mat.setIdentity();
	
		// Axis indI turns toward axis indJ. Example: rotateXZ with fi=PI/2 maps (1,0,0) to
		// (0,0,1).
		double sin		= Math.sin(fi);
		double cos 		= Math.cos(fi);
		mat.m_data[indI][indI]	=  cos;
		mat.m_data[indI][indJ]	= -sin;
		mat.m_data[indJ][indI]	=  sin;
		mat.m_data[indJ][indJ]	=  cos;
		return mat;
	}
	
}
