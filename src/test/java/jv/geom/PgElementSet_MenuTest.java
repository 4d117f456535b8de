package jv.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import org.junit.Test;

/** Choosing an item of the Method menu by its label runs that item's method. */
public class PgElementSet_MenuTest {
	/** Find the item with the given label in a menu and its sub menus. */
	private static MenuItem find(Menu menu, String label) {
		for (int i=0; i<menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (item instanceof Menu) {
				MenuItem sub = find((Menu)item, label);
				if (sub != null)
					return sub;
			} else if (label.equals(item.getLabel()))
				return item;
		}
		return null;
	}

	@Test
	public void triangulateItemTriangulates() {
		PgElementSet geom = new PgElementSet(3);
		geom.computePlane(4, 4, 0., 0., 1., 1.);
		assertEquals(9, geom.getNumElements());
		Menu menu = geom.fillMethodMenu(new Menu("Method"));
		// Label of PgElementSet_Menu.MTHD_TRIANGULATE.
		MenuItem item = find(menu, PsConfig.getMessage(21023));
		assertNotNull(item);
		for (ActionListener l : item.getActionListeners())
			l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
		assertEquals(18, geom.getNumElements());
	}

	/** Inverting the element marks marks the elements and keeps a vertex that no element uses. */
	@Test
	public void invertElementMarksKeepsVertices() {
		PgElementSet geom = new PgElementSet(3);
		geom.computePlane(3, 3, 0., 0., 1., 1.);
		geom.setNumVertices(10);
		Menu menu = geom.fillMethodMenu(new Menu("Method"));
		// Label of PgElementSet_Menu.MTHD_INVERT_ELEMENT_MARKS.
		MenuItem item = find(menu, PsConfig.getMessage(21045));
		assertNotNull(item);
		for (ActionListener l : item.getActionListeners())
			l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
		assertEquals(true, geom.getElement(0).hasTag(1));
		assertEquals(10, geom.getNumVertices());
	}

	/** Applying the modeling matrix turns the element normals with the vertices. */
	@Test
	public void applyModelingMatrixTurnsElementNormals() {
		PgElementSet geom = new PgElementSet(3);
		geom.computePlane(3, 3, 0., 0., 1., 1.);
		geom.makeElementNormals();
		geom.fixBoundaries();
		PgBndConstraint constraint = geom.getBoundaries()[0].getBndConstraint();
		constraint.m_start.set(0., 1., 0.);
		// Quarter turn about the x-axis: y goes to z and z goes to -y.
		PdMatrix turn = new PdMatrix(4);
		turn.setIdentity();
		turn.setEntry(1, 1, 0.);
		turn.setEntry(1, 2, -1.);
		turn.setEntry(2, 1, 1.);
		turn.setEntry(2, 2, 0.);
		geom.setModelMatrix(turn);
		Menu menu = geom.fillMethodMenu(new Menu("Method"));
		// Label of PgPointSet_Menu.MTHD_APPLY_MODELING_MATRIX.
		MenuItem item = find(menu, PsConfig.getMessage(21088));
		assertNotNull(item);
		for (ActionListener l : item.getActionListeners())
			l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
		assertEquals(1., geom.getVertex(2).getEntry(2), 1.e-9);
		assertEquals(-1., geom.getElementNormal(0).getEntry(1), 1.e-9);
		assertEquals(0., geom.getElementNormal(0).getEntry(2), 1.e-9);
		assertEquals(1., constraint.m_start.getEntry(2), 1.e-9);
	}

	/** A copy of an element set takes the direction vectors of its boundary constraints. */
	@Test
	public void copyTakesBoundaryConstraintDirections() {
		PgElementSet geom = new PgElementSet(3);
		geom.computePlane(3, 3, 0., 0., 1., 1.);
		geom.fixBoundaries();
		geom.getBoundaries()[0].getBndConstraint().m_startDir = new PdVector(1., 0., 0.);
		PgElementSet copy = new PgElementSet(3);
		copy.copy(geom);
		PdVector dir = copy.getBoundaries()[0].getBndConstraint().m_startDir;
		assertNotNull(dir);
		assertEquals(1., dir.getEntry(0), 0.);
	}

	/** The Show Bounding Box item of the Method menu shows the bounding box of the geometry. */
	@Test
	public void showBoundingBoxItemShowsBox() {
		PgElementSet geom = new PgElementSet(3);
		geom.computePlane(4, 4, 0., 0., 1., 1.);
		Menu menu = geom.fillMethodMenu(new Menu("Method"));
		// Label of PgGeometry_Menu.MTHD_SHOW_BNDBOX.
		CheckboxMenuItem item = (CheckboxMenuItem)find(menu, PsConfig.getMessage(21116));
		assertNotNull(item);
		for (ItemListener l : item.getItemListeners())
			l.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(), ItemEvent.SELECTED));
		assertTrue(geom.isShowingBndBox());
	}
}
