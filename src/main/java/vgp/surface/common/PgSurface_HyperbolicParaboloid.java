package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.vecmath.PdVector;

/**
 * Class PgSurface_HyperbolicParaboloid.
 */
public class PgSurface_HyperbolicParaboloid extends PgSurfaceDescr {

    private double m_defX= 1.; // Default scale in x
    private double m_defY= 1.; // Default scale in y

    protected PuDouble m_x; // Scale of x= x*(u-v)
    protected PuDouble m_y; // Scale of y= y*(u+v)

    /**
     * Construct default Surface.
     */
    public PgSurface_HyperbolicParaboloid() {
        setName("HyperbolicParaboloid");
        m_x= new PuDouble("Scale x", this);
        m_y= new PuDouble("Scale y", this);
        m_function= new PuFunction(2, 3);
        if (getClass() == PgSurface_HyperbolicParaboloid.class) init();
    }


    /**
     * Initialize the definition.   
     */
    public void init() {
        super.init();
        setSize( -1., -1., 1., 1.);
        setDiscr( 17, 17);

        // Both scales range over [0,4]. A scale of 0 flattens that coordinate to zero.
        m_x.setDefBounds(0.,4.*m_defX,0.1,1.);
        m_x.setDefValue(m_defX);
        m_x.init();
        addParameter(m_x);
        m_y.setDefBounds(0.,4.*m_defY,0.1,1.);
        m_y.setDefValue(m_defY);
        m_y.init();
        addParameter(m_y);

        m_function.setName("Coordinate Functions");
        m_function.setExpression(0, "x*(u-v)");
        m_function.setExpression(1, "y*(u+v)");
        m_function.setExpression(2, "u*v");

        // The parameter names x and y must match those used in the expressions above.
        m_function.addParameter("x", m_x.getValue());
        m_function.addParameter("y", m_y.getValue());
        setFunction(m_function);

        // Set Flag for evaluation of expressions here
        // rather than passing expressions to parent.
        useFunctionExpression(false);
    }

    /**
     * Which parameters to be affected if parameter event occurs.
     */
    public boolean update(Object event) {
       // Each scale writes only its own parameter into m_function before the parent update.
       if (event == m_x) {
            m_function.setParameter("x", m_x.getValue());
            return super.update(null);
        }
        else if (event == m_y) {
            m_function.setParameter("y", m_y.getValue());
            return super.update(null);
        }
        return super.update(event);
    }

	/**
     * Compute surface value f(u,v) at a specific location u,v.
     * @param fun	vector where result is stored.
     * @param u parameter value for u.
     * @param v parameter value for v.
     */
    public boolean calc_f(PdVector fun, double u, double v) {
        // This must match the expressions in init. For example, with both scales 1, u=1 and v=0
        // give (1,1,0), and u=v=1 gives (0,2,1).
        fun.set(m_x.getValue()*(u-v), m_y.getValue()*(u+v), u*v);
		return true;
    }

//-------------------------- evaluate surface and derivatives -------------------------------------

    protected PdVector calc_df_dU(double u, double v) {
        PdVector m_fu= new PdVector(3);
        // The x and y coordinates are linear in u, so their u-derivatives are just the scales;
        // z=u*v gives v.
        m_fu.set(m_x.getValue(), m_y.getValue(), v);
        return m_fu;
    }

    protected PdVector calc_df_dV(double u, double v) {
        PdVector m_fv= new PdVector(3);
        m_fv.set(-m_x.getValue(), m_y.getValue(), u);
        return m_fv;
    }

    /**
     * Every coordinate is at most linear in u alone, so the second u-derivative is zero. The same
     * holds for v below.
     */
    protected PdVector calc_ddf_dUdU(double u, double v) {
        PdVector m_fuu= new PdVector(3);
        m_fuu.set(0., 0., 0.);
        return m_fuu;
    }

    protected PdVector calc_ddf_dVdV(double u, double v) {
        PdVector m_fvv= new PdVector(3);
        m_fvv.set(0., 0., 0.);
        return m_fvv;
    }

    protected PdVector calc_ddf_dUdV(double u, double v) {
        PdVector m_fuv= new PdVector(3);
        m_fuv.set(0., 0., 1.);
        return m_fuv;
    }

} // End of class PgSurface_HyperbolicParaboloid
