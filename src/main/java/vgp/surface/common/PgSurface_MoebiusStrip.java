package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;

/**
 *	Class implements an Moebius band.<p>
 */
public class PgSurface_MoebiusStrip extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// MEMBERS
//----------------------------------------------------------------------------

	private double  m_defTwist	= 1.;	// Default twist parameter.

	protected PuDouble	m_twist;		// Parameter to control twist.


//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_MoebiusStrip. */
	public PgSurface_MoebiusStrip() {
		// init() is called only when the object is exactly this class. A subclass constructor
		// calls it itself, because before that constructor runs, the subclass's own fields are not
		// yet set.
		setName("MoebiusStrip");
		m_twist		= new PuDouble("Twist", this);
		// The twist parameter and the function object must exist before init(), which configures
		// both.
		m_function	= new PuFunction(2, 3);
		if(getClass() == PgSurface_MoebiusStrip.class)
			init();
	}


//----------------------------------------------------------------------------
// METHODS
//----------------------------------------------------------------------------
	/** Initialisation.
	 */
	public void init() {
		super.init();

		// Set default values.
		setMaxSize(0., -0.8, 4.*Math.PI,  0.8);
		// The default u range is one full turn, 0 to 2π. The maximum allows two turns, up to 4π.
		// With t=1, one turn rotates the cross-section by t*u/2 = π, so the strip closes with v
		// reversed.
		setSize   (0., -0.8, 2.*Math.PI, 0.8);
		setDiscr(31, 4);
			
		// Define Twist parameter.
		m_twist.setDefBounds     (0.,  2., 0.1, 1.);
		// The twist runs from 0 to 2 and defaults to 1. t=0 gives an untwisted band. t=2 rotates
		// the cross-section a full 2π per turn.
		m_twist.setDefValue		 (m_defTwist);
		m_twist.init();
		addParameter(m_twist);

		// Function definition.
		m_function.setName("Coordinate Functions");		
		// These strings must stay identical to calc_f(). The same formula is also written out as
		// derivatives below.
		m_function.setExpression(0, "sin(u)*(-2.+v*sin(t*u/2.))");
		m_function.setExpression(1, "cos(u)*(-2.+v*sin(t*u/2.))");
		m_function.setExpression(2, "v*cos(t*u/2.)");
		// Registers the twist value as "t" so the expressions and the live parameter agree.
		m_function.addParameter ("t", m_twist.getValue());
		setFunction(m_function);
		// Evaluation goes through calc_f() and the derivative methods. The expressions only
		// describe the surface.
		useFunctionExpression(false);
	}

	/** Get update event from observed object. Update of function parameter.
	 */
	public boolean update(Object event) {
	
		// Check if update is called by observed twist parameter. 
		// If we parse it to function then the function coordinate would
		// be calculated by function interpreter and not the efficient
		// PgSurface_MoebiusStrip.calc_f method. 
		if(event == m_twist) {
			// Keeps the function's "t" equal to the slider. The refresh is then passed on as a
			// null event, so the superclass does not handle the twist object itself.
			m_function.setParameter("t", m_twist.getValue());
			return super.update(null);
		}

		// Otherwise parse update to super class to deal with that.
		else return super.update(event);		
	}

	/** Check for periodicity in U direction. 
	 * Shape which are periodic in u direction return true. 
	 * so special methods for the evaluation of normals can be applied. 
	 *	@return true if surface is periodic in U direction.
	 */
	public boolean isUPeriodic () {
		// The strip closes only if the v range maps onto itself under v -> -v. For example, [-0.8,
		// 0.8] does, but [-0.5, 0.8] does not. The twist value is not checked here.
		if(getUMax()-getUMin() >= 2.*Math.PI && getVMax() == -getVMin())
			 	return true;
		else	return false;
	}

//----------------------------------------------------------------------------
// FUNCTION INTERPRETATION
//----------------------------------------------------------------------------

	/** Funtion f: R^2 -> R^3 as used for parametric plots.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for their parametric function
	 * description than the generic function could do it. 
	 *	@param fun	result.
	 *	@param u	u-coordinate.
	 *	@param v	v-coordinate.
	 */
	public boolean calc_f(PdVector fun, double u, double v) {

		// Current twist parameter.
		double t = m_twist.getValue();
		// The angle t*u/2 turns the cross-section, and -2 sets the radius of the centre circle.
		// Example: u=2π, t=1 gives sin(π)=0 and cos(π)=-1, so the point is (0, -2, -v), the mirror
		// of the start at u=0.
		fun.set(Math.sin(u)*(-2. + v*Math.sin(t*u/2.)),
				Math.cos(u)*(-2. + v*Math.sin(t*u/2.)),
			    v*Math.cos(t*u/2.));
			
		// Always reports success. No input is rejected.
		return true;
	};
	

	/** Directional derivative df with respect to U.
	 * Calculating df_dU and df_dV before fu and fv are calculated should
	 * speed up the function evaluation.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for calculation of the derivatives 
	 * in u-direction than the generic function could do it. 
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	partial derivative w.r. to u.
	 */
	protected PdVector calc_df_dU (double u, double v) {
		PdVector m_fu = new PdVector(3);
		double t = m_twist.getValue();
		// This is the u-derivative of calc_f() and must change with it. The t/2 factors come from
		// the chain rule on t*u/2. A new vector is returned on each call.
		m_fu.set(Math.cos(u)*(-2. + v*Math.sin(t*u/2.)) + v*Math.sin(u)*Math.cos(t*u/2.)*t/2.,
				-Math.sin(u)*(-2. + v*Math.sin(t*u/2.)) + v*Math.cos(u)*Math.cos(t*u/2.)*t/2.,
				-v*Math.sin(t*u/2.)*t/2.);
		return m_fu;
	};

	/** Directional derivative df with respect to V.
	 * Calculating df_dU and df_dV before fu and fv are calculated should
	 * speed up the function evaluation.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for calculation of the derivatives 
	 * in v-direction than the generic function could do it. 
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	partial derivative w.r. to v.
	 */
	protected PdVector calc_df_dV (double u, double v) {
		PdVector m_fv = new PdVector(3);
		double t = m_twist.getValue();
		// The surface is linear in v, so this vector does not depend on v.
		m_fv.set(Math.sin(u)*Math.sin(t*u/2.),
				Math.cos(u)*Math.sin(t*u/2.),
				Math.cos(t*u/2.));
		return m_fv;
	};

	/** Directional derivative d2f/dUdU with respect to UU.
	 * Calculating df_dUdU , df_dVdV and df_dUdV before fuu , fvv and fuv are 
	 * calculated should speed up the function evaluation.
	 * In order to speed up the function calculation shapes should overwrite this
	 * method to implement a more efficient code for calculation of the derivatives 
	 * in uu-direction than the generic function could do it. 
	 * Default method returns zero.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	second partial derivative w.r. to u.
	 */
	protected PdVector calc_ddf_dUdU (double u, double v) {
		PdVector m_fuu = new PdVector(3);
		double t = m_twist.getValue();
		// The factor (1+t*t/4) merges the -sin(u) term from the outer circle with the -(t/2)^2
		// term from the twist angle. Example: v=0 leaves (2 sin u, 2 cos u, 0), which is the
		// centre circle's acceleration.
		m_fuu.set(2.*Math.sin(u) + v*(-Math.sin(u)*Math.sin(t*u/2.)*(1.+t*t/4.) + Math.cos(u)*Math.cos(t*u/2.)*t),
				2.*Math.cos(u) + v*(-Math.cos(u)*Math.sin(t*u/2.)*(1.+t*t/4.) - Math.sin(u)*Math.cos(t*u/2.)*t),
				-v*Math.cos(t*u/2.)*t*t/4.);
		return m_fuu;
	};

	/** Directional derivative d2f/dVdV with respect to VV.
	 * Calculating df_dUdU , df_dVdV and df_dUdV before fuu , fvv and fuv are 
	 * calculated should speed up the function evaluation.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for calculation of the derivatives 
	 * in vv-direction than the generic function could do it. 
	 * Default method returns zero.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	second partial derivative w.r. to v.
	 */
	protected PdVector calc_ddf_dVdV (double u, double v) {
		PdVector m_fvv = new PdVector(3);
		// The second v-derivative is zero because the surface is linear in v.
		m_fvv.set(0., 0., 0.);
		return m_fvv;
	};

	/** Directional derivative d2f/dUdV with respect to UV.
	 * Calculating df_dUdU , df_dVdV and df_dUdV before fuu , fvv and fuv are 
	 * calculated should speed up the function evaluation.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for calculation of the derivatives 
	 * in uv-direction than the generic function could do it. 
	 * Default method returns zero.
	 *	@param	u	u-coordinate.
	 *	@param	v	v-coordinate.
	 *	@return	second partial derivative w.r. to u and v.
	 */
	protected PdVector calc_ddf_dUdV (double u, double v) {
		PdVector m_fuv = new PdVector(3);
		double t = m_twist.getValue();
		// This equals the u-derivative of calc_df_dV(). It does not depend on v.
		m_fuv.set(Math.cos(u)*Math.sin(t*u/2.) + Math.sin(u)*Math.cos(t*u/2.)*t/2.,
				-Math.sin(u)*Math.sin(t*u/2.) + Math.cos(u)*Math.cos(t*u/2.)*t/2.,
				-Math.sin(t*u/2.)*t/2.);
		return m_fuv;
	};
}
