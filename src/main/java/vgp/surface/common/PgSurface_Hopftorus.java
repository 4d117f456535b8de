package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;

/**  Class PgSurface_Hopftorus.

 */

public class PgSurface_Hopftorus extends PgSurfaceDescr {

	private double 				m_defLeaf= 0.45;
	protected PuDouble          m_leaf;			// Leaf

	/**
	 *  Construct default Surface.
	 */

	public PgSurface_Hopftorus() {
		setName("Hopftorus");
		// These two defaults refer to the parent's ambient settings and are left as given.
		m_defaultAmbientSpace = 7;
		m_defaultAmbientProj = 1;
		m_leaf= new PuDouble("Leaf", this);
		// The function has four coordinates because the surface lives in 4-space.
		m_function= new PuFunction(2, 4);
		if (getClass() == PgSurface_Hopftorus.class) init();
	}


	/**
	 * Initialize with default values.   
	 */

	public void init() {
		super.init();
		setSize( 0., 0., 2.*Math.PI, 2.*Math.PI);
		setDiscr( 17, 17);

		m_leaf.setDefBounds(0.,Math.PI/2,0.02,0.1);
		m_leaf.setDefValue(m_defLeaf);
		m_leaf.init();
		addParameter(m_leaf);

		m_function.setName("Coordinate Functions");
		// Since cos(l)^2+sin(l)^2=1, every point lies on the unit 3-sphere. l controls which torus
		// on it is drawn.
		m_function.setExpression(0, "cos(l)*cos(u+v)");
		m_function.setExpression(1, "cos(l)*sin(u+v)");
		m_function.setExpression(2, "sin(l)*sin(v)");
		m_function.setExpression(3, "sin(l)*cos(v)");

		m_function.addParameter("l", m_leaf.getValue());
		setFunction(m_function);

		// Set flag to pass the expressions to the parent
		// for evaluation.
		useFunctionExpression(true);
	}

	/**
	 * Which parameters to be affected if parameter event occurs.
	 */
	public boolean update(Object event) {
		// The new leaf value is written into m_function before the parent update, so the next
		// evaluation uses it.
		if (event == m_leaf) {
			m_function.setParameter("l", m_leaf.getValue());
			return super.update(null);
		}
		return super.update(event);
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
	 * Decide whether the given surface is periodic in V, i.e
	 * vMax-vMin=2Pi is a full period.  
	 * This function is needed for coordinate transformation between the 
	 * domain of the surface in R^2 and the values on the surface in R^3. 
	 */
	public boolean isVPeriodic() {
		if (getVMax() - getVMin() >= 2*Math.PI)	return true;
		else											return false;
	}

}
