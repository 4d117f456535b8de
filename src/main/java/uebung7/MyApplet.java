package uebung7;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import jv.object.PsMainFrame;
import jv.viewer.PvViewer;

/**
 * Applet that hosts the subdivision project in a viewer, either in a browser or through main.
 */
public class MyApplet extends Applet
{
	/** Externally set frame for PaViewer. */
	public Frame     m_frame = null;
    
	/** Viewer. */
	protected PvViewer  m_viewer;
    
	public void init() 
	{
		// Set up the Viewer.
		m_viewer = new PvViewer(this, m_frame);    
    
		// Set up the MyProject
		MySubdivisionProject myProject = new MySubdivisionProject();
		m_viewer.addProject(myProject);
		m_viewer.selectProject(myProject);
    
		// Setup layout.
		setLayout(new BorderLayout());
		setLayout(new BorderLayout());
		add("Center", (Component) m_viewer.getDisplay());
		add("East", m_viewer.getPanel(10));
	}
  
	/** Constructs an application version of the panel.
       * @param arg[] externally provided command line argument list.
       */  
	public static void main(String arg[])
	{
		// Constructs the panel.
		MyApplet app = new MyApplet();
    
		// Place app panel into an application frame.
		Frame frame = new PsMainFrame((Applet) app, arg); 
		frame.pack();
		// This must be set before init, because the viewer is created with the frame.
		app.m_frame = frame;
    
		// Call init and run the panel and show frame.
		app.init();
		app.start();
		frame.setSize(640, 550);
		frame.setVisible(true);
	}

	/** Destroy viewer. Calls the destroy method 
	  * of PvViewer which calls destroy of all its children.
	  */
	public void destroy()
	{
		// Destroy, start and stop are all passed to the viewer, which forwards them to its
		// children.
		m_viewer.destroy();
	}
    
	/** Start viewer. Calls the start method of PvViewer.
	  */
	public void start()
	{
		m_viewer.start();
	}
    
	/** Stop viewer. Calls the stop method of PvViewer.
	  */
	public void stop()
	{
		m_viewer.stop();
	}
  
}
