package jv.viewer;
import java.awt.Canvas;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public final class PvDisplay extends Canvas implements PvDisplayIf, Runnable,
        ActionListener {

    protected boolean        m_bMouseDown;     // true while a mouse button is down

    protected PvCamera       m_currentCamera;  // current (moving) camera
    protected PvGeometry     m_currentGeom;    // current (picked) geometry
    protected PgGeometryIf   m_geomIf;         // geometry of event
    protected int            m_mode;           // mouse mode like rotate etc.
    protected int            m_modeMajor;      // major mouse mode like rotate etc.

    protected PvModelCamera  m_modelCamera;    // transformation camera
    protected transient Vector m_pickListener; // Vector of PickListeners
    protected transient PvPickListenerIf m_pickFocus;     // current PickFocus

    protected int            m_pickedVertex;   // current picked vertex
    protected PiVector       m_pick;           // shifted pick pos in generic coords
    protected PiVector       m_markBox;        // current marking box in generic coords
    protected Point          m_mousePos;       // current mouse position ( offscreen coords!)
    protected double [] 	 m_mouseNormPos;    // current mouse position normalized
    protected int            m_nHeight=-1;     // my height
    protected int            m_nWidth=-1;      // my width
    protected int            m_heightPick;     // shifted screen height
    protected int            m_widthPick;      // shifted screen width
    protected boolean        m_bIsEnabledFastAA=true; // if fast anti aliasing is enabled
    protected boolean        m_bSaveEnableAntiAlias;  // used to save anti alias flag
    protected boolean        m_bDrawing = false; // flag for display a new geometry

    private int              m_mouseShiftConstraint;
    protected boolean        m_bMouseShiftConstraint = false;

    private int              xUp, yUp, xDown, yDown;
    private boolean          bDrag = false;

    protected PuInteger      m_sleep;        // sleep time after a pick
    
    private PgJvxSrc         m_strokeSet = null;
    private Vector           m_drawnStroke = null;
    private boolean          m_bHandDrawing = false;
    private int              m_prevMouseX = -1;
    private int              m_prevMouseY = -1;
    private int              m_currMouseX = -1;
    private int              m_currMouseY = -1;
    private PvPickEvent      m_currentPick;
    private int              m_currentElemInd;  // index of pick element
    
    private boolean m_bIsMousePressed = false;
    private boolean m_bIsMouseDragged = false;
    
    private boolean m_bFirstAfterPick = true;
    private PdVector         m_prevSteer = new PdVector(3); 
    private boolean m_bHasDonePaint = true;
    private PiVector         m_newElement;     // receives the indices of newly added vertices

    /**
     * Handle mouse dragged. Rotate, pan, zoom etc. depending on the mouse
     * mode chosen and combinations changing the mode for the moment or with
     * the use of the shift key.
     * @param event MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent event) {
    	// Set before any early return so that mouseReleased can tell a drag from a plain click.
    	m_bIsMouseDragged = true;
        int x = event.getX();
        int y = event.getY();
        // Hand drawing only records the last two mouse positions; no picking or camera work is
        // done during the stroke.
        if (m_bHandDrawing) {
        	m_prevMouseX = m_currMouseX;
        	m_prevMouseY = m_currMouseY;
        	m_currMouseX = x;
        	m_currMouseY = y;
        	repaint();
        	return;
        }
        
        /*
         * Tests if repaint() has finished - to avoid slowdowns if previous repaintings have not finished.
         */
        if (!m_bHasDonePaint) {
        	repaint();
        	return;
        }
        
        // Cleared here; until it is true again, drags only request a repaint and skip all
        // processing.
        m_bHasDonePaint = false;
        
	if (!m_bIsMousePressed) {
		return;
	}

        // Reset mouse pressed effects.
        if (m_bFirstAfterPick) {
        	// The first drag event after a pick only sleeps m_sleep milliseconds on the calling
        	// thread and is dropped. Interruption just ends the pause.
        	m_bFirstAfterPick = false;
            // Pause once after a pick.
    		try {
    			Thread.sleep(m_sleep.getValue());
    		}
    		catch (InterruptedException e) {}
    		return;
        }
        
        // take care for forced modifiers like ALT-key rotate etc.
        int inpEvent = event.getModifiers();
        // ALT forces minor mode 3 and META minor mode 1; ALT wins when both are held.
        if ((inpEvent & ActionEvent.ALT_MASK) != 0) {
            setMinorMode(3);
        } else if((inpEvent & ActionEvent.META_MASK) != 0) {
            setMinorMode(1);
        }
        if (!updatePosition(x, y)) return;
        // Mode 17 applies the axis lock even without the shift key.
        if (event.isShiftDown() || m_mode == 17) {
            if (!m_bMouseShiftConstraint) {
                // The axis lock is chosen once per constraint, from the displacement since the
                // press. Press at (100,100) and drag to (110,104) give 10 >= 4, so value 2 locks y
                // to 100; value 1 locks x. Ties lock y.
                m_mouseShiftConstraint = Math.abs(x - xDown) >= Math.abs(y - yDown) ?
                                            2 :
                                            1;
                m_bMouseShiftConstraint = true;
            }
            // Mark, unmark and zoom box modes are exempt from the axis lock so the box can grow
            // freely.
            if (m_bMouseShiftConstraint &&
                m_mode != 9 &&
                m_mode != 12 &&
                m_mode != 10 &&
                m_mode != 11 &&
                m_mode != 2) {
                if (m_mouseShiftConstraint == 2) {
                    y = yDown;
                } else {
                    x = xDown;
                }
            }
        }

        // Mark box for zooming keeps the screen's aspect ratio by stretching the shorter side.
        // Width 400 and height 200 give aspect 2. With anchor (10,10) and mouse (50,40), 40 <
        // 2*30, so x becomes 10+60 = 70 and the box is 60 by 30.
        if (m_mode == 2) {
            // keep the mark box in the aspect ratio of the screen
            double aspect = ((double)m_nWidth) / ((double)m_nHeight);
            int absDiffX = Math.abs(x - m_markBox.m_data[0]);
            int absDiffY = Math.abs(y - m_markBox.m_data[1]);
            if (absDiffX < aspect * absDiffY) {
                if (x >= m_markBox.m_data[0]) {
                    x = m_markBox.m_data[0] + (int)(aspect * absDiffY);
                } else {
                    x = m_markBox.m_data[0] - (int)(aspect * absDiffY);
                }
            } else {
                if (y >= m_markBox.m_data[1]) {
                    y = m_markBox.m_data[1] + (int)( absDiffX / aspect );
                } else {
                    y = m_markBox.m_data[1] - (int)( absDiffX / aspect );
                }
            }
        }
        m_markBox.m_data[2] = x;
        m_markBox.m_data[3] = y;
        // Deltas must be taken before m_mousePos is overwritten; the steering mode below uses
        // them.
        int delX = x - m_mousePos.x;
        int delY = y - m_mousePos.y;
        m_mousePos.x = x;                  // new mouse position
        m_mousePos.y = y;
        normalizedCoords(m_mouseNormPos, x, y, m_widthPick, m_heightPick);
        // Modes 13 and 16 add one vertex per drag event; mode 16 also tags it with 1.
        if (m_mode == 13 || m_mode == 16) {
            // add a new vertex at the mouse position
            PdVector[] worldData = getWorldFromPickPos(x, y, 0);
            getModelFromWorld(m_currentGeom, worldData[0], worldData[1]);
            m_pickedVertex = m_currentGeom.addGeometryVertex(worldData[0]);
            if (m_mode == 16) {
                m_currentGeom.setTagVertex(m_pickedVertex, 1);
            }
            // The status line prints four entries of the world vector, so it must hold at least
            // four.
            PsDebug.showStatus(PsConfig.getMessage(31022) + "[" + m_pickedVertex + "] = ("
                    + worldData[0].m_data[0] + "," + worldData[0].m_data[1] + ","
                    + worldData[0].m_data[2] + "," + worldData[0].m_data[3]);
            // When m_newElement is set, it collects the index of each vertex added by this drag.
            if (m_newElement != null) m_newElement.addEntry(m_pickedVertex);
            if (m_geomIf != null) m_geomIf.update(m_geomIf);
            if (isShowingAxes()) recomputeAxes();
        } else if (m_mode == 19) {
        	if (m_currentCamera == null) return;
        	// The mouse delta is scaled by 10 about the screen centre. delX = 3 picks at
        	// widthPick/2 + 30.
        	PdVector[] worldData = getWorldFromPickPos((int)(10*delX+m_widthPick/2.0), (int)(10*delY+m_heightPick/2.0), 0);
        	// Reduced to three entries so it can be combined with the three-entry m_prevSteer and
        	// the camera interest.
        	worldData[0].setSize(3);
        	// Blending with the previous steering offset (weight 0.5) and moving the interest only
        	// by weight 0.1 smooth the turn over successive drags.
        	worldData[0].blendBase(worldData[0], 0.5, m_prevSteer);
        	m_prevSteer.sub(worldData[0], m_currentCamera.getInterest());
        	worldData[0].blendBase(m_currentCamera.getInterest(), 0.1, m_prevSteer);
        	PdVector viewDir = PdVector.subNew(worldData[0], m_currentCamera.getPosition());
        	// A zero view direction (target at the camera position) aborts before the camera is
        	// changed.
        	if (!viewDir.normalize()) return;
        	m_currentCamera.setInterest(worldData[0]);
        	// The up vector is copied before setViewDir and set again after it, so the camera
        	// keeps the up vector it had before the turn.
        	PdVector up = (PdVector)m_currentCamera.getUpVector().clone();
        	m_currentCamera.setViewDir(viewDir);
        	m_currentCamera.setUpVector(up);
        	m_currentCamera.update(m_currentCamera);
        	updateCameraListener(102);
        } else if (m_mode == 6) {
            // While a new geometry is being drawn, pick drags are ignored.
            if (m_bDrawing) {
            	return;
            }
            // A pick is computed only when someone listens. A pick focus receives the event
            // exclusively; otherwise every listener gets it.
            if (m_pickListener != null && m_pickListener.size() > 0 || m_pickFocus != null) {
                PvPickEvent pickPos = getPickEvent(x, y);
                if (pickPos == null) return;
                if (m_pickFocus != null)
                    m_pickFocus.dragInitial(pickPos);
                else if (m_pickListener != null) {
                    for (Enumeration eList = m_pickListener.elements();
                         eList.hasMoreElements(); ) {
                        ((PvPickListenerIf)eList.nextElement()).dragInitial(pickPos);
                    }
                }
            }
            // Without paint tag 16 or 256, no repaint is needed after a pick drag.
            if (!hasPaintTag(16L) &&
                !hasPaintTag(256L)) return;
        } else if (m_mode == 8) {
            if (m_bDrawing) {
            	return;
            }
            if (m_pickListener != null && m_pickListener.size() > 0 || m_pickFocus != null) {
                PvPickEvent pickPos = getPickEvent(x, y);
                if (pickPos == null) return;
                if (m_pickFocus != null)
                    m_pickFocus.dragDisplay(pickPos);
                else if (m_pickListener != null) {
                    for (Enumeration eList = m_pickListener.elements();
                         eList.hasMoreElements(); ) {
                        ((PvPickListenerIf)eList.nextElement()).dragDisplay(pickPos);
                    }
                }
            }
            if (!hasPaintTag(16L) &&
                !hasPaintTag(256L)) return;
        } else if (m_mode == 5) {
            if (m_pickedVertex == -1 || m_currentGeom == null) return;
            if (!m_currentGeom.isVisible()) return;
            // Entry 2 of m_pick keeps the dragged vertex at the depth where it was picked.
            PdVector[] worldData = getWorldFromPickPos(x, y, m_pick.getEntry(2));
            // transpose geometry vertices to model coords
            getModelFromWorld(m_currentGeom, worldData[0], worldData[1]);
            if (m_currentGeom.getDimOfVertices() == 2) {
                projectBaseToGeometry(worldData[0], worldData[1]);
            }
            PiVector pickedVertexInd = null;                                      // Indices of vertices to translate.
            // Every tagged vertex moves by the offset of the picked vertex, taken before any
            // vertex is moved. Picked vertex at (1,1) and mouse at (1.5,1) give offset (0.5,0), so
            // each tagged vertex shifts 0.5 in x. The picked vertex is then set exactly to the
            // mouse point.
            if (isEnabledTags() &&
                (pickedVertexInd = m_currentGeom.getTaggedVertices()) != null &&
                pickedVertexInd.getSize() != 0) {
                // Move all tagged vertices by the offset of the picked vertex.
                PdVector offset = PdVector.copyNew(worldData[0]);                     // vector where to shift vertices
                offset.setSize(m_currentGeom.getDimOfVertices());
                offset.sub(m_currentGeom.getVertex(m_pickedVertex));                 // offset
                PdVector v;
                for (int i = 0, size = pickedVertexInd.getSize(); i < size; i++) {
                    int vertInd = pickedVertexInd.getEntry(i);
                    v = m_currentGeom.getVertex(vertInd);
                    v.add(offset);
                    m_currentGeom.setGeometryVertex(vertInd, v);
                }
                if (m_pickedVertex > -1) {
                    m_currentGeom.setGeometryVertex(m_pickedVertex, worldData[0]);
                }
            } else {                                                              // if no vertices are tagged, move the one point.
                // Tag 11 marks the vertex as being dragged; mouseReleased releases it in mode 5.
                m_currentGeom.setGeometryVertex(m_pickedVertex, worldData[0]);
                m_currentGeom.setTagVertex(m_pickedVertex, 11);
            }
            if (m_pickFocus != null)
                m_pickFocus.dragVertex(m_geomIf, m_pickedVertex, worldData[0]);
            else if (m_pickListener != null) {
                // Changing vertex for geometry.
                for (Enumeration eList = m_pickListener.elements();
                     eList.hasMoreElements(); ) {
                    ((PvPickListenerIf)eList.nextElement()).dragVertex(m_geomIf, m_pickedVertex, worldData[0]);
                }
            }
            if (m_geomIf != null) m_geomIf.update(m_geomIf);
            if (isShowingAxes()) recomputeAxes();
        } else if (m_mode != 9 && m_mode != 10 && m_mode != 2
                && m_mode != 12 && m_mode != 11) {
            // Transformation mode 0 moves the camera; any other value transforms the model through
            // m_modelCamera.
            if (getTransformationMode() == 0) {                                // signals to do a camera rotation etc.
                m_currentCamera.mouseDragged(x, y, m_bMouseShiftConstraint,
                                             m_mouseShiftConstraint);
                m_currentCamera.updatePanels(m_currentCamera);
            } else {                                                           // signals to transform model
                m_modelCamera.mouseDragged(x, y, m_bMouseShiftConstraint,
                                           m_mouseShiftConstraint);
                m_modelCamera.updatePanels(m_modelCamera);
            }
            updateCameraListener(102);
            // Only camera or model transforms mark the gesture as a drag.
            bDrag = true;       // Dragging began.
        }
        repaint();
    }

    /**
     * Handle mouse released. Marks, unmarks or transforms objects into
     * their marking box. Resets the mouse mode if its temporarily set by some
     * event like the middle mouse button is pressed and for marking, unmarking
     * and zooming informs interested picking listeners about the changes.
     * @param event MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent event) {
    	// A release without a recorded press is ignored.
    	if (!m_bIsMousePressed) return;
        if (m_bHandDrawing) {
        	m_prevMouseX = -1;
        	m_prevMouseY = -1;
        	int numSamples = m_drawnStroke.size();
        	if (numSamples == 0)
        		return;
        	// New stroke vertices are appended after the existing ones, so nov tracks the index
        	// each polygon entry must refer to. An empty stroke adds no polygon.
        	int nov = m_strokeSet.getNumVertices();
        	PiVector poly = new PiVector(numSamples);
        	for (int i=0; i<numSamples; i++) {
        		Point strokePos = (Point)m_drawnStroke.elementAt(i);
        		// Samples whose pick fails add no vertex.
        		PvPickEvent pickPos = getPickEvent(strokePos.x, strokePos.y, 4);
        		if (pickPos == null)
        			continue;
        		m_strokeSet.addVertex(pickPos.getVertex());
        		poly.setEntry(i, nov);
        		nov++;
        	}
        	m_strokeSet.addPolygon(poly);
        	return;
        }
        m_bIsMousePressed = false;
        m_bMouseDown = false;
        // Restore anti aliasing after a fast drag.
        if (m_bIsEnabledFastAA &&                                  // enabled anti aliasing fast switching
            isEnabledAntiAlias() != m_bSaveEnableAntiAlias &&      // somebody force rendering with anti_aliasing
            isEnabledClearScreen()) {                              // configured to clear screen
            if (m_bSaveEnableAntiAlias) {
                setEnabledAntiAlias(true);
            }
            repaint();
        }
        // returning from pseudo modes
        int inpEvent = event.getModifiers();
        // A META click without dragging ends the pseudo mode status; a popup trigger then opens
        // the menu and stops further handling.
        if ((inpEvent & ActionEvent.META_MASK) != 0 && !m_bIsMouseDragged) {
            PsDebug.popStatus();
            if (event.isPopupTrigger()) {
                showPopupMenu(event);
                return;
            }
        }
        int x = event.getX();
        int y = event.getY();
        m_markBox.m_data[2] = x;
        m_markBox.m_data[3] = y;
        m_mousePos.x = x;
        m_mousePos.y = y;

        if (Math.abs(xUp - xDown) <= 2 || Math.abs(yUp - yDown) <= 2)
        	bDrag = false;

        xUp = x; yUp = y;

        // The following are reactions for the more complex tools.
        if ((inpEvent & ActionEvent.ALT_MASK) != 0) {
            PsDebug.popStatus();
            setMinorMode(m_modeMajor);
            m_currentCamera.mouseReleased(m_mousePos.x, m_mousePos.y);
            return;
        } else if (m_bIsMouseDragged && (inpEvent & ActionEvent.META_MASK) != 0) {
            PsDebug.popStatus();
            setMinorMode(m_modeMajor);
            m_currentCamera.mouseReleased(m_mousePos.x, m_mousePos.y);
            return;
        } else if (m_mode == 6) {
            bDrag = false;
            // nothing to do
        } else if (m_mode == 8) {
            bDrag = false;
            // nothing to do;
        } else if (m_mode == 5) {
            // Releases the drag tag 11 set on the vertex during mouseDragged.
            if (m_currentGeom != null && m_pickedVertex > -1) {
                // release the tag of the last dragged vertex
                m_currentGeom.releaseVertex(m_pickedVertex, 11);
                if (m_geomIf != null) {
                    m_geomIf.update(m_geomIf);
                }
            }
            bDrag = false;
        } else if (m_mode == 14) {
            // Pick mode 3 finds the geometry under the cursor; nothing happens if the pick misses.
            PvPickEvent pickPos = getPickEvent(x, y, 3);
            if (pickPos == null) return;
            PgGeometryIf geom = pickPos.getGeometry();
            if (geom == null) return;
            removeGeometry(geom);
            if (isShowingAxes()) recomputeAxes();
            if (isShowingBndBox()) recomputeBndBox();
            update(this);
        } else if (m_mode == 9) {
            if (m_currentGeom != null) {
                // Tag all marked vertices.
                if (m_markBox.m_data[0] == m_markBox.m_data[2] &&
                    m_markBox.m_data[1] == m_markBox.m_data[3]) {
                    m_currentGeom.pickVertex(pick2Offscreen(x, y), 1);
                } else {
                    m_currentGeom.tagVertices(markBox2Offscreen(m_markBox.m_data), 1);
                }
            }
            // Inform master on change.
            if (m_geomIf != null) m_geomIf.update(m_geomIf);
            bDrag = false;
            repaint();
            // Inform pick listener on changes.
            informMarkListener(true, m_geomIf, m_markBox);
            m_markBox.setConstant(0);
        } else if (m_mode == 10) {
            if (m_currentGeom == null) return;
            if (m_markBox.m_data[0] == m_markBox.m_data[2] &&
                m_markBox.m_data[1] == m_markBox.m_data[3]) {        // no area pick
                // A point pick with no element index changes nothing and informs no one.
                if (m_currentElemInd == -1) return;
                // clear the tags of the picked element
                PiVector elem;
                int type = m_currentGeom.getType();
                switch (type) {
                case 33:
                    elem = m_geomIf.getElement(m_currentElemInd);
                    if (elem == null) return;
                    if (m_mode == 10) {
                    	if (elem.hasTag(1) ||
                    		elem.hasTag(12) ||
                    		elem.hasTag(11)) {
                    		elem.clearTag(1);
                    		elem.clearTag(12);
                    		elem.clearTag(11);
                    	}
                    }
                    break;
                case 32:
                    PiVector poly = m_geomIf.getPolygon(m_currentElemInd);
                    if (poly == null) return;
                    if (m_mode == 10) {
                    	if (poly.hasTag(1) ||
                    		poly.hasTag(12) ||
                    		poly.hasTag(11)) {
                    		poly.clearTag(1);
                    		poly.clearTag(12);
                    		poly.clearTag(11);
                    	}
                    }
                    break;
                default:
                     break;
                }
            } else {
                // Tag all elements in the mark box.
                int type = m_currentGeom.getType();
                switch (type) {
                    case 33:
                        m_currentGeom.tagElements(
                            markBox2Offscreen(m_markBox.m_data));
                        break;
                    case 32:
                    case 31:
                        m_currentGeom.tagPolygons(
                            markBox2Offscreen(m_markBox.m_data));
                        break;
                    default:
                        PsDebug.warning("unknown geometry type");
                        return;
                }
            }
            // Inform master on change.
            if (m_geomIf != null) m_geomIf.update(m_geomIf);
            bDrag = false;
            repaint();
            // Inform pick listener on changes.
            informMarkListener(true, m_geomIf, m_markBox);
            m_markBox.setConstant(0);
        } else if (m_mode == 11) {
            if (m_currentGeom != null) {
                // Untag all elements in the mark box.
                int type = m_currentGeom.getType();
                // Here only types 32 and 33 are handled; any other type warns and returns before
                // listeners are informed.
                switch (type) {
                    case 32:
                        m_currentGeom.untagPolygons(markBox2Offscreen(m_markBox.m_data));
                        break;
                    case 33:
                        m_currentGeom.untagElements(markBox2Offscreen(m_markBox.m_data));
                        break;
                    default:
                        PsDebug.warning("unknown geometry type");
                        return;
                }
            }
            // Inform master on change.
            if (m_geomIf != null) m_geomIf.update(m_geomIf);
            bDrag = false;
            repaint();
            // Inform picking listener on change.
            informMarkListener(false, m_geomIf, m_markBox);
            m_markBox.setConstant(0);
        } else if (m_mode == 2) {
            bDrag = false;
            // Zoom screen in mark box
            int absDiffX = Math.abs(m_markBox.m_data[2] - m_markBox.m_data[0]);
            int absDiffY = Math.abs(m_markBox.m_data[3] - m_markBox.m_data[1]);
            // fit view panel to markbox
            PdVector[] worldBox = markBox2World(m_markBox);
            PdVector center = PdVector.blendNew(0.5, worldBox[0], 0.5, worldBox[2]);
            double dist = PdVector.dist(worldBox[0], worldBox[2]);

            // make a zoom back to the pick point if mark box is
            // too small or there was no mark box/click
            if (dist < 0.0001 || absDiffX < 3 || absDiffY < 3) {
                // use point of last pick if available
                if (m_currentPick != null) {
                    center.copy(m_currentPick.getVertex());
                }
                // zoom to last pick point only (center and zoom)
                double perspJv = m_currentCamera.getFieldOfView();

                PdVector viewDir = m_currentCamera.getViewDir();
                PdVector intCam = m_currentCamera.getInterest();

                // offset of the center from the interest along the view direction
                double distIntNeu = perspJv * PdVector.dotDir(viewDir, intCam, center);
                // current distance of the interest from the camera
                double distInt = m_currentCamera.getDist();
                // shorten the old distance by this offset
                distIntNeu = distInt - distIntNeu;
                m_currentCamera.setInterest(center);
                m_currentCamera.setDist(distIntNeu);

                m_currentCamera.update(m_currentCamera);
                repaint();
                return;
            }

            // transpose camera to markbox
            m_currentCamera.setInterest(worldBox[5]);
            // Perspective cameras fit twice the box diagonal, orthographic ones the diagonal, each
            // with a 10 percent margin. A diagonal of 5 fits 11 or 5.5.
            if (m_currentCamera.getFieldOfView() != 0.) {
                m_currentCamera.setViewDir(worldBox[4]);
                m_currentCamera.fit(1.1 * dist * 2.);
            } else {
                m_currentCamera.fit(1.1 * dist);
            }

            // When the model is transformed instead of the camera, the model camera must take over
            // the new view.
            if (getTransformationMode() != 0)
                m_modelCamera.setCurrentView(m_currentCamera.m_view,
                                             m_currentCamera.m_viewInv);

            m_currentCamera.update(m_currentCamera);
            updateCameraListener(103);
            repaint();
            m_markBox.setConstant(0);
        } else if (m_mode == 12) {
            if (m_currentGeom != null) {
                if (m_markBox.m_data[0] == m_markBox.m_data[2] &&
                    m_markBox.m_data[1] == m_markBox.m_data[3]) {        // no area pick
                    // A vertex pick clears tags 1, 12 and 11 of the vertex under the cursor only
                    // if one was hit.
                    int pickedVertex = m_currentGeom.pickVertex(pick2Offscreen(x, y), 1);
                    if (pickedVertex != -1) {
                        m_currentGeom.releaseVertex(pickedVertex, 1);
                        m_currentGeom.releaseVertex(pickedVertex, 12);
                        m_currentGeom.releaseVertex(pickedVertex, 11);
                    }
                } else {
                    m_currentGeom.untagVertices(markBox2Offscreen(m_markBox.m_data));
                }
            }
            // Inform master on change.
            if (m_geomIf != null) m_geomIf.update(m_geomIf);
            bDrag = false;
            repaint();
            // Inform picking listener on change.
            informMarkListener(false, m_geomIf, m_markBox);
            m_markBox.setConstant(0);
        }
    }
}
