package jv.project;

import jv.vecmath.PdVector;

/**
 * Listener for picking events of a display. A project registers itself at its displays to
 * receive picks of the mouse, drags of vertices and marking of vertices.
 * @see PvDisplayIf
 * @see PvPickEvent
 */
public interface PvPickListenerIf {
	/** Get the name of the listener. */
	public String getName();
	/** A geometry has been selected in the display. */
	public void selectGeometry(PgGeometryIf geom);
	/** The mouse picked in the display in initial pick mode. */
	public void pickInitial(PvPickEvent pos);
	/** The mouse picked in the display in display pick mode. */
	public void pickDisplay(PvPickEvent pos);
	/** A vertex of a geometry has been picked. */
	public void pickVertex(PgGeometryIf geom, int index, PdVector vertex);
	/** The mouse dragged in the display in initial pick mode. */
	public void dragInitial(PvPickEvent pos);
	/** The mouse dragged in the display in display pick mode. */
	public void dragDisplay(PvPickEvent pos);
	/** A vertex of a geometry has been dragged to a new position. */
	public void dragVertex(PgGeometryIf geom, int index, PdVector vertex);
	/** Vertices inside the box of the event have been marked. */
	public void markVertices(PvPickEvent markBox);
	/** Vertices inside the box of the event have been unmarked. */
	public void unmarkVertices(PvPickEvent markBox);
}
