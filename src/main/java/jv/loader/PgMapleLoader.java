/*
 * Converts between Maple PLOT/PLOT3D graphics text and JavaView geometries, in both directions.
 * Reading runs read(BufferedReader) into parse, which tokenizes the stream and hands each PLOT or
 * PLOT3D call to readGraphics. readGraphics turns the primitives POLYGONS, CURVES, POINTS, TEXT,
 * GRID and MESH into PgJvxSrc geometries, keeps per-geometry options in vectors indexed by
 * geometry number and scene options in fields, and then names, colors and styles the geometries.
 * read then turns those fields into m_displayOption: bounding box, box ratio, clipping, camera,
 * lights and rulers. getAnimations splits the parsed geometries into frames from counts recorded
 * inside ANIMATE lists, while write works only from the geometries passed to it and emits CURVES,
 * POLYGONS and POINTS with colour, thickness, style and symbol options.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Class PgMapleLoader provides functionality to read/write Maple Graphics files,
 * i.e. PLOT and PLOT3D structures with options like
 * 
 *	TITLE(<ellipsoid>),
 *	PROJECTION(ORTHOGONAL),
 *	VIEW(DEFAULT),
 *	SCALING(CONSTRAINED)
 */
public final class PgMapleLoader extends PgAbstractLoader {

    /**
     * Axis labels from AXESLABELS, two or three entries in x, y, z order; read uses them as ruler
     * names and shows a name only where an entry exists.
     */
    protected String[] m_axesLabels;
    /**
     * Value of AXESSTYLE, compared case-insensitively in read against none, frame, box, boxed and
     * normal; null leaves the default axes for the scene dimension.
     */
    protected String m_axesStyle;
    /**
     * Name given by LIGHTMODEL; read knows LIGHT_1 to LIGHT_4, treats none as no model, and only
     * warns on any other name while still adding the ambient light.
     */
    protected String m_lightModel;
    /**
     * Colors of the LIGHT(...) options, kept index-parallel to m_lightPosition, so entry i of both
     * vectors describes the same light. readGraphics recreates both vectors at its start.
     */
    protected Vector m_lightColor;
    /**
     * Directions of the LIGHT(...) options as computed by getLightPosition, paired by index with
     * m_lightColor.
     */
    protected Vector m_lightPosition;
    /**
     * Scene-wide color from a plot-level COLOR option holding exactly one color; readGraphics uses
     * it for any geometry that has no color entry of its own.
     */
    protected Color m_sceneColor;
    /**
     * Camera angles in degrees as [theta, phi], set by ORIENTATION or by a PROJECTION with three
     * arguments; null makes read use its default camera position.
     */
    protected double[] m_sceneOrientation;
    /**
     * Projection value that read turns into the field of view; parse resets it to 1 for each
     * stream, and PROJECTION maps ORTHOGONAL, NORMAL and FISHEYE to 1, 0.5 and 0.
     */
    protected double m_sceneProjection;
    /**
     * Scene shading name; parse presets XYZ, and SHADING or a plot-level COLOR holding a shading
     * name such as ZHUE replaces it. Only 3D geometries without an own color entry take it over.
     */
    protected String m_sceneShading;
    /**
     * Value of SCALING; null or UNCONSTRAINED switches the box ratio on in read, while any other
     * value, such as the CONSTRAINED that write emits, leaves no box ratio.
     */
    protected String m_sceneScaling;
    /**
     * Three [min, max] ranges, one per axis, built from VIEW at the end of readGraphics. Axes the
     * file leaves open hold NEGATIVE_INFINITY and MAX_VALUE; read detects them by the lower bound
     * and replaces them with the bounding box.
     */
    protected PdVector[] m_sceneView;
    /**
     * Scene STYLE value, used for each geometry whose own STYLE entry is null.
     */
    protected String m_sceneStyle;
    /**
     * Scene THICKNESS; zero or less means no size is applied, and a per-geometry THICKNESS
     * overrides it.
     */
    protected double m_sceneThickness = 0.;
    /**
     * Scene TITLE text; becomes the display title and, when a PLOT holds exactly one geometry
     * without own title, that geometry's name.
     */
    protected String m_sceneTitle;
    protected String m_sceneTitleFont;

    // geometries
    protected Vector m_geomVec;
    /**
     * Per-geometry option vectors, indexed by geometry number and grown so the index of the
     * geometry being parsed always exists; an entry stays null when the option was absent.
     * m_geomColor holds either a Color[] or a String shading name, and the final loop of
     * readGraphics tests which.
     */
    protected Vector m_geomColor;
    protected Vector m_geomStyle;
    protected Vector m_geomThickness;
    protected Vector m_geomTitle;
    /**
     * Total number of geometries added so far, across all PLOT commands of one read; it is also
     * the index the geometry currently being parsed will receive, so option parsing stores under
     * this index.
     */
    protected int m_numGeoms;
    /**
     * Number of animation frames closed so far, one per ']' met while an animation is active; read
     * uses it to bound its loop over m_animArr.
     */
    protected int m_numKeys;
    // used to build the animation array
    private int m_numGeomStep;
    /**
     * One Integer per animation frame giving how many geometries that frame added; getAnimations
     * walks m_geomVec in order using these counts. A fresh vector is created on each ANIMATE.
     */
    private Vector m_numGeomsPerStep;

    /**
     * Value of TRANSPARENCY; -1 means none was given, otherwise read applies it to each geometry
     * of type 33, the type readGraphics gives POLYGONS, GRID and MESH results.
     */
    protected double m_transparency = -1;

    // ---------------------------------------------------------------------

    /**
     * Returns a list of all geometries that are used for an animation.
     * @return PgJvxSrc animation [0..nFrame][0..nGeom] defining the set
     * of geometries which represent the animation; return null if no
     * animation information available.
     */
    @Override
    public PgJvxSrc[][] getAnimations() {
        // Without an animation or without recorded frame counts there is nothing to split, so null
        // is returned.
        if (!isAnimation() || m_numGeomsPerStep == null)
            return null;

        // Splits the flat geometry list into frames in parse order. Example: counts [2, 1] give
        // frame 0 = geometries 0 and 1 and frame 1 = geometry 2, because currNum runs on across
        // frames and is never reset.
        int numFrames = m_numGeomsPerStep.size();
        m_animArr = new PgJvxSrc[numFrames][];
        int currNum = 0;
        for (int i = 0; i < numFrames; i++) {
            Integer numGeomInt = (Integer) m_numGeomsPerStep.elementAt(i);
            int numGeoms = numGeomInt.intValue();
            m_animArr[i] = new PgJvxSrc[numGeoms];
            for (int j = 0; j < numGeoms; j++) {
                // The frame counts must not add up to more than the size of m_geomVec, or
                // elementAt fails.
                m_animArr[i][j] = (PgJvxSrc) m_geomVec.elementAt(currNum++);
            }
        }
        // The frames are also kept in m_animArr, which read consults for the bounding box of an
        // animation.
        return m_animArr;
    }

    // ---------------------------------------------------------------------
    /**
     * Read Maple geometry from file 'filename'.
     */
    public static PgJvxSrc[] read(String fileName) {
        // A null reader from PsUtil.open ends the call with a warning and a null result.
        BufferedReader in = PsUtil.open(fileName);
        if (in == null) {
            PsDebug.warning("could not open = " + fileName);
            return null;
        }

        // A fresh loader per call, so field state left over from parsing another file through this
        // method never carries over.
        PgLoaderIf loader = new PgMapleLoader();
        PgJvxSrc[] geomArr;
        try {
            geomArr = loader.read(in);
        } finally {
            // Closing sits in finally so the file is released whether read returns or throws; an
            // IOException from close is swallowed, leaving the parsed result intact.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        // Geometries still without a name get the file base name followed by their index in
        // brackets, e.g. '[2]' for the third geometry.
        if (geomArr != null) {
            for (int i = 0; i < geomArr.length; i++) {
                // give default names
                if (geomArr[i] != null && geomArr[i].getName() == null)
                    geomArr[i]
                            .setName(PsUtil.getFileBaseName(fileName) + "[" + i + "]");
            }
        }
        return geomArr;
    }

    /**
     * Read Maple geometry from reader object, Note: reading is not closed.
     */
    @Override
    public PgJvxSrc[] read(BufferedReader in) {
        // Cleared first so a stream without ANIMATE is not treated as an animation because of an
        // earlier read on the same loader.
        m_bIsAnimation = false;
        if (in == null) {
            PsDebug.warning("missing reader");
            return null;
        }

        // read in all plottools objects
        m_geomVec = new Vector();
        // The count restarts per read together with the new m_geomVec, so geometries of an earlier
        // read never mix in.
        m_numGeoms = 0;

        boolean check;
        // parse returns false after logging the tokenizer position whenever an IOException arises
        // inside it, including unbalanced braces or brackets.
        check = parse(in);
        if (check == false) {
            PsDebug.warning("error during parsing of reader");
            return null;
        }

        // Bring all geometries into array form for further processing.
        if (m_numGeoms == 0) {
            // A stream that parses but defines no geometry yields null rather than an empty array.
            PsDebug.warning("missing geometries");
            return null;
        }
        // Extract all geometries into an array
        m_geomArr = new PgJvxSrc[m_numGeoms];
        // dim tracks the shared vertex dimension: 0 before the first geometry, that geometry's
        // dimension afterwards, and -1 once any geometry differs, e.g. a PLOT3D surface next to a
        // PLOT curve. Once -1 it stays -1.
        int dim = 0;
        int i = 0;
        Enumeration e = m_geomVec.elements();
        while (e.hasMoreElements()) {
            m_geomArr[i] = (PgJvxSrc) e.nextElement();
            // Test for consistent dimension.
            if (dim == 0)
                dim = m_geomArr[i].getDimOfVertices();
            else if (dim != m_geomArr[i].getDimOfVertices())
                dim = -1;
            // Make some required initializations depending on the type.
            switch (m_geomArr[i].getType()) {
            // Show the vertices of point sets.
                case 30 :
                    // Type 30 is what readGraphics gives POINTS and TEXT results; vertices are
                    // their only visible part, so they are switched on.
                    m_geomArr[i].showVertices(true);
                    break;
                // Show the neighbours for surface element sets to enable smooth
                // shading.
                case 33 :
                    // Transparency reaches only these type 33 geometries, and only when
                    // TRANSPARENCY was given.
                    if (m_transparency != -1) {
                        m_geomArr[i].setTransparency(m_transparency);
                        m_geomArr[i].showTransparency(true);
                    }
                    m_geomArr[i].assureNeighbours();
                    break;
                default :
                    break;
            }
            i++;
        }

        // Display options are only generated for 2D or 3D geometries.
        if (dim != 2 && dim != 3) {
            // Mixed dimensions (dim -1) and dimensions other than 2 and 3 return the geometries
            // without this call building any display option.
            return m_geomArr;
        }
        // Create bounding box of all geometries for further computations.
        m_displayOption = new PvDisplayOption();
        // The display title comes only from a plot-level TITLE; titles inside primitives name
        // single geometries instead.
        if (m_sceneTitle != null) {
            m_displayOption.setTitle(m_sceneTitle);
            m_displayOption.setTag(PvDisplayOption.SHOW_TITLE);
        }

        // A bounding box is computed only when a VIEW was given or a box ratio is needed;
        // otherwise the zero corners below are never read, since the clipping test also requires a
        // VIEW.
        boolean bShowView = (m_sceneView != null);
        // Box ratio applies when SCALING is absent or UNCONSTRAINED; write always emits
        // SCALING(CONSTRAINED), so files written by this class read back without a box ratio.
        boolean bShowBoxRatio = (m_sceneScaling == null
                || m_sceneScaling.equalsIgnoreCase("UNCONSTRAINED")) ? true
                        : false;
        // Both corners start as zero vectors of the scene dimension and keep that value when
        // neither view nor box ratio is needed.
        PdVector boundingBoxMin = new PdVector(dim);
        PdVector boundingBoxMax = new PdVector(dim);

        if (bShowView || bShowBoxRatio) {
            // get bounding box of the view
            PdVector[] minBndBoxList = new PdVector[m_numGeoms];
            PdVector[] maxBndBoxList = new PdVector[m_numGeoms];
            int cnt = 0;
            // For an animation the box spans the geometries of the first m_numKeys frames of
            // m_animArr; otherwise it spans every parsed geometry. Geometries reporting no bounds
            // are left out.
            if (m_bIsAnimation && m_animArr != null) {
                for (i = 0; i < m_numKeys; i++) {
                    int numGeometries = m_animArr[i].length;
                    for (int j = 0; j < numGeometries; j++) {
                        PdVector bndBox[] = m_animArr[i][j].getBounds();
                        if (bndBox != null) {
                            minBndBoxList[cnt] = bndBox[0];
                            maxBndBoxList[cnt] = bndBox[1];
                            cnt++;
                        }
                    }
                }
            } else {
                for (i = 0; i < m_numGeoms; i++) {
                    PdVector bndBox[] = m_geomArr[i].getBounds();
                    if (bndBox != null) {
                        minBndBoxList[cnt] = bndBox[0];
                        maxBndBoxList[cnt] = bndBox[1];
                        cnt++;
                    }
                }
            }
            // Componentwise extremes over the cnt collected boxes; when no geometry reports
            // bounds, the fallback cube -10..10 on every axis is used.
            if (cnt > 0) {
                PdVector.min(boundingBoxMin, minBndBoxList, cnt);
                PdVector.max(boundingBoxMax, maxBndBoxList, cnt);
            } else {
                boundingBoxMin.setConstant(-10.);
                boundingBoxMax.setConstant(10.);
            }
        }

        // compute box ratio from the edges of the bounding box or the view
        m_displayOption.setOption(PvDisplayOption.SHOW_BOX_RATIO, bShowBoxRatio);
        m_displayOption.setOption(PvDisplayOption.SHOW_FILL_DISPLAY, bShowBoxRatio);
        PdVector ratio = new PdVector(3);

        // Each axis gets ratio max/size, stretching short axes to the length of the longest.
        // Example: sizes x 2, y 4, z 1 give max 4 and ratio (2, 1, 4). An axis thinner than 1e-10
        // keeps its preset entry 1 and so gets ratio max; for 2D the third entry stays 1.
        if (bShowBoxRatio) {
            ratio.setConstant(1.);
            double max = 0.;
            for (i = 0; i < dim; i++) {
                double size;
                // recompute size in axes direction using the size stated in View
                if (bShowView && m_sceneView[i].getEntry(0) != Double.NEGATIVE_INFINITY) {
                    // A view range with a finite lower bound replaces the bounding-box extent on
                    // that axis; open ranges still hold NEGATIVE_INFINITY there and fall back to
                    // the box.
                    size = m_sceneView[i].getEntry(1) - m_sceneView[i].getEntry(0);
                } else {
                    size = boundingBoxMax.m_data[i] - boundingBoxMin.m_data[i];
                }
                if (Math.abs(size) > 1.e-10)
                    ratio.setEntry(i, size);
                if (size > max)
                    max = size;
            }
            for (i = 0; i < dim; i++) {
                ratio.setEntry(i, max / ratio.getEntry(i));
            }
            m_displayOption.setBoxRatio(ratio); // immediate application of
            // boxRatio
        } else {
            m_displayOption.setBoxRatio(null);
        }

        // check if view is smaller than bounding box - introduce clipping then
        boolean bTestClipping = bShowView;
        // Clipping turns on as soon as one VIEW range is tighter than the bounding box on either
        // side; axes whose range covers the box are narrowed to the box instead, so open axes
        // never cause clipping. Example: view x -1..1 with box x -2..2 clips, while a view -5..5
        // is reset to -2..2.
        if (bTestClipping) {
            boolean bShowClipping = false;
            for (i = 0; i < dim; i++) {
                if (m_sceneView[i].getEntry(0) > boundingBoxMin.m_data[i]
                        || m_sceneView[i].getEntry(1) < boundingBoxMax.m_data[i])
                    bShowClipping = true;
                else {
                    // Writing the box into an unclipped axis gives setClipBounds below finite
                    // values for it, even for axes the file left open.
                    m_sceneView[i].setEntry(0, boundingBoxMin.m_data[i]);
                    m_sceneView[i].setEntry(1, boundingBoxMax.m_data[i]);
                }
            }
            // Clip bounds are set after the box ratio has been assigned.
            for (i = 0; i < dim; i++)
                m_displayOption.setClipBounds(i, m_sceneView[i].m_data);
            m_displayOption.setOption(PvDisplayOption.SHOW_CLIP_BOUNDS, bShowClipping);
        }

        // Develop some camera information depending on the dimension of the
        // scene geometries.
        m_displayOption.setBackgroundColor(Color.white);
        m_displayOption.setNumCameras(1);//setting only one camera ensures a
        // valid initialisation of a camera
        if (dim == 2) {
            // Default camera for a 2D geometries looks downwards in Z-axis
            // direction.
            m_displayOption.setCameraProjection(0, PvDisplayIf.CAMERA_ORTHO_XY);
            // 2D scenes look from +Z onto the origin with the orthographic XY camera; orientation
            // and projection values play no part here.
            m_displayOption.setCameraInterest(0, new PdVector(0., 0., 0.));
            m_displayOption.setCameraPosition(0, new PdVector(0., 0., 1.));
            m_displayOption.setCurrentCamera(PvDisplayIf.CAMERA_ORTHO_XY);

            if (m_axesStyle != null) {
                // NONE hides the axes. FRAME and BOXED share one axes type, and BOXED also sets
                // SHOW_BOUNDING_BOX. An unknown style gives type -1, and then no rulers are created
                // below.
                m_displayOption.setOption(PvDisplayOption.SHOW_AXES,
                        !m_axesStyle.equalsIgnoreCase("none"));
                if (m_axesStyle.equalsIgnoreCase("frame")) {
                    m_displayOption.setAxesType(PgAxes.AXES_2DXY_CORNER);
                } else if (m_axesStyle.equalsIgnoreCase("box")
                        || m_axesStyle.equalsIgnoreCase("boxed")) {
                    m_displayOption.setAxesType(PgAxes.AXES_2DXY_CORNER);
                    m_displayOption.setOption(PvDisplayOption.SHOW_BOUNDING_BOX, true);
                } else if (m_axesStyle.equalsIgnoreCase("normal")) {
                    m_displayOption.setAxesType(PgAxes.AXES_2DXY_CENTER);
                } else {
                    m_displayOption.setAxesType(PgAxes.AXES_NONE);
                }
            } else {
                // Without AXESSTYLE a 2D scene shows centered axes, whereas the 3D branch below
                // shows none.
                m_displayOption.setOption(PvDisplayOption.SHOW_AXES, true);
                m_displayOption.setAxesType(PgAxes.AXES_2DXY_CENTER);
            }
        } else {
            // Set up 3D camera from the orientation angles.
            double camRoll = 0.0; // initialise camera position and orientation
            // with a proper default.
            PdVector position;
            // The default position (0.5, 0.5, 0.7071) equals getPosition(45, 45): cos 45°·sin 45°
            // = 0.5 for x and y, and cos 45° = 0.7071 for z.
            if (m_sceneOrientation == null) {
                position = new PdVector(.5, .5, 0.7071);
            } else {
                // Orientation [theta, phi] in degrees goes to getPosition, where phi is measured
                // from the +Z axis.
                position = getPosition(m_sceneOrientation[0], m_sceneOrientation[1]);
                // derive roll angle.
                if (m_sceneOrientation[1] == 0.) {
                    // At phi 0 or 180 the position is (0, 0, ±1) whatever theta is, so theta is
                    // turned into a roll instead: theta 30 gives roll 120 at phi 0 and 60 at phi
                    // 180. A negative phi gives roll 180; any other phi keeps roll 0.
                    camRoll = 90. + m_sceneOrientation[0];
                } else if (m_sceneOrientation[1] == 180.) {
                    camRoll = 90. - m_sceneOrientation[0];
                } else if (m_sceneOrientation[1] < 0.) {
                    camRoll = 180.;
                }
            }
            // Each camera coordinate is divided by the matching ratio entry; e.g. ratio (2, 1, 4)
            // turns (0.5, 0.5, 0.7071) into (0.25, 0.5, 0.1768).
            if (bShowBoxRatio) {
                for (int k = 0; k < 3; k++)
                    position.setEntry(k, position.getEntry(k) / ratio.getEntry(k));
            }
            m_displayOption.setCameraPosition(0, position);
            // scene projection: 1.0 orthogonal, 0 Fish-eye;
            // field of view angle is 4*(sceneProjection-1)^2
            m_displayOption.setCameraProjection(0, PvDisplayIf.CAMERA_PERSPECTIVE);
            m_displayOption.setCameraInterest(0, new PdVector(0., 0., 0.));
            m_displayOption.setEnabledCameraClip(0, false);
            // Worked values: projection 1 gives field of view 0, projection 0.5 gives 1 and
            // projection 0 gives 4.
            m_displayOption.setCameraFieldOfView(0,
                    4. * (m_sceneProjection - 1.0) * (m_sceneProjection - 1.0));
            m_displayOption.setCameraRoll(0, camRoll);
            m_displayOption.setCurrentCamera(PvDisplayIf.CAMERA_PERSPECTIVE);
            m_displayOption.setCameraNearClip(0, 0.);
            m_displayOption.setCameraFarClip(0, 0.);

            // 3D mapping of AXESSTYLE: frame, box and boxed use the 3D bounding-box axes, with box
            // and boxed also showing the bounding box; normal gives central axes; none and any
            // unknown style set AXES_NONE.
            if (m_axesStyle != null) {
                m_displayOption.setOption(PvDisplayOption.SHOW_AXES,
                        !m_axesStyle.equalsIgnoreCase("none"));
                if (m_axesStyle.equalsIgnoreCase("frame")) {
                    m_displayOption.setAxesType(PgAxes.AXES_3DBOUNDINGBOX);
                } else if (m_axesStyle.equalsIgnoreCase("box")
                        || m_axesStyle.equalsIgnoreCase("boxed")) {
                    m_displayOption.setAxesType(PgAxes.AXES_3DBOUNDINGBOX);
                    m_displayOption.setOption(PvDisplayOption.SHOW_BOUNDING_BOX, true);
                } else if (m_axesStyle.equalsIgnoreCase("normal")) {
                    m_displayOption.setAxesType(PgAxes.AXES_3DCENTRAL);
                } else {
                    m_displayOption.setAxesType(PgAxes.AXES_NONE);
                }
            } else {
                m_displayOption.setOption(PvDisplayOption.SHOW_AXES, false);
                m_displayOption.setAxesType(PgAxes.AXES_NONE);
            }

        }

        m_displayOption.setOption(PvDisplayOption.SHOW_DEPTHCUE, false);

        // set Light Sources
        int numSingleLights = m_lightColor.size();
        // Lighting is on when at least one LIGHT(...) was parsed or a model other than none is
        // named. m_lightColor is non-null here because m_numGeoms > 0 means readGraphics ran, and
        // it creates that vector first.
        if (numSingleLights > 0 || m_lightModel != null
                && !m_lightModel.equalsIgnoreCase("none")) {
            m_displayOption.setLightingModel(1);
            int numModelLights = 0;
            // Ambient intensity is 0.2 unless a known model raises it: 0.5 for LIGHT_1 to LIGHT_3
            // and 0.6 for LIGHT_4.
            double ambientIntensity = 0.2;
            if (m_lightModel != null && !m_lightModel.equalsIgnoreCase("none")) {
                if (m_lightModel.equalsIgnoreCase("LIGHT_1")) {
                    numModelLights = 3;
                    ambientIntensity = 0.5;
                } else if (m_lightModel.equalsIgnoreCase("LIGHT_2")) {
                    numModelLights = 3;
                    ambientIntensity = 0.5;
                } else if (m_lightModel.equalsIgnoreCase("LIGHT_3")) {
                    numModelLights = 3;
                    ambientIntensity = 0.5;
                } else if (m_lightModel.equalsIgnoreCase("LIGHT_4")) {
                    numModelLights = 1;
                    ambientIntensity = 0.6;
                }
            }
            int ind = 0;
            // Light slots: index 0 is ambient, then the model lights, then the parsed lights.
            // Example: LIGHT_3 with two LIGHT(...) options gives 1 + 3 + 2 = 6 slots, the parsed
            // lights at 4 and 5. An unknown model adds 0, so the count still matches the lights
            // filled below.
            m_displayOption.setNumLights(1 + numModelLights + numSingleLights);
            // This is also the ambient source
            m_displayOption.setLightName(ind, "Ambient");
            m_displayOption.setLightColor(ind, Color.white);
            m_displayOption.setLightIntensity(ind, ambientIntensity);
            m_displayOption.setLightType(ind, PvLightIf.LIGHT_AMBIENT);
            // getLightPosition(90, 0) is (sin 0·sin 90°, cos 90°, cos 0·sin 90°) = (0, 0, 1).
            m_displayOption.setLightPosition(ind, getLightPosition(90., 0.));
            m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
            m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
            ind++;
            if (m_lightModel != null && !m_lightModel.equalsIgnoreCase("none")) {
                // check light model LIGHT_1
                if (m_lightModel.equalsIgnoreCase("LIGHT_1")) {
                    m_displayOption.setLightName(ind, "Green");
                    m_displayOption.setLightColor(ind, Color.green);
                    // Example of the Y-up mapping: getLightPosition(90, -45) = (sin(-45°)·1, 0,
                    // cos(-45°)·1) = (-0.7071, 0, 0.7071).
                    m_displayOption.setLightPosition(ind, getLightPosition(90., -45.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                    m_displayOption.setLightName(ind, "Blue");
                    m_displayOption.setLightColor(ind, Color.blue);
                    m_displayOption.setLightPosition(ind, getLightPosition(-45., 45.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                    m_displayOption.setLightName(ind, "Red");
                    m_displayOption.setLightColor(ind, Color.red);
                    m_displayOption.setLightPosition(ind, getLightPosition(45., 90.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                } else if (m_lightModel.equalsIgnoreCase("LIGHT_2")) {
                    // check light model LIGHT_2
                    m_displayOption.setLightName(ind, "Red");
                    m_displayOption.setLightColor(ind, Color.red);
                    m_displayOption.setLightPosition(ind, getLightPosition(90., 45.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                    m_displayOption.setLightName(ind, "Green");
                    m_displayOption.setLightColor(ind, Color.green);
                    m_displayOption.setLightPosition(ind, getLightPosition(45., 45.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                    m_displayOption.setLightName(ind, "Blue");
                    m_displayOption.setLightColor(ind, Color.blue);
                    m_displayOption.setLightPosition(ind, getLightPosition(-45., 90.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                } else if (m_lightModel.equalsIgnoreCase("LIGHT_3")) {
                    // check light model LIGHT_3
                    m_displayOption.setLightName(ind, "Blue");
                    m_displayOption.setLightColor(ind, Color.blue);
                    m_displayOption.setLightPosition(ind, getLightPosition(45., 45.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                    m_displayOption.setLightName(ind, "Green");
                    m_displayOption.setLightColor(ind, Color.green);
                    m_displayOption.setLightPosition(ind, getLightPosition(45., 45.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                    m_displayOption.setLightName(ind, "Red");
                    m_displayOption.setLightColor(ind, Color.red);
                    m_displayOption.setLightPosition(ind, getLightPosition(135., 0.));
                    m_displayOption.setLightIntensity(ind, 0.9);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                } else if (m_lightModel.equalsIgnoreCase("LIGHT_4")) {
                    // check light model LIGHT_4
                    m_displayOption.setLightName(ind, "Light-Grey");
                    m_displayOption.setLightColor(ind, Color.white);
                    m_displayOption.setLightPosition(ind, getLightPosition(60., 85.));
                    m_displayOption.setLightIntensity(ind, 0.8);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                } else {
                    // An unknown model name adds no light; numModelLights stayed 0 for it, so the
                    // slot count set above still fits.
                    PsDebug.warning("unknown lighting model = " + m_lightModel);
                }
            }
            // register parsed lights into light model
            if (numSingleLights > 0) {
                // Parsed lights fill the slots after the model lights, ind running on from there;
                // each gets intensity 0.8 and a name built from its slot index and color.
                for (i = 0; i < numSingleLights; i++) {
                    Color col = (Color) m_lightColor.elementAt(i);
                    m_displayOption.setLightName(ind, "Light[" + ind + "] ("
                            + PdColor.toString(col, ", ") + ")");
                    m_displayOption.setLightColor(ind, col);
                    m_displayOption.setLightPosition(ind,
                            (PdVector) m_lightPosition.elementAt(i));
                    m_displayOption.setLightIntensity(ind, 0.8);
                    m_displayOption.setLightReference(ind, PvLightIf.REFERENCE_CAMERA);
                    m_displayOption.setLightShading(ind, PvLightIf.SHADING_HALFSPHERE);
                    m_displayOption.setLightType(ind, PvLightIf.LIGHT_DIRECTION);
                    ind++;
                }
            }
        } else {
            // No LIGHT option and no model, or LIGHTMODEL(none), leaves the scene unlit.
            m_displayOption.setLightingModel(0); // No lighting
        }

        // Label axes [x, y, z]
        m_displayOption.setOption(PvDisplayOption.SHOW_AUTOFIT, true);
        m_displayOption.setAxesLabel(m_axesLabels);
        // Rulers are created only when an axes type other than AXES_NONE was set, one per scene
        // dimension; a ruler name is shown only where m_axesLabels has an entry for that axis.
        if (m_displayOption.getAxesType() != PgAxes.AXES_NONE) {
            m_displayOption.setNumRulers(dim);
            for (i = 0; i < dim; i++) {
                boolean bHasRulerName = (m_axesLabels != null)
                        && (m_axesLabels[i] != null);
                if (bHasRulerName) {
                    m_displayOption.setRulerName(i, m_axesLabels[i]);
                }
                m_displayOption.showRulerName(i, bHasRulerName);
                m_displayOption.setRulerMode(i, PgRuler.MODE_FIXED);
                m_displayOption.showRuler(i, true);
                m_displayOption.showRulerNumbers(i, true);
                m_displayOption.showRulerHashingsNormal(i, false);
                m_displayOption.showRulerHashingsUp(i, false);
                m_displayOption.showRulerTicksMajor(i, true);
                m_displayOption.showRulerTicksMinor(i, true);
            }
        }
        return m_geomArr;
    }

    protected double m_roll = 0.0;

    /**
     * Z-up spherical direction from theta t and phi f in degrees: (cos t·sin f, sin t·sin f, cos
     * f), a unit vector. Example: t 0, f 90 gives (1, 0, 0).
     */
    private static PdVector getPosition(double t, double f) {
        t *= (Math.PI / 180.);
        f *= (Math.PI / 180.);

        // Z axis up
        PdVector position = new PdVector(Math.cos(t) * Math.sin(f),
                Math.sin(t) * Math.sin(f), Math.cos(f));
        return position;
    }

    /**
     * Y-up spherical direction from angle f measured from +Y and angle t around Y, both in
     * degrees: (sin t·sin f, cos f, cos t·sin f). parseLight passes the first LIGHT angle as f and
     * the second as t. Example: f 90, t 90 gives (1, 0, 0).
     */
    private static PdVector getLightPosition(double f, double t) {
        f *= (Math.PI / 180.);
        t *= (Math.PI / 180.);

        // Y axis up
        PdVector position = new PdVector(Math.sin(t) * Math.sin(f), Math.cos(f),
                Math.cos(t) * Math.sin(f));
        return position;
    }

    /**
     * Generate element colors by default depending on x/y(/z) position of
     * elements.
     */
    protected static boolean makeElementColorsFromXYZ(PgJvxSrc geom, int dimCol,
            PdVector[] bnd) {
        // A geometry without elements counts as success and is left untouched; vertex dimension 0
        // is the only case that returns false.
        int noe = geom.getNumElements();
        if (noe == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        // Element colors are ensured before the array is fetched, because the loop writes into
        // that array in place.
        geom.assureElementColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] element = geom.getElements();
        Color[] color = geom.getElementColors();

        PdVector center = new PdVector(dim);
        // Only the first dimCol coordinates drive the color, and never more than the vertex
        // dimension has.
        dimCol = Math.min(dimCol, dim);
        // Box extent per axis; extents below 1e-10 become 1 so a flat axis divides by 1 instead of
        // by nearly zero.
        double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
        for (int j = 0; j < dimCol; j++)
            if (diag[j] < 1.e-10)
                diag[j] = 1;
        float cp;
        float col[] = new float[dimCol];
        for (int i = 0; i < noe; i++) {
            // Each element center is normalized into [0, 1] per axis against bnd and clamped, e.g.
            // center x 1 in a box x 0..4 gives 0.25; bnd must be [min, max].
            center = PgGeometry.getCenterOfElement(center, vertex, element[i].m_data);
            for (int k = 0; k < dimCol; k++) {
                cp = (float) ((center.m_data[k] - bnd[0].m_data[k]) / diag[k]);
                if (cp < 0.f)
                    cp = 0.f;
                else if (cp > 1.f)
                    cp = 1.f;
                col[k] = cp;
            }
            // Mapping: one axis ramps blue to red as (c, 0, 1−c); two axes keep red at 220 and
            // vary green over 78..250 and blue over 29..229, e.g. (0.5, 1) gives (220, 164, 229);
            // three axes use x, y, z directly as RGB.
            if (dimCol == 1)
                color[i] = new Color(col[0], 0, 1.f - col[0]);
            else if (dimCol == 2)
                color[i] = new Color(220, 78 + (int) (col[0] * 172.f),
                        29 + (int) (col[1] * 200.f));
            else if (dimCol == 3)
                color[i] = new Color(col[0], col[1], col[2]);
        }
        return true;
    }

    /**
     * Generate element colors by default depending on from z-position of
     * elements.
     * @return boolean true if computation succeeded.
     */
    protected static boolean makeElementColorsFromZ(PgJvxSrc geom, Color colLow,
            Color colHigh, PdVector[] bnd) {
        int noe = geom.getNumElements();
        if (noe == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assureElementColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] element = geom.getElements();
        Color[] color = geom.getElementColors();

        PdVector center = new PdVector(dim);
        // Height is the last axis up to z: index 1 (y) for 2D vertices and index 2 (z) for 3D and
        // higher.
        int dimCol = Math.min(2, dim - 1);
        // A height extent below 1e-10 becomes 1, so a flat scene maps every center to about 0
        // instead of dividing by nearly zero.
        float diag = (float) (bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if (diag < 1.e-10)
            diag = 1;
        float col;
        for (int i = 0; i < noe; i++) {
            center = PgGeometry.getCenterOfElement(center, vertex, element[i].m_data);
            col = (float) ((center.m_data[dimCol] - bnd[0].m_data[dimCol]) / diag);
            if (col < 0.f)
                col = 0.f;
            else if (col > 1.f)
                col = 1.f;
            // Blend with weight 1−col for colLow and col for colHigh, so the lowest center gets
            // colLow and the highest colHigh; e.g. col 0.25 weighs colLow 0.75 and colHigh 0.25.
            color[i] = PdColor.blend(1.f - col, colLow, col, colHigh);
        }
        return true;
    }

    /**
     * Generate element colors by default depending on z-position of elements.
     * @return boolean true if computation succeeded.
     */
    protected static boolean makeElementColorsFromZHue(PgJvxSrc geom,
            PdVector[] bnd) {
        int noe = geom.getNumElements();
        if (noe == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assureElementColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] element = geom.getElements();
        Color[] color = geom.getElementColors();

        PdVector center = new PdVector(dim);
        int dimCol = Math.min(2, dim - 1);
        float diag = (float) (bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if (diag < 1.e-10)
            diag = 1;

        float col;
        for (int i = 0; i < noe; i++) {
            center = PgGeometry.getCenterOfElement(center, vertex, element[i].m_data);
            col = (float) ((center.m_data[dimCol] - bnd[0].m_data[dimCol]) / diag);
            if (col < 0.f)
                col = 0.f;
            else if (col > 1.f)
                col = 1.f;
            // Hue runs from 0.83333 at the lowest height down to 0 at the highest, at full
            // saturation and brightness; e.g. col 0.5 gives hue 0.41667.
            color[i] = new Color(Color.HSBtoRGB(0.83333f * (1f - col), 1.0f, 1.0f));
        }
        return true;
    }

    // ---------------------------------------------------------------------

    /**
     * Generate polygon colors by default depending on x- and/or y- and/or
     * z-position of polygons.
     * @return boolean true if computation succeeded.
     */
    public static boolean makePolygonColorsFromXYZ(PgJvxSrc geom, int dimCol,
            PdVector[] bnd) {
        // Same normalization as the element version, but per polygon, using the center of each
        // polygon's vertex list.
        int nop = geom.getNumPolygons();
        if (nop == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assurePolygonColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] polygon = geom.getPolygons();
        Color[] color = geom.getPolygonColors();

        PdVector center = new PdVector(dim);
        dimCol = Math.min(dimCol, dim);
        double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
        for (int j = 0; j < dimCol; j++)
            if (diag[j] < 1.e-10)
                diag[j] = 1;

        float cp;
        float col[] = new float[dimCol];
        for (int i = 0; i < nop; i++) {
            center = PgGeometry.getCenterOfElement(center, vertex, polygon[i].m_data);
            for (int k = 0; k < dimCol; k++) {
                cp = (float) ((center.m_data[k] - bnd[0].m_data[k]) / diag[k]);
                if (cp < 0.f)
                    cp = 0.f;
                else if (cp > 1.f)
                    cp = 1.f;
                col[k] = cp;
            }
            // Unlike the element version, two axes map to (x, y, 0) here.
            if (dimCol == 1)
                color[i] = new Color(col[0], 0, 1.f - col[0]);
            else if (dimCol == 2)
                color[i] = new Color(col[0], col[1], 0);
            else if (dimCol == 3)
                color[i] = new Color(col[0], col[1], col[2]);
        }
        return true;
    }

    /**
     * Generate polygon colors by default depending on from z-position of
     * polygons.
     * @return boolean true if computation succeeded.
     */
    protected static boolean makePolygonColorsFromZ(PgJvxSrc geom, Color colLow,
            Color colHigh, PdVector[] bnd) {
        // Per-polygon counterpart of makeElementColorsFromZ, with the same height axis and blend.
        int nop = geom.getNumPolygons();
        if (nop == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assurePolygonColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] polygon = geom.getPolygons();
        Color[] color = geom.getPolygonColors();

        PdVector center = new PdVector(dim);
        int dimCol = Math.min(2, dim - 1);
        float diag = (float) (bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if (diag < 1.e-10)
            diag = 1;
        float col;
        for (int i = 0; i < nop; i++) {
            center = PgGeometry.getCenterOfElement(center, vertex, polygon[i].m_data);
            col = (float) ((center.m_data[dimCol] - bnd[0].m_data[dimCol]) / diag);
            if (col < 0.f)
                col = 0.f;
            else if (col > 1.f)
                col = 1.f;
            color[i] = PdColor.blend(1.f - col, colLow, col, colHigh);
        }
        return true;
    }

    /**
     * Generate polygon colors by default depending on the height z-value of
     * polygons.
     * @return boolean true if computation succeeded.
     */
    protected static boolean makePolygonColorsFromZHue(PgJvxSrc geom,
            PdVector[] bnd) {
        // Per-polygon counterpart of makeElementColorsFromZHue.
        int nop = geom.getNumPolygons();
        if (nop == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;

        int dimCol = Math.min(2, dim - 1);
        geom.assurePolygonColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] polygon = geom.getPolygons();
        Color[] color = geom.getPolygonColors();

        PdVector center = new PdVector(dim);
        float diag = (float) (bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if (diag < 1.e-10)
            diag = 1;

        float col;
        for (int i = 0; i < nop; i++) {
            center = PgGeometry.getCenterOfElement(center, vertex, polygon[i].m_data);
            col = (float) ((center.m_data[dimCol] - bnd[0].m_data[dimCol]) / diag);
            if (col < 0.f)
                col = 0.f;
            else if (col > 1.f)
                col = 1.f;
            color[i] = new Color(Color.HSBtoRGB(0.83333f * (1f - col), 1.0f, 1.0f));
        }
        return true;
    }

    // ---------------------------------------------------------------------

    /**
     * Generate edge colors by default depending on x- and/or y- and/or
     * z-position of midpoints of edges.
     * @return boolean true if computation succeeded.
     */
    public static boolean makeEdgeColorsFromXYZ(PgJvxSrc geom, int dimCol,
            PdVector[] bnd) {
        // The count comes from getNumEdges, while the points come from the first two vertex
        // indices of each polygon and the colors go into the polygon color array at the same
        // index.
        int numEdges = geom.getNumEdges();
        if (numEdges == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assurePolygonColors();
        PdVector[] vertex = geom.getVertices();
        PiVector[] polygon = geom.getPolygons();
        Color[] color = geom.getPolygonColors();

        PdVector center = new PdVector(dim);
        // Here dimCol is capped at dim−1, one less than in the other XYZ methods.
        dimCol = Math.min(dimCol, dim - 1);
        double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
        for (int j = 0; j < dimCol; j++)
            if (diag[j] < 1.e-10)
                diag[j] = 1;
        float cp;
        float col[] = new float[dimCol];
        for (int i = 0; i < numEdges; i++) {
            // The midpoint of the two vertices is what gets normalized against bnd.
            center.blend(0.5, vertex[polygon[i].m_data[0]], 0.5,
                    vertex[polygon[i].m_data[1]]);
            for (int k = 0; k < dimCol; k++) {
                cp = (float) ((center.m_data[k] - bnd[0].m_data[k]) / diag[k]);
                if (cp < 0.f)
                    cp = 0.f;
                else if (cp > 1.f)
                    cp = 1.f;
                col[k] = cp;
            }
            if (dimCol == 1)
                color[i] = new Color(col[0], 0, 1.f - col[0]);
            else if (dimCol == 2)
                color[i] = new Color(col[0], col[1], 0);
            else if (dimCol == 3)
                color[i] = new Color(col[0], col[1], col[2]);
        }
        return true;
    }

    // ---------------------------------------------------------------------

    /**
     * Generate vertex colors by default depending on x- and/or y- and/or
     * z-position of vertices.
     * @param geom PgJvxSrc geometry whose vertices are colored.
     * @param dimCol int dimension of spatial parameter which is used to
     * determine the colors; dimCol = 2 for computing colors based on x/y
     * position; dimCol = 3 for computing colors based on x/y/z position.
     * @param bnd PdVector[] bounds to give the range of coordinate positions as
     * bounding box in the vertex-dimension.
     * @return boolean true if computation succeeded.
     */
    public static boolean makeVertexColorsFromXYZ(PgJvxSrc geom, int dimCol,
            PdVector[] bnd) {
        // Colors each vertex by its own coordinates, normalized against bnd and clamped to [0, 1],
        // with the same one-, two- and three-axis mappings as the polygon version.
        int nov = geom.getNumVertices();
        if (nov == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assureVertexColors();
        PdVector[] vertex = geom.getVertices();
        Color[] color = geom.getVertexColors();

        // All dim extents are guarded, not only the first dimCol, so bnd must carry at least dim
        // coordinates.
        double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
        for (int j = 0; j < dim; j++)
            if (diag[j] < 1.e-10)
                diag[j] = 1;

        dimCol = Math.min(dimCol, dim);
        float cp;
        float col[] = new float[dimCol];
        for (int i = 0; i < nov; i++) {
            for (int k = 0; k < dimCol; k++) {
                cp = (float) ((vertex[i].m_data[k] - bnd[0].m_data[k]) / diag[k]);
                if (cp < 0.f)
                    cp = 0.f;
                else if (cp > 1.f)
                    cp = 1.f;
                col[k] = cp;
            }
            if (dimCol == 1) color[i] = new Color(col[0], 0, 1.f - col[0]);
            else if (dimCol == 2) color[i] = new Color(col[0], col[1], 0);
            else if (dimCol == 3) color[i] = new Color(col[0], col[1], col[2]);
        }
        return true;
    }

    /**
     * Generate vertex colors by default depending on from z-position of
     * vertices.
     * @return boolean true if computation succeeded.
     */
    public static boolean makeVertexColorsFromZ(PgJvxSrc geom, Color colLow,
            Color colHigh, PdVector[] bnd) {
        // Per-vertex counterpart of makeElementColorsFromZ that uses each vertex's own height
        // instead of an element center.
        int nov = geom.getNumVertices();
        if (nov == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assureVertexColors();
        PdVector[] vertex = geom.getVertices();
        Color[] color = geom.getVertexColors();

        int dimCol = Math.min(2, dim - 1);
        float diag = (float) (bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if (diag < 1.e-10)
            diag = 1;
        float col;
        for (int i = 0; i < nov; i++) {
            // Example: heights 0..10 in bnd and a vertex at 2.5 give col 0.25.
            col = (float) (vertex[i].m_data[dimCol] - bnd[0].m_data[dimCol]) / diag;
            if (col < 0.f)
                col = 0.f;
            else if (col > 1.f)
                col = 1.f;
            color[i] = PdColor.blend(1.f - col, colLow, col, colHigh);
        }
        return true;
    }

    /**
     * Generate vertex colors by default depending on z-position of vertices.
     * @param geom PgJvxSrc geometry whose vertices are colored.
     * @return boolean true if computation succeeded.
     */
    public static boolean makeVertexColorsFromZHue(PgJvxSrc geom,
            PdVector[] bnd) {
        int nov = geom.getNumVertices();
        if (nov == 0)
            return true;
        int dim = geom.getDimOfVertices();
        if (dim == 0)
            return false;
        geom.assureVertexColors();
        PdVector[] vertex = geom.getVertices();
        Color[] color = geom.getVertexColors();

        int dimCol = Math.min(2, dim - 1);
        float diag = (float) (bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if (diag < 1.e-10)
            diag = 1;
        float col;
        for (int i = 0; i < nov; i++) {
            col = (float) (vertex[i].m_data[dimCol] - bnd[0].m_data[dimCol]) / diag;
            if (col < 0.f)
                col = 0.f;
            else if (col > 1.f)
                col = 1.f;
            // Same hue ramp as makeElementColorsFromZHue, evaluated at each vertex.
            color[i] = new Color(Color.HSBtoRGB(0.83333f * (1f - col), 1.0f, 1.0f));
        }
        return true;
    }

    // ---------------------------------------------------------------------

    /**
     * Parse Maple graphics notation.
     */
    private boolean parse(BufferedReader bufReader) {
        StreamTokenizer st = new StreamTokenizer(bufReader);
        // These characters become single-character tokens; '/' in particular is a comment
        // character in a default StreamTokenizer, so without this a slash would drop the rest of
        // its line.
        st.ordinaryChar('[');
        st.ordinaryChar(']');
        st.ordinaryChar('(');
        st.ordinaryChar(')');
        st.ordinaryChar('*');
        st.ordinaryChar('^');
        st.ordinaryChar('/');
        st.ordinaryChar(',');
        st.ordinaryChar('_');
        // '_' is made ordinary and then a word character, so names such as LIGHT_1 arrive as one
        // word.
        st.wordChars('_', '_');
        // '#' starts a comment running to the end of the line, which is how the header that write
        // emits is skipped on reading.
        st.commentChar('#');
        st.parseNumbers();
        st.eolIsSignificant(false);
        // Treat '\' as whitespace.
        st.whitespaceChars('\\', '\\');

        // Backquoted, double-quoted and single-quoted text each arrive as one token whose ttype is
        // the quote character and whose sval holds the text.
        st.quoteChar('`');
        st.quoteChar('"');
        st.quoteChar('\'');
        // Top-level brace and bracket depths; both must be back at zero at end of stream, and a
        // closing one without an opener fails at once.
        int numOpenBrackets1 = 0;
        int numOpenBrackets2 = 0;
        // scene parameters
        m_sceneShading = "XYZ";
        // Scene defaults are reset per stream: XYZ shading just above and orthogonal projection
        // here.
        m_sceneProjection = 1.;

        try {
            while (true) {
                // Only PLOT or PLOT3D words, braces, brackets, commas and semicolons are handled
                // at top level. An unknown word is only warned about, but the '(' that follows it
                // then hits the default case and aborts parsing.
                switch (st.nextToken()) {
                    case StreamTokenizer.TT_EOF :
                        if (numOpenBrackets1 != 0) throw new IOException("'}' missing");
                        if (numOpenBrackets2 != 0) throw new IOException("']' missing");
                        return true;
                    case StreamTokenizer.TT_WORD :
                        if ("PLOT".equalsIgnoreCase(st.sval)) {
                            // readGraphics consumes the whole PLOT(...) including its closing ')',
                            // appends to the same vector and returns it; dimension 2 or 3 fixes
                            // how many coordinates each point reads.
                            m_geomVec = readGraphics(st, 2, m_geomVec);
                            if (m_geomVec == null)
                                throw new IOException("failed reading PLOT");
                        } else if ("PLOT3D".equalsIgnoreCase(st.sval)) {
                            m_geomVec = readGraphics(st, 3, m_geomVec);
                            if (m_geomVec == null)
                                throw new IOException("failed reading PLOT3D");
                        } else {
                            PsDebug.warning("Unknown command:" + st.sval);
                        }
                        break;
                    case '{' :
                        numOpenBrackets1++;
                        break;
                    case '}' :
                        if (--numOpenBrackets1 < 0)
                            throw new IOException("More '}' than '{'");
                        break;
                    case '[' :
                        numOpenBrackets2++;
                        break;
                    case ']' :
                        if (--numOpenBrackets2 < 0)
                            throw new IOException("More ']' than '['");
                        break;
                    case ','  :
                    case ';'  :
                        break;
                    default :
                        throw new IOException("parsing broke abnormally");
                }
            }
        } catch (IOException e) {
            // Any IOException, raised here or by a helper, ends parsing with false after logging
            // line number and the last token.
            PsDebug.warning("Exception thrown = " + e.toString()
                    + "\n\tparsing broke abnormally in line="
                    + st.lineno() + ",\n\treading st.sval=" + st.sval
                    + ",\n\tst.ttype=" + st.ttype);
            return false;
        }
    }

    /**
     * Parse and cancel over options which define the color, style and label of
     * the parsed plot.
     */
    private boolean parsePlotOptions(StreamTokenizer st, int ind)
            throws IOException {
        // Grows the option vectors so index ind, the slot of the geometry still being parsed,
        // exists before any setElementAt.
        m_geomColor.setSize(ind + 1);
        m_geomStyle.setSize(ind + 1);
        m_geomThickness.setSize(ind + 1);
        m_geomTitle.setSize(ind + 1);
        // Numbers and single-character tokens such as '[' carry no sval, so they are left for the
        // caller to handle as data.
        if (st.sval == null)
            return false;

        // A recognized option consumes its whole call; for shading names parseColor itself stores
        // the String at ind and returns null, so nothing more is stored here.
        if ("COLOUR".equalsIgnoreCase(st.sval)
                || "COLOR".equalsIgnoreCase(st.sval)) {
            Color[] colArr = parseColor(st, ind);
            if (colArr != null) m_geomColor.setElementAt(colArr, ind);
        } else if ("STYLE".equalsIgnoreCase(st.sval)) {
            m_geomStyle.setElementAt(parseString(st, "STYLE"), ind);
        } else if ("THICKNESS".equalsIgnoreCase(st.sval)) {
            // The caller pushed the keyword back, so this first read returns the keyword again and
            // the second returns '('; the number comes after that.
            st.nextToken(); // skip '('
            st.nextToken();
            double thickness = PuDouble.parseDouble(st);
            m_geomThickness.setElementAt(new Double(thickness), ind);
            st.nextToken(); // skip ')'
        } else if ("TITLE".equalsIgnoreCase(st.sval)) {
            st.nextToken(); // skip '('
            m_geomTitle.setElementAt(parseString(st), ind);
            st.nextToken(); // skip ')'
        } else if ("SCALING".equalsIgnoreCase(st.sval)) {
            // SCALING inside a primitive is scene-wide and is not stored per geometry.
            m_sceneScaling = parseString(st, "SCALING");
        } else {
            // Unknown words return false without consuming anything, so the pushed-back keyword is
            // still there for the caller.
            return false;
        }
        // Consumes the separator after the option, so a caller looping until ')' stops when the
        // option was the last argument.
        st.nextToken(); // skip either ',' or ')' ;
        return true;
    }

    /**
     * Registers a finished geometry: it takes index m_numGeoms before the increment, is counted
     * toward the current animation frame, and the option vectors are sized to cover it even if no
     * option was given.
     */
    private void addGeometry(PgJvxSrc geom) {
        m_numGeomStep++;
        m_numGeoms++;
        m_geomVec.addElement(geom);
        m_geomColor.setSize(m_numGeoms);
        m_geomStyle.setSize(m_numGeoms);
        m_geomThickness.setSize(m_numGeoms);
        m_geomTitle.setSize(m_numGeoms);
    }

    /**
     * Read in geometry object.
     * @param dim int is 2 if PLOT(..) and dim is 3 if PLOT3D
     */
    protected Vector readGraphics(StreamTokenizer st, int dim, Vector geomVec)
            throws IOException {
        String text;
        double[][] sceneView = null;

        PdVector v;
        PgJvxSrc geom = null;
        String unUsedText = "";
        // Vertices, elements and polygons collected for the primitive being parsed; the primitive
        // branches below empty them once their geometry is built.
        Vector vertexVector = new Vector();
        Vector elementVector = new Vector();
        Vector polygonVector = new Vector();
        int len;
        // Per-geometry options and parsed lights start empty for each PLOT call, while m_numGeoms
        // keeps counting across PLOT calls.
        m_geomColor = new Vector();
        m_geomStyle = new Vector();
        m_geomThickness = new Vector();
        m_geomTitle = new Vector();
        m_lightColor = new Vector();
        m_lightPosition = new Vector();

        // SYMBOL name and size are local to this PLOT; a size of -1 means no SYMBOL was read.
        String m_sceneSymbol = null;
        double m_sceneSymbolSize = -1.;

        // The first token read is the '(' after PLOT, so the loop runs until its matching ')'.
        // Primitive and option handlers consume their own parentheses, leaving only those of PLOT
        // and ANIMATE to be counted.
        int numOpenBrackets1 = 0;
        int numOpenBrackets2 = 0;
        do {
            st.nextToken();
            // A ')' at this level closes ANIMATE or PLOT itself; reaching depth 0 ends the loop.
            if (st.ttype == ')') {
                numOpenBrackets1--;
            } else if (st.ttype == '(') {
                numOpenBrackets1++;
            } else if (st.ttype == '[') {
                numOpenBrackets2++;
            } else if (st.ttype == ']') {
                // In an animation each ']' closes a frame: the number of geometries added since
                // the last ']' is recorded and the count restarted. Example: ANIMATE([CURVES(..),
                // POINTS(..)], [CURVES(..)]) records 2 and then 1.
                numOpenBrackets2--;
                if (isAnimation()) {
                    m_numKeys++;
                    m_numGeomsPerStep.addElement(new Integer(m_numGeomStep));
                    m_numGeomStep = 0;
                }
            } else if (st.ttype != ',') { // ',' is skipped
                // Anything other than a word here, such as a number, raises an IOException that
                // makes parse return false.
                if (st.ttype != StreamTokenizer.TT_WORD) {
                    throw new IOException("Graphics primitive identifyer expected");
                }
                if ("POLYGONS".equalsIgnoreCase(st.sval)) {
                    st.nextToken(); // skip '('
                    // Each bracketed point list becomes one element with its own fresh vertices;
                    // off is the index of its first vertex, so no vertex is shared. Example: two
                    // triangles give six vertices and the elements [0, 1, 2] and [3, 4, 5].
                    int off = 0;
                    while (st.ttype != ')') {
                        st.nextToken();
                        // Peek at the next token: pushBack makes it come back on the next read,
                        // while ttype and sval already show it for the checks below.
                        st.pushBack();
                        if (parsePlotOptions(st, m_numGeoms)) {
                            continue;
                        }
                        if (st.ttype == '[') {
                            len = 0;
                            st.nextToken(); // skip '['
                            while (st.ttype != ']') {
                                v = parsePoint(st, dim);
                                vertexVector.addElement(v);
                                len++;
                                st.nextToken(); // Parse ',' or ']';
                            }
                            // Indices off to off+len−1 refer to the vertices just appended.
                            PiVector p = new PiVector(len);
                            for (int i = 0; i < len; i++)
                                p.setEntry(i, off + i);
                            off += len;
                            elementVector.addElement(p);
                        } else if ("Array".equalsIgnoreCase(st.sval)
                                || "hfarray".equalsIgnoreCase(st.sval)) {
                            // Array or hfarray argument: two ranges are skipped, the bracketed
                            // point list becomes one element, and any further arguments up to the
                            // Array's ')' are skipped.
                            while ("Array".equalsIgnoreCase(st.sval)
                                    || "hfarray".equalsIgnoreCase(st.sval)) {
                                st.nextToken(); // skip '('
                                st.nextToken(); // skip '..'
                                // parseRange leaves the token after the range for the next read.
                                parseRange(st);
                                st.nextToken(); // skip ','
                                parseRange(st);
                                st.nextToken(); // skip ','
                                len = 0;
                                st.nextToken(); // skip '['
                                while (st.ttype != ']') {
                                    v = parsePoint(st, dim);
                                    vertexVector.addElement(v);
                                    len++;
                                    st.nextToken(); // Parse ',' or ']';
                                }
                                st.nextToken(); // skip ')'
                                while (st.ttype != ')') {
                                    unUsedText += parseUnknown(st);
                                    st.nextToken(); // skip ','
                                }
                                PiVector p = new PiVector(len);
                                for (int i = 0; i < len; i++)
                                    p.setEntry(i, off + i);
                                off += len;
                                elementVector.addElement(p);
                            } // end while
                        } else if (st.ttype != ',') {
                            unUsedText += parseUnknown(st);
                        }
                        st.nextToken();
                    } // end while
                    // A POLYGONS call without any point list adds no geometry; continue jumps
                    // straight to the loop condition.
                    if (elementVector.size() == 0)
                        continue;
                    geom = new PgJvxSrc();
                    // Type 33 marks element sets; read and the coloring below choose their
                    // handling by it.
                    geom.setType(33);
                    geom.setDimOfVertices(dim);
                    geom.setNumVertices(vertexVector.size());
                    int ind = 0;
                    Enumeration e = vertexVector.elements();
                    while (e.hasMoreElements()) {
                        geom.setVertex(ind++, (PdVector) e.nextElement());
                    }
                    vertexVector.removeAllElements();
                    geom.setDimOfElements(-1);
                    geom.setNumElements(elementVector.size());
                    ind = 0;
                    Enumeration e1 = elementVector.elements();
                    while (e1.hasMoreElements()) {
                        geom.setElement(ind++, (PiVector) e1.nextElement());
                    }
                    elementVector.removeAllElements();
                    addGeometry(geom);

                } else if ("CURVES".equalsIgnoreCase(st.sval)) {
                    // CURVES mirrors POLYGONS, but each point list becomes a polygon of a type 32
                    // geometry, and a geometry is added even when no list was found.
                    st.nextToken(); // skip '('
                    int off = 0;
                    while (st.ttype != ')') {
                        st.nextToken();
                        st.pushBack();
                        if (parsePlotOptions(st, m_numGeoms)) {
                            continue;
                        }
                        if (st.ttype == '[') {
                            len = 0;
                            st.nextToken(); // skip '['
                            while (st.ttype != ']') {
                                v = parsePoint(st, dim);
                                vertexVector.addElement(v);
                                len++;
                                st.nextToken(); // Parse ',';
                            }
                            PiVector p = new PiVector(len);
                            for (int i = 0; i < len; i++)
                                p.setEntry(i, off + i);
                            off += len;
                            polygonVector.addElement(p);
                        } else if ("Array".equalsIgnoreCase(st.sval)) {
                            st.nextToken(); // skip '('
                            st.nextToken(); // skip '..'
                            parseRange(st);
                            st.nextToken(); // skip ','
                            parseRange(st);
                            st.nextToken(); // skip ','
                            len = 0;
                            st.nextToken(); // skip '['
                            while (st.ttype != ']') {
                                v = parsePoint(st, dim);
                                vertexVector.addElement(v);
                                len++;
                                st.nextToken(); // Parse ',' or ']';
                            }
                            st.nextToken(); // skip ')'
                            while (st.ttype != ')') {
                                unUsedText += parseUnknown(st);
                                st.nextToken(); // skip ','
                            }
                            PiVector p = new PiVector(len);
                            for (int i = 0; i < len; i++)
                                p.setEntry(i, off + i);
                            off += len;
                            polygonVector.addElement(p);
                        } else {
                            unUsedText += parseUnknown(st);
                        }
                        st.nextToken();
                    }
                    geom = new PgJvxSrc();
                    geom.setType(32);
                    geom.setDimOfVertices(dim);
                    geom.setNumVertices(vertexVector.size());
                    int ind = 0;
                    Enumeration e = vertexVector.elements();
                    while (e.hasMoreElements()) {
                        geom.setVertex(ind++, (PdVector) e.nextElement());
                    }
                    vertexVector.removeAllElements();
                    geom.setDimOfPolygons(-1);
                    geom.setNumPolygons(polygonVector.size());
                    ind = 0;
                    Enumeration e1 = polygonVector.elements();
                    while (e1.hasMoreElements()) {
                        geom.setPolygon(ind++, (PiVector) e1.nextElement());
                    }
                    polygonVector.removeAllElements();
                    addGeometry(geom);

                } else if ("POINTS".equalsIgnoreCase(st.sval)) {
                    // Every bracketed point becomes one vertex of a type 30 point set without
                    // elements or polygons.
                    st.nextToken(); // skip '('
                    while (st.ttype != ')') {
                        st.nextToken();
                        st.pushBack();
                        if (parsePlotOptions(st, m_numGeoms)) {
                            continue;
                        }
                        if (st.ttype == '[') {
                            v = parsePoint(st, dim);
                            vertexVector.addElement(v);
                        } else {
                            unUsedText = unUsedText + parseUnknown(st);
                        }
                        st.nextToken();
                    }
                    geom = new PgJvxSrc();
                    geom.setType(30);
                    geom.setDimOfVertices(dim);
                    geom.setNumVertices(vertexVector.size());
                    int ind = 0;
                    Enumeration e = vertexVector.elements();
                    while (e.hasMoreElements()) {
                        geom.setVertex(ind++, (PdVector) e.nextElement());
                    }
                    vertexVector.removeAllElements();
                    addGeometry(geom);
                } else if ("TEXT".equalsIgnoreCase(st.sval)) {
                    st.nextToken(); // skip '('
                    PdVector lastVertex = null;
                    text = null;
                    // Both alignments default to 1; ALIGNABOVE and ALIGNBELOW set alignHor to 0
                    // and 2, ALIGNLEFT and ALIGNRIGHT set alignVer to 2 and 0.
                    int alignVer = 1;
                    int alignHor = 1;
                    while (st.ttype != ')') {
                        st.nextToken();
                        st.pushBack();
                        if (parsePlotOptions(st, m_numGeoms)) {
                            continue;
                        }
                        // A position is followed by its label: after the point's ']' the next read
                        // gives the separator and the one after that the label, which names the
                        // vertex and, through text, the geometry.
                        if (st.ttype == '[') {
                            lastVertex = parsePoint(st, dim);
                            vertexVector.addElement(lastVertex);
                            st.nextToken(); // Parse ',' or ']';
                            st.nextToken(); // Parse Label
                            // The label may be a word or quoted text; a number or symbol there
                            // leaves the point unnamed and text unchanged.
                            if (st.ttype == StreamTokenizer.TT_WORD
                                    || st.ttype == '"' || st.ttype == '\''
                                    || st.ttype == '`') {
                                // use label name later to distinguish
                                // Text from other geometry objects.
                                text = st.sval;
                                lastVertex.setName(text);
                            }
                        } else if (st.ttype == '"' || st.ttype == '\''
                                || st.ttype == '`') {
                            // a quoted label is assigned to the last parsed vertex
                            st.nextToken();
                            // A quoted label without a preceding position is only warned about and
                            // otherwise dropped.
                            if (lastVertex != null) {
                                lastVertex.setName(st.sval);
                            } else {
                                PsDebug.warning(
                                        "text position must occur before label, line = "
                                                + st.lineno());
                            }
                        } else if (st.ttype == StreamTokenizer.TT_WORD
                                && st.sval.startsWith("ALIGN")) {
                            // Reads the ALIGN word again, since it was pushed back; the prefix
                            // test above is case-sensitive while the comparisons here are not.
                            st.nextToken();
                            if (st.sval.equalsIgnoreCase("ALIGNABOVE")) {
                                alignHor = 0;
                            } else if (st.sval.equalsIgnoreCase("ALIGNBELOW")) {
                                alignHor = 2;
                            } else if (st.sval.equalsIgnoreCase("ALIGNLEFT")) {
                                alignVer = 2;
                            } else if (st.sval.equalsIgnoreCase("ALIGNRIGHT")) {
                                alignVer = 0;
                            }
                        } else {
                            unUsedText = unUsedText + parseUnknown(st);
                        }
                        st.nextToken();
                    }
                    // create a new geometry from PointSet
                    geom = new PgJvxSrc();
                    geom.setType(30);
                    geom.setDimOfVertices(dim);
                    geom.setNumVertices(vertexVector.size());
                    int ind = 0;
                    Enumeration e = vertexVector.elements();
                    while (e.hasMoreElements()) {
                        geom.setVertex(ind++, (PdVector) e.nextElement());
                    }
                    vertexVector.removeAllElements();
                    // Only TEXT with a label gets label attributes; its label color comes from
                    // this geometry's COLOR entry when that entry is exactly one color.
                    if (text != null) {
                        geom.setName(text);
                        geom.setLabelAttribute(0, 4, 4, alignVer, alignHor, PsConfig.FONT_HEADER2);
                        // Take label color from the color assigned to this geometry
                        if (m_geomColor.size() > m_numGeoms) {
                            // m_numGeoms still equals this geometry's index because addGeometry
                            // runs only further down.
                            Object colObj = m_geomColor.elementAt(m_numGeoms);
                            Color[] colArr;
                            Color col = null;
                            if (colObj != null && (colObj instanceof Color[])) {
                                colArr = (Color[]) colObj;
                                if (colArr.length == 1) { // use a single color only
                                    col = colArr[0];
                                }
                            }
                            if (col != null) {
                                geom.setLabelColor(5, col);
                                geom.setLabelColor(0, col);
                            }
                        }
                    } // end if (text != null)
                    geom.showIndices(true);
                    geom.setGlobalVertexSize(0.);
                    addGeometry(geom);

                } else if ("GRID".equalsIgnoreCase(st.sval)) {
                    // GRID(a..b, c..d, heights) describes a height field over a regular xy-grid;
                    // the heights come either bracketed or wrapped in Array or hfarray.
                    st.nextToken(); // skip '(';
                    int numULines = 0;
                    int numVLines = 0;
                    double xMin = 0.;
                    double xMax = 0.;
                    double yMin = 0.;
                    double yMax = 0.;
                    while (st.ttype != ')') {
                        st.nextToken();
                        st.pushBack();
                        if (parsePlotOptions(st, m_numGeoms)) {
                            continue;
                        }
                        // A number opens the x range; the y range follows after the comma.
                        if (st.ttype == StreamTokenizer.TT_NUMBER) {
                            double[] range = parseRange(st);
                            xMin = range[0];
                            xMax = range[1];
                            st.nextToken();
                            range = parseRange(st);
                            yMin = range[0];
                            yMax = range[1];

                        } else if ("Array".equalsIgnoreCase(st.sval)
                                || "hfarray".equalsIgnoreCase(st.sval)) {
                            st.nextToken(); // skip '('
                            st.nextToken(); // skip '..'
                            parseRange(st);
                            st.nextToken(); // skip ','
                            parseRange(st);
                            st.nextToken(); // skip ','
                            // parse2ArrayOfDoubles appends the heights row by row and reports rows
                            // and values per row.
                            int[] dimArr = parse2ArrayOfDoubles(st, vertexVector);
                            if (dimArr != null) {
                                numULines = dimArr[0];
                                numVLines = dimArr[1];
                            }
                            st.nextToken(); // skip ')'
                            while (st.ttype != ')') {
                                unUsedText += parseUnknown(st);
                                st.nextToken(); // skip ','
                            }
                        } else if (st.ttype == '[') {
                            int[] dimArr = parse2ArrayOfDoubles(st, vertexVector);
                            if (dimArr != null) {
                                numULines = dimArr[0];
                                numVLines = dimArr[1];
                            }
                        } else {
                            unUsedText = unUsedText + parseUnknown(st);
                        }
                        st.nextToken();
                    } // nextToken should return ')';
                    // Without a height array, or with an empty one, no geometry is added.
                    if (numULines == 0 || numVLines == 0)
                        continue;
                    int ind = 0;
                    geom = new PgJvxSrc();
                    geom.setType(33);
                    // Vertices are always 3D here, whatever the PLOT dimension, with z taken from
                    // the heights.
                    geom.setDimOfVertices(3);
                    geom.setNumVertices(numULines * numVLines);
                    // Rows run along x and columns along y: vertex i·numVLines+j sits at
                    // (xMin+i·dx, yMin+j·dy, height). Example: x 0..2 with 3 rows gives dx 1 and x
                    // values 0, 1, 2.
                    double dx = (xMax - xMin) / (numULines - 1);
                    double dy = (yMax - yMin) / (numVLines - 1);
                    for (int i = 0; i < numULines; i++) {
                        for (int j = 0; j < numVLines; j++) {
                            // vertexVector holds the Double heights in the same row order as ind.
                            Double d = (Double) vertexVector.elementAt(ind);
                            (geom.getVertex(ind++)).set(xMin + i * dx,
                                    yMin + j * dy, d.doubleValue());
                        }
                    }
                    vertexVector.removeAllElements();
                    geom.setDimOfElements(4);
                    // One quad per grid cell, (numULines−1)·(numVLines−1) in all.
                    geom.setNumElements((numULines - 1) * (numVLines - 1));
                    geom.assureNeighbours();
                    ind = 0;
                    PiVector[] neighbour = geom.getNeighbours();
                    // Cell (i, j) has index i·(numVLines−1)+j; neighbour 0 is the cell at i+1, 1
                    // at j+1, 2 at i−1 and 3 at j−1, each set only where that cell exists. Corners
                    // are vertices (i,j), (i+1,j), (i+1,j+1), (i,j+1): with 3 rows and 2 columns,
                    // cell 0 is (0, 2, 3, 1) and cell 1 is (2, 4, 5, 3).
                    for (int i = 0; i < numULines - 1; i++) {
                        for (int j = 0; j < numVLines - 1; j++) {
                            // set element neigbourhood
                            if (i < numULines - 2)
                                (neighbour[ind]).m_data[0] = ind
                                        + numVLines - 1;
                            if (j < numVLines - 2)
                                (neighbour[ind]).m_data[1] = ind + 1;
                            if (i > 0)
                                (neighbour[ind]).m_data[2] = ind
                                        - numVLines + 1;
                            if (j > 0)
                                (neighbour[ind]).m_data[3] = ind - 1;

                            // set element
                            (geom.getElement(ind++)).set(i * numVLines + j, (i + 1)
                                    * numVLines + j, (i + 1) * numVLines + j + 1,
                                    i * numVLines + j + 1);
                        }
                    }
                    // A default title Grid[n] is stored when none was given; the final loop
                    // recognizes the prefix, keeps the title and does not switch the name display
                    // on.
                    if (m_geomTitle.elementAt(m_numGeoms) == null) {
                        m_geomTitle.setElementAt("Grid[" + m_numGeoms + "]",
                                m_numGeoms);
                    }
                    addGeometry(geom);
                } else if ("MESH".equalsIgnoreCase(st.sval)) {
                    st.nextToken(); // skip '(';
                    // MESH takes a 2D array of points, plain or as Array/hfarray with three
                    // leading ranges; rows and columns become quads exactly as in GRID, but
                    // vertices keep the PLOT dimension and their own coordinates.
                    int numULines = 0;
                    int numVLines = 0;
                    while (st.ttype != ')') {
                        st.nextToken();
                        st.pushBack();
                        if (parsePlotOptions(st, m_numGeoms)) {
                            continue;
                        }
                        if ("Array".equalsIgnoreCase(st.sval)
                                || "hfarray".equalsIgnoreCase(st.sval)) {
                            st.nextToken(); // skip '('
                            st.nextToken(); // skip '..'
                            parseRange(st);

                            st.nextToken(); // skip ','
                            parseRange(st);

                            st.nextToken(); // skip ','
                            parseRange(st);
                            st.nextToken(); // skip ','
                            // parse2ArrayOfPoints appends the points row by row and reports rows
                            // and points per row.
                            int[] dimArr = parse2ArrayOfPoints(st, vertexVector, dim);
                            if (dimArr != null) {
                                numULines = dimArr[0];
                                numVLines = dimArr[1];
                            }
                            st.nextToken(); // skip ')'
                            while (st.ttype != ')') {
                                unUsedText += parseUnknown(st);
                                st.nextToken(); // skip ','
                            }
                        } else if (st.ttype == '[') {
                            int[] dimArr = parse2ArrayOfPoints(st, vertexVector, dim);
                            if (dimArr != null) {
                                numULines = dimArr[0];
                                numVLines = dimArr[1];
                            }
                        } else {
                            unUsedText = unUsedText + parseUnknown(st);
                        }
                        st.nextToken(); // end case of MESH
                    } // nextToken should return ')';
                    // Without a point array no geometry is added.
                    if (numULines == 0 || numVLines == 0)
                        continue;
                    geom = new PgJvxSrc();
                    geom.setType(33);
                    geom.setDimOfVertices(dim);
                    geom.setNumVertices(vertexVector.size());
                    int ind = 0;
                    Enumeration e = vertexVector.elements();
                    while (e.hasMoreElements()) {
                        geom.setVertex(ind++, (PdVector) e.nextElement());
                    }
                    vertexVector.removeAllElements();
                    geom.setDimOfElements(4);
                    geom.setNumElements((numULines - 1) * (numVLines - 1));
                    geom.assureNeighbours();
                    ind = 0;
                    PiVector[] neighbour = geom.getNeighbours();
                    for (int i = 0; i < numULines - 1; i++) {
                        for (int j = 0; j < numVLines - 1; j++) {
                            // set element neigbourhood
                            if (i < numULines - 2)
                                (neighbour[ind]).m_data[0] = ind
                                        + numVLines - 1;
                            if (j < numVLines - 2)
                                (neighbour[ind]).m_data[1] = ind + 1;
                            if (i > 0)
                                (neighbour[ind]).m_data[2] = ind
                                        - numVLines + 1;
                            if (j > 0)
                                (neighbour[ind]).m_data[3] = ind - 1;

                            // set element
                            (geom.getElement(ind++)).set(i * numVLines + j, (i + 1)
                                    * numVLines + j, (i + 1) * numVLines + j + 1,
                                    i * numVLines + j + 1);
                        }
                    }
                    // Default title Mesh[n], treated like the Grid titles in the final loop.
                    if (m_geomTitle.elementAt(m_numGeoms) == null) {
                        m_geomTitle.setElementAt("Mesh[" + m_numGeoms + "]",
                                m_numGeoms);
                    }
                    addGeometry(geom);
                } else if ("ISOSURFACE".equalsIgnoreCase(st.sval)) {
                    PsDebug.warning(
                            "JavaView can not parse ISOSURFACE plot yet, line = "
                                    + st.lineno());
                    // ISOSURFACE is skipped as a whole by parseUnknown, which starts from the
                    // pushed-back keyword.
                    st.pushBack();
                    unUsedText += parseUnknown(st);

                } else if ("ANIMATE".equalsIgnoreCase(st.sval)) {
                    // this is an animation
                    m_bIsAnimation = true;
                    // set up keyframe vector
                    m_numGeomsPerStep = new Vector();

                } else if ("AXESLABELS".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // The option handlers below receive their keyword pushed back and consume it
                    // together with its parenthesized arguments.
                    m_axesLabels = parseAxesLabels(st);

                } else if ("AXESSTYLE".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    m_axesStyle = parseString(st, "AXESSTYLE");

                } else if ("COLOR".equalsIgnoreCase(st.sval)
                        || "COLOUR".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // A plot-level COLOR with one color becomes the scene color; a shading name
                    // goes to m_sceneShading inside parseColor, signalled by index -1.
                    Color[] colArr = parseColor(st, -1);
                    if (colArr != null && colArr.length == 1)
                        m_sceneColor = colArr[0];

                } else if ("LIGHT".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // Each LIGHT option appends one color and one direction.
                    parseLight(st, m_lightColor, m_lightPosition);

                } else if ("LIGHTMODEL".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    m_lightModel = parseString(st, "LIGHTMODEL");

                } else if ("ORIENTATION".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    m_sceneOrientation = parseOrientation(st);

                } else if ("PROJECTION".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // A three-argument PROJECTION also sets m_sceneOrientation, see
                    // parseProjection.
                    m_sceneProjection = parseProjection(st);

                } else if ("SCALING".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    m_sceneScaling = parseString(st, "SCALING");

                } else if ("SHADING".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // SHADING replaces the scene shading that parse preset to XYZ.
                    m_sceneShading = parseString(st, "SHADING");

                } else if ("STYLE".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    m_sceneStyle = parseString(st, "STYLE");

                } else if ("SYMBOL".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // Expects SYMBOL(name, size): the last read inside parseString takes the
                    // comma, the size follows, and the next read takes ')'.
                    m_sceneSymbol = parseString(st, "SYMBOL");
                    m_sceneSymbolSize = PuDouble.parseDouble(st);
                    st.nextToken();

                } else if ("THICKNESS".equalsIgnoreCase(st.sval)) {
                    // THICKNESS, TITLE and TRANSPARENCY here are read without pushBack: their
                    // keyword is already consumed, so the first read gives '('.
                    st.nextToken(); // skip '('
                    m_sceneThickness = PuDouble.parseDouble(st);
                    st.nextToken(); // skip ')'

                } else if ("TITLE".equalsIgnoreCase(st.sval)) {
                    st.nextToken(); // skip '('
                    m_sceneTitle = parseString(st);
                    st.nextToken(); // skip ')'

                } else if ("TITLEFONT".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    m_sceneTitleFont = parseString(st, "TITLEFONT");

                } else if ("TRANSPARENCY".equalsIgnoreCase(st.sval)) {
                    st.nextToken(); // skip '('
                    // Kept for read, which applies it to element sets only.
                    m_transparency = PuDouble.parseDouble(st);
                    st.nextToken(); // skip ')'

                } else if ("VIEW".equalsIgnoreCase(st.sval)) {
                    st.pushBack();
                    // Held locally until the loop ends; m_sceneView is built from it after the
                    // geometries are styled.
                    sceneView = parseView(st);

                } else {
                    // Unknown plot-level options are skipped together with their arguments.
                    st.pushBack();
                    unUsedText +=
                            parseUnknown(st);
                }
            } // end if (st.ttype != ',')
        } while (numOpenBrackets1 > 0);

        //Modify color style (shading) for final geometries, based on
        //global color/style assignments.
        int nog = geomVec.size();
        // Shading colors are normalized against the ambient bounds of all geometries in geomVec,
        // so a color ramp spans the whole scene instead of each geometry separately. When no
        // geometry reports bounds, scene shading is switched off.
        boolean bSceneShading = (m_sceneShading != null);
        PdVector[] ambBnd = null;
        if (bSceneShading) {
            // ambBnd starts inverted, MAX_VALUE below and NEGATIVE_INFINITY above, so the first
            // bounds merged in replace it.
            ambBnd = PdVector.realloc(null, 2, 3);
            ambBnd[0].setConstant(Double.MAX_VALUE);
            ambBnd[1].setConstant(Double.NEGATIVE_INFINITY);
            int cnt = 0;
            for (int i = 0; i < nog; i++) {
                geom = (PgJvxSrc) geomVec.elementAt(i);
                if (geom != null) {
                    PdVector[] bnd = geom.getAmbientBounds();
                    if (bnd != null) {
                        ambBnd[0].min(bnd[0]);
                        ambBnd[1].max(bnd[1]);
                        cnt++;
                    }
                }
            }
            if (cnt == 0) bSceneShading = false;
        }
        for (int i = 0; i < nog; i++) {
            geom = (PgJvxSrc) geomVec.elementAt(i);
            if (geom == null) continue;

            // Assign final label to geometry
            String title = (String) m_geomTitle.elementAt(i);
            // Naming order: a TITLE given in the primitive is kept and shown; otherwise a
            // single-geometry PLOT takes the scene TITLE; otherwise a name from type and index,
            // e.g. PolygonSet[1]. Titles starting with Mesh or Grid stay as they are, without
            // showing the name.
            if (title == null || !(title.startsWith("Mesh")
                    || title.startsWith("Grid"))) {
                if (title != null) {
                    geom.showName(true);
                } else if (m_sceneTitle != null && nog == 1) {
                    title = m_sceneTitle;
                } else if (geom.getType() == 33) {
                    title = "ElementSet[" + i + "]";
                } else if (geom.getType() == 32) {
                    title = "PolygonSet[" + i + "]";
                } else if (geom.getType() == 31) {
                    title = "Polygon[" + i + "]";
                } else if (geom.getType() == 30) {
                    title = "PointSet[" + i + "]";
                } else {
                    title = "Geometry[" + i + "]";
                }
            }
            // Each branch above leaves title non-null, so every geometry leaves this loop named.
            geom.setName(title);

            // Determine color information for geometry
            Object colObj = m_geomColor.elementAt(i);
            Color[] color = null;
            Color col = null;
            String geomShading = null;
            // A color entry is either a shading name (String) or a Color[], where length 1 means a
            // single color; a geometry without entry falls back to the scene color, which may be
            // null.
            if (colObj != null) {
                if (colObj instanceof String) {
                    geomShading = (String) colObj;
                } else {
                    // use single color stated at geometry
                    color = (Color[]) colObj;
                    if (color.length == 1) {
                        col = color[0];
                    }
                }
            } else { // use scene color
                col = m_sceneColor;
            }

            // Check if geometry gets a separate shading style.
            if (geomShading == null && bSceneShading
                    && geom.getDimOfVertices() == 3) {
                // Scene shading applies only to 3D geometries without own color entry and only
                // when ambient bounds exist.
                geomShading = m_sceneShading;
            }

            // feed geometry with proper color.
            if (color != null && color.length > 1) {
                // Precedence: a list of several colors wins over a single color, which wins over
                // shading. For element sets the list is used per vertex if its length equals the
                // vertex count, else per element if it equals the element count, and is ignored
                // otherwise.
                if (geom.getType() == 33) {
                    if (color.length == geom.getNumVertices()) {
                        geom.setVertexColors(color);
                        geom.showVertexColors(true);
                        geom.showElementFromVertexColors(true);
                        geom.showElementColors(true);
                    } else if (color.length == geom.getNumElements()) {
                        geom.setElementColors(color);
                        geom.showElementColors(true);
                    }
                } else if (geom.getType() == 32) {
                    geom.setPolygonColors(color);
                    geom.showPolygonColors(true);
                } else if (geom.getType() == 31) {
                    geom.setPolygonColors(color);
                    geom.showEdgeColors(true);
                } else if (geom.getType() == 30) {
                    geom.setVertexColors(color);
                    geom.showVertexColors(true);
                }
            } else if (col != null) {
                // A single color becomes the global color of the part visible for the type:
                // elements, polygons, edges or vertices.
                if (geom.getType() == 33) {
                    geom.setGlobalElementColor(col);
                } else if (geom.getType() == 32) {
                    geom.setGlobalPolygonColor(col);
                } else if (geom.getType() == 31) {
                    geom.setGlobalEdgeColor(col);
                } else if (geom.getType() == 30) {
                    geom.setGlobalVertexColor(col);
                }
            } else if (geomShading != null) {
                // Shading names map onto the color generators: XYZ and XY use coordinate colors, Z
                // blends blue to red, ZGREYSCALE black to white, ZHUE runs through hue; NONE turns
                // smooth colors off and sets a plain global color.
                geom.showSmoothElementColors(true);
                if (geom.getType() == 33) {
                    if (geomShading.equalsIgnoreCase("NONE")) {
                        geom.setGlobalElementColor(Color.white);
                        geom.showSmoothElementColors(false);
                    } else if (geomShading.equalsIgnoreCase("XYZ")
                            || geomShading.equalsIgnoreCase("XYZSHADING")) {
                        makeElementColorsFromXYZ(geom, 3, ambBnd);
                        geom.showElementColors(true);
                    } else if (geomShading.equalsIgnoreCase("XY")
                            || geomShading.equalsIgnoreCase("XYSHADING")) {
                        makeElementColorsFromXYZ(geom, 2, ambBnd);
                        geom.showElementColors(true);
                    } else if (geomShading.equalsIgnoreCase("Z")
                            || geomShading.equalsIgnoreCase("ZSHADING")) {
                        makeElementColorsFromZ(geom, Color.blue, Color.red, ambBnd);
                        geom.showElementColors(true);
                    } else if (geomShading.equalsIgnoreCase("ZHUE")) {
                        makeElementColorsFromZHue(geom, ambBnd);
                        geom.showElementColors(true);
                    } else if (geomShading.equalsIgnoreCase("ZGREYSCALE")
                            || geomShading.equalsIgnoreCase("ZGRAYSCALE")) {
                        makeElementColorsFromZ(geom, Color.black, Color.white, ambBnd);
                        geom.showElementColors(true);
                    } else {
                        PsDebug.warning(
                                "Scene shading = " + geomShading
                                        + " is not supported yet");
                    }
                } else if (geom.getType() == 32) {
                    if (geomShading.equalsIgnoreCase("NONE")) {
                        geom.setGlobalPolygonColor(Color.black);
                        geom.showSmoothElementColors(false);
                    } else if (geomShading.equalsIgnoreCase("XYZ")
                            || geomShading.equalsIgnoreCase("XYZSHADING")) {
                        makePolygonColorsFromXYZ(geom, 3, ambBnd);
                        geom.showPolygonColors(true);
                        // Curves receive polygon colors and vertex colors from the same mapping.
                        makeVertexColorsFromXYZ(geom, 3, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("XY")
                            || geomShading.equalsIgnoreCase("XYSHADING")) {
                        makePolygonColorsFromXYZ(geom, 2, ambBnd);
                        geom.showPolygonColors(true);
                        makeVertexColorsFromXYZ(geom, 2, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("Z")
                            || geomShading.equalsIgnoreCase("ZSHADING")) {
                        makePolygonColorsFromZ(geom, Color.blue, Color.red, ambBnd);
                        geom.showPolygonColors(true);
                        makeVertexColorsFromZ(geom, Color.blue, Color.red, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("ZHUE")) {
                        makePolygonColorsFromZHue(geom, ambBnd);
                        geom.showPolygonColors(true);
                        makeVertexColorsFromZHue(geom, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("ZGREYSCALE")
                            || geomShading.equalsIgnoreCase("ZGRAYSCALE")) {
                        makePolygonColorsFromZ(geom, Color.black, Color.white, ambBnd);
                        geom.showPolygonColors(true);
                        makeVertexColorsFromZ(geom, Color.black, Color.white, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else {
                        PsDebug.warning(
                                "Scene shading = " + geomShading
                                        + " is not supported yet");
                    }
                } else if (geom.getType() == 31) {
                    // Type 31 takes the XYZ mapping whatever the shading name is.
                    makeEdgeColorsFromXYZ(geom, 3, ambBnd);
                    geom.showEdgeColors(true);
                } else if (geom.getType() == 30) {
                    if (geomShading.equalsIgnoreCase("NONE")) {
                        geom.showSmoothElementColors(false);
                    } else if (geomShading.equalsIgnoreCase("XYZ")
                            || geomShading.equalsIgnoreCase("XYZSHADING")) {
                        makeVertexColorsFromXYZ(geom, 3, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("XY")
                            || geomShading.equalsIgnoreCase("XYSHADING")) {
                        makeVertexColorsFromXYZ(geom, 2, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("Z")
                            || geomShading.equalsIgnoreCase("ZSHADING")) {
                        makeVertexColorsFromZ(geom, Color.blue, Color.red, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("ZHUE")) {
                        makeVertexColorsFromZHue(geom, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else if (geomShading.equalsIgnoreCase("ZGREYSCALE")
                            || geomShading.equalsIgnoreCase("ZGRAYSCALE")) {
                        makeVertexColorsFromZ(geom, Color.black, Color.white, ambBnd);
                        geom.showElementFromVertexColors(true);
                    } else {
                        PsDebug.warning(
                                "Scene shading = " + geomShading
                                        + " is not supported yet");
                    }
                }
            } // end if() final color assignment

            // Display global geometry style.
            String style = (String) m_geomStyle.elementAt(i);
            // A geometry STYLE overrides the scene STYLE.
            if (style == null)
                style = m_sceneStyle;
            // Element sets start with elements and edges on and vertices off; PATCHNOGRID drops
            // edges, LINE, WIREFRAME and CONTOUR drop elements, POINT shows only vertices, and
            // HIDDEN paints elements white with edges in the single color. Any other style name
            // keeps the starting setting.
            if (geom.getType() == 33) {
                geom.showElements(true);
                geom.showEdges(true);
                geom.showVertices(false);
                if (style == null || style.equalsIgnoreCase("PATCH")
                        || style.equalsIgnoreCase("PATCHCONTOUR")) {
                    geom.showVertices(false);
                } else if (style.equalsIgnoreCase("HIDDEN")) {
                    geom.setGlobalElementColor(Color.white);
                    geom.showVertices(false);
                    if (col != null)
                        geom.setGlobalEdgeColor(col);
                } else if (style.equalsIgnoreCase("PATCHNOGRID")) {
                    geom.showEdges(false);
                } else if (style.equalsIgnoreCase("LINE")
                        || style.equalsIgnoreCase("WIREFRAME")
                        || style.equalsIgnoreCase("CONTOUR")) {
                    geom.showElements(false);
                    if (col != null)
                        geom.setGlobalEdgeColor(col);
                } else if (style.equalsIgnoreCase("POINT")) {
                    geom.showElements(false);
                    geom.showEdges(false);
                    geom.showVertices(true);
                    if (col != null)
                        geom.setGlobalVertexColor(col);
                }
            } else {
                // Curves show polygons unless the style is POINT, which shows vertices instead,
                // colored with the single color when there is one.
                if (geom.getType() == 32) {
                    geom.showPolygons(true);
                    geom.showVertices(false);
                    if (style == null || style.equalsIgnoreCase("LINE")) {
                        // Initial declaration is o.k.
                    } else if (style.equalsIgnoreCase("POINT")) {
                        geom.showPolygons(false);
                        geom.showVertices(true);
                        if (col != null)
                            geom.setGlobalVertexColor(col);
                    }
                } else if (geom.getType() == 31) {
                    geom.showPolygons(true);
                    geom.showVertices(false);
                    if (style == null || style.equalsIgnoreCase("LINE")) {
                        // Initial declaration is o.k.
                    } else if (style.equalsIgnoreCase("POINT")) {
                        geom.showPolygons(false);
                        geom.showVertices(true);
                        if (col != null)
                            geom.setGlobalVertexColor(col);
                    }
                } else if (geom.getType() == 30) {
                    // Point sets hide their vertices for any style other than POINT or none.
                    geom.showVertices(true);
                    if (style == null || style.equalsIgnoreCase("POINT")) {
                        // Initial declaration is o.k.
                    } else
                        geom.showVertices(false);
                }
            }
            // SYMBOL size s sets vertex size s/3 + 1 on every geometry of this PLOT, e.g. 12 gives
            // 5; this comes after TEXT set vertex size 0 and so overrides it.
            if (m_sceneSymbol != null && m_sceneSymbolSize != -1.) {
                geom.setGlobalVertexSize(m_sceneSymbolSize / 3. + 1.);
            }

            // Display thickness
            Double dThickness = (Double) m_geomThickness.elementAt(i);
            // A geometry THICKNESS overrides the scene value; it goes to the edges of element
            // sets, the polygons of curves and the vertices of point sets, and only when positive.
            double thickness = m_sceneThickness;
            if (dThickness != null) thickness = dThickness.doubleValue();
            if (thickness > 0) {
                if (geom.getType() == 33) {
                    geom.setGlobalEdgeSize(thickness);
                } else if (geom.getType() == 32) {
                    geom.setGlobalPolygonSize(thickness);
                } else if (geom.getType() == 31) {
                    geom.setGlobalEdgeSize(thickness);
                } else if (geom.getType() == 30) {
                    geom.setGlobalVertexSize(thickness);
                }
            }
        }

        // Every axis starts open; a single VIEW range is assigned to the third axis, two or three
        // ranges go to x, y and z in order, and a null DEFAULT entry leaves its axis open.
        if (sceneView != null) {
            m_sceneView = PdVector.realloc(null, 3, 2);
            for (int i = 0; i < 3; i++) {
                m_sceneView[i].set(Double.NEGATIVE_INFINITY, Double.MAX_VALUE);
            }
            int num = sceneView.length;
            if (num == 1) {
                if (sceneView[0] != null)
                    m_sceneView[2].set(sceneView[0][0], sceneView[0][1]);
                return geomVec;
            }
            for (int i = 0; i < num; i++) {
                if (sceneView[i] != null)
                    m_sceneView[i].set(sceneView[i][0], sceneView[i][1]);
            }
        }
        return geomVec;
    }

    /**
     * LIGHT(f, t, red, green, blue): the two angles in degrees give the direction through
     * getLightPosition, and the three components, each in 0..1 as the float Color constructor
     * requires, give the color.
     */
    private static void parseLight(StreamTokenizer st, Vector colVec,
            Vector posVec) throws IOException {
        double[] orient;
        float[] colArr;
        Color color;
        st.nextToken(); // skip '('
        st.nextToken();
        orient = new double[2];
        for (int i = 0; i < 2; i++) {
            orient[i] = PuDouble.parseDouble(st);
            st.nextToken(); //parse ',' or ')'
        }
        PdVector position = getLightPosition(orient[0], orient[1]);
        colArr = new float[3];
        for (int i = 0; i < 3; i++) {
            colArr[i] = (float) PuDouble.parseDouble(st);
            st.nextToken(); //parse ',' or ')'
        }
        color = new Color(colArr[0], colArr[1], colArr[2]);
        posVec.addElement(position);
        colVec.addElement(color);
    }

    /**
     * ORIENTATION(theta, phi) in degrees; expects the keyword pushed back, so the first two reads
     * return the keyword and '('.
     */
    private static double[] parseOrientation(StreamTokenizer st)
            throws IOException {
        st.nextToken(); // skip '('
        st.nextToken();
        double[] orient;
        orient = new double[2];
        orient[0] = PuDouble.parseDouble(st);
        st.nextToken();
        orient[1] = PuDouble.parseDouble(st);
        st.nextToken(); // skip ')'
        return orient;
    }

    /**
     * PROJECTION takes a number or a name: ORTHOGONAL gives 1, NORMAL 0.5, FISHEYE 0, and an
     * unknown name 1.
     */
    private double parseProjection(StreamTokenizer st) throws IOException {
        st.nextToken(); // skip '('
        st.nextToken();
        // This third read is the first argument; a number is pushed back so that
        // PuDouble.parseDouble reads it.
        st.nextToken();
        double proj = 1.;
        if (st.ttype == StreamTokenizer.TT_NUMBER) {
            st.pushBack();
            proj = PuDouble.parseDouble(st);
        } else {
            if (st.sval == null) {
                PsDebug.warning(
                        "error in PROJECTION at" + st.lineno());
                return 1.;
            }

            if (st.sval.equalsIgnoreCase("ORTHOGONAL")) {
                proj = 1.;
            } else if (st.sval.equalsIgnoreCase("NORMAL")) {
                proj = .5;
            } else if (st.sval.equalsIgnoreCase("FISHEYE")) {
                proj = 0.;
            }
        }
        st.nextToken(); // skip ')' or ','
        // With three arguments they are read as theta, phi and projection, the first value moving
        // to m_sceneOrientation[0]. Example: PROJECTION(30, 60, 0.5) gives orientation (30, 60)
        // and projection 0.5.
        if (st.ttype == ',') {
            m_sceneOrientation = new double[2];
            m_sceneOrientation[0] = proj;
            m_sceneOrientation[1] = PuDouble.parseDouble(st);
            st.nextToken(); // skip ','
            proj = PuDouble.parseDouble(st);
            st.nextToken(); // skip ')'
        }
        return proj;
    }

    /**
     * Parse Color[] array from plottools file. syntax is: Array(1..3,
     * [colArr])
     */
    private static Color[] parseColorArray(StreamTokenizer st, int dim)
            throws IOException {
        double[] range;
        st.nextToken(); // go over '('
        st.nextToken(); // go over ..
        range = parseRange(st);
        // len is the upper bound of the first range, cast to int.
        int len = (int) range[1];
        st.nextToken(); // go over ','
        st.nextToken();

        String unUsedText;
        // A '[' right after the first range means a flat list of len numbers, e.g. Array(1..3,
        // [0.5, 0, 1]) yields one color; any length other than 3 yields white.
        if (st.ttype == '[') { // case of all the colors in one Array
            double[] array = new double[len];
            for (int i = 0; i < len; i++) {
                array[i] = PuDouble.parseDouble(st);
                st.nextToken(); // parse ',' or ']'
            }
            st.nextToken(); // parse ')'
            unUsedText = "";
            while (st.ttype != ')') {
                unUsedText += parseUnknown(st);
                st.nextToken(); // parse ','
            }
            if (len == 3) {
                return new Color[] {new Color((float) array[0],
                        (float) array[1], (float) array[2])};
            } else {
                return new Color[] {Color.white};
            }
        }
        // Otherwise a second range gives the components per color, followed by [[r,g,b], ...];
        // each row of length 3 becomes a color and other lengths white, so Array(1..2, 1..3,
        // [[1,0,0],[0,0,1]]) yields red and blue.
        st.pushBack();
        double[] range2 = parseRange(st);
        int len2 = (int) range2[1];
        st.nextToken(); // parse ','
        Color[] colArr = new Color[len];
        float[] array = new float[len2];
        st.nextToken(); // parse '['
        for (int i = 0; i < len; i++) {
            st.nextToken();
            // read in color vector
            for (int j = 0; j < len2; j++) {
                array[j] = (float) PuDouble.parseDouble(st);
                st.nextToken(); // parse ',' or ']'
            }
            if (len2 == 3) {
                colArr[i] = new Color(array[0], array[1], array[2]);
            } else {
                colArr[i] = Color.white;
            }
            st.nextToken(); // parse ',' or ']'
        }
        st.nextToken(); // parse ')'
        unUsedText = "";
        while (st.ttype != ')') {
            unUsedText += parseUnknown(st);
            st.nextToken(); // parse ','
        }
        return colArr;
    }

    /**
     * scan the input 'VIEW(xVIEW=-2..1, yVIEW=-1..2, zVIEW=-2..3)' and set up
     * xMin+,xMax+ yMin+,yMax+ zMin+,zMax+
     */
    private static double[][] parseView(StreamTokenizer st) throws IOException {
        double[] xBnds;
        double[] yBnds;
        double[] zBnds;
        // Expects VIEW pushed back: the reads give the keyword, then '(' and then the first
        // argument. Each axis is a numeric range or DEFAULT (null), and the result ends at the
        // closing ')' or at an error, holding one to three entries.
        st.nextToken(); // go over '('
        st.nextToken();
        xBnds = null;
        st.nextToken();
        if (st.ttype == StreamTokenizer.TT_NUMBER) {
            st.pushBack();
            xBnds = parseDoubleRange(st);
        } else if (st.sval == null || !st.sval.equalsIgnoreCase("DEFAULT")) {
            // A word other than DEFAULT, or a symbol, ends the scan with a warning and returns the
            // entries read so far, null for this axis.
            PsDebug.warning(
                    "error in xBnds in VIEW at" + st.lineno());
            return new double[][] {xBnds};
        }

        st.nextToken(); // go over ','
        // A ')' after the first range ends the view with one entry, which readGraphics assigns to
        // the third axis.
        if (st.ttype == ')')
            return new double[][] {xBnds};
        yBnds = null;
        st.nextToken();
        if (st.ttype == StreamTokenizer.TT_NUMBER) {
            st.pushBack();
            yBnds = parseDoubleRange(st);
        } else if (st.sval == null || !st.sval.equalsIgnoreCase("DEFAULT")) {
            PsDebug.warning(
                    "error in yBnds in VIEW at" + st.lineno());
            return new double[][] {xBnds, yBnds};
        }

        st.nextToken(); // go over ','
        if (st.ttype == ')')
            return new double[][] {xBnds, yBnds};
        zBnds = null;
        st.nextToken();
        if (st.ttype == StreamTokenizer.TT_NUMBER) {
            st.pushBack();
            zBnds = parseDoubleRange(st);
        } else if (st.sval == null || !st.sval.equalsIgnoreCase("DEFAULT")) {
            PsDebug.warning(
                    "error in zBnds in VIEW at" + st.lineno());
            return new double[][] {xBnds, yBnds, zBnds};
        }

        st.nextToken(); // go over ','
        if (st.ttype == ')')
            return new double[][] {xBnds, yBnds, zBnds};
        PsDebug.warning(
                "expected closing ')' in VIEW at" + st.lineno());
        // More than three ranges are not read; the three parsed ones are returned after a warning.
        return new double[][] {xBnds, yBnds, zBnds};
    }

    /**
     * scan the input '-2..1' and return the double[]{-2,1}
     */
    private static double[] parseDoubleRange(StreamTokenizer st)
            throws IOException {
        // Reads the lower bound, skips the separator token, then reads the upper bound.
        double xMin = PuDouble.parseDouble(st);
        st.nextToken(); // parse '..'
        st.nextToken();
        double xMax = PuDouble.parseDouble(st);
        return (new double[] {xMin, xMax});
    }

    /**
     * scan the input '-1.6..1.7' multiply the right element, read a one or a
     * two digit Number and return the double[] containing these Numbers
     */
    private static double[] parseRange(StreamTokenizer st) throws IOException {
        double xMax;
        double secondDigit;
        double firstDigit;
        // Reads two values, then rebuilds the upper bound from what follows: two further numbers a
        // and b give 10a+b; one number a gives 10a when the second value was 0, else 10·second+a;
        // no number gives 10·second. Example: a second value 0.3 followed by ',' yields 3.
        double xMin = PuDouble.parseDouble(st);
        xMax = PuDouble.parseDouble(st);
        st.nextToken(); // read in
        if (st.ttype == StreamTokenizer.TT_NUMBER) {
            st.pushBack();
            firstDigit = PuDouble.parseDouble(st);
            st.nextToken();
            if (st.ttype == StreamTokenizer.TT_NUMBER) {
                st.pushBack();
                secondDigit = PuDouble.parseDouble(st);
                st.nextToken();
                xMax = 10. * firstDigit + secondDigit;
            } else if (xMax == 0) {
                xMax = 10. * firstDigit;
            } else {
                xMax = 10. * xMax + firstDigit;
            }
        } else {
            xMax = xMax * 10.;
        }
        // In every branch the last token read is pushed back, so the caller's next read sees the
        // token right after the range.
        st.pushBack();
        return (new double[] {xMin, xMax});
    }

    /**
     * parse point, syntax is [dim, dim, dim]
     */
    private static PdVector parsePoint(StreamTokenizer st, int dim)
            throws IOException {

        // Reads '[' and then exactly dim values, each followed by ',' or ']'; the point's closing
        // ']' is the current token on return.
        PdVector v = new PdVector(dim);
        st.nextToken(); // skip '['
        for (int i = 0; i < dim; i++) {
            v.m_data[i] = parseDouble(st);
            st.nextToken(); // skip ',' or ']'
        }
        return v;
    }

    /**
     * parse double position, inclusive Float(Infinity)
     */
    private static double parseDouble(StreamTokenizer st) throws IOException {
        double val;
        st.nextToken();
        // A word in a numeric slot: Float(...) yields 1000, or -1000 when a '-' opens its
        // argument; any other word yields 1000 after parseUnknown skips it.
        if (st.ttype == StreamTokenizer.TT_WORD) {
            val = 1000;
            if (st.sval.equalsIgnoreCase("Float")) {
                st.nextToken();
                st.nextToken();
                if (st.ttype == '-') {
                    st.nextToken();
                    val = -1000;
                }
                st.nextToken(); // parse ')'
            } else {
                st.pushBack();
                // skip unknown text
                parseUnknown(st);
            }
        } else {
            st.pushBack();
            val = PuDouble.parseDouble(st);
        }
        return val;
    }

    /**
     * parse point, syntax is [dim, dim, dim]
     */
    private static PdVector parsePoint(StreamTokenizer st) throws IOException {
        int maxNum = 10;
        int num = 0;
        PdVector v = new PdVector(maxNum);
        st.nextToken(); // skip '['
        while (st.ttype != '[') {
            if (num == maxNum) {
                maxNum *= 2;
                v.setSize(maxNum);
            }
            v.m_data[num++] = parseDouble(st);
            st.nextToken(); // skip ',' or ']'
        }
        v.setSize(num);
        return v;
    }

    /**
     * parse and return String representing COLOR
     */
    private Color[] parseColor(StreamTokenizer st, int ind) throws IOException {
        Color col;

        Color[] color;
        // Expects the COLOR keyword pushed back: the three reads return the keyword, '(' and the
        // first argument.
        st.nextToken(); // skip '('
        st.nextToken();
        st.nextToken();
        // A first argument that is not a word or quoted text is skipped up to the end of the call
        // and null is returned.
        if (st.sval == null) {
            st.pushBack();
            st.pushBack();
            st.pushBack();
            parseUnknown(st);
            PsDebug.warning(
                    "failed parsing color at " + st.lineno());
            return null;
        }
        Vector vecColor = new Vector();

        // RGB takes either an Array argument, handled by parseColorArray, or a flat list of
        // numbers read three at a time, one color per triple; e.g. COLOUR(RGB, 1, 0, 0, 0, 0, 1)
        // yields red and blue.
        if (st.sval.equalsIgnoreCase("RGB")) {
            st.nextToken();
            PdColor col2 = new PdColor();
            col2.setSize(3);
            st.nextToken();
            st.pushBack();
            if (st.sval != null && st.sval.equalsIgnoreCase("Array")) {
                color = parseColorArray(st, 1);
                // transfer to vector
                for (int i = 0; i < color.length; i++)
                    vecColor.addElement(color[i]);
                st.nextToken(); // parse ',' or ']'
            } else if (st.ttype == StreamTokenizer.TT_NUMBER) {
                int dim = 3;
                for (int i = 0; i < dim; i++) {
                    col2.setEntry(i, PuDouble.parseDouble(st));
                    st.nextToken(); // parse ',' or ']'
                }
                vecColor.addElement(col2.getColor());
                if (st.ttype == ',') {
                    while (st.ttype != ')') {
                        for (int i = 0; i < dim; i++) {
                            col2.setEntry(i, PuDouble.parseDouble(st));
                            st.nextToken(); // parse ',' or ']'
                        }
                        vecColor.addElement(col2.getColor());
                    }
                }
            }
        } else if (st.sval.equalsIgnoreCase("HUE")) {
            // HUE values in 0..1 are scaled to 0..255 for hsv2rgb at full saturation and value,
            // one color per value.
            st.nextToken();
            col = PdColor.hsv2rgb((int) (255 * PuDouble.parseDouble(st)), 255,
                    255);
            st.nextToken(); // read in ',' or ']'
            vecColor.addElement(col);
            if (st.ttype == ',') {
                while (st.ttype != ')') {
                    vecColor.addElement(PdColor.hsv2rgb(
                            (int) (255 * PuDouble.parseDouble(st)), 255, 255));
                    st.nextToken(); // parse ',' or ']'
                }
            }
        } else {
            // Shading names are stored instead of a color: as scene shading for ind -1, otherwise
            // as this geometry's color entry, where readGraphics later finds a String.
            if (st.sval.equalsIgnoreCase("NONE")
                    || st.sval.equalsIgnoreCase("XYZ")
                    || st.sval.equalsIgnoreCase("XY")
                    || st.sval.equalsIgnoreCase("Z")
                    || st.sval.equalsIgnoreCase("ZGREYSCALE")
                    || st.sval.equalsIgnoreCase("ZGRAYSCALE")
                    || st.sval.equalsIgnoreCase("ZHUE")
                    || st.sval.equalsIgnoreCase("XYZSHADING")
                    || st.sval.equalsIgnoreCase("XYSHADING")
                    || st.sval.equalsIgnoreCase("ZSHADING")) {
                if (ind == -1) {
                    m_sceneShading = st.sval;
                } else {
                    m_geomColor.setElementAt(st.sval, ind);
                }
                st.nextToken(); // read in ')'
                return null;
            }
            PsDebug.warning(
                    "failed parse color at " + st.lineno(),
                    ", unknown option " + st.sval);

        }
        // No color read, e.g. for an unknown first argument, gives null.
        int numCol = vecColor.size();
        // return null if vector is empty
        if (numCol == 0)
            return null;
        // convert vector into array
        color = new Color[numCol];
        for (int i = 0; i < numCol; i++)
            color[i] = (Color) vecColor.elementAt(i);

        return color;
    }

    /**
     * scan the input 'AXESLABELS(..)' and returns the extracted axes labels
     * string.
     */
    private static String[] parseAxesLabels(StreamTokenizer st) throws IOException {
        // Expects the keyword pushed back; reads the x and y labels, then optional entries where
        // FONT(...) and DEFAULT, HORIZONTAL or VERTICAL are skipped and any other entry counts as
        // a label, the last one becoming the z label.
        st.nextToken(); // go over '('
        st.nextToken();
        String xLabel = parseString(st);
        st.nextToken(); // go over ','
        String yLabel = parseString(st);
        st.nextToken();
        // AXESLABELS(x, y) yields two labels only.
        if (st.ttype == ')') {
            return new String[] {xLabel, yLabel};
        }
        int numLabels = 2;
        String zLabel = "";
        while (st.ttype == ',') {
            st.nextToken();
            st.pushBack();
            if (st.ttype == StreamTokenizer.TT_WORD
                    && st.sval.equalsIgnoreCase("FONT")) {
                parseUnknown(st);
                st.nextToken(); // parse ','
                continue;
            } else if (st.ttype == StreamTokenizer.TT_WORD
                    && (st.sval.equalsIgnoreCase("DEFAULT")
                    || st.sval.equalsIgnoreCase("HORIZONTAL")
                    || st.sval.equalsIgnoreCase("VERTICAL"))) {
                // An orientation word takes two reads: the word itself and the separator after it.
                st.nextToken();
                st.nextToken(); // parse ','
                continue;
            } else
                zLabel = parseString(st);
            numLabels++;
            st.nextToken(); // skip ','
        }
        // Anything but ')' after the entries raises an IOException, which ends parsing.
        if (st.ttype != ')')
            throw new IOException("unable to parse axesLabels.");
        if (numLabels == 2)
            return new String[] {xLabel, yLabel};
        else
            return new String[] {xLabel, yLabel, zLabel};
    }

    /**
     * parse and return String representing Label
     */
    private static String parseString(StreamTokenizer st, String identifier)
            throws IOException {
        // Expects the keyword pushed back: the reads give the keyword, '(' and the value, and the
        // fourth read consumes the following separator. The result is the value's sval, null for a
        // number or symbol.
        st.nextToken(); // go over '('
        st.nextToken();
        st.nextToken();
        String style = st.sval;
        st.nextToken(); // parse ')'
        return style;
    }

    /**
     * parse and return String representing Label.
     */
    private static String parseString(StreamTokenizer st) throws IOException {
        // Collects tokens up to the next ')' or ',' into text; the caller leaves the token before
        // the label as current.
        String text = "";

        // Digits, '.' and '-' stop being number characters so that a label keeps its characters:
        // 2.50 stays 2.50 instead of becoming 2.5.
        st.ordinaryChar('0');
        st.ordinaryChars('1', '9');
        st.ordinaryChar('.');
        st.ordinaryChar('-');
        st.nextToken();

        while (st.ttype != ')' && st.ttype != ',') {
            // End of file before ')' restores number parsing and fails.
            if (st.ttype == StreamTokenizer.TT_EOF || st.ttype == '\n') {
                st.parseNumbers();
                throw new IOException(
                        "')' missing end of string, premature end of file.");
            } else if (st.ttype == StreamTokenizer.TT_WORD
                    || st.ttype == '"' || st.ttype == '\''
                    || st.ttype == '`') {
                // Words and quoted strings add their text with nothing between them, so spaces
                // outside quotes are lost: TITLE(Sin x) gives Sinx.
                text += st.sval;
            } else if (st.ttype == StreamTokenizer.TT_NUMBER) {
                text += Double.toString(PuDouble.parseDouble(st));
            } else if (st.ttype == '^') {
                text += "^";
            } else if (st.ttype == '*') {
                text += "*";
            } else if (st.ttype == '+') {
                text += "+";
            } else if (st.ttype == '-') {
                text += "-";
            } else if (st.ttype >= '0' && st.ttype <= '9') {
                text += (char) st.ttype;
            } else if (st.ttype == '.') {
                text += ".";
            } else if (st.ttype == '/') {
                text += "/";
            } else if (st.ttype == ':') {
                text += ":";
            } else if (st.ttype == ';') {
                text += ";";
            } else if (st.ttype == '<') {
                text += "<";
            } else if (st.ttype == '=') {
                text += "=";
            } else if (st.ttype == '>') {
                text += ">";
            } else if (st.ttype == '?') {
                text += "?";
            } else if (st.ttype == '@') {
                text += "@";
            } else if (st.ttype == '!') {
                text += "!";
            } else if (st.ttype == '#') {
                text += "#";
            } else if (st.ttype == '$') {
                text += "$";
            } else if (st.ttype == '%') {
                text += "%";
            } else if (st.ttype == '&') {
                text += "&";
            } else if (st.ttype == '{') {
                text += "{";
            } else if (st.ttype == '}') {
                text += "}";
            } else if (st.ttype == '~') {
                text += "~";
            } else if (st.ttype == '\u00a9') {
                text += "\u00a9";
            } else { // ignore all other characters
                // Any other ordinary character, such as '(', becomes a space.
                text += " ";
            }
            st.nextToken(); // parse ','
        }
        // The terminating ')' or ',' is pushed back for the caller.
        st.pushBack();
        // Restoring number parsing matters because the other parsers here expect numbers as
        // TT_NUMBER tokens.
        st.parseNumbers();
        return text;
    }

    /**
     * Test if stream tokenizer ends without matching expected syntax. Then
     * jumps over all unknown objects in the current subbraceset and reposition
     * the stream tokenizer at the ',' or ')' position.
     */
    private static String parseUnknown(StreamTokenizer st) throws IOException {
        // Skips an unknown entry starting from a pushed-back token: the first read returns that
        // token and the second decides how much to skip.
        String unUsedText = "";
        st.nextToken();
        st.nextToken();
        // An entry that ends right after its first token leaves the separator for the caller, e.g.
        // a bare word followed by ','.
        if (st.ttype == ',' || st.ttype == ')') { // nothing to skip
            st.pushBack();
        } else if (st.ttype == '(') {
            // A parenthesized call is skipped through its matching ')', which is consumed; nested
            // parentheses are counted, and end of file inside raises an IOException.
            int numOpenBrackets = 1;
            while (numOpenBrackets != 0) {
                st.nextToken(); //continue parse

                if (st.ttype == StreamTokenizer.TT_EOF) {
                    throw new IOException(
                            "')' missing, premature end of file.");
                } else if (st.ttype == '(') {
                    numOpenBrackets++;
                } else if (st.ttype == ')') {
                    numOpenBrackets--;
                }
            } // end while loop
            return unUsedText;
        } else { // read until next occurrence of ','
            // Otherwise tokens are skipped until a ',' or until a ')' or ']' closes a level opened
            // before the entry; that delimiter is pushed back so the enclosing loop sees it.
            int numRoundBrackets = 0;
            int numSquareBrackets = 0;
            while (st.ttype != ',' && numRoundBrackets >= 0
                    && numSquareBrackets >= 0) {
                st.nextToken();
                if (st.ttype == '(') {
                    numRoundBrackets++;
                } else if (st.ttype == ')') {
                    numRoundBrackets--;
                } else if (st.ttype == '[') {
                    numSquareBrackets++;
                } else if (st.ttype == ']') {
                    numSquareBrackets--;
                } else if (st.ttype == StreamTokenizer.TT_EOF) {
                    throw new IOException("premature end of file.");
                }
            }
            if (st.ttype == ',' || st.ttype == ')' || st.ttype == ']') {
                st.pushBack();
            }
        }
        return unUsedText;
    }

    /**
     * Read in a double array representing a list of the vertices. The
     * assumption is that it want to match a block of points.
     */
    private static int[] parse2ArrayOfDoubles(StreamTokenizer st, Vector vector)
            throws IOException {
        Double d;
        int numULines = 0; // parse an array of points
        int numVLines = 0;
        int vLinesOld;
        // Reads [[v, ...], [v, ...], ...] row by row and appends each value as a Double. Example:
        // [[1,2],[3,4],[5,6]] appends 1 to 6 and returns {3, 2}.
        st.nextToken(); // skip '['
        while (st.ttype != ']') {
            st.nextToken();
            numULines++;
            vLinesOld = numVLines;
            numVLines = 0;
            while (st.ttype != ']') {
                numVLines++;
                d = new Double(PuDouble.parseDouble(st));
                vector.addElement(d);
                st.nextToken(); // Parse ',' or ']';
            } // end while
            // Every row must have the length of the previous one, else an IOException ends
            // parsing.
            if (numULines > 1 && vLinesOld != numVLines) { // all rows must have equal length
                throw new IOException("numVLines differ");
            }
            st.nextToken(); // Parse ',';
        } // end while
        return new int[] {numULines, numVLines};
    }

    /**
     * Parse a PdVector[][] representing a block of points. The assumption is
     * that it want to match a block of points.
     */
    private static int[] parse2ArrayOfPoints(StreamTokenizer st, Vector vector,
            int dim) throws IOException {
        PdVector v;
        int numULines = 0;
        int numVLines = 0;
        int vLinesOld;
        st.nextToken(); // skip '['
        while (st.ttype != ']') {
            st.nextToken();
            // Peek: a '[' starts a row of points, anything else is skipped as unknown.
            st.pushBack();
            if (st.ttype == '[') {
                numULines++;
                vLinesOld = numVLines;
                numVLines = 0;
                st.nextToken(); // skip '['
                while (st.ttype != ']') {
                    v = parsePoint(st, dim);
                    vector.addElement(v);
                    numVLines++;
                    st.nextToken(); // Parse ',' or ']';
                } // end while

                if (numULines > 1 && vLinesOld != numVLines) { // all rows must have equal length
                    throw new IOException("numVLines differ");
                }
            } else { // skip unknown entry
                parseUnknown(st);
            }
            st.nextToken(); // parse ']' or ','
        } // end while
        // Returns {rows, points per row}; the points were appended to vector row after row.
        return new int[] {numULines, numVLines};
    }

    // ---------------------------------------------------------------------
    /**
     * Write Maple MPL file. Geometries are written into a 'PLOT' or 'PLOT3D'
     * command depending on the dimension of the first geometry. Polygons are
     * mapped to 'CURVES', elements to 'POLYGONS' and visible vertices to
     * 'POINTS', each with 'COLOUR' in 'RGB' coordinates and optional
     * 'THICKNESS', 'STYLE' and 'SYMBOL' options. Geometries whose dimension
     * differs from the first geometry are skipped.
     * @return boolean true if writing succeeded.
     */
    @Override
    public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
        // Empty input or any null entry fails before anything is written.
        if (geomArr == null || geomArr.length == 0) {
            PsDebug.warning("missing geometry");
            return false;
        }
        // m_numGeoms is reused as the number of geometries to write, replacing any value left from
        // reading.
        m_numGeoms = geomArr.length;
        for (int ind = 0; ind < m_numGeoms; ind++) {
            if (geomArr[ind] == null) {
                PsDebug.warning(
                        "missing geometry[" + ind + "]");
                return false;
            }
        }

        PgJvxSrc geom = null;
        // Header lines start with '#', which parse treats as comments, so a written file reads
        // back without them.
        writer.write("# Produced with JavaView v." + PsConfig.getVersion()
                + "\n");
        writer.write("# JavaView is " + PsConfig.getCopyright() + ", "
                + PsConfig.getHomepage() + "\n");
        writer.write("# by " + PsConfig.getAuthors() + "\n");

        writer.write("#    File Format           = Maple Graphics MPL\n");
        writer.write(
                "#    Date                  = " + (new Date()).toString()
                        + "\n");
        writer.write("#    Number of Geometries  = " + m_numGeoms + "\n");
        for (int ind = 0; ind < m_numGeoms; ind++) {
            geom = geomArr[ind];
            writer.write(
                    "#    Geometry[" + String.valueOf(ind) + "]           = "
                            + geom.getName() + "\n");
            int numOfVertices = geom.getNumVertices();
            writer.write(
                    "#    Number of Vertices    = " + numOfVertices + "\n");
            int numOfElements = geom.getNumElements();
            if (numOfElements > 0) {
                writer.write(
                        "#    Number of Elements    = " + numOfElements + "\n");
            }
            int numOfPolygons = geom.getNumPolygons();
            if (numOfPolygons > 0) {
                writer.write(
                        "#    Number of Polygons    = " + numOfPolygons + "\n");
            }
        }
        writer.write("# End of Header" + "\n");

        // The first geometry decides between PLOT3D (dimension 3) and PLOT; geometries of another
        // dimension are skipped with a warning.
        int dim = geomArr[0].getDimOfVertices();
        if (dim == 3) {
            writer.write("PLOT3D(");
        } else {
            writer.write("PLOT(");
        }
        // bFirst tracks whether anything has followed 'PLOT(' yet, so that ',\n' goes only between
        // entries.
        boolean bFirst = true;
        // Only the first geometry's name can become the scene TITLE, and only when that geometry
        // shows its name.
        if (geomArr[0].isShowingName()) {
            writer.write("TITLE(\"" + geomArr[0].getName() + "\")");
            bFirst = false;
        }

        String style = null;
        String col;
        PdVector[] vertex;
        Color[] color;
        int numOfVertices, numOfElements, numOfPolygons;
        for (int ind = 0; ind < m_numGeoms; ind++) {
            geom = geomArr[ind];
            // Each geometry is compared with the first; a skipped one writes nothing, not even a
            // separator.
            if (geom.getDimOfVertices() != geomArr[0].getDimOfVertices()) {
                PsDebug.warning("found geometries with different dimension "
                        + "in same scene,geometries incompatible with first geometry are skipped");
            } else {
                if (bFirst) {
                    bFirst = false;
                } else { // commas are not needed before first element
                    writer.write(",\n");
                }
                vertex = geom.getVertices();
                col = null;
                color = null;
                numOfVertices = geom.getNumVertices();
                numOfElements = geom.getNumElements();
                numOfPolygons = geom.getNumPolygons();
                // A geometry with polygons is written as CURVES and its elements are not written;
                // only geometries without polygons write their elements as POLYGONS.
                if (numOfPolygons > 0) {
                    writer.write("CURVES(");
                    PiVector[] polygon = geom.getPolygons();
                    int len;
                    for (int i = 0; i < numOfPolygons; i++) {
                        if (i > 0) {
                            writer.write(",\n");
                        }
                        writer.write("[");
                        len = polygon[i].getSize();
                        for (int j = 0; j < len; j++) {
                            if (j > 0) {
                                writer.write(",");
                            }
                            // Each polygon or element writes its vertices in full, so a vertex
                            // shared by several entries is repeated; reading creates separate
                            // vertices again.
                            String ver = writeVertex(vertex[polygon[i].m_data[j]]);
                            writer.write(ver);
                        }
                        writer.write("]");
                    }
                    writer.write(",\n");
                    // Per-polygon colors when they are shown, otherwise the global polygon color.
                    if (geom.isShowingPolygonColors()) {
                        color = geom.getPolygonColors();
                        writeColors(writer, color, numOfPolygons);
                    } else {
                        col = writeColor(geom.getGlobalPolygonColor());
                        writer.write(col);
                    }
                    // Sizes above 1 are written truncated to int, e.g. 2.7 becomes THICKNESS(2).
                    if (geom.getGlobalPolygonSize() > 1.) {
                        writer.write(
                                ",THICKNESS("
                                        + (int) geom.getGlobalPolygonSize()
                                        + ")");
                    }
                    if (geom.isShowingPolygons()) {
                        style = "PATCH";
                    } else {
                        style = "POINT";
                    }
                    // With several geometries each primitive carries its own STYLE; a single
                    // geometry gets one STYLE after all primitives instead.
                    if (m_numGeoms > 1) {
                        writer.write(",STYLE(" + style + ")");
                    }
                    writer.write(")");
                } else if (numOfElements > 0) {
                    writer.write("POLYGONS(");
                    PiVector[] element = geom.getElements();
                    int len;
                    for (int i = 0; i < numOfElements; i++) {
                        if (i > 0) {
                            writer.write(",\n");
                        }
                        writer.write("[");
                        len = element[i].getSize();
                        for (int j = 0; j < len; j++) {
                            if (j > 0) {
                                writer.write(",");
                            }
                            String ver = writeVertex(vertex[element[i].m_data[j]]);
                            writer.write(ver);
                        }
                        writer.write("]");
                    }
                    writer.write(",\n");
                    // Element colors when shown; else the element color if elements show,
                    // otherwise the edge color, since only edges remain visible.
                    if (geom.isShowingElementColors()) {
                        color = geom.getElementColors();
                        writeColors(writer, color, numOfElements);
                    } else if (geom.isShowingElements()) {
                        col = writeColor(geom.getGlobalElementColor());
                        writer.write(col);
                    } else if (!geom.isShowingElements()) {
                        col = writeColor(geom.getGlobalEdgeColor());
                        writer.write(col);
                    }
                    // Edge size above 1 becomes THICKNESS, truncated to int.
                    if (geom.getGlobalEdgeSize() > 1.) {
                        writer.write(
                                ",THICKNESS("
                                        + (int) geom.getGlobalEdgeSize() + ")");
                    }
                    // Style from visibility: elements and edges give PATCH, elements only
                    // PATCHNOGRID, edges only LINE, neither POINT; readGraphics maps these names
                    // back to the same switches.
                    if (geom.isShowingElements() && geom.isShowingEdges()) {
                        style = "PATCH";
                    } else if (geom.isShowingElements()
                            && !geom.isShowingEdges()) {
                        style = "PATCHNOGRID";
                    } else if (!geom.isShowingElements()
                            && geom.isShowingEdges()) {
                        style = "LINE";
                    } else {
                        style = "POINT";
                    }
                    if (m_numGeoms > 1) {
                        writer.write(",STYLE(" + style + ")");
                    }
                    writer.write(")");
                }
                // Visible vertices are added as POINTS, even for geometries already written as
                // CURVES or POLYGONS.
                if (numOfVertices > 0 && geom.isShowingVertices()) {
                    if (numOfPolygons > 0 || numOfElements > 0) {
                        writer.write(",\n");
                    }
                    writer.write("POINTS(");
                    for (int i = 0; i < numOfVertices; i++) {
                        if (i > 0) {
                            writer.write(",\n");
                        }
                        String ver = writeVertex(vertex[i]);
                        writer.write(ver);
                    }
                    writer.write(",\n");
                    if (geom.isShowingVertexColors()) {
                        color = geom.getVertexColors();
                        writeColors(writer, color, numOfVertices);
                    } else {
                        col = writeColor(geom.getGlobalVertexColor());
                        writer.write(col);
                    }
                    // Vertex size s above 1 is written as SYMBOL(CIRCLE, 2·(int)s), e.g. 2.5 gives
                    // 4.
                    if (geom.getGlobalVertexSize() > 1.) {
                        writer.write(
                                ",SYMBOL(CIRCLE,"
                                        + 2 * (int) geom.getGlobalVertexSize()
                                        + ")");
                    } else {
                        writer.write(",SYMBOL(CIRCLE)");
                    }
                    writer.write(")");
                }
            } // end if()
        } // end for(int ind=0; ind < m_numGeoms; ind++)

        // style holds the value computed for the last CURVES or POLYGONS entry written.
        if (m_numGeoms == 1 && style != null) {
            writer.write(",STYLE(" + style + ")");
        }
        // The output always ends with constrained scaling, and 3D scenes also get
        // LIGHTMODEL(LIGHT_3).
        writer.write(",SCALING(CONSTRAINED)");
        if (dim == 3) writer.write(",LIGHTMODEL(LIGHT_3)");
        writer.write(");");
        return true;
    }

    /**
     * Write Colors in Maple format, line by line.
     * @param writer java.io.Writer for BufferedWriting.
     * @param color Color[]
     * @param num int number of colors to write
     * @return boolean true if writing succeeded.
     */
    private static boolean writeColors(Writer writer, Color[] color, int num)
            throws IOException {

        // Fewer than num colors fails without writing anything.
        if (color == null || color.length < num) {
            PsDebug.warning("missing colors");
            return false;
        }
        writer.write("COLOUR(RGB");
        for (int k = 0; k < num; k++) {
            // Each channel is written as a 0..1 float, one triple per line, e.g. 255 gives 1.0 and
            // 128 gives 0.5019608.
            writer.write(",\n" + String.valueOf(color[k].getRed() / 255f) + ","
                    + String.valueOf(color[k].getGreen() / 255f) + ","
                    + String.valueOf(color[k].getBlue() / 255f));
        }
        writer.write(")");
        return true;
    }

    /**
     * Write Color in Maple format.
     * @param col Color
     * @return String color as Maple RGB command.
     */
    private static String writeColor(Color col) {
        String col_str;

        // A null color is warned about and null is returned.
        if (col == null) {
            PsDebug.warning("missing color");
            return null;
        }

        // Single color as COLOUR(RGB, r, g, b) with channels divided by 255, e.g. Color.red gives
        // COLOUR(RGB,1.0, 0.0, 0.0).
        StringBuffer tmp = new StringBuffer("COLOUR(RGB,");
        tmp.append(String.valueOf(col.getRed() / 255f) + ", " + String.valueOf(
                col.getGreen() / 255f) + ", " + String.valueOf(
                col.getBlue() / 255f) + ")");
        col_str = tmp.toString();
        return col_str;
    }

    /**
     * Write Vertex in Maple format.
     * @param v PdVector vertex
     * @return String vertex as Maple string expression.
     */
    private static String writeVertex(PdVector v) {
        String v_str;

        if (v == null) {
            PsDebug.warning("missing vertex");
            return null;
        }
        int len = v.getSize();
        // Vertices with fewer than two coordinates become an empty string; more than three are cut
        // to three.
        if (len < 2) {
            PsDebug.warning("dimension of vertex smaller than 2, return emtpy string.");
            return "";
        }

        if (len > 3) {
            PsDebug.warning("dimension of vertex larger than 3, truncated.");
            len = 3;
        }

        // Coordinates are written as float; all but the first are written as 0.0 when their
        // magnitude is at most 1e-10. Example: (1e-12, 1e-12, 2) becomes [1.0E-12,0.0,2.0].
        StringBuffer tmp = new StringBuffer(
                "[" + String.valueOf((float) v.m_data[0]));
        for (int j = 1; j < len; j++) {
            tmp.append(",");
            // tiny coordinates are written as zero
            if (Math.abs(v.m_data[j]) > 1.e-10)
                tmp.append((float) v.m_data[j]);
            else
                tmp.append(0.f);
        }
        tmp.append("]");
        v_str = tmp.toString();
        return v_str;
    }
}
