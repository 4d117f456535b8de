package vgp.minimal.weier;

import jv.number.PuComplex;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.vecmath.PiVector;

/**
* Test WeierstrassDescr for catenoid - enneper surface.
*
* CatEnn definitions, with t the morphing parameter and n the symmetry:
* f(z)= 1
* g(z)= (1-t) z^-1+ t z^(n-1)
*/
public class PgWeierstrass_CatEnn extends PgWeierstrassDescr {

/**
* Defaults.
*/
	private final double m_defaultRadius		= 2;
	private final double m_defaultRadius1		= 2;
	private final int m_defaultSymmetry			= 2;
	private final double m_defaultEps			= 0.1;

/**
* Controlling parameters.
*/
	protected PuDouble		m_dRadius;
	protected PuDouble		m_dRadius1;
	protected PuInteger		m_iSymmetry;
	protected PuDouble		m_dEps;

/**
* Parameters.
*/
	private double			m_radius			= m_defaultRadius;
	private double			m_radius1			= m_defaultRadius1;
	private int				m_symmetry			= m_defaultSymmetry;
	private double			m_eps				= m_defaultEps;

	public PgWeierstrass_CatEnn()  {
		super(1);
		setName("Catenoid - Enneper order 2");
		m_dRadius			= new PuDouble("Radius", this);
		m_dRadius1			= new PuDouble("Radius 1", this);
		m_iSymmetry			= new PuInteger("Symmetry", this);
		m_dEps				= new PuDouble("Morphing", this);
		// As in the other descriptions, init() runs here only for this exact class.
		if (getClass() == PgWeierstrass_CatEnn.class)
			init();
	}
    
    
    /**
     * Init.
     */
	public void init()	{
		super.init();
		addParameter(m_conjugation);
		
		m_numLines[0].setDefBounds(3, 65, 1, 10);
		m_numLines[0].setDefValue(33);
		m_numLines[0].init();
		addParameter(m_numLines[0]);
		m_numLines[1].setDefBounds(7, 300, 1, 10);
		m_numLines[1].setDefValue(17);
		m_numLines[1].init();
		addParameter(m_numLines[1]);

		m_dRadius.setDefBounds(0.5, 5, 0.1, 1);
		m_dRadius.setDefValue(m_defaultRadius);
		m_dRadius.init();
		addParameter(m_dRadius);
		m_dRadius1.setDefBounds(0.5, 5, 0.1, 1);
		m_dRadius1.setDefValue(m_defaultRadius1);
		m_dRadius1.init();
		addParameter(m_dRadius1);
		m_iSymmetry.setDefBounds(2, 20, 1, 5);
		m_iSymmetry.setDefValue(m_defaultSymmetry);
		m_iSymmetry.init();
		addParameter(m_iSymmetry);
		m_dEps.setDefBounds(0., 0.5, 0.1, 1);
		m_dEps.setDefValue(m_defaultEps);
		m_dEps.init();
		addParameter(m_dEps);
		
		// u is log radius from -radius to radius1, and v covers one sector of angle pi/n. With
		// defaults, |z| runs from e^-2 ≈ 0.135 to e^2 ≈ 7.39 and the angle from 0 to pi/2.
		setDomain(0, -m_defaultRadius, m_defaultRadius1, 0, Math.PI/m_symmetry);
	}
	/**
	* Update.
	*/
	public boolean update(Object event)	{
		if (event == m_dRadius)	{
			m_radius = m_dRadius.getValue();
			setUMin(0, -m_radius);
			return m_parent.update(this);
		}
		if (event == m_dRadius1)	{
			m_radius1 = m_dRadius1.getValue();
			setUMax(0, m_radius1);
			return m_parent.update(this);
		}
		if (event == m_iSymmetry)	{
			m_symmetry = m_iSymmetry.getValue();
			// Sector width pi/n and the 2n parts from getNumParts() must change together; n = 2
			// gives four quarter-turn parts.
			setVMax(0, Math.PI/m_symmetry);
			return m_parent.update(this);
		}
		if (event == m_dEps)	{
			m_eps = m_dEps.getValue();
			return m_parent.update(this);
		}
		return super.update(event);
	}

	/**
	 * Transform the given point z from X-Y space into X1-X2 space, which is the natural 
	 * space for the minimal surface.
	 * @param z complex element of X-Y space
	 * @return z transformed into X1-X2 space.
	 */
	public PuComplex transform(PuComplex z)	{
		// u = 0 maps to the unit circle.
		return PuComplex.polarToRect(Math.exp(z.re), z.im);
	}
	//---------------------------------------------------------------------------------
	/**
	 * Weierstrass function f.
	 */
	public PuComplex f(PuComplex z)	{
		return PuComplex.ONE;
	}
	/**
	 * Gauss map.
	 */
	public PuComplex g(PuComplex z)	{
		// This is the header's g with t = m_eps. eps = 0 leaves only 1/z, and the bound of 0.5
		// never lets z^(n-1) outweigh 1/z.
		PuComplex gVal= PuComplex.blend(1-m_eps, PuComplex.inv(z), m_eps, PuComplex.pow(z, m_symmetry-1));
		return gVal;
	}
	/**
	 * Definitions of starting points of intervall integration for f.
	 */
	public PuComplex[] getFStart(int patchIndex)    {
		// Three starting points are filled, so m_vertDim must be at least 3; any later entries
		// stay null.
		PuComplex[] fStart= new PuComplex[m_vertDim];
		fStart[0]= new PuComplex(0,0);
		fStart[1]= new PuComplex(0,0);
		fStart[2]= new PuComplex(0,-2*Math.PI);
		return fStart;
	}
	/**
	 * Get reflection definitions for this specific minimal surface.
	 */
	public void getReflections()	{
		// Each pass adds two mirror copies, alternating sides 0 and 2, the same sides
		// getBndReflectType sets to 0.
		for (int i=0; i<m_symmetry; i++)	{
			reflectPart(2*i+1, 2*i, 0);
			reflectPart(2*i+2, 2*i+1, 2);
		}
	}
	/**
	 * Define the reflection cross of embedded minimal surface at the boundary.
	 * Assume view direction to negative third axis.
	 * @param bndReflectType type of each boundary line of the patch.
	 */
	public void getBndReflectType(PiVector partPath, int patchIndex, PiVector bndReflectType)	{
		// Only the single top-level patch is marked; other entries keep the caller's values.
		if ((partPath==null)&&(patchIndex==0))	{
			bndReflectType.m_data[0]= 0;
			bndReflectType.m_data[2]= 0;
		}
	}
	/**
	 * Define the number of parts making up the full minimal surface.
	 */
	public int getNumParts()	{
		// Each part spans pi/n of angle, so 2n parts cover one full turn.
		return 2*m_symmetry;
	}
}
