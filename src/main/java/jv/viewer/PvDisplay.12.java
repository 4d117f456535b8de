package jv.viewer;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import jv.loader.PvDisplayOption;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.project.PgGeometryIf;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryListenerIf;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.rsrc.PsJavaView;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.PdVector;
import jv.vecmath.PuReflect;

public final class PvDisplay extends Canvas 
							 implements PvDisplayIf, Runnable, ActionListener {

												// The static display configuration.
  protected static Dimension 		m_preferredSize;
  public static int					m_renderType = 0;

  /************************************************************************
  * Configure another Display with the settings of this Display. <br>
  * @param  disp		Display to be configured.
  */
  public void configure(PvDisplayIf disp) {
	PgGeometryIf 	geom[];
	PgGeometryIf 	currGeom;
	PvDisplayOption	dispOption;
	String			origName;

	// get the geometries to be displayed.
	geom = getGeometries();
	if(geom!=null) {
		// The other display receives the same geometry objects, not copies.
		for(int i=0; i<geom.length; i++)
			disp.addGeometry(geom[i]);
		currGeom = getSelectedGeometry();
		if(currGeom!=null)
			if(disp.containsGeometry(currGeom))		// just to be safe.
				disp.selectGeometry(currGeom);
	}

	// register the listeners of this display with the other display.
	if(m_geometryListener!=null && m_geometryListener.size()>0) {
		// Listeners are registered with both displays, so each listener hears from both.
		Enumeration e = m_geometryListener.elements();
		while(e.hasMoreElements())
			disp.addGeometryListener((PvGeometryListenerIf)e.nextElement());
	}
	if(m_cameraListener!=null && m_cameraListener.size()>0) {
		Enumeration e = m_cameraListener.elements();
		while(e.hasMoreElements())
			disp.addCameraListener((PvCameraListenerIf)e.nextElement());
	}
	if(m_pickListener!=null && m_pickListener.size()>0) {				
		Enumeration e = m_pickListener.elements();
		while(e.hasMoreElements())
			disp.addPickListener((PvPickListenerIf)e.nextElement());
	}

	// Copy options from this display.
	dispOption = new PvDisplayOption();
	dispOption.setOptions(this);
	// Window position and size are set to null rather than taken from this display.
	dispOption.setWindowPosition(null);
	dispOption.setWindowSize(null);
	// The target keeps its own name instead of the one copied from this display.
	origName = disp.getName();
	if(origName!=null)
		dispOption.setName(origName);

	dispOption.configure(disp);
  }

// ActionListener interface.											//!--

  /**
  * React to menu or button actions.
  * @param	event 	event to be reacted on.
  */
  public void actionPerformed(ActionEvent event) {
	int 	   actionID = -1;
	ActionEvent itEvt;
	Object 	   source = event.getSource();
	int 	   numItems;
	PvDisplay  disp;
	PsMainFrame frame;
	URL			viewerHelp;
	boolean		bFoundHelp;
	Frame		frm;

	// Menu items are found by the identity of their source, since the ActionEvent stored per item
	// keeps the MenuItem as source and the menu ID as event ID. With no match actionID stays -1,
	// and the help, about, close and exit items are checked by field identity instead.
	if(m_popupMenuID!=null) {
		numItems = m_popupMenuID.size();
		for(int i=0; i<numItems; i++) {
			itEvt = (ActionEvent)m_popupMenuID.elementAt(i);
			if(itEvt.getSource()==source)
				actionID = itEvt.getID();
		}
	}

	// A temporary magnet is switched off before any menu action; Select mode switches it back on
	// below.
	if(m_bIsShowingMagnetTmp)
		setEnabledMagnetTmp(false);

	// Menu.ModeExamine:
	if(actionID==20500) {
		setCurrentMajorMode(0);

	// Menu.ModeFly:
	} else if(actionID==20501) {
		setCurrentMajorMode(17);

	// Menu.ModePick:
	} else if(actionID==20502) {
		setCurrentMajorMode(1);

	// Menu.ModeUpdate:
	} else if(actionID==20504) {
		setCurrentMajorMode(3);

	// Menu.ModeSelect:
	} else if(actionID==20506) {
		setCurrentMajorMode(5);
		setEnabledMagnetTmp(true);

	// Menu.NewDisplay:
	} else if(actionID==102) {
		if(m_viewer!=null)
			m_viewer.newDisplay();
		else {
			// Without a viewer a standalone display is created in its own frame, and configure
			// copies this display's geometries, listeners and options into it.
			disp = new PvDisplay(m_applet,null);
			frame = new PsMainFrame(m_renderCanvas,PsConfig.getProgram(),null);
			disp.setFrame(frame);
			configure(disp);
			// Inner area placed at 50,50 with size 320 by 256.
			frame.setInnerBounds(50,50,320,256);
			frame.setVisible(true);
		}

	// Menu.ViewConsole:
	} else if(actionID==41) {
		if(m_viewer!=null)
			 m_viewer.showDialog(35);

	// Menu.ViewControls:
	} else if(actionID==2) {
		if(m_viewer!=null)
			 m_viewer.showDialog(34);

	// Menu.ViewHelp:
	} else if(source==m_menuHelp) {
		if(m_viewer!=null)
			m_viewer.showDialog(36);
		else if(PsConfig.isApplication()==false && m_applet!=null){
			bFoundHelp = false;
			try {
				viewerHelp = new URL(PsConfig.getCodeBase()+PsConfig.HELP_HTML);
				// Opening the stream makes a missing file fail here, before showDocument, so the
				// fallback below is tried.
				viewerHelp.openConnection();
				viewerHelp.openStream();
				m_applet.getAppletContext().showDocument(viewerHelp, PsConfig.getMessage(24257));
				bFoundHelp = true;
			} catch(MalformedURLException exc) {
				PsDebug.warning("MalformedURLException when accessing viewer help");
			} catch(IOException exc) {
				PsDebug.warning("IOException, could not open connection");
			} catch(Exception exc) {
				PsDebug.warning("file not found = "+PsConfig.HELP_HTML);
			}
			// Second attempt with help.html in the code base.
			if(bFoundHelp==false) {
				try {
					viewerHelp = new URL(PsConfig.getCodeBase()+"help.html");
					viewerHelp.openConnection();
					viewerHelp.openStream();
					m_applet.getAppletContext().showDocument(viewerHelp, PsConfig.getMessage(24257));
				} catch(MalformedURLException exc) {
					PsDebug.warning("MalformedURLException when accessing viewer help");
				} catch(IOException exc) {
					PsDebug.warning("IOException, could not open connection");
				} catch(Exception exc) {
					PsDebug.warning("file not found = "+PsConfig.HELP_HTML);
				}
			}
		}

	// Menu.HelpAbout:
	} else if(source==m_menuAbout) {
		if(m_viewer!=null)
			m_viewer.showDialog(31);

	// Menu.Close:
	} else if(source==m_menuClose) {
		// Close only applies to a display inside its own frame. The viewer drops the display
		// before the frame is disposed.
		frm = hasParentFrame();
		if(frm!=null) {
			if(m_viewer!=null && m_viewer.hasDisplay(this)) {
				m_viewer.removeDisplay(this);
			}
			frm.dispose();
		}

	// Menu.Exit:
	} else if(source==m_menuExit) {
		if(m_viewer!=null)
			m_viewer.destroy();
		else
			 System.exit(0);
	}
  }

  /**
  * Create a default set of popup menu items for this display.
  */
  private void createDefaultPopupItems() {

	// Clear existing popup menu.
	clearPopupMenu();

	// Add items to popup menu, ID 0 is a separator.
	addPopupItem(20500);
	addPopupItem(20501);
	addPopupItem(20502);
	addPopupItem(20504);
	addPopupItem(20506);
	// ID 0 adds a separator; items 41 and 2 may be left out depending on the usability flags.
	addPopupItem(0);
	addPopupItem(102);
	addPopupItem(2);
	addPopupItem(0);
  }

  /**
  * Clear all exisiting popup menue items.
  */
  public void clearPopupMenu() {
	int 	   numItems;
	ActionEvent itEvt;
	MenuItem   item;

	// Clear existing popup menu.
	if(m_popupMenuID==null)
		return;
	numItems = m_popupMenuID.size();
	for(int i=0; i<numItems; i++) {
		itEvt = (ActionEvent)m_popupMenuID.elementAt(i);
		item = (MenuItem)itEvt.getSource();
		// Listeners are removed so dropped items no longer reach actionPerformed.
		item.removeActionListener(this);
	}
	m_popupMenuID = null;
	if(m_popup!=null) {
		m_popup.removeAll();
		// The popup is also detached from the component it was added to in showPopupMenu.
		MenuContainer ctPop = m_popup.getParent();
		if(ctPop!=null)
			ctPop.remove(m_popup);
		m_popup = null;
	}
  }

  /** 
  * Add a new popup menu item.
  * @param menuID 	menu ID, 0 adds a separator.
  */
  public void addPopupItem(int menuID) {
	String menuString = null;

	switch (menuID) {
		case 0:
			menuString = "";
			break;
		case 2:
			// Returns without adding an item when controls are not usable.
			if(PsJavaView.m_bControlUsable==false)
				return;
			menuString = PsConfig.getMessage(21191);
			break;
		case 41:
			if(PsJavaView.m_bConsoleUsable==false)
				return;
			menuString = PsConfig.getMessage(21167);
			break;
		case 102:
			menuString = PsConfig.getMessage(21189);
			break;
		case 20500:
			menuString = PsConfig.getMessage(21185);
			break;
		case 20501:
			menuString = PsConfig.getMessage(21226);
			break;
		case 20502:
			menuString = PsConfig.getMessage(21186);
			break;
		// Several IDs share a message key with another ID.
		case 20503:
			menuString = PsConfig.getMessage(21186);
			break;
		case 20504:
			menuString = PsConfig.getMessage(21187);
			break;
		case 20505:
			menuString = PsConfig.getMessage(21187);
			break;
		case 20506:
			menuString = PsConfig.getMessage(21188);
			break;
		case 20507:
			menuString = PsConfig.getMessage(21189);
			break;
		case 20508:
			menuString = PsConfig.getMessage(21167);
			break;
		case 20509:
			menuString = PsConfig.getMessage(21191);
			break;
		case 20510:
			menuString = PsConfig.getMessage(21183);
			break;
		case 20511:
			menuString = PsConfig.getMessage(21192);
			break;
		case 20512:
			menuString = PsConfig.getMessage(21183);
			break;
		case 20513:
			menuString = PsConfig.getMessage(21103);
			break;
		case 20514:
			menuString = PsConfig.getMessage(21153);
			break;
		case 20515:
			menuString = PsConfig.getMessage(21153);
			break;
		case 20516:
			menuString = PsConfig.getMessage(21153);
			break;
		default:
			// Unknown IDs are logged and nothing is added.
			PsDebug.warning("unknown popup menu ID = "+String.valueOf(menuID));
			return;
	}
	// Created lazily; clearPopupMenu sets it back to null.
	if(m_popupMenuID==null)
		m_popupMenuID = new Vector<ActionEvent>();
	MenuItem menuItem = new MenuItem(menuString);
	menuItem.addActionListener(this);
	// The menu ID is kept as the event ID to identify the item on action.
	ActionEvent menuEvent = new ActionEvent(menuItem, menuID, menuString);
	m_popupMenuID.addElement(menuEvent);
  }

// Master object of display window (if any).								//!--
  protected transient PvViewerIf  		m_viewer = null;
  private transient Applet 				m_applet = null;

// Vectors to hold the registered listener objects.							//!--
  protected transient Vector    		m_cameraListener	= null;
  protected transient Vector    		m_geometryListener	= null;
  protected transient Vector    		m_pickListener		= null;

// Current viewing interface of this display (one per display).				//!--
  // One current light .
  protected PvLight						m_currentLight;
  // One camera.
  protected PvCamera					m_currentCamera;
  // Reference to model view matrix containing the global model transformations.
  protected PvModelCamera				m_modelCamera;

  // Render canvas.
  protected Canvas						m_renderCanvas;

  protected boolean			m_bFpsEnabled 	= false;
  protected PuInteger		m_sleep;

  private boolean			m_bIsShowingMagnetTmp = false;

// Panels created on demand.												//!--
  protected transient PsPanel  			m_infoPanel = null;
  protected transient PsPanel  			m_cameraPanel = null;
  protected transient PsPanel  			m_lightPanel = null;
  
// Viewport animation.														//!--
  protected transient Thread       		m_thread;
  /**
   * One ActionEvent per popup item in insertion order: its source is the MenuItem and its ID is
   * the menu ID, 0 meaning a separator.
   */
  private transient Vector       		m_popupMenuID = null;
  // Needed for enabling/disabling menu items.
  private transient MenuItem			m_menuHelp = null;
  private transient MenuItem			m_menuAbout = null;
  private transient MenuItem			m_menuClose = null;
  private transient MenuItem			m_menuExit = null;

  protected transient PopupMenu  		m_popup;

// Coordinate axes for grid and rulers. 									//!--
  protected       PgAxes 				m_axes;

  /**
  * Display popup menu and handle navigation modes.
  * @param 	e 	mouse event triggered by mouse click in viewport area.
  */
  private void showPopupMenu(MouseEvent e) {
	int			 numItems;
	ActionEvent  itEvt;
	MenuItem 	 item;

	// Remove existing main popup menu.
	if(m_popup!=null) {
		m_popup.removeAll();
		MenuContainer ctPop = m_popup.getParent();
		if(ctPop!=null)
			ctPop.remove(m_popup);
		m_popup = null;
	}

	// Create or recreate main popup menu.						 
	m_popup = new PopupMenu(PsConfig.getMessage(21184));
	if(m_popupMenuID!=null) {
		numItems = m_popupMenuID.size();
		for(int i=0; i<numItems; i++) { 
			itEvt = (ActionEvent)m_popupMenuID.elementAt(i);
			int menuID = itEvt.getID();

			if(menuID==0)
				m_popup.addSeparator();
			else {
				// Skip control and console menu when there is no viewer.
				if(m_viewer==null && (menuID==41 || menuID==2))
					continue;
				item = (MenuItem)itEvt.getSource();
				m_popup.add(item);
			}
		}
	}
	// Help, about, close and exit items are new objects on every show, and actionPerformed
	// compares the event source with these fields, so only items from the latest popup are
	// recognised.
	m_menuHelp = new MenuItem(PsConfig.getMessage(21192));
	m_menuHelp.addActionListener(this);
	m_popup.add(m_menuHelp);

	// Skip about menu when there is no viewer.
	if(m_viewer!=null) {
		m_menuAbout = new MenuItem(PsConfig.getMessage(21183));
		m_menuAbout.addActionListener(this);
		m_popup.add(m_menuAbout);
	}

	// Create close menu, shown only for displays other than the main display.
	if(hasParentFrame()!=null) {
		m_menuClose = new MenuItem(PsConfig.getMessage(21103));
		m_menuClose.addActionListener(this);
		// The close item exists whenever there is a parent frame, but is shown only when a viewer
		// is present and this is not its main display. The cast requires the viewer to be a
		// PvViewer.
		if(m_viewer!=null && this!=((PvViewer)m_viewer).m_mainDisplay)
				m_popup.add(m_menuClose);
	}

	// Create exit menu for applications.
	if(PsConfig.isApplication()) {
		m_menuExit = new MenuItem(PsConfig.getMessage(21153));
		m_menuExit.addActionListener(this);
		m_popup.add(m_menuExit);
	}

	// Add menu to parent component and show popup menu.
	Component cp = m_renderCanvas.getParent();
	if(cp==null)
		cp = m_renderCanvas;
	cp.add(m_popup);
	
	m_popup.show(m_renderCanvas, e.getX(), e.getY());
  }

// Display option panels.													//!--

  /**
  * Retrieve display information panel.
  */
  public PsPanel getInfoPanel() { 
	// Panels are rebuilt when the language has changed since they were created.
	if(m_infoPanel==null ||
 	   m_infoPanel.getLanguage().equals(PsConfig.getLanguage())==false) {
 		m_infoPanel = new PvDisplay_IP();
		m_infoPanel.setParent(this);
		m_infoPanel.update(this);
	}
	return m_infoPanel;
  }

  /**
  * Retrieve camera control panel.
  */
  public PsPanel getCameraPanel() {
	if(m_cameraPanel==null ||
 	   m_cameraPanel.getLanguage().equals(PsConfig.getLanguage())==false) {
 		// Without a current camera the previous panel, possibly null, is returned.
 		if(m_currentCamera!=null)
			m_cameraPanel = m_currentCamera.getInfoPanel(); 
	}
	return m_cameraPanel;
  }

  /**
  * Retrieve coordinate axes control panel.
  */
  public PsPanel getAxisPanel() { 
	if(hasAxes()==false)
		createAxes();
	return m_axes.getControlPanel(); 
  }

  /**
  * Retrieve control panel of a single coordinate axis.
  * @param   ind  axis orientation.
  */
  public PsPanel getAxisPanel(int ind) { 
	if(hasAxes()==false)
		createAxes();
	PgRuler[] ruler = m_axes.getAxes();
	// Maps 25 to index 2, 24 to index 1 and every other value to index 0.
	if (ind == 25)
		ind = 2;
	else if (ind == 24)
		ind = 1;
	else
		ind = 0;
	return ruler[ind].getControlPanel(); 
  }

  /**
  * Retrieve light control panel.
  */
  public PsPanel getLightPanel() { 

	// return light panel.
	if(m_lightPanel==null) {
		PvLight_IP lp = new PvLight_IP();
		// The panel is registered as "Info" inspector of the light if it has none; otherwise it is
		// bound to this display.
		if(m_currentLight!=null && !m_currentLight.hasInspector("Info"))
			m_currentLight.addInspector("Info", lp);
		else
			 lp.setDisplay(this);
		m_lightPanel = lp;
	}
	return m_lightPanel;
  }

// Light management.														//!--
  /** 
  * Create three lights of basic colors R(ed), G(reen), and B(lue) 
  * for this display. The lights are added to the display.
  */
  protected void createRGBLights() {
	PvLight 	light;

	// Get rid of any old lights.
	removeLights();

	// Create light RED.
	light = new PvLight(this,1);
	light.setReference(1);
	light.setName(PsConfig.getMessage(24258));
	light.setColor(Color.red);
	light.setPosition(-5.0,2.0,5.0);
	light.setInterest(0.0,0.0,0.0);
	addLight(light);

	// Create light GREEN.
	light = new PvLight(this,1);
	light.setReference(1);
	light.setName(PsConfig.getMessage(24259));
	light.setColor(Color.green);
	light.setPosition(0.0,-5.0,10.0);
	light.setInterest(0.0,0.0,0.0);
	addLight(light);

	// Create light BLUE.
	light = new PvLight(this,1);
	light.setReference(1);
	light.setName(PsConfig.getMessage(24260));
	light.setColor(Color.blue);
	light.setPosition(5.0,2.0,5.0);
	light.setInterest(0.0,0.0,0.0);
	addLight(light);

	if(m_lightPanel!=null)
		m_lightPanel.update(this);
	light.update(light);
  }

  /** 
  * Create default lighting (two white lights) 
  * for this display. The lights are added to the display.
  */
  protected void createDefaultLights() {
	PvLight light;

	// Get rid of any old lights.
	removeLights();

	// Create first white light.	
	light = new PvLight(this,5);
	light.setName(PsConfig.getMessage(24415));
	light.setColor(Color.white);
	light.setIntensity(0.8);
	addLight(light);

	// Create second white light.	
	light = new PvLight(this,6);
	light.setName(PsConfig.getMessage(24416));
	light.setColor(Color.white);
	light.setIntensity(0.3);
	addLight(light);

	if(m_lightPanel!=null)
		m_lightPanel.update(this);
	light.update(light);
  }

  /** 
  * Create default highlights for the display. Two white lights and
  * one specular highlight are added to the display.
  */
  protected void createDefaultHighlight() {
	PvLight light;

	// Get rid of any old lights.
	removeLights();

	// Create first white light.
	light = new PvLight(this,5);
	light.setName(PsConfig.getMessage(24415));
	light.setColor(Color.white);
	light.setIntensity(0.5);
	addLight(light);

	// Create one low intensity light.
	light = new PvLight(this,0);
	light.setName(PsConfig.getMessage(24232));
	light.setColor(Color.white);
	light.setIntensity(0.1);
	addLight(light);

	// Create a specular highlight.
	light = new PvLight(this,2);
	light.setName(PsConfig.getMessage(24295));
	light.setShading(2);
	light.setColor(Color.white);
	light.setHighlight(true);
	light.setIntensity(0.4);
	light.setExponent(30.0);
	addLight(light);

	if(m_lightPanel!=null)
		m_lightPanel.update(this);
	light.update(light);
  }

// Sizing.																	//!--

  /**
  * Return minimum size for this display.
  * @see Javadoc for java.awt.Component.getMinimumSize().
  */
  public Dimension getMinimumSize() {
	Dimension dim;
	// Always returns 350 by 350; the canvas only supplies the Dimension object.
	dim = m_renderCanvas.getPreferredSize();
	dim.width  = 350;
	dim.height = 350;
	return dim;
  }

  /**
  * Return preferred size for this display.
  * @see Javadoc for java.awt.Component.getPreferredSize().
  */
  public Dimension getPreferredSize() {
	Dimension dim;
	// Only render type 2 takes the size object from the render canvas. The static m_preferredSize,
	// shared by all displays, overrides the size; otherwise it is 350 by 350.
	if(m_renderType!=2)
		dim = super.getPreferredSize();
	else
		dim = m_renderCanvas.getPreferredSize();
	if(m_preferredSize!=null) {
		dim.width  = m_preferredSize.width;
		dim.height = m_preferredSize.height;
	} else {
		dim.width  = 350;
		dim.height = 350;
	}
	return dim;
  }

// Animation and updating.													//!--

  /**
  * Start animation thread of the project geometries.
  */
  public void start() {
	// At most one thread is started; a later start does nothing while the reference is set.
	if(m_thread == null) {
		m_thread = new Thread(this, PsConfig.getProgram()+": "+PsConfig.getMessage(12014));
		m_thread.setPriority(Thread.NORM_PRIORITY);
		m_thread.start();
	}
  }

  /**
  * Stop animation thread of the project geometries.
  */
  public void stop() {
	// Only the reference is dropped; the thread is not interrupted here.
	if(m_thread!=null)
		m_thread = null;
	// Frame rate display is turned off with the animation. The panel widgets are updated only
	// while the info panel is showing, and the cast requires the panel created by getInfoPanel.
	if(m_bFpsEnabled) {
		m_bFpsEnabled = false;
		if(m_infoPanel!=null && m_infoPanel.isShowing()) {
			((PvDisplay_IP)m_infoPanel).m_cFps.setState(m_bFpsEnabled);
			((PvDisplay_IP)m_infoPanel).m_lFps.setText(PsConfig.getMessage(24261));
			m_sleep.setEnabled(false);
		}
	}
  }

  /**
  * Set automatic rotation parameters.
  * @param   p	 axis of rotation.
  * @param   angle angle of rotation around p by one loop.
  * @see     #incrementAutoRotation().
  */
  public void setAutoRotation(PdVector p, double angle) {
	// If no rotation can be built the previous increment stays in place.
	if(PuReflect.makeRotation(m_currentCamera.m_incrView, p, angle)==false)
		return;
	// A rotation matrix is orthogonal, so its transpose is its inverse, e.g. rotation by +a undone
	// by rotation by -a. Mode 0 stores it on the camera, otherwise on the model camera.
	if(getTransformationMode()==0)
 		m_currentCamera.m_incrViewInv.transpose(m_currentCamera.m_incrView);
	else
		m_modelCamera.m_incrModelInv.transpose(m_currentCamera.m_incrView);
  }

  // Animation speed and frame rate.
  private double speed = 0.01;
  private double fps   = 0.0;

  /**
  * Increment the automatic rotation parameters.
  * @return   always true.
  * @see      #setAutoRotation(PdVector,double) for the increment setup.
  */
  public boolean incrementAutoRotation() {
	// Applies one rotation step and notifies camera listeners; the result is always true.
	m_currentCamera.mouseAnimateGeometry();
	updateCameraListener(101);
	return true;
  }
}
