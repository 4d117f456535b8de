/*
 * Builds surfaces by name and checks their grids, or the panels of their descriptors. The grid
 * helper computes a surface and copies its vertices, so that two grids computed one after the
 * other can be compared point by point. The panel tests walk the parent chain of AWT components to
 * find where an inspector sits, and fire a text field's listeners to enter a value.
 */
package vgp.surface.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsPanel;
import jv.vecmath.PdVector;
import org.junit.Test;

import vgp.curve.common.PjCurve;

/** The grid of a surface, and the panels that show the parameters of its descriptor. */
public class PgSurfaceTest {

	private static PdVector[] grid(PgSurface surface) {
		// A failed computation fails the test before any vertex is read.
		assertTrue(surface.computeSurface());
		// Only the first getNumVertices entries are taken, so the length equals the vertex count.
		return PdVector.copyNew(surface.getVertices(), surface.getNumVertices());
	}

	private static void assertSameGrid(PdVector[] a, PdVector[] b) {
		// Same length, and the vertices match pairwise by index with distance at most 1e-12.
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
		// 33 * 17 = 561 vertices.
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
		// The first vertex lies at distance 4 from the origin, so the grid follows the new radius.
		assertEquals(4., calc[0].length(), 1.E-12);
	}

	/** At the upper bound 1 of Alpha the Breather surface has finite vertices. */
	@Test
	public void breatherAtAlphaOneIsFinite() {
		PgSurface surface = new PgSurface(3);
		assertTrue(surface.setSurfaceName("Breather", PgSurface.BASE_SURFACE_NAME));
		PgSurface_Breather breather = (PgSurface_Breather)surface.getDescr();
		// Alpha is set to its upper bound 1.
		breather.m_val.setValue(1.);
		breather.update(breather.m_val);
		for (PdVector v : grid(surface))
			for (int k=0; k<3; k++)
				assertFalse(Double.isNaN(v.m_data[k]) || Double.isInfinite(v.m_data[k]));
	}

	private static boolean isInside(Component c, Container parent) {
		// Walks up from c itself, so a component counts as inside itself.
		for (; c != null; c = c.getParent())
			if (c == parent)
				return true;
		return false;
	}
	private static TextField textField(Container c) {
		// Depth first: the first TextField found in component order is returned, searching nested
		// containers before later siblings.
		for (Component comp : c.getComponents()) {
			if (comp instanceof TextField)
				return (TextField)comp;
			// A matching subcontainer is searched twice, once to test and once to return the
			// field.
			if (comp instanceof Container && textField((Container)comp) != null)
				return textField((Container)comp);
		}
		return null;
	}

	/** The configuration panel of the surface shows the radius beside the project panel, and a radius typed there reaches the surface. */
	@Test
	public void configurationPanelBesideProjectPanel() {
		PjCurve project = new PjCurve();
		assertTrue(project.setSurfaceName("Sphere"));
		PsPanel info = project.getInfoPanel();
		PgSurface surface = (PgSurface)project.getGeometry();
		// Creates the configuration panel of the surface if it does not exist yet.
		PsPanel config = surface.assureInspector(PsPanel.CONFIG, PsPanel.CONFIG_EXT);
		PgSurface_Sphere sphere = (PgSurface_Sphere)surface.getDescr();
		// The same radius parameter has one inspector inside the project's Info panel and another
		// inside the configuration panel.
		assertTrue(isInside(sphere.m_radius.getInspector(PsPanel.INFO), info));
		assertTrue(isInside(sphere.m_radius.getInspector(PsPanel.CONFIG), config));

		TextField text = textField(sphere.m_radius.getInspector(PsPanel.CONFIG));
		text.setText("2");
		// Calling the listeners directly stands for pressing Enter in the field.
		for (ActionListener l : text.getActionListeners())
			l.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "2"));
		PdVector[] box = surface.getBounds();
		// Bounds in z from -2 to 2 show that the typed radius 2 reached the computed sphere.
		assertEquals(-2., box[0].m_data[2], 1.E-12);
		assertEquals(2., box[1].m_data[2], 1.E-12);
	}
}
