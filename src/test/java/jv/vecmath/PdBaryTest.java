package jv.vecmath;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Blending and edge vertices of barycentric coordinates. */
public class PdBaryTest {
	/** A coordinate without data is sized by blend from its arguments. */
	@Test
	public void blendSizesCoordinateWithoutData() {
		PdBary bary = new PdBary();
		bary.m_data = null;
		bary.blend(.25, new PdBary(1., 0., 0.), .75, new PdBary(0., 1., 0.));
		assertEquals(3, bary.m_data.length);
		assertEquals(.75, bary.m_data[1], 0.);
	}

	/** A point inside a segment lies on the edge from vertex 0 to vertex 1. */
	@Test
	public void segmentEdgeRunsFromFirstToSecondVertex() {
		PdBary bary = new PdBary(.5, .5);
		assertEquals(0, bary.getFirstVertexOfEdge());
		assertEquals(1, bary.getSecondVertexOfEdge());
	}
}
