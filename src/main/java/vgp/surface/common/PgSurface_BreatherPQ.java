/*
 * Describes a surface whose three coordinates are string expressions in u and v, evaluated by a
 * PuFunction with two derived constants c and d. The integer parameters p and q feed both
 * constants through d = p/q and c = sqrt(1-d*d). The constructor creates the parameters and the
 * function. init sets the domain, grid and defaults and installs the expressions. update
 * recomputes c and d whenever p or q changes, then passes a null event on to the parent.
 */
package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuInteger;

/**
 * Class to create PQ Breather surfaces.
 *
 */
public class PgSurface_BreatherPQ extends PgSurfaceDescr {
    /** Default Values.	*/
    private int m_defP = 1;
    
    /** Parameters.	*/
    protected PuInteger m_p;
        
    /** Default Values.	*/
    private int m_defQ = 4;
    
    /** Parameters.	*/
    protected PuInteger m_q;
        
////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////

    /**
     * Default Constructor. 
     */
    public PgSurface_BreatherPQ() {
        super();
        setName("Breather Family");
        m_p = new PuInteger("p", this);
        m_q = new PuInteger("q", this);
        m_function = new PuFunction(2, 3);
        // Only an exact instance runs init here; a subclass is left to call it after its own
        // constructor has run.
        if (getClass() == PgSurface_BreatherPQ.class) {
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
        setMaxSize(-10., -10., 10., 10.);	// Define boundaries for scene construction.		
        setSize(-5., -4.6, 5., 4.6);	        
        setDiscr(60, 60);
        m_p.setDefBounds(0, 10, 1, 2);
        m_p.setDefValue(m_defP);
        m_p.init();
        addParameter(m_p);
        m_q.setDefBounds(0, 10, 1, 2);
        m_q.setDefValue(m_defQ);
        m_q.init();
        addParameter(m_q);
                
    // The expressions refer to c and d, which are added as function parameters only after all
    // three expressions are set.
    m_function.setExpression(0,"0 + 2*d*sin(d*v)*cosh(c*u)/(c* ((d*cosh(c*u))*(d*cosh(c*u))+(c*sin(d*v))*(c*sin(d*v))) )*sin(v)"+
                             " + 2*d*d/c * cosh(c*u)/(((d*cosh(c*u))*(d*cosh(c*u))+(c*sin(d*v))*(c*sin(d*v))) )*cos(v)*cos(d*v)");
    m_function.setExpression(1,"0 - 2*d*sin(d*v)*cosh(c*u)/(c* ((d*cosh(c*u))*(d*cosh(c*u))+(c*sin(d*v))*(c*sin(d*v))) )*cos(v)"+
                             " + 2*d*d/c * cosh(c*u)/(((d*cosh(c*u))*(d*cosh(c*u))+(c*sin(d*v))*(c*sin(d*v))) )*sin(v)*cos(d*v)");
    m_function.setExpression(2,"u + 0         - 2*d*d/c * cosh(c*u)/(((d*cosh(c*u))*(d*cosh(c*u))+(c*sin(d*v))*(c*sin(d*v))) )*sinh(c*u)");
        int p = m_p.getValue();
        int q = m_q.getValue();
        // The casts keep the division in floating point: with the defaults p=1 and q=4 it gives
        // d=0.25 and c=sqrt(0.9375)≈0.968, where integer division would give d=0.
        double d = (double)p / (double)q;
        m_function.addParameter("c", Math.sqrt(1.-d*d));
        m_function.addParameter("d", d);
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
        if (event == m_p
         || event == m_q) {
            int p = m_p.getValue();
            int q = m_q.getValue();
            // q=0 would divide by zero, and p>q makes 1-d*d negative, so the square root would be
            // NaN. In both cases false is returned, c and d keep their previous values, and the
            // parent update is skipped.
            if (q == 0 || p > q)
                return false;
            double d = (double)p / (double)q;
            m_function.setParameter("c", Math.sqrt(1.-d*d));
            m_function.setParameter("d", d);
            return super.update(null);
        }
        return super.update(event);
    }

}
