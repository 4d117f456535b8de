package jv.viewer;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuReflect;

public final class PvCamera extends PsObject implements PvCameraIf {

    // ---- STRETCH CONTROL ----
    /**
     * Factor for z stretching in projection matrix.
     */
    protected static int Z_STRETCH_FAC = 100;
    /**
     * Rescaling of z value by a factor Z_STRETCH.
     */
    protected static int Z_STRETCH = 1000 * Z_STRETCH_FAC;

    /**
     * Reference Scene size, is a length of a cube that is visible in
     * projection perspective view in camera default position.
     */
    protected static double SIZE = 10.;

    private PdVector m_interest = new PdVector(3);

    private PdVector m_position = new PdVector(3);

    private PdVector m_viewDir = new PdVector(3);

    private PdVector m_viewDirOut = new PdVector(3);

    private PdVector m_upVector = new PdVector(3);

    private PdVector m_wDir = new PdVector(3);

    private PdVector m_zUp = new PdVector(3);

    private PdVector m_defaultUpVector = new PdVector(3);

    // --- INTERFACE fields ---

    /**
     * Roll defined in camera coordinate system, rotation about view axes.
     */
    protected double m_defRoll = 0.;

    protected PuDouble m_roll;

    /**
     * Field of view in perspective projection.
     */
    protected double m_defFieldOfView = 0.5;

    protected PuDouble m_fieldOfView;

    /**
     * Near clip plane.
     */
    protected PuDouble m_nearClip;

    private double m_defNearClip = SIZE;

    /**
     * Far clip plane.
     */
    protected PuDouble m_farClip;

    private double m_defFarClip = -SIZE;

    /**
     * Flag to enable clip planes.
     */
    protected boolean m_bDefEnableClip;

    protected boolean m_bEnableClip;

    // --- MATRIX fields ---
    /**
     * Default view matrix and its inverse, these data define the default camera
     * position (direct placement)
     */
    public PdMatrix m_defView = new PdMatrix(4);

    public PdMatrix m_defViewInv = new PdMatrix(4);

    public PdMatrix m_defTrans = new PdMatrix(4);

    public PdMatrix m_defTransInv = new PdMatrix(4);

    /**
     * Projection matrix without perspective and its composition with the view
     * matrix.
     */
    protected PdMatrix m_projNon = new PdMatrix(4);

    protected PdMatrix m_projNonInv = new PdMatrix(4);

    public PdMatrix m_transNon = new PdMatrix(4);

    public PdMatrix m_transNonInv = new PdMatrix(4);

    /**
     * Projection, view and full transformation matrices with their inverses.
     */
    protected PdMatrix m_proj = new PdMatrix(4);

    protected PdMatrix m_projInv = new PdMatrix(4);

    public PdMatrix m_view = new PdMatrix(4);

    public PdMatrix m_viewInv = new PdMatrix(4);

    public PdMatrix m_trans = new PdMatrix(4);

    public PdMatrix m_transInv = new PdMatrix(4);

    /**
     * Increment view and its inverse, these data are aimed to update the camera
     * position inversely (animated camera position).
     */
    protected PdMatrix m_incrView = new PdMatrix(4);

    protected PdMatrix m_incrViewInv = new PdMatrix(4);

    /**
     * Current transformation mode.
     */
    protected int m_mode;

    /**
     * Current camera projection mode.
     */
    protected int m_projMode;

    /**
     * Vertical display resolution.
     */
    protected double m_heightOff;

    /**
     * Horizontal display resolution.
     */
    protected double m_widthOff;

    /**
     * Vertical component of picking device.
     */
    protected int m_heightPick;

    /**
     * Horizontal component of picking device.
     */
    protected int m_widthPick;

    /**
     * Ratio of the scene to be displayed.
     */
    protected double m_sceneRatio = 1.0;

    protected boolean m_bSceneRatio = false;

    /**
     * Stretch the projection horizontally to fill the display.
     */
    protected boolean m_bFillDisplay = false;

    /**
     * Ratio of scene box hull dimensions. Rendering will be done in scene
     * coordinates, no matter what this affects. So real rendering in 3D will be
     * mapped from x*boxRatio[0], y*boxRatio[1], z*boxRatio[2].
     */
    protected PdVector m_boxRatio;

    protected boolean m_bBoxRatio = false;

    /**
     * Scale factor of a bounding box diameter to recompute the scene size.
     */
    protected double m_fit = -1.;

    /**
     * Total scale factor, used by mouse transformation operations
     */
    protected double m_scaleTotal = 1.0;

    /**
     * Internal use only.
     */
    protected double m_scaleValue, m_xTransValue, m_yTransValue,
            m_zTransValue;

    protected PdVector m_vecAlt = new PdVector(3);

    protected PdVector m_vec = new PdVector(3);

    protected PdVector m_rotAxis = new PdVector(3);

    protected PdVector m_pick = new PdVector(4);

    /**
     * Internal work variables.
     */
    private double[] m_prevNormLoc = new double[2];

    private double[] m_currNormLoc = new double[2];

    /**
     * Display holding this camera.
     */
    protected PvDisplay m_display;

    public PvCamera(PvDisplay display, int projMode) {
        m_display = display;

        m_projMode = projMode;

        m_fieldOfView= new PuDouble(PsConfig.getMessage(24338), this);
        if (m_projMode != PvDisplayIf.CAMERA_PERSPECTIVE) {
            m_defFieldOfView = 0.;
        }
        m_roll = new PuDouble(PsConfig.getMessage(24219), this);
        m_nearClip= new PuDouble(PsConfig.getMessage(24220), this);
        m_farClip = new PuDouble(PsConfig.getMessage(24221), this);
        
        init();
    }


    /**
     * Initialize the camera. All locally computed matrices will be recomputed
     * according to the defined default view. This is called during construction
     * of the class and also later on from within certain camera transformation
     * operations.
     */
    @Override
    public void init() {
        // Default bounds and values must be set before each init(), which resets the value to the
        // default. Field of view is limited to 0..3 here.
        super.init();
        m_fieldOfView.setDefBounds(0., 3., 0.01, 0.1);
        m_fieldOfView.setDefValue(m_defFieldOfView);
        m_fieldOfView.init();
        m_roll.setDefBounds(-180., 180., 1., 10.);
        m_roll.setDefValue(m_defRoll);
        m_roll.init();

        // Clip bounds reach two clip spans beyond the defaults. With near = 10 and far = -10 the
        // span is 20, so near ranges over -30..50 and far over -50..50.
        m_nearClip.setDefBounds(m_defNearClip - 2. * (m_defNearClip - m_defFarClip)
                ,m_defNearClip + 2. * (m_defNearClip - m_defFarClip), 0.1,1.);
        m_nearClip.setDefValue(m_defNearClip);
        m_nearClip.init();
        m_farClip.setDefBounds(m_defFarClip - 2. * (m_defNearClip - m_defFarClip)
                ,m_defNearClip + 2. * (m_defNearClip - m_defFarClip), 0.1,1.);
        m_farClip.setDefValue(m_defFarClip);
        m_farClip.init();
        // Disable clip planes.
        m_bEnableClip = false;

        m_vecAlt.set(0., 0., 1.);
        m_pick.set(0., 0., 0., 1.);

        m_projNon.setIdentity();
        m_projNonInv.setIdentity();

        m_proj.setIdentity();
        m_projInv.setIdentity();

        m_view.setIdentity();
        m_viewInv.setIdentity();

        m_incrView.setIdentity();
        m_incrViewInv.setIdentity();

        m_trans.setIdentity();
        m_transInv.setIdentity();

        // At construction the display size is still zero, so this returns at once. The real
        // projection is built on the first resizeImage().
        computeProjection();

        // Each projection mode fixes a default view direction and up vector. Modes 1..3 look along
        // a coordinate axis. Mode 0 starts from an oblique direction that is normalized in
        // computeView().
        switch (m_projMode) {
            case PvDisplayIf.CAMERA_PERSPECTIVE:
                m_viewDir.set(0.1, 0.6, -0.4);
                m_defaultUpVector.set(0., 0., 1.);
                break;
            case PvDisplayIf.CAMERA_ORTHO_XY:
                m_viewDir.set(0., 0., -1.);
                m_defaultUpVector.set(0., 1., 0.);
                break;
            case PvDisplayIf.CAMERA_ORTHO_XZ:
                m_viewDir.set(0., 1., 0.);
                m_defaultUpVector.set(0., 0., 1.);
                break;
            case PvDisplayIf.CAMERA_ORTHO_YZ:
                m_viewDir.set(-1., 0., 0.);
                m_defaultUpVector.set(0., 0., 1.);
                break;
            default:
                // An unknown mode only logs. The view then keeps whatever m_viewDir held before.
                PsDebug.error("unknown projection mode = " + m_projMode, this);
        }

        // Define approximate upVector
        m_upVector.copy(m_defaultUpVector);

        // Compute view matrices position view parameters.
        setInterest(new PdVector(0.0,0.0,0.0));
        // setInterest() runs first so that computeView(), which reads the interest back from
        // m_viewInv, keeps the origin as centre.
        computeView();

        // The state built here becomes what reset() returns to.
        saveAsDefault();
    }

    /**
     * Save current view matrix as default view.
     */
    @Override
    public void saveAsDefault() {
        m_bDefEnableClip = m_bEnableClip;
        m_defView.copy(m_view);
        m_defViewInv.copy(m_viewInv);
        m_defFieldOfView = m_fieldOfView.getValue();
    }

    /**
     * Reset the camera view to default view.
     */
    public void reset() {
        // Restores view, clip flag and field of view only. The clip plane values and scene or box
        // ratios keep their current state.
        m_bEnableClip = m_bDefEnableClip;
        m_view.copy(m_defView);
        m_viewInv.copy(m_defViewInv);
        // reset() allows a field of view up to 5, wider than the 0..3 set in init().
        m_fieldOfView.setDefBounds(0., 5., 0.01, 0.1);
        m_fieldOfView.setDefValue(m_defFieldOfView);
        m_fieldOfView.init();
        computeProjection();
    }

    /**
     * Overwritten update method to react to own update events from inner user
     * interface components.
     */
    @Override
    public boolean update(Object event) {
        // Events from the camera's own PuDouble fields are consumed here. Observers get a plain
        // update(null) instead of the field.
        if (event == m_fieldOfView) {
            setFieldOfView(m_fieldOfView.getValue());
            computeProjection();
            return super.update(null);
        } else if (event == m_roll) {
            setRoll(m_roll.getValue());
            return super.update(null);
        } else if (event == m_nearClip) {
            // Keeps near >= far. If near is moved below far, far is pulled down to the same value.
            if (m_nearClip.getValue() < m_farClip.getValue()) {
                m_farClip.setValue(m_nearClip.getValue());
            }
            return super.update(null);
        } else if (event == m_farClip) {
            // Mirror rule: if far is moved above near, near is pushed up to it.
            if (m_farClip.getValue() > m_nearClip.getValue()) {
                m_nearClip.setValue(m_farClip.getValue());
            }
            return super.update(null);
        }
        return super.update(event);
    }


    /**
     * @return Projection mode.
     */
    @Override
    public int getProjectionMode() {
        return m_projMode;
    }

    /**
     * Set projection mode.
     */
    @Override
    public void setProjectionMode(int mode) {
        m_projMode = mode;
    }

    /**
     * Get current transformation mode.
     */
    protected int getMode() {
        return m_mode;
    }

    /**
     * Set current transformation mode.
     */
    protected void setMode(int aMode) {
        m_mode = aMode;
    }

    /**
     * Check if clip planes are enabled.
     */
    @Override
    public boolean isEnabledClip() {
        return m_bEnableClip;
    }

    /**
     * Set clip planes enabled or disabled.
     */
    @Override
    public void setEnabledClip(boolean flag) {
        m_bEnableClip = flag;
    }

    /**
     * @return Position of near clip plane.
     */
    @Override
    public double getNearClip() {
        return m_nearClip.getValue();
    }

    /**
     * Set position of near clip plane.
     */
    @Override
    public void setNearClip(double dist) {
        m_nearClip.setValue(dist);
    }

    /**
     * @return Position of far clip plane.
     */
    @Override
    public double getFarClip() {
        return m_farClip.getValue();
    }

    /**
     * Set position of far clip plane.
     */
    @Override
    public void setFarClip(double dist) {
        m_farClip.setValue(dist);
    }

    /**
     * @return Current view direction.
     */
    @Override
    public PdVector getViewDir() {
        double scale = getScale();
        for (int i = 0; i < 3; i++) {
            // Row 2 of m_view is -viewDir * scale, so negating and dividing by the scale gives the
            // unit view direction.
            m_viewDir.m_data[i] = -m_view.m_data[2][i]/scale;
        }
        // Return a transformed view direction if so desired. Here we have to
        // distinguish between cartesian coordinates or m_boxRatio coordinates.
        for (int i = 0; i < 3; i++) {
            m_viewDirOut.m_data[i] = m_viewDir.m_data[i];
        }
        // With box ratio on, the direction is mapped back from rendering to scene coordinates by
        // dividing per axis.
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_viewDirOut.m_data[i] = m_viewDirOut.m_data[i]
                        / m_boxRatio.m_data[i];
            }
        }
        // Returns a shared field that the next call overwrites.
        return m_viewDirOut;
    }

    /**
     * @return Current view direction.
     */
    protected PdVector getViewDirEuclidean() {
        double scale = getScale();
        for (int i = 0; i < 3; i++) {
            m_viewDir.m_data[i] = -m_view.m_data[2][i]/scale;
        }
        return m_viewDir;
    }

    /**
     * Set current view direction.
     */
    @Override
    public void setViewDir(PdVector dir) {
        // The roll is read before computeView(), which rebuilds the up vector from m_upVector. It
        // is reapplied afterwards, so the camera keeps its orientation about the new axis.
        double roll = getRoll();

        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_viewDir.m_data[i] = dir.m_data[i] * m_boxRatio.m_data[i];
            }
        } else {
            m_viewDir.copyArray(dir);
        }
        computeView();
        setRoll(roll);
    }

    /**
     * @return Distance from interest (center of view) to camera position
     */
    @Override
    public double getDist() {
        // The distance is tied to the scale, not stored. For example scale 1 gives distance 10 and
        // scale 2 gives 5.
        return SIZE / getScale();
    }

    /**
     * Set distance (scaling) attribute.
     */
    @Override
    public void setDist(double newDist) {
        // A distance of 0 makes the scale infinite.
        setScale(SIZE / newDist);
    }

    /**
     * @return Current Scaling factor.
     */
    @Override
    public double getScale() {
        // vector norm of the third row:
        return Math.sqrt(m_view.m_data[2][0] * m_view.m_data[2][0]
                + m_view.m_data[2][1] * m_view.m_data[2][1]
                + m_view.m_data[2][2] * m_view.m_data[2][2]);
    }

    /**
     * Set current scaling factor.
     */
    @Override
    public void setScale(double newScale) {
        double val;
        double currScale = getScale();

        if (newScale == currScale) {
            return;
        }

        // Only the ratio is applied. Rows 0..2 of m_view, including the translation column, are
        // multiplied by it. The 3x3 part of m_viewInv is divided, and its column 3, the interest,
        // stays unchanged.
        val = newScale / currScale;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m_view.m_data[i][j] *= val;
            }
            m_view.m_data[i][3] *= val;
            for (int j = 0; j < 3; j++) {
                m_viewInv.m_data[i][j] /= val;
            }
        }
        computeTrans();
    }

    /**
     * @return Camera field of view.
     */
    @Override
    public double getFieldOfView() {
        return m_fieldOfView.getValue();
    }

    /**
     * Set camera field of view.
     */
    @Override
    public void setFieldOfView(double angle) {
        if (m_fieldOfView.getValue() == angle) {
            return;
        }
        m_fieldOfView.setValue(angle);
        computeProjection();
    }

    /**
     * @return Current camera roll, orientation in plane.
     */
    @Override
    public double getRoll() {
        // The roll value is recomputed from the current view whenever it is
        // accessed.
        PdVector viewDir = getViewDirEuclidean();

        // The reference for roll 0 is the default up vector made orthogonal to the view direction.
        m_zUp = m_defaultUpVector.orthogonalPart(m_zUp, viewDir);
        // If the view direction is parallel to the default up, that reference vanishes. Entries 1
        // and 2 are swapped instead, for example (0,0,1) becomes (0,1,0).
        if(m_zUp.length() > 1.0E-10) {
            PdVector up = getUpVectorEuclidean();
            m_roll.setValue(PdVector.angleWithOrientation(up, m_zUp, viewDir)
                    * 180. / Math.PI);
        } else {
            PdVector dUp = PdVector.copyNew(m_defaultUpVector);
            double tmp = dUp.getEntry(2);
            dUp.setEntry(2, dUp.getEntry(1));
            dUp.setEntry(1, tmp);
            m_zUp = dUp.orthogonalPart(m_zUp, viewDir);
            PdVector up = getUpVectorEuclidean();
            m_roll.setValue(PdVector.angleWithOrientation(up, m_zUp, viewDir)
                    * 180. / Math.PI);
        }
        // The value is stored in m_roll as a side effect and is given in degrees.
        return m_roll.getValue();
    }

    /**
     * Set current camera roll.
     */
    @Override
    public void setRoll(double roll) {
        if (m_roll.getValue() != roll) {
            // The value is stored even if the early return below leaves the view unchanged.
            m_roll.setValue(roll);
        }
        PdVector viewDir = getViewDirEuclidean();
        m_zUp = m_defaultUpVector.orthogonalPart(m_zUp, viewDir);

        if (!m_zUp.normalize()) {
            PdVector dUp = PdVector.copyNew(m_defaultUpVector);
            double tmp = dUp.getEntry(2);
            dUp.setEntry(2, dUp.getEntry(1));
            dUp.setEntry(1, tmp);
            m_zUp = dUp.orthogonalPart(m_zUp, viewDir);

            if (!m_zUp.normalize()) {
                return;
            }
        }
        // m_wDir = zUp x viewDir is perpendicular to both, so the blend below rotates the up
        // vector within the screen plane.
        m_wDir.cross(m_zUp, viewDir);

        roll *= Math.PI / 180.;

        // Up = cos(roll) * zUp + sin(roll) * wDir. For example, roll 0 gives zUp and roll 90 gives
        // wDir.
        m_upVector.blend(Math.cos(roll), m_zUp, Math.sin(roll), m_wDir);

        computeView();
    }

    /**
     * Get point in space the camera is looking at. The interest vector is
     * defined to run through the middle of the view frustum. Note: The
     * interest is currently computed as a scene coordinate.
     */
    @Override
    public PdVector getInterest() {
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                // Column 3 of m_viewInv holds the interest in rendering coordinates. It is divided
                // by the box ratio to give scene coordinates.
                m_interest.m_data[i] = (m_viewInv.m_data[i][3] / m_boxRatio.m_data[i]);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                m_interest.m_data[i] = m_viewInv.m_data[i][3];
            }
        }
        return m_interest;
    }

    /**
     * Get point in space the camera is looking at, in euclidean coordinates.
     */
    protected PdVector getInterestEuclidean() {
        for (int i = 0; i < 3; i++) {
            m_interest.m_data[i] = m_viewInv.m_data[i][3];
        }
        return m_interest;
    }

    /**
     * Set point in space the camera is looking at.
     */
    @Override
    public void setInterest(PdVector pos) {
        // pos needs at least 3 entries, because entries 0..2 are read below whatever its size.
        int dim = pos.getSize();

        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_view.m_data[i][3] = 0.;
                for (int k = 0; k < dim; k++) {
                    // The translation column is -R * pos, which keeps the interest at the origin
                    // of camera coordinates. It depends on the current rotation rows, so it must
                    // be recomputed whenever those change.
                    m_view.m_data[i][3] -= m_view.m_data[i][k]
                            * pos.m_data[k]
                            * m_boxRatio.m_data[k];
                }
                m_viewInv.m_data[i][3] = pos.m_data[i]
                        * m_boxRatio.m_data[i];
            }
        } else {
            for (int i = 0; i < 3; i++) {
                m_view.m_data[i][3] = 0.;
                for (int k = 0; k < dim; k++) {
                    m_view.m_data[i][3] -= m_view.m_data[i][k] * pos.m_data[k];
                }
                m_viewInv.m_data[i][3] = pos.m_data[i];
            }
        }
        computeTrans();
    }

    /**
     * Get camera position.
     */
    @Override
    public PdVector getPosition() {
        double dist = getDist();
        PdVector interest = getInterest();
        PdVector viewDir = getViewDir();

        for (int i = 0; i < 3; i++) {
            // The camera sits dist units behind the interest. For example interest (0,0,0), scale
            // 1 and view direction (0,0,-1) give position (0,0,10).
            m_position.m_data[i] = interest.m_data[i] - dist
                    * viewDir.m_data[i];
        }

        return m_position;
    }

    /**
     * Get camera position. The position is given in equivalent euclidean
     * coordinates.
     */
    protected PdVector getPositionEuclidean() {
        double dist = getDist();
        PdVector interest = getInterestEuclidean();
        PdVector viewDir = getViewDirEuclidean();

        for (int i = 0; i < 3; i++) {
            m_position.m_data[i] = interest.m_data[i] - dist
                    * viewDir.m_data[i];
        }
        return m_position;
    }

    /**
     * Set camera position.
     */
    @Override
    public void setPosition(PdVector pos) {
        // Roll is taken before the view is rebuilt and restored afterwards.
        double roll = getRoll();
        m_position.copyArray(pos);
        // The view direction points from the position to the interest. Its length becomes the
        // distance, and therefore the scale, via setDist().
        m_viewDir.sub(getInterest(), pos);
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_viewDir.m_data[i] *= m_boxRatio.m_data[i];
            }
        }
        // Measured before computeView(), which normalizes m_viewDir.
        double dist = m_viewDir.length();
        computeView();
        setDist(dist);
        setRoll(roll);
    }

    /**
     * Get up vector.
     */
    @Override
    public PdVector getUpVector() {
        double scale = getScale();
        for (int i = 0; i < 3; i++) {
            m_upVector.m_data[i] = m_view.m_data[1][i]/scale;
        }
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_upVector.m_data[i] = m_upVector.m_data[i] / m_boxRatio.m_data[i];
            }
        }
        return m_upVector;
    }

    /**
     * Get up vector.
     */
    protected PdVector getUpVectorEuclidean() {
        double scale = getScale();
        for (int i = 0; i < 3; i++) {
            m_upVector.m_data[i] = m_view.m_data[1][i]/scale;
        }
        return m_upVector;
    }

    /**
     * Set new up vector orientation. In order to get a valid camera view
     * without distortion effects, the ratio of the dimensions of the bounding
     * box is used as additional factors.
     */
    @Override
    public void setUpVector(PdVector up) {
        m_upVector.copyArray(up);
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_upVector.m_data[i] *= m_boxRatio.m_data[i];
            }
        }
        computeView();
    }

    /**
     * Set full camera position.
     */
    @Override
    public void setFullPosition(PdVector interest, PdVector position,
            PdVector upDir) {
        // The interest is set first so that computeView() reads it back and re-anchors it to the
        // new rotation.
        setInterest(interest);

        m_upVector.copyArray(upDir);
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_upVector.m_data[i] *= m_boxRatio.m_data[i];
            }
        }
        m_upVector.normalize();

        m_viewDir.sub(interest, position);
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int i = 0; i < 3; i++) {
                m_viewDir.m_data[i] *= m_boxRatio.m_data[i];
            }
        }
        double dist = m_viewDir.length();
        computeView();
        setDist(dist);
        // Called only to bring m_roll in line with the new orientation.
        getRoll();
    }

    /**
     * (re)compute the viewing direction matrix. Private method, because used to
     * assure validity of internal data after some changes to the camera inner
     * data.
     */
    private void computeView() {
        // The interest is read before the rows are rewritten, because the translation column has
        // to be recomputed against the new rotation.
        PdVector interest = getInterest();
        m_viewDir.normalize();
        m_zUp = m_upVector.orthogonalPart(m_zUp, m_viewDir);
        // If the up vector is parallel to the view direction, it is nudged by adding 1 to y, then
        // to z, until it has a component orthogonal to the view. The nudge stays in m_upVector.
        if (!m_zUp.normalize()) {
            m_upVector.m_data[1] += 1.;
            m_zUp = m_upVector.orthogonalPart(m_zUp, m_viewDir);
            if (!m_zUp.normalize()) {
                m_upVector.m_data[2] += 1.;
                m_zUp = m_upVector.orthogonalPart(m_zUp, m_viewDir);
                if (!m_zUp.normalize()) {
                    m_upVector.m_data[2] += 1.;
                    m_zUp = m_upVector.orthogonalPart(m_zUp, m_viewDir);
                }
            }
        }
        // The rows are right = viewDir x up, then up, then -viewDir. The camera therefore looks
        // down its own -z axis in a right-handed frame.
        m_wDir.cross(m_viewDir, m_zUp);

        double fac = getScale();
        for (int i = 0; i < 3; i++) {
            m_view.m_data[0][i] = m_wDir.m_data[i] * fac;
            m_view.m_data[1][i] = m_zUp.m_data[i] * fac;
            m_view.m_data[2][i] = -m_viewDir.m_data[i] * fac;
            // Inverse.
            m_viewInv.m_data[i][0] = m_wDir.m_data[i] / fac;
            m_viewInv.m_data[i][1] = m_zUp.m_data[i] / fac;
            m_viewInv.m_data[i][2] = -m_viewDir.m_data[i] / fac;
            // Only a placeholder. setInterest() below overwrites column 3 of both matrices.
            m_viewInv.m_data[i][3] = -m_view.m_data[i][3];
        }
        setInterest(interest);
    }

    /**
     * Fit camera to given diameter.
     */
    public void fit(double diameter) {
        // Scale is chosen so that the given diameter spans the reference size SIZE.
        setScale(SIZE / diameter);
    }

    /**
     * React on resize event of picture frame.
     */
    protected void resizeImage(double width, double height) {
        // Zero or negative sizes are ignored. The warning is given only if a valid size had been
        // set before.
        if (width <= 0. || height <= 0.) {
            if (m_heightOff > 0.) {
                PsDebug.warning("target image has dimensions=0");
            }
            return;
        }
        m_widthOff = width;
        m_heightOff = height;
        computeProjection();
    }

    /**
     * Set ratio by which the scene will be stretched.
     */
    protected void setSceneRatio(double ratio) {
        m_sceneRatio = ratio;
    }

    /**
     * @return True if scene ratio is enabled.
     */
    @Override
    public boolean isEnabledSceneRatio() {
        return m_bSceneRatio;
    }

    /**
     * Enable/disable the scene ratio used when computing the projection.
     */
    @Override
    public void setEnabledSceneRatio(boolean flag) {
        m_bSceneRatio = flag;
    }

    /**
     * @return True if the projection is stretched to fill the display.
     */
    protected boolean isEnabledFillDisplay() {
        return m_bFillDisplay;
    }

    /**
     * Enable/disable stretching of the projection to fill the display.
     */
    protected void setEnabledFillDisplay(boolean flag) {
        if (flag == m_bFillDisplay) {
            return;
        }
        m_bFillDisplay = flag;
        computeProjection();
    }

    /**
     * Compute the projection matrix.
     */
    private void computeProjection() {
        double winScale, winRatio;
        if (m_widthOff <= 0. || m_heightOff <= 0.) {
            return;
        }
        // Pixels per scene unit, chosen so that SIZE units span the shorter window side. For
        // example 800x600 gives 60 px per unit and winRatio 1.333.
        winScale = (Math.min(m_widthOff, m_heightOff) / SIZE); // size of unit
                                                                // in pixels
        winRatio = m_widthOff / m_heightOff;

        // Scene obtain horizontal ratio.
        if (m_bSceneRatio && m_projMode == PvDisplayIf.CAMERA_ORTHO_XY) {
            if (m_sceneRatio >= 1.) {
                if (winRatio <= m_sceneRatio) {
                    // For example 800x600 with scene ratio 2: 1.333 <= 2, so winScale = 80 and
                    // SIZE units fill the width.
                    winScale = m_widthOff / SIZE;
                } else {
                    winScale = m_widthOff * m_sceneRatio / winRatio / SIZE;
                }
            } else {
                if (m_sceneRatio <= winRatio) {
                    winScale = m_heightOff / SIZE;
                } else {
                    winScale = m_heightOff * winRatio / m_sceneRatio / SIZE;
                }
            }
        }
        m_proj.m_data[0][0] = winScale;
        if (m_bFillDisplay) {
            // Stretches x alone by the window ratio. For example 60 * 1.333 = 80, so SIZE units
            // span the width too.
            m_proj.m_data[0][0] *= winRatio;
        }
        // Negative because window y grows downward. The centre offset ((w-1)/2, (h-1)/2) is
        // (399.5, 299.5) for 800x600.
        m_proj.m_data[1][1] = -winScale;
        m_proj.m_data[0][3] = (m_widthOff - 1.) / 2.;
        m_proj.m_data[1][3] = (m_heightOff - 1.) / 2.;

        // The inverse is the easy way!!!
        m_projInv.m_data[0][0] = 1. / m_proj.m_data[0][0];
        m_projInv.m_data[1][1] = 1. / m_proj.m_data[1][1];
        m_projInv.m_data[0][3] = -m_proj.m_data[0][3] / m_proj.m_data[0][0];
        m_projInv.m_data[1][3] = -m_proj.m_data[1][3] / m_proj.m_data[1][1];

        // The perspective factor is w = 1 - f*z in camera space. With the default field of view
        // 0.5, f = 0.05, and a point at the near plane z = 10 has w = 0.5, so it appears twice as
        // large.
        double f = m_fieldOfView.getValue() / SIZE;
        // The -f * centre terms make the perspective shrink toward the window centre rather than
        // the corner. After division by w, x' = s*x / w + cx.
        m_proj.m_data[0][2] = -f * m_proj.m_data[0][3];
        m_proj.m_data[1][2] = -f * m_proj.m_data[1][3];
        m_proj.m_data[3][2] = -f;
        // Depth is multiplied by Z_STRETCH (1000 * 100 = 100000) to spread camera z over a wide
        // integer range.
        m_proj.m_data[2][2] = Z_STRETCH;

        m_projInv.m_data[2][2] = 1. / Z_STRETCH;
        m_projInv.m_data[3][2] = f / Z_STRETCH;

        // Copy proj to proj non-perspective.
        m_projNon.copy(m_proj);
        // The non-perspective copy drops every entry involving f, leaving an affine map.
        m_projNon.m_data[0][2] = 0.;
        m_projNon.m_data[1][2] = 0.;
        m_projNon.m_data[3][2] = 0.;

        m_projNonInv.copy(m_projInv);
        m_projNonInv.m_data[3][2] = 0.;

        // Every change to the projection must end here, or m_trans and its inverse stay stale.
        computeTrans();
    }

    /**
     * Reset the picking device after a resize operation.
     */
    protected void resizeImagePick(int width, int height) {
        if (width <= 0 || height <= 0) {
            if (m_heightPick > 0) {
                PsDebug.warning("picking device has a dimension==0");
            }
            return;
        }
        m_widthPick = width;
        m_heightPick = height;
    }

    /**
     * Message handler for pressing a mouse button.
     */
    protected void mousePressed(int x, int y) {
        PvDisplay.normalizedCoords(m_prevNormLoc, x, y, m_widthPick, m_heightPick);

        // These reference values are used by the next drag step. Drags compare against them, not
        // against the press position directly.
        m_scaleValue = Math.exp(m_prevNormLoc[0] + m_prevNormLoc[1]);

        m_xTransValue = m_prevNormLoc[0] * SIZE / 2.;
        m_yTransValue = m_prevNormLoc[1] * SIZE / 2.;
        m_zTransValue = m_xTransValue + m_yTransValue;

        // m_vecAlt is the start direction for rotation drags. Its entries are zeroed and
        // renormalized on constrained drags.
        m_vecAlt.invStereoProj(m_prevNormLoc[0], m_prevNormLoc[1]);
    }

    /**
     * Message handler for releasing a mouse button.
     */
    protected void mouseReleased(int x, int y) {
        mousePressed(x, y);
    }

    /**
     * Menu action for toggling box ratio enabling.
     */
    @Override
    public void setEnabledBoxRatio(boolean flag) {
        if (m_bBoxRatio == flag) {
            return;
        }
        m_bBoxRatio = flag;
        computeView();
    }

    /**
     * Define new ratio of box hull dimensions.
     */
    @Override
    public void setBoxRatio(PdVector ratio) {
        if (ratio == null) {
            m_boxRatio = null;
        } else if (m_boxRatio == null) {
            // Cloned the first time and copied afterwards, so the camera never keeps the caller's
            // vector.
            m_boxRatio = (PdVector) ratio.clone();
        } else {
            m_boxRatio.copyArray(ratio);
        }
        if (m_bBoxRatio) {
            computeView();
        }
    }

    /**
     * Recompute rendering matrix. The so called trans matrix is the full
     * rendering matrix which maps the scene to the display screen. It is
     * composed of the projection matrix and the view matrix.
     */
    private void computeTrans() {
        // trans = proj * view maps scene to window, and the inverse is composed in reverse order.
        m_trans.mult(m_proj, m_view);
        m_transInv.mult(m_viewInv, m_projInv);

        m_transNon.mult(m_projNon, m_view);
        m_transNonInv.mult(m_viewInv, m_projNonInv);

        // Box ratio scales the columns of trans, which stretches scene coordinates before the
        // view. The rows of transInv are divided to match. The non-perspective pair is not scaled.
        if (m_bBoxRatio && m_boxRatio != null) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 3; k++) {
                    m_trans.m_data[j][k] *= m_boxRatio.getEntry(k);
                }
            }
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 4; k++) {
                    m_transInv.m_data[j][k] /= m_boxRatio.getEntry(j);
                }
            }

        }
    }

    /**
     * React on mouse drag event. Local animation and transformation operations
     * mouse based are applied to this camera.
     */
    protected void mouseDragged(int x, int y, boolean bShiftConstraint,
            int constraintAxis) {
        PvDisplay.normalizedCoords(m_currNormLoc, x, y, m_widthPick, m_heightPick);
        // Returns when the pointer has not moved, so the divisions and acos below never see a zero
        // step.
        if (m_currNormLoc[0] == m_prevNormLoc[0]
                && m_currNormLoc[1] == m_prevNormLoc[1]) {
            return;
        }

        // MODE_VERTICAL about the z axis in CAMERA_PERSPECTIVE rotates about the interest and
        // leaves the roll as it is.
        boolean bKeepRoll = (m_mode == PvDisplayIf.MODE_VERTICAL
                && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE && constraintAxis == 2);

        m_incrView.setIdentity();
        m_incrViewInv.setIdentity();

        if (m_mode == PvDisplayIf.MODE_SCALE) {
            // Scale.
            double value = Math.exp(m_currNormLoc[0] + m_currNormLoc[1]);
            // The ratio of exponentials is exp of the change in x + y. A step of 0.1 scales by
            // e^0.1, about 1.105. m_scaleTotal accumulates the product.
            double dValue = value / m_scaleValue;

            m_incrView.m_data[0][0] = dValue;
            m_incrView.m_data[1][1] = dValue;
            m_incrView.m_data[2][2] = dValue;
            m_incrViewInv.m_data[0][0] = 1. / dValue;
            m_incrViewInv.m_data[1][1] = 1. / dValue;
            m_incrViewInv.m_data[2][2] = 1. / dValue;

            m_scaleTotal *= dValue;
            m_scaleValue = value;
        } else if (m_mode != PvDisplayIf.MODE_TRANS
                && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) {

            if (m_mode == PvDisplayIf.MODE_ORBIT
                    && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) {

                m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);
                if (bShiftConstraint) {
                    // Make a constrained rotation about coordinate axis. The
                    // constraint axis for rotation is the constraint direction.
                    // Therefore project to the best suited untouched axis.
                    int axis = 0;
                    if (constraintAxis == 2) {
                        axis = 1;
                    }
                    if (m_vecAlt.getEntry(axis) != 0.) {
                        m_vecAlt.setEntry(axis, 0.);
                        m_vecAlt.normalize();
                    }
                    m_vec.setEntry(axis, 0.);
                    m_vec.normalize();
                }

                double skp = PdVector.dot(m_vec, m_vecAlt);
                // Returns when rounding pushes the dot product outside [-1, 1], where acos would
                // give NaN.
                if (skp < -1. || skp > 1.)
                    return;
                // The swept angle is magnified by 1.5.
                double angle = 1.5 * Math.acos(skp);
                if (angle < 1.e-10)
                    return;

                m_rotAxis.cross(m_vecAlt, m_vec);
                m_vecAlt.copy(m_vec);

                if (m_rotAxis.length() < 1.e-10) {
                    return;
                }
                if (!PuReflect.makeRotation(m_incrView, m_rotAxis, angle)) {
                    return;
                }
                // The increment is a pure rotation, so its transpose is its inverse.
                m_incrViewInv.transpose(m_incrView);
            } else if (m_mode == PvDisplayIf.MODE_VERTICAL
                    && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) {

                m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);

                int axis = -1;
                int axisAngle = -1;
                // Constraint 1 drops x and rotates about the x axis. Constraint 2 drops y and
                // rotates about the z axis. Any other value ignores the drag.
                if (constraintAxis == 1) {
                    axis = 0;
                    axisAngle = 0;
                } else if (constraintAxis == 2) {
                    axis = 2;
                    axisAngle = 1;
                } else {
                    return;
                }

                m_vec.setEntry(axisAngle, 0.);
                if (!m_vec.normalize())
                    return;

                if (m_vecAlt.getEntry(axisAngle) != 0.) {
                    m_vecAlt.setEntry(axisAngle, 0.);
                    if (!m_vecAlt.normalize()) {
                        m_vecAlt.copy(m_vec);
                        return;
                    }
                }
                double skp = PdVector.dot(m_vec, m_vecAlt);
                if (skp < -1. || skp > 1.)
                    return;
                double angle = 1.5 * Math.acos(skp);
                if (angle < 1.e-10) {
                    m_vecAlt.copy(m_vec);
                    return;
                }
                // With the camera upside down (up z < 0), the angle is negated so the rotation
                // still follows the drag direction.
                if (bKeepRoll && m_upVector.getEntry(2) < 0.) {
                    angle = -angle;
                }

                m_rotAxis.cross(m_vecAlt, m_vec); // rotate about a coordinate axis.
                // Only the sign of the cross product along the constraint component is kept. The
                // axis becomes exactly +-1 on a coordinate axis.
                if (m_rotAxis.getEntry(axisAngle) < 0.) {
                    m_rotAxis.setEntry(axis, -1.);
                } else {
                    m_rotAxis.setEntry(axis, +1.);
                }
                m_rotAxis.setEntry((axis + 1) % 3, 0.);
                m_rotAxis.setEntry((axis + 2) % 3, 0.);
                m_vecAlt.copy(m_vec);

                if (!PuReflect.makeRotation(m_incrView, m_rotAxis, angle)) {
                    return;
                }
                m_incrViewInv.transpose(m_incrView);
                if (bKeepRoll) {
                    // Keep the centre of rotation at interest.
                    PdVector d = getInterest();
                    PdVector ivD = new PdVector(3);
                    // The translation becomes d - R*d, which makes the interest d the fixed point
                    // of the rotation.
                    ivD.leftMultAffin(m_incrView, d, false);
                    ivD.sub(d, ivD);
                    for (int k = 0; k < 3; k++) {
                        m_incrView.setEntry(k, 3, ivD.getEntry(k));
                    }
                    ivD.leftMultAffin(m_incrViewInv, d, false);
                    ivD.sub(d, ivD);
                    for (int k = 0; k < 3; k++) {
                        m_incrViewInv.setEntry(k, 3, ivD.getEntry(k));
                    }
                }

            } else if (m_mode == PvDisplayIf.MODE_TRANS_Z) {
                // Translate along the view axis.
                double xValue = m_currNormLoc[0] * SIZE / 2.;
                double yValue = m_currNormLoc[1] * SIZE / 2.;
                double zValue = xValue + yValue;
                // Only the change since the last step is applied. x + y motion moves the camera
                // along the view axis.
                double dZValue = zValue - m_zTransValue;
                m_incrView.m_data[2][3] = dZValue;
                m_incrViewInv.m_data[2][3] = -dZValue;

                m_xTransValue = xValue;
                m_yTransValue = yValue;
                m_zTransValue = zValue;
            } else
                return;

        } else {
            // Translate in the screen plane.
            double xValue = m_currNormLoc[0] * SIZE / 2.;
            double yValue = m_currNormLoc[1] * SIZE / 2.;
            double dXValue = xValue - m_xTransValue;
            double dYValue = yValue - m_yTransValue;

            m_incrView.m_data[0][3] = dXValue;
            m_incrView.m_data[1][3] = dYValue;
            m_incrViewInv.m_data[0][3] = -dXValue;
            m_incrViewInv.m_data[1][3] = -dYValue;

            m_xTransValue = xValue;
            m_yTransValue = yValue;
        }

        // Local increments compose on the right, in scene coordinates. Otherwise they compose on
        // the left, in camera coordinates.
        boolean bRightIncr = m_display.isEnabledLocalTransform()
                || (m_mode == PvDisplayIf.MODE_VERTICAL && bKeepRoll);

        // Do animation for applying the mouse transformation.
        mouseAnimate(bRightIncr);

        // Recompute the roll after rotations in free projection.
        if (m_mode != PvDisplayIf.MODE_SCALE
                && m_mode != PvDisplayIf.MODE_TRANS
                && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) {
            // After a free rotation m_roll is re-derived from the view. With bKeepRoll it is left
            // untouched.
            if (m_mode == PvDisplayIf.MODE_ORBIT && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE) {
                getRoll();
            } else if (m_mode == PvDisplayIf.MODE_VERTICAL && m_projMode == PvDisplayIf.CAMERA_PERSPECTIVE && !bKeepRoll) {
                getRoll();
            }
        }
    }

    /**
     * Apply transformation to current view matrix while keeping invariance of
     * inverse matrix.
     */
    protected void mouseAnimate(boolean bRightIncr) {
        if (bRightIncr) { // Local transformation operation.
            // (V*I)^-1 = I^-1 * V^-1, so the inverse is always multiplied on the opposite side to
            // stay the exact inverse.
            m_view.rightMult(m_incrView);
            m_viewInv.leftMult(m_incrViewInv);
        } else { // Global transformation operation.
            m_view.leftMult(m_incrView); // Apply mouse transformation to
                                            // current camera view matrix.
            m_viewInv.rightMult(m_incrViewInv);
        }
        computeTrans();
    }

    /**
     * Animate the camera by a small rotation about the z-axis.
     */
    protected void mouseAnimateGeometry() {
        // A step of PI/50 (3.6 degrees) about z. Fifty calls give a half turn.
        PuReflect.makeRotation(m_incrView,
                new PdVector(0., 0., 1.),
                Math.PI / 50.);
        m_incrViewInv.transpose(m_incrView);
        mouseAnimate(m_display.isEnabledLocalTransform()
                || m_mode == PvDisplayIf.MODE_VERTICAL);
    }

    private PdVector[] m_allBnd = PdVector.realloc(null, 8, 3);

    /**
     * Compute part of scene group in this camera view by identifying the bounds
     * of the currently visible part with respect to this view.
     */
    public PdVector[] getBounds() {
        PdVector[] bndBox = null;

        if (m_display != null && m_display.m_scene != null) {
            bndBox = m_display.m_scene.getBounds();
        }

        if (bndBox == null) {
            return null;
        }

        // Set up complete view cube.
        m_allBnd[0].set(bndBox[0].m_data[0], bndBox[0].m_data[1],
                bndBox[0].m_data[2]);
        m_allBnd[1].set(bndBox[1].m_data[0], bndBox[0].m_data[1],
                bndBox[0].m_data[2]);
        m_allBnd[2].set(bndBox[1].m_data[0], bndBox[1].m_data[1],
                bndBox[0].m_data[2]);
        m_allBnd[3].set(bndBox[0].m_data[0], bndBox[1].m_data[1],
                bndBox[0].m_data[2]);

        m_allBnd[4].set(bndBox[0].m_data[0], bndBox[0].m_data[1],
                bndBox[1].m_data[2]);
        m_allBnd[5].set(bndBox[1].m_data[0], bndBox[0].m_data[1],
                bndBox[1].m_data[2]);
        m_allBnd[6].set(bndBox[1].m_data[0], bndBox[1].m_data[1],
                bndBox[1].m_data[2]);
        m_allBnd[7].set(bndBox[0].m_data[0], bndBox[1].m_data[1],
                bndBox[1].m_data[2]);

        int numAll = 8;

        double[] vec = new double[3];

        // Map all points of the bounding box.
        bndBox[0].setConstant(Double.MAX_VALUE);
        bndBox[1].setConstant(Double.NEGATIVE_INFINITY);

        for (int i = 0; i < numAll; i++) {
            for (int k = 0; k < 3; k++) {
                double tmp = 0.;
                for (int l = 0; l < 3; l++) {
                    tmp += m_trans.m_data[k][l] * m_allBnd[i].m_data[l];
                }
                // x and y are rounded to pixels. z is then divided by Z_STRETCH to undo the depth
                // stretch, but only after rounding.
                vec[k] = (int) (tmp + 0.5 + m_trans.m_data[k][3]);

                if (k == 2)
                    vec[2] = vec[2] / Z_STRETCH;

                if (vec[k] < bndBox[0].m_data[k]) {
                    bndBox[0].m_data[k] = vec[k];
                }
                if (vec[k] > bndBox[1].m_data[k]) {
                    bndBox[1].m_data[k] = vec[k];
                }
            }
        }

        return bndBox;
    }

    /**
     * Get composed transformation matrix. TRANS means full projection and
     * transformation to window device. Note: Here, we do NOT invert matrix if
     * inverse matrix type has been requested.
     */
    @Override
    public PdMatrix getTransMatrix(int type) {
        PdMatrix M = null;
        switch (type) {
            case PvDisplayIf.MATRIX_TRANS:
                // Returns the internal matrix itself, so changing it changes the camera. Inverse
                // types return the stored inverse and never compute one.
                M = m_trans;
                break;
            case PvDisplayIf.MATRIX_PROJVIEW:
                M = m_trans;
                break;
            case PvDisplayIf.MATRIX_PROJECT:
                M = m_proj;
                break;
            case PvDisplayIf.MATRIX_VIEW:
                M = m_view;
                break;
            case PvDisplayIf.MATRIX_INV_TRANS:
                M = m_transInv;
                break;
            case PvDisplayIf.MATRIX_INV_PROJVIEW:
                M = m_transInv;
                break;
            case PvDisplayIf.MATRIX_INV_PROJECT:
                M = m_projInv;
                break;
            case PvDisplayIf.MATRIX_INV_VIEW:
                M = m_viewInv;
                break;
            case PvDisplayIf.MATRIX_TRANS_NON:
                M = m_transNon;
                break;
            case PvDisplayIf.MATRIX_PROJVIEW_NON:
                M = m_transNon;
                break;
            case PvDisplayIf.MATRIX_PROJECT_NON:
                M = m_projNon;
                break;
            case PvDisplayIf.MATRIX_INV_TRANS_NON:
                M = m_transNonInv;
                break;
            case PvDisplayIf.MATRIX_INV_PROJVIEW_NON:
                M = m_transNonInv;
                break;
            case PvDisplayIf.MATRIX_INV_PROJECT_NON:
                M = m_projNonInv;
                break;
            default:
                PsDebug.warning("unknown matrix type.");
        }
        return M;
    }

    /**
     * Set composed transformation matrix. TRANS means full projection and
     * transformation to window device. Note: Here, we do NOT invert matrix if
     * inverse matrix type has been given.
     */
    @Override
    public void setTransMatrix(int type, PdMatrix mat) {
        switch (type) {
            case PvDisplayIf.MATRIX_TRANS:
                // trans and transInv are copied without computeTrans(), which would rebuild them
                // from proj and view.
                m_trans.copy(mat);
                m_defTrans.copy(mat);
                break;
            case PvDisplayIf.MATRIX_PROJVIEW:
                m_trans.copy(mat);
                m_defTrans.copy(mat);
                break;
            case PvDisplayIf.MATRIX_PROJECT:
                m_proj.copy(mat);
                computeTrans();
                break;
            case PvDisplayIf.MATRIX_VIEW:
                // Setting the view also makes it the default that reset() restores.
                m_view.copy(mat);
                m_defView.copy(mat);
                computeTrans();
                break;
            case PvDisplayIf.MATRIX_INV_TRANS:
                m_transInv.copy(mat);
                m_defTransInv.copy(mat);
                break;
            case PvDisplayIf.MATRIX_INV_PROJVIEW:
                m_transInv.copy(mat);
                m_defTransInv.copy(mat);
                break;
            case PvDisplayIf.MATRIX_INV_PROJECT:
                m_projInv.copy(mat);
                computeTrans();
                break;
            case PvDisplayIf.MATRIX_INV_VIEW:
                m_viewInv.copy(mat);
                m_defViewInv.copy(mat);
                computeTrans();
                break;
            default:
                PsDebug.warning("unknown matrix type.");
        }
    }

}
