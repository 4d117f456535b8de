package jv.viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PvCameraEvent;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Internal geometry display canvas. Handles rendering, antialiasing,
 * user interaction, and display of geometries.
 */
public final class PvDisplay extends     Canvas
                             implements  PvDisplayIf,
                                         Runnable,
                                         ActionListener {

	/**
	 * Actual canvas of display. Offscreen image if used is rendered and copied
     * into this canvas.
     */
    protected Canvas               m_renderCanvas;

	/**
	 * File name of the current foreground image, or null.
	 */
	public String m_foregroundImageFile;

    /**
     * Is mouse inside display.
     */
    protected boolean           m_bMouseInside   = false;

    /**
     * Is mouse button down, i.e. pushed.
     */
    protected boolean           m_bMouseDown     = false;

    /**
     * Viewer the display is part of.
     */
    protected transient PvViewerIf        m_viewer;

    /**
     * Current camera associated with current geometry. It is this very camera
	 * which will be updated upon user action.
     */
    protected PvCamera          m_currentCamera;

    /**
     * Current geometry to be displayed and updated.
     */
    protected PvGeometry        m_currentGeom;

	/**
	 * Actual geometry interface.
	 */
	protected PgGeometryIf m_geomIf;

    /**
     * Mode in which actions are performed: selection, camera, duplicates, etc.
     */
    protected int               m_mode;

    /**
     * Camera for model modifications in this viewer.
     * It manipulates the current geometry similar to the current camera.
     */
    protected PvModelCamera     m_modelCamera;

	/**
	 * Camera listener objects interested in listening to camera updates.
	 * Might be null.
	 */
	protected transient Vector m_cameraListener;

	/**
	 * Pick listener objects interested in listening to pick updates.
	 * Might be null.
	 */
	protected transient Vector m_pickListener;

	/**
	 * Currently exclusively used PvPickListenerIf.
	 */
	protected transient PvPickListenerIf m_pickFocus;

	/**
	 * Vertex index of the currently moved or selected vertex.
	 * Usually in [0,geom.getNumVertices[ or -1 if non index.
	 */
	protected int m_pickedVertex;

    /**
	 * Transformed position of the currently picked vertex.
     */
    protected PiVector m_pick;

    /**
     * Pick box corner points, i.e. x0,y0,x1,y1.
     */
    protected PiVector m_markBox;

    /**
     * Last mouse position inside display.
     */
    protected Point m_mousePos;

    /**
     * Current dimensions of pick area in pixels, 0 if not yet known.
     */
    protected int m_heightPick;
    /**
     * Zero until the pick area is known. mousePressed and updatePosition do nothing while either
     * dimension is zero.
     */
    protected int m_widthPick;

    /**
     * Enable anti aliasing shortly during pick action.
     */
    protected boolean           m_bIsEnabledFastAA = true;

    /**
     * Storage for anti alias status during switch of fast AA.
     */
    protected boolean           m_bSaveEnableAntiAlias;

	/**
	 * Background thread of display, may be null.
	 */
	protected transient Thread m_thread;

	/**
     * Is shift/control key pressed.
     */
    protected boolean           m_bMouseShiftConstraint = false;
	/**
	 * Press position of the current drag.
	 */
	private int xDown, yDown;
	private boolean bDrag = false;

    /**
     * Offscreen anti-aliasing factor.
     */
    protected int               m_offFac = 1;

	// ===== Hand drawing =====

	private Vector m_drawnStroke = null;			// hand-drawn stroke
	private boolean m_bHandDrawing = false;			// hand-drawing active?
	private int m_prevMouseX = -1, m_prevMouseY = -1;	// previous mouse loc'n
	private int m_currMouseX = -1, m_currMouseY = -1;	// current mouse loc'n
	private PvPickEvent m_currentPick;				// Current pick.
	private int m_currentElemInd;					// Current picked element.
   private int m_pickedElement = -1;

	// ===== Tag Magnetization mode =====
	
	private boolean m_bIsShowingMagnetTmp = false;
	private PiVector m_newElement;			// element under construction


	/** Set name of foreground image file. If set to null, the current image
	 * is removed. The image is loaded only if the foreground image is
	 * currently shown; if loading fails, the file name remains unchanged.
	 * @param	fileName	name of image file to be read.
	 */
	@Override
	public void setForegroundImageFile(String fileName) {
		// if same file name set, return
		if (m_foregroundImageFile == null && fileName == null
			||  m_foregroundImageFile != null && fileName != null
			&&  m_foregroundImageFile.equals(fileName))
			return;
					
		// Free old image.
		if (fileName == null) {
			setForegroundImage((Image)null);
			
		} else {
			// When the foreground image is not shown, a null image is set but the new name is
			// still stored below.
			Image image = null;
			// Load image if currently the foreground image is displayed.
			if (isShowingForegroundImage()) {
				image = loadImage(m_renderCanvas, fileName); 
				// A failed load returns before the name is stored, so the previous file name and
				// image stay in place.
				if (image == null)
					return;
			}
			setForegroundImage(image);
		}
		// Store new file name.
		m_foregroundImageFile = fileName;
	}

	/** Determine normalized coordinates in [-1,1]x[-1,1] with possible
	 * distortion in one direction.
	 * @param norm array of 2 entries to store normalized coordinates.
	 * @param x,y location on a rectangle.
	 * @param width, height dimensions of rectangle in pixels
	 */
	protected static void normalizedCoords (double[] norm,
											int x, int y,
											int width, int height) {
		// Pixel centres are used, and y is flipped so that row 0 lies at the top. For example,
		// with height 11, y=0 gives yPos 9.5 and y=10 gives -0.5.
		double xPos = (double) x + 0.5;
		double yPos = height - 1 - (double) y - 0.5;
		double min = Math.min(width, height);
		// A zero width or height maps every position to the origin instead of dividing by min-1.
		if (min < 1.e-10) {
			norm[1] = 0.;
			norm[0] = 0.;
		} else {
			norm[0] = 2./(min-1) * xPos - (double) (width - 1) / min;
			norm[1] = 2./(min-1) * yPos - (double) (height - 1) / min;
		}
	}

    /**
     * Determine mark box on the off-screen or on the screen if off-screen not
     * available. All values are multiplied by the anti-aliasing factor.
     * @param	markBox		input box on actual display
     * @return				resulting box on offscreen corresponding to
	 *						markBox
     */
    protected Rectangle markBox2Offscreen(int[] markBox) {
        // The corners may come in any order. For example, box (10,20,4,8) with m_offFac 2 gives
        // x=8, y=16, width=12, height=24.
        Rectangle r = new Rectangle();
        r.x      = Math.min(markBox[0], markBox[2])*m_offFac;
        r.y      = Math.min(markBox[1], markBox[3])*m_offFac;
        r.width  = Math.abs(markBox[2] - markBox[0])*m_offFac;
        r.height = Math.abs(markBox[3] - markBox[1])*m_offFac;
        return r;
    }

    /**
     * Determine pick rectangle on offscreen or on screen consistent with the
     * current offscreen factor. All values are multiplied by the
     * anti-aliasing factor.
     * @param	x,y			position of pick in image.
     * @return				corresponding rectangle in offscreen used for pick.
     */
    private Rectangle pick2Offscreen(int x, int y) {
        // The pick tolerance is at least 3 pixels, or the global vertex size if that is larger. It
        // is scaled with the position, so x=10, y=5, size 3 and m_offFac 2 give the rectangle
        // (14,4,12,12).
        int size = 3;
        if(m_currentGeom!=null)
            size = Math.max(size, (int)m_currentGeom.getGlobalVertexSize());
        int tol = size*m_offFac;
        x*=m_offFac;
        y*=m_offFac;
        Rectangle r = new Rectangle(x-tol, y-tol, 2*tol, 2*tol);
        return r;
    }

    /**
	 * Check whether display is ready and position differs from current one.
     * @param	x,y			display position in [m_widthPick-1] X [m_heightPick-1]
	 * @return				true if display is ready and the position is
	 *						different to the current one.
     */
    protected boolean updatePosition(int x, int y) {
        // get out, if not ready
        if (m_widthPick==0 || m_heightPick==0)
            return false;

		// get out, if the position does not change
		if (m_mousePos.x == x && m_mousePos.y == y)
			return false;

		// m_mousePos must be non-null here, because its fields are read without a check.
		return true;
	}

    private boolean m_bIsMousePressed = false;
    private boolean m_bIsMouseDragged = false;

    /**
     * Called when mouse pressed upon this canvas.
     * @param event event to be handled
     */
    @Override
    public void mousePressed(MouseEvent event) {

        // ******************************
        // get position and check whether there is a current geometry.
        // ******************************
        m_bIsMousePressed = true;
        // Both flags are reset before the early returns below, so they are cleared even for
        // presses that are otherwise ignored.
        m_bIsMouseDragged = false;
        int x = event.getX();
        int y = event.getY();

        // if position not yet known or pressed outside display, get out
        if (!m_bMouseInside || m_widthPick == 0 || m_heightPick == 0 || x < 0
          || y < 0 || m_widthPick <= x || m_heightPick <= y)
            return;

		// A hand-drawn stroke starts afresh at the press point. -1 in the previous position marks
		// that there is no earlier point. m_drawnStroke must exist while hand drawing is on.
		if (m_bHandDrawing) {				// Hand drawing action.
			m_prevMouseX = -1;
			m_prevMouseY = -1;
			m_currMouseX = x;
			m_currMouseY = y;
			m_drawnStroke.removeAllElements();
			m_drawnStroke.addElement (new Point (m_currMouseX, m_currMouseY));
			return;
		}

		if (m_currentGeom != null) {
      // Open location contained in url of picked vertex or element.
      if (hasPaintTag(1099511627776L))  {
          String sUrl = null;
          switch (m_currentGeom.getType()) {
          case 31:
          case 32:
              if (m_pickedVertex > -1 && m_currentGeom.getVertex(m_pickedVertex).getURL() != null)
                  sUrl = m_currentGeom.getVertex(m_pickedVertex).getURL();
              else if (m_pickedElement > -1 && m_currentGeom.getPolygon(m_pickedElement).getURL() != null)
                  sUrl = m_currentGeom.getPolygon(m_pickedElement).getURL();
              break;
          case 33:
              if (m_pickedVertex > -1 && m_currentGeom.getVertex(m_pickedVertex).getURL() != null)
                  sUrl = m_currentGeom.getVertex(m_pickedVertex).getURL();
              else if (m_pickedElement > -1 && m_currentGeom.getElement(m_pickedElement).getURL() != null)
                  sUrl = m_currentGeom.getElement(m_pickedElement).getURL();
              break;
          // An unsupported geometry type, or a missing URL, ends the whole press handling here.
          default :
              PsDebug.warning("unknown geometry type");
              return;
          }

          if (sUrl == null)
              return;

          // Inside an applet the browser opens the URL in a new window. Otherwise an external
          // process is started. Either failure quietly ends the press handling.
          if (!PsConfig.isApplication() && PsConfig.getApplet() != null) {
            try {
                URL url = new URL(sUrl);
                Applet applet = PsConfig.getApplet();
                      AppletContext ac = applet.getAppletContext();
                      ac.showDocument(url, "_blank");
            } catch(MalformedURLException malformedurlexception) {
                return;
            }
          } else {
              Runtime rt = Runtime.getRuntime();
              try {
                // Pass url as a single argument.
                rt.exec(new String[] {"iexplore", sUrl});
              } catch(IOException ex) {
                  return;
              }
          }
      }

      // Release tag 12 of picked vertex in magnet mode.
      if ((isShowingMagnet() || m_bIsShowingMagnetTmp)
        && m_pickedVertex > -1 && m_currentGeom.hasTagVertex(m_pickedVertex, 12)) {
          m_currentGeom.releaseVertex(m_pickedVertex, 12);
          repaint();
      }
    }

	  m_currentPick = null;
    m_currentElemInd = -1;

		// Fast AA in case of editing mesh.
        if (m_bIsEnabledFastAA && isEnabledAntiAlias() && isEnabledClearScreen()) {
			// Anti-aliasing is switched off for the duration of the edit. Its earlier state is
			// saved only when this code actually disables it.
			boolean bIsAA = isEnabledAntiAlias();
			if (bIsAA) {
				setEnabledAntiAlias(false);
				m_bSaveEnableAntiAlias = bIsAA;
  		}
    }

		// Per-press state is reset before any mode-specific handling runs.
		m_bFirstAfterPick = true;
		m_bMouseShiftConstraint = false;
		m_pickedVertex = -1;
		bDrag = false;
					// Take focus from last display on in case of inspection.
	 	if ( isEnabledInspection()
          && m_viewer != null && m_viewer.getDisplay() != this)
			  m_viewer.selectDisplay(this);

		m_mousePos.x = x;
		m_mousePos.y = y;
		m_bMouseDown = true;
		xDown = x;
		yDown = y;
		m_markBox.m_data[0] = x; m_markBox.m_data[1] = y;
		m_markBox.m_data[2] = x; m_markBox.m_data[3] = y;

		// A running background thread is stopped on press, except in major mode 19.
		if (m_thread != null && getMajorMode () != 19)
			stop();

		// ******************************
    // Select geometry under mouse.
    // ******************************
		if (event.isControlDown() || isEnabledDirectSelect() || m_mode == 2) {

      // The geometry hit by the pick ray is chosen by the smallest horizontal distance. Within
      // 1.e-10 of that minimum, the hit that is closer along the ray wins.
      PvGeometry geom[] = getAllGeometryContainers();
      if (geom == null || geom.length == 0)
        return;

      PdVector dist = new PdVector(geom.length);
      PdVector horDist = new PdVector(geom.length);
      dist.setConstant (Double.MAX_VALUE);
      horDist.setConstant (Double.MAX_VALUE);
      // minInd stays 0 when nothing is hit. dist at minInd still holding Double.MAX_VALUE is how
      // "no hit" is detected below.
      int minInd = 0;
      double newDist, newHorDist, currHorMin;
      for (int i = 0; i < geom.length; i++) {
        if(geom[i].isVisible()) {
          // Intersect pick ray with visible geometry.
          PdVector worldData [] = getWorldFromPickPos(x, y, (int) (PvCamera.SIZE*PvCamera.Z_STRETCH));
          worldData[0].setSize(3);worldData[1].setSize(3);
          PvPickEvent pickPos = null;

          if(geom[i].getType()==33)
            pickPos = geom[i].intersectionWithLine(x,y,worldData[0], worldData[1]);
          else pickPos = geom[i].getGeometry().intersectionWithLine(worldData[0], worldData[1]);
          if (pickPos != null) {
            newDist = pickPos.getDistance();
            newHorDist = pickPos.getHorDistance();
            currHorMin = horDist.min();
            if (newHorDist < currHorMin - 1.e-10) {
              m_currentPick = pickPos;
              minInd = i;
            } else if (newHorDist < currHorMin + 1.e-10) {
              for (int k = 0; k < i; k++) {
                if (horDist.getEntry(k) < currHorMin + 1.e-10 &&
                    newDist < m_currentPick.getDistance()) {
                  m_currentPick = pickPos;
                  minInd = i;
                }
              }
            }
            dist.setEntry(i, newDist);
            horDist.setEntry(i, newHorDist);
          }
        }
      }

      // Mode 2 only records m_currentPick and does not change the selection.
      if (m_mode == 2)
        return;
      if (!isEnabledDirectSelect()) {
        if (dist.getEntry(minInd) != Double.MAX_VALUE && selectGeometry (geom[minInd].getGeometry()))
          update(this);
      } else {
        // With direct selection, a hit switches to transformation mode 1 and a miss switches back
        // to 0.
        if (dist.getEntry(minInd) != Double.MAX_VALUE) {
          if (getTransformationMode() != 1)
            setTransformationMode (1);
          if (selectGeometry (geom[minInd].getGeometry()))
            update(this);
        }
        else if (getTransformationMode() != 0) {
          setTransformationMode (0);
          update(this);
        }
      }
		}

		// Provide camera mouse press.
		m_currentCamera.mousePressed(x,y);

		// Provide model camera mouse press if any .
		if(getTransformationMode() != 0) {
			m_modelCamera.m_geomCenter.copyArray(m_currentGeom.getCenter());
			if(m_mode==0) {
				if(isEnabledDirectSelect() && m_currentGeom!=null) {
				  m_modelCamera.m_xGeomCenter =  m_currentGeom.m_centerTrans.m_data[0];
				  m_modelCamera.m_yGeomCenter =  m_currentGeom.m_centerTrans.m_data[1];
				} else {
				  // The model camera rotates about the centre of the pick area. For example, width
				  // 101 gives 50.
				  m_modelCamera.m_xGeomCenter = (int)(m_widthPick /2 + .5);
				  m_modelCamera.m_yGeomCenter = (int)(m_heightPick/2 + .5);
				}
			}
			m_modelCamera.mousePressed(x,y);
		}
		// Camera listeners are told about the pick before the button dispatch, so middle and right
		// presses notify them too.
		updateCameraListener (101);		// camera picked

		// ******************************
		// Handle events based on input.
		// ******************************
    int inpEvent = event.getModifiers();
    // Middle button.
    if((inpEvent & MouseEvent.BUTTON2_MASK)!=0) {
			// Middle and right buttons only restart the cameras at the press position and show a
			// status message. They skip all mode handling below.
			m_currentCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			if(getTransformationMode()!=0)
				m_modelCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			PsDebug.pushStatus(getModeMessage(m_majorModeMessage, 3));
			return;
		}
    // Right button.
    if((inpEvent & MouseEvent.BUTTON3_MASK)!=0) {
			m_currentCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			if(getTransformationMode()!=0)
				m_modelCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			PsDebug.pushStatus(getModeMessage(m_majorModeMessage, 1));
			return;
		}
    // Determine vertex of selected geometry to be moved
		// or create a vertex.
		if (m_mode == 13 || m_mode == 16) {
			if (m_currentGeom == null)
				return;

			// If no vertex lies within the pick tolerance, a new vertex is created at the pick
			// position in model coordinates. In mode 16 it is also tagged 1.
			m_pickedVertex = m_currentGeom.pickVertex ( pick2Offscreen(x, y), 1);
			if (m_pickedVertex == -1) {
				PdVector worldData [] = getWorldFromPickPos(x, y, 0);
				getModelFromWorld (m_currentGeom, worldData[0], worldData[1]);
          // Project onto geometry for two-dimensional vertices.
          if(m_currentGeom.getDimOfVertices()==2 )
            projectBaseToGeometry(worldData[0], worldData[1]);
				m_pickedVertex = m_currentGeom.addGeometryVertex (worldData[0]);
				if (m_mode == 16)
					m_currentGeom.setTagVertex (m_pickedVertex, 1);

        PsDebug.showStatus(PsConfig.getMessage(31022)+"[" +m_pickedVertex+ "] = " + "("+ worldData[0].m_data[0] + "," + worldData[0].m_data[1]+ "," + worldData[0].m_data[2]+ "," + worldData[0].m_data[3]);
			} else {
				m_pick.copyArray (m_currentGeom.m_vertexTrans[m_pickedVertex]);
			}
			// A vertex already in the element under construction is rejected with a warning. This
			// return also skips the update and repaint.
			if(m_newElement!=null) {
				if(m_newElement.getIndexOf(m_pickedVertex) != -1) {
					PsDebug.warning("vertex already contained in new element" +
						", ind = "+String.valueOf(m_pickedVertex));
					return;
				} else {
					m_newElement.addEntry(m_pickedVertex);
				}
			}
			if (m_geomIf != null)
				m_geomIf.update(m_geomIf);
			if (isShowingAxes())
				recomputeAxes();
			repaint();
		}

		// reset steering
		else if (m_mode == 19) {
			m_prevSteer.setConstant(0.);
			if (m_currentCamera == null)
				return;
		}

		// perform a pick event action for another instance
		else if ( (m_mode == 6) || (m_mode == 8)) {
			// Nothing is picked when there is neither a pick focus nor any pick listener.
			if ( (m_pickListener == null || m_pickListener.size() == 0) && m_pickFocus == null)
				return;

			PvPickEvent pickEvent = getPickEvent (x,y);
			if (pickEvent == null) {
				PsDebug.warning("missing pick event");
				return;
			}
			// An exclusive pick focus takes precedence. The listener list is then not notified.
			if (m_pickFocus != null) {
				if (m_mode == 6)
					m_pickFocus.pickInitial(pickEvent);
				else
					m_pickFocus.pickDisplay(pickEvent);
			} else if (m_pickListener != null) {
				Enumeration e = m_pickListener.elements();
				while (e.hasMoreElements()) {
					PvPickListenerIf nextElement = (PvPickListenerIf) e.nextElement ();
					if (m_mode == 6)
						nextElement.pickInitial (pickEvent);
					else
						nextElement.pickDisplay (pickEvent);
				}
			}
		}

		// select or unselect a polygon or element
		else if (m_mode == 10 || m_mode == 11) {
			if (m_currentGeom == null)
				return;

			PvPickEvent pick = getPickEvent (x,y);
			if (pick == null) {
				PsDebug.warning ("missing pick event");
				return;
 			} else if (m_currentGeom.getGeometry() != pick.getGeometry())
				// Return if clicked at another geometry.
				return;

			// Clicks on another geometry, or clicks that do not hit an element, leave the
			// selection unchanged.
			m_currentElemInd = pick.getElementInd();
			if (m_currentElemInd == -1)
				return;

			// switch between selected, active, and not selected
			switch (m_currentGeom.getType()) {
			case 32:
        PiVector poly = m_geomIf.getPolygon (m_currentElemInd);
        if(poly==null)
          return;
		// Because && binds tighter than ||, tags 12 or 11 clear all three tags in either mode.
		// Mode 11 also clears on tag 1, and mode 10 sets tag 1 if it is missing. m_currentElemInd
		// stays set only when nothing changed.
		if (m_mode == 11 && poly.hasTag(1)
          || poly.hasTag(12) || poly.hasTag(11)) {
          poly.clearTag(1);
          poly.clearTag(12);
          poly.clearTag(11);
          m_currentElemInd = -1;
        } else if (m_mode == 10 && !poly.hasTag(1)) {
          poly.setTag(1);
          m_currentElemInd = -1;
        }
				break;
			case 33:
        PiVector elem = m_geomIf.getElement (m_currentElemInd);
        if(elem==null)
          return;
        if (m_mode == 11 && elem.hasTag(1)
          || elem.hasTag(12) || elem.hasTag(11)) {
          elem.clearTag(1);
          elem.clearTag(12);
          elem.clearTag(11);
          m_currentElemInd = -1;
        } else if (m_mode == 10 && !elem.hasTag(1)) {
          elem.setTag(1);
          m_currentElemInd = -1;
        }
				break;
			default :
				PsDebug.warning("unknown geometry type");
				return;
			}
			// m_geomIf is used without a null check, so it must be set whenever element selection
			// is active.
			m_geomIf.update(m_geomIf);
			bDrag = false;
			repaint();
		}

		// pick a vertex and inform pick listeners
		else if (m_mode == 5) {
			if (m_currentGeom == null)
				return;
			// Nothing happens if no vertex lies within the pick tolerance. Otherwise the focus, or
			// else every listener, receives the vertex.
			m_pickedVertex = m_currentGeom.pickVertex ( pick2Offscreen(x, y), 11);
			if (m_pickedVertex == -1)
				return;
			m_pick.copyArray (m_currentGeom.m_vertexTrans[m_pickedVertex]);
			PdVector vert = m_currentGeom.getVertex(m_pickedVertex);
			if (m_pickFocus != null) {
				m_pickFocus.pickVertex(m_geomIf, m_pickedVertex, vert);
			} else if (m_pickListener != null) {
				Enumeration e = m_pickListener.elements();
				while (e.hasMoreElements()) {
					((PvPickListenerIf) e.nextElement()).pickVertex(m_geomIf, m_pickedVertex, vert);
				}
			}
			if (m_geomIf != null)
				m_geomIf.update(m_geomIf);
			repaint();
		}
  }


	/**
	 * Refreshes transforms, axes and camera display, then notifies camera listeners of state 101
	 * (picked), 102 (dragged) or 103 (released). Axes are not recomputed on a pick. Released
	 * notifies no one.
	 */
	protected void updateCameraListener (int state) {
		updateTransMatrix(false);
		if(isShowingAxes()  && state!=101)
			recomputeAxes();
		if(isShowingCamera()) {
			// Recompute with latest camera state.
			recomputeCamera();
			recomputeInterest();
		}

		if (m_currentCamera == null)
			return;		// nobody to be informed

		if (m_cameraListener == null || m_cameraListener.size() == 0)
			return;		// nobody to be informed

		PvCameraEvent cameraEvent = new PvCameraEvent (this, 3);
		cameraEvent.setCamera (m_currentCamera);
		cameraEvent.setLocation (m_mousePos);
		// The event vertex is the world point under the mouse at the camera's stretched depth, cut
		// down to 3 coordinates.
		PdVector worldData [] = getWorldFromPickPos(m_mousePos.x, m_mousePos.y, (int)(PvCamera.SIZE*PvCamera.Z_STRETCH));
		worldData[0].setSize(3);
		cameraEvent.setVertex (worldData [0]);
		Enumeration e;
		switch (state) {
			case 101:		// picked
				e = m_cameraListener.elements();
				while (e.hasMoreElements()) {
					((PvCameraListenerIf) e.nextElement()).pickCamera(cameraEvent);
				}
			break;
			case 102:		// dragged
				e = m_cameraListener.elements();
				while (e.hasMoreElements()) {
					((PvCameraListenerIf) e.nextElement()).dragCamera (cameraEvent);
				}
			break;
			case 103:		// released
			break;
			default:
				PsDebug.warning("unknown state = "+state);
		}
	}

	private boolean m_bFirstAfterPick = true;
	/**
	 * Steering state, reset to zero on each press in mode 19.
	 */
	private PdVector m_prevSteer = new PdVector(3);
	private boolean m_bHasDonePaint = true;
}
