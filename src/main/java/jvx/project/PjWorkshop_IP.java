package jvx.project;

import jv.project.PjProject_IP;

/**
 * Base class of the information panels of workshops. Subclasses lay out their controls when
 * the workshop is set as their parent.
 */
public class PjWorkshop_IP extends PjProject_IP {
	/** Constructor, initializes the panel only if not subclassed. */
	public PjWorkshop_IP() {
		if (getClass() == PjWorkshop_IP.class)
			init();
	}
}
