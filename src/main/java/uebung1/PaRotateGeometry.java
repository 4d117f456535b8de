package uebung1;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import jv.object.PsMainFrame;
import jv.viewer.PvViewer;

/**
 * simple starter applet providing starter project
 */
public class PaRotateGeometry extends Applet {
    /**
     * Set by main before init, because init hands it to the viewer for in-frame file dialogs. When
     * run as an applet it stays null.
     */
    public Frame frame;
    public PvViewer viewer;
    
    @Override
    public void init() {
        // create viewer
        viewer = new PvViewer(this, frame);
        // create starter project
        PjRotateGeometry project = new PjRotateGeometry();
        viewer.addProject(project);
        viewer.selectProject(project);
        // make layout
        setLayout(new BorderLayout());
        add("Center", (Component)viewer.getDisplay());
        add("East", viewer.getPanel(10));
    }
    
    @Override
    public void start() {
        // Requires init to have run first, since the viewer is created there.
        viewer.start();
    }
    
	public static void main(String[] args) {
        // create applet, needed to get at applet parameters
		PaRotateGeometry app = new PaRotateGeometry();
        // create and inialize frame
        Frame frame = new PsMainFrame(app, args);
        frame.setTitle("Geometry-rotation");
        // pack computes a preferred size, but setSize below then replaces it with a fixed 800 by
        // 800 window.
        frame.pack();
        // init applet, pass Frame needed for in-frame file dialogs
        app.frame = frame;
        // The frame must be assigned before init, since init passes it straight to the viewer.
        app.init();
        app.start();
        // make frame visible
        frame.setSize(800, 800);
        frame.setLocation(400, 0);
        frame.setVisible(true);
    }
}
