package uebung3;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Euler characteristic workshop of uebung3 on models loaded through the project panel. */
public class PaEulerCharakteristikTest {
	private static PjEulerCharakteristik m_project;

	@BeforeClass
	public static void startProgram() {
		PaEulerCharakteristik.main(new String[0]);
		m_project = (PjEulerCharakteristik)((PvViewer)PsConfig.getViewer()).getCurrentProject();
	}

	/** Load a model as Load of the project panel does, press the button and return the console text. */
	private static String calculate(String file) throws InterruptedException {
		m_project.m_import.setFileName(new File(file).getAbsolutePath());
		m_project.actionPerformed(new ActionEvent(m_project.m_import, ActionEvent.ACTION_PERFORMED, "OK"));
		PsDebug.getConsole().getTextArea().setText("");
		for (Component c : m_project.m_pwEulerCharakteristik.getInspector("Info").getComponents())
			if (c instanceof Button)
				for (ActionListener l : ((Button)c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		String text = "";
		for (int i=0; i<100 && !text.contains("F-Vector"); i++) {
			Thread.sleep(50);
			text = PsDebug.getConsole().getTextArea().getText();
		}
		return text;
	}

	/** The icosahedron has Euler characteristic 2 and f-vector (12, 30, 20). */
	@Test
	public void icosahedronHasCharacteristicTwo() throws Exception {
		String text = calculate("models/polytope/Icosahedron.jvx");
		assertTrue(text, text.contains("Die Euler-Charakteristik betr\u00e4gt: 2\n"));
		assertTrue(text, text.contains("Der F-Vector : (12, 30, 20)"));
		assertTrue(text, !text.contains("boundary"));
	}

	/** A single triangle has an odd edge sum, which is reported as boundary. */
	@Test
	public void openSurfaceWarnsOfBoundary() throws Exception {
		File file = File.createTempFile("triangle", ".obj");
		try (FileWriter w = new FileWriter(file)) {
			w.write("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");
		}
		String text = calculate(file.getPath());
		assertTrue(text, text.contains("nonempty boundary"));
	}
}
