package jv.project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
 *  JavaView Geometry Base Class is a geometry with internal Java based
 *  geometry data represented using the group specific data structures in
 *  <Code>jv.vecmath</Code>.
 *
 */

public class PgJvxSrc extends PgGeometry {
  
    /**
     *  Enables showing of index labels.
     */
    protected boolean 	m_bEnabledIndexLabels;
    
    /**
     *  If this property is true, then indices of vertices, polygons, edges
     *  and elements are shown.
     */
    protected boolean 	m_bShowIndices;
    /**
     * paint passes each of these label flags to the display context separately from
     * m_bShowIndices.
     */
    protected boolean 	m_bShowVertexLabels;
    protected boolean 	m_bShowPolygonLabels;
    protected boolean 	m_bShowEdgeLabels;
    protected boolean 	m_bShowElementLabels;
    
    /**
     *  If this property is true, then silhouette edges are shown.
     */
    protected boolean 	m_bShowSilhouette;
    /**
     * Hiding backfaces through showBackface makes element normals if none exist.
     */
    protected boolean 	m_bShowBackface;
      
// Vertex properties:				
    /**
     *  Number of Vertices.
     */
    protected int 	m_numVertices;
    /**
     *  Number of Vertices allocated.
     */
    protected int 	m_maxNumVertices;
    /**
     *  Array of vertices.
     */
    protected PdVector[] 	m_vertex;
    /**
     *  Array of strings storing the mathematical expression or function
     *  name of the Vertex.
     */
    protected String[][] 	m_vertexFunction;
    /**
     *  Array of vertex colors.
     */
    protected Color[]  	m_vertexColor;
    /**
     *  Array of normal vectors at the vertices.
     */
    protected PdVector[]	m_vertexNormal;
    /**
     *  Array of texture coordinates at the vertices.
     */
    protected PdVector[]	m_vertexTexture;
    /**
     *  Sizes of vertices.
     */
    protected PdVector 	m_vertexSize;
    /**
     *  Vertex visibility switch.
     */
    protected boolean 	m_bShowVertices;    
    protected boolean 	m_bShowTaggedVertices;
    protected boolean 	m_bShowVertexOutline;
    protected boolean 	m_bShowVertexColors;
    protected boolean 	m_bShowVertexNormals;
    protected boolean 	m_bShowVertexNormalArrow;
    protected boolean 	m_bShowVertexSizes;
    /**
     *   Global size of vertices.
     */
    protected double	m_globalVertexSize;
    /**
     * copy takes these global colors from its source only when they are not null.
     */
    protected Color	m_globalVertexColor;
    protected Color	m_globalVertexTagColor;
    /**
     *  Global length of vertex normals.
     */
    protected double	m_globalVertexNormalLength;
    /**
     *   Global size of vertex normals.
     */
    protected double    	m_globalVertexNormalSize;
    protected Color	m_globalVertexNormalColor;
 
/* Vector field aggregation.
   The following vector field properties are defined following structural
   dependence:
   m_vector[i][k].getSize() = m_dimOfVectors[i].
*/
  
    protected  int 		m_numVectorFields;                // number of vector fields
    /**
     * The dimension of each vector field. copy and clone read it directly from the other instance.
     */
    private    int		m_dimOfVectors []; // dimension of vectors
    /**
     * After setNumVectorFields, every per-field array below has one entry per field. paint indexes
     * all of them for each field.
     */
    protected  PdVector m_vector[][];      // array of vector lists of vectors
    protected  boolean 	m_bShowVectorFieldMaterials[]; // shows individual vector material
    protected  Color    m_vectorColor[][]; // array of vector colors used as rendering decoration
    protected  String   m_vectorName[];    // names of vector fields
    protected  boolean  m_bShowVectorFields; // switch for vector field visibility
    protected  boolean 	m_bShowVectorField[], m_bShowVectorArrow[];
    /**
     * paint sizes element-based fields by the element count and all other fields by the vertex
     * count.
     */
    protected  boolean 	m_vectorIsElementBased[]; // vector field are treated as element data.
    protected  double	m_globalVectorLength[], m_globalVectorSize[];
    protected  boolean 	m_bShowVectorColors[];
    protected  Color    m_globalVectorColor[];	
       
// Mesh properties:    
    protected double  	m_shininess;  // specularity exponent to blend specular color with material color.
    protected Color 	m_specularColor; // color of specular reflections.
    protected double	m_transparency, m_globalEdgeSize, m_globalPolygonSize;
    protected boolean  	m_bShowTransparency;

// Texture properties:
    protected int m_dimOfTextures;
    protected boolean m_bShowVertexTexture, m_bShowElementTexture;
    protected int m_textureSide, m_filterType, m_blendingMode;
    protected String m_textureImageName;
    protected Image  m_textureImage;
    /**
     * The corners are bnd[0] for the lower and bnd[1] for the upper bound, both as fractions of
     * the image. paint multiplies them by the image width and height.
     */
    protected PdVector[] m_textureImageBnd;  // Bounds in UV of image trunk considered as being valid texture.
    protected int 	  m_texturePeriodic;    
    /**
     * This object is allocated once in the constructor and written in place by setTextureTiling.
     */
    protected Dimension   m_textureTiling; // Texture tiling size for repeating texture images.
  
    // polygon properties
    protected int m_numPolygons, m_maxNumPolygons;
    /**
     * setPolygon sets this back to -1 when a polygon of a different size is stored.
     */
    protected int m_dimOfPolygons;  // dimension of polygon or m_dimOfPolygons = -1 if non-uniform.
    protected PiVector[] 	m_polygon;         // list of polygons
    protected Color[] 		m_polygonColor;
    protected PdVector[]	m_polygonNormal;
    protected PdVector     	m_polygonSize;
    protected boolean       m_bShowPolygonSizes;
    protected boolean 	    m_bShowPolygons;
    protected boolean 	    m_bShowTaggedPolygons;
    protected boolean  	    m_bShowPolygonNormals;    
    protected boolean	    m_bShowPolygonNormalArrow;
    protected boolean  	    m_bShowPolygonColors;
    protected boolean  	    m_bShowPolygonStartArrow;
    protected boolean  	    m_bShowPolygonEndArrow;
    protected Color	    m_globalPolygonColor;
    protected Color	    m_globalPolygonTagColor;
    protected double	    m_globalPolygonNormalLength, m_globalPolygonNormalSize;
    protected Color	    m_globalPolygonNormalColor;

/* Edge properties:
   Edges can be stored in different ways:
   1. For surfaces as a segment list.
   2. As a list of edges connected to elements.
*/
    protected int m_numEdges;            // number of edges
    protected PiVector[] 	m_edge;         // list of edges for surface geometries as segment lists.
    protected Color[] 		m_edgeColor;	// colors on global edges.	
    protected PdVector     	m_edgeSize;	// edge sizes
    protected PiVector[] 	m_elementEdge;  // list of edges for volume geometries attached to elements.
    protected boolean 	 	m_bShowEdges;
    protected boolean 	 	m_bShowTaggedEdges;
    protected boolean 	 	m_bShowEdgeColors; // if true colors on global edges are shown.
    protected boolean 		m_bShowEdgeColorFromElements;
    protected boolean 		m_bShowEdgeColorFromVertices;
    protected Color	 		m_globalEdgeColor;
    protected Color	 		m_globalEdgeTagColor;
    protected boolean 	 	m_bShowEdgeSizes;           // display of edge sizes
    protected boolean 	 	m_bShowEdgeNormals;
    protected boolean 	 	m_bShowEdgeNormalArrow;
    protected double		m_globalEdgeNormalLength, m_globalEdgeNormalSize;
    protected Color		m_globalEdgeNormalColor;
    
/* Boundary properties:
   Boundaries allow a bundling of polygons which have something in common and
   which may be used for coloring or deletion or whatever.
   The boundary can actually be defined depending on the two first properties
   which are described for each polygon:
   1. Boundary names: Each polygon of a boundary has the same boundary name.
   2. Neighbour element index: Two polygons belonging to the same boundary have
      the same neighbor index refering the same element index in the
      neighbor list.
*/
    protected int    m_numBndPolygons;    /* number of boundary polygons. */
    protected String m_bndName[];
    protected boolean m_bShowBoundaries;
    protected boolean m_bShowBnd[];
    protected boolean m_bShowTaggedBoundaries;
    protected Color   m_globalBndColor;
    protected Color   m_globalBndTagColor;
    protected Color   m_bndColor[];
    protected double  m_globalBndSize;
    protected double  m_bndSize[];
    protected boolean m_bShowBndMaterials[];

/*  m_bndElementInd[] references elements adjacent to polygons containing faces of the boundary.
    A boundary may be represented twice by element polygons when referencing the two elements
    to which it is attached. If it is attached outwardly just to one element, then it is
    represented only by one element polygon and the entry in m_bndNeighbourLocInd is set to -1.
*/
    protected PiVector  m_bndElementInd[];     /* array to hold indices of elements adjacent to polygons */
    /**
     * An entry of -1 marks a boundary polygon attached to one element only.
     */
    protected PiVector  m_bndNeighbourLocInd[]; /* array to hold indices of polygon opposite position within element */
    protected PiVector  m_bndNumVertices;    /* array to hold, how many vertices a boundary has.*/
    protected PdVector  m_bndVertices[][];   /* array to hold vertices of boundary elements */
    protected PiVector  m_bndVertexInd[];   /* array to hold vertex indices of boundary elements */

// element properties:
    protected int m_dimOfElements;  // dimension of element list or m_dimOfElements = -1 if non-uniform.
    /**
     * setElement and setElements truncate any element with more vertices than this to this size.
     */
    protected int m_maxDimOfElements = 300;
    /**
     * The element count never exceeds the capacity. Element arrays are allocated to the capacity,
     * not to the count.
     */
    protected int m_numElements, m_maxNumElements;

    protected PiVector[]  	m_element;
    protected Color[]  		m_elementColor;      // rendering element colors
    protected PdVector[]   	m_elementNormal;
    protected PdVector[][] 	m_elementTexture;

    protected boolean m_bShowElements;
    protected boolean m_bShowTaggedElements;
    protected boolean m_bShowElementNormals;
    protected boolean m_bShowElementNormalArrow;
    protected boolean m_bShowElementColors;
    protected Color   m_globalElementColor;
    protected Color   m_globalElementTagColor;
    protected Color   m_globalElementBackColor;
    protected Color	  m_elementBackColor[];      // rendering element colors backside
    protected boolean m_bShowElementBackColor;
    protected boolean m_bShowElementBackColors;
    protected boolean m_bShowSmoothLighting;
    protected boolean m_bShowSmoothEdgeColors;
    protected boolean m_bShowSmoothElementColors;
    protected boolean m_bShowElementColorFromVertices;
    
    protected double  m_globalElementNormalLength, m_globalElementNormalSize;
    protected Color   m_globalElementNormalColor;
    protected double  m_creaseAngle;

/*
  Neighbour properties.
  If neighbours may be identified from contiguity information, then neighbours
  may be left void in data structure.
*/
    protected PiVector m_neighbour[];  // list of neighbour indices

    /**
     * Builds a 3-dimensional geometry and then resets all properties with init.
     */
    public PgJvxSrc() {
        this(3);
        init();
    }
    
    public PgJvxSrc(int dim) {
        super(dim);
        setDimOfSimplex(1);
        // The tiling object is created only here and never replaced by init. setTextureTiling
        // writes into it, so it must exist before any copy or set call.
        m_textureTiling 	= new Dimension(1,1);
    }
    
    /**
     * Resets all display options to their defaults and empties vertices, polygons and elements by
     * shrinking their capacity to zero. The optional attribute arrays are set to null before the
     * setMax calls, so those calls do not reallocate attributes that are being dropped.
     */
    public void init() {
        super.init();
        m_geomType              = -1;
        m_vertexColor           = null;
        m_vertexNormal          = null;
        m_vertexFunction        = null;
        m_vertexTexture         = null;
        m_bShowVertices         = false;
        m_bShowVertexOutline    = true;
        m_bShowTaggedVertices   = true;
        m_bShowVertexNormals    = false;
        m_bShowVertexNormalArrow= false;
        m_bShowVertexColors     = false;
        // If the capacity is already zero, this call returns at once and leaves m_vertex as it is.
        setMaxNumVertices(0);

        m_bEnabledIndexLabels	  = true;
        m_bShowIndices            = false;
        m_bShowVertexLabels	  = false;	
        m_bShowPolygonLabels      = false;
        m_bShowEdgeLabels	  = false;
        m_bShowElementLabels	  = false;      
        m_polygonColor 		  = null;
        m_polygonNormal		  = null;
        m_polygonSize 		  = null;
        m_bShowPolygonSizes       = false;
        m_bShowPolygons 	  = false;	
        m_bShowTaggedPolygons 	  = true;	
        m_bShowPolygonStartArrow  = false;
        m_bShowPolygonEndArrow	  = false;
        m_bShowPolygonNormals	  = false;
        m_bShowPolygonNormalArrow = false;
        m_bShowPolygonColors 	  = false;
        // The polygon dimension is set to -1 before the capacity changes, so setMaxNumPolygons
        // takes the non-uniform realloc branch.
        m_dimOfPolygons   	  = -1;
        setMaxNumPolygons(0);
         
        m_elementNormal		  = null;
        m_elementColor		  = null;
        m_elementTexture	  = null;
        m_bShowElements		  = true;
        m_bShowTaggedElements	  = true;
        m_bShowBackface		  = true;
        m_bShowElementNormals     = false;
        m_bShowElementNormalArrow = false;
        m_bShowElementColors      = false;
        m_bShowElementBackColor    = false;
        m_bShowElementBackColors   = false;
        m_bShowSmoothLighting  	  = false;	
        m_bShowSmoothElementColors  = false;	
        m_bShowElementColorFromVertices = false;
        // Marked non-uniform before setMaxNumElements, so the element realloc does not use an old
        // uniform size.
        m_dimOfElements           = -1;  // initially void.
        setMaxNumElements(0);
        
        m_bShowSilhouette  	  = false;
        m_bShowEdges    	  = true;
        m_bShowTaggedEdges =true;
        
 	m_bShowEdgeColors  	= false;
	m_bShowSmoothEdgeColors = false;
	m_bShowEdgeColorFromElements = false;
	m_bShowEdgeColorFromVertices = false;

        m_bShowBoundaries   	  = false;
        m_bShowTaggedBoundaries   = true;
        
        m_shininess = 10.;
        m_specularColor = Color.white;
		        
        m_bShowTransparency = false;
        m_transparency  	= 0.4;
        
        m_bShowVertexSizes      = false;
        m_globalVertexSize 	= 2;
        m_vertexSize		= null;
        
        m_globalVertexColor     = Color.red;
        m_globalVertexTagColor  = Color.magenta;
        
        m_globalVertexNormalSize   = 1.;
        m_globalVertexNormalLength = 0.5;
        m_globalVertexNormalColor  = Color.yellow;
        
        m_numVectorFields 	   = 0;
        m_vector 		   = null;
        m_bShowVectorFields   	   = true;       
        m_bShowVectorField 	   = null;
        m_bShowVectorArrow 	   = null;
        m_bShowVectorFieldMaterials  = null;
        m_globalVectorColor        = null;
        m_globalVectorLength       = null;
        m_globalVectorSize  	   = null;
         
        m_dimOfTextures	    	= 2;
        m_blendingMode      	= BLEND_REPLACE;
        m_filterType 		= FILTER_DIRECT;
        m_bShowVertexTexture	= false;
        m_bShowElementTexture 	= false;
        m_textureSide 		= SIDE_BOTH;
        m_texturePeriodic 	= PERIODIC_BOTH;
		
        m_globalEdgeColor  = Color.black;
        m_globalEdgeTagColor  = Color.magenta;
        m_globalEdgeSize   = 1.;
        m_globalEdgeNormalSize   = 1.;
        m_globalEdgeNormalLength = 0.5;
        m_globalEdgeNormalColor  = Color.yellow;
        
        m_globalPolygonColor          = Color.black;
        m_globalPolygonTagColor       = Color.magenta;
        m_globalPolygonSize           = 1.;
        m_globalPolygonNormalSize   = 1.;
        m_globalPolygonNormalLength = 0.5;
        m_globalPolygonNormalColor  = Color.yellow;
        
        m_globalElementColor = new Color(150,220,255);
        m_globalElementBackColor = new Color(255,200,0);
        m_globalElementTagColor  = Color.magenta;
        m_globalElementNormalSize   = 1.;
        m_globalElementNormalLength = 0.5;
        m_globalElementNormalColor  = Color.yellow;
        
        m_creaseAngle = 3.2;
        
        m_globalBndColor    = Color.blue;
        m_globalBndTagColor = Color.magenta;
        m_globalBndSize     = 3;  
    } 

    /** 
     *   Set dimension of stored vertices.
     *   Unless instance sharing is enabled, this method resizes vertices,
     *   vertex normals, element normals and polygon normals to the new dimension.
     *
     *   @param dim the new dimension.
     */

    public void setDimOfVertices(int dim) {
	// With instance sharing the arrays are held by reference, so only the base dimension is
	// changed here.
	if (isEnabledInstanceSharing()) {
	    super.setDimOfVertices(dim);
	    return;
	}

        // Every allocated slot is resized, not just the used ones, so vectors added later already
        // have the new dimension.
        for(int i= 0; i < m_maxNumVertices; i++) {
            m_vertex[i].setSize(dim);
        }
        if (m_vertexNormal != null) {
            for(int i= 0; i < m_maxNumVertices; i++) {
                m_vertexNormal[i].setSize(dim);
            }
        }
        if (m_elementNormal != null) {
            for(int i= 0; i < m_maxNumElements; i++) {
                m_elementNormal[i].setSize(dim);
            }
        }
        if (m_polygonNormal != null) {
            for(int i= 0; i < m_maxNumPolygons; i++) {
                m_polygonNormal[i].setSize(dim);
            }
        }
	super.setDimOfVertices(dim);
    }

    
    /**
     *   Get bounding box of vertices.
     */
    
     public PdVector[] getBounds() {
        // Without vertices there are no bounds, and null is returned. Callers such as
        // makeElementColorsFromXYZ check for null.
        if (m_numVertices == 0) return null;
        PdVector[] bndBox= super.getBounds();
        PdVector.min(bndBox[0], m_vertex, m_numVertices);
        PdVector.max(bndBox[1], m_vertex, m_numVertices);
        // Coordinates from m_dim up to index 2 are set to 0. A 2-dim geometry gets a flat box with
        // z bounds of 0.
        for(int i= m_dim; i < 3; i++) {
            bndBox[0].m_data[i]= 0.;
            bndBox[1].m_data[i]= 0.;
        }
        return bndBox;
     }
     
    /**
     *   Get bounding box of vertices.
     */
    
     public PdVector[] getAmbientBounds() {
        // Unlike getBounds, the entries beyond m_dim are left as the base class returned them.
        if (m_numVertices == 0) return null;
        PdVector[] bndBox= super.getAmbientBounds();
        PdVector.min(bndBox[0], m_vertex, m_numVertices);
        PdVector.max(bndBox[1], m_vertex, m_numVertices);
        return bndBox;
     }
    
    /**
     * Key 50 switches vertex visibility here. All other keys are handled by the base class.
     */
    public void setState(int aKey, boolean aState) {
	switch(aKey) {
	   case 50: showVertices(aState);
	   break;
	   default:
		super.setState(aKey, aState);
	   break;
	}
    }

    public PgJvxSrc getJvx() {
	return this;
    }

    /**
     * This copies src's data rather than keeping a reference to src.
     */
    public void setJvx(PgJvxSrc src) {
	copy(src);
    }

    /**
     * Copies all data and display settings of src into this geometry. Each count is set before its
     * arrays because every array setter rejects arrays shorter than the current count and copies
     * only that many entries.
     */
    public void copy(PgJvxSrc src) 
    {
	// Copying from null or from itself does nothing. A self-copy would otherwise pass its own
	// arrays to the setters.
	if (src == null) return;
	if (src == this) return;
	super.copy(src);
        setType(src.getType());
  	setEnabledIndexLabels(src.isEnabledIndexLabels());
        showIndices(src.isShowingIndices());	
	/* Vertices. */
	setNumVertices(src.getNumVertices());
	setVertices(src.m_vertex);
	setVertexColors(src.m_vertexColor);
        setVertexFunctions(src.m_vertexFunction);
	setVertexNormals(src.m_vertexNormal);
        setVertexSizes(src.m_vertexSize);
	setVertexTextures(src.m_vertexTexture);
	setTextureImageBnd(src.m_textureImageBnd);
	showVertices(src.isShowingVertices());
	showTaggedVertices(src.isShowingTaggedVertices());
	showVertexLabels(src.isShowingVertexLabels());
	showVertexOutline(src.isShowingVertexOutline());
	showVertexColors(src.isShowingVertexColors());
	showVertexNormals(src.isShowingVertexNormals());
	showVertexNormalArrow(src.isShowingVertexNormalArrow());
	showVertexSizes(src.isShowingVertexSizes());
        setGlobalVertexSize(src.getGlobalVertexSize());
	if (src.getGlobalVertexColor() != null) setGlobalVertexColor(src.getGlobalVertexColor());
	if (src.getGlobalVertexTagColor() != null) setGlobalVertexTagColor(src.getGlobalVertexTagColor());
        setGlobalVertexNormalLength(src.getGlobalVertexNormalLength());
        setGlobalVertexNormalSize(src.getGlobalVertexNormalSize());
	if (src.getGlobalVertexNormalColor() != null) setGlobalVertexNormalColor(src.getGlobalVertexNormalColor());

	/* Polygons. */
	setNumPolygons(src.getNumPolygons());
	setDimOfPolygons(src.getDimOfPolygons());
	setPolygons(src.m_polygon);
	setPolygonColors(src.m_polygonColor);
	setPolygonNormals(src.m_polygonNormal);
	setPolygonSizes(src.m_polygonSize);
	showPolygonLabels(src.isShowingPolygonLabels());
	showPolygons(src.isShowingPolygons());
	showPolygonSizes(src.isShowingPolygonSizes());
	showTaggedPolygons(src.isShowingTaggedPolygons());
	showPolygonNormals(src.isShowingPolygonNormals());
	showPolygonNormalArrow(src.isShowingPolygonNormalArrow());
	showPolygonColors(src.isShowingPolygonColors());
	showPolygonStartArrow(src.isShowingPolygonStartArrow());
	showPolygonEndArrow(src.isShowingPolygonEndArrow());
	if (src.getGlobalPolygonColor() != null)
		setGlobalPolygonColor(src.getGlobalPolygonColor());
	if (src.getGlobalPolygonTagColor() != null)
		setGlobalPolygonTagColor(src.getGlobalPolygonTagColor());
        setGlobalPolygonSize(src.getGlobalPolygonSize());
        setGlobalPolygonNormalLength(src.getGlobalPolygonNormalLength());
        setGlobalPolygonNormalSize(src.getGlobalPolygonNormalSize());
	if (src.getGlobalPolygonNormalColor() != null)
		setGlobalPolygonNormalColor(src.getGlobalPolygonNormalColor());

        /* Edges. */
	setNumEdges(src.getNumEdges());
	setEdges(src.m_edge);
	showEdgeLabels(src.isShowingEdgeLabels());
	showEdges(src.isShowingEdges());
	m_bShowTaggedEdges = src.m_bShowTaggedEdges;
	showEdgeColors(src.isShowingEdgeColors());
	showEdgeColorFromElements(src.isShowingEdgeColorFromElements());
   	if (src.getGlobalEdgeColor() != null)
	    	setGlobalEdgeColor(src.getGlobalEdgeColor());
   	if (src.getGlobalEdgeTagColor() != null)
	    	setGlobalEdgeTagColor(src.getGlobalEdgeTagColor());
        setGlobalEdgeSize(src.getGlobalEdgeSize());
	m_bShowEdgeNormals 	  =  src.m_bShowEdgeNormals;
	m_bShowEdgeNormalArrow 	  =  src.m_bShowEdgeNormalArrow;
        setGlobalEdgeNormalLength(src.getGlobalEdgeNormalLength());
        setGlobalEdgeNormalSize(src.getGlobalEdgeNormalSize());
 	if (src.getGlobalEdgeNormalColor() != null)
	    	setGlobalEdgeNormalColor(src.getGlobalEdgeNormalColor());

	/* Elements. */
	setDimOfElements(src.getDimOfElements());
	setNumElements(src.getNumElements());
	setElements(src.m_element);
	setElementColors(src.m_elementColor);
	setElementBackColors(src.m_elementBackColor);
	setElementNormals(src.m_elementNormal);
	setElementTextures(src.m_elementTexture);
	setNeighbours(src.m_neighbour);
	showElementLabels(src.isShowingElementLabels());
	showSilhouette(src.isShowingSilhouette());
	showBackface(src.isShowingBackface());
	showElements(src.isShowingElements());
	showTaggedElements(src.isShowingTaggedElements());
	showElementNormals(src.isShowingElementNormals());
	showElementNormalArrow(src.isShowingElementNormalArrow());
	showElementColors(src.isShowingElementColors());
	if (src.getGlobalElementColor() != null) {
	    setGlobalElementColor(src.getGlobalElementColor());
	}
	if (src.getGlobalElementTagColor() != null) {
	    setGlobalElementTagColor(src.getGlobalElementTagColor());
	}
	if (src.getGlobalElementBackColor() != null) {
	    setGlobalElementBackColor(src.getGlobalElementBackColor());
	}
	showElementBackColor(src.isShowingElementBackColor());
	showElementBackColors(src.isShowingElementBackColors());
	showSmoothLighting(src.isShowingSmoothLighting());
	showSmoothElementColors(src.isShowingSmoothElementColors());
	showElementFromVertexColors(src.isShowingElementFromVertexColors());
        setGlobalElementNormalLength(src.getGlobalElementNormalLength());
        setGlobalElementNormalSize(src.getGlobalElementNormalSize());
	if (src.getGlobalElementNormalColor() != null)
	    	setGlobalElementNormalColor(src.getGlobalElementNormalColor());

	/* Textures. */
	m_dimOfTextures = src.getDimOfTextures();
	showVertexTexture(src.isShowingVertexTexture());
	showElementTexture(src.isShowingElementTexture());
	setTextureImageName(src.getTextureImageName());
	setTextureImage(src.getTextureImage());
	setFilterType(src.getFilterType());
	setBlendingMode(src.getBlendingMode());
	setTextureTiling(src.getTextureTiling());
	setCreaseAngle(src.getCreaseAngle());

        /* Boundaries. */
	setNumBndPolygons(src.getNumBndPolygons());  
	showBoundaries(src.isShowingBoundaries());
	m_bShowTaggedBoundaries = src.m_bShowTaggedBoundaries;
	if (src.getGlobalBndColor() != null) 
	    	setGlobalBndColor(src.getGlobalBndColor());
	if (src.getGlobalBndTagColor() != null) 
		setGlobalBndTagColor(src.getGlobalBndTagColor());
        setGlobalBndSize(src.getGlobalBndSize());
	for(int i = 0; i < m_numBndPolygons; i++) {
	    showBnd(i,src.isShowingBnd(i));
	    showBndMaterials(i, src.isShowingBndMaterials(i));
      	    setBndName(i, src.getBndName(i));
      	    setBndElementInd(i, src.getBndElementInd(i));
      	    setBndNeighbourLocInd(i, src.getBndNeighbourLocInd(i));
	    setBndColor(i,src.getBndColor(i));
            setBndSize(i,src.getBndSize(i));
	}

        /* Vector fields. */
	setNumVectorFields(src.getNumVectorFields());
	if (src.m_dimOfVectors != null)
	    m_dimOfVectors = src.m_dimOfVectors.clone();
	if (src.m_vector != null) {
	    m_vector = (PdVector[][])P_Vector.clone(src.m_vector);
	}
        if (src.m_bShowVectorFieldMaterials != null)
	    m_bShowVectorFieldMaterials = src.m_bShowVectorFieldMaterials.clone();
	if (src.m_vectorColor != null) {
	    // Vector colors are cloned row by row, so this geometry and src do not share a color row.
	    // The Color objects themselves are immutable in AWT and may stay shared.
	    m_vectorColor = src.m_vectorColor.clone();
	    for(int i = 0; i < src.m_vectorColor.length; i++) {
	        if (src.m_vectorColor[i] != null)
		    m_vectorColor[i] = src.m_vectorColor[i].clone();
	    }
	}
        if (src.m_bShowVectorField != null)
	    m_bShowVectorField = src.m_bShowVectorField.clone();
        if (src.m_bShowVectorArrow != null)
	     m_bShowVectorArrow = src.m_bShowVectorArrow.clone();
        if (src.m_vectorIsElementBased != null)
	     m_vectorIsElementBased = src.m_vectorIsElementBased.clone();
        if (src.m_globalVectorLength != null)
	     m_globalVectorLength = src.m_globalVectorLength.clone();
        if (src.m_globalVectorSize != null)
	     m_globalVectorSize = src.m_globalVectorSize.clone();
        if (src.m_bShowVectorColors != null)
	     m_bShowVectorColors = src.m_bShowVectorColors.clone();
        if (src.m_globalVectorColor != null)
	     m_globalVectorColor = src.m_globalVectorColor.clone();
        showVectorFields(src.isShowingVectorFields());
	for(int i = 0; i < m_numVectorFields; i++) {
      	    setVectorFieldName(i, src.getVectorFieldName(i));
	}

	/* Miscellaneous. */
	setShininess(src.getShininess());
        if (src.getSpecularColor() != null) {
	    setSpecularColor(src.getSpecularColor());
	}
	setTransparency(src.getTransparency());
	showTransparency(src.isShowingTransparency());

    }

    /**
     * Each non-null array field that the base clone left pointing at this object's data is
     * replaced by its own clone. m_vectorColor is cloned two levels deep.
     */
    public Object clone() {
	PgJvxSrc clone = (PgJvxSrc)super.clone();
	if (clone == null) return null;
	clone.setEnabledInstanceSharing(false);
	if (m_vertex != null)
	    clone.m_vertex = (PdVector[])P_Vector.clone(m_vertex);
	if (m_vertexColor != null)
	    clone.m_vertexColor = m_vertexColor.clone();
	if (m_vertexFunction != null)
	    clone.m_vertexFunction = PuString.clone(m_vertexFunction);
	if (m_vertexNormal != null)
	    clone.m_vertexNormal = (PdVector[])P_Vector.clone(m_vertexNormal);
	if (m_vertexSize != null)
	    clone.m_vertexSize = (PdVector)m_vertexSize.clone();
	if (m_vertexTexture != null)
	    clone.m_vertexTexture = (PdVector[])P_Vector.clone(m_vertexTexture);
	if (m_textureImageBnd != null)
	    clone.m_textureImageBnd = (PdVector[])P_Vector.clone(m_textureImageBnd);
	if (m_polygon != null)
	    clone.m_polygon = (PiVector[])P_Vector.clone(m_polygon);
	if (m_polygonColor != null)
	    clone.m_polygonColor = m_polygonColor.clone();
	if (m_polygonNormal != null)
	    clone.m_polygonNormal = (PdVector[])P_Vector.clone(m_polygonNormal);
	if (m_polygonSize != null)
	    clone.m_polygonSize = (PdVector)m_polygonSize.clone();
	if (m_edge != null)
	    clone.m_edge = (PiVector[])P_Vector.clone(m_edge);
	if (m_element != null)
	    clone.m_element = (PiVector[])P_Vector.clone(m_element);
	if (m_elementColor != null)
	    clone.m_elementColor = m_elementColor.clone();
	if (m_elementBackColor != null)
	    clone.m_elementBackColor = m_elementBackColor.clone();
	if (m_elementNormal != null)
	    clone.m_elementNormal = (PdVector[])P_Vector.clone(m_elementNormal);
	if (m_elementTexture != null)
	    clone.m_elementTexture = (PdVector[][])P_Vector.clone(m_elementTexture);
	if (m_neighbour != null)
	    clone.m_neighbour = (PiVector[])P_Vector.clone(m_neighbour);
	for(int i = 0; i < m_numBndPolygons; i++) {
	   if (m_bShowBnd != null)
	      clone.m_bShowBnd = m_bShowBnd.clone();
	   if (m_bShowBndMaterials != null)
	      clone.m_bShowBndMaterials = m_bShowBndMaterials.clone();
	    if (m_bndName != null)
		clone.m_bndName = m_bndName.clone();
	    if (m_bndElementInd != null)
		clone.m_bndElementInd = (PiVector[])P_Vector.clone(m_bndElementInd);
	    if (m_bndNeighbourLocInd != null)
		clone.m_bndNeighbourLocInd = (PiVector[])P_Vector.clone(m_bndNeighbourLocInd);
	    if (m_bndColor != null)
		clone.m_bndColor   = m_bndColor.clone();
	    if (m_bndSize != null)
        	clone.m_bndSize    = m_bndSize.clone();
	}
	if (m_dimOfVectors != null)
	    clone.m_dimOfVectors = m_dimOfVectors.clone();
	if (m_vector != null) {
	    clone.m_vector = (PdVector[][])P_Vector.clone(m_vector);
	}
        if (m_bShowVectorFieldMaterials != null)
	    clone.m_bShowVectorFieldMaterials = m_bShowVectorFieldMaterials.clone();
	if (m_vectorColor != null) {
	    clone.m_vectorColor = m_vectorColor.clone();
	    for(int i = 0; i < m_vectorColor.length; i++) {
	        if (m_vectorColor[i] != null)
		    clone.m_vectorColor[i] = m_vectorColor[i].clone();
	    }
	}
        if (m_bShowVectorField != null)
	    clone.m_bShowVectorField = m_bShowVectorField.clone();
        if (m_bShowVectorArrow != null)
	     clone.m_bShowVectorArrow = m_bShowVectorArrow.clone();
        if (m_vectorIsElementBased != null)
	     clone.m_vectorIsElementBased = m_vectorIsElementBased.clone();
        if (m_globalVectorLength != null)
	     clone.m_globalVectorLength = m_globalVectorLength.clone();
        if (m_globalVectorSize != null)
	     clone.m_globalVectorSize = m_globalVectorSize.clone();
        if (m_bShowVectorColors != null)
	     clone.m_bShowVectorColors = m_bShowVectorColors.clone();
        if (m_globalVectorColor != null)
	     clone.m_globalVectorColor = m_globalVectorColor.clone();
	// A new Dimension is created because setTextureTiling writes into the existing object. A
	// shared one would let tiling changes on the clone reach this geometry.
	if (m_textureTiling != null)
	    clone.m_textureTiling = new Dimension(getTextureTiling());

	return clone;
    }

    /**
     * Paint geometry data into the given display context.
     */    
    public void paint(PvGeometryIf dc) {

   	super.paint(dc);
	
	dc.setState(80,	isShowingIndices());
	dc.setState(81,	isShowingVertexLabels());
	dc.setState(85,	isEnabledIndexLabels());
	
	/* Vertex Properties. */
	dc.setState(50,	m_bShowVertices);
	dc.setState(51,	m_bShowTaggedVertices);
	dc.setState(99,	m_bShowVertexOutline);

        dc.setNumVertices(m_numVertices);
	dc.setVertices(m_vertex);
 	dc.setGlobalVertexColor(m_globalVertexColor);
        dc.setGlobalVertexTagColor(m_globalVertexTagColor);
	dc.setVertexColors(m_vertexColor);
	dc.setState(91,	m_bShowVertexColors);
	dc.setVertexNormals(m_vertexNormal);
        dc.setGlobalVertexNormalSize(m_globalVertexNormalSize);
	dc.setGlobalVertexNormalLength(m_globalVertexNormalLength);
	dc.setGlobalVertexNormalColor(m_globalVertexNormalColor);
	dc.setState(60,	m_bShowVertexNormals);
	dc.setState(61,	m_bShowVertexNormalArrow);
	dc.setState(76,	m_bShowVertexSizes);
	dc.setGlobalVertexSize(m_globalVertexSize);
	dc.setVertexSizes(m_vertexSize);
        
	/* RGB Image texture properties. */
	dc.setState(71,	 	m_bShowVertexTexture);
	if(m_textureImage != null) {
	    int texUMin = 0;
	    int texVMin = 0;
	    int width  = m_textureImage.getWidth(null);
	    int height = m_textureImage.getHeight(null);
	    int texUMax = width;
	    int texVMax = height;
            if(m_textureImageBnd != null) {
		// The texture bounds are fractions of the image. bnd[0] is the lower corner and bnd[1] the
		// upper one, and they are turned into a pixel rectangle here. Example: a 256 x 128 image
		// with bnd[0]=(0.25,0) and bnd[1]=(0.75,1) gives u from 64 to 192, v from 0 to 128, and a
		// 128 x 128 subimage.
		texUMin = (int)(width *(m_textureImageBnd[0]).getEntry(0));
		texVMin = (int)(height*(m_textureImageBnd[0]).getEntry(1));
		texUMax = (int)(width *(m_textureImageBnd[1]).getEntry(0));
		texVMax = (int)(height*(m_textureImageBnd[1]).getEntry(1));
                width  = (texUMax-texUMin);
		height = (texVMax-texVMin);
	    }
	    // Pixels are read from the rectangle with a scan width equal to its own width, so the
	    // array passed on is tightly packed at width*height.
	    dc.setTexture(PsImage.getPixels(m_textureImage, texUMin, texVMin, width, height, null, 0, width),
		    width, height, m_textureTiling.width, m_textureTiling.height,
		    getTexturePeriodic(),
		    getBlendingMode(),
		    getFilterType(), getTextureSide());
	}
        else {
	    	// Without an image the display context gets no pixels, a size of -1 x -1 and a 1 x 1
	    	// tiling, but the other texture settings are still passed on.
	    	dc.setTexture(null, -1, -1, 1, 1,
		    	getTexturePeriodic(),
		    	getBlendingMode(),
		    	getFilterType(), getTextureSide());
	}
 	dc.setVertexTextures(m_vertexTexture);
        
        /* Miscellaneous. */
	dc.setShininess(m_shininess);
	dc.setSpecularColor(m_specularColor);
	dc.setState(75, m_bShowTransparency);
	dc.setTransparency(m_transparency);
		
	/* Vector decorations. */
	dc.setNumVectorFields(m_numVectorFields);
	dc.showVectorFields(m_bShowVectorFields);
	// An element-based field is sized by the element count, any other field by the vertex count.
	for(int i = 0; i < m_numVectorFields; i++) {
	    if(m_vectorIsElementBased[i])
            	dc.setNumVectors(i, m_numElements, m_dimOfVectors[i]);
	    else {
            	dc.setNumVectors(i, m_numVertices, m_dimOfVectors[i]);
	    }
	    dc.setVectors(i, m_vector[i]);
	    dc.setVectorElementBased(i, m_vectorIsElementBased[i]);
	    dc.showVectorField(i, isShowingVectorField(i));
            dc.showVectorArrows(i, m_bShowVectorArrow[i]);
            dc.showVectorColors(i, m_bShowVectorColors[i]);
            dc.setGlobalVectorColor(i, m_globalVectorColor[i]);
            dc.setGlobalVectorLength(i, m_globalVectorLength[i]);
            dc.setGlobalVectorSize(i, m_globalVectorSize[i]);
	}	
		
	/* Polygon Properties. */
	dc.setState(82, 	isShowingPolygonLabels());
	dc.setState(83, 	isShowingEdgeLabels());
	dc.setState(54, 		m_bShowPolygons);
	dc.setState(55, 	m_bShowTaggedPolygons);
	dc.setState(89, m_bShowPolygonStartArrow);
	dc.setState(90, 	 m_bShowPolygonEndArrow);
        dc.setDimOfPolygons(m_dimOfPolygons);
        dc.setNumPolygons(m_numPolygons);
        dc.setPolygons(m_polygon);
	dc.setPolygonColors(m_polygonColor);
	dc.setGlobalPolygonColor(m_globalPolygonColor);
	dc.setState(93, m_bShowPolygonColors);
	dc.setPolygonNormals(m_polygonNormal);
        dc.setGlobalPolygonNormalSize(m_globalPolygonNormalSize);
	dc.setGlobalPolygonNormalLength(m_globalPolygonNormalLength);
	dc.setGlobalPolygonNormalColor(m_globalPolygonNormalColor);
	dc.setState(64,	     m_bShowPolygonNormals);
	dc.setState(65,	     m_bShowPolygonNormalArrow);
	dc.setPolygonSizes(m_polygonSize);
	dc.setGlobalPolygonSize(m_globalPolygonSize);
	dc.setState(108, m_bShowPolygonSizes);
	
        /* Edge properties. */
	dc.setState(52,		 m_bShowEdges);
	dc.setState(53, 	 m_bShowTaggedEdges);
	dc.setState(104, 	isShowingSmoothEdgeColors());
	dc.setState(94, 	m_bShowEdgeColors);
	dc.setState(95, 	m_bShowEdgeColorFromElements);
	dc.setState(96, m_bShowEdgeColorFromVertices);
	dc.setState(97,	 m_bShowEdgeSizes);
	// Global edge size and colors are passed only when edges or silhouettes are shown.
	if(m_bShowEdges || m_bShowSilhouette) {
       		dc.setGlobalEdgeSize(m_globalEdgeSize);
       		dc.setGlobalEdgeColor(m_globalEdgeColor);
       		dc.setGlobalEdgeTagColor(m_globalEdgeTagColor);
	}
	/* Set Explicit Edges. */
        dc.setNumEdges(m_numEdges);
        dc.setEdges(m_edge);
        dc.setEdgeColors(m_edgeColor);
	dc.setEdgeSizes(m_edgeSize);
	
        /* Elements properties. */
        dc.setState(68,	 m_bShowBackface);
	dc.setState(88, m_bShowSilhouette);
	dc.setState(58, m_bShowBoundaries);
        dc.setState(59, m_bShowTaggedBoundaries);
	// Global boundary size and colors are passed only when boundaries or silhouettes are shown.
	if(m_bShowBoundaries || m_bShowSilhouette) {
       	    dc.setGlobalBndSize(m_globalBndSize);
       	    dc.setGlobalBndColor(m_globalBndColor);
       	    dc.setGlobalBndTagColor(m_globalBndTagColor);
	 }
	dc.setState(84, isShowingElementLabels());
	dc.setState(56, m_bShowElements);
	dc.setState(57, m_bShowTaggedElements);
        dc.setDimOfElements(m_dimOfElements);
        dc.setNumElements(m_numElements);
        dc.setElements(m_element);
        /* Additional Edge Information for Volumes. */
        dc.setState(107, true);
        dc.setNeighbours(m_neighbour);
        dc.setElementEdges(m_elementEdge);
        dc.setState(94, 	isShowingEdgeColors());
	dc.setEdgeColors(m_edgeColor);
	dc.setState(97,	 isShowingEdgeSizes());
        dc.setEdgeSizes(m_edgeSize);
        dc.setElementEdges(m_elementEdge);
        /* Lighting */
	dc.setState(103, isShowingSmoothLighting());
        dc.setState(105, isShowingSmoothElementColors());
        dc.setState(106, isShowingElementFromVertexColors());
        dc.setState(98, isShowingElementColors());
        dc.setElementColors(m_elementColor);
	dc.setState(101, m_bShowElementBackColor);
	dc.setState(102, m_bShowElementBackColors);
        dc.setElementBackColors(m_elementBackColor);
        dc.setState(62, 		m_bShowElementNormals);
        dc.setState(63, 	m_bShowElementNormalArrow);
        dc.setElementNormals(m_elementNormal);
        dc.setGlobalElementNormalSize(m_globalElementNormalSize);
        dc.setGlobalElementNormalLength(m_globalElementNormalLength);
 	dc.setGlobalElementNormalColor(m_globalElementNormalColor);
 	dc.setCreaseAngle(m_creaseAngle);
        /* Element texture */
        dc.setState(72, m_elementTexture!=null && m_bShowElementTexture);
        dc.setElementTextures(m_elementTexture);
        /* Element colors */
	dc.setGlobalElementColor(m_globalElementColor);
	dc.setGlobalElementBackColor(m_globalElementBackColor);
	dc.setGlobalElementTagColor(m_globalElementTagColor);
    } 

/**
 * Get number of vertices.
 */
public int getNumVertices() {
    return m_numVertices;
}

/**
 * Get list of vertices.
 */
  
public PdVector[] getVertices() {
    return m_vertex;
}

/**
 * Get colors of vertices.
 */
  
public Color[] getVertexColors() {
    return m_vertexColor;
}

/**
 * Get normal vectors at vertices.
 */

public PdVector[] getVertexNormals() {
    return m_vertexNormal; 
}

/**
 * Get vertex sizes.
 */
  
public PdVector getVertexSizes() {
    return m_vertexSize;
}

/**
 * Get texture coordinates at vertices.
 */

public PdVector[] getVertexTextures() {
    return m_vertexTexture; 
}

/**
 * Get number of polygons.
 */

public int getNumPolygons() {
    return m_numPolygons;
}

/**
 * Get list of polygons.
 */

public PiVector[] getPolygons() {
    return m_polygon;
}

/**
 * Get color array of polygons.
 */

public Color[] getPolygonColors() {
    return m_polygonColor;
}

/**
 * Get array of normal vectors of polygons.
 */

public PdVector[] getPolygonNormals() {
    return m_polygonNormal;
}

/**
 * Get polygon sizes.
 */
  
public PdVector getPolygonSizes() {
    return m_polygonSize;
}

/**
 * Get number of Elements.
 */

public int getNumElements() {
    return m_numElements;
}

/**
 * Get list of Elements.
 */

public PiVector[] getElements() {
    return m_element;
}

/**
 * Get array of element colors.
 */

public Color[] getElementColors() {
    return m_elementColor;
}

/**
 * Get array of element back colors.
 */

public Color[] getElementBackColors() {
    return m_elementBackColor;
}


/**
 * Get array of element normal vectors.
 */

public PdVector[] getElementNormals() {
    return m_elementNormal;
}

/**
 * Get array of element texture coordinates.
 */

public PdVector[][] getElementTextures() {
    return m_elementTexture;
}

/**
 * Get element neighbour indices.
 */

public PiVector[] getNeighbours() {
    return m_neighbour;
}

/**
 * Check for vertex having tag.
 */

public boolean hasTagVertex(int anIndex, int aTag) {
    // Valid indices run from 0 to m_numVertices-1. Other values log a warning and return false
    // instead of throwing.
    if(anIndex < 0 || anIndex > (m_numVertices-1)) {
    	PsDebug.warning("index="+anIndex+" out of range");
    	return false;
    }
    return m_vertex[anIndex].hasTag(aTag);
}

/**
 * Set vertex tag.
 */

public void setTagVertex(int anIndex, int aTag) {
    if(anIndex < 0 || anIndex > (m_numVertices-1)) {
    	PsDebug.warning("index="+anIndex+" out of range");
    	return;
    }
    m_vertex[anIndex].setTag(aTag);
}


/**
 * Clear vertex tag.
 */

public void clearTagVertex(int anIndex, int aTag) {
    if(anIndex < 0 || anIndex > (m_numVertices-1)) {
    	PsDebug.warning("index="+anIndex+" out of range");
    	return;
    }
    m_vertex[anIndex].clearTag(aTag);
}

/**
 * Add a new Vertex.
 * @param aVertex Vertex to store.
 * @return index where vertex has been added.
 */
public int addVertex(PdVector aVertex) {
    // The count is raised first so that setVertex accepts the new last index. With five vertices
    // the new vertex goes to index 5.
    setNumVertices(m_numVertices+1);
    setVertex(m_numVertices-1, aVertex);
    return m_numVertices-1;
}
	
/**
 * Get a coordinate of the given vertex.
 * @param anIndex index of vertex to access.
 * @return stored Vertex.
 */
public PdVector getVertex(int anIndex) {
    // This returns the stored vector itself, so changes to it change the geometry.
    if(anIndex < 0 || anIndex > (m_numVertices - 1)) {
	PsDebug.warning("index out of range");
	return null;
    }
    return m_vertex[anIndex];
}
	
/**
 * Store a coordinate in given vertex.
 * @param anIndex index of vertex to access.
 * @param aVertex Vertex to store.
 * @return true if operation was successful.
 */
public boolean setVertex(int anIndex, PdVector aVertex) {
    if(anIndex < 0 || anIndex > (m_numVertices - 1)) {
	PsDebug.warning("index="+anIndex+" out of range");
	return false;
    }
    if (aVertex == null) {
	PsDebug.warning("missing argument");
	return false;
    }
    // The vertex is copied into the stored vector. The caller keeps its own object, and the stored
    // object stays the same.
    m_vertex[anIndex].copy(aVertex);
    return true;
}
 
/**
 * Change maximal number of vertices.
 */
protected void setMaxNumVertices(int numVertices) {

    // The capacity is recorded even with instance sharing, but the arrays are then left alone,
    // because they belong to whoever was passed to the setters.
    if (m_maxNumVertices == numVertices)
    	return;

    m_maxNumVertices = numVertices;
    if (isEnabledInstanceSharing()) {
	return;
    }
    m_vertex = PdVector.realloc(m_vertex, m_maxNumVertices, m_dim);
    // Optional vertex attributes are resized only if they exist, so an absent attribute stays
    // null.
    if(m_vertexColor != null) {
		assureVertexColors();
    }
    if(m_vertexNormal != null) {
		assureVertexNormals();
    }
    if(m_vertexSize != null) {
		assureVertexSizes();
    }
    if(m_vertexTexture != null) {
		assureVertexTextures();
    }
    // Shrinking the capacity below the count also lowers the count.
    if(m_numVertices > m_maxNumVertices) 
		m_numVertices = m_maxNumVertices;
}
	
/**
 * Enlarge arrays if necessary, set new size.
 * @param numVertices desired size of arrays.
 */
public void setNumVertices(int numVertices) {

    // The capacity only grows here. A smaller count keeps all allocated slots, for example 100
    // slots stay for a count of 10.
    if(numVertices > m_maxNumVertices) 
		setMaxNumVertices(numVertices);

    m_numVertices = numVertices;
}
	
/**
 * Enlarge vertex color arrays if necessary. 
 */
public void assureVertexColors() {
    // The color array length tracks the capacity in both directions, growing and shrinking.
    if(m_vertexColor == null || m_vertexColor.length != m_maxNumVertices) {
		m_vertexColor = PdColor.realloc(m_vertexColor, m_maxNumVertices );
    }
}
	
/**
 * Enlarge vertex Normal arrays if necessary. 
 */
public void assureVertexNormals() {
    // Normals are also reallocated when the first one has a dimension other than m_dim. Only that
    // first entry is checked.
    if (m_vertexNormal == null 
    	|| m_vertexNormal.length != m_maxNumVertices
    	|| (m_vertexNormal.length > 0 && m_vertexNormal [0] != null && m_vertexNormal [0].getSize() != m_dim)) {	
	m_vertexNormal = PdVector.realloc(m_vertexNormal, m_maxNumVertices, m_dim);
    }
}

/**
 * Enlarge vertex sizes array if necessary. 
 */
public void assureVertexSizes() {
    // A new size vector is filled with the global vertex size. An existing one is only resized.
    if(m_vertexSize == null) {
    	m_vertexSize = new PdVector(m_maxNumVertices);
	m_vertexSize.setConstant(m_globalVertexSize);
   } else if(m_vertexSize.getSize() != m_maxNumVertices) {
    	m_vertexSize.setSize(m_maxNumVertices);
    }
}

/**
 * Enlarge vertex texture arrays if necessary. 
 */
public void assureVertexTextures() {
    // Texture coordinates are reallocated when the first one does not have m_dimOfTextures
    // components.
    if (m_vertexTexture == null 
    		|| m_vertexTexture.length != m_maxNumVertices
		|| (m_vertexTexture.length > 0 && m_vertexTexture[0] != null && m_vertexTexture[0].getSize() != m_dimOfTextures)) {
    	m_vertexTexture = PdVector.realloc(m_vertexTexture, m_maxNumVertices, m_dimOfTextures);
    }
}

/**
 * Get texture coordinate dimension, i.e. how many components are used for one coordinate.
 */
public int  getDimOfTextures() {
    return m_dimOfTextures;
}

/**
 * Set texture coordinate dimension, i.e. how many components should be used for one coordinate.
 */
public void setDimOfTextures(int dim) {
    // Only the value is stored. Existing texture vectors are resized on the next
    // assureVertexTextures or assureElementTextures call.
    m_dimOfTextures=dim;
}

/**
 * Get dimension of vectors of vector field.
 * @param ind number of vector field.
 */
public int getDimOfVectors(int ind) {
    return m_dimOfVectors[ind];
}

/**
 * Get number of vectors for vector field.
 * @param ind number of vector field.
 */
public int getNumVectors(int ind) {
    // This is the length of the field's array, which need not equal the vertex or element count.
    return m_vector[ind].length;
}

/**
 * Assure number of vectors for vector field.
 * @param ind number of vector field.
 * @param num number of vectors to assure.
 * @param dimOfVectors dimension of vectors.
 */
public void setNumVectors(int ind, int num, int dimOfVectors) {
    // This keeps the rule that every vector of field ind has dimOfVectors components. The field
    // holds num vectors afterwards.
    m_dimOfVectors[ind]=dimOfVectors;
    m_vector[ind] = PdVector.realloc(m_vector[ind], num, dimOfVectors);
}

/**
 * Get number of vector fields.
 */
public int getNumVectorFields() {
    return m_numVectorFields;
}
	
/**
 * Allocate arrays for vector fields.
 * @param num number of vector fields. 
 */
public void setNumVectorFields(int num) {
    // An unchanged count returns at once. Otherwise every per-field array is resized to num, so
    // paint can index all of them for i < m_numVectorFields.
    if(num == m_numVectorFields)
		return;
    // Existing fields keep their vector arrays. New fields start with zero vectors, so setVectors
    // copies nothing into them until setNumVectors sizes them.
    PdVector[][] newVector = new PdVector[num][];
    int i;
    for(i= 0; i < Math.min(num, m_numVectorFields); i++) {
		newVector[i] = m_vector[i];
    }
    for(i= Math.min(num, m_numVectorFields); i < num; i++) {
		newVector[i]= new PdVector[0];
    }
    m_vector= newVector;
	// Color rows of new fields stay null until assureVectorColors allocates them.
	Color[][] newColor= new Color[num][];
	for(i= 0; i < Math.min(num, m_numVectorFields); i++) {
	    newColor[i] = m_vectorColor[i];
	}
	m_vectorColor= newColor;
    m_dimOfVectors= PuData.realloc(m_dimOfVectors, num);
    m_vectorName= PuData.realloc(m_vectorName, num);
    for(i= 0; i < num; i++) {
		// Only empty slots get a default name, such as "vf[2]" for the third field. Existing names
		// are kept.
		if(m_vectorName[i] == null)
			m_vectorName[i] = "vf["+String.valueOf(i)+"]";
	}
	m_bShowVectorFieldMaterials= PuData.realloc(m_bShowVectorFieldMaterials, num);
    m_bShowVectorField= PuData.realloc(m_bShowVectorField, num);
    m_bShowVectorArrow= PuData.realloc(m_bShowVectorArrow, num);
    m_bShowVectorColors= PuData.realloc(m_bShowVectorColors, num);
    // New fields start visible, with no arrows, no individual material and no colors.
    if(num > m_numVectorFields) {
	for(i= m_numVectorFields; i < num; i++) {
	    m_bShowVectorFieldMaterials[i]= false;
	    m_bShowVectorField[i]= true;
	    m_bShowVectorArrow[i]= false;
	    m_bShowVectorColors[i]= false;
	}
    }
    m_vectorIsElementBased= PuData.realloc(m_vectorIsElementBased, num);
    m_globalVectorLength= PuData.realloc(m_globalVectorLength, num);
    m_globalVectorSize= PuData.realloc(m_globalVectorSize, num);
    m_globalVectorColor= PdColor.realloc(m_globalVectorColor, num);
    m_numVectorFields= num;

    for(i= 0; i < m_numVectorFields; i++) {
		/* Reset global size, length and color of all vector fields. */
	m_globalVectorSize[i] = 1.;
	m_globalVectorLength[i]= 1.0;
	m_globalVectorColor[i]= Color.yellow;
    }
}

/**
 * Get list of vectors for vector field.
 * @param ind number of vector field. 
 */
public PdVector[] getVectors(int ind) {
    return m_vector[ind];
}

/**
 * Store a list of vectors to vector field.
 * @param ind number of vector field.
 * @param list Array with vectors to store.
 */
public void setVectors(int ind, PdVector[] list) {
    if(ind < 0 || m_numVectorFields <= ind) {
	 PsDebug.warning("index out of bounds, ind="+ind);
	 return;
    }
    if (list == null) {
	PsDebug.warning("missing list of vectors of vector field["+ind+"].");
	return;
    }
    // The list must be at least as long as the field. Only the field's own length is copied and
    // extra entries are ignored.
    if (list.length < m_vector[ind].length) {
	PsDebug.warning("length of argument list smaller than known size");
	return;
    }
    PdVector.copy(m_vector[ind], 0, list, 0, m_vector[ind].length);
}

/**
 * Get name of vector field.
 * @param ind number of vector field.
 */
public String getVectorFieldName(int ind) {
    return m_vectorName[ind];
}

/**
 * Set name of vector field.
 * @param ind number of vector field.
 */
public void setVectorFieldName(int ind, String name) {
    m_vectorName[ind]= name;
}

/**
 * Return if arrows of vector field are visible.
 * @param ind number of vector field.
 * @return true if arrows are visible.
 */
public boolean isShowingVectorArrows(int ind) {
    return m_bShowVectorArrow[ind];
}

/**
 * Show arrows of vector field.
 * @param ind number of vector field.
 * @param flag true if to be shown.
 */
public void showVectorArrows(int ind, boolean flag) {
    m_bShowVectorArrow[ind]= flag;
}

/**
 * Return if vector is element based
 * @param ind number of vector field.
 * @return true if element based, else vertex based
 */
public boolean isVectorElementBased(int ind) {
    return m_vectorIsElementBased[ind];
}


/**
 * Vector based data.
 * @param ind number of vector field.
 * @param flag true if to be element based.
 */
public void setVectorElementBased(int ind, boolean flag) {
    m_vectorIsElementBased[ind] = flag;
}
/**
 * Return if accordingly vector field is visible with individual material set.
 * An individual material is a specified material as opposed to the vector
 * node using the generic material spec.
 *
 * @param ind number of vector field.
 * @return true if shown with individual material.
 */
public boolean isShowingIndividualMaterial(int ind) {
    // Alias of isShowingVectorFieldMaterials.
    return isShowingVectorFieldMaterials(ind);
}
/**
 * Return if accordingly vector field is visible with individual material set.
 * An individual material is a specified material as opposed to the vector
 * node using the generic material spec.
 *
 * @param ind number of vector field.
 * @return true if shown with individual material.
 */
public boolean isShowingVectorFieldMaterials(int ind) {
    return m_bShowVectorFieldMaterials[ind];
}

/**
 * Show individual material for field.
 * An individual material is a specified material as opposed to the vector
 * node using the generic material spec.
 * @param ind number of vector field.
 * @param flag true to be shown.
 */
public void showIndividualMaterial(int ind, boolean flag)
{
	// Alias of showVectorFieldMaterials.
	showVectorFieldMaterials(ind, flag);
}

/**
 * Show individual material for field.
 * An individual material is a specified material as opposed to the vector
 * node using the generic material spec.
 * @param ind number of vector field.
 * @param flag true to be shown.
 */
public void showVectorFieldMaterials(int ind, boolean flag)
{
    m_bShowVectorFieldMaterials[ind]= flag;
}

/**
 * Return if vector fields are visible.
 * @return true if fields are visible.
 */
public boolean isShowingVectorFields() {
    return m_bShowVectorFields;
}

/**
 * Show vector fields.
 * @param flag true if to be shown.
 */
public void showVectorFields(boolean flag) {
    m_bShowVectorFields= flag;
}

/**
 * Return if accordingly vector field is visible.
 * @param ind number of vector field.
 * @return true if field is visible.
 */
public boolean isShowingVectorField(int ind) {
    return m_bShowVectorField[ind];
}

/**
 * Show vector field.
 * @param ind number of vector field.
 * @param flag true if to be shown.
 */
public void showVectorField(int ind, boolean flag) {
    m_bShowVectorField[ind]= flag;
}

/**
 * Return if vectors are colored.
 * @param ind number of vector field.
 * @return true if colors of vectors are applied.
 */
public boolean isShowingVectorColors(int ind) {
   return m_bShowVectorColors[ind];
}

/**
 * Show vector colors.
 * @param ind number of vector field.
 * @param flag true if colors of vectors are to be applied
 */
public void showVectorColors(int ind, boolean flag) {
    m_bShowVectorColors[ind]= flag;
}

/**
 * Get global color of vectors.
 * @param ind number of vector field.
 */
public Color getGlobalVectorColor(int ind) {
    return m_globalVectorColor[ind];
}

/**
 * Set global color of vectors.
 * @param ind number of vector field.
 * @param color new global color of vectors.
 */
public boolean setGlobalVectorColor(int ind, Color color) {
    m_globalVectorColor[ind]= color;
	return true;
}

/**
 * Get length of vectors.
 * @param ind number of vector field.
 */
public double getGlobalVectorLength(int ind) {
    return m_globalVectorLength[ind];
}

/**
 * Set length of vectors.
 * @param ind number of vector field.
 * @param length to set.
 */
public boolean setGlobalVectorLength(int ind, double length) {
    m_globalVectorLength[ind]= length;
	return true;
}

/**
 * Get size of vectors.
 * @param ind number of vector field.
 */
public double getGlobalVectorSize(int ind) {
    return m_globalVectorSize[ind];
}

/**
 * Set size of vectors.
 * @param ind number of vector field.
 * @param size to set.
 */
public boolean setGlobalVectorSize(int ind, double size) {
    m_globalVectorSize[ind]= size;
	return true;
}

/**
 * Assure vector color.
 * @param ind number of vector field.
 */
public void assureVectorColors(int ind) {
	if(ind < 0 || m_numVectorFields <= ind) {
	 	PsDebug.warning("index out of bounds, ind="+ind);
	 	return;
    }
    // Colors are sized to the current number of vectors of the field.
    if(m_vectorColor[ind] == null || m_vectorColor[ind].length != m_vector[ind].length) {
		m_vectorColor[ind] = PdColor.realloc(m_vectorColor[ind], m_vector[ind].length);
    }
}

/**
 * Get vector colors.
 * @param ind number of vector field.
 */
public Color[] getVectorFieldColors(int ind) {
    return m_vectorColor[ind];
}

/**
 * Set list of colors for vector field.
 * @param ind number of vector field.
 * @param list Array with colors to store.
 */
public void setVectorColors(int ind, Color[] list) {
    if(ind < 0 || m_numVectorFields <= ind) {
	 PsDebug.warning("index out of bounds, ind="+ind);
	 return;
    }
    // A null list drops the colors of this field and turns off their display.
    if(list == null) {
		m_vectorColor[ind]= null;
		m_bShowVectorColors[ind]= false;
		return;
    }
    if(list.length < m_vector[ind].length) {
		PsDebug.warning("color array is too small");
		return;
    }
	assureVectorColors(ind);
	PdColor.copy(m_vectorColor[ind], 0, list, 0, m_vector[ind].length);
}

/**
 * Get number of vertices per polygon, or -1 if non-uniform.
 */
public int getDimOfPolygons() {
    return m_dimOfPolygons;
}

/**
 * Set number of vertices per polygon.
 * If aSize > -1, all allocated polygons are resized to aSize.
 */
public void setDimOfPolygons(int aSize) {
    // A size of -1 leaves every polygon as it is. Any other size resizes all allocated polygons,
    // spare slots included.
    if(aSize > -1) {
		for(int i= 0; i < m_maxNumPolygons; i++) {
	 	   m_polygon[i].setSize(aSize);
		}
    }
    m_dimOfPolygons = aSize;
}

/**
 * Change maximal number of polygons.
 */
protected void setMaxNumPolygons(int numPolygons) {

    if(m_maxNumPolygons == numPolygons) return;

    m_maxNumPolygons = numPolygons;
    if (isEnabledInstanceSharing()) return;
    // With a uniform dimension, new polygons get that many entries. Otherwise they are allocated
    // without a size.
    if(m_dimOfPolygons > -1) {
		m_polygon = PiVector.realloc(m_polygon, m_maxNumPolygons, m_dimOfPolygons);
    }
    else
		m_polygon = PiVector.realloc(m_polygon, m_maxNumPolygons);
    if(m_polygonColor != null)
		assurePolygonColors();
    if(m_polygonNormal != null)
		assurePolygonNormals();
    if(m_polygonSize != null)
		assurePolygonSizes();
    if(m_numPolygons > m_maxNumPolygons) 
		m_numPolygons = m_maxNumPolygons;
}

/**
 * Enlarge arrays if necessary, set new size.
 * @param numPolygons desired number of polygons.
 */
public void setNumPolygons(int numPolygons) {

    // Every call sets the simplex dimension to 1, while setNumElements sets it to 2. Whichever is
    // called last decides.
    setDimOfSimplex(1);
    if(numPolygons > m_maxNumPolygons) setMaxNumPolygons(numPolygons);
    m_numPolygons = numPolygons;
}

/**
 * Enlarge polygon color arrays if necessary. 
 */
public void assurePolygonColors() {
    if(m_polygonColor == null || m_polygonColor.length != m_maxNumPolygons) {
	m_polygonColor = PdColor.realloc(m_polygonColor, m_maxNumPolygons );
    }
}

/**
 * Enlarge polygon normal arrays if necessary. 
 */
public void assurePolygonNormals() {
    // Unlike the vertex version, this checks only the array length, not the dimension of the
    // normals.
    if(m_polygonNormal == null || m_polygonNormal.length != m_maxNumPolygons)
	m_polygonNormal=
	PdVector.realloc(m_polygonNormal, m_maxNumPolygons, m_dim);
}
 
/**
 * Get number of edges.
 */
public int getNumEdges() {
    return m_numEdges;
}

/**
 * Change number of edges to aNumEdges and resize the edge arrays accordingly.
 * If there is already an edge list, it is truncated.
 * @param aNumEdges new number of edges.
 */

public void setNumEdges(int aNumEdges) {

    // Edges have no spare capacity. The array is reallocated to exactly the new count, whether it
    // grows or shrinks.
    if (m_numEdges == aNumEdges) return;
    // With instance sharing only the count changes, and the shared arrays keep their length.
    if (isEnabledInstanceSharing()) {
	m_numEdges = aNumEdges;
	return;
    }
    m_edge= PiVector.realloc(m_edge, aNumEdges);
    m_numEdges = aNumEdges;
    if(m_edgeColor != null) {
	assureEdgeColors();
    }
    if(m_edgeSize != null) {
	assureEdgeSizes();
    }
}

/**
 * Get edges.
 */
public PiVector[] getEdges() {
    return m_edge;
}

/**
 * Set edges of a surface list.
 * @param edge Array with edges to store.
 */
public void setEdges(PiVector[] edge) {
    if(edge == null) {
        m_edge= null;
        return;
    }
    // The argument must hold at least m_numEdges edges, and only that many are copied.
    if(edge.length < m_numEdges) {
        PsDebug.warning("void length of edge array");
        return;
    }
    if (isEnabledInstanceSharing()) {
	m_edge = edge;
	return;
    }
    PiVector.copy(m_edge, 0, edge, 0, m_numEdges);
}

/**
 * Get edges of an element list.
 */
public PiVector[] getElementEdges() {
    return m_elementEdge;
}

/**
 * Set edges of an element list.
 * @param elementEdge Array with edges to store.
 */
public void setElementEdges(PiVector[] elementEdge) {
    if(elementEdge == null) {
        m_elementEdge= null;
        return;
    }
    if(elementEdge.length < m_numElements) {
        PsDebug.warning("void length of element array");
        return;
    }
    if (isEnabledInstanceSharing()) {
	m_elementEdge = elementEdge;
	return;
    }
    assureElementEdges();
    PiVector.copy(m_elementEdge, 0, elementEdge, 0, m_numElements);
}

/**
 * Enlarge element edge arrays if necessary, matching the size of each element.
 */

public void assureElementEdges() {
    // Element edge vectors follow the size of their element. In a mixed list a quad gets 4 entries
    // and a triangle 3. Only m_numElements entries are sized here, not the full capacity.
    if (m_dimOfElements == -1) {
        m_elementEdge= PiVector.realloc(m_elementEdge, m_numElements);
        for(int i= 0; i < m_numElements; i++) {
            m_elementEdge[i].setSize(m_element[i].getSize());
        }
    } else {
        m_elementEdge= PiVector.realloc(m_elementEdge, m_numElements, m_dimOfElements);
    }
}
	
/**
 * Get edge colors at global edges.
 */
public Color[] getEdgeColors() {
    return  m_edgeColor;
}

/**
 * Check if edge colors are stored.
 */
public boolean hasEdgeColors() {
    // Colors count as present only when there is exactly one per edge.
    if(m_edgeColor == null || m_edgeColor.length != m_numEdges)
    	return false;
    return true;
}

/**
 * Enlarge arrays if necessary, set new size.
 */
public void assureEdgeColors() {
    if(m_edgeColor == null || m_edgeColor.length != m_numEdges) {
	m_edgeColor = PdColor.realloc(m_edgeColor, m_numEdges);
    }
}

/**
 * Set colors of edges.
 */
public void setEdgeColors(Color[] colorList) {
    if(colorList == null) {
	m_edgeColor= null;
	return;
    }
    if(colorList.length < m_numEdges ) {
	PsDebug.warning("void length of argument array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_edgeColor = colorList;
	return;
    }
    assureEdgeColors();
    PdColor.copy(m_edgeColor, 0, colorList , 0, m_numEdges);
}

/**
 * Get boolean indicating whether edge colors are to be shown.
 */
public boolean isShowingEdgeColors() {
    return m_bShowEdgeColors;
}

/**
 * Set boolean indicating whether edge colors are to be shown.
 */
public void showEdgeColors(boolean flag) {
    m_bShowEdgeColors= flag;
}

/**
 * Get sizes of edges.
 */
public PdVector getEdgeSizes() {
    return m_edgeSize;
}

/**
 * Initialize edge sizes.
 */
public void assureEdgeSizes() {
    // New edge sizes start at the global edge size. Existing sizes are only resized.
    if(m_edgeSize == null) {
        m_edgeSize = new PdVector(m_numEdges);
	m_edgeSize.setConstant(m_globalEdgeSize);
    }
    else if (m_edgeSize.getSize() != m_numEdges) {
        m_edgeSize.setSize(m_numEdges);
    }
}
	
/**
 * Set sizes of edges.
 */
public void setEdgeSizes(PdVector edgeSize) {
    if(edgeSize == null) {
        m_edgeSize= null;
        return;
    }
    if(edgeSize.getSize() < m_numEdges) {
        PsDebug.warning("void length of argument array");
        return;
    }
    if (isEnabledInstanceSharing()) {
	m_edgeSize = edgeSize;
	return;
    }
    assureEdgeSizes();
    m_edgeSize.copy(0, edgeSize, 0, m_numEdges);
}

/**
 * Get boolean indicating whether edge sizes are to be shown.
 */
public boolean isShowingEdgeSizes() {
    return m_bShowEdgeSizes;
}

/**
 * Set boolean indicating whether edge sizes are to be shown.
 */
public void showEdgeSizes(boolean flag) {
    m_bShowEdgeSizes= flag;
}
/**
 * Get number of vertices per element, or -1 if non-uniform.
 */
public int getDimOfElements() {
    return m_dimOfElements;
}

/**
 * Set number of vertices per element, or -1 if non-uniform.
 * Resizes the elements and, if present, the neighbours.
 */
public void setDimOfElements(int aSize) {
   // The dimension is either -1 for mixed sizes or at least 3. A value of 2 is rejected with a
   // warning and changes nothing.
   if(aSize == m_dimOfElements) return;
   if(aSize != -1 && aSize < 3) {
	PsDebug.warning("argument aSize="+aSize+" out of range.");
	return;
    }
    m_dimOfElements = aSize;
    // Switching to non-uniform empties only the spare slots beyond m_numElements. The elements in
    // use keep their current sizes.
    if(aSize == -1) {
	for(int i= m_numElements; i < m_maxNumElements; i++) {
	    m_element[i].setSize(0);
	    if(m_neighbour != null)		 
	    m_neighbour[i].setSize(0);
	}
    } else {
	// A uniform size is applied to every allocated element, spare slots included. Neighbour
	// vectors are resized with them and reset to -1, so the old neighbour data is lost.
	for(int i= 0; i < m_maxNumElements; i++) {
	    m_element[i].setSize(aSize);
            if(m_neighbour != null) {
                m_neighbour[i].setSize(aSize);
                m_neighbour[i].setConstant(-1);
	    }
	}
    }
}

/**
 * Set number of vertices stored in one element.
 * @param ind array index number of this element.
 * @param aSize new number of vertices of the element.
 */
 
protected void setDimOfElement(int ind, int aSize) {
    // When the size already equals the uniform dimension, every element has that size, so nothing
    // needs resizing.
    if(m_dimOfElements == aSize) return;
    if(ind < 0 || m_numElements <= ind) {
       PsDebug.warning("index out of range, ind = "+ind);
	   return;
    }
    if(aSize < 3) {
        PsDebug.warning("argument aSize="+aSize+" out of range.");
        return;
    }
    // With one element, the list's uniform dimension follows that element. Otherwise a size that
    // differs turns the list non-uniform. Example: ten triangles where one is set to 4 become a
    // list of dimension -1.
    if(m_numElements == 1)
        setDimOfElements(aSize);
    else if(m_dimOfElements != -1)
        setDimOfElements(-1);
    m_element[ind].setSize(aSize);
    if(m_neighbour != null) {
    	m_neighbour[ind].setSize(aSize);
    	m_neighbour[ind].setConstant(-1);
    }
}

/**
 * Change maximal number of elements.
 */
protected void setMaxNumElements(int numElements) {

    if(m_maxNumElements == numElements) return;
    m_maxNumElements = numElements;
    if (isEnabledInstanceSharing()) return;
/* Allocate elements with the uniform dimension if known, else as empty vectors. */
    if(m_dimOfElements > -1) {
		m_element = PiVector.realloc(m_element, numElements, m_dimOfElements);
    } else
	m_element = PiVector.realloc(m_element, numElements);
    // Element attributes that exist are resized to the new capacity, and absent ones stay null.
    if(m_neighbour != null) {
        assureNeighbours();
    }
    if(m_elementColor != null) {
	    assureElementColors();
    }
    if(m_elementBackColor != null) {
		assureElementBackColors();
    }
    if(m_elementEdge != null) {
		assureElementEdges();
    }
    if(m_elementNormal != null) {
		assureElementNormals();
    }
    if(m_elementTexture != null) {
		assureElementTextures();
    }
    // A capacity below the count lowers the count to the capacity.
    if(m_maxNumElements < m_numElements) m_numElements= m_maxNumElements;
}
	
/**
 * Set number of elements including increasing the array if necessary.
 * The arrays are reallocated if numElements exceeds the allocated size,
 * or if numElements is less than half of it and more than 100 below it.
 */
public void setNumElements(int numElements) {
  
    // The simplex dimension is set before the early return, so it is set to 2 even when the count
    // does not change.
    setDimOfSimplex(2);
    if(m_numElements == numElements) return;

    // Capacity is reallocated when the list grows past it, or when the new count is both under
    // half of it and more than 100 below it. Example: capacity 1000 and count 400 reallocate to
    // 400. Capacity 200 and count 150 keep all 200 slots, because 150 is not under 100.
    if(numElements > m_maxNumElements
		|| (numElements < m_maxNumElements/2
		    && numElements < m_maxNumElements-100)) {
		setMaxNumElements(numElements);
    }
    m_numElements= numElements;
}
	
/**
 * Create or enlarge membership of neighbour element indices.
 */
public void assureNeighbours() {
    // Neighbours are rebuilt when the array length differs from the capacity, or when any
    // neighbour vector differs in length from its element. Every element up to the capacity must
    // be allocated for this check.
    boolean bInit= false;
    if((m_neighbour == null
		|| m_neighbour.length != m_maxNumElements)) {
	bInit= true;
    }
    else {
	for(int i= 0; i < m_maxNumElements; i++) {
	    if(m_neighbour[i].m_data == null
		   || m_element[i].m_data == null
		   || m_neighbour[i].m_data.length != m_element[i].m_data.length) {
		bInit= true;
		break;
	    }
		}
	if(!bInit)
	    return;
    }
/* Create neighbours with the same size as their elements.
   All entries are initialized to -1 to identify undefined neighbourship.
*/
    if(m_dimOfElements == -1) {
        m_neighbour= PiVector.realloc(m_neighbour, m_maxNumElements);
	for(int i= 0; i < m_maxNumElements; i++) {
            m_neighbour[i].setSize(m_element[i].getSize());
	}
    } else
        m_neighbour= PiVector.realloc(m_neighbour, m_maxNumElements, m_dimOfElements);
	
    // A rebuild sets every entry to -1, meaning no known neighbour. Earlier neighbour data is not
    // kept.
    for(int i= 0; i < m_maxNumElements; i++) {
    	m_neighbour[i].setConstant(-1);
    }
	
}
	
/**
 * Enlarge arrays if necessary, set new size. 
 */
public void assureElementColors() {
    if(m_elementColor == null || m_elementColor.length != m_maxNumElements) {
	m_elementColor = PdColor.realloc(m_elementColor, m_maxNumElements );
    }
}
	
/**
 * Enlarge arrays if necessary, set new size. 
 */
public void assureElementBackColors() {
    if(m_elementBackColor == null || m_elementBackColor.length != m_maxNumElements) {
	m_elementBackColor = PdColor.realloc(m_elementBackColor, m_maxNumElements );
    }
}
	
/**
 * Enlarge arrays if necessary. 
 */
public void assureElementNormals() {
    if(m_elementNormal == null
    	|| m_elementNormal.length != m_maxNumElements
    	|| (m_elementNormal.length > 0 && m_elementNormal[0] != null && m_elementNormal[0].getSize() != m_dim)) {
	m_elementNormal = PdVector.realloc(m_elementNormal, m_maxNumElements, m_dim);
    }
}

/**
 * Enlarge arrays if necessary. 
 * Elements must have been set before, since the texture coordinates
 * of each element are sized by the size of the element.
 */
public void assureElementTextures() {

    // Each element gets one texture coordinate per vertex, and each coordinate has m_dimOfTextures
    // components. A triangle with 2-dim textures gets three vectors of size 2.
    if(m_elementTexture == null || m_elementTexture.length != m_maxNumElements) { 
        m_elementTexture= new PdVector[m_maxNumElements][];
    } 
    for(int i= 0; i < m_maxNumElements; i++) {
	m_elementTexture[i] = PdVector.realloc(m_elementTexture[i], m_element[i].getSize(), m_dimOfTextures);
    }
}

/**
 * Get global color of vertices.
 **/
public Color getGlobalVertexColor() {
    return m_globalVertexColor;
}

public Color getGlobalVertexTagColor() {
    return m_globalVertexTagColor;
}

/**
 * Get global size of vertices.
 **/
public double getGlobalVertexSize() {
    return m_globalVertexSize;
}

/**
 * Get global color of vertex normals.
 **/
public Color getGlobalVertexNormalColor() {
    return m_globalVertexNormalColor;
}

/**
 * Get global length of vertex normals.
 **/
public double getGlobalVertexNormalLength() {
    return m_globalVertexNormalLength;
}

/**
 * Get global size of vertex normals.
 **/
public double getGlobalVertexNormalSize() {
    return m_globalVertexNormalSize;
}

/**
 * Set global color of vertices.
 * @param color vertex color.
 */
public void setGlobalVertexColor(Color color) {
    m_globalVertexColor= color;
}

public void setGlobalVertexTagColor(Color color) {
    m_globalVertexTagColor= color;
}

/**
 * Set global size of vertices.
 * @param size vertex size.
 */
public void setGlobalVertexSize(double size) {
    m_globalVertexSize= size;
}

/**
 * Set global color of vertex normals.
 * @param color vertex normal color.
 */
public void setGlobalVertexNormalColor(Color color) {
    m_globalVertexNormalColor= color;
}

/**
 * Set global length of vertex normals.
 * @param length vertex normal length.
 */
public void setGlobalVertexNormalLength(double length) {
    m_globalVertexNormalLength= length;
}

/**
 * Set global size of vertex normals.
 * @param size vertex normal size.
 */
public void setGlobalVertexNormalSize(double size) {
    m_globalVertexNormalSize= size;
}	

/**
 * Get global color of polygons.
 **/
public Color getGlobalPolygonColor() {
    return m_globalPolygonColor;
}

public Color getGlobalPolygonTagColor() {
    return m_globalPolygonTagColor;
}

/**
 * Get global polygon size.
 **/
public double getGlobalPolygonSize() {
    return m_globalPolygonSize;
}

/**
 * Get global color of polygon normals.
 **/
public Color getGlobalPolygonNormalColor() {
    return m_globalPolygonNormalColor;
}

/**
 * Get global length of polygon normals.
 **/
public double getGlobalPolygonNormalLength() {
    return m_globalPolygonNormalLength;
}

/**
 * Get global size of polygon normals.
 **/
public double getGlobalPolygonNormalSize() {
    return m_globalPolygonNormalSize;
}

/**
 * Set global color of polygons.
 * @param color polygon color.
 */
public void setGlobalPolygonColor(Color color) {
    m_globalPolygonColor= color;
}

public void setGlobalPolygonTagColor(Color color) {
    m_globalPolygonTagColor= color;
}

/**
 * Set global polygon size.
 * @param size polygon size.
 */
public void setGlobalPolygonSize(double size) {
    m_globalPolygonSize= size;
}

/**
 * Set global color of polygon normals.
 * @param color polygon normal color.
 */
public void setGlobalPolygonNormalColor(Color color) {
    m_globalPolygonNormalColor= color;
}

/**
 * Set global length of polygon normals.
 * @param length polygon normal length.
 */
public void setGlobalPolygonNormalLength(double length) {
    m_globalPolygonNormalLength= length;
}

/**
 * Set global size of polygon normals.
 * @param size polygon normal size.
 */
public void setGlobalPolygonNormalSize(double size) {
    m_globalPolygonNormalSize= size;
}	
	
/**
 * Get global color of edges.
 **/
public Color getGlobalEdgeColor() {
    return m_globalEdgeColor;
}

public Color getGlobalEdgeTagColor() {
    return m_globalEdgeTagColor;
}

/**
 * Get global edge size.
 **/
public double getGlobalEdgeSize() {
    return m_globalEdgeSize;
}

/**
 * Set global color of edges.
 * @param color edge color.
 */
public void setGlobalEdgeColor(Color color) {
    m_globalEdgeColor= color;
}

public void setGlobalEdgeTagColor(Color color) {
    m_globalEdgeTagColor= color;
}

/**
 * Set global edge size.
 * @param size edge size.
 */
public void setGlobalEdgeSize(double size) {
    m_globalEdgeSize= size;
}

/**
 * Get global color of edge normals.
 **/
public Color getGlobalEdgeNormalColor() {
    return m_globalEdgeNormalColor;
}

/**
 * Get global length of edge normals.
 **/
public double getGlobalEdgeNormalLength() {
    return m_globalEdgeNormalLength;
}

/**
 * Get global size of edge normals.
 **/
public double getGlobalEdgeNormalSize() {
    return m_globalEdgeNormalSize;
}

/**
 * Set global color of edge normals.
 * @param color edge normal color.
 */
public void setGlobalEdgeNormalColor(Color color) {
    m_globalEdgeNormalColor= color;
}

/**
 * Set global length of edge normals.
 * @param length edge normal length.
 */
public void setGlobalEdgeNormalLength(double length) {
    m_globalEdgeNormalLength= length;
}

/**
 * Set global size of edge normals.
 * @param size edge normal size.
 */
public void setGlobalEdgeNormalSize(double size) {
    m_globalEdgeNormalSize= size;
}	

/**
 * Get global color of elements.
 **/
public Color getGlobalElementColor() {
    return m_globalElementColor;
}

/**
 * Get global color of element reverse side.
 **/
public Color getGlobalElementBackColor() {
    return m_globalElementBackColor;
}


/**
 * Get global color of tagged elements.
 **/
public Color getGlobalElementTagColor() {
    return m_globalElementTagColor;
}

/**
 * Get global color of element normals.
 **/
public Color getGlobalElementNormalColor() {
    return m_globalElementNormalColor;
}

/**
 * Get length of element normals.
 **/
public double getGlobalElementNormalLength() {
    return m_globalElementNormalLength;
}

/**
 * Get size of element normals.
 **/
public double getGlobalElementNormalSize() {
    return m_globalElementNormalSize;
}

/**
 * Set global color of elements.
 * @param color element color.
 */
public void setGlobalElementColor(Color color) {
    m_globalElementColor= color;
}

/**
 * Set global color of element reverse side.
 * @param color element color.
 */
public void setGlobalElementBackColor(Color color) {
    m_globalElementBackColor= color;
}

/**
 * Set global color of tagged elements.
 * @param color element tag color.
 */
public void setGlobalElementTagColor(Color color) {
    m_globalElementTagColor= color;
}

/**
 * Set global color of element normals.
 * @param color element normal color.
 */
public void setGlobalElementNormalColor(Color color) {
    m_globalElementNormalColor= color;
}

/**
 * Set length of element normals.
 * @param length element normal length.
 */
public void setGlobalElementNormalLength(double length) {
    m_globalElementNormalLength= length;
}

/**
 * Set size of element normals.
 * @param size element normal size.
 */
public void setGlobalElementNormalSize(double size) {
    m_globalElementNormalSize= size;
}

/**
 * Get crease angle of element normals.
 **/
public double getCreaseAngle() {
    return m_creaseAngle;
}

/**
 * Set crease angle of element normals.
 * @param angle element normal angle.
 */
public void setCreaseAngle(double angle) {
    m_creaseAngle= angle;
}

/**
 * Get name of nth boundary polygon.
 */
public String getBndName(int ind) {
    return m_bndName[ind];
}

/**
 * Set name of nth boundary polygon.
 */
public void setBndName(int ind, String name) {
    m_bndName[ind]= name;
}

/**
 * Get nth boundary entries.
 */
public PiVector getBndElementInd(int i) {
    return m_bndElementInd[i];
}

/**
 * Set nth values of element indices for boundary appearing twice.
 */
public void setBndElementInd(int ind, PiVector elemInd) {
    // The slot must have been allocated by setNumBndPolygons. It is resized to the argument and
    // the values are copied, so the caller keeps its own vector.
    m_bndElementInd[ind].setSize(elemInd.getSize());
    m_bndElementInd[ind].copy(elemInd);
}

/**
 * Get nth values of local location of neighbour element for boundary.
 */
public PiVector getBndNeighbourLocInd(int i) {
    return m_bndNeighbourLocInd[i];
}

/**
 * Set nth values of local location of neighbour element for boundary.
 */
public void setBndNeighbourLocInd(int ind, PiVector oppLocInd) {
    m_bndNeighbourLocInd[ind].setSize(oppLocInd.getSize());
    m_bndNeighbourLocInd[ind].copy(oppLocInd);
}

/**
 * Set number of boundary vertices .
 */
public void setBndNumVertices(int ind, int num) {
    m_bndNumVertices.setEntry(ind, num);
}


/**
 * Get number of vertices of boundary.
 */
public int getBndNumVertices(int ind) {
    return m_bndNumVertices.getEntry(ind);
}

/**
 * Set list of vertices of boundary.
 */
public void setBndVertices(int ind, PdVector[] vertex) {
    // The array is stored by reference, not copied.
    m_bndVertices[ind]= vertex;
}

/**
 * Get list of vertices of boundary.
 */
public PdVector[] getBndVertices(int ind) {
    return m_bndVertices[ind];
}

/**
 * Store list of vertex indices of boundary polygons.
 */
public void setBndVertexInd(int ind, PiVector vertexInd) {
    m_bndVertexInd[ind]= vertexInd;
}

/**
 * Get list of vertex indices of boundary polygons.
 */
public PiVector getBndVertexInd(int ind) {
    return m_bndVertexInd[ind];
}

/**
 * Check if indexed boundary is shown individually.
 * @param ind number of boundary.
 * @return true if shown.
 */
public boolean isShowingBnd(int ind) {
    return m_bShowBnd[ind];
}

/**
 * Set boundary individual boundary visibility.
 * @param ind number of boundary.
 * @param flag true if to be shown.
 */
public void showBnd(int ind, boolean flag) {
    m_bShowBnd[ind]= flag;
}

/**
 * Get global color of boundaries.
 **/
public Color getGlobalBndColor() {
    return m_globalBndColor;
}

/**
 * Set global color of boundaries.
 * @param color boundary color.
 */
public void setGlobalBndColor(Color color) {
    m_globalBndColor= color;
}

/**
 * Get global color of tagged boundaries.
 **/
public Color getGlobalBndTagColor() {
    return m_globalBndTagColor;
}

/**
 * Set global color of tagged boundaries.
 * @param color boundary tag color.
 */
public void setGlobalBndTagColor(Color color) {
    m_globalBndTagColor= color;
}

/**
 * Get boundary color members.
 */
public Color getBndColor(int ind) {
    return m_bndColor[ind];
}

/**
 * Set color of indexed boundary.
 */
public boolean setBndColor(int ind, Color color) {
    m_bndColor[ind]= color;
	return true;
}

/**
 * Get global size of boundaries.
 **/
public double getGlobalBndSize() {
    return m_globalBndSize;
}

/**
 * Set global size of boundaries.
 * @param size boundary size.
 */
public void setGlobalBndSize(double size) {
    m_globalBndSize= size;
}

/**
 * Get boundary size members.
 */
public double getBndSize(int ind) {
    return m_bndSize[ind];
}

/**
 * Set size of indexed boundary.
 */
public boolean setBndSize(int ind, double size) {
    m_bndSize[ind]= size;
	return true;
}

/**
 * Return if accordingly boundary is painted with individual material set.
 * An individual material is a specified material as opposed to the 
 * boundary node using the generic material spec.
 *
 * @param ind number of boundary.
 * @return true if shown with individual material.
 */
public boolean isShowingBndMaterials(int ind) {
    return m_bShowBndMaterials[ind];
}

/**
 * Show an accordingly boundary with individual material set.
 * An individual material is a specified material as opposed to the 
 * boundary node using the generic material spec.
 *
 * @param ind number of boundary.
 * @param flag true to be shown.
 */
public void showBndMaterials(int ind, boolean flag) {
    m_bShowBndMaterials[ind]= flag;
}

/**
 * Get the number of boundary polygons.
 */
public int getNumBndPolygons() {
    return m_numBndPolygons;
}

/**
 * Set the number of boundary polygons.
 */
public void setNumBndPolygons(int num) {
    if(num == m_numBndPolygons)
        return;
    // Only empty slots get a default name, such as "bnd[0]".
    m_bndName= PuData.realloc(m_bndName, num);
    for(int i= 0; i < num; i++) {
        if(m_bndName[i] == null)
            m_bndName[i] = "bnd["+String.valueOf(i)+"]";
    }
    m_bShowBndMaterials= PuData.realloc(m_bShowBndMaterials, num);
    m_bShowBnd= PuData.realloc(m_bShowBnd, num);
    // New boundaries start visible, without individual material.
    if(num > m_numBndPolygons) {
        for(int i= m_numBndPolygons; i < num; i++) {
            m_bShowBndMaterials[i]= false;
            m_bShowBnd[i]= true;
        }
    }
    if(m_bndNumVertices == null) {
        m_bndNumVertices= new PiVector(num);
    }
    else
        m_bndNumVertices.setSize(num);
    m_bndVertexInd= PiVector.realloc(m_bndVertexInd, num);
    PdVector[][] bndVertices= new PdVector[num][];
    if(m_bndVertices != null) {
        for(int i= 0; i < Math.min(num, m_numBndPolygons); i++) {
            bndVertices[i]= m_bndVertices[i];
	}
    }
    m_bndVertices= bndVertices;
    m_bndElementInd= PiVector.realloc(m_bndElementInd, num);
    m_bndNeighbourLocInd= PiVector.realloc(m_bndNeighbourLocInd, num);
    m_bndColor= PdColor.realloc(m_bndColor, num);
    m_bndSize= PuData.realloc(m_bndSize, num);
    m_numBndPolygons= num;
    // Any change of count resets every boundary's color and size to the global values, including
    // boundaries that already existed.
    for(int i= 0; i < m_numBndPolygons; i++) {	    
        m_bndColor[i]= m_globalBndColor;
        m_bndSize[i]= m_globalBndSize;
    }
}
	
/**
 * Set vertices of a structure
 * @param vertex Array with vertices to store.
 */
public void setVertices(PdVector[] vertex) {
	
    // An empty argument while there are no vertices is accepted silently. Otherwise the array must
    // hold at least m_numVertices entries.
    if((vertex == null || vertex.length == 0) && m_numVertices == 0)
        return;
    if(vertex == null || vertex.length == 0 || vertex.length < m_numVertices) {
	PsDebug.warning("void length of argument vertex array");
	return;
    }
    // Only the first vertex is checked against the vertex dimension.
    if(vertex[0] == null || vertex[0].getSize() != getDimOfVertices()) {
	PsDebug.warning("wrong dimension at least of first argument vertex.");
	return;
    } 
    // With instance sharing the caller's array is kept by reference, and its length becomes the
    // capacity.
    if (isEnabledInstanceSharing()) {
	m_vertex= vertex;
	if (m_maxNumVertices != vertex.length)
		setMaxNumVertices(vertex.length);
	return;
    }
    // Only m_numVertices entries are copied, so setNumVertices must be called before this.
    PdVector.copy(m_vertex, 0, vertex, 0, m_numVertices);
}

/**
 * Get array of strings storing the mathematical expression or function
 * name of the Vertex.
 */
public String[][] getVertexFunctions() {
    return m_vertexFunction;
}

/**
 * Set array of strings storing the mathematical expression or function
 * name of the Vertex.
 */
public void setVertexFunctions(String[][] vertexFunction) {
    if(( vertexFunction == null || vertexFunction.length == 0 ) && m_numVertices == 0)
        return;
    if(vertexFunction == null || vertexFunction.length == 0 || vertexFunction.length < m_numVertices) {
        PsDebug.warning("void length of argument vertex array");
        return;
    }
    if(vertexFunction[0] == null 
    	|| vertexFunction[0].length != getDimOfVertices()) {
        PsDebug.warning("wrong dimension at least of first argument vertex.");
        return;
    } 
    if (isEnabledInstanceSharing()) {
        m_vertexFunction = vertexFunction;
        return;
    }
    // The function table is allocated at exactly m_numVertices by m_dim, not at the capacity. It
    // is rebuilt on every call.
    m_vertexFunction= new String[m_numVertices][m_dim];
    for(int i= 0; i < m_numVertices; i++) {
        for(int j= 0; j < m_dim; j++) {
            m_vertexFunction[i][j]= vertexFunction[i][j];
	}
    }
}
	
/**
 * Set vertex colors.
 * @param colorList Array with colors to store.
 */
public void setVertexColors(Color[] colorList) {
    if(colorList == null) {
	m_vertexColor= null;
	return;
    }
    if(colorList.length < m_numVertices) {
	PsDebug.warning("void length of argument array");
	return;
    }
    // With instance sharing the caller's array is kept as it is. Later changes to it appear in
    // this geometry, and its length is not adjusted.
    if (isEnabledInstanceSharing()) {
	m_vertexColor = colorList;
	return;
    }
    assureVertexColors();
    PdColor.copy(m_vertexColor, 0, colorList , 0, m_numVertices);
}
	
/**
 * Set normal vectors at vertices.
 */
public void setVertexNormals(PdVector[] normalList ) {
    if(normalList == null) {
		m_vertexNormal= null;
		return;
    }
    if(normalList.length < m_numVertices) {
		PsDebug.warning("void length of argument array");
		return;
    }
    if (isEnabledInstanceSharing()) {
       m_vertexNormal = normalList;
		return;
    }
    assureVertexNormals();
    PdVector.copy(m_vertexNormal, 0, normalList, 0, m_numVertices);
}

/**
 * Set vertex sizes.
 * @param sizeList Vector with vertex sizes to store.
 */
public void setVertexSizes(PdVector sizeList) {
    if(sizeList == null) {
	m_vertexSize= null;
	return;
    }
    if(sizeList.getSize() < m_numVertices) {
        PsDebug.warning("void length of argument array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_vertexSize = sizeList;
	return;
    }
    assureVertexSizes();
    m_vertexSize.copy(0, sizeList, 0, m_numVertices);
}

/**
 * Set texture coordinates at vertices.
 */
public void setVertexTextures(PdVector[] texList) 
{
    if(texList == null) {
	m_vertexTexture= null;
	return;
    }
    if(texList.length < m_numVertices) {
	PsDebug.warning("void length of argument array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_vertexTexture = texList;
	return;
    }
    assureVertexTextures();
    PdVector.copy(m_vertexTexture, 0, texList, 0, m_numVertices);
}

/**
 * Get texture image name.
 */
public String getTextureImageName() {
    return m_textureImageName;
}

/**
 * Set texture image name.
 * @param image name of texture image.
 */
public void setTextureImageName(String image) {
    m_textureImageName= image;
}

/**
 * Get texture image.
 */
public Image getTextureImage() {
    return m_textureImage;
}

/**
 * Set texture image.
 * @param image texture image.
 */
public void setTextureImage(Image image) {
    m_textureImage= image;
}

/**
 * Get texture image bounds.
 */
public PdVector[] getTextureImageBnd() {
    return m_textureImageBnd;
}

/**
 * Set vertex values of texture bounds.
 * @param bnd values are valid in [0,1] and represent the position
 * 	within the image.
 */
public void setTextureImageBnd(PdVector[] bnd) {
    // Exactly two corners are required. Any other argument logs a warning and keeps the previous
    // bounds.
    if(bnd == null || bnd.length != 2) {
	PsDebug.warning("missing or void length of texture image bounds");
	return;
    }
    if (isEnabledInstanceSharing()) {
		m_textureImageBnd = bnd;
		return;
    }
    // Both corners are cloned, so later changes by the caller do not move the bounds.
    m_textureImageBnd= new PdVector[2];
    m_textureImageBnd[0]= (PdVector)bnd[0].clone();
    m_textureImageBnd[1]= (PdVector)bnd[1].clone();
}

/**
* Get Texture Filter Type.
*/
public int getFilterType() {

    return m_filterType;
}

/**
* Set Texture Filter Type.
*/
public void setFilterType(int filterType) {

    m_filterType = filterType;
}

/**
* Get Texture Blending Mode.
*/
public int getBlendingMode() {

    return m_blendingMode;
}

/**
* Set Texture Blending Mode.
*/
public void setBlendingMode(int blendingMode) {

    m_blendingMode = blendingMode;
}

/**
 * returns information about periodical texture tiling.
 */
public int getTexturePeriodic() {
    return m_texturePeriodic;
}

/**
 * define periodical texture tiling.
 * @param periodic integer giving information about
 *		tiling both, over u, over v or neither in u nor in v.
 */
public void setTexturePeriodic(int periodic) {
    m_texturePeriodic = periodic;
}

/**
 * get texture tiling size.
 */
public Dimension getTextureTiling() {
    return m_textureTiling;
}

/**
 * set texture tiling size.
 */
public void setTextureTiling(Dimension repeat) {
    // The values are copied into the existing Dimension. getTextureTiling returns that object
    // itself.
    m_textureTiling.setSize(repeat);
}

/**
 * Get shininess of material.
 */
public double getShininess() {
    return m_shininess;
}

/**
 * Set shininess of material.
 */
public void setShininess(double val) {
    m_shininess= val;
}

/**
 * Get color of specular highlight.
 */
public Color getSpecularColor() {
    return m_specularColor;
}

/**
 * Set color of specular highlight.
 */
public void setSpecularColor(Color col) {
    m_specularColor= col;
}

/**
 * Check, if transparency will be visible.
 */
public boolean isShowingTransparency() {
    return m_bShowTransparency;
}

/**
 * Set visibility of transparency.
 */
public void showTransparency(boolean flag) {
    m_bShowTransparency= flag;
}

/**
 * Get transparency value of material.
 */
public double getTransparency() {
    return m_transparency;
}

/**
 * Set transparency value of material.
 */
public void setTransparency(double alpha) {
    m_transparency= alpha;
}

/**
 * Set polygons.
 * @param polygon Array with polygons to store.
 */
public void setPolygons(PiVector polygon[]) 
{
    if((polygon == null || polygon.length == 0) && m_numPolygons == 0) 
	return;
    if(polygon == null || polygon.length == 0 || polygon.length < m_numPolygons) {
	PsDebug.warning("void length of polygon array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_polygon= polygon;
	if (m_maxNumPolygons != polygon.length)
		setMaxNumPolygons(polygon.length);
	return;
    }
    // Each polygon is resized to its source before copying, so polygons of different lengths are
    // kept as they are.
    for(int i= 0; i < m_numPolygons; i++)
    	m_polygon[i].setSize(polygon[i].getSize());
    PiVector.copy(m_polygon, 0, polygon, 0, m_numPolygons);
}

/**
 * Set polygon colors.
 * @param color Array with colors to store.
 */
public void setPolygonColors(Color color[]) 
{
    if(color == null) {
	m_polygonColor= null;
	return;
    }
    if(color.length < m_numPolygons) {
	PsDebug.warning("void length of color array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_polygonColor = color;
	return;
    }
    assurePolygonColors();
    PdColor.copy(m_polygonColor, 0, color ,0, m_numPolygons);
}

/**
 * Set polygon normals.
 * @param normal Array with normals to store.
 */
public void setPolygonNormals(PdVector normal[]) 
{
    if(normal == null) {
	m_polygonNormal= null;
	return;
    }
    if(normal.length < m_numPolygons) {
	PsDebug.warning("void length of normal array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_polygonNormal = normal;
	return;
    }
    assurePolygonNormals();
    PdVector.copy(m_polygonNormal, 0, normal, 0, m_numPolygons);
}


/**
 * Remove polygon sizes.
 */
public void removePolygonSizes() {
    // Same as setPolygonSizes(null).
    setPolygonSizes(null);  
}
/**
 * Set sizes of polygons.
 */
public void setPolygonSizes(PdVector sizeList) {
    if(sizeList == null) {
	m_polygonSize= null;
	return;
    }
    if(sizeList.getSize() < m_numPolygons) {
        PsDebug.warning("void length of argument array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_polygonSize = sizeList;
	return;
    }
    assurePolygonSizes();
    m_polygonSize.copy(0, sizeList, 0, m_numPolygons);
}
	
/**
 * Enlarge arrays if necessary. 
 */
public void assurePolygonSizes() {
    if(m_polygonSize == null) {
        m_polygonSize = new PdVector(m_maxNumPolygons);
	m_polygonSize.setConstant(m_globalPolygonSize);
    } else if(m_polygonSize.getSize() != m_maxNumPolygons) {
        m_polygonSize.setSize(m_maxNumPolygons);
    }
}

/**
 * Add a new polygon.
 * @param aPolygon polygon to store.
 * @return index where polygon has been added.
 */
public int addPolygon(PiVector aPolygon) {
    setNumPolygons(m_numPolygons+1);
    setPolygon(m_numPolygons-1, aPolygon);
    return m_numPolygons-1;
}
	
/**
 * Get a polygon of the given index.
 * @param anIndex index of polygon to access.
 * @return stored polygon.
 */
public PiVector getPolygon(int anIndex) {
    // An out-of-range index returns null without a warning.
    if(anIndex < 0 || anIndex >= m_numPolygons) {
	return null;
    }
    return m_polygon[anIndex];
}

/**
 * Store a polygon.
 * @param anIndex index of polygon to access.
 * @param aPolygon polygon to store.
 * @return true if operation was successful.
 */
public boolean setPolygon(int anIndex, PiVector aPolygon) {

    // A negative index is an error. An index at or past the count grows the list to anIndex+1 with
    // a warning.
    if(anIndex < 0) {
        PsDebug.error("index out of range, corrupt argument", this);
        return false;
	}
    if(aPolygon == null) {
        PsDebug.warning("missing argument", this);
        return false;
	}
    if(anIndex >= m_numPolygons) {
        PsDebug.warning("index="+ anIndex+" >= "+ m_numPolygons + "=m_numPolygons, bad programming style", this);
        setNumPolygons(anIndex + 1);
    }
    int size = aPolygon.getSize();
    m_polygon[anIndex].setSize(size);
    m_polygon[anIndex].copy(aPolygon);
/* Mark polygon dimension as non-uniform if the new size differs. */
    if(m_dimOfPolygons != size)
        m_dimOfPolygons = -1;
    return true;
}

/**
 * Set element list.
 * @param element Array with elements to store.
 */
public void setElements(PiVector[] element) {
    if((element == null || element.length == 0) && m_numElements == 0)
	return;
    if(element == null || element.length == 0 || element.length < m_numElements) {
	PsDebug.warning("void length of element array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_element = element;
	if (m_maxNumElements != element.length)
		setMaxNumElements(element.length);
	return;
    }
    // An element larger than m_maxDimOfElements is cut to that size, and the error is reported
    // only after all entries are copied. dimSav tracks whether every element has the same size,
    // and -1 means mixed.
    int i, maxElemDim= 0;
    int dim, dimSav= element[0].getSize();
/* Elements larger than m_maxDimOfElements are truncated to that size.
   dimSav becomes -1 if the element sizes are not uniform.
*/
    if(dimSav < 3)
    	dimSav= -1;
    for(i= 0; i < m_numElements; i++) {
        dim= element[i].getSize();
	if(dim > m_maxDimOfElements) {
	    maxElemDim= dim;
	    dim= m_maxDimOfElements;
	}	 
	// An element is resized only when its size changes. Its neighbour vector is resized with it,
	// so both stay the same length.
	if(dim != m_element[i].getSize()) {			 
	    m_element[i].setSize(dim);
	    if(m_neighbour != null) {
		m_neighbour[i].setSize(dim); 
	    } 
	}
	// Sizes are compared after truncation. Two elements of 400 and 300 vertices both count as size
	// 300.
	if(dimSav != -1 && dim != dimSav) dimSav= -1;
    }
/* If necessary, assure correct dimension per element (1-n or 
   nonuniform for a mixed list of polygons).
*/
    if(m_dimOfElements != dimSav) this.setDimOfElements(dimSav);
    PiVector.copy(m_element, 0, element, 0, m_numElements);
    if(maxElemDim > 0)
	    PsDebug.error("maximal dimension of an element = "+maxElemDim+
		" truncated to size = "+m_maxDimOfElements);
}

/**
 * Set element colors.
 * @param color Array with colors to store.
 */
public void setElementColors(Color[] color) {
    if(color == null) {
	m_elementColor= null;
	return;
    }
    if(color.length < m_numElements) {
	PsDebug.warning("void length of color array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_elementColor = color;
	return;
    }
    assureElementColors();
    PdColor.copy(m_elementColor, 0, color ,0, m_numElements);
}

/**
 * Set element back colors.
 * @param color Array with colors to store.
 */
public void setElementBackColors(Color[] color) {
    if(color == null) {
	m_elementBackColor= null;
	return;
    }
    if(color.length < m_numElements) {
	PsDebug.warning("void length of color array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_elementBackColor = color;
	return;
    }
    assureElementBackColors();
    PdColor.copy(m_elementBackColor, 0, color ,0, m_numElements);
}

/**
 * Set element normals.
 * @param normal Array with normals to store.
 */
public void setElementNormals(PdVector normal[]) {
    if(normal == null) {
	m_elementNormal= null;
	return;
    }
    if(normal.length < m_numElements) {
	PsDebug.warning("void length of normal array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_elementNormal = normal;
	return;
    }
    assureElementNormals();
    PdVector.copy(m_elementNormal, 0, normal, 0, m_numElements);
}

/**
 * Set element texture coordinates.
 * @param texCoords array with texture coordinates to store.
 */
public void setElementTextures(PdVector texCoords[][]) 
{
    int i;
    if(texCoords == null) {
	m_elementTexture= null;
	return;
    }
    if(texCoords.length < m_numElements) {
	PsDebug.warning("void length of tex array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_elementTexture = texCoords;
	return;
    }
    // All rows are checked before anything is written, so one bad row leaves the stored textures
    // untouched. Each row must hold exactly one coordinate per vertex of its element.
    for(i= 0; i < m_numElements; i++) 
    {
    	if(texCoords[i] == null  || texCoords[i].length != m_element[i].getSize())
    	{
	    PsDebug.warning("void length of texCoords["+i+"]");
	    return;
    	}
    }
    assureElementTextures();
    for(i= 0; i < m_numElements; i++)
	PdVector.copy(m_elementTexture[i], 0, texCoords[i],0, m_element[i].getSize());
}

/**
 * Set neighbour information.
 * @param neighbour Array with neighbours to store.
 */
public void setNeighbours(PiVector neighbour[]) {
    if(neighbour == null) {
	m_neighbour= null;
	return;
    }
    if(neighbour.length < m_numElements) {
	PsDebug.warning("void length of neighbour array");
	return;
    }
    if (isEnabledInstanceSharing()) {
	m_neighbour = neighbour;
	return;
    }
    // assureNeighbours may reset all entries to -1 first. The copy then fills the first
    // m_numElements entries from the argument.
    assureNeighbours();
    PiVector.copy(m_neighbour, 0, neighbour, 0, m_numElements);
}
	
/**
 * Add a new Element.
 * @param anElement element to store.
 * @return index where element has been added.
 */
public int addElement(PiVector anElement) {

    // The count is raised first so that setElement accepts the new last index.
    setNumElements(m_numElements+1);
    setElement(m_numElements-1, anElement);
    return m_numElements-1;
}
	
/**
 * Get a element of the given index.
 * @param anIndex index of element to access.
 * @return stored element.
 */
public PiVector getElement(int anIndex) {

    // An out-of-range index returns null without a warning.
    if(anIndex < 0 || anIndex >= m_numElements) {
	return null;
    }
    return m_element[anIndex];
}

/**
 * Store a element.
 * @param anIndex index of element to access.
 * @param newElem element to store. 
 * @return true if operation was successful.
 */
public boolean setElement(int anIndex, PiVector newElem) {

    if(anIndex < 0 || anIndex > (m_numElements - 1)) {
        PsDebug.error("index="+ anIndex+" out of range", this);
        return false;
	}
    if(newElem == null) {
        PsDebug.warning("missing argument", this);
        return false;
	}
/* Set number of entries of this element to the size of the new element,
   truncated to the maximal dimension of elements.
*/
	int elemLen= newElem.getSize();
	// Elements longer than m_maxDimOfElements are cut to that size and reported as an error.
	if(elemLen > m_maxDimOfElements) {
		elemLen= m_maxDimOfElements;
		PsDebug.error("maximal dimension of element = "+ newElem.getSize()+
			" truncated to size = "+m_maxDimOfElements);
	}
    // This may switch the whole list to non-uniform before the element is copied.
    setDimOfElement(anIndex, elemLen);
	m_element[anIndex].copy(newElem);
	return true;
}

/**
 * Check, if labels are enabled.
 */
public boolean isEnabledIndexLabels() {
	return m_bEnabledIndexLabels;
}

/**
 * Check, if labels are enabled.
 */
public boolean isDefaultLabelEnabled() {
	// Alias of isEnabledIndexLabels.
	return isEnabledIndexLabels();
}

/**
 * Check, if indices are shown.
 */
public boolean isShowingIndices() {
    return m_bShowIndices;
}

/**
 * Are vertex labels currently shown.
 */
public boolean isShowingVertexLabels() {
    return m_bShowVertexLabels;
}

/**
 * Are polygon labels currently shown.
 */
public boolean isShowingPolygonLabels() {
    return m_bShowPolygonLabels;
}

/**
 * Are edge labels currently shown.
 */
public boolean isShowingEdgeLabels() {
    return m_bShowEdgeLabels;
}

/**
 * Are element labels currently shown.
 */
public boolean isShowingElementLabels() {
    return m_bShowElementLabels;
}	
/**
 * Are vertices currently shown.
 */
public boolean isShowingVertices() {
    return m_bShowVertices;
}

/**
 * Are vertices shown with color.
 */
public boolean isShowingVertexColors() {
    return m_bShowVertexColors;
}

/**
 * Are vertex normals currently shown.
 */
public boolean isShowingVertexNormals() {
    return m_bShowVertexNormals;
}

/**
 * Are vertex normals currently shown with arrow.
 */
public boolean isShowingVertexNormalArrow() {
    return m_bShowVertexNormalArrow;
}

/**
 * Are vertices shown with sizes.
 */
public boolean isShowingVertexSizes() {
    return m_bShowVertexSizes;
}

/**
 * Check, if silhouette is shown.
 */
public boolean isShowingSilhouette() {
    return m_bShowSilhouette;
}

/**
 * Set silhouette visibility.
 */
public void showSilhouette(boolean flag) {
    m_bShowSilhouette= flag;
}

/**
 * Check, if vertex outline is shown.
 */
public boolean isShowingVertexOutline() {
    return m_bShowVertexOutline;
}

/**
 * Set vertex outline visibility.
 */
public void showVertexOutline(boolean flag) {
    m_bShowVertexOutline= flag;
}

/**
 * Check, if vertex tags are shown.
 */
public boolean isShowingTaggedVertices() {
    return m_bShowTaggedVertices;
}

/**
 * Set vertex tag visibility.
 */
public void showTaggedVertices(boolean flag) {
    m_bShowTaggedVertices= flag;
}

/**
 * Enable or disable index labels.
 */
public void setEnabledIndexLabels(boolean flag) {
	m_bEnabledIndexLabels= flag;
}

/**
 * Enable or disable index labels.
 */
public void setDefaultLabelEnabled(boolean flag) {
	// Alias of setEnabledIndexLabels.
	setEnabledIndexLabels(flag);
}

/**
 * Show indices.
 */
public void showIndices(boolean flag) {
    m_bShowIndices= flag;
}

/**
 * Add label for vertices.
 */
public void showVertexLabels(boolean flag) {
    m_bShowVertexLabels= flag;

}

/**
 * Add label for polygons.
 */
public void showPolygonLabels(boolean flag) {
    m_bShowPolygonLabels= flag;
}

/**
 * Add label for edges.
 */
public void showEdgeLabels(boolean flag) {
    m_bShowEdgeLabels= flag;
}

/**
 * Add label for elements.
 */
public void showElementLabels(boolean flag) {
    m_bShowElementLabels= flag;
}

/**
 * Show vertices.
 */
public void showVertices(boolean flag) {
    m_bShowVertices= flag;
}

/**
 * Show vertices with colors.
 */
public void showVertexColors(boolean flag) {
    m_bShowVertexColors= flag;
}

/**
 * Show vertex normals.
 */
public void showVertexNormals(boolean flag) {
    m_bShowVertexNormals= flag;
}

/**
 * Show vertex normals with arrow.
 */
public void showVertexNormalArrow(boolean flag) {
     m_bShowVertexNormalArrow= flag;
}

/**
 * Show vertices with sizes.
 */
public void showVertexSizes(boolean flag) {
    m_bShowVertexSizes= flag;
}

/**
 * Check, if polygons are shown.
 */
public boolean isShowingPolygons() {
    return m_bShowPolygons;
}

/**
 * Check, if polygon normals are shown.
 */
public boolean isShowingPolygonNormals() {
    return m_bShowPolygonNormals;
}

/**
 * Check, if polygon normals are shown with arrow.
 */
public boolean isShowingPolygonNormalArrow() {
    return m_bShowPolygonNormalArrow;
}

/**
 * Check, if polygons are shown with color.
 */
public boolean isShowingPolygonColors() {
    return m_bShowPolygonColors;
}

/**
 * Check, if polygons are shown with an arrow at the start.
 */
public boolean isShowingPolygonStartArrow() {
    return m_bShowPolygonStartArrow;
}

/**
 * Check, if polygons are shown with an arrow at the end.
 */
public boolean isShowingPolygonEndArrow() {
    return m_bShowPolygonEndArrow;
}

/**
 * Check, if polygon sizes are shown.
 */
public boolean isShowingPolygonSizes() {
    return m_bShowPolygonSizes;
}

/**
 * Check, if polygon tags are shown.
 */
public boolean isShowingTaggedPolygons() {
    return m_bShowTaggedPolygons;
}

/**
 * Set polygon tag visibility.
 */
public void showTaggedPolygons(boolean flag) {
    m_bShowTaggedPolygons= flag;
}

/**
 * Show polygons.
 */
public void showPolygons(boolean flag) {
    m_bShowPolygons= flag;
}

/**
 * Show polygon normals.
 */
public void showPolygonNormals(boolean flag) {
    m_bShowPolygonNormals= flag;
}

/**
 * Show polygon normals with arrow.
 */
public void showPolygonNormalArrow(boolean flag) {
    m_bShowPolygonNormalArrow= flag;
}

/**
 * Show polygons with color.
 */
public void showPolygonColors(boolean flag) {
    m_bShowPolygonColors= flag;
}

/**
 * Show an arrow at the start of a polygon.
 */
public void showPolygonStartArrow(boolean flag) {
    m_bShowPolygonStartArrow= flag;
}

/**
 * Show an arrow at the end of a polygon.
 */
public void showPolygonEndArrow(boolean flag) {
    m_bShowPolygonEndArrow= flag;
}

/**
 * Show polygon sizes.
 */
public void showPolygonSizes(boolean flag) {
    m_bShowPolygonSizes= flag;
}

/**
 * Check, if edges are shown.
 */
public boolean isShowingEdges() {
    return m_bShowEdges;
}

/**
 * Show edges.
 */
public void showEdges(boolean flag) {
    m_bShowEdges= flag;
}

/**
 * Check, if edges show neighbour color.
 */
public boolean isShowingEdgeColorFromElements() {
    return m_bShowEdgeColorFromElements;
}

/**
 * Show edges with neighbour color appending.
 */
public void showEdgeColorFromElements(boolean flag) {
    m_bShowEdgeColorFromElements= flag;
}

/**
 * Check, if smooth edge colors are shown.
 */
public boolean isShowingSmoothEdgeColors() {
    return m_bShowSmoothEdgeColors;
}

/**
 * Show smooth edge colors.
 */
public void showSmoothEdgeColors(boolean flag) {
    m_bShowSmoothEdgeColors= flag;
}

/**
 * Check, if edges get their color from vertices.
 */
public boolean isShowingEdgeColorFromVertices() {
    return m_bShowEdgeColorFromVertices;
}

/**
 * Show edge colors from vertices.
 */
public void showEdgeColorFromVertices(boolean flag) {
    m_bShowEdgeColorFromVertices= flag;
}

/**
 * Check, if lighting is shown.
 */
public boolean isShowingSmoothLighting() {
    return m_bShowSmoothLighting;
}

/**
 * Show smoothly lighted geometry.
 */
public void showSmoothLighting(boolean flag) {
    m_bShowSmoothLighting= flag;
}

/**
 * Check, if color shading should be smoothed.
 */
public boolean isShowingSmoothElementColors() {
    return m_bShowSmoothElementColors;
}

/**
 * Show smooth color shading.
 */
public void showSmoothElementColors(boolean flag) {
    m_bShowSmoothElementColors= flag;
}

/**
 * Check, if color shading from vertex colors.
 */
public boolean isShowingElementFromVertexColors() {
    return m_bShowElementColorFromVertices;
}

/**
 * Show color shading from vertex colors.
 */
public void showElementFromVertexColors(boolean flag) {
    m_bShowElementColorFromVertices= flag;
}

/**
 * Check for visibility of elements.
 */
public boolean isShowingElements() {
    return m_bShowElements;
}

/**
 * Check for visibility of back side.
 */
public boolean isShowingBackface() {
    return m_bShowBackface;
}

/**
 * Are element normals currently shown.
 */
public boolean isShowingElementNormals() {
    return m_bShowElementNormals;
}

/**
 * Are element normals currently shown with arrow.
 */
public boolean isShowingElementNormalArrow() {
    return m_bShowElementNormalArrow;
}

/**
 * Are elements shown with color.
 */
public boolean isShowingElementColors() {
    return m_bShowElementColors;
}

/**
 * Are elements shown with back color.
 */
public boolean isShowingElementBackColor() {
    return m_bShowElementBackColor;
}

/**
 * Are elements shown with back colors.
 */
public boolean isShowingElementBackColors() {
    return m_bShowElementBackColors;
}

/**
 * Check, if boundaries are shown.
 */
public boolean isShowingBoundaries() {
    return m_bShowBoundaries;
}

/**
 * Check, if vertex texture is visible.
 */
public boolean isShowingVertexTexture() {
    return m_bShowVertexTexture;
}

/**
 * Check, if element texture is visible.
 */
public boolean isShowingElementTexture() {
    return m_bShowElementTexture;
}

/**
 * Check, if element tags are shown.
 */
public boolean isShowingTaggedElements() {
    return m_bShowTaggedElements;
}

/**
 * Set element tag visibility.
 */
public void showTaggedElements(boolean flag) {
    m_bShowTaggedElements= flag;
}

/**
 * Show elements.
 */
public void showElements(boolean flag) {
    m_bShowElements= flag;
}

/**
 * Set backface visibility.
 * If backfaces are hidden and no element normals exist, they are computed.
 */
public void showBackface(boolean flag) {
	// An unchanged flag returns at once. Element normals are therefore computed only when
	// backfaces become hidden and no normals exist yet.
	if (m_bShowBackface == flag) return;
    m_bShowBackface= flag;
	if(!m_bShowBackface && m_elementNormal == null) {
		makeElementNormals();
	}
}

/**
 * Show element normals.
 */
public void showElementNormals(boolean flag) {
    m_bShowElementNormals= flag;
}

/**
 * Show element normals with arrow.
 */
public void showElementNormalArrow(boolean flag) {
    m_bShowElementNormalArrow= flag;
}

/**
 * Show elements with colors.
 */
public void showElementColors(boolean flag) {
    m_bShowElementColors= flag;
}

/**
 * Show elements with back color.
 */
public void showElementBackColor(boolean flag) {
    m_bShowElementBackColor= flag;
}

/**
 * Show elements with colors at front and back.
 */
public void showElementBackColors(boolean flag) {
    m_bShowElementBackColors= flag;
}

/**
 * Show boundaries.
 */
public void showBoundaries(boolean flag) {
    m_bShowBoundaries= flag;
}

/**
 * Show vertices with texture.
 */
public void showVertexTexture(boolean flag) {
    m_bShowVertexTexture= flag;
}

/**
 * Show elements with texture.
 */
public void showElementTexture(boolean flag) {
    m_bShowElementTexture= flag;
}

/**
 * Get texture side.
 */
public int getTextureSide() {
    return m_textureSide;
}

/**
 * Set texture side.
 */
public void setTextureSide(int side) {
    m_textureSide= side;
}

/**
 * Compute normal vectors at vertices by averaging the normals
 * of adjacent element corners.
 */

public boolean makeVertexNormals ()
{
	// This needs at least one vertex and one element, and it works only in three dimensions
	// because the corner normals are cross products. In every other case it returns false without
	// touching the normals.
	if (m_numVertices < 1 || m_numElements < 1)
		return false;
	if(m_dim != 3)
	{
		return false;
	}
    assureVertexNormals();
	PdVector   vertexB, vertexC, edgeB, edgeC, normal;
	PiVector   elem;
    edgeB  = new PdVector(m_dim);
    edgeC  = new PdVector(m_dim);	
    normal = new PdVector(m_dim);
	// init all vertex normals to zero
	PdVector.setConstant(m_vertexNormal, 0);
	
	// loop over all elements
	for (int i=0;i<m_numElements;i++)
	{
    	int elemLen = m_element[i].getSize();
		
		// Elements with fewer than three vertices have no corner with two distinct edges and are
		// skipped.
		if (elemLen < 3)
			continue;
		elem = m_element[i];
		
		// loop over the vertices
		vertexB = m_vertex[elem.m_data[(elemLen-2)%elemLen]];
		vertexC = m_vertex[elem.m_data[(elemLen-1)%elemLen]];

		edgeB.sub(vertexC,vertexB);
		// Each pass handles the corner at elem[j-1]. edgeB runs from elem[j-2] into that corner
		// and edgeC runs from the corner to elem[j]. Their cross product, normalized, is added to
		// the corner's vertex normal. For a triangle (a,b,c), the pass j=0 treats corner c with
		// edges c-b and a-c.
		for(int j=0; j<elemLen; j++)
		{
			int vertexInd = elem.m_data[(j-1+elemLen)%elemLen];
			vertexB = vertexC;
			vertexC = m_vertex[elem.m_data[j]];
			edgeC.sub(vertexC,vertexB);
			
			// A corner whose edges are parallel, or whose normal cannot be normalized, adds
			// nothing. A degenerate corner therefore does not bend the average.
			boolean bOk= normal.cross(edgeB,edgeC);
			// The outgoing edge becomes the incoming edge of the next corner, so each edge vector
			// is computed only once per element.
			edgeB.copyArray(edgeC);
			if(bOk && normal.normalize())
				m_vertexNormal[vertexInd].add(normal);
		}
	}
	
	// normalize
	for (int i=0; i<m_numVertices; i++)
	{
		m_vertexNormal[i].normalize();
	}
	return true;
}
/**
 * Make arrays of element normals for computing front and back sides of polygons correctly.
 */

public boolean makeElementNormals() {
	if (m_numElements < 1) return false;

    // In one or two dimensions no cross product exists, so no normals are made and false is
    // returned.
    if(m_dim == 1 || m_dim == 2)
	{
		return false;
	}
    assureElementNormals();
	PdVector vertexA, vertexB, vertexC;
	PdVector   edgeB, edgeC, normal;
    edgeB  = new PdVector(m_dim);
    edgeC  = new PdVector(m_dim);	
    normal = new PdVector(m_dim);
	// init all element normals to zero
	PdVector.setConstant(m_elementNormal, 0);
	
	// loop over all elements
	for (int i=0;i<m_numElements;i++)
	{
    	int elemLen = m_element[i].getSize();
		
		// loop over the vertices
		for(int j=0; j<elemLen; j++)
		{
			vertexA  = m_vertex[m_element[i].m_data[j]];
			vertexB = m_vertex[m_element[i].m_data[(j+1)%elemLen]];
			vertexC = m_vertex[m_element[i].m_data[(j+2)%elemLen]];
			
			edgeB.sub(vertexA,vertexB);
			edgeC.sub(vertexC,vertexB);
			normal.cross(edgeC,edgeB);
			if(normal.normalize())
				m_elementNormal[i].add(normal);
		}
	}
	
	// normalize
	for (int i=0; i<m_numElements; i++)
	{
		m_elementNormal[i].normalize();
	}
	return true;
}

/**
 * Makes element colors from xyz coordinates of element centers.
 */

public boolean makeElementColorsFromXYZ () {
	PdVector vec, center;
	
	// With no elements, or no vertices to give bounds, this returns true without making colors.
	if(m_numElements == 0)
	    return true;
	PdVector[] bnd= getAmbientBounds();
	if(bnd == null)
	    return true;
	assureElementColors();
	Color[] color= getElementColors();
	// Each color channel is (center - min) / extent along one axis, so a center inside the box
	// gives values in [0,1]. Example: x bounds -1 and 3 with a center at x=1 give red 0.5. Only
	// the first three coordinates are used.
	double[] diagv= PdVector.subNew(bnd[1], bnd[0]).m_data;
  	vec=new PdVector(m_dim);
  	center=new PdVector(m_dim);
	for(int i=0;i<m_numElements;i++)
	{
		vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
		if(m_dim == 1)
			color[i]= new Color((float)(vec.m_data[0]/diagv[0]), 0, 0);
		else if(m_dim == 2)
			color[i]= new Color((float)(vec.m_data[0]/diagv[0]),
								(float)(vec.m_data[1]/diagv[1]),	0);
		else if(m_dim >= 3)
			color[i]= new Color((float)(vec.m_data[0]/diagv[0]),
								(float)(vec.m_data[1]/diagv[1]),
								(float)(vec.m_data[2]/diagv[2]));
	}
	return true;
}

/**
 * Generic method to make mesh connectivity for regular meshes.
 * If not closed, a uDiscr x vDiscr mesh generates (uDiscr-1) x (vDiscr-1)
 * quadrilateral faces, or twice as many triangles if elements are triangles.
 */
public void makeQuadrConn(int uDiscr, int vDiscr, boolean uClosed, boolean vClosed)
{
    // Each direction needs at least two sample points. The vertex of grid point (i,j) is expected
    // at index i*vDiscr+j, with v running fastest.
    if(uDiscr < 2 || vDiscr < 2)
	return;
    int numUIntervals = uDiscr - 1;
    int numVIntervals = vDiscr - 1;
    // A closed direction gets one extra interval. The modulo on ip and jp below wraps that
    // interval from the last row back to row 0.
    if(uClosed)
	numUIntervals++;
    if(vClosed)
	numVIntervals++;

    int ip, jp;
    int ind= 0;
    // Triangles are built only if the element list already has uniform dimension 3. Any other
    // state is switched to quadrilaterals. Example: uDiscr 3 and vDiscr 4, both open, give 2 x 3 =
    // 6 quads or 12 triangles.
    if(m_dimOfElements == 3)
    {
	setNumElements(2*numUIntervals*numVIntervals);
	for(int i=0; i<numUIntervals; i++)
	{
	    ip= (i+1)%uDiscr;
	    for(int j=0; j<numVIntervals; j++)
	    {
		jp= (j+1)%vDiscr;
		// Each grid cell is split into the triangles (i,j),(i+1,j),(i,j+1) and
		// (i,j+1),(i+1,j),(i+1,j+1). For cell (0,0) with vDiscr 4 these are 0,4,1 and 1,4,5.
		m_element[ind].m_data[0]= i*vDiscr+j;
		m_element[ind].m_data[1]= ip*vDiscr+j;
		m_element[ind].m_data[2]= i*vDiscr+jp;
		ind++;
		m_element[ind].m_data[0]= i*vDiscr+jp;
		m_element[ind].m_data[1]= ip*vDiscr+j;
		m_element[ind].m_data[2]= ip*vDiscr+jp;
		ind++;
	    }
	}
    }
    else
    {
	// The dimension must be set before the count, so that setMaxNumElements allocates every
	// element with four entries. The writes to m_data[3] below depend on that.
	setDimOfElements(4);
	setNumElements(numUIntervals*numVIntervals);
	for(int i=0; i<numUIntervals; i++)
	{
	    ip= (i+1)%uDiscr;
	    for(int j=0; j<numVIntervals; j++)
	    {
		jp= (j+1)%vDiscr;
		// The corners run (i,j),(i+1,j),(i+1,j+1),(i,j+1). For cell (0,0) with vDiscr 4 this gives
		// 0,4,5,1. The order matches the triangle split above, so both variants have the same
		// orientation.
		m_element[ind].m_data[0]= i*vDiscr+j;
		m_element[ind].m_data[1]= ip*vDiscr+j;
		m_element[ind].m_data[2]= ip*vDiscr+jp;
		m_element[ind].m_data[3]= i*vDiscr+jp;
		ind++;
	    }
	}
    }
}

/**
 * No longer supported, always returns false.
 */

public boolean makeElementFromVertexColors () 
{
	PsDebug.error("method no longer supported");
	return false;
}

/**
 * No longer supported, always returns null.
 */
public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
   	PsDebug.error("method no longer supported"); return null;
    } 
}
