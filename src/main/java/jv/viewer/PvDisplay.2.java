package jv.viewer;
import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryListenerIf;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.thirdParty.ruler.PgAxes;
import jv.vecmath.PdVector;

/**
 *  Implementation of the display interface
 *  PvDisplayIf.
 *
 */
public final class PvDisplay
        extends Canvas
        implements PvDisplayIf, Runnable, ActionListener {

	/**
	 * Type of the target device.
	 */
	public static int m_renderType = 0;

	/**
	 * Canvas used for rendering.
	 */
	protected Canvas m_renderCanvas;

	/**
	 * name of display window.
	 */
	protected String m_name;
	/**
	 * Length of the name in Pixels.
	 */
	private int m_nameLength;
	/**
	 * Font to draw name string.
	 */
	private Font m_nameFont;
	/**
	 * Associated frame containing Display.
	 * May be null if component in a larger Panel.
	 */
	protected transient Frame m_frame;
	/**
	 * Possible viewer for associated display
	 */
	protected transient PvViewerIf m_viewer;
	/**
	 * Current camera used to  draw associated display.
	 */
	protected PvCamera m_currentCamera;
	/**
	 * Current scene; all graphical objects are stored here.
	 */
	protected PvScene m_scene;
	/**
	 * Currently selected Geometry
	 */
	protected PvGeometry m_currentGeom;
	/**
	 * Current name of selected geometry, to be shown in frame.
	 */
	private String m_currentFrameName;
	/**
	 * Currently selected Geometry interface
	 */
	protected PgGeometryIf m_geomIf;
	/**
	 * Flag on if centered initially.
	 */
	protected boolean m_bCentered;
	/**
	 * Table for special geometries not registered in listener.
	 */
	protected Hashtable m_specialGeom;
	/**
	 * Coordinate frame.
	 */
	protected PgJvxSrc m_coordFrame;
	/**
	 * Instance of second camera which transforms world coords.
	 * to ambient space of geometry.
	 */
	protected PvModelCamera m_modelCamera;
	/**
	 * Ambient dimension of space all objects are drawn in..
	 */
	protected int m_ambientDim;
	/**
	 * Current ambient space of objects.
	 */
	protected int m_ambientSpace = 3;
	/**
	 * Current ambient projection of objects.
	 */
	protected int m_ambientProj = 0;
	/**
	 * List of external camera listeners
	 */
	protected transient Vector m_cameraListener;
	/**
	 * List of external geometry listeners
	 */
	protected transient Vector m_geometryListener;
	/**
	 * List of external pick listeners
	 */
	protected transient Vector m_pickListener;
	/**
	 * Current PickListener with pick focus.
	 */
	protected transient PvPickListenerIf m_pickFocus;
	/**
	 * Bitwise flag for scene settings.
	 */
	protected long m_sceneDefaults;
	/**
	 * Bounding Box min vertex to be displayed
	 */
	protected PuDouble m_clipBoundMin[];
	/**
	 * Bounding Box max vertex to be displayed
	 */
	protected PuDouble m_clipBoundMax[];
	/**
	 * Entry to show axes of geometry.
	 */
	protected PgAxes m_axes;
	/**
	 * All displays for 4 view ports
	 * if in ShowAllViews Mode.
	 */
	protected transient PvDisplay m_allDisp[];

	/**
	 * Reinitializes with the stored scene defaults flags.
	 */
	public void reset() {
		// Set initial (default) state.
		init(m_sceneDefaults);
	}

	// Name management.

	/**
	 * Get the frame name.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Set the frame name.
	 */
	public void setName(String aName) {
		m_name = aName;
		if (m_name != null) {
			// Width is measured with the render canvas font metrics, so that canvas must exist
			// before a non-null name is set. A null name hides the title instead.
			m_nameFont = PsConfig.getFont(0);
			FontMetrics fm = m_renderCanvas.getFontMetrics(m_nameFont);
			m_nameLength = fm.stringWidth(m_name);
		} else
			showTitle(false);
	}

	/**
	 * Get scene Title.
	 */
	public String getSceneTitle() {
		return m_scene.getName();
	}

	/**
	 * Set scene Title.
	 */
	public void setSceneTitle(String title) {
		m_scene.setName(title);
	}

	/**
	 * Accessor to get canvas associated with frame.
	 */
	public Canvas getCanvas() {
		return m_renderCanvas;
	}

	/**
	 * Accessor to get frame associated with panel.
	 */
	public Frame getFrame() {
		return m_frame;
	}

	/**
	 * Accessor to set frame associated with panel.
	 */
	public void setFrame(Frame frame) {
		m_frame = frame;
	}

	/**
	 * Accessor to get viewer associated with frame.
	 */
	public PvViewerIf getViewer() {
		return m_viewer;
	}

	/**
	 * Accessor to set viewer associated with frame.
	 */
	public void setViewer(PvViewerIf viewer) {
		m_viewer = viewer;
	}

	// Event forwarding

	/**
	 * Add key listener.
	 */
	public void addKeyListener(KeyListener listener) {
		// Render type 2 routes key listeners to the render canvas instead of this component. Add
		// and remove must take the same branch, or removal misses the listener.
		if (m_renderType != 2) {
			super.addKeyListener(listener);
		} else
			m_renderCanvas.addKeyListener(listener);
	}

	/**
	 * Remove key listener.
	 */
	public void removeKeyListener(KeyListener listener) {
		if (m_renderType != 2) {
			super.removeKeyListener(listener);
		} else
			m_renderCanvas.removeKeyListener(listener);
	}

	/**
	 * Add a PickListener.
	 */
	public void addPickListener(PvPickListenerIf listener) {
		// Initialize pick listeners.
		if (m_pickListener == null)
			m_pickListener = new Vector();
		else if (hasPickListener(listener)) {
			PsDebug.warning("listener = " + listener.getName()
					+ " of listener already used.");
			return;
		}
		// Append listener.
		m_pickListener.addElement(listener);
	}

	/**
	 * Do we have a particular PickListener.
	 */
	public boolean hasPickListener(PvPickListenerIf listener) {
		if (m_pickListener == null)
			return false;
		else
			return m_pickListener.contains(listener);
	}

	/**
	 * Remove a particular PickListener.<br>
	 */
	public boolean removePickListener(PvPickListenerIf listener) {
		if (m_pickListener == null)
			return false;
		else
			return m_pickListener.removeElement(listener);
	}

	/**
	 * Add a GeometryListener for certain geometries.
	 */
	public void addGeometryListener(PvGeometryListenerIf listener) {
		// Initialize geometry listeners.
		if (m_geometryListener == null)
			m_geometryListener = new Vector();
		else if (hasGeometryListener(listener)) {
			PsDebug.warning("listener = " + listener.getName()
					+ " of listener already used.");
			return;
		}
		// Append listener.
		m_geometryListener.addElement(listener);
	}

	/**
	 * Does display have a particular geometry listener.
	 */
	public boolean hasGeometryListener(PvGeometryListenerIf listener) {
		if (m_geometryListener == null)
			return false;
		else
			return m_geometryListener.contains(listener);
	}

	/**
	 * Remove a particular geometry listener.
	 */
	public boolean removeGeometryListener(PvGeometryListenerIf listener) {
		if (m_geometryListener == null)
			return false;
		else
			return m_geometryListener.removeElement(listener);
	}

	/**
	 * Add a CameraListener.
	 */
	public void addCameraListener(PvCameraListenerIf listener) {
		// Initialize camera listeners.
		if (m_cameraListener == null)
			m_cameraListener = new Vector();
		else if (hasCameraListener(listener)) {
			PsDebug.warning("listener = " + listener.getName()
					+ " of listener already used.");
			return;
		}
		// Append listener.
		m_cameraListener.addElement(listener);
	}

	/**
	 * Does display have a particular CameraListener.
	 */
	public boolean hasCameraListener(PvCameraListenerIf listener) {
		if (m_cameraListener == null)
			return false;
		else
			return m_cameraListener.contains(listener);
	}

	/**
	 * Remove a particular CameraListener.
	 */
	public boolean removeCameraListener(PvCameraListenerIf listener) {
		if (m_cameraListener == null)
			return false;
		else
			return m_cameraListener.removeElement(listener);
	}

	/**
	 * Ask for pick focus.
	 */
	public void requestPickFocus(PvPickListenerIf listener) {
		// Only one listener holds pick focus; a new request replaces the previous holder.
		m_pickFocus = listener;
	}

	/**
	 * Release pick focus.
	 */
	public void releasePickFocus() {
		m_pickFocus = null;
	}

	// Geometry management methods.

	/**
	 * Add an object to the geometry container.
	 */
	public boolean addGeometry(PgGeometryIf aGeom) {
		// Add geometry to scene and return if ok.
		synchronized (m_scene) {
			// Updates for all views run under this display's scene lock, so m_scene must be set
			// before geometry calls.
			try {
				if (isShowingAllViews())
					for (int i = 0; i < 4; i++) {
						if (m_allDisp[i] != this) {
							// The private overload is called on the other views so the add does
							// not fan out again from each of them. The m_allDisp array must hold
							// four displays while all views are shown.
							m_allDisp[i].addGeometry(aGeom, 0, false);
							m_allDisp[i].update(m_allDisp[i]);
						}
					}
				// The result returned is this display's own add. If an OutOfMemoryError occurs,
				// other views may already hold the geometry even though false is returned.
				return addGeometry(aGeom, 0, false);
			} catch (OutOfMemoryError err) {
				PsDebug.outOfMemory(err);
				return false;
			}
		}
	}

	/**
	 * Add an object to the geometry container.
	 */
	private boolean addGeometry(PgGeometryIf aGeom, int drawingOrder,
			boolean bSpecial) {
		// Check input values.
		if (aGeom == null) {
			PsDebug.warning("missing geometry.");
			return false;
		}
		// Geometry already registered?
		if (containsGeometry(aGeom))
			return true;
		// Register listener in geometry and display, scene.
		aGeom.addDisplay(this);
		// The container is sized by the geometry's vertex dimension when it is created.
		PvGeometry geom = new PvGeometry(aGeom.getDimOfVertices());
		geom.setDrawingOrder(drawingOrder);
		geom.setDisplay(this);
		geom.setGeometry(aGeom);
		geom.setSpecial(bSpecial);
		m_scene.addGeometry(geom);
		// Select geometry if first in order.
		if (m_scene.m_numGeometries == 0) {
		}
		// Only the first container in the scene is auto-selected and fitted, and only if it is not
		// special. m_bCentered keeps the fit to once per display. Saving camera defaults
		// afterwards makes a later camera reset return to this fitted view.
		if (m_scene.m_numGeometries == 1 && !bSpecial) {
			// Select geometry.
			selectGeometry(aGeom);
			// Center with good bounding box if non-trivial geometry added.
			if (!m_bCentered && fit()) {
				m_bCentered = true;
				saveCameraDefaults();
			}
		}

		// Notify listeners.
		if (m_geometryListener != null) {
			// Avoid notification of special geometries.
			if (!m_specialGeom.contains(aGeom)) {
				Enumeration e = m_geometryListener.elements();
				while (e.hasMoreElements())
					((PvGeometryListenerIf) e.nextElement())
							.addGeometry(aGeom);
			}
		}
		// if some geometry had more than 2 dimension we need GL_DEPTH_TEST.
		if (!bSpecial)
			checkIfZBufferIsRequired();
		return true;
	}

	/**
	 * Remove registered geometry objects from the geometry container.
	 * and remove display from geometry registry.
	 */
	public void removeGeometries() {
		// Remove geometry from scene.
		synchronized (m_scene) {
			if (isShowingAllViews())
				for (int i = 0; i < 4; i++) {
					if (m_allDisp[i] != this) {
						m_allDisp[i].removeGeometriesDoIt();
						m_allDisp[i].update(m_allDisp[i]);
					}
				}
			removeGeometriesDoIt();
		}
	}

	protected void removeGeometriesDoIt() {
		// getGeometryContainers skips special geometries, so items such as the coordinate frame
		// stay in the scene. Selection is cleared directly at the end, without selectGeometry, so
		// listeners get no selection event.
		PvGeometry geomList[] = getGeometryContainers();
		if (geomList == null)
			return;
		// Here you would have to free any graphical resources.
		for (int i = 0; i < geomList.length; i++) {
			PgGeometryIf geom = geomList[i].getGeometry();
			// Unregister display from geometry.
			geom.removeDisplay(this);
			// Remove geometry from scene.
			m_scene.removeGeometry(geomList[i]);
			// Notify listeners.
			if (m_geometryListener != null) {
				// Avoid notification of special geometries.
				if (!m_specialGeom.contains(geom)) {
					Enumeration e = m_geometryListener.elements();
					while (e.hasMoreElements())
						((PvGeometryListenerIf) e.nextElement())
								.removeGeometry(geom);
				}
			}
		}
		setCurrentGeometry(null);
	}

	/**
	 * Remove a particular geometry object from the geometry container.
	 * and remove display from geometry registry.
	 */
	public boolean removeGeometry(PgGeometryIf aGeom) {
		synchronized (m_scene) {
			// Remove geometries from all displays too.
			if (isShowingAllViews())
				for (int i = 0; i < 4; i++) {
					if (m_allDisp[i] != this) {
						// The containment check keeps the other views from logging "not
						// registered" for a geometry they never held.
						if (m_allDisp[i].containsGeometry(aGeom)) {
							m_allDisp[i].removeGeometryDoIt(aGeom);
							m_allDisp[i].update(m_allDisp[i]);
						}
					}
				}
			return removeGeometryDoIt(aGeom);
		}
	}

	private boolean removeGeometryDoIt(PgGeometryIf aGeom) {
		// Check input argument.
		if (aGeom == null)
			return true;
		// Geometry registered in this display?
		if (!containsGeometry(aGeom)) {
			PsDebug.message("geometry=" + aGeom.getName()
					+ " not registered in listener");
			return false;
		}
		// Unregister display from geometry.
		aGeom.removeDisplay(this);
		// Delete geometry from scene.
		PvGeometry geom = m_scene.getGeometryContainer(aGeom);
		// The scene returns the container it proposes as the next selection. A special container
		// is never selected; selection goes to null instead.
		PvGeometry newCurrentGeom = m_scene.removeGeometry(geom);
		// Here you would have to free any graphical resources.
		// Notify listeners.
		if (m_geometryListener != null) {
			if (!m_specialGeom.contains(aGeom)) {
				Enumeration e = m_geometryListener.elements();
				while (e.hasMoreElements())
					((PvGeometryListenerIf) e.nextElement())
							.removeGeometry(aGeom);
			}
		}
		// When the scene's proposal equals the current container, no reselection or notification
		// happens.
		if (m_currentGeom != newCurrentGeom) {
			if (newCurrentGeom != null && newCurrentGeom.getGeometry() != null
					&& !m_specialGeom.contains(newCurrentGeom.getGeometry()))
				selectGeometry(newCurrentGeom.getGeometry());
			else
				selectGeometry(null);
		}
		// If some geometry had more than 2 dimension we need GL_DEPTH_TEST.
		// this is tested internally:
		checkIfZBufferIsRequired();
		return true;
	}

	/**
	 * Select specified geometry as current geometry.
	 * If there is a registered geometry listener, then, it will be notified.
	 */
	public boolean selectGeometry(PgGeometryIf aGeom) {
		// Check if geometry registered.
		if (aGeom != null && !containsGeometry(aGeom))
			return false;
		// Selected geometry has not changed.
		if (aGeom == getSelectedGeometry())
			return true;
		// Select geometry.
		setCurrentGeometry(m_scene.getGeometryContainer(aGeom));
		// Update model matrix, ambient dim and modelview matrix.
		if (m_currentGeom != null) {
			// Mode 1 copies the selected geometry's model matrix into the model camera. Mode 2
			// copies its ambient matrices, and falls back to mode 0 when the geometry has none.
			if (getTransformationMode() == 1) {
				// Get model matrix from new selected geometry.
				m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
				updateTransMatrix(true);
			} else if (getTransformationMode() == 2) {
				// Get ambient matrix from new selected geometry.
				if (m_currentGeom.hasAmbientMatrix())
					m_modelCamera.setAmbientMatrix(
							m_currentGeom.getAmbientMatrix(),
							m_currentGeom.getAmbientInvMatrix());
				else {
					// Disable ambient transformation mode.
					setTransformationMode(0);
				}
				updateTransMatrix(true);
			}
			if (getAmbientSpace() != m_currentGeom.getAmbientSpace())
				setAmbientSpace(m_currentGeom.getAmbientSpace());

			if (getAmbientProjection() != m_currentGeom.getAmbientProjection())
				setAmbientProjection(m_currentGeom.getAmbientProjection());

			// The coordinate frame is rebuilt only when the ambient dimension no longer matches
			// its vertex dimension.
			if (isShowingFrame() && m_ambientDim != m_coordFrame
					.getDimOfVertices()) {
				// Create coord frame.
				recomputeFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
				update(m_coordFrame);
			}
		} else if (m_modelCamera != null) {
			// The mode must be reset before the model camera is dropped. Code such as center uses
			// m_modelCamera whenever the mode is not 0.
			setTransformationMode(0);
			m_modelCamera = null;
		}
		// Set geometry to possible viewer.
		if (isEnabledInspection() && m_viewer != null)
			m_viewer.setGeometry(aGeom);
		// Set picked object to scene.
		m_scene.selectGeometry(m_currentGeom);
		// Notify the geometry listeners.
		if (m_geometryListener != null) {
			// Listeners hear only about real selections; deselection and special geometries are
			// not announced.
			if (aGeom != null && !m_specialGeom.contains(aGeom)) {
				Enumeration e = m_geometryListener.elements();
				while (e.hasMoreElements())
					((PvGeometryListenerIf) e.nextElement())
							.selectGeometry(aGeom);
			}
		}
		// Notify pick listeners.
		if (m_pickListener != null) {
			if (aGeom != null && !m_specialGeom.contains(aGeom)) {
				Enumeration e = m_pickListener.elements();
				while (e.hasMoreElements())
					((PvPickListenerIf) e.nextElement()).selectGeometry(aGeom);
			}
		}
		// This requires m_currentCamera to be set, even when deselecting.
		m_currentCamera.updatePanels(m_currentCamera);
		return true;
	}

	/**
	 * Check whether geometry is registered with the current display.
	 *
	 * @param aGeom geometry to be checked.
	 * @return true if geometry is registered.
	 */
	public boolean containsGeometry(PgGeometryIf aGeom) {
		// Invalid input argument.
		if (aGeom == null) {
			// A null argument logs a warning and reports not contained.
			PsDebug.warning("missing argument");
			return false;
		}
		return m_scene.containsGeometry(aGeom);
	}

	/**
	 * Get all container associated with that display.
	 */
	protected PvGeometry[] getAllGeometryContainers() {
		return m_scene.getAllGeometryContainers();
	}

	/**
	 * Get registered geometry containers not special containers.
	 */
	protected PvGeometry[] getGeometryContainers() {
		// Two passes are used: the first counts the non-special containers and the second fills an
		// exact-size array. For example, five containers with two special ones give three. The
		// method returns null rather than an empty array when none remain.
		PvGeometry geomList[] = getAllGeometryContainers();
		if (geomList == null)
			return null;
		// Get number of registered geometries.
		int num = 0;
		for (int i = 0; i < geomList.length; i++) {
			if (!m_specialGeom.contains(geomList[i].getGeometry()))
				num++;
		}
		if (num == 0)
			return null;
		PvGeometry regGeom[] = new PvGeometry[num];
		// Get all geometry interfaces.
		int ind = 0;
		for (int i = 0; i < geomList.length; i++) {
			if (!m_specialGeom.contains(geomList[i].getGeometry()))
				regGeom[ind++] = geomList[i];
		}
		return regGeom;
	}

	/**
	 * Get registered geometries including special geometries
	 * in an array.
	 */
	protected PgGeometryIf[] getAllGeometries() {
		PvGeometry geomList[] = getAllGeometryContainers();
		if (geomList == null)
			return null;
		// Get all geometry interfaces.
		PgGeometryIf ifList[] = new PgGeometryIf[geomList.length];
		for (int i = 0; i < geomList.length; i++)
			ifList[i] = geomList[i].getGeometry();
		return ifList;
	}

	/**
	 * Get number of actual geometries attached to this display.
	 * This excludes special geometries like coordinate frame.
	 */
	public int getNumGeometries() {
		// getGeometries returns null when there are none, which is mapped to 0 here.
		PgGeometryIf geom[] = getGeometries();
		if (geom == null)
			return 0;
		else
			return geom.length;
	}

	/**
	 * Get all actual geometries attached to this display..
	 * This excludes special geometries like coordinate frame.
	 */
	public PgGeometryIf[] getGeometries() {
		PvGeometry geomList[] = getGeometryContainers();
		if (geomList == null || geomList.length == 0)
			return null;
		// Get all geometry interfaces.
		PgGeometryIf ifList[] = new PgGeometryIf[geomList.length];
		if (ifList.length == 0)
			return null;
		for (int i = 0; i < geomList.length; i++)
			ifList[i] = geomList[i].getGeometry();
		return ifList;
	}

	/**
	 * Get all geometries which are visible in this display.
	 * Special geometries are excluded.
	 */
	public PgGeometryIf[] getVisibleGeometries() {
		PvGeometry geomList[] = getGeometryContainers();
		if (geomList == null || geomList.length == 0)
			return null;
		// Get number of visible geometries.
		int num = 0;
		// Only containers marked visible are counted. The result is null when none are visible.
		for (int i = 0; i < geomList.length; i++) {
			if (geomList[i].isVisible())
				num++;
		}
		if (num == 0)
			return null;
		PgGeometryIf ifList[] = new PgGeometryIf[num];
		// Get all visible geometries.
		int ind = 0;
		for (int i = 0; i < geomList.length; i++) {
			if (geomList[i].isVisible())
				ifList[ind++] = geomList[i].getGeometry();
		}
		return ifList;
	}

	/**
	 * Get currently selected geometry interface object.
	 */
	public PgGeometryIf getSelectedGeometry() {
		if (m_currentGeom == null)
			return null;
		else
			return m_currentGeom.getGeometry();
	}

	/**
	 * Update scene and panel according to optionally new selected geometry,
	 * dimension and name.
	 */
	private synchronized void setCurrentGeometry(PvGeometry geom) {
		if (geom == null) {
			m_currentGeom = null;
			m_geomIf = null;
		} else {
			// Paint tag 2048: show only the selected geometry.
			if (hasPaintTag(2048L)) {
				if ((m_currentGeom != null) && (m_currentGeom != geom)) {
					// Turn off geometry making it invisible.
					PgGeometryIf g = m_currentGeom.getGeometry();
					if (!m_specialGeom.contains(g)) {
						if (g.isVisible())
							g.setVisible(false);
						if (m_currentGeom.isVisible())
							m_currentGeom.setVisible(false);
					}
				}
			}
			m_currentGeom = geom;

			if (hasPaintTag(2048L)
					&& !m_currentGeom.isVisible() && !m_currentGeom.isSpecial())
				// Make geometry visible.
				m_currentGeom.setVisible(true);
			// m_geomIf must always mirror m_currentGeom, because the frame title below reads it.
			m_geomIf = geom.getGeometry();
		}
		if (m_currentGeom != null && isShowingAxes())
			recomputeAxes();
		if (m_currentGeom != null && isShowingBndBox())
			recomputeBndBox();
		// Update frame with selected geometry name.
		if (geom == null)
			setFrameTitle(null);
		else
			setFrameTitle(m_geomIf.getName());
	}

	/**
	 * Update frame with selected geometry name.
	 */
	private void setFrameTitle(String title) {
		// An unchanged title is skipped. A null title always passes and resets the frame to the
		// program name.
		if (title != null && m_currentFrameName != null
				&& m_currentFrameName.equals(title))
			return;
		m_currentFrameName = title;
		// Without a parent frame only the cached name is updated.
		Frame frame = hasParentFrame();
		if (frame == null)
			return;
		if (m_currentFrameName != null)
			frame.setTitle(m_currentFrameName + " - "
					+ PsConfig.getProgramAndVersion());
		else
			frame.setTitle(PsConfig.getProgramAndVersion() + ": ");
	}

	/**
	 * Center the geometry shown in scene.
	 */
	public void center() {
		if (m_scene == null)
			return;
		PdVector box[] = getFullBounds();
		if (box == null)
			return;
		// The midpoint of the full bounds becomes the interest. For example, min (0,0,0) and max
		// (2,4,6) give (1,2,3).
		PdVector center = PdVector.blendNew(0.5, box[0], 0.5, box[1]);
		// Set geometry center as camera interest.
		m_currentCamera.setInterest(center);
		m_currentCamera.updatePanels(m_currentCamera);
		// update model camera if required.
		if (getTransformationMode() != 0)
			m_modelCamera.setCurrentView(m_currentCamera.m_view,
					m_currentCamera.m_viewInv);
		updateCameraListener(101);
	}

	/**
	 * Get bounds of all active models and axes, if any.
	 * This also considers bounds of axes and possible clip box.
	 * @return array with two vertices, min and max vertex.
	 */
	private PdVector[] getFullBounds() {
		// Get scene bounds.
		PdVector box[] = m_scene.getBounds();
		if (box == null)
			return null;
		// Adapt to axes bounds.
	    if(hasAxes() && isShowingAxes()) {  
			// Axes can only enlarge the box, and only in the first three coordinates.
			PdVector axesBnds[] = m_axes.getBounds();
			for (int i = 0; i < 3; i++) {
				if (axesBnds[0].getEntry(i) < box[0].getEntry(i))
					box[0].setEntry(i, axesBnds[0].getEntry(i));
				if (axesBnds[1].getEntry(i) > box[1].getEntry(i))
					box[1].setEntry(i, axesBnds[1].getEntry(i));
			}
		}
	    
		// Adapt to clip bounds.
		if (isEnabledClipBounds()) {
			// Clip bounds are applied after the axes, so clipping wins. For example, a box x range
			// [-1,5] with clip [0,3] becomes [0,3].
			for (int i = 0; i < 3; i++) {
				if (box[0].getEntry(i) < m_clipBoundMin[i].getValue())
					box[0].setEntry(i, m_clipBoundMin[i].getValue());
				if (box[1].getEntry(i) > m_clipBoundMax[i].getValue())
					box[1].setEntry(i, m_clipBoundMax[i].getValue());
			}
			return box;
		}
		return box;
	}

	/**
	 * Set current view as initial view of the camera.
	 */
	public void saveCameraDefaults() {
		// Without a camera there is nothing to save.
		if (m_currentCamera == null)
			return;
		m_currentCamera.saveAsDefault();
	}

	/**
	 * Try to fit a scene to the view.
	 */
	@Override
	public boolean fit() {
		return fit(m_currentCamera);
	}
}
