package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;

/**
 *	Class implements a Sphere. <p> 
 * This Sphere class is identical with the PgSurface_Sphere but
 * uses for its implementation an surface given by function, not an
 * efficient surface.
 */
public class PgSurface_SphereWithParams extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// MEMBERS
//----------------------------------------------------------------------------
	private double  m_defRadius		= 1.;	// Default radius.
	private double  m_defX			= 0.;	// Center x-coordinate
	private double  m_defY			= 0.;	// Center y-coordinate
	private double  m_defZ			= 0.;	// Center z-coordinate

	/**
	 * calc_f() and the derivative methods read these parameters directly. update() copies them
	 * into the function.
	 */
	protected PuDouble m_radius;
	protected PuDouble m_x;					// Center x-coordinate.
	protected PuDouble m_y;					// Center y-coordinate.
	protected PuDouble m_z;					// Center z-coordinate.

//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_SphereWithParams. */
	public PgSurface_SphereWithParams() {
		setName("SphereWithParams");
		m_function	= new PuFunction(2, 3);
		m_radius = new PuDouble("Radius", this);
		m_x		= new PuDouble("Center x", this);
		m_y		= new PuDouble("Center y", this);
		m_z		= new PuDouble("Center z", this);
		// init() is called only for this exact class, so a subclass finishes its own construction
		// before initialisation.
		if(getClass() == PgSurface_SphereWithParams.class)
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
		setSize(-0.5*Math.PI, -0.5*Math.PI, 1.5*Math.PI, 0.5*Math.PI);
		setDiscr(17, 17);

		// Define Sphere radius parameter.
		m_radius.setDefBounds     (0.,100., 0.1, 1.);
		m_radius.setDefValue(m_defRadius);
		m_radius.init();
		addParameter(m_radius);

		// Define x-coordinate of Sphere parameter
		m_x.setDefBounds     (-100.,100., 0.1, 1.);
		m_x.setDefValue(m_defX);
		m_x.init();
		addParameter(m_x);

		// Define y-coordinate of Sphere parameter
		m_y.setDefBounds    (-100.,100., 0.1, 1.);
		m_y.setDefValue(m_defY);
		m_y.init();
		addParameter(m_y);

		// Define z-coordinate of Sphere parameter
		m_z.setDefBounds     (-100.,100., 0.1, 1.);
		m_z.setDefValue(m_defZ);
		m_z.init();
		addParameter(m_z);

		// Function definition.
		m_function.setName("Coordinate Functions");		
		// These expressions mirror calc_f() and must change with it. useFunctionExpression(true)
		// below turns expression use on.
		m_function.setExpression(0, "r*cos(v)*cos(u)+x");
		m_function.setExpression(1, "r*cos(v)*sin(u)+y");
		m_function.setExpression(2, "r*sin(v)+z");
		m_function.addParameter ("r", m_radius.getValue());
		m_function.addParameter ("x", m_x.getValue());
		m_function.addParameter ("y", m_y.getValue());
		m_function.addParameter ("z", m_z.getValue());
		setFunction(m_function);
		useFunctionExpression(true);
	}

	/** Get update event from observed object. Update of surface might be needed
	* when a parameter is changed.
	*/
	public boolean update(Object event) {
	
		// Check if update is called by observed parameter. 
		// If we parse it to function then the function coordinate would
		// be calculated by function interpreter and not the efficient
		// PgSurface_SphereWithParams.calc_f method. 
		if(event == m_radius) {
			// Each branch copies one parameter into its function variable before a plain refresh.
			// A missing copy leaves the expressions on a stale value.
			m_function.setParameter("r", m_radius.getValue());
			// Update surface.
			return super.update(null);
		}
		else if(event == m_x) {
			m_function.setParameter("x", m_x.getValue());
			return super.update(null);
		}
		else if(event == m_y) {
			m_function.setParameter("y", m_y.getValue());
			return super.update(null);
		}
		else if(event == m_z) {
			m_function.setParameter("z", m_z.getValue());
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
		// Only the u span is tested. Any span of 2π or more counts as closed.
		if(getUMax()-getUMin() >= 2.*Math.PI)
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

		// v is the latitude. At v=±π/2, all u collapse to one pole point.
		double r = m_radius.getValue();
		fun.set(r*Math.cos(v)*Math.cos(u)+m_x.getValue(),
				r*Math.cos(v)*Math.sin(u)+m_y.getValue(),
			    r*Math.sin(v)+m_z.getValue());
			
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
		double r = m_radius.getValue();
			// The center does not appear in any derivative. This vector vanishes at the poles, so
			// a normal from it is undefined there.
			m_fu.set(-r*Math.sin(u)*Math.cos(v),
					r*Math.cos(u)*Math.cos(v),
					0.);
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
		double r = m_radius.getValue();
		// This vector always has length r.
		m_fv.set(-r*Math.cos(u)*Math.sin(v),
				-r*Math.sin(u)*Math.sin(v),
				 r*Math.cos(v));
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
		double r = m_radius.getValue();
		// The z component is zero: along u the point moves on a horizontal circle.
		m_fuu.set(-r*Math.cos(u)*Math.cos(v),
				-r*Math.sin(u)*Math.cos(v),
				0.);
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
		double r = m_radius.getValue();
		// This is -(f - center): it points toward the center with length r.
		m_fvv.set(-r*Math.cos(u)*Math.cos(v),
				-r*Math.sin(u)*Math.cos(v),
				-r*Math.sin(v));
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
		double r = m_radius.getValue();
		// This matches the v-derivative of calc_df_dU(). It is zero on the equator.
		m_fuv.set(r*Math.sin(u)*Math.sin(v),
				-r*Math.cos(u)*Math.sin(v),
				0.);	 
		return m_fuv;
	};
}
