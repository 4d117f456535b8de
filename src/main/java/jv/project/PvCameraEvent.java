package jv.project;

import java.awt.Point;
import java.io.Serializable;

import jv.vecmath.PdVector;

/**
 * Event caused by a camera change.
 */
public final class PvCameraEvent implements Serializable {
	
	/** Reference to display of this event. */
	protected PvDisplayIf m_display;
	/** Reference to camera of that display. */
	protected PvCameraIf  m_camera;

	/* Reference to vertex in 3D space nearest to the picking location. */
	protected PdVector	m_vertex;
	/* Clicking location in pixel coordinates. */
	protected Point 	m_location;
	/* Dimension of vertex array. */
	protected int 	  m_dim;

// Constructor.
	/**
	 * Create a new camera event.
	 * @param disp reference to PvDisplay
	 * @param dim dimension of vertices
	 */	
	public PvCameraEvent(PvDisplayIf disp, int dim) {
		// The display is fixed at construction and has no setter. m_camera stays null until
		// setCamera, and every camera getter below throws NullPointerException before that.
		m_display= disp;
		m_dim = dim;
		m_location = new Point();
		// The vertex is allocated once with the given dimension. setVertex writes into this
		// instance and never replaces the reference.
		m_vertex = new PdVector(dim);
	}

// Access methods.
	/**
	 * Get the source display of this event.
	 * @return reference to defining display
	 */
	public PvDisplayIf getSource() {
		return m_display;
	}
	/**
	 * Get the dimension of represented vertex.
	 * @return dimension of vertex
	 */
	public int getDimOfVertex() {
		return m_dim;
	}
	/**
	 * Get the picking location.
	 * @return picking location in pixel coordinates
	 */
	public Point getLocation() {
		// Returns the internal Point, so a caller changing it changes the event. setLocation
		// copies only the coordinates into it.
		return m_location;
	}
	/**
	 * Set the picking location.
	 * @param pos picking location in pixel coordinates
	 */
	public void setLocation(Point pos) {
		m_location.setLocation(pos);
	}
	/**
	 * Get the picked vertex.
	 * @return picked vertex in world coordinates
	 */
	public PdVector getVertex() {
		return m_vertex;
	}
	/**
	 * Set the pick vertex.
	 * @param vertex vertex in world coordinates
	 */
	public void setVertex(PdVector vertex) {
		m_vertex.copy(vertex);
	}

// Conveniency methods for camera access.
	/**
	 * @param camera camera of reference display
	 */
	public void setCamera(PvCameraIf camera) {
		// Must be called before any of the delegating getters below.
		m_camera = camera;
	}
	/**
	 * @see PvCameraIf#getProjectionMode
	 * @return projection type (parallel or central projection)
	 */
	public int getProjectionMode() {
		return m_camera.getProjectionMode();
	}
	/**
	 * @see PvCameraIf#getScale
	 * @return scale of camera view
 	 */
	public double getScale() {
		return m_camera.getScale();
	}
	/**
	 * @see PvCameraIf#getRoll
	 * @return roll of camera view (viewplane rotation)
 	 */
	public double getRoll() {
		return m_camera.getRoll();
	}
	/**
	 * @see PvCameraIf#getInterest
	 * @return point of interest of camera
 	 */
	public PdVector getInterest() {
		return m_camera.getInterest();
	}		
	/**
	 * @see PvCameraIf#getPosition
	 * @return camera position in world coordinates
 	 */
	public PdVector getPosition() {
		return m_camera.getPosition();
	}
	/**
	 * @see PvCameraIf#getViewDir 
	 * @return view direction vector of camera
	 */
	public PdVector getViewDir() {
		return m_camera.getViewDir();
	}
	/**
	 * @see PvCameraIf#getUpVector 
	 * @return up vector of camera
	 */
	public PdVector getUpVector() {
		return m_camera.getUpVector();
	}
}
