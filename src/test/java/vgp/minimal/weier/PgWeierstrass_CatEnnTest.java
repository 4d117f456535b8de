package vgp.minimal.weier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import org.junit.Test;

/** Without morphing, the catenoid - Enneper surface of the project is a catenoid around a vertical axis. */
public class PgWeierstrass_CatEnnTest {

	@Test
	public void morphingZeroGivesCatenoid() {
		PjWeierstrass project = new PjWeierstrass();
		assertTrue(project.setSurfaceName("CatEnn"));
		PgWeierstrass_CatEnn descr = (PgWeierstrass_CatEnn)project.getDescr();
		descr.m_dEps.setValue(0.);
		descr.update(descr.m_dEps);
		PgElementSet geom = (PgElementSet)project.getGeometry();
		int nov = geom.getNumVertices();
		assertTrue(nov > 0);

		// The integration starts at the origin, so the axis is found from the bounding box and
		// the waist from the smallest distance to the axis.
		double[] min = {Double.MAX_VALUE, Double.MAX_VALUE};
		double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int i=0; i<nov; i++) {
			PdVector v = geom.getVertex(i);
			for (int k=0; k<2; k++) {
				min[k] = Math.min(min[k], v.m_data[k]);
				max[k] = Math.max(max[k], v.m_data[k]);
			}
		}
		double x0 = 0.5*(min[0]+max[0]);
		double y0 = 0.5*(min[1]+max[1]);
		double c = Double.MAX_VALUE;
		double z0 = 0.;
		for (int i=0; i<nov; i++) {
			PdVector v = geom.getVertex(i);
			double r = Math.hypot(v.m_data[0]-x0, v.m_data[1]-y0);
			if (r < c) {
				c = r;
				z0 = v.m_data[2];
			}
		}
		// Data f=1, g=1/z give the catenoid of waist radius 1.
		assertEquals(1., c, 1.E-6);
		for (int i=0; i<nov; i++) {
			PdVector v = geom.getVertex(i);
			double r2 = (v.m_data[0]-x0)*(v.m_data[0]-x0)+(v.m_data[1]-y0)*(v.m_data[1]-y0);
			double ch = c*Math.cosh((v.m_data[2]-z0)/c);
			assertEquals(ch*ch, r2, 1.E-6*ch*ch);
		}
	}
}
