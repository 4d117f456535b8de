import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jv.object.PsConfig;
import jv.project.PvDisplayIf;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** File menu items of the viewer: serialization of a display, and Clear All. */
public class ViewerFileTest {
	private static PvViewer m_viewer;

	@BeforeClass
	public static void startViewer() throws Exception {
		m_viewer = ViewerStart.start();
	}

	/** Press and release a key in a display, and let the display finish the release. */
	private static void typeKey(PvDisplay disp, int code) throws Exception {
		Canvas c = disp.getCanvas();
		for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED})
			EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(),
				0, code, KeyEvent.CHAR_UNDEFINED)));
		Thread.sleep(150);
		EventQueue.invokeAndWait(() -> {});
	}

	/**
	 * A display which has handled keys is written as Save > Serialize does it and read back as
	 * Open > Deserialize does it; the copy keeps its geometry and returns from a held key.
	 */
	@Test
	public void displaySerializesAfterKeys() throws Exception {
		PvDisplay disp = (PvDisplay)m_viewer.getDisplay();
		typeKey(disp, KeyEvent.VK_S);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		disp.removeKeyListener(m_viewer);
		new ObjectOutputStream(bytes).writeObject(disp);
		disp.addKeyListener(m_viewer);
		PvDisplay copy = (PvDisplay)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(disp.getNumGeometries(), copy.getNumGeometries());
		Frame frame = new Frame();
		frame.add(copy.getCanvas());
		frame.setSize(300, 250);
		frame.setVisible(true);
		// Keys go to the focus owner, as after a click into the display.
		for (int i=0; i<40 && !copy.getCanvas().isFocusOwner(); i++) {
			EventQueue.invokeAndWait(() -> copy.getCanvas().requestFocus());
			Thread.sleep(100);
		}
		typeKey(copy, KeyEvent.VK_S);
		assertEquals(PvDisplayIf.MODE_ORBIT, copy.getMajorMode());
		frame.dispose();
	}

	/** File > Clear All leaves the main display alone, without geometries. */
	@Test
	public void clearAllLeavesOneEmptyDisplay() throws Exception {
		EventQueue.invokeAndWait(() -> m_viewer.newDisplay());
		assertEquals(2, m_viewer.getDisplays().length);
		Menu file = m_viewer.getFrame().getMenuBar().getMenu(0);
		MenuItem clear = null;
		for (int i=0; i<file.getItemCount(); i++)
			if (file.getItem(i).getLabel().equals(PsConfig.getMessage(true, 20000, "Clear All")))
				clear = file.getItem(i);
		assertNotNull(clear);
		MenuItem item = clear;
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : item.getActionListeners())
				l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
		});
		assertEquals(1, m_viewer.getDisplays().length);
		assertEquals(0, ViewerStart.geometries(m_viewer).length);
	}
}
