package jv.geom;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
* The Class PgBndPolygon describes polylines or polygons defined on a triangulated
* or tetrahedrized element set. As some information is stored from
* the element set, a polygon of this kind only makes sense if exists an
* associated PgElementSet. By definition, and open polygon is represented
* by a list of point indices (attribute m_vertexInd). Details on the logical
* connectivity of the involved triangles resp. tetrahedra are available
* by an additional integer list (attribute m_elementInd) which contains
* the indices of the involved elements. The indices of the vertices in the
* involved elements are available by a third integer list (attribute
* m_neighbourLocInd). In case of a conforming polygon (see attribute
* m_bConforming), the boundary has no closure triangle. In this case, the
* array m_elementInd is one element less than the array m_vertexInd.
*/

public class PgBndPolygon extends PgPolygon {

		/**
		* These static values define the default behaviour paste operations, see method
		* bnd_cmp_paste. Two polylines are pasted only if there angle is near to 180 degrees.
		* The 	parameter MAX_PASTE_ANGLE defines the acceptable deviation of the angle in degrees
		* with which operations like bnd_paste are performed.
		*/
	protected static double MAX_PASTE_ANGLE = 50;
	protected static double MAX_LOGIC_ANGLE	= 20;

  //////////////////////////////////////////////////
  // ATTRIBUTES
  //////////////////////////////////////////////////

	/**
	* Parent geometry. Not a primary attribute, but still convenient
	* to keep here for efficiency.
	*/
	protected PgElementSet m_geom;


	/**
	* Vertex list, represented by a list of vertex indices into the vertex array.
	*/
	protected PiVector	m_vertexInd = new PiVector();


	/**
	* Element list, represented by a list of element indices into the element array.
	*/
	protected PiVector	m_elementInd = new PiVector();


	/**
	* Neighbour location list, define for each element contained in m_elementInd the  relative
	* index of the edge connecting the given vertex with its neighbour element.
	*/
	protected PiVector	m_neighbourLocInd = new PiVector();


	/**
	* Flag defining whether the polygon is conforming with its associated element set.
	* By conforming is meant that the last vertex of the polygon corresponds to the first
	* vertex of the first element starting from m_elementInd[0].
	*/
	protected boolean	m_bConforming = true;


	/**
	* Flag defining whether the polygon has its individual material.
	* If false, the global edge color and size are taken from the element set. Default: false.
	*/
	protected boolean	m_bShowIndividualMaterial;

/**
	* In some cases the points define a constraint curve. The geometry of the
	* curve is defined by a start point, a direction vector or a second point defining the
	* direction and a shape. Default is no shape which means that the curve acts as constraint
	* for the vertices where the vertex must stay within (resp.  if not point index is given it acts as
  * parent for the parambnd vertices which is then a sub-boundary curve of the constraint curve).
	*/
	protected	PgBndConstraint		m_bndConstraint;


  //////////////////////////////////////////////////
  // CLASS METHODS
  //////////////////////////////////////////////////

   /**
   * Constructor with given vertex dimension.
   * @param vertexDim vertex dimension of points
   */
   public PgBndPolygon(int vertexDim) {
      super(vertexDim);
			// init is called only for an exact PgBndPolygon, so an overriding init never runs here
			// on a subclass object whose own fields are not yet initialised.
			if (this.getClass() == PgBndPolygon.class)
				init();
   }

   /**
   * Initialize the object.
   */
   public void init() {
      super.init();
			clearTag(IS_DELETED);
			m_bndConstraint				= null;
			// The flag is set to true first so that showIndividualMaterial(false) passes its
			// equality check and applies the global boundary material.
			m_bShowIndividualMaterial = true;
			showIndividualMaterial(false);
   }


   /**
   * Clone this object.
   * @return object containing a copy of this object.
   */
   public Object clone() {
      PgBndPolygon clone = (PgBndPolygon)super.clone();
      if (clone == null)
			  return null;
			// clone all vectors that are not typically shared
			clone.m_geom						= null;
			if (m_vertexInd != null)
			    clone.m_vertexInd 				= (PiVector)m_vertexInd.clone();
			if (m_elementInd != null)
			    clone.m_elementInd 				= (PiVector)m_elementInd.clone();
			if (m_neighbourLocInd != null)
			    clone.m_neighbourLocInd			= (PiVector)m_neighbourLocInd.clone();
			if (m_bndConstraint != null)
			    clone.m_bndConstraint			= (PgBndConstraint)m_bndConstraint.clone();
      return clone;
   }

   /**
   * Copy given arguments into this object.
   * @param object object to be copied to this.
   */
   public void copy(PsObject object) {
      super.copy(object);
			if (object == null)
				 return;
      if (!(object instanceof PgBndPolygon))
				 return;
			PgBndPolygon bnd = (PgBndPolygon)object;
			// Copies m_numVertices vertex entries and the source's element-based entries, then
			// rebuilds positions from the element set.
			m_vertexInd.copy(0, bnd.getVertexInd(), 0, m_numVertices);
			// A non-conforming source holds one element entry more than setMaxNumVertices gives.
			m_elementInd.setSize(Math.max(m_elementInd.getSize(), bnd.getNumElements()));
			m_neighbourLocInd.setSize(Math.max(m_neighbourLocInd.getSize(), bnd.getNumElements()));
			m_elementInd.copy(0, bnd.getElementInd(), 0, bnd.getNumElements());
			m_neighbourLocInd.copy(0, bnd.getNeighbourLocInd(), 0, bnd.getNumElements());
			m_bConforming = bnd.isConforming();

			PgBndConstraint bndConstr = bnd.getBndConstraint();
			if (bndConstr != null)
			{
				if (m_bndConstraint == null)
					m_bndConstraint = new PgBndConstraint(bndConstr.m_dim);
				m_bndConstraint.copy(bndConstr);
			}
			else
			   m_bndConstraint = null;
			assignVertices();
	}

   /**
   * Dump object into a string.
   * @return string containing object's data.
   */
   public String toString() {
      StringBuffer strBuf = new StringBuffer("");
	    strBuf.append(super.toString());
			strBuf.append("\t ******* PgBndPolygon *********\n");
			strBuf.append("\t MAX_PASTE_ANGLE = "+ MAX_PASTE_ANGLE+"\n");
			strBuf.append("\t MAX_LOGIC_ANGLE = "+ MAX_LOGIC_ANGLE+"\n");
			strBuf.append("\t is conforming = "+isConforming()+"\n");
			strBuf.append("\t ******* m_vertexInd *******\n");
			if (m_vertexInd == null)
			  strBuf.append("\t m_vertexInd = null\n");
			else
			  strBuf.append("\t m_vertexInd"+m_vertexInd.toShortString());
			strBuf.append("\t ******* m_elementInd *******\n");
			if (m_elementInd == null)
			  strBuf.append("\t m_elementInd = null\n");
			else
			  strBuf.append("\t m_elementInd = "+m_elementInd.toShortString());
			strBuf.append("\t ******* m_neighbourLocInd *******\n");
			if (m_neighbourLocInd == null)
			  strBuf.append("\t m_neighbourLocInd = null\n");
			else
			  strBuf.append("\t m_neighbourLocInd = "+m_neighbourLocInd.toShortString());
			strBuf.append("\t ******* m_bndConstraint *******\n");
			if (m_bndConstraint == null)
			  strBuf.append("\t m_bndConstraint = null\n");
			else
			  strBuf.append("\t "+m_bndConstraint.toString());
      return strBuf.toString();
   }

	/**
	* Update this geometry if a stronger instance has changed.
	* @param event 	sender of update, null means self update.
	* @return boolean  true if updated ok, false if failed.
	*/
	public boolean update(Object event) {
		if (event == null)
			 return super.update(event);
		// Rebinding re-reads the element set's boundary color and size before the update is passed
		// on.
		if (event == m_geom) {    // element set was updated,
		    setGeometry(m_geom);  // obtain changes too.
		    return super.update(this);
		}
    if (event == m_globalEdgeColor)
		 return super.update(this);
    if (event == m_globalEdgeSize)
		 return super.update(this);
    return super.update(event);
	}

	/**
	* Apply individual modeling matrix to geometry's data.
	* @return boolean true if applied, false if something went wrong.
	* @see #setModelMatrix
	*/
	public boolean applyModelingMatrix() {
		// Without a constraint there is nothing to transform, which counts as success.
		if (m_bndConstraint == null)
			return true;
		if (!hasModelMatrix())
			return false;
		return m_bndConstraint.applyModelingMatrix(m_modelMatrix);
	}

  //////////////////////////////////////////////////
  // BOUNDARY METHODS
  //////////////////////////////////////////////////

	/**
   * Get number of elements defined by this polygon. In case of
	 * a conforming polygon, in which the last vertex is repeated at
	 * the end, it is one element less than the number of vertices. In
	 * case of a non conforming polygon the former is missing, but
	 * still available. Hence in both cases the number of vertices
	 * equals the number of edges.
	 * @return the number of elements defined by this polygon.
	 */
	public int getNumElements() {
		// Example: 5 vertices give 4 elements when conforming and 5 when not.
		int noe = getNumVertices()-1;
		if (!isConforming())
			noe++;
		return noe;
   }

  /**
   * Get vertex index component.
   * @return boundary vertex index component.
   */
   public PiVector	getVertexInd() {
		return m_vertexInd;
   }
  /**
   * Set vertex index component.
   * Note: vertex array is not updated, and there is currently no check between
	 * the different array sizes!
   * @param vertexInd    vector to be set.
   */
   public void setVertexInd(PiVector vertexInd) {
	   m_vertexInd.copy(vertexInd);
	}

  /**
   * Get element index component.
   * @return boundary indices into element array.
   */
   public PiVector	getElementInd() {
		return m_elementInd;
   }
  /**
   * Set element index component.
   * Note: element array is not updated, and there is currently no check between
	 * the different array sizes!
   * @param elemInd    vector to be set.
   */
   public void setElementInd(PiVector elemInd) {
		m_elementInd.copy(elemInd);
	}

  /**
   * Get neighbour index component.
   * @return boundary indices to local edge indices of neighbour element.
   */
   public PiVector	getNeighbourLocInd() {
		return m_neighbourLocInd;
   }
  /**
   * Set neighbour index component.
   * Note: neighbour array is not updated, and there is currently no check between
	 * the different array sizes!
   * @param neighInd    vector to be set.
   */
   public void setNeighbourLocInd(PiVector neighInd) {
	   m_neighbourLocInd.copy(neighInd);
	}

  /**
   * Get constraint component.
   * @return boundary constraint.
   */
   public PgBndConstraint	getBndConstraint() {
		return m_bndConstraint;
   }
  /**
   * Set constraint component.
   * @param bndConstraint boundary constraint to be set.
   */
   public void setBndConstraint(PgBndConstraint bndConstraint) {
		m_bndConstraint = bndConstraint;
	}


  /**
   * Get associated element set.
   * @return associated PgElementSet object.
   */
	public PgElementSet getGeometry() {
		return m_geom;
	}
  /**
   * Set associated element set.
   * @param geom the element set to which this boundary is associated.
   */
	public void setGeometry(PgElementSet geom) {
		super.setParent(geom);
		m_geom = geom;
		// overwrite possibly set in superclass PgPolygon.
		if (!isShowingIndividualMaterial() && m_geom != null) {
			setGlobalEdgeColor(m_geom.getGlobalBndColor());
			setGlobalEdgeSize (m_geom.getGlobalBndSize());
		}
	}
	public PgElementSet getElementSet() {
		return m_geom;
	}
	public void setElementSet(PgElementSet geom) {
		setGeometry(geom);
	}

  /**
   * Set maximum number of vertices valid for this polygon.
   * @param aNumVertices   new maximum number of polygon corners.
   * @see #setNumVertices
   * @see #getMaxNumVertices
   */
  public void setMaxNumVertices(int aNumVertices) {
  	if (m_maxNumVertices == aNumVertices)
		  return;
    super.setMaxNumVertices(aNumVertices);
		m_vertexInd.setSize(aNumVertices);
		// Element-based lists hold one entry fewer than vertices. At 0 vertices they keep their
		// old size.
		if (aNumVertices > 0) {
			m_elementInd.setSize(aNumVertices-1);
			m_neighbourLocInd.setSize(aNumVertices-1);
		}
  }


	/**
	* Check whether boundary is conforming.
	* @return boolean  true if conforming, false if not.
	*/
	public boolean isConforming() {
		 return m_bConforming;
	}

  /**
  * Make this polygonal line according to its element set
  * non conforming with its element set. The array m_elementInd will be
	* one element shorter than before, which stands for removal of the doubled
	* vertex in the case of a close bnd.
  */
  public void makeNonConforming() {
		if (!isConforming())
			return;
		if (m_geom == null) {
			PsDebug.warning("missing element set");
			return;
		}
		// Drops the repeated closing vertex. Each vertex is then rebuilt from its element's corner
		// at the stored neighbour location.
		setNumVertices(m_numVertices-1);
		PiVector elem;
		for (int j=0; j<m_numVertices; j++) {
			int elemInd = m_elementInd.m_data[j];
			elem 				= m_geom.m_element[elemInd];
			int locInd 	= m_neighbourLocInd.m_data[j];
			m_vertexInd.m_data[j] 	= elem.m_data[locInd];
			// The located edge should have no neighbour. If it does, only a warning is given and
			// the loop continues.
			if (m_geom.m_neighbour[elemInd].m_data[locInd] > -1)
				PsDebug.warning("neighbourLocInd wrong");
		}
		m_bConforming = false;
		assignVertices();
	}

  /**
  * Make this polygonal line according to its element set
  * conforming with its element set. The array m_elementInd will be
	* one element longer than before, which stands for the doubled
	* vertex in the case of a close bnd.
  */
  public void makeConforming() {
		if (isConforming())
			return;
		if (m_geom == null) {
			PsDebug.warning("missing element set");
			return;
		}
		// One vertex is added for the closing point. Each vertex is taken as the corner after the
		// neighbour location.
		setNumVertices(m_numVertices+1);
		PiVector elem 		= null;
		int locInd 	= 0;
		for (int j=0; j<m_numVertices-1; j++) {
			int elemInd = m_elementInd.m_data[j];
			elem 				= m_geom.m_element[elemInd];
			locInd 	= m_neighbourLocInd.m_data[j];
			m_vertexInd.m_data[j] 	= elem.m_data[(locInd+1)%elem.getSize()];
			if (m_geom.m_neighbour[elemInd].m_data[locInd] > -1)
				PsDebug.warning("neighbourLocInd wrong");
		}
		// The closing vertex is two corners after the last element's location. It uses elem and
		// locInd left by the final loop pass.
		m_vertexInd.m_data[m_numVertices-1] = elem.m_data[(locInd+2)%elem.getSize()];
		m_bConforming = true;
		assignVertices();
	}

	/**
	* Generate the vertex model positions of the polygon by applying
	* the vertex indices to the vertex array of the associated element set.
	* @return boolean  true if ok, false if not.
	*/
	public boolean assignVertices() {
		if (m_geom == null) {
			PsDebug.warning("missing element set");
			return false;
		}
		int num = m_geom.getNumVertices();
		for (int i=0; i<m_numVertices; i++) {
			// An index of -1 or outside the element set tags the polygon with 2 and stops.
			// Vertices before it are already copied, and those after keep their old positions.
			if (m_vertexInd.m_data[i] == -1 || m_vertexInd.m_data[i] >= num) {
				setTag(IS_DELETED);
				return false;
			}
			m_vertex[i].copy( m_geom.m_vertex[m_vertexInd.m_data[i]] );
		}
		return true;
	}


  /**
  * Generate the element index array of the polygon by finding the
	* accordingly edge between both vertices. In case of intersecting
	* boundaries, the neighbour is computed by turning around the first vertex
	* again and again until the correct edge is found. This is normally
	* time consuming and not robust, due to stange meshes. Therefore
	* the search is not performed if possible.
  */
  public boolean makeElementInd() {
		if (m_geom == null) {
			PsDebug.warning("missing element set.");
			return false;
		}
		if (!isConforming()) {
			PsDebug.warning("element set must be conforming, just returned.");
			return false;
		}

		boolean bDebug = false;

		if (m_numVertices < 2) {
			assignVertices();
			return true;
		}

		PiVector[] elements = m_geom.getElements();
		PiVector[] neighbour = m_geom.getNeighbours();

		int numEdges = m_numVertices-1;

		// currentVertex is always the far end of the edge being followed. It starts as v[1] for
		// the first edge (v[0], v[1]).
		int currentVertex = m_vertexInd.m_data[1];					// second vertex defines search line
		int currentElemInd = -1;
		PiVector currentElement = null;
		int currentElemSize = -1;
		int currentLoc = -1;										// loc below v1 while following boundary
		int currentNeighbourLocInd = -1;							// loc below v0 while following boundary
		boolean bReinitialize = true;

		// Walks the boundary edge by edge. Entry i of m_elementInd and m_neighbourLocInd is filled
		// for edge (v[i], v[i+1]). The loop turns around each shared vertex through element
		// neighbours, and looks up an edge explicitly only when that walk loses track.
		for (int i=0; true; ) {
			// A fresh edge lookup is forced on the first pass, after a walk was aborted, or when
			// the element reached does not carry the expected vertex at currentLoc.
			if (bReinitialize || currentElement.m_data[currentLoc] != currentVertex)
			{  // must find again the edge connecting aVertex being selected

				// find the accordingly edge!

				PgEdgeStar edge = m_geom.getEdge(m_vertexInd.m_data[i], m_vertexInd.m_data[i+1]);
				if (edge == null) {
					PsDebug.warning("edge not found between vertices v0="+m_vertexInd.m_data[i]+
								 " and v1="+m_vertexInd.m_data[i+1]);
					return false;
				}

				// otherwise assign the element who's other vertex is not a vertex, as not
				// to check whether all vertices become assigned with bnd indices

				int[] adjacentElements = edge.getElementInd();
				int oppVert = -1;
				// Among the elements sharing the edge, the first one with no neighbour at the
				// edge's location is taken. If every one has a neighbour, the last one examined is
				// kept.
				for (int k=0; k<edge.getValence(); k++) {
					currentElemInd = adjacentElements[k];
					oppVert = edge.getNeighbourLocInd(k);
					if (neighbour[currentElemInd].m_data[oppVert] == -1) // no neighbour on bnd?
						break;
				} // endfor element
				currentElement = elements[currentElemInd];
				currentElemSize = currentElement.getSize();
				// For a triangle, the corner after oppVert should be v1. If it is not, the element
				// only shares v0 here, and the code shifts one corner further.
				currentLoc = (oppVert+1)%currentElemSize;

				// must reassign the neighbourLoc values from v0 and v1 if element has no
				// neighbour available at this location.

				if (currentElement.m_data[currentLoc] != currentVertex)
				{  // neighbour has only one vertex in common.
					currentNeighbourLocInd = currentLoc;
					currentLoc = (currentLoc+1)%currentElemSize;
				}
				else
				   currentNeighbourLocInd = (oppVert+currentElemSize-1)%currentElemSize;


				m_elementInd.m_data[i] = currentElemInd;
				m_neighbourLocInd.m_data[i] = oppVert;
			}

			// i is advanced before the walk, so the loop stops once all numEdges entries are
			// written. For 5 vertices that is 4 edges, indices 0..3.
			if (++i == numEdges)
				 break;

			// now walking around the currentVertex searching for the bnd edge.

			int currentNeighbour[] = neighbour[currentElemInd].m_data;
			int nextNeighbour = currentNeighbour[currentNeighbourLocInd];

			// Turning around a vertex stops after 100 steps, or when it comes back to the start
			// element, as it does around an interior vertex. Either case sets bReinitialize, so
			// the next edge falls back to getEdge.
			int infLoopCheck = 100;		// patch to avoid wrong neighbours
			bReinitialize = false; 		// actualise values because of neighbours on boundary.
			int startElemInd = currentElemInd;
			while (nextNeighbour != -1) {
				if (bReinitialize)
					break;

				// shift one element in clockwise direction (look-wise) turning around vertex.

				int oppVertLoc = m_geom.getOppVertexLocInd(currentElemInd, currentNeighbourLocInd);
				currentElement = elements[nextNeighbour];
				currentElemSize = currentElement.getSize();
				currentLoc = (oppVertLoc+1)%currentElemSize;
				if (currentElement.m_data[currentLoc] != currentVertex)
				{  // neighbour has only one vertex in common check last vertex
					currentNeighbourLocInd = currentLoc;
					currentLoc = (oppVertLoc+2)%currentElemSize;
				}
				else
					currentNeighbourLocInd = (oppVertLoc+currentElemSize-1)%currentElemSize;
				currentElemInd = nextNeighbour;
				currentNeighbour = neighbour[currentElemInd].m_data;
				nextNeighbour = currentNeighbour[currentNeighbourLocInd];
				if (--infLoopCheck == 0 || startElemInd == nextNeighbour)
					bReinitialize = true; 	// just to step next edge and avoid error.
			}

			m_elementInd.m_data[i] = currentElemInd;
			m_neighbourLocInd.m_data[i] = currentNeighbourLocInd;
			currentVertex = m_vertexInd.m_data[i+1];
			// take care to fit with correct vertex along boundary, eliminate "double steps".
			currentLoc = (currentLoc-1+currentElemSize)%currentElemSize;
			if (currentElement.m_data[currentLoc] != currentVertex) {
				currentLoc = (currentLoc+2)%currentElemSize;
				currentNeighbourLocInd = (currentNeighbourLocInd+1)%currentElemSize;
			}
			else
				currentNeighbourLocInd = (currentNeighbourLocInd-1+currentElemSize)%currentElemSize;
		}

		assignVertices();
		return true;
	}

  /**
  * Shift some vertices to the end of the vertex array.
  * @param n  number of fixed vertices.
  * @return boolean  true if ok, false if not.
  */
  public boolean bndsh(int n) {
		int i;

		if (m_numVertices < 2) {
			PsDebug.error("bndsh: bnd has less than 2 points",this);
			return false;
		}

		int nov = m_numVertices;
		// Example: 6 vertices, n=2. Vertex entries 0..3 move to 2..5, element entries 0..2 move to
		// 2..4, and element entries 0..1 become -1. The copy runs from the high end down, so
		// overlapping ranges are read before they are overwritten.
		int k = nov-1-n;
		for (i=0; i<=k; i++)
			m_vertexInd.m_data[nov-1-i] = m_vertexInd.m_data[k-i];
		for (i=1; i<=k; i++)
			m_elementInd.m_data[nov-1-i] = m_elementInd.m_data[k-i];
		for (i=n-1; i>=0; i--)
			m_elementInd.m_data[i] = -1;
		return true;
  }


 /**
  * Copy vertices from one polyline to another one, and invert afterwards.
  * @param from 	index of first vertices being copied.
  * @param to 	index of last vertices being copied.
  * @param nedges  number of edges to be copied.
  * @param a    source polygon without marked elements (neighbour = -1)
  * @param b    target polygon to be copied into.
  * @return boolean  true if successful, false if not.
  */
  public static boolean bndinv(int from, int to, int nedges, PgBndPolygon a, PgBndPolygon b) {

		// from+nedges must not exceed a's vertex count, and to must be at least nedges-1, so to-i
		// never goes below 0.
		if (from+nedges > a.m_numVertices || to < nedges-1) {
			PsDebug.error("bndinv: invalid offsets",a);
			return false;
		}

		int i;
		// Example: from=2, to=4, nedges=3. b gets vertices a[2], a[3], a[4] at 4, 3, 2 and
		// elements a[2], a[3] at 3, 2.
		for (i=0; i<nedges; i++)
			b.m_vertexInd.m_data[to-i] = a.m_vertexInd.m_data[from+i];
		for (i=0; i<nedges-1; i++)
			b.m_elementInd.m_data[to-1-i] = a.m_elementInd.m_data[from+i];
		return true;
  }

  /**
  * Invert a polygonal line in order to get the inverse polygonal line
	* according to its element set.
  */
  public boolean invert() {
		if (m_numVertices < 2) {
			PsDebug.error("invert: bnd has less than 2 points",this);
			return false;
		}

		// The element list is one shorter than the vertex list, so it is reversed over
		// m_numVertices-1 entries.
		m_vertexInd.invert(m_numVertices);
		m_elementInd.invert(m_numVertices-1);
		return true;

	}


  /**
  * Copy vertices from one polyline to another one.
  * @param from 	index of first vertices being copied.
  * @param to 	index of first vertices being copied in target.
  * @param nedges 	edges to be copied.
  * @param a     source polygon without marked elements.
  * @param b     target polygon to be copied into.
  */
  public static void bndcp(int from, int to, int nedges, PgBndPolygon a, PgBndPolygon b) {
		int i;
		// Copies nedges+1 vertices and nedges elements. bndcpy below copies nedges of each.
		for (i=0; i<nedges+1; i++)
			b.m_vertexInd.m_data[to+i] = a.m_vertexInd.m_data[from+i];

		for (i=0; i<nedges; i++)
			b.m_elementInd.m_data[to+i] = a.m_elementInd.m_data[from+i];
  }

  /**
  * Copy elements from one polyline to another one.
  * @param from 	index of first vertices being copied.
  * @param to 	index of first vertices being copied in target.
  * @param a  source polygon without marked elements.
  * @param b  target polygon to be copied into.
  */
  public static void bndcpy(int from, int to, int nedges, PgBndPolygon a, PgBndPolygon b) {
		int i;
		for (i=0; i<nedges; i++)
			b.m_vertexInd.m_data[to+i] = a.m_vertexInd.m_data[from+i];

		for (i=0; i<nedges; i++)
			b.m_elementInd.m_data[to+i] = a.m_elementInd.m_data[from+i];
  }

  /**
  * Compare two boundaries. Check first vertices and later the last vertex.
  * Return 1 if the order of the vertices is in the same direction, and -1
  * if it is in reversed direction. Return 0 if no compatibility was found.
  * Note: it is enough to check three vertices only, as this method is
  * besides testBnd used to check the compatibility of two boundaries to
  * be pasted.
  */
  public int bndcmp(PgBndPolygon b, double maxDist) {

	  if (b == null) {
			PsDebug.warning("missing argument");
			return 0;
		}

		if (m_geom != b.m_geom) {
			PsDebug.warning("bnd's associated to different elementSets");
			return 0;
		}

		if (m_numVertices != b.m_numVertices)
			return 0;

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.warning("bnd with less than 2 points");
			return 0;
		}

		int nop = m_numVertices;
		PdVector[] triangVertex = m_geom.m_vertex;
		int[] av = m_vertexInd.m_data;
		int[] bv = b.m_vertexInd.m_data;

		// check we need only maxDist.

		if (PdVector.dist(triangVertex[av[0]],triangVertex[bv[0]]) < maxDist &&
			PdVector.dist(triangVertex[av[nop-1]],triangVertex[bv[nop-1]]) < maxDist &&
			PdVector.dist(triangVertex[av[1]],triangVertex[bv[1]]) < maxDist)
			return 1;
		else if (PdVector.dist(triangVertex[av[0]],triangVertex[bv[nop-1]]) < maxDist &&
			     PdVector.dist(triangVertex[av[nop-1]],triangVertex[bv[0]]) < maxDist &&
			     PdVector.dist(triangVertex[av[1]],triangVertex[bv[nop-2]]) < maxDist)
			return -1;
		return 0;
	}

  /**
  * see if a bnd is a closed boundary.
  * @return 1 if closed, -1 if open, 0 if not determinable.
  */
	public int bndtst(double maxDist) {

		if (m_geom == null) {
			PsDebug.error("missing associated elementSet",this);
			return -1;
		}
		if (m_numVertices < 2) {
			PsDebug.error("bnd has less than 2 points",this);
			return -1;
		}

		int nop = m_numVertices;
		int count = 0;
		PdVector[] triangVertex = m_geom.m_vertex;
		int[] av = m_vertexInd.m_data;
		// Counts the vertices lying within maxDist of the first one.
		for (int i=1; i<nop; i++) {
			if (PdVector.dist(triangVertex[av[0]],triangVertex[av[i]]) < maxDist)
				count++;
		}
		// Returns 1 only if every other vertex is near the start, and 0 for a mixed count. Errors
		// also return -1, the same as "open".
		if (count == 0)
			return -1;

		else if (count == nop-1)
			return 1;

		return 0;
	}


  /**
  * Shrink bnd, update element set, neighbours and all other bnd's.
  * In case of shrunk boundary where both closing elements become
  * collapsed, the associated bnd vertices are collapsed leaving some
  * unbound vertices in the element set.
  */
	public boolean bnd_shrink() {
		if (m_geom == null) {
			PsDebug.error("missing associated elementSet",this);
			return false;
		}
		if (m_numVertices < 2) {
			PsDebug.error("bnd has less than 2 points",this);
			return false;
		}

		int nop = m_numVertices;
		int[] av = m_vertexInd.m_data;
		boolean bHasDeleted = false;
		for (int i=0; i<nop-1; i++) {
			int a_triang_ind = m_elementInd.m_data[i];
			PiVector a_elem = m_geom.getElement( a_triang_ind );
			PiVector a_neigh = m_geom.getNeighbour( a_triang_ind );
			int elemLen = a_elem.getSize();

			if (elemLen < 3) {
				PsDebug.error("elementSet corrupt with element size < 3",this);
				return false;
			}

			// -------------------------- 	Remove an edge (not plane element) --------------------------

			int node1_ind = a_elem.getIndexOf(av[i]);
			int node2_ind = a_elem.getIndexOf(av[i+1]);
			if (elemLen != 3) {
				int edge;	// in CCW-orientation and end first vertex of edge
				if ((node1_ind+1)%elemLen == node2_ind)
					edge = node1_ind;
				else
					edge = node2_ind;

				// The neighbour across the removed edge is handed to the preceding location, which
				// stays adjacent after the shift.
				a_neigh.m_data[(edge-1+elemLen)%elemLen] = a_neigh.m_data[edge];

				int j;
				for (j=edge; j<elemLen-1; j++) {
					a_elem.m_data[j] = a_elem.m_data[j+1];
					a_neigh.m_data[j] = a_neigh.m_data[j+1];
				}

				// invalidate (size-1)'th entry

				int[] neigh = a_neigh.getEntries();	// use old neighbour array!
				m_geom.setDimOfElement(a_triang_ind, elemLen-1);

				for (j=0; j<elemLen-1; j++)
					a_neigh.m_data[j] = neigh[j];	// adopt old neighbour array!
				continue;
			}

			// ----------------------- Remove element completely ---------------------------

			int node1_tri_ind = a_neigh.m_data[node1_ind];
			// A triangle on the boundary is removed outright. Its two remaining neighbours are
			// linked to each other, and either side may be -1 for "none".
			int node2_tri_ind = a_neigh.m_data[node2_ind];
			if (node1_tri_ind != -1)
				m_geom.m_neighbour[node1_tri_ind].changeValue(a_triang_ind, node2_tri_ind);
			if (node2_tri_ind != -1)
				m_geom.m_neighbour[node2_tri_ind].changeValue(a_triang_ind, node1_tri_ind);

			// The removed triangle is collapsed onto av[0] and tagged 2. removeMarkedElements
			// later deletes tagged elements, and it runs only if such a triangle exists.
			a_elem.setConstant(av[0]);
			a_elem.setTag(2);     // mark unused
			a_neigh.setConstant(-1);
			a_neigh.setTag(2);    // mark unused
			bHasDeleted = true;
		}

		// --------------------  Remove association to vertices ------------------------

		int numElem = m_geom.getNumElements();
		int j;
		// The whole boundary collapses to its first vertex. Every other boundary vertex is renamed
		// to av[0] in all elements and tagged 2.
		for (j=1; j<nop; j++) {
			for (int i=0; i<numElem; i++)
				m_geom.m_element[i].changeValue(av[j], av[0]);
			m_geom.m_vertex[av[j]].setTag(2);
		}

		// -------------- Remove association to vertices in other bnd's --------------

		PgBndPolygon[] bndList = m_geom.m_bndList;
		for (int i=0; i<bndList.length; i++) {
			if (bndList[i] == null || bndList[i] == this)
				continue;
			if (bndList[i].hasTag(IS_DELETED))
				continue;

			// Other live boundaries are renamed the same way. Untagged boundaries other than this
			// one are the only ones changed.
			for (j=1; j<nop; j++)
				bndList[i].m_vertexInd.changeValue( bndList[i].m_numVertices, av[j], av[0]);
		}

		// This boundary is tagged 2 after shrinking, whatever the element sizes were.
		setTag(IS_DELETED);
		if (bHasDeleted)
			m_geom.removeMarkedElements();

		return true;
	}


  /**
  * Perform identification of indices of two bnd's and update of element set.
  * Both boundaries must have the same number of edges (corners), and can consist
  * of either line or triangle patches for only one side. Always the patches
  * of a have to be inside or on the boundary.
  */

	public boolean bnd_id(PgBndPolygon b, int orient) {
		if (b == null) {
			PsDebug.error("missing argument",this);
			return false;
		}

		if (m_geom != b.m_geom) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return false;
		}

		if (m_numVertices != b.m_numVertices)
			return false;

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return false;
		}

		int nop = m_numVertices;
		int[] av = m_vertexInd.m_data;
		int[] bv = b.m_vertexInd.m_data;

		// Reversing b changes b itself, so a caller's b keeps the new order after this call.
		if (orient < 0)
			b.invert();

		for (int j=0; j<nop-1; j++) {
			int a_triang_ind = m_elementInd.m_data[j];
			int b_triang_ind = b.m_elementInd.m_data[j];

			// switch edge indices

			int opp_ind = m_geom.getNeighbourLocInd(b_triang_ind, bv[j], bv[j+1]);
			m_geom.m_neighbour[b_triang_ind].m_data[opp_ind] = m_elementInd.m_data[j];
			opp_ind = m_geom.getNeighbourLocInd(a_triang_ind, av[j], av[j+1]);
			m_geom.m_neighbour[a_triang_ind].m_data[opp_ind] = b.m_elementInd.m_data[j];
		}

		// b's vertices are replaced by the matching vertex of this boundary in all elements and
		// then tagged 2. Index j of b must pair with index j of this boundary, which is why
		// orientation is fixed first.
		for (int j=0; j<nop; j++) {	// now b joins to a, hence remove indices in b
			for (int i=0; i<m_geom.m_numElements; i++)
				m_geom.m_element[i].changeValue(bv[j], av[j]);
			m_geom.m_vertex[bv[j]].setTag(2);
		}

		PgBndPolygon[] bndList = m_geom.m_bndList;
		for (int i=0; i<bndList.length; i++) {
			PgBndPolygon bnd = bndList[i];
			if (bnd == null || bnd == this || bnd == b || bnd.hasTag(IS_DELETED))
				continue;

			int nobv = bnd.getNumVertices();
			for (int j=0; j<nop; j++)
				bnd.m_vertexInd.changeValue(nobv, bv[j], av[j]);
		}

		// Both boundaries become interior after gluing and are tagged 2.
		setTag(IS_DELETED);
		b.setTag(IS_DELETED);
		return true;
	}


  /**
  * Compute maximal distance of matching vertices to a given boundary b.
	* In case of equal length boundaries, directly compare
	* matching vertices and check both orientations. The result is negative
	* if the orientation of b is reversed.
  */
  public double bnd_dist(PgBndPolygon b) {
		double dist;
		if (b == null) {
			PsDebug.error("missing argument",this);
			// 1000 stands for "not comparable" on every failure path.
			return 1000;
		}

		if (m_geom != b.m_geom) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return 1000;
		}

		if (m_numVertices != b.m_numVertices)
			return 1000;

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return 1000;
		}


		int nop = m_numVertices;
		int[] av = m_vertexInd.m_data;
		int[] bv = b.m_vertexInd.m_data;
		double maxDist;

		// find maximum of squared distance of matching vertices, forward and backward.

		maxDist = PdVector.sqrDist(m_geom.m_vertex[av[0]], m_geom.m_vertex[bv[0]]);
		dist  	= PdVector.sqrDist(m_geom.m_vertex[av[0]], m_geom.m_vertex[bv[nop-1]]);
		// Orientation is chosen by the first vertex alone. The forward pairing is used when b's
		// first vertex is at least as close to this first vertex as b's last one.
		if (maxDist <= dist)
		{
			for (int i=1; i<nop; i++) {
				dist = PdVector.sqrDist(m_geom.m_vertex[av[i]], m_geom.m_vertex[bv[i]]);
				maxDist = Math.max(maxDist, dist);
			}
			dist = Math.sqrt(maxDist);
			return dist;
		}

		// find maximum of squared distance of matching vertices.

		maxDist = dist;
		for (int i=1; i<nop; i++) {
			dist = PdVector.sqrDist(m_geom.m_vertex[av[i]], m_geom.m_vertex[bv[nop-1-i]]);
			maxDist = Math.max(maxDist, dist);
		}
		// A negative sign marks reversed orientation. The magnitude is the largest distance over
		// matching pairs.
		dist = -Math.sqrt(maxDist);
		return dist;
	}

  /**
  * Compare two boundaries. Check first vertices and later the last vertex. If the
  * angle between to edges becomes to big, then the two boudaries are not compatible.
  * Return the connectivity type 11, 12, 21 or 22 of the connecting end points,
  * and 0 if no compatibility was found.
  */
	public int bnd_cmp_paste(PgBndPolygon b, double maxDist) {

		if (b == null) {
			PsDebug.error("missing argument",this);
			return 0;
		}

		if (m_geom != b.m_geom) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return 0;
		}

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return 0;
		}

		int a_nop = m_numVertices;
		int b_nop = b.m_numVertices;
		int[] av = m_vertexInd.m_data;
		int[] bv = b.m_vertexInd.m_data;

		int type = 0;
		PdVector p, r, q;
		// Ends are tried in the order 11, 12, 21, 22, and the first pair closer than maxDist wins.
		// Later pairs are not checked even if closer.
		if (PdVector.dist(m_geom.m_vertex[av[0]],m_geom.m_vertex[bv[0]]) < maxDist) {
			type = 11;							// a-begin connects to b-begin
			p = m_geom.m_vertex[av[0]];
			r = m_geom.m_vertex[av[1]];
			q = m_geom.m_vertex[bv[1]];
		}
		else if (PdVector.dist(m_geom.m_vertex[av[0]],m_geom.m_vertex[bv[b_nop-1]]) < maxDist) {
			type = 12;							// a-begin connects to b-end.
			p = m_geom.m_vertex[av[0]];
			r = m_geom.m_vertex[av[1]];
			q = m_geom.m_vertex[bv[b_nop-2]];
		}
		else if (PdVector.dist(m_geom.m_vertex[av[a_nop-1]],m_geom.m_vertex[bv[0]]) < maxDist) {
			type = 21;							// a-end connects to b-begin
			p = m_geom.m_vertex[av[a_nop-1]];
			r = m_geom.m_vertex[av[a_nop-2]];
			q = m_geom.m_vertex[bv[1]];
		}
		else if (PdVector.dist(m_geom.m_vertex[av[a_nop-1]],m_geom.m_vertex[bv[b_nop-1]]) < maxDist) {
			type = 22;							// a-end connects to b-end
			p = m_geom.m_vertex[av[a_nop-1]];
			r = m_geom.m_vertex[av[a_nop-2]];
			q = m_geom.m_vertex[bv[b_nop-2]];
		}
		else
			return 0;

		// compute angle at the connecting vertex

		double angle = PdVector.angle(p, q, r);
		if (Math.abs(angle - 180.) > MAX_PASTE_ANGLE)
			return 0;
		return type;
	}

  /**
  * Paste one polyline to another one.
  * Know about flipped polylines in a and b and their corresponding connecting point
  * (point a - point b; 1-1, 1-2, 2-1 or 2-2) and paste accordingly b to a
  * in order to get a consistent connectivity.
  * @param b  polygon to paste to this.
  * @param type  type information on connectivity (aEnd-bBegin, 11, 12, 21, 22)
  */
	public boolean bnd_paste(PgBndPolygon b, int type) {

		if (b == null) {
			PsDebug.error("missing argument",this);
			return false;
		}

		if (m_geom != b.m_geom) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return false;
		}

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return false;
		}

		if (type != 11 && type != 12 && type != 21 && type != 22) {
			PsDebug.error("type must be 11, 12, 21 or 22",this);
			return false;
		}

		// invert bnd's if necessary

		if (type == 11 || type == 12)
			invert();
		// After inversion the end of this boundary always meets the start of b. Type 11 reverses
		// this only, 12 reverses both, 21 reverses neither and 22 reverses b.
		if (type == 12 || type == 22)
			b.invert();
		return merge(b);
	}


  /**
  * Compare two boundaries. Check length of matching edge and for small angle between
	* to edges. Return 1 if the order of the vertices is in the same direction, and -1
  * if it is in reversed direction. Return 0 if no logic connectivity was found.
  */
	public int bnd_cmp_logic(PgBndPolygon b, double maxDist) {

		PdVector p, a1, b1;
		double angle;

		if (b == null) {
			PsDebug.error("missing argument",this);
			return 0;
		}

		if (m_geom != b.m_geom) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return 0;
		}

		if (m_numVertices != b.m_numVertices)
			return 0;

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return 0;
		}

		int nopa = m_numVertices;
		int nopb = b.m_numVertices;
		int[] av = m_vertexInd.m_data;
		int[] bv = b.m_vertexInd.m_data;

		// Here maxDist is compared with squared distances, unlike bndcmp and bnd_cmp_paste.
		if (PdVector.sqrDist(m_geom.m_vertex[av[0]],m_geom.m_vertex[bv[0]]) < maxDist &&
			PdVector.sqrDist(m_geom.m_vertex[av[nopa-1]],m_geom.m_vertex[bv[nopb-1]]) < maxDist)
		{
			p  = m_geom.m_vertex[av[0]];
			a1 = m_geom.m_vertex[av[1]];
			b1 = m_geom.m_vertex[bv[1]];
			// Angle at the common start between the first edges of both boundaries. Below
			// MAX_LOGIC_ANGLE (20) the two run side by side.
			angle = PdVector.angle(p, a1, b1);
			if (Math.abs(angle) < MAX_LOGIC_ANGLE)
				return 1;
		}
		else if (PdVector.sqrDist(m_geom.m_vertex[av[0]],m_geom.m_vertex[bv[nopb-1]]) < maxDist &&
				 PdVector.sqrDist(m_geom.m_vertex[av[nopa-1]],m_geom.m_vertex[bv[0]]) < maxDist)
		{
			p  = m_geom.m_vertex[av[0]];
			a1 = m_geom.m_vertex[av[1]];
			// In reversed order, b's edge ending at its last vertex is the one leaving the common
			// start point.
			b1 = m_geom.m_vertex[bv[nopb-2]];
			angle = PdVector.angle(p, a1, b1);
			if (Math.abs(angle) < MAX_LOGIC_ANGLE)
				return -1;
		}
		return 0;
	}

   /**
	* Defines whether the boundary has its individual material or not.
	* Individual material means that the boundary uses its individual
	* material defined by its individual edge color, size and type.
	* If not using its individual material, the boundary uses a global
	* material defined by the attributes m_globalEdgeColor, m_globalEdgeSize
	* and m_globalPolygonEdge in its associated element set.
	* @see #isShowingIndividualMaterial
	* @return boolean    true if individual material does not depend on
	*                        global material.
	*/
	public boolean isShowingIndividualMaterial() {
		return m_bShowIndividualMaterial;
	}

   /**
	* Defines whether the boundary has its individual material or not.
	* For details refer to method isShowingIndividualMaterial
	* by using a global material.
	* @see #isShowingIndividualMaterial
	* @param flag     true if individual material does not depend on
	*                        global material.
	*/
	public void showIndividualMaterial(boolean flag) {
		if (m_bShowIndividualMaterial == flag)
			return;
		m_bShowIndividualMaterial = flag;
		if (!m_bShowIndividualMaterial && m_geom != null) {
			setGlobalEdgeColor(m_geom.getGlobalBndColor());
			setGlobalEdgeSize (m_geom.getGlobalBndSize());
		}
	}

  /**
  * Merge a boundary with another one.
  * @param b   polygon to be merged with this.
  * @return boolean   true if ok, false if something wrong.
  */
  public boolean merge(PgBndPolygon b) {
		if (b == null) {
			PsDebug.warning("missing argument", this);
			return false;
		}

		if (m_geom != b.m_geom) {
			PsDebug.warning("bnd's associated to different elementSets", this);
			return false;
		}

		if (m_numVertices < 2 || b.m_numVertices < 2) {
			PsDebug.warning("bnd's less than 2 points", this);
			return false;
		}

		// Example: this with 4 vertices, b with 3. newNov is 7, but the joint vertex is shared, so
		// 6 vertices remain.
		int oldNov = m_numVertices;
		int newNov = m_numVertices+b.m_numVertices;

        // enlarge this and other vector components.

		super.merge(b);
		setNumVertices(newNov-1);

		// b's first vertex is skipped because it equals this boundary's last. b's vertices 1..2
		// land at positions 4..5, and b's 2 element entries land at 3..4.
		m_vertexInd.copy( oldNov, b.m_vertexInd, 1, b.m_numVertices-1);
		m_elementInd.copy( oldNov-1, b.m_elementInd, 0, b.m_numVertices-1);
		m_neighbourLocInd.copy( oldNov-1, b.m_neighbourLocInd, 0, b.m_numVertices-1);
		return true;
	}



  /**
  * Blend two boundaries contained in ag and bg and move the largest one to this.
  * The topology of the polygon is derived from the larger one (to be neglected
	* in this case), while the embedding vertex indices
	* are derived from ag in case of |s| > |t| and from bg otherwise.
  * @param s		weight of first polygon.
  * @param ag 	first polygon to take vertices from.
  * @param t		weight of second polygon.
	* @param bg 	second polygon to take vertices from.
  * @return boolean  true if ok, false if not.
  */
	public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
		if (!super.blend(s, ag, t, bg))
			return false;
		if (!(ag instanceof PgPolygon))
			return false;
		// Both arguments must be PgBndPolygon for these casts.
		PgBndPolygon a = (PgBndPolygon)ag;
		PgBndPolygon b = (PgBndPolygon)bg;
		double sa = Math.abs(s);
		double ta = Math.abs(t);
		// With equal absolute weights, b is the base.
		PgBndPolygon base = (sa > ta ? a : b);

		m_vertexInd.copy( base.m_vertexInd);
		m_elementInd.copy( base.m_elementInd);
		m_neighbourLocInd.copy( base.m_neighbourLocInd);

		if (a.m_bndConstraint != null )
		{
		   m_bndConstraint	= b.m_bndConstraint;
		}
		return true;
	}

  /**
  * Constrain all vertices to lie on the constraint curve, given by the start point
	* and the orientation.
  * @return boolean  true if ok, false if shape is not supported.
  */
	public boolean constrain()
	{
	   if (m_bndConstraint == null)
	   	   return true;
	   if (m_geom == null)
	   {
			PsDebug.warning("missing element set.");
			// A missing element set only warns and still reports true.
			return true;
	   }
	   PdVector m_start	= m_bndConstraint.m_start;
	   PdVector m_dir		= m_bndConstraint.m_dir;
	   PdVector m_vec1   = m_bndConstraint.m_vec1;
	   PdVector m_vec2   = m_bndConstraint.m_vec2;
	   PdVector[] vertex  = m_geom.getVertices();

	   if (m_bndConstraint.hasShape(PgBndConstraint.FIX_STRAIGHT))
	   {  // constrain to a straight line.
		   // Each mesh vertex is projected in place, with the same vector as source and target.
		   // This moves the element set's own vertex.
		   for (int j = 0; j<m_numVertices; j++)
			  PuVectorGeom.projectPointToLine(	vertex[m_vertexInd.m_data[j]],
	  							vertex[m_vertexInd.m_data[j]], m_start, m_dir);
	   }
	   else if (m_bndConstraint.hasShape(PgBndConstraint.FIX_PLANE))
	   {  // constrain to a plane.
		   for (int j = 0; j<m_numVertices; j++)
			  PuVectorGeom.projectPointToPlane(	vertex[m_vertexInd.m_data[j]],
	  							vertex[m_vertexInd.m_data[j]], m_start, m_dir);
	   }
	   else if (m_bndConstraint.hasShape(PgBndConstraint.FIX_CIRCLE))
	   {  // constrain to a circle, radius given by distance of vec1 to start.
		   // Circle radius is the distance from m_vec1 to m_start, while m_vec1 and m_vec2 are
		   // passed as the circle's defining vectors.
		   double radius = m_vec1.dist(m_start);
		   for (int j = 0; j<m_numVertices; j++)
			  PuVectorGeom.projectPointToCircle(	vertex[m_vertexInd.m_data[j]],
	  							vertex[m_vertexInd.m_data[j]], m_vec1, m_vec2, radius);
	   }
	   else
	   {
			PsDebug.warning("not implemented for this shape");
			return false;
	   }
	   // Refreshes the polygon's own vertex copies from the projected mesh vertices.
	   assignVertices();
	   return true;
	}
}
