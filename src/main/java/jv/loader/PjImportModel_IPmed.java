package jv.loader;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;
import jv.project.PjProject_IP;
import jv.project.PvDisplayIf;

/**
 * This project importer lets the user choose a model from a list of model names.
 */
public final class PjImportModel_IPmed extends PjProject_IP implements ActionListener, ItemListener {

    /** Number of initial rows shown in List. */
    protected int NUM_ROWS = 6;	// Initial number of rows of list.

    /** Importer project. */
    protected PjImportModel m_pjImport;

    /** List of selectable entries. */
    protected List m_lEntry;	// List of models.


    /** Panel holding List of selectable entries. */
    protected PsPanel m_pEntry;


    /** TextField for manually entered model name. */
    protected TextField m_tSelectedEntry;


/**
 * Checkbox for whether to load the camera of the model.
 */
    protected Checkbox m_cLoadCamera;
 


/**
 * Checkbox for whether to auto fit the display onto loaded entity.
 */
    protected Checkbox m_cAutoFit;
 


    /** Panel holding the notice label. */
    protected PsPanel m_pNotice;

    /** Notice label.  */
    protected PsMultiLineLabel m_mNotice;

    /** Group of choice boxes whether to show geometry info or author string. */
    protected CheckboxGroup m_gHelp;

    /** Choice box whether to show geometry info string. */
    protected Checkbox m_cShowInfo;

    /** Choice box whether to show author string. */
    protected Checkbox m_cShowAuthor;

    /** Geometry info label. */
    protected PsMultiLineLabel m_mGeomInfo;



/**
 * PjImportModel_IPmed  Constructor.
 */
    public PjImportModel_IPmed() {
	// The entry list is not created here. setParent creates it, because its row count comes from
	// the project.
	super();
        // Initialize GUI.
        if( getClass() == PjImportModel_IPmed.class) init();
    }


/**
 * Initialize GUI described by this PanelEditor.
 */
    public void init() {
	super.init();
	// BorderLayout places the controls in "North" and the info panel in "Center".
	setInsetSize(5);
	setLayout(new BorderLayout());
        PsPanel pTop = new PsPanel();
        pTop.addTitle(PsConfig.getMessage(24109));

        // Add empty panel for Notice.
        m_pNotice = new PsPanel();
        m_mNotice = new PsMultiLineLabel();
        m_pNotice.add(m_mNotice);
        pTop.add(m_pNotice);
        pTop.addLine(1);

        // Add checkboxes whether to load camera and whether to auto fit.
        Panel pChoice = new PsPanel(new GridLayout(1,2));
        m_cLoadCamera = new Checkbox(PsConfig.getMessage(24385), true);
        m_cLoadCamera.addItemListener(this);
        pChoice.add(m_cLoadCamera);
        m_cAutoFit = new Checkbox(PsConfig.getMessage(24386), false);
        m_cAutoFit.addItemListener(this);
        pChoice.add(m_cAutoFit);
        pTop.add(pChoice);

        // Add empty Panel for List of selectable entries.
	m_pEntry = new PsPanel(new GridLayout(1,1));
	pTop.add(m_pEntry);

        // Add manual input box.
        Panel pSelect = new PsPanel(new PsSlotLayout(3));
        pSelect.add("1", new Label(PsConfig.getMessage(24116)+": ", Label.LEFT));
        m_tSelectedEntry = new TextField(25);
        m_tSelectedEntry.addActionListener(this);
        pSelect.add("2", m_tSelectedEntry);

        pTop.add(pSelect);
        add(pTop, "North");

        // Add panel for short info of model.
        PsPanel pCenter = new PsPanel();
        pCenter.addLine(1);
        PsPanel pFileInfo = new PsPanel();
        pFileInfo.addSubTitle(PsConfig.getMessage(24381));
        Panel pInfos = new PsPanel(new GridLayout(1,2));
        m_gHelp = new CheckboxGroup();
        m_cShowInfo = new Checkbox(PsConfig.getMessage(24382), m_gHelp, true);
        m_cShowInfo.addItemListener(this);
        pInfos.add(m_cShowInfo);
        m_cShowAuthor = new Checkbox(PsConfig.getMessage(24218), m_gHelp, false);
        m_cShowAuthor.addItemListener(this);
        pInfos.add(m_cShowAuthor);
        pFileInfo.add(pInfos);

        PsPanel pGeomInfo = new PsPanel();
        m_mGeomInfo = new PsMultiLineLabel();
        pGeomInfo.add(m_mGeomInfo);
        pFileInfo.add(pGeomInfo);
        pCenter.add(pFileInfo);
        add(pCenter, "Center");
    }


/**
 * Connect to the importer project and create the list of entries
 * with the number of rows requested by the project.
 */
    public void setParent(PsUpdateIf parent) {
        super.setParent(parent);
        m_pjImport = (PjImportModel)parent;
        if(m_pjImport.getTitle() != null)
            setTitle(m_pjImport.getTitle());
        // Without a notice, the label is removed so it takes no space.
        if(m_pjImport.getNotice() == null) {
            m_pNotice.remove(m_mNotice);
            m_pNotice.validate();
        }
        int numRows = m_pjImport.getNumRows();
        // -1 from the project means keep the default of 6 rows.
        if(numRows != -1)
            NUM_ROWS = numRows;
        m_lEntry = new List(NUM_ROWS, false);
        m_lEntry.addActionListener(this);
        m_lEntry.addItemListener(this);
        m_pEntry.add(m_lEntry);
        m_pEntry.validate();
    }



/**
 * Notifies that the project has changed to update this panel.
 * @param anObject is the changed object.
 */
    public boolean update(Object anObject) {
        if(m_pjImport == null) {
            PsDebug.warning("missing parent, setParent not called");
            return false;
        }

        // Update if the importer project was changed.
		if(anObject == m_pjImport) {
            updateNotice();
            String modelName[] = m_pjImport.getModelNames();
            if(modelName == null) {
                PsDebug.warning("missing model names in project");
                return false;
            }
			int i;
            int len = modelName.length;
            int currLen = m_lEntry.getItemCount();
            String selMod = m_pjImport.getSelectedFileName();
            // Existing items are compared with the model names in order. The first mismatch, or a
            // list of another length than the names, clears the list and refills it from all names. For
            // example, list ["a","b"] with names ["a","b","c"] is rebuilt at index 2. On the way,
            // the item equal to the selected file name is selected and copied to the text field.
            for(i=0; i<len || i<currLen; i++) {
                if(i < currLen && i < len) {
                    String item = m_lEntry.getItem(i);
                    if(item != null && item.equals(selMod)) {
			        	m_lEntry.select(i);
		            	PsPanel.setText(m_tSelectedEntry, selMod);
		            }
                    if(item != null && item.equals(modelName[i]))
                        continue;
                }
                // Rebuild the list if it differs from the model names.
                m_lEntry.removeAll();
                for(int j=0; j<len; j++)
                    m_lEntry.add(modelName[j]);
                break;
            }
            boolean bLoadCamera = m_pjImport.isEnabledLoadCamera();
            PsPanel.setState(m_cLoadCamera, bLoadCamera);
            PsPanel.setState(m_cAutoFit, m_pjImport.isEnabledAutoFit());
	        // Auto fit is enabled only while the camera is not loaded from the file, so the two
	        // options never both apply.
	        PsPanel.setEnabled(m_cAutoFit, !bLoadCamera);
            return super.update(m_pjImport);
        }
        else
            return super.update(anObject);
    }

/**
 * Update info notice from project importer.
 */
    private void updateNotice() {
        String currNotice = m_mNotice.getText();
        String newNotice = m_pjImport.getNotice();
        if(newNotice != null && !newNotice.equals(currNotice)) {
            m_mNotice.setText(newNotice);
            m_mNotice.validate();
        }
        String info = m_pjImport.getInfo();
        PsPanel.setEnabled(m_cShowInfo, !PuString.isEmpty(info));
        String author =  m_pjImport.getAuthor();
        PsPanel.setEnabled(m_cShowAuthor, !PuString.isEmpty(author));

        String currText = m_mGeomInfo.getText();
        String newText = "";
        if(m_cShowInfo.getState()) {
            if(info != null)
                newText = info;
        } else {
            if(author != null)
                newText = author;
        }
        if(!newText.equals(currText)) {
            m_mGeomInfo.setText(newText);
            m_mGeomInfo.validate();
        }
    }


/**
 * Catch action event coming from text field.
 */
    public void actionPerformed(ActionEvent event) {
    	Object source = event.getSource();
    	// List double-clicks are ignored here, because selecting an item in itemStateChanged
    	// already loads it.
    	if(source == m_tSelectedEntry)
    		loadSelectedModel(m_tSelectedEntry.getText());
	}

/**
* Load the currently selected model.
* @param sel name of the selected model relative to the base directory.
*/
    private void loadSelectedModel(String sel) {
		// An empty name loads nothing.
		if("".compareTo(sel) == 0)
			return;
        // Stored before loading so that update can reselect this entry in the list.
        m_pjImport.setSelectedFileName(sel);
        // The path is base directory plus name. This importer has no category level.
        String modelName = m_pjImport.getBaseDir()+ sel;
    	m_pjImport.setConfirm(PjImportModel.CONFIRM_CLICKED);
        m_pjImport.load(modelName);
        m_pjImport.fireAction(ActionEvent.ACTION_PERFORMED, "OK");
    }


/**
 * Catch item event coming from list and checkboxes.
 * @param event ItemEvent to be handled.
 */
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        if(source == m_lEntry) {
			if(m_lEntry.getItemCount() > 0) {
		        String sel = m_lEntry.getSelectedItem();
	            PsPanel.setText(m_tSelectedEntry, sel);
		        loadSelectedModel(sel);
			}
        }
        else if(source == m_cLoadCamera) {
            boolean bLoadCamera = m_cLoadCamera.getState();
            m_pjImport.setEnabledLoadCamera(bLoadCamera);
            PsPanel.setEnabled(m_cAutoFit, !bLoadCamera);
            // Turning camera loading on reloads the current model so that its camera takes effect.
            if(bLoadCamera)
				loadSelectedModel(m_tSelectedEntry.getText());
        }
        else if(source == m_cAutoFit) {
            boolean bAutoFit = m_cAutoFit.getState();
            m_pjImport.setEnabledAutoFit(bAutoFit);
            // Turning auto fit on fits the display at once rather than waiting for the next load.
            if(bAutoFit) {
				PvDisplayIf disp = m_pjImport.getDisplay();
				disp.fit();
				disp.update(disp);
			}
        }
		else if(source == m_cShowInfo)
	        updateNotice();
        else if(source == m_cShowAuthor)
	        updateNotice();
	}
}
