package jv.number;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * An information panel to show a PuBoolean panel. 
 * @see jv.number.PuBoolean
 */
public class PuBoolean_IP extends PsPanel implements ItemListener {

/**
 * Reference to boolean represented by this panel.
 */
protected PuBoolean	m_boolean;

/**
 * Toogle checkbox to show and set state of boolean.
 */
protected Checkbox	m_checkbox;

/**
 * Constructor. Generate information panel.
 */
public PuBoolean_IP() {
	// Runs only for this exact class, so a subclass constructor must call init() itself once its
	// own fields exist.
	if (getClass() == PuBoolean_IP.class) {
		init();
	}
}

/**
 * Initialize information panel.
 */
public void init() {
	super.init();
	m_insetSizeVerExtra = 1;
	m_checkbox = new Checkbox();
	m_checkbox.addItemListener(this);
	add(m_checkbox);
}

/**
 * Set parent (boolean object).
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a PuBoolean, or this cast throws ClassCastException.
	m_boolean = (PuBoolean)parent;
}

/**
 * Update panel.
 */
public boolean update(Object event) {
	if (m_boolean == null) {
		PsDebug.warning("missing boolean");
		return true;
	}
	// Only events coming from the represented boolean refresh the checkbox. All other events go to
	// PsPanel.
	if (event == m_boolean) {

		// Show name and symbol and enabling status.
		String name = m_boolean.getName();
		String symbol = m_boolean.getSymbol();
		// With a symbol the label reads as "name (symbol)", e.g. "Scale (s)".
		if (symbol != null) {
			name = name+" ("+symbol+")";
		}
		PsPanel.setLabel(m_checkbox, name);
				
		// Show state.
		PsPanel.setState(m_checkbox, m_boolean.getState());
		// Show enabling.
		PsPanel.setEnabled(m_checkbox, m_boolean.isEnabled());

		// Show background color.
		if (m_boolean.getBackground() != null) {
			// A null background keeps the panel's present color.
			setBackColor(m_boolean.getBackground());
		}

		return true;
	} else {
		return super.update(event);
	}
}


/**
 * Enable/disable representation.
 */
public void setEnabled(boolean tf) {
	super.setEnabled(tf);
	PsPanel.setEnabled(m_checkbox, tf);
}

/**
 * Handle change of the value represented by this panel.
 */
public void itemStateChanged(ItemEvent evt) {
	Object source = evt.getSource();
    if (source == m_checkbox) {
		boolean state = m_checkbox.getState();
		// Only a real difference is forwarded. setState already refreshes panels, and update(this)
		// then reports the change with this panel as source.
		if (state != m_boolean.getState()) {
			m_boolean.setState(state);
			// Notify app and update other panels.
			m_boolean.update(this);
		}
	}
}


}
