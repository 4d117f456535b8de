package uebung3;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import jv.object.PsMainFrame;
import jv.viewer.PvViewer;

/**
 * Applet that shows the Euler characteristic project in a viewer. It runs in a browser or, through
 * main, as a standalone application.
 */
public class PaEulerCharakteristik extends Applet {
  
  // Attributes
  /** Externally set frame for PaEulerCharakteristik. */
  public Frame        frame;
  
  /** Viewer. */
  public PvViewer     viewer;

  /** Init of Applet. Called when Browser is loading
    * the Applet. Constructs Viewer and activates
    * layout. Adds Projects and Panels to the Viewer.
    */
  public void init() {
    // Setup the Viewer
    viewer = new PvViewer(this, frame);
    
    PjEulerCharakteristik project = new PjEulerCharakteristik();
    viewer.addProject(project);
    viewer.selectProject(project);
    
    // Java specific setup of the layout.
    setLayout(new BorderLayout());
    add("Center", (Component) viewer.getDisplay());
    add("East", viewer.getPanel(10));
  }
  
  /** Start PaEulerCharakteristik by calling viewer.start.  */
  public void start() {
      viewer.start();
  }

  /** Constructs an application version of PaEulerCharakteristik.
       * @param arg[] externally provided command line argument list.
       */  
  public static void main(String arg[]) {
    // Construct PaEulerCharakteristik
    PaEulerCharakteristik app = new PaEulerCharakteristik();
    // Construct a frame
    Frame frame = new PsMainFrame((Applet) app, arg);
    frame.setTitle("Euler-Charakteristik");
    frame.pack();
    app.frame = frame;
    app.init();
    app.start();
    // The size is set after pack and start, so this fixed size replaces the packed one.
    frame.setSize(800, 800);
    frame.setLocation(400, 0);
    frame.setVisible(true);
  }
}
