package jv.number;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;

/**
 * Internal frame to edit a color.
 */
public class PdColor_Dialog extends PsDialog {

	protected PdColor			m_color;
	protected PuColorPicker		m_picker;

	/**
	 * Construct dialog to edit a color.
	 */
	public PdColor_Dialog(PdColor parent) {
		super(PsConfig.getFrame(), parent.getName(), false);
		setLayout(new PsStackLayout(5));
		
		m_color = parent;
		super.setParent(m_color);
		
		// Add specific panels and a set of buttons.
		if (m_color != null)
			m_picker = new PuColorPicker(m_color.getColor());
		else 
			m_picker = new PuColorPicker(null);
		m_picker.setParent(this);
		Dimension dim = m_picker.getPreferredSize();
		// The dialog is 90 pixels taller than the picker to leave room for the button row, e.g. a
		// 200 pixel picker gives a 290 pixel dialog.
		this.setSize(dim.width, dim.height+90);
		add(m_picker);
		add(getBottomButtons(BUTTON_OK | BUTTON_CANCEL));

		// Only the exact class runs init here; a subclass calls it after its own constructor, so
		// an overridden init never sees unset subclass fields.
		if(getClass() == PdColor_Dialog.class)
			init();
	}
	
	/**
	 * Initialize dialog.
	 */
	public void init() {
		super.init();
		// The default color is the state to fall back to when reset is called.
		m_picker.setDefColor(m_color.getColor());
		m_picker.setColor(m_color.getColor());
		m_picker.setTitle(m_color.getName());
	}
	/**
	 * Set parent object.
	 */
	public void setParent(PsUpdateIf object) {
		super.setParent(object);
		m_color = (PdColor)object;
		this.init();
	}
	/**
	 * Called by the color picker to indicate that the color was changed.
	 * The new color is copied into the color object.
	 * @param object identifies the cause of the update call
	 * @return true if the event was handled or is null, false otherwise.
	 */
	public boolean update(Object object) {
		// A null source counts as handled.
		if(object == null)
			return true;
		
		if(object == m_picker) {
			m_color.setColor(m_picker.getColor());
			m_color.update(m_color);					
			return true;
		}
		return false;		
	}
	/**
	 * Cancel procedure. Default cancel sequence is to restore the status quo
	 * when the dialog window was opened.
	 */
	public void reset() {
		m_color.setColor(m_picker.getDefColor());
		m_color.update(m_color);
	}
	/**
	 * Invoked if any action is performed.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

// %%%%%%%%%%%%%%%%%% Cancel %%%%%%%%%%%%%%%%%%			
		if (source == m_bCancel)
			reset();
		// This runs for every button, not only Cancel, and before the superclass handles the
		// event.
		m_parent = null;  // Delete connection
		super.actionPerformed(event);
	}
	/**
	 * Invoked when a window has been closed. 
	 */
	public void windowClosed(WindowEvent event)   {
		m_parent = null;  // Delete connection
		super.windowClosed(event);
	}
}
