package uebung7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** Subdivision of the unit square in the program MyApplet. */
public class MyAppletTest {
	private static MySubdivisionProject m_project;
	private static MySubdivisionProject_IP m_panel;

	@BeforeClass
	public static void startProgram() {
		MyApplet.main(new String[0]);
		m_project = (MySubdivisionProject)((PvViewer)PsConfig.getViewer()).getCurrentProject();
		m_panel = (MySubdivisionProject_IP)m_project.getInspector("Info");
	}

	/** The mask a[-1..1] = (1/2, 1, 1/2) with normalization 2 is the cubic B-spline rule. */
	@Test
	public void subdivideCutsCornersOfSquare() {
		m_project.m_n_iterations.setValue(1);
		m_project.m_a_mask[2].setValue(0.5);
		m_project.m_a_mask[4].setValue(0.5);
		m_project.m_mask_normalization.setValue(2.);
		m_panel.actionPerformed(new ActionEvent(m_panel.bSubdivide, ActionEvent.ACTION_PERFORMED, ""));
		// old vertices move to (p[i-1]+6p[i]+p[i+1])/8, edge midpoints are inserted
		double[][] expected = {{1/8., 1/8.}, {.5, 0.}, {7/8., 1/8.}, {1., .5},
									  {7/8., 7/8.}, {.5, 1.}, {1/8., 7/8.}, {0., .5}};
		assertEquals(8, m_project.m_subdivided_polygon.getNumVertices());
		for (int i=0; i<8; i++) {
			PdVector v = m_project.m_subdivided_polygon.getVertex(i);
			assertEquals(expected[i][0], v.m_data[0], 1.e-12);
			assertEquals(expected[i][1], v.m_data[1], 1.e-12);
		}
		assertEquals(4, m_project.m_initial_polygon.getNumVertices());
	}

	/** The checkbox "Skip every second vertex" lies inside the visible part of its container. */
	@Test
	public void skipCheckboxIsShown() {
		Checkbox box = m_panel.skipVertices;
		assertTrue(box.isShowing() && box.getWidth() > 0);
		assertTrue(box.getY()+box.getHeight() <= box.getParent().getHeight());
	}
}
