package jv.number;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.objectGui.PsToolbar;
import jv.objectGui.PsToolbarItem;

/**
 * Row panel for a PuInteger. It shows an enable checkbox or a title, a text field, a horizontal
 * scrollbar and a button that opens the configuration dialog.
 */
public class PuInteger_IP extends PsPanel implements ActionListener,
													 AdjustmentListener, 
													 ItemListener {
	
	// Fields:
	/** Associated integer object. */
	protected PuInteger			m_number;
	/** Old value of integer. */
	protected int				m_oldValue = 0;
	/** New value of integer. */
	protected int				m_newValue = 0;
	/** A textfield displaying the value. */
	protected TextField			m_text;
	/** A scrollbar to advance through values. */
	protected Scrollbar			m_scrollbar;
	/** Button to open configuration panel. */
	protected PsToolbarItem		m_toolItem;
	/** Button to enable/disable number. */
	protected Checkbox			m_enabledBox;
	

	// Constructors.
	public PuInteger_IP() {
		// Skipped for subclasses, which are expected to call init themselves.
		if(getClass() == PuInteger_IP.class)
			init();
	}
	
	public void init() {
		super.init();
	}
	

	/////////////////////////////////////////////////////////////
	// Initialize methods
	/////////////////////////////////////////////////////////////
	
	/**
	 * Associate object to panel.
	 * Create panel body.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PuInteger; any other type fails this cast with a
		// ClassCastException.
		m_number = (PuInteger)parent;
		
		// Create components and add them to row panel.
		m_insetSizeVerExtra = 1;
		// The slot widths 2, 1 and 3 used below add up to the 6 given here.
		setLayout(new PsSlotLayout(6));
		// Add label providing the string.
		if(m_number.m_showEnabled) {
			// The checkbox replaces the title, and its label is set from the number's name in
			// update.
			add("2", m_enabledBox = new Checkbox("", isEnabled()));
			m_enabledBox.addItemListener(this);
		} else
			add("2", getTitle(""));
		
		// Add text string.
		m_text = new TextField(7);
		m_text.addActionListener(this);
		add("1", m_text);
		
		PsPanel scroll = new PsPanel(new BorderLayout());
		add("3", scroll);
		m_scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		m_scrollbar.addAdjustmentListener(this);
		scroll.add(m_scrollbar, "Center");
		
		// Add button that opens configuration panel.
		m_toolItem = new PsToolbarItem(PsToolbar.TOOLBAR_CONFIGURE);
		m_toolItem.addActionListener(this);
		m_toolItem.setChoice("Open configuration panel");
		scroll.add(m_toolItem, "East");
	}
	
	
	/////////////////////////////////////////////////////////////
	// Update methods
	/////////////////////////////////////////////////////////////

	/**
	 * Check for update of visual representation.
	 */
	public boolean update(Object object) {
		if (m_number == null) {
			PsDebug.warning("missing integer");
			return true;
		}
		if (object == m_number) {
			// Update title.
			String name = m_number.getName();
			String symbol = m_number.getSymbol();
			if (symbol != null)
				name += " ("+symbol+")";
			setTitle(name);

			if (m_enabledBox != null) {
				m_enabledBox.setLabel(name);
				m_enabledBox.setState(m_number.m_bEnabled);
				m_enabledBox.validate();
			}

			// Update string text.
			setText(m_text, String.valueOf(m_number.getValue()));
			
			// Update scrollbar bounds.
			if (m_scrollbar.getUnitIncrement() != m_number.m_lineIncr)
				m_scrollbar.setUnitIncrement(m_number.m_lineIncr);
			if (m_scrollbar.getBlockIncrement() != m_number.m_pageIncr)
				m_scrollbar.setBlockIncrement(m_number.m_pageIncr);
			// AWT limits the scrollbar value to maximum minus visible amount. Adding pageIncr lets
			// the thumb reach m_maximum: min 0, max 100 and page 10 give setValues(v, 10, 0, 110),
			// which reaches 100.
			m_scrollbar.setValues(m_number.m_value, m_number.m_pageIncr,
					m_number.m_minimum, m_number.m_maximum+m_number.m_pageIncr);
			// Syncing m_oldValue makes the scrollbar event for this value a no-op.
			m_oldValue = m_number.m_value;

			// Update enabling of panel.
			if (m_text.isEnabled() != m_number.m_bEnabled ||
				m_toolItem.isEnabled() != m_number.m_bEnabledConfigButton)
				setEnabled(m_number.m_bEnabled);
			if (m_number.getBackground() != null)
				setBackColor(m_number.getBackground());
			return true;
		}
		return super.update(object);
	}
	/**
	 * Set panel enabled.
	 * @param bEnabled determines whether panel is enabled or disabled.
	 */
	public void setEnabled(boolean bEnabled) {
		// Set enabling of the various components, first based on whether panel is enabled.
		if (m_number != null)
			setEnabled(m_toolItem, bEnabled && m_number.m_bEnabledConfigButton);
		else	setEnabled(m_toolItem, bEnabled);
		setEnabled(m_lTitle, bEnabled);
		setEnabled(m_text, bEnabled);
		setEnabled(m_scrollbar, bEnabled);
	}
	
	/////////////////////////////////////////////////////////////
	// Interactivity methods
	/////////////////////////////////////////////////////////////

	/**
	 * Handle text entry and configuration button, and inform associated object.
	 * @param ev ActionEvent provided by environment.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == m_text) {
			String text = m_text.getText();
			// An empty entry is ignored and the text is left as typed.
			if (PuString.isEmpty(text))
				return;

			// Parse the entry.
			try {
				int newValue = Integer.parseInt(text);
				// Shift+Enter widens the bounds to include the typed value before it is set.
				if ((ev.getModifiers()&ActionEvent.SHIFT_MASK) != 0)
					m_number.enlargeBounds(newValue);
				m_number.setValueFromPanel(newValue, this);

				// Check whether value was kept.
				if (m_number.getValue() != newValue) {
					newValue = m_number.getValue();
					setText(m_text, String.valueOf(newValue));
				}
				m_scrollbar.setValue(newValue);
				m_oldValue = newValue;
			} catch(NumberFormatException e) {
				PsDebug.warning("wrong format = "+text);
				// After bad input the field reverts to the current value.
				setText(m_text, String.valueOf(m_number.getValue()));
				return;
			}
			// Inform all geometry about changed setting.
			m_number.update(this);

		} else if (source == m_toolItem) {
			// Open configuration panel.
			PuInteger_CP config = new PuInteger_CP(m_number);
			// The dialog is modal, so the code after setVisible runs only once it is closed. The
			// number is refreshed only for OK.
			config.init(m_number.m_minimum, m_number.m_maximum,
							   m_number.m_lineIncr, m_number.m_pageIncr);
			config.setParent(this);
			config.setVisible(true);
			if (config.getUserAction() == PsDialog.BUTTON_OK)
				m_number.update(m_number);
		}
	}

	/**
	 * Display scrollbar changing by user.
	 * @param ev AdjustmentEvent provided by environment.
	 */
	public void adjustmentValueChanged(AdjustmentEvent ev) {
		Object source = ev.getSource();
		if (source == m_scrollbar) {
			m_newValue = m_scrollbar.getValue();
			// Repeated events with an unchanged value are dropped, so the number is not updated
			// twice.
			if (m_oldValue == m_newValue)
				return;
			m_oldValue = m_newValue;

			// Inform number about changed value.
			m_number.setValueFromPanel(m_newValue, this);

			// Show the value actually accepted by the number.
			setText(m_text, String.valueOf(m_number.getValue()));
			// Inform all geometry about changed setting.
			m_number.update(this);
		}
	}
	
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source == m_enabledBox) {
			m_number.setEnabled(m_enabledBox.getState());
		}
	}

}
