import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** Export of the scene to images and PostScript, as File > Save does it. */
public class ExportTest {
	private static PvViewer m_viewer;

	@BeforeClass
	public static void startViewer() throws Exception {
		m_viewer = ViewerStart.start();
	}

	/** A GIF of the display reads back at its size and shows more than the background. */
	@Test
	public void gifShowsScene() throws Exception {
		File file = File.createTempFile("scene", ".gif");
		assertTrue(m_viewer.export(59, file.getPath(), 320, 240));
		BufferedImage img = ImageIO.read(file);
		assertEquals(320, img.getWidth());
		assertEquals(240, img.getHeight());
		int background = img.getRGB(img.getWidth()-1, img.getHeight()-1);
		int other = 0;
		for (int x=0; x<img.getWidth(); x++)
			if (img.getRGB(x, img.getHeight()/2) != background)
				other++;
		assertTrue("geometry drawn", other > 50);
	}

	/** An EPS file is a PostScript document with the filled faces of the scene. */
	@Test
	public void epsHoldsFaces() throws Exception {
		File file = File.createTempFile("scene", ".eps");
		assertTrue(m_viewer.export(67, file.getPath(), 320, 240));
		String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe"));
		assertTrue(ps.contains("%%BoundingBox: 0 0 320 240"));
		assertTrue("faces filled", ps.split("CF\n").length > 100);
	}
}
