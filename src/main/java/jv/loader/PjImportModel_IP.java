package jv.loader;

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
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;
import jv.project.PjProject_IP;

/**
 * This project importer lets the user choose a model from a category tree.
 */
public final class PjImportModel_IP extends PjProject_IP implements ActionListener, ItemListener {

    /** Number of initial rows shown in List. */
    protected static int NUM_ROWS = 10;  // Initial number of rows of list.

    /** Importer project. */
    protected PjImportModel m_pjImport;

    /** Directory structure under current subdirectory. */
    protected String[] m_subDir;

    /** List of categories at current level.  */
    protected List m_lCategory; // List of categories.

    /** List of selectable entries. */
    protected List m_lEntry; // List of models.

    /** TextField for manually entered model name. */
    protected TextField m_tSelectedEntry;

    /** Current directory where models are read from. */
    protected Label m_lCurrDir;
    /**
     * Filled by addProjectCheckboxes with exactly three components (label, close box, add box),
     * and emptied again when the project hides the replace choice.
     */
    protected PsPanel m_pReplaceChoice;

    /** Checkbox whether to replace all data in project with loaded file. */
    protected Checkbox m_cClose;

    /** Checkbox whether to add loaded file to existing project data. */
    protected Checkbox m_cAdd;

    /** Group of choice boxes whether to show geometry info or author string. */
    protected CheckboxGroup m_gHelp;

    /** Choice box whether to show geometry info string. */
    protected Checkbox m_cShowInfo;

    /** Choice box whether to show author string. */
    protected Checkbox m_cShowAuthor;

    /** Geometry info label. */
    protected PsMultiLineLabel m_mGeomInfo;

    /**
     * Static, so every construction overwrites it for all instances. The category strings built
     * below end with it.
     */
    private static char FILE_SEP;

/**
 * PjImportModel_IP  Constructor.
 */
    public PjImportModel_IP() {
		super();

        // Get file separator.
        FILE_SEP = PsConfig.getFileSeparator();
    // Initialize GUI.
    if( getClass() == PjImportModel_IP.class) init();
    }


/**
 * Initialize GUI described by this PanelEditor.
 */
    public void init() {
		super.init();
        PsPanel pTop = new PsPanel();
        pTop.addTitle(PsConfig.getMessage(24109));

        // Add category choice and model choice box.
        Panel pBody = new Panel(new PsSlotLayout(3));
        Panel pLeft = new Panel(new PsStackLayout(2));
        pBody.add("1", pLeft);
        Panel pRight = new Panel(new PsStackLayout(2));
        pBody.add("2", pRight);

        // Description of category Box.
        pLeft.add(new Label(PsConfig.getMessage(24114)));
        pRight.add(new Label(PsConfig.getMessage(24117)));

        // Category choice box.
        m_lCategory = new List(NUM_ROWS, false);
        m_lCategory.addItemListener(this);
        pLeft.add(m_lCategory);

        // Model choice box.
        m_lEntry = new List(NUM_ROWS, false);
        m_lEntry.addActionListener(this);
        m_lEntry.addItemListener(this);
        pRight.add(m_lEntry);

        // Current model directory name.
        pLeft.add(new Label(PsConfig.getMessage(24115)+": ", Label.LEFT));
        m_lCurrDir = new Label();
        pRight.add(m_lCurrDir);

        // Add manual input box.
        pLeft.add(new Label(PsConfig.getMessage(24116)+": ", Label.LEFT));
        m_tSelectedEntry = new TextField(25);
        m_tSelectedEntry.addActionListener(this);
        pRight.add(m_tSelectedEntry);

        pTop.add(pBody);
        add(pTop);

        // Add empty panel to be filled in addProjectCheckboxes.
        m_pReplaceChoice = new PsPanel(new PsSlotLayout(3));
        add(m_pReplaceChoice);

        // Add panel for short info of model.
        PsPanel pCenter = new PsPanel();
        pCenter.addLine(1);

        PsPanel pFileInfo = new PsPanel();
        pFileInfo.addSubTitle(PsConfig.getMessage(24381));
        Panel pInfos = new PsPanel(new GridLayout(1, 2));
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
        add(pCenter);
    }

/**
 * Add two additional checkboxes, giving the choice whether
 * the loaded file should replace the old geometry
 * or be added to the old geometry.
 * Does nothing if the checkboxes were already added.
 */
    public void addProjectCheckboxes() {
        // Three components mean the label and both checkboxes are present, so a repeated call adds
        // no duplicates. Until this first runs, m_cClose and m_cAdd stay null, and isClosing and
        // setClosing would throw.
        if(m_pReplaceChoice.getComponentCount() == 3)
    	return;
        m_pReplaceChoice.add("1", new Label(PsConfig.getMessage(24383), Label.LEFT));
        CheckboxGroup gAddClose = new CheckboxGroup();
        m_cClose = new Checkbox(PsConfig.getMessage(24140), gAddClose, true);
        m_cClose.addItemListener(this);
        m_pReplaceChoice.add("1", m_cClose);
        m_cAdd = new Checkbox(PsConfig.getMessage(24384), gAddClose, false);
        m_cAdd.addItemListener(this);
        m_pReplaceChoice.add("1", m_cAdd);
        return;
    }

/**
 * Connect to the importer project, read the category list and select the
 * current category.
 */
    public void setParent(PsUpdateIf parent) {
        super.setParent(parent);
        m_pjImport = (PjImportModel)parent;

        // Read  model lists, category and selection.
        readCategories(m_pjImport.getBaseDir()+m_pjImport.DIR_LIST);
        String currCat = m_pjImport.getCategory();
        // getIndex ignores one trailing separator, so a stored category such as "surfaces/" still
        // matches the list item "surfaces".
        if(getIndex(m_lCategory, currCat) == -1) {
            // With more than one item, the second item is taken, because the first may be the ".."
            // entry, which is no real category.
            if(m_lCategory.getItemCount() > 1)
                currCat = m_lCategory.getItem(1);
            else if(m_lCategory.getItemCount() == 1)
                currCat = m_lCategory.getItem(0);
            else {
                PsDebug.warning("missing categories");
                return;
            }
            // Categories are always kept with a trailing separator. selectCategory strips exactly
            // one last character, relying on this.
            currCat = currCat+FILE_SEP;
            m_pjImport.setCategory(currCat);
        }
        selectCategory(currCat);

        // Add closing and replace choice at possible positions in GUI.
        if(m_pjImport.isVisibleReplaceChoice())
            addProjectCheckboxes();
        else
            m_pReplaceChoice.removeAll();
        // Needed after adding or removing checkboxes so the panel lays out its new children.
        m_pReplaceChoice.validate();
    }

/**
 * For given category updates the category of the importer and reads its models.
 * The entry ".." moves one level up in the category tree.
 */
    private void selectCategory(String category) {
        // Moves up one level. For category "a/b/c/": "a/b/c" becomes "a/b", the category list is
        // read from "a/", and the category becomes "a/b/". At top level, "a/" stays "a/".
        if(category.equals("..")) {
        	String currCat = m_pjImport.getCategory();
        	// An empty category is already the base directory, so there is no level to go up to.
        	if(PuString.isEmpty(currCat))
        		return;
			currCat = currCat.substring(0, currCat.length()-1);
			int endOfUp = currCat.lastIndexOf(FILE_SEP);
			if(endOfUp != -1)
				currCat = currCat.substring(0, endOfUp);
			endOfUp = currCat.lastIndexOf(FILE_SEP);
			String currUp = currCat.substring(0, endOfUp+1);
			readCategories(m_pjImport.getBaseDir()+currUp+m_pjImport.DIR_LIST);

			m_pjImport.setCategory(currCat+FILE_SEP);
			readModels(m_pjImport.getBaseDir()+m_pjImport.getCategory()+	m_pjImport.DIR_LIST);
        	return;
        }
        // Check if this is an existing category.
        int ind = getIndex(m_lCategory, category);
        if(ind == -1) {
			PsDebug.warning("category not found in list.");
			return;
		}

		m_lCategory.select(ind);
        // The new category replaces the last level of the current one. With current "a/b/" and
        // argument "c/", the result is "a/c/". With an empty current category, the argument is
        // used as it stands.
        String currCat = m_pjImport.getCategory();
        if(currCat.length() > 0)
        	currCat = currCat.substring(0, currCat.length()-1);
		int endOfUp = currCat.lastIndexOf(FILE_SEP);
		String currUp = currCat.substring(0, endOfUp+1);

        // The argument must carry its trailing separator, or the model list path would lack the
        // separator before DIR_LIST.
        m_pjImport.setCategory(currUp+category);
		readModels(m_pjImport.getBaseDir()+m_pjImport.getCategory()+	m_pjImport.DIR_LIST);
    }

/**
 * Read categories from given directory list file.
 */
    private void readCategories(String modelName) {
        if(!PgLoader.readDirs(m_lCategory, modelName))
            PsDebug.warning("failed reading model list\n\t file = "+modelName);
    }

/**
 * Read models from given directory list file.
 */
    private void readModels(String modelName) {
        // The directory label is set even if reading the list fails.
        PsPanel.setText(m_lCurrDir, m_pjImport.getBaseDir()+m_pjImport.getCategory());
        if(!PgLoader.readAll(m_lEntry, modelName)) {
            PsDebug.warning("failed reading model list\n\t file = "+modelName);
            return;
        }
        // Read also possible subdirectories.
        m_subDir = PgLoader.readDirs(modelName);
    }

/**
 * Notifies that the project has changed to update this panel.
 * @param anObject is the changed object.
 */
    public boolean update(Object anObject) {
        if(m_project == null) {
            PsDebug.warning("missing parent, setParent not called");
            return false;
        }

        // Update if the project was changed.
        if(anObject == m_project) {
            updateNotice();
            String impCat = m_pjImport.getCategory();
            if(impCat == null) {
                PsDebug.warning("missing model category in project");
                return false;
            }
            String currCat = m_lCategory.getSelectedItem();
            // If the project category lies under the selected list item, the panel is taken as
            // current and the category is not selected again. The replace checkboxes are still
            // synced.
            if(currCat == null || !impCat.startsWith(currCat))
                selectCategory(m_pjImport.getCategory());
            PsPanel.setState(m_cClose, m_pjImport.isEnabledRemoveGeometry());
            PsPanel.setState(m_cAdd, !m_pjImport.isEnabledRemoveGeometry());
            return super.update(anObject);
        }
        else
            return super.update(anObject);
}

/**
 * Update info notice from project importer.
 */
    private void updateNotice() {
        String info = m_pjImport.getInfo();
        // Each radio box is enabled only when its text is non-empty. The selected one decides
        // which text is shown.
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
        // The label is reset and relaid only on a real change.
        if(!newText.equals(currText)) {
            m_mGeomInfo.setText(newText);
            m_mGeomInfo.validate();
        }
    }


/**
 * Catch action event coming from list box or text field.
 */
    public void actionPerformed(ActionEvent event) {
    	Object source = event.getSource();
    	if(source == m_lEntry || source == m_tSelectedEntry) {
    		// A list double-click also reads the text field, which itemStateChanged has already
    		// filled with the selected entry.
    		String sel = m_tSelectedEntry.getText();
    		if("".compareTo(sel) == 0)
    			return;
    		// Subdirectories are not loaded as models.
    		if(m_subDir != null) {
	    		for(int i=0; i<m_subDir.length; i++) {
	    			// Subdirectory names are opened by itemStateChanged, never loaded here.
	    			if(m_subDir[i].equals(sel)) {
	    				return;
	    			}
	    		}
	    	}

		    String modelName = m_pjImport.getBaseDir()+m_pjImport.getCategory()+sel;
        	m_pjImport.setConfirm(PjImportModel.CONFIRM_CLICKED);
            m_pjImport.load(modelName);
            m_pjImport.fireAction(ActionEvent.ACTION_PERFORMED, "OK");
            return;
		}
	}

/**
 * Catch item event coming from lists and checkboxes.
 * @param event ItemEvent to be handled.
 */
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        // Guards against events from an empty list, where no selected item exists.
        if(source == m_lEntry && m_lEntry.getItemCount() > 0) {
	        String sel = m_lEntry.getSelectedItem();
	        // Check if we have a subdirectory, which should expand the tree.
	        boolean isCategory = false;
    		if(m_subDir != null) {
	    		for(int i=0; i<m_subDir.length; i++) {
	    			if(m_subDir[i].equals(sel)) {
						// The category list is reread from the current directory so that it lists
						// sel as a subcategory.
						readCategories(m_pjImport.getBaseDir()+m_pjImport.getCategory()+m_pjImport.DIR_LIST);
						// The category is extended before selectCategory, because that method
						// replaces the last level. With current "a/" and sel "b": the category is
						// set to "a/b/", then selectCategory("b/") keeps parent "a/" and yields
						// "a/b/" again.
						m_pjImport.setCategory(m_pjImport.getCategory()+sel+FILE_SEP);
						selectCategory(sel+FILE_SEP);
						isCategory = true;
						break;
	    			}
	    		}
	    	}
        	if(!isCategory) {
		        PsPanel.setText(m_tSelectedEntry, sel);
			    String modelName = m_pjImport.getBaseDir()+m_pjImport.getCategory()+sel;
			    modelName = PsUtil.assureFileSeparator(modelName, false);

			    m_pjImport.setConfirm(PjImportModel.CONFIRM_CLICKED);
	            m_pjImport.load(modelName);
	            m_pjImport.fireAction(ActionEvent.ACTION_PERFORMED, "OK");
	        }
        }
        else if(source == m_lCategory) {
        	String cat = m_lCategory.getSelectedItem();
        	// Only ".." is passed bare. Real categories get the separator appended.
        	if(cat.equals(".."))
	        	selectCategory(cat);
	        else
	        	selectCategory(cat+FILE_SEP);
        }
		else if(source == m_cClose || source == m_cAdd)
	        m_pjImport.setEnabledRemoveGeometry(m_cClose.getState());
        else if(source == m_cShowInfo)
	        updateNotice();
        else if(source == m_cShowAuthor)
	        updateNotice();
    }

/**
 * Return current entry.
 */
    public String getSelection() {
    	return m_tSelectedEntry.getText();
    }

/**
 * Get index of string entry in given List or -1 on failure.
 */
	private int getIndex(List list, String entry) {
		String entries[] = list.getItems();
		if(entries == null || entries.length == 0 || entry == null)
			return -1;
		String base;
		// Both separator styles are stripped regardless of FILE_SEP. Only one trailing character
		// is removed.
		if(entry.endsWith("/") || entry.endsWith("\\"))
			base = entry.substring(0, entry.length()-1);
		else
			base = entry;
		for(int i=0; i<entries.length; i++) {
			// Null list items are skipped rather than compared.
			if(entries[i] == null)
				continue;
			if(base.equals(entries[i]))
				return i;
		}
		return -1;
	}


/**
 * Get current state whether remove old geometry.
 */
    public boolean isClosing() {
        // Fails unless addProjectCheckboxes has run, since m_cClose is created only there.
        return m_cClose.getState();
    }

/**
 * Set current state whether to remove old geometry.
 */
    public void setClosing(boolean flag) {
        m_cClose.setState(flag);
    }
}
