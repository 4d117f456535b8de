package jv.loader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeListenerIf;
import jv.object.PsActionSupport;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PjProject;
import jv.project.PvDisplayIf;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsJavaView;

/**
* Project to import geometries into another (main) project. The import works 
* a little bit like a dialog with OK and Cancel Buttons. Whether the import 
* is accepted or canceled is checked by getConfirm().
*/

public class PjImportModel extends PjProject {
	public static final boolean JVD_INFO = false;
	/** Info panel types */
	public static final	int		FULL_INFO_PANEL		= 0;
	public static final	int		SMALL_INFO_PANEL	= 1;
	/**
	 * Any other value makes getInfoPanel() warn and return null.
	 */
	public static final	int		MEDIUM_INFO_PANEL	= 2;

	/** Cancel or OK dialog option for import model. */
	public static final int CONFIRM_OK 		= 0;	
	/**
	 * CONFIRM_CLICKED is accepted by setConfirm but neither removes nor selects geometry.
	 */
	public static final int CONFIRM_CANCEL	= 1;	
	public static final int CONFIRM_CLICKED	= 2;	
	
	/**
	 * -1 selects the default row count.
	 */
	protected int m_numRows = -1;
	
	protected	int	m_infoPanelType;

	/** Parent Project to adapt view. 
	 *	If parent project is defined also the view transformation (camera) 
	 *	of the parent project is adjusted to the new geometry. */	
	protected PjProject	m_parentProject;

	/** Current geometry list. */
	protected PgGeometry[]	m_geomList;
	/** Display options loaded together with the model. */	
	protected PvDisplayOption[]	m_displayOption;
	/** Default display options of display. Used for configuration when geometries are removed again. */
	protected PvDisplayOption m_displayOptionDef;

	/** File name of the model list. */
	static public 		String	DIR_LIST = "_modelList.xml";
	/** Project starting directory where the typical models are stored. */
			protected	String	m_defBaseDir	= PsUtil.assureFileSeparator("models/", true);
	/** Base directory of model. */
			protected	String	m_baseDir;
	/** Default Category under the base directory where the typical files are stored. */
			protected	String	m_defCategory	= PsUtil.assureFileSeparator("byu/", true);
	/** Category under the base directory where the typical files are stored. */
			protected	String	m_category;		
	/** File name of typical geometry of project. */
			protected	String	m_defFileName	= "Brezel_96.byu";
	/** File name of geometry of project. */
			protected	String	m_fileName;
	/** Full file name to load. */
			protected	String	m_fullFileName	= m_defBaseDir+m_defCategory+m_defFileName;
	/** List of available models. */
			protected	Vector	m_modelList;
	/** Should it load globally or with individual time evolution of each object?
	 *	Default: individual time evolution. */
			protected	boolean	m_bIsAnimated;			
	/** Title of dialog. */ 
			protected	String	m_title;			
	/** Notice of geometry. */ 
			protected	String	m_notice;			
	/** Info text of geometry. */ 
			protected	String	m_info;			
	/** Author of geometry. */ 
			protected	String	m_author;			
	/** Selected file name. File Name and directory are separated. */ 
			protected	String	m_selectedFileName;
	/** Shall camera be loaded?
	 * Default: false. */	
			protected	boolean	m_bLoadCamera;			
	/** Shall geometry be removed when dialog is canceled?
	 * Default: true. */	
			protected	boolean	m_bRemoveGeometry;
			protected	boolean	m_bReplaceChoice = false;
	/** Flag indicating whether the import is OK or Cancel.
 	*	Default: CONFIRM_CANCEL. */	
			protected	int	m_confirm;			
			private	PsActionSupport m_actionSupport;
	/** Should command be executed modal?
	 * Default: false. */	
			protected	boolean	m_bModal;			
	/** Flag indicating whether display options were loaded with the model. */	
			protected	boolean	m_bLoadWithDisplay;			

	/**
	* Constructs a project with an empty geometry.
	*/
	public PjImportModel()
	{
		super("Import Model");
		
		m_bLoadWithDisplay	= false;
		m_bIsAnimated		= false;
		m_bRemoveGeometry	= true;
		
		m_infoPanelType	= FULL_INFO_PANEL;

		// Set an empty default project geometry
		m_geomList		= new PgGeometry[1];
		// The list always holds at least one geometry, so init() can use element 0 before any file
		// is loaded.
		m_geomList[0]	= new PgJvxSrc();
		m_geomList[0].setName("Import Geometry");

		m_bModal		= false;
		m_bLoadCamera	= false;
		// in case a subclass is instantiated do not call init!
		if(getClass() == PjImportModel.class)
			init();
	}

	/** Initialize the project before execution. */
	public void init()
	{
		super.init();
		// directory of the models
		if(PsJavaView.getDirectory(PsJavaView.FILE_MODELS) != null)
			m_baseDir = PsJavaView.getDirectory(PsJavaView.FILE_MODELS);
		else {
			// if not set as program argument or use active directory
			m_baseDir = PsConfig.getCodeBase();
			// Without a code base the current directory is used.
			if (m_baseDir == null) {
				PsDebug.warning("missing code base in PsConfig");
				m_baseDir = "."+PsConfig.getFileSeparator();
			}
			// Ensures a separator before the default models directory is appended, e.g. with "/"
			// as separator "/app" becomes "/app/models/".
			if (!m_baseDir.endsWith(""+PsConfig.getFileSeparator()))
				m_baseDir += PsConfig.getFileSeparator();
			m_baseDir += m_defBaseDir;
		}
		m_baseDir = PsUtil.assureFileSeparator(m_baseDir, true);
		m_category = m_defCategory;
		m_fileName = m_defFileName;
		m_geomList[0].init();
		// Starting as cancel means the import counts as rejected until OK is chosen.
		m_confirm = CONFIRM_CANCEL;
		addGeometry(m_geomList[0]);
		selectGeometry(m_geomList[0]);
	}

	/** Start model by loading the selected dataset and adapting the view.
	 *	Take into account whether to load also view options. */
	public void start() {
		if(m_fullFileName != null)	
			load(m_fullFileName);
		if(m_bLoadCamera) {
			// With a loaded camera, auto fit is suspended during super.start() so the fit cannot
			// override the camera. The previous auto fit setting is restored afterwards.
			boolean bAutoFitSave = m_bAutoFit;
			m_bAutoFit = false;
			super.start();
			m_bAutoFit = bAutoFitSave;
		}
		else
			super.start();
	}

	/** Set # of rows for text field to edit selection.
	 * Default is -1 -> take value of the default implementation. */
	public int getNumRows() {
		return m_numRows;
	}
	public void setNumRows(int numRows) {
		m_numRows = numRows;
	}

	/** Get dialog title.*/
	public String getTitle() {
		return m_title;
	}
	/** Set dialog title.*/
	public void setTitle(String title) {
		m_title = title;
	}
	/** Get notice of loaded geometry.*/
	public String getNotice() {
		return m_notice;
	}
	/** Set notice of loaded geometry.*/
	public void setNotice(String notice) {
		m_notice = notice;
	}
	/**  Get info of geometry.*/
	public String getInfo() {
		return m_info;
	}
	/** Set info of geometry.*/
	public void setInfo(String info) {
		m_info = info;
	}
	/**  Get author of geometry.*/
	public String getAuthor() {
		return m_author;
	}
	/** Set author of geometry.*/
	public void setAuthor(String author) {
		m_author = author;
	}
	/**
	 * Flag decides whether additional stuff such as load camera or geometry replace/add
	 * is offered.
	 */
	public boolean isVisibleReplaceChoice() {
		return m_bReplaceChoice;
	}
	/**
	 * Flag decides whether additional stuff such as load camera or geometry replace/add
	 * is offered.
	 */
	public void setVisibleReplaceChoice(boolean bReplaceChoice) {
		m_bReplaceChoice = bReplaceChoice;
	}
	/**
	 * Flag decides whether the geometry is to be deleted when the confirmation panel is discarded.
	 */
	public boolean isEnabledRemoveGeometry() {
		return m_bRemoveGeometry;
	}
	/**
	 * Flag decides whether the geometry is to be deleted when the confirmation panel is discarded.
	 */
	public void setEnabledRemoveGeometry(boolean bRemoveGeometry) {
		m_bRemoveGeometry = bRemoveGeometry;
	}
	/**
	 * Flag decides whether a camera is eventually loaded with the geometry.
	 */
	public boolean isEnabledLoadCamera() {
		return m_bLoadCamera;
	}
	/**
	 * Flag decides whether a camera is eventually loaded with the geometry.
	 */
	public void setEnabledLoadCamera(boolean bLoadCamera) {
		m_bLoadCamera = bLoadCamera;
	}
	/** Get selected file name.*/
	public String getSelectedFileName() {
		return m_selectedFileName;
	}
	/** Set selected file name.*/
	public void setSelectedFileName(String fileName) {
		m_selectedFileName = fileName;
	}

	/** Get a list of all model names inside the current category.*/
	public String[] getModelNames() {
		if(m_modelList == null)
			return null;
		// Returns a new array, or null if no names were ever set.
		String[] name = new String[m_modelList.size()];
		for(int i = 0; i < name.length; i++)
			name[i] = (String)m_modelList.elementAt(i);
		return name;
	}
	/** Set a list of all model names inside the current category.*/
	public void setModelNames(String[] name) {
		// Names are appended to any existing list, not replacing it. Each entry is also trimmed in
		// the caller's array, so neither the array nor its entries may be null.
		if(m_modelList == null)	
			m_modelList = new Vector();
		for(int i = 0; i < name.length; i++) {
			name[i] = name[i].trim();
			m_modelList.addElement(name[i]);
		}
	}
	/** Should it load globally or with individual time evolution of each object?
	 *	Default: individual time evolution. */
	public boolean isAnimated() {
		return m_bIsAnimated;
	}
	public void setAnimated(boolean flag) {
		this.m_bIsAnimated = flag;
	}
	/** Should command be executed modal?
	 * Default: false. */	
	public boolean isModal() {
		return m_bModal;
	}
	public void setModal(boolean modal) {
		this.m_bModal = modal;
	}
	/** Get base directory of geometries. */
	public String getBaseDir() {
		return m_baseDir;
	}
	/** Set base directory of geometries. */
	public void setBase(String baseDir) {
		// Stored as given, unlike init(), which forces a trailing separator. The dialog appends
		// the category directly to this value.
		m_baseDir = baseDir;
	}
	/** Get current category inside base directory.*/
	public String getCategory() {
		return m_category;
	}
	/** Set current category inside base directory.*/
	public void setCategory(String category) {
		m_category = category;
	}
	/** Get the current file name to be loaded.*/
	public String getFileName() {
		return m_fullFileName;
	}
	/** Set the current file name to be loaded.*/
	public void setFileName(String fullFileName) {
		m_fullFileName = fullFileName;
	}
	/** set type of warning information panel used to inform about loading
	* the geometry information and the author information if it is available.
	*/
	public void setTypeOfInfoPanel(int infoType) {
		m_infoPanelType = infoType;
	}

	/**
	 * Every call resets the confirm state to cancel. If a parent is set, it loses the imported
	 * geometries, and the display returns to its saved default options. Existing inspectors are
	 * checked first, so the panel type only matters the first time a panel is built.
	 */
	public PsPanel getInfoPanel() {
		setConfirm(CONFIRM_CANCEL);
		if(hasInspector("Info"))
			return super.getInfoPanel();
		if(hasInspector("Info Medium"))
			return super.getInspector("Info Medium");
		if(hasInspector("Info Box"))
			return super.getInspector("Info Box");

		if(m_infoPanelType == FULL_INFO_PANEL)
			return super.getInfoPanel();
		else if(m_infoPanelType == MEDIUM_INFO_PANEL) {
			PsPanel infoPanel = (PsPanel)PsUtil.newInstance(getClass(), "_IPmed");
			if(infoPanel == null)
				return null;
			addInspector("Info Medium", infoPanel);
			return infoPanel;
		}
		else if(m_infoPanelType == SMALL_INFO_PANEL) {
			PsPanel infoPanel = (PsPanel)PsUtil.newInstance(getClass(), "_InfoBox");
			if(infoPanel == null)
				return null;
			addInspector("Info Box", infoPanel);
			return infoPanel;
		}
		else {
			PsDebug.warning("unknown panel type.");
			return null;
		}
	}

	/** Get flag whether import was confirmed.*/
	public int getConfirm() {
		return m_confirm;
	}
	/** Set flag whether import was confirmed and if not remove geometry.*/
	protected void setConfirm(int choice) {
		// Only CONFIRM_CANCEL and CONFIRM_OK act on the parent, and CONFIRM_CLICKED is only
		// stored. Without a parent or geometries, only the display restore below can happen.
		m_confirm = choice;
		if(m_parentProject != null && m_geomList != null && m_geomList.length > 0) {
			if(m_confirm == CONFIRM_CANCEL) {
				for(int i = 0; i < m_geomList.length; i++)
					m_parentProject.removeGeometry(m_geomList[i]);
			}
			else if(m_confirm == CONFIRM_OK) {
				m_parentProject.selectGeometry(m_geomList[0]);
			}
		}
		// The default options are captured only once, just before the first loaded display options
		// are applied. So canceling restores the display as it was before the first import.
		if(m_confirm == CONFIRM_CANCEL && m_displayOptionDef != null) {
			PvDisplayIf disp = m_display;
			if(disp == null && m_parentProject != null)
				disp = m_parentProject.getDisplay();
			if(disp != null) {
				m_displayOptionDef.configure(disp);
				disp.update(disp);
			}
		}
	}
	
	/** Set parent project. 
	 *	If parent project is defined also the view transformation (camera) 
	 *	of the parent project is adjusted to the new geometry. */	
	public void setParentProject(PjProject parent) {
		m_parentProject = parent;
		if(m_parentProject == null)
			return;
		// Only the geometries present now are added. Later loads keep the parent in sync
		// themselves.
		for(int i = 0; i < m_geomList.length; i++)
			m_parentProject.addGeometry(m_geomList[i]);
	}
		
	/** Load geometry from file and adapt it to view.
	 * @return true when geometry could be loaded, false otherwise. */
	public boolean load(String fullFileName) {
		// Reset first, so the flag reports only whether this load applied display options.
		m_bLoadWithDisplay  = false;
		// load new geometry
		if(fullFileName == null) {
			PsDebug.warning("missing fullFileName");
			return false;
		}
		PgGeometry[] newGeometry;
		PgLoader loader = new PgLoader();
		if(m_bIsAnimated)
			loader.setAnimated(m_bIsAnimated);
		// For JVD files load display only. Do not load geometry.
		String ext = PsUtil.getFileExtension(fullFileName);
		// The extension test ignores case, so "a.JVD" takes this path too. It only configures the
		// display and leaves the geometry list and m_fullFileName unchanged.
		boolean bIsJVD = ext != null && ext.equalsIgnoreCase("jvd");	
		if (bIsJVD) {
			m_bLoadWithDisplay	= true;
			m_displayOption		= loader.loadDisplay(fullFileName);
			if(m_displayOption == null || m_displayOption.length == 0 || m_displayOption[0] == null) {
				PsDebug.warning("loading failed, file = "+fullFileName); 
				return false;
			}
			PvDisplayIf disp = m_display;
			if(disp == null && m_parentProject != null)
				disp = m_parentProject.getDisplay();
			if(disp != null) {
				if(m_displayOptionDef == null) {
					m_displayOptionDef = new PvDisplayOption();
					m_displayOptionDef.setOptions(disp);
				}
				m_displayOption[0].configure(disp); 
				disp.update(disp);
			}

			// Returns the result of update rather than true.
			return update(this);
		}
		else {
			// for geometric objects load them
			PgGeometry[]  oldGeometry = new PgGeometry[m_geomList.length];
			boolean bAddMultiple = false;
			if(!bAddMultiple) {
				for(int i = 0; i < m_geomList.length; i++) {
					// in case the old geometry is still linked to an object that
					// has the PsTimeListener property, we have to stop the object
					// and force its parent to remove it from time update
					PsUpdateIf father = m_geomList[i].getFather();
					if(father != null && father instanceof PsTimeListenerIf) {
						PsAnimation anim = ((PsTimeListenerIf)father).getAnimation();
						if(anim != null) {
							anim.stop();
							PsDialog dialog = anim.getAnimationPanel();
							if(dialog != null)
								dialog.setVisible(false);
						}
						// Detaches the geometry after stopping the animation, so the old object is
						// no longer driven by time updates.
						m_geomList[i].setParent(null);
					}
					// The old geometries are handed to the loader. The identity test in the loop
					// below tells whether it reused them.
					oldGeometry[i] = m_geomList[i];
				}
			}
			newGeometry		= loader.loadGeometry(oldGeometry, fullFileName);
			// On failure every current geometry is removed from this project and from the parent,
			// but m_geomList still refers to them.
			if(newGeometry == null || newGeometry.length == 0 || newGeometry[0] == null){
				PsDebug.warning("loading failed, file = "+fullFileName); 
				if(!bAddMultiple && m_geomList != null) {
					for(int i = 0; i < m_geomList.length; i++) {
						removeGeometry(m_geomList[i]);
						if(m_parentProject != null)
							m_parentProject.removeGeometry(m_geomList[i]);
					}
				}
				return false;
			}
			// configure camera from loaded display options if requested
			boolean bEnableFit = false;
			if(m_bLoadCamera) {
				// test whether the loader has been able to load a display option,
				// otherwise try a JVD file with the same base name, and use this
				// information to configure either the display attached
				// to this project or the display of the parent project
				PvDisplayIf disp = m_display;
				if(disp == null && m_parentProject != null)
					disp = m_parentProject.getDisplay();
	
				if (loader.getDisplayOption() != null)
					m_displayOption = new PvDisplayOption[] { loader.getDisplayOption() };
				else {
					// Fallback camera source is the same path and base name with a .jvd extension,
					// e.g. "models/byu/a.byu" gives "models/byu/a.jvd".
					String fullJVD = PsUtil.getFilePathAndBaseName(fullFileName);
					fullJVD += ".jvd";
					m_displayOption = loader.loadDisplay(fullJVD);
					if (m_displayOption != null && m_displayOption.length != 0) {
						PvDisplayOption option = m_displayOption[0];
					}
				}
				if(disp != null && m_displayOption != null && m_displayOption.length != 0 && m_displayOption[0] != null) {
					if(m_displayOptionDef == null) {
						m_displayOptionDef = new PvDisplayOption();
						m_displayOptionDef.setOptions(disp);
					}
					// bEnableFit lets the loaded options request a fit even though a camera was
					// loaded.
					m_bLoadWithDisplay = true;
					// auto fit
					bEnableFit = m_displayOption[0].getOption(PvDisplayOption.SHOW_AUTOFIT);
					m_displayOption[0].configure(disp);
				}
			}
			// m_fullFileName is updated only after geometries load successfully. JVD loads and
			// failed loads leave it unchanged.
			m_fullFileName = fullFileName;
			loader = null;
			// The loader reference is dropped before the collection so the loader itself can be
			// reclaimed.
			PsConfig.runGC();
				
			boolean bDisplayUpdate = true;

			// Display updates are suspended while geometries are removed, then set back to their
			// previous state rather than simply enabled.
			if(m_display != null) {
				bDisplayUpdate = m_display.isEnabledUpdate();
				m_display.setEnabledUpdate(false);
			}
			if(!bAddMultiple){
				// Drops old geometries that have no new counterpart, e.g. 3 old and 2 new
				// geometries remove index 2 only.
				for(int i = Math.min(newGeometry.length, m_geomList.length); i < m_geomList.length; i++) {
					// remove those geometries that are not reloaded
					if(m_geomList[i] != null) {
						removeGeometry(m_geomList[i]);
						if(m_parentProject != null)
							m_parentProject.removeGeometry(m_geomList[i]);
					}
				}
			}
			if(m_display != null)
				m_display.setEnabledUpdate(bDisplayUpdate);
			int i;
			// we have to distinguish whether the main project reloads the same
			// geometry or another one. we do this by testing whether the geometry
			// has changed inside the loader. If so we remove the old geometry
			// from the parent and add the new one.
			for(i = 0; i < Math.min(newGeometry.length, m_geomList.length); i++) {
				// The same instance means the loader reused the old geometry, which the parent
				// already holds. Otherwise the old geometry is swapped for the new one in both
				// projects.
				if(bAddMultiple || newGeometry[i] == m_geomList[i]) {
					addGeometry(newGeometry[i], false);
				}
				else {
					removeGeometry(m_geomList[i]);
					if(m_parentProject != null) {
						m_parentProject.removeGeometry(m_geomList[i]);
						if(newGeometry[i] != null)
							m_parentProject.addGeometry(newGeometry[i]);
					}
					addGeometry(newGeometry[i], false);
				}
				newGeometry[i].update(newGeometry[i]);
			}
			// add remaining geometries to parent
			for(i = Math.min(newGeometry.length, m_geomList.length); i < newGeometry.length; i++) {
				// in case an additional geometry has been loaded == adding a set of objects
				// add the geometries to the parent
				if(m_parentProject != null && newGeometry[i] != null)
					m_parentProject.addGeometry(newGeometry[i]);
				addGeometry(newGeometry[i], false);
			}
			if(m_display != null)
				m_display.update(m_display);

			if(bAddMultiple) {
				m_geomList = new PgGeometry[m_rootGeometry.size()];
				for(i = 0; i < m_geomList.length; i++)
					m_geomList[i] = (PgGeometry)m_rootGeometry.elementAt(i);
			}
			else
				m_geomList = newGeometry;
			if(m_geomList[0] != null) {
				selectGeometry(m_geomList[0]);
				if (!bIsJVD) {
					PsGeometryInfo geomInfo = m_geomList[0].getGeometryInfo();
					if(geomInfo != null)
						setInfo(geomInfo.getDetail());
					else
						setInfo(null);
					PsAuthorInfo authorInfo = m_geomList[0].getAuthorInfo();
					if(authorInfo != null)
						setAuthor(authorInfo.toString());
					else
						setAuthor(null);
				}
				if(m_parentProject != null) {
					m_parentProject.selectGeometry(m_geomList[0]);
					// for display check whether auto fit is enabled
					if(m_parentProject.isEnabledAutoFit()) {
						m_parentProject.fitDisplays();
					}
				}
			}
			// check whether view should be adapted manually
			if(((!m_bLoadCamera && isEnabledAutoFit())) || bEnableFit) {
				// Fits when no camera is loaded and auto fit is on, or when the loaded display
				// options ask for auto fit.
				fitDisplays();
			}
			// update the GUI
			update(this);
			return true;
		}
	}

	public PvDisplayOption[] getDisplayOption() {
		return m_displayOption;
	}
			
	/**
	*	Add ActionListener to this panel. When an action (OK or Cancel) 
	*	occurs all ActionListeners are notified
	*/
	public void addActionListener(ActionListener aLst)	{
		// The support object is created on the first listener. With none registered, fireAction
		// sends nothing.
		if (m_actionSupport == null)
			m_actionSupport = new PsActionSupport();
		m_actionSupport.addActionListener(aLst);
	}
		
	/**
	* Remove ActionListener 
	*/
	public void removeActionListener(ActionListener aLst)	{
		if (m_actionSupport != null)
			m_actionSupport.removeActionListener(aLst);
	}
		
	/**
	* Send message to action listeners
	*/
	protected void fireAction(int id, String action) {
		if (m_actionSupport != null)
			m_actionSupport.fireAction( new ActionEvent(this, id, action));
	}
	
	/**
	* Send message to action listeners
	*/
	protected void fireAction(int id, String action, int modifiers) {
		if (m_actionSupport != null)
			m_actionSupport.fireAction( new ActionEvent(this, id, action, modifiers));
	}
}
