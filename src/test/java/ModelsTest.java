import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

import jv.geom.PgElementSet;
import jv.loader.PgLoader;
import jv.loader.PvDisplayOption;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.viewer.PvViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loading the shipped models, saving through File > Save and loading back. */
public class ModelsTest {
	private static PvViewer m_viewer;
	private static PgElementSet m_ico;

	@BeforeClass
	public static void startViewer() throws Exception {
		m_viewer = ViewerStart.start("model=models/polytope/Icosahedron.jvx");
		m_ico = (PgElementSet)ViewerStart.geometry(m_viewer);
	}

	private static PgElementSet load(String file) {
		PgGeometry[] geom = new PgLoader().loadGeometry((PgGeometry[])null, file);
		assertNotNull(file, geom);
		return (PgElementSet)geom[0];
	}

	/** The vertices of a and b are the same points; formats such as mpl repeat shared ones. */
	private static void assertSameVertices(String msg, PgElementSet a, PgElementSet b) {
		assertTrue(msg, onVertices(a, b) && onVertices(b, a));
	}
	private static boolean onVertices(PgElementSet a, PgElementSet b) {
		for (int i=0; i<a.getNumVertices(); i++) {
			double dist = Double.MAX_VALUE;
			for (int j=0; j<b.getNumVertices(); j++)
				dist = Math.min(dist, PdVector.dist(a.getVertex(i), b.getVertex(j)));
			if (dist > 1.e-5)
				return false;
		}
		return true;
	}

	@Test
	public void loadsEachFormat() throws Exception {
		assertEquals(20, m_ico.getNumElements());
		assertEquals(6, load("models/polytope/Cube.obj").getNumElements());
		assertEquals(8, load("models/polytope/Octahedron.mpl").getNumElements());
		assertEquals(4, load("models/polytope/Tetrahedron.byu").getNumElements());
		assertTrue(load("models/surface/Torus.mgs").getNumElements() > 100);
		File gz = File.createTempFile("ico", ".jvx.gz");
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(Files.readAllBytes(Paths.get("models/polytope/Icosahedron.jvx")));
		}
		assertSameVertices("gz", m_ico, load(gz.getPath()));
	}

	@Test
	public void savedFilesLoadBack() throws Exception {
		String[] ext = {"jvx", "byu", "mgs", "mpl", "obj"};
		int[] id = {47, 44, 50, 51, 52};
		for (int i=0; i<ext.length; i++) {
			File file = File.createTempFile("ico", "."+ext[i]);
			assertTrue(m_viewer.export(id[i], file.getPath()));
			PgElementSet back = load(file.getPath());
			assertEquals(ext[i], 20, back.getNumElements());
			assertSameVertices(ext[i], m_ico, back);
		}
	}

	@Test
	public void displaySettingsApplyAgain() throws Exception {
		PvDisplayIf disp = m_viewer.getDisplay();
		disp.setBackgroundColor(Color.red);
		File file = File.createTempFile("disp", ".jvd");
		assertTrue(m_viewer.export(58, file.getPath()));
		disp.setBackgroundColor(Color.blue);
		PvDisplayOption[] opt = new PgLoader().loadDisplay(file.getPath());
		opt[0].configure(disp);
		assertEquals(Color.red, disp.getBackgroundColor());
	}

	@Test
	public void malformedFileGivesNull() throws Exception {
		File file = File.createTempFile("bad", ".jvx");
		try (FileWriter w = new FileWriter(file)) {
			w.write("<jvx-model><geometries><geometry><pointSet dim=\"3\"><points num=\"2\"><p>1 x");
		}
		assertNull(new PgLoader().loadGeometry((PgGeometry[])null, file.getPath()));
		assertNull(new PgLoader().loadGeometry((PgGeometry[])null, "models/missing.obj"));
	}
}
