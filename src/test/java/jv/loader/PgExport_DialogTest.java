package jv.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import jv.object.PsConfig;
import org.junit.Test;

/** The export dialog that saves models when the viewer does not run as an application. */
public class PgExport_DialogTest {
	private static Button find(Container cont, String label) {
		for (Component comp : cont.getComponents()) {
			if (comp instanceof Button && label.equals(((Button)comp).getLabel()))
				return (Button)comp;
			if (comp instanceof Container && find((Container)comp, label) != null)
				return find((Container)comp, label);
		}
		return null;
	}

	/** Export writes the text into the folder chosen in the file dialog. */
	@Test
	public void exportWritesIntoChosenFolder() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		PsConfig.setApplication(false);
		try {
			PgExport_Dialog dialog = new PgExport_Dialog(null, "Export", false);
			dialog.setText("model");
			Button export = find(dialog, PsConfig.getMessage(24137));
			Thread thread = new Thread(() -> dialog.actionPerformed(new ActionEvent(export, ActionEvent.ACTION_PERFORMED, "")));
			thread.start();
			FileDialog fd = null;
			for (int i=0; i<100 && fd == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isShowing())
						fd = (FileDialog)w;
			}
			assertNotNull(fd);
			FileDialog chooser = fd;
			EventQueue.invokeAndWait(() -> {
				chooser.setDirectory(dir.getPath()+File.separator);
				chooser.setFile("model.txt");
				chooser.setVisible(false);
			});
			thread.join(5000);
		} finally {
			PsConfig.setApplication(true);
			new File("model.txt").delete();
		}
		assertEquals("model", Files.readString(new File(dir, "model.txt").toPath()).trim());
	}
}
