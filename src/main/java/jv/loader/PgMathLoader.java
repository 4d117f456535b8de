package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.StreamTokenizer;
import java.util.Vector;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for graphics given in Mathematica text format.
 */
public final class PgMathLoader extends PgAbstractLoader {
    /** Is optimization for presentation enabled by default? */
    @Override
    public boolean isEnabledOptimization() {
        return true;
    }

    /**
     * Set to 2 or 3 before each graphics is read. It decides the number of rulers.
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
    private int m_arrayCount1 = 0;

    /**
     * Gray-level and black-white flags are recorded per graphics in nextGraphics.
     */
    private boolean m_bGrayLevel = false;
    private Vector m_bGrayLevelVector;
    private boolean m_bBlackWhite = false;
    private Vector m_bBlackWhiteVector;

    private boolean m_isGraphicsArray = false;
    // Is set true, if graphics arrays occur.

    private final static int COLOR_FACE_FRONT = 0;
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

    private final static int COLOR_FUNCTION_GRAY = 0;
    private final static int COLOR_FUNCTION_HUE = 1;
    private int m_colorFunction = COLOR_FUNCTION_GRAY;

    private boolean m_bColorFunctionScaling = true;

    /**
     * Overwritten at the start of every read according to the version flag.
     */
    private double m_aspectRatio = 0.6180339887;
    // Global option to determine whether default aspect ratio is golden cut or quadratic.

    private static boolean m_bVersion_6_0 = true;
    // Check whether version number of Mathematica file falls into 6 or 4.

    private Color[] m_tmpColor;

    /**
     * Stores into a static flag, so it affects every loader instance, not just this one. Any
     * version below 6.0 selects the golden-ratio default.
     */
    public void setMathematicaVersion(double version) {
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
        m_bIsKeyAnimation = flag;
    }

    /**
     * Read graphic geometries with display options from given I/O stream.
     * 
     * @return set of geometry objects.
     */
    @Override
    public PgJvxSrc[] read(BufferedReader in) {
        // Version 6 and later start with an aspect ratio of 0.0 instead of the golden ratio. The
        // flag is static, so the last setMathematicaVersion call on any loader decides this for
        // every read.
        if (m_bVersion_6_0) {
            m_aspectRatio = 0.0;
        } else {
            m_aspectRatio = 0.6180339887;
        }

        if (in == null) {
            PsDebug.warning("missing reader");
            return null;
        }

        // The per-graphics lists are parallel: nextGraphics appends exactly one entry to each, so
        // index i in every list belongs to the i-th graphics.
        m_graphicsVector = new Vector();
        m_displayOptionVector = new Vector();
        m_viewVerticalVector = new Vector();
        m_defaultColorVector = new Vector();
        m_bndBoxColorVector = new Vector();
        m_boxRatioVector = new Vector();
        m_bGrayLevelVector = new Vector();
        m_bBlackWhiteVector = new Vector();
        m_graphicsArrayPosition = new Vector();

        boolean check = parse(in);
        if (!check) {
            PsDebug.warning("error during parsing of reader");
            return null;
        }

        // A well-formed file that contains no graphics command still parses successfully, so it
        // has to be rejected here.
        if (m_numGraphics == 0) {
            PsDebug.warning("missing graphics");
            return null;
        }

        // Now evaluate Mathematica display options and add them to the
        // MathematicaGeometry objects.
        evaluateOptions();

        // Counts frames over all graphics. This assumes m_animArr holds at least m_numGraphics
        // rows by now.
        int numGeom = 0;
        for (int i = 0; i < m_numGraphics; i++) {
            numGeom += m_animArr[i].length;
        }

        // Extract position of graphics objects in graphics array.
        if (m_isGraphicsArray) {
            // A single two-element position makes the whole array two-dimensional. The size is
            // then the largest row and column index plus one.
            PiVector[] position = new PiVector[m_numGraphics];
            int numDimensions = 1;

            for (int i = 0; i < m_numGraphics; i++) {
                position[i] = (PiVector) m_graphicsArrayPosition.elementAt(i);
                if (position[i].getSize() == 2) {
                    numDimensions = 2;
                }
            }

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
            // Indices are zero-based, so the maxima become counts. For positions
            // {0,0},{0,1},{1,0},{1,1} this gives 2 rows and 2 columns. A one-dimensional array
            // always ends up with 1 row.
            numRows++;
            numColumns++;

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

        // If the graphics is not an animation, all frames of all graphics are merged into a single
        // frame so they are shown together.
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

        if (m_animArr == null || m_animArr.length == 0) {
            return null;
        }
        // Only the first frame is returned; the remaining frames of an animation stay in
        // m_animArr.
        return m_animArr[0];
    }

    //////////////////////////////////////////////////////////////////////////////
    // Help functions to modify geometry after initialization
    //////////////////////////////////////////////////////////////////////////////

    // Do optimization for visualization, depending on the geometry type.
    private static void geomInitType(PgJvxSrc geom) {
        // Types not listed here keep their display settings unchanged.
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
            geom.showEdges(true);
            geom.setGlobalElementBackColor(Color.white);
            geom.setGlobalElementColor(Color.white);
            geom.showElements(true);

            // Element normals are generated only when none exist and the vertices are
            // three-dimensional.
            if (geom.getElementNormals() == null && geom.getDimOfVertices() == 3) {
                geom.makeElementNormals();
            }
            break;

        case 36:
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
            m_displayOption = new PvDisplayOption();
            setDisplayDefault();

            // The bracket and operator characters become single-character tokens so the parser can
            // count nesting.
            StreamTokenizer st = new StreamTokenizer(bufReader);

            st.ordinaryChar('[');
            st.ordinaryChar(']');
            st.ordinaryChar('{');
            st.ordinaryChar('}');
            st.ordinaryChar('*');
            st.ordinaryChar('^');

            st.ordinaryChar(',');
            // '/' is a comment character by default in StreamTokenizer; making it ordinary keeps
            // "//" from swallowing the rest of a line.
            st.ordinaryChar('/');
            // With '"' ordinary, strings are not collected into sval; the quote arrives as a
            // separate token.
            st.ordinaryChar('\"');
            st.ordinaryChar('#');
            st.ordinaryChar('&');
            st.ordinaryChar('$');
            st.ordinaryChar('(');
            st.ordinaryChar(')');
            st.parseNumbers();
            // Must follow parseNumbers, which marks '-' as numeric. Afterwards "-1" arrives as '-'
            // followed by 1.
            st.ordinaryChar('-');
            st.eolIsSignificant(false);

            // Backslashes, e.g. line continuations, are skipped as whitespace.
            st.whitespaceChars('\\', '\\');

            // Curly braces and square brackets are counted separately. Both counts must be zero at
            // end of input.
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

                    // "InputForm" is only a wrapper and is skipped; its bracket is counted like
                    // any other.
                    if ("InputForm".equals(st.sval)) {
                        continue;
                    }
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
                    // Container commands set their mode flag and are then read up to the matching
                    // close bracket, collecting every graphics found inside.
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
                        st.nextToken();
                        // Remember the nesting level before the opening bracket so the loop below
                        // stops exactly at its matching close.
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
                        while (numOpenBrackets1 != nb1 || numOpenBrackets2 != nb2) {
                            st.nextToken();
                            if ("Graphics".equals(st.sval)) {
                                m_dim = 2;
                                if (!readGraphics(st, true)) {
                                    PsDebug.warning("failed reading Graphics");
                                    // Inside a container a failed Graphics, Graphics3D or
                                    // SurfaceGraphics is reported and skipped, while a failed
                                    // DensityGraphics aborts the whole parse.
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
                                // Closing back to depth 1 ends a row of a graphics array: the
                                // column counter restarts and the row counter advances.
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
                                // Re-marks '-' as ordinary so later numbers are again read without
                                // their sign, whatever readOptions left configured.
                                st.ordinaryChar('-');
                                continue;
                            }
                        }
                        continue;
                    }
                    PsDebug.warning("Unknown command:" + st.sval + " Line: " + st.lineno());
                    return false;

                // Mathematica comments "(* ... *)" are skipped. A '(' that does not open a comment
                // is consumed and the following token is pushed back.
                case '(':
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
                                    // Pushed back so that input such as "**)" still ends the
                                    // comment.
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

                // Unexpected tokens are reported but parsing goes on.
                default:
                    PsDebug.warning("parsing broke abnormally reading st.sval = " + st.sval + ", st.ttype = "
                            + st.ttype + "  in line: " + st.lineno());
                    continue;
                } // end switch

            } // end while
        } // end try
        catch (Exception e) {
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

        // One ruler per dimension, so 2D graphics get two rulers and 3D graphics get three.
        m_displayOption.setNumRulers(m_dim);
        // Bounding box color precedence: explicit box color, then default color, then a color
        // contrasting with the background.
        if (m_bndBoxColor != null) {
            m_displayOption.setBndBoxColor(m_bndBoxColor);
        } else if (m_defaultColor != null) {
            m_displayOption.setBndBoxColor(m_defaultColor);
        } else {
            Color col;
            Color bg = m_displayOption.getBackgroundColor();
            if (bg != null) {
                // Each channel below 127 in the background becomes 255, otherwise 0. A background
                // of (0,0,200) gives (255,255,0).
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

        // Only rulers without a color are filled, using the same precedence minus the box color.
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

        m_displayOptionVector.addElement(m_displayOption);
        // Depth 1 gives a one-element position and advances the running index. Greater depths give
        // a (row, column) pair and advance only the column. Depth 0 stores an empty position.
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
        m_viewVerticalVector.addElement(PdVector.copyNew(m_viewVertical));
        m_defaultColorVector.addElement(m_defaultColor);
        m_bndBoxColorVector.addElement(m_bndBoxColor);
        // A null entry is stored when no box ratio is set, keeping the list aligned with the
        // graphics index.
        if (m_boxRatio != null) {
            m_boxRatioVector.addElement(PdVector.copyNew(m_boxRatio));
        } else {
            m_boxRatioVector.addElement(null);
        }
        m_bGrayLevelVector.addElement(new Boolean(m_bGrayLevel));
        m_bBlackWhiteVector.addElement(new Boolean(m_bBlackWhite));
        // A fresh option object is used for the next graphics, so the one just stored is not
        // modified by later options.
        m_displayOption = new PvDisplayOption();
        setDisplayDefault();
        // Incremented last, after every parallel list has received its entry.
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
        // Delegates to the three-argument variant with false as its last argument.
        return readGraphics(st, parseOptions, false);
    }
}
