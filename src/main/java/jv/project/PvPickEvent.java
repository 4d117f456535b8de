package jv.project;

import java.awt.Point;

import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Event caused by a pick action in a display.
 * The pick event describes which geometry and which element has been picked
 * and some additional information about the pick itself.
 */
public final class PvPickEvent {
	
	/** Reference to display where picking happened. */
	protected PvDisplayIf m_display;
	/** Reference to a scene geometry which has been picked. */
	protected PgGeometryIf m_geom;
	/** Reference to vertex in 3D space nearest to the picking location. */
	protected PdVector	m_vertex;
	/** Distance of the pick. */
	protected double 	m_dist;
	/** Horizontal distance in world units. */
	protected double 	m_horDist;
	/** Reference to vertex normal in 3D space nearest to the picking location. */
	protected PdVector	m_normal;
	/** Barycentric coordinates defining a point on an element. */
	protected PdBary	m_bary;
	/** Position in the vertex array of m_vertex. */
	protected int 	  m_vertexInd;
	/** Position in the array of the geometry element. */
	protected int 	  m_elemInd;
	/** Sub position within the geometry element. */
	protected int 	  m_elemSubInd;
	/** Dimension of vertex array. */
	protected int 	  m_dim;
	/** View direction vector at picking point. */
	protected PdVector	m_viewDir;
	/** View origin of pick action. */
	protected PdVector	m_viewBase;
	/* Clicking location in pixel coordinates. */
	protected Point m_location = new Point();
	/* Bounding rectangle in pixel coordinates. */
	protected PiVector m_markBox;
    /* Bounding rectangle in world coordinates. */
	protected PdVector[] m_markBoxWorld;

// Constructor.
	/**
	 * Create a new pick event.
	 * @param dim dimension of vertices
	 */	
	public PvPickEvent(int dim) {
		// All vectors and the barycentric coordinates are sized by dim once. The copying setters
		// write into these instances, so a reference taken from a getter stays the same object
		// across later sets.
		m_viewDir = new PdVector(dim);
		m_viewBase = new PdVector(dim);
		// m_geom and m_display start null until setGeometry and setSource are called. m_markBox
		// and m_markBoxWorld also stay null until their setters, so getMarkBox and getMarkBoxWorld
		// return null before that.
		m_geom = null;
		m_dim = dim;
		m_vertex = new PdVector(dim);
		m_dist = 0;
		// -1 is the starting vertex and element index before any setter runs. Valid array
		// positions are never negative, so -1 cannot be mistaken for one.
		m_vertexInd = -1;
		m_bary = new PdBary(dim);
		m_normal = new PdVector(dim);
		m_elemInd = -1;
		m_elemSubInd = -1;
	}

// Access methods.
	/**
	 * Get the source view display of a pick event.
	 * @return reference to defining display
	 */
	public PvDisplayIf getSource() {
		return m_display;
	}
	/**
	 * Set the source view Display creating event.
	 * @param disp reference to defining display
	 */
	public void setSource(PvDisplayIf disp) {
		m_display= disp;
	}
	/**
	 * Get the dimension of represented vertex.
	 * @return dimension of vertex
	 */
	public int getDimOfVertex() {
		return m_dim;
	}
	/**
	 * Get the selected geometry.
	 * @return geometry which has been picked
	 */
	public PgGeometryIf getGeometry() {
		return m_geom;
	}
	/**
	 * Set the picked geometry.
	 * @param geom selected geometry in canvas
	 */
	public void setGeometry(PgGeometryIf geom) {
		m_geom = geom;
	}
	/**
	 * Get the marked rectangle of the picking event if available.
	 * Otherwise null is returned.
	 * @return bounding rectangle of a picking event
	 */
	public PiVector getMarkBox() {
		return m_markBox;
	}
	/**
	 * Set the marked rectangle in pixel coordinates.
	 * @param box bounding rectangle of a picking event
	 */
	public void setMarkBox(PiVector box) {
		// Unlike the vector setters, this reassigns the field instead of writing into a
		// preallocated object.
		m_markBox= PiVector.copyNew(box);
	}
	/**
	 * Get the marked rectangle of the picking event in world coordinates
	 * if available. Otherwise null is returned.
	 * @return bounding rectangle of a picking event
	 */
	public PdVector[] getMarkBoxWorld() {
		return m_markBoxWorld;
	}
	/**
	 * Set the marked rectangle of the picking event in world coordinates.
	 * @param box bounding rectangle of a picking event
	 */
	public void setMarkBoxWorld(PdVector[] box) {
		// Also reassigns the field. Before the first call, getMarkBoxWorld returns null.
		m_markBoxWorld= PdVector.copyNew(box);
	}

	/**
	 * Get the picking location.
	 * @return picking location in pixel coordinates
	 */
	public Point getLocation() {
		// Returns the internal Point, so changes by the caller alter the event.
		return m_location;
	}
	/**
	 * Set the picking location.
	 * @param pos picking location in pixel coordinates
	 */
	public void setLocation(Point pos) {
		m_location.setLocation(pos);
	}
	/**
	 * Get the picked point.
	 * @return picked vertex in world coordinates
	 */
	public PdVector getVertex() {
		return m_vertex;
	}
	/**
	 * Set the pick vertex.
	 * @param vertex vertex in world coordinates
	 */
	public void setVertex(PdVector vertex) {
		m_vertex.copy(vertex);
	}
	/**
	 * Get the vertex nearest to the selected point.
	 * @return vertex nearest to the picking point
	 */
	public PdVector getVertexNearest() {
		// Alias of getVertex. Both names read and write the same m_vertex, so setting one
		// overwrites the other.
		return getVertex();
	}
	/**
	 * Set the nearest vertex.
	 * @param vertex vertex nearest to the picking point
	 */
	public void setVertexNearest(PdVector vertex) {
		setVertex(vertex);
	}
	/**
	 * Get the vertex index of the given point.
	 * @return index of vertex in scene
	 */
	public int getVertexInd() {
		return m_vertexInd;
	}
	/**
	 * Set the vertex index.
	 * @param ind index of picked vertex
	 */
	public void setVertexInd(int ind) {
		m_vertexInd = ind;
	}
	/**
	 * Get the distance for picking elements.
	 * @return distance of picked element
	 */
	public double getDistance() {
		return m_dist;
	}
	/**
	 * Set the distance.
	 * @param dist distance to be set
	 */
	public void setDistance(double dist) {
		m_dist = dist;
	}
	/**
	 * Get the horizontal distance in world coordinates.
	 * @return horizontal distance in world coordinates
	 */
	public double getHorDistance() {
		return m_horDist;
	}
	/**
	 * Set the horizontal distance in world coordinates.
	 * @param horDist horizontal distance in world coordinates
	 */
	public void setHorDistance(double horDist) {
		m_horDist = horDist;
	}		
	/**
	 * Get the normal of the picked point.
	 * @return normal vector at nearest vertex
	 */
	public PdVector getNormal() {
		return m_normal;
	}
	/**
	 * Set the normal belonging to the picked point.
	 * @param normal vector at nearest vertex
	 */
	public void setNormal(PdVector normal) {
		m_normal.copy(normal);
	}
	/**
	 * Get the barycentric coordinates of vertex on referenced element.
	 * @return barycentric coordinates on element
	 */
	public PdBary getBary() {
		return m_bary;
	}

	/** Set the barycentric coordinates defining a position on an element. */
	public void setBary(PdBary bary) {
		m_bary.copy(bary);
	}

	/**
	 * Get the index of picked element.
	 * @return index in scene of picked element
	 */
	public int getElementInd() {
		// Same field as getElemInd; both getters always agree.
		return m_elemInd;
	}
	/**
	 * Get the index of picked element.
	 * @return index in scene of picked element
	 */
	public int getElemInd() {
		return m_elemInd;
	}
	/**
	 * Set the element index.
	 * @param elem index of picked element
	 */
	public void setElementInd(int elem) {
		m_elemInd= elem;
	}
	/**
	 * Get the sub-index of the picked element.
	 * @return sub-index of picked element
	 */
	public int getElementSubInd() {
		return m_elemSubInd;
	}
	/**
	 * Set the element sub-index.
	 * @param elemSub sub-index of picked element
	 */
	public void setElementSubInd(int elemSub) {
		m_elemSubInd= elemSub;
	}
	
	/**
	 * Get the view origin of pick action.
	 * @return base point of view direction vector
	 */
	public PdVector getViewBase() {
		return m_viewBase;
	}
	/**
	 * Set view base position of pick.
	 * @param base base point of view direction vector
	 */
	public void setViewBase(PdVector base) {
		m_viewBase.copy(base);
	}
	/**
	 * Return the view direction vector.
	 * @return view direction vector at picking position
	 */
	public PdVector getViewDir() {
		return m_viewDir;
	}
	/**
	 * Set the view direction vector of pick event.
	 * @param pos view direction vector at picking position
	 */
	public void setViewDir(PdVector pos) {
		m_viewDir.copy(pos);
	}
	
	/**
	 * Set the picked point and the enclosing element.
	 * @param pos vertex to be set
	 * @param elemInd index of picked element
	 * @param elemSubInd sub-index of picked element
	 * @param bary barycentric coordinates on element
	 */
	public void set(PdVector pos, int elemInd, int elemSubInd, PdBary bary) {
		// Updates the vertex, element indices and barycentric coordinates together. m_vertexInd,
		// m_dist, m_horDist and m_normal keep whatever earlier values they had.
		m_vertex.copy(pos);
		m_elemInd = elemInd;
		m_elemSubInd = elemSubInd;
		m_bary.copy(bary);
	}
}
