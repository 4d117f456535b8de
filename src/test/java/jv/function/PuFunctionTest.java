package jv.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.TextField;
import java.awt.event.ActionEvent;

import org.junit.Test;

/** Formula expressions of functions: evaluation, syntax errors, editing in the panel. */
public class PuFunctionTest {
	/** A torus as the surface descriptors give it, with a parameter, precedence and unary minus. */
	@Test
	public void evaluatesExpressions() {
		PuFunction fun = new PuFunction(2, 3);
		fun.addParameter("r", 0.5);
		assertTrue(fun.setExpression(0, "(2+r*cos(v))*cos(u)"));
		assertTrue(fun.setExpression(1, "(2+r*cos(v))*sin(u)"));
		assertTrue(fun.setExpression(2, "-r^2*sin(v)/2^2^0"));
		double u = 0.7, v = 1.9;
		double[] res = new double[3];
		assertTrue(fun.eval(res, new double[] {u, v}));
		assertEquals((2+0.5*Math.cos(v))*Math.cos(u), res[0], 1.e-12);
		assertEquals((2+0.5*Math.cos(v))*Math.sin(u), res[1], 1.e-12);
		assertEquals(-0.25*Math.sin(v)/2, res[2], 1.e-12);
	}

	/** A malformed expression is refused and the previous one stays in force. */
	@Test
	public void syntaxErrorKeepsExpression() {
		PuFunction fun = new PuFunction(1, 1);
		assertTrue(fun.setExpression(0, "u*u"));
		assertFalse(fun.setExpression(0, "(u+1"));
		assertFalse(fun.setExpression(0, "u+*1"));
		assertEquals("u*u", fun.getExpression(0));
		assertEquals(9., fun.eval(0, new double[] {3.}), 0.);
	}

	/** Typing an expression into the panel and pressing return changes the function. */
	@Test
	public void panelEditsExpression() {
		PuFunction fun = new PuFunction(1, 1);
		PuFunction_IP panel = (PuFunction_IP)fun.getInfoPanel();
		TextField field = panel.m_textExpr[0];
		field.setText("2*u+1");
		panel.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(7., fun.eval(0, new double[] {3.}), 0.);
	}
}
