package jv.viewer;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import jv.number.PdColor;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Viewer of Geometries: A display of geometries of type
 * PgGeometryIf in Java.
 */
public final class PvDisplay extends Canvas implements PvDisplayIf,
                                                       Runnable, ActionListener {

   /** Image rendering type.*/
   public static int m_renderType      = 0;

   /** Canvas used to render images*/
   protected   Canvas   m_renderCanvas;

   /** Search paths for local resources.*/
   protected String[]  m_searchPath;

   /** Default background image.*/
   public String  m_defBackgroundImageFile  = "images/jvBackground.jpg";

   /** Image background-image.*/
   public  String  m_backgroundImageFile;

   /** Default foreground image.*/
   public String  m_defForegroundImageFile  = "images/jvFrameDefault_sgl.gif";

   /** Image foreground-image.*/
   public  String  m_foregroundImageFile;



   /** If we can inspect the scene.*/
   protected boolean  m_bIsEnabledInspection;

   /** The grids of this display.*/
   protected PvGrid[] m_gridArr;

   /** The grid orientation, 0..2.*/
   protected int       m_gridOrient = 0;

   /** The lighting model. 1 shows the light sources as geometries.*/
   protected int      m_lightingModel = 0;

   /** The light sources, keyed by name.*/
   protected Hashtable   m_light;

   /** The cameras of this display.*/
   protected Hashtable m_camera;

   /** The current camera used for the display.*/
   protected PvCamera m_currentCamera;

   /** The scene of geometries shown in the display.*/
   protected PvScene  m_scene;

   /** The current geometry event on top of the scene's geometries
    * which receives mouse or transformation events.*/
   protected PvGeometry  m_currentGeom;

   /** The geometry registered for this display. Is used to let the user
    * pick a geometry from the Tree and assign it to this display.*/
   protected PgGeometryIf m_geomIf;

   /** Special geometries of the display such as grid, frame and lights,
    * keyed by name.*/
   protected Hashtable m_specialGeom;

   /** The coordinate frame which is maintained by the display.*/
   protected PgJvxSrc  m_coordFrame;

   /** The labels of the coordinate frame. Entries can be 'X', 'Y', 'Z',
   * or 'T', 'U', 'V', or 'W'.*/
   protected String[]  m_coordFrameLabels = {"X","Y","Z","T","U","V","W"};

   /** Mode what the mouse is currently transforming.*/
   protected int  m_mode;

   /** Flag for local transformations using surface frames.*/
   protected boolean m_bLocalTransform;

   /** Camera which is applied instead of m_currentCamera, if TransformationMode
    * is not 0. The model matrix and inverse is hold in this camera.*/
   protected PvModelCamera  m_modelCamera;

   /** Transformation mode; 0 means no model transformation.
    * @see #resetTransformModel*/
   protected int  m_transformationMode;

   /** Dimension of the ambient space used for the scene.*/
   protected int  m_ambientDim;

   /** Ambient space mode used for display.*/
   protected int  m_ambientSpace = 3;

   /** Ambient space projection mode used for display.*/
   protected int  m_ambientProj = 0;

   /** Fit mode of the background image.*/
   protected int  m_backgroundImageFit;

   /** Image attached to display as background image.*/
   protected transient Image  m_backgroundImage;

   /** Fit mode of the foreground image.*/
   protected int  m_foregroundImageFit;

   /** Image attached to display as foreground image.*/
   protected transient Image  m_foregroundImage;

   /** Actual height of image display area (pixel) in normal rendering mode.*/
   protected int  m_nHeight = -1;

   /** Actual width of image display area (pixel) in normal rendering mode.*/
   protected int  m_nWidth  = -1;

   /** Actual height of rendering area offsets.*/
   protected int  m_heightOff = -1;

   /** Actual width of rendering area offsets.*/
   protected int  m_widthOff  = -1;

   /** Actual height of picking area (pixel).*/
   protected int  m_heightPick;

   /** Actual width of picking area (pixel).*/
   protected int  m_widthPick;

   /** ForegroundColor of this display.*/
   protected PdColor  m_foregroundColor;

   /** BackgroundColor of this display.*/
   protected PdColor  m_backgroundColor;

   /** Default foreground color of the display's parent canvas.*/
   protected Color  m_foregroundColorDefault;

   /** Default background color of this display.*/
   protected Color  m_backgroundColorDefault;

   /////////////////////////////////////////////////////////////////////////
   // private fields
   /////////////////////////////////////////////////////////////////////////

   /** Entire bounding box, used for fittting.*/
   private PiVector[] m_fullBoxTrans;
   /** Visible bounding box after transformation, used for fittting.*/
   private PiVector[] m_boxTrans;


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
      if ( getTransformationMode() != 0) {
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
            if (newFac < 1.e-10) return false;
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
      updateCameraListener( 101);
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
      // Render type 2 draws on m_renderCanvas, so the AWT color goes there instead of to this
      // canvas. The default color is replaced in both cases.
      if ( m_renderType != 2)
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
      // As with the background: render type 2 sends the AWT color to m_renderCanvas.
      if ( m_renderType != 2)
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
      boolean result       = hasPaintTag( 262144L);
      return result;
   }

   /**
    * Start or stop the animation.
    * @param flag if flag is false, the animation is stopped.
    */
   public void setEnabledAnimation( boolean flag) {
      setPaintTag( 262144L, flag);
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
      // Mapping from ambient space mode to m_ambientDim: 0 gives 1, 1 and 2 give 2, 6 to 8 give 4,
      // 9 to 11 give 5. Every other mode gives 3. recomputeFrame and setTransformationMode size
      // the coordinate frame from this value.
      case 0:
         m_ambientDim = 1;
         break;
      case 1:
      case 2:
         m_ambientDim = 2;
         break;
      case 6:
      case 7:
      case 8:
         m_ambientDim = 4;
         break;
      case 9:
      case 10:
      case 11:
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
    * Set the global transformation mode. Mode 0 disables model transformations,
    * any other mode uses an additional model camera which holds the model
    * matrix of the current geometry.
    * @param mode set the integer global transformation mode.
    */
   public void setTransformationMode( int mode) {
      m_transformationMode = mode;
      if ( m_transformationMode == 0)
         m_modelCamera = null;
      else {
         // The model camera is created once and reused. Mode 0 drops it, so later callers must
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
         m_modelCamera.resizeImage( m_nWidth, m_nHeight);
         m_modelCamera.resizeImagePick( m_widthPick, m_heightPick);
         // If there is no current geometry, the method returns just after this, skipping the axes,
         // box and frame refresh below.
         m_modelCamera.setCurrentView( m_currentCamera.m_view,
                                      m_currentCamera.m_viewInv);
         // no geometry present to transformation is nonsense
         if ( m_currentGeom == null)
            return;
         // if in model transformation mode, set model matrix inside camera
         if ( m_transformationMode != 0)
            m_modelCamera.setModelMatrix( m_currentGeom.getModelMatrix());
         // local frame transformation?
         if (  m_transformationMode == 2) {
            // Only mode 2 also copies the geometry's ambient matrix and its inverse into the model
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
      boolean result       = hasPaintTag( 4398046511104L);
      return result;
   }

   /**
    * Enable/disable the fill display mode in the display and all its cameras.
    * @param flag whether fill display mode is enabled.
    */
   public void setEnabledFillDisplay( boolean flag) {
      // Cameras are touched only when the flag actually changes.
      if ( flag == isEnabledFillDisplay())
         return;
      setPaintTag( 4398046511104L, flag);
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
      return hasPaintTag( 32L);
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
      setPaintTag( 32L, aFlag);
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
      return hasPaintTag( 67108864L);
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
      setPaintTag( 67108864L, aFlag);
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
      return hasPaintTag( 524288L);
   }

   /**
    * Toggle the userdefined copyright.
    * @param aFlag   flag which determines if copyright should be shown.
    */
   public void showCopyright( boolean aFlag) {
      setPaintTag( 524288L, aFlag);
   }

   /**
    * Is the title shown.
    */
   public boolean isShowingTitle() {
      return hasPaintTag( 2147483648L);
   }

   /**
    * Toggle the title.
    * @param aFlag   flag which determines if title should be shown.
    */
   public void showTitle( boolean aFlag) {
      setPaintTag( 2147483648L, aFlag);
   }

   /**
    * Is the parallel depth cuing active.
    */
   public boolean isShowingDepthcue() {
      // Depth cueing is reported only in projection mode 0. The paint tag itself is kept for other
      // modes.
      if ( m_currentCamera.getProjectionMode() != 0)
         return false;
      return hasPaintTag( 4194304L);
   }

   /**
    * Toggle the depth cueing.
    * @param aFlag  depth cue:
    * false=no, true=yes
    */
   public void showDepthcue( boolean aFlag) {
      setPaintTag( 4194304L, aFlag);
   }

   /**
    * Get the lighting model.
    */
   public int getLightingModel() {
      return m_lightingModel;
   }

   /**
    * Set the lighting model. In model 1 the light sources are registered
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
         // In model 1 each light is put into m_specialGeom and the scene. Any other model removes
         // it from both. The contains checks make repeated calls harmless.
         if ( m_lightingModel == 1) {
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
      return hasPaintTag( 1048576L);
   }

   /**
    * Toggle granularity of the drawing of an edge.
    * Each drawn is as often drawn as there are polygons it is belonging to or
    * if only once, not depending on the number of polygons which belong to it
    * @param aFlag  is set to false if edges of polygons should be
    * drawn multiple times.
    */
   public void showEdgesOnce( boolean aFlag) {
      setPaintTag( 1048576L, aFlag);
   }

   /**
    * Is an aura put around each edge and vertex.
    */
   public boolean isShowingEdgeAura() {
      return hasPaintTag( 2097152L);
   }

   /**
    * Toggle aura of edges and vertices.
    * @param aFlag  whether an aura is drawn around edges and vertices.
    */
   public void showEdgeAura( boolean aFlag) {
      setPaintTag( 2097152L, aFlag);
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
      return hasPaintTag( 32768L);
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
         if ( ! m_specialGeom.containsKey( "xy-grid")) {
            PvGrid grid = new PvGrid( 3);
            // Only orientation slot 0 is filled here, and m_gridArr must already be allocated. The
            // grid is created once and kept under the key "xy-grid".
            m_gridArr[0] = grid;
            grid.compute();
            grid.setName( PsConfig.getMessage(15021));
            m_specialGeom.put( "xy-grid", grid);
            addGeometry( grid, 2, true);
         }
      }
      // we actually want to dispose the grid. Remove it.
      else {
         // Hiding removes the grid from the scene and from m_specialGeom, but m_gridArr[0] keeps
         // it. Increments for orientation 0 stay readable while the grid is hidden.
         if ( m_specialGeom.containsKey( "xy-grid")) {
            removeGeometry( (PgGeometryIf)m_specialGeom.get( "xy-grid"));
            m_specialGeom.remove( "xy-grid");
         }
      }
      // flush out attachment/detachment of grid to display scene
      setPaintTag( 32768L, flag);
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
      return hasPaintTag( 512L);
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
      setPaintTag( 512L, aFlag);
      // The paint tag is set before the frame is built. The frame is created only once, under the
      // key "frame".
      if ( aFlag) {
         if ( ! m_specialGeom.containsKey("frame")) {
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
            m_specialGeom.put( "frame", m_coordFrame);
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
         if ( m_specialGeom.containsKey("frame")) {
            removeGeometry( (PgGeometryIf)m_specialGeom.get( "frame"));
            m_specialGeom.remove( "frame");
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
      return hasPaintTag( 128L);
   }

}
