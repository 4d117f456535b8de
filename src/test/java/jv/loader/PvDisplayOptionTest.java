package jv.loader;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import jv.project.PvDisplayIf;
import jv.viewer.PvDisplay;
import org.junit.Test;

/** Ruler options and the options taken from a display. */
public class PvDisplayOptionTest {
	/** A value set on a new ruler keeps the values of the rulers before it. */
	@Test
	public void newRulerKeepsEarlierRulers() {
		PvDisplayOption option = new PvDisplayOption();
		option.setRulerSize(0, 2.);
		option.setRulerSize(1, 3.);
		assertEquals(2., option.getRulerSize(0), 0.);
	}

	/** Options are taken from a display of the display interface that is no PvDisplay. */
	@Test
	public void setOptionsFromOtherDisplay() {
		PvDisplay disp = new PvDisplay();
		disp.setName("other");
		PvDisplayIf other = (PvDisplayIf)Proxy.newProxyInstance(PvDisplayIf.class.getClassLoader(),
			new Class<?>[] {PvDisplayIf.class}, (proxy, method, args) -> method.invoke(disp, args));
		PvDisplayOption option = new PvDisplayOption();
		option.setOptions(other);
		assertEquals("other", option.getName());
	}
}
