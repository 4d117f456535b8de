package jv.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsConfig;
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
}
