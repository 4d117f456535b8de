package jv.geom;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;
import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.rsrc.PsJavaView;
import jv.vecmath.P_Vector;
import jv.vecmath.PdBary;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;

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
    setTag(HAS_BOUNDARY_PANEL);
    setTag(HAS_TEXTURE_PANEL);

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
            vf.setBasedOn(PgVectorField.ELEMENT_BASED);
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
    // Without a model matrix nothing is transformed. Normals and boundaries are transformed
    // first, since the point set resets the matrix to identity when it applies it.
    if(!hasModelMatrix())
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




	/**
	 * Get clone of current object.
	 */

	public Object clone()	{
		PgElementSet clone = (PgElementSet)super.clone();
		// Nothing further is cloned if the superclass clone failed.
		if (clone == null) return null;
		// Clone global colors and sizes.
		clone.m_globalElementColor		= (PdColor)this.m_globalElementColor.clone();
		clone.m_globalElementBackColor	= (PdColor)this.m_globalElementBackColor.clone();
		clone.m_globalElementTagColor	= (PdColor)this.m_globalElementTagColor.clone();
		// update() matches events by identity against these fields, so the clone needs its own
		// instances, parented to the clone and not to this object.
		clone.m_globalElementColor.setParent(clone);
		clone.m_globalElementBackColor.setParent(clone);
		clone.m_globalElementTagColor.setParent(clone);
		clone.m_globalBndSize			= (PuDouble)m_globalBndSize.clone();
		clone.m_globalBndColor			= (PdColor)m_globalBndColor.clone();
		clone.m_globalBndTagColor		= (PdColor)m_globalBndTagColor.clone();
		clone.m_globalBndSize.setParent(clone);
		clone.m_globalBndColor.setParent(clone);
		clone.m_globalBndTagColor.setParent(clone);
		clone.m_globalEdgeSize  	 	= (PuDouble)this.m_globalEdgeSize.clone();
		clone.m_globalEdgeColor 	 	= (PdColor)this.m_globalEdgeColor.clone();
		clone.m_globalEdgeTagColor 	 	= (PdColor)this.m_globalEdgeTagColor.clone();
		clone.m_globalEdgeSize.setParent(clone);
		clone.m_globalEdgeColor.setParent(clone);
		clone.m_globalEdgeTagColor.setParent(clone);
		clone.m_globalElementNormalLength = (PuDouble)this.m_globalElementNormalLength.clone();
		clone.m_globalElementNormalSize = (PuDouble)this.m_globalElementNormalSize.clone();
		clone.m_globalElementNormalColor = (PdColor)this.m_globalElementNormalColor.clone();
		clone.m_globalElementNormalLength.setParent(clone);
		clone.m_globalElementNormalSize.setParent(clone);
		clone.m_globalElementNormalColor.setParent(clone);
		clone.m_creaseAngle 	 		= (PuDouble)m_creaseAngle.clone();
		clone.m_creaseAngle.setParent(clone);

		// Clone data array if necessary.
		if (m_element != null) clone.m_element = (PiVector[])P_Vector.clone(m_element);
		// Color objects are immutable, so a shallow copy of the array gives the clone its own
		// array.
		if (m_elementColor != null) clone.m_elementColor = m_elementColor.clone();
		if (m_elementBackColor != null) clone.m_elementBackColor = m_elementBackColor.clone();
		if (m_elementNormal != null) clone.m_elementNormal = (PdVector[])P_Vector.clone(m_elementNormal);
		if (m_elementTexture != null) clone.m_elementTexture = (PdVector[][])P_Vector.clone(m_elementTexture);
		if (m_neighbour != null) clone.m_neighbour = (PiVector[])P_Vector.clone(m_neighbour);
		// Clone boundaries.
		if (m_bndList != null) {
			// Cleared first so that a clone of a set with zero boundaries does not keep the list
			// it got from the shallow superclass clone.
			clone.m_bndList = null;
			int numBnd = getNumBoundaries();
			if (numBnd > 0) {
				PgBndPolygon[] bndClone = m_bndList.clone();
				for (int i = 0; i < numBnd; i++) {
					bndClone[i] = (PgBndPolygon)m_bndList[i].clone();
					// The cloned polygon is detached from this set before setBoundary attaches it
					// to the clone.
					bndClone[i].setGeometry(null);
				}
				clone.setBoundary(bndClone);
				// Set selected
				for (int i = 0; i < numBnd; i++)
					if (m_selectedBndPolygon == m_bndList[i]) {
						// The selected polygon is mapped by index, so the clone selects its own
						// copy and not a polygon of the original.
						clone.m_selectedBndPolygon = bndClone[i];
					}
			}
		}

		if (m_elementSaved != null) {
			clone.m_elementSaved = (PiVector[])P_Vector.clone(m_elementSaved);
		}
		if (m_edgeStar != null) clone.m_edgeStar = (PgEdgeStar[])P_Vector.clone(m_edgeStar);
		if (m_edgeColor != null) clone.m_edgeColor = m_edgeColor.clone();
		if (m_edgeSize != null) clone.m_edgeSize = (PdVector)m_edgeSize.clone();
		if (m_elementEdge != null) clone.m_elementEdge = (PiVector[])P_Vector.clone(m_elementEdge);

		return clone;
	}

	/** Copy data from object to current object.
	 */
	 
	public void copy(PsObject object)	{
		// Base point-set data is copied even when object is not a PgElementSet. The element data
		// below is copied only for a PgElementSet.
		super.copy(object);
		if (object == null) return;
		if (object instanceof PgElementSet == false) return;
		PgElementSet oEl = (PgElementSet)object;

		// Local data copy.
		m_bShowEdgeLabels			 	= oEl.m_bShowEdgeLabels;
		m_bShowElementLabels			= oEl.m_bShowElementLabels;

		// Display section.
		m_bShowBoundaries				= oEl.m_bShowBoundaries;
		m_bShowTaggedBoundaries			= oEl.m_bShowTaggedBoundaries;
		m_bShowElementTexture			= oEl.m_bShowElementTexture;
		m_bShowSilhouette				= oEl.m_bShowSilhouette;
		m_bShowEdges					= oEl.m_bShowEdges;
		m_bShowTaggedEdges				= oEl.m_bShowTaggedEdges;
		m_bShowEdgeColors 		 		= oEl.m_bShowEdgeColors;
		m_bShowEdgeColorFromElements	= oEl.m_bShowEdgeColorFromElements;
		m_bShowEdgeColorFromVertices	= oEl.m_bShowEdgeColorFromVertices;
		m_bShowSmoothEdgeColors			= oEl.m_bShowSmoothEdgeColors;
		m_bShowEdgeSizes 				= oEl.m_bShowEdgeSizes;
		m_bShowElements					= oEl.m_bShowElements;
		m_bShowTaggedElements			= oEl.m_bShowTaggedElements;
		m_bShowBackface					= oEl.m_bShowBackface;
		m_bShowElementNormals			= oEl.m_bShowElementNormals;
		m_bShowElementNormalArrow		= oEl.m_bShowElementNormalArrow;
		m_bShowElementColors			= oEl.m_bShowElementColors;
		m_bShowElementColorFromVertices = oEl.m_bShowElementColorFromVertices;
		m_bShowSmoothElementColors		= oEl.m_bShowSmoothElementColors;
		m_bShowElementBackColor			= oEl.m_bShowElementBackColor;
		m_bShowElementBackColors		= oEl.m_bShowElementBackColors;
		m_bShowSmoothLighting 			= oEl.m_bShowSmoothLighting;
		m_bConforming 					= oEl.m_bConforming;
		m_bEnableEdges 					= oEl.m_bEnableEdges;
		// Copy global colors.
		m_globalBndColor.copy	   		(oEl.m_globalBndColor);
		m_globalBndTagColor.copy   		(oEl.m_globalBndTagColor);
		m_globalBndSize.copy			(oEl.m_globalBndSize);
		m_globalEdgeColor.copy 	   		(oEl.m_globalEdgeColor);
		m_globalEdgeTagColor.copy  		(oEl.m_globalEdgeTagColor);
		m_globalEdgeSize.copy	   		(oEl.m_globalEdgeSize);
		m_globalElementNormalLength.copy(oEl.m_globalElementNormalLength);
		m_globalElementNormalSize.copy	(oEl.m_globalElementNormalSize);
		m_globalElementNormalColor.copy	(oEl.m_globalElementNormalColor);
		// Appearance section.
		m_globalElementColor.copy  		(oEl.m_globalElementColor);
		m_globalElementTagColor.copy	(oEl.m_globalElementTagColor);
		m_globalElementBackColor.copy 	(oEl.m_globalElementBackColor);
		// Runs last because it relies on the flags and global attributes set above.
		copyElementSet(oEl);
	}

	/** Copy data from object to current object. 
	 */
	public void copyElementSet(PgElementSet object)	{
		// Runs first because it sets m_numElements, which bounds every attribute copy below.
		copyConnectivity(object);

		// element attributes section.
		if (object.m_elementNormal != null) {
			// Every attribute follows one rule: if the source has it, it is allocated here and
			// m_numElements entries are copied; if the source lacks it, it is dropped here as
			// well.
			assureElementNormals();
			PdVector.copy(m_elementNormal, 0, object.getElementNormals(), 0, m_numElements);
		} else	{
			m_elementNormal = null;
		}
		if (object.m_elementColor != null) {
			assureElementColors();
			PdColor.copy(m_elementColor, 0, object.getElementColors(), 0, m_numElements);
		} else {
			m_elementColor = null;
		}
		if (object.m_elementBackColor != null) {
			assureElementBackColors();
			PdColor.copy(m_elementBackColor, 0, object.getElementBackColors(), 0, m_numElements);
		} else	{
			m_elementBackColor = null;
		}
		if (object.m_elementTexture != null) {
			assureElementTextures();
			for (int i = 0; i < m_numElements; i++)	{
				// Each element copies as many texture coordinates as the source element holds.
				PdVector.copy(m_elementTexture[i], 0, object.m_elementTexture[i], 0, object.m_elementTexture[i].length);
			}
		} else	{
			m_elementTexture = null;
		}
		// edge attributes section
		setNumEdgeStars(object.getNumEdgeStars());
		if (object.m_edgeStar != null)	{
			PiVector.copy(m_edgeStar, 0, object.getEdgeStars(), 0, m_numEdgeStars);
		} else {
			m_edgeStar = null;
		}
		if (object.m_edgeColor != null) {
			assureEdgeColors();
			PdColor.copy(m_edgeColor, 0, object.getEdgeColors(), 0, m_numEdgeStars);
		} else	{
			m_edgeColor = null;
		}
		if (object.m_edgeSize != null) {
			assureEdgeSizes();
			m_edgeSize.copy(0, object.getEdgeSizes(), 0, m_numEdgeStars);
		} else {
			m_edgeSize = null;
		}
		if (object.m_elementEdge != null) {
			assureElementEdges();
			PiVector.copy(m_elementEdge, 0, object.getElementEdges(), 0, m_numElements);
		} else {
			m_elementEdge = null;
		}

		// Boundary section.
		if (object.hasBoundary()) {
			PgBndPolygon oBndList[]	= object.getBoundaries();
			// The boundary list is sized to the source's before each polygon is copied into it.
			assureBoundary(oBndList.length);
			for (int i = 0; i < m_bndList.length; i++) {
				m_bndList[i].copy(oBndList[i]);
			}
		} else { 
			removeBoundaries();
		}

		// relink element based vector fields to this set.
		int numvf	 = getNumVectorFields();
		for (int i=0; i<numvf; i++)	{
			PgVectorField vf = getVectorField(i);
			// Vector fields with basedOn 1 are pointed back to this set after its elements have
			// been replaced.
			if (vf.getBasedOn() == PgVectorField.ELEMENT_BASED){
				vf.setGeometry(this);
			}
		}
	}

	/** Copy data from object to current object. 
	 */
	public void copyConnectivity(PgElementSet object)	{
		setDimOfElements(object.getDimOfElements());
		setNumElements(object.getNumElements());
		m_bConforming = object.m_bConforming;
		if (m_dimOfElements == -1) {
			// With dimension -1, each target vector is resized to the length of its source vector
			// before the copy.
			PiVector.adjustSizes(m_element, 0, object.getElements(), 0, m_numElements);
		}
		PiVector.copy(m_element, 0, object.getElements(), 0, m_numElements);
		if (object.m_neighbour != null)	{
			if (m_dimOfElements == -1) {
				PiVector.adjustSizes(m_neighbour, 0, object.getNeighbours(), 0, m_numElements);
			}
			PiVector.copy(m_neighbour, 0, object.getNeighbours(), 0, m_numElements);
		} else {
			m_neighbour = null;
		}
		m_savedNumVertices = object.m_savedNumVertices;
		// If the source has no saved elements, this set keeps its own saved copy and
		// m_savedNumVertices is still overwritten.
		if (object.m_elementSaved != null) {
			m_elementSaved = PiVector.copyNew(object.m_elementSaved, object.m_elementSaved.length);
		}
	}

	/** Get state description of current object.
	 */
	public String toString()	{
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PgElementSet *********\n");
		strBuf.append("\t m_numElements    = "+ m_numElements +" (max = "+ m_maxNumElements +")\n");
		strBuf.append("\t m_numBndSegments = "+ getNumBoundaries() +"\n");
		strBuf.append("\t m_bConforming    = "+ isConforming() +"\n");
		strBuf.append("\t ******* m_element *******\n");
		if (m_element != null) {
			for (int i = 0; i < m_numElements; i++) {
				strBuf.append("\t ["+ i +"] = "+ m_element[i].toShortString());
			}
		} else {
			strBuf.append("\t m_element = null\n");
		}
		strBuf.append("\t ******* m_neighbour *******\n");
		if (m_neighbour != null) {
			for (int i = 0; i < m_numElements; i++)	{
				strBuf.append("\t ["+ i +"] = "+ m_neighbour[i].toShortString());
			}
		} else 	{
			strBuf.append("\t m_neighbour = null\n");
		}
		strBuf.append("\t ******* m_elementNormal *******\n");
		if (m_elementNormal != null	&& m_numElements > 0) {
			for (int i = 0; i < m_numElements; i++) {
				strBuf.append("\t ["+ i +"] = "+ m_elementNormal[i].toShortString());
			}
		} else {
			strBuf.append("\t m_elementNormal = null\n");
		}
		strBuf.append("\t ******* m_elementTexture *******\n");
		if (m_elementTexture != null	&& m_numElements > 0) {
			for (int i = 0; i < m_numElements; i++) {
				// Texture entries may be null per element, and a null entry is printed as null.
				if (m_elementTexture[i] != null)	{
					for (int j = 0; j < m_elementTexture[i].length; j++) {
						strBuf.append("\t ["+ i +"]["+ j +"] = "+ m_elementTexture[i][j].toShortString());
					}
				} else {
					strBuf.append("\t ["+ i +"] = null");
				}
			}
		} else 	{
			strBuf.append("\t m_elementTexture = null\n");
		}
		return strBuf.toString();
	}

/**
 * Message receiving function.
 * @param  	event 	command of a parent in the scene tree.
 * @return	result of the update of the superclass, or true if the event
 *			comes from a boundary.
 */
	public boolean update(Object event)	{
		if (event == null)	 {
			// A null event is passed on unchanged.
			return super.update(null);
		} else if (event == m_globalBndColor)	{
			// Propagate color change to boundaries without individual material.
			if (getNumBoundaries() > 0)	{
				PgBndPolygon bnd[] = getBoundaries();
				for (int i = 0; i < bnd.length; i++) {
					// Boundaries that show an individual material keep their own color.
					if (!bnd[i].isShowingIndividualMaterial())	{
						bnd[i].setGlobalEdgeColor(m_globalBndColor.getColor());
					}
				}
			}
			return super.update(null);
		} else if (event == m_globalBndTagColor) {
			return super.update(null);
		} else if (event == m_globalBndSize)	{
			// Propagate size change to boundaries without individual material.
			if (getNumBoundaries() > 0)		{
				PgBndPolygon bnd[] = getBoundaries();
				for (int i = 0; i < bnd.length; i++) {
					if (!bnd[i].isShowingIndividualMaterial())	{
						bnd[i].setGlobalEdgeSize(m_globalBndSize.getValue());
					}
				}
			}
			return super.update(null);
		} else if (event == m_globalEdgeColor) {
			return super.update(null);
		} else if (event == m_globalEdgeTagColor) {
			return super.update(null);
		} else if (event == m_globalEdgeSize) {
			return super.update(null);
		} else if (event == m_globalElementColor) {
			return super.update(null);
		} else if (event == m_globalElementBackColor) {
			return super.update(null);
		} else if (event == m_globalElementTagColor) {
			return super.update(null);
		} else if (event == m_globalElementNormalColor) {
			return super.update(null);
		} else if (event == m_globalElementNormalLength) {
			return super.update(null);
		} else if (event == m_globalElementNormalSize) {
			return super.update(null);
		} else if (event == m_creaseAngle) {
			return super.update(null);
		} else if (event == m_globalVertexNormalColor) {
			// Vertex-normal attributes are mirrored into the element-normal attributes, and the
			// original event is then passed on.
			m_globalElementNormalColor.copy(m_globalVertexNormalColor);
			return super.update(event);
		} else if (event == m_globalVertexNormalLength) {
			m_globalElementNormalLength.copy(m_globalVertexNormalLength);
			return super.update(event);
		} else if (event == m_globalVertexNormalSize) {
			m_globalElementNormalSize.copy(m_globalVertexNormalSize);
			return super.update(event);
		} else if (event == this)	{
			// Propagate update of the current geometry to the boundaries.
			if (getNumBoundaries() > 0)	{
				PgBndPolygon bnd[] = getBoundaries();
				for (int i = 0; i < bnd.length; i++) {
					// The flag is true only while a single boundary handles the update and is
					// reset after each one.
					m_bUpdateSender = true;
					bnd[i].update(this);
					m_bUpdateSender = false;
				}
			}
			return super.update(this);
		} else {
			// Check if it comes from a boundary.
			if (getNumBoundaries() > 0)	{
				PgBndPolygon bnd[] = getBoundaries();
				for (int i = 0; i < bnd.length; i++) {
					if (event == bnd[i]) {
						// A change in one of its boundaries counts as a change of this geometry.
						// The method then returns true whatever the superclass reports.
						super.update(this);
						return true;
					} 
				}
			}
			return super.update(event);
		}	
	}

/**
 * Add an element with at least three vertices.
 * @return	index of the new element, or -1 if the element is too small.
 */
public int addElement(PiVector elem) {
	// Null input or fewer than three vertices leaves the set unchanged and returns -1.
	if (elem == null || elem.getSize() < 3) {
		PsDebug.warning("argument element too small.");
		return -1;
	}
	int num = getNumElements();
	if (m_numElements == m_maxNumElements) {
		// Grows by about 20 percent plus one slot when full, e.g. 10 elements give a capacity of
		// (int)(11*1.2) = 13, and 0 elements give 1.
		setMaxNumElements((int)((m_numElements+1)*1.2));
	}
	// The count is raised before setElement so that index num is in range.
	setNumElements(num+1);
	setElement(num, elem);

	// if adjacencies exist calculate them with brute force eg. n^2.
	if (m_neighbour != null) {
		int len = elem.getSize();
		for (int k = 0; k < len; k++) {
			int vertInd1, vertInd2;
			// Edge k of an element is the edge opposite vertex k, running from vertex (k+1)%len to
			// vertex (k+2)%len. For [a,b,c], edge 0 is b-c. Neighbour slot k refers to that same
			// edge.
			vertInd1 = elem.m_data[(k+1)%len];
			vertInd2 = elem.m_data[(k+2)%len];
			search:
			for (int i = 0,adjVertInd1,adjVertInd2; i < num; i++) {
				int	lenNeigh = m_element[i].getSize();
				// Seeded so that in step j the pair adjVertInd1, adjVertInd2 holds vertices (j+1)
				// and (j+2) of element i, which follows the same opposite-vertex convention as the
				// new element.
				adjVertInd2 = m_element[i].m_data[1];
				for (int j = 0; j < lenNeigh; j++) {
					adjVertInd1 = adjVertInd2;
					adjVertInd2   = m_element[i].m_data[(j+2)%lenNeigh];
					// The shared edge is matched in either orientation, but only into a slot that
					// is still -1, so an edge that already has a neighbour is never paired again.
					if ((((vertInd1 == adjVertInd2) && (vertInd2 == adjVertInd1)) && (m_neighbour[i].m_data[j]==-1))||
						 (((vertInd1 == adjVertInd1) && (vertInd2 == adjVertInd2)) && (m_neighbour[i].m_data[j]==-1))) {
						// Adjacency found.
						m_neighbour[num].setEntry(k, i);
						m_neighbour[i].setEntry(j, num);
						// Stops at the first match, so each edge of the new element gets at most
						// one neighbour. Each call scans every earlier element, which makes the
						// total work quadratic in the number of elements.
						break search;
					}
				}
			}
		}
	}

	// If necessary add color to current array.
	if (m_elementColor != null) {
		// A new element takes the current global color, and only when per-element colors are
		// already in use.
		m_elementColor[num] = m_globalElementColor.getColor();
	}
	if (m_elementNormal != null) {
		// A normal is computed only when element normals are already kept.
		makeElementNormal(num);
	}
	return num;
}

    /**
   * Adds an element as an additional element.
   * @param
   *    elem new element to be added.
   * @param
   *    ind index of the new element.
   */
  public boolean addElement(PiVector elem, int ind) {
	  
	    // ind may equal m_numElements, which appends at the end.
	    if ((ind < 0) || (ind > m_numElements)) {
	    	PsDebug.warning("index="+ind+" out of range.");
	    	return false;
	    }
	    if (elem == null || elem.getSize() < 3) {
	    	PsDebug.warning("argument element too small.");
	    	return false;
	    }
	    
      int dim = elem.getSize();
      // The first element fixes the common size and any later mismatch sets -1; since every
      // element has at least three entries, -1 never reverts here.
      if      (m_numElements == 0)
      	m_dimOfElements = dim;
      else if (m_dimOfElements != dim)
      	m_dimOfElements = -1;

      setNumElements(m_numElements + 1);
      
      // After the resize m_numElements already counts the new element, so ind equal to the old
      // count means an append and nothing needs moving.
      if(ind == m_numElements - 1){
	      m_element[m_numElements - 1].setSize(dim);
	      m_element[m_numElements - 1].copy(elem);
	      return true;
      }else{
	      // The shift runs from the back so each entry is copied before the one below overwrites
	      // it. Example: with four elements and ind 1 the count becomes 5, entries 3→4, 2→3 and
	      // 1→2 move, then slot 1 receives elem.
	      for (int i = m_numElements - 2; i >= ind; --i){
	    	  // Sizes are set before copying because elements may differ in length when
	    	  // m_dimOfElements is -1.
	    	  m_element[i + 1].setSize(m_element[i].getSize());
		      m_element[i + 1].copy(m_element[i]);
	      }
	      m_element[ind].setSize(dim);
	      m_element[ind].copy(elem);
	      return true;
      }
    }

  /**
   * Get overall color of elements, used only if no specific element
   * colors are available.
   * @return
   *     global element color
   */
  public Color getGlobalElementColor() {
    return m_globalElementColor.getColor();
  }

  /**
   * Get overall color of backfaces of elements.
   * @return
   *     global element back color
   */
  public Color getGlobalElementBackColor() {
    return m_globalElementBackColor.getColor();
  }

  /**
   * Get overall color of tagged elements.
   * @return
   *     global element tag color
   */
  public Color getGlobalElementTagColor() {
    return m_globalElementTagColor.getColor();
  }

  /**
   * Set overall color of elements, used only if no specific element colors
   * are available.
   * @param
   *    color global element color to be set
   */
  public void setGlobalElementColor(Color color) {
    m_globalElementColor.setColor(color);
  }

  /**
   * Set overall color of backface of elements.
   * @param
   *    color global backface color to be set
   */
  public void setGlobalElementBackColor(Color color) {
    m_globalElementBackColor.setColor(color);
  }

  /**
   * Set overall color of tagged elements.
   * @param
   *    color global tag color to be set
   */
  public void setGlobalElementTagColor(Color color) {
    m_globalElementTagColor.setColor(color);
  }

  /**
   * Get overall color of element normals, used only if no specific element
   * colors are available.
   * @return
   *     global element normal color
   */
  public Color getGlobalElementNormalColor() {
    return m_globalElementNormalColor.getColor();
  }

  public double getGlobalElementNormalLength() {
    return m_globalElementNormalLength.getValue();
  }

  public double getGlobalElementNormalSize() {
    return m_globalElementNormalSize.getValue();
  }

  /**
   * Sets global color used to display element normals.
   * @param
   *    color  new global color of element normals.
   */
  public void setGlobalElementNormalColor(Color color) {
    // Delegates to the vertex setter, which this class overrides to set both, so element and
    // vertex normals share one color through these setters.
    setGlobalVertexNormalColor(color);
  }

/**
   * Sets global element normal length.
   * @param
   *    length of element normals.
   */
  public void setGlobalElementNormalLength(double length) {
    // Delegates to the overridden vertex setter, so element and vertex normals share one length.
    setGlobalVertexNormalLength(length);
  }

/**
   * Sets global element normal size.
   * @param
   *    size of element normals.
   */
  public void setGlobalElementNormalSize(double size) {
    // Delegates to the overridden vertex setter, so element and vertex normals share one size.
    setGlobalVertexNormalSize(size);
  }

    /**
   * Sets global color used to display element and vertex normals.
   * @param
   *    color new global color of normals.
   */
  @Override
  public void setGlobalVertexNormalColor(Color color) {
    // Sets the element value first, then the inherited vertex value.
    m_globalElementNormalColor.setColor(color);
    super.setGlobalVertexNormalColor(color);
  }

/**
   * Sets global element and vertex normal length.
   * @param
   *    length of normals.
   */
  @Override
  public void setGlobalVertexNormalLength(double length) {
    m_globalElementNormalLength.setValue(length);
    super.setGlobalVertexNormalLength(length);
  }

/**
   * Sets global element and vertex normal size.
   * @param
   *    size of normals.
   */
  @Override
  public void setGlobalVertexNormalSize(double size) {
    m_globalElementNormalSize.setValue(size);
    super.setGlobalVertexNormalSize(size);
  }

/**
   * Get crease angle.
   * @return
   *    crease angle
   */
  public double getCreaseAngle() {
    return m_creaseAngle.getValue();
  }

  /**
   * Set crease angle.
   * @param
   *    angle crease angle to be set
   */
  public void setCreaseAngle(double angle) {
    m_creaseAngle.setValue(angle);
  }

  /**
   * Get overall color of edges, used only if no specific edge
   * colors are available.
   * @return
   *     global edge color
   */
  public Color getGlobalEdgeColor() {
    return m_globalEdgeColor.getColor();
  }

  /**
   * Get overall color of tagged edges.
   * @return
   *     global edge tag color
   */
  public Color getGlobalEdgeTagColor() {
    return m_globalEdgeTagColor.getColor();
  }

  /**
   * Get overall size of edges, used only if no specific edge sizes
   * are available.
   * @return
   *     global edge size
   */
  public double getGlobalEdgeSize() {
    return m_globalEdgeSize.getValue();
  }

  /**
   * Set overall color of edges, used only if no specific edge colors
   * are available.
   * @param
   *    color global edge color to be set
   */
  public void setGlobalEdgeColor(Color color) {
    m_globalEdgeColor.setColor(color);
  }

  /**
   * Set overall color of tagged edges.
   * @param
   *    color global tag color to be set
   */
  public void setGlobalEdgeTagColor(Color color) {
    m_globalEdgeTagColor.setColor(color);
  }

  /**
   * Set overall size of edges, used only if no specific edge size
   * are available.
   * @param
   *    size global edge size to be set
   */
  public void setGlobalEdgeSize(double size) {
    m_globalEdgeSize.setValue(size);
  }

/**
   * Determine whether edge colors should be used for visualization.
   * @return
   *     true if edge colors should be displayed
   */
  public boolean isShowingEdgeColors() {
    return m_bShowEdgeColors;
  }

  /**
   * Activate which edge colors should be used for visualization.
   * @param
   *     flag true if edge colors should be displayed
   */
  public void showEdgeColors(boolean flag) {
    m_bShowEdgeColors = flag;
  }

  /**
   * Determine whether edge sizes should be used for visualization.
   * @return
   *     true if edge sizes should be displayed
   */
  public boolean isShowingEdgeSizes() {
    return m_bShowEdgeSizes;
  }

  /**
   * Activate whether edge sizes should be used for visualization.
   * @param
   *     flag true if edge sizes should be displayed, else false
   */
  public void showEdgeSizes(boolean flag) {
    m_bShowEdgeSizes = flag;
  }

  /**
   * Get overall color of boundary edges, used only if no specific boundary
   * colors are available.
   * @return
   *     global boundary color
   */
  public Color getGlobalBndColor() {
    return m_globalBndColor.getColor();
  }

  /**
   * Get overall color of tagged boundary edges.
   * @return
   *     global boundary tag color
   */
  public Color getGlobalBndTagColor() {
    return m_globalBndTagColor.getColor();
  }

  /**
   * Get overall width of boundary edges.
   * @return
   *     global boundary size
   */
  public double getGlobalBndSize() {
    return m_globalBndSize.getValue();
  }

  /**
   * Set overall color of boundary edges, used only if no specific boundary colors
   * are available.
   * @param
   *    color global boundary color to be set
   */
  public void setGlobalBndColor(Color color) {
    m_globalBndColor.setColor(color);
  }

  /**
   * Set overall color of tagged boundary edges.
   * @param
   *    color global tag color to be set
   */
  public void setGlobalBndTagColor(Color color) {
    m_globalBndTagColor.setColor(color);
  }

  /**
   * Set overall width of boundary edges.
   * @param
   *    size global boundary size to be set
   */
  public void setGlobalBndSize(double size) {
    m_globalBndSize.setValue(size);
  }

  /**
   * Tell whether edges are activated in general.
   * @return
   *     true if there are edges, else false
   */
  public boolean isEnabledEdges() {
    return m_bEnableEdges;
  }

  /**
   * If flag true the mesh edges are activated.
   * If flag=false the mesh edges are deleted.
   * @param
   *    flag true -> activate mesh edges
   */
  public void setEnabledEdges(boolean flag) {
    // An unchanged flag returns at once, so repeated calls do no work.
    if (m_bEnableEdges == flag) return;
    // Disabling drops edge stars, element edges, edge colors and edge sizes; enabling allocates
    // nothing here.
    if (flag == false) { // destroy not needed data.
      m_edgeStar = null;
      removeElementEdges();
      removeEdgeColors();
      removeEdgeSizes();
    }
    m_bEnableEdges = flag;
  }

  /**
   * Get the number of edge stars.
   * @return
   *    number of edge stars
   */
  public int getNumEdgeStars() {
    return m_numEdgeStars;
  }

  /**
   * Set the number of edge stars.
   * @param
   *     numEdgeStars number of edge stars
   */
  protected void setNumEdgeStars(int numEdgeStars) {
    if (m_numEdgeStars == numEdgeStars) return;
    if (numEdgeStars!=0) {
      // Only slots from the old count upward receive fresh PgEdgeStar objects; lower slots are
      // taken from the reallocated array.
      m_edgeStar = (PgEdgeStar[])PuData.realloc(PgEdgeStar.class,
                                                             m_edgeStar,
                                                             numEdgeStars);
      for (int i=m_numEdgeStars; i<numEdgeStars; i++) {
        m_edgeStar[i] = new PgEdgeStar();
      }
    }
    else {
      // A count of zero drops the array rather than keeping an empty one.
      m_edgeStar = null;
    }
    m_numEdgeStars = numEdgeStars;
    // Edge colors and sizes are resized only if present, keeping them indexed by edge star with
    // one entry per star.
    if (m_edgeColor != null) {
      m_edgeColor = PdColor.realloc(m_edgeColor, numEdgeStars);
    }
    if (m_edgeSize != null) {
      m_edgeSize.setSize(numEdgeStars);
    }
  }

  /**
   * Returns the edge stars.
   * @return
   *    one dimensional array of edge star objects
   */
  public PgEdgeStar[] getEdgeStars() {
    return m_edgeStar;
  }

  /**
   * Gets the edge star a specified index.
   * @return
   *    edge star at given index
   */
  public PgEdgeStar getEdgeStar(int ind) {
    if (ind < 0 || ind >= m_numEdgeStars) {
      PsDebug.warning("edge index out of range.");
      return null;
    }
    return m_edgeStar[ind];
  }

  /**
   * Returns the stored edge.
   * @return edge ind
   */
  public PiVector getEdge(int ind) {
    // Unlike getEdgeStar this does no range check, so an invalid index throws.
    return m_edgeStar[ind];
  }

  /**
   * Set an edgeStar. The edgeStar array m_edgeStar must have been initialized
   * by a call to setNumEdgeStars(int) in preparation of the storage of the
   * edge star, and the edgeStar array must have at least this length.
   * @param
   *    edgeStar array of edge stars to be set
   */
  protected void setEdgeStars(PgEdgeStar[] edgeStar) {
    if (edgeStar == null) {
      m_edgeStar = null;
      return;
    }
    if (edgeStar.length < m_numEdgeStars) {
      PsDebug.warning("edgeStar array too small");
      return;
    }
    if (m_edgeStar == null) {
      PsDebug.warning("missing m_edgeStar, call setNumEdgeStars(int) first.");
      return;
    }
    // Only the first m_numEdgeStars entries are copied into the existing stars; extra entries of a
    // longer argument are ignored.
    PiVector.copy(m_edgeStar,0,edgeStar,0,m_numEdgeStars);
  }

  /**
 * Set the edges. The edge star array must be initialized before, i.e. the
 * array m_edgeStar of the given size must have been created by e.g. calling
 * setNumEdgeStars(int numEdgeStars) already.
 * @param
 *    edge array of edges to be set, the array may be longer but only
 *    the first elements are used to fill the array.
 */
protected void setEdges(PiVector[] edge) 
{
  if (edge == null) {
    m_edgeStar = null;
    return;
  }
  if (edge.length < m_numEdgeStars) {
    PsDebug.warning("edge array too small");
    return;
  }
  // Copies into m_edgeStar, so it must already hold m_numEdgeStars entries.
  PiVector.copy(m_edgeStar,0,edge,0,m_numEdgeStars);
}

  /**
   * If the index of an edge is changed set the edge star corresponding to
   * the new location and number.
   * @param
   *    ind new index of edge star
   * @param
   *    edgeStar EdgeStar of the edge
   */
  public boolean setEdgeStar(int ind, PgEdgeStar edgeStar) {
    if (ind < 0 || edgeStar == null) {
      PsDebug.warning("index out of range");
      return false;
    }
    // An index past the end grows the array to ind+1, filling the gap with new empty stars.
    if (ind >= m_numEdgeStars) {
      PsDebug.warning("index="+ind+" > "+m_numEdgeStars+
                      "=m_numEdgeStars, bad programming style");
      setNumEdgeStars(ind+1);
    }
    // The argument object itself is not stored; its content is copied into the existing star.
    m_edgeStar[ind].copy(edgeStar);
    return true;
  }

  /**
   * Get the element edges, each entry holds the edge star indices of the
   * edges of one element.
   * @return
   *    array of stored element edges, line entries is edgeStar number.
   */
  public PiVector[] getElementEdges() {
    return m_elementEdge;
  }

  /**
   * Get edge number of element.
   * @param
   *    elementInd integer index of element
   * @param
   *    locNeighbInd integer local neighbour index of edge w.r.t. element.
   * @return
   *    global edge index.
   */
  public int getElementEdge(int elementInd, int locNeighbInd)
  {
    if (m_elementEdge == null) {
      PsDebug.warning("Edges not initialized.");
      return -1;
    }
    // locNeighbInd is not checked; -1 signals missing element edges or a bad element index.
    if (elementInd < 0 || m_numElements <= elementInd) {
      PsDebug.warning("element index out of range.");
      return -1;
    }    return m_elementEdge[elementInd].getEntry(locNeighbInd);
  }

  /**
   * Set element edges. Edges of the elements must be store in a two-dimensional
   * array with first index the element number and second index the local
   * edge number (numbered according to local neighbour numbering, see
   * element traversal). Beware, that the array length must be at least the
   * maximal number of elements.
   * @param
   *    elementEdge array of element edges to be stored
   */
  public void setElementEdges(PiVector[] elementEdge)
  {
    // With instance sharing the caller's array is stored as is, without any length check.
    if (isEnabledInstanceSharing()) {
      m_elementEdge = elementEdge;
      return;
    }
    // A null or empty argument is a no-op only when there is no element capacity; otherwise the
    // array must cover m_maxNumElements entries, all of which are copied.
    if ((elementEdge==null || elementEdge.length==0) && m_maxNumElements==0) return;
    if (elementEdge==null || elementEdge.length<m_maxNumElements) {
      PsDebug.warning("void length of element array");
      return;
    }
    assureElementEdges();
    PiVector.copy(m_elementEdge,0,elementEdge,0,m_maxNumElements);
  }

  /**
   * Query to guarantee availability of element edges. The element edges have
   * a length corresponding to the number of vertices of each element and first
   * index of array corresponds to the element number and the second index to
   * the element vertex number or neighbour number. The entries in the array
   * contain the edge number of the respective edge in the overall edge list.
   */
  protected void assureElementEdges() {
    // With mixed sizes each row is sized to its own element, so every element slot up to
    // m_maxNumElements must exist; otherwise all rows get the common length.
    if (m_dimOfElements==-1) {
      // Rows are allocated for the capacity m_maxNumElements, not just for m_numElements.
      m_elementEdge = PiVector.realloc(m_elementEdge, m_maxNumElements);
      for (int i=0; i<m_maxNumElements; i++) {
        m_elementEdge[i].setSize(m_element[i].getSize());
      }
    } else {
      m_elementEdge = PiVector.realloc(m_elementEdge, m_maxNumElements,
                                                      m_dimOfElements);
    }
  }

  /**
   * Destroy element edges and related data.
   */
  public void removeElementEdges() {
    m_elementEdge = null;
  }

  /**
   * Build element edges from the edge stars, which must have been
   * computed in advance, see makeEdgeStars().
   */
  protected void makeElementEdges() {
    // Zero edge stars with elements present means edge stars were never built; with no elements
    // the loop below simply does nothing.
    if (m_numEdgeStars == 0 && m_numElements > 0) {
      PsDebug.warning("edge stars not yet computed, call makeEdgeStars() first.");
      return;
    }
    assureElementEdges();
    for (int j=0; j<m_numEdgeStars; j++) {
      int[] elements = m_edgeStar[j].getElementInd();
      // now setting the values for all the elements of the edge star the same.
      int edgeVal = m_edgeStar[j].getValence();
      for (int i=0; i<edgeVal; i++) {
        int neighbLocInd = m_edgeStar[j].getNeighbourLocInd(i);
        // Each adjacent element stores edge j at the slot given by its local neighbour index.
        // Example: if edge 7 borders element 2 at local index 0 and element 5 at local index 1,
        // then entry 0 of m_elementEdge[2] and entry 1 of m_elementEdge[5] both become 7.
        m_elementEdge[elements[i]].m_data[neighbLocInd] = j;
      }
    }
  }


  /**
   * Get color of edges.
   * @return
   *    array with edge colors
   */
  public Color[] getEdgeColors() {
    return m_edgeColor;
  }

  /**
   * Query for existence of edge colors.
   * @return
   *    true if edge colors are available
   */
  public boolean hasEdgeColors() {
    // Colors count as present only when there is exactly one per edge star.
    if (m_edgeColor == null || m_edgeColor.length != m_numEdgeStars) {
      return false;
    }
    return true;
  }

  /**
   * Query to guarantee availability of edge colors.
   */
  public void assureEdgeColors() {
    // A list of the wrong length is reallocated to match the edge star count.
    if (m_edgeColor == null || m_edgeColor.length != m_numEdgeStars) {
      m_edgeColor = PdColor.realloc(m_edgeColor, m_numEdgeStars);
    }
  }

  /**
   * Destroy edge colors.
   */
  public void removeEdgeColors() {
    setEdgeColors(null);
  }

  /**
   * Set the color of the edges.
   * @param
   *    colorList array of colors for edge colors to be set
   */
  public void setEdgeColors(Color[] colorList) {
    // With instance sharing the caller's array is stored as is, without any length check.
    if (isEnabledInstanceSharing()) {
      m_edgeColor = colorList;
      return;
    }
    if (colorList == null) {
      m_edgeColor = null;
      return;
    }
    // Shorter lists are rejected; longer ones contribute only their first m_numEdgeStars colors.
    if (colorList.length < m_numEdgeStars) {
      PsDebug.warning("void length of argument array");
      return;
    }
    assureEdgeColors();
    PdColor.copy(m_edgeColor, 0, colorList, 0, m_numEdgeStars);
  }

  /**
   * Get sizes of edges.
   * @return
   *    array with edge sizes
   */
  public PdVector getEdgeSizes() {
    return m_edgeSize;
  }

  /**
   * Query for existence of edge sizes.
   * @return
   *    true if edge sizes are available
   */
  public boolean hasEdgeSizes() {
    // Sizes count as present only when there is exactly one per edge star.
    if (m_edgeSize == null || m_edgeSize.getSize() != m_numEdgeStars) {
      return false;
    }
    return true;
  }

  /**
   * Query to guarantee availability of edge sizes.
   */
  public void assureEdgeSizes() {
    // Only a freshly created vector is filled with the global edge size; an existing one of the
    // wrong length is just resized.
    if (m_edgeSize == null) {
      m_edgeSize = new PdVector(m_numEdgeStars);
      m_edgeSize.setConstant(m_globalEdgeSize.getValue());
    }
    else if (m_edgeSize.getSize() != m_numEdgeStars) {
      m_edgeSize.setSize(m_numEdgeStars);
    }
  }

  /**
   * Destroy edge sizes.
   */
  public void removeEdgeSizes() {
    setEdgeSizes(null);
  }

  /**
   * Sets the edge sizes.
   * @param
   *    edgeSize vector with edge sizes to be set
   */
  public void setEdgeSizes(PdVector edgeSize) {
    // With instance sharing the caller's vector is stored as is, without any length check.
    if (isEnabledInstanceSharing()) {
      m_edgeSize = edgeSize;
      return;
    }
    if (edgeSize == null) {
      m_edgeSize = null;
      return;
    }
    if (edgeSize.getSize() < m_numEdgeStars) {
      PsDebug.warning("void length of argument array");
      return;
    }
    assureEdgeSizes();
    m_edgeSize.copy(0, edgeSize, 0, m_numEdgeStars);
  }

  /**
   * Get element connectivity.
   * @return
   *    two-dimensional field, containing the element numbers
   */
  public PiVector[] getElements() {
    return m_element;
  }

  /**
   * Get colors of elements.
   * @return
   *    one-dimensionalarray with element colors
   */
  public Color[] getElementColors() {
    return m_elementColor;
  }

  /**
   * Get colors of element backfaces.
   * @return
   *    one-dimensionalarray with element colors
   */
  public Color[] getElementBackColors() {
    return m_elementBackColor;
  }

  /**
   * Get element normals.
   * @return
   *    one-dimensional array of element normal vectors
   */
  public PdVector[] getElementNormals() {
    return m_elementNormal;
  }

  /**
   * Gets the texture at index of element vertices.
   * @param
   *    ind integer index of respective element
   * @return
   *    array of texture coordinates
   */
  public PdVector[] getElementTexture(int ind) {
    if (!hasElementTextures()) {
      PsDebug.warning("missing element textures");
      return null;
    }
    // The range is checked against m_numElements, not against the capacity.
    if (m_numElements <= ind || ind<0) {
      PsDebug.warning("index out of range, ind = "+ind);
      return null;
    }
    return m_elementTexture[ind];
  }

  /**
   * Gets the texture array for the element vertices.
   * @return
   *    two dimensional array of texture coordinates
   */
  public PdVector[][] getElementTextures() {
    return m_elementTexture;
  }

  /**
   * Get vertex textures.
   * @return
   *    array of texture vectors.
   */
  @Override
  public PdVector[] getVertexTextures() {
    if (hasVertexTextures()) {
      return super.getVertexTextures();
    }
    // Without vertex textures the per-element texture coordinates are flattened in element order,
    // one entry per element corner. Example: a triangle followed by a quad gives seven entries, 0
    // to 2 for element 0 and 3 to 6 for element 1.
    if (!hasElementTextures()) return null;
    int num = getNumElementIndices();
    PdVector[] texCoord = new PdVector[num];
    num = 0;
    for (int k=0; k<m_numElements; k++) {
      int elemSize = m_element[k].getSize();
      for (int kk=0; kk<elemSize;kk++) {
        // The entries are the same vector objects held in m_elementTexture; no new vectors are
        // made.
        texCoord[num++] = m_elementTexture[k][kk];
      }
    }
    return texCoord;
  }

  /**
   * Get neighbourhood information.
   * @return
   *    one-dimensional array of vectors, each entry corresponds to the neighbours of
   *    one element
   */
  public PiVector[] getNeighbours() {
    return m_neighbour;
  }

  /**
   * Get number of element boundary polygons.
   * @return
   *    number of boundaries
   */
  public int getNumBoundaries() {
    // Remove deleted parts.
    removeDeletedBoundaries();
    
    // The count is taken after purging boundaries tagged as deleted, so this query can shrink
    // m_bndList and change the selected boundary.
    if (m_bndList==null)
      return 0;
    else
      return m_bndList.length;
  }

  /**
   * Check existence of boundary polygons.
   * @return
   *    true if parts of boundary polygons exist, else false
   */
  public boolean hasBoundary() {
    // Goes through getNumBoundaries and therefore also purges deleted boundaries.
    if (getNumBoundaries()>0)
      return true;
    return false;
  }

  /**
   * Get the boundary polygon list.
   * @return
   *    array of PgBndPolygon objects
   */
  public PgBndPolygon[] getBoundaries() {
    // A missing list is replaced by an empty array, so this method never returns null.
    if (m_bndList==null) {
      assureBoundary(0);
      return m_bndList;
    }
    // Remove deleted parts.
    removeDeletedBoundaries();
    
    // Return boundaries.
    return m_bndList;
  }

  /**
   * Get selected boundary polygon.
   * @return
   *    selected boundary polygon
   */
  public PgBndPolygon getSelectedBndPolygon() {
    return m_selectedBndPolygon;
  }

  /**
   * Set selected boundary polygon which is subject for interactive editing.
   * @param
   *    bnd boundary polygon that should be selected.
   * @return
   *    integer index of selected boundary.
   */
  public int selectBndPolygon(PgBndPolygon bnd) {
    // Returns -1 for null or for a polygon not in m_bndList; the selection is left unchanged then.
    if (bnd==null) {
      PsDebug.warning("Missing argument");
      return -1;
    }
    // Get the index of the current selected boundary.
    int ind = getIndexOfBndPolygon(bnd);
    
    // Return if the boundary does not exist.
    if (ind<0) {
      PsDebug.warning("Missing boundary polygon = "+bnd.getName());
      return ind;
    }
    
    // Return if the current selection matches the new selection.
    if (bnd==m_selectedBndPolygon) {
      return ind;
    }

    // Select the boundary.
    m_selectedBndPolygon = bnd;
    
    // Return index of selected boundary.
    return ind;
  }

  /**
   * Get boundary index of boundary polygon.
   * @param
   *    bnd boundary with specified index
   * @return
   *    integer index of specified boundary or -1 if the does not exist.
   */
  public int getIndexOfBndPolygon(PgBndPolygon bnd) {
    if (m_bndList==null) return -1;
    for (int i=0; i<m_bndList.length; i++) {
      // Comparison is by identity, not equality.
      if (m_bndList[i]==bnd) return i;
    }
    return -1;
  }

  /**
   * Remove current array of boundary polygons.
   */
  public void removeBoundaries() {
    if (m_bndList==null) return;
    for(int i=0; i<m_bndList.length; i++) {
      // Each polygon is detached from this geometry before the list is dropped.
      m_bndList[i].setGeometry(null);
    }
    m_selectedBndPolygon = null;
    m_bndList = null;
  }

  /**
   * Remove boundaries that are tagged as deleted (tag 2).
   * @return
   *    Number of deleted boundaries.
   */
  public int removeDeletedBoundaries() {
    // Tag 2 marks a boundary as deleted. A first pass counts survivors and the list is rebuilt
    // only if at least one is tagged. Example: five boundaries with two tagged give a new list of
    // three and a return value of 2.
    if (m_bndList==null) return 0;
    // Count the number of non-deleted boundaries = number of boundaries to be used.
    int novb = 0;
    for (int i=0; i<m_bndList.length; i++) {
      if (m_bndList[i].hasTag(IS_DELETED) == false) {
         novb++;
      }
    }
    // Copy old boundary list.
    PgBndPolygon[] oldBnd = m_bndList;
    
    // Rebuild the list only if a deleted boundary has been found.
    if (novb!=m_bndList.length) {
      // Create new boundary list.
      m_bndList = new PgBndPolygon[novb];
      int ind = 0;
      for(int i=0; i<oldBnd.length; i++) {
        if (oldBnd[i].hasTag(IS_DELETED)) {
          // Deleted boundaries are detached from this geometry, and a deleted selection is cleared
          // so the step below can pick a surviving one.
          oldBnd[i].setGeometry(null);
          if (m_selectedBndPolygon==oldBnd[i]) m_selectedBndPolygon = null;
        }
        else {
          m_bndList[ind++] = oldBnd[i];
        }
      }
    }
    
    // Select the first boundary if none is selected.
    if (m_selectedBndPolygon==null && novb>0) {
       // If nothing is selected the first remaining boundary becomes the selection, even when the
       // list was not rebuilt.
       m_selectedBndPolygon = m_bndList[0];
    }
    
    return oldBnd.length-novb;
  }

  /**
   * Set array of boundary polygons.
   * @param
   *    newBnd new boundary polygon list to be set
   */
  public void setBoundary(PgBndPolygon[] newBnd) {
    if(newBnd==null) {
      removeBoundaries();
      return;
    }
    // The selection is cleared here and reset to the first surviving boundary by
    // removeDeletedBoundaries below.
    m_selectedBndPolygon = null;
    // The new array holds the same polygon objects and each is attached to this geometry, so
    // newBnd must not contain null entries.
    m_bndList = new PgBndPolygon[newBnd.length];
    for (int i=0; i<newBnd.length;i++) {
      m_bndList[i] = newBnd[i];
      m_bndList[i].setGeometry(this);
    }
    // Remove deleted boundaries.
    removeDeletedBoundaries();
  }

  /**
   * Insure availability of arrays for the boundary with the given number.
   * @param
   *    num number of boundaries to be created
   */
  public void assureBoundary(int num) {
    // Nothing changes if the list already has num entries. Otherwise the first min(old, num)
    // polygons are kept with their deleted tag cleared, surplus ones are dropped from the list,
    // and new ones are named Boundary_ plus their index, attached to this geometry and given its
    // vector dimension.
    if (m_bndList==null || m_bndList.length!=num) {
	    PgBndPolygon[] tmp = m_bndList;
	    m_bndList = new PgBndPolygon[num];
	    int origLength = 0;
	    if (tmp!=null) {
	      origLength = tmp.length;
	      for (int i=0; i<Math.min(origLength,num); i++) {
	        m_bndList[i] = tmp[i];
	        m_bndList[i].clearTag(IS_DELETED);
	      }
	    }
	    for (int i=origLength; i<num; i++) {
	      m_bndList[i] = new PgBndPolygon(m_dim);
	      m_bndList[i].setName("Boundary_"+String.valueOf(i));
	      m_bndList[i].setGeometry(this);
	      m_bndList[i].setDimOfVectors(getDimOfVectors());
	    }
	    // The selection defaults to the first boundary only when none was selected.
	    if (m_selectedBndPolygon==null && num>0) 
	      m_selectedBndPolygon = m_bndList[0];
    }
  }

  /**
   * Query whether edges should be displayed.
   * @return
   *    true if edges should be displayed, else false
   */
  public boolean isShowingEdges() {
    return m_bShowEdges;
  }

  /**
   * Set display property of edges.
   * @param
   *    flag switch whether edges should be displayed
   */
  public void showEdges(boolean flag) {
    m_bShowEdges = flag;
  }

  /**
   * Query whether edge colors should be from adjacent elements.
   * @return
   *    true if edge colors should be from adjacent elements, else false
   */
  public boolean isShowingEdgeColorFromElements() {
    return m_bShowEdgeColorFromElements;
  }

  /**
   * Set display property of edge colors to adjacent elements.
   * @param
   *    flag switch whether edge colors should be from adjacent elements
   */
  public void showEdgeColorFromElements(boolean flag) {
    m_bShowEdgeColorFromElements = flag;
    // Edge colors from elements and from vertices are exclusive; turning one on turns the other
    // off.
    if (flag && m_bShowEdgeColorFromVertices) m_bShowEdgeColorFromVertices = false;
  }

  /**
   * Query whether edge colors should be uniformly continuous, interpolating
   * the vertex colors.
   * @return
   *    true if edge colors should should be uniformly continuous, else false.
   */
  public boolean isShowingSmoothEdgeColors() {
    return m_bShowSmoothEdgeColors;
  }

  /**
   * Set display property of uniformly smooth edge colors.
   * @param
   *    flag switch whether edge colors should be uniformly smooth.
   */
  public void showSmoothEdgeColors(boolean flag) {
    m_bShowSmoothEdgeColors = flag;
  }

  /**
   * Query whether edge colors should be from its endpoint vertices.
   * @return
   *    true if edge colors should be from its vertices, else false
   */
  public boolean isShowingEdgeColorFromVertices() {
    return m_bShowEdgeColorFromVertices;
  }

  /**
   * Set display property of edge colors to vertex colors.
   * @param
   *    flag switch whether edge colors should be from its vertices
   */
  public void showEdgeColorFromVertices(boolean flag) {
    m_bShowEdgeColorFromVertices = flag;
    // Edge colors from vertices and from elements are exclusive; turning one on turns the other
    // off.
    if (flag && m_bShowEdgeColorFromElements) m_bShowEdgeColorFromElements=false;
  }

  /**
   * Query whether edge labels should be displayed.
   * @return
   *    true if edge labels should be displayed, else false
   */
  public boolean isShowingEdgeLabels() {
    return m_bShowEdgeLabels;
  }

  /**
   * Set display property of edge labels.
   * @param
   *    flag switch whether edge labels should be displayed
   */
  public void showEdgeLabels(boolean flag) {
    m_bShowEdgeLabels = flag;
  }

  /**
   * Query whether tagged edges should be displayed.
   * @return
   *    true if tagged edges should be displayed, else false
   */
  public boolean isShowingTaggedEdges() {
    return m_bShowTaggedEdges;
  }

  /**
   * Set display property of tagged edges.
   * @param
   *    flag switch whether tagged edges should be displayed
   */
  public void showTaggedEdges(boolean flag) {
    m_bShowTaggedEdges = flag;
  }

  /**
   * Query whether element labels should be displayed.
   * @return
   *    true if element labels should be displayed, else false
   */
  public boolean isShowingElementLabels() {
    return m_bShowElementLabels;
  }

  /**
   * Query whether elements should be displayed.
   * @return
   *    true if elements should be displayed, else false
   */
  public boolean isShowingElements() {
    return m_bShowElements;
  }

  /**
   * Query whether tagged elements should be displayed.
   * @return
   *    true if tagged elements should be displayed, else false
   */
  public boolean isShowingTaggedElements() {
    return m_bShowTaggedElements;
  }

  /**
   * Query whether backfaces should be displayed.
   * @return
   *    true if backfaces should be displayed, else false
   */
  public boolean isShowingBackface() {
    return m_bShowBackface;
  }

  /**
   * Query whether element normals should be displayed.
   * @return
   *    true if element normals should be displayed, else false
   */
  public boolean isShowingElementNormals() {
    return m_bShowElementNormals;
  }

	/**
   * Checks whether element normals are displayed as arrows.
   * @return true if element normal arrows are displayed.
   */
	public boolean isShowingElementNormalArrow() {
		return m_bShowElementNormalArrow;
	}

	/**
   * Checks whether element textures are displayed.
   * @return true if element textures are displayed.
   */
	public boolean isShowingElementTextures() {
		return m_bShowElementTexture;
	}

	/**
   * Checks whether element textures are displayed.
   * @return true if element textures are displayed.
   */
	public boolean isShowingElementTexture() {
		return m_bShowElementTexture;
	}

	/**
   * Checks whether the silhouette is displayed.
   * @return true if the silhouette is displayed.
   */
	public boolean isShowingSilhouette() {
		return m_bShowSilhouette;
	}

  /**
   * Show/hide element normal arrow.
   * @param onOff boolean, true for displaying element normal arrows.
	 */
	public void showElementNormalArrow(boolean onOff) {
		m_bShowElementNormalArrow = onOff;
	}

  /**
   * Show/hide element textures.
   * Switching element textures on disables vertex textures.
   * @param   onOff boolean, true for displaying element textures.
   */
	public void showElementTexture(boolean onOff) {
		m_bShowElementTexture = onOff;
		// Element and vertex textures exclude each other. Turning vertex textures off calls back
		// into showVertexTexture with false, which does not recurse again.
		if (onOff && isShowingVertexTexture()) {
			showVertexTexture(false);
		}
	}

  /**
   * Show/hide vertex textures.
   * Switching vertex textures on disables element textures.
   * @param   onOff boolean, true for displaying vertex textures.
   */
	@Override
 	public void showVertexTexture(boolean onOff) {
		// Element textures are turned off before the superclass switches vertex textures on.
		if (onOff && isShowingElementTexture()) {
			showElementTexture(false);
		}
		super.showVertexTexture(onOff);
	}

	/**
   * Show/hide silhouette.
   *
   * @param   onOff boolean, true for displaying the silhouette of a geometry.
   */
	public void showSilhouette(boolean onOff) {
		m_bShowSilhouette=onOff;
	}

	/**
   * Checks whether boundary edges are displayed.
   *
   * @return          boolean, true for displaying the boundary if existing.
   */
	public boolean isShowingBoundaries() {
		return m_bShowBoundaries;
	}

	/**
   * Checks whether tagged boundaries are displayed.
   *
   * @return          boolean, true for displaying tagged boundaries.
   */
	public boolean isShowingTaggedBoundaries() {
		return m_bShowTaggedBoundaries;
	}

  /**
   * Checks, whether element color is displayed/updateable.
   *
   * @return boolean, true if element colors are displayed; false otherwise
   */
	public boolean isShowingElementColors() {
		return m_bShowElementColors;
	}

  /**
   * Checks whether individual element back colors are displayed.
   *
   * @return true if element back colors are displayed.
   */
	public boolean isShowingElementBackColors() {
		return m_bShowElementBackColors;
	}

  /**
   * Checks whether the element back color is displayed.
   *
   * @return true if the element back color is displayed.
   */
	public boolean isShowingElementBackColor() {
		return m_bShowElementBackColor;
	}

  /**
   * Checks whether smooth lighting is displayed.
   * @return true for displaying smooth lighting.
   */
	public boolean isShowingSmoothLighting() {
		return m_bShowSmoothLighting;
	}

  /**
   * Show/hide smooth lighting.
   * @param flag boolean, true for displaying smooth lighting.
   */
	public void showSmoothLighting(boolean flag) {
		m_bShowSmoothLighting = flag;
	}

  /**
   * Checks whether smooth element colors are displayed.
   * @return true for displaying smooth element colors.
   */
	public boolean isShowingSmoothElementColors() {
		return m_bShowSmoothElementColors;
	}

  /**
   * Show/hide smooth element colors.
   * @param flag boolean, true for displaying smooth element colors.
   */
	public void showSmoothElementColors(boolean flag) {
		m_bShowSmoothElementColors = flag;
	}

	/**
   * Checks whether element colors are taken from vertex colors.
   * @return true for displaying element colors from vertex colors.
   */
	public boolean isShowingElementFromVertexColors() {
		return m_bShowElementColorFromVertices;
	}

	/**
   * Show/hide element colors from vertex colors.
   * @param flag true for displaying element colors.
   */
	public void showElementFromVertexColors(boolean flag) {
		m_bShowElementColorFromVertices = flag;
	}

 /**
   * Enables/disables the rendering of element indices.
   *
   * @param   onOff   boolean value.
   *                  true will display element indices,
	 *                  false hides element indices.
   */
	public void showElementLabels(boolean onOff) {
		m_bShowElementLabels = onOff;
	}

 	/**
   * Show element faces.
   *
   * @param   onOff   boolean value.
   *                  true = elements are displayed,
	 *                  false = hides elements.
   */
	public void showElements(boolean onOff) {
		m_bShowElements = onOff;
	}

  	/**
   * Show tagged elements.
   *
   * @param   onOff   boolean value.
   *                  true = tagged elements are displayed with others,
	 *                  false = hides tagged elements.
   */
	public void showTaggedElements(boolean onOff) {
		m_bShowTaggedElements = onOff;
	}

  /**
   * Show the global element back color.
   * @param onOff boolean, true for back color on else off.
   */
	public void showElementBackColor(boolean onOff) {
		// The global back color's enabled state follows the flag, so m_globalElementBackColor must
		// exist here.
		m_globalElementBackColor.setEnabled(onOff);
		m_bShowElementBackColor = onOff;
	}

  /**
   * Show a back color per element.
   * @param onOff boolean, true for back colors on else off.
   */
	public void showElementBackColors(boolean onOff) {
		m_bShowElementBackColors = onOff;
	}

	/**
   * Show back-faces.
   * @param onOff boolean, true for displaying faces from both sides.
   */
	public void showBackface(boolean onOff) {
		m_bShowBackface = onOff;
	}

	/**
   * Show element normals.
   * @param onOff boolean, true for displaying element normals.
   */
	public void showElementNormals(boolean onOff) {
		m_bShowElementNormals = onOff;
	}

 /**
   * Show boundary edges.
   * @param   onOff   boolean value.
   *                  true will display the boundary of the geometry.
   */
	public void showBoundaries(boolean onOff) {
		m_bShowBoundaries=onOff;
	}

  /**
   * Show tagged boundaries.
   *
   * @param   onOff   boolean value.
   */
  public void showTaggedBoundaries(boolean onOff) {
  		m_bShowTaggedBoundaries = onOff;
  }

 /**
   * Show/hide element colors.
   *
   * @param   onOff boolean, true for displaying element colors.
   */
	public void showElementColors(boolean onOff) {
		m_bShowElementColors = onOff;
	}

	/**
   * Returns the maximum number of elements to be stored.
   *
   * @return the maximum number of elements.
   */
	public int getMaxNumElements() {
		return m_maxNumElements;
	}

	/**
   * Sets the maximum number of elements to be stored.
   * Reallocates all associated element data.
   *
   * @param aNumElements the maximum number of elements.
   */
	public void setMaxNumElements(int aNumElements) {
		if (m_maxNumElements == aNumElements) {
			return;
		}
		// With instance sharing enabled only the capacity number is recorded. No element,
		// neighbour or attribute array is reallocated.
		if (isEnabledInstanceSharing()) {
			m_maxNumElements = aNumElements;
			return;
		}
		if (m_dimOfElements > -1) {
			m_element = PiVector.realloc(m_element, aNumElements, m_dimOfElements);
			// Neighbours are only ever grown here. New slots, for example 10 to 15 when going from
			// capacity 10 to 16, get -1 at every side, meaning no neighbour.
			if (m_maxNumElements < aNumElements) {
				m_neighbour = PiVector.realloc(m_neighbour, aNumElements, m_dimOfElements);
				for (int i = m_maxNumElements; i < aNumElements; i++)
					m_neighbour[i].setConstant(-1);
			}
		}
		else {
			// Mixed dimension: slots are reallocated without a size, so each element keeps its own
			// number of vertices.
			m_element = PiVector.realloc(m_element, aNumElements);
			if (m_maxNumElements < aNumElements)
				m_neighbour = PiVector.realloc(m_neighbour, aNumElements);
		}
		m_maxNumElements = aNumElements;
		// This must run after m_maxNumElements is updated, because assureNeighbours compares array
		// lengths with the new capacity. After a shrink the neighbour array is still longer than
		// the capacity, so it is cut to length there.
		assureNeighbours();
		// Optional per-element arrays are resized only if they already exist. This method never
		// creates them.
		if (m_elementBackColor != null) {
			assureElementBackColors();
		}
		if (m_elementColor != null) {
			assureElementColors();
		}
		if (m_elementEdge != null) {
			assureElementEdges();
		}
		if (m_elementNormal != null) {
			assureElementNormals();
		}
		if (m_elementTexture != null) {
			assureElementTextures();
		}
		// After shrinking the capacity the count is clamped to it, so the count never exceeds the
		// capacity.
		if (m_maxNumElements < m_numElements) {
			m_numElements = m_maxNumElements;
		}
		if (getNumVectorFields() > 0) {
			Enumeration enm = m_vectorField.elements();
			while (enm.hasMoreElements()) {
				PgVectorField vf = (PgVectorField)enm.nextElement();
  	      // Only vector fields whose getBasedOn() returns 1 follow the element capacity.
  	      if (vf.getBasedOn() == PgVectorField.ELEMENT_BASED) {
 						vf.setMaxNumVectors(m_maxNumElements);
				}
			}
		}
	}

 /**
   * Returns the number of elements.
   *
   * @return          The number of elements of this set.
   */
	public int getNumElements() {
		return m_numElements;
	}

	/**
   * Returns the total number of element indices. This is the sum over all individual
   * element dims if mixed elements, or constant dim * numElements.
   */
	public int getNumElementIndices() {
		// fixed dim ?
		if (m_dimOfElements != -1) {
			// Fixed dimension: for example, 10 elements of size 3 give 30 indices.
			return m_dimOfElements * m_numElements;
		}
		// mixed dimension, sum up
		int max=0;
		// Mixed dimension: only live elements are summed, so a triangle and a quad give 7.
		for (int i=0; i<m_numElements; i++) {
			max += m_element[i].getSize();
		}
		return max;
	}

	/**
   * Sets the number of elements.
   * In case aNumElements is greater than the maximum number of elements, the
   * maximum number of elements will be increased to aNumElements.
   * If the number is decreased the maximum number will possibly be decreased.
   *
   * @param aNumElements the new number of elements.
   */
	public void setNumElements( int aNumElements ) {
		if (m_numElements == aNumElements) {
			return;
		}
		// Capacity grows whenever the count exceeds it, but shrinks only if the new count is both
		// below half the capacity and more than 100 below it. For example, capacity 1000 and count
		// 400 shrinks to 400, while capacity 150 and count 60 keeps 150 because 60 is not below
		// 50.
		if (aNumElements > m_maxNumElements
			|| ((aNumElements < m_maxNumElements / 2) &&
				 (aNumElements < m_maxNumElements - 100)))
			setMaxNumElements(aNumElements);
		if (isEnabledInstanceSharing()) {
			m_numElements = aNumElements;
			return;
		}
		// In mixed dimension, slots past the new count are emptied, matching what
		// setDimOfElements(-1) does for unused slots. If the capacity was just cut to
		// aNumElements, the count was already clamped and this loop does nothing.
		if (aNumElements < m_numElements && m_dimOfElements == -1) {
			for (int i = aNumElements; i < m_numElements; i++) {
				m_element[i].setSize(0);
				if (m_neighbour != null)
					m_neighbour[i].setSize(0);
			}
		}
		if (m_neighbour != null) {
			// When shrinking, any neighbour index that points at a removed element becomes -1, so
			// no kept element refers past the new count.
			if (aNumElements < m_numElements) {
				for (int i = 0; i < aNumElements; i++) {
					for (int j = m_neighbour[i].getSize() - 1; j >= 0; j--) {
						if (m_neighbour[i].m_data[j] >= aNumElements) {
							m_neighbour[i].m_data[j] = -1;
						}
					}
				}
			}
			else {
				// When growing, the new elements start with no neighbours at any side.
				for (int i = m_numElements; i < aNumElements; i++) {
					m_neighbour[i].setConstant(-1);
				}
			}
		}
		if (getNumVectorFields() > 0) {
			Enumeration enm = m_vectorField.elements();
			while (enm.hasMoreElements()) {
				PgVectorField vf = (PgVectorField)enm.nextElement();
  	      // Only vector fields whose getBasedOn() returns 1 follow the element count.
  	      if (vf.getBasedOn() == PgVectorField.ELEMENT_BASED) {
 						vf.setNumVectors(aNumElements);
				}
			}
		}
		// The count is stored last because the loops above need the old count.
		m_numElements = aNumElements;
	}

  /**
   * Returns the maximum dimension of elements.
   * if dimension is fixed filled array is counted else for each element.
   * @return the maximum number of vertices per element.
   */
	public int getMaxDimOfElements() {
		if(m_dimOfElements != -1)
			return m_dimOfElements;
		else {
			// In mixed dimension with no elements this returns 0.
			int max=0;
			for(int i=0; i<m_numElements; i++) {
				int elemLen = m_element[i].getSize();
				if(elemLen > max)
					max = elemLen;
			}
			return max;
		}
	}

	/**
   * Returns the number of dimension of elements.
   *
   * @return the number of vertices per element, or -1
   *         if not enforced
   */
	public int getDimOfElements() {
		return m_dimOfElements;
	}

	/**
   * Sets the dimension of elements.
   *
   * @param aSize the number of vertices per element, range [3,inf] or -1
   *                if not enforced
   */
	public void setDimOfElements(int aSize) {
		if (aSize == m_dimOfElements)
			return;
		// Any size below 3 other than -1, including -2, is rejected with a warning and nothing
		// changes.
		if ((aSize != -1) && aSize < 3) {
			PsDebug.warning("argument aSize=" + aSize + " out of range.");
			return;
		}
		m_dimOfElements = aSize;
		// Switching to mixed dimension keeps the sizes of the live elements and empties only the
		// unused slots beyond the count.
		if (aSize == -1) {
			for (int i = m_numElements; i < m_maxNumElements; i++) {
				m_element[i].setSize(0);
				m_neighbour[i].setSize(0);
			}
		}
		else {
			// Every slot up to the capacity is resized, unused ones included. Neighbours are reset
			// to -1 only where their size changes or the slot is unused, so live elements that
			// already had this size keep their neighbours.
			for (int i = 0; i < m_maxNumElements; i++) {
				m_element[i].setSize(aSize);
				if ((m_neighbour[i].getSize() != aSize) || (i >= m_numElements)) {
					m_neighbour[i].setSize(aSize);
					m_neighbour[i].setConstant(-1);
				}
			}
		}
		if (m_elementTexture != null) {
			assureElementTextures();
		}
	}

	/**
   * Gets the number of vertices in the element with index aInd.
   *
   * This number is also the dimension of the element.
   *
   * @param aInd the index of the element to get the number of vertices.
   */
	public int getDimOfElement(int aInd) {
		// Out-of-range indices produce a warning and -1 instead of an exception.
		if (aInd >= 0 && m_numElements > aInd) {
			return m_element[aInd].getSize();
		}
		else {
			PsDebug.warning("index out of range, ind = " + aInd);
			return -1;
		}
	}

	/**
   * Sets the number of vertices in the element with index aInd.
   *
   * @param aInd the index of the element to set its number of vertices.
   */
	public void setDimOfElement(int aInd, int aSize) {
		// If the whole set already has fixed dimension aSize, every element already has that size
		// and nothing is done.
		if (m_dimOfElements == aSize) {
			return;
		}
		if (aInd >= 0 && m_numElements > aInd) {
			if (aSize < 3) {
				PsDebug.warning("argument aSize=" + aSize + " out of range.");
				return;
			}
			// if only one element, then all sizes equal
			if (m_numElements == 1) {
				setDimOfElements(aSize);
			}
	 		else if (m_dimOfElements != -1) {
				setDimOfElements(-1);
			}
			m_element[aInd].setSize(aSize);
			// A new vertex count changes the element's sides, so all its neighbour entries become
			// -1.
			m_neighbour[aInd].setSize(aSize);
			m_neighbour[aInd].setConstant(-1);
			if (m_elementTexture != null) {
				// Texture coordinates are kept at one vector per vertex of this element.
				m_elementTexture[aInd] = PdVector.realloc(m_elementTexture[aInd], aSize, m_dimOfTextures);
			}
		}
		else {
			PsDebug.warning("index out of range, ind = " + aInd);
		}
	}
 /**
	* Sets number of color components to aSize.
   * Negative sizes are ignored.
	*/
	@Override
	public void setDimOfColors(int aSize) {
		// Negative sizes and unchanged sizes do not reach the superclass.
		if (aSize < 0 || m_dimOfColors == aSize) {
			return;
		}
		super.setDimOfColors(aSize);
	}

	/** Sets the dimension of vertices (dimension of the container space).
	 * This is the number of coordinates for each point of the geometry. 
	 */
	@Override
	public void setDimOfVertices(int aSize) {
 		// of element normals
		if (m_elementNormal != null) {
			// Normals of every slot up to the capacity are resized, unused ones included, before
			// the vertex dimension itself changes.
			for (int i=0; i < m_maxNumElements; i++) {
				m_elementNormal[i].setSize(aSize);
			}
		}
		super.setDimOfVertices(aSize);
	}

	/**
	 * Sets the dimension m_dim of the components of a vector.
	 * The boundaries get the same dimension.
	 */
	@Override
	public void setDimOfVectors(int aSize) {
		if (aSize >=0) {
			super.setDimOfVectors(aSize);
			// set dimension of components of associated boundary vertices as well
			if (hasBoundary()) {
				// Null boundary entries are skipped. Boundary vertices take the same component
				// count as this set.
				for (int j = 0; j <m_bndList.length; j++) {
					if (m_bndList[j] != null) {
						m_bndList[j].setDimOfVectors(aSize);
					}
				}
			}
		}
	}

	/** 
	 * Examines stored elements whether fixed dim or mixed dim.
	 * Reset the m_dimOfElements accordingly.
	 * @return true if the size of all elements is the same as before, else false.
	 */
	public boolean assureDimOfElements() {
		// A result other than the current dimension is passed to setDimOfElements, which ignores
		// values below 3 other than -1 with a warning. In that case this still returns false.
		int newNum = PiVector.getSameSize(m_element, m_numElements);
		if(newNum != m_dimOfElements) {
			setDimOfElements(newNum);
			return false;
		}
		return true;
	}

 /**
  * Checks the neighbours array for a valid format and assures
  * that the array m_neighbours accords to the size of the
  * array m_elements. If the array m_neighbours is not existant,
  * a new array is constructed accordingly.
  */
 protected void assureNeighbours() {
  boolean bInit = false;
  // The per-slot check runs only when the array length already matches the capacity. On a length
  // mismatch or a null array, bInit stays false, so the array is reallocated but its entries are
  // not reset to -1.
  if ((m_neighbour != null) && (m_neighbour.length == m_maxNumElements)) {
   for (int i = 0; i < m_maxNumElements; i++) {
    // A single slot whose neighbour length differs from its element length makes every slot be
    // rebuilt and set to -1, not just that one.
    if ((m_neighbour[i].m_data == null)
		 || (m_element[i].m_data == null)
		 || (m_neighbour[i].m_data.length != m_element[i].m_data.length)) {
     bInit = true;
     break;
    }
   }
   // Structure of m_neighbours seems to be valid.
   if (bInit == false) {
    return;
   }
  }
  // In mixed dimension each neighbour vector gets the size of its element, one entry per side.
  if (m_dimOfElements == -1) {
   m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements);
   for (int i = 0; i < m_maxNumElements; i++) {
    m_neighbour[i].setSize(m_element[i].getSize());
   }
  }
  else {
   m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements, m_dimOfElements);
  }
  // structure of m_neighbours set by resizing to its full length.
  // set neighbours to nothing
  if (bInit)
	   for (int i = 0; i < m_maxNumElements; i++)
	    m_neighbour[i].setConstant(-1);
 }

  /**
   * Does this structure possess element colors already or not?
   *
   * @return true if the colors structure is valid.
   */
  public boolean hasElementColors() {
    // An array whose length differs from the capacity counts as absent.
    if ((m_elementColor != null) && (m_elementColor.length == m_maxNumElements))
      return true;
    else
      return false;
  }

	/**
   * Does this structure possess element back colors already or not?
   *
   * @return true if the back colors structure is valid.
   */
	public boolean hasElementBackColors() {
		if ((m_elementBackColor != null) && (m_elementBackColor.length == m_maxNumElements))
			return true;
		else
			return false;
	}

 	/**
   * Does this structure possess element normals already or not?
   *
   * @return true if the normals structure is valid.
   */
	public boolean hasElementNormals() {
		if((m_elementNormal != null) && (m_elementNormal.length == m_maxNumElements))
			return true;
		else
			return false;
	}
 
  /**
   * Does this structure possess element textures already or not?
   *
   * @return true if the textures structure is valid.
   */
	public boolean hasElementTextures() {
		if ((m_elementTexture != null) && (m_elementTexture.length == m_maxNumElements))
			return true;
		else
			return false;
	}

	/**
   * Allocates element colors, if not already existing.
   *
   */
	public void assureElementColors() {
		// Reallocation happens only on a missing array or a length mismatch, so repeated calls are
		// cheap.
		if ((m_elementColor == null) || (m_elementColor.length != m_maxNumElements))
			m_elementColor = PdColor.realloc(m_elementColor, m_maxNumElements);
	}

	/**
   * Allocates element back colors, if not already existing.
   *
   */
	public void assureElementBackColors() {
		if ((m_elementBackColor == null) || (m_elementBackColor.length != m_maxNumElements))
			m_elementBackColor = PdColor.realloc(m_elementBackColor, m_maxNumElements);
	}

	/**
   * Allocates element normals, if not already existing.
   */
	public void assureElementNormals() {
		if ((m_elementNormal == null) || (m_elementNormal.length != m_maxNumElements)) {
			// Normals get m_dim components, the same size that setDimOfVertices gives them.
			m_elementNormal = PdVector.realloc(m_elementNormal, m_maxNumElements, m_dim);
		}
	}

 /**
  * Memory allocation of texture array m_elementTextures.
  */
 public void assureElementTextures() {
  // The outer array is sized to the capacity, and existing rows are copied up to the smaller of
  // the old and new lengths. For example, going from 8 rows to 5 keeps rows 0 to 4.
  if(m_elementTexture == null)
   m_elementTexture = new PdVector[m_maxNumElements][];
  if(m_elementTexture.length != m_maxNumElements) {
 		PdVector[][] elementTexture = new PdVector[m_maxNumElements][];
 		int anti = m_elementTexture.length;
 		if (anti > m_maxNumElements) {
 			anti = m_maxNumElements;
 		}
 		for (int i=0; i<anti; i++) {
 			elementTexture[i] = m_elementTexture[i];
 		}
 		m_elementTexture = elementTexture;
  }
 	
  // Each row is then resized to one texture vector per element vertex. For example, a 4-vertex
  // element with m_dimOfTextures 2 gets four vectors of 2 components each.
  for (int i = 0; i < m_maxNumElements; i++) {
   m_elementTexture[i] = PdVector.realloc(m_elementTexture[i], m_element[i].getSize(), m_dimOfTextures);
  }
  // Allocating element textures also guarantees that a texture object exists.
  if (m_texture == null)
   setTexture(new PgTexture());
 }

	/**
   * Passes the display state and the data of this element set to the geometry output.
   *
   * @param viewer the output for rendering this element set.
   */
	@Override
	public void paint(PvGeometryIf viewer) {
		
		// The point set state is passed first, then the element set state.
		super.paint(viewer);

		// Render labels
		viewer.setState( 83, isShowingEdgeLabels());
		viewer.setState( 84, isShowingElementLabels());

  // Render backfaces
   	viewer.setState( 68, m_bShowBackface);

  // Render silhouette
   	viewer.setState( 88, m_bShowSilhouette);

		// Render Edges
		viewer.setState( 52, m_bShowEdges);
   	viewer.setState( 53, m_bShowTaggedEdges);
   	viewer.setState( 104, isShowingSmoothEdgeColors());
   	viewer.setState( 94, m_bShowEdgeColors);
   	viewer.setState( 95, m_bShowEdgeColorFromElements);
   	viewer.setState( 96, m_bShowEdgeColorFromVertices);
 		// Each optional global value is passed only when it exists. Otherwise its setter is not
 		// called.
 		if (m_globalEdgeColor != null) {
   		viewer.setGlobalEdgeColor(m_globalEdgeColor.getColor());
 		}
 		if (m_globalEdgeTagColor != null) {
   		viewer.setGlobalEdgeTagColor(m_globalEdgeTagColor.getColor());
 		}
   	viewer.setState( 97, m_bShowEdgeSizes);
 		if (m_globalEdgeSize != null) {
   		viewer.setGlobalEdgeSize(m_globalEdgeSize.getValue());
 		}
 		viewer.setNumEdges( m_numEdgeStars);
   	// Pass pointer to individual edges.
   	viewer.setEdges( m_edgeStar);
 		viewer.setEdgeColors( m_edgeColor);
 		viewer.setEdgeSizes( m_edgeSize);

  // Render Elements
		viewer.setState( 56, m_bShowElements);
   	viewer.setState( 57, m_bShowTaggedElements);

  viewer.setState( 103, isShowingSmoothLighting());
  viewer.setState( 105, isShowingSmoothElementColors());
  viewer.setState( 106, isShowingElementFromVertexColors());
  viewer.setState( 98, m_bShowElementColors);
  viewer.setState( 101, m_bShowElementBackColor);
  viewer.setState( 102, m_bShowElementBackColors);

  // Pass parameters of element array to renderer.
  viewer.setDimOfElements( m_dimOfElements);
  viewer.setNumElements( m_numElements);
  // Pass pointer to element data.
  viewer.setElements( m_element);
  viewer.setState( 107, isConforming());
  viewer.setNeighbours( m_neighbour);
  viewer.setElementColors( m_elementColor);
  viewer.setElementBackColors( m_elementBackColor);

			// elementNormals
			viewer.setState(62,m_bShowElementNormals);
			viewer.setState(63, m_bShowElementNormalArrow);
			viewer.setElementNormals( m_elementNormal);
			if (m_globalElementNormalSize != null) {
    viewer.setGlobalElementNormalSize(m_globalElementNormalSize.getValue());
			}
			if (m_globalElementNormalLength != null) {
    viewer.setGlobalElementNormalLength(m_globalElementNormalLength.getValue());
			}
			if (m_globalElementNormalColor != null) {
				viewer.setGlobalElementNormalColor(m_globalElementNormalColor.getColor());
			}

			// Pass element edge data
   	viewer.setElementEdges(m_elementEdge);
   	if (m_creaseAngle != null) {
   		viewer.setCreaseAngle(m_creaseAngle.getValue());
   	}

			viewer.setState( 72, m_bShowElementTexture);
			viewer.setElementTextures( m_elementTexture);
			if (m_globalElementColor != null) {
			    viewer.setGlobalElementColor(m_globalElementColor.getColor());
			}
			if (m_globalElementBackColor != null) {
			    viewer.setGlobalElementBackColor(m_globalElementBackColor.getColor());
			}
			if (m_globalElementTagColor != null) {
			    viewer.setGlobalElementTagColor(m_globalElementTagColor.getColor());
			}

  // Render External Boundaries.
  // Pass control about boundary.
  viewer.setState( 58, m_bShowBoundaries);
  viewer.setState( 59, m_bShowTaggedBoundaries);
  		if (m_globalBndColor != null) {
  		    viewer.setGlobalBndColor(m_globalBndColor.getColor());
  		}
  		if (m_globalBndTagColor != null) {
  		    viewer.setGlobalBndTagColor(m_globalBndTagColor.getColor());
  		}
  		if (m_globalBndSize != null) {
  			viewer.setGlobalBndSize(m_globalBndSize.getValue());
  		}
  // Each boundary is sent under its index in this array, with its element indices and local
  // neighbour indices.
  PgBndPolygon[] bnd = getBoundaries();
  if (bnd != null) {
  			viewer.setNumBndPolygons( bnd.length);
  			for(int i=0; i< bnd.length; i++) {
  				viewer.setBndName(i, bnd[i].getName());
  				viewer.setBndElementInd(i, bnd[i].getElementInd());
  				viewer.setBndNeighbourLocInd(i, bnd[i].getNeighbourLocInd());
  				viewer.showBnd(i, bnd[i].isVisible());
  				viewer.showBndMaterials(i, bnd[i].isShowingIndividualMaterial());
  				viewer.setBndColor(i, bnd[i].getGlobalEdgeColor());
  				viewer.setBndSize(i, bnd[i].getGlobalEdgeSize());
  			}
  }
	}

	public void makeQuadrElementTexture(int uDiscr, int vDiscr) {
		assureElementTextures();
		double uFac, vFac;
		
		if(uDiscr<2 || vDiscr<2) return;
		// The coordinates span [0,1]. With uDiscr=5, uFac is 0.25. Each element corner receives
		// the parameter of its grid vertex, in the same corner order as makeQuadrConn.
		uFac = 1./(-1.+uDiscr);
		vFac = 1./(-1.+vDiscr);
		if(m_dimOfElements == 3) {
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_elementTexture[ind][0].m_data[0] = i*uFac;
					m_elementTexture[ind][0].m_data[1] = j*vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][1].m_data[1] = j*vFac;
					m_elementTexture[ind][2].m_data[0] = i*uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1)*vFac;
					ind++;
					m_elementTexture[ind][0].m_data[0] = i*uFac;
					m_elementTexture[ind][0].m_data[1] = (j+1)*vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][1].m_data[1] = j*vFac;
					m_elementTexture[ind][2].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1)*vFac;
					ind++;
				}
			}
 
		}
		else {	// for quadrilaterals 
			setDimOfElements(4);
			setNumElements((uDiscr-1)*(vDiscr-1));
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_elementTexture[ind][0].m_data[0] = i*uFac;
					m_elementTexture[ind][0].m_data[1] = j*vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][1].m_data[1] = j*vFac;
					m_elementTexture[ind][2].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1)*vFac;
					m_elementTexture[ind][3].m_data[0] = i*uFac;
					m_elementTexture[ind][3].m_data[1] = (j+1)*vFac;
					ind++;
				}
			}
		}
	}

	public void makeQuadrConn(int uDiscr, int vDiscr) {
		if(uDiscr<2 || vDiscr<2) {
			setNumElements(0);
			return;
		}
		if(m_dimOfElements == 3) {
			setNumElements(2*(uDiscr-1)*(vDiscr-1));
			int ind = 0;
			int end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
					m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
	
					// Slot k holds the element across the edge opposite vertex k. Slot 0 is the
					// diagonal partner end+1, slot 1 is the odd triangle of the previous u row,
					// and slot 2 is the odd triangle of the previous v cell. Indices that fall
					// outside the grid are overwritten with -1 below.
					m_neighbour[end].set(end+1, end-2*(vDiscr-1)+1, end-1);
					end++;
					// For the odd triangle, slot 0 is the even triangle of the next u row, slot 1
					// is the next cell's even triangle, and slot 2 is the diagonal partner.
					m_neighbour[end].set(end+2*(vDiscr-1)-1, end+1, end-1);
					end++;
				}
			}
			
			end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				m_neighbour[end].m_data[2] = -1;
				end += 2*(vDiscr-1)-1;
				m_neighbour[end].m_data[1] = -1;
				end++;
			}
			end = 0;
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[1] = -1;
				end += 2;
			}
			// This is the first odd triangle of the last u row. With uDiscr=3 and vDiscr=3 it is
			// 5, so triangles 5 and 7 lose slot 0.
			end = 2*(vDiscr-1)*(uDiscr-2)+1;
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[0] = -1;
				end += 2;
			}
			return;
		}
		else {	// for quadrilaterals 
			setDimOfElements(4);
			setNumElements((uDiscr-1)*(vDiscr-1));
			int ind = 0;
			int end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
					// Slot k is the element across the edge between vertices k+1 and k+2: next u
					// row, next v cell, previous u row, previous v cell. This is the same rule
					// getVertexValence uses.
					m_neighbour[end].set(end+(vDiscr-1), end+1, end-(vDiscr-1), end-1);
					end++;
				}
			}
			
			end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				m_neighbour[end].m_data[3] = -1;
				end += vDiscr-1-1;
				m_neighbour[end].m_data[1] = -1;
				end++;
			}
			end = 0;
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[2] = -1;
				end++;
			}
			// This is the first quad of the last u row. With uDiscr=2 it is 0, so the first and
			// last rows are the same row.
			end = (vDiscr-1)*(uDiscr-2);
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[0] = -1;
				end++;
			}
		}
	}


	public void makeAlternatingQuadrConn(int uDiscr, int vDiscr, boolean alternateUDir) {
		if(uDiscr<2 || vDiscr<2) {
			setNumElements(0);
			return;
		}
		setDimOfElements( 3);
		setNumElements(2*(uDiscr-1)*(vDiscr-1));
		int ind = 0;
		for(int i = 0; i<uDiscr-1; i++) {
			for(int j = 0; j<vDiscr-1; j++) {
				if(!alternateUDir) {
					// Odd columns use the other diagonal, (i,j)–(i+1,j+1). The fixed neighbour
					// formulas of makeQuadrConn no longer hold, so makeNeighbour rebuilds them.
					if(j%2==0) {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
					else {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
				}
				else {
					if(i%2==0) {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
					else {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
				}
			}
		}
		// create neighbour
		makeNeighbour();
	}

	public void makeCylinderConn(int uDiscr, int vDiscr) {
		if(uDiscr<2 || vDiscr<2) {
			setNumElements(0);
			return;
		}
		if(m_dimOfElements == 3) {
			setNumElements(2*(uDiscr-1)*vDiscr);
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
					m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
				}
				// This extra cell joins column vDiscr-1 back to column 0 and closes the strip in v
				// without duplicating vertices. That is why the element count uses vDiscr rather
				// than vDiscr-1.
				m_element[ind++].set(i*vDiscr+vDiscr-1,(i+1)*vDiscr+vDiscr-1,i*vDiscr);
				m_element[ind++].set(i*vDiscr,(i+1)*vDiscr+vDiscr-1,(i+1)*vDiscr);
			}
		}
		else {	// for quadrilaterals 
			setDimOfElements(4);
			setNumElements((uDiscr-1)*vDiscr);
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
				}
				m_element[ind++].set(i*vDiscr+vDiscr-1, (i+1)*vDiscr+vDiscr-1, (i+1)*vDiscr, i*vDiscr);
			}
		}
		// create neighbour
		makeNeighbour();
	}


	public void makeQuadrBnd(int uDiscr, int vDiscr) {
		int end,i,j;
		int numBnd = 4;

		assureBoundary(numBnd);

		m_bndList[0].setNumVertices(uDiscr);
		m_bndList[1].setNumVertices(vDiscr);
		m_bndList[2].setNumVertices(uDiscr);
		m_bndList[3].setNumVertices(vDiscr);

		// The four lists run (i,0) ascending, (uDiscr-1,j) ascending, (i,vDiscr-1) descending, and
		// (0,j) descending. They form one loop, and neighbouring lists share a corner vertex.
		for(i=0; i<uDiscr; i++) {
			m_bndList[0].m_vertexInd.m_data[i] = i*vDiscr;
			m_bndList[2].m_vertexInd.m_data[i] = (uDiscr-i)*vDiscr-1;
		}
		for(j=0; j<vDiscr; j++) {
			m_bndList[3].m_vertexInd.m_data[j] = vDiscr-1-j;
			m_bndList[1].m_vertexInd.m_data[j] = (uDiscr-1)*vDiscr+j;
		}

		if(m_dimOfElements ==3) {
			end = 0;
			for(i = 0; i<uDiscr-1; i++) {
				// The element indices and local slots assume the numbering of makeQuadrConn. They
				// match the slots set to -1 there: triangles use slots 2, 0, 1, 1 and quads use
				// slots 3, 0, 1, 2.
				m_bndList[0].m_elementInd.m_data[i] = end;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 2;
				end += 2*(vDiscr-1);
			}

			end = 2*(uDiscr-2)*(vDiscr-1)+1;
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = end;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				end += 2;
			}
			end = 2*(uDiscr-1)*(vDiscr-1)-1;
			for(i = 0; i<uDiscr-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = end;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				end -= 2*(vDiscr-1);
			}
			end = 2*(vDiscr-1)-2;
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = end;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 1;
				end -= 2;
			}
		}
		else {
			end = 0;
			for(i = 0; i<uDiscr-1; i++) {
				m_bndList[0].m_elementInd.m_data[i] = end;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 3;
				end += vDiscr-1;
			}

			end = (uDiscr-2)*(vDiscr-1);
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = end;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				end ++;
			}
			end = (uDiscr-1)*(vDiscr-1)-1;
			for(i = 0; i<uDiscr-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = end;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				end -= vDiscr-1;
			}
			end = vDiscr-1-1;
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = end;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 2;
				end --;
			}
		}
		for(i=0; i<numBnd; i++) {
			m_bndList[i].assignVertices();
		}
	}

	public void makeTriangleConn(int discr) {
		int num, ind;

		if(discr<2) {
			setNumElements(0);
			return;
		}
		ind = 0;
		num = 0;
		setDimOfElements( 3);

		setNumElements((discr-1)*(discr-1));
		for(int i = 0; i<discr-1; i++) {
			for(int j = 0; j<discr-1-i; j++) {
				// Row i holds discr-i vertices starting at index num. With discr=3 the vertices
				// are 0..5 and the elements are (0,3,1), (1,3,4), (1,4,2) and (3,5,4), giving
				// (discr-1)^2 = 4 in total.
				m_element[ind++].set(num+j,num+(discr-i)+j,num+j+1);
				// The last column of a row has no vertex above it for a second triangle.
				if(j != discr-2-i) {
					m_element[ind++].set(num+j+1,num+(discr-i)+j,num+(discr-i)+j+1);
				}
			}
			num += discr-i;
		}
		// create neighbour
		makeNeighbour();
	}

	public void makeTriangleBnd(int discr) {
		int num, ind;
		int numBnd = 3;

		assureBoundary( numBnd);

		for(int i=0; i<numBnd; i++) {
			m_bndList[i].setNumVertices(discr);
		}
		// First boundary
		num = 0;
		ind = 0;
		// num is the first vertex of each row. With discr=3, boundary 0 is 0,3,5, boundary 1
		// collects the last vertex of each row (2,4,5), and boundary 2 is 2,1,0.
		for(int j = 0; j<discr; j++) {
			m_bndList[0].m_vertexInd.m_data[ind++] = num;
			num += discr-j;
		}
		
		// Second boundary
		ind = 0;
		num = 0;
		for(int j = 0; j<discr; j++) {
			num += discr-j;
			m_bndList[1].m_vertexInd.m_data[ind++] = num-1;
		}
		
		// Third boundary
		ind = 0;
		for(int j = 0; j<discr; j++) {
			m_bndList[2].m_vertexInd.m_data[ind++] = discr-1-j;
		}
		for(int i=0; i<numBnd; i++) {
			m_bndList[i].makeElementInd();
		}
	}


	@Override
	public void flipOrientation() {
		super.flipOrientation();
		int i;
		for(i = 0; i<m_numElements; i++) {
			m_element[i].invert();
			int num = m_element[i].m_data.length;
			int loc = num-4;
			// For a triangle (length 3), loc is -1 and the shift keeps loc2 at -1, so j runs only
			// over 0 and neighbour slots 0 and 2 swap. For a quad, loc2 is 0, num2 is 2, and slots
			// 1 and 3 swap. Replacing >>1 with /2 would give loc2 = 0 for triangles, and no swap
			// would happen.
			int loc2 = (num-4)>>1;
			int num2 = (loc+num)>>1;
			for(int j = loc2+1; j< num2; j++) {
				int cj = (loc-j+num)%num;
				if(cj!=j) {
					int tmp = m_neighbour[i].m_data[j];
					m_neighbour[i].m_data[j] = m_neighbour[i].m_data[cj];
					m_neighbour[i].m_data[cj] = tmp;
				}
			}	
		}
		
		if(m_elementNormal != null)
			for(i = 0; i<m_numElements; i++) {
				m_elementNormal[i].multScalar(-1.);
			}
		if(m_elementTexture != null)
			for(i = 0; i<m_numElements; i++) {
				PuData.invert(m_elementTexture[i]);
			}
	}

	/**
	 * makes intrinsic valences of vertices
	 */		
	public static PiVector getVertexValence(PgElementSet geom) {
		int nov = geom.getNumVertices();
		int noe = geom.getNumElements();
		PiVector[] element = geom.getElements();
		PiVector[] neighbour = geom.getNeighbours();
		PiVector valence = new PiVector(nov);

		for(int  i=0; i<noe; i++) {
			int len = element[i].getSize();
			for(int j=0; j<len; j++) {
				// only once per edge
				if(neighbour[i].m_data[j]<=i) {
					valence.m_data[element[i].m_data[(j+1)% len]] += 1;
					valence.m_data[element[i].m_data[(j+2)% len]] += 1;
				}
			}
		}
		return valence;
	}
	
	/**
	 *	Flip edges as in Delaunay triangulation but comparing angle sums instead.
	 *	Updates connectivity and neighbour information.
	 *	Valid for triangulations only. 
	 */
	public void flipEdges() {
		if(m_dimOfElements!=3) {
			PsDebug.warning("valid for triangulations only");
			return;
		}
		if(this.hasElementTextures()) {	// !!! not yet implemented !!!
			PsDebug.warning("flip edges not valid when surface has element textures");
			return;
		}

		PiVector valence = getVertexValence(this);
		PdVector[] p = new PdVector[4];
		boolean bFlip = true;
		double[] angle = new double[4]; 
		int numFlips = 0;
		int numPasses = 0;
		int numVoidFlips = 0;
		PiVector butterfly = new PiVector(4);
		while(bFlip) {
			// Returning here also skips the boundary and normal updates after the loop.
			if(++numPasses>10) {
				PsDebug.warning("too many passes, num = "+numPasses);
				return;
			}
			bFlip = false;
		
			int i,k;
			for (i=0; i<m_numElements; i++) {
				boolean bVoid = false;
				butterfly.setConstant(-1);
				// skip elements with two common butterfly elements
				butterfly.setEntry(0, i);
				for(k=1; k<4; k++) {
					if(m_neighbour[i].m_data[k-1]!=-1 && butterfly.getIndexOf(m_neighbour[i].m_data[k-1])>-1) {
						bVoid=true;
						break;
					}
					butterfly.setEntry(k, m_neighbour[i].m_data[k-1]);
				}
				if(bVoid) continue;

				for (k=0; k<3; k++) {
					
					int otherElem = m_neighbour[i].m_data[k];

					// avoid double checking (neighbour list not sorted)
					if(otherElem==-1 || otherElem>i) continue;
					
					int ind00 = k;
					int ind01 = (k +1) %3;
					int ind02 = (k +2) %3;
				
					int ind10 = getOppVertexLocInd(i, k);
					int ind11 = (ind10+1) %3;
					int ind12 = (ind10+2) %3;
					// make sure common edge is re-oriented
					if(m_element[i].m_data[ind01] == m_element[otherElem].m_data[ind11]) {
						ind11 = (ind10+2) %3;
						ind12 = (ind10+1) %3;
					}

					if(m_element[i].m_data[ind00] == m_element[otherElem].m_data[ind10]) {
						// true in case of corrupt neighbour info
						numVoidFlips++;
						continue;
					}
					
					// do not flip at boundary with 2 tagged vertices (corners)
					if(m_vertex[m_element[i].m_data[ind01]].hasTag(1) 
							&& m_vertex[m_element[i].m_data[ind02]].hasTag(1)) {
						continue;
					}

					// do not allow flipping to cause two elements to have more than one common edge !
					int otherNeigh1 = m_neighbour[otherElem].m_data[ind11];
					int otherNeigh2 = m_neighbour[otherElem].m_data[ind12];
					if((otherNeigh1>-1 && otherNeigh1==otherNeigh2)
						|| (otherNeigh1>-1 && butterfly.getIndexOf(otherNeigh1)>-1)
						|| (otherNeigh2>-1 && butterfly.getIndexOf(otherNeigh2)>-1)) {
						numVoidFlips++;
						continue;
					}

					// only flip if allowed by valence:
					// both ends of the common edge must keep a valence of at least 4
					if(valence.getEntry(m_element[i].m_data[ind01])<=4 
							|| valence.getEntry(m_element[i].m_data[ind02])<=4) { 
						continue;
					}

					// compare angle sums at opposite vertices of the quadrilateral
					p[0] = m_vertex[m_element[i].m_data[ind00]];
					p[1] = m_vertex[m_element[i].m_data[ind01]];
					p[2] = m_vertex[m_element[otherElem].m_data[ind10]];
					p[3] = m_vertex[m_element[i].m_data[ind02]];
					PdVector.angle(angle, p);
					// angle[0] and angle[2] belong to p[0] and p[2], the vertices off the common
					// edge (ind01, ind02). A flip replaces that edge with p[0]–p[2].
					if((angle[0]+angle[2]) > (angle[1]+angle[3])) {
						numFlips++;
						bFlip = true;
						// store valences
						valence.m_data[m_element[i].m_data[ind00]] += 1; 	// 1 new neighbour
						valence.m_data[m_element[i].m_data[ind01]] -= 1; 	// less neighbours
						valence.m_data[m_element[i].m_data[ind02]] -= 1; 	// less neighbours
						valence.m_data[m_element[otherElem].m_data[ind10]] += 1; // 1 new neighbour
						
						// update neighbour information !!!
						int nb;
						// This must run before connectivity changes, because getOppVertexLocInd
						// reads the current element and neighbour data. After the flip, the
						// element across i's old edge (ind02, ind00) borders otherElem instead.
						if((nb=m_neighbour[i].m_data[ind01])>-1) 
							m_neighbour[nb].m_data[getOppVertexLocInd(i, ind01)] = otherElem;
						if((nb=m_neighbour[otherElem].m_data[ind11])>-1)
							m_neighbour[nb].m_data[getOppVertexLocInd(otherElem, ind11)] = i;
						
						// change connectivity data
						m_element[i].m_data[ind02] = m_element[otherElem].m_data[ind10];
						m_element[otherElem].m_data[ind12] = m_element[i].m_data[ind00];
						
						// change neighbour information
						m_neighbour[i].m_data[ind00] = m_neighbour[otherElem].m_data[ind11];
						m_neighbour[otherElem].m_data[ind10] = m_neighbour[i].m_data[ind01];
						
						m_neighbour[i].m_data[ind01] = otherElem;
						m_neighbour[otherElem].m_data[ind11] = i;
					}
				}
			}
		}

		for(int k=0; m_bndList!=null && k<m_bndList.length; k++) {
			if(!m_bndList[k].hasTag(IS_DELETED)) m_bndList[k].makeElementInd();
		}
		// if surface has normals recalc
		if(hasElementNormals())
			this.makeElementNormals();
		if(hasVertexNormals())
			this.makeVertexNormals();
	}

	/**
	 * Get edge star and element edges, if needed.
	 */
	public void allocateEdgeStars() {
		if(getEdgeStars()==null || getElementEdges()==null) {
			setEnabledEdges(true);
			makeEdgeStars();
		}
	}


						// *************************************
						// ****** Generation of EdgeStars ******
						// *************************************


//****************************************************************************************
//
//      makeEdgeStars()
//
//****************************************************************************************


public PgEdgeStar[] makeEdgeStars()
{
    // With no elements the result is null, not an empty array.
    if (m_numElements < 1)
		return null;
		
    // FOR SAFETY, ALLOCATE MEMORY DYNAMICALLY

	PgEdgeStar edgeStar = null;
    int[] vInd = new int[2];
    int numEdgeStars = 0;

	// DETERMINE TOTAL NUMBER OF VERTICES IN m_element
    int numVertices = 0;
    int i;
    for (i = 0; i < m_numElements; i++)
    {
    	int len = m_element[i].getSize();
	    for (int k = 0; k < len; k++)
		    if (m_element[i].m_data[k] >= numVertices)
			    numVertices = m_element[i].m_data[k] + 1;
    }
    // numVertices is one past the largest index any element uses, not the vertex count of the set,
    // so every referenced index has a slot. Indices must be non-negative.
    Vector[] edgesAtVertex = new Vector[numVertices];
    
	// FOR EACH ELEMENT FIND ALL EDGESTARS WITH LOWEST VERTEX INDEX
	int numEdgesPerVertex;
    for (i = 0; i < m_numElements; i++)
    {
	    int numElementEdges = m_element[i].getSize();

	    // FIND OUT IF EDGE EXISTS ALREADY
	    for (int k = 0; k < numElementEdges; k++)
	    {
			// GET VERTICES ON EDGE
		    vInd[0] = m_element[i].m_data[k];
		    // Edge k joins local vertices k and k+1, with the last vertex wrapping back to 0. Its
		    // element is recorded with local slot (k-1+n) mod n. In a triangle, the edge from slot
		    // 0 to slot 1 gets slot 2, the vertex opposite it. makeEdgeStarsFromNeighbour reads
		    // the neighbour array at that same slot.
		    vInd[1] = m_element[i].m_data[(k + 1) % numElementEdges];

			// ORDER VERTEX INDICES ON EDGE IN ORDER TO ENSURE ASC ORDER
		    if (vInd[0] > vInd[1])
		    {
				int vv  = vInd[0];	vInd[0] = vInd[1];	vInd[1] = vv;
		    }
		    
			// CHECK IF ALREADY EXISTS => THEN ADD NEW ELEMENT; ELSE ADD NEW EDGE
		    boolean bEdgeFound = false;
		    // Each edge is filed only under its lower vertex, so searching that one list finds an
		    // earlier copy whichever direction the elements traverse it.
		    if (edgesAtVertex[vInd[0]] != null)
		    {
		    	numEdgesPerVertex = edgesAtVertex[vInd[0]].size();
				for (int j = 0; j < numEdgesPerVertex; j++)
				{
		    		edgeStar = (PgEdgeStar)edgesAtVertex[vInd[0]].elementAt(j);
				    if (edgeStar.getVertexInd(1) == vInd[1])
				    {
						bEdgeFound = true;			// EDGE FOUND, add new entry
						break;
				    }
				}
			}
			else
				edgesAtVertex[vInd[0]] = new Vector();

		    // edgeStar is the match only because the search breaks on it. When nothing was found
		    // it holds a stale value and is replaced below.
		    if (bEdgeFound)
				edgeStar.addElement(i, (k-1+numElementEdges) % numElementEdges);
		    else
		    {							// ADD ANOTHER ENTRY
				numEdgeStars++;
				edgeStar = new PgEdgeStar(vInd[0], vInd[1]);
		    	edgeStar.addElement(i, (k-1+numElementEdges) % numElementEdges);
			    edgesAtVertex[vInd[0]].addElement(edgeStar);
			}
	    } // END OF LOOP OVER EDGES WITHIN SINGLE ELEMENT
    }     // END OF LOOP OVER ALL ELEMENTS


	// IF EDGE STARS SHOULD NOT BE STORED DISABLE STORING WITH MEMORY ALLOCATION
	PgEdgeStar[] edgeList = (PgEdgeStar[]) null;
	// When edges are stored, the array from getEdgeStars, sized by setNumEdgeStars, receives the
	// result. Otherwise the stored count becomes zero and a fresh array of nulls is filled and
	// returned.
	if(m_bEnableEdges)
	{
		setNumEdgeStars(numEdgeStars);
    	edgeList = getEdgeStars();
	}
	else
	{
		setNumEdgeStars(0);
		edgeList = new PgEdgeStar[numEdgeStars];
	}
    int countEdges = 0;
    for (i = 0; i < numVertices; i++)
		if (edgesAtVertex[i] != null)
		{
    		int noev = edgesAtVertex[i].size();
	    	for (int j=0; j<noev; j++)
			{
				// Existing entries are overwritten by copy, and empty entries take the new star
				// itself. The list is ordered by lower vertex index, then by first appearance.
				if(edgeList[countEdges] != null)	// TRANSFER DATA
					edgeList[countEdges].copy(
						(PgEdgeStar)edgesAtVertex[i].elementAt(j));
				else							// TRANSFER POINTERS
			    	edgeList[countEdges] =
						(PgEdgeStar)edgesAtVertex[i].elementAt(j);
			    countEdges++;
			}
		}

	// CREATE THE EDGE ARRAYS WITHIN ELEMENTS
	if(m_bEnableEdges)	makeElementEdges();

    // Every star created is filed under exactly one vertex list. A mismatch is only reported, and
    // the list is still returned.
    if (countEdges != numEdgeStars)
    {
		PsDebug.warning("numEdgeStars is wrong, edge list is void");
		PsDebug.warning("\t numEdgeStars = "+numEdgeStars+
						", countEdges = "+countEdges);
    }
    return edgeList;
}



//****************************************************************************************
//
//      makeEdgeStarsFromNeighbour()
//
//****************************************************************************************


public PgEdgeStar[] makeEdgeStarsFromNeighbour()
{
    if (m_numElements < 1)
		return null;
		
	// This variant builds from the neighbour array instead of searching, so that array must exist,
	// cover every element and pass checkNeighbour.
	if (m_neighbour==null || m_neighbour.length<m_numElements)
		return null;
		
	if (!checkNeighbour(false))
		return null;
		
    // FOR SAFETY, ALLOCATE MEMORY DYNAMICALLY

	PgEdgeStar edgeStar = null;
    int[] vInd = new int[2];
    int numEdgeStars = 0;

	// DETERMINE TOTAL NUMBER OF VERTICES IN m_element
    int numVertices = 0;
    int i;
    for (i = 0; i < m_numElements; i++)
    {
    	int len = m_element[i].getSize();
	    for (int k = 0; k < len; k++)
		    if (m_element[i].m_data[k] >= numVertices)
			    numVertices = m_element[i].m_data[k] + 1;
    }
    Vector[] edgesAtVertex = new Vector[numVertices];
    
	// FOR EACH ELEMENT FIND ALL EDGESTARS WITH LOWEST VERTEX INDEX
    for (i = 0; i < m_numElements; i++)
    {
	    int numElementEdges = m_element[i].getSize();

		// IF THE ELEMENT AND ITS NEIGHBOUR HAVE DIFFERENT EDGES THERE IS AN ERROR
		if(m_neighbour[i].getSize() != numElementEdges)
			return null;

	    for (int k = 0; k < numElementEdges; k++)
	    {
			// CREATE A NEW EDGE ONLY IF THE EDGE DOES NOT EXIST BEFORE I.E.
			// THE NEIGHBOUR INDEX IS NOT SMALLER THAN THE ELEMENT INDEX
			int neighInd = m_neighbour[i].m_data[(k+numElementEdges-1) % numElementEdges];
            if(neighInd != -1)
			{
				if(neighInd < i)
					continue;
			}

			// GET VERTICES ON EDGE
		    vInd[0] = m_element[i].m_data[k];
		    vInd[1] = m_element[i].m_data[(k + 1) % numElementEdges];

			// ORDER VERTEX INDICES ON EDGE IN ORDER TO ENSURE ASC ORDER
		    if (vInd[0] > vInd[1])
		    {
				int vv  = vInd[0];	vInd[0] = vInd[1];	vInd[1] = vv;
		    }
		    
			// ALWAYS ADD NEW EDGE STAR
			numEdgeStars++;
			edgeStar = new PgEdgeStar(vInd[0], vInd[1]);
	    	// Stars built here hold one element on the boundary and two inside. The neighbour's
	    	// own slot comes from getOppVertexLocInd.
	    	edgeStar.addElement(i, (k-1+numElementEdges) % numElementEdges);

			// IF THE ELEMENT IS NOT AN BOUNDARY ELEMENT ADD ALSO THE NEIGHBOUR ELEMENT
			if(neighInd != -1)
		    	edgeStar.addElement(neighInd, getOppVertexLocInd(i, (k-1+numElementEdges) % numElementEdges));
			if(edgesAtVertex[vInd[0]] == null)
				edgesAtVertex[vInd[0]] = new Vector();
			edgesAtVertex[vInd[0]].addElement(edgeStar);
        
	    } // END OF LOOP OVER EDGES WITHIN SINGLE ELEMENT
    }     // END OF LOOP OVER ALL ELEMENTS


	// IF EDGE STARS SHOULD NOT BE STORED DISABLE STORING WITH MEMORY ALLOCATION
	PgEdgeStar[] edgeList = (PgEdgeStar[]) null;
	if(m_bEnableEdges)
	{
		setNumEdgeStars(numEdgeStars);
    	edgeList = getEdgeStars();
	}
	else
	{
		setNumEdgeStars(0);
		edgeList = new PgEdgeStar[numEdgeStars];
	}
    int countEdges = 0;
    for (i = 0; i < numVertices; i++)
		if (edgesAtVertex[i] != null)
		{
    		int noev = edgesAtVertex[i].size();
	    	for (int j=0; j<noev; j++)
			{
				if(edgeList[countEdges] != null)	// TRANSFER DATA
					edgeList[countEdges].copy(
						(PgEdgeStar)edgesAtVertex[i].elementAt(j));
				else							// TRANSFER POINTERS
			    	edgeList[countEdges] =
						(PgEdgeStar)edgesAtVertex[i].elementAt(j);
			    countEdges++;
			}
		}

	// CREATE THE EDGE ARRAYS WITHIN ELEMENTS
	if(m_bEnableEdges)	makeElementEdges();

    if (countEdges != numEdgeStars)
    {
		PsDebug.warning("numEdgeStars is wrong, edge list is void");
		PsDebug.warning("\t numEdgeStars = "+numEdgeStars+
						", countEdges = "+countEdges);
    }
    return edgeList;
}



//****************************************************************************************
//
//      printEdgeList()
//
//****************************************************************************************



public String printEdgeList() 
{ 
	PgEdgeStar[] edge = getEdgeStars();
    if(edge == null)
    	return "missing edge list";
    int numEdgeStars = getNumEdgeStars();

    StringBuffer strBuf = new StringBuffer("");
    int i;
    strBuf.append("\t"+PsConfig.getMessage(33004)+" = "+numEdgeStars+"\n");
    strBuf.append("\t"+PsConfig.getMessage(33005)+" = "+getNumVertices()+"\n");
    strBuf.append("\t"+PsConfig.getMessage(33006)+" = "+getNumElements()+"\n");
    for (i = 0; i < numEdgeStars; i++)
    {
    	strBuf.append("\t"+PsConfig.getMessage(33007)+"["+i+"] = ("
			+edge[i].getVertexInd(0)+", "+edge[i].getVertexInd(1)+")");
		strBuf.append("   "+PsConfig.getMessage(33008)+" = {");
    
    	int len = edge[i].getValence();
	    strBuf.append(String.valueOf(edge[i].getElementInd(0)));
		for (int j = 1; j<len; j++)
		    strBuf.append(", "+edge[i].getElementInd(j));
		strBuf.append("}\n");
    }
    return strBuf.toString(); 
}




						// *************************************
						// ****** 	 Neighbour Info      *****
						// *************************************

//****************************************************************************************
//
//      makeNeighbour()
//
//****************************************************************************************

/** On return NeighbourLocInd of edge star is valid. */
public boolean makeNeighbour()
{
    // An empty or non-conforming set is left untouched and still reports success. False means only
    // that makeEdgeStars gave no list.
    if (m_numElements < 1 || !m_bConforming)
		return true;

	// CREATE STORING SPACE FOR NEIGHBOURHOOD INFORMATION
	assureNeighbours();
	
	// CREATE THE EDGE TOPOLOGY LIST
	PgEdgeStar[] edge = makeEdgeStars();
	if(edge == null)
		return false;

	// TRAVERSE ALL EDGES AND FILL INTO THE NEIGHBOUR ARRAY
	int maxNumElements = 0;
	for(int i=0; i<edge.length; i++)
	{
		int[] edgeElem = edge[i].getElementInd();
		if(edgeElem == null)
			continue;
		int len = edge[i].getValence();
		if(len > maxNumElements)
			maxNumElements = len;

		// IF VALENCE = 1 THEN EDGE IS BOUNDARY EDGE I.E. NO NEIGHBOUR
     	if(len == 1)
			m_neighbour[edgeElem[0]].m_data[edge[i].m_neighbourLocInd[0]] = -1;

		// IF VALENCE = 2 THEN FILL CORRECTLY INTO NEIGHBOUR ARRAY
     	else if(len == 2)
		{
			// Each element's slot for this edge receives the other element, so the relation is
			// symmetric.
			m_neighbour[edgeElem[0]].m_data[edge[i].m_neighbourLocInd[0]] = edgeElem[1];
			m_neighbour[edgeElem[1]].m_data[edge[i].m_neighbourLocInd[1]] = edgeElem[0];
		}

		// ELSE VALENCE > 2 AND ALL FACES ARE REGCARDED AS BOUNDARY ELEMENTS
     	else if(len > 2)
		{
			boolean bAllBnd = true;
			if(!bAllBnd && hasElementNormals())
			{
				// FOR EACH EDGE DETERMINE THE 2 ELEMENTS WHICH HAVE THE EDGE
				// IN COMMON AND HAVE THE SMALLEST ANGLE
				double maxCos = -2.0;
				int jMaxInd = 0;
				int kMaxInd = 1;
				for(int j=0; j<len; j++)
				{
					PdVector jNor = m_elementNormal[edgeElem[j]];
					for(int k=j+1; k<len; k++)
					{
						PdVector kNor = m_elementNormal[edgeElem[k]];
						double currCos = PdVector.dot(jNor, kNor);

						// STORE THE 2 ELEMENTS THAT HAVE THE LARGEST COSINE
						if(!(currCos <= maxCos))
						{
							maxCos = currCos;
							jMaxInd = j;
							kMaxInd = k;
						}
					}
				}
				// FILL INTO NEIGHBOUR ARRAY 1ST BOUNDARY ELEMENTS
				for(int j=0; j<len; j++)
					m_neighbour[edgeElem[j]].m_data[edge[i].m_neighbourLocInd[j]] = -1;

				// FILL CORRECT INTO NEIGHBOUR ARRAY 2ND NEIGHBOUR ELEMENTS
				m_neighbour[edgeElem[jMaxInd]].m_data[edge[i].m_neighbourLocInd[jMaxInd]] = edgeElem[kMaxInd];
				m_neighbour[edgeElem[kMaxInd]].m_data[edge[i].m_neighbourLocInd[kMaxInd]] = edgeElem[jMaxInd];

				// IF THERE WERE 4 ELEMENTS THEN TAKE THE 2 REST ELEMS
				// AS NEIGHBOUR ELEMENTS TOO
				if(len == 4)
				{
					int jMinInd = -1;
					int kMinInd = -1;
					for(int j=0; j<len; j++)
					{
						if(jMinInd == -1 && j!= jMaxInd && j!= kMaxInd)
						{
							jMinInd = j;
							break;
						}
					}
					for(int j=0; j<len; j++)
					{
						if(kMinInd == -1 && j!= jMinInd && j!= jMaxInd && j!= kMaxInd)
						{
							kMinInd = j;
							break;
						}
					}
					m_neighbour[edgeElem[jMinInd]].m_data[edge[i].m_neighbourLocInd[jMinInd]] = edgeElem[kMinInd];
					m_neighbour[edgeElem[kMinInd]].m_data[edge[i].m_neighbourLocInd[kMinInd]] = edgeElem[jMinInd];
				}
			}
			else
			{
				// Edges with more than two elements always end here, and every element on such an
				// edge gets -1 as if on the boundary.
				for(int j=0; j<len; j++)
					m_neighbour[edgeElem[j]].m_data[edge[i].m_neighbourLocInd[j]] = -1;
			}
		}
	}

	if(maxNumElements > 2)
		PsDebug.message("Geometry "+getName()+
			" has edge with multiple elements, num = "+maxNumElements, false);
	return true;
}



						// *************************************
						// ****** Element Normal Generation ******
						// *************************************


//****************************************************************************************
//
//      makeElementNormals()
//
//****************************************************************************************


public boolean makeElementNormals()
{
	// DIMENSION MISMATCH CHECK
	if (m_dim != 3)
		return false;
		
	// SAFETY CHECK FOR ZERO ELEMENT GEOMETRY
	if (m_numElements < 1)
		return true;

	assureElementNormals();
	
	PdVector edgeB	 = new PdVector(m_dim);
	PdVector edgeC   = new PdVector(m_dim);
	PdVector normal  = new PdVector(m_dimOfVectors);
	PdVector.setConstant(m_elementNormal, 0.0);

	// LOOP OVER ELEMENTS ONE BY ONE
	for (int i = 0; i < m_numElements; i++)
	{
		int numEdges = m_element[i].getSize();

		// Elements with fewer than two vertices keep a zero normal.
		if (numEdges < 2)		// CONTINUE WITH NEXT ELEMENT
			continue;

		// INITIALIZE VERTEX POINTERS
		PdVector vertexB = m_vertex[m_element[i].m_data[(-2+numEdges)%numEdges]];
		// Starting with edgeB from the second-last to the last vertex makes the first pass form
		// the corner at the last vertex, so the loop covers all n corners.
		PdVector vertexC = m_vertex[m_element[i].m_data[(-1+numEdges)%numEdges]];
		edgeB.sub(vertexC, vertexB);
		
		// GO OVER ELEMENT PROCESS ALL VERTICES (and follow the orientation)
		for (int j = 0; j < numEdges; j++)
		{
			vertexB = vertexC;			// UPDATE VERTEX POINTER
			vertexC = m_vertex[m_element[i].m_data[j]];
			edgeC.sub(vertexC, vertexB);

			// CALCULATE NORMAL AT VERTEXC
			boolean bOk = normal.cross(edgeB, edgeC);
			edgeB.copyArray(edgeC);		// SWAP EDGES
			// Each corner normal is normalized before summing, so every corner counts equally
			// whatever its edge lengths, and corners that fail add nothing. For the triangle
			// (0,0,0),(1,0,0),(0,1,0), every corner gives (0,0,1).
			if (bOk && normal.normalize())
				m_elementNormal[i].add(normal);
		}
		m_elementNormal[i].normalize();		// NORMALIZE FINAL NORMAL
	}
	return true;
}



//****************************************************************************************
//
//      makeElementNormal(int ind)
//
//****************************************************************************************

protected boolean makeElementNormal(int ind)
{
	// DIMENSION MISMATCH CHECK
	if (m_dim != 3)
		return false;
		
	PdVector edgeB	 = new PdVector(m_dim);
	PdVector edgeC   = new PdVector(m_dim);
	PdVector normal  = new PdVector(m_dim);
	// No allocation happens here, so m_elementNormal must already hold a vector at ind.
	m_elementNormal[ind].setConstant(0.0);

	// LOOP OVER ELEMENT
	int numEdges = m_element[ind].getSize();

	// On false the normal has already been reset to zero.
	if (numEdges < 2)
		return false;

	// INITIALIZE VERTEX POINTERS
	PdVector vertexB = m_vertex[m_element[ind].m_data[(-2+numEdges)%numEdges]];
	PdVector vertexC = m_vertex[m_element[ind].m_data[(-1+numEdges)%numEdges]];
	edgeB.sub(vertexC, vertexB);
	
	// GO OVER ELEMENT PROCESS ALL VERTICES
	for (int j = 0; j < numEdges; j++)
	{
		vertexB = vertexC;
		vertexC = m_vertex[m_element[ind].m_data[j]];
		edgeC.sub(vertexC, vertexB);

		// CALCULATE NORMAL AT VERTEXC
		boolean bOk = normal.cross(edgeB, edgeC);
		edgeB.copyArray(edgeC);		// SWAP EDGES
		if (bOk && normal.normalize())
			m_elementNormal[ind].add(normal);
	}
	m_elementNormal[ind].normalize();		// NORMALIZE FINAL NORMAL
	return true;
}



						// **********************************
						// ****** Vertex Normal Generation ******
						// **********************************


//****************************************************************************************
//
//      makeVertexNormals()
//
//****************************************************************************************


/** Make the vertex normals from element information. */
@Override
public boolean makeVertexNormals()
{
	// DIMENSION MISMATCH CHECK
	if (m_dim != 3)				return false;
		
	super.makeVertexNormals();

	PdVector edgeB	 = new PdVector(m_dim);
	PdVector edgeC   = new PdVector(m_dim);
	PdVector normal  = new PdVector(m_dimOfVectors);
	PdVector facNor  = new PdVector(m_dimOfVectors);
	
	// FOR SAFETY INITIALIZE BOOLEAN ARRAY AFTER DIMENSION SETTING
	boolean[] bRegular = new boolean[m_maxDimOfElements];
	// Whatever the superclass call left in the vertex normals is cleared, and they are rebuilt
	// only from element corners.
	PdVector.setConstant(m_vertexNormal, 0.0);

	// LOOP OVER ELEMENTS ONE BY ONE
	for (int i=0; i<m_numElements; i++)
	{
		int numEdges = m_element[i].getSize();
		if (numEdges < 3)
			continue;
			
		// bRegular starts with m_maxDimOfElements slots, 300 by default, and grows for larger
		// elements; a 350-gon makes it 650 long.
		if (numEdges>m_maxDimOfElements && numEdges>bRegular.length)
		{
			bRegular = new boolean[m_maxDimOfElements+numEdges];
			PsDebug.warning("dimension of an element = "+numEdges+" too large.");
		}
		
		// ASSUME NORMALS DO NOT EXIST SO LET'S GET THE AREA OF THE ELEMENT    
		double area = getAreaOfElement(i);
		// Elements with fewer than three vertices or area below 1e-10 contribute nothing.
		if (area < 1e-10)
			continue;               		// CONTINUE WITH NEXT ELEMENT
			
		int[] elem = m_element[i].m_data;

		// INITIALIZE VERTEX POINTERS
		PdVector vertexB = m_vertex[elem[(-2+numEdges)%numEdges]];
		PdVector vertexC = m_vertex[elem[(-1+numEdges)%numEdges]];
		edgeB.sub(vertexC, vertexB);
		
		// GO OVER ELEMENT PROCESS ALL VERTICES
		boolean bVoidFace = false;
		facNor.setConstant(0.0);
		for (int j=0; j < numEdges; j++)
		{
			// vertexInd is the corner between edgeB and edgeC, one slot behind j, as in the walk
			// of makeElementNormals.
			int vertexInd = elem[(j-1+numEdges)%numEdges];
			vertexB = vertexC;					// SWAP NODES
			vertexC = m_vertex[elem[j]];
			edgeC.sub(vertexC, vertexB);

			// CALCULATE NORMAL AT NODEC WEIGHTED BY FACET AREA
			boolean bOk = normal.cross(edgeB, edgeC);
			edgeB.copyArray(edgeC);		// SWAP EDGES
			// Each corner normal is scaled to the element area, so larger elements weigh more in
			// the vertex sum. bRegular[j] marks corners whose normal could be scaled.
			bRegular[j] = bOk && normal.setLength(area);
			// A corner normal more than 135 degrees from what the vertex has gathered so far is
			// subtracted instead. facNor takes the same sign, so elements of opposite orientation
			// reinforce rather than cancel.
			if (bRegular[j])
			{
				// OUTPUT TO LOCAL VERTEX NODE INDEX j
				if (PdVector.angle(m_vertexNormal[vertexInd], normal) > 135.0)
				{ // NORMAL POINTS OPPOSITE, SUBTRACT FROM BOTH
					m_vertexNormal[vertexInd].sub(normal);
					facNor.sub(normal);
				}
				else					  // NORMAL ALIGNED WELL
				{
					m_vertexNormal[vertexInd].add(normal);
					facNor.add(normal);
				}
			}
			else
				bVoidFace = true;
		}
		// FILL NORMAL INTO VERTEX NORMAL FIELD
		if (bVoidFace)
		{
			// Corners without a usable normal receive the summed normal of this element's good
			// corners.
			for (int j=0; j < numEdges; j++)
			{
				int vertexInd = elem[(j-1+numEdges)%numEdges];
				if (!bRegular[j])
					m_vertexNormal[vertexInd].add(facNor);
		    }
	    }
    }

    // SCALE ALL NORMALS TO UNIT LENGTH AFTER NORMAL SUMMATION
    for (int i=0; i<m_numVertices; i++)
		m_vertexNormal[i].normalize();
    return true;
}



					// *******************************************
					// ****** Element Generation from Boundary ****
					// *******************************************


//****************************************************************************************
//
//      buildQuadr()
//
//****************************************************************************************


/** Method to create a quadrilateral discretization with 'uDiscr', 'vDiscr' vertices
  * in the respective directions. The vertices are obtained by bilinear
  * interpolation of the four corner vertices.
  * @param quadr array with the 4 quadrangle vertices in counterclock wise order.
  * @param uDiscr length of discretization in u direction.
  * @param vDiscr length of discretization in v direction.
  * @see #buildTriangle( PdVector[],int)  */
public void buildQuadr(
	PdVector[]	quadr,			// Four bounding vertices
	int			uDiscr,  	 	// Discretization in u
	int			vDiscr			// Discretization in v
)
{
	if (quadr == null || quadr.length < 4)
	{
		PsDebug.warning("no initial vertices or wrong number");
		return;
	}
	// DETERMINE NUMBER OF VERTICES AND ELEMENTS
	int uSub = 0;
	int vSub = 0;
	// With uSub and vSub zero, nov = uDiscr*vDiscr and each patch gives 2 elements. uDiscr=3,
	// vDiscr=4 yields 12 vertices and 2*3*2 = 12 elements. Both counts must be at least 2, or u or
	// v becomes 0/0.
	int nov = (1+(uDiscr-1)*(1+uSub))*(1+(vDiscr-1)*(1+vSub));
	int noePerPatch = 4+2*uSub+2*vSub-2;
	int noe  = (uDiscr-1)*(vDiscr-1)*noePerPatch;

	// ALLOCATE VERTEX AND ELEMENT ARRAY
	setNumVertices(nov);
	setNumElements(noe);

	// START TO WORK ON QUAD
	PdVector p = new PdVector(m_dim);
	PdVector q = new PdVector(m_dim);
	int ind = 0;
	for (int i = 0; i < uDiscr; i++)
	{
		// BLEND MIDDLE VERTICES LEFT AND RIGHT
		double u = i/(uDiscr-1.0);
		// p runs from quadr[0] to quadr[1] and q from quadr[3] to quadr[2], and v moves from p to
		// q. Vertex (i, j) lands at index i*vDiscr + j, with (0,0) at quadr[0] and the far corner
		// at quadr[2].
		p.blend(1-u, quadr[0], u, quadr[1]);
		q.blend(1-u, quadr[3], u, quadr[2]);

		// BLEND MIDDLE VERTICES
		for (int j = 0; j < vDiscr; j++)
		{
			double v = j/(vDiscr-1.0);
		    // BLEND VERTICES
		    m_vertex[ind++].blend(1-v, p, v, q);
		}
    }
	// BUILD UP ELEMENT CONNECTION
	makeQuadrConn(uDiscr, vDiscr);
	
	// BUILD UP ELEMENT BOUNDARY
	makeQuadrBnd(uDiscr, vDiscr);
}



//****************************************************************************************
//
//      buildTriangle()
//
//****************************************************************************************


/** Method to create a triangular discretization with 'discr' vertices
  * along each side. The vertices are obtained by linear interpolation
  * of the three corner vertices.
  * @param triangle array with the 3 triangle vertices in counterclock wise order.
  * @param discr length of discretization.
  * @see #buildQuadr( PdVector[],int,int)  */
public void buildTriangle(
	PdVector[]	triangle,		// Three bounding vertices
	int			discr  	 	 	// Discretization along each side
)
{
	if (triangle == null || triangle.length < 3)
	{
		PsDebug.warning("no initial vertices or wrong number");
		return;
	}
	// DETERMINE NUMBER OF VERTICES AND ELEMENTS
	int nov = discr*(discr+1)/2;
	// discr=4 gives 10 vertices in rows of 4, 3, 2, 1 and 9 elements. discr must be at least 2, or
	// u becomes 0/0.
	int noe  = (discr-1)*(discr-1);

	// ALLOCATE VERTEX AND ELEMENT ARRAY
	setNumVertices(nov);
	setNumElements(noe);

	// START TO WORK ON TRIANGLE
	PdVector p = new PdVector(m_dim);
	PdVector q = new PdVector(m_dim);
	int ind = 0;
	for (int i=0; i<discr; i++)
	{
		// BLEND MIDDLE VERTICES LEFT AND RIGHT
		double u = (double)i/(discr-1);
		p.blend(1-u, triangle[0], u, triangle[1]);
		// Row i runs from p on edge 0->1 to q on edge 2->1 and has discr-i vertices. Row 0 spans
		// triangle[0] to triangle[2], and the last row is the single point triangle[1].
		q.blend(1-u, triangle[2], u, triangle[1]);

		// SET FIRST VERTEX
		m_vertex[ind++].copy(p);
		
		// BLEND MIDDLE VERTICES
		for (int j=1; j < discr-i; j++)
		{
			// The divisor discr-1-i is positive whenever this loop runs, so the one-vertex last
			// row never divides by zero.
			double v = (double)j/(discr-1-i);
		    // BLEND VERTICES
		    m_vertex[ind++].blend(1-v, p, v, q);
		}
    }
	// BUILD UP ELEMENT CONNECTION
	makeTriangleConn(discr);
	
	// BUILD UP ELEMENT BOUNDARY
	makeTriangleBnd(discr);
}


public void buildPolygon(
	PdVector[]	polygon,		// Bounding vertices
	int			discr  	 	 	// Discretization
)
{
	PsDebug.error("method not implemented yet");
}


////////////////////////////////////////////////////////////////////////
//	special methods to build surface meshes
///////////////////////////////////////////////////////////////////////

/**
* Shape all vertices of the element sets as triangles
* along the boundary are placed on a straight line between
* the corners, while all triangles within the mesh are placed
* by averaging the location of all three corner Poly_Lines.
* @param curve Array of boundary polygons indicating the polygonal boundary
*        of the triangular surface patch.
* @param 		bndConstr Array of bnd_constraints associated with the three
         			boundary curves.
*/
public void buildTriangleFromCurve(PgPolygon[] curve,
	PgBndConstraint[] bndConstr) {
	if (curve == null || bndConstr == null) {
		PsDebug.warning("missing argument");
		return;
	}
	if (curve.length != 3 || bndConstr.length != 3) {
		PsDebug.warning("wrong argument array list");
		return;
	}

	int uDiscr;			// number of discretization points along each curve
	int nov;			// total number of vertices
	int noe;			// total number of elements
	double v;			// iterator
	int i, j;			// line and column indices
	int k;				// dimensional index, letter should be d
	PdVector p,q;		// interpolation vectors
	int idx;			// index of current vertices
	int jdx;			// offset from idx of the current vertex

	uDiscr = curve[0].getNumVertices();
	// Every curve must have uDiscr vertices and consecutive curves must share end points. Example:
	// uDiscr=4 gives 4*5/2=10 vertices in rows of 4,3,2,1 and 3*3=9 elements.
	nov = uDiscr*(uDiscr+1)/2;
	noe = (uDiscr-1)*(uDiscr-1);

	// Now allocate the needed vertices and elements
	setNumVertices(nov);
	setNumElements(noe);

	// Set values for the interior of the triangle by summing the
	// interpolations between each pair of curves. The three corner
	// lines are skipped here and set later.
	idx=uDiscr;
	// Rows are stored one after another, row i holding uDiscr-i vertices, so row 1 starts at
	// uDiscr and offsets 1..uDiscr-2-i are interior. This pass assigns with = while the next two
	// add with +=, so it must run first.
	for (i=1; i<uDiscr-1; i++) {
		p=curve[0].m_vertex[i];
		q=curve[1].m_vertex[uDiscr-1-i];
		jdx=1;
		for (j=1; j<uDiscr-1-i; j++) {
			v=(double)j/(double)(uDiscr-1-i);
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]=
					p.m_data[k] + ( v * (q.m_data[k]-p.m_data[k]) );
			}
			jdx++;
		}
	idx+=uDiscr-i;
	}
	idx--;

	// Passes two and three start from the apex end and step through the same interior vertices as
	// pass one, along the other two curve directions; with uDiscr=4 all three passes touch only
	// vertex 5.
	for (i=1; i<uDiscr-1; i++) {
		p=curve[1].m_vertex[i];
		q=curve[2].m_vertex[uDiscr-1-i];
		jdx=-i-2;
		for (j=1; j<uDiscr-1-i; j++) {
			v=(double)j/(double)(uDiscr-1-i);
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]+=
					p.m_data[k] + ( v * (q.m_data[k]-p.m_data[k]) );
			}
			jdx-=i+j+2;
		}
	idx-=i+1;
	}
	idx--;

	for (i=1; i<uDiscr-1; i++) {
		p=curve[2].m_vertex[i];
		q=curve[0].m_vertex[uDiscr-1-i];
		jdx=uDiscr-1;
		for (j=1; j<uDiscr-1-i; j++) {
			v=(double)j/(double)(uDiscr-1-i);
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]+=
					p.m_data[k] + ( v * (q.m_data[k]-p.m_data[k]) );
			}
			jdx+=uDiscr-1-j;
		}
	idx-=1;
	}

	idx=uDiscr;		// restart at the second row
    // and divide by 3 to compute the mean of the three
	for (i=1; i<uDiscr-1; i++) {
		jdx=1;
		for (j=1; j<uDiscr-i-1; j++) {
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]/=3.0;
			}
			jdx++;
		}
	idx+=uDiscr-i;
	}

	// Set the border correctly

	// Set the curve[0] vectors
	//
	idx=0;
	// The border is written after averaging so boundary vertices equal the curve points. curve[0]
	// fills the first vertex of each row, curve[1] the last vertex of each row from the apex up,
	// curve[2] row 0 backwards; shared corners keep the value copied last.
	for (i=0; i<uDiscr; i++) {
		m_vertex[idx].copy(curve[0].m_vertex[i]);
		idx+=uDiscr-i;
	}
	// idx is nov here, one past the apex vertex.
	idx--;
	// Set the curve[1] vectors
	for (i=0; i<uDiscr; i++) {
		m_vertex[idx].copy(curve[1].m_vertex[i]);
		idx-=i+1;
	}
	// After the upward walk idx is -1, so adding uDiscr lands on the last vertex of row 0.
	idx+=uDiscr;
	// Set the curve[2] vectors
	for (i=0; i<uDiscr; i++) {
		m_vertex[idx].copy(curve[2].m_vertex[i]);
		idx--;
	}

	// Make the connectivity
	makeTriangleConn(uDiscr);

	// Make the boundary
	makeTriangleBnd(uDiscr);

	// Assign the boundary index to all newly created polygons
	for (i=0; i<bndConstr.length; i++)
		m_bndList[i].m_bndConstraint=bndConstr[i];

} // buildTriangleFromCurve

/**
* Shape all vertices of the element sets as quadrilaterals
* along the boundary are placed on a straight line between
* the corners, while all quadrilaterals within the mesh are placed
* by averaging the mean of both boundary paths.
* @param curve Array of boundary polygons indicating the polygonal boundary
*        of the quadrilateral surface patch.
* @param 		bndConstr Array of bnd_constraints associated with the four
         		boundary curves.
*/
public void buildQuadrFromCurve(PgPolygon[] curve,
	PgBndConstraint[] bndConstr) {
	if (curve == null || bndConstr == null) {
		PsDebug.warning("missing argument");
		return;
	}

	if (curve.length != 4 || bndConstr.length != 4) {
		PsDebug.warning("wrong argument array list");
		return;
	}

	int uDiscr;			// number of discretization points along u
	int vDiscr;			// number of discretization points along v
	int nov;			// total number of vertices
	int noe;			// total number of elements
	double u, v;		// iterators
	int i, j;			// line and column indices
	int k;				// dimensional index, letter should be d
	PdVector p,q;		// interpolation vectors
	PdVector pu,qu;	// interpolation vectors
	double umean, vmean;	// mean values
	int ind;

    // Some variables
    int uSub=0;			// number of subdivision along u
    int vSub=0;			// number of subdivision along v
    int noePerPatch;	// number of elements for a single primitive patch

	// curve[2] must have uDiscr and curve[3] vDiscr vertices, at least two each, since they are
	// read in reverse with the same counters and u, v divide by count minus one.
	uDiscr=curve[0].getNumVertices();
	vDiscr=curve[1].getNumVertices();

	// We compute the total number of vertices
	nov = 	(	1 +
				(uDiscr - 1) * ( uSub + 1 )

			) *
			(	1 +
				(vDiscr - 1) * ( vSub + 1)
			);

	noePerPatch = 	(	4+
						2*uSub +
						2*vSub -
						2
					);

	// With uSub=vSub=0, noePerPatch is 2 and nov is uDiscr*vDiscr; uDiscr=3, vDiscr=4 gives 12
	// vertices and 2*3*2=12 elements.
	noe = (uDiscr - 1) * (vDiscr - 1) * (noePerPatch);

	// Now allocate the needed vertices and elements
	setNumVertices(nov);
	setNumElements(noe);

	ind=0;

	//   A---------------------------C
	//   |							 |
	//   |							 |
	//   |							 |
	//   |							 |
	//   |							 |
	//   B---------------------------D

	// The mean is needed to smooth the mesh in the surface
	for (i=0; i<uDiscr; i++) {
		u=(double)i/(double)(uDiscr-1);

		pu=curve[0].m_vertex[i];		// AB
		qu=curve[2].m_vertex[uDiscr-1-i];

		for (j=0; j<vDiscr; j++) {
			v=(double)j/(double)(vDiscr-1);

			p=curve[1].m_vertex[j];		// AC
			q=curve[3].m_vertex[vDiscr-1-j];

			for (k=0; k<m_dim; k++) {
				umean=
					pu.m_data[k]
			 	+	( v*(qu.m_data[k]-pu.m_data[k]));

				vmean=
					q.m_data[k]
				+	( u*(p.m_data[k]-q.m_data[k]));

				// we compute our vertices by taking the mean
				if ( (i==0) || (i==uDiscr-1) ) {	// corners share only axis in u
					// Rows i=0 and i=uDiscr-1 take vmean, which there equals curve[3] or curve[1];
					// this branch wins at the four corners.
					m_vertex[ind].m_data[k]=vmean;
				} else {
					if ( (j==0) || (j==vDiscr-1) ) { // corners share only axis in v
						// Columns j=0 and j=vDiscr-1 take umean, which there equals curve[0] or
						// curve[2].
						m_vertex[ind].m_data[k]=umean;
					} else {						// the others use the mean
						m_vertex[ind].m_data[k]= (umean + vmean)/2.0;
					}
				}
			} // dimension
		// Vertex ind equals i*vDiscr+j.
		ind++;
		} // v
	} // u

	// Make the connectivity
	makeQuadrConn(uDiscr, vDiscr);

	// Make the boundary
	makeQuadrBnd(uDiscr, vDiscr);

	// Assign boundary index to all newly created polygons
	for (i=0; i<bndConstr.length; i++)
		m_bndList[i].m_bndConstraint=bndConstr[i];

} // buildQuadrFromCurve


/**
 *close method
 *perform bndcmp for all vertices
 *assigns bondary id to definet nearest boundary
 */
 public boolean close() {
  	// Returns false without changes when there is no boundary or fewer than two vertices.
  	if ( m_bndList==null || m_bndList.length==0 ) return false;

	 if (m_numVertices<2)	{						// not significant
      			  PsDebug.warning("less than 2 vertices in "+ getName());
				  return false;
				  }
		double max_dist=0.01;
		boolean shrink_small=true;
		int n;

		int nob= m_bndList.length;
		double []len = new double[nob];

		//calculate length of boundary curves
		int	oActive=0;
		for (int i=0; i<nob; i++) {
		if ( m_bndList[i].hasTag(IS_DELETED) ) continue;	// skip deleted
		oActive++;
		len[i]=m_bndList[i].getLength();
		// The cap bounds every match tolerance max_dist*min(len) by 0.01; lengths 0.4 and 2.5 give
		// 0.004. Tag 2 marks a deleted polygon throughout this class.
		if (len[i]>1.0) len[i]=1.0 ;

  	}
/*****bonding of points on the edge******/

		for (int i=0; i<nob; i++) {	 /* look for all bond pairs */
			if (m_bndList[i].hasTag(IS_DELETED) ) continue;
			for (int j=i+1; j<nob; j++) {
				if ( m_bndList[j].hasTag(IS_DELETED) ) continue;
				// Both polygons of a bonded pair are tagged, so neither takes part in shrinking or
				// pasting.
				if ((n=m_bndList[i].bndcmp(m_bndList[j],																				   max_dist*Math.min(len[i],len[j])))!=0)
					{	/* identify and mark */
				   		m_bndList[i].bnd_id(m_bndList[j],n);
			      		m_bndList[i].setTag(IS_DELETED);		/* mark for removal */
			      		m_bndList[j].setTag(IS_DELETED);
					}
				}
			}
/* shrinking only for simple cases because of overload problems */
	if (shrink_small)
 		{	for (int i=0; i<nob; i++) {
 			if (m_bndList[i].hasTag(IS_DELETED) ) continue;
 			if (m_bndList[i].bndtst(max_dist)==1) {
			m_bndList[i].bnd_shrink();
	      	m_bndList[i].setTag(IS_DELETED);	/* mark for removal */
 	  		}
		  }
		}
/* assign vertices of remaining boundaries */
	for (int i=0; i<nob; i++)
	  {	if (m_bndList[i]== null) continue;
		if (m_bndList[i].hasTag(IS_DELETED) ) continue;
	   	m_bndList[i].assignVertices();	/* make line */
	  }

	for (int i=0; i<nob; i++) /* look for all paste pairs */
	 {  if (m_bndList[i].hasTag(IS_DELETED) ) continue;
		for (int j=0; j<i; j++)
		  { if (m_bndList[j].hasTag(IS_DELETED) ) continue;
 			// Only j<i is tested and only polygon j is tagged on a successful paste, so polygon i
 			// survives and can absorb further partners.
 			int cmp_rel=m_bndList[i].bnd_cmp_paste(m_bndList[j],max_dist*Math.min(len[i],len[j]));
			if ((cmp_rel!=0)&&m_bndList[i].bnd_paste(m_bndList[j],cmp_rel)) m_bndList[j].setTag(IS_DELETED);

          	}
	  }
/* assign vertices of remaining boundaries again */
	for (int i=0; i<nob; i++)
	  {	if (m_bndList[i]== null) continue;
		if (m_bndList[i].hasTag(IS_DELETED)  ) continue;
	   	// Vertices are assigned again because pasting changed the surviving polygons.
	   	m_bndList[i].assignVertices();	/* make line */
	  }
/* and finaly remove all */
        removeDeletedBoundaries();

         // Deleted polygons go first; vertices no element references are then compacted away.
         removeUnusedVertices();
return true;
}


//////////////////////////////////////
// 	vertex removal methods 			//
//////////////////////////////////////

	/**
	* Get number of unused vertices.
	* @return number of unused vertices.
	*/
	public int getNumUnusedVertices() {
		// Only the first m_numElements elements count; with none, every vertex is unused.
		boolean[] usedVec = new boolean[m_numVertices];
		for (int i=0; i<m_numElements; i++)
		for (int j=m_element[i].m_data.length-1; j>=0; j--)
			usedVec[m_element[i].m_data[j]]=true;

		int nouv=0;
		for (int i=0; i<m_numVertices; i++)
			if (usedVec[i]==false) nouv++;
		return nouv;
	}

	/**
	* Removes all unused vertices, which means vertices that are not used
	* in any element.
	* <br><br> NOTE: All Attached geometry is affected, too !
	* @return <code> True </code>.
	*/
	public boolean removeUnusedVertices() {
	final int		USED		= 1;
	final int		UNUSED		= -1;

	// create new index list and initialize with UNUSED flags
	PiVector indVec = new PiVector(m_numVertices);
	// index first holds flags, then new positions. The numbering pass reads index[i] before
	// writing it, so USED=1 is never confused with an assigned new index 1.
	indVec.setConstant(UNUSED);
	final int[]	index	= indVec.m_data;

	// replace all used vertices by USED flag.
	for (int i=0; i<m_numElements; i++) {
		for (int j=0; j<m_element[i].m_data.length; j++)
			index[m_element[i].m_data[j]] = USED;
	}
	// now count used vertices and set new index
	int newnop = 0;
	for (int i=0; i<m_numVertices; i++) {
		if ( index[i] == USED )
			 index[i] = newnop++;
	}
	// Example: five vertices with elements using 0, 2 and 4 give index [0,-1,1,-1,2] and newnop 3.
	if (newnop == m_numVertices)	// nothing to remove
		return true;			// so avoid overwriting

	// shift all vertices
	for (int i=0; i<m_numVertices; i++) {
		// A new index never exceeds the old one, so moving upward never overwrites a slot still to
		// be read. References are moved, not copied.
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertex[index[i]] = m_vertex[i];
		}
	}
	// adjust vertex indices within elements
	for (int i=0; i<m_numElements; i++) {
		for (int j=0; j<m_element[i].m_data.length; j++) {
			m_element[i].m_data[j] = index[m_element[i].m_data[j]];
		}
	}

	// adjust remaining vertex field arrays
	if ( m_vertexNormal != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexNormal[index[i]] = m_vertexNormal[i];
		}
	}
	if ( m_vertexColor != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexColor[index[i]] = m_vertexColor[i];
		}
	}
	if ( m_vertexSize != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexSize.m_data[index[i]] = m_vertexSize.m_data[i];
		}
	}
	if ( m_vertexTexture != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexTexture[index[i]] = m_vertexTexture[i];
		}
	}
	int numVF = getNumVectorFields();
	for (int i=0; i<numVF; i++) {
		PgVectorField vf = getVectorField(i);
		// do not change vector fields based on elements
		if ( vf.getBasedOn() == PgVectorField.ELEMENT_BASED ) continue;
		for (int j=0; j<m_numVertices; j++) {
			if ( index[j] != UNUSED && index[j] < j) {
				vf.setVector(index[j], vf.getVector(j));
		}
	  }
	  vf.setNumVectors(newnop);
	}

	// adjust polygons
	if ( m_bndList != null ) {
		for (int i=0; i<m_bndList.length; i++) {
			if ( m_bndList[i].hasTag(IS_DELETED)  ) continue;
			int num = m_bndList[i].getNumVertices();
			boolean valid = true;
			for (int j=0; j<num; j++) {
			  // Compared with the old count, since setNumVertices runs only at the end; such
			  // polygons are tagged deleted instead of remapped.
			  if (m_bndList[i].m_vertexInd.m_data[j]==-1 ||
				  m_bndList[i].m_vertexInd.m_data[j]>=m_numVertices) {
				  m_bndList[i].setTag(IS_DELETED);
				  valid = false;
				  break;
			  }
			}
			if ( !valid ) continue;
			for (int j=0; j<num; j++) {
				m_bndList[i].m_vertexInd.m_data[j]=index[m_bndList[i].m_vertexInd.m_data[j]];
		    }
	        m_bndList[i].assignVertices();
		}
	}
	setNumVertices(newnop);
	setMaxNumVertices(newnop);
	return true;
	}

	/**
	* Removes all marked vertices. Elements containing a removed vertex
	* are removed too.
	* @return newly assigned indices for remaining vertices. Array must be
	* used to adjust other data sets.
	*/
	@Override
	public int[] removeMarkedVertices() {

		final int		DELETE		= -1;

		// DELETE (-1) marks a removed vertex; other entries give the new vertex index.
		int[] index = super.removeMarkedVertices();


		// if mesh is not conforming then connect neighbours of elements containing deleted vertices
		if ( ! isConforming() ) {
			for (int i=0; i<m_numElements; i++) {
				for (int j=m_element[i].getSize()-1; j>=0; j--) {
					if ( index[m_element[i].m_data[j]] == DELETE ) {
						// first connect neighbour elements
							int neighElem1 = m_neighbour[i].m_data[(j+1)%3];
						int neighElem2 = m_neighbour[i].m_data[(j+2)%3];

						int oppLocInd1 = getOppVertexLocInd(i, (j+1)%3);
						int oppLocInd2 = getOppVertexLocInd(i, (j+2)%3);
						if (oppLocInd1 != -1 && oppLocInd2 != -1) {
							m_element[neighElem2].m_data[oppLocInd2] = m_element[neighElem1].m_data[oppLocInd1];
							m_neighbour[neighElem1].m_data[oppLocInd1] = neighElem2;
							m_neighbour[neighElem2].m_data[oppLocInd2] = neighElem1;
						}
						break;
					}
				}
			}
		}


		// adjust vertex indices within all elements and mark for removal, if marked vertex is in it
		for (int i=0; i<m_numElements; i++) {
			for (int j=m_element[i].getSize()-1; j>=0; j--) {
				// Scanning stops at the first deleted vertex; the element is tagged and removed
				// below, so its partly remapped indices are never used.
				if ( index[m_element[i].m_data[j]] == DELETE ) {
					// remove finite element
					m_element[i].setTag(2);
					break;
				} else {
					m_element[i].m_data[j]=index[m_element[i].m_data[j]];
				}
		    }
		}

		if ( m_bndList != null ) {
			for (int i=0; i<m_bndList.length; i++) {
				if ( ! m_bndList[i].hasTag(IS_DELETED)  ) {
					int nov = m_bndList[i].getNumVertices();
					int ipos = 0;
					for (int j=0; j<nov; j++) {
						// Deleted vertices are squeezed out and the survivors renumbered in order.
						if ( index[m_bndList[i].m_vertexInd.m_data[j]] != DELETE )
							m_bndList[i].m_vertexInd.m_data[ipos++] = index[m_bndList[i].m_vertexInd.m_data[j]];
				    }
					if (ipos < nov)	// reduce number of vertices in polygon
						m_bndList[i].setNumVertices(ipos);
				}
			}
		}
		// Runs last because elements still carry tag 2 from the loop above.
		removeMarkedElements();
		return index;
	}



//////////////////////////////////////
//	element removal methods 		//
//////////////////////////////////////

	/**
	* Removes specified element from pointset.
	* @param ind Index of element that should get removed.
	* @return newly assigned indices for remaining elements. Array must be
	* used to adjust other data sets.
	*/
	@Override
	public int[] removeElement(int ind) {
		// The returned array maps old element indices to new ones, -1 for the removed one.
		m_element[ind].setTag(2);
		return removeMarkedElements();
	}

	/**
	* Removes all elements that are marked to be deleted.
	* @return newly assigned indices for remaining elements. Array must be
	* used to adjust other data sets.
	*/
	public int[] removeMarkedElements()	{

		final int		USED		= 1;
		// UNUSED equals -1, the same value as "no neighbour", so a link to a removed element
		// becomes an open edge. Example: four elements with element 1 tagged give index [0,-1,1,2]
		// and newnoe 3.
		final int		UNUSED		= -1;
		// create new index list
		PiVector indVec = new PiVector(m_numElements);
		final int[]	index	= indVec.m_data;

		// first count used elements and set new index
		int i;
		for (i=0; i<m_numElements; i++) {
			if ( m_element[i].hasTag(2) )
				index[i] = UNUSED;
			else
				index[i] = USED;
		}
		int newnoe = 0;
		for (i=0; i<m_numElements; i++) {
			if ( index[i] == USED )
				 index[i] = newnoe++;
		}
		// first adjust element neighbour indices
		for (i=0; i<m_numElements; i++) {
			// Neighbour links are remapped at their old rows, so this must run before the shift
			// moves the rows.
			if ( index[i] != UNUSED ) {
				for (int j=0; j<m_element[i].m_data.length; j++) {
					if ( m_neighbour[i].m_data[j] > -1 )
						m_neighbour[i].m_data[j] = index[m_neighbour[i].m_data[j]];
			    }
			}
		}

		// shift all elements
		for (i=0; i<m_numElements; i++) {
			if ( index[i] != UNUSED && index[i] < i) {
				// Contents are copied into the resized target vectors, so each slot keeps its own
				// vector object.
				m_element[index[i]].setSize(m_element[i].getSize());
				m_element[index[i]].copy(m_element[i]);
				m_neighbour[index[i]].setSize(m_neighbour[i].getSize());
				m_neighbour[index[i]].copy(m_neighbour[i]);
			}
		}


		// adjust remaining element field arrays

		if ( m_elementNormal != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementNormal[index[i]].setSize(m_elementNormal[i].getSize());
					m_elementNormal[index[i]].copy(m_elementNormal[i]);
				}
			}
		}

		if ( m_elementColor != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementColor[index[i]] = m_elementColor[i];
				}
			}
		}

		if ( m_elementBackColor != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementBackColor[index[i]] = m_elementBackColor[i];
				}
			}
		}

		if ( m_elementTexture != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementTexture[index[i]] = PdVector.copyNew(m_elementTexture[i]);
				}
			}
		}
		if ( m_edgeStar != null ) {
			for ( i=0; i<m_numEdgeStars; i++ ) {
				// Every star drops removed elements and lowers its valence; neighbour local
				// indices move with their elements.
				int val = m_edgeStar[i].getValence();
				int nval= 0;
				for ( int j=0; j<val; j++ ) {
					int elemInd = m_edgeStar[i].getElementInd(j);
					if ( index[elemInd] == UNUSED ) continue;
					m_edgeStar[i].setElementInd(nval, 					   index[elemInd]);
					m_edgeStar[i].setNeighbourLocInd(nval, m_edgeStar[i].getNeighbourLocInd(j));
					nval++;
				}
				// if some elements were skipped then adjust valence
				if ( nval < val )
					m_edgeStar[i].setValence(nval);
	}
	}

		if ( m_elementEdge != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementEdge[index[i]].setSize(m_elementEdge[i].getSize());
					m_elementEdge[index[i]].copy(m_elementEdge[i]);
				}
			}
		}


		if ( m_bndList != null ) {
			boolean bRemove = false;
			for (i=0; i<m_bndList.length; i++) {
				if ( ! m_bndList[i].hasTag(IS_DELETED)  ) {
					int num = m_bndList[i].getNumElements();
					int ipos = 0;
					for (int j=0; j<num; j++) {
						if ( index[m_bndList[i].m_elementInd.m_data[j]] != UNUSED )
							m_bndList[i].m_elementInd.m_data[ipos++] = index[m_bndList[i].m_elementInd.m_data[j]];
						else {
							// remove complete boundary polygon if removed finite element was on it
							if ( isConforming() ) {
								// In a conforming mesh a polygon touching a removed element is
								// deleted whole.
								m_bndList[i].setTag(IS_DELETED);
								bRemove = true;
								break;
						    }
					  }
				    }
				}
			}
			// remove all boundary polygons marked as deleted
			if ( bRemove ) removeDeletedBoundaries();
		}

		int numVF = getNumVectorFields();
		for (i=0; i<numVF; i++) {
			PgVectorField vf = getVectorField(i);
			// do not change vector fields based on vertices
			if ( vf.getBasedOn() == PgVectorField.VERTEX_BASED ) continue;
			for (int j=0; j<m_numElements; j++) {
				if ( index[j] != UNUSED && index[j] < j) {
					vf.setVector(index[j], vf.getVector(j));
			}
		  }
		  vf.setNumVectors(newnoe);
		}
		setNumElements(newnoe);
		// Capacity shrinks to the new count too.
		setMaxNumElements(newnoe);
		return index;
	}

/**
 * Merge geometry aGeom with current geometry (append at end).
 * @param   aGeom   geometry to be merged.
 * @return bool true if succeeded false else.
 */
@Override
public boolean merge(PgGeometryIf aGeom)	{
	int i,j;
	// Read before super.merge appends aGeom's vertices. All vertex indices taken from aGeom are
	// shifted by this count, e.g. with 10 old vertices the element (0,1,2) becomes (10,11,12).
	int oldNov = m_numVertices;
	if (!super.merge(aGeom)) return false;
	if (!(aGeom instanceof PgElementSet)) return false;
	PgElementSet geom = (PgElementSet)aGeom;
	// An empty set adopts the other element size. Mixed sizes switch to -1, meaning elements vary
	// in size.
	if (m_numElements == 0) setDimOfElements(geom.m_dimOfElements);
	else if (geom.m_dimOfElements != m_dimOfElements) 
		setDimOfElements(-1);

	// elements
	int oldNoe = m_numElements;
	int newNoe = m_numElements+geom.m_numElements;
	setNumElements(newNoe);
	PiVector.copy(m_element,oldNoe,geom.m_element,0,geom.m_numElements);
	for (i=0; i<geom.m_numElements; i++)	{
		int elemSize = geom.m_element[i].getSize();
		if (m_dimOfElements == -1) m_element[oldNoe+i].setSize(elemSize);
		for (j=0; j<elemSize; j++) m_element[oldNoe+i].m_data[j] += oldNov;
	}
	// neighbours
	if (geom.m_neighbour != null)	{
		PiVector.copy(m_neighbour,oldNoe,geom.m_neighbour,0,geom.m_numElements);
		for (i=0; i<geom.m_numElements; i++)	{
			int elemSize = geom.m_element[i].getSize();
			if (m_dimOfElements == -1) m_neighbour[oldNoe+i].setSize(elemSize);
			// increase neighbour indices except -1 (no neighbour)
			for (j=0; j<elemSize; j++)	if (geom.m_neighbour[i].m_data[j] > -1)
				m_neighbour[oldNoe+i].m_data[j] += oldNoe;
		}
	}
	// element normals
	if (geom.m_elementNormal != null)	{
		assureElementNormals();
		PdVector.copy(m_elementNormal,oldNoe,geom.m_elementNormal,0,geom.m_numElements);
	}
	// element colors
	Color thisGlobalColor = getGlobalElementColor();
	Color geomGlobalColor = geom.getGlobalElementColor();
	// Local colors are needed if the global colors differ or either side already has local colors.
	// A side not showing local colors is then filled with its own global color, so its look is
	// preserved.
	boolean bAllocateLocal = (thisGlobalColor.getRGB() != geomGlobalColor.getRGB())
						|| hasElementColors() || geom.hasElementColors();
	boolean bShowGlobal = (thisGlobalColor.getRGB() == geomGlobalColor.getRGB())
						&& !isShowingElementColors() 
						&& !geom.isShowingElementColors();
	boolean bThisAssignLocal = bAllocateLocal && !isShowingElementColors();
	boolean bGeomAssignLocal = bAllocateLocal && !geom.isShowingElementColors();

	if (!bShowGlobal) showElementColors(true);
	if (bAllocateLocal)	{
		assureElementColors();
		// copy fields from this geometry when needed
		if (bThisAssignLocal)	{
			for (i=0; i<oldNoe; i++) setElementColor(i,thisGlobalColor);
		}
		// copy/assign fields from geometry when needed
		if (bGeomAssignLocal)	{
			for (i=oldNoe; i<newNoe; i++) setElementColor(i,geomGlobalColor);
		}
		else PdColor.copy(m_elementColor,oldNoe,geom.m_elementColor,0,geom.m_numElements);
	}
	// element back colors
	thisGlobalColor = getGlobalElementBackColor();
	geomGlobalColor = geom.getGlobalElementBackColor();
	bAllocateLocal = (thisGlobalColor.getRGB() != geomGlobalColor.getRGB())	
						|| hasElementBackColors() || geom.hasElementBackColors();
	bShowGlobal = (thisGlobalColor.getRGB() == geomGlobalColor.getRGB()) 
							&& !isShowingElementBackColors()
							&& !geom.isShowingElementBackColors();
	bThisAssignLocal = bAllocateLocal && !isShowingElementBackColors();
	bGeomAssignLocal = bAllocateLocal && !geom.isShowingElementBackColors();

	if (!bShowGlobal) showElementBackColors(true);
	if (bAllocateLocal)	{
		assureElementBackColors();
		// copy fields from this geometry when needed
		if (bThisAssignLocal)	{
			for (i=0; i<oldNoe; i++) setElementBackColor(i,thisGlobalColor);
		}
		// copy/assign fields from geometry when needed
		if (bGeomAssignLocal)	{
			for (i=oldNoe; i<newNoe; i++) setElementBackColor(i,geomGlobalColor);
		}
		else PdColor.copy(m_elementBackColor,oldNoe,geom.m_elementBackColor,0,geom.m_numElements);
	}
	// element texture
	if (geom.m_elementTexture != null)	{
		assureElementTextures();
		for (i=0; i<geom.m_numElements; i++)	{
			int elemSize = geom.m_element[i].getSize();
			PdVector.copy(m_elementTexture[oldNoe+i],0,geom.m_elementTexture[i],0,elemSize);
		}
	}
	// edge stars
	int oldNed = m_numEdgeStars;
	int newNed = m_numEdgeStars+geom.m_numEdgeStars;
	setNumEdgeStars(newNed);
	PiVector.copy(m_edgeStar,oldNed,geom.m_edgeStar,0,geom.m_numEdgeStars);
	for (i=0; i<geom.m_numEdgeStars; i++)	{
		int edgeSize = geom.m_edgeStar[i].getSize();
		int val = geom.m_edgeStar[i].getValence();
		for (j=0; j<edgeSize; j++) m_edgeStar[oldNed+i].m_data[j] += oldNov;
		// increase element indices
		for (j=0; j<val; j++) m_edgeStar[oldNed+i].m_elementInd[j] += oldNoe;
	}
	// edge colors
	thisGlobalColor = getGlobalEdgeColor();
	geomGlobalColor = geom.getGlobalEdgeColor();
	bAllocateLocal = (thisGlobalColor.getRGB() != geomGlobalColor.getRGB()) 
						|| hasEdgeColors() || geom.hasEdgeColors();
	bShowGlobal = (thisGlobalColor.getRGB() == geomGlobalColor.getRGB())
						&& !isShowingEdgeColors() 
						&& !geom.isShowingEdgeColors();
	// Unlike the element colors above, edge colors decide on hasEdgeColors, not on isShowing.
	bThisAssignLocal = bAllocateLocal && !hasEdgeColors();
	bGeomAssignLocal = bAllocateLocal && !geom.hasEdgeColors();

	if (!bShowGlobal)	showEdgeColors(true);
	if (bAllocateLocal)	{
		assureEdgeColors();
		// copy fields from this geometry when needed
		if (bThisAssignLocal)	{
			for (i=0; i<oldNed; i++) m_edgeColor[i] = thisGlobalColor;
		}
		// copy/assign fields from geometry when needed
		if (bGeomAssignLocal)	{
			for (i=oldNed; i<newNed; i++) m_edgeColor[i] = geomGlobalColor;
		}
		else PdColor.copy(m_edgeColor, oldNed, geom.m_edgeColor, 0, geom.m_numEdgeStars);
	}
	// edge sizes
	if (geom.m_edgeSize != null)	{
		assureEdgeSizes();
		m_edgeSize.copy(oldNed,geom.m_edgeSize,0,geom.m_numEdgeStars);
	}
	// edge indices for elements
	if (geom.m_elementEdge != null)	{
		assureElementEdges();
		PiVector.copy(m_elementEdge, oldNoe, geom.m_elementEdge, 0, geom.m_numElements);
		for (i=0; i<geom.m_numElements; i++)	{
			int elemSize = geom.m_element[i].getSize();
			m_elementEdge[oldNoe+i].setSize(elemSize);
			// update edge indices
			for (j=0; j<elemSize; j++) m_elementEdge[oldNoe+i].m_data[j] += oldNed;
		}
	}
	if (geom.m_bndList != null)	{
		PgBndPolygon old[] = getBoundaries();
		m_bndList = new PgBndPolygon[old.length+geom.m_bndList.length];
		for (i=0; i<old.length; i++) m_bndList[i] = old[i];
		// The polygons of aGeom are taken over by reference. The index shifts and setGeometry
		// below therefore act on the same objects that aGeom holds.
		for (i=0; i<geom.m_bndList.length; i++) m_bndList[old.length+i] = geom.m_bndList[i];
		// update the copied boundaries
		// reassign vertices and elements indices
		int nov;
		for (i=old.length; i<m_bndList.length; i++)	{
			nov = m_bndList[i].getNumVertices();
			if (m_bndList[i].m_vertexInd != null)	{
				for (j=0; j<nov; j++)	m_bndList[i].m_vertexInd.m_data[j] += oldNov;
			}
			if (m_bndList[i].m_elementInd != null)	{
				// There is one element index per boundary segment, hence nov-1 entries.
				for (j=0; j<nov-1; j++)	m_bndList[i].m_elementInd.m_data[j] += oldNoe;
			}
			m_bndList[i].setGeometry(this);
			// Rebinds the copied boundary to this geometry's shifted vertex indices.
			m_bndList[i].assignVertices();
		}
	}
	return true;
}

public boolean refineGlobalIntoFour()	{
	// Refines with new vertices placed at the edge midpoints.
	return refineGlobalIntoFour(true);
}

/**
 * Refine the geometry by splitting each triangle into four triangles;
 * other elements are triangulated first.
 * @param bInsertMidPoints Flag indicating if the new vertices should
 * be placed at the midpoints of the edges.
 */
public boolean refineGlobalIntoFour(boolean bInsertMidPoints)	{
	// temporary array for indices of midpoints of edges
	PiVector ind1v, ind2v;
    // Local indices 0..2 are the parent vertices; 3+j is the midpoint of the edge opposite vertex
    // j. Row 0 is the centre child, kept in slot i. Row j (j=1..3) is the corner child at parent
    // vertex j-1 with that vertex first, stored in slot i+j*noe.
    int[][] scheme = {{3, 4, 5}, {0, 5, 4}, {1, 3, 5}, {2, 4, 3}};

    int newVertexInd[] = new int[6];
	boolean check;
	PdVector nor1, nor2, newNor;
	if (m_dimOfElements != 3)	{
		check = triangulate(this);
		if (!check)	{
			PsDebug.error("initial triangulation failed");
			return false;
		}
	}
	// save number of vertices and elements and edges
	int nov = m_numVertices;
	int noe = m_numElements;
	// allocate new vertices: one for each edge
	int newNov = m_numVertices+getNumEdges();
	setNumVertices(newNov);
	// get textures if need be
	PdVector oldTextures[][];
    if (hasElementTextures())
		oldTextures = getElementTextures();
	else oldTextures = new PdVector[1][1];
	
	// allocate new elements: 4 times number of old  elements
	setNumElements(4*noe);
	// first change all boundary polygons to double samplings
	if (m_bndList != null)	{
		for (int j, i=0; i<m_bndList.length; i++)	{
			if (m_bndList[i].hasTag(IS_DELETED)) continue;
			int len = m_bndList[i].getNumVertices();
			m_bndList[i].setNumVertices(2*len-1);	
			// Spreads the old vertices to even slots, going backwards so none is overwritten
			// before it moves. With len=4 they land at 0,2,4,6 of 7, and the odd slots get the
			// edge midpoints later. Boundaries with tag 2 are left alone.
			for (j=len-1; j>=0; j--)	m_bndList[i].m_vertexInd.m_data[2*j] = m_bndList[i].m_vertexInd.m_data[j];
		}
	}
	// inserted vertices and elements start with index nov and noe
	ind1v = new PiVector(newNov-nov);
	ind2v = new PiVector(newNov-nov);
	int ind1, ind2, adjElem;
	boolean bHasBnd = hasBoundary();
	int k, j;
	// each edge is handled once, by the element with the larger index
	for (int i=noe-1, ind=nov-1; i>=0; i--) {
		// for each edge create a midpoint vertex
		for (j = 0; j < 3; j++)		{
			if (m_neighbour[i].m_data[j] < i)	{
				ind++;
				// More midpoints than getNumEdges() allocated means the neighbour data does not
				// match the edge count.
				if (ind == m_numVertices)	{
					PsDebug.error("internal error");
					return false;
				}
				ind1 = m_element[i].m_data[(j+2)%3];
				ind2 = m_element[i].m_data[(j+1)%3];
				ind1v.setEntry(ind-nov, ind1);
				ind2v.setEntry(ind-nov, ind2);
				if (bInsertMidPoints)	m_vertex[ind].blend(0.5, m_vertex[ind1], 0.5, m_vertex[ind2]);
			}
		}
	}
	// insert new colors of vertices
	if (hasVertexColors())	{
		Color col1, col2, newCol;
		for (int i = noe - 1, ind = nov - 1; i >= 0; i--) {
			for (j = 0; j < 3; j++) {
			   if (m_neighbour[i].m_data[j] < i) {
				   ind++;
				   col1 = getVertexColor(m_element[i].m_data[(j+2)%3]);
				   col2 = getVertexColor(m_element[i].m_data[(j+1)%3]);
				   newCol = PdColor.blend(0.5, col1, 0.5, col2);
				   setVertexColor(ind, newCol);
			   }
			}
		}
	}
	// insert new normal of vertices
	if (hasVertexNormals()) {
		for (int i = noe - 1, ind = nov - 1; i >= 0; i--) {
			for (j = 0; j < 3; j++) {
				if (m_neighbour[i].m_data[j] < i) {
					ind++;
					nor1 = getVertexNormal(m_element[i].m_data[(j+2)%3]);
					nor2 = getVertexNormal(m_element[i].m_data[(j+1)%3]);
					newNor = PdVector.blendNew(0.5, nor1, 0.5, nor2);
					// An average of two unit normals is shorter than unit length, so it is
					// normalized again.
					newNor.normalize();
					setVertexNormal(ind, newNor);
				}
			}
		}
	}
	// insert new textures of vertices
	if (hasVertexTextures())	{
		PdVector tex[] = getVertexTextures();
		PdVector tex1, tex2;
		for (int i = noe - 1, ind = nov - 1; i >= 0; i--) {
			for (j = 0; j < 3; j++) {
				if (m_neighbour[i].m_data[j] < i) {
					ind++;
					tex1 = tex[m_element[i].m_data[(j+2)%3]];
					tex2 = tex[m_element[i].m_data[(j+1)%3]];
					tex[ind] = PdVector.blendNew(0.5, tex1, 0.5, tex2);
				}
			}
		}
	}
	// update all elements and establish neighbour info
	for (int i=noe-1, ind=nov-1; i>=0; i--)	{
		// first set the vertex indices of elements and find neighbours
		for (j = 0; j < 3; j++)		{
			// vertex of parent element
			newVertexInd[j] = m_element[i].m_data[j];
			// A neighbour with a larger index was already rewritten in this descending loop, so
			// its slot now holds its centre child (3,4,5). Its entry k is then the midpoint
			// opposite position k, which is exactly the shared edge.
			if (m_neighbour[i].m_data[j] >= i) {			  
				// neighbour has already been updated
				adjElem = m_neighbour[i].m_data[j];
				// find index of current element in adjacent neighbour
				for (k = 0; k < 3; k++) {
					if (m_neighbour[adjElem].m_data[k] == i) {
						newVertexInd[3 + j] = m_element[adjElem].m_data[k];
						break;
					}
				}
			}
			else {                       // allocate a new vertex index
				ind++;
				ind1 = m_element[i].m_data[(j + 2) % 3];
				ind2 = m_element[i].m_data[(j + 1) % 3];
				// point inserted midpoint forward
				newVertexInd[3 + j] = ind;
				// also update new midpoints of boundary edges
				if (m_neighbour[i].m_data[j] == -1 && bHasBnd) {
					boolean bEdgeFound = false;
					for (k = 0; k < m_bndList.length && !bEdgeFound; k++)	{
						if (m_bndList[k].hasTag(IS_DELETED)) continue;
						int len = m_bndList[k].getNumVertices();
						for (int l = 0; l < len - 2; l += 2)	{
							if ((m_bndList[k].m_vertexInd.m_data[l] == ind1 &&
								 m_bndList[k].m_vertexInd.m_data[l + 2] == ind2) ||
								(m_bndList[k].m_vertexInd.m_data[l] == ind2 &&
								 m_bndList[k].m_vertexInd.m_data[l + 2] == ind1)
								) {
								m_bndList[k].m_vertexInd.m_data[l + 1] = ind;
								bEdgeFound = true;
								break;
							}
						}
					}
					if (!bEdgeFound)	PsDebug.warning("boundary edge not found"+
								"\n\tEdge = (" + ind1 + ", " + ind2 + ")");
				}
			}
		}
		// produce 4 similar elements for current element
		for (j = 0; j < 4; j++)	{
			for (k = 0; k < 3; k++) m_element[i + j * noe].m_data[k] = newVertexInd[scheme[j][k]];
		}
	}
	// set all neighbour indices
	int child1, child2;
	for (int i=0; i<noe; i++)	{
		for (j=0; j<3; j++)	{
			// compute child indices in order
			child1 = i+(j+1)*noe;
			// child1 and child2 are the corner children at vertices j and (j+1)%3. Both touch
			// parent edge (j+2)%3, on their sides 2 and 1 respectively. In the neighbour, the
			// child sharing that half edge is the corner child with the same first vertex.
			child2 = i+((j+1)%3+1)*noe;
			// find adjacent neighbour
			adjElem = m_neighbour[i].m_data[(j+2)%3];
			// try to recompute neighbour indices by finding 
			// the current vertices in the neighbour
			if (adjElem != -1)	{
				for (k=1; k<4; k++)	{
					if (m_element[adjElem+k*noe].m_data[0] == m_element[child1].m_data[0])	break;
				}
				m_neighbour[child1].m_data[2] = adjElem+k*noe;
				for (k=1; k<4; k++)	{
					if (m_element[adjElem+k*noe].m_data[0] == m_element[child2].m_data[0])	break;
				}
				m_neighbour[child2].m_data[1] = adjElem+k*noe;
			}
			else	{
				m_neighbour[child1].m_data[2] = -1;
				m_neighbour[child2].m_data[1] = -1;
			}
		}
	}
	// set neighbours within children
	for (int i=0; i<noe; i++)	{
		for (j=0; j<3; j++)	{
			m_neighbour[i].m_data[j] = i+(j+1)*noe;
			m_neighbour[i+(j+1)*noe].m_data[0] = i;
		}
	}
	// finally handle all other element fields;
	// here only very simple refinement schemes are 
	// provided; the user should provide his own implementation
	// for specific fields and circumstances
	// handle element colors
	Color parentColor[];
	if (hasElementColors())	{
		parentColor = getElementColors();
		for (int i=0; i<noe; i++)	{
			// set colors of all four new elements to parent color
			setElementColor(i+noe,parentColor[i]);
			setElementColor(i+2*noe,parentColor[i]);
			setElementColor(i+3*noe,parentColor[i]);
		}
	}
	// handle element back colors
	if (m_elementBackColor != null)	{
		parentColor = getElementBackColors();
		for (int i=0; i<noe; i++)	{
			// set colors of all four new elements to parent color
			setElementBackColor(i+noe,parentColor[i]);
			setElementBackColor(i+2*noe,parentColor[i]);
			setElementBackColor(i+3*noe,parentColor[i]);
		}
	}
	// handle element normals
    if (hasElementNormals())	{
		PdVector parentNormal[] = getElementNormals();
		for (int i=0; i<noe; i++)	{
			// set normals of all four new elements to parent normal
			setElementNormal(i+noe,parentNormal[i]);
			setElementNormal(i+2*noe,parentNormal[i]);
			setElementNormal(i+3*noe,parentNormal[i]);
		}
	}
	// set vertex data of vector fields
	int numVF = getNumVectorFields();
	PgVectorField vf;
	// iterate all fields
	for (int i=0; i<numVF; i++)	{
		vf = getVectorField(i);
		// interpolate data based on vertices
		if (vf.getBasedOn() == PgVectorField.VERTEX_BASED)	{
			vf.setNumVectors(newNov);
			PdVector vec[] = vf.getVectors();
			for(j=nov; j<newNov; j++)	{
				vec[j].blend(0.5,vec[ind1v.getEntry(j-nov)],0.5,vec[ind2v.getEntry(j-nov)]);
			}
		}
		// simply split data 
		else	{
			vf.setNumVectors(noe*4);
			PdVector vec;
			for(j=0; j<noe; j++)	{
				vec = vf.getVector(j);
				vf.setVector(j+noe, vec);
				vf.setVector(j+2*noe, vec);
				vf.setVector(j+3*noe, vec);
			}
		}
	}
	// recompute textures coordinates
	if (hasElementTextures())	{
		// texture coordinates of the refined geometry
		PdVector textures[][] = getElementTextures();
		// temporary vector for interpolated textures
		PdVector tex[] = new PdVector[6];
        for (int i=0; i<noe; i++)	{
			// use parent textures to create textures of all four child elements
			tex[0] = PdVector.copyNew(oldTextures[i][0]);
			tex[1] = PdVector.copyNew(oldTextures[i][1]);
			tex[2] = PdVector.copyNew(oldTextures[i][2]);
			tex[3] = PdVector.blendNew(0.5, oldTextures[i][1], 0.5, oldTextures[i][2]);
			tex[4] = PdVector.blendNew(0.5, oldTextures[i][2], 0.5, oldTextures[i][0]);
			tex[5] = PdVector.blendNew(0.5, oldTextures[i][0], 0.5, oldTextures[i][1]);
            for (j = 0; j < 4; j++) {
                if (j != 0)  textures[j * noe + i] = new PdVector[3];
                // set textures of child elements
                for (k = 0; k < 3; k++) {
                    textures[j * noe + i][k] = PdVector.copyNew(tex[scheme[j][k]]);
                }
            }
		}
	}
	// handle element indices of boundary polygons
	if (m_bndList != null)	{
		for (k=0; k<m_bndList.length; k++)  {
			if (m_bndList[k].hasTag(IS_DELETED)) continue;
			// Boundary element indices are rebuilt from the refined mesh. One failure drops all
			// boundaries.
			if (!m_bndList[k].makeElementInd()) {
				removeBoundaries();
				break;
			}
		}
	}
	return true;
}

/**
 * Returns index to an element containing the given vertex.
 * @param   vertexInd index of vertex to be checked.
 */
public	int getElementWithVertex(int vertexInd)	{
int i;
	for (i=0; i<m_numElements; i++)	{
		if (m_element[i].getIndexOf(vertexInd) > -1) return i;
	}
	// Returns the first element found, or -1 if no element uses the vertex.
	return -1;
}

/**
 * Returns edge star of the two specified vertex indices.
 */
public	PgEdgeStar getEdge(int vInd1, int vInd2)	{
PgEdgeStar edge = null;
int		   elemLen;
	for (int i=0; i<m_numElements; i++)	{
		int data[] = m_element[i].m_data;
		if (data == null) continue;
		elemLen = data.length;
		for (int k=0; k<elemLen; k++)	{
			if (data[k] == vInd1)	{
				int kp = (k+1)%elemLen;
				// kf is the local index stored with the element. If vInd2 follows vInd1 it is the
				// vertex before vInd1, otherwise the one two steps back. For a triangle (a,b,c)
				// with edge a,b or a,c this gives the third vertex.
				int km = (k-1+elemLen)%elemLen;
				int kf;
				if (data[kp] == vInd2)	kf = km;
				else if (data[km] == vInd2)	kf = (k-2+elemLen)%elemLen;
				else continue;
				if (edge == null) edge = new PgEdgeStar(vInd1,vInd2);
				edge.addElement(i,kf);
			}
		}
	}
	// Returns null if no element holds both vertices next to each other.
	return edge;
}

/**
 * Clear the specified tag of the indexed element.
 * @param ind index of element to be cleared.
 * @param aTag tag to be cleared.
 */
	@Override
	public	void	clearTagElement(int ind, int aTag) {
		// Valid indices are 0..m_numElements-1. Anything else only logs a warning.
		if ( ind >= 0 && ind <= m_numElements-1) { 
			m_element[ind].clearTag(aTag);
			return;
		}
		PsDebug.warning("index="+ind+" out of range");
	}
  
//___________________________________________________________________________
//					Attributes
//___________________________________________________________________________

@Override
public boolean hasTagElement(int ind, int aTag) {
    // An out-of-range index warns and returns false instead of throwing.
    if(ind < 0 || ind > m_numElements-1) {
	PsDebug.warning("index="+ind+" out of range");
	return false;
    }
    return m_element[ind].hasTag(aTag);
}

@Override
public void setTagElement(int ind, int aTag) {
    if(ind < 0 || ind > m_numElements-1) {
	PsDebug.warning("index="+ind+" out of range");
	return;
    }
    m_element[ind].setTag(aTag);
}
  public PdVector[] getElementVertices(int elemInd) {
	if(elemInd < 0 || m_numElements <= elemInd) {
	  PsDebug.warning("elemInd out of bounds, elemInd = "+elemInd);
	  return null;
    }
	// An empty element yields null, just like an out-of-range index.
	if(m_element[elemInd].getSize() == 0) return null;
	int elemSize    = m_element[elemInd].getSize();
	PdVector[] vectorArray = new PdVector[elemSize];
	// The returned array holds the vertex vectors themselves. Changing them changes the set's
	// vertices.
	for(int i=elemSize-1; i>=0; i--) vectorArray[i]=m_vertex[m_element[elemInd].m_data[i]];
	return vectorArray;
  }

  @Override
  public PiVector getElement(int ind) {
  	// Out-of-range indices return null without a warning.
  	if (ind >= 0 && ind < m_numElements) return m_element[ind];
	else {
	   return null;
	 }
  }
  
  public PiVector getNeighbour(int ind) {
  	if( m_neighbour == null || ind < 0 || ind >= m_numElements) {
		return null;
	}
  	return m_neighbour[ind];
  }
  
  public Color getElementColor (int ind) {
  	if( m_elementColor == null || ind < 0 || ind >= m_numElements) {
	  return null;
    }
  	return m_elementColor[ind];
  }
  
  public Color getElementBackColor (int ind) {
	if( m_elementBackColor == null || ind < 0 || ind >= m_numElements) {
		return null;
	}
	return m_elementBackColor[ind];
  }
  
  public PdVector getElementNormal (int ind) {
  	if( m_elementNormal == null || ind < 0 || ind >= m_numElements) {
	  return null;
	}
  	return m_elementNormal[ind];
  }
  
public boolean setElementVertices(int elemInd, PdVector[] vArray) {
    PiVector elem=m_element[elemInd];
    int elemSize=elem.getSize();
    if(elemSize != vArray.length) {
	PsDebug.warning("element and array have different length"); return false;
    }
    for(int i=0; i<elemSize; i++) {
	// Vertices are written through their global indices. Elements sharing a vertex see the new
	// position too.
	setVertex(elem.m_data[i], vArray[i]);
    }	
    return true;
}

  public void setElement(int elemInd, int a, int b, int c) {
  	if( elemInd < 0) {
	  PsDebug.warning("index out of range, corrupt argument");
	  return;
    }
	// Indices beyond the current count grow the set. The element is sized to 3 before its indices
	// are written.
	if( elemInd >= m_numElements) setNumElements( elemInd+1);
	setDimOfElement( elemInd, 3);
	m_element[elemInd].set(a,b,c);
  }
  
  public void setElement(int elemInd, int a, int b, int c, int d ) {
  	if( elemInd < 0) {
	  PsDebug.warning("index out of range, corrupt argument");
	  return;
    }
	if( elemInd >= m_numElements) setNumElements( elemInd+1);
	setDimOfElement( elemInd, 4);
	m_element[elemInd].set(a,b,c,d);
  }

  public boolean setElement(int elemInd, int[] anIndArray) {
  	if( elemInd >= m_numElements) setNumElements( elemInd+1);
	int elemSize = anIndArray.length;
	// The element takes the array's length, so its size can differ from other elements.
	setDimOfElement( elemInd, elemSize);
	m_element[elemInd].copy(anIndArray, elemSize);
	return true;
  }
  
  @Override
  public boolean setElement(int ind, PiVector newElem) {
  	if( ind < 0 || newElem == null) {
	  PsDebug.warning("index out of range, corrupt argument");
	  return false;
    }
  	// Writing past the end grows the set with a warning instead of failing.
  	if( ind >= m_numElements) {
		PsDebug.warning("index="+ind+" > "+m_numElements+"=m_numElements, bad programming style");
		setNumElements( ind+1);
	}
  	setDimOfElement( ind, newElem.getSize());
	m_element[ind].copy( newElem);
	return true;
  }

  public boolean setNeighbour(int ind, PiVector newNeigh) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("element index out of range, ind = "+ind);
	  return false;
    }
  	// A neighbour vector must have exactly one entry per element vertex, one per edge.
  	if( newNeigh == null || newNeigh.getSize() != m_element[ind].getSize()) {
	  PsDebug.warning("size of given neighbour array does not match size"
	  +" of existing element, elemInd = "+ind);
	  return false;
    }
  	m_neighbour[ind].copyArray(newNeigh);
	return true;
  }
  
  public boolean setElementColor (int ind, Color aColor) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
    }
  	if( aColor == null) {
	  PsDebug.warning("missing argument");
	  return false;
    }
	// The colour array is created or enlarged only when first needed.
	if( m_elementColor == null || ind >= m_elementColor.length)	// Is array too short?
		assureElementColors();
  	m_elementColor[ind] = aColor;
	return true;
  }
  
  public boolean setElementBackColor (int ind, Color aColor) {
	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
	}
	if( aColor == null) {
	  PsDebug.warning("missing argument");
	  return false;
	}
	if( m_elementBackColor == null || ind >= m_elementBackColor.length)	// Is array too short?
		assureElementBackColors();
	m_elementBackColor[ind] = aColor;
	return true;
  }
  
  public boolean setElementNormal (int ind, PdVector aNormal ) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
    }
  	if( aNormal == null) {
	  PsDebug.warning("missing argument");
	  return false;
    }
	if( m_elementNormal == null || ind >= m_elementNormal.length)	// Is array too short?
		assureElementNormals();
  	// The normal is copied into the stored vector, not kept by reference.
  	m_elementNormal[ind].copy(aNormal);
	return true;
  }
  
  public boolean setElementTexture(int ind, PdVector[] aTexture ) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
    }
  	if( aTexture == null) {
	  PsDebug.warning("missing argument");
	  return false;
    }
	if( m_elementTexture == null || ind >= m_elementTexture.length)	// Is array too short?
		assureElementTextures();
  	// The caller's array is copied, so later changes to it do not reach this set.
  	m_elementTexture[ind] = PdVector.copyNew( aTexture, aTexture.length);
	return true;
  }

  public void setElements(PiVector[] element) {
  	if((element==null || element.length==0) && m_numElements==0) return;
  	// The array must hold at least m_numElements entries. Extra entries are ignored. A null or
  	// empty array is silently accepted only when the set is empty.
  	if( element == null || element.length == 0 || element.length < m_numElements) {
	  PsDebug.warning("void length of element array");
	  return;
    }

	// Copy refernce if instance is shared:
  	if( isEnabledInstanceSharing()) {
		// With sharing on, the caller's array is stored itself, so later changes by either side
		// are seen by both. The capacity follows the array length.
		m_element = element;
		// Update maximal number of elements:
		if( m_maxNumElements != element.length) setMaxNumElements( element.length);
		return;
	}
  	
	int maxElemDim=0;
  	// If the first element has fewer than 3 vertices, no common element dimension is recorded.
  	// Once dimSav is -1 it stays -1.
  	int dimSav = element[0].getSize(); if(dimSav < 3) dimSav = -1;
	for(int i=0; i<m_numElements; i++) {
	// Adjust element size if necessary:
  	  int dim=element[i].getSize();
	  // Elements longer than m_maxDimOfElements are cut to that length. The original length is
	  // kept only for the error reported after copying.
	  if(dim > m_maxDimOfElements) {
	    maxElemDim=dim;
		dim=m_maxDimOfElements;
 	  }
  	  // The target element is resized before the copy. Its neighbour vector is resized along with
  	  // it, so both keep one entry per vertex.
  	  if(dim != m_element[i].getSize()) {
		m_element[i].setSize(dim);
		if (m_neighbour != null) m_neighbour[i].setSize(dim);
	  }
  	  if( dimSav != -1 && dim != dimSav)
	    dimSav=-1;	// Elements of different size
	}
    if( m_dimOfElements != dimSav)
   	  setDimOfElements( dimSav);
    PiVector.copy(m_element, 0, element, 0 , m_numElements);
	if(maxElemDim > 0)
	   PsDebug.error("maximal dimension of an element = "+maxElemDim+
	    " truncated to size = "+m_maxDimOfElements);
  }
  
  public void removeElementColors() {
  	setElementColors( null);
  }
  
  public void setElementColors(Color[] color) {
  	// With sharing on, the argument is stored as given, even when null and without a length check.
  	if( isEnabledInstanceSharing()) {
		m_elementColor = color;
		return;
	}
  	if( color == null) {
		m_elementColor		= null;
		return;
	}
  	if( color.length < m_numElements) {
	  PsDebug.warning("void length of color array");
	  return;
    }
	if( m_elementColor == null || m_numElements > m_elementColor.length)
		assureElementColors();
    PdColor.copy(m_elementColor, 0, color, 0, m_numElements);
  }
  
  public void removeElementBackColors() {
	setElementBackColors( null);
  }
  
  public void setElementBackColors(Color[] color) {
	if( isEnabledInstanceSharing()) {
	  m_elementBackColor = color;
	  return;
	}
	if( color == null) {
	  m_elementBackColor		= null;
	  return;
	}
	if( color.length < m_numElements) {
	  PsDebug.warning("void length of color array");
	  return;
	}
	if( m_elementBackColor == null || m_numElements > m_elementBackColor.length)
	  assureElementBackColors();
	PdColor.copy(m_elementBackColor, 0, color, 0, m_numElements);
  }
  
  public void removeElementNormals() {
 	setElementNormals( null);
  }
  
  public void setElementNormals(PdVector[] normal) {
  	if( isEnabledInstanceSharing()) {
		m_elementNormal = normal;
		return;
	}
  	if( normal == null) {
		m_elementNormal		= null;
		return;
	}
  	if( normal.length < m_numElements) {
	  PsDebug.warning("void length of normal array");
	  return;
    }
	if( m_elementNormal == null || m_numElements > m_elementNormal.length)
		assureElementNormals();
    PdVector.copy(m_elementNormal, 0, normal, 0, m_numElements);
  }
  
  /** Set texture coordinates for a vector of vectors corresponding to vertices
   *  for all elements of the PgElementSet.
   *  @param texCoords  array of texture coordinate vector lists.*/
  public void setElementTextures(PdVector[][] texCoords) {
	if(isEnabledInstanceSharing()) {
	  m_elementTexture = texCoords;
	  return;
	}
   	if( texCoords == null) {
    	m_elementTexture = null;
		return;
	}
	if( texCoords.length < m_numElements) {
	  PsDebug.warning("void length of tex array");
	  return;
	}
	// All texture arrays are validated before any storage is touched. A single mismatched element
	// leaves the current textures unchanged.
	for (int i = 0; i < m_numElements; i++) {
	  if (texCoords[i] == null || texCoords[i].length != m_element[i].getSize()) {
	    PsDebug.warning("void length of texCoords["+i+"]");
		return;
	  }
	}
	assureElementTextures();
		// Copy specified vector arrays for each element.
	for (int i = 0; i < m_numElements; i++)
	  PdVector.copy(m_elementTexture[i],0, texCoords[i],0, m_element[i].getSize());
  }

  /** Set texture coordinates vertices for all elements of the PgElementSet just
   *  as list in one array. Differs from PgPointSet.setTextures(texc). Order is
   *  given by appearence in elements. 
   *  @param texCoords  array of texture coordinate vector.*/
  public void setElementTexturesFromList(PdVector[] texCoords) {
	if(texCoords == null) {
    	m_elementTexture = null;
		return;
	}
	// The list holds one coordinate per element corner, in element order. For two triangles and a
	// quad it needs 10 entries, and the quad uses entries 6 to 9.
	if(texCoords.length < getNumElementIndices()) {
	  PsDebug.warning("void length of argument array");
	  return;
	}
	assureElementTextures();
	int k,kk, num=0;
	for (k = 0; k < m_numElements; k++) {
	  int elemSize = m_element[k].getSize();
	  for (kk = 0; kk < elemSize; kk++) {
	  	m_elementTexture[k][kk].copy( texCoords[num++]);
	  }
	}
  }

  /** The element texture coordinates are removed. */
  @Override
  public void removeTexture() {
  		// Remove interface texture.
  	setElementTextures(null);
  	// The element texture is also hidden, so nothing is drawn from the removed data.
  	showElementTexture(false);
		// Remove inherited point texture.
	super.removeTexture();
  }

  public void setNeighbours(PiVector[] neighbour) {
  	if( isEnabledInstanceSharing()) {
		m_neighbour = neighbour;
		return;
	}
  	if( neighbour == null) {
		m_neighbour		= null;
		return;
	}
  	if( neighbour.length < m_numElements) {
	  PsDebug.warning("void length of neighbour array");
	  return;
    }
	assureNeighbours();
	for(int i=0; i<m_numElements; i++) {
	  	// Each stored neighbour vector is resized to its source before the bulk copy.
	  	m_neighbour[i].setSize( neighbour[i].getSize());
    }
    PiVector.copy(m_neighbour, 0, neighbour, 0, m_numElements);
  }
  
  /** Get the local index preceding the edge (vInd, wInd) in element[elemInd],
   * i.e. the vertex before the edge in either orientation, or -1 for not found.
   */
  public int getNeighbourLocInd(int elemInd, int vInd, int wInd) {
	int elemLen = m_element[elemInd].getSize();
	for(int i=0; i<elemLen; i++) {
	  if(  m_element[elemInd].m_data[i] == vInd &&
	  	   m_element[elemInd].m_data[(i+1)%elemLen] == wInd)
		return (i+elemLen-1)%elemLen;
	  if(  m_element[elemInd].m_data[i] == wInd &&
	  	   m_element[elemInd].m_data[(i+1)%elemLen] == vInd)
		return (i+elemLen-1)%elemLen;
	}
	PsDebug.error("cannot find edge ("+vInd+","+wInd+") in element["+elemInd+"]");
	return -1;
  }

  /** get value of the other vertex of the adjoining triangle. Return -1 for no neigh
   * or no neighbour array.
   */
  public int getOppVertexInd(int elemInd, int locInd) {
    int otherLocInd = getOppVertexLocInd(elemInd, locInd);
	// Both "no neighbour" (-1) and "no neighbour array or corrupt connectivity" (-2) map to -1
	// here.
	if(otherLocInd == -2) return -1;
	if(otherLocInd == -1) return -1;
	int elemNeigh=m_neighbour[elemInd].m_data[locInd];
	// A negative neighbour index marks a boundary edge.
	if( elemNeigh < 0) return -1;
	return m_element[elemNeigh].m_data[otherLocInd];
  }

  /** get locInd of the other vertex of the adjoining triangle. Return -1 for no neigh,
   * -2 for no neighbour array or corrupt connectivity.
   */
  public int getOppVertexLocInd(int elemInd, int locInd) {
  	if( m_neighbour == null) 			return -2;
  	// -1 for either index means no neighbour lookup is possible.
  	if( elemInd == -1 || locInd == -1) return -1;
	int elemNeigh=m_neighbour[elemInd].m_data[locInd];
	if( elemNeigh == -1) return -1;
	int lenNeigh = m_neighbour[elemNeigh].getSize();

	// For conforming meshes the shared edge is matched by its vertices, local (locInd+1) and
	// (locInd+2). The result is the neighbour slot k that points back and whose opposite edge is
	// the same two vertices in either orientation. This keeps the right slot when two elements
	// share more than one edge.
	if( m_bConforming) {
		int len = m_element[elemInd].getSize();
		int vertInd1 = m_element[elemInd].m_data[(locInd+1)%len];
		int vertInd2 = m_element[elemInd].m_data[(locInd+2)%len];
		for( int k = 0; k < lenNeigh; k++) {
			int[] neighElem=m_element[elemNeigh].m_data;
			if( m_neighbour[elemNeigh].m_data[k] == elemInd &&
				( vertInd1 == neighElem[(k+2)%lenNeigh] && 
				  vertInd2 == neighElem[(k+1)%lenNeigh] ||
				  vertInd1 == neighElem[(k+1)%lenNeigh] && 
				  vertInd2 == neighElem[(k+2)%lenNeigh] ))
				return k;
		}
	} else {
		// otherwise first one is taken:
		for( int k = 0; k < lenNeigh; k++)
			if( m_neighbour[elemNeigh].m_data[k] == elemInd) return k;
	}
	PsDebug.error("error in neighbour connectivity at element "+elemInd);
	return -2;
  }

  /** Area of a single element. */
  public double getAreaOfElement( int elemInd) {
	PdVector[] v = getElementVertices( elemInd);
	return PdVector.area(v);
  }

  /** Total area of element set. */
  public double getArea( ) {
  	double area = 0;
  	for(int i = 0; i < m_numElements; i++)
	  area+= getAreaOfElement( i);
	return area;
  }

  /** Signed volume of the cone spanned by a single element and the origin. */
  public double getVolumeOfElement( int elemInd) {
	PdVector[] v = getElementVertices( elemInd);
	// Empty or degenerate elements with fewer than 3 vertices add no volume.
	if(v == null || v.length < 3) return 0.;
	PdVector origin = new PdVector(m_dim);
	PdVector normal = new PdVector(m_dim);
	origin.setConstant(0.);
	normal.normalOfPlane(v[0], v[1], v[2]);
	// Signed height of the origin over the plane through v[0], with the normal from the first
	// three vertices. Area*height/3 is the cone volume. For a consistently oriented closed surface
	// the sum over elements gives the enclosed volume.
	double height=-PuVectorGeom.distOfPointToPlane(origin, v[0], normal);
	double area = PdVector.area(v);
	return area*height/3.;
  }

  /** Total volume of element set. */
  public double getVolume( ) {
  	double volume = 0;
  	for(int i = 0; i < m_numElements; i++)
	  volume+= getVolumeOfElement( i);
	return volume;
  }
  
  /** compute L2 norm of this function at the vertex points */
  public double getL2Norm( ) {
  	double norm = 0;
	for( int j = 0; j < m_numElements; j++) {
		PdVector[] elemVert = getElementVertices( j);
		int len = m_element[j].getSize();
		// Fans the element from vertex 0. Each triangle adds A/6*(|a|²+|b|²+|c|²+a·b+b·c+c·a), the
		// integral of the squared length of the linear interpolant. For constant a that is A*|a|².
		// No square root is taken.
		for(int i = 1; i < len-1; i++) {
			double triNorm = 0.;
			triNorm+=elemVert[0].sqrLength() + PdVector.dot(elemVert[0],elemVert[i   ]);
			triNorm+=elemVert[i].sqrLength() + PdVector.dot(elemVert[i],elemVert[i+1 ]);
			triNorm+=elemVert[i+1].sqrLength() + PdVector.dot(elemVert[i+1], elemVert[0]);
			double triArea = PdVector.area(elemVert[0], elemVert[i], elemVert[i+1]);
			norm+=2.*triArea*triNorm/12.;
		}
	}
	return norm;
  }

  /** compute L2 norm matrix of this function ar the vertex points */
  public PdMatrix getL2Matrix(PdMatrix mat) {
  	// The matrix assembly assumes exactly three vertices per element.
  	if( m_dimOfElements != 3) {
	  PsDebug.warning("elements must be triangular.");
	  return null;
    }
  	if( mat == null)
  		mat = new PdMatrix( m_numVertices);
	else if( mat.getSize() != m_numVertices)
		mat.setSize( m_numVertices);
  	for( int i = 0; i < m_numElements; i++) {
		// Linear-element mass matrix: diagonal entries get 2A/12, and each ordered off-diagonal
		// pair gets A/12. For A=1.2 that is 0.2 and 0.1. Entries are added to whatever mat already
		// holds.
		double triArea = getAreaOfElement(i)/12.;
		int[] elemData = m_element[i].m_data;
		for( int j = 0; j < 3; j++) {
			mat.m_data[elemData[j]][elemData[j  ]] += triArea+triArea;
			mat.m_data[elemData[j]][elemData[(j+1)%3]] += triArea;
			mat.m_data[elemData[(j+1)%3]][elemData[j  ]] += triArea;
		}
	}
	double norm=0., vec[] = new double[m_dim];
	for( int i = 0; i < m_numVertices; i++) {
	  int k;
	  for(k = 0; k < m_dim; k++) vec[k]=0.;
	  for( int j = 0; j < m_numVertices; j++) {
		for(k = 0; k < m_dim; k++)
		  vec[k] += mat.m_data[i][j]*m_vertex[j].m_data[k];
	  }
	  for(k = 0; k < m_dim; k++)
		norm += m_vertex[i].m_data[k]*vec[k];
	}
	// Cross-checks x^T M x, summed over coordinates, against the fan formula. A gap above 1e-10
	// only warns and the matrix is still returned.
	if( Math.abs(norm-getL2Norm()) > 1.e-10) {
	  PsDebug.warning("different L2-norms:\n\t getL2Norm()   = "
	  			    +getL2Norm()+"\n\t getL2Matrix() = "+norm);
	}
	return mat;
  }

  /** Compute length of the edge opposite to the vertex with local index
   *  'locInd' in element[elemInd], i.e. the edge between the local
   *  vertices (locInd+1) and (locInd+2).
   */
  public double getEdgeLength(int elemInd, int locInd) {
	int[] elem = m_element[elemInd].m_data;
	// For a triangle this is the edge opposite locInd.
	double dist = PdVector.dist(m_vertex[elem[(locInd+1  )%elem.length]],
								m_vertex[elem[(locInd+2)%elem.length]]);
	return dist;
  }

  /** Compute angle at a vertex of triangle element[elemInd].
   */
  public double getVertexAngle(int elemInd, int locInd) {
	int elemLen = m_element[elemInd].getSize();
	PdVector
	p = m_vertex[m_element[elemInd].m_data[locInd         ]],
	q = m_vertex[m_element[elemInd].m_data[(locInd+1)%elemLen]],
	r = m_vertex[m_element[elemInd].m_data[(locInd-1+elemLen)%elemLen]];
	// The angle at p lies between the next vertex q and the previous vertex r.
	return PdVector.angle(p, q, r);
  }

  /** computes a rotation body from a given meridian curve and builds
   *  its quadrilateral elements and boundary.
   *  @param meridian  Meridian curve
   *  @param numULines Number of discretization lines in u-direction
   */
  @Override
  public void computeRotation(PgPolygon meridian, int numULines) {
  	// A rotation surface needs at least three coordinates per vertex.
  	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeRotation( meridian, numULines);
	int numVLines=meridian.getNumVertices();
	// The superclass places the vertices. Connectivity and boundary are then built on the u-by-v
	// grid, with v taken from the meridian's vertex count.
	makeQuadrConn( numULines, numVLines);
	makeQuadrBnd( numULines, numVLines);
  }

  /** computes a cone and builds its quadrilateral elements and boundary.
   *  @param numULines    Number of discretization lines in u-direction
   *  @param numVLines    Number of discretization lines in v-direction
   *  @param bottomRadius Radius at bottom.
   *  @param height       Height of cone.
   */
  @Override
  public void computeCone(int numULines, int numVLines, double bottomRadius, double height) {
  	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeCone( numULines, numVLines, bottomRadius, height);
	makeQuadrConn( numULines, numVLines);
	makeQuadrBnd( numULines, numVLines);
  }

  /** computes a cylinder and builds its quadrilateral elements and boundary.
   *  @param numULines    Number of discretization lines in u-direction
   *  @param numVLines    Number of discretization lines in v-direction
   *  @param radius   Radius of cylinder
   *  @param length   Length of cylinder
   */
  @Override
  public void computeCylinder(int numULines, int numVLines, double radius, double length) {
  	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeCylinder( numULines, numVLines, radius, length);
	makeQuadrConn( numULines, numVLines);
	makeQuadrBnd( numULines, numVLines);
  }

//__________________________________________________________________________
//   					Miscellaneous Methods
//__________________________________________________________________________

  /** Compute a disk with given radius and build its quadrilateral
   *  elements and boundary.
   *  @param numULines  Number of discretization lines in circle direction.
   *  @param numVLines  Number of radial discretization lines.
   *  @param radius     Radius of disk.
   */
  @Override
  public void computeDisk(int numULines, int numVLines, double radius) {
	// A disk needs only two coordinates per vertex.
	if(m_dim < 2) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeDisk(numULines, numVLines, radius);
	makeQuadrConn( numULines, numVLines);
 	makeQuadrBnd( numULines, numVLines);
  }

	/**
	 * Compute plane and generate corresponding element grid.
	 */
	public void computePlane(int numULines, int numVLines, double uMin, double vMin, double uMax, double vMax) {
		// The dimension is checked before anything is built, so a dimension that is too small
		// leaves the geometry unchanged.
		if(m_dim<2) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		// Vertices come first, since the quad connectivity and boundary are built on the grid they
		// define.
		super.computePlane(numULines, numVLines, uMin, vMin, uMax, vMax);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd (numULines, numVLines);
	}

	/**
	 * Compute sphere and generate corresponding element grid.
	 * numULines denotes the number of sections along the longitude,
	 * numVLines denotes the number of sections along the latitude.
	 */
	public void computeSphere(int numULines, int numVLines, double radius) {
		// A sphere needs at least three vertex coordinates.
		if(m_dim<3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		super.computeSphere(numULines, numVLines, radius);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd (numULines, numVLines);
	}

	/**
	 * Compute torus and generate corresponding element grid.
	 */
	public void computeTorus(int numULines, int numVLines, double radius, double thick) {
		if(m_dim<3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		super.computeTorus(numULines, numVLines, radius, thick);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}

	/**
	 * Compute snail hull and generate corresponding element grid.
	 */
	public void computeSnail(int numULines, int numVLines, double numWindings) {
		if(m_dim<3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		super.computeSnail(numULines, numVLines, numWindings);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}


	/** Find the number of unconnected element edges,
	  * which is the number of boundary edges.
	  * Assume manifold mesh with all elements being consistently oriented.
	  */
	public int getNumBoundaryEdges() {
	  int numBndEdges=0;

	  // Without neighbour data no side is known to be shared, so every element side counts as a
	  // boundary edge.
	  if (m_neighbour==null) {
		for (int i=0; i<m_numElements; i++)
			numBndEdges+=m_element[i].getSize();
	  } else {
		for (int i=0; i<m_numElements; i++) {
			int elemLen = m_element[i].getSize();
			for (int j=0; j<elemLen; j++)
				if (m_neighbour[i].m_data[j]==-1)
					numBndEdges++;
		}
	  }
	  return numBndEdges;
	}

	/** Find the number of edges.
	* Assume manifold mesh with all elements being consistently oriented.
	*/
	public int getNumEdges() {
	  int numEdges=0;

	  if (m_neighbour==null) {
		for (int i=0; i<m_numElements; i++)
			numEdges+=m_element[i].getSize();
	  } else {
		for (int i=0; i<m_numElements; i++) {
			int elemLen = m_element[i].getSize();
			for (int j=0; j<elemLen; j++)
				if (m_neighbour[i].m_data[j]<i)
					numEdges++;
		}
	  }
	  return numEdges;
	}

	/**
	 * Assign a new boundary constraint of shape 3 to each boundary polygon.
	 */
	public void fixBoundaries() {
		PgBndPolygon[] bndList = getBoundaries();
		if(bndList == null)
			return;
		for(int i=0; i<bndList.length; i++) {
			// Null entries are skipped. Each boundary gets its own constraint sized to the vertex
			// dimension.
			if(bndList[i] != null) {
				PgBndConstraint bndConstraint = new PgBndConstraint(getDimOfVertices());
				bndConstraint.setShape(PgBndConstraint.FIX_CURVE);
				bndList[i].setBndConstraint(bndConstraint);
			}
		}
	}

	/**
	 * Mark all vertices on boundary of element set with tag 14.
	 * Without element-neighbour data structure all vertices are marked.
	 */
	public void markBoundary() {
		if (m_numVertices==0) return;
		// The neighbour array must match the element array in length, or indexing it by element
		// would fail.
		if(m_neighbour != null && m_neighbour.length != m_element.length) {
			PsDebug.warning("void neighbour structure");
			return;
		}

		if (m_neighbour==null) {
			for (int i=0; i<m_numVertices; i++)
				m_vertex[i].setTag(14);
			return;
		}

		// Old tags are cleared first so that vertices no longer on the boundary lose tag 14.
		for (int i=0; i<m_numVertices; i++)
			m_vertex[i].clearTag(14);

		for (int i=0; i<m_numElements; i++) {
			int len = m_neighbour[i].getSize();
			for (int j=0; j<len; j++) {
				// In conforming mode neighbour j lies opposite vertex j, so the boundary edge is
				// made of the vertices at j+1 and j+2 (mod len). Otherwise side j starts at vertex
				// j and only that vertex is marked.
				if (m_neighbour[i].m_data[j]<0) {
					if(isConforming()) {
						m_vertex[m_element[i].m_data[(j+1)%len]].setTag(14);
						m_vertex[m_element[i].m_data[(j+2)%len]].setTag(14);
					} else {
						m_vertex[m_element[i].m_data[ j       ]].setTag(14);
					}
				}
			}
		}
	}


	/**
	 * Count number of boundary points of element set.
	 * markBoundary() must have been called before.
	 */
	public int getNumBoundaryVertices() {
		int nobv = 0;
		// Counts whatever carries tag 14 now; stale tags are counted too if markBoundary() was not
		// rerun.
		for (int i=0; i<m_numVertices; i++)
			if (m_vertex[i].hasTag(14))
				nobv++;
		return nobv;
	}

	/**
	 * Linear blending of 2 PgElementSets with weights s and t.
	 */
	public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
		if (!super.blend(s, ag, t, bg)) { //take care of points, vertices
			return false;
		}

		if(!(ag instanceof PgElementSet) || !(bg instanceof PgElementSet)) {
			return false;
		}
		PgElementSet a = (PgElementSet) ag;
		PgElementSet b = (PgElementSet) bg;

		if (a.m_numElements != b.m_numElements) {
			PsDebug.warning("unequal number of elements");
			return false;
		}

		double sa = Math.abs(s);
		double ta = Math.abs(t);

		// The set with the larger absolute weight supplies connectivity and flags; on a tie b is
		// used. For example, s=0.3 and t=-0.7 make b the base.
		PgElementSet base = (sa>ta) ? a:b;

		// Copy element attributes.
		m_bShowEdgeLabels		= base.m_bShowEdgeLabels;
		m_bShowElementLabels	= base.m_bShowElementLabels;
		m_bShowBoundaries		= base.m_bShowBoundaries;
		m_bShowTaggedBoundaries = base.m_bShowTaggedBoundaries;
		m_bShowElementTexture	= base.m_bShowElementTexture;
		m_bShowSilhouette		= base.m_bShowSilhouette;

		m_bShowEdges			= base.m_bShowEdges;
		m_bShowTaggedEdges		= base.m_bShowTaggedEdges;
		m_bShowEdgeColors		= base.m_bShowEdgeColors;
		m_bShowEdgeSizes		= base.m_bShowEdgeSizes;

		m_bShowElements			= base.m_bShowElements;
		m_bShowTaggedElements	= base.m_bShowTaggedElements;
		m_bShowBackface			= base.m_bShowBackface;
		m_bShowElementNormals	= base.m_bShowElementNormals;
		m_bShowElementNormalArrow	= base.m_bShowElementNormalArrow;
		m_bShowElementColors	= base.m_bShowElementColors;
		m_bShowElementBackColor	= base.m_bShowElementBackColor;
		m_bShowElementBackColors= base.m_bShowElementBackColors;
		m_bConforming 			= base.m_bConforming;

		// Global values are blended with absolute weights, while the boundary polygons below get
		// the signed s and t.
		m_globalBndColor.blend			(sa, a.m_globalBndColor, 	 ta, b.m_globalBndColor);
		m_globalBndTagColor.blend		(sa, a.m_globalBndTagColor,	 ta, b.m_globalBndTagColor);
		m_globalBndSize.blend			(sa, a.m_globalBndSize,		 ta, b.m_globalBndSize);
		m_globalEdgeColor.blend			(sa, a.m_globalEdgeColor,	 ta, b.m_globalEdgeColor);
		m_globalEdgeTagColor.blend		(sa, a.m_globalEdgeTagColor, ta, b.m_globalEdgeTagColor);
		m_globalEdgeSize.blend			(sa, a.m_globalEdgeSize,	 ta, b.m_globalEdgeSize);
		m_globalElementNormalLength.blend(sa, a.m_globalElementNormalLength, ta, b.m_globalElementNormalLength);
		m_globalElementNormalSize.blend	(sa, a.m_globalElementNormalSize,	 ta, b.m_globalElementNormalSize);
		m_globalElementNormalColor.blend(sa, a.m_globalElementNormalColor,	 ta, b.m_globalElementNormalColor);

		m_globalElementColor.blend		(sa, a.m_globalElementColor, ta, b.m_globalElementColor);
		m_globalElementTagColor.blend	(sa, a.m_globalElementTagColor, ta, b.m_globalElementTagColor);
		m_globalElementBackColor.blend	(sa, a.m_globalElementBackColor, ta, b.m_globalElementBackColor);

		// Copy element properties.
		setNumElements(base.getNumElements());
		int i;
		for (i=0; i<m_numElements; i++)
			m_element[i].copy(base.m_element[i]);

		if (base.m_neighbour!=null)
			for (i=0; i<m_numElements; i++)
				m_neighbour[i].copy(base.m_neighbour[i]);

		// Normals are recomputed from the blended vertices, not blended.
		if (a.m_elementNormal!=null && b.m_elementNormal!=null) {
			assureElementNormals();
			makeElementNormals();
		} else
			m_elementNormal = null;

		// An optional per-element or per-edge array is kept only if both inputs have it; otherwise
		// it is dropped.
		if (a.m_elementColor!=null && b.m_elementColor!=null) {
			assureElementColors();
			for (i=0; i<m_numElements; i++) 	{
				m_elementColor[i] = PdColor.blend(sa, a.m_elementColor[i], ta, b.m_elementColor[i]);
			}
		} else m_elementColor = null;

		if (a.m_elementBackColor!=null && b.m_elementBackColor!=null) {
			assureElementBackColors();
			for (i=0; i<m_numElements; i++) {
				m_elementBackColor[i] = PdColor.blend(sa, a.m_elementBackColor[i], ta, b.m_elementBackColor[i]);
			}
		} else m_elementBackColor = null;

		if (a.m_elementTexture!=null && b.m_elementTexture!=null) {
			assureElementTextures();
			for (i=0; i<m_numElements; i++) {
				int len = base.m_element[i].getSize();
				for (int j=0; j<len; j++) {
					m_elementTexture[i][j].blend(sa, a.m_elementTexture[i][j], ta, b.m_elementTexture[i][j]);
				}
			}
		} else m_elementTexture = null;

		// Copy edge properties.
		setNumEdgeStars(base.getNumEdgeStars());
		if (m_numEdgeStars > 0)
			PiVector.copy(m_edgeStar, 0, base.m_edgeStar, 0, m_numEdgeStars);

		if (a.m_edgeColor!=null && b.m_edgeColor!=null) {
			assureEdgeColors();
			for (i=0; i<m_numEdgeStars; i++) {
				m_edgeColor[i] = PdColor.blend(sa, a.m_edgeColor[i], ta, b.m_edgeColor[i]);
			}
		} else m_edgeColor=null;

		if (a.m_edgeSize!=null && b.m_edgeSize!=null) {
			assureEdgeSizes();
			m_edgeSize.blend(sa, a.m_edgeSize, ta, b.m_edgeSize);
		} else
			m_edgeSize=null;

		if (base.m_elementEdge!=null) {
			assureElementEdges();
			for (i=0; i<m_numElements; i++)
				m_elementEdge[i].copy(base.m_elementEdge[i]);
		} else
			m_elementEdge=null;

		// Blend boundaries only if both element sets have them.
		if (a.hasBoundary() && b.hasBoundary()) {
			// The number of boundary components is taken from the dominant set.
			assureBoundary(base.m_bndList.length);

			for (i=0; i<m_bndList.length; i++)
				m_bndList[i].blend(s, a.m_bndList[i], t, b.m_bndList[i]);
		} else {
			m_bndList = null;
		}

		return true;
	}

	/**
	 * Return current geometry type.
	 * Element set is either a boundary or a conforming pointset.
	 * Conforming means without singularities.
	 */
	public boolean isConforming() {
		return m_bConforming;
	}

	/**
	 * Set geometry type to confirming or not, also for all boundary polygons.
	 * Conforming means without singularities.
	 */
	public void setConforming(boolean flag) {
		m_bConforming = flag;
		// The flag is passed on to every boundary polygon, so markBoundary and the polygons use
		// the same mode.
		if(m_bndList != null) {
			for(int i=0; i<m_bndList.length; i++) {
				if(m_bndList[i] != null)
					m_bndList[i].m_bConforming = flag;
			}
		}
	}

	/**
	 * Convert polygonal elements into triangles.
	 * Element colors, textures, element based vector fields and boundaries
	 * are carried over to the new triangles.
	 */
	public static boolean triangulate(PgElementSet geom) {
	  if ( geom == null) {
		PsDebug.warning("Missing geometry");
		return false;
	  }
	  // Already triangles, so nothing changes.
	  if ( geom.getDimOfElements()==3)
		  return true;

	  int numTriangles = 0;
	  int i;

	  for ( i=0;  i<geom.m_numElements; i++)
		numTriangles+=( geom.m_element[i].getSize());
	  // A polygon with n vertices gives n-2 triangles. For example, a quad plus a pentagon give
	  // 4+5-2*2 = 5 triangles.
	  numTriangles -= 2 * geom.getNumElements();

	  PiVector oldElemIndex = new PiVector(numTriangles);

	  PiVector[] triangleList = new PiVector [numTriangles];
	  boolean bHasElemTexture = geom.hasElementTextures();
	  PdVector[][] newTextures = null;
	  if(bHasElemTexture)
			newTextures= new PdVector[numTriangles][3];

	  int triInd  = 0;

	  for ( i=0;  i<geom.m_numElements; i++) {
		PiVector currElem = geom.m_element[i];
		int len = currElem.getSize();
		if (triInd+len-2>numTriangles)
		  PsDebug.warning("too many triangles, programming error");
		PdVector[] patch = geom.getElementVertices(i);
		PiVector[] elemList = PgUtil.triangulate( patch, len);
		for ( int j=0;  j<(len-2); j++){
		  elemList[j].copy((P_Vector)currElem);
		  // Textures must be read while elemList[j] still holds local corner indices, before the
		  // loop below maps them to global vertex indices.
		  if(bHasElemTexture) {
			  for(int k=0; k<3; k++)
				    newTextures[triInd+j][k]= PdVector.copyNew(geom.m_elementTexture[i][elemList[j].m_data[k]]);
			}
		  for(int k=0; k<3;k++)
			  elemList[j].m_data[k] =currElem.m_data[elemList[j].m_data[k]];
		  triangleList[triInd+j]= elemList[j];
		  // Maps each triangle back to its source element, so colors and vector fields can be
		  // copied after the elements are replaced.
		  oldElemIndex.m_data[triInd+j]=i; //store index, for copying related info later on
		}
		triInd+=(len-2);
	  }
	  geom.setDimOfElements(3);
	  geom.setNumElements(numTriangles);
	  geom.setElements(triangleList);
	  geom.makeNeighbour();
	  // Runs from high to low index: each element gives at least one triangle, so the source index
	  // is never above i and has not yet been overwritten.
	  if(geom.hasElementColors())
		for( i=numTriangles-1; i>=0; i--)
		  geom.setElementColor(i, geom.getElementColor(oldElemIndex.m_data[i]));
	  if(geom.getElementBackColors() != null)
		for( i=numTriangles-1; i>=0; i--)
		  geom.setElementBackColor(i, geom.getElementBackColor(oldElemIndex.m_data[i]));
	  if(geom.hasVertexNormals())
		  geom.makeVertexNormals();
	  if(geom.hasElementNormals())
		  geom.makeElementNormals();
	  if(bHasElemTexture) {
			geom.setElementTextures(newTextures);
	  }
	  int numvecfields = geom.getNumVectorFields();
		for(i=0; i<numvecfields; i++) {
			PgVectorField orig = geom.getVectorField(i);
			// Only fields with a base other than 0 are re-indexed through the triangle-to-element
			// map, again in descending order.
			if(orig.getBasedOn() != PgVectorField.VERTEX_BASED) {
				orig.setNumVectors(numTriangles);
				for(int j=numTriangles-1; j>=0; j--) {
						orig.setVector(j, orig.getVector(oldElemIndex.m_data[j]));
				}
			}
		}
		int numBnds = geom.getNumBoundaries();
		for(i=0; i<numBnds; i++) {
			// If one boundary cannot rebuild its element indices, all boundaries are removed.
			if(!geom.m_bndList[i].makeElementInd()) {
				geom.removeBoundaries();
				break;	//removing the other ones is useless
			}
		}
		if ( geom.hasVertexNormals())
			geom.makeVertexNormals();
	  return true;
    }

	/**
	 * Needs neighbours connectivity and make sure that all neighbours are consistently oriented.
	 * Check whether all neighbours are defined and print all neighbours.
	 * Return false for error.
	 */
	public boolean checkNeighbour() {
		// Same as checkNeighbour(true).
		return checkNeighbour(true);
	}

	/** Tests whether neighbour information is consistent.
	 *<BR> The condition is:
	 * <BR> Vertices k+1 and k+2 in array element[i]
	 * <BR> form a boundary edge if and only if
	 * <BR> the neighbour index neighbour[i][k]=-1.
	 * @param bMessage  true ==> print error messages.
	 * @return	   true if neighbour information is correct, else false.
	 */
	public boolean checkNeighbour(boolean bMessage) {
		// An empty set counts as consistent even when neighbour information is missing.
		if (m_numElements == 0) {
			return true;
		}
		if (m_neighbour == null) {
			if (bMessage) PsDebug.warning("missing neighbour information");
			return false;
		}

		boolean bCorrect = true;
		StringBuffer strBuf = null;
		final int    maxChar= 50000;
			
		if (bMessage)
			strBuf = new StringBuffer("");

		for (int i = 0; i < m_numElements; i++) {
			// Truncation is only checked before each element, so the message can exceed maxChar by
			// the output of one element.
			if (bMessage && !bCorrect && strBuf.length() > maxChar) {
				strBuf.append("---- message exceeded max message size, "
								+ "message truncated -----\n");
				break;
			}
			int len = m_element[i].getSize();
			if (len != m_neighbour[i].getSize()) {
				bCorrect = false;
				if (bMessage) {
					strBuf.append(PsConfig.getMessage(33009) + "\n");
					strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i 
						+ " " + PsConfig.getMessage(33011) + " = " + len + "\n");
					strBuf.append("\t" + PsConfig.getMessage(33012) + " = " 
								+ m_neighbour[i].getSize() + "\n");
				}
			}
			for (int j = 0; j < len; j++) {
				int elemNeigh = m_neighbour[i].m_data[j];
				if (elemNeigh == -1)
					continue;
				// Any index other than -1 must differ from i and lie below m_numElements before it
				// is used to index m_neighbour.
				if (elemNeigh == i) {
					bCorrect = false;
					if (bMessage) {
						strBuf.append("element has itself as neighbour\n");
						strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i + " " 
							+ PsConfig.getMessage(33013) + " = " 
							+ m_element[i].m_data[j] + "\n");
						for (int k = 0; k < len; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + i + "][" + k 
								+ "] = " + m_element[i].m_data[k] 
								+ ", neighbour[" + i + "][" + k + "] = " 
								+ m_neighbour[i].m_data[k] + "\n");
						}
					}
					continue;
				}
				if (elemNeigh >= m_numElements) {
					bCorrect = false;
					if (bMessage) {
						strBuf.append(PsConfig.getMessage(33014) + "\n");
						strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i + " " 
							+ PsConfig.getMessage(33013) + " = " 
							+ m_element[i].m_data[j] + " >= m_numElements.\n");
						for (int k = 0; k < len; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + i + "][" + k 
								+ "] = " + m_element[i].m_data[k] 
								+ ", neighbour[" + i + "][" + k + "] = " 
								+ m_neighbour[i].m_data[k] + "\n");
						}
					}
					continue;
				}
				// Test whether neighbouring elements do recognize each other.		
				int lenNeigh = m_neighbour[elemNeigh].getSize();
				boolean findInd = false;
				int otherLocInd = -1;
				for (int k = 0; k < lenNeigh; k++) {
					if (m_neighbour[elemNeigh].m_data[k] == i) {
						// The neighbour must list i back and share the same edge. Either
						// orientation is accepted: reversed, as for consistently oriented
						// elements, or equal, as for a flipped neighbour. Example: i=(a,b,c), j=0
						// gives edge (b,c), matched by neighbour entries (k+1,k+2) = (c,b) or
						// (b,c).
						if (m_element[i].m_data[(j + 1) % len] == m_element[elemNeigh].m_data[(k + 2) % lenNeigh]
							&& m_element[i].m_data[(j + 2) % len] == m_element[elemNeigh].m_data[(k + 1) % lenNeigh]
							|| m_element[i].m_data[(j + 1) % len] == m_element[elemNeigh].m_data[(k + 1) % lenNeigh]
								&& m_element[i].m_data[(j + 2) % len] == m_element[elemNeigh].m_data[(k + 2) % lenNeigh]) {
							findInd = true;
							otherLocInd = k;
							break;
						}
					}
				}
				if (!findInd) {
					bCorrect = false;
					if (bMessage) {
						strBuf.append(PsConfig.getMessage(33015) + "\n");
						strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i + " " 
							+ PsConfig.getMessage(33013) + " = " + m_element[i].m_data[j] + "\n");
						for (int k = 0; k < len; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + i + "][" + k 
								+ "] = " + m_element[i].m_data[k] 
								+ ", " + PsConfig.getMessage(33016) + "[" + i + "][" + k + "] = "
								+ m_neighbour[i].m_data[k] + "\n");
						}
						if (findInd)
							strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + elemNeigh 
								+ " " + PsConfig.getMessage(33013) + " = " 
								+ m_element[elemNeigh].m_data[otherLocInd] + "\n");
						else
							strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + elemNeigh 
								+ " " + PsConfig.getMessage(33017) + "\n");
						for (int k = 0; k < lenNeigh; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + elemNeigh 
								+ "][" + k + "] = " 
								+ m_element[elemNeigh].m_data[k] 
								+ ", " + PsConfig.getMessage(33016) + "[" + elemNeigh + "][" + k 
								+ "] = " 
								+ m_neighbour[elemNeigh].m_data[k] + "\n");
						}
					}
				}
			}
			// Without messages stop at the first faulty element.
			if (!bMessage && !bCorrect)
				break;
		}
		if (bMessage) {
			if (!bCorrect)
				PsDebug.message(strBuf.toString());
			else
				PsDebug.message(PsConfig.getMessage(33018));
		}
		return bCorrect;
	}

	/** Intersects element set with a ray.
	 * Returns the element and vertex of the geometry which is hit most in front.
	 * @param rayBaseWorld	base of ray.
	 * @param rayDirWorld	direction of ray.
	 * @return	the picked point if hit, else null.
	 */
	@Override
	public PvPickEvent intersectionWithLine(PdVector rayBaseWorld, PdVector rayDirWorld) {

		if (m_dim != 2 && m_dim != 3)
			return null;
		if (rayBaseWorld == null || rayBaseWorld.getSize() != 3) {
			PsDebug.warning("missing or wrong dimension of ray");
			return null;
		}
		if (rayDirWorld == null || rayDirWorld.getSize() != 3) {
			PsDebug.warning("missing or wrong dimension of ray");
			return null;
		}

		PdVector rayBase = new PdVector(3);
		PdVector rayDir = new PdVector(3);
		// The ray is intersected in model coordinates. The direction is normalized so that dist is
		// a length along the ray.
		PgGeometry.convertWorldToModel(this, rayBaseWorld, rayDirWorld, rayBase, rayDir);
		rayDir.normalize();
		PdVector elemNormal = new PdVector(3);
		PdVector minNormal = new PdVector(3);
		
		// Initialize.
		int   vertexInd 	= -1;
		int   minElem 		= -1;
		int   minSubElem	= -1;
		double   dist 		= Double.MAX_VALUE;
		double   minDist 	= Double.MAX_VALUE;
		PdVector pos 		= new PdVector(3);
		PdVector pos2D;
		if (m_dim == 2) pos2D = new PdVector(2);
		else			pos2D = pos;
		PdVector minPos 	= new PdVector(3);
		PdBary   bary 		= new PdBary(3);
		PdBary   minBary 	= new PdBary(3);
		PdVector elemBase 	= null;
		if (m_dim == 2)	
				elemBase = new PdVector(3);

		PdVector[] v = new PdVector[getMaxDimOfElements()];


		// Runs over all elements.
		boolean bHasNormals = hasElementNormals();
		for (int i = 0; i < m_numElements; i++) {
			// If the element is not at least a triangle we ignore it.
			int elemSize = m_element[i].getSize();
			if (elemSize < 3)
				continue;

			// Triangle fan of the element.
			v[0] = m_vertex[m_element[i].m_data[0]];
			// Initialize base and normal of elements.
			if (m_dim == 2) {
				// 2D elements are treated as lying in a plane with normal (0,0,1), so the 3D
				// line-plane intersection can be used.
				elemBase.copyArray(v[0]);
				elemNormal.set(0.0, 0.0, 1.0);
			} else
				elemBase = v[0];

			// Each element is split into a fan of triangles (0, j, j+1), so an n-gon gives n-2
			// triangles. For a pentagon j runs over 1..3, and minSubElem records which triangle
			// was hit.
			for (int j = 1; j < elemSize - 1; j++) {
				v[1] = m_vertex[m_element[i].m_data[j]];
				v[2] = m_vertex[m_element[i].m_data[j + 1]];

				// Get normal of plane defined by first three elements.
				if (m_dim == 2) {; // nothing to be set.
				} else if (bHasNormals) 
					elemNormal = m_elementNormal[i];
				else if (!elemNormal.normalOfPlane(v[0], v[1], v[2]))
					continue;
				// A fan triangle without area would count every point of the plane as inside.
				if (PdVector.area(v[0], v[1], v[2]) == 0.)
					continue;
				// Obtain parameter value.	
				dist =
					PuVectorGeom.intersectionOfLineAndPlane(
						pos,
						rayBase,
						rayDir,
						elemBase,
						elemNormal);
	
				// Check if we are behind last found point
				if (dist >= minDist)
					continue;
					
				// Check if ray is in front of element
				if (m_dim == 2) {
					// The hit point is cut back to two coordinates so the barycentric test runs
					// against the 2D vertices.
					pos2D.m_data[0] = pos.m_data[0];
					pos2D.m_data[1] = pos.m_data[1];
				}
				PdBary.getBary(bary, pos2D, v);
				
				if (bary.isInside()) {
					minDist = dist;
					minElem = i;
					minSubElem = j;
					minBary.copy(bary);
					minBary.setElementInd(minElem);
					minNormal.copy(elemNormal);
					minPos.copy(pos);
					// Is a vertex hit?
					if (Math.abs(1.0 - bary.getEntry(0)) < 0.1)
						vertexInd = m_element[i].getEntry(0);
					else if (Math.abs(1.0 - bary.getEntry(1)) < 0.1)
						vertexInd = m_element[i].getEntry(j);
					else if (Math.abs(1.0 - bary.getEntry(2)) < 0.1)
						vertexInd = m_element[i].getEntry(j + 1);
				}
			}
		}

		// If no element found return null.
		if (minElem == -1)
			return null;

		// Initialize picked point.
		PvPickEvent point = new PvPickEvent(m_dim);
		point.setGeometry(this);
		// The picked position and distance are in model coordinates, while the view base and
		// direction are passed on in world coordinates.
		point.setVertex(minPos);
		point.setDistance(minDist);
		point.setHorDistance(0.0);
		point.setElementInd(minElem);
		point.setElementSubInd(minSubElem);
		point.setBary(minBary);
		point.setVertexInd(vertexInd);
		point.setViewBase(rayBaseWorld);
		point.setViewDir(rayDirWorld);
		point.setNormal(minNormal);
		return point;
	}

	/** Get number of vertices before init. of topology.
	 */
	public int getSavedNumVertices() {
		return m_savedNumVertices;
	}

	/** Set number of vertices before init. of topology.
	 */
	public void setSavedNumVertices(int num) {
		m_savedNumVertices = num;
	}

	/** Get element set before init. of topology.
	 * @return elements
	 */
	public PiVector[] getSavedElements() {
		return m_elementSaved;
	}

	/** Set element set before init. of topology.
	 * @param element element array.
	 */
	public void setSavedElements(PiVector[] element) {
		if (element == null) {
			m_elementSaved = null;
			return;
		}
		if (m_elementSaved == null)
			m_elementSaved = PiVector.copyNew(element, m_numElements);
		else {
			// An existing saved array is reused by reallocating it to the new length before
			// copying.
			m_elementSaved = PiVector.realloc(m_elementSaved, element.length);
			PiVector.copy(m_elementSaved, 0, element, 0, element.length);
		}
	}

	/** Make element color dependent on barycenter coordinates.
	 */
	public boolean makeElementColorsFromXYZ() {
		if (m_numElements == 0)
			return true;
		if (m_dim == 0)
			return false;
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		assureElementColors();
		Color[] color = getElementColors();
		// Define help vectors.
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);

		// Determine diagonal of bounding box.
		double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
		// A flat axis would divide by zero; its extent is set to 1, so that colour component comes
		// out as 0. Example: x bounds [2,6] and a center at x=3 give 0.25.
		for (int j = 0; j < m_dim; j++)
			if (diag[j] < 1.e-10)
				diag[j] = 1.0;
		// Determine number of entries of color.
		int dimCol = Math.min(3, m_dim);
		float[] col = new float[dimCol];
		for (int i = 0; i < m_numElements; i++) {
			// Shift to base.
			vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
			// Components are not clamped. They stay in [0,1] only while every element center lies
			// inside bnd; otherwise the Color float constructor throws.
			for (int k = 0; k < dimCol; k++)
				col[k] = (float) (vec.m_data[k] / diag[k]);
			if (dimCol == 1) {
				color[i] = new Color(col[0], 0.0f, 1.0f - col[0]);
			} else if (dimCol == 2) {
				color[i] = new Color(col[0], col[1], 0.0f);
			} else if (dimCol == 3) {
				color[i] = new Color(col[0], col[1], col[2]);
			}
		}
		return true;
	}

	/** Make element color dependent on barycenter z coordinate.
	 */
	public boolean makeElementColorsFromZ() {
		if (m_numElements == 0)
			return true;
		if (m_dim == 0)
			return false;
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		// Uses the last coordinate for dimensions 1 to 3 and z beyond that. For example, m_dim=2
		// colours by y.
		int dim = Math.min(2, m_dim - 1);
		assureElementColors();
		Color[] color = getElementColors();
		// Define help vectors.
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);

		// Determine z-length of bounding box.
		float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		if (diag < 1.e-10)
			diag = 1.0f;
		for (int i = 0; i < m_numElements; i++) {
			// Shift to base.
			vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);

			float col = (float) vec.m_data[dim] / diag;
			if (col < 0.0f)
				col = 0.0f;
			else if (col > 1.0f)
				col = 1.0f;
			color[i] = new Color(col, 0.0f, 1.0f - col);
		}
		return true;
	}

	/** Make elements color dependent on z coordinate for hue color model.
	 */
	public boolean makeElementColorsFromZHue() {
		if (m_numElements == 0)
			return true;
		if (m_dim == 0)
			return false;
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		int dim = Math.min(2, m_dim - 1);
		assureElementColors();
		Color[] color = getElementColors();

		// Define help vectors.
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		// Determine z-length of bounding box.
		float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		if (diag < 1.e-10)
			diag = 1.0f;
		for (int i = 0; i < m_numElements; i++) {
			// Shift to base.
			vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
			float col = (float) vec.m_data[dim] / diag;
			if (col < 0.0f)
				col = 0.0f;
			else if (col > 1.0f)
				col = 1.0f;
			// col 0 maps to hue 0.83333 (magenta), col 1 to hue 0 (red), with full saturation and
			// brightness.
			color[i] = new Color(Color.HSBtoRGB(0.83333f * (1.0f - col), 1.0f, 1.0f));
		}
		return true;
	}

	/** Create elements colors by averaging vertex colors.
	 */
	public boolean makeElementFromVertexColors() {
		if (!hasVertexColors()) {
			PsDebug.warning("missing vertex colors");
			return false;
		}
		if (m_numElements == 0)
			return true;

		assureElementColors();
		// Reconstruction
		for (int i = 0; i < m_numElements; i++) {
			int elemLen = m_element[i].getSize();
			if (elemLen == 0)
				continue;
			else if (elemLen == 1) {
				setElementColor(i, m_vertexColor[m_element[i].m_data[0]]);
			} else {
				int red = 0;
				int green = 0;
				int blue = 0;
				int col;
				for (int j = 0; j < elemLen; j++) {
					col = m_vertexColor[m_element[i].m_data[j]].getRGB();
					// Channels are taken from the packed RGB value, so alpha is dropped. The
					// integer averages truncate: (255,0,0) and (0,0,255) give (127,0,127).
					red += (col >> 16) & 0xFF;
					green += (col >> 8) & 0xFF;
					blue += col & 0xFF;
				}
				red /= elemLen;
				green /= elemLen;
				blue /= elemLen;
				setElementColor(i, new Color(red, green, blue));
			}
		}
		return true;
	}

	/** Create vertex colors by averaging element colors.
	 */
	public boolean makeVertexFromElementColors() {
		if (!hasElementColors()) {
			PsDebug.warning("missing element colors");
			return false;
		}
		if (m_numVertices == 0 || m_numElements == 0) {
			return true;
		}

		// Initialize help fields.
		int[][] color = new int[m_numVertices][3];
		int[] colNum = new int[m_numVertices];
		int col;
		for (int i = 0; i < m_numElements; i++) {
			int elemLen = m_element[i].getSize();
			for (int j = 0; j < elemLen; j++) {
				int vertInd = m_element[i].m_data[j];
				// Each vertex averages over its incident element corners. A vertex used twice by
				// one element counts that element twice.
				col = m_elementColor[i].getRGB();
				color[vertInd][0] += (col >> 16) & 0xFF;
				color[vertInd][1] += (col >> 8) & 0xFF;
				color[vertInd][2] += col & 0xFF;
				colNum[vertInd]++;
			}
		}

		// Determine colors of vertices
		assureVertexColors();
		for (int i = 0; i < m_numVertices; i++) {
			if (colNum[i] > 0) {
				setVertexColor(
					i,
					new Color(
						(int) (color[i][0] / (float) colNum[i]),
						(int) (color[i][1] / (float) colNum[i]),
						(int) (color[i][2] / (float) colNum[i])));
			} else
				setVertexColor(i, Color.black);

		}
		return true;
	}

	/** Create element texture coordinates by copying vertex texture coordinates.
	 */
	public boolean makeElementFromVertexTexture() {
		if (!hasVertexTextures()) {
			PsDebug.warning("missing vertexTextures.");
			return false;
		}

		PdVector[] vTex = getVertexTextures();
		// The texture array must cover every vertex index that elements refer to.
		if (vTex == null || vTex.length < m_numVertices) {
			PsDebug.warning("missing vertexTextures.");
			return false;
		}

		assureElementTextures();
		int elSize;
		for (int i = 0; i < m_numElements; i++) {
			elSize = m_element[i].getSize();
			for (int j = 0; j < elSize; j++)
				m_elementTexture[i][j] =
					PdVector.copyNew(m_vertexTexture[m_element[i].m_data[j]]);
		}
		showElementTexture(true);
		showVertexTexture(false);
		// After copying, the element textures replace the vertex textures. Display is switched to
		// them and the vertex textures are removed.
		setVertexTextures(null);

		return true;

	}

	/** Get reflected geometry.
	 * @param  mat		transformation matrix.
	 * @param  bOrient	If true trafo is orientation preserving i.e. matrix is a motion.
	 *					If false trafo is orientation inverting i.e. matrix is a reflection.
	 * @param  bVector	reflected point or vector.
	 * @return the reflected geometry if possible, else null.
	 */
	@Override
	public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
		// Check if mat has ambient dimension entries.
		if (mat == null || mat.getSize() != getDimOfVertices() + 1) {
			PsDebug.warning(
				"missing or wrong transformation matrix mat = " + mat);
			return null;
		}

		PgElementSet reflGeom = (PgElementSet) super.reflect(mat, bOrient, bVector);
		// An orientation-inverting transformation would flip every face. Reversing each element's
		// vertex order keeps the normals derived from vertex order pointing the same way.
		if (!bOrient) {
			PiVector[] reflElement = reflGeom.getElements();
			for (int i = 0; i < m_numElements; i++)
				reflElement[i].invert();

			PiVector[] reflNeighbour = reflGeom.getNeighbours();
			if (reflNeighbour != null) {
				// Invert neighbours and make shift.
				for (int i = 0; i < m_numElements; i++) {
					reflNeighbour[i].invert();
					int elemLen = reflNeighbour[i].getSize();
					// Entry k belongs to edge (k+1,k+2), so after reversing the order the
					// neighbours must be rotated by elemLen-3 to line up again with the reversed
					// vertices. For a triangle the shift is 0; for a quad it is 1.
					reflNeighbour[i].shift(elemLen - 3);
				}
			}
		}
		if (hasElementNormals()) {
			PdVector[] normal = getElementNormals();
			PdVector[] reflNormal = reflGeom.getElementNormals();
			for (int i = 0; i < m_numElements; i++) {
				reflNormal[i].leftMultAffin(mat, normal[i], false);
				// For non-vector transformations the transformed normal is negated before it is
				// renormalized.
				if (!bVector)
					reflNormal[i].multScalar(-1.0);
				reflNormal[i].normalize();
			}
		}
		if (!bOrient && hasElementTextures()) {
			PdVector[][] reflTex = reflGeom.getElementTextures();
			for (int i = 0; i < m_numElements; i++) {
				// Texture coordinates are stored per element corner, so they are reversed together
				// with the element vertices and stay attached to the same vertices.
				PuData.invert(reflTex[i]);
			}
		}
		return reflGeom;
	}

	/** Sets the vertex normals of all vertices on boundary edges to zero.
	 */
	public boolean resetBoundaryNormals() {
		if (!hasVertexNormals()) {
			PsDebug.warning("missing vertex normals");
			return false;
		}
		for (int i = 0; i < m_numElements; i++) {
			int elemLen = m_element[i].getSize();

			for (int j = 0; j < elemLen; j++) {
				// Requires neighbour information. A boundary entry k zeroes the normals of both
				// end vertices of edge (k+1,k+2).
				if (m_neighbour[i].m_data[j] == -1) {
					m_vertexNormal[m_element[i].m_data[(j + 1) % elemLen]]
						.setConstant(0.0);
					m_vertexNormal[m_element[i].m_data[(j + 2) % elemLen]]
						.setConstant(0.0);
				}
			}
		}
		return true;
	}

	/** Get f vector for geometry.
	 * Appends the number of edges and of elements to the f vector of the superclass.
	 */
	@Override
	public int[] getFVector() {
		int[] fVectorSuper = super.getFVector();
		// The number of edges and then the number of elements are appended after the entries of
		// the superclass.
		int[] fVector =
			PuData.realloc(fVectorSuper, fVectorSuper.length + 2);
		fVector[fVectorSuper.length] = getNumEdges();
		fVector[fVectorSuper.length + 1] = getNumElements();
		return fVector;
	}

	/** Compute center of element with index e.
	 * @param center	vector to store the result.
	 * @param e			index of element.
	 * @return the center of the element.
	 */
	public PdVector getCenterOfElement(PdVector center, int e) {
		return PgGeometry.getCenterOfElement(center, m_vertex, m_element[e].m_data);
	}
} // End of class PgElementSet
