/*
 * Builds and drives an AWT panel that shows a PuDouble as a title or enable checkbox, a text
 * field, and a horizontal scrollbar with a configure button, and keeps panel and number in step
 * both ways. setParent must run first: it stores the number and creates the widgets that update
 * and every listener use. update(m_number) pushes name, rounded value, integer scroll position and
 * enabled state into the widgets. Text, scrollbar and checkbox events write back through
 * setValueFromPanel, setIntValue or setEnabled, then call m_number.update(this).
 */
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

public class PuDouble_IP extends PsPanel implements ActionListener, AdjustmentListener, ItemListener {
	protected PuDouble				m_number;
	protected int					m_oldValue		= 0;
	protected int					m_newValue		= 0;
	protected TextField				m_text;
	protected Scrollbar				m_scrollbar;
	protected PsToolbarItem			m_toolItem;
	protected Checkbox				m_enabledBox;

	/**
	 * Constructor.
	 */
   public PuDouble_IP() {
	  // Only a direct PuDouble_IP instance is initialized here; subclass instances skip this init
	  // call.
	  if(getClass() == PuDouble_IP.class)
		  init();
   }
   
	/**
	 * Initialization method after creation.
	 */
	public void init() {
		super.init();
	}

	/**
	 * Set parent double and build the panel.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// Every later method reads m_number, so parent must be a PuDouble or this cast throws
		// ClassCastException.
		m_number = (PuDouble) parent;
		m_insetSizeVerExtra = 1;
		setLayout(new PsSlotLayout(6));
		
		// Add label with the Object name.
		if(m_number.m_showEnabled) {
			// The checkbox replaces the title label and gets its text in update; otherwise
			// m_enabledBox stays null, which update checks.
			add("2", m_enabledBox= new Checkbox("", isEnabled()));
			m_enabledBox.addItemListener(this);
		} else
			add("2", getTitle(""));
		
		// Add text field.
		m_text= new TextField(7);
		m_text.addActionListener(this);
		add("1", m_text);
		
		// Add scroll bar with button to modify default setting.
		PsPanel scroll= new PsPanel(new BorderLayout());
		add("3", scroll);
		m_scrollbar= new Scrollbar(Scrollbar.HORIZONTAL);
		m_scrollbar.addAdjustmentListener(this);
		scroll.add(m_scrollbar, "Center");
		m_toolItem= new PsToolbarItem(PsToolbar.TOOLBAR_CONFIGURE);
		m_toolItem.addActionListener(this);
		m_toolItem.setChoice("Open configuration panel");
		scroll.add(m_toolItem, "East");
	}

	/**
	 * Change the panel contents due to the changes of the double.
	 * @param object indicates the source of the update.
	 * @return true if object should be updated, false otherwise.
	 */
	public boolean update(Object object) {
		if(m_number == null) {
			PsDebug.warning("missing double");
			return true;
		}
		if(object == m_number) {
			// Set new double name. 
			String name= m_number.getName();
			String symbol= m_number.getSymbol();
			if(symbol != null)
				name += " ("+symbol+")";
			setTitle(name);
			if (m_enabledBox != null) {
				m_enabledBox.setLabel(name);
				m_enabledBox.setState(m_number.m_bEnabled);
				m_enabledBox.validate();
			}

			// Set new value in text field.
			PsPanel.setText(m_text, String.valueOf(Math.rint(m_number.m_shownAccuracy*m_number.getValue()) / m_number.m_shownAccuracy));
			
			// Adjust scrollbar to the new value and increments.
			if(m_scrollbar.getUnitIncrement() != PuDouble.m_iLineIncr)
				m_scrollbar.setUnitIncrement(PuDouble.m_iLineIncr);
			if(m_scrollbar.getBlockIncrement() != m_number.m_iPageIncr)
				m_scrollbar.setBlockIncrement(m_number.m_iPageIncr);
			// The visible amount is the page increment and the maximum is
			// numOfIncrements+pageIncr, so the AWT thumb value spans 0..numOfIncrements; for
			// example 100 increments with page 10 gives maximum 110 and positions 0..100.
			m_scrollbar.setValues(m_number.m_iValue, m_number.m_iPageIncr, 0, m_number.m_numOfIncrements+m_number.m_iPageIncr);
			// Syncing the remembered position makes a later adjustment event at this same position
			// a no-op.
			m_oldValue= m_number.m_iValue;
			
			// Set availability of items.
			if(m_text.isEnabled() != m_number.m_bEnabled || m_toolItem.isEnabled() != m_number.m_bEnabledConfigButton) 
				setEnabled(m_number.m_bEnabled);
			
			// Set the background color if one is given.
			if(m_number.getBackground() != null)
				setBackColor(m_number.getBackground());
			return true;
		} else
			return super.update(object);
	}

	/**
	 * Set panel enabled / disabled.
	 */
	public void setEnabled(boolean flag) {
		// The configure button is enabled only when both the flag and the number's own
		// config-button flag are true.
		if(m_number != null)
			PsPanel.setEnabled(m_toolItem, flag && m_number.m_bEnabledConfigButton);
		else
			PsPanel.setEnabled(m_toolItem, flag);
		PsPanel.setEnabled(m_lTitle,	flag);
		PsPanel.setEnabled(m_text,		flag);
		PsPanel.setEnabled(m_scrollbar,	flag);
	}

	/**
	 * Handle text field or button events.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source= event.getSource();
		if(source == m_text) {
			String text= m_text.getText();
			// Blank input is ignored and leaves the value unchanged.
			if(PuString.isEmpty(text))
				return;
			try {
				double newValue= new Double(text).doubleValue();
				// Shift+Enter first widens the bounds to include the typed value.
				if((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
					m_number.enlargeBounds(newValue);
				m_number.setValueFromPanel(newValue, this);
				m_scrollbar.setValue(m_number.m_iValue);
				m_oldValue= m_number.m_iValue;
			} catch(NumberFormatException e) {
				// On a parse failure the text is reset to the current, unrounded value and no
				// update is sent.
				PsPanel.setText(m_text, String.valueOf(m_number.getValue()));
				return;
			}
			m_number.update(this);
		} else if(source == m_toolItem) {
			PuDouble_CP config= new PuDouble_CP(m_number);
			config.init(m_number.m_minimum, m_number.m_maximum, m_number.m_lineIncr, m_number.m_pageIncr, m_number.m_shownAccuracy);
			config.setParent(this);
			config.setVisible(true);
			// The number refreshes its panels only when the dialog ended with OK.
			if(config.getUserAction() == PsDialog.BUTTON_OK)
				m_number.update(m_number);
		}
	}

	/**
	 * Handle scroll bar events.
	 */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		Object source= event.getSource();
		if(source == m_scrollbar) {
			m_newValue= event.getValue();
			// Repeated events at an unchanged position are dropped.
			if(m_oldValue == m_newValue) return;
			m_oldValue= m_newValue;
			switch(event.getAdjustmentType()) {
			  case (AdjustmentEvent.UNIT_INCREMENT):
				 // Step and page events move the real value by m_lineIncr or m_pageIncr, while a
				 // drag maps the integer thumb position through setIntValue.
				 m_number.setValueFromPanel(m_number.m_value + m_number.m_lineIncr, this);
				 break;
			  case (AdjustmentEvent.UNIT_DECREMENT):
				 m_number.setValueFromPanel(m_number.m_value - m_number.m_lineIncr, this);
				 break;
			  case (AdjustmentEvent.BLOCK_DECREMENT):
				 m_number.setValueFromPanel(m_number.m_value - m_number.m_pageIncr, this);
				 break;
			  case (AdjustmentEvent.BLOCK_INCREMENT):
				 m_number.setValueFromPanel(m_number.m_value + m_number.m_pageIncr, this);
				 break;
			  case (AdjustmentEvent.TRACK):
				 m_number.setIntValue(m_newValue);
				 break;
			}
			// Shows the value rounded to m_shownAccuracy: with 100 and value 3.14159,
			// rint(314.159)=314, and 314/100 gives 3.14.
			PsPanel.setText(m_text, String.valueOf(Math.rint(m_number.m_shownAccuracy*m_number.getValue()) / m_number.m_shownAccuracy));
			m_number.update(this);
		}
	}
	
	/**
	 * Handle checkbox events.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source= e.getSource();
		// Toggling the checkbox sets the number's enabled state.
		if(source == m_enabledBox)
			m_number.setEnabled(m_enabledBox.getState());
	}
}
