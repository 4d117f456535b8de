package jvx.project;

import jv.project.PgGeometry;
import jv.project.PjProject;
import jv.project.PjWorkshopIf;
import jv.viewer.PvViewer;

/**
 * Base class of workshops. A workshop is a project which works on one geometry given to it
 * by its host, shown in the host's display. Subclasses override setGeometry to take over
 * the geometry and add their own computations; their panel is the class name plus "_IP".
 */
public class PjWorkshop extends PjProject implements PjWorkshopIf {
	/** Mode of the workshop, set by the viewer. */
	protected int m_mode;

	/**
	 * Create a workshop.
	 * @param name name of workshop
	 */
	public PjWorkshop(String name) {
		super(name);
		if (getClass() == PjWorkshop.class)
			init();
	}

	/**
	 * Set the geometry on which the workshop works. It becomes the current geometry of the
	 * workshop; adding it to a display is left to the host.
	 * @param geom geometry of the workshop
	 */
	public void setGeometry(PgGeometry geom) {
		m_geometry = geom;
	}

	/** Set the viewer of the workshop. */
	public void setViewer(PvViewer viewer) {
		super.setViewer(viewer);
	}

	/** Set the mode of the workshop. */
	public void setMode(int mode) {
		m_mode = mode;
	}
}
