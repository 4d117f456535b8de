/*
 * Shows the vector fields of the parent point set and lets the user edit them. update(object)
 * copies the field count, the selected field's info panel and the two lists from the point set.
 * The list, checkbox and button handlers write the user's changes back to the point set and then
 * call its update. setParent has to run before any event arrives, because every handler except
 * actionPerformed uses m_pointSet without a null check. Delete and duplicate work as armed modes:
 * a button press arms the mode, and the next click in either list applies it to the clicked field
 * and disarms it.
 */
package jv.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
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
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Vector panel for a point set.
 *  
 */
public class PgPointSet_VP extends PsPanel implements ActionListener, ItemListener {

	/**
	 * Point set to configure
	 */
	protected PgPointSet	m_pointSet;

	/**
	 * Currently selected vector field.
	 */
	protected PgVectorField	m_selectedVf;

	/**
	 * Number of vector fields and info panel of the selected vector field.
	 */
	protected TextField		m_tNumFields;
	/**
	 * Holds the info panel of m_selectedVf. It is rebuilt only when the point set reports a
	 * different selected field.
	 */
	protected PsPanel		m_pVectorIP;
	
	/**
	 * Selection mode and lists of vector fields.
	 */
	
	protected CheckboxGroup			m_gSelectionMode;
	protected Checkbox				m_cSingle;
	protected Checkbox				m_cMultiple;
	protected List					m_listVisible;
	protected List					m_listSelect;
	/**
	 * While set, a click in either list deletes the clicked field instead of selecting it or
	 * toggling its visibility.
	 */
	protected boolean				m_bDeleteMode = false;
	/**
	 * Background of the delete button, saved before it turns red and restored when delete mode
	 * ends.
	 */
	private	  Color					m_deleteColor;
	protected boolean				m_bDuplicateMode = false;
	private	  Color					m_duplicateColor;

	/**
	 * Buttons for operations on vector field list.
	 */
	protected Button	m_bNew;
	protected Button	m_bDuplicate;
	protected Button	m_bDelete;
	protected Button	m_bDeleteHidden;


	/**
	 * Default constructor.
	 */
	public PgPointSet_VP () {
		super();
		// The class check keeps init from running here for subclasses, so a subclass constructor
		// has to call init itself, and init then runs only once.
		if (this.getClass() == PgPointSet_VP.class)
			init();
	}

	/**
	 * Initialize user interface.
	 */
	public void init () {
		super.init();

		// Set frame.
		setInsetSize(4);
		setBorderType(BORDER_LINE);
		// The empty title is replaced by the point set's name in update.
		addTitle("");

		// Label number of vectors.
		Panel pNumVectors = new Panel(new GridLayout(1,2));
		add(pNumVectors);
		Label lNumVectors = new Label(PsConfig.getMessage(24063));
		pNumVectors.add(lNumVectors);
		m_tNumFields = new TextField("0",7);
		m_tNumFields.addActionListener(this);
		pNumVectors.add(m_tNumFields);

		// Info panel of vector field.
		m_pVectorIP = new PsPanel();
		add(m_pVectorIP);
		addLine(1);
		
		// Lists of vector fields.
		PsPanel pGeometries = new PsPanel();
		pGeometries.setInsetSize(3);
		add(pGeometries);
		// Selection mode
		{
			PsPanel pHeader = new PsPanel(new GridLayout(1,2));
			pHeader.addSubTitle(PsConfig.getMessage(24065));
			
			Panel pSelectionMode = new Panel(new GridLayout(1,2));
			m_gSelectionMode = new CheckboxGroup();
			m_cSingle = new Checkbox(PsConfig.getMessage(24066), m_gSelectionMode, false);
			m_cSingle.addItemListener(this);
			pSelectionMode.add(m_cSingle);
			m_cMultiple = new Checkbox(PsConfig.getMessage(24067), m_gSelectionMode, true);
			m_cMultiple.addItemListener(this);
			pSelectionMode.add(m_cMultiple);
			pHeader.add(pSelectionMode);
			pGeometries.add(pHeader);
		}
		{
			Panel pGeoms = new Panel(new GridLayout(1,2));
			{	Panel sel = new Panel(new BorderLayout());
				Label lSel = new Label(PsConfig.getMessage(24068));
				sel.add(lSel,BorderLayout.NORTH);
				// This list allows only one selected item and marks the selected field. The
				// visible list below allows several and marks each field that is visible.
				m_listSelect = new List(7,false);
				m_listSelect.addItemListener(this);
				sel.add(m_listSelect,BorderLayout.CENTER);
				pGeoms.add(sel);
			}
			{	Panel vis = new Panel(new BorderLayout());
				Label lVis = new Label(PsConfig.getMessage(24065));
				vis.add(lVis,BorderLayout.NORTH);
				m_listVisible = new List(7,true);
				m_listVisible.addItemListener(this);
				vis.add(m_listVisible,BorderLayout.CENTER);
				pGeoms.add(vis);
			}
			pGeometries.add(pGeoms);
		}

		// Buttons
		{
			Panel pBottomButtons = new Panel(new FlowLayout());
			add(pBottomButtons);
			{
				m_bNew = new Button(PsConfig.getMessage(24069));
				m_bNew.addActionListener(this);
				pBottomButtons.add(m_bNew);
				m_bDuplicate = new Button(PsConfig.getMessage(24070));
				m_bDuplicate.addActionListener(this);
				pBottomButtons.add(m_bDuplicate);
				m_bDelete = new Button(PsConfig.getMessage(24071));
				m_bDelete.addActionListener(this);
				pBottomButtons.add(m_bDelete);
				m_bDeleteHidden = new Button(PsConfig.getMessage(24072));
				m_bDeleteHidden.addActionListener(this);
				pBottomButtons.add(m_bDeleteHidden);
			}
		}		
	}

	/**
	 * Set update parent of info panel.
	 * @param parent connected update parent.
	 */
	public void setParent (PsUpdateIf parent) {
		super.setParent(parent);
		// A parent that is not a PgPointSet makes this cast throw ClassCastException.
		m_pointSet = (PgPointSet)parent;
	}

	/**
	 * Update title, info panel and lists from the point set.
	 */
	public boolean update (Object object) {
		if (m_pointSet == null) {
			PsDebug.warning("missing elementSet");
			return true;
		}
		if (object == m_pointSet) {
			setTitle(PsConfig.getMessage(24073)+": "+m_pointSet.getName());
			PgVectorField vf[] = m_pointSet.getVectorFields();
			setText(m_tNumFields, String.valueOf(m_pointSet.getNumVectorFields()));
			PgVectorField selectedVf = m_pointSet.getSelectedVectorField();
			// References are compared, so the info panel is removed and re-added only when the
			// selection really changes, avoiding a relayout on every update.
			if (selectedVf != m_selectedVf) {
				// Selected vector field has changed, update panel.
				m_pVectorIP.removeAll();
				m_selectedVf = selectedVf;
				// Add info panel. Note that sublayouts are not automatically resized.
				if (m_selectedVf != null) {
					m_pVectorIP.addLine(1);
					m_pVectorIP.add(m_selectedVf.getInfoPanel());
				}
				// The new info panel can change the panel's size, so the layout is recomputed.
				validate();	// Change info panel has influence to size.
			}
			
			if (m_pointSet.isShowingSingleVectorField())
				setSelectedCheckbox(m_gSelectionMode, m_cSingle);
			else
				setSelectedCheckbox(m_gSelectionMode, m_cMultiple);
			// The lists are rebuilt only if their item names differ from the field names at the
			// same index. For example, 3 fields named A, B, C against items A, B, C keep the lists
			// and their selection state, while items A, C make the counts differ and force a
			// rebuild.
			boolean bItemsSame = true;
			int numVFs = m_pointSet.getNumVectorFields();
			int numItems = m_listVisible.getItemCount();
			if (numItems == numVFs) {
				for (int i=0; i< numVFs; i++) {
					String item = m_listVisible.getItem(i);
					if (item == null || !item.equals(vf[i].getName())) {
						bItemsSame = false;
						break;
					}
				}
			} else
				bItemsSame = false;
			if (!bItemsSame) {
				// Both lists mirror the field array index by index, so they are always cleared and
				// refilled together.
				if (numItems > 0) {
					m_listVisible.removeAll();
					m_listSelect.removeAll();
				}
				for (int i=0; i< numVFs; i++) {
					String name = vf[i].getName();
					m_listVisible.add(name);
					m_listSelect.add(name);
				}
			}
			// Visibility marks are changed only where they differ from the fields. Selecting the
			// selected field in the single-selection list clears any other mark there.
			for (int i=0; i< numVFs; i++) {
				if (vf[i].isVisible() != m_listVisible.isIndexSelected(i)) {
					if (vf[i].isVisible())
						m_listVisible.select(i);
					else
						m_listVisible.deselect(i);
				}
				if (vf[i] == m_selectedVf)
					m_listSelect.select(i);
			}

			return true;
		} 

		// Objects other than the point set are handled by the superclass.
		return super.update(object);
	}

	/**
	 * Handle selections in the lists and the selection mode switches.
	 */
	public void itemStateChanged (ItemEvent event) {
		Object source = event.getSource();
		
		if (source == m_listVisible) {
			// For an AWT List, the event item is the Integer index of the clicked entry.
			int index = ((Integer)event.getItem()).intValue();
			if (index < 0 || m_listVisible.getItemCount() <= index)
				return;
			PgVectorField vf[] = m_pointSet.getVectorFields();
			// Delete mode is checked first, so if both modes are armed, the click deletes and
			// duplicate mode stays armed.
			if (m_bDeleteMode)
				deleteGeom(vf[index]);
			else
			if (m_bDuplicateMode)
				duplicateGeom(vf[index]);
			else {
				switch(event.getStateChange()) {
					case ItemEvent.SELECTED:
						// In single-field mode, making a field visible also makes it the selected
						// field.
						if (m_pointSet.isShowingSingleVectorField())
							m_pointSet.selectVectorField(vf[index]);
						vf[index].setVisible(true);
						break;
					case ItemEvent.DESELECTED:
						vf[index].setVisible(false);
						break;
				}
				// The field is updated with itself as the source after any visibility change.
				vf[index].update(vf[index]);
			}
		} else
		if (source == m_listSelect) {
			int index = ((Integer)event.getItem()).intValue();
			if (index < 0 || m_listSelect.getItemCount() <= index)
				return;
			PgVectorField vf[] = m_pointSet.getVectorFields();
			if (m_bDeleteMode)
				deleteGeom(vf[index]);
			else
			if (m_bDuplicateMode)
				duplicateGeom(vf[index]);
			else {
				// Only selection acts here, and a deselection in this list is ignored.
				switch(event.getStateChange()) {
					case ItemEvent.SELECTED:
						m_pointSet.selectVectorField(vf[index]);
						m_pointSet.update(vf[index]);
						break;
				}
			}
		} else
		if (source == m_cSingle) {
			// If the point set is already in the requested mode, the handler returns without an
			// update.
			if (m_pointSet.isShowingSingleVectorField())
				return;
			m_pointSet.showSingleVectorField(true);
			m_pointSet.update(m_pointSet);
		} else
		if (source == m_cMultiple) {
			if (!m_pointSet.isShowingSingleVectorField())
				return;
			m_pointSet.showSingleVectorField(false);
			m_pointSet.update(this);
		}
	}

	/**
	 * Interpretation of change action.
	 */
	public void actionPerformed(ActionEvent event) {
		// Actions are ignored until a parent point set is connected.
		if (m_pointSet == null)
			return;
		Object source = event.getSource();
		
		if (source == m_tNumFields) {
			try {
				int num = Integer.parseInt(m_tNumFields.getText());
				if (num == m_pointSet.getNumVectorFields())
					return;
				// The count can only shrink here. For example, with 4 fields, typing 6 resets the
				// text to 4, while typing 2 removes the fields at indices 3 and 2.
				if (num > m_pointSet.getNumVectorFields())
					// Input value is larger then allowed number of vector fields.
					setText(m_tNumFields, String.valueOf(m_pointSet.getNumVectorFields()));
				else { 
					// Remove vector fields beyond the new number.
					PgVectorField vf;
					// Fields are removed from the end downward, so the indices of the fields still
					// to be read stay valid.
					for (int i = m_pointSet.getNumVectorFields()-1; i>=num; i--) {
						vf = m_pointSet.getVectorField(i);
						m_pointSet.removeVectorField(vf);
					}
					m_pointSet.update(m_pointSet);
				}
			} catch (NumberFormatException ex) {
				// Text that is not a number leaves the fields unchanged, and the text field keeps
				// the bad input.
				PsDebug.warning("wrong format = "+m_tNumFields.getText(), this);
			}
		} else
		if (source == m_bNew) {
			// The new field gets the vertex dimension of the point set and is vertex based. Its
			// name is a message plus the current object count in brackets.
			PgVectorField vf = new PgVectorField(m_pointSet.getDimOfVertices());
			vf.setName(PsConfig.getMessage(15006)+"["+PsObject.getNumObjects()+"]");
			vf.setGeometry(m_pointSet);
			vf.setBasedOn(PgVectorField.VERTEX_BASED);
			m_pointSet.addVectorField(vf);
			m_pointSet.update(m_pointSet);
		} else
		if (source == m_bDuplicate) {
			// Pressing the button a second time cancels the armed mode and restores the saved
			// colour and label.
			if (m_bDuplicateMode) {
				m_bDuplicateMode = false;
				m_bDuplicate.setBackground(m_duplicateColor);
				m_bDuplicate.setLabel(PsConfig.getMessage(24070));
			} else {
				m_bDuplicateMode = true;
				// The current background is saved before the button turns red, so disarming can
				// restore it.
				m_duplicateColor = m_bDuplicate.getBackground();
				m_bDuplicate.setBackground(Color.red);
				m_bDuplicate.setLabel(PsConfig.getMessage(24074));
			}
		} else
		if (source == m_bDelete) {
			if (m_bDeleteMode) {
				m_bDeleteMode = false;
				m_bDelete.setBackground(m_deleteColor);
				m_bDelete.setLabel(PsConfig.getMessage(24071));
			} else {
				m_bDeleteMode = true;
				m_deleteColor = m_bDelete.getBackground();
				m_bDelete.setBackground(Color.red);
				m_bDelete.setLabel(PsConfig.getMessage(24074));
			}
		} else
		if (source == m_bDeleteHidden) {
			// Every field that is not visible is removed in one step, with no mode involved.
			m_pointSet.removeHiddenVectorFields();
			m_pointSet.update(m_pointSet);
		}
	}

	/**
	 * Delete certain vector field from the point set.
	 */
	private void deleteGeom(PgVectorField vf) {
		// A null field leaves the mode armed, because the reset below is skipped.
		if (vf == null)
			return;

		m_pointSet.removeVectorField(vf);
		m_pointSet.update(m_pointSet);
		
		// Reset back to normal mode.
		m_bDeleteMode = false;
		m_bDelete.setBackground(m_deleteColor);
		m_bDelete.setLabel(PsConfig.getMessage(24071));
	}
	
	/**
	 * Duplicate selected vector field in list.
	 */
	private void duplicateGeom(PgVectorField vf) {
		if (vf == null)
			return;
		// The copy is named with a message, the object count, a hyphen and the original name,
		// added to the point set, and made the selected field.
		PgVectorField newVf = (PgVectorField)vf.clone();
		newVf.setName(PsConfig.getMessage(15007)+PsObject.getNumObjects()+"-"+vf.getName());
		m_pointSet.addVectorField(newVf);
		m_pointSet.selectVectorField(newVf);
		m_pointSet.update(m_pointSet);
		
		// Reset back to normal mode.
		m_bDuplicateMode = false;
		m_bDuplicate.setBackground(m_duplicateColor);
		m_bDuplicate.setLabel(PsConfig.getMessage(24070));
	}

}
