package vgp.surface.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jv.vecmath.PdVector;
import org.junit.Test;

/** The grid of a surface is the same whether computed by calc_f or by the function expression. */
public class PgSurfaceTest {

	private static PdVector[] grid(PgSurface surface) {
		assertTrue(surface.computeSurface());
		return PdVector.copyNew(surface.getVertices(), surface.getNumVertices());
	}

	private static void assertSameGrid(PdVector[] a, PdVector[] b) {
		assertEquals(a.length, b.length);
		for (int i=0; i<a.length; i++)
			assertEquals(0., a[i].dist(b[i]), 1.E-12);
	}

	@Test
	public void expressionAndCalcGiveSameGrid() {
		PgSurface surface = new PgSurface(3);
		assertTrue(surface.setSurfaceName("Torus", PgSurface.BASE_SURFACE_NAME));
		PgSurface_Torus torus = (PgSurface_Torus)surface.getDescr();
		PdVector[] calc = grid(surface);
		assertEquals(33*17, calc.length);
		torus.useFunctionExpression(true);
		assertSameGrid(calc, grid(surface));

		// A changed parameter reaches the expression too.
		torus.m_radius.setValue(3.);
		torus.update(torus.m_radius);
		PdVector[] expr = grid(surface);
		torus.useFunctionExpression(false);
		calc = grid(surface);
		assertSameGrid(calc, expr);
		assertEquals(4., calc[0].length(), 1.E-12);
	}
}
