package jv.geom;

import java.awt.Color;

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
import jv.vecmath.P_Vector;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;

/** 
 * This class defines a heterogenous set of polygons, each with arbitrary number of vertices,
 * which are numbered from 0 to numVertices-1 and numbered polygons which denote which of the vertices 
 * belong to each polygon. Optionally different plotting colors, normals and widths can be assigned 
 * to each polygon.
 *
 */

public class PgPolygonSet extends PgPointSet {

    /** 
     * Indicator to show label of edges.
     */
    protected boolean m_bShowEdgeLabels;
    
    /** 
     * Indicator to show label of polygons.
     */
    protected boolean m_bShowPolygonLabels;
    
    /** 
     * Stored size of polygon vector.
     */
    protected int m_dimOfPolygons;

    /**
     * Stored number of polygons.
     */
    protected int m_numPolygons;

    /**
     * Actual allocated size of polygon data array.
     */
    protected int m_maxNumPolygons;

    /**
     * Vector of polygons defining the vertices of each polygon.
     */
    protected PiVector[] m_polygon;
	
    /**
     * Vector of polygon colors.
     */
    protected Color[] m_polygonColor;

    /**
     * Vector of polygon normals.
     */
    protected PdVector[] m_polygonNormal;

    /**
     * Vector of local polygon sizes.
     */
    protected PdVector m_polygonSize;
    
    /**
     * Indicator to display polygon sizes, either global or local.
     */
    protected boolean m_bShowPolygonSizes;
	
    /**
     * Indicator to show polygons highlighted as tagged.
     */
    protected boolean m_bShowTaggedPolygons;

    /** 
     * Show arrowheads at start of tubes.
     */
    protected boolean m_bShowPolygonStartArrow;

    /** 
     * Show arrowheads at end of tubes
     */
    protected boolean m_bShowPolygonEndArrow;
	
    /**
     * Show edges and faces ?
     */
    protected boolean m_bShowPolygons;
	
    /**
     * Render polygon normals ?
     */
    protected boolean m_bShowPolygonNormals;

    /**
     * Show comb of colored edge normal vectors ?
     */
    protected boolean m_bShowPolygonNormalArrow;
    
    /**
     * Default normal vector length and size.
     */
    protected PuDouble m_globalPolygonNormalLength, m_globalPolygonNormalSize;

    /**
     * Default edge normal vector color.
     */
    protected PdColor m_globalPolygonNormalColor;

    /**
     * Plot polygon colors ?
     */
    protected boolean m_bShowPolygonColors;
	
    /**
     * Default edge color.
     */
    protected PdColor m_globalPolygonColor;

    /**
     * Default polygon color to highlight polygons.
     */
    protected PdColor m_globalPolygonTagColor;

    /**
     * Default diameter of an edge.
     */
    protected PuDouble m_globalPolygonSize;

    /**
     * Show smooth lighting in edges or flat ?
     */
    protected boolean m_bShowSmoothLighting;
	
    /**
     * Render smooth edge colors or flat ?
     */
    protected boolean m_bShowSmoothEdgeColors;

    /**
     * Interpolate edge colors between vertex colors.
     */
    protected boolean m_bShowEdgeColorFromVertices;


    /**
     * Type selectors for makeNormals(int, double).
     */
    public static final int NORMAL = 100;
    public static final int BINORMAL = 101;
    public static final int OFFSET_NORMAL = 102;
    public static final int CURVATURE_NORMAL = 103;

    /**
     * Construct 3-dimensional empty PolygonSet.
     */
    public PgPolygonSet()       {
        this(3);
    }
    
    /**
     * Constructing general PolygonSet of specified dimension.
     */
    public PgPolygonSet(int aVertexDim)       {
        super(aVertexDim);
        
        // Set geometry to be vertex and edge based and having one vertex list.
        setType(32);
        addGeometryItem("Polygon");
	
        // This geometry has edge data!!!
        setDimOfSimplex(1);
	
        // Create all subobjects.
        // Mandantory for methods to be called inside init()!
        m_polygon = new PiVector[0];
        // These objects must exist before init(), which sets their bounds, values and colors.
        m_globalPolygonColor = new PdColor(PsConfig.getMessage(24075), this);
        m_globalPolygonTagColor = new PdColor(PsConfig.getMessage(24076), this);
        m_globalPolygonSize = new PuDouble(PsConfig.getMessage(24077), this);
        m_globalPolygonNormalLength = new PuDouble(PsConfig.getMessage(24078), this);
        m_globalPolygonNormalSize = new PuDouble(PsConfig.getMessage(24079), this);
        m_globalPolygonNormalColor = new PdColor(PsConfig.getMessage(24080), this);
        // init() runs here only for this exact class. A subclass constructor does not get it from
        // here and has to call init() itself.
        if (getClass() == PgPolygonSet.class)
            init();
    }
    
    /**
     * Initialize.
     */ 
    public void init()	   {
        // Resets all attributes to defaults and drops local colors, normals and sizes.
        super.init();
        
        // Initialize constants.
        m_bShowEdgeLabels = false;
        m_bShowPolygonLabels = false;
    
        //Vertices.
        m_bShowVertices = true;
        setGlobalVertexColor(Color.red);
        setGlobalVertexSize(2.0);

        // Unassign any polygon and edge data.
        m_dimOfPolygons = -1;
        // Variable sizes (-1) are set before capacity 0.
        setMaxNumPolygons(0);
        m_bShowPolygons = true;
        m_bShowTaggedPolygons = true;
        m_bShowPolygonStartArrow = false;
        m_bShowPolygonEndArrow = false;
        
        // Prepare edge normals.
        m_polygonNormal = null;
        m_bShowPolygonNormals = false;
        m_bShowPolygonNormalArrow = false;
        
        // Default normal size.
        m_globalPolygonNormalSize.setDefBounds(0.0, 10.0, 1.0, 2.0);
        m_globalPolygonNormalSize.setDefValue(1.0);
        m_globalPolygonNormalSize.init();
        
        // Default length of normal.
        m_globalPolygonNormalLength.setDefBounds(0., 5., 0.1, 1.);
        m_globalPolygonNormalLength.setDefValue(0.5);
        m_globalPolygonNormalLength.init();
        
        // Default color of normals.
        m_globalPolygonNormalColor.setColor(Color.yellow);
        
        // Unassign specific edge colors.
        m_polygonColor = null;
        m_bShowPolygonColors = false;

        // Default color for edges.
        m_globalPolygonColor.setColor(Color.black);
	
        // Default color for highlighted polygons.
        m_globalPolygonTagColor.setColor(Color.magenta);
	
        // Default globular size of edges.
        m_globalPolygonSize.setDefBounds(0., 10., 1., 2.);
        m_globalPolygonSize.setDefValue(2.0);
        m_globalPolygonSize.init();

        // Remove local polygon sizes.
        m_polygonSize = null;
        m_bShowPolygonSizes = false;
        
        m_bShowSmoothLighting = false;
        m_bShowSmoothEdgeColors = false;
        m_bShowEdgeColorFromVertices = false;
    }

    /**
     * Returns JVX interface to contents of this geometry.
     */
    public PgJvxSrc getJvx()		{
        PgJvxSrc jvx = super.getJvx();
	
        // Set geometry type.
        jvx.setType(32);
	
        //Set show edge labels.
        jvx.showEdgeLabels(isShowingEdgeLabels());
	
        //Set show polygon labels.
        jvx.showPolygonLabels(isShowingPolygonLabels());
	
        // Set show tagged edges.
        jvx.showTaggedPolygons(isShowingTaggedPolygons());
	
        // Set show edge start arrows.
        jvx.showPolygonStartArrow(isShowingPolygonStartArrow());
	
        // Set show edge end arrows.
        jvx.showPolygonEndArrow(isShowingPolygonEndArrow());

        // Set show edges.
        jvx.showPolygons(isShowingPolygons());
	
        // Set dimension of index array in m_polygon.
        jvx.setDimOfPolygons(m_dimOfPolygons);
	
        // Set number.
        jvx.setNumPolygons(getNumPolygons());
	
        // Set edges list.
        jvx.setPolygons(getPolygons());
        
        // Add default edge color.
        jvx.setGlobalPolygonColor(getGlobalPolygonColor());
	
        // Add default edge tag color.
        jvx.setGlobalPolygonTagColor(getGlobalPolygonTagColor());
	
        // Set show lighting.
        jvx.showSmoothLighting(isShowingSmoothLighting());
        jvx.showSmoothElementColors(isShowingSmoothEdgeColors());
        jvx.showEdgeColorFromVertices(isShowingEdgeColorFromVertices());

        // Set show element colors.
        jvx.showPolygonColors(isShowingPolygonColors());
	
        // Set edge colors.
        jvx.setPolygonColors(getPolygonColors());
	
        // Set edge normals.
        if (hasPolygonNormals()) {
            jvx.showPolygonNormals(isShowingPolygonNormals());
            jvx.setPolygonNormals(getPolygonNormals());
        } else  
            jvx.showPolygonNormals(false);

        // Add edge normal arrows.
        jvx.showPolygonNormalArrow(isShowingPolygonNormalArrow());
        
	// Add default edge normal color.
        jvx.setGlobalPolygonNormalColor(getGlobalPolygonNormalColor());

        // Add default edge normal length.
        jvx.setGlobalPolygonNormalLength(getGlobalPolygonNormalLength());
        
        // Add default edge normal size.
        jvx.setGlobalPolygonNormalSize(getGlobalPolygonNormalSize());
        
        // Add local polygon sizes.
        if (hasPolygonSizes()) {
            jvx.showPolygonSizes(isShowingPolygonSizes());
            jvx.setPolygonSizes(getPolygonSizes());
        } else
            jvx.showPolygonSizes(false);
        
        // Add local polygon sizes.
        jvx.setPolygonSizes(getPolygonSizes());

        // Add polygon globular size.
        jvx.setGlobalPolygonSize(getGlobalPolygonSize());
        return jvx;
    }

    /**
     * Set contents according to JVX interface.
     */
    public void setJvx(PgJvxSrc jvx)		{
        // Runs super.setJvx first. Null global colors and zero global sizes or lengths in jvx are
        // skipped, so the current defaults remain.
        super.setJvx(jvx);
	
        // Get show edge labels.
        showEdgeLabels(jvx.isShowingEdgeLabels());
     
        // Get show polygon labels.
        showPolygonLabels(jvx.isShowingPolygonLabels());
             
        // Get show tagged edges.
        showTaggedPolygons(jvx.isShowingTaggedPolygons());
     
        // Get show edges.
        showPolygons(jvx.isShowingPolygons());
	
        // Get show edge start arrows.
        showPolygonStartArrow(jvx.isShowingPolygonStartArrow());
	
        // Get show edge end arrows.
        showPolygonEndArrow(jvx.isShowingPolygonEndArrow());

	// Sanity check: assume edge size == dim
        int dim = PiVector.getSameSize(jvx.getPolygons(), jvx.getNumPolygons());
        // The uniform size is set before the count and the polygons, so entries are allocated with
        // it.
        setDimOfPolygons(dim);
	
        // Get edge list.
        setNumPolygons(jvx.getNumPolygons());
        setPolygons(jvx.getPolygons());
	
        // Get show lighting.
        showSmoothLighting(jvx.isShowingSmoothLighting());
        showSmoothEdgeColors(jvx.isShowingSmoothElementColors());
        showEdgeColorFromVertices(jvx.isShowingEdgeColorFromVertices());

        // Set polygon colors.
        setPolygonColors(jvx.getPolygonColors());
	
        // Get show element colors.
        showPolygonColors(jvx.isShowingPolygonColors());
	
	// Set default edge color.
        if (jvx.getGlobalPolygonColor() != null)
            setGlobalPolygonColor(jvx.getGlobalPolygonColor());
	
        // Set default edge tag color.
        if (jvx.getGlobalPolygonTagColor() != null)
            setGlobalPolygonTagColor(jvx.getGlobalPolygonTagColor());

        // Set default edge size.
        if (jvx.getGlobalPolygonSize() != 0)
            setGlobalPolygonSize(jvx.getGlobalPolygonSize());

	// Get edge normals.
        showPolygonNormals(jvx.isShowingPolygonNormals());

        // Get edge normal arrows.
        showPolygonNormalArrow(jvx.isShowingPolygonNormalArrow());

	// Get edge normal list.
        if (jvx.getPolygonNormals() != null)
            setPolygonNormals(jvx.getPolygonNormals());

        // Set default edge normal color.
        if (jvx.getGlobalPolygonNormalColor() != null)
            setGlobalPolygonNormalColor(jvx.getGlobalPolygonNormalColor());

        //Set default edge normal length.
	if (jvx.getGlobalPolygonNormalLength() != 0)
            setGlobalPolygonNormalLength(jvx.getGlobalPolygonNormalLength());
	
        // Set default edge normal size.
        if (jvx.getGlobalPolygonNormalSize() != 0.)
            setGlobalPolygonNormalSize(jvx.getGlobalPolygonNormalSize());
        
        // Set = show local polygon sizes.
        showPolygonSizes(jvx.isShowingPolygonSizes());
        
        // Get local polygon sizes.
        setPolygonSizes(jvx.getPolygonSizes());
	
        // Set default globular size.
        setGlobalPolygonSize(jvx.getGlobalPolygonSize());
        
    }

    /**
     * Cloning.
     */
    public Object clone()   {
        // Polygon, color, normal and size arrays are copied when present, and each attribute
        // object is cloned, so clone and original do not share them.
        PgPolygonSet clone = (PgPolygonSet)super.clone();
        if (clone == null)
            return null;
	
        //Polygons.
        if (m_polygon != null)
            clone.m_polygon = (PiVector[])P_Vector.clone(m_polygon);
	
        //Edge colors.
        if (m_polygonColor != null)
            clone.m_polygonColor	= m_polygonColor.clone();

        // Default edge color.
        clone.m_globalPolygonColor = (PdColor)m_globalPolygonColor.clone();
        // setParent points the copied attribute at the clone, so its update events reach the clone
        // rather than the original.
        clone.m_globalPolygonColor.setParent(clone);
	
        // Default edge tag color.
        clone.m_globalPolygonTagColor = (PdColor)m_globalPolygonTagColor.clone();
        clone.m_globalPolygonTagColor.setParent(clone);

        // Default globular size.
        clone.m_globalPolygonSize = (PuDouble)m_globalPolygonSize.clone();
        clone.m_globalPolygonSize.setParent(clone);
	
        //Edge normals.
        if (m_polygonNormal != null)
            clone.m_polygonNormal = (PdVector[])P_Vector.clone(m_polygonNormal);
	
        // Default edge normal length.
        clone.m_globalPolygonNormalLength = (PuDouble)m_globalPolygonNormalLength.clone();
        clone.m_globalPolygonNormalLength.setParent(clone);

        // Default edge normal size.
        clone.m_globalPolygonNormalSize = (PuDouble)m_globalPolygonNormalSize.clone();
        clone.m_globalPolygonNormalSize.setParent(clone);

        // Default edge normal color.
        clone.m_globalPolygonNormalColor = (PdColor)m_globalPolygonNormalColor.clone();
        clone.m_globalPolygonNormalColor.setParent(clone);
        
        // Local polygon sizes.
        if (m_polygonSize != null)
            clone.m_polygonSize = (PdVector)m_polygonSize.clone();
        
        return clone;
    }

    /**
     * Copy contents of specified object to this object.
     */
    public void copy(PsObject object)	{
        // Copy super class object.
        super.copy(object);
	
        //Return when parameter is null.
        if (object == null)
            return;
		
        //Check class.
        if (!(object instanceof PgPolygonSet))
            return;
		
        // For other source classes only the superclass part was copied above.
        PgPolygonSet geom = (PgPolygonSet)object;

        // Copy show edges, edge color and edge arrows.
        m_bShowPolygons = geom.m_bShowPolygons;
        m_bShowTaggedPolygons = geom.m_bShowTaggedPolygons;
        m_bShowPolygonColors = geom.m_bShowPolygonColors;
        m_bShowPolygonStartArrow = geom.m_bShowPolygonStartArrow;
        m_bShowPolygonEndArrow = geom.m_bShowPolygonEndArrow;
	
        //Copy polygon labels, edge normals and edge normal arrows.
        m_bShowPolygonLabels = geom.m_bShowPolygonLabels;
        m_bShowPolygonNormals = geom.m_bShowPolygonNormals;
        m_bShowPolygonNormalArrow = geom.m_bShowPolygonNormalArrow;
	
        // Copy global edge color, size, normal size and length.
        m_globalPolygonColor.copy(geom.m_globalPolygonColor);
        m_globalPolygonTagColor.copy(geom.m_globalPolygonTagColor);
        m_globalPolygonSize.copy(geom.m_globalPolygonSize);
        m_globalPolygonNormalColor.copy(geom.m_globalPolygonNormalColor);
        m_globalPolygonNormalLength.copy(geom.m_globalPolygonNormalLength);
        m_globalPolygonNormalSize.copy(geom.m_globalPolygonNormalSize);

        // Copy edge data.
        copyPolygonSet(geom);
    }

    /**
     * Copy contents of specified object to this object.
     */
    public void copyPolygonSet(PgPolygonSet geom)	{
        // Get global parameters.
        setDimOfPolygons(geom.getDimOfPolygons());
        // Uniform size, then count, are set before copying so m_polygon has matching entries. With
        // variable sizes, adjustSizes first fits each entry to its source. Attribute arrays absent
        // in geom are cleared here rather than kept.
        setNumPolygons(geom.getNumPolygons());

        // Get edges.
        if (m_dimOfPolygons == -1)
            PiVector.adjustSizes(m_polygon, 0, geom.getPolygons(), 0, m_numPolygons);
        PiVector.copy(m_polygon, 0, geom.getPolygons(), 0, m_numPolygons);
	
        // Get edge colors, edge normals and local polygon sizes.
        if (geom.m_polygonColor != null) {  // copy polygon colors
            assurePolygonColors();
            PdColor.copy(m_polygonColor, 0, geom.getPolygonColors(), 0, m_numPolygons);
        } else
            m_polygonColor = null;
        if (geom.m_polygonNormal != null) { // copy polygon normals
            assurePolygonNormals();
            PdVector.copy(m_polygonNormal, 0, geom.getPolygonNormals(), 0, m_numPolygons);
        } else
            m_polygonNormal = null;
        if (geom.m_polygonSize != null) {  // copy polygon sizes
            assurePolygonSizes();
            m_polygonSize.copy(0, geom.getPolygonSizes(), 0, m_numPolygons);
        } else
            m_polygonSize = null;
    }

    /**
     * Create a multi-line string representation with the polygon data.
     */
    public String toString()	{
        StringBuffer strBuf = new StringBuffer("");
        strBuf.append(super.toString());
        strBuf.append("\t ******* PgPolygonSet *********\n");
        strBuf.append("\t m_numPolygons    = "+m_numPolygons+"\n");
        strBuf.append("\t ******* m_polygon *******\n");
        if (m_polygon != null) {
            for (int i=0; i<m_numPolygons; i++)
                strBuf.append("\t ["+i+"] = "+m_polygon[i].toShortString());
        } else
            strBuf.append("\t m_polygon = null\n");
        return strBuf.toString();
    }

    /**
     * Update the geometry, events of the global attributes are handled as a general update.
     */
    public boolean update(Object event)	{
        // Changes of this set's own default attributes are passed up as a general update (null
        // event).
        if (event == null)
            return super.update(null);
        if (event == m_globalPolygonColor)
            return super.update(null);
        if (event == m_globalPolygonTagColor)
            return super.update(null);
        if (event == m_globalPolygonSize)
            return super.update(null);
        if (event == m_globalPolygonNormalColor)
            return super.update(null);
        if (event == m_globalPolygonNormalLength)
            return super.update(null);
        if (event == m_globalPolygonNormalSize)
            return super.update(null);
        return super.update(event);
    }

    /**
     * Apply the modeling matrix to the polygon normals and the data of the superclass.
     */
    public boolean applyModelingMatrix()	{
        // Returns false without change when no model matrix is set. Normals are transformed first,
        // then the superclass part.
        if (!hasModelMatrix())
            return false;
        if (hasPolygonNormals()) {
            // Each normal is copied into vs so that source and target of the multiplication are
            // different objects.
            PdVector vs = new PdVector(3);
            PdVector vt = new PdVector(3);
            for (int i=0; i<m_numPolygons; i++) {
                vs.copyArray(m_polygonNormal[i]);
                vt.leftMultAffin(m_modelMatrix, vs, false);
                m_polygonNormal[i].copyArray(vt);
            }
        }
        return super.applyModelingMatrix();
    }

    /*******************************************************************
     * Methods related to appearance: colors, normals, 
     * sizes and their defaults.
     *******************************************************************/   
 
    /**
     * Get global polygon color.
     */
    public Color getGlobalPolygonColor()		{
        return m_globalPolygonColor.getColor();
    }

    /**
     * Get global polygon tag color.
     */
    public Color getGlobalPolygonTagColor()		{
        return m_globalPolygonTagColor.getColor();
    }

    /**
     * Get global polygon size.
     */
    public double getGlobalPolygonSize()		{
        return m_globalPolygonSize.getValue();
    }

    /**
     * Get global polygon normal color.
     */
    public Color getGlobalPolygonNormalColor()		{
        return m_globalPolygonNormalColor.getColor();
    }

    /**
     * Get global polygon normal length.
     */
    public double getGlobalPolygonNormalLength()	{
        return m_globalPolygonNormalLength.getValue();
    }

    /**
     * Get global polygon normal size.
     */
    public double getGlobalPolygonNormalSize()		{
        return m_globalPolygonNormalSize.getValue();
    }

    /**
     * Set global polygon color.
     */
    public void setGlobalPolygonColor(Color color)	{
        m_globalPolygonColor.setColor(color);
    }

    /**
     * Set global polygon tag color.
     */
    public void setGlobalPolygonTagColor(Color color)	{
        m_globalPolygonTagColor.setColor(color);
    }

    /**
     * Set global polygon size.
     */
    public void setGlobalPolygonSize(double size)		{
        m_globalPolygonSize.setValue(size);
    }

    /**
     * Set global polygon normal color.
     */
    public void setGlobalPolygonNormalColor(Color color)	{
        m_globalPolygonNormalColor.setColor(color);
    }

    /**
     * Set global polygon normal length.
     */
    public void setGlobalPolygonNormalLength(double length)	{
        m_globalPolygonNormalLength.setValue(length);
    }

    /**
     * Set global polygon normal size.
     */
    public void setGlobalPolygonNormalSize(double size)		{
        m_globalPolygonNormalSize.setValue(size);
    }


    /*******************************************************************
     * Methods related to polygon coordinates, arrays and sizes.
     *******************************************************************/   
 	
    /**
     * Set polygon.
     * @return polygon number, -1 for failure
     */
    public int addPolygon(PiVector poly)		{
        // Appends a copy of poly and returns its index, or -1 for null or empty input.
        if ((poly == null) || (poly.getSize() < 1)) {
            PsDebug.warning("missing polygon, or too small.");
            return -1;
        }
            
        int num = m_numPolygons;
        // When full, capacity grows by about 20 percent and by at least one: 0->1, 1->2, 10->13.
        if (num == m_maxNumPolygons)
            setMaxNumPolygons((int)((num + 1)*1.2));
        setNumPolygons(num + 1);
        setPolygon(num, poly);
        return num;
    }

    /**
     * Get all polygon coordinates.
     */
    public PiVector[] getPolygons()		{
        return m_polygon;
    }

    /**
     * Get all polygon colors.
     */
    public Color[] getPolygonColors()		{
        return m_polygonColor;
    }

    /**
     * Get all polygon normals.
     */
    public PdVector[] getPolygonNormals()	{
        return m_polygonNormal;
    }

    /**
     * Get all polygon sizes.
     */
    public PdVector getPolygonSizes()		{
        return m_polygonSize;
    }

    /**
     * Show label of edges ?
     */
    public boolean isShowingEdgeLabels()	{
        return m_bShowEdgeLabels;
    }

    /**
     * Show label of polygons ?
     */
    public boolean isShowingPolygonLabels()	{
        return m_bShowPolygonLabels;
    }
    
    /**
     * Show polygons.
     */
    public boolean isShowingPolygons()		{
        return m_bShowPolygons;
    }

    /**
     * Show polygon colors.
     */
    public boolean isShowingPolygonColors()	{
        return m_bShowPolygonColors;
    }

    /**
     * Show polygon normals.
     */
    public boolean isShowingPolygonNormals()	{
        return m_bShowPolygonNormals;
    }

    /**
     * Show local polygon sizes.
     */
    public boolean isShowingPolygonSizes()	{
        return m_bShowPolygonSizes;
    }
    
    /**
     * Show polygon normal arrows.
     */
    public boolean isShowingPolygonNormalArrow() {
        return m_bShowPolygonNormalArrow;
    }
    
    /**
     * Show polygon start arrow.
     */
    public boolean isShowingPolygonStartArrow()		{
        return m_bShowPolygonStartArrow;
    }

    /**
     * Show polygon end arrow.
     */
    public boolean isShowingPolygonEndArrow()		{
        return m_bShowPolygonEndArrow;
    }

    /**
     * Show tagged polygons with tag color.
     */
    public boolean isShowingTaggedPolygons()		{
        return m_bShowTaggedPolygons;
    }
    
    /**
     * Show tagged polygons with tag color.
     */
    public void showTaggedPolygons(boolean flag)	{
        m_bShowTaggedPolygons = flag;
    }

    /**
     * Show edge labels.
     */
    public void showEdgeLabels(boolean flag)	{
        m_bShowEdgeLabels = flag;
    }

    /**
     * Show polygon labels.
     */
    public void showPolygonLabels(boolean flag)		{
        m_bShowPolygonLabels = flag;
    }
    
    /**
     * Show polygons.
     */
    public void showPolygons(boolean flag)	{
        m_bShowPolygons = flag;
    }

    /**
     * Show polygon colors.
     */
    public void showPolygonColors(boolean flag)		{
        m_bShowPolygonColors = flag;
    }

    /**
     * Show polygon normals.
     */
    public void showPolygonNormals(boolean flag)	{
        m_bShowPolygonNormals = flag;
    }

    /**
     * Show local polygon sizes.
     */
    public void showPolygonSizes(boolean flag) {
        m_bShowPolygonSizes = flag;
    }
    
    /**
     * Show polygon normal arrows.
     */
    public void showPolygonNormalArrow(boolean flag)	{
        m_bShowPolygonNormalArrow = flag;
    }
    
    /**
     * Show polygon start arrows.
     */
    public void showPolygonStartArrow(boolean flag)	{
        m_bShowPolygonStartArrow = flag;
    }
    
    /**
     * Show polygon end arrows.
     */
    public void showPolygonEndArrow(boolean flag)	{
        m_bShowPolygonEndArrow = flag;
    }
    
    /**
     * Use global polygon color.
     */
    public void useGlobalPolygonColor(boolean flag) {
        // Inverse of showPolygonColors.
        showPolygonColors(!flag);
    }
        
    /**
     * Get maximum number of polygons.
     */
    public int getMaxNumPolygons()			{
        return m_maxNumPolygons;
    }

    /**
     * Set maximum number of polygons, and resize dependent arrays.
     */
    public void setMaxNumPolygons(int numPolygons)	{
        if (m_maxNumPolygons == numPolygons)
            return;
	
        // If instance sharing then do not reallocate arrays.
        if (isEnabledInstanceSharing()) {
            // With instance sharing the arrays are shared, so only the number is recorded and
            // nothing is reallocated.
            m_maxNumPolygons = numPolygons;
            return;
        }

        // A uniform size is passed on so new entries get it. With -1 no size is given.
        if (m_dimOfPolygons > -1)
            m_polygon = PiVector.realloc(m_polygon, numPolygons, m_dimOfPolygons);
        else
            m_polygon = PiVector.realloc(m_polygon, numPolygons);
        m_maxNumPolygons = numPolygons;
        
        // Attribute arrays are resized only if they exist, so absent colors, normals or sizes stay
        // absent.
        if (m_polygonColor != null)
            assurePolygonColors();
        if (m_polygonNormal != null)
            assurePolygonNormals();
        if (m_polygonSize != null)
            assurePolygonSizes();
        // Shrinking below the current count also cuts the count.
        if (m_maxNumPolygons < m_numPolygons)
            m_numPolygons = m_maxNumPolygons;
    }

    /**
     * Get current number of polygons.
     */
    public int getNumPolygons()			{
        return m_numPolygons;
    }

    /**
     * Set current number of polygons, and resize dependent arrays in case.
     */
    public void setNumPolygons(int numPolygons)	{
        // Capacity is reallocated when the count exceeds it, or when the count falls below half
        // the capacity and also more than 100 below it. For example, capacity 1000 and count 400
        // shrinks to 400, while capacity 150 and count 60 keeps 150.
        if (numPolygons == m_numPolygons)
            return;
		
        // Adjust maximum number if necessary.
        if (numPolygons > m_maxNumPolygons || (numPolygons < (m_maxNumPolygons / 2) && (numPolygons < m_maxNumPolygons - 100)))
            setMaxNumPolygons(numPolygons);
	
        // When sharing then just copy length and leave!
        if (isEnabledInstanceSharing()) {
            m_numPolygons = numPolygons;
            return;
        }
	
        // Deallocate removed arrays if vector dim varies.
        if ((numPolygons < m_numPolygons) && (m_dimOfPolygons == -1)) {
            // With variable sizes, dropped polygons are emptied so a later growth starts from
            // empty entries.
            for (int i=numPolygons; i<m_numPolygons; i++)
                m_polygon[i].setSize(0);
        }
        m_numPolygons = numPolygons;
    }

    /** 
     * Set multiplicity of polygon of a specific index.
     */
    public void setSizeOfPolygon(int ind, int aSize)	{
        if (m_dimOfPolygons == aSize)
            return;
	
        if (ind < 0 || m_numPolygons <= ind) {
            PsDebug.warning("index out of bounds, index = "+ind);
            return;
        }
        // Negative sizes only warn. Past this check, a single polygon lets the uniform size follow
        // aSize. With more polygons the set switches to variable sizes (-1) before the entry is
        // resized.
        if (aSize < 0) {
            PsDebug.warning("argument aSize="+aSize+" out of range.");
            return;
        }
	
        // Set the polygon size.
        if (m_numPolygons == 1)
            setDimOfPolygons(aSize);
        else if (m_dimOfPolygons != -1)
            setDimOfPolygons(-1);
        m_polygon[ind].setSize(aSize);
    }

    public void setDimOfVertices(int dim)   {
        if(m_polygonNormal != null)   {
            // Normals are resized across the whole capacity, spares included, to the new vertex
            // dimension.
            for(int i = 0; i < m_maxNumPolygons; ++i)
                m_polygonNormal[i].setSize(dim);
        }
        super.setDimOfVertices(dim);
    }
    
    /** 
     * Set multiplicity of polygon entries in all polygon to specified value, 
     * in case of -1 sizes are allowed to vary.
     */
    public void setDimOfPolygons(int aSize)	{
        // -1 allows varying sizes. Zero and other negatives are rejected with a warning.
        if(aSize == m_dimOfPolygons)
            return;
        if (aSize != -1 && aSize <= 0) {
            PsDebug.warning("argument aSize="+aSize+" out of range.");
            return;
        }
        m_dimOfPolygons = aSize;

		// Deallocate/allocate the data arrays if aSize==-1
        if (aSize == -1) {
            // Switching to variable sizes empties only the spare entries beyond the count.
            // Existing polygons keep their sizes.
            for (int i = m_numPolygons; i < m_maxNumPolygons; i++)
                m_polygon[i].setSize(0);
        } else {
            // A uniform size is applied to every allocated entry, spares included, so growth
            // within capacity yields entries of that size.
            for (int i = 0; i < m_maxNumPolygons; i++)
                m_polygon[i].setSize(aSize);
        }
    }
    
    /** 
     * Get maximal number of entries of all polygons.
     */
    public int getMaxDimOfPolygons()	{
        // With variable sizes this scans the current polygons; no polygons gives 0.
        int elemLen;
        
        // If there is an assigned dimension then return it.
        if(m_dimOfPolygons != -1)
            return m_dimOfPolygons;
	
        // Compute maximum length of polygons.
        int maxDim = 0;
        for (int i = 0; i < m_numPolygons; i++) {
            elemLen = m_polygon[i].getSize();
            if (elemLen > maxDim)
                maxDim = elemLen;
        }
        return maxDim;
    }
    
   
    /** 
     * Get multiplicity of polygon entries in all polygon, in case of -1 sizes are allowed to vary.
     */
    public int getDimOfPolygons()	{
        return m_dimOfPolygons;
    }

    /** 
     * Search all polygon for same size of entries, in case of -1 sizes are allowed to vary.
     */
    public boolean assureDimOfPolygons()	{
        // Returns false when the stored uniform size had to change, true when it already matched.
        int newNum = PiVector.getSameSize(m_polygon, m_numPolygons);
        if (newNum != m_dimOfPolygons) {
            m_dimOfPolygons = newNum;
            return false;
        }
	return true;
    }

    /** 
     * Set dimension of color entries and allocate appropriate arrays.
     */
    public void setDimOfColors(int aSize) {
        // Negative and unchanged sizes are ignored.
        if(aSize < 0 || m_dimOfColors == aSize)
            return;
        super.setDimOfColors(aSize);
    }

    /** 
     * Set dimension of all vectors and allocate appropriate arrays.
     */
    public void setDimOfVectors(int aSize)		{
        if (aSize < 0)
            return;
        super.setDimOfVectors(aSize);

        // Adjust length of normals.
        if (m_polygonNormal != null) {
            // Normals are resized across the whole capacity so spare entries match the new
            // dimension too.
            for (int i = 0; i < m_maxNumPolygons; i++)
                m_polygonNormal[i].setSize(aSize);
        }
    }
    
    /**
     * Tests, whether polygons have assigned color or not.
     */
    public boolean hasPolygonColors()  {
        // The array must match the capacity, not only the count, to count as present.
        if ((m_polygonColor != null) && (m_polygonColor.length == m_maxNumPolygons))
            return true;
        return false;
    }

    /**
     * Tests, whether polygons have assigned normals or not.
     */
    public boolean hasPolygonNormals()	{
        if ((m_polygonNormal != null) && (m_polygonNormal.length == m_maxNumPolygons)) {
            // Normals count as present only when the first one has unit length, within 1e-10 on
            // its squared length. A first normal of length 2 (squared 4) makes this false, and
            // getJvx then exports no normals.
            if ((m_polygonNormal.length > 0) && 
                (Math.abs(m_polygonNormal[0].sqrLength() - 1.) > 1e-10))
                return false;
            return true;
        }
        return false;
    }
    
    /**
     * Tests, whether polygons have assigned sizes or not.
     */
    public boolean hasPolygonSizes()	{
        if ((m_polygonSize != null) && (m_polygonSize.getSize() == m_maxNumPolygons))
            return true;
        return false;
    }
    
    /**
     * Assures, that arrays for polygon colors are of appropriate size.
     */
    public void assurePolygonColors()    {
        if ((m_polygonColor == null) || (m_polygonColor.length != m_maxNumPolygons))
            m_polygonColor = PdColor.realloc(m_polygonColor, m_maxNumPolygons);
    }

    /**
     * Assures, that arrays for polygon normals are of appropriate size.
     */
    public void assurePolygonNormals() {
        if ((m_polygonNormal == null) || (m_polygonNormal.length != m_maxNumPolygons))
            m_polygonNormal = PdVector.realloc(m_polygonNormal, m_maxNumPolygons, m_dim);
    }
 
    /**
     * Assures, that arrays for polygon sizes are of appropriate size.
     */
    public void assurePolygonSizes()  {
        if(m_polygonSize == null) {
            // A new size array starts with the global size in every slot.
            m_polygonSize = new PdVector(m_maxNumPolygons);
            m_polygonSize.setConstant(m_globalPolygonSize.getValue());
        } else if(m_polygonSize.getSize() != m_maxNumPolygons)
            m_polygonSize.setSize(m_maxNumPolygons);
    }
    
    /** 
     * Render polygon set.
     */
    public void paint(PvGeometryIf dc)	{
        // Passes this set's display state and polygon data to dc after the superclass has painted.
        super.paint(dc);
	
        // Show edge labels ?
        dc.setState(83, isShowingEdgeLabels());
        dc.setState(82, isShowingPolygonLabels());	
        
        // Show edges and tagged edges ?
        dc.setState(54, m_bShowPolygons);
        dc.setState(55, m_bShowTaggedPolygons);
	
        // Show arrows for start and ends of tubes ?
        dc.setState(89, m_bShowPolygonStartArrow);
        dc.setState(90, m_bShowPolygonEndArrow);
        
        // Set globular size.
        if (m_globalPolygonSize != null)
            dc.setGlobalPolygonSize(m_globalPolygonSize.getValue());
        
        // Set global color for edges (e.g. linear edges).
        if (m_globalPolygonColor != null)
            dc.setGlobalPolygonColor(m_globalPolygonColor.getColor());
	
        // Set global color for tagged polygons.
        if (m_globalPolygonTagColor != null)
            dc.setGlobalPolygonTagColor(m_globalPolygonTagColor.getColor());
	
        // Set global index array for vertices in polygons.
        dc.setDimOfPolygons(m_dimOfPolygons);
        dc.setNumPolygons(m_numPolygons);
        dc.setPolygons(m_polygon);
	
        // Set local polygon colors and polygon color display state.
        dc.setPolygonColors(m_polygonColor);
        dc.setState(93, m_bShowPolygonColors);

        // Set lighting per polygon.
        dc.setState(103, isShowingSmoothLighting());	
        // Set smooth color.
        dc.setState(104, isShowingSmoothEdgeColors());	
        // Set color per vertex colors for edges.
        dc.setState(96, isShowingEdgeFromVertexColors());	
        
        // Set local edge normal vectors and edge normals display state.
        dc.setPolygonNormals(m_polygonNormal);
        dc.setState(64, m_bShowPolygonNormals);
        dc.setState(65, m_bShowPolygonNormalArrow);
	
        // Set globular size.
        if (m_globalPolygonNormalSize != null)
            dc.setGlobalPolygonNormalSize(m_globalPolygonNormalSize.getValue());
	
        // Set globular normal length.
        if (m_globalPolygonNormalLength != null)
            dc.setGlobalPolygonNormalLength(m_globalPolygonNormalLength.getValue());
	
        // Set global color.
        if (m_globalPolygonNormalColor != null)
            dc.setGlobalPolygonNormalColor(m_globalPolygonNormalColor.getColor());
	
        // Set local polygon sizes and polygon sizes display state.
        dc.setPolygonSizes(m_polygonSize);
        dc.setState(108, m_bShowPolygonSizes);
    }
   
    /** 
     * Remove all vertices being marked with tag PuObjectIf.TO_BE_DELETED.
     * PD each edge end becomes undefined when either vertex is removed.
     * Return all index transformations.
     */
    public int[] removeMarkedVertices()  	{
        final int DELETE = -1;
        int num;
        int[] index = super.removeMarkedVertices();
		
		//Correct polygon data.
        for(int i=0; i<m_numPolygons; i++)  {
            num = 0;
            int len = m_polygon[i].getSize();
            for(int j=0; j<len; j++)  {
                if(index[m_polygon[i].m_data[j]] != DELETE) {
                    m_polygon[i].m_data[num] = index[m_polygon[i].m_data[j]];
                    num++;
                }
            }
            // Discard polygon by tagging it for being removed by removeMarkedPolygons(), else adjust its size.
            if(num <= 1) {
                m_polygon[i].setTag(2);
            } else
                m_polygon[i].setSize(num);
        }
        removeMarkedPolygons();
        assureDimOfPolygons();
        return index;
    }

    /**
     * Tags the polygon and compacts at once. Returns the old-to-new polygon index map.
     */
    public int[] removePolygon(int ind) {
        m_polygon[ind].setTag(2);
        return removeMarkedPolygons();
    }
    
    /** 
     * Remove all polygon being marked with tag PuObjectIf.TO_BE_DELETED.
     * Return all index transformations.
     */
    public int[] removeMarkedPolygons()	{
        // Removes every polygon carrying tag 2. Returns the map from old to new polygon indices,
        // with -1 for removed ones, and shrinks capacity to the new count.
        final int USED    = 1;
        final int UNUSED = -1;

        // Initialize index array.
        PiVector indVec = new PiVector(m_numPolygons);
        indVec.setConstant(UNUSED);
        int[] index = indVec.m_data;

        // Mark all polygons not tagged for deletion with USED.
        int i, j;
        for(i=0; i<m_numPolygons; i++) 
            if (!m_polygon[i].hasTag(2))
                index[i] = USED;

        // Count all used polygon and generate new indices.
        int newnoe = 0;
        // New indices are handed out in ascending order, so index[i] <= i for every kept polygon.
        // For example, with polygon 1 tagged among four, index becomes [0,-1,1,2].
        for(i=0; i<m_numPolygons; i++)
            if(index[i] == USED)
                index[i] = newnoe++;
	
        // Rearrange polygon indices and data.
        for(i=0; i<m_numPolygons; i++) {
            // Because index[i] <= i, ascending iteration only writes into slots already read. When
            // index[i]==i no copy is needed.
            if((index[i] != UNUSED) && (index[i]<i)) {
                m_polygon[index[i]].setSize(m_polygon[i].getSize());
                // Entries are copied by value into the existing target vector, so each slot keeps
                // its own object.
                m_polygon[index[i]].copy(m_polygon[i]);
            }
        }
	
        // Rearrange polygon normals if there are any.
        if(m_polygonNormal != null) {
            for(i=0; i<m_numPolygons; i++) {
                if((index[i] != UNUSED) && (index[i]<i)) {
                    m_polygonNormal[index[i]].setSize(m_polygonNormal[i].getSize());
                    m_polygonNormal[index[i]].copy(m_polygonNormal[i]);
                }
            }
        }
	
        // Rearrange local polygon sizes if there are any.
        if(m_polygonSize != null) {
            for(i=0; i<m_numPolygons; i++) {
                if((index[i] != UNUSED) && (index[i]<i))
                    m_polygonSize.setEntry(index[i], m_polygonSize.getEntry(i));
            }
        }
	
        // Rearrange polygon colors if there are any - this is a bit faster for array of objects
        if(m_polygonColor != null) {
            for(i=0; i<m_numPolygons; i++) {
                // Colors are moved by reference.
                if((index[i] != UNUSED) && (index[i]<i))
                    m_polygonColor[index[i]] = m_polygonColor[i];
            }
        }
		
        // Rearrange the vector data of the vector fields.
        int numVF = getNumVectorFields();
        for(j=0; j<numVF; j++) {
            PgVectorField vf = getVectorField(j);
            // Only vector fields whose getBasedOn() is not 0 follow the polygon map and are cut to
            // newnoe entries.
            if(vf.getBasedOn() != PgVectorField.VERTEX_BASED) {
                for(i=0; i<m_numPolygons; i++) {
                    if((index[i] != UNUSED) && (index[i]<i))
                        vf.setVector(index[i], vf.getVector(i));
                }
                // Change length of vector data according to reduced number of polygons.
                vf.setNumVectors(newnoe);
            }
        }
        setNumPolygons(newnoe);
        // Capacity is cut to the exact new count, which also resizes the existing color, normal
        // and size arrays.
        setMaxNumPolygons(newnoe);
        return index;
    }

    /** 
     * Remove all vertices from the geometry, which are not used by any polygon.
     * Always returns true.
     */
    public boolean removeUnusedVertices()	{
        // Drops vertices that no polygon references and renumbers the polygon entries. References
        // are read over m_data.length, i.e. every stored entry of each polygon.
        final int USED	= 1;
        final int UNUSED	=-1;

        // Initialize index array.
        PiVector indVec = new PiVector(m_numVertices);
        indVec.setConstant(UNUSED);
        int[] index = indVec.m_data;

        // Mark all vertices used by polygons with USED.
        int i, j;
        for(i=0; i<m_numPolygons; i++)
            for(j=0; j<m_polygon[i].m_data.length; j++)
                index[m_polygon[i].m_data[j]] = USED;

        // Count all used vertices and generate new indices.
        int newnop = 0;
        for(i=0; i<m_numVertices; i++)
            if(index[i] == USED)
                index[i] = newnop++;
	
        // Have all vertices been used ?
        if(newnop == m_numVertices)
            return true;
	
        // Rearrange vertex coordinates.
        for(i=0; i<m_numVertices; i++)
            if((index[i] != UNUSED) && (index[i] < i))
                m_vertex[index[i]] = m_vertex[i];

        // Correct polygon vertex indices.
        for(i=0; i<m_numPolygons; i++)
            for(j=0; j<m_polygon[i].m_data.length; j++)
                m_polygon[i].m_data[j] = index[m_polygon[i].m_data[j]];
	
        // Rearrange vertex normals.
        if(m_vertexNormal != null) {
            // Vertex data moves by reference. Until count and capacity are cut below, trailing
            // slots can refer to the same objects as the moved slots.
            for(i=0; i<m_numVertices; i++)
                if((index[i] != UNUSED) && (index[i]<i))
                    m_vertexNormal[index[i]] = m_vertexNormal[i];
        }

        // Rearrange vertex colors.
        if(m_vertexColor != null) {
            for(i=0; i<m_numVertices; i++)
                if((index[i] != UNUSED) && (index[i] < i))
                    m_vertexColor[index[i]] = m_vertexColor[i];
        }
		
        // Rearrange the vector data of the vector fields.
        int numVF = getNumVectorFields();
        for(j=0; j<numVF; j++) {
            PgVectorField vf = getVectorField(j);
            // Vector fields whose getBasedOn() is not 1 follow the vertex map.
            if(vf.getBasedOn() != PgVectorField.ELEMENT_BASED) {
                for(i=0; i<m_numVertices; i++) {
                    if((index[i] != UNUSED) && (index[i]<i))
                        vf.setVector(index[i], vf.getVector(i));
                }
                // Change length of vector data according to reduced number of vertices.
                vf.setNumVectors(newnop);
            }
        }
        setNumVertices(newnop);
        setMaxNumVertices(newnop);
        return true;
    }

    /** 
     * Merge a specified geometry to this geometry.
     */
    public boolean merge(PgGeometryIf aGeom)  	{
        // Appends aGeom's polygons after this set's own. Returns false when the superclass merge
        // fails or aGeom is no PgPolygonSet; in the latter case the superclass part has already
        // been merged.
        int i, j;
        // Read before super.merge appends the incoming vertices. It is the offset for incoming
        // vertex indices.
        int oldNov = getNumVertices();
        if(!super.merge(aGeom))
            return false;
		
        // Check for right class.
        if(!(aGeom instanceof PgPolygonSet))
            return false;
        // An empty set takes the incoming uniform size. Differing uniform sizes force variable
        // sizes (-1).
        PgPolygonSet geom = (PgPolygonSet)aGeom;
        
        // If index arrays of polygon can be merged, then do this, 
        // else switch arrays to variable length.
        if (m_numPolygons == 0)
            setDimOfPolygons(geom.m_dimOfPolygons);
        else if (geom.m_dimOfPolygons != m_dimOfPolygons)
            setDimOfPolygons(-1);
		
        // Add this geometry to current vertex list and adjust vertex indices in polygon.
        int oldNoe = m_numPolygons;
        int newNoe = m_numPolygons + geom.m_numPolygons;
        setNumPolygons(newNoe);
        PiVector.copy(m_polygon, oldNoe, geom.m_polygon, 0, geom.m_numPolygons);
        int polySize;
        // Each copied polygon is shifted by oldNov, e.g. with 10 old vertices [0,1,2] becomes
        // [10,11,12].
        for(i=0; i<geom.m_numPolygons; i++)  {
            polySize = geom.m_polygon[i].getSize();
            m_polygon[oldNoe + i].setSize(polySize);
            for(j=0; j<polySize; j++)
                m_polygon[oldNoe + i].m_data[j] += oldNov;
        }
		
		// If polygon have normals then copy them too.
		if(geom.m_polygonNormal != null) {
			assurePolygonNormals();
			PdVector.copy(m_polygonNormal, oldNoe, geom.m_polygonNormal, 0, geom.m_numPolygons);
		}
	
		// Get colors and sizes of polygon.
		// When both polyhedron are of same global color but different specific colors, 
		// then copy or adjust all local colors.
		
		// If polygon have local colors or both global colors are different, then get all polygon colors.
		Color thisGlobalColor = getGlobalPolygonColor();
		Color geomGlobalColor = geom.getGlobalPolygonColor();
		// Local colors are needed once the two global colors differ, or either side already has
		// local colors. For example, black and red globals without local colors give black for the
		// old polygons and red for the new ones.
		boolean bAllocateLocal =	(thisGlobalColor.getRGB() != geomGlobalColor.getRGB()) 
									|| hasPolygonColors()
									|| geom.hasPolygonColors();
		boolean bShowGlobal = 	(thisGlobalColor.getRGB() == geomGlobalColor.getRGB())
								&& !isShowingPolygonColors()
								&& !geom.isShowingPolygonColors();
		// A side that was showing its global color gets that color written into its local slots,
		// so its look survives the switch to local colors. A side already showing local colors
		// keeps them.
		boolean bThisAssignLocal = bAllocateLocal && !isShowingPolygonColors();
		boolean bGeomAssignLocal = bAllocateLocal && !geom.isShowingPolygonColors();
		// Global display stays only when both globals match and neither side shows local colors.
		if(!bShowGlobal) showPolygonColors(true);
		if(bAllocateLocal)  {
			assurePolygonColors();
			// Give local colors to the polygon of this list.
			if(bThisAssignLocal)  {
				for(i=0; i<oldNoe; i++)
					setPolygonColor(i, thisGlobalColor);
			}
			// Give also local colors to the merged polygon.
			if(bGeomAssignLocal) {
				for(i=oldNoe; i<newNoe; i++)
					setPolygonColor(i, geomGlobalColor);
			} else
				PdColor.copy(m_polygonColor, oldNoe, geom.m_polygonColor, 0, geom.m_numPolygons);
		}
		
		// Get also local polygon sizes.
		if(geom.m_polygonSize != null) {
			assurePolygonSizes();
			m_polygonSize.copy(oldNoe, geom.m_polygonSize, 0, geom.m_numPolygons);
		}
	
	return true;
    }

	/** 
	 * Methods for topological queries.
	 */
	 
	 
    /** 
     * Get first polygon this vertex index belongs to, otherwise return -1.
     */
    public int getPolygonWithVertex(int vertexInd)	{
        int i;
	
        // Linear scan; the lowest polygon index containing the vertex is returned.
        for(i=0; i< m_numPolygons; i++) {
            if(m_polygon[i].getIndexOf(vertexInd) > -1)
                return i;
        }
        return -1;
    }

    /** 
     * Methods for accessing attributes.
     */
	 
    /** 
     * Clear tag of polygon, warn when the index is out of range.
     */
    public void clearTagPolygon(int ind, int aTag)  {
        // Bad indices only warn.
        if ((m_polygon == null) || ind < 0 || ind > m_numPolygons - 1)
            PsDebug.warning("index="+ind+" out of range");
        else
            m_polygon[ind].clearTag(aTag);
    }
	
	/** 
	 * Test tag of polygon for a tag.
	 */
    public boolean hasTagPolygon(int ind, int aTag) {
        if ((m_polygon == null) || ind < 0 || ind > m_numPolygons - 1) {
            PsDebug.warning("index="+ind+" out of range");
            return false;
        } else
            return m_polygon[ind].hasTag(aTag);
    }

	/** 
	 * Set tag of polygon, warn when the index is out of range.
	 */
    public void setTagPolygon(int ind, int aTag) {
        if ((m_polygon == null) || ind < 0 || ind > m_numPolygons - 1)
            PsDebug.warning("index="+ind+" out of range");
        else
            m_polygon[ind].setTag(aTag);
    }
	
	/** 
	 * Get vertex list of a polygon with specified index.
	 */
    public PdVector[] getPolygonVertices(int ind) {
        int i;
	
        if(m_polygon == null || ind < 0 || m_numPolygons <= ind) {
            PsDebug.warning("ind out of bounds, ind = "+ind);
            return null;
        }
        if(m_polygon[ind].getSize() == 0)
            return null;
		
        int polySize = m_polygon[ind].getSize();
        // The array holds the vertex objects themselves, so changing an entry moves the geometry.
        // Returns null for a bad index or an empty polygon.
        PdVector[] vectorArray = new PdVector[polySize];

        //Copy vertices of polygon.
        for(i=polySize-1; i>=0; i--)
            vectorArray[i] = m_vertex[m_polygon[ind].m_data[i]];
	
        return vectorArray;
    }
	
	/** 
	 * Get polygon pointer.
	 */
    public PiVector getPolygon(int ind)  {
        if (m_polygon == null || ind < 0 || ind >= m_numPolygons) {
            PsDebug.warning("ind out of bounds, ind = "+ind);
            return null;
        } 
        return m_polygon[ind];
    }
 	
	/** 
	 * Get specified polygon as a class polygon.
	 */
    public PgPolygon getPolygonAsPgPolygon(int polyId) {
        // Local color and size are used only when they are being shown; otherwise the global
        // values are used.
        PiVector piv = getPolygon(polyId);
        int len = piv.getSize();
        PgPolygon poly = new PgPolygon(getDimOfVertices());
        poly.setNumVertices(len);
        for (int i=0; i<len; i++)
            poly.setVertex(i, getVertex(piv.m_data[i]));
        poly.setName("Polygon "+polyId+" of "+getName());	
	
        // Set global polygon color.
        if (isShowingPolygonColors())
            poly.setGlobalEdgeColor(getPolygonColor(polyId));
        else
            poly.setGlobalEdgeColor(getGlobalPolygonColor());
        
	// Set global polygon size.
        if (isShowingPolygonSizes())
            poly.setGlobalEdgeSize(getPolygonSize(polyId));
        else
            poly.setGlobalEdgeSize(getGlobalPolygonSize());
	
        // Set global vertex color.
        poly.setGlobalVertexColor(getGlobalVertexColor());
	
        // Set global vertex size.
        poly.setGlobalVertexSize(getGlobalVertexSize());
	
        return poly;
    }

	/** 
	 * Set vertices of a polygon with given vertex array of length numVertices.
	 */
    public boolean setPolygonVertices(int ind, PdVector[] vArray)	{
        int i;
	
        // Coordinates are overwritten in place, so a vertex shared with other polygons moves for
        // them too. ind must be a valid polygon index, as it is not checked here.
        int polySize = m_polygon[ind].getSize();
        if(polySize != vArray.length)  {
            PsDebug.warning("polygon and array have different length");
            return false;
        }
	
        //Copy vertices of edge.
        for(i=polySize-1; i>=0; i--)
            m_vertex[m_polygon[ind].m_data[i]].copy(vArray[i]);
	
        return true;
    }

	/** 
	 * Set a polygon with two vertex indices.
	 */
    public void setPolygon(int ind, int a, int b)	{
        // A negative ind is rejected. An ind at or beyond the count grows the count with a warning
        // instead of failing. The polygon always ends with size 2.
        if(ind < 0)  {
            PsDebug.warning("index out of range, corrupt argument");
            return;
        }
        if(ind >= m_numPolygons) {
            PsDebug.warning("index="+ind+" > "+m_numPolygons
                            +"=m_numPolygons, bad programming style");
            setNumPolygons(ind+1);
        }

        setSizeOfPolygon(ind, 2);
        m_polygon[ind].set(a, b);
    }
    
    /** 
     * Set a polygon with array arrangement with specified vertex array.
     */
    public boolean setPolygon(int ind, PiVector aPolygon)	{
        if(ind < 0) {
            PsDebug.warning("index out of range, corrupt argument");
            return false;
        }
        if(aPolygon == null) {
            PsDebug.warning("missing argument");
            return false;
        }
        if(ind >= m_numPolygons) {
            PsDebug.warning("index="+ind+" > "+m_numPolygons
                            +"=m_numPolygons, bad programming style");
            setNumPolygons(ind+1);
        }
        
        // The entry is resized first so copy receives all of aPolygon's entries.
        setSizeOfPolygon(ind, aPolygon.getSize());
        m_polygon[ind].copy(aPolygon);
	
        return true;
    }

	/** 
	 * Get color of polygon[ind].
	 */
    public Color getPolygonColor(int ind)  {
        if(m_polygonColor == null || ind<0 || ind >= m_numPolygons) {
            PsDebug.warning("ind out of bounds, ind = "+ind);
            return null;
        } 
        return m_polygonColor[ind];
    }

	/** 
	 * Set color of polygon[ind] to new value.
	 */
    public boolean setPolygonColor(int ind, Color aColor) {
        if(ind < 0 || ind >= m_numPolygons)  {
            PsDebug.warning("index="+ind+" out of range", this);
            return false;
        }
        if(aColor == null) {
            PsDebug.warning("missing argument", this);
            return false;
        }

        // Local colors are allocated on first use.
        if(m_polygonColor == null || m_numPolygons>m_polygonColor.length)
            assurePolygonColors();
        m_polygonColor[ind] = aColor;
        return true;
    }

	/** 
	 * Get normal of polygon[ind].
	 */
    public PdVector getPolygonNormal(int ind)   {
        if (m_polygonNormal == null || ind < 0 || ind >= m_numPolygons) {
            PsDebug.warning("ind out of bounds, ind = "+ind);
            return null;
        } 
        return m_polygonNormal[ind];		
    }

	/** 
	 * Set normal of polygon[ind] to new value.
	 */
    public boolean setPolygonNormal(int ind, PdVector aNormal) {
        if(ind < 0 || ind >= m_numPolygons) {
            PsDebug.warning("index="+ind+" out of range", this);
            return false;
        }
        if(aNormal == null)  {
            PsDebug.warning("missing argument", this);
            return false;
        }

        if(m_polygonNormal == null || m_numPolygons>m_polygonNormal.length)
            assurePolygonNormals();
        m_polygonNormal[ind].copy(aNormal);
        return true;
    }

    /** 
     * Get local size of polygon[ind], when not specified return globular size.
     */
    public double getPolygonSize(int ind) {
        // Without local sizes, or with a bad index, this warns and returns the global size.
        if(m_polygonSize == null || ind < 0 || ind >= m_numPolygons) {
            PsDebug.warning("ind out of bounds, ind = "+ind);
            return m_globalPolygonSize.getValue();
        } 
        return m_polygonSize.getEntry(ind);
    }

    /**
     * Remove local polygon sizes.
     */
    public void removePolygonSizes()    {
        setPolygonSizes(null);
    }
    
    /** 
     * Set a local size of polygon[ind].
     */
    public boolean setPolygonSize(int ind, double size)	{
        if(ind < 0 || ind >= m_numPolygons)  {
            PsDebug.warning("index="+ind+" out of range", this);
            return false;
        }
        if(m_polygonSize == null || m_numPolygons>m_polygonSize.getSize())
            assurePolygonSizes();
        m_polygonSize.setEntry(ind, size);
        return true;
    }
    
	/** 
	 * Set polygon to an allocated local sizes vector.
	 */
    public void setPolygonSizes(PdVector size) {
        if (size == null) {
            m_polygonSize = null;
            return;
        } 
        // An array shorter than the count is rejected, and null removes local sizes. With instance
        // sharing the caller's object is kept; otherwise its entries are copied.
        if(size.getSize() < m_numPolygons) {
            PsDebug.warning("void length of argument array");
            return;
        }
        if(isEnabledInstanceSharing()) {
            m_polygonSize = size;
            return;
        }
        assurePolygonSizes();
        m_polygonSize.copy(0, size, 0, m_numPolygons);
    }
    
	/** 
	 * Set polygon coordinates to an allocated polygon coordinate vector.
	 */
    public void setPolygons(PiVector[] polygon) {
        if((polygon == null || polygon.length == 0) && m_numPolygons == 0)
                return;
        if(polygon == null || polygon.length == 0 || polygon.length<m_numPolygons)  {
            PsDebug.warning("void length of polygon array");
            return;
        }
        if(isEnabledInstanceSharing()) {
            // With instance sharing the caller's array is adopted, and capacity follows its
            // length.
            m_polygon = polygon;
            if(m_maxNumPolygons != polygon.length)
                setMaxNumPolygons(polygon.length);
            return;
        }

        int dimSav = polygon[0].getSize();
        int dim;
        // Each entry is resized to its source before copying. The uniform size ends as -1 once any
        // two sizes differ, e.g. sizes 3,3,4 give -1.
        for(int i=0; i<m_numPolygons; i++)  {
            dim = polygon[i].getSize();
            m_polygon[i].setSize(dim);
            if(dimSav != -1)
                if(dim != dimSav)
                    dimSav = -1;
        }
        setDimOfPolygons(dimSav);
        PiVector.copy(m_polygon, 0, polygon, 0, m_numPolygons);
    }
    
    /**
     * Remove local polygon colors.
     */
    public void removePolygonColors()    {
        setPolygonColors(null);
    }
    
    /** 
     * Set polygon colors to an allocated polygon color vector.
     */
    public void setPolygonColors(Color[] color)	{
        if(color == null)  {
            m_polygonColor = null;
            return;
        }
        // An array shorter than the count is rejected. With instance sharing the caller's array is
        // kept; otherwise it is copied.
        if(color.length < m_numPolygons)  {
            PsDebug.warning("void length of color array");
            return;
        }
        if(isEnabledInstanceSharing()) {
            m_polygonColor = color;
            return;
        }
        
        assurePolygonColors();
        PdColor.copy(m_polygonColor, 0, color, 0, m_numPolygons);
    }

    /**
     * Remove local polygon normals.
     */
    public void removePolygonNormals() {
        setPolygonNormals(null);
    }
    
    /**
     * Set polygon normals to an allocated polygon normal vector.
     */
    public void setPolygonNormals(PdVector[] normal)  {
        if(normal == null) {
            m_polygonNormal = null;
            return;
        } 
        // An array shorter than the count is rejected. With instance sharing the caller's array is
        // kept; otherwise it is copied.
        if(normal.length < m_numPolygons) {
            PsDebug.warning("void length of normal array");
            return;
        }
        if(isEnabledInstanceSharing()) {
            m_polygonNormal = normal;
            return;
        }
        
        assurePolygonNormals();
        PdVector.copy(m_polygonNormal, 0, normal, 0, m_numPolygons);				
    }

	/** 
	 * Check, when a polygon is closed (first and last entry same).
	 */
    public boolean isClosed(int ind) {
        if(ind < 0 || ind >= m_numPolygons) {
            PsDebug.warning("index="+ind+" out of range", this);
            return false;
        }
			
        // Closed means the first and last index are equal, so a one-entry polygon also counts as
        // closed.
        if(m_polygon[ind].getFirstEntry() == m_polygon[ind].getLastEntry())
            return true;
        else
            return false;
    }

    /** 
     * Close or open a polygon explicitly. A closed polygon has the same
     * first and last vertex index.
     */
    public boolean setClosed(int ind, boolean flag) {
        if(ind < 0 || ind >= m_numPolygons) {
            PsDebug.warning("index="+ind+" out of range", this);
            return false;
        }
         // Closing appends the first index; opening drops the last one. The size change may break
         // a uniform size, so it is recomputed.
         if (flag) {
              if (!isClosed(ind))
                  m_polygon[ind].addEntry(m_polygon[ind].getFirstEntry());
          } else {
              if (isClosed(ind))
                  m_polygon[ind].setSize(m_polygon[ind].getSize()-1);
          }
          assureDimOfPolygons();
          return true;
    }

    /**
     * Compute length of polygon.
     */
    public double getLengthOfPolygon(int ind)	{
        double len;
        int i;
	
        // Get array of all vertices of the polygon.
        PdVector[] v = getPolygonVertices(ind);
        if(v == null || v.length<2)
            return 0.;
	
        // Sum up the length of all polygon.
        len = 0.;
        // A closed polygon repeats its first index, so the closing edge is included: a unit square
        // [0,1,2,3,0] has length 4.
        for(i=1; i<v.length; i++)
            len += PdVector.dist(v[i-1], v[i]);
	
        return len;
    }

    /**
     * Compute total length of polygon line.
     */
    public double getLength()					{
        double volume=0.0;
		
        for(int i=0; i<m_numPolygons; i++)
            volume += getLengthOfPolygon(i);
		
        return volume;
    }

    /**
     * Compute vertex angle between incoming and outgoing edge.
     */
    public double getVertexAngle(int ind, int locInd) {
        PdVector p, q, r;

        int polyLen = m_polygon[ind].getSize();
		
        p = m_vertex[m_polygon[ind].m_data[locInd]];
        // Neighbours wrap around. With 5 entries, locInd 0 uses 4 as its predecessor and locInd 4
        // uses 0 as its successor; adding polyLen keeps the modulo non-negative.
        q = m_vertex[m_polygon[ind].m_data[(locInd+1)%polyLen]];
        r = m_vertex[m_polygon[ind].m_data[(locInd-1+polyLen)%polyLen]];

        return PdVector.angle(p, q, r);
	}

    /**
     * Query overall number of edges as the sum of each polygon line size.
     */
    public int getNumEdges()					{
        int numEdges = 0;
		
        // Counts one edge per entry: a closed triangle [0,1,2,0] gives 4.
        for(int i=0; i<m_numPolygons; i++)
            numEdges += m_polygon[i].getSize();
			
        return numEdges;
    }	


    /** 
     * Blend linear combination of geometry a and b with
     * a*s + b*t = c, and set to this class.
     */
    public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg)	{
        if(!super.blend(s, ag, t, bg))
            return false;
            
        if(ag instanceof PgPolygonSet && bg instanceof PgPolygonSet) {
            PgPolygonSet a = (PgPolygonSet)ag;
            PgPolygonSet b = (PgPolygonSet)bg;
		
            // When the numbers of polygons of either geometry are different 
            // then return incompatible geometries.
            if (a.m_numPolygons != b.m_numPolygons) {
                PsDebug.warning("unequal number of polygons", this);
                return false;
            }

            // Adjust all flags.
            double sa = Math.abs(s);
            double ta = Math.abs(t);
            PgPolygonSet base = (sa > ta) ? a : b;
            m_bShowPolygons = base.m_bShowPolygons;
            m_bShowTaggedPolygons = base.m_bShowTaggedPolygons;
            m_bShowPolygonColors = base.m_bShowPolygonColors;
            m_bShowPolygonStartArrow = base.m_bShowPolygonStartArrow;
            m_bShowPolygonEndArrow = base.m_bShowPolygonEndArrow;
            m_bShowPolygonLabels = base.m_bShowPolygonLabels;
            m_bShowPolygonNormals = base.m_bShowPolygonNormals;
            m_bShowPolygonNormalArrow = base.m_bShowPolygonNormalArrow;

            // Get colors per polygon of line.
            m_globalPolygonColor.blend(sa, a.m_globalPolygonColor, ta, b.m_globalPolygonColor);
            m_globalPolygonTagColor.blend(sa, a.m_globalPolygonTagColor, ta, b.m_globalPolygonTagColor);
            m_globalPolygonSize.blend(sa, a.m_globalPolygonSize, ta, b.m_globalPolygonSize);
            m_globalPolygonNormalColor.blend(sa, a.m_globalPolygonNormalColor, ta, b.m_globalPolygonNormalColor);
            m_globalPolygonNormalLength.blend(sa, a.m_globalPolygonNormalLength, ta, b.m_globalPolygonNormalLength);
            m_globalPolygonNormalSize.blend(sa, a.m_globalPolygonNormalSize, ta, b.m_globalPolygonNormalSize);

            int i;

            // Copy the polygon of base.
            setNumPolygons(base.getNumPolygons());
            for(i=0; i<m_numPolygons; i++)
                m_polygon[i].copy(base.m_polygon[i]);

            // Compute individual normals.
            if (a.m_polygonNormal != null && b.m_polygonNormal != null) {
                assurePolygonNormals();
                for(i=0; i<m_numPolygons; i++) {
                    m_polygonNormal[i].blend(sa, a.m_polygonNormal[i], ta, b.m_polygonNormal[i]);
                    // Blended normals are renormalized, since a weighted sum of unit vectors is
                    // generally not unit length.
                    m_polygonNormal[i].normalize();
                }
            } else
                m_polygonNormal = null;

            // Compute individual edge colors.
            if (a.m_polygonColor != null && b.m_polygonColor != null) {
                assurePolygonColors();
                for(i=0; i<m_numPolygons; i++)
                    m_polygonColor[i] = PdColor.blend(sa, a.m_polygonColor[i], ta, b.m_polygonColor[i]);
            } else
                m_polygonColor = null;
            return true;
        }
        return false;
    }
	
                 
    /**
     * Intersect geometry with a ray, when possible.
     * Parameter is direction of ray.
     * Result get delivered in variables (vertex, normal, distance).
     *
     */
    public PvPickEvent intersectionWithLine(PdVector rayBaseWorld, PdVector rayDirWorld)    {
        // Picks the edge nearest to the ray by line-to-line distance. Returns null for geometries
        // not of dimension 2 or 3, for a ray not given as 3-vectors, and when no edge qualifies.
        if(m_dim != 2 && m_dim != 3) {
            return null;
        }
        if(rayBaseWorld == null || rayBaseWorld.getSize()!=3 || rayDirWorld== null || rayDirWorld.getSize()!=3) {
            PsDebug.warning("missing or wrong dimension of ray");
            return null;
        }

        // Transform ray array to local model coordinates.
        PdVector rayBase = new PdVector(3);
        PdVector rayDir = new PdVector(3);
        // The ray is moved into model coordinates so it can be compared with untransformed
        // vertices. The event still reports the world ray.
        PgGeometry.convertWorldToModel(this, rayBaseWorld, rayDirWorld, rayBase, rayDir);
        rayDir.normalize();

        int i, j;
        PdVector[] v;
        PdVector polygonDir	= new PdVector(m_dim);
        PdVector minPolygonDir	= new PdVector(m_dim);
        int vertexInd = -1;

        int minElem    = -1;
        int minSubElem = -1;
        double dist       = Double.MAX_VALUE;
        double minDist    = Double.MAX_VALUE;
        double horDist      = Double.MAX_VALUE;
        double minHorDist = Double.MAX_VALUE;
        boolean bInside;

        // Intersection of ray and line.
        PdVector pos = new PdVector(3);
        PdVector pos2D;
        if(m_dim == 2)
            pos2D = new PdVector(2);
        else
            pos2D = pos;

        PdVector minPos = new PdVector(3);
        PdBary bary = new PdBary(2);
        PdBary minBary = new PdBary(2);
		
		// Local edge data in 3D.
        PdVector polyBase3D = null;
        PdVector polyTip3D = null;
        // For 2D geometry, edges are copied into 3-vectors because the ray tests below work in 3D.
        if(m_dim == 2)  {
            polyBase3D = new PdVector(3);
            polyTip3D = new PdVector(3);
        }
        PdVector polyDir3D = null;
        if(m_dim == 2)
            polyDir3D = new PdVector(3);

        // Iterate over all polygon and compute distance to each edge.
        rayDir.normalize();
        for(i=0; i<m_numPolygons; i++) {
            v = getPolygonVertices(i);
            if(v==null || v.length<2)
                continue;
			
            for (j=1; j<v.length; j++) {
                // Compute edge direction.
                polygonDir.sub(v[j], v[j-1]);
				
                // Ignore zero polygon.
                if (polygonDir.sqrLength() < 1e-10)
                    continue;
				
				// Copy polygon vertices into 3D array on demand.
                if(m_dim == 2) {
                    polyBase3D.copyArray(v[j-1]);
                    polyTip3D.copyArray(v[j]);
                    polyDir3D.copyArray(polygonDir);
                } else {
                    // In 3D these alias the vertex objects and polygonDir itself, so normalizing
                    // polyDir3D also normalizes polygonDir.
                    polyBase3D = v[j-1];
                    polyTip3D = v[j];
                    polyDir3D = polygonDir;
                }
                polyDir3D.normalize();
		
                // Get 2D distance of edge and ray.
                horDist = PuVectorGeom.distOfLineToLine(rayBase, rayDir, polyBase3D, polyDir3D);

				// Have least distance or skip.
                if (horDist >= minHorDist)
                    continue;

				// Intersect ray with edge.
                dist = PuVectorGeom.intersectionOfLineAndLine(pos, rayBase, rayDir, polyBase3D, polyDir3D);
				
                // Have overlapping regions of polyline involved or not ....
                if(m_dim == 2) {
                    pos2D.m_data[0] = pos.m_data[0];
                    pos2D.m_data[1] = pos.m_data[1];
                }
                PdBary.getBary(bary, pos, polyBase3D, polyTip3D);
                // A hit outside the edge is kept only if one barycentric coordinate lies within
                // 0.1 of 1, e.g. (1.05,-0.05). Such a hit is snapped to that endpoint and reported
                // with its vertex index.
                bInside = bary.isInside();
				
                // When nearer to start or end vertex, then treat them as vertices this!!!.
                if(!bInside 
                   && Math.abs(1. - bary.getEntry(0)) >= 0.1 && Math.abs(1. - bary.getEntry(1)) >= 0.1)
                    continue;
				
                // Update minimum.
                minHorDist	= horDist;
                minDist	= dist;
                minElem	= i;
                minSubElem	= j;
                minPolygonDir.copyArray(polygonDir);
                vertexInd	= -1;
                if(bInside) {
                    minBary.copy(bary);
                    // Inside hits store the interpolated point. Endpoint hits store the vertex
                    // position, and vertexInd is the global index read from the polygon entry.
                    minPos.blend(bary.getEntry(0), polyBase3D, bary.getEntry(1), polyTip3D );
                } else if(Math.abs(1.-bary.getEntry(0)) < 0.1) {
                    minBary.setEntry(0, 1.);
                    minBary.setEntry(1, 0.);
                    minPos.copyArray(polyBase3D);
                    vertexInd = m_polygon[i].getEntry(j-1);
                } else if(Math.abs(1.-bary.getEntry(1)) < 0.1) {
                    minBary.setEntry(0, 0.);
                    minBary.setEntry(1, 1.);
                    minPos.copyArray(polyTip3D);
                    vertexInd	= m_polygon[i].getEntry(j);
                }
                minBary.setElementInd(minElem);
            }
        }

	// No edge met the distance and barycentric conditions.
	if(minElem == -1)
            return null;
		
        PvPickEvent point = new PvPickEvent(m_dim);
        point.setGeometry(this);
        point.setVertex(minPos);
        point.setDistance(minDist);
        point.setHorDistance(minHorDist);
        point.setElementInd(minElem);
        point.setElementSubInd(minSubElem);
        point.setBary(minBary);
        point.setVertexInd(vertexInd);
        point.setViewBase(rayBaseWorld);
        point.setViewDir(rayDirWorld);
        point.setNormal(minPolygonDir);
        return point;
    }
   
    /**
     * Generate normals of object from polygon and vertices.
     */
    public boolean makeVertexNormals()  {
        makeNormals(NORMAL, 1.);
        return true;
    }
    
    /**
     * Generate normals of object from polygon and vertices.
     */
    public void makeNormals()  {
        makeVertexNormals();
    }

    /**
     * Generate binormals of object from polygon and vertices.
     */
    public void makeBiNormals()  {
	makeNormals(BINORMAL, 1.);
    }

    /**
     * Generate normals to edges.
     */
    public void makeOffsetNormals()  {
	makeNormals(OFFSET_NORMAL, 1.);
    }

    /**
     * Generate curve normals to edges.
     */
    public void makeCurvatureNormals()  {
	makeNormals(CURVATURE_NORMAL, 1.);
    }

    /** 
     * Create planar or curve normals on polygon.
     */
    public void makeNormals(int type, double length)	 {
		// Writes one vertex normal per polygon vertex into m_vertexNormal. The type picks NORMAL,
		// BINORMAL, OFFSET_NORMAL or CURVATURE_NORMAL, and length scales the result. A vertex
		// shared by several polygons keeps whatever the last polygon processed wrote.
		double angle;
		double len;
		int i;

		// With fewer than two vertices there is no edge direction, so the existing normals are
		// left untouched.
		if(m_numVertices < 2)
			return;

		// Binormal is only defined for dim() == 3.
		if(type == BINORMAL && m_dim != 3) {
			PsDebug.warning("dim!=3, cannot compute binormal.");
			return;
		}

		// Check existing normals to use them as initial direction for normals.
		PdVector firstNormal = null;
		// The first existing vertex normal, if not near zero, fixes the orientation for the run.
		// It is cloned because the loop below overwrites the stored normal objects in place.
		if(hasVertexNormals()) {
			PdVector existingNormal = getVertexNormal(0);
			if(existingNormal.length()>1e-10)
				firstNormal = (PdVector)existingNormal.clone();
		}

		// Local memory of normals.
		assureVertexNormals();
		PdVector v = new PdVector(m_dim);
		// Compacts the polygon in place. Writing slot num never overwrites an unread slot because
		// num <= j. For example, [3,5,7] with 5 deleted and 3->2, 7->5 gives [2,5].
		PdVector w = new PdVector(m_dim);
		PdVector normal = new PdVector(m_dim);
		PdVector normalPrev = new PdVector(m_dim);
		PdVector binormal = new PdVector(3);
		PdVector binormalPrev = new PdVector(3);

		// Iterate over all polygon and compute normal.
		for(i=0; i<m_numPolygons; i++) {
			// Count number of valid indices.
			int size = m_polygon[i].getSize();
			// For a closed polygon the last index repeats the first, so it is dropped from size.
			// Every index below size is then a distinct corner, and index arithmetic may wrap with
			// % size.
			boolean bClosed = isClosed(i);
			if(bClosed)
				size--;	// Closed.
			if(m_polygon[i]==null || size<2) {
				PsDebug.warning("polygon["+i+"] null or less than 2 vertices");
				continue;
			}
				
			// Get first non-degenerated polygon edge.
			int locIndPrev = 0;		// Previous location index.
			int locInd = 1;			// Actual location index.
			int j;
			int vertInd;
			int indPrev = m_polygon[i].getEntry(locIndPrev);
			int ind;
			// Moves locInd forward until the edge from the first vertex has a squared length of at
			// least 1e-10. Leading zero-length edges are skipped this way.
			do {
				ind = m_polygon[i].getEntry(locInd);
				v.sub(m_vertex[ind], m_vertex[indPrev]);
			} while (v.sqrLength() < 1e-10 && ++locInd < size);

			// Polygon becomes degenerate point when all edges are degenerates.
			if(locInd >= size)  {
				PsDebug.warning("polygon["+i+"] is degenerated to a point");
				if(firstNormal != null)	
					normal.copyArray(firstNormal);
				else
					normal.setEntry(m_dim-1, 1.);
				for(j=0; j<size; j++) {
					vertInd = m_polygon[i].getEntry(j);
					m_vertexNormal[vertInd].copyArray(normal);
				}
				continue;
			}

			int firstLocInd;		// Store last location index.
			// firstLocInd is where the corner walk stops. A closed polygon wraps round and stops
			// on returning to its first non-degenerate edge end. An open one stops at its last
			// vertex, which has no outgoing edge.
			if(bClosed)				// locInd-1 is not the last different vertex.
				firstLocInd = locInd;
			else
				firstLocInd = size-1;

				
			// Compute orthonormal vector of edge.
			v.normalize();
			if(m_dim == 2) {
				// In 2D the normal is v turned by 90 degrees, e.g. v=(1,0) gives (0,1). It also
				// becomes the seed for the following polygons.
				normal.set(-v.getEntry(1), v.getEntry(0));
				if(firstNormal != null)
					firstNormal.copy(normal);
				else
					firstNormal = (PdVector)normal.clone();
			} else {
			
				// In 3D, when the seed is not parallel to v, its part orthogonal to v is used.
				// Otherwise normalToVector(v) supplies the normal.
				if(firstNormal != null && Math.abs(PdVector.dot(firstNormal, v)) < (1.-1e-10)*firstNormal.length()) {
					firstNormal.orthogonalPart(normal, v);
					normal.normalize();
				} else
				normal.normalToVector(v);
			}

			// When there are just two edges then save orthogonal normal.
			if(locInd >= size-1) {
				for(j=0; j<size; j++)  {
					vertInd = m_polygon[i].getEntry(j);
					m_vertexNormal[vertInd].copyArray(normal);
				}
				continue;
			}

			// Store the first orthogonal normal and its binormal.
			normalPrev.copyArray(normal);
			// binormalPrev = v x normal is the reference that later corners compare against to
			// stay on a consistent side.
			binormalPrev.cross(v,normal);
			normal.setLength(length);

			// Iterate over all further vertices to distribute normal up to next different vertex.
			int firstEqualVertex = -1;
			boolean bRecentZeroEdge = false;		// Flag indicating previous edge was a zero edge.
			
			// Always assign new normals when having open polygon that are left over after closing cursor restored!
			boolean bRecentZeroAngle = false;		// Flag indicating previous angle was a zero angle.

			// An open polygon starts in the zero-angle state. The first real corner therefore also
			// fills the vertices before it, including the start vertex.
			if(!bClosed)
				bRecentZeroAngle = true;

			int locIndNext = locInd;
			int indNext = ind;
			// bOnce lets the first pass run even when locIndNext already equals firstLocInd, which
			// is always the case for closed polygons.
			boolean bOnce = true;
			boolean bOriented = false;
			
			while(true) {
				if(!bOnce && locIndNext == firstLocInd) {
					// Assign normals to the remaining vertices at the end of open polygons.
					if(!bClosed) {
						// After the last corner of an open polygon, the vertices from locIndPrev+1
						// to the end get a vector perpendicular to the last edge. CURVATURE_NORMAL
						// writes zero there because an end has no turn.
						int firstUnusedInd = locIndPrev+1;
						if(firstUnusedInd < size) {
							if(type == NORMAL) {
								// cross works on 3-vectors, so normalPrev is widened to 3 for the
								// product and narrowed back to m_dim afterwards.
								normalPrev.setSize(3);
								normalPrev.cross(binormalPrev, v);
								normalPrev.setSize(m_dim);
								normalPrev.setLength(length);
							} else if(type == BINORMAL)  {
								normalPrev.copy(binormal);
								normalPrev.setLength(length);
							} else if(type == OFFSET_NORMAL)  {
								normalPrev.setSize(3);
								normalPrev.cross(binormalPrev, v);
								normalPrev.setSize(m_dim);
								normalPrev.setLength(length);
							} else if(type == CURVATURE_NORMAL)  {
								normalPrev.setConstant(0.);
							}
							for(j=firstUnusedInd; j<size; j++) {
								vertInd = m_polygon[i].getEntry(j);
								m_vertexNormal[vertInd].copy(normalPrev);
							}
						}
					}
					break;
				}
				bOnce = false;
				
				locInd = locIndNext;
				// The modulo wraps closed polygons back to index 0. For open ones, the stop at
				// firstLocInd = size-1 ends the walk before a wrapped edge is ever used.
				locIndNext = (locIndNext+1)%size;
				ind = indNext;
				indNext = m_polygon[i].getEntry(locIndNext);
				
				// Compute outgoing edge vector.
				w.sub(m_vertex[indNext], m_vertex[ind]);
				
				// Ignore zero edges, but mark them to be set to last different (incoming) edge normal.
				if(w.sqrLength() < 1e-10)  {
					// A zero-length outgoing edge gets no normal of its own. firstEqualVertex
					// remembers where the run starts so that those vertices copy the next valid
					// normal.
					bRecentZeroEdge = true;
					if(firstEqualVertex == -1)
						firstEqualVertex = locInd;
					continue;
				}
				w.normalize();	// This is the outgoing edge direction.

				// Compute the normal vector as bisector of adjacent edges.
				normal.sub(w, v);
				// The corner normal is w - v, which points along the bisector into the turn. For
				// example, v=(1,0) and w=(0,1) give (-1,1)/sqrt(2). When w equals v (a straight
				// continuation) the result is zero, and the corner is skipped and left for the
				// next real corner to fill.
				if(!normal.normalize()) {
					// Ignore zero angles and continue at next corner, but set flag to indicate zero angle before how it is at start and end of open polygons.
					firstEqualVertex = -1;		// Ignore any zero edges before this zero angle!
					bRecentZeroEdge = false;
					bRecentZeroAngle = true;
					continue;
				}
				
				// Orient first normal in same direction as incoming normal.
				if(!bOriented)  {
					// Only the first corner is matched against the seed. Later corners follow
					// through the binormal check below.
					if((firstNormal != null) && (PdVector.dot(firstNormal, normal) < 0.))
						normal.multScalar(-1.);
					bOriented = true;
				}
				
				// Compute binormal.
				binormal.cross(v,normal);
					
				// Compute actual auxiliary normal.
				if(type == NORMAL)
					normal.setLength(length);
				else if(type == BINORMAL)  {
					normal.copy(binormal);
					normal.setLength(length);
				} else if(type == OFFSET_NORMAL)  {
					// OFFSET_NORMAL scales by 1/cos(angle/2). For example, angle pi/2 gives about
					// 1.414*length, and the factor grows without bound as the angle nears pi.
					angle = PdVector.angleWithOrientation(v, w, binormal);
					len = length/Math.cos(angle/2.);
					normal.setLength(len);
				} else if(type == CURVATURE_NORMAL)  {
					// CURVATURE_NORMAL scales by the angle itself, e.g. angle 0.5 gives
					// 0.5*length. Straight runs therefore get short vectors.
					angle = PdVector.angleWithOrientation(v, w, binormal);
					len = length*angle;
					normal.setLength(len);
				}
					
				// Orient new direction the same way as the normals - or not ?
				if(PdVector.dot(binormal, binormalPrev) < 0.)  {
					normal.multScalar(-1.);
					binormal.multScalar(-1.);
				}

				// At this vertex with non-zero angle have a non-zero incoming edge.
				if(bRecentZeroAngle)  {
					// Distribute actual normal one vertex back to 'fill in the last gap' of zero-length edges (with possible zero angles inside).
					int firstUnusedInd = (locIndPrev+1)%size;
					
					// Do not extrapolate normals after open ends.
					if(!bClosed && locIndPrev == 0)
						firstUnusedInd = 0;

					// The run from just after the previous corner up to this vertex gets a vector
					// perpendicular to the incoming edge. For an open polygon whose previous
					// corner is its start, the run begins at index 0, so the start vertex is
					// included.
					bRecentZeroAngle = false;

					// Compute actual auxiliary vector.
					if(type == NORMAL) {
						normalPrev.setSize(3);
						normalPrev.cross(binormal, v);
						normalPrev.setSize(m_dim);
						normalPrev.setLength(length);
					} else if(type == BINORMAL)  {
						normalPrev.copy(binormal);
						normalPrev.setLength(length);
					} else if(type == OFFSET_NORMAL)  {
						normalPrev.setSize(3);
						normalPrev.cross(binormal, v);
						normalPrev.setSize(m_dim);
						normalPrev.setLength(length);
					} else if(type == CURVATURE_NORMAL)  {
						normalPrev.setConstant(0.);
					}
					// Walks forward with wrap-around up to, but not including, locInd, which gets
					// its own normal below.
					for(j=firstUnusedInd; j!=locInd; j=(j+1)%size) {
						vertInd = m_polygon[i].getEntry(j);
						m_vertexNormal[vertInd].copy(normalPrev);
					}
				}
					
				// Compute auxiliary form.
				normalPrev.copy(normal);
				
				if(type == NORMAL) {
					 normalPrev.setLength(length);
				} else if(type == BINORMAL)  {
					 normalPrev.copy(binormal);
					 normalPrev.setLength(length);
				} else if(type == OFFSET_NORMAL)  {
					 angle = PdVector.angleWithOrientation(v, w, binormal);
					 len = length/Math.cos(angle/2.);
					 normalPrev.setLength(len);
				} else if(type == CURVATURE_NORMAL)  {
					 angle = PdVector.angleWithOrientation(v, w, binormal);
					 len = length*angle;
					 normalPrev.setLength(len);
				}
				 
				// At this vertex with non-zero incoming edge there were zero edges before.
				if(bRecentZeroEdge)  {
					// Set all the auxiliary vectors of zero-length edges to the last auxiliary vector, as any length of such vectors may be arbitrary.
					bRecentZeroEdge = false;
					// Vertices of a zero-length run share the normal of the corner that ends the
					// run, since a zero edge has no direction of its own.
					j = firstEqualVertex;
					firstEqualVertex = -1;
					for(; j!=locInd; j=(j+1)%size) {
						vertInd = m_polygon[i].getEntry(j);
						m_vertexNormal[vertInd].copy(normalPrev);
					}
				}
				
				// Set new vector as normal to this vertex.
				vertInd = m_polygon[i].getEntry(locInd);
				m_vertexNormal[vertInd].copy(normalPrev);
					
				// Go to next edge vector.
				v.copyArray(w);
				// Advance: w becomes the incoming edge, and normal and binormal become the
				// references for the next corner.
				normalPrev.copyArray(normal);
				binormalPrev.copyArray(binormal); 
				indPrev = ind;
				locIndPrev = locInd;
			}
		}
	}

    /**
     * Make polygon color from spatial position.
     * Map x,y,z-coordinates of the polygon centers to rgb-components.
     */
    public boolean makePolygonColorsFromXYZ()  {
        double[] diag;
        PdVector vec;
        PdVector center;
        float[] col;
        Color[] color;
        PdVector[] bnd;
        int j, k;
        
        if(m_numPolygons == 0)
            return true;
        if(m_dim == 0)
            return false;
	
        // Return when no bounding box could be computed.
        bnd = getAmbientBounds();
        if(bnd == null)
            return true;

        // Allocate polygon colors.
        assurePolygonColors();
        color = getPolygonColors();
        vec = new PdVector(m_dim);
        center = new PdVector(m_dim);
        // Extents below 1e-10 are replaced by 1 so that flat directions do not divide by zero.
        diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
        for(j=0; j<m_dim; j++)
            if(diag[j]<1e-10)
                diag[j] = 1.;

        // Use one, two or three color components for 1-2-3 dimensional geometry.
        int dimCol = Math.min(3, m_dim);
        col = new float[dimCol];

        // Compute relative scaling of x,y,z coordinates.
        int i;
        for(i=0; i<m_numPolygons; i++)  {
            // Each component is the center's relative position in the bounds; for example, x in
            // [0,4] with center x=1 gives 0.25. One dimension gives a red-to-blue ramp, two give
            // red and green, and three give RGB.
            vec.sub(getCenterOfElement(center, m_vertex, m_polygon[i].m_data), bnd[0]);

            // Compute color components.
            for(k=0; k<dimCol; k++)
                col[k] = (float)(vec.m_data[k]/diag[k]);

            // Assign color for polygon.
            if(dimCol == 1)
                color[i] = new Color(col[0], 0, 1-col[0]);
            else if(dimCol == 2)
                color[i] = new Color(col[0], col[1], 0);
            else if(dimCol == 3)
                color[i] = new Color(col[0], col[1], col[2]);
        }
        return true;
    }

    /**
     * Make polygon color from spatial position.
     * Map the last coordinate (at most z) of the polygon centers to a red-blue color.
     */
    public boolean makePolygonColorsFromZ()  {
        float diag;
        Color[] color;
        PdVector center;
        float col;
        PdVector[] bnd;
        int i;
        int dimCol;
        
        if(m_numPolygons == 0)
            return true;
        if(m_dim == 0)
            return false;
	
        // Return when no bounding box could be computed.
        bnd = getAmbientBounds();
        if(bnd == null)
            return true;

        // Set number of colors according to dimension of geometry.
        dimCol = Math.min(2, (m_dim-1));

        // Allocate polygon colors.
        assurePolygonColors();
        color = getPolygonColors();
        center = new PdVector(m_dim);
        // dimCol is the last coordinate, but at most z: index 1 for 2D, 2 for 3D and higher.
        diag = (float)(bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if(diag < 1e-10)
            diag = 1.f;

        // Iterate over elements.
        for(i=0; i<m_numPolygons; i++)  {
            // Ask for center.
            center = getCenterOfElement(center, m_vertex, m_polygon[i].m_data);
		
            // Compute single color component the lazy way.
            col = (float)(center.m_data[dimCol] - bnd[0].m_data[dimCol])/diag;
            // Clamped to [0,1] because the float Color constructor rejects components outside that
            // range. col 0 is blue and col 1 is red.
            if(col < 0.) col = 0.f;
            else if(col > 1.) col = 1.f;
            color[i] = new Color(col, 0, 1-col);
        }
        return true;
    }
    
    /**
     * Make polygon color from spatial position.
     * Map the last coordinate (at most z) of the polygon centers to a hue value.
     */
    public boolean makePolygonColorsFromZHue()  {
        float diag;
        Color[] color;
        PdVector center;
        float col;
        PdVector[] bnd;
        int i;
        int dimCol;
        
        if(m_numPolygons == 0)
            return true;
        if(m_dim == 0)
            return false;
	
        // Return when no bounding box could be computed.
        bnd = getAmbientBounds();
        if(bnd == null)
            return true;

        // Set number of colors according to dimension of geometry.
        dimCol = Math.min(2, (m_dim-1));

        // Allocate polygon colors.
        assurePolygonColors();
        color = getPolygonColors();
        center = new PdVector(m_dim);
        diag = (float)(bnd[1].m_data[dimCol] - bnd[0].m_data[dimCol]);
        if(diag < 1e-10)
            diag = 1.f;

        // Iterate over elements.
        for(i=0; i<m_numPolygons; i++)  {
            // Ask for center.
            center = getCenterOfElement(center, m_vertex, m_polygon[i].m_data);
		
            // Compute single color component the lazy way.
            col = (float)(center.m_data[dimCol] - bnd[0].m_data[dimCol])/diag;
            // Clamped to [0,1]. Hue then runs from 0.83333 (300 degrees) at col 0 down to 0 at col
            // 1.
            if(col < 0.) col = 0.f;
            else if(col > 1.) col = 1.f;
            // Use hue values computed from third component to create rainbow colors.
            color[i] = new Color(Color.HSBtoRGB(0.83333f*(1.f - col), 1.f, 1.f));
        }
        return true;
    }
    
    /** 
     * Returns F-Vector, which is the number of each vertices, edges and polygon.
     */
    public int[] getFVector()  {
        int[] fVectorSuper = super.getFVector();

	// Enter geometric elements.
        int numEdges = 0;
        int i;
        for(i=0; i<m_numPolygons; i++)
            numEdges += m_polygon[i].getSize()-1;
        int[] fVector = PuData.realloc(fVectorSuper, (fVectorSuper.length + 1));
        fVector[fVectorSuper.length] = numEdges;
        return fVector;
    }

    /**
     * Triangulate polygon polygon as simple polygons (only convex and non-interlaced), 
     * e.g. needed for import/export to STL.
     */
    public PiVector[] triangulate()  {
        // Allocate fragments.
        PiVector[] elemList;

        int j, k;

        int numElements=0, n;
        PiVector[][] elements=new PiVector[m_numPolygons][];
        int nov;
        for(n=0; n<m_numPolygons; n++) {
            nov = m_polygon[n].getSize();
            // A repeated closing index is dropped before splitting.
            if(nov > 1 && m_polygon[n].m_data[nov-1] == m_polygon[n].m_data[0])
                nov--;
            // Allocate polygon array.
            PdVector[] vertices=new PdVector[nov];
            for(int m=0; m<nov; m++)
                vertices[m] = m_vertex[m_polygon[n].m_data[m]];
            // Split simple polygons (only convex and non-interlaced!).
            elements[n] = PgUtil.triangulate(vertices, nov);
            // Enter element indices of triangles and also of all further fragments.
            if(elements[n] != null) {
                int size = elements[n].length;
                numElements += size;	// Add all fragments of this element (may also be cell pieces without any vertex in simplexData) !
				// Adjust indices.
                for(j=0; j<size; j++) {
                    // Triangle entries index the local vertex list and are mapped back to global
                    // vertex indices.
                    for(k=0; k<elements[n][j].getSize(); k++)
                        elements[n][j].m_data[k] = m_polygon[n].m_data[elements[n][j].m_data[k]];
                }
            }
        }
		
        elemList = new PiVector[numElements];
        int nn=0; 
        for(n=0; n<m_numPolygons; n++) {
            if(elements[n] != null) {
                int size = elements[n].length;
                for(j=0; j<size; j++)  {
                    elemList[nn] = elements[n][j];
                    nn++;
                }
            }
        }
		
        // null when no polygon gave any piece.
        if(numElements == 0) {
            PsDebug.warning("triangulation failed");
            return null;
        }

        return elemList;
    }

    /**
     * Flip the orientation of the geometry,
     * e.g. flip order of each polygon, or swap first and second vertex for each triangle.
     */
    public void flipOrientation() {
	// First, invert orientation of polygon index and normals by superclass.
	super.flipOrientation();
	
	// Second invert orientation of element data.
	for(int i=0; i<m_numPolygons; i++) {
		if(m_polygon[i] != null) {
			int len = m_polygon[i].getSize();
			// Reverses the index order of each polygon.
			m_polygon[i].invert(len);
		}
	}
    }
    

    /*************************************************
     *                   Properties
     **************************************************/
 	
    /**
     * Indicate, if elements use smooth lighting.
     */
    public boolean isShowingSmoothLighting() {
        return m_bShowSmoothLighting;
    }

    /**
     * Show smooth lighting for elements.
     */
    public void showSmoothLighting(boolean flag) {
        m_bShowSmoothLighting = flag;
    }
    
    /**
     * Indicate, if elements use smooth element colors.
     */
    public boolean isShowingSmoothEdgeColors() {
        return m_bShowSmoothEdgeColors;
    }
    
    /**
     * Show smooth colors for elements.
     */
    public void showSmoothEdgeColors(boolean flag) {
        m_bShowSmoothEdgeColors = flag;
    }
    
    /**
     * Indicate, if edge colors interpolate vertex colors.
     */
    public boolean isShowingEdgeColorFromVertices() {
        return m_bShowEdgeColorFromVertices;
    }
    
    /**
     * Show edge color as interpolation of vertex color.
     */
    public void showEdgeColorFromVertices(boolean flag) {
        m_bShowEdgeColorFromVertices = flag;
    }
    
    /**
     * Indicate, if edges interpolate vertex colors.
     */
    public boolean isShowingEdgeFromVertexColors() {
        // Reads the same flag as isShowingEdgeColorFromVertices.
        return m_bShowEdgeColorFromVertices;
    }
    
    /**
     * Show edge color as interpolation of vertex color.
     */
    public void showEdgeFromVertexColors(boolean flag) {
        m_bShowEdgeColorFromVertices = flag;
    }
    
    /**
     * Make polygon colors from vertex colors.
     */
    public boolean makePolygonFromVertexColors()  {
	int polyLen;
	int i, j;
	float red, green, blue;
	
	if(!hasVertexColors())  {
		PsDebug.warning("missing vertex colors");
		return false;
	}
	if(m_numPolygons == 0)
		return true;

	assurePolygonColors();

	// Assign average color of vertices to polygons.
        for(i=0; i<m_numPolygons; i++)   {
            red = 0.f;
            green = 0.f;
            blue = 0.f;
            polyLen = m_polygon[i].getSize();
	    // Empty polygons keep their current color.
	    if(polyLen == 0)
		continue;
            // Plain average of the integer RGB channels, truncated, with alpha not carried over.
            // For example, (255,0,0) and (0,0,255) give (127,0,127). A repeated closing index
            // counts twice.
            for(j=0; j<polyLen; j++)  {
                red += m_vertexColor[m_polygon[i].m_data[j]].getRed();
                green += m_vertexColor[m_polygon[i].m_data[j]].getGreen();
                blue += m_vertexColor[m_polygon[i].m_data[j]].getBlue();
            }
            red /= polyLen;
            green /= polyLen;
            blue /= polyLen;
            setPolygonColor(i, new Color((int)red, (int)green, (int)blue));
        }
	
        return true;
    }

    /**
     * Make vertex colors from polygon colors.
     */
    public boolean makeVertexFromPolygonColors()  {
	int polyLen;
	int[][] color;
	int[] colNum;
	int vertInd, i, j;
	
	if(!hasPolygonColors())  {
		PsDebug.warning("missing polygon colors");
		return false;
	}
	if(m_numVertices == 0)
		return true;

	// Allocate local array.
	color	= new int[m_numVertices][3];
	colNum	= new int[m_numVertices];

	// Take each polygon color as color of its vertices.
        for(i=0; i<m_numPolygons; i++)   {
            polyLen = m_polygon[i].getSize();
            // Each occurrence of a vertex in a polygon adds that polygon's color once. Vertices in
            // no polygon become black.
            for(j=0; j<polyLen; j++) {
                vertInd = m_polygon[i].m_data[j];
                color[vertInd][0] += m_polygonColor[i].getRed();
                color[vertInd][1] += m_polygonColor[i].getGreen();
                color[vertInd][2] += m_polygonColor[i].getBlue();
                colNum[vertInd]++;
            }
        }

	// Divide vertex colors by number of adjacent polygons.
	assureVertexColors();
	for(i=0; i<m_numVertices; i++) {
		if(colNum[i] > 0)
			setVertexColor(i, new Color((int)(((float)color[i][0])/colNum[i]),
										(int)(((float)color[i][1])/colNum[i]),
										(int)(((float)color[i][2])/colNum[i])));
		else
			setVertexColor(i, Color.black);
	}
	
	return true;
    }

    /**
     * Make polygon colors from length of polyline. Ignore global edge color, but use local polygon colors if assigned.
     */
    public boolean makePolygonColorsFromLength()  {
	double len, pos;
	float col;
        
	if(m_dim == 0)
		return false;
        if(m_numPolygons == 0)
            return true;

	// Assign colors based on relative arc length along this geometry.
	assurePolygonColors();
	len = getLength();	// Total length.
	pos = 0.;			// Running sum.
	col = 0;
        for(int i=0; i<m_numPolygons; i++)  {
	    if(len>1e-10)
		col = (float)(pos/len);
            // col is the arc length before polygon i divided by the total length. The first
            // polygon gets hue 1, which HSBtoRGB treats like hue 0. With total length near zero,
            // all polygons stay at col 0.
            setPolygonColor(i, new Color(Color.HSBtoRGB(1.f - col, 1.f, 1.f)));	// Hue values.
	    pos += getLengthOfPolygon(i);
	}
	
        return true;
    }

    /**
     * Make vertex colors from length of polyline. Ignore global edge color and local vertex colors if assigned.
     */
    public boolean makeVertexColorsFromLength()  {
	double len, pos;
	float col;
	int polyLen;
	int ind, indNext;
        
	if(m_dim == 0)
		return false;
        if(m_numPolygons == 0)
            return true;

	// Assign colors based on relative arc length along this geometry.
	assureVertexColors();
	len = getLength();	// Total length.
	pos = 0.;			// Running sum.
	col = 0;
        for(int i=0; i<m_numPolygons; i++)  {
            polyLen = m_polygon[i].getSize();
			if(polyLen == 0)
				continue;
			boolean bIsClosed = isClosed(i);
			if(bIsClosed)
				polyLen--;
			
			for(int j=0; j<polyLen; j++) {
				ind = m_polygon[i].m_data[j];
			
				if(len>1e-10)
					col = (float)(pos/len);
				setVertexColor(ind, new Color(Color.HSBtoRGB(1.f - col, 1.f, 1.f)));	// Hue values.
				// pos advances by each edge after its start vertex is colored. A closed polygon
				// also adds its closing edge, so the next polygon starts after it.
				if(j+1 < polyLen) {
					indNext = m_polygon[i].m_data[j+1];
					pos += m_vertex[ind].dist(m_vertex[indNext]);
				} else if(bIsClosed)	// Needs increment even for last vertex closing cursor.
					pos += m_vertex[ind].dist(m_vertex[m_polygon[i].m_data[j+1]]);
				}
	}
	
        return true;
    }
    
	/** 
	 * Convert polygon as a polygon set.
	 */
    public static PgPolygonSet convert(PgPolygon poly) {
        // Builds a set with one polygon from the polygon's edge chain: the first edge's start,
        // then each edge's end. Edges (0,1),(1,2) give [0,1,2].
        if (poly == null)
            return null;
        PgPolygonSet geom = new PgPolygonSet(poly.getDimOfVertices());
        geom.merge(poly);
	geom.showPolygonLabels(poly.isShowingEdgeLabels());
	geom.showEdgeLabels(false);
        geom.showPolygons(poly.isShowingEdges());
        geom.showPolygonStartArrow(poly.isShowingPolygonStartArrow());
        geom.showPolygonEndArrow(poly.isShowingPolygonEndArrow());
        geom.setNumPolygons(1);
        int numEdges = poly.getNumEdges();
        geom.setDimOfPolygons(numEdges+1);
        PiVector[] edge = poly.getEdges();
        PiVector pg = geom.getPolygon(0);
        pg.setEntry(0, edge[0].getEntry(0));
        for (int i=0; i<numEdges; i++)
            pg.setEntry(i+1, edge[i].getEntry(1));
        geom.showSmoothLighting(poly.isShowingSmoothLighting());
        geom.showSmoothEdgeColors(poly.isShowingSmoothEdgeColors());
        geom.showEdgeColorFromVertices(poly.isShowingEdgeColorFromVertices());
        
        // Set global edge color, normal and size to global polygon color.
        geom.setGlobalPolygonColor(poly.getGlobalEdgeColor());
        geom.setGlobalPolygonTagColor(poly.getGlobalEdgeTagColor());
        geom.showPolygonNormals(poly.isShowingEdgeNormals());
        geom.setPolygonNormals(poly.getEdgeNormals());
        geom.setGlobalPolygonNormalColor(poly.getGlobalEdgeNormalColor());
        geom.setGlobalPolygonNormalLength(poly.getGlobalEdgeNormalLength());
        geom.setGlobalPolygonNormalSize(poly.getGlobalEdgeNormalSize());
        
        geom.showPolygonSizes(false);
        geom.setGlobalPolygonSize(poly.getGlobalEdgeSize());
        return geom;
    }	
}
