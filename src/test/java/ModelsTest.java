/*
 * Starts the viewer once on the icosahedron and checks that files of several formats load, that
 * the viewer's exports read back as the same shape, and that a large model matrix and display
 * settings survive a save. It also checks that malformed, missing or truncated files give null.
 * The viewer and the loaded icosahedron are shared static state set before any test. Each test
 * reads m_ico or the viewer's display, and displaySettingsApplyAgain leaves the display background
 * red.
 */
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
import java.util.List;
import java.util.zip.GZIPOutputStream;

import jv.geom.PgElementSet;
import jv.loader.PgLoader;
import jv.loader.PvDisplayOption;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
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
		// ViewerStart.start polls up to 200 times, 50 ms apart, until the display holds a point
		// set, so m_ico is normally set when the tests begin.
		m_viewer = ViewerStart.start("model=models/polytope/Icosahedron.jvx");
		m_ico = (PgElementSet)ViewerStart.geometry(m_viewer);
	}

	private static PgElementSet load(String file) {
		// A null array asks the loader for new geometries; only the first is returned, so files
		// holding several geometries are checked through the whole array instead.
		PgGeometry[] geom = new PgLoader().loadGeometry((PgGeometry[])null, file);
		assertNotNull(file, geom);
		return (PgElementSet)geom[0];
	}

	/** The vertices of a and b are the same points; formats such as mpl repeat shared ones. */
	private static void assertSameVertices(String msg, PgElementSet a, PgElementSet b) {
		// Both directions are checked because the vertex counts may differ: a file that repeats
		// shared points still matches, but an extra or missing point does not.
		assertTrue(msg, onVertices(a, b) && onVertices(b, a));
	}
	private static boolean onVertices(PgElementSet a, PgElementSet b) {
		for (int i=0; i<a.getNumVertices(); i++) {
			// Each vertex of a is matched to its nearest vertex in b by brute force, and an
			// absolute tolerance of 1e-5 decides a match.
			double dist = Double.MAX_VALUE;
			for (int j=0; j<b.getNumVertices(); j++)
				dist = Math.min(dist, PdVector.dist(a.getVertex(i), b.getVertex(j)));
			if (dist > 1.e-5)
				return false;
		}
		// An a without vertices yields true.
		return true;
	}

	@Test
	public void loadsEachFormat() throws Exception {
		assertEquals(20, m_ico.getNumElements());
		assertEquals(6, load("models/polytope/Cube.obj").getNumElements());
		assertEquals(8, load("models/polytope/Octahedron.mpl").getNumElements());
		assertEquals(4, load("models/polytope/Tetrahedron.byu").getNumElements());
		assertTrue(load("models/surface/Torus.mgs").getNumElements() > 100);
		// A gzipped copy of the icosahedron file, loaded through its .gz path, must give the same
		// points as the plain file.
		File gz = File.createTempFile("ico", ".jvx.gz");
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(Files.readAllBytes(Paths.get("models/polytope/Icosahedron.jvx")));
		}
		assertSameVertices("gz", m_ico, load(gz.getPath()));
	}

	@Test
	public void savedFilesLoadBack() throws Exception {
		String[] ext = {"jvx", "byu", "mgs", "mpl", "obj"};
		// The ids are paired with ext by index, so both arrays must keep the same length and
		// order.
		int[] id = {47, 44, 50, 51, 52};
		for (int i=0; i<ext.length; i++) {
			File file = File.createTempFile("ico", "."+ext[i]);
			assertTrue(m_viewer.export(id[i], file.getPath()));
			PgElementSet back = load(file.getPath());
			assertEquals(ext[i], 20, back.getNumElements());
			assertSameVertices(ext[i], m_ico, back);
		}
	}

	/** A geometry moved far away by its model matrix is saved as JVX and loads back in place. */
	@Test
	public void farModelMatrixLoadsBack() throws Exception {
		PgElementSet cube = load("models/polytope/Cube.obj");
		PdMatrix mat = new PdMatrix(4);
		mat.setIdentity();
		// Row 0, column 3 of the homogeneous matrix is the x translation, here 1.5e8.
		mat.setEntry(0, 3, 1.5e8);
		cube.setModelMatrix(mat);
		File file = File.createTempFile("cube", ".jvx");
		assertTrue(new PgLoader().saveGeometry(new PgGeometry[] {cube}, file.getPath()));
		// The tolerance of 1 is small relative to 1.5e8, about 7e-9, so a loss of precision in
		// writing the number shows up.
		assertEquals(1.5e8, load(file.getPath()).getModelMatrix().getEntry(0, 3), 1.);
	}

	@Test
	public void displaySettingsApplyAgain() throws Exception {
		PvDisplayIf disp = m_viewer.getDisplay();
		disp.setBackgroundColor(Color.red);
		File file = File.createTempFile("disp", ".jvd");
		assertTrue(m_viewer.export(58, file.getPath()));
		// The background is turned blue after saving, so the check below can only pass if
		// configure restores the saved red.
		disp.setBackgroundColor(Color.blue);
		PvDisplayOption[] opt = new PgLoader().loadDisplay(file.getPath());
		opt[0].configure(disp);
		assertEquals(Color.red, disp.getBackgroundColor());
	}

	/**
	 * A graphics array of Mathematica whose first graphics carries an Epilog loads, and the
	 * Epilog's line is shown beside the lines of both graphics.
	 */
	@Test
	public void mathematicaArrayWithEpilogLoads() throws Exception {
		File file = File.createTempFile("array", ".m");
		try (FileWriter w = new FileWriter(file)) {
			w.write("GraphicsArray[{Graphics[{Line[{{0,0},{1,1}}]}, Epilog -> {Line[{{0,1},{1,0}}]}],"
				+" Graphics[{Line[{{0,0},{1,0}}]}]}]");
		}
		PgGeometry[] geom = new PgLoader().loadGeometry((PgGeometry[])null, file.getPath());
		assertNotNull(geom);
		// Three geometries are expected: the line of each graphics plus the Epilog's line.
		assertEquals(3, geom.length);
	}

	@Test
	public void malformedFileGivesNull() throws Exception {
		File file = File.createTempFile("bad", ".jvx");
		try (FileWriter w = new FileWriter(file)) {
			// The text stops inside a point whose second coordinate is not a number, and no tags
			// are closed.
			w.write("<jvx-model><geometries><geometry><pointSet dim=\"3\"><points num=\"2\"><p>1 x");
		}
		assertNull(new PgLoader().loadGeometry((PgGeometry[])null, file.getPath()));
		assertNull(new PgLoader().loadGeometry((PgGeometry[])null, "models/missing.obj"));
	}

	/** A BYU file that ends before its connectivity list gives null. */
	@Test
	public void truncatedByuGivesNull() throws Exception {
		File file = File.createTempFile("cut", ".byu");
		List<String> line = Files.readAllLines(Paths.get("models/polytope/Tetrahedron.byu"));
		// Only the first four lines are kept, which cuts the file before its connectivity list.
		Files.write(file.toPath(), line.subList(0, 4));
		assertNull(new PgLoader().loadGeometry((PgGeometry[])null, file.getPath()));
	}

	/** A jvx face set with fewer texture coordinates than face corners loads without them. */
	@Test
	public void shortTextureListIsDropped() throws Exception {
		File file = File.createTempFile("tex", ".jvx");
		try (FileWriter w = new FileWriter(file)) {
			w.write("<?xml version=\"1.0\"?><jvx-model><geometries><geometry>"
				+"<pointSet dim=\"3\"><points num=\"4\">"
				+"<p>0 0 0</p><p>1 0 0</p><p>0 1 0</p><p>1 1 0</p></points></pointSet>"
				+"<faceSet><faces num=\"2\"><f>0 1 2</f><f>1 3 2</f></faces>"
				+"<textures><t>0 0</t><t>1 0</t><t>0 1</t><t>1 1</t></textures>"
				+"</faceSet></geometry></geometries></jvx-model>");
		}
		PgElementSet geom = load(file.getPath());
		assertEquals(2, geom.getNumElements());
		// Two triangles have six corners but only four texture coordinates are given, so the
		// textures are dropped while both faces stay.
		assertNull(geom.getElementTextures());
	}

	/** Maple polygons given in the hfarray form load like those in the Array form. */
	@Test
	public void mapleHfarrayPolygonsLoad() throws Exception {
		File file = File.createTempFile("tri", ".mpl");
		try (FileWriter w = new FileWriter(file)) {
			w.write("PLOT3D(POLYGONS(hfarray(1..3, 1..3, [[1.0,0.0,0.0],[0.0,1.0,0.0],[0.0,0.0,1.0]],"
				+" datatype = float[8])),STYLE(PATCH));\n");
		}
		// The three points of the single row list form one polygon.
		assertEquals(1, load(file.getPath()).getNumElements());
	}
}
