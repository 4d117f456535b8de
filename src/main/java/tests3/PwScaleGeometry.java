package tests3;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

import jvx.project.PjWorkshop;

/**
* Workshop modifying the vertices of an element set relative to a
* saved state. The associated input panel changes the parameters
* interactively.
*/
public class PwScaleGeometry extends PjWorkshop {

// instance variables
// ==================

  /** 
   * Element set worked on by this workshop.
   */
  protected PgElementSet m_geom = null;
  /**
   * Copy of the vertex positions taken by saveGeometryState. It stays null until the first save,
   * and scaleGeometry does nothing while it is null.
   */
  private PdVector[] vertexSave;
  
// constructor
// ===========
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

// methods
// =======
/** 
 * Initialize all structures.
 */ 
  public void init() {
    // Call init of super class.
    super.init();
  }

/**
 * @param geom new data to be worked on by this workshop.
 */
public void setGeometry(PgGeometry geom) {  
  // Make sure that geom is a PgElementSet.
  if (geom == null || geom instanceof PgElementSet == false) {
    PsDebug.warning("Geom is not an PgElementSet.");
    return;
  }
  // Call super to store the geometry in the list.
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
 * Reaction to changes of the associated input dialog.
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
 * Rotates the saved geometry state about the y-axis by the given angle in degrees.
 */
public void scaleGeometry(double scale) {
	// Nothing to do before a geometry state has been saved.
	if (m_geom == null || vertexSave == null)
		return;
	PdVector[] vertices = m_geom.getVertices();
	// The argument is an angle in degrees. For example 90 gives phi = pi/2, which maps a saved
	// vertex (1, 0, 0) to (0, 0, 1).
	double phi = scale*3.141592653589793/180.0;
	// Always starts from the saved state, so repeated calls do not accumulate. The saved array
	// must hold an entry for every current vertex, each with at least three components.
	for(int i = 0; i < vertices.length; i++) {
		vertices[i].m_data[0] = vertexSave[i].m_data[0] * Math.cos(phi) - vertexSave[i].m_data[2] * Math.sin(phi);
		vertices[i].m_data[1] = vertexSave[i].m_data[1];
		vertices[i].m_data[2] = vertexSave[i].m_data[0] * Math.sin(phi) + vertexSave[i].m_data[2] * Math.cos(phi);
	}
	
	// Notifies listeners of the geometry about the changed vertices.
	m_geom.update(m_geom);
}


/**
* Shows the name of this workshop in the user interface (menu).
* In addition it is used in other places.
*/
public String getName() {
  return "Scaling Workshop";
}

} // end of class
