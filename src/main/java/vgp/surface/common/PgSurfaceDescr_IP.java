package vgp.surface.common;

import java.util.Enumeration;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of a parametric surface descriptor. It shows the inspectors of
 * the parameters of the surface, of its domain and of its discretization.
 */
public class PgSurfaceDescr_IP extends PsPanel {
	/** Inspected descriptor. */
	protected PgSurfaceDescr	m_descr;
	/** Panel with the inspectors of the parameters of the surface. */
	protected PsPanel			m_pParameter;
	/** Panel with the inspectors of domain and discretization. */
	protected PsPanel			m_pDomain;

	/**
	 * Constructor, initializes the panel only if not subclassed.
	 */
	public PgSurfaceDescr_IP() {
		super();
		if (getClass() == PgSurfaceDescr_IP.class)
			init();
	}

	/**
	 * Initialize the panel with empty parameter and domain panels.
	 */
	public void init() {
		super.init();
		m_pParameter = new PsPanel();
		add(m_pParameter);
		m_pDomain = new PsPanel();
		add(m_pDomain);
	}

	/**
	 * Set the inspected descriptor and add the inspectors of its parameters,
	 * its domain and its discretization. A configuration panel of the descriptor
	 * shows inspectors of its own beside those of the info panel, since an AWT
	 * component has one parent.
	 * @param parent descriptor of type PgSurfaceDescr.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_descr = (PgSurfaceDescr)parent;
		if (m_descr == null)
			return;
		String name = m_descr.getInspector(CONFIG) == this ? CONFIG : INFO;
		m_pParameter.removeAll();
		if (!m_descr.m_parameter.isEmpty()) {
			m_pParameter.addSubTitle("Parameters");
			Enumeration e = m_descr.m_parameter.elements();
			while (e.hasMoreElements())
				m_pParameter.add(((PsObject)e.nextElement()).assureInspector(name, INFO_EXT));
			m_pParameter.addLine(1);
		}
		m_pDomain.removeAll();
		m_pDomain.addSubTitle("Domain");
		m_pDomain.add(m_descr.m_uMin.assureInspector(name, INFO_EXT));
		m_pDomain.add(m_descr.m_uMax.assureInspector(name, INFO_EXT));
		m_pDomain.add(m_descr.m_vMin.assureInspector(name, INFO_EXT));
		m_pDomain.add(m_descr.m_vMax.assureInspector(name, INFO_EXT));
		m_pDomain.add(m_descr.m_numULines.assureInspector(name, INFO_EXT));
		m_pDomain.add(m_descr.m_numVLines.assureInspector(name, INFO_EXT));
		validate();
	}

	/**
	 * Update the panel. The inspectors of the parameters update themselves.
	 * @param event object causing the update.
	 * @return true if the event was handled.
	 */
	public boolean update(Object event) {
		if (m_descr == null) {
			PsDebug.warning("missing descriptor, setParent() forgotten?");
			return false;
		}
		if (event == m_descr)
			return true;
		return super.update(event);
	}
}
