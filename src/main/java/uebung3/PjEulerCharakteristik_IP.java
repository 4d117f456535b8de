package uebung3;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * Inspector of the Euler characteristic project. It combines the import panel with the workshop's
 * info inspector.
 */
public class PjEulerCharakteristik_IP extends PjProject_IP {

	protected PjEulerCharakteristik m_pjEulerCharakteristik;
	
	public PjEulerCharakteristik_IP() {
	  if (getClass() == PjEulerCharakteristik_IP.class) {
	  	init();
	  }
	}
	
	/** Initialization of PjEulerCharakteristik_IP elements. */
	public void init() {
		super.init();
	}

	/** Set the parent of this panel to specified updater.
     *@param parent Object implementing the UpdateIf interface.
     */
	public void setParent(PsUpdateIf parent) {
		// A null parent, or one of the wrong type, leaves the panel unlinked and without layout.
		if (parent == null) {
			return;
		}
		// First check whether given parent is from right type.
		if (!(parent instanceof PjEulerCharakteristik)) {
			PsDebug.warning("Parent has to be of type PjEulerCharakteristik");
			return;
		}
		// Now set parent.
		super.setParent(parent);
		m_pjEulerCharakteristik = (PjEulerCharakteristik)parent;
		makeLayout();
	}
	
	/** Create the layout of this panel. */
	public void makeLayout() {
		// Clearing the panel first keeps a repeated setParent from adding the panels twice.
		this.removeAll();

		// Add import Panel of parent to this Inspector panel.
		add(m_pjEulerCharakteristik.m_import.getInfoPanel());
		this.addTitle("EulerCharakteristik workshop");
		
		// Get inspector from the workshop and add in to this panel.
	    PsPanel infoPanel = m_pjEulerCharakteristik.m_pwEulerCharakteristik.assureInspector("Info", "_IP");
        if (infoPanel != null) {
            add(infoPanel);
        }
	}
}
