package jv.loader;

import java.awt.Color;
import java.io.StreamTokenizer;
import java.util.Vector;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * This class provides a loader for the Mathematica file format (*.ma, *.m).
 * Currently 3D and 2D (plane) situations are supported, however not all objects
 * are supported.
 */
public final class PgMathLoader extends PgAbstractLoader {

    // ---------------------------------------------------------------------------
    // Class variables and creation
    protected int m_dim = 0;

    /**
     * Collects the one-element geometry arrays produced for each graphics object read.
     */
    protected Vector m_graphicsVector;

    /**
     * Counts the graphics read successfully, including Prolog and Epilog.
     */
    protected int m_numGraphics = 0;

    /**
     * Edge color used for 3D surfaces that give none.
     */
    protected Color m_defaultColor;

    // Members
    private int m_colorFunction = 0;

    /**
     * When true, colors are taken from values scaled to 0..1. When false, raw values are used.
     */
    private boolean m_bColorFunctionScaling = true;

    /**
     * Read a grid of height values (or density values in the plane) together
     * with its options, build a quadrilateral surface from it and add the
     * surface to the graphics vector.
     */
    private boolean readParametricSurface(StreamTokenizer st) {
        try {
            // The color function and scaling are reset so settings from a previous surface do not
            // carry over.
            m_colorFunction = 0;
            m_bColorFunctionScaling = true;
            // Numbers must be parsed while the data grid is read.
            st.parseNumbers();
            // Read in required object: Surface3D or Surface2D
            st.nextToken();
            st.nextToken();
            Vector vertexVector = new Vector();
            // Indices 0 and 1 hold front and back face colors, and 2 and 3 the second SurfaceColor
            // color of front and back. In 2D every index holds the cell density as a one-entry
            // PdVector instead of a Color.
            Vector[] geomColor = new Vector[4]; // Temp Storage for Color
            for (int i = 0; i <= 3; i++) {
                geomColor[i] = new Vector();
            }
            PiVector faceReflExp = new PiVector();
            PiVector backFaceReflExp = new PiVector();
            Color edgeColor = null;
            double edgeThickness = 1;
            boolean faceColorsDefined = false;
            boolean edgeColorDefined = false;
            boolean showEdges = true;
            boolean showElements = true;
            boolean showElementColors = true;
            int numULines = 0;
            int numVLines = 0;
            double xMin = 0;
            double xMax = 0;
            double yMin = 0;
            double yMax = 0;
            // Read in required list of data points
            while (st.ttype != '}') {
                st.nextToken();
                numVLines++;
                int uLinesOld = numULines;
                numULines = 0;
                while (st.ttype != '}') {
                    // End of input inside a row aborts the read.
                    if (st.ttype == StreamTokenizer.TT_EOF) {
                        PsDebug.warning("Missing closing bracket in Line: "
                                + st.lineno());
                        return false;
                    } else {
                        numULines++;
                        // In 3D each value is a height stored in z. In 2D it is a cell density
                        // kept as color data for all four color slots.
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
                // All rows must hold the same number of values. A ragged row aborts the read
                // without adding a surface.
                if (numVLines > 1) {
                    if (uLinesOld != numULines) {
                        PsDebug
                                .warning("Number of U-Lines not constant - V-Line: "
                                        + numVLines + " Line: " + st.lineno());
                        return false;
                    }
                }
                // Reads either the ',' between rows or the '}' that closes the grid.
                st.nextToken(); // read next '{' or '}'
            }
            st.nextToken(); // Read in ','
            // Read in options: must be ordinary here for '-' in structure
            // the case Mesh->False
            int numOpenBrackets = 1;
            // The default mesh range places grid line k at coordinate k, starting at 1. In 2D it
            // is not widened when the line counts grow by one.
            xMin = 1.0;
            yMin = 1.0;
            xMax = numULines;
            yMax = numVLines;
            while (numOpenBrackets != 0) {
                // '-' is made ordinary on every pass, because color and range readers switch
                // number parsing on. This keeps "->" readable as the tokens '-' and '>'.
                st.ordinaryChar('-');
                // read all options to the right of: Surface3D[ opt-data ]
                if (st.ttype == StreamTokenizer.TT_EOF) {
                    PsDebug.warning("PgMathLoader.readElementSet: ']' missing"
                            + " Line: " + st.lineno());
                    return false;
                } else if (st.ttype == ']') {
                    // The count starts at 1 for the object's own '[', so the loop ends on its
                    // closing ']'.
                    numOpenBrackets--;
                } else if (st.ttype == '[') {
                    numOpenBrackets++;
                } else if (st.ttype == StreamTokenizer.TT_WORD) {
                    // readOptions may consume a generic option. '-' is reset afterwards in case
                    // number parsing was switched on there.
                    if (readOptions(st)) {
                        st.ordinaryChar('-');
                    } else if ("Mesh".equals(st.sval)) {
                        // Here we read all the data about the mesh quadrilaterals
                        // Mesh -> True, False
                        st.nextToken(); // read '-'
                        st.nextToken(); // read '>'
                        st.nextToken(); // Word: True/False
                        // Any word other than "True" turns the mesh edges off.
                        if ("True".equals(st.sval)) {
                            showEdges = true;
                        } else {
                            showEdges = false;
                        }
                    } else if ("RGBColor".equals(st.sval)
                            || "Hue".equals(st.sval)
                            || "GrayLevel".equals(st.sval)) {
                        // Number parsing is needed so the color arguments arrive as numeric
                        // tokens.
                        st.parseNumbers();
                        faceColorsDefined = true;
                        Color col = readColor(st);
                        for (int i = 0; i <= 3; i++) {
                            geomColor[i].addElement(col);
                        }
                        // Plain colors use reflection exponent 1 for both faces, keeping
                        // faceReflExp aligned with the collected colors.
                        faceReflExp.addEntry(1);
                        backFaceReflExp.addEntry(1);
                    } else if ("SurfaceColor".equals(st.sval)) {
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
                        st.nextToken(); // Read '{', or '('
                        // An unexpected color word only produces a warning, and reading continues
                        // with it.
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
                        // After the color word, SurfaceColor yields two colors and an exponent,
                        // while other color words yield one color with exponent 1.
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
                            // Without a back-face form, the back face repeats the latest
                            // front-face color and reflection exponent.
                            int nc = geomColor[0].size() - 1;
                            geomColor[1].addElement(geomColor[0].elementAt(nc));
                            geomColor[3].addElement(geomColor[2].elementAt(nc));
                            backFaceReflExp.addEntry(faceReflExp.m_data[nc]);
                        }
                    } else if ("MeshStyle".equals(st.sval)) {
                        st.nextToken(); // Read '->'
                        st.nextToken(); // Read '{'
                        // nob starts at -1 so the first pass enters the loop before any brace is
                        // counted. A count that drops back to -1 is reset to 0 on the next pass,
                        // so only a return to exactly 0 ends the scan.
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
                                    // Relative thickness is scaled by 200, so Thickness[0.01]
                                    // gives an edge size of 2. AbsoluteThickness is used unscaled.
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
                        st.nextToken(); // Read '->'
                        st.nextToken();
                        // The form is empty when the second token after the word is already ']',
                        // and then the edges are hidden.
                        if (st.ttype == ']') {
                            showEdges = false;
                        }
                        // Scans up to the next ']' token, taking any edge color and relative
                        // thickness found on the way.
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
                        st.nextToken(); // Read '{'
                        st.nextToken(); // Read '{'
                        if (st.ttype != StreamTokenizer.TT_WORD
                                || !"Automatic".equals(st.sval)) {
                            // Number parsing is switched on so negative or decimal bounds are read
                            // as numbers. It is switched off again once the range is read.
                            // "Automatic" keeps the default range.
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
                        st.nextToken(); // read '>'
                        st.nextToken(); // Word: True/False
                        if ("True".equals(st.sval)) {
                            showElements = true;
                        } else {
                            showElements = false;
                        }
                    } else if ("Shading".equals(st.sval)) {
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
                        // restored afterwards. Only a successful read is counted.
                        int dimSave = m_dim;
                        m_dim = 2;
                        if (readGraphics(st, false)) {
                            m_numGraphics++;
                        }
                        m_dim = dimSave;
                    }
                } // stream token is Word, not one of known tokens
                // Advances to the next option token, ending once the brackets balance.
                st.nextToken();
            }

            // now generate surface
            if (m_dim == 2) {
                // density values belong to the cells, so the grid has one more line in each direction
                numULines++;
                numVLines++;
                for (int i = 0; i < numULines * numVLines; i++) {
                    vertexVector.addElement(new PdVector(2));
                }
            }

            // Grid spacing over the mesh range. MeshRange {{0, 1}, ...} with 5 U-lines gives dx =
            // 0.25. The default range 1..numULines gives spacing 1 in 3D.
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
                    // Vertices are filled row by row in the order the values were read. Only the z
                    // height of the read vector is kept, since x and y are overwritten from the
                    // mesh range.
                    vertex[i * numULines + j].copy((PdVector) vertexVector
                            .elementAt(n));
                    vertex[i * numULines + j].m_data[0] = xMin + j * dx;
                    vertex[i * numULines + j].m_data[1] = yMin + i * dy;
                    n = n + 1;
                }
            }

            surface.setDimOfElements(4);
            surface.setNumElements((numULines - 1) * (numVLines - 1));
            surface.assureNeighbours();
            PiVector[] element = surface.getElements();
            PiVector[] neighbour = surface.getNeighbours();
            // Store Element Connectivity
            int ind = 0; // face index
            for (int i = 0; i < numVLines - 1; i++) {
                for (int j = 0; j < numULines - 1; j++) {
                    // Quad corners run (i,j), (i+1,j), (i+1,j+1), (i,j+1). Element index is
                    // i*(numULines-1)+j, so a neighbour row is numULines-1 elements away. Sides on
                    // the grid boundary are not written here.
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

            if (m_dim == 3) {
                surface.showElements(showElements);
                surface.showElementColors(showElementColors);
                surface.showElementBackColors(showElementColors);
                // The number of quads is (numULines-1)*(numVLines-1). For example, a 4 by 3 grid
                // has 6.
                int numEl = (numULines - 1) * (numVLines - 1);

                Color[][] elColor = new Color[4][];
                for (int i = 0; i <= 3; i++) {
                    elColor[i] = new Color[numEl];
                }
                if (faceColorsDefined) {
                    // Element colors are taken one by one only if exactly one face color was
                    // collected per element. Otherwise the first collected entry is spread over
                    // all elements.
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
                // The loader default color is used for edges only when no edge color was given,
                // and only in 3D.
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
                if (faceColorsDefined) {
                    // Per-cell colors are built only when there is exactly one density value per
                    // cell; any other count gives uniform gray.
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
                            max = max + 1;
                        }
                        for (int i = 0; i < numEl; i++) {
                            double val = ((PdVector) geomColor[0].elementAt(i)).m_data[0];
                            //Scale data
                            if (m_bColorFunctionScaling) {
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

            // Unless the display option carries tag 22, a 3D surface is recoloured by height,
            // replacing any face colors set above. Each quad takes the mean z of its corners. For
            // corner heights 1, 2, 3, 2 the mean is 2, and with zMin 0 and zMax 4 the gray value
            // is 0.5.
            if (!m_displayOption.hasTag(22)) {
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
                        h /= elSize;
                        double gray;
                        // Without scaling the raw mean height is used, and java.awt.Color throws
                        // for float components outside 0..1. That exception is caught below and
                        // the surface is dropped.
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

            surface.setGlobalEdgeSize(edgeThickness);
            // Each surface goes into the graphics vector as its own one-element array, and
            // m_geomArr is replaced, not extended.
            m_geomArr = new PgJvxSrc[1];
            m_geomArr[0] = surface;
            m_graphicsVector.addElement(m_geomArr);

            // The token that ended the option list is pushed back with '-' ordinary, so the caller
            // reads it next.
            st.ordinaryChar('-');
            st.pushBack();
            return true;
        } catch (Exception e) {
            PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());
            return false;
        }
    }

}
