package vgp.minimal.weier;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * Info panel of the project of Weierstrass minimal surfaces. It shows the parameters of the
 * current surface.
 */
public class PjWeierstrass_IP extends PjProject_IP {
			/* globals */
protected PjWeierstrass			m_pjWeier;		/** used project reference */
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
 * Initializes interface layout with an empty panel for the parameters.
 */
public void init() {
	super.init();

	m_lTitle = addTitle("");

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

}
