package jv.viewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.thirdParty.ruler.PgAxes;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public final class PvDisplay extends Canvas implements PvDisplayIf, Runnable, ActionListener {

    ///////////////////////////////////////////////////////////////////////
    //   Scene data
    ///////////////////////////////////////////////////////////////////////

    /** Reference to the scene container. */
    protected PvScene m_scene;


    ///////////////////////////////////////////////////////////////////////
    //   Lights and cameras
    ///////////////////////////////////////////////////////////////////////

    /** Reference to the light table. */
    protected Hashtable m_light;

    /** Reference to the current light that has been selected. */
    protected PvLight m_currentLight;

    /** Reference to the current camera. */
    protected PvCamera m_currentCamera;

    /** Geometry showing the camera position. */
    PgJvxSrc m_cam;

    /** Geometry showing the camera interest. */
    PgJvxSrc m_int;


    ///////////////////////////////////////////////////////////////////////
    //   Interactors and geometric objects
    ///////////////////////////////////////////////////////////////////////

    /** Hashtable to hold interactors. */
    protected Hashtable m_specialGeom;

    /** Reference to the currently selected geometry. */
    protected PvGeometry m_currentGeom;

    /** Color of the bounding box. */
    protected Color m_bndBoxColor;

    /** Width of the bounding box. */
    protected double m_bndBoxSize;

    /** Additional scaling of bounding box in each direction. The standard box is scaled by this factor. */
    protected PdVector m_boxRatio;

    /** additional clipping box. The geometry is only shown inside the box given by those vectors. */
    protected PuDouble[] m_clipBoundMin, m_clipBoundMax;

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
        setPaintTag(128L, aFlag);

        if (aFlag) { // switched on.
            if (!m_specialGeom.containsKey("bndbox")) {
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

                // The box is kept under the key "bndbox" so that later calls reuse it. Switching
                // off removes it from both the display and the table, so the next switch-on
                // rebuilds it with the current color and size.
                m_specialGeom.put("bndbox", bndbox);
                addGeometry(bndbox, 3, true);
            }

            recomputeBndBox();

            updateTransMatrix(true);

        } else if (m_specialGeom.containsKey("bndbox")) {
            removeGeometry((PgGeometryIf) m_specialGeom.get("bndbox"));
            m_specialGeom.remove("bndbox");
        }

        update(this);
    }

    /**
     * method that computes new bounding box that includes all geometries and axes.
     */
    protected void recomputeBndBox() {

        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get("bndbox");
        if (bndbox == null)
            return; // no bounding box commanded

        // if there are axes with fixed bounds then the axes bounding box defines
        // the size of the shown box.

        PdVector[] box;
        // Leaving out the case where the bounding box itself is the current geometry keeps the box
        // from being sized from its own bounds.
        if (m_currentGeom == null || m_currentGeom.getGeometry() == bndbox)
            return; // no geometry to compute bounds

        if (getTransformationMode() == 0) { // scene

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
                boxWidth *= (double) m_boxRatio.getEntry(0);
                boxHeight *= (double) m_boxRatio.getEntry(1);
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

    /** Field used as temporary storage place. */
    private PdVector[] m_fullBox;
    private PiVector[] m_fullBoxTrans;
    private PiVector[] m_boxTrans;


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

        PdMatrix projviewMat = getTransMatrix(1);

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
                projScale += (double) projviewMat.m_data[3][j] * src.m_data[j];
            // The divisor is used only when its magnitude exceeds 1e-8; a point at or near the eye
            // plane keeps its undivided coordinates instead of producing huge or infinite values.
            boolean bScale = (Math.abs(projScale) > 1.e-8);

            double tmp;
            for (i = 0; i < 3; i++) {
                tmp = projviewMat.m_data[i][3];
                for (j = 0; j < 3; j++)
                    tmp += (double) projviewMat.m_data[i][j] * src.m_data[j];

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
                    tmp += (double) projviewMat.m_data[i][j] * src.m_data[j];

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
        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get("bndbox");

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

        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get("bndbox");
        if (bndbox != null)
            bndbox.setGlobalEdgeSize(size);
    }

    /**
     * Returns true if interest should be shown.
     * @return  boolean  show interest flag.
     */
    public boolean isShowingInterest() {
        // The paint tag is the single bit 1L << 36.
        return hasPaintTag(68719476736L);
    }

    /**
     * Shows or hides the interest point of the current camera.
     * @param aFlag boolean
     */
    public void showInterest(boolean aFlag) {
        if (aFlag == isShowingInterest()) {
            return;
        }
        setPaintTag(68719476736L, aFlag);

        if (aFlag) { // switched on.

            if (!m_specialGeom.containsKey("camera interes")) {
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
            if (m_specialGeom.containsKey("camera interes")) {
                removeGeometry((PgGeometryIf) m_specialGeom.get("camera interes"));
                m_specialGeom.remove("camera interes");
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
        // The paint tag is the single bit 1L << 35.
        return hasPaintTag(34359738368L);
    }

    /**
     * Shows or hides a geometry depicting the current camera.
     * @param aFlag boolean
     */
    public void showCamera(boolean aFlag) {
        if (aFlag == isShowingCamera()) {
            return;
        }
        setPaintTag(34359738368L, aFlag);

        if (aFlag) { // switched on.

            if (!m_specialGeom.containsKey("camera position")) {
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
            if (m_specialGeom.containsKey("camera position")) {
                removeGeometry((PgGeometryIf) m_specialGeom.get("camera position"));
                m_specialGeom.remove("camera position");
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
        return hasPaintTag(8192L);
    }

    /**
     * Determines clear display flag.
     * @param aFlag boolean
     */
    public void setEnabledClearScreen(boolean aFlag) {
        setPaintTag(8192L, aFlag);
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

    ///////////////////////////////////////////////////////////////////////
    //   Axes Handling
    ///////////////////////////////////////////////////////////////////////

    /**
     * References to the axes that can be displayed.
     */
    protected PgAxes m_axes;

    /** Panel added to the axes as inspector. */
    protected transient PsPanel m_axesPanel = null;

    /** Parent display of all views. */
    protected transient PvDisplay m_allParentDisp;

    /** Displays of all views. */
    protected transient PvDisplay[] m_allDisp;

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

        // for scene mode with coordinate system 0 or 1 we want to show full scene bounds.
        PdVector[] box;
        // For coordinate systems 0 and 1 in scene mode the axes span the whole scene. Otherwise
        // they span only the current geometry.
        if ((cs == 0 ||
                cs == 1) &&
                getTransformationMode() == 0)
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

}
