package jv.number;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;
import jv.vecmath.P_Vector;

/**
 *	P_Vector configuration dialog.
 */

final class P_Vector_CP extends PsDialog {

	protected P_Vector		m_vector;
	protected TextField		m_tName;
	protected TextArea		m_tDetail;
	protected TextField		m_tURL;

/**
 * Constructor.
 */
public P_Vector_CP(P_Vector parent) {
	// The dialog is modal, so setVisible(true) blocks until it closes, and the caller can read the
	// user action afterwards.
	super(PsConfig.getFrame(),	PsConfig.getMessage(24387),	true);
	m_vector = parent;

	if(this.getClass() == P_Vector_CP.class)
		init();
}

/**
 * Initialize dialog.
 */
public void init() {

	setSize(400, 400);

	// Create label with info text.
	PsMultiLineLabel lNotice;
	String notice = PsConfig.getMessage(24388);
  	lNotice = new PsMultiLineLabel(notice);
  	add(lNotice);
  	
	// Create name entry field.
	PsPanel panel = new PsPanel(new PsSlotLayout(5));
	Label lName = new Label(PsConfig.getMessage(24052));
	panel.add("1", lName);

	m_tName = new TextField();
	PsPanel.setText(m_tName, m_vector.getName());
	panel.add("4", m_tName);
	add(panel);

	// Create URL entry field.
	panel = new PsPanel(new PsSlotLayout(5));
	Label lUrl = new Label(PsConfig.getMessage(24389));
	panel.add("1", lUrl);

	m_tURL = new TextField();
	PsPanel.setText(m_tURL, m_vector.getURL());
	panel.add("4", m_tURL);
	add(panel);

	// Create multi-line TextArea for detail of item.
	panel = new PsPanel(new PsSlotLayout(5));
	Label lDetail = new Label(PsConfig.getMessage(24390));
	Panel lPanel = new PsPanel(new BorderLayout());
	lPanel.add(lDetail, BorderLayout.NORTH);
	panel.add("1", lPanel);

	// 5 rows, 40 columns.
	m_tDetail = new TextArea("", 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
	PsPanel.setText(m_tDetail, m_vector.getDetail());
	panel.add("4", m_tDetail);
	add(panel);

	// Add bottom buttons.
	add(getBottomButtons(BUTTON_OK | BUTTON_CANCEL), "South");
}

/**
 * Do all actions of dialogs.
 */
public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();	
   	if(source == m_bOk) {
    	// Get entries from name.
    	String name = m_tName.getText();
    	// An empty field is written back only if the vector already had a name, so an unset name
    	// stays null rather than becoming "".
    	if(name.length() != 0 || m_vector.getName() != null) {
    		// Replace line breaks with blanks.
    		name = name.replace('\n', ' ');    			    		
    		m_vector.setName(name);
    	}
    	// Get entries from detail.
    	String detail = m_tDetail.getText();
    	if(detail.length() != 0 || m_vector.getDetail() != null) {
    		m_vector.setDetail(detail);
    	}
    	// Get entries from URL.
    	String url = m_tURL.getText();
    	if(url.length() != 0 || m_vector.getURL() != null) {
    		// Replace line breaks with blanks.
    		url = url.replace('\n', ' ');    			    		
    		m_vector.setURL(url);
    	}
	}
	// Fields are applied before the superclass handles the button and closes the dialog.
	super.actionPerformed(event);
}
}
