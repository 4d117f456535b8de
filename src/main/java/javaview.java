import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Date;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.loader.PvDisplayLoader;
import jv.loader.PvDisplayOption;
import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.objectGui.PsSlotLayout;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PjWorkshopIf;
import jv.project.PvDisplayIf;
import jv.project.PvPickListenerIf;
import jv.rsrc.PsJavaView;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;

/**
	Applet which loads a 3D graphic JavaView, which may be
	viewed, edited and perturbed.
*/

public class javaview extends Applet implements Runnable {

	protected PsMainFrame m_frame = null;
	protected Point m_framePosition = null;
	protected Dimension m_frameSize = null;

	// The graphics displayed.
	protected PvViewer m_viewer;
	protected PvDisplayIf m_disp;
	protected PvDisplayOption m_dispOption = null;	// Display configuration
	protected Color	m_backgroundColor = null;

	/**
		If true the loading and destruction time is measured
		and printed out.
	*/
	private boolean m_bProfile = false;

	/**
		Batch mode, javaview is not visualized and destroyed after running.
	*/
	private boolean m_bBatch = false;

	/**
		Optional text which is displayed in paint() method.
	*/
	private String[] m_drawString = {PsConfig.getMessage(28009)};


	/**
		Access viewer of this javaview plugin.
	*/
	public PvViewer getViewer() {
		return m_viewer;
	}


	/**
		Provides information about this applet
	*/
	public String getAppletInfo() {
		return	"Name: "	+ this.getClass().getName()			+ "\r\n"
			+ 	"Author: "	+ "Jane Example"					+ "\r\n"
			+	"Loads the JavaView standalone and basis of many projects. " +
				"3D geometry plugin and viewer for multiple file formats " +
				"including Jvx/Maple/Mathematica/Mupad/Obj/Off/Dxf/Wrl/etc models."
											+ "\r\n";
	}


	/**
		Initialization of applet.
	*/
	private Image m_imageLaunch = null;
	private static int m_appletCnt = 0;
	private int m_appletCntOwn = 0;

    public void init()    {
		// The own counter takes the value before the increment, so the first applet gets 0, while
		// the thread name uses the incremented value, [1].
		m_appletCntOwn = m_appletCnt;
		m_appletCnt++;
		repaint();
        if (m_viewer==null) { 
        	m_viewer = new PvViewer(this, m_frame);
        }
		if (!m_bBatch) {	
			m_imageLaunch = PsImage.getImageResource(PsConfig.getImageLaunch());
			// The small image is the fallback; the message is printed only if the fallback exists,
			// and if both are missing paint() draws text only.
			if (m_imageLaunch == null) {
				// Check if user forgot to include the distribution images.
				// Load small image.
				m_imageLaunch = PsImage.getImageResource("images/JavaViewLaunch_tiny.jpg");
				if (m_imageLaunch != null) {
					PsDebug.message("missing JavaView image: " + PsConfig.getImageLaunch(), false);
				}
			}
		}
		// Check if the color of list stored in parameter file.
		String parm = null;
		// The assignment inside the condition means BGCOLOR is only read when Background is
		// absent.
		if ( (  (parm = m_viewer.getParameter("Background")) != null
				  || (parm = m_viewer.getParameter("BGCOLOR")) != null ) ) {
			// Get the current color.
			m_backgroundColor = PdColor.parseColor(parm);
		}
		// Loading runs on its own thread so init() returns at once and paint() can show the launch
		// image and messages meanwhile.
		Thread thread = new Thread( this, PsConfig.getProgram()
															+ ": inititialize applet [" 
															+ String.valueOf(m_appletCnt) + "]");
		thread.setPriority(java.lang.Thread.NORM_PRIORITY);
		thread.start();
    }


	/**
		Initialization of applet in own thread.
		Loads the geometry file if specified in
		the -Model= option. The format is recognized by the
		file ending
	*/
    public synchronized void run() {
		try {
			// This lock is shared by every instance, and run() also locks this applet, so applets
			// that start together load one after another; a viewer cleared by destroy() before the
			// thread runs makes it return early.
			synchronized (PsConfig.getFrame()) {
				if (m_viewer==null) { 
					return; 
				}
				m_viewer.showPanel(13);
				// Check if time profile is to be printed.
				// This is used to optimize the start up time of JavaView.
				String profile = m_viewer.getParameter("Profile");
				if (profile != null) {
					m_bProfile = profile.equalsIgnoreCase("show");
				}
				double initTime = 0.0;
				if (m_bProfile) {
					initTime = new Date().getTime();
				}
				boolean bDefaultProject = true;
				boolean bDefaultDisplay = true;

				// Check if display parameter is defined.
				String dispFile = m_viewer.getParameter("displayFile");
				// In a browser a relative displayFile is prefixed with the code base; the scheme
				// test is case-sensitive and application mode leaves the name as given.
				if (dispFile != null &&
						(!PsConfig.isApplication())
						&& !dispFile.startsWith("http:")
						&& !dispFile.startsWith("https:")
						&& !dispFile.startsWith("ftp:")
						&& !dispFile.startsWith("file:") ) {
					dispFile = PsConfig.getCodeBase() + dispFile; 
				}

				// Pick up pr allocate display window
				m_disp = m_viewer.getDisplay();

				// Set background color
				if (m_backgroundColor != null) {
					m_disp.setBackgroundColor(m_backgroundColor);
				}
				// A display file supplies its own camera, so auto-centering is turned off.
				if (dispFile != null) {
					m_disp.setAutoCenter(false);
				}

				boolean bIsAnim = false;
				String isAnim = m_viewer.getParameter("Animate");
				if (isAnim != null && isAnim.equalsIgnoreCase("show")) {
					PsDebug.message("Argument: animation parameter ...", false);
					bIsAnim = true;
				}

				boolean bDebug = false;
				String debug = m_viewer.getParameter("Debug");
				if (debug != null && debug.equalsIgnoreCase("Show")) bDebug = true;

				// Load geometry.
				String model = m_viewer.getParameter("Model");
				if (model==null) 	model = m_viewer.getParameter("INPUT_FILE");
				String[] models = new String[1];
	
				if (model != null) {
					// E.g. "a.jvx;b.obj" gives two entries, each made absolute below.
					if( model.indexOf(";") > -1 ) {
						models = PuString.splitString( model, ';');
					} else models[0] = model;

					for( int i=0; i<models.length; i++ ) {
						// Convert model name to system native form.
						if (PsConfig.isApplication())
							models[i] = PsUtil.assureFileSeparator(models[i], false);
						// Case of relative path name;
						if (!PsUtil.isAbsolutePath(models[i])) {
							// Relative paths resolve against the user base as an application and
							// against the code base in a browser.
							if (PsConfig.isApplication())	models[i] = PsConfig.getUserBase() + models[i];
							else									models[i] = PsConfig.getCodeBase() + models[i];
						}
						// Save model of first geometry in configuration.
						// The file is needed for possible save actions.
						if (i==0) PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, models[i]);
						
						if (models.length==1) PsDebug.message("Argument: model   = " + models[i], false);
						else						  PsDebug.message("Argument: model[" + String.valueOf(i)
																						+ "] = " + models[i], false);
					}
				} else {
					// No model was defined try to load
					// project.import parameters.
					String mod = PsConfig.getCodeBase();
					String baseDir = m_viewer.getParameter("project.import.baseDir");
					if (baseDir!=null) mod += baseDir;
					String selMod = m_viewer.getParameter("project.import.select");
					if (selMod!=null) {
						mod += selMod;
						models[0] = mod;
					}
				}
				// Model is re-read from models[0], so in the project.import case it becomes code
				// base + baseDir + select; without project.import.select it stays null even when
				// baseDir is given.
				model = models[0];
				// Check if a project is given
				String projectName = m_viewer.getParameter("Project");
				if (projectName != null && model != null)
					PsDebug.message("Argument: project = " + projectName, false);
				// Check if a file parameter is given
				String file = m_viewer.getParameter("file");
				if (file != null && projectName != null && model != null)
					PsDebug.message("Argument: file    = " + file, false);

				boolean bLoadingModelOK = false;
				boolean bLoadingProjectOK = false;

				// CASE: File name or directory path defined
				if (model != null && (model.indexOf(".*.") > -1 || model.indexOf(".0*.") > -1)) {
					// Case: Animation parameters found.
					// Do loading of animation sequence.
					bLoadingModelOK = loadAnimation(model, m_viewer);
				// CASE: File name or directory path defined
				} else if (model != null) {
					// Case: Model found.
					for( int i=0; i<models.length; i++ ) {
						// The flag is overwritten on every pass, so only the result of the last
						// model decides whether the default geometry is added.
						bLoadingModelOK = loadModels(models[i], m_viewer, bIsAnim, (dispFile != null));
					}
					// With project.panel=Show, loadModels() has already placed the canvas and
					// panel, so the default layout is skipped.
					if (!PsConfig.isApplication()) {
						// Method "init()" is executed within browser. Hence ...
						// Check if there is a panel parameter defined.
						String projectPanel = m_viewer.getParameter("project.panel");
						if (projectPanel == null)
							projectPanel = m_viewer.getParameter("ProjectPanel");
						// Check if the projectpanel is defined and filled
						if (projectPanel != null && "Show".equalsIgnoreCase(projectPanel))
							bDefaultDisplay = false;
					}
				// CASE: Got filename with name stdin
				} else if (file != null
							  && file.equalsIgnoreCase("stdin")
							  && m_frame != null) {
					String stdin = null;
					BufferedReader in = null;
					// A "stdin" parameter names a file to open; without it System.in is read.
					stdin = m_viewer.getParameter("stdin");
					// Case: Not stdin pipe, but virtual stdin file.
					if (stdin != null) {
						in = PsUtil.open(stdin);
					// Case: Real stdin pipe
					} else {
						stdin = "System.in";
						in = new BufferedReader(new InputStreamReader(System.in));
					}
					String format = m_viewer.getParameter("format");
					bLoadingModelOK = loadModelFromStream(in, stdin, format, bIsAnim);
				} else {
					// No geometry model was defined as filename.
					// Check if a string as geometry data was defined.
					// Check if geometry parameter is defined and load it.
					BufferedReader in = null;

					// Each row maps a parameter name to a format; the first name present in this
					// order wins, and its value is the geometry text itself.
					String[][] modelType = {{"input", "mgs"},
														 {"mathematica", "mgs"},
														 {"maple", "mpl"},
														 {"javaview", "jvx"}
													 	};
					// k is declared outside the loop so that after the break it still indexes the
					// matching row of modelType; if no parameter is set, streamId stays null and k
					// is not used.
					int k;
					String streamId = null;
					for (k = 0; k < modelType.length; k++) {
						streamId = m_viewer.getParameter(modelType[k][0]);
						// Found a model type which is contained in the input string.
						if (streamId != null) break;
					}
					// If source string was available read from it.
					if (streamId != null) {
						if (bDebug) PsDebug.message("Argument: "+streamId, false);
						in = new BufferedReader(new StringReader(streamId));
						bLoadingModelOK = loadModelFromStream(in, modelType[k][0],
																							modelType[k][1], bIsAnim);
						if (!bLoadingModelOK) {
							PsDebug.warning("Geometry as parameter encountered, type = "
															 + modelType[k][0]
															 + "\n\tbut loading of geometry failed");
						}
					}
				}

				// The project class is instantiated by name and must extend PjProject; it receives
				// the viewer's geometry only when a model was named.
				if (projectName != null) {
					Object prjObj = PsUtil.newInstance(projectName);
					if (prjObj == null) {
						PsDebug.warning("cannot find or load project = "
														 + projectName);
					} else if (!(prjObj instanceof PjProject)) {
						PsDebug.warning(
									"class does not inherit from jv.project.PjProject: "
									 + projectName);
					} else {
						PjProject prj = (PjProject)prjObj;
						m_viewer.addProject(prj);
						m_viewer.selectProject(prj);
						if (model != null) {
									  prj.setGeometry(m_viewer.getGeometry());
						}
						m_viewer.showPanel(10);
						bLoadingProjectOK = true;
					}
				}


				// The default geometry is added only when neither a model nor a project was loaded.
				bDefaultProject = !bLoadingModelOK && !bLoadingProjectOK;

				// No geometry model was defined generate some default format.
				if (bDefaultProject) {			// Nothing was loaded
					PgElementSet geom = new PgElementSet(3);
					geom.setName("Snail");
					// Make a snail as default geometry.
					geom.computeSnail(20, 15, 2.0);
					geom.makeVertexNormals();
					geom.makeElementNormals();
					geom.makeElementColorsFromXYZ();
					geom.showElementColors(true);
					m_disp.addGeometry(geom);
					m_disp.selectGeometry(geom);
				}

				// Check if a workshop is to be started
				String workshopName = m_viewer.getParameter("Workshop");
				if (workshopName != null) {
					PsDebug.message("Argument: workshop = " + workshopName, false);
					Object workshopObj = PsUtil.newInstance(workshopName);
					if (workshopObj == null) {
						PsDebug.warning("cannot find or load workshop = "
														 + workshopName);
					} else if (!(workshopObj instanceof PjWorkshopIf)) {
						PsDebug.warning(
									"class does not implement interface jv.project.PjWorkshopIf: "
									 + workshopName);
					} else {
						PjWorkshopIf workshop = (PjWorkshopIf)workshopObj;
						workshop.setDisplay(m_disp);
						PgGeometryIf geomIf = m_viewer.getGeometry();
						if (geomIf == null) {
								PsDebug.warning(
									"missing geometry for workshop.");
						} else {
							// The cast requires the viewer's geometry to be a PgGeometry; a null
							// getGeometry() afterwards means the workshop rejected it.
							workshop.setGeometry((PgGeometry)geomIf);
							if (workshop.getGeometry() == null) {
								PsDebug.warning(
									"geometry was not accepted by workshop, check class type.");
							} else {
								// Pick up a dialog for this workshop.
								// A standard dialog is provided.
								PsDialog dialog = (PsDialog)PsUtil.newInstance(
									"jvx.project.PjWorkshop_Dialog");
								if (dialog != null) {
									dialog.setParent(workshop);
									dialog.update(workshop);
									dialog.setVisible(true);
								}
							}
						}
					}
				}

				// Set the window layout
				// Add the display to the applets window.

				if (bDefaultDisplay) {
					BorderLayout bord = new BorderLayout();
					setLayout(bord);
					add(m_disp.getCanvas(),"Center");
				}

				// Check if display configuration data is available.
				if (dispFile != null && m_dispOption == null) {
					PvDisplayLoader dispLoader = new PvDisplayLoader();
					PvDisplayOption[] dispOption = dispLoader.read(dispFile);
					if (dispOption == null
						 || dispOption.length == 0
						 || dispOption[0] == null) {
						PsDebug.warning(
							"reading of display configuration failed, file = "
							 + dispFile);
					} else {
						m_dispOption = dispOption[0];
					}
				}
				// The Background/BGCOLOR colour is applied again after configure(), so the
				// parameter wins over any colour set by the configuration.
				if (m_dispOption != null) {
					m_dispOption.configure(m_disp);
					if (m_backgroundColor != null) {
						m_disp.setBackgroundColor(m_backgroundColor);
					}
				} else {
					// Check if there is a 2D geometry.
					PgGeometryIf[] geomArr = m_disp.getGeometries();
					// Null entries are skipped; if no geometry has vertices of dimension above 2,
					// camera 1 is selected.
					if (geomArr != null && geomArr.length > 0) {
						int dim = 2;
						for (int i = 0; i < geomArr.length; i++) {
							if (geomArr[i] != null && geomArr[i].getDimOfVertices() > 2) {
								dim = 3;
								break;
							}
						}
						if (dim == 2) {
							m_disp.selectCamera(PvDisplayIf.CAMERA_ORTHO_XY);
						}
					}
				}

				if (m_bProfile) {
					double launchTime = new Date().getTime() - initTime;
					PsDebug.message("Launching JavaView: time = " + launchTime + " ms", false);
				}
				this.validate();
				startFromThread();
			}
			// Clearing the image after loading stops paint() from drawing it again.
			m_imageLaunch = null;
		} catch (OutOfMemoryError err) {
			PsDebug.outOfMemory(err);
		}
    }


	/**
		Main routine if applet is executed as application.
	*/
	public static void main(String[] args) {
		PvDisplayLoader dispLoader;
		PvDisplayOption[] dispOption;
		
		// Allocate a javaview
		javaview va = new javaview();
		
		// Allocate an frame for stand alone application.
		PsMainFrame frame = new PsMainFrame(va, args);
		// Setting the frame and viewer before init() makes init() reuse this viewer, and a
		// non-null m_frame is what enables the stdin branch in run().
		va.m_frame = frame;
		// Get a viewer.
		va.m_viewer = new PvViewer(va, frame);
		// Check which render device to use.
		String renderDevice = va.m_viewer.getParameter("renderDevice");
		if (renderDevice != null) {
			if (renderDevice.equalsIgnoreCase("opengl"))
								PvDisplay.m_renderType = 2;
		}

		String mode = va.m_viewer.getParameter("mode");
		if (mode != null) {
			if (mode.equalsIgnoreCase("batch")) {
				va.m_bBatch = true;
			}
		}
		// Set default size and position
		va.m_framePosition = new Point(375, 5);
		va.m_frameSize = new Dimension(640, 512);

		// Check if display configuration data is available.
		String dispFile = va.m_viewer.getParameter("displayFile");
		if (dispFile != null) {
			dispLoader = new PvDisplayLoader();
			dispOption = dispLoader.read(dispFile);
			if (	   dispOption == null
				|| dispOption.length == 0
				|| dispOption[0] == null) {
				PsDebug.warning(
					"reading of display configuration failed, file = "
					 + dispFile);
			} else {
				va.m_dispOption = dispOption[0];
				if (dispOption[0].getWindowPosition() != null) {
					va.m_framePosition = dispOption[0].getWindowPosition();
				}
				if (dispOption[0].getWindowSize() != null) {
					va.m_frameSize = dispOption[0].getWindowSize();
				}
			}
		} else {
			String osName = System.getProperty("os.name");
			if (osName != null) {
				osName.toLowerCase().startsWith("win");
			}
		}

		// Set position and size
		try {
			String parm = va.m_viewer.getParameter("Size");
			if (parm!=null) {
				// Expected form is WIDTHxHEIGHT, e.g. "800x600" gives 800 by 600; the value is
				// copied into m_dispOption so configure() uses it.
				String[] comp = PuString.splitString(parm, 'x');
				if (comp != null && comp.length == 2) {
					int width = Integer.parseInt(comp[0]);
					int height = Integer.parseInt(comp[1]);
					va.m_frameSize = new Dimension(width, height);
					if (va.m_dispOption != null) {
						va.m_dispOption.setWindowSize(va.m_frameSize);
					}
				} else {
					PsDebug.warning(
						"wrong format in size of display = "
						 + parm);
				}
			}
			parm = va.m_viewer.getParameter("Position");
			if (parm!=null) {
				String[] comp = PuString.splitString(parm, 'x');
				// Position uses the same separator, e.g. "10x20"; a bad number in Size skips this
				// parsing too, since both share one try.
				if (comp != null && comp.length == 2) {
					int x = Integer.parseInt(comp[0]);
					int y = Integer.parseInt(comp[1]);
					va.m_framePosition = new Point(x, y);
					if (va.m_dispOption != null) {
						va.m_dispOption.setWindowPosition(va.m_framePosition);
					}
				} else {
					PsDebug.warning(
						"wrong format in size of display = "
						 + parm);
				}
			}
		} catch (NumberFormatException ex) {
			PsDebug.warning("wrong format in size/position of display");
		}
		// Makes the window only as large that it contains
		// fully the display.
		frame.pack();
		// Holding the applet lock keeps run() from loading until the frame size is final.
		synchronized (va) {
		// Start Applet-Methods.
		va.init();

		// Give the applet a moment to start
		try {
			Thread.sleep(50);
		} catch (InterruptedException ex) {
		}
		// Check if the frame size which is asked includes
		// also possible other components like menubar.
		int frameHeight = va.m_frameSize.height;
		int numCpts = frame.getComponentCount();
		for (int i = 1; i < numCpts; i++) {
			Dimension dim = frame.getComponent(i).getSize();
			frameHeight += dim.height;
		}
		va.m_frameSize = new Dimension(va.m_frameSize.width, frameHeight);
		// Setting the location of the frame.
		if (va.m_framePosition != null) {
			frame.setInnerBounds(new Rectangle(
				va.m_framePosition, va.m_frameSize));
		} else {
			frame.setInnerSize(va.m_frameSize);
		}
		}
		// In batch mode the frame is never shown and startFromThread() destroys the applet after
		// exporting.
		if (!va.m_bBatch) {
			frame.setVisible( true );
			frame.toFront();
		}
	}


    /**
		try to load animation sequence.
		Returns boolean that indicated success.
    */
	private boolean loadAnimation(String model, PvViewer viewer) {
		boolean bLoadingModelOK = false;
		// Case: Animation parameters found.
		PgLoader loader = new PgLoader();
		// Configure loader
		loader.setAnimated(false);

		int firstKey = 1;
		int lastKey = 1;
		int fixedLen = 0;
		String parmFirst = m_viewer.getParameter("Animation.firstKey");
		String parmLast = m_viewer.getParameter("Animation.lastKey");
		String parmFixedLen = m_viewer.getParameter("Animation.fixedLen");
		// firstKey and lastKey fall back to the short parameter names; fixedLen has no fallback.
		if (parmFirst == null)					parmFirst = m_viewer.getParameter("firstKey");
		if (parmLast == null)					parmLast = m_viewer.getParameter("lastKey");
		// Values parsed before a failure are kept, e.g. a bad lastKey leaves the parsed firstKey
		// and lastKey at 1.
		try {
			if (parmFirst != null)				firstKey = Integer.parseInt(parmFirst);
			if (parmLast != null)					lastKey = Integer.parseInt(parmLast);
			if (parmFixedLen != null)			fixedLen = Integer.parseInt(parmFixedLen);
		} catch (NumberFormatException ex) {
			PsDebug.warning("wrong format in firstKey="
											+ parmFirst + ", or in lastKey="
											+ parmLast);
		}

		// A null or empty keyframe array returns false without touching the display.
		PsKeyframe[] keyframe = loader.readAnimation(null, firstKey, lastKey, model, fixedLen);
		if (keyframe == null || keyframe.length == 0) {
			PsDebug.warning("failed loading animation = " + model);
			return bLoadingModelOK;
		} else {
			int numGeom = keyframe.length;

			String baseName = PsUtil.getFileName(model);
			PsAnimation anim = new PsAnimation();
			anim.setName(baseName);
			anim.enableKeys(true);

			// Every keyframe listens to the animation time.
			for (int j = 0; j < numGeom; j++) {
				anim.addTimeListener(keyframe[j]);
			}
			for (int j = 0; j < numGeom; j++) {
				m_disp.addGeometry(keyframe[j].getDynamic());
			}
			m_disp.selectGeometry(keyframe[0].getDynamic());
			// Check if the animation panel shall be shown.
			String panelVis = m_viewer.getParameter("Animation.dialog");
			if (panelVis == null)
				panelVis = m_viewer.getParameter("Animation");
			// The panel is shown when the parameter is absent or "show"; any other value hides it.
			if (panelVis == null
				   || (panelVis.equalsIgnoreCase("show")))
				anim.getAnimationPanel().setVisible(true);
						
			// Check what kind of interpolation should be used between keys.
			String interpolType = m_viewer.getParameter("Animation.interpolType");
			// Any value other than "None" selects linear interpolation.
			if (interpolType != null) {
				if (interpolType.equalsIgnoreCase("None")) {
					anim.setInterpolType(PsAnimation.INTERPOL_NONE);
				} else {
					anim.setInterpolType(PsAnimation.INTERPOL_LINEAR);
				}
			}
			// Check what animation speed should be used.
			String speedType = m_viewer.getParameter("Animation.speedType");
			// Unrecognised speed names fall back to FORWARD.
			if (speedType != null) {
				if (speedType.equalsIgnoreCase("FastForward")) {
					anim.setSpeedType(PsAnimation.FAST_FORWARD);
				} else if (speedType.equalsIgnoreCase("FastRewind")) {
					anim.setSpeedType(PsAnimation.FAST_REWIND);
				} else if (speedType.equalsIgnoreCase("Rewind")) {
					anim.setSpeedType(PsAnimation.REWIND);
				} else {
					anim.setSpeedType(PsAnimation.FORWARD);
				}
			}
			// Check what the framerate of animation should be.
			String fps = m_viewer.getParameter("Animation.framesPerSecond");
			if (fps != null) {
				try {
					// Integer division gives the delay in ms, e.g. 25 fps gives 40; above 1000 fps
					// it becomes 0.
					int delay = 1000/Integer.parseInt(fps);
					anim.setSleepInterval(delay);
				} catch (NumberFormatException ex) {
					PsDebug.warning(
						"wrong format in Animation.framesPerSecond");
				} catch (ArithmeticException ex) {
					PsDebug.warning(
						"wrong format in Animation.framesPerSecond");
				}
			}
			// Check the smallest allowed time step when dragging.
			String timeStepIncr = m_viewer.getParameter("Animation.timeStepIncr");
			if (timeStepIncr != null) {
				try {
					double val = (new Double(timeStepIncr)).doubleValue();
					anim.setTimeStepIncr(val);
				} catch (NumberFormatException ex) {
					PsDebug.warning(
						"wrong format in Animation.timeStepIncr");
				}
			}
			// Check the page increment of time.
			String timePageIncr = m_viewer.getParameter("Animation.timePageIncr");
			if (timePageIncr != null) {
				try {
					double val = (new Double(timePageIncr)).doubleValue();
					anim.setTimePageIncr(val);
				} catch (NumberFormatException ex) {
					PsDebug.warning(
						"wrong format in Animation.TimePageIncr");
				}
			}
			// Check if the animation should start?
			String animRun = m_viewer.getParameter("Animation.start");
			if (       animRun != null
						 && animRun.equalsIgnoreCase("show")) {
				anim.start();
			}
			// Pushes the configured settings to the listeners once.
			anim.update(anim);				// initial settings once.
			bLoadingModelOK = true;
		}
		return bLoadingModelOK;
    }

    
	 /**
		 Load model from a url given by a filenames.
		*/
    public void loadModel(String fileName) {
		// Convert name to correct url.
		fileName = PsConfig.getCodeBase()+fileName;
		PvDisplayIf disp = m_viewer.getDisplay();
		// Old geometries are removed before loading, so a failed load leaves the display empty.
		disp.removeGeometries();
		PgLoader loader = new PgLoader();
		PgGeometryIf geomArr[] = loader.loadGeometry((PgGeometry[])null, fileName);
		if (geomArr == null || geomArr.length == 0) {
			PsDebug.warning("failed loading file = " + fileName);
			return;
		}
		
		for (int i = 0; i < geomArr.length; i++) {
			disp.addGeometry(geomArr[i]);
		}
		disp.selectGeometry(geomArr[0]);
		disp.fit();
		disp.update(disp);
    }


	/**
		Import a model from the given filename.
		Returns boolean success.
	*/
	private boolean loadModels(String model, PvViewer viewer, boolean bIsAnim, boolean bHasDispFile) {
		// Import model as a project
		PjImportModel prj = new PjImportModel();
		if (bIsAnim) {
			prj.setAnimated(bIsAnim);
		}
		// Check if data in applet is such that viewer settings should not be changed.
		if ((       bHasDispFile
						||  model.endsWith(".mgs") || model.endsWith(".m")
						|| model.endsWith(".jvd")
						|| m_viewer.getParameter("Distance") != null
						|| m_viewer.getParameter("Interest") != null)) {
			prj.setEnabledAutoFit(false);
			m_disp.setAutoCenter(false);
		}
		// Check if geometry read from file contains the settings for a camera.
		if (       model.endsWith(".mgs") || model.endsWith(".m")
						|| model.endsWith(".mpl") ) {
			prj.setEnabledLoadCamera(true);
		}

		m_viewer.addProject(prj);
		m_viewer.selectProject(prj);

		// Load/Import the given model.
		drawMessage("Loading " + model + " ...");
		prj.setFileName(model);

		// In a browser this branch only configures the project and returns true; load() is called
		// only in the standalone branch.
		if (!PsConfig.isApplication()) {
			// Method "init()" is executed within browser. Hence ...
			// Check if there is a panel parameter defined.
			String projectPanel = m_viewer.getParameter("project.panel");
			if (projectPanel == null)
				projectPanel = m_viewer.getParameter("ProjectPanel");
			// Check if the projectpanel is defined and filled
			if ("Show".equalsIgnoreCase(projectPanel)) {
				String title = m_viewer.getParameter("project.title");
				if (title!=null) prj.setTitle(title);
				String backColString = m_viewer.getParameter("project.panel.backColor");
				if (backColString!=null) {
					Color panelBackCol = PdColor.parseColor(backColString);
					prj.setBackColor(panelBackCol);
				}
				String borderString = m_viewer.getParameter("project.panel.borderType");
				if (borderString != null) {
					// An unrecognised border type leaves the border unchanged.
					if (borderString.equalsIgnoreCase("none"))
						prj.setBorderType(PsPanel.BORDER_NONE);
					else if (borderString.equalsIgnoreCase("line"))
						prj.setBorderType(PsPanel.BORDER_LINE);
					else if (borderString.equalsIgnoreCase("sunk"))
						prj.setBorderType(PsPanel.BORDER_SUNK);
					else if (borderString.equalsIgnoreCase("groove"))
						prj.setBorderType(PsPanel.BORDER_GROOVE);
				}
				String notice = m_viewer.getParameter("project.notice");
				if (notice != null) prj.setNotice(notice);
				String loadCam = m_viewer.getParameter("project.import.loadCamera");
				if (loadCam != null) {
					prj.setEnabledLoadCamera(loadCam.equalsIgnoreCase("enable"));
				}
				String autoFit = m_viewer.getParameter("project.import.autoFit");
				if (autoFit != null) {
					prj.setEnabledAutoFit(autoFit.equalsIgnoreCase("enable"));
				}
				String baseDir = m_viewer.getParameter("project.import.baseDir");
				if (baseDir != null) {
					prj.setBase(PsConfig.getCodeBase() + baseDir);
				}
				String sNumRows = m_viewer.getParameter("project.panel.numRows");
				if (sNumRows != null) {
					try {
						int numRows = Integer.parseInt(sNumRows);
						prj.setNumRows(numRows);
					} catch (NumberFormatException ex) {
						PsDebug.warning("wrong integer format in project.panel.numRows");
					}
				}

				String panelType = m_viewer.getParameter("project.panel.type");
				if (panelType == null)
					panelType = m_viewer.getParameter("projectpaneltype");
				// Small puts the canvas in the centre and panel 10 below it.
				if ("Small".equalsIgnoreCase(panelType)) {
					prj.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
					BorderLayout bord = new BorderLayout();
					setLayout(bord);
					add(m_disp.getCanvas(),"Center");
					add(m_viewer.getPanel(10),"South");
				} else if ("Medium".equalsIgnoreCase(panelType)) {
					// Check if model list should be set.
					String models = m_viewer.getParameter("project.import.models");
					if (models!=null) {
						String[] modelName = PuString.splitString(models, ';');
						prj.setModelNames(modelName);
					}
					String selMod = m_viewer.getParameter("project.import.select");
					if (selMod!=null) {
						// A selection replaces the file name with base directory plus the selected
						// model.
						prj.setFileName( prj.getBaseDir()+selMod );
						prj.setSelectedFileName(selMod);
					}
					prj.setTypeOfInfoPanel(PjImportModel.MEDIUM_INFO_PANEL);
					PsSlotLayout lay = new PsSlotLayout( 8 );
					this.setLayout( lay );
					this.add("5",m_disp.getCanvas());
					this.add("3",m_viewer.getPanel(10));
				} else {
					PsSlotLayout lay = new PsSlotLayout( 8 );
					this.setLayout( lay );
					this.add("5",m_disp.getCanvas());
					this.add("3",m_viewer.getPanel(10));
				}
			}
		} else {
			// Case: Standalone.
			// Remove all old geometries before loading a new one.
			prj.setEnabledRemoveGeometry(true);
			if (!prj.load(model)) return false;
			m_frame.setTitle(PsConfig.getProgramAndVersion() + ": " + model );
			// Save model in configuration. File is needed for possible save actions.
			PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, model);

			prj.setFileName(null);
			m_viewer.removeProject(prj);
		}

		return true;
    }




	private boolean loadModelFromStream(BufferedReader in, String strName,
												   String format, boolean bIsAnim) {
		if (in == null) {
			PsDebug.warning("missing stream = " + strName);
			return false;
		}
		try {
			// A stream that is not ready fails at once; an IOException from ready() is ignored and
			// reading continues.
			if (!in.ready()) {
				PsDebug.warning("stream not ready for reading, stream = "
												 + strName);
				return false;
			}
		} catch (IOException ex) {
		}
		if (format == null) {
			PsDebug.warning(
				"Format of geometry model not supplied, assuming JVX format.\n\tAdd command line parameter: format=jvx");
			// Without a format the stream is read as jvx.
			format = "jvx";
		}
		PsDebug.message("Reading from stream = " + strName
										 + ", format = " + format, false);
		PgLoader loader = new PgLoader();
		if (bIsAnim) {
			loader.setAnimated(bIsAnim);
		}
		PgGeometryIf[] geomArr = loader.loadGeometry(null, in, format);
		// Only a null result fails; an empty array still returns true with nothing added.
		if (geomArr == null) {
			PsDebug.warning("failed reading from stream = " + strName);
			return false;
		}
		for (int i = 0; i < geomArr.length; i++) {
			if (geomArr[i] != null) {
				m_disp.addGeometry(geomArr[i]);
			}
		}
		// Display options from the stream are kept only if none were set before.
		if (m_dispOption == null) {
			m_dispOption = loader.getDisplayOption();
		}
		return true;
	}




	/**
		Return the preferred size of the Applet.
	*/
	public Dimension getPreferredSize() {
            Dimension dim = new Dimension();
            dim.width = 400;
            dim.height = 500;
            return dim;
	}


	/**
	 	Set the message which is drawn in method paint().
	*/
	private void drawMessage(String message) {
		if (message == null) return;
		m_drawString = PuString.splitString(message, '\n');
		repaint();
	}


	/**
		Paint method to draw message when applet is loading.
	*/
	public void paint(Graphics g) {
		Dimension dim = getSize();
		// Nothing is drawn before the applet has a size.
		if (g == null || dim == null
			 || dim.width <= 0 || dim.height <= 0) {
			return;
		}
		// Clear the panel
		if (m_backgroundColor != null) {
			g.setColor(m_backgroundColor);
		} else {
			g.setColor(Color.white);
		}
		g.fillRect(0, 0, dim.width, dim.height);
		// Draw text above image.
		g.setColor(Color.blue);
		g.drawString(PsConfig.getProgramAndVersion(), 20, 40);
		g.drawString(PsConfig.getHomepage(), 20, 55);
		if (m_drawString != null) {
			// Works on one snapshot of the message lines; lines are 15 pixels apart from y=80,
			// e.g. 80, 95, 110.
			String[] strArr = m_drawString.clone();
			for (int i = 0; i < strArr.length; i++) {
				g.drawString(strArr[i], 20, 80+i*15);
			}
		}
		if (m_imageLaunch != null) {
			int imgWidth = m_imageLaunch.getWidth(null);
			int imgHeight = m_imageLaunch.getHeight(null);
			// AWT reports a negative size until the image is known, so painting stops until then.
			if (imgWidth <= 0 || imgHeight <= 0) return;
			// The image is centred only if it fits, e.g. 200x100 in 640x480 is drawn at (220,190).
			if (imgWidth <= dim.width && imgHeight <= dim.height) {
				g.drawImage(m_imageLaunch,
										(dim.width-imgWidth)/2, (dim.height-imgHeight)/2, null);
			}
		}
    }


	 /**
		Installs a new Pick listener. This listener
		 is run when user picks into the display
		 (e.g. with the right mouse button).
		The given listener is popped up in the listener list and will
		be asked first when pick is triggered.
	 */
	public void addPickListener(PvPickListenerIf listener) {
		try {
			int sleepTime = 100;
			int maxTime	  = 5000;
			// m_disp is assigned in the loader thread, so this polls every 100 ms for at most
			// 5000/100 = 50 rounds; an interrupt stops the wait early.
			for (int num = 0; m_disp==null && num < maxTime/sleepTime; num++) {
				Thread.sleep(sleepTime);
			}
		} catch (InterruptedException ex) {
		}
		if (m_disp == null) {
			PsDebug.warning("missing display, could not register pick listener.");
			return;
		}
		m_disp.addPickListener(listener);
	}


	 /**
		remove a PvPickListener from the list of active pick listeners.
		Returns true if listener could be removed.
		This happens if listener was actually installed earlier by
		addPickListener( ).
	 */
	public boolean removePickListener(PvPickListenerIf listener) {
		if (m_disp == null) {
			return false;
		}
		return m_disp.removePickListener(listener);
	}


	/**
		Destroy method for applet.
	*/
	public void destroy() {
		if (m_viewer!=null) {
			if (m_bProfile)	System.out.println("jv[" + String.valueOf(m_appletCntOwn) + "] Destroy");
			m_viewer.destroy();
		}
		m_frame = null;
		m_framePosition = null;
		m_frameSize = null;
		// Cleared fields make a later run() return early and removePickListener() return false.
		m_viewer = null;
		m_disp = null;
		m_dispOption = null;
		PsConfig.reset();
		PsConfig.runGC();
	}

	/**
		Stop method for applet.
	*/
	public void stop() {
		if (m_viewer!=null) {
			if (m_bProfile)	System.out.println("jv[" + String.valueOf(m_appletCntOwn) + "] Stop");
			m_viewer.stop();
		}
	}
	/**
		Finalize method for applet is used for debugging.
	*/
	public void finalize() throws Throwable {
		if (m_bProfile)	System.out.println("jv[" + String.valueOf(m_appletCntOwn) + "] Finalize");
		super.finalize();
	}


	/**
		Start method allowing that a thread can start the applet.
	*/
	public void startFromThread() {
		if (m_viewer != null) {
			m_viewer.start();
		}
		// Check if model should be stored (works only under Application)
		if (PsConfig.isApplication()) {
			String exportModel = m_viewer.getParameter("ExportModel");
			if (exportModel != null) {
				PgLoader loader = new PgLoader();
				loader.saveGeometry(m_disp.getGeometries(), exportModel);
				System.out.println("saved model: " + exportModel);
			}

			// Check if image should be stored.
			if (m_viewer != null) {
				String exportImage = m_viewer.getParameter("ExportImage");
				if (exportImage != null) {
					String ext = PsUtil.getFileExtension(exportImage);
					// Unknown extensions keep 59 after the message.
					int fileID = 59;
					if (ext!=null && ext.equalsIgnoreCase("jpg"))
						fileID = 61;
					else if (ext!=null && ext.equalsIgnoreCase("ppm"))
						fileID = 63;
					else if (ext!=null && ext.equalsIgnoreCase("eps"))
						fileID = 67;
					else if (ext!=null && ext.equalsIgnoreCase("ps"))
						fileID = 68;
					else {
						System.out.println("unknown image file extension: ext = " + ext);
					}

					// In main() the size is always set, so the image uses the frame size including
					// the added component heights.
					if (m_frameSize != null) {
						int width = m_frameSize.width;
						int height = m_frameSize.height;
						m_viewer.export( fileID, exportImage, width, height);
						System.out.println(
							 "saved image(" + width + "," + height + ") "
							 + exportImage);
					} else {
						m_viewer.export( fileID, exportImage );
						System.out.println(
							"saved image(default) " + exportImage);
					}
				}
			}
			// Check if project should be destroyed.
			if (m_bBatch) {
				destroy();
			}
		}
	}

}
