package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
 * Point set extended by elements, edge stars that are indexed per element, and boundary polygons,
 * each with optional per-item data and global display settings.
 */
public class PgElementSet extends PgPointSet
{
  protected int                   m_dimOfElements; // -1 if elements have different sizes.
  protected int                   m_numElements;
  /**
   * Allocated element capacity; per-element arrays such as m_elementEdge are sized to it.
   */
  protected int                   m_maxNumElements;
  protected PiVector[]            m_element;
  protected Color[]               m_elementColor;
  protected Color[]               m_elementBackColor;
  protected PdVector[]            m_elementNormal;
  protected PdVector[][]          m_elementTexture;

  protected PiVector[]            m_neighbour;

  protected boolean      m_bEnableEdges;
  protected int          m_numEdgeStars;
  protected PgEdgeStar[] m_edgeStar;// Stars for each edge.
  /**
   * Indexed by edge star; treated as present only while its length equals m_numEdgeStars.
   */
  protected Color[]      m_edgeColor;
  protected PdVector     m_edgeSize;

  // Boundary information.
  protected PgBndPolygon[]   m_bndList; // Boundaries.
  protected PgBndPolygon     m_selectedBndPolygon;
  protected PdColor          m_globalBndColor;    // Color of boundary edges.
  protected PdColor          m_globalBndTagColor; // Color of tagged boundary edges.
  protected PuDouble         m_globalBndSize; // Width of boundary edges.

  /** For each element the indices of the edge stars of its edges. */
  protected PiVector[] m_elementEdge;

  /** Switch whether edge related labeling should be drawn. */
  protected boolean         m_bShowEdgeLabels;

  /** Switch whether edges should be displayed. */
  protected boolean         m_bShowEdges;
  protected boolean         m_bShowTaggedEdges; // If to show only tagged edges.
  protected boolean         m_bShowEdgeColors;
  protected boolean         m_bShowEdgeColorFromElements;
  protected boolean         m_bShowEdgeColorFromVertices;
  protected PdColor         m_globalEdgeColor;
  protected PdColor         m_globalEdgeTagColor;
  protected PuDouble        m_globalEdgeSize;
  protected boolean         m_bShowEdgeSizes;

  protected boolean         m_bShowSmoothEdgeColors;

  protected boolean         m_bShowElementLabels; // Show element indeces.

  protected PuDouble        m_creaseAngle; // Angle for display of creases in smooth shading.

  protected boolean         m_bShowElements;
  protected boolean         m_bShowTaggedElements;
  protected boolean         m_bShowBackface;
  protected boolean         m_bShowElementNormals;
  protected PuDouble        m_globalElementNormalLength;
  protected PuDouble        m_globalElementNormalSize;
  protected PdColor         m_globalElementNormalColor;
  protected PdColor         m_globalElementColor;
  protected PdColor         m_globalElementTagColor;
  protected PdColor         m_globalElementBackColor;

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
      if (m_bndList[i].hasTag(2) == false) {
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
        if (oldBnd[i].hasTag(2)) {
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
	        m_bndList[i].clearTag(2);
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
	    
}
