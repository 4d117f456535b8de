package vgp.curve.common;

import jv.vecmath.PdMatrix;

/** The geodesic equation of the surface, using its Christoffel symbols.
**********************************************************************************/

public class PnGeodesicOde extends PnSurfaceOde {

/**
 * Null constructor
 */
public PnGeodesicOde() {
	super();
	if(getClass() == PnGeodesicOde.class)
		init();
}

public void init() {
	super.init();
	setOrder(4);
}

/**
 * Diffential equation.
 * @param x        base parameter for differential equation
 * @param y        vector of the current values
 * @param dy       returned derivatives with respect to base parameter
 */
public void diffEquation(double x, double[] y, double[] dy) {
	PdMatrix[] christ = m_surface.christoffel(y[0], y[1]);
	// Without Christoffel symbols all derivatives are zero, so the curve stays where it is.
	if( christ == null) {
		dy[3] = 0;
		dy[2] = 0;
		dy[1] = 0;
		dy[0] = 0;
		return;
	}
	
	dy[0] = y[2];
	dy[1] = y[3];
	// The geodesic equation is u''ᵏ = -Γᵏᵢⱼ u'ⁱ u'ʲ; the mixed term is counted twice from [0][1],
	// so symmetric symbols are assumed.
	dy[2] = -(christ[0].m_data[0][0]*y[2]*y[2]
				+ 2*christ[0].m_data[0][1]*y[2]*y[3]
				+ christ[0].m_data[1][1]*y[3]*y[3]);
	dy[3] = -(christ[1].m_data[0][0]*y[2]*y[2]
				+ 2*christ[1].m_data[0][1]*y[2]*y[3]
				+ christ[1].m_data[1][1]*y[3]*y[3]);

}

}
