package jv.project;

import java.awt.Dimension;
import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Information panel of a project.
 */
public class PjProject_IP extends PsPanel {

	/** Back reference to parent object. */
	protected PjProject m_project;

	/** Constructor, initializes the panel only if not subclassed. */
	public PjProject_IP() {
		// Only the exact class runs init() here. Calling an overridable method from a constructor
		// would run before a subclass's field initializers, so subclasses must call init()
		// themselves.
		if (getClass() == PjProject_IP.class)
			init();
	}

	/** Initialize the default GUI. */
	public void init() {
		// Base setup and the inset run for every class. The default text area below is built only
		// for the exact class, so a subclass calling super.init() gets an empty panel.
		super.init();
		this.setInsetSize(4);
		if (getClass() != PjProject_IP.class)
			return;
		TextArea ta;

		// Prepare info panel polymorphic.
		this.addTitle(PsConfig.getMessage(24159));
		// Text area of 9 rows and 20 columns, read-only.
		ta = new TextArea(9, 20);
		ta.setEditable(false);
		ta.setText(PsConfig.getMessage(24160)
		    + PsConfig.getMessage(21118) + "->"
		    + PsConfig.getMessage(21119) + "->"
		    + PsConfig.getMessage(21120));
		this.add(ta);

	}

	/** Set the parent class.
	 * @param parent back link to project
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The cast requires a PjProject. A null parent fails at the next line, which reads the
		// border type.
		m_project = (PjProject) parent;

		// Set border.
		this.setBorderType(m_project.m_borderType);
		// Only the exact class sets this title, so subclasses can set their own.
		if (getClass() == PjProject_IP.class)
			this.setTitle(PsConfig.getMessage(24161) + " " + m_project.getName());
	}

	/** Update method for info panel.
	 * Handles project selection.
	 * @param obj Object which calls update.
	 */
	public boolean update(Object obj) {
	    // Check whether parent object set.
		if (m_project == null) {
		    // Fallback when setParent was skipped: obj is adopted as the project and false is
		    // returned. This first call applies no background and skips super.update; later calls
		    // from that project take the normal path.
		    PsDebug.warning("missing project, setParent not called");
		    m_project = (PjProject)obj;
		    return false;
		}
		// Check the sender of update event.
		if (m_project == obj) {
			// Check whether background changed.
			if (m_project.m_backCol != null)
				setBackColor(m_project.m_backCol);
			// Events from the project are consumed here and never reach super.update. A null
			// background colour leaves the current one in place.
			return true;
		} else return super.update(obj);
	}

	/** Get current preferred dimensions.
	 * @return current preferred size
	 */
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Only the width is fixed. For example, a super size of 150x400 becomes 320x400.
		dim.width = 320;
		return dim;
	}

}
