package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;

/**
 * This is the PanelPeer for objects of class PsGeometryInfo.
 * The function is mainly that of providing a dialog to adjust the geometry information and modify
 * it.
 */
public final class PsGeometryInfo_IP extends PsPanel {
	/**
	 * Set by setParent. getDialogSize and accept use it without a null check, so setParent must be
	 * called before them.
	 */
	protected PsGeometryInfo	m_geometryInfo;
	/**
	 * Kept in a field so setParent can remove the whole classification section in text-only mode.
	 */
	protected Panel				m_pClassification;
	protected Label				m_lClassification;
	protected Label				m_lDescription;
	protected Label				m_lAbstract;
	protected TextArea			m_tAbstract;
	protected Label				m_lDetail;
	protected TextArea			m_tDetail;
	protected Label 			m_lPrimary;
	protected TextField 		m_tPrimary;
	protected Label 			m_lSecondary;
	protected TextField 		m_tSecondary;
	protected Label 			m_lKeywords;
	protected TextField 		m_tKeywords;
	protected Label 			m_lZentralblatt;
	protected TextField 		m_tZentralblatt;
	protected Label 			m_lSoftware;
	protected TextField 		m_tSoftware;

public PsGeometryInfo_IP() {
	super();
	setLayout(new BorderLayout());

	m_lClassification	= new Label(PsConfig.getMessage(24182));
	m_lClassification.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	m_lPrimary			= new Label(PsConfig.getMessage(24183));
	m_tPrimary			= new TextField();
	m_lSecondary		= new Label(PsConfig.getMessage(24184));
	m_tSecondary		= new TextField();
	m_lKeywords			= new Label(PsConfig.getMessage(24185));
	m_tKeywords			= new TextField();
	m_lDescription		= new Label(PsConfig.getMessage(24186));
	m_lDescription.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	m_lAbstract			= new Label(PsConfig.getMessage(24187));
	m_tAbstract			= new TextArea(2,30);
	// Left blank here, because setParent picks its text by whether the detail is text only.
	m_lDetail			= new Label("");
	m_tDetail			= new TextArea(6,30);
	m_lZentralblatt		= new Label(PsConfig.getMessage(24189));
	m_tZentralblatt		= new TextField();
	m_lSoftware			= new Label(PsConfig.getMessage(24190));
	m_tSoftware			= new TextField();

	// For a subclass instance init is not called here, so the layout only exists once init is
	// called.
	if (getClass() == PsGeometryInfo_IP.class) {
		init();
	}
}
/**
 * Initiate the panel populating it with all the building elements.
 */
public void init() {
	super.init();
	// This replaces the BorderLayout set in the constructor. The description section is added
	// first, then the classification section.
	setLayout(new PsStackLayout(1));
	// Setup description area.
	Panel pDescription 	= new Panel(new PsSlotLayout(5));
	Panel pLeft 		= new Panel(new BorderLayout());
	pLeft.add(m_lDescription, "North"); 
	pDescription.add("1", pLeft);
	PsPanel pRight 		= new PsPanel(new PsStackLayout(3));
	Panel panel			= new Panel(new PsStackLayout(3));
	panel.add(m_lAbstract);
	panel.add(m_tAbstract);
	pRight.add(panel);
	panel 				= new Panel(new PsStackLayout(3));
	panel.add(m_lDetail);
	panel.add(m_tDetail);
	pRight.add(panel);
	Panel pKeywords 	= new Panel(new GridLayout(2,1));
	pKeywords.add(m_lKeywords);
	pKeywords.add(m_tKeywords);
	pRight.add(pKeywords);
	panel				= new Panel(new GridLayout(2,1));
	panel.add(m_lSoftware);
	panel.add(m_tSoftware);
	pRight.add(panel);
	pDescription.add("4", pRight);
	add(pDescription);
	
	// Setup Classification area.
	m_pClassification = new Panel(new PsSlotLayout(5));
	pLeft = new Panel(new BorderLayout());
	pLeft.add(m_lClassification, "North"); 
	m_pClassification.add("1", pLeft);
	pRight		= new PsPanel(new PsStackLayout(3));
	// A 2x2 grid fills row by row, so both labels sit above their text fields.
	Panel pMSC2000	= new Panel(new GridLayout(2,2));
	pMSC2000.add(m_lPrimary);
	pMSC2000.add(m_lSecondary);
	pMSC2000.add(m_tPrimary);
	pMSC2000.add(m_tSecondary);
	pRight.add(pMSC2000);
	panel		= new Panel(new GridLayout(2,1));
	panel.add(m_lZentralblatt);
	panel.add(m_tZentralblatt);
	pRight.add(panel);
	m_pClassification.add("4", pRight);
	add(m_pClassification);
}
/**
 * Get Notice String for the user. The notice string may give an advice to
 * the user to fill in the required items.
 */
public String getNotice() {
	return PsConfig.getMessage(28012);
}
/**
 * Get window title String for the dialog. 
 */
public String getDialogTitle() {
	return PsConfig.getMessage(28013);
}
/**
 * Get the desired size of the modal dialog used for this panel.
 */
public Dimension getDialogSize() {
	// Text-only mode removes the classification section, so the dialog is 150 pixels shorter.
	if (m_geometryInfo.isDetailTextOnly())
		return new Dimension(600, 500);
	else return new Dimension(600, 650);
}
/**
 * Get a code that defines standard buttons desired for this panel.
 */
public int getDialogButtons() {
	return PsDialog.BUTTON_OK | PsDialog.BUTTON_CANCEL;	
}
/**
 * Set the parent for this panel.
 * @param geometryInfo PsUpdateIf Parent object, must be a PsGeometryInfo. 
 */
public void setParent(PsUpdateIf geometryInfo) {
	super.setParent(geometryInfo);
	m_geometryInfo = (PsGeometryInfo)geometryInfo;
	// The classification section is removed, and validate lays the panel out again without it.
	if (m_geometryInfo.isDetailTextOnly()) {
		setText(m_lDetail, PsConfig.getMessage(24330)+" (no HTML formatting)");
		remove(m_pClassification);
		validate();
	} else {
		setText(m_lDetail, PsConfig.getMessage(24188));
	}
}
/**
 * Update called from object when it changed.
 * Fills the fields from the geometry info, other objects are passed to the superclass.
 */
public boolean update(Object object) {
	if (m_geometryInfo == null) {
		PsDebug.warning("missing geometryInfo");
		return false;
	} else if (object == m_geometryInfo) {
		setText(m_tPrimary, m_geometryInfo.m_primary);
		// Arrays are shown joined with ';', and accept splits the text on the same character.
		setText(m_tSecondary, PuString.mergeStrings(m_geometryInfo.m_secondary, ';'));
		setText(m_tKeywords, PuString.mergeStrings(m_geometryInfo.m_keyword, ';'));
		setText(m_tAbstract, m_geometryInfo.m_abstract);		
		setText(m_tDetail, m_geometryInfo.m_detail);
		setText(m_tZentralblatt, m_geometryInfo.m_zentralblatt);
		setText(m_tSoftware, m_geometryInfo.m_software);
		return true;
	} else return super.update(object);
}

/**
 * Accept user input.
 */
public void accept() {
	// Classification fields are still read in text-only mode. Although hidden, they hold the
	// values that update put there.
	if (m_geometryInfo.isDetailTextOnly()) {
		// do not allow user entered-in tags, like <p>
		m_geometryInfo.m_abstract	= convertHtmlTags(m_tAbstract.getText());
		m_geometryInfo.m_detail		= convertHtmlTags(m_tDetail.getText());
		m_geometryInfo.m_primary	= convertHtmlTags(m_tPrimary.getText());
		m_geometryInfo.m_secondary	= PuString.splitString(convertHtmlTags(m_tSecondary.getText()), ';');
		m_geometryInfo.m_keyword	= PuString.splitString(convertHtmlTags(m_tKeywords.getText()), ';');
		m_geometryInfo.m_software	= convertHtmlTags(m_tSoftware.getText());
		m_geometryInfo.m_zentralblatt = convertHtmlTags(m_tZentralblatt.getText());
	} else {
		m_geometryInfo.m_abstract	= m_tAbstract.getText();
		m_geometryInfo.m_detail		= m_tDetail.getText();
		m_geometryInfo.m_primary	= m_tPrimary.getText();
		m_geometryInfo.m_secondary	= PuString.splitString(m_tSecondary.getText(), ';');
		m_geometryInfo.m_keyword	= PuString.splitString(m_tKeywords.getText(), ';');
		m_geometryInfo.m_software	= m_tSoftware.getText();
		m_geometryInfo.m_zentralblatt = m_tZentralblatt.getText();
	}
}

// Helpers
/**
 * Cleanup String for Xml input.
 */
private static String convertHtmlTags(String text){
	if (PuString.isEmpty(text)) {
		return text;
	}
	// Characters are escaped rather than stripped: "a<b>" becomes "a&lt;b&gt;" and is still
	// returned after the error is reported. Empty input comes back unchanged.
	boolean bHtml = false;
	if (text.indexOf("<") > -1) {
		bHtml = true;
		text = PuString.replace(text, "<", "&lt;");
	}
	if (text.indexOf(">")> -1) {
		bHtml = true;
		text = PuString.replace(text, ">", "&gt;");
	}
	if (bHtml) {
		PsDebug.error("Not allowed to use characters '<' and '>', or any other HTML tags.");
	}
	return text;
}
}
