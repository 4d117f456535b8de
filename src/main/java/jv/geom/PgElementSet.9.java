package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Class PgElementSet represents element sets, i.e. sets of elements given
 * as sequences of vertex indices. These are the data structures for
 * discretized surfaces.
 * The attribute maxDimOfElements limits the size of single elements to catch
 * pathological cases.
 */


public class PgElementSet extends PgPointSet {

// Attributes:
// -----------
  /** Default dimension of the elements for case all elements are of same size,
   *  else -1. */
  protected int m_dimOfElements;
  
  /** Maximum length of elements to catch pathological cases. */
  protected int m_maxDimOfElements	= 300;

// Number of elements:
  /** Number of elements. */
  protected int m_numElements;

  /** Maximum number elements for auto-enlargement. */
  protected int m_maxNumElements;

// Data:
  /** Array of elements at last.*/
  protected PiVector[] 	m_element;

  /** Color for each element.*/
  protected Color[]	m_elementColor;
  
  /** Back Color for each element.*/
  protected Color[]	m_elementBackColor;
  
  /** Normal at each element.*/
  protected PdVector[] 	m_elementNormal;
  
  /** Neighbouring elements at last.*/
  protected PiVector[] 	m_neighbour;

  /** Boolean to indicate if the elements are conforming to each other or not */
  protected boolean m_bConforming;

  /* Texture coordinates at the vertices of each element. */
  protected PdVector[][] m_elementTexture;
  
//___________________________________________________________________________
//					Attributes
//___________________________________________________________________________

@Override
public boolean hasTagElement(int ind, int aTag) {
    // An out-of-range index warns and returns false instead of throwing.
    if(ind < 0 || ind > m_numElements-1) {
	PsDebug.warning("index="+ind+" out of range");
	return false;
    }
    return m_element[ind].hasTag(aTag);
}

@Override
public void setTagElement(int ind, int aTag) {
    if(ind < 0 || ind > m_numElements-1) {
	PsDebug.warning("index="+ind+" out of range");
	return;
    }
    m_element[ind].setTag(aTag);
}
  public PdVector[] getElementVertices(int elemInd) {
	if(elemInd < 0 || m_numElements <= elemInd) {
	  PsDebug.warning("elemInd out of bounds, elemInd = "+elemInd);
	  return null;
    }
	// An empty element yields null, just like an out-of-range index.
	if(m_element[elemInd].getSize() == 0) return null;
	int elemSize    = m_element[elemInd].getSize();
	PdVector[] vectorArray = new PdVector[elemSize];
	// The returned array holds the vertex vectors themselves. Changing them changes the set's
	// vertices.
	for(int i=elemSize-1; i>=0; i--) vectorArray[i]=m_vertex[m_element[elemInd].m_data[i]];
	return vectorArray;
  }

  @Override
  public PiVector getElement(int ind) {
  	// Out-of-range indices return null without a warning.
  	if (ind >= 0 && ind < m_numElements) return m_element[ind];
	else {
	   return null;
	 }
  }
  
  public PiVector getNeighbour(int ind) {
  	if( m_neighbour == null || ind < 0 || ind >= m_numElements) {
		return null;
	}
  	return m_neighbour[ind];
  }
  
  public Color getElementColor (int ind) {
  	if( m_elementColor == null || ind < 0 || ind >= m_numElements) {
	  return null;
    }
  	return m_elementColor[ind];
  }
  
  public Color getElementBackColor (int ind) {
	if( m_elementBackColor == null || ind < 0 || ind >= m_numElements) {
		return null;
	}
	return m_elementBackColor[ind];
  }
  
  public PdVector getElementNormal (int ind) {
  	if( m_elementNormal == null || ind < 0 || ind >= m_numElements) {
	  return null;
	}
  	return m_elementNormal[ind];
  }
  
public boolean setElementVertices(int elemInd, PdVector[] vArray) {
    PiVector elem=m_element[elemInd];
    int elemSize=elem.getSize();
    if(elemSize != vArray.length) {
	PsDebug.warning("element and array have different length"); return false;
    }
    for(int i=0; i<elemSize; i++) {
	// Vertices are written through their global indices. Elements sharing a vertex see the new
	// position too.
	setVertex(elem.m_data[i], vArray[i]);
    }	
    return true;
}

  public void setElement(int elemInd, int a, int b, int c) {
  	if( elemInd < 0) {
	  PsDebug.warning("index out of range, corrupt argument");
	  return;
    }
	// Indices beyond the current count grow the set. The element is sized to 3 before its indices
	// are written.
	if( elemInd >= m_numElements) setNumElements( elemInd+1);
	setDimOfElement( elemInd, 3);
	m_element[elemInd].set(a,b,c);
  }
  
  public void setElement(int elemInd, int a, int b, int c, int d ) {
  	if( elemInd < 0) {
	  PsDebug.warning("index out of range, corrupt argument");
	  return;
    }
	if( elemInd >= m_numElements) setNumElements( elemInd+1);
	setDimOfElement( elemInd, 4);
	m_element[elemInd].set(a,b,c,d);
  }

  public boolean setElement(int elemInd, int[] anIndArray) {
  	if( elemInd >= m_numElements) setNumElements( elemInd+1);
	int elemSize = anIndArray.length;
	// The element takes the array's length, so its size can differ from other elements.
	setDimOfElement( elemInd, elemSize);
	m_element[elemInd].copy(anIndArray, elemSize);
	return true;
  }
  
  @Override
  public boolean setElement(int ind, PiVector newElem) {
  	if( ind < 0 || newElem == null) {
	  PsDebug.warning("index out of range, corrupt argument");
	  return false;
    }
  	// Writing past the end grows the set with a warning instead of failing.
  	if( ind >= m_numElements) {
		PsDebug.warning("index="+ind+" > "+m_numElements+"=m_numElements, bad programming style");
		setNumElements( ind+1);
	}
  	setDimOfElement( ind, newElem.getSize());
	m_element[ind].copy( newElem);
	return true;
  }

  public boolean setNeighbour(int ind, PiVector newNeigh) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("element index out of range, ind = "+ind);
	  return false;
    }
  	// A neighbour vector must have exactly one entry per element vertex, one per edge.
  	if( newNeigh == null || newNeigh.getSize() != m_element[ind].getSize()) {
	  PsDebug.warning("size of given neighbour array does not match size"
	  +" of existing element, elemInd = "+ind);
	  return false;
    }
  	m_neighbour[ind].copyArray(newNeigh);
	return true;
  }
  
  public boolean setElementColor (int ind, Color aColor) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
    }
  	if( aColor == null) {
	  PsDebug.warning("missing argument");
	  return false;
    }
	// The colour array is created or enlarged only when first needed.
	if( m_elementColor == null || ind >= m_elementColor.length)	// Is array too short?
		assureElementColors();
  	m_elementColor[ind] = aColor;
	return true;
  }
  
  public boolean setElementBackColor (int ind, Color aColor) {
	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
	}
	if( aColor == null) {
	  PsDebug.warning("missing argument");
	  return false;
	}
	if( m_elementBackColor == null || ind >= m_elementBackColor.length)	// Is array too short?
		assureElementBackColors();
	m_elementBackColor[ind] = aColor;
	return true;
  }
  
  public boolean setElementNormal (int ind, PdVector aNormal ) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
    }
  	if( aNormal == null) {
	  PsDebug.warning("missing argument");
	  return false;
    }
	if( m_elementNormal == null || ind >= m_elementNormal.length)	// Is array too short?
		assureElementNormals();
  	// The normal is copied into the stored vector, not kept by reference.
  	m_elementNormal[ind].copy(aNormal);
	return true;
  }
  
  public boolean setElementTexture(int ind, PdVector[] aTexture ) {
  	if( ind < 0 || ind >= m_numElements) {
	  PsDebug.warning("index="+ind+" out of range");
	  return false;
    }
  	if( aTexture == null) {
	  PsDebug.warning("missing argument");
	  return false;
    }
	if( m_elementTexture == null || ind >= m_elementTexture.length)	// Is array too short?
		assureElementTextures();
  	// The caller's array is copied, so later changes to it do not reach this set.
  	m_elementTexture[ind] = PdVector.copyNew( aTexture, aTexture.length);
	return true;
  }

  public void setElements(PiVector[] element) {
  	if((element==null || element.length==0) && m_numElements==0) return;
  	// The array must hold at least m_numElements entries. Extra entries are ignored. A null or
  	// empty array is silently accepted only when the set is empty.
  	if( element == null || element.length == 0 || element.length < m_numElements) {
	  PsDebug.warning("void length of element array");
	  return;
    }

	// Copy refernce if instance is shared:
  	if( isEnabledInstanceSharing()) {
		// With sharing on, the caller's array is stored itself, so later changes by either side
		// are seen by both. The capacity follows the array length.
		m_element = element;
		// Update maximal number of elements:
		if( m_maxNumElements != element.length) setMaxNumElements( element.length);
		return;
	}
  	
	int maxElemDim=0;
  	// If the first element has fewer than 3 vertices, no common element dimension is recorded.
  	// Once dimSav is -1 it stays -1.
  	int dimSav = element[0].getSize(); if(dimSav < 3) dimSav = -1;
	for(int i=0; i<m_numElements; i++) {
	// Adjust element size if necessary:
  	  int dim=element[i].getSize();
	  // Elements longer than m_maxDimOfElements are cut to that length. The original length is
	  // kept only for the error reported after copying.
	  if(dim > m_maxDimOfElements) {
	    maxElemDim=dim;
		dim=m_maxDimOfElements;
 	  }
  	  // The target element is resized before the copy. Its neighbour vector is resized along with
  	  // it, so both keep one entry per vertex.
  	  if(dim != m_element[i].getSize()) {
		m_element[i].setSize(dim);
		if (m_neighbour != null) m_neighbour[i].setSize(dim);
	  }
  	  if( dimSav != -1 && dim != dimSav)
	    dimSav=-1;	// Elements of different size
	}
    if( m_dimOfElements != dimSav)
   	  setDimOfElements( dimSav);
    PiVector.copy(m_element, 0, element, 0 , m_numElements);
	if(maxElemDim > 0)
	   PsDebug.error("maximal dimension of an element = "+maxElemDim+
	    " truncated to size = "+m_maxDimOfElements);
  }
  
  public void removeElementColors() {
  	setElementColors( null);
  }
  
  public void setElementColors(Color[] color) {
  	// With sharing on, the argument is stored as given, even when null and without a length check.
  	if( isEnabledInstanceSharing()) {
		m_elementColor = color;
		return;
	}
  	if( color == null) {
		m_elementColor		= null;
		return;
	}
  	if( color.length < m_numElements) {
	  PsDebug.warning("void length of color array");
	  return;
    }
	if( m_elementColor == null || m_numElements > m_elementColor.length)
		assureElementColors();
    PdColor.copy(m_elementColor, 0, color, 0, m_numElements);
  }
  
  public void removeElementBackColors() {
	setElementBackColors( null);
  }
  
  public void setElementBackColors(Color[] color) {
	if( isEnabledInstanceSharing()) {
	  m_elementBackColor = color;
	  return;
	}
	if( color == null) {
	  m_elementBackColor		= null;
	  return;
	}
	if( color.length < m_numElements) {
	  PsDebug.warning("void length of color array");
	  return;
	}
	if( m_elementBackColor == null || m_numElements > m_elementBackColor.length)
	  assureElementBackColors();
	PdColor.copy(m_elementBackColor, 0, color, 0, m_numElements);
  }
  
  public void removeElementNormals() {
 	setElementNormals( null);
  }
  
  public void setElementNormals(PdVector[] normal) {
  	if( isEnabledInstanceSharing()) {
		m_elementNormal = normal;
		return;
	}
  	if( normal == null) {
		m_elementNormal		= null;
		return;
	}
  	if( normal.length < m_numElements) {
	  PsDebug.warning("void length of normal array");
	  return;
    }
	if( m_elementNormal == null || m_numElements > m_elementNormal.length)
		assureElementNormals();
    PdVector.copy(m_elementNormal, 0, normal, 0, m_numElements);
  }
  
  /** Set texture coordinates for a vector of vectors corresponding to vertices
   *  for all elements of the PgElementSet.
   *  @param texCoords  array of texture coordinate vector lists.*/
  public void setElementTextures(PdVector[][] texCoords) {
	if(isEnabledInstanceSharing()) {
	  m_elementTexture = texCoords;
	  return;
	}
   	if( texCoords == null) {
    	m_elementTexture = null;
		return;
	}
	if( texCoords.length < m_numElements) {
	  PsDebug.warning("void length of tex array");
	  return;
	}
	// All texture arrays are validated before any storage is touched. A single mismatched element
	// leaves the current textures unchanged.
	for (int i = 0; i < m_numElements; i++) {
	  if (texCoords[i] == null || texCoords[i].length != m_element[i].getSize()) {
	    PsDebug.warning("void length of texCoords["+i+"]");
		return;
	  }
	}
	assureElementTextures();
		// Copy specified vector arrays for each element.
	for (int i = 0; i < m_numElements; i++)
	  PdVector.copy(m_elementTexture[i],0, texCoords[i],0, m_element[i].getSize());
  }

  /** Set texture coordinates vertices for all elements of the PgElementSet just
   *  as list in one array. Differs from PgPointSet.setTextures(texc). Order is
   *  given by appearence in elements. 
   *  @param texCoords  array of texture coordinate vector.*/
  public void setElementTexturesFromList(PdVector[] texCoords) {
	if(texCoords == null) {
    	m_elementTexture = null;
		return;
	}
	// The list holds one coordinate per element corner, in element order. For two triangles and a
	// quad it needs 10 entries, and the quad uses entries 6 to 9.
	if(texCoords.length < getNumElementIndices()) {
	  PsDebug.warning("void length of argument array");
	  return;
	}
	assureElementTextures();
	int k,kk, num=0;
	for (k = 0; k < m_numElements; k++) {
	  int elemSize = m_element[k].getSize();
	  for (kk = 0; kk < elemSize; kk++) {
	  	m_elementTexture[k][kk].copy( texCoords[num++]);
	  }
	}
  }

  /** The element texture coordinates are removed. */
  @Override
  public void removeTexture() {
  		// Remove interface texture.
  	setElementTextures(null);
  	// The element texture is also hidden, so nothing is drawn from the removed data.
  	showElementTexture(false);
		// Remove inherited point texture.
	super.removeTexture();
  }

  public void setNeighbours(PiVector[] neighbour) {
  	if( isEnabledInstanceSharing()) {
		m_neighbour = neighbour;
		return;
	}
  	if( neighbour == null) {
		m_neighbour		= null;
		return;
	}
  	if( neighbour.length < m_numElements) {
	  PsDebug.warning("void length of neighbour array");
	  return;
    }
	assureNeighbours();
	for(int i=0; i<m_numElements; i++) {
	  	// Each stored neighbour vector is resized to its source before the bulk copy.
	  	m_neighbour[i].setSize( neighbour[i].getSize());
    }
    PiVector.copy(m_neighbour, 0, neighbour, 0, m_numElements);
  }
  
  /** Get the local index preceding the edge (vInd, wInd) in element[elemInd],
   * i.e. the vertex before the edge in either orientation, or -1 for not found.
   */
  public int getNeighbourLocInd(int elemInd, int vInd, int wInd) {
	int elemLen = m_element[elemInd].getSize();
	for(int i=0; i<elemLen; i++) {
	  if(  m_element[elemInd].m_data[i] == vInd &&
	  	   m_element[elemInd].m_data[(i+1)%elemLen] == wInd)
		return (i+elemLen-1)%elemLen;
	  if(  m_element[elemInd].m_data[i] == wInd &&
	  	   m_element[elemInd].m_data[(i+1)%elemLen] == vInd)
		return (i+elemLen-1)%elemLen;
	}
	PsDebug.error("cannot find edge ("+vInd+","+wInd+") in element["+elemInd+"]");
	return -1;
  }

  /** get value of the other vertex of the adjoining triangle. Return -1 for no neigh
   * or no neighbour array.
   */
  public int getOppVertexInd(int elemInd, int locInd) {
    int otherLocInd = getOppVertexLocInd(elemInd, locInd);
	// Both "no neighbour" (-1) and "no neighbour array or corrupt connectivity" (-2) map to -1
	// here.
	if(otherLocInd == -2) return -1;
	if(otherLocInd == -1) return -1;
	int elemNeigh=m_neighbour[elemInd].m_data[locInd];
	// A negative neighbour index marks a boundary edge.
	if( elemNeigh < 0) return -1;
	return m_element[elemNeigh].m_data[otherLocInd];
  }

  /** get locInd of the other vertex of the adjoining triangle. Return -1 for no neigh,
   * -2 for no neighbour array or corrupt connectivity.
   */
  public int getOppVertexLocInd(int elemInd, int locInd) {
  	if( m_neighbour == null) 			return -2;
  	// -1 for either index means no neighbour lookup is possible.
  	if( elemInd == -1 || locInd == -1) return -1;
	int elemNeigh=m_neighbour[elemInd].m_data[locInd];
	if( elemNeigh == -1) return -1;
	int lenNeigh = m_neighbour[elemNeigh].getSize();

	// For conforming meshes the shared edge is matched by its vertices, local (locInd+1) and
	// (locInd+2). The result is the neighbour slot k that points back and whose opposite edge is
	// the same two vertices in either orientation. This keeps the right slot when two elements
	// share more than one edge.
	if( m_bConforming) {
		int len = m_element[elemInd].getSize();
		int vertInd1 = m_element[elemInd].m_data[(locInd+1)%len];
		int vertInd2 = m_element[elemInd].m_data[(locInd+2)%len];
		for( int k = 0; k < lenNeigh; k++) {
			int[] neighElem=m_element[elemNeigh].m_data;
			if( m_neighbour[elemNeigh].m_data[k] == elemInd &&
				( vertInd1 == neighElem[(k+2)%lenNeigh] && 
				  vertInd2 == neighElem[(k+1)%lenNeigh] ||
				  vertInd1 == neighElem[(k+1)%lenNeigh] && 
				  vertInd2 == neighElem[(k+2)%lenNeigh] ))
				return k;
		}
	} else {
		// otherwise first one is taken:
		for( int k = 0; k < lenNeigh; k++)
			if( m_neighbour[elemNeigh].m_data[k] == elemInd) return k;
	}
	PsDebug.error("error in neighbour connectivity at element "+elemInd);
	return -2;
  }

  /** Area of a single element. */
  public double getAreaOfElement( int elemInd) {
	PdVector[] v = getElementVertices( elemInd);
	double area = PdVector.area(v);
	return area;
  }

  /** Total area of element set. */
  public double getArea( ) {
  	double area = 0;
  	for(int i = 0; i < m_numElements; i++)
	  area+= getAreaOfElement( i);
	return area;
  }

  /** Signed volume of the cone spanned by a single element and the origin. */
  public double getVolumeOfElement( int elemInd) {
	PdVector[] v = getElementVertices( elemInd);
	// Empty or degenerate elements with fewer than 3 vertices add no volume.
	if(v == null || v.length < 3) return 0.;
	PdVector origin = new PdVector(m_dim);
	PdVector normal = new PdVector(m_dim);
	origin.setConstant(0.);
	normal.normalOfPlane(v[0], v[1], v[2]);
	// Signed height of the origin over the plane through v[0], with the normal from the first
	// three vertices. Area*height/3 is the cone volume. For a consistently oriented closed surface
	// the sum over elements gives the enclosed volume.
	double height=-PuVectorGeom.distOfPointToPlane(origin, v[0], normal);
	double area = PdVector.area(v);
	return area*height/3.;
  }

  /** Total volume of element set. */
  public double getVolume( ) {
  	double volume = 0;
  	for(int i = 0; i < m_numElements; i++)
	  volume+= getVolumeOfElement( i);
	return volume;
  }
  
  /** compute L2 norm of this function at the vertex points */
  public double getL2Norm( ) {
  	double norm = 0;
	for( int j = 0; j < m_numElements; j++) {
		PdVector[] elemVert = getElementVertices( j);
		int len = m_element[j].getSize();
		// Fans the element from vertex 0. Each triangle adds A/6*(|a|²+|b|²+|c|²+a·b+b·c+c·a), the
		// integral of the squared length of the linear interpolant. For constant a that is A*|a|².
		// No square root is taken.
		for(int i = 1; i < len-1; i++) {
			double triNorm = 0.;
			triNorm+=elemVert[0].sqrLength() + PdVector.dot(elemVert[0],elemVert[i   ]);
			triNorm+=elemVert[i].sqrLength() + PdVector.dot(elemVert[i],elemVert[i+1 ]);
			triNorm+=elemVert[i+1].sqrLength() + PdVector.dot(elemVert[i+1], elemVert[0]);
			double triArea = PdVector.area(elemVert[0], elemVert[i], elemVert[i+1]);
			norm+=2.*triArea*triNorm/12.;
		}
	}
	return norm;
  }

  /** compute L2 norm matrix of this function ar the vertex points */
  public PdMatrix getL2Matrix(PdMatrix mat) {
  	// The matrix assembly assumes exactly three vertices per element.
  	if( m_dimOfElements != 3) {
	  PsDebug.warning("elements must be triangular.");
	  return null;
    }
  	if( mat == null)
  		mat = new PdMatrix( m_numVertices);
	else if( mat.getSize() != m_numVertices)
		mat.setSize( m_numVertices);
  	for( int i = 0; i < m_numElements; i++) {
		// Linear-element mass matrix: diagonal entries get 2A/12, and each ordered off-diagonal
		// pair gets A/12. For A=1.2 that is 0.2 and 0.1. Entries are added to whatever mat already
		// holds.
		double triArea = getAreaOfElement(i)/12.;
		int[] elemData = m_element[i].m_data;
		for( int j = 0; j < 3; j++) {
			mat.m_data[elemData[j]][elemData[j  ]] += triArea+triArea;
			mat.m_data[elemData[j]][elemData[(j+1)%3]] += triArea;
			mat.m_data[elemData[(j+1)%3]][elemData[j  ]] += triArea;
		}
	}
	double norm=0., vec[] = new double[m_dim];
	for( int i = 0; i < m_numVertices; i++) {
	  int k;
	  for(k = 0; k < m_dim; k++) vec[k]=0.;
	  for( int j = 0; j < m_numVertices; j++) {
		for(k = 0; k < m_dim; k++)
		  vec[k] += mat.m_data[i][j]*m_vertex[j].m_data[k];
	  }
	  for(k = 0; k < m_dim; k++)
		norm += m_vertex[i].m_data[k]*vec[k];
	}
	// Cross-checks x^T M x, summed over coordinates, against the fan formula. A gap above 1e-10
	// only warns and the matrix is still returned.
	if( Math.abs(norm-getL2Norm()) > 1.e-10) {
	  PsDebug.warning("different L2-norms:\n\t getL2Norm()   = "
	  			    +getL2Norm()+"\n\t getL2Matrix() = "+norm);
	}
	return mat;
  }

  /** Compute length of the edge opposite to the vertex with local index
   *  'locInd' in element[elemInd], i.e. the edge between the local
   *  vertices (locInd+1) and (locInd+2).
   */
  public double getEdgeLength(int elemInd, int locInd) {
	int[] elem = m_element[elemInd].m_data;
	// For a triangle this is the edge opposite locInd.
	double dist = PdVector.dist(m_vertex[elem[(locInd+1  )%elem.length]],
								m_vertex[elem[(locInd+2)%elem.length]]);
	return dist;
  }

  /** Compute angle at a vertex of triangle element[elemInd].
   */
  public double getVertexAngle(int elemInd, int locInd) {
	int elemLen = m_element[elemInd].getSize();
	PdVector
	p = m_vertex[m_element[elemInd].m_data[locInd         ]],
	q = m_vertex[m_element[elemInd].m_data[(locInd+1)%elemLen]],
	r = m_vertex[m_element[elemInd].m_data[(locInd-1+elemLen)%elemLen]];
	// The angle at p lies between the next vertex q and the previous vertex r.
	return PdVector.angle(p, q, r);
  }

  /** computes a rotation body from a given meridian curve and builds
   *  its quadrilateral elements and boundary.
   *  @param meridian  Meridian curve
   *  @param numULines Number of discretization lines in u-direction
   */
  @Override
  public void computeRotation(PgPolygon meridian, int numULines) {
  	// A rotation surface needs at least three coordinates per vertex.
  	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeRotation( meridian, numULines);
	int numVLines=meridian.getNumVertices();
	// The superclass places the vertices. Connectivity and boundary are then built on the u-by-v
	// grid, with v taken from the meridian's vertex count.
	makeQuadrConn( numULines, numVLines);
	makeQuadrBnd( numULines, numVLines);
  }

  /** computes a cone and builds its quadrilateral elements and boundary.
   *  @param numULines    Number of discretization lines in u-direction
   *  @param numVLines    Number of discretization lines in v-direction
   *  @param bottomRadius Radius at bottom.
   *  @param height       Height of cone.
   */
  @Override
  public void computeCone(int numULines, int numVLines, double bottomRadius, double height) {
  	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeCone( numULines, numVLines, bottomRadius, height);
	makeQuadrConn( numULines, numVLines);
	makeQuadrBnd( numULines, numVLines);
  }

  /** computes a cylinder and builds its quadrilateral elements and boundary.
   *  @param numULines    Number of discretization lines in u-direction
   *  @param numVLines    Number of discretization lines in v-direction
   *  @param radius   Radius of cylinder
   *  @param length   Length of cylinder
   */
  @Override
  public void computeCylinder(int numULines, int numVLines, double radius, double length) {
  	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeCylinder( numULines, numVLines, radius, length);
	makeQuadrConn( numULines, numVLines);
	makeQuadrBnd( numULines, numVLines);
  }

//__________________________________________________________________________
//   					Miscellaneous Methods
//__________________________________________________________________________

  /** Compute a disk with given radius and build its quadrilateral
   *  elements and boundary.
   *  @param numULines  Number of discretization lines in circle direction.
   *  @param numVLines  Number of radial discretization lines.
   *  @param radius     Radius of disk.
   */
  @Override
  public void computeDisk(int numULines, int numVLines, double radius) {
	// A disk needs only two coordinates per vertex.
	if(m_dim < 2) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeDisk(numULines, numVLines, radius);
	makeQuadrConn( numULines, numVLines);
 	makeQuadrBnd( numULines, numVLines);
  }

}
