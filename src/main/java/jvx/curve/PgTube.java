package jvx.curve;

import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.vecmath.PdVector;

/**
 * Tube of given thickness around a polygon in 3-space. Around each vertex of
 * the polygon lies a circle of radius thickness with discr points, in the plane
 * normal to the polygon. The circles are oriented by a frame that is moved
 * along the polygon by projection, so that the tube does not twist.
 * The tube registers as update listener of its polygon, and is rebuilt
 * whenever the polygon is updated.
 */
public class PgTube extends PgElementSet {
	/** Polygon around which the tube is built. */
	protected PgPolygon		m_polygon;
	/** Radius of the tube. */
	protected PuDouble		m_thickness;
	/** Number of points on each circle around the polygon. */
	protected int			m_discr;

	/**
	 * Constructor of a tube without polygon.
	 * @param aVertexDim dimension of the vertices, must be 3 to build a tube.
	 */
	public PgTube(int aVertexDim) {
		super(aVertexDim);
		m_thickness = new PuDouble("Thickness", this);
		if (getClass() == PgTube.class)
			init();
	}

	/**
	 * Initialize the tube with thickness 0.1 and 6 points on each circle.
	 */
	public void init() {
		super.init();
		m_thickness.setDefBounds(0., 2., 0.01, 0.1);
		m_thickness.setDefValue(0.1);
		m_thickness.init();
		m_discr = 6;
	}

	/**
	 * Rebuild the tube when its polygon or its thickness changed.
	 * @param event changed object.
	 * @return result of the update of the superclass.
	 */
	public boolean update(Object event) {
		if (event != null && (event == m_polygon || event == m_thickness)) {
			computeTube();
			return super.update(this);
		}
		return super.update(event);
	}

	/**
	 * Set the polygon around which the tube is built, and build the tube.
	 * The tube is rebuilt whenever the polygon is updated.
	 * @param polygon polygon in 3-space.
	 */
	public void setPolygon(PgPolygon polygon) {
		if (m_polygon != null)
			m_polygon.removeUpdateListener(this);
		m_polygon = polygon;
		if (m_polygon != null)
			m_polygon.addUpdateListener(this);
		computeTube();
	}

	/**
	 * Set number of points on each circle around the polygon, at least 2.
	 * Takes effect when the tube is rebuilt.
	 * @param discr number of points.
	 */
	public void setDiscr(int discr) {
		if (discr < 2) {
			PsDebug.warning("discretization must be at least 2, discr = "+discr);
			return;
		}
		m_discr = discr;
	}

	/**
	 * Get the thickness, i.e. the radius of the tube.
	 */
	public PuDouble getThickness() {
		return m_thickness;
	}

	/**
	 * Set the thickness, i.e. the radius of the tube.
	 * Takes effect when the tube is rebuilt.
	 * @param thickness radius of the tube.
	 */
	public void setThickness(double thickness) {
		m_thickness.setValue(thickness);
	}

	/**
	 * Build vertices and elements of the tube around the polygon.
	 * @return false if the polygon is missing or not in 3-space.
	 */
	protected boolean computeTube() {
		if (m_polygon == null) {
			setNumVertices(0);
			setNumElements(0);
			return false;
		}
		if (m_dim != 3 || m_polygon.getDimOfVertices() != 3) {
			PsDebug.warning("tube needs vertices in 3-space");
			setNumVertices(0);
			setNumElements(0);
			return false;
		}
		int numPoints	= m_polygon.getNumVertices();
		PdVector[] p	= m_polygon.getVertices();
		if (numPoints < 2) {
			setNumVertices(0);
			setNumElements(0);
			return true;
		}
		double radius	= m_thickness.getValue();
		setNumVertices(numPoints*m_discr);
		assureVertexNormals();

		PdVector tangent	= new PdVector(3);
		PdVector prevTan	= new PdVector(1., 0., 0.);
		PdVector normal		= null;
		PdVector binormal	= new PdVector(3);
		int ind = 0;
		for (int i=0; i<numPoints; i++) {
			// Tangent by central difference, one-sided at the ends.
			tangent.sub(p[Math.min(i+1, numPoints-1)], p[Math.max(i-1, 0)]);
			if (!tangent.normalize())
				tangent.copy(prevTan);
			if (normal != null) {
				// Project the previous normal onto the plane normal to the tangent.
				normal.add(-normal.dot(tangent), tangent);
			}
			if (normal == null || !normal.normalize()) {
				// Start with the coordinate axis most orthogonal to the tangent.
				int axis = 0;
				for (int k=1; k<3; k++)
					if (Math.abs(tangent.m_data[k]) < Math.abs(tangent.m_data[axis]))
						axis = k;
				normal = new PdVector(3);
				normal.m_data[axis] = 1.;
				normal.add(-normal.dot(tangent), tangent);
				normal.normalize();
			}
			binormal.cross(tangent, normal);
			for (int j=0; j<m_discr; j++) {
				double angle = 2.*Math.PI*j/m_discr;
				m_vertexNormal[ind].blend(Math.cos(angle), normal, Math.sin(angle), binormal);
				m_vertex[ind].blend(1., p[i], radius, m_vertexNormal[ind]);
				ind++;
			}
			prevTan.copy(tangent);
		}
		// Quadrilaterals between consecutive circles, closed around each circle.
		setDimOfElements(4);
		makeCylinderConn(numPoints, m_discr);
		makeElementNormals();
		return true;
	}
}
