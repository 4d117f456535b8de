package jv.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.BorderLayout;
import java.awt.Button;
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
	/** Export writes the text into the folder chosen in the file dialog. */
	@Test
	public void exportWritesIntoChosenFolder() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		PsConfig.setApplication(false);
		try {
			PgExport_Dialog dialog = new PgExport_Dialog(null, "Export", false);
			dialog.setText("model");
			// The first of the bottom buttons is Export.
			Container buttons = (Container)((BorderLayout)dialog.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			Button export = (Button)buttons.getComponent(0);
			assertEquals(PsConfig.getMessage(24137), export.getLabel());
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
