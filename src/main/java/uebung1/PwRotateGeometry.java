package uebung1;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

import jvx.project.PjWorkshop;

/**
 *simple starter class providing starter workshop 
 */
public class PwRotateGeometry extends PjWorkshop {

	protected PgElementSet m_geom = null;
	/**
	 * 3x3 rotation about the y-axis. Row 1 and column 1 are fixed in the constructor, and the cos
	 * and sin entries are filled on each call.
	 */
	private PdMatrix rotationMatrix;
	/**
	 * Snapshot taken by saveGeometryState. Rotation always starts from it, so repeated slider
	 * moves do not compound. Until the first save it is null and rotation does nothing.
	 */
	private PdVector[] vertexSave;
	
    /**
     * Constructor with name.
     */
    public PwRotateGeometry(String name) {
        super(name);
        // The matrix is built after init, so init must not use it.
        if (getClass() == PwRotateGeometry.class)
        	init();
        
        // fixed entries of a rotation about the y-axis
        rotationMatrix = new PdMatrix(3);
        // Row 1 becomes (0,1,0) and column 1 is zero elsewhere, so y is never changed.
        rotationMatrix.setEntry(0, 1, 0);
        rotationMatrix.setEntry(1, 0, 0);
        rotationMatrix.setEntry(1, 1, 1);
        rotationMatrix.setEntry(1, 2, 0);
        rotationMatrix.setEntry(2, 1, 0);
        
    }
    
    /**
     * Constructor with name and data.
     */
    public PwRotateGeometry(String name, PgElementSet geom) {
        this(name);
        setGeometry(geom);
    }
    
    /**
     * Initialize workshop.
     */
    @Override
    public void init() {
        // initialization of parent
        super.init();
    }

    // ----------------------------------------------------------------
    // Geometry
    // ----------------------------------------------------------------

    /**
     * Set a new geometry to be worked on.
     * Only a PgElementSet is accepted.
     *
     * @param geom     new geometry.
     */
    @Override
    public void setGeometry(PgGeometry geom) {
        if (geom == null || !(geom instanceof PgElementSet)) {
            PsDebug.warning("Geom is not an PgElementSet.");
            return;
        }
        super.setGeometry(geom);
        m_geom = (PgElementSet)geom;
        vertexSave = null; // a saved state belongs to the previous geometry
        update( this);
    }

    /**
     * Set the display.
     */
    @Override
    public void setDisplay(PvDisplayIf display) {
        super.setDisplay(display);
    }
    
    /**
     * Implementation of PsUpdateIf Interface
     */
    @Override
    public boolean update(Object event) {
    	return super.update(event);
    }
    
    /**
     * Stores a copy of the current vertex positions.
     */
    public boolean saveGeometryState(){
    	
    	// Returns false without a geometry, so the caller keeps its button label.
    	if(m_geom==null) return false;
    	PdVector[] vertexTemp=m_geom.getVertices();
    	// Each vector is copied element by element, so later edits to the live vertices leave the
    	// snapshot unchanged.
    	vertexSave = new PdVector[vertexTemp.length];
    	
    	for (int i =0; i < vertexTemp.length;i++){
    		vertexSave[i]=new PdVector(vertexTemp[i].getSize());
    		for(int j=0; j<vertexTemp[i].getSize();j++)
    			vertexSave[i].m_data[j]=vertexTemp[i].m_data[j];
    	}
    	return true;
    }
    
    
    /**
     * Rotates the saved vertices about the y-axis by the given angle in radians.
     */
    public void rotateGeometry(double angle){
    	if (vertexSave==null) return;
    	PdVector[] vertices = m_geom.getVertices();
    	
    	// For an angle of pi/2 the rows become (0,0,-1), (0,1,0) and (1,0,0). So x becomes minus
    	// the saved z, and z becomes the saved x.
    	rotationMatrix.setEntry(0, 0,  Math.cos(angle));
        rotationMatrix.setEntry(0, 2, -Math.sin(angle));
        rotationMatrix.setEntry(2, 0,  Math.sin(angle));
        rotationMatrix.setEntry(2, 2,  Math.cos(angle));
    	
    	// One temporary vector is reused for all vertices. Copying the saved vertex into it first
    	// leaves the snapshot untouched.
    	PdVector actVertex = new PdVector(3);
    	for (int i =0; i < vertexSave.length; i++){
    		actVertex.copy(vertexSave[i]);
    		actVertex.leftMultMatrix(rotationMatrix);
    		vertices[i].copy(actVertex);
    	}
    	// Needed after overwriting the vertices so that the change shows.
    	m_geom.update(m_geom);
    	
    }

	@Override
	public String getName() {
		
		return "Scaling Workshop";
	}    
    
}
