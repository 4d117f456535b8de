package tests4;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import jv.object.PsMainFrame;
import jv.viewer.PvViewer;

public class PaScaleGeometry extends Applet {
   public 	Frame		frame;		// Application frame of applet. 
   public	PvViewer	viewer;		// Viewer consisting of display and panel.

   public void init() {
   	// Create viewer.
   	viewer = new PvViewer(this, frame);
   	// Create project class defined in this local package.
   	PjScaleGeometry project = new PjScaleGeometry();
   	// Viewer needs at least one project.
   	viewer.addProject(project);
   	viewer.selectProject(project);
   	// Add panel and display to applet.
   	setLayout(new BorderLayout());
   	add("Center", (Component)viewer.getDisplay());
   	add("East", viewer.getPanel(10));
   }
   
   public void start() {
   	viewer.start();
   }

   public static void main(String arg[]) {
      PaScaleGeometry applet = new PaScaleGeometry();
      // Run as an application: the frame must be assigned before init, because init hands it to
      // the viewer. When running as an applet it stays null.
      PsMainFrame frame = new PsMainFrame(applet, arg);
      frame.setTitle("Geometry-scaling");
      frame.pack();
      applet.frame = frame;
      applet.init();
      applet.start();
      // Set after pack so the fixed 800 by 800 size replaces the packed size.
      frame.setSize(800,800);
      frame.setLocation(400,0);
      frame.setVisible(true);
   }
}
