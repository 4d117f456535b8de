package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.rsrc.PsJavaView;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet   extends PgPointSet {
// global properties:
    protected   boolean             m_bShowEdgeLabels;
    protected   boolean             m_bShowElementLabels;

// properties of elements:
    protected   int                 m_dimOfElements;

    protected   int                 m_maxDimOfElements = 300;
    protected   int                 m_numElements;
    protected   int                 m_maxNumElements;
    protected   PiVector []         m_element;
    protected   Color    []         m_elementColor;
    protected   Color    []         m_elementBackColor;
    protected   PdVector []         m_elementNormal;
    protected   PiVector []         m_neighbour;

    protected   PgBndPolygon[]      m_bndList;
    protected   PgBndPolygon        m_selectedBndPolygon;

    protected   boolean             m_bShowBoundaries;
    protected   boolean             m_bShowTaggedBoundaries;
    protected   PdColor             m_globalBndColor;
    protected   PdColor             m_globalBndTagColor;
    protected   PuDouble            m_globalBndSize;

    protected   boolean             m_bConforming;

    protected   PiVector []         m_elementSaved;
    protected   int                 m_savedNumVertices;

    protected   boolean             m_bShowElementTexture;
    protected   PdVector [][]       m_elementTexture;

    protected   boolean             m_bShowSilhouette;

// properties of edges star:
    protected   boolean             m_bEnableEdges;
    protected   int                 m_numEdgeStars;
    protected   PgEdgeStar[]        m_edgeStar;
    protected   Color    []         m_edgeColor;
    protected   PdVector            m_edgeSize;

// properties of edges:
    protected   PiVector []         m_elementEdge;

    protected   boolean             m_bShowEdges;
    protected   boolean             m_bShowTaggedEdges;


    protected   boolean             m_bShowEdgeColors;
    protected   boolean             m_bShowEdgeColorFromElements;
    protected   boolean             m_bShowEdgeColorFromVertices;

    protected   PdColor             m_globalEdgeColor;
    protected   PdColor             m_globalEdgeTagColor;

    protected   PuDouble            m_globalEdgeSize;

    protected   boolean             m_bShowEdgeSizes;

    protected   PuDouble            m_creaseAngle;

// properties for shading:
    protected   boolean             m_bShowElements;
    protected   boolean             m_bShowTaggedElements;
    protected   boolean             m_bShowBackface;

    protected   boolean             m_bShowElementNormals;
    protected   boolean             m_bShowElementNormalArrow;

    protected   PuDouble            m_globalElementNormalLength;
    protected   PuDouble            m_globalElementNormalSize;
    protected   PdColor             m_globalElementNormalColor;

    protected   boolean             m_bShowElementColors;
    protected   PdColor             m_globalElementColor;
    protected   PdColor             m_globalElementTagColor;
    protected   PdColor             m_globalElementBackColor;

    protected   boolean             m_bShowElementBackColor;
    protected   boolean             m_bShowElementBackColors;

    protected   boolean             m_bShowSmoothLighting;
    protected   boolean             m_bShowSmoothEdgeColors;
    protected   boolean             m_bShowSmoothElementColors;
    protected   boolean             m_bShowElementColorFromVertices;


/**
 * PgElementSet default constructor.
 * Initializes the element set as a two dimensional simplex in 3D space.
 * To restrict the dimension of the geometry use the constructor PgElementSet(int).
 */
public PgElementSet() {
    // init() ran inside this(3) and hid vertices. This assignment comes after it, so only the
    // default constructor shows vertices.
    this(3);
    m_bShowVertices = true;
}

/**
 * PgElementSet constructor.
 * Allocate the element set in the specified dimension of the embedding space.
 */
public PgElementSet(int aVertexDim) {
    // Only an object whose class is exactly PgElementSet calls init() here. A subclass constructor
    // must call init() itself, after its own fields exist.
    super(aVertexDim);
    // geometry type of an element set
    setType(33);

// define specific input data:
    setTag(6);
    setTag(7);

// define special geometry items:
    m_geomItem.addElement("Element");

// basic properties:
    setDimOfSimplex(2);
    // The element list starts empty, not null, while neighbours, saved elements and textures start
    // null.
    m_element       = new PiVector[0];
    m_neighbour     = null;
    m_elementSaved = null;
    m_elementTexture = null;

// vertex and element properties:
    m_globalElementColor = new PdColor(PsConfig.getMessage(24017), this);
    m_globalElementBackColor = new PdColor(PsConfig.getMessage(24018), this);
    m_globalElementTagColor = new PdColor(PsConfig.getMessage(24019), this);
    m_globalElementNormalLength = new PuDouble(PsConfig.getMessage(24020), this);
    m_globalElementNormalSize = new PuDouble(PsConfig.getMessage(24021), this);
    m_globalElementNormalColor = new PdColor(PsConfig.getMessage(24022), this);
    m_creaseAngle   = new PuDouble(PsConfig.getMessage(24367), this);

// edge properties:
    m_globalEdgeColor = new PdColor(PsConfig.getMessage(24023), this);
    m_globalEdgeTagColor = new PdColor(PsConfig.getMessage(24024), this);
    m_globalEdgeSize = new PuDouble(PsConfig.getMessage(24025), this);

// boundary properties:
    m_globalBndColor = new PdColor(PsConfig.getMessage(24026), this);
    m_globalBndTagColor = new PdColor(PsConfig.getMessage(24027), this);
    m_globalBndSize = new PuDouble(PsConfig.getMessage(24028), this);

// auxiliary properties:
    m_bConforming = true;

// initialize the element set:
    if (getClass() == PgElementSet.class)
        init();
}

/**
 * Initialize element set.
 */
public void  init() {
    // super.init() runs first, so the assignments below override anything the point set set,
    // including m_bShowVertices.
    super.init();

// global properties:

    m_bShowEdgeLabels = false;
    m_bShowElementLabels = false;
    m_bShowVertices = false;

    // The element dimension stays -1 until setDimOfElements is called, as setJvx does.
    m_dimOfElements = -1;
    setMaxNumElements(0);

    m_bShowElements = true;
    m_bShowTaggedElements = true;
    m_bShowBackface = true;

    m_elementColor = null;
    m_bShowElementColors = false;
    m_globalElementColor.setColor(new Color(150, 220, 255));
    m_globalElementTagColor.setColor(Color.magenta);

    m_bShowSmoothLighting = false;
    m_bShowSmoothElementColors = false;
    m_bShowElementColorFromVertices = false;

// element shading properties:
    m_elementBackColor = null;
    m_bShowElementBackColor = false;
    m_bShowElementBackColors = false;
    m_globalElementBackColor.setColor(new Color(255, 200, 0));
    // The back colour's enabled state follows m_bShowElementBackColor, so it must come after that
    // flag is set above. It starts disabled.
    m_globalElementBackColor.setEnabled(m_bShowElementBackColor);

    m_elementNormal = null;
    m_bShowElementNormals = false;
    m_bShowElementNormalArrow = false;
    m_globalElementNormalSize.setDefBounds(0., 10., 1., 2.);
    m_globalElementNormalSize.setDefValue(1.);
    m_globalElementNormalSize.init();
    m_globalElementNormalLength.setDefBounds(0., 5., 0.1, 1.);
    m_globalElementNormalLength.setDefValue(0.5);
    m_globalElementNormalLength.init();
    m_globalElementNormalColor.setColor(Color.yellow);
    m_creaseAngle.setDefBounds(0., 3.2, 0.02, 0.2);
    // The default crease angle equals the upper bound of 3.2 given just above.
    m_creaseAngle.setDefValue(3.2);
    m_creaseAngle.init();

    m_bShowSilhouette = false;

// edge star properties:
    m_numEdgeStars = 0;
    m_edgeStar = null;
    m_bEnableEdges = false;

// edge properties:
    m_bShowEdges = true;
    m_bShowTaggedEdges = false;
    m_edgeColor = null;
    m_bShowEdgeColors = false;
    m_bShowSmoothEdgeColors = false;
    m_bShowEdgeColorFromElements = false;
    m_bShowEdgeColorFromVertices = false;
    m_globalEdgeColor.setColor(Color.black);
    m_globalEdgeTagColor.setColor(Color.magenta);
    m_edgeSize = null;
    m_bShowEdgeSizes = false;
    m_globalEdgeSize.setDefBounds(0., 10., 1, 2.);
    m_globalEdgeSize.setDefValue(1);
    m_globalEdgeSize.init();

    m_elementEdge = null;
    m_bndList = null;
    m_bShowBoundaries = false;
    m_bShowTaggedBoundaries = false;
    m_globalBndColor.setColor(Color.blue);
    m_globalBndTagColor.setColor(Color.magenta);
    m_globalBndSize.setDefBounds(0., 10., 1., 2.);
    m_globalBndSize.setDefValue(3);
    m_globalBndSize.init();

    m_elementTexture = null;
    m_bShowElementTexture = false;
}


/**
 * This method creates a Jvx data structure from this geometry.
 */
public PgJvxSrc  getJvx()   {
// setup Jvx data:
    PgJvxSrc    jvx = super.getJvx();
    jvx.setType(33);
    jvx.showEdgeLabels(isShowingEdgeLabels());
    jvx.showElementLabels(isShowingElementLabels());
    jvx.showBackface(isShowingBackface());
    jvx.showSilhouette(isShowingSilhouette());

        jvx.showTaggedElements(isShowingTaggedElements());
    jvx.showElements(isShowingElements());

    jvx.setDimOfElements(getDimOfElements());
    jvx.setNumElements(getNumElements());
    jvx.setElements(getElements());
        jvx.setNeighbours(getNeighbours());
    jvx.showSmoothLighting(isShowingSmoothLighting());
    jvx.showSmoothElementColors(isShowingSmoothElementColors());
    jvx.showElementFromVertexColors(isShowingElementFromVertexColors());

    jvx.showElementColors(isShowingElementColors());
    jvx.setElementColors(getElementColors());
    jvx.showElementBackColors(isShowingElementBackColors());
    jvx.setElementBackColors(getElementBackColors());
    jvx.setGlobalElementColor(getGlobalElementColor());
    jvx.setGlobalElementTagColor(getGlobalElementTagColor());
    jvx.setGlobalElementBackColor(getGlobalElementBackColor());
    jvx.showElementBackColor(isShowingElementBackColor());

    // Element normals are exported only if they exist. Otherwise the show flag is written as
    // false, so the data never asks to show normals it lacks.
    if (hasElementNormals()) {
        jvx.showElementNormals(isShowingElementNormals());
        jvx.setElementNormals(getElementNormals());
    } else {
        jvx.showElementNormals(false);
    }
    jvx.showElementNormalArrow(isShowingElementNormalArrow());
    jvx.setGlobalElementNormalColor(getGlobalElementNormalColor());
    jvx.setGlobalElementNormalLength(getGlobalElementNormalLength());
    jvx.setGlobalElementNormalSize(getGlobalElementNormalSize());
    jvx.setCreaseAngle(getCreaseAngle());

    // The same rule holds for element textures: no textures means the show flag is false.
    if (hasElementTextures()) {
        jvx.showElementTexture(isShowingElementTexture());
        jvx.setElementTextures(getElementTextures());
    } else {
        jvx.showElementTexture(false);
    }

    jvx.showEdges(isShowingEdges());
    // Edge stars are exported as the data's edges. Their count and list go together.
    jvx.setNumEdges(getNumEdgeStars());
    jvx.setEdges(getEdgeStars());

    jvx.showEdgeColors(isShowingEdgeColors());
    jvx.showEdgeColorFromElements(isShowingEdgeColorFromElements());
    jvx.showEdgeColorFromVertices(isShowingEdgeColorFromVertices());
    jvx.showSmoothEdgeColors(isShowingSmoothEdgeColors());
    jvx.setGlobalEdgeColor(getGlobalEdgeColor());
        jvx.setGlobalEdgeTagColor(getGlobalEdgeTagColor());

    jvx.setGlobalEdgeSize(getGlobalEdgeSize());

    jvx.showBoundaries(isShowingBoundaries());
    jvx.setGlobalBndColor(getGlobalBndColor());

        jvx.setGlobalBndTagColor(getGlobalBndTagColor());
    jvx.setGlobalBndSize(getGlobalBndSize());

    // With no boundary list, no boundary polygons are written at all.
    PgBndPolygon    []bnd = getBoundaries();
    if (bnd != null) {
        int numBnds = bnd.length;
        jvx.setNumBndPolygons(numBnds);
        for (int j=0; j<numBnds; j++) {
            jvx.showBnd(j, bnd[j].isVisible());
            jvx.setBndName(j, bnd[j].getName());
            jvx.setBndNumVertices(j, bnd[j].getNumVertices());
            jvx.setBndVertices(j, bnd[j].getVertices());
            jvx.setBndVertexInd(j, bnd[j].getVertexInd());
            jvx.setBndElementInd(j, bnd[j].getElementInd());
            jvx.setBndNeighbourLocInd(j, bnd[j].getNeighbourLocInd());

            boolean bIndivMat = bnd[j].isShowingIndividualMaterial();
            jvx.showBndMaterials(j, bIndivMat);
            // Every polygon gets a colour and size. It uses its own when it shows individual
            // material, otherwise the set's global boundary values.
            if (bIndivMat) {
                jvx.setBndColor(j, bnd[j].getGlobalEdgeColor());
                jvx.setBndSize(j, bnd[j].getGlobalEdgeSize());
            } else {
                jvx.setBndColor(j, getGlobalBndColor());
                jvx.setBndSize(j, getGlobalBndSize());
            }
        }
    }

    return jvx;
}

/**
 * This method sets all possible information in this geometry coming from
 * a jvx data structure. The minimum information needed in the jvx
 * structure for a PgElementSet are vertices and elements.
 * All other components are optional and will replace or extend possible
 * existing information of the geometry.
 */
public void  setJvx(PgJvxSrc  src)   {
    // A null source only warns and returns, so the current geometry stays as it is.
    if (src == null) {
        PsDebug.warning("Argument is null.");
        return;
    }
// read point set data:
    super.setJvx(src);

// set geometry properties:
    showEdgeLabels(src.isShowingEdgeLabels());
    showElementLabels(src.isShowingElementLabels());
    showSilhouette(src.isShowingSilhouette());
    showBackface(src.isShowingBackface());

    showTaggedElements(src.isShowingTaggedElements());
    showElements(src.isShowingElements());

// set element data:
    int dim = PiVector.getSameSize(src.getElements(), src.getNumElements());
    setDimOfElements(dim);
    setNumElements(src.getNumElements());

    setElements(src.getElements());
    // Source neighbours take priority. Without them, they are built only if
    // PsJavaView.m_bAutoNeighbour is set. Otherwise they are set to null, so neighbours of the
    // previous elements are not kept.
    if (src.getNeighbours() != null) {
        setNeighbours(src.getNeighbours());
    } else if (PsJavaView.m_bAutoNeighbour) {
        makeNeighbour();
    } else {
        setNeighbours(null);
    }
    showSmoothLighting(src.isShowingSmoothLighting());
    showSmoothElementColors(src.isShowingSmoothElementColors());
    showElementFromVertexColors(src.isShowingElementFromVertexColors());

// set element color data:
    if (src.getGlobalElementColor() != null) {
        setGlobalElementColor(src.getGlobalElementColor());
    }
    if (src.getGlobalElementTagColor() != null) {
        setGlobalElementTagColor(src.getGlobalElementTagColor());
    }
    setElementColors(src.getElementColors());
    showElementColors(src.isShowingElementColors());
    setElementBackColors(src.getElementBackColors());
    showElementBackColors(src.isShowingElementBackColors());
    if (src.getGlobalElementBackColor() != null) {
        setGlobalElementBackColor(src.getGlobalElementBackColor());
    }
    showElementBackColor(src.isShowingElementBackColor());

// set element normal data:
    showElementNormals(src.isShowingElementNormals());
    showElementNormalArrow(src.isShowingElementNormalArrow());
    // Element normals follow the same order of choice as neighbours: source first, then automatic
    // computation, then null.
    if (src.getElementNormals() != null) {
        setElementNormals(src.getElementNormals());
    } else if (PsJavaView.m_bAutoNormals) {
        makeElementNormals();
    } else {
        setElementNormals(null);
    }
// make sure also the vertex normals are given or are automatically defined.
    if (src.getVertexNormals() == null && PsJavaView.m_bAutoNormals) {
        makeVertexNormals();
    }

    if (src.getGlobalElementNormalColor() != null) {
        setGlobalElementNormalColor(src.getGlobalElementNormalColor());
    }
    // Unlike the colours, normal length, normal size and crease angle are always taken from the
    // source.
    setGlobalElementNormalLength(src.getGlobalElementNormalLength());
    setGlobalElementNormalSize(src.getGlobalElementNormalSize());
    setCreaseAngle(src.getCreaseAngle());

// set element texture data:
    setElementTextures(src.getElementTextures());
    showElementTexture(src.isShowingElementTexture());

// set edge properties:
    showEdges(src.isShowingEdges());
    setNumEdgeStars(src.getNumEdges());
    setEdges(src.getEdges());
    // Edges are enabled only when the source has edge stars. With zero, the current enabled state
    // is left unchanged.
    if (m_numEdgeStars != 0) {
        setEnabledEdges(true);
    }
    showEdgeColors(src.isShowingEdgeColors());
    showEdgeColorFromElements(src.isShowingEdgeColorFromElements());
    showEdgeColorFromVertices(src.isShowingEdgeColorFromVertices());
    showSmoothEdgeColors(src.isShowingSmoothEdgeColors());
    if (src.getGlobalEdgeColor() != null) {
        setGlobalEdgeColor(src.getGlobalEdgeColor());
    }
    setEdgeColors(src.getEdgeColors());
    if (src.getGlobalEdgeTagColor() != null) {
        setGlobalEdgeTagColor(src.getGlobalEdgeTagColor());
    }
    showEdgeSizes(src.isShowingEdgeSizes());
    setEdgeSizes(src.getEdgeSizes());
    setGlobalEdgeSize(src.getGlobalEdgeSize());

// initiate element based vector fields:
    int numFields = src.getNumVectorFields();
    // Only element-based vector fields are handled here. Field k must already exist in this
    // geometry for getVectorField(k) to return it.
    for (int k=0; k<numFields; k++) {
        if (src.isVectorElementBased(k)) {
            PgVectorField   vf = getVectorField(k);
            PdVector []v = src.getVectors(k);
            // A field without vectors ends setJvx at once. Later vector fields and all boundary
            // data are then not read.
            if (v==null) {
                PsDebug.warning("missing vectors in vector field["+k+"].");
                return;
            }
            int numVectors = v.length;
            vf.setGeometry(this);
            // vectors are based on elements
            vf.setBasedOn(1);
            vf.setNumVectors(numVectors);
            vf.setVectorColors(src.getVectorFieldColors(k));
            vf.setVectors(v);
        }
    }

// set boundary polygon properties:
    showBoundaries(src.isShowingBoundaries());
    if (src.getGlobalBndColor() != null) {
        setGlobalBndColor(src.getGlobalBndColor());
    }
    if (src.getGlobalBndTagColor() != null) {
        setGlobalBndTagColor(src.getGlobalBndTagColor());
    }
    setGlobalBndSize(src.getGlobalBndSize());
    int             numBnds = src.getNumBndPolygons();
    // The loop below indexes bndList from 0 to numBnds-1, so at least numBnds boundaries must
    // exist first.
    assureBoundary(numBnds);
    PgBndPolygon    []bndList = getBoundaries();
    PgBndPolygon    bnd;
    for (int j=0; j<numBnds; j++) {
        bnd = bndList[j];
        bnd.setVisible(src.isShowingBnd(j));
        bnd.setName(src.getBndName(j));
        bnd.setNumVertices(src.getBndNumVertices(j));
        bnd.setVertices(src.getBndVertices(j));
        bnd.setVertexInd(src.getBndVertexInd(j));
        bnd.setElementInd(src.getBndElementInd(j));
        bnd.setNeighbourLocInd(src.getBndNeighbourLocInd(j));

        boolean bIndivMat = src.isShowingBndMaterials(j);

        bnd.showIndividualMaterial(bIndivMat);
        // Without individual material, a polygon gets the source's global boundary colour and
        // size, not the current ones.
        if (bIndivMat) {
            bnd.setGlobalEdgeColor(src.getBndColor(j));
            bnd.setGlobalEdgeSize(src.getBndSize(j));
        } else {
            bnd.setGlobalEdgeColor(src.getGlobalBndColor());
            bnd.setGlobalEdgeSize(src.getGlobalBndSize());
        }
    }
}

/**
 * Apply modeling matrix to the vertices, the element normals, if any,
 * and all boundaries.
 */
public boolean  applyModelingMatrix()  {
    // If the point set cannot apply the matrix, normals and boundaries are left untransformed as
    // well.
    if(!super.applyModelingMatrix())
        return false;
    if (m_numElements > 0) {
    // transform elementNormals (if any):
        if (hasElementNormals()) {
            // The two temporary vectors are allocated once and reused for every element. Each
            // normal is copied into vs first, so the product is not written into its own input.
            PdVector    vs = new PdVector(3);
            PdVector    vt = new PdVector(3);
            // This assumes m_elementNormal holds at least m_numElements entries whenever
            // hasElementNormals() is true.
            for (int i = 0; i < m_numElements; i++) {
                vs.copyArray(m_elementNormal[i]);
                vt.leftMultAffin(m_modelMatrix, vs, false);
                m_elementNormal[i].copyArray(vt);
            }
        }

    // transform all boundaries:
        if (hasBoundary()) {
            int numBnds = getNumBoundaries();
            for (int i=0; i<numBnds; i++) {
                // Each boundary receives this set's model matrix and transforms its own vertices.
                m_bndList[i].setModelMatrix(m_modelMatrix);
                m_bndList[i].applyModelingMatrix();
            }
        }
    }

    return super.applyModelingMatrix();
}


/**
 * Project geometry from ambient space and recompute element normals, if any.
 *
 * @return always true.
 */
public boolean  projectFromAmbientSpace() {
    super.projectFromAmbientSpace();
    // Element normals are recomputed from the projected geometry, not transformed. The method
    // returns true whatever the point set returned.
    if(m_numElements > 0) {
        if (hasElementNormals()) makeElementNormals();
    }
    return true;
}



} // End of class PgElementSet
