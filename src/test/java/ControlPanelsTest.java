import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import jv.geom.PgElementSet;
import jv.number.PuDouble_IP;
import jv.object.PsConfig;
import jv.objectGui.PsToolbarItem;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.rsrc.PsLicense_IP;
import jv.thirdParty.ruler.PgAxes_CP;
import jv.thirdParty.ruler.PgRuler;
import jv.thirdParty.ruler.PgRuler_CP;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvLight;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** Panels of the control window and the File > New and Help > License items. */
public class ControlPanelsTest {
	private static PvViewer m_viewer;
	private static PvDisplay m_disp;

	@BeforeClass
	public static void startViewer() throws Exception {
		m_viewer = ViewerStart.start();
		// javaview's start thread holds the frame while it sets up the scene.
		synchronized (PsConfig.getFrame()) {
			m_disp = (PvDisplay)m_viewer.getDisplay();
		}
		settle();
	}

	/** Components of the given class inside a container, in layout order. */
	private static <T extends Component> List<T> find(Container c, Class<T> cl) {
		List<T> list = new ArrayList<T>();
		for (Component comp : c.getComponents()) {
			if (cl.isInstance(comp))
				list.add(cl.cast(comp));
			if (comp instanceof Container)
				list.addAll(find((Container)comp, cl));
		}
		return list;
	}
	/** The checkbox or button with the given label inside a container. */
	private static <T extends Component> T find(Container c, Class<T> cl, String label) {
		for (T comp : find(c, cl))
			if (label.equals(comp instanceof Button ? ((Button)comp).getLabel() : ((Checkbox)comp).getLabel()))
				return comp;
		throw new AssertionError("missing "+label);
	}
	/** Press a button as AWT does, on the event thread. */
	private static void press(Button b) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : b.getActionListeners())
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
		});
	}
	/** The menu item with the given label in a menu or its submenus, or null. */
	private static MenuItem find(Menu menu, String label) {
		for (int i=0; i<menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			MenuItem found = item instanceof Menu ? find((Menu)item, label) : label.equals(item.getLabel()) ? item : null;
			if (found != null)
				return found;
		}
		return null;
	}
	/** Choose the item with the given label in the menu bar of a frame, as AWT does. */
	private static void choose(Frame frame, String label) throws Exception {
		MenuItem item = null;
		for (int i=0; item == null && i<frame.getMenuBar().getMenuCount(); i++)
			item = find(frame.getMenuBar().getMenu(i), label);
		MenuItem chosen = item;
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : chosen.getActionListeners())
				l.actionPerformed(new ActionEvent(chosen, ActionEvent.ACTION_PERFORMED, chosen.getActionCommand()));
		});
		settle();
	}
	/** Click a checkbox as AWT does, on the event thread. */
	private static void click(Checkbox cb) throws Exception {
		EventQueue.invokeAndWait(() -> {
			cb.setState(!cb.getState());
			for (ItemListener l : cb.getItemListeners())
				l.itemStateChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb.getLabel(),
					cb.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}
	/** Open a modal dialog of the viewer and wait until a dialog of the given class shows. */
	private static <T extends Dialog> T openDialog(int id, Class<T> cl) throws Exception {
		EventQueue.invokeLater(() -> m_viewer.showDialog(id));
		for (int i=0; i<100; i++) {
			for (Window w : Window.getWindows())
				if (cl.isInstance(w) && w.isShowing()) {
					settle();
					return cl.cast(w);
				}
			Thread.sleep(50);
		}
		throw new AssertionError("dialog "+id+" not shown");
	}
	/** Wait until all events so far are handled, including those after a modal dialog closed. */
	private static void settle() throws Exception {
		Thread.sleep(200);
		EventQueue.invokeAndWait(() -> { });
	}

	/** File > New > Geometry adds a geometry of each listed type to the display and selects it. */
	@Test
	public void newGeometryAddsEachType() throws Exception {
		String[] entry = {PsConfig.getMessage(15045), PsConfig.getMessage(15047),
			PsConfig.getMessage(15048), PsConfig.getMessage(15049), "Classic Surface"};
		String[] cl = {"jv.geom.PgPointSet", "jv.geom.PgPolygon", "jv.geom.PgPolygonSet",
			"jv.geom.PgElementSet", "vgp.surface.common.PgSurface"};
		for (int i=0; i<entry.length; i++) {
			Dialog dialog = openDialog(39, Dialog.class);
			String name = entry[i];
			EventQueue.invokeAndWait(() -> {
				find(dialog, TextField.class).get(0).setText(name);
				find(dialog, Checkbox.class, PsConfig.getMessage(24384)).setState(true);	// keep the scene
			});
			press(find(dialog, Button.class, PsConfig.getMessage(24137)));
			settle();
			PgGeometryIf geom = m_disp.getSelectedGeometry();
			assertEquals(cl[i], geom.getClass().getName());
			assertTrue(m_disp.containsGeometry(geom));
		}
		assertTrue("Snail kept", m_disp.getGeometries().length > entry.length);
	}

	/** File > New > Display opens a display with the settings and geometries of the current one. */
	@Test
	public void newDisplayCopiesCurrent() throws Exception {
		m_disp.setBackgroundColor(Color.yellow);
		m_viewer.newDisplay();
		PvDisplayIf disp = m_viewer.getDisplay();
		m_viewer.selectDisplay(m_disp);
		assertNotSame(m_disp, disp);
		assertEquals(Color.yellow, ((PvDisplay)disp).getBackgroundColor());
		assertTrue(disp.containsGeometry(m_disp.getGeometries()[0]));
	}

	/** A switch of the display panel changes the display. */
	@Test
	public void displayPanelSwitchesBoundingBox() throws Exception {
		Container panel = m_viewer.getPanel(22);
		boolean shown = m_disp.isShowingBndBox();
		click(find(panel, Checkbox.class, PsConfig.getMessage(24272)));
		assertFalse(shown == m_disp.isShowingBndBox());
	}

	/** The control window, closed by File > Close, shows a panel again after Help > Language. */
	@Test
	public void controlShowsPanelAfterLanguageWhileClosed() throws Exception {
		EventQueue.invokeAndWait(() -> m_viewer.showDialog(34));
		settle();
		Frame control = null;
		for (Window w : Window.getWindows())
			if (w.getClass().getName().equals("jv.viewer.PvControl") && w.isShowing())
				control = (Frame)w;
		choose(control, PsConfig.getMessage(21103));
		choose(m_viewer.getFrame(), PsConfig.getMessage(21171));
		EventQueue.invokeAndWait(() -> m_viewer.showDialog(34));
		settle();
		int numPanels = ((Container)control.getComponent(0)).getComponentCount();
		choose(control, PsConfig.getMessage(21103));
		assertTrue(numPanels > 0);
	}

	/** Fit of the camera panel centres the geometry, moved out of view, and frames it by its size. */
	@Test
	public void cameraFitFramesGeometry() throws Exception {
		PgElementSet geom = new PgElementSet(3);
		geom.computeSnail(20, 15, 2.0);
		geom.translate(new PdVector(100., 50., 0.));
		m_disp.removeGeometries();
		m_disp.addGeometry(geom);
		press(find(m_viewer.getPanel(21), Button.class, PsConfig.getMessage(24236)));
		PdVector[] box = geom.getBounds();
		PdVector center = PdVector.blendNew(0.5, box[0], 0.5, box[1]);
		assertEquals(0., PdVector.dist(center, m_disp.getCamera().getInterest()), 1.e-8);

		// The fit frames the box: ten times the size, ten times the distance.
		double dist = m_disp.getCamera().getDist();
		geom.scale(10.);
		geom.update(geom);
		press(find(m_viewer.getPanel(21), Button.class, PsConfig.getMessage(24236)));
		assertEquals(10.*dist, m_disp.getCamera().getDist(), 1.e-6*dist);
	}

	/** The light panel adds red, green and blue lights and resets all lights. */
	@Test
	public void lightPanelAddsAndResetsLights() throws Exception {
		Container panel = m_viewer.getPanel(19);
		press(find(panel, Button.class, PsConfig.getMessage(24308)));
		assertEquals(1, m_disp.getLightingModel());
		PvLightIf[] light = m_disp.getLights();
		assertEquals(3, light.length);
		List<Color> colors = new ArrayList<Color>();
		for (PvLightIf l : light)
			colors.add(((PvLight)l).getColor());
		assertTrue(colors.contains(Color.red) && colors.contains(Color.green) && colors.contains(Color.blue));

		press(find(panel, Button.class, PsConfig.getMessage(24237)));
		for (PvLightIf l : m_disp.getLights())
			assertFalse(colors.contains(((PvLight)l).getColor()));
	}

	/**
	 * The axes panel holds a control panel for each of the three rulers, whole beside the panels of
	 * the single axes.
	 */
	@Test
	public void axesPanelHoldsThreeRulerPanels() throws Exception {
		PgAxes_CP panel = (PgAxes_CP)m_viewer.getPanel(20);
		List<PgRuler_CP> rulerPanels = find(panel, PgRuler_CP.class);
		assertEquals(3, rulerPanels.size());
		for (int i=0; i<3; i++) {
			PgRuler ruler = (PgRuler)rulerPanels.get(i).getFather();
			assertSame(m_disp.getAxes().getAxes()[i], ruler);
			PgRuler_CP single = (PgRuler_CP)m_viewer.getPanel(23+i);
			assertSame(ruler, single.getFather());
			assertEquals(find(single, PuDouble_IP.class).size(), find(rulerPanels.get(i), PuDouble_IP.class).size());
			click(find(rulerPanels.get(i), Checkbox.class, PsConfig.getMessage(true, 24000, "Show Ruler")));
			assertFalse(ruler.isVisible());
		}
	}

	/** With auto bounds switched off in the axes panel, a bound typed there reaches the ruler. */
	@Test
	public void axesPanelBoundReachesRuler() throws Exception {
		PgAxes_CP panel = (PgAxes_CP)m_viewer.getPanel(20);
		click(find(panel, Checkbox.class, PsConfig.getMessage(24409)));
		assertFalse(m_disp.getAxes().isEnabledAutoBounds());
		// The tab of all axes comes first, with x-Min and x-Max at its top.
		TextField xMax = find(find(panel, PuDouble_IP.class).get(1), TextField.class).get(0);
		EventQueue.invokeAndWait(() -> {
			xMax.setText("5");
			for (ActionListener l : xMax.getActionListeners())
				l.actionPerformed(new ActionEvent(xMax, ActionEvent.ACTION_PERFORMED, "5"));
		});
		settle();
		assertEquals(5., m_disp.getAxes().getAxes()[0].getMaxParameter(), 1.e-12);
	}

	/**
	 * Run in the configuration dialog of a slider gives the event thread back at once, and a run
	 * that stops at a steps field typed wrong gives OK back.
	 */
	@Test
	public void sliderDialogRunKeepsDialogUsable() throws Exception {
		PuDouble_IP slider = find(m_viewer.getPanel(20), PuDouble_IP.class).get(0);
		PsToolbarItem item = find(slider, PsToolbarItem.class).get(0);
		EventQueue.invokeLater(() -> slider.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
		Dialog dialog = null;
		for (int i=0; i<100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getClass().getName().equals("jv.number.PuDouble_CP"))
					dialog = (Dialog)w;
		}
		assertNotNull(dialog);
		settle();
		Dialog cp = dialog;
		try {
			EventQueue.invokeAndWait(() -> {
				find(cp, Checkbox.class, "PPM").setState(true);
				find(cp, TextField.class).get(8).setText("x");	// number of steps
			});
			long start = System.currentTimeMillis();
			press(find(cp, Button.class, PsConfig.getMessage(24329)));
			assertTrue("event thread free", System.currentTimeMillis()-start < 2000);
			Button ok = find(cp, Button.class, PsConfig.getMessage(24137));
			for (int i=0; i<100 && !ok.isEnabled(); i++)
				Thread.sleep(100);
			assertTrue(ok.isEnabled());
		} finally {
			EventQueue.invokeAndWait(() -> cp.dispose());
			settle();
		}
	}

	/** Help > License shows the licence panel of the unlicensed viewer. */
	@Test
	public void licensePanelShowsEvaluation() throws Exception {
		PsLicense_IP dialog = openDialog(29, PsLicense_IP.class);
		boolean evaluation = false;
		for (TextField t : find(dialog, TextField.class))
			evaluation |= "evaluation".equals(t.getText());
		press(find(dialog, Button.class, PsConfig.getMessage(24137)));
		assertTrue(evaluation);
	}
}
