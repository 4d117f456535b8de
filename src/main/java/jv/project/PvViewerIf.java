package jv.project;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Panel;

import jv.object.PsDialog;
import jv.object.PsViewerIf;

/**
 * Interface of the viewer which manages projects, displays, the control panels and dialogs.
 * Projects, geometries and displays reach the viewer through this interface.
 * @see PvDisplayIf
 * @see PjProject
 */
public interface PvViewerIf extends PsViewerIf {
	/** Get the applet of the viewer, or null if the viewer runs without applet. */
	public Applet getApplet();
	/** Get the main frame of the viewer, or null if the viewer runs inside a browser. */
	public Frame getFrame();
	/**
	 * Get the value of a parameter given to the applet or the application.
	 * @param parmLabel name of the parameter
	 * @return value of the parameter, or null if the parameter is not given
	 */
	public String getParameter(String parmLabel);

	/** Add a project of a category to the list of known projects. */
	public boolean addProject(String category, String name, String className, String[] parmList);
	/** Add a project to the list of known projects. */
	public boolean addProject(String name, String className, String[] parmList);
	/** Check if a project with the given name is known. */
	public boolean hasProject(String name);
	/** Remove the project with the given name. */
	public boolean removeProject(String aName);
	/** Select the project with the given name and show its panel. */
	public boolean selectProject(String aName);

	/** Set the current geometry in the viewer and its panels. */
	public void setGeometry(PgGeometryIf geom);

	/** Show a dialog of the viewer. */
	public boolean showDialog(int aDialog);
	/** Get a dialog of the viewer. */
	public PsDialog getDialog(int aDialog);
	/** Hide a dialog of the viewer. */
	public boolean hideDialog(int aDialog);

	/** Create a new display in its own frame and return its name. */
	public String newDisplay();
	/** Create a new display with the given name in its own frame. */
	public PvDisplayIf newDisplay(String name);
	/** Create a new display, in its own frame if bFrame is set. */
	public PvDisplayIf newDisplay(String name, boolean bFrame);
	/** Create a new display, in its own frame if bFrame is set, selected if bSelect is set. */
	public PvDisplayIf newDisplay(String name, boolean bFrame, boolean bSelect);
	/** Get the current display. */
	public PvDisplayIf getDisplay();
	/** Get all displays of the viewer. */
	public PvDisplayIf[] getDisplays();
	/** Check if the display is registered in the viewer. */
	public boolean hasDisplay(PvDisplayIf disp);
	/** Register a display in the viewer. */
	public boolean addDisplay(String aName, PvDisplayIf disp);
	/** Remove a display from the viewer. */
	public boolean removeDisplay(PvDisplayIf disp);
	/** Make the display the current display. */
	public boolean selectDisplay(PvDisplayIf disp);

	/** Show a panel of the control window. */
	public boolean showPanel(int aPanel);
	/** Enable or disable a panel of the control window. */
	public boolean setEnabledPanel(int aPanel, boolean cond);
	/** Get a panel of the control window. */
	public Panel getPanel(int aPanel);

	/** Start the viewer. */
	public void start();
	/** Stop the viewer. */
	public void stop();
	/** Destroy the viewer and free its resources. */
	public void destroy();

	/** Get the name of the most recently loaded geometry file. */
	public String getRecentGeometryFile();
	/** Set the name of the most recently loaded geometry file. */
	public void setRecentGeometryFile(String model);
}
