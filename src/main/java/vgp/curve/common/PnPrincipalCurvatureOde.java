package vgp.curve.common;

import jv.object.PsDebug;
import jv.vecmath.PdMatrix;

/** The differential equation of lines of curvature of the surface.
 * A line of curvature runs along a principal direction, i.e. along an
 * eigenvector of the Weingarten map W = g^-1 h, where g and h are the first
 * and second fundamental form. Of the two principal directions the one
 * nearest to the initial direction is followed.
**********************************************************************************/

public class PnPrincipalCurvatureOde extends PnSurfaceOde {
		/** vector of direction */
protected double[]			m_dir;

/**
 * Null constructor.
 */
public PnPrincipalCurvatureOde() {
	super();
	m_dir = new double[2];
	if(getClass() == PnPrincipalCurvatureOde.class)
		init();
}

/**
 * Initialize the equation with a state of order 4.
 */
public void init() {
	super.init();
	// Order 4 holds (u, v, du, dv).
	setOrder(4);
}

/**
 * Initial data of the ode is x= curve parameter,
 * y -> (position U, Position V, some direction for choosing the principal direction)
 * @param x        start parameter of the initial value problem
 * @param y        vector of initial values
 * @param h        ode step size
 * @param len      final parametervalue
 */
public void setInitialData(double x, double[] y, double h, double len) {
	nearestPrincipalDir(y, m_dir);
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
	// The direction is written back into y so that the next step stays on the
	// same family of lines of curvature.
	nearestPrincipalDir(y, m_dir);
	dy[0] = m_dir[0];
	dy[1] = m_dir[1];
	y[2] = m_dir[0];
	y[3] = m_dir[1];
	dy[2] = 0;
	dy[3] = 0;
}

/**
 * Provides the principal direction nearest to a given direction.
 * At umbilic points every direction is principal and the given direction is kept.
 * @param y: vector, the two last values denote some initial continuous direction
 * @param dir returned unit vector in coordinates of the 2d parameter space
 */
public void nearestPrincipalDir(double[] y, double[] dir) {
	if( y == null || y.length<4) {
		PsDebug.warning("Missing or (too) small parameter.");
		return;
	}
	double dirAbs = Math.sqrt( y[2]*y[2] + y[3]*y[3]);
	if( dirAbs == 0)
		return;
	dir[0] = y[2]/dirAbs;
	dir[1] = y[3]/dirAbs;

	PdMatrix fstFund = m_surface.firstFundamental(y[0], y[1]);
	PdMatrix sndFund = m_surface.secondFundamental(y[0], y[1]);
	double[][] g = fstFund.m_data;
	double[][] h = sndFund.m_data;
	double det = g[0][0]*g[1][1] - g[0][1]*g[1][0];
	if( det == 0)
		return;
	// Weingarten map W = g^-1 h = (p q; r s).
	double p = ( g[1][1]*h[0][0] - g[0][1]*h[1][0])/det;
	double q = ( g[1][1]*h[0][1] - g[0][1]*h[1][1])/det;
	double r = (-g[1][0]*h[0][0] + g[0][0]*h[1][0])/det;
	double s = (-g[1][0]*h[0][1] + g[0][0]*h[1][1])/det;
	// W is self-adjoint with respect to g, so its eigenvalues, the principal
	// curvatures, are real; round-off may make the discriminant slightly negative.
	double half = (p-s)/2;
	double disc = Math.sqrt(Math.max(0., half*half + q*r));
	if( disc <= 1.E-6*(Math.abs(p)+Math.abs(q)+Math.abs(r)+Math.abs(s)) + 1.E-12)
		return;
	double bestDot = -1.;
	for (int k=0; k<2; k++) {
		double kappa = (p+s)/2 + (k==0 ? disc : -disc);
		// Eigenvector (q, kappa-p) or (kappa-s, r), whichever is longer.
		double e0 = q, e1 = kappa-p;
		double f0 = kappa-s, f1 = r;
		if( f0*f0+f1*f1 > e0*e0+e1*e1) {
			e0 = f0;
			e1 = f1;
		}
		double len = Math.sqrt(e0*e0+e1*e1);
		if( len == 0)
			continue;
		e0 /= len;
		e1 /= len;
		double dot = e0*y[2]/dirAbs + e1*y[3]/dirAbs;
		if( Math.abs(dot) > bestDot) {
			bestDot = Math.abs(dot);
			dir[0] = (dot < 0) ? -e0 : e0;
			dir[1] = (dot < 0) ? -e1 : e1;
		}
	}
}

}
