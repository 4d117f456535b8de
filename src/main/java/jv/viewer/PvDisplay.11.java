package jv.viewer;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuReflect;

/**
* PvDisplay is the default canvas for rendering geometries.
*/
public final class PvDisplay extends Canvas implements PvDisplayIf, Runnable, ActionListener {
  /**
  * Canvas used for rendering.
  */
  protected Canvas m_renderCanvas;

  /**
  * Saves depth-cue state during lighting mode.
  */
  protected boolean m_bSavedDepthcue;

  /**
  * Light container.
  */
  protected Hashtable m_light;

  /**
  * Current camera.
  */
  protected PvCamera m_currentCamera;

  /**
  * Geometry container.
  */
  protected PvScene m_scene;
 
  /**
  * Currently selected geometry holder.
  */
  protected PvGeometry m_currentGeom;

  /**
  * Special geometries which are skipped when cycling through the selection.
  */
  protected Hashtable m_specialGeom;

  /**
  * Current interaction mode.
  */
  protected int m_mode;
  
  /**
  * Model handling for dragging geometry.
  */
  protected PvModelCamera m_modelCamera;

  /**
  * Last registered mouse position.
  */
  protected Point m_mousePos;

  /**
  * Current defaults of the scene. 
  */
  protected long m_sceneDefaults;

  /**
  * Determines whether the current renderer requires a Z-buffer.
  */
  protected boolean m_bRequiresZBuffer;

  /**
  * Thread for calculating loop.
  */
  protected transient Thread m_thread;

  /**
  * Flag of a drag operation.
  */
  private boolean bDrag = false;

  /**
  * Sleep parameter for rendering loop.
  */
  protected PuInteger m_sleep;

  /**
  * Enabling animation frame rate measurement.
  */
  protected boolean m_bFpsEnabled = false;

  /**
  * Previous key code for tracing repeated key events.
  */
  private int m_prevKeyPress = -1;
  
  /**
  * Previous key code for tracing repeated key events.
  */
  private int m_prevKeyRelease = -1;

  /**
  * Flag for detecting an suspicious release event which can be ignored
  */
  public boolean m_bInsecureKeyRelease = true;

  /**
  * Geometry for set of all hand drawn strokes.
  */
  private PgJvxSrc m_strokeSet = null;

  /**
  * Stack of list of vectors for hand drawn strokes.
  */
  private Vector m_drawnStroke = null;

  /**
  * Action mode for handDrawing.
  */
  private boolean m_bHandDrawing= false;

  /**
  * Stroke size.
  */
  private int m_strokeSize= 10;

  /**
  * Helper element for adding elements.
  */
  private PiVector m_newElement;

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
              // Invisible geometries can also be selected while paint tag 2048 is set.
              if( (g.isVisible() || hasPaintTag( 2048L))) {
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

    if( getTransformationMode() != 0)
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
        setPaintTag( 16L, !hasPaintTag( 16L));
        PsDebug.pushStatus( "Cross"+isSwitchedOnOff( hasPaintTag( 16L)), STATUS_TIME);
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
         if( hasPaintTag( 256L)) {
          PsDebug.showStatus( getModeMessage( m_majorModeMessage, getMajorMode()));
          setPaintTag( 256L, false);
        } else {
          PsDebug.showStatus( getModeMessage( m_majorModeMessage, 7));
          setPaintTag( 256L, true);
        }
         break;
       case KeyEvent.VK_I:  // I
         showBackgroundImage( !isShowingBackgroundImage());
         PsDebug.pushStatus( "Background image"+isSwitchedOnOff( isShowingBackgroundImage()), STATUS_TIME);
         break;
       case KeyEvent.VK_J:  // J
         // Lighting model 1 means lighting is on. Turning lighting off restores depthcue only if
         // it was on before lighting started.
         boolean bLighting = (getLightingModel()==1 ? true : false);
         if( bLighting){
           setLightingModel( 0);
           if( m_bSavedDepthcue)
              showDepthcue( m_bSavedDepthcue);
         } else {
           setLightingModel( 1);
           m_bSavedDepthcue= isShowingDepthcue();
           // Depthcue is switched off while lighting is on.
           showDepthcue( false);
           // Default lights are created only when no lights exist yet.
           if( m_light== null || m_light.size()==0) 
             createDefaultLights();
         }
         PsDebug.pushStatus( "Lighting"+isSwitchedOnOff( (getLightingModel()==1 ? true : false)), STATUS_TIME);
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
        setPaintTag( 4L, !hasPaintTag( 4L));
        PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Border")+isSwitchedOnOff( hasPaintTag( 4L)), STATUS_TIME);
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
        setMinorMode(11);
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
        setMajorMode( 0);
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
    // Enters flight mode 19 and starts the thread only if none is running. Shift-Y stops it.
    case KeyEvent.VK_Y: // Start flight simulation
      setMajorMode( 19);
      if( m_thread != null)
        break;
      start();
      PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode)+
                          " - Stop with <shift-y>!");
        break;
      // Speed steps by 0.004 and only in flight mode 19. No bound is applied, so from 0.01 three
      // presses give about -0.002.
      case KeyEvent.VK_DOWN:
        if( getMajorMode() == 19) {
          speed -= 0.004;
          PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Decrement flight speed")+" speed="+String.valueOf( speed), STATUS_TIME);
        }
        break;
      case KeyEvent.VK_UP:
        if( getMajorMode() == 19) {
          speed += 0.004;
          PsDebug.pushStatus( PsConfig.getMessage( true, 31000, "Icrement flight speed")+" speed="+String.valueOf( speed), STATUS_TIME);
        }
        break;
      case KeyEvent.VK_DELETE:
      // Both keys select minor mode 14 and return without a repaint.
      case KeyEvent.VK_BACK_SPACE:
        setMinorMode(14);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  14));
        return;
      case KeyEvent.VK_K:
        setMinorMode(8);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      return;
      case KeyEvent.VK_M:
        setMinorMode(9);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
        break;
     case KeyEvent.VK_N:
        setMinorMode(10);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
     break;
     case KeyEvent.VK_O:
        setMinorMode(0);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
     break;
     case KeyEvent.VK_P:
        setMinorMode(5);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
     break;
      case KeyEvent.VK_S:
        setMinorMode(1);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      break;
      case KeyEvent.VK_A:
        setMinorMode(13);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  13));
      break;
      case KeyEvent.VK_B:
        setMinorMode(22);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  22));
      break;
      case KeyEvent.VK_U:
        setMinorMode(12);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      break;
      case KeyEvent.VK_G: // geometrical transformation
        // Bit 39 needs a long shift (1L), because an int shift would wrap to a low bit. The paint
        // tag and the temporary magnet are switched together.
        boolean flag= !hasPaintTag( 1L<< 39);
        setPaintTag( (1L<<39), flag);
        setEnabledMagnetTmp( flag);
        setMinorMode( 21);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  21));
      break;
     case KeyEvent.VK_H: // hide HIDDEN geometries
       // The status is popped when hiding is switched off and pushed when it is switched on,
       // keeping status pushes and pops paired.
       flag= !hasPaintTag( 256L);
       if (!flag)
         PsDebug.popStatus();
       else
         PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  7));
       setPaintTag( 256L, flag);
      bRepaintRequired= true;
     break;
     case KeyEvent.VK_J:
        // Same pattern as G, using bit 40 and minor mode 20.
        flag= !hasPaintTag( 1L<< 40);
        setPaintTag( (1L<<40), flag );
        setEnabledMagnetTmp( flag);
        setMinorMode( 20);
        bRepaintRequired= true;
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
      break;
     case KeyEvent.VK_I:
        setMinorMode( 6);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));

      return;
     case KeyEvent.VK_T:
        setMinorMode( 3);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage, m_mode));
         break;
     case KeyEvent.VK_V:
        setMinorMode( 17);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage, m_mode));
         break;
     case KeyEvent.VK_X:
        setMinorMode( 2);
        PsDebug.pushStatus( getModeMessage( m_majorModeMessage, m_mode));
         break;
     case KeyEvent.VK_E: // Add element
       // Adding an element needs a selected geometry. A fresh empty index vector collects the new
       // element.
       if( m_currentGeom == null) {
         PsDebug.warning( "missing selected geometry");
       } else {
         setMinorMode( 16);
         m_newElement = new PiVector();
         bRepaintRequired= true;
         PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  m_mode));
       }
      break;
     case KeyEvent.VK_D: // Reflect visible geometries at tagged vertices
       setMinorMode( 15);
       PsDebug.pushStatus( getModeMessage( m_majorModeMessage,  15));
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
       setMinorMode( 4);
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
}
