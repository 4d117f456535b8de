package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.loader.PgFileDialog;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;

/**
* object inspector for JavaView resource class.
* The class handles GUI access to the author info, directories and switches.
*/
public final class PsJavaView_IP extends PsPanel
implements ActionListener {
	
	protected PsJavaView m_rsrcInfo;
	protected TextField m_tTitle;

	protected PsPanel m_pAuthor;
	protected PsAuthorInfo_IP m_authorIP;
	protected Checkbox m_cWorkshopBackup;
	protected Checkbox m_cAutoIdentify;
	protected Checkbox m_cAutoNeighbour;
	protected Checkbox m_cAutoNormals;
	protected Checkbox m_cInstanceSharing;
	protected Checkbox m_cOnlyVertices;
	protected Checkbox m_cOnlyEvery100thVertex;



	protected Label[] m_lInfo 	 = new Label[10];
	protected TextField[] m_tInfo= new TextField[10];

/**
* PsJavaView_IP - constructor
*/
public PsJavaView_IP() {
	// fill label names.
	final int K = 10;
	// Slots 0-2 are the preference directories, which are shown read-only; slots 3-9 are editable
	// work entries. The same index is used in getFullFileName and setFullFileName.
	m_lInfo[0] = new Label(PsConfig.getMessage(24392));
	m_lInfo[1] = new Label(PsConfig.getMessage(24333));
	m_lInfo[2] = new Label(PsConfig.getMessage(24393));
	m_lInfo[3] = new Label(PsConfig.getMessage(24394));
	m_lInfo[4] = new Label(PsConfig.getMessage(true, 24000, "Models"));
	m_lInfo[5] = new Label(PsConfig.getMessage(true, 24000, "Bugs"));
	m_lInfo[6] = new Label(PsConfig.getMessage(true, 24000, "Validate"));
	m_lInfo[7] = new Label(PsConfig.getMessage(24262));
	m_lInfo[8] = new Label(PsConfig.getMessage(24088));
	m_lInfo[9] = new Label(PsConfig.getMessage(true, 24000, "Menu"));
	
	// create  text fields
	for(int code=K-1; code>=0; code--)
		m_tInfo[code] = new TextField();
	
	// add listeners
	m_tInfo[3].addActionListener(this);
	
	// Only the exact class builds its GUI here; a subclass must call init() itself once its own
	// constructor has run.
	if(getClass() == PsJavaView_IP.class) init();
}
/**
* Initialize inspector by building up GUI.
*/
public void init() {
	super.init();

	// Construct layout
	setLayout(new BorderLayout());
	setInsetSize(3);

	// Construct header
	Label tHeader = new Label(PsConfig.getMessage(24331), Label.CENTER);
	tHeader.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	add(tHeader, "North");

	ScrollPane pane = new ScrollPane();
	
    // Everything below is stacked in one panel inside a ScrollPane, so the dialog stays usable
    // when smaller than its content.
    PsPanel pMain = new PsPanel(new PsStackLayout(3));
	pMain.setInsetSize(15);
	PsPanel pNotice = new PsPanel();
	pNotice.setInsetSize(10);
	pNotice.setBorderType(BORDER_GROOVE);
	pNotice.add(new PsMultiLineLabel(getNotice()));
	pMain.add(pNotice);

	// Title information.
	PsPanel pTitle= new PsPanel(new PsSlotLayout(5));
		Label lTitle = new Label(PsConfig.getMessage(24332));			//Title
		lTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pTitle.add("1", lTitle);
	m_tTitle = new TextField();		
	pTitle.add("4", m_tTitle);
	pMain.add(pTitle);

	// Author information.
	m_pAuthor = new PsPanel(new BorderLayout());
	// Left empty here; setParent fills it with the author inspector once a resource is attached.
	pMain.add(m_pAuthor);

	int l, code;
	
	// Preferences directories
	PsPanel pPref= new PsPanel(new PsSlotLayout(5));
		Panel pLeft = new Panel(new BorderLayout());
		Label lPref = new Label(PsConfig.getMessage(24395));		//Preferences
		lPref.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pLeft.add(lPref, "North");
		pPref.add("1", pLeft);
	PsPanel pRight = new PsPanel(new PsStackLayout(1));
	l=3;
	for(code=0; code<l; code++) {
		PsPanel pPrefDir = new PsPanel(new PsSlotLayout(5));
		pPrefDir.add("1", m_lInfo[code]);
		pPrefDir.add("4", m_tInfo[code]);
		// The labels and fields are disabled so the user cannot edit them. OK and Save still write
		// all ten slots back, using the text last set by update.
		m_lInfo[code].setEnabled(false);
		m_tInfo[code].setEnabled(false);
		pRight.add(pPrefDir);
	}
		pPref.add("4", pRight);
	pMain.add(pPref);

	// Work directories
	PsPanel pWork= new PsPanel(new PsSlotLayout(5));
		Panel pLeft1 = new Panel(new BorderLayout());
		Label lPref1 = new Label(PsConfig.getMessage(24396));	//Work
		lPref1.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pLeft1.add(lPref1, "North");
		pWork.add("1", pLeft1);
	PsPanel pRight1 = new PsPanel(new PsStackLayout(1));
	for(code=3; code<10; code++) {
		PsPanel pWorkDir = new PsPanel(new PsSlotLayout(5));
		pWorkDir.add("1", m_lInfo[code]);
		pWorkDir.add("4", m_tInfo[code]);
		pRight1.add(pWorkDir);
	}
		pWork.add("4", pRight1);
	pMain.add(pWork);

	// Switches
	PsPanel pSwitch= new PsPanel(new PsSlotLayout(5));
		Panel pLeft2 = new Panel(new BorderLayout());
		Label lPref2 = new Label(PsConfig.getMessage(24397));	//Switches
		lPref2.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pLeft2.add(lPref2, "North");
		pSwitch.add("1", pLeft2);
	// Seven checkboxes and one blank cell fill eight of the nine cells. The blank keeps the two
	// vertex filters together on the last row.
	PsPanel pRight2= new PsPanel(new GridLayout(3, 3));
	m_cAutoIdentify = new Checkbox(PsConfig.getMessage(true, 24000, "Auto Identify"));
	pRight2.add(m_cAutoIdentify);
	m_cAutoNeighbour = new Checkbox(PsConfig.getMessage(true, 24000, "Auto Neighbour"));
	pRight2.add(m_cAutoNeighbour);
	m_cAutoNormals = new Checkbox(PsConfig.getMessage(true, 24000, "Auto Normals"));
	pRight2.add(m_cAutoNormals);
	m_cWorkshopBackup = new Checkbox(PsConfig.getMessage(24398));
	pRight2.add(m_cWorkshopBackup);
	m_cInstanceSharing = new Checkbox(PsConfig.getMessage(true, 24000, "Instance Sharing"));
	pRight2.add(m_cInstanceSharing);
	// add empty label
	pRight2.add(new Label(""));
	m_cOnlyVertices = new Checkbox(PsConfig.getMessage(true, 24000, "Only Vertices"));
	pRight2.add(m_cOnlyVertices);
	m_cOnlyEvery100thVertex = new Checkbox(PsConfig.getMessage(true, 24000, "Only Every 100th"));
	pRight2.add(m_cOnlyEvery100thVertex);
		pSwitch.add("4", pRight2);
	pMain.add(pSwitch);
	
	pane.add(pMain);
	add(pane, "Center");
}
/**
* Get notice as a string.
*/
public String getNotice() {
	return PsConfig.getMessage(28014);
}
/**
* Get the title of inspector panel.
* This is used, when the inspector is used as an dialog.
* @return title for the inspector dialog.
*/
public String getDialogTitle() { 
	return PsConfig.getMessage(28015); 
}
/**
* Get the ideal dialog size in case, this panel is shown in a dialog.
* @return default size for the inspector dialog.
*/
public Dimension getDialogSize() {
	return new Dimension(780, 600); 
}
/**
* Get the buttons to be displayed in case, this panel is shown in a dialog.
* @return buttons mask for the inspector dialog.
*/
public int getDialogButtons() {
	return PsDialog.BUTTON_OK | PsDialog.BUTTON_CANCEL | PsDialog.BUTTON_LOAD | PsDialog.BUTTON_SAVE;
}
private boolean m_bTemp = false;
/**
* Set parent which needs to be a JavaView object.
*/
public void setParent(PsUpdateIf rsrcInfo) {
	super.setParent(rsrcInfo);
	m_rsrcInfo = (PsJavaView)rsrcInfo;
	if(m_rsrcInfo == null) {
		PsDebug.warning("missing resource");
		return;
	}
	// The author panel is cleared first so that calling setParent again does not add a second
	// author inspector. m_pAuthor exists only after init.
	m_pAuthor.removeAll();
	PsAuthorInfo authorInfo = PsJavaView.getAuthorInfo();
	if(authorInfo != null) {
		m_authorIP = (PsAuthorInfo_IP) authorInfo.getInfoPanel();
		m_pAuthor.add(m_authorIP);
	}
	m_pAuthor.validate();
}
/**
* Update the inspector from the resource values.
* @param object objects whose change is notified.
*/
public boolean update(Object object) {
	if(m_rsrcInfo == null) {
		PsDebug.warning("missing resource");
		return false;
	}
	// Only a change of the attached resource refreshes the fields. Other objects go to the
	// superclass.
	if(object == m_rsrcInfo) {
		setText(m_tTitle, m_rsrcInfo.getTitle());
		PsAuthorInfo authorInfo = PsJavaView.getAuthorInfo();
		if(authorInfo != null)
			m_authorIP.update(authorInfo);
		for(int i=0; i<10; i++)
			setText(m_tInfo[i], PsJavaView.getFullFileName(i));
		setState(m_cWorkshopBackup,    PsJavaView.isEnabledWorkshopBackup());	
		setState(m_cAutoIdentify,      PsJavaView.m_bAutoIdentify);
		setState(m_cAutoNeighbour,     PsJavaView.m_bAutoNeighbour);
		setState(m_cAutoNormals,       PsJavaView.m_bAutoNormals);
		setState(m_cInstanceSharing,   PsJavaView.m_bInstanceSharing);
		setState(m_cOnlyVertices,      PsJavaView.m_bOnlyVertices);
		setState(m_cOnlyEvery100thVertex, PsJavaView.m_bFilterVertices);
		return true;
	}
	return super.update(object);
}
/**
* Evaluate the actions performed
*/
public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if(m_tInfo != null && source == m_tInfo[3]) {
		String text = m_tInfo[3].getText();
		// Only a complete directory, one ending in the file separator, triggers the move. Partial
		// input is ignored. Example: slot 3 "/data/" and slot 7 "/old/x.jvx" give "/data/x.jvx".
		if(PuString.isEmpty(text)) return;
		if(!text.endsWith(String.valueOf(PsConfig.getFileSeparator()))) return;
		// Move file name of field 7 into the new directory.
		String fileName = m_tInfo[7].getText();
		fileName = PsUtil.getFileName(fileName);
		setText(m_tInfo[7], text + fileName);
		// Move file name of field 8 into the new directory.
		fileName = m_tInfo[8].getText();
		fileName = PsUtil.getFileName(fileName);
		setText(m_tInfo[8], text + fileName);
		return;
	}
	int id = event.getID();
	// The file dialog opens on the directory and name stored in slot 2. On a successful read, slot
	// 2 records the new path, and the resource is notified so the loaded values are shown.
	if(id == PsDialog.BUTTON_LOAD) {	// Load resource file.
		PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24391), PgFileDialog.LOAD);
		fd.setDirectory(PsJavaView.getDirectory(PsJavaView.FILE_RESOURCE));
		fd.setFile(PsJavaView.getFileName(PsJavaView.FILE_RESOURCE));
		fd.show();
		if(!fd.isFileSelected())
			return;
		String rsrcFile = fd.getDirectory() + fd.getFile();
		if(PsJavaView.read(rsrcFile)) {
			PsJavaView.setFullFileName(PsJavaView.FILE_RESOURCE, rsrcFile);
			m_rsrcInfo.update(m_rsrcInfo);
		}
		return;
	}
	if(id == PsDialog.BUTTON_CANCEL && m_bTemp)
		PsJavaView.setAuthorInfo(null);	// Object is no longer valid.
	// OK and Save both copy the panel into the static settings first, so a saved file
	// holds the current edits. These stay applied even if the save dialog is cancelled or the
	// write fails.
	if(id == PsDialog.BUTTON_OK || id == PsDialog.BUTTON_SAVE) {
		if(m_authorIP!=null)
			m_authorIP.accept();
		m_rsrcInfo.setTitle(m_tTitle.getText());
		for(int i=0; i<10; i++)
			PsJavaView.setFullFileName(i,   m_tInfo[i].getText());
		PsJavaView.setEnabledWorkshopBackup(m_cWorkshopBackup.getState());
		PsJavaView.m_bAutoIdentify       = m_cAutoIdentify.getState();
		PsJavaView.m_bAutoNeighbour      = m_cAutoNeighbour.getState();
		PsJavaView.m_bAutoNormals        = m_cAutoNormals.getState();
		PsJavaView.m_bInstanceSharing    = m_cInstanceSharing.getState();
		PsJavaView.m_bOnlyVertices       = m_cOnlyVertices.getState();
		PsJavaView.m_bFilterVertices    = m_cOnlyEvery100thVertex.getState();
		if(id == PsDialog.BUTTON_SAVE) {
			PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24108), PgFileDialog.SAVE);
			fd.setFile(PsJavaView.getFileName(PsJavaView.FILE_RESOURCE));
			fd.setDirectory(PsJavaView.getDirectory(PsJavaView.FILE_RESOURCE));
			fd.show();
			if(!fd.isFileSelected())
				return;
			String rsrcFile = fd.getDirectory() + fd.getFile();
			if(PsJavaView.write(rsrcFile))
				PsJavaView.setFullFileName(PsJavaView.FILE_RESOURCE, rsrcFile);
			// Save returns here, so the inspector stays open after saving. Only OK and Cancel remove
			// it below.
			return;
		}
	}
	if(id == PsDialog.BUTTON_OK || id == PsDialog.BUTTON_CANCEL) {
		PsAuthorInfo authorInfo = PsJavaView.getAuthorInfo();
		if(authorInfo!=null)
			authorInfo.removeInspector("Info");
		m_rsrcInfo.removeInspector("Info");
	}
}

}
