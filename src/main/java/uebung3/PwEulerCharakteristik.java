/*
 * Counts the vertices, edges and faces of a PgElementSet and reports its Euler characteristic and
 * f-vector. setGeometry accepts only element sets, stores the set and triggers update. The static
 * calcEulerCharakteristik reads the element index lists, counts distinct vertex indices, sums
 * element sizes as edge incidences and reports V - E + F through debug messages.
 */
package uebung3;

import java.util.HashSet;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

import jvx.project.PjWorkshop;

public class PwEulerCharakteristik extends PjWorkshop {
   
  // Attributes
  //==========  
  
  /** Geometry on which workshop appiles to. */
  protected PgElementSet m_geom;

  // Constructors
  //=============
  
  // Constructor.
  public PwEulerCharakteristik(String name) {
    super(name);
    m_geom = null;

    if (getClass() == PwEulerCharakteristik.class)
      init();
  }
  
  // Constructor.
  public PwEulerCharakteristik(String name, PgElementSet geom) {
    this(name);
    setGeometry(geom);
  }

  // Methods
  //========
  
  // Initialization of PwEulerCharakteristik elements.
  public void init() {
    super.init();
  }
  
  // Set geometry.
  public void setGeometry(PgGeometry geom) {
    // A rejected geometry leaves the previously stored m_geom unchanged.
    if (geom == null || !(geom instanceof PgElementSet)) {
      PsDebug.warning("Geom is not an PgElementSet.");
      return;
    }
    super.setGeometry(geom);
    m_geom = (PgElementSet) geom;
    update(this);
  }
  
  // Set new display (parent viewer responsible).
  public void setDisplay(PvDisplayIf display) {
    super.setDisplay(display);
  }
  
  // Update the workshop.
  public boolean update(Object event) {
    return super.update(event);
  }
  
  public static void calcEulerCharakteristik(PgElementSet geom){
		// A null geometry is treated as empty, so every count reports zero.
		PiVector[]  elements = geom == null ? new PiVector[0] : geom.getElements();
		HashSet<Integer> vertices = new HashSet<Integer>();
		int vertexCounter = 0;
		int edgeCounter = 0;
		int faceCounter = 0;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] != null){
				// A face with k corners has k edges, and an edge shared by two faces is counted
				// twice, so the sum is halved below. Example: an icosahedron has 20 triangles,
				// giving 60, so 30 edges; with 12 vertices, 12 + 20 - 30 = 2.
				edgeCounter += elements[i].getSize();
				if (elements[i].getSize() > 2) faceCounter++;
				for (int j = 0; j < elements[i].getSize(); j++){
					if (!vertices.contains(elements[i].getEntry(j))) {
						vertexCounter++;
						vertices.add(elements[i].getEntry(j));
					}
				}
			}
		}
		// An odd incidence sum means at least one edge belongs to only one face.
		if (edgeCounter % 2 != 0){
			PsDebug.warning("Geometry seams to have a nonempty boundary.");
		}
		PsDebug.message("Die Euler-Charakteristik betr\u00e4gt: " + (vertexCounter + faceCounter - edgeCounter / 2));
		PsDebug.message("Der F-Vector : (" + vertexCounter + ", " + (edgeCounter / 2) + ", "+ faceCounter +")");
	}
  
  /** Get unique name of the Workshop. */
  public String getName() {
    return "EulerCharakteristik Workshop";
  }  

}
