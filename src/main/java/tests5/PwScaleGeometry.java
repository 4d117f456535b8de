package tests5;

import java.util.HashMap;
import java.util.Map;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import jvx.project.PjWorkshop;

/**
 *simple starter class providing starter workshop 
 */
public class PwScaleGeometry extends PjWorkshop {

	protected PgElementSet m_geom = null;
	/**
	 * Snapshot taken by saveGeometryState. Scale and rotate always start from it, so repeated
	 * slider moves do not compound. Until the first save it is null and both transforms do
	 * nothing.
	 */
	private PdVector[] vertexSave;
	
    /**
     * Constructor with name.
     */
    public PwScaleGeometry(String name) {
        super(name);
        if (getClass() == PwScaleGeometry.class)
        	init();
    }
    
    /**
     * Constructor with name and data.
     */
    public PwScaleGeometry(String name, PgElementSet geom) {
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
     * Euler characteristic
     */
    public void calculateEulerCharacteristic() {
    	PiVector[] elements = m_geom == null ? new PiVector[0] : m_geom.getElements();

    	int facecount = elements.length;
    	// Vertices and edges share one map. A vertex key is its plain index with value 0, and an
    	// edge key is "min-max" with value 1. Only edge keys contain a dash, so the two kinds
    	// never collide, and repeated puts collapse duplicates.
    	Map<String, Integer> counter = new HashMap<>();
    	
    	for (PiVector vi: elements) {
    		for (int i=0; i<vi.getSize();i++) {
    			// add contributions to vertex count:
    			counter.put(""+vi.getEntry(i),0); // add vertex to counter map
    			
    			// add contributions to "edge" count:
    			int minv = Math.min(vi.getEntry(i),vi.getEntry((i+1)%vi.getSize()));
    			// Ordering the endpoints makes (7,3) and (3,7) the same key "3-7", so an edge
    			// shared by two faces counts once. The modulo closes each polygon from its last
    			// vertex back to its first.
    			int maxv = Math.max(vi.getEntry(i),vi.getEntry((i+1)%vi.getSize()));
    			// Checked only when assertions are enabled with -ea.
    			assert(minv!=maxv); // edges of length zero may not exist
    			counter.put(minv+"-"+maxv, 1);
    		}
    	}

    	int vertexcount = 0;
    	int edgecount = 0;
    	for (Map.Entry<String, Integer> entry: counter.entrySet()) {
    		if (entry.getValue()==0)
    			vertexcount++;
    		if (entry.getValue()==1)
    			edgecount++;
    	}
    	
    	System.out.println("Eckenanzahl: "+vertexcount);
    	System.out.println("Kantenzahl: "+edgecount);
    	System.out.println("Flächenanzahl: "+facecount);
    	// For a closed surface such as an icosahedron: 12 - 30 + 20 = 2.
    	System.out.println("Eulercharakteristik: "+(vertexcount-edgecount+facecount));
    	
    }
    

    
    public void rotateGeometry(double deg){
    	if (vertexSave==null) return;
    	
    	// Converts degrees to radians as 2*deg*PI/360. For example, 90 gives cos 0 and sin 1.
    	double cphi=Math.cos((2.*deg*Math.PI)/(360.));
    	double sphi=Math.sin((2.*deg*Math.PI)/(360.));
    	
    	PdVector[] vertices = m_geom.getVertices();
    	
    	for(int i=0; i<vertices.length;i++){
    		// Rotates about the y-axis, with y taken from the saved state. At 90 degrees, x becomes
    		// minus the saved z, and z becomes the saved x.
    		vertices[i].m_data[0]=vertexSave[i].m_data[0]*cphi - vertexSave[i].m_data[2]*sphi;
    		vertices[i].m_data[1]=vertexSave[i].m_data[1];
    		vertices[i].m_data[2]=vertexSave[i].m_data[0]*sphi + vertexSave[i].m_data[2]*cphi;
    	}
    	// Needed after writing m_data directly so that the change shows.
    	m_geom.update(m_geom);
    	
    }
    /**
     * This method scales the geometry by a given scaler value
     * 
     * @param scale
     */
	public void scaleGeometry(double scale) {
		if (vertexSave==null) return;
		PdVector[] vertices =  m_geom.getVertices();
    	// Only the first three coordinates are scaled, so scale 2 turns a saved (1, 0, 3) into (2,
    	// 0, 6). Rotate and scale each rewrite from the snapshot, so moving one slider discards
    	// the other's effect.
    	for(int i=0; i<vertices.length;i++)
    		for(int j=0; j<3;j++)
    			vertices[i].m_data[j] = vertexSave[i].m_data[j]*scale;
    
    	m_geom.update(m_geom);
	}

	/**
	 * Method to get workshops name
	 */
	@Override
	public String getName() {
		
		return "Scaling Workshop";
	}    
    
}
