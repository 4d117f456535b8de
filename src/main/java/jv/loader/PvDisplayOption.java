/*
 * Holds the viewing state of one display as plain values: boolean option flags stored as tags
 * keyed by the SHOW_ constants, scalar settings for background, foreground, bounding box, clip
 * bounds, window and axes, and parallel arrays for rulers, cameras and lights. setOptions reads a
 * live PvDisplayIf into these fields, and configure writes them back into a display, so the two
 * methods mirror each other field by field and a change to one usually needs the matching change
 * in the other. Each of the ruler, camera and light groups has one shared count. The index setters
 * grow every array of their group through the assure helpers, while the getters index the arrays
 * directly and need an index below the current count.
 */
package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.rsrc.PsAuthorInfo;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;
import jv.viewer.PvDisplay;
import jv.viewer.PvLight;

/**
 * This class is a container for viewing options of a given ViewerApplet/Viewer
 * display.
 * 
 */

public final class PvDisplayOption extends P_Vector {

	/**
	 * Each SHOW_ value is the tag number that getOption and setOption use. The number, not the
	 * name, decides which flag is stored, so two names with the same value read and write one
	 * flag.
	 */
	public static final int SHOW_ANTIALIAS = 1;

	public static final int SHOW_AUTOCENTER = 2;

	public static final int SHOW_AUTOFIT = 3;

	public static final int SHOW_AUTOROTATE = 4;

	public static final int SHOW_AXES = 5;

	public static final int SHOW_AXES_AUTO_BOUNDS = 42;

	/**
	 * Has the same value as SHOW_AXES_AUTO_HASHING, so the constructor's true for this name also
	 * turns auto hashing on, and configure reads auto hashing from this one tag.
	 */
	public static final int SHOW_AXES_AUTO_CONFIGURE = 41;

	/**
	 * configure passes this flag to setEnabledAutoHashing. When it is false, the fixed and
	 * partitioned hashing values from the ruler arrays are applied instead.
	 */
	public static final int SHOW_AXES_AUTO_HASHING = 41;

	public static final int SHOW_AXES_AUTO_LAYOUT = 43;

	public static final int SHOW_AXES_NAME = 9;

	/**
	 * Shares the value 6 with SHOW_AXES_LABEL. Setting either name through setOption also copies
	 * the flag into the numbers flag of every ruler that already exists.
	 */
	public static final int SHOW_AXES_NUMBERS = 6;

	public static final int SHOW_AXES_LABEL = 6;

	public static final int SHOW_AXES_TITLE = 999991111;

	public static final int SHOW_BACKGROUND_IMAGE = 10;

	public static final int SHOW_BORDER = 11;

	public static final int SHOW_BOUNDING_BOX = 12;

	public static final int SHOW_CENTER = 13;

	public static final int SHOW_CROSS = 14;

	public static final int SHOW_DEPTHCUE = 15;

	public static final int SHOW_DOUBLEBUFFER = 16;

	public static final int SHOW_DRAWING = 17;

	public static final int SHOW_EDGE_AURA = 18;

	public static final int SHOW_FOREGROUND_IMAGE = 19;

	public static final int SHOW_FRAME = 20;

	public static final int SHOW_INFO = 21;

	public static final int SHOW_LIGHTING = 22;

	public static final int SHOW_MAGNET = 23;

	public static final int SHOW_SINGLE = 24;

	public static final int SHOW_SORTING = 25;

	public static final int SHOW_VISIBLE = 26;

	public static final int SHOW_XY_GRID = 27;

	public static final int SHOW_XZ_GRID = 28;

	public static final int SHOW_YZ_GRID = 29;

	public static final int SHOW_ZBUFFER = 30;

	public static final int SHOW_LOCAL_TRANSFORM = 31;

	public static final int SHOW_DIRECT_SELECT = 32;

	public static final int SHOW_TITLE = 33;

	public static final int SHOW_COPYRIGHT = 34;

	public static final int SHOW_BOX_RATIO = 35;

	public static final int SHOW_FILL_DISPLAY = 46;

	public static final int SHOW_CLIP_BOUNDS = 36;

	public static final int SHOW_CLIP_AUTO_BOUNDS = 45;

	public static final int SHOW_3DLOOK = 37;

	public static final int SHOW_ADAPTIVE_SIZE = 38;

	public static final int SHOW_INTEGER_PICK = 39;

	public static final int SHOW_EDGES_ONCE = 40;

	public static final int SHOW_CLEAR_SCREEN = 44;

	/**
	 * Version key, for the case if options have changed.
	 */
	protected String m_version = "0.99";

	/**
	 * Version type.
	 */
	protected String m_versionType = "dump";

	/**
	 * Optional visual title of geometry options.
	 */
	protected String m_title;

	/**
	 * Optional information about author.
	 */
	protected PsAuthorInfo m_authorInfo;

	/**
	 * Optional abstract.
	 */
	protected String m_abstract;

	// --- Individual Options ---------------------
	/**
	 * Space dimension.
	 */
	protected int m_dim;

	/**
	 * Axes options
	 */
	protected PgAxes m_axes;

	/**
	 * Axis names handed to PgAxes.setNames in configure. setAxesLabel stores a clone of the
	 * caller's array, and the constructor starts with x, y, z.
	 */
	protected String[] m_axesLabel;

	/**
	 * Coordinate system code passed to PgAxes.setCoordSystem. The default is PgAxes.COORD_ADJUST.
	 */
	protected int m_axesCoordSystem;

	protected String[] m_axesTitle;
	
	/**
	 * PgAxes mode code. A value of -1 keeps configure from showing axes even when SHOW_AXES is on,
	 * and getDimAxes maps the value to 2 or 3.
	 */
	protected int m_axesType;

	/**
	 * Six hashing flags, all false by default, passed as a whole to PgAxes.setHashingsFlags.
	 * setAxesHash stores a clone and ignores null.
	 */
	protected boolean [] m_bAxesShowHashingFlags;
	
	/**
	 * Shared length of every ruler array below. It changes only through setNumRulers, which
	 * assureRulerIndex calls when an index setter reaches past the end.
	 */
	protected int m_numRulers;
	
	protected boolean []m_bShowRuler;

	protected int []m_rulerMode;

	protected String []m_rulerName;

	protected boolean []m_bShowRulerName;

	protected boolean []m_bShowRulerArrow;

	protected boolean []m_bShowRulerNumbers;

	protected boolean []m_bShowRulerHashingsNormal;

	protected boolean []m_bShowRulerHashingsUp;
	
	protected boolean []m_bShowRulerTicksMajor;

	protected boolean []m_bShowRulerTicksMinor;
	
	/**
	 * Per-ruler parameter bounds. configure uses them only when SHOW_AXES_AUTO_BOUNDS is off, and
	 * then builds the axes bounds from the whole arrays.
	 */
	protected double[] m_rulerMinValue;
	
	protected double[] m_rulerMaxValue;
	
	/**
	 * Per-ruler hash units and partition counts. configure applies them only when auto hashing is
	 * off.
	 */
	protected double[] m_rulerMinorHashUnit;

	protected double[] m_rulerMajorHashUnit;
	
	protected int []m_rulerNumMinorHashings;

	protected int []m_rulerNumMajorHashings;
	
	/**
	 * Image for preview image of geometry options.
	 */
	protected Image m_previewImage;
	
	/**
	 * Geometry editor mode.
	 */
	protected int m_transformMode;

	/**
	 * Mode selection (default view mode).
	 */
	protected boolean m_bDirectSelect;

	/**
	 * Display mode copied to and from the display. The constructor chooses PvDisplayIf.MODE_ORBIT.
	 */
	protected int m_majorMode;

	/**
	 * List of view parameters for display.
	 */
	protected int m_numCameras, m_currentCamera;

	/**
	 * Per-camera arrays, all of length m_numCameras. setNumCameras reallocates them together.
	 */
	protected String[] m_cameraName;

	/**
	 * Projection mode of each camera. configure uses it as the key to find or select the matching
	 * camera of the display, so two entries with the same projection configure the same display
	 * camera.
	 */
	protected int[] m_cameraProjection;

	/**
	 * Position and interest vectors have m_dim entries each. The camera setters copy into these
	 * vectors rather than replacing them.
	 */
	protected PdVector[] m_cameraPosition;
	
	protected PdVector[] m_cameraInterest;

	/**
	 * Roll angle in degrees. getCameraMatrix converts it to radians before rotating the up
	 * direction.
	 */
	protected double[] m_cameraRoll;

	protected double[] m_cameraFieldOfView;
	
	protected boolean[] m_bCameraEnableClip;

	/**
	 * Near and far clip distances. New cameras start at 10 and -10 with clipping disabled.
	 */
	protected double[] m_cameraNearClip;

	protected double[] m_cameraFarClip;
	
	protected boolean[] m_bCameraSceneRatio;
	
	protected boolean[] m_bCameraFillDisplay;

	/**
	 * Way how the scene is light.
	 */
	protected int m_lightingModel;

	/**
	 * List of light sources for display.
	 */
	protected int m_numLights, m_selectedLight;

	/**
	 * Per-light arrays, all of length m_numLights and reallocated together by setNumLights.
	 */
	protected String[] m_lightName;

	protected int[] m_lightType;

	protected PdVector[] m_lightPosition;

	protected PdVector[] m_lightInterest;

	protected Color[] m_lightColor;

	protected boolean[] m_bLightSwitchedOn;

	protected boolean[] m_bLightVisible;

	/**
	 * Reference code of each light. setLightType forces PvLightIf.REFERENCE_CAMERA for a head
	 * light.
	 */
	protected int[] m_lightReference;
	
	protected int[] m_lightShading;

	protected double[] m_lightIntensity;

	protected boolean[] m_bLightHighlight;

	/**
	 * Angle, corona and falloff start at -1. configure treats -1 as not set and skips the call, so
	 * the new PvLight keeps its own value.
	 */
	protected double[] m_lightAngle;

	protected double[] m_lightCorona;

	protected double[] m_lightExponent;

	protected double[] m_lightFalloff;

	/**
	 * Local paths to be searched for files.
	 */
	protected String[] m_searchPath;

	/**
	 * image for backgound of geometry options.
	 */
	protected Color m_backgroundColor;

	/**
	 * Fit mode for the background image, default PvDisplayIf.IMAGE_RESIZE. It is passed to the
	 * display unchanged.
	 */
	protected int m_backgroundImageFit;

	protected String m_backgroundImageFile;

	protected Image m_backgroundImage;

	/**
	 * image for foregound of geometry options.
	 */
	protected Color m_foregroundColor;

	protected int m_foregroundImageFit;

	protected String m_foregroundImageFile;

	protected Image m_foregroundImage;

	/**
	 * list of window parameters for display.
	 */
	protected Point m_windowPosition;
	
	/**
	 * Window size, null until set. configure resizes the display only when it is non-null.
	 */
	protected Dimension m_windowSize;

	/**
	 * Options for viewing array of objects (Geometry, Transformation, Mapping).
	 */
	protected int m_arrayPosition;

	/**
	 * Size of the objects array, 1 by 1 by default.
	 */
	protected Dimension m_arraySize;

	/**
	 * Options for axes cross
	 */
	protected PiVector m_axesEdge;

	/**
	 * Per-ruler color and size. In configure the values of ruler 0 also serve as the axes-wide
	 * color and size. New rulers get size 1.0.
	 */
	protected Color []m_rulerColor;

	protected double []m_rulerSize;
	
	/**
	 * Options for scene transformation.
	 */
	protected Color m_bndBoxColor;

	protected double m_bndBoxSize;

	/**
	 * Box ratio vector passed to the display and to every configured camera. It may be null.
	 */
	protected PdVector m_bndBoxRatio;

	/**
	 * Once allocated, holds two vectors: index 0 is the lower bound and index 1 the upper bound,
	 * each with one entry per coordinate 0 to 2. Null means no clip bounds are stored.
	 */
	protected PdVector[] m_clipBounds;
	
	/**
	 * -1 means no type has been chosen. setClipBounds sets it to 0 the first time a range is
	 * stored.
	 */
	protected int m_clipBoundsType;

	/**
	 * View center coordinates.
	 */
	protected PdVector m_viewCenter;

	/**
	 * Constructor.
	 */
	public PvDisplayOption() {
		// Setup default info.
		// Display Modes.
		setOption(SHOW_ANTIALIAS, false);
		// Each setOption call writes one tag. Because m_numRulers is still 0 here, the ruler
		// fan-out inside setOption for the name and numbers options loops over nothing.
		setOption(SHOW_ADAPTIVE_SIZE, false);
		setOption(SHOW_AUTOCENTER, false);
		setOption(SHOW_AUTOFIT, false);
		setOption(SHOW_AUTOROTATE, false);
		setOption(SHOW_AXES, false);
		setOption(SHOW_AXES_AUTO_BOUNDS, true);
		// This also sets SHOW_AXES_AUTO_HASHING, which has the same value.
		setOption(SHOW_AXES_AUTO_CONFIGURE, true);
		setOption(SHOW_AXES_AUTO_LAYOUT, true);
		// This also sets SHOW_AXES_NUMBERS, since both names are 6.
		setOption(SHOW_AXES_LABEL, true);
		setOption(SHOW_AXES_NAME, true);
		setOption(SHOW_BACKGROUND_IMAGE, false);
		setOption(SHOW_BOUNDING_BOX, false);
		setOption(SHOW_BOX_RATIO, false);
		setOption(SHOW_BORDER, true);
		setOption(SHOW_CENTER, false);
		setOption(SHOW_CLEAR_SCREEN, true);
		setOption(SHOW_CLIP_AUTO_BOUNDS, true);
		setOption(SHOW_CLIP_BOUNDS, false);
		setOption(SHOW_COPYRIGHT, false);
		setOption(SHOW_CROSS, false);
		setOption(SHOW_DEPTHCUE, true);
		setOption(SHOW_DIRECT_SELECT, false);
		setOption(SHOW_DOUBLEBUFFER, true);
		setOption(SHOW_DRAWING, true);
		setOption(SHOW_EDGE_AURA, false);
		setOption(SHOW_EDGES_ONCE, true);
		setOption(SHOW_FILL_DISPLAY, false);
		setOption(SHOW_FOREGROUND_IMAGE, false);
		setOption(SHOW_FRAME, false);
		setOption(SHOW_INFO, false);
		setOption(SHOW_INTEGER_PICK, false);
		setOption(SHOW_LIGHTING, false);
		setOption(SHOW_LOCAL_TRANSFORM, false);
		setOption(SHOW_MAGNET, false);
		setOption(SHOW_SINGLE, false);
		setOption(SHOW_SORTING, true);
		setOption(SHOW_TITLE, false);
		setOption(SHOW_VISIBLE, true);
		setOption(SHOW_XY_GRID, false);
		setOption(SHOW_XZ_GRID, false);
		setOption(SHOW_YZ_GRID, false);
		setOption(SHOW_ZBUFFER, false);
		setOption(SHOW_3DLOOK, false);

		// Length of every camera and light position or interest vector allocated later.
		m_dim = 3;
		m_majorMode = PvDisplayIf.MODE_ORBIT;

		m_transformMode = PvDisplayIf.TRANSFORM_CAMERA;
		m_axesCoordSystem = PgAxes.COORD_ADJUST;
		// AXES_3DBOUNDINGBOX counts as three-dimensional in getDimAxes.
		m_axesType = PgAxes.AXES_3DBOUNDINGBOX;
		m_axesLabel= new String[] { "x", "y", "z" };
		m_bAxesShowHashingFlags= new boolean[6];
		m_bndBoxSize = 1.0;
		// -1 marks that no clip bounds type is set yet.
		m_clipBoundsType = -1;

		m_lightingModel = 0;

		m_backgroundImageFit = PvDisplayIf.IMAGE_RESIZE;
		m_foregroundImageFit = PvDisplayIf.IMAGE_RESIZE;
		m_arrayPosition = 1;
		// No cameras, lights or rulers exist yet: their counts are 0 and their arrays null. The
		// per-index getters work only after setNumCameras, setNumLights, setNumRulers or an index
		// setter has allocated the arrays.
		m_arraySize = new Dimension(1, 1);
	}

// Options -------------------------------

	/**
	 * Test for options.
	 */
	public boolean getOption(int flag) {
		// Reads the tag whose number is the given SHOW_ constant.
		return hasTag(flag);
	}

	/**
	 * Set Boolean Parameter for option flag.
	 */
	public void setOption(int flag, boolean val) {
		// Stores the flag first. For the two ruler-linked options it then copies val into every
		// existing ruler, and rulers added later pick up the flag in setNumRulers.
		if (val)
			setTag(flag);
		else
			clearTag(flag);
		// SHOW_AXES_NUMBERS equals SHOW_AXES_LABEL, so both names take this branch. Example: with
		// 3 rulers, setOption(SHOW_AXES_LABEL, false) clears the numbers flag of rulers 0, 1 and
		// 2.
		if (flag == SHOW_AXES_NUMBERS) {
			for (int i = 0; i < m_numRulers; i++)
				showRulerNumbers(i, val);
			return;
		}
		// Same fan-out for the per-ruler name flags.
		if (flag == SHOW_AXES_NAME) {
			for (int i = 0; i < m_numRulers; i++)
				showRulerName(i, val);
			return;
		}
		
	}

// Version, Info, Authors ------------------------------------------
	/**
	 * Access to version string.
	 */
	public String getVersion() {
		return m_version;
	}

	/**
	 * Access to version type string.
	 */
	public String getVersionType() {
		return m_versionType;
	}

	/**
	 * Access to title (visual title).
	 */
	public String getTitle() {
		return m_title;
	}

	/**
	 * Access to abstract.
	 */
	public String getAbstract() {
		return m_abstract;
	}

	/**
	 * Access to information about authors.
	 */
	public PsAuthorInfo getAuthorInfo() {
		return m_authorInfo;
	}

	/**
	 * Set version string.
	 */
	public void setVersion(String version) {
		m_version = version;
	}

	/**
	 * Set version type string.
	 */
	public void setVersionType(String versionType) {
		m_versionType = versionType;
	}

	/**
	 * Set visual title.
	 */
	public void setTitle(String title) {
		m_title = title;
	}

	/**
	 * Set abstract.
	 */
	public void setAbstract(String abstr) {
		m_abstract = abstr;
	}

	/**
	 * Set information about authors.
	 */
	public void setAuthorInfo(PsAuthorInfo authors) {
		m_authorInfo = authors;
	}

	/**
	 * Access to major system mode.
	 */
	public int getMajorMode() {
		return m_majorMode;
	}

	/**
	 * Set major mode.
	 * @param mode the major mode.
	 */
	public void setMajorMode(int mode) {
		m_majorMode = mode;
	}

	/**
	 * Access to Transformation modus of geometry editor. <BR>
	 * 
	 * @return mode the transformation mode
	 */
	public int getTransformMode() {
		return m_transformMode;
	}

	/**
	 * Set editor mode.
	 * @param mode the transformation mode
	 */
	public void setTransformMode(int mode) {
		m_transformMode = mode;
	}

	/**
	 * The 2D axes types AXES_2DXY_CENTER to AXES_2DBOUNDINGBOX count as two-dimensional. All
	 * others, including the default AXES_3DBOUNDINGBOX, count as three-dimensional.
	 */
	public int getDimAxes() {
		int m_dimAxes=3;
		if (m_axesType==PgAxes.AXES_2DBOUNDINGBOX ||
		   m_axesType==PgAxes.AXES_2DXY_CENTER ||
		   m_axesType==PgAxes.AXES_2DYZ_CENTER||
		   m_axesType==PgAxes.AXES_2DZX_CENTER ||
		   m_axesType==PgAxes.AXES_2DXY_CORNER||
		   m_axesType==PgAxes.AXES_2DYZ_CORNER||
		   m_axesType==PgAxes.AXES_2DZX_CORNER)
			m_dimAxes=2;
		return m_dimAxes;
		}
	
	/**
	 * Holds the PgAxes object read by setOptions. configure works on the display's own axes
	 * instead of this field.
	 */
	public PgAxes getAxes() {
		return m_axes;
	}
	/**
	 * Setting options for axes of the PgAxes class.
	 */
	public void setAxes(PgAxes axes) {
		m_axes= axes;
	}
	/**
	 * Returns the stored array itself, so changes made by the caller alter these options.
	 */
	public boolean[] getAxesHash() {
		return m_bAxesShowHashingFlags;
	}

	/**
	 * Null is ignored and keeps the current flags.
	 */
	public void setAxesHash(boolean [] flag) {
		if (flag==null)
			return;
		m_bAxesShowHashingFlags= flag.clone();
	}
	
	public String[] getAxesLabel() {
		return m_axesLabel;
	}

	/**
	 * Set labels of axes.
	 */

	public void setAxesLabel(String[] labels) {
		// Null clears the labels, and configure then leaves the axes names as they are.
		if (labels == null)
			m_axesLabel = null;
		else
			m_axesLabel = labels.clone();
	}
	public int getAxesType() {
		return m_axesType;
	}

	/**
	 * Access to type of axes. The type determines how the axes are drawn.
	 * 
	 */
	public void setAxesType(int type) {
		m_axesType = type;
	}

	public PiVector getAxesEdge() {
		return m_axesEdge;
	}

	/**
	 * Access to position of the axes.
	 */
	public void setAxesEdge(PiVector edges) {
		m_axesEdge = edges;
	}

	public int getAxesCoordSystem() {
		return m_axesCoordSystem;
	}

	/**
	 * Access to type of coordinate system for the axes.
	 */
	public void setAxesCoordSystem(int coordSystem) {
		m_axesCoordSystem = coordSystem;
	}

// PgRuler -------------------------------------------------
	public int getNumRulers() {
		return m_numRulers;
	}


	/**
	 * Resizes every per-ruler array to num. A negative count is rejected with a warning. Existing
	 * rulers keep their values. Each new ruler takes its name and numbers flags from
	 * SHOW_AXES_NAME and SHOW_AXES_NUMBERS and the size 1.0.
	 */
	public void setNumRulers(int num) {
		if (num < 0) {
			PsDebug.warning("num = " + num + " < 0");
			return;
		}
		// An equal count returns at once, so repeated calls leave the arrays and flags untouched.
		if (num==m_numRulers)
			return;
		int numOld = m_numRulers;
		// The count is updated before the fill loop. This way the assureRulerIndex call inside
		// showRulerName sees each new index as in range and does not call back into this method.
		m_numRulers = num;
		m_rulerMode= PuData.realloc(m_rulerMode, m_numRulers);
		m_rulerColor= PdColor.realloc(m_rulerColor, m_numRulers);
		m_rulerSize= PuData.realloc(m_rulerSize, m_numRulers);
		m_rulerName= PuData.realloc(m_rulerName, m_numRulers);
		m_bShowRulerName= PuData.realloc(m_bShowRulerName, m_numRulers);
		m_bShowRulerArrow= PuData.realloc(m_bShowRulerArrow, m_numRulers);
		m_bShowRulerNumbers= PuData.realloc(m_bShowRulerNumbers, m_numRulers);
		m_bShowRulerHashingsNormal= PuData.realloc(m_bShowRulerHashingsNormal, m_numRulers);
		m_bShowRulerHashingsUp= PuData.realloc(m_bShowRulerHashingsUp, m_numRulers);
		m_bShowRulerTicksMajor= PuData.realloc(m_bShowRulerTicksMajor, m_numRulers);
		m_bShowRulerTicksMinor= PuData.realloc(m_bShowRulerTicksMinor, m_numRulers);
		m_bShowRuler= PuData.realloc(m_bShowRuler, m_numRulers);
		m_rulerMinValue= PuData.realloc(m_rulerMinValue, m_numRulers);
		m_rulerMaxValue= PuData.realloc(m_rulerMaxValue, m_numRulers);
		m_rulerMinorHashUnit= PuData.realloc(m_rulerMinorHashUnit, m_numRulers);
		m_rulerMajorHashUnit= PuData.realloc(m_rulerMajorHashUnit, m_numRulers);
		m_rulerNumMinorHashings= PuData.realloc(m_rulerNumMinorHashings, m_numRulers);
		m_rulerNumMajorHashings= PuData.realloc(m_rulerNumMajorHashings, m_numRulers);
		// Example: growing from 3 to 5 rulers sets the defaults on rulers 3 and 4 only. Shrinking
		// runs no iterations.
		for (int i=numOld; i<m_numRulers; i++) {
			showRulerName(i,getOption(SHOW_AXES_NAME));
			showRulerNumbers(i,getOption(SHOW_AXES_NUMBERS));
			m_rulerSize[i]= 1.0;
		}
	}

	/**
	 * Returns false only for a negative index, after a warning. An index at or past the count
	 * grows all ruler arrays to ind + 1, so the setters never fail on large indices. Example: with
	 * 2 rulers, setRulerSize(4, 2.0) grows to 5 rulers, gives rulers 2 to 4 the defaults, then
	 * stores 2.0 in ruler 4.
	 */
	private boolean assureRulerIndex(int ind) {
		if (ind < 0) {
			PsDebug.warning("index = " + ind + " < 0");
			return false;
		}
		if (ind < m_numRulers)
			return true;
		setNumRulers(ind + 1);
		return true;
	}

	/**
	 * The ruler getters index directly and never grow the arrays. ind must be below
	 * getNumRulers(), and before the first allocation the arrays are null.
	 */
	public int getRulerMode(int ind) {
		return m_rulerMode[ind];
	}

	/**
	 * Every ruler setter follows one pattern: call assureRulerIndex first, then do a plain store.
	 */
	public void setRulerMode(int ind, int mode) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerMode[ind]= mode;
	}
	
	public String getRulerName(int ind) {
		return m_rulerName[ind];
	}

	public void setRulerName(int ind, String name) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerName[ind]= name;
	}

	public boolean isShowingRulerName(int ind) {
		return m_bShowRulerName[ind];
	}

	public void showRulerName(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerName[ind]= flag;
	}

	public boolean isShowingRulerArrow(int ind) {
		return m_bShowRulerArrow[ind];
	}

	public void showRulerArrow(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerArrow[ind]= flag;
	}

	public boolean isShowingRulerNumbers(int ind) {
		return m_bShowRulerNumbers[ind];
	}

	public void showRulerNumbers(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerNumbers[ind]= flag;
	}
	
	public boolean isShowingRulerHashingsNormal(int ind) {
		return m_bShowRulerHashingsNormal[ind];
	}

	public void showRulerHashingsNormal(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerHashingsNormal[ind]= flag;
	}


	public boolean isShowingRulerHashingsUp(int ind) {
		return m_bShowRulerHashingsUp[ind];
	}

	public void showRulerHashingsUp(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerHashingsUp[ind]= flag;
	}

	public boolean isShowingRulerTicksMajor(int ind) {
		return m_bShowRulerTicksMajor[ind];
	}

	public void showRulerTicksMajor(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerTicksMajor[ind]= flag;
	}
	
	public boolean isShowingRulerTicksMinor(int ind) {
		return m_bShowRulerTicksMinor[ind];
	}

	public void showRulerTicksMinor(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRulerTicksMinor[ind]= flag;
	}
	
	public boolean isShowingRuler(int ind) {
		return m_bShowRuler[ind];
	}


	public void showRuler(int ind, boolean flag) {
		if (!assureRulerIndex(ind))
			return;
		m_bShowRuler[ind]= flag;
	}

	public Color getRulerColor(int ind) {
		return m_rulerColor[ind];
	}


	public void setRulerColor(int ind, Color col) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerColor[ind]= col;
	}

	public double getRulerSize(int ind) {
		return m_rulerSize[ind];
	}

	public void setRulerSize(int ind, double size) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerSize[ind]= size;
	}

	public double getRulerMinValue(int ind) {
		return m_rulerMinValue[ind];
	}

	public void setRulerMinValue(int ind, double size) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerMinValue[ind]= size;
	}

	public double getRulerMaxValue(int ind) {
		return m_rulerMaxValue[ind];
	}

	public void setRulerMaxValue(int ind, double size) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerMaxValue[ind]= size;
	}

	public double getRulerMinorHashUnit(int ind) {
		return m_rulerMinorHashUnit[ind];
	}

	public void setRulerMinorHashUnit(int ind, double size) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerMinorHashUnit[ind]= size;
	}
	
	public double getRulerMajorHashUnit(int ind) {
		return m_rulerMajorHashUnit[ind];
	}

	public void setRulerMajorHashUnit(int ind, double size) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerMajorHashUnit[ind]= size;
	}
	
	public int getRulerNumMinorHashings(int ind) {
		return m_rulerNumMinorHashings[ind];
	}

	public void setRulerNumMinorHashings(int ind, int num) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerNumMinorHashings[ind]= num;
	}

	public int getRulerNumMajorHashings(int ind) {
		return m_rulerNumMajorHashings[ind];
	}

	public void setRulerNumMajorHashings(int ind, int num) {
		if (!assureRulerIndex(ind))
			return;
		m_rulerNumMajorHashings[ind]= num;
	}

	/**
	 * Get type of clip bounds.
	 * 
	 * @return type the bbounds type.
	 */
	public int getClipBoundsType() {
		return m_clipBoundsType;
	}

	/**
	 * Set type of clip bounds.
	 * 
	 * @param type
	 *            the bbounds type.
	 */
	public void setClipBoundsType(int type) {
		m_clipBoundsType = type;
	}

	/**
	 * Clip bounds data routines.
	 */
	public double[] getClipBounds(int ind) {
		// Returns a new two-entry array {lower, upper} for coordinate ind. It returns null when no
		// bounds are stored or ind is past the vector size. Example: after setClipBounds(1, {0,
		// 5}) alone, getClipBounds(0) gives {negative infinity, Double.MAX_VALUE} and
		// getClipBounds(1) gives {0, 5}.
		double[] range = null;
		if (m_clipBounds != null && m_clipBounds[0].getSize() > ind) {
			range = new double[2];
			range[0] = m_clipBounds[0].getEntry(ind);
			range[1] = m_clipBounds[1].getEntry(ind);
		}
		return range;
	}

	/**
	 * Set the Clip bounds for individual coordinates.
	 */
	public void setClipBounds(int ind, double[] range) {
		// Only coordinates 0 to 2 are accepted, matching the three-entry bound vectors.
		if (ind < 0 || 2 < ind) {
			PsDebug.warning("index out of range [0,2], index = "
					+ ind);
			return;
		}
		// Handle deletion of range.
		if (range == null) {
			// A null range drops the bounds of all three coordinates, not only those of ind.
			m_clipBounds = null;
			return;
		}
		// Only range[0] and range[1] are read, so longer arrays are accepted.
		if (range.length < 2) {
			PsDebug.warning("range array too small");
			return;
		}
		// Otherwise add range to array.
		if (m_clipBounds == null) {
			// The first stored range allocates both vectors. Coordinates that are never set keep
			// lower bound negative infinity and upper bound Double.MAX_VALUE.
			m_clipBounds = PdVector.realloc(m_clipBounds, 2, 3);
			m_clipBounds[0].setConstant(Double.NEGATIVE_INFINITY);
			m_clipBounds[1].setConstant(Double.MAX_VALUE);
		}
		m_clipBounds[0].setEntry(ind, range[0]);
		m_clipBounds[1].setEntry(ind, range[1]);
		// Set a type if not set.
		if (m_clipBoundsType == -1)
			m_clipBoundsType = 0;
	}

// View Options and Properties --------------------------------
	public int getCurrentCamera() {
		// Holds a projection mode, not an index into the camera arrays. setOptions stores the
		// current camera's projection, and configure passes it to selectCamera.
		return m_currentCamera;
	}

	public void setCurrentCamera(int type) {
		m_currentCamera = type;
	}

	public String getCameraName(int ind) {
		return m_cameraName[ind];
	}

	public void setCameraName(int ind, String name) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraName[ind] = name;
	}

	public int getCameraProjection(int ind) {
		return m_cameraProjection[ind];
	}

	public void setCameraProjection(int ind, int projection) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraProjection[ind] = projection;
	}

	/**
	 * Builds a 4 by 4 frame whose first three rows are the right, up and backward axes, each
	 * scaled by the distance from position to interest, followed by the interest point. Reads
	 * position, interest and roll by direct index, so ind must be a stored camera.
	 */
	public PdMatrix getCameraMatrix(int ind) {
		PdVector interest = getCameraInterest(ind);
		PdVector position = getCameraPosition(ind);
		// Unit viewing direction from position toward interest.
		PdVector viewDir = PdVector.subNew(interest, position);
		viewDir.normalize();

		// Default upDir.
		PdVector upVector = new PdVector(0., 0., 1.);
		PdVector wDir = new PdVector(3);
		// Compute rotation to intial up position.

		PdVector upDir = upVector.orthogonalPart(null, viewDir);

		// Check for degenrationg mapping.
		if (!upDir.normalize()) {
			// Try another partial rotation.
			upVector.m_data[1] += 1.;
			// Reached when viewDir is parallel to the z axis, so the z-axis up vector has no part
			// orthogonal to it. Adding 1 to its y entry gives (0, 1, 1). Example: for viewDir (0,
			// 0, -1) its orthogonal part is (0, 1, 0), which normalizes.
			upDir = upVector.orthogonalPart(null, viewDir);
			if (!upDir.normalize()) {
				// The later fallbacks raise the z entry. Each one is tried only if the previous
				// candidate also failed to normalize.
				upVector.m_data[2] += 1.;
				upDir = upVector.orthogonalPart(null, viewDir);
				if (!upDir.normalize()) {
					upVector.m_data[2] += 1.;
					upDir = upVector.orthogonalPart(null, viewDir);
				}
			}
		}

		// Update upVector for last best position before rotation around.
		upVector.copy(upDir);
		// Compute rotation around the new direction.

		PuVectorGeom.rotatePointAroundVector(upDir, upVector, viewDir, m_cameraRoll[ind]
				* Math.PI / 180.);


		// Compute wDir to build orthonormal base.
		wDir.cross(viewDir, upDir);

		// Example: position (5, 0, 0), interest (0, 0, 0) and roll 0 give viewDir (-1, 0, 0),
		// upDir (0, 0, 1) and fac 5. Row 1 is then (0, 0, 5), row 2 is (5, 0, 0), row 3 is (0, 0,
		// 0), and entry [3][3] is 1.
		PdMatrix trans = new PdMatrix(4);
		// fac restores the length that normalizing removed. setCameraMatrix relies on it to
		// recover the position from row 2.
		double fac = PdVector.dist(position, interest);
		for (int i = 0; i < 3; i++) {
			trans.m_data[0][i] = fac * wDir.m_data[i];
			trans.m_data[1][i] = fac * upDir.m_data[i];
			trans.m_data[2][i] = -fac * viewDir.m_data[i];
			trans.m_data[3][i] = interest.m_data[i];
		}
		trans.m_data[3][3] = 1.;
		return trans;
	}

	/**
	 * Reverses getCameraMatrix. Row 3 is the interest, and minus row 2 is the unnormalized vector
	 * from position to interest, so position = interest minus that vector. Example: row 2 (5, 0,
	 * 0) with interest (0, 0, 0) gives position (5, 0, 0).
	 */
	public void setCameraMatrix(int ind, PdMatrix trans) {
		// Compute Position and Interest.
		PdVector interest = new PdVector(3);
		PdVector viewDir = new PdVector(3);
		PdVector upDir = new PdVector(3);
		PdVector wDir = new PdVector(3);
		PdVector projZDir = new PdVector(3);
		for (int i = 0; i < 3; i++) {
			wDir.m_data[i] = trans.m_data[0][i] ;
			upDir.m_data[i] = trans.m_data[1][i] ;
			viewDir.m_data[i] = -trans.m_data[2][i];
			interest.m_data[i] = trans.m_data[3][i] ;
			// Column 2 gathers the z components of the right, up and backward rows. Its first two
			// entries decide the roll angle.
			projZDir.m_data[i] = trans.m_data[i][2] ;
		}
		// The position and interest setters grow the camera arrays when ind is new, so this method
		// can add a camera.
		setCameraPosition(ind, PdVector.subNew(interest, viewDir));
		setCameraInterest(ind, interest);

		//  Extract rotation angle.
		projZDir.setEntry(2, 0.);
		// With z dropped and the vector normalized, acos of the second entry gives the roll, so
		// the stored roll lies between 0 and 180 degrees. Example: column (0, 5, 0) normalizes to
		// (0, 1, 0), and acos(1) = 0 gives roll 0.
		projZDir.normalize();
		double roll = Math.acos(projZDir.getEntry(1));
		roll = roll * 180. / Math.PI;
		setCameraRoll(ind, roll);
	}

	public PdVector getCameraPosition(int ind) {
		return m_cameraPosition[ind];
	}

	public void setCameraPosition(int ind, PdVector position) {
		if (!assureCameraIndex(ind))
			return;
		// Copies into the vector allocated by setNumCameras instead of keeping the caller's
		// reference.
		m_cameraPosition[ind].copy(position);
	}

	public PdVector getCameraInterest(int ind) {
		return m_cameraInterest[ind];
	}

	public void setCameraInterest(int ind, PdVector interest) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraInterest[ind].copy(interest);
	}

	public double getCameraFieldOfView(int ind) {
		return m_cameraFieldOfView[ind];
	}

	public void setCameraFieldOfView(int ind, double angle) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraFieldOfView[ind] = angle;
	}

	/**
	 * Alias for the field of view.
	 */
	public double getCameraAngle(int ind) {
		return getCameraFieldOfView(ind);
	}

	public void setCameraAngle(int ind, double angle) {
		setCameraFieldOfView(ind, angle);
	}

	public double getCameraRoll(int ind) {
		return m_cameraRoll[ind];
	}

	public void setCameraRoll(int ind, double roll) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraRoll[ind] = roll;
	}

	public boolean isEnabledCameraClip(int ind) {
		return m_bCameraEnableClip[ind];
	}

	public void setEnabledCameraClip(int ind, boolean v) {
		if (!assureCameraIndex(ind))
			return;
		m_bCameraEnableClip[ind]= v;
	}

	public double getCameraNearClip(int ind) {
		return m_cameraNearClip[ind];
	}

	public void setCameraNearClip(int ind, double dist) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraNearClip[ind]= dist;
	}

	public double getCameraFarClip(int ind) {
		return m_cameraFarClip[ind];
	}

	public void setCameraFarClip(int ind, double dist) {
		if (!assureCameraIndex(ind))
			return;
		m_cameraFarClip[ind]= dist;
	}

	public boolean isEnabledCameraSceneRatio(int ind) {
		return m_bCameraSceneRatio[ind];
	}

	public void setEnabledCameraSceneRatio(int ind, boolean v) {
		if (!assureCameraIndex(ind))
			return;
		m_bCameraSceneRatio[ind]= v;
	}

	/**
	 * @return number of cameras in options.
	 */
	public int getNumCameras() {
		return m_numCameras;
	}

	/**
	 * Set number of camera parameters for cameras for this option.
	 * 
	 * @param num
	 *            the number of cameras.
	 */
	public void setNumCameras(int num) {
		if (num < 0) {
			PsDebug.warning("num = " + num + " < 0");
			return;
		}
		// An equal count returns at once and leaves all camera arrays as they are.
		if (num==m_numCameras)
			return;
		m_numCameras = num;
		// All ten camera arrays are reallocated together. The third argument of each realloc is
		// the value given to new slots, so new cameras start with projection 0, field of view and
		// roll 0, clipping off, near clip 10, far clip -10 and scene ratio off. Positions and
		// interests get m_dim entries.
		m_cameraName = PuData.realloc(m_cameraName, m_numCameras);
		m_cameraProjection = PuData.realloc(m_cameraProjection, m_numCameras, 0);
		m_cameraPosition = PdVector.realloc(m_cameraPosition, m_numCameras, m_dim);
		m_cameraInterest = PdVector.realloc(m_cameraInterest, m_numCameras, m_dim);
		m_cameraFieldOfView = PuData.realloc(m_cameraFieldOfView, m_numCameras, 0.);
		m_cameraRoll = PuData.realloc(m_cameraRoll, m_numCameras, 0.);
		m_bCameraEnableClip= PuData.realloc(m_bCameraEnableClip, m_numCameras, false);
		m_cameraNearClip= PuData.realloc(m_cameraNearClip, m_numCameras, 10.);
		m_cameraFarClip= PuData.realloc(m_cameraFarClip, m_numCameras, -10.);
		m_bCameraSceneRatio= PuData.realloc(m_bCameraSceneRatio, m_numCameras,false);
	}

	/**
	 * Make sure that the index into a camera array is legal. Re-allocates
	 * arrays as needed.
	 */
	private boolean assureCameraIndex(int ind) {
		// Example: with 1 camera, setCameraRoll(3, 45) grows all camera arrays to 4 and then
		// stores 45 at index 3. A negative index only warns, and the setter stores nothing.
		if (ind < 0) {
			PsDebug.warning("index = " + ind + " < 0");
			return false;
		}
		if (ind < m_numCameras)
			return true;
		setNumCameras(ind + 1);
		return true;
	}

	public int getLightingModel() {
		return m_lightingModel;
	}

	/**
	 * Set the lighting Model.
	 * @param ind the index of the lighting model. 
	 */
	public void setLightingModel(int ind) {
		m_lightingModel = ind;
	}

	/**
	 * Index into the light arrays. configure uses it to pick which rebuilt light to select.
	 */
	public int getSelectedLight() {
		return m_selectedLight;
	}

	/**
	 * Set the selected light.
	 * 
	 * @param ind
	 *            the index of the selected light.
	 */
	public void setSelectedLight(int ind) {
		m_selectedLight = ind;
	}

	/**
	 * Color of the first ambient light, dimmed by its intensity. Returns black if there is none.
	 */
	public Color getAmbientLight() {
		for (int i = 0; i < m_numLights; i++) {
			if (getLightType(i) == PvLightIf.LIGHT_AMBIENT)
				return PdColor.getDimmedColor(getLightColor(i), getLightIntensity(i));
		}
		return Color.black;
	}

	/**
	 * Set ambient light of options.
	 */
	public void setAmbientLight(Color ambient) {
		// Only recolors the first ambient light. No light is created, and without one the call only
		// warns.
		for (int i = 0; i < m_numLights; i++) {
			if (getLightType(i) == PvLightIf.LIGHT_AMBIENT) {
				setLightColor(i, ambient);
				return;
			}
		}
		PsDebug.warning("missing ambient light, allocate before usage.");
	}

	public String getLightName(int ind) {
		return m_lightName[ind];
	}

	public void setLightName(int ind, String name) {
		if (!assureLightIndex(ind))
			return;
		m_lightName[ind] = name;
	}

	public int getLightReference(int ind) {
		return m_lightReference[ind];
	}

	public void setLightReference(int ind, int reference) {
		if (!assureLightIndex(ind))
			return;
		m_lightReference[ind] = reference;
	}

	/**
	 * The light getters index directly, so ind must be below getNumLights().
	 */
	public int getLightType(int ind) {
		return m_lightType[ind];
	}

	/**
	 * A head light forces camera reference, and a point light forces highlight on. Code that
	 * copies a whole light must set the type first, as setOptions does, so the explicit reference
	 * and highlight set afterwards win.
	 */
	public void setLightType(int ind, int type) {
		if (!assureLightIndex(ind))
			return;
		m_lightType[ind] = type;
		// Setup default reference.
		if (type == PvLightIf.LIGHT_HEAD)
			m_lightReference[ind] = PvLightIf.REFERENCE_CAMERA;
		else if (type == PvLightIf.LIGHT_POINT)
			m_bLightHighlight[ind] = true;
	}

	public PdVector getLightPosition(int ind) {
		return m_lightPosition[ind];
	}

	public void setLightPosition(int ind, PdVector position) {
		if (!assureLightIndex(ind))
			return;
		// Keeps the caller's vector itself and replaces the one allocated by setNumLights, so
		// later changes to that vector by the caller show up here. The camera setters copy
		// instead.
		m_lightPosition[ind] = position;
	}

	public PdVector getLightInterest(int ind) {
		return m_lightInterest[ind];
	}

	public void setLightInterest(int ind, PdVector direction) {
		if (!assureLightIndex(ind))
			return;
		// Stores the reference in the same way as setLightPosition.
		m_lightInterest[ind] = direction;
	}

	public Color getLightColor(int ind) {
		return m_lightColor[ind];
	}

	public void setLightColor(int ind, Color color) {
		if (!assureLightIndex(ind))
			return;
		m_lightColor[ind] = color;
	}

	public boolean isLightSwitchedOn(int ind) {
		return m_bLightSwitchedOn[ind];
	}

	public void setLightSwitchedOn(int ind, boolean flag) {
		if (!assureLightIndex(ind))
			return;
		m_bLightSwitchedOn[ind] = flag;
	}

	public int getLightShading(int ind) {
		return m_lightShading[ind];
	}

	public void setLightShading(int ind, int shading) {
		if (!assureLightIndex(ind))
			return;
		m_lightShading[ind] = shading;
	}

	public boolean isLightVisible(int ind) {
		return m_bLightVisible[ind];
	}

	public void setLightVisible(int ind, boolean flag) {
		if (!assureLightIndex(ind))
			return;
		m_bLightVisible[ind] = flag;
	}

	public double getLightIntensity(int ind) {
		return m_lightIntensity[ind];
	}

	public void setLightIntensity(int ind, double intensity) {
		if (!assureLightIndex(ind))
			return;
		m_lightIntensity[ind] = intensity;
	}

	public boolean isLightHighlight(int ind) {
		return m_bLightHighlight[ind];
	}

	public void setLightHighlight(int ind, boolean flag) {
		if (!assureLightIndex(ind))
			return;
		m_bLightHighlight[ind] = flag;
	}

	public double getLightAngle(int ind) {
		return m_lightAngle[ind];
	}

	public void setLightAngle(int ind, double angle) {
		if (!assureLightIndex(ind))
			return;
		m_lightAngle[ind] = angle;
	}

	public double getLightCorona(int ind) {
		return m_lightCorona[ind];
	}

	public void setLightCorona(int ind, double corona) {
		if (!assureLightIndex(ind))
			return;
		m_lightCorona[ind] = corona;
	}

	public double getLightExponent(int ind) {
		return m_lightExponent[ind];
	}

	public void setLightExponent(int ind, double exp) {
		if (!assureLightIndex(ind))
			return;
		m_lightExponent[ind] = exp;
	}

	public double getLightFalloff(int ind) {
		return m_lightFalloff[ind];
	}

	public void setLightFalloff(int ind, double falloff) {
		if (!assureLightIndex(ind))
			return;
		m_lightFalloff[ind] = falloff;
	}

	/**
	 * @return number of lights in options.
	 */
	public int getNumLights() {
		return m_numLights;
	}

	/**
	 * Set number of light.
	 */
	public void setNumLights(int num) {
		if (num < 0) {
			PsDebug.warning("number = " + num + " < 0");
			return;
		}
		// An equal count returns at once.
		if (num==m_numLights)
			return;
		m_numLights = num;
		// All fifteen light arrays are reallocated together. New lights start switched on, not
		// visible, without highlight, at intensity 0.8 and exponent 10, with angle, corona and
		// falloff set to -1 for configure to skip.
		m_lightName = PuData.realloc(m_lightName, m_numLights);
		m_lightType = PuData.realloc(m_lightType, m_numLights);
		m_lightShading = PuData.realloc(m_lightShading, m_numLights,0);
		m_lightReference = PuData.realloc(m_lightReference, m_numLights, 0);
		m_lightPosition = PdVector.realloc(m_lightPosition, m_numLights, m_dim);
		m_lightInterest = PdVector.realloc(m_lightInterest, m_numLights, m_dim);
		m_lightColor = PdColor.realloc(m_lightColor, m_numLights);
		m_bLightSwitchedOn = PuData.realloc(m_bLightSwitchedOn, m_numLights, true);
		m_bLightVisible = PuData.realloc(m_bLightVisible, m_numLights, false);
		m_bLightHighlight = PuData.realloc(m_bLightHighlight, m_numLights, false);
		m_lightIntensity = PuData.realloc(m_lightIntensity, m_numLights, 0.8);
		m_lightAngle = PuData.realloc(m_lightAngle, m_numLights, -1.);
		m_lightCorona = PuData.realloc(m_lightCorona, m_numLights, -1.);
		m_lightExponent = PuData.realloc(m_lightExponent, m_numLights, 10.);
		m_lightFalloff = PuData.realloc(m_lightFalloff, m_numLights, -1.);
	}
	/**
	 * Make sure that the index into a light array is legal. Re-allocates
	 * arrays as needed.
	 */
	private boolean assureLightIndex(int ind) {
		// Example: setLightColor(2, c) with no lights first creates three lights, then colors the
		// third one.
		if (ind < 0) {
			PsDebug.warning("index = " + ind + " < 0");
			return false;
		}
		if (ind < m_numLights)
			return true;
		setNumLights(ind + 1);
		return true;
	}


// Options -----------------------------------------------------
	public Color getBackgroundColor() {
		return m_backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		m_backgroundColor = color;
	}

	public int getBackgroundImageFit() {
		return m_backgroundImageFit;
	}
	
	/**
	 * Set fitting of backgound image to frame.
	 */
	public void setBackgroundImageFit(int repeat) {
		m_backgroundImageFit = repeat;
	}
	
	public Image getBackgroundImage() {
		return  m_backgroundImage;
	}

	public void setBackgroundImage(Image image) {
		m_backgroundImage= image;
	}

	public String getBackgroundImageFile() {
		return m_backgroundImageFile;
	}

	public void setBackgroundImageFile(String fileName) {
	 m_backgroundImageFile= fileName;
	}

	public String[] getSearchPaths() {
		return m_searchPath;
	}

	/**
	 * Set the search paths of options.
	 */
	public void setSearchPaths(String[] searchPath) {
		m_searchPath = searchPath;
	}
	
	public Color getForegroundColor() {
		return m_foregroundColor;
	}

	public void setForegroundColor(Color color) {
		m_foregroundColor = color;
	}

	public int getForegroundImageFit() {
		return m_foregroundImageFit;
	}

	/**
	 * Set fitting of foregound image to frame.
	 */
	public void setForegroundImageFit(int repeat) {
		m_foregroundImageFit= repeat;
	}

	public Image getForegroundImage() {
		return m_foregroundImage;
	}

	public void setForegroundImage(Image image) {
		m_foregroundImage= image;
	}

	public String getForegroundImageFile() {
		return m_foregroundImageFile;
	}

	public void setForegroundImageFile(String fileName) {
		m_foregroundImageFile= fileName;
	}

	// Options for scene transformation.
	public Color getBndBoxColor() {
		return m_bndBoxColor;
	}

	public void setBndBoxColor(Color col) {
		m_bndBoxColor = col;
	}

	public double getBndBoxSize() {
		return m_bndBoxSize;
	}

	public void setBndBoxSize(double size) {
		m_bndBoxSize = size;
	}

	public PdVector getBoxRatio() {
		return m_bndBoxRatio;
	}

	public void setBoxRatio(PdVector ratio) {
		m_bndBoxRatio= ratio;
	}

// Window Parmaeters --------------------------------

	public Point getWindowPosition() {
		return m_windowPosition;
	}

	/**
	 * Set position of window.
	 */
	public void setWindowPosition(Point pos) {
		m_windowPosition = pos;
	}

	public void setWindowPosition(int x, int y) {
		setWindowPosition(new Point(x, y));
	}

	public Dimension getWindowSize() {
		return m_windowSize;
	}

	public void setWindowSize(Dimension dim) {
		m_windowSize = dim;
	}

	public void setWindowSize(int x, int y) {
		setWindowSize(new Dimension(x, y));
	}

// Array Options ---------------------------------------------------
	/**
	 * Set position number of these options in the objects array.
	 */
	public void setArrayPosition(int pos) {
		m_arrayPosition = pos;
	}

	public int getArrayPosition() {
		return m_arrayPosition;
	}

	/**
	 * Set size of the objects array.
	 */
	public void setArraySize(Dimension dim) {
		m_arraySize = dim;
	}

	public Dimension getArraySize() {
		return m_arraySize;
	}

	/**
	 * Image for geometry preview.
	 */
	public void setPreviewImage(Image image) {
		m_previewImage = image;
	}
	
	/**
	 * Access to image used for geometry preview.
	 */
	public Image getPreviewImage() {
		return m_previewImage;
	}

// Configuration -----------------------------------------------
	// Configure display with options of this object.
	public void configure(PvDisplayIf disp) {
		// Writes every stored value into disp in a fixed order: general flags while updates are
		// disabled, then cameras, then updates re-enabled, then lights, window, centering and
		// fitting, saved camera defaults and finally axes. A null display only warns.
		if (disp == null) {
			PsDebug.warning("missing display");
			return;
		}

		// Setup options for internals.
		if (getName() != null)
			disp.setName(getName());
		if (getTitle() != null)
			disp.setSceneTitle(getTitle());

		// Supress all updates for massive changes immediate GUI changes.
		disp.setPaintTag(1L, false);
		// Paint tag 1 is cleared and updates are turned off during the bulk changes.
		disp.setEnabledUpdate(false);

		if (getBndBoxColor() != null)
			disp.setBndBoxColor(getBndBoxColor());

		disp.setBndBoxSize(getBndBoxSize());
		disp.setBoxRatio(getBoxRatio());

		// Some few other Options.
		disp.setEnabledAntiAlias(getOption(SHOW_ANTIALIAS));
		disp.setEnabledAnimation(getOption(SHOW_AUTOROTATE));
		// Search paths exist only on the concrete PvDisplay, so other PvDisplayIf implementations
		// skip them.
		if (disp instanceof PvDisplay)
			((PvDisplay)disp).setSearchPaths(getSearchPaths());
		
		// Setup background.
		if (getBackgroundColor() != null)
			disp.setBackgroundColor(getBackgroundColor());
		disp.setBackgroundImageFit(m_backgroundImageFit);
		disp.setBackgroundImageFile(getBackgroundImageFile());
		disp.setBackgroundImage(getBackgroundImage());
		disp.showBackgroundImage(getOption(SHOW_BACKGROUND_IMAGE));

		// Each paint-tag number is paired with one option and must match the number read back by
		// hasPaintTag in setOptions.
		disp.setPaintTag(4L, getOption(SHOW_BORDER));
		disp.setEnabledBoxRatio(getOption(SHOW_BOX_RATIO));
		disp.setPaintTag(16384L, getOption(SHOW_CENTER));
		disp.setPaintTag(8192L, getOption(SHOW_CLEAR_SCREEN));
		
		disp.setEnabledClipBounds(getOption(SHOW_CLIP_BOUNDS));
		disp.showCopyright(getOption(SHOW_COPYRIGHT));
		disp.setPaintTag(16L, getOption(SHOW_CROSS));
		disp.showDepthcue(getOption(SHOW_DEPTHCUE));
		disp.setEnabledDirectSelect(getOption(SHOW_DIRECT_SELECT));
		disp.setEnabledDoubleBuffer(getOption(SHOW_DOUBLEBUFFER));
		// Paint tag 1 is set here from SHOW_DRAWING, but it is forced to true again at the end of
		// configure.
		disp.setPaintTag(1L, getOption(SHOW_DRAWING));
		disp.showEdgeAura(getOption(SHOW_EDGE_AURA));
		disp.showEdgesOnce(getOption(SHOW_EDGES_ONCE));
        disp.setEnabledFillDisplay(getOption(SHOW_FILL_DISPLAY));
		
		// Setup foreground.
		if (getForegroundColor() != null)
			disp.setForegroundColor(getForegroundColor());
		disp.setForegroundImageFit(m_foregroundImageFit);
		disp.setForegroundImageFile(getForegroundImageFile());
		disp.setForegroundImage(getForegroundImage());
		disp.showForegroundImage(getOption(SHOW_FOREGROUND_IMAGE));
		
		disp.setPaintTag(256L, getOption(SHOW_INFO));
		disp.setEnabledIntegerPick(getOption(SHOW_INTEGER_PICK));
		disp.setEnabledLocalTransform(getOption(SHOW_LOCAL_TRANSFORM));
		disp.showMagnet(getOption(SHOW_MAGNET));
		disp.setPaintTag(2048L, getOption(SHOW_SINGLE));
		disp.setEnabledPainters(getOption(SHOW_SORTING));
		disp.showTitle(getOption(SHOW_TITLE)); 
		disp.setEnabledZBuffer(getOption(SHOW_ZBUFFER));
		disp.setEnabledBoxRatio(getOption(SHOW_BOX_RATIO));
		disp.setEnabledClipBounds(getOption(SHOW_CLIP_BOUNDS));
		disp.setEnabledClipAutoBounds(getOption(SHOW_CLIP_AUTO_BOUNDS));
		disp.setEnabled3DLook(getOption(SHOW_3DLOOK));
		disp.setEnabledAdaptiveSize(getOption(SHOW_ADAPTIVE_SIZE)); //before cameras 
		 
		// Restore not switchable options of array.
		disp.setMajorMode(getMajorMode()); 
		disp.setTransformationMode(getTransformMode());		
		disp.setClipBoundsType(getClipBoundsType());
		// getClipBounds gives null for a coordinate without bounds, and that null is passed on to
		// the display.
		for (int i = 0; i < 3; i++)
			disp.setClipBounds(i, getClipBounds(i));

		// Auto centering is switched off only when neither auto center nor auto fit is requested.
		// Otherwise center() or fit() runs later, after the window has been sized.
		if (!getOption(SHOW_AUTOCENTER) && !getOption(SHOW_AUTOFIT))
			disp.setAutoCenter(false);

		// The current camera is selected here and again after the loop, because the loop calls
		// selectCamera for each projection the display lacks.
		disp.selectCamera(getCurrentCamera());
		// Setup all cameras.
		for (int i = 0; i < m_numCameras; i++) {
			PvCameraIf camera = null;
			// Each stored camera is matched by projection mode. If the display has no camera for
			// that mode, selectCamera is called before getCamera fetches it.
			if (!disp.hasCamera(m_cameraProjection[i])) {
				disp.selectCamera(m_cameraProjection[i]);
			}
			camera = disp.getCamera(m_cameraProjection[i]);
			if (m_cameraName[i] != null)
				camera.setName(m_cameraName[i]);
			camera.setBoxRatio(getBoxRatio());
			// Every camera gets the box ratio and its enable flag from these options, not from
			// per-camera data.
			camera.setEnabledBoxRatio(getOption(SHOW_BOX_RATIO));	// box ratio enabled
			camera.setInterest(m_cameraInterest[i]);
			camera.setPosition(m_cameraPosition[i]);
			camera.setFieldOfView(m_cameraFieldOfView[i]);
			camera.setRoll(m_cameraRoll[i]);
			camera.setEnabledClip(isEnabledCameraClip(i));
			camera.setNearClip(getCameraNearClip(i));
			camera.setFarClip(getCameraFarClip(i));
			camera.setEnabledSceneRatio(isEnabledCameraSceneRatio(i));
			camera.update(camera);
		}
		disp.selectCamera(getCurrentCamera());
		// Updates resume here. Of the three grid flags, only the XY flag is passed to the display.
		disp.setEnabledUpdate(true);
		disp.showBndBox(getOption(SHOW_BOUNDING_BOX));
		disp.showFrame(getOption(SHOW_FRAME));
		disp.showGrid(getOption(SHOW_XY_GRID));		

		// Setup all lights.
		PvLightIf selLight = null;
		// Existing lights are removed, and each stored light is rebuilt as a new PvLight of its
		// type, so the display's lights are replaced by the stored ones.
		disp.removeLights();
		for (int i = 0; i < m_numLights; i++) {
			PvLightIf light = new PvLight(disp, getLightType(i));
			if (m_lightName[i] != null)
				light.setName(m_lightName[i]);
			light.setReference(getLightReference(i));
			light.setShading(getLightShading(i));
			light.setPosition(getLightPosition(i));
			light.setInterest(getLightInterest(i));
			light.setColor(getLightColor(i));
			light.setSwitchedOn(isLightSwitchedOn(i));
			light.setVisible(isLightVisible(i));
			light.setHighlight(isLightHighlight(i));
			light.setIntensity(getLightIntensity(i));
			// -1 marks an unset angle, corona or falloff, and the light then keeps the value
			// PvLight gave it. The exponent has no such marker and is always set.
			if (getLightAngle(i) != -1)
				light.setAngle(getLightAngle(i));
			if (getLightCorona(i) != -1)
				light.setCorona(getLightCorona(i));
			light.setExponent(getLightExponent(i));
			if (getLightFalloff(i) != -1)
				light.setFalloff(getLightFalloff(i));
			disp.addLight(light);
			// If m_selectedLight is outside 0 to m_numLights - 1, no light is selected and the
			// display keeps its own choice.
			if (i == m_selectedLight)
				selLight = light;
		}
		if (selLight != null)
			disp.selectLight(selLight);

		// Setup selected lighting model.
		disp.setLightingModel(getLightingModel());
		
		// Set position of window.
		Frame frame = disp.getFrame();
		if (frame != null) {
			Point pos = getWindowPosition();
			if (pos != null)
				frame.setLocation(pos);
		}

		// Set size only if needed since it affects scrolling bars.
		Dimension dim = getWindowSize();
		if (dim != null)
			disp.setSizeWithinFrame(dim.width, dim.height);

		// Setup camera dependent mode.
		if (getOption(SHOW_AUTOCENTER))
			disp.center();
		// Centering and fitting run after the window position and size are applied.
		if (getOption(SHOW_AUTOFIT))
			disp.fit();
		
		// Set all cameras as default cameras.
		for (int i = 0; i < m_numCameras; i++) {
			// Runs after center() and fit(), so the saved defaults are the centered or fitted
			// views.
			PvCameraIf camera = disp.getCamera(m_cameraProjection[i]);
			camera.saveAsDefault();
		}

		// Setup the Axes option.
		if (disp instanceof PvDisplay) {
			PvDisplay display= (PvDisplay) disp;
			// Axes are shown only when the type is not -1 and SHOW_AXES is set. They are
			// configured further only if the display has an axes object and at least one ruler is
			// stored.
			boolean bShowAxes= m_axesType!=-1 && getOption(SHOW_AXES);
			display.showAxes(bShowAxes);
			if (bShowAxes) {
				PgAxes axes = display.getAxes();
				if (axes != null && m_numRulers>0) {
					axes.reset();
					axes.setDisplay(display);
					if (m_bAxesShowHashingFlags!=null)
						axes.setHashingsFlags(m_bAxesShowHashingFlags);
					axes.setCoordSystem(getAxesCoordSystem());
					// setNumRulers is called before getAxes. The loop below indexes ruler[i] up to
					// m_numRulers - 1, so it depends on the axes then holding that many rulers.
					axes.setNumRulers(m_numRulers);
					if (m_axesLabel!=null) 
						axes.setNames(m_axesLabel);
					axes.showNames(getOption(SHOW_AXES_NAME));
					axes.showLabels(getOption(SHOW_AXES_LABEL));
					axes.setMode(m_axesType);
					axes.setEnabledAutoBounds(getOption(SHOW_AXES_AUTO_BOUNDS));
					// This reads tag 41, which SHOW_AXES_AUTO_CONFIGURE shares.
					axes.setEnabledAutoHashing(getOption(SHOW_AXES_AUTO_HASHING));
					axes.setEnabledAutoLayout(getOption(SHOW_AXES_AUTO_LAYOUT));
					PgRuler ruler[]=axes.getAxes();
					if (ruler!=null) {
						if (m_numRulers>0) {
							// The color and size of ruler 0 set the axes-wide defaults, and the
							// loop below then sets each ruler's own.
							axes.setAxesColor(getRulerColor(0));
							axes.setAxesSize(getRulerSize(0));
						}
						if (!getOption(SHOW_AXES_AUTO_BOUNDS)) {
							// With manual bounds, the full min and max arrays become the lower and
							// upper corners of the axes bounds, one entry per ruler.
							PdVector bndMin= new PdVector(m_rulerMinValue);
							PdVector bndMax= new PdVector(m_rulerMaxValue);
							axes.setBounds(new PdVector[] {bndMin, bndMax});
						}
						// The hash units and counts of ruler 0 become the axes-wide fixed values,
						// and the per-ruler calls below override them.
						if (m_numRulers>0 && !getOption(SHOW_AXES_AUTO_HASHING)) {
							axes.setFixedHashings(getRulerMajorHashUnit(0), 
							getRulerMinorHashUnit(0));
							axes.setPartitionedHashing(getRulerNumMajorHashings(0),
							 getRulerNumMinorHashings(0));
						}
						for (int i=0; i<m_numRulers; i++) {
							String name= getRulerName(i);
							if (name!=null) 
								ruler[i].setRulerName(getRulerName(i));
							ruler[i].showRulerName(isShowingRulerName(i));
							ruler[i].showArrow(isShowingRulerArrow(i));
							ruler[i].showLabels(isShowingRulerNumbers(i));
							ruler[i].setHashMode(getRulerMode(i));
							ruler[i].setGlobalPolygonColor(getRulerColor(i));
							ruler[i].setGlobalPolygonSize(getRulerSize(i));
							ruler[i].showHashingsInNormalDir(isShowingRulerHashingsNormal(i));
							ruler[i].showHashingsInUpDir(isShowingRulerHashingsUp(i));
							ruler[i].showMajorHashings(isShowingRulerTicksMajor(i));
							ruler[i].showMinorHashings(isShowingRulerTicksMinor(i));
							ruler[i].setVisible(isShowingRuler(i));
							if (!getOption(SHOW_AXES_AUTO_BOUNDS))
								ruler[i].setMinMax(getRulerMinValue(i),
								getRulerMaxValue(i));
							if (!getOption(SHOW_AXES_AUTO_HASHING)) {
								ruler[i].setFixedHashing(getRulerMajorHashUnit(i), 
								getRulerMinorHashUnit(i));
								ruler[i].setPartitionedHashing(getRulerNumMajorHashings(i),
								 getRulerNumMinorHashings(i));
							}
						}
					}
				}
				// Runs whenever axes are shown, even when no rulers were stored and the axes were
				// left unconfigured.
				display.recomputeAxes();
			}
		}
		// Drawing is turned back on last, whatever SHOW_DRAWING held.
		disp.setPaintTag(1L, true);
	}

	/**
	 * Set options of application.
	 */
	public void setOptions(PvDisplayIf disp) {
		// Reads the current state of disp into these options, in roughly the reverse of configure.
		// Auto center, auto fit, lighting, visible and the XZ and YZ grid flags are not read and
		// keep their values. A null display only warns.
		if (disp == null) {
			PsDebug.warning("missing display");
			return;
		}

		// Save user options from internals.
		setTitle(disp.getSceneTitle());
		// A null scene title or name from the display replaces any stored value.
		setName(disp.getName());

		setOption(SHOW_ANTIALIAS, disp.isEnabledAntiAlias());
		setOption(SHOW_AUTOROTATE, disp.isEnabledAnimation());
		setOption(SHOW_AXES, disp.isShowingAxes());
		setBackgroundColor(disp.getBackgroundColor());
		setOption(SHOW_BACKGROUND_IMAGE, disp.isShowingBackgroundImage());
		setBackgroundImageFit(disp.getBackgroundImageFit());
		setBackgroundImageFile(disp.getBackgroundImageFile());
		setBackgroundImage(disp.getBackgroundImage());
		setOption(SHOW_BOUNDING_BOX, disp.isShowingBndBox());
		// Paint tags use the same numbers as in configure.
		setOption(SHOW_BORDER, disp.hasPaintTag(4L));
		setOption(SHOW_BOX_RATIO, disp.isEnabledBoxRatio());
		setOption(SHOW_CENTER,disp.hasPaintTag(16384L));
		setOption(SHOW_CLEAR_SCREEN, disp.hasPaintTag(8192L));
		setOption(SHOW_CLIP_AUTO_BOUNDS, disp.isEnabledClipAutoBounds());
		setOption(SHOW_CLIP_BOUNDS, disp.isEnabledClipBounds());
		setOption(SHOW_COPYRIGHT, disp.isShowingCopyright());
		setOption(SHOW_CROSS, disp.hasPaintTag(16L));
		setOption(SHOW_DEPTHCUE, disp.isShowingDepthcue());
		setOption(SHOW_DIRECT_SELECT, disp.isEnabledDirectSelect());
		setOption(SHOW_DOUBLEBUFFER, disp.isEnabledDoubleBuffer());
		setOption(SHOW_DRAWING, disp.hasPaintTag(1L));
		setOption(SHOW_EDGE_AURA, disp.isShowingEdgeAura());
		setOption(SHOW_EDGES_ONCE, disp.isShowingEdgesOnce());
		setOption(SHOW_FILL_DISPLAY, disp.isEnabledFillDisplay());
		setForegroundColor(disp.getForegroundColor());
		setOption(SHOW_FOREGROUND_IMAGE, disp.isShowingForegroundImage());
		setForegroundImageFit(disp.getForegroundImageFit());
		setForegroundImageFile(disp.getForegroundImageFile());
		setForegroundImage(disp.getForegroundImage());
		setOption(SHOW_FRAME, disp.isShowingFrame());
		setOption(SHOW_INFO, disp.hasPaintTag(256L));
		setOption(SHOW_INTEGER_PICK, disp.isEnabledIntegerPick());
		setOption(SHOW_LOCAL_TRANSFORM, disp.isEnabledLocalTransform());
		setOption(SHOW_MAGNET, disp.isShowingMagnet());
		setOption(SHOW_SINGLE, disp.hasPaintTag(2048L));
		setOption(SHOW_SORTING, disp.isEnabledPainters());
		setOption(SHOW_TITLE, disp.isShowingTitle());
		setOption(SHOW_XY_GRID, disp.isShowingGrid());
		setOption(SHOW_ZBUFFER, disp.isEnabledZBuffer());
		setOption(SHOW_3DLOOK, disp.isEnabled3DLook());
		setOption(SHOW_ADAPTIVE_SIZE, disp.isEnabledAdaptiveSize());
		
		
		// Restore not switchable options of array.
		setMajorMode(disp.getMajorMode());
		setTransformMode(disp.getTransformationMode());
		setBndBoxColor(disp.getBndBoxColor());
		setBndBoxSize(disp.getBndBoxSize());
		setBoxRatio(disp.getBoxRatio());
		
		setClipBoundsType(disp.getClipBoundsType());
		for (int i = 0; i < 3; i++) {
			// A coordinate without bounds yields null, and storing it clears all stored clip
			// bounds. Example: display bounds {a, null, c} store a, then clear everything, then
			// start fresh vectors holding only c, so coordinate 0 then reads negative infinity to
			// Double.MAX_VALUE.
			setClipBounds(i, disp.getClipBounds(i));
		}
		
		PvCameraIf[] camera = disp.getCameras();
		// The array length sets the camera count, and the count shrinks or grows to match it.
		int numCameras = camera.length;
		setNumCameras(numCameras);
		// Save parameters of all cameras.
		for (int i = 0; i < numCameras; i++) {
			setCameraName(i, camera[i].getName());
			setCameraProjection(i, camera[i].getProjectionMode());
			// These setters copy the camera's position and interest into this object's own
			// vectors.
			setCameraPosition(i, camera[i].getPosition());
			setCameraInterest(i, camera[i].getInterest());
			setCameraFieldOfView(i, camera[i].getFieldOfView());
			setCameraRoll(i, camera[i].getRoll());
			setEnabledCameraClip(i, camera[i].isEnabledClip());
			setCameraNearClip(i, camera[i].getNearClip());
			setCameraFarClip(i, camera[i].getFarClip());
			setEnabledCameraSceneRatio(i, camera[i].isEnabledSceneRatio());
		}
		PvCameraIf currentCamera = disp.getCamera();
		// Stores the projection mode of the current camera, matching selectCamera in configure.
		// With no current camera the old value stays.
		if (currentCamera != null)
			setCurrentCamera(currentCamera.getProjectionMode());
		
		setLightingModel(disp.getLightingModel());
		
		PvLightIf[] light = disp.getLights();
		PvLightIf selLight = disp.getSelectedLight();
		int numLights = disp.getNumLights();
		// The count comes from getNumLights, and light[i] is read for each index below it, so the
		// lights array needs at least that many entries.
		setNumLights(numLights);
		for (int i = 0; i < numLights; i++) {
			setLightType(i, light[i].getLightType());
			setLightName(i, light[i].getName());
			setLightReference(i, light[i].getReference());
			setLightShading(i, light[i].getShading());
			setLightPosition(i, light[i].getPosition());
			setLightInterest(i, light[i].getInterest());
			setLightColor(i, light[i].getColor());
			setLightSwitchedOn(i, light[i].isSwitchedOn());
			setLightVisible(i, light[i].isVisible());
			setLightIntensity(i, light[i].getIntensity());
			setLightHighlight(i, light[i].isHighlight());
			setLightExponent(i, light[i].getExponent());
			setLightAngle(i, light[i].getAngle());
			setLightCorona(i, light[i].getCorona());
			setLightFalloff(i, light[i].getFalloff());
			// If the display's selected light is not found among these lights, m_selectedLight
			// keeps its previous value.
			if (light[i] == selLight)
				m_selectedLight = i;
		}
		Frame frame = disp.getFrame();
		if (frame != null) {
			// Without a frame the stored position is cleared, and configure then leaves the window
			// location alone.
			setWindowPosition(frame.getLocation());
		} else {
			setWindowPosition(null);
		}
		setWindowSize(disp.getSize());
		// Only a PvDisplay has axes to read, as in configure.
		setAxes(disp instanceof PvDisplay ? ((PvDisplay)disp).getAxes() : null);
		if (m_axes!=null) {
			// Labels and hashing flags are taken as returned by the axes, without the clone that
			// setAxesLabel and setAxesHash make.
			m_axesLabel= m_axes.getNames();
			m_bAxesShowHashingFlags= m_axes.getHashingFlags();
			setAxesCoordSystem(m_axes.getCoordSystem());
			setAxesType(m_axes.getMode());
			setOption(SHOW_AXES_AUTO_BOUNDS, m_axes.isEnabledAutoBounds());
			// Writes tag 41, which SHOW_AXES_AUTO_CONFIGURE shares.
			setOption(SHOW_AXES_AUTO_HASHING,m_axes.isEnabledAutoHashing());
			setOption(SHOW_AXES_AUTO_LAYOUT, m_axes.isEnabledAutoLayout());
			// Tag 6 is also SHOW_AXES_NUMBERS, so this copies the labels flag into every ruler
			// that already exists.
			setOption(SHOW_AXES_LABEL, m_axes.isShowingLabels());
			setOption(SHOW_AXES_NAME,m_axes.isShowingNames());
			// Called after the name and label options are read, because new rulers take their
			// name and numbers flags from them. The loop below then overwrites these flags per
			// ruler.
			setNumRulers(m_axes.getNumRulers());
			PgRuler ruler[]=m_axes.getAxes();
			if (ruler!=null) {
				for(int i=0; i<m_numRulers; i++) {
					// The loop runs to m_numRulers and indexes ruler[i], so the axes array must
					// have at least getNumRulers() entries. These per-ruler values replace the
					// defaults that setNumRulers just gave.
					setRulerName(i, ruler[i].getRulerName());
					showRulerName(i, ruler[i].isShowingRulerName());
					showRulerArrow(i, ruler[i].isShowingArrow());
					showRulerNumbers(i, ruler[i].isShowingLabels());
					setRulerMode(i, ruler[i].getHashMode());
					setRulerColor(i, ruler[i].getGlobalPolygonColor());
					setRulerSize(i, ruler[i].getGlobalPolygonSize());
					showRulerHashingsNormal(i,ruler[i].isShowingHashingsInNormalDir());
					showRulerHashingsUp(i,ruler[i].isShowingHashingsInUpDir());
					showRulerTicksMajor(i, ruler[i].isShowingMajorHashings());
					showRulerTicksMinor(i, ruler[i].isShowingMinorHashings());
					showRuler(i, ruler[i].isVisible());
					setRulerMinValue(i, ruler[i].getMinParameter());
					setRulerMaxValue(i, ruler[i].getMaxParameter());
					setRulerMinorHashUnit(i, ruler[i].getMinorUnit());
					setRulerMajorHashUnit(i, ruler[i].getMajorUnit());
					setRulerNumMinorHashings(i, ruler[i].getNumMinorPartitions());
					setRulerNumMajorHashings(i, ruler[i].getNumMajorPartitions());
				}
			}
		}
	}
}
