package jv.number;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.vecmath.PiVector;

/**
 * User interface panel for edition of a vector object.
 */
public class PiVector_IP extends PsPanel 
						 implements ActionListener 	{
	/** User data object to be edited. */
	protected PiVector		m_vector;
	
	protected int 			m_length;
	protected Panel			m_pVector;
	protected TextField[]	m_text;

	/**
	 * Construct an initial panel to control editing of a vector.
	 */
	public PiVector_IP () {
		// Only the exact class runs init here; a subclass calls it after its own constructor.
		if(getClass() == PiVector_IP.class) {
			init();
		}
	}
	/**
	 * Initialize user interface.
	 */
	public void init() {
		super.init();
		setLayout(new GridLayout(1,2));
		
		m_lTitle = new Label();
		add (m_lTitle);
		
		m_pVector = new Panel();		
		add(m_pVector);
	}
	/**
	 * Update the text fields from the values of the vector.
	 */
	public boolean update(Object event) {
		if(event == null) {
			PsDebug.warning("missing event");
			return false;
		}
		if(m_vector == null) {
			PsDebug.warning("missing vector");
			return false;
		}
		if(event == m_vector) {
			for (int i=0; i<m_length; i++) {
				// Integer entries are shown exactly, so no rounding is needed.
				setText(m_text[i], String.valueOf( m_vector.getEntry(i)));							
			}
			return true;
		}
		return super.update(event);
	}
	/**
	 * Enable or disable data object and panel in order to allow/forbid user interaction.
	 * @param tag specifies whether data object and panel shall be editable by user or not.
	 */
	public void setEnabled(boolean tag) {
		// No-op if the state is unchanged.
		if(isEnabled() == tag)
			return;
		super.setEnabled(tag);
		setEnabled(m_lTitle, tag);
		for (int i=0; i<m_length; i++) {
			setEnabled(m_text[i], tag);
		}
	}
	/**
	 * Set number of components in the vector.
	 * @param length number of components.
	 */
	protected boolean setLength(int length) {
		if (length == m_length)
			return true;
		// At most five fields are shown; a longer vector is rejected and the current length is
		// kept.
		if (length > 5) {
			PsDebug.warning("vector length="+length+" too large");
			return false;
		}
		m_length  = length;
		m_pVector.removeAll();
		if((m_text != null) && (m_text.length == m_length)) {
			return true;			
		}
		// Old fields are detached before being replaced, so discarded fields no longer call back
		// into this panel.
		if(m_text != null) {
			for (int i=0; i<m_text.length; i++) {
				m_text[i].removeActionListener(this);
			}			
		}
		m_pVector.setLayout(new GridLayout(1,m_length));
		m_text = new TextField[m_length];
		for (int i=0; i<m_length; i++) {
			m_text[i] = new TextField();
			// Add callback to each of the TextFields
			m_text[i].addActionListener(this);
			m_pVector.add(m_text[i]);
		}
		m_pVector.validate();
		return true;
	}
	/**
	 * Set vector object to be used by this panel.
	 * @param aVector vector object.
	 */
	public boolean setVector (PiVector aVector) {
		if (aVector == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		// The length is set before the vector is assigned, so the update below loops over exactly
		// as many fields as the vector has entries.
		if (!setLength(aVector.getSize())) {
			PsDebug.warning("invalid length");
			return false;
		}
		m_vector = aVector;
		update(m_vector);
		return true;
	} 
	/**
	 * Get assigned vector object.
	 * @return vector object.
	 */
	public PiVector getVector() {
		return m_vector;
	}
	/**
	 * Invoked when an action occurs. It is called by all TextFields
	 * in order to react on a change of entries to update the vector value. 
	 */
	public void actionPerformed(ActionEvent event) {
		if(m_vector == null) {
			PsDebug.warning("missing vector, return");
			return;
		}
		
		Object source = event.getSource();
		for (int i=0; i<m_length; i++) {
			if (source == m_text[i]) {
				String text = m_text[i].getText();				
				// Empty input is ignored and the vector stays unchanged.
				if (PuString.isEmpty(text))
					return;
				try {
					// parseInt throws on decimals and on values outside the int range; the field
					// is then restored from the vector.
					m_vector.setEntry(i, Integer.parseInt(text));
					m_parent.update(this);
				}
				catch(NumberFormatException error) {
					PsDebug.warning("wrong format = " + text);
					m_text[i].setText(String.valueOf(m_vector.getEntry(i)));
				}				
				return;
			}
		}
	}
}
