package uebung1;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * simple project info panel.
 */
public class PjRotateGeometry_IP extends PjProject_IP {

	
	/**
	 * Set only by setParent, and null until a PjRotateGeometry parent arrives.
	 */
	protected PjRotateGeometry m_pjRotateGeometry;

	public PjRotateGeometry_IP() {
		// initialize project
		if (getClass() == PjRotateGeometry_IP.class)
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
		if (!(parent instanceof PjRotateGeometry)) {
			PsDebug.warning("Parent has to be of type PjRotateGeometry");
			return;
		}
		super.setParent(parent);
		m_pjRotateGeometry = (PjRotateGeometry) parent;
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
		add(m_pjRotateGeometry.m_import.getInfoPanel());
		// title for workshop
		addTitle("RotateGeometry workshop");
		// layout of workshop
		PsPanel infoPanel = m_pjRotateGeometry.m_pwRotateGeometry
				.assureInspector("Info", "_IP");
		if (infoPanel != null)
			add(infoPanel);

	}

}
