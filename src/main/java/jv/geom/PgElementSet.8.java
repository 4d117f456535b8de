package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * PgElementSet describes the geometry of a set of elements.
 * Elements are sets of vertices (points) that can be polygons or
 * triangles or tetrahedra or other elements of dimension 3.
 */

public class PgElementSet extends PgPointSet	{

/**
 * Number of vertices per element, -1 if elements differ in size.
 */
protected	int			m_dimOfElements;	

/**
 * Number of elements (polygons) in the geometry.
 */
protected	int			m_numElements;

/**
 * Element array.
 */
protected	PiVector	m_element[];

/**
 * Element color array.
 */
protected	Color		m_elementColor[];

/**
 * Element back color array.
 */
protected	Color		m_elementBackColor[];

/**
 * Element normal array.
 */
protected	PdVector	m_elementNormal[];

/**
 * Element neighbour array.
 */
protected	PiVector	m_neighbour[];

/**
 * Boundary polygon list.
 */
protected	PgBndPolygon m_bndList[];

/**
 * Texture coordinate array of element.
 */
protected	PdVector	m_elementTexture[][];

/**
 * Number of edge stars.
 */
protected	int			m_numEdgeStars;

/**
 * Edge star array.
 */
protected	PgEdgeStar	m_edgeStar[];				

/**
 * Edge colors.
 */
protected	Color		m_edgeColor[];

/**
 * Edge sizes.
 */
protected	PdVector	m_edgeSize;

/**
 * Edge index array for elements.
 */
protected	PiVector	m_elementEdge[];	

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
			if (m_bndList[i].hasTag(2)) continue;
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
						if (m_bndList[k].hasTag(2)) continue;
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
		if (vf.getBasedOn() == 0)	{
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
			if (m_bndList[k].hasTag(2)) continue;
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
}
