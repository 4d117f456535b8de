package jv.viewer;
import java.awt.Canvas;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.thirdParty.ruler.PgAxes;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * The class PvDisplay displays the geometries contained in the scene it refers
 * to.
 * 
 */
public final class PvDisplay extends Canvas implements PvDisplayIf,
                                        								Runnable, ActionListener {
	/**
	 * Table of registered cameras.
	 */
	protected Hashtable	m_camera;
  /**
   * Currently chosen camera
   */
  protected PvCamera  m_currentCamera;
  /**
   * Scene in this display.
   */
  protected PvScene	  m_scene;
  /**
   * Current selected geometry.
   */
  protected PvGeometry m_currentGeom;
  /**
   * Table of specially registered geometries contained in m_scene.
   */
  protected Hashtable m_specialGeom;
  
  /**
   * Camera holding the model and ambient matrices used for getTransMatrix.
   */
  protected PvModelCamera m_modelCamera;
  

  /** Ambient space order. 
  */
  protected int m_ambientProj= 0;
  
  /** Picked vertex id. 
  */
  protected int m_pickedVertex;
  
  /**
   * Axis like frame dimensional geometries along main axes.
   */
  protected PgAxes	m_axes;
  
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
			if (mode == 1)
				addGeometry(axis[i], 2, true);
			else
				addGeometry(axis[i], 1, true);
      // The container exists only after addGeometry, so this lookup must follow it. Clipping is
      // turned off so the axes stay whole.
      PvGeometry geom= m_scene.getGeometryContainer(axis[i]);
      geom.m_bIsClippable= false;
    }
    m_specialGeom.put("axes frame", m_axes);
		addGeometry(m_axes, 1, true);

    PvGeometry geom= m_scene.getGeometryContainer(m_axes);
    geom.m_bIsClippable= false;

		// Camera is listener to adjust the view of the axes.
		if (!hasCameraListener(m_axes))
			addCameraListener(m_axes);
		updateCameraListener(102);
  }
	
	/** Remove the axes from the display.
	 */
	private void	unregisterAxes() {
		// The "axes frame" key marks registered axes, so calling this when nothing is registered
		// does nothing.
		if (!m_specialGeom.containsKey("axes frame"))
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
		m_specialGeom.remove("axes frame");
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
  	return hasPaintTag(1024L);
  }
  /** Shows or hides axes in the display.
   */
  public void showAxes(boolean aFlag) {
  	// Check if this is a relevant change.
  	if(aFlag == isShowingAxes())
  		return;
  	// The tag is set before registering, so isShowingAxes already reports true while registerAxes
  	// and updateTransMatrix run.
  	setPaintTag(1024L, aFlag);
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
   * Picking type used for direct object selection.
   */
  protected int m_pickType;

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
   	return hasPaintTag(1073741824L);
  }

  /**
   * Enable use of ints to pick objects.
   */
  public void setEnabledIntegerPick(boolean aFlag) {
  	setPaintTag(1073741824L, aFlag);
	}
//-----------------------------------------------------------------------------
// Handling of vertex magnet
//-----------------------------------------------------------------------------
  /**
   * Display magnet for geometry.
   */
  public boolean isShowingMagnet() {
  	return hasPaintTag(4096L);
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
  	setPaintTag(4096L, aFlag);
  }
//-----------------------------------------------------------------------------
// Integrated selection interface
//-----------------------------------------------------------------------------
  /**
   * Stores direct selection status.
   */
  protected boolean m_bDirectSelect= false;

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
		// Direct selection switches to transformation mode 1, and disabling it switches back to
		// mode 0.
		m_bDirectSelect= aFlag;
    if (m_bDirectSelect) {
      setTransformationMode(1);
    } else {
      setTransformationMode(0);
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
	 * Flag whether fast clipping is enabled.
	 */
	static protected boolean	m_bEnableFastClipping= true;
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
	 * Flag whether fast z-buffer is enabled.
	 */
	static protected boolean	m_bEnableFastZBuffer= false;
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
  	return hasPaintTag(131072L);
  }
  
  /**
   * Sets z-buffer flag to aFlag.
   */
  public void	setEnabledZBuffer(boolean aFlag) {
  	// Check if this is a relevant change.
  	if(isEnabledZBuffer() == aFlag)
  		return;
		setPaintTag(131072L, aFlag);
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
   * Z-buffer index off which the depth x value is stored.
   */
  protected int m_heightOff= -1;
  /**
   * Width of the z-buffer.
   */
  protected int m_widthOff= -1;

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
	 * Transient, so a deserialized display has no z-buffer until assureZBuffer rebuilds it.
	 */
	private transient int[][] m_zBuffer;
	/**
	 * Saved state of the z-buffer flag.
	 */
	private boolean	m_bSaveEnableZBuffer;
	/**
	 * Miscellaneous methods flag.
	 */
	protected boolean	m_bEnableTag;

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
		return hasPaintTag(65536L);
	}
	/**
	 * Sets painter algorithm to aFlag.
	 */
	public void	setEnabledPainters(boolean aFlag){
		setPaintTag(65536L, aFlag);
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
		setPaintTag(17179869184L, aFlag);
    m_currentCamera.m_bEnableClip= aFlag;
  }

  /**
	 * Returns if clipping bounds are automatically detected to enclose
	 * the scene.
	 */
	public boolean	isEnabledClipAutoBounds() {
		// Flags at or above 2^31, such as this one, need long literals to fit in the paint tag
		// mask.
		return hasPaintTag(2199023255552L);
	}
	
	/**
	 * Sets clipping bounds to be detected automatically.
	 */
	public void	setEnabledClipAutoBounds(boolean aFlag) {
		setPaintTag(2199023255552L, aFlag);
	}

  /**
	 * Returns if geometry is clipped in 3D at the clip bounds
	 */
	public boolean isEnabledClipBounds() {
		return hasPaintTag(4294967296L);
	}
	
	/**
	 * Sets whether geometry is clipped in 3D at the clip bounds.
	 */
	public void	setEnabledClipBounds(boolean aFlag) {
		setPaintTag(4294967296L, aFlag);
		if (!aFlag)
			return;
		// Turning bounds on guarantees the bound objects exist; turning them off leaves them
		// untouched.
		assureClipBounds();
	}

  /** Default box ratio.
  */
  protected PdVector  m_defBoxRatio;
  /** Ratio of zoom like view deformation in x, y and z-direction.
  * No deformation is 1,1,1.
  */
  protected PdVector  m_boxRatio;

  /**
	 * Returns if box ratio deformation is enabled.
	 */
	public boolean	isEnabledBoxRatio(){
		return hasPaintTag(8589934592L);
	}
	/**
	 * Sets box ratio deformation flag to aFlag.
	 */
	public void	setEnabledBoxRatio(boolean aFlag) {
		setPaintTag(8589934592L, aFlag);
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


/** Indicator for default clip types.
 */
  protected int m_defClipBoundsType= 0;
/** Indicator type of bounds used for clipping.
 */
  protected int m_clipBoundsType;
  /**
   * Permanent clip bounds for each coord. dir. and min/max.
   */
  protected PuDouble m_clipBoundMin[];
  /**
   * Permanent clip double for each coord. dir. and min/max.
   */
  protected PuDouble m_clipBoundMax[];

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
		return hasPaintTag(137438953472L);
	}
	/**
	 * Sets whether rendering is done in 3-D way.
	 */
	public void setEnabled3DLook(boolean aFlag) {
		setPaintTag(137438953472L, aFlag);
	}
	 
  /**
	 * Return whether sizes are adapted to object diameter. Mainly relevant
   * for point set and curve sizes.
	 */
	public boolean isEnabledAdaptiveSize() {
		return hasPaintTag(274877906944L);
	}
	/**
	 * Sets whether sizes are adapted to object diameter. Mainly relevant
   * for point set and curve sizes.
	 */
	public void setEnabledAdaptiveSize(boolean aFlag) {
		setPaintTag(274877906944L, aFlag);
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
      if (getTransformationMode() == 2) {
        ambMat= m_currentGeom.getAmbientMatrix();
        ambInvMat= m_currentGeom.getAmbientInvMatrix();
      }
      modMat= m_currentGeom.getModelMatrix();
    } else {
      if (m_modelCamera == null)  // No model matrix available.
        return;
      if (getTransformationMode() == 2) {
        ambMat= m_modelCamera.getAmbientMatrix();
        ambInvMat= m_modelCamera.getAmbientInvMatrix();
      }
      modMat= m_modelCamera.getModelMatrix();
    }
    // Special geometries are requested in geometry container, not as geometry.
    specialContainer.setModelMatrix(modMat);
    // Set ambient matrix if it should be used.
    if (getTransformationMode() == 2) {
      specialContainer.setAmbientMatrix(ambMat, ambInvMat);
      specialContainer.setAmbientProjection(m_ambientProj);
    } else {
      specialContainer.setAmbientMatrix(null,null);
    }
    PgGeometryIf geomIf= specialContainer.getGeometry();
    if (geomIf == null)
      return;
    geomIf.setModelMatrix(modMat);
    if (getTransformationMode() == 2) {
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

    // Mode 0 moves the camera, so geometries keep their own matrices and special geometries are
    // switched off.
    boolean bIsCameraTransform= getTransformationMode() == 0;
    
		// Copy the matrices of the model camera to the current geometry.
		if (!bIsCameraTransform && !bSpecialOnly && m_currentGeom != null) {

      // Requires m_modelCamera to be non-null whenever a geometry is selected and the mode is not
      // 0.
      m_currentGeom.setModelMatrix(m_modelCamera.getModelMatrix());
      if (getTransformationMode() == 2) {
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
			setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get("frame"), state);
		if (isShowingBndBox())
			setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get("bndbox"), state);
		// The axes follow the model only in coordinate systems 0 and 2.
		if (isShowingAxes() && m_axes!= null) {
			int cs= m_axes.getCoordSystem();
			if (cs == 0 || cs == 2) {
				setEnabledModelOfSpecial((PgGeometryIf)m_specialGeom.get("axes frame"), state);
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
		// Types 0 and 1, and 16 and 32, return the same matrices. Model-camera types return null
		// when there is no model camera, and unknown types warn and return null.
		switch (aType) {
    case 0:    return m_currentCamera.m_trans;
    case 1:    return m_currentCamera.m_trans;
    case 2:    return m_currentCamera.m_proj;
    case 4:    return m_currentCamera.m_view;
    case 8:    if (m_modelCamera == null) return null; else return m_modelCamera.getModelMatrix();
    case 16:   return m_currentCamera.m_transInv;
    case 32:   return m_currentCamera.m_transInv;
    case 64:   return m_currentCamera.m_projInv;
    case 128:  return m_currentCamera.m_viewInv;
    case 256:  if (m_modelCamera == null) return null; else return m_modelCamera.getModelInvMatrix();
    case 512:  if (m_modelCamera == null) return null; else return m_modelCamera.getAmbientMatrix();
    case 1024: if (m_modelCamera == null) return null; else return m_modelCamera.getAmbientInvMatrix();
    
    // Matrices of the camera without box ratio.
    case 2000: return m_currentCamera.m_transNon;
    case 2001: return m_currentCamera.m_transNon;
    case 2002: return m_currentCamera.m_projNon;
    case 2003: return m_currentCamera.m_transNonInv;
    case 2004: return m_currentCamera.m_transNonInv;
    case 2005: return m_currentCamera.m_projNonInv;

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
		updateCameraListener(101);
  }
  
  /**
   * Return whether all views are visible in display.
   */
  public boolean isShowingAllViews() {
  	return hasPaintTag(134217728L);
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
			// Without a camera, this warns and reports type 0.
			return 0;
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
}
