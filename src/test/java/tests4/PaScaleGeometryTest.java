/*
 * Starts the tests4 workshop, loads an icosahedron through the import component and calls the
 * listeners of the Euler button in the Info inspector. It then joins the texts of all labels of
 * that panel, in component order, and compares them with the expected counts.
 */
package tests4;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jv.object.PsConfig;
import jv.viewer.PvViewer;
import org.junit.Test;

/** The Euler characteristic of the tests4 workshop on a loaded icosahedron. */
public class PaScaleGeometryTest {

	/** The button shows V, E, F and the Euler characteristic in the labels of the panel. */
	@Test
	public void eulerButtonShowsCounts() {
		PaScaleGeometry.main(new String[0]);
		PjScaleGeometry project = (PjScaleGeometry)((PvViewer)PsConfig.getViewer()).getCurrentProject();
		project.m_import.setFileName(new File("models/polytope/Icosahedron.jvx").getAbsolutePath());
		project.actionPerformed(new ActionEvent(project.m_import, ActionEvent.ACTION_PERFORMED, "OK"));
		PwScaleGeometry_IP panel = (PwScaleGeometry_IP)project.m_pwScaleGeometry.getInspector("Info");
		String text = "";
		for (Component c : panel.getComponents())
			if (c instanceof Button && "get Euler characteristic".equals(((Button)c).getLabel()))
				for (ActionListener l : ((Button)c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		// Labels are read in a second pass so that they hold the text set by the button.
		for (Component c : panel.getComponents())
			if (c instanceof Label)
				text += ((Label)c).getText()+"\n";
		// For the icosahedron V - E + F = 12 - 30 + 20 = 2.
		assertEquals("Number of Vertices: 12\nNumber of Edges: 30\nNumber of Faces: 20\n"
						 +"Euler characteristic: 2\n", text);
	}
}
