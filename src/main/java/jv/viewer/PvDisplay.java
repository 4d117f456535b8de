package jv.viewer;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.MemoryImageSource;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;
import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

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
  protected int m_gridOrient = 0;


  // Lighting related variables.
  /** Current lighting model. */
  protected int  m_lightingModel = 0;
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
  private final Object m_so = new Object();
  public boolean m_bInsecureKeyRelease = true;

    // Waits on m_so and then handles the stored key event.
    Runnable timer2 = new Runnable() {
		    private Thread m_thread = new Thread(this, "Timer thread");
          {
		      // MAX_PRIORITY is 10, so this is 10 - 5 = 5, the same value as Thread.NORM_PRIORITY.
		      m_thread.setPriority(Thread.MAX_PRIORITY - 5);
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
    };
  private KeyEvent m_storedKeyEvent;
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
    // Registered as camera 0, which selectCamera(0) below and m_cameraDefault in init() refer to.
    addCamera("Perspective",new PvCamera(this, 0));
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
    m_copyrightFont = PsConfig.getFont(0);
    FontMetrics fm = m_renderCanvas.getFontMetrics(m_copyrightFont);
    m_copyrightLength = fm.stringWidth(m_copyright);
    m_infoFont = PsConfig.getFont(1);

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
    selectCamera(0);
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

    setBackgroundImageFit(2);
    setForegroundImageFit(2);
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

    setLightingModel(1);

    // m_bSavedDepthcue records the true set at line 657, while the display itself starts with
    // depthcue off.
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
    m_cameraDefault = 0;
    m_bLocalTransform = false;
    m_bMouseShiftConstraint = false;
    // The constructor sets the -1 marker just before calling init(), so its call records the flags
    // set up so far. Every later call removes all geometries and restores those recorded flags.
    if (m_sceneInitials == -1) {
        m_sceneInitials = m_sceneFlags;
        setMajorMode(0);
    } else {
        removeGeometries();
        // init(long) restores the major mode from this field, so it is reset to 0 first.
        m_defModeMajor = 0;
        init(m_sceneInitials);
    }
    setTransformationMode(0);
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
}
