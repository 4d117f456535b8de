package vgp.curve.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jv.geom.PgPolygon;
import jv.vecmath.PdVector;
import org.junit.Test;

import vgp.surface.common.PgSurfaceDescr;
import vgp.surface.common.PgSurface_Sphere;

/** Curves on surfaces solved by the surface ODEs have their defining property. */
public class PnSurfaceOdeTest {

	/** A geodesic of the unit sphere stays in the plane of its great circle. */
	@Test
	public void geodesicOnSphereIsGreatCircle() {
		PgSurface_Sphere sphere = new PgSurface_Sphere();
		PnGeodesicOde ode = new PnGeodesicOde();
		ode.setSurface(sphere);
		double u = 0.3, v = 0.2, a = 0.5;
		double[] y = {u, v, Math.cos(a), Math.sin(a)};
		ode.setInitialData(0., y, 0.02, 3.);
		PgPolygon curve = new PgPolygon(3);
		assertTrue(ode.solve(curve));
		assertEquals(151, curve.getNumVertices());
		// Plane of the great circle through the start point in the start direction.
		PdVector p0 = new PdVector(3);
		sphere.f(p0, u, v);
		PdVector t0 = PdVector.blendNew(Math.cos(a), sphere.fu(u, v), Math.sin(a), sphere.fv(u, v));
		PdVector n = PdVector.crossNew(p0, t0);
		n.normalize();
		PdVector[] p = curve.getVertices();
		for (int k=0; k<curve.getNumVertices(); k++) {
			assertEquals(1., p[k].length(), 1.E-9);
			assertEquals(0., n.dot(p[k]), 1.E-6);
		}
		// The curve covers an arc, not a point.
		assertTrue(p[0].dist(p[150]) > 1.);
	}

	/** Unit normal of the hyperbolic paraboloid (u-v, u+v, uv) at the point p. */
	private static PdVector normalAt(PgSurfaceDescr descr, PdVector p) {
		return descr.normal((p.m_data[0]+p.m_data[1])/2., (p.m_data[1]-p.m_data[0])/2.);
	}

	/** Compute a curve of the given type with PjCurve on the hyperbolic paraboloid. */
	private static PgPolygon curve(PjCurve pj, int type) {
		pj.selectCurve(type);
		pj.calculateCurve();
		assertTrue(pj.m_curve.getNumVertices() > 20);
		return pj.m_curve;
	}

	/** Geodesics, shadow lines, asymptotic lines and lines of curvature computed by PjCurve. */
	@Test
	public void curvesOfPjCurveHaveTheirProperty() {
		PjCurve pj = new PjCurve();
		assertTrue(pj.setSurfaceName("HyperbolicParaboloid"));
		PgSurfaceDescr descr = pj.m_geom.getDescr();

		// Geodesic: constant speed and acceleration normal to the surface.
		PgPolygon c = curve(pj, PjCurve.GEODESIC);
		PdVector[] p = c.getVertices();
		for (int k=1; k<c.getNumVertices()-1; k++) {
			PdVector acc = PdVector.addNew(p[k+1], p[k-1]);
			acc.add(-2., p[k]);
			PdVector nor = normalAt(descr, p[k]);
			acc.add(-acc.dot(nor), nor);
			assertEquals(0., acc.length()/p[k].sqrDist(p[k+1]), 1.E-3);
			assertEquals(p[k].dist(p[k-1]), p[k].dist(p[k+1]), 1.E-5);
		}

		// Shadow line: the normal keeps its angle to the light along the z-axis.
		c = curve(pj, PjCurve.SHADOW);
		p = c.getVertices();
		double nz = normalAt(descr, p[0]).m_data[2];
		for (int k=1; k<c.getNumVertices(); k++)
			assertEquals(nz, normalAt(descr, p[k]).m_data[2], 1.E-6);
		assertTrue(p[0].dist(p[c.getNumVertices()-1]) > 0.1);

		// Asymptotic line: no normal curvature.
		c = curve(pj, PjCurve.ASYMPTOTIC);
		p = c.getVertices();
		for (int k=1; k<c.getNumVertices()-1; k++) {
			PdVector acc = PdVector.addNew(p[k+1], p[k-1]);
			acc.add(-2., p[k]);
			assertEquals(0., acc.dot(normalAt(descr, p[k]))/p[k].sqrDist(p[k+1]), 1.E-3);
		}

		// Line of curvature: the normal turns in the direction of the curve (Rodrigues).
		c = curve(pj, PjCurve.PRINCIPAL_CURVATURE);
		p = c.getVertices();
		for (int k=1; k<c.getNumVertices()-1; k++) {
			PdVector dp = PdVector.subNew(p[k+1], p[k-1]);
			PdVector dn = PdVector.subNew(normalAt(descr, p[k+1]), normalAt(descr, p[k-1]));
			assertEquals(0., PdVector.crossNew(dp, dn).length()/(dp.length()*dn.length()), 1.E-3);
		}
	}
}
