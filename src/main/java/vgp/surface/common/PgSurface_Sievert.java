package vgp.surface.common;

import jv.function.PuFunction;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 *	Class implements a Kuen Surface of constant negative gauss curvature.<p>  
 */
public class PgSurface_Sievert extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_Sievert. */
	public PgSurface_Sievert() {
		// The display name differs from the class name. Other code may look the shape up by this
		// string.
		setName("Kuen");
		m_function	= new PuFunction(2, 3);
		if(getClass() == PgSurface_Sievert.class)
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
		setMaxSize (-10., -10., 10., 10.);
		setSize    ( -4.5, -4.5,  4.5,  4.5);
		setDiscr(33, 33);

		// Function definition.
		m_function.setExpression(0, "(cos(u) + u*sin(u))/(cosh(v) + u*u/cosh(v))");
		m_function.setExpression(1, "(-u*cos(u) + sin(u))/(cosh(v) + u*u/cosh(v))");
		m_function.setExpression(2, "v/2 - sinh(v)/(cosh(v) + u*u/cosh(v))");
		
		setFunction(m_function);
		useFunctionExpression(false);
	}

	/** Get update event from observed object. Update of surface.
	 */
	public boolean update(Object event) {
		// This class has no parameters of its own, so every event goes to the superclass.
		return super.update(event);		
	}

//----------------------------------------------------------------------------
// FUNCTION INTERPRETATION
//----------------------------------------------------------------------------

	/** Funtion f: R^2 -> R^3 as used for parametric plots.
	 * In order to speed up the function calculation shapes may overwrite this
	 * method to implement a more efficient code for their parametric function
	 * description than the generic function could do it. 
	 *	@param fun result.
	 *	@param u u-coordinate.
	 *	@param v v-coordinate.
	 */
	public boolean calc_f(PdVector fun, double u, double v) {
			
		// den >= cosh(v) >= 1, so the division never fails. It is shared by all three coordinates.
		// Example: u=v=0 gives den=1 and the point (1, 0, 0).
		double den = PuMath.cosh(v) + u*u/PuMath.cosh(v);
		fun.set((Math.cos(u) + u*Math.sin(u)) / den,
				(-u*Math.cos(u) + Math.sin(u)) / den,
				v/2 - PuMath.sinh(v) / den);
		return true;
	};
}
