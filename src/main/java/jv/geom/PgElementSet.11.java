package jv.geom;

import java.awt.Color;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvPickEvent;
import jv.vecmath.PdBary;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;

public class PgElementSet extends PgPointSet {
			
	/** Number of elements.
	 */
	protected int m_numElements;

	/** Vertex indices of elements  	size(m_element) >= m_numElements.
	 * Describes connectivity of vertices to form elements.
	 * Elementwise vertex indices information.
	 * The length of an entry is the number of vertices of the element.
	 */
	protected PiVector m_element[];
	
	/** Colors (optional) for each element.
	 */
	protected Color[] m_elementColor;
	
	/** Normal vectors (optional) for each element.
	 */
	protected PdVector[] m_elementNormal;

	/** Neighbouring informations for elements
	 *  (-1) is given as neighbour if element doesn't have a neighbour.<BR>
	 * The numbering of the neighbours correspond to the numbering of the
	 * vertices in the elements.<BR>
	 * neighbour[i][k] refers to the element adjacent to the edge formed by
	 * element[i].data[k+1] and element[i].data[k+2].<BR>
	 * If this edge is a boundary edge then neighbour[i][k]=-1<BR>
	 */
	protected PiVector m_neighbour[];
	
	/** Saved elements before init. of topology.
	 */
	protected PiVector m_elementSaved[];
	
	/** Saved number of vertices before init. of topology.
	 */
	protected int m_savedNumVertices;

	/** Texture coordinates (optional) corresponding to all vertices of all
	 * elements, i.e. for each element a list of texture coordinates is given.
	 */
	protected PdVector m_elementTexture[][];

	/** Tests whether neighbour information is consistent.
	 *<BR> The condition is:
	 * <BR> Vertices k+1 and k+2 in array element[i]
	 * <BR> form a boundary edge if and only if
	 * <BR> the neighbour index neighbour[i][k]=-1.
	 * @param bMessage  true ==> print error messages.
	 * @return	   true if neighbour information is correct, else false.
	 */
	public boolean checkNeighbour(boolean bMessage) {
		// An empty set counts as consistent even when neighbour information is missing.
		if (m_numElements == 0) {
			return true;
		}
		if (m_neighbour == null) {
			if (bMessage) PsDebug.warning("missing neighbour information");
			return false;
		}

		boolean bCorrect = true;
		StringBuffer strBuf = null;
		final int    maxChar= 50000;
			
		if (bMessage)
			strBuf = new StringBuffer("");

		for (int i = 0; i < m_numElements; i++) {
			// Truncation is only checked before each element, so the message can exceed maxChar by
			// the output of one element.
			if (bMessage && !bCorrect && strBuf.length() > maxChar) {
				strBuf.append("---- message exceeded max message size, "
								+ "message truncated -----\n");
				break;
			}
			int len = m_element[i].getSize();
			if (len != m_neighbour[i].getSize()) {
				bCorrect = false;
				if (bMessage) {
					strBuf.append(PsConfig.getMessage(33009) + "\n");
					strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i 
						+ " " + PsConfig.getMessage(33011) + " = " + len + "\n");
					strBuf.append("\t" + PsConfig.getMessage(33012) + " = " 
								+ m_neighbour[i].getSize() + "\n");
				}
			}
			for (int j = 0; j < len; j++) {
				int elemNeigh = m_neighbour[i].m_data[j];
				if (elemNeigh == -1)
					continue;
				// Any index other than -1 must differ from i and lie below m_numElements before it
				// is used to index m_neighbour.
				if (elemNeigh == i) {
					bCorrect = false;
					if (bMessage) {
						strBuf.append("element has itself as neighbour\n");
						strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i + " " 
							+ PsConfig.getMessage(33013) + " = " 
							+ m_element[i].m_data[j] + "\n");
						for (int k = 0; k < len; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + i + "][" + k 
								+ "] = " + m_element[i].m_data[k] 
								+ ", neighbour[" + i + "][" + k + "] = " 
								+ m_neighbour[i].m_data[k] + "\n");
						}
					}
					continue;
				}
				if (elemNeigh >= m_numElements) {
					bCorrect = false;
					if (bMessage) {
						strBuf.append(PsConfig.getMessage(33014) + "\n");
						strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i + " " 
							+ PsConfig.getMessage(33013) + " = " 
							+ m_element[i].m_data[j] + " >= m_numElements.\n");
						for (int k = 0; k < len; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + i + "][" + k 
								+ "] = " + m_element[i].m_data[k] 
								+ ", neighbour[" + i + "][" + k + "] = " 
								+ m_neighbour[i].m_data[k] + "\n");
						}
					}
					continue;
				}
				// Test whether neighbouring elements do recognize each other.		
				int lenNeigh = m_neighbour[elemNeigh].getSize();
				boolean findInd = false;
				int otherLocInd = -1;
				for (int k = 0; k < lenNeigh; k++) {
					if (m_neighbour[elemNeigh].m_data[k] == i) {
						// The neighbour must list i back and share the same edge. Either
						// orientation is accepted: reversed, as for consistently oriented
						// elements, or equal, as for a flipped neighbour. Example: i=(a,b,c), j=0
						// gives edge (b,c), matched by neighbour entries (k+1,k+2) = (c,b) or
						// (b,c).
						if (m_element[i].m_data[(j + 1) % len] == m_element[elemNeigh].m_data[(k + 2) % lenNeigh]
							&& m_element[i].m_data[(j + 2) % len] == m_element[elemNeigh].m_data[(k + 1) % lenNeigh]
							|| m_element[i].m_data[(j + 1) % len] == m_element[elemNeigh].m_data[(k + 1) % lenNeigh]
								&& m_element[i].m_data[(j + 2) % len] == m_element[elemNeigh].m_data[(k + 2) % lenNeigh]) {
							findInd = true;
							otherLocInd = k;
							break;
						}
					}
				}
				if (!findInd) {
					bCorrect = false;
					if (bMessage) {
						strBuf.append(PsConfig.getMessage(33015) + "\n");
						strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + i + " " 
							+ PsConfig.getMessage(33013) + " = " + m_element[i].m_data[j] + "\n");
						for (int k = 0; k < len; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + i + "][" + k 
								+ "] = " + m_element[i].m_data[k] 
								+ ", " + PsConfig.getMessage(33016) + "[" + i + "][" + k + "] = "
								+ m_neighbour[i].m_data[k] + "\n");
						}
						if (findInd)
							strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + elemNeigh 
								+ " " + PsConfig.getMessage(33013) + " = " 
								+ m_element[elemNeigh].m_data[otherLocInd] + "\n");
						else
							strBuf.append("\t" + PsConfig.getMessage(33010) + " = " + elemNeigh 
								+ " " + PsConfig.getMessage(33017) + "\n");
						for (int k = 0; k < lenNeigh; k++) {
							strBuf.append("\t" + PsConfig.getMessage(33010) + "[" + elemNeigh 
								+ "][" + k + "] = " 
								+ m_element[elemNeigh].m_data[k] 
								+ ", " + PsConfig.getMessage(33016) + "[" + elemNeigh + "][" + k 
								+ "] = " 
								+ m_neighbour[elemNeigh].m_data[k] + "\n");
						}
					}
				}
			}
			// Without messages stop at the first faulty element.
			if (!bMessage && !bCorrect)
				break;
		}
		if (bMessage) {
			if (!bCorrect)
				PsDebug.message(strBuf.toString());
			else
				PsDebug.message(PsConfig.getMessage(33018));
		}
		return bCorrect;
	}

	/** Intersects element set with a ray.
	 * Returns the element and vertex of the geometry which is hit most in front.
	 * @param rayBaseWorld	base of ray.
	 * @param rayDirWorld	direction of ray.
	 * @return	the picked point if hit, else null.
	 */
	@Override
	public PvPickEvent intersectionWithLine(PdVector rayBaseWorld, PdVector rayDirWorld) {

		if (m_dim != 2 && m_dim != 3)
			return null;
		if (rayBaseWorld == null || rayBaseWorld.getSize() != 3) {
			PsDebug.warning("missing or wrong dimension of ray");
			return null;
		}
		if (rayDirWorld == null || rayDirWorld.getSize() != 3) {
			PsDebug.warning("missing or wrong dimension of ray");
			return null;
		}

		PdVector rayBase = new PdVector(3);
		PdVector rayDir = new PdVector(3);
		// The ray is intersected in model coordinates. The direction is normalized so that dist is
		// a length along the ray.
		PgGeometry.convertWorldToModel(this, rayBaseWorld, rayDirWorld, rayBase, rayDir);
		rayDir.normalize();
		PdVector elemNormal = new PdVector(3);
		PdVector minNormal = new PdVector(3);
		
		// Initialize.
		int   vertexInd 	= -1;
		int   minElem 		= -1;
		int   minSubElem	= -1;
		double   dist 		= Double.MAX_VALUE;
		double   minDist 	= Double.MAX_VALUE;
		PdVector pos 		= new PdVector(3);
		PdVector pos2D;
		if (m_dim == 2) pos2D = new PdVector(2);
		else			pos2D = pos;
		PdVector minPos 	= new PdVector(3);
		PdBary   bary 		= new PdBary(3);
		PdBary   minBary 	= new PdBary(3);
		PdVector elemBase 	= null;
		if (m_dim == 2)	
				elemBase = new PdVector(3);

		PdVector[] v = new PdVector[getMaxDimOfElements()];


		// Runs over all elements.
		boolean bHasNormals = hasElementNormals();
		for (int i = 0; i < m_numElements; i++) {
			// If the element is not at least a triangle we ignore it.
			int elemSize = m_element[i].getSize();
			if (elemSize < 3)
				continue;

			// Triangle fan of the element.
			v[0] = m_vertex[m_element[i].m_data[0]];
			// Initialize base and normal of elements.
			if (m_dim == 2) {
				// 2D elements are treated as lying in a plane with normal (0,0,1), so the 3D
				// line-plane intersection can be used.
				elemBase.copyArray(v[0]);
				elemNormal.set(0.0, 0.0, 1.0);
			} else
				elemBase = v[0];

			// Each element is split into a fan of triangles (0, j, j+1), so an n-gon gives n-2
			// triangles. For a pentagon j runs over 1..3, and minSubElem records which triangle
			// was hit.
			for (int j = 1; j < elemSize - 1; j++) {
				v[1] = m_vertex[m_element[i].m_data[j]];
				v[2] = m_vertex[m_element[i].m_data[j + 1]];

				// Get normal of plane defined by first three elements.
				if (m_dim == 2) {; // nothing to be set.
				} else if (bHasNormals) 
					elemNormal = m_elementNormal[i];
				else if (!elemNormal.normalOfPlane(v[0], v[1], v[2]))
					continue;
				// Obtain parameter value.	
				dist =
					PuVectorGeom.intersectionOfLineAndPlane(
						pos,
						rayBase,
						rayDir,
						elemBase,
						elemNormal);
	
				// Check if we are behind last found point
				if (dist >= minDist)
					continue;
					
				// Check if ray is in front of element
				if (m_dim == 2) {
					// The hit point is cut back to two coordinates so the barycentric test runs
					// against the 2D vertices.
					pos2D.m_data[0] = pos.m_data[0];
					pos2D.m_data[1] = pos.m_data[1];
				}
				PdBary.getBary(bary, pos2D, v);
				
				if (bary.isInside()) {
					minDist = dist;
					minElem = i;
					minSubElem = j;
					minBary.copy(bary);
					minBary.setElementInd(minElem);
					minNormal.copy(elemNormal);
					minPos.copy(pos);
					// Is a vertex hit?
					if (Math.abs(1.0 - bary.getEntry(0)) < 0.1)
						vertexInd = m_element[i].getEntry(0);
					else if (Math.abs(1.0 - bary.getEntry(1)) < 0.1)
						vertexInd = m_element[i].getEntry(j);
					else if (Math.abs(1.0 - bary.getEntry(2)) < 0.1)
						vertexInd = m_element[i].getEntry(j + 1);
				}
			}
		}

		// If no element found return null.
		if (minElem == -1)
			return null;

		// Initialize picked point.
		PvPickEvent point = new PvPickEvent(m_dim);
		point.setGeometry(this);
		// The picked position and distance are in model coordinates, while the view base and
		// direction are passed on in world coordinates.
		point.setVertex(minPos);
		point.setDistance(minDist);
		point.setHorDistance(0.0);
		point.setElementInd(minElem);
		point.setElementSubInd(minSubElem);
		point.setBary(minBary);
		point.setVertexInd(vertexInd);
		point.setViewBase(rayBaseWorld);
		point.setViewDir(rayDirWorld);
		point.setNormal(minNormal);
		return point;
	}

	/** Get number of vertices before init. of topology.
	 */
	public int getSavedNumVertices() {
		return m_savedNumVertices;
	}

	/** Set number of vertices before init. of topology.
	 */
	public void setSavedNumVertices(int num) {
		m_savedNumVertices = num;
	}

	/** Get element set before init. of topology.
	 * @return elements
	 */
	public PiVector[] getSavedElements() {
		return m_elementSaved;
	}

	/** Set element set before init. of topology.
	 * @param element element array.
	 */
	public void setSavedElements(PiVector[] element) {
		if (element == null) {
			m_elementSaved = null;
			return;
		}
		if (m_elementSaved == null)
			m_elementSaved = PiVector.copyNew(element, m_numElements);
		else {
			// An existing saved array is reused by reallocating it to the new length before
			// copying.
			m_elementSaved = PiVector.realloc(m_elementSaved, element.length);
			PiVector.copy(m_elementSaved, 0, element, 0, element.length);
		}
	}

	/** Make element color dependent on barycenter coordinates.
	 */
	public boolean makeElementColorsFromXYZ() {
		if (m_numElements == 0)
			return true;
		if (m_dim == 0)
			return false;
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		assureElementColors();
		Color[] color = getElementColors();
		// Define help vectors.
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);

		// Determine diagonal of bounding box.
		double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
		// A flat axis would divide by zero; its extent is set to 1, so that colour component comes
		// out as 0. Example: x bounds [2,6] and a center at x=3 give 0.25.
		for (int j = 0; j < m_dim; j++)
			if (diag[j] < 1.e-10)
				diag[j] = 1.0;
		// Determine number of entries of color.
		int dimCol = Math.min(3, m_dim);
		float[] col = new float[dimCol];
		for (int i = 0; i < m_numElements; i++) {
			// Shift to base.
			vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
			// Components are not clamped. They stay in [0,1] only while every element center lies
			// inside bnd; otherwise the Color float constructor throws.
			for (int k = 0; k < dimCol; k++)
				col[k] = (float) (vec.m_data[k] / diag[k]);
			if (dimCol == 1) {
				color[i] = new Color(col[0], 0.0f, 1.0f - col[0]);
			} else if (dimCol == 2) {
				color[i] = new Color(col[0], col[1], 0.0f);
			} else if (dimCol == 3) {
				color[i] = new Color(col[0], col[1], col[2]);
			}
		}
		return true;
	}

	/** Make element color dependent on barycenter z coordinate.
	 */
	public boolean makeElementColorsFromZ() {
		if (m_numElements == 0)
			return true;
		if (m_dim == 0)
			return false;
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		// Uses the last coordinate for dimensions 1 to 3 and z beyond that. For example, m_dim=2
		// colours by y.
		int dim = Math.min(2, m_dim - 1);
		assureElementColors();
		Color[] color = getElementColors();
		// Define help vectors.
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);

		// Determine z-length of bounding box.
		float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		if (diag < 1.e-10)
			diag = 1.0f;
		for (int i = 0; i < m_numElements; i++) {
			// Shift to base.
			vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);

			float col = (float) vec.m_data[dim] / diag;
			if (col < 0.0f)
				col = 0.0f;
			else if (col > 1.0f)
				col = 1.0f;
			color[i] = new Color(col, 0.0f, 1.0f - col);
		}
		return true;
	}

	/** Make elements color dependent on z coordinate for hue color model.
	 */
	public boolean makeElementColorsFromZHue() {
		if (m_numElements == 0)
			return true;
		if (m_dim == 0)
			return false;
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		int dim = Math.min(2, m_dim - 1);
		assureElementColors();
		Color[] color = getElementColors();

		// Define help vectors.
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		// Determine z-length of bounding box.
		float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		if (diag < 1.e-10)
			diag = 1.0f;
		for (int i = 0; i < m_numElements; i++) {
			// Shift to base.
			vec.sub(getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
			float col = (float) vec.m_data[dim] / diag;
			if (col < 0.0f)
				col = 0.0f;
			else if (col > 1.0f)
				col = 1.0f;
			// col 0 maps to hue 0.83333 (magenta), col 1 to hue 0 (red), with full saturation and
			// brightness.
			color[i] = new Color(Color.HSBtoRGB(0.83333f * (1.0f - col), 1.0f, 1.0f));
		}
		return true;
	}

	/** Create elements colors by averaging vertex colors.
	 */
	public boolean makeElementFromVertexColors() {
		if (!hasVertexColors()) {
			PsDebug.warning("missing vertex colors");
			return false;
		}
		if (m_numElements == 0)
			return true;

		assureElementColors();
		// Reconstruction
		for (int i = 0; i < m_numElements; i++) {
			int elemLen = m_element[i].getSize();
			if (elemLen == 0)
				continue;
			else if (elemLen == 1) {
				setElementColor(i, m_vertexColor[m_element[i].m_data[0]]);
			} else {
				int red = 0;
				int green = 0;
				int blue = 0;
				int col;
				for (int j = 0; j < elemLen; j++) {
					col = m_vertexColor[m_element[i].m_data[j]].getRGB();
					// Channels are taken from the packed RGB value, so alpha is dropped. The
					// integer averages truncate: (255,0,0) and (0,0,255) give (127,0,127).
					red += (col >> 16) & 0xFF;
					green += (col >> 8) & 0xFF;
					blue += col & 0xFF;
				}
				red /= elemLen;
				green /= elemLen;
				blue /= elemLen;
				setElementColor(i, new Color(red, green, blue));
			}
		}
		return true;
	}

	/** Create vertex colors by averaging element colors.
	 */
	public boolean makeVertexFromElementColors() {
		if (!hasElementColors()) {
			PsDebug.warning("missing element colors");
			return false;
		}
		if (m_numVertices == 0 || m_numElements == 0) {
			return true;
		}

		// Initialize help fields.
		int[][] color = new int[m_numVertices][3];
		int[] colNum = new int[m_numVertices];
		int col;
		for (int i = 0; i < m_numElements; i++) {
			int elemLen = m_element[i].getSize();
			for (int j = 0; j < elemLen; j++) {
				int vertInd = m_element[i].m_data[j];
				// Each vertex averages over its incident element corners. A vertex used twice by
				// one element counts that element twice.
				col = m_elementColor[i].getRGB();
				color[vertInd][0] += (col >> 16) & 0xFF;
				color[vertInd][1] += (col >> 8) & 0xFF;
				color[vertInd][2] += col & 0xFF;
				colNum[vertInd]++;
			}
		}

		// Determine colors of vertices
		assureVertexColors();
		for (int i = 0; i < m_numVertices; i++) {
			if (colNum[i] > 0) {
				setVertexColor(
					i,
					new Color(
						(int) (color[i][0] / (float) colNum[i]),
						(int) (color[i][1] / (float) colNum[i]),
						(int) (color[i][2] / (float) colNum[i])));
			} else
				setVertexColor(i, Color.black);

		}
		return true;
	}

	/** Create element texture coordinates by copying vertex texture coordinates.
	 */
	public boolean makeElementFromVertexTexture() {
		if (!hasVertexTextures()) {
			PsDebug.warning("missing vertexTextures.");
			return false;
		}

		PdVector[] vTex = getVertexTextures();
		// The texture array must cover every vertex index that elements refer to.
		if (vTex == null || vTex.length < m_numVertices) {
			PsDebug.warning("missing vertexTextures.");
			return false;
		}

		assureElementTextures();
		int elSize;
		for (int i = 0; i < m_numElements; i++) {
			elSize = m_element[i].getSize();
			for (int j = 0; j < elSize; j++)
				m_elementTexture[i][j] =
					PdVector.copyNew(m_vertexTexture[m_element[i].m_data[j]]);
		}
		showElementTexture(true);
		showVertexTexture(false);
		// After copying, the element textures replace the vertex textures. Display is switched to
		// them and the vertex textures are removed.
		setVertexTextures(null);

		return true;

	}

	/** Get reflected geometry.
	 * @param  mat		transformation matrix.
	 * @param  bOrient	If true trafo is orientation preserving i.e. matrix is a motion.
	 *					If false trafo is orientation inverting i.e. matrix is a reflection.
	 * @param  bVector	reflected point or vector.
	 * @return the reflected geometry if possible, else null.
	 */
	@Override
	public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
		// Check if mat has ambient dimension entries.
		if (mat == null || mat.getSize() != getDimOfVertices() + 1) {
			PsDebug.warning(
				"missing or wrong transformation matrix mat = " + mat);
			return null;
		}

		PgElementSet reflGeom = (PgElementSet) super.reflect(mat, bOrient, bVector);
		// An orientation-inverting transformation would flip every face. Reversing each element's
		// vertex order keeps the normals derived from vertex order pointing the same way.
		if (!bOrient) {
			PiVector[] reflElement = reflGeom.getElements();
			for (int i = 0; i < m_numElements; i++)
				reflElement[i].invert();

			PiVector[] reflNeighbour = reflGeom.getNeighbours();
			if (reflNeighbour != null) {
				// Invert neighbours and make shift.
				for (int i = 0; i < m_numElements; i++) {
					reflNeighbour[i].invert();
					int elemLen = reflNeighbour[i].getSize();
					// Entry k belongs to edge (k+1,k+2), so after reversing the order the
					// neighbours must be rotated by elemLen-3 to line up again with the reversed
					// vertices. For a triangle the shift is 0; for a quad it is 1.
					reflNeighbour[i].shift(elemLen - 3);
				}
			}
		}
		if (hasElementNormals()) {
			PdVector[] normal = getElementNormals();
			PdVector[] reflNormal = reflGeom.getElementNormals();
			for (int i = 0; i < m_numElements; i++) {
				reflNormal[i].leftMultAffin(mat, normal[i], false);
				// For non-vector transformations the transformed normal is negated before it is
				// renormalized.
				if (!bVector)
					reflNormal[i].multScalar(-1.0);
				reflNormal[i].normalize();
			}
		}
		if (!bOrient && hasElementTextures()) {
			PdVector[][] reflTex = reflGeom.getElementTextures();
			for (int i = 0; i < m_numElements; i++) {
				// Texture coordinates are stored per element corner, so they are reversed together
				// with the element vertices and stay attached to the same vertices.
				PuData.invert(reflTex[i]);
			}
		}
		return reflGeom;
	}

	/** Sets the vertex normals of all vertices on boundary edges to zero.
	 */
	public boolean resetBoundaryNormals() {
		if (!hasVertexNormals()) {
			PsDebug.warning("missing vertex normals");
			return false;
		}
		for (int i = 0; i < m_numElements; i++) {
			int elemLen = m_element[i].getSize();

			for (int j = 0; j < elemLen; j++) {
				// Requires neighbour information. A boundary entry k zeroes the normals of both
				// end vertices of edge (k+1,k+2).
				if (m_neighbour[i].m_data[j] == -1) {
					m_vertexNormal[m_element[i].m_data[(j + 1) % elemLen]]
						.setConstant(0.0);
					m_vertexNormal[m_element[i].m_data[(j + 2) % elemLen]]
						.setConstant(0.0);
				}
			}
		}
		return true;
	}

	/** Get f vector for geometry.
	 * Appends the number of edges and of elements to the f vector of the superclass.
	 */
	@Override
	public int[] getFVector() {
		int[] fVectorSuper = super.getFVector();
		// The number of edges and then the number of elements are appended after the entries of
		// the superclass.
		int[] fVector =
			PuData.realloc(fVectorSuper, fVectorSuper.length + 2);
		fVector[fVectorSuper.length] = getNumEdges();
		fVector[fVectorSuper.length + 1] = getNumElements();
		return fVector;
	}

	/** Compute center of element with index e.
	 * @param center	vector to store the result.
	 * @param e			index of element.
	 * @return the center of the element.
	 */
	public PdVector getCenterOfElement(PdVector center, int e) {
		return PgGeometry.getCenterOfElement(center, m_vertex, m_element[e].m_data);
	}

}
