/*
 * Replacement, written for this project, of the outside font sample canvas which SystemFonts
 * shows. It draws one sample line in each font family of the system.
 */
package jvx.thirdParty.fonts;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;

/**
 * Canvas drawing one sample line in each font family of the system, at a size set by setSize.
 */
public class FontsCanvas extends Canvas {
	/** Font size in points. */
	protected int m_size = 12;
	/** Names of the font families of the system. */
	protected String[] m_family;

	/** Create the canvas and read the font families of the system. */
	public FontsCanvas() {
		m_family = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	/** Set the font size and redraw. */
	public void setSize(int size) {
		m_size = size;
		repaint();
	}

	/** Draw each font family in its own line. */
	public void paint(Graphics g) {
		int y = 0;
		for (int i=0; i<m_family.length; i++) {
			Font font = new Font(m_family[i], Font.PLAIN, m_size);
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			y += fm.getHeight();
			g.drawString(m_family[i]+": The quick brown fox jumps over the lazy dog", 5, y-fm.getDescent());
		}
	}
}
