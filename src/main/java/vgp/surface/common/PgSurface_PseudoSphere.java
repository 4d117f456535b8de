package vgp.surface.common;

import jv.function.PuFunction;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 *	Class implements a PseudoSephere. <p> 
 */
public class PgSurface_PseudoSphere extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_PseudoSphere. */
	public PgSurface_PseudoSphere() {
		setName("PseudoSphere");
		m_function	= new PuFunction(2, 3);
		if(getClass() == PgSurface_PseudoSphere.class)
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
		setMaxSize(0., -5., 2.*Math.PI, 5.);
		setSize(   0., -2.5, 2.*Math.PI, 2.5);
		// The v range crosses 0 by default, so calc_f() remaps v around that seam.
		setDiscr(17, 33);
		
		// Function definition.
		m_function.setName("Coordinate Functions");		
		// The expressions omit the v remapping in calc_f(). Evaluation uses calc_f() because of
		// useFunctionExpression(false).
		m_function.setExpression(0, "exp(-abs(v))*cos(u)");
		m_function.setExpression(1, "exp(-abs(v))*sin(u)");
		m_function.setExpression(2, "-sign(v)*(sqrt(1.-exp(-2.*abs(v)))"+
			"-log((1.+sqrt(1.-exp(-2.*abs(v))))/exp(-abs(v))))");
		setFunction(m_function);
		useFunctionExpression(false);

	}

	/** Check for periodicity in U direction. 
	 * Shape which are periodic in u direction return true. 
	 * so special methods for the evaluation of normals can be applied. 
	 *	@return true if surface is periodic in U direction.
	 */
	public boolean isUPeriodic () {
		if(getUMax()-getUMin() >= 2.*Math.PI)
			 	return true;
		else	return false;
	}
		
	/** Get update event from observed object. Update of surface 
	 * might be needed when discretization is changed.
	 */
	public boolean update(Object event) {
		
		// calc_f() splits the v range into getNumVLines()-1 steps and needs an interior index. At
		// least 5 lines keeps that split at 4 or more steps.
		if(event == m_numVLines && getNumVLines() < 5)
			m_numVLines.setValue(5);
		
		return super.update(event);		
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

		double min = getVMin();
		double max = getVMax();
		// Swaps the limits so that min <= max.
		if(min > max) {
			max	= max + min;
			min	= max - min;
			max	= max - min;
		}
		// This runs only when the range contains both signs. The sample min+lower*frac nearest to
		// v=0 is moved exactly onto 0, where the two halves meet at the rim.
		if(min < 0. && max > 0.) {
			// may create double point. Be generous.
			int num = getNumVLines()-1;
			double frac = (max-min)/num;
			int lower = (int)Math.round(-min/frac);			
			// lower must lie strictly between 0 and num. Otherwise limit equals min or max, and
			// one of the two maps below divides by zero.
			if (lower == 0)
				lower++;
			if (lower == num)
				lower--;			
			// Example: min=-1, max=2, 33 lines. Then frac=0.09375, lower=11 and limit=0.03125.
			// That limit maps to 0, min maps to -1 and max maps to 2. With the default -2.5..2.5
			// and 33 lines, limit is already 0.
			double limit = min+frac*lower;
			if(v <= limit)
			    v = min/(limit-min)*(limit-v);
			else
				v = max/(max-limit)*(v-limit);
		}
		// r lies in (0, 1]. At v=0, r=1 and w=0, so z=0: that is the rim. sign(v) mirrors the
		// lower half.
		double r = Math.exp(-Math.abs(v));
		double w = Math.sqrt(1.-r*r);

		fun.set(r*Math.cos(u),
				r*Math.sin(u),
				-PuMath.sign(v)*(w-Math.log((1.+w)/r)));
		return true;
	};
}
