package jv.thirdParty.ruler;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsTabPanel;

/**
 * Control panel of coordinate axes: auto bounds and auto hashing and the grids, then a tab with
 * the bounds, hashings and style of all axes beside the control panels of its rulers, one tab
 * each.
 * @see jv.thirdParty.ruler.PgAxes
 * @see jv.thirdParty.ruler.PgRuler_CP
 */
public class PgAxes_CP extends PsPanel implements ItemListener {

	/** Axes whose rulers are controlled. */
	protected PgAxes			m_axes;
	protected Checkbox			m_cAutoBounds;
	protected Checkbox			m_cAutoHashing;
	protected Checkbox			m_cXYGrid;
	protected Checkbox			m_cYZGrid;
	protected Checkbox			m_cZXGrid;
	/** Tab of all axes, with the inspectors of their bounds, hashings and style. */
	protected PsPanel			m_pAll;
	protected PsPanel			m_pBounds;
	protected PsPanel			m_pTick;
	protected PsPanel			m_pStyle;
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
	 * Create the title, the checkboxes, the empty panels of the inspectors and the empty tab
	 * container.
	 */
	public void init() {
		super.init();
		addTitle(PsConfig.getMessage(15019));
		PsPanel pShow = new PsPanel(new GridLayout(2,3));
		add(pShow);
		m_cAutoBounds = addCheckbox(pShow, PsConfig.getMessage(24409));
		m_cAutoHashing = addCheckbox(pShow, PsConfig.getMessage(24411));
		pShow.add(new PsPanel());
		m_cXYGrid = addCheckbox(pShow, PsConfig.getMessage(true, 24000, "XY Grid"));
		m_cYZGrid = addCheckbox(pShow, PsConfig.getMessage(true, 24000, "YZ Grid"));
		m_cZXGrid = addCheckbox(pShow, PsConfig.getMessage(true, 24000, "ZX Grid"));
		m_pAll = new PsPanel();
		m_pBounds = new PsPanel();
		m_pBounds.addSubTitle(PsConfig.getMessage(true, 24000, "Slider Bounds"));
		m_pAll.add(m_pBounds);
		m_pTick = new PsPanel();
		m_pTick.addSubTitle(PsConfig.getMessage(24410));
		m_pAll.add(m_pTick);
		m_pStyle = new PsPanel();
		m_pStyle.addSubTitle(PsConfig.getMessage(true, 24000, "Style"));
		m_pAll.add(m_pStyle);
		m_tabPanel = new PsTabPanel();
		add(m_tabPanel);
	}

	/** Create a checkbox with this panel as listener and add it to the given panel. */
	private Checkbox addCheckbox(PsPanel panel, String label) {
		Checkbox cb = new Checkbox(label);
		cb.addItemListener(this);
		panel.add(cb);
		return cb;
	}

	/**
	 * Set the parent axes, fill the tab of all axes with the inspectors of their parameters, and
	 * add the control panel of each of its rulers as a tab named after the ruler.
	 * @param parent parent axes.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_axes = (PgAxes)parent;
		for (int i=0; i<m_axes.m_bndMin.length; i++) {
			m_pBounds.add(m_axes.m_bndMin[i].getInfoPanel());
			m_pBounds.add(m_axes.m_bndMax[i].getInfoPanel());
		}
		m_pTick.add(m_axes.m_majorHashUnits.getInfoPanel());
		m_pTick.add(m_axes.m_minorHashUnits.getInfoPanel());
		m_pTick.add(m_axes.m_numMajorHashings.getInfoPanel());
		m_pTick.add(m_axes.m_numMinorHashings.getInfoPanel());
		m_pStyle.add(m_axes.m_axesColor.getInfoPanel());
		m_pStyle.add(m_axes.m_axesSize.getInfoPanel());
		m_pStyle.add(m_axes.m_bndBoxColor.getInfoPanel());
		PgRuler[] ruler = m_axes.getAxes();
		m_rulerPanel = new PsPanel[ruler.length];
		m_tabPanel.init();
		m_tabPanel.addPanel(PsConfig.getMessage(true, 24000, "All Axes"), m_pAll);
		for (int i=0; i<ruler.length; i++) {
			// A panel of its own, since the ruler's config panel is shown alone as the axis panel.
			m_rulerPanel[i] = ruler[i].assureInspector("Axes", "_CP");
			if (m_rulerPanel[i] != null)
				m_tabPanel.addPanel(ruler[i].getRulerName(), m_rulerPanel[i]);
		}
		m_tabPanel.setVisible(PsConfig.getMessage(true, 24000, "All Axes"));
		m_tabPanel.validate();
	}

	/**
	 * Update the checkboxes from the axes, and the ruler panels from their rulers, when the axes
	 * send an update.
	 * @param event update event sent by the axes or another object.
	 * @return boolean result of the update.
	 */
	public boolean update(Object event) {
		if (m_axes == null) {
			PsDebug.warning("missing axes");
			return true;
		}
		if (event == m_axes) {
			PsPanel.setState(m_cAutoBounds, m_axes.isEnabledAutoBounds());
			PsPanel.setState(m_cAutoHashing, m_axes.isEnabledAutoHashing());
			PsPanel.setState(m_cXYGrid, m_axes.isShowingXYGrid());
			PsPanel.setState(m_cYZGrid, m_axes.isShowingYZGrid());
			PsPanel.setState(m_cZXGrid, m_axes.isShowingZXGrid());
			PgRuler[] ruler = m_axes.getAxes();
			for (int i=0; i<ruler.length; i++)
				if (m_rulerPanel[i] != null)
					m_rulerPanel[i].update(ruler[i]);
			return true;
		}
		return super.update(event);
	}

	/**
	 * Apply the state of a checkbox to the axes and update them.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (m_axes == null)
			return;
		Object source = event.getSource();
		if (source == m_cAutoBounds)
			m_axes.setEnabledAutoBounds(m_cAutoBounds.getState());
		else if (source == m_cAutoHashing)
			m_axes.setEnabledAutoHashing(m_cAutoHashing.getState());
		else if (source == m_cXYGrid)
			m_axes.showXYGrid(m_cXYGrid.getState());
		else if (source == m_cYZGrid)
			m_axes.showYZGrid(m_cYZGrid.getState());
		else if (source == m_cZXGrid)
			m_axes.showZXGrid(m_cZXGrid.getState());
		else
			return;
		m_axes.update(m_axes);
	}
}
