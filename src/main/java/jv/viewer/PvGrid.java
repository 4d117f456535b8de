package jv.viewer;

import java.awt.Color;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * Generate grid in one of the coordinate planes { (xy), (xz), (yz) }.
 * Access grid via parent class PgJvxSrc.<BR>
 */
final class PvGrid extends PgJvxSrc {

	/**
	 * Orientation 0, 1 or 2 as accepted by setGridOrientation.
	 */
	protected int				m_gridOrient;
	/**	vector of parameter increments along u-direction and v-direction. */
	protected PdVector			m_increments;
	/**
	 * Grid bounding box, the w-bounds are not used by compute().
	 */
	protected double 			m_uMin=-20, m_vMin=-20, m_wMin=-20;
	/**
	 * The default box is [-20, 20] in each direction.
	 */
	protected double			m_uMax=20,  m_vMax=20,  m_wMax=20;
	
	// Local temporary variables.
	private PdVector 			m_uDir = new PdVector(3);
	private PdVector 			m_vDir = new PdVector(3);
	private PdVector 			m_normal = new PdVector(3);
	
////////////////////////////////////////////////////////////////////////
//	CONSTRUCTORS
////////////////////////////////////////////////////////////////////////	

	/**
	 * Constructs a grid of dim.
	 */
	public PvGrid(int dim) {
		super(dim);
		// Default spacing is 2 in both the u and v directions.
		m_increments = new PdVector(2.0, 2.0);
		init();
	}
	
////////////////////////////////////////////////////////////////////////
//	INIT
////////////////////////////////////////////////////////////////////////
	@Override
	public void		init() {
		super.init();
		setGridOrientation(PvDisplayIf.GRID_XY);
		setState(151, true); 
		setGlobalVertexColor( Color.blue );
		setGlobalEdgeColor( new Color(161,161,161));
		setGlobalElementColor( Color.white );
		showElements(false);
	}

////////////////////////////////////////////////////////////////////////
//	ACCESS
////////////////////////////////////////////////////////////////////////	

	/**
	 * Returns grid parameter increments.
	 * @return increments of parameter for grid lines crossing directions.
	 */
	public PdVector 	getGridIncrements() {
		return m_increments;
	}
	
	/**
	 * Change grid parameter increments.
	 * @param increments increments of parameters for grid lines 
	 *					crossing directions.
	 */
	public void		setGridIncrements(PdVector increments) {
		// Copies into the existing vector, so a reference obtained from getGridIncrements sees the
		// change.
		m_increments.copy(increments);
	}
			
	public int		getGridOrientation() {
		return m_gridOrient;
	}
			
	public void		setGridOrientation(int orient) {
		// Case 0 is the xy plane with normal +z, 1 is yz with +x, and 2 is xz with -y; in each
		// case u × v equals the normal.
		switch(orient) {
			case PvDisplayIf.GRID_XY:
				m_uDir.set(1.,0.,0.);
				m_vDir.set(0.,1.,0.);
				m_normal.set(0.,0.,1.);
				break;
			case PvDisplayIf.GRID_YZ:
				m_uDir.set(0.,1.,0.);
				m_vDir.set(0.,0.,1.);
				m_normal.set(1.,0.,0.);
				break;
			case PvDisplayIf.GRID_XZ:
				m_uDir.set(1.,0.,0.);
				m_vDir.set(0.,0.,1.);
				m_normal.set(0.,-1.,0.);
				break;
			default:
				PsDebug.warning("grid orientation out of bounds, "
							+"orient = "+orient);
				// An invalid value leaves the previous directions and orientation unchanged.
				return;
		}
		m_gridOrient = orient;
	}
			
////////////////////////////////////////////////////////////////////////
//	COMPUTATION
////////////////////////////////////////////////////////////////////////	
	
	/**
	 * Generate Grid based on its current parameters.
	 */
	public void					compute() {
		double uIncr = m_increments.getEntry(0);
		double vIncr = m_increments.getEntry(1);
		double uMin = m_uMin;
		double vMin = m_vMin;
		double uMax = m_uMax;
		double vMax = m_vMax;
		
		// With the defaults, (20 - -20) / 2 = 20 steps give 21 lines per direction and 21 * 21 =
		// 441 vertices.
		int numULines = 1 + (int) Math.ceil( (uMax - uMin) / uIncr );
		int numVLines = 1 + (int) Math.ceil( (vMax - vMin) / vIncr );
		setNumVertices(numULines*numVLines);
		
		int ind=0;
		double u=uMin;
		for(int i=0; i<numULines; i++) {
			double v=vMin;
			for(int j=0; j<numVLines; j++) {
				for(int k=0; k<m_dim; k++) {
					// The vertex index is i*numVLines + j, the layout that
					// makeQuadrConn(numULines, numVLines, ...) below expects.
					m_vertex[ind].m_data[k] = u*m_uDir.m_data[k]
												+v*m_vDir.m_data[k];
				}
				ind++;
				v += vIncr;
				if(j == numVLines-2)
					v = Math.min(v, vMax);
			}
			u += uIncr;
			if(i == numULines-2)
				u = Math.min(u, uMax );
		}
		makeQuadrConn(numULines, numVLines, false, false);

		assureVertexNormals();
		// Normal storage is allocated first, and then every vertex gets the same plane normal.
		PdVector.setConstant(m_vertexNormal, m_normal);
	}
	
////////////////////////////////////////////////////////////////////////
}
