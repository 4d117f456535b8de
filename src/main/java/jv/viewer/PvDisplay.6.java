package jv.viewer;
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryIf;
import jv.thirdParty.ruler.PgAxes;
import jv.vecmath.PiVector;

/**
 * Canvas that shows a scene with its cameras, lights and overlays. While the static m_renderType
 * is 2, which applies to every display at once, sizing and painting go through m_renderCanvas
 * instead of this canvas.
 */
public final class PvDisplay extends Canvas 
implements PvDisplayIf, Runnable, ActionListener
{
	//////////////////////////////////////////////////////////////////
	// PROPERTIES
	//////////////////////////////////////////////////////////////////
	
	// type of rendering, value 2 renders through m_renderCanvas
	public static int m_renderType= 0;
	
	protected Canvas m_renderCanvas;

	protected String m_name;
	private int m_nameLength;

	private Font m_nameFont;

	/**
	* update(Object) repaints the display only if true.
	*/
	protected boolean m_bIsEnabledRepaint;
	
	/**
	* update(Object) returns immediately if false.
	*/
	protected boolean m_bIsEnabledUpdate;

	/**
	* Reference to the parent if contained within a view.
	*/
	protected transient PsUpdateIf m_parent;
	
	/**
	* Reference to the current light of this View.
	*/
	protected PvLight m_currentLight;
	
	/**
	* The options panel for the lighting model.
	* Created on demand only and not saved.
	*/
	protected transient PsPanel m_lightPanel= null;
	
	/**
	* The options panel for the axes.
	* Created on demand only and not saved.
	*/
	protected transient PsPanel m_axesPanel= null;
	
	/**
	* Container of cameras of this display.
	*/
	protected Hashtable m_camera;

	/**
	* Reference to the currently visible camera.
	* @see #m_camera
	*/
	protected PvCamera m_currentCamera;	

	/**
	* The display panel for the camera.
	* Created on demand only and not saved.
	*/
	protected transient PsPanel m_cameraPanel= null;

	/**
	* The display panel for a display.
	* Created on demand only and not saved.
	*/
	protected transient PsPanel m_infoPanel= null;

	/**
	* Reference to scene graph.
	*/
	protected PvScene m_scene;
	
	/**
	* Reference to current geometry.
	*/
	protected PvGeometry m_currentGeom;

	/**
	* Reference to current prime geometry.
	*/
	protected PgGeometryIf m_geomIf;
	
	/**
	* Cache for geometries for special treatment like frame etc.
	*/
	protected Hashtable m_specialGeom;
	
	/**
	* Reference to a special geometry, used to show the coordinate frame.
	*/
	protected PgJvxSrc m_coordFrame;
	
	protected PvModelCamera m_modelCamera;
		
	protected int m_ambientDim;

	// ambient space of geometry.
	protected int m_ambientSpace= 3;

	// ambient projection of geometry.
	protected int m_ambientProj= 0;

	/** Fit mode of the background image. */
	protected int m_backgroundImageFit;
	protected transient Image m_backgroundImage;

	// width and height of canvas
	protected int m_nHeight= -1;
	protected int m_nWidth= -1;
	protected static Dimension m_defSize= new Dimension(300, 50);
	protected static Dimension m_preferredSize;

	// flag and ration to keep aspect ratio of viewport.
	protected boolean m_bAspect;
	protected double m_aspectRatio;
	
	protected PuInteger m_height;
	protected PuInteger m_width;
	
	// offscreen buffer (double buffer and anti-aliase)
	protected int m_heightOff= -1;
	protected int m_widthOff= -1;
	
	// paint tags of the display.
	protected long m_sceneFlags;
	protected long m_sceneDefaults;

	static protected float PS_ZOOM= 1000.f;
	
	/** Color of all foreground drawings. */
	protected PdColor m_foregroundColor;

	/** Color of the background of this view. */
	protected PdColor m_backgroundColor;
	
	// store whether zbuffer was or should be used
	private boolean m_bSaveEnableZBuffer;
	protected boolean m_bRequiresZBuffer;
	
	/** Flag for temporal switch of anti-alias. */
	protected boolean m_bSaveEnableAntiAlias;
	
	/** Internal flag whether transparency geometry exists. */
	private boolean m_bShowTransparency= false;
	
	private boolean m_bZBufferWasRequired = false;
	
	protected static boolean m_bEnableFastZBuffer= false;
	
	protected PuInteger m_sleep;
	
	private int m_pCount;

	private String m_copyright;
	private int m_copyrightLength;
	private Font m_copyrightFont;
	private Font m_infoFont;
	
	// arrays for anti aliasing
	private transient PiVector m_pixAA;
	private transient MemoryImageSource m_misAA;
	private transient int m_misAAChunkSize= -1;

	protected int m_offFac= 1;
	
	//////////////////////////////////////////////////////////////////
	// FIELDS
	//////////////////////////////////////////////////////////////////
	
	/** PuDouble[2/3] with minimal clip values in [x,y,(z)]. */
	protected PuDouble[] m_clipBoundMin;
	
	/** PuDouble[2/3] with maximal clip values in [x,y,(z)]. */
	protected PuDouble[] m_clipBoundMax;
	
	/** Axes object, same as in scene.*/
	protected PgAxes m_axes;
	
	private boolean m_bHasDonePaint= true;
	
	//////////////////////////////////////////////////////////////////
	// METHODS
	//////////////////////////////////////////////////////////////////
	
	/**
	* Query whether the camera of the given type is available in this display.  <br>
	* @param type index of the camera type like CAMERA_OBJECT.
	* @see PvCameraIf#CAMERA_NAME[]
	*/
	public boolean hasCamera(int type) {
		if (type < 0 || PvCameraIf.CAMERA_NAME.length <= type) {
			PsDebug.warning("camera type out of range = "+type);
			return false;
		}
		if (m_camera.get(PvCameraIf.CAMERA_NAME[type]) == null) 
			return false;
		else
			return true;
	}
	
	/**
	* Remove the display camera belonging to the specified view type.
	* Return false if no camera was found.
	*/
	public boolean removeCamera(int type) {
		if (type < 0 || PvCameraIf.CAMERA_NAME.length <= type)
			return false;
		if (m_camera.remove(PvCameraIf.CAMERA_NAME[type]) == null) {
			return false;
		}
		else
			return true;
	}
	
	/**
	* Returns the location of the parent frame or null if this canvas
	* is not part of a frame.
	*/
	public Point getPosition(int xPos, int yPos) {
		Frame parent= this.hasParentFrame();
		if (parent == null)
			return null;
		// location is the absolute location rather than the relative one.
		return parent.getLocation();
	}
	
	/**
	* Sets the location of the parent frame if this canvas is contained
	* in a frame.
	*/
	public void setPosition(int xPos, int yPos) {
		Frame parent= this.hasParentFrame();
		if (parent == null)
			return;
		parent.setLocation(xPos, yPos);
	}
			
	/**
	* Returns the size of display canvas. This is the size of the drawing
	* area only.
	*/
	public Dimension getSize() {
		Dimension size;
		if (PvDisplay.m_renderType != 2) {
			size= super.getSize();
		}
		else {
			size= m_renderCanvas.getSize();
		}
		return size;
	}
		
	/**
	* Sets the desired height and width of the drawing area only.
	* When running in a frame the size of the frame is changed 
	* to adapt it propertly.
	* The following heuristics is used:
	* If the size of this canvas is not yet known, the margin of the frame
	* is computed from the given width and height.
	* Otherwise the margin is computed from the current canvas size.
	* This margin is added before setting the new size of the frame.
	*/
	public void setSizeWithinFrame(int width, int height) {
		// Only negative values are rejected; zero passes.
		if (height < 0 || width < 0) {
			PsDebug.warning("value <= 0");
			return;
		}
		Frame parent= this.hasParentFrame();
		if (parent == null) {
			return;
		}
		// validate parent frame if size of canvas is not yet known.
		if (m_nWidth < 0 || m_nHeight < 0) {
			parent.validate();
		}
	
		Dimension size= parent.getSize();
		int wMargin, hMargin;
		// If the canvas size is unknown, the margin makes the new frame size equal the current
		// one. Otherwise, for a canvas of 300x200 in a 316x239 frame, a request of 400x300 gives a
		// 416x339 frame.
		if (m_nWidth < 0 || m_nHeight < 0) {
			wMargin= size.width - width;
			hMargin= size.height - height;
		}
		else {
			wMargin= size.width - m_nWidth;
			hMargin= size.height - m_nHeight;
		}
		parent.setSize(wMargin + width, hMargin + height);
		resizeImage();
		parent.validate();
	}

	/**
	* Changes the default initial height of the display for all new display
	* objects.
	*/	
	public static void setDefaultSize(Dimension size) {
		// The shared static Dimension is changed in place, so this affects every display created
		// later. The caller's object is not kept.
		m_defSize.height= size.height;
		m_defSize.width= size.width;
	}
	
	/**
	* Sets the preferred size of this view.
	* This is used by layout manager where there are more then one view 
	* in a panel. The preferred size is used to compute the layout.
	*/
	public void setPreferredSize(Dimension size) {
		// Stored in a static field, so it is shared by all displays. A copy is kept, so later
		// changes to the argument have no effect.
		if (size == null)
			m_preferredSize= null;
		else
			m_preferredSize= new Dimension(size);
	}
	
	/**
	* Sets the height and width to be used instead of the actual canvas 
	* height / width when using external rendering. 
	*/
	public void setExternalRenderSize(int width, int height) {
		if (height < 0 || width < 0) {
			PsDebug.warning("value <= 0");
			return;
		}
		m_nWidth= width;
		m_nHeight= height;

		// The offscreen and anti-alias buffers follow the new size right away.
		this.resizeImageOff();
		this.resizeImageAA();
	}
	
	/**
	* Query whether the width/height given by setExternalRenderSize()
	* are used for ext. rendering.
	*/
	public boolean isEnabledExternalRendering() {
		return hasPaintTag(33554432L);
	}
	
	/**
	* Enable the width/height given by setExternalRenderSize()
	* for ext. rendering.
	*/
	public void setEnabledExternalRendering(boolean flag) {
		setPaintTag(33554432L, flag);
		// While external rendering is on, fonts are scaled by m_offFac to match the enlarged
		// buffer.
		if (flag == true)
			resizeFonts(m_offFac);
		else
			resizeFonts(1);
		
		// On disable, the size falls back to the values of m_width and m_height.
		if (flag == false) {
			m_nWidth= m_width.getValue();
			m_nHeight= m_height.getValue();
			this.resizeImageOff();
			this.resizeImageAA();
		}
	}

	////////////////////////////////////////////////////////////////////////
	//////////                 event handling                     //////////
	//////////////////////////////////////////////////////////////////////// 		

	/**
	* Returns the parent PsMainFrame in case this object is contained in one.
	*/
	protected Frame hasParentFrame() {
		// The walk starts at m_renderCanvas, not this. It returns the first PsMainFrame found; any
		// other Frame stops the search with null.
		Container parent= m_renderCanvas.getParent();
		while (parent != null) {
			if (parent instanceof PsMainFrame)
				return (PsMainFrame)parent;
			else if (parent instanceof Frame)
				return null;
			parent= parent.getParent();
		}
		return null;
	}

	public PsUpdateIf getFather() {
		return m_parent;
	}

	//////////////////////////////////////////////////////////////////
	// update
	//////////////////////////////////////////////////////////////////
	
	/**
	* Set the parent of this display.
	*/
	public void setParent(PsUpdateIf father) {
		m_parent= father;
	}

	/** 
	* returns m_bIsEnabledRepaint.
	*/
	public boolean isEnabledRepaint() {
		return m_bIsEnabledRepaint;
	}
	
	/** 
	* Enable or disable repainting in update(Object).
	*/
	public void setEnabledRepaint(boolean flag) {
		m_bIsEnabledRepaint= flag;
	}

	/** 
	* returns m_bIsEnabledUpdate.
	*/
	public boolean isEnabledUpdate() {
		return m_bIsEnabledUpdate;
	}

	/** 
	* Enable or disable update(Object).
	*/
	public void setEnabledUpdate(boolean flag) {
		m_bIsEnabledUpdate= flag;
	}
	
	/**
	* Notify whenever one of the watched objects has changed.
	* Supports automatic updating of components on property
	* changes.
	*/
	public boolean update(Object event) {
		// Always returns true, even when disabled.
		if (isEnabledUpdate() == false)
			return true;

		// Changes of the sleep value cause no work and no repaint.
		if (event == m_sleep)
			return true;

		PvGeometry geoms[];
		int i;
		
		///////////////////////////////////////////////////////
		// direct changes of Geometry
		///////////////////////////////////////////////////////

		geoms= getAllGeometryContainers();
		// Only the first container holding the event geometry is handled; the loop breaks after
		// it.
		if (geoms != null && geoms.length > 0) {
			for (i= 0; i < geoms.length; i++) {
				if (geoms[i].getGeometry() == event) {
					// Same lock as paintGeom, so a geometry is never changed halfway through a
					// paint.
					synchronized (m_scene) {
						geoms[i].update(event);

						// keep all view settings synchronized with geometry		
						if (m_currentGeom == geoms[i]) {
							// set title according to name of current geometry
							if (m_geomIf == null)
								setFrameTitle(null); 
							else
								setFrameTitle(m_geomIf.getName()); 
								
							// update of ambient space and projection.
							if (m_currentGeom.getAmbientSpace() != m_ambientSpace) {
								setAmbientSpace(m_currentGeom.getAmbientSpace());
								if (this.isShowingFrame()) {
									recomputeFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
									m_coordFrame.update(null);
								}
							}
							if (m_currentGeom.getAmbientProjection() != m_ambientProj)
								setAmbientProjection(m_currentGeom.getAmbientProjection());
								
							// update of transformation matrices if option enabled.
							if (this.getTransformationMode() == 1) {
								if (m_currentGeom.hasModelMatrix())
									m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
								else
									this.setTransformationMode(0);
								updateTransMatrix(true);
							}
							if (this.getTransformationMode() == 2) {
								if (m_currentGeom.hasAmbientMatrix())
									m_modelCamera.setAmbientMatrix(m_currentGeom.getAmbientMatrix(), m_currentGeom.getAmbientInvMatrix());
								else
									this.setTransformationMode(0);
								updateTransMatrix(true);
							}
							
							// update camera panel for some geometry properties.
							if (m_cameraPanel != null && m_cameraPanel.isShowing())
								m_cameraPanel.update(m_currentCamera);
								
							// update the bounding box if bounds have changed
							if (this.isShowingAxes() && !m_specialGeom.contains(event))
								this.recomputeAxes();
							if (this.isShowingBndBox() && !m_specialGeom.contains(event))
								this.recomputeBndBox();
						}
						// forward update to scene.
						m_scene.update(geoms[i]);
					}
					
					// update panel showing geometry info.
					if (m_infoPanel != null && m_infoPanel.isShowing())
						m_infoPanel.update(this);
					break;
				}
			}
		}
		
		///////////////////////////////////////////////////////
		// direct changes of special Geometry
		///////////////////////////////////////////////////////

		if (m_axes != null && event == m_axes) {
			if (isShowingBndBox())
				recomputeBndBox();
		}

		// check also whether painting with zbuffer is required
 		// because an update can result in a transparent geometry
 		boolean bZBufferStateChanged= this.checkIfZBufferIsRequired();

 		// If the zBuffer state has changed then the infoPanel has to be updated.
		if (bZBufferStateChanged)
			if (m_infoPanel != null && m_infoPanel.isShowing())
				m_infoPanel.update(this);

		///////////////////////////////////////////////////////
		// direct changes of View fields
		///////////////////////////////////////////////////////
		
		if (event == this) {
			// the change may be in any of the following sheets
			// but as long as all are open the order does not matter
			if (bZBufferStateChanged == false && m_infoPanel != null && m_infoPanel.isShowing())
				m_infoPanel.update(this);
			else if (m_lightPanel != null && m_lightPanel.isShowing() && m_currentLight != null)
				m_lightPanel.update(m_currentLight);
			else if (m_axesPanel != null && m_axesPanel.isShowing() && m_axes != null)
				m_axesPanel.update(m_axes);
		}
		else if (event == m_infoPanel) {
			// nothing to do
		}
		
		else if (event == m_currentCamera) {
			updateCameraListener(102);
		}
		else if (event == m_currentLight || event == m_backgroundColor || event == m_foregroundColor) {
		}
		else if (event == m_height || event == m_width) {
			int w= m_width.getValue();
			int h= m_height.getValue();
			
			// keep aspect ratio.
			if (m_bAspect) {
				if (event == m_width)
					h= (int)(w / m_aspectRatio);
				else
					w= (int)(h * m_aspectRatio);
			}
			
			// set new size
			this.setSizeWithinFrame(w, h);

		}
		
		// clip bounds have changed.
		else if (m_clipBoundMin != null) {
			boolean bClipEvent= false;
			for (i= 0; i < 3; i++) {
				if (event == m_clipBoundMin[i]) {
					bClipEvent= true;
					if (m_clipBoundMin[i].getValue() > m_clipBoundMax[i].getValue())
						m_clipBoundMax[i].setValue(m_clipBoundMin[i].getValue());
					break;
				}
				else if (event == m_clipBoundMax[i]) {
					bClipEvent= true;
					if (m_clipBoundMax[i].getValue() < m_clipBoundMin[i].getValue())
						m_clipBoundMin[i].setValue(m_clipBoundMax[i].getValue());
					break;
				}
			}
			if (bClipEvent) {
				if (isShowingAxes())
					recomputeAxes();
				if (isShowingBndBox())
					recomputeBndBox();
			}
		}
		
		///////////////////////////////////////////////////////
		// repaint display if wanted.
		///////////////////////////////////////////////////////
		
		if (isEnabledRepaint())
			repaint();
		return true;
	}

	/**
	* Checks whether some geometry requires the zBuffer and enables or disables
	* the zBuffer accordingly. Returns true if the zBuffer state has changed.
	*/
	private boolean checkIfZBufferIsRequired() {
		// Both flags are rebuilt from scratch on every call, so a geometry that lost its
		// transparency clears them here.
		m_bShowTransparency= false;
		m_bRequiresZBuffer= false;
		PvGeometry geoms[]= this.getAllGeometryContainers();
		for (int i= 0; i < geoms.length; i++) {
			// Transparency, state 103 or state 100 settle the result and end the scan. A texture
			// sets the flag but keeps scanning, so a later transparent geometry can still set
			// m_bShowTransparency.
			if (geoms[i].m_bShowTransparencyOrig) {
				m_bShowTransparency= true;
				m_bRequiresZBuffer= true;
				break;
			}
			else if (geoms[i].getState(103)) {
				m_bRequiresZBuffer= true;
				break;
			}
			else if (geoms[i].getState(100)) {
				m_bRequiresZBuffer= true;
				break;
			}
			// textured can be like shade
			else if (geoms[i].isShowingVertexTexture() || geoms[i].isShowingElementTexture()) {
				m_bRequiresZBuffer= true;
			}
		}
		
		if (isEnabled3DLook())
			m_bRequiresZBuffer= true;
		
		// check whether new zBuffer setting is required and has to be set 
		// or whether new geometry requires to re-enable the zBuffer.
		if (m_bRequiresZBuffer && this.isEnabledZBuffer() == false) {
			setEnabledZBuffer(true);
			m_bZBufferWasRequired= true;
		}
		// check whether geometry vanishing so that zBuffer is not required any longer.
		else if (m_bRequiresZBuffer == false && m_bZBufferWasRequired) {
			setEnabledZBuffer(false);
			m_bZBufferWasRequired= false;
		}
		else
			return false;
		return true;	
	}	

	//////////////////////////////////////////////////////////////////
	// accessing important paint tags.
	//////////////////////////////////////////////////////////////////
		
	/**
	* Returns a bit mask indicating a number of flags of a Display 
	* for the purpose of drawing this Display. 
	* Each bit combination can be accessed with hasPaintTag().
	*/
	public boolean hasPaintTag(long flags) {
		// True if any bit of flags is set, not all of them.
		if ((m_sceneFlags & flags) != 0)
			return true;
		else
			return false;
	}

	/**
	* Set a bit mask indicating a number of flags of a Display
	* for the purpose of drawing this Display. 
	* Each bit combination can be set with setPaintTag().
	*/
	public void setPaintTag(long flags, boolean val) {
		// Defaults and current flags are always changed together.
		if (val == true) {
			m_sceneDefaults |= flags;
			m_sceneFlags |= flags;

			// Setting tag 8 (read as bPSExport in paintGeom) sets PvGeometry.PS_ZOOM from PS_ZOOM,
			// which is 1000.
			if ((flags & 8L) != 0)
				PvGeometry.PS_ZOOM= (int) PS_ZOOM;
			else if ((flags & 1L) == 0 && (flags & 0x800L) != 0) {

				// reset visibility of all geometries and 
				// make only current one visible
				PvGeometryIf geoms[]= this.getGeometryContainers();
				if (geoms == null)
					return;
				PgGeometryIf t;

				for (int i= 0; i < geoms.length; i++) {
					if (!geoms[i].isVisible())
						continue;
					t= geoms[i].getGeometry();
					if(geoms[i] != m_currentGeom && !m_specialGeom.contains(t)) {
						geoms[i].setVisible(false);
						t.setVisible(false);
					}
				}
				return;
			}
		}
		else {
			// Checked before the bits are cleared: PS_ZOOM goes back to 1 only if tag 8 was set
			// and is being cleared now.
			if (hasPaintTag(8L) && (flags & 8L) != 0)
				PvGeometry.PS_ZOOM= 1;
			m_sceneDefaults &= ~flags;
			m_sceneFlags &= ~flags;
		}
	}

	private static void drawCross(Graphics g, int size, int xPos, int yPos) {
		g.drawLine(xPos - size, yPos, xPos + size, yPos);
		g.drawLine(xPos, yPos - size, xPos, yPos + size);
	}	

	/**
	* Draws the outline of the given rectangle.
	*/
	private static void drawPickBox(Graphics g, Rectangle r) {
		if (r == null) {
			PsDebug.warning("missing mark box.");
			return;
		}
		// The lines end at x + width and y + height, so the outline covers width + 1 pixels; e.g.
		// (10,20,5,5) spans 10 to 15.
		int x2= r.x + r.width;
		int y2= r.y + r.height;

		g.drawLine(r.x, r.y, x2, r.y);
		g.drawLine(x2, r.y, x2, y2);
		g.drawLine(x2, y2, r.x, y2);
		g.drawLine(r.x, y2, r.x, r.y);
	}

	private void resizeFonts(int offFac) {
		Font tf;
		
		// set fonts according to offFac.
		tf= PsConfig.getFont(0);
		m_copyrightFont=
			new Font(tf.getName(), tf.getStyle(), tf.getSize() * offFac);
		FontMetrics fm= m_renderCanvas.getFontMetrics(m_copyrightFont);
		m_copyrightLength= fm.stringWidth(m_copyright);
		// Without a name, the name font and length keep their previous values.
		if (m_name != null) {
			tf= PsConfig.getFont(4);
			m_nameFont= 
				new Font(tf.getName(), tf.getStyle(), tf.getSize() * offFac);
			fm= m_renderCanvas.getFontMetrics(m_nameFont);
			m_nameLength= fm.stringWidth(m_name);
		}

		tf= PsConfig.getFont(1);
		m_infoFont=
			new Font(tf.getName(), tf.getStyle(), tf.getSize() * offFac);
	}

	//////////////////////////////////////////////////////////////////
	// anti-alias
	//////////////////////////////////////////////////////////////////

	/**
	* Query whether anti-aliasing is enabled.
	*/
	public boolean isEnabledAntiAlias() {
		return hasPaintTag(64L);
	}

	/**
	* Enable or disable anti-aliasing.
	*/
	public void setEnabledAntiAlias(boolean flag) {
		setPaintTag(64L, flag);

		m_bSaveEnableAntiAlias= flag;

		if (flag == true) {
			// Anti-alias renders offscreen at twice the size. Switching it off frees the
			// downsampling buffers and resets the chunk size to -1, so they are built anew next
			// time.
			m_offFac= 2;
		}
		else {
			m_offFac= 1;
			
			m_pixAA= null;
			m_misAA= null;
			m_misAAChunkSize= -1;
		}
		this.resizeImageOff();
		this.resizeImageAA();
	}

	private boolean m_bNewGraphics= false;

	protected void paintGeom(Graphics g) {
		// rendering through some Third Party package.
		if (m_renderType == 2) {
			m_renderCanvas.paint(g);
			m_bHasDonePaint= true;
			return;
		}

		// rendering through PS mechanism.
		
		if(!hasPaintTag(1L))
			return;

		boolean bPSExport= hasPaintTag(8L);
		// The background is cleared only on tag 8192 or after a new graphics object, and never
		// during export, which keeps the export background unfilled.
		if (hasPaintTag(8192L) || m_bNewGraphics) {
			m_bNewGraphics= false;
			if (hasPaintTag(2L) && !bPSExport) {
				g.setColor(m_backgroundColor.getColor());
				g.fillRect( 0, 0, m_widthOff, m_heightOff);
				g.setColor(m_foregroundColor.getColor());
			}
			if ( isShowingBackgroundImage() && m_backgroundImage != null ) {
				drawImage( g, m_backgroundImage, m_backgroundImageFit,
						   m_nWidth,  m_nHeight, m_offFac );
			}
		}

		synchronized(m_scene) {
			
			// prepare ZBuffer.
			if (isEnabledZBuffer()
			||  m_bEnableFastZBuffer && m_bSaveEnableZBuffer) {
				resetZBuffer();
				m_scene.assureMIS_new(m_widthOff, m_heightOff, this, m_bShowTransparency);
			}

			// paint scene onto double buffer
			if (m_scene != null 
			&&  ( m_currentGeom != null || m_specialGeom.size() > 0 )
						) {
				m_scene.paint(g, this);
			}
		
			// Counts paint passes through the scene.
			m_pCount++;

			// draw Name in doublebuffer with downsampling
			// for beautifying
			if (isEnabledAntiAlias() && isEnabledExternalRendering())
				drawOverlayText(g, m_widthOff, m_heightOff, m_offFac);

			// combine ZBuffer with image drawn before.
			if (isEnabledZBuffer()
			||  m_bEnableFastZBuffer && m_bSaveEnableZBuffer) {
					m_scene.drawMIS_new(g, this);
			}

			if (!isEnabledAntiAlias())
				drawOverlayText(g, m_widthOff, m_heightOff, m_offFac);
			}
		m_bHasDonePaint= true;
		}

	}
