package vgp.minimal.weier;

import jv.number.PuComplex;
import jv.number.PuDouble;
import jv.vecmath.PiVector;

/**
* Test WeierstrassDescr for cameloid minimal surface.
*/
public class PgWeierstrass_Cameloid extends PgWeierstrassDescr {

/**
* Defaults.
*/
	private final double m_defaultRadius	= 1.0;
	private final double m_defaultS			= 0.3;

/**
* Controlling parameters.
*/
	protected PuDouble		m_dRadius;
	protected PuDouble		m_dS;

/**
* Parameters.
*/
	private double			m_radius			= m_defaultRadius;
	private double			m_s					= m_defaultS;
	private double			m_q					= 0;

	public PgWeierstrass_Cameloid()  {
		super(8, 3);
		setName("Cameloid Surface");
		m_dRadius			= new PuDouble("Radius", this);
		m_dS				= new PuDouble("S", this);
		// As in the other descriptions, init() runs here only for this exact class.
		if (getClass() == PgWeierstrass_Cameloid.class)
			init();
	}
    //---------------------------------------------------------------------------------
    /**
     * Init.
     */
	public void init()	{
		super.init();
		addParameter(m_conjugation);
		
		m_numLines[0].setDefBounds(3, 65, 1, 10);
		m_numLines[0].setDefValue(7);
		m_numLines[0].init();
		addParameter(m_numLines[0]);
		m_numLines[1].setDefBounds(3, 65, 1, 10);
		m_numLines[1].setDefValue(7);
		m_numLines[1].init();
		addParameter(m_numLines[1]);
		m_numLines[2].setDefBounds(3, 65, 1, 10);
		m_numLines[2].setDefValue(7);
		m_numLines[2].init();
		addParameter(m_numLines[2]);

		m_dRadius.setDefBounds(0.2, 10, 0.1, 1);
		m_dRadius.setDefValue(m_defaultRadius);
		m_dRadius.init();
		addParameter(m_dRadius);
		m_dS.setDefBounds(0.001, 1, 0.05, 0.2);
		m_dS.setDefValue(m_defaultS);
		m_dS.init();
		addParameter(m_dS);

		// logS = -2 ln s is at least 0 because s stays in [0.001, 1]; s = 0.3 gives about 2.408.
		// Patches 0-3 split v, and 4-7 split u, into adjacent bands [-1-logS-s, -logS], [-logS,
		// 0], [0, logS] and [logS, 1+logS+s].
		double logS= -2*Math.log(m_s);
		setDomain(0, 0, 0.5*Math.PI, -1.-logS-m_s, -logS);
		setDomain(1, 0, 0.5*Math.PI, -logS, 0);
		setDomain(2, 0, 0.5*Math.PI, 0, logS);
		setDomain(3, 0, 0.5*Math.PI, logS, 1.+logS+m_s);
		setDomain(4, -1.-logS-m_s, -logS, 0, 0.5*Math.PI);
		setDomain(5, -logS, 0, 0, 0.5*Math.PI);
		setDomain(6, 0, logS, 0, 0.5*Math.PI);
		setDomain(7, logS, 1.+logS+m_s, 0, 0.5*Math.PI);
		
		// calculateQ() reads m_s, which already holds its default here.
		calculateQ();
	}
	/**
	* Update.
	*/
	public boolean update(Object event)	{
		if (event == m_dRadius)	{
			m_radius = m_dRadius.getValue();
			
			double logS= -2*Math.log(m_s);
			// Radius moves only the two outer ends; the inner band borders depend on s alone.
			setVMin(0, -m_radius-logS-m_s);
			setVMax(3, m_radius+logS+m_s);
			setUMin(4, -m_radius-logS-m_s);
			setUMax(7, m_radius+logS+m_s);
			return m_parent.update(this);
		}
		if (event == m_dS)	{
			m_s = m_dS.getValue();
			// q is recomputed first, and every band border is reset because all of them depend on
			// s. At s = 1, logS is 0 and patches 1, 2, 5 and 6 shrink to zero width.
			calculateQ();

			double logS= -2*Math.log(m_s);
			setVMin(0, -m_radius-logS-m_s);
			setVMax(0, -logS);
			setVMin(1, -logS);
			setVMax(2, logS);
			setVMin(3, logS);
			setVMax(3, m_radius+logS+m_s);
			setUMin(4, -m_radius-logS-m_s);
			setUMax(4, -logS);
			setUMin(5, -logS);
			setUMax(6, logS);
			setUMin(7, logS);
			setUMax(7, m_radius+logS+m_s);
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
		// The angular side (u for patches 0-3, v for 4-7) uses numLines[0]. Radially, the outer
		// bands 0, 3, 4 and 7 use numLines[2] and the inner bands use numLines[1].
		if (patchIndex<4)
			return m_numLines[0].getValue();
		else if ((patchIndex==4)||(patchIndex==7))
			return m_numLines[2].getValue();
		return m_numLines[1].getValue();
	}
	/**
	 * Get number of V-lines for sub patches generated from this PgWeierstrassDescr.
	 * @param patchIndex (used flag) index of the sub comlex domain for which the number
	 * of v lines is requested.
	 */
	public int getNumVLines(int patchIndex)	{
		if (patchIndex>3)
			return m_numLines[0].getValue();
		else if ((patchIndex==0)||(patchIndex==3))
			return m_numLines[2].getValue();
		return m_numLines[1].getValue();
	}
	//---------------------------------------------------------------------------------
	/**
	 * Transform the given point z from X-Y space into X1-X2 space, which is the natural 
	 * space for the minimal surface (i.e. embedded in three space RxRxR).
	 * The result is clamped to the closed upper half of the unit disc.
	 * @param patchIndex (used flag) number of patch for which the transformation should take place.
	 * @param z element of X-Y domain
	 * @return z transformed into X1-X2 space.
	 */
	public PuComplex transform(int patchIndex, PuComplex z)	{
		PuComplex zz;
		if (patchIndex<4)
			zz= PuComplex.polarToRect(Math.exp(z.im), z.re);
		else
			zz= PuComplex.polarToRect(Math.exp(z.re), 0.5*Math.PI-z.im);
		double s2= 1/(m_s*m_s);
		zz= PuComplex.moebius(s2, -1, 1, s2, zz);
		// Clearing a negative imaginary part stops rounding from dropping a real-axis point below
		// the axis before the square root.
		if (zz.im<0)
			zz.im= 0;
		zz.sqrt();
		zz= PuComplex.moebius(1, -1, 1, 1, zz);
		if (patchIndex>3)
			zz= PuComplex.moebius(PuComplex.NEG_ONE, PuComplex.I, PuComplex.NEG_I, PuComplex.ONE, zz);
		if (zz.im<0)
			zz.im= 0;
		// Points outside the unit circle are pulled radially onto it.
		if (zz.abs()>1)
			zz.mult(1/zz.abs());
		return zz;
	}
	/**
	 * Calculate q parameter dependent on s.
	 */
	private void calculateQ()	{
		// The denominators 1+3s²-3s⁴-s²s⁴ and s²-1 both vanish at s = 1, so q is set to 0 within
		// 1e-10 of it. Example: s = 0.3 gives q ≈ 1 - 1.567 - 3.094 ≈ -3.66.
		if (Math.abs(m_s-1)<0.0000000001)
			m_q= 0;
		else	{
			double s2= m_s*m_s;
			double s4= s2*s2;
			m_q= 1+(6*s4-2)/(1+3*s2-3*s4-s2*s4)+(1+s4)*Math.sqrt(1+4*s2-6*s4+4*s2*s4+s4*s4)/(m_s*(1+4*s2+s4)*(s2-1));
		}
	}
	/**
	 * Weierstrass function f.
	 */
	public PuComplex f(PuComplex z)	{
		double s2= m_s*m_s;
		PuComplex szp= PuComplex.add(z, 1);
		szp.sqr();
		PuComplex szm= PuComplex.sub(z, 1);
		szm.sqr();
		PuComplex zz= PuComplex.mult(szm, m_q);
		zz.add(szp);
		// nn vanishes where (z-1)² = s²(z+1)² or s²(z-1)² = -(z+1)², giving the poles of f.
		PuComplex nn= PuComplex.mult(PuComplex.sub(szm, PuComplex.mult(szp, s2)),
									 PuComplex.add(PuComplex.mult(szm, s2), szp));
		zz.div(nn);
		zz.sqr();
		zz.mult(szp);
		zz.mult(s2*m_s*(1+m_s)*(1+m_s));
		zz.mult(2);
		return zz;
	}
	/**
	 * Gauss map.
	 */
	public PuComplex g(PuComplex z)	{
		// At z = -1 the divisor z+1 is zero, so this exact point returns 1 instead of dividing.
		if ((z.re==-1)&&(z.im==0))
			return PuComplex.ONE;
		PuComplex szp= PuComplex.add(z, 1);
		PuComplex szm= PuComplex.sub(z, 1);
		PuComplex zz= PuComplex.div(szm, szp);
		szp.sqr();
		szm.sqr();
		zz.mult(PuComplex.sub(szm, PuComplex.mult(szp, m_q)));
		zz.div(PuComplex.add(PuComplex.mult(szm, m_q), szp));
		return zz;
	}
	//---------------------------------------------------------------------------------
	/**
	 * Define connectivity of parts.
	 */
	public void getConnections(PiVector partPath)	{
		if (equals(partPath, 0))	{
			connectPart(1, 0, 0, 2);
			connectPart(2, 0, 1, 2);
			connectPart(3, 0, 2, 2);
			connectPart(4, 0, 3, 1);
			connectPart(5, 0, 2, 1);
			connectPart(6, 0, 1, 1);
			connectPart(7, 0, 0, 1);
 			
			connectPart(5, 3, 4, 1);
			connectPart(6, 3, 5, 1);
			connectPart(7, 3, 6, 1);
		}
		// Not an else: this block runs whenever the path is null, independently of the block
		// above.
		if (partPath==null)	{
 			connectPart(0, 2, 2, 2);
			connectPart(0, 3, 2, 3);
			connectPart(1, 2, 3, 2);
			connectPart(1, 3, 3, 3);
			connectPart(1, 5, 3, 5);
		}
	}
	/**
	 * Define the number of parts of the complex plane.
	 */
	public int getNumParts(PiVector partPath) {
		// Part 0 holds the eight band patches 0-7; every other path reports 4.
		if (equals(partPath, 0))
			return 8;
		else
			return 4;
	}
	/**
	 * Get reflection definitions.
	 */
	public void getReflections(PiVector partPath)	{
		if (partPath==null)	{
			reflectPart( 1, 0, 1);
			reflectPart( 2, 0, 5);
			reflectPart( 3, 2, 1);
		}
	}
	/**
	 * Define the reflection cross of embedded minimal surface at the boundary.
	 * Assume view direction to negative third axis.
	 * @param bndReflectType type of each boundary line of the patch.
	 */
	public void getBndReflectType(PiVector partPath, int patchIndex, PiVector bndReflectType)	{
		if (equals(partPath, 0))	{
			if (patchIndex==0)
				bndReflectType.m_data[3]= 0;
			else if (patchIndex==1)
				bndReflectType.m_data[3]= 0;
			else if (patchIndex==2)
				bndReflectType.m_data[3]= 0;
			else if (patchIndex==3)
				bndReflectType.m_data[3]= 0;
			else if (patchIndex==4)
				bndReflectType.m_data[2]= 0;
			else if (patchIndex==5)
				bndReflectType.m_data[2]= 0;
			else if (patchIndex==6)
				bndReflectType.m_data[2]= 0;
			else if (patchIndex==7)
				bndReflectType.m_data[2]= 0;
		}
	}
	/**
	 * Define how any two lines on an edge are to be connected: reflection connection or not.
	 * If false is returned lines on different part will be connected by general level connectivity.
     * @param partPath PiVector containing the tree path to the part of interest.
     * @param patchIndex index of the sub patch whose boundary lines are checked.
	 */
	public boolean connectReflection(PiVector partPath, int patchIndex)	{
		// Always true, so boundary lines on every patch are joined by reflection rather than
		// general level connectivity.
		return true;
	}
	/**
	 * Define whether a part indicated by the given partPath must be further
	 * subdivided.
	 */
	public boolean partIsSubdivided(PiVector partPath, int patchIndex)	{
		if ((partPath==null)&&(patchIndex==0))
			return true;
		else
			return false;
	}
}
