package jv.number;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Results of pow and moebius may be changed by their callers. */
public class PuComplexTest {
	/** Changing a result of pow or moebius leaves the shared constants ONE and ZERO as they are. */
	@Test
	public void changedResultsLeaveConstants() {
		PuComplex.pow(new PuComplex(2., 0.), 0).add(1.);
		new PuComplex().pow(2.).add(1.);
		PuComplex.moebius(1., 0., 0., 0., new PuComplex()).add(1.);
		assertEquals(1., PuComplex.ONE.re, 0.);
		assertEquals(0., PuComplex.ZERO.re, 0.);
	}
}
