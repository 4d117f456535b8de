package vgp.curve.common;

import java.awt.Rectangle;

import jv.project.PjProject;

import vgp.object.PsApplet;

/**
 * Applet manager for curve applications.
 *
 */
public class PaCurve extends PsApplet {

/**
 * Returns information about the applet.
 */
public String getAppletInfo() {
	return  "Name: "        + getClass().getName()		   +"\r\n" +
			"Author: "      + "Sam Sample"				   +"\r\n" +
			"Version: " 	+ "2.00"					   +"\r\n" +
			"Computes classic differential geometric curves"+"\r\n";
}

/**
 * Initialize frame title, position and layout.
 * @return the initial position, size of the frame
 */
public Rectangle getSizeOfFrame() {
	// The frame opens at x=380, y=5 with a size of 640 by 550.
	return new Rectangle(380, 5, 640, 550);
}

/**
 * Initialize the project.
 * @return PjProject the new project
 */
public PjProject getProject()	{
	return new PjCurve();
}

/**
 * Main method solely for use in applications.
 */
static public void main(String[] args) {
	// Runs the applet standalone through the inherited main(PsApplet, String[]) helper.
	main(new PaCurve(), args);
}

}
