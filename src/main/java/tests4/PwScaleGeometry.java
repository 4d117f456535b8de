package tests4;

import java.util.ArrayList;
import java.util.List;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import jvx.project.PjWorkshop;

/**
* Workshop scaling the vertices of an element set relative to a saved
* state and computing its Euler characteristic. The associated input
* panel changes the parameters interactively.
*/
public class PwScaleGeometry extends PjWorkshop {

  //======================
  // INSTANCE VARIABLES
  //======================

  /** 
   * Element set worked on by this workshop.
   */
  protected PgElementSet m_geom= null;
  /**
   * Copy of the vertex positions taken by saveGeometryState. It stays null until the first save,
   * and scaleGeometry does nothing while it is null.
   */
  private PdVector[] vertexSave;
  
public PwScaleGeometry(String name) {
   super(name);
   if (getClass() == PwScaleGeometry.class)
     init();
 }

/** 
 * Allows to create a geometry workshop working on the specified element set.
 */
 public PwScaleGeometry(String name, PgElementSet geom) {
   this(name);
   setGeometry(geom);
 }

 
public void init() {
    // Call init of super class.
    super.init();
  }

/**
 * @param geom data to work on until a new data is passed.
 */
public void setGeometry(PgGeometry geom) {  
  // Make sure that geom is a PgElementSet.
  if (geom == null || geom instanceof PgElementSet == false) {
    PsDebug.warning("Geom is not an PgElementSet.");
    return;
  }
  // Call super to store the given geometry.
  super.setGeometry(geom);  
  // Store geometry in a more specific variable for more convenient usage.
  m_geom = (PgElementSet)geom;
  vertexSave = null; // a saved state belongs to the previous geometry
  // Notify about the new geometry.
  update(this);
}

/** 
 * Set display for all geometries of this workshop.
 */
public void setDisplay(PvDisplayIf display) {
  super.setDisplay(display);
}

/** 
 * Reaction to changes of the data value.
 */
public boolean update(Object event) {
  return super.update(event);
  }

/**
* Save position of geometry nodes
*/
public boolean saveGeometryState() {
	if (m_geom == null)
		return false;
	
	// Each vector is copied component by component, so later edits to the geometry leave the saved
	// state unchanged.
	PdVector[] vertexTemp = m_geom.getVertices();
	vertexSave = new PdVector[vertexTemp.length];
	
	for(int i = 0; i < vertexTemp.length; i++) {
		vertexSave[i] = new PdVector(vertexTemp[i].getSize());
		for(int j = 0; j < vertexTemp[i].getSize(); j++)
			vertexSave[i].m_data[j] = vertexTemp[i].m_data[j];
	}
	
	return true;
}


/**
 * Scale geometry
 */
public void scaleGeometry(double scale) {
	// Nothing to do before a geometry state has been saved.
	if (m_geom == null || vertexSave == null)
		return;
	PdVector[] vertices = m_geom.getVertices();
	// Starts from the saved state each time, so repeated calls do not compound.
	for(int i = 0; i < vertices.length; i++) {
		// Only the first three components are scaled, about the origin. For example, scale 2 maps
		// a saved vertex (1, 2, 0) to (2, 4, 0), and scale 0 collapses all vertices to the origin.
		for (int j = 0; j < 3; j++){
		vertices[i].m_data[j] = vertexSave[i].m_data[j] * scale;
		}
	}
	m_geom.update(m_geom);
}

/**
 * Return Eulers characteristic
 */
public int[] getEuler() {
	PiVector[] vectors = m_geom == null ? new PiVector[0] : m_geom.getElements();
	
	int numberOfFaces = vectors.length;
	int numberOfVertices = 0;
	int numberOfEdges = 0;
	List<Integer> vertexIndices = new ArrayList<Integer>();
	
	for(int i = 0; i < numberOfFaces; i++) {
		int[] vertices = vectors[i].getEntries();
		// Each element contributes one edge per vertex entry, so an edge shared by two elements is
		// counted twice.
		numberOfEdges  += vertices.length;
		for(int k = 0; k < vertices.length; k++)
			if(!vertexIndices.contains(vertices[k])){
				vertexIndices.add(vertices[k]);
				numberOfVertices++;
			}
	}
	
	// Halving assumes every edge borders exactly two elements, as on a closed surface. For the
	// icosahedron, 20 triangles give 60/2 = 30 edges, and with 12 vertices the result is 12 - 30 +
	// 20 = 2.
	numberOfEdges /= 2;
	
	int euler = (numberOfVertices - numberOfEdges + numberOfFaces);
	
	// number of vertices, edges, faces and euler characteristic 
	int[] returnArray = {numberOfVertices, numberOfEdges, numberOfFaces, euler};
	
	return returnArray;
	
}

/**
* Shows the name of this workshop in the user interface (menu).
* In addition it is used in other places.
*/
public String getName() {
  return "Scaling Workshop";
}

} // end of class
