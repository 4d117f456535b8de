package jv.viewer;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public final
class PvDisplay extends Canvas implements PvDisplayIf, Runnable, ActionListener {

// Parameters:

	/**
	 * Canvas to draw on, might be different to this canvas for double buffering.
	 */
	protected Canvas				m_renderCanvas;

// Attributes:
	
	/**
	 * Flag indicating if mouse is currently inside this canvas.
	 * Value is true if mouse is inside, else false.
	 */
	protected boolean				m_bMouseInside = false;
		
	/**
	 * Current camera used for viewing.
	 */
	protected PvCamera				m_currentCamera;
		
	/**
	 * Geometry currently marked for manipulation, could be any container in geometries.
	 */
	protected PvGeometry			m_currentGeom;
	
	/**
	 * Interface for the currently selected geometry.
 	 */
	protected	PgGeometryIf		m_geomIf;
	
	/**
	 * Current minor mode of canvas.
	 */
	protected	int					m_mode;
	
	/**
	 * Current major mode of canvas.
	 */
	protected	int					m_modeMajor;

	/**
	 * Major mode of canvas to return to by default.
	 */
	protected	int					m_defModeMajor;

	/**
	 * Model camera for transformation of modeling geometries.
	 */
	protected	PvModelCamera		m_modelCamera;

	/**
	 * Listeners who are attached, to get information about any kind of picks inside the viewer.
	 */
	protected	transient Vector	m_pickListener;

	/**
	 * Pick focus of canvas, this pick listener is desired in pick events.
	 */
	protected transient	PvPickListenerIf	m_pickFocus;
				
	/**
	 * Picking related variables.
	 */
	protected int				m_pickedVertex;
	
	/**
	 * Current mouse position.
	 */
	protected Point				m_mousePos;
	
	/**
	 * These 2 variables are used to calculate the screen shift from
	 * pressing to releasing the mouse.
	 */
	private int					xUp;
	private	int					yUp;
	
	/**
	 * To distinguish between left click and drag command, this flag is used.
	 */
	private boolean				bDrag = false;

	/**
	 * Previous key pressed, to know different from multiple pressed ones.
	 */
	private int					m_prevKeyPress	= -1;	
		
	/**
	 * Previous key released, to know different from multiple released ones.
	 */
	private int					m_prevKeyRelease	= -1;	
		
	/**
	 * Factor to multiply any offscreen coordinates given from events to get to physical pixels.
	 */
	protected int					m_offFac		= 1;
	
	/**
	 * Object containing mutex for key press and key release synchronization.
	 */
	private final Object			m_so			= new Object();
		
	/**
	 * Flag to distinguish within one key event, between first and second call of keyReleased(). 
	 */
	public boolean					m_bInsecureKeyRelease	= true;

	/**
	 * Storage for key event transmission from keyReleased() to run().
	 */
	private	KeyEvent				m_storedKeyEvent;
	
	/**
	 * Inform the pick focus, or else all pick listeners, about marking or unmarking
	 * the vertices inside the given mark box.
	 */
	private void informMarkListener(boolean bAssignMarks, PgGeometryIf geomIf, PiVector	markBox) {
		// The pick focus, when set, is the only receiver; the registered listeners are informed
		// only if there is no focus.
		PvPickEvent	pickEvent	= new PvPickEvent(3);
		pickEvent.setSource	(this		);
		pickEvent.setGeometry(geomIf	);
		pickEvent.setMarkBox	(markBox	);
		pickEvent.setMarkBoxWorld(markBox2World(markBox));
		
		if (m_pickFocus != null) {
			if (bAssignMarks)
				m_pickFocus.markVertices(pickEvent);
			else
				m_pickFocus.unmarkVertices(pickEvent);
		}
		else
		if (m_pickListener != null) {
			Enumeration	e = m_pickListener.elements();
			while (e.hasMoreElements()) {
				PvPickListenerIf	pickListener = (PvPickListenerIf)e.nextElement();
				if (bAssignMarks)
					pickListener.markVertices(pickEvent);
				else
					pickListener.unmarkVertices(pickEvent);
			}
		
		}
	}

	/**
	 * Map picked offscreen position (xOff,yOff,zOff) to world coordinates in 3D.
	 * @param xp		screen coordinate x, must NOT yet be multiplied by offFac
	 * @param yp		screen coordinate y, must NOT yet be multiplied by offFac
	 * @param zp		screen coordinate z
	 * @return	array of 3 vectors with base point, view direction and target point
	 */
	private PdVector[] getWorldFromPickPos(int xp, int yp, int zp) {
		PdVector[]		worldData;
		PdVector		base, dir, target;
		double			a;					// Camera projection option.
		int				i;
		
		if (m_currentCamera == null) {
			PsDebug.warning("missing current camera"); 
			return null;
		}
		// get normed projection option:
		a	= m_currentCamera.getFieldOfView() / PvCamera.SIZE;
		
		// calc pick base point and base + view direction:
		base	= new PdVector(xp*m_offFac, yp*m_offFac, zp, 1.);
		// A second point 10 units further along the screen z axis; after transforming, base is
		// subtracted from it to give the view direction in world space.
		dir		= new PdVector(xp*m_offFac, yp*m_offFac, zp-10, 1.);
		target	= new PdVector(xp*m_offFac, yp*m_offFac, 0., 1.);
		// The offscreen scale m_offFac is applied above, so callers pass unscaled event
		// coordinates. Example: xp = 100 with m_offFac = 2 becomes 200.
		base.leftMultMatrix(m_currentCamera.m_transInv);
		dir.leftMultMatrix(m_currentCamera.m_transInv);
		target.leftMultMatrix(m_currentCamera.m_transInv);
		// warp vectors back:
		if (a != 0) {
			// The homogeneous divide is skipped when the field of view is 0, so w is assumed to be
			// 1 in that case. Example: (4,6,2,2) becomes (2,3,1,1).
			for (i = 0; i < 4; i++) {
				base.m_data[i] /= base.m_data[3];
				dir.m_data[i] /= dir.m_data[3];
				target.m_data[i] /= target.m_data[3];
			}
		}
		dir.sub(base);
		worldData = new PdVector[] {base,dir,target};
		return worldData;
	}
	
	/**
	 * Transform the given parameters corresponding to the given PvGeometry object.
	 */
	private void getModelFromWorld(PvGeometry geom, PdVector base, PdVector dir) {
		if (geom == null) return;
		getModelFromWorld(geom.getGeometry(), base, dir);
	}

	/**
	 * Transform the given base ray into the geometry's model coordinates.
	 */
	private void getModelFromWorld(PgGeometryIf geom, PdVector base, PdVector dir) {
		if (geom == null) return;
		// The ray is moved into model space with the inverse of the model matrix. Base and
		// direction get the same transform so the ray stays consistent.
		if (geom.hasModelMatrix()) {
			PdMatrix modelInv = new PdMatrix(4);
			modelInv.invert34(geom.getModelMatrix());
			if (base != null) base.leftMultMatrix(modelInv);
			if (dir != null)  dir.leftMultMatrix(modelInv);
		}
		// round the base point to integer coordinates
		if (base != null && hasPaintTag(1073741824L)) {
			int dim = base.getSize();
			for (int i = 0; i < dim; i++)
				base.setEntry(i, Math.rint(base.getEntry(i)));
		}
	}

	/**
	 * Project base point along ray direction to xy-plane.
	 */
	private static void projectBaseToGeometry(PdVector base, PdVector dir) {
		if (base == null || dir == null) return;
		double fac;
		// For dir.z outside ±1e-9, base + fac*dir lands on z = 0. Example: base z = 5 and dir z =
		// -1 give fac = 5. Otherwise only z is zeroed and x, y stay as they are.
		if (Math.abs(dir.getEntry(2)) > 1.0E-9) {
			fac = -base.getEntry(2)/dir.getEntry(2);
			base.blendBase(base, fac, dir);
		} else {
			PsDebug.warning("horizontal pick direction");
			base.setEntry(2, 0.);
		}	
	}
	
	/**
	 * Map 3D world coordinate (x,y,z) to screen.
	 * @param vertex	point to map.
	 * @return array of coordinates
	 */
	private int[] getOffscreenFromWorld(PdVector vertex) {
		// Calculate base & direction of view vector & calc geometrical center.
// FORCED DIMENSION 4:
		PdVector	base = PdVector.copyNew(vertex);
		int			len	 = base.getSize();
		int			i;
		// A vertex of other size is given 4 components, with zeros filled in and w forced to 1, so
		// the 4x4 camera matrix can be applied.
		if (len != 4) {			
			base.setSize(4);
			for (i = len; i < 4; i++)
				base.setEntry(i, 0.);
			base.setEntry(3, 1.);
		}

		base.leftMultMatrix(m_currentCamera.m_trans);
		if (base.m_data[3] != 1) {
			for (i = 0; i < 4; i++)
				base.m_data[i] /= base.m_data[3];
		}
		// The cast truncates toward zero, so 2.7 maps to 2 and -2.7 maps to -2.
		int[] proj = {(int)base.getEntry(0), (int)base.getEntry(1), (int)base.getEntry(2)};
		return proj;
	}
			
	/**
	 * Calculate picking ray and intersection solution at given pixel position.
	 * Pick current geometry first, then all other visible geometries,
	 * and eventually the z = 0 plane of the world.
	 *
	 * Note: for pickType there are following possible bits:
	 *		1	if the current geometry should be available for picking.
	 *		2	if any other geometry should be available for picking.
	 *		4	if the z = 0 plane should be picked when nothing else is hit.
	 *
	 * @param x				x coordinate of location
	 * @param y				y coordinate of location
	 * @return	pickEvent
	 */
	public	PvPickEvent	getPickEvent(int x, int y) {
		return getPickEvent(x, y, getPickType());
	}

	public	PvPickEvent	getPickEvent(int x, int y, int pickType) {

		// Get world point associated to current screen point (x,y) 
		// and view direction.
		PdVector[]	worldData = getWorldFromPickPos(x, y,(int)(PvCamera.SIZE*PvCamera.Z_STRETCH));
		PdVector	base3,dir3,target3;
		base3	 = new PdVector(3);
		dir3	 = new PdVector(3);
		target3	 = new PdVector(3);
		base3.copyArray(worldData[0]);
		dir3.copyArray (worldData[1]);
		dir3.normalize();
		target3.copyArray(worldData[2]);
		
		PvPickEvent	pickPos = null;
		double		diam;
		int			i;

	// Check current selected geometry:
		if (m_currentGeom != null && m_currentGeom.isVisible() && (pickType & 1) != 0) {
			// Type 33 geometries also get the screen position and intersect in their own way; all
			// others only get the world ray.
			if (m_currentGeom.getType() == 33)
				pickPos	= m_currentGeom.intersectionWithLine(x, y, base3, dir3);
			else
				pickPos	= m_currentGeom.getGeometry().intersectionWithLine(base3, dir3);
			diam = m_currentGeom.getDiameter();
			// Hits farther from the ray than a twentieth of the geometry diameter are dropped.
			// Example: diameter 10 gives 0.5 as the limit.
			if (pickPos != null && pickPos.getHorDistance() > diam/20)
				pickPos = null;
		}
			
	// Go through all other geometries and search for closest
		if ((pickType & 2) != 0) {
			PvGeometry[]	geom = getAllGeometryContainers();
			PvPickEvent		newPos = null;
				
			if (geom != null) {
				for (i = 0; i < geom.length; i++) {
					if (geom[i] == m_currentGeom || !geom[i].isVisible())
						continue;
					newPos	= null;
					if (geom[i].getType() == 33)
						newPos = geom[i].intersectionWithLine(x, y, base3, dir3);
					else
						newPos = geom[i].getGeometry().intersectionWithLine(base3, dir3);
					if (newPos == null)
						 continue;
				// if bnd box too far away the pickPos might result too far away
					diam	= geom[i].getDiameter();
					if (newPos.getHorDistance() > diam/20)
						 continue;
				// Get minimum distance from view in case of multiple pickPositions.
					if ((pickPos != null) && !(newPos.getDistance() < pickPos.getDistance()))
						 continue;
					 // Reached only if no hit was kept yet or this hit is strictly nearer to the
					 // viewer. On equal distance the earlier hit stays, so the current geometry
					 // keeps ties.
					 pickPos	= newPos;
				}
			}
		}

		// Fallback to the z = 0 plane. lam is the z part of the normalized view direction, and t =
		// -base.z/lam. Example: base z = 4 and lam = -0.5 give t = 8.
		if ((pickPos == null) && (pickType & 4) != 0) {
			pickPos = new PvPickEvent(3);
			PdVector	base	= pickPos.getVertex();
			// **ATTENTION** In this case the vertex is set to target and the distance to 0 !!
			// calculate at which multiple of dir from base clicked position
			// is projected to the z = 0 plane.
			// base + t*dir has z = 0 (i.e. normal of x-y plane) for
			// t = -base.z/dir.z (if not dir.z == 0)
			double	lam = dir3.getEntry(2);
			// For a nearly horizontal ray there is no usable intersection, and base keeps the
			// value it had from the new event.
			if (Math.abs(lam)> 1.0E-10)
				// blend intersection point base + t*dir as start vertex for drag
				base.blendBase(base3, -base3.getEntry(2)/lam,dir3);
			pickPos.setVertex(base);
			pickPos.setVertex(target3);
			pickPos.setDistance(0);
			pickPos.setViewBase(base3);
			pickPos.setViewDir(dir3);
		}
		// Location and source are set on every result, whichever of the three cases produced it.
		if (pickPos != null) {
			pickPos.setLocation(new Point(x, y));
			pickPos.setSource(this);
		}
		return	pickPos;
	}
	
	/**
	 * Transform the markBox from screen coordinates to world coordinates.
	 */
	private PdVector[] markBox2World(PiVector markBox) {
		PdVector worldBox[] = PdVector.realloc(null, 6, 4);
		// Min and max make the result independent of which corner the drag started from. Entries 0
		// to 3 go around the box: (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY).
		PdVector wd[] = getWorldFromPickPos(Math.min(markBox.m_data[0], markBox.m_data[2]),
										    Math.min(markBox.m_data[1], markBox.m_data[3]), 0);
		worldBox[0].copy(wd[0]);
		wd = getWorldFromPickPos(Math.max(markBox.m_data[0], markBox.m_data[2]),
								 Math.min(markBox.m_data[1], markBox.m_data[3]), 0);
		worldBox[1].copy(wd[0]);
		wd = getWorldFromPickPos(Math.max(markBox.m_data[0], markBox.m_data[2]),
								 Math.max(markBox.m_data[1], markBox.m_data[3]), 0);
		worldBox[2].copy(wd[0]);
		wd = getWorldFromPickPos(Math.min(markBox.m_data[0], markBox.m_data[2]),
								 Math.max(markBox.m_data[1], markBox.m_data[3]), 0);
		worldBox[3].copy(wd[0]);
		// Center of the box by shifting the sum, for example (10+21)>>1 = 15. Entry 4 takes the
		// view direction at the center and entry 5 its base point.
		wd = getWorldFromPickPos((markBox.m_data[0] + markBox.m_data[2])>>1,
								 (markBox.m_data[1] + markBox.m_data[3])>>1, 0);
		worldBox[4].copy(wd[1]);
		worldBox[5].copy(wd[0]);
		// Drops the homogeneous fourth component, leaving plain 3D points.
		for (int i = 0; i < worldBox.length; i++)
			worldBox[i].setSize(3); // get rid of homogeneous part.
		return worldBox;
	}
	
	/**
	 * Receiver for mouseMoved events.
	 *
	 * This function generates a highlight at the current position.
	 * If the mouse moved after a drag ended outside the canvas,
	 * it starts the animation of the given objects.
	 */
	public void mouseMoved(MouseEvent	event) {
		int			x = event.getX();
		int			y = event.getY();
		int			newPickedVertex, newPickedElement;
		PvPickEvent	pickPos;
		
		if (!updatePosition(x,y))
			return;
		// Store current mouse position in (x,y) positions.
		m_mousePos.x = x;
		m_mousePos.y = y;

	// Check if model should be rotated (this may happen if mouse left outside of canvas during mouse drag).
		if (bDrag) {
			// Any difference from the position stored in xUp, yUp counts as movement. The drag
			// flag is cleared whether or not the animation starts.
			if ((Math.abs(xUp - x) > 0) ||
				(Math.abs(yUp - y) > 0)) {
				// mouse has moved already, should not move during mouse released
				// here we know, there is no current mouse clicked command, such as selection, or rotation.
				// so if we have a move we should rotate after return from dragging outside the window.
				if (isEnabledAnimation())
					start();
			}
			bDrag		= false;
		}
	// Check if only repaint of window is needed.
		if (hasPaintTag(256L)) {
			repaint();
		}
		
	// Look if current geom has picked position available.
		if (m_currentGeom != null && (isShowingMagnet() || m_bIsShowingMagnetTmp)) {
				// do vertex picking in current selected geometry
				// and bounding box listener.
				 newPickedVertex	= m_currentGeom.pickVertex(pick2Offscreen(x,y), 12);
				 // The old vertex is released before the new index is stored, so at most one
				 // vertex carries the pick highlight.
				 if (newPickedVertex != m_pickedVertex) {
					 m_currentGeom.releaseVertex(m_pickedVertex, 12);
					 m_pickedVertex	= newPickedVertex;
					 repaint();
				 }
				 
				 // do element picking in current selected geometry
				 if (hasPaintTag(1099511627776L)) {
					// get pickEvent for the current position.
					 newPickedElement	= -1;
					 pickPos = getPickEvent(x, y);
					 if (pickPos == null)
						 return;

					// check if clicked position belongs to this geometry
					 if (m_currentGeom == null || m_currentGeom.getGeometry() != pickPos.getGeometry())
						 return;
					 newPickedElement	= pickPos.getElementInd();
					 // m_pickedElement changes only after a known geometry type has been toggled;
					 // for an unknown type the old element stays picked.
					 if (newPickedElement != m_pickedElement) {
						// pick the asked element and unpick the old element.
						 switch (m_currentGeom.getType()) {
							 case 31:
							 case 32:
								// do element toggle in current selected geometry
									 m_currentGeom.releasePolygon(m_pickedElement, 12);
									 m_currentGeom.pickPolygon(newPickedElement, 12);
									 break;
							 case 33:
								// do element toggle in current selected geometry
									 m_currentGeom.releaseElement(m_pickedElement, 12);
									 m_currentGeom.pickElement(newPickedElement, 12);
									 break;
							 default:
								 PsDebug.warning("unknown geometry type");
								 return;
						}
						// repaint and remember current pick position
						m_pickedElement	= newPickedElement;
						repaint();
					}
				}
		}
	}

	/**
	 * -1 means no element is picked.
	 */
	private	int				m_pickedElement	= -1;
		 
	/**
	 * Receiver for mouse entered event.
	 * This implementation just updates the interior flag for receiving events or not.
	 */
	public void mouseEntered(MouseEvent event) {
		m_bMouseInside	= true;		
		hasPaintTag(268435456L);
	}

	/**
	 * Receiver for mouse exited event.
	 * This implementation just updates the interior flag for receiving events or not.
	 */
	public void mouseExited(MouseEvent event) {
		m_bMouseInside	= false;		
	}

	/**
	 * Receiver for mouseClicked events.
	 */
	public	void mouseClicked (MouseEvent event) {
		if (event.isPopupTrigger()) {
			showPopupMenu(event);
			return;
		}
	}

	/**
	 * Temporary variable to store if magnet symbol is currently shown
	 */	
	private boolean		m_bIsShowingMagnetTmp	= false;
	
	private void setEnabledMagnetTmp(boolean	state) {
		if (m_bIsShowingMagnetTmp == state)
			return;
		if (PsConfig.getOSId() != 0)
			return;
		m_bIsShowingMagnetTmp = state;
	}

	/**
	 * temporary variable to store if vertices are currently shown
	 */	
	private boolean		m_bSaveShowingVertices	= false;
	private boolean		m_bIsGlowingVertices	= false;
	
	private void glowVertices(boolean	state) {
		// The early return keeps the saved visibility from being overwritten by a repeated call
		// with the same state.
		if (m_bIsGlowingVertices == state)
			return;
		if (m_currentGeom == null)
			return;
		if (state) {
			m_bSaveShowingVertices	= m_currentGeom.getState(50);
		}
		m_bIsGlowingVertices	= state;
		// if originally vertices where shown then do not hide them when releasing.
		if (m_bSaveShowingVertices)
			return;
		// Only reached when vertices were hidden before the glow, so releasing the glow hides them
		// again.
		m_currentGeom.setStateFromDisplay(50, state);
		m_geomIf.update(null);
		repaint();
	}
	
	/**
	 * temporary variable to store if bounding box is currently shown.
	 */	
	private boolean		m_bSaveShowingBndbox	= false;
	private boolean		m_bIsGlowingBndbox		= false;
	private	PiVector	m_newElement;
	
	private void glowBndbox(boolean state) {
		// Same save-and-restore rule as glowVertices(), applied to the bounding box.
		if (m_bIsGlowingBndbox == state)
			return;
		if (state)
			m_bSaveShowingBndbox	= isShowingBndBox();
		m_bIsGlowingBndbox	= state;
		// if originally the bounding box was shown then do not hide it when releasing.
		if (m_bSaveShowingBndbox)
			return;
		showBndBox(state);
		repaint();
	}
	
	/**
	 * Get current mode.
	 * @return current mode
	 */ 
	public	int			getMajorMode() {
		return m_mode;
	}

	/**
	 * Set mode to given value.
	 * Clients can change the default mode, current mode might be changed or not.
	 * @param mode mode to set
	 */ 
	public void setMajorMode(int mode) {
		m_defModeMajor = mode;
		setCurrentMajorMode(m_defModeMajor);
	}

	/**
	 * Change current interactive mode.
	 * Current mode can be changed temporarily during selection requests.
     *
	 * @param mode  current mode of interactive viewer 
	 * 
	 * @see PvDisplayIf
	 */ 
	protected void setCurrentMajorMode(int mode) {
		m_modeMajor		= mode;
		// The old minor mode is released first so its temporary glow or magnet is undone before
		// the new mode applies its own.
		if (m_modeMajor != m_mode)
			releaseMinorMode(m_mode);
		setMinorMode(mode);
		// show new mode on display
		PsDebug.showStatus(getModeMessage(m_majorModeMessage, mode));
	}	

	/**
	 * Set minor mode to given value.
	 * Minor mode might be changed temporarily.
	 * @param mode	current minor mode of interactive viewer 
	 */ 
	private void setMinorMode(int mode) {
		// An unchanged mode returns early, so the cursor and the camera modes are not set again.
		if (m_mode == mode)
			return;
		m_mode = mode;
		// set cursor shape corresponding to current mode.
		switch (m_mode) {
			case 0:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				break;
		
			case 1:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				break;
			case 3:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				break;
			case 4:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				break;
			case 2:
			case 5:
			case 6:
			case 8:
			case 9:
			case 12:
			case 13:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				break;
			case 17:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				// automatic camera reposition to get in line with horizontal normal.
				{
				double	roll = m_currentCamera.getRoll();
				// Roll snaps to the nearest of 0, 180 or -180. Example: 45 gives 0, 120 gives 180,
				// -135 gives -180. If roll is already at its target, the break skips the camera
				// update.
				if (roll != 0 && Math.abs(roll) <= 90)
					m_currentCamera.setRoll(0);
				else if (roll != 180 && roll > 90)
					m_currentCamera.setRoll(180);
				else if (roll != -180 && roll < -90)
					m_currentCamera.setRoll(-180);
				else
					break;
				}
				m_currentCamera.update(m_currentCamera);
				break;
			default:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				break;
		}
		// tell camera about temporary mode.
		if (m_currentCamera != null)
			m_currentCamera.setMode(m_mode);
		if (getTransformationMode() != 0)
			m_modelCamera.setMode(m_mode);
		// set flags for temporary visual or invisibility of stuff.
		switch(m_mode) {
			// Modes 13 and 16 fall through on purpose, so they glow the vertices and also enable
			// the temporary magnet.
			case 13:
			case 16:
				glowVertices(true);
			case 5:
			case 9:
				setEnabledMagnetTmp(true);
				break;
		}
	}

	/**
	 * Release current interactive mode.
	 * Current mode might be changed temporarily for interaction.
	 *
	 * @param mode  release current mode of interactive viewer 
	 */ 
	private void releaseMinorMode(int mode) {
		if (m_mode != mode) {
			PsDebug.warning("current minor mode does not match release minor mode request.");
		}
		// set flags for temporary visual or invisibility of stuff.
		switch(m_mode) {
			// Mirrors the fall-through in setMinorMode(), so every effect enabled there is turned
			// off here.
			case 13:
			case 16:
				glowVertices(false);
			case 5:
			case 9:
				setEnabledMagnetTmp(false);
				break;
		}
	}
		
	/**
	 * Check if mode is ok and extract corresponding mode message from message array.
	 *
	 */	
	private static String getModeMessage(String[] msg, int ind) {
		if (msg == null || msg.length <= ind)
			return "";
		else
			return msg[ind];
	}

// KeyListener:	
	/**
	 * Receiver of key typed events.
	 * Display does nothing.
	 * @param event		key event to handle.
	 */
	public void keyTyped(KeyEvent event) {
	}
	
	/**
	 * Posts a copy of the given key event at the end of the event queue,
	 * if the second key release has not yet arrived.
	 */
	private void timer(KeyEvent event) {
		// A true flag means the second keyReleased() call has already arrived since the first, so
		// nothing is posted. Otherwise a copy with the same source, id, time, modifiers, code and
		// char is put at the end of the system queue, and it arrives as the missing second call.
		if (m_bInsecureKeyRelease) return;
		// Key released just once, but after a while still not a second released event.
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		q.postEvent(new KeyEvent((Component)event.getSource(), event.getID(),
				event.getWhen(), event.getModifiers(), event.getKeyCode(), event.getKeyChar()));
	}


	/**
	 * Receiver of key release event.
	 *
	 * Note:
	 * SUN UNIX Fehler:
	 *	Bei gedrueckt Halten einer Taste kommen unendlich viele keyPress, keyRelease
	 * Events. Bei MicroSoft kommt nur ein keyPress. Release kommt extra.
	 *	Solution: pruefe ob beim UNIX ein release nochmals erkannt wird,
	 * wenn nicht habe einen release auf keyRelease event Queue.
	 *
	 * @param event		key event to handle.
	 */
	public void keyReleased(KeyEvent event) {
	// keyReleased may come twice for one key event.
	// These calls coming directly one after the other are not allowed.
		// check if no key pressed was ok..
		if (m_bInsecureKeyRelease) {
		// Do push the keyReleased using the Queue.
				m_bInsecureKeyRelease = false;
				// Store event to be pushed into Queue by run:
				m_storedKeyEvent = event;
				// The first call of a pair only stores the event and wakes the thread waiting on
				// m_so, then returns; the flag is now false, so the next call runs the full
				// release handling below.
				synchronized (m_so) {
					// The Queue pushing is synchronized
					// to clean/free variable m_storedKeyEvent.
					m_so.notify();
				}
			return;
		} else {
			// Second call of the pair: reset the flag so the next key release again starts a new
			// pair.
			m_bInsecureKeyRelease = true;
		}
		
		int	key	= event.getKeyCode();
		// Shift key should not be returned
		if (key == KeyEvent.VK_SHIFT || key == KeyEvent.VK_CONTROL) {
			// Shift and Control reset the press memory but return before the mode restore, so
			// releasing a modifier alone keeps the current minor mode.
			m_prevKeyPress	= -1;
			return;
		}
		// ignore multiple released events
		if (key == m_prevKeyRelease)
			return;
		// A release of the same key code as the last handled release is dropped; any other key
		// code, or a Shift or Control release, clears this filter only indirectly.
		m_prevKeyRelease	= key;
		m_prevKeyPress		= -1;

		// Update major mode in case it has been changed during key press.
		releaseMinorMode(m_mode);
		// Undo the temporary glow or magnet of the key-driven minor mode first, then fall back to
		// the major mode.
		setMinorMode(m_modeMajor);

		m_currentCamera.mouseReleased(m_mousePos.x, m_mousePos.y);
		
		// remove mode symbol from status line.
		PsDebug.popStatus();
		// Cleared so that mouseMoved() does not treat the next move as the end of a drag and start
		// the animation.
		bDrag = false;	// In this case normal pan should not be started in mouse Up.
		// Handle key press.
		if (event.isShiftDown()) {
		// SHIFT PLUS ...
			switch(key) {
				case KeyEvent.VK_G:
				case KeyEvent.VK_J:
					setEnabledMagnetTmp(false);
					break;
			}
		} else {
			switch (key) {
				case KeyEvent.VK_U:
				case KeyEvent.VK_X:
					repaint();
					break;
				case KeyEvent.VK_E:
					if (m_currentGeom == null) {
						PsDebug.warning("missing selected geometry");
						return;
					}
					// An element is only added when it holds at least 2 vertex indices; a single
					// tagged vertex is dropped. In both cases m_newElement is cleared.
					if (m_newElement != null && m_newElement.getSize() > 1) {
						m_currentGeom.addGeometryElement(m_newElement);
						m_currentGeom.untagAllVertices();
						// Set update state for current geometry.
						m_geomIf.update(m_geomIf);
					}
					m_newElement	= null;
					break;
				case KeyEvent.VK_G:
					setPaintTag(549755813888L, false);
					setEnabledMagnetTmp(false);
					break;
				case KeyEvent.VK_J:
					setPaintTag(1099511627776L, false);
					setEnabledMagnetTmp(false);
					break;
			}
		}
	}
}
