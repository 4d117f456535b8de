package vgp.surface.common;

import jv.function.PuFunction;
import jv.vecmath.PdVector;

/**
 * Class PgSurface_Fresnel2 is a parametric surface.  
 * It is given with the following parametrization:
 * <pre>
 * x= cos(u)*cos(v) / EW
 * y= sin(u)*cos(v) / EW
 * z= sin(v)        / EW
 * </pre>
 * where EW= -2.*sqrt(-p)*cos((acos(-q/sqrt(-p)^3)-pi)/3.)+0.8 as computed in calc_f.
 */

public class PgSurface_Fresnel2 extends PgSurfaceDescr {

	/**
	 * Construct default Surface.
	 */
	public PgSurface_Fresnel2() {
		setName("Fresnel2");
		m_function= new PuFunction(2, 3);
		// init runs here only for this exact class; a subclass constructor is left to call init
		// itself.
		if (getClass() == PgSurface_Fresnel2.class) init();
	}


	/**
	 * Initialize the definition.   
	 */
	public void init() {
	    super.init();
		setSize( 0., -Math.PI/2, 2.*Math.PI, Math.PI/2);
		setDiscr( 33, 33);

		m_function.setName("Coordinate Functions");
		// These three expressions repeat calc_f with u and v written out in place of the direction
		// components, so any change to the constants must be made in both places.
		m_function.setExpression(0, "cos(u)*cos(v)/(-2.*sqrt(0.965/3.-0.935/3.*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4))*cos((acos(-(-0.941/6.+0.374*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4)-1.309/6.*((cos(u)^6+sin(u)^6)*cos(v)^6+sin(v)^6)-1.221*cos(u)^2*cos(v)^4*sin(u)^2*sin(v)^2)/sqrt(0.965/3.-0.935/3.*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4))^3)-pi)/3.)+0.8)");
		m_function.setExpression(1, "sin(u)*cos(v)/(-2.*sqrt(0.965/3.-0.935/3.*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4))*cos((acos(-(-0.941/6.+0.374*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4)-1.309/6.*((cos(u)^6+sin(u)^6)*cos(v)^6+sin(v)^6)-1.221*cos(u)^2*cos(v)^4*sin(u)^2*sin(v)^2)/sqrt(0.965/3.-0.935/3.*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4))^3)-pi)/3.)+0.8)");
		m_function.setExpression(2, "sin(v)/(-2.*sqrt(0.965/3.-0.935/3.*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4))*cos((acos(-(-0.941/6.+0.374*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4)-1.309/6.*((cos(u)^6+sin(u)^6)*cos(v)^6+sin(v)^6)-1.221*cos(u)^2*cos(v)^4*sin(u)^2*sin(v)^2)/sqrt(0.965/3.-0.935/3.*((cos(u)^4+sin(u)^4)*cos(v)^4+sin(v)^4))^3)-pi)/3.)+0.8)");

	    setFunction(m_function);
		// Set Flag for evaluation here of expression
		// rather than passing expressions to parent.
		useFunctionExpression(false);
	}
       
	public boolean update(Object event) {
		return super.update(event);
	}

	/**
	 * Decide whether the given surface is periodic in U. 
	 * This function is needed for coordinate transformation between the 
	 * domain of the surface in R^2 and the values on the surface in R^3. 
	 */
	public boolean isUPeriodic() {
		if (getUMax() - getUMin() >= 2*Math.PI) return true;
		else									return false;
	}

	/**
     * Compute surface value f(u,v) at a specific location u,v.
     * @param fun	vector where result is stored.
     * @param u parameter value for u.
     * @param v parameter value for v.
     */
    public boolean calc_f(PdVector fun, double u, double v) {
		double f=0.;
		double g=0.;
		// h starts at 1 because it collects a product of the squared components, while f and g
		// collect sums.
		double h=1.;

		// The direction is stored first because the loop below reads its components from
		// fun.m_data; the final scaling reuses the same vector.
		fun.set(Math.cos(u)*Math.cos(v), Math.sin(u)*Math.cos(v), Math.sin(v));
		double b2=fun.m_data[0]*fun.m_data[0];
		double b4=b2*b2;
		f+=b4;
		g+=b2*b4;
		h*=b2;
		b2=fun.m_data[1]*fun.m_data[1];
		b4=b2*b2;
		f+=b4;
		g+=b2*b4;
		h*=b2;
		b2=fun.m_data[2]*fun.m_data[2];
		b4=b2*b2;
		f+=b4;
		g+=b2*b4;
		h*=b2;

		// For a unit direction f lies in [1/3, 1], so p lies in about [-0.218, -0.01] and stays
		// negative, which keeps sqrt(-p) real. On an axis direction f=1 gives p=-0.01 and pw=0.1.
		double p=-0.965/3.+0.935/3.*f;
		double q=-0.941/6.+0.374*f-1.309/6.*g-1.221*h;
		double pw=Math.sqrt(-p);
		// On the direction (1,0,0): f=1, g=1, h=0 give q=-0.001, so the acos argument is 1, the
		// cosine term is cos(-pi/3)=0.5 and EW=-0.2*0.5+0.8=0.7. That point is drawn at about
		// (1.4286,0,0).
		double EW=-2*pw*Math.cos((Math.acos(-q/(pw*pw*pw))-Math.PI)/3.)+0.8;
		fun.multScalar(1/EW);
		return true;
    }

} // End of class PgSurface_Fresnel2
