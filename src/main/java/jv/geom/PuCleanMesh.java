package jv.geom;

import java.util.Vector;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuMath;

/**
 * This class offers various algorithms to clean and repair polygon meshes.
 * */

public class PuCleanMesh {

/**
 * Identifies identical vertices of a geometry based on a point set and
 * recomputes vertex normals if available.
 * Returns the number of removed vertices.
 */
public static int identifyVertices(PgGeometry geom) {
    // Geometries that are not point sets are left unchanged and report 0.
    if (!(geom instanceof PgPointSet)) {
        PsDebug.warning("Geometry not instance of PgPointSet, name = "
            + geom.getClass());
        return 0;
    }
    PgPointSet ps= (PgPointSet)geom;
    // eps 0 merges only vertices with exactly equal coordinates.
    int numRemove= identifyVertices(ps, 0, false);
    if (numRemove > 0) {
        if (ps.hasVertexNormals()) {
            switch (geom.getType()) {
            case 31:
                ((PgPolygon)geom).makeVertexNormals();
                break;
            case 32:
                ((PgPolygonSet)geom).makeVertexNormals();
                break;
            case 33:
                ((PgElementSet)geom).makeVertexNormals();
                break;
            default:
                break;
            }
        }
    }
    return numRemove;
}

/**
 * Identifies vertices whose coordinates differ by at most the specified distance.
 */
public static int identifyVertices(PgPointSet geom, double eps) {
    return identifyVertices(geom, eps, false);
}

/**
 * Identifies vertices whose coordinates differ by at most the specified distance.
 * If bMarked is true then only vertices with tag 1 are considered.
 * Returns the number of removed vertices.
 */
public static int identifyVertices(PgPointSet geom, double eps,
    boolean bMarked) {
    
    // With a null geometry or fewer than two vertices nothing can merge.
    if (geom == null) return 0;
    int nov= geom.getNumVertices();
    if (nov < 2) return 0;
    int dim= geom.getDimOfVertices();
    PdVector[] vertex= geom.getVertices();
    boolean bHasVerNor= geom.hasVertexNormals();
    int[] newPos= new int[nov];
    int[] index= new int[nov];
    PdVector[] bndbox= geom.getBounds();
    // The normalized bounding-box diagonal is the sort direction. Example: box (0,0,0)-(2,2,1)
    // gives diag (2,2,1)/3, and vertex (1,1,1) gets height 5/3.
    PdVector diag= PdVector.subNew(bndbox[1], bndbox[0]);
    // The bounds can differ in size from the vertex dimension. The diagonal is resized so the dot
    // products line up.
    if (diag.getSize() != dim) diag.setSize(dim);
    diag.setLength(1);
    
    double[] height= new double[nov];
    for (int i= 0; i < nov; i++) {
        newPos[i]= i;
        height[i]= PdVector.dot(diag, vertex[i]);
    }    
    // Sorting by height lets the inner loop stop once heights differ by more than eps.
    PuMath.heapsort(nov, height, index);
    boolean bKeepBoundary= false;
    boolean bHasBoundary= false;
    if (geom.getType() == 33) {

        PgElementSet elemSet= (PgElementSet)geom;
        bHasBoundary= elemSet.hasBoundary();
        if (bHasBoundary) {
            elemSet.markBoundary();
        }
    }
    
    // Now do two level search: First in height, then in depth.
    boolean bFound = false;
    for (int i= 0; i < nov; i++) {
    // Vertices already merged into an earlier one are skipped. Every duplicate therefore maps
    // straight to a representative that maps to itself, with no chains.
    if (newPos[index[i]] != index[i]) continue;
    if (bMarked && !vertex[index[i]].hasTag(1)) 
        continue;
        for (int j= i+1; j < nov; j++) {
            if (height[index[j]] > height[index[i]] + eps) break;
            // Skip points which are not marked if bMarked==true.
            if (bMarked && !vertex[index[j]].hasTag(1)) 
                continue;
            if (bKeepBoundary 
            && vertex[index[j]].hasTag(14))
                continue;
            int cnt= 0;
            for (int k= 0; k < dim; k++)
            {   if (Math.abs(vertex[index[i]].m_data[k] - vertex[index[j]].m_data[k]) > eps) break;
                cnt++;
            }
            if (cnt == dim) {
                newPos[index[j]]= index[i];             // Mark index as redundant.
                if (!bFound) bFound= true;
            }
        }
    }
    // Without any duplicate, no vertex, element or normal is touched.
    if (!bFound) return 0;
    
    // Each representative becomes the average of its group. The summing must finish before any
    // scaling. A representative counts itself since newPos[rep]=rep. Example: copies at x=1.0,
    // 1.1, 0.9 sum to 3.0, and division by 3 gives 1.0.
    int[] references= new int[nov];
    for (int i= 0; i < nov; i++) {
        references[newPos[i]]++;
        if (newPos[i] != i) 
            vertex[newPos[i]].add(vertex[i]);
    }
    for (int i= 0; i < nov; i++) {
        if (references[newPos[i]] > 1) 
            vertex[i].multScalar(1./references[newPos[i]]);
    }
    
    switch (geom.getType()) {
    case 30:
        identifyVerticesPointSet(geom, newPos);
        break;
    case 31:
        identifyVerticesPolygon((PgPolygon)geom, newPos);
        break;
    case 32:
        identifyVerticesPolygonSet((PgPolygonSet)geom, newPos);
        break;
    case 33:
        identifyVerticesElementSet((PgElementSet)geom, newPos);
        break;
    default:
        identifyVerticesPointSet(geom, newPos);
        break;
    }
    // If original geometry had vertex normals update them.
    if (bHasVerNor) {
        // This works for all geometries.
        geom.makeVertexNormals();
    }
    // Vertices were removed by the type-specific step, so the drop in count is the number merged.
    return nov - geom.getNumVertices();
}

/**
 * Identifies vertices.
 */
private static void identifyVerticesElementSet(PgElementSet geom,
    int[] newPos) {
    
    int nov= geom.getNumVertices();
    int noe= geom.getNumElements();
    PiVector[] element= geom.getElements();
    // First replace vertex indices in elements.
    for (int i= 0; i < noe; i++) {
        int elSize= element[i].getSize();
        for (int j= 0; j < elSize; j++) {
            // Indices point at representatives but keep the old numbering until
            // removeUnusedVertices compacts the vertex array.
            element[i].m_data[j]= newPos[element[i].m_data[j]];
        }
    }
    // Update boundaries if available.
    if (geom.hasBoundary()) {
		PgBndPolygon[] bndList= geom.getBoundaries();
		for (int i= 0; i < bndList.length; i++) {
			if (bndList[i].hasTag(PsObject.IS_DELETED))
				continue;
			PiVector vertexInd= bndList[i].getVertexInd();
			int num= bndList[i].getNumVertices();
			boolean valid= true;
			for (int j= 0; j < num; j++) {
                // A boundary holding -1 or an index past the vertex count gets tag 2 and is
                // removed below.
                if (vertexInd.m_data[j] == -1 || vertexInd.m_data[j] >= nov) {
                    bndList[i].setTag(PsObject.IS_DELETED);
                    valid= false;
                    break;
                }
			}
			if (valid) {
				for (int j= 0; j < num; j++) {
					vertexInd.m_data[j]= newPos[vertexInd.m_data[j]];
				}
				// Merged vertices can become successive equal entries. A boundary left with fewer
				// than two indices is dropped.
				vertexInd.removeSuccessiveDuplicates();
                // Valid boundary in mid of list.
				if (vertexInd.getSize() > 1)
					bndList[i].assignVertices();
				else {
                    // Boundary with at most one vertex index.
					bndList[i].setTag(PsObject.IS_DELETED);
				}
			}
		}
		geom.removeDeletedBoundaries();
    }
    // Now check for degenerated elements.
    removeDegenerateElements(geom);
    // Remove unused vertices
    geom.removeUnusedVertices();

    // Now we need to recreate the neighbourhood information.
    noe= geom.getNumElements();
    // Counts and arrays are read again because removal of elements and vertices renumbered them.
    nov= geom.getNumVertices();
    element= geom.getElements();
    PiVector[] neighbour= geom.getNeighbours();
    if (neighbour == null) return;
    // Boundary edges stored at their smaller vertex index.
    Vector[] boundEdges= new Vector[nov];
    // Identify elements on model boundary.
    for (int i= 0; i < noe; i++) {
        PiVector el= element[i];
        PiVector ne= neighbour[i];
        int ind0, ind1;
        int elSize= el.getSize();
        // Elements without neighbour data of matching size are skipped and keep no boundary edges.
        if (ne == null || ne.getSize() != elSize) {
            PsDebug.warning("Missing neighbour information");
            continue;
        }
        for (int j= 0; j < elSize; j++) {
            if (ne.m_data[j] != -1) continue;
            
            // The edge opposite local vertex j runs from j+1 to j+2. It is stored at its smaller
            // index as (larger index, element, j), so both sides of a seam meet in the same list.
            if (el.m_data[(j+1)%elSize] < el.m_data[(j+2)%elSize]) {
                ind0= el.m_data[(j+1)%elSize];
                ind1= el.m_data[(j+2)%elSize];
            }
            else {
                ind1= el.m_data[(j+1)%elSize];
                ind0= el.m_data[(j+2)%elSize];
            }
            if (boundEdges[ind0] == null || boundEdges[ind0].size() == 0) 
                boundEdges[ind0]= new Vector();
            // Store edge internally.
            boundEdges[ind0].addElement(new PiVector(ind1, i, j));
        }
    }
    // Now check all vertices of the grid one by one.
    for (int i= 0; i < nov; i++) {
        if (boundEdges[i] == null) continue;
        int numEdges= boundEdges[i].size();
        // A single open edge at a vertex has nothing to pair with.
        if (numEdges <= 1) continue;
        boolean[] isUsed= new boolean[numEdges];
        for (int j= 0; j < numEdges; j++) isUsed[j]= false;
            
        // Now check all edges starting from this vertex 
        // if two of them are connected.
        for (int j= 0; j < numEdges; j++) {
            if (isUsed[j]) continue;
            
            int neighbourEdge= -1;
            isUsed[j]= true;
            int ind= ((PiVector)boundEdges[i].elementAt(j)).m_data[0];
            // Every edge with the same far endpoint is marked used. Only a unique match glues the
            // two elements. Two or more matches set -2 and leave the edges open.
            for (int k= j+1; k < numEdges; k++) {
                 if (ind == ((PiVector)boundEdges[i].elementAt(k)).m_data[0]) {
                    isUsed[k]= true;
                    if (neighbourEdge == -1) {
                        neighbourEdge= k;
                    }
                    else {
                        neighbourEdge= -2;
                    }
                 }
            }
            if (neighbourEdge > -1)  {
                // Found unique counterpart for current edge.
                PiVector edge0= (PiVector)boundEdges[i].elementAt(j);
                PiVector edge1= (PiVector)boundEdges[i].elementAt(neighbourEdge);
                neighbour[edge0.m_data[1]].m_data[edge0.m_data[2]]= edge1.m_data[1];
                neighbour[edge1.m_data[1]].m_data[edge1.m_data[2]]= edge0.m_data[1];
            }
        }
    }
}

/**
 * Identifies vertices.
 */
private static void identifyVerticesPointSet(PgPointSet geom, int[] newPos) {
    
    int nov= geom.getNumVertices();
    for (int i= 0; i < nov; i++) {
    	// Merged vertices get tag 2 for removal. Representatives have the tag cleared so an
    	// earlier tag 2 does not drop them.
    	if (newPos[i] != i )
    		geom.setTagVertex(i, 2);
    	else
    		geom.clearTagVertex(newPos[i], 2);
    }
    geom.removeMarkedVertices();
}

/**
 * Identifies vertices.
 */
private static void identifyVerticesPolygonSet(PgPolygonSet geom,
    int[] newPos) {

    int nop= geom.getNumPolygons();
    for (int i= 0; i < nop; i++) {
        PiVector poly= geom.getPolygon(i);
        int len= poly.getSize();
	    // Indices are remapped and successive equals are collapsed. Example: [0,1,2,3] with 2
	    // mapped to 1 becomes [0,1,3]. A polygon left with one index is marked for removal.
	    poly.m_data[0]= newPos[poly.m_data[0]];
	    int nn= 1;
	    for (int j= 1; j < len; j++) {
	        if (newPos[poly.m_data[j]] != newPos[poly.m_data[j-1]]) {
			    poly.m_data[nn]= newPos[poly.m_data[j]];
			    nn++;				    
	        }
	    }
	    poly.setSize(nn);
	    if (nn == 1) {
	        poly.setTag(2);
	    }
    }
    geom.removeMarkedPolygons();
    geom.removeUnusedVertices();
}

/**
 * Identifies vertices.
 */
private static void identifyVerticesPolygon(PgPolygon geom, int[] newPos) {
    
    // Check vertices.
    int nov= geom.getNumVertices();
    // Preset all vertices to unused.
    // Do not delete vertex index zero.
    for (int i= 1; i < nov; i++) 
    	geom.setTagVertex(i, 2);
    
    // Now erase redundant vertices in polygon and remove unused
    // vertices from geometry.
    if (newPos[0] != 0)
        geom.setVertex(0, geom.getVertex(newPos[0]));
    for (int i=1; i < nov; i++) {
        if (newPos[i] != newPos[i-1]) {
            // This vertex index is not a duplicate of the previous one.
            if (newPos[i] != i )
                geom.setVertex(i, geom.getVertex(newPos[i]));
            geom.clearTagVertex(i, 2);
	    }
    }
    geom.removeMarkedVertices();
}

/**
 * Checks number of degenerated elements.
 */
public static int getNumDegenerateElements(PgElementSet geom) {
    
    if (geom == null) return 0;
    int noe= geom.getNumElements();
    int cntD= 0;
    for (int i= 0; i < noe; i++) {
        PiVector element= geom.getElement( i );
        int elSize = element.getSize();
        // Elements with fewer than three indices count as degenerate without further checks.
        if (elSize < 3) {
            cntD++;
            continue;
        }
        checkElement:
        for (int j= 0; j < elSize-1; j++) {
            for (int k= j+1; k < elSize; k++) {
                if (element.m_data[j] == element.m_data[k]) {
                    cntD++;
                    break checkElement;
                }
            }
        }
    }
    return cntD;
}

/**
 * Removes degenerated elements. Successive duplicates of vertex indices are
 * removed, elements with repeated vertex indices are split, and elements
 * with less than three vertex indices are deleted. Also all required arrays
 * will be adjusted.
 */
public static void removeDegenerateElements(PgElementSet geom) {
    
    if (geom == null) return;
    int noe= geom.getNumElements();
    boolean isModified= false;
    
	int previousIndex;
	
	PiVector neighbour= null;
	PiVector newNeigh0= null;
	PiVector newNeigh1= null;
	
	boolean bHasNeighbour= geom.getNeighbours() != null;
	boolean bHasElementColors= geom.hasElementColors();
	boolean bHasElementBackColors= geom.hasElementBackColors();
	boolean bHasElementNormals= geom.hasElementNormals();
	boolean bHasElementTextures= geom.hasElementTextures();
	int numVectorFields= geom.getNumVectorFields();
	
    // The bound reads noe on every pass, and noe grows with each split, so elements appended below
    // are visited and cleaned too.
    for (int i= 0; i < noe; i++) {
        
        PiVector element= geom.getElement(i);
        if (bHasNeighbour) neighbour= geom.getNeighbour(i);
        int oldLen= element.getSize();
        int len= oldLen;
    	// Get number of non-redundant vertex indices.
        // Remove trailing index if identical to the first one.
        for (int j= len-1; j > 0; j--) {
            if (element.m_data[j] == element.m_data[0]) len--;
            else break;
        }
        if (len != oldLen) {
            isModified= true;
            element.setSize(len);
            if (bHasNeighbour) {
                // Make sure neighbour details are adjusted.
                neighbour.m_data[len-1]= neighbour.m_data[oldLen-1];
                neighbour.setSize(len);
            }
        }

        // Check for less then 3 vertex indices.
        if (len >= 3) {
            // Now check for duplicate indices.
            boolean bDoubleRef = false;
            for (int j= 0; j < len - 1; j++) {
                for (int k= j + 1; k < len; k++) {
                    if (element.m_data[j] == element.m_data[k]) {
                        bDoubleRef = true;
                        break;
                    }
                }
                if (bDoubleRef) break;
            }

            if (bDoubleRef) {
                // Compress runs of equal successive indices in place. Example: [3,5,5,7,3,9]
                // becomes [3,5,7,3,9]. Neighbour entries move two positions behind the shifted
                // vertices. The entry for the first kept slot is saved until the end because later
                // shifts overwrite it.
                previousIndex= element.m_data[0];
                int nn= 1;
                int saveNeighbour= -1;
                for (int j= 1; j < len; j++) {
                    
                    if (element.m_data[j] != previousIndex) {
                        // This vertex index is not a duplicate of the previous
                        // one. Shift to the beginning.
                        element.m_data[nn]= element.m_data[j];
                        if (bHasNeighbour) {
                            if (nn == 1) {
                            //    Keep the neighbour, since the following
                            //    entries are moved back.
                                if (j == 1)
                                    saveNeighbour= neighbour.m_data[len-1];
                                else
                                    saveNeighbour= neighbour.m_data[j-2];
                            }
                            else {
                                //   No need to keep values around, just correct
                                //   considered entry.
                                neighbour.m_data[nn-2]= neighbour.m_data[j-2];
                            }
                        }
                        nn++;
                    }
                    else {
                        isModified= true;
                    }
                    previousIndex= element.m_data[j];
                }
            
                if (bHasNeighbour) {
                    neighbour.m_data[nn-2]= neighbour.m_data[len-2];
                    neighbour.m_data[nn-1]= saveNeighbour;
                    neighbour.setSize(nn);
                }
                // Shorten index range to actual length.
                element.setSize(nn);
                len= nn;
                int dv0=0;
                // Split loop: cut the element at the first repeated index pair until none is left.
                // Example: [0,1,2,0,3,4] with dv0=0, dv1=3 gives el0Size=3 ([0,1,2], kept in slot
                // i) and el1Size=6+0-3=3 ([0,3,4], appended at index noe).
                while (dv0 != -1) {
                    dv0= -1;
                    int dv1=-1;
                    // Now check for element splitting due to two element points which are identical.
                    for (int j= 0; j < len-1; j++) {
                        for (int k= j+1; k < len; k++) {
                            if (element.m_data[j] == element.m_data[k]) {
                                dv0= j;
                                dv1= k;
                                break;
                            }
                        }
                        if (dv0 != -1) break;
                    }
                    if (dv0 == -1) break;
                    
                    // Two doubly referenced vertex indices found.
                    isModified= true;
                    int el0Size= dv1-dv0;
                    int el1Size= len+dv0-dv1;
                    PiVector newEl0= new PiVector(el0Size);
                    PiVector newEl1= new PiVector(el1Size);
                    
                    for (int j= 0; j < el0Size; j++)
                        newEl0.m_data[j]= element.m_data[(dv0+j)%len];
                    for (int j= 0; j < el1Size; j++)
                        newEl1.m_data[j]= element.m_data[(dv1+j)%len];
            
                    if (bHasNeighbour) { 
                        newNeigh0= new PiVector(el0Size);
                        newNeigh1= new PiVector(el1Size);
                        
                        // Neighbour entries keep the same offset to the vertices as in the old
                        // element, rotated to the new start dv0 or dv1.
                        for (int j= 0; j < el0Size; j++)
                            newNeigh0.m_data[(j+el0Size-1)%el0Size]
                                = neighbour.m_data[(j+dv0+len-1)%len];
                        for (int j= 0; j < el1Size; j++) {
                            newNeigh1.m_data[(j+el1Size-1)%el1Size]
                                = neighbour.m_data[(j+dv1+len-1)%len];
                        }
                    }            
                    // Now extend the element arrays.
                    geom.setNumElements(noe+1);
                    
                    // Get the newly added element.
                    PiVector newEl= geom.getElement(noe);
                    // Add new entities for all original auxiliary arrays.
                    if (bHasElementColors) {
                	    geom.setElementColor(noe, geom.getElementColor(i));
                    }
                    if (bHasElementBackColors) {
                	    geom.setElementBackColor(noe, geom.getElementBackColor(i));
                    }
                    for (int j= 0; j < numVectorFields; j++) {
                        PgVectorField vf= geom.getVectorField(j);
                        // Only vector fields with getBasedOn() equal to 1 are extended and copied
                        // from element i.
                        if (vf.getBasedOn() == PgVectorField.ELEMENT_BASED) {
                            vf.setNumVectors(noe+1);
                            vf.setVector(noe, PdVector.copyNew(vf.getVector(i)));
                        }
                    }

                    newEl.setSize(el1Size);
                    newEl.copy(newEl1);
                    // A split-off part with fewer than three indices is marked for removal.
                    if (el1Size < 3)
                        geom.setTagElement(noe, 2);
                    
                    // Textures are split at the same positions as the vertex indices.
                    if (bHasElementTextures) {
                        PdVector[] tex= geom.getElementTexture(i);
                        PdVector[] tex0= new PdVector[el0Size];
                        PdVector[] tex1= new PdVector[el1Size];
                        
                        for (int j= 0; j < el0Size; j++)
                            tex0[j]= PdVector.copyNew(tex[(j+dv0)%len]);
                        for (int j= 0; j < el1Size; j++) 
                            tex1[j]= PdVector.copyNew(tex[(j+dv1)%len]);

                        geom.setElementTexture(i, tex0);
                        geom.setElementTexture(noe, tex1);
                    }
                    if (bHasNeighbour) {
                        PiVector newNeigh= geom.getNeighbour(noe);
                        newNeigh.setSize(el1Size);
                        newNeigh.copy(newNeigh1);
                        // Let the neighbours of the newly created element point to it.
                        for (int j= 0; j < el1Size; j++) {
                            int k;
                            if (neighbour.m_data[(j+dv1-1+len)%len] == -1) continue;
                            
                            PiVector neigh= geom.getNeighbour(neighbour.m_data[(j+dv1-1+len)%len]);
                            k= geom.getOppVertexLocInd(i, (j+dv1-1+len)%len);
                            if (k < 0) continue;

                            // If the edge opposite to k does not match the shared edge,
                            // search the matching edge of the neighbour element.
                            PiVector neighEl= geom.getElement(neighbour.m_data[(j+dv1-1+len)%len]);
                            int neighElSize= neighEl.getSize();
                            if (element.m_data[(j+dv1)%len] != neighEl.m_data[(k+1)%neighElSize]
                            || element.m_data[(j+dv1+1)%len] != neighEl.m_data[(k+2)%neighElSize]) {
                                if (element.m_data[(j+dv1)%len] != neighEl.m_data[(k+2)%neighElSize]
                                || element.m_data[(j+dv1+1)%len] != neighEl.m_data[(k+1)%neighElSize]) {
                                    for (k= 0; k < neighElSize; k++) {
                                        if (element.m_data[(j+dv1)%len] != neighEl.m_data[(k+1)%neighElSize]
                                        || element.m_data[(j+dv1+1)%len] != neighEl.m_data[(k+2)%neighElSize]) {
                                            if (element.m_data[(j+dv1)%len] != neighEl.m_data[(k+2)%neighElSize]
                                            || element.m_data[(j+dv1+1)%len] != neighEl.m_data[(k+1)%neighElSize]) {
                                                continue;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // Make sure connection edges point to each other.
                            neigh.m_data[k]= noe;
                        }
                    }
                    // Correct initial element to shorter length.
                    noe++;
                    element.setSize(el0Size);
                    element.copy(newEl0);
                    if (bHasNeighbour) {
                        neighbour.setSize(el0Size);
                        neighbour.copy(newNeigh0);
                    }

                    len= el0Size;
                }
                // An element left with fewer than three indices after compression and splitting is
                // marked for removal.
                if (len < 3)
                    element.setTag(2);
            }
        }
        else {
            // Elements with less than three vertex indices are deleted.
            element.setTag(2);
            isModified= true;
        }
    }
    // If nothing changed, the geometry and its arrays are left untouched.
    if (!isModified) return;
    
    if (bHasNeighbour) {

        // A two-index element marked for deletion sits between two neighbours. They are linked to
        // each other so their adjacency survives its removal. If one side is -1, the other side's
        // back-pointer becomes -1.
        for (int i= 0; i < noe; i++) {
            if (geom.hasTagElement(i, 2)) {
                // Make sure neighbour update takes closed element in account.
                PiVector element= geom.getElement(i);
                if (element.getSize() == 2) {
                    neighbour= geom.getNeighbour(i);
                    if (neighbour.m_data[0] == -1) {
                        if (neighbour.m_data[1] == -1) {
                            // This element is between two empty neighbours.
                            continue;
                        }
                        PiVector neigh= geom.getNeighbour(neighbour.m_data[1]);
                        int k= geom.getOppVertexLocInd(i, 1);
                        if (k > -1) neigh.m_data[k]= -1;
                    }
                    else {
                        if (neighbour.m_data[1] == -1) {
                            PiVector neigh= geom.getNeighbour(neighbour.m_data[0]);
                            int k= geom.getOppVertexLocInd(i, 0);
                            if (k > -1) neigh.m_data[k]= -1;
                        }
                        else {
                            PiVector neigh0= geom.getNeighbour(neighbour.m_data[0]);
                            PiVector neigh1= geom.getNeighbour(neighbour.m_data[1]);
                            int k0= geom.getOppVertexLocInd(i, 0);
                            int k1= geom.getOppVertexLocInd(i, 1);
                            if (k0 > -1) neigh0.m_data[k0]= neighbour.m_data[1];
                            if (k1 > -1) neigh1.m_data[k1]= neighbour.m_data[0];
                        }
                    }
                }
            }
        }
    }

    // Remove deleted elements.
    geom.setDimOfElements(-1);
    geom.removeMarkedElements();
    geom.assureDimOfElements();

    // Split and shortened elements change shape, so element normals are rebuilt.
    if (bHasElementNormals) {
        geom.makeElementNormals();
    }
}

}
