package jv.geom;

import java.awt.Color;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* This is a simple data object of geometry, consisting of points and
* elements.
*/

public class 		PgElementSet extends PgPointSet {


	/**
	* List of triangular or quadrilateral elements.
	*/
	protected PiVector[]	m_element;

	/**
	* Number of used elements.
	*/
	protected int			m_numElements;

	/**
	* Colors per element.
	*/
	protected Color[]		m_elementColor;

	/**
	* Back colors per element.
	*/
	protected Color[]		m_elementBackColor;

	/**
	* Normals per element.
	*/
	protected PdVector[]	m_elementNormal;

	/**
	* Array of neighbouring elements per element edge, pointer -1 for no neighbour.
	*/
	protected PiVector[]	m_neighbour;

	/**
	* Boundary polygons.
	*/
	protected PgBndPolygon[] m_bndList;

	/**
	* Array of Texture Coordinates per element.
	*/
	protected PdVector[][]	m_elementTexture;

	/**
	 * Number of edge stars.
	 */
	protected int m_numEdgeStars;

	/**
	* List of edge stars.
	*/
	protected PgEdgeStar[] m_edgeStar;

	/**
	 * List of edges per element. Holds edges numbers of element edges.
	 */
	protected PiVector[] m_elementEdge;


////////////////////////////////////////////////////////////////////////
//	special methods to build surface meshes
///////////////////////////////////////////////////////////////////////

/**
* Shape all vertices of the element sets as triangles
* along the boundary are placed on a straight line between
* the corners, while all triangles within the mesh are placed
* by averaging the location of all three corner Poly_Lines.
* @param curve Array of boundary polygons indicating the polygonal boundary
*        of the triangular surface patch.
* @param 		bndConstr Array of bnd_constraints associated with the three
         			boundary curves.
*/
public void buildTriangleFromCurve(PgPolygon[] curve,
	PgBndConstraint[] bndConstr) {
	if (curve == null || bndConstr == null) {
		PsDebug.warning("missing argument");
		return;
	}
	if (curve.length != 3 || bndConstr.length != 3) {
		PsDebug.warning("wrong argument array list");
		return;
	}

	int uDiscr;			// number of discretization points along each curve
	int nov;			// total number of vertices
	int noe;			// total number of elements
	double v;			// iterator
	int i, j;			// line and column indices
	int k;				// dimensional index, letter should be d
	PdVector p,q;		// interpolation vectors
	int idx;			// index of current vertices
	int jdx;			// offset from idx of the current vertex

	uDiscr = curve[0].getNumVertices();
	// Every curve must have uDiscr vertices and consecutive curves must share end points. Example:
	// uDiscr=4 gives 4*5/2=10 vertices in rows of 4,3,2,1 and 3*3=9 elements.
	nov = uDiscr*(uDiscr+1)/2;
	noe = (uDiscr-1)*(uDiscr-1);

	// Now allocate the needed vertices and elements
	setNumVertices(nov);
	setNumElements(noe);

	// Set values for the interior of the triangle by summing the
	// interpolations between each pair of curves. The three corner
	// lines are skipped here and set later.
	idx=uDiscr;
	// Rows are stored one after another, row i holding uDiscr-i vertices, so row 1 starts at
	// uDiscr and offsets 1..uDiscr-2-i are interior. This pass assigns with = while the next two
	// add with +=, so it must run first.
	for (i=1; i<uDiscr-1; i++) {
		p=curve[0].m_vertex[i];
		q=curve[1].m_vertex[uDiscr-1-i];
		jdx=1;
		for (j=1; j<uDiscr-1-i; j++) {
			v=(double)j/(double)(uDiscr-1-i);
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]=
					p.m_data[k] + ( v * (q.m_data[k]-p.m_data[k]) );
			}
			jdx++;
		}
	idx+=uDiscr-i;
	}
	idx--;

	// Passes two and three start from the apex end and step through the same interior vertices as
	// pass one, along the other two curve directions; with uDiscr=4 all three passes touch only
	// vertex 5.
	for (i=1; i<uDiscr-1; i++) {
		p=curve[1].m_vertex[i];
		q=curve[2].m_vertex[uDiscr-1-i];
		jdx=-i-2;
		for (j=1; j<uDiscr-1-i; j++) {
			v=(double)j/(double)(uDiscr-1-i);
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]+=
					p.m_data[k] + ( v * (q.m_data[k]-p.m_data[k]) );
			}
			jdx-=i+j+2;
		}
	idx-=i+1;
	}
	idx--;

	for (i=1; i<uDiscr-1; i++) {
		p=curve[2].m_vertex[i];
		q=curve[0].m_vertex[uDiscr-1-i];
		jdx=uDiscr-1;
		for (j=1; j<uDiscr-1-i; j++) {
			v=(double)j/(double)(uDiscr-1-i);
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]+=
					p.m_data[k] + ( v * (q.m_data[k]-p.m_data[k]) );
			}
			jdx+=uDiscr-1-j;
		}
	idx-=1;
	}

	idx=uDiscr;		// restart at the second row
    // and divide by 3 to compute the mean of the three
	for (i=1; i<uDiscr-1; i++) {
		jdx=1;
		for (j=1; j<uDiscr-i-1; j++) {
			for (k=0; k<m_dim; k++) {
				m_vertex[idx+jdx].m_data[k]/=3.0;
			}
			jdx++;
		}
	idx+=uDiscr-i;
	}

	// Set the border correctly

	// Set the curve[0] vectors
	//
	idx=0;
	// The border is written after averaging so boundary vertices equal the curve points. curve[0]
	// fills the first vertex of each row, curve[1] the last vertex of each row from the apex up,
	// curve[2] row 0 backwards; shared corners keep the value copied last.
	for (i=0; i<uDiscr; i++) {
		m_vertex[idx].copy(curve[0].m_vertex[i]);
		idx+=uDiscr-i;
	}
	// idx is nov here, one past the apex vertex.
	idx--;
	// Set the curve[1] vectors
	for (i=0; i<uDiscr; i++) {
		m_vertex[idx].copy(curve[1].m_vertex[i]);
		idx-=i+1;
	}
	// After the upward walk idx is -1, so adding uDiscr lands on the last vertex of row 0.
	idx+=uDiscr;
	// Set the curve[2] vectors
	for (i=0; i<uDiscr; i++) {
		m_vertex[idx].copy(curve[2].m_vertex[i]);
		idx--;
	}

	// Make the connectivity
	makeTriangleConn(uDiscr);

	// Make the boundary
	makeTriangleBnd(uDiscr);

	// Assign the boundary index to all newly created polygons
	for (i=0; i<bndConstr.length; i++)
		m_bndList[i].m_bndConstraint=bndConstr[i];

} // buildTriangleFromCurve

/**
* Shape all vertices of the element sets as quadrilaterals
* along the boundary are placed on a straight line between
* the corners, while all quadrilaterals within the mesh are placed
* by averaging the mean of both boundary paths.
* @param curve Array of boundary polygons indicating the polygonal boundary
*        of the quadrilateral surface patch.
* @param 		bndConstr Array of bnd_constraints associated with the four
         		boundary curves.
*/
public void buildQuadrFromCurve(PgPolygon[] curve,
	PgBndConstraint[] bndConstr) {
	if (curve == null || bndConstr == null) {
		PsDebug.warning("missing argument");
		return;
	}

	if (curve.length != 4 || bndConstr.length != 4) {
		PsDebug.warning("wrong argument array list");
		return;
	}

	int uDiscr;			// number of discretization points along u
	int vDiscr;			// number of discretization points along v
	int nov;			// total number of vertices
	int noe;			// total number of elements
	double u, v;		// iterators
	int i, j;			// line and column indices
	int k;				// dimensional index, letter should be d
	PdVector p,q;		// interpolation vectors
	PdVector pu,qu;	// interpolation vectors
	double umean, vmean;	// mean values
	int ind;

    // Some variables
    int uSub=0;			// number of subdivision along u
    int vSub=0;			// number of subdivision along v
    int noePerPatch;	// number of elements for a single primitive patch

	// curve[2] must have uDiscr and curve[3] vDiscr vertices, at least two each, since they are
	// read in reverse with the same counters and u, v divide by count minus one.
	uDiscr=curve[0].getNumVertices();
	vDiscr=curve[1].getNumVertices();

	// We compute the total number of vertices
	nov = 	(	1 +
				(uDiscr - 1) * ( uSub + 1 )

			) *
			(	1 +
				(vDiscr - 1) * ( vSub + 1)
			);

	noePerPatch = 	(	4+
						2*uSub +
						2*vSub -
						2
					);

	// With uSub=vSub=0, noePerPatch is 2 and nov is uDiscr*vDiscr; uDiscr=3, vDiscr=4 gives 12
	// vertices and 2*3*2=12 elements.
	noe = (uDiscr - 1) * (vDiscr - 1) * (noePerPatch);

	// Now allocate the needed vertices and elements
	setNumVertices(nov);
	setNumElements(noe);

	ind=0;

	//   A---------------------------C
	//   |							 |
	//   |							 |
	//   |							 |
	//   |							 |
	//   |							 |
	//   B---------------------------D

	// The mean is needed to smooth the mesh in the surface
	for (i=0; i<uDiscr; i++) {
		u=(double)i/(double)(uDiscr-1);

		pu=curve[0].m_vertex[i];		// AB
		qu=curve[2].m_vertex[uDiscr-1-i];

		for (j=0; j<vDiscr; j++) {
			v=(double)j/(double)(vDiscr-1);

			p=curve[1].m_vertex[j];		// AC
			q=curve[3].m_vertex[vDiscr-1-j];

			for (k=0; k<m_dim; k++) {
				umean=
					pu.m_data[k]
			 	+	( v*(qu.m_data[k]-pu.m_data[k]));

				vmean=
					q.m_data[k]
				+	( u*(p.m_data[k]-q.m_data[k]));

				// we compute our vertices by taking the mean
				if ( (i==0) || (i==uDiscr-1) ) {	// corners share only axis in u
					// Rows i=0 and i=uDiscr-1 take vmean, which there equals curve[3] or curve[1];
					// this branch wins at the four corners.
					m_vertex[ind].m_data[k]=vmean;
				} else {
					if ( (j==0) || (j==vDiscr-1) ) { // corners share only axis in v
						// Columns j=0 and j=vDiscr-1 take umean, which there equals curve[0] or
						// curve[2].
						m_vertex[ind].m_data[k]=umean;
					} else {						// the others use the mean
						m_vertex[ind].m_data[k]= (umean + vmean)/2.0;
					}
				}
			} // dimension
		// Vertex ind equals i*vDiscr+j.
		ind++;
		} // v
	} // u

	// Make the connectivity
	makeQuadrConn(uDiscr, vDiscr);

	// Make the boundary
	makeQuadrBnd(uDiscr, vDiscr);

	// Assign boundary index to all newly created polygons
	for (i=0; i<bndConstr.length; i++)
		m_bndList[i].m_bndConstraint=bndConstr[i];

} // buildQuadrFromCurve


/**
 *close method
 *perform bndcmp for all vertices
 *assigns bondary id to definet nearest boundary
 */
 public boolean close() {
  	// Returns false without changes when there is no boundary or fewer than two vertices.
  	if ( m_bndList==null || m_bndList.length==0 ) return false;

	 if (m_numVertices<2)	{						// not significant
      			  PsDebug.warning("less than 2 vertices in "+ getName());
				  return false;
				  }
		double max_dist=0.01;
		boolean shrink_small=true;
		int n;

		int nob= (int)m_bndList.length;
		double []len = new double[nob];

		//calculate length of boundary curves
		int	oActive=0;
		for (int i=0; i<nob; i++) {
		if ( m_bndList[i].hasTag(2) ) continue;	// skip deleted
		oActive++;
		len[i]=m_bndList[i].getLength();
		// The cap bounds every match tolerance max_dist*min(len) by 0.01; lengths 0.4 and 2.5 give
		// 0.004. Tag 2 marks a deleted polygon throughout this class.
		if (len[i]>1.0) len[i]=1.0 ;

  	}
/*****bonding of points on the edge******/

		for (int i=0; i<nob; i++) {	 /* look for all bond pairs */
			if (m_bndList[i].hasTag(2) ) continue;
			for (int j=i+1; j<nob; j++) {
				if ( m_bndList[j].hasTag(2) ) continue;
				// Both polygons of a bonded pair are tagged, so neither takes part in shrinking or
				// pasting.
				if ((n=m_bndList[i].bndcmp(m_bndList[j],																				   max_dist*Math.min(len[i],len[j])))!=0)
					{	/* identify and mark */
				   		m_bndList[i].bnd_id(m_bndList[j],n);
			      		m_bndList[i].setTag(2);		/* mark for removal */
			      		m_bndList[j].setTag(2);
					}
				}
			}
/* shrinking only for simple cases because of overload problems */
	if (shrink_small)
 		{	for (int i=0; i<nob; i++) {
 			if (m_bndList[i].hasTag(2) ) continue;
 			if (m_bndList[i].bndtst(max_dist)==1) {
			m_bndList[i].bnd_shrink();
	      	m_bndList[i].setTag(2);	/* mark for removal */
 	  		}
		  }
		}
/* assign vertices of remaining boundaries */
	for (int i=0; i<nob; i++)
	  {	if (m_bndList[i]== null) continue;
		if (m_bndList[i].hasTag(2) ) continue;
	   	m_bndList[i].assignVertices();	/* make line */
	  }

	for (int i=0; i<nob; i++) /* look for all paste pairs */
	 {  if (m_bndList[i].hasTag(2) ) continue;
		for (int j=0; j<i; j++)
		  { if (m_bndList[j].hasTag(2) ) continue;
 			// Only j<i is tested and only polygon j is tagged on a successful paste, so polygon i
 			// survives and can absorb further partners.
 			int cmp_rel=m_bndList[i].bnd_cmp_paste(m_bndList[j],max_dist*Math.min(len[i],len[j]));
			if ((cmp_rel!=0)&&m_bndList[i].bnd_paste(m_bndList[j],cmp_rel)) m_bndList[j].setTag(2);

          	}
	  }
/* assign vertices of remaining boundaries again */
	for (int i=0; i<nob; i++)
	  {	if (m_bndList[i]== null) continue;
		if (m_bndList[i].hasTag(2)  ) continue;
	   	// Vertices are assigned again because pasting changed the surviving polygons.
	   	m_bndList[i].assignVertices();	/* make line */
	  }
/* and finaly remove all */
        removeDeletedBoundaries();

         // Deleted polygons go first; vertices no element references are then compacted away.
         removeUnusedVertices();
return true;
}


//////////////////////////////////////
// 	vertex removal methods 			//
//////////////////////////////////////

	/**
	* Get number of unused vertices.
	* @return number of unused vertices.
	*/
	public int getNumUnusedVertices() {
		// Only the first m_numElements elements count; with none, every vertex is unused.
		boolean[] usedVec = new boolean[m_numVertices];
		for (int i=0; i<m_numElements; i++)
		for (int j=m_element[i].m_data.length-1; j>=0; j--)
			usedVec[m_element[i].m_data[j]]=true;

		int nouv=0;
		for (int i=0; i<m_numVertices; i++)
			if (usedVec[i]==false) nouv++;
		return nouv;
	}

	/**
	* Removes all unused vertices, which means vertices that are not used
	* in any element.
	* <br><br> NOTE: All Attached geometry is affected, too !
	* @return <code> True </code>.
	*/
	public boolean removeUnusedVertices() {
	final int		USED		= 1;
	final int		UNUSED		= -1;

	// create new index list and initialize with UNUSED flags
	PiVector indVec = new PiVector(m_numVertices);
	// index first holds flags, then new positions. The numbering pass reads index[i] before
	// writing it, so USED=1 is never confused with an assigned new index 1.
	indVec.setConstant(UNUSED);
	final int[]	index	= indVec.m_data;

	// replace all used vertices by USED flag.
	for (int i=0; i<m_numElements; i++) {
		for (int j=0; j<m_element[i].m_data.length; j++)
			index[m_element[i].m_data[j]] = USED;
	}
	// now count used vertices and set new index
	int newnop = 0;
	for (int i=0; i<m_numVertices; i++) {
		if ( index[i] == USED )
			 index[i] = newnop++;
	}
	// Example: five vertices with elements using 0, 2 and 4 give index [0,-1,1,-1,2] and newnop 3.
	if (newnop == m_numVertices)	// nothing to remove
		return true;			// so avoid overwriting

	// shift all vertices
	for (int i=0; i<m_numVertices; i++) {
		// A new index never exceeds the old one, so moving upward never overwrites a slot still to
		// be read. References are moved, not copied.
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertex[index[i]] = m_vertex[i];
		}
	}
	// adjust vertex indices within elements
	for (int i=0; i<m_numElements; i++) {
		for (int j=0; j<m_element[i].m_data.length; j++) {
			m_element[i].m_data[j] = index[m_element[i].m_data[j]];
		}
	}

	// adjust remaining vertex field arrays
	if ( m_vertexNormal != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexNormal[index[i]] = m_vertexNormal[i];
		}
	}
	if ( m_vertexColor != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexColor[index[i]] = m_vertexColor[i];
		}
	}
	if ( m_vertexSize != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexSize.m_data[index[i]] = m_vertexSize.m_data[i];
		}
	}
	if ( m_vertexTexture != null ) {
	  for (int i=0; i<m_numVertices; i++)
		if ( index[i] != UNUSED && index[i] < i) {
			m_vertexTexture[index[i]] = m_vertexTexture[i];
		}
	}
	int numVF = getNumVectorFields();
	for (int i=0; i<numVF; i++) {
		PgVectorField vf = getVectorField(i);
		// do not change vector fields based on elements
		if ( vf.getBasedOn() == 1 ) continue;
		for (int j=0; j<m_numVertices; j++) {
			if ( index[j] != UNUSED && index[j] < j) {
				vf.setVector(index[j], vf.getVector(j));
		}
	  }
	  vf.setNumVectors(newnop);
	}

	// adjust polygons
	if ( m_bndList != null ) {
		for (int i=0; i<m_bndList.length; i++) {
			if ( m_bndList[i].hasTag(2)  ) continue;
			int num = m_bndList[i].getNumVertices();
			boolean valid = true;
			for (int j=0; j<num; j++) {
			  // Compared with the old count, since setNumVertices runs only at the end; such
			  // polygons are tagged deleted instead of remapped.
			  if (m_bndList[i].m_vertexInd.m_data[j]==-1 ||
				  m_bndList[i].m_vertexInd.m_data[j]>=m_numVertices) {
				  m_bndList[i].setTag(2);
				  valid = false;
				  break;
			  }
			}
			if ( !valid ) continue;
			for (int j=0; j<num; j++) {
				m_bndList[i].m_vertexInd.m_data[j]=index[m_bndList[i].m_vertexInd.m_data[j]];
		    }
	        m_bndList[i].assignVertices();
		}
	}
	setNumVertices(newnop);
	setMaxNumVertices(newnop);
	return true;
	}

	/**
	* Removes all marked vertices. Elements containing a removed vertex
	* are removed too.
	* @return newly assigned indices for remaining vertices. Array must be
	* used to adjust other data sets.
	*/
	@Override
	public int[] removeMarkedVertices() {

		final int		DELETE		= -1;

		// DELETE (-1) marks a removed vertex; other entries give the new vertex index.
		int[] index = super.removeMarkedVertices();


		// if mesh is not conforming then connect neighbours of elements containing deleted vertices
		if ( ! isConforming() ) {
			for (int i=0; i<m_numElements; i++) {
				for (int j=m_element[i].getSize()-1; j>=0; j--) {
					if ( index[m_element[i].m_data[j]] == DELETE ) {
						// first connect neighbour elements
							int neighElem1 = m_neighbour[i].m_data[(j+1)%3];
						int neighElem2 = m_neighbour[i].m_data[(j+2)%3];

						int oppLocInd1 = getOppVertexLocInd(i, (j+1)%3);
						int oppLocInd2 = getOppVertexLocInd(i, (j+2)%3);
						if (oppLocInd1 != -1 && oppLocInd2 != -1) {
							m_element[neighElem2].m_data[oppLocInd2] = m_element[neighElem1].m_data[oppLocInd1];
							m_neighbour[neighElem1].m_data[oppLocInd1] = neighElem2;
							m_neighbour[neighElem2].m_data[oppLocInd2] = neighElem1;
						}
						break;
					}
				}
			}
		}


		// adjust vertex indices within all elements and mark for removal, if marked vertex is in it
		for (int i=0; i<m_numElements; i++) {
			for (int j=m_element[i].getSize()-1; j>=0; j--) {
				// Scanning stops at the first deleted vertex; the element is tagged and removed
				// below, so its partly remapped indices are never used.
				if ( index[m_element[i].m_data[j]] == DELETE ) {
					// remove finite element
					m_element[i].setTag(2);
					break;
				} else {
					m_element[i].m_data[j]=index[m_element[i].m_data[j]];
				}
		    }
		}

		if ( m_bndList != null ) {
			for (int i=0; i<m_bndList.length; i++) {
				if ( ! m_bndList[i].hasTag(2)  ) {
					int nov = m_bndList[i].getNumVertices();
					int ipos = 0;
					for (int j=0; j<nov; j++) {
						// Deleted vertices are squeezed out and the survivors renumbered in order.
						if ( index[m_bndList[i].m_vertexInd.m_data[j]] != DELETE )
							m_bndList[i].m_vertexInd.m_data[ipos++] = index[m_bndList[i].m_vertexInd.m_data[j]];
				    }
					if (ipos < nov)	// reduce number of vertices in polygon
						m_bndList[i].setNumVertices(ipos);
				}
			}
		}
		// Runs last because elements still carry tag 2 from the loop above.
		removeMarkedElements();
		return index;
	}



//////////////////////////////////////
//	element removal methods 		//
//////////////////////////////////////

	/**
	* Removes specified element from pointset.
	* @param ind Index of element that should get removed.
	* @return newly assigned indices for remaining elements. Array must be
	* used to adjust other data sets.
	*/
	@Override
	public int[] removeElement(int ind) {
		// The returned array maps old element indices to new ones, -1 for the removed one.
		m_element[ind].setTag(2);
		return removeMarkedElements();
	}

	/**
	* Removes all elements that are marked to be deleted.
	* @return newly assigned indices for remaining elements. Array must be
	* used to adjust other data sets.
	*/
	public int[] removeMarkedElements()	{

		final int		USED		= 1;
		// UNUSED equals -1, the same value as "no neighbour", so a link to a removed element
		// becomes an open edge. Example: four elements with element 1 tagged give index [0,-1,1,2]
		// and newnoe 3.
		final int		UNUSED		= -1;
		// create new index list
		PiVector indVec = new PiVector(m_numElements);
		final int[]	index	= indVec.m_data;

		// first count used elements and set new index
		int i;
		for (i=0; i<m_numElements; i++) {
			if ( m_element[i].hasTag(2) )
				index[i] = UNUSED;
			else
				index[i] = USED;
		}
		int newnoe = 0;
		for (i=0; i<m_numElements; i++) {
			if ( index[i] == USED )
				 index[i] = newnoe++;
		}
		// first adjust element neighbour indices
		for (i=0; i<m_numElements; i++) {
			// Neighbour links are remapped at their old rows, so this must run before the shift
			// moves the rows.
			if ( index[i] != UNUSED ) {
				for (int j=0; j<m_element[i].m_data.length; j++) {
					if ( m_neighbour[i].m_data[j] > -1 )
						m_neighbour[i].m_data[j] = index[m_neighbour[i].m_data[j]];
			    }
			}
		}

		// shift all elements
		for (i=0; i<m_numElements; i++) {
			if ( index[i] != UNUSED && index[i] < i) {
				// Contents are copied into the resized target vectors, so each slot keeps its own
				// vector object.
				m_element[index[i]].setSize(m_element[i].getSize());
				m_element[index[i]].copy(m_element[i]);
				m_neighbour[index[i]].setSize(m_neighbour[i].getSize());
				m_neighbour[index[i]].copy(m_neighbour[i]);
			}
		}


		// adjust remaining element field arrays

		if ( m_elementNormal != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementNormal[index[i]].setSize(m_elementNormal[i].getSize());
					m_elementNormal[index[i]].copy(m_elementNormal[i]);
				}
			}
		}

		if ( m_elementColor != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementColor[index[i]] = m_elementColor[i];
				}
			}
		}

		if ( m_elementBackColor != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementBackColor[index[i]] = m_elementBackColor[i];
				}
			}
		}

		if ( m_elementTexture != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementTexture[index[i]] = PdVector.copyNew(m_elementTexture[i]);
				}
			}
		}
		if ( m_edgeStar != null ) {
			for ( i=0; i<m_numEdgeStars; i++ ) {
				// Every star drops removed elements and lowers its valence; neighbour local
				// indices move with their elements.
				int val = m_edgeStar[i].getValence();
				int nval= 0;
				for ( int j=0; j<val; j++ ) {
					int elemInd = m_edgeStar[i].getElementInd(j);
					if ( index[elemInd] == UNUSED ) continue;
					m_edgeStar[i].setElementInd(nval, 					   index[elemInd]);
					m_edgeStar[i].setNeighbourLocInd(nval, m_edgeStar[i].getNeighbourLocInd(j));
					nval++;
				}
				// if some elements were skipped then adjust valence
				if ( nval < val )
					m_edgeStar[i].setValence(nval);
	}
	}

		if ( m_elementEdge != null ) {
			for (i=0; i<m_numElements; i++) {
				if ( index[i] != UNUSED && index[i] < i) {
					m_elementEdge[index[i]].setSize(m_elementEdge[i].getSize());
					m_elementEdge[index[i]].copy(m_elementEdge[i]);
				}
			}
		}


		if ( m_bndList != null ) {
			boolean bRemove = false;
			for (i=0; i<m_bndList.length; i++) {
				if ( ! m_bndList[i].hasTag(2)  ) {
					int num = m_bndList[i].getNumElements();
					int ipos = 0;
					for (int j=0; j<num; j++) {
						if ( index[m_bndList[i].m_elementInd.m_data[j]] != UNUSED )
							m_bndList[i].m_elementInd.m_data[ipos++] = index[m_bndList[i].m_elementInd.m_data[j]];
						else {
							// remove complete boundary polygon if removed finite element was on it
							if ( isConforming() ) {
								// In a conforming mesh a polygon touching a removed element is
								// deleted whole.
								m_bndList[i].setTag(2);
								bRemove = true;
								break;
						    }
					  }
				    }
				}
			}
			// remove all boundary polygons marked as deleted
			if ( bRemove ) removeDeletedBoundaries();
		}

		int numVF = getNumVectorFields();
		for (i=0; i<numVF; i++) {
			PgVectorField vf = getVectorField(i);
			// do not change vector fields based on vertices
			if ( vf.getBasedOn() == 0 ) continue;
			for (int j=0; j<m_numElements; j++) {
				if ( index[j] != UNUSED && index[j] < j) {
					vf.setVector(index[j], vf.getVector(j));
			}
		  }
		  vf.setNumVectors(newnoe);
		}
		setNumElements(newnoe);
		// Capacity shrinks to the new count too.
		setMaxNumElements(newnoe);
		return index;
	}
}
