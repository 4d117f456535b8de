package vgp.minimal.weier;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * Info panel of the project of Weierstrass minimal surfaces. It offers the choice of the
 * surface and shows the parameters of the current surface.
 */
public class PjWeierstrass_IP extends PjProject_IP implements ItemListener {
			/* globals */
protected PjWeierstrass			m_pjWeier;		/** used project reference */
protected Choice				m_cSurface;		/** choice of the surface */
protected PsPanel				m_pParameter;	/** panels of the parameters of the surface */
protected PgWeierstrassDescr	m_descr;		/** description whose parameters are shown */

/**
 * Constructor only initializes variables.
 */
public PjWeierstrass_IP() {
	super();
	// init() runs only for the exact class, so a subclass calls it after its own constructor.
	if( getClass() == PjWeierstrass_IP.class)
		init();
}

/**
 * Initializes interface layout with the choice of surfaces
 * and an empty panel for the parameters.
 */
public void init() {
	super.init();

	m_lTitle = addTitle("");

	m_cSurface = new Choice();
	for(int i=0; i<PjWeierstrass.SURFACE_NAMES.length; i++)
		m_cSurface.add(PjWeierstrass.SURFACE_NAMES[i]);
	m_cSurface.addItemListener(this);
	addLabelComponent("Surface", m_cSurface);
	addLine(1);

	m_pParameter = new PsPanel();
	add(m_pParameter);
}

/**
 * Attach this panel to a parent object, here the PjWeierstrass project.
 * @param parent the parent update object of this panel
 */
public void setParent( PsUpdateIf parent) {
	super.setParent( parent);
	m_pjWeier = (PjWeierstrass)parent;
	// Forces update() to fill in the parameters of the current surface.
	m_descr = null;
}

/**
 * Reaction to state changes of the project. If the surface has changed,
 * replace the panels of the old parameters with those of the new ones.
 * @param anObject the actual changed object.
 * @return true if update was handled, false if parent should try handling the event.
 */
public boolean update( Object anObject) {
	if( m_pjWeier == null) {
		PsDebug.warning("Missing project, setParent() forgotten?");
		return false;
	}
	if (anObject == m_pjWeier) {
		if( m_pjWeier.getSurfaceName() != null)
			m_cSurface.select(m_pjWeier.getSurfaceName());
		PgWeierstrassDescr descr = m_pjWeier.getDescr();
		if( m_descr != descr) {
			m_descr = descr;
			m_pParameter.removeAll();
			if( m_descr != null) {
				setTitle("Info Panel of "+m_descr.getName());
				PsObject[] parm = m_descr.getParameters();
				// A parameter is shown only if an inspector exists for it.
				for(int i=0; i<parm.length; i++) {
					if( parm[i].getInfoPanel() != null)
						m_pParameter.add(parm[i].getInfoPanel());
				}
			}
			m_pParameter.validate();
			validate();
		}
		return true;
	}
	return super.update( anObject);
}

/**
 * Choose the surface selected in the choice.
 * @param event identifies the changed choice.
 */
public void itemStateChanged(ItemEvent event) {
	if( m_pjWeier == null)
		return;
	if( event.getSource() == m_cSurface)
		m_pjWeier.setSurfaceName(m_cSurface.getSelectedItem());
}

}
