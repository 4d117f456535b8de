package jv.loader;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.objectGui.PsSlotLayout;

/**
 * Info panel with a category list on the left and a selection on the right.
 */

public class PsCategoryList_IP extends PsPanel implements ActionListener, ItemListener{

	/**
	 * Static, so all instances share it; it sets the visible rows of both lists.
	 */
	protected static int NUM_ROWS =10;
	protected String[]		m_category;
	protected String[][]	m_entry;
	protected List			m_lCategory;
	protected List 			m_lEntry;

	protected TextField  	m_tSelectedEntry;
	protected int			m_currCatInd = 0;
	protected Checkbox		m_cClose;
	protected Checkbox		m_cAdd;

/**
 * Constructor.
 */
public PsCategoryList_IP() {
	super();

	// init runs here only for this exact class; subclasses call it themselves.
	if(this.getClass() == PsCategoryList_IP.class)
		init();
}
/**
 * Create headers, category and entry lists, and the selection field.
 */
public void init() {
	super.init();

	addTitle("");

	// Both the header row and the list row use slots "1" and "2", so each header lines up above
	// its list.
	Panel pHeader = new Panel(new PsSlotLayout(3));
	pHeader.add("1", new Label(PsConfig.getMessage(15014)));
	pHeader.add("2", new Label(PsConfig.getMessage(15015)));
	add(pHeader);

	Panel pLists = new Panel(new PsSlotLayout(3));
	// Show list of categories.
	m_lCategory = new List(NUM_ROWS, false);
	m_lCategory.addItemListener(this);
	pLists.add("1", m_lCategory);
	
	// Show list of entries of the selected category.
	m_lEntry = new List(NUM_ROWS, false);
	m_lEntry.addActionListener(this);
	m_lEntry.addItemListener(this);
	pLists.add("2", m_lEntry);
	add(pLists);

	Panel pSelect=new Panel(new PsSlotLayout(3));
	pSelect.add("1", new Label(PsConfig.getMessage(24116)+": ", Label.LEFT));	  
    m_tSelectedEntry=new TextField(25);
	m_tSelectedEntry.addActionListener(this);	
	pSelect.add("2", m_tSelectedEntry);	
	add(pSelect);

}

/**
 * Add a group of two checkboxes, a closing and an adding option.
 */
public void addProjectCheckboxes() {
	PsPanel pCheckbox = new PsPanel(new PsSlotLayout(3));
	pCheckbox.add("1", new Label(PsConfig.getMessage(24383), Label.LEFT));

	CheckboxGroup gAddClose = new CheckboxGroup();
	// Sharing one CheckboxGroup makes close and add mutually exclusive, with close selected by
	// default.
	m_cClose = new Checkbox(PsConfig.getMessage(24140),	gAddClose, true);
	m_cClose.addItemListener(this);
	pCheckbox.add("1", m_cClose);

	m_cAdd = new Checkbox(PsConfig.getMessage(24384),	gAddClose, false);
	m_cAdd.addItemListener(this);
	pCheckbox.add("1", m_cAdd);

	add(pCheckbox);
}

/**
 * Set categories and the entries for every category.
 * @param category array with categories to be shown in list.
 * @param entry array of entries for every category.
 */
public void setCategories(String category[], String entry[][]) {

	// Arrays are stored as given, and entry[i] must hold the entries of category[i]. A null
	// category array throws in the loop below.
	m_category = category;
	m_entry = entry;
	
	// Fill category list with given category names.
	m_lCategory.removeAll();
	for(int i=0; i<m_category.length; i++)
		m_lCategory.add(m_category[i]);
	// Select entry list of first category.
	selectCategory( 0);
}
/**
 * 	Select list of entries for specified category
 * 
 */
public void selectCategory(int ind) {
	// Check validity.
	if(m_entry == null) return;
	// The index is stored even when it exceeds the entry array. In that case the entry list keeps
	// its previous items.
	m_currCatInd = ind;
	if(ind >= m_entry.length) return;

	// Fill entry list of category.
	m_lEntry.removeAll();
	for(int j=0; j<m_entry[ind].length; j++)
		m_lEntry.add(m_entry[ind][j]);
}
/**
 * Intercept events from the entry list and the selection field.
 * @param event ActionEvent as produced by clicking on a button.
 */
public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
	if(source == m_lEntry || source == m_tSelectedEntry) {
		// Return if selection is empty.
		if((new String("")).compareTo(m_tSelectedEntry.getText()) == 0)
			return;
	}
}
/**
 * Item changed event method.
 * With widget list, the action event is preceded by an item event, which must not be interpreted.
 * @param event ItemEvent as produced by selecting an item.
 */
public void itemStateChanged(ItemEvent event) {
    Object source = event.getSource();

	// An item event on the entry list copies the selected item into the selection field. The count
	// check skips events on an empty list.
	if(source == m_lEntry && m_lEntry.getItemCount() > 0)
		PsPanel.setText(m_tSelectedEntry, m_lEntry.getSelectedItem());
	else
	if(source == m_lCategory) {
		selectCategory( m_lCategory.getSelectedIndex());
	}
}
/**
 * Get current entry.
 */
	public String getSelectedEntry() {
		return m_tSelectedEntry.getText();
	}
	public String getSelectedCategory() {
		// Valid only after setCategories has been called.
		return m_category[m_currCatInd];
	}
	public boolean isClosing() {
		// isClosing and setClosing need addProjectCheckboxes to have run first, or m_cClose is
		// null.
		return m_cClose.getState();
	}
	public void setClosing(boolean closing) {
		m_cClose.setState(closing);
	}

}
