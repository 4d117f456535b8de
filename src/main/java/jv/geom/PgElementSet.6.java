package jv.geom;
import java.util.Vector;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet
{
								// ---------------
								// Member Data
								// ---------------
	/** Maximal dimension of elements. */
	protected int				m_maxDimOfElements = 300;

	/** Number of elements. */
	protected int				m_numElements;

	/** Element vector containing pointers to elements. */
	protected PiVector[]		m_element;
	
	/** Array of element normals referring to a flat element. */
	protected PdVector[]		m_elementNormal;
	
	/** Array of neighbour information referring to adjacent elements. */
	protected PiVector[]		m_neighbour;

	/** Is the dataset conforming. */
	protected boolean			m_bConforming;

	/** Flag whether edge stars are stored in the geometry. */
	protected boolean			m_bEnableEdges;


						// *************************************
						// ****** Generation of EdgeStars ******
						// *************************************


//****************************************************************************************
//
//      makeEdgeStars()
//
//****************************************************************************************


public PgEdgeStar[] makeEdgeStars()
{
    // With no elements the result is null, not an empty array.
    if (m_numElements < 1)
		return null;
		
    // FOR SAFETY, ALLOCATE MEMORY DYNAMICALLY

	PgEdgeStar edgeStar = null;
    int[] vInd = new int[2];
    int numEdgeStars = 0;

	// DETERMINE TOTAL NUMBER OF VERTICES IN m_element
    int numVertices = 0;
    int i;
    for (i = 0; i < m_numElements; i++)
    {
    	int len = m_element[i].getSize();
	    for (int k = 0; k < len; k++)
		    if (m_element[i].m_data[k] >= numVertices)
			    numVertices = m_element[i].m_data[k] + 1;
    }
    // numVertices is one past the largest index any element uses, not the vertex count of the set,
    // so every referenced index has a slot. Indices must be non-negative.
    Vector[] edgesAtVertex = new Vector[numVertices];
    
	// FOR EACH ELEMENT FIND ALL EDGESTARS WITH LOWEST VERTEX INDEX
	int numEdgesPerVertex;
    for (i = 0; i < m_numElements; i++)
    {
	    int numElementEdges = m_element[i].getSize();

	    // FIND OUT IF EDGE EXISTS ALREADY
	    for (int k = 0; k < numElementEdges; k++)
	    {
			// GET VERTICES ON EDGE
		    vInd[0] = m_element[i].m_data[k];
		    // Edge k joins local vertices k and k+1, with the last vertex wrapping back to 0. Its
		    // element is recorded with local slot (k-1+n) mod n. In a triangle, the edge from slot
		    // 0 to slot 1 gets slot 2, the vertex opposite it. makeEdgeStarsFromNeighbour reads
		    // the neighbour array at that same slot.
		    vInd[1] = m_element[i].m_data[(k + 1) % numElementEdges];

			// ORDER VERTEX INDICES ON EDGE IN ORDER TO ENSURE ASC ORDER
		    if (vInd[0] > vInd[1])
		    {
				int vv  = vInd[0];	vInd[0] = vInd[1];	vInd[1] = vv;
		    }
		    
			// CHECK IF ALREADY EXISTS => THEN ADD NEW ELEMENT; ELSE ADD NEW EDGE
		    boolean bEdgeFound = false;
		    // Each edge is filed only under its lower vertex, so searching that one list finds an
		    // earlier copy whichever direction the elements traverse it.
		    if (edgesAtVertex[vInd[0]] != null)
		    {
		    	numEdgesPerVertex = edgesAtVertex[vInd[0]].size();
				for (int j = 0; j < numEdgesPerVertex; j++)
				{
		    		edgeStar = (PgEdgeStar)edgesAtVertex[vInd[0]].elementAt(j);
				    if (edgeStar.getVertexInd(1) == vInd[1])
				    {
						bEdgeFound = true;			// EDGE FOUND, add new entry
						break;
				    }
				}
			}
			else
				edgesAtVertex[vInd[0]] = new Vector();

		    // edgeStar is the match only because the search breaks on it. When nothing was found
		    // it holds a stale value and is replaced below.
		    if (bEdgeFound)
				edgeStar.addElement(i, (k-1+numElementEdges) % numElementEdges);
		    else
		    {							// ADD ANOTHER ENTRY
				numEdgeStars++;
				edgeStar = new PgEdgeStar(vInd[0], vInd[1]);
		    	edgeStar.addElement(i, (k-1+numElementEdges) % numElementEdges);
			    edgesAtVertex[vInd[0]].addElement(edgeStar);
			}
	    } // END OF LOOP OVER EDGES WITHIN SINGLE ELEMENT
    }     // END OF LOOP OVER ALL ELEMENTS


	// IF EDGE STARS SHOULD NOT BE STORED DISABLE STORING WITH MEMORY ALLOCATION
	PgEdgeStar[] edgeList = (PgEdgeStar[]) null;
	// When edges are stored, the array from getEdgeStars, sized by setNumEdgeStars, receives the
	// result. Otherwise the stored count becomes zero and a fresh array of nulls is filled and
	// returned.
	if(m_bEnableEdges)
	{
		setNumEdgeStars(numEdgeStars);
    	edgeList = getEdgeStars();
	}
	else
	{
		setNumEdgeStars(0);
		edgeList = new PgEdgeStar[numEdgeStars];
	}
    int countEdges = 0;
    for (i = 0; i < numVertices; i++)
		if (edgesAtVertex[i] != null)
		{
    		int noev = edgesAtVertex[i].size();
	    	for (int j=0; j<noev; j++)
			{
				// Existing entries are overwritten by copy, and empty entries take the new star
				// itself. The list is ordered by lower vertex index, then by first appearance.
				if(edgeList[countEdges] != null)	// TRANSFER DATA
					edgeList[countEdges].copy(
						(PgEdgeStar)edgesAtVertex[i].elementAt(j));
				else							// TRANSFER POINTERS
			    	edgeList[countEdges] =
						(PgEdgeStar)edgesAtVertex[i].elementAt(j);
			    countEdges++;
			}
		}

	// CREATE THE EDGE ARRAYS WITHIN ELEMENTS
	if(m_bEnableEdges)	makeElementEdges();

    // Every star created is filed under exactly one vertex list. A mismatch is only reported, and
    // the list is still returned.
    if (countEdges != numEdgeStars)
    {
		PsDebug.warning("numEdgeStars is wrong, edge list is void");
		PsDebug.warning("\t numEdgeStars = "+numEdgeStars+
						", countEdges = "+countEdges);
    }
    return edgeList;
}



//****************************************************************************************
//
//      makeEdgeStarsFromNeighbour()
//
//****************************************************************************************


public PgEdgeStar[] makeEdgeStarsFromNeighbour()
{
    if (m_numElements < 1)
		return null;
		
	// This variant builds from the neighbour array instead of searching, so that array must exist,
	// cover every element and pass checkNeighbour.
	if (m_neighbour==null || m_neighbour.length<m_numElements)
		return null;
		
	if (!checkNeighbour(false))
		return null;
		
    // FOR SAFETY, ALLOCATE MEMORY DYNAMICALLY

	PgEdgeStar edgeStar = null;
    int[] vInd = new int[2];
    int numEdgeStars = 0;

	// DETERMINE TOTAL NUMBER OF VERTICES IN m_element
    int numVertices = 0;
    int i;
    for (i = 0; i < m_numElements; i++)
    {
    	int len = m_element[i].getSize();
	    for (int k = 0; k < len; k++)
		    if (m_element[i].m_data[k] >= numVertices)
			    numVertices = m_element[i].m_data[k] + 1;
    }
    Vector[] edgesAtVertex = new Vector[numVertices];
    
	// FOR EACH ELEMENT FIND ALL EDGESTARS WITH LOWEST VERTEX INDEX
    for (i = 0; i < m_numElements; i++)
    {
	    int numElementEdges = m_element[i].getSize();

		// IF THE ELEMENT AND ITS NEIGHBOUR HAVE DIFFERENT EDGES THERE IS AN ERROR
		if(m_neighbour[i].getSize() != numElementEdges)
			return null;

	    for (int k = 0; k < numElementEdges; k++)
	    {
			// CREATE A NEW EDGE ONLY IF THE EDGE DOES NOT EXIST BEFORE I.E.
			// THE NEIGHBOUR INDEX IS NOT SMALLER THAN THE ELEMENT INDEX
			int neighInd = m_neighbour[i].m_data[(k+numElementEdges-1) % numElementEdges];
            if(neighInd != -1)
			{
				if(neighInd < i)
					continue;
			}

			// GET VERTICES ON EDGE
		    vInd[0] = m_element[i].m_data[k];
		    vInd[1] = m_element[i].m_data[(k + 1) % numElementEdges];

			// ORDER VERTEX INDICES ON EDGE IN ORDER TO ENSURE ASC ORDER
		    if (vInd[0] > vInd[1])
		    {
				int vv  = vInd[0];	vInd[0] = vInd[1];	vInd[1] = vv;
		    }
		    
			// ALWAYS ADD NEW EDGE STAR
			numEdgeStars++;
			edgeStar = new PgEdgeStar(vInd[0], vInd[1]);
	    	// Stars built here hold one element on the boundary and two inside. The neighbour's
	    	// own slot comes from getOppVertexLocInd.
	    	edgeStar.addElement(i, (k-1+numElementEdges) % numElementEdges);

			// IF THE ELEMENT IS NOT AN BOUNDARY ELEMENT ADD ALSO THE NEIGHBOUR ELEMENT
			if(neighInd != -1)
		    	edgeStar.addElement(neighInd, getOppVertexLocInd(i, (k-1+numElementEdges) % numElementEdges));
			if(edgesAtVertex[vInd[0]] == null)
				edgesAtVertex[vInd[0]] = new Vector();
			edgesAtVertex[vInd[0]].addElement(edgeStar);
        
	    } // END OF LOOP OVER EDGES WITHIN SINGLE ELEMENT
    }     // END OF LOOP OVER ALL ELEMENTS


	// IF EDGE STARS SHOULD NOT BE STORED DISABLE STORING WITH MEMORY ALLOCATION
	PgEdgeStar[] edgeList = (PgEdgeStar[]) null;
	if(m_bEnableEdges)
	{
		setNumEdgeStars(numEdgeStars);
    	edgeList = getEdgeStars();
	}
	else
	{
		setNumEdgeStars(0);
		edgeList = new PgEdgeStar[numEdgeStars];
	}
    int countEdges = 0;
    for (i = 0; i < numVertices; i++)
		if (edgesAtVertex[i] != null)
		{
    		int noev = edgesAtVertex[i].size();
	    	for (int j=0; j<noev; j++)
			{
				if(edgeList[countEdges] != null)	// TRANSFER DATA
					edgeList[countEdges].copy(
						(PgEdgeStar)edgesAtVertex[i].elementAt(j));
				else							// TRANSFER POINTERS
			    	edgeList[countEdges] =
						(PgEdgeStar)edgesAtVertex[i].elementAt(j);
			    countEdges++;
			}
		}

	// CREATE THE EDGE ARRAYS WITHIN ELEMENTS
	if(m_bEnableEdges)	makeElementEdges();

    if (countEdges != numEdgeStars)
    {
		PsDebug.warning("numEdgeStars is wrong, edge list is void");
		PsDebug.warning("\t numEdgeStars = "+numEdgeStars+
						", countEdges = "+countEdges);
    }
    return edgeList;
}



//****************************************************************************************
//
//      printEdgeList()
//
//****************************************************************************************



public String printEdgeList() 
{ 
	PgEdgeStar[] edge = getEdgeStars();
    if(edge == null)
    	return "missing edge list";
    int numEdgeStars = getNumEdgeStars();

    StringBuffer strBuf = new StringBuffer("");
    int i;
    strBuf.append("\t"+PsConfig.getMessage(33004)+" = "+numEdgeStars+"\n");
    strBuf.append("\t"+PsConfig.getMessage(33005)+" = "+getNumVertices()+"\n");
    strBuf.append("\t"+PsConfig.getMessage(33006)+" = "+getNumElements()+"\n");
    for (i = 0; i < numEdgeStars; i++)
    {
    	strBuf.append("\t"+PsConfig.getMessage(33007)+"["+i+"] = ("
			+edge[i].getVertexInd(0)+", "+edge[i].getVertexInd(1)+")");
		strBuf.append("   "+PsConfig.getMessage(33008)+" = {");
    
    	int len = edge[i].getValence();
	    strBuf.append(String.valueOf(edge[i].getElementInd(0)));
		for (int j = 1; j<len; j++)
		    strBuf.append(", "+edge[i].getElementInd(j));
		strBuf.append("}\n");
    }
    return strBuf.toString(); 
}




						// *************************************
						// ****** 	 Neighbour Info      *****
						// *************************************

//****************************************************************************************
//
//      makeNeighbour()
//
//****************************************************************************************

/** On return NeighbourLocInd of edge star is valid. */
public boolean makeNeighbour()
{
    // An empty or non-conforming set is left untouched and still reports success. False means only
    // that makeEdgeStars gave no list.
    if (m_numElements < 1 || !m_bConforming)
		return true;

	// CREATE STORING SPACE FOR NEIGHBOURHOOD INFORMATION
	assureNeighbours();
	
	// CREATE THE EDGE TOPOLOGY LIST
	PgEdgeStar[] edge = makeEdgeStars();
	if(edge == null)
		return false;

	// TRAVERSE ALL EDGES AND FILL INTO THE NEIGHBOUR ARRAY
	int maxNumElements = 0;
	for(int i=0; i<edge.length; i++)
	{
		int[] edgeElem = edge[i].getElementInd();
		if(edgeElem == null)
			continue;
		int len = edge[i].getValence();
		if(len > maxNumElements)
			maxNumElements = len;

		// IF VALENCE = 1 THEN EDGE IS BOUNDARY EDGE I.E. NO NEIGHBOUR
     	if(len == 1)
			m_neighbour[edgeElem[0]].m_data[edge[i].m_neighbourLocInd[0]] = -1;

		// IF VALENCE = 2 THEN FILL CORRECTLY INTO NEIGHBOUR ARRAY
     	else if(len == 2)
		{
			// Each element's slot for this edge receives the other element, so the relation is
			// symmetric.
			m_neighbour[edgeElem[0]].m_data[edge[i].m_neighbourLocInd[0]] = edgeElem[1];
			m_neighbour[edgeElem[1]].m_data[edge[i].m_neighbourLocInd[1]] = edgeElem[0];
		}

		// ELSE VALENCE > 2 AND ALL FACES ARE REGCARDED AS BOUNDARY ELEMENTS
     	else if(len > 2)
		{
			boolean bAllBnd = true;
			if(!bAllBnd && hasElementNormals())
			{
				// FOR EACH EDGE DETERMINE THE 2 ELEMENTS WHICH HAVE THE EDGE
				// IN COMMON AND HAVE THE SMALLEST ANGLE
				double maxCos = -2.0;
				int jMaxInd = 0;
				int kMaxInd = 1;
				for(int j=0; j<len; j++)
				{
					PdVector jNor = m_elementNormal[edgeElem[j]];
					for(int k=j+1; k<len; k++)
					{
						PdVector kNor = m_elementNormal[edgeElem[k]];
						double currCos = PdVector.dot(jNor, kNor);

						// STORE THE 2 ELEMENTS THAT HAVE THE LARGEST COSINE
						if(!(currCos <= maxCos))
						{
							maxCos = currCos;
							jMaxInd = j;
							kMaxInd = k;
						}
					}
				}
				// FILL INTO NEIGHBOUR ARRAY 1ST BOUNDARY ELEMENTS
				for(int j=0; j<len; j++)
					m_neighbour[edgeElem[j]].m_data[edge[i].m_neighbourLocInd[j]] = -1;

				// FILL CORRECT INTO NEIGHBOUR ARRAY 2ND NEIGHBOUR ELEMENTS
				m_neighbour[edgeElem[jMaxInd]].m_data[edge[i].m_neighbourLocInd[jMaxInd]] = edgeElem[kMaxInd];
				m_neighbour[edgeElem[kMaxInd]].m_data[edge[i].m_neighbourLocInd[kMaxInd]] = edgeElem[jMaxInd];

				// IF THERE WERE 4 ELEMENTS THEN TAKE THE 2 REST ELEMS
				// AS NEIGHBOUR ELEMENTS TOO
				if(len == 4)
				{
					int jMinInd = -1;
					int kMinInd = -1;
					for(int j=0; j<len; j++)
					{
						if(jMinInd == -1 && j!= jMaxInd && j!= kMaxInd)
						{
							jMinInd = j;
							break;
						}
					}
					for(int j=0; j<len; j++)
					{
						if(kMinInd == -1 && j!= jMinInd && j!= jMaxInd && j!= kMaxInd)
						{
							kMinInd = j;
							break;
						}
					}
					m_neighbour[edgeElem[jMinInd]].m_data[edge[i].m_neighbourLocInd[jMinInd]] = edgeElem[kMinInd];
					m_neighbour[edgeElem[kMinInd]].m_data[edge[i].m_neighbourLocInd[kMinInd]] = edgeElem[jMinInd];
				}
			}
			else
			{
				// Edges with more than two elements always end here, and every element on such an
				// edge gets -1 as if on the boundary.
				for(int j=0; j<len; j++)
					m_neighbour[edgeElem[j]].m_data[edge[i].m_neighbourLocInd[j]] = -1;
			}
		}
	}

	if(maxNumElements > 2)
		PsDebug.message("Geometry "+getName()+
			" has edge with multiple elements, num = "+maxNumElements, false);
	return true;
}



						// *************************************
						// ****** Element Normal Generation ******
						// *************************************


//****************************************************************************************
//
//      makeElementNormals()
//
//****************************************************************************************


public boolean makeElementNormals()
{
	// DIMENSION MISMATCH CHECK
	if (m_dim != 3)
		return false;
		
	// SAFETY CHECK FOR ZERO ELEMENT GEOMETRY
	if (m_numElements < 1)
		return true;

	assureElementNormals();
	
	PdVector edgeB	 = new PdVector(m_dim);
	PdVector edgeC   = new PdVector(m_dim);
	PdVector normal  = new PdVector(m_dimOfVectors);
	PdVector.setConstant(m_elementNormal, 0.0);

	// LOOP OVER ELEMENTS ONE BY ONE
	for (int i = 0; i < m_numElements; i++)
	{
		int numEdges = m_element[i].getSize();

		// Elements with fewer than two vertices keep a zero normal.
		if (numEdges < 2)		// CONTINUE WITH NEXT ELEMENT
			continue;

		// INITIALIZE VERTEX POINTERS
		PdVector vertexB = m_vertex[m_element[i].m_data[(-2+numEdges)%numEdges]];
		// Starting with edgeB from the second-last to the last vertex makes the first pass form
		// the corner at the last vertex, so the loop covers all n corners.
		PdVector vertexC = m_vertex[m_element[i].m_data[(-1+numEdges)%numEdges]];
		edgeB.sub(vertexC, vertexB);
		
		// GO OVER ELEMENT PROCESS ALL VERTICES (and follow the orientation)
		for (int j = 0; j < numEdges; j++)
		{
			vertexB = vertexC;			// UPDATE VERTEX POINTER
			vertexC = m_vertex[m_element[i].m_data[j]];
			edgeC.sub(vertexC, vertexB);

			// CALCULATE NORMAL AT VERTEXC
			boolean bOk = normal.cross(edgeB, edgeC);
			edgeB.copyArray(edgeC);		// SWAP EDGES
			// Each corner normal is normalized before summing, so every corner counts equally
			// whatever its edge lengths, and corners that fail add nothing. For the triangle
			// (0,0,0),(1,0,0),(0,1,0), every corner gives (0,0,1).
			if (bOk && normal.normalize())
				m_elementNormal[i].add(normal);
		}
		m_elementNormal[i].normalize();		// NORMALIZE FINAL NORMAL
	}
	return true;
}



//****************************************************************************************
//
//      makeElementNormal(int ind)
//
//****************************************************************************************

protected boolean makeElementNormal(int ind)
{
	// DIMENSION MISMATCH CHECK
	if (m_dim != 3)
		return false;
		
	PdVector edgeB	 = new PdVector(m_dim);
	PdVector edgeC   = new PdVector(m_dim);
	PdVector normal  = new PdVector(m_dim);
	// No allocation happens here, so m_elementNormal must already hold a vector at ind.
	m_elementNormal[ind].setConstant(0.0);

	// LOOP OVER ELEMENT
	int numEdges = m_element[ind].getSize();

	// On false the normal has already been reset to zero.
	if (numEdges < 2)
		return false;

	// INITIALIZE VERTEX POINTERS
	PdVector vertexB = m_vertex[m_element[ind].m_data[(-2+numEdges)%numEdges]];
	PdVector vertexC = m_vertex[m_element[ind].m_data[(-1+numEdges)%numEdges]];
	edgeB.sub(vertexC, vertexB);
	
	// GO OVER ELEMENT PROCESS ALL VERTICES
	for (int j = 0; j < numEdges; j++)
	{
		vertexB = vertexC;
		vertexC = m_vertex[m_element[ind].m_data[j]];
		edgeC.sub(vertexC, vertexB);

		// CALCULATE NORMAL AT VERTEXC
		boolean bOk = normal.cross(edgeB, edgeC);
		edgeB.copyArray(edgeC);		// SWAP EDGES
		if (bOk && normal.normalize())
			m_elementNormal[ind].add(normal);
	}
	m_elementNormal[ind].normalize();		// NORMALIZE FINAL NORMAL
	return true;
}



						// **********************************
						// ****** Vertex Normal Generation ******
						// **********************************


//****************************************************************************************
//
//      makeVertexNormals()
//
//****************************************************************************************


/** Make the vertex normals from element information. */
@Override
public boolean makeVertexNormals()
{
	// DIMENSION MISMATCH CHECK
	if (m_dim != 3)				return false;
		
	super.makeVertexNormals();

	PdVector edgeB	 = new PdVector(m_dim);
	PdVector edgeC   = new PdVector(m_dim);
	PdVector normal  = new PdVector(m_dimOfVectors);
	PdVector facNor  = new PdVector(m_dimOfVectors);
	
	// FOR SAFETY INITIALIZE BOOLEAN ARRAY AFTER DIMENSION SETTING
	boolean[] bRegular = new boolean[m_maxDimOfElements];
	// Whatever the superclass call left in the vertex normals is cleared, and they are rebuilt
	// only from element corners.
	PdVector.setConstant(m_vertexNormal, 0.0);

	// LOOP OVER ELEMENTS ONE BY ONE
	for (int i=0; i<m_numElements; i++)
	{
		int numEdges = m_element[i].getSize();
		if (numEdges < 3)
			continue;
			
		// bRegular starts with m_maxDimOfElements slots, 300 by default, and grows for larger
		// elements; a 350-gon makes it 650 long.
		if (numEdges>m_maxDimOfElements && numEdges>bRegular.length)
		{
			bRegular = new boolean[m_maxDimOfElements+numEdges];
			PsDebug.warning("dimension of an element = "+numEdges+" too large.");
		}
		
		// ASSUME NORMALS DO NOT EXIST SO LET'S GET THE AREA OF THE ELEMENT    
		double area = getAreaOfElement(i);
		// Elements with fewer than three vertices or area below 1e-10 contribute nothing.
		if (area < 1e-10)
			continue;               		// CONTINUE WITH NEXT ELEMENT
			
		int[] elem = m_element[i].m_data;

		// INITIALIZE VERTEX POINTERS
		PdVector vertexB = m_vertex[elem[(-2+numEdges)%numEdges]];
		PdVector vertexC = m_vertex[elem[(-1+numEdges)%numEdges]];
		edgeB.sub(vertexC, vertexB);
		
		// GO OVER ELEMENT PROCESS ALL VERTICES
		boolean bVoidFace = false;
		facNor.setConstant(0.0);
		for (int j=0; j < numEdges; j++)
		{
			// vertexInd is the corner between edgeB and edgeC, one slot behind j, as in the walk
			// of makeElementNormals.
			int vertexInd = elem[(j-1+numEdges)%numEdges];
			vertexB = vertexC;					// SWAP NODES
			vertexC = m_vertex[elem[j]];
			edgeC.sub(vertexC, vertexB);

			// CALCULATE NORMAL AT NODEC WEIGHTED BY FACET AREA
			boolean bOk = normal.cross(edgeB, edgeC);
			edgeB.copyArray(edgeC);		// SWAP EDGES
			// Each corner normal is scaled to the element area, so larger elements weigh more in
			// the vertex sum. bRegular[j] marks corners whose normal could be scaled.
			bRegular[j] = bOk && normal.setLength(area);
			// A corner normal more than 135 degrees from what the vertex has gathered so far is
			// subtracted instead. facNor takes the same sign, so elements of opposite orientation
			// reinforce rather than cancel.
			if (bRegular[j])
			{
				// OUTPUT TO LOCAL VERTEX NODE INDEX j
				if (PdVector.angle(m_vertexNormal[vertexInd], normal) > 135.0)
				{ // NORMAL POINTS OPPOSITE, SUBTRACT FROM BOTH
					m_vertexNormal[vertexInd].sub(normal);
					facNor.sub(normal);
				}
				else					  // NORMAL ALIGNED WELL
				{
					m_vertexNormal[vertexInd].add(normal);
					facNor.add(normal);
				}
			}
			else
				bVoidFace = true;
		}
		// FILL NORMAL INTO VERTEX NORMAL FIELD
		if (bVoidFace)
		{
			// Corners without a usable normal receive the summed normal of this element's good
			// corners.
			for (int j=0; j < numEdges; j++)
			{
				int vertexInd = elem[(j-1+numEdges)%numEdges];
				if (!bRegular[j])
					m_vertexNormal[vertexInd].add(facNor);
		    }
	    }
    }

    // SCALE ALL NORMALS TO UNIT LENGTH AFTER NORMAL SUMMATION
    for (int i=0; i<m_numVertices; i++)
		m_vertexNormal[i].normalize();
    return true;
}



					// *******************************************
					// ****** Element Generation from Boundary ****
					// *******************************************


//****************************************************************************************
//
//      buildQuadr()
//
//****************************************************************************************


/** Method to create a quadrilateral discretization with 'uDiscr', 'vDiscr' vertices
  * in the respective directions. The vertices are obtained by bilinear
  * interpolation of the four corner vertices.
  * @param quadr array with the 4 quadrangle vertices in counterclock wise order.
  * @param uDiscr length of discretization in u direction.
  * @param vDiscr length of discretization in v direction.
  * @see #buildTriangle( PdVector[],int)  */
public void buildQuadr(
	PdVector[]	quadr,			// Four bounding vertices
	int			uDiscr,  	 	// Discretization in u
	int			vDiscr			// Discretization in v
)
{
	if (quadr == null || quadr.length < 4)
	{
		PsDebug.warning("no initial vertices or wrong number");
		return;
	}
	// DETERMINE NUMBER OF VERTICES AND ELEMENTS
	int uSub = 0;
	int vSub = 0;
	// With uSub and vSub zero, nov = uDiscr*vDiscr and each patch gives 2 elements. uDiscr=3,
	// vDiscr=4 yields 12 vertices and 2*3*2 = 12 elements. Both counts must be at least 2, or u or
	// v becomes 0/0.
	int nov = (1+(uDiscr-1)*(1+uSub))*(1+(vDiscr-1)*(1+vSub));
	int noePerPatch = 4+2*uSub+2*vSub-2;
	int noe  = (uDiscr-1)*(vDiscr-1)*noePerPatch;

	// ALLOCATE VERTEX AND ELEMENT ARRAY
	setNumVertices(nov);
	setNumElements(noe);

	// START TO WORK ON QUAD
	PdVector p = new PdVector(m_dim);
	PdVector q = new PdVector(m_dim);
	int ind = 0;
	for (int i = 0; i < uDiscr; i++)
	{
		// BLEND MIDDLE VERTICES LEFT AND RIGHT
		double u = i/(uDiscr-1.0);
		// p runs from quadr[0] to quadr[1] and q from quadr[3] to quadr[2], and v moves from p to
		// q. Vertex (i, j) lands at index i*vDiscr + j, with (0,0) at quadr[0] and the far corner
		// at quadr[2].
		p.blend(1-u, quadr[0], u, quadr[1]);
		q.blend(1-u, quadr[3], u, quadr[2]);

		// BLEND MIDDLE VERTICES
		for (int j = 0; j < vDiscr; j++)
		{
			double v = j/(vDiscr-1.0);
		    // BLEND VERTICES
		    m_vertex[ind++].blend(1-v, p, v, q);
		}
    }
	// BUILD UP ELEMENT CONNECTION
	makeQuadrConn(uDiscr, vDiscr);
	
	// BUILD UP ELEMENT BOUNDARY
	makeQuadrBnd(uDiscr, vDiscr);
}



//****************************************************************************************
//
//      buildTriangle()
//
//****************************************************************************************


/** Method to create a triangular discretization with 'discr' vertices
  * along each side. The vertices are obtained by linear interpolation
  * of the three corner vertices.
  * @param triangle array with the 3 triangle vertices in counterclock wise order.
  * @param discr length of discretization.
  * @see #buildQuadr( PdVector[],int,int)  */
public void buildTriangle(
	PdVector[]	triangle,		// Three bounding vertices
	int			discr  	 	 	// Discretization along each side
)
{
	if (triangle == null || triangle.length < 3)
	{
		PsDebug.warning("no initial vertices or wrong number");
		return;
	}
	// DETERMINE NUMBER OF VERTICES AND ELEMENTS
	int nov = discr*(discr+1)/2;
	// discr=4 gives 10 vertices in rows of 4, 3, 2, 1 and 9 elements. discr must be at least 2, or
	// u becomes 0/0.
	int noe  = (discr-1)*(discr-1);

	// ALLOCATE VERTEX AND ELEMENT ARRAY
	setNumVertices(nov);
	setNumElements(noe);

	// START TO WORK ON TRIANGLE
	PdVector p = new PdVector(m_dim);
	PdVector q = new PdVector(m_dim);
	int ind = 0;
	for (int i=0; i<discr; i++)
	{
		// BLEND MIDDLE VERTICES LEFT AND RIGHT
		double u = (double)i/(discr-1);
		p.blend(1-u, triangle[0], u, triangle[1]);
		// Row i runs from p on edge 0->1 to q on edge 2->1 and has discr-i vertices. Row 0 spans
		// triangle[0] to triangle[2], and the last row is the single point triangle[1].
		q.blend(1-u, triangle[2], u, triangle[1]);

		// SET FIRST VERTEX
		m_vertex[ind++].copy(p);
		
		// BLEND MIDDLE VERTICES
		for (int j=1; j < discr-i; j++)
		{
			// The divisor discr-1-i is positive whenever this loop runs, so the one-vertex last
			// row never divides by zero.
			double v = (double)j/(discr-1-i);
		    // BLEND VERTICES
		    m_vertex[ind++].blend(1-v, p, v, q);
		}
    }
	// BUILD UP ELEMENT CONNECTION
	makeTriangleConn(discr);
	
	// BUILD UP ELEMENT BOUNDARY
	makeTriangleBnd(discr);
}


public void buildPolygon(
	PdVector[]	polygon,		// Bounding vertices
	int			discr  	 	 	// Discretization
)
{
	PsDebug.error("method not implemented yet");
}
}
