import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jv.viewer.PvViewer;
import org.junit.Test;

/** The frame rate of an animation given as argument of javaview. */
public class AnimationSpeedTest {

	/** With Animation.framesPerSecond=0 the viewer warns and still shows its display. */
	@Test
	public void zeroFramesPerSecondStillShowsDisplay() throws Exception {
		File dir = Files.createTempDirectory("anim").toFile();
		for (int i=1; i<=2; i++)
			AnimationTest.writeTriangle(new File(dir, "tri."+i+".jvx"), i);
		PvViewer viewer = ViewerStart.start("model="+dir+"/tri.*.jvx", "Animation.firstKey=1",
			"Animation.lastKey=2", "Animation.framesPerSecond=0");
		for (int i=0; i<100 && !viewer.getDisplay().getCanvas().isShowing(); i++)
			Thread.sleep(50);
		assertTrue(viewer.getDisplay().getCanvas().isShowing());
	}
}
