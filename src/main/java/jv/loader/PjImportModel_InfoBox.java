package jv.loader;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;
import jv.rsrc.PsJavaView;

/**
 * Info box of an import model showing the name of the selected model file.
 * @see	PjProject_IP
 * @see PjImportModel
 */

public class PjImportModel_InfoBox extends PjProject_IP 
				implements ActionListener{

    protected PjImportModel m_importModel;
    // Current filename including directory
    protected String m_fileName;
    // current Directory path
    protected String m_dirName;
    protected TextField m_tSelectedModel;

	protected Button		m_bLoad;
	protected Button		m_bBrowse;
	protected PjImportModel_Dialog	m_dialog;
	
     
/**
 * Constructor.
 */
public PjImportModel_InfoBox() {
	super();

	// init runs here only for this exact class; a subclass calls init itself after its own
	// constructor, so the panel is never built twice.
	if(this.getClass() == PjImportModel_InfoBox.class)
		init();
}

/**
 * Initialize all variables of this dialog and fill it with its elements.
 */
public void init(){

	super.init();

	// Create load button in info panel.
	m_bLoad = new Button(PsConfig.getMessage(24110));
	m_bLoad.addActionListener(this);
	// In an application the load button goes in the bottom row with the browse button. Otherwise
	// it sits in the header next to the title, and m_bBrowse stays null.
	if(PsConfig.isApplication() == true)
		addTitle(PsConfig.getMessage(24112));
	else {
		PsPanel pHeader = new PsPanel(new GridLayout(1,2));
		pHeader.addTitle(PsConfig.getMessage(24112));
		Panel pLoad = new Panel(new FlowLayout());
		pLoad.add(m_bLoad);
		pHeader.add(pLoad);
		add(pHeader);
	}	

	// Create filename field in info panel.
	m_dirName = null;
	m_tSelectedModel = new TextField(25);	
	m_tSelectedModel.addActionListener(this);
	add(m_tSelectedModel);
	if(PsConfig.isApplication()==true) {
		Panel m_pBottomButtons = new Panel(new FlowLayout(FlowLayout.CENTER));
		m_pBottomButtons.add(m_bLoad);
		m_bBrowse = new Button(PsConfig.getMessage(24111));
		m_bBrowse.addActionListener(this);
		m_pBottomButtons.add(m_bBrowse);
		add(m_pBottomButtons);
	}
}

/**
 * Set parent class for info box.
 */
public void setParent(PsUpdateIf parent) {
    super.setParent(parent);

	// The parent must be a PjImportModel, or this cast throws ClassCastException.
	m_importModel = (PjImportModel)parent;
}

/** 
 * Update info box according to name of current project
 * Update method of project info box. 
 * @param source object from which this update is called.
 */
public boolean update(Object source){
    // Until setParent has run, updates are rejected with false.
    if(m_importModel == null) {
		PsDebug.warning("missing parent, setParent not called");
		return false;
    }

	// precheck whether update is worth the effort
	if(source == m_importModel) {
		// Only updates from the import model refresh the field. The dialog, if created, is kept in
		// sync with the same model.
		PsPanel.setText(m_tSelectedModel, m_importModel.m_fullFileName);
		// Set Filename.
		m_fileName = new File(m_importModel.m_fullFileName).getName();
		if(m_dialog != null)
		  m_dialog.update(m_importModel);
		return super.update(source);	
    } else 
		return super.update(source);
}

/**
 * Execute all function of current menu button.
 * Execute actionPerformed method of button.
 * @param event ActionEvent as produced by clicking on a button.
 */
public void actionPerformed(ActionEvent event){

    Object source = event.getSource();
    if(source==m_tSelectedModel) {
		// Ignore an empty filename.
		if((new String("")).compareTo(m_tSelectedModel.getText()) != 0) {
		    m_fileName= m_tSelectedModel.getText();
		    m_fileName = m_fileName.trim();		
		    m_importModel.setConfirm( PjImportModel.CONFIRM_OK);
		    if(m_importModel.load(m_fileName)) {
				m_fileName = new File(m_importModel.m_fullFileName).getName();		
				// This drops everything up to the last '/', e.g. "a/b.jvx" gives "b.jvx". With no
				// '/', lastIndexOf gives -1, so the whole name is kept.
				String fileName = m_fileName.substring(  m_fileName.lastIndexOf('/')
															  +1,  m_fileName.length());							
				setTitle(PsConfig.getMessage(24112)+": "+fileName);
				// The action is fired only after a successful load.
				m_importModel.fireAction(ActionEvent.ACTION_PERFORMED, "OK");
			}
		}
	} else 
    if(source == m_bLoad) {
		// The dialog is created once and reused. Later clicks reshow it and push a model update so
		// its contents match.
		if(m_dialog != null) {
			m_dialog.setVisible(true);
			m_importModel.update(m_importModel);
			return;
		}
		// Modality is fixed when the dialog is first created; later changes to isModal do not
		// affect it.
		if(m_importModel != null && m_importModel.isModal() == true)
			m_dialog = new PjImportModel_Dialog(PsConfig.getFrame(), PjImportModel_Dialog.m_defaultTitle, true);
		else
			m_dialog = new PjImportModel_Dialog(PsConfig.getFrame());	
		m_dialog.setParent(m_importModel);
		m_dialog.update(m_importModel);
		int size[] = PsJavaView.getWindowSize(PsJavaView.WINDOW_IMPORT_MODEL);
		m_dialog.setBounds(size[0],size[1],size[2],size[3]);
		m_dialog.setVisible(true);
    } else 
    if(source == m_bBrowse) {		
		// Show File Dialog
		boolean load = true;
		FileDialog fd = new PgFileDialog(PsConfig.getFrame(),
						PsConfig.getMessage( 24113),
						(load)?FileDialog.LOAD:FileDialog.SAVE);
		// The first browse starts in the "models" folder under the code base. Later browses reuse
		// the last chosen directory.
		if(m_dirName == null)
			m_dirName = PsConfig.getCodeBase()+"models";
	    fd.setDirectory(m_dirName);	
	    fd.setVisible(true);

	    String fileName = fd.getFile();
	    // FileDialog returns a null file when the user cancels.
	    if(fileName == null)
	    	return;
	    m_dirName = fd.getDirectory();
	    m_fileName = m_dirName + fileName;
	    // Erase whitespaces from filename.
	    m_fileName = m_fileName.trim();
	    
	    m_importModel.setConfirm( PjImportModel.CONFIRM_OK);
	    if(m_importModel.load(m_fileName)) {
			// The text field shows the new path only on success; after a failed load it keeps its
			// previous text.
			m_tSelectedModel.setText(m_importModel.m_fullFileName);		
			m_fileName = new File(m_importModel.m_fullFileName).getName();
			fileName = m_fileName.substring(  m_fileName.lastIndexOf('/')
														 +1,  m_fileName.length());							
			setTitle(PsConfig.getMessage(24112)+": "+fileName);
			m_importModel.fireAction(ActionEvent.ACTION_PERFORMED, "OK");
		}
    }
}

public String getSelection() {
	// Returns the raw field text, untrimmed, whether or not it was loaded.
	return m_tSelectedModel.getText();
}
}
