package jv.geom;

import static org.junit.Assert.assertEquals;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;
import org.junit.Test;

/** The triangulation and edge marking items of the Method menu of a polygon. */
public class PgPolygon_MenuTest {
	/** Choose the item with the given label in a menu or its sub menus. */
	private static void choose(Menu menu, String label) {
		for (int i=0; i<menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (item instanceof Menu)
				choose((Menu)item, label);
			else if (label.equals(item.getLabel()))
				for (ActionListener l : item.getActionListeners())
					l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
		}
	}
	private static int numMarkedEdges(PgPolygon poly) {
		int num = 0;
		for (int i=0; i<poly.getNumEdges(); i++)
			if (poly.getEdges()[i].hasTag(1))
				num++;
		return num;
	}

	@Test
	public void markUnmarkAndInvertEdges() {
		PgPolygon poly = new PgPolygon(3);
		poly.computeCircle(12, 1.);
		Menu menu = poly.fillMethodMenu(new Menu("Method"));
		// Labels of PgPolygon_Menu.MTHD_MARK_ALL_EDGES, MTHD_UNMARK_ALL_EDGES, MTHD_INVERT_EDGE_MARKS.
		choose(menu, PsConfig.getMessage(21215));
		assertEquals(12, numMarkedEdges(poly));
		choose(menu, PsConfig.getMessage(21216));
		assertEquals(0, numMarkedEdges(poly));
		poly.getEdges()[3].setTag(1);
		choose(menu, PsConfig.getMessage(21217));
		assertEquals(11, numMarkedEdges(poly));
		assertEquals(false, poly.getEdges()[3].hasTag(1));
	}

	/** Triangulate shows an element set of the closed polygon, with its edges counted. */
	@Test
	public void triangulateMakesElementSetWithEdges() {
		PgPolygon poly = new PgPolygon(3);
		poly.setNumVertices(4);
		poly.setVertex(0, new PdVector(0., 0., 0.));
		poly.setVertex(1, new PdVector(2., 0., 0.));
		poly.setVertex(2, new PdVector(2., 1., 0.));
		poly.setVertex(3, new PdVector(0., 1., 0.));
		poly.setClosed(true);
		PvDisplay disp = new PvDisplay();
		disp.addGeometry(poly);
		// Label of PgPolygon_Menu.MTHD_TRIANGULATE.
		choose(poly.fillMethodMenu(new Menu("Method")), PsConfig.getMessage(21023));
		PgElementSet set = (PgElementSet)disp.getSelectedGeometry();
		assertEquals(2, set.getNumElements());
		assertEquals(5, set.getNumEdges());
	}

	/** Make Vertex Normals on a line with a doubled point inside a straight stretch before a turn. */
	@Test
	public void makeVertexNormalsOverDoubledPoint() {
		PgPolygon poly = new PgPolygon(3);
		poly.setNumVertices(5);
		poly.setVertex(0, new PdVector(0., 0., 0.));
		poly.setVertex(1, new PdVector(1., 0., 0.));
		poly.setVertex(2, new PdVector(1., 0., 0.));
		poly.setVertex(3, new PdVector(2., 0., 0.));
		poly.setVertex(4, new PdVector(2., 1., 0.));
		// Label of PgPolygon_Menu.MTHD_MAKE_VERTEX_NORMALS.
		choose(poly.fillMethodMenu(new Menu("Method")), PsConfig.getMessage(21004));
		assertEquals(true, poly.isShowingVertexNormals());
		for (int i=0; i<3; i++)
			assertEquals(1., poly.getVertexNormal(i).getEntry(1), 1.E-10);
	}
}
