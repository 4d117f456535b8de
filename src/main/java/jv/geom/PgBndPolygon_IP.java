package jv.geom;

import java.awt.Checkbox;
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
 * The class PgBndPolygon_IP is the info panel of a boundary polygon.
 */
public class PgBndPolygon_IP extends PsPanel 
	implements  ActionListener, ItemListener {
	
//	The PgBndPolygon object to inspect.
	protected PgBndPolygon m_bndPolygon;

// GUI components
	protected TextField m_tName;
	protected PdArray_IP	m_vertexPanel;
	/**
	 * Read once by init() to size the vertex panel; changing them later does not resize it.
	 */
	protected int			m_visibleVectors = 5;
	protected int			m_visibleDim = 3;
	protected Checkbox	m_cIndiv;
	protected PsPanel		m_pSizes;

//-----------------------------------------------------------------
// CONSTRUCTORS
//-----------------------------------------------------------------
/**
 * Constructor for class PgBndPolygon_IP
 */
public PgBndPolygon_IP() {
	// Only the exact class runs init() here, so a subclass can run it after its own fields are
	// set.
	if (getClass() == PgBndPolygon_IP.class)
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
	addTitle(PsConfig.getMessage(24035));
	
	Panel pName = new Panel(new GridLayout(1,2));
	Label lName = new Label(PsConfig.getMessage(24052));
	pName.add(lName);
	m_tName = new TextField("", 7);
	m_tName.addActionListener(this);
	pName.add(m_tName);
	add(pName);

	m_vertexPanel = new PdArray_IP(m_visibleVectors, m_visibleDim);
	m_vertexPanel.setParent(this);
	// With this panel as parent, vertex edits come back to update() with the vertex panel as
	// argument and are passed on to the polygon.
	m_vertexPanel.update(this);
	add(m_vertexPanel);
	
	// GlobalData.
	addLine(1);
	PsPanel pGlobalSizes = new PsPanel();
	PsPanel pHeader = new PsPanel(new GridLayout(1,2));
	pHeader.addSubTitle(PsConfig.getMessage(24102));
	Panel pColorMode = new Panel(new GridLayout(1,2));
	m_cIndiv = new Checkbox(PsConfig.getMessage(24324));
	m_cIndiv.addItemListener(this);
	pColorMode.add(m_cIndiv);
	pHeader.add(pColorMode);
	pGlobalSizes.add(pHeader);
	m_pSizes = new PsPanel();
	pGlobalSizes.add(m_pSizes);
	add(pGlobalSizes);
}

/**
 * Sets the object this inspector should interface.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a PgBndPolygon. m_pSizes exists only after init() has run. It is emptied
	// first because this can run again for another polygon, and the inspectors would otherwise
	// pile up.
	m_bndPolygon = (PgBndPolygon)parent;

	// Global size data.
	m_pSizes.removeAll();
	m_pSizes.add(m_bndPolygon.m_globalEdgeColor.newInspector("_IP"));
	m_pSizes.add(m_bndPolygon.m_globalEdgeSize.newInspector("_IP"));
	m_pSizes.validate();
}
/**
 * Updates the parameter displayed in the interface.
 * @return true, if new parameter values have been accepted,
 *	false otherwise.
 */
public boolean update(Object anObject) {
	if (m_bndPolygon == null) {
		PsDebug.warning("missing pointSet");
		// Reports success with only a warning when no polygon has been set yet.
		return true;
	} else if (anObject == m_bndPolygon) {
		PsPanel.setText(m_tName, m_bndPolygon.getName());
		// Without vertices the vertex panel keeps whatever it showed before.
		if (m_bndPolygon.getVertices() != null) {
			m_vertexPanel.setVector(	m_bndPolygon.getVertices(),
			PgPointSet_IP.m_header,
			m_bndPolygon.getNumVertices(), m_bndPolygon.getDimOfVertices());
		}
		boolean bShow = m_bndPolygon.isShowingIndividualMaterial();
		PsPanel.setState(m_cIndiv, bShow);
		return true;
	} else if (anObject == m_vertexPanel) {
	// vertex data has been edited.
		m_bndPolygon.update(this);
		return true;
	}
	return super.update(anObject);
}
/**
 * The method inherited from interface ItemListener is activated
 * every time some checkbox changes.
 * Passed to specific methods.
 * @param event the fired ItemEvent.
 */
public void itemStateChanged(ItemEvent event) {
Object source = event.getSource();
// BOX INDIV.
	if (source == m_cIndiv) {
		boolean bShow = m_cIndiv.getState();
		m_bndPolygon.showIndividualMaterial(bShow);
		m_bndPolygon.update(m_bndPolygon);
		return;
	}
}
/**
 * The method inherited from interface ActionListener is activated
 * every time a button is pressed.
 * Passed to specific methods.
 */
public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
// TEXTFIELD NAME
	if (source == m_tName) {
		m_bndPolygon.setName(m_tName.getText());
		m_bndPolygon.update(this);
	}
}
}
