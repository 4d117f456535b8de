package tests2;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
  * Simple project interface for template project.
  */
public class PjScaleGeometry_IP extends PjProject_IP {

	/***********************************************************************
	 * Program data.
	 ***********************************************************************/
	
	/**
	 * Model project.
	 */
	protected PjScaleGeometry	m_pjScaleGeometry;

	/***********************************************************************
	 * Methods.
	 ***********************************************************************/
	
	/** 
	 * Standard constructor of class.
	 */
	public PjScaleGeometry_IP() {
		// Same guard as in the project: init runs once, in the most derived class.
		if (getClass() == PjScaleGeometry_IP.class)
			init();
	}

	/**
	 * Initialize all elements. Needs to be called after variables are
	 * created.
	 */
	public void init() {

		super.init();
	}

	/**
	 * Specify parent object.
	 */
	public void setParent(PsUpdateIf parent) {
		// Null or foreign parents are ignored, leaving the panel empty.
		if (parent == null)
			return;
		if (!(parent instanceof PjScaleGeometry)) {
			PsDebug.warning("Parent has to be of type PjScaleGeometry");
			return;
		}
		super.setParent(parent);
		m_pjScaleGeometry = (PjScaleGeometry)parent;

		// Needs m_pjScaleGeometry, so it runs only after the assignment above.
		makeLayout();
	}

	/**
	 * Builds the panel with import panel and workshop inspector.
	*/
		public void makeLayout() {
			// Clears first so repeated calls don't add the panels twice.
			removeAll();
			add(m_pjScaleGeometry.m_import.getInfoPanel());
			addTitle("ScaleGeometry workshop");
			PsPanel panel = 
				m_pjScaleGeometry.m_pwScaleGeometry.assureInspector("Info"
					, "_IP");
				if (panel != null)
					this.add(panel);
		}

}
