package vgp.object;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;

import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.project.PjProject;
import jv.viewer.PvViewer;

/**
 * Base applet of the example applets. It creates a viewer with the project
 * given by getProject(), and shows the display of the viewer in the center
 * and the panel of the project on the right. The applet runs in a browser,
 * or as an application through main(Applet, String[]).
 */
public class PsApplet extends Applet {
	/** Frame of the application, null if the applet runs in a browser. */
	protected Frame			m_frame;
	/** Viewer of the applet. */
	protected PvViewer		m_viewer;
	/** Project shown by the applet. */
	protected PjProject		m_project;

	/**
	 * Initial position and size of the frame of the application.
	 * @return the initial position, size of the frame
	 */
	public Rectangle getSizeOfFrame() {
		return new Rectangle(0, 0, 640, 550);
	}

	/**
	 * Create the project of the applet. Subclasses return their project.
	 * @return the new project, null in this base class.
	 */
	public PjProject getProject() {
		return null;
	}

	/**
	 * Create the viewer and the project, and lay out the display and the
	 * panel of the project.
	 */
	public void init() {
		m_viewer = new PvViewer(this, m_frame);
		m_project = getProject();
		if (m_project == null)
			PsDebug.warning("missing project of applet = "+getClass().getName());
		else {
			m_viewer.addProject(m_project);
			m_viewer.selectProject(m_project);
		}
		setLayout(new BorderLayout());
		add((Component)m_viewer.getDisplay(), BorderLayout.CENTER);
		// Panel 10 of the viewer is the info panel of the current project.
		add(m_viewer.getPanel(10), BorderLayout.EAST);
	}

	/**
	 * Start the viewer, which starts the project.
	 */
	public void start() {
		if (m_viewer != null)
			m_viewer.start();
	}

	/**
	 * Stop the viewer.
	 */
	public void stop() {
		if (m_viewer != null)
			m_viewer.stop();
	}

	/**
	 * Destroy the viewer and its project.
	 */
	public void destroy() {
		if (m_viewer != null)
			m_viewer.destroy();
	}

	/**
	 * Run an applet as application. The applet is shown in a frame of the
	 * size given by getSizeOfFrame(), and its init and start are called.
	 * @param app applet to run, a PsApplet.
	 * @param args command line arguments of the form key=value, which the
	 *		applet reads as its parameters.
	 */
	public static void main(Applet app, String[] args) {
		if (app == null) {
			PsDebug.warning("missing applet");
			return;
		}
		PsMainFrame frame = new PsMainFrame(app, args);
		frame.pack();
		Rectangle bounds = new Rectangle(0, 0, 640, 550);
		if (app instanceof PsApplet) {
			// The frame must be known before init, since the viewer is created with it.
			((PsApplet)app).m_frame = frame;
			bounds = ((PsApplet)app).getSizeOfFrame();
		}
		app.init();
		app.start();
		frame.setBounds(bounds);
		frame.setVisible(true);
	}
}
