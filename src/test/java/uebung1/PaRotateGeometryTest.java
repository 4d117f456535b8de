/*
 * Starts the uebung1 workshop, loads an icosahedron through the import component and copies its
 * vertices. It then presses the save button of the Info inspector, sets the angle to 90 degrees
 * and checks each vertex against the copy turned about y.
 */
package uebung1;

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
import org.junit.Test;

/** The angle slider of the uebung1 workshop on a loaded icosahedron. */
public class PaRotateGeometryTest {

	/** An angle of 90 degrees turns the saved state about y, (x,y,z) to (-z,y,x). */
	@Test
	public void angleRotatesSavedStateAboutY() {
		PaRotateGeometry.main(new String[0]);
		PjRotateGeometry project = (PjRotateGeometry)((PvViewer)PsConfig.getViewer()).getCurrentProject();
		project.m_import.setFileName(new File("models/polytope/Icosahedron.jvx").getAbsolutePath());
		project.actionPerformed(new ActionEvent(project.m_import, ActionEvent.ACTION_PERFORMED, "OK"));
		PgElementSet geom = (PgElementSet)project.m_geom;
		// Reference positions taken before the state is saved and the angle changed.
		PdVector[] ico = PdVector.copyNew(geom.getVertices());
		PwRotateGeometry_IP panel = (PwRotateGeometry_IP)project.m_pwRotateGeometry.getInspector("Info");
		PuDouble angle = null;
		for (Component c : panel.getComponents()) {
			// Listeners of the button labelled for saving are called directly, as a click would
			// call them.
			if (c instanceof Button && "save geometry state".equals(((Button)c).getLabel()))
				for (ActionListener l : ((Button)c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
			// The last PuDouble inspector of the panel is taken as the angle.
			if (c instanceof PuDouble_IP)
				angle = (PuDouble)((PuDouble_IP)c).getFather();
		}
		angle.setValue(90.);
		// The PuDouble itself is passed as the source of the update.
		angle.update(angle);
		PdVector[] v = geom.getVertices();
		for (int i=0; i<v.length; i++) {
			// For the vertex (1,0,0) the expected position is (0,0,1), and for (0,0,1) it is
			// (-1,0,0).
			assertEquals(-ico[i].m_data[2], v[i].m_data[0], 1.e-12);
			assertEquals(ico[i].m_data[1], v[i].m_data[1], 1.e-12);
			assertEquals(ico[i].m_data[0], v[i].m_data[2], 1.e-12);
		}
	}
}
