package vgp.curve.common;

import jv.object.PsDebug;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/** The differential equation of shadow lines of the surface under a light
 * from the direction L of the z-axis. A shadow line, or isophote, is a curve
 * along which the unit normal N of the surface keeps a fixed angle to the
 * light, i.e. &lt;N,L&gt; is constant; the shadow boundary is the one with
 * &lt;N,L&gt; = 0. The curve through the initial point therefore moves in the
 * direction w = (du,dv) with d&lt;N,L&gt;(w) = &lt;dN(w),L&gt; = 0, where dN is
 * given by the Weingarten equations from the first and second fundamental form.
**********************************************************************************/

public class PnShadeOde extends PnSurfaceOde {
		/** vector of direction */
protected double[]			m_dir;

/**
 * Null constructor.
 */
public PnShadeOde() {
	super();
	m_dir = new double[2];
	if(getClass() == PnShadeOde.class)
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
 * y -> (position U, Position V, some direction for choosing the orientation of the shadow line)
 * @param x        start parameter of the initial value problem
 * @param y        vector of initial values
 * @param h        ode step size
 * @param len      final parametervalue
 */
public void setInitialData(double x, double[] y, double h, double len) {
	nearestShadeDir(y, m_dir);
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
	// As for asymptotic lines, the direction is written back into y so that the
	// orientation of the next step follows the last one.
	nearestShadeDir(y, m_dir);
	dy[0] = m_dir[0];
	dy[1] = m_dir[1];
	y[2] = m_dir[0];
	y[3] = m_dir[1];
	dy[2] = 0;
	dy[3] = 0;
}

/**
 * Provides the unit direction of the shadow line nearest to a given direction.
 * If &lt;N,L&gt; is stationary at the point, every direction is allowed and the
 * given direction is kept.
 * @param y: vector, the two last values denote some initial continuous direction
 * @param dir returned unit vector in coordinates of the 2d parameter space
 */
public void nearestShadeDir(double[] y, double[] dir) {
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
	double det = g[0][0]*g[1][1] - g[0][1]*g[1][0];
	if( det == 0)
		return;
	// Weingarten map W = g^-1 h, with dN(f_i) = -(W[0][i] f_u + W[1][i] f_v).
	double[][] h = sndFund.m_data;
	double[][] w = new double[2][2];
	for (int i=0; i<2; i++) {
		w[0][i] = ( g[1][1]*h[0][i] - g[0][1]*h[1][i])/det;
		w[1][i] = (-g[1][0]*h[0][i] + g[0][0]*h[1][i])/det;
	}
	// Components of f_u and f_v in the direction of the light, the z-axis.
	PdVector fu = m_surface.fu(y[0], y[1]);
	PdVector fv = m_surface.fv(y[0], y[1]);
	double lu = fu.m_data[2];
	double lv = fv.m_data[2];
	double a = -(w[0][0]*lu + w[1][0]*lv);		// <N_u, L>
	double b = -(w[0][1]*lu + w[1][1]*lv);		// <N_v, L>
	double len = Math.sqrt(a*a + b*b);
	if( len < 1.E-10)
		return;
	// a du + b dv = 0, oriented along the given direction.
	double du =  b/len;
	double dv = -a/len;
	if( du*dir[0] + dv*dir[1] < 0) {
		du = -du;
		dv = -dv;
	}
	dir[0] = du;
	dir[1] = dv;
}

}
