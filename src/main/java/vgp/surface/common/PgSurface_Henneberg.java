package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 * Class PgSurface_Henneberg.
 */
public class PgSurface_Henneberg extends PgSurfaceDescr {

    private double 				m_defAngle= 0.;
    protected PuDouble          m_angle;    // associate family angle a. 

    /**
     * Construct default Surface.
     */
    public PgSurface_Henneberg() {
        setName("Henneberg Surface");
        m_angle= new PuDouble("Associate Family", this);
        m_function= new PuFunction(2, 3);
        // init runs here only for this exact class; a subclass constructor is left to call init
        // itself.
        if (getClass() == PgSurface_Henneberg.class) init();
    }


    /**
     * Initialize the Definition with default values.   
     */
    public void init() {
        super.init();
        // u covers only [0,pi]. With 33 by 17 points the grid spacing is pi/32 in u and 0.125 in
        // v.
        setSize( 0., -1., Math.PI, 1.);
        setDiscr( 33, 17);

        // Within these bounds the angle ranges over [0,pi/2]. The default of 0 leaves only the
        // cos(a) terms in every coordinate.
        m_angle.setDefBounds(0.,Math.PI/2,0.02,0.1);
        m_angle.setDefValue(m_defAngle);
        m_angle.init();
        addParameter(m_angle);

        m_function.setName("Coordinate Functions");
        m_function.setExpression(0, "cos(a)*(cos(u)*sinh(v)-cos(3.*u)*sinh(3.*v)/3.)+sin(a)*(sin(u)*cosh(v)-sin(3.*u)*cosh(3.*v)/3.)");
        m_function.setExpression(1, "cos(a)*(sin(u)*sinh(v)+sin(3.*u)*sinh(3.*v)/3.)+sin(a)*(-cos(u)*cosh(v)-cos(3.*u)*cosh(3.*v)/3.)");
        m_function.setExpression(2, "cos(a)*cos(2.*u)*cosh(2.*v)+sin(a)*sin(2.*u)*sinh(2.*v)");

        // The current angle is registered under the name a used in the expressions above. update
        // keeps it current.
        m_function.addParameter("a", m_angle.getValue());
        setFunction(m_function);

        // Set Flag for evaluation of expressions here
        // rather than passing expressions to parent.
        useFunctionExpression(false);
    }

    /**
     * Which parameters to be affected if parameter event occurs.
     */
    public boolean update(Object event) {
       // The new angle is written into m_function before the parent update, so the expressions are
       // evaluated with the new a.
       if (event == m_angle) {
            m_function.setParameter("a", m_angle.getValue());
            return super.update(null);
        }
        return super.update(event);
    }

    /**
     * Decide whether the given surface is periodic in U, i.e
     * uMax-uMin=2Pi is a full period, or uMax-uMin=Pi if the angle
     * divided by two is an integer.  
     * This function is needed for coordinate transformation between the 
     * domain of the surface in R^2 and the values on the surface in R^3. 
     */
    public boolean isUPeriodic() {
        // The Pi-wide case counts only when angle/2 is a whole number. Within the default bounds
        // [0,pi/2] that holds only for angle 0.
        if (getUMax() - getUMin() >= 2*Math.PI) return true;
        else if (getUMax() - getUMin() >= Math.PI && (int)(m_angle.getValue()/2.) == m_angle.getValue()/2.) return true;
        else							return false;
    }

	/**
     * Compute surface value f(u,v) at a specific location u,v.
     * @param fun	vector where result is stored.
     * @param u parameter value for u.
     * @param v parameter value for v.
     */
    public boolean calc_f(PdVector fun, double u, double v) {
        double ca= Math.cos(m_angle.getValue());
        double sa= Math.sin(m_angle.getValue());
        // This repeats the expressions set in init, evaluated directly. Both must stay identical,
        // or the drawn surface and the derivatives below will disagree.
        fun.set(
          ca*(Math.cos(u)*PuMath.sinh(v) - Math.cos(3.*u)*PuMath.sinh(3.*v)/3.)+sa*(Math.sin(u)*PuMath.cosh(v) - Math.sin(3.*u)*PuMath.cosh(3.*v)/3.), 
          ca*(Math.sin(u)*PuMath.sinh(v) + Math.sin(3.*u)*PuMath.sinh(3.*v)/3.)+sa*(-Math.cos(u)*PuMath.cosh(v) - Math.cos(3.*u)*PuMath.cosh(3.*v)/3.),
		  ca*Math.cos(2.*u)*PuMath.cosh(2.*v) + sa*Math.sin(2.*u)*PuMath.sinh(2.*v));
		return true;
    }

//-------------------------- derivatives ---------------------------------------

    protected PdVector calc_df_dU(double u, double v) {
        // A fresh vector is returned on each call, so callers may keep it. The factor 3 from the
        // chain rule cancels the /3 in calc_f.
        PdVector m_fu= new PdVector(3);
		double angle=m_angle.getValue();
        m_fu.set(Math.cos(angle)*(-Math.sin(u)*PuMath.sinh(v)+Math.sin(3.*u)*PuMath.sinh(3.*v))+Math.sin(angle)*(Math.cos(u)*PuMath.cosh(v)-Math.cos(3.*u)*PuMath.cosh(3.*v)),
				Math.cos(angle)*(Math.cos(u)*PuMath.sinh(v)+Math.cos(3.*u)*PuMath.sinh(3.*v))+Math.sin(angle)*(Math.sin(u)*PuMath.cosh(v)+Math.sin(3.*u)*PuMath.cosh(3.*v)),
				-Math.cos(angle)*2.*Math.sin(2.*u)*PuMath.cosh(2.*v)+Math.sin(angle)*2.*Math.cos(2.*u)*PuMath.sinh(2.*v));
        return m_fu;
    }

    protected PdVector calc_df_dV(double u, double v) {
        PdVector m_fv= new PdVector(3);
		double angle=m_angle.getValue();
        m_fv.set(Math.cos(angle)*(Math.cos(u)*PuMath.cosh(v)-Math.cos(3.*u)*PuMath.cosh(3.*v))+Math.sin(angle)*(Math.sin(u)*PuMath.sinh(v)-Math.sin(3.*u)*PuMath.sinh(3.*v)),
				Math.cos(angle)*(Math.sin(u)*PuMath.cosh(v)+Math.sin(3.*u)*PuMath.cosh(3.*v))+Math.sin(angle)*(-Math.cos(u)*PuMath.sinh(v)-Math.cos(3.*u)*PuMath.sinh(3.*v)),
				Math.cos(angle)*2.*Math.cos(2.*u)*PuMath.sinh(2.*v)+Math.sin(angle)*2.*Math.sin(2.*u)*PuMath.cosh(2.*v));
        return m_fv;
    }

    protected PdVector calc_ddf_dUdU(double u, double v) {
        PdVector m_fuu= new PdVector(3);
		double angle=m_angle.getValue();
        // The third-order terms pick up a factor 3 here, and the 2u terms a factor 4, from
        // differentiating twice.
        m_fuu.set(Math.cos(angle)*(-Math.cos(u)*PuMath.sinh(v)+Math.cos(3.*u)*PuMath.sinh(3.*v)*3.)+Math.sin(angle)*(-Math.sin(u)*PuMath.cosh(v)+Math.sin(3.*u)*PuMath.cosh(3.*v)*3.),
				Math.cos(angle)*(-Math.sin(u)*PuMath.sinh(v)-Math.sin(3.*u)*PuMath.sinh(3.*v)*3.)+Math.sin(angle)*(Math.cos(u)*PuMath.cosh(v)+Math.cos(3.*u)*PuMath.cosh(3.*v)*3.),
				-Math.cos(angle)*4.*Math.cos(2.*u)*PuMath.cosh(2.*v)-Math.sin(angle)*4.*Math.sin(2.*u)*PuMath.sinh(2.*v));
        return m_fuu;
    }

    protected PdVector calc_ddf_dVdV(double u, double v) {
        PdVector m_fvv= new PdVector(3);
		double angle=m_angle.getValue();
        m_fvv.set(Math.cos(angle)*(Math.cos(u)*PuMath.sinh(v)-Math.cos(3.*u)*PuMath.sinh(3.*v)*3.)+Math.sin(angle)*(Math.sin(u)*PuMath.cosh(v)-Math.sin(3.*u)*PuMath.cosh(3.*v)*3.),
				Math.cos(angle)*(Math.sin(u)*PuMath.sinh(v)+Math.sin(3.*u)*PuMath.sinh(3.*v)*3.)+Math.sin(angle)*(-Math.cos(u)*PuMath.cosh(v)-Math.cos(3.*u)*PuMath.cosh(3.*v)*3.),
				Math.cos(angle)*4.*Math.cos(2.*u)*PuMath.cosh(2.*v)+Math.sin(angle)*4.*Math.sin(2.*u)*PuMath.sinh(2.*v));
        return m_fvv;
    }

    protected PdVector calc_ddf_dUdV(double u, double v) {
        PdVector m_fuv= new PdVector(3);
		double angle=m_angle.getValue();
        m_fuv.set(Math.cos(angle)*(-Math.sin(u)*PuMath.cosh(v)+Math.sin(3.*u)*PuMath.cosh(3.*v)*3.)+Math.sin(angle)*(Math.cos(u)*PuMath.sinh(v)-Math.cos(3.*u)*PuMath.sinh(3.*v)*3.),
				Math.cos(angle)*(Math.cos(u)*PuMath.cosh(v)+Math.cos(3.*u)*PuMath.cosh(3.*v)*3.)+Math.sin(angle)*(Math.sin(u)*PuMath.sinh(v)+Math.sin(3.*u)*PuMath.sinh(3.*v)*3.),
				-Math.cos(angle)*4.*Math.sin(2.*u)*PuMath.sinh(2.*v)+Math.sin(angle)*4.*Math.cos(2.*u)*PuMath.cosh(2.*v));
        return m_fuv;
    }

} // End of class PgSurface_Henneberg
