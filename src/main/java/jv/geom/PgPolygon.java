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
 * The geometry class PgPolygon defines a polygonal line in 2D and 3D space
 * (open or closed).
 * <p>
 * The class PgPolygon is based on PgPointSet, which defines all necessary
 * vertex data. Additionally this class has functions to show and hide the
 * polygons and their arrows at the start and at the end vertex.
 * <p>
 * <b>See Also:</b>
 * <br>PgPointSet
 */
public class PgPolygon extends PgPointSet {
	// Public Constants:
	public static final int NORMAL = 100;

	public static final int BINORMAL = 101;

	public static final int OFFSET_NORMAL = 102;

	public static final int CURVATURE_NORMAL = 103;

	// Protected Fields:
	/**
	 * Maximum number of edges for which memory has been allocated.
	 */
	protected int m_maxNumEdges;

	/**
	 * Number of polygonal edges of polygon.
	 */
	protected int m_numEdges;

	/**
	 * Array of all edge indices. Each edge determines the indices of one polygon
	 * edge end vertex.
	 */
	private PiVector[] m_edge;

	/**
	 * Array of colors for each edge polygon.
	 */
	protected Color[] m_edgeColor;

	/**
	 * Reference to array of normal vector for each edge.
	 */
	protected PdVector[] m_edgeNormal;

	/**
	 * Potentially individual size for each edge. Used only if not null.
	 */
	protected PdVector m_edgeSize;

	/**
	 * Show edge sizes.
	 */
	protected boolean m_bShowEdgeSizes;

	/**
	 * Closing set define line to be closed (1) or open (0).
	 */
	protected boolean m_bClosed;

	/**
	 * Edge visibility: true is shown.
	 */
	protected boolean m_bShowEdges;

	/**
	 * Shows tagged edges on the line.
	 */
	protected boolean m_bShowTaggedEdges;

	/**
	 * Flag to determine edge label visibility: true if labels are shown.
	 */
	protected boolean m_bShowEdgeLabels;

	/**
	 * Display of double arrow at first vertex of polygons.
	 */
	protected boolean m_bShowPolygonStartArrow;

	/**
	 * Display of arrowhead at end of polygons.
	 */
	protected boolean m_bShowPolygonEndArrow;

	/**
	 * Flag to show individual edge colors.
	 */
	protected boolean m_bShowEdgeColors;

	/**
	 * Global color for all polygons.
	 */
	protected PdColor m_globalEdgeColor;

	/**
	 * Global color for tagged polygons.
	 */
	protected PdColor m_globalEdgeTagColor;

	/**
	 * Global size of polygons.
	 */
	protected PuDouble m_globalEdgeSize;

	/**
    * Turning edge normals on/off. 
    */
	protected boolean m_bShowEdgeNormals;

	/**
    * Turning edge normal arrow on/off. 
    */
	protected boolean m_bShowEdgeNormalArrow;

	/**
    * Global edge normal length for entire geometry. 
	 * This value is a possibly relative length used as factor.
    */
	protected PuDouble m_globalEdgeNormalLength;

	/**
	 * Global edge normal size for entire geometry. 
	 */
	protected PuDouble m_globalEdgeNormalSize;

	/**
    * Global edge normal color for entire geometry. 
    */
	protected PdColor m_globalEdgeNormalColor;

	/**
	 * Shows polygon faces in smooth lighting.
	 */
	protected boolean m_bShowSmoothLighting;

	/**
	 * Interpolate colors over edges, if polygon colors are defined.
	 */
	protected boolean m_bShowSmoothEdgeColors;

	/**
	 * Color rendering is produced by interpolating edge colors to vertex colors.
	 */
	protected boolean m_bShowEdgeColorFromVertices;

	// Methods:

	/**
	 * PgPolygon Constructor in three-dimensional space.
	 */
	public PgPolygon() {
		this(3);
	}

	/**
	 * PgPolygon Constructor in a d-dimensional space.
	 */
	public PgPolygon(int aVertexDim) {
		super(aVertexDim);
		setType(31);
		addGeometryItem("Polygon");
		setDimOfSimplex(1);
		m_edge = new PiVector[0];
		m_globalEdgeColor = new PdColor(PsConfig.getMessage(24023), this);
		m_globalEdgeTagColor = new PdColor(PsConfig.getMessage(24024), this);
		m_globalEdgeSize = new PuDouble(PsConfig.getMessage(24025), this);
		m_globalEdgeNormalLength = new PuDouble(PsConfig.getMessage(24045), this);
		m_globalEdgeNormalSize = new PuDouble(PsConfig.getMessage(24046), this);
		m_globalEdgeNormalColor = new PdColor(PsConfig.getMessage(24323), this);
		m_bClosed = false;
		// init is overridable. Subclasses call it themselves once their own fields exist, so it
		// runs here only for this exact class.
		if (this.getClass() == PgPolygon.class) {
			this.init();
		}
	}

	/**
	 * Initialize this instance.
	 */
	public void init() {
		super.init();
		setClosed(false);
		m_bShowEdges = true;
		m_bShowTaggedEdges = true;
		m_bShowEdgeNormals = false;
		m_bShowEdgeColors = false;
		m_bShowPolygonStartArrow = false;
		m_bShowPolygonEndArrow = false;
		// Shrinking the capacity to zero sets the edge count to zero as well.
		setMaxNumEdges(0);
		m_bShowEdgeNormals = false;
		m_bShowEdgeNormalArrow = false;
		m_globalEdgeNormalSize.setDefBounds(0, 10, 1, 2);
		m_globalEdgeNormalSize.setDefValue(1);
		m_globalEdgeNormalSize.init();
		m_globalEdgeNormalLength.setDefBounds(0, 5, 0.1, 1.);
		m_globalEdgeNormalLength.setDefValue(0.5);
		m_globalEdgeNormalLength.init();
		m_globalEdgeNormalColor.setColor(Color.yellow);
		m_globalEdgeColor.setColor(Color.black);
		m_globalEdgeTagColor.setColor(Color.magenta);
		m_globalEdgeSize.setDefBounds(0, 10, 1, 2);
		m_globalEdgeSize.setDefValue(1);
		m_globalEdgeSize.init();
		m_edgeSize = null;
		m_bShowEdgeSizes = false;
		m_bShowSmoothLighting = false;
		m_bShowSmoothEdgeColors = false;
		m_bShowEdgeColorFromVertices = false;
	}

	/*===========================================================================
	 * JVX I/O 
	 * JvX methods are used to store and read geometry data from or to 
	 * a JvxSrc object.
	 */

	/**
	 * Extract data from geometry instance into PgJvxSrc data object. This data
	 * object can then be used to write I/O in JavaView or JVX format.
	 * 
	 * @return PgJvxSrc with geometry data.
	 */
	public PgJvxSrc getJvx() {
		PgJvxSrc jvx = super.getJvx();
		// Set geometry type.
		jvx.setType(31);
		// Add polygon data.
		jvx.showPolygonLabels(isShowingEdgeLabels());
		jvx.showEdgeLabels(false);
		jvx.showPolygons(m_bShowEdges);
		jvx.showPolygonStartArrow(isShowingPolygonStartArrow());
		jvx.showPolygonEndArrow(isShowingPolygonEndArrow());
		// These values are copied directly by reference.
		jvx.setDimOfPolygons(2);
		jvx.setNumPolygons(getNumEdges());
		jvx.setPolygons(getEdges());
		// Add polygon colors.
		jvx.showPolygonColors(isShowingEdgeColors());
		jvx.setPolygonColors(getEdgeColors());
		jvx.setGlobalPolygonColor(getGlobalEdgeColor());
		// Shows polygon faces in smooth lighting.
		jvx.showSmoothLighting(isShowingSmoothLighting());
		// Interpolate colors over edges, if polygon colors are defined.
		jvx.showSmoothEdgeColors(isShowingSmoothEdgeColors());
		// Color rendering is produced by interpolating edge colors to vertex
		// colors.
		jvx.showEdgeColorFromVertices(isShowingEdgeColorFromVertices());
		// Add global color for all polygons.
		jvx.setGlobalPolygonColor(getGlobalEdgeColor());
		jvx.setGlobalPolygonTagColor(getGlobalEdgeTagColor());
		// Add polygon normals.
		jvx.showPolygonNormals(isShowingEdgeNormals());
		jvx.setPolygonNormals(getEdgeNormals());
		jvx.setGlobalPolygonNormalColor(getGlobalEdgeNormalColor());
		jvx.setGlobalPolygonNormalLength(getGlobalEdgeNormalLength());
		jvx.setGlobalPolygonNormalSize(getGlobalEdgeNormalSize());
		// Add polygon sizes.
		jvx.showPolygonSizes(isShowingEdgeSizes());
		jvx.setPolygonSizes(getEdgeSizes());
		jvx.setGlobalPolygonSize(getGlobalEdgeSize());
		return jvx;
	}

	/**
	 * Set data in geometry object from PgJvxSrc data. The data object is checked
	 * for data components, and loaded data is added to the geometry object.
	 * 
	 * @param jvx PgJvxSrc data object from which geometry can be constructed.
	 */
	public void setJvx(PgJvxSrc jvx) {
		super.setJvx(jvx);
		// Set polygon data (if any).
		PiVector[] edge = jvx.getPolygons();
		// Only the closed flag is taken from the polygon list. It counts as closed when there is
		// one entry per vertex and the last one ends at vertex 0, as in (0,1),(1,2),(2,3),(3,0).
		if (edge != null && m_numVertices > 0 && edge.length == m_numVertices)
			setClosed(edge[m_numVertices - 1].getEntry(1) == 0);
		// The closed state is settled first. The per-edge setters below reject arrays shorter than
		// the edge count that follows from it.
		showEdgeLabels(jvx.isShowingPolygonLabels());
		showEdges(jvx.isShowingPolygons());
		showPolygonStartArrow(jvx.isShowingPolygonStartArrow());
		showPolygonEndArrow(jvx.isShowingPolygonEndArrow());
		// Load polygon colors.
		showEdgeColors(jvx.isShowingPolygonColors());
		setEdgeColors(jvx.getPolygonColors());
		setGlobalEdgeColor(jvx.getGlobalPolygonColor());
		// Shows polygon faces in smooth lighting.
		showSmoothLighting(jvx.isShowingSmoothLighting());
		// Interpolate colors over edges, if polygon colors are defined.
		showSmoothEdgeColors(jvx.isShowingSmoothEdgeColors());
		// Color rendering is produced by interpolating edge colors to vertex
		// colors.
		showEdgeColorFromVertices(jvx.isShowingEdgeColorFromVertices());
		// Load global color for all polygons.
		setGlobalEdgeColor(jvx.getGlobalPolygonColor());
		setGlobalEdgeTagColor(jvx.getGlobalPolygonTagColor());
		// Load polygon normals.
		showEdgeNormals(jvx.isShowingPolygonNormals());
		setEdgeNormals(jvx.getPolygonNormals());
		setGlobalEdgeNormalColor(jvx.getGlobalPolygonNormalColor());
		setGlobalEdgeNormalLength(jvx.getGlobalPolygonNormalLength());
		setGlobalEdgeNormalSize(jvx.getGlobalPolygonNormalSize());
		// Load polygon sizes.
		showEdgeSizes(jvx.isShowingPolygonSizes());
		setEdgeSizes(jvx.getPolygonSizes());
		setGlobalEdgeSize(jvx.getGlobalPolygonSize());
	}

	/**
	 * Clone this instance.
	 */
	public Object clone() {
		// Call clone method in base class PgPointSet.
		PgPolygon clone = (PgPolygon) super.clone();
		if (clone == null)
			return null;
		clone.m_globalEdgeColor = (PdColor) m_globalEdgeColor.clone();
		// The clones must report to the new geometry, not to the original.
		clone.m_globalEdgeColor.setParent(clone);
		clone.m_globalEdgeTagColor = (PdColor) m_globalEdgeTagColor.clone();
		clone.m_globalEdgeTagColor.setParent(clone);
		clone.m_globalEdgeSize = (PuDouble) m_globalEdgeSize.clone();
		clone.m_globalEdgeSize.setParent(clone);
		clone.m_globalEdgeNormalLength = (PuDouble) m_globalEdgeNormalLength.clone();
		clone.m_globalEdgeNormalLength.setParent(clone);
		clone.m_globalEdgeNormalSize = (PuDouble) m_globalEdgeNormalSize.clone();
		clone.m_globalEdgeNormalSize.setParent(clone);
		clone.m_globalEdgeNormalColor = (PdColor) m_globalEdgeNormalColor.clone();
		clone.m_globalEdgeNormalColor.setParent(clone);
		// The per-edge arrays are cloned, so that edits to the clone's edges do not reach this
		// object.
		if (m_edge != null)
			clone.m_edge = (PiVector[]) P_Vector.clone(m_edge);
		if (m_edgeColor != null)
			clone.m_edgeColor = m_edgeColor.clone();
		if (m_edgeNormal != null)
			clone.m_edgeNormal = (PdVector[]) P_Vector.clone(m_edgeNormal);
		if (m_edgeSize != null)
			clone.m_edgeSize = (PdVector) m_edgeSize.clone();
		return clone;
	}

	/**
	 * Copy all fields from the specified object.
	 */
	public void copy(PsObject object) {
		super.copy(object);
		if (object == null)
			return;
		if (!(object instanceof PgPolygon))
			return;
		PgPolygon geom = (PgPolygon) object;
		// Copy flags, which are not automatically duplicated below.
		m_bShowEdges = geom.m_bShowEdges;
		m_bShowTaggedEdges = geom.m_bShowTaggedEdges;
		m_bShowEdgeColors = geom.m_bShowEdgeColors;
		m_bShowEdgeLabels = geom.m_bShowEdgeLabels;
		m_bShowEdgeNormals = geom.m_bShowEdgeNormals;
		m_bShowEdgeNormalArrow = geom.m_bShowEdgeNormalArrow;
		m_bShowPolygonStartArrow = geom.m_bShowPolygonStartArrow;
		m_bShowPolygonEndArrow = geom.m_bShowPolygonEndArrow;
		// Copy global constants.
		m_globalEdgeColor.copy(geom.m_globalEdgeColor);
		m_globalEdgeTagColor.copy(geom.m_globalEdgeTagColor);
		m_globalEdgeSize.copy(geom.m_globalEdgeSize);
		m_globalEdgeNormalColor.copy(geom.m_globalEdgeNormalColor);
		m_globalEdgeNormalLength.copy(geom.m_globalEdgeNormalLength);
		m_globalEdgeNormalSize.copy(geom.m_globalEdgeNormalSize);
		// Copy the rest of the data afterwards
		// in order to preserve reference of local data structures.
		setNumEdges(geom.getNumEdges());
		setClosed(geom.m_bClosed);
		PiVector.copy(m_edge, 0, geom.m_edge, 0, m_numEdges);
		if (geom.m_edgeColor != null) {
			assureEdgeColors();
			PdColor.copy(m_edgeColor, 0, geom.getEdgeColors(), 0, m_numEdges);
		} else
			m_edgeColor = null;
		if (geom.m_edgeNormal != null) {
			assureEdgeNormals();
			PdVector.copy(m_edgeNormal, 0, geom.getEdgeNormals(), 0, m_numEdges);
		} else
			m_edgeNormal = null;
		if (geom.m_edgeSize != null) {
			assureEdgeSizes();
			m_edgeSize.copy(0, geom.getEdgeSizes(), 0, m_numEdges);
		} else
			m_edgeSize = null;
	}

	/**
	 * Get properties of object as string. Print information as helpful for common
	 * user in user directed dialog.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PgPolygon ***********\n");
		strBuf.append("\t m_bClosed = " + m_bClosed + "\n");
		return strBuf.toString();
	}

	/**
	 * Set dimension of vertices. Edge normals are resized to the new dimension.
	 * 
	 * @param dim new vertex dimension.
	 */
	public void setDimOfVertices(int dim) {
		// Every allocated slot is resized, not only the used ones, so slots later brought into use
		// already match m_dim.
		if (m_edgeNormal != null)
			for (int i = 0; i < m_maxNumEdges; i++)
				m_edgeNormal[i].setSize(dim);
		super.setDimOfVertices(dim);
	}

	/**
	 * Set number of vertices. The number of edges is adjusted according to the
	 * closed state of the polygon.
	 * 
 	 * @param numVertices number of vertices.
	 */
	public void setNumVertices(int numVertices) {
		if (m_numVertices == numVertices)
			return;
		// The superclass must update m_numVertices first, because the edge count and the wrap edge
		// written by setNumEdges are derived from it.
		super.setNumVertices(numVertices);
		int newNumEdges = PgPolygon.computeNumEdges(m_numVertices, m_bClosed);
		setNumEdges(newNumEdges);
	}

	/**
	 * Set maximal number of edges.
	 */
	protected void setMaxNumEdges(int numEdges) {
		if (m_maxNumEdges == numEdges)
			return;
		// Each edge holds two vertex indices. Optional per-edge arrays are resized only if they
		// exist; null ones stay null.
		m_edge = PiVector.realloc(m_edge, numEdges, 2);
		if (m_edgeNormal != null)
			m_edgeNormal = PdVector.realloc(m_edgeNormal, numEdges, m_dim);
		if (m_edgeColor != null)
			m_edgeColor = PdColor.realloc(m_edgeColor, numEdges);
		if (m_edgeSize != null)
			m_edgeSize.setSize(numEdges);
		m_maxNumEdges = numEdges;
		// Shrinking the capacity also clamps the edge count.
		if (m_maxNumEdges < m_numEdges)
			m_numEdges = m_maxNumEdges;
	}

	/**
	 * Set new number of edges.
	 * 
	 * @param numEdges new number of polygonal edges.
	 */
	protected void setNumEdges(int numEdges) {
		if (numEdges == m_numEdges)
			return;
		// Capacity grows to exactly the requested count, but shrinks only when the new count is
		// below half the capacity and also more than 100 below it. With capacity 120 and a request
		// of 50, storage is kept (50 < 60 but not < 20). With capacity 1000 and a request of 400,
		// storage is cut to 400.
		if (numEdges > m_maxNumEdges || (numEdges < m_maxNumEdges / 2 && numEdges < m_maxNumEdges - 100))
			setMaxNumEdges(numEdges);
		// Starts one before the old count so the former last edge is rewritten as (i, i+1). In a
		// closed polygon that edge was the wrap edge (n-1, 0). Growing a closed 4-edge list to 6
		// rewrites (3,0) to (3,4), then adds (4,5) and (5,6). The next step turns the last of
		// these back into the wrap edge.
		for (int i = Math.max(0, m_numEdges - 1); i < numEdges; i++)
			m_edge[i].set(i, i + 1);
		// The wrap edge needs at least one vertex. A closed polygon with a single vertex gets the
		// loop edge (0, 0).
		if (m_bClosed && numEdges > 0 && m_numVertices > 0)
			m_edge[numEdges - 1].set(m_numVertices - 1, 0);
		// The count is stored only after the index pairs are written, because the loop above reads
		// the old count to find where to start.
		m_numEdges = numEdges;
	}

	/**
	 * Get current number of (polygon) edges of polygon.
	 */
	public int getNumEdges() {
		return m_numEdges;
	}

	/**
	 * Closed: n vertices give n edges. Open: n-1 edges, clamped to 0 so that an empty open polygon
	 * has no edges.
	 */
	private static int computeNumEdges(int numVertices, boolean bClosed) {
		int numEdges = 0;
		if (bClosed)
			numEdges = numVertices;
		else {
			numEdges = numVertices - 1;
			if (numEdges < 0)
				numEdges = 0;
		}
		return numEdges;
	}

	// Access methods for global properties.
	// ========================================================================

	/**
	 * Get edge color.
	 */
	public Color getGlobalEdgeColor() {
		return m_globalEdgeColor.getColor();
	}

	/**
	 * Get color to be used for tagged edges.
	 */
	public Color getGlobalEdgeTagColor() {
		return m_globalEdgeTagColor.getColor();
	}

	/**
	 * Get edge size for rendering.
	 */
	public double getGlobalEdgeSize() {
		return m_globalEdgeSize.getValue();
	}

	/**
	 * Set edge color.
	 * @param color edge color for rendering.
	 */
	public void setGlobalEdgeColor(Color color) {
		m_globalEdgeColor.setColor(color);
	}

	/**
	 * Set color to be used for tagged edges.
	 * @param color edge tag color for rendering.
	 */
	public void setGlobalEdgeTagColor(Color color) {
		m_globalEdgeTagColor.setColor(color);
	}

	/**
	 * Set edge size for rendering.
	 * @param size edge size for rendering.
	 */
	public void setGlobalEdgeSize(double size) {
		m_globalEdgeSize.setValue(size);
	}

	// Obsolete methods.
	// ======================================================================

	/**
	 * Get edge color. This method is obsolete. We now recommend to use
	 * getGlobalEdgeColor.
	 */
	public Color getGlobalPolygonColor() {
		return m_globalEdgeColor.getColor();
	}

	/**
	 * Get color to be used for tagged edges. This method is obsolete.
	 * We now recommend to use getGlobalEdgeTagColor.
	 */
	public Color getGlobalPolygonTagColor() {
		return m_globalEdgeTagColor.getColor();
	}

	/**
	 * Get edge size for rendering. This method is obsolete.
	 * We now recommend to use getGlobalEdgeSize.
	 */
	public double getGlobalPolygonSize() {
		return m_globalEdgeSize.getValue();
	}

	/**
	 * Set edge color. This method is obsolete.
	 * We now recommend to use setGlobalEdgeColor.
	 */
	public void setGlobalPolygonColor(Color color) {
		m_globalEdgeColor.setColor(color);
	}

	/**
	 * Set color to be used for tagged edges. This method is obsolete.
	 * We now recommend to use setGlobalEdgeTagColor.
	 */
	public void setGlobalPolygonTagColor(Color color) {
		m_globalEdgeTagColor.setColor(color);
	}

	/**
	 * Set edge size for rendering. This method is obsolete.
	 * We now recommend to use setGlobalEdgeSize.
	 */
	public void setGlobalPolygonSize(double size) {
		m_globalEdgeSize.setValue(size);
	}

	// Access methods for global edge normal properties.
	// ========================================================================

	/**
	 * Get edge normal arrow color.
	 */
	public Color getGlobalEdgeNormalColor() {
		return m_globalEdgeNormalColor.getColor();
	}

	/**
	 * Get edge normal length, which is necessarily a relative length.
	 */
	public double getGlobalEdgeNormalLength() {
		return m_globalEdgeNormalLength.getValue();
	}

	/**
	 * Get edge normal size for rendering.
	 */
	public double getGlobalEdgeNormalSize() {
		return m_globalEdgeNormalSize.getValue();
	}

	/**
	 * Set edge normal arrow color.
	 * @param color color to be used to display edge normals.
	 */
	public void setGlobalEdgeNormalColor(Color color) {
		m_globalEdgeNormalColor.setColor(color);
	}

	/**
	 * Set edge normal arrow length for rendering.
	 * @param length length to be used to display edge normals as factor.
	 */
	public void setGlobalEdgeNormalLength(double length) {
		m_globalEdgeNormalLength.setValue(length);
	}

	/**
	 * Set edge normal arrow size.
	 * @param size size to be used to display edge normals.
	 */
	public void setGlobalEdgeNormalSize(double size) {
		m_globalEdgeNormalSize.setValue(size);
	}

	// Obsolete methods.
	// ======================================================================

	/**
	 * Show polygon colors or global color. This method is obsolete. We now
	 * recommend to use showEdgeColors(flag).
	 */
	public void showPolygonColors(boolean flag) {
		showEdgeColors(flag);
	}

	/**
	 * Use or don't use global color. This method is obsolete. We now recommend to
	 * use showEdgeColors(flag) with opposite of flag.
	 */
	public void useGlobalPolygonColor(boolean flag) {
		// The flag is inverted: using the global color means not showing edge colors.
		showEdgeColors(!flag);
	}

	// these methods return show flags for the correponding data
	// =====================================================================

	/**
	 * Ask for polygon label visibility.
	 */
	public boolean isShowingEdgeLabels() {
		return m_bShowEdgeLabels;
	}

	/**
	 * Ask for polygon visibility.
	 */
	public boolean isShowingEdges() {
		return m_bShowEdges;
	}

	/**
	 * Ask if normals on polygon edges are visible.
	 */
	public boolean isShowingEdgeNormals() {
		return m_bShowEdgeNormals;
	}

	/**
	 * Ask if normal vectors are visible as arrow.
	 */
	public boolean isShowingEdgeNormalArrow() {
		return m_bShowEdgeNormalArrow;
	}

	/**
	 * Ask if polygon colors are visible.
	 */
	public boolean isShowingEdgeColors() {
		return m_bShowEdgeColors;
	}

	/**
	 * Ask if sizes of individual edges are used.
	 */
	public boolean isShowingEdgeSizes() {
		return m_bShowEdgeSizes;
	}

	/**
	 * Ask for double arrow a first vertex.
	 */
	public boolean isShowingPolygonStartArrow() {
		return m_bShowPolygonStartArrow;
	}

	/**
	 * Ask for arrow head at polygon end.
	 */
	public boolean isShowingPolygonEndArrow() {
		return m_bShowPolygonEndArrow;
	}

	/**
	 * Ask if polygon colors are used. This method is obsolete. We now recommend
	 * to use isShowingEdgeColors.
	 * @return true, if polygon colors are shown.
	 */
	public boolean isShowingPolygonColors() {
		return isShowingEdgeColors();
	}

	// These methods set show flags for polygon data.
	//=========================================================================

	/**
	 * Turn polygon labels on or off.
	 * @param flag if true show polygon labels
	 */
	public void showEdgeLabels(boolean flag) {
		m_bShowEdgeLabels = flag;
	}

	/**
	 * Show polygons on or off.
	 * @param flag if true show polygons.
	 */
	public void showEdges(boolean flag) {
		m_bShowEdges = flag;
	}

	/**
	 * Turn normals of polygon edges on or off.
	 * @param flag if true show normal vectors on polygon edges.
	 */
	public void showEdgeNormals(boolean flag) {
		m_bShowEdgeNormals = flag;
	}

	/**
	 * Turn arrow display of edge normals on or off.
	 * @param flag if true show edge normals as arrows.
	 */
	public void showEdgeNormalArrow(boolean flag) {
		m_bShowEdgeNormalArrow = flag;
	}

	/**
	 * Use polygon colors or not.
	 * @param flag if true use polygon colors.
	 */
	public void showEdgeColors(boolean flag) {
		m_bShowEdgeColors = flag;
	}

	/**
	 * Use edge sizes or not. If yes, they are taken from array m_edgeSize,
	 * which must exist.
	 * @param flag if true use edge sizes from m_edgeSize array.
	 */
	public void showEdgeSizes(boolean flag) {
		m_bShowEdgeSizes = flag;
	}

	/**
	 * Set double arrow a first vertex.
	 * @param flag if true show double arrow at first vertex of a polygonal edge.
	 */
	public void showPolygonStartArrow(boolean flag) {
		m_bShowPolygonStartArrow = flag;
	}

	/**
	 * Set arrow head at polygon end.
	 * @param flag if true show arrowhead at end vertex of a polygonal edge.
	 */
	public void showPolygonEndArrow(boolean flag) {
		m_bShowPolygonEndArrow = flag;
	}

	// access methods for polygon data
	// =====================================================================

	/**
	 * Get color array for polygonal edges.
	 */
	public Color[] getEdgeColors() {
		return m_edgeColor;
	}

	/**
	 * Ask if polygon colors are already allocated.
	 * @return true if edge colors exist.
	 */
	public boolean hasEdgeColors() {
		// The array must match the capacity exactly; a longer array counts as absent.
		if (m_edgeColor != null && m_edgeColor.length == m_maxNumEdges)
			return true;
		return false;
	}

	/**
	 * Ask if polygon normals are already allocated.
	 * @return true if polygon normals exist.
	 */
	public boolean hasEdgeNormals() {
		if (m_edgeNormal != null && m_edgeNormal.length == m_maxNumEdges) {
			if (m_edgeNormal.length > 0) {
				double sqr = m_edgeNormal[0].sqrLength();
				// Besides the size check, the first normal must have unit length within 1e-10. A
				// zero first normal, or one with squared length 0.25, means no normals.
				if (Math.abs(sqr - 1.) > 1.0E-10)
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Remove edge colors.
	 */
	public void removeEdgeColors() {
		setEdgeColors((Color[]) null);
	}

	/**
	 * Set array of polygon colors.
	 * @param color colors to be used to display polygonal edges.
	 */
	public void setEdgeColors(Color[] color) {
		if (color == null) {
			m_edgeColor = null;
			return;
		}
		int numEdges = this.getNumEdges();
		// A shorter array is refused with a warning and the old colors stay. Entries past the edge
		// count are ignored.
		if (color.length < numEdges) {
			PsDebug.warning("void length of color array");
			return;
		}
		if (m_edgeColor == null || numEdges > m_edgeColor.length)
			assureEdgeColors();
		PdColor.copy(m_edgeColor, 0, color, 0, numEdges);
	}

	/**
	 * Set color of single polygonal edge referenced by index.
	 */
	public boolean setEdgeColor(int ind, Color aColor) {
		if (ind < 0 || ind >= m_numEdges) {
			PsDebug.warning("index=" + ind + " out of range", this);
			return false;
		}
		if (aColor == null) {
			PsDebug.warning("missing argument", this);
			return false;
		}
		if (m_edgeColor == null || m_numEdges > m_edgeColor.length)
			assureEdgeColors();
		m_edgeColor[ind] = aColor;
		return true;
	}

	/**
	 * Ensures that m_edgeColor contains enough memory to hold all edge colors. 
	 * Reallocates if not enough memory.
	 */
	public void assureEdgeColors() {
		// The array is reallocated whenever its length differs from the capacity, so it may shrink
		// as well as grow.
		if (m_edgeColor == null || m_edgeColor.length != m_maxNumEdges)
			m_edgeColor = PdColor.realloc(m_edgeColor, m_maxNumEdges);
	}

	/**
	 * Get normal array for polygonal edges.
	 */
	public PdVector[] getEdgeNormals() {
		return m_edgeNormal;
	}

	/**
	 * Remove edge normals.
	 */
	public void removeEdgeNormals() {
		setEdgeNormals((PdVector[]) null);
	}

	/**
	 * Set array of polygon normals.
	 * @param normal polygon normals for all edges.
	 */
	public void setEdgeNormals(PdVector[] normal) {
		if (normal == null) {
			m_edgeNormal = null;
			return;
		}
		int numEdges = this.getNumEdges();
		if (normal.length < numEdges) {
			PsDebug.warning("void length of normal array");
			return;
		}
		if (m_edgeNormal == null || numEdges > m_edgeNormal.length)
			assureEdgeNormals();
		PdVector.copy(m_edgeNormal, 0, normal, 0, numEdges);
	}

	/**
	 * Set normal of single polygonal edge referenced by index.
	 */
	public boolean setEdgeNormal(int ind, PdVector aNormal) {
		if (ind < 0 || ind >= m_numEdges) {
			PsDebug.warning("index=" + ind + " out of range", this);
			return false;
		}
		if (aNormal == null) {
			PsDebug.warning("missing argument", this);
			return false;
		}
		if (m_edgeNormal == null || m_numEdges > m_edgeNormal.length)
			assureEdgeNormals();
		// The value is written into the existing vector, so the argument itself is not stored.
		m_edgeNormal[ind].copy(aNormal);
		return true;
	}

	/**
	 * Ensures that m_edgeNormal contains enough memory to hold all edge normals. 
	 * Reallocates if not enough memory.
	 */
	public void assureEdgeNormals() {
		if (m_edgeNormal == null || m_edgeNormal.length != m_maxNumEdges)
			m_edgeNormal = PdVector.realloc(m_edgeNormal, m_maxNumEdges, m_dim);
	}

	/**
	 * Get sizes array for polygonal edges.
	 */
	public PdVector getEdgeSizes() {
		return m_edgeSize;
	}

	/**
	 * Remove edge sizes.
	 */
	public void removeEdgeSizes() {
		setEdgeSizes(null);
	}

	/**
	 * Set array of polygon sizes.
	 * @param size sizes to be used to display polygonal edges.
	 */
	public void setEdgeSizes(PdVector size) {
		if (size == null) {
			m_edgeSize = null;
			return;
		}
		int numEdges = this.getNumEdges();
		if (size.getSize() < numEdges) {
			PsDebug.warning("void length of argument array");
			return;
		}
		assureEdgeSizes();
		m_edgeSize.copy(0, size, 0, numEdges);
	}

	/**
	 * Ensures that m_edgeSize contains enough memory.
	 * Reallocates if not enough memory.
	 * Used internally.
	 */
	public void assureEdgeSizes() {
		if (m_edgeSize == null) {
			// A new size array starts filled with the global size, so edges without their own size
			// keep the global width.
			m_edgeSize = new PdVector(m_maxNumEdges);
			m_edgeSize.setConstant(m_globalEdgeSize.getValue());
		} else if (m_edgeSize.getSize() != m_maxNumEdges)
			m_edgeSize.setSize(m_maxNumEdges);
	}

	/**
	 * Get polygonal edge list.
	 */
	public PiVector[] getEdges() {
		return m_edge;
	}

	/*===========================================================================
	 * Updating Data 
	 * Functions to update internal data structures.
	 */

	/**
	 * Update object.
	 * @param event Event which has triggered update, if it is one of the
	 * geometry data this function assumes that data has already been tested
	 * for right size. 
	 */
	public boolean update(Object event) {
		if (event == null)
			return super.update(null);
		// Changes of these child properties are reported upward as a plain update of this
		// geometry. Other events pass through unchanged.
		if (event == m_globalEdgeSize)
			return super.update(null);
		else if (event == m_globalEdgeColor)
			return super.update(null);
		else if (event == m_globalEdgeTagColor)
			return super.update(null);
		return super.update(event);
	}

	/*===========================================================================
	 * Rendering 
	 * Functions for rendering geometry.
	 */

	/**
	 * Renders geometry using a rendering context.
	 * @param dc Rendering context used to render geometry.
	 */
	public void paint(PvGeometryIf dc) {
		super.paint(dc);
		dc.setState(82, isShowingEdgeLabels());
		dc.setState(83, false);
		dc.setState(54, m_bShowEdges);
		dc.setState(55, m_bShowTaggedEdges);
		dc.setState(89, m_bShowPolygonStartArrow);
		dc.setState(90, m_bShowPolygonEndArrow);
		if (m_globalEdgeSize != null)
			dc.setGlobalPolygonSize(m_globalEdgeSize.getValue());
		if (m_globalEdgeColor != null)
			dc.setGlobalPolygonColor(m_globalEdgeColor.getColor());
		if (m_globalEdgeTagColor != null)
			dc.setGlobalPolygonTagColor(m_globalEdgeTagColor.getColor());
		// Every edge is a pair of vertex indices, so the polygon dimension passed to the renderer
		// is always 2.
		dc.setDimOfPolygons(2);
		dc.setNumPolygons(getNumEdges());
		dc.setPolygons(getEdges());
		dc.setPolygonColors(m_edgeColor);
		dc.setState(93, m_bShowEdgeColors);
		dc.setState(103, isShowingSmoothLighting());
		dc.setState(104, isShowingSmoothEdgeColors());
		dc.setState(96, isShowingEdgeColorFromVertices());
		dc.setPolygonNormals(m_edgeNormal);
		dc.setState(64, m_bShowEdgeNormals);
		dc.setState(65, m_bShowEdgeNormalArrow);
		if (m_globalEdgeNormalSize != null)
			dc.setGlobalPolygonNormalSize(m_globalEdgeNormalSize.getValue());
		if (m_globalEdgeNormalLength != null)
			dc.setGlobalPolygonNormalLength(m_globalEdgeNormalLength.getValue());
		if (m_globalEdgeNormalColor != null)
			dc.setGlobalPolygonNormalColor(m_globalEdgeNormalColor.getColor());
		dc.setPolygonSizes(m_edgeSize);
		dc.setState(108, m_bShowEdgeSizes);
	}

	/**
	 * Get length of edge with given index.
	 */
	public double getLengthOfEdge(int edgeInd) {
		// The index is not range checked and must be below getNumEdges().
		return PdVector.dist(m_vertex[m_edge[edgeInd].m_data[0]], m_vertex[m_edge[edgeInd].m_data[1]]);
	}

	/**
	 * Get length of polygon.
	 */
	public double getLength() {
		double length = 0;
		// Includes the closing edge of a closed polygon. A unit square is 4 when closed and 3 when
		// open.
		for (int i = 0; i < m_numEdges; i++)
			length += PdVector.dist(m_vertex[m_edge[i].m_data[0]], m_vertex[m_edge[i].m_data[1]]);
		return length;
	}

	/**
	 * Ask for polygon being closed.
	 * @return true if polygon is closed.
	 */
	public boolean isClosed() {
		return m_bClosed;
	}

	/**
	 * Open or close the polygon and adjust the number of edges.
	 * @param flag if true polygon is closed, else polygon is open.
	 */
	public void setClosed(boolean flag) {
		if (m_bClosed == flag)
			return;
		// The flag has to be stored before setNumEdges runs, since setNumEdges reads m_bClosed to
		// decide whether the last edge wraps to vertex 0.
		m_bClosed = flag;
		// Set number of edges according to new polygon closed state.
		int newNumEdges = PgPolygon.computeNumEdges(m_numVertices, m_bClosed);
		setNumEdges(newNumEdges);
	}

	/**
	 * Calculates a eight (lemniscate) in the xy plane.
	 */
	public void computeEight(int numPoints) {
		setNumVertices(numPoints);
		// Only x and y are set below, so higher coordinates are zeroed first.
		if (m_dim > 2) {
			PdVector.setConstant(m_vertex, 0);
			if (m_vertexNormal != null)
				PdVector.setConstant(m_vertexNormal, 0);
		}
		// With 4 points, uFac is pi/2 and the vertices are (2,0), (0,0), (-2,0), (0,0). The
		// crossing point then appears twice.
		double uFac = 2. * Math.PI / m_numVertices;
		for (int i = 0; i < m_numVertices; i++) {
			m_vertex[i].m_data[0] = 2. * Math.cos(uFac * i);
			m_vertex[i].m_data[1] = 2. * Math.sin(2. * uFac * i);
		}
		// Calculate unit normals.
		if (m_vertexNormal != null) {
			for (int i = 0; i < m_numVertices; i++) {
				m_vertexNormal[i].m_data[0] = -Math.sin(uFac * i);
				m_vertexNormal[i].m_data[1] = 2. * Math.cos(2. * uFac * i);
				m_vertexNormal[i].normalize();
			}
		}
		setClosed(true);
	}

	/**
	 * Computes a circle in the Euclidian plane.
	 * @param  numPoints number of vertices.
	 * @param  radius radius of circle.
	 */
	public void computeCircle(int numPoints, double radius) {
		// Assure that all arrays are large enough for all vertices.
		setNumVertices(numPoints);
		// Unlike computeEight, normals are always created here.
		assureVertexNormals();
		if (m_dim > 2) {
			PdVector.setConstant(m_vertex, 0);
			if (m_vertexNormal != null)
				PdVector.setConstant(m_vertexNormal, 0);
		}
		// Calculate point coordinates.
		double uFac = 2. * Math.PI / m_numVertices;
		for (int i = 0; i < m_numVertices; i++) {
			m_vertex[i].m_data[0] = radius * Math.cos(uFac * i);
			m_vertex[i].m_data[1] = radius * Math.sin(uFac * i);
		}
		// Calculate unit normals.
		if (m_vertexNormal != null) {
			for (int i = 0; i < m_numVertices; i++) {
				// Normals are radial with unit length whatever the radius.
				m_vertexNormal[i].m_data[0] = Math.cos(uFac * i);
				m_vertexNormal[i].m_data[1] = Math.sin(uFac * i);
			}
		}
		// Called after the vertex count is final, so the closing edge joins the last vertex to
		// vertex 0.
		setClosed(true);
	}

	/**
	 * Removes vertices with vertex tag 2 (including attached arrays).
	 * @return new indices of kept vertices, deleted vertices have index -1.
	 */
	public int[] removeMarkedVertices() {
		final int KEEP = 1;
		final int DELETE = -1;
		int i, newnov = 0;
		int[] index = new int[m_numVertices];
		// Mark vertices to be deleted.
		for (i = 0; i < m_numVertices; i++) {
			if (m_vertex[i].hasTag(2))
				index[i] = DELETE;
			else
				index[i] = KEEP;
		}
		// Compute new indices of kept vertices.
		newnov = 0;
		// With vertex 1 of 4 tagged, the map becomes {0, -1, 1, 2}.
		for (i = 0; i < m_numVertices; i++)
			if (index[i] == KEEP)
				index[i] = newnov++;
		// Shift edge data according to new indices.
		int oldNoe = m_numEdges;
		if (m_edgeColor != null) {
			for (i = 0; i < oldNoe; i++) {
				if (index[i] != DELETE && index[i] < i) {
					m_edgeColor[index[i]] = m_edgeColor[i];
				}
			}
		}
		if (m_edgeNormal != null) {
			for (i = 0; i < oldNoe; i++) {
				if (index[i] != DELETE && index[i] < i) {
					m_edgeNormal[index[i]].copy(m_edgeNormal[i]);
				}
			}
		}
		if (m_edgeSize != null) {
			for (i = 0; i < oldNoe; i++) {
				if (index[i] != DELETE && index[i] < i) {
					m_edgeSize.setEntry(index[i], m_edgeSize.getEntry(i));
				}
			}
		}
		// Propagate operation to superclass also for shifting vertex data.
		super.removeMarkedVertices();
		return index;
	}

	// Storage modification methods.
	// ========================================================================

	/**
	 * Merge polygon with geometry. Individual or differing global edge colors
	 * are kept by assigning local edge colors.
	 * @param aGeom Geometry to be merged.
	 * @return true if merging was successful.
	 */
	public boolean merge(PgGeometryIf aGeom) {
		// Merging always leaves this polygon open. Its closing edge is dropped so the new vertices
		// can be appended after its last vertex.
		setClosed(false);
		// Remember if polygons have to be joined by a connecting edge.
		int oldNov = getNumVertices();
		boolean bConnectingEdge = (oldNov > 0);
		// Pretest if last vertex matches first vertex of polygon to be added.
		// In this case this joining edge is dispensable.
		if (aGeom instanceof PgPointSet) {
			PgPointSet geomPS = (PgPointSet) aGeom;
			if (oldNov > 0 && geomPS.getNumVertices() > 0) {
				// If this polygon's last vertex lies within 1e-10 of the argument's first vertex,
				// the duplicate is removed. Then no extra connecting edge is created.
				if (PdVector.dist(m_vertex[oldNov - 1], geomPS.m_vertex[0]) < 1.0E-10) {
					bConnectingEdge = false;
					oldNov--;
					setNumVertices(oldNov);
				}
			}
		}
		// Remember number of edges before merging.
		int oldNoe = m_numEdges;
		// Merge point set of polygon (this includes vertices and normals).
		if (!super.merge(aGeom))
			return false;
		// A point set that is not a polygon still has its vertices merged by the superclass before
		// false is returned.
		if (!(aGeom instanceof PgPolygon))
			return false;
		PgPolygon geom = (PgPolygon) aGeom;
		// Is argument polygon closed?
		boolean bArgClosed = geom.isClosed();
		// The argument is opened so its edges hold no wrap edge. It is closed again at the end,
		// and nothing returns before that point.
		if (bArgClosed)
			geom.setClosed(false); // Open polygon for concatenating.
		int edgeDest;
		// Merge edge data of polygon.
		if (oldNov != 0) {
			// Uses the edge slots grown by the vertex merge through setNumVertices. For A,B,C plus
			// D,E this is (2,3), from C to D. After a duplicate is dropped it is (1,2), which
			// rebuilds B to C'.
			m_edge[oldNoe].set(oldNov - 1, oldNov);
			edgeDest = oldNoe + 1;
			PiVector.copy(m_edge, edgeDest, geom.m_edge, 0, geom.m_numEdges);
			for (int i = 0; i < geom.m_numEdges; i++) {
				int edgeSize = geom.m_edge[i].getSize();
				m_edge[edgeDest + i].setSize(edgeSize);
				// The argument's indices are shifted by the count of old vertices. With 3 old
				// vertices, its edge (0,1) becomes (3,4).
				for (int j = 0; j < edgeSize; j++)
					m_edge[edgeDest + i].m_data[j] += oldNov;
			}
		} else {
			edgeDest = 0;
			PiVector.copy(m_edge, edgeDest, geom.m_edge, 0, geom.m_numEdges);
		}
		// Merge edge normal array.
		if (geom.m_edgeNormal != null) {
			assureEdgeNormals();
			PdVector.copy(m_edgeNormal, edgeDest, geom.m_edgeNormal, 0, geom.m_numEdges);
		}
		// Merge edge color array.
		// Obtain global colors of edges from both polygons
		Color thisGlobalColor = getGlobalEdgeColor();
		Color geomGlobalColor = geom.getGlobalEdgeColor();
		// Check if colors of edges from both polygons are locally assigned.
		boolean bAllocateLocal = (thisGlobalColor.getRGB() != geomGlobalColor.getRGB())
			|| hasEdgeColors() || geom.hasEdgeColors();
		boolean bShowGlobal = (thisGlobalColor.getRGB() == geomGlobalColor.getRGB() && !isShowingEdgeColors()
			&& !geom.isShowingEdgeColors());
		// A side that already shows its own edge colors keeps them, and its global color is not
		// written over them.
		boolean bThisAssignLocal = bAllocateLocal && !isShowingEdgeColors();
		boolean bGeomAssignLocal = bAllocateLocal && !geom.isShowingEdgeColors();
		if (!bShowGlobal)
			showEdgeColors(true); // Use local colors to keep individual colors.
		if (bAllocateLocal) { // allocate local colors for old and merged geometry
			assureEdgeColors();
			// Assign old global color to old edges.
			if (bThisAssignLocal)
				for (int i = 0; i < edgeDest; i++)
					setEdgeColor(i, thisGlobalColor);
			// Assign old global color to connecting edge.
			if (bConnectingEdge)
				setEdgeColor(oldNoe, thisGlobalColor);
			// Assign global color of merged geometry to its edges.
			if (bGeomAssignLocal) {
				// The range starts at edgeDest, so the connecting edge set just above keeps this
				// polygon's color.
				for (int i = edgeDest; i < m_numEdges; i++)
					setEdgeColor(i, geomGlobalColor);
			} else
				PdColor.copy(m_edgeColor, edgeDest, geom.m_edgeColor, 0, geom.m_numEdges);
		}
		// Merge edge sizes array.
		if (geom.m_edgeSize != null) {
			assureEdgeSizes();
			m_edgeSize.copy(edgeDest, geom.m_edgeSize, 0, geom.m_numEdges);
		}
		// Restore closed state of argument.
		if (bArgClosed)
			geom.setClosed(true);
		return true;
	}

	/**
	 * Blend between two polygons.
	 * this = s*A + t*B
	 * 
	 * @param s weight of polygon A.
	 * @param ag polygon A.
	 * @param t weight of polygon B.
	 * @param bg polygon B.
	 */
	public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
		if (!super.blend(s, ag, t, bg))
			return false;
		if (ag instanceof PgPolygon && bg instanceof PgPolygon) {
			PgPolygon a = (PgPolygon) ag;
			PgPolygon b = (PgPolygon) bg;
			double sa = Math.abs(s);
			double ta = Math.abs(t);
			// The polygon with the larger absolute weight supplies the flags. On a tie, b is used.
			PgPolygon base = sa > ta ? a : b;
			// Just copy flags from base geometry.
			m_bShowEdges = base.m_bShowEdges;
			m_bShowTaggedEdges = base.m_bShowTaggedEdges;
			m_bShowEdgeColors = base.m_bShowEdgeColors;
			m_bShowEdgeLabels = base.m_bShowEdgeLabels;
			m_bShowEdgeNormals = base.m_bShowEdgeNormals;
			m_bShowEdgeNormalArrow = base.m_bShowEdgeNormalArrow;
			// The closed state comes from base before the per-edge arrays are sized, so m_numEdges
			// is final in the loops below.
			setClosed(base.isClosed());
			m_bShowPolygonStartArrow = base.m_bShowPolygonStartArrow;
			m_bShowPolygonEndArrow = base.m_bShowPolygonEndArrow;
			// Blend colors for edges.
			m_globalEdgeColor.blend(sa, a.m_globalEdgeColor, ta, b.m_globalEdgeColor);
			m_globalEdgeTagColor.blend(sa, a.m_globalEdgeTagColor, ta, b.m_globalEdgeTagColor);
			m_globalEdgeSize.blend(sa, a.m_globalEdgeSize, ta, b.m_globalEdgeSize);
			m_globalEdgeNormalColor.blend(sa, a.m_globalEdgeNormalColor, ta, b.m_globalEdgeNormalColor);
			m_globalEdgeNormalLength.blend(sa, a.m_globalEdgeNormalLength, ta, b.m_globalEdgeNormalLength);
			m_globalEdgeNormalSize.blend(sa, a.m_globalEdgeNormalSize, ta, b.m_globalEdgeNormalSize);
			// Blend local contents only if both polygons have same number of edges.
			boolean bEqualNoe = a.getNumEdges() == b.getNumEdges();
			if (bEqualNoe && a.m_edgeColor != null && b.m_edgeColor != null) {
				assureEdgeColors();
				for (int i = 0; i < m_numEdges; i++)
					m_edgeColor[i] = PdColor.blend(sa, a.m_edgeColor[i], ta, b.m_edgeColor[i]);
			} else
				m_edgeColor = null;
			if (bEqualNoe && a.m_edgeNormal != null && b.m_edgeNormal != null) {
				assureEdgeNormals();
				for (int i = 0; i < m_numEdges; i++) {
					m_edgeNormal[i].blend(sa, a.m_edgeNormal[i], ta, b.m_edgeNormal[i]);
					// A blend of unit normals is generally shorter than 1, so the result is scaled
					// back to unit length.
					m_edgeNormal[i].normalize();
				}
			} else
				m_edgeNormal = null;
			if (bEqualNoe && a.m_edgeSize != null && b.m_edgeSize != null) {
				assureEdgeSizes();
				m_edgeSize.blend(sa, a.m_edgeSize, ta, b.m_edgeSize);
			} else
				m_edgeSize = null;
			return true;
		}
		return false;
	}

	// Calculations on polygons.
	//=========================================================================

	//===========================================================================
	// Normal vectors 
	// Different methods to compute normal vectors on polygons. Normal vectors
	// are either constant normals or variable length normal vectors on each
	// vertex.
	//---------------------------------------------------------------------------

	/**
	 * Compute vertex normals of unit length of type NORMAL.
	 */
	public boolean makeVertexNormals() {
		makeNormals(PgPolygon.NORMAL, 1.0);
		return true;
	}

	/**
	 * Calculate normals of unit length for all vertices. The normal vectors are
	 * orthogonal to the line tangent vector.
	 */
	public void makeNormals() {
		makeVertexNormals();
	}

	/**
	 * Calculate binormals of unit length for all vertices.
	 */
	public void makeBiNormals() {
		makeNormals(PgPolygon.BINORMAL, 1.0);
	}

	public void makeOffsetNormals() {
		makeNormals(PgPolygon.OFFSET_NORMAL, 1.0);
	}

	public void makeCurvatureNormals() {
		makeNormals(PgPolygon.CURVATURE_NORMAL, 1.0);
	}

	/**
	 * Positions wrap around the vertex count. With 5 vertices, position 6 maps to vertex 1.
	 */
	private int getVertexInd(int pos) {
		return pos % m_numVertices;
	}

	/**
	 * Create vertex normals of given type and length.
	 */
	public void makeNormals(int type, double length) {
		// At least two vertices and one edge are needed to get any edge direction.
		if (m_numVertices < 2 || m_numEdges == 0)
			return;
		// Check for three-dimensional binormals, which are defined only
		// in 3-space.
		if (type == PgPolygon.BINORMAL && m_dim != 3) {
			PsDebug.warning("dim!=3, cannot compute binormal.");
			return;
		}
		// Remember user defined normal of first vertex if any.
		PdVector firstNormal = null;
		// A nonzero normal already stored at vertex 0 serves as an orientation hint. It is cloned
		// before assureVertexNormals and before the loop overwrites the normals.
		if (hasVertexNormals()) {
			PdVector existingNormal = getVertexNormal(0);
			if (existingNormal.length() > 1.0E-10)
				firstNormal = (PdVector) existingNormal.clone();
		}
		// Assure vertex normals for all vertices.
		assureVertexNormals();
		// Define helper vectors.
		PdVector v = new PdVector(m_dim);
		PdVector w = new PdVector(m_dim);
		PdVector normal = new PdVector(m_dim);
		PdVector normalPrev = new PdVector(m_dim);
		// Binormals are always 3-vectors because they come from a cross product.
		PdVector binormal = new PdVector(3);
		PdVector binormalPrev = new PdVector(3);
		boolean bClosed = isClosed();
		int size = getNumVertices();
		// Find first starting point and vector.
		int locIndPrev = 0;
		int locInd = 1;
		int indPrev = getVertexInd(locIndPrev);
		int ind;
		// Skips vertices that coincide with vertex 0. It stops at the first vertex that gives a
		// nonzero edge direction v, or at the vertex count if all vertices coincide.
		do {
			ind = getVertexInd(locInd);
			v.sub(m_vertex[ind], m_vertex[indPrev]);
		} while (v.sqrLength() < 1.0E-10 && ++locInd < size);
		//Null normal vector, special handling.
		if (locInd >= size) {
			if (firstNormal != null)
				normal.copyArray(firstNormal);
			else
				// Set last entry to 1.
				normal.setEntry(m_dim - 1, 1.0);
			PdVector.setConstant(m_vertexNormal, normal);
			return;
		}
		// Remember first index to stop processing on it for closed polygon.
		// For open polygon we treat begin differently but don't use index
		// for detecting begin.
		int firstLocInd = size - 1;
		if (bClosed)
			firstLocInd = locInd; // Treat first vertex again to break.
		// Find vector orthogonal to v. Select prescribed vector if any.
		v.normalize();
		// In 2D the normal is v turned by +90 degrees; v=(1,0) gives (0,1). This rotation then
		// replaces the hint, so it fixes the orientation of all later normals.
		if (m_dim == 2) {
			normal.set(-v.getEntry(1), v.getEntry(0));
			if (firstNormal == null)
				firstNormal = (PdVector) normal.clone();
			else
				firstNormal.copy(normal);
		} else { // dim > 2.
			if (firstNormal != null // Use user defined vector
				&& Math.abs(PdVector.dot(firstNormal, v)) < (1. - 1.0E-10) * firstNormal.length()) // if not parallel.
			{ // Find vector orthogonal to v nearest to user input.
				firstNormal.orthogonalPart(normal, v);
				normal.normalize();
			} else // Create arbitrary vector orthogonal to v.
				normal.normalToVector(v);
		}
		//Special case for single edge two vertex polygon. If first vertex
		// is already last vertex, just copy the orthonormal normal.
		if (locInd >= size - 1) {
			PdVector.setConstant(m_vertexNormal, normal);
			return;
		}
		// Save vector and normal for later construction of binormals.
		normalPrev.copy(normal); // Copy vector from first normal.
		binormalPrev.cross(v, normal);
		normal.setLength(length); // Prescribe length of first normal.
		// Initialize local processing variables.
		int firstEqualVertex = -1; // Track subsequent zero length edges for which
		// normals are computed via one-neighbors.
		boolean bRecentZeroEdge = false;
		boolean bRecentZeroAngle = false;
		// In an open polygon the first normal computed in the loop is also back-filled to the
		// leading vertices, from vertex 0 on.
		if (!bClosed) // In an open polygon just set normals to previous
			bRecentZeroAngle = true; // normal after assuring orthogonality.
		int locIndNext = locInd;
		int indNext = ind;
		boolean bOriented = false; // Orientation of first nonzero normal not yet checked.
		// For closed polygon we go until we reach start vertex.
		// Therefore we don't use a flag but execute at least one cycle.
		boolean bOnce = true;
		// In a closed polygon the first pass starts with locIndNext equal to firstLocInd. bOnce
		// keeps that pass from ending the loop at once.
		while (true) {
			// Handle last vertex, which makes definition of previous normals.
			// Check if we are back at first edge.
			if (!bOnce && locIndNext == firstLocInd) {
				// Fill all preceeding normals that are not set yet.
				if (!bClosed) {
					// Normal on last vertex is just previous one.
					int firstUnusedInd = locIndPrev + 1;
					if (firstUnusedInd < size) {
						// Reset length of previous normal.
						if (type == PgPolygon.NORMAL) {
							// The cross product needs 3-vectors, so the size goes to 3 and then
							// back to m_dim. The result is perpendicular to the incoming edge.
							normalPrev.setSize(3);
							normalPrev.cross(binormalPrev, v);
							normalPrev.setSize(m_dim);
							normalPrev.setLength(length);
						} else if (type == PgPolygon.BINORMAL) {
							normalPrev.copy(binormal);
							normalPrev.setLength(length);
						} else if (type == PgPolygon.OFFSET_NORMAL) {
							normalPrev.setSize(3);
							normalPrev.cross(binormalPrev, v);
							normalPrev.setSize(m_dim);
							normalPrev.setLength(length);
						} else if (type == PgPolygon.CURVATURE_NORMAL) {
							normalPrev.setConstant(0.);
						}
						for (int k = firstUnusedInd; k < size; k++)
							m_vertexNormal[getVertexInd(k)].copy(normalPrev);
					}
				}
				break;
			}
			bOnce = false;
			locInd = locIndNext;
			++locIndNext;
			// Wrapping only takes effect for closed polygons. An open walk stops before locIndNext
			// would pass the last vertex.
			locIndNext %= size;
			ind = indNext;
			indNext = getVertexInd(locIndNext);
			// Compute edge vector orthonormal to v and w.
			w.sub(m_vertex[indNext], m_vertex[ind]);
			// A zero-length edge gives no direction. The first vertex of such a run is remembered,
			// and the run is filled once a valid normal follows.
			if (w.sqrLength() < 1.0E-10) {
				// In case of equal vertices copy later this normal vector
				// to previous vertices with zero distance.
				bRecentZeroEdge = true;
				if (firstEqualVertex == -1)
					firstEqualVertex = locInd;
				continue;
			}
			w.normalize();
			// Check that edges v and w don't make a zero angle.
			normal.sub(w, v);
			// w - v vanishes when the two edges continue straight on, so no normal is defined
			// there. For v=(1,0) and w=(0,1) the normal is (-1,1)/sqrt2, pointing into the turn.
			// Vertices like this get the next valid normal instead.
			if (!normal.normalize()) {
				// Copy the preceeding normal to vertices which cannot be
				// computed. Only candidates are vertices for which one of
				// the two adjoining edges has zero length.
				bRecentZeroAngle = true;
				// A pending run of zero edges is dropped here, because the zero-angle back-fill
				// will later cover those vertices too.
				firstEqualVertex = -1;
				bRecentZeroEdge = false;
				continue;
			}
			// Check first nonzero normal for orientation.
			if (!bOriented) {
				// Only the first valid normal is matched to the hint. Later ones follow it through
				// the binormal sign test below.
				if (firstNormal != null && PdVector.dot(firstNormal, normal) < 0.0)
					normal.multScalar(-1);
				bOriented = true;
			}
			binormal.cross(v, normal);
			if (type == PgPolygon.NORMAL) {
				normal.setLength(length);
			} else if (type == PgPolygon.BINORMAL) {
				// Normal on binormal direction.
				normal.copy(binormal);
				normal.setLength(length);
			} else if (type == PgPolygon.OFFSET_NORMAL) {
				//Offset for tube.
				double angle = PdVector.angleWithOrientation(v, w, binormal);
				double len = length / Math.cos(angle / 2.);
				normal.setLength(len);
			} else if (type == PgPolygon.CURVATURE_NORMAL) {
				// Length of normal vector is proportional to the turning angle.
				double angle = PdVector.angleWithOrientation(v, w, binormal);
				// The length is proportional to the turning angle: with length 1, a 90 degree turn
				// gives about 1.571.
				double len = length * angle;
				normal.setLength(len);
			}
			// Select normal pointing into the same direction as previous,
			// i.e., number of shift is minimized.
			if (PdVector.dot(binormal, binormalPrev) < 0.) {
				normal.multScalar(-1.);
				binormal.multScalar(-1.);
			}
			// If just a zero edge angle then assign that normal vector to
			// the previous vertices for which it was not defined, or which is invalid.
			if (bRecentZeroAngle) {
				// Back-fill runs from the vertex after the last processed one up to the current
				// vertex, wrapping for closed polygons. An open polygon whose first processed
				// vertex is 0 also fills vertex 0.
				int firstUnusedInd = (locIndPrev + 1) % size;
				if (!bClosed && locIndPrev == 0)
					firstUnusedInd = 0;
				bRecentZeroAngle = false;
				// Reset length of previous normal.
				if (type == PgPolygon.NORMAL) {
					normalPrev.setSize(3);
					normalPrev.cross(binormal, v);
					normalPrev.setSize(m_dim);
					normalPrev.setLength(length);
				} else if (type == PgPolygon.BINORMAL) {
					normalPrev.copy(binormal);
					normalPrev.setLength(length);
				} else if (type == PgPolygon.OFFSET_NORMAL) {
					normalPrev.setSize(3);
					normalPrev.cross(binormal, v);
					normalPrev.setSize(m_dim);
					normalPrev.setLength(length);
				} else if (type == PgPolygon.CURVATURE_NORMAL) {
					normalPrev.setConstant(0.);
				}
				// Write normal to vertex.
				for (int k = firstUnusedInd; k != locInd; k = (k + 1) % size)
					m_vertexNormal[getVertexInd(k)].copy(normalPrev);
			}
			// Adjust length of previous normal vector.
			normalPrev.copy(normal);
			// Reset length of previous normal.
			if (type == PgPolygon.NORMAL) {
				normalPrev.setLength(length);
			} else if (type == PgPolygon.BINORMAL) {
				// Normal on binormal direction.
				normalPrev.copy(binormal);
				normalPrev.setLength(length);
			} else if (type == PgPolygon.OFFSET_NORMAL) {
				//Offset for tube.
				double angle = PdVector.angleWithOrientation(v, w, binormal);
				double len = length / Math.cos(angle / 2.);
				normalPrev.setLength(len);
			} else if (type == PgPolygon.CURVATURE_NORMAL) {
				// Length of normal vector is proportional to the turning angle.
				double angle = PdVector.angleWithOrientation(v, w, binormal);
				double len = length * angle;
				normalPrev.setLength(len);
			}
			// Every vertex in the run of coincident vertices ending here gets the current normal.
			if (bRecentZeroEdge) { // Current vertex is last of a series of vertices
				// with edges having zero length.
				// Set them to the current normal.
				bRecentZeroEdge = false;
				int k = firstEqualVertex;
				firstEqualVertex = -1;
				for (; k != locInd; k = (k + 1) % size)
				{
					m_vertexNormal[getVertexInd(k)].copy(normalPrev);
				}
			}
			// Copy previous vector.
			m_vertexNormal[getVertexInd(locInd)].copy(normalPrev); // Copy vector from previous normal.
			v.copy(w);
			normalPrev.copy(normal);
			binormalPrev.copy(binormal);
			indPrev = ind;
			locIndPrev = locInd;
		} // while
	} // makeNormals()

	/**
	 * Check if given vertex can be removed by a linear cut of a orientation
	 * preserved triangle
	 * 
	 * @param vertexInd Index of vertex to be checked for decomposition
	 * @param normal Normal vector required for orientation of triangle edges
	 * @return true if a vertex can be cut off
	 */
	public boolean checkTriangleCut(int vertexInd, PdVector normal) {
		PdVector p[] = new PdVector[3];
		PdVector triEdge[] = new PdVector[3];
		PdVector planeNor[] = new PdVector[3];
		double d[] = new double[3];
		// Consider possible triangle spanned by vertex and its neighbors to cut
		// off vertex from polygon.
		vertexInd = (vertexInd + m_numVertices - 1) % m_numVertices;
		// Copy three vertices and compute cutting plane.
		int i;
		for (i = 0; i < 3; i++)
			p[i] = m_vertex[(vertexInd + i) % m_numVertices];
		// Compute normal vectors of cutting planes and constant term of
		// plane equation n_x*x + n_y*y + d = 0, i.e. -d = <n,p>.
		for (i = 0; i < 3; i++) {
			triEdge[i] = PdVector.subNew(p[(i + 1) % 3],
				p[i]);
			planeNor[i] = PdVector.crossNew(normal, triEdge[i]);
			// The plane normal is normal x edge. It is zero when the edge has zero length or is
			// parallel to normal.
			boolean ok = planeNor[i].normalize();
			if (!ok) {
				PsDebug.warning("two vertices may be identical");
				return false;
			}
			d[i] = -PdVector.dot(planeNor[i], p[i]);
		}
		// Check all precedor but not neighbors for being left of plane.
		int ind;
		for (ind = (vertexInd + 2) % m_numVertices; ind != vertexInd; ind = (ind + 1) % m_numVertices) {
			if (PdVector.dot(m_vertex[ind], planeNor[0]) + d[0] > 0.
				&& PdVector.dot(m_vertex[ind], planeNor[1]) + d[1] > 0.
				&& PdVector.dot(m_vertex[ind], planeNor[2]) + d[2] > 0.) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Triangulate the polygon. Vertex list cannot have multiple vertices.
	 * 
	 * @return Element list of the triangulation, or null on failure.
	 */
	public PiVector[] triangulate() {
		// Fewer than three vertices cannot form a triangle.
		if (m_numVertices < 3) {
			PsDebug.warning("number of vertices < 3");
			return null;
		}
		PiVector[] elemList = PgUtil.triangulate(m_vertex, m_numVertices);
		if (elemList == null) {
			PsDebug.warning("triangulation failed");
			return null;
		}
		return elemList;
	}

	/**
	 * Intersect ray with polygon. Finds the polygon edge having shortest
	 * horizontal distance to the given ray whose intersection lies on or near
	 * the edge, and returns a pick event with vertex index, edge index,
	 * distance, horizontal distance and barycentric coordinates.
	 * 
	 * @param rayBaseWorld Base point of ray in world coordinates.
	 * @param rayDirWorld Direction of ray in world coordinates.
	 * @return pick event, or null if no edge is hit.
	 */
	public PvPickEvent intersectionWithLine(PdVector rayBaseWorld, PdVector rayDirWorld) {
		if (m_dim != 2 && m_dim != 3)
			return null;
		// The ray must be given in 3D even for a planar polygon.
		if (rayBaseWorld == null || rayBaseWorld.getSize() != 3 || rayDirWorld == null || rayDirWorld.getSize() != 3) {
			PsDebug.warning("missing or wrong dimension of ray");
			return null;
		}
		PdVector rayBase = new PdVector(3);
		PdVector rayDir = new PdVector(3);
		PgGeometry.convertWorldToModel(this, rayBaseWorld, rayDirWorld, rayBase, rayDir);
		rayDir.normalize();
		PdVector polygonDir = new PdVector(m_dim);
		PdVector minPolygonDir = new PdVector(m_dim);
		int vertexInd = -1;
		int minElem = -1;
		double dist = Double.MAX_VALUE;
		double minDist = Double.MAX_VALUE;
		double horDist = Double.MAX_VALUE;
		double minHorDist = Double.MAX_VALUE;
		PdVector pos = new PdVector(3);
		PdVector pos2D;
		// 2D vertices are copied into 3-vectors so that the 3D line routines can be used.
		if (m_dim == 2)
			pos2D = new PdVector(2);
		else
			pos2D = pos;
		PdVector minPos = new PdVector(3);
		PdBary bary = new PdBary(2);
		PdBary minBary = new PdBary(2);
		PdVector polyBase3D = null;
		PdVector polyTip3D = null;
		if (m_dim == 2) {
			polyBase3D = new PdVector(3);
			polyTip3D = new PdVector(3);
		}
		PdVector polyDir3D = null;
		if (m_dim == 2)
			polyDir3D = new PdVector(3);
		PdVector[] v = m_vertex;
		// Segments between consecutive vertices are tested. The element index reported is that of
		// the segment's end vertex j.
		for (int j = 1; j < m_numVertices; j++) {
			polygonDir.sub(v[j], v[j - 1]);
			if (polygonDir.sqrLength() < 1.0E-10) // Avoid zero lines.
				continue;
			if (m_dim == 2) {
				polyBase3D.copyArray(v[j - 1]);
				polyTip3D.copyArray(v[j]);
				polyDir3D.copyArray(polygonDir);
			} else {
				// In 3D these alias the vertices and polygonDir, so normalizing polyDir3D also
				// normalizes polygonDir. The vertex arrays must not be written through them.
				polyBase3D = v[j - 1];
				polyTip3D = v[j];
				polyDir3D = polygonDir;
			}
			polyDir3D.normalize();
			horDist = PuVectorGeom.distOfLineToLine(rayBase, rayDir, polyBase3D, polyDir3D);
			// Skips a segment farther from the ray than the best so far. A tie is still tested.
			if (horDist > minHorDist) // Ray does not fall on correct chain.
				continue;
			dist = PuVectorGeom.intersectionOfLineAndLine(pos, rayBase, rayDir, polyBase3D, polyDir3D);
			if (m_dim == 2) {
				pos2D.m_data[0] = pos.m_data[0];
				pos2D.m_data[1] = pos.m_data[1];
			}
			PdBary.getBary(bary, pos, polyBase3D, polyTip3D);
			boolean bInside = bary.isInside();
			// Also accepts a point just beyond an endpoint, where one barycentric weight is within
			// 0.1 of 1. Such a hit snaps to that vertex; weights (1.05, -0.05) select vertex j-1.
			if (bInside || Math.abs(1. - bary.getEntry(0)) < 0.1 || Math.abs(1. - bary.getEntry(1)) < 0.1) {
				minHorDist = horDist;
				minDist = dist;
				minElem = j;
				minPolygonDir.copyArray(polygonDir);
				vertexInd = -1;
				if (bInside) {
					minBary.copy(bary);
					// The hit point is placed on the segment from its barycentric weights.
					minPos.blend(bary.getEntry(0), polyBase3D, bary.getEntry(1), polyTip3D);
				} else if (Math.abs(1. - bary.getEntry(0)) < 0.1) {
					minBary.setEntry(0, 1.);
					minBary.setEntry(1, 0.);
					minPos.copyArray(polyBase3D);
					vertexInd = j - 1;
				} else if (Math.abs(1. - bary.getEntry(1)) < 0.1) {
					minBary.setEntry(0, 0.);
					minBary.setEntry(1, 1.);
					minPos.copyArray(polyTip3D);
					vertexInd = j;
				}
				minBary.setElementInd(minElem);
			}
		}
		if (minElem == -1)
			return null;
		PvPickEvent point = new PvPickEvent(m_dim);
		point.setGeometry(this);
		point.setVertex(minPos);
		point.setDistance(minDist);
		point.setHorDistance(minHorDist);
		point.setElementInd(minElem);
		point.setElementSubInd(-1);
		point.setBary(minBary);
		point.setVertexInd(vertexInd);
		point.setViewBase(rayBaseWorld);
		point.setViewDir(rayDirWorld);
		point.setNormal(minPolygonDir);
		return point;
	}

	// Conversions.
	//=========================================================================

	/**
	 * Get abstract F-vector, i.e., (number of vertices, number of edges, number of triangles, ...)
	 * @return FVector of object.
	 */
	public int[] getFVector() {
		int[] fVectorSuper = super.getFVector();
		int numEdges = getNumEdges();
		// Adds one entry after the superclass entries, holding the edge count.
		int[] fVector = PuData.realloc(fVectorSuper, fVectorSuper.length + 1);
		fVector[fVectorSuper.length] = numEdges;
		return fVector;
	}

	/**
	 * Flip orientation, i.e., reverse vertex and polygon order for all objects. May
	 * be used to change orientation of coordinate system.
	 */
	public void flipOrientation() {
		super.flipOrientation();
		if (m_vertex != null)
			P_Vector.invert(m_vertex, m_numVertices);
		if (m_vertexColor != null)
			P_Vector.invert(m_vertexColor, m_numVertices);
		if (m_vertexNormal != null)
			P_Vector.invert(m_vertexNormal, m_numVertices);
		if (m_vertexTexture != null)
			P_Vector.invert(m_vertexTexture, m_numVertices);
	}

	/**
	 * Make polygon edge colors from xyz coordinates. The red, green and blue
	 * components are taken from the normalized x, y and z coordinates of the
	 * edge centers.
	 */
	public boolean makeEdgeColorsFromXYZ() {
		int numEdges = getNumEdges();
		if (numEdges == 0)
			return true;
		// Assure that bounds are present.
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true; // Cannot get bounds.
		assureEdgeColors();
		Color[] color = getEdgeColors();
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data; // diagonal
		// Set to one if coordinate is degenerated.
		for (int j = 0; j < m_dim; j++) {
			// A flat axis gets extent 1 to avoid dividing by zero, so that component becomes 0.
			if (diag[j] < 1.0E-10)
				diag[j] = 1.;
		}
		// Determine number of color dimensions.
		int dimCol = Math.min(3, m_dim);
		float[] col = new float[dimCol];
		for (int i = 0; i < numEdges; i++) {
			// Get edge center.
			center.blend(0.5, m_vertex[m_edge[i].m_data[0]], 0.5, m_vertex[m_edge[i].m_data[1]]);
			vec.sub(center, bnd[0]);
			// Set normalized color components.
			for (int k = 0; k < dimCol; k++)
				col[k] = (float) (vec.m_data[k] / diag[k]);
			// Create color.
			if (dimCol == 1)
				color[i] = new Color(col[0], 0, 1 - col[0]);
			else if (dimCol == 2)
				color[i] = new Color(col[0], col[1], 0);
			else if (dimCol == 3)
				color[i] = new Color(col[0], col[1], col[2]);
		}
		return true;
	} // makeEdgeColorsFromXYZ

	/**
	 * Make polygon edge colors from z coordinates. Uses blue for low z values and
	 * red for high z values.
	 */
	public boolean makeEdgeColorsFromZ() {
		if (m_dim == 0)
			return false;
		int numEdges = getNumEdges();
		if (numEdges == 0)
			return true;
		// Assure that bounds are present.
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true; // Cannot get bounds.
		// Uses z in 3D and higher, y in 2D, and x in 1D.
		int dim = Math.min(2, m_dim - 1);
		assureEdgeColors();
		Color[] color = getEdgeColors();
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		if (diag < 1.0E-10)
			diag = 1.f;
		for (int i = 0; i < numEdges; i++) {
			// Get edge center.
			center.blend(0.5, m_vertex[m_edge[i].m_data[0]], 0.5, m_vertex[m_edge[i].m_data[1]]);
			vec.sub(center, bnd[0]);
			float col = (float) vec.m_data[dim] / diag;
			// col 0 gives pure blue and col 1 gives pure red.
			color[i] = new Color(col, 0, 1 - col);
		}
		return true;
	} // makeEdgeColorsFromZ

	/**
	 * Make polygon edge colors from z coordinates. The hue of the color varies
	 * from magenta for low values to red for high values.
	 */
	public boolean makeEdgeColorsFromZHue() {
		if (m_dim == 0)
			return false;
		int numEdges = getNumEdges();
		if (numEdges == 0)
			return true;
		// Assure that bounds are present.
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true; // Cannot get bounds.
		int dim = Math.min(2, m_dim - 1);
		assureEdgeColors();
		Color[] color = getEdgeColors();
		float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		if (diag < 1.0E-10)
			diag = 1.f;
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		for (int i = 0; i < numEdges; i++) {
			// Get edge center.
			center.blend(0.5, m_vertex[m_edge[i].m_data[0]], 0.5, m_vertex[m_edge[i].m_data[1]]);
			vec.sub(center, bnd[0]);
			float col = (float) vec.m_data[dim] / diag;
			// The hue runs from about 5/6 (magenta) at col 0 down to 0 (red) at col 1.
			color[i] = new Color(Color.HSBtoRGB(0.83333f * (1 - col), 1.0f, 1.0f));
		}
		return true;
	} // makeEdgeColorsFromZHue

	/**
	 * Tells if potygon vertex normals should be interpolated for shading, i.e.,
	 * Gouraud shading.
	 */
	public boolean isShowingSmoothLighting() {
		return m_bShowSmoothLighting;
	}

	/**
	 * Show vertex normals for shading, i.e., create Gouraud shading.
	 */
	public void showSmoothLighting(boolean flag) {
		m_bShowSmoothLighting = flag;
	}

	/**
	 * Tells if potygon edge colors should be interpolated for shading, i.e., Gouraud shading.
	 */
	public boolean isShowingSmoothEdgeColors() {
		return m_bShowSmoothEdgeColors;
	}

	/**
	 * Show potygon edge colors for shading, i.e., create Gouraud shading.
	 */
	public void showSmoothEdgeColors(boolean flag) {
		m_bShowSmoothEdgeColors = flag;
	}

	/**
	 * Tells if edge colors are rendered by interpolating vertex colors.
	 */
	public boolean isShowingEdgeColorFromVertices() {
		return m_bShowEdgeColorFromVertices;
	}

	/**
	 * Toggle rendering of edge colors by interpolating vertex colors.
	 */
	public void showEdgeColorFromVertices(boolean flag) {
		m_bShowEdgeColorFromVertices = flag;
	}

	/**
	 * Tells if edge colors are rendered by interpolating vertex colors.
	 */
	public boolean isShowingEdgeFromVertexColors() {
		return m_bShowEdgeColorFromVertices;
	}

	/**
	 * Toggle rendering of edge colors by interpolating vertex colors.
	 */
	public void showEdgeFromVertexColors(boolean flag) {
		m_bShowEdgeColorFromVertices = flag;
	}

	/**
	 * Fill edge color array with the average of the colors of both vertices
	 * of each edge.
	 */
	public boolean makeEdgeFromVertexColors() {
		if (!hasVertexColors()) {
			PsDebug.warning("missing vertex colors");
			return false;
		}
		if (m_numEdges == 0)
			return true;
		assureEdgeColors();
		for (int i = 0; i < m_numEdges; i++) {
			// Each edge gets the mean of its two end vertex colors.
			m_edgeColor[i] = PdColor.blend(0.5, m_vertexColor[m_edge[i].m_data[0]],
				0.5, m_vertexColor[m_edge[i].m_data[1]]);
		}
		return true;
	}

	/**
	 * Fill individual vertex color array with averaged edge color. Vertices
	 * without adjacent edges get black.
	 */
	public boolean makeVertexFromEdgeColors() {
		// Check existence of edge colors and assure that there are vertices.
		if (!hasEdgeColors()) {
			PsDebug.warning("missing edge colors");
			return false;
		}
		if (m_numVertices == 0)
			return true;
		// Use integer arithmetic to determine average.
		int[][] color = new int[m_numVertices][3];
		int[] colNum = new int[m_numVertices];
		// Loop over edges and add color to both vertex color entries.
		for (int i = 0; i < m_numEdges; i++)
			for (int j = 0; j < 2; j++) {
				int vertInd = m_edge[i].m_data[j]; // Vertex index representing node belonging to the edge.
				color[vertInd][0] += m_edgeColor[i].getRed();
				color[vertInd][1] += m_edgeColor[i].getGreen();
				color[vertInd][2] += m_edgeColor[i].getBlue();
				colNum[vertInd]++;
			}
		// Average values.
		assureVertexColors();
		// Vertices with no adjacent edge are set to black.
		for (int i = 0; i < m_numVertices; i++)
			if (colNum[i] > 0)
				setVertexColor(i, new Color((int) ((float) color[i][0] / colNum[i]),
					(int) ((float) color[i][1] / colNum[i]),
					(int) ((float) color[i][2] / colNum[i])));
			else
				setVertexColor(i, Color.black);
		return true;
	}

	/**
	 * Make polygon edge colors based on the arc length from the first vertex.
	 * The hue of each edge depends on the relative position of its start
	 * vertex. For open polygons only part of the hue range is used.
	 */
	public boolean makeEdgeColorsFromLength() {
		if (m_dim == 0)
			return false;
		int numEdges = getNumEdges();
		if (numEdges == 0)
			return true;
		assureEdgeColors();
		double length = getLength();
		// Dividing by 0.8 makes an open line span only hues 1 down to 0.2, so both ends differ. On
		// a closed line hue 1 and hue 0 are both red, so the colors join. With 4 open edges of
		// length 1, col takes 0, 0.2, 0.4, 0.6.
		if (!isClosed())
			length /= 0.8;
		double pos = 0.;
		float col = 0.f;
		for (int i = 0; i < numEdges; i++) {
			// With total length zero, col stays 0 and every edge is red.
			if (length > 1.0E-10)
				col = (float) (pos / length);
			setEdgeColor(i, new Color(Color.HSBtoRGB(1 - col, 1.0f, 1.0f)));
			pos += getLengthOfEdge(i);
		}
		return true;
	}

	/**
	 * Make polygon vertex colors based on the arc length from the first vertex.
	 * The hue of each vertex depends on its relative position along the polygon.
	 * For open polygons only part of the hue range is used.
	 */
	public boolean makeVertexColorsFromLength() {
		if (m_dim == 0)
			return false;
		int numEdges = getNumEdges();
		if (numEdges == 0)
			return true;
		assureVertexColors();
		double length = getLength();
		if (!isClosed())
			length /= 0.8;
		double pos = 0.;
		float col = 0.f;
		for (int i = 0; i < numEdges; i++) {
			if (length > 1.0E-10)
				col = (float) (pos / length);
			setVertexColor(m_edge[i].m_data[0], new Color(Color.HSBtoRGB(1 - col, 1.0f, 1.0f)));
			pos += getLengthOfEdge(i);
		}
		// The last vertex of an open polygon is not a start vertex of any edge.
		if (!isClosed()) {
			if (length > 1.0E-10)
				col = (float) (pos / length);
			setVertexColor(m_edge[numEdges - 1].m_data[1], new Color(Color.HSBtoRGB(1 - col, 1.0f, 1.0f)));
		}
		return true;
	} // makeVertexColorsFromLength

} // class PgPolygon
