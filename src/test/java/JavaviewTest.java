/*
 * Starts the viewer without arguments and checks that it holds exactly one geometry, named Snail,
 * that has faces.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jv.geom.PgElementSet;
import jv.project.PgGeometryIf;
import jv.viewer.PvViewer;
import org.junit.Test;

/** The viewer started without arguments shows the default Snail. */
public class JavaviewTest {
	@Test
	public void startShowsSnail() throws Exception {
		PvViewer viewer = ViewerStart.start();
		PgGeometryIf[] geom = ViewerStart.geometries(viewer);
		// Exactly one geometry, so any further default model fails the test.
		assertEquals(1, geom.length);
		assertEquals("Snail", geom[0].getName());
		assertTrue(((PgElementSet)geom[0]).getNumElements() > 0);
	}
}
