package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;

/**
 *	Class implements a torus of revolution around the z-axis. <p>
 *	The circle of radius r in the meridian plane is rotated around the z-axis
 *	at distance R of its center:
 *	<pre>
 *	x = (R+r*cos(v))*cos(u)
 *	y = (R+r*cos(v))*sin(u)
 *	z = r*sin(v)
 *	</pre>
 */
public class PgSurface_Torus extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// MEMBERS
//----------------------------------------------------------------------------
	private double	m_defRadius			= 2.;		// Default radius R of the center circle.
	private double	m_defMeridianRadius	= 1.;		// Default radius r of the meridian circle.

	/**
	 * Both parameters are read directly by calc_f() and the derivative methods. The function
	 * copies of them are updated in update().
	 */
	protected PuDouble m_radius;				// Radius R of the center circle.
	protected PuDouble m_meridianRadius;		// Radius r of the meridian circle.

//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_Torus. */
	public PgSurface_Torus() {
		setName("Torus");
		m_function		= new PuFunction(2, 3);
		m_radius		= new PuDouble("Radius", this);
		m_meridianRadius= new PuDouble("Meridian Radius", this);
		if(getClass() == PgSurface_Torus.class)
			init();
	}


//----------------------------------------------------------------------------
// METHODS
//----------------------------------------------------------------------------
	/** Initialisation.
	 */
	public void init() {
		super.init();

		// Set default values: one full turn in both directions.
		setSize(0., 0., 2.*Math.PI, 2.*Math.PI);
		setDiscr(33, 17);

		// Define radius of the center circle.
		m_radius.setDefBounds(0., 10., 0.02, 0.2);
		m_radius.setDefValue(m_defRadius);
		m_radius.init();
		addParameter(m_radius);

		// Define radius of the meridian circle.
		m_meridianRadius.setDefBounds(0., 10., 0.02, 0.2);
		m_meridianRadius.setDefValue(m_defMeridianRadius);
		m_meridianRadius.init();
		addParameter(m_meridianRadius);

		// Function definition, to be kept in step with calc_f().
		m_function.setName("Coordinate Functions");
		m_function.setExpression(0, "(R+r*cos(v))*cos(u)");
		m_function.setExpression(1, "(R+r*cos(v))*sin(u)");
		m_function.setExpression(2, "r*sin(v)");
		m_function.addParameter ("R", m_radius.getValue());
		m_function.addParameter ("r", m_meridianRadius.getValue());
		setFunction(m_function);
		useFunctionExpression(false);
	}

	/** Get update event from observed object. Update of surface might be needed
	* when a parameter is changed.
	*/
	public boolean update(Object event) {
		if(event == m_radius) {
			m_function.setParameter("R", m_radius.getValue());
			return super.update(null);
		}
		else if(event == m_meridianRadius) {
			m_function.setParameter("r", m_meridianRadius.getValue());
			return super.update(null);
		}
		return super.update(event);
	}

	/** Check for periodicity in U direction.
	 *	@return true if the u-domain covers a full turn.
	 */
	public boolean isUPeriodic () {
		if(getUMax()-getUMin() >= 2.*Math.PI)
			 	return true;
		else	return false;
	}

	/** Check for periodicity in V direction.
	 *	@return true if the v-domain covers a full turn.
	 */
	public boolean isVPeriodic () {
		if(getVMax()-getVMin() >= 2.*Math.PI)
			 	return true;
		else	return false;
	}

//----------------------------------------------------------------------------
// FUNCTION INTERPRETATION
//----------------------------------------------------------------------------
	/** Funtion f: R^2 -> R^3 of the torus.
	 *	@param fun	result.
	 *	@param u	u-coordinate, angle around the z-axis.
	 *	@param v	v-coordinate, angle on the meridian circle.
	 */
	public boolean calc_f(PdVector fun, double u, double v) {
		double R = m_radius.getValue();
		double r = m_meridianRadius.getValue();
		double d = R+r*Math.cos(v);
		fun.set(d*Math.cos(u), d*Math.sin(u), r*Math.sin(v));
		return true;
	}

	/** Partial derivative df/du.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	partial derivative w.r. to u.
	 */
	protected PdVector calc_df_dU (double u, double v) {
		PdVector m_fu = new PdVector(3);
		double d = m_radius.getValue()+m_meridianRadius.getValue()*Math.cos(v);
		m_fu.set(-d*Math.sin(u), d*Math.cos(u), 0.);
		return m_fu;
	}

	/** Partial derivative df/dv.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	partial derivative w.r. to v.
	 */
	protected PdVector calc_df_dV (double u, double v) {
		PdVector m_fv = new PdVector(3);
		double r = m_meridianRadius.getValue();
		m_fv.set(-r*Math.sin(v)*Math.cos(u), -r*Math.sin(v)*Math.sin(u), r*Math.cos(v));
		return m_fv;
	}

	/** Second partial derivative d2f/du2.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	second partial derivative w.r. to u.
	 */
	protected PdVector calc_ddf_dUdU (double u, double v) {
		PdVector m_fuu = new PdVector(3);
		double d = m_radius.getValue()+m_meridianRadius.getValue()*Math.cos(v);
		m_fuu.set(-d*Math.cos(u), -d*Math.sin(u), 0.);
		return m_fuu;
	}

	/** Second partial derivative d2f/dv2.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	second partial derivative w.r. to v.
	 */
	protected PdVector calc_ddf_dVdV (double u, double v) {
		PdVector m_fvv = new PdVector(3);
		double r = m_meridianRadius.getValue();
		m_fvv.set(-r*Math.cos(v)*Math.cos(u), -r*Math.cos(v)*Math.sin(u), -r*Math.sin(v));
		return m_fvv;
	}

	/** Second partial derivative d2f/dudv.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	second partial derivative w.r. to u and v.
	 */
	protected PdVector calc_ddf_dUdV (double u, double v) {
		PdVector m_fuv = new PdVector(3);
		double r = m_meridianRadius.getValue();
		m_fuv.set(r*Math.sin(v)*Math.sin(u), -r*Math.sin(v)*Math.cos(u), 0.);
		return m_fuv;
	}
}
