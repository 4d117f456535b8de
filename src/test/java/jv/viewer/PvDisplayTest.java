package jv.viewer;

import static org.junit.Assert.assertEquals;

import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import org.junit.Test;

/** Matrices given to a display are kept by its camera. */
public class PvDisplayTest {
	/** The inverse of the projection and view matrix is kept as given. */
	@Test
	public void inverseProjViewMatrixIsKept() {
		PvDisplay disp = new PvDisplay();
		PdMatrix mat = new PdMatrix(4);
		mat.setIdentity();
		mat.setEntry(0, 3, 5.);
		disp.setTransMatrix(PvDisplayIf.MATRIX_INV_PROJVIEW, mat);
		assertEquals(5., disp.getTransMatrix(PvDisplayIf.MATRIX_INV_PROJVIEW).getEntry(0, 3), 0.);
	}
}
