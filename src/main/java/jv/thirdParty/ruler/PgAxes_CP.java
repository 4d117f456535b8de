package jv.thirdParty.ruler;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsTabPanel;

/**
 * Control panel of coordinate axes, holding the control panels of its rulers, one tab each.
 * @see jv.thirdParty.ruler.PgAxes
 * @see jv.thirdParty.ruler.PgRuler_CP
 */
public class PgAxes_CP extends PsPanel {

	/** Axes whose rulers are controlled. */
	protected PgAxes			m_axes;
	/** Control panels of the rulers, one per axis. */
	protected PsPanel[]			m_rulerPanel;
	/** Holds the ruler panels, one tab each. */
	protected PsTabPanel		m_tabPanel;

	/** Constructor. */
	public PgAxes_CP() {
		// Subclasses call init themselves, as in the other panels.
		if (getClass() == PgAxes_CP.class)
			init();
	}

	/**
	 * Create the title and the empty tab container of the ruler panels.
	 */
	public void init() {
		super.init();
		addTitle(PsConfig.getMessage(15019));
		m_tabPanel = new PsTabPanel();
		add(m_tabPanel);
	}

	/**
	 * Set the parent axes and add the control panel of each of its rulers as a tab named after
	 * the ruler.
	 * @param parent parent axes.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_axes = (PgAxes)parent;
		PgRuler[] ruler = m_axes.getAxes();
		m_rulerPanel = new PsPanel[ruler.length];
		m_tabPanel.init();
		for (int i=0; i<ruler.length; i++) {
			// A panel of its own, since the ruler's config panel is shown alone as the axis panel.
			m_rulerPanel[i] = ruler[i].assureInspector("Axes", "_CP");
			if (m_rulerPanel[i] != null)
				m_tabPanel.addPanel(ruler[i].getRulerName(), m_rulerPanel[i]);
		}
		m_tabPanel.setVisible(ruler[0].getRulerName());
		m_tabPanel.validate();
	}

	/**
	 * Update the ruler panels from their rulers when the axes send an update.
	 * @param event update event sent by the axes or another object.
	 * @return boolean result of the update.
	 */
	public boolean update(Object event) {
		if (m_axes == null) {
			PsDebug.warning("missing axes");
			return true;
		}
		if (event == m_axes) {
			PgRuler[] ruler = m_axes.getAxes();
			for (int i=0; i<ruler.length; i++)
				if (m_rulerPanel[i] != null)
					m_rulerPanel[i].update(ruler[i]);
			return true;
		}
		return super.update(event);
	}
}
