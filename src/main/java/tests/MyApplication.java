/*
 * Opens a JavaView viewer that shows a fixed four-vertex tetrahedron with axes, plus a rotation
 * slider from PjSlider whose changes call rotateGeom. Each call rebuilds the mesh from its
 * original coordinates and turns it about the y axis. The slider angle is therefore absolute, not
 * added to the previous rotation.
 */
package tests;

import java.awt.Component;
import java.awt.Panel;
import java.awt.Rectangle;

import jv.geom.PgElementSet;
import jv.object.PsMainFrame;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvViewer;

public class MyApplication {

	private PgElementSet    geom; // Geometry
	private PsMainFrame     frame = new PsMainFrame("Slider, SciVis Uebung 1.2");
	private PvDisplayIf     disp; // Pointer to the scene
	 
	 
	public MyApplication() {
		
		// Setup viewer
		PvViewer viewer = new PvViewer(null, frame);
		 
		// Compute sample geometry
		// and view geometry with viewer
		geom = computeGeometry();
		disp = viewer.getDisplay();
		disp.showAxes(true);
		disp.addGeometry(geom);
		disp.selectGeometry(geom);
		
		// Add slider and viewer to main frame
		Panel p = new Panel();
		PjSlider s = new PjSlider(this);
		// This is the panel for the slider m_rotate; its changes reach rotateGeom through
		// PjSlider.update and solve.
		p.add(s.m_rotate.newInspector("_IP"));
		frame.add(p, "Center");
		frame.add((Component) disp, "Last");
		frame.pack();
		frame.setBounds(new Rectangle(420, 5, 640, 550));
		frame.setVisible(true);
	}	
	
	// ****************************************************************
    //     MAIN
	// ****************************************************************
	
	public static void main (String[] arg) {
		new MyApplication();
	}
	
	private PgElementSet computeGeometry() {
		PgElementSet geom = new PgElementSet(3);
		geom.setName("Sample Geometry");
		geom.setNumVertices(4);
		geom.setVertex(0, new PdVector(0.0, 1.0, -0.5));
		geom.setVertex(1, new PdVector(1.0, -1.0, 0.5));
		geom.setVertex(2, new PdVector(3.0, 1.0, 2.0));
		geom.setVertex(3, new PdVector(-2.0, -0.5, 3.0));
		setMesh(geom);
	return geom;
	}

	private void setMesh(PgElementSet geom) {
		// The four triangles use every three-of-four combination of the vertices, which gives a
		// closed tetrahedron. Neighbours and element normals are computed only after all elements
		// are set.
		geom.setNumElements(4);
		geom.setElement(0, new PiVector(0,1,2)); 
		geom.setElement(1, new PiVector(1,2,3)); 
		geom.setElement(2, new PiVector(2,0,3));
		geom.setElement(3, new PiVector(0,1,3));
		geom.makeNeighbour();
		geom.makeElementNormals();
		geom.showVertices(true);
	}
	
	public void rotateGeom(double alpha){
		
		// The slider supplies degrees, but Math.sin and Math.cos need radians.
		alpha = alpha * (Math.PI / 180);
		
		disp.init();
		disp.showAxes(true);

		geom = computeGeometry();
		
		//rotation around y-axis
		double sin = Math.sin(alpha);
		double cos = Math.cos(alpha);
		// This is the standard y-axis rotation: x and z mix while y stays the same. For 90
		// degrees, cos is about 0 and sin is 1, so vertex (0, 1, -0.5) becomes about (-0.5, 1, 0).
		double[][] m = {{cos,0,sin}, {0,1,0} , {-sin,0,cos}};
		
		for (int i=0; i<geom.getNumVertices();i++){
			
			
			double x = geom.getVertex(i).getEntry(0);
			double y = geom.getVertex(i).getEntry(1);
			double z = geom.getVertex(i).getEntry(2);
			
			double a = m[0][0]*x + m[0][1]*y + m[0][2]*z;
			double b = m[1][0]*x + m[1][1]*y + m[1][2]*z;
			double c = m[2][0]*x + m[2][1]*y + m[2][2]*z;
			
			PdVector neu = new PdVector(a,b,c);
			geom.setVertex(i,neu);			
		}
		disp.addGeometry(geom);
		disp.selectGeometry(geom);
		}
}
