package jv.number;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.objectGui.PsToolbar;
import jv.objectGui.PsToolbarItem;
import jv.vecmath.PdVector;

/**
 * Panel for display of an array of several vectors in table format.
 * Table start index of vector list and number of visible entries is changed by scrollbar on left.  
 */
public class PdArray_IP extends	PsPanel
	implements ActionListener, AdjustmentListener, ItemListener {
  
	protected PdVector[]		m_vector;
	protected Scrollbar			m_scroll;
	protected Panel				m_coordPanel;
	protected Panel				m_configPanel;
	protected TextField[][]		m_text;
	protected PsToolbarItem[]	m_toolItem;
	protected Label[]			m_headerLabel;
	protected Checkbox[]		m_indexLabel;
	protected int				m_index = 0;
	protected int				m_shownDim	= -1;
	protected int				m_shownVectors	= -1;
	protected int				m_maxVisibleDim	= 5;
	protected int				m_maxVisibleVectors	= 5;

/**
 * Constructor with the maximal number of visible vectors and visible coordinates.
 */
public PdArray_IP(int visibleVectors, int visibleDim) {
  super();
  m_maxVisibleVectors = visibleVectors;
  m_maxVisibleDim = visibleDim;
  
  // init runs here only for this exact class.
  if(this.getClass() == PdArray_IP.class)
    init();
}
/**
 * Initialize all variables of this panel and fill it with its elements.
 */
public void init() {
	super.init();
	
	// Make left column: a panel with scrollbar.
	setLayout(new PsSlotLayout(5));
	Panel indexPanel = new Panel(new BorderLayout());
	add("1", indexPanel);
	indexPanel.add(new Label(PsConfig.getMessage(24120), Label.CENTER), "North");
	m_scroll = new Scrollbar(Scrollbar.VERTICAL);
	m_scroll.addAdjustmentListener(this);
	indexPanel.add(m_scroll, "West");
	
	// Index checkboxes are created once for the maximum visible count. updateContent relabels them
	// on scrolling.
	PsPanel pIndex = new PsPanel(new GridLayout(m_maxVisibleVectors, 1));
	pIndex.setInsetSize(4);
	m_indexLabel = new Checkbox[m_maxVisibleVectors];
	for(int i=0; i<m_maxVisibleVectors; i++) {
	  m_indexLabel[i] = new Checkbox(String.valueOf(i));
	  m_indexLabel[i].addItemListener(this);
	  pIndex.add(m_indexLabel[i]);
	}
	indexPanel.add(pIndex, "Center");
	
	// Make coordinate panel and right column of configuration buttons.
	PsPanel vectorPanel = new PsPanel(new BorderLayout());
	add("4", vectorPanel);
	m_coordPanel = new Panel();
	vectorPanel.add(m_coordPanel, "Center");
	m_configPanel = new Panel();
	vectorPanel.add(m_configPanel, "East");
}
/**
 * Create all rows of internal table for visible entries.
 */
public boolean setNumOfEntries(int num, int dim) {

  if(num < 0) 
    num = m_maxVisibleVectors;
  if(dim <1)
    dim = m_maxVisibleDim;
    
  // The table is rebuilt only when the shown size changes. For example, max 5x5 with num 12 and
  // dim 3 shows 5 rows by 3 columns.
  if(m_shownDim == Math.min(m_maxVisibleDim, dim) && m_shownVectors == Math.min(m_maxVisibleVectors, num))
	return true;

  if(dim > m_maxVisibleDim) {
  }
  // Remove all items.  
  m_coordPanel.removeAll();
  // Fill coordinate panel with text fields. 
  m_shownVectors = Math.min(m_maxVisibleVectors, num);
  m_shownDim = Math.min(m_maxVisibleDim, dim);
  // The grid always has a header row plus maximum-many rows; rows beyond the shown vectors are
  // left blank.
  m_coordPanel.setLayout(new GridLayout(m_maxVisibleVectors+1, m_shownDim));
  m_headerLabel = new Label[m_shownDim];
  // Create column headers.
  for(int j=0; j<m_shownDim; j++) {
  	m_headerLabel[j] = new Label("", Label.CENTER);
	m_coordPanel.add(m_headerLabel[j]);
  }
  // Create table fields.
  m_text = new TextField[m_maxVisibleVectors][];
  for(int i=0; i<m_maxVisibleVectors; i++) {
      m_text[i] = new TextField[m_shownDim];
      for(int j=0; j<m_shownDim; j++) {
          m_text[i][j] = new TextField(10);
          m_text[i][j].addActionListener(this);
          m_coordPanel.add(m_text[i][j]);
      }
  }
  m_coordPanel.validate();

  // Add buttons to configuration panel.
  m_configPanel.removeAll();
  m_configPanel.setLayout(new GridLayout(m_maxVisibleVectors+1, 1));
  m_configPanel.add(new Label(""));
  m_toolItem = new PsToolbarItem[m_maxVisibleVectors];
  for(int i=0; i<m_maxVisibleVectors; i++) {
  	m_toolItem[i] = new PsToolbarItem(PsToolbar.TOOLBAR_CONFIGURE);
  	m_toolItem[i].addActionListener(this);
  	m_toolItem[i].setChoice("Open configuration panel");
  	m_configPanel.add(m_toolItem[i]);
  }
  m_configPanel.validate();
  return true;
}
/**
 * Set header labels of array. 
 */
public void setHeader(String[] header) {
    if(header == null) {
		PsDebug.warning("missing header labels");
		return;
    }    

    // header must hold at least m_shownDim labels.
    for(int j=0; j<m_shownDim; j++)
  		PsPanel.setText(m_headerLabel[j], header[j]);
}
/**
 * Set array vector to be listed and length of visible part.
 * @param vector vector array.
 * @param header column header labels.
 * @param numVectors number of vectors in array.
 * @param dim number of coordinates to show.
 */
public void setVector(PdVector[] vector, String[] header, int numVectors, int dim) {

	if(dim < 1)
	    dim = m_maxVisibleDim;

    if(header == null || vector == null) {
      PsDebug.warning("missing or empty argument");
      return;
     }

    m_vector = vector;
    if(setNumOfEntries(numVectors, dim) == false) {
      PsDebug.error("invalid length", this);
      return;
    }
    
	// The start index is clamped so the last page is full. With 12 vectors and 5 shown, the start
	// is at most 7.
	if(m_index >= numVectors-m_shownVectors)
		m_index = Math.max(0, numVectors-m_shownVectors);
	// AWT keeps the value within min..max-visible. Here max 8 and visible 1 give 0..7, and with 3
	// vectors and 5 rows the only value is 0.
	m_scroll.setValues(m_index, 1, 0, Math.max(0, numVectors-m_shownVectors+1));
    for(int j=0; j<m_shownDim; j++)
  		PsPanel.setText(m_headerLabel[j], header[j]);
  	updateContent();
}
/**
 * Update content of table.
 */
private void updateContent() {

	// Clear table, if nothing to fill.
	for(int i=Math.max(0, m_shownVectors); i<m_maxVisibleVectors; i++) {
		PsPanel.setLabel( m_indexLabel[i], "");
  		PsPanel.setState( m_indexLabel[i], false);
    }

	// If the array is shorter than the visible window, cells keep their old contents while index
	// labels beyond the shown rows are cleared.
	if(m_vector == null || m_vector.length < m_shownVectors + m_index)
		return;
    
	// Fill in index.
	for(int i=0; i<m_shownVectors; i++) {
	  PsPanel.setLabel( m_indexLabel[i], String.valueOf( i+m_index));
  	  // The checkbox mirrors tag 1 of the vector at the scrolled position.
  	  PsPanel.setState( m_indexLabel[i], m_vector[i+m_index].hasTag(1));
	}
	
	fillTable( m_text, m_maxVisibleVectors, m_shownDim,
					 m_vector, m_index, 0, m_shownVectors);
}
/**
 * Fill table within given dimensions.
 */
protected static void fillTable(TextField[][] table, int iSize, int jSize,
		PdVector[] vector, int iOffset, int jOffset, int shownVectors) {
	
	int minISize = 0;
	int minJSize = 0;
	// Fill according to given array.
	if(vector != null) 
	    minISize = Math.min(iSize, shownVectors);
	
	for(int i=0; i<minISize; i++) {
		// Find end of meaningfull data in vector.	
	  	if(vector[i+iOffset] != null )
  	   		minJSize = Math.min(jSize, vector[i+iOffset].getSize());
  	   			  		
  		for(int j=0; j<minJSize; j++) {
	    	// jOffset shifts the column read from m_data, so table column j shows coordinate
	    	// j+jOffset.
	    	double val = vector[i+iOffset].m_data[j+jOffset];
    		PsPanel.setText(table[i][j], PuString.toString(val));
    	}
    	// Clear rest.
    	for(int j=minJSize; j<jSize; j++)
    		PsPanel.setText(table[i][j], "");
	}
	// Clear rest.
	for(int i=minISize; i<iSize; i++)
		for(int j=0; j<jSize; j++)
			PsPanel.setText(table[i][j], "");
}
/**
 * Set parent class for this widget.
 * @param parent parent class.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
}
/**
 * Receive update events from parent class.
 */
public boolean update(Object source) {
    if(m_parent == null) {
		PsDebug.warning("missing parent");
		return true;
    }
	// pre-check for work to be done.
    if(source == m_parent) {
	    updateContent();
	    return true;
	} else
		return super.update(source);
}
/**
 * Overwrite action method in order to intercept event from text widgets in panel.
 */
public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    for(int i=0; i<m_shownVectors; i++) {
      PdVector vec = m_vector[i+m_index];
	    for(int j=0; j<m_shownDim; j++)
	      if(source == m_text[i][j]) {
		    // check for editing of empty field.
		    if(j >= vec.getSize()) {
		    	// Editing past the vector's size grows it. For size 2, editing column j=2 calls
		    	// setSize(3).
		    	vec.setSize(j+1);
			    PsDebug.warning("empty field edited, j="+j);
		    }
			try {
			    // Input that fails to parse restores the old value and skips the parent update.
			    vec.m_data[j] = new Double(m_text[i][j].getText()).doubleValue();
			} catch(NumberFormatException exc) {
			    PsDebug.warning("wrong format = "+m_text[i][j].getText());
			    PsPanel.setText(m_text[i][j], String.valueOf(vec.m_data[j]));
			    return;
			} 
		    m_parent.update(this);
		    return;
	    }
	
	    if(source == m_toolItem[i]) {
	      P_Vector_CP config = new P_Vector_CP(vec);
	      config.setVisible(true);
	      // The parent is notified only when the dialog reports OK.
	      if(config.getUserAction() == PsDialog.BUTTON_OK && m_parent != null)
	        m_parent.update(this);
	      return;
	    }
	}
}
/**
 * Overwrite adjustment method in order to intercept event from scroller.
 */
public void adjustmentValueChanged(AdjustmentEvent event) {
    Object source = event.getSource();

	if(source == m_scroll) {
		// Repeated scrollbar values are ignored to avoid redundant table refills.
		if(m_index == m_scroll.getValue())
	    	return;
		m_index = m_scroll.getValue();
		updateContent();
	}
}
/**
 * Overwrite item state changed method to listen for selection.
 */
public void itemStateChanged(ItemEvent event) {
    Object source = event.getSource();
    
    for(int i=0; i<m_shownVectors; i++)
      if(source == m_indexLabel[i]) {
       // Row i maps to vector i+m_index, so toggling a checkbox sets or clears tag 1 on the
       // scrolled vector.
       PdVector vec = m_vector[i+m_index];
       
       if(m_indexLabel[i].getState() )
         vec.setTag(1);
       else
         vec.clearTag(1);
       
       if(m_parent != null)
         m_parent.update(this);
       else 
         PsDebug.warning("missing parent");

       return;
      }
}
}
