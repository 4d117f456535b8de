package jv.viewer;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;
import jv.vecmath.PuReflect;

/**
 * This class defines components to move and resize the geometry or scene. It also contains
 * components to transform the ambient space of the geometry.
 * Notice: This class is mainly used by PvDisplay.
 */

final class PvModelCamera extends PsObject
{
/**
 * Ambient matrix. Transformation of the ambient space of the geometry.
 */
 protected PdMatrix m_ambient;

/**
 * Ambient matrix inverse.
 */
 protected PdMatrix m_ambientInv;

/**
 * Incremental ambient matrix.
 */
 protected PdMatrix m_incrAmbient;

/**
 * Incremental ambient matrix inverse.
 */
 protected PdMatrix m_incrAmbientInv;

/**
 * Three dimensional model/object matrix. It holds the current rotation, scaling
 * and translation of the geometry/model.
 */
 protected PdMatrix m_model;

/**
 * Three dimensional model/object matrix inverse.
 */
 protected PdMatrix m_modelInv;

/**
 * Incremental model matrix.
 */
 protected PdMatrix m_incrModel;

/**
 * Incremental model matrix inverse.
 */
 protected PdMatrix m_incrModelInv;

/**
 * Rotation matrix, only used for incremental rotations.
 */
 protected PdMatrix m_rotMat;

/**
 * Current view matrix as set by canvas.
 */
 protected PdMatrix m_viewCamera;

/**
 * Inverse of current view matrix
 */
 protected PdMatrix m_viewInvCamera;

/**
 * Edit mode.
 */
 protected int m_mode;
/**
 * Camera projection mode.
 */
 protected int m_projMode;

/**
 * Transformation mode (model or ambient).
 */
 protected int m_transformationMode;

/**
 * Size of target image.
 */
 protected double m_heightOff, m_widthOff;


/**
 * Width and Height for picking rays.
 */
 protected int m_heightPick, m_widthPick;


/**
 * Accumulated scale factor and state of the current mouse interaction.
 */
 protected double m_scaleTotal = 1;
 protected double m_scaleValue;
 protected double m_xTransValue;
 protected double m_yTransValue;
 protected double m_zTransValue;
 protected PdVector      m_vecAlt = new PdVector(3);
 protected PdVector      m_vec    = new PdVector(3);
 protected PdVector      m_rotAxis= new PdVector(3);
 protected double[]      m_prevNormLoc  = new double[2];
 protected double[]      m_currNormLoc  = new double[2];


 protected PvDisplay m_display;

/******************************************************************************
 *
 *             constructors
 *
 *****************************************************************************/

/**
 * Create an empty camera component
 */
 public PvModelCamera( PvDisplay display) {
    super();
    m_ambient = new PdMatrix();
    m_ambientInv = new PdMatrix();
    m_incrAmbient = new PdMatrix();
    m_incrAmbientInv = new PdMatrix();
    m_model = new PdMatrix(4);
    m_modelInv = new PdMatrix(4);
    m_incrModel = new PdMatrix(4);
    m_incrModelInv = new PdMatrix(4);
    m_rotMat = new PdMatrix(4);
    m_viewCamera = new PdMatrix(4);
    m_viewInvCamera = new PdMatrix(4);

    m_display = display;
    m_projMode = PvDisplayIf.CAMERA_PERSPECTIVE;
    init( );
 }

 public void init() {
    super.init();
    // Rotations start from the north pole (0,0,1), which corresponds to the center of the
    // normalized screen.
    m_vecAlt.set(0.,0.,1.);
    m_ambient.setIdentity();
    m_ambientInv.setIdentity();
    m_incrAmbient.setIdentity();
    m_incrAmbientInv.setIdentity();
    m_model.setIdentity();
    m_modelInv.setIdentity();
    m_incrModel.setIdentity();
    m_incrModelInv.setIdentity();
 }

/******************************************************************************
 *
 *             State Setting
 *
 ******************************************************************************/

/**
 * Get edit mode.
 *
 * @return     actual edit mode
 */
 public int getMode() {
    return m_mode;
 }

/**
 * Set edit mode.
 *
 * @param      aMode  edit mode
 */
 public void setMode(int aMode) {
    m_mode = aMode;
 }


/**
 * Get transformation mode.
 *
 * @return     actual transformation mode
 */
 public int getTransformationMode() {
    return m_transformationMode;
 }

/**
 * Set transformation mode.
 *
 * @param      aMode  transformation mode (ambient or model)
 */
 public void setTransformationMode(int aMode) {
    m_transformationMode = aMode;
 }

/**
 * Get projection mode.
 *
 * @return     actual projection mode
 */
 public int getProjectionMode() {
    return m_projMode;
 }

/**
 * Set projection mode.
 *
 * @param      mode  projection mode (orthogonal, perspective, ...)
 */
 public void setProjectionMode(int mode) {
    m_projMode = mode;
 }

/**
 * Get ambient matrix.
 *
 * @return actual ambient matrix
 */
 public PdMatrix getAmbientMatrix() {
   return m_ambient;
 }

/**
 * Get ambient matrix inverse.
 *
 * @return actual ambient matrix inverse
 */
 public PdMatrix getAmbientInvMatrix() {
   return m_ambientInv;
 }

/**
 * This method sets the matrix and its inverse, which shall be used to transform the
 * geometric object in its ambient space. The incremental ambient matrices are reset.
 * @param ambientMat the new ambient transformation matrix or null for identity
 * @param ambientMatInv the inverse of the new ambient transformation matrix or null for identity
 */
 public void setAmbientMatrix(PdMatrix ambientMat, PdMatrix ambientMatInv)  {
    // A new matrix restarts rotation from the north pole. The incremental matrices are resized to
    // match, so their later products line up.
    m_vecAlt.set(0.,0.,1.);
    if (ambientMat!=null){
       m_ambient.setSize(ambientMat.getISize(), ambientMat.getJSize());
       m_ambient.copy(ambientMat);
       m_incrAmbient.setSize(ambientMat.getISize(), ambientMat.getJSize());
    } else
       m_ambient.setIdentity();
    if (ambientMatInv!=null){
       m_ambientInv.setSize(ambientMatInv.getISize(), ambientMatInv.getJSize());
       m_ambientInv.copy(ambientMatInv);
       m_incrAmbientInv.setSize(ambientMatInv.getISize(), ambientMatInv.getJSize());
     }
    else
       m_ambientInv.setIdentity();
    m_incrAmbient.setIdentity();
    m_incrAmbientInv.setIdentity();
 }


/**
 * This method returns the matrix, which is used to transform the geometric
 * object. It is called model or object matrix while it represents a transformation
 * of the original model towards the final image geometry.
 *
 * @return the current model matrix
 */
 public PdMatrix getModelMatrix()  {
   return m_model;
 }


/**
 * This method returns the inverted matrix, which is used to transform back the world
 * coordinate of a 3D object to its original model coordinates.
 *
 * @return the current inverse model matrix
 */
 public PdMatrix getModelInvMatrix()  {
   return m_modelInv;
 }

/**
 * This method allows to set the model matrix from outside. The inverse is computed
 * and the incremental model matrices are reset.
 * @param  modelMat the new transformation matrix for the model or null for identity
 */
 public void setModelMatrix(PdMatrix modelMat)  {
    m_vecAlt.set(0.,0.,1.);
    if (modelMat!=null) m_model.copy(modelMat);
    else                m_model.setIdentity();
    // The inverse is always recomputed from the copied model, and any increment still pending is
    // discarded.
    m_modelInv.invert34(m_model);
    m_incrModel.setIdentity();
    m_incrModelInv.setIdentity();
 }


/**
 * This method sets the current viewing matrix and its inverse.
 * @param viewMat    4*4 double homogeneous viewing matrix.
 * @param viewInvMat inverted 4*4 double homogeneous viewing matrix.
 */
 public void setCurrentView(PdMatrix viewMat, PdMatrix viewInvMat) {
    m_viewCamera.copy(viewMat);
    m_viewInvCamera.copy(viewInvMat);
 }


/**
 * Resize target image.
 * @param  width  new image width
 * @param  height new image height
 */
 protected void resizeImage(double width, double height) {
    // A non-positive dimension keeps the previous size. The warning appears only once a size has
    // been set.
    if (width<=0. || height<=0.) {
       if ( m_heightOff > 0. )
          PsDebug.warning("target image has a dimension==0");
    }
    else {
       m_widthOff  = width;
       m_heightOff = height;
    }
 }

/**
 * Resize pick rectangle.
 * Changes width and height of picking devices.
 * @param  width  new device width
 * @param  height new device height
 */
 protected void resizeImagePick(int width, int height) {
    // A non-positive dimension keeps the previous pick size. The warning appears only once a size
    // has been set.
    if (width<=0 || height<=0) {
       if ( m_heightPick > 0 )
          PsDebug.warning("picking device has a dimension==0");
    }
    else {
       m_widthPick  = width;
       m_heightPick = height;
    }
 }


/******************************************************************************
 *
 *             Geometry Moving
 *
 ******************************************************************************/



/**
 * If set, mouse coordinates are taken relative to the screen position of the geometry center.
 */
 protected boolean m_bGeometryTrans    = true;
 protected int     m_xGeomCenter;
 protected int     m_yGeomCenter;
 protected PdVector      m_geomCenter = new PdVector(3);
 protected PdVector      m_geomCenterMod = new PdVector(3);
 protected PdVector      m_geomCenterTmp = new PdVector(3);

 protected void mousePressed(int x, int y)  {

    // With m_bGeometryTrans set, the geometry's screen center is shifted to the middle of the pick
    // area before normalizing. m_widthPick/2 is integer division, so a width of 401 yields 200.
    if (!m_bGeometryTrans)
       PvDisplay.normalizedCoords(m_prevNormLoc, x, y, m_widthPick, m_heightPick);
    else
       PvDisplay.normalizedCoords(
          m_prevNormLoc,
          x - m_xGeomCenter + (int)(m_widthPick /2  + .5),
          y - m_yGeomCenter + (int)(m_heightPick/2 + .5),
          m_widthPick,
          m_heightPick
       );

    // The scale is the exponential of the summed normalized coordinates, so only the ratio between
    // drag events matters. Returning the mouse to its start restores the scale. For example, a sum
    // going from 0 to 0.5 gives a factor of exp(0.5), about 1.65.
    m_scaleValue  = Math.exp(m_prevNormLoc[0] + m_prevNormLoc[1]);
    m_xTransValue = m_prevNormLoc[0] * PvCamera.SIZE/2.;
    m_yTransValue = m_prevNormLoc[1] * PvCamera.SIZE/2.;
    // Depth translation follows the sum of both coordinates, so it responds to a diagonal drag.
    m_zTransValue = m_xTransValue + m_yTransValue;

    // Each press restarts the rotation reference on the unit sphere from the pressed point.
    m_vecAlt.invStereoProj(m_prevNormLoc[0], m_prevNormLoc[1]);

    switch ( m_transformationMode ){
       case PvDisplayIf.TRANSFORM_CAMERA:
          return;
       case PvDisplayIf.TRANSFORM_MODEL:
          // Only rotation in orthogonal projection needs the center in camera coordinates. Modes
          // other than 17 return here.
          if (m_mode != PvDisplayIf.MODE_SCALE && m_mode != PvDisplayIf.MODE_TRANS_Z && m_mode != PvDisplayIf.MODE_TRANS && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) {
             if (m_mode == PvDisplayIf.MODE_ORBIT) {
                // Geometry center in camera coordinates, used as center of rotation.
                m_geomCenterTmp.leftMultAffin(m_model, m_geomCenter, true);
                m_geomCenterMod.leftMultAffin(m_viewCamera, m_geomCenterTmp, true);
             }
             else if (m_mode != PvDisplayIf.MODE_VERTICAL) return;
          }
          if (!m_display.isEnabledLocalTransform() && m_mode == PvDisplayIf.MODE_VERTICAL) {}
          break;
       default:
    }

    return;
 }

 protected void mouseDragged(
    int x, int y,
    boolean bShiftConstraint,
    int constraintAxis
 )  {

    // Decide whether coordinates are taken relative to the geometry center.
    if (!m_bGeometryTrans){
       PvDisplay.normalizedCoords(m_currNormLoc, x, y, m_widthPick, m_heightPick);
    } else {
       PvDisplay.normalizedCoords(
          m_currNormLoc,
          x - m_xGeomCenter + (int)(m_widthPick /2  + .5),
          y - m_yGeomCenter + (int)(m_heightPick/2 + .5),
          m_widthPick,
          m_heightPick
       );
    }

    // An event without movement changes nothing, including the stored translation values.
    if ( m_currNormLoc[0] == m_prevNormLoc[0] && m_currNormLoc[1] == m_prevNormLoc[1] ) {
       return;
    }

    double xNewTransValue = m_currNormLoc[0] * PvCamera.SIZE/2.;
    double yNewTransValue = m_currNormLoc[1] * PvCamera.SIZE/2.;
    double zNewTransValue = xNewTransValue + yNewTransValue;
    double dXTransValue = xNewTransValue - m_xTransValue;
    double dYTransValue = yNewTransValue - m_yTransValue;
    double dZTransValue = zNewTransValue - m_zTransValue;
    m_xTransValue = xNewTransValue;
    m_yTransValue = yNewTransValue;
    m_zTransValue = zNewTransValue;

    switch ( m_transformationMode ){
       case PvDisplayIf.TRANSFORM_CAMERA:
          return;
       case PvDisplayIf.TRANSFORM_AMBIENT:
          // Ambient translations use the normalized drag directly: SIZE/2 divided by SIZE gives
          // half the change in normalized coordinates.
          dXTransValue /= PvCamera.SIZE;
          dYTransValue /= PvCamera.SIZE;
          dZTransValue /= PvCamera.SIZE;
          // The last row and column are the homogeneous part. The translation lives in column
          // ambDim, and the diagonal scaling stops before it.
          int ambDim = m_incrAmbient.getSize() - 1;
          m_incrAmbient.setIdentity();
          m_incrAmbientInv.setIdentity();
          int ambientSpace = m_display.getAmbientSpace();
          if( m_mode == PvDisplayIf.MODE_SCALE){
             double value = Math.exp(m_currNormLoc[0] + m_currNormLoc[1]);
             // The factor is relative to the previous event, and m_scaleTotal accumulates the
             // product of all factors.
             double dValue = value / m_scaleValue;
             for (int i = 0; i < ambDim; i++){
                m_incrAmbient.m_data[i][i] = dValue;
                m_incrAmbientInv.m_data[i][i] = 1. / dValue;
             }
             m_scaleTotal *= dValue;
             m_scaleValue = value;
           }
          else if (m_mode == PvDisplayIf.MODE_TRANS_Z) {
             if (ambientSpace==1 || ambientSpace==2 || ambientSpace==4 || ambientSpace==5) {
                // Drag distance becomes an angle in radians, with the sign reversed.
                dZTransValue *= -Math.PI;
                translateSpherical(m_incrAmbient, 0, 1, dZTransValue);
                // A plane rotation is orthogonal, so its transpose is its inverse.
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
             else if(ambientSpace==3) {
                m_incrAmbient.m_data[2][ambDim] = dZTransValue;
                m_incrAmbientInv.m_data[2][ambDim] = -dZTransValue;
             }
             else if(ambientSpace==6 || ambientSpace==9) {
                m_incrAmbient.m_data[2][ambDim] = dXTransValue;
                m_incrAmbientInv.m_data[2][ambDim] = -dXTransValue;
                m_incrAmbient.m_data[3][ambDim] = dYTransValue;
                m_incrAmbientInv.m_data[3][ambDim] = -dYTransValue;
             }
             else if(ambientSpace==7) {
                dZTransValue *= -Math.PI;
                translateSpherical(m_incrAmbient, 2, ambDim-1, dZTransValue);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
             else if(ambientSpace==8) {
                translateHyperbolic(m_incrAmbient, 2, ambDim-1, dZTransValue);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
             else if(ambientSpace==10) {
                dXTransValue *= -Math.PI;
                dYTransValue *= -Math.PI;
                PdMatrix tmpMat = new PdMatrix(ambDim+1);
                translateSpherical(tmpMat, 2, ambDim-1, dXTransValue);
                translateSpherical(m_incrAmbient, 3, ambDim-1, dYTransValue);
                // The rotation from tmpMat is applied first, then the one already in
                // m_incrAmbient.
                m_incrAmbient.rightMult(tmpMat);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
             else if(ambientSpace==11) {
                PdMatrix tmpMat = new PdMatrix(ambDim+1);
                translateHyperbolic(tmpMat, 2, ambDim-1, dZTransValue);
                translateHyperbolic(m_incrAmbient, 3, ambDim-1, dZTransValue);
                m_incrAmbient.rightMult(tmpMat);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
            }
          else if( (m_mode == PvDisplayIf.MODE_TRANS) || (m_projMode != PvDisplayIf.CAMERA_PERSPECTIVE) ) {
             if(ambientSpace==0) {
                m_incrAmbient.m_data[0][ambDim] = dXTransValue;
                m_incrAmbientInv.m_data[0][ambDim] = -dXTransValue;
             }
             else if(ambientSpace==1 || ambientSpace==3 || ambientSpace==6 || ambientSpace==9) {
                m_incrAmbient.m_data[0][ambDim] = dXTransValue;
                m_incrAmbient.m_data[1][ambDim] = dYTransValue;
                m_incrAmbientInv.m_data[0][ambDim] = -dXTransValue;
                m_incrAmbientInv.m_data[1][ambDim] = -dYTransValue;
             }
             else if(ambientSpace==2) {
                dXTransValue *= -Math.PI;
                translateSpherical(m_incrAmbient, 0, ambDim-1, dXTransValue);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
             else if(ambientSpace==4 || ambientSpace==7 || ambientSpace==10) {
                dXTransValue *= -Math.PI;
                dYTransValue *= -Math.PI;
                PdMatrix tmpMat = new PdMatrix(ambDim+1);
                translateSpherical(tmpMat, 0, ambDim-1, dXTransValue);
                translateSpherical(m_incrAmbient, 1, ambDim-1, dYTransValue);
                m_incrAmbient.rightMult(tmpMat);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
             else if(ambientSpace==5 || ambientSpace==8 || ambientSpace==11) {
                PdMatrix tmpMat = new PdMatrix(ambDim+1);
                translateHyperbolic(tmpMat, 0, ambDim-1, dXTransValue);
                translateHyperbolic(m_incrAmbient, 1, ambDim-1, dYTransValue);
                m_incrAmbient.rightMult(tmpMat);
                m_incrAmbientInv.transpose(m_incrAmbient);
             }
          }
          else if (m_mode == PvDisplayIf.MODE_ORBIT) {
             // Ambient space 0 has no rotation, so the drag is ignored.
             if (ambientSpace == 0) return;
             m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);

             if (bShiftConstraint){
                int axis = 0;
                if (constraintAxis == 2) axis = 1;
                // Zeroing one component and renormalizing confines both vectors to a great circle,
                // which restricts the rotation to one axis.
                if (m_vecAlt.getEntry(axis)!=0.) {
                    m_vecAlt.setEntry(axis,0.);
                    m_vecAlt.normalize();
                }
                m_vec.setEntry(axis, 0.);
                m_vec.normalize();
             }

             double skp = PdVector.dot(m_vec,m_vecAlt);
             // A dot product outside [-1,1] can only come from rounding of near-unit vectors.
             // Math.acos would return NaN there, so the event is dropped.
             if (skp<-1. || skp> 1.) return;
             // The rotation angle is 1.5 times the angle between the two sphere points, so a drag
             // rotates further than the pointer moves on the sphere.
             double angle = 1.5*Math.acos(skp);
             // m_vecAlt is not updated on this return, so tiny movements accumulate until they
             // exceed the threshold.
             if(angle < 1.0e-10) return;
             if (ambientSpace == 1 || ambientSpace == 5 || ambientSpace == 2) {
                // A plane rotation has no axis to carry a sign, so the direction is taken from the
                // change in the first coordinate.
                if(m_vec.getEntry(0) < m_vecAlt.getEntry(0))
                   angle = -angle;
                translateSpherical(m_incrAmbient, 0, 1, angle);
             } else {
                m_rotAxis.cross(m_vecAlt, m_vec);
                // A zero axis means the vectors are parallel or opposite, and the rotation would
                // be undefined.
                if (m_rotAxis.length() < 1e-10) return;
                if (!PuReflect.makeRotation(m_incrAmbient, m_rotAxis, angle))
                   return;
             }
             // The reference advances only after a valid increment was built, so the next event
             // measures from this point.
             m_vecAlt.copy(m_vec);
             m_incrAmbientInv.transpose(m_incrAmbient);
          }
          else if (m_mode == PvDisplayIf.MODE_VERTICAL){
             if (ambientSpace == 0) return;
             m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);
             int axis = -1;
             int axisAngle = -1;
             if (constraintAxis == 1) {
                axis = 0;
                axisAngle = 0;
             } else if (constraintAxis == 2) {
                axis = 2;
                axisAngle = 1;
             }
             else
                return;

             m_vec.setEntry(axisAngle, 0.);
             // normalize reports failure for a zero vector, and then there is no direction to
             // rotate toward.
             if (! m_vec.normalize()) return;
             if (m_vecAlt.getEntry(axisAngle)!=0.) {
                m_vecAlt.setEntry(axisAngle,0.);
                // If the old reference degenerates to zero length, the current vector becomes the
                // reference so the next event has a valid start.
                if (!m_vecAlt.normalize()) {
                   m_vecAlt.copy(m_vec);
                   return;
                }
             }
             double skp = PdVector.dot(m_vec,m_vecAlt);
             if (skp<-1.|| skp> 1.) return;
             double angle = 1.5*Math.acos(skp);
             if(angle < 1.0e-10) {
                m_vecAlt.copy(m_vec);
                return;
             }
             m_rotAxis.cross(m_vecAlt, m_vec);
             // Rotation axis is restricted to the constraint axis, only its orientation is kept.
             if (m_rotAxis.getEntry(axisAngle) < 0.)
                m_rotAxis.setEntry(axis, -1.);
             else
                m_rotAxis.setEntry(axis, 1.);
             // The modulo steps through the two remaining coordinates. For example, axis 2 zeroes
             // entries 0 and 1.
             axis = (axis+1)%3;
             m_rotAxis.setEntry(axis, 0.);
             axis = (axis+1)%3;
             m_rotAxis.setEntry(axis, 0.);
             m_vecAlt.copy(m_vec);
             if (!PuReflect.makeRotation(m_incrAmbient, m_rotAxis, angle))
                return;
             m_incrAmbientInv.transpose(m_incrAmbient);
          }
          break;
       case PvDisplayIf.TRANSFORM_MODEL:
          m_incrModel.setIdentity();
          m_incrModelInv.setIdentity();
          // The scale factor is applied to the three spatial axes only, and the homogeneous entry
          // stays 1.
          if (m_mode == PvDisplayIf.MODE_SCALE){
             double value = Math.exp(m_currNormLoc[0] + m_currNormLoc[1]);
             double dValue = value / m_scaleValue;
             double dValueInv = 1. / dValue;
             int i;
             m_scaleTotal *= dValue;
             m_scaleValue = value;
             for (i = 0; i < 3; i++){
                m_incrModel.m_data[i][i] = dValue;
                m_incrModelInv.m_data[i][i] = dValueInv;
             }
             // Scale about the geometry center.
             for (i = 0; i < 3; i++){
                // Adding (1 - d) * c to the translation keeps the geometry center fixed. For
                // example, with d = 2 and c = (1,0,0) the translation is -1, so x' = 2*1 - 1 = 1.
                // The inverse uses 1/d in the same way.
                m_incrModel.m_data[i][3] +=
                   (1. - dValue) * m_geomCenter.m_data[i];
                m_incrModelInv.m_data[i][3] +=
                   (1. - dValueInv) * m_geomCenter.m_data[i];
             }
             // Right-multiplying the model and left-multiplying its inverse keeps the pair
             // consistent, since (M*I)^-1 = I^-1 * M^-1. The return skips the view conjugation
             // below.
             m_model.rightMult(m_incrModel);
             m_modelInv.leftMult(m_incrModelInv);
             return;
          }
          else if (m_mode == PvDisplayIf.MODE_TRANS_Z) {
             m_incrModel.m_data[2][3] += dZTransValue;
             m_incrModelInv.m_data[2][3] += -dZTransValue;
          }
          else if( (m_mode == PvDisplayIf.MODE_TRANS) || (m_projMode != PvDisplayIf.CAMERA_PERSPECTIVE) ){
             m_incrModel.m_data[0][3] += dXTransValue;
             m_incrModel.m_data[1][3] += dYTransValue;
             m_incrModelInv.m_data[0][3] += -dXTransValue;
             m_incrModelInv.m_data[1][3] += -dYTransValue;
          }
          else if (m_mode == PvDisplayIf.MODE_ORBIT) {
             m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);
             if (bShiftConstraint){
                int axis = 0;
                if (constraintAxis == 2) axis = 1;
                if (m_vecAlt.getEntry(axis)!=0.) {
                   m_vecAlt.setEntry(axis,0.);
                   m_vecAlt.normalize();
                }
                m_vec.setEntry(axis, 0.);
                m_vec.normalize();
             }
             double skp = PdVector.dot(m_vec,m_vecAlt);
             if (skp<-1.|| skp> 1.)return;
             double angle = 1.5*Math.acos(skp);
             if(angle < 1.0e-10) return;
             m_rotAxis.cross(m_vecAlt, m_vec);
             m_vecAlt.copy(m_vec);
             if (m_rotAxis.length() < 1e-10) return;
             m_rotMat.setIdentity();
             if (!PuReflect.makeRotation(m_rotMat, m_rotAxis, angle))
                return;
             // Rotate about the geometry center in camera coordinates.
             for (int i = 0; i < 3; i++)
                m_incrModel.m_data[i][3] += - m_geomCenterMod.getEntry(i);
             m_incrModel.leftMult(m_rotMat);
             for (int i = 0; i < 3; i++)
                m_incrModel.m_data[i][3] += m_geomCenterMod.getEntry(i);
             m_incrModelInv.transpose(m_incrModel);
             for (int i = 0; i < 3; i++){
                m_incrModelInv.m_data[i][3] = m_incrModelInv.m_data[3][i];
                m_incrModelInv.m_data[3][i] = 0.f;
             }
          }
          else if (m_mode == PvDisplayIf.MODE_VERTICAL){
             m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);
             int axis = -1;
             int axisAngle = -1;
             if (constraintAxis == 2){
                axisAngle = 1;
                axis = 2;
             } else if (constraintAxis == 1) {
                axis = 0;
                axisAngle = 0;
             } else return;

             m_vec.setEntry(axisAngle, 0.);
             if( !m_vec.normalize()) return;
             if (m_vecAlt.getEntry(axisAngle)!=0.) {
                m_vecAlt.setEntry(axisAngle,0.);
                if (!m_vecAlt.normalize()) {
                   m_vecAlt.copy(m_vec);
                   return;
                }
             }
             double skp = PdVector.dot(m_vec,m_vecAlt);
             if (skp<-1.|| skp> 1.)return;
             double angle = 1.5*Math.acos(skp);
             if(angle < 1.0e-10){
                m_vecAlt.copy(m_vec);
                return;
             }
             m_rotAxis.cross(m_vecAlt, m_vec);
             // Rotation axis is restricted to the constraint axis, only its orientation is kept.
             if (m_rotAxis.getEntry(axisAngle) < 0.)
                m_rotAxis.setEntry(axis, -1.);
             else m_rotAxis.setEntry(axis, 1.);
             axis = (axis+1)%3;
             m_rotAxis.setEntry(axis, 0.);
             axis = (axis+1)%3;
             m_rotAxis.setEntry(axis, 0.);
             m_vecAlt.copy(m_vec);
             m_rotMat.setIdentity();
             if (!PuReflect.makeRotation(m_rotMat, m_rotAxis, angle))
                return;
             for (int i = 0; i < 3; i++)
                m_incrModel.m_data[i][3] += - m_geomCenter.getEntry(i);
             m_incrModel.leftMult(m_rotMat);
             for (int i = 0; i < 3; i++)
                m_incrModel.m_data[i][3] += m_geomCenter.getEntry(i);
             m_incrModelInv.transpose(m_incrModel);
             for (int i = 0; i < 3; i++){
                m_incrModelInv.m_data[i][3] = m_incrModelInv.m_data[3][i];
                m_incrModelInv.m_data[3][i] = 0.f;
             }
          }
          else return;
          // With local transform enabled, or with constrained rotation in orthogonal projection,
          // the increment acts in model coordinates. Otherwise it acts in camera coordinates.
          if (m_display.isEnabledLocalTransform() ||
              (m_mode == PvDisplayIf.MODE_VERTICAL && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE)){
               m_model.rightMult(m_incrModel);
               m_modelInv.leftMult(m_incrModelInv);
             }
          else {
             // Apply the increment in camera coordinates.
             m_model.leftMult(m_viewCamera);
             m_modelInv.rightMult(m_viewInvCamera);
             if(m_bGeometryTrans && (m_mode == PvDisplayIf.MODE_ORBIT) &&
                (m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) ){
                m_model.leftMult(m_incrModel, 4);
                m_modelInv.rightMult(m_incrModelInv, 4);
             }
             else {
                m_model.leftMult(m_incrModel);
                m_modelInv.rightMult(m_incrModelInv);
             }
             m_model.leftMult(m_viewInvCamera);
             m_modelInv.rightMult(m_viewCamera);
          }
          break;
       default:
    }
    // This is reached only by the paths that break out of the switch, and only ambient mode applies
    // its increment here. TRANSFORM_CAMERA and the model-scaling path return before it.
    if (m_transformationMode == PvDisplayIf.TRANSFORM_AMBIENT) {
       m_ambient.rightMult(m_incrAmbient);
       m_ambientInv.leftMult(m_incrAmbientInv);
    }

    return;
 }

 /**
  * The last increment is reapplied unchanged, so motion continues without new mouse events. The
  * order of multiplication matches mouseDragged.
  */
 protected void mouseAnimate() {
    switch ( getTransformationMode() ) {
       case PvDisplayIf.TRANSFORM_AMBIENT:
          m_ambient.rightMult(m_incrAmbient);
          m_ambientInv.leftMult(m_incrAmbientInv);
          break;
       case PvDisplayIf.TRANSFORM_MODEL:
          if ( ! m_display.isEnabledLocalTransform()) {
             m_model.leftMult(m_viewCamera);
             m_modelInv.rightMult(m_viewInvCamera);
             if( m_bGeometryTrans && (m_mode == PvDisplayIf.MODE_ORBIT) ){
                m_model.leftMult(m_incrModel, 4);
                m_modelInv.rightMult(m_incrModelInv, 4);
                }
             else {
                m_model.leftMult(m_incrModel);
                m_modelInv.rightMult(m_incrModelInv);
             }
             m_model.leftMult(m_viewInvCamera);
             m_modelInv.rightMult(m_viewCamera);
          }
          else {
             m_model.rightMult(m_incrModel);
             m_modelInv.leftMult(m_incrModelInv);
          }
          break;
       default:
       PsDebug.warning("neither in model nor ambient transformation mode.");
   }
 }

 /**
  * This builds a rotation by the given angle in the (i,j) coordinate plane of an otherwise
  * identity matrix. Any earlier content of incrMat is discarded.
  */
 static private void translateSpherical(PdMatrix incrMat, int i, int j, double angle) {
   incrMat.setIdentity();
   incrMat.m_data[i][i] = Math.cos(angle);
   incrMat.m_data[i][j] = -Math.sin(angle);
   incrMat.m_data[j][i] = Math.sin(angle);
   incrMat.m_data[j][j] = Math.cos(angle);
 }

 /**
  * This builds a hyperbolic boost by t in the (i,j) plane of an otherwise identity matrix. Its
  * determinant is cosh^2 - sinh^2 = 1.
  */
 static private void translateHyperbolic(PdMatrix incrMat, int i, int j, double t) {
   incrMat.setIdentity();
   incrMat.m_data[i][i] = PuMath.cosh(t);
   incrMat.m_data[i][j] = PuMath.sinh(t);
   incrMat.m_data[j][i] = PuMath.sinh(t);
   incrMat.m_data[j][j] = PuMath.cosh(t);
 }

}
