package vgp.surface.common;

import jv.number.PuDouble;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 *	Class implements an hyperbola rotated around the z-axis. The shape is
 *	controlled by the waist radius and the opening angle.
 */
public class PgSurface_OuterHyperboloid extends PgSurfaceDescr {
//----------------------------------------------------------------------------
// MEMBERS
//----------------------------------------------------------------------------
	private double  m_defWaist	= 1.;	// starting values for waist.
	/**
	 * With angle π/2, z = 1/tan(π/4) = 1 in calc_f(), so at u=0 the height scale equals the waist.
	 */
	private double	m_defAngle 	= Math.PI/2.; // starting value for angle.

	protected PuDouble m_waist;
	protected PuDouble m_angle;

//----------------------------------------------------------------------------
// CONSTRUCTORS
//----------------------------------------------------------------------------
	/** Constructor for PgSurface_OuterHyperboloid. */
	public PgSurface_OuterHyperboloid() {
		setName("OuterHyperboloid");
		m_waist = new PuDouble("Waist Radius", this);
		m_angle	= new PuDouble("Opening Angle", this);
		// init() runs only for this exact class, so that subclasses can finish constructing before
		// it is called.
		if(getClass() == PgSurface_OuterHyperboloid.class)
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
		setSize(-2., -Math.PI, 2., Math.PI);
		// v spans exactly 2π, so isVPeriodic() is true by default.
		setDiscr(33, 33);
			
		// Set scale Parameter.
		m_waist.setDefBounds     (0.2, 2., 0.02, 0.1);
		m_waist.setDefValue(m_defWaist);
		m_waist.init();
		addParameter(m_waist);

		// Define opening angle parameter.
		m_angle.setDefBounds    (0.001,3.0, Math.PI/50.,  Math.PI/10.); 
		m_angle.setDefValue(m_defAngle);
		m_angle.init();
		addParameter(m_angle);
	}
	/** Check for periodicity in V direction. 
	 * Shape which are periodic in v direction return true. 
	 * so special methods for the evaluation of normals can be applied. 
	 *	@return true if surface is periodic in V direction.
	 */
	public boolean isVPeriodic () {
		if(getVMax()-getVMin() >= 2.*Math.PI)
			 	return true;
		else	return false;
	}
		
	/** Get update event from observed object. Update of surface.
	 */
	public boolean update(Object event) {
		// calc_f() reads both parameters directly, so a change only needs a plain refresh.
		if(event == m_waist)
			return super.update(null);
		else if(event == m_angle)
			return super.update(null);
		else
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
		double steep = 5.;	
		double a = m_angle.getValue();
		// z scales the height. It is positive because a/2 < π/2.
		double z = 1./Math.tan(a/2);
		double w = m_waist.getValue();
		// extra parameters for second component of inhomogeneous function:
		double s = Math.log(Math.sqrt(2./(1.+z*z))/w);
		// Set parameter according to variable parameter domain and image.
		double max = getUMax();
		// The swap keeps min <= max, so f is u's fraction of the range, from 0 to 1.
		double min = getUMin();
		if(max < min) {
			max	= max + min;
			min	= max - min;
			max	= max - min;
		}
		// f is taken before min and max are remapped. The new limits therefore keep the sample
		// spacing proportional.
		double f   = (u-min)/(max-min);
		// parameter for Fermi function:
		double fermi = 1./(Math.exp(steep*(w*z-1.))+1.);
		// smoothify image of angle:
		if(max > 0.)
			max = max/w/z*(1.-fermi)+(max+s)*fermi;
		else if(max < 0.)
			max = max/w/z*(1.-fermi)+(max-s)*fermi;
		// Each nonzero limit blends a 1/(w*z) scaling with a shift by ±s, weighted by fermi. A
		// limit of exactly zero stays zero. Example: with w=z=1, s=0 and fermi=0.5, so max=2 stays
		// 2.
		if(min > 0.)
			min = min/w/z*(1.-fermi)+(min+s)*fermi;
		else if(min < 0.)
			min = min/w/z*(1.-fermi)+(min-s)*fermi;
		// map u to the new angle
		u = min + f*(max - min);

		// At u=0, the radius is 1 before scaling and the height is 0, so the waist sits in the z=0
		// plane.
		fun.set(PuMath.cosh(u)*Math.sin(v),
				PuMath.cosh(u)*Math.cos(v),
				PuMath.sinh(u) * z);
		// Scales the whole point, so the waist radius becomes w.
		fun.multScalar(w);
		return true;
	};
	
}
