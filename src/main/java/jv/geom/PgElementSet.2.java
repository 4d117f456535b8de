package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
*	PgElementSet defines the data type of grids ie. point sets and elements.
*/

public class PgElementSet extends PgPointSet	{

/****************************************************************************
 * Instance variables section.
 ****************************************************************************/

	/** Display edge labels.									*/
	protected boolean				m_bShowEdgeLabels;
	/** Display element labels.									*/
	protected boolean				m_bShowElementLabels;

// Data tree
	/** Dimension of elements.									*/
	protected int					m_dimOfElements;
	/** Number of elements.										*/
	protected int					m_numElements;
	/** Maximum number of elements for current buffers.			*/
	protected int					m_maxNumElements;
	/** List of elements.										*/
	protected PiVector[]			m_element;
	/** Individual material for each element. 					*/
	protected Color[]				m_elementColor;
	/** Individual back material for each element. 				*/
	protected Color[]				m_elementBackColor;
	/** Array that stores the normal for each element.			*/
	protected PdVector[]			m_elementNormal;
	/** Array that stores polygon to polygon adjacency.			*/
	protected PiVector[]			m_neighbour;
	/** Boundary polygons.										*/
	protected PgBndPolygon[]		m_bndList;
	/** Currently selected boundary polygon.					*/
	protected PgBndPolygon			m_selectedBndPolygon;
	/** Display boundaries.										*/
	protected boolean				m_bShowBoundaries;
	/** Display tagged boundary elements.						*/
	protected boolean				m_bShowTaggedBoundaries;
	/** Boundary display color.									*/
	protected PdColor				m_globalBndColor;
	/** Tagged boundaries display color.						*/
	protected PdColor				m_globalBndTagColor;
	/** Boundary display size.									*/
	protected PuDouble				m_globalBndSize;
	/** Flag for conforming structure.							*/
	protected boolean				m_bConforming;
	/** Saved copy of the elements.								*/
	protected PiVector[]			m_elementSaved;
	/** Saved number of vertices.								*/
	protected int					m_savedNumVertices;
	/** Display 2D textures.									*/
	protected boolean				m_bShowElementTexture;
	/** Texture coordinates.									*/
	protected PdVector[][]			m_elementTexture;
	/** Display 2D silhouette.									*/
	protected boolean				m_bShowSilhouette;
	/** Calculate edge stars.									*/
	protected boolean				m_bEnableEdges;
	/** Number of edge stars.									*/
	protected int					m_numEdgeStars;
	/** Edge stars.												*/
	protected PgEdgeStar[]			m_edgeStar;
	/** Individual material for each edge. 						*/
	protected Color[]				m_edgeColor;
	/** Display size of an element edge. 						*/
	protected PdVector				m_edgeSize;
	/** Edges of each element.									*/
	protected PiVector[]			m_elementEdge;

// Display section
	/** Display edges of hull.									*/
	protected boolean				m_bShowEdges;
	/** Display tagged edges of hull.							*/
	protected boolean				m_bShowTaggedEdges;
	/** Display edges with color attribute.						*/
	protected boolean				m_bShowEdgeColors;
	/** Display edges with color from elements.					*/
	protected boolean				m_bShowEdgeColorFromElements;
	/** Display edges with color from vertices.					*/
	protected boolean				m_bShowEdgeColorFromVertices;
	/** Global edge color.										*/
	protected PdColor				m_globalEdgeColor;
	/** Color of tagged edges.									*/
	protected PdColor				m_globalEdgeTagColor;
	/** Global edge size.										*/
	protected PuDouble				m_globalEdgeSize;
	/** Display edges with size attribute.						*/
	protected boolean				m_bShowEdgeSizes;
	/** Crease angle.											*/
	protected PuDouble				m_creaseAngle;
	/** Display polygon.										*/
	protected boolean				m_bShowElements;
	/** Display tagged polygon.									*/
	protected boolean				m_bShowTaggedElements;
	/** Display back faces.										*/
	protected boolean				m_bShowBackface;
	/** Display Elements normals.								*/
	protected boolean				m_bShowElementNormals;
	/** Display element normals as arrows.						*/
	protected boolean				m_bShowElementNormalArrow;
	/** Length attribute for element normals.					*/
	protected PuDouble				m_globalElementNormalLength;
	/** Thickness attribute for element normals.				*/
	protected PuDouble				m_globalElementNormalSize;
	/** Color for element normals.								*/
	protected PdColor				m_globalElementNormalColor;
	/** Display front elements with color attribute.			*/
	protected boolean				m_bShowElementColors;
	/** Global material of front side of elements.				*/
	protected PdColor				m_globalElementColor;
	/** Global material of tagged elements.						*/
	protected PdColor				m_globalElementTagColor;
	/** Global material of back side of elements.				*/
	protected PdColor				m_globalElementBackColor;
	/** Indicate to display backside of element.				*/
	protected boolean				m_bShowElementBackColor;
	/** Display elements with back color attribute.				*/
	protected boolean				m_bShowElementBackColors;
	/** Display smooth shading.									*/
	protected boolean				m_bShowSmoothLighting;
	/** Display edges with color interpolation.					*/
	protected boolean 				m_bShowSmoothEdgeColors;
	/** Display elements with color interpolation.				*/
	protected boolean 				m_bShowSmoothElementColors;
	/** Display elements with color from vertices.				*/
	protected boolean				m_bShowElementColorFromVertices;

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
		if (m_elementColor != null) clone.m_elementColor = (Color[])m_elementColor.clone();
		if (m_elementBackColor != null) clone.m_elementBackColor = (Color[])m_elementBackColor.clone();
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
				PgBndPolygon[] bndClone = (PgBndPolygon[])m_bndList.clone();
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
		if (m_edgeColor != null) clone.m_edgeColor = (Color[])m_edgeColor.clone();
		if (m_edgeSize != null) clone.m_edgeSize = (PdVector)m_edgeSize.clone();
		if (m_elementEdge != null) clone.m_elementEdge = (PiVector[])m_elementEdge.clone();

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
			if (vf.getBasedOn() == 1){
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
}
