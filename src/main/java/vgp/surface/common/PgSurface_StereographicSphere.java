package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;

/**
 *	Class implements an stereographigc projection of a sphere.
 *  By changing the parameter grade the surface is blended between
 *  the plane and the sphere.
 * <br>
 */
public class PgSurface_StereographicSphere extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// MEMBERS
//----------------------------------------------------------------------------
	private double  m_defGrade		= 1.;		// Default grade factor.

	/**
	 * 0 gives the flat plane and 1 the sphere. Values in between blend the two linearly.
	 */
	protected PuDouble m_grade;					// Grade factor.

//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_StereographicSphere. */
	public PgSurface_StereographicSphere() {
		setName("StereographicSphere");
		m_grade = new PuDouble("Mapping Grade", this);
		m_function	= new PuFunction(2, 3);
		// init() runs only for this exact class, so subclasses can finish construction first.
		if(getClass() == PgSurface_StereographicSphere.class)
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
		setSize(-2., -2., 2., 2.);
		setDiscr(17, 17);

		// Define grade parameter.
		m_grade.setDefBounds     (0.,1., 0.05, 0.2);
		m_grade.setDefValue(m_defGrade);
		m_grade.init();
		addParameter(m_grade);

		// Function definition.
		m_function.setName("Coordinate Functions");		
		// These expressions must match calc_f(). Evaluation uses calc_f() because of
		// useFunctionExpression(false).
		m_function.setExpression(0, "2.*u/(u*u+v*v+1.)*g+(1.-g)*u");
		m_function.setExpression(1, "2.*v/(u*u+v*v+1.)*g+(1.-g)*v");
		m_function.setExpression(2, "(u*u+v*v-1.)/(u*u+v*v+1.)*g");
		m_function.addParameter ("g", m_grade.getValue());
		setFunction(m_function);
		useFunctionExpression(false);
	}

	/** Get update event from observed object. Update of surface.
	 */
	public boolean update(Object event) {
	
		// Check if update is called by observed grade.
		// If we parse it to function then the function coordinate would
		// be calculated by function interpreter and not the efficient
		// PgSurface_StereographicSphere.calc_f method. 
		if(event == m_grade) {
			// Keeps the function's "g" equal to the parameter, then requests a plain refresh.
			m_function.setParameter("g", m_grade.getValue());
			// Update surface.
			return super.update(null);
		}
	
		// Otherwise parse update to super class to deal with that.
		else return super.update(event);		
	}

//----------------------------------------------------------------------------
// FUNCTION INTERPRETATION
//----------------------------------------------------------------------------
	/** Funtion f: R^2 -> R^3 as used for parametric plots.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for their parametric function
	 * description than the generic function could do it. 
	 *	@param fun  result.
	 *	@param u    u-coordinate.
	 *	@param v    v-coordinate.
	 */
	public boolean calc_f(PdVector fun, double u, double v) {

		// Domain point in the plane z=0.
		PdVector m_domain = new PdVector(3);
		// The plane point that the sphere point is blended with. A new vector is created on each
		// call.
		m_domain.set(u, v, 0.);

		// This is the inverse stereographic projection onto the unit sphere. The divisor u*u+v*v+1
		// is at least 1. Example: (0,0) maps to (0,0,-1) and (1,0) maps to (1,0,0).
		fun.set(2.*u,
			   	2.*v,
			    (u*u+v*v-1));
		fun.multScalar(1./(u*u+v*v+1.));
		// Blend sphere point with domain point according to grade.
		fun.blend(m_grade.getValue(), fun, 1.-m_grade.getValue(), m_domain);
	return true;
	};


}
