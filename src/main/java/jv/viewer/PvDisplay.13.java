package jv.viewer;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Date;
import jv.number.PuInteger;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.project.PgGeometryIf;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.project.PvPickEvent;
import jv.project.PvViewerIf;
import jv.thirdParty.ruler.PgAxes;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Used to display scene with geometry and lights. 
 */
public final class	PvDisplay extends Canvas 
								implements PvDisplayIf,
											Runnable,
											ActionListener
{
	/** 
	 * Frame containing this display, if any. 
	 */
	protected transient Frame		m_frame;

	/** 
	 * The parent viewer
	 */
	protected transient PvViewerIf	m_viewer;

	/** 
	 * Currently selected light. 
	 */
	protected PvLight				m_currentLight;
	protected transient PsPanel		m_lightPanel = null;
	protected PvCamera				m_currentCamera;
	protected transient PsPanel		m_cameraPanel = null;
	protected transient PsPanel		m_infoPanel = null;	// Panel with info

	/** 
	 * The parent scene of the viewer
	 */
	protected PvScene		m_scene;
	
	/** 
	 * Current main geometry, 
	 * should be child of scene. 
	 */
	protected PvGeometry	m_currentGeom;		

	/** Interaction mode for this viewer. 
	 */
	protected int			m_mode;			// Interaction mode

	protected PvModelCamera	m_modelCamera;	// Interactive transformation mode
	protected int			m_pickedVertex;	// Currently highlighted vertex
	protected int			m_nHeight = -1; 	// Actual height of display
	protected int			m_nWidth  = -1;	// Actual width of display
	protected int			m_heightOff = -1; 	// Actual height of off screen image
	protected int			m_widthOff  = -1;	// Actual width of off screen image
	protected int			m_heightPick;		// Pick offscreen image size
	protected int			m_widthPick;		// Pick offscreen image size

	protected int			m_cameraDefault;	// Type of the most recently selected camera

	protected transient Thread		m_thread;		// Additional animation thread. 

	/** 
	 * Flag to detect if painting thread is already involved, 
	 * and to avoid nested calls of paint().
	 */
	protected boolean		m_bDrawing = false;	

	/** 
	 * Constraint of the current mouse interaction, depending on 
	 * pressed modifier keys or mouse buttons.
	 */
	private int 			m_mouseShiftConstraint;

	/**
	 * Time delay in ms between thread actions.
	 */
	protected PuInteger		m_sleep;

	/** Flag indicating if display counting of frames per second 
	 *	is activated.
	 *	Default: false
	 */
	protected boolean		m_bFpsEnabled = false;	// Flag if count fps 
	private long			m_period = 2;		// Period of time in sec after which 
												// a new fps average is calculated
	private int				m_pCount;			// Frame counter for fps
	private double			fps;				// Actual frames per second
	private Font			m_infoFont;			// Font to display cursor information

	/** Offscreen image factor. If the offscreen image is larger 
	 *	than the current onscreen image we have m_offFac &gt; 1.
	 *	Default: 1. 
	 */
	protected int			m_offFac = 1;
	/** Artificial size of window is modified by box ratio. 
	 */
	protected PdVector		m_boxRatio;	
	/** Optional axes for display. 
	 *	Default: null.
	 */
	protected PgAxes		m_axes;
											
	/** Parent display as all other displays have to inform about 
	 *	camera change. 
	 *	Default: null.
	 */
	protected transient PvDisplay	m_allParentDisp;
	
	/** List of alternative views. 
	 *	Default: null.
	 */
	protected transient PvDisplay[]	m_allDisp;  
	protected transient Rectangle	m_origBnd;

	// Miscellaneous
	private PdVector		m_prevSteer = new PdVector(3);
	private boolean			m_bIsShowingMagnetTmp = false;

	private double			speed = 0.01;
	
/**
 * Animation loop of the display thread. Advances the camera or 
 * model animation, moves the camera in fly mode, otherwise repaints, 
 * and updates the frames per second count if enabled. 
 */
public void run()
{
	double		currTime;					// Current time
	double		initTime = 0;				// Initial time for fps determination
	
	if(m_bFpsEnabled)
	{	m_pCount = 0;						// Frames counter
		initTime = new Date().getTime();
	}

	while(m_thread != null )
	{
		if(!m_bDrawing)
		{
			if(isEnabledAnimation())
			{	boolean bRightIncr = (isEnabledLocalTransform()
									|| (m_currentCamera.getMode() == 17
									&& m_currentCamera.getProjectionMode() == 0
									&& m_mouseShiftConstraint == 2));
				if(getTransformationMode() == 0)
					m_currentCamera.mouseAnimate(bRightIncr);
				else
					m_modelCamera.mouseAnimate();
				// Paint tag 1 is cleared only while camera listeners are notified, then put back
				// to its previous value, so the caller's setting survives the notification.
				boolean	bPaintAll = hasPaintTag(1L);
				setPaintTag(1L, false);
				updateCameraListener(101);
				setPaintTag(1L, bPaintAll);
				repaint();
			}
			else if(getMajorMode() == 19){
                PdVector		interest = (PdVector)m_currentCamera.getInterest().clone();
                PdVector		position = m_currentCamera.getPosition();
                // Fly mode blends the steering vector m_prevSteer into the interest point with
                // weight 0.1, so each tick turns the view a little toward the steer direction.
                interest.blendBase(interest, 0.1, m_prevSteer);
				// Pushes the interest point away from the camera by speed times their distance.
				// For example, position (0,0,0), interest (1,0,0) and speed 0.01 give (1.01,0,0).
				interest.blend((1. + speed), interest, -speed, position);
				m_currentCamera.setInterest(interest);
				// keep the up vector across the change of view direction
                PdVector		up = (PdVector)m_currentCamera.getUpVector().clone();
                // and adapt camera's view direction
                PdVector		viewDir = PdVector.subNew(interest, position);
                // A zero view direction (interest equal to position) fails to normalize, and this
                // return leaves run() entirely, so the animation loop ends rather than skipping
                // one step.
                if(!viewDir.normalize()) return;
                m_currentCamera.setViewDir(viewDir);
                m_currentCamera.setUpVector(up);
                m_currentCamera.update(m_currentCamera);
			}
			else	
				repaint();
		}
		// Re-checked after drawing because the thread is stopped by setting m_thread to null,
		// which can happen while a step runs.
		if(m_thread == null)
			return;
		try
		{	Thread.sleep(m_sleep.getValue());
		}
		catch(InterruptedException e){}
		if(m_bFpsEnabled)
		{	currTime = new Date().getTime();
			// Times are in milliseconds and m_period is in seconds, hence the factor 1000.
			if(currTime - initTime > m_period*1000)	// Period of time in sec
			{	fps = (fps + m_pCount/((double)(currTime-initTime)/1000))/2f;
				// display
				if(m_infoPanel != null && m_infoPanel.isShowing())
					((PvDisplay_IP)m_infoPanel).m_lFps.setText(String.valueOf((int)(fps*100)/100.));
				// reset
				initTime = currTime;
				m_pCount = 0;
			}
		}
	}
}

/**
 * Draws information about the picked point of the current geometry 
 * at the mouse pointer position. This requires to pick at the 
 * specified position. 
 */
private void drawInfo(Graphics g, int mouseX, int mouseY, int offFac)
{
	int 		widthOff = m_nWidth * offFac;
	int			heightOff = m_nHeight * offFac;
	int			x = mouseX * offFac;
	int         y = mouseY * offFac;
	String		info = "";
	
	PdVector		vert = null;
	PgGeometryIf	geom = null;
	int		pickedVertexInd = -1;
	boolean			bUseCurr = false;
	if(m_currentGeom == null)
		return;
	
	PvPickEvent pickPos = getPickEvent(mouseX, mouseY);
	if(pickPos == null) return;	// nothing picked
	geom = pickPos.getGeometry();
	if(geom == null)
	{	bUseCurr = true;
		geom = m_currentGeom.getGeometry();
	}
	else if(m_currentGeom.getGeometry() != geom)
		return;
	
	vert = pickPos.getVertex();
		
 	if(isShowingMagnet() || m_bIsShowingMagnetTmp)
 	{
 		// show closest vertex
 		pickedVertexInd = m_scene.getGeometryContainer(geom)
 											.pickVertex(pick2Offscreen(x, y), 12);
 	}			
	// A vertex snapped by the magnet replaces the picked point and shows its index.
	if(pickedVertexInd > -1)
	{
		vert = geom.getVertex(pickedVertexInd);
		info += PsConfig.getMessage(24265)+"[" + pickedVertexInd + "] = ";
	}
	else
		info += PsConfig.getMessage(24263)+" = ";
		
	if(vert != null)
	{	for(int i = 0; i< vert.getSize(); i++)
		info	+=  "\n  " + (float)vert.getEntry(i);
	}
	else
		info +=  PsConfig.getMessage(24264);
	info +=  "\n" + PsConfig.getMessage(24228) + " = " + (float)pickPos.getDistance();
	if(geom != null)
	{	info +=  "\n" + PsConfig.getMessage(24262)+" = " + geom.getName();
		info +=  "\n";
		if(pickPos.getElementInd() != -1)
			info +=  PsConfig.getMessage(24032)+" = " + pickPos.getElementInd();
		info +=  "\n";
		if(pickPos.getVertexInd() > -1)
			info +=  PsConfig.getMessage(24265)+" = " + pickPos.getVertexInd();
	}
	String[]	infoArr = PuString.splitString(info, '\n');
	
	g.setFont(m_infoFont);
	FontMetrics fm =  g.getFontMetrics();
	int			height = fm.getHeight();
	// The box is never narrower than 25 digit widths.
	int         width  = 25*fm.charWidth('0');
	// find biggest width;
	for(int i = 0; i < infoArr.length; i++)
		width = Math.max(width, fm.stringWidth(infoArr[i]));
	int			xOff = 7*offFac;
	int			yOff = 7*offFac;
	int			indent = 3*offFac;
	// if x+xOff + width + indent > widthOff --> set x = widthOff-width-xOff
	int xPos = Math.min(x, widthOff-width-2*indent-xOff-5*offFac);
	int yPos = Math.min(y, heightOff-infoArr.length*height-2*indent-yOff-5*offFac);
		
	g.setColor(Color.white);
	g.fillRect(xPos+xOff, 
				yPos+yOff, 
				width + 2*indent, 
				infoArr.length*height + indent);
	g.setColor(Color.black);
	for(int i = 0; i < infoArr.length; i++)
	{
		g.drawString(infoArr[i], 
					 xPos+xOff+indent, 
					 yPos+yOff-indent+(i+1)*height);
	}
	// show location in scene
	if(vert == null) return;
	// Vertices of a picked geometry are made homogeneous (w = 1) and moved by its model matrix, so
	// the marker sits at the world position. The fallback to the current geometry skips this.
	if(!bUseCurr && geom != null && geom.hasModelMatrix())
 	{	PdMatrix		model = geom.getModelMatrix();
		vert.setSize(4);
		vert.setEntry(3, 1.0);
		vert.leftMultMatrix(model);
	}
	int[] proj = getOffscreenFromWorld(vert);
	for(int i = 0; i < proj.length; i++)
		proj[i] = proj[i]*offFac/m_offFac;
	g.setColor(Color.red);
	g.drawOval(proj[0]-5*offFac, proj[1]-5*offFac, 10*offFac, 10*offFac);
	drawCross(g, 5 * offFac, proj[0], proj[1]);
}

/**
 * Draws URL and detail text of the vertex of the current geometry 
 * picked at the mouse pointer position. 
 */
private void drawDetail(Graphics g, int mouseX, int mouseY, int offFac)
{
	PgGeometryIf geom = m_currentGeom;
	if(geom == null)
		return;
	int 		widthOff = m_nWidth * offFac;
	int			heightOff = m_nHeight * offFac;
	int			x = mouseX * offFac;
	int         y = mouseY * offFac;

	// release last highlighted vertex and pick up a new one if necessary
	int newPickedVertex = m_currentGeom.pickVertex(pick2Offscreen(x, y), 
													  12);
	// The previous highlight is released before the new index is stored; -1 means no vertex is
	// highlighted.
	if(newPickedVertex != m_pickedVertex)
	{	m_currentGeom.releaseVertex(m_pickedVertex, 12);
		m_pickedVertex = newPickedVertex;
	}

	// if none picked we are done
	if(m_pickedVertex == -1)
		return;

	PdVector vert = m_currentGeom.getVertex(m_pickedVertex);
	String info = "";
	// URL and detail lines are shown only when their own paint tag is set.
	if(hasPaintTag(1099511627776L))
	{	String url = vert.getURL();
		if(url != null && url.length() > 0)
			info += PsConfig.getMessage(24417)+url + "\n";
	}
	if(hasPaintTag(549755813888L))
	{	String detail = vert.getDetail();
		if(detail != null && detail.length() > 0)
			info += PsConfig.getMessage(24418)+detail + "\n";
	}
	// if there is no info showing we are done
	if(PuString.isEmpty(info))
		return;

	// strip off concluding new line
	if(info.endsWith("\n"))
		info = info.substring(0, info.length()-1);
		
	// draw info with same logic as for positions
	String[]	infoArr = PuString.splitString(info, 25);
	
	g.setFont(m_infoFont);
	FontMetrics fm =  g.getFontMetrics();
	int			height = fm.getHeight();
	int         width  = 25*fm.charWidth('0');
	for(int i = 0; i < infoArr.length; i++)
		width = Math.max(width, fm.stringWidth(infoArr[i]));
	int			xOff = 7*offFac;
	int			yOff = 7*offFac;
	int			indent = 3*offFac;
	// if x+xOff+width+indent > widthOff --> set x = widthOff-width-xOff
	int 	xPos = Math.min(x, widthOff-width-2*indent-xOff-5*offFac);
	int 	yPos = Math.min(y, heightOff-infoArr.length*height-2*indent-yOff-5*offFac);

	g.setColor(Color.white);
	g.fillRect(xPos+xOff, 
				yPos+yOff, 
				width + 2*indent, 
				infoArr.length*height + indent);
	g.setColor(Color.black);
	for(int i = 0; i < infoArr.length; i++)
		g.drawString(infoArr[i], 
					 xPos+xOff+indent, 
					 yPos+yOff-indent+(i+1)*height);
}

/**
 * Initates burning of display into the canvas of the 
 * viewer by painting the scene with the burning flag set.
 */
public void burn()
{
	if(m_scene == null)
		return;	
	// The burning flag is set only for the duration of this single paint.
	m_scene.m_bIsBurning = true;
	m_scene.paint(null, this);
	m_scene.m_bIsBurning = false;
}


	/**
	 * The index is the major mode number: entry 19 is the fly camera text that run() tests for.
	 * New modes must be appended in the same order.
	 */
	static protected final String[]	m_majorModeMessage = {
		PsConfig.getMessage(31000),
		PsConfig.getMessage(31001),
		PsConfig.getMessage(31002),
		PsConfig.getMessage(31003),
		PsConfig.getMessage(31004),
		PsConfig.getMessage(31005),
		PsConfig.getMessage(31006),
		PsConfig.getMessage(31007),
		PsConfig.getMessage(31008),
		PsConfig.getMessage(31009),
		PsConfig.getMessage(31010),
		PsConfig.getMessage(31011),
		PsConfig.getMessage(31012),
		PsConfig.getMessage(31013),
		PsConfig.getMessage(31014),
		PsConfig.getMessage(31015),
				PsConfig.getMessage(31016),
		PsConfig.getMessage(true, 31000, "Rotate in xy-plane; drag up/down to adjust z-axis."),
		PsConfig.getMessage(true, 31000, "Draw annotations."),
		PsConfig.getMessage(true, 31000, "Fly camera mode"),
		PsConfig.getMessage(true, 31000, "Active URLs"),
		PsConfig.getMessage(true, 31000, "Detail information")
	};
	
	static protected final String[]	m_minorModeMessage = {
		PsConfig.getMessage(31017),
		PsConfig.getMessage(31018),
		PsConfig.getMessage(31019),
		PsConfig.getMessage(31020),
		PsConfig.getMessage(31021)
		};

/**
 * Makes the given light the current light of this display.
 * Attaches the light info panel to the light if assigned.
 * Returns false if the light is not registered in this display.
 */
public boolean	selectLight(PvLightIf light)
{
	// Null is accepted and deselects the light. A non-null light must already belong to this
	// display.
	if(light != null && !hasLight(light))	return false;
	
	m_currentLight = (PvLight)light;
	if(m_currentLight == null)
	{	if(m_lightPanel != null)
			m_lightPanel.setParent(null);
		return true;
	}
	if(m_lightPanel != null)
	{	if(!m_currentLight.hasInspector("Info"))
			m_currentLight.addInspector("Info", m_lightPanel);
		else
		{	m_lightPanel.setParent(m_currentLight);
			m_lightPanel.update(m_currentLight);
		}
	}
	return true;
}

public void	showAllViews(boolean flag)
{
	// no need to change anything
	if(flag == isShowingAllViews())
		return;
	else if(flag ==  true)
	{
		// The extra displays are created through the viewer, so the mode cannot start without one.
		if(m_viewer  == null)	// Not yet registered. Can only be done with registered viewer
			 return;
		m_allDisp = new PvDisplay[4];
		m_allDisp[0] = this;
		m_allDisp[0].setPaintTag(268435456L, false);
		m_allDisp[0].setPaintTag(536870912L, true);
		// This display keeps index 0. The others get projection (camProj + i) % 4, so camProj 3
		// gives 0, 1 and 2.
		int	camProj = this.m_currentCamera.getProjectionMode();
		// halve the size of this display
		int newWidth = m_nWidth >> 1;	
		int	newHeight = m_nHeight >> 1;	
		if(m_frame != null)
		{	m_origBnd = m_frame.getBounds();
			newWidth = m_origBnd.width >> 1;	
			newHeight = m_origBnd.height >> 1;	
			m_frame.setBounds(new Rectangle(m_origBnd.x, m_origBnd.y, newWidth, newHeight));
		}
		// ... create all 3 new displays
		for(int i = 1; i < 4; i++)
		{
			m_allDisp[i] = (PvDisplay)(m_viewer.newDisplay(PsConfig.getMessage(24238)+ ": "+ PvCameraIf.CAMERA_NAME[i], true, false));
			m_allDisp[i].setPaintTag(268435456L, false);
			configure(m_allDisp[i]);
			m_allDisp[i].selectCamera((camProj + i) % 4);
			// layout
			Frame	frame = m_allDisp[i].getFrame();
			if(frame != null)
			{	frame.pack();
				switch(i)
				{	case 1:
						frame.setBounds(m_origBnd.x+newWidth, m_origBnd.y, newWidth, newHeight);
						break;
					case 2:
						frame.setBounds(m_origBnd.x, m_origBnd.y+newHeight, newWidth, newHeight);
						break;
					case 3:
						frame.setBounds(m_origBnd.x+newWidth, m_origBnd.y+newHeight, newWidth, newHeight);
						break;
				default:
				}
				frame.setVisible(true);
			}
		}
		// set flags for all new displays and link them to this display
		for(int i = 1; i < 4; i++)
		{	m_allDisp[i].setPaintTag(134217728L, true);
			// All four displays share one array and point to this parent, so camera changes can be
			// passed on and leaving can be delegated.
			m_allDisp[i].m_allParentDisp = this;
			m_allDisp[i].m_allDisp = m_allDisp;
		}
	}	
	else // leaving the all views mode
	{
		for(int i = 1; i < 4; i++)
			m_allDisp[i].setPaintTag(134217728L, false);
		// Who is parent?
		if(m_allParentDisp == null)
		{
			setPaintTag(134217728L, false);
			// this is the parent display: close the frames of the other displays
			for(int i = 1; i < 4; i++)
			{	Frame	frame = m_allDisp[i].getFrame();
				if(frame != null)
				{   
					// remove it from the viewer, before we dispose it
					PvViewer	viewer = (PvViewer)(m_allDisp[i].getViewer());
					if(viewer != null) viewer.removeFrame(frame);
					// and dispose it
					frame.dispose();
				}
			}
			// reset original size
			if(m_origBnd != null && m_frame != null)
				m_frame.setBounds(m_origBnd);
			m_allDisp = null;
			m_origBnd = null;
		} else m_allParentDisp.showAllViews(false);
		// param viewer if we are in inspection mode
		if(isEnabledInspection() && m_viewer != null)
			 m_viewer.selectDisplay(this);
	}
	// Sets the tag to flag after the branch has run.
	setPaintTag(134217728L, flag);
}

/**
 * Makes the camera of the given type the current camera, 
 * creating it on first use, and configures it for this display.
 * Automatically calls resize of the current camera.
 * Triggers setting of the camera info panel if assigned.
 * @param type type of camera, an index into PvCameraIf.CAMERA_NAME. 
 * @return false if the type is out of range.
 */
public boolean selectCamera(int type)
{
	if(type < 0 || PvCameraIf.CAMERA_NAME.length <= type)	
		return false;
	boolean bCameraNew = false;
	// Create camera if first desired
	if(getCamera(type) == null)
	{	bCameraNew = true;
		addCamera(PvCameraIf.CAMERA_NAME[type], new PvCamera(this, type));
	}
	// Activate this type of camera
	m_currentCamera = (PvCamera)getCamera(type);
	
	// Configure new camera	
	if(type == 1
	   && m_currentCamera.isEnabledSceneRatio())
	{	m_currentCamera.setSceneRatio(1.);
		// The scene ratio for type 1 comes from the x and y extents of the world box, scaled by
		// the box ratio if enabled. For example, width 4 and height 2 give 2.
		PdVector[] box = getFullBounds();	// Returns size of world bounding box
		if(box != null)
		{	double boxWidth = box[1].getEntry(0)-box[0].getEntry(0);
			double boxHeight= box[1].getEntry(1)-box[0].getEntry(1);
			if(isEnabledBoxRatio())
			{	boxWidth  *= m_boxRatio.getEntry(0);
				boxHeight *= m_boxRatio.getEntry(1);
			}
			// A flat box would divide by nearly zero, so the ratio stays 1.
			if(boxHeight > 1.e-10)
			{
				double aspect =	boxWidth/boxHeight;
				m_currentCamera.setSceneRatio(aspect);
			}
		}	
	}
		
	m_currentCamera.setEnabledFillDisplay(isEnabledFillDisplay());
	m_currentCamera.setEnabledBoxRatio(isEnabledBoxRatio());
	m_currentCamera.setBoxRatio(getBoxRatio());
	// Image sizes are passed on before fitting, so a new camera is fitted to the current display
	// size.
	m_currentCamera.resizeImage(m_widthOff, m_heightOff);
	m_currentCamera.resizeImagePick(m_widthPick, m_heightPick);
	m_currentCamera.setMode(m_mode);
	if(getTransformationMode() != 0)
	{	m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
		m_modelCamera.setProjectionMode(type);
	}
	// A newly created camera gets fitted and its defaults saved
	if(bCameraNew)
	{
		// Only a newly created camera is fitted, centered and saved as default. Reselecting keeps
		// the user's view.
		fit();
		center();
		saveCameraDefaults();
	}

	// add info panel to inform user about properties
	if(m_cameraPanel != null)
	{	if(!m_currentCamera.hasInspector("Info"))
			m_currentCamera.addInspector("Info", m_cameraPanel);
		else
		{	m_cameraPanel.setParent(m_currentCamera);
			m_cameraPanel.update(m_currentCamera);
		}
	}
	updateCameraListener(101);
	
	// Records the type of the most recently selected camera.
	m_cameraDefault = type;

	// Update axis if it exist
	if(hasAxes()) m_axes.setCameraType(type);
	return true;
}
};
