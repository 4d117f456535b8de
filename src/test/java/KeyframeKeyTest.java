/*
 * Loads the icosahedron model, then sends Ctrl-K to the display canvas twice to build a two-key
 * animation of its geometry, and checks the blend between the two keys. The first Ctrl-K comes
 * after the import project is gone, because the test then expects a new project with an animation
 * and a visible panel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgPointSet;
import jv.project.PjProject;
import jv.viewer.PvViewer;
import org.junit.Test;

/** Ctrl-K in the display adds a key frame of the current geometry. */
public class KeyframeKeyTest {

	/**
	 * Sends only the key press, on the event thread, and returns once it is handled.
	 */
	private static void ctrlK(PvViewer viewer) throws Exception {
		Component canvas = viewer.getDisplay().getCanvas();
		EventQueue.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_K, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	public void ctrlKAddsKeysOfAnAnimation() throws Exception {
		PvViewer viewer = ViewerStart.start("model=models/polytope/Icosahedron.jvx");
		PgPointSet geom = ViewerStart.geometry(viewer);
		double x = geom.getVertex(0).getEntry(0);
		// javaview removes its import project once the model is loaded.
		for (int i=0; i<100 && viewer.getCurrentProject() != null; i++)
			Thread.sleep(50);
		ctrlK(viewer);
		PjProject prj = viewer.getCurrentProject();
		assertNotNull("project created", prj);
		PsAnimation anim = prj.getAnimation();
		assertNotNull("animation created", anim);
		assertTrue(anim.getAnimationPanel().isVisible());
		PsKeyframe kf = (PsKeyframe)geom.getFather();
		assertEquals(1, kf.getNumOfKeys());

		anim.setTime(100.);
		// The second key, at time 100, records the geometry scaled by 2.
		geom.scale(2.);
		ctrlK(viewer);
		assertEquals(2, kf.getNumOfKeys());
		anim.setTime(0.);
		assertEquals("first key shown again", x, geom.getVertex(0).getEntry(0), 1.e-10);
		anim.setTime(50.);
		// Time 50 is halfway between x at time 0 and 2x at time 100, which gives 1.5x.
		assertEquals(1.5*x, geom.getVertex(0).getEntry(0), 1.e-10);
	}
}
