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
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.objectGui.PsToolbar;
import jv.objectGui.PsToolbarItem;
import jv.vecmath.PiVector;

/**
 * User interface panel for edition of integer array objects.
 */
public class PiArray_IP extends PsPanel
						implements ActionListener, AdjustmentListener, ItemListener {
	/** User data object to be edited. */
	protected PiVector[]				m_vector;
	protected Scrollbar					m_scroll;
	protected Panel						m_coordPanel;
	protected Panel						m_configPanel;
	protected TextField[][]				m_text;
	protected PsToolbarItem[]			m_toolItem;
	protected Label[]					m_headerLabel;
	protected Checkbox[]				m_indexLabel;
	
	protected int						m_index = 0;
	/**
	 * -1 means no table has been built yet, so the first setNumOfEntries call always builds one.
	 */
	protected int						m_shownDim = -1;
	protected int						m_shownVectors = -1;
	protected int						m_maxVisibleDim = 5;
	protected int						m_maxVisibleVectors = 5;
	/**
	 * By default any int is accepted; setBounds narrows this.
	 */
	protected int						m_minValue = Integer.MIN_VALUE;
	protected int						m_maxValue = Integer.MAX_VALUE;
	
	/**
	 * Construct user interface panel to display and edit a set of integer vectors. 
	 * @param visibleVectors number of vectors that shall be visible at once.
	 * @param visibleDim number of dimension (coordinates of each vector) that 
	 * shall be visible at once.
	 */
	public PiArray_IP(int visibleVectors, int visibleDim) {
		m_maxVisibleVectors = visibleVectors;
		m_maxVisibleDim = visibleDim;
		
		// Only the exact class runs init here; a subclass calls it after its own constructor.
		if (getClass() == PiArray_IP.class) {
			init();
		}		
	}
	/**
	 * Initialize user interface.
	 */
	public void init() {
		super.init();
		setLayout(new PsSlotLayout(5));
		Panel indexPanel = new Panel(new BorderLayout());
		add("1", indexPanel);
		indexPanel.add(new Label(PsConfig.getMessage(24120), Label.CENTER), "North");
		
		m_scroll = new Scrollbar(Scrollbar.VERTICAL);
		m_scroll.addAdjustmentListener(this);
		indexPanel.add(m_scroll, "West");
		
		// There is always one checkbox row per visible slot, even when fewer vectors exist.
		PsPanel pIndex = new PsPanel(new GridLayout(m_maxVisibleVectors, 1));
		pIndex.setInsetSize(4);
		m_indexLabel = new Checkbox[m_maxVisibleVectors];
		for (int i=0; i<m_maxVisibleVectors; i++) {
			m_indexLabel[i] = new Checkbox (String.valueOf(i));
			m_indexLabel[i].addItemListener(this);
			pIndex.add(m_indexLabel[i]);
		}
		indexPanel.add(pIndex, "Center");
		
		PsPanel  vectorPanel = new PsPanel(new BorderLayout());
		add("4", vectorPanel);
		
		m_coordPanel = new Panel();
		vectorPanel.add(m_coordPanel, "Center");
		
		// Add an extra Panel for the toolbar items at the right side.
		m_configPanel = new Panel();
		vectorPanel.add(m_configPanel, "East");
	}
	/**
	 * Set number of entries (vectors and components) to be displayed in user interface panel.
	 * @param numVectors total number of vectors to be displayed (scrollable).
	 * @param numDim number of components (length) of each vector. 
	 */
	public boolean setNumOfEntries (int numVectors, int numDim) {
		// A negative vector count or a dimension below 1 falls back to the visible maximum.
		if (numVectors < 0)
			numVectors = m_maxVisibleVectors;
		if (numDim < 1)
			numDim = m_maxVisibleDim;			
		// The rebuild is skipped when the clamped sizes are unchanged, e.g. with a maximum of 5,
		// numDim 8 and 9 both give 5.
		if (m_shownDim == Math.min(m_maxVisibleDim, numDim) 
			&& m_shownVectors == Math.min(m_maxVisibleVectors, numVectors))
			return true;
		if(numDim > m_maxVisibleDim) {
		}
		m_coordPanel.removeAll();
		
		// Set number of entries shown in Panel.
		m_shownVectors = Math.min(m_maxVisibleVectors, numVectors);
		m_shownDim = Math.min(m_maxVisibleDim, numDim);

		// One header row plus m_maxVisibleVectors rows, independent of m_shownVectors, so the
		// table keeps its height and unused rows stay empty.
		m_coordPanel.setLayout(new GridLayout(m_maxVisibleVectors+1, m_shownDim));
		m_headerLabel = new Label[m_shownDim];
		int j;
		for (j=0; j<m_shownDim; j++) {
			m_headerLabel[j] = new Label("", Label.CENTER);
			m_coordPanel.add(m_headerLabel[j]);
		}
		// m_text always has m_maxVisibleVectors rows, as fillTable and updateContent expect.
		m_text = new TextField[m_maxVisibleVectors][];	

		for (int i=0; i<m_maxVisibleVectors; i++) {
			m_text[i] = new TextField[m_shownDim];
			for (j=0; j<m_shownDim; j++) {
				m_text[i][j] = new TextField(10);
				// Add callback to each of the TextFields
				m_text[i][j].addActionListener(this);
				m_coordPanel.add(m_text[i][j]);
			}
		}
		m_coordPanel.validate();

		// Add toolbar items.
		m_configPanel.removeAll();
		// The toolbar column has the same rows as the table; the empty label lines up with the
		// header row.
		m_configPanel.setLayout(new GridLayout(m_maxVisibleVectors+1,1));
		Label lEmpty = new Label("");
		m_configPanel.add(lEmpty);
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
	 * Set range of entries that shall be allowed for user edition.
	 * @param minValue minimum value.
	 * @param maxValue maximum value. 
	 */
	public void setBounds(int minValue, int maxValue) {
		// A reversed range is ignored and the previous bounds are kept.
		if ( minValue > maxValue)
			return;
		m_minValue = minValue;
		m_maxValue = maxValue;
	}
	/**
	 * Set header Labels to visualize existing or empty columns.
	 * @param headerLabel string list of columns label.
	 */
	public void setHeader(String[] headerLabel) {
		if (headerLabel == null) {
			PsDebug.warning("missing header labels");
			return;
		}
		// headerLabel must have at least m_shownDim entries.
		for (int j=0; j<m_shownDim; j++)
			m_headerLabel[j].setText(headerLabel[j]);
	}
	/**
	 * Set integer array to be shown by this panel.
	 * @param vector array of integer vectors.
	 * @param header labeling of entries or vector coordinates.
	 * @param numVectors total number of vectors.
	 * @param numDim number of components (length) of each vector,
	 */
	public void setVector (PiVector[] vector, String[] header, int numVectors, int numDim) {
		if (numDim < 1)
			numDim = m_maxVisibleDim;

		if (header == null || vector == null) {
			PsDebug.warning("missing or empty argument");
			return;
		}
		// The array is stored before the table is resized, so it is set even if the resize fails.
		m_vector = vector;
		// Could be that we reset the number of entries as the dimension changed...
		if (!setNumOfEntries(numVectors, numDim)) {
			PsDebug.error("invalid length", this);
			return;
		}
		// If number of vectors shrinked sufficiently => change index of top entry
		// to guarantee that some values are shown.
		if (m_index >= numVectors-m_shownVectors)
			m_index = Math.max(0, numVectors-m_shownVectors);
		// Update scroller.
		m_scroll.setValues(m_index, 1, 0, Math.max(0, numVectors-m_shownVectors+1));
		// header must have at least m_shownDim entries.
		for (int j=0; j<m_shownDim; j++)
			setText(m_headerLabel[j], header[j]);
		// From here on m_index is at most numVectors - m_shownVectors; e.g. 12 vectors with 5
		// shown give a scrollbar maximum of 8 with visible amount 1, so top indices 0..7, the last
		// view showing vectors 7..11.
		updateContent();
	}
	/**
	 * Update displayed content depending on actual vector.
	 */
	private void updateContent() {
		// Clear Labels refering to previous vectors.
		for (int i=Math.max(0, m_shownVectors); i<m_maxVisibleVectors; i++) {
			// Rows from m_shownVectors on hold no vector, so their checkboxes are blanked and
			// unchecked.
			setLabel(m_indexLabel[i], "");
			setState(m_indexLabel[i], false);
		}
		// If the array is shorter than the visible window, the rows are left unfilled.
		if(m_vector == null || m_vector.length < m_shownVectors+m_index)
			return;
		for (int i=0; i<m_shownVectors; i++) {
			setLabel(m_indexLabel[i], String.valueOf(i+m_index));
			// Tag 1 marks a selected vector.
			setState(m_indexLabel[i], m_vector[i+m_index].hasTag(1));
		}
		fillTable(m_text, m_maxVisibleVectors, m_shownDim, 
				m_vector, m_index, 0, m_shownVectors);			
	}
    /**
	 * Show vectors from vector array on Table within specified offsets.
	 * @param table		table to be filled with values, array of strings are given
	 * out as columns.
	 * @param iSize		number of rows to be used.
	 * @param jSize		number of columns to be used.
	 * @param vector	array of vectors.
	 * @param iOffset	offset of vectors.
	 * @param jOffset	offset of vector components.
	 * @param shownVectors number of shown vectors.
     */
	protected static void fillTable(TextField table[][], int iSize, int jSize,
			PiVector[] vector, int iOffset, int jOffset, int shownVectors) {
		int min, len, i, j, val;
		String text;
		
		len = 0;
		min = 0;
		if (vector != null)
			min = Math.min(iSize, shownVectors);
		for (i=0; i<min; i++) {
			if (vector[i+iOffset] != null)
				len = Math.min(jSize, vector[i+iOffset].getSize());
			for (j=0; j<len; j++) {				
				// Components are read from m_data shifted by jOffset.
				val = vector[i+iOffset].m_data[j+jOffset];
				text = String.valueOf(val);
				// Fill valid entries with text
				setText(table[i][j], text);
			}
			// Clear other entries
			for (j=len; j<jSize; j++)
				setText(table[i][j], "");
		}
		// Clear remaining rows of the Table.
		for (i = min; i<iSize; i++) {
			for (j = 0; j<jSize; j++) {
				setText(table[i][j], "");
			}	
		}
	}
	/**
	 * Set external parent object.
	 * @see jv.object.PsUpdateIf#setParent
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
	}
	/**
	 * Update displayed content if the parent has changed.
	 */
	public boolean update(Object anObject) {
		// Without a parent the call only warns and counts as handled.
		if(m_parent == null) {
			PsDebug.warning("missing parent");
			return true;
		}
			
		if(anObject == m_parent) {
			updateContent();
			return true;
		}
		return super.update(anObject);
	}
	/**
	 * Invoked when an action occurs. It is called by all TextFields and the toolbar
	 * to react on a change of entries to update the vector values. 
	 */
	public void actionPerformed(ActionEvent event) {
		int value;
		Object source = event.getSource();
		PiVector vector;
		for (int i=0; i<m_shownVectors; i++) {
			vector = m_vector[i+m_index];
			for (int j=0; j<m_shownDim; j++) {
				if (source == m_text[i][j]) {
					// Editing a field past the vector's end grows the vector to j+1 entries.
					if(j >= vector.getSize()) {
						vector.setSize(j+1);
						PsDebug.warning("empty field edited, j="+j);
					}
					try {
						value = Integer.parseInt(m_text[i][j].getText());
						// An out-of-range value keeps the stored entry and restores the field, but
						// the parent is still notified below.
						if((m_minValue <= value) && (value <= m_maxValue))
							vector.m_data[j] = value;
						else {
							PsDebug.warning("value out of range = "+value);
							setText(m_text[i][j], String.valueOf(vector.m_data[j]));
						}
					}
					catch(NumberFormatException error) {
						PsDebug.warning("wrong format = " + m_text[i][j].getText());
						setText(m_text[i][j], String.valueOf(vector.getEntry(j)));
						return;
					}
					if (m_parent != null) {
						m_parent.update(this);
					}
					return;
				}
			}			
			if(source == m_toolItem[i]) {
				P_Vector_CP config = new P_Vector_CP(vector);
				config.setVisible(true);
				// The parent is notified only when the dialog reports OK.
				if(config.getUserAction() == PsDialog.BUTTON_OK && m_parent != null) {
					m_parent.update(this);
				}
				return;
			}
		}
	}
	/**
	 * Callback to react on changes of the scrollbar position.
	 */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		Object source = event.getSource();
		if (source == m_scroll) {
			// Nothing is redrawn when the position did not change.
			if(m_index == m_scroll.getValue())
				return;
			m_index = m_scroll.getValue();
			updateContent();
		}
	}
	/**
	 * Callback to change selection state.
	 * @param event contains definitions about performed state changes.
	 */
	public void itemStateChanged(ItemEvent event) 	{
		Object source = event.getSource();
		for (int i=0; i<m_shownVectors; i++) {
			if (source == m_indexLabel[i]) {
				// Visible row i maps to vector i+m_index.
				PiVector vector = m_vector[i+m_index];
				// The checkbox state is mirrored into tag 1 of the vector.
				if(m_indexLabel[i].getState())
					vector.setTag(1);
				else
					vector.clearTag(1);
				if(m_parent != null) {
					m_parent.update(this);
				}
				else {
					PsDebug.warning("missing parent");
				}
				return;
			}
		}
	}
}
