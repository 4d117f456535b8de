package jv.viewer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.anim.PsTimeListenerIf;
import jv.loader.PSGr;
import jv.loader.PgFileDialog;
import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.loader.PjImportModel_Dialog;
import jv.loader.PsCategoryList_IP;
import jv.loader.PsXmlLoader;
import jv.loader.PvDisplayOption;
import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsConsole;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsMainFrame;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsToolbar;
import jv.objectGui.PsToolbarItem;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PjWorkshopIf;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsJavaView;
import jv.rsrc.PsJavaView_IP;
import jv.rsrc.PsLicense;
import jv.vecmath.PdVector;

/**
* PvViewer provides the main viewer functionality of the JavaView environment.
* It runs inside an applet or inside an application and manages
* displays, frames, projects, geometries and the menus and dialogs
* associated to them.
* <p>
* The viewer contains the appropriate menus and installs listeners but
* does not provide the control dialog or panels.
* These are instantiated by {@link PvControl}.
*
* @see PvControl
* @see PvControlMenu
* @see PvViewerIf
* @see PvDisplay
*/
public final class PvViewer extends PsObject
implements	PvViewerIf,
			ActionListener,
            WindowListener {

/**
* Associated author info.
*/
protected PsAuthorInfo	m_jvAuthor;

/**
* Associated resource object which reads default values for
* JavaView from disk, by default the file rsrc/jv-rsrc.jvr.
*/
protected PsJavaView	m_jvRsrc;

/**
* Associated license object. In application mode the license file,
* by default rsrc/jv-lic.lic, is read here.
*/
protected PsLicense	m_jvLic;

/**
* Applet parent if JavaView runs inside an applet. If no applet is
* available it is equal null
*/
protected Applet	m_applet;

/**
* Parent frame which contains the viewer.
* If no frame is available it is equal null
*/
protected Frame		m_frame;

/**
* Own copy of applet parameters.
*/
protected String[][]	m_parm;

/**
* Vector of frames to be managed by the viewer.
*/
protected Vector		m_frameVector;


/**
* Vector of frame titles to be managed by the viewer.
*/
protected Vector		m_frameTitle;

/**
* Vector of displays to be managed by the viewer.
*/
protected Vector		m_displayVector;

/**
* Managed displays.
*/
protected PvDisplayIf	m_mainDisplay, m_display;

/**
*	Control dialog of JavaView
*/
protected PvControl	m_control;

/**
* Basic list of available projects.
*/
private static String[][] getDefaultProjects(){
	String[][]	PROJECTS = {

	{ PsConfig.getMessage(18000), PsConfig.getMessage(18041), "vgp.tutor.parmCurve.PjParmCurve" },
	{ PsConfig.getMessage(18000), PsConfig.getMessage(18036), "vgp.curve.surface.PjSurfCurve" },
	{ PsConfig.getMessage(18000), PsConfig.getMessage(18037), "vgp.curve.geodesic.PjGeodesic" },
	{ PsConfig.getMessage(18000), PsConfig.getMessage(18038), "vgp.tutor.torusknot.PjTorusKnot" },
	{ PsConfig.getMessage(18000), PsConfig.getMessage(18039), "vgp.curve.cycloid.PjCycloid" },
	{ PsConfig.getMessage(18000), PsConfig.getMessage(18040), "vgp.curve.elastic.PjElasticCurve" },
	{ PsConfig.getMessage(18000), PsConfig.getMessage(true, 18000, "De Casteljau"), 
												"vgp.curve.deCasteljau.PjDeCasteljau" }, 
	{ PsConfig.getMessage(18000), PsConfig.getMessage(true, 18000, "ZigZag"),
												"vgp.curve.zigzag.PjZigZag"},
	{ PsConfig.getMessage(18000), PsConfig.getMessage(true, 18000, "Pythagorean Tree"),
												"vgp.iterate.pythagoreanTree.PjPythagoreanTree"},
	{ PsConfig.getMessage(18000), PsConfig.getMessage(18024), "vgp.tutor.lsystem.PjLSystem" },

	{ PsConfig.getMessage(18001), PsConfig.getMessage(18042), "vgp.game.life.PjLife" },
	{ PsConfig.getMessage(18001), PsConfig.getMessage(18043), "vgp.game.mines.PjMinesweeper" },
	
	{ PsConfig.getMessage(18001), PsConfig.getMessage(true, 18000, "Snake"), "vgp.game.snake.PjSnake"},

	{ PsConfig.getMessage(18002), PsConfig.getMessage(18044), "vgp.iterate.juliaSet.PjJuliaSet" },
	{ PsConfig.getMessage(18002), PsConfig.getMessage(18045), "vgp.tutor.texture.PjTextureCube" },

	{ PsConfig.getMessage(18003), PsConfig.getMessage(18010), "vgp.discrete.conformal.PjConformal" },
	{ PsConfig.getMessage(18003), PsConfig.getMessage(18011), "vgp.discrete.conjugate.PjConjugate" },
	{ PsConfig.getMessage(18003), PsConfig.getMessage(18012), "vgp.discrete.harmonic.PjHarmonic" },

	{ PsConfig.getMessage(18004), PsConfig.getMessage(18005), "jv.loader.PjImportModel" },
	{ PsConfig.getMessage(18004), PsConfig.getMessage(18013), "vgp.tutor.model.PjModel" },
	{ PsConfig.getMessage(18004), PsConfig.getMessage(18014), "vgp.tutor.key.PjKeyframe"},

	{ PsConfig.getMessage(18006), PsConfig.getMessage(18015), "vgp.tutor.ode.PjExprOde" },
	{ PsConfig.getMessage(18006), PsConfig.getMessage(18016), "vgp.discrete.harmonic.PjHarmonic" },
	{ PsConfig.getMessage(18006), PsConfig.getMessage(18017), "vgp.tutor.rootFinder.PjRootFinder" },
	{ PsConfig.getMessage(18006), PsConfig.getMessage(true, 18000, "Anisotropic Smoothing"), 
													"vgp.numeric.smooth.PjSmooth"},
	{ PsConfig.getMessage(18006), PsConfig.getMessage(true, 18000, "Maximum Principle"), 
													"vgp.discrete.maxPrinciple.PjMaxPrinciple"}, 
	
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18021), "vgp.tutor.parm.PjParmSurface" },
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18018), "vgp.surface.common.PjSurface" },
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18047), "vgp.surface.rotation.PjRotation" },
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18019), "vgp.discrete.catenoid.PjCatenoid" },
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18020), "vgp.minimal.weier.PjWeierstrass" },
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18022), "vgp.discrete.platonic.PjPlatonic" },
	{ PsConfig.getMessage(18007), PsConfig.getMessage(18046), "vgp.surface.klein.PjKleinBottle" },

	{ PsConfig.getMessage(18007), PsConfig.getMessage(true, 18000, "Level Surfaces"), 
													"vgp.volume.mc.PjMarchingCubes"},
	{ PsConfig.getMessage(18007), PsConfig.getMessage(true, 18000, "Unfold Surfaces"), 
													"vgp.surface.unfold.PjUnfold"},

	{ PsConfig.getMessage(18008), PsConfig.getMessage(18023), "vgp.tutor.firstProject.MyProject" },
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18026), "vgp.tutor.pick.PjPickEvent" },
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18027), "vgp.tutor.polygonSet.PjPolygonSet" },	
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18028), "vgp.tutor.rivara.PjRivara" },
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18029), "vgp.tutor.height.PjHeight" },
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18030), "vgp.tutor.texture.PjTexturedSurface" },
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18031), "vgp.tutor.transform.PjTransform" },
	{ PsConfig.getMessage(18008), PsConfig.getMessage(18032), "vgp.tutor.vectorField.PjVectorField" },

	{ PsConfig.getMessage(18009), PsConfig.getMessage(18033), "vgp.vector.vectorField.PjVectorField" },	
	{ PsConfig.getMessage(18009), PsConfig.getMessage(18034), "vgp.vector.hodge.PjHodge" },	
	{ PsConfig.getMessage(18009), PsConfig.getMessage(18035), "vgp.vector.lic.PjLIC" },	
	{ PsConfig.getMessage(18009), PsConfig.getMessage(true, 18000, "Parallel Translation"), 
														"vgp.vector.translation.PjTranslation"},	

	};
	return PROJECTS;
}

/**
* Basic list of available geometries.
*/
private static String[][] getDefaultGeometries(){
	String[][]	GEOMETRIES = {
	{ PsConfig.getMessage(15046), PsConfig.getMessage(15045), "jv.geom.PgPointSet" },
	{ PsConfig.getMessage(15038), PsConfig.getMessage(15047), "jv.geom.PgPolygon" },
	{ PsConfig.getMessage(15038), PsConfig.getMessage(15048), "jv.geom.PgPolygonSet" },
	{ PsConfig.getMessage(15038), PsConfig.getMessage(true, 15000, "Function Graph"), "jvx.curve.PgFunction" },
	{ PsConfig.getMessage(15038), PsConfig.getMessage(15039), "jvx.curve.PgParmCurve" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15049), "jv.geom.PgElementSet" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15030), "jvx.surface.PgDomain" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15031), "jvx.surface.PgGraph" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15041), "jvx.geom.PwPlatonic" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15042), "jvx.surface.PgParmSurface" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15050), "jvx.surface.PgGenusSurface" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(15028), "jvx.surface.PgSurfaceOfRotation" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(true, 15000, "Schwarz Lantern"), "vgp.discrete.lantern.PgLantern" },
	{ PsConfig.getMessage(15040), PsConfig.getMessage(true, 15000, "Discrete Catenoid"),"vgp.minimal.catenoid.PgCatenoid"},
	{ PsConfig.getMessage(15040), PsConfig.getMessage(true, 15000, "Discrete Helicoid"),"vgp.minimal.helicoid.PgHelicoid"},
	{ PsConfig.getMessage(15040), PsConfig.getMessage(true, 15000, "Classic Surface"),"vgp.surface.common.PgSurface"},
	};
	return GEOMETRIES;
}

/**
* List of available menubars.
*/
protected Vector			m_menuBars = new Vector();

/**
* Help dialog of the viewer.
*/
protected transient Dialog m_help;

/**
* File location of current serialization directory.
*/
protected String m_serialDirName = null;

/**
* The hashtable contains geometry categories using the geometry name as key.
*/
protected Hashtable m_geometryCategory;

/**
* The hashtable contains geometry class names using the geometry name as key.
*/
protected Hashtable m_geometryClass;

/**
* The hashtable contains project categories using the project name as key.
*/
protected Hashtable m_projectCategory;

/**
* The hashtable contains project instances using the project name as key.
*/
protected Hashtable m_projectList;

/**
* The hashtable contains project class names using the project name as key.
*/
protected Hashtable m_projectClass;

/**
* Map of available project parameters using the name as key.
*/
protected Hashtable m_projectParms;

/**
* Currently selected project.
*/
protected PjProject m_currentProject;

/**
* Current geometry, if available.
*/
protected PgGeometryIf m_currentGeometry;

/**
* Index of panel to be shown in the control; -1 indicates no panel.
*/
private int m_showPanel = 22;

/**
* Flag whether the viewer is currently showing a dialog.
*/
private boolean	m_bShowingDialog = false;

/**
* Indicates whether the viewer has been started.
*/
private boolean	m_bStarted = false;

/** Status of JavaView's library jvx.jar */
protected static boolean	m_bHasArchiveJvx = false;


/**
* Standard constructor instantiates a PvViewer without java.applet.Applet parent
*/
public PvViewer(){
	this(null, null);
	m_bStarted = true;
}

/**
* Constructor instantiates a PvViewer with java.applet.Applet parent
* @param applet java.applet.Applet to be used as parent of new PvViewer
* @param frame  java.awt.Frame to be used as displays frame parent
*/
public PvViewer(Applet applet, Frame frame){
	m_applet = applet;
	m_frame = frame;
	
	// Init configuration
	PsConfig.init(applet, this, frame);
	
	// Get resource
	m_jvRsrc = new PsJavaView();

	// Make category lists
	m_projectCategory = new Hashtable();

	// Make class/name lists
	m_projectClass = new Hashtable();

	// Make instance lists
	m_projectList = new Hashtable();
	m_projectParms = new Hashtable();

	// Set the viewer's name
	setName(PsConfig.getMessage(12015) + " " + PsConfig.getProgram());
	
	// Check whether size explicitly is set.
	if(frame != null)
		PvDisplay.setDefaultSize(frame.getSize());
	else
	if(applet != null)
		PvDisplay.setDefaultSize(applet.getSize()); 

	// Check parameters
    if(PsDebug.isNotify())
		printParameter();

	// Create vectors
	m_displayVector = new Vector();
	m_frameVector = new Vector();
	m_frameTitle = new Vector();

	// Init the viewer
	init();
}

/**
* Initialize the viewer: read license and resources, create menus
* and register the standard projects and geometries.
*/
@Override
public void init(){
	super.init();


	// Ensure the displays vector is empty
	if(m_displayVector != null && m_displayVector.size()>0)
		m_displayVector.removeAllElements();
	
	// Ensure the frames vector is empty
	if(m_frameVector != null && m_frameVector.size()>0){
		m_frameVector.removeAllElements();
		m_frameTitle.removeAllElements();
	}
	
	// Read licence
	if(PsConfig.isApplication()){
		// Set message and trigger license checking
		PvDisplay.m_bLicenseChecked	= true;
		PvDisplay.m_license			= "license validation failed";

		// Create default license object to grant evaluation id.
		if(m_jvLic == null)
			m_jvLic = new PsLicense();
			
		// Check whether alternative license file name is set
		String licFileName = getParameter("jv-lic");
						
		// Init license file name.
		licFileName = (licFileName!=null) ? licFileName : "rsrc/jv-lic.lic";

		// Assure proper file separator in file name
		licFileName = PsUtil.assureFileSeparator(licFileName, false);
		
		// Support for absolute file paths.
		if(!PsUtil.isAbsolutePath(licFileName))
			licFileName = PsConfig.getCodeBase() + licFileName;

		PsJavaView.setFullFileName(1, licFileName);
	
		// Read licence
		try {
			File file = new File(licFileName);
            if(!file.exists()) {
                PsDebug.message("Missing: license file = " + licFileName, false);
                PsDebug.message("\tusing default license: type = evaluation, id = "
					+ m_jvLic.getLicenseId(), false);
				PvDisplay.m_license = "missing license, cannot find = "
					+ licFileName;
            } else {
                PsDebug.message("Found: license file = " + licFileName, false);

				// Read license file content
            	if(!m_jvLic.read(licFileName)){
	                PsDebug.message("\tfailed reading license file = "
						+ licFileName, false);
					PvDisplay.m_license = "void license file = " + licFileName;
				}
				
				// Check license validity.
				String id = m_jvLic.getLicenseId();
				String type = m_jvLic.getLicenseType();
				String name = m_jvLic.getLicensee();
				Calendar currDate = Calendar.getInstance();
				Calendar expDate = Calendar.getInstance();
				
				boolean bValid = false;
				boolean bExpired = true;
				boolean bForever = false;
				if(id != null){
					// Skip branch prefix
					String idBase = id.substring(2);
					if(idBase != null){
						// Replace all dots
						String idBaseArr[] = PuString.splitString(idBase, '.');
						idBase = PuString.mergeStrings(idBaseArr, "");
						long intBase = Long.parseLong(idBase);
						
						if(id.startsWith("30")) {
							expDate.set(2003, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = true;
						} else if(id.startsWith("31")) {
							expDate.set(2004, Calendar.JUNE, 30, 23, 59, 59);
							bValid = ((intBase/17)*17) == intBase;
						} else if(id.startsWith("32")) {
							expDate.set(2004, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/23)*23) == intBase;
						} else if(id.startsWith("33")) {
							expDate.set(2005, Calendar.JUNE, 30, 23, 59, 59);
							bValid = ((intBase/29)*29) == intBase;
						} else if(id.startsWith("34")) {
							expDate.set(2005, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/31)*31) == intBase;
						} else if(id.startsWith("35")) {
							expDate.set(2006, Calendar.JUNE, 30, 23, 59, 59);
							bValid = ((intBase/37)*37) == intBase;
						} else if(id.startsWith("36")) {
							expDate.set(2006, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/41)*41) == intBase;
						} else if(id.startsWith("37")) {
							expDate.set(2007, Calendar.JUNE, 30, 23, 59, 59);
							bValid = ((intBase/43)*43) == intBase;
						} else if(id.startsWith("38")) {
							expDate.set(2007, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/47)*47) == intBase;
						} else if(id.startsWith("39")) {
							expDate.set(2008, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/53)*53) == intBase;
						} else if(id.startsWith("40")) {
							expDate.set(2009, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/59)*59) == intBase;
						} else if(id.startsWith("41")) {
							expDate.set(2010, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/61)*61) == intBase;
						} else if(id.startsWith("42")) {
							expDate.set(2011, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/67)*67) == intBase;
						} else if(id.startsWith("43")) {
							expDate.set(2012, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/71)*71) == intBase;
						} else if(id.startsWith("44")) {
							expDate.set(2013, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/73)*73) == intBase;
						} else if(id.startsWith("45")) {
							expDate.set(2014, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/79)*79) == intBase;
						} else if(id.startsWith("46")) {
							expDate.set(2015, Calendar.DECEMBER, 31, 23, 59, 59);
							bValid = ((intBase/83)*83) == intBase;

						// Licenses which never expire
						} else if(id.startsWith("61")) {
							bValid = ((intBase/17)*17) == intBase;
							bForever = true;

						} else if(id.startsWith("62")) {
							bValid = ((intBase/23)*23) == intBase;
							bForever = true;

						} else if(id.startsWith("63")) {
							bValid = ((intBase/29)*29) == intBase;
							bForever = true;

						} else if(id.startsWith("64")) {
							bValid = ((intBase/31)*31) == intBase;
							bForever = true;
						}

						if (id.startsWith("4711")){
							bValid = true;
							bExpired=false;
						} else if(bValid){
							if(bForever)
								bExpired = false;
							else {
								// Check expiration date
								bExpired = currDate.after(expDate);
							}
						} 
					}
				}
					
				if(!bValid){
					PsDebug.message("\t!!! Void license, id = " + id, true);
					PvDisplay.m_license = "void license id = " + id;
				// Expired license
				} else if(bExpired){
					PsDebug.message("\t!!! Expired license, id = " + id, true);
					String exp = String.valueOf(expDate.get(Calendar.YEAR))
						+ "-" + String.valueOf(expDate.get(Calendar.MONTH)+1)
						+ "-" + String.valueOf(expDate.get(Calendar.DATE));
					PsDebug.message("\t!!! Expiration date = " + exp, true);
					PvDisplay.m_license = "expired license id = " + id 
				 		+ ", date = " + exp;
				// Valid license
				} else {
					PsDebug.message("\tlicensed to " + name, false);
					PsDebug.message("\ttype = " + type + ", id = " + id, false);
					PvDisplay.m_license = null;
				}
			}
		} catch (SecurityException x){
			
		}
	}
	
	
	// Read resource
	String rsrcFileName = getParameter("jv-rsrc");
	
	// Assure proper file separator in file name
	rsrcFileName = PsUtil.assureFileSeparator(rsrcFileName, false);

	// Init resource file name. jv-rsrc.jvr contains Java Binary Resources
	boolean bArgRsrc = (rsrcFileName!=null) ? true : false;
	if(PsConfig.isApplication() && !bArgRsrc)
		rsrcFileName = "rsrc" + PsConfig.getFileSeparator() + "jv-rsrc.jvr";

	// Support for absolute file paths.
	if(rsrcFileName != null){
		if(!PsUtil.isAbsolutePath(rsrcFileName))
			rsrcFileName = PsConfig.getCodeBase() + rsrcFileName;
		PsJavaView.setFullFileName(PsJavaView.FILE_RESOURCE, rsrcFileName);

		// Read resource
		if(PsJavaView.read(rsrcFileName)){
			PsDebug.message("Found: resource file = " + rsrcFileName, false);
			PvDisplay.setEnabledFastClipping(PsJavaView.m_bFastClipping);
		} else {
			if(bArgRsrc)
                PsDebug.message("Failed: loading resource file = "
					+ rsrcFileName, true);
		}
	}
	
	// Check author info
	if(PsConfig.isApplication() 
	&& (PsJavaView.getAuthorInfo() == null 
	|| PsJavaView.getAuthorInfo().getNumAuthors() == 0))
	if(PsLicense.getLicenseeInfo() != null){
		PsJavaView.setAuthorInfo(PsLicense.getLicenseeInfo());
		PsDebug.message("Found: Using author information from license file.", false);
	}
	
	// Check whether console usage is disabled by a parameter.
	String strHide = "Hide";
	if(strHide.equalsIgnoreCase(getParameter("Console.usable")))
		PsJavaView.m_bConsoleUsable = false;

	// Check whether control usage is disabled by a parameter.
	if(strHide.equalsIgnoreCase(getParameter("Control.usable")))
		PsJavaView.m_bControlUsable = false;

	// Check option whether console is opened
	String strShow = "Show";
	if(strShow.equalsIgnoreCase(getParameter("Console")))
		showDialog(35);


	// Possibly set the frame's icon image
	if(m_frame != null){
		Image img = PsImage.getImageResource(PsConfig.getImageIcon());
		if(img!=null)
			m_frame.setIconImage(img);
		
		// Create menu bar
		String parmMenuBar = getParameter("menuBar");
		if(parmMenuBar==null || !parmMenuBar.equalsIgnoreCase("hide"))
			m_frame.setMenuBar(newMenuBar(m_frame));

		// Create toolbar
		String parmToolBar = getParameter("toolBar");
		if(parmToolBar==null || !parmToolBar.equalsIgnoreCase("hide")){
			PsToolbar toolBar = newToolbar(m_frame);
			if(toolBar != null)
				m_frame.add(toolBar, "North");
		}

		// Show status bar
		String parmStatus = getParameter("statusBar");
		if(parmStatus==null || !parmStatus.equalsIgnoreCase("hide")) 
			m_frame.add(PsDebug.getStatusPanel(), "South");
	}
	
	// Register the frame
	if(m_frame != null)
		addFrame(m_frame);

	// Clear all lists
	if(m_geometryCategory != null)
		m_geometryCategory.clear();
		
	if(m_geometryClass != null)
		m_geometryClass.clear();

	if(m_projectCategory != null)
		m_projectCategory.clear();
	if(m_projectClass != null)
		m_projectClass.clear();
	if(m_projectList != null)
		m_projectList.clear();
	if(m_projectParms != null)
		m_projectParms.clear();
	
	// Get available default project names
	if(PsConfig.hasArchive(PsConfig.ARCHIVE_VGP)){
		String menuNew = getParameter("menu-new-project");
		String PROJECTS[][] = getDefaultProjects();
		
		if (PROJECTS != null) 
		if (PsConfig.isApplication() ||
				(menuNew!=null && menuNew.equalsIgnoreCase("enable"))){
			// Extend list by standard projects
			for(int i=0; i<PROJECTS.length; i++)
				addProject(PROJECTS[i][0], PROJECTS[i][1], PROJECTS[i][2], null);
		}
	}
	
	// Get available default geometries, jvx classes only if jvx archive is available
	String GEOMETRIES[][] = getDefaultGeometries();
	if(GEOMETRIES != null){
		boolean bHasJVX = PsConfig.hasArchive(PsConfig.ARCHIVE_JVX);
		for(int i=0; i<GEOMETRIES.length; i++)
			if(bHasJVX || !GEOMETRIES[i][2].startsWith("jvx."))
				addGeometry(GEOMETRIES[i][0], GEOMETRIES[i][1], GEOMETRIES[i][2]);
	}
}

/**
* Get parent applet.
* @return Returns the parent applet.
*/
@Override
public Applet getApplet(){
	return m_applet;
}

/**
* Get parent frame.
* @return Returns the parent frame.
*/
@Override
public Frame getFrame(){
	return m_frame;
}

/**
* Get a specific parameter whose name matches label.
* Returns the applet parameter of the parent applet, or in application mode
* the system property, or null if there is none with that label.
* @param parmLabel  parameter label to search for
* @return parameter with given label or null
*/
@Override
public String getParameter(String parmLabel){

	// Convert label to lower case
	parmLabel = parmLabel.toLowerCase();

	// If parameters have not yet been retrieved do this.
	if(m_parm == null && m_applet != null) 
	if((m_parm = m_applet.getParameterInfo()) != null){
		int i;  
			
		// Lower case all parameter without changing assigned values.
		for (i=0; i<m_parm.length; i++)
			m_parm[i][0] = m_parm[i][0].toLowerCase();

		// Applet
		String tmp;
		if(!PsConfig.isApplication()){
			// Read applet parameters to acquire binding to current applet values.
			for(i=0; i<m_parm.length; i++)
			if((tmp = m_applet.getParameter(m_parm[i][0])) != null)
				m_parm[i][2] = tmp;
		} else {
			// Read system property
			for(i=0; i<m_parm.length; i++){
				tmp = System.getProperty(m_parm[i][0]);
				if(tmp != null)
					m_parm[i][2] = tmp;
			}
		}
	}
		
	// Seek parameter and return value
	if(m_parm!=null)
	for (int i=0; i<m_parm.length; i++)
		if (m_parm[i][0].equalsIgnoreCase(parmLabel))
			return m_parm[i][2].trim();

	// If parameter was not found in parameter list
	// try again if applet parameters are available
	if(!PsConfig.isApplication() && (m_applet != null)){
		String tmp = m_applet.getParameter(parmLabel);
		if(tmp != null)
			return tmp;
	}
	
	// Read application 
	if(PsConfig.isApplication()){
		String tmp = System.getProperty(parmLabel);
		if(tmp != null){
			// Remove quotes
			if(tmp.startsWith("\"")) 
				tmp = tmp.substring(1);
			if(tmp.endsWith("\"")) 
				tmp = tmp.substring(0, tmp.length()-1);
			return tmp;
		}
	}
	
	// Here if no matching label was found, return null
	return null;
}
	
/**
* Print all applet parameter that have been retrieved from the hosting HTML file.
*/
public void printParameter(){
	// Check whether parameter list has been retrieved.
	if(m_parm == null)
		getParameter("Nothing");
	if (m_parm == null){
		PsDebug.message("empty parameter list.");
		return;
	}
	
	// Print name/value pairs
	PsDebug.message("parameter list:");
	for (int i=0; i<m_parm.length; i++) 
		PsDebug.message("\t Parameter = " + m_parm[i][0]
			+ ", Value = " + getParameter(m_parm[i][0]));
}

/**
* Register a class as a geometry member of the overall collection of JavaView.
* @param category category name, "Default" if null
* @param name assigned geometry name in the list of registered geometries
* @param className class name which is going to be instantiated if geometry is selected
* @return <true> if geometry has successfully been registered, <false> otherwise
*/
public boolean addGeometry(String category, String name, String className){
	// Check input
	if(name == null || className == null){
		PsDebug.warning("missing name or class");
		return false;
	}
				
	// Generate category list if not available
	if(m_geometryCategory == null)
		m_geometryCategory = new Hashtable();

	// Generate class list if not available
	if(m_geometryClass == null)
		m_geometryClass = new Hashtable();

	// An already registered name is not replaced.
	if(m_geometryClass.containsKey(name)){
		PsDebug.warning("geometry name already exists, name = " + name
			+ "\n\texisting name belong to class = "
			+ (String)m_geometryClass.get(name));
		return false;
	}
			
	// Make default category if category argument is null
	if(category == null)
		category = "Default";
	
	// Put entries
	m_geometryCategory.put(name, category);
	m_geometryClass.put(name, className);
					
	return true;
}

/**
* Creates an instance of the geometry registered with given name.
* If such a geometry is not registered or cannot be created, null is returned.
* @param name geometry name with which the requested value has been previously
*			registered
* @return jv.project.PgGeometryIf
*/
public PgGeometryIf getGeometry(String name){
	PgGeometryIf geometry = null;
	String className = null;
		
	// Fetch geometry class name
	if((className = (String)m_geometryClass.get(name)) == null){
		PsDebug.warning("missing class, could not create instance of "
							+ name);
		return null;
	}
	
	// Check for functional existence of local archive
	if(className.startsWith("jvx.") && PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)==false){
		PsDebug.warning("missing archive jvx.jar, could not create instance of class = " + className);
		return null;
	}
	
	//
	// Handle geometry as being a workshop class
	//
	if(className.startsWith("jvx.geom.PwPlatonic")){
		PjWorkshopIf ws = (PjWorkshopIf)PsUtil.newInstance(className);
		if(ws != null){
			geometry = ws.getGeometry();
			
			PsDialog dialog = (PsDialog)PsUtil.newInstance("jvx.project.PjWorkshop_Dialog");
			if(dialog != null){
				dialog.addActionListener(this);
				dialog.setParent(ws);
				dialog.update(ws);
				dialog.setVisible(true);
			}
			wsDialogPlatonic = dialog;
			wsGeometry = geometry;
		}
					
	} else {
		geometry = (PgGeometryIf)PsUtil.newInstance(className);
		if(geometry != null)
			geometry.setName(name + "[" + PsObject.getNumObjects() + "]");
	}

	if(geometry == null){
		PsDebug.warning("could not create instance of class = " + className);
		return null;
	}
	return geometry;
}

private PsDialog wsDialogPlatonic 	= null;
private PgGeometryIf wsGeometry 		= null;

/**
* Handles events of the platonic workshop dialog and of toolbar items.
* @param event generated event
*/
@Override
public void actionPerformed(ActionEvent event){
	Object source = event.getSource();
	if(source == null)
		return;

	// Handle local dialogs
	if(source == wsDialogPlatonic){
		if(event.getID() == 1){
			// Remove just created platonic geometry
			if(m_display != null && wsGeometry != null){
				m_display.removeGeometry(wsGeometry);
				m_display.update(m_display);
	   		}
		}
		wsDialogPlatonic 	= null;
		wsGeometry 			= null;

	// Handle local toolbar actions
	} else if(source instanceof PsToolbarItem){
		boolean bDisplayEvent = true;
		int id = event.getID();
		switch(id){
			case 23:
				m_display.setMajorMode(PvDisplayIf.MODE_ORBIT);
				break;
				
			case 24:
				m_display.setMajorMode(PvDisplayIf.MODE_SCALE);
				break;
				
			case 25:
				m_display.setMajorMode(PvDisplayIf.MODE_SCALE_RECT);
				break;
				
			case 26:
				m_display.setMajorMode(PvDisplayIf.MODE_TRANS);
				break;
				
			case 27:
				m_display.setMajorMode(PvDisplayIf.MODE_TRANS_Z);
				break;
				
			case 28:
				m_display.setMajorMode(PvDisplayIf.MODE_PICK);
				break;
				
			case 29:
				m_display.setMajorMode(PvDisplayIf.MODE_INITIAL_PICK);
				break;
			
			case 32:
				m_display.showGrid(!m_display.isShowingGrid());
				break;
				
			default:
				bDisplayEvent = false;
		}
		
		// Display's functions can be called directly.
		if(bDisplayEvent){
			((Component)m_display).requestFocus();
			return;
		}

		// All other functions are substituted by key pressed events.
		switch(id){
			case 0:
				performKeyPressed(KeyEvent.VK_N);
				break;
				
			case 1:
				performKeyPressed(KeyEvent.VK_O);
				break;
				
			case 3:
				performKeyPressed(KeyEvent.VK_S);
				break;
				
			case 4:
				performKeyPressed(KeyEvent.VK_R);
				break;
				
			case 5:
				performKeyPressed(KeyEvent.VK_U);
				break;
				
			case 6:
				performKeyPressed(KeyEvent.VK_P);
				break;
				
			case 7:
				performKeyPressed(KeyEvent.VK_H);
				break;
				
			case 9:
				performKeyPressed(KeyEvent.VK_J);
				break;
				
			case 10:
				performKeyPressed(KeyEvent.VK_F);
				break;
				
			case 11:
				performKeyPressed(KeyEvent.VK_I);
				break;
				
			case 12:
				performKeyPressed(KeyEvent.VK_M);
				break;
				
			case 13:
				performKeyPressed(KeyEvent.VK_B);
				break;
				
			case 14:
				performKeyPressed(KeyEvent.VK_T);
				break;
				
			case 15:
				performKeyPressed(KeyEvent.VK_E);
				break;
				
			case 16:
				performKeyPressed(KeyEvent.VK_X);
				break;
				
			case 20:
				performKeyPressed(KeyEvent.VK_L);
				break;
				
			case 21:
				performKeyPressed(KeyEvent.VK_G);
				break;
				
			case 22:
				performKeyPressed(KeyEvent.VK_D);
				break;
				
			case 38:
				performKeyPressed(KeyEvent.VK_A);
				break;

			case 44:
				showDialog(30);
				break;
				
			case 45:
				showDialog(36);
				break;
				
			case 61:
				performKeyPressed(KeyEvent.VK_K);
				break;
		}
	}
}


/**
* The viewer reads the applet parameters 'Project1', 'Project2', ... and registers
* the projects. Each parameter value is a ';'-separated list of
* project title, project class and project parameters.
* If the parameter 'Select' is given, the project with this name is selected.
*/
public void addProjects(){

	int cnt = 1;
	String proj;
	while((proj = getParameter("Project" + cnt)) != null){
		cnt++;
		StringTokenizer parser = new StringTokenizer(proj, ";");
		int numOfParms = Math.max(0, parser.countTokens()-2);
		String []pParm = new String[numOfParms];
		String pTitle = parser.nextToken();
		pTitle = pTitle.trim();
		
		String pClass = parser.hasMoreTokens() ? parser.nextToken() : null;
		if(pClass != null)
			pClass = pClass.trim();
		
		for (int i=0; i<numOfParms; i++){
			pParm[i] = parser.nextToken();
			pParm[i] = pParm[i].trim();
		}
		addProject(pTitle, pClass, pParm);
	}

	// If a project is selected at the beginning select it now.
	if((proj = getParameter("Select")) != null)
		selectProject(proj);
}

/**
* Register a class as a project member of the overall collection of JavaView.
*
* @param category category name, "Default" if null
* @param name assigned project name in the list of registered projects
* @param className class name which is going to be instantiated if project is selected
* @param parmList project specific parameters
* @return boolean <true> if project has successfully been registered, <false> otherwise
*/
@Override
public boolean addProject(String category, String name, String className, String[] parmList){
	// Check input
	if(name == null || className == null){
		PsDebug.warning("missing name or class");
		return false;
	}
				
	// An already registered name is not replaced.
	if(m_projectClass.containsKey(name)){
		PsDebug.warning("project name already exists, name = " + name
			+ "\n\texisting name belong to class = "
			+ (String)m_projectClass.get(name));
		return false;
	}
			
	// Make default category if category argument is null
	if(category == null)
		category = "Default";
	
	// Put entries
	m_projectCategory.put(name, category);
	m_projectClass.put(name, className);
	setEnabledMenu(100, true);
					
	// Store the parameters.
	if(parmList != null)
		m_projectParms.put(name, parmList);

	return true;
}

/**
* Calls {@link #addProject(String, String, String, String[])} with the default
* category name.
*
* @param name assigned project name in the list of registered projects
* @param className class name which is going to be instantiated if project is selected
* @param parmList project specific parameters
* @return boolean <true> if project has successfully been registered, <false> otherwise
*/
@Override
public boolean addProject(String name, String className, String[] parmList){
	return addProject(null, name, className, parmList);
}

/**
* Add new project instance to list of available projects. The projects
* name is given by the project itself.
* @param prj project object to be registered
*/
public boolean addProject(PjProject prj){
	if(prj == null){
		PsDebug.warning("missing project");
		return false;
	}
	
	// Check project name.
	String name = prj.getName();
	if(name == null){
		PsDebug.warning("missing project name");
		return false;
	}
	
	if(hasProject(name) || m_projectList.contains(prj)){
		PsDebug.warning("project already available, use selectProject, name = "
				+ name);
		return false;
	}

	// Add project to list of instantiated projects.
	m_projectList.put(name, prj);
	prj.setViewer(this);
	return true;
}

/**
* Test whether a project with given name has been instantiated.
* @param name name of project
* @return boolean <true> if project is available, <false> otherwise
*/
@Override
public boolean hasProject(String name){
	return m_projectList.containsKey(name);
}

/**
* Returns the current project.
*/
public PjProject getCurrentProject(){
	return m_currentProject;
}

/**
* Returns the project with given name. If this project has not yet been instantiated
* it is done now. If the project name is not known or the registered class can
* not be instantiated, null is returned.
* @param name unique project name which was previously registered
* @return jv.project.PjProject
*/
public PjProject getProject(String name){
	PjProject	project = (PjProject)m_projectList.get(name);
			
	// Create instance if not previously done
	if(project == null){
		String className = (String)m_projectClass.get(name);
		if(className != null)
			project = (PjProject)PsUtil.newInstance(className);

		if(project == null){
			PsDebug.warning("could not create instance of " + name, this);
			return null;
		}
		
		// Add project to list of initialized projects and continue
		project.setViewer(this);
		m_projectList.put(name, project);
	}
	return project;
}

/**
* Returns the list of registered project classes using the project name as key.
*/
public Hashtable getProjectClasses(){
	return m_projectClass;
}

/**
* Returns the list of instantiated projects using the project name as key.
* @return hashtable with instantiated projects
*/
public Hashtable getProjectInstances(){
	return m_projectList;
}

/**
* Remove an existing project.
* If the project to remove is the current project it is deselected,
* before it is removed.
* @param aName unique instance name which was previously registered
* @return boolean <true> if project could successfully be removed, <false> otherwise
*/
@Override
public boolean removeProject(String aName){
	if(aName==null){
		PsDebug.warning("missing project name");
		return false;
	}

	// Do nothing if no current project
	if(m_currentProject == null)
		return false;
	
	// Do nothing if given project not found
	PjProject proj = getProject(aName);
	if(proj==null){
		PsDebug.warning("missing project = " + aName);
		return false;
	}
	
	return removeProject(proj);
}

/**
* Remove an existing project.
* If the project to remove is the current project it is deselected,
* before it is removed.
* @param proj project object to be removed
* @return <true> if project has successfully been removed, <false> otherwise
*/
public boolean removeProject(PjProject proj){
	if(proj==null){
		return true;
	}

	// If project is currently selected deselect now
	if(m_currentProject == proj){
		// Stop replaced project
		m_currentProject.stop();

		// Delete old project panel
		Panel projPanel = null;
		if(m_control != null)
			projPanel = m_control.releasePanel(10);
		if(m_applet!=null && projPanel != null){
			m_applet.remove(projPanel);
			m_applet.validate();
		}

		if(m_control != null){
			m_control.setProject(null);
		}
		m_currentProject = null;
		
		// Also disable project panel and animation menu
		setEnabledMenu(21, false);
		setEnabledMenu(40, false);
	}

	// If project occurs in the list delete it now.
	if(m_projectList.contains(proj)){
		String name;
		Enumeration key = m_projectList.keys();
		while(key.hasMoreElements()){
			name = (String)key.nextElement();

			if(m_projectList.get(name)==proj){
				m_projectList.remove(name);
				return true;
			}
		}
	}

	return true;
}

/**
* Selects a project object as the current project.
* The project must have been added to the viewer before.
* @param prj project object to select in order to be current
* @return <true> if project has successfully been selected, <false> otherwise
*/
public boolean selectProject(PjProject prj){
	if(prj == null){
		PsDebug.warning("missing project");
		return false;
	}

	// Require existence of project in the list.
	if(!m_projectList.contains(prj)){
		PsDebug.warning("project not available in viewer, must be added before selecting.");
		return false;
	}

	// If a project is currently selected deselect now
	if(m_currentProject != null){
		// If the project is unchanged return
		if(m_currentProject == prj)
			return true;
		
		// Stop replaced project
		m_currentProject.stop();

		// Delete old project panel
		Panel projPanel = null;
		if(m_control != null)
			projPanel = m_control.releasePanel(10);
		if(m_applet!=null && projPanel != null){
			m_applet.remove(projPanel);
			m_applet.validate();
		}
	}

	// Project's parent is the viewer.
	m_currentProject 	= prj;
	m_currentProject.setParent(this);

	if(m_display != null){
		// If display is already registered
		if(m_currentProject.hasDisplay(m_display))
			m_currentProject.selectDisplay(m_display);
		else
			// Add display to current project.
			m_currentProject.setDisplay(m_display);
	}

	if(m_control != null){
		m_control.setProject(m_currentProject);
	}
	// If viewer was already started start new project now
	if(m_bStarted)
		m_currentProject.start();

	// Also enable project panel and animation menu
	setEnabledMenu(21, true);
	setEnabledMenu(40, 
				m_currentProject.hasAnimation());

	return true;
}

/**
* Selects a project by its name. If there is already an instance then
* that one is selected. However if the requested project has not yet been instantiated,
* initialize it now before selection.
* @param aName unique project name which was previously registered
* @return boolean <true> if project could successfully be selected, <false> otherwise
*/
@Override
public boolean selectProject(String aName){
	if(aName == null){
		PsDebug.warning("missing project name");
		return false;
	}

	if(m_currentProject != null){
		// If project is still unchanged return
		if(aName.equals(m_currentProject.getName()))
			return true;

		// Stop replaced project
		m_currentProject.stop();
	}
	
	PjProject	newProject = getProject(aName);
	if(newProject == null){
		PsDebug.error("could not find project " + aName, this);
		return false;
	}

	// Forward applet parameters to the project.
	if(m_applet != null)
		newProject.setParameter(m_applet.getParameterInfo());

	// Select project
	selectProject(newProject);

	return true;
}

/**
* Get current selected geometry.
* @return Returns the current selected geometry.
*
* @see PvViewer#setGeometry
*/
public PgGeometryIf getGeometry(){
	return m_currentGeometry;
}

/**
* Set current selected geometry.
* @param geom geometry to be selected.
*
* @see PvViewer#getGeometry
*/
@Override
public void setGeometry(PgGeometryIf geom){
	// Propagate to control panel
	if(m_control != null)
		m_control.setGeometry(geom);
	
	if(geom == null){
		setEnabledMenu(3, false);
		setEnabledMenu(22, false);
		if(m_currentProject == null)
			setEnabledMenu(40, false);
		m_currentGeometry = null;
		return;
	}
	
	if(m_currentGeometry == geom)
		return;
	
	// Set current geometry
	m_currentGeometry = geom;

	// Enable/disable some sub menus
	setEnabledMenu(3, true);
	setEnabledMenu(22, true);
	if(geom.getFather() instanceof PsTimeListenerIf && ((PsTimeListenerIf)geom.getFather()).hasAnimation())
		setEnabledMenu(40, true);
	setEnabledMenu(220, m_currentGeometry.isConfigurable(4));
	setEnabledMenu(221, m_currentGeometry.isConfigurable(5));
	setEnabledMenu(222, m_currentGeometry.isConfigurable(6));
	setEnabledMenu(223, m_currentGeometry.isConfigurable(7));
	setEnabledMenu(224, m_currentGeometry.isConfigurable(8));
	setEnabledMenu(225, m_currentGeometry.isConfigurable(9));
	setEnabledMenu(226, m_currentGeometry.isConfigurable(10));
}

/**
* Returns the control dialog, creates it if not yet available.
*
* @return Returns the control panel, or null if control usage is denied.
*/
private PvControl getControl(){
	// Check whether control usage is not denied.
	if (PsJavaView.m_bControlUsable == false)
		return null;

	if(m_control != null){
		// Reset members
		m_control.setGeometry(m_currentGeometry);
		m_control.setDisplay(m_display);
		m_control.setProject(m_currentProject);
		return m_control;
	}

	// Create new control dialog
	m_control = new PvControl(this);

	if(m_control == null){
		PsDebug.error("missing control panel", this);
		return null;
	}

	// Disable menu if jvx archive is missing.
	if(!PsConfig.hasArchive(PsConfig.ARCHIVE_JVX))
		setEnabledMenu(15, false);
					
	// Register to the viewer's list of frames.
	addFrame(m_control);

	// Synchronize geometry and display components
	if(m_currentGeometry == null && m_display != null)
		setGeometry(m_display.getSelectedGeometry());
	m_control.setGeometry(m_currentGeometry);
	m_control.setDisplay(m_display);

	// Set controlled project.
	m_control.setProject(m_currentProject);	
	
	// Display last requested panel.
	if(m_showPanel != -1)
		m_control.showPanel(m_showPanel);
	return m_control;
}

/**
* Remove current control and reset all associated data to null.
*/
private void removeControl(){
	m_control.setVisible(false);

	m_control.setGeometry(null);
	m_control.setProject(null);
	m_control.setDisplay(null);
	
	removeFrame(m_control);
	m_control.dispose();
	m_control = null;
}

/**
* Update method, ignores updates of the current project.
*
* @param object object which has been updated
* @return <true> if the update was successful, <false> otherwise
*/
@Override
public boolean update(Object object){
	if(	  object == m_currentProject
	){
		return true;	// Do nothing
	}
	return super.update(object);
}

/**
* Shows a specific dialog identified by the argument.
*
* @param aDialog type of dialog which should be shown.
* @return <true> if dialog could be shown, <false> otherwise
*/
@Override
public boolean showDialog(int aDialog){
	PgFileDialog fd			= null;
	String fileName			= null;
	String ext				= null;
	int[] aboutSize			= PsJavaView.getWindowSize(PsJavaView.WINDOW_ABOUT);
	int[] controlSize		= PsJavaView.getWindowSize(PsJavaView.WINDOW_CONTROL);
	int[] consoleSize		= PsJavaView.getWindowSize(PsJavaView.WINDOW_CONSOLE);
	int[] newProjectSize	= PsJavaView.getWindowSize(PsJavaView.WINDOW_NEW_PROJECT);
	Point pos;

	// Determine initial dialog position from visible control panel
	// or from resource settings.
	if(m_control != null && m_control.isShowing()){
		pos = m_control.getLocation();
		controlSize[0]	= pos.x;
		controlSize[1]	= pos.y;
					
		Dimension size = m_control.getSize();
		controlSize[2]  = size.width;
		controlSize[3]  = size.height;
	} else
		pos = new Point(controlSize[0], controlSize[1]);
	
	// Set a flag saying that a dialog is currently shown
	m_bShowingDialog = true;
		
	switch (aDialog){
		// Animation dialog
		case 33: {
			Dialog animationPanel = null;
			if(m_currentProject != null && m_currentProject.hasAnimation())
				animationPanel = m_currentProject.getAnimation().getAnimationPanel();
			
			// Get geometry's animation if project's does not exists.
			if(animationPanel == null && m_currentGeometry != null){
				PsUpdateIf upd = m_currentGeometry;
				while(upd != null && !(upd instanceof PsTimeListenerIf))
					upd = upd.getFather();
				if(upd != null){
					PsTimeListenerIf tl = (PsTimeListenerIf)upd;
					if(tl.hasAnimation())
						animationPanel = tl.getAnimation().getAnimationPanel();
				}			
			}
	
			// Show animation dialog if there is one
			if(animationPanel == null){
				PsDebug.warning("missing animation");
				m_bShowingDialog = false;
				return false;
			}
			int[] animationSize = PsJavaView.getWindowSize(PsJavaView.WINDOW_ANIMATION);
			animationPanel.setLocation(pos.x, pos.y + controlSize[3] - animationSize[3]);
			animationPanel.setSize(animationSize[2], animationSize[3]);
			animationPanel.setVisible(true);
			break;
		}
						
		// Control dialog
		case 34:
					// Check whether control usage is denied.
					if (PsJavaView.m_bControlUsable == false)
						return false;

					// Force creating and visualizing control dialog
					if(m_control == null){
						m_control = getControl();
						
						if(m_control == null){
							PsDebug.warning("missing control panel");
							m_bShowingDialog = false;
							return false;
						}
					}
					m_control.setVisible(true);
					m_control.requestFocus();	// In order to receive shortcut events
					break;
						
		// Console dialog
		case 35: {
					// Check whether console usage is denied.
					if (PsJavaView.m_bConsoleUsable == false)
						return false;

					boolean bJustCreated = PsDebug.hasConsole();
					PsConsole console = PsDebug.getConsole();
					
					if(console == null){
						PsDebug.error("missing console panel", this);
						m_bShowingDialog = false;
						return false;
					}
					
					if(!bJustCreated){
						console.setLocation(consoleSize[0], consoleSize[1]);
						console.setSize(consoleSize[2], consoleSize[3]);
					}
					console.setVisible(true);
					break;
		}
					
		// Help dialog
		case 36: {
					// Display html file in applets window
					if(PsConfig.isApplication() == false && m_applet != null){

						// open the help HTML file
						try {
							URL viewerHelp = new URL(	PsConfig.getCodeBase()
													+ PsConfig.HELP_HTML);
							viewerHelp.openConnection();
							viewerHelp.openStream().close();

							m_applet.getAppletContext().
							showDocument(viewerHelp, "Help on Viewer");
							break;

						// if something went wrong use dialog
						} catch(Exception exc){
							PsDebug.warning("file not found = " + PsConfig.HELP_HTML);
						}
					}
							
					// Force creating and visualizing help dialog
					if(m_help == null)
						m_help = getHelpDialog();
					m_help.setLocation(pos.x + consoleSize[2]/2, pos.y + consoleSize[3]/5);
					
					// Set size of dialog according to resource
					int[] helpSize = PsJavaView.getWindowSize(PsJavaView.WINDOW_HELP);
					m_help.setSize(helpSize[2], helpSize[3]);

					m_help.setVisible(true);
					break;
		}

		// About dialog
		case 31: {
					Dialog about = getAboutDialog();
					about.setLocation(pos.x + aboutSize[0], pos.y + aboutSize[1]);
					about.setSize(aboutSize[2], aboutSize[3]);
					about.validate();
					about.setModal(true);
					about.setVisible(true);
					break;
		}

		// About applet dialog
		case 32: {
					Dialog aboutApplet = getAboutAppletDialog();
					aboutApplet.setLocation(pos.x + aboutSize[0] + 20, pos.y + aboutSize[1] + 20);
					aboutApplet.setSize(aboutSize[2], aboutSize[3]);
					aboutApplet.validate();
					aboutApplet.setModal(true);
					aboutApplet.setVisible(true);
					break;
		}

		// Resource info dialog
		case 30: {
					PsJavaView_IP javaview_IP = (PsJavaView_IP)m_jvRsrc.getInfoPanel();
					javaview_IP.setParent(m_jvRsrc);
					javaview_IP.update(m_jvRsrc);
					PsDialog dlgRsrc = new PsDialog(PsConfig.getFrame(), javaview_IP.getDialogTitle(), true);
					dlgRsrc.addActionListener(javaview_IP);
					dlgRsrc.setLayout(new BorderLayout());
					dlgRsrc.add(javaview_IP, "Center");
					dlgRsrc.add(dlgRsrc.getBottomButtons(javaview_IP.getDialogButtons()), "South");
					dlgRsrc.setLocation(pos.x + controlSize[0] + 20, pos.y + controlSize[1] + 20);
					dlgRsrc.setSize(javaview_IP.getDialogSize());
					dlgRsrc.validate();
					dlgRsrc.setVisible(true);
					break;
		}

		// License info
		case 29:
					if(m_jvLic == null)
						m_jvLic = new PsLicense();
					m_jvLic.showInfoPanel();
					break;

		// Project selection dialog
		case 37: {
					// Obtain categories and entries
					String cat[] = getCategories(m_projectCategory);
					String entry[][] = getEntries(m_projectCategory, cat);

					if(entry == null){
						PsDebug.warning("no registered projects");
						break;
					}
					
					// Show the category panel here
					PsCategoryList_IP projIP = new PsCategoryList_IP();
					projIP.addProjectCheckboxes();
					projIP.setCategories(cat, entry);
					projIP.setTitle(PsConfig.getMessage(24312));

					// Create the selection dialog
					PsDialog dialog = new PsDialog(PsConfig.getFrame(),
						PsConfig.getMessage(24311), true);
					dialog.setLayout(new BorderLayout());
					dialog.add(projIP, "Center");
					dialog.add(dialog.getBottomButtons(5), "South");
					dialog.setLocation(pos.x + newProjectSize[0], pos.y + newProjectSize[1]);
					dialog.setSize(newProjectSize[2], newProjectSize[3]);
					dialog.setVisible(true);

					// Check user's response
					int userAction = dialog.getUserAction();
					if(userAction != 4){
						m_bShowingDialog = false;
						return false;
					}

					// Obtain selected project and make it current project.
					String selectedProj = projIP.getSelectedEntry();

					if(PuString.isEmpty(selectedProj)){
						m_bShowingDialog = false;
						return false;
					}

					if(projIP.isClosing())
						reset();

					if(!selectProject(selectedProj)){
						m_bShowingDialog = false;
						return false;
					}
					
					// In application update name of window frame.
					if(PsConfig.isApplication()){
						int numFrames = getNumFrames();
						for(int i = 0; i < numFrames; i++){
							Frame frame	= (Frame)m_frameVector.elementAt(i);
					
							PvDisplayIf disp = getDisplayOfFrame(frame);
							if(disp != null
							&& disp == m_mainDisplay){
								frame.setTitle(m_currentProject.getName() + " - "
									+ PsConfig.getProgramAndVersion());
							}
						}
					}
					break;
		}

				// Geometry selection dialog
				case 39:
				case 40: {
					// Obtain categories and entries
					String cat[] 	= getCategories(m_geometryCategory);
					String entry[][] 	= getEntries(m_geometryCategory, cat);

					if(entry == null){
						PsDebug.warning("no registered geometrys");
						break;
					}
					
					// Show the category panel here
					PsCategoryList_IP projIP = new PsCategoryList_IP();
					projIP.addProjectCheckboxes();
					projIP.setCategories(cat, entry);
					projIP.setTitle(PsConfig.getMessage(24316));

					// Create the selection dialog
					PsDialog dialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage(24315), true);
					dialog.setLayout(new BorderLayout());
					dialog.add(projIP, "Center");
					dialog.add(dialog.getBottomButtons(5), "South");
					dialog.setLocation(pos.x + newProjectSize[0], pos.y + newProjectSize[1]);
					dialog.setSize(newProjectSize[2], newProjectSize[3]);
					dialog.validate();
					dialog.setVisible(true);

					// Check user's response
					int userAction = dialog.getUserAction();
					if(userAction != 4){
						m_bShowingDialog = false;
						return false;
					}

					// Obtain selected geometry.
					String selectedProj = projIP.getSelectedEntry();

					if(PuString.isEmpty(selectedProj)){
						m_bShowingDialog = false;
						return false;
					}
					
					// Instantiate geometry
					PgGeometryIf geom = getGeometry(selectedProj);
					if(geom == null){
						PsDebug.warning("failed to create geometry.");
						m_bShowingDialog = false;
						return false;
					}

					if(m_display == null){
						PsDebug.warning("missing display.");
						newDisplay(geom.getName());
					}
					
					// If it is a closing dialog replace current geometry.
					boolean bClosing = projIP.isClosing();
					if(bClosing)
						reset();

					// For projects the geometry becomes its parent
					// and is added in one shot
					if(m_currentProject != null){
						m_currentProject.setParent(geom);
						m_currentProject.addGeometry(geom);
					}
					
					m_display.addGeometry(geom);
					m_display.selectGeometry(geom);

					if(bClosing){
						if(geom.getDimOfVertices()==2)
							m_display.selectCamera(PvDisplayIf.CAMERA_ORTHO_XY);
						else
							m_display.selectCamera(PvDisplayIf.CAMERA_PERSPECTIVE);
					}

					// Propagate geometry changes.
					(geom).update(geom);	

					if(projIP.isClosing())
						m_display.fit();
					
					if(((PgGeometry)geom).hasTag(PsObject.HAS_CONFIG_PANEL)){
						showPanel(17);
					}
					
					break;
				}

				// Import model dialog
				case 41: {
					PjImportModel impModel = new PjImportModel();
					impModel.setVisibleReplaceChoice(true);
					
					PsDialog dlgImp =
						new PjImportModel_Dialog(PsConfig.getFrame());
					dlgImp.setParent(impModel);
					dlgImp.update(impModel);
					int[] importModelSize = PsJavaView.getWindowSize(PsJavaView.WINDOW_IMPORT_MODEL);
					dlgImp.setLocation(pos.x + importModelSize[0], pos.y + importModelSize[1]);
					dlgImp.setSize(importModelSize[2], importModelSize[3]);
					
					
					if(m_currentProject != null){
						impModel.setParentProject(m_currentProject);
						dlgImp.setVisible(true);
						
						// Store recent file name
						if(dlgImp.getUserAction()==0)
							PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, impModel.getFileName());
					} else if(m_display != null && impModel.getGeometry()!=null){
						PgGeometryIf geomArr[] = m_display.getGeometries();
						
						dlgImp.setModal(true);
						impModel.setDisplay(m_display);
						dlgImp.setVisible(true);
						if(impModel.getConfirm() == 0){
							m_display.selectGeometry(impModel.getGeometry(0));

							// Enable animation menu
							PsUpdateIf upd = impModel.getGeometry(0);
							while(upd != null && !(upd instanceof PsTimeListenerIf))
								upd = upd.getFather();
							if(upd != null){
								PsTimeListenerIf tl = (PsTimeListenerIf)upd;
								if(tl.hasAnimation())
									setEnabledMenu(40, true);
							}

							// Remove old geometries.
							if(impModel.isEnabledRemoveGeometry() && geomArr!=null){
								for(int i=0; i<geomArr.length; i++)
									m_display.removeGeometry(geomArr[i]);
								m_display.fit();
							}

							// Store recent file name
							PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, impModel.getFileName());
						} else
							impModel.removeGeometries();
						
						// Release resources now.
						PsConfig.runGC();
						
						// Make display visible now.
						impModel.removeDisplay(m_display);
						m_display.update(m_display);
					} else {
						PsDebug.warning("no project or display available to add geometry.");
						m_bShowingDialog = false;
						return false;
					}
					break;
				}

				// Load file dialogs
				case 42:
				case 43:
					if( aDialog == 43)
						ext = "jvd";
					else
						ext = "*";
					fd = new PgFileDialog(
						PsConfig.getFrame(), PsConfig.getMessage(24113), 0);
					fd.setDirectory(PsJavaView.getDirectory(PsJavaView.FILE_GEOMETRY));
					fd.setExtension(ext);
					fd.show();

					// Load a 3d object from file if one has been specified.
					if(fd.isFileSelected()){
						fileName = fd.getFullFileName();
						
						// Read display settings if file ends with jvd
						if(fileName.endsWith("jvd")){
							PgLoader loader = new PgLoader();
							PvDisplayOption[] option;
							
							if((option = loader.loadDisplay(fileName)) == null){
								PsDebug.warning("error when reading file = "
									+ fileName);
								break;
							}
							PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, fileName);
							
							// Configure current display
							if(m_display != null){
								option[0].configure(m_display);
								m_display.update(m_display);
							}
							
						} else {
							// Read only geometries
							PjImportModel pjImportDisk = new PjImportModel();
							pjImportDisk.removeGeometries();
							
							// Set project to create remote project if required.
							if(m_currentProject != null)
								pjImportDisk.setParentProject(m_currentProject);

							// If shift down read camera.
							if(m_bShiftDown)
								pjImportDisk.setEnabledLoadCamera(true);
								
							// Try to read file.
							boolean bSuccess = pjImportDisk.load(fileName);
							
							PvDisplayOption option[] = null;
							if(bSuccess){
								PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, fileName);

								if(m_bShiftDown){
									// If there is a camera option available read it.
									if(pjImportDisk.getDisplayOption() != null)
										option = pjImportDisk.getDisplayOption();
										
									// Otherwise try to read an accompanying .jvd file.
									if(option == null){
										String dispName = PsUtil.getFilePathAndBaseName(fileName) + ".jvd";	
										
										PgLoader loader = new PgLoader();
										
										if((option = loader.loadDisplay(dispName)) == null)
											PsDebug.warning("error when reading file = " + dispName);
									}
								}
							}
							
							// If file was loaded fill it into display
							if(bSuccess && m_display != null){
								int numGeom = pjImportDisk.getNumGeometries();
								
								// For projects the selection needs only to be taken
								// care of in the project.
								if(m_currentProject == null){
									for(int i=0; i<numGeom; i++)
										m_display.addGeometry(pjImportDisk.getGeometry(i));
									if(numGeom!=0)
										m_display.selectGeometry(pjImportDisk.getGeometry(0));
								}
								

								// Without shift key and a single geometry auto-fit,
								// otherwise apply the camera settings.
								if(!m_bShiftDown && m_display.getNumGeometries()==1)
									m_display.fit();
								else if(option != null)
									option[0].configure(m_display);
									
								// Propagate display changes.
								m_display.update(m_display);

								// Check whether first geometry has animation and
								// enable the animation menu if necessary.
								if(numGeom>0){
									PsUpdateIf upd = pjImportDisk.getGeometry(0);
									while(upd != null && !(upd instanceof PsTimeListenerIf))
										upd = upd.getFather();
									if(upd != null){
										PsTimeListenerIf tl = (PsTimeListenerIf)upd;
										if(tl.hasAnimation())
											setEnabledMenu(40, true);
									}
								}
							}
							
							// Release resources now.
							pjImportDisk = null;
							PsConfig.runGC();
						} 
					}
					break;

				// Export geometries to some file format
				case 44:
				case 46:
				case 47:
				case 48:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
				case 58:
				case 69:
					if(aDialog == 44)
						ext = "byu";
					else if(aDialog == 46)
						ext = "fe";
					else if(aDialog == 47)
						ext = "jvx";
					else if(aDialog == 48)
						ext = "jvz";
					else if(aDialog == 50)
						ext = "mgs";
					else if(aDialog == 51)
						ext = "mpl";
					else if(aDialog == 52)
						ext = "obj";
					else if(aDialog == 53)
						ext = "off";
					else if(aDialog == 54)
						ext = "pdf";
					else if(aDialog == 55)
						ext = "stl";
					else if(aDialog == 56)
						ext = "u3d";
					else if(aDialog == 57)
						ext = "wrl";
					else if(aDialog == 58)
						ext = "jvd";
					else if(aDialog == 69)
						ext = "html";
					else
						ext = "jvx";
						
					// File dialog only if called by application
					if(PsConfig.isApplication()){
						fd = new PgFileDialog(PsConfig.getFrame(),
							PsConfig.getMessage(24141), 1);
						fd.setDirectory(PsJavaView.getDirectory(PsJavaView.FILE_GEOMETRY));
						fd.setExtension(ext);
						fd.show();
						fileName = fd.getFullFileName();
						
						if(fileName == null){
							m_bShowingDialog = false;
							return false;
						}
					}

					// If applet mode use default file name.
					if(fileName == null)
						fileName = "javaview." + ext;
						
					if(export(aDialog, fileName) && PsConfig.isApplication()){
						PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, fileName);
							
						// For HTML export copy the JavaView archives next to the HTML file.
						if(aDialog == 69){
							try {
								String htmlBase	= fd.getDirectory();
								int lenBase		= htmlBase.length();
								if(lenBase > 0 && htmlBase.charAt(lenBase-1) != PsConfig.getFileSeparator())
									htmlBase += PsConfig.getFileSeparator();
								 
								String[] archive = {
									"jars" + PsConfig.getFileSeparator() + "javaview.jar",
									"jars" + PsConfig.getFileSeparator() + "jvLite.jar"};
								String[] fullJar = {
									htmlBase + archive[0],
									htmlBase + archive[1]};

								for(int i=0; i<archive.length;i++){
									File file = new File(fullJar[i]);
									if(!file.exists()){
										String cmd = null;
										// Command depends on OS
										if(PsConfig.getOSId()==PsConfig.OS_WIN){
											cmd = "xcopy /Y "
												+ PsConfig.getCodeBase()
												+ archive[i]
												+ " " + htmlBase + "jars";
											
										} else {
											if(PsConfig.getOSId()!=PsConfig.OS_LINUX
											&& PsConfig.getOSId()!=PsConfig.OS_SOLARIS
											&& PsConfig.getOSId()!=PsConfig.OS_IRIX){
												PsDebug.warning(
													"Must assure existence of JavaView archive: " + fullJar[i]);
												continue;
											}
											cmd = "cp -r "
												+ PsConfig.getCodeBase() + "jars "
												+ htmlBase;
										}
										
										// First make directory
										Runtime rt = Runtime.getRuntime();
										if(i==0){
											execAndWait(rt, "mkdir " + htmlBase + "jars");
											Thread.sleep(1000);
										}
										execAndWait(rt, cmd);
										Thread.sleep(1000);
										
										if(file.exists())
											PsDebug.message("JavaView archive"
											+ " copied to HTML destination: " + fullJar[i], true);
										else
											PsDebug.message("Failed to copy JavaView archive"
											+ " to HTML destination: " + fullJar[i], true);

										if(PsConfig.getOSId()!=PsConfig.OS_WIN)
											break;	// Whole directory has been copied.
									}
								}
							} catch (IOException ex){
								PsDebug.warning("failed to copy JavaView jar archives to HTML destination. Must copy by hand.");
							} catch (SecurityException e1){
								PsDebug.warning("failed to copy JavaView jar archives to HTML destination. Must copy by hand.");
							} catch (InterruptedException e){
							}
						}
					}
					break;

				// Raster export, only available in application mode
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
					if(!PsConfig.isApplication()){
						PsDebug.warning("cannot export image in applet mode.");
						m_bShowingDialog = false;
						return false;
					}

				// Postscript export
				case 67:
				case 68: {
					if(aDialog == 59)
						ext = "gif";
					else if(aDialog == 60)
						ext = "001.gif";
					else if(aDialog == 61)
						ext = "jpg";
					else if(aDialog == 62)
						ext = "001.jpg";
					else if(aDialog == 65)
						ext = "png";
					else if(aDialog == 63)
						ext = "ppm";
					else if(aDialog == 64)
						ext = "001.ppm";
					else if(aDialog == 68)
						ext = "ps";
					else if(aDialog == 67)
						ext = "eps";
					else
						ext = "ppm";

					// File dialog only if called by application
					if(PsConfig.isApplication()){
						fd = new PgFileDialog(PsConfig.getFrame(),
							PsConfig.getMessage(24319), 1);
						fd.setDirectory(PsJavaView.getDirectory(PsJavaView.FILE_IMAGE));
						fd.setExtension(ext);
						fd.show();
						fileName = fd.getFullFileName();
						if(fileName == null){
							m_bShowingDialog = false;
							return false;
						}
					}

					// If applet mode use default file name.
					if(fileName == null)
						fileName = "javaview." + ext;

					// Single image
					if(aDialog!=60
					&& aDialog!=62
					&& aDialog!=64){
						boolean bSuccess = export(aDialog, fileName);
						if(bSuccess && PsConfig.isApplication())
							PsJavaView.setFullFileName(PsJavaView.FILE_IMAGE, fileName);
						m_bShowingDialog = false;
						return bSuccess;
					}

					// In movie mode produce multiple output images.
					// Get animation associated with current project
					PsAnimation anim = null;
					if(m_currentProject != null && m_currentProject.hasAnimation())
						anim = m_currentProject.getAnimation();
					
					if(anim == null && m_currentGeometry != null){
						PsUpdateIf upd = m_currentGeometry;
						while(upd != null && !(upd instanceof PsTimeListenerIf))
							upd = upd.getFather();
						if(upd != null){
							PsTimeListenerIf tl = (PsTimeListenerIf)upd;
							anim = tl.getAnimation();
						}			
					}
					
					// Stop animation in order to compute images
					if(anim!=null && anim.isRunning())
						anim.stop();

					// Determine appropriate frame rate.
					double time				= 0.;
					double timeIncr		= 1.;
					int numImages		= 100;	// Fix number of frames for no animation.
					if(anim != null){
						double minTime	= anim.getMinTime();
						double maxTime	= anim.getMaxTime();
						timeIncr				= anim.getTimePageIncr();
						time						= minTime;
						numImages				= 1 + (int) ((maxTime - minTime)/timeIncr);
						
						// Avoid complex numbering better exit now.
						if(numImages>999){
							PsDebug.warning("too many images, 999 < num = "
								+ numImages);
							m_bShowingDialog = false;
							return false;
						}
						
					} else if(m_display == null){
						PsDebug.warning("missing display");
						m_bShowingDialog = false;
						return false;
					}
					
					// Determine output file name format
					if(aDialog==60)
						ext = "gif";
					else if(aDialog==62)
						ext = "jpg";
					else
						ext = "ppm";

					String fileBaseName = PsUtil.getFileBaseName(fileName);
					if(fileBaseName.endsWith(".001"))
						fileBaseName = fileBaseName.substring(0, fileBaseName.length()-4);
					String filePath = PsUtil.getFilePath(fileName);
					fileBaseName = filePath + fileBaseName;
					
					// Write images frame by frame
					for(int i=0; i<numImages; i++){
						// Set animation to current time.
						if(anim != null){
							anim.setTime(time);
							time+=timeIncr;
						} else if(m_display != null)
							m_display.incrementAutoRotation();
						
						// Three digit numbering of images
						if(i < 9)
							fileName = fileBaseName + ".00" + (i+1) + "." + ext;
						else if(i < 99)
							fileName = fileBaseName + ".0" + (i+1) + "." + ext;
						else
							fileName = fileBaseName + "." + (i+1) + "." + ext;

						if(!export(aDialog, fileName)){
							PsDebug.warning("error during animation export.");
							m_bShowingDialog = false;
							return false;
						}
					}
					// Successful exit store setting.
					if(PsConfig.isApplication())
						PsJavaView.setFullFileName(PsJavaView.FILE_IMAGE, fileName);
					break;
				}

				// Save environment and print
				case 70:
				case 72:
				case 73:
					export(aDialog, null);
					break;
					
				default:
					PsDebug.warning("invalid dialog index = " + aDialog);
					m_bShowingDialog = false;
					return false;
	}
	m_bShowingDialog = false;
	return true;
}

/**
* Runs a command, waits for its completion and closes the process streams.
*/
private static void execAndWait(Runtime rt, String cmd) throws IOException, InterruptedException {
	Process p = rt.exec(cmd);
	try {
		p.getOutputStream().close();
		p.waitFor();
	} finally {
		p.getInputStream().close();
		p.getErrorStream().close();
	}
}

/**
* Returns the animation dialog (33) or the console (35).
*
* @return Returns the requested dialog or null.
*/
@Override
public PsDialog getDialog(int aDialog){
	switch (aDialog){
		case 33: {
					PsDialog animationPanel = null;
					if(m_currentProject != null && m_currentProject.getAnimation() != null)
						animationPanel = m_currentProject.getAnimation().getAnimationPanel();
					return animationPanel;
		}
		case 35:
					return PsDebug.getConsole();
	}

	PsDebug.warning("invalid dialog index = " + aDialog);
	return null;
}

/**
* Hides a specific dialog if it is currently visible, otherwise do nothing.
*
* @param aDialog type of dialog which should be hidden.
* @return <true> if dialog id is known, <false> otherwise.
*/
@Override
public boolean hideDialog(int aDialog){
	switch (aDialog){
		// Control dialog
		case 34:
					if(m_control != null)
						m_control.setVisible(false);
					return true;
						
		// Console dialog
		case 35:
					if(PsDebug.hasConsole())
						PsDebug.getConsole().setVisible(false);
					return true;
					
		// Help dialog
		case 36:
					if(m_help != null)
						m_help.setVisible(false);
					return true;
								
		// Animation dialog
		case 33: {
					Dialog animationPanel = null;
					if(m_currentProject != null && m_currentProject.getAnimation() != null)
						animationPanel = m_currentProject.getAnimation().getAnimationPanel();
	
					if(animationPanel == null)
						return true;
					animationPanel.setVisible(false);
					return true;
		}
	}
	
	return false;
} 

/**
* Generate a new display in a new frame and configure it like the previous display.
* @return name of the new display
*/
@Override
public String newDisplay(){
	PvDisplayIf prevDisp = m_display;
	PvDisplayIf disp = newDisplay((String)null);
	if(disp == null)
		return null;
	
	// If project is available bring new display to project
	if(m_currentProject != null){
		PvDisplayIf selDisp = m_currentProject.getDisplay();
		
		// Add display to current project.
		m_currentProject.setDisplay(disp);

		// Select previous display in project
		if(selDisp != null)
			m_currentProject.selectDisplay(selDisp);
	}
	
	// Set new display's attributes
	if(prevDisp != null)
		((PvDisplay)prevDisp).configure(disp);
	
	// Propagate display changes.
	disp.update(disp);

	return (disp.getName());
}

/**
* Generate a new display object inside a new visible frame.
* @param name name of new display to be allocated
* @return display of jv.project.PvDisplayIf
*/
@Override
public PvDisplayIf newDisplay(String name){
	// Create new display in new frame.
	PvDisplayIf disp = newDisplay(name, true);

	// Show newly created frame
	Frame frame = disp.getFrame();
	// Set bounds of frame. They are adjusted by the number of opened display but line wise.
	int numDisp = getNumDisplays()-1;
	// Determine frame size
	Insets insets=frame.getInsets();
	int width = 320 + insets.left + insets.right;	// Add window frame's insets
	int height= 256 + insets.bottom + insets.top;	// Add window frame's insets
	if(numDisp > 0){
		frame.setBounds(new Rectangle(5+width*((numDisp-1)%3),
							   5+height*((numDisp-1)/3),
							   width, height));
	} else
		frame.setBounds(new Rectangle(50,
							   50,
							   width, height));
	frame.setVisible(true);

	return (disp);
}

/**
* Generate a new display object and register it with the viewer. Optionally generate a new frame
* as owner of the display.
* @param name string giving the new display's name
* @param bFrame if <true> allocate a new frame and attach the display to it
* @param bSelect if <true> select the new display
* @return display of jv.project.PvDisplayIf
*/
@Override
public PvDisplayIf newDisplay(String name, boolean bFrame, boolean bSelect){

	// Create new display object
	PvDisplayIf disp = new PvDisplay(this);

	if(name == null)
		name = disp.getName();
		
	// Register the display in list of displays
	addDisplay(name, disp);
	
	// Make just created display current
	if(bSelect)
		selectDisplay(disp);

	// If frame should be generated
	if(bFrame){
		// Create new viewer window
		PsMainFrame frame = new PsMainFrame((Component)disp, name, null);
		frame.setShortTitle(name);
		Image img = PsToolbar.getImage(frame, 22);
		if(img != null)
			frame.setIconImage(img);
		frame.setMenuBar(newMenuBar(frame));
				
		// Set window size and location
		frame.pack();

		frame.setInnerBounds(new Rectangle(50,
							   50,
							   320, 256));
		
		disp.setFrame(frame);

		// Register the frame to the viewer.
		addFrame(frame);
	}
	return (disp);
}

/**
* Creates a display with given name and selects it.
* @param name name of new display to be allocated
* @param bFrame if <true> allocate a new frame and attach the display to it
* @return display of jv.project.PvDisplayIf
*/
@Override
public PvDisplayIf newDisplay(String name, boolean bFrame){
	return newDisplay(name, bFrame, true);
}

/**
* Returns the selected display, creates and registers a main display if none exists.
* @return display of jv.project.PvDisplayIf
*/
@Override
public PvDisplayIf getDisplay(){
	if(m_display == null){
		// Create new display
		m_display = new PvDisplay(this);
		addDisplay(PsConfig.getMessage(true, 24000, "Main") + " " + PsConfig.getMessage(24320), m_display);

		// Add display to current project.
		if(m_currentProject != null && !m_currentProject.hasDisplay(m_display))
			m_currentProject.setDisplay(m_display);
		
		selectDisplay(m_display);
	}	
	
	return m_display;
}

/**
* Return all current displays as an array of jv.project.PvDisplayIf objects.
* @return array of current display objects
*/
@Override
public PvDisplayIf[] getDisplays(){
	if(m_displayVector==null)
		return null;
	PvDisplayIf[] disp = new PvDisplayIf[m_displayVector.size()];
	int ind = 0;
	Enumeration e = m_displayVector.elements();
	while(e.hasMoreElements())
		disp[ind++] = (PvDisplayIf)e.nextElement();
	return disp;
}

/**
* Return current number of displays.
* @return number of registered displays
*/
private int getNumDisplays(){
	if(m_displayVector==null)
		return 0;
	return m_displayVector.size();
}


/**
* Return <true> if this display is registered.
* @param disp display to be tested
* @return boolean <true> if display is currently registered to viewer, <false> otherwise
*/
@Override
public boolean hasDisplay(PvDisplayIf disp){
	if(m_displayVector==null)
		return false;
	return m_displayVector.contains(disp);
}


/**
* Register a display with this viewer. The viewer becomes its parent and key listener.
* @param aName name of the display
* @param disp display to be registered with the viewer.
* @return boolean <true> if display was successfully added
*/
@Override
public boolean addDisplay(String aName, PvDisplayIf disp){
	
	// Check input
	if(disp == null){
		PsDebug.warning("missing argument display");
		return false;
	}
	
	if(m_displayVector==null){
		PsDebug.error("missing instance variable m_displayVector.", this);
		return false;
	}

	if(hasDisplay(disp)){
		PsDebug.warning("display with name = " + aName + " already registered.");
	}
	
	disp.setParent(this);
	disp.setViewer(this);
	disp.addKeyListener(this);
	disp.setName(aName);
	
	// Add display to list of displays.
	m_displayVector.addElement(disp);

	return true;
}


/**
* Remove a given display from the list of registered displays.
* @param disp display to be removed from the viewer.
* @return boolean <true> if display could be removed, <false> otherwise
*/
@Override
public boolean removeDisplay(PvDisplayIf disp){
	// Check input
	if(disp == null){
		PsDebug.warning("missing argument display");
		return false;
	}
		
	// Check whether display is registered.
	if(!hasDisplay(disp)){
		PsDebug.warning("display with name = " + disp.getName() + " not found.");
		return false;
	}

	// Remove display from list of registered displays.
	m_displayVector.removeElement(disp);
	
	// Remove all geometries from display without informing the display.
	((PvDisplay)disp).removeGeometriesDoIt();

	// Remove any link to the viewer.
	disp.setParent(null);
	
	disp.setViewer(null);

	disp.removeKeyListener(this);

	// Remove the frame of this display
	Frame frame = disp.getFrame();
	if(frame != null && hasFrame(frame)){
		removeFrame(frame);
		frame.dispose();
	}
		
	// If display is current set a different one as new current display
	if(m_display == disp){
		PvDisplayIf nextCurr = null;
		if(m_displayVector.size() > 0)
			nextCurr = (PvDisplayIf)m_displayVector.firstElement();
		selectDisplay(nextCurr);
	} else {
	// If there is only one display hide the auto focus border.
		if(getNumDisplays()==1)
			setAutoFocus(m_display, true, false);
	}
		

	// If display is main display select new one.
	if(m_mainDisplay == disp)
		m_mainDisplay = m_display;

	return true;
}

/**
* Select a given display as the current display.
* Also reset control panel's geometry and display.
* Note that the current display must be registered to the viewer.
* @param disp display to be selected
* @return boolean <true> if display could be selected, <false> otherwise
*/
@Override
public boolean selectDisplay(PvDisplayIf disp){

	// Check input
	if(disp != null && !hasDisplay(disp)){
		PsDebug.warning("display with name = " + disp.getName() + " not found.");
		return false;
	}

	// Displays with disabled inspection are not selected.
	if(disp != null && !disp.isEnabledInspection())
		return true;
	
	PvDisplayIf prevDisp = m_display;
	m_display = disp;
	
	// Reset display of control panel
	if(m_control != null)
		m_control.setDisplay(m_display);

	// Check for a selected geometry in new current display
	if(m_display == null){
		m_mainDisplay = null;
		setGeometry(null);
	} else {
		PgGeometryIf selGeom = m_display.getSelectedGeometry();
		if(selGeom != null && selGeom != m_currentGeometry)
			setGeometry(selGeom);

		// Activate new display if no main display is available.
		if(m_mainDisplay == null)
			m_mainDisplay = m_display;
	}
	
	// Enable related menus
	boolean bNewDisp = m_display!=null;
	setEnabledMenu(24, bNewDisp);
	setEnabledMenu(25, bNewDisp);
	setEnabledMenu(23, bNewDisp);
	setEnabledMenu(26, bNewDisp);

	// Reset auto focus state
	if(prevDisp!=null)
	if(prevDisp != m_display)
		setAutoFocus(prevDisp, false, false);
	if(m_display!=null){
		setAutoFocus(m_display, true, getNumDisplays()>1);
		m_display.getCanvas().requestFocus();
	}
		
	return true;
}

/**
* Show or hide the auto focus border of a display and repaint it.
* @param disp display whose auto focus state is reset
* @param bEnabled unused
* @param bShow flag which determines whether border is shown
*/
private final static void setAutoFocus(
	PvDisplayIf disp,
	boolean bEnabled,
	boolean bShow){
	if(disp == null)
		return;

	disp.setPaintTag(PvDisplay.PAINT_FOCUS, bShow);
	disp.getCanvas().repaint();
}

/**
* Return current active display.
* @return jv.project.PvDisplayIf
*/
public PvDisplayIf getSelectedDisplay(){
	return m_display;
}


/**
* Return number of entries in frame list.
* @return number of registered frames
*/
public int getNumFrames(){
	return m_frameVector.size();
}

/**
* Returns number of visible frames.
* @return number of visible frames
*/
private int getNumVisibleFrames(){
	int num = 0;
	if (m_frameVector == null)
		return num;

	Enumeration e = m_frameVector.elements();
	while(e.hasMoreElements()){
		Frame frame = (Frame)e.nextElement();
		if(frame.isVisible())
			num++;
	}
	
	return num;
}

/**
* Bring all showing frames to front.
*/
public void showAllFrames(){
	int numFrames	= getNumFrames();

	for (int i=0; i<numFrames; i++){
		Frame frame	= (Frame)m_frameVector.elementAt(i);
		if(frame.isShowing())
			frame.toFront();
	}
}

/**
* Test whether frame is registered.
* @param frame frame to be tested
* @return boolean <true> if frame is in frame list, <false> otherwise
*/
protected boolean hasFrame(Frame frame){
	if (m_frameVector == null)
		return false;

	if(m_frameVector.contains(frame)) 
		return true;

	return false;
}

/**
* Register a frame with this viewer and add it to the window menus.
* @param frame frame to be registered with the viewer.
* @return boolean <true> if frame was successfully added
*/
protected boolean addFrame(Frame frame){

	// Check input
	if(frame == null){
		PsDebug.warning("missing frame.");
		return false;
	}
	
	if(hasFrame(frame)){
		PsDebug.warning("frame already used.");
		return false;
	}

	// Obtain short name.
	String shortTitle = null;
	if(frame instanceof PsMainFrame)
		shortTitle = ((PsMainFrame)frame).getShortTitle();
	if(shortTitle == null)
		shortTitle = frame.getTitle();
	if (shortTitle == null)
		shortTitle = "No Title";

	if(m_menuBars != null && m_menuBars.size()>0){
		int numFrames	= getNumFrames();
			
		// Add existing frames to the window menu of the new frame.
		if(numFrames > 0){
			PvControlMenu currMenuBar = (PvControlMenu)frame.getMenuBar();
			for (int i=0; i<numFrames; i++){
				Frame existFrame	= (Frame)m_frameVector.elementAt(i);
				currMenuBar.newMenuFrame(
					currMenuBar.m_mWindow,
					(String)m_frameTitle.elementAt(i),
					existFrame);
			}
		}
		
		// Propagate change to existing menu bars
		Enumeration e = m_menuBars.elements();
		while(e.hasMoreElements()){
			PvControlMenu menuBar = (PvControlMenu)e.nextElement();
			menuBar.newMenuFrame(
				menuBar.m_mWindow,
				shortTitle,
				frame);
		}
	}
	
	// Register frame
	m_frameVector.addElement(frame);
	m_frameTitle.addElement(shortTitle);

	
	// Set viewer as its listener
	frame.addWindowListener(this);

	// Remove the frame's own window listener
	if(frame instanceof PsMainFrame)
		frame.removeWindowListener((PsMainFrame)frame);
		
	return true;
}

/**
* Change the title of a registered frame.
* @param frame frame to be updated
* @param name  new name for frame
* @return boolean <true> if frame was successfully updated
*/
protected boolean updateFrame(Frame frame, String name){

	if(!hasFrame(frame)){
		PsDebug.warning("frame not found.");
		return false;
	}
	
	// Update name
	int indFrame = m_frameVector.indexOf(frame);
	if(indFrame != -1)
		m_frameTitle.setElementAt(name, indFrame);

	// Update menu bars
	if(m_menuBars != null && m_menuBars.size()>0){
		Enumeration e = m_menuBars.elements();
		while(e.hasMoreElements()){
			PvControlMenu menuBar = (PvControlMenu)e.nextElement();
			MenuItem item = menuBar.getMenuFrame(frame);
			if(item!=null)
				item.setLabel(name);
		}
	}
	return true;
}


/**
* Unregister a frame from this viewer and remove it from all menus.
* An associated display is removed as well.
* @param frame frame to be unregistered from the viewer and its menu.
* @return boolean <true> if frame was successfully removed
*/
protected boolean removeFrame(Frame frame){
	if(!hasFrame(frame)){
		PsDebug.warning("frame not found.");
		return false;
	}
	
	// Remove frame from all menu bars
	if(m_menuBars != null && m_menuBars.size()>0){
		Enumeration e = m_menuBars.elements();
		while(e.hasMoreElements()){
			PvControlMenu menuBar = (PvControlMenu)e.nextElement();
			menuBar.removeMenuFrame(menuBar.m_mWindow, frame);
		}
	}
	
	// Also remove any frame menubar from internal list
	MenuBar mb = frame.getMenuBar();
	if(mb != null && m_menuBars!=null && m_menuBars.contains(mb))
		m_menuBars.removeElement(mb);
	
	// Reset listener
	frame.removeWindowListener(this);
	
	// Restore the frame's own window listener
	if(frame instanceof PsMainFrame)
		frame.addWindowListener((PsMainFrame)frame);
	
	// Remove frame and plain title from vector
	int indFrame = m_frameVector.indexOf(frame);
	m_frameVector.removeElementAt(indFrame);
	m_frameTitle.removeElementAt(indFrame);

	// Remove related display and geometries
	PvDisplayIf disp = getDisplayOfFrame(frame);
	if (disp != null && m_displayVector.contains(disp)) {
		disp.setFrame(null);
		removeDisplay(disp);
	}

	return true;
}

/**
* Choose frame as current one by selecting its display. Note that the frame
* must be registered previously.
* @param frame frame to be selected
* @return boolean <true> if frame was successfully be selected
*/
protected boolean selectFrame(Frame frame){
	if(!hasFrame(frame)){
		PsDebug.warning("frame not found.");
		return false;
	}

	PvDisplayIf disp = getDisplayOfFrame(frame);
	if(disp != null && hasDisplay(disp))
		selectDisplay(disp);
	return true;
}

/**
* Get display contained in frame, directly or inside an applet.
* @param frame frame whose display should be searched for
* @return jv.project.PvDisplayIf
*/
private PvDisplayIf getDisplayOfFrame(Frame frame){
	Component[] compList = frame.getComponents();
	for(int i=0; i<compList.length; i++){
		if(compList[i] instanceof PvDisplayIf)
			return (PvDisplayIf)compList[i];
		else if(compList[i] instanceof Applet){
			Component[] appletCompList = ((Applet)compList[i]).getComponents();
			for(int j=0; j<appletCompList.length; j++){
				if(appletCompList[j] instanceof PvDisplayIf)
					return (PvDisplayIf)appletCompList[j];
			}
		}
	}
	return null;
}

/**
* Unused member.
*/
@Override
public void windowOpened(WindowEvent event){}

/**
* Unused member.
*/
@Override
public void windowClosed(WindowEvent event){}

/**
* Unused member.
*/
@Override
public void windowDeiconified(WindowEvent event){}

/**
* Unused member.
*/
@Override
public void windowIconified(WindowEvent event){}

/**
* Unused member.
*/
@Override
public void windowDeactivated(WindowEvent event){}

/**
* Looks up the display of the activated frame, no further action.
*/
@Override
public void windowActivated(WindowEvent event){
	if(!(event.getSource() instanceof Frame))
		return;
		
	Frame frame = (Frame)event.getSource();
	if(frame == m_control || m_bShowingDialog)
		return;
	
	PvDisplayIf disp = getDisplayOfFrame(frame);
	if(disp == null)
		return;
}

/**
* Remove the closing frame. In application mode destroy the viewer
* if no frame is visible anymore.
*/
@Override
public void windowClosing(WindowEvent event){
	if(!(event.getSource() instanceof Frame))
		return;

	Frame frame = (Frame)event.getSource();
	if(frame == m_control)
		removeControl();
	else if(m_frameVector.contains(frame)) {
		removeFrame(frame);
		
		if(!isEmbedded())
			frame.dispose();
		else
			frame.setVisible(false);
	}

	// Stop and destroy if no windows are visible.
	if(PsConfig.isApplication()
	&& getNumVisibleFrames() == 0
	&& ((m_control == null) || (m_control.isShowing() == false)) )
		destroy();
}

/**
* Show panel in the control.
* @param aPanel index of panel
* @return boolean <true> if panel was successfully be shown
*/
@Override
public boolean showPanel(int aPanel){
	m_showPanel = aPanel;
	if(m_control != null)
		return m_control.showPanel(aPanel);
	return true;
}

/**
* Enable/disable panel.
* @param aPanel index of panel
* @param cond if <true> then enable panel, else disable
* @return boolean <true> if panel was successfully be set active/inactive
*/
@Override
public boolean setEnabledPanel(int aPanel, boolean cond){
	if(m_control == null)
		return true;
	return m_control.setEnabledPanel(aPanel, cond);
}

/**
* Check whether a specific panel is enabled.
* @param aPanel index of panel
* @return Returns true if the specified panel is enabled, else false.
*/
public boolean isEnabledPanel(int aPanel){
	if(m_control == null)
		return true;
	return m_control.isEnabledPanel(aPanel);
}

/**
* Get a panel of the control, creates the control if required.
* @param aPanel index of panel
* @return Returns the panel.
*/
@Override
public Panel getPanel(int aPanel){
	if(m_control == null)
		m_control = getControl();
	return m_control.getPanel(aPanel);
}

/**
* Get panel index from panel name.
* @param aPanel name of panel
* @return integer index of requested panel, -1 if not found
*/
protected static int getPanelId(String aPanel){

	if("Project".equalsIgnoreCase(aPanel))
		return 10;
	
	if("Info".equalsIgnoreCase(aPanel))
		return 12;
	
	if("Material".equalsIgnoreCase(aPanel))
		return 13;
	
	if("Texture".equalsIgnoreCase(aPanel))
		return 15;

	if("Vector".equalsIgnoreCase(aPanel))
		return 16;
		
	if("Label".equalsIgnoreCase(aPanel))
		return 18;
		
	if("Config".equalsIgnoreCase(aPanel))
		return 17;
	
	if("Axis".equalsIgnoreCase(aPanel))
		return 20;

	if("Light".equalsIgnoreCase(aPanel))
		return 19;
	
	if("Camera".equalsIgnoreCase(aPanel))
		return 21;
	
	if("Display".equalsIgnoreCase(aPanel))
		return 22;

	PsDebug.warning("panel not found = " + aPanel);
	return -1;
}

/** Embedding flag which indicates whether viewer is embedded or not.
*/
private boolean m_bEmbedded = false;

/** Return embedding state. */
public boolean isEmbedded(){
	return m_bEmbedded;
}

/** Set embedding state. */
public void setEmbedded(boolean flag){
	m_bEmbedded = flag;
}

/** Shift key state.
*/
private boolean m_bShiftDown	= false;

// No current action
@Override
public void keyTyped(KeyEvent event){
}


// No current action
@Override
public void keyReleased(KeyEvent event){
}
/**
* Process keyboard shortcuts of the viewer.
* @param event key event which holds the command
*/
@Override
public void keyPressed(KeyEvent event){

	int key = event.getKeyCode();
	if (key == KeyEvent.VK_CONTROL
	|| key == KeyEvent.VK_SHIFT
	|| key == KeyEvent.VK_ALT)
		return;

	// Do nothing if alt key is down
	if(event.isAltDown())
		return;
	
	switch(key){
						
		// Display help dialog
		case KeyEvent.VK_F1: showDialog(36); return;
	
		case KeyEvent.VK_F2: {
			if (m_control!=null && m_control.isShowing())
				hideDialog(34);
			return;
		}
						
		// Display console dialog
		case KeyEvent.VK_F3: showDialog(35); return;

		// Display animation dialog
		case KeyEvent.VK_F4: showDialog(33); return;
			
		// Update all geometries of the display
		case KeyEvent.VK_F5: {
			if(m_display != null){
				PgGeometryIf geomArr[] = m_display.getGeometries();
				if(geomArr != null){
					for(int i=0; i<geomArr.length; i++)
						geomArr[i].update(geomArr[i]);
				} else 
					((PvDisplay)m_display).repaint();
			}
			return;
		}
			
		default :
			
		// All other shortcuts require the control key.
		if(!event.isControlDown())
			return;

		// If shift key is down set camera with geometry
		m_bShiftDown = event.isShiftDown();

		// Reset viewer
		if(key == KeyEvent.VK_Y && m_bShiftDown){
			reset();
			return;
		}
		
		// Exit by Ctrl-Shift-X.
		if(key == KeyEvent.VK_X && m_bShiftDown){
			if(!PsConfig.isApplication())
				destroy();
			else {
				try {
					destroy();
						
					// If the viewer runs in app mode end the application here.
					if(!isEmbedded())
						System.exit(0);
				} catch (Exception ex){
					if(!isEmbedded())
						System.exit(0);
				}
			}
			return;
		}

		// Save environment
		if(key == KeyEvent.VK_S && m_bShiftDown){
			if (PsConfig.isApplication())
				showDialog(70);
			return;
		}

		// Release project panel
		if(key == KeyEvent.VK_J && m_bShiftDown){
			if(m_control != null)
				m_control.releasePanel(10);
			return;
		}

		// Load display settings belonging to the last loaded geometry
		if(key == KeyEvent.VK_N && m_bShiftDown){
			String recentGeom = PsJavaView.getFullFileName(PsJavaView.FILE_GEOMETRY);
			if(recentGeom == null){
				PsDebug.warning("missing recent geometry file");
				return;
			}
					
			PvDisplayOption[] option = null;
			
			String dispName = PsUtil.getFilePathAndBaseName(recentGeom) + ".jvd";	
			
			PgLoader loader = new PgLoader();
			
			if((option = loader.loadDisplay(dispName)) == null){
				PsDebug.warning("error when reading file = " + dispName);
				return;
			}
						
			// Configure current display
			if(m_display != null){
				option[0].configure(m_display);
				m_display.update(m_display);
			}
			return;
		}

		// Call default handling
		performKeyPressed(key);
		
		return;
	}
}

/**
* Process keyboard shortcuts and toolbar actions.
*/
private void performKeyPressed(int key){

	switch(key){
		case KeyEvent.VK_1:
			if(!isEnabledPanel(23))
			break;
			showPanel(23);
			showDialog(34);
			break;

		case KeyEvent.VK_2:
			if(!isEnabledPanel(24))
			break;
			showPanel(24);
			showDialog(34);
			break;
						
		case KeyEvent.VK_3:
			if(!isEnabledPanel(25))
			break;
			showPanel(25);
			showDialog(34);
			break;

		// Animation dialog
		case KeyEvent.VK_A:
			showDialog(33);
			break;

		case KeyEvent.VK_B:
			if(!isEnabledPanel(18))
			break;
			showPanel(18);
			showDialog(34);
			break;

		case KeyEvent.VK_D:
			if(!isEnabledPanel(22))
			break;
			showPanel(22);
			showDialog(34);
			break;

		case KeyEvent.VK_E:
			if(!isEnabledPanel(16))
			break;
			showPanel(16);
			showDialog(34);
			break;

		case KeyEvent.VK_F:
			if(!isEnabledPanel(17))
			break;
			showPanel(17);
			showDialog(34);
			break;

		case KeyEvent.VK_G:
			showPanel(21);
			showDialog(34);
			break;

		// Console dialog
		case KeyEvent.VK_H:
			showDialog(35);
			break;

		case KeyEvent.VK_I:
			if(!isEnabledPanel(12))
			break;
			showPanel(12);
			showDialog(34);
			break;

		case KeyEvent.VK_J:
			if(!isEnabledPanel(10))
			break;
			showPanel(10);
			showDialog(34);
			break;

		// Add a key frame of the current geometry.
		case KeyEvent.VK_K: {
			if(m_currentGeometry == null)
				break;
			PsKeyframe kf = null;
			PgGeometry dynamic = (PgGeometry)m_currentGeometry;
			PsUpdateIf father = dynamic.getFather();

			// If geometry already belongs to a keyframe add current key.
			if(father != null && father instanceof PsKeyframe){
				kf = (PsKeyframe)father;
				kf.addKey((PgGeometry)dynamic.clone(), kf.getAnimation().getTime());
				break;
			}

			kf = new PsKeyframe();
			kf.setName(PsConfig.getMessage(true, 15000, "Keyframes of")	+ " " + dynamic.getName());
			kf.setTime(0.);
			kf.addKey((PgGeometry)dynamic.clone(), 0.);
			kf.setDynamic(dynamic);
			
			// Generate a project if none exists and add the keyframe.
			String name = PsConfig.getMessage(15043) + " " + dynamic.getName();
			if(m_currentProject == null){
				PjProject prj = new PjProject(name);
				prj.setEnabledAutoFit(false);
				addProject(prj);
				selectProject(prj);
			}
			m_currentProject.addGeometry(kf);

			// Generate animation
			PsAnimation anim = null;
			if(m_currentProject.hasAnimation())
				anim = m_currentProject.getAnimation();
			else {
				anim = new PsAnimation();
				anim.setName(name);
				m_currentProject.setAnimation(anim);
				setEnabledMenu(40, true);
			}
			anim.addTimeListener(kf);
			anim.enableKeys(true);
			showDialog(33);
			break;
		}

		case KeyEvent.VK_L:
			showPanel(19);
			showDialog(34);
			break;

		case KeyEvent.VK_M:
			if(!isEnabledPanel(13))
			break;
			showPanel(13);
			showDialog(34);
			break;

		// Geometry selection dialog
		case KeyEvent.VK_N:
			showDialog(39);
			break;

		// Load geometry
		case KeyEvent.VK_O:
			if(PsConfig.isApplication()){
				showDialog(42);
				break;
			}
			showDialog(41);
			break;

		// Print
		case KeyEvent.VK_P:
			showDialog(73);
			break;

		// Toggle display of control dialog
		case KeyEvent.VK_Q:
			if(m_control != null && m_control.isShowing()){
				if (m_control!=null && m_control.isShowing())
					hideDialog(34);
			}else
				showDialog(34);
			break;

		// Reload the last loaded geometry
		case KeyEvent.VK_R: {
			String recentGeom = PsJavaView.getFullFileName(PsJavaView.FILE_GEOMETRY);
			if(recentGeom == null){
				PsDebug.warning("missing recent geometry file");
				return;
			}
					
			PgLoader loader = new PgLoader();
			PgGeometry[] geomArr = loader.loadGeometry((PgGeometry[])null, recentGeom);
			if(geomArr==null || geomArr.length==0 || geomArr[0]==null){
				PsDebug.warning("loading failed of recent file = "
					+ recentGeom);
				return;
			}

			// Remove all old geometries.
			m_display.removeGeometries();

			// Add read geometries to display.
			for(int i=0;i<geomArr.length;i++)
				m_display.addGeometry(geomArr[i]);

			if(m_frame != null){
				m_frame.setTitle(recentGeom
					+ " - " + PsConfig.getProgramAndVersion());
			}

			// Update display
			m_display.update(m_display);
			break;
		}

		case KeyEvent.VK_S:
			if(!saveFiles(0))
				showDialog(47);
			break;

		case KeyEvent.VK_T:
			if(!isEnabledPanel(15))
			break;
			showPanel(15);
			showDialog(34);
			break;

		case KeyEvent.VK_U:
			if(!burnTexture())
				showDialog(47);
			break;

		case KeyEvent.VK_X:
			if(!isEnabledPanel(20))
			break;
			showPanel(20);
			showDialog(34);
			break;

		default:
			return;
	}
}

/**
* The method removes all projects and all displays except the main display,
* which is reinitialized.
*/
protected synchronized void reset(){
	PjProject proj;
	
	// Remove projects and their geometries
 	Enumeration e = m_projectList.elements();
 	while(e.hasMoreElements()){
 		proj = (PjProject)e.nextElement();
		proj.removeGeometries();
 		removeProject(proj);
 		proj.dispose();	
 	}
	
	// Remove all displays except the main display
	if(m_displayVector != null){
		int ind = 0;
		int size = m_displayVector.size();
		while(ind < size){
			PvDisplayIf disp = (PvDisplayIf)m_displayVector.elementAt(ind);
			if(m_mainDisplay != null && m_mainDisplay == disp){
				selectDisplay(m_mainDisplay);
				m_mainDisplay.init();
				ind++;
				continue;
			}
			
			removeDisplay(disp);
			size--;
		}
	}
	
	// Also clear any local reference.
	if(m_currentGeometry != null)
		setGeometry(null);
}

/**
* The method destroy stops the viewer and disposes the project and frames.
* In application mode and if not embedded the application is exited.
*/
@Override
public synchronized void destroy(){
	try {
		// Stop all current threads
		stop();
 		
		if(m_currentProject!=null){
			m_currentProject.dispose();
			m_currentProject = null;
		}
		
		// Frames
		if(m_frameVector!=null){
			Enumeration e = m_frameVector.elements();
			while(e.hasMoreElements()){
				Frame frame = (Frame)e.nextElement();
				frame.setVisible(false);
				if(!isEmbedded())
					frame.dispose();
				else
					frame.setVisible(false);
			}
			m_frameTitle.removeAllElements();
		}
		
		// Destroy console
		if(!isEmbedded())
			PsDebug.disposeConsole();
		
		if(PsConfig.isApplication()
		&& !isEmbedded()){
			System.exit(0);
		}

	// Catch any runtime error and exit the application.
	} catch (Exception ex){
		if(PsConfig.isApplication()
		&& !isEmbedded()){
			System.exit(0);
		}
	}
}

/**
* Starts the current project and evaluates the viewer parameters.
*/
@Override
public synchronized void start(){
	m_bStarted = true;
	
	// Request focus for display in order to receive keyboard events.
	if(m_display != null)
		m_display.getCanvas().requestFocus();

	if(m_currentProject != null){
		m_currentProject.start();
				
		PvCameraIf cam = m_mainDisplay.getCamera();
		if(cam.isEnabledSceneRatio()
		&& cam.getProjectionMode() == PvDisplayIf.CAMERA_ORTHO_XY){
			((PvDisplay)m_mainDisplay).selectCamera(PvDisplayIf.CAMERA_ORTHO_XY);
		}
	}

	String parm;
                        
	// Check option whether animation is opened
	parm = getParameter("Animation");
	if(parm != null && parm.equalsIgnoreCase("Show"))
		showDialog(33);
        
	parm = getParameter("Panel");
	if(parm != null)
		showPanel(getPanelId(parm));

	// Check option whether control is opened
	parm = getParameter("Control");
	if(parm != null && parm.equalsIgnoreCase("Show"))
		showDialog(34);

	// Embedding status a parameter?
	parm = getParameter("Embedded");
	if(parm != null) setEmbedded(parm.equalsIgnoreCase("True"));

	// Check whether fast clipping is set
	if((parm = getParameter("FastZBuffer")) != null 
	|| (parm = getParameter("FastDisplay")) != null
	|| (parm = getParameter("FastClipping")) != null)
		PvDisplay.setEnabledFastClipping(parm.equalsIgnoreCase("Show"));

	// Check for backup option
	if((parm = getParameter("Workshop.Backup")) != null)
		PsJavaView.setEnabledWorkshopBackup(parm.equalsIgnoreCase("enable"));

		
	// Parse display parameters.
	boolean bRepaint = parseDisplayParameters(m_mainDisplay);

	((PvDisplay)m_mainDisplay).saveCameraDefaults();
	
	if(bRepaint)
		m_mainDisplay.update(m_mainDisplay.getCamera());

	// Update axes of main display.
	if(m_mainDisplay != null){
		if(m_mainDisplay.isShowingAxes()){
			((PvDisplay)m_mainDisplay).updateCameraListener(PvDisplay.MOUSE_PICKED);
		}
	}

	// AutoRotation should be the last one to analyze.
	if((parm = getParameter("AutoRotate")) != null){
		String rot;
		if((rot = getParameter("RotDir")) != null){
			PdVector rotDir = PsXmlLoader.parsePdVector(rot);
			if(rotDir != null)
				m_mainDisplay.setAutoRotation(rotDir, 0.06283185307179587 /* Pi*0.02 */);
		  } else
			m_mainDisplay.setAutoRotation(new PdVector(0.,1.,0.), 0.06283185307179587 /* Pi*0.02 */);
			
		if(parm.equalsIgnoreCase("Show")){
			m_mainDisplay.setEnabledAnimation(true);
			m_mainDisplay.start();
		}
	}
}

/**
* The method parses display parameters.
*
* @return Returns <true> if a parameter has changed anything.
* @param disp display to which parameters are attributed
*/
private boolean parseDisplayParameters(PvDisplayIf disp){
	boolean bRepaint = false;
	String parm;

	if((parm = getParameter("Antialias")) != null){
		disp.setEnabledAntiAlias(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

	if((parm = getParameter("Axes")) != null){
		disp.showAxes(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

	// Set background color
	if((parm = getParameter("Background")) != null){
		disp.setBackgroundColor(PdColor.parseColor(parm));
		bRepaint = true;
	} else if((parm = getParameter("BGCOLOR")) != null){
		disp.setBackgroundColor(PdColor.parseColor(parm));
		bRepaint = true;
	}
	
	// Set background image
	if((parm = getParameter("BackgroundImage")) != null){
		disp.setBackgroundImageFile(parm);
		if((parm = getParameter("BackgroundImageFit")) != null){
			if (parm.equalsIgnoreCase("center"))
				disp.setBackgroundImageFit(PvDisplayIf.IMAGE_CENTER);
			else if (parm.equalsIgnoreCase("fit"))
				disp.setBackgroundImageFit(PvDisplayIf.IMAGE_FIT);
			else if (parm.equalsIgnoreCase("resize"))
				disp.setBackgroundImageFit(PvDisplayIf.IMAGE_RESIZE);
			else if (parm.equalsIgnoreCase("tesselate"))
				disp.setBackgroundImageFit(PvDisplayIf.IMAGE_TESSELATE);
			else PsDebug.warning("unknown applet parameter = " + parm);
		}
		disp.showBackgroundImage(true);
		bRepaint = true;
	}
	
        if((parm = getParameter("Border")) != null){
		disp.setPaintTag(PvDisplay.PAINT_BORDER, parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

        if((parm = getParameter("BoundingBox")) != null){
		disp.showBndBox(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

        if((parm = getParameter("Copyright")) != null){
		((PvDisplay)disp).showCopyright(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

        if((parm = getParameter("Depthcue")) != null){
		disp.showDepthcue(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

        if((parm = getParameter("EdgeAura")) != null){
		disp.showEdgeAura(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	
	// Set foreground image
	if((parm = getParameter("ForegroundImage")) != null){
		disp.setForegroundImageFile(parm);
		if((parm = getParameter("ForegroundImageFit")) != null){
			if (parm.equalsIgnoreCase("center"))
				disp.setForegroundImageFit(PvDisplayIf.IMAGE_CENTER);
			else if (parm.equalsIgnoreCase("fit"))
				disp.setForegroundImageFit(PvDisplayIf.IMAGE_FIT);
			else if (parm.equalsIgnoreCase("resize"))
				disp.setForegroundImageFit(PvDisplayIf.IMAGE_RESIZE);
			else if (parm.equalsIgnoreCase("tesselate"))
				disp.setForegroundImageFit(PvDisplayIf.IMAGE_TESSELATE);
			else PsDebug.warning("unknown value of applet parameter = " + parm);
		}
		disp.showForegroundImage(true);
		bRepaint = true;
	}

        if((parm = getParameter("Frame")) != null){
		disp.showFrame(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

        if((parm = getParameter("Sorting")) != null){
		disp.setEnabledPainters(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

	// Take camera settings into account
        if((parm = getParameter("Interest")) != null){
		PdVector interest = PsXmlLoader.parsePdVector(parm);
		if(interest != null)
			disp.getCamera().setInterest(interest);
		bRepaint = true;
	}

        if((parm = getParameter("ViewDir")) != null){
		PdVector viewDir = PsXmlLoader.parsePdVector(parm);
		if(viewDir != null)
			disp.getCamera().setViewDir(viewDir);
		bRepaint = true;
	}
        if((parm = getParameter("UpDir")) != null){
		PdVector upDir = PsXmlLoader.parsePdVector(parm);
		if(upDir != null && upDir.normalize())
			disp.getCamera().setUpVector(upDir);
		bRepaint = true;
	}
        if((parm = getParameter("Roll")) != null){
		double roll = PuDouble.parseDouble(parm);
		if(roll != 0.)
		disp.getCamera().setRoll(roll);
		bRepaint = true;
	}

        if((parm = getParameter("Distance")) != null){
		double dist = PuDouble.parseDouble(parm);
		if(dist != 0.)
			disp.getCamera().setDist(dist);
		bRepaint = true;
	}
        if((parm = getParameter("Perspective")) != null){
		double persp = PuDouble.parseDouble(parm);
		disp.getCamera().setFieldOfView(persp);
		bRepaint = true;
	}


	// Set display title.
        if((parm = getParameter("Title")) != null){
		disp.setName(parm);
		disp.showTitle(true);
		bRepaint = true;
	}

        if((parm = getParameter("ZBuffer")) != null){
		disp.setEnabledZBuffer(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

	// Set display's major mode
	if((parm = getParameter("MajorMode")) != null){
		if (parm.equalsIgnoreCase("rotate"))
			disp.setMajorMode(PvDisplayIf.MODE_ORBIT);
		else if (parm.equalsIgnoreCase("rotate-xy"))
			disp.setMajorMode(PvDisplayIf.MODE_VERTICAL);
		else if (parm.equalsIgnoreCase("scale"))
			disp.setMajorMode(PvDisplayIf.MODE_SCALE);
		else if (parm.equalsIgnoreCase("translate"))
			disp.setMajorMode(PvDisplayIf.MODE_TRANS);
		else if (parm.equalsIgnoreCase("translate-z"))
			disp.setMajorMode(PvDisplayIf.MODE_TRANS_Z);
		else if (parm.equalsIgnoreCase("initial"))
			disp.setMajorMode(PvDisplayIf.MODE_INITIAL_PICK);
		else if (parm.equalsIgnoreCase("pick"))
			disp.setMajorMode(PvDisplayIf.MODE_PICK);
		else PsDebug.warning("unknown parameter value: MajorMode = " + parm);
	}

	if((parm = getParameter("DirectSelect")) != null){
		if (parm.equalsIgnoreCase("show"))
			disp.setEnabledDirectSelect(true);
		else PsDebug.warning("unknown parameter value: DirectSelect = " + parm);
	}

	if((parm = getParameter("LocalTransform")) != null){
		if (parm.equalsIgnoreCase("show"))
			disp.setEnabledLocalTransform(true);
		else PsDebug.warning("unknown parameter value: LocalTransform = " + parm);
	}
	
	// Modify popup menu of this display. Clear any existing item. 
	if((parm = getParameter("PopupMenu")) != null){
		disp.clearPopupMenu();
		String[] item = PuString.splitString(parm, '|');
		for(int i=0; i<item.length; i++)
	    if(item[i] != null){
			// Rotate transform
			if(item[i].equalsIgnoreCase("Rotate"))
				disp.addPopupItem(20500);
				
			// Rotate2D transform
			else if(item[i].equalsIgnoreCase("RotateXY"))
				disp.addPopupItem(20501);
					
			// Scale transform
			else if(item[i].equalsIgnoreCase("Scale"))
				disp.addPopupItem(20502);
			
			// Translate2D transform
			else if(item[i].equalsIgnoreCase("Translate"))
				disp.addPopupItem(20504);
					
			// Dolly transform
			else if(item[i].equalsIgnoreCase("TranslateZ"))
				disp.addPopupItem(20505);

			// Initial pick
			else if(item[i].equalsIgnoreCase("InitialPick"))
				disp.addPopupItem(20507);
					
			// Vertex selection
			else if(item[i].equalsIgnoreCase("PickVertex"))
				disp.addPopupItem(20506);
			
			// Drawing mode
			else if(item[i].equalsIgnoreCase("Drawing"))
				disp.addPopupItem(20516);
					
			// Drawing: add vertex
			else if(item[i].equalsIgnoreCase("AddVertex"))
				disp.addPopupItem(20513);
			
			// Drawing: add element
			else if(item[i].equalsIgnoreCase("AddElement"))
				disp.addPopupItem(20514);
			
			// Mark vertex
			else if(item[i].equalsIgnoreCase("MarkVertex"))
				disp.addPopupItem(20509);
			
			// Mark element
			else if(item[i].equalsIgnoreCase("MarkElement"))
				disp.addPopupItem(20511);
					
			// Unmark vertex
			else if(item[i].equalsIgnoreCase("UnmarkVertex"))
				disp.addPopupItem(20510);
					
			// Unmark element
			else if(item[i].equalsIgnoreCase("UnmarkElement"))
				disp.addPopupItem(20512);

			// Separator
			else if(item[i].equalsIgnoreCase("Separator"))
				disp.addPopupItem(0);

			// Generate new display
			else if(item[i].equalsIgnoreCase("NewDisplay"))
				disp.addPopupItem(102);
			
			// Inspect whole scene
			else if(item[i].equalsIgnoreCase("Inspector"))
				disp.addPopupItem(2);
	    }
	}
	
	return bRepaint;
}

/**
* Stops the viewer: disposes help and control dialogs,
* stops the current project and hides the console.
*/
@Override
public synchronized void stop(){
	m_bStarted = false;

	if(m_help != null){
		m_help.dispose();
		m_help = null;
	}
	
	if(m_control != null){
		m_control.dispose();
		m_control = null;
	}

	if(m_currentProject != null)
		m_currentProject.stop();

	// Hide console
	if(PsDebug.hasConsole())
		PsDebug.getConsole().setVisible(false);
}

/**
* Opens the model info workshop dialog, requires jvx.jar.
*/
protected void submit(){
	
	if (PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)==false){
		PsDebug.warning("missing archive jvx.jar");
		return;
	}
	
	PjWorkshopIf ws;
	PsDialog dialog;

	ws = (PjWorkshopIf)PsUtil.newInstance("jvx.rsrc.PsModelInfo");
	if (ws==null){
		PsDebug.warning("missing class PsModelInfo, probably jvx.jar not available.");
		return;
	}
	
	ws.setViewer(this);
	dialog = (PsDialog)PsUtil.newInstance("jvx.project.PjWorkshop_Dialog");
	if(dialog != null){
		dialog.setParent(ws);
		dialog.setLocation(5, 5);
		dialog.update(ws);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
}

/**
* The method burns the current textures of the display.
*/
protected boolean burnTexture(){
	PvDisplay disp = (PvDisplay)m_display;
	if(disp == null){
		PsDebug.warning("missing display");
		return false;
	}
	disp.burn();
	return true; 
}

/**
* Opens the export workshop dialog with given mode, requires jvx.jar.
*
* @return Returns <true> if jvx.jar is available, <false> otherwise
*/
private boolean saveFiles(int mode){
	PjWorkshopIf ws;
	PsDialog dialog;
	
	if (PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)==false){
		PsDebug.warning("missing archive jvx.jar");
		return false;
	}

	ws = (PjWorkshopIf)PsUtil.newInstance("jvx.loader.PsExportInfo");
	if (ws==null){
		PsDebug.warning("missing class PsExportInfo, probably jvx.jar not available.");
		return false;
	}
	ws.setViewer(this);
	
	ws.setMode(mode);
	dialog = (PsDialog)PsUtil.newInstance("jvx.project.PjWorkshop_Dialog");
	if(dialog != null){
		dialog.setParent(ws);
		dialog.update(ws);
		dialog.setLocation(50, 50);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	return true; 
}

/**
* Returns the name of the recently loaded geometry file.
* @return recently loaded file name
*/
@Override
public String getRecentGeometryFile(){
	return PsJavaView.getFullFileName(PsJavaView.FILE_GEOMETRY);
}

/**
* Sets the name of the recently loaded geometry file.
* @param model file name
*/
@Override
public void setRecentGeometryFile(String model){
	PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, model);
}

/**
* Find category names.
* Collect the distinct values of the hashtable and return them sorted.
*
* @param  cat 	hashtable with categories as values
* @return array 	of resulting category names
*/
private static String[] getCategories(Hashtable cat){
	String[]	category;
	String	currCat,
			catTmp[];
	boolean	bContains;
	
	// Check input
	if(cat == null || cat.size() == 0)
		return null;
	
	// Count different categories
	int numEntries = cat.size();
	catTmp		= new String[numEntries];
	int numCat 	= 0;
	Enumeration e = cat.elements();
	while(e.hasMoreElements()){
		currCat = (String)e.nextElement();
		bContains = false;
		for(int j=0; j<numCat; j++){
			if(catTmp[j].equals(currCat)){
				bContains = true;
				break;
			}
		}
		if(bContains == false){
			catTmp[numCat++] = currCat;
		}
	}
	if(numCat == 0)
		return null;
		
	// Fill actual category array
	category = new String[numCat];
	for(int j=0; j<numCat; j++)
		category[j] = catTmp[j];
	
	PuString.sort(category);
	return category;
}

/**
* Find entry names of each category.
* Look for keys in the hashtable whose value is one of the given categories.
*
* @param   cat  	hashtable with entries as keys and categories as values
* @param   category array of category strings
* @return entry[][]	all the entries for each given category
*/
private static String[][] getEntries(Hashtable cat, String[] category){
	String[][]	entry;
	String[]	entryTmp;
	String		currCat,
				currEntry;

	// Check input
	if(cat == null || category == null)
		return null;
	
	// Fill entry array with entries for each category field
	int numCat = category.length;
	entry = new String[numCat][];
	int numEntries = cat.size();
	for(int i=0; i<numCat; i++){

		// Count entries of each category
		entryTmp			= new String[numEntries];
		int numEntriesPerCat 	= 0;
		Enumeration e = cat.keys();
		while(e.hasMoreElements()){
			currEntry = (String)e.nextElement();
			currCat = (String)cat.get(currEntry);
			if(!currCat.equals(category[i]))
				continue;

			// Do not add jvx entries if jvx.jar archive is not available
			if(currEntry.startsWith("jvx")
			&& !PsConfig.hasArchive(PsConfig.ARCHIVE_JVX))
				continue;

			// Add entry
			entryTmp[numEntriesPerCat++] = currEntry;
		}
		entry[i] = new String[numEntriesPerCat];

		// Fill entry array with names
		if(numEntriesPerCat != 0){
			for(int j=0; j<numEntriesPerCat; j++)
				entry[i][j] = entryTmp[j];
			PuString.sort(entry[i]);
		}
	}
	return entry;
}


/**
* Exports the current scene to a file or starts a save dialog,
* depending on the dialog index.
*/
@Override
public boolean export(int aDialog, String fileName){

	if(m_display == null){
		PsDebug.warning("missing display, no geometry available");
		return false;
	}

	PvDisplayOption dispOption = null;
	if(m_display != null){

		// Create a new display option
		switch(aDialog){
			case 53:
			case 54:
			case 56:
			case 58:
			case 69:
				dispOption = new PvDisplayOption();
				dispOption.setOptions(m_display);
				break;
		}

		// Create a preview image
		switch(aDialog){
			case 54:
			case 56: {
				if(!(m_display instanceof PvDisplay))
					break;
				PvDisplay disp = (PvDisplay)m_display;
				disp.setEnabledExternalRendering(true);
				disp.setExternalRenderSize(400, 300);
				disp.update(disp.getCanvas().getGraphics());
				dispOption.setPreviewImage(disp.getImage());
				disp.setEnabledExternalRendering(false);
				break;
			}
		}
	}
	
	// Select and save file exporter.
	PgLoader loader = new PgLoader();
	switch (aDialog) {
		case    44:
		case    46:
		case    47:
		case    50:
		case    51:
		case    52:
		case    53:
		case    54:
		case    55:
		case    56:
		case    57:
		case    69: {
		
			loader.setDisplayOption(dispOption);
			
			// Get all geometries
			PgGeometryIf geomArr[] = m_display.getGeometries();
			
			// Place selected geometry to be the first
			if(geomArr != null && geomArr.length>1){
				PgGeometryIf selGeom = m_display.getSelectedGeometry();
				if(geomArr[0]!=selGeom){
					for(int i=0; i<geomArr.length; i++){
						if(geomArr[i]==selGeom){
							PgGeometryIf tmp = geomArr[0];
							geomArr[0] = selGeom;
							geomArr[i] = tmp;
							break;
						}
					}
				}
			}
			
			loader.saveGeometry(geomArr, fileName);
			break;
		}
						
		case    58:
			loader.saveDisplay(new PvDisplayOption[]{dispOption}, fileName);
			break;
		
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 67:
		case 68:
		case 73: {

			// Determine current window size
			Dimension size	= m_display.getSize();
			export(aDialog, fileName, size.width, size.height);
			break;
		}

		case 70: {
			saveFiles(2);
			break;
		}
		
		case 71: {
			saveFiles(1);
			break;
		}

		case 72: {
			saveFiles(0);
			break;
		}

		default:
			PsDebug.warning("invalid dialog index = " + aDialog);
			return false;
	}
	return true;
}

/**
* Exports the current scene to a raster image, a postscript file or
* the printer with given size.
*/
@Override
public boolean export(int aDialog, String fileName, int width, int height){
	if(m_display == null){
		PsDebug.warning("missing display, no geometry available");
		return false;
	}
	
	PvDisplay disp = (PvDisplay)m_display;
	// Save border and auto focus setting.
        boolean bIsShowingBorder = m_display.hasPaintTag(PvDisplay.PAINT_BORDER);
	m_display.setPaintTag(PvDisplay.PAINT_BORDER, false);
        boolean bIsShowingFocus = m_display.hasPaintTag(PvDisplay.PAINT_FOCUS);
	m_display.setPaintTag(PvDisplay.PAINT_FOCUS, false); 

	boolean	bImage = m_display.isEnabledZBuffer()
			|| m_display.isEnabledClip()
			|| (m_display.isShowingBackgroundImage()
				&& (m_display.getBackgroundImage() != null))
			|| (m_display.isShowingForegroundImage()
				&& (m_display.getForegroundImage() != null));
		
	PgLoader loader = new PgLoader();
	
	switch (aDialog) {
		// Image i/o
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65: {

			// Turn on external rendering
			disp.setEnabledExternalRendering(true);
			disp.setExternalRenderSize(width, height);
			disp.update(m_display.getCanvas().getGraphics());

			Image dispImage = m_display.getImage();
			
			// Reset external rendering
			disp.setEnabledExternalRendering(false);
				
			// Save image to file
			loader.saveImage(dispImage, fileName);
			break;
		}


		//
		// Postscript and eps
		//
		case 67:
		case 68: {
			// File name could be geometry or program name
			String geomName = null;
			if(m_currentGeometry != null)
				geomName = m_currentGeometry.getName();
			else
				geomName = PsConfig.getProgram();
			
			PSGr psGr = new PSGr(m_display.getCanvas().getGraphics(), 
				geomName, width, height);
		
			if(!bImage){
				m_display.setPaintTag(PvDisplay.PAINT_ZOOM, true);
				psGr.setZoom(PvDisplay.PS_ZOOM);
					
				print(psGr, bImage, width, height);
	      			
				m_display.setPaintTag(PvDisplay.PAINT_ZOOM, false);
				psGr.setZoom(1.f);
			} else
				print(psGr, bImage, width, height);
				
			String data = psGr.toString();

			// set showpage for postscript
			if(aDialog == 68)
				data += "showpage";
				
			loader.saveString(data, fileName);
			break;
		}
		
		// Print
		case 73:
			try {
				Canvas dispCanvas = m_display.getCanvas();
				PrintJob pj =
					dispCanvas.getToolkit().getPrintJob(
						PsConfig.getFrame(), "JavaView Print Job", null);
					
				if (pj != null) {
					Graphics pjGr = pj.getGraphics();
					Dimension size = pj.getPageDimension();
					double currRatio	= (double)width/height;
					double printRatio	= (double)size.width/size.height;
					if(currRatio>printRatio){
						width	= size.width;
						height	= (int)(size.width/currRatio);
					} else {
						width	= (int)(size.height*currRatio);
						height	= size.height;
					}
					boolean bIsAntiAlias = m_display.isEnabledAntiAlias();
					if(bIsAntiAlias)
						m_display.setEnabledAntiAlias(false);
					print(pjGr, bImage, width, height);
					if(bIsAntiAlias)
						m_display.setEnabledAntiAlias(true);
					pjGr.dispose();
					pj.end();
				}
				break;
			} catch(Exception ex) { 
				PsDebug.warning("printing failed in Java.");
				break;
			}

		default:
			PsDebug.warning("invalid dialog index = " + aDialog);
			return false;
	}
		
	// Reset border and auto focus setting
	m_display.setPaintTag(PvDisplay.PAINT_FOCUS, bIsShowingFocus);
	m_display.setPaintTag(PvDisplay.PAINT_BORDER, bIsShowingBorder);

	// Update display
	disp.render();

	return true;
}

/**
* Prints the current scene to the given Graphics object,
* either as image or by painting the geometries.
*/
private void print(Graphics ps, boolean bImage, int width, int height){
	PvDisplay disp = (PvDisplay)m_display;

	if (bImage){
		// Set background to be white
		Color bgCol = disp.getBackgroundColor();
		disp.setBackgroundColor(Color.white);

		// Turn on external rendering
		disp.setEnabledExternalRendering(true);
		disp.setExternalRenderSize(width, height);
		disp.render();

		// Get image buffer
		Image dispImage = m_display.getImage();
			
		// Reset external rendering
		disp.setEnabledExternalRendering(false);
				
		ps.drawImage(dispImage, 0, 0, width, height, null);
			
		// paint text
		disp.drawOverlayText(ps, width, height, 1);

		// Reset background color
		disp.setBackgroundColor(bgCol);
		disp.render();

	} else {
		// Disable antialiasing while painting
		boolean bIsAntiAlias = disp.isEnabledAntiAlias();
		if(bIsAntiAlias)
			disp.setEnabledAntiAlias(false);

		disp.setExternalRenderSize(width, height);
		disp.setEnabledExternalRendering(true);
		disp.paintGeom(ps);
		disp.setEnabledExternalRendering(false);

		// Restore antialiasing
		if(bIsAntiAlias)
			disp.setEnabledAntiAlias(true);
	}
}

/**
* Serialize the display, the selected geometry, the applet or the current project
* into a file chosen by the user. Only in application mode.
* @param name name of the serialization target
*/
protected void serialize(String name){
	if(!PsConfig.isApplication())
		return;
	Object obj = null;
	if(name.equalsIgnoreCase(PsConfig.getMessage(21147)))
		obj = getDisplay();
	else if(name.equalsIgnoreCase(PsConfig.getMessage(21121)))
		obj = getDisplay().getSelectedGeometry();
	else if(name.equalsIgnoreCase(PsConfig.getMessage(21146)))
		obj = getApplet();
	else {
		if(!name.equalsIgnoreCase(PsConfig.getMessage(21120))){
			PsDebug.warning("Serialization target not found, name = " + name);
			return;
		}
		obj = m_currentProject;
	}
	if(obj == null){
		PsDebug.warning("missing object to serialize.");
		return;
	}

	PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24321), 1);
	fd.setFile(obj.getClass().getName() + ".ser");
	if(m_serialDirName == null)
		m_serialDirName = PsConfig.getCodeBase() + "dev/models/serialized/";
	fd.setDirectory(m_serialDirName);
	fd.setExtension("ser");
	fd.show();
	String fileName = fd.getFullFileName();
	if(fileName == null)
		return;
	m_serialDirName = fd.getDirectory();

	// Detach parent during serialization
	PsObject psObj = null;
	PsUpdateIf parent = null;
	if(obj instanceof PsObject){
		psObj = (PsObject)obj;
		parent = psObj.getFather();
		psObj.setParent(null);
	}
	PvDisplay disp = null;
	if(obj instanceof PvDisplay){
		disp = (PvDisplay)obj;
		disp.removeKeyListener(this);
	}
	try {
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(obj);
			s.flush();
			s.close();
		} finally {
			out.close();
		}
	} catch(NotSerializableException io){
		PsDebug.message(io.toString());
	} catch(IOException io){
		PsDebug.message(io.toString());
	}

	// Restore listener and parent
	if(disp != null)
		disp.addKeyListener(this);
	if(psObj != null && parent != null)
		psObj.setParent(parent);
}

/**
* Read a serialized display, geometry, applet or project from a file
* chosen by the user and insert it into the viewer.
*/
protected void deserialize(){
	PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24322), 0);
	if(m_serialDirName == null)
		m_serialDirName = PsConfig.getCodeBase() + "dev/models/serialized/";
	fd.setDirectory(m_serialDirName);
	fd.setExtension("ser");
	fd.show();
	String fileName = fd.getFullFileName();
	if(fileName == null)
		return;
	m_serialDirName = fd.getDirectory();

	Object obj = null;
	try {
		FileInputStream in = new FileInputStream(fileName);
		try {
			ObjectInputStream s = new ObjectInputStream(in);
			obj = s.readObject();
			s.close();
		} finally {
			in.close();
		}
	} catch(Exception ex){
		PsDebug.message(ex.toString());
	}
	if(obj == null){
		PsDebug.warning("object not loaded.");
		return;
	}

	String name = fd.getFile();
	if(obj instanceof PvDisplay){
		PvDisplayIf disp = (PvDisplayIf)obj;
		Dimension dim = disp.getSize();
		disp.setName(name);
		addDisplay(name, disp);
		selectDisplay(disp);
		PsMainFrame frame = new PsMainFrame(name, null);
		frame.setMenuBar(newMenuBar(frame));
		frame.add(disp.getCanvas(), "Center");
		disp.setFrame(frame);
		frame.pack();
		if(dim != null)
			frame.setInnerBounds(50, 50, dim.width, dim.height);
		else
			frame.setInnerBounds(50, 50, 320, 256);
		frame.setVisible(true);
		addFrame(frame);
	} else if(obj instanceof PgGeometryIf){
		PgGeometryIf geom = (PgGeometryIf)obj;
		geom.setName(name);
		PvDisplayIf disp = getDisplay();
		disp.addGeometry(geom);
		disp.selectGeometry(geom);
		disp.update(disp);
	} else if(obj instanceof Applet){
		Applet applet = (Applet)obj;
		applet.setName(name);
		Frame frame = new PsMainFrame(applet, name, null);
		applet.init();
		String osName = System.getProperty("os.name");
		if(osName != null){
			if(osName.toLowerCase().startsWith("win"))
				frame.setBounds(new Rectangle(420, 5, 640, 550));
			else
				frame.setSize(640, 550);
		}
		frame.setVisible(true);
	} else if(obj instanceof PjProject){
		PjProject proj = (PjProject)obj;
		proj.setName(name);
		addProject(proj);
		selectProject(name);
	}
}

/**
* Return the about dialog with program version, authors and contributors.
*/
protected static Dialog getAboutDialog(){
	PsDialog dialog = new PsDialog(PsConfig.getFrame(),
		PsConfig.getMessage(24318) + " " + PsConfig.getProgram(), true);
	dialog.setLayout(new BorderLayout());

	// Add header with version text.
	Panel pHeader = new Panel(new PsStackLayout(1));
	Label lProgram = new Label("\u00A9  " + PsConfig.getProgram() + " - "
			+ PsConfig.getMessage(12016) + " " + PsConfig.getVersion(), Label.CENTER);
	lProgram.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pHeader.add(lProgram);

	// Add homepage and email
	pHeader.add(new PsMultiLineLabel(
		  PsConfig.getHomepage() + "\n"
		+ PsConfig.getEmail() + "\n\n",
		Label.CENTER));

	dialog.add(pHeader, BorderLayout.NORTH);


	// Add center panel which holds the author list
	// as well as a text area holding the contributors.

	PsPanel pCredits = new PsPanel(new BorderLayout());
	pCredits.setInsetSizeHorizontal(5);

	// First add author label and first few authors
	Panel pPeople = new Panel(new PsStackLayout(1));

	Label lAuthors = new Label(PsConfig.getMessage(12017), Label.CENTER);
	lAuthors.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pPeople.add(lAuthors);

	String authorStr = PsConfig.AUTHOR[0];
	for(int i=1;i<Math.min(3,PsConfig.AUTHOR.length); i++)
		authorStr += ", " + PsConfig.AUTHOR[i];
	if(PsConfig.AUTHOR.length > 3){
		authorStr += "\n" + PsConfig.AUTHOR[3];
		for(int i=4;i<Math.min(6,PsConfig.AUTHOR.length); i++)
			authorStr += ", " + PsConfig.AUTHOR[i];
	}
	pPeople.add(new PsMultiLineLabel(authorStr + "\n\n", Label.CENTER));

	// Add contributors
	Label lContributors = new Label(PsConfig.getMessage(12018), Label.CENTER);
	lContributors.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pPeople.add(lContributors);
		 
	// Add author panel to credits panel.
	pCredits.add(pPeople, BorderLayout.NORTH);

	// Add text area to credits panel.
	TextArea tTextArea = new TextArea("", 10, 80);
	tTextArea.setEditable(false);
	String[] contributor = PsConfig.getContributors();
	if(contributor != null)
		for(int i=0; i<contributor.length; i++)
			tTextArea.append(contributor[i]+ "\n");
	pCredits.add(tTextArea, BorderLayout.CENTER);

	// Add entire credits panel to dialog
	dialog.add(pCredits, BorderLayout.CENTER);

	dialog.add(dialog.getBottomButtons(PsDialog.BUTTON_HIDE), BorderLayout.SOUTH);

	dialog.pack();
	return dialog;
}

/**
* Return the about applet dialog with program, project, version and applet info.
*/
protected static Dialog getAboutAppletDialog(){
	PsDialog dialog = new PsDialog(PsConfig.getFrame(),
		PsConfig.getMessage(24317), true);
	dialog.setLayout(new BorderLayout());

	// Add header with version text.
	Panel pHeader = new Panel(new GridLayout(4,1));
	Label lProgram = new Label(
		"\u00A9  " + PsConfig.getProgram()
		+ " " + PsConfig.getMessage(13002), Label.CENTER);
	lProgram.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pHeader.add(lProgram);
	lProgram = new Label(PsConfig.getProject(), Label.CENTER);
	lProgram.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pHeader.add(lProgram);
	Label lVersion = new Label(
			PsConfig.getMessage(12016) + " " + PsConfig.getVersion(), Label.CENTER);
	pHeader.add(lVersion);
	pHeader.add(new Label("", Label.CENTER));
	dialog.add(pHeader, BorderLayout.NORTH);

	// Add applet info
	String info = null;
	if(PsConfig.getApplet() != null)
		info = PsConfig.getApplet().getAppletInfo();
	if(info == null){
		PsDebug.warning("missing applet info");
		info = PsConfig.getMessage(28006);
	}
	if(info != null)
		info = info.replace('\r', ' ');	// Replace \r by space.

	PsMultiLineLabel lInfo = new PsMultiLineLabel(info);
	PsPanel pInfo = new PsPanel();
	pInfo.setInsetSizeHorizontal(5);
	pInfo.add(lInfo);
	dialog.add(pInfo, BorderLayout.CENTER);

	// Add bottom buttons
	dialog.add(dialog.getBottomButtons(PsDialog.BUTTON_HIDE), BorderLayout.SOUTH);

	dialog.pack();

	return dialog;
}

/**
* Returns a non-modal dialog containing the help text.
*/
protected static Dialog getHelpDialog(){
	PsDialog dialog = new PsDialog(
		PsConfig.getFrame(),
		PsConfig.getProgram() + ": " + PsConfig.getMessage(24314),
		false);
	dialog.setLayout(new BorderLayout());
	
	// Add header labels
	Panel pHeader	= new Panel(new GridLayout(2,1));
	Label lab		= new Label(PsConfig.getMessage(24313), Label.LEFT);
	lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pHeader.add(lab);
	lab	= new Label(PsConfig.getMessage(28007), Label.LEFT);
	pHeader.add(lab);
	dialog.add(pHeader, BorderLayout.NORTH);

	TextArea explanation	= new TextArea();
	explanation.setEditable(false);
	explanation.setText(PsConfig.getMessage(28008));
	
	// Add help text
	dialog.add(explanation, BorderLayout.CENTER);

	// Add bottom buttons
	dialog.add(dialog.getBottomButtons(PsDialog.BUTTON_HIDE), BorderLayout.SOUTH);

	dialog.pack();

	return dialog;
}

/**
* Test whether a specific menu is enabled in the first menu bar.
* @param menuId of menu
* @return <true> if menu is enabled, <false> otherwise
*/
protected boolean isEnabledMenu(int menuId){
	if (m_menuBars==null || m_menuBars.size()==0)
		return false;
		
	PvControlMenu menuBar = (PvControlMenu)m_menuBars.elementAt(0);
	if(menuBar == null)
		return false;

	return menuBar.isMenuEnabled(menuId);
}

/**
* Enable/disable a specific menu in all menu bars.
* @param menuId of menu
* @param cond  <true> if menu shall be enabled, <false> otherwise
*/
protected void setEnabledMenu(int menuId, boolean cond){
	if (m_menuBars==null || m_menuBars.size()==0)
		return;

	// Propagate change to existing menu bars
	Enumeration e = m_menuBars.elements();
	while(e.hasMoreElements()){
		PvControlMenu menuBar = (PvControlMenu)e.nextElement();
		menuBar.setEnabledMenu(menuId, cond);	
		
		// Fill or remove the method menu of the current geometry
		if(m_currentGeometry != null && menuId == 3){
			if(cond){
				m_currentGeometry.fillMethodMenu(menuBar.m_mMethod, this);
			} else {
				m_currentGeometry.removeMethodMenus();
			}
		}
	}
}


/**
* Creates the toolbar and adds it to the given frame.
* @return the toolbar, or null if the default image could not be loaded
*/
public PsToolbar newToolbar(Frame frame){
	PsToolbar pToolbar = new PsToolbar();
	if(!PsToolbar.loadDefaultImage())
		return null;

	frame.add(pToolbar, BorderLayout.NORTH);
	
	pToolbar.addGuide();
	
	pToolbar.addItem(0, this);
	pToolbar.addItem(1, this);
	pToolbar.addItem(3, this);
	pToolbar.addItem(6, this);
	pToolbar.addSeparator();

	pToolbar.addItem(9, this);
	pToolbar.addItem(11, this);
	pToolbar.addItem(12, this);
	pToolbar.addItem(14, this);
	pToolbar.addItem(13, this);
	pToolbar.addItem(16, this);
	pToolbar.addItem(20, this);
	pToolbar.addItem(21, this);
	pToolbar.addItem(22, this);
	pToolbar.addSeparator();
	
	pToolbar.addItem(23, this);
	pToolbar.addItem(24, this);
	pToolbar.addItem(26, this);
	pToolbar.addItem(28, this);
	pToolbar.addItem(29, this);
	pToolbar.addSeparator();
	
	pToolbar.addItem(32, this);
	pToolbar.addSeparator();

	pToolbar.addItem(7, this);
	pToolbar.addItem(44, this);
	pToolbar.addItem(45, this);
	pToolbar.add(new Label(""));

	return pToolbar;
}

/**
* Creates a new menubar for the given frame and registers it.
* If frame is the viewer's own frame the Close item is removed.
* @param frame for which the new menu bar should be generated
* @return newMenuBar of jv.viewer.PvControlMenu
*/
public PvControlMenu newMenuBar(Frame frame){
	PvControlMenu menuBar = new PvControlMenu(this, frame);
	
	if(frame != null && frame==m_frame){
		// Remove close menu item for frame
		menuBar.m_mFile.remove(menuBar.m_mFile_Close);
	}
	
	// Set correct status to menus
	menuBar.setEnabledMenu(21, m_currentProject!=null);
	
	menuBar.setEnabledMenu(22, m_currentGeometry!=null);
	menuBar.setEnabledMenu(3, m_currentGeometry!=null);
	
	if(m_currentGeometry!=null){
		m_currentGeometry.fillMethodMenu(menuBar.m_mMethod, this);
		menuBar.setEnabledMenu(220, m_currentGeometry.isConfigurable(4));
		menuBar.setEnabledMenu(221, m_currentGeometry.isConfigurable(5));
		menuBar.setEnabledMenu(222, m_currentGeometry.isConfigurable(6));
		menuBar.setEnabledMenu(223, m_currentGeometry.isConfigurable(7));
		menuBar.setEnabledMenu(224, m_currentGeometry.isConfigurable(8));
		menuBar.setEnabledMenu(225, m_currentGeometry.isConfigurable(9));
		menuBar.setEnabledMenu(226, m_currentGeometry.isConfigurable(10));
	}
	
	boolean bAnim = 	(m_currentProject != null 
					&&	m_currentProject.hasAnimation());
	
	menuBar.setEnabledMenu(40, bAnim);
	
	// Enable new project menu if projects are registered and menu not disabled
	if(m_projectClass != null && m_projectClass.size()>0){
		String tmp = getParameter("menu-new-project");
		if(tmp==null
			|| "enable".equalsIgnoreCase(tmp))
			menuBar.setEnabledMenu(100, true);	
	}
	
	// Register to current menu bars list.
	if(m_menuBars == null)
		m_menuBars = new Vector();
	m_menuBars.addElement(menuBar);

	return menuBar;
}

/**
* Set language to given string value and recreate all menu bars.
*/
protected void setLanguage(String lang){
	PsConfig.setLanguage(lang);

	// Propagate change to control
	if(m_control != null)
		m_control.setLanguage(lang);
	
	// Propagate change to menus
	if(m_menuBars != null){
		PvControlMenu currMenuBar;
		int i;
		
		int numBars = m_menuBars.size();
		
		// Copy old menu bars
		Vector oldMenuBars = (Vector)m_menuBars.clone();
		
		// Remove current menu bars
		m_menuBars.removeAllElements();

		// Create new menu bars
		for(i=0; i<numBars; i++){
			currMenuBar = (PvControlMenu)oldMenuBars.elementAt(i);
			
			// Get frame
			Frame frame = currMenuBar.m_frame;
			
			// Create new menu bar with selected new language.
			MenuBar menuBar = newMenuBar(frame);
			
			// Reset frame's menu bar
			frame.setMenuBar(menuBar);
		}
	}

}


}
