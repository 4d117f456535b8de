/*
 * Edits the vertices of a PgElementSet in place. saveGeometryState stores a deep copy of the
 * vertex coordinates. scaleGeometry overwrites the first three coordinates of each vertex with the
 * saved value times the factor, so scaling is relative to the snapshot and undoes rotations made
 * since. rotateGeometry applies a fixed matrix on each call, so rotations add up. setGeometry
 * discards the snapshot, so a new save must come before scaling works again.
 */
package tests2;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

import jvx.project.PjWorkshop;

/**
 * Class for the Toolbox.
 */
public class PwScaleGeometry extends PjWorkshop {

	protected PgElementSet	m_geom;
	
	private PdVector[] vertexSave; 
	
	/**
	 * ALPH must stay declared above rmat, because field initializers run in order and rmat would
	 * otherwise be built while ALPH is still 0.0. At 1.0 radian, cos is about 0.540 and sin about
	 * 0.841.
	 */
	double ALPH = 1.0;
	double rmat[][] = {{Math.cos(ALPH), 0.0, 0.0-Math.sin(ALPH)},{0.0, 1.0, 0.0},{Math.sin(ALPH), 0.0, Math.cos(ALPH)}};
	private PdMatrix m_rotMat = new PdMatrix(rmat);
		
	public PwScaleGeometry(String toolBoxName) {
		super(toolBoxName);
		m_geom	= null;
		if (this.getClass() == PwScaleGeometry.class)
			init();
	}

	public PwScaleGeometry(String toolBoxName, PgElementSet g) {
		this(toolBoxName);
		setGeometry(g);
	}

	public void init() {
		super.init();
	}

	public void setGeometry(PgGeometry g) {
		if (g == null || !(g instanceof PgElementSet)) {
			PsDebug.warning("Geom is not an PgElementSet.");
			return;
		}
		super.setGeometry(g);
		m_geom = (PgElementSet)g;
		vertexSave = null; // a saved state belongs to the previous geometry
		// refresh the toolbox
		update(this);
	}

	public void setDisplay(PvDisplayIf d) {
		super.setDisplay(d);
	}

	public boolean update(Object event) {
		return super.update(event);
	}
	
	public boolean saveGeometryState(){
		if (m_geom == null) return false;
		
		PdVector[] vertexTemp = m_geom.getVertices();
		vertexSave = new PdVector[vertexTemp.length];
		for(int i=0; i<vertexTemp.length; i++){
			vertexSave[i] = new PdVector(vertexTemp[i].getSize());
			for(int j=0; j<vertexTemp[i].getSize(); j++){
				vertexSave[i].m_data[j] = vertexTemp[i].m_data[j];
			}
		}
		
		return true;
	}
	
	public void scaleGeometry(double scaleFactor){
		// nothing to scale from until a state has been saved
		if (vertexSave == null) return;
		PdVector[] vertices = m_geom.getVertices();
		
		for(int i=0; i<vertices.length; i++){
			for(int j=0; j<3; j++){
				// For example, a saved x of 2.0 with factor 0.5 gives 1.0, and calling again with
				// 0.5 still gives 1.0.
				vertices[i].m_data[j] = vertexSave[i].m_data[j]*scaleFactor; //zurcksetzen auf Originalwerte
			}
		}
		m_geom.update(m_geom);
	}
	
	public void rotateGeometry(){
		PdVector[] vertices = m_geom.getVertices();
		
		for(int i=0; i<vertices.length; i++){
			vertices[i].leftMultMatrix(m_rotMat);		
		}
		
		m_geom.update(m_geom);
	}
	
	public String getName() {
		return "Scaling Workshop";
	}
}
