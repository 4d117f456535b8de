package vgp.minimal.weier;

import jv.number.PuComplex;
import jv.number.PuDouble;
import jv.vecmath.PiVector;

/**
* Test WeierstrassDescr for bidenoid minimal surface.
*/
public class PgWeierstrass_Bidenoid extends PgWeierstrassDescr {

/**
* Defaults.
*/
	private final double m_defaultRadius0		= 1.6;
	private final double m_defaultRadius1		= 5.0;
	private final double m_defaultRadius2		= 4.7;
	private final double m_defaultGr			= 0.75;
	private final double m_defaultRho			= 0.6;

/**
* Controlling parameters.
*/
	protected PuDouble		m_dRadius0;
	protected PuDouble		m_dRadius1;
	protected PuDouble		m_dRadius2;
	protected PuDouble		m_dGr;
	protected PuDouble		m_dRho;

/**
* Parameters.
*/
	private double			m_radius0			= m_defaultRadius0;
	private double			m_radius1			= m_defaultRadius1;
	private double			m_radius2			= m_defaultRadius2;
	private double			m_gr				= m_defaultGr;
	private double			m_rho				= m_defaultRho;
	private double			m_rr;

	public PgWeierstrass_Bidenoid()  {
		super(4, 4);
		setName("Bidenoid Surface");
		m_dRadius0			= new PuDouble("Domain Size 1", this);
		m_dRadius1			= new PuDouble("Domain Size 2", this);
		m_dRadius2			= new PuDouble("Domain Size 3", this);
		m_dGr				= new PuDouble("gr", this);
		m_dRho				= new PuDouble("rho", this);
		// init() runs here only for this exact class, so a subclass can finish setting up its own
		// fields before calling init() itself.
		if (getClass() == PgWeierstrass_Bidenoid.class)
			init();
	}
    
    
    /**
     * Init.
     */
	  public void init()	{
		super.init();
		addParameter(m_conjugation);
		
		m_numLines[0].setDefBounds(3, 65, 1, 5);
		m_numLines[0].setDefValue(9);
		m_numLines[0].init();
		addParameter(m_numLines[0]);
		m_numLines[1].setDefBounds(3, 65, 1, 5);
		m_numLines[1].setDefValue(9);
		m_numLines[1].init();
		addParameter(m_numLines[1]);
		m_numLines[2].setDefBounds(3, 65, 1, 5);
		m_numLines[2].setDefValue(9);
		m_numLines[2].init();
		addParameter(m_numLines[2]);
		m_numLines[3].setDefBounds(3, 65, 1, 5);
		m_numLines[3].setDefValue(17);
		m_numLines[3].init();
		addParameter(m_numLines[3]);

		m_dRadius0.setDefBounds(0.1, 10, 0.1, 1);
		m_dRadius0.setDefValue(m_defaultRadius0);
		m_dRadius0.init();
		addParameter(m_dRadius0);
		m_dRadius1.setDefBounds(0.1, 10, 0.1, 1);
		m_dRadius1.setDefValue(m_defaultRadius1);
		m_dRadius1.init();
		addParameter(m_dRadius1);
		m_dRadius2.setDefBounds(0.1, 10, 0.1, 1);
		m_dRadius2.setDefValue(m_defaultRadius2);
		m_dRadius2.init();
		addParameter(m_dRadius2);
		m_dGr.setDefBounds(0,  5, 0.1, 0.5);
		m_dGr.setDefValue(m_defaultGr);
		m_dGr.init();
		addParameter(m_dGr);
		m_dRho.setDefBounds(0.1, 10, 0.1, 1);
		m_dRho.setDefValue(m_defaultRho);
		m_dRho.init();
		addParameter(m_dRho);
		
		// Each patch spans a quarter turn (0 to pi/2) in one coordinate and a size-controlled
		// strip in the other. update() must move the same bounds, so Domain Size 2 drives both
		// patch 0's u maximum and patch 2's v maximum.
		setDomain(0, 0, m_defaultRadius1, 0, 0.5*Math.PI);
		setDomain(1, 0, 0.5*Math.PI, 0, m_defaultRadius0);
		setDomain(2, 0, 0.5*Math.PI, 0, m_defaultRadius1);
		setDomain(3, 0, m_defaultRadius2, 0, 0.5*Math.PI);

		// m_gr and m_rho already hold their defaults here, so m_rr is valid before f or g is first
		// evaluated.
		calculateRr();
	}
	/**
	* Update.
	*/
	public boolean update(Object event)	{
		if (event == m_dRadius0)	{
			m_radius0 = m_dRadius0.getValue();
			setVMax(1, m_radius0);
			return m_parent.update(this);
		}
		if (event == m_dRadius1)	{
			m_radius1 = m_dRadius1.getValue();
			setUMax(0, m_radius1);
			setVMax(2, m_radius1);
			return m_parent.update(this);
		}
		if (event == m_dRadius2)	{
			m_radius2 = m_dRadius2.getValue();
			setUMax(3, m_radius2);
			return m_parent.update(this);
		}
		if (event == m_dGr)	{
			m_gr = m_dGr.getValue();
			calculateRr();
			return m_parent.update(this);
		}
		if (event == m_dRho)	{
			m_rho = m_dRho.getValue();
			calculateRr();
			return m_parent.update(this);
		}
		return super.update(event);
	}

	/**
	 * Get number of U-lines for sub patches generated from this PgWeierstrassDescr.
	 * @param patchIndex (used flag) index of the sub comlex domain for which the number
	 * of u lines is requested.
	 */
	public int getNumULines(int patchIndex)	{
		// Line counts follow the domain sides. The quarter-turn side always uses numLines[0]. The
		// two sides spanning Domain Size 2 (patch 0 in u, patch 2 in v) both use numLines[2], so
		// their grids match.
		if (patchIndex==0)
			return m_numLines[2].getValue();
		else if (patchIndex==3)
			return m_numLines[3].getValue();
		return m_numLines[0].getValue();
	}
	/**
	 * Get number of V-lines for sub patches generated from this PgWeierstrassDescr.
	 * @param patchIndex (used flag) index of the sub comlex domain for which the number
	 * of v lines is requested.
	 */
	public int getNumVLines(int patchIndex)	{
		// Patch 1's sized side spans Domain Size 1 and uses numLines[1].
		if (patchIndex==0 || patchIndex==3)
			return m_numLines[0].getValue();
		else if (patchIndex==1)
			return m_numLines[1].getValue();
		return m_numLines[2].getValue();
	}
	/**
	 * Transform the given point z from X-Y space into X1-X2 space, which is the natural 
	 * space for the minimal surface (i.e. embedded in three space RxRxR).
	 * @param patchIndex (used flag) number of patch for which the transformation should take place.
	 * @param z element of X-Y domain
	 * @return z transformed into X1-X2 space.
	 */
	public PuComplex transform(int patchIndex, PuComplex z)	{
		PuComplex zz= new PuComplex();
		// Patches 0 and 3 read u as log radius and v as angle, so u >= 0 gives |z| >= 1. Patches 1
		// and 2 swap the roles and use exp(-v), so v >= 0 lands inside the unit disc. Any other
		// index keeps the freshly constructed zz.
		if (patchIndex==0 || patchIndex==3)
			zz= PuComplex.polarToRect(Math.exp(z.re), z.im);
		else if (patchIndex==1 || patchIndex==2)
			zz= PuComplex.polarToRect(Math.exp(-z.im), z.re);
		zz= PuComplex.moebius(1, -1, 1, 1, zz);
		zz.sqrt();
		// Patches 2 and 3 are turned a quarter turn clockwise before the second Moebius map.
		if (patchIndex==2 || patchIndex==3)
			zz.mult(PuComplex.NEG_I);
		zz= PuComplex.moebius(PuComplex.ONE, PuComplex.NEG_I, PuComplex.NEG_I, PuComplex.ONE, zz);

		zz.mult(m_rho);
		return zz;
	}
	/**
	 * Calculate rr parameter dependent on gr and rho.
	 * A rho of exactly one is shifted slightly.
	 */
	private void calculateRr()	{
		double gr2= m_gr*m_gr;
		double rho;
		// A rho within 1e-10 of one is moved to 1+1e-10. At exactly rho = 1 the formula gives r2 =
		// gr*gr and m_rr = gr.
		if ((m_rho<1.0000000001)&&(m_rho>0.9999999999))
			rho= 1.0000000001;
		else
			rho= m_rho;
		double rho2= rho*rho;
		// Example with defaults gr = 0.75 and rho = 0.6: the root is sqrt(4.11974) = 2.02971, so
		// r2 = 1.02971 and m_rr = 1.01475/0.6, about 1.691.
		double r2= Math.sqrt(4.+rho2*(gr2*gr2+rho2*(2.*gr2-3.*rho2)))-1;
		m_rr= Math.sqrt(r2)/rho;
	}
	//---------------------------------------------------------------------------------
    /**
	 * Weierstrass function f.
	 */
	 public PuComplex f(PuComplex z)	{
	 	PuComplex z2= PuComplex.sqr(z);
	 	// Squaring z*z*rr*rr - 1 gives f a double zero at z = ±1/rr, where g has simple poles, so
	 	// f*g*g stays finite there. f has poles at 0 and ±rho.
	 	PuComplex w= PuComplex.sub(PuComplex.mult(z2, m_rr*m_rr), 1);
	 	w.div(z);
	 	w.div(PuComplex.sub(z2, m_rho*m_rho));
	 	w.sqr();
		return w;
	}
	/**
	 * Gauss map.
	 */
	 public PuComplex g(PuComplex z)	{
	 	PuComplex z2= PuComplex.sqr(z);
	 	PuComplex u= PuComplex.sub(z2, m_gr*m_gr);
	 	PuComplex w= PuComplex.sub(PuComplex.mult(z2, m_rr*m_rr), 1);
	 	// g vanishes at 0 and ±gr. Any change of gr or rho must pass through calculateRr() so that
	 	// f and g keep sharing the points ±1/rr.
	 	PuComplex gVal= PuComplex.div(PuComplex.mult(z, u), w);
	 	return gVal;
	}
	//---------------------------------------------------------------------------------
	/**
	 * Define connectivity of parts.
	 */
	public void getConnections(PiVector partPath)	{
		// Part 0 is the only subdivided part (see partIsSubdivided), so these links join its
		// sub-patches. The null branch links the top-level parts.
		if (equals(partPath, 0))	{
			connectPart( 0, 3, 1, 0);
			connectPart( 2, 0, 3, 3);
			connectPart( 0, 0, 2, 3);
		}
		else if (partPath==null)	{
			connectPart( 0, 2, 1, 2);
			connectPart( 0, 7, 2, 7);
			connectPart( 1, 7, 3, 7);
		}
	}
	/**
	 * Get reflection definitions.
	 */
	public void getReflections(PiVector partPath)	{
		if (partPath==null)	{
			reflectPart( 1, 0, 1);
			reflectPart( 2, 0, 4);
			reflectPart( 3, 1, 4);
		}
	}
    /**
     * Define the reflection cross of embedded minimal surface at the boundary.
     * Assume view direction to negative third axis.
     * @param bndReflectType type of each boundary line of the patch.
     */
	public void getBndReflectType(PiVector partPath, int patchIndex, PiVector bndReflectType)	{
		// Only the sides listed here are set to 0; every other entry keeps the value the caller
		// put in bndReflectType.
		if (equals(partPath, 0))	{
			if (patchIndex==0)
				bndReflectType.m_data[2]= 0;
			else if (patchIndex==1)	{
				bndReflectType.m_data[1]= 0;
				bndReflectType.m_data[3]= 0;
			}
			else if (patchIndex==2)	{
				bndReflectType.m_data[1]= 0;
			}
			else if (patchIndex==3)	{
				bndReflectType.m_data[0]= 0;
				bndReflectType.m_data[2]= 0;
			}
		}

	}
	/**
	 * Define whether a part indicated by the given partPath must be further
	 * subdivided.
	 */
	public boolean partIsSubdivided(PiVector partPath, int partNr)	{
		// Only top-level part 0 is split further; every deeper path returns false.
		if ((partPath==null)&&(partNr==0))
			return true;
		else
			return false;
	}

	/**
	 * Define the number of parts of the complex plane.
	 */
	public int getNumParts(PiVector partPath) {
		return 4;
	}

}
