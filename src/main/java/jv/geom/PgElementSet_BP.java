package jv.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * The class PgElementSet_BP is the panel showing the boundaries
 * of an element set.
 */
public class PgElementSet_BP extends PsPanel implements ActionListener, ItemListener {

//	The geometry object to inspect.
	protected PgElementSet m_elementSet;
	protected PgBndPolygon m_selectedBnd;

// GUI components.
	protected TextField	m_tNumBnds;
	protected PsPanel	m_pVertexIP;
	protected List 		m_listVisible;
	protected List 		m_listSelect;
	protected Button 	m_bSelect;
	protected Button	m_bSelectAll;
	protected Button	m_bDeleteAll;

//-----------------------------------------------------------------
// CONSTRUCTORS
//-----------------------------------------------------------------
/**
 * Constructor for class PgElementSet_BP.
 */
public PgElementSet_BP() {
	// Only the exact class runs init() here, so a subclass can run it after its own fields are
	// set.
	if (getClass() == PgElementSet_BP.class)
		init();
}

//-----------------------------------------------------------------
// INTERFACE METHODS
//-----------------------------------------------------------------

/**
 * In this method the interface gets initialized,
 * creates its graphical interface components, and
 * adds it to panel.
 */
public void init() {
	super.init();
	setInsetSize(4);
	setBorderType(BORDER_LINE);
	addTitle("");
	
//	Show Number of boundaries.
	Panel pNumBnds = new Panel(new GridLayout(1,2));
	add(pNumBnds);
	Label lNumBnds = new Label(PsConfig.getMessage(true, 24000, "Number of Boundaries"));	
	pNumBnds.add(lNumBnds);
	m_tNumBnds = new TextField("0", 7);
	m_tNumBnds.addActionListener(this);
	pNumBnds.add(m_tNumBnds);

// Show the information about selected boundary.
	m_pVertexIP = new PsPanel();
	add(m_pVertexIP);

	addLine(1);

// List of boundaries.	
	PsPanel pGeometries = new PsPanel();
	pGeometries.setInsetSize(3);
	add(pGeometries);
	
	PsPanel pHeader = new PsPanel(new GridLayout(1,2));
	pHeader.addSubTitle(PsConfig.getMessage(true, 24000, "Visible Boundaries"));
	pGeometries.add(pHeader);
	Panel pGeoms = new Panel(new GridLayout(1,2));
	Panel sel = new Panel(new BorderLayout());
	Label lSel = new Label(PsConfig.getMessage(24068));
	sel.add(lSel, BorderLayout.NORTH);
	m_listSelect = new List(5, false);
	m_listSelect.addItemListener(this);
	sel.add(m_listSelect, BorderLayout.CENTER);
	pGeoms.add(sel);
	Panel vis = new Panel(new BorderLayout());
	Label lVis = new Label(PsConfig.getMessage(24065));
	vis.add(lVis, BorderLayout.NORTH);
	// Multiple selection, so each boundary's visibility is toggled on its own. The selection list
	// above allows only one row.
	m_listVisible = new List(5, true);
	m_listVisible.addItemListener(this);
	vis.add(m_listVisible, BorderLayout.CENTER); 
	pGeoms.add(vis);
	pGeometries.add(pGeoms);

//	Buttons to apply on selected curve.	
	Panel pBottomButtons = new Panel(new FlowLayout());
	add(pBottomButtons);
	m_bSelect = new Button(PsConfig.getMessage(true, 24000, "Select"));
	m_bSelect.addActionListener(this);
	pBottomButtons.add(m_bSelect);
	m_bSelectAll = new Button(PsConfig.getMessage(true, 24000, "Select All"));
	m_bSelectAll.addActionListener(this);
	pBottomButtons.add(m_bSelectAll);
	m_bDeleteAll = new Button(PsConfig.getMessage(true, 24000, "Delete All"));
	m_bDeleteAll.addActionListener(this);
	pBottomButtons.add(m_bDeleteAll);
}

/**
 * Sets the Object this inspector should interface.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	m_elementSet = (PgElementSet)parent;
	// Clearing the cached selection and the info panel makes the next update show the boundary
	// info of the new element set.
	m_selectedBnd = null;
	if (m_pVertexIP != null) {
		m_pVertexIP.removeAll();
		validate();
	}
}
/**
 * Updates the parameter displayed in the interface. 
 * Method inherited from interface PsUpdateIf.
 * There are some specific objects observed to get this Update message 
 * whose update has to be treated seperately:
 * - m_elementSet, the geometry to inspect.
 * @param object the Object modified.
 * @return true, if new parameter values have been accepted,
 *	false otherwise.
 */
public boolean update(Object object) {
	if (m_elementSet == null) {
		PsDebug.warning("missing elementSet");
		return true;
	} else if (object == m_elementSet) {
		setTitle(PsConfig.getMessage(true, 24000, "Boundaries")+": "+m_elementSet.getName());

		PgBndPolygon[] bnd = m_elementSet.getBoundaries();
		PsPanel.setText(m_tNumBnds, String.valueOf(m_elementSet.getNumBoundaries()));
		PgBndPolygon selectedBnd = m_elementSet.getSelectedBndPolygon();
		// Check whether selection has been changed, so need to update.
		if (selectedBnd != m_selectedBnd) {
			// Remove old selected boundary info, if present.
			m_pVertexIP.removeAll();
			m_selectedBnd = selectedBnd;
			if (m_selectedBnd != null) {
				m_pVertexIP.addLine(1);
				m_pVertexIP.add(m_selectedBnd.getInfoPanel());
			}
			// validate() lays out the panel again after its children have changed.
			validate();
		}
		
		boolean bItemsSame = true;
		int numBnds = m_elementSet.getNumBoundaries();
		int numItems = m_listVisible.getItemCount();
		// The lists are rebuilt only when the count or a name differs, so an unchanged set of
		// boundaries keeps its current rows and selections.
		if (numItems == numBnds) {
			for (int i = 0; i < numBnds; i++) {
				String item = m_listVisible.getItem(i);
				if (item == null || !item.equals(bnd[i].getName())) {
					bItemsSame = false;
					break;
				}
			}
		} else {
			bItemsSame = false;
		}
		
		// Update list if data have changed.
		if (!bItemsSame) {
			// Both lists are refilled in the order of getBoundaries(), so a row index is also the
			// boundary index used in itemStateChanged().
			if (numItems > 0) {
				m_listVisible.removeAll();
				m_listSelect.removeAll();
			}
			for (int i = 0; i < numBnds; i++) {
				String name = bnd[i].getName();
				m_listVisible.add(name);
				m_listSelect.add(name);
			}
		}
		// Update display of changed visible objects.
		for (int i = 0; i < numBnds; i++) {
			// Only rows whose state differs from the boundary's visibility are changed.
			if (bnd[i].isVisible() !=  m_listVisible.isIndexSelected(i)) {
				if (bnd[i].isVisible()) 
					m_listVisible.select(i);
				else
					m_listVisible.deselect(i);
			}
			if (bnd[i] == m_selectedBnd) 
				m_listSelect.select(i);
		}
		return true;
	}
	return super.update(object);
}

/**
 * The method inherited from interface ItemListener is activated
 * every time some checkbox changes.
 * Passed to specific methods.
 * @param event the fired ItemEvent.
 */
public void itemStateChanged(ItemEvent event) {
	Object source = event.getSource();

//	Toggle visibility of the boundaries.
	if (source == m_listVisible) {
		// For a java.awt.List, the event item is the Integer index of the row. Indices outside the
		// list are ignored.
		int index = ((Integer)event.getItem()).intValue();
		if (index < 0 || m_listVisible.getItemCount() <= index)
			return;
		// Relies on the boundary array still matching the list rows.
		PgBndPolygon[] bnd = m_elementSet.getBoundaries();
		switch (event.getStateChange()) {
		case (ItemEvent.SELECTED):
			if (bnd[index].isVisible() == false)
				bnd[index].setVisible(true);
			break;
		case (ItemEvent.DESELECTED):
			if (bnd[index].isVisible() == true)
				bnd[index].setVisible(false);
			break;
		}
		// The boundary is updated even when its visibility already matched the request.
		bnd[index].update(bnd[index]);

//	Select a boundary.
	}  else if (source == m_listSelect) {
		int index = ((Integer)event.getItem()).intValue();
		if (index < 0 || m_listSelect.getItemCount() <= index)
			return;
		PgBndPolygon[] bnd = m_elementSet.getBoundaries();
		m_elementSet.selectBndPolygon(bnd[index]);
		// update selection and data.
		m_elementSet.update(bnd[index]);
	}
}
/**
 * The method inherited from interface ActionListener is activated
 * every time a button is pressed.
 * Passed to specific methods.
 */
public void actionPerformed(ActionEvent event) {
	if (m_elementSet == null) 
		return;
	Object source = event.getSource();
	if (source == m_bSelect) {
		m_elementSet.update(this);
	} else if (source == m_bSelectAll) {
		m_elementSet.update(this);
	} else if (source == m_bDeleteAll) {
		// Updating with the element set itself is the case update() handles by refreshing the
		// lists and the info panel.
		m_elementSet.removeBoundaries();
		m_elementSet.update(m_elementSet);
	}
}
}
