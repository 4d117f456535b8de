package jv.vecmath;

/**
 * PuProj is a static class with projections from spherical and hyperbolic ambient spaces
 * into Euclidean space. The last coordinate of a vector is the one that the projection
 * removes; the result is written into the first coordinates of the target vector, and its
 * last coordinate is set to zero. Source and target may be the same vector.
 */
public class PuProj {

	/**
	 * Stereographic projection of a point of the unit sphere from its north pole
	 * (0,..,0,1) onto the equator plane. The point is first scaled onto the unit sphere.
	 * @param vDst target vector of the same size as the source.
	 * @param vSrc point on a sphere around the origin.
	 */
	public static void stereographic(PdVector vDst, PdVector vSrc) {
		int n = vSrc.getSize()-1;
		double len = vSrc.length();
		double fac = 1./(len-vSrc.m_data[n]);
		for (int i=0; i<n; i++)
			vDst.m_data[i] = fac*vSrc.m_data[i];
		vDst.m_data[n] = 0.;
	}

	/**
	 * Project a point of the Lorentz model of hyperbolic space, whose last coordinate is the
	 * time-like one, to the Klein ball model: x_i/t.
	 * @param vDst target vector of the same size as the source.
	 * @param vSrc point of the hyperboloid.
	 */
	public static void lorentz2Klein(PdVector vDst, PdVector vSrc) {
		int n = vSrc.getSize()-1;
		double fac = 1./vSrc.m_data[n];
		for (int i=0; i<n; i++)
			vDst.m_data[i] = fac*vSrc.m_data[i];
		vDst.m_data[n] = 0.;
	}

	/**
	 * Project a point of the Lorentz model of hyperbolic space, whose last coordinate is the
	 * time-like one, to the Poincare ball model: x_i/(1+t).
	 * @param vDst target vector of the same size as the source.
	 * @param vSrc point of the hyperboloid.
	 */
	public static void lorentz2Poincare(PdVector vDst, PdVector vSrc) {
		int n = vSrc.getSize()-1;
		double fac = 1./(1.+vSrc.m_data[n]);
		for (int i=0; i<n; i++)
			vDst.m_data[i] = fac*vSrc.m_data[i];
		vDst.m_data[n] = 0.;
	}

	/**
	 * Project a point of the Lorentz model of hyperbolic space, whose last coordinate is the
	 * time-like one, to the upper half space model: with u = t - x_(n-1) the image is
	 * (x_0/u, .., x_(n-2)/u, 1/u).
	 * @param vDst target vector of the same size as the source.
	 * @param vSrc point of the hyperboloid.
	 */
	public static void lorentz2Uhm(PdVector vDst, PdVector vSrc) {
		int n = vSrc.getSize()-1;
		double fac = 1./(vSrc.m_data[n]-vSrc.m_data[n-1]);
		for (int i=0; i<n-1; i++)
			vDst.m_data[i] = fac*vSrc.m_data[i];
		vDst.m_data[n-1] = fac;
		vDst.m_data[n] = 0.;
	}
}
