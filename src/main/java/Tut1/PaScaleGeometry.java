package Tut1;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import jv.object.PsMainFrame;
import jv.viewer.PvViewer;

/**
 * A simple Viewer program for testing the ScaleGeometryWorkshop.
 */
public class PaScaleGeometry extends Applet {

	/**
	 * Set by main before init when run standalone; in applet mode it stays null, so the viewer
	 * gets no parent frame.
	 */
	public Frame   frame;
	public PvViewer viewer;

	/** 
	 * Create viewer with project.
	 */
	public void init() {
		// create a viewer
		viewer = new PvViewer(this, frame);
		// create a default project
		PjScaleGeometry project = new PjScaleGeometry();
		// add project to viewer, add also info panels
		viewer.addProject(project);
		// select default project for viewer
		viewer.selectProject(project);
		// lay out WallPanel
		setLayout(new BorderLayout());
		// add display panel to WallPanel
		add("Center", (Component) viewer.getDisplay());
		// add info panel of the viewer
		add("East", viewer.getPanel(10));
	}

	/** 
	 * Start viewer.
	 */
	public void start() {
		// Needs init to have run first, because viewer is only assigned there.
		viewer.start();
	}

	/** 
	 * Stand alone main allowing to execute this code as an application.
	 */
	public static void main(String[] args) {
		// create applet environment
		PaScaleGeometry app = new PaScaleGeometry();
		// create main frame as container but also pass arguments to it,
		// these arguments may contain a specific configuration file.
		Frame frame = new PsMainFrame(app, args);
		frame.setTitle("Geometry-scaling");
		frame.pack();
		// pass frame to applet,
		// the frame may be used as parent for any kind of dialogs
		// but during applet mode this will get a null pointer.
		app.frame = frame;
		// call applet init()
		app.init();
		// start viewer
		app.start();
		// Size and location are applied after pack, so they override the packed size.
		frame.setSize(800, 800);
		frame.setLocation(400, 0);
		frame.setVisible(true);
	}
}
