package jv.objectGui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

import jv.number.PuString;

/**
 * Label that wraps its text to the current component width; lines are split lazily on paint or
 * size query and kept until width, text or alignment change.
 */
public class PsMultiLineLabel extends Component {

	/** Number of pixels border for each line. */
	private static final int INSETS = 1;
	/** Label text. */
	protected String m_label;

	/** Label alignment: 1 is centered, 2 is right, any other value is left. */		
	protected int m_align;
	/** Array of lines. */
	private String[] m_lines;
	/** Previous component width. */
	private int m_previousWidth = -1;
	/** Check if changes require new validation. */
	private boolean m_bRevalidate = false;
	/**	Text color. */
	private Color m_color = null;

    // ===========================================================
    // Constructors
    // ===========================================================
	/**
	 * Creates a new, empty label.
	 */
	public PsMultiLineLabel() {
		this("");
	}
	/**
	 * Creates a new left aligned label.
	 */
	public PsMultiLineLabel(String text) {
		this(text, 0);
	}
	/**
	 * Creates a new label with the specified Align.
	 */
	public PsMultiLineLabel(String text, int align) {
		setText(text);
		setAlignment(align);
	}
    // ===========================================================
    // Overloaded methods
    // ===========================================================
	/**
	 * Get text color.
	 */
	public Color getTextColor() {
		return m_color;
	}
	/**
	 * Set text color.
	 */
	public void setTextColor(Color color) {
		m_color = color;
	}
	/**
	 * Get align value.
	 */
	public int getAlignment()  {
		return m_align;
	}
	/**
	 * Set align value.
	 */
	public void setAlignment(int align)  {
		// Forces a resplit on the next paint or size query even if the width is unchanged.
		m_bRevalidate = true;
		m_align = align;
	}
	/**
	 * Get label.
	 */
	public String getText() {
		return m_label;
	}
	/**
	 * Set label.
	 */
	public void setText(String text){
		m_bRevalidate = true;
		// Null is stored as an empty string, so getText never returns null.
		if (text == null) m_label = "";
		else 			  m_label = text;
	}
	/**
	 * Paint (redraw) the label.
	 */
    public void paint(Graphics g) {
		// split lines if necessary
		splitIfNecessary();
		FontMetrics fm = getFontMetrics(getFont());
		int left, i;
		// Baseline of the first line, one pixel below the font ascent; each further line moves
		// down by the font height.
		int height = fm.getAscent() + 1; 
		for (i=0; m_lines != null && i< m_lines.length; i++) {
			switch (m_align) {
				case 1:
					// Uses the width of the last split, e.g. width 100 and a line of 60 pixels
					// give left 20.
					left = (m_previousWidth - 
						fm.stringWidth(m_lines[i]))/2;
					break;
				case 2:
					left = m_previousWidth - 
						INSETS - 
						fm.stringWidth(m_lines[i]);
					break;
				default:
					left = INSETS;
					break;
			}
			// finally draw the string
			if (m_color != null) g.setColor(m_color);
			g.setFont(getFont());
			g.drawString(m_lines[i], left, height);
			height += fm.getHeight();
		}
		super.paint(g);
	}
	/**
	 * Check if width of component or the label has changed and
	 * split lines if so.
	 * @return boolean : true if a new split was performed
	 */   
	private boolean splitIfNecessary() {
		// get width
		int width = getSize().width;
		// At 2 pixels or less nothing fits inside the insets, so the previous lines are kept.
		if (width - INSETS*2 <= 0) return false;
		
		// check width
		if ((width == m_previousWidth) && 
			(m_lines != null) && 
			(!m_bRevalidate)
		) 		return false;
		// we have to resplit
		m_bRevalidate = false;
		FontMetrics fm = getFontMetrics(getFont ());
		m_lines = PuString.splitString(m_label,
										 width - INSETS*2,
										 fm);
		m_previousWidth = width;
		// we have to adapt the parents size to
		// a wider or heigher size
		
		Component parent = this;
		// Invalidates up to the first Dialog, Frame, Applet or root and validates that one, so a
		// changed line count reaches the layout.
		while(parent.getParent() != null &&
			  !(parent instanceof Dialog) &&
			  !(parent instanceof Frame) &&
			  !(parent instanceof Applet)) {
			parent.invalidate();
			parent = parent.getParent();
		}
		parent.validate();
		return true;	  			
	}
	/**
	 * Gets the preferred size of this component.
	 */
	public Dimension getPreferredSize(){
		// split lines if necessary
		splitIfNecessary();
		FontMetrics fm = getFontMetrics(getFont());
		// Width 0 leaves the width to the layout; e.g. 3 lines of height 15 with descent 4 give
		// 49.
		if (m_lines != null)
			return new Dimension(0, fm.getHeight() * m_lines.length + fm.getDescent());
		else 
			return new Dimension(0, fm.getHeight() + fm.getDescent());
	}
	/**
	 * Validate and repaint component.
	 */
	public void validate() {
		super.validate();
		// Repaints after validation so the newly split lines are drawn.
		repaint();
	}	
}
