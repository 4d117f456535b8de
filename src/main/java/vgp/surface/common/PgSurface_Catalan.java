package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 * Class to create Catalan Surfaces.
 *
 */
public class PgSurface_Catalan extends PgSurfaceDescr {
	/** Default Values.	*/
	private double m_defAngle	= Math.PI/2.;
	
	/** Parameters.	*/
	protected PuDouble  m_angle;
		
////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////

	/**
	 * Default Constructor. 
	 */
public PgSurface_Catalan() {
	super();
	setName("Catalan Surface");
	m_angle		= new PuDouble	 ("Associate Family", this);
	m_function	= new PuFunction(2,3);
	// init runs only for this exact class, so subclasses control when their own init happens.
	if(getClass()==PgSurface_Catalan.class) init();
}

	/**
	 * Query, whether this surface is periodic in U direction.
	 * Returns true if the U domain covers at least 4*PI and the
	 * associate family angle is zero.
	 * @return  whether surface is U periodic.
	 */    
public boolean isUPeriodic() {
	// The third coordinate uses u/2, so the period is 4*PI, not 2*PI. When sin(angle) is not zero,
	// the first coordinate gains the non-periodic term u-PI, so only an exact angle of 0
	// qualifies.
	if (getUMax() - getUMin() >= 4.*Math.PI
	    && m_angle.getValue()==0.)
		return true;
	return false;
}

////////////////////////////////////////////////////////////////
// initialization
////////////////////////////////////////////////////////////////
	/**
	 * Initialization method of object.
	 */
public void init() {
	super.init();
	// u runs from -PI to 3*PI, exactly 4*PI, so the default domain passes the isUPeriodic length
	// test whenever the angle is 0.
	setSize(-Math.PI, -2., 3.*Math.PI, 2.);
	setDiscr( 33, 17);
	m_angle.setDefBounds(0., Math.PI/2., 0.02, 0.1);
	m_angle.setDefValue(m_defAngle);
	m_angle.init();
	addParameter(m_angle);

	m_function.setName("Coordinate Functions");	
	// Each expression is sin(a) times the f part plus cos(a) times the g part of calc_f. Both must
	// stay in step.
	m_function.setExpression(0, "sin(a)*(-cosh(v)*sin(u)+u-pi)+cos(a)*(-sinh(v)*cos(u)+v)");
	m_function.setExpression(1, "sin(a)*(-cosh(v)*cos(u))+cos(a)*(sinh(v)*sin(u))");
	m_function.setExpression(2, "sin(a)*(-sinh(v/2.)*sin(u/2.)*4.)+cos(a)*(-cosh(v/2.)*cos(u/2.)*4.+4.)");
	m_function.addParameter("a", m_angle.getValue());
	setFunction(m_function); useFunctionExpression(false);
}

////////////////////////////////////////////////////////////////
// PsUpdateIf interface
////////////////////////////////////////////////////////////////
	/**
	 * Update method.
	 * Updates this parameter class in case of a changed in some field.
	 * @param event object causing the event to occur.
	 */
public boolean update(Object event) {
	if (event == m_angle) {
		m_function.setParameter("a", m_angle.getValue());
		return super.update(null);
	}
	return super.update(event);
}

////////////////////////////////////////////////////////////////
// Calculations
////////////////////////////////////////////////////////////////

	/**
	 * Function to compute space value f(u, v).
	 * @param u parameter u value.
	 * @param v parameter v value.
	 * @param fun reference to the PdVector where function value should be written into.
	 * @return  whether evaluation was successful.
	 */
public boolean calc_f( PdVector fun, double u, double v) {
	// Fresh vectors are allocated on every call, so no state is shared between evaluations.
	PdVector f = new PdVector(3);
	PdVector g = new PdVector(3);
	f.set(-PuMath.cosh(v)*Math.sin(u) + u-Math.PI, -PuMath.cosh(v)*Math.cos(u), -PuMath.sinh(v/2.)*Math.sin(u/2.)*4.);
	g.set(-PuMath.sinh(v)*Math.cos(u) + v, PuMath.sinh(v)*Math.sin(u), -PuMath.cosh(v/2.)*Math.cos(u/2.)*4.+4.);
    // fun = sin(angle)*f + cos(angle)*g. The default angle PI/2 gives weights 1 and about 6.1e-17,
    // so essentially f alone.
    fun.blend(Math.sin(m_angle.getValue()), f, Math.cos(m_angle.getValue()), g);
    return true;
}

	/**
	 * Function to compute space derivative f_u(u, v) in parameter direction U.
	 * @param u parameter value in U-direction.
	 * @param v parameter value in V-direction.
	 * @return  derivative vector.
	 */
protected PdVector calc_df_dU( double u, double v) {
    // Each component is the derivative of the sin(angle) part plus that of the cos(angle) part.
    // Differentiating 4*sin(u/2) yields 2*cos(u/2), which gives the factor 2 in the third
    // component.
    PdVector m_fu = new PdVector(3);
    double angle = m_angle.getValue();
    m_fu.set(
     Math.sin(angle)*(1-Math.cos(u)*PuMath.cosh(v)) + Math.cos(angle)*Math.sin(u)*PuMath.sinh(v),
     Math.sin(angle)*Math.sin(u)*PuMath.cosh(v) + Math.cos(angle)*Math.cos(u)*PuMath.sinh(v),
     Math.sin(angle)*(-2.*Math.cos(u/2.)*PuMath.sinh(v/2.)) + Math.cos(angle)*2.*Math.sin(u/2.)*PuMath.cosh(v/2.)
    );
    return m_fu;
}

	/**
	 * Function to compute space derivative f_v(u, v) in parameter direction V.
	 * @param u parameter value in U-direction.
	 * @param v parameter value in V-direction.
	 * @return  derivative vector.
	 */
protected PdVector calc_df_dV( double u, double v) {
    PdVector m_fv = new PdVector(3);
    double angle = m_angle.getValue();
    m_fv.set(
     -Math.sin(angle)*Math.sin(u)*PuMath.sinh(v) + Math.cos(angle)*(1-Math.cos(u)*PuMath.cosh(v)),
     -Math.sin(angle)*Math.cos(u)*PuMath.sinh(v) + Math.cos(angle)*Math.sin(u)*PuMath.cosh(v),
     -Math.sin(angle)*2.*Math.sin(u/2.)*PuMath.cosh(v/2.) - Math.cos(angle)*2.*Math.cos(u/2.)*PuMath.sinh(v/2.)
    );
    return m_fv;
}

	/**
	 * Function to compute derivative f_uu(u, v) in parameter directions U.
	 * @param u parameter value in U-direction.
	 * @param v parameter value in V-direction.
	 * @return  derivative vector.
	 */
protected PdVector calc_ddf_dUdU( double u, double v) {
	// Differentiating u/2 twice halves the factor again: 2 becomes 1 in the third component.
	PdVector m_fuu = new PdVector(3);
    double angle = m_angle.getValue();
    m_fuu.set(
     Math.sin(angle)*Math.sin(u)*PuMath.cosh(v) + Math.cos(angle)*Math.cos(u)*PuMath.sinh(v),
     Math.sin(angle)*Math.cos(u)*PuMath.cosh(v) - Math.cos(angle)*Math.sin(u)*PuMath.sinh(v),
     Math.sin(angle)*Math.sin(u/2.)*PuMath.sinh(v/2.) + Math.cos(angle)*Math.cos(u/2.)*PuMath.cosh(v/2.)
    );
    return m_fuu;
}

	/**
	 * Function to compute derivative f_vv(u, v) in parameter directions V.
	 * @param u parameter value in U-direction.
	 * @param v parameter value in V-direction.
	 * @return  derivative vector.
	 */
protected PdVector calc_ddf_dVdV( double u, double v) {
	PdVector m_fvv = new PdVector(3);
	double angle = m_angle.getValue();
    m_fvv.set(
     -Math.sin(angle)*Math.sin(u)*PuMath.cosh(v) - Math.cos(angle)*Math.cos(u)*PuMath.sinh(v),
     -Math.sin(angle)*Math.cos(u)*PuMath.cosh(v) + Math.cos(angle)*Math.sin(u)*PuMath.sinh(v),
     -Math.sin(angle)*Math.sin(u/2.)*PuMath.sinh(v/2.) - Math.cos(angle)*Math.cos(u/2.)*PuMath.cosh(v/2.)
    );
    return m_fvv;
}

	/**
	 * Function to compute derivative f_uv(u, v) in parameter directions U and V.
	 * @param u parameter value in U-direction.
	 * @param v parameter value in V-direction.
	 * @return  derivative vector.
	 */
protected PdVector calc_ddf_dUdV( double u, double v) {
	// The mixed derivative takes one u and one v step, so the third component has factor
	// 4*(1/2)*(1/2) = 1.
	PdVector m_fuv = new PdVector(3);
    double angle = m_angle.getValue();
    m_fuv.set(
     -Math.sin(angle)*Math.cos(u)*PuMath.sinh(v) + Math.cos(angle)*Math.sin(u)*PuMath.cosh(v),
     Math.sin(angle)*Math.sin(u)*PuMath.sinh(v) + Math.cos(angle)*Math.cos(u)*PuMath.cosh(v),
     -Math.sin(angle)*Math.cos(u/2.)*PuMath.cosh(v/2.) + Math.cos(angle)*Math.sin(u/2.)*PuMath.sinh(v/2.)
    );
    return m_fuv;
}

}
