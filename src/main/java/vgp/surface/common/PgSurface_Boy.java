package vgp.surface.common;

import jv.number.PuComplex;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.vecmath.PdVector;

/**
 * Class to create Boy Surfaces.
 */
public class PgSurface_Boy extends PgSurfaceDescr {
    /** Default Values.	*/
    private double m_defAngle = 0.;
    private double m_defTrans = 0.5;
    private int    m_defExp   = 3;
    
    /** Parameters.	*/
    protected PuDouble  m_angle;
    protected PuDouble  m_translation;
    protected PuInteger m_exponent;
        
////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////

    /**
     * Default Constructor. 
     */
    public PgSurface_Boy() {
        super();
        setName("Boy Surface");
        m_angle		= new PuDouble	 ("Associate Family", this);
        m_translation= new PuDouble	 ("Translation"	, this);
        m_exponent	= new PuInteger	 ("Exponent"	, this);
        // init runs only for this exact class, so a subclass can set up its own fields and call
        // init itself instead of running it twice.
        if (getClass() == PgSurface_Boy.class) {
            init();
        }
    }

    
////////////////////////////////////////////////////////////////
// periodicity
////////////////////////////////////////////////////////////////

    /**
     * Query, whether this surface is periodic in U direction.
     * Returns true if the U domain covers at least a full period of 2*PI.
     * @return  whether surface is U periodic.
     */
    public boolean isUPeriodic() {
        // u is the polar angle of z in calc_f, so any u range of 2*PI or more closes the surface.
        if (getUMax() - getUMin() >= 2.*Math.PI) return true;
        return false;
    }
    
////////////////////////////////////////////////////////////////
// initialization
////////////////////////////////////////////////////////////////
    /**
     * Initialization method of object.
     */
    public void init() {
        super.init();
        setSize(0., .3, 2.*Math.PI, 1.);
        setDiscr(121,  17);
        m_angle.setDefBounds(0., Math.PI, 0.01, 0.1);
        m_angle.setDefValue(m_defAngle);
        m_angle.init();
        addParameter(m_angle);
        m_translation.setDefBounds(0., 1., 0.01, 0.1);
        m_translation.setDefValue(m_defTrans);
        m_translation.init();
        addParameter(m_translation);
        m_exponent.setDefBounds(2, 10, 1, 2);
        m_exponent.setDefValue(m_defExp);
        m_exponent.init();
        addParameter(m_exponent);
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
        // calc_f reads all three parameters directly, so nothing cached has to be refreshed; each
        // change is passed on as null.
        if (event == m_angle) {
            return super.update(null);
        } else if (event == m_translation) {
            return super.update(null);
        } else if (event == m_exponent) {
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
        // Compute x1, x2, x3 values.
        PuComplex z  = new PuComplex( PuComplex.polarToRect(v, u));
        int        p = m_exponent.getValue();
        // With exponent p=3: r = 2*sqrt(5)/2, about 2.236. The lower bound of 2 on the exponent
        // keeps p-1 from being zero.
        double     r = 2.*Math.sqrt( 2.*p -1.)/(p-1.);
        
        PuComplex g_num = PuComplex.pow( z, 2.*p);
                  g_num.add( PuComplex.mult( PuComplex.pow( z, p), r));
                  g_num.sub( 1.);
        PuComplex h_num = PuComplex.pow( z, 2.*p-1.);
        // The copy must come before h_num is changed: f1_num starts from z^(2p-1), while h_num
        // becomes i*(z^(2p-1) - z).
        PuComplex f1_num= new PuComplex( h_num); h_num.sub( z); h_num.mult( PuComplex.I);
                  f1_num.add( z);
        PuComplex f3_num= PuComplex.pow( z, 2.*p);
                  f3_num.add( 1.);
                  f3_num.mult( PuComplex.mult( PuComplex.I, (p-1.)/p));
        
        // Common factor: rotation by the associate family angle divided by the denominator.
        PuComplex rot = PuComplex.polarToRect( 1., m_angle.getValue());
                  rot.div( g_num);
        h_num.mult( rot);
        f1_num.mult( rot);
        f3_num.mult( rot);
        
        fun.m_data[0] = h_num.re;
        fun.m_data[1] = f1_num.re;
        // The translation shifts the third coordinate before the inversion, so it changes the
        // shape, not just the position.
        fun.m_data[2] = f3_num.re + m_translation.getValue();
        
        // Invert in the unit sphere
        double inv = fun.sqrLength();
        fun.multScalar( 1./inv);
        return true;
    }
}
