/*
 * Plays three numbered triangle files, scaled 1, 2 and 0.5, as the key frames of one viewer and
 * checks interpolation, stepping through the animation panel, one-way playing and the loader. All
 * tests share the viewer, its geometry and its animation through static fields, so a test that
 * changes the interpolation type or repeat mode sets it back at its end. The x coordinate of
 * vertex 0 equals the scale of the triangle shown, which is how each test tells which key or blend
 * is on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgPointSet;
import jv.loader.PgLoader;
import jv.object.PsConfig;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** Numbered model files played as key frames: javaview model=dir/name.*.jvx and the animation panel. */
public class AnimationTest {
	/**
	 * Directory that startViewer fills with the tri.1 to tri.3 and pad.001 to pad.003 files.
	 */
	private static File m_dir;
	private static PvViewer m_viewer;
	private static PgPointSet m_geom;
	private static PsAnimation m_anim;

	/** Write a triangle with corners s*e_i as a JVX file. */
	static void writeTriangle(File file, double s) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			// The scale is appended by string concatenation, so 2.0 is written as "2.0 0 0":
			// vertex 0 carries s in x, vertex 1 in y and vertex 2 in z.
			w.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"
				+"<jvx-model><geometries><geometry name=\"Triangle\">"
				+"<pointSet dim=\"3\"><points num=\"3\"><p>"+s+" 0 0</p><p>0 "+s+" 0</p><p>0 0 "+s+"</p></points></pointSet>"
				+"<faceSet><faces num=\"1\"><f>0 1 2</f></faces></faceSet>"
				+"</geometry></geometries></jvx-model>\n");
		}
	}

	@BeforeClass
	public static void startViewer() throws Exception {
		m_dir = Files.createTempDirectory("anim").toFile();
		double[] scale = {1., 2., 0.5};
		for (int i=0; i<3; i++) {
			writeTriangle(new File(m_dir, "tri."+(i+1)+".jvx"), scale[i]);
			// The same triangles under three-digit numbers, which only the readAnimation test
			// reads.
			writeTriangle(new File(m_dir, "pad.00"+(i+1)+".jvx"), scale[i]);
		}
		m_viewer = ViewerStart.start("model="+m_dir+"/tri.*.jvx", "Animation.firstKey=1", "Animation.lastKey=3");
		m_geom = ViewerStart.geometry(m_viewer);
		// The father of the loaded geometry is its key frame, and the tests drive that key frame's
		// animation.
		m_anim = ((PsKeyframe)m_geom.getFather()).getAnimation();
	}

	/** x of vertex 0, which is the scale of the shown triangle. */
	private static double shown() {
		return m_geom.getVertex(0).getEntry(0);
	}

	@Test
	public void timeBetweenKeysInterpolatesVertices() {
		m_anim.setTime(25.);
		// Time 25 lies halfway between the first key at 0 (scale 1) and the second at 50 (scale
		// 2), which gives 1.5 both on x of vertex 0 and on y of vertex 1.
		assertEquals(1.5, shown(), 1.e-10);
		assertEquals(1.5, m_geom.getVertex(1).getEntry(1), 1.e-10);
		m_anim.setTime(75.);
		// Time 75 lies halfway between scale 2 at 50 and scale 0.5 at 100: (2+0.5)/2 = 1.25.
		assertEquals(1.25, shown(), 1.e-10);
	}

	@Test
	public void withoutInterpolationTheNearerKeyIsShown() {
		m_anim.setInterpolType(PsAnimation.INTERPOL_NONE);
		m_anim.setTime(30.);
		// Without interpolation, time 30 still shows the scale 1 triangle and time 40 shows the
		// scale 2 triangle.
		assertEquals(1., shown(), 0.);
		m_anim.setTime(40.);
		assertEquals(2., shown(), 0.);
		m_anim.setInterpolType(PsAnimation.INTERPOL_LINEAR);
	}

	@Test
	public void windowMenuOpensPanelWhoseButtonsStepKeys() throws Exception {
		MenuItem item = find(m_viewer.getFrame().getMenuBar(), PsConfig.getMessage(21165), PsConfig.getMessage(21166));
		assertTrue("Window > Animation enabled", item.isEnabled());
		// The panel is hidden first so that the visibility check proves the menu item opened it.
		m_anim.getAnimationPanel().setVisible(false);
		EventQueue.invokeAndWait(() -> item.dispatchEvent(
			new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
		assertTrue(m_anim.getAnimationPanel().isVisible());
		m_anim.setTime(10.);
		// From time 10 this button moves to 50 and then to 100, 24012 goes back to 50, 24011 gives
		// 0, and 24014 shows the scale 0.5 triangle.
		press(24013);
		assertEquals(50., m_anim.getTime(), 0.);
		assertEquals(2., shown(), 0.);
		press(24013);
		assertEquals(100., m_anim.getTime(), 0.);
		press(24012);
		assertEquals(50., m_anim.getTime(), 0.);
		press(24011);
		assertEquals(0., m_anim.getTime(), 0.);
		press(24014);
		assertEquals(0.5, shown(), 0.);
	}

	@Test
	public void playOneWayStopsOnLastKey() throws Exception {
		// Run one way from time 90, the animation has to end at the last key, time 100, and not
		// turn back.
		m_anim.setRepeat(PsAnimation.ONE_WAY);
		m_anim.setTime(90.);
		m_anim.start(PsAnimation.FORWARD);
		// Polls up to 100 times at 50 ms, five seconds in all, until the animation stops by
		// itself.
		for (int i=0; i<100 && m_anim.isRunning(); i++)
			Thread.sleep(50);
		assertFalse(m_anim.isRunning());
		assertEquals(100., m_anim.getTime(), 0.);
		assertEquals(0.5, shown(), 0.);
		m_anim.setRepeat(PsAnimation.BACK_FORTH);
	}

	@Test
	public void readAnimationPadsNumbersAndFailsOnMissingFile() {
		PgLoader loader = new PgLoader();
		// These files carry three-digit numbers such as pad.001 and the last argument is 3,
		// against 0 for the unpadded tri files below.
		PsKeyframe[] kf = loader.readAnimation(null, 1, 3, m_dir+"/pad.*.jvx", 3);
		assertEquals(1, kf.length);
		assertEquals(3, kf[0].getNumOfKeys());
		assertEquals(100., kf[0].getTimeOfLastKey(), 0.);
		// Key 4 has no file, so the whole read yields null.
		assertNull(loader.readAnimation(null, 1, 4, m_dir+"/tri.*.jvx", 0));
	}

	/** Press the button of the animation panel with the label of the given message. */
	private static void press(int message) throws Exception {
		Button b = find(m_anim.getAnimationPanel(), PsConfig.getMessage(message));
		assertNotNull(b);
		EventQueue.invokeAndWait(() -> b.dispatchEvent(
			new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}
	/**
	 * Depth-first search: a nested container that holds a match is searched a second time to
	 * return its button.
	 */
	private static Button find(Container c, String label) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof Button && label.equals(((Button)comp).getLabel()))
				return (Button)comp;
			if (comp instanceof Container && find((Container)comp, label) != null)
				return find((Container)comp, label);
		}
		return null;
	}
	private static MenuItem find(MenuBar bar, String menuLabel, String label) {
		for (int i=0; i<bar.getMenuCount(); i++) {
			Menu menu = bar.getMenu(i);
			// The inner loop runs only while the menu's label matches, so items are looked up only
			// in menus with that label; the method returns null if none matches.
			for (int j=0; menuLabel.equals(menu.getLabel()) && j<menu.getItemCount(); j++)
				if (label.equals(menu.getItem(j).getLabel()))
					return menu.getItem(j);
		}
		return null;
	}
}
