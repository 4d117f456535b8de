package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet {

		// Element
	protected int m_numElements;				// Number of elements.
	protected PiVector	m_element[];			// Array of all elements.

		// Element specific data (optional).
	protected Color		m_elementColor[];		// front face element colors.
	protected Color		m_elementBackColor[];	// back face element colors (optional).
	protected PdVector	m_elementNormal[];		// Optional element normal.
	protected PiVector	m_neighbour[];			// Indices of nighbour elements.
	protected PgBndPolygon m_bndList[];		 // List of all boundary components.

	protected		PdColor	 m_globalBndColor;
	protected		PdColor	 m_globalBndTagColor;
	protected		PuDouble m_globalBndSize;

	protected		PdColor	 m_globalElementTagColor;

	protected		PuDouble m_globalElementNormalSize;
	protected		PdColor	 m_globalElementNormalColor;
	protected		PdColor	 m_globalElementBackColor;
	protected		PdColor	 m_globalElementColor;

		// Display flags
	protected	boolean	m_bShowEdgeLabels;		// Print edge labels in openGl.
	protected	boolean	m_bShowElementLabels;	// Print element labels in openGl.
	protected	boolean	m_bShowBoundaries;		// Draw unconnected edges.
	protected	boolean	m_bShowTaggedBoundaries;// Draw tagged edges.
	protected	boolean	m_bShowElementTexture;	// Show texture of quad.
	protected	boolean	m_bShowSilhouette;		// Draw front/back face silhouette.
	protected	boolean	m_bShowTaggedElements;	// Draw tagged elements.
	protected	boolean	m_bShowElements;		// Draw all elements.
	protected	boolean	m_bShowBackface;		// in openGL, store 2 colors, show front or back face.
	protected	boolean	m_bShowElementColors;	// in openGL, use colors stored with element.
	protected	boolean	m_bShowElementBackColor;// in openGL, show backface with default back color.
	protected	boolean	m_bShowElementBackColors;// in openGL, use back colors stored with element.

	protected	boolean		m_bShowEdges;		// Show graph structure of mesh.
	protected	boolean		m_bShowTaggedEdges;	// Show tagged edges.
	protected	boolean		m_bShowEdgeColors;	// Show edges with specified color.
	protected	boolean		m_bShowEdgeSizes;	// Show edges with specified size.
	protected	boolean		m_bConforming;			// True means boundary conforms to elements.

		// Edge specific data
	protected	PdColor		m_globalEdgeColor;		// Global edge color.
	protected	PdColor		m_globalEdgeTagColor;	// Special color for tagged edges.
	protected	PuDouble	m_globalEdgeSize;
	protected	PuDouble	m_globalElementNormalLength;
	protected	boolean		m_bShowElementNormals;	// Draw element normals.
	protected	boolean		m_bShowElementNormalArrow;	// Draw element normals as arrows.

		// Edge stars.
	protected	int			m_numEdgeStars;
	protected	PgEdgeStar	m_edgeStar[];

	protected	Color	 	m_edgeColor[];			// optional edge colors.
	protected	PdVector	m_edgeSize;				// optional edge sizes.

		// List of element based edge indices into global edge stars.
	protected	PiVector	m_elementEdge[];
	protected	PdVector	m_elementTexture[][];	// Optional element textures.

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
				bndConstraint.setShape(3);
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
			if(orig.getBasedOn() != 0) {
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
}
