package jv.number;

import java.awt.Color;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * A toggle switch to set a boolean value.
 * This class implements an information panel 
 * to show a boolean value and interact with it. 
 * @see jv.number.PuBoolean_IP
 */
public final class PuBoolean extends PsObject {

/**
 * Current background color.
 */
protected Color	m_backgroundColor;

/**
 * Value of default color.
 */
protected Color	m_backgroundColorDef;

/**
 * Value of current state.
 */
protected boolean	m_state;

/**
 * Value of default state.
 */
protected boolean	m_defState;

/**
 * Flag whether value can be changed.
 */
protected boolean	m_enabled = true;



/**
 * Constructor of boolean with default settings.
 * @param name string used for panel labeling.
 */
public PuBoolean(String name) {
	this(name, null, false);
}


/**
 * Constructor of boolean initializing its parent.
 * @param name string used for panel labeling.
 * @param parent set reference to parent object to be informed of any change of this boolean state.
 */
public PuBoolean(String name, PsUpdateIf parent) {
	this(name, parent, false);
}


/**
 * Constructor of boolean initializing its parent and default state.
 * @param name string used for panel labeling.
 * @param parent set reference to parent object to be informed of any change of this boolean state.
 * @param defState default state of the boolean.
 */
public PuBoolean(String name, PsUpdateIf parent, boolean defState) {
	// setDefState must run before init(), because init() resets the current state from m_defState.
	setTag(HAS_INFO_PANEL);
	setParent(parent);
	setName(name);
	setDefState(defState);
	init();
}

/**
 * Initialize boolean with default settings.
 */
public void init() {
	super.init();
	// Forcing false first makes m_state end up equal to the default in every case. setState below
	// fires only when the default is true, so the updatePanels call after it refreshes panels for
	// a false default too.
	m_state = false;
	setState(m_defState);

	// Generate update events.
	updatePanels(this);
}

/**
 * Set current state of the boolean.
 * @param state new current state.
 */
public void setState(boolean state) {
	// Setting an unchanged state sends no update events.
	if (state == m_state) {
		return;
	}

	// Copy state.
	m_state = state;

	// Generate update events.
	updatePanels(this);
}

/**
 * Get current state.
 * @return current state.
 */
public boolean getState() {
	return m_state;
}

/**
 * Get default state.
 * @return default state.
 */
public boolean getDefState() {
	return m_defState;
}

/**
 * Set default state.
 * @param state default state.
 */
public void setDefState(boolean state) {
	// Changes neither the current state nor any panel. It takes effect at the next init().
	m_defState = state;
}

/**
 * Determine whether state can be changed.
 * @return enabled flag. 
 */
public boolean isEnabled() {
	return m_enabled;
}

/**
 * Set whether state can be changed.
 * @param flag enabled flag. 
 */
public void setEnabled(boolean flag) {
	if (m_enabled == flag) {
		return;
	}
	
	// Copy flag.
	m_enabled = flag;

	// Generate update events.
	updatePanels(this);
}

/**
 * Get background color.
 * @return background color.
 */
public Color getBackground() {
	return m_backgroundColor;
}

/**
 * Set current and default background color.
 * @param color background color.
 */
public void setBackground(Color color) {
	// No update is sent, so panels show the new color only on their next update.
	m_backgroundColor = color;
	m_backgroundColorDef = color;
}


}
