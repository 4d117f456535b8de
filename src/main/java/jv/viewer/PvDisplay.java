package jv.viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import jv.loader.PvDisplayOption;
import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvCameraEvent;
import jv.project.PvCameraIf;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryIf;
import jv.project.PvGeometryListenerIf;
import jv.project.PvLightIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.rsrc.PsJavaView;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuReflect;

/**
 * PvDisplay renders geometries and handles transformations by mouse and keyboard.
 *  @see PvGeometry
 *  @see PvViewer
 *  @see PgGeometryIf
 */
public final class PvDisplay extends Canvas
                             implements PvDisplayIf, Runnable, ActionListener
 {
	/**Render type of the display.
	 * RenderType can be:<br>
	 * RENDER_AWT = 0; // Standard AWT<br>
	 * RENDER_PS = 1; // PostScript rendering<br>
	 * RENDER_GL = 2; // OpenGL rendering<br>
	 */
	public final static int RENDER_AWT = 0; // Standard AWT
	/**
	 * m_renderType is static and is read only in the constructor, so it must be chosen before a
	 * display is created and applies to every display created afterwards.
	 */
	public final static int RENDER_PS = 1; // PostScript rendering
	public final static int RENDER_GL = 2; // OpenGL rendering
	
	protected final static boolean RENDER_COMPATIBLE=true;	
	public static int m_renderType = RENDER_AWT; // default AWT
	protected java.awt.Canvas m_renderCanvas;

	protected static boolean m_bLicenseChecked=false;
	protected static String  m_license=null;

	 protected static final int MOUSE_PICKED = 0x00000065;
	 private static final int MOUSE_DRAGGED = 0x00000066;
	 private static final int MOUSE_RELEASED = 0x00000067;

  /** Paths to search for files.
   */
  protected String [] m_searchPath;
  /** Default name of background image.
   */
  public String m_defBackgroundImageFile = "images/jvBackground.jpg";

  /** Name of background image.
   */
  public String m_backgroundImageFile;
  /** Default name of foreground image.
   */
  public String m_defForegroundImageFile = "images/jvFrameDefault_sgl.gif";

  /** Name of foreground image.
   */
  public String m_foregroundImageFile;

  // display switch flags for visual elements
  /** Switch flag for 3D-look. */
  protected static final long PAINT_3DLOOK			     = 1L << 37;
  /** Switch flag for adaptive size. */
  protected static final long PAINT_ADAPTIVE_SIZE	     = 1L << 38;
  /** Switch flag for painting all. */
  protected static final long PAINT_ALL				 = 1L;
  /** Switch flag for showing all views. */
  protected static final long PAINT_ALL_VIEWS			 = 1L << 27;
  /** Switch flag for antialiasing. */
  protected static final long PAINT_ANTIALIAS		     = 1L << 6;
  /** Switch flag for animation. */
  protected static final long PAINT_ANIMATION		     = 1L << 18;
  /** Switch flag for enabled focus. */
  protected static final long PAINT_FOCUS_ENABLED		 = 1L << 28;
  /** Switch flag for focus. */
  protected static final long PAINT_FOCUS			     = 1L << 29;
  /** Switch flag for integer pick. */
  protected static final long PAINT_INTEGER_PICK		 = 1L << 30;
  /** Switch flag for displaying axes. */
  protected static final long PAINT_AXES				 = 1L << 10;
  /** Switch flag for painting the background. */
  protected static final long PAINT_BACKGROUND			 = 1L << 1;
  /** Switch flag for displaying background image. */
  protected static final long PAINT_BACKGROUND_IMAGE	 = 1L << 5;
  /** Switch flag for displaying foreground image. */
  protected static final long PAINT_FOREGROUND_IMAGE	 = 1L << 26;
  /** Switch flag for displaying bounding box. */
  protected static final long PAINT_BNDBOX			     = 1L << 7;
  /** Switch flag for displaying border. */
  protected static final long PAINT_BORDER				 = 1L << 2;
  /** Switch flag for centering. */
  protected static final long PAINT_CENTER				 = 1L << 14;
  /** Switch flag for clearing the screen. */
  protected static final long PAINT_CLEAR_SCREEN		 = 1L << 13;
  /** Switch flag for displaying copyright. */
  protected static final long PAINT_COPYRIGHT			 = 1L << 19;
  /** Switch flag for displaying cross. */
  protected static final long PAINT_CROSS				 = 1L << 4;
  /** Switch flag for displaying depthcue. */
  protected static final long PAINT_DEPTHCUE			 = 1L << 22;
  /** Switch flag for detail. */
  protected static final long PAINT_DETAIL			     = 1L << 39;
  /** Switch flag for double buffering. */
  protected static final long PAINT_DOUBLE_BUFFER		 = 1L << 24;
  /** Switch flag for edge aura. */
  protected static final long PAINT_EDGE_AURA			 = 1L << 21;
  /** Switch flag for showing edges once. */
  protected static final long PAINT_EDGES_ONCE		     = 1L << 20;
  /** Switch flag for filling the display. */
  protected static final long PAINT_FILL_DISPLAY		 = 1L << 42;
  /** Switch flag for displaying frame. */
  protected static final long PAINT_FRAME				 = 1L << 9;
  /** Switch flag for displaying grid. */
  protected static final long PAINT_GRID				 = 1L << 15;
  /** Switch flag for displaying camera position. */
  protected static final long PAINT_CAMERA			     = 1L << 35;
  /** Switch flag for displaying camera interest. */
  protected static final long PAINT_INTEREST			 = 1L << 36;
  /** Switch flag for showing info. */
  protected static final long PAINT_INFO				 = 1L << 8;
  /** Switch flag for lights. */
  protected static final long PAINT_LIGHT				 = 1L << 23;
  /** Switch flag for magnet. */
  protected static final long PAINT_MAGNET			     = 1L << 12;
  /** Switch flag for painters algorithm. */
  protected static final long PAINT_PAINTERS			 = 1L << 16;
  /** Switch flag for enabling clipping. */
  protected static final long PAINT_CLIP				 = 1L << 34;
  /** Switch flag for automatic clip bounds. */
  protected static final long PAINT_CLIP_AUTO_BOUNDS	 = 1L << 41;
  /** Switch flag for clip bounds. */
  protected static final long PAINT_CLIP_BOUNDS		     = 1L << 32;
  /** Switch flag for box ratio. */
  protected static final long PAINT_BOX_RATIO			 = 1L << 33;
  /** Switch flag for external rendering. */
  protected static final long PAINT_EXT_RENDER		     = 1L << 25;
  /** Switch flag for single. */
  protected static final long PAINT_SINGLE			     = 1L << 11;
  /** Switch flag for showing title. */
  protected static final long PAINT_TITLE				 = 1L << 31;
  /** Switch flag for url. */
  protected static final long PAINT_URL				 = 1L << 40;
  /** Switch flag for enabling z-buffer. */
  protected static final long PAINT_ZBUFFER			     = 1L << 17;
  /** Switch flag for zoom. */
  protected static final long PAINT_ZOOM			     = 1L << 3;
	
  /** Action flag for centering. */
  protected static final int ACTION_CENTER				 = 1;
  /** Action flag for focusing. */
  protected static final int ACTION_FOCUS				 = 2;
  /** Action flag for resetting the display. */
  protected static final int ACTION_RESET				 = 0;
  /** Action flag for starting animation. */
  protected static final int ACTION_START				 = 3;
  /** Action flag for stopping animation. */
  protected static final int ACTION_STOP			     = 4;

  // Mouse interaction related variables.
  /** Current type of picking. */
  protected int  m_pickType;
  /** Flag for direct selection. */
  protected boolean m_bDirectSelect = false;
  /** Flag of mouse being inside of display. */
  protected  boolean m_bMouseInside = false;
  /** Flag for mouse button down. */
  protected boolean m_bMouseDown = false;

  /** Current name of the display. */
  protected String m_name;
  /** Length of name string. */
  private int m_nameLength;
  /** Font for drawing name of display. */
  private Font  m_nameFont;
  /** Flag if scene may be repainted. */
  protected boolean m_bIsEnabledRepaint;
  /** Flag if updates are enabled. */
  protected boolean  m_bIsEnabledUpdate;
  /** Flag if inspection is enabled. */
  protected boolean m_bIsEnabledInspection;

  // Application assistance.
  /** Java applet which shows the viewer.
 */
  private transient Applet m_applet;
  /** Frame which shows the viewer.
 */
  protected transient Frame  m_frame;
  /** Parent of this display. */
  protected transient PsUpdateIf m_parent;
  /** Viewer managing this display. */
  protected transient PvViewerIf m_viewer;
  /** Saved depthcue state. */
  protected boolean m_bSavedDepthcue;


  // Grid related variables.
  /** Grids of the display. */
  protected PvGrid[] m_gridArr;
  /** Orientation of the grid. */
  protected int m_gridOrient = GRID_XY;


  // Lighting related variables.
  /** Current lighting model. */
  protected int  m_lightingModel = PvLightIf.MODEL_SURFACE;
  /** Hashtable containing all lights.
 */
  protected Hashtable m_light;
  /** Current light. */
  protected PvLight m_currentLight;
  /** Panel containing controls for lighting. */
  protected transient PsPanel m_lightPanel = null;
  /** Panel containing controls for axes. */
  protected transient PsPanel	m_axesPanel   = null;

  // Camera related variables.
  /** Hashtable containing all cameras.
 */
  protected Hashtable m_camera;
  /** Current camera. */
  protected PvCamera m_currentCamera;
  /** Panel of the current camera. */
  protected transient PsPanel m_cameraPanel = null;
  /** Info panel. */
  protected transient PsPanel m_infoPanel = null;

   // Geometry related variables and constants.
  /** Scene holding all geometries. */
  protected PvScene m_scene;
  /** Current geometry. */
  protected PvGeometry m_currentGeom;
  /** Name of current coordinate frame. */
  private String m_currentFrameName;
  /** Interface of the current geometry.
 */
  protected PgGeometryIf   m_geomIf;
  /** Flag for centered geometry. */
  protected boolean m_bCentered;
  /** Name of axes frame geometry. */
  protected static final String GEOM_AXES   = "axes frame";
  /** Name of x-axis geometry. */
  protected static final String GEOM_AXES_0 = "x-axis";
  /** Name of y-axis geometry. */
  protected static final String GEOM_AXES_1 = "y-axis";
  /** Name of z-axis geometry. */
  protected static final String GEOM_AXES_2 = "z-axis";
  /** Name of bounding box geometry. */
  protected static final String GEOM_BNDBOX = "bndbox";
  /** Name of frame geometry. */
  protected static final String GEOM_FRAME 	= "frame";
  /** Name of xy-grid geometry. */
  protected static final String GEOM_XY_GRID= "xy-grid";
  /** Name of camera position geometry. */
  protected static final String GEOM_CAMERA = "camera position";
  /** Name of camera interest geometry. */
  protected static final String GEOM_INTEREST = "camera interes";
  /** Special geometries for the display's own purposes. */
  protected Hashtable m_specialGeom;
  /** Coordinate frame. */
  protected PgJvxSrc m_coordFrame;
  /** Labels for coordinate axes. */
  protected String[] m_coordFrameLabels = {"X","Y","Z","T","U","V","W"};

  /** Current mode. */
  protected int      m_mode;
  /** Current major mode. */
  protected int 	m_modeMajor; 		
  /** Default major mode. */
  protected int 	m_defModeMajor;		
  /** Flag for local transformation. */
  protected boolean  m_bLocalTransform;
  /** Model camera. */
  protected PvModelCamera m_modelCamera;
  /** Current mode of transformation. */
  protected int m_transformationMode;
  /** Current ambient dimension. */
  protected int m_ambientDim;
  /** Current ambient projection. */
  protected int m_ambientProj = 0;
  /**
   * Passed to setAmbientSpace in the constructor, so a display starts in ambient space 3.
   */
  protected int m_ambientSpace = 3;
  // Listeners
  /** List of camera listeners. */
  protected transient Vector m_cameraListener;
  /** List of geometry listeners. */
  protected transient Vector m_geometryListener;
  /** List of pick listeners. */
  protected transient Vector m_pickListener;
  /** Pick listener with current focus. */
  protected transient PvPickListenerIf m_pickFocus;

  /** Currently picked vertex. */
  protected int      m_pickedVertex;
  /** Current pick position. */
  protected PiVector m_pick;
  /** Mark box. */
  protected PiVector m_markBox;
  /** Mouse position. */
  protected Point    m_mousePos;
  /** Normalized mouse position. */
  protected double[] m_mouseNormPos;
  /** Background image fitting mode. */
  protected int      m_backgroundImageFit;
  /** Image shown as background on display. */
  protected transient Image m_backgroundImage;
  /** Foreground image fitting mode. */
  protected int      m_foregroundImageFit;
  /** Image shown as foreground on display. */
  protected transient Image m_foregroundImage;
  /** Off-screen image for double buffering. */
  protected transient Image  m_imageOff;

  private transient int[][] m_zBuffer;

  /** Initial height and width of display. */
  protected int    m_nHeight = -1;
  protected int 	m_nWidth  = -1;
  /** Default size of display. */
  protected static Dimension m_defSize      = new Dimension(300, 50);
  /** Preferred size of display. */
  protected static Dimension m_preferredSize;
  /** Flag for maintaining a fixed aspect ratio. */
  protected boolean  m_bAspect;
  /** Aspect ratio of the display. */
  protected double   m_aspectRatio;
  /** Height of the display in pixels. */
  protected PuInteger m_height;
  /** Width of the display in pixels. */
  protected PuInteger m_width;
  /** Height and width of offscreen image.
 */
  protected int      m_heightOff = -1;
  protected int      m_widthOff  = -1;
  /** Height and width used for picking. */
  protected int m_heightPick, m_widthPick;

  /** Scene flags. */
  protected long     m_sceneFlags;
  /** Default values of scene flags. */
  protected long     m_sceneDefaults;
  /** Initial values of scene flags. */
  protected long     m_sceneInitials;
  /** Default camera. */
  protected int      m_cameraDefault;
  /** Zoom factor for PostScript rendering. */
  protected static float  PS_ZOOM = 1000.f;
  /** Current foreground colour. */
  protected PdColor  m_foregroundColor;
  /** Current background colour. */
  protected PdColor m_backgroundColor;
  /** Default foreground colour. */
  protected Color    m_foregroundColorDefault;
  /** Default background colour. */
  protected Color    m_backgroundColorDefault;
  /** Flag to show backfaces. */
  protected boolean  m_bShowBackface;
  /** Flag to enable tagging. */
  protected boolean m_bEnableTag;
  /** Saved z-buffer state. */
  private boolean m_bSaveEnableZBuffer;
  /** Flag if a z-buffer is required. */
  protected boolean  m_bRequiresZBuffer;
  /** Flag for fast antialiasing. */
  protected  boolean  m_bIsEnabledFastAA = true;
  /** Saved antialias state. */
  protected boolean  m_bSaveEnableAntiAlias;
  /** Flag for showing transparency. */
  private boolean m_bShowTransparency =false;
  /** Flag if z-buffer was required. */
	private  boolean m_bZBufferWasRequired =false;


  /** Flag for fast z-buffer. */
  protected static boolean  m_bEnableFastZBuffer = false;
  /** Flag for fast clipping. */
  protected static boolean  m_bEnableFastClipping = true;
  /** Thread associated with this object. */
  protected transient Thread m_thread;
  /** Flag for drawing. */
  protected boolean m_bDrawing = false;

  /** Mouse transformation constrained to x. */
	protected static final int MOUSE_X_CONSTRAINT = 1;

  /** Mouse transformation constrained to y. */
	protected static final int MOUSE_Y_CONSTRAINT = 2;


	/** Mouse shift constraint. */
	private int m_mouseShiftConstraint;
	/** Flag for mouse shift constraint. */
	protected boolean m_bMouseShiftConstraint = false;

	/** Mouse positions on button up and down. */
	private int xUp, yUp;
	private int xDown, yDown;
	private boolean bDrag = false;


  /** Sleep time between consecutive frames. */
  protected PuInteger m_sleep;
  /** Flag to show frames per second. */
  protected boolean   m_bFpsEnabled  = false;
  /** Period between consecutive frames. */
  private long  m_period   = 2;
  /** Frame counter. */
  private int m_pCount;
  /** Popup menu of display. */
  protected transient PopupMenu m_popup;
  /** Previous key press. */
  private int m_prevKeyPress = -1;
  /** Previous key release. */
  private int m_prevKeyRelease = -1;

  /** Copyright info string. */
  private String m_copyright;
  /** Width of copyright info string. */
  private int m_copyrightLength;
  /** Font of copyright info string. */
  private Font m_copyrightFont;
  /** Info font.
 */
  private Font m_infoFont;
  /** Pixel buffer for antialiasing. */
  private transient PiVector m_pixAA;
  /** Image source for antialiasing. */
  private transient MemoryImageSource m_misAA;
  /** Chunk size of the antialiasing buffer. */
  private transient int m_misAAChunkSize = -1;
  /** Image buffer for antialiasing. */
  private transient Image m_image;
  /** Factor for off-screen image size. */
  protected int           m_offFac  = 1;
  /** Graphics of the off-screen image. */
  private transient Graphics    m_gOff;
  /** Origin of axes. */
  protected PiVector m_axesEdge;
  /** Colors of axes. */
  protected Color   [] m_axesColor;
  /** Length of axes. */
  protected PdVector   m_axesSize;

  /** Color of bounding box. */
  protected Color    m_bndBoxColor;
  /** Size of bounding box. */
  protected double   m_bndBoxSize;
  /** Default box ratio. */
  protected PdVector m_defBoxRatio;
  /** Box ratio. */
  protected PdVector m_boxRatio;
  /** Default type of clip bounds. */
  protected int    m_defClipBoundsType = 0;
  /** Type of clip bounds. */
  protected int      m_clipBoundsType;
  /** Minimum values of clipping box. */
  protected PuDouble [] m_clipBoundMin;
  /** Maximum values of clipping box. */
  protected PuDouble [] m_clipBoundMax;
  /** Number of instances of PvDisplay. */
  private static int m_numDisplays = 0;
  /** Synchronization object. */
  private transient Object m_so = new Object();
  public boolean m_bInsecureKeyRelease = true;

    // Waits on m_so and then handles the stored key event.
    transient Runnable timer2 = newKeyTimer();
    /** Create the runnable and start the thread which handles stored key release events. */
    private Runnable newKeyTimer() { return new Runnable() {
		    private Thread m_thread = new Thread(this, "Timer thread");
          {
		      // MAX_PRIORITY is 10, so this is 10 - 5 = 5, the same value as Thread.NORM_PRIORITY.
		      m_thread.setPriority(Thread.MAX_PRIORITY - 5);
		      m_thread.setDaemon(true);
		      m_thread.start();
	}
	public void run() {
          while(true)  {
              try {
	    	    synchronized(m_so) {
	    		  // Each wakeup handles whatever m_storedKeyEvent holds at that moment. Two events
	    		  // stored before the thread runs lead to one call with the later one.
	    		  m_so.wait();
		      }
	    	    Thread.sleep(1);
	    	    timer(m_storedKeyEvent);
	    	    } catch(Exception _exx) {
                System.err.println("Exception in wait() in PuTimer.run");
              }
	    	  }
	    }
    }; }
	/** Give a deserialized display its synchronization object and key release timer again. */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		m_so = new Object();
		timer2 = newKeyTimer();
	}
  private transient KeyEvent m_storedKeyEvent;
  private PdVector[] m_fullBox;
  private PiVector[] m_fullBoxTrans;
  private PiVector[] m_boxTrans;
  PgJvxSrc m_cam;
  PgJvxSrc m_int;

  /** Constructs a display without applet and frame.
  */
  public PvDisplay () {
      this((Applet)null, (Frame)null);
  }
  /** Constructs a display for the given viewer.
  */
  public PvDisplay(PvViewerIf viewer) {
      // getApplet() and getFrame() are read before m_viewer is assigned. The delegated
      // constructor, including its call to init(), therefore runs while m_viewer is still null.
      this(viewer.getApplet(), viewer.getFrame());
      m_viewer = viewer;
  }
  /** Constructs a display in the given applet and frame.
  */
  public PvDisplay (Applet applet, Frame frame) {
    // Counts constructions and is never lowered here. init() uses it to number default names.
    m_numDisplays++;
	m_name = "";

	// The license fields are static, so this runs once for all displays and only in application
	// mode.
	if (!m_bLicenseChecked && PsConfig.isApplication()) {
	    m_license = "license not checked by viewer";
	    m_bLicenseChecked=true;
	}


  	// Only RENDER_AWT and RENDER_PS use this display as the render canvas and enable its own mouse
  	// events. RENDER_GL creates a separate canvas by class name and tells it which display it
  	// serves. Any other value leaves m_renderCanvas null, and the listener registration below then
  	// fails.
  	switch(m_renderType) {
  		case RENDER_AWT: 
  		case RENDER_PS: 
  		if (m_renderType != RENDER_GL) {
  			m_renderCanvas = this;
  	        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  	    }
  	    break;
  	    case RENDER_GL: 
        	m_renderCanvas = (Canvas)PsUtil.newInstance("devGL.viewer.PvGLCanvas");
        	((PvDisplayCanvasIf)m_renderCanvas).setDisplay(this);
        	break;
  	}
  	// Listeners go on the render canvas rather than on this component, so under GL the events from
  	// the separate canvas still reach this display.
  	m_renderCanvas.addKeyListener(this);
  	m_renderCanvas.addMouseListener(this);
  	m_renderCanvas.addMouseMotionListener(this);
    // Boolean.TYPE is the primitive boolean class, so the lookup finds
    // setFocusTraversalKeysEnabled(boolean) and not a Boolean overload.
    Class[] parmTypes = { (new Boolean(false)).TYPE };
    Object[] arguments = { new Boolean(false) };
    // Called by reflection, so a runtime without the method simply keeps its focus traversal keys,
    // and every reflection failure is ignored. When the call succeeds, keys such as Tab reach the
    // key listener instead of moving the focus away.
    try {
		Method travKeysEnabled = this.getClass().getMethod("setFocusTraversalKeysEnabled", parmTypes);
		travKeysEnabled.invoke(this, arguments);
    } catch (SecurityException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {}

    
    m_bAspect       = false;
    m_aspectRatio   = 1.25;
    m_bIsEnabledRepaint       = true;
    m_bIsEnabledUpdate      = true;
    m_defBoxRatio   = new PdVector(1.,1.,1.);
    // m_defBoxRatio keeps the value that init(long) restores when box ratio is enabled.
    setBoxRatio(new PdVector(1.,1.,1.));
    m_frame         = frame;
    m_applet        = applet;

    m_specialGeom   = new Hashtable(3);

    m_camera = new Hashtable(4);
    // Registered as camera CAMERA_PERSPECTIVE, which selectCamera below and m_cameraDefault in
    // init() refer to.
    addCamera("Perspective",new PvCamera(this, CAMERA_PERSPECTIVE));
    m_foregroundColor = new PdColor(PsConfig.getMessage(24252), this);
    m_backgroundColor   = new PdColor(PsConfig.getMessage(24253), this);
    m_pickType      = 5;
    m_pick          = new PiVector(3);
    m_pickedVertex  = -1;
    m_markBox			  = new PiVector(4);
    m_mousePos      = new Point();
    m_mouseNormPos  = new double[2];

    m_bndBoxColor     = Color.blue;
    m_bndBoxSize      = 1.;

    m_axesEdge        = null;
    m_axesSize        = new PdVector(3);
    m_axesSize.setConstant(1.);

    m_defClipBoundsType   = 0;
    m_clipBoundsType      = 0;
    m_clipBoundMin        = null;
    m_clipBoundMax        = null;

    m_gridArr				= new PvGrid[3];

    m_copyright = PsConfig.getCopyright()+", "+ PsConfig.getProgram();
	m_copyright += " v."+PsConfig.getVersion();
    m_copyrightFont = PsConfig.getFont(PsConfig.FONT_TEXT);
    FontMetrics fm = m_renderCanvas.getFontMetrics(m_copyrightFont);
    m_copyrightLength = fm.stringWidth(m_copyright);
    m_infoFont = PsConfig.getFont(PsConfig.FONT_FIXED);

    m_scene = new PvScene();

    m_sleep	= new PuInteger(PsConfig.getMessage(24254), this);
    m_height = new PuInteger(PsConfig.getMessage(24255), this);
    // Height runs from 0 to 1024 with a default of m_defSize.height = 50. Width runs from 0 to
    // 1280 with a default of 300.
    m_height.setDefBounds(0, 1024, 1, 10);
    m_height.setDefValue(m_defSize.height);
    m_height.init();
    m_width = new PuInteger(PsConfig.getMessage(24256), this);
    m_width.setDefBounds(0, 1280, 1, 10);
    m_width.setDefValue(m_defSize.width);
    m_width.init();

    setAmbientSpace(m_ambientSpace);
    setForegroundColor(Color.black);
    // Only an applet that reports a background colour overrides the default. Applications and
    // displays without an applet get light grey (225, 225, 225).
    if (!PsConfig.isApplication() && m_applet != null && m_applet.getBackground() != null)
        setBackgroundColor(m_applet.getBackground());
    else
        setBackgroundColor(new Color(225, 225, 225));
    selectCamera(CAMERA_PERSPECTIVE);
    // Both flag words start from zero, so only the defaults set below are present when init()
    // records them.
    m_sceneFlags       = 0;
    m_sceneDefaults    = 0;
    // setting defaults.
    setPaintTag(PAINT_ALL
	      |
	      PAINT_BACKGROUND
	      |
	      PAINT_BORDER
	      |
	      PAINT_CLEAR_SCREEN
	      |
	      PAINT_DOUBLE_BUFFER
	      |
	      PAINT_FOCUS_ENABLED,
	      true);
    setEnabledZBuffer(false);
    m_bRequiresZBuffer  =   false;
    setEnabledInspection(true);
	setEnabledAnimation(false);

    showBackgroundImage(false);
    showForegroundImage(false);

    setBackgroundImageFit(IMAGE_RESIZE);
    setForegroundImageFit(IMAGE_RESIZE);
    showBndBox(false);
    showCopyright(false);
    showTitle(false);

    showDepthcue(true);
    showEdgeAura(false);
    showEdgesOnce(true);
    showFrame(false);
    showAxes(false);
    showGrid(false);
    setEnabledFillDisplay(false);
    setEnabledAntiAlias(false);
    setEnabled3DLook(false);
    setEnabledAdaptiveSize(false);
    setPaintTag(PAINT_EXT_RENDER, false);
    setEnabledPainters(true);
    setEnabledClip(false);
    setEnabledClipAutoBounds(true);
    setEnabledClipBounds(false);
    setEnabledBoxRatio(false);

    setLightingModel(PvLightIf.MODEL_LIGHT);

    // m_bSavedDepthcue records the true set by showDepthcue(true) above, while the display itself
    // starts with depthcue off.
    m_bSavedDepthcue   = isShowingDepthcue();
    showDepthcue(false);

    createDefaultLights();

    // Placed after the defaults, which turned double buffering on, and before init(), so the state
    // init() records already has it off for GL.
    if(m_renderType==RENDER_GL)	{setEnabledDoubleBuffer(false);}
    // -1 (all bits set) marks the initial flags as not yet recorded, and init() tests for it. No
    // defined flag is above bit 42, so a real flag set cannot equal -1.
    m_sceneInitials = -1;

    init();
  }

  /** Initializes the display; on first call stores the initial scene flags, later resets to them.
  */
  @Override
  public void init() {
    // The empty name set in the constructor takes this branch. For example, the second display
    // constructed is named after message 24320 followed by " 2".
    if (m_name == null || m_name.length() == 0)
        m_name = PsConfig.getMessage(24320) + " " + m_numDisplays;
    // Sleep time ranges from 0 to 100 with a default of 30, and its control starts disabled.
    m_sleep.setDefBounds(0, 100, 1, 5);
    m_sleep.setDefValue(30);
    m_sleep.setEnabled(false);
    m_sleep.init();
    setEnabledUpdate(true);
    m_cameraDefault = CAMERA_PERSPECTIVE;
    m_bLocalTransform = false;
    m_bMouseShiftConstraint = false;
    // The constructor sets the -1 marker just before calling init(), so its call records the flags
    // set up so far. Every later call removes all geometries and restores those recorded flags.
    if (m_sceneInitials == -1) {
        m_sceneInitials = m_sceneFlags;
        setMajorMode(MODE_ORBIT);
    } else {
        removeGeometries();
        // init(long) restores the major mode from this field, so it is reset to MODE_ORBIT first.
        m_defModeMajor = MODE_ORBIT;
        init(m_sceneInitials);
    }
    setTransformationMode(TRANSFORM_CAMERA);
    createDefaultPopupItems();
  }

  /** Resets the display state according to the given scene flags.
  */
  protected void init(long sceneFlags) {
    // stop() runs before any state is reset.
    stop();
    setForegroundColor(m_foregroundColorDefault);
    setBackgroundColor(m_backgroundColorDefault);
    // The clip bounds type returns to its default before clipping is switched on or off.
    m_clipBoundsType = m_defClipBoundsType;
    setEnabledClip((sceneFlags & PAINT_CLIP) != 0);
    setEnabledClipBounds((sceneFlags & PAINT_CLIP_BOUNDS) != 0);
    selectCamera(m_cameraDefault);
    m_pickedVertex = -1;
    m_pick.setConstant(0);
    setPaintTag(PAINT_ALL, (sceneFlags & PAINT_ALL) != 0);
    setPaintTag(PAINT_BACKGROUND, (sceneFlags & PAINT_BACKGROUND) != 0);
    setPaintTag(PAINT_BORDER, (sceneFlags & PAINT_BORDER) != 0);
    setPaintTag(PAINT_CLEAR_SCREEN, (sceneFlags & PAINT_CLEAR_SCREEN) != 0);
    setPaintTag(PAINT_CROSS, (sceneFlags & PAINT_CROSS) != 0);
    setPaintTag(PAINT_INFO, (sceneFlags & PAINT_INFO) != 0);
    setPaintTag(PAINT_INTEGER_PICK, (sceneFlags & PAINT_INTEGER_PICK) != 0);
    setPaintTag(PAINT_SINGLE, (sceneFlags & PAINT_SINGLE) != 0);
    setEnabled3DLook((sceneFlags & PAINT_3DLOOK) != 0);
    setEnabledAdaptiveSize((sceneFlags & PAINT_ADAPTIVE_SIZE) != 0);
    setEnabledAnimation((sceneFlags & PAINT_ANIMATION) != 0);
    setEnabledAntiAlias((sceneFlags & PAINT_ANTIALIAS) != 0);
    showAxes((sceneFlags & PAINT_AXES) != 0);
    // Switching axes off also clears them, so a later showAxes(true) does not reuse the old axes.
    if ((sceneFlags & PAINT_AXES) == 0)
        setAxes(null);
    showBndBox((sceneFlags & PAINT_BNDBOX) != 0);
    setEnabledBoxRatio((sceneFlags & PAINT_BOX_RATIO) != 0);
    // The box ratio returns to m_defBoxRatio only when box ratio is enabled. Otherwise the current
    // ratio is kept.
    if (isEnabledBoxRatio())
        setBoxRatio(m_defBoxRatio);
    showBackgroundImage((sceneFlags & PAINT_BACKGROUND_IMAGE) != 0);
    showForegroundImage((sceneFlags & PAINT_FOREGROUND_IMAGE) != 0);
    showCamera((sceneFlags & PAINT_CAMERA) != 0);
    showCopyright((sceneFlags & PAINT_COPYRIGHT) != 0);
    showDepthcue((sceneFlags & PAINT_DEPTHCUE) != 0);
    setEnabledDoubleBuffer((sceneFlags & PAINT_DOUBLE_BUFFER) != 0);
    showEdgeAura((sceneFlags & PAINT_EDGE_AURA) != 0);
    showEdgesOnce((sceneFlags & PAINT_EDGES_ONCE) != 0);
    setEnabledFillDisplay((sceneFlags & PAINT_FILL_DISPLAY) != 0);
    showFrame((sceneFlags & PAINT_FRAME) != 0);
    showGrid((sceneFlags & PAINT_GRID) != 0);
    showInterest((sceneFlags & PAINT_INTEREST) != 0);
    showMagnet((sceneFlags & PAINT_MAGNET) != 0);
    // The temporary magnet is always off after a reset, whatever the flags say.
    setEnabledMagnetTmp(false);
    setEnabledPainters((sceneFlags & PAINT_PAINTERS) != 0);
    showTitle((sceneFlags & PAINT_TITLE) != 0);
    setEnabledZBuffer((sceneFlags & PAINT_ZBUFFER) != 0);
    setCurrentMajorMode(m_defModeMajor);
    showAllViews((sceneFlags & PAINT_ALL_VIEWS) != 0);
    // The camera is reset first and updated last, after the bounding box has been recomputed.
    m_currentCamera.reset();
    recomputeBndBox();
    m_currentCamera.update(m_currentCamera);
  }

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
			m_nameFont = PsConfig.getFont(PsConfig.FONT_TEXT);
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
		// RENDER_GL routes key listeners to the render canvas instead of this component. Add
		// and remove must take the same branch, or removal misses the listener.
		if (m_renderType != RENDER_GL) {
			super.addKeyListener(listener);
		} else
			m_renderCanvas.addKeyListener(listener);
	}

	/**
	 * Remove key listener.
	 */
	public void removeKeyListener(KeyListener listener) {
		if (m_renderType != RENDER_GL) {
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
			// TRANSFORM_MODEL copies the selected geometry's model matrix into the model camera.
			// TRANSFORM_AMBIENT copies its ambient matrices, and falls back to TRANSFORM_CAMERA
			// when the geometry has none.
			if (getTransformationMode() == TRANSFORM_MODEL) {
				// Get model matrix from new selected geometry.
				m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
				updateTransMatrix(true);
			} else if (getTransformationMode() == TRANSFORM_AMBIENT) {
				// Get ambient matrix from new selected geometry.
				if (m_currentGeom.hasAmbientMatrix())
					m_modelCamera.setAmbientMatrix(
							m_currentGeom.getAmbientMatrix(),
							m_currentGeom.getAmbientInvMatrix());
				else {
					// Disable ambient transformation mode.
					setTransformationMode(TRANSFORM_CAMERA);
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
			// m_modelCamera whenever the mode is not TRANSFORM_CAMERA.
			setTransformationMode(TRANSFORM_CAMERA);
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
			// PAINT_SINGLE: show only the selected geometry.
			if (hasPaintTag(PAINT_SINGLE)) {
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

			if (hasPaintTag(PAINT_SINGLE)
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
		if (getTransformationMode() != TRANSFORM_CAMERA)
			m_modelCamera.setCurrentView(m_currentCamera.m_view,
					m_currentCamera.m_viewInv);
		updateCameraListener(MOUSE_PICKED);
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


   /**
    * Fit the display so that all geometry fits into the canvas.
    * @param camera camera for fitting and for updating panels.
    */
   public boolean fit( PvCamera camera) {
      if ( m_scene == null)
         return false;
      // The offsets start at -1, so fitting is refused until the render area has a positive
      // height.
      if ( m_heightOff <= 0)
         return false;
      PdVector[] box = getFullBounds();
      if ( box == null)
         return false; // there is no geometry so fit does not seem well-defined
      // The camera's interest is set to the centre of the full bounding box.
      PdVector center = PdVector.blendNew( 0.5, box[0], 0.5, box[1]);
      camera.setInterest( center);
      if ( getTransformationMode() != TRANSFORM_CAMERA) {
         // The model camera takes over the view as updated by setInterest.
         m_modelCamera.setCurrentView( camera.m_view, camera.m_viewInv);
      }
      // Compute the size of the transformed bounding box and scale it up
      // to visible size by modifying the distance of the camera.

      if ( isEnabledBoxRatio()) {
         // box degenerate?
         if ( PdVector.sqrDist(box[0],box[1]) > 1.e-10) {
            // if we have a view angle, set it to zero before the fit
            double fov = camera.getFieldOfView();
            // The field of view is forced to zero so the box is projected in parallel. It is
            // restored once the distance has been set.
            if ( fov != 0)
               camera.setFieldOfView( 0);
            m_boxTrans = projectBndBox( m_fullBoxTrans, box);
            double boxTransWidth  = m_boxTrans[1].getEntry(0)-m_boxTrans[0].getEntry(0);
            double boxTransHeight = m_boxTrans[1].getEntry(1)-m_boxTrans[0].getEntry(1);
            double ratioTrans     = boxTransWidth/boxTransHeight;
            double width          = (double)m_widthOff;
            double height         = (double)m_heightOff;
            double ratio          = width/height;
            double currDist       = camera.getDist();
            double newFac;
            // The box's aspect ratio is compared with the render area's to pick the limiting side.
            // With a 400x300 area (ratio 1.33) and a projected box 2 wide and 1 high (ratio 2),
            // the width limits the fit and newFac = 400/2 = 200 pixels per unit.
            if (ratioTrans > ratio) {
               newFac = width/boxTransWidth;
            } else {
               newFac = height/boxTransHeight;
            }
            // A factor below 1e-10 means the box is too large to fit the area. The method returns
            // false without changing the distance.
            if (newFac < 1.e-10) {
               if ( fov != 0)
                  camera.setFieldOfView( fov);
               return false;
            }
            // The new distance is fac*currDist/newFac. With fac 1.2, currDist 10 and newFac 2, it
            // becomes 6. It is set only when fac/newFac differs from 1 by more than 1 %, so a
            // display that already fits keeps its distance.
            double fac = 1.2;  // increase slightly to give a margin
            if (isShowingCopyright() || isShowingTitle()) {
               // add some more room for text
               fac += 0.1;
            }
            // setDist makes really only sense if ratio has changed
            if( Math.abs(fac/newFac-1.0) > 0.01)
               camera.setDist( fac*currDist/newFac);
            // reset perspective flag
            if ( fov != 0)
               camera.setFieldOfView( fov);
         }
         else
            camera.setDist(10); // just a guess (e.g. for a single point)
      }
      else {
         // Without box-ratio fitting, the camera is fitted to the box diagonal. A zero-size box
         // makes the fit fail.
         double diam = PdVector.dist( box[0], box[1]);
         // box degenerate?
         if ( diam < 1.e-10)
            return false;
         camera.fit( diam);
      }
      // update all the panels for different cameras
      camera.updatePanels( camera);
      updateCameraListener( MOUSE_PICKED);
      return true;
   }

   /**
    * Get the display's bacground color.
    * @return background Color
    * @see #m_backgroundColor
    */
   public Color getBackgroundColor() {
      return m_backgroundColor.getColor();
   }

   /**
    * Set the display's background color.
    * @param color new background Color
    * @see #m_backgroundColor
    */
   public void setBackgroundColor( Color color) {
      m_backgroundColorDefault = color;
      m_backgroundColor.setColor( color);
      // RENDER_GL draws on m_renderCanvas, so the AWT color goes there instead of to this
      // canvas. The default color is replaced in both cases.
      if ( m_renderType != RENDER_GL)
         super.setBackground( color);
      else
         m_renderCanvas.setBackground( color);
   }

   /**
    * Get the display's foreground color.
    * @return foreground Color.
    * @see #m_foregroundColor
    */
   public Color getForegroundColor() {
      return m_foregroundColor.getColor();
   }

   /**
    * Set the display's foreground color.
    * @param color new foreground Color
    * @see #m_foregroundColor
    */
   public void setForegroundColor( Color color) {
      m_foregroundColorDefault = color;
      m_foregroundColor.setColor( color);
      // As with the background: RENDER_GL sends the AWT color to m_renderCanvas.
      if ( m_renderType != RENDER_GL)
         super.setForeground( color);
      else
         m_renderCanvas.setForeground( color);
   }

   /**
    * Can interactive 3D functionality of the scene be used.
    */
   public boolean isEnabledInspection() {
      return m_bIsEnabledInspection;
   }

   /**
    * Enable/disable interactive 3D functionality of the scene.
    * @param flag if false, scene inspection is disabled
    */
   public void setEnabledInspection( boolean flag) {
      m_bIsEnabledInspection = flag;
   }

   /**
    * Is animation running in the display.
    * @return true if animation is running.
    */
   public boolean isEnabledAnimation() {
      return hasPaintTag( PAINT_ANIMATION);
   }

   /**
    * Start or stop the animation.
    * @param flag if flag is false, the animation is stopped.
    */
   public void setEnabledAnimation( boolean flag) {
      setPaintTag( PAINT_ANIMATION, flag);
      if ( flag)
         start();
      else
         stop();
   }

   /**
    * Get the dimension of the ambient space.
    * @return dimension of the ambient space.
    */
   protected int getAmbientDim() {
      return m_ambientDim;
   }

   /**
    * Get the displays ambient space mode. It is obtained from
    * the current geometry if this has a different ambient space than
    * display.
    */
   public int getAmbientSpace() {
      // ambient space of current geometry different from display ambient space?
      if ( m_currentGeom != null && m_ambientSpace != m_currentGeom.getAmbientSpace())
         setAmbientSpace( m_currentGeom.getAmbientSpace());
      // Calling this getter may change display state. If the current geometry's mode differed,
      // setAmbientSpace has already recomputed m_ambientDim.
      return m_ambientSpace;
   }

   /**
    * Set the displays ambient space mode. The mode is also set in the current
    * geometry and the registered geometry, if present.
    */
   public void setAmbientSpace( int mode) {
      // set ambient space of current geometry to mode
      if ( m_currentGeom != null && m_currentGeom.getAmbientSpace() != mode) {
         // The registered geometry is updated only when the current geometry's space actually
         // changes. If there is no current geometry, only the display's own mode and dimension
         // change.
         m_currentGeom.setAmbientSpace( mode);
         if ( m_geomIf != null)
            m_geomIf.setAmbientSpace( mode);
      }
      // now get display ambient dimension dependent on the set ambient space
      switch ( mode) {
      // Mapping from ambient space mode to m_ambientDim. Every other mode gives 3. recomputeFrame
      // and setTransformationMode size the coordinate frame from this value.
      case PgGeometryIf.AMBIENT_R1_EUCLIDEAN:
         m_ambientDim = 1;
         break;
      case PgGeometryIf.AMBIENT_R2_EUCLIDEAN:
      case PgGeometryIf.AMBIENT_S1_SPHERE:
         m_ambientDim = 2;
         break;
      case PgGeometryIf.AMBIENT_R4_EUCLIDEAN:
      case PgGeometryIf.AMBIENT_S3_SPHERE:
      case PgGeometryIf.AMBIENT_H3_HYPERBOLIC:
         m_ambientDim = 4;
         break;
      case PgGeometryIf.AMBIENT_R5_EUCLIDEAN:
      case PgGeometryIf.AMBIENT_S4_SPHERE:
      case PgGeometryIf.AMBIENT_H4_HYPERBOLIC:
         m_ambientDim = 5;
         break;
      default:
         m_ambientDim = 3;
         break;
      }
      // store ambient space of display
      m_ambientSpace = mode;
   }

   /**
    * Get the displays ambient space projection mode. It is obtained from the 
    * current geometry if this exists.
    */
   public int getAmbientProjection() {
      // The stored projection is overwritten from the current geometry whenever one exists. A
      // value set without a geometry lasts only until one is present.
      if ( m_currentGeom != null)
         m_ambientProj = m_currentGeom.getAmbientProjection();
      return m_ambientProj;
   }

   /**
    * Set the displays ambient projection mode. The mode is also set in the current
    * geometry and the registered geometry, if present.
    */
   public void setAmbientProjection( int mode) {
      // set ambient projection of current geometry to mode
      if ( m_currentGeom != null) {
         m_currentGeom.setAmbientProjection( mode);
         if ( m_geomIf != null)
            m_geomIf.setAmbientProjection( mode);
      }
      // store ambient projection of display
      m_ambientProj = mode;
   }

   /**
    * Is local transformation using frame activated.
    */
   public boolean isEnabledLocalTransform() {
      return m_bLocalTransform;
   }

   /**
    * Enables/disables local surface frame transformation.
    * @param flag if true, local surface frame transformations are enabled.
    */
   public void setEnabledLocalTransform( boolean flag) {
      m_bLocalTransform = flag;
   }

   /**
    * Get the global transformation mode.
    * @see #m_transformationMode
    */
   public int getTransformationMode() {
      return m_transformationMode;
   }

   /**
    * Set the global transformation mode. TRANSFORM_CAMERA disables model transformations,
    * any other mode uses an additional model camera which holds the model
    * matrix of the current geometry.
    * @param mode set the integer global transformation mode.
    */
   public void setTransformationMode( int mode) {
      m_transformationMode = mode;
      if ( m_transformationMode == TRANSFORM_CAMERA)
         m_modelCamera = null;
      else {
         // The model camera is created once and reused. TRANSFORM_CAMERA drops it, so later callers must
         // check m_modelCamera for null.
         if ( m_modelCamera == null)
            m_modelCamera = new PvModelCamera( this);
         // use same projection mode as normal camera
         m_modelCamera.setProjectionMode( m_currentCamera.getProjectionMode());
         // update also mode, since it can be changed in mouse listener
         m_modelCamera.setMode( m_mode);
         m_modelCamera.setTransformationMode( m_transformationMode);
         // The model camera renders in place of m_currentCamera, so it needs the same image and
         // picking sizes and the same view.
         m_modelCamera.resizeImage( m_widthOff, m_heightOff);
         m_modelCamera.resizeImagePick( m_widthPick, m_heightPick);
         // If there is no current geometry, the method returns just after this, skipping the axes,
         // box and frame refresh below.
         m_modelCamera.setCurrentView( m_currentCamera.m_view,
                                      m_currentCamera.m_viewInv);
         // no geometry present to transformation is nonsense
         if ( m_currentGeom == null)
            return;
         // if in model transformation mode, set model matrix inside camera
         if ( m_transformationMode != TRANSFORM_CAMERA)
            m_modelCamera.setModelMatrix( m_currentGeom.getModelMatrix());
         // local frame transformation?
         if (  m_transformationMode == TRANSFORM_AMBIENT) {
            // Only TRANSFORM_AMBIENT also copies the geometry's ambient matrix and its inverse into the model
            // camera.
            m_modelCamera.setAmbientMatrix( m_currentGeom.getAmbientMatrix(),
                                            m_currentGeom.getAmbientInvMatrix());
         }
      }
      // These refreshes also run when the mode is set to 0.
      if ( isShowingAxes())
         recomputeAxes();
      if ( isShowingBndBox())
         recomputeBndBox();
      // frame always has ambient dimension.
      if ( isShowingFrame()) {
         // The frame is rebuilt only if its vertex dimension differs from m_ambientDim. Either way
         // this is the last step of the method.
         if ( m_coordFrame == null || m_ambientDim == m_coordFrame.getDimOfVertices())
            return;
         recomputeFrame( m_ambientDim, m_ambientSpace, m_ambientProj);
         update( m_coordFrame);
      }
   }

   /**
    * reset transformation matrices to identity.
    */
   public void resetTransformModel() {
      // The same identity instance is passed to both the model camera and the geometry.
      PdMatrix identity = new PdMatrix( 4);
      identity.setIdentity();
      if ( m_modelCamera != null) {
         // The model camera is re-synced to the current camera's view before its matrices are
         // reset.
         m_modelCamera.setCurrentView( m_currentCamera.m_view,
                                      m_currentCamera.m_viewInv);
         m_modelCamera.setModelMatrix( identity);
         m_modelCamera.getAmbientMatrix().setIdentity();
         m_modelCamera.getAmbientInvMatrix().setIdentity();
      }
      // if we have a geometry which has a model matrix, reset it
      if ( m_currentGeom != null && m_currentGeom.hasModelMatrix()) {
         m_currentGeom.setModelMatrix( identity);
         m_currentGeom.getGeometry().update( null);
      }
      // if we have a geometry which has a local frame transformation, reset it
      if ( m_currentGeom != null && m_currentGeom.hasAmbientMatrix()) {
         m_currentGeom.getAmbientMatrix().setIdentity();
         m_currentGeom.getAmbientInvMatrix().setIdentity();
      }
      // Resetting always turns local frame transformation off, even when no geometry or model
      // camera exists.
      setEnabledLocalTransform( false);
   }

   /**
    * Get the search paths for resources.
    * @return search paths.
    */
   public String[] getSearchPaths() {
      return m_searchPath;
   }

   public void setSearchPaths( String[] searchPath) {
      m_searchPath = searchPath;
   }

   /**
    * Is the fill display mode enabled.
    */
   public boolean isEnabledFillDisplay() {
      return hasPaintTag( PAINT_FILL_DISPLAY);
   }

   /**
    * Enable/disable the fill display mode in the display and all its cameras.
    * @param flag whether fill display mode is enabled.
    */
   public void setEnabledFillDisplay( boolean flag) {
      // Cameras are touched only when the flag actually changes.
      if ( flag == isEnabledFillDisplay())
         return;
      setPaintTag( PAINT_FILL_DISPLAY, flag);
      // Every camera in m_camera follows the display's fill mode.
      Enumeration enm = m_camera.elements();
      while( enm.hasMoreElements()) {
         PvCamera camera = (PvCamera)enm.nextElement();
         camera.setEnabledFillDisplay( flag);
      }
   }

   /**
    * Same as getBackgroundImageFit.
    * @see #getBackgroundImageFit
    */
   public int getImageFitMode() {
      return getBackgroundImageFit();
   }

   /**
    * Same as setBackgroundImageFit.
    * @see #setBackgroundImageFit
    */
   public void setImageFitMode( int mode) {
      setBackgroundImageFit( mode);
   }

   /**
    * Get the fit property for the background image.
    * @return the fit property of the image.
    */
   public int getBackgroundImageFit() {
      return m_backgroundImageFit;
   }

   /**
    * Set the fit property for the background image.
    * @param mode  the fit property of the image.
    */
   public void setBackgroundImageFit( int mode) {
      m_backgroundImageFit = mode;
   }

   /**
    * Get the fit property for the foreground image.
    * @return the fit property of the image.
    */
   public int getForegroundImageFit() {
      return m_foregroundImageFit;
   }

   /**
    * Set the fit property for the foreground image.
    * @param mode  the fit property of the image.
    */
   public void setForegroundImageFit( int mode) {
      m_foregroundImageFit = mode;
   }

   /**
    * Same as isShowingBackgroundImage.
    * @see #isShowingBackgroundImage
    */
   public boolean isShowingBackImage() {
      return isShowingBackgroundImage();
   }

   /**
    * Is the background image shown.
    */
   public boolean isShowingBackgroundImage() {
      return hasPaintTag( PAINT_BACKGROUND_IMAGE);
   }

   /**
    * Same as showBackgroundImage.
    * @see #showBackgroundImage
    */
   public void showBackImage( boolean aFlag) {
      showBackgroundImage( aFlag);
   }

   /**
    * Toggle background image, so that it is visible or it is hidden.
    * If image is not yet existing, it is loaded.
    * @param aFlag flag which determines if background image should be shown.
    */
   public void showBackgroundImage( boolean aFlag) {
      if ( aFlag == isShowingBackgroundImage())
         return;
      // The paint tag is set before loading. If the file yields no image, the tag stays on with
      // nothing to draw.
      setPaintTag( PAINT_BACKGROUND_IMAGE, aFlag);
      if ( aFlag) {
         // An already loaded image is reused. Changing m_backgroundImageFile afterwards does not
         // reload it here.
         if ( m_backgroundImage != null)
            return;
         if ( m_backgroundImageFile == null)
            setBackgroundImageFile( m_defBackgroundImageFile);
         else {
            Image image = loadImage( m_renderCanvas, m_backgroundImageFile);
            if ( image == null)
               return;
            setBackgroundImage( image);
         }
      }
   }

   /**
    * Is the foreground image shown.
    */
   public boolean isShowingForegroundImage() {
      return hasPaintTag( PAINT_FOREGROUND_IMAGE);
   }

   /**
    * Toggle the foreground image, so that it is visible or it is hidden.
    * If image is not yet existing, it is loaded.
    * @param aFlag   flag which determines if foreground image should be shown.
    */
   public void showForegroundImage( boolean aFlag) {
      if ( aFlag == isShowingForegroundImage())
         return;
      // Same rules as the background image: tag first, an existing image is reused, and a failed
      // load leaves the tag set.
      setPaintTag( PAINT_FOREGROUND_IMAGE, aFlag);
      if ( aFlag) {
         if ( m_foregroundImage != null)
            return;
         if ( m_foregroundImageFile == null)
            setForegroundImageFile( m_defForegroundImageFile);
         else {
            Image image = loadImage( m_renderCanvas, m_foregroundImageFile);
            if ( image == null)
               return;
            setForegroundImage( image);
         }
      }
   }

   /**
    * Is the userdefined copyright shown.
    */
   public boolean isShowingCopyright() {
      return hasPaintTag( PAINT_COPYRIGHT);
   }

   /**
    * Toggle the userdefined copyright.
    * @param aFlag   flag which determines if copyright should be shown.
    */
   public void showCopyright( boolean aFlag) {
      setPaintTag( PAINT_COPYRIGHT, aFlag);
   }

   /**
    * Is the title shown.
    */
   public boolean isShowingTitle() {
      return hasPaintTag( PAINT_TITLE);
   }

   /**
    * Toggle the title.
    * @param aFlag   flag which determines if title should be shown.
    */
   public void showTitle( boolean aFlag) {
      setPaintTag( PAINT_TITLE, aFlag);
   }

   /**
    * Is the parallel depth cuing active.
    */
   public boolean isShowingDepthcue() {
      // Depth cueing is reported only in CAMERA_PERSPECTIVE. The paint tag itself is kept for other
      // modes.
      if ( m_currentCamera.getProjectionMode() != CAMERA_PERSPECTIVE)
         return false;
      return hasPaintTag( PAINT_DEPTHCUE);
   }

   /**
    * Toggle the depth cueing.
    * @param aFlag  depth cue:
    * false=no, true=yes
    */
   public void showDepthcue( boolean aFlag) {
      setPaintTag( PAINT_DEPTHCUE, aFlag);
   }

   /**
    * Get the lighting model.
    */
   public int getLightingModel() {
      return m_lightingModel;
   }

   /**
    * Set the lighting model. In MODEL_LIGHT the light sources are registered
    * and drawn as geometries, otherwise they are removed.
    * @param model  the lighting model.
    */
   public void setLightingModel( int model) {
      m_lightingModel = model;
      // The model is stored even when there are no lights to register or remove.
      if ( m_light == null || m_light.size() == 0)
         return;
      Enumeration enm = m_light.keys();
      while( enm.hasMoreElements()) {
         String  uuName = (String)enm.nextElement();
         PvLightIf light = (PvLightIf)m_light.get(uuName);
         // In MODEL_LIGHT each light is put into m_specialGeom and the scene. Any other model removes
         // it from both. The contains checks make repeated calls harmless.
         if ( m_lightingModel == PvLightIf.MODEL_LIGHT) {
            // make sure that PvLight is in SearchHashtable
            if ( ! m_specialGeom.containsKey( uuName))
               m_specialGeom.put( uuName, light);
            // make sure that PvLight is drawn, too
            if ( ! containsGeometry( light))
               addGeometry( light, 1, true);
         }
         else {
            // make sure that PvLight is not in SearchHashtable
            if ( m_specialGeom.containsKey( uuName))
               m_specialGeom.remove( uuName);
            // make sure that PvLight is not drawn, too
            if ( containsGeometry( light))
               removeGeometry( light);
         }
      }
   }

   /**
    * Is each edge drawn twice if it is also belonging to a polygon or is it drawn once.
    */
   public boolean isShowingEdgesOnce() {
      return hasPaintTag( PAINT_EDGES_ONCE);
   }

   /**
    * Toggle granularity of the drawing of an edge.
    * Each drawn is as often drawn as there are polygons it is belonging to or
    * if only once, not depending on the number of polygons which belong to it
    * @param aFlag  is set to false if edges of polygons should be
    * drawn multiple times.
    */
   public void showEdgesOnce( boolean aFlag) {
      setPaintTag( PAINT_EDGES_ONCE, aFlag);
   }

   /**
    * Is an aura put around each edge and vertex.
    */
   public boolean isShowingEdgeAura() {
      return hasPaintTag( PAINT_EDGE_AURA);
   }

   /**
    * Toggle aura of edges and vertices.
    * @param aFlag  whether an aura is drawn around edges and vertices.
    */
   public void showEdgeAura( boolean aFlag) {
      setPaintTag( PAINT_EDGE_AURA, aFlag);
   }

   /**
    * Set drawing order of geometry in display.
    * The lower this value is, the earlier the geometry is drawn
    * and thus the more in the background it is. The larger
    * the drawing order is, the later the geometry is drawn
    * and the more it is in the foreground.
    * @param order drawing order.
    */
   public void setDrawingOrder( int order, PgGeometryIf aGeom) {
      if ( !containsGeometry( aGeom)) {
         // A null geometry is ignored without a warning. A non-null unregistered one only produces
         // a warning.
         if ( aGeom != null)
            PsDebug.warning( "geometry="+aGeom.getName()
                              +" not registered in listener");
         return;
      }
      PvGeometry geom = m_scene.getGeometryContainer( aGeom);
      // alter the rendering order
      m_scene.removeGeometry( geom);
      geom.setDrawingOrder( order);
      m_scene.addGeometry( geom);
   }

   /**
    * Is the grid drawn.
    */
   public boolean isShowingGrid() {
      return hasPaintTag( PAINT_GRID);
   }

   /**
    * Set the grid drawn or hidden. If the grid does not exist, it is created.
    * @param flag whether grid should be shown.
    */
   public void showGrid( boolean flag) {
      if ( flag == isShowingGrid())
         return;
      // if we want to see the grid and currently no grid has been created
      // create grid and register it
      if ( flag) {
         if ( ! m_specialGeom.containsKey( GEOM_XY_GRID)) {
            PvGrid grid = new PvGrid( 3);
            // Only orientation slot 0 is filled here, and m_gridArr must already be allocated. The
            // grid is created once and kept under the key GEOM_XY_GRID.
            m_gridArr[0] = grid;
            grid.compute();
            grid.setName( PsConfig.getMessage(15021));
            m_specialGeom.put( GEOM_XY_GRID, grid);
            addGeometry( grid, 2, true);
         }
      }
      // we actually want to dispose the grid. Remove it.
      else {
         // Hiding removes the grid from the scene and from m_specialGeom, but m_gridArr[0] keeps
         // it. Increments for orientation 0 stay readable while the grid is hidden.
         if ( m_specialGeom.containsKey( GEOM_XY_GRID)) {
            removeGeometry( (PgGeometryIf)m_specialGeom.get( GEOM_XY_GRID));
            m_specialGeom.remove( GEOM_XY_GRID);
         }
      }
      // flush out attachment/detachment of grid to display scene
      setPaintTag( PAINT_GRID, flag);
      update( this);
   }

   /**
    * Get the grid increments of grid orientation.
    * @param gridOrient grid orientation 0..2
    */
   public PdVector getGridIncrements( int gridOrient) {
      // Orientations outside 0..2 give a warning and null. A missing grid gives null without a
      // warning.
      if ( gridOrient < 0 || gridOrient > 2) {
         PsDebug.warning( "grid orientation out of bounds, gridOrient = "+gridOrient);
         return null;
      }
      if ( m_gridArr != null && m_gridArr[gridOrient] != null)
         return m_gridArr[gridOrient].getGridIncrements();
      return null;
   }

   /**
    * Set the grid increments of a grid orientation.
    * @param gridOrient grid orientation 0..2
    * @param gridIncrements increments along x, y, z = u, v, w coordiante axes.
    */
   public void setGridIncrements( int gridOrient, PdVector gridIncrements) {
      if ( gridOrient < 0 || gridOrient > 2) {
         PsDebug.warning( "grid orientation out of bounds, gridOrient = "+gridOrient);
         return;
      }
      if ( m_gridArr != null && m_gridArr[gridOrient] != null) {
         m_gridArr[gridOrient].setGridIncrements( gridIncrements);
         m_gridArr[gridOrient].compute();
         m_gridArr[gridOrient].update( null);
      }
   }

   /**
    * Get the active orientation of grid.
    */
   public int getGridOrientation() {
      return m_gridOrient;
   }

   /**
    * Set the active orientation of grid.
    */
   public void setGridOrientation( int gridOrient) {
      if ( gridOrient < 0 || gridOrient > 2) {
         PsDebug.warning( "grid orientation out of bounds, gridOrient = "+gridOrient);
         return;
      }
      if ( m_gridArr != null && m_gridArr[gridOrient] != null) {
         // The orientation changes only if a grid exists for it. Otherwise the call is silently
         // ignored.
         m_gridOrient = gridOrient;
         m_gridArr[m_gridOrient].compute();
         m_gridArr[m_gridOrient].update( null);
      }
   }

   /**
    * Get coordinate frame label.
    * @param index index of frame label
    * @see #m_coordFrameLabels for possible setting of the labels
    */
   public String getFrameLabel( int index) {
      if ( index < 0 || index >= m_coordFrameLabels.length) {
         PsDebug.warning( "wrong index="+index);
         return null;
      }
      return m_coordFrameLabels[index];
   }

   /**
    * Set coordinate frame label.
    * @param index index of frame label
    * @param label label string
    * @see #m_coordFrameLabels
    */
   public void setFrameLabel( int index, String label) {
      // Valid indices are 0..6, the length of m_coordFrameLabels. A null label is rejected without
      // change.
      if ( index < 0 || index >= m_coordFrameLabels.length) {
         PsDebug.warning( "wrong index="+index);
         return;
      }
      if ( label == null) {
         PsDebug.warning( "label==null, ignoring");
         return;
      }
      m_coordFrameLabels[index] = label;
      if ( m_coordFrame != null) {
         // update frame labels
         recomputeFrame( m_ambientDim, m_ambientSpace, m_ambientProj);
         m_coordFrame.update( null);
      }
   }

   /**
    * Is the coordinate frame displayed.
    */
   public boolean isShowingFrame() {
      return hasPaintTag( PAINT_FRAME);
   }

   /**
    * If aFlag==true the coordinate frame is placed in the scene,
    * otherwise it is removed.
    * @param aFlag  whether frame should be shown.
    */
   public void showFrame( boolean aFlag) {
      // no change?
      if ( aFlag == isShowingFrame())
         return;
      // if we want to see the frames and currently no frame has been created
      // create frame and register it
      setPaintTag( PAINT_FRAME, aFlag);
      // The paint tag is set before the frame is built. The frame is created only once, under the
      // key GEOM_FRAME.
      if ( aFlag) {
         if ( ! m_specialGeom.containsKey(GEOM_FRAME)) {
            m_coordFrame = new PgJvxSrc();
            m_coordFrame.setName( PsConfig.getMessage(15022));
            m_coordFrame.setState( 151, true);
            m_coordFrame.showVertices( true);
            m_coordFrame.showPolygons( true);
            m_coordFrame.showPolygonEndArrow( true);
            // disable vertices indices
            m_coordFrame.setEnabledIndexLabels( false);
            m_coordFrame.showIndices( true);
            m_coordFrame.setGlobalPolygonSize( 1.);
            m_coordFrame.setGlobalPolygonColor( Color.black);
            // set the correct ambient space
            recomputeFrame( m_ambientDim, m_ambientSpace, m_ambientProj);
            // register in SearchHashtable
            m_specialGeom.put( GEOM_FRAME, m_coordFrame);
            // display the coordinate frame
            addGeometry( m_coordFrame, 1, true);
            // the coordinate frame is not clipped
            PvGeometry geom = m_scene.getGeometryContainer( m_coordFrame);
            // The frame is excluded from clipping.
            geom.m_bIsClippable = false;
            geom.setPosition( 100, 100);
            updateTransMatrix( true);
         }
      }
      // we actually want to dispose the frame. Remove it.
      else {
         if ( m_specialGeom.containsKey(GEOM_FRAME)) {
            removeGeometry( (PgGeometryIf)m_specialGeom.get( GEOM_FRAME));
            m_specialGeom.remove( GEOM_FRAME);
            // With m_coordFrame null, setFrameLabel and setTransformationMode skip their frame
            // recompute.
            m_coordFrame = null;
         }
      }
      update( this);
   }

   /**
    * Recompute coordinate frame.
    * @param ambientDim projective ambient dimension of frame
    * @param ambientSpace hyperbolic, projective, parameter, etc.
    * @param ambientProj ambient projection mode of frame
    */
   private void recomputeFrame( int ambientDim, int ambientSpace, int ambientProj) {
      // The frame must exist; showFrame(true) creates it. Without it, this logs a warning and
      // returns.
      if ( m_coordFrame == null) {
         PsDebug.warning( "missing coordinate frame, must call showFrame(true) before.");
         return;
      }
      // get and set the correct ambient space
      m_coordFrame.setAmbientSpace( ambientSpace);
      m_coordFrame.setAmbientProjection( ambientProj);
      // An already sized frame is left as it is. Ambient space and projection above are still
      // applied on every call.
      if ( m_coordFrame.getDimOfVertices() == ambientDim
          && m_coordFrame.getNumPolygons() == ambientDim)
         return;
      // A frame of dimension d has d+1 vertices and d two-point polygons. For d=3 that gives 4
      // vertices and 3 edges, where polygon i joins vertex 0 to vertex i+1.
      m_coordFrame.setDimOfVertices( ambientDim);
      m_coordFrame.setNumVertices( ambientDim+1);
      m_coordFrame.setDimOfPolygons( 2);
      m_coordFrame.setNumPolygons( ambientDim);
      // axes have a length of 10 % of camera size
      for ( int i = 0; i < ambientDim; i++) {
         PdVector v = m_coordFrame.getVertex( i+1);
         v.setEntry( i, PvCamera.SIZE/10.);
         // Labels come from m_coordFrameLabels, which has 7 entries. setAmbientSpace never sets
         // m_ambientDim above 5, so every axis has a label.
         v.setName( m_coordFrameLabels[i]);
         m_coordFrame.getPolygon( i).set( 0, i+1);
      }
   }


   /**
    * Check if bounding box of scene is shown or not.
    */
   public boolean isShowingBndBox() {
      return hasPaintTag( PAINT_BNDBOX);
   }

    ///////////////////////////////////////////////////////////////////////
    //   Bounding box
    ///////////////////////////////////////////////////////////////////////

    /**
     * Shows or hides the bounding box.
     * @param aFlag boolean
     */
    @Override
    public void showBndBox(boolean aFlag) {
        // An unchanged flag returns early, so geometries are never added or removed twice.
        if (aFlag == isShowingBndBox()) {
            return;
        }
        setPaintTag(PAINT_BNDBOX, aFlag);

        if (aFlag) { // switched on.
            if (!m_specialGeom.containsKey(GEOM_BNDBOX)) {
                PgJvxSrc bndbox = new PgJvxSrc();
                bndbox.setDimOfVertices(3);
                bndbox.setName(PsConfig.getMessage(15023));
                bndbox.setState(151, true);
                bndbox.showElements(false);
                bndbox.showEdges(true);
                bndbox.setGlobalEdgeSize(m_bndBoxSize);
                bndbox.setGlobalEdgeColor(m_bndBoxColor);
                bndbox.setDimOfVertices(3);
                bndbox.setNumVertices(8);
                bndbox.setDimOfElements(3);
                bndbox.setNumElements(6);
                // faces of the box.
                bndbox.getElement(0).set(0, 3, 2, 1);
                bndbox.getElement(1).set(0, 1, 5, 4);
                bndbox.getElement(2).set(1, 2, 6, 5);
                bndbox.getElement(3).set(2, 3, 7, 6);
                bndbox.getElement(4).set(3, 0, 4, 7);
                bndbox.getElement(5).set(4, 5, 6, 7);

                // The box is kept under the key GEOM_BNDBOX so that later calls reuse it. Switching
                // off removes it from both the display and the table, so the next switch-on
                // rebuilds it with the current color and size.
                m_specialGeom.put(GEOM_BNDBOX, bndbox);
                addGeometry(bndbox, 3, true);
            }

            recomputeBndBox();

            updateTransMatrix(true);

        } else if (m_specialGeom.containsKey(GEOM_BNDBOX)) {
            removeGeometry((PgGeometryIf) m_specialGeom.get(GEOM_BNDBOX));
            m_specialGeom.remove(GEOM_BNDBOX);
        }

        update(this);
    }

    /**
     * method that computes new bounding box that includes all geometries and axes.
     */
    protected void recomputeBndBox() {

        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get(GEOM_BNDBOX);
        if (bndbox == null)
            return; // no bounding box commanded

        // if there are axes with fixed bounds then the axes bounding box defines
        // the size of the shown box.

        PdVector[] box;
        // Leaving out the case where the bounding box itself is the current geometry keeps the box
        // from being sized from its own bounds.
        if (m_currentGeom == null || m_currentGeom.getGeometry() == bndbox)
            return; // no geometry to compute bounds

        if (getTransformationMode() == TRANSFORM_CAMERA) { // scene

            if (hasAxes() && !m_axes.isEnabledAutoBounds()) // show scene or bound clipped scene.
                box = m_axes.getBounds();
            else
                // show full bounds.
                box = m_scene.getBounds();

        } else {
            // local object. Show Bounds.
            box = m_currentGeom.getBounds();
        }

        if (box == null)
            return;

        int i;

        // clip to clipping bounds if enabled.
        if (isEnabledClipBounds()) {
            // The box is clipped in place against the clip bounds, so min and max are clamped per
            // axis.
            for (i = 0; i < 3; i++) {
                if (box[0].getEntry(i) < m_clipBoundMin[i].getValue())
                    box[0].setEntry(i, m_clipBoundMin[i].getValue());
                if (box[1].getEntry(i) > m_clipBoundMax[i].getValue())
                    box[1].setEntry(i, m_clipBoundMax[i].getValue());
            }
        }

        // update scene ratio.
        if (m_currentCamera.isEnabledSceneRatio()) {

            // reset scene ratio before computing the full bounds.
            m_currentCamera.setSceneRatio(1.0);
            PdVector[] boxFull = getFullBounds();
            double boxWidth, boxHeight;
            boxWidth = boxFull[1].getEntry(0) - boxFull[0].getEntry(0);
            boxHeight = boxFull[1].getEntry(1) - boxFull[0].getEntry(1);

            if (isEnabledBoxRatio()) {
                // additional box ratio.
                boxWidth *= m_boxRatio.getEntry(0);
                boxHeight *= m_boxRatio.getEntry(1);
            }
            // A box with zero height gives an infinite aspect, and zero width and height give NaN.
            // Both are passed to the camera unchanged.
            double aspect = boxWidth / boxHeight;

            m_currentCamera.setSceneRatio(aspect);
        }

        if (bndbox.isShowingBackface())
            bndbox.showBackface(false);

        // write box coords.
        bndbox.setVertex(0, box[0]);
        // Corner order is fixed: 0 is the minimum corner and 6 the maximum, 0 to 3 run around the
        // low-z face and 4 to 7 around the high-z face. The faces built in showBndBox and the
        // corners in projectBndBox assume this order.
        bndbox.getVertex(1).set(box[1].m_data[0], box[0].m_data[1], box[0].m_data[2]);
        bndbox.getVertex(2).set(box[1].m_data[0], box[1].m_data[1], box[0].m_data[2]);
        bndbox.getVertex(3).set(box[0].m_data[0], box[1].m_data[1], box[0].m_data[2]);

        bndbox.getVertex(4).set(box[0].m_data[0], box[0].m_data[1], box[1].m_data[2]);
        bndbox.getVertex(5).set(box[1].m_data[0], box[0].m_data[1], box[1].m_data[2]);
        bndbox.setVertex(6, box[1]);
        bndbox.getVertex(7).set(box[0].m_data[0], box[1].m_data[1], box[1].m_data[2]);

        bndbox.makeElementNormals();

        // update in scene as well.
        if (m_scene != null) {
            PvGeometry bnd = m_scene.getGeometryContainer(bndbox);
            if (bnd != null)
                bnd.update(bndbox);
        }

    }


    /** Method projecting a box and returning the bounds of the projected box.
     */
    private PiVector[] projectBndBox(PiVector[] boxTrans, PdVector[] box) {

        // The three buffers are allocated together on the first call and reused afterwards, so
        // this method is not reentrant.
        if (m_fullBox == null) {
            m_fullBox = PdVector.realloc(null, 8, 3);
            m_fullBoxTrans = PiVector.realloc(null, 8, 3);
            m_boxTrans = PiVector.realloc(null, 2, 3);
        }

        // write box coords.
        m_fullBox[0].copy(box[0]);
        m_fullBox[1].set(box[1].m_data[0], box[0].m_data[1], box[0].m_data[2]);
        m_fullBox[2].set(box[1].m_data[0], box[1].m_data[1], box[0].m_data[2]);
        m_fullBox[3].set(box[0].m_data[0], box[1].m_data[1], box[0].m_data[2]);

        m_fullBox[4].set(box[0].m_data[0], box[0].m_data[1], box[1].m_data[2]);
        m_fullBox[5].set(box[1].m_data[0], box[0].m_data[1], box[1].m_data[2]);
        m_fullBox[6].copy(box[1]);
        m_fullBox[7].set(box[0].m_data[0], box[1].m_data[1], box[1].m_data[2]);

        PdMatrix projviewMat = getTransMatrix(MATRIX_PROJVIEW);

        // transform coordinates with full view and projection matrix
        // perspectivity is respected.
        for (int i = 0; i < 8; i++) {
            // Every corner is projected, not just the two extremes, because under rotation or
            // perspective the screen-space extremes can come from any of the eight corners.
            projectBndBox(m_fullBoxTrans[i], m_fullBox[i], projviewMat);
        }

        // compute min and max as bounding box information
        PiVector.min(m_boxTrans[0], m_fullBoxTrans, 8);
        PiVector.max(m_boxTrans[1], m_fullBoxTrans, 8);

        // The returned array is the shared buffer m_boxTrans and is overwritten by the next call,
        // so callers must copy it if they keep it.
        return m_boxTrans;
    }


    // method used to transform vertices with the full projection and view matrix
    // and to round the result to integer coordinates.
    private static void projectBndBox(PiVector dest, PdVector src, PdMatrix projviewMat) {

        // Perspective is detected from the bottom row of the matrix: a nonzero entry in column 2
        // means the depth contributes to the homogeneous coordinate, so x and y must be divided by
        // it.
        boolean bPerspectivity = (projviewMat.m_data[3][2] != 0.);

        int i, j;
        if (bPerspectivity) {
            // Vector needs to be homogenized to ensure perspectivity.
            // Homogenize only if necessary.
            double projScale = projviewMat.m_data[3][3];
            for (j = 0; j < 3; j++)
                projScale += projviewMat.m_data[3][j] * src.m_data[j];
            // The divisor is used only when its magnitude exceeds 1e-8; a point at or near the eye
            // plane keeps its undivided coordinates instead of producing huge or infinite values.
            boolean bScale = (Math.abs(projScale) > 1.e-8);

            double tmp;
            for (i = 0; i < 3; i++) {
                tmp = projviewMat.m_data[i][3];
                for (j = 0; j < 3; j++)
                    tmp += projviewMat.m_data[i][j] * src.m_data[j];

                // Only x and y are homogenized; the depth in index 2 stays undivided. The int cast
                // truncates toward zero, so for example tmp 10 with projScale 4 gives 2.5 + 0.3 =
                // 2.8, which becomes 2.
                if (i < 2 && bScale) {
                    dest.m_data[i] = (int) (tmp / projScale + 0.3);
                } else
                    dest.m_data[i] = (int) (tmp + 0.3);
            }
        } else {
            // no perspectivity, no homogenization needed.
            double tmp;
            for (i = 0; i < 3; i++) {
                tmp = projviewMat.m_data[i][3];
                for (j = 0; j < 3; j++)
                    tmp += projviewMat.m_data[i][j] * src.m_data[j];

                // The cast truncates toward zero, so adding 0.5 rounds only non-negative values to
                // nearest: 3.6 gives 4, but -1.2 gives -0.7, which becomes 0.
                dest.m_data[i] = (int) (tmp + 0.5);
            }
        }
    }

    /**
     * Returns the color of the bounding box.
     *
     * @return Color   bounding box color.
     */
    @Override
    public Color getBndBoxColor() {
        return m_bndBoxColor;
    }

    /**
     * Sets the color of the bounding box.
     *
     * @param  aColor color of the bounding box.
     */
    @Override
    public void setBndBoxColor(Color aColor) {
        if (aColor == null) {
            PsDebug.warning("missing bounding box color");
            return;
        }
        m_bndBoxColor = aColor;
        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get(GEOM_BNDBOX);

        if (bndbox != null) {
            bndbox.setGlobalEdgeColor(aColor);
        }

        // update also in geometry container.
        if (bndbox != null && m_scene != null) {
            // The scene keeps its own container for the box, so the color is set there as well as
            // on the source geometry.
            PvGeometry bnd = m_scene.getGeometryContainer(bndbox);
            bnd.setGlobalEdgeColor(aColor);
        }

    }

    /**
     * Returns the edge size of the bounding box.
     * @return  double  edge size of the bounding box
     */
    @Override
    public double getBndBoxSize() {
        return m_bndBoxSize;
    }

    /**
     * Sets the edge size of the bounding box.
     * @param  size     edge size of the bounding box.
     */
    @Override
    public void setBndBoxSize(double size) {
        m_bndBoxSize = size;

        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get(GEOM_BNDBOX);
        if (bndbox != null)
            bndbox.setGlobalEdgeSize(size);
    }

    /**
     * Returns true if interest should be shown.
     * @return  boolean  show interest flag.
     */
    public boolean isShowingInterest() {
        return hasPaintTag(PAINT_INTEREST);
    }

    /**
     * Shows or hides the interest point of the current camera.
     * @param aFlag boolean
     */
    public void showInterest(boolean aFlag) {
        if (aFlag == isShowingInterest()) {
            return;
        }
        setPaintTag(PAINT_INTEREST, aFlag);

        if (aFlag) { // switched on.

            if (!m_specialGeom.containsKey(GEOM_INTEREST)) {
                PgJvxSrc interest = new PgJvxSrc();
                interest.setDimOfVertices(3);
                interest.setName(PsConfig.getMessage(15026));
                interest.showPolygons(true);
                interest.setGlobalPolygonSize(m_bndBoxSize);
                interest.setGlobalPolygonColor(Color.red.darker());
                interest.setDimOfVertices(3);
                interest.setNumVertices(7);
                interest.setDimOfPolygons(3);
                interest.setNumPolygons(3);
                // These are three segments through vertex 0, along x, y and z, matching the vertex
                // layout written by recomputeInterest.
                interest.getPolygon(0).set(1, 0, 2);
                interest.getPolygon(1).set(3, 0, 4);
                interest.getPolygon(2).set(5, 0, 6);

                m_int = interest; // reference used for adding interest.
                addGeometry(interest, 0, true);

                // mark geometry as non clippable.
                PvGeometry geom = m_scene.getGeometryContainer(interest);
                // The marker is excluded from clipping so it stays visible even outside the clip
                // box.
                geom.m_bIsClippable = false;


            }

            recomputeInterest();

            updateTransMatrix(true);

        } else {
            if (m_specialGeom.containsKey(GEOM_INTEREST)) {
                removeGeometry((PgGeometryIf) m_specialGeom.get(GEOM_INTEREST));
                m_specialGeom.remove(GEOM_INTEREST);
            }
            // The field reference is cleared so that the next switch-on creates a new marker and
            // recomputeInterest skips work while it is off.
            if (m_int != null) { // interest reference stored in field
                removeGeometry(m_int);
                m_int = null;
            }
        }

        update(this);
    }

    /** Method to recompute interest. */
    protected void recomputeInterest() {

        if (m_currentCamera == null)
            return;

        // Compute long cross

        PgJvxSrc interest;
        interest = m_int;
        if (interest == null)
            return;

        // Each arm of the cross extends di = SIZE/20 on both sides of the interest point along one
        // axis. Its vertex indices match the polygons set in showInterest.
        double di = PvCamera.SIZE * 0.5 / 10;

        PdVector pos = m_currentCamera.getInterest();

        interest.setVertex(0, pos);
        interest.getVertex(1).add(pos, new PdVector(-di, 0., 0.));
        interest.getVertex(2).add(pos, new PdVector(di, 0., 0.));
        interest.getVertex(3).add(pos, new PdVector(0., -di, 0.));
        interest.getVertex(4).add(pos, new PdVector(0., di, 0.));
        interest.getVertex(5).add(pos, new PdVector(0., 0., -di));
        interest.getVertex(6).add(pos, new PdVector(0., 0., di)); // dim of vertices has to be 3!

        if (m_scene != null) {
            PvGeometry it = m_scene.getGeometryContainer(interest);
            if (it != null) {
                // When all views are shown, the source geometry itself is updated instead of only
                // this scene's container.
                if (!isShowingAllViews())
                    it.update(interest);
                else
                    interest.update(interest);
            }
        }
    }

    /**
     * Returns true if camera should be shown.
     * @return  boolean  show camera flag.
     */
    public boolean isShowingCamera() {
        return hasPaintTag(PAINT_CAMERA);
    }

    /**
     * Shows or hides a geometry depicting the current camera.
     * @param aFlag boolean
     */
    public void showCamera(boolean aFlag) {
        if (aFlag == isShowingCamera()) {
            return;
        }
        setPaintTag(PAINT_CAMERA, aFlag);

        if (aFlag) { // switched on.

            if (!m_specialGeom.containsKey(GEOM_CAMERA)) {
                PgJvxSrc camera = new PgJvxSrc();

                camera.setType(32);
                camera.setDimOfVertices(3);
                camera.setName(PsConfig.getMessage(15027));
                camera.showPolygons(true);
                camera.setGlobalPolygonSize(m_bndBoxSize);
                camera.setGlobalPolygonColor(Color.green.darker());
                camera.showElements(false);
                camera.showEdges(true);
                camera.setGlobalEdgeSize(m_bndBoxSize);
                camera.setGlobalEdgeColor(m_bndBoxColor);
                camera.setDimOfVertices(3);
                camera.setNumVertices(11);
                camera.setDimOfPolygons(2);
                camera.setNumPolygons(2);
                // The two polygons are line segments from center vertex 8 to the up marker 9 and
                // to the tip 10.
                camera.getPolygon(0).set(8, 9);
                camera.getPolygon(1).set(8, 10);
                camera.setDimOfElements(4);
                camera.setNumElements(5);
                // Element 0 caps the back square and elements 1 to 4 are the side faces. The front
                // square 4 to 7 has no element, so the frustum stays open there.
                camera.getElement(0).set(0, 1, 2, 3);
                camera.getElement(1).set(1, 0, 4, 5);
                camera.getElement(2).set(2, 1, 5, 6);
                camera.getElement(3).set(3, 2, 6, 7);
                camera.getElement(4).set(0, 3, 7, 4);

                m_cam = camera; // reference used for adding camera.

                addGeometry(camera, 1, true);

                // mark geometry as non clippable.
                PvGeometry geom = m_scene.getGeometryContainer(camera);
                geom.m_bIsClippable = false;

            }

            recomputeCamera();

            updateTransMatrix(true);

        } else {
            if (m_specialGeom.containsKey(GEOM_CAMERA)) {
                removeGeometry((PgGeometryIf) m_specialGeom.get(GEOM_CAMERA));
                m_specialGeom.remove(GEOM_CAMERA);
            }
            // The field reference is cleared so that recomputeCamera returns early while the
            // camera geometry is hidden.
            if (m_cam != null) { // camera reference stored in field
                removeGeometry(m_cam);
                m_cam = null;
            }
        }

        update(this);
    }


    /** Temporary vector used in computing camera points. */
    PdVector vTmp = new PdVector(3);


    /** Method to recompute Camera. */
    protected void recomputeCamera() {

        if (m_currentCamera == null) {
            return;
        }

        // compute camera geometry

        PgJvxSrc camera = m_cam;
        if (camera == null)
            return;


        // size of the camera geometry is determined from the scaling factor.
        double scale = m_currentCamera.getScale();
        double fac = scale;

        double sc = fac * 0.5 * PvCamera.SIZE / 10;
        double hc = fac * 2. * PvCamera.SIZE / 10;
        double zOff = PvCamera.SIZE;

        // These vertices are in camera coordinates. 0 to 3 form the back square at zOff + hc and 4
        // to 7 the front square at zOff. 8 is the center, 9 an up marker at 2*sc, and 10 a tip at
        // zOff - hc. With scale 1, sc is SIZE/20 and hc is SIZE/5.
        camera.getVertex(0).set(-sc, -sc, zOff + hc);
        camera.getVertex(1).set(sc, -sc, zOff + hc);
        camera.getVertex(2).set(sc, sc, zOff + hc);
        camera.getVertex(3).set(-sc, sc, zOff + hc);
        camera.getVertex(4).set(-sc, -sc, zOff + 0.);
        camera.getVertex(5).set(sc, -sc, zOff + 0.);
        camera.getVertex(6).set(sc, sc, zOff + 0.);
        camera.getVertex(7).set(-sc, sc, zOff + 0.);
        camera.getVertex(8).set(0., 0., zOff + 0.);
        camera.getVertex(9).set(0., 2. * sc, zOff + 0.);
        camera.getVertex(10).set(0., 0., zOff - hc);


        // change from camera to worlds coordinates for camera positioning.
        PdMatrix viewInv = m_currentCamera.m_viewInv;

        for (int i = 0; i < 11; i++) {
            PdVector v = camera.getVertex(i);
            // The vertex is copied first because it is both the source and the destination of the
            // transform.
            vTmp.copyArray(v);
            v.leftMultAffin(viewInv, vTmp, true);
        }

        if (m_scene != null) {
            PvGeometry cam = m_scene.getGeometryContainer(camera);
            if (cam != null) {
                if (!isShowingAllViews())
                    cam.update(camera);
                else
                    camera.update(camera);
            }
        }
    }

    /**
     * Returns true if display should be cleared before paint.
     * @return  boolean  clear display flag.
     */
    public boolean isEnabledClearScreen() {
        return hasPaintTag(PAINT_CLEAR_SCREEN);
    }

    /**
     * Determines clear display flag.
     * @param aFlag boolean
     */
    public void setEnabledClearScreen(boolean aFlag) {
        setPaintTag(PAINT_CLEAR_SCREEN, aFlag);
    }

    /**
     * Add specified light to scene.
     */
    @Override
    public boolean addLight(PvLightIf light) {

        if (light == null) {
            PsDebug.warning("missing argument");
            return false;
        }
        if (hasLight(light) || (m_light != null && m_light.get(light.getName()) != null)) {
            PsDebug.warning("light already registered in scene");
            return false;
        }

        // initalize light hashtable.
        if (m_light == null)
            m_light = new Hashtable(2);

        Random rnd = new Random();
        // The low 16 bits of the time are cleared, so 0x12345 ms becomes 0x10000 (65536). The
        // random int appended makes keys created in the same interval differ. A key equal to an
        // existing one would overwrite that table entry.
        long uniqueId = (System.currentTimeMillis() >>> 16) << 16;
        String uuName = "light" + String.valueOf(uniqueId) + String.valueOf(rnd.nextInt());
        m_light.put(uuName, light);
        // select it if no light is selected yet.
        if (m_currentLight == null)
            selectLight(light);

        // make light specific geometry

        m_specialGeom.put(uuName, light);
        addGeometry(light, 1, true);

        // mark geometry as non clippable.
        PvGeometry geom = m_scene.getGeometryContainer(light);
        // Light geometries are flagged as special and are never clipped or depth-cued, so they
        // stay visible regardless of the clip box.
        geom.setSpecial(true);
        geom.m_bIsClippable = false;
        geom.m_bShowDepthcue = false;
        return true;
    }

    /**
     * Gets number of lights.
     */
    @Override
    public int getNumLights() {
        if (m_light == null)
            return 0;
        return m_light.size();
    }

    /**
     * Gets current active light.
     */
    @Override
    public PvLightIf getLight() {
        return m_currentLight;
    }

    /**
     * Gets all lights.
     */
    @Override
    public PvLightIf[] getLights() {
        // This returns null rather than an empty array when no light was ever added. The order
        // follows Hashtable enumeration and is unspecified.
        if (m_light == null) return null;

        PvLightIf[] light = new PvLightIf[m_light.size()];
        int ind = 0;
        for (Enumeration enm = m_light.elements(); enm.hasMoreElements(); ind++) {
            light[ind] = (PvLightIf) enm.nextElement();
            // project all lights to verify projection.
            ((PvLight) light[ind]).project();
        }
        return light;
    }

    /**
     * This method returns name of light.
     */
    private String getRegisteredNameOfLight(PvLightIf light) {
        // get light name from scene.
        if (m_light == null) return null;

        for (Enumeration keys = m_light.keys(); keys.hasMoreElements(); ) {
            String name = (String) keys.nextElement();
            if (light == m_light.get(name))
                return name;
        }
        return null;
    }

    /**
     * Tells whether scene contains this light.
     */
    @Override
    public boolean hasLight(PvLightIf light) {
        if (m_light == null || light == null) return false;
        // Hashtable.contains searches values, not keys, so this finds the light object whatever
        // key it was stored under.
        return m_light.contains(light);
    }

    /**
     * Removes all lights.
     */
    @Override
    public void removeLights() {
        if (m_light == null || m_light.size() == 0) return;
        for (Enumeration enm = m_light.elements(); enm.hasMoreElements(); ) {
            PvLightIf light = (PvLightIf) enm.nextElement();
            removeLight(light);
        }
    }

    /**
     * Remove specified light.
     */
    @Override
    public boolean removeLight(PvLightIf light) {
        if (m_light == null || !hasLight(light))
            return false;

        String name;
        name = getRegisteredNameOfLight(light); // find name.
        if (name != null) {
            m_light.remove(name);
            if (containsGeometry(light))
                removeGeometry(light);
            if (m_specialGeom.containsKey(name))
                m_specialGeom.remove(name);
        }

        if (m_currentLight == light) {
            PvLightIf newCurrLight = null;
            // When the removed light was the current one, an arbitrary remaining light (the first
            // in enumeration order) becomes current, or null when none is left.
            if (m_light.size() > 0) {
                // assign first light of hashtable to current light
                for (Enumeration enm = m_light.elements(); enm.hasMoreElements(); ) {
                    newCurrLight = (PvLight) enm.nextElement();
                    break;
                }
            }
            selectLight(newCurrLight);
        }

        return true;
    }

    /**
     * Gets current selected light.
     */
    @Override
    public PvLightIf getSelectedLight() {
        return m_currentLight;
    }

    /** Parent display of all views. */
    protected transient PvDisplay m_allParentDisp;

    /** Original bounds of the display. */
    protected transient Rectangle m_origBnd;

    /**
     * Returns true if axes have been created.
     * @return boolean
     */
    public boolean hasAxes() {
        if (m_axes != null)
            return true;
        else
            return false;
    }

    /**
     * Updates the position of the axes depending on the displayed geometry.
     */
    public void recomputeAxes() {
        if (m_axes == null)
            return;
        if (m_currentGeom == null)
            return;
        int cs = m_axes.getCoordSystem();

        // for scene mode with coordinate system COORD_ADJUST or COORD_SCENE we want to show full
        // scene bounds.
        PdVector[] box;
        // For coordinate systems COORD_ADJUST and COORD_SCENE in scene mode the axes span the whole
        // scene. Otherwise they span only the current geometry.
        if ((cs == PgAxes.COORD_ADJUST ||
                cs == PgAxes.COORD_SCENE) &&
                getTransformationMode() == TRANSFORM_CAMERA)
            box = m_scene.getBounds();
        else
            box = m_currentGeom.getBounds();

        if (box == null)
            return;

        // clip to clipping bounds if enabled.
        if (isEnabledClipBounds()) {
            for (int i = 0; i < 3; i++) {
                if (box[0].getEntry(i) < m_clipBoundMin[i].getValue())
                    box[0].setEntry(i, m_clipBoundMin[i].getValue());
                if (box[1].getEntry(i) > m_clipBoundMax[i].getValue())
                    box[1].setEntry(i, m_clipBoundMax[i].getValue());
            }
        }

        // just take camera view direction
        PdVector viewDir = null;
        // Without a current camera the axes are configured with a null view direction.
        if (m_currentCamera != null)
            viewDir = m_currentCamera.getViewDir();
        m_axes.configure(box, viewDir);

        m_axes.update(m_axes);
    }

    /** Create a new PgAxes. */
    private void createAxes() {
        // Axes are created at most once, and later calls leave the existing axes untouched.
        if (m_axes != null)
            return;
        m_axes = new PgAxes(3);
        m_axes.showNames(true);
        m_axes.setName(PsConfig.getMessage(15019));
        m_axes.setDisplay(this);
        // add axes panel if available
        if (m_axesPanel != null)
            m_axes.addInspector("Config", m_axesPanel);
        recomputeAxes();
    }
  
  /** Sets an axes geometry for the display defined by actual camera and offset.
  */
  private void	registerAxes() {
    // The projection mode is passed to the axes before getAxes is read, so the returned axes match
    // the current camera.
    if (m_currentCamera != null) {
      m_axes.setCameraType(m_currentCamera.getProjectionMode());
	  }
    PgGeometryIf axis[]= m_axes.getAxes();
		int mode= m_axes.getMode();
    for (int i=0; i<axis.length; i++) {
      // Sub-axes are keyed "axes frame_0", "axes frame_1" and so on. unregisterAxes removes them
      // by the same names, and updateTransMatrix looks up exactly indices 0 to 2.
      m_specialGeom.put("axes frame_"+String.valueOf(i), axis[i]);
			if (mode == PgAxes.AXES_3DCORNER)
				addGeometry(axis[i], 2, true);
			else
				addGeometry(axis[i], 1, true);
      // The container exists only after addGeometry, so this lookup must follow it. Clipping is
      // turned off so the axes stay whole.
      PvGeometry geom= m_scene.getGeometryContainer(axis[i]);
      geom.m_bIsClippable= false;
    }
    m_specialGeom.put(GEOM_AXES, m_axes);
		addGeometry(m_axes, 1, true);

    PvGeometry geom= m_scene.getGeometryContainer(m_axes);
    geom.m_bIsClippable= false;

		// Camera is listener to adjust the view of the axes.
		if (!hasCameraListener(m_axes))
			addCameraListener(m_axes);
		updateCameraListener(MOUSE_DRAGGED);
  }
	
	/** Remove the axes from the display.
	 */
	private void	unregisterAxes() {
		// The GEOM_AXES key marks registered axes, so calling this when nothing is registered
		// does nothing.
		if (!m_specialGeom.containsKey(GEOM_AXES))
			return;
    PgGeometryIf axis[]= m_axes.getAxes();
		if (axis != null) {
			for (int i=0; i<axis.length; i++) {
				String specialName= "axes frame_"+String.valueOf(i);
				removeGeometry(axis[i]);
				m_specialGeom.remove(specialName);
			}
		}
		removeCameraListener(m_axes);
		removeGeometry(m_axes);
		m_specialGeom.remove(GEOM_AXES);
		m_axes.updatePanels(m_axes);
  }
	/** Return the axes geometry that appears inside the view window.
	* Can be used to adjust the frame parameters.
  */
  public PgAxes	getAxes(){
    return m_axes;
  }
  /** Sets an axes geometry for the display defined by actual camera and offset.
   */
  public void	setAxes(PgAxes axes) {
		if (m_axes == axes)
		  return;
		// Old axes are taken out of the scene and tables before the reference is replaced;
		// otherwise their entries would stay behind.
		if (m_axes != null) {
			// First remove old axes from the display.
			unregisterAxes();
			// Then exchange the axes.
			m_axes= null;
		}
		if (axes == null) {
    	showAxes(false);
    	if (m_axes != null) {
      	m_axes.setDisplay(null);
				m_axes= null;
			}
		} else {
			// Exchange axes.
			m_axes= axes;
			// The display is attached before registration so the axes are linked to this display
			// while they are added.
			m_axes.setDisplay(this);
	    registerAxes();
			recomputeAxes();
		}
  }
  /** Returns whether axes are shown in the display.
   */
  public boolean isShowingAxes() {
  	return hasPaintTag(PAINT_AXES);
  }
  /** Shows or hides axes in the display.
   */
  public void showAxes(boolean aFlag) {
  	// Check if this is a relevant change.
  	if(aFlag == isShowingAxes())
  		return;
  	// The tag is set before registering, so isShowingAxes already reports true while registerAxes
  	// and updateTransMatrix run.
  	setPaintTag(PAINT_AXES, aFlag);
		if(aFlag) {
			// Axes are created lazily the first time they are shown.
			if(!hasAxes())
				createAxes();
      registerAxes();
		} else {
			unregisterAxes();
		}
		update(this);
	}

  /**
   * Returns the picking type used for direct object selection.
   */
  public int getPickType() {
  	return m_pickType;    
  }
  
  /**
   * Sets the picking type used for direct object selection.  
   */
  public void setPickType(int aType) {
 		m_pickType= aType;
  }

  /**
   * Return whether ints are used to pick objects.
   */
  public boolean isEnabledIntegerPick() {
   	return hasPaintTag(PAINT_INTEGER_PICK);
  }

  /**
   * Enable use of ints to pick objects.
   */
  public void setEnabledIntegerPick(boolean aFlag) {
  	setPaintTag(PAINT_INTEGER_PICK, aFlag);
	}
//-----------------------------------------------------------------------------
// Handling of vertex magnet
//-----------------------------------------------------------------------------
  /**
   * Display magnet for geometry.
   */
  public boolean isShowingMagnet() {
  	return hasPaintTag(PAINT_MAGNET);
  }

  /**
   * Show magnet for geometry. The function does not handle visibility
   * status of geometries, but only the status.
   */
  public void showMagnet(boolean aFlag) {
  	if (aFlag == isShowingMagnet())
  		return;
    // A held vertex is released only when the magnet is turned off; -1 marks that no vertex is
    // picked.
    if ((!aFlag) && (m_pickedVertex != -1) && (m_currentGeom != null)) {
      // Release the picked vertex.
      m_currentGeom.releaseVertex(m_pickedVertex, 12);
      m_currentGeom.releaseVertex(m_pickedVertex, 11);
      m_pickedVertex= -1;
    }
  	setPaintTag(PAINT_MAGNET, aFlag);
  }

	/**
	 * Return whether display is in object/point selection mode.
	 */
	public boolean isEnabledDirectSelect() {
		return m_bDirectSelect;
	}
  
	/**
	 * Enables or disables the picking. In case of direct object/point pick mode
	 * transformation mode is set to geometry, otherwise to camera.
	 */
	public void setEnabledDirectSelect(boolean aFlag) {
		// Direct selection switches to TRANSFORM_MODEL, and disabling it switches back to
		// TRANSFORM_CAMERA.
		m_bDirectSelect= aFlag;
    if (m_bDirectSelect) {
      setTransformationMode(TRANSFORM_MODEL);
    } else {
      setTransformationMode(TRANSFORM_CAMERA);
    }
		if (m_currentCamera != null) {
      m_currentCamera.update(m_currentCamera);
		}
	}
	
	/**
	 * The current z-buffer.
	 */
	protected int[][]	getZBuffer() {
		return m_zBuffer;
	}
	/**
	 * Returns whether fast clipping is enabled. This is the default.
	 */
	static public boolean	isEnabledFastClipping() {
		return m_bEnableFastClipping;
	}
	/**
	 * Set whether fast clipping should be enabled. This is the default.
	 */
	static public void	setEnabledFastClipping(boolean aFlag) {
		m_bEnableFastClipping= aFlag;
	}
	/**
	 * Returns whether fast z-buffer is enabled. This is not the default.
	 */
	static public boolean	isEnabledFastZBuffer() {
		return m_bEnableFastZBuffer;
	}
	/**
	 * Set whether fast z-buffer is enabled. This is not the default.
	 */
	static public void	setEnabledFastZBuffer(boolean aFlag) {
		m_bEnableFastZBuffer= aFlag;
	}

    
//-----------------------------------------------------------------------------
// Paint parameters
//-----------------------------------------------------------------------------

  /**
   * @return True if z-buffer is turned on.
   */
  public boolean	isEnabledZBuffer() {
  	return hasPaintTag(PAINT_ZBUFFER);
  }
  
  /**
   * Sets z-buffer flag to aFlag.
   */
  public void	setEnabledZBuffer(boolean aFlag) {
  	// Check if this is a relevant change.
  	if(isEnabledZBuffer() == aFlag)
  		return;
		setPaintTag(PAINT_ZBUFFER, aFlag);
		// The requested state is saved separately from the paint tag.
		m_bSaveEnableZBuffer= aFlag;
		if (aFlag) {
			assureZBuffer(m_widthOff, m_heightOff);
		} else {
			// Dropping the buffer frees it; the scene's material id buffer is reset too.
			m_zBuffer= null;
 			// Invalidate material id buffer.
			if (m_scene != null)
				m_scene.resetMIS();
		}
  }

  /**
   * Reset the z-buffer to minimal values (max depth).
   */
	protected void	resetZBuffer() {
		assureZBuffer(m_widthOff, m_heightOff);
		// Reset z-buffer.
		for (int i=0; i<m_heightOff; i++) {
			// Each visible row is overwritten from the template row m_heightOff, so every pixel
			// starts at maximum depth. With m_heightOff of 0 or less the loop does nothing.
			System.arraycopy(m_zBuffer[m_heightOff], 0, m_zBuffer[i], 0, m_widthOff);
		}
	}
  
  /**
   * Allocates height+1 rows of width ints; the extra last row holds the reset template of
   * Integer.MIN_VALUE. For width 4 and height 3 this gives 4 rows of 4 ints, with row 3 as the
   * template. Nothing is allocated while width or height is not positive, which includes the
   * initial -1 values.
   */
  private void	assureZBuffer(int width, int height) {
		// Since the view may be changed between two paint() calls the zbuffer
		// is not only checked, but also created if necessary.
		if (width > 0 && height > 0) {
			// The buffer is rebuilt only when the row count is not height+1 or the row length
			// differs, so an unchanged size keeps the existing array.
			if (m_zBuffer == null || m_zBuffer.length != height+1 ||
					m_zBuffer[0].length != width) {
				m_zBuffer= new int[height+1][width];
				// Set default values at last line of z-buffer.
				for (int i=0; i<width; i++)
					m_zBuffer[height][i]= Integer.MIN_VALUE;
			}
		}
  }

	/**
	 * Returns flag to control miscellaneous methods.
	 */
	public boolean isEnabledTags() {
		return m_bEnableTag;
	}
	/**
	 * Set flag to control miscellaneous methods.
	 */
	public void setEnabledTags(boolean aFlag) {
		m_bEnableTag= aFlag;
	}
  
  /**
	 * Returns if painters algorithm is turned on.
	 */
	public boolean	isEnabledPainters(){
		return hasPaintTag(PAINT_PAINTERS);
	}
	/**
	 * Sets painter algorithm to aFlag.
	 */
	public void	setEnabledPainters(boolean aFlag){
		setPaintTag(PAINT_PAINTERS, aFlag);
	}

  /**
	 * Returns if clipping is turned on.
	 */
	public boolean isEnabledClip() {
		// Requires a current camera; the flag lives in the camera, not in the paint tags.
		return m_currentCamera.m_bEnableClip;
	}
	/**
	 * Sets clipping flag to aFlag.
	 */
	public void	setEnabledClip(boolean aFlag){
		// The flag is kept both as a paint tag and in the camera, so both must be set together.
		setPaintTag(PAINT_CLIP, aFlag);
    m_currentCamera.m_bEnableClip= aFlag;
  }

  /**
	 * Returns if clipping bounds are automatically detected to enclose
	 * the scene.
	 */
	public boolean	isEnabledClipAutoBounds() {
		// Flags at or above 2^31, such as this one, need long literals to fit in the paint tag
		// mask.
		return hasPaintTag(PAINT_CLIP_AUTO_BOUNDS);
	}
	
	/**
	 * Sets clipping bounds to be detected automatically.
	 */
	public void	setEnabledClipAutoBounds(boolean aFlag) {
		setPaintTag(PAINT_CLIP_AUTO_BOUNDS, aFlag);
	}

  /**
	 * Returns if geometry is clipped in 3D at the clip bounds
	 */
	public boolean isEnabledClipBounds() {
		return hasPaintTag(PAINT_CLIP_BOUNDS);
	}
	
	/**
	 * Sets whether geometry is clipped in 3D at the clip bounds.
	 */
	public void	setEnabledClipBounds(boolean aFlag) {
		setPaintTag(PAINT_CLIP_BOUNDS, aFlag);
		if (!aFlag)
			return;
		// Turning bounds on guarantees the bound objects exist; turning them off leaves them
		// untouched.
		assureClipBounds();
	}

  /**
	 * Returns if box ratio deformation is enabled.
	 */
	public boolean	isEnabledBoxRatio(){
		return hasPaintTag(PAINT_BOX_RATIO);
	}
	/**
	 * Sets box ratio deformation flag to aFlag.
	 */
	public void	setEnabledBoxRatio(boolean aFlag) {
		setPaintTag(PAINT_BOX_RATIO, aFlag);
		// The first enable clones the default, so later edits to m_boxRatio leave m_defBoxRatio
		// unchanged.
		if (aFlag && m_boxRatio == null)
			m_boxRatio= (PdVector)m_defBoxRatio.clone();
      // These updates run whether aFlag is true or false; the camera receives the ratio before its
      // enable flag.
      if (m_currentCamera != null) {
        m_currentCamera.setBoxRatio(m_boxRatio);
				m_currentCamera.setEnabledBoxRatio(aFlag);
      }
			if (m_axes!=null) {
				m_axes.setEnabledBoxRatio(aFlag);
        m_axes.setBoxRatio(m_boxRatio);				
			}
  }
  public PdVector	getBoxRatio(){
    return m_boxRatio;
  }
  public void setBoxRatio(PdVector aBox) {
    // The new ratio also becomes the default. A null ratio resets the default to the constant 1,
    // i.e. (1,1,1).
    setBoxRatioFromPanel(aBox);
    // Keep the new box ratio also as default box ratio.
		if (m_boxRatio != null)
			m_defBoxRatio.copyArray(m_boxRatio);
		else
			m_defBoxRatio.setConstant(1);
  }
  protected void setBoxRatioFromPanel(PdVector aBox) {
 		// A null argument clears the ratio. The first non-null one is cloned, and later ones are
 		// copied into the existing vector, which keeps the same instance.
 		if (aBox == null)
 			m_boxRatio= null;
 		else if (m_boxRatio == null)
 			m_boxRatio= (PdVector)aBox.clone();
 		else
  		m_boxRatio.copyArray(aBox);
    if (m_currentCamera != null) {
      m_currentCamera.setBoxRatio(m_boxRatio);
    }
		if (m_axes!=null) {
      m_axes.setBoxRatio(m_boxRatio);				
		}
  }
  /**
	 * Return clipping flag.
	 */
	public boolean isClip() {
		return isEnabledClip();
	}
	/**
	 * Sets clipping flag to aFlag.
	 */
	public void enableClip(boolean aFlag){
		setEnabledClip(aFlag);
	}
	/**
	 * Return depth of near clipping plane in distance to eye.
	 */
	public double	getNearClip() {
		return m_currentCamera.m_nearClip.getValue();
  }
	/**
	 * Set depth of near clipping plane in distance to eye.
	 */
	public void	setNearClip(double aDist) {
		m_currentCamera.m_nearClip.setValue(aDist);
  }
	/**
	 * Return depth of far clipping plane in distance to eye.
	 */
	public double	getFarClip() {
		return m_currentCamera.m_farClip.getValue();
  }
	/**
	 * Set depth of far clipping plane in distance to eye.
	 */
	public void	setFarClip(double aDist) {
		m_currentCamera.m_farClip.setValue(aDist);
  }

  /** Return type of clip bounds.
	*/
	public int getClipBoundsType() {
    return m_clipBoundsType;
  }
  
  /** Sets type of clipping bounds, also as default type.
	*/
	public void setClipBoundsType(int type) {
      m_defClipBoundsType= type;
      m_clipBoundsType= type;
  }
   
  /** Query current clip bounds for one cardinal direction.
   * Returns parameter min and max.
   * @param ind coordinate for which bounds are requested, ind in [0,2].
   */
  public double[] getClipBounds(int ind) {
		if (0>ind || ind>2) {
			PsDebug.warning("index out of range [0,2], index = "+ind);
			return null;
		}
		// Disabled or missing bounds yield an open range; with none enabled the result is
		// {-Infinity, Double.MAX_VALUE}.
		double lMin= Double.NEGATIVE_INFINITY;
		double lMax= Double.MAX_VALUE;
	  if (m_clipBoundMin != null && m_clipBoundMin[ind] != null && m_clipBoundMin[ind].isEnabled())
	  	lMin= m_clipBoundMin[ind].getValue();
	  if (m_clipBoundMax != null && m_clipBoundMax[ind] != null && m_clipBoundMax[ind].isEnabled())
	  	lMax= m_clipBoundMax[ind].getValue();
    return new double[] {lMin, lMax};
  }
	/** Sets current clip bounds for one cardinal direction.
   * Modifies permanent parameter values.
   * Bound is switched on.
   * @param ind coordinate for which bounds are requested, ind in [0,2].
   * @param range bounds range for coord ind, if null then disable bounds
   */
  public void setClipBounds(int ind, double[] range) {
		if (0>ind || ind>2) {
			PsDebug.warning("index out of range [0,2], index = "+ind);
			return;
		}
		// A null range only disables both bounds; their stored values are kept.
		if (range == null) {
			if (m_clipBoundMin != null && m_clipBoundMin[ind] != null)
				m_clipBoundMin[ind].setEnabled(false);
	  	if (m_clipBoundMax != null && m_clipBoundMax[ind] != null)
				m_clipBoundMax[ind].setEnabled(false);
			return;
		}
		// At least two entries are needed; entries beyond index 1 are ignored.
		if (range.length < 2) {
			PsDebug.warning("range array too small");
			return;
		}
		// Bound objects are created lazily, so the arrays below are never null.
		assureClipBounds();
		// Set minimum.
		if (!m_clipBoundMin[ind].isEnabled())
			m_clipBoundMin[ind].setEnabled(true);
		m_clipBoundMin[ind].setValue(range[0]);
		// Set maximum.
		if (!m_clipBoundMax[ind].isEnabled())
			m_clipBoundMax[ind].setEnabled(true);
		m_clipBoundMax[ind].setValue(range[1]);
	}
	private void assureClipBounds() {
		// Each bound starts disabled, so creating them does not by itself restrict the scene.
		if (m_clipBoundMin == null) {
			m_clipBoundMin= new PuDouble[3];
			m_clipBoundMin[0]= new PuDouble(PsConfig.getMessage(24355), this);
			m_clipBoundMin[1]= new PuDouble(PsConfig.getMessage(24356), this);
			m_clipBoundMin[2]= new PuDouble(PsConfig.getMessage(24357), this);
			for (int i=0; i<3; i++)
				m_clipBoundMin[i].setEnabled(false);
		}
	  if (m_clipBoundMax == null) {
			m_clipBoundMax= new PuDouble[3];
			m_clipBoundMax[0]= new PuDouble(PsConfig.getMessage(24358), this);
			m_clipBoundMax[1]= new PuDouble(PsConfig.getMessage(24359), this);
			m_clipBoundMax[2]= new PuDouble(PsConfig.getMessage(24360), this);
			for (int i=0; i<3; i++)
				m_clipBoundMax[i].setEnabled(false);
		}
	}

  /**
	 * Return whether rendering is done in 3-D way.
	 */
	public boolean isEnabled3DLook() {
		return hasPaintTag(PAINT_3DLOOK);
	}
	/**
	 * Sets whether rendering is done in 3-D way.
	 */
	public void setEnabled3DLook(boolean aFlag) {
		setPaintTag(PAINT_3DLOOK, aFlag);
	}
	 
  /**
	 * Return whether sizes are adapted to object diameter. Mainly relevant
   * for point set and curve sizes.
	 */
	public boolean isEnabledAdaptiveSize() {
		return hasPaintTag(PAINT_ADAPTIVE_SIZE);
	}
	/**
	 * Sets whether sizes are adapted to object diameter. Mainly relevant
   * for point set and curve sizes.
	 */
	public void setEnabledAdaptiveSize(boolean aFlag) {
		setPaintTag(PAINT_ADAPTIVE_SIZE, aFlag);
	}

  /** Sets the matrices of geometries that are displayed with the whole display.
   *  These are: Frame, Axes, Bounding box.
   */
  private void setEnabledModelOfSpecial(PgGeometryIf specialGeom, 
                                                        boolean state) {
    if (specialGeom == null)
      return;
    PvGeometry specialContainer= m_scene.getGeometryContainer(specialGeom);
    if (specialContainer == null)
			return;

    // When off, model and ambient matrices are cleared on both the container and its geometry.
    if (state == false) {
      specialContainer.setModelMatrix(null);
      specialContainer.setAmbientMatrix(null,null);
      PgGeometryIf geomIf= specialContainer.getGeometry();
      if (geomIf == null)
        return;
      geomIf.setModelMatrix(null);
      geomIf.setAmbientMatrix(null,null);
      return;
    }
    PdMatrix ambMat=null, ambInvMat=null;

    PdMatrix modMat;
    // Matrices come from the selected geometry if there is one, otherwise from the model camera.
    // If neither exists, the special geometry is left unchanged.
    if (m_currentGeom != null) {
      if (getTransformationMode() == TRANSFORM_AMBIENT) {
        ambMat= m_currentGeom.getAmbientMatrix();
        ambInvMat= m_currentGeom.getAmbientInvMatrix();
      }
      modMat= m_currentGeom.getModelMatrix();
    } else {
      if (m_modelCamera == null)  // No model matrix available.
        return;
      if (getTransformationMode() == TRANSFORM_AMBIENT) {
        ambMat= m_modelCamera.getAmbientMatrix();
        ambInvMat= m_modelCamera.getAmbientInvMatrix();
      }
      modMat= m_modelCamera.getModelMatrix();
    }
    // Special geometries are requested in geometry container, not as geometry.
    specialContainer.setModelMatrix(modMat);
    // Set ambient matrix if it should be used.
    if (getTransformationMode() == TRANSFORM_AMBIENT) {
      specialContainer.setAmbientMatrix(ambMat, ambInvMat);
      specialContainer.setAmbientProjection(m_ambientProj);
    } else {
      specialContainer.setAmbientMatrix(null,null);
    }
    PgGeometryIf geomIf= specialContainer.getGeometry();
    if (geomIf == null)
      return;
    geomIf.setModelMatrix(modMat);
    if (getTransformationMode() == TRANSFORM_AMBIENT) {
      geomIf.setAmbientMatrix(ambMat, ambInvMat);
      geomIf.setAmbientProjection(m_ambientProj);
    } else {
      geomIf.setAmbientMatrix(null,null);
    }
  }
  
  /** Updates the model and ambient matrices of the current geometry and of
   * the special geometries according to the transformation mode.
   */
  private void  updateTransMatrix(boolean bSpecialOnly) {

    // TRANSFORM_CAMERA moves the camera, so geometries keep their own matrices and special geometries are
    // switched off.
    boolean bIsCameraTransform= getTransformationMode() == TRANSFORM_CAMERA;
    
		// Copy the matrices of the model camera to the current geometry.
		if (!bIsCameraTransform && !bSpecialOnly && m_currentGeom != null) {

      // Requires m_modelCamera to be non-null whenever a geometry is selected and the mode is not
      // 0.
      m_currentGeom.setModelMatrix(m_modelCamera.getModelMatrix());
      if (getTransformationMode() == TRANSFORM_AMBIENT) {
        m_currentGeom.setAmbientMatrix(m_modelCamera.getAmbientMatrix(),
                                     m_modelCamera.getAmbientInvMatrix()); 
        m_currentGeom.setAmbientProjection(m_ambientProj);
      }
      
      // Update the geometry while display updates are disabled.
      boolean bUpdate= isEnabledUpdate();
      // The previous update flag is restored afterwards, so a caller that had updates disabled
      // keeps them disabled.
      setEnabledUpdate(false);
      m_currentGeom.getGeometry().update(m_currentGeom.getGeometry());
      setEnabledUpdate(bUpdate);
    }
    
    boolean state= !bIsCameraTransform;
    
		if (isShowingFrame())
			setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get(GEOM_FRAME), state);
		if (isShowingBndBox())
			setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get(GEOM_BNDBOX), state);
		// The axes follow the model only in coordinate systems COORD_ADJUST and COORD_MODEL.
		if (isShowingAxes() && m_axes!= null) {
			int cs= m_axes.getCoordSystem();
			if (cs == PgAxes.COORD_ADJUST || cs == PgAxes.COORD_MODEL) {
				setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get(GEOM_AXES), state);
				setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get("axes frame_0"), state);
				setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get("axes frame_1"), state);
				setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get("axes frame_2"), state);
			}
		}  
  }  
  /**
	 * Return the transformation matrix for a specific transformation type.
	 */
  public PdMatrix	getTransMatrix(int aType) {
		// MATRIX_TRANS and MATRIX_PROJVIEW, and MATRIX_INV_TRANS and MATRIX_INV_PROJVIEW, return
		// the same matrices. Model-camera types return null when there is no model camera, and
		// unknown types warn and return null.
		switch (aType) {
    case MATRIX_TRANS: return m_currentCamera.m_trans;
    case MATRIX_PROJVIEW: return m_currentCamera.m_trans;
    case MATRIX_PROJECT: return m_currentCamera.m_proj;
    case MATRIX_VIEW: return m_currentCamera.m_view;
    case MATRIX_MODEL: if (m_modelCamera == null) return null; else return m_modelCamera.getModelMatrix();
    case MATRIX_INV_TRANS: return m_currentCamera.m_transInv;
    case MATRIX_INV_PROJVIEW: return m_currentCamera.m_transInv;
    case MATRIX_INV_PROJECT: return m_currentCamera.m_projInv;
    case MATRIX_INV_VIEW: return m_currentCamera.m_viewInv;
    case MATRIX_INV_MODEL: if (m_modelCamera == null) return null; else return m_modelCamera.getModelInvMatrix();
    case MATRIX_AMBIENT: if (m_modelCamera == null) return null; else return m_modelCamera.getAmbientMatrix();
    case MATRIX_INV_AMBIENT: if (m_modelCamera == null) return null; else return m_modelCamera.getAmbientInvMatrix();
    
    // Matrices of the camera without box ratio.
    case MATRIX_TRANS_NON: return m_currentCamera.m_transNon;
    case MATRIX_PROJVIEW_NON: return m_currentCamera.m_transNon;
    case MATRIX_PROJECT_NON: return m_currentCamera.m_projNon;
    case MATRIX_INV_TRANS_NON: return m_currentCamera.m_transNonInv;
    case MATRIX_INV_PROJVIEW_NON: return m_currentCamera.m_transNonInv;
    case MATRIX_INV_PROJECT_NON: return m_currentCamera.m_projNonInv;

		default:
			PsDebug.warning("unknown matrix type.");
			return null;

		}
	}
  /**
	 * Set the transformation matrix for a specific transformation type
   * and automatically updates scene.
   * @param aType is the transformation type. Type can be modelview, projection...
   * @param aMat is the matrix.
	 */
  public void	setTransMatrix(int aType, PdMatrix aMat) {
    if (m_currentCamera == null)
      return;

    m_currentCamera.setTransMatrix(aType, aMat);

		// Listeners are notified only after the camera has taken the new matrix.
		updateCameraListener(MOUSE_PICKED);
  }
  
  /**
   * Return whether all views are visible in display.
   */
  public boolean isShowingAllViews() {
  	return hasPaintTag(PAINT_ALL_VIEWS);
  }
  
	/** Register new camera to be used in the display.
	* Register with a name, name should be identical to the camera
	* name to avoid confusions.
 */
	public int addCamera(String aName, PvCamera aCamera){
		if (aName == null || aCamera == null) {
			PsDebug.warning("missing arguments");
			return -1;
		}
    // The name must equal an entry of CAMERA_NAME, and the returned key is its index. Unknown or
    // null arguments return -1 and register nothing.
    int key= -1;
    for (int i=0; i<PvCameraIf.CAMERA_NAME.length; i++) 
			if (PvCameraIf.CAMERA_NAME[i].equals(aName)) {
				key= i;
				break;
			}
		if (key == -1)
			return -1;
		// A camera under the same name replaces the previous one.
		m_camera.put(aName, aCamera);
		aCamera.setParent(this);
		aCamera.setName(aName);
		return key;
	}
  
	/**
   * Return current camera object for geometry or clipping.
   */
  public PvCameraIf getCamera() {
  	return m_currentCamera;    
  }

	/** Get all registered cameras.
	*/
	public PvCameraIf[] getCameras() {
		PvCameraIf[] camera= new PvCameraIf[m_camera.size()];

		int ind=0;
		// The order follows Hashtable enumeration, not the camera type index.
		for (Enumeration enm=m_camera.elements(); enm.hasMoreElements(); )
			camera[ind++]= (PvCameraIf)enm.nextElement();

		return camera;
	}

	/** Return the currently used projection type.
	*/
	protected int getCurrentCameraType() {
		if (m_currentCamera == null) {
			PsDebug.warning("current camera missing.");
			// Without a camera, this warns and reports CAMERA_PERSPECTIVE.
			return CAMERA_PERSPECTIVE;
		} else {
			return m_currentCamera.getProjectionMode();
		}
  }

  /** Returns the camera for a given projection type.
   */
	public PvCameraIf getCamera(int aType){
  	// An out-of-range type returns the current camera rather than null. An in-range type returns
  	// null if no camera is registered under that name.
  	if (aType < 0 || PvCameraIf.CAMERA_NAME.length <= aType) {
    	PsDebug.warning("camera type out of range = "+aType);
		  return m_currentCamera;
    }
		return (PvCamera)m_camera.get(PvCameraIf.CAMERA_NAME[aType]);
	}
	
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
		if (PvDisplay.m_renderType != RENDER_GL) {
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
		return hasPaintTag(PAINT_EXT_RENDER);
	}
	
	/**
	* Enable the width/height given by setExternalRenderSize()
	* for ext. rendering.
	*/
	public void setEnabledExternalRendering(boolean flag) {
		setPaintTag(PAINT_EXT_RENDER, flag);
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
							if (this.getTransformationMode() == TRANSFORM_MODEL) {
								if (m_currentGeom.hasModelMatrix())
									m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
								else
									this.setTransformationMode(TRANSFORM_CAMERA);
								updateTransMatrix(true);
							}
							if (this.getTransformationMode() == TRANSFORM_AMBIENT) {
								if (m_currentGeom.hasAmbientMatrix())
									m_modelCamera.setAmbientMatrix(m_currentGeom.getAmbientMatrix(), m_currentGeom.getAmbientInvMatrix());
								else
									this.setTransformationMode(TRANSFORM_CAMERA);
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
			updateCameraListener(MOUSE_DRAGGED);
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

			// Setting PAINT_ZOOM (read as bPSExport in paintGeom) sets PvGeometry.PS_ZOOM from PS_ZOOM,
			// which is 1000.
			if ((flags & PAINT_ZOOM) != 0)
				PvGeometry.PS_ZOOM= (int) PS_ZOOM;
			else if ((flags & PAINT_ALL) == 0 && (flags & PAINT_SINGLE) != 0) {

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
			// Checked before the bits are cleared: PS_ZOOM goes back to 1 only if PAINT_ZOOM was set
			// and is being cleared now.
			if (hasPaintTag(PAINT_ZOOM) && (flags & PAINT_ZOOM) != 0)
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
		tf= PsConfig.getFont(PsConfig.FONT_TEXT);
		m_copyrightFont=
			new Font(tf.getName(), tf.getStyle(), tf.getSize() * offFac);
		FontMetrics fm= m_renderCanvas.getFontMetrics(m_copyrightFont);
		m_copyrightLength= fm.stringWidth(m_copyright);
		// Without a name, the name font and length keep their previous values.
		if (m_name != null) {
			tf= PsConfig.getFont(PsConfig.FONT_HEADER4);
			m_nameFont= 
				new Font(tf.getName(), tf.getStyle(), tf.getSize() * offFac);
			fm= m_renderCanvas.getFontMetrics(m_nameFont);
			m_nameLength= fm.stringWidth(m_name);
		}

		tf= PsConfig.getFont(PsConfig.FONT_FIXED);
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
		return hasPaintTag(PAINT_ANTIALIAS);
	}

	/**
	* Enable or disable anti-aliasing.
	*/
	public void setEnabledAntiAlias(boolean flag) {
		setPaintTag(PAINT_ANTIALIAS, flag);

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
		if (m_renderType == RENDER_GL) {
			m_renderCanvas.paint(g);
			m_bHasDonePaint= true;
			return;
		}

		// rendering through PS mechanism.
		
		if(!hasPaintTag(PAINT_ALL))
			return;

		boolean bPSExport= hasPaintTag(PAINT_ZOOM);
		// The background is cleared only on PAINT_CLEAR_SCREEN or after a new graphics object, and never
		// during export, which keeps the export background unfilled.
		if (hasPaintTag(PAINT_CLEAR_SCREEN) || m_bNewGraphics) {
			m_bNewGraphics= false;
			if (hasPaintTag(PAINT_BACKGROUND) && !bPSExport) {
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
	private boolean m_bIsGlowingBndbox = false;
	private double fps = 0.0;


protected void drawOverlayText(Graphics g, int widthOff, int heightOff,
															 int offFac){

	boolean bPSExport = hasPaintTag(PAINT_ZOOM);
	int currPsZoom = 1;
	// In export every text coordinate is multiplied by PS_ZOOM, so a y of 15 becomes 15000;
	// interactive marks such as info, cross and borders are left out of the export.
	if (bPSExport) currPsZoom = (int)PS_ZOOM;

	if (hasPaintTag(PAINT_INFO) && !bPSExport) {
		drawInfo(g, m_mousePos.x, m_mousePos.y, offFac);
	}
	if ((hasPaintTag(PAINT_DETAIL) || hasPaintTag(PAINT_URL)) && !bPSExport) {
		drawDetail(g, m_mousePos.x, m_mousePos.y, offFac);
	}

	g.setColor(m_foregroundColor.getColor());
	if ((m_mode == MODE_MARK ||
			 m_mode == MODE_UNMARK ||
			 m_mode == MODE_MARK_ELEMENTS ||
			 m_mode == MODE_UNMARK_ELEMENTS ||
			 m_mode == MODE_SCALE_RECT) && m_bMouseDown) {
		drawPickBox(g, markBox2Offscreen(m_markBox.m_data));
	}

	if (hasPaintTag(PAINT_CROSS) && !bPSExport) {
		drawCross(g, 2*offFac,
							m_mousePos.x*offFac,
							m_mousePos.y*offFac);
	}

	if (isShowingForegroundImage() && m_foregroundImage != null) {
		drawImage(g, m_foregroundImage, m_foregroundImageFit, m_nWidth, m_nHeight, offFac); 
	}

  if (m_bIsGlowingBndbox) glowBndbox(false);

	if (isShowingTitle()) {
			g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),
																		 Color.black, Color.white, 90));
			g.setFont(m_nameFont);
			g.drawString(getName(),
									 currPsZoom*(widthOff-m_nameLength)/2,
									 currPsZoom*(15*offFac));
	}
	if (isShowingCopyright()) {
			g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),
																		 Color.black, Color.white, 90));
			g.setFont(m_copyrightFont);
			g.drawString(m_copyright,
									 currPsZoom*(widthOff-m_copyrightLength)/2,
									 currPsZoom*(heightOff-10*offFac));
	}

	// check if general javaview license not present
	if (m_license != null) {
			g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),
																		 Color.red, Color.white, 90));
			g.setFont(m_copyrightFont);
			g.drawString(m_license,
									 currPsZoom*(15*offFac),
									 currPsZoom*(30*offFac));
			g.drawString("register at www.javaview.de",
									 currPsZoom*(15*offFac),
									 currPsZoom*(45*offFac));
	}

	if (hasPaintTag(PAINT_BORDER) && !bPSExport) {
			Rectangle rect = new Rectangle(0, 0, widthOff, heightOff);
			PsPanel.drawBorder(g, 2, rect);
	}

if(hasPaintTag(PAINT_FOCUS) && !bPSExport) {
			Rectangle rect = new Rectangle(0, 0, widthOff, heightOff);
			PsPanel.drawBorder(g, 1, rect, Color.red);
	}


if(m_bFpsEnabled) {
	g.setColor(PdColor.getXORColor(m_backgroundColor.getColor(),Color.black, Color.white, 90));
	g.setFont(m_infoFont);
	// Cuts the rate to two decimals, for example 12.3456 becomes 12.34.
	g.drawString("fps = "+String.valueOf( ((int) (fps * 100.0))/100.0 ), currPsZoom*(15*offFac), currPsZoom*(15*offFac));
	}
}

private static void drawImage(Graphics g, Image image, int fitMode,
							 int dispWidth, int dispHeight, double offFac) {
	int dispWidthOff = (int)(offFac * dispWidth + 0.5);
	int dispHeightOff = (int)(offFac * dispHeight + 0.5);
	int imageWidthOff = (int)(offFac * image.getWidth(null)+0.5);
	int imageHeightOff = (int)(offFac * image.getHeight(null)+0.5);
	switch (fitMode) {
		case IMAGE_CENTER:
			g.drawImage(image,
									(dispWidthOff - imageWidthOff) >> 1,
									(dispHeightOff - imageHeightOff) >> 1,
									imageWidthOff, imageHeightOff,
									null);
			break;
		case IMAGE_FIT:
			// Shrinks the image to fit while keeping its aspect ratio but never enlarges it. For
			// example a 600x300 image on a 300x300 display gives scale 2, so it is drawn 300x150
			// at y = 75.
			double scale = Math.max((double)imageWidthOff/(double)dispWidthOff,
															(double)imageHeightOff/(double)dispHeightOff);
			if (scale > 1.) {
				imageWidthOff = (int) (imageWidthOff / scale);
				imageHeightOff = (int) (imageHeightOff / scale);
			}
			g.drawImage(image,
									(dispWidthOff - imageWidthOff) >> 1,
									(dispHeightOff - imageHeightOff) >> 1,
									imageWidthOff, imageHeightOff,
									null);
			break;
		case IMAGE_RESIZE:
			g.drawImage(image, 0, 0, dispWidthOff, dispHeightOff, null);
			break;
		case IMAGE_TESSELATE:
			// The extra tile covers the remainder left by the integer division, so the tiles
			// always reach the right and bottom edges.
			int numHor = 1+dispWidthOff/imageWidthOff;
			int numVer = 1+dispHeightOff/imageHeightOff;
			int i,j;
			for (j=0;j<numVer;j++)
				for (i=0;i<numHor;i++)
					g.drawImage(image,
											i*imageWidthOff, j*imageHeightOff,
											imageWidthOff, imageHeightOff, null);
			break;
	}
}



@Override
public boolean isEnabledDoubleBuffer(){
	return hasPaintTag(PAINT_DOUBLE_BUFFER);
}

@Override
public void setEnabledDoubleBuffer(boolean flag){
	setPaintTag(PAINT_DOUBLE_BUFFER, flag);
	if (isEnabledAntiAlias()) {
		return;
	}
}

// VARIABLES FOR HAND DRAWING
private PgJvxSrc m_strokeSet = null;
private Vector m_drawnStroke = null;
private boolean m_bHandDrawing = false;
private int m_prevMouseX = -1;
private int m_prevMouseY = -1;
private int m_currMouseX = -1;
private int m_currMouseY = -1;
private int[] m_xCorner = new int[4];
private int[] m_yCorner = new int[4];
private int m_strokeSize = 10;

private PvPickEvent m_currentPick;
private int m_currentElemInd;

/*************/
/* FUNCTIONS */
/*************/
	@Override
	public void paint(Graphics g) {
		if (!hasPaintTag(PAINT_ALL)) return;
		m_bDrawing = true;

		// in hand drawing mode, only draw the current stroke segment, not overlayText
		if (m_bHandDrawing && m_currMouseX != -1) {
			g.setColor(getForegroundColor());
			if (m_prevMouseX != -1) {
				PvGeometry.drawLineThick(g, m_strokeSize, m_xCorner, m_yCorner,
												m_prevMouseX, m_prevMouseY, m_currMouseX, m_currMouseY, true);
				m_drawnStroke.addElement(new java.awt.Point(m_currMouseX, m_currMouseY));
			}
			// Cleared before the early return so the display is not left marked as drawing.
			m_bDrawing = false;
			return;
		}

		if(resizeImage()) {
			if ((!isEnabledDoubleBuffer() && !isEnabledAntiAlias())
					|| m_image == null) {
				paintGeom(g);
			} else {
				g.drawImage(m_image, 0, 0, null);
				if (isEnabledAntiAlias()) {
					drawOverlayText(g, m_nWidth, m_nHeight, 1);
				}
			}
		}
		m_bDrawing = false;
	}

	@Override
	public void update(Graphics g) {
		
		if (g== null){
			PsDebug.error("Casting required in PvDisplay.update((Object)null) when calling with null argument.");
			return;
		}
		if (m_bHandDrawing) {
			paint(g);
			return;
		}
		if (!hasPaintTag(PAINT_ALL)) return;
		m_bDrawing = true;

		if (resizeImage()) {
			boolean bIsAntiAlias = isEnabledAntiAlias();
			if ((!isEnabledDoubleBuffer() && !bIsAntiAlias)) {
				paintGeom(g);
			} else {
				// The scene goes to the offscreen buffer first; with anti-aliasing it is then
				// filtered into m_image before that image is copied to the screen.
				paintGeom(m_gOff);
				if (bIsAntiAlias && !hasPaintTag(PAINT_ZOOM)) {
					updateMIS_aa();
				}
				if (m_image != null && !isEnabledExternalRendering()) {
					g.drawImage(m_image, 0, 0, null);
				}
				if (bIsAntiAlias && !isEnabledExternalRendering()) {
					drawOverlayText(g, m_nWidth, m_nHeight, 1);
				}
				// The border is drawn last because copying the anti-aliased image would paint over
				// it.
				if (bIsAntiAlias && !hasPaintTag(PAINT_ZOOM)
						&& hasPaintTag(PAINT_BORDER)) {
			 // draw a border around the anti-aliased image
					PsPanel.drawBorder(g, 2, new Rectangle(0, 0, m_widthOff, m_heightOff));
				}
			}
		}
		m_bDrawing = false;
	}

	@Override
	public void repaint(){
		// For RENDER_GL the repaint is routed to the render canvas, after the images are
		// brought to the current size.
		if (m_renderType != RENDER_GL) {
			super.repaint();
		} else {
			resizeImage();
			m_bHasDonePaint = true;
			m_renderCanvas.repaint();
		}
	}

	/** Render the display explicitly into the graphics of the render canvas.
	 */
	public void render(){
		update(m_renderCanvas.getGraphics());
	}

	/** Adjust the images to the current display size.
	 * Returns false if the display has zero width or height, otherwise true.
	 */
	public boolean resizeImage() {

		// External rendering manages its own images, so no sizing is needed here.
		if (isEnabledExternalRendering()) {
			return true;
		}

		Dimension dim = getSize();
		if (dim.width == 0 || dim.height == 0){
			return false;
		}
		if (m_imageOff != null && dim.width == m_nWidth && dim.height == m_nHeight) {
			return true;
		}


		// The first real size seen becomes the default size, since m_nHeight starts at -1.
		if (m_nHeight == -1) {
			m_defSize = dim;
		}
		m_nHeight = dim.height;
		m_nWidth = dim.width;
		m_height.setValue(dim.height);
		m_width.setValue(dim.width);
		boolean bHasParent = (hasParentFrame() != null);
		m_height.setEnabled(bHasParent);
		m_width.setEnabled(bHasParent);
		resizeImagePick();
		// Must run before resizeImageAA, because the anti-aliased image is computed from the
		// offscreen image created here.
		resizeImageOff();
		resizeImageAA();
		return true;
	}


	private void resizeImagePick() {
		if (m_nWidth < 0 || m_nHeight < 0) {
			return;
		}
		// Cameras are resized only when the pick size actually changes.
		if (m_widthPick == m_nWidth && m_heightPick == m_nHeight) return;
		m_widthPick = m_nWidth;
		m_heightPick = m_nHeight;
		m_currentCamera.resizeImagePick(m_widthPick, m_heightPick);
		// The model camera is resized only when a transformation mode other than 0 is active.
		if (getTransformationMode() != TRANSFORM_CAMERA) {
			m_modelCamera.resizeImagePick(m_widthPick, m_heightPick);
		}
	}


	private void resizeImageAA() {
		if(isEnabledAntiAlias() && !hasPaintTag(PAINT_ZOOM)) {
			if (m_nWidth <= 0 || m_nHeight <= 0) {
				return;
			}
			// Reuses the buffer only if both the pixel count and the scanline width match; 300x200
			// and 200x300 have the same count but a different width.
			if (m_pixAA != null && m_pixAA.getSize() == m_nWidth*m_nHeight
				&& m_misAAChunkSize == m_nWidth) {
				return;
			}
			// need to generate new colors array
			m_pixAA = new PiVector(m_nWidth*m_nHeight);
			m_misAAChunkSize = m_nWidth;
			// The source reads straight from m_pixAA.m_data with a scanline of m_nWidth, and
			// animation lets updateMIS_aa push changes with newPixels() without building a new
			// image.
			m_misAA = new MemoryImageSource(m_nWidth, m_nHeight, m_pixAA.m_data,
				0, m_nWidth);
			m_misAA.setAnimated(true);
			m_image = m_renderCanvas.createImage(m_misAA);
			if (isEnabledAntiAlias()  && !hasPaintTag(PAINT_ZOOM)) {
				updateMIS_aa();
			}
		} else {
			// Without anti-aliasing the displayed image is the offscreen image itself.
			if (m_image != m_imageOff) {
				m_image = m_imageOff;
			}
		}
	}

	/** Resize image according to actual display width and height.
	 */
	private boolean resizeImageOff() {
		if (m_nWidth < 0 || m_nHeight < 0) {
			return true;
		}
		if (m_widthOff == m_offFac*m_nWidth && m_heightOff == m_offFac*m_nHeight
				&& m_imageOff != null){
			return true;
		}
		// The offscreen image is m_offFac times the display size, so 300x200 with m_offFac 2 gives
		// 600x400.
		m_widthOff = m_offFac*m_nWidth;
		m_heightOff = m_offFac*m_nHeight;
		if (m_nWidth == 0 || m_nHeight == 0) {
			m_imageOff = null;
			return false;
		}
		m_currentCamera.resizeImage(m_widthOff, m_heightOff);
		if (getTransformationMode() != TRANSFORM_CAMERA) {
			m_modelCamera.resizeImage(m_widthOff, m_heightOff);
		}
		
		if (isEnabledZBuffer()) assureZBuffer(m_widthOff, m_heightOff);

		if (m_currentGeom != null) {
			setFrameTitle(m_currentGeom.getGeometry().getName());
			if (!m_bCentered) {
				// Set before fitting so the camera is fitted and centred only once, on the first
				// sizing with a geometry.
				m_bCentered = true;
				fit();
				fit();
				center();
				saveCameraDefaults();
			}
		}

		if (isEnabledDoubleBuffer() || isEnabledAntiAlias()) {
			m_imageOff = m_renderCanvas.createImage(m_widthOff, m_heightOff);
			if (m_imageOff == null) {
				return false;
			}
			m_gOff = m_imageOff.getGraphics();
			m_bNewGraphics = true;
			m_bDrawing = true;
			// Paints at once so the new offscreen image holds the current scene and not a blank
			// buffer.
			paintGeom(m_gOff);
			m_bDrawing = false;
		}
		return true;
	}


protected void updateMIS_aa() {
	if (m_nWidth < 0 || m_nHeight < 0) {
		return;
	}
	if (m_pixAA == null || m_pixAA.getSize() != m_nWidth*m_nHeight) return;
	final int pix[] = PsImage.getPixels(m_imageOff);
	// Skips the update when the offscreen pixels do not match the offscreen size, so every index
	// read below stays inside the array.
	if (pix == null || pix.length != m_widthOff*m_heightOff) return;
	final int[] pixAA = m_pixAA.m_data;

	int ind = 0;

	boolean bLinear = false;
	if (bLinear) {
		int iInd = 0;
		for (int i=0; i<m_heightOff; i += m_offFac) {
			for (int j=0; j<m_widthOff; j += m_offFac) {
				int col = pix[iInd+j];
				int r = (col >> 16) & 255;
				int g = (col >>  8) & 255;
				int b =  col        & 255;
				col = pix[iInd+j+1];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+m_widthOff+j];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+m_widthOff+j+1];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				r = (r>>2) & 255; g = (g>>2) & 255; b = b>>2;
				// The top byte forces full opacity, since the sums only carry the red, green and
				// blue channels.
				pixAA[ind] = 0xff000000 + (r<<16) + (g<<8) + b;
				ind++;
			}
			iInd += 2*m_widthOff;
		}
	} else {
		int iInd = 0;
		int widthOff2 = 2*m_widthOff;
		// Each output pixel is a 3x3 weighted average of the offscreen image: corners weigh 1,
		// edge neighbours 2 and the centre 4, so the weights sum to 16 and the sums are shifted
		// right by 4. For example, a white centre on black neighbours gives 255*4/16 = 63 per
		// channel.
		for (int i=0; i<m_heightOff-2; i += m_offFac) {
			for (int j=0; j<m_widthOff-2; j += m_offFac) {
				int col = pix[iInd+j];
				int r = (col >> 16) & 255;
				int g = (col >>  8) & 255;
				int b =  col        & 255;
				col   = pix[iInd+j+2];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+widthOff2+j];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+widthOff2+j+2];
				r += (col >> 16) & 255;
				g += (col >>  8) & 255;
				b +=  col        & 255;
				col = pix[iInd+j+1];
				int r2 = (col >> 16) & 255;
				int g2 = (col >>  8) & 255;
				int b2 =  col        & 255;
				col = pix[iInd+m_widthOff+j];
				r2 += (col >> 16) & 255;
				g2 += (col >>  8) & 255;
				b2 +=  col        & 255;
				col = pix[iInd+m_widthOff+j+2];
				r2 += (col >> 16) & 255;
				g2 += (col >>  8) & 255;
				b2 +=  col        & 255;
				col = pix[iInd+widthOff2+j+1];
				r2 += (col >> 16) & 255;
				g2 += (col >>  8) & 255;
				b2 +=  col        & 255;
				r += r2<<1; g += g2<<1; b += b2<<1;
				col = pix[iInd+m_widthOff+j+1];
				r += ((col >> 16) & 255)<<2;
				g += ((col >>  8) & 255)<<2;
				b +=  (col        & 255)<<2;
				r = (r>>4) & 255; g = (g>>4) & 255; b = b>>4;
				pixAA[ind] = 0xff000000 + (r<<16) + (g<<8) + b;
				ind++;
			}
			// complete last pixel in row
			pixAA[ind] = pix[iInd+widthOff2-1];
			ind++;
			iInd += widthOff2;
		}
		// complete last row
		iInd += m_widthOff;
		for (int j=1; j<m_widthOff; j += m_offFac) {
			pixAA[ind] = pix[iInd+j];
			ind++;
		}
	}
	m_misAA.newPixels();
}

	@Override
	public void setAutoCenter(boolean flag) {
		// Inverted on purpose: enabling auto-centre clears m_bCentered, so the next offscreen
		// resize fits and centres again.
		m_bCentered = !flag;
	}

	@Override
	public Image getImage() {
		return m_image;
	}

	@Override
	public Image getBackgroundImage() {
		return m_backgroundImage;
	}

	@Override
	public void setBackgroundImage(Image anImage) {
		m_backgroundImage = anImage;
	}


	@Override
	public String getBackgroundImageFile() {
		return m_backgroundImageFile;
	}

	@Override
	public void setBackgroundImageFile(String fileName){
		// Setting the same file name again, or null twice, does nothing.
		if ((m_backgroundImageFile == null) && (fileName == null) ||
				(m_backgroundImageFile != null) && (fileName != null) &&
				m_backgroundImageFile.equals(fileName)) {
			return;
		}
		if (fileName == null) {
			setBackgroundImage((Image)null);
		}
		else {
			Image image = null;
			// When the background image is not shown, only the file name is kept and no image is
			// loaded.
			if (isShowingBackgroundImage()) {
				image = loadImage(m_renderCanvas, fileName);
				// A failed load returns early, leaving the previous file name and image in place.
				if (image == null) return;
			}
			setBackgroundImage(image);
		}
		m_backgroundImageFile = fileName;
	}

	public void setBackgroundImage(String fileName) {
		setBackgroundImageFile(fileName);
	}

	protected Image loadImage(Component comp, String fileName) {
		if (fileName == null) {
			return null;
		}
		// Tries the name as given, then relative to the code base, then each search path in order;
		// the first image that loads is returned.
		Image img = PsImage.getImage(fileName);
		boolean bOk = PsImage.loadImage(comp, img);
		if (!bOk){
		/* Retry relative to the code base.
		 */

			img = PsImage.getImage(PsConfig.getCodeBase() + fileName);
			bOk = PsImage.loadImage(comp, img);
		}
		if (!bOk && m_searchPath != null) {
		/* If not found in codebase then search on other paths.
		 */
			for (int i=0; i<m_searchPath.length; i++){
				img = PsImage.getImage(m_searchPath[i] + fileName);
				bOk = PsImage.loadImage(comp, img);
				if (bOk) break;
			}
		}
		if (!bOk) {
			PsDebug.warning("failed loading image = "+fileName);
			return null;
		}
		return img;
	}

	@Override
	public Image getForegroundImage() {
		return m_foregroundImage;
	}

	@Override
	public void setForegroundImage(Image image) {
		m_foregroundImage = image;
	}

	@Override
	public String getForegroundImageFile() {
		return m_foregroundImageFile;
	}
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
        return new Rectangle(x-tol, y-tol, 2*tol, 2*tol);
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
      if (hasPaintTag(PAINT_URL))  {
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

		// A running background thread is stopped on press, except in MODE_FLY.
		if (m_thread != null && getMajorMode () != MODE_FLY)
			stop();

		// ******************************
    // Select geometry under mouse.
    // ******************************
		if (event.isControlDown() || isEnabledDirectSelect() || m_mode == MODE_SCALE_RECT) {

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

      // MODE_SCALE_RECT only records m_currentPick and does not change the selection.
      if (m_mode == MODE_SCALE_RECT)
        return;
      if (!isEnabledDirectSelect()) {
        if (dist.getEntry(minInd) != Double.MAX_VALUE && selectGeometry (geom[minInd].getGeometry()))
          update(this);
      } else {
        // With direct selection, a hit switches to TRANSFORM_MODEL and a miss switches back
        // to TRANSFORM_CAMERA.
        if (dist.getEntry(minInd) != Double.MAX_VALUE) {
          if (getTransformationMode() != TRANSFORM_MODEL)
            setTransformationMode (TRANSFORM_MODEL);
          if (selectGeometry (geom[minInd].getGeometry()))
            update(this);
        }
        else if (getTransformationMode() != TRANSFORM_CAMERA) {
          setTransformationMode (TRANSFORM_CAMERA);
          update(this);
        }
      }
		}

		// Provide camera mouse press.
		m_currentCamera.mousePressed(x,y);

		// Provide model camera mouse press if any .
		if(getTransformationMode() != TRANSFORM_CAMERA) {
			m_modelCamera.m_geomCenter.copyArray(m_currentGeom.getCenter());
			if(m_mode==MODE_ORBIT) {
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
		updateCameraListener (MOUSE_PICKED);		// camera picked

		// ******************************
		// Handle events based on input.
		// ******************************
    int inpEvent = event.getModifiers();
    // Middle button.
    if((inpEvent & MouseEvent.BUTTON2_MASK)!=0) {
			// Middle and right buttons only restart the cameras at the press position and show a
			// status message. They skip all mode handling below.
			m_currentCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			if(getTransformationMode()!=TRANSFORM_CAMERA)
				m_modelCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			PsDebug.pushStatus(getModeMessage(m_majorModeMessage, MODE_TRANS));
			return;
		}
    // Right button.
    if((inpEvent & MouseEvent.BUTTON3_MASK)!=0) {
			m_currentCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			if(getTransformationMode()!=TRANSFORM_CAMERA)
				m_modelCamera.mousePressed(m_mousePos.x,m_mousePos.y);
			PsDebug.pushStatus(getModeMessage(m_majorModeMessage, MODE_SCALE));
			// X11 reports the popup trigger on press only, so the menu is opened here as well.
			if (event.isPopupTrigger())
				showPopupMenu(event);
			return;
		}
    // Determine vertex of selected geometry to be moved
		// or create a vertex.
		if (m_mode == MODE_ADD || m_mode == MODE_ADD_ELEMENT) {
			if (m_currentGeom == null)
				return;

			// If no vertex lies within the pick tolerance, a new vertex is created at the pick
			// position in model coordinates. In MODE_ADD_ELEMENT it is also tagged 1.
			m_pickedVertex = m_currentGeom.pickVertex ( pick2Offscreen(x, y), 1);
			if (m_pickedVertex == -1) {
				PdVector worldData [] = getWorldFromPickPos(x, y, 0);
				getModelFromWorld (m_currentGeom, worldData[0], worldData[1]);
          // Project onto geometry for two-dimensional vertices.
          if(m_currentGeom.getDimOfVertices()==2 )
            projectBaseToGeometry(worldData[0], worldData[1]);
				m_pickedVertex = m_currentGeom.addGeometryVertex (worldData[0]);
				if (m_mode == MODE_ADD_ELEMENT)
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
		else if (m_mode == MODE_FLY) {
			m_prevSteer.setConstant(0.);
			if (m_currentCamera == null)
				return;
		}

		// perform a pick event action for another instance
		else if ( (m_mode == MODE_INITIAL_PICK) || (m_mode == MODE_DISPLAY_PICK)) {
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
				if (m_mode == MODE_INITIAL_PICK)
					m_pickFocus.pickInitial(pickEvent);
				else
					m_pickFocus.pickDisplay(pickEvent);
			} else if (m_pickListener != null) {
				Enumeration e = m_pickListener.elements();
				while (e.hasMoreElements()) {
					PvPickListenerIf nextElement = (PvPickListenerIf) e.nextElement ();
					if (m_mode == MODE_INITIAL_PICK)
						nextElement.pickInitial (pickEvent);
					else
						nextElement.pickDisplay (pickEvent);
				}
			}
		}

		// select or unselect a polygon or element
		else if (m_mode == MODE_MARK_ELEMENTS || m_mode == MODE_UNMARK_ELEMENTS) {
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
		// MODE_UNMARK_ELEMENTS also clears on tag 1, and MODE_MARK_ELEMENTS sets tag 1 if it is
		// missing. m_currentElemInd stays set only when nothing changed.
		if (m_mode == MODE_UNMARK_ELEMENTS && poly.hasTag(1)
          || poly.hasTag(12) || poly.hasTag(11)) {
          poly.clearTag(1);
          poly.clearTag(12);
          poly.clearTag(11);
          m_currentElemInd = -1;
        } else if (m_mode == MODE_MARK_ELEMENTS && !poly.hasTag(1)) {
          poly.setTag(1);
          m_currentElemInd = -1;
        }
				break;
			case 33:
        PiVector elem = m_geomIf.getElement (m_currentElemInd);
        if(elem==null)
          return;
        if (m_mode == MODE_UNMARK_ELEMENTS && elem.hasTag(1)
          || elem.hasTag(12) || elem.hasTag(11)) {
          elem.clearTag(1);
          elem.clearTag(12);
          elem.clearTag(11);
          m_currentElemInd = -1;
        } else if (m_mode == MODE_MARK_ELEMENTS && !elem.hasTag(1)) {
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
		else if (m_mode == MODE_PICK) {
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
	 * Refreshes transforms, axes and camera display, then notifies camera listeners of state
	 * MOUSE_PICKED, MOUSE_DRAGGED or MOUSE_RELEASED. Axes are not recomputed on a pick. Released
	 * notifies no one.
	 */
	protected void updateCameraListener (int state) {
		updateTransMatrix(false);
		if(isShowingAxes()  && state!=MOUSE_PICKED)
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
			case MOUSE_PICKED:		// picked
				e = m_cameraListener.elements();
				while (e.hasMoreElements()) {
					((PvCameraListenerIf) e.nextElement()).pickCamera(cameraEvent);
				}
			break;
			case MOUSE_DRAGGED:		// dragged
				e = m_cameraListener.elements();
				while (e.hasMoreElements()) {
					((PvCameraListenerIf) e.nextElement()).dragCamera (cameraEvent);
				}
			break;
			case MOUSE_RELEASED:		// released
			break;
			default:
				PsDebug.warning("unknown state = "+state);
		}
	}

	private boolean m_bFirstAfterPick = true;
	/**
	 * Steering state, reset to zero on each press in MODE_FLY.
	 */
	private PdVector m_prevSteer = new PdVector(3);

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
        // ALT forces minor mode MODE_TRANS and META minor mode MODE_SCALE; ALT wins when both are held.
        if ((inpEvent & ActionEvent.ALT_MASK) != 0) {
            setMinorMode(MODE_TRANS);
        } else if((inpEvent & ActionEvent.META_MASK) != 0) {
            setMinorMode(MODE_SCALE);
        }
        if (!updatePosition(x, y)) return;
        // MODE_VERTICAL applies the axis lock even without the shift key.
        if (event.isShiftDown() || m_mode == MODE_VERTICAL) {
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
                m_mode != MODE_MARK &&
                m_mode != MODE_UNMARK &&
                m_mode != MODE_MARK_ELEMENTS &&
                m_mode != MODE_UNMARK_ELEMENTS &&
                m_mode != MODE_SCALE_RECT) {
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
        if (m_mode == MODE_SCALE_RECT) {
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
        // MODE_ADD and MODE_ADD_ELEMENT add one vertex per drag event; MODE_ADD_ELEMENT also
        // tags it with 1.
        if (m_mode == MODE_ADD || m_mode == MODE_ADD_ELEMENT) {
            // add a new vertex at the mouse position
            PdVector[] worldData = getWorldFromPickPos(x, y, 0);
            getModelFromWorld(m_currentGeom, worldData[0], worldData[1]);
            m_pickedVertex = m_currentGeom.addGeometryVertex(worldData[0]);
            if (m_mode == MODE_ADD_ELEMENT) {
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
        } else if (m_mode == MODE_FLY) {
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
        	updateCameraListener(MOUSE_DRAGGED);
        } else if (m_mode == MODE_INITIAL_PICK) {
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
            // Without PAINT_CROSS or PAINT_INFO, no repaint is needed after a pick drag.
            if (!hasPaintTag(PAINT_CROSS) &&
                !hasPaintTag(PAINT_INFO)) return;
        } else if (m_mode == MODE_DISPLAY_PICK) {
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
            if (!hasPaintTag(PAINT_CROSS) &&
                !hasPaintTag(PAINT_INFO)) return;
        } else if (m_mode == MODE_PICK) {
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
                // Tag 11 marks the vertex as being dragged; mouseReleased releases it in MODE_PICK.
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
        } else if (m_mode != MODE_MARK && m_mode != MODE_MARK_ELEMENTS && m_mode != MODE_SCALE_RECT
                && m_mode != MODE_UNMARK && m_mode != MODE_UNMARK_ELEMENTS) {
            // TRANSFORM_CAMERA moves the camera; any other value transforms the model through
            // m_modelCamera.
            if (getTransformationMode() == TRANSFORM_CAMERA) {                                // signals to do a camera rotation etc.
                m_currentCamera.mouseDragged(x, y, m_bMouseShiftConstraint,
                                             m_mouseShiftConstraint);
                m_currentCamera.updatePanels(m_currentCamera);
            } else {                                                           // signals to transform model
                m_modelCamera.mouseDragged(x, y, m_bMouseShiftConstraint,
                                           m_mouseShiftConstraint);
                m_modelCamera.updatePanels(m_modelCamera);
            }
            updateCameraListener(MOUSE_DRAGGED);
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
        		PvPickEvent pickPos = getPickEvent(strokePos.x, strokePos.y, PICK_BACKGROUND);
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

        xUp = x; yUp = y;

        if (Math.abs(xUp - xDown) <= 2 && Math.abs(yUp - yDown) <= 2)
        	bDrag = false;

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
        } else if (m_mode == MODE_INITIAL_PICK) {
            bDrag = false;
            // nothing to do
        } else if (m_mode == MODE_DISPLAY_PICK) {
            bDrag = false;
            // nothing to do;
        } else if (m_mode == MODE_PICK) {
            // Releases the drag tag 11 set on the vertex during mouseDragged.
            if (m_currentGeom != null && m_pickedVertex > -1) {
                // release the tag of the last dragged vertex
                m_currentGeom.releaseVertex(m_pickedVertex, 11);
                if (m_geomIf != null) {
                    m_geomIf.update(m_geomIf);
                }
            }
            bDrag = false;
        } else if (m_mode == MODE_DELETE) {
            // Pick mode 3 finds the geometry under the cursor; nothing happens if the pick misses.
            PvPickEvent pickPos = getPickEvent(x, y, 3);
            if (pickPos == null) return;
            PgGeometryIf geom = pickPos.getGeometry();
            if (geom == null) return;
            removeGeometry(geom);
            if (isShowingAxes()) recomputeAxes();
            if (isShowingBndBox()) recomputeBndBox();
            update(this);
        } else if (m_mode == MODE_MARK) {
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
        } else if (m_mode == MODE_MARK_ELEMENTS) {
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
                    if (m_mode == MODE_MARK_ELEMENTS) {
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
                    if (m_mode == MODE_MARK_ELEMENTS) {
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
        } else if (m_mode == MODE_UNMARK_ELEMENTS) {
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
        } else if (m_mode == MODE_SCALE_RECT) {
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
            if (getTransformationMode() != TRANSFORM_CAMERA)
                m_modelCamera.setCurrentView(m_currentCamera.m_view,
                                             m_currentCamera.m_viewInv);

            m_currentCamera.update(m_currentCamera);
            updateCameraListener(MOUSE_RELEASED);
            repaint();
            m_markBox.setConstant(0);
        } else if (m_mode == MODE_UNMARK) {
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
		if (base != null && hasPaintTag(PAINT_INTEGER_PICK)) {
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
	 *		PICK_SELECTED	if the current geometry should be available for picking.
	 *		PICK_UNSELECTED	if any other geometry should be available for picking.
	 *		PICK_BACKGROUND	if the z = 0 plane should be picked when nothing else is hit.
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
		if (m_currentGeom != null && m_currentGeom.isVisible() && (pickType & PICK_SELECTED) != 0) {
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
		if ((pickType & PICK_UNSELECTED) != 0) {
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
		if ((pickPos == null) && (pickType & PICK_BACKGROUND) != 0) {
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
		if (hasPaintTag(PAINT_INFO)) {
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
				 if (hasPaintTag(PAINT_URL)) {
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
	 * Receiver for mouse entered event.
	 * This implementation just updates the interior flag for receiving events or not.
	 */
	public void mouseEntered(MouseEvent event) {
		m_bMouseInside	= true;		
		hasPaintTag(PAINT_FOCUS_ENABLED);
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
	
	private void setEnabledMagnetTmp(boolean	state) {
		if (m_bIsShowingMagnetTmp == state)
			return;
		if (PsConfig.getOSId() != PsConfig.OS_WIN)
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
			case MODE_ORBIT:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				break;
		
			case MODE_SCALE:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				break;
			case MODE_TRANS:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				break;
			case MODE_TRANS_Z:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				break;
			case MODE_SCALE_RECT:
			case MODE_PICK:
			case MODE_INITIAL_PICK:
			case MODE_DISPLAY_PICK:
			case MODE_MARK:
			case MODE_UNMARK:
			case MODE_ADD:
			case MODE_ADD_ELEMENT:
			case MODE_DRAWING:
			case MODE_FLY:
			case MODE_URL:
			case MODE_DETAIL:
			case MODE_BOUNDARY_PICK:
				m_renderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				break;
			case MODE_VERTICAL:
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
		if (getTransformationMode() != TRANSFORM_CAMERA)
			m_modelCamera.setMode(m_mode);
		// set flags for temporary visual or invisibility of stuff.
		switch(m_mode) {
			// MODE_ADD and MODE_ADD_ELEMENT fall through on purpose, so they glow the vertices and
			// also enable the temporary magnet.
			case MODE_ADD:
			case MODE_ADD_ELEMENT:
				glowVertices(true);
			case MODE_PICK:
			case MODE_MARK:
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
			case MODE_ADD:
			case MODE_ADD_ELEMENT:
				glowVertices(false);
			case MODE_PICK:
			case MODE_MARK:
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
					setPaintTag(PAINT_DETAIL, false);
					setEnabledMagnetTmp(false);
					break;
				case KeyEvent.VK_J:
					setPaintTag(PAINT_URL, false);
					setEnabledMagnetTmp(false);
					break;
			}
		}
	}

  /**
   * Handle key press for control, shift and plain key combinations.
   */
  public void keyPressed(KeyEvent event) { 
    m_bInsecureKeyRelease = true;
    int key = event.getKeyCode();
    // A modifier pressed alone is ignored, so it does not become the previous key. Its combination
    // is handled when the letter key arrives.
    if( key == KeyEvent.VK_SHIFT || key == KeyEvent.VK_CONTROL)
      return;
    if( event.isControlDown()) {
      // Control combinations reset the cursor to the default before acting.
      m_renderCanvas.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
     switch( key) {
        // select next geometry
        case KeyEvent.VK_TAB:
          PgGeometryIf geom= getSelectedGeometry();
          PvGeometryIf[] geomList= getGeometryContainers();
          if( geomList == null)
            return;
          int ind=-1, i;
          for( i = 0; i < geomList.length; i++) {
            if( geom ==  geomList[i].getGeometry()) {
              ind= i;
              break;
            }
          }
          PgGeometryIf firstInvisible=null;
          if( ind != -1) {
            int nextInd, incrFac= 1;
            if( event.isShiftDown())
              incrFac=-1;
            for( i = 0; i < geomList.length; i++) {
              // Adding geomList.length keeps the index non-negative when stepping backwards, since
              // the step never exceeds the length. For example, with 4 entries, ind 0 and Shift
              // held, the first pass gives (0 - 1 + 4) % 4 = 3.
              nextInd= (ind + incrFac*(1+i) + geomList.length) % geomList.length;
              PgGeometryIf g = geomList[nextInd].getGeometry();
              // The current geometry and the special geometries are never chosen by cycling.
              if( g==geom || m_specialGeom.contains( g))
                continue;
              // Invisible geometries can also be selected while PAINT_SINGLE is set.
              if( (g.isVisible() || hasPaintTag( PAINT_SINGLE))) {
                selectGeometry( g);
                update(this);
                return;
              } 
              else if( firstInvisible == null) {
                firstInvisible = g;
              }
            }
          }
          // Go for simple next geometry.
          if( geomList.length > 0 && geomList[0]!= null) {
            PgGeometryIf g= geomList[0].getGeometry();
            if( g != geom) {
              selectGeometry( g);
              update(this);
              return;
            }  
          }    
        break;
        // display frame rate
        case KeyEvent.VK_W:
          boolean bEnable= true;
          m_sleep.setEnabled( bEnable); 
          m_bFpsEnabled = bEnable; 
          if( m_bFpsEnabled)
            start();
          else
            stop();
        break;
        // reinitialize the display
        case KeyEvent.VK_Y:
          // Only Control-Shift-Y reinitializes. Plain Control-Y does nothing.
          if( event.isShiftDown()) {
            init();
            update(this);
          }
        break;
      }
      return;
    }
    // Ignore repeated key press events.
    if( key == m_prevKeyPress && key != KeyEvent.VK_Y)
      return;
    m_prevKeyPress = key;
    m_prevKeyRelease = -1;

 
    // Hand the last mouse position to the camera, and to the model camera when a transformation
    // mode is active, as if a press happened there.
    m_currentCamera.mousePressed( m_mousePos.x, m_mousePos.y);

    if( getTransformationMode() != TRANSFORM_CAMERA)
      m_modelCamera.mousePressed( m_mousePos.x, m_mousePos.y);
    // The scene defaults are saved here and restored at the end, so changes made by the handlers
    // below do not persist. Branches that return early skip this restore, the drag reset and the
    // repaint.
    long savedDefaults= m_sceneDefaults;
    boolean bRepaintRequired= true;
    int STATUS_TIME = 1;
    // Handle shift combinations.
    if( event.isShiftDown()) {
      switch( key) {
      // switch z-buffer on and off
      case KeyEvent.VK_Z:
        // When the renderer depends on a Z-buffer it cannot be toggled off. This returns without
        // updating or repainting.
        if( m_bRequiresZBuffer)
          return;
        setEnabledZBuffer( !isEnabledZBuffer());
        PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Z-Buffer")+isSwitchedOnOff( isEnabledZBuffer()), STATUS_TIME);
      break;
      // A and E toggle the same edge aura setting.
      case KeyEvent.VK_A:  // A
        showEdgeAura( !isShowingEdgeAura());
        PsDebug.pushStatus( "Edge aura"+isSwitchedOnOff( isShowingEdgeAura()), STATUS_TIME);
        break;
      case KeyEvent.VK_B: // B
        showBndBox( !isShowingBndBox());
        PsDebug.pushStatus( "Bounding box"+isSwitchedOnOff( isShowingBndBox()), STATUS_TIME);
        break;
       case KeyEvent.VK_C: // C
        setPaintTag( PAINT_CROSS, !hasPaintTag( PAINT_CROSS));
        PsDebug.pushStatus( "Cross"+isSwitchedOnOff( hasPaintTag( PAINT_CROSS)), STATUS_TIME);
        break;
       case KeyEvent.VK_D: // D
        showDepthcue( !isShowingDepthcue());
        PsDebug.pushStatus( "Depthcue"+isSwitchedOnOff( isShowingDepthcue()), STATUS_TIME);
        break;
       case KeyEvent.VK_E:  // E
         showEdgeAura( !isShowingEdgeAura());
         PsDebug.pushStatus( "Edge aura"+isSwitchedOnOff( isShowingEdgeAura()), STATUS_TIME);
         break;
       case KeyEvent.VK_F:  // F
         showFrame( !isShowingFrame());
         PsDebug.pushStatus( "Frame"+isSwitchedOnOff( isShowingFrame()), STATUS_TIME);
         break;
       case KeyEvent.VK_G:  // G
         showGrid( !isShowingGrid());
         PsDebug.pushStatus( "Grid"+isSwitchedOnOff( isShowingGrid()), STATUS_TIME);
         break;
       case KeyEvent.VK_H:  // H
         if( hasPaintTag( PAINT_INFO)) {
          PsDebug.showStatus( getModeMessage( m_majorModeMessage, getMajorMode()));
          setPaintTag( PAINT_INFO, false);
        } else {
          PsDebug.showStatus( getModeMessage( m_majorModeMessage, MODE_HIGHLIGHT));
          setPaintTag( PAINT_INFO, true);
        }
         break;
       case KeyEvent.VK_I:  // I
         showBackgroundImage( !isShowingBackgroundImage());
         PsDebug.pushStatus( "Background image"+isSwitchedOnOff( isShowingBackgroundImage()), STATUS_TIME);
         break;
       case KeyEvent.VK_J:  // J
         // MODEL_LIGHT means lighting is on. Turning lighting off restores depthcue only if
         // it was on before lighting started.
         boolean bLighting = (getLightingModel()==PvLightIf.MODEL_LIGHT ? true : false);
         if( bLighting){
           setLightingModel( PvLightIf.MODEL_SURFACE);
           if( m_bSavedDepthcue)
              showDepthcue( m_bSavedDepthcue);
         } else {
           setLightingModel( PvLightIf.MODEL_LIGHT);
           m_bSavedDepthcue= isShowingDepthcue();
           // Depthcue is switched off while lighting is on.
           showDepthcue( false);
           // Default lights are created only when no lights exist yet.
           if( m_light== null || m_light.size()==0) 
             createDefaultLights();
         }
         PsDebug.pushStatus( "Lighting"+isSwitchedOnOff( (getLightingModel()==PvLightIf.MODEL_LIGHT ? true : false)), STATUS_TIME);
         break;
       case KeyEvent.VK_K:  // K
         // The first press always starts drawing, because m_bHandDrawing starts false. Ending a
         // stroke set relies on m_strokeSet from the start branch. It then gets the foreground
         // color and stroke size and is added as a geometry.
         m_bHandDrawing =! m_bHandDrawing;
         if( m_bHandDrawing) {
           m_drawnStroke = new Vector();
           m_strokeSet= new PgJvxSrc( 3);
           m_strokeSet.init();
           m_strokeSet.setType( 32);
           m_strokeSet.showVertices( false);
           m_strokeSet.showPolygons( true);
         } else {
           m_strokeSet.setGlobalPolygonColor( getForegroundColor());
           m_strokeSet.setGlobalPolygonSize( m_strokeSize);
           addGeometry( m_strokeSet);
           m_drawnStroke = null;
         }
         PsDebug.pushStatus( "Hand drawing"+isSwitchedOnOff( m_bHandDrawing), STATUS_TIME);
         break;
       case KeyEvent.VK_L: // L
        setPaintTag( PAINT_BORDER, !hasPaintTag( PAINT_BORDER));
        PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Border")+isSwitchedOnOff( hasPaintTag( PAINT_BORDER)), STATUS_TIME);
         break;
       case KeyEvent.VK_M: // M
        showMagnet( !isShowingMagnet());
        PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Magnet")+isSwitchedOnOff( isShowingMagnet()), STATUS_TIME);
        break;
       case KeyEvent.VK_O: // O
         boolean flag= !isEnabledDirectSelect();
         setEnabledDirectSelect( flag);
         if( flag) {
           PvGeometry[] geomAll= m_scene.getAllGeometryContainers();
           if( geomAll != null) {
             for( int ii= 0; ii< geomAll.length; ii++) {
               geomAll[ii].getGeometry().getModelMatrix();
             }
           }
         }
          PsDebug.showStatus( PsConfig.getMessage( true, 31000, "Direct selection")+isSwitchedOnOff( isEnabledDirectSelect()));
         break;
       case KeyEvent.VK_P: // P
         setEnabledPainters( !isEnabledPainters());
         PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Painters")+isSwitchedOnOff( isEnabledPainters()), STATUS_TIME);
         break;
       case KeyEvent.VK_Q: // Q
         showTitle( !isShowingTitle());
         PsDebug.pushStatus( "Title"+isSwitchedOnOff( isShowingTitle()), STATUS_TIME);
         break;
       case KeyEvent.VK_R: // R
         showCopyright( !isShowingCopyright());
         PsDebug.pushStatus( "Copyright"+isSwitchedOnOff( isShowingCopyright()), STATUS_TIME);
         break;
       case KeyEvent.VK_S: // S
         setEnabledAntiAlias( !isEnabledAntiAlias());    // Anti-alias
         PsDebug.pushStatus( "Anti-alias"+isSwitchedOnOff( isEnabledAntiAlias()), STATUS_TIME);
         break;
      case KeyEvent.VK_T: // T
         setEnabledTags( !isEnabledTags());   // Tags
         PsDebug.pushStatus( PsConfig.getMessage( 31024)+" = "+isEnabledTags(), STATUS_TIME);
         // Returns instead of breaking, so no update, no restore of the scene defaults and no
         // repaint follow.
         return;
      case KeyEvent.VK_U: // U
        setMinorMode(MODE_UNMARK_ELEMENTS);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
        break;
      case KeyEvent.VK_V: // V
        setEnabledFastClipping( !isEnabledFastClipping());
        PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Fast-clipping")+isSwitchedOnOff( isEnabledFastClipping()), STATUS_TIME);
        break;
      case KeyEvent.VK_X: // X
        showAxes( !isShowingAxes());
        PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Axis")+isSwitchedOnOff( isShowingAxes()), STATUS_TIME);
        break;
// Shift-Y only acts while the flight thread runs. It resets the major mode to 0 and stops the
// thread.
case KeyEvent.VK_Y: // Y
        if( m_thread == null)
          break;
        setMajorMode( MODE_ORBIT);
        stop();
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
        break;
     // Unlisted shift keys return without any update.
     default:
         return;
      }
      update(this);
    } else {
      // Plain keys repaint only when their case sets the flag again.
      bRepaintRequired= false;
      switch( key) {
      case KeyEvent.VK_F:   // fit to window
        fit();
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_minorModeMessage, 2));
        break;
     case KeyEvent.VK_C:   // center
        PsDebug.pushStatus( getModeMessage( m_minorModeMessage, 1));
        center();
        bRepaintRequired= true;
        break;
     case KeyEvent.VK_R:  // Reset
        reset();
        update(this);
        PsDebug.pushStatus( getModeMessage( m_minorModeMessage, 0));
      break;
      case KeyEvent.VK_Q: // Stop
        PsDebug.pushStatus( getModeMessage( m_minorModeMessage, 4), STATUS_TIME);
        setEnabledAnimation( false);
        update(this);
        break;
      case KeyEvent.VK_W: // Run
        PsDebug.pushStatus( getModeMessage( m_minorModeMessage, 3), STATUS_TIME);
        setEnabledAnimation( true);
        update(this);
        bRepaintRequired= true;
        break;
    // Enters MODE_FLY and starts the thread only if none is running. Shift-Y stops it.
    case KeyEvent.VK_Y: // Start flight simulation
      setMajorMode( MODE_FLY);
      if( m_thread != null)
        break;
      start();
      PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode)+
                          " - Stop with <shift-y>!");
        break;
      // Speed steps by 0.004 and only in MODE_FLY. No bound is applied, so from 0.01 three
      // presses give about -0.002.
      case KeyEvent.VK_DOWN:
        if( getMajorMode() == MODE_FLY) {
          speed -= 0.004;
          PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Decrement flight speed")+" speed="+String.valueOf( speed), STATUS_TIME);
        }
        break;
      case KeyEvent.VK_UP:
        if( getMajorMode() == MODE_FLY) {
          speed += 0.004;
          PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Icrement flight speed")+" speed="+String.valueOf( speed), STATUS_TIME);
        }
        break;
      case KeyEvent.VK_DELETE:
      // Both keys select minor mode MODE_DELETE and return without a repaint.
      case KeyEvent.VK_BACK_SPACE:
        setMinorMode(MODE_DELETE);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  MODE_DELETE));
        return;
      case KeyEvent.VK_K:
        setMinorMode(MODE_DISPLAY_PICK);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      return;
      case KeyEvent.VK_M:
        setMinorMode(MODE_MARK);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
        break;
     case KeyEvent.VK_N:
        setMinorMode(MODE_MARK_ELEMENTS);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
     break;
     case KeyEvent.VK_O:
        setMinorMode(MODE_ORBIT);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
     break;
     case KeyEvent.VK_P:
        setMinorMode(MODE_PICK);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
     break;
      case KeyEvent.VK_S:
        setMinorMode(MODE_SCALE);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      break;
      case KeyEvent.VK_A:
        setMinorMode(MODE_ADD);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  MODE_ADD));
      break;
      case KeyEvent.VK_B:
        setMinorMode(MODE_BOUNDARY_PICK);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  MODE_BOUNDARY_PICK));
      break;
      case KeyEvent.VK_U:
        setMinorMode(MODE_UNMARK);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      break;
      case KeyEvent.VK_G: // geometrical transformation
        // The paint tag and the temporary magnet are switched together.
        boolean flag= !hasPaintTag( PAINT_DETAIL);
        setPaintTag( PAINT_DETAIL, flag);
        setEnabledMagnetTmp( flag);
        setMinorMode( MODE_DETAIL);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  MODE_DETAIL));
      break;
     case KeyEvent.VK_H: // hide HIDDEN geometries
       // The status is popped when hiding is switched off and pushed when it is switched on,
       // keeping status pushes and pops paired.
       flag= !hasPaintTag( PAINT_INFO);
       if (!flag)
         PsDebug.popStatus();
       else
         PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  MODE_HIGHLIGHT));
       setPaintTag( PAINT_INFO, flag);
      bRepaintRequired= true;
     break;
     case KeyEvent.VK_J:
        // Same pattern as G, using PAINT_URL and minor mode MODE_URL.
        flag= !hasPaintTag( PAINT_URL);
        setPaintTag( PAINT_URL, flag );
        setEnabledMagnetTmp( flag);
        setMinorMode( MODE_URL);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      break;
     case KeyEvent.VK_I:
        setMinorMode( MODE_INITIAL_PICK);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));

      return;
     case KeyEvent.VK_T:
        setMinorMode( MODE_TRANS);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage, m_mode));
         break;
     case KeyEvent.VK_V:
        setMinorMode( MODE_VERTICAL);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage, m_mode));
         break;
     case KeyEvent.VK_X:
        setMinorMode( MODE_SCALE_RECT);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage, m_mode));
         break;
     case KeyEvent.VK_E: // Add element
       // Adding an element needs a selected geometry. A fresh empty index vector collects the new
       // element.
       if( m_currentGeom == null) {
         PsDebug.warning( "missing selected geometry");
       } else {
         setMinorMode( MODE_ADD_ELEMENT);
         m_newElement = new PiVector();
         bRepaintRequired= true;
         PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
       }
      break;
     case KeyEvent.VK_D: // Reflect visible geometries at tagged vertices
       setMinorMode( MODE_DUPLICATE);
       PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  MODE_DUPLICATE));
       if( m_currentGeom == null) {
         PsDebug.warning( "missing selected geometry");
         break;
       }
       PiVector pickedVertexInd = m_currentGeom.getTaggedVertices();
       if( pickedVertexInd == null || pickedVertexInd.getSize() ==  0) {
         PsDebug.warning( "missing selected vertices");
         break;
       }
       int i, size;
       size = pickedVertexInd.getSize();
       PdVector[] tagVertex = new PdVector[ size];
       for( i = 0; i < size; i++) {
         tagVertex[i] = m_currentGeom.getVertex( pickedVertexInd.getEntry(i));
       }
       // Tags are cleared before the vertex count is checked, so even too many tagged vertices
       // lose their tags.
       m_currentGeom.untagAllVertices( );
       PdMatrix mat= null;
       PdVector dir;
       boolean bOrient= true;
       // The number of tagged vertices picks the transform: 1 reflects through a point, 2 rotates
       // about the line through both points, 3 reflects at their plane. Any other count leaves mat
       // null and nothing is added.
       switch( size) {
        case 1: // point reflect
          mat= PuReflect.pointReflect( tagVertex[0]);
          bOrient= true;
         break;
         case 2: // line rotation
           dir= PdVector.subNew( tagVertex[1], tagVertex[0]);
           mat= PuReflect.rotateLine( tagVertex[0], dir);
           bOrient= false;
         break;
         case 3: // plane reflect
           mat= PuReflect.planeReflect( tagVertex[0], tagVertex[1], tagVertex[2]);
           bOrient= false;
         break;
         default:
          PsDebug.warning( "too many selected vertices");
        break;
         }
       if( mat != null) {
         PvGeometry[] container= getGeometryContainers();
         if( container != null) {
           for( i= 0; i< container.length; i++) {
             // Each visible geometry gets a reflected copy added to the display. The original
             // stays unchanged.
             if( container[i].isVisible()) {
               PgGeometryIf geom= container[i].getGeometry();
               // A negative 3x3 determinant means the transform reverses orientation. Since mat is
               // the same on every pass, bVector never changes within the loop.
               boolean bVector= (mat.det33()<0.0 ? true:false);
               PgGeometryIf newGeom= geom.reflect( mat, bOrient, bVector);
               addGeometry( newGeom);
             }
           }
           update( this);
         }
       }
       bRepaintRequired= true;
      break;
     case KeyEvent.VK_Z: 
       setMinorMode( MODE_TRANS_Z);
       PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      bRepaintRequired= true;
      break;
      default:
       return;
     }
    }
    // Restore the saved defaults and end any drag begun before the key press.
    m_sceneDefaults= savedDefaults;
    bDrag= false;
    if( bRepaintRequired)
      repaint();
  }
  /**
   * The leading space lets the result be appended directly after a feature name.
   */
  private static final String isSwitchedOnOff( boolean flag) { 
    String msg= "";
    if( flag)
      msg= " " + PsConfig.getMessage( true, 31000, "is switched ON");
    else 
      msg= " " +  PsConfig.getMessage( true, 31000, "is switched OFF");
    return msg;
  }

  /**
  * Flight speed.
  */
  private double speed= 0.01;
  /**
  * Messages of the minor modes.
  */
  protected static final String[] m_minorModeMessage= { 
    PsConfig.getMessage( 31017),// reset
    PsConfig.getMessage( 31018),// center
    PsConfig.getMessage( 31019),// fit to window
    PsConfig.getMessage( 31020),// run animation
    PsConfig.getMessage( 31021)// stop animation
   };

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
		setCurrentMajorMode(MODE_ORBIT);

	// Menu.ModeFly:
	} else if(actionID==20501) {
		setCurrentMajorMode(MODE_VERTICAL);

	// Menu.ModePick:
	} else if(actionID==20502) {
		setCurrentMajorMode(MODE_SCALE);

	// Menu.ModeUpdate:
	} else if(actionID==20504) {
		setCurrentMajorMode(MODE_TRANS);

	// Menu.ModeSelect:
	} else if(actionID==20506) {
		setCurrentMajorMode(MODE_PICK);
		setEnabledMagnetTmp(true);

	// Menu.NewDisplay:
	} else if(actionID==102) {
		if(m_viewer!=null)
			m_viewer.newDisplay();
		else {
			// Without a viewer a standalone display is created in its own frame, and configure
			// copies this display's geometries, listeners and options into it.
			disp = new PvDisplay(m_applet,null);
			frame = new PsMainFrame(disp.getCanvas(),PsConfig.getProgram(),null);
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
				viewerHelp.openStream().close();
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
					viewerHelp.openStream().close();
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
	light = new PvLight(this,PvLightIf.LIGHT_DIRECTION);
	light.setReference(PvLightIf.REFERENCE_CAMERA);
	light.setName(PsConfig.getMessage(24258));
	light.setColor(Color.red);
	light.setPosition(-5.0,2.0,5.0);
	light.setInterest(0.0,0.0,0.0);
	addLight(light);

	// Create light GREEN.
	light = new PvLight(this,PvLightIf.LIGHT_DIRECTION);
	light.setReference(PvLightIf.REFERENCE_CAMERA);
	light.setName(PsConfig.getMessage(24259));
	light.setColor(Color.green);
	light.setPosition(0.0,-5.0,10.0);
	light.setInterest(0.0,0.0,0.0);
	addLight(light);

	// Create light BLUE.
	light = new PvLight(this,PvLightIf.LIGHT_DIRECTION);
	light.setReference(PvLightIf.REFERENCE_CAMERA);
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
	light = new PvLight(this,PvLightIf.LIGHT_HEAD);
	light.setName(PsConfig.getMessage(24415));
	light.setColor(Color.white);
	light.setIntensity(0.8);
	addLight(light);

	// Create second white light.	
	light = new PvLight(this,PvLightIf.LIGHT_SKY);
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
	light = new PvLight(this,PvLightIf.LIGHT_HEAD);
	light.setName(PsConfig.getMessage(24415));
	light.setColor(Color.white);
	light.setIntensity(0.5);
	addLight(light);

	// Create one low intensity light.
	light = new PvLight(this,PvLightIf.LIGHT_AMBIENT);
	light.setName(PsConfig.getMessage(24232));
	light.setColor(Color.white);
	light.setIntensity(0.1);
	addLight(light);

	// Create a specular highlight.
	light = new PvLight(this,PvLightIf.LIGHT_POINT);
	light.setName(PsConfig.getMessage(24295));
	light.setShading(PvLightIf.SHADING_FULLSPHERE);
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
	// Only RENDER_GL takes the size object from the render canvas. The static m_preferredSize,
	// shared by all displays, overrides the size; otherwise it is 350 by 350.
	if(m_renderType!=RENDER_GL)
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
	// by rotation by -a. TRANSFORM_CAMERA stores it on the camera, otherwise on the model camera.
	if(getTransformationMode()==TRANSFORM_CAMERA)
 		m_currentCamera.m_incrViewInv.transpose(m_currentCamera.m_incrView);
	else
		m_modelCamera.m_incrModelInv.transpose(m_currentCamera.m_incrView);
  }

  /**
  * Increment the automatic rotation parameters.
  * @return   always true.
  * @see      #setAutoRotation(PdVector,double) for the increment setup.
  */
  public boolean incrementAutoRotation() {
	// Applies one rotation step and notifies camera listeners; the result is always true.
	m_currentCamera.mouseAnimateGeometry();
	updateCameraListener(MOUSE_PICKED);
	return true;
  }
	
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
									|| (m_currentCamera.getMode() == MODE_VERTICAL
									&& m_currentCamera.getProjectionMode() == CAMERA_PERSPECTIVE
									&& m_mouseShiftConstraint == 2));
				if(getTransformationMode() == TRANSFORM_CAMERA)
					m_currentCamera.mouseAnimate(bRightIncr);
				else
					m_modelCamera.mouseAnimate();
				// PAINT_ALL is cleared only while camera listeners are notified, then put back
				// to its previous value, so the caller's setting survives the notification.
				boolean	bPaintAll = hasPaintTag(PAINT_ALL);
				setPaintTag(PAINT_ALL, false);
				updateCameraListener(MOUSE_PICKED);
				setPaintTag(PAINT_ALL, bPaintAll);
				repaint();
			}
			else if(getMajorMode() == MODE_FLY){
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
                if(!viewDir.normalize()) {
                	m_thread = null;
                	return;
                }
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
	if(hasPaintTag(PAINT_URL))
	{	String url = vert.getURL();
		if(url != null && url.length() > 0)
			info += PsConfig.getMessage(24417)+url + "\n";
	}
	if(hasPaintTag(PAINT_DETAIL))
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
	 * The index is the major mode number: entry MODE_FLY is the fly camera text that run() tests
	 * for.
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
		m_allDisp[0].setPaintTag(PAINT_FOCUS_ENABLED, false);
		m_allDisp[0].setPaintTag(PAINT_FOCUS, true);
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
			m_allDisp[i].setPaintTag(PAINT_FOCUS_ENABLED, false);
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
		{	m_allDisp[i].setPaintTag(PAINT_ALL_VIEWS, true);
			// All four displays share one array and point to this parent, so camera changes can be
			// passed on and leaving can be delegated.
			m_allDisp[i].m_allParentDisp = this;
			m_allDisp[i].m_allDisp = m_allDisp;
		}
	}	
	else // leaving the all views mode
	{
		for(int i = 1; i < 4; i++)
			m_allDisp[i].setPaintTag(PAINT_ALL_VIEWS, false);
		// Who is parent?
		if(m_allParentDisp == null)
		{
			setPaintTag(PAINT_ALL_VIEWS, false);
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
	setPaintTag(PAINT_ALL_VIEWS, flag);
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
	if(type == CAMERA_ORTHO_XY
	   && m_currentCamera.isEnabledSceneRatio())
	{	m_currentCamera.setSceneRatio(1.);
		// The scene ratio for CAMERA_ORTHO_XY comes from the x and y extents of the world box,
		// scaled by the box ratio if enabled. For example, width 4 and height 2 give 2.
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
	if(getTransformationMode() != TRANSFORM_CAMERA)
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
	updateCameraListener(MOUSE_PICKED);
	
	// Records the type of the most recently selected camera.
	m_cameraDefault = type;

	// Update axis if it exist
	if(hasAxes()) m_axes.setCameraType(type);
	return true;
}
}
