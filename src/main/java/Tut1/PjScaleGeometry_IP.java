package Tut1;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * This class creates a information panel for the 
 * ScaleGeometry Plugin.
 */
public class PjScaleGeometry_IP extends PjProject_IP {

	/**
	* Holds associated project.
	 */
	protected PjScaleGeometry	m_pjScaleGeometry;

	/**
	 * Empty constructor required for Javaview
	 */
	public PjScaleGeometry_IP() {
		// make convenient settings in child classes
		if(getClass() == PjScaleGeometry_IP.class) init();
	}

	/**
	 * Initialize class.
	 */
	public void init() {
		// activate base initialization
		super.init();
	}


	/**
	 * Set parent project.
	 * @param parent parent project
	 */
	public void setParent(PsUpdateIf parent) {
		// check for remove of listener
		if(parent == null)	return;
		// check for setting new target
		if(!(parent instanceof PjScaleGeometry)) {
			// Only PjScaleGeometry parents are accepted, because makeLayout reads their m_import
			// and m_pwScaleGeometry fields.
			PsDebug.warning("Parent has to be of type PjScaleGeometry");
			return;
		}
		// set parent in base class
		super.setParent(parent);
		// store parent control panel
		m_pjScaleGeometry = (PjScaleGeometry)parent;
		// The layout depends on the parent, so it is built only after a valid parent is stored; a
		// null or wrong parent leaves the panel unchanged.
		makeLayout();
	}

	/**
	 * Update panel according to changes in space widget.
	 */
	public void makeLayout()	{
		// remove all elements
		removeAll();
		// add import menu of parent project
		add(m_pjScaleGeometry.m_import.getInfoPanel());
		addTitle("ScaleGeometry workshop");
		// add panel of Workshop
		PsPanel infoPanel=m_pjScaleGeometry.m_pwScaleGeometry.assureInspector("Info", "_IP");
		// When no inspector is returned, the panel shows only the import panel and the title.
		if(infoPanel!=null)
			add(infoPanel);
	}
}
