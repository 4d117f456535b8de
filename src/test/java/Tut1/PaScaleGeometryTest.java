package Tut1;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.number.PuDouble_IP;
import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scaling workshop of Tut1 on models loaded through the project panel. */
public class PaScaleGeometryTest {
	private static PjScaleGeometry m_project;
	private static PwScaleGeometry_IP m_panel;

	@BeforeClass
	public static void startProgram() {
		PaScaleGeometry.main(new String[0]);
		m_project = (PjScaleGeometry)((PvViewer)PsConfig.getViewer()).getCurrentProject();
		m_panel = (PwScaleGeometry_IP)m_project.m_pwScaleGeometry.getInspector("Info");
	}

	/** Load a model as Load of the project panel does; return a copy of its vertices. */
	private static PdVector[] load(String file) {
		m_project.m_import.setFileName(new File(file).getAbsolutePath());
		m_project.actionPerformed(new ActionEvent(m_project.m_import, ActionEvent.ACTION_PERFORMED, "OK"));
		return PdVector.copyNew(((PgElementSet)m_project.m_geom).getVertices());
	}

	/** Press the button of the workshop panel with the given label. */
	private static void press(String label) {
		for (Component c : m_panel.getComponents())
			if (c instanceof Button && label.equals(((Button)c).getLabel()))
				for (ActionListener l : ((Button)c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
	}

	/** Move the slider of the workshop panel with the given name to a value. */
	private static void slide(String name, double value) {
		for (Component c : m_panel.getComponents())
			if (c instanceof PuDouble_IP && ((PuDouble_IP)c).getFather().getName().equals(name)) {
				PuDouble number = (PuDouble)((PuDouble_IP)c).getFather();
				number.setValue(value);
				number.update(c);
			}
	}

	/** Move the slider of the workshop panel with the given name by a step from where it stands. */
	private static void nudge(String name, double step) {
		for (Component c : m_panel.getComponents())
			if (c instanceof PuDouble_IP && ((PuDouble_IP)c).getFather().getName().equals(name))
				slide(name, ((PuDouble)((PuDouble_IP)c).getFather()).getValue()+step);
	}

	/** The vertices of the current model are the given ones times the factor. */
	private static void assertScaled(PdVector[] orig, double factor) {
		PdVector[] v = ((PgElementSet)m_project.m_geom).getVertices();
		assertEquals(orig.length, v.length);
		for (int i=0; i<v.length; i++)
			for (int j=0; j<3; j++)
				assertEquals(factor*orig[i].m_data[j], v[i].m_data[j], 1.e-12);
	}

	/** Scale 0.5 halves the coordinates of the saved icosahedron. */
	@Test
	public void scaleHalvesSavedState() {
		PdVector[] ico = load("models/polytope/Icosahedron.jvx");
		press("save geometry state");
		slide("scale", 0.5);
		assertScaled(ico, 0.5);
	}

	/** A model loaded after a save is scaled from its own vertices, not from the saved ones. */
	@Test
	public void newModelScalesFromItsOwnVertices() {
		load("models/polytope/Icosahedron.jvx");
		press("save geometry state");
		PdVector[] cube = load("models/polytope/Cube.obj");
		slide("scale", 2.);
		assertScaled(cube, 2.);
	}

	/** A small move of the slider after saving at scale 2 changes the size a little, not twice over. */
	@Test
	public void nudgeAfterSaveScalesSavedSizeSlightly() {
		PdVector[] ico = load("models/polytope/Icosahedron.jvx");
		slide("scale", 2.);
		// The save button, whatever its label tells of an earlier save.
		for (Component c : m_panel.getComponents())
			if (c instanceof Button)
				m_panel.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		nudge("scale", 0.1);
		assertScaled(ico, 2.*1.1);
	}
}
