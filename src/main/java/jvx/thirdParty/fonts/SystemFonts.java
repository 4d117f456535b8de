/*
 * Shows font samples in a FontsCanvas at a size typed into a text field, either as an applet or,
 * through main, in its own frame with a Quit button. The constructor lays out the size row and the
 * canvas, then calls init, which resets the size to 16 and passes it to the canvas. Pressing Enter
 * in the field parses a new size and passes it on the same way.
 */
package jvx.thirdParty.fonts;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SystemFonts extends Applet implements ActionListener {

	/**
	 * To work also as a stand alone application.
	 */
	protected Frame			m_frame;
	protected Button 		m_bQuit;
	protected FontsCanvas	m_canvas;
	protected TextField		m_tSize;
	protected int			m_size;
	
	public SystemFonts() {
		setLayout(new BorderLayout());
		Container p = new Panel();
		p.setLayout(new GridLayout(1,2));
		p.add(new Label("Font Size"));
		m_tSize = new TextField(5);
		m_tSize.addActionListener(this);
		p.add(m_tSize);
		add(p, BorderLayout.NORTH);
		m_canvas = new FontsCanvas();
		add(m_canvas, BorderLayout.CENTER);
		init();
	}
	public void setFrame(Frame f) {
		m_frame = f;
	}
	
	public static void main(String args[]) {
		Frame frame = new Frame("Font Example");
		SystemFonts dialog = new SystemFonts();
		// The Quit button exists only when the program starts through main, so when run as an
		// applet, actionPerformed never reaches the quit branch.
		dialog.m_bQuit = new Button("Quit");
		dialog.m_bQuit.addActionListener(dialog);
		dialog.add(dialog.m_bQuit, BorderLayout.SOUTH);
		dialog.m_frame	 = frame; 
		frame.setSize(400,700);
		frame.add(dialog, BorderLayout.CENTER);
		frame.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (m_bQuit != null && o == m_bQuit) {
			m_frame.dispose();
			System.exit(0);
			return;
		}
		if (o == m_tSize) {
			try {
				m_size = Integer.parseInt(m_tSize.getText());
			} catch (NumberFormatException ex) {
				System.out.println("SystemFonts.actionPerformed():  wrong format = "+m_tSize.getText());
			}
			// After a bad entry, m_size keeps its previous value, so the canvas gets the old size
			// again: typing abc after 16 leaves 16.
			m_canvas.setSize(m_size);
		}
	}
	public void init() {
		m_size = 16;
		m_tSize.setText(m_size + "");
		m_canvas.setSize(m_size);
		setVisible(true);
	}
}
