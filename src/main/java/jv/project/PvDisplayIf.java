package jv.project;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * This interface defines a view display for projective views of a scene (collection of geometries).
 * The user can access the display by mouse clicks and drags, as well as by key strokes.
 * The display maintains a list of listeners for different level of events: camera, picking and geometry listeners.
 * Associated with the display are cameras and lights, managed using the camera and light interfaces.
 * A display has a canvas to draw on, may be attached to a parent Frame, and references a viewer.
 * @see PvCameraIf
 * @see PvLightIf
 * @see PvPickEvent
 * @see PvPickListenerIf
 * @see PvGeometryListenerIf
 * @see PvCameraListenerIf
 * @see PvViewerIf
 * @see PgGeometryIf
 */
public interface PvDisplayIf extends PsUpdateIf,
	KeyListener, MouseListener, MouseMotionListener
{
	//
	//  Major display modes.
	//
	/** Major mode enabling orbiting view. */
	public static final int MODE_ORBIT   			= 0;	
	/** Major mode enabling scaling view. */
	public static final int MODE_SCALE   			= 1;
	/** Major mode enabling scaling view with rectangle drag. */
	public static final int MODE_SCALE_RECT   = 2;
	/** Major mode enabling translating view. */ 
	public static final int MODE_TRANS   			= 3;
	/** Major mode enabling translation mode along z-axis. */ 
	public static final int MODE_TRANS_Z 			= 4;
	/** Major mode enabling picking of an element in display. */
	public static final int MODE_PICK      		= 5;
	/** Major mode enabling inital picking of an element in display. */
	public static final int MODE_INITIAL_PICK = 6;
	/** Major mode enabling highlighting of an element in display. */
	public static final int MODE_HIGHLIGHT  	= 7;
	/** Major mode enabling picking of an element and display it. */
	public static final int MODE_DISPLAY_PICK	= 8;
	/** Major mode enabling marking of an element in display. */
	public static final int MODE_MARK      		= 9;
	/** Major mode enabling marking of elements. */
	public static final int MODE_MARK_ELEMENTS   = 10;
	/** Major mode enabling unmarking of elements. */
	public static final int MODE_UNMARK_ELEMENTS = 11;
	/** Major mode enabling unmarking of elements. */
	public static final int MODE_UNMARK   		= 12;
	/** Major mode enabling adding of an object. */
	public static final int MODE_ADD   				= 13;
	/** Major mode enabling deleting of an object. */
	public static final int MODE_DELETE  			= 14;
	/** Major mode enabling duplication of selected object. */
	public static final int MODE_DUPLICATE  	= 15;			
	/** Major mode enabling adding of an element. */
	public static final int MODE_ADD_ELEMENT	= 16;
	/** Major mode enabling vertical translation of object in display. */
	public static final int MODE_VERTICAL			= 17;
	/** Major mode enabling drawing in a display. */
	public static final int MODE_DRAWING			= 18;
	/** Major mode enabling fly view with drag. */
	public static final int MODE_FLY 					= 19;
	/** Major mode for URL handling. */
	public static final int MODE_URL					= 20;
	/** Major mode enabling detail with drag. */
	public static final int MODE_DETAIL 			= 21;
	/** Major mode enabling picking of boundary. */
	public static final int MODE_BOUNDARY_PICK= 22;
	
	//
	//  Major camera modes.
	//
	/** Standard shortcut for camera projection mode. */
	public static final int CAMERA_PERSPECTIVE = 0;
	/** Standard shortcut for camera projection mode. */
	public static final int CAMERA_ORTHO_XY    = 1;
	/** Standard shortcut for camera projection mode. */
	public static final int CAMERA_ORTHO_XZ    = 2;
	/** Standard shortcut for camera projection mode. */
	public static final int CAMERA_ORTHO_YZ    = 3;
	/** Standard shortcut for camera projection mode. */
	public static final int CAMERA_MODEL       = 4;
	/** Names of camera projection modes. */
	public static final String[] CAMERA_NAME   = PvCameraIf.CAMERA_NAME;
	
	//
	// Major mode affecting identification of how to interpret the transformation matrices.
	//
	/** Standard shortcut for camera transform mode. */
	public static final int TRANSFORM_CAMERA   = 0;
	/** Standard shortcut for model transform mode. */
	public static final int TRANSFORM_MODEL    = 1;
	/** Standard shortcut for ambient transform mode. */
	public static final int TRANSFORM_AMBIENT  = 2;

	//
	//  Minor display modes.
	//
	/** Standard shortcut for grid/bndBox plane mode. */
	public static final int GRID_XY = 0;
	/**
	 * Grid plane selectors for the grid argument of getGridIncrements and setGridIncrements. The
	 * values are XY=0, YZ=1, XZ=2, so YZ precedes XZ. Code that loops or indexes arrays by these
	 * values must follow that order, not alphabetical order.
	 */
	public static final int GRID_YZ = 1;
	public static final int GRID_XZ = 2;

	//
	// Different types of fitting images.
	//
	/** Image is displayed centered. */
	public static final int IMAGE_CENTER = 0;
	/** Image is scaled to fit into the viewing area. */
	public static final int IMAGE_FIT    = 1;
	/** Image is scaled to perfectly match window bounds. */
	public static final int IMAGE_RESIZE = 2;
	/** Image is tesselated into window. */
	public static final int IMAGE_TESSELATE = 3;

	//
	// Matrix types to be retrieved from the display.
	//
	/** Transformation matrix from model to world coordinates. */
	public static final int MATRIX_TRANS   		      =    0;
	/** Projection-View matrix of the camera. */
	public static final int MATRIX_PROJVIEW    	      =    1;
	/** Projection matrix of the camera. */
	public static final int MATRIX_PROJECT     	      =    2;	
	/** View matrix of the camera. */
	public static final int MATRIX_VIEW        	      =    4;
	/** Model transformation matrix. */
	public static final int MATRIX_MODEL       	      =    8;
	/** Inverse Transformation matrix from model to world coordinates. */
	public static final int MATRIX_INV_TRANS     	  =   16;
	/** Inverse Projection-View matrix of the camera. */
	public static final int MATRIX_INV_PROJVIEW   	  =   32;
	/** Inverse Projection matrix of the camera. */
	public static final int MATRIX_INV_PROJECT    	  =   64;	
	/** Inverse View matrix of the camera. */
	public static final int MATRIX_INV_VIEW        	  =  128;
	/** Inverse Model transformation matrix. */
	public static final int MATRIX_INV_MODEL       	  =  256;
	/** Ambient transformation matrix. */
	public static final int MATRIX_AMBIENT     	  	  =  512;
	/** Inverse Ambient transformation matrix. */
	public static final int MATRIX_INV_AMBIENT     	  = 1024;
	/** Non-Transformation matrix used for highlight display. */
	public static final int MATRIX_TRANS_NON    	  = 2000;
	/** Projection-View matrix of the camera used for highlight display. */
	public static final int MATRIX_PROJVIEW_NON   	  = 2001;
	/** Projection matrix of the camera used for highlight display. */
	public static final int MATRIX_PROJECT_NON        = 2002;
	/** Inverse Transformation matrix used for highlight display. */
	public static final int MATRIX_INV_TRANS_NON 	  = 2003;
	/** Inverse Projection-View matrix of the camera used for highlight display. */
	public static final int MATRIX_INV_PROJVIEW_NON   = 2004;
	/** Inverse Projection matrix of the camera used for highlight display. */
	public static final int MATRIX_INV_PROJECT_NON    = 2005;

	//
	// Constants for specifying parts to be painted by the display.
	//
	/** Paint all parts of scene for display (equivalent to setting all the following tags). */
	public static final int PAINT_ALL         =    1;
	/** Paint background. */
	public static final int PAINT_BACKGROUND  =    2;
	/** Paint border frame. */
	public static final int PAINT_BORDER      =    4;
	/** Paint zoom rectangle. */
	public static final int PAINT_ZOOM        =    8;
	/** Paint cursor cross. */
	public static final int PAINT_CROSS       =   16;
	/** Paint background image. */
	public static final int PAINT_BACKGROUND_IMAGE = 32;
	/** Paint background image. */
	public static final int PAINT_BACKIMAGE   =   32;
	/** Paint foreground image. */
	public static final int PAINT_FOREGROUND_IMAGE = 32768;
	/** Paint frame using antialiasing. */
	public static final int PAINT_ANTIALIAS   =   64;
	/** Paint bounding box of scene. */
	public static final int PAINT_BNDBOX      =  128;
	/** Paint info lines for description. */
	public static final int PAINT_INFO        =  256;
	/** Paint frame of display. */
	public static final int PAINT_FRAME       =  512;
	/** Paint axes of geometry. */
	public static final int PAINT_AXES        = 1024;
	/** Paint geometries as single items (no level of detail, no fast-tags). */
	public static final int PAINT_SINGLE      = 2048;
	/** Paint magnet. */
	public static final int PAINT_MAGNET      = 4096;
	/** Remove previous drawings (background, background image, depth buffer). */
	public static final int PAINT_CLEAR_SCREEN= 8192;
	/** Make drawings relative to screen center rather than geometry center. */
	public static final int PAINT_CENTER      = 16384;

	//
	// Constants for specifying objects to be picked by the display.
	//
	/** All objects can be selected including background. */
	public static final int PICK_ALL         = 1023;
	/** Only selected objects can be selected. */
	public static final int PICK_SELECTED    =    1;
	/** Only unselected objects can be selected. */
	public static final int PICK_UNSELECTED  =    2;
	/** The background can be selected too. */
	public static final int PICK_BACKGROUND  =    4;
	
// Access methods. 
	/**
	 * Get the title of the scene.
	 * @return displayed currently scene title
	 */
	public String getSceneTitle();
	/**
	 * Set the title of the scene.
	 * @param title new scene title
	 */
	public void setSceneTitle(String title);

	/**
	 * Return the name of the display.
	 * @return the name of the display
	 */
	public String getName();
	/**
	 * Set a name to this display.
	 * @param name the name to be used
	 */
	public void setName(String name);
	
	/** Initialize the internal lists. */
	public void init();
	/**	Update display by certain objects.
	 * @param obj update causing reason object
	 */
	public boolean update(Object obj);
	/** Get the flag whether update is activated. */
	public boolean isEnabledUpdate();
	/**
	 * Enable/disable the update method to react on events.
	 * @param enable flag whether displays should update
	 */
	public void setEnabledUpdate(boolean enable);
	/**
	 * Enable or disable repainting of the geometries in this display.
	 * @param enable flag whether geometries should paint
	 */
	public void setEnabledRepaint(boolean enable);
	/** Check whether display repaint is enabled. */
	public boolean isEnabledRepaint();

	/**
	 * Set the flag for auto centering new objects.
	 * @param enable center flag
	 */
	public void setAutoCenter(boolean enable);

	/**
	 * Get the Canvas representing the display.
	 * @return the Canvas associated with this display
	 */
	public Canvas getCanvas();

// Hierarchy access methods.	
	/** Add a geometry to the associated display.
	 * @param geom the geometry to be added to this display
	 * @return true on success
	 */
	public boolean addGeometry(PgGeometryIf geom);
	/** Check whether geometry is attached to this display. */
	public boolean containsGeometry(PgGeometryIf geom);
	/** Remove geometry from this display.
 	 * @param geom the geometry to be removed from this display
 	 */
	public boolean removeGeometry(PgGeometryIf geom);
	/** Remove all geometries from the display. */
	public void removeGeometries();
	/** Select an geometry in the current list.
 	 * @param geom the geometry to be selected
 	 */
	public boolean selectGeometry(PgGeometryIf geom);
	/** Get the currently selected geometry of this display. */
	public PgGeometryIf getSelectedGeometry();
	/** Get the number of geometries currently attached to this display. */
	public int getNumGeometries();
	/** Get the list of geometries currently attached to this display. */
	public PgGeometryIf[] getGeometries();
	/**
	 * Get an array of visible geometries in the scene.
	 * @return array of visible geometries.
	 */
	public PgGeometryIf[] getVisibleGeometries();
	
	/** Center the scene inside the display to current view. */
	public void center();
	/** Fit the scene to whole view (center and scale). */
	public boolean fit();

	/** Retrieve a matrix corresponding to certain mode from the display. */
	public PdMatrix getTransMatrix(int mode);
	/** Set a matrix corresponding to certain mode for the display. */
	public void setTransMatrix(int mode, PdMatrix T);

	/** Set the drawing order of a geometry. */
	public void setDrawingOrder(int order, PgGeometryIf geom);

	/** Check whether this display is current inspecting geometries. */
	public boolean isEnabledInspection();
	/**
	 * Counterpart of isEnabledInspection. The flag passed here is what that method reports
	 * afterwards.
	 */
	public void setEnabledInspection(boolean update);

	/** Check whether this display provides local transformation modes. */
	public boolean isEnabledLocalTransform();
	/**
	 * Counterpart of isEnabledLocalTransform. localMode switches whether this display provides
	 * local transformation modes.
	 */
	public void setEnabledLocalTransform(boolean localMode);
	
	/** Check whether direct selection is enabled. */
	public boolean isEnabledDirectSelect();	
	/**
	 * Counterpart of isEnabledDirectSelect. The flag passed here is what that method reports
	 * afterwards.
	 */
	public void setEnabledDirectSelect(boolean enable);
	
	/** Check for the transformation mode of the current view display. */
	public int getTransformationMode();
	/** Set the transformation mode of the current view display. */
	public void setTransformationMode(int mode);

// Canvas event handling methods.	
	/** Add the CameraListener to this scene.*/
	public void addCameraListener(PvCameraListenerIf listener);
	/** Check wether the CameraListener is contained in this scene. */
	public boolean hasCameraListener(PvCameraListenerIf listener);
	/** Remove the CameraListener from this scene. */
	public boolean removeCameraListener(PvCameraListenerIf listener);

	/** Add the GeometryListener to this scene.*/
	public void addGeometryListener(PvGeometryListenerIf listener);
	/** Check wether the GeometryListener is contained in this scene. */
	public boolean hasGeometryListener(PvGeometryListenerIf listener);
	/** Remove the GeometryListener from this scene. */
	public boolean removeGeometryListener(PvGeometryListenerIf listener);

	/** Add a pick listener which listens to pick events from scene. */
	public void addPickListener(PvPickListenerIf listener);
	/** Check wether the PickListener is contained in this scene. */
	public boolean hasPickListener(PvPickListenerIf listener);
	/** Remove a pick listener to this scene. */
	public boolean removePickListener(PvPickListenerIf listener);
	
	/** Request a listener to get focus for picking. */
	public void requestPickFocus(PvPickListenerIf listener);
	/** Remove pick focus from current listener. */
	public void releasePickFocus();

	/** Set the major display mode.
	 * @param mode one of control modes defined above
	 */	
	public void setMajorMode(int mode);
	/** Retrieve the major display mode.
	 * @return current major mode of display
	 */
	public int getMajorMode();

	/** Add a keyListener to this display.
	 * @param listener key listener informed about key strokes
	 */
	public void addKeyListener(KeyListener listener);
	/** Remove a keyListener from this display.
	 * @param listener key listener informed about key strokes
	 */
	public void removeKeyListener(KeyListener listener);

	/** Return if a certain paint part is switched on.
	 * @see #setPaintTag
	 */
	public boolean hasPaintTag(long part);
	/** Switch on or off certain paint parts.
	 * @param part is or'ed with current object parts
	 * @param set switch part on/off
	 */
	public void setPaintTag(long part, boolean set);

	/**
	 * Set an angular velocity for this display.
	 * @param axis axis around which view display is rotated
	 * @param angle rotation angle for each drawing step
	 */
	public void setAutoRotation(PdVector axis, double angle);
	/**
	 * Increment the auto rotation of this display.
	 * @return true if rotation took place
	 */
	public boolean incrementAutoRotation();
	/**
	 * Start display.
	 */
	public void start();
	/**
	 * Stop display.
	 */
	public void stop();
	
	/** Return current fit mode for display of images.
	 * @return current one of fit modes IMAGE_CENTER, IMAGE_FIT, IMAGE_RESIZE,
	 * IMAGE_TESSELATE.
	 * @see #IMAGE_CENTER
	 * @see #IMAGE_FIT
	 * @see #IMAGE_RESIZE
	 * @see #IMAGE_TESSELATE
	 */
	public int getImageFitMode();
	/** Set fit mode for display of images.
	 * @param mode new fit mode for images to be displayed
	 * @see #IMAGE_CENTER
	 * @see #IMAGE_FIT
	 * @see #IMAGE_RESIZE
	 * @see #IMAGE_TESSELATE
	 */
	public void setImageFitMode(int mode);
	/** Get fit mode for display of background image.
	 * @see #setBackgroundImageFit
	 * @return current fit mode of background image
	 */
	public int getBackgroundImageFit();
	/** Set fit mode for display of background image.
	 * @param mode new fit mode for background image
	 */
	public void setBackgroundImageFit(int mode);
	/** Retrieve fit mode for display of foreground images.
	 * @return current fit mode for foreground image
	 */
	public int getForegroundImageFit();
	/** Set fit mode for display of foreground images.
	 * @param mode new fit mode for foreground image
	 */
	public void setForegroundImageFit(int mode);
	
// Flag access methods. 

	/** Check whether display is 3D lightened look. */
	public boolean isEnabled3DLook();
	/** Enable or disable 3D look of display. */
	public void setEnabled3DLook(boolean enable);

	/** Check whether to adapt size according to font resolution. */
	public boolean isEnabledAdaptiveSize();
	/** Set adaptive size according to font resolution. */
	public void setEnabledAdaptiveSize(boolean enable);
	/** Check whether display is animated. */
	public boolean isEnabledAnimation();
	/** Enable animation of display. */
	public void setEnabledAnimation(boolean enable);
	/** Check whether display is antialiased. */
	public boolean isEnabledAntiAlias();
	/** Set antialiasing. */
	public void setEnabledAntiAlias(boolean enable);
	/** Check whether coordinate axes will be showed or not . */
	public boolean isShowingAxes();
	/** Set displaying of coordinate axes. */
	public void showAxes(boolean show);
	/** Check whether back image is displayed.
	 * @return flag whether image is displayed
	 */
	public boolean isShowingBackImage();
	/** Check whether background image is displayed.
	 * @return flag whether background image is displayed
	 */
	public boolean isShowingBackgroundImage();
	/** Enable showing of background image.
	 * @param draw flag for showing background image
	 */
	public void showBackgroundImage(boolean draw);
	/** Check whether foreground image is displayed.
	 * @return flag whether image is displayed
	 */
	public boolean isShowingForegroundImage();
	/** Enable showing of foreground image.
	 * @param draw flag for showing foreground image
	 */
	public void showForegroundImage(boolean draw);
	/** Check whether bounding box is drawn.
 	 * @return true if bndbox will be displayed
 	 */
	public boolean isShowingBndBox();
	/** Set the flag for displaying the bound box.
 	 * @param show flag whether a bounding box is shown
 	 */
	public void showBndBox(boolean show);
	/** Check whether clipping at near and far clipping planes is enabled. */
	public boolean isEnabledClip();
	/** Switch on clipping at near and far clipping planes. */
	public void setEnabledClip(boolean enable);
	/** Check whether automatic clipping at scene bounds is enabled. */
	public boolean isEnabledClipAutoBounds();
	/** Switch on/off clipping at bounding box. 
	 * Other clip bounds can be set by setClipBounds method.
	 * @param enable flag whether automatic clipping at scene bounds is enabled
	 */
	public void setEnabledClipAutoBounds(boolean enable);
	/** Check whether clipping by given bounds is enabled. */
	public boolean isEnabledClipBounds();
	/** Switch on/off clipping by given bounds. 
	 * Other clip bounds can be set by setClipBounds method.
	 * @param enable flag whether clipping at user defined scene bounds is enabled
	 */
	public void setEnabledClipBounds(boolean enable);
	/** Check whether copyright is shown or not. */
	public boolean isShowingCopyright();
	/**
	 * Show displays copyright.
	 */
	public void showCopyright(boolean show);
	/** Check whether depth cueing is enabled. */
	public boolean isShowingDepthcue();
	/**
	 * Show depth cueing.
	 */
	public void showDepthcue(boolean show);
	/** Check whether double buffering is enabled. */
	public boolean isEnabledDoubleBuffer();
	/**
	 * Set double buffering.
	 */
	public void setEnabledDoubleBuffer(boolean enable);
	/** Check whether edges are overpainted. */
	public boolean isShowingEdgeAura();
	/**
	 * Show edge aura for all faces.
	 */
	public void showEdgeAura(boolean show);
	/** Check whether drawing of edges is done on top. */
	public boolean isShowingEdgesOnce();
	/**
	 * Show edges only once.
	 */
	public void showEdgesOnce(boolean once);
	/** Check whether display fills free space. */
	public boolean isEnabledFillDisplay();
	/**
	 * Enable display to fill free space.
	 */
	public void setEnabledFillDisplay(boolean enable);
	/** Check whether display frame is displayed. */
	public boolean isShowingFrame();
	/** Set the flag for displaying a frame around the display. */
	public void showFrame(boolean show);
	/** Check whether display grid is displayed. */
	public boolean isShowingGrid();
	/** Show a coordinate grid in the displays.
	 * @see #getGridIncrements
	 * @see #setGridIncrements
	 */
	public void showGrid(boolean show);
	/** Get the increments of the grid used for bounding box planes. */
	public PdVector getGridIncrements(int grid);
	/** Set the increments of the grid used for bounding box planes. */
	public void setGridIncrements(int grid, PdVector inc);
	/** Check whether picking is done by integer values already. */
	public boolean isEnabledIntegerPick();
	/** Enable picking locations as integer values for display. */
	public void setEnabledIntegerPick(boolean enable);
	/** Check whether magnet is displayed. */
	public boolean isShowingMagnet();
	/** Show magnet around picked point. */
	public void showMagnet(boolean active);
	/** Check whether painters are active. */
	public boolean isEnabledPainters();
	/** Enable painting methods. */
	public void setEnabledPainters(boolean enable);
	/** Check whether title is drawn. */
	public boolean isShowingTitle();
	/**
	 * Show display title in Panel.
	 */
	public void showTitle(boolean show);
	/** Check whether Z buffer is enabled. */
	public boolean isEnabledZBuffer();
	/**
	 * Enable Z buffer.
	 */
	public void setEnabledZBuffer(boolean enable);
	
// Property access methods.
	/** Get the color of bnd box. */
	public Color getBndBoxColor();
	/**
	 * Counterpart of getBndBoxColor. The colour applies to bounding box painting, which is shown
	 * only while showBndBox is on or PAINT_BNDBOX is set.
	 */
	public void setBndBoxColor(Color color);
	/** Get the size of the bound box painting. */
	public double getBndBoxSize();
	/**
	 * Counterpart of getBndBoxSize, which gives the size of the bounding box painting.
	 */
	public void setBndBoxSize(double size);
	/** Get the bounding box ratio with respect to scene box.
	 * @return current box ratio values
	 */
	public PdVector getBoxRatio();
	/** Set the bounding box ratio with respect to scene box.
	 * @param ratio new box ratio values
	 */
	public void setBoxRatio(PdVector ratio);
	/** Check whether box ratio is applied. */
	public boolean isEnabledBoxRatio();
	/**
	 * Enable box ratio in display.
	 * @param enable flag whether box ratio is enabled
	 */
	public void setEnabledBoxRatio(boolean enable);
	/** Check whether camera clipping planes are taken into account. */
	public boolean isClip();
	/** Enable using of near and far clip planes. */
	public void enableClip(boolean clip);
	/** Get the near Clip from camera. */
	public double getNearClip();
	/** Set the near Clip value for camera. */
	public void setNearClip(double clip);
	/** Get the far Clip from camera. */
	public double getFarClip();
	/** Set the far Clip value for camera. */
	public void setFarClip(double clip);
	/** Get the type of clip described by a bounding box/sphere. */
	public int getClipBoundsType();
	/** Set the type of clip described by a bounding box/sphere. */
	public void setClipBoundsType(int clipType);
	/** Get the clip bounding box/sphere. */
	public double[] getClipBounds(int clipType);
	/** Set the clip bounding box/sphere of given type. */
	public void setClipBounds(int clipType, double[] bnds);
	/** Get the color of display. */
	public Color getBackgroundColor();
	/** Set the color of display from outside. */
	public void setBackgroundColor(Color color);
	/** Get the color of display foreground. */
	public Color getForegroundColor();
	/**
	 * Set the color of display foreground.
	 */
	public void setForegroundColor(Color color);
	/** Get the background image of the display. */
	public Image getBackgroundImage();
	/** Set a new background image. */	
	public void setBackgroundImage(Image skyImage);
	/** Get the background image file of the display. */
	public String getBackgroundImageFile();
	/** Set a new background image file. */	
	public void setBackgroundImageFile(String sky);
	
	/** Get the foreground image of the display. */
	public Image getForegroundImage();
	/** Set a new foreground image. */	
	public void setForegroundImage(Image skyImage);
	/** Get the foreground image file of the display. */
	public String getForegroundImageFile();
	/** Set a new foreground image file. */	
	public void setForegroundImageFile(String forenet);
	
// View parts.
	/** Access the camera of current display. */
	public PvCameraIf getCamera();
	/** Access all cameras of current display. */
	public PvCameraIf[] getCameras();
	/** Access the camera with given index. */
	public PvCameraIf getCamera(int ind);
	/** Check whether display has camera with given index. */
	public boolean hasCamera(int ind);
	/** Switch to camera belonging to display. */
	public boolean selectCamera(int ind);
	/** Remove a camera from current display. */
	public boolean removeCamera(int ind);

	/**
	 * Return current lighting model.
	 * @return lighting model constant
	 */
	public int getLightingModel();
	/**
	 * Set current lighting model.
	 * @param model new lighting model
	 */
	public void setLightingModel(int model);
	/** Add a new light to current scene. */
	public boolean addLight(PvLightIf light);
	/** Get number of lights used in current scene. */
	public int getNumLights();
	/** Access the current light of display. */
	public PvLightIf getLight();
	/** Access the list of lights used in current scene. */
	public PvLightIf[] getLights();
	/** Check whether light belongs to display. */
	public boolean hasLight(PvLightIf light);
	/** Remove all lights from current scene. */
	public void removeLights();
	/** Remove a light from current scene. */
	public boolean removeLight(PvLightIf light);
	/** Get Selected light. */
	public PvLightIf getSelectedLight();
	/** Select one of lights of this display. */
	public boolean selectLight(PvLightIf light);

	/** Return the default camera panel containing modifiers for camera of this display. */
	public PsPanel getCameraPanel();		

	/** Return the default information panel. */
	public PsPanel getInfoPanel();
	/** Return the default light panel containing modifiers for light of this display. */
	public PsPanel getLightPanel();
	
	/** Return the Frame/Window associated with this display.
	 * @return current frame of display
	 */
	public Frame getFrame();
	/** Set new frame of display.
	 * @param frame new frame of display
	 */
	public void setFrame(Frame frame);
	/** Return the Viewer associated with this display.
	 * @return current viewer
	 */
	public PvViewerIf getViewer();
	/** Set the Viewer associated with this display.
	 * @param main new viewer to be used
	 */
	public void setViewer(PvViewerIf main);

	/** Get the current offscreen image. */
	public Image getImage();
	/** Get the size of the display. */
	public Dimension getSize();
	/** Set the size of the display, but not larger than external frame.
	 * @param width new width of display
	 * @param height new height of display
	 */	
	public void setSizeWithinFrame(int width, int height);

	/**
	 * Define a popup menu if not already existing and clear it.
	 */
	public void clearPopupMenu();
	/**
	 * Add a certain setting item to the popup menu.
	 * @param item any integer
	 */
	public void addPopupItem(int item);
}
