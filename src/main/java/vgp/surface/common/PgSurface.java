package vgp.surface.common;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.object.PsUtil;

/**
 * Parametric surface given by a surface descriptor. The surface is the
 * grid of the domain of the descriptor mapped by its coordinate function.
 * The grid vertex of u-line i and v-line j has index i*numVLines+j.
 * The grid consists of quadrilaterals, or, as alternate grid, of triangles
 * with alternating diagonals. The dual grid has its vertices at the centers
 * of the cells of the grid.
 */
public class PgSurface extends PgElementSet {
	/** Package and class prefix of the descriptors of classic surfaces. */
	public static final String		BASE_SURFACE_NAME	= "vgp.surface.common.PgSurface_";
	/** Name of the surface shown by a surface created without arguments. */
	public static final String		DEFAULT_SURFACE		= "Torus";

	/** Descriptor of the surface. */
	protected PgSurfaceDescr		m_descr;
	/** Flag whether the cells are split into triangles with alternating diagonals. */
	protected boolean				m_bAlternateGrid;
	/** Direction of the alternation of the diagonals, true alternates along u. */
	protected boolean				m_bDiamondDirection;
	/** Flag whether the vertices lie at the centers of the cells of the grid. */
	protected boolean				m_bDualGrid;

	/**
	 * Constructor of a surface in 3-space showing the default surface, a torus.
	 */
	public PgSurface() {
		this(3);
		if (setSurfaceName(DEFAULT_SURFACE, BASE_SURFACE_NAME))
			computeSurface();
	}

	/**
	 * Constructor of a surface without descriptor.
	 * @param aVertexDim dimension of the vertices.
	 */
	public PgSurface(int aVertexDim) {
		super(aVertexDim);
		// The surface has a configuration panel, PgSurface_CP.
		setTag(HAS_CONFIG_PANEL);
		if (getClass() == PgSurface.class)
			init();
	}

	/**
	 * Initialize the surface with the plain quadrilateral grid.
	 */
	public void init() {
		super.init();
		m_bAlternateGrid	= false;
		m_bDiamondDirection	= false;
		m_bDualGrid			= false;
	}

	/**
	 * Recompute the surface if its descriptor has changed.
	 * @param event object causing the update.
	 * @return result of the update of the superclass.
	 */
	public boolean update(Object event) {
		if (event != null && event == m_descr) {
			computeSurface();
			return super.update(this);
		}
		return super.update(event);
	}

	/**
	 * Set the descriptor of the surface by creating an instance of the class
	 * base+name. The surface is not recomputed, see computeSurface().
	 * @param name class name of the descriptor without prefix, e.g. "Torus".
	 * @param base prefix of the class name, e.g. "vgp.surface.common.PgSurface_".
	 * @return false if no descriptor of this name exists.
	 */
	public boolean setSurfaceName(String name, String base) {
		if (name == null || base == null) {
			PsDebug.warning("missing name of surface");
			return false;
		}
		Object obj = PsUtil.newInstance(base+name);
		if (!(obj instanceof PgSurfaceDescr)) {
			PsDebug.warning("no surface descriptor of class = "+base+name);
			return false;
		}
		if (m_descr != null)
			m_descr.setParent(null);
		m_descr = (PgSurfaceDescr)obj;
		m_descr.setParent(this);
		setName(m_descr.getName());
		if (getDimOfVertices() != m_descr.getDimOfVertices())
			setDimOfVertices(m_descr.getDimOfVertices());
		setAmbientSpace(m_descr.m_defaultAmbientSpace);
		setAmbientProjection(m_descr.m_defaultAmbientProj);
		return true;
	}

	/**
	 * Get the descriptor of the surface, may be null.
	 */
	public PgSurfaceDescr getDescr() {
		return m_descr;
	}

	/**
	 * Compute vertices and elements of the surface from its descriptor.
	 * @return false if there is no descriptor or its evaluation failed.
	 */
	public boolean computeSurface() {
		if (m_descr == null) {
			PsDebug.warning("missing surface descriptor");
			return false;
		}
		int numULines	= m_descr.getNumULines();
		int numVLines	= m_descr.getNumVLines();
		double uMin		= m_descr.getUMin();
		double vMin		= m_descr.getVMin();
		double uIncr	= (m_descr.getUMax()-uMin)/(numULines-1);
		double vIncr	= (m_descr.getVMax()-vMin)/(numVLines-1);
		if (m_bDualGrid) {
			// One vertex at the center of each cell of the grid.
			numULines--;
			numVLines--;
			uMin += uIncr/2.;
			vMin += vIncr/2.;
		}
		setNumVertices(numULines*numVLines);
		int ind = 0;
		for (int i=0; i<numULines; i++) {
			for (int j=0; j<numVLines; j++) {
				if (!m_descr.f(m_vertex[ind], uMin+i*uIncr, vMin+j*vIncr)) {
					PsDebug.warning("evaluation of surface failed");
					return false;
				}
				ind++;
			}
		}
		if (m_bAlternateGrid) {
			makeAlternatingQuadrConn(numULines, numVLines, m_bDiamondDirection);
		} else {
			// A previous alternate grid left triangles, which makeQuadrConn would keep.
			setDimOfElements(4);
			makeQuadrConn(numULines, numVLines);
		}
		makeElementNormals();
		makeVertexNormals();
		return true;
	}

	/**
	 * Query whether the cells are split into triangles with alternating diagonals.
	 */
	public boolean isEnabledAlternateGrid() {
		return m_bAlternateGrid;
	}

	/**
	 * Switch whether the cells are split into triangles with alternating diagonals.
	 * Takes effect on the next computeSurface().
	 */
	public void setEnabledAlternateGrid(boolean flag) {
		m_bAlternateGrid = flag;
	}

	/**
	 * Get the direction of the alternation of the diagonals, true alternates along u.
	 */
	public boolean getDiamondDirection() {
		return m_bDiamondDirection;
	}

	/**
	 * Set the direction of the alternation of the diagonals of the alternate grid,
	 * true alternates along u. Takes effect on the next computeSurface().
	 */
	public void setDiamondDirection(boolean flag) {
		m_bDiamondDirection = flag;
	}

	/**
	 * Query whether the vertices lie at the centers of the cells of the grid.
	 */
	public boolean isEnabledDualGrid() {
		return m_bDualGrid;
	}

	/**
	 * Switch whether the vertices lie at the centers of the cells of the grid.
	 * Takes effect on the next computeSurface().
	 */
	public void setEnabledDualGrid(boolean flag) {
		m_bDualGrid = flag;
	}
}
