package vgp.curve.common;

import jv.geom.PgPolygon;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;

import vgp.surface.common.PgSurfaceDescr;

/** Ordinary differential equation of a curve on a parametric surface.
 * The state y of the equation starts with the parameter point (u,v) of
 * the curve on the surface, followed by further values of the subclass,
 * e.g. the direction (u',v'). Subclasses give the equation in diffEquation.
 * The equation is solved by the classical Runge-Kutta method of fourth order,
 * and the solution is mapped onto the surface.
**********************************************************************************/

public abstract class PnSurfaceOde extends PsObject {
		/** surface on which the curve lies */
protected PgSurfaceDescr	m_surface;
		/** number of values of the state */
protected int				m_order;
		/** initial parameter of the curve */
protected double			m_x;
		/** initial state */
protected double[]			m_y;
		/** step size */
protected double			m_h;
		/** length of the parameter interval */
protected double			m_length;

/**
 * Null constructor.
 */
public PnSurfaceOde() {
	super();
}

/**
 * Set the surface on which the curve is computed.
 * @param surface descriptor of a parametric surface, may be null.
 */
public void setSurface(PgSurfaceDescr surface) {
	m_surface = surface;
}

/**
 * Set the number of values of the state, at least 2 for (u,v).
 * @param order number of values.
 */
public void setOrder(int order) {
	if (order < 2) {
		PsDebug.warning("order must be at least 2, order = "+order);
		return;
	}
	m_order	= order;
	m_y		= new double[order];
}

/**
 * Set initial data of the ode.
 * @param x        start parameter of the initial value problem
 * @param y        vector of initial values, (u, v, ...)
 * @param h        ode step size
 * @param len      length of the parameter interval
 */
public void setInitialData(double x, double[] y, double h, double len) {
	if (y == null || y.length < m_order) {
		PsDebug.warning("missing or too small initial values");
		return;
	}
	m_x			= x;
	System.arraycopy(y, 0, m_y, 0, m_order);
	m_h			= h;
	m_length	= len;
}

/**
 * Diffential equation y' = F(x, y).
 * @param x        base parameter for differential equation
 * @param y        vector of the current values
 * @param dy       returned derivatives with respect to base parameter
 */
public abstract void diffEquation(double x, double[] y, double[] dy);

/**
 * Solve the initial value problem by Runge-Kutta steps of size h over the
 * length of the parameter interval, and set the vertices of the polygon to
 * the surface points of the solution. The curve stops where it leaves the
 * domain of the surface in a direction in which the surface is not periodic.
 * @param polygon receives the curve; its vertex dimension is adapted to the surface.
 * @return false if surface or initial data are missing.
 */
public boolean solve(PgPolygon polygon) {
	if (polygon == null) {
		PsDebug.warning("missing polygon");
		return false;
	}
	if (m_surface == null || m_y == null) {
		PsDebug.warning("missing surface or order");
		return false;
	}
	int numSteps = 0;
	if (m_h > 0.)
		numSteps = (int)Math.ceil(m_length/m_h - 1.E-10);
	int dim = m_surface.getDimOfVertices();
	if (polygon.getDimOfVertices() != dim)
		polygon.setDimOfVertices(dim);

	double[] y	= m_y.clone();
	double[] k1	= new double[m_order];
	double[] k2	= new double[m_order];
	double[] k3	= new double[m_order];
	double[] k4	= new double[m_order];
	double[] yt	= new double[m_order];
	double[][] point = new double[numSteps+1][];
	point[0] = new double[] {y[0], y[1]};
	int numPoints	= 1;
	double x		= m_x;
	for (int n=0; n<numSteps; n++) {
		double h = Math.min(m_h, m_x+m_length-x);
		// The first evaluation works on the state itself, so equations that adjust
		// their direction in y, e.g. to stay on one branch, keep that adjustment.
		diffEquation(x, y, k1);
		for (int i=0; i<m_order; i++)
			yt[i] = y[i]+h/2.*k1[i];
		diffEquation(x+h/2., yt, k2);
		for (int i=0; i<m_order; i++)
			yt[i] = y[i]+h/2.*k2[i];
		diffEquation(x+h/2., yt, k3);
		for (int i=0; i<m_order; i++)
			yt[i] = y[i]+h*k3[i];
		diffEquation(x+h, yt, k4);
		for (int i=0; i<m_order; i++)
			yt[i] = y[i]+h/6.*(k1[i]+2.*k2[i]+2.*k3[i]+k4[i]);
		if (Double.isNaN(yt[0]) || Double.isNaN(yt[1]) || !isInDomain(yt[0], yt[1]))
			break;
		System.arraycopy(yt, 0, y, 0, m_order);
		x += h;
		point[numPoints++] = new double[] {y[0], y[1]};
	}

	polygon.setNumVertices(numPoints);
	PdVector[] vertex = polygon.getVertices();
	for (int i=0; i<numPoints; i++) {
		if (!m_surface.f(vertex[i], point[i][0], point[i][1])) {
			PsDebug.warning("evaluation of surface failed");
			polygon.setNumVertices(i);
			return false;
		}
	}
	return true;
}

/**
 * Check whether a parameter point lies in the domain of the surface, where
 * periodic directions of the surface are unbounded.
 */
protected boolean isInDomain(double u, double v) {
	if (!m_surface.isUPeriodic()) {
		double min = Math.min(m_surface.getUMin(), m_surface.getUMax());
		double max = Math.max(m_surface.getUMin(), m_surface.getUMax());
		if (u < min || u > max)
			return false;
	}
	if (!m_surface.isVPeriodic()) {
		double min = Math.min(m_surface.getVMin(), m_surface.getVMax());
		double max = Math.max(m_surface.getVMin(), m_surface.getVMax());
		if (v < min || v > max)
			return false;
	}
	return true;
}

}
