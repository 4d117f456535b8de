package jv.geom;

import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

public class PgElementSet extends PgPointSet {
	protected int m_dimOfElements;
	protected int m_numElements;
	protected PiVector[] m_element;
	protected PdVector[] m_elementNormal;
	protected PiVector[] m_neighbour;
	protected PgBndPolygon[] m_bndList;
	protected PdVector[][] m_elementTexture;

	public void makeQuadrElementTexture(int uDiscr, int vDiscr) {
		assureElementTextures();
		double uFac, vFac;
		
		if(uDiscr<2 || vDiscr<2) return;
		// The coordinates span [0,1]. With uDiscr=5, uFac is 0.25. Each element corner receives
		// the parameter of its grid vertex, in the same corner order as makeQuadrConn.
		uFac = 1./(-1.+uDiscr);
		vFac = 1./(-1.+vDiscr);
		if(m_dimOfElements == 3) {
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_elementTexture[ind][0].m_data[0] = i*uFac;
					m_elementTexture[ind][0].m_data[1] = j*vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][1].m_data[1] = j*vFac;
					m_elementTexture[ind][2].m_data[0] = i*uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1)*vFac;
					ind++;
					m_elementTexture[ind][0].m_data[0] = i*uFac;
					m_elementTexture[ind][0].m_data[1] = (j+1)*vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][1].m_data[1] = j*vFac;
					m_elementTexture[ind][2].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1)*vFac;
					ind++;
				}
			}
 
		}
		else {	// for quadrilaterals 
			setDimOfElements(4);
			setNumElements((uDiscr-1)*(vDiscr-1));
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_elementTexture[ind][0].m_data[0] = i*uFac;
					m_elementTexture[ind][0].m_data[1] = j*vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][1].m_data[1] = j*vFac;
					m_elementTexture[ind][2].m_data[0] = (i+1)*uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1)*vFac;
					m_elementTexture[ind][3].m_data[0] = i*uFac;
					m_elementTexture[ind][3].m_data[1] = (j+1)*vFac;
					ind++;
				}
			}
		}
	}

	public void makeQuadrConn(int uDiscr, int vDiscr) {
		if(uDiscr<2 || vDiscr<2) {
			setNumElements(0);
			return;
		}
		if(m_dimOfElements == 3) {
			setNumElements(2*(uDiscr-1)*(vDiscr-1));
			int ind = 0;
			int end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
					m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
	
					// Slot k holds the element across the edge opposite vertex k. Slot 0 is the
					// diagonal partner end+1, slot 1 is the odd triangle of the previous u row,
					// and slot 2 is the odd triangle of the previous v cell. Indices that fall
					// outside the grid are overwritten with -1 below.
					m_neighbour[end].set(end+1, end-2*(vDiscr-1)+1, end-1);
					end++;
					// For the odd triangle, slot 0 is the even triangle of the next u row, slot 1
					// is the next cell's even triangle, and slot 2 is the diagonal partner.
					m_neighbour[end].set(end+2*(vDiscr-1)-1, end+1, end-1);
					end++;
				}
			}
			
			end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				m_neighbour[end].m_data[2] = -1;
				end += 2*(vDiscr-1)-1;
				m_neighbour[end].m_data[1] = -1;
				end++;
			}
			end = 0;
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[1] = -1;
				end += 2;
			}
			// This is the first odd triangle of the last u row. With uDiscr=3 and vDiscr=3 it is
			// 5, so triangles 5 and 7 lose slot 0.
			end = 2*(vDiscr-1)*(uDiscr-2)+1;
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[0] = -1;
				end += 2;
			}
			return;
		}
		else {	// for quadrilaterals 
			setDimOfElements(4);
			setNumElements((uDiscr-1)*(vDiscr-1));
			int ind = 0;
			int end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
					// Slot k is the element across the edge between vertices k+1 and k+2: next u
					// row, next v cell, previous u row, previous v cell. This is the same rule
					// getVertexValence uses.
					m_neighbour[end].set(end+(vDiscr-1), end+1, end-(vDiscr-1), end-1);
					end++;
				}
			}
			
			end = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				m_neighbour[end].m_data[3] = -1;
				end += vDiscr-1-1;
				m_neighbour[end].m_data[1] = -1;
				end++;
			}
			end = 0;
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[2] = -1;
				end++;
			}
			// This is the first quad of the last u row. With uDiscr=2 it is 0, so the first and
			// last rows are the same row.
			end = (vDiscr-1)*(uDiscr-2);
			for(int j = 0; j<vDiscr-1; j++) {
				m_neighbour[end].m_data[0] = -1;
				end++;
			}
		}
	}


	public void makeAlternatingQuadrConn(int uDiscr, int vDiscr, boolean alternateUDir) {
		if(uDiscr<2 || vDiscr<2) {
			setNumElements(0);
			return;
		}
		setDimOfElements( 3);
		setNumElements(2*(uDiscr-1)*(vDiscr-1));
		int ind = 0;
		for(int i = 0; i<uDiscr-1; i++) {
			for(int j = 0; j<vDiscr-1; j++) {
				if(!alternateUDir) {
					// Odd columns use the other diagonal, (i,j)–(i+1,j+1). The fixed neighbour
					// formulas of makeQuadrConn no longer hold, so makeNeighbour rebuilds them.
					if(j%2==0) {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
					else {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
				}
				else {
					if(i%2==0) {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
					else {
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
						m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
					}
				}
			}
		}
		// create neighbour
		makeNeighbour();
	}

	public void makeCylinderConn(int uDiscr, int vDiscr) {
		if(uDiscr<2 || vDiscr<2) {
			setNumElements(0);
			return;
		}
		if(m_dimOfElements == 3) {
			setNumElements(2*(uDiscr-1)*vDiscr);
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,i*vDiscr+j+1);
					m_element[ind++].set(i*vDiscr+j+1,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1);
				}
				// This extra cell joins column vDiscr-1 back to column 0 and closes the strip in v
				// without duplicating vertices. That is why the element count uses vDiscr rather
				// than vDiscr-1.
				m_element[ind++].set(i*vDiscr+vDiscr-1,(i+1)*vDiscr+vDiscr-1,i*vDiscr);
				m_element[ind++].set(i*vDiscr,(i+1)*vDiscr+vDiscr-1,(i+1)*vDiscr);
			}
		}
		else {	// for quadrilaterals 
			setDimOfElements(4);
			setNumElements((uDiscr-1)*vDiscr);
			int ind = 0;
			for(int i = 0; i<uDiscr-1; i++) {
				for(int j = 0; j<vDiscr-1; j++) {
					m_element[ind++].set(i*vDiscr+j,(i+1)*vDiscr+j,(i+1)*vDiscr+j+1,i*vDiscr+j+1);
				}
				m_element[ind++].set(i*vDiscr+vDiscr-1, (i+1)*vDiscr+vDiscr-1, (i+1)*vDiscr, i*vDiscr);
			}
		}
		// create neighbour
		makeNeighbour();
	}


	public void makeQuadrBnd(int uDiscr, int vDiscr) {
		int end,i,j;
		int numBnd = 4;

		assureBoundary(numBnd);

		m_bndList[0].setNumVertices(uDiscr);
		m_bndList[1].setNumVertices(vDiscr);
		m_bndList[2].setNumVertices(uDiscr);
		m_bndList[3].setNumVertices(vDiscr);

		// The four lists run (i,0) ascending, (uDiscr-1,j) ascending, (i,vDiscr-1) descending, and
		// (0,j) descending. They form one loop, and neighbouring lists share a corner vertex.
		for(i=0; i<uDiscr; i++) {
			m_bndList[0].m_vertexInd.m_data[i] = i*vDiscr;
			m_bndList[2].m_vertexInd.m_data[i] = (uDiscr-i)*vDiscr-1;
		}
		for(j=0; j<vDiscr; j++) {
			m_bndList[3].m_vertexInd.m_data[j] = vDiscr-1-j;
			m_bndList[1].m_vertexInd.m_data[j] = (uDiscr-1)*vDiscr+j;
		}

		if(m_dimOfElements ==3) {
			end = 0;
			for(i = 0; i<uDiscr-1; i++) {
				// The element indices and local slots assume the numbering of makeQuadrConn. They
				// match the slots set to -1 there: triangles use slots 2, 0, 1, 1 and quads use
				// slots 3, 0, 1, 2.
				m_bndList[0].m_elementInd.m_data[i] = end;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 2;
				end += 2*(vDiscr-1);
			}

			end = 2*(uDiscr-2)*(vDiscr-1)+1;
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = end;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				end += 2;
			}
			end = 2*(uDiscr-1)*(vDiscr-1)-1;
			for(i = 0; i<uDiscr-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = end;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				end -= 2*(vDiscr-1);
			}
			end = 2*(vDiscr-1)-2;
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = end;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 1;
				end -= 2;
			}
		}
		else {
			end = 0;
			for(i = 0; i<uDiscr-1; i++) {
				m_bndList[0].m_elementInd.m_data[i] = end;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 3;
				end += vDiscr-1;
			}

			end = (uDiscr-2)*(vDiscr-1);
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = end;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				end ++;
			}
			end = (uDiscr-1)*(vDiscr-1)-1;
			for(i = 0; i<uDiscr-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = end;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				end -= vDiscr-1;
			}
			end = vDiscr-1-1;
			for(i = 0; i<vDiscr-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = end;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 2;
				end --;
			}
		}
		for(i=0; i<numBnd; i++) {
			m_bndList[i].assignVertices();
		}
	}

	public void makeTriangleConn(int discr) {
		int num, ind;

		if(discr<2) {
			setNumElements(0);
			return;
		}
		ind = 0;
		num = 0;
		setDimOfElements( 3);

		setNumElements((discr-1)*(discr-1));
		for(int i = 0; i<discr-1; i++) {
			for(int j = 0; j<discr-1-i; j++) {
				// Row i holds discr-i vertices starting at index num. With discr=3 the vertices
				// are 0..5 and the elements are (0,3,1), (1,3,4), (1,4,2) and (3,5,4), giving
				// (discr-1)^2 = 4 in total.
				m_element[ind++].set(num+j,num+(discr-i)+j,num+j+1);
				// The last column of a row has no vertex above it for a second triangle.
				if(j != discr-2-i) {
					m_element[ind++].set(num+j+1,num+(discr-i)+j,num+(discr-i)+j+1);
				}
			}
			num += discr-i;
		}
		// create neighbour
		makeNeighbour();
	}

	public void makeTriangleBnd(int discr) {
		int num, ind;
		int numBnd = 3;

		assureBoundary( numBnd);

		for(int i=0; i<numBnd; i++) {
			m_bndList[i].setNumVertices(discr);
		}
		// First boundary
		num = 0;
		ind = 0;
		// num is the first vertex of each row. With discr=3, boundary 0 is 0,3,5, boundary 1
		// collects the last vertex of each row (2,4,5), and boundary 2 is 2,1,0.
		for(int j = 0; j<discr; j++) {
			m_bndList[0].m_vertexInd.m_data[ind++] = num;
			num += discr-j;
		}
		
		// Second boundary
		ind = 0;
		num = 0;
		for(int j = 0; j<discr; j++) {
			num += discr-j;
			m_bndList[1].m_vertexInd.m_data[ind++] = num-1;
		}
		
		// Third boundary
		ind = 0;
		for(int j = 0; j<discr; j++) {
			m_bndList[2].m_vertexInd.m_data[ind++] = discr-1-j;
		}
		for(int i=0; i<numBnd; i++) {
			m_bndList[i].makeElementInd();
		}
	}


	@Override
	public void flipOrientation() {
		super.flipOrientation();
		int i;
		for(i = 0; i<m_numElements; i++) {
			m_element[i].invert();
			int num = m_element[i].m_data.length;
			int loc = num-4;
			// For a triangle (length 3), loc is -1 and the shift keeps loc2 at -1, so j runs only
			// over 0 and neighbour slots 0 and 2 swap. For a quad, loc2 is 0, num2 is 2, and slots
			// 1 and 3 swap. Replacing >>1 with /2 would give loc2 = 0 for triangles, and no swap
			// would happen.
			int loc2 = (num-4)>>1;
			int num2 = (loc+num)>>1;
			for(int j = loc2+1; j< num2; j++) {
				int cj = (loc-j+num)%num;
				if(cj!=j) {
					int tmp = m_neighbour[i].m_data[j];
					m_neighbour[i].m_data[j] = m_neighbour[i].m_data[cj];
					m_neighbour[i].m_data[cj] = tmp;
				}
			}	
		}
		
		if(m_elementNormal != null)
			for(i = 0; i<m_numElements; i++) {
				m_elementNormal[i].multScalar(-1.);
			}
		if(m_elementTexture != null)
			for(i = 0; i<m_numElements; i++) {
				PuData.invert(m_elementTexture[i]);
			}
	}

	/**
	 * makes intrinsic valences of vertices
	 */		
	public static PiVector getVertexValence(PgElementSet geom) {
		int nov = geom.getNumVertices();
		int noe = geom.getNumElements();
		PiVector[] element = geom.getElements();
		PiVector[] neighbour = geom.getNeighbours();
		PiVector valence = new PiVector(nov);

		for(int  i=0; i<noe; i++) {
			int len = element[i].getSize();
			for(int j=0; j<len; j++) {
				// only once per edge
				if(neighbour[i].m_data[j]<=i) {
					valence.m_data[element[i].m_data[(j+1)% len]] += 1;
					valence.m_data[element[i].m_data[(j+2)% len]] += 1;
				}
			}
		}
		return valence;
	}
	
	/**
	 *	Flip edges as in Delaunay triangulation but comparing angle sums instead.
	 *	Updates connectivity and neighbour information.
	 *	Valid for triangulations only. 
	 */
	public void flipEdges() {
		if(m_dimOfElements!=3) {
			PsDebug.warning("valid for triangulations only");
			return;
		}
		if(this.hasElementTextures()) {	// !!! not yet implemented !!!
			PsDebug.warning("flip edges not valid when surface has element textures");
			return;
		}

		PiVector valence = getVertexValence(this);
		PdVector[] p = new PdVector[4];
		boolean bFlip = true;
		double[] angle = new double[4]; 
		int numFlips = 0;
		int numPasses = 0;
		int numVoidFlips = 0;
		PiVector butterfly = new PiVector(4);
		while(bFlip) {
			// Returning here also skips the boundary and normal updates after the loop.
			if(++numPasses>10) {
				PsDebug.warning("too many passes, num = "+numPasses);
				return;
			}
			bFlip = false;
		
			int i,k;
			for (i=0; i<m_numElements; i++) {
				boolean bVoid = false;
				butterfly.setConstant(-1);
				// skip elements with two common butterfly elements
				butterfly.setEntry(0, i);
				for(k=1; k<4; k++) {
					if(m_neighbour[i].m_data[k-1]!=-1 && butterfly.getIndexOf(m_neighbour[i].m_data[k-1])>-1) {
						bVoid=true;
						break;
					}
					butterfly.setEntry(k, m_neighbour[i].m_data[k-1]);
				}
				if(bVoid) continue;

				for (k=0; k<3; k++) {
					
					int otherElem = m_neighbour[i].m_data[k];

					// avoid double checking (neighbour list not sorted)
					if(otherElem==-1 || otherElem>i) continue;
					
					int ind00 = k;
					int ind01 = (k +1) %3;
					int ind02 = (k +2) %3;
				
					int ind10 = getOppVertexLocInd(i, k);
					int ind11 = (ind10+1) %3;
					int ind12 = (ind10+2) %3;
					// make sure common edge is re-oriented
					if(m_element[i].m_data[ind01] == m_element[otherElem].m_data[ind11]) {
						ind11 = (ind10+2) %3;
						ind12 = (ind10+1) %3;
					}

					if(m_element[i].m_data[ind00] == m_element[otherElem].m_data[ind10]) {
						// true in case of corrupt neighbour info
						numVoidFlips++;
						continue;
					}
					
					// do not flip at boundary with 2 tagged vertices (corners)
					if(m_vertex[m_element[i].m_data[ind01]].hasTag(1) 
							&& m_vertex[m_element[i].m_data[ind02]].hasTag(1)) {
						continue;
					}

					// do not allow flipping to cause two elements to have more than one common edge !
					int otherNeigh1 = m_neighbour[otherElem].m_data[ind11];
					int otherNeigh2 = m_neighbour[otherElem].m_data[ind12];
					if((otherNeigh1>-1 && otherNeigh1==otherNeigh2)
						|| (otherNeigh1>-1 && butterfly.getIndexOf(otherNeigh1)>-1)
						|| (otherNeigh2>-1 && butterfly.getIndexOf(otherNeigh2)>-1)) {
						numVoidFlips++;
						continue;
					}

					// only flip if allowed by valence:
					// both ends of the common edge must keep a valence of at least 4
					if(valence.getEntry(m_element[i].m_data[ind01])<=4 
							|| valence.getEntry(m_element[i].m_data[ind02])<=4) { 
						continue;
					}

					// compare angle sums at opposite vertices of the quadrilateral
					p[0] = m_vertex[m_element[i].m_data[ind00]];
					p[1] = m_vertex[m_element[i].m_data[ind01]];
					p[2] = m_vertex[m_element[otherElem].m_data[ind10]];
					p[3] = m_vertex[m_element[i].m_data[ind02]];
					PdVector.angle(angle, p);
					// angle[0] and angle[2] belong to p[0] and p[2], the vertices off the common
					// edge (ind01, ind02). A flip replaces that edge with p[0]–p[2].
					if((angle[0]+angle[2]) > (angle[1]+angle[3])) {
						numFlips++;
						bFlip = true;
						// store valences
						valence.m_data[m_element[i].m_data[ind00]] += 1; 	// 1 new neighbour
						valence.m_data[m_element[i].m_data[ind01]] -= 1; 	// less neighbours
						valence.m_data[m_element[i].m_data[ind02]] -= 1; 	// less neighbours
						valence.m_data[m_element[otherElem].m_data[ind10]] += 1; // 1 new neighbour
						
						// update neighbour information !!!
						int nb;
						// This must run before connectivity changes, because getOppVertexLocInd
						// reads the current element and neighbour data. After the flip, the
						// element across i's old edge (ind02, ind00) borders otherElem instead.
						if((nb=m_neighbour[i].m_data[ind01])>-1) 
							m_neighbour[nb].m_data[getOppVertexLocInd(i, ind01)] = otherElem;
						if((nb=m_neighbour[otherElem].m_data[ind11])>-1)
							m_neighbour[nb].m_data[getOppVertexLocInd(otherElem, ind11)] = i;
						
						// change connectivity data
						m_element[i].m_data[ind02] = m_element[otherElem].m_data[ind10];
						m_element[otherElem].m_data[ind12] = m_element[i].m_data[ind00];
						
						// change neighbour information
						m_neighbour[i].m_data[ind00] = m_neighbour[otherElem].m_data[ind11];
						m_neighbour[otherElem].m_data[ind10] = m_neighbour[i].m_data[ind01];
						
						m_neighbour[i].m_data[ind01] = otherElem;
						m_neighbour[otherElem].m_data[ind11] = i;
					}
				}
			}
		}

		for(int k=0; m_bndList!=null && k<m_bndList.length; k++) {
			if(!m_bndList[k].hasTag(2)) m_bndList[k].makeElementInd();
		}
		// if surface has normals recalc
		if(hasElementNormals())
			this.makeElementNormals();
		if(hasVertexNormals())
			this.makeVertexNormals();
	}

	/**
	 * Get edge star and element edges, if needed.
	 */
	public void allocateEdgeStars() {
		if(getEdgeStars()==null || getElementEdges()==null) {
			setEnabledEdges(true);
			makeEdgeStars();
		}
	}


}
