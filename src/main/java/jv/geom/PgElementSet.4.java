package jv.geom;

import java.awt.Color;
import java.util.Enumeration;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PvGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet {

 /** Show element indices?  */
	protected boolean m_bShowElementLabels;

	/** Dimension of elements. -1 for mixed dimension, otherwise >2 is size of all elements. */
	protected int m_dimOfElements;
 
	/** Number of elements. Elements are indices to vertices. */
	protected int m_numElements;

	/** Maximum number of elements to be stored. */
	protected int m_maxNumElements;

	/** Elements, each entry in the vector is a vector with vertex-indices. */
	protected PiVector[] m_element;

	/** Element colors. */
	protected Color[] m_elementColor;	
	/** Element colors used for the back side of elements. */
	protected Color[] m_elementBackColor;
  /** Element normals. */
	protected PdVector[] m_elementNormal;

	/**
	 * Neighbour elements at each side of the elements.
	 * An entry of -1 means that there is no neighbour at this side.
	 */
	protected PiVector[] m_neighbour;
	
	/** Boundaries of element set. */
	protected PgBndPolygon[] m_bndList;

	/** Display flags for bnd. */
	protected boolean m_bShowBoundaries;   // show boundaries
	protected boolean m_bShowTaggedBoundaries;   // show tagged boundaries
	/** Global color of boundaries. */
	protected PdColor m_globalBndColor;
	/** Global color of tagged boundaries. */
	protected PdColor m_globalBndTagColor;
	/** Global size of boundaries. */
	protected PuDouble m_globalBndSize;
	
 /** Show element texture map? */
	protected boolean m_bShowElementTexture;
	/** Texture coordinates for each element vertex. */
	protected PdVector[][] m_elementTexture;

 /** Show silhouette? */
	protected boolean m_bShowSilhouette;

	/** Number of edge stars. */
	protected int m_numEdgeStars;
	/** Edge stars. */
	protected PgEdgeStar[] m_edgeStar;
	/** Colors of edges. */
	protected Color[] m_edgeColor;
	/** Sizes of edges. */
	protected PdVector m_edgeSize;

	/** Element edges. */
	protected PiVector[] m_elementEdge;

	/**
	 * Show edges
	 */
	protected boolean m_bShowEdges;
	/**
	 * Show tagged edges directly
	 */
	protected boolean m_bShowTaggedEdges;
	/** 
	 * Show edge colors.
	 */
	protected boolean m_bShowEdgeColors;
	/** 
	 * Show edge colors based on element colors.
	 */
	protected boolean m_bShowEdgeColorFromElements;
	/** 
	 * Show edge colors based on vertex colors.
	 */
	protected boolean m_bShowEdgeColorFromVertices;
	/** Edge color for all edges. */
	protected PdColor m_globalEdgeColor;
	/** Edge color for tagged edges. */
	protected PdColor m_globalEdgeTagColor;
	/** Edge size for all edges. */
	protected PuDouble m_globalEdgeSize;
	/** show edge size ? */
	protected boolean m_bShowEdgeSizes;

	/**
	 *  Angle for rendering creases.
	 */
	protected PuDouble m_creaseAngle;

	/**
	 * Show element faces.
	 */
	protected boolean m_bShowElements;
	/**
	 * Show tagged faces.
	 */
	protected boolean m_bShowTaggedElements;
	/**
	 * Show faces from both sides.
	 */
	protected boolean m_bShowBackface;
	/**
	 * Show element normals.
	 */
	protected boolean m_bShowElementNormals;
	/** Display element normals as arrows. */
	protected boolean m_bShowElementNormalArrow;
	/** Length of element normals to be displayed. */
	protected PuDouble m_globalElementNormalLength;
	/** Size of element normals to be displayed. */
	protected PuDouble m_globalElementNormalSize;
	/** Color of element normals. */
	protected PdColor m_globalElementNormalColor;
	
 /** Show element-colors? */
	protected boolean m_bShowElementColors;
	/** Global element color. */
	protected PdColor m_globalElementColor;
  /** Global element color for tagged elements. */
	protected PdColor m_globalElementTagColor;
  /** Global element back color. */
	protected PdColor m_globalElementBackColor;
 /** Show element back color? */
	protected boolean m_bShowElementBackColor;
 /** Show individual back colors of elements? */
	protected boolean m_bShowElementBackColors;
 /** Show smooth lighting?  */
	protected boolean m_bShowSmoothLighting;
 /** Show smooth element colors?  */
	protected boolean m_bShowSmoothElementColors;
	/** Show element colors from vertex colors. */
	protected boolean m_bShowElementColorFromVertices;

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
  	      if (vf.getBasedOn() == 1) {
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
  	      if (vf.getBasedOn() == 1) {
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
		if ((aSize >=0) && (aSize!=m_dim) ) {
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

}
