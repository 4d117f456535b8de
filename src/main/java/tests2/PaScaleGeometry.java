package tests2;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import jv.object.PsMainFrame;
import jv.viewer.PvViewer;

/**
 * Example Class for a stand alone Application or Applet with its own
 * Frame Window using jvx classes. Also throws this application
 * a Frame such that it can be called directly from an HTML file
 * with the <applet code ...> syntax.
 */
public class PaScaleGeometry extends Applet {

	/**
	 * Class for the application viewer.
	 */
	 public Frame					frame;
	 public PvViewer				viewer;

	/**
	 * Creates viewer and project and builds the GUI.
	 */
	public void init() {

		// Initialize program and activate classes what corresponds here
		// to create viewer, project and load an initial model.
		viewer = new PvViewer(this, frame);
		PjScaleGeometry project = new PjScaleGeometry();
		viewer.addProject(project);
		viewer.selectProject(project);
		
		// Get Display and put it in the GUI. Put Control Panel in GUI.
	    setLayout(new BorderLayout());
		add("Center", (Component) viewer.getDisplay());
		// Control panel of the selected project, beside the display.
		add("East", viewer.getPanel(10));
	}

	public void start() {
		// main calls this after init, once the viewer exists.
		viewer.start();
	}
	
	/**
	 * Main method to start the applet as an application.
	 */
	public static void main(String[] args) {
		// Create the applet and its main frame.
		PaScaleGeometry app = new PaScaleGeometry();
		Frame frame = new PsMainFrame(app, args);
		frame.setTitle("Geometry-scaling");
		frame.pack();
		// Must be set before init, which hands the frame to the viewer; when run as an applet it
		// stays null.
		app.frame = frame;
		app.init();
		app.start();
		int width=800;
		int height=800;
		int posx=400;
		int posy=0;
		// Overrides the size chosen by pack above.
		frame.setSize(width,height);
		frame.setLocation(posx,posy);
		frame.setVisible(true);
	} 
}
