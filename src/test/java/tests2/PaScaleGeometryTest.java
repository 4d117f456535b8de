/*
 * Starts the tests2 workshop through its main method, takes the current project from the global
 * viewer and loads an icosahedron by sending an OK action from the import component. It copies the
 * loaded vertices, finds the rotation number in the Info inspector by its name, and sets two
 * different values. It then checks the vertices against the copy turned by 2 rad about y.
 */
package tests2;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.number.PuDouble_IP;
import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.viewer.PvViewer;
import org.junit.Test;

/** The rotation slider of the tests2 workshop on a loaded icosahedron. */
public class PaScaleGeometryTest {

	/** Each change of the rotation slider turns the current vertices once by 1 rad about y. */
	@Test
	public void rotationSliderStepsOneRadianAboutY() {
		PaScaleGeometry.main(new String[0]);
		PjScaleGeometry project = (PjScaleGeometry)((PvViewer)PsConfig.getViewer()).getCurrentProject();
		project.m_import.setFileName(new File("models/polytope/Icosahedron.jvx").getAbsolutePath());
		project.actionPerformed(new ActionEvent(project.m_import, ActionEvent.ACTION_PERFORMED, "OK"));
		PgElementSet geom = (PgElementSet)project.m_geom;
		// Reference positions taken before any slider change.
		PdVector[] ico = PdVector.copyNew(geom.getVertices());
		PwScaleGeometry_IP panel = (PwScaleGeometry_IP)project.m_pwScaleGeometry.getInspector("Info");
		for (Component c : panel.getComponents())
			if (c instanceof PuDouble_IP && ((PuDouble_IP)c).getFather().getName().equals("rotation")) {
				PuDouble number = (PuDouble)((PuDouble_IP)c).getFather();
				number.setValue(5.);
				number.update(c);
				number.setValue(2.);
				number.update(c);
			}
		// two steps of 1 rad whatever the values
		double cos = Math.cos(2.), sin = Math.sin(2.);
		PdVector[] v = geom.getVertices();
		for (int i=0; i<v.length; i++) {
			// For the vertex (1,0,0) this expects (cos 2, 0, sin 2), about (-0.416, 0, 0.909).
			assertEquals(cos*ico[i].m_data[0] - sin*ico[i].m_data[2], v[i].m_data[0], 1.e-12);
			assertEquals(ico[i].m_data[1], v[i].m_data[1], 1.e-12);
			assertEquals(sin*ico[i].m_data[0] + cos*ico[i].m_data[2], v[i].m_data[2], 1.e-12);
		}
	}
}
