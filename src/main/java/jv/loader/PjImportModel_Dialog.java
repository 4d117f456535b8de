package jv.loader;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Display information about the geometry file.
*/
public final class PjImportModel_Dialog extends PsDialog
{		

	/** Parent project of type PjImportModel. */
	protected PjImportModel m_pjImport;
	/** Information panel. */
	protected PjImportModel_IP m_infoPanel;

	protected static final String	m_defaultTitle	= PsConfig.getMessage(24109);
	protected static final boolean	m_bDefaultModal	= false;

	/**
	* Constructs an import model dialog.
	*/
	public PjImportModel_Dialog(Frame frame) {
		this(frame, m_defaultTitle, m_bDefaultModal);
	}
	/**
	* Constructs an info dialog within specified parent
	* and create the text fields
	*/
	public PjImportModel_Dialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		setLayout(new BorderLayout());
			
		m_infoPanel = new PjImportModel_IP();
		m_infoPanel.removeTitle();
		// no border
		m_infoPanel.setBorderType(PsPanel.BORDER_NONE);
		add(m_infoPanel, BorderLayout.CENTER);
		
		// OK and Cancel buttons
		Panel pBottom = getBottomButtons(BUTTON_OK|BUTTON_CANCEL);
		add(pBottom, BorderLayout.SOUTH);
	}
		
	/**
	* Set the parent import project and register the info panel as its inspector.
	*/
	public void setParent(PsUpdateIf parent) {
		if(parent == null) {
			if(m_pjImport != null)
				m_pjImport.removeInspector("Info");
			m_pjImport = null;
			m_infoPanel.setParent(null);
			return;
		}
		m_pjImport = (PjImportModel)parent;
		// getInfoPanel() checks the "Info" key first and then returns the standard info panel.
		m_pjImport.addInspector("Info", m_infoPanel);
	}
		
	/**
	* Update dialog when a change occurs in the parent.
	*/
	public boolean update(Object event) {
		if(m_pjImport == null) {
			PsDebug.warning("missing parent, setParent not called");
			return false;
		}
		if(event == m_pjImport) {
			if(m_infoPanel != null)
				m_infoPanel.update(event);
			return true;
		}
		else
			return super.update(event);
	}

	/**
	* Invoked when an action occurs. 
	*/
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if(source == m_bCancel) {
			// The confirm state is set before listeners are notified, so getConfirm() reports
			// cancel to them.
			m_pjImport.setConfirm(PjImportModel.CONFIRM_CANCEL);
			m_pjImport.fireAction(ActionEvent.ACTION_PERFORMED, "CANCEL");
			m_pjImport.update(m_pjImport);
		}
		else if(source == m_bOk) {
			// An empty selection keeps the dialog open, with no confirm change, no action event
			// and no call to super.
			if("".compareTo(m_infoPanel.m_tSelectedEntry.getText()) == 0) {
				PsDebug.warning("missing selection");
				return;
			}
			// Base directory and category must both end with a separator, as init() ensures for
			// the defaults.
			String modelName = m_pjImport.getBaseDir()+m_pjImport.getCategory()+m_infoPanel.m_tSelectedEntry.getText();
			PsDebug.showStatus("Loading model = "+modelName);	
			// Confirm is set before loading, so the parent first selects the current geometry.
			// Listeners receive "OK" even if the load fails.
			m_pjImport.setConfirm(PjImportModel.CONFIRM_OK);
			m_pjImport.load(modelName);
			m_pjImport.fireAction(ActionEvent.ACTION_PERFORMED, "OK");
		}
		super.actionPerformed(evt);
	}
}
