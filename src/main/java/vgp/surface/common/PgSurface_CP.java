package vgp.surface.common;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.objectGui.PsTabPanel;

/**
 * Parametric Surface Descriptor Panel.
 * The class PgSurface_CP defines a PsPanel for CP objects.
 */

public class PgSurface_CP extends PsPanel implements ItemListener {

	/** Parent carrying the data.	*/
	protected PgSurface m_surface;

	/** Tab panel.		*/
	protected PsTabPanel m_tabPanel;
	
	/** Domain Parameters panel.	*/
	protected PsPanel		m_pDomain;
	protected PsPanel		m_pGridType;
	protected Checkbox		m_cAlternate;	
	protected Checkbox		m_cDirection;
	protected Checkbox		m_cDualGrid;
	
	/** reference to interface descriptor	*/
	protected PgSurfaceDescr	m_descr;
	
	/**
	 * Constructor for the empty parameter description panel.
	 */
public PgSurface_CP() {
	// init runs only for this exact class, so subclasses control when their own init happens.
	if(getClass()==PgSurface_CP.class) init();
}
	/**
	 * Standard Initialization method of object.
	 */
public void init() {
	super.init();
	
	m_pDomain			= new PsPanel();
	m_pGridType			= new PsPanel(new PsSlotLayout(6));
	m_pGridType.add("2", new Label("Grid Types"));
	Panel pType 		= new Panel(new GridLayout(1, 3));
	m_cAlternate		= new Checkbox("Alternate", false);
	m_cAlternate.addItemListener(this);
	pType.add(m_cAlternate);
	m_cDirection		= new Checkbox("Diamond", false);
	m_cDirection.addItemListener(this);
	pType.add(m_cDirection);
	m_cDualGrid			= new Checkbox("Dual", false);
	m_cDualGrid.addItemListener(this);
	pType.add(m_cDualGrid);
	m_pGridType.add("4", pType);
	m_tabPanel 			= new PsTabPanel();

	add(m_tabPanel);
}
	/**
	 * Set parent object to which this panel communicates.
	 * @param parent a PsUpdateIf which gets the user changes 
	 *		of this panel command forwarded.
	 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a PgSurface. A null parent only logs a warning and leaves the panel
	// without descriptor content.
	m_surface = (PgSurface)parent;
		if(m_surface==null) {
			PsDebug.warning("missing parent argument");
		return;
	}
	
	PgSurfaceDescr descr = m_surface.getDescr();
	if(descr!=null) {
		
		m_tabPanel.init();
		// The panel is emptied before refilling, so a repeated setParent call, as update makes
		// when the descriptor changes, rebuilds the content instead of appending to it.
		m_pDomain.removeAll();
		// Descriptor and function get inspectors of their own here, since a project panel may
		// show their info panels, and an AWT component has one parent.
		m_pDomain.add(descr.assureInspector(CONFIG, INFO_EXT));
		m_pDomain.add(m_pGridType);
		m_tabPanel.addPanel("Domain", m_pDomain);
		// The Function tab is added only when the descriptor has a function with an info panel.
		if (descr.getFunction()!=null
		    && descr.getFunction().assureInspector(CONFIG, INFO_EXT)!=null)
			m_tabPanel.addPanel("Function", descr.getFunction().assureInspector(CONFIG, INFO_EXT));
		
		setTitle(PsConfig.getMessage(28003)+" "+descr.getName());
		m_tabPanel.setVisible("Domain");
		validate();
	}
	// The descriptor is stored even when it is null, so update can detect a later change and
	// rebuild.
	m_descr = descr;
}
	/**
	 * Update method.
	 * Updates this panel due to some modification from outside.
	 * @param object Object causing the event to occur.
	 * @return whether updating was successful.
	 */
public boolean update(Object object) {
	if(m_surface==null) {
		PsDebug.warning("missing parent");
		return true;
	}
	// The surface may have switched descriptors since the last setParent, which makes the tabs
	// stale.
	if(m_descr!=m_surface.getDescr()) {
		setParent(m_surface);
	}
	// The checkboxes are synchronised only when the surface itself is the event, not on other
	// updates.
	if(object==m_surface) {
		PsPanel.setState(m_cAlternate 	, m_surface.isEnabledAlternateGrid());
		PsPanel.setState(m_cDirection 	, m_surface.getDiamondDirection());
		PsPanel.setState(m_cDualGrid	, m_surface.isEnabledDualGrid());
		
	}
	return super.update(object);
}


	/**
	 * ItemListener for checkbox change.
	 * Implementation method of the ItemListener interface.
	 * Applies the state of the grid type checkboxes to the surface.
	 * @param event Item event being catched.
	 */
public void itemStateChanged(ItemEvent event) {
	Object source = event.getSource();
	// Each checkbox sets its grid flag, recomputes the surface, then updates it. The recompute
	// must come first so that the update carries the new geometry.
	if		(source == m_cAlternate) {
		m_surface.setEnabledAlternateGrid(m_cAlternate.getState());
		m_surface.computeSurface();
		m_surface.update(m_surface);
	}else if		(source == m_cDirection) {
		m_surface.setDiamondDirection(m_cDirection.getState());
		m_surface.computeSurface();
		m_surface.update(m_surface);
	}else if		(source == m_cDualGrid) {
		m_surface.setEnabledDualGrid(m_cDualGrid.getState());
		m_surface.computeSurface();
		m_surface.update(m_surface);
	}
}
	
}
