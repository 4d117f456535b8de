package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;
import jv.number.PdColor;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for graphics given in Mathematica text format.
 */
public final class PgMathLoader extends PgAbstractLoader {
    /** Is optimization for presentation enabled by default? */
    @Override
    public boolean isEnabledOptimization() {
        // A constant, so every geometry read by this loader gets the presentation optimization,
        // whatever the input contains.
        return true;
    }

    /**
     * Dimension of the graphics being read: parse sets 2 for Graphics and DensityGraphics and 3
     * for Graphics3D and SurfaceGraphics before each read, Prolog/Epilog reading forces 2 and
     * restores it, and evaluateOptions reuses the field for the largest vertex dimension found in
     * a graphics.
     */
    protected int m_dim = 0;

    // Place holder for dimensionality of Mathematica objects.

    protected boolean m_bIsKeyAnimation = false;

    // Flag if animation is to be shown in output window (default).

    protected Vector m_graphicsVector;

    // List of loaded graphics objects.

    protected int m_numGraphics = 0;

    // Number of graphics objects loaded.

    protected Vector m_displayOptionVector;

    // List of display options.

    protected PdVector m_boundingBoxMin;
    /**
     * Together with m_boundingBoxMin, the corners of one graphics' bounding box, merged by
     * evaluateOptions from the bounds of its geometries, or -10 and 10 in every coordinate when
     * none reports bounds; adjustViewer and the planar camera setup both read them.
     */
    protected PdVector m_boundingBoxMax;
    // Store bounding box corner coordinates.

    protected PdVector m_viewVertical;

    // Store view vertical direction.

    protected Vector m_viewVerticalVector;

    // Store view vertical direction vector for all graphics.

    protected Color m_defaultColor;

    // Store default color.

    protected Vector m_defaultColorVector;

    // Store default color vector for all graphics.

    protected Color m_bndBoxColor;

    // Store global bounding box color.

    protected Vector m_bndBoxColorVector;

    // Store bounding box color vector for all graphics.

    protected PdVector m_boxRatio;

    // Store ratio Box{a,b,c,..} object (2D, 3D).

    protected Vector m_boxRatioVector;

    // Store ratio vector for all graphics.

    protected Vector m_graphicsArrayPosition;

    // Store row position of all graphics in 2d graphics array

    private int m_arrayCount0 = 0;
    /**
     * With m_arrayCount0 above, the grid counters for graphics arrays: m_arrayCount0 is the row,
     * or the single index of a one-level array, and m_arrayCount1 the column. nextGraphics stamps
     * them into each graphics' position, and parse starts a new row with column 0 whenever a '}'
     * brings the brace depth back to 1.
     */
    private int m_arrayCount1 = 0;

    /**
     * ColorOutput -> GrayLevel sets this flag, ColorOutput -> None sets it together with
     * m_bBlackWhite; nextGraphics stores one Boolean per graphics in the two parallel vectors, and
     * evaluateOptions loads them back per graphics.
     */
    private boolean m_bGrayLevel = false;
    private Vector m_bGrayLevelVector;
    private boolean m_bBlackWhite = false;
    private Vector m_bBlackWhiteVector;

    /**
     * When true, read derives a row and column grid from m_graphicsArrayPosition; otherwise only
     * the first display option is given array position 0 and size 1x1.
     */
    private boolean m_isGraphicsArray = false;
    // Is set true, if graphics arrays occur.

    private final static int COLOR_FACE_FRONT = 0;
    /**
     * With COLOR_FACE_FRONT above, these constants name the twelve slots of readGraphics'
     * geomColor lists, which the code addresses by the same literal indices: 0/1 front/back
     * surface color, 2/3 front/back reflection color, 4/5 plain front/back face color, 6 edges, 7
     * points, 8 lines, 9 disks, 10 circles and 11 text.
     */
    private final static int COLOR_FACE_BACK = 1;
    private final static int COLOR_FACE_FRONT_REFL = 2;
    private final static int COLOR_FACE_BACK_REFL = 3;
    private final static int COLOR_FACE_FRONT_NOLIGHTS = 4;
    private final static int COLOR_FACE_BACK_NOLIGHTS = 5;
    private final static int COLOR_ELEMENT_EDGE = 6;
    private final static int COLOR_POINT = 7;
    private final static int COLOR_POLYGON = 8;
    private final static int COLOR_DISK = 9;
    private final static int COLOR_CIRCLE = 10;
    private final static int COLOR_TEXT = 11;

    /**
     * Values of m_colorFunction; readOptions and readParametricSurface write and compare the
     * literals 0 and 1, which match these two constants.
     */
    private final static int COLOR_FUNCTION_GRAY = 0;
    private final static int COLOR_FUNCTION_HUE = 1;
    private int m_colorFunction = COLOR_FUNCTION_GRAY;

    /**
     * When true, readParametricSurface maps data to [0,1] by its minimum and maximum before
     * coloring; when false the raw value is used directly as gray level or hue.
     */
    private boolean m_bColorFunctionScaling = true;

    /**
     * read resets this per call: 0 for input flagged as version 6 or later and this golden-ratio
     * value for older input. An AspectRatio option overwrites it, and evaluateOptions applies it
     * only to a single planar graphics and only when it is nonzero.
     */
    private double m_aspectRatio = 0.6180339887;
    // Global option to determine whether default aspect ratio is golden cut or quadratic.

    private static boolean m_bVersion_6_0 = true;
    // Check whether version number of Mathematica file falls into 6 or 4.

    private Color[] m_tmpColor;

    public void setMathematicaVersion(double version) {
        // The version flag is static, so it is shared by every loader instance and affects the
        // next read of any of them; a version below 6.0 selects the older rules for surface
        // colors, lighting and the default aspect ratio.
        if (version < 6.0) {
            m_bVersion_6_0 = false;
        } else {
            m_bVersion_6_0 = true;
        }
    }

    /** Is command evaluated to start animation? */
    public boolean isKeyAnimation() {
        return m_bIsKeyAnimation;
    }

    /** Set the flag for key animation in main window. */
    public void setKeyAnimation(boolean flag) {
        // Forces key animation; parse also sets the flag when it meets KeyAnimation or
        // ShowAnimation, and with it set read keeps each graphics as its own frame instead of
        // merging them into one array.
        m_bIsKeyAnimation = flag;
    }

    /**
     * Read graphic geometries with display options from given I/O stream.
     * 
     * @return set of geometry objects.
     */
    @Override
    public PgJvxSrc[] read(BufferedReader in) {
        // The default aspect ratio follows the static version flag: 0 tells evaluateOptions not to
        // force a box ratio on planar graphics, while older input gets the golden ratio.
        if (m_bVersion_6_0) {
            m_aspectRatio = 0.0;
        } else {
            m_aspectRatio = 0.6180339887;
        }

        // Returns before any state is reset, so results of an earlier read remain in the fields.
        if (in == null) {
            PsDebug.warning("missing reader");
            return null;
        }

        // All per-read lists and counters are recreated so a loader can be reused; parse,
        // nextGraphics and evaluateOptions index these vectors in parallel by graphics number, and
        // each must end up with m_numGraphics entries.
        m_graphicsVector = new Vector();
        m_displayOptionVector = new Vector();
        m_viewVerticalVector = new Vector();
        m_defaultColorVector = new Vector();
        m_bndBoxColorVector = new Vector();
        m_boxRatioVector = new Vector();
        m_bGrayLevelVector = new Vector();
        m_bBlackWhiteVector = new Vector();
        m_graphicsArrayPosition = new Vector();
        m_numGraphics = 0;
        m_arrayCount0 = 0;
        m_arrayCount1 = 0;
        m_isGraphicsArray = false;

        // parse fills m_graphicsVector with one geometry array per graphics and the parallel
        // option vectors; any syntax error makes the whole read return null.
        boolean check = parse(in);
        if (!check) {
            PsDebug.warning("error during parsing of reader");
            return null;
        }

        // A stream holding only comments, brackets or wrappers parses without error but stores
        // nothing, which is reported here.
        if (m_numGraphics == 0) {
            PsDebug.warning("missing graphics");
            return null;
        }

        // Now evaluate Mathematica display options and add them to the
        // MathematicaGeometry objects.
        evaluateOptions();

        // Total geometries over all graphics, used only when graphics are merged below; e.g. two
        // graphics with 3 and 1 geometries give 4.
        int numGeom = 0;
        for (int i = 0; i < m_numGraphics; i++) {
            numGeom += m_animArr[i].length;
        }

        // Extract position of graphics objects in graphics array.
        if (m_isGraphicsArray) {
            // Positions come from nextGraphics, one per graphics: one entry when the graphics sat
            // one brace level deep in the array, two entries {row, column} when deeper. A single
            // two-entry position switches the whole array to row and column layout.
            PiVector[] position = new PiVector[m_numGraphics];
            int numDimensions = 1;

            for (int i = 0; i < m_numGraphics; i++) {
                position[i] = (PiVector) m_graphicsArrayPosition.elementAt(i);
                if (position[i].getSize() == 2) {
                    numDimensions = 2;
                }
            }

            // Grid size is the largest index plus one in each direction; in the one-level case
            // every graphics lies in one row and only numColumns grows.
            int numRows = 0, numColumns = 0;
            for (int i = 0; i < m_numGraphics; i++) {
                if (numDimensions == 1) {
                    if (numColumns < position[i].m_data[0]) {
                        numColumns = position[i].m_data[0];
                    }
                } else {
                    if (numRows < position[i].m_data[0]) {
                        numRows = position[i].m_data[0];
                    }
                    if (numColumns < position[i].m_data[1]) {
                        numColumns = position[i].m_data[1];
                    }
                }
            }
            // Example: positions {0,0}, {0,1}, {1,0} and {1,1} leave numRows and numColumns at 1,
            // so both become 2 here.
            numRows++;
            numColumns++;

            // The stored position is row * numColumns + column, e.g. {1,0} in a 2x2 grid gives 2,
            // and every option receives the same Dimension(columns, rows).
            for (int i = 0; i < m_numGraphics; i++) {
                if (numDimensions == 1) {
                    ((PvDisplayOption) m_displayOptionVector.elementAt(i)).setArrayPosition(position[i].m_data[0]);
                } else {
                    ((PvDisplayOption) m_displayOptionVector.elementAt(i)).setArrayPosition(position[i].m_data[0]
                            * numColumns + position[i].m_data[1]);
                }
                ((PvDisplayOption) m_displayOptionVector.elementAt(i)).setArraySize(new Dimension(numColumns, numRows));
            }
        } else { // set to object to 0,0
            ((PvDisplayOption) m_displayOptionVector.elementAt(0)).setArrayPosition(0);
            ((PvDisplayOption) m_displayOptionVector.elementAt(0)).setArraySize(new Dimension(1, 1));
        }

        // Without animation several graphics are merged into one array so the caller gets all
        // geometries at once, in reading order; with Animation or key animation each graphics
        // stays a separate frame in m_animArr. A single graphics needs no merge.
        if (!isAnimation() && !isKeyAnimation() && m_animArr.length > 1) {
            PgJvxSrc[][] allGraphics = new PgJvxSrc[1][];
            allGraphics[0] = new PgJvxSrc[numGeom];
            int currentGeom = 0;

            for (int i = 0; i < m_numGraphics; i++) {
                int numGeometries = m_animArr[i].length;
                for (int j = 0; j < numGeometries; j++) {
                    allGraphics[0][currentGeom] = m_animArr[i][j];
                    currentGeom++;
                }
            }
            m_animArr = allGraphics;
        }

        // Only the first frame is returned; when frames were kept separate the others remain in
        // m_animArr.
        if (m_animArr == null || m_animArr.length == 0) {
            return null;
        }
        return m_animArr[0];
    }

    //////////////////////////////////////////////////////////////////////////////
    // Help functions to modify geometry after initialization
    //////////////////////////////////////////////////////////////////////////////

    // Do optimization for visualization, depending on the geometry type.
    private static void geomInitType(PgJvxSrc geom) {
        // Sets visibility defaults by type number, using the numbers this class itself passes to
        // setType: 30 for point sets and single text labels, 32 for lines and circles, 33 for
        // faces and surfaces, 36 for arrows. Other types are left unchanged.
        switch (geom.getType()) {
        case 30:
            geom.showVertices(true);
            break;

        case 32:
            geom.showVertices(true);
            geom.showPolygons(true);
            geom.showEdges(true);
            break;

        case 33:
            // Faces start white on both sides with edges shown.
            geom.showEdges(true);
            geom.setGlobalElementBackColor(Color.white);
            geom.setGlobalElementColor(Color.white);
            geom.showElements(true);

            // Face normals are only computed for 3D vertices and only when the geometry has none
            // yet, so normals already present are kept.
            if (geom.getElementNormals() == null && geom.getDimOfVertices() == 3) {
                geom.makeElementNormals();
            }
            break;

        case 36:
            // Arrow geometries hide their base points so only the arrows are drawn.
            geom.showVertices(false);
            break;

        default:
            break;
        }
    }

    /**
     * Parse the given buffer reader and add the found geometries and display options.
     */
    private boolean parse(BufferedReader bufReader) {
        try {
            // A fresh display option filled by setDisplayDefault receives the options met before
            // the first graphics; nextGraphics replaces it after each graphics.
            m_displayOption = new PvDisplayOption();
            setDisplayDefault();

            StreamTokenizer st = new StreamTokenizer(bufReader);

            // Brackets, braces, '*' and '^' must be single-character tokens, since the grammar
            // counts brackets one by one and readNumber recognizes the '*^' exponent form token by
            // token.
            st.ordinaryChar('[');
            st.ordinaryChar(']');
            st.ordinaryChar('{');
            st.ordinaryChar('}');
            st.ordinaryChar('*');
            st.ordinaryChar('^');

            st.ordinaryChar(',');
            // Making '/' ordinary removes its default role as comment start, and making '"'
            // ordinary removes quoted-string handling, so readString rebuilds quoted text token by
            // token up to the next quote.
            st.ordinaryChar('/');
            st.ordinaryChar('\"');
            st.ordinaryChar('#');
            st.ordinaryChar('&');
            st.ordinaryChar('$');
            st.ordinaryChar('(');
            st.ordinaryChar(')');
            st.parseNumbers();
            // parseNumbers makes '-' part of numbers; turning it ordinary right after keeps '-' a
            // token of its own at this level, so the '->' of options arrives as '-' then '>'.
            // readGraphics and the option readers turn number parsing back on where signed numbers
            // are expected.
            st.ordinaryChar('-');
            st.eolIsSignificant(false);

            // Backslashes are skipped like blanks; readString and readAxesLabel make them ordinary
            // only while they collect text.
            st.whitespaceChars('\\', '\\');

            // Nesting depths of '{' and '[' outside of graphics heads; both must be zero at end of
            // input. numOpenBrackets1 also decides whether a graphics lies in a one-level or
            // two-level array.
            int numOpenBrackets1 = 0;
            int numOpenBrackets2 = 0;

            int nb1;
            int nb2;

            while (true) {
                switch (st.nextToken()) {
                case StreamTokenizer.TT_EOF:
                    if (numOpenBrackets1 != 0) {
                        PsDebug.warning("'}' missing");
                        return false;
                    }
                    if (numOpenBrackets2 != 0) {
                        PsDebug.warning("']' missing");
                        return false;
                    }
                    return true;

                case StreamTokenizer.TT_WORD:

                    // InputForm only wraps the expression; its bracket is counted like any other.
                    if ("InputForm".equals(st.sval)) {
                        continue;
                    }
                    // Each head sets m_dim before reading, since the readers size vertices by it,
                    // and nextGraphics saves the option state after each successful read; a
                    // failure here ends the whole parse.
                    if ("Graphics".equals(st.sval)) {
                        m_dim = 2;
                        if (!readGraphics(st, true)) {
                            PsDebug.warning("failed reading Graphics");
                            return false;
                        }
                        nextGraphics(numOpenBrackets1);
                        continue;
                    }
                    if ("Graphics3D".equals(st.sval)) {
                        m_dim = 3;
                        if (!readGraphics(st, true)) {
                            PsDebug.warning("failed reading Graphics3D");
                            return false;
                        }
                        nextGraphics(numOpenBrackets1);
                        continue;
                    }
                    // SurfaceGraphics is a 3D height field and DensityGraphics a planar grid of
                    // cell values; both go through readParametricSurface.
                    if ("SurfaceGraphics".equals(st.sval)) {
                        m_dim = 3;
                        if (!readParametricSurface(st)) {
                            PsDebug.warning("failed reading SurfaceGraphics as ElementSet");
                            return false;
                        }
                        nextGraphics(numOpenBrackets1);
                        continue;
                    }
                    if ("DensityGraphics".equals(st.sval)) {
                        m_dim = 2;
                        if (!readParametricSurface(st)) {
                            PsDebug.warning("failed reading DensityGraphics as ElementSet");
                            return false;
                        }
                        nextGraphics(numOpenBrackets1);
                        continue;
                    }
                    // The four wrappers share one loop; only the flags differ. Animation sets the
                    // inherited animation flag, KeyAnimation and ShowAnimation the key animation
                    // flag, and GraphicsArray turns on grid positions.
                    if ("KeyAnimation".equals(st.sval) || "Animation".equals(st.sval) || "ShowAnimation".equals(st.sval)
                            || "GraphicsArray".equals(st.sval)) {
                        if ("KeyAnimation".equals(st.sval)) {
                            m_bIsKeyAnimation = true;
                        } else if ("Animation".equals(st.sval)) {
                            m_bIsAnimation = true;
                        } else if ("ShowAnimation".equals(st.sval)) {
                            m_bIsKeyAnimation = true;
                        } else if ("GraphicsArray".equals(st.sval)) {
                            m_isGraphicsArray = true;
                        }
                        // The wrapper must be followed by a bracket; nb1 and nb2 keep the depths
                        // before it, so the inner loop ends once the wrapper's own closing bracket
                        // has been read.
                        st.nextToken();
                        nb1 = numOpenBrackets1;
                        nb2 = numOpenBrackets2;
                        if (st.ttype == '{') {
                            numOpenBrackets1++;
                        } else if (st.ttype == '[') {
                            numOpenBrackets2++;
                        } else {
                            PsDebug.warning("Expected '{' or '['  Line: " + st.lineno());
                            return false;
                        }
                        // Inside a wrapper a failed Graphics, Graphics3D or SurfaceGraphics read
                        // only logs and goes on with the next token, while a failed
                        // DensityGraphics read ends the parse.
                        while (numOpenBrackets1 != nb1 || numOpenBrackets2 != nb2) {
                            st.nextToken();
                            if ("Graphics".equals(st.sval)) {
                                m_dim = 2;
                                if (!readGraphics(st, true)) {
                                    PsDebug.warning("failed reading Graphics");
                                    continue;
                                }
                                nextGraphics(numOpenBrackets1);
                                continue;
                            }
                            if ("Graphics3D".equals(st.sval)) {
                                m_dim = 3;
                                if (!readGraphics(st, true)) {
                                    PsDebug.warning("failed reading Graphics3D");
                                    continue;
                                }
                                nextGraphics(numOpenBrackets1);
                                continue;
                            }
                            if ("SurfaceGraphics".equals(st.sval)) {
                                m_dim = 3;
                                if (!readParametricSurface(st)) {
                                    PsDebug.warning("failed reading SurfaceGraphics as ElementSet");
                                    continue;
                                }
                                nextGraphics(numOpenBrackets1);
                                continue;
                            }
                            if ("DensityGraphics".equals(st.sval)) {
                                m_dim = 2;
                                if (!readParametricSurface(st)) {
                                    PsDebug.warning("failed reading DensityGraphics as ElementSet");
                                    return false;
                                }
                                nextGraphics(numOpenBrackets1);
                                continue;
                            } else if (st.ttype == '{') {
                                numOpenBrackets1++;
                                continue;
                            } else if (st.ttype == '}') {
                                numOpenBrackets1--;
                                // Row tracking for arrays. In GraphicsArray[{{g1,g2},{g3,g4}}] g1
                                // and g2 are read at depth 2 and get {0,0} and {0,1}; the '}'
                                // after g2 brings the depth to 1, so g3 and g4 get {1,0} and
                                // {1,1}.
                                if (numOpenBrackets1 == 1) {
                                    m_arrayCount1 = 0;
                                    m_arrayCount0++;
                                }
                                continue;
                            } else if (st.ttype == '[') {
                                numOpenBrackets2++;
                                continue;
                            } else if (st.ttype == ']') {
                                numOpenBrackets2--;
                                continue;
                            } else if (st.ttype == ',') {
                                continue;
                            } else if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                return false;
                            } else if (readOptions(st, true)) {
                                // Option readers may have turned number parsing on, which would
                                // glue '-' to numbers, so '-' is made ordinary again before the
                                // next '->'.
                                st.ordinaryChar('-');
                                continue;
                            }
                        }
                        continue;
                    }
                    // Outside a wrapper, any word other than the known heads ends the parse as an
                    // error.
                    PsDebug.warning("Unknown command:" + st.sval + " Line: " + st.lineno());
                    return false;

                case '(':
                    // A '(' followed by '*' opens a comment that is skipped up to '*)' without
                    // nesting; for any other '(' the token after it is pushed back and processed
                    // again, so the '(' itself is dropped.
                    st.nextToken();
                    if (st.ttype == '*') {
                        // search end of comment.
                        boolean b = true;
                        while (b) {
                            st.nextToken();
                            if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug.warning("Missing end of comment in Line: " + st.lineno());
                                return false;
                            }
                            if (st.ttype == '*') {
                                st.nextToken();
                                if (st.ttype == ')') {
                                    b = false;
                                    continue;
                                } else {
                                    // A '*' not followed by ')' pushes the token back, so a
                                    // sequence such as '**)' still closes the comment.
                                    st.pushBack();
                                }
                            }
                        }
                        continue;
                    } else {
                        st.pushBack();
                        continue;
                    }
                case '{':
                    numOpenBrackets1++;
                    continue;
                case '}':
                    numOpenBrackets1--;
                    // graphics ended (probably no option behind this).
                    if (numOpenBrackets1 == 1) {
                        m_arrayCount1 = 0;
                        m_arrayCount0++;
                    }
                    // More closing than opening braces can only come from malformed input and
                    // stops the parse.
                    if (numOpenBrackets1 < 0) {
                        PsDebug.warning("More '}' than '{' Line: " + st.lineno());
                        return false;
                    }
                    continue;

                case '[':
                    numOpenBrackets2++;
                    continue;

                case ']':
                    numOpenBrackets2--;
                    if (numOpenBrackets2 < 0) {
                        PsDebug.warning("More ']' than '[' Line: " + st.lineno());
                        return false;
                    }
                    continue;

                case ',':
                    continue;

                default:
                    // Numbers and other stray tokens at this level are logged and skipped rather
                    // than ending the parse.
                    PsDebug.warning("parsing broke abnormally reading st.sval = " + st.sval + ", st.ttype = "
                            + st.ttype + "  in line: " + st.lineno());
                    continue;
                } // end switch

            } // end while
        } // end try
        catch (Exception e) {
            // Any exception from the readers or the tokenizer turns into a failed parse, and read
            // then returns null.
            PsDebug.warning("Exception thrown: " + e);
            return false;
        }
    }

    /**
     * Store the display options of the current graphics and reset display option for next graphics.
     * 
     * @param numOpenBrackets
     *            number of opened brackets, greater than 1 for graphics array arrangement.
     */
    private void nextGraphics(int numOpenBrackets) {

        // Rulers are sized to the dimension of the graphics just read.
        m_displayOption.setNumRulers(m_dim);
        // Bounding box color precedence: the BoxStyle color, then the DefaultColor, then a color
        // contrasting the background.
        if (m_bndBoxColor != null) {
            m_displayOption.setBndBoxColor(m_bndBoxColor);
        } else if (m_defaultColor != null) {
            m_displayOption.setBndBoxColor(m_defaultColor);
        } else {
            Color col;
            Color bg = m_displayOption.getBackgroundColor();
            if (bg != null) {
                // Each channel is 255 when the background's channel is below 127 and 0 otherwise:
                // white gives black, and a dark blue background (0,0,128) gives (255,255,0), since
                // its blue channel is not below 127.
                int r = 0, g = 0, b = 0;
                if (bg.getRed() < 127)
                    r = 255;
                if (bg.getBlue() < 127)
                    b = 255;
                if (bg.getGreen() < 127)
                    g = 255;
                col = new Color(r, g, b);
                m_displayOption.setBndBoxColor(col);
            } else {
                m_displayOption.setBndBoxColor(Color.black);
            }
        }

        // Only rulers without an AxesStyle color are filled in, with the same precedence as the
        // box color but without the box color itself.
        for (int i = 0; i < m_dim; i++) {
            Color col = m_displayOption.getRulerColor(i);
            if (col == null) {
                if (m_defaultColor != null) {
                    col = m_defaultColor;
                } else {
                    Color bg = m_displayOption.getBackgroundColor();
                    if (bg != null) {
                        int r = 0, g = 0, b = 0;
                        if (bg.getRed() < 127)
                            r = 255;
                        if (bg.getBlue() < 127)
                            b = 255;
                        if (bg.getGreen() < 127)
                            g = 255;
                        col = new Color(r, g, b);
                    } else {
                        col = Color.black;
                    }
                }
                m_displayOption.setRulerColor(i, col);
            }
        }

        // The option object is stored as it is and a new one is created below, so later options
        // reach stored graphics only through the saveToAll loops of readOptions.
        m_displayOptionVector.addElement(m_displayOption);
        // The position has as many entries as the brace depth: depth 1 gives a single index and
        // advances m_arrayCount0, any deeper level gives {row, column} and advances the column. At
        // depth 0 neither counter changes.
        PiVector position = new PiVector(numOpenBrackets);
        if (numOpenBrackets == 1) {
            position.m_data[0] = m_arrayCount0;
            m_arrayCount0++;
        } else if (numOpenBrackets > 1) {
            position.setSize(2);
            position.m_data[0] = m_arrayCount0;
            position.m_data[1] = m_arrayCount1;
            m_arrayCount1++;
        }
        m_graphicsArrayPosition.addElement(position);
        // m_viewVertical and m_boxRatio go through copyNew before storing, while colors are stored
        // as they are; a null box ratio is stored as null so the vectors keep equal length.
        m_viewVerticalVector.addElement(PdVector.copyNew(m_viewVertical));
        m_defaultColorVector.addElement(m_defaultColor);
        m_bndBoxColorVector.addElement(m_bndBoxColor);
        if (m_boxRatio != null) {
            m_boxRatioVector.addElement(PdVector.copyNew(m_boxRatio));
        } else {
            m_boxRatioVector.addElement(null);
        }
        // The two color-output flags are boxed, since Vector holds objects; evaluateOptions
        // unboxes them again.
        m_bGrayLevelVector.addElement(new Boolean(m_bGrayLevel));
        m_bBlackWhiteVector.addElement(new Boolean(m_bBlackWhite));
        // The new option object gets the defaults, which also clear m_defaultColor, m_bndBoxColor,
        // m_boxRatio and the color-output flags for the next graphics.
        m_displayOption = new PvDisplayOption();
        setDisplayDefault();
        // This count is what read and evaluateOptions loop over; it matches the size of every
        // parallel vector filled above.
        m_numGraphics++;
    }

    /**
     * Read graphics object from buffer reader. Assume, that words 'Graphic' or 'Graphic3D' is already read.
     * 
     * @param st
     *            stream tokenizer for Mathematica input.
     * @param parseOptions
     *            flag if options behind Graphic[ ...] should be parsed.
     */
    private boolean readGraphics(StreamTokenizer st, boolean parseOptions) {
        // Plain graphics reads are never inside a GraphicsComplex, so the shared vertex list is
        // not used.
        return readGraphics(st, parseOptions, false);
    }

	/**
	 * Reads a list of graphics primitives and adds the resulting geometries to m_graphicsVector.
	 * @param bGraphicsComplex primitives refer to the vertex list of a GraphicsComplex
	 */
	private boolean readGraphics(
		StreamTokenizer st,
		boolean parseOptions,
		boolean bGraphicsComplex) {

		try {
			// Signs become part of numbers while primitives are read; before returning, '-' is
			// made ordinary again so the caller still sees '->' as two tokens.
			st.parseNumbers();
			// Each graphics starts without a default color; a DefaultColor or Background option,
			// or the background fallback after the loop, sets it again.
			m_defaultColor = null;
			// Records whether a nested GraphicsComplex stored geometry, so a graphics that
			// contains nothing else still counts as read.
			boolean bGraphicsComplexSuccess = false;
			// Bracket recursion
			Vector[] bColor = new Vector[7]; //Variables describing current bracket
			Vector bCommonColor = new Vector();
			boolean colorsDefined = false;
			boolean elementEdgeColorsDefined = false;
			// Inside a GraphicsComplex the stacks start from the colors in force where the complex
			// was met, handed over through m_tmpColor; slot 6 starts empty in either case.
			if (bGraphicsComplex) {
				for (int i = 0; i <= 5; i++) {
					bColor[i] = new Vector();
					bColor[i].addElement(m_tmpColor[i]);
					if (m_tmpColor[i] != null) {
						colorsDefined = true;
					}
				}
				bCommonColor.addElement(m_tmpColor[7]);
			} else {
				bCommonColor.addElement(null);
				for (int i = 0; i <= 5; i++) {
					bColor[i] = new Vector();
					bColor[i].addElement(null);
				}
			}
			// Reflection exponents per bracket depth, kept parallel to the color stacks and
			// starting at 1.
			PiVector colorExp = new PiVector(1);
			colorExp.m_data[0] = 1;
			PiVector backColorExp = new PiVector(1);
			backColorExp.m_data[0] = 1;
			bColor[6] = new Vector();
			bColor[6].addElement(null);

			// Colors captured per primitive at the moment it is read. Face slots must grow in step
			// with elementVector, so entry i always belongs to element i; the other slots follow
			// their own primitive lists.
			Vector geomColor[] = new Vector[12]; // 12 vectors for current geometry colors 0,1 ..surface color, front, back; 2, 3-specular color; 4,5 plain color, front, back
			// 6 edge color
			// 7 color point
			// 8 color polygon
			// 9 color disk
			// 10 color circle
			for (int i = 0; i <= 11; i++) {
				geomColor[i] = new Vector();
			}
			// eVertexVector collects face vertices with running index n0, psVertexVector line
			// vertices with np0, pVertexVector points, and gcVertexVector the shared vertex list
			// of a GraphicsComplex, whose primitives use 1-based indices into it.
			Vector eVertexVector = new Vector();
			Vector gcVertexVector = new Vector();
			Vector elementVector = new Vector();
			Vector pVertexVector = new Vector();
			Vector arrowVector = new Vector();
			Vector psVertexVector = new Vector();
			Vector polygonVector = new Vector();
			Vector circleVector = new Vector();
			Vector diskVector = new Vector();
			Vector textVector = new Vector();
			Vector textOffsetVector = new Vector();
			Vector pointSize = new Vector();
			// Point size per depth. Relative sizes are scaled by 200, so the defaults 0.01 in 3D
			// and 0.008 in 2D become 2 and 1.6; AbsolutePointSize values are taken as given.
			PdVector bPointSize = new PdVector(1);
			if (m_dim == 3) {
				bPointSize.m_data[0] = 0.01;
			} else {
				bPointSize.m_data[0] = 0.008;
			}
			bPointSize.m_data[0] *= 200;
			boolean pointSizeDefined = false;
			int numVertices = 0;
			int numVerticesPS = 0;
			int numElements = 0;
			int numPoints = 0;
			int numArrows = 0;
			int numPolygons = 0;
			int numCircles = 0;
			int numDisks = 0;
			int numTexts = 0;
			int numVerticesGC = 0;

			// Edges of faces show by default in 3D only; EdgeForm[] below hides them in either
			// case.
			boolean showEdges = true;
			if (m_dim == 2) { // Edges are hidden by default in 2D
				showEdges = false;
			}
			double globalEdgeSize = 1.0;
			double globalPolygonSize = 1.0;

			int n0 = 0;
			int np0 = 0;
			int i, j, k;

			// With parseOptions the head word was just read and its '[' must follow; Prolog and
			// Epilog lists are read without it.
			if (parseOptions) {
				st.nextToken();
				if (st.ttype != '[') {
					PsDebug.warning("'['Expected Line: " + st.lineno());
					return false;
				}
			}
			// A GraphicsComplex first reads its vertex list; the primitives after it refer to
			// those vertices by 1-based index.
			if (bGraphicsComplex) {
				numVerticesGC = parsePointOrList(st, gcVertexVector, m_dim);
				st.nextToken();
			}

			// Current bracket depth inside the primitive list. The value -1 only lets the loop
			// start; it becomes 0, the first '{' raises it to 1, and the loop ends when the
			// matching '}' brings it back to 0.
			int numClosedBracket = -1;

			String unUsedText = "";
			boolean bStoreUnusedText = false;

			/*
			*  Loop through Graphics List for primitive components and bracketed blocks
			*/
			while (numClosedBracket != 0) {

				if (numClosedBracket == -1) {
					numClosedBracket = 0;
				}
				// Handle Unary minus for numbers
				st.nextToken();
				// When reading a Prolog or Epilog list, a lone '-' token is dropped together with
				// the token after it, and the loop goes on with the token that follows.
				if (st.ttype == '-' && !parseOptions) {
					st.nextToken();
					st.nextToken();
				}

				if (st.ttype == StreamTokenizer.TT_EOF) {
					PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
					return false;
				}
				// Bracket open
				if (st.ttype == '{' || st.ttype == '[') {
					// On entering a deeper bracket the stacks grow by one entry, or the slot is
					// overwritten when that depth was used before, so every block starts with its
					// parent's colors and point size; a color set inside a block is gone after its
					// closing bracket, since the next block copies the parent again.
					numClosedBracket++;
					int size = bCommonColor.size();
					if (numClosedBracket + 1 > size) {
						bCommonColor.addElement(bCommonColor.elementAt(size - 1));
						for (j = 0; j <= 6; j++) {
							bColor[j].addElement(bColor[j].elementAt(size - 1));
						}
						colorExp.setSize(numClosedBracket + 1);

						backColorExp.setSize(numClosedBracket + 1);
						bPointSize.setSize(numClosedBracket + 1);

					} else {
						bCommonColor.setElementAt(
							bCommonColor.elementAt(numClosedBracket - 1),
							numClosedBracket);
						for (j = 0; j <= 6; j++) {
							bColor[j].setElementAt(
								bColor[j].elementAt(numClosedBracket - 1),
								numClosedBracket);
						}
					}
					colorExp.m_data[numClosedBracket] = colorExp.m_data[numClosedBracket - 1];
					backColorExp.m_data[numClosedBracket] = backColorExp.m_data[numClosedBracket - 1];
					bPointSize.m_data[numClosedBracket] = bPointSize.m_data[numClosedBracket - 1];
				}
				// Bracket close
				else if (st.ttype == '}' || st.ttype == ']') {
					// Closing brackets only lower the depth; colors of the closed block stay in
					// their slot until a new block at that depth overwrites them.
					numClosedBracket--;
				} else if (st.ttype == ',') {
					// Nothing to do
				} else if (st.ttype != StreamTokenizer.TT_WORD) {
					// Numbers or other symbols where a primitive is expected fail the whole
					// graphics.
					PsDebug.warning("Graphics primitive identifier expected Line: " + st.lineno());
					return false;
				}
				// GraphicsGroup primitive
				else if ("GraphicsGroup".equals(st.sval)) {
				}
				// GRAPHICSCOMPLEX: hand the current colors on to the nested read
				else if ("GraphicsComplex".equals(st.sval)) {
					// The current colors at this depth are handed to the nested read through
					// m_tmpColor, slots 0 to 6 and the common color in slot 7.
					m_tmpColor = new Color[8];
					for (j = 0; j <= 6; j++) {
						m_tmpColor[j] = (Color) bColor[j].elementAt(numClosedBracket);
					}
					m_tmpColor[7] = (Color) bCommonColor.elementAt(numClosedBracket);
					// The nested call reads the complex up to its closing bracket and, when it
					// builds geometry, appends its own array to m_graphicsVector; this graphics
					// keeps only the success flag.
					bGraphicsComplexSuccess = readGraphics(st, parseOptions, true);

				} else if ("Polygon".equals(st.sval)) {
					// Inside a complex, Polygon holds index lists that are appended as they are.
					// Otherwise its coordinates go to eVertexVector and each polygon gets
					// consecutive indices from n0, e.g. with n0 = 4 a triangle becomes element
					// {4,5,6} and n0 becomes 7. Each element records the seven face color slots of
					// the current depth.
					st.nextToken();
					int numNewElements = 0;
					if (bGraphicsComplex) {
						numNewElements =
							parseIntPolygonOrList(st, elementVector);
						numElements += numNewElements;
						for (int pi = 0; pi < numNewElements; pi++) {
							for (j = 0; j <= 6; j++) {
								geomColor[j].addElement(bColor[j].elementAt(numClosedBracket));
							}
						}

					} else {
						PiVector polygonSize =
							parsePolygonOrList(st, eVertexVector, m_dim);

						int noe = polygonSize.getSize();

						for (int pi = 0; pi < noe; pi++) {
							PiVector e = new PiVector(polygonSize.m_data[pi]);
							for (i = 0; i < polygonSize.m_data[pi]; i++) {
								e.m_data[i] = n0 + i;
							}
							numVertices += polygonSize.m_data[pi];
							n0 += polygonSize.m_data[pi];
							elementVector.addElement(e);
							numElements++;
							for (j = 0; j <= 6; j++) {
								geomColor[j].addElement(bColor[j].elementAt(numClosedBracket));
							}
						}
					}
					// A ',' after the coordinates starts options of the primitive, which are
					// skipped by bracket counting; nob starts at 1 for the primitive's own '['.
					st.nextToken();
					if (st.ttype == ',') {
						int nob = 1;
						while (nob > 0) {
							st.nextToken();
							if (st.ttype == '[') {
								nob++;
							} else if (st.ttype == ']') {
								nob--;
							}
						}

					}
					// POINT primitive
				} else if ("Point".equals(st.sval)) {
					// Each point records the point size and common color of the current depth, so
					// the point set can size and color points one by one.
					st.nextToken();
					if (!bGraphicsComplex) {

						int np = parsePointOrList(st, pVertexVector, m_dim);
						for (i = 0; i < np; i++) {
							pointSize.addElement(
								new Double(bPointSize.m_data[numClosedBracket]));
							geomColor[7].addElement(
								bCommonColor.elementAt(numClosedBracket));
						}
						numPoints += np;
					}
					// Consumes the primitive's closing ']'.
					st.nextToken();
					// Line primitive
				} else if ("Line".equals(st.sval)) {
					// Lines mirror the Polygon case but use psVertexVector and np0, so line
					// indices count separately from face indices; their colors come from
					// bCommonColor, not from the face slots.
					st.nextToken();
					if (bGraphicsComplex) {
						int numNewPolygons = parseIntPolygonOrList(st, polygonVector);
						numPolygons += numNewPolygons;
						for (int pi = 0; pi < numNewPolygons; pi++) {
							geomColor[8].addElement(bCommonColor.elementAt(numClosedBracket));
						}

					} else {

						PiVector polygonSize =
							parsePolygonOrList(st, psVertexVector, m_dim);

						int nop = polygonSize.getSize();

						for (int pi = 0; pi < nop; pi++) {
							PiVector p = new PiVector(polygonSize.m_data[pi]);
							for (i = 0; i < polygonSize.m_data[pi]; i++) {
								p.m_data[i] = np0 + i;
							}
							numVerticesPS += polygonSize.m_data[pi];
							np0 += polygonSize.m_data[pi];
							polygonVector.addElement(p);
							numPolygons++;
							geomColor[8].addElement(bCommonColor.elementAt(numClosedBracket));
						}
					}
					st.nextToken();
					if (st.ttype == ',') {
						int nob = 1;
						while (nob > 0) {
							st.nextToken();
							if (st.ttype == '[') {
								nob++;
							} else if (st.ttype == ']') {
								nob--;
							}
						}

					}
					//////////////////////////////////////////////////////////////////////
					// Arrow primitive
				} else if ("Arrow".equals(st.sval)) {
					// Arrow[{{base}, {tip}}]: the two reads skip '[' and the outer '{', and each
					// parseVector consumes one '{...}' point. After the outer '}' every token is
					// skipped up to the first ']'.
					st.nextToken();
					st.nextToken();
					PdVector[] vv = new PdVector[2];
					vv[0] = new PdVector(m_dim);
					if (!parseVector(st, vv[0], m_dim)) {
						return false;
					}
					st.nextToken();
					vv[1] = new PdVector(m_dim);
					if (!parseVector(st, vv[1], m_dim)) {
						return false;
					}
					arrowVector.addElement(vv);
					/////////////////////////////////////////////////////////////
					// Parse options []
					st.nextToken();
					st.nextToken();
					while (st.ttype != ']') {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning(
								"Missing closing bracket in Line: " + st.lineno());
							return false;
						}
						st.nextToken();
					}
					numArrows++;
					////////////////////////////////////////////////////////
					// CIRCLE
				} else if ("Circle".equals(st.sval)) {
					// Circle[{x,y}, r], Circle[{x,y}, {rx,ry}] or with {a0,a1} added: v holds
					// center, two radii and optionally start and end angle, so size 4 means a full
					// ellipse and size 6 an arc. Circle[{0,0}, 2] gives (0, 0, 2, 2).
					if (m_dim != 2) {
						PsDebug.warning(
							"Wrong dimension of graphics primitive Line: "
								+ st.lineno());
						return false;
					}

					st.nextToken();
					PdVector v = new PdVector();
					if (!parseVector(st, v, 2)) {
						return false;
					}
					v.setSize(4);
					st.nextToken();
					st.nextToken();
					// A number after the ',' is a single radius used for both axes; otherwise the
					// '{' of a radius pair was just read and the two radii follow.
					if (st.ttype == StreamTokenizer.TT_NUMBER) {
						st.pushBack();
						v.m_data[2] = readNumber(st);
						v.m_data[3] = v.m_data[2];
					} else {
						v.m_data[2] = readNumber(st);
						st.nextToken();
						v.m_data[3] = readNumber(st);
						st.nextToken();
					}
					st.nextToken();
					// A further ',' brings the angle pair, read through its '}' and the
					// primitive's ']'; without it the token just read was already the ']'.
					if (st.ttype == ',') {
						v.setSize(6);
						st.nextToken();
						v.m_data[4] = readNumber(st);
						st.nextToken();
						v.m_data[5] = readNumber(st);
						st.nextToken();
						st.nextToken();

					}

					numCircles++;

					circleVector.addElement(v);
					geomColor[10].addElement(bCommonColor.elementAt(numClosedBracket));
					// DISK
				} else if ("Disk".equals(st.sval)) {
					// Disk uses the same layout as Circle; its color is taken from surface slot 0
					// of the current depth.
					if (m_dim != 2) {
						PsDebug.warning(
							"Wrong dimension of graphics primitive Line: "
								+ st.lineno());
						return false;
					}

					st.nextToken();
					PdVector v = new PdVector();
					if (!parseVector(st, v, 2)) {
						return false;
					}
					v.setSize(4);
					st.nextToken();
					st.nextToken();
					if (st.ttype == StreamTokenizer.TT_NUMBER) {
						st.pushBack();
						v.m_data[2] = readNumber(st);
						v.m_data[3] = v.m_data[2];
					} else {
						v.m_data[2] = readNumber(st);
						st.nextToken();
						v.m_data[3] = readNumber(st);
						st.nextToken();
					}
					st.nextToken();
					if (st.ttype == ',') {
						v.setSize(6);
						st.nextToken();
						v.m_data[4] = readNumber(st);
						st.nextToken();
						v.m_data[5] = readNumber(st);
						st.nextToken();
						st.nextToken();

					}

					numDisks++;

					diskVector.addElement(v);
					geomColor[9].addElement(bColor[0].elementAt(numClosedBracket));

					////////////////////////////////////////////////////////
					// Rectangle primitive
				} else if ("Rectangle".equals(st.sval)) {
					// Rectangle[{x0,y0}, {x1,y1}] becomes one quadrilateral with corners min,
					// (x1,y0), max and (x0,y1) and indices n0 to n0+3, carrying the face colors of
					// the current depth. If a ',' follows instead of ']', the rectangle is not
					// stored and the rest up to its matching ']' is skipped.
					st.nextToken();
					PdVector min = new PdVector();
					if (!parseVector(st, min, 2)) {
						return false;
					}
					st.nextToken();
					PdVector max = new PdVector();
					if (!parseVector(st, max, 2)) {
						return false;
					}
					st.nextToken();
					if (st.ttype == ']') {
						if (m_dim != 2) {
							PsDebug.warning(
								"Wrong dimension of graphics primitive Line: "
									+ st.lineno());
							return false;
						}
						PiVector e = new PiVector(4);
						for (i = 0; i < 4; i++) {
							e.m_data[i] = n0 + i;
						}
						elementVector.addElement(e);
						numElements++;

						PdVector[] v = new PdVector[4];
						v[0] = min;
						v[1] = new PdVector(max.m_data[0], min.m_data[1]);
						v[2] = max;
						v[3] = new PdVector(min.m_data[0], max.m_data[1]);

						for (i = 0; i < 4; i++) {
							eVertexVector.addElement(v[i]);
						}
						numVertices += 4;
						n0 += 4;

						for (k = 0; k <= 6; k++) {
							geomColor[k].addElement(bColor[k].elementAt(numClosedBracket));
						}

					} else // No ']'
						{
						if (bStoreUnusedText) {
							unUsedText =
								unUsedText
									+ "Rectangle["
									+ "{"
									+ min.m_data[0]
									+ ","
									+ min.m_data[1]
									+ "},{"
									+ max.m_data[0]
									+ ","
									+ max.m_data[1]
									+ "}"
									+ st.sval;
						}

						// Store rest of "unknown" options
						int numOpenBrackets = 1;

						// Skips the remaining arguments by counting brackets, starting at 1 for
						// the rectangle's own '['.
						while (numOpenBrackets != 0) {
							if (st.ttype == StreamTokenizer.TT_EOF) {
								PsDebug.warning("']' missing Line: " + st.lineno());
								return false;
							}
							st.nextToken();

							if (st.ttype == ']') {
								numOpenBrackets--;
								if (bStoreUnusedText)
									unUsedText = unUsedText + "]";
							}

							if (st.ttype == '[') {
								numOpenBrackets++;
								if (bStoreUnusedText)
									unUsedText = unUsedText + "[";
							}

							if (bStoreUnusedText) {
								if (st.ttype == StreamTokenizer.TT_WORD) {
									unUsedText = unUsedText + st.sval;
								} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
									st.pushBack();
									unUsedText =
										unUsedText + Double.toString(readNumber(st));
								} else if (st.ttype == '{') {
									unUsedText = unUsedText + "{";
								} else if (st.ttype == '}') {
									unUsedText = unUsedText + "}";
								} else if (st.ttype == ',') {
									unUsedText = unUsedText + ",";
								} else if (st.ttype == '*') {
									unUsedText = unUsedText + "*";
								} else if (st.ttype == '^')
									unUsedText = unUsedText + "^";
							}
						}

					}

					// Raster
				} else if ("Raster".equals(st.sval)
					|| "RasterArray".equals(st.sval)) {
					// Raster[{{g..},..}, {{xmin,ymin},{xmax,ymax}}, {gmin,gmax}] and
					// RasterArray[{{color..},..}, range]: each value becomes one quadrilateral
					// cell of a grid over the range, by default 0 to columns and 0 to rows, with
					// its gray or color in all six face slots.
					boolean Raster = false;
					if ("Raster".equals(st.sval)) {
						Raster = true;
					}

					st.nextToken();
					int xl = -1, yl = 0, nn;
					double xMin, yMin, xMax, yMax;
					st.nextToken();
					if (Raster) {
						Vector grayValue = new Vector();
						boolean colorsAreSet = false;
						while (st.ttype != '}') {
							nn = 0;
							st.nextToken();
							while (st.ttype != '}') {
								if (st.ttype == StreamTokenizer.TT_EOF) {
									PsDebug.warning(
										"Missing closing bracket in Line: " + st.lineno());
									return false;
								}
								grayValue.addElement(new Double(readNumber(st)));
								st.nextToken();
								nn++;

							}
							// xl is -1 until the first row sets it; every later row must have the
							// same length or reading fails.
							if (xl == -1) {
								xl = nn;
							}
							if (nn != xl) {
								PsDebug.warning("Different length of lines in Raster");
								return false;
							}
							yl++;
							st.nextToken();
						}
						st.nextToken();
						double grayMin, grayMax, gray;
						if (st.ttype == ',') {
							st.nextToken();
							st.nextToken();
							xMin = readNumber(st);
							st.nextToken();
							yMin = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
							xMax = readNumber(st);
							st.nextToken();
							yMax = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
							// With an explicit {gmin, gmax} values are mapped linearly and
							// clamped: for gmin 0 and gmax 10, 2.5 becomes 0.25 and 12 becomes 1.
							// grayMax is reused to hold the width of the range.
							if (st.ttype == ',') {
								st.nextToken();
								grayMin = readNumber(st);
								st.nextToken();
								grayMax = readNumber(st);
								grayMax = grayMax - grayMin;
								st.nextToken();
								for (i = 0; i < yl; i++) {
									for (j = 0; j < xl; j++) {
										gray =
											(((Double) grayValue.elementAt(i * xl + j))
												.doubleValue()
												- grayMin)
												/ grayMax;
										if (gray > 1)
											gray = 1;
										if (gray < 0)
											gray = 0;
										Color col =
											new Color((float) gray, (float) gray, (float) gray);

										for (k = 0; k <= 5; k++) {
											geomColor[k].addElement(col);
										}
										geomColor[6].addElement(
											bColor[6].elementAt(numClosedBracket));
									}
								}
								colorsAreSet = true;
								st.nextToken();
							}
						} else {
							xMin = 0;
							yMin = 0;
							xMax = xl;
							yMax = yl;
						}

						// Without a gray range the values are taken directly as gray levels and
						// clamped to [0,1].
						if (!colorsAreSet) {
							for (i = 0; i < yl; i++) {
								for (j = 0; j < xl; j++) {
									gray =
										((Double) grayValue.elementAt(i * xl + j)).doubleValue();
									if (gray > 1)
										gray = 1;
									if (gray < 0)
										gray = 0;
									Color col =
										new Color((float) gray, (float) gray, (float) gray);

									for (k = 0; k <= 5; k++) {
										geomColor[k].addElement(col);
									}
									geomColor[6].addElement(
										bColor[6].elementAt(numClosedBracket));
								}
							}
						}
					} else {
						Vector arrayColor = new Vector();

						while (st.ttype != '}') {
							nn = 0;
							st.nextToken();
							while (st.ttype != '}') {
								if (st.ttype == StreamTokenizer.TT_EOF) {
									PsDebug.warning(
										"Missing closing bracket in Line: " + st.lineno());
									return false;
								}
								st.nextToken();
								// Each entry of RasterArray is a color directive: the token before
								// it is consumed first, then readColor reads through the
								// directive's ']'.
								arrayColor.addElement(readColor(st));
								st.nextToken();
								nn++;

							}
							if (xl == -1) {
								xl = nn;
							}
							if (nn != xl) {
								PsDebug.warning("Different length of lines in Raster");
								return false;
							}
							yl++;
							st.nextToken();
						}
						st.nextToken();

						if (st.ttype == ',') {
							st.nextToken();
							st.nextToken();
							xMin = readNumber(st);
							st.nextToken();
							yMin = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
							xMax = readNumber(st);
							st.nextToken();
							yMax = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
						} else {
							xMin = 0;
							yMin = 0;
							xMax = xl;
							yMax = yl;
						}
						for (i = 0; i < yl; i++) {
							for (j = 0; j < xl; j++) {
								Color col = (Color) arrayColor.elementAt(i * xl + j);

								for (k = 0; k <= 5; k++) {
									geomColor[k].addElement(col);
								}
								geomColor[6].addElement(
									bColor[6].elementAt(numClosedBracket));
							}
						}
					}
					double dx, dy;
					// Cell sizes; the grid has (xl+1) x (yl+1) vertices laid out row by row from
					// yMin.
					dx = (xMax - xMin) / xl;
					dy = (yMax - yMin) / yl;
					for (i = 0; i <= yl; i++) {
						for (j = 0; j <= xl; j++) {
							eVertexVector.addElement(
								new PdVector(xMin + j * dx, yMin + i * dy));
						}
					}
					numVertices += (xl + 1) * (yl + 1);

					for (i = 0; i < yl; i++) {
						for (j = 0; j < xl; j++) {
							PiVector e = new PiVector(4);
							// Cell (i,j) uses grid corners at rows i and i+1 and columns j and
							// j+1. Example: xl = 2 and yl = 1 give 6 vertices and cells {0,3,4,1}
							// and {1,4,5,2}, each shifted by n0.
							e.m_data[0] = n0 + i * (xl + 1) + j;
							e.m_data[1] = n0 + (i + 1) * (xl + 1) + j;
							e.m_data[2] = n0 + (i + 1) * (xl + 1) + j + 1;
							e.m_data[3] = n0 + i * (xl + 1) + j + 1;
							elementVector.addElement(e);
						}

					}
					numElements += xl * yl;
					n0 += (xl + 1) * (yl + 1);
					// Rasters always carry their own colors, so per-element colors are applied
					// later.
					colorsDefined = true;

					////////////////////////////////////////////////////////
					// Cuboid primitive
				} else if ("Cuboid".equals(st.sval)) {
					// Cuboid[{min}] or Cuboid[{min}, {max}]; a single corner gives a unit cube
					// from min to min + 1. Corners v0 to v3 lie at the minimum y and v4 to v7 at
					// the maximum y, and the six quadrilaterals use these numbers shifted by n0,
					// each with the face colors of the current depth.
					if (m_dim != 3) {
						PsDebug.warning(
							"Wrong dimension of graphics primitive Line: "
								+ st.lineno());
						return false;
					}
					st.nextToken();
					PdVector min = new PdVector();
					if (!parseVector(st, min, 3)) {
						return false;
					}
					st.nextToken();
					PdVector max = new PdVector();
					if (st.ttype == ',') {
						if (!parseVector(st, max, 3)) {
							return false;
						}
						st.nextToken();
					} else {
						max = PdVector.copyNew(min);
						max.add(1.0);
					} // Single point cuboid
					PiVector[] e = new PiVector[6];
					e[0] =
						new PiVector(n0 + 0, n0 + 4, n0 + 5, n0 + 1); // -y direction
					e[1] = new PiVector(n0 + 3, n0 + 2, n0 + 6, n0 + 7); // y
					e[2] = new PiVector(n0 + 0, n0 + 1, n0 + 2, n0 + 3); // -z direction
					e[3] = new PiVector(n0 + 4, n0 + 7, n0 + 6, n0 + 5); // z
					e[4] = new PiVector(n0 + 1, n0 + 5, n0 + 6, n0 + 2); // -x direction
					e[5] = new PiVector(n0 + 0, n0 + 3, n0 + 7, n0 + 4); // x
					for (i = 0; i < 6; i++) {
						elementVector.addElement(e[i]);
					}
					numElements += 6;
					n0 += 8;

					PdVector[] v = new PdVector[8];
					v[0] = min;
					v[1] =
						new PdVector(max.m_data[0], min.m_data[1], min.m_data[2]);
					v[2] =
						new PdVector(max.m_data[0], min.m_data[1], max.m_data[2]);
					v[3] =
						new PdVector(min.m_data[0], min.m_data[1], max.m_data[2]);

					v[4] =
						new PdVector(min.m_data[0], max.m_data[1], min.m_data[2]);
					v[5] =
						new PdVector(max.m_data[0], max.m_data[1], min.m_data[2]);
					v[6] = max;
					v[7] =
						new PdVector(min.m_data[0], max.m_data[1], max.m_data[2]);

					for (i = 0; i < 8; i++) {
						eVertexVector.addElement(v[i]);
					}
					numVertices += 8;
					for (i = 0; i < 6; i++) {
						for (j = 0; j <= 6; j++) {
							geomColor[j].addElement(
								bColor[j].elementAt(numClosedBracket));
						}
					}

					// TEXT primitive
				} else if ("Text".equals(st.sval)) {
					// Text[label, {pos}] or with an offset {ox, oy}: readString2 reads the label,
					// parseVector the position, and the offset is kept to align the label later.
					// Everything else up to the matching ']' is skipped.
					st.nextToken();
					String t = readString2(st);
					st.nextToken();
					PdVector pos = new PdVector();
					parseVector(st, pos, m_dim);
					st.nextToken();
					PdVector offset = new PdVector(0.0, 0.0);
					// Only an offset given as a list is read; any other third argument is pushed
					// back and skipped with the remaining options.
					if (st.ttype == ',') {
						st.nextToken();
						if (st.ttype == '{') {
							st.pushBack();
							parseVector(st, offset, 2);
						} else {
							st.pushBack();
						}
					} else {
						st.pushBack();
					}
					textOffsetVector.addElement(offset);

					int ob = 1;
					// Skip other options
					while (ob != 0) {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning(
								"Missing closing bracket in Line: " + st.lineno());
							return false;
						}
						st.nextToken();
						if (st.ttype == '[') {
							ob++;
						}
						if (st.ttype == ']') {
							ob--;
						}
					}

					Vector tt = new Vector();
					tt.addElement(t);
					tt.addElement(pos);

					textVector.addElement(tt);
					numTexts++;

					/// OPTIONS
					//  PointSize
				} else if ("PointSize".equals(st.sval)) {
					// A relative size scaled by 200, e.g. PointSize[0.02] gives 4; like colors it
					// applies only to the current bracket depth.
					st.nextToken();
					pointSizeDefined = true;
					bPointSize.m_data[numClosedBracket] = 200 * readNumber(st);
					st.nextToken();
					// ABSOLUTEPOINTSIZE
				} else if ("AbsolutePointSize".equals(st.sval)) {
					// Absolute sizes are stored unscaled in the same per-depth slot.
					st.nextToken();
					pointSizeDefined = true;
					bPointSize.m_data[numClosedBracket] = readNumber(st);
					st.nextToken();

					// SurfaceColor or EdgeColor
				} else if ("RGBColor".equals(st.sval)
					|| "GrayLevel".equals(st.sval)
					|| "Hue".equals(st.sval)
					|| "CMYKColor".equals(st.sval)) {
					//the next value are three elements
					colorsDefined = true;
					// A plain color directive sets the common color and the plain face slots at
					// this depth. For planar graphics or version 6 input it also replaces the
					// surface and reflection slots, so only 3D graphics of the older format keep a
					// separate SurfaceColor.
					Color col = readColor(st);
					bCommonColor.setElementAt(col, numClosedBracket);
					for (k = 4; k <= 5; k++) {
						bColor[k].setElementAt(col, numClosedBracket);
					}
					if (m_dim != 3 || m_bVersion_6_0) {
						for (k = 0; k <= 3; k++) {
							bColor[k].setElementAt(col, numClosedBracket);
						}

						colorExp.m_data[numClosedBracket] = 1;
						backColorExp.m_data[numClosedBracket] = 1;
					}
					// Elementcolor and specularity
				} else if ("SurfaceColor".equals(st.sval)) {
					// SurfaceColor[diffuse, specular, exponent]: slots 0 and 1 get the diffuse
					// color and 2 and 3 the specular one, which defaults to the diffuse color; the
					// exponent goes to both exponent stacks.
					colorsDefined = true;
					Color[] c = new Color[2];
					colorExp.m_data[numClosedBracket] = readSurfaceColor(st, c);
					Color col = c[0];
					Color refl = c[1];
					backColorExp.m_data[numClosedBracket] =
						colorExp.m_data[numClosedBracket];

					for (k = 0; k <= 1; k++) {
						bColor[k].setElementAt(col, numClosedBracket);
					}
					for (k = 2; k <= 3; k++) {
						bColor[k].setElementAt(refl, numClosedBracket);
					}

					// Edge line width and color
				} else if ("EdgeForm".equals(st.sval)) {
					// EdgeForm[] hides the edges of the whole face set. A color inside is written
					// to depth 0 of slot 6, so it applies to the whole graphics rather than just
					// the current block; Thickness (scaled by 200) or AbsoluteThickness sets the
					// global edge width.
					st.nextToken();
					st.nextToken();
					if (st.ttype == ']') { // No edges
						showEdges = false;
					}
					// [Edgecolor Thickness]
					while (st.ttype != ']') {
						if (st.ttype == StreamTokenizer.TT_WORD) {
							if ("RGBColor".equals(st.sval)
								|| "CMYKColor".equals(st.sval)
								|| "Hue".equals(st.sval)
								|| "GrayLevel".equals(st.sval)) {
								//the next value are three elements
								colorsDefined = true;
								elementEdgeColorsDefined = true;
								Color col = readColor(st);
								bColor[6].setElementAt(col, 0);
								st.nextToken();

								// Edge line width
							} else if ("Thickness".equals(st.sval)) {
								st.nextToken();
								globalEdgeSize = 200 * readNumber(st); // no radius but diameter
								st.nextToken();
								st.nextToken();

								// ABSOLUTETHICKNESS
							} else if ("AbsoluteThickness".equals(st.sval)) {
								st.nextToken();
								globalEdgeSize = readNumber(st); // no radius but diameter
								st.nextToken();
								st.nextToken();

							}
							continue;
						}
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning(
								"Missing closing bracket in Line: " + st.lineno());
							return false;
						}
						st.nextToken();
					}

					/////////////////////////////////////////////////////////////////////////////
				} else if ("Thickness".equals(st.sval)) {
					// Line width for every line and circle of the graphics, whatever the depth;
					// relative values are scaled by 200.
					st.nextToken();
					globalPolygonSize = 200 * readNumber(st);
					st.nextToken();
					st.nextToken();
					//////////////////////////////////////////
				} else if ("AbsoluteThickness".equals(st.sval)) {
					st.nextToken();
					globalPolygonSize = readNumber(st);
					st.nextToken();
					st.nextToken();

					////// FaceForm
				} else if ("FaceForm".equals(st.sval)) {
					// FaceForm[front] or FaceForm[front, back]: a SurfaceColor front fills slots 0
					// and 2, a plain color slot 4. Without a back color the front values are
					// copied to the back slots 1 and 3, or to slot 5.
					st.nextToken();
					st.nextToken();

					colorsDefined = true;
					boolean sc = true;
					if ("SurfaceColor".equals(st.sval)) {
						Color[] c = new Color[2];
						colorExp.m_data[numClosedBracket] = readSurfaceColor(st, c);
						Color col = c[0];
						Color refl = c[1];
						bColor[0].setElementAt(col, numClosedBracket); // SurfaceColor front
						bColor[2].setElementAt(refl, numClosedBracket); // Spectral color
					} else {
						sc = false;
						Color col = readColor(st);
						bColor[4].setElementAt(col, numClosedBracket); // normal color
					}
					st.nextToken();
					if (st.ttype == ',') { // BackFaceColor given
						st.nextToken();
						if ("SurfaceColor".equals(st.sval)) {
							Color[] c = new Color[2];
							backColorExp.m_data[numClosedBracket] = readSurfaceColor(st, c);
							Color col = c[0];
							Color refl = c[1];
							bColor[1].setElementAt(col, numClosedBracket); // SurfaceColor back
							bColor[3].setElementAt(refl, numClosedBracket); // Spectral color
						} else {
							Color col = readColor(st);
							bColor[5].setElementAt(col, numClosedBracket); // normal color
						}
						st.nextToken();

					} else {
						if (sc) {
							bColor[1].setElementAt(
								bColor[0].elementAt(numClosedBracket),
								numClosedBracket);
							bColor[3].setElementAt(
								bColor[2].elementAt(numClosedBracket),
								numClosedBracket);
							backColorExp.m_data[numClosedBracket] = colorExp.m_data[numClosedBracket];

						} else {
							bColor[5].setElementAt(
								bColor[4].elementAt(numClosedBracket),
								numClosedBracket);
						}

					}

				} else {

					// Unknown heads are logged and their bracketed arguments skipped by counting
					// '[' and ']'; a head not followed by '[' fails the graphics.
					PsDebug.warning(
						"skipping " + st.sval + " Line: " + st.lineno());

					if (bStoreUnusedText)
						unUsedText = unUsedText + st.sval;

					st.nextToken();
					if (st.ttype != '[') {

						PsDebug.warning("'[' expected Line: " + st.lineno());
						return false;
					}
					// Skip the bracketed arguments

					int numOpenBrackets = 1;
					if (bStoreUnusedText)
						unUsedText = unUsedText + "[";

					while (numOpenBrackets != 0) {
						if (st.ttype == StreamTokenizer.TT_EOF) {

							PsDebug.warning("']' missing Line: " + st.lineno());
							return false;
						}
						st.nextToken();

						if (st.ttype == ']') {
							numOpenBrackets--;
							if (bStoreUnusedText)
								unUsedText = unUsedText + "]";
						}
						if (st.ttype == '[') {
							numOpenBrackets++;
							if (bStoreUnusedText)
								unUsedText = unUsedText + "[";
						}

						if (bStoreUnusedText) {
							if (st.ttype == StreamTokenizer.TT_WORD) {
								unUsedText = unUsedText + st.sval;
							} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								unUsedText =
									unUsedText + Double.toString(readNumber(st));
							} else if (st.ttype == '{') {
								unUsedText = unUsedText + "{";
							} else if (st.ttype == '}') {
								unUsedText = unUsedText + "}";
							} else if (st.ttype == ',') {
								unUsedText = unUsedText + ",";
							} else if (st.ttype == '*') {
								unUsedText = unUsedText + "*";
							} else if (st.ttype == '^')
								unUsedText = unUsedText + "^";
						}
					}

				}
			} // graphics [] parse

			// Shading and HiddenSurface options set these two flags, which act only on the face
			// set built below.
			boolean useElementColors = true;
			boolean showElements = true; // Hidden surfaces
			Vector overlayVector = new Vector();
			// Handle options for List
			if (parseOptions) {
				// Options after the primitive list, up to the ']' closing the head. readOptions
				// handles the general ones; Prolog, Epilog, HiddenSurface and Shading are handled
				// here because they change this graphics' geometry.
				st.ordinaryChar('-');

				st.nextToken();
				int numOpenBrackets = 1;
				while (numOpenBrackets != 0) {
					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("']' missing Line: " + st.lineno());
						return false;
					}
					if (st.ttype == ']') {
						numOpenBrackets--;
					}
					if (st.ttype == '[') {
						numOpenBrackets++;
					}

					if (st.ttype == StreamTokenizer.TT_WORD) {

						// readOptions may turn number parsing on, so '-' is made ordinary again
						// before the next '->'.
						boolean bSuccess = readOptions(st);
						if (bSuccess)
							st.ordinaryChar('-');
						else if ("Prolog".equals(st.sval)
							|| "Epilog".equals(st.sval)) {
							// Skips the '-' and '>' of the arrow before the overlay list.
							st.nextToken();
							st.nextToken();
							// read overlaying image only 2D

							int dimSave = m_dim;
							// The overlay is read as 2D, and m_dim is restored afterwards. Its
							// geometries are merged into this graphics instead of counting as a
							// graphics of their own.
							m_dim = 2;
							int numStored = m_graphicsVector.size();
							boolean bFound = readGraphics(st, false);
							// Every array the nested read appended from numStored on is removed
							// again, and its geometries are collected in order into overlayVector.
							while (bFound && m_graphicsVector.size() > numStored) {
								PgJvxSrc[] overlay = (PgJvxSrc[]) m_graphicsVector.elementAt(numStored);
								m_graphicsVector.removeElementAt(numStored);
								for (int oi = 0; oi < overlay.length; oi++)
									overlayVector.addElement(overlay[oi]);
							}
							m_dim = dimSave;
						} else if ("HiddenSurface".equals(st.sval)) {

							// Skips '-' and '>' to the value; anything but True hides the faces.
							st.nextToken();
							st.nextToken();
							st.nextToken();
							if ("True".equals(st.sval)) {
								showElements = true;
							} else
								showElements = false;

						} else if ("Shading".equals(st.sval)) {

							// Anything but True turns off per-element colors of the face set.
							st.nextToken();
							st.nextToken();
							st.nextToken();
							if ("True".equals(st.sval)) {
								useElementColors = true;
							} else
								useElementColors = false;

						}

					}

					st.nextToken();
				}

				// The loop stops one token past the closing ']'; pushing it back leaves that token
				// for the caller.
				st.pushBack();
			}

			// A background is needed so the contrast color below can be derived from it.
			if (m_displayOption.getBackgroundColor() == null) {
				m_displayOption.setBackgroundColor(Color.white);
			}
			// Same contrast rule as in nextGraphics: each channel is 255 when the background
			// channel is below 127, so white gives black.
			if (m_defaultColor == null) {
				Color bg = m_displayOption.getBackgroundColor();
				if (bg != null) {

					int r = 0, g = 0, b = 0;
					if (bg.getRed() < 127)
						r = 255;
					if (bg.getBlue() < 127)
						b = 255;
					if (bg.getGreen() < 127)
						g = 255;
					m_defaultColor = new Color(r, g, b);
				}
			}

			// Only a graphics read with its own options turns lighting off for planar content; a
			// Prolog or Epilog read shares the enclosing graphics' display option, which must stay
			// as it is.
			if (m_dim < 3 && parseOptions) {
				m_displayOption.clearTag(PvDisplayOption.SHOW_LIGHTING);
			}
			// At most one face set (polygons, rectangles, rasters, cuboids, disks), one point set,
			// one arrow field and one line set (lines and circles), plus one geometry per Text and
			// per overlay geometry; e.g. two labels, some points and a polygon give 4.
			int numGeom = 0;
			if (numElements != 0 || numDisks != 0) {
				numGeom++;
			}
			if (numPoints != 0)
				numGeom++;
			if (numArrows != 0)
				numGeom++;
			if (numPolygons != 0 || numCircles != 0)
				numGeom++;
			numGeom += numTexts;
			numGeom += overlayVector.size();
			m_geomArr = new PgJvxSrc[numGeom];
			int index = 0; // index number of geometry entities

			if (numElements != 0 || numDisks != 0) { // Add element set since not 0

				// Each disk becomes one 72-gon face whose 72 vertices are appended after the face
				// vertices.
				int diskDiscr = 72;

				PgJvxSrc elementSet = new PgJvxSrc();

				elementSet.setType(33);
				elementSet.setDimOfVertices(m_dim);

				// In a complex the face indices refer to the shared vertex list, so gcVertexVector
				// replaces eVertexVector.
				if (bGraphicsComplex) {
					elementSet.setNumVertices(
						numVerticesGC + (numDisks * diskDiscr));
					for (i = 0; i < numVerticesGC; i++) {
						elementSet.setVertex(
							i,
							(PdVector) gcVertexVector.elementAt(i));
					}
				} else {
					elementSet.setNumVertices(numVertices + (numDisks * diskDiscr));
					for (i = 0; i < numVertices; i++) {
						elementSet.setVertex(
							i,
							(PdVector) eVertexVector.elementAt(i));
					}
				}
				// A full disk puts 72 points on the ellipse at 5 degree steps starting at angle 0.
				for (i = 0; i < numDisks; i++) {
					PdVector disk = (PdVector) diskVector.elementAt(i);
					if (disk.getSize() == 4) {
						for (j = 0; j < diskDiscr; j++) {
							elementSet.setVertex(
								numVertices + i * diskDiscr + j,
								new PdVector(
									disk.m_data[0]
										+ Math.cos(j * 2 * Math.PI / diskDiscr)
											* disk.m_data[2],
									disk.m_data[1]
										+ Math.sin(j * 2 * Math.PI / diskDiscr)
											* disk.m_data[3]));
						}
					} else {
						// A sector puts its center first, then 71 points with j/70 running from 0
						// to 1, so both the start and end angle are hit exactly.
						elementSet.setVertex(
							numVertices + i * diskDiscr,
							new PdVector(disk.m_data[0], disk.m_data[1]));
						for (j = 0; j < (diskDiscr - 1); j++) {
							elementSet.setVertex(
								numVertices + i * diskDiscr + j + 1,
								new PdVector(
									disk.m_data[0]
										+ Math.cos(
											disk.m_data[4]
												+ (disk.m_data[5] - disk.m_data[4])
													* j
													/ (diskDiscr - 2))
											* disk.m_data[2],
									disk.m_data[1]
										+ Math.sin(
											disk.m_data[4]
												+ (disk.m_data[5] - disk.m_data[4])
													* j
													/ (diskDiscr - 2))
											* disk.m_data[3]));
						}
					}
				}

				elementSet.setDimOfElements(-1);
				// Disk faces follow the ordinary faces, so disk k is element numElements + k.
				elementSet.setNumElements(numElements + numDisks);
				for (i = 0; i < numElements; i++) {
					elementSet.setElement(i, (PiVector) elementVector.elementAt(i));
					// Indices of a complex are 1-based in the input and are shifted down by one
					// here; disk faces are built 0-based.
					if (bGraphicsComplex)
						elementSet.getElement(i).add(-1);
				}
				for (i = 0; i < numDisks; i++) {
					// Disk k uses the 72 consecutive vertices appended for it.
					PiVector diskElement = new PiVector(diskDiscr);
					for (j = 0; j < diskDiscr; j++) {
						diskElement.m_data[j] = numVertices + i * diskDiscr + j;
					}
					elementSet.setElement(numElements + i, diskElement);
				}
				geomInitType(elementSet);

				// Edge visibility comes from the dimension default or EdgeForm[] read above.
				if (showEdges) {
					elementSet.showEdges(true);

				} else {
					elementSet.showEdges(false);

				}

				elementSet.setGlobalEdgeSize(globalEdgeSize);

				// Shading -> False turns off both front and back element colors.
				elementSet.showElementColors(useElementColors);
				elementSet.showElementBackColors(useElementColors); // Same
				elementSet.showElements(showElements);

				Color[][] elColor = new Color[4][];

				// With SHOW_LIGHTING set, faces stay white, while edges still follow m_defaultColor.
				Color faceDefaultColor = Color.white;
				// Edges default to black, and to the default color when one is set.
				Color edgeDefaultColor = Color.black;
				if (m_defaultColor != null) {
					if (!m_displayOption.hasTag(PvDisplayOption.SHOW_LIGHTING)) {
						faceDefaultColor = m_defaultColor;
					}
					edgeDefaultColor = m_defaultColor;
				}
				elementSet.setGlobalElementColor(faceDefaultColor);
				elementSet.setGlobalElementBackColor(faceDefaultColor);
				elementSet.setGlobalEdgeColor(edgeDefaultColor);

				// Color arrays cover both ordinary faces and disks; entries not filled below stay
				// null.
				for (i = 0; i <= 3; i++) {
					elColor[i] = new Color[numElements + numDisks];
				}
				// Per-face colors are used only when a color directive, FaceForm, SurfaceColor,
				// raster or EdgeForm color appeared; otherwise the whole set takes the face
				// default color.
				if (colorsDefined) {

					// Plain colors (slots 4 and 5) are used for version 6 input, for unlit
					// graphics and for Prolog/Epilog reads; only lit 3D graphics of the older
					// format use the surface colors of slots 0 and 1, with white where none was
					// set. Disk colors are filled only in the first case.
					if (m_bVersion_6_0
						|| !m_displayOption.hasTag(PvDisplayOption.SHOW_LIGHTING)
						|| !parseOptions) {

						for (i = 0; i < numElements; i++) {
							for (j = 0; j <= 1; j++) {
								elColor[j][i] = (Color) geomColor[j + 4].elementAt(i);
								if (elColor[j][i] == null) {
									elColor[j][i] = faceDefaultColor;
								}
							}
						}
						for (i = 0; i < numDisks; i++) {
							for (j = 0; j <= 1; j++) {
								elColor[j][i + numElements] =
									(Color) geomColor[9].elementAt(i);
								if (elColor[j][i + numElements] == null) {
									elColor[j][i + numElements] = faceDefaultColor;
								}
							}
						}

					} else {
						for (i = 0; i < numElements; i++) {
							for (j = 0; j <= 3; j++) {
								elColor[j][i] = (Color) geomColor[j].elementAt(i);
								if (elColor[j][i] == null) {
									elColor[j][i] = Color.white;
								}
							}
						}
					}
					elementSet.setElementColors(elColor[0]);
					elementSet.setElementBackColors(elColor[1]);

					// When EdgeForm gave a color, the depth-0 edge color becomes the global edge
					// color of the face set.
					if (elementEdgeColorsDefined) {
						Color[] elEdgeColor = new Color[numElements];
						for (i = 0; i < numElements; i++) {

							elEdgeColor[i] = (Color) geomColor[6].elementAt(i);

						}
						if (bColor[6].elementAt(0) != null) {
							elementSet.setGlobalEdgeColor(
								(Color) bColor[6].elementAt(0));
						}
					}
				} else {

					// Without any color directive the default color covers the whole set and
					// per-face colors stay off.
					elementSet.setGlobalElementColor(faceDefaultColor);
					elementSet.setGlobalElementBackColor(faceDefaultColor);
					elementSet.showElementColors(false);
					elementSet.showElementBackColors(false);
				}
				// The face set always takes the first slot of the result array.
				m_geomArr[index] = elementSet;
				m_geomArr[index].setName("ElementSet from Mathematica");
				index++;
			}
			if (numPoints != 0) { // Add point set since not 0

				PgJvxSrc pointSet = new PgJvxSrc();

				pointSet.setType(30);

				geomInitType(pointSet);

				// consider that all points have same dimension
				pointSet.setDimOfVertices(m_dim);
				pointSet.setNumVertices(numPoints);
				for (i = 0; i < numPoints; i++) {
					pointSet.setVertex(i, (PdVector) pVertexVector.elementAt(i));
				}

				// Per-point sizes below 1 are raised to 1; e.g. PointSize[0.004] gives 0.8 and is
				// drawn as 1. The global size is set to 1 so the stored sizes are used as they
				// are.
				if (pointSizeDefined) {
					PdVector ss = new PdVector(numPoints);
					for (i = 0; i < numPoints; i++) {
						ss.m_data[i] = ((Double) pointSize.elementAt(i)).doubleValue();
						if (ss.m_data[i] < 1)
							ss.m_data[i] = 1;

					}
					pointSet.setGlobalVertexSize(1.0);
					pointSet.setVertexSizes(ss);
					pointSet.showVertexSizes(true);

				}

				// Points default to black, or to the default color when one is set.
				Color pointDefaultColor = Color.black;
				if (m_defaultColor != null) {
					pointDefaultColor = m_defaultColor;
				}
				pointSet.setGlobalVertexColor(pointDefaultColor);

				// Only with color directives present are per-point colors set; points read before
				// any directive take the default color.
				if (colorsDefined) {
					Color[] vColor = new Color[numPoints];
					for (i = 0; i < numPoints; i++) {

						vColor[i] = (Color) geomColor[7].elementAt(i);
						if (vColor[i] == null) {
							vColor[i] = pointDefaultColor;
						}
					}
					pointSet.setVertexColors(vColor);
					pointSet.showVertexColors(true);
				}
				pointSet.showVertexOutline(false);

				m_geomArr[index] = pointSet;
				m_geomArr[index].setName("PointSet from Mathematica");

				index++;
			}
			/// Text
			if (numTexts != 0) {
				// Each label becomes its own one-vertex geometry whose vertex name holds the text,
				// shown as a label on a zero-size vertex.
				for (i = 0; i < numTexts; i++) {
					PgJvxSrc textSet = new PgJvxSrc();
					textSet.setType(30);
					geomInitType(textSet);

					textSet.setDimOfVertices(m_dim);
					textSet.setNumVertices(1);

					textSet.setVertex(
						0,
						(PdVector) ((Vector) textVector.elementAt(i)).elementAt(1));
					textSet.getVertex(0).setName(
						(String) ((Vector) textVector.elementAt(i)).elementAt(0));
					PdVector offset = (PdVector) textOffsetVector.elementAt(i);
					// Alignment from the text offset: 0, 1 (centered) or 2
					int horAdjust = 1;
					int verAdjust = 1;
					// Offsets beyond plus or minus 0.5 pick a side: offset (1, -1) gives
					// horizontal 2 and vertical 0, while (0, 0) keeps both at 1.
					if (offset.m_data[0] > 0.5)
						horAdjust = 2;
					else if (offset.m_data[0] < -0.5)
						horAdjust = 0;
					if (offset.m_data[1] > 0.5)
						verAdjust = 2;
					else if (offset.m_data[1] < -0.5)
						verAdjust = 0;

					textSet.setLabelAttribute(
						0,
						0,
						0,
						horAdjust,
						verAdjust,
						PsConfig.FONT_TEXT);
					textSet.showVertices(true);
					textSet.setGlobalVertexSize(0.0);
					textSet.showVertexLabels(true);

					m_geomArr[index] = textSet;
					m_geomArr[index].setName(
						new StringBuilder("Text from Mathematica ").append(i).toString());

					index++;
				}
			}

			if (numArrows != 0) { // Add vector field since not 0

				// One vector field holds all arrows: the bases become vertices and the vectors run
				// from base to tip, e.g. base (0,0) and tip (1,2) give vector (1,2).
				PgJvxSrc vectorField = new PgJvxSrc();

				vectorField.setType(36);
				geomInitType(vectorField);
				vectorField.setDimOfVertices(m_dim);
				vectorField.setNumVertices(numArrows);
				vectorField.setNumVectorFields(1);
				vectorField.setNumVectors(0, numArrows, m_dim);

				PdVector[] vertices = new PdVector[numArrows];
				PdVector[] vectors = new PdVector[numArrows];
				for (i = 0; i < numArrows; i++) {
					vertices[i] = ((PdVector[]) arrowVector.elementAt(i))[0];
					vectors[i] =
						PdVector.subNew(
							((PdVector[]) arrowVector.elementAt(i))[1],
							vertices[i]);
				}
				vectorField.setVertices(vertices);
				vectorField.setVectors(0, vectors);

				vectorField.showVectorArrows(0, true);
				vectorField.setGlobalVectorColor(0, Color.black);

				m_geomArr[index] = vectorField;
				m_geomArr[index].setName("VectorField from Mathematica");

				index++;
			}
			/// Polygons Add Polygon set
			if (numPolygons != 0 || numCircles != 0) {

				// Each circle becomes one polyline through 72 vertices appended after the line
				// vertices.
				int circleDiscr = 72;

				PgJvxSrc polygonSet = new PgJvxSrc();

				polygonSet.setType(32);

				geomInitType(polygonSet);
				polygonSet.showVertices(false);

				polygonSet.setDimOfVertices(m_dim);
				// In a complex the line indices refer to the shared vertex list, so gcVertexVector
				// replaces psVertexVector.
				if (bGraphicsComplex) {
					polygonSet.setNumVertices(
						numVerticesGC + (numCircles * circleDiscr));
					for (i = 0; i < numVerticesGC; i++) {
						polygonSet.setVertex(
							i,
							(PdVector) gcVertexVector.elementAt(i));
					}
				} else {
					polygonSet.setNumVertices(
						numVerticesPS + (numCircles * circleDiscr));
					for (i = 0; i < numVerticesPS; i++) {
						polygonSet.setVertex(
							i,
							(PdVector) psVertexVector.elementAt(i));
					}
				}
				// A full circle gets 72 points at 5 degree steps and is later closed by repeating
				// its first index.
				boolean circleIsClosed[] = new boolean[numCircles];
				for (i = 0; i < numCircles; i++) {
					PdVector circle = (PdVector) circleVector.elementAt(i);
					if (circle.getSize() == 4) {
						circleIsClosed[i] = true;
						for (j = 0; j < circleDiscr; j++) {
							polygonSet.setVertex(
								numVerticesPS + i * circleDiscr + j,
								new PdVector(
									circle.m_data[0]
										+ Math.cos(j * 2 * Math.PI / circleDiscr)
											* circle.m_data[2],
									circle.m_data[1]
										+ Math.sin(j * 2 * Math.PI / circleDiscr)
											* circle.m_data[3]));
						}
					} else {
						// An arc gets 72 points with j/71 running from 0 to 1, so it starts at a0,
						// ends at a1 and stays open.
						circleIsClosed[i] = false;
						for (j = 0; j < circleDiscr; j++) {
							polygonSet.setVertex(
								numVerticesPS + i * circleDiscr + j,
								new PdVector(
									circle.m_data[0]
										+ Math.cos(
											circle.m_data[4]
												+ (circle.m_data[5] - circle.m_data[4])
													* j
													/ (circleDiscr - 1))
											* circle.m_data[2],
									circle.m_data[1]
										+ Math.sin(
											circle.m_data[4]
												+ (circle.m_data[5] - circle.m_data[4])
													* j
													/ (circleDiscr - 1))
											* circle.m_data[3]));
						}

					}

				}

				polygonSet.setDimOfPolygons(-1);
				polygonSet.setNumPolygons(numPolygons + numCircles);
				// The polygon array is fetched after setNumPolygons, so the circle polylines can
				// be sized and filled in place below.
				PiVector polygon[] = polygonSet.getPolygons();

				for (i = 0; i < numPolygons; i++) {
					polygonSet.setPolygon(i, (PiVector) polygonVector.elementAt(i));
					// Line indices of a complex are 1-based and are shifted down by one here.
					if (bGraphicsComplex)
						polygonSet.getPolygon(i).add(-1);
				}
				// A closed circle gets 73 indices, the last one wrapping to the first vertex
				// through j % 72; an arc gets its 72 indices as they are.
				for (i = 0; i < numCircles; i++) {
					if (circleIsClosed[i]) {
						polygon[numPolygons + i].setSize(circleDiscr + 1);
						for (j = 0; j < circleDiscr + 1; j++) {
							polygon[numPolygons + i].m_data[j] =
								numVerticesPS + i * circleDiscr + (j % circleDiscr);
						}
					} else {
						polygon[numPolygons + i].setSize(circleDiscr);
						for (j = 0; j < circleDiscr; j++) {
							polygon[numPolygons + i].m_data[j] =
								numVerticesPS + i * circleDiscr + j;
						}
					}
				}

				// Lines and circles default to black, or to the default color when one is set.
				Color polygonDefaultColor = Color.black;
				if (m_defaultColor != null) {
					polygonDefaultColor = m_defaultColor;
				}
				polygonSet.setGlobalPolygonColor(polygonDefaultColor);

				// Colors are recorded per line and per circle, with circles placed after all
				// lines.
				if (colorsDefined) {
					Color[] psColor = new Color[numPolygons + numCircles];
					for (i = 0; i < numPolygons; i++) {

						psColor[i] = (Color) geomColor[8].elementAt(i);
						if (psColor[i] == null) {
							psColor[i] = polygonDefaultColor;
						}

					}
					for (i = 0; i < numCircles; i++) {
						psColor[numPolygons + i] = (Color) geomColor[10].elementAt(i);
						if (psColor[numPolygons + i] == null) {
							psColor[numPolygons + i] = polygonDefaultColor;
						}

					}
					polygonSet.setPolygonColors(psColor);
					polygonSet.showPolygonColors(true);
				}

				// Thickness or AbsoluteThickness from the primitive list sets the width of all
				// lines and circles.
				polygonSet.setGlobalPolygonSize(globalPolygonSize);

				m_geomArr[index] = polygonSet;
				m_geomArr[index].setName("PgPolygonSet from Mathematica");

				index++;
			}

			// Overlay geometries from Prolog and Epilog come last.
			for (i = 0; i < overlayVector.size(); i++) {
				m_geomArr[index] = (PgJvxSrc) overlayVector.elementAt(i);
				index++;
			}

			// Leaves '-' ordinary for the caller, undoing parseNumbers from the start of this
			// method.
			st.ordinaryChar('-');

			// A graphics whose only content was a GraphicsComplex stores nothing here but still
			// succeeds when the nested read did; a graphics without primitives fails.
			if (numGeom > 0) {

				// Set Geometries
				m_graphicsVector.addElement(m_geomArr);
				return true;
			} else {
				if (!bGraphicsComplexSuccess) {
					return false;
				} else
					return true;
			}

		} catch (Exception e) {
			PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());
			return false;
		}
	}

    /**
     * Read a grid of height values (or density values in the plane) together
     * with its options, build a quadrilateral surface from it and add the
     * surface to the graphics vector.
     */
    private boolean readParametricSurface(StreamTokenizer st) {
        try {
            // Color function and scaling start from gray and scaled for every surface; options of
            // this surface may change them below.
            m_colorFunction = 0;
            m_bColorFunctionScaling = true;
            st.parseNumbers();
            // Read in required object: Surface3D or Surface2D
            st.nextToken();
            // This and the read before it skip '[' and the outer '{' of the data matrix, so the
            // loop below reads one row per '{...}'.
            st.nextToken();
            Vector vertexVector = new Vector();
            Vector[] geomColor = new Vector[4]; // Temp Storage for Color
            for (int i = 0; i <= 3; i++) {
                geomColor[i] = new Vector();
            }
            // Reflection exponents, one entry per color option, parallel to the color lists.
            PiVector faceReflExp = new PiVector();
            PiVector backFaceReflExp = new PiVector();
            Color edgeColor = null;
            double edgeThickness = 1;
            boolean faceColorsDefined = false;
            boolean edgeColorDefined = false;
            boolean showEdges = true;
            boolean showElements = true;
            boolean showElementColors = true;
            Vector overlayVector = new Vector();
            // numVLines counts rows and numULines the values in the current row.
            int numULines = 0;
            int numVLines = 0;
            double xMin = 0;
            double xMax = 0;
            double yMin = 0;
            double yMax = 0;
            // Read in required list of data points
            while (st.ttype != '}') {
                // Moves onto the row's '{'; each readNumber below then reads the value after a '{'
                // or ','.
                st.nextToken();
                numVLines++;
                int uLinesOld = numULines;
                numULines = 0;
                while (st.ttype != '}') {
                    if (st.ttype == StreamTokenizer.TT_EOF) {
                        PsDebug.warning("Missing closing bracket in Line: "
                                + st.lineno());
                        return false;
                    } else {
                        numULines++;
                        // In 3D each value is a height stored in z, with x and y filled in from
                        // the mesh range later; in 2D each value is a cell value kept for
                        // coloring, and the vertices are created afterwards.
                        if (m_dim == 3) {
                            PdVector v = new PdVector(3);
                            v.m_data[2] = readNumber(st);
                            vertexVector.addElement(v);
                        } else if (m_dim == 2) {
                            double c = readNumber(st);
                            faceColorsDefined = true;
                            for (int i = 0; i <= 3; i++) {
                                geomColor[i].addElement(new PdVector(c));
                            }
                        }
                        st.nextToken();
                    }
                }
                // Every row must have as many values as the first, otherwise the surface is
                // rejected.
                if (numVLines > 1) {
                    if (uLinesOld != numULines) {
                        PsDebug
                                .warning("Number of U-Lines not constant - V-Line: "
                                        + numVLines + " Line: " + st.lineno());
                        return false;
                    }
                }
                st.nextToken(); // read next '{' or '}'
            }
            st.nextToken(); // Read in ','
            // Read in options: must be ordinary here for '-' in structure
            // the case Mesh->False
            int numOpenBrackets = 1;
            // Default range is 1 to columns by 1 to rows, so a 3-column, 2-row height matrix spans
            // x from 1 to 3 and y from 1 to 2 unless MeshRange overrides it.
            xMin = 1.0;
            yMin = 1.0;
            xMax = numULines;
            yMax = numVLines;
            // numOpenBrackets starts at 1 for the head's '[' and the loop ends with its matching
            // ']'; '-' is made ordinary on each pass since option readers may turn number parsing
            // on.
            while (numOpenBrackets != 0) {
                st.ordinaryChar('-');
                // read all options to the right of: Surface3D[ opt-data ]
                if (st.ttype == StreamTokenizer.TT_EOF) {
                    PsDebug.warning("PgMathLoader.readElementSet: ']' missing"
                            + " Line: " + st.lineno());
                    return false;
                } else if (st.ttype == ']') {
                    numOpenBrackets--;
                } else if (st.ttype == '[') {
                    numOpenBrackets++;
                } else if (st.ttype == StreamTokenizer.TT_WORD) {
                    // General options come first; the surface-specific cases below run only when
                    // readOptions does not know the word.
                    if (readOptions(st)) {
                        st.ordinaryChar('-');
                    } else if ("Mesh".equals(st.sval)) {
                        // Here we read all the data about the mesh quadrilaterals
                        // Mesh -> True, False
                        st.nextToken(); // read '-'
                        st.nextToken(); // read '>'
                        st.nextToken(); // Word: True/False
                        if ("True".equals(st.sval)) {
                            showEdges = true;
                        } else {
                            showEdges = false;
                        }
                    } else if ("RGBColor".equals(st.sval)
                            || "Hue".equals(st.sval)
                            || "GrayLevel".equals(st.sval)) {
                        // Each color option appends one entry to all four lists; when their count
                        // equals the number of quads they color the quads one by one, otherwise
                        // the first entry colors all quads.
                        st.parseNumbers();
                        faceColorsDefined = true;
                        Color col = readColor(st);
                        for (int i = 0; i <= 3; i++) {
                            geomColor[i].addElement(col);
                        }
                        faceReflExp.addEntry(1);
                        backFaceReflExp.addEntry(1);
                    } else if ("SurfaceColor".equals(st.sval)) {
                        // SurfaceColor adds the diffuse color to the two surface lists and the
                        // specular color to the two reflection lists.
                        st.parseNumbers();
                        faceColorsDefined = true;
                        Color[] c = new Color[2];
                        int exp = readSurfaceColor(st, c);
                        faceReflExp.addEntry(exp);
                        backFaceReflExp.addEntry(exp);
                        for (int i = 0; i <= 1; i++) {
                            geomColor[i].addElement(c[0]);
                        }
                        for (int i = 2; i <= 3; i++) {
                            geomColor[i].addElement(c[1]);
                        }
                    } else if ("FaceForm".equals(st.sval)) {
                        // Face->(CMYKColor[...] ,CMYKColor[...])
                        // FaceForm -> (RGBColor[.,.,.], SurfaceColor[.,.], {0, ...}), etc.
                        st.nextToken(); // Read ->
                        // Front color fills lists 0 and 2 and an explicit back color lists 1 and
                        // 3; without a back color the last front entry is repeated, so the four
                        // lists stay the same length.
                        st.nextToken(); // Read '{', or '('
                        if (st.ttype != StreamTokenizer.TT_WORD
                                || !("CMYKColor".equals(st.sval)
                                        || "GrayLevel".equals(st.sval)
                                        || "Hue".equals(st.sval)
                                        || "RGBColor".equals(st.sval) || "SurfaceColor"
                                        .equals(st.sval))) {
                            PsDebug
                                    .warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "
                                            + st.lineno());
                        }
                        st.parseNumbers();
                        faceColorsDefined = true;
                        if ("SurfaceColor".equals(st.sval)) {
                            Color[] c = new Color[2];
                            faceReflExp.addEntry(readSurfaceColor(st, c));
                            geomColor[0].addElement(c[0]);
                            geomColor[2].addElement(c[1]);
                        } else {
                            Color col = readColor(st);
                            geomColor[0].addElement(col);
                            geomColor[2].addElement(col);
                            faceReflExp.addEntry(1);
                        }
                        st.nextToken();
                        if (st.ttype == ',') {
                            st.nextToken(); // Read color word of the back face
                            if (st.ttype != StreamTokenizer.TT_WORD
                                    || !("CMYKColor".equals(st.sval)
                                            || "GrayLevel".equals(st.sval)
                                            || "Hue".equals(st.sval)
                                            || "RGBColor".equals(st.sval) || "SurfaceColor"
                                            .equals(st.sval))) {
                                PsDebug
                                        .warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "
                                                + st.lineno());
                            }
                            if ("SurfaceColor".equals(st.sval)) {
                                Color[] c = new Color[2];
                                backFaceReflExp.addEntry(readSurfaceColor(st, c));
                                geomColor[1].addElement(c[0]);
                                geomColor[3].addElement(c[1]);
                            } else {
                                Color col = readColor(st);
                                geomColor[1].addElement(col);
                                geomColor[3].addElement(col);
                                backFaceReflExp.addEntry(1);
                            }
                            st.nextToken();
                        } else {
                            int nc = geomColor[0].size() - 1;
                            geomColor[1].addElement(geomColor[0].elementAt(nc));
                            geomColor[3].addElement(geomColor[2].elementAt(nc));
                            backFaceReflExp.addEntry(faceReflExp.m_data[nc]);
                        }
                    } else if ("MeshStyle".equals(st.sval)) {
                        st.nextToken(); // Read '->'
                        st.nextToken(); // Read '{'
                        // nob starts below zero only so the loop is entered; it is then 0, and the
                        // first '{' read inside makes it 1. Colors and thicknesses anywhere inside
                        // set the edge color and width.
                        int nob = -1; // init < 0
                        while (nob != 0) {
                            if (nob == -1) {
                                nob = 0; // switch to counting normal brackets
                            }
                            if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug
                                        .warning("Missing closing bracket in Line: "
                                                + st.lineno());
                                return false;
                            } else {
                                st.nextToken();
                                st.parseNumbers();
                                if (st.ttype == '{') {
                                    nob++;
                                } else if (st.ttype == '}') {
                                    nob--;
                                } else if ("RGBColor".equals(st.sval)
                                        || "CMYKColor".equals(st.sval)
                                        || "Hue".equals(st.sval)
                                        || "GrayLevel".equals(st.sval)) {
                                    edgeColorDefined = true;
                                    edgeColor = readColor(st);
                                } else if ("Thickness".equals(st.sval)) {
                                    st.nextToken(); // Read '['
                                    edgeThickness = 200 * readNumber(st);
                                    st.nextToken(); // Read ']'
                                } else if ("AbsoluteThickness".equals(st.sval)) {
                                    st.nextToken(); // Read '['
                                    edgeThickness = readNumber(st);
                                    st.nextToken(); // Read ']'
                                }
                            }
                        }
                    } else if ("EdgeForm".equals(st.sval)) {
                        // EdgeForm[] hides the mesh; otherwise a color directive or Thickness
                        // inside sets the edge color and width.
                        st.nextToken(); // Read '->'
                        st.nextToken();
                        if (st.ttype == ']') {
                            showEdges = false;
                        }
                        while (st.ttype != ']') {
                            if (st.ttype == StreamTokenizer.TT_WORD) {
                                if ("RGBColor".equals(st.sval)
                                        || "CMYKColor".equals(st.sval)
                                        || "Hue".equals(st.sval)
                                        || "GrayLevel".equals(st.sval)) {
                                    edgeColorDefined = true;
                                    st.parseNumbers();
                                    edgeColor = readColor(st);
                                }
                                if ("Thickness".equals(st.sval)) {
                                    st.nextToken(); // Read '['
                                    edgeThickness = 200 * readNumber(st);
                                    st.nextToken(); // Read ']'
                                }
                            } else if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug
                                        .warning("Missing closing bracket in Line: "
                                                + st.lineno());
                                return false;
                            } else {
                                st.nextToken();
                            }
                        }
                    } else if ("MeshRange".equals(st.sval)) {
                        // MeshRange -> {{0, 1}, {0, 1}}
                        st.nextToken(); // Read '->'
                        // MeshRange -> {{xmin,xmax},{ymin,ymax}} replaces the default range;
                        // Automatic keeps it.
                        st.nextToken(); // Read '{'
                        st.nextToken(); // Read '{'
                        if (st.ttype != StreamTokenizer.TT_WORD
                                || !"Automatic".equals(st.sval)) {
                            st.parseNumbers();
                            st.nextToken();
                            xMin = readNumber(st);
                            st.nextToken();
                            xMax = readNumber(st);
                            st.nextToken(); // Read '}'
                            st.nextToken(); // Read ','
                            st.nextToken();
                            yMin = readNumber(st);
                            st.nextToken();
                            yMax = readNumber(st);
                            st.nextToken(); // Read '}'
                            st.nextToken(); // Read '}'
                            st.ordinaryChar('-');
                        }
                    } else if ("HiddenSurface".equals(st.sval)) {
                        // HiddenSurface -> True, False
                        st.nextToken(); // read '-'
                        // Anything but True hides the faces.
                        st.nextToken(); // read '>'
                        st.nextToken(); // Word: True/False
                        if ("True".equals(st.sval)) {
                            showElements = true;
                        } else {
                            showElements = false;
                        }
                    } else if ("Shading".equals(st.sval)) {
                        // Anything but True turns off element colors on both sides.
                        st.nextToken(); // read '-'
                        st.nextToken(); // read '>'
                        st.nextToken(); // Word: True/False
                        if ("True".equals(st.sval)) {
                            showElementColors = true;
                        } else {
                            showElementColors = false;
                        }
                    } else if ("Prolog".equals(st.sval)
                            || "Epilog".equals(st.sval)) {
                        // Prolog and Epilog graphics are always read as planar, with m_dim
                        // restored afterwards. Their geometries are merged into this surface's
                        // graphics instead of counting as a graphics of their own.
                        int dimSave = m_dim;
                        m_dim = 2;
                        int numStored = m_graphicsVector.size();
                        boolean bFound = readGraphics(st, false);
                        // Every array the nested read appended is removed again and its geometries
                        // collected in order into overlayVector.
                        while (bFound && m_graphicsVector.size() > numStored) {
                            PgJvxSrc[] overlay = (PgJvxSrc[]) m_graphicsVector.elementAt(numStored);
                            m_graphicsVector.removeElementAt(numStored);
                            for (int oi = 0; oi < overlay.length; oi++)
                                overlayVector.addElement(overlay[oi]);
                        }
                        m_dim = dimSave;
                    }
                } // stream token is Word, not one of known tokens
                st.nextToken();
            }

            // now generate surface
            if (m_dim == 2) {
                // density values belong to the cells, so the grid has one more line in each direction
                numULines++;
                numVLines++;
                // Planar grid vertices are placeholders; the loop below gives them their x and y.
                for (int i = 0; i < numULines * numVLines; i++) {
                    vertexVector.addElement(new PdVector(2));
                }
            }

            // Spacing between grid lines, e.g. 5 lines over MeshRange {0, 1} give dx = 0.25.
            double dx = (xMax - xMin) / (numULines - 1);
            double dy = (yMax - yMin) / (numVLines - 1);
            //Add quads
            int n = 0; // counter to index input parameters
            PgJvxSrc surface = new PgJvxSrc();
            surface.setType(33);
            surface.setDimOfVertices(m_dim);
            surface.setNumVertices(numULines * numVLines);
            PdVector[] vertex = surface.getVertices();
            // Store Vertices
            for (int i = 0; i < numVLines; i++) {
                for (int j = 0; j < numULines; j++) {
                    // Vertices are taken in row order; each copy keeps the height from the data
                    // and then gets its x and y from the range.
                    vertex[i * numULines + j].copy((PdVector) vertexVector
                            .elementAt(n));
                    vertex[i * numULines + j].m_data[0] = xMin + j * dx;
                    vertex[i * numULines + j].m_data[1] = yMin + i * dy;
                    n = n + 1;
                }
            }

            // Quad (i,j) has corners i*n+j, (i+1)*n+j, (i+1)*n+j+1 and i*n+j+1 for n grid columns.
            surface.setDimOfElements(4);
            surface.setNumElements((numULines - 1) * (numVLines - 1));
            // Neighbours are allocated here and filled in the loop: slot 0 is the quad in the next
            // row, 1 the next column, 2 the previous row and 3 the previous column, with border
            // slots left untouched. With 4 grid columns and at least 4 rows, quad 4 gets 7, 5, 1
            // and 3.
            surface.assureNeighbours();
            PiVector[] element = surface.getElements();
            PiVector[] neighbour = surface.getNeighbours();
            // Store Element Connectivity
            int ind = 0; // face index
            for (int i = 0; i < numVLines - 1; i++) {
                for (int j = 0; j < numULines - 1; j++) {
                    element[ind].m_data[0] = i * numULines + j;
                    element[ind].m_data[1] = (i + 1) * numULines + j;
                    element[ind].m_data[2] = (i + 1) * numULines + j + 1;
                    element[ind].m_data[3] = i * numULines + j + 1;
                    // Set Neighbours
                    if (i < numVLines - 2) {
                        neighbour[ind].m_data[0] = ind + numULines - 1; // top
                    }
                    if (j < numULines - 2) {
                        neighbour[ind].m_data[1] = ind + 1; // right
                    }
                    if (i > 0) {
                        neighbour[ind].m_data[2] = ind - numULines + 1; // bottom
                    }
                    if (j > 0) {
                        neighbour[ind].m_data[3] = ind - 1; // left
                    }
                    ind++;
                }
            }
            geomInitType(surface);
            surface.showEdges(showEdges);

            // 3D surfaces take colors from the options read above, but these may be replaced by
            // height colors further down.
            if (m_dim == 3) {
                surface.showElements(showElements);
                surface.showElementColors(showElementColors);
                surface.showElementBackColors(showElementColors);
                int numEl = (numULines - 1) * (numVLines - 1);

                Color[][] elColor = new Color[4][];
                for (int i = 0; i <= 3; i++) {
                    elColor[i] = new Color[numEl];
                }
                if (faceColorsDefined) {
                    // Colors are used quad by quad only when exactly one entry per quad was given;
                    // otherwise the first entry colors the whole surface.
                    if (geomColor[0].size() == numEl) {
                        for (int i = 0; i < numEl; i++) {
                            for (int j = 0; j <= 3; j++) {
                                elColor[j][i] = (Color) geomColor[j].elementAt(i);
                            }
                        }
                        surface.setElementColors(elColor[0]);
                        surface.setElementBackColors(elColor[1]);
                    } else {
                        for (int j = 0; j <= 3; j++) {
                            Color col = (Color) geomColor[j].elementAt(0);
                            for (int i = 0; i < numEl; i++) {
                                elColor[j][i] = col;
                            }
                        }
                        surface.setElementColors(elColor[0]);
                        surface.setElementBackColors(elColor[1]);
                    }
                } else {
                    for (int i = 0; i < numEl; i++) {
                        for (int j = 0; j <= 3; j++) {
                            elColor[j][i] = Color.white;
                        }
                    }
                    surface.setElementColors(elColor[0]);
                    surface.setElementBackColors(elColor[1]);
                }
                // A MeshStyle or EdgeForm color wins over the default color for the mesh.
                if (edgeColorDefined) {
                    surface.setGlobalEdgeColor(edgeColor);
                } else if (m_defaultColor != null) {
                    surface.setGlobalEdgeColor(m_defaultColor);
                }
            } else if (m_dim == 2) {
                surface.setDimOfVertices(2);
                surface.showElements(showElements);
                surface.showElementColors(showElementColors);
                surface.showElementBackColors(showElementColors);
                int numEl = (numULines - 1) * (numVLines - 1);
                Color[] elColor = new Color[numEl];
                // Planar cells are colored from their data values, which were stored in list 0
                // while reading.
                if (faceColorsDefined) {
                    if (geomColor[0].size() == numEl) {
                        // Find Mim / Max data of function
                        double min = ((PdVector) geomColor[0].elementAt(0)).m_data[0];
                        double max = ((PdVector) geomColor[0].elementAt(0)).m_data[0];
                        for (int i = 0; i < numEl; i++) {
                            double val = ((PdVector) geomColor[0].elementAt(i)).m_data[0];
                            if (val > max) {
                                max = val;
                            }
                            if (val < min) {
                                min = val;
                            }
                        }
                        // Avoid Division by zero
                        if (min == max) {
                            // Equal values would divide by zero, so max is raised by 1 and every
                            // cell maps to 0.
                            max = max + 1;
                        }
                        for (int i = 0; i < numEl; i++) {
                            double val = ((PdVector) geomColor[0].elementAt(i)).m_data[0];
                            //Scale data
                            if (m_bColorFunctionScaling) {
                                // Scaling maps values to [0,1]: values 2, 4 and 6 become 0, 0.5
                                // and 1, which gives gray levels or hues.
                                val = (val - min) / (max - min);
                            }
                            if (m_colorFunction == 0) { // GrayLevel
                                elColor[i] = new Color((float) val, (float) val,
                                        (float) val);
                            } else { // Hue
                                elColor[i] = new Color(Color
                                        .HSBtoRGB((float) val, 1f, 1f));
                            }
                        }
                        surface.setElementColors(elColor);
                        surface.setElementBackColors(elColor);
                    } else {
                        // A value count that does not match the cells falls back to plain gray.
                        for (int i = 0; i < numEl; i++) {
                            elColor[i] = Color.gray;
                        }
                        surface.setElementColors(elColor);
                        surface.setElementBackColors(elColor);
                    }
                } else {
                    for (int i = 0; i < numEl; i++) {
                        elColor[i] = Color.gray;
                    }
                    surface.setElementColors(elColor);
                    surface.setElementBackColors(elColor);
                }
                if (edgeColorDefined) {
                    surface.setGlobalEdgeColor(edgeColor);
                }
            }

            // Unless the display option carries SHOW_LIGHTING, a 3D surface is recoloured by height,
            // replacing any face colors set above. Each quad takes the mean z of its corners. For
            // corner heights 1, 2, 3, 2 the mean is 2, and with zMin 0 and zMax 4 the gray value
            // is 0.5.
            if (!m_displayOption.hasTag(PvDisplayOption.SHOW_LIGHTING)) {
                if (m_dim == 3) {
                    // Generate colour's for the surface function
                    int noe = surface.getNumElements();
                    Color[] colors = new Color[noe];
                    Color[] backColors = new Color[noe];
                    double zMin = vertex[0].m_data[2];
                    double zMax = vertex[0].m_data[2];
                    for (int i = 0; i < numULines * numVLines; i++) {
                        if (vertex[i].m_data[2] > zMax) {
                            zMax = vertex[i].m_data[2];
                        }
                        if (vertex[i].m_data[2] < zMin) {
                            zMin = vertex[i].m_data[2];
                        }
                    }
                    double d = zMax - zMin;
                    // Avoid Division by zero for flat surfaces
                    if (d == 0) {
                        // A flat surface then gives gray 0 for every quad, e.g. all heights 3 give
                        // (3 - 3) / 1.
                        d = 1;
                    }
                    PiVector[] elements = surface.getElements();
                    PdVector[] vertices = surface.getVertices();
                    for (int i = 0; i < noe; i++) {
                        PiVector el = elements[i];
                        int elSize = el.getSize();
                        double h = 0;
                        for (int j = 0; j < elSize; j++) {
                            h += vertices[el.m_data[j]].m_data[2];
                        }
                        // The quad's height is the mean z of its corners.
                        h /= elSize;
                        double gray;
                        if (m_bColorFunctionScaling) {
                            gray = (h - zMin) / d;
                        } else {
                            gray = h;
                        }
                        if (m_colorFunction == 0) { // GrayLevel
                            colors[i] = new Color((float) gray, (float) gray,
                                    (float) gray);
                        } else { // Hue
                            colors[i] = new Color(Color.HSBtoRGB((float) gray,
                                    1f, 1f));
                        }
                        backColors[i] = colors[i];
                    }
                    surface.setElementColors(colors);
                    surface.setElementBackColors(backColors);
                } // endif dim == 3
            }

            // Edge width from MeshStyle or EdgeForm, 1 when neither gave one.
            surface.setGlobalEdgeSize(edgeThickness);
            // Each surface goes into the graphics vector as its own array, followed by the
            // geometries of its Prolog and Epilog, and m_geomArr is replaced, not extended.
            m_geomArr = new PgJvxSrc[1 + overlayVector.size()];
            m_geomArr[0] = surface;
            for (int i = 0; i < overlayVector.size(); i++)
                m_geomArr[1 + i] = (PgJvxSrc) overlayVector.elementAt(i);
            m_graphicsVector.addElement(m_geomArr);

            st.ordinaryChar('-');
            // The option loop read one token past the closing ']'; it is pushed back for the
            // caller.
            st.pushBack();
            return true;
        } catch (Exception e) {
            PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());
            return false;
        }
    }
    
    /**
     * Read number from stream and interpret it.
     */
  private static double readNumber(StreamTokenizer st)
  {
    double a;

    try {
      // Reads one number and an optional exponent written as '*^n' or 'En'; the value is
      // multiplied by 10^n, e.g. 1.5*^-3 gives 0.0015.
      st.nextToken();
      if(st.ttype!=StreamTokenizer.TT_NUMBER) {
        PsDebug.warning("Number expected "+"Line: "+st.lineno());
      }
      // A wrong token is only logged; the value is still taken from nval.
      a= st.nval; 
//    If 'E' is ment to be a part of the number, the next Token is also a number.
      st.ordinaryChar('E');
      // With 'E' and 'e' ordinary, '2E5' splits into 2, 'E' and 5 instead of 2 followed by the
      // word 'E5', so the exponent can be read as a number.
      st.ordinaryChar('e');
//    Can the next token mean something concerning the number?
      st.nextToken();
      // A '*' that is not followed by '^' is consumed together with the token after it, and the
      // value is returned unscaled.
      if(st.ttype=='*') {
        st.nextToken();
        if(st.ttype=='^') {
          st.nextToken();
          if(st.ttype==StreamTokenizer.TT_NUMBER) {
            a *= Math.pow(10,st.nval);
          } else {
            PsDebug.warning("Number expected "+"Line: "+st.lineno());
            st.wordChars('E','E');
            st.wordChars('e','e');
            return a;
          }
        }
      } else if(st.ttype=='E' || st.ttype=='e') {
        st.nextToken();
        if(st.ttype==StreamTokenizer.TT_NUMBER) {
          a *= Math.pow(10,st.nval);
        } else {
          PsDebug.warning("Number expected "+"Line: "+st.lineno());
          st.wordChars('E','E');
          st.wordChars('e','e');
          return a;
        }
      } else {
        // Anything else is pushed back so the caller sees it as the next token.
        st.pushBack();
      }
      // 'E' and 'e' become word characters again on every exit, so words such as EdgeForm tokenize
      // whole.
      st.wordChars('E','E');
      st.wordChars('e','e');
      return a;
    } catch(Exception e) { 
      PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
      st.wordChars('E','E');
      st.wordChars('e','e');
      return 0.0;
    } 
  } 

  /**
   * Write a Java geometry to the data stream 
   * Default implementation: return false
   * 
   * @param outWriter    data stream
   * @param g            geometry to be written
   * @return boolean     Returns true on success
   * @exception IOException
   *
   */
   public boolean write(DataOutputStream outWriter, PgJvxSrc[] g)throws IOException {
      // Binary output is not offered by this loader; callers always get false.
      return false;
   }
        
  /**
   * Write a Java geometry to the data stream 
   * 
   * @param outWriter    data stream
   * @param geomArr      geometry to be written
   * @return boolean     Returns true on success
   * @exception IOException
   *
   */
   public boolean write(Writer outWriter, PgJvxSrc[] geomArr)throws IOException {
   
     // Check input.
      if(geomArr==null  || geomArr.length == 0 || geomArr[0]==null) {
        // Only the first geometry is written, and its vertices must be planar or 3D.
        PsDebug.warning("missing geometry");
        return false;
      }
      PgJvxSrc geom = geomArr[0];
      int dim = geom.getDimOfVertices();
      if(dim!=3 && dim!=2) {
        PsDebug.warning("wrong dimension of vertices, dim = "+dim);
        return false;
      }
    // Header information
      String tmp;
      // The header is written inside '(* ... *)', the comment form parse skips, so the file can be
      // read back.
      outWriter.write("(* Produced with JavaView v."+PsConfig.getVersion()
        +"\n");
      outWriter.write("   JavaView is "+PsConfig.getCopyright()+", "
        +PsConfig.getHomepage()
        +"\n");
      outWriter.write("   by "+PsConfig.getAuthors()+"\n");
      outWriter.write("     File Format = Mathematica Graphics MGS\n");
      outWriter.write("     Geometry    = "+geom.getName()+"\n");
      Date date = new Date();
      outWriter.write("     Date        = "+date.toString()+"\n//\n");
 
      int numOfVertices = geom.getNumVertices();
      tmp = "     Number of Vertices = "+numOfVertices+"\n";
      outWriter.write(tmp);
      int numOfElements = geom.getNumElements();
      if(numOfElements>0) {
        tmp = "     Number of Elements = "+numOfElements+"\n";
        outWriter.write(tmp);    
      }
      int numOfPolygons = geom.getNumPolygons();
      if(numOfPolygons>0) {
        tmp = "     Number of Polygons = "+numOfPolygons+"\n";
        outWriter.write(tmp);    
      } 
      outWriter.write("\n End of Header *)\n");
      
    // Hint on type of geometry.
      if(dim==3) {
        // The vertex dimension decides the head, so the output is read back with the matching
        // m_dim.
        outWriter.write("Graphics3D[{");
      } else if(dim==2) {
        outWriter.write("Graphics[{");    
      }
      PdVector vertex[]  = geom.getVertices();
      int    i, j, len;
      String col = null;
      Color[] color = null;
      // Records whether list entries were written, so the point list that may follow starts with a
      // comma.
      boolean bPrevData=false;

    // Polygons.
      if(numOfPolygons>0) {
        // Polygons come first: a geometry with polygons writes them as Line entries and its
        // elements are not written.
        bPrevData = true;
        if(!geom.isShowingPolygonColors() ) {
          col = writeColor( geom.getGlobalPolygonColor() );
          outWriter.write(col+",");
        } else { 
          color = geom.getPolygonColors();
        }
        PiVector polygon[] = geom.getPolygons();
        for(i=0; i<numOfPolygons; i++) {
          // Each line with a shown color is wrapped as {RGBColor[...], Line[...]}; otherwise one
          // global color precedes all lines.
          if(color!=null && color.length>i && geom.isShowingPolygonColors()) 
          {
            col = writeColor(color[i]);
            outWriter.write("{"+col+",");
          }
          outWriter.write("Line[{");
          len = polygon[i].getSize();
          for(j=0; j<len; j++) {
            if(j>0) {
              outWriter.write(", ");
            }
            String ver = writeVertex(vertex[polygon[i].m_data[j]]);
            outWriter.write(ver);
          }
          outWriter.write("}]");
          if(geom.isShowingPolygonColors())
            outWriter.write("}");
          if(i<numOfPolygons-1) {
            outWriter.write(",");
          }
          outWriter.write("\n");
        }
      } 
      
    // Elements.
      else  if(numOfElements>0) {
        bPrevData = true;
        // EdgeForm[] written first hides edges for all faces when read back.
        if(!geom.isShowingEdges()) {
          outWriter.write("EdgeForm[],");
        }
        if(!geom.isShowingElementColors()) {
          col = writeColor( geom.getGlobalElementColor() );
          outWriter.write("SurfaceColor["+col+"],");
        } else { 
          // Each face with a shown color is wrapped as {SurfaceColor[RGBColor[...]],
          // Polygon[...]}; otherwise one global SurfaceColor precedes all faces.
          color = geom.getElementColors();
        }
        PiVector element[] = geom.getElements();
        for(i=0; i<numOfElements; i++) {
          if(color!=null && color.length>i && geom.isShowingElementColors()) 
          {
            col = writeColor(color[i]);
            outWriter.write("{SurfaceColor["+col+"],");
          }
          outWriter.write("Polygon[{");
          len = element[i].getSize();
          for(j=0; j<len; j++) {
            if(j>0) {
              outWriter.write(", ");
            }
            String ver = writeVertex(vertex[element[i].m_data[j]]);
            outWriter.write(ver);
          }
          outWriter.write("}]");
          if(geom.isShowingElementColors())
            outWriter.write("}");
          if(i<numOfElements-1) {
            outWriter.write(",");
          }
          outWriter.write("\n");
        }
      }
      // Visible vertices are written as separate Point entries after the lines or faces.
      if( numOfVertices >0 && geom.isShowingVertices() ) {
        if(bPrevData)
          outWriter.write(",\n");        
        for(i=0; i<numOfVertices; i++) {
          outWriter.write("Point[");
          String ver = writeVertex(vertex[i]);
          outWriter.write( ver );
          outWriter.write("]");
          if(i<numOfVertices-1) {
            outWriter.write(",");
          }
          outWriter.write("\n");
        }
      }
      // Closes the primitive list and the head.
      outWriter.write("}]\n");
      return true;
   }
  
  /**
   * Write Color stuff.
   */
   private static String writeColor(Color col) {
    // Check input.
      if(col==null) {
        PsDebug.warning("missing color");
        return null;
      }
      // Components are written as floats, e.g. pure red gives RGBColor[1.0, 0.0, 0.0] with the
      // separator given here; a null color gives null.
      return "RGBColor["+PdColor.toStringAsFloat(col, ", ")+"]";
      
    } 

  /**
   * Write vertex stuff.
   */
  private static String writeVertex(PdVector v)    {
    // Check input.
      if(v==null) {
        PsDebug.warning("missing vertex");
        return null;
      }
      int i, len = v.getSize();
      // Vertices with fewer than 2 coordinates are written as an empty string, more than 3 are cut
      // to 3.
      if(len<2) {
        PsDebug.warning("dimension of vertex smaller than 2, "
                        +"return emtpy string.");
        return "";
      }
      if(len>3) {
        PsDebug.warning("dimension of vertex larger than 3, "
                        +"truncated.");
        len = 3;
      }
      // Coordinates are written as floats; every coordinate after the first with magnitude up to
      // 1e-10 is written as '0.'.
      StringBuffer tmp = new StringBuffer("{"+String.valueOf((float)v.m_data[0]) );
      for(int j = 1; j < len; j++) {
        tmp.append(", ");
        if( Math.abs(v.m_data[j]) > 1.0e-10) {
          tmp.append(  (float)v.m_data[j] );
        } else {
          tmp.append("0.");
        }
      }
      tmp.append("}");
//    Eliminate 'E's.
      for(i=0; i<tmp.length(); i++) {
         // Java writes exponents as 'E', e.g. 1.0E-5; this becomes 1.0*^-5, the form readNumber
         // accepts. The string grows by one per exponent, and the loop reads its length anew each
         // pass.
         if(tmp.charAt(i)=='E' || tmp.charAt(i)=='e') {
          tmp.setCharAt(i,'*');
          tmp.insert(i+1,'^');
        }
      }
      return tmp.toString();
   }
  
  
  /**
   * Read text from stream. 
   */
  private static String readString2(StreamTokenizer st)    {
    boolean styleForm=false;
    int ob;
    
    try {
      // Reads a label: a quoted string, a single word or a number, optionally wrapped in
      // StyleForm[...] whose other arguments are skipped; any other token gives null.
      st.nextToken();
      if(st.ttype==StreamTokenizer.TT_WORD && "StyleForm".equals(st.sval)) {
        styleForm = true;
        st.nextToken();
        st.nextToken();
      }
      String t = new String("");
      // After StyleForm the two reads skipped '[' and moved onto the label's first token. Numbers
      // use the default locale's NumberFormat.
      if(st.ttype=='"')
        t = readString(st);
      else if (st.ttype==StreamTokenizer.TT_WORD)
        t = t+st.sval;
      else if(st.ttype==StreamTokenizer.TT_NUMBER)
        t = t+NumberFormat.getInstance().format(st.nval);
      else
        t = null;
      if(styleForm) {
        // ob starts at 1 for StyleForm's '[' and the loop ends at its matching ']'.
        ob = 1;
        while(ob!=0) {
          st.nextToken();
          if(st.ttype==StreamTokenizer.TT_EOF) {
            PsDebug.warning("Missing closing bracket in "+
                "Line: "+st.lineno());
            return null;
          } else if(st.ttype=='[')
            ob++;
          else if(st.ttype==']')
            ob--;
        }
      }
      return t;
    } catch(Exception e) { 
      PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
      return "";
    } 
  } 

/**
 * Parse text from stream.
 */
private static String readString(StreamTokenizer st) {
  try {
    // Inside quotes, backslashes and spaces become tokens so they are kept; text is rebuilt until
    // the closing quote. Numbers are re-read through readNumber and so written as Java doubles,
    // e.g. 3 becomes "3.0". Symbols not listed below, such as '=', are dropped.
    st.ordinaryChar('\\');
    st.ordinaryChar(' ');
    st.nextToken();
    String str = new String("");
    while(st.ttype!='"') {
      if(st.ttype==StreamTokenizer.TT_EOF) {
        PsDebug.warning("Missing closing bracket in "+
            "Line: "+st.lineno());
        return null;
      } else if (st.ttype==StreamTokenizer.TT_WORD) {
        str = str+st.sval;
      } else if (st.ttype==StreamTokenizer.TT_NUMBER) {
        st.pushBack();
        str = str + Double.toString(readNumber(st));
      } else if (st.ttype==' ') {
        str = str + " ";
      } else if (st.ttype=='[') {
        str = str + "[";
      } else if (st.ttype==']') {
        str = str + "]";
      } else if (st.ttype==',') {
        str = str + ",";
      } else if (st.ttype=='*') {
        str = str + "*";
      } else if (st.ttype=='^') {
        str = str + "^";
      } else if (st.ttype=='{') {
        str = str + "{";
      } else if (st.ttype=='}') {
        str = str + "}";
      } else if (st.ttype=='(') {
        str = str + "(";
      } else if (st.ttype==')') {
        str = str + ")";
      } else if (st.ttype=='-') {
        str = str + "-";
      } else if (st.ttype=='>') {
        str = str + ">";
      } else if (st.ttype=='/') {
        str = str + "/";
      } else if (st.ttype=='\\') {
        str = str + "\\";
      }
      st.nextToken();
    }
    // Both characters are made whitespace again on the normal path; the opening quote was consumed
    // by the caller and the closing one by this loop.
    st.whitespaceChars(' ',' ');
    st.whitespaceChars('\\','\\');
    return str;
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return "";
  } 
} 
private static Color readColor(StreamTokenizer st)
{ 
  // Expects the tokenizer on the color word; a wrong word is only logged and yields white. Each
  // reader below consumes the directive through its ']'.
  if( st.ttype!=StreamTokenizer.TT_WORD || (
      !"CMYKColor".equals(st.sval) &&
      !"GrayLevel".equals(st.sval) &&
      !"Hue".equals(st.sval) &&
      !"RGBColor".equals(st.sval)) )
    PsDebug.warning
      ("'CMYKColor', 'GrayLevel', 'Hue' or 'RGBColor' "
      +"expected in line "+st.lineno());
  if( "RGBColor".equals(st.sval) ) { 
    return readRGBColor(st);
  } else if( "GrayLevel".equals(st.sval) ) { 
    return readGrayLevel(st);
  } else if( "Hue".equals(st.sval) ) { 
    return readHueColor(st);
  } else if( "CMYKColor".equals(st.sval) ) {
    return readCMYKColor(st);
  } else
    return Color.white;
} 

private static Color readRGBColor(StreamTokenizer st)
{ 
  PdVector col= new PdVector();
  // parseVector reads '[r, g, b]', since it accepts any opening token; a failed read gives red.
  // Components must lie in [0,1] for the float Color constructor.
  if(parseVector(st, col, 3)) {
    return new Color((float)col.m_data[0], (float)col.m_data[1],
                     (float)col.m_data[2]);
  }
  return Color.red;
} 

private static Color readGrayLevel(StreamTokenizer st)
{ 
  try {
    // Consumes '[', the level and ']'; GrayLevel[0.25] gives (0.25, 0.25, 0.25).
    st.nextToken();
    double gray = readNumber(st);
    st.nextToken();
    return new Color((float)gray, (float)gray, (float)gray);
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return Color.gray;
  } 
} 

private static Color readHueColor(StreamTokenizer st)
{ 
  try {
    // Hue[h] or Hue[h, s, b] through Color.HSBtoRGB, with saturation and brightness defaulting to
    // 1, so Hue[0] is pure red.
    st.nextToken();
    float hue = (float)readNumber(st);
    float saturation=1.0f;
    float brightness=1.0f;
    st.nextToken();
    if(st.ttype==',') {
      saturation = (float)readNumber(st);
      st.nextToken();
      brightness = (float)readNumber(st);
      st.nextToken();
    }
    return new Color(Color.HSBtoRGB(hue, saturation, brightness));
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return Color.red;
  } 
} 

private static Color readCMYKColor(StreamTokenizer st)
{ 
  PdVector col= new PdVector();
  if(parseVector(st, col, 4)) {
    // Each RGB channel is 1 minus its ink plus black, e.g. CMYKColor[0, 0.5, 1, 0] gives (1, 0.5,
    // 0).
    return new Color(
      (float)(1.0-(col.m_data[0]+col.m_data[3])),
      (float)(1.0-(col.m_data[1]+col.m_data[3])),
      (float)(1.0-(col.m_data[2]+col.m_data[3]))
    );
  }
  PsDebug.warning("Reading of CMYKColor failed.");
  return Color.red;
} 

private static int readSurfaceColor(StreamTokenizer st, Color[] c)
{ 
  try {
    // SurfaceColor[diffuse], SurfaceColor[diffuse, specular] or with an exponent: the first two
    // reads skip '[' and reach the color word. The specular color defaults to the diffuse one and
    // the exponent to 1, and the tokenizer ends on the closing ']'.
    st.nextToken();
    st.nextToken();
    c[0] = readColor(st);
    c[1] = c[0];
    st.nextToken();
    int exponent=1;
    if(st.ttype==',') {
      st.nextToken();
      c[1] = readColor(st);
      st.nextToken();
      if(st.ttype==',') {
        exponent = (int)readNumber(st);
        st.nextToken();
      }
    }
    return exponent;
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return 1;
  } 
} 

private void setDisplayDefault()
{ m_defaultColor = null;
  // Resets the per-graphics option fields and m_displayOption to this loader's look: white
  // background, bounding box, lighting with an ambient light and three colored directional lights
  // referenced to the camera, one perspective camera and a view vertical of +z. parse and
  // nextGraphics call it whenever a new option object starts.
  m_bndBoxColor = null;
  m_bGrayLevel = false;
  m_bBlackWhite = false;
  m_boxRatio = null;
  m_displayOption.setBackgroundColor(Color.white);
  m_displayOption.clearTag(PvDisplayOption.SHOW_AXES);
  m_displayOption.setTag(PvDisplayOption.SHOW_AXES_LABEL);
  m_displayOption.clearTag(PvDisplayOption.SHOW_AXES_NAME);
  m_displayOption.clearTag(PvDisplayOption.SHOW_BORDER);
  m_displayOption.setTag(PvDisplayOption.SHOW_BOUNDING_BOX);
  m_displayOption.clearTag(PvDisplayOption.SHOW_DEPTHCUE);
  m_displayOption.setTag(PvDisplayOption.SHOW_LIGHTING);
  m_displayOption.setNumLights(4);
  m_displayOption.setLightType(0,PvLightIf.LIGHT_AMBIENT);
  // Of each pair of calls the later value is the one that remains: ambient intensity 0.4 and
  // ambient color (199,120,255).
  m_displayOption.setLightIntensity(0,0.);
  m_displayOption.setLightIntensity(0,0.4);
  m_displayOption.setLightName(0,"Ambient");
  m_displayOption.setAmbientLight(Color.white);
  m_displayOption.setAmbientLight(new Color(199,120,255));
  m_displayOption.setLightColor(1,Color.red);
  m_displayOption.setLightReference(1,PvLightIf.REFERENCE_CAMERA);
  m_displayOption.setLightName(1,"Red");
  m_displayOption.setLightPosition(1,new PdVector(1.,0.,1.));
  m_displayOption.setLightType(1,PvLightIf.LIGHT_DIRECTION);
  m_displayOption.setLightIntensity(1,0.8);
  m_displayOption.setLightColor(2,Color.green);
  m_displayOption.setLightReference(2,PvLightIf.REFERENCE_CAMERA);
  m_displayOption.setLightName(2,"Green");
  m_displayOption.setLightPosition(2,new PdVector(1.,1.,1.));
  m_displayOption.setLightType(2,PvLightIf.LIGHT_DIRECTION);
  m_displayOption.setLightIntensity(2,0.8);
  m_displayOption.setLightColor(3,Color.blue);
  m_displayOption.setLightReference(3,PvLightIf.REFERENCE_CAMERA);
  m_displayOption.setLightName(3,"Blue");
  m_displayOption.setLightPosition(3,new PdVector(0.,1.,1.));
  m_displayOption.setLightType(3,PvLightIf.LIGHT_DIRECTION);
  m_displayOption.setLightIntensity(3,0.8);
  m_displayOption.setLightingModel(1);
  m_displayOption.setNumCameras(1);
  m_displayOption.setCameraPosition(0,new PdVector(1.3,-2.4,2.));
  m_displayOption.setCameraProjection(0,PvDisplayIf.CAMERA_PERSPECTIVE);
  m_displayOption.setCameraInterest(0,new PdVector(0.5,0.5,0.5));
  m_displayOption.setEnabledCameraClip(0,false);
  m_displayOption.setCameraFieldOfView(0,0.5);
  m_displayOption.setCameraRoll(0,0.0);
  m_displayOption.setCurrentCamera(PvDisplayIf.CAMERA_PERSPECTIVE);
  m_displayOption.setCameraNearClip(0,0.);
  m_displayOption.setCameraFarClip(0,0.);
  // A new vector each time, so the copy nextGraphics stored for the previous graphics is never
  // shared with the next one.
  m_viewVertical = new PdVector(0.,0.,1.);
  // All six axes-edge entries start at 0.
  PiVector axesEdge = new PiVector(6);
  axesEdge.setConstant(0);
  m_displayOption.setAxesEdge(axesEdge);
} 

  /**
   * @return display options of all read graphics
   */
  public PvDisplayOption[] getDisplayOptions() {
    PvDisplayOption[] displayOptions;
    // One option per stored graphics in reading order, valid after read and already adjusted by
    // evaluateOptions and read.
    displayOptions = new PvDisplayOption[m_numGraphics];
    for(int i=0; i<m_numGraphics; i++)
       displayOptions[i] = 
         (PvDisplayOption)m_displayOptionVector.elementAt(i);
    return displayOptions;
  }
  
/** Parse display options from stream. 
 * @return boolean true on success.
 */
private boolean readOptions(StreamTokenizer st)
{
  // Options met inside a graphics change only the current display option.
  return readOptions(st, false);
}

    private boolean readOptions(StreamTokenizer st, boolean saveToAll) {
        // While an option for all graphics is read, the count includes one more entry, so the
        // loops below over m_numGraphics - 1 entries also reach the last stored graphics.
        if (saveToAll) {
            m_numGraphics++;
        }
        try {
            // Each option starts with the tokenizer on its name; the three reads skip '-' and '>'
            // and land on the value. Unknown names return false without consuming tokens, so
            // callers can test their own names next.
            if ("Boxed".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("True".equals(st.sval)) {
                    m_displayOption.setTag(PvDisplayOption.SHOW_BOUNDING_BOX);
                    if (saveToAll) {
                        // saveToAll copies the setting to every stored entry of
                        // m_displayOptionVector. With no stored graphics the loop does
                        // nothing; the same pattern recurs in every option below.
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setTag(PvDisplayOption.SHOW_BOUNDING_BOX);
                    }
                } else {
                    m_displayOption.clearTag(PvDisplayOption.SHOW_BOUNDING_BOX);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .clearTag(PvDisplayOption.SHOW_BOUNDING_BOX);
                    }
                }
            }

            else if ("AspectRatio".equals(st.sval)) {
                // A number replaces the ratio; any word such as Automatic sets 0, which
                // evaluateOptions reads as no forced ratio. Being a loader field, it is not copied
                // to stored graphics.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_NUMBER) {
                    m_aspectRatio = st.nval;
                } else {
                    m_aspectRatio = 0.;
                }
            } else if ("AxesLabel".equals(st.sval)) {
                // Labels are set on the current option and, for all graphics, the same label array
                // is handed to each stored option.
                readAxesLabel(st, m_dim);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                .setAxesLabel(m_displayOption.getAxesLabel());
                }
            }

            // Only 'GrayLevel' and 'None' are distinguished here.
            else if ("ColorOutput".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("GrayLevel".equals(st.sval)) {
                    m_bGrayLevel = true;
                    m_bBlackWhite = false;
                } else if ("None".equals(st.sval)) {
                    m_bGrayLevel = true;
                    m_bBlackWhite = true;
                } else {
                    m_bGrayLevel = false;
                    m_bBlackWhite = false;
                    // Any other value is pushed back, leaving the flags off.
                    st.pushBack();
                }
            } else if ("ColorFunction".equals(st.sval)) {
                // Hue selects hue coloring and any other word gray; a bracketed function
                // expression is skipped and leaves the current choice, and any other token makes
                // the option fail.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD) {
                    if ("Hue".equals(st.sval)) {
                        m_colorFunction = 1;
                    } else {
                        m_colorFunction = 0;
                    }
                } else if (st.ttype == '[' || st.ttype == '(' || st.ttype == '{') {
                    // Skip the bracketed function expression.
                    int nob = 1;
                    boolean bDone = false;
                    while (!bDone) {
                        st.nextToken();
                        if (st.ttype == StreamTokenizer.TT_EOF) {
                            PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                            return false;
                        } else if (st.ttype == ']' || st.ttype == ')' || st.ttype == '}') {
                            nob--;
                            if (nob == 0)
                                bDone = true;
                        } else if (st.ttype == '[' || st.ttype == '(' || st.ttype == '{') {
                            nob++;
                        }
                    }
                } else {
                    return false;
                }
            } else if ("ColorFunctionScaling".equals(st.sval)) {
                // Anything but True turns scaling off.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("True".equals(st.sval)) {
                    m_bColorFunctionScaling = true;
                } else {
                    m_bColorFunctionScaling = false;
                }
            }

            else if ("AxesStyle".equals(st.sval)) {
                // AxesStyle takes three shapes: a single directive for all axes; a list starting
                // with a word, scanned for directives applying to all axes; or a list of per-axis
                // lists, sublist i applying to axis i. An empty list sets nothing. Relative
                // thickness is scaled by 200.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                st.parseNumbers();

                if (st.ttype == StreamTokenizer.TT_WORD) {
                    if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                            || "CMYKColor".equals(st.sval)) {
                        Color col = readColor(st);
                        for (int i = 0; i < m_dim; i++) {
                            m_displayOption.setRulerColor(i, col);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerColor(i, col);
                            }
                        }
                    } else if ("Thickness".equals(st.sval)) {
                        st.nextToken();
                        double rulerSize = 200 * readNumber(st);
                        for (int i = 0; i < m_dim; i++) {
                            m_displayOption.setRulerSize(i, rulerSize);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i, rulerSize);
                            }
                        }
                        st.nextToken();
                    } else if ("AbsoluteThickness".equals(st.sval)) {
                        st.nextToken();
                        double rulerSize = readNumber(st);
                        for (int i = 0; i < m_dim; i++) {
                            m_displayOption.setRulerSize(i, rulerSize);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i, rulerSize);
                            }
                        }
                        st.nextToken();
                    }
                } else {
                    st.nextToken();
                    if (st.ttype == StreamTokenizer.TT_WORD) {
                        // Option is same for all axes.
                        int nob = 1;
                        st.pushBack();
                        while (nob > 0) {
                            st.nextToken();
                            if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                return false;
                            } else if (st.ttype == '{') {
                                nob++;
                            } else if (st.ttype == '}') {
                                nob--;
                            } else if (st.ttype == StreamTokenizer.TT_WORD) {
                                if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                                        || "CMYKColor".equals(st.sval)) {
                                    Color col = readColor(st);
                                    for (int i = 0; i < m_dim; i++) {
                                        m_displayOption.setRulerColor(i, col);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerColor(i,
                                                        col);
                                        }
                                    }
                                } else if ("Thickness".equals(st.sval)) {
                                    st.nextToken();
                                    double rulerSize = 200 * readNumber(st);
                                    for (int i = 0; i < m_dim; i++) {
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                    }
                                    st.nextToken();
                                } else if ("AbsoluteThickness".equals(st.sval)) {
                                    st.nextToken();
                                    double rulerSize = readNumber(st);
                                    for (int i = 0; i < m_dim; i++) {
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                    }
                                    st.nextToken();
                                }
                            }
                        }
                    } else if (st.ttype == '}') {
                        // All is none.
                        st.nextToken();
                    } else {
                        // Option is different for each axis.
                        st.pushBack();
                        // For axis i the first read moves onto its sublist's '{', the loop
                        // consumes it up to the matching '}', and the read after it takes the ','
                        // or the final '}'.
                        for (int i = 0; i < m_dim; i++) {
                            st.nextToken();
                            int nob = 1;
                            while (nob > 0) {
                                st.nextToken();
                                if (st.ttype == StreamTokenizer.TT_EOF) {
                                    PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                    return false;
                                } else if (st.ttype == '{') {
                                    nob++;
                                } else if (st.ttype == '}') {
                                    nob--;
                                } else if (st.ttype == StreamTokenizer.TT_WORD) {
                                    if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                                            || "CMYKColor".equals(st.sval)) {
                                        Color col = readColor(st);
                                        m_displayOption.setRulerColor(i, col);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerColor(i,
                                                        col);
                                        }
                                    } else if ("Thickness".equals(st.sval)) {
                                        st.nextToken();
                                        double rulerSize = 200 * readNumber(st);
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                        st.nextToken();
                                    } else if ("AbsoluteThickness".equals(st.sval)) {
                                        st.nextToken();
                                        double rulerSize = readNumber(st);
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                        st.nextToken();
                                    }
                                }
                            }
                            st.nextToken();
                        }
                    }
                }
            }

            // PlotLabel
            else if ("PlotLabel".equals(st.sval)) {
                // None leaves the title as it is; any other value turns the title on and reads it
                // through readString2.
                st.nextToken();
                st.nextToken();
                st.nextToken();

                if (st.ttype == StreamTokenizer.TT_WORD && "None".equals(st.sval)) {
                    // No PlotLabel.
                } else {
                    st.pushBack();
                    m_displayOption.setTag(PvDisplayOption.SHOW_TITLE);
                    String title = readString2(st);
                    // Set title.
                    m_displayOption.setTitle(title);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTag(PvDisplayOption.SHOW_TITLE);
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTitle(title);
                        }
                    }
                }
            }

            // PlotRange
            else if ("PlotRange".equals(st.sval)) {
                // Bounds start unlimited; All or Automatic keeps them so and turns clipping off. A
                // single {min, max} clips only the last coordinate, y in 2D and z in 3D, so
                // PlotRange -> {0, 5} in 2D clips y to 0..5; a per-axis list clips each axis,
                // where All or Automatic keeps that axis open.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                double[][] clipBounds = new double[m_dim][2];
                for (int i = 0; i < m_dim; i++) {
                    clipBounds[i][0] = Double.NEGATIVE_INFINITY;
                    clipBounds[i][1] = Double.MAX_VALUE;
                }
                boolean bEnableClip = false;
                if (!(st.ttype == StreamTokenizer.TT_WORD
                        && ("All".equals(st.sval) || "Automatic".equals(st.sval)))) {
                    bEnableClip = true;
                    st.nextToken();

                    // Read all ranges.
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        st.pushBack(); // Single range applies to the last coordinate.
                        double[] plotRange = new double[2];
                        // Read lower bound.
                        plotRange[0] = readNumber(st);
                        st.nextToken();
                        // Read upper bound.
                        plotRange[1] = readNumber(st);
                        st.nextToken(); // closing bracket.
                        // A reversed range such as {5, 0} is ignored and the axis stays open.
                        if (plotRange[0] <= plotRange[1]) {
                            clipBounds[m_dim - 1] = plotRange;
                        }
                    } else {
                        st.pushBack();
                        for (int i = 0; i < m_dim; i++) {
                            st.nextToken();
                            if (!(st.ttype == StreamTokenizer.TT_WORD
                                    && ("All".equals(st.sval) || "Automatic".equals(st.sval)))) {
                                double[] plotRange = new double[2];
                                // Read lower bound.
                                plotRange[0] = readNumber(st);
                                st.nextToken();
                                // Read upper bound.
                                plotRange[1] = readNumber(st);
                                st.nextToken(); // closing bracket.
                                if (plotRange[0] <= plotRange[1]) {
                                    clipBounds[i] = plotRange;
                                }
                            }
                            st.nextToken();
                        }
                    }
                }

                // Apply clip bounds.
                for (int i = 0; i < m_dim; i++) {
                    // Each stored option receives its own copy of the bounds array.
                    m_displayOption.setClipBounds(i, clipBounds[i]);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setClipBounds(i, clipBounds[i].clone());
                    }
                }
                m_displayOption.setOption(PvDisplayOption.SHOW_CLIP_BOUNDS, bEnableClip);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                .setOption(PvDisplayOption.SHOW_CLIP_BOUNDS, true);
                }
            }

            // BoxStyle.
            else if ("BoxStyle".equals(st.sval)) {
                // A color goes to m_bndBoxColor, which nextGraphics applies and saves per
                // graphics, so it is not copied to stored graphics; Thickness is scaled by 200 and
                // AbsoluteThickness taken as given. A list of such directives is scanned the same
                // way.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD) {
                    if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                            || "CMYKColor".equals(st.sval)) {
                        m_bndBoxColor = readColor(st);
                    } else if ("Thickness".equals(st.sval)) {
                        st.nextToken();
                        // For the box, Thickness is scaled by 200, e.g. 0.01 gives a size of 2,
                        // while AbsoluteThickness is taken as given.
                        double thickness = 200 * readNumber(st);
                        m_displayOption.setBndBoxSize(thickness);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                        }
                        st.nextToken();
                    } else if ("AbsoluteThickness".equals(st.sval)) {
                        st.nextToken();
                        double thickness = readNumber(st);
                        m_displayOption.setBndBoxSize(thickness);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                        }
                        st.nextToken();
                    }
                } else if (st.ttype == '{') {
                    int nob = 1;
                    while (nob > 0) {
                        st.nextToken();
                        if (st.ttype == StreamTokenizer.TT_EOF) {
                            PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                            return false;
                        } else if (st.ttype == '{') {
                            nob++;
                        } else if (st.ttype == '}') {
                            nob--;
                        } else if (st.ttype == StreamTokenizer.TT_WORD) {
                            if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                                    || "CMYKColor".equals(st.sval)) {
                                m_bndBoxColor = readColor(st);
                            } else if ("Thickness".equals(st.sval)) {
                                st.nextToken();
                                double thickness = 200 * readNumber(st);
                                m_displayOption.setBndBoxSize(thickness);
                                if (saveToAll) {
                                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                                }
                                st.nextToken();
                            } else if ("AbsoluteThickness".equals(st.sval)) {
                                st.nextToken();
                                double thickness = readNumber(st);
                                m_displayOption.setBndBoxSize(thickness);
                                if (saveToAll) {
                                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                                }
                                st.nextToken();
                            }
                        }
                    }
                }
            }

            // Read DefaultColor.
            else if ("DefaultColor".equals(st.sval)) {
                // Automatic gives the contrast color of the background, with each channel 255
                // where the background's is below 127; any other value is read as a color
                // directive.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("Automatic".equals(st.sval)) {
                    // Set default color to be inverse color to background.
                    Color bg = m_displayOption.getBackgroundColor();
                    if (bg != null) {
                        int b = 0, g = 0, r = 0;
                        if (bg.getRed() < 127)
                            r = 255;
                        if (bg.getBlue() < 127)
                            b = 255;
                        if (bg.getGreen() < 127)
                            g = 255;
                        m_defaultColor = new Color(r, g, b);
                    }
                } else {
                    m_defaultColor = readColor(st);
                }
            }

            // ImageSize.
            else if ("ImageSize".equals(st.sval)) {
                // A single width gives a 4:3 window, e.g. 400 gives 400x300; in a {w, h} pair a
                // non-number side is derived the same way, so {Automatic, 300} gives 400x300, and
                // two non-numbers keep the default size.
                st.nextToken();
                st.nextToken();
                st.nextToken();

                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default window size.
                } else if (st.ttype == StreamTokenizer.TT_NUMBER) {
                    int xSize = (int) st.nval;
                    int ySize = 3 * xSize / 4;
                    m_displayOption.setWindowSize(xSize, ySize);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setWindowSize(xSize, ySize);
                    }
                } else {
                    int xSize = -1;
                    int ySize = -1;

                    // Read x-size.
                    st.nextToken();
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        xSize = (int) st.nval;
                    }
                    st.nextToken(); // ','

                    // Read y-size.
                    st.nextToken();
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        ySize = (int) st.nval;
                    }
                    st.nextToken(); // '}'

                    if (xSize == -1 && ySize == -1) {
                        // Use default size.
                    } else {
                        if (xSize == -1) {
                            xSize = 4 * ySize / 3;
                        }
                        if (ySize == -1) {
                            ySize = 3 * xSize / 4;
                        }
                        m_displayOption.setWindowSize(xSize, ySize);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setWindowSize(xSize, ySize);
                        }
                    }
                }
            }

            // Axes.
            else if ("Axes".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // Automatic counts as true here, so only other values clear SHOW_AXES.
                if ("True".equals(st.sval) || "Automatic".equals(st.sval)) {
                    m_displayOption.setTag(PvDisplayOption.SHOW_AXES);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTag(PvDisplayOption.SHOW_AXES);
                    }
                } else {
                    m_displayOption.clearTag(PvDisplayOption.SHOW_AXES);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .clearTag(PvDisplayOption.SHOW_AXES);
                    }
                }
            }

            else if ("Lighting".equals(st.sval)) {
                // Lighting is parsed by parseLighting on the current option, with the same
                // copy-to-all rule.
                return parseLighting(st, m_displayOption, saveToAll);
            }

            else if ("LightSources".equals(st.sval)) {
                // LightSources -> {} keeps only the ambient light at index 0; otherwise each
                // {{x,y,z}, color} becomes a directional light at full intensity from index 1 on.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                st.nextToken();
                if (st.ttype == '}') {
                    m_displayOption.setNumLights(1); // Only ambient light.
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(1);
                    }
                } else {
                    st.nextToken();
                    // A number right after the two braces means the value is one {{x,y,z}, color}
                    // pair; one more brace means a list of such pairs.
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        // Only one light is specified.
                        PdVector[] points = new PdVector[1];
                        Color[] colors = new Color[1];
                        points[0] = new PdVector(3);
                        for (int i = 0; i < 3; i++) {
                            st.pushBack();
                            points[0].m_data[i] = readNumber(st);
                            st.nextToken();
                            st.nextToken(); // ','
                        }
                        // Read light color.
                        st.nextToken();
                        colors[0] = readColor(st);
                        st.nextToken(); // '}'
                        m_displayOption.setNumLights(2);
                        m_displayOption.setLightColor(1, colors[0]);
                        m_displayOption.setLightPosition(1, points[0]);
                        m_displayOption.setLightType(1, PvLightIf.LIGHT_DIRECTION);
                        m_displayOption.setLightIntensity(1, 1.0);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                                PvDisplayOption opt = (PvDisplayOption) m_displayOptionVector.elementAt(ii);
                                opt.setNumLights(2);
                                opt.setLightColor(1, colors[0]);
                                opt.setLightPosition(1, (PdVector) points[0].clone());
                                opt.setLightType(1, PvLightIf.LIGHT_DIRECTION);
                                opt.setLightIntensity(1, 1.);
                            }
                        }
                    } else {
                        // lightSources contains a vector.
                        Vector pts = new Vector(), cls = new Vector();
                        // Each pass reads one light: three coordinates, the ',', the color
                        // directive and the closing braces, then steps into the next pair when a
                        // ',' follows.
                        int i = 0;
                        while (st.ttype != '}') {
                            if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                return false;
                            }
                            PdVector point = new PdVector(3);
                            for (i = 0; i < 3; i++) {
                                point.m_data[i] = readNumber(st);
                                st.nextToken();
                            }
                            st.nextToken(); // ','
                            st.nextToken(); // rgb color.
                            Color color = readColor(st);
                            st.nextToken(); // '}'
                            pts.addElement(point);
                            cls.addElement(color);
                            st.nextToken(); // '}' or ','
                            if (st.ttype == ',') {
                                st.nextToken(); // '{'
                                st.nextToken(); // light coordinate begin.
                            }
                        }
                        PdVector[] points = new PdVector[pts.size()];
                        Color[] colors = new Color[cls.size()];
                        int numLights = pts.size();
                        m_displayOption.setNumLights(numLights + 1);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(numLights + 1);
                        }
                        for (i = 0; i < numLights; i++) {
                            points[i] = (PdVector) pts.elementAt(i);
                            colors[i] = (Color) cls.elementAt(i);
                            // Set light option.
                            m_displayOption.setLightColor(i + 1, (Color) cls.elementAt(i));
                            m_displayOption.setLightPosition(i + 1, (PdVector) pts.elementAt(i));
                            m_displayOption.setLightType(i + 1, PvLightIf.LIGHT_DIRECTION);
                            m_displayOption.setLightIntensity(i + 1, 1.0);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightColor(i + 1,
                                            (Color) cls.elementAt(i));
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightPosition(i + 1,
                                            (PdVector) ((PdVector) pts.elementAt(i)).clone());
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightType(i + 1,
                                            PvLightIf.LIGHT_DIRECTION);
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(i + 1, 1.);
                                }
                            }
                        }
                    }
                }
            }

            // ViewPoint.
            else if ("ViewPoint".equals(st.sval)) {
                // The view point is stored as the camera position; adjustViewer later turns it
                // into a position relative to the bounding box.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                PdVector vp = new PdVector();
                // Read and set view point.
                if (!parseVector(st, vp, 3)) {
                    return false;
                } else {
                    m_displayOption.setCameraPosition(0, vp);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setCameraPosition(0, (PdVector) vp.clone());
                    }
                }
            }

            // ViewCenter.
            else if ("ViewCenter".equals(st.sval)) {
                // The view center is in box coordinates from 0 to 1 per axis, which adjustViewer
                // maps into the bounding box; Automatic keeps the default center.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                } else {
                    st.pushBack();
                    PdVector vc = new PdVector();
                    if (!parseVector(st, vc, 3)) {
                        return false;
                    } else {
                        m_displayOption.setCameraInterest(0, vc);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                        .setCameraInterest(0, (PdVector) vc.clone());
                        }
                    }
                }
            }

            // AxesEdge.
            else if ("AxesEdge".equals(st.sval)) {
                // Six entries, a pair per axis: Automatic gives -1 and -1, any other word 0 and 0,
                // and a list {a, b} the two integers.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                PiVector ae = new PiVector(2 * 3);
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                    for (int i = 0; i < 6; i++) {
                        ae.m_data[i] = -1;
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        st.nextToken();
                        if (st.ttype == StreamTokenizer.TT_WORD) {
                            if ("Automatic".equals(st.sval)) {
                                ae.m_data[i * 2] = -1;
                                ae.m_data[i * 2 + 1] = -1;
                            } else {
                                ae.m_data[i * 2] = 0;
                                ae.m_data[i * 2 + 1] = 0;
                            }
                        } else {
                            st.nextToken();
                            // Read lower edge.
                            ae.m_data[i * 2] = (int) st.nval;
                            st.nextToken(); // ','
                            st.nextToken();
                            // Read upper edge.
                            ae.m_data[i * 2 + 1] = (int) st.nval;
                            st.nextToken(); // '}'
                        }
                        st.nextToken();
                    }
                }
                m_displayOption.setAxesEdge(ae);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                .setAxesEdge((PiVector) ae.clone());
                }
            }

            // AmbientLight.
            else if ("AmbientLight".equals(st.sval)) {
                // None gives a black ambient light; in either case the ambient intensity is set to
                // 1.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                Color col;
                if ("None".equals(st.sval)) {
                    col = new Color(0, 0, 0);
                } else {
                    col = readColor(st);
                }
                m_displayOption.setAmbientLight(col);
                m_displayOption.setLightIntensity(0, 1.);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setAmbientLight(col);
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(0, 1.);
                    }
                }
            }

            // BoxRatios.
            else if ("BoxRatios".equals(st.sval)) {
                // The ratio is kept in a loader field that nextGraphics saves per graphics and
                // evaluateOptions converts; Automatic leaves it null.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                m_boxRatio = null;
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                } else {
                    st.pushBack();
                    PdVector ratios = new PdVector(3);
                    if (!parseVector(st, ratios, 3)) {
                        return false;
                    } else {
                        m_boxRatio = ratios;
                    }
                }
            }

            // Background.
            else if ("Background".equals(st.sval)) {
                // Only a color directive changes the background; any other value is ignored.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD
                        && ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                        || "CMYKColor".equals(st.sval))) {
                    Color col = readColor(st);
                    m_displayOption.setBackgroundColor(col);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBackgroundColor(col);
                    }
                    // The contrast color is derived only when no DefaultColor was read yet, so a
                    // DefaultColor given before Background wins, while one given after overrides
                    // the derived color.
                    if (m_defaultColor == null) {
                        // Set default color to be inverse color to background.
                        Color bg = m_displayOption.getBackgroundColor();
                        if (bg != null) {
                            int b = 0, g = 0, r = 0;
                            if (bg.getRed() < 127)
                                r = 255;
                            if (bg.getBlue() < 127)
                                b = 255;
                            if (bg.getGreen() < 127)
                                g = 255;
                            m_defaultColor = new Color(r, g, b);
                        }
                    }
                }
            }

            else if ("PolygonIntersections".equals(st.sval)) {
                // False turns the z-buffer tag on, any other value turns it off.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("False".equals(st.sval)) {
                    m_displayOption.setTag(PvDisplayOption.SHOW_ZBUFFER);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setTag(PvDisplayOption.SHOW_ZBUFFER);
                    }
                } else {
                    m_displayOption.clearTag(PvDisplayOption.SHOW_ZBUFFER);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .clearTag(PvDisplayOption.SHOW_ZBUFFER);
                    }
                }
            }

            // ViewVertical.
            else if ("ViewVertical".equals(st.sval)) {
                // The value is read into m_viewVertical in place, which nextGraphics saves per
                // graphics and adjustViewer uses for the camera roll.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                } else {
                    st.pushBack();
                    st.parseNumbers();
                    if (!parseVector(st, m_viewVertical, 3)) {
                        return false;
                    }
                }
            } else {
                // Unknown option name; nothing was consumed.
                return false;
            }
        } catch (Exception e) {
            PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());
            return false;
        } finally {
            // Runs on every exit, including early returns and exceptions, so m_numGraphics always
            // returns to the count of stored graphics.
            if (saveToAll) {
                m_numGraphics--;
            }
        }
        return true;
    }

	/**
	 * Load mathematica lighting information.
	 * @param st: StreamTokenizer.
	 * @return true if succeeded.
	 */
	private boolean parseLighting(StreamTokenizer st, PvDisplayOption dispOption, boolean saveToAll) { 
		try {
			// Lighting -> True or Automatic turns lighting on and False or None turns it off; a
			// quoted name only sets every existing light to white; a list replaces the lights with
			// the ambient slot 0 plus one directional light per Directional entry.
			st.nextToken();
			st.nextToken();
			st.nextToken();
			Color col;
			if (st.ttype == StreamTokenizer.TT_WORD) {
				if ("True".equals(st.sval) || "Automatic".equals(st.sval)) {
						dispOption.setTag(PvDisplayOption.SHOW_LIGHTING);
						if (saveToAll) {
							// The current graphic's options are passed as dispOption; the loop
							// covers every stored graphics, since readOptions counts one more
							// entry while an option for all is read. With none stored, nothing
							// else is changed.
							for (int ii=0; ii<m_numGraphics-1; ii++) {
								((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTag(PvDisplayOption.SHOW_LIGHTING);
							}
						}
				} else if ("False".equals(st.sval) || "None".equals(st.sval)) {
					dispOption.clearTag(PvDisplayOption.SHOW_LIGHTING);
					if (saveToAll) {
						for (int ii=0; ii<m_numGraphics-1; ii++) {
							((PvDisplayOption) m_displayOptionVector.elementAt(ii)).clearTag(PvDisplayOption.SHOW_LIGHTING);
						}
					}
				}
			} else if (st.ttype == '"') {
				// Skips the name and the closing quote.
				st.nextToken();
				st.nextToken();
				int numLights =dispOption.getNumLights();
				for (int i=0; i<numLights; i++) {
					dispOption.setLightColor(i,Color.white);
					if (saveToAll) {
						for (int ii=0; ii<m_numGraphics-1; ii++) {
							((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightColor(i,Color.white);
						}
					}
				}
				return true;
			} else {
				// nob counts only the outer list; each '{...}' entry is consumed by its own
				// branch, and the list starts with no ambient intensity.
				int nob=1;
				st.nextToken();
				dispOption.setNumLights(1);			// for Ambient light
				dispOption.setLightIntensity(0, 0.);
				if (saveToAll) {
					for (int ii=0; ii<m_numGraphics-1; ii++) {
						((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(1);			// for Ambient light
						((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(0, 0.);
					}
				}
				int nol=0;
				while(nob!=0) {
					if (st.ttype == '{') {
						st.nextToken();
						st.nextToken();
						// {"Ambient", color}: after the name, the reads skip the closing quote,
						// the ',' and move onto the color word; the ambient intensity becomes 1.
						if ("Ambient".equals(st.sval)) {
							st.nextToken();
							st.nextToken();
							st.nextToken();
							col=readColor(st);
							dispOption.setAmbientLight(col);
							m_displayOption.setLightIntensity(0, 1.);
							if (saveToAll) {
								for (int ii=0; ii<m_numGraphics-1; ii++) {
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setAmbientLight(col);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(0, 1.);
								}
							}
							st.nextToken();
							st.nextToken();
						} else if ("Directional".equals(st.sval)) {
							// {"Directional", color, position} or {"Directional", color,
							// {position, interest}}; positions may be plain {x,y,z} or wrapped in
							// Scaled or ImageScaled, where ImageScaled sets the light reference to
							// 1. Lights are numbered from 1 in the order read.
							nol++;
							st.nextToken();
							st.nextToken();
							st.nextToken();
							col=readColor(st);
							int ref=0;
							st.nextToken();
							st.nextToken();
							// inBrackets records whether position and interest came as a
							// {position, interest} pair, which needs one more closing brace.
							boolean inBrackets=true;
							PdVector position=new PdVector(3);
							PdVector interest=new PdVector(3);
							boolean positionParsed=false;
							if (st.ttype == '{') {
								st.nextToken();
								if (st.ttype == StreamTokenizer.TT_NUMBER) {
									inBrackets=false;
									st.pushBack();
									parseVectorNB(st,position,3);
									positionParsed=true;
								}
							} else if(st.ttype == StreamTokenizer.TT_WORD) {
								if("Scaled".equals(st.sval)||"ImageScaled".equals(st.sval) ) {
									inBrackets=false;
                                }
							}
							boolean bSc=false;
                            if (!positionParsed) {
								if (st.ttype == StreamTokenizer.TT_WORD) {
									if ("ImageScaled".equals(st.sval)) {
										ref=1;
									}
									st.nextToken();			// (
									st.nextToken();			// {
									bSc=true;
								}
								parseVectorNB(st, position, 3);
                                if (bSc) {
									st.nextToken();		// }
                                }
							}
							bSc=false;
							st.nextToken();			// ,
							st.nextToken();			// {
							if (st.ttype == StreamTokenizer.TT_WORD) {
								if ("ImageScaled".equals(st.sval)) {
									ref=1;
								}
								st.nextToken();			// (
								st.nextToken();			// {
								bSc=true;
							}
							parseVectorNB(st, interest, 3);
							if (bSc) {
								st.nextToken();			// }
							}
							if (inBrackets) {
								st.nextToken();			// }
							}
							st.nextToken();			// }
							// The light count grows with each directional entry, so the light just
							// read is the last one.
							dispOption.setNumLights(nol+1);
							dispOption.setLightType(nol,PvLightIf.LIGHT_DIRECTION);
							dispOption.setLightIntensity(nol, 1.);
							dispOption.setLightColor(nol,col);
							dispOption.setLightReference(nol,ref);
							dispOption.setLightPosition(nol,position);
							dispOption.setLightInterest(nol,interest);
							if (saveToAll) {
								for (int ii=0; ii<m_numGraphics-1; ii++) {
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(nol+1);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightType(nol,PvLightIf.LIGHT_DIRECTION);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(nol, 1.);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightColor(nol,col);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightReference(nol,ref);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightPosition(nol,position);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightInterest(nol,interest);
								}
							}
							st.nextToken();		// }
						} else {
							// Other light types are skipped by counting braces until the entry's
							// '}' closes.
							PsDebug.message("Skipping Light " + st.sval);
							int nob1=1;
							while(nob1!=0) {
								if(st.ttype == '{') nob1++;
								if(st.ttype == '}') nob1--;
								st.nextToken();
							}
						}
					}
					if(st.ttype == '}') {
						nob--;
                    } else {
						st.nextToken();
                    }
				}
				return true;
			}		
		} catch (Exception e) {
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return false;
		}
		return true;
    }

	/**
	 * Load mathematica axes and frame labels.
	 * @param st: StreamTokenizer.
	 */
	private void readAxesLabel(StreamTokenizer st, int dim) { 
		String[] labels;
		int no;
		try {
			// None clears every label and hides axis names; a list gives one label per axis, with
			// None giving an empty one; any other single value is the label of the last axis only.
			// Empty labels end up as null.
			st.nextToken();
			st.nextToken();
			st.nextToken();

			labels = new String[dim];
			if (st.ttype == StreamTokenizer.TT_WORD) {
				if ("None".equals(st.sval)) {
					for (int i = 0; i < dim; i++)
						labels[i] = "";
					m_displayOption.setAxesLabel(labels);
					// set the tagmask
					m_displayOption.clearTag(PvDisplayOption.SHOW_AXES_NAME);
					return;
				}
				st.pushBack();
			}
			if (st.ttype == '{') {
				// set the tagmask
				m_displayOption.setTag(PvDisplayOption.SHOW_AXES_NAME);
				for (int i = 0; i < dim; i++) {
					st.nextToken();
					if (st.ttype == StreamTokenizer.TT_WORD && "None".equals(st.sval))
						labels[i] = "";
					else {
						st.pushBack();
						labels[i] = readString2(st);
					}
					st.ordinaryChar('\\');		// read also string symbols
					// Tokens after a label's first part, up to the next ',' at the label's own
					// level or a closing bracket, are appended; x^2 thus becomes "x^2.0", since
					// numbers go through readNumber.
					no=1;
					while (no != 0) {
						st.nextToken();
						// A ',' ends the label only at its own level (no = 1); closing brackets
						// always end a level.
						if ((st.ttype == ',' && no==1) || st.ttype == '}' || st.ttype == ']') no--;
						else if (st.ttype == '{' || st.ttype == '[') no++;
						if (no>0) {
							if (st.ttype == StreamTokenizer.TT_EOF) {
								PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
								break;
							} else if (st.ttype == StreamTokenizer.TT_WORD)
								labels[i] += st.sval;
							else if (st.ttype == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								labels[i] += Double.toString(readNumber(st));
							} else if (st.ttype == 91)
								labels[i] += "[";
							else if (st.ttype == 93)
								labels[i] += "]";
							else if (st.ttype == 44)
								labels[i] += ",";
							else if (st.ttype == 42)
								labels[i] += "*";
							else if (st.ttype == 94)
								labels[i] += "^";
							else if (st.ttype == 123)
								labels[i] += "{";
							else if (st.ttype == 125)
								labels[i] += "}";
							else if (st.ttype == 40)
								labels[i] += "(";
							else if (st.ttype == 41)
								labels[i] += ")";
							else if (st.ttype == 45)
								labels[i] += "-";
							else if (st.ttype == 62)
								labels[i] += ">";
							else if (st.ttype == 47)
								labels[i] += "/";
							else if (st.ttype == 92)
								labels[i] += "\\";
						}
					}
					// Backslashes become whitespace again after each label.
					st.whitespaceChars('\\', '\\');
				}
			} else {
				// set the tagmask
				m_displayOption.setTag(PvDisplayOption.SHOW_AXES_NAME);
				// A single label names only the last axis, z in 3D or y in 2D.
				for (int i = 0; i < dim - 1; i++)
					labels[i] = "";
				labels[dim - 1] = readString2(st);
			}
			// convert empty labels to null
			for (int i = 0; i < dim; i++)
				if (labels[i] != null && "".equals(labels[i]))
					labels[i] = null;
			m_displayOption.setAxesLabel(labels);
		} catch (Exception e) {
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
		}	
	}

	/**
	 * Load a vector in mathematica.
	 * @param st: StreamTokenizer.
	 * @param vec: host for the vector.
	 * @return true if succeeded.
	 */
	private static boolean parseVector(
		StreamTokenizer st,
		PdVector vec,
		int dimension) {
		int i;
		// Consumes one opening token of any kind, then the given number of values each followed by
		// one separator, so '{1, 2, 3}' is read through its '}'. An Offset[{dx,dy}, {pos}] wrapper
		// has its offset read and dropped and its ']' consumed at the end.
		vec.setSize(dimension);

		try {
			st.nextToken();

			boolean bOffset = false;
			if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("Offset")) {
				bOffset = true;
				st.nextToken();
				st.nextToken();
				readNumber(st);
				st.nextToken();
				readNumber(st);
				st.nextToken();
				st.nextToken();
				st.nextToken();
			}

			for (i = 0; i < dimension; i++) {
				vec.m_data[i] = readNumber(st);
				st.nextToken();
			}

			if (bOffset)
				st.nextToken(); // }
		} catch (Exception e) {
			PsDebug.warning("parseVector throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return false;
		}
		return true;
	}

	/**
	 * Load a vector in mathematica. Same as parse Vector without brackets
	 * @param st: StreamTokenizer.
	 * @param vec: host for the vector.
	 * @return true if succeeded.
	 */
	private static boolean parseVectorNB(
		StreamTokenizer st,
		PdVector vec,
		int dimension) {
		int i;
		// Same as parseVector without the opening read: the first value is read by the next token,
		// so callers consume the opening bracket or push back the first number.
		vec.setSize(dimension);

		try {

			boolean bOffset = false;
			if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("Offset")) {
				bOffset = true;
				st.nextToken();
				st.nextToken();
				readNumber(st);
				st.nextToken();
				readNumber(st);
				st.nextToken();
				st.nextToken();
				st.nextToken();
			}

			for (i = 0; i < dimension; i++) {
				vec.m_data[i] = readNumber(st);
				st.nextToken();
			}

			if (bOffset)
				st.nextToken(); // }
		} catch (Exception e) {
			PsDebug.warning("parseVector throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return false;
		}
		return true;
	}

	/**
	 * Load a point or a list of points from mathematica.
	 * @param st: StreamTokenizer.
	 * @param vertexVector: host for the points.
	 * @param dim: dimension of the points.
	 * @return Number of elements parsed.
	 */
	private static int parsePointOrList(
		StreamTokenizer st,
		Vector vertexVector,
		int dim) {
		PdVector vertex;
		int num = 0;
		try {
			// Decides by the second token: '{' means a list of points, a number a single point.
			// Returns the count, 0 on any failure, and leaves the tokenizer on the closing brace
			// of the point or list.
			st.nextToken();
			st.nextToken();

			// The pushed back '{' is the opening token the first parseVector reads; the ','
			// between points is consumed at the end of each pass.
			if (st.ttype == '{') {
				st.pushBack();
				while (st.ttype != '}') {
					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
						return 0;
					}
					vertex = new PdVector(dim);
					if (!parseVector(st, vertex, dim))
						return 0;
					vertexVector.addElement(vertex);
					num++;
					st.nextToken();
				}
			} else { // elem is a point
				// The first number is pushed back so parseVectorNB reads it as the first
				// coordinate.
				st.pushBack();
				vertex = new PdVector(dim);
				if (!parseVectorNB(st, vertex, dim))
					return 0;
				vertexVector.addElement(vertex);
				num = 1;
			}
		} catch (Exception e) {
			PsDebug.warning("parsePointOrList throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return 0;
		}

		return num;
	}


	/**
	 * Load one polygon or a whole list of polygons from mathematica.
	 * @param st: StreamTokenizer.
	 * @param vertexVector: host for the new vertices.
	 * @return Vector containing the number of vertices.
	 */
	private static PiVector parsePolygonOrList(
		StreamTokenizer st,
		Vector vertexVector,
		int dim) {
		PdVector vertex;
		PiVector polygonSize=new PiVector(1);
		int n;
		try {
			// The three reads pass '{' and '{' and reach either a number, meaning one polygon, or
			// another '{', meaning a list of polygons. Returns the vertex count per polygon, e.g.
			// {3, 3} for two triangles, or null on failure.
			st.nextToken();
			st.nextToken();
			st.nextToken();

			if (st.ttype == '{') {
				boolean bFirst = true;
				int numPolygons=0;
				st.pushBack();
				while (st.ttype != '}') {
					n = 0;
					if (bFirst)
						bFirst = false;
					else
						st.nextToken();
					while (st.ttype != '}') {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
							return null;
						}
						vertex = new PdVector(dim);
						if (!parseVector(st, vertex, dim))
							return null;
						vertexVector.addElement(vertex);
						n++;
						st.nextToken();
					}
					numPolygons++;
					polygonSize.setSize(numPolygons);
					polygonSize.m_data[numPolygons-1]=n;
					st.nextToken();
				}
			} else { // elem is a single polygon
				n = 0;
				boolean bFirst = true;
				st.pushBack();
				while (st.ttype != '}') {

					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
						return null;
					}

					vertex = new PdVector(dim);
					// The first vertex of a single polygon starts at the pushed back number, so it
					// is read without an opening bracket; the later ones each start at their own
					// '{'.
					if (bFirst) {
						bFirst = false;
						if (!parseVectorNB(st, vertex, dim))
							return null;
					} else {
						if (!parseVector(st, vertex, dim))
							return null;
					}
					vertexVector.addElement(vertex);
					n++;
					st.nextToken();
				}
				polygonSize.m_data[0]=n;
			}
		} catch (Exception e) {
			PsDebug.warning("parsePolygonOrList throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return null;
		}

		return polygonSize;
	}

	/**
	 * Load a list of integers from mathematica into an integer vector.
	 * @param st: StreamTokenizer.
	 * @return array which holds the indices of a polygon.
	 */
	private static PiVector parseIntVector(StreamTokenizer st) {
		// Reads '{i, j, ...}' starting at its '{': each value is read, then its separator, until
		// '}'. Entries are truncated to int.
		PiVector polygon = new PiVector();
		try {
			int size = 0;

			st.nextToken();
			while (st.ttype != '}') {
				st.nextToken();
				size++;
				polygon.setSize(size);
				polygon.setEntry(size-1, (int)st.nval);
				st.nextToken();
			}
		} catch (Exception e) {
			PsDebug.warning("parseIntVectorNB throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return null;
		}
		return polygon;
	}

	/**
	 * Load a list of integers from mathematica into an integer vector. (No brackets)
	 * @param st: StreamTokenizer.
	 * @return array which holds the indices of a polygon.
	 */
	private static PiVector parseIntVectorNB(StreamTokenizer st) {
		// Same as parseIntVector but without the opening read: the caller has consumed the '{' and
		// pushed back the first number.
		PiVector polygon = new PiVector();
		try {
			int size = 0;

			while (st.ttype != '}') {
				st.nextToken();
				size++;
				polygon.setSize(size);
				polygon.setEntry(size-1, (int)st.nval);
				st.nextToken();
			}
		} catch (Exception e) {
			PsDebug.warning("parseIntVectorNB throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return null;
		}
		return polygon;
	}

    /**
     * Parses either a list of int vectors or a single int vector into polygonVector
     * and returns the number of vectors read, or 0 on error.
     */

    static private int parseIntPolygonOrList(StreamTokenizer st,
                                               Vector polygonVector) {
        // Looks two tokens ahead: a number means one index list, anything else a list of lists.
        // Returns how many lists were appended; after an exception it returns 0, while lists
        // appended before it stay in polygonVector.
        int numPolygons=0;
        try{
            st.nextToken();
            st.nextToken();
            if (st.ttype!=StreamTokenizer.TT_NUMBER) {
                st.pushBack();
                while (st.ttype!='}'){
                    // parse a list of int vectors
                    polygonVector.addElement(parseIntVector(st));++numPolygons;
                    st.nextToken();
                }
            }
            else{
                // a single int vector
                st.pushBack();
                polygonVector.addElement(parseIntVectorNB(st));++numPolygons;
            }
        }catch(Exception e){
            PsDebug.warning("parseIntPolygonOrList throw exception - st.ttype&sval:"+st.ttype+
                               " "+st.sval);
            PsDebug.warning("Exception thrown: "+e+
                               " Line: "+st.lineno());
            numPolygons=0;
        }
        return numPolygons;
    }

    private void adjustViewer() {
        // Turns the view options read from input into a camera for a 3D graphics: the view point
        // is a direction relative to the box, the view center a point in box coordinates and the
        // box ratios a stretch. The vectors returned for interest and position are changed in
        // place before field of view and roll are set.
        PdVector interest=m_displayOption.getCameraInterest(0);
        PdVector position=m_displayOption.getCameraPosition(0);
        PdVector boxSize=PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
        m_boxRatio=m_displayOption.getBoxRatio();
        // Position coordinates are divided by ratio / min, min being the smallest nonzero ratio,
        // e.g. ratios (1, 1, 2) divide z by 2.
        if (m_boxRatio!=null){
            double min=m_boxRatio.m_data[0]+ m_boxRatio.m_data[1]+ m_boxRatio.m_data[2];
            for (int i=0;i<3;i++){
                if (m_boxRatio.m_data[i]!=0.0 && m_boxRatio.m_data[i]<min)
                    min=m_boxRatio.m_data[i];
            }
            for (int i=0;i<3;i++)
                if (m_boxRatio.m_data[i]!=0.0)
                    position.m_data[i]/=m_boxRatio.m_data[i]/min;

        }
        final double amax=0.5;
        for (int i=0; i<3; i++) {
            // The view vertical is scaled by the box extents, so a tilted vertical follows the box
            // proportions.
            m_viewVertical.m_data[i]*=boxSize.m_data[i];
            double f=interest.m_data[i];
            interest.m_data[i]=  // interpolate the interest point within [min,max]
                (1.0-f)*m_boundingBoxMin.m_data[i]+
                f*m_boundingBoxMax.m_data[i];
            // enlarge box size, the more the farther the interest point lies
            // from the center of the box
            boxSize.m_data[i]*=1.0+2.0*Math.abs(0.5-f);
            if (boxSize.m_data[i] == 0.0) {
                // avoid a zero extent of the box
                boxSize.m_data[i]=1.0;
            }
        }
        // Set the field of view
        double rp=(position.length()-amax);
        // Field of view is 1 / (|position| - 0.5), e.g. a view point of length 2.5 gives 0.5; view
        // points within 0.5 of the origin fall back to 0.5.
        double fov;
        if (rp<1.0e-10)
            fov=0.5;
        else
            fov=1.0/rp;
        m_displayOption.setCameraFieldOfView(0,fov);
        // Scale the camera position to the size of the box and make it
        // relative to the interest point.
        position.normalize();
        // The camera is placed one enlarged box diagonal from the interest point along the view
        // point direction.
        position.multScalar(boxSize.length());
        position.add(interest);
        PdVector direction=PdVector.subNew(position, interest);
        direction.normalize();
        // Now project (0,0,1) orthogonal to the viewDir
        PdVector jvUpDir=new PdVector(0.0, 0.0, 1.0);
        PdVector upDir=jvUpDir.orthogonalPart(null, direction);
        // If the direction is parallel to z, (0,1,1) is tried, then (0,1,2) and (0,1,3).
        if (!upDir.normalize()) {
            // the view point direction and the z unit vector are parallel
            jvUpDir.m_data[1]+=1.0;
            upDir=jvUpDir.orthogonalPart(null, direction);
            if (!upDir.normalize()) {
                // the view point direction and (0,1,1) are parallel
                jvUpDir.m_data[2]+=1.0;
                upDir=jvUpDir.orthogonalPart(null, direction);
                if (!upDir.normalize()) {
                    jvUpDir.m_data[2]+=1.0;
                    upDir=jvUpDir.orthogonalPart(null, direction);
                }
            }
        }
        // Roll angle between the up direction and the requested vertical, in degrees
        PdVector wDir=PdVector.crossNew(direction, upDir);
        // Roll is the signed angle, in degrees, between direction x vertical and direction x up,
        // measured around the view direction.
        double roll=-PdVector.angleWithOrientation(
                        PdVector.crossNew(direction, m_viewVertical),
                        wDir ,direction)*180.0/Math.PI;
        m_displayOption.setCameraRoll(0,roll);

        // switch direction lights to camera reference and half sphere shading
        int nol=m_displayOption.getNumLights();
        // Lights of direction type switch to camera reference and half-sphere shading.
        for (int i=0;i<nol;i++){
            if (m_displayOption.getLightType(i)==PvLightIf.LIGHT_DIRECTION){
                m_displayOption.setLightReference(i,PvLightIf.REFERENCE_CAMERA);
                m_displayOption.setLightShading(i,PvLightIf.SHADING_HALFSPHERE);
            }
        }
    }

    private void evaluateOptions() {
        // Single-graphics path: the first stored option set becomes current and one bounding box
        // is taken over all graphics, so several top-level graphics without a wrapper share the
        // first graphics' options. Arrays and animations go through the loop further down, one
        // option set per graphics.
        if (!m_isGraphicsArray && !m_bIsAnimation && !m_bIsKeyAnimation) {

            m_displayOption=(PvDisplayOption)m_displayOptionVector.elementAt(0);
            m_viewVertical=(PdVector)m_viewVerticalVector.elementAt(0);
            m_defaultColor=(Color)m_defaultColorVector.elementAt(0);
            m_bndBoxColor=(Color)m_bndBoxColorVector.elementAt(0);
            m_boxRatio=(PdVector)m_boxRatioVector.elementAt(0);
            m_bGrayLevel=(Boolean)m_bGrayLevelVector.elementAt(0);
            m_bBlackWhite=(Boolean)m_bBlackWhiteVector.elementAt(0);
            // m_dim is recomputed as the largest vertex dimension over all geometries.
            m_dim=0;

            int totalNumGeom = 0;

            m_animArr=new PgJvxSrc[m_numGraphics][];
            for (int i=0; i<m_numGraphics; i++) {
                m_animArr[i]=(PgJvxSrc[])m_graphicsVector.elementAt(i);
                int numGeometries=m_animArr[i].length;
                totalNumGeom += numGeometries;
                for (int j=0; j<numGeometries; j++) {
                    int dim=m_animArr[i][j].getDimOfVertices();
                    if (dim > m_dim) { m_dim = dim; };
                }
            }

            m_boundingBoxMin=new PdVector(3);
            m_boundingBoxMax=new PdVector(3);

            // Bounds of every geometry are gathered and merged; geometries without bounds are left
            // out.
            PdVector[] minBndBoxList = new PdVector[totalNumGeom];
            PdVector[] maxBndBoxList = new PdVector[totalNumGeom];

            int cnt = 0;

            for (int i=0; i<m_numGraphics; i++) {
                int numGeometries=m_animArr[i].length;

                for (int j=0; j<numGeometries; j++) {
                    PdVector[] bndBox = m_animArr[i][j].getBounds();
                    if (bndBox != null) {
                        minBndBoxList[cnt] = bndBox[0];
                        maxBndBoxList[cnt] = bndBox[1];
                        cnt++;
                    }
                }
            }
            if (cnt != 0) { // cnt = 0 => no bounds available
                PdVector.min(m_boundingBoxMin,minBndBoxList,cnt);
                PdVector.max(m_boundingBoxMax,maxBndBoxList,cnt);
            } else {
                // Without any bounds the box defaults to -10 to 10 on every axis.
                m_boundingBoxMin.setConstant(-10.0);
                m_boundingBoxMax.setConstant(10.0);
            }

            // Box ratios become relative to the x extent: y ratio = r_y * dx / dy, so ratios (1,
            // 1, 1) on a box 4 wide and 2 deep give a y ratio of 2.
            boolean bShowBoxRatio = (m_boxRatio != null);
            if(bShowBoxRatio) {
                // ratio of box
                PdVector ratio = new PdVector(3);
                double fac= m_boundingBoxMax.m_data[0] - m_boundingBoxMin.m_data[0];
                ratio.setEntry(0,m_boxRatio.m_data[0]);
                ratio.setEntry(1,m_boxRatio.m_data[1]*fac/
                               (m_boundingBoxMax.m_data[1] - m_boundingBoxMin.m_data[1]));
                ratio.setEntry(2,m_boxRatio.m_data[2]*fac/
                               (m_boundingBoxMax.m_data[2] - m_boundingBoxMin.m_data[2]));
                m_displayOption.setBoxRatio(ratio);
            } else {
                m_displayOption.setBoxRatio(null);
            }
            m_displayOption.setOption(PvDisplayOption.SHOW_BOX_RATIO,
                                      bShowBoxRatio);

            // 3D gets the fitted camera and bounding-box axes, with autofit and autocenter off so
            // the computed camera stays.
            if (m_dim == 3) {
                adjustViewer();
                m_displayOption.setAxesType(PgAxes.AXES_3DBOUNDINGBOX);
                m_displayOption.setOption(PvDisplayOption.SHOW_AUTOFIT, false);
                m_displayOption.setOption(PvDisplayOption.SHOW_AUTOCENTER, false);
            } else {
                // set parallel projection for one/two dim output
                // and set the interest point to the center of the box
                if (m_aspectRatio!=0.0){
                    // y ratio = aspect * dx / dy, e.g. the golden ratio 0.618 on a box 10 wide and
                    // 5 high gives 1.236, so the shown height is 0.618 of the width.
                    PdVector ratio = new PdVector(3);
                    double fac= m_boundingBoxMax.m_data[0] - m_boundingBoxMin.m_data[0];
                    ratio.setEntry(0,1.0);
                    ratio.setEntry(1,m_aspectRatio * fac/
                                   (m_boundingBoxMax.m_data[1] - m_boundingBoxMin.m_data[1]));
                    ratio.setEntry(2,1.0);
                    m_displayOption.setBoxRatio(ratio);
                    m_displayOption.setOption(PvDisplayOption.SHOW_BOX_RATIO, true);
                }
                // Planar content gets an orthographic camera above the box center at the height of
                // the largest extent, with no bounding box.
                m_displayOption.setCameraProjection(0,
                    PvDisplayIf.CAMERA_ORTHO_XY);

                PdVector v=new PdVector(
                    (m_boundingBoxMin.m_data[0]+m_boundingBoxMax.m_data[0])/2.0,
                    (m_boundingBoxMin.m_data[1]+m_boundingBoxMax.m_data[1])/2.0,
                    0.0);
                m_displayOption.setCameraInterest(0,v);
                PdVector boxSize=PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
                double max=boxSize.max();
                v=new PdVector(
                    (m_boundingBoxMax.m_data[0]+m_boundingBoxMin.m_data[0])/2.0,
                    (m_boundingBoxMax.m_data[1]+m_boundingBoxMin.m_data[1])/2.0,
                    max);
                m_displayOption.setCameraPosition(0,v);
                m_displayOption.setCameraRoll(0,0.0);
                m_displayOption.setCurrentCamera(PvDisplayIf.CAMERA_ORTHO_XY);
                m_displayOption.setCameraFieldOfView(0, 0.0);
                m_displayOption.clearTag(PvDisplayOption.SHOW_BOUNDING_BOX);
                m_displayOption.setAxesType(PgAxes.AXES_2DXY_CENTER);
                m_displayOption.setOption(PvDisplayOption.SHOW_AUTOFIT, true);
                m_displayOption.setOption(PvDisplayOption.SHOW_AUTOCENTER, true);
           }

            // Rulers use fixed mode with numbers and ticks; a ruler without a name hides its name.
            if (m_displayOption.getAxesType() != PgAxes.AXES_NONE) {
                m_displayOption.setNumRulers(m_dim);
                String[] axesLabel=m_displayOption.getAxesLabel();
                for (int i=0;i<m_dim;i++){
                    // set for all axes:
                    if (axesLabel != null && axesLabel.length > i)
                        m_displayOption.setRulerName(i,axesLabel[i]);
                    m_displayOption.setRulerMode(i,
                        PgRuler.MODE_FIXED);
                    m_displayOption.showRuler(i,true);
                    if(m_displayOption.getRulerName(i) == null) {
                        m_displayOption.showRulerName(i,false);
                    }
                    m_displayOption.showRulerNumbers(i,true);
                    m_displayOption.showRulerHashingsNormal(i,false);
                    m_displayOption.showRulerHashingsUp(i,false);
                    m_displayOption.showRulerTicksMajor(i,true);
                    m_displayOption.showRulerTicksMinor(i,true);
                }
            }
            return;
        }

        // Graphics arrays and animations

        int totalNumGeom = 0;
        // Each graphics restores its own saved options and gets its own bounding box and camera.
        m_animArr=new PgJvxSrc[m_numGraphics][];
        for (int i=0; i<m_numGraphics; i++) {
            m_displayOption=(PvDisplayOption)m_displayOptionVector.elementAt(i);
            m_viewVertical=(PdVector)m_viewVerticalVector.elementAt(i);
            m_defaultColor=(Color)m_defaultColorVector.elementAt(i);
            m_bndBoxColor=(Color)m_bndBoxColorVector.elementAt(i);
            m_boxRatio=(PdVector)m_boxRatioVector.elementAt(i);
            m_bGrayLevel=(Boolean)m_bGrayLevelVector.elementAt(i);
            m_bBlackWhite=(Boolean)m_bBlackWhiteVector.elementAt(i);

            m_animArr[i]=(PgJvxSrc[])m_graphicsVector.elementAt(i);

            int numGeometries=m_animArr[i].length;
            totalNumGeom += numGeometries;
            // The dimension is recomputed per graphics, so 2D and 3D frames can be mixed.
            m_dim=0;

            for (int j=0; j<numGeometries; j++) {
                int dim=m_animArr[i][j].getDimOfVertices();
                if (dim > m_dim) { m_dim = dim; }
            }

            m_boundingBoxMin=new PdVector(3);
            m_boundingBoxMax=new PdVector(3);

            PdVector[] minBndBoxList = new PdVector[numGeometries];
            PdVector[] maxBndBoxList = new PdVector[numGeometries];

            int cnt = 0;

            for (int j=0; j<numGeometries; j++) {
                PdVector[] bndBox = m_animArr[i][j].getBounds();
                if (bndBox != null) {
                    minBndBoxList[cnt] = bndBox[0];
                    maxBndBoxList[cnt] = bndBox[1];
                    cnt++;
                }
            }
            if (cnt != 0) {
                PdVector.min(m_boundingBoxMin, minBndBoxList,cnt);
                PdVector.max(m_boundingBoxMax, maxBndBoxList,cnt);
            } else {
                m_boundingBoxMin.setConstant(-10.0);
                m_boundingBoxMax.setConstant(10.0);
            }

            // 3D frames get the fitted camera; planar frames get the same orthographic setup as
            // the single-graphics path.
            if (m_dim == 3) {
                m_viewVertical=(PdVector)m_viewVerticalVector.elementAt(i);
                adjustViewer();
                m_displayOption.setAxesType(PgAxes.AXES_3DBOUNDINGBOX);
            } else {
                m_displayOption.setCameraProjection(0,
                    PvDisplayIf.CAMERA_ORTHO_XY);

                PdVector v=new PdVector(
                    (m_boundingBoxMin.m_data[0]+m_boundingBoxMax.m_data[0])/2.0,
                    (m_boundingBoxMin.m_data[1]+m_boundingBoxMax.m_data[1])/2.0,
                    0.0);
                m_displayOption.setCameraInterest(0,v);
                PdVector boxSize=PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
                double max=boxSize.max();
                v=new PdVector(
                    (m_boundingBoxMax.m_data[0]+m_boundingBoxMin.m_data[0])/2.0,
                    (m_boundingBoxMax.m_data[1]+m_boundingBoxMin.m_data[1])/2.0,
                    max);
                m_displayOption.setCameraPosition(0,v);
                m_displayOption.setCameraRoll(0,0.0);
                m_displayOption.setCurrentCamera(PvDisplayIf.CAMERA_ORTHO_XY);
                m_displayOption.setCameraFieldOfView(0, 0.0);
                m_displayOption.clearTag(PvDisplayOption.SHOW_BOUNDING_BOX);
                m_displayOption.setAxesType(PgAxes.AXES_2DXY_CENTER);
            }
            // Unlike the single-graphic path, SHOW_AUTOFIT and SHOW_AUTOCENTER are switched off here
            // whatever the dimension.
            m_displayOption.setOption(PvDisplayOption.SHOW_AUTOFIT, false);
            m_displayOption.setOption(PvDisplayOption.SHOW_AUTOCENTER, false);
            // Ruler names are set only for axes that have a non-null label.
            if (m_displayOption.getAxesType() != PgAxes.AXES_NONE) {
                m_displayOption.setNumRulers(m_dim);
                for (int j=0;j<m_dim;j++){
                    if (m_displayOption.getAxesLabel() != null &&
                        m_displayOption.m_axesLabel.length > j && // set for all axes
                        m_displayOption.getAxesLabel()[j] != null)
                        m_displayOption.setRulerName(j,
                            m_displayOption.getAxesLabel()[j]);
                    m_displayOption.setRulerMode(j,
                        PgRuler.MODE_FIXED);
                    m_displayOption.showRuler(j,true);
                    m_displayOption.showRulerNumbers(j,true);
                    m_displayOption.showRulerHashingsNormal(j,false);
                    m_displayOption.showRulerHashingsUp(j,false);
                    m_displayOption.showRulerTicksMajor(j,true);
                    m_displayOption.showRulerTicksMinor(j,true);
                }
            }
        }
    }
}
