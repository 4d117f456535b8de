/*
 * Shows and edits a vector field: its name, whether vectors sit on vertices or elements, their
 * coordinates in an array sub-panel, and inspectors for global color, length and size. The
 * constructor calls init only for this exact class. setParent must follow init, since it fills
 * m_pSizes that init creates, and it stores the field that update and the listeners use. update
 * copies field state into the widgets; the listener methods write widget changes back to the field
 * and then call its update.
 */
package jv.geom;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Interactive Panel (IP) to display a set of vectors attached to vertices or
 * elements of a geometry.
 */
public class PgVectorField_IP extends PsPanel implements ActionListener, ItemListener {
	/**
	 * Set only by setParent; while null, update warns and returns without touching widgets.
	 */
	protected PgVectorField	m_vectorField;
	protected TextField		m_tName;
	protected CheckboxGroup m_gTypeMode;
	protected Checkbox		m_cElementBased;
	protected Checkbox		m_cVertexBased;
	protected PdArray_IP    m_vertexPanel;
	/**
	 * Rows and columns the array panel shows at once, passed to its constructor.
	 */
	protected int			m_visibleVectors= 5;
	protected int 			m_visibleDim= 3;
	protected Checkbox		m_cIndiv;
	protected PsPanel 		m_pSizes;

	/** Constructor for the panel */
	public PgVectorField_IP() {
		// Subclasses are expected to call init() themselves.
		if(getClass()==PgVectorField_IP.class) {
			init();
		}
	}

	/** Initialize the panel. */
	public void init() {
		super.init();

		addTitle(PsConfig.getMessage(24035));

		Panel pName = new Panel(new GridLayout(1, 2));
		Label lName = new Label(PsConfig.getMessage(24052));
		pName.add(lName);
		m_tName = new TextField("", 7);
		m_tName.addActionListener(this);
		pName.add(m_tName);
		add(pName);

		Panel pType = new Panel(new GridLayout(1, 2));
		add(pType);
		pType.add(new Label(PsConfig.getMessage(24106)));
		Panel pTypeMode = new Panel(new GridLayout(1, 2));
		m_gTypeMode = new CheckboxGroup();
		m_cVertexBased = new Checkbox(PsConfig.getMessage(24036), m_gTypeMode, true);
		m_cVertexBased.addItemListener(this);
		pTypeMode.add(m_cVertexBased);
		m_cElementBased = new Checkbox(PsConfig.getMessage(24032), m_gTypeMode, false);
		m_cElementBased.addItemListener(this);
		pTypeMode.add(m_cElementBased);
		m_gTypeMode.setSelectedCheckbox(m_cVertexBased);
		pType.add(pTypeMode);

		m_vertexPanel = new PdArray_IP(m_visibleVectors, m_visibleDim);
		// With this panel as parent, edits in the array panel arrive here as
		// update(m_vertexPanel), which forwards them to the field.
		m_vertexPanel.setParent(this);
		m_vertexPanel.update(this);
		add(m_vertexPanel);

		addLine(1);

		PsPanel pGlobalSizes = new PsPanel();

		PsPanel pHeader = new PsPanel(new GridLayout(1, 2));
		pHeader.addSubTitle(PsConfig.getMessage(24102));
		Panel pColorMode = new Panel(new GridLayout(1, 2));
		m_cIndiv = new Checkbox(PsConfig.getMessage(24324));
		m_cIndiv.addItemListener(this);
		pColorMode.add(m_cIndiv);
		pHeader.add(pColorMode);
		pGlobalSizes.add(pHeader);

		m_pSizes= new PsPanel();
		pGlobalSizes.add(m_pSizes);
		add(pGlobalSizes);
	}

	/** Set parent object of the panel */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PgVectorField, otherwise this cast throws ClassCastException.
		m_vectorField = (PgVectorField) parent;
		// Clearing first lets repeated setParent calls replace the three inspectors instead of
		// stacking them; validate then lays out the new children.
		m_pSizes.removeAll();
		m_pSizes.add(m_vectorField.m_globalVectorColor.newInspector("_IP"));
		m_pSizes.add(m_vectorField.m_globalVectorLength.newInspector("_IP"));
		m_pSizes.add(m_vectorField.m_globalVectorSize.newInspector("_IP"));
		m_pSizes.validate();
	}

	/** Update the specified object. */
	public boolean update(Object anObject) {
		if (m_vectorField == null) {
			PsDebug.warning("missing pointSet");
			return true;
		}
		if (anObject == m_vectorField) {   // Update panel ?
			setText(m_tName, m_vectorField.getName());
			// Display based on vertices by default
			Checkbox selectedCb = m_cVertexBased;
			Checkbox deselectedCb = m_cElementBased;
			if (m_vectorField.getBasedOn() == PgVectorField.ELEMENT_BASED) {
				selectedCb = m_cElementBased;
				deselectedCb = m_cVertexBased;
			}
			// The group changes only when its selection differs from the field's basis, so a
			// refresh with no change leaves the radio buttons alone.
			if (m_gTypeMode.getSelectedCheckbox() != selectedCb) {
				m_gTypeMode.setSelectedCheckbox(selectedCb);
				selectedCb.setEnabled(true);
				deselectedCb.setEnabled(true);
			}
			// When the field has no vectors, the array panel keeps whatever it showed before.
			if(m_vectorField.getVectors()!=null)
				m_vertexPanel.setVector(m_vectorField.getVectors(), PgPointSet_IP.m_header, m_vectorField.getNumVectors(), m_vectorField.getDimOfVertices());
			boolean bShow = m_vectorField.isShowingIndividualMaterial();
			setState(m_cIndiv, bShow);
			return true;
		}
		else if (anObject == m_vertexPanel) {   // Update points ?
			m_vectorField.update(this);
			return true;
		}
		// Objects other than the field or the array panel go to the PsPanel handling.
		return super.update(anObject);
	}

	/** ItemListener interface. */
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();
		if (source == m_cVertexBased) {
			m_vectorField.setBasedOn(PgVectorField.VERTEX_BASED);
		}
		else if (source == m_cElementBased) {
			m_vectorField.setBasedOn(PgVectorField.ELEMENT_BASED);
		}
		else if (source == m_cIndiv) {
			boolean bShow = m_cIndiv.getState();
			m_vectorField.showIndividualMaterial(bShow);
		}
		else
			return;

		// Reached only for the three known checkboxes; events from any other source return early
		// and do not update the field.
		m_vectorField.update(m_vectorField);
	}

	/** ActionListener interface. */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == m_tName) {
			m_vectorField.setName(m_tName.getText());
			// The name is committed only on an action event from the text field, such as pressing
			// Enter, not on each keystroke.
			m_vectorField.update(this);
		}
	}

}
