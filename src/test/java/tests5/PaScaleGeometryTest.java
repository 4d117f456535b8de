/*
 * Starts the tests5 workshop, loads an icosahedron through the import component and presses the
 * Euler button while standard output is captured in a byte buffer. It compares the captured German
 * text with the expected counts.
 */
package tests5;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jv.object.PsConfig;
import jv.viewer.PvViewer;
import org.junit.Test;

/** The Euler characteristic of the tests5 workshop on a loaded icosahedron. */
public class PaScaleGeometryTest {

	/** The button prints V, E, F and the Euler characteristic to standard output. */
	@Test
	public void eulerButtonPrintsCounts() throws Exception {
		PaScaleGeometry.main(new String[0]);
		PjScaleGeometry project = (PjScaleGeometry)((PvViewer)PsConfig.getViewer()).getCurrentProject();
		project.m_import.setFileName(new File("models/polytope/Icosahedron.jvx").getAbsolutePath());
		project.actionPerformed(new ActionEvent(project.m_import, ActionEvent.ACTION_PERFORMED, "OK"));
		PwScaleGeometry_IP panel = (PwScaleGeometry_IP)project.m_pwScaleGeometry.getInspector("Info");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush and UTF-8 encoding, matched by the decoding below, so the umlaut of the face
		// count survives the round trip.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			for (Component c : panel.getComponents())
				if (c instanceof Button && "Euler-Charakteristik berechnen".equals(((Button)c).getLabel()))
					for (ActionListener l : ((Button)c).getActionListeners())
						l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		} finally {
			// Runs even when a listener throws, so later tests print to the real console again.
			System.setOut(old);
		}
		// Trimming drops the final line break, and platform line separators become \n so the
		// comparison also holds where they are \r\n.
		assertEquals("Eckenanzahl: 12\nKantenzahl: 30\nFl\u00e4chenanzahl: 20\nEulercharakteristik: 2",
						 buf.toString("UTF-8").trim().replace(System.lineSeparator(), "\n"));
	}
}
