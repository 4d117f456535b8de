import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import jv.geom.PgElementSet;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvCamera;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;
import org.junit.Before;
import org.junit.Test;

/** Keys held in the display of the viewer, with mouse clicks, as a user gives them. */
public class DisplayKeysTest {
	private static PvViewer m_viewer;
	private PvDisplay m_disp;
	private PgElementSet m_geom;

	@Before
	public void startViewer() throws Exception {
		if (m_viewer == null)
			m_viewer = ViewerStart.start();
		m_disp = (PvDisplay)m_viewer.getDisplay();
		m_geom = (PgElementSet)ViewerStart.geometry(m_viewer);
		for (int i=0; i<100 && !m_disp.getCanvas().isShowing(); i++)
			Thread.sleep(50);
		// Paint once, so that the display projects the current geometry.
		onEdt(() -> m_disp.update(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()));
		onEdt(() -> m_disp.getCanvas().dispatchEvent(new MouseEvent(m_disp.getCanvas(),
			MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false)));
	}

	/** Run on the event thread, then let events which the display posted meanwhile pass. */
	private static void onEdt(Runnable run) throws Exception {
		EventQueue.invokeAndWait(run);
		Thread.sleep(150);
		EventQueue.invokeAndWait(() -> {});
	}
	private void key(int id, int code, int modifiers) throws Exception {
		Canvas c = m_disp.getCanvas();
		onEdt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code,
			KeyEvent.CHAR_UNDEFINED)));
	}
	private void click(int x, int y) throws Exception {
		press(x, y);
		release(x, y);
	}
	private void press(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
	}
	private void release(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}
	private void mouse(int id, int x, int y) throws Exception {
		Canvas c = m_disp.getCanvas();
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
			InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}
	/** Screen position of a vertex under the current camera. */
	private int[] screen(PdVector v) {
		PdMatrix m = ((PvCamera)m_disp.getCamera()).m_trans;
		double[] p = new double[4];
		for (int i=0; i<4; i++)
			p[i] = m.m_data[i][0]*v.m_data[0]+m.m_data[i][1]*v.m_data[1]+m.m_data[i][2]*v.m_data[2]+m.m_data[i][3];
		return new int[] {(int)Math.round(p[0]/p[3]), (int)Math.round(p[1]/p[3])};
	}

	/** With M held, a dragged rectangle marks the vertices projected into it. */
	@Test
	public void markRectangleTagsProjectedVertices() throws Exception {
		int x0 = 200, y0 = 150, x1 = 360, y1 = 300;
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_M, 0);
		press(x0, y0);
		release(x1, y1);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_M, 0);
		int marked = 0;
		for (int i=0; i<m_geom.getNumVertices(); i++)
			if (m_geom.hasTagVertex(i, 1))
				marked++;
		assertTrue(marked > 10 && marked < m_geom.getNumVertices());
		assertEquals(PvDisplayIf.MODE_ORBIT, m_disp.getMajorMode());
		for (int i=0; i<m_geom.getNumVertices(); i++)
			m_geom.clearTagVertex(i, 1);
	}

	/** With E held, clicked vertices and clicks beside the surface make one new element. */
	@Test
	public void addElementFromClickedVertices() throws Exception {
		int nov = m_geom.getNumVertices(), noe = m_geom.getNumElements();
		// A vertex with no other vertex projected near it is picked, not added.
		int picked = -1;
		for (int i=0; i<nov && picked == -1; i++) {
			int[] s = screen(m_geom.getVertex(i));
			boolean bAlone = s[0] > 20 && s[1] > 20 && s[0] < 620 && s[1] < 490;
			for (int j=0; j<nov && bAlone; j++)
				if (j != i && Math.abs(screen(m_geom.getVertex(j))[0]-s[0]) < 8
					 && Math.abs(screen(m_geom.getVertex(j))[1]-s[1]) < 8)
					bAlone = false;
			if (bAlone)
				picked = i;
		}
		int[] s = screen(m_geom.getVertex(picked));
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_E, 0);
		click(s[0], s[1]);
		click(30, 480);
		click(80, 490);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_E, 0);
		assertEquals(nov+2, m_geom.getNumVertices());
		assertEquals(noe+1, m_geom.getNumElements());
		assertEquals(new PiVector(picked, nov, nov+1).toShortString(), m_geom.getElement(noe).toShortString());
		for (int i=0; i<m_geom.getNumVertices(); i++)
			assertFalse(m_geom.hasTagVertex(i, 1));
	}

	/** Shift with a letter switches a render option of the display, and a second time back. */
	@Test
	public void shiftKeysToggleOptions() throws Exception {
		boolean bBox = m_disp.isShowingBndBox(), bAura = m_disp.isShowingEdgeAura();
		for (int k=0; k<2; k++) {
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK);
			key(KeyEvent.KEY_RELEASED, KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK);
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, InputEvent.SHIFT_DOWN_MASK);
			key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, InputEvent.SHIFT_DOWN_MASK);
			assertEquals(k == 0, bBox != m_disp.isShowingBndBox());
			assertEquals(k == 0, bAura != m_disp.isShowingEdgeAura());
		}
	}

	/** With Delete held, a click beside the geometry keeps it, a click on it removes it. */
	@Test
	public void deleteRemovesOnlyHitGeometry() throws Exception {
		int num = m_disp.getNumGeometries();
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, 0);
		click(100, 420);
		assertEquals(num, m_disp.getNumGeometries());
		// A face whose middle is not covered by another face.
		int[] s = null;
		for (int j=0; s == null && j<m_geom.getNumElements(); j++) {
			PdVector c = new PdVector(3);
			PiVector e = m_geom.getElement(j);
			for (int k=0; k<e.getSize(); k++)
				c.add(1./e.getSize(), m_geom.getVertex(e.getEntry(k)));
			s = screen(c);
			jv.project.PvPickEvent pick = m_disp.getPickEvent(s[0], s[1]);
			if (pick == null || pick.getElementInd() != j)
				s = null;
		}
		assertNotNull(s);
		click(s[0], s[1]);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE, 0);
		assertEquals(num-1, m_disp.getNumGeometries());
		assertFalse(m_disp.containsGeometry(m_geom));
		m_disp.addGeometry(m_geom);
		m_disp.selectGeometry(m_geom);
	}
}
