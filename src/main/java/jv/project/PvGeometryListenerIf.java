package jv.project;

/**
 * Listener for changes of the list of geometries of a display.
 * @see PvDisplayIf
 */
public interface PvGeometryListenerIf {
	/** Get the name of the listener. */
	public String getName();
	/** A geometry has been added to the display. */
	public void addGeometry(PgGeometryIf geom);
	/** A geometry has been removed from the display. */
	public void removeGeometry(PgGeometryIf geom);
	/** A geometry has been selected in the display. */
	public void selectGeometry(PgGeometryIf geom);
}
