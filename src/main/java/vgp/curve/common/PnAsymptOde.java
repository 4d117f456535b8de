package vgp.curve.common;

import jv.object.PsDebug;
import jv.vecmath.PdMatrix;

/** The differential equation of asymptotic lines of the surface.
**********************************************************************************/

public class PnAsymptOde extends PnSurfaceOde {
		/** vector of direction */
protected double[]			m_dir;

/**
 * Null constructor.
 */
public PnAsymptOde() {
	super();
	m_dir = new double[2];
	if(getClass() == PnAsymptOde.class)
		init();
}

public void init() {
	super.init();
	// Order 4 holds (u, v, du, dv).
	setOrder(4);
}

/**
 * Initial data of the ode is x= curve parameter,
 * y -> (position U, Position V, some direction for determining asymptotic direction)
 * @param x        start parameter of the initial value problem
 * @param y        vector of initial values
 * @param h        ode step size
 * @param len      final parametervalue
 */

public void setInitialData(double x, double[] y, double h, double len) {

	// The caller's y is overwritten in place with the asymptotic direction nearest to the given
	// one.
	nearestAsymptDir(y, m_dir);
	y[2] = m_dir[0];
	y[3] = m_dir[1];
	super.setInitialData(x, y, h, len);
}

/**
 * Diffential equation.
 * @param x        base parameter for differential equation
 * @param y        vector of the current values
 * @param dy       returned derivatives with respect to base parameter
 */
public void diffEquation(double x, double[] y, double[] dy) {

	// Writing the direction back into y makes the next evaluation pick the branch closest to the
	// last one; the direction itself has zero derivative.
	nearestAsymptDir(y, m_dir);
	dy[0] = m_dir[0];
	dy[1] = m_dir[1];
	y[2] = m_dir[0];
	y[3] = m_dir[1];
	dy[2] = 0;
	dy[3] = 0;
}

/**
 * Provides the asymptotic direction nearest to a given direction.
 * @param y: vector, the two last values denote some initial continuous direction
 * @param dir returned unit vector in coordinates of the 2d parameter space
 */
public void nearestAsymptDir(double[] y, double[] dir) {
	
	if( y == null || y.length<4) {
		PsDebug.warning("Missing or (too) small parameter.");
		return;
	}
	double dirAbs = Math.sqrt( y[2]*y[2] + y[3]*y[3]);
	// With a zero reference direction, dir is left unchanged.
	if( dirAbs == 0)
		return;
	if( dir == null || dir.length<2) {
		PsDebug.warning("Missing or (too) small dir");
		return;
	}
	PdMatrix sndFund = m_surface.secondFundamental(y[0], y[1]);

	/* check zero entries -> round to exact zero */
	double a = sndFund.m_data[0][0];
	// With slope t = dv/du, asymptotic directions solve c t² + b t + a = 0, so b is the sum of
	// both off-diagonal entries.
	double b = sndFund.m_data[0][1] + sndFund.m_data[1][0];
	double c = sndFund.m_data[1][1];
	if ( Math.abs(a) < 1.E-10 )
		a = 0;
	if ( Math.abs(b) < 1.E-10 )
		b = 0;
	if ( Math.abs(c) < 1.E-10 )
		c = 0;
	// Without real roots dir stays zero, so the curve stops moving.
	dir[0] = dir[1] = 0;
	
	/* sndFund=0 -> every direction is asymptotic */
	if (c == 0 && b == 0 && a == 0) {
		dir[0] = y[2];
		dir[1] = y[3];
		return;
	}

	/* determine angles of asymptotic direction */
	double[] angles;
	// With b = c = 0 and a not zero, a du² = 0 forces du = 0.
	if ( b == 0 && c == 0 ) { /* -> vertical vector */
		angles = new double[2];
		angles[0] = Math.PI / 2;
		angles[1] = Math.PI * 3 / 2;
	}
	else if ( b == 0 ) { /* div. by c != 0 allowed */
		// With b = 0, t² = -a/c.
		double aoverc = -a/c;
		if ( Math.abs(aoverc)<1.E-10 )
			aoverc = 0;
		if ( aoverc < 0 ) /* -> no real roots */
			return;
		angles = new double[4];
			angles[0] = Math.atan(Math.sqrt(aoverc));
			angles[1] = Math.atan(-Math.sqrt(aoverc));
		angles[2] = Math.PI + angles[0];
		angles[3] = Math.PI + angles[1];
	}
	else if ( c == 0 ) { /* div. by b != 0 allowed */
		// With c = 0, du(a du + b dv) = 0 gives vertical directions or slope -a/b.
		angles = new double[4];
		angles[0] = Math.PI / 2;
		angles[1] = Math.PI * 3 / 2;
		angles[2] = Math.atan(-a/b);
		angles[3] = Math.PI + angles[2];
	}
	else { /* div. by c != 0 allowed */
		double sqr = (b*b) / (4 * c*c) - a/c;
		if ( Math.abs(sqr)<1.E-10 )
			sqr = 0;
		if ( sqr < 0 ) /* -> no real roots */
			return;
		angles    = new double[4];
		angles[0] = Math.atan(-b / (2*c) + Math.sqrt(sqr));
		angles[1] = Math.atan(-b / (2*c) - Math.sqrt(sqr));
		angles[2] = Math.PI + angles[0];
		angles[3] = Math.PI + angles[1];
	}
	
	// Angles are mapped into [0, 2π) to match dirAngle.
	for (int i=0; i<angles.length; i++)
		if (angles[i] < 0)
			angles[i] = Math.PI*2 + angles[i];

	/* determine angle of incoming direction */
	double dirAngle = Math.acos(y[2] / dirAbs);
	if (y[3] < 0)
		dirAngle = Math.PI*2 - dirAngle;

	/* determine nearest asymptotic direction */
	double nearest = angles[0];
	// The nearest angle is found by circular difference, with wrap-around at 2π.
	for (int i=1; i<angles.length; i++) {
		double di = Math.abs(dirAngle - angles[i]), dn = Math.abs(dirAngle - nearest);
		if (Math.min(di, Math.PI*2 - di) < Math.min(dn, Math.PI*2 - dn))
			nearest = angles[i];
	}
	dir[0] = Math.cos(nearest);
	dir[1] = Math.sin(nearest);
}

}
