package jv.project;

/**
 * Listener for camera events of a display, informed when the camera is picked or dragged.
 * @see PvDisplayIf
 * @see PvCameraEvent
 */
public interface PvCameraListenerIf {
	/** Get the name of the listener. */
	public String getName();
	/** The camera has been picked, or set to a new view. */
	public void pickCamera(PvCameraEvent pos);
	/** The camera is being dragged. */
	public void dragCamera(PvCameraEvent pos);
}
