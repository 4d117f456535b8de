package vgp.surface.common;

import jv.number.PuDouble;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 * Class PgSurface_HyperboloidType is a generalized HyperboloidType,
 * which is given with the following parametrization: 
<pre>
x = a * cos(u) * cosh(v)
y = a * sin(u) * cosh(v)
z = I3(0., v, 0., abs(v)/100)
</pre>
 * where I3 numerically integrates f3 from 0 to v.
 */

public class PgSurface_HyperboloidType extends PgSurfaceDescr {

    private double 				m_defAngle= 0.5;
    protected PuDouble          m_angle;    // border angle. 


    /**
     * Construct default Hyperboloid Type.
     */

    public PgSurface_HyperboloidType() {
        setName("HyperboloidType");
        m_angle= new PuDouble("Border Angle", this);
        if (getClass() == PgSurface_HyperboloidType.class) init();
    }


    /**
     * Initialize the Definition with default values.   
     */

    public void init() {
        super.init();
        // The v-range is fixed from the default angle, not the current one. With 0.5, the bound is
        // asinh(2)≈1.4436, where sinh(v)=2 and the integrand in f3 reaches 0.
        setSize( 0., -PuMath.asinh(1./m_defAngle), 2.*Math.PI, PuMath.asinh(1./m_defAngle));
        setDiscr( 17, 17);

        m_angle.setDefBounds(0.,4.*m_defAngle,0.1,0.2);
        m_angle.setDefValue(m_defAngle);
        m_angle.init();
        addParameter(m_angle);
    }

    /**
     * Which parameters to be affected if parameter event occurs.
     */
    public boolean update(Object event) {
       // The angle is read directly in calc_f, so there is no function parameter to push here.
       if (event == m_angle) return super.update(null);
        else                return super.update(event);
    }

    /**
     * Decide whether the given surface is periodic in U, i.e
     * uMax-uMin=2Pi is a full period. 
     * This function is needed for coordinate transformation between the 
     * domain of the surface in R^2 and the values on the surface in R^3. 
     */
    public boolean isUPeriodic() {
        if (getUMax() - getUMin() >= 2*Math.PI)	return true;
        else										return false;
    }

    /**
     * Compute surface value f(u,v) at a specific location u,v.
     * @param fun	vector where result is stored.
     * @param u parameter value for u.
     * @param v parameter value for v.
     */

    public boolean calc_f(PdVector fun, double u, double v) {
        // The angle acts as the radius scale a. z is obtained by integrating f3 from 0 to v, with
        // a minimum step of |v|/100.
        fun.set( m_angle.getValue()* Math.cos( u)* PuMath.cosh( v),
				 m_angle.getValue()* Math.sin( u)* PuMath.cosh( v),
				 I3( 0., v, 0., Math.abs( v)/100.));
        return true;
    }

	/**
	 * Integrate f3 from a to b with adaptive step size, starting at value ya,
	 * and return the increase of the value.
	 */
	protected static double I3( double a, double b, double ya, double hmin) {
		double x, y, h;
		double eps = 0.000001;

		// This returns 0 for an empty interval; it also covers v=0, where hmin would be 0.
		if( a == b) 
			return 0.;

		x=a; 
		y=ya; 
		double v=0.; 
		// The first trial step is eps^(1/4), about 0.0316, and its sign points from a toward b.
		if(a<b) 
			h=Math.sqrt(Math.sqrt(eps));
		else    
			h=-Math.sqrt(Math.sqrt(eps));

		double y1;
		double y2;
		boolean weiter=true;
		do {
			boolean ungenau=true;
			do {
				// The error is estimated by comparing two half steps with one full Euler step. h
				// is then reduced by sqrt(eps/delta) until they agree within eps. h is never
				// enlarged.
				y1 = y + 0.5*h*f3(x,y);
				y2 = y1+ 0.5*h*f3(x+0.5*h,y1);
				v  = y + h*f3(x,y);
				double delta = Math.abs(v-y2);
				if( delta > eps) 
					h=h*Math.sqrt(eps/delta);
				else 
					ungenau=false;
			} while(ungenau);

			// This sets a floor on the step size, so at most about 100 forced steps are taken when
			// hmin=|v|/100.
			if( Math.abs(h) < hmin) {		// Schrittweite ok?
				if(a<b) 
					h=hmin;
				else
					h=-hmin;
				v=y+h*f3(x,y);
			}

			// The last step is shortened to land exactly on b, and it ends the loop.
			if((a<b&&x+h>b)||(a>b&&x+h<b)) { 
				h=b-x; 
				v=y+h*f3(x,y); 
				weiter=false; 
			}

			x+=h;
			y=v;
		} while(weiter);

		return y-ya;
	}


	private static double f3(double x, double y) {
		// Where sinh(x)^2 exceeds 4, t is returned unchanged, so it is 0 or negative. Inside the
		// default v-range it stays in [0,1].
		double t = 1. - PuMath.sinh(x)*PuMath.sinh(x)/4.;
		if( t > 0.) 
			t = Math.sqrt( t);
		return t;
	}


} // End of class PgSurface_HyperboloidType
