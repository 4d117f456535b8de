package tests5;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * simple project info panel.
 */
public class PjScaleGeometry_IP extends PjProject_IP {

	/**
	 * Set only by setParent, and null until a PjScaleGeometry parent arrives.
	 */
	protected PjScaleGeometry m_pjScaleGeometry;

	public PjScaleGeometry_IP() {
		// initialize project
		if (getClass() == PjScaleGeometry_IP.class)
			init();
	}

	/**
	 * Initialize project, is for one time initializations. Should be called
	 * only once from constructor.
	 */
	@Override
	public void init() {
		// init parent
		super.init();
		// init viewer don't do anything here, since parent is not known yet.
	}

	@Override
	public void setParent(PsUpdateIf parent) {
		if (parent == null)
			return;
		// Any other parent type is ignored with a warning, which leaves the panel without content.
		if (!(parent instanceof PjScaleGeometry)) {
			PsDebug.warning("Parent has to be of type PjScaleGeometry");
			return;
		}
		super.setParent(parent);
		m_pjScaleGeometry = (PjScaleGeometry) parent;
		// The layout is built here and not in init, because it reads the parent's import panel and
		// workshop.
		makeLayout();
	}

	/**
	 * This method inserts the Info inspectors of all class variables that
	 * should be shown in the inspector panel
	 */
	public void makeLayout() {
		// Clears earlier content so that repeated setParent calls do not duplicate widgets.
		removeAll();
		add(m_pjScaleGeometry.m_import.getInfoPanel());
		// title for workshop
		addTitle("ScaleGeometry workshop");
		// layout of workshop
		PsPanel infoPanel = m_pjScaleGeometry.m_pwScaleGeometry
				.assureInspector("Info", "_IP");
		if (infoPanel != null)
			add(infoPanel);

	}

}
