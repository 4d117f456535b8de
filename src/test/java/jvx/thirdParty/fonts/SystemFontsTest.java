package jvx.thirdParty.fonts;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import org.junit.Test;

/** The size typed into the font size field reaches the sample canvas. */
public class SystemFontsTest {
	private static void type(SystemFonts fonts, String text) {
		fonts.m_tSize.setText(text);
		fonts.actionPerformed(new ActionEvent(fonts.m_tSize, ActionEvent.ACTION_PERFORMED, text));
	}

	@Test
	public void sizeReachesCanvas() {
		SystemFonts fonts = new SystemFonts();
		assertEquals(16, fonts.m_canvas.m_size);
		type(fonts, "24");
		assertEquals(24, fonts.m_canvas.m_size);
		// A non-number keeps the last valid size.
		type(fonts, "big");
		assertEquals(24, fonts.m_canvas.m_size);
	}
}
