import static org.junit.Assert.assertNotNull;

import jv.geom.PgPointSet;
import jv.object.PsConfig;
import jv.project.PgGeometryIf;
import jv.viewer.PvViewer;

/** Starts the viewer as the program javaview does and waits for its first geometry. */
public class ViewerStart {
	/**
	 * Run javaview.main with the given arguments and wait until the display holds a loaded
	 * geometry, a point set or one of its subclasses.
	 * @return the viewer of the program
	 */
	public static PvViewer start(String... args) throws InterruptedException {
		javaview.main(args);
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		assertNotNull(viewer);
		for (int i=0; i<200 && geometry(viewer) == null; i++)
			Thread.sleep(50);
		return viewer;
	}

	/** The first point set of the viewer's current display, or null. */
	public static PgPointSet geometry(PvViewer viewer) {
		for (PgGeometryIf geom : geometries(viewer))
			if (geom instanceof PgPointSet)
				return (PgPointSet)geom;
		return null;
	}

	/**
	 * The geometries of the viewer's current display. Before the program made its display there
	 * are none; getDisplay would make a second main display then.
	 */
	public static PgGeometryIf[] geometries(PvViewer viewer) {
		PgGeometryIf[] geom = viewer.getDisplays().length == 0 ? null : viewer.getDisplay().getGeometries();
		return geom == null ? new PgGeometryIf[0] : geom;
	}
}
