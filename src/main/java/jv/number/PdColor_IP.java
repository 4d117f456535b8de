/*
 * Shows a color's three components in text fields beside a swatch and title, and lets the user
 * edit them or open a color dialog. setParent must bind a PdColor before the color-dependent
 * methods act on it. update(color) refreshes the fields and swatch from the color. A typed value
 * is range-checked, written into the color, shown on the swatch and then announced through the
 * color's update. Releasing the mouse on the swatch opens at most one PdColor_Dialog at a time.
 */
package jv.number;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;

/**
 * User interface panel for edition of a color object.
 */
public class PdColor_IP extends PsPanel 
						implements ActionListener, MouseListener {
	/** User data object to be edited. */
	protected PdColor 			m_color;
	/**
	 * m_rgbOld holds the entries read when the color was bound; m_rgbNew holds the values last
	 * shown or accepted, and getColor builds its result from it.
	 */
	protected int[]				m_rgbOld = new int[3];
	protected int[]				m_rgbNew = new int[3];
	protected static final int	LENGTH = 3;
	
	/**
	 * Inclusive range for each typed component; for example, typing 300 is rejected and the field
	 * shows the previous m_rgbNew value again.
	 */
	protected int				m_min = 0;
	protected int				m_max = 255;
	
	/**
	 * Non-null while a dialog opened from the swatch is active, which keeps mouseReleased from
	 * opening a second one.
	 */
	protected PdColor_Dialog	m_dialog;

	protected PsPanel 			m_pColor;
	protected TextField[]		m_text;
	
	
	/**
	 * Construct an initial panel to control editing of a color.
	 */
	public PdColor_IP() {
		setLayout(new PsSlotLayout(6));
		
		m_lTitle = new Label();
		add("2", m_lTitle);
		
		m_pColor = new PsPanel(new BorderLayout());
		m_pColor.setBorderType(BORDER_SUNK);
		m_pColor.addMouseListener(this);
		
		m_pColor.setBackColor(Color.red);
		add("1", m_pColor);
		
		PsPanel pColor = new PsPanel(new GridLayout(1,LENGTH));
		add("3", pColor);
		
		m_text = new TextField[LENGTH];
		for (int i=0; i<LENGTH; i++) {
			m_text[i] = new TextField("0");
			m_text[i].addActionListener(this);
			pColor.add(m_text[i]);
		} 
		
	}
	/**
	 * Set external parent object.
	 * @see jv.object.PsUpdateIf#setParent
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The cast requires the parent to be a PdColor; any other PsUpdateIf throws
		// ClassCastException here.
		m_color = (PdColor)parent;
		for (int i=0; i<LENGTH; i++) {
			m_rgbOld[i] = m_color.getEntry(i);
		}
	}
	/**
	 * Update the panel from the values of the color object.
	 */
	public boolean update(Object object) {
		if(m_color == null) {
			PsDebug.warning("missing color");
			return true;
		}
		if(object == m_color) {
			setEnabled(m_color.isEnabled());
			setTitle(m_color.getName());
			for (int i=0; i<LENGTH; i++) {
				m_rgbNew[i] = m_color.getEntry(i);
				setText(m_text[i], String.valueOf(m_rgbNew[i]));
			}
			m_pColor.setBackColor(m_color.getColor());
			m_pColor.repaint();
			return true;
		}
		return false;
	}
	/**
	 * Until update or an accepted edit fills m_rgbNew, all three entries are zero, so this returns
	 * black.
	 */
	public Color getColor() {
		return new Color(m_rgbNew[0], m_rgbNew[1], m_rgbNew[2]);
	}
	/**
	 * Enable or disable data object and panel in order to allow/forbid user interaction.
	 * @param tag specifies whether data object and panel shall be editable by user or not.
	 */
	public void setEnabled(boolean tag) {
		// Returning when the state is unchanged skips re-enabling every child component.
		if(isEnabled() == tag)
			return;
			
		super.setEnabled(tag);

		setEnabled(m_lTitle, tag);
		setEnabled(m_pColor, tag);
		
		for (int i=0; i<LENGTH; i++) {
			setEnabled(m_text[i], tag);
		}
	}

	/**
	 * Invoked when an action occurs. 
	 */
	public void actionPerformed(ActionEvent event) {
		if(m_color == null) {
			PsDebug.warning("no color assigned, return");
			return;
		}
		
		Object source = event.getSource();
		String text;

		// An action event from the dialog only clears the reference, so the next mouse release may
		// open a new dialog.
		if(source == m_dialog) {	
			m_dialog = null;
			return;
		}
		
// %%%%%%%%%%%%%%%%%%%%%% Text input fields %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
		for (int i=0; i<LENGTH; i++) {
			if(source == m_text[i]) {
				int value;
				text = m_text[i].getText();
				if ((text == null) || (text.equals("")))
					return;
				try {					
					value = Integer.parseInt(text);
					if ((m_min <= value) && (value <= m_max)) 
						m_rgbNew[i] = value;
					else {
						PsDebug.warning("wrong format");
						setText(m_text[i], String.valueOf(m_rgbNew[i]));
						return;
					}
					// Only after the value passes the range check is it written to the color, the
					// swatch repainted and the color told to update with a null cause.
					m_color.setEntry(i, m_rgbNew[i]);
					m_pColor.setBackColor(m_color.getColor());
					m_pColor.repaint();				
					m_color.update(null);
				}
				catch(NumberFormatException error) {
					PsDebug.warning("wrong format = "+ text);
					// A non-numeric entry is restored from the color itself rather than from
					// m_rgbNew.
					setText(m_text[i], String.valueOf(m_color.getEntry(i)));
				}				
				return;
			}
		}
	}
	
	public void mousePressed(MouseEvent event) {
	}
	public void mouseClicked(MouseEvent event) {
	}
	public void mouseReleased(MouseEvent event) {
		if (m_dialog != null) return;
		m_dialog = new PdColor_Dialog(m_color);
		m_dialog.addActionListener(this);
		m_dialog.setVisible(true);
	}
	public void mouseEntered(MouseEvent event) {
	}
	public void mouseExited(MouseEvent event) {
	}
}
