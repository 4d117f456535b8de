package vgp.surface.common;

import jv.function.PuFunction;
import jv.number.PuDouble;

/**
 * Class PgSurface_HyperbolicHelicoid.
 */

public class PgSurface_HyperbolicHelicoid extends PgSurfaceDescr {

	private double				m_defTorsion= 4.;
	protected PuDouble          m_torsion;      // torsion parameter t. 


	/**
	 * Construct default Surface.
	 */

	public PgSurface_HyperbolicHelicoid() {
		setName("HyperbolicHelicoid");
		m_defaultAmbientSpace = 8;
		m_defaultAmbientProj = 1;
		m_torsion= new PuDouble("Torsion", this);
		m_function= new PuFunction(2, 4);
		if (getClass() == PgSurface_HyperbolicHelicoid.class) init();
	}


	/**
	 * Initialize the Definition with default values.   
	 */

	public void init() {
		super.init();
		// The domain is u in [-2.5,2.5] and v in [-4,4]. With the default torsion 4, t*u sweeps
		// [-10,10], which is why u gets 65 points.
		setSize( -0.4*6.25, -4., 0.4*6.25, 4.);
		setDiscr( 65, 17);

		m_torsion.setDefBounds(0.,4.*m_defTorsion,0.1,1.);
		m_torsion.setDefValue(m_defTorsion);
		m_torsion.init();
		addParameter(m_torsion);

		m_function.setName("Coordinate Functions");
		// Every point satisfies x3^2-x0^2-x1^2-x2^2=1. This holds for any t, since t enters only
		// through the angle.
		m_function.setExpression(0, "sinh(v)*cos(t*u)");
		m_function.setExpression(1, "sinh(v)*sin(t*u)");
		m_function.setExpression(2, "cosh(v)*sinh(u)");
		m_function.setExpression(3, "cosh(u)*cosh(v)");

		m_function.addParameter("t", m_torsion.getValue());
		setFunction(m_function);

		// Set flag to pass the expressions to the parent
		// for evaluation.
		useFunctionExpression(true);
	}

	/**
	 * Which parameters to be affected if parameter event occurs.
	 */
	public boolean update(Object event) {
		// The torsion is written into m_function before the parent update, so the expressions see
		// the new t.
		if (event == m_torsion) {
			m_function.setParameter("t", m_torsion.getValue());
			return super.update(null);
		}
		return super.update(event);
	}

}
