package vgp.minimal.weier;

import java.util.Vector;

import jv.geom.PgElementSet;
import jv.number.PuComplex;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PiVector;

/**
 * Minimal surface described by its Weierstrass data f and g.
 * <p>
 * The complex domain consists of rectangular patches in the (u,v)-plane. Each patch is
 * discretized by a grid, mapped by {@link #transform(int, PuComplex)} into the plane of the
 * Weierstrass data, and the Weierstrass integral
 * <pre>
 *	X = Re e^(i*theta) * Integral ( f(1-g^2)/2, i*f(1+g^2)/2, f*g ) dz
 * </pre>
 * is computed along the grid lines, starting at the corner (uMin, vMin) with the values of
 * {@link #getFStart(int)}. The angle theta is the conjugation parameter: 0 gives the surface
 * itself, pi/2 its conjugate surface.
 * <p>
 * The surface is assembled from parts. The parts of a level, given by a path in the tree of
 * parts (null for the top level), are numbered 0 to getNumParts(path)-1. A part is either
 * subdivided into parts of the next level, or it is the copy of another part reflected at one
 * of its boundary edges, or else it is the patch with the same number. The edges of a patch are
 * 0 (v=vMin), 1 (u=uMax), 2 (v=vMax) and 3 (u=uMin). The edges of a subdivided part are the
 * edges of its parts, in the order of the parts, leaving out the edges which are joined inside.
 * A subclass names the joins with {@link #connectPart(int, int, int, int)} in
 * {@link #getConnections(PiVector)} and the copies with {@link #reflectPart(int, int, int)} in
 * {@link #getReflections(PiVector)}.
 */
public abstract class PgWeierstrassDescr extends PsObject {
	/** Least number of sub-steps by which a segment of the grid is integrated. */
	private static final int		NUM_SUB_STEPS		= 8;
	/** Largest length of a sub-step in the (u,v)-plane; near an end u and v are logarithmic. */
	private static final double		MAX_SUB_STEP		= 0.02;
	/** Points of the Gauss-Legendre rule on [0,1]. */
	private static final double[]	GAUSS_POINT			= {0.5-0.5*Math.sqrt(0.6), 0.5, 0.5+0.5*Math.sqrt(0.6)};
	/** Weights of the Gauss-Legendre rule on [0,1]. */
	private static final double[]	GAUSS_WEIGHT		= {5./18., 8./18., 5./18.};
	/** Relative distance below which two edges are taken as equal and are joined. */
	private static final double		JOIN_EPS			= 1.e-4;
	/** Type of a boundary edge which lies on a planar symmetry line of the surface. */
	private static final int		PLANAR_SYMMETRY		= 0;
	/** Type of a boundary edge which is no line of symmetry. */
	private static final int		NO_SYMMETRY			= 1;

	/** Angle of the associate family; 0 is the surface, pi/2 its conjugate surface. */
	protected PuDouble		m_conjugation;
	/** Numbers of grid lines, assigned to the sides of the patches by the subclass. */
	protected PuInteger[]	m_numLines;
	/** Dimension of the vertices of the surface. */
	protected int			m_vertDim;
	/** Number of patches of the complex domain. */
	protected int			m_numPatches;
	/** Minimal u of each patch. */
	protected double[]		m_uMin;
	/** Maximal u of each patch. */
	protected double[]		m_uMax;
	/** Minimal v of each patch. */
	protected double[]		m_vMin;
	/** Maximal v of each patch. */
	protected double[]		m_vMax;
	/** Parameters of the surface, in the order they are shown. */
	protected Vector		m_parameter;

	/** Joins collected by connectPart, each {partA, edgeA, partB, edgeB}. */
	private Vector			m_connection;
	/** Reflections collected by reflectPart, each {newPart, part, edge}. */
	private Vector			m_reflection;
	/** Real and imaginary part of the Weierstrass integral at each vertex, 2*m_vertDim entries. */
	private double[][]		m_vertex;
	/** Number of vertices in m_vertex. */
	private int				m_numVertices;
	/** Pairs of vertex indices which are joined. */
	private int[]			m_join;
	/** Number of entries used in m_join. */
	private int				m_numJoin;
	/** All patch grids of the current computation. */
	private Vector			m_piece;

	/**
	 * Grid of one patch, or of a reflected copy of it.
	 */
	private static final class Piece {
		/** Number of grid lines in u and v. */
		int			m_nu, m_nv;
		/** Index of the first vertex; vertex (i,j) has index m_first+i*m_nv+j. */
		int			m_first;
		/** Flag whether the quadrilaterals must be reversed to agree with the other pieces. */
		boolean		m_bFlipped;
	}

	/**
	 * Part of the surface: some pieces and the boundary edges of their union.
	 */
	private static final class Part {
		/** Pieces of the part. */
		Piece[]		m_piece;
		/** For each boundary edge the index of its piece in m_piece. */
		int[]		m_edgePiece;
		/** For each boundary edge the grid indices of its vertices within its piece. */
		int[][]		m_edgeLocal;
		/** For each boundary edge its type of reflection. */
		int[]		m_edgeType;
	}

	/**
	 * Constructor for a domain of the given number of patches, with two numbers of lines.
	 * @param numPatches number of patches of the complex domain.
	 */
	public PgWeierstrassDescr(int numPatches) {
		this(numPatches, 2);
	}
	/**
	 * Constructor for a domain of the given number of patches and numbers of lines.
	 * The subclass gives bounds and defaults to the numbers of lines in its init().
	 * @param numPatches number of patches of the complex domain.
	 * @param numLines number of independent numbers of grid lines.
	 */
	public PgWeierstrassDescr(int numPatches, int numLines) {
		super();
		m_vertDim		= 3;
		m_numPatches	= numPatches;
		m_uMin			= new double[numPatches];
		m_uMax			= new double[numPatches];
		m_vMin			= new double[numPatches];
		m_vMax			= new double[numPatches];
		m_parameter		= new Vector();
		m_conjugation	= new PuDouble("Conjugation", this);
		m_numLines		= new PuInteger[numLines];
		for (int i=0; i<numLines; i++)
			m_numLines[i] = new PuInteger("Lines "+(i+1), this);
	}
	/**
	 * Initialize the conjugation angle and clear the list of parameters.
	 * Subclasses add their parameters after calling this method.
	 */
	public void init() {
		super.init();
		m_parameter.removeAllElements();
		m_conjugation.setDefBounds(0., Math.PI, 0.01, 0.1);
		m_conjugation.setDefValue(0.);
		m_conjugation.init();
	}
	/**
	 * Update the parent if the conjugation or a number of lines has changed.
	 */
	public boolean update(Object event) {
		if (event == m_conjugation)
			return super.update(this);
		for (int i=0; i<m_numLines.length; i++) {
			if (event == m_numLines[i])
				return super.update(this);
		}
		return super.update(event);
	}
	/**
	 * Add a parameter to the list of parameters shown in the panel.
	 * @param parm real parameter of the surface.
	 */
	public void addParameter(PuDouble parm) {
		m_parameter.addElement(parm);
	}
	/**
	 * Add a parameter to the list of parameters shown in the panel.
	 * @param parm integer parameter of the surface.
	 */
	public void addParameter(PuInteger parm) {
		m_parameter.addElement(parm);
	}
	/**
	 * Get the parameters of the surface, in the order they were added.
	 * @return array of PuDouble and PuInteger.
	 */
	public PsObject[] getParameters() {
		PsObject[] parm = new PsObject[m_parameter.size()];
		m_parameter.copyInto(parm);
		return parm;
	}

	//---------------------------------------------------------------------------------
	/**
	 * Set the domain of a patch.
	 * @param patchIndex index of the patch.
	 */
	public void setDomain(int patchIndex, double uMin, double uMax, double vMin, double vMax) {
		m_uMin[patchIndex] = uMin;
		m_uMax[patchIndex] = uMax;
		m_vMin[patchIndex] = vMin;
		m_vMax[patchIndex] = vMax;
	}
	/**
	 * Set the minimal u of a patch.
	 */
	public void setUMin(int patchIndex, double value) {
		m_uMin[patchIndex] = value;
	}
	/**
	 * Set the maximal u of a patch.
	 */
	public void setUMax(int patchIndex, double value) {
		m_uMax[patchIndex] = value;
	}
	/**
	 * Set the minimal v of a patch.
	 */
	public void setVMin(int patchIndex, double value) {
		m_vMin[patchIndex] = value;
	}
	/**
	 * Set the maximal v of a patch.
	 */
	public void setVMax(int patchIndex, double value) {
		m_vMax[patchIndex] = value;
	}

	//---------------------------------------------------------------------------------
	/**
	 * Get number of u-lines of a patch, i.e. its number of grid points in u direction.
	 * Default is the first number of lines.
	 * @param patchIndex index of the patch.
	 */
	public int getNumULines(int patchIndex) {
		return m_numLines[0].getValue();
	}
	/**
	 * Get number of v-lines of a patch, i.e. its number of grid points in v direction.
	 * Default is the second number of lines.
	 * @param patchIndex index of the patch.
	 */
	public int getNumVLines(int patchIndex) {
		return m_numLines[1].getValue();
	}
	/**
	 * Transform a point (u,v), given as z=u+iv, of a patch into the plane of the
	 * Weierstrass data. Default calls {@link #transform(PuComplex)}.
	 * @param patchIndex index of the patch.
	 * @param z point of the patch.
	 * @return point in the plane of f and g.
	 */
	public PuComplex transform(int patchIndex, PuComplex z) {
		return transform(z);
	}
	/**
	 * Transform a point (u,v), given as z=u+iv, into the plane of the Weierstrass data,
	 * if the transformation is the same for all patches. Default is the identity.
	 * @param z point of the domain.
	 * @return point in the plane of f and g.
	 */
	public PuComplex transform(PuComplex z) {
		return new PuComplex(z);
	}
	/**
	 * Weierstrass function f.
	 */
	public abstract PuComplex f(PuComplex z);
	/**
	 * Gauss map g.
	 */
	public abstract PuComplex g(PuComplex z);
	/**
	 * Values of the complex integral in each coordinate at the start point (uMin, vMin) of a
	 * patch. Default is zero. A null entry counts as zero.
	 * @param patchIndex index of the patch.
	 * @return array of length m_vertDim.
	 */
	public PuComplex[] getFStart(int patchIndex) {
		PuComplex[] fStart = new PuComplex[m_vertDim];
		for (int i=0; i<m_vertDim; i++)
			fStart[i] = new PuComplex();
		return fStart;
	}
	/**
	 * Get the number of parts of the top level, if it does not depend on a path.
	 * Default is the number of patches.
	 */
	public int getNumParts() {
		return m_numPatches;
	}
	/**
	 * Get the number of parts at the level of the given path.
	 * Default is {@link #getNumParts()} at the top level and the number of patches below.
	 * @param partPath path of the level, null for the top level.
	 */
	public int getNumParts(PiVector partPath) {
		if (partPath == null)
			return getNumParts();
		return m_numPatches;
	}
	/**
	 * Check whether a part of the level of the given path is subdivided into parts.
	 * Default is false.
	 * @param partPath path of the level, null for the top level.
	 * @param partNr index of the part in its level.
	 */
	public boolean partIsSubdivided(PiVector partPath, int partNr) {
		return false;
	}
	/**
	 * Name the joins between the parts of the level of the given path, by calls of
	 * {@link #connectPart(int, int, int, int)}. Default names none.
	 * @param partPath path of the level, null for the top level.
	 */
	public void getConnections(PiVector partPath) {
	}
	/**
	 * Name the reflected parts of the level of the given path, by calls of
	 * {@link #reflectPart(int, int, int)}. Default calls {@link #getReflections()} at the top level.
	 * @param partPath path of the level, null for the top level.
	 */
	public void getReflections(PiVector partPath) {
		if (partPath == null)
			getReflections();
	}
	/**
	 * Name the reflected parts of the top level. Default names none.
	 */
	public void getReflections() {
	}
	/**
	 * Set the type of each boundary edge of a patch: 0 if the edge lies on a planar
	 * symmetry line of the surface, so that the surface may be reflected at it. The entries
	 * come preset to 1, an edge which is no line of symmetry. Default changes nothing.
	 * @param partPath path of the level of the patch, null for the top level.
	 * @param patchIndex index of the patch.
	 * @param bndReflectType four entries, one for each edge of the patch.
	 */
	public void getBndReflectType(PiVector partPath, int patchIndex, PiVector bndReflectType) {
	}
	/**
	 * Check whether a reflected part shares the vertices of the edge at which it is reflected
	 * with its original. If false, the reflected part is joined only by the connections of
	 * its level. Default is true.
	 * @param partPath path of the level, null for the top level.
	 * @param patchIndex index of the part which is reflected.
	 */
	public boolean connectReflection(PiVector partPath, int patchIndex) {
		return true;
	}
	/**
	 * Check whether a path is the path of length one to the given part.
	 * @param partPath path of a level, null for the top level.
	 * @param partNr index of a part of the top level.
	 */
	public boolean equals(PiVector partPath, int partNr) {
		if (partPath == null || partPath.getSize() != 1)
			return false;
		return partPath.m_data[0] == partNr;
	}
	/**
	 * Join an edge of one part with an edge of another part of the same level. If the two parts
	 * are not joined yet, the first part, with all parts joined to it, is translated such that
	 * the edges meet. To be called in {@link #getConnections(PiVector)}.
	 * @param partA index of the part to be joined.
	 * @param edgeA index of the edge of partA.
	 * @param partB index of the other part.
	 * @param edgeB index of the edge of partB.
	 */
	public void connectPart(int partA, int edgeA, int partB, int edgeB) {
		m_connection.addElement(new int[] {partA, edgeA, partB, edgeB});
	}
	/**
	 * Define a part as the reflection of another part at one of its edges, which must lie on a
	 * planar symmetry line. To be called in {@link #getReflections(PiVector)}.
	 * A new index beyond the number of parts is ignored.
	 * @param newPart index of the reflected part.
	 * @param part index of the part to be reflected.
	 * @param edge index of the edge of part at which it is reflected.
	 */
	public void reflectPart(int newPart, int part, int edge) {
		m_reflection.addElement(new int[] {newPart, part, edge});
	}

	//---------------------------------------------------------------------------------
	/**
	 * Compute the surface and store it as quadrilaterals in the given element set.
	 * Vertices along joined edges are shared.
	 * @param geom element set to be filled.
	 * @return false if the surface could not be computed.
	 */
	public boolean computeSurface(PgElementSet geom) {
		m_vertex		= new double[256][];
		m_numVertices	= 0;
		m_join			= new int[256];
		m_numJoin		= 0;
		m_piece			= new Vector();
		Part top = computePart(null);
		if (top == null)
			return false;

		for (int i=0; i<m_numVertices; i++) {
			for (int k=0; k<2*m_vertDim; k++) {
				if (Double.isNaN(m_vertex[i][k]) || Double.isInfinite(m_vertex[i][k])) {
					PsDebug.warning("surface not computable for these parameters, "+getName());
					m_vertex = null;
					m_join = null;
					m_piece = null;
					return false;
				}
			}
		}
		// Merge joined vertices, each class of vertices to its mean.
		int[] root = new int[m_numVertices];
		for (int i=0; i<m_numVertices; i++)
			root[i] = i;
		for (int k=0; k<m_numJoin; k+=2) {
			int a = findRoot(root, m_join[k]);
			int b = findRoot(root, m_join[k+1]);
			if (a != b)
				root[Math.max(a, b)] = Math.min(a, b);
		}
		int[] index = new int[m_numVertices];
		int numVertices = 0;
		for (int i=0; i<m_numVertices; i++) {
			int r = findRoot(root, i);
			index[i] = (r == i) ? numVertices++ : index[r];
		}
		int dim = 2*m_vertDim;
		double[][] sum = new double[numVertices][dim];
		int[] count = new int[numVertices];
		for (int i=0; i<m_numVertices; i++) {
			for (int k=0; k<dim; k++)
				sum[index[i]][k] += m_vertex[i][k];
			count[index[i]]++;
		}
		// Turn by the conjugation angle: Re(e^(i*theta)*(a+ib)) = cos*a - sin*b.
		double angle = m_conjugation.getValue();
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		geom.setNumVertices(numVertices);
		for (int i=0; i<numVertices; i++) {
			double[] s = sum[i];
			geom.setVertex(i, (cos*s[0]-sin*s[3])/count[i],
							  (cos*s[1]-sin*s[4])/count[i],
							  (cos*s[2]-sin*s[5])/count[i]);
		}

		int numElements = 0;
		for (int p=0; p<m_piece.size(); p++) {
			Piece piece = (Piece)m_piece.elementAt(p);
			numElements += (piece.m_nu-1)*(piece.m_nv-1);
		}
		geom.setDimOfElements(4);
		geom.setNumElements(numElements);
		int ind = 0;
		for (int p=0; p<m_piece.size(); p++) {
			Piece piece = (Piece)m_piece.elementAt(p);
			int nv = piece.m_nv;
			for (int i=0; i<piece.m_nu-1; i++) {
				for (int j=0; j<nv-1; j++) {
					int a = index[piece.m_first+i*nv+j];
					int b = index[piece.m_first+(i+1)*nv+j];
					int c = index[piece.m_first+(i+1)*nv+j+1];
					int d = index[piece.m_first+i*nv+j+1];
					if (piece.m_bFlipped)
						geom.setElement(ind++, a, d, c, b);
					else
						geom.setElement(ind++, a, b, c, d);
				}
			}
		}
		geom.makeNeighbour();
		geom.makeElementNormals();
		m_vertex = null;
		m_join = null;
		m_piece = null;
		return true;
	}

	/**
	 * Compute the parts of the level of the given path and join them into one part.
	 */
	private Part computePart(PiVector path) {
		int numParts = getNumParts(path);
		// Collect the reflections and connections of this level before any sub-level is built.
		m_reflection = new Vector();
		getReflections(path);
		Vector reflection = m_reflection;
		m_connection = new Vector();
		getConnections(path);
		Vector connection = m_connection;

		boolean[] bReflected = new boolean[numParts];
		for (int k=0; k<reflection.size(); k++) {
			int newPart = ((int[])reflection.elementAt(k))[0];
			if (newPart >= 0 && newPart < numParts)
				bReflected[newPart] = true;
		}
		Part[] part = new Part[numParts];
		for (int i=0; i<numParts; i++) {
			if (bReflected[i])
				continue;
			if (partIsSubdivided(path, i)) {
				int len = (path == null) ? 0 : path.getSize();
				PiVector subPath = new PiVector(len+1);
				for (int k=0; k<len; k++)
					subPath.m_data[k] = path.m_data[k];
				subPath.m_data[len] = i;
				part[i] = computePart(subPath);
			} else
				part[i] = computePatch(path, i);
			if (part[i] == null)
				return null;
		}

		// Parts which are joined by now form a group; a connection between groups moves a group.
		int[] group = new int[numParts];
		for (int i=0; i<numParts; i++)
			group[i] = i;
		boolean[][] bJoined = new boolean[numParts][];
		boolean[] bDone = new boolean[connection.size()];
		for (int k=0; k<connection.size(); k++) {
			int[] c = (int[])connection.elementAt(k);
			if (isPart(part, c[0]) && isPart(part, c[2])) {
				connect(part, group, bJoined, c);
				bDone[k] = true;
			}
		}
		for (int k=0; k<reflection.size(); k++) {
			int[] r = (int[])reflection.elementAt(k);
			// The copy beyond the last part closes the surface only at some angles; it is dropped.
			if (r[0] < 0 || r[0] >= numParts)
				continue;
			if (!isPart(part, r[1])) {
				PsDebug.warning("missing part = "+r[1]+" to reflect");
				continue;
			}
			part[r[0]] = reflect(part[r[1]], r[2]);
			if (part[r[0]] == null)
				continue;
			group[r[0]] = group[r[1]];
			if (connectReflection(path, r[1])) {
				int[] from = getEdge(part[r[1]], r[2]);
				int[] to = getEdge(part[r[0]], r[2]);
				for (int m=0; m<from.length; m++)
					addJoin(from[m], to[m]);
				markJoined(part, bJoined, r[1], r[2]);
				markJoined(part, bJoined, r[0], r[2]);
			}
		}
		for (int k=0; k<connection.size(); k++) {
			if (bDone[k])
				continue;
			int[] c = (int[])connection.elementAt(k);
			if (isPart(part, c[0]) && isPart(part, c[2]))
				connect(part, group, bJoined, c);
			else
				PsDebug.warning("missing part in connection of part = "+c[0]+" with part = "+c[2]);
		}

		// The union keeps all pieces; its edges are the edges not joined at this level.
		Vector piece = new Vector();
		Vector edgePiece = new Vector();
		Vector edgeLocal = new Vector();
		Vector edgeType = new Vector();
		for (int i=0; i<numParts; i++) {
			if (part[i] == null)
				continue;
			int offset = piece.size();
			for (int p=0; p<part[i].m_piece.length; p++)
				piece.addElement(part[i].m_piece[p]);
			for (int e=0; e<part[i].m_edgeType.length; e++) {
				if (bJoined[i] != null && bJoined[i][e])
					continue;
				edgePiece.addElement(new Integer(offset+part[i].m_edgePiece[e]));
				edgeLocal.addElement(part[i].m_edgeLocal[e]);
				edgeType.addElement(new Integer(part[i].m_edgeType[e]));
			}
		}
		Part all = new Part();
		all.m_piece = new Piece[piece.size()];
		piece.copyInto(all.m_piece);
		int numEdges = edgeType.size();
		all.m_edgePiece = new int[numEdges];
		all.m_edgeLocal = new int[numEdges][];
		all.m_edgeType = new int[numEdges];
		for (int e=0; e<numEdges; e++) {
			all.m_edgePiece[e] = ((Integer)edgePiece.elementAt(e)).intValue();
			all.m_edgeLocal[e] = (int[])edgeLocal.elementAt(e);
			all.m_edgeType[e] = ((Integer)edgeType.elementAt(e)).intValue();
		}
		return all;
	}

	/**
	 * Compute the grid of a patch by integration along its grid lines.
	 */
	private Part computePatch(PiVector path, int patchIndex) {
		if (patchIndex < 0 || patchIndex >= m_numPatches) {
			PsDebug.warning("part = "+patchIndex+" is no patch, number of patches = "+m_numPatches);
			return null;
		}
		int nu = getNumULines(patchIndex);
		int nv = getNumVLines(patchIndex);
		if (nu < 2 || nv < 2) {
			PsDebug.warning("patch = "+patchIndex+" needs at least two lines in u and v");
			return null;
		}
		double uMin = m_uMin[patchIndex];
		double vMin = m_vMin[patchIndex];
		double du = (m_uMax[patchIndex]-uMin)/(nu-1);
		double dv = (m_vMax[patchIndex]-vMin)/(nv-1);

		Piece piece = new Piece();
		piece.m_nu = nu;
		piece.m_nv = nv;
		piece.m_first = m_numVertices;
		// The quadrilaterals follow the orientation of the map from (u,v) to z.
		double hu = 0.01*(m_uMax[patchIndex]-uMin);
		double hv = 0.01*(m_vMax[patchIndex]-vMin);
		double uMid = uMin+0.5*(nu-1)*du;
		double vMid = vMin+0.5*(nv-1)*dv;
		PuComplex zMid = transform(patchIndex, new PuComplex(uMid, vMid));
		PuComplex zu = PuComplex.sub(transform(patchIndex, new PuComplex(uMid+hu, vMid)), zMid);
		PuComplex zv = PuComplex.sub(transform(patchIndex, new PuComplex(uMid, vMid+hv)), zMid);
		piece.m_bFlipped = zu.re*zv.im-zu.im*zv.re < 0.;

		int dim = 2*m_vertDim;
		PuComplex[] fStart = getFStart(patchIndex);
		double[] start = new double[dim];
		for (int k=0; k<m_vertDim; k++) {
			if (fStart != null && fStart[k] != null) {
				start[k] = fStart[k].re;
				start[m_vertDim+k] = fStart[k].im;
			}
		}
		for (int i=0; i<nu*nv; i++)
			addVertex(new double[dim]);
		double[][] vertex = m_vertex;
		int first = piece.m_first;
		System.arraycopy(start, 0, vertex[first], 0, dim);
		// Integrate up the line u=uMin, then along each line v=const.
		for (int j=1; j<nv; j++)
			integrate(patchIndex, uMin, vMin+(j-1)*dv, 0., dv, vertex[first+j-1], vertex[first+j]);
		for (int j=0; j<nv; j++) {
			for (int i=1; i<nu; i++)
				integrate(patchIndex, uMin+(i-1)*du, vMin+j*dv, du, 0.,
							 vertex[first+(i-1)*nv+j], vertex[first+i*nv+j]);
		}
		m_piece.addElement(piece);

		Part part = new Part();
		part.m_piece = new Piece[] {piece};
		part.m_edgePiece = new int[4];
		part.m_edgeLocal = new int[4][];
		part.m_edgeLocal[0] = new int[nu];
		part.m_edgeLocal[2] = new int[nu];
		for (int i=0; i<nu; i++) {
			part.m_edgeLocal[0][i] = i*nv;
			part.m_edgeLocal[2][i] = i*nv+nv-1;
		}
		part.m_edgeLocal[1] = new int[nv];
		part.m_edgeLocal[3] = new int[nv];
		for (int j=0; j<nv; j++) {
			part.m_edgeLocal[1][j] = (nu-1)*nv+j;
			part.m_edgeLocal[3][j] = j;
		}
		PiVector type = new PiVector(4);
		type.setConstant(NO_SYMMETRY);
		getBndReflectType(path, patchIndex, type);
		part.m_edgeType = type.m_data;
		return part;
	}

	/**
	 * Integrate the Weierstrass form along the segment from (u,v) to (u+du,v+dv) of a patch,
	 * adding the result to the start value. The segment is mapped in sub-steps whose chords
	 * are integrated by three point Gauss-Legendre quadrature; the form is holomorphic, so the
	 * chords may replace the curve. The rule does not evaluate the form at the grid points,
	 * where a subclass may have filled a removable singularity by some value.
	 */
	private void integrate(int patchIndex, double u, double v, double du, double dv,
								  double[] start, double[] end) {
		int n = m_vertDim;
		System.arraycopy(start, 0, end, 0, 2*n);
		int numSteps = Math.max(NUM_SUB_STEPS, (int)Math.ceil(Math.sqrt(du*du+dv*dv)/MAX_SUB_STEP));
		PuComplex z0 = transform(patchIndex, new PuComplex(u, v));
		for (int s=1; s<=numSteps; s++) {
			double t = s/(double)numSteps;
			PuComplex z1 = transform(patchIndex, new PuComplex(u+t*du, v+t*dv));
			PuComplex dz = PuComplex.sub(z1, z0);
			for (int q=0; q<GAUSS_POINT.length; q++) {
				PuComplex[] phi = form(PuComplex.blend(1.-GAUSS_POINT[q], z0, GAUSS_POINT[q], z1));
				for (int k=0; k<n; k++) {
					PuComplex val = PuComplex.mult(phi[k], dz);
					end[k]		+= GAUSS_WEIGHT[q]*val.re;
					end[n+k]	+= GAUSS_WEIGHT[q]*val.im;
				}
			}
			z0 = z1;
		}
	}

	/**
	 * Evaluate the Weierstrass form (f(1-g^2)/2, i*f(1+g^2)/2, f*g) at z.
	 */
	private PuComplex[] form(PuComplex z) {
		PuComplex fz = f(z);
		PuComplex gz = g(z);
		PuComplex g2 = PuComplex.sqr(gz);
		PuComplex[] phi = new PuComplex[m_vertDim];
		phi[0] = PuComplex.mult(fz, PuComplex.sub(PuComplex.ONE, g2));
		phi[0].mult(0.5);
		phi[1] = PuComplex.mult(fz, PuComplex.add(g2, 1.));
		phi[1].mult(0.5);
		phi[1].rotJ();
		phi[2] = PuComplex.mult(fz, gz);
		return phi;
	}

	/**
	 * Copy a part reflected at one of its edges, which lies on a planar symmetry line.
	 * With F the complex integral and S the reflection at the plane of the edge, the copy is
	 * S*conj(F)+C: its real part is mirrored at the plane, its imaginary part, where the edge is
	 * a straight line, is turned by pi around this line. So the copy continues the surface for
	 * every conjugation angle.
	 */
	private Part reflect(Part part, int edge) {
		if (edge < 0 || edge >= part.m_edgeType.length) {
			PsDebug.warning("edge = "+edge+" out of range, number of edges = "+part.m_edgeType.length);
			return null;
		}
		if (part.m_edgeType[edge] != PLANAR_SYMMETRY) {
			PsDebug.warning("edge = "+edge+" is no planar symmetry line");
			return null;
		}
		int n = m_vertDim;
		int[] ind = getEdge(part, edge);
		double[] first = m_vertex[ind[0]];
		double[] last = m_vertex[ind[ind.length-1]];
		// The imaginary part of the edge is a straight line along the normal of the plane.
		double[] normal = new double[n];
		for (int k=0; k<n; k++)
			normal[k] = last[n+k]-first[n+k];
		double len = norm(normal);
		double size = 0.;
		for (int m=0; m<ind.length; m++) {
			for (int k=0; k<n; k++)
				size = Math.max(size, Math.abs(m_vertex[ind[m]][k]-first[k]));
		}
		if (len <= JOIN_EPS*size && n == 3 && ind.length > 2) {
			// Else take the plane through the real part of the edge.
			double[] mid = m_vertex[ind[ind.length/2]];
			double[] a = new double[3];
			double[] b = new double[3];
			for (int k=0; k<3; k++) {
				a[k] = mid[k]-first[k];
				b[k] = last[k]-first[k];
			}
			normal[0] = a[1]*b[2]-a[2]*b[1];
			normal[1] = a[2]*b[0]-a[0]*b[2];
			normal[2] = a[0]*b[1]-a[1]*b[0];
			len = norm(normal);
		}
		if (len == 0.) {
			PsDebug.warning("edge = "+edge+" is degenerate, cannot reflect");
			return null;
		}
		for (int k=0; k<n; k++)
			normal[k] /= len;
		// Plane n.x=dist through the real part, line through the point base of the imaginary part.
		double dist = 0.;
		double[] base = new double[n];
		for (int m=0; m<ind.length; m++) {
			double[] x = m_vertex[ind[m]];
			double nq = 0.;
			for (int k=0; k<n; k++) {
				dist += normal[k]*x[k];
				nq += normal[k]*x[n+k];
			}
			for (int k=0; k<n; k++)
				base[k] += x[n+k]-nq*normal[k];
		}
		dist /= ind.length;
		for (int k=0; k<n; k++)
			base[k] /= ind.length;

		Part copy = new Part();
		copy.m_piece = new Piece[part.m_piece.length];
		copy.m_edgePiece = part.m_edgePiece;
		copy.m_edgeLocal = part.m_edgeLocal;
		copy.m_edgeType = part.m_edgeType;
		for (int p=0; p<part.m_piece.length; p++) {
			Piece orig = part.m_piece[p];
			Piece piece = new Piece();
			piece.m_nu = orig.m_nu;
			piece.m_nv = orig.m_nv;
			piece.m_first = m_numVertices;
			piece.m_bFlipped = !orig.m_bFlipped;
			int num = orig.m_nu*orig.m_nv;
			for (int i=0; i<num; i++) {
				double[] x = m_vertex[orig.m_first+i];
				double[] y = new double[2*n];
				double np = 0.;
				double nq = 0.;
				for (int k=0; k<n; k++) {
					np += normal[k]*x[k];
					nq += normal[k]*x[n+k];
				}
				for (int k=0; k<n; k++) {
					y[k] = x[k]-2.*(np-dist)*normal[k];
					y[n+k] = 2.*nq*normal[k]-x[n+k]+2.*base[k];
				}
				addVertex(y);
			}
			copy.m_piece[p] = piece;
			m_piece.addElement(piece);
		}
		// The joins inside the part hold for the copy as well.
		int numJoin = m_numJoin;
		for (int k=0; k<numJoin; k+=2) {
			int a = copyIndex(part, copy, m_join[k]);
			int b = copyIndex(part, copy, m_join[k+1]);
			if (a >= 0 && b >= 0)
				addJoin(a, b);
		}
		return copy;
	}
	/**
	 * Get the index in the copy of a vertex of a part, or -1 if the vertex is not in the part.
	 */
	private static int copyIndex(Part part, Part copy, int ind) {
		for (int p=0; p<part.m_piece.length; p++) {
			Piece piece = part.m_piece[p];
			if (ind >= piece.m_first && ind < piece.m_first+piece.m_nu*piece.m_nv)
				return copy.m_piece[p].m_first+ind-piece.m_first;
		}
		return -1;
	}

	/**
	 * Join an edge of one part with an edge of another part, translating the group of the first
	 * part if the parts lie in different groups.
	 */
	private void connect(Part[] part, int[] group, boolean[][] bJoined, int[] c) {
		int[] edgeA = getEdge(part[c[0]], c[1]);
		int[] edgeB = getEdge(part[c[2]], c[3]);
		if (edgeA == null || edgeB == null)
			return;
		// The named edges are inner edges of the level even if their vertices cannot be merged,
		// so the numbering of the remaining edges does not depend on the parameters.
		markJoined(part, bJoined, c[0], c[1]);
		markJoined(part, bJoined, c[2], c[3]);
		if (edgeA.length != edgeB.length) {
			PsDebug.warning("edge = "+c[1]+" of part = "+c[0]+" and edge = "+c[3]+" of part = "+c[2]
								 +" differ in number of vertices");
			return;
		}
		int dim = 2*m_vertDim;
		int num = edgeA.length;
		// The edges may run in opposite directions.
		double same = 0.;
		double opposite = 0.;
		for (int k=0; k<dim; k++) {
			double a = m_vertex[edgeA[num-1]][k]-m_vertex[edgeA[0]][k];
			double b = m_vertex[edgeB[num-1]][k]-m_vertex[edgeB[0]][k];
			same += (a-b)*(a-b);
			opposite += (a+b)*(a+b);
		}
		if (opposite < same) {
			int[] rev = new int[num];
			for (int m=0; m<num; m++)
				rev[m] = edgeB[num-1-m];
			edgeB = rev;
		}
		if (group[c[0]] != group[c[2]]) {
			double[] shift = new double[dim];
			for (int m=0; m<num; m++) {
				for (int k=0; k<dim; k++)
					shift[k] += m_vertex[edgeB[m]][k]-m_vertex[edgeA[m]][k];
			}
			for (int k=0; k<dim; k++)
				shift[k] /= num;
			int moved = group[c[0]];
			for (int i=0; i<part.length; i++) {
				if (part[i] == null || group[i] != moved)
					continue;
				for (int p=0; p<part[i].m_piece.length; p++) {
					Piece piece = part[i].m_piece[p];
					for (int v=0; v<piece.m_nu*piece.m_nv; v++) {
						for (int k=0; k<dim; k++)
							m_vertex[piece.m_first+v][k] += shift[k];
					}
				}
				group[i] = group[c[2]];
			}
		}
		// Join only edges which meet, else the conjugation would tear the surface.
		// The gap is compared with the size of the piece of the first edge, which may have length zero.
		double gap = 0.;
		for (int m=0; m<num; m++) {
			for (int k=0; k<dim; k++)
				gap = Math.max(gap, Math.abs(m_vertex[edgeA[m]][k]-m_vertex[edgeB[m]][k]));
		}
		Piece piece = part[c[0]].m_piece[part[c[0]].m_edgePiece[c[1]]];
		double size = 0.;
		for (int v=0; v<piece.m_nu*piece.m_nv; v++) {
			for (int k=0; k<dim; k++)
				size = Math.max(size, Math.abs(m_vertex[piece.m_first+v][k]-m_vertex[piece.m_first][k]));
		}
		if (gap > JOIN_EPS*size) {
			PsDebug.warning("edge = "+c[1]+" of part = "+c[0]+" and edge = "+c[3]+" of part = "+c[2]
								 +" do not meet, gap = "+gap);
			return;
		}
		for (int m=0; m<num; m++)
			addJoin(edgeA[m], edgeB[m]);
	}

	/**
	 * Check whether an index denotes an existing part.
	 */
	private static boolean isPart(Part[] part, int ind) {
		return ind >= 0 && ind < part.length && part[ind] != null;
	}
	/**
	 * Get the vertex indices of an edge of a part, or null if there is no such edge.
	 */
	private static int[] getEdge(Part part, int edge) {
		if (edge < 0 || edge >= part.m_edgeType.length) {
			PsDebug.warning("edge = "+edge+" out of range, number of edges = "+part.m_edgeType.length);
			return null;
		}
		int first = part.m_piece[part.m_edgePiece[edge]].m_first;
		int[] local = part.m_edgeLocal[edge];
		int[] ind = new int[local.length];
		for (int m=0; m<local.length; m++)
			ind[m] = first+local[m];
		return ind;
	}
	/**
	 * Mark an edge of a part as joined, so that it is no edge of the union of the level.
	 */
	private static void markJoined(Part[] part, boolean[][] bJoined, int ind, int edge) {
		if (bJoined[ind] == null)
			bJoined[ind] = new boolean[part[ind].m_edgeType.length];
		bJoined[ind][edge] = true;
	}
	/**
	 * Append a vertex to the list of vertices.
	 */
	private void addVertex(double[] x) {
		if (m_numVertices == m_vertex.length) {
			double[][] vertex = new double[2*m_numVertices][];
			System.arraycopy(m_vertex, 0, vertex, 0, m_numVertices);
			m_vertex = vertex;
		}
		m_vertex[m_numVertices++] = x;
	}
	/**
	 * Record that two vertices are joined.
	 */
	private void addJoin(int a, int b) {
		if (m_numJoin+2 > m_join.length) {
			int[] join = new int[2*m_join.length];
			System.arraycopy(m_join, 0, join, 0, m_numJoin);
			m_join = join;
		}
		m_join[m_numJoin++] = a;
		m_join[m_numJoin++] = b;
	}
	/**
	 * Find the representative of the class of a vertex.
	 */
	private static int findRoot(int[] root, int i) {
		while (root[i] != i) {
			root[i] = root[root[i]];
			i = root[i];
		}
		return i;
	}
	/**
	 * Euclidean norm of an array.
	 */
	private static double norm(double[] x) {
		double sum = 0.;
		for (int k=0; k<x.length; k++)
			sum += x[k]*x[k];
		return Math.sqrt(sum);
	}
}
