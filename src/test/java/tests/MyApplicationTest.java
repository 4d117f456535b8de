package tests;

import static org.junit.Assert.assertEquals;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.viewer.PvViewer;
import org.junit.Test;

/** The sample geometry of MyApplication turned by the Rotate slider's method. */
public class MyApplicationTest {

	/** 90 degrees about y map the sample vertex (x,y,z) to (z,y,-x). */
	@Test
	public void rotateGeomTurnsSampleAboutY() {
		MyApplication app = new MyApplication();
		app.rotateGeom(90);
		PgElementSet geom = (PgElementSet)((PvViewer)PsConfig.getViewer()).getDisplay().getSelectedGeometry();
		assertEquals("Sample Geometry", geom.getName());
		double[][] expected = {{-0.5, 1., 0.}, {0.5, -1., -1.}, {2., 1., -3.}, {3., -0.5, 2.}};
		assertEquals(4, geom.getNumVertices());
		for (int i=0; i<4; i++)
			for (int j=0; j<3; j++)
				assertEquals(expected[i][j], geom.getVertex(i).m_data[j], 1.e-12);
	}
}
