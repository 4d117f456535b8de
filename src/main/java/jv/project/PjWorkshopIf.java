package jv.project;

import jv.object.PsUpdateIf;
import jv.viewer.PvViewer;

/**
 * Interface of a workshop: a project that works on one geometry of a display, usually shown
 * in its own dialog.
 * @see PjProject
 */
public interface PjWorkshopIf extends PsUpdateIf {
	/** Set the display which shows the geometry of the workshop. */
	public void setDisplay(PvDisplayIf disp);
	/** Set the geometry on which the workshop works. */
	public void setGeometry(PgGeometry geom);
	/** Get the geometry on which the workshop works. */
	public PgGeometryIf getGeometry();
	/** Set the viewer of the workshop. */
	public void setViewer(PvViewer viewer);
	/** Set the mode of the workshop. */
	public void setMode(int mode);
}
