package jv.geom;

import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgUtil {

	/**
	 * Triangulates by repeatedly clipping the corner with the largest angle, giving numVertices-2
	 * index triangles; e.g. 5 vertices give 2 clipped corners plus a final triangle.
	 */
	public static PiVector[] triangulate(PdVector[] polygon, int numVertices) {
		if(polygon == null) {
			PsDebug.warning("missing polygon");
			return null;
		}
		if(numVertices < 3) {
			PsDebug.warning("numVertices < 3");
			return null;
		}
		PiVector[] elemList = PiVector.realloc(null, numVertices - 2, 3);

		PdVector[] currVertex = new PdVector[numVertices];
		double[] angle = new double[numVertices];
		int[] indVec = new int[numVertices];
		int i;
		
		// indVec is a circular next-list, so removing a corner only relinks its predecessor.
		for(i = 0; i < numVertices; i++){
			indVec[i] = (i + 1) % numVertices;
		}

		int maxIndPrev = -1;
		// Predecessor of indStart, needed when the maximum angle lies at the first visited vertex.
		int indPrev = numVertices-1;
		int indStart= 0;
		int numElems;  // Number iterations of clipping -> number of triangles 
		for(numElems = 0; numElems < numVertices-3; numElems++) {
			// cut vertices till non left
			int remainNum = numVertices - numElems;
			// first build vector of polygon
			int ind = indStart;
			for(i = 0; i < remainNum; i++) {
				currVertex[i] = polygon[ind];
				ind = indVec[ind];  // get next in cl-w order
			}
			// Compute angles of current polygon
			PdVector.angleWithOrientation(angle, currVertex, remainNum);
			// find maximum angle 
			int maxInd = -1;
			double maxAngle = Double.NEGATIVE_INFINITY;
			ind = indStart;
			for(i = 0; i < remainNum; i++) {
				if(angle[i] > maxAngle) {
					// remember angle
					maxAngle = angle[i];
					// remember max point data
					maxInd = ind;
					maxIndPrev = indPrev;
				}
				indPrev = ind;
				ind = indVec[ind];         // get next in cl-w order
			}
			// Only reached if no angle exceeds negative infinity, e.g. all angles are NaN.
			if(maxInd == -1){
				PsDebug.error("missing max angle", polygon);
				return null;
			}
			elemList[numElems].set(maxIndPrev, maxInd, indVec[maxInd]);
			// remove corner from list
			indVec[maxIndPrev] = indVec[maxInd];
			indPrev = maxIndPrev;
			indStart= indVec[maxInd];
		}
		// set last top tuple
		elemList[numElems].set(indStart, indVec[indStart], indVec[indVec[indStart]]);
        return elemList;
	}

	public static PiVector[] triangulate(PdVector[] polygon) {
		if(polygon == null) return null;
		return triangulate(polygon, polygon.length);
	}
}
