package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 * Class to create Breather surfaces.
 * Parameterization of Breather Surface.
 *
 */
public class PgSurface_Breather extends PgSurfaceDescr {
    /** Default Values.	*/
    private double m_defVal = 0.4;
    
    /** Parameters.	*/
    protected PuDouble m_val;
        
////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////

    /**
     * Default Constructor. 
     */
    public PgSurface_Breather() {
        super();
        setName("BreatherPQ");
        m_val = new PuDouble("Alpha", this);
        // Three coordinate expressions, indices 0 to 2, are set on this function in init.
        m_function = new PuFunction(2, 3);
        if (getClass() == PgSurface_Breather.class) {
            init();
        }
    }

    
////////////////////////////////////////////////////////////////
// initialization
////////////////////////////////////////////////////////////////
    /**
     * Initialization method of object.
     */
    public void init() {
        super.init();
        // The parameter domain may be resized within these limits, while setSize gives the initial
        // range.
        setMaxSize(-20., -20., 20., 20.);	// Define boundaries for scene construction.		
        setSize(-4., -13.2, 4., 13.2);	        
        setDiscr(33, 33);
        m_val.setDefBounds(0., 1., 0.01, 0.02);
        m_val.setDefValue(m_defVal);
        m_val.init();
        addParameter(m_val);
                
        // These expressions state the same formulas as calc_f, with the parameters a and w. A
        // change to one must be matched in the other.
        m_function.setExpression(0,"(sin(v)*cos(w*v) - cos(v)*sin(w*v)/w)*cosh(u)/(cosh(u)^2+(sin(w*v)*a/w)^2)");
        m_function.setExpression(1,"(cos(v)*cos(w*v) + sin(v)*sin(w*v)/w)*cosh(u)/(cosh(u)^2+(sin(w*v)*a/w)^2)");
        m_function.setExpression(2,"-u/2. + sinh(u)*cosh(u)/(cosh(u)^2+(sin(w*v)*a/w)^2)");
        double a = m_val.getValue();
        m_function.addParameter("a", a);
        // w = sqrt(1-a^2). The default a=0.4 gives sqrt(0.84), about 0.9165. The Alpha bounds of 0
        // to 1 keep 1-a^2 non-negative.
        m_function.addParameter("w", Math.sqrt(1.-a*a));
        setFunction(m_function); useFunctionExpression(false);
    }

////////////////////////////////////////////////////////////////
// PsUpdateIf interface
////////////////////////////////////////////////////////////////
    /**
     * Update method.
     * Updates this parameter class in case of a changed in some field.
     * @param event object causing the event to occur.
     */
    public boolean update(Object event) {
        if (event == m_val) {
            double a = m_val.getValue();
            // a and w both change with Alpha, so both are reset together. Setting only a would
            // leave a stale w in the expressions.
            m_function.setParameter("a", a);
            m_function.setParameter("w", Math.sqrt(1.-a*a));
            return super.update(null);
        }
        return super.update(event);
    }

////////////////////////////////////////////////////////////////
// Calculations
////////////////////////////////////////////////////////////////

    /**
     * Function to compute space value f(u, v).
     * @param u parameter u value.
     * @param v parameter v value.
     * @param fun reference to the PdVector where function value should be written into.
     * @return  whether evaluation was successful.
     */
    public boolean calc_f( PdVector fun, double u, double v) {
        double a = m_val.getValue();
        double w = Math.sqrt(1.-a*a);
        double c1 = PuMath.cosh(u);
        // sin(w*v)/w tends to v as w tends to 0, which happens at Alpha=1.
        double s = (w == 0.) ? v : Math.sin(w*v)/w;
        double c2 = s*a;
        // den is the factor cosh(u)/(cosh(u)^2 + (sin(w*v)*a/w)^2), shared by all three
        // coordinates. Example: u=0 and v=0 give 1/(1+0) = 1.
        double den = PuMath.cosh(u)/(c1*c1 + c2*c2);

        fun.set(
               (Math.sin(v)*Math.cos(w*v) - Math.cos(v)*s)*den,
               (Math.cos(v)*Math.cos(w*v) + Math.sin(v)*s)*den,
               -u/2. + PuMath.sinh(u)*den
        );
        return true;        
    }
}
