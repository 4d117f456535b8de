package jv.viewer;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsToolbar;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PvDisplayIf;
import jv.rsrc.PsJavaView;

/**
 * Control window of viewer. 
 * Viewer controls can be invoked using menu, shortcut keys, or icons.
 */
final class PvControl extends PsMainFrame implements ContainerListener, KeyListener {

	/**
	 * NUM_PANELS sizes m_oldPanel and m_bPanelOutside and is the wrap-around modulus of the panel
	 * search in setVisible, so positions run from 0 to 15.
	 */
	private static final int 	NUM_PANELS = 16;
	/**
	 * These are array positions, not the panel ids (10 to 25) that callers pass in;
	 * getPanelPosition and getPanelId translate between the two.
	 */
	private static final int 	PROJECT_ARR = 0, 
								INFO_ARR = 1,
								MATERIAL_ARR = 2, 
								BOUNDARY_ARR = 3,
								TEXTURE_ARR = 4,
								VECTOR_ARR = 5,
								LABEL_ARR = 6,
								CONFIG_ARR = 7,
								LIGHT_ARR = 8,
								AXES_ARR = 9,
								AXIS_X_ARR = 10,
								AXIS_Y_ARR = 11,
								AXIS_Z_ARR = 12,
								CAMERA_ARR = 13,
								DISPLAY_ARR = 14,
								DUMMY_ARR = 15;
	/**
	 * Entries are the card names under which panels are added to m_inspector, so their order must
	 * match the position constants.
	 */
	protected static final String[] m_panelName = {	"Project", 
													"Info",
													"Material", 
													"Boundary",
													"Texture",
													"Vector",
													"Label",
													"Config",
													"Light",
													"Axis",
													"X-Axis",
													"Y-Axis",
													"Z-Axis",
													"Camera",
													"Display",
													"Dummy"};

	/**
	 * Panel currently added to m_inspector at each position, or null if none is added there.
	 */
	protected PsPanel[] 		m_oldPanel = new PsPanel[NUM_PANELS];
	/**
	 * True while the panel at a position is handed out by getPanel; such a position is skipped
	 * when choosing a panel to show.
	 */
	protected boolean[] 		m_bPanelOutside = new boolean[NUM_PANELS];
	protected CardLayout 		m_crd;
	protected PsPanel 			m_inspector;
	/**
	 * Holds a position (0 to 15), not a panel id.
	 */
	protected int				m_currentPanel_Id;
	private boolean 			m_firstShowing;
	protected PvControlMenu		m_menuBar;
	protected PvViewer			m_viewer;
	protected PjProject			m_project;
	protected PgGeometryIf		m_geometry;
	protected PvDisplayIf		m_display;

	/**
	 * Constructor of the control window of the given viewer.
	 */
	public PvControl(PvViewer aViewer) { 
		super(PsConfig.getMessage(24245)+" - "+ PsConfig.getProgram(), null);
		setShortTitle(PsConfig.getMessage(24245));
		m_viewer = aViewer;
		
		// Install key listener recursively
		addKeyAndContainerListenerRecursively(this);
		
		// Start on the dummy position; the first setVisible(true) builds and adds whatever panel
		// is current then.
		m_firstShowing = true;
		m_currentPanel_Id = DUMMY_ARR;
		init();
	}

	/**
	 * Initialize main panel and menu bar.
	 */
	public void init() {
		setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
	
		for(int i=0; i<NUM_PANELS; i++)
			m_bPanelOutside[i] = false;
		m_crd = new CardLayout();
		m_inspector = new PsPanel(m_crd);
		add(m_inspector, "Center");

		// Set icon.
		Image img = PsToolbar.getImage(this, 66);
		if(img != null)
			setIconImage(img);
		
		// Add menu bar.
		m_menuBar = m_viewer.newMenuBar(this);
		setMenuBar(m_menuBar);
	}

	/**
	 * Get a panel from control window, generate panel if necessary.
	 * @param aPanel panel id.
	 * @return panel, null if not available.
	 */
	public PsPanel getPanel(int aPanel) {
		int panelPos = getPanelPosition(aPanel);
		PsPanel panel = assurePanelAtPosition(panelPos);
		if(panel == null) return null;

		// The menu entry stays disabled while the panel is outside, so it cannot be opened here at
		// the same time; releasePanel undoes both steps.
		setEnabledPanel(aPanel, false);
		m_bPanelOutside[panelPos] = true;
		return panel;
	}

	/**
	 * Return a requested panel to control window.
	 * @param aPanel panel id.
	 * @return null if panel is not available.
	 */
	protected PsPanel releasePanel(int aPanel) {
		int panelPos = getPanelPosition(aPanel);
		PsPanel panel = assurePanelAtPosition(panelPos);
		if(panel == null) return null;

		setEnabledPanel(aPanel, true);
		m_bPanelOutside[panelPos] = false;
		return panel;
	}

	/**
	 * Set panel to be enabled or disabled.
	 * @param aPanel panel to be enabled / disabled.
	 * @param cond flag indicating if panel shall be enabled or disabled.
	 * @return wether operation was successfull.
	 */
	protected boolean setEnabledPanel(int aPanel, boolean cond) {
		int menuId = getMenuIdOfPanel(aPanel);
		if(menuId == -1)	return false;

		m_viewer.setEnabledMenu(menuId, cond);
		return true;
	}

	/**
	 * Test if given panel is enabled.
	 * @param aPanel panel to be checked.
	 * @return wether operation was successfull.
	 */
	protected boolean isEnabledPanel(int aPanel) {
		int menuId = getMenuIdOfPanel(aPanel);
		if(menuId == -1)	return false;

		return m_viewer.isEnabledMenu(menuId);
	}

	/**
	 * Get menu id of given panel.
	 * @param aPanel panel to be checked.
	 * @return -1 if no menu item belongs to this panel exists.
	 */
	protected int getMenuIdOfPanel(int aPanel) {
		int menuId = -1;
		// Keys are panel ids, not positions; ids without a panel, such as 11, give -1.
		switch(aPanel) {
			case 10:
				menuId = 21;
				break;
			case 12:
				menuId = 220;
				break;
			case 13:
				menuId = 221;
				break;
			case 14:
				menuId = 222;
				break;
			case 15:
				menuId = 223;
				break;
			case 16:
				menuId = 224;
				break;
			case 17:
				menuId = 226;
				break;
			case 18:
				menuId = 225;
				break;
			case 19:
				menuId = 23;
				break;
			case 20:
				menuId = 24;
				break;
			case 21:
				menuId = 25;
				break;
			case 22:
				menuId = 26;
				break;
			case 23:
				menuId = 241;
				break;
			case 24:
				menuId = 242;
				break;
			case 25:
				menuId = 243;
				break;
			default:
				menuId = -1;
				break;
		}
		return menuId;
	}

////////////////////////////////////////////////////////////////////////////////
// SHOWING, VISIBILITY
////////////////////////////////////////////////////////////////////////////////

	/**
	 * Set control window visible / invisible.
	 */
	@Override
    public void setVisible(boolean flag) {
		// Returns early when the state does not change, so the first-show setup runs only on a
		// real switch to visible.
		if(super.isVisible() == flag) return;

		if(flag == true && m_firstShowing == true) {
			m_firstShowing = false;
			PsPanel currentPanel = assurePanelAtPosition(m_currentPanel_Id);
			// If the current panel has no owner or is handed out, positions are tried one after
			// another, wrapping at NUM_PANELS.
			if(currentPanel == null || m_bPanelOutside[m_currentPanel_Id]) {
				// Find any available remaining panel.
				for(int i=1; i <= NUM_PANELS; i++) {
					setEnabledPanel(getPanelId(m_currentPanel_Id), false);
					m_currentPanel_Id = (m_currentPanel_Id+i) % NUM_PANELS;
					currentPanel = assurePanelAtPosition(m_currentPanel_Id);
					if(currentPanel != null && m_bPanelOutside[m_currentPanel_Id] == false)
						break;
				}
				// Every position was tried and none gave a panel, so the window stays hidden.
				if(currentPanel == null) {
					PsDebug.error("missing panel = "+m_panelName[m_currentPanel_Id], this);
					return;
				}
			}
			addInspectorPanel(m_currentPanel_Id, currentPanel);
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
			pack();

			// Entries 0 and 1 are the location and 2 and 3 the size; they are applied after
			// pack(), so the stored size replaces the packed one.
			int controlSize[] = PsJavaView.getWindowSize(PsJavaView.WINDOW_CONTROL);
			setLocation(controlSize[0], controlSize[1]);
			setSize(controlSize[2], controlSize[3]);
			super.setVisible(true);

		} else {
			super.setVisible(flag);
		}
    }

	/**
	 * Show requested panel.
	 * @param panelPos index of panel of control menu.
	 * @return false if requested panel is not available.
	 */
	protected boolean showPanelAtPosition(int panelPos) {
		// getPanelPosition returns -1 for an unknown panel id.
		if(panelPos < 0) {
			PsDebug.warning("wrong panelPos = "+panelPos);
			return false;
		}
		if(m_bPanelOutside[panelPos]) return false;
		m_currentPanel_Id = panelPos;

		// While the window is not showing, only the position is stored, and m_firstShowing makes
		// the next setVisible(true) add and show it.
		if(isShowing()) {
			PsPanel currentPanel = assurePanelAtPosition(m_currentPanel_Id);
			if(currentPanel == null)	return false;

			// If panel is shown in another container, re-enable it and
			// validate that container after moving the panel here.
			boolean isParent = true;
			Component prevParent = currentPanel.getParent();
			// A panel that is showing in another container is taken over by the inspector and its
			// menu entry is enabled again.
			if(currentPanel.isShowing() && m_inspector != prevParent) {
				isParent = false;
				int panelId = getPanelId(m_currentPanel_Id);
				setEnabledPanel(panelId, true);
				PsDebug.warning("Requested panel is not associated to control window", currentPanel);
			}
			addInspectorPanel(m_currentPanel_Id, currentPanel);
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
			// The old parent lost the panel through the add above, so its layout is validated
			// again.
			if( ! isParent)	prevParent.validate();

		} else
			m_firstShowing = true;
		return true;
	}


	/**
	 * Show requested panel.
	 * @param panelId index of panel of control menu.
	 * @return false if requested panel is not available.
	 */
	public boolean showPanel(int panelId) {
		int panelPos = getPanelPosition(panelId);
		return showPanelAtPosition(panelPos);
	}

////////////////////////////////////////////////////////////////////////////////
// PANELS
////////////////////////////////////////////////////////////////////////////////
	/**
	 * Extract the position of a panel related to control menu from it's id.
	 * @param panelId panel id
	 * @return index of panel in control menu, -1 if wrong panel id was given.
	 */
	private static int getPanelPosition(int panelId) {
		// Id 11 has no panel, and ids 17 and 18 map to CONFIG_ARR and LABEL_ARR in that order;
		// this must stay the inverse of getPanelId.
		if(panelId == 10)	return PROJECT_ARR;
		if(panelId == 12)	return INFO_ARR;
		if(panelId == 13)	return MATERIAL_ARR;
		if(panelId == 14)	return BOUNDARY_ARR;
		if(panelId == 15)	return TEXTURE_ARR;
		if(panelId == 16)	return VECTOR_ARR;
		if(panelId == 18)	return LABEL_ARR;
		if(panelId == 17)	return CONFIG_ARR;
		if(panelId == 19)	return LIGHT_ARR;
		if(panelId == 20)	return AXES_ARR;
		if(panelId == 23)	return AXIS_X_ARR;
		if(panelId == 24)	return AXIS_Y_ARR;
		if(panelId == 25)	return AXIS_Z_ARR;
		if(panelId == 21)	return CAMERA_ARR;
		if(panelId == 22)	return DISPLAY_ARR;
		return -1;
	}

	/**
	 * Get the panel id of the panel at the given position.
	 * @param position position of panel in control menu.
	 * @return panel id, -1 if wrong position was given.
	 */
	private static int getPanelId(int position) {
		if(position == PROJECT_ARR)	return 10;
		if(position == INFO_ARR)	return 12;
		if(position == MATERIAL_ARR) return 13;
		if(position == BOUNDARY_ARR) return 14;
		if(position == TEXTURE_ARR)	return 15;
		if(position == VECTOR_ARR)	return 16;
		if(position == LABEL_ARR)	return 18;
		if(position == CONFIG_ARR)	return 17;
		if(position == LIGHT_ARR) return 19;
		if(position == AXES_ARR)	return 20;
		if(position == AXIS_X_ARR)	return 23;
		if(position == AXIS_Y_ARR)	return 24;
		if(position == AXIS_Z_ARR)	return 25;
		if(position == CAMERA_ARR)	return 21;
		if(position == DISPLAY_ARR)	return 22;
		PsDebug.warning("panel not found = "+position);
		return -1;
	}

	/**
	 * Get panel for inspector window. If not available, generate panel.
	 *
	 * @param panelPos position of panel in control menu.
	 * @return panel at given position, null if not available.
	 */
	private PsPanel assurePanelAtPosition(int panelPos) {
		PsPanel panel = null;
		// Return old panel when language was not changed.
		if(m_oldPanel[panelPos] != null) {
			// A cached panel is reused only if it was built for the current language; otherwise
			// the entry is dropped so the owner builds a new one.
			if(m_oldPanel[panelPos].getLanguage() == PsConfig.getLanguage()) {
				return m_oldPanel[panelPos];
			} else
				m_oldPanel[panelPos] = null;
		}

		// Each case returns null while the object owning that panel is not set.
		switch(panelPos) {
			case PROJECT_ARR:
				if(m_project == null)	return null;
				panel = m_project.getInfoPanel();
				break;
			case INFO_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Info", "_IP");
				break;
			case MATERIAL_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Material", "_MP");
				break;
			case BOUNDARY_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Boundary", "_BP");
				break;
			case TEXTURE_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Texture", "_TP");
				break;
			case VECTOR_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Vector", "_VP");
				break;
			case LABEL_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Label", "_LP");
				break;
			case CONFIG_ARR:
				if(m_geometry == null)	return null;
				panel = m_geometry.assureInspector("Config", "_CP");
				break;
			case LIGHT_ARR:
				if(m_display == null)	return null;
				panel = ((PvDisplay)m_display).getLightPanel();
				break;
			case AXES_ARR:
				if(m_display == null)	return null;
				panel = ((PvDisplay)m_display).getAxisPanel();
				break;
			case AXIS_X_ARR:
				if(m_display == null)	return null;
				panel = ((PvDisplay)m_display).getAxisPanel(23);
				break;
			case AXIS_Y_ARR:
				if(m_display == null)	return null;
				panel = ((PvDisplay)m_display).getAxisPanel(24);
				break;
			case AXIS_Z_ARR:
				if(m_display == null)	return null;
				panel = ((PvDisplay)m_display).getAxisPanel(25);
				break;
			case CAMERA_ARR:
				if(m_display == null)	return null;
				panel = m_display.getCameraPanel();
				break;
			case DISPLAY_ARR:
				if(m_display == null)	return null;
				panel = m_display.getInfoPanel();
				break;
			// The dummy panel is built anew on each call and is never null.
			case DUMMY_ARR:
				// Return empty panel if no other panel available.
				panel = new PsPanel();
				panel.setInsetSize(4);
				panel.setBorderType(PsPanel.BORDER_LINE);
				panel.addTitle("Empty Control Window");
				String msg = PsConfig.getMessage(24365);
				PsMultiLineLabel lEmpty = new PsMultiLineLabel("\n"+msg);
				panel.add(lEmpty);
				break;
			default:
				PsDebug.warning("index of panel = "+panelPos+" not found");
				return null;
		}

		if(panel == null) return null;

		return panel;
	}

	protected void setProject(PjProject proj) {
		if(m_project == proj) return;

		PsPanel currentPanel = null;
		// The shown project panel is detached from the cache so removeInspectorPanel leaves it in
		// place; it is removed only after a replacement has been added.
		if(proj != null && isShowing() == true && 
			m_currentPanel_Id == PROJECT_ARR) {
			currentPanel = m_oldPanel[m_currentPanel_Id];
			m_oldPanel[m_currentPanel_Id] = null;
		}

		// Remove old project panel.
		removeInspectorPanel(PROJECT_ARR);
		m_project = proj;
		// While hidden, only the new project is stored; panels are built again when the window is
		// shown.
		if(isShowing() == false) {
			return;
		}

		// Update inspector window if current panel belongs to project.
		boolean success = reassurePanel(m_currentPanel_Id);
		
		// Remove old project panel (if visible)
		if(currentPanel != null)
			m_inspector.remove(currentPanel);
		
		// Try to open other panels belonging to new project.
		if(success == false && m_project != null) {
			// Fallback order when the current panel cannot stay: project, display, material, then
			// the dummy panel.
			success = showPanelAtPosition(PROJECT_ARR);
		}
		if(success == false && m_display != null) {
			success = showPanelAtPosition(DISPLAY_ARR);
		}
		if(success == false && m_geometry != null) {
			success = showPanelAtPosition(MATERIAL_ARR);
		}
		if(success == false)	showPanelAtPosition(DUMMY_ARR);
	}

	/**
	 * This method is called from the viewer to update the geometry
	 * in the control window.
	 * @param geom new geometry.
	 */
	protected void setGeometry(PgGeometryIf geom) {
		if(m_geometry == geom) return;

		PsPanel currentPanel = null;
		// Same detaching as in setProject, so the visible geometry panel stays until a replacement
		// is in place.
		if(geom != null && isShowing() == true && ( 
					m_currentPanel_Id == INFO_ARR ||
					m_currentPanel_Id == MATERIAL_ARR || 
					m_currentPanel_Id == BOUNDARY_ARR ||
					m_currentPanel_Id == TEXTURE_ARR ||
					m_currentPanel_Id == VECTOR_ARR ||
					m_currentPanel_Id == LABEL_ARR ||
					m_currentPanel_Id == CONFIG_ARR)) {
			currentPanel = m_oldPanel[m_currentPanel_Id];
			m_oldPanel[m_currentPanel_Id] = null;
		}

		// Remove old geometry panel (if visible).
		removeInspectorPanel(INFO_ARR);
		removeInspectorPanel(MATERIAL_ARR);
		removeInspectorPanel(BOUNDARY_ARR);
		removeInspectorPanel(TEXTURE_ARR);
		removeInspectorPanel(VECTOR_ARR);
		removeInspectorPanel(LABEL_ARR);
		removeInspectorPanel(CONFIG_ARR);
		m_geometry = geom;
		if(isShowing() == false) {
			return;
		}

		// Update inspector window if current panel belongs to geometry.
		if(m_currentPanel_Id == INFO_ARR ||
					m_currentPanel_Id == MATERIAL_ARR || 
					m_currentPanel_Id == BOUNDARY_ARR ||
					m_currentPanel_Id == TEXTURE_ARR ||
					m_currentPanel_Id == VECTOR_ARR ||
					m_currentPanel_Id == LABEL_ARR ||
					m_currentPanel_Id == CONFIG_ARR) {
			boolean success = reassurePanel(m_currentPanel_Id);
			
			// Remove old panel (if visible)
			if(currentPanel != null)
				m_inspector.remove(currentPanel);
			
			// Fallback order here: material, project, display, then the dummy panel.
			if(success == false && m_geometry != null) {
				success = showPanelAtPosition(MATERIAL_ARR);
			}
			if(success == false && m_project != null) {
				success = showPanelAtPosition(PROJECT_ARR);
			}
			if(success == false && m_display != null) {
				success = showPanelAtPosition(DISPLAY_ARR);
			}
			if(success == false)	showPanelAtPosition(DUMMY_ARR);
		}
	}

	protected PvDisplayIf getDisplay() {
		return m_display;
	}
	/**
	 * This method is called from the viewer to update the display
	 * in the control window.
	 * @param disp new display.
	 */
	protected void setDisplay(PvDisplayIf disp) {
		if(m_display == disp) return;

		PsPanel currentPanel = null;
		// Same detaching as in setProject, for the panels owned by the display.
		if(disp != null && isShowing() == true && ( 
					m_currentPanel_Id == DISPLAY_ARR ||
					m_currentPanel_Id == CAMERA_ARR || 
					m_currentPanel_Id == LIGHT_ARR ||
					m_currentPanel_Id == AXES_ARR ||
					m_currentPanel_Id == AXIS_X_ARR ||
					m_currentPanel_Id == AXIS_Y_ARR ||
					m_currentPanel_Id == AXIS_Z_ARR)) {
			currentPanel = m_oldPanel[m_currentPanel_Id];
			m_oldPanel[m_currentPanel_Id] = null;
		}

		// Remove old display panel (if visible).
		removeInspectorPanel(DISPLAY_ARR);
		removeInspectorPanel(CAMERA_ARR);
		removeInspectorPanel(LIGHT_ARR);
		removeInspectorPanel(AXES_ARR);
		removeInspectorPanel(AXIS_X_ARR);
		removeInspectorPanel(AXIS_Y_ARR);
		removeInspectorPanel(AXIS_Z_ARR);
		m_display = disp;
		if(isShowing() == false) {
			return;
		}

		// Update inspector window if current panel belongs to display.
		if(m_currentPanel_Id == DISPLAY_ARR ||
					m_currentPanel_Id == CAMERA_ARR ||
					m_currentPanel_Id == LIGHT_ARR ||
					m_currentPanel_Id == AXES_ARR ||
					m_currentPanel_Id == AXIS_X_ARR ||
					m_currentPanel_Id == AXIS_Y_ARR ||
					m_currentPanel_Id == AXIS_Z_ARR) {
			boolean success = reassurePanel(m_currentPanel_Id);
			
			// Remove old panel (if visible)
			if(currentPanel != null)
				m_inspector.remove(currentPanel);
			
			// Fallback order here: display, project, material, then the dummy panel.
			if(success == false && m_display != null) {
				success = showPanelAtPosition(DISPLAY_ARR);
			}
			if(success == false && m_project != null) {
				success = showPanelAtPosition(PROJECT_ARR);
			}
			if(success == false && m_geometry != null) {
				success = showPanelAtPosition(MATERIAL_ARR);
			}
			if(success == false)	showPanelAtPosition(DUMMY_ARR);
		}
	}

	/**
	 * Enable currently active panel if still applying.
	 * @param currentPanel_Id current panel.
	 * @return false if current panel does not work.
	 */
	private boolean reassurePanel(int currentPanel_Id) {
		// True only when the owner of the current panel is set and showPanelAtPosition succeeds;
		// the dummy position always gives false.
		boolean success = false;

		// Show current panel again if its owner is still available.
		if(
			(m_project != null &&	currentPanel_Id == PROJECT_ARR) || 
			(m_geometry != null &&	(currentPanel_Id == INFO_ARR ||
									currentPanel_Id == MATERIAL_ARR || 
									currentPanel_Id == BOUNDARY_ARR ||
									currentPanel_Id == TEXTURE_ARR ||
									currentPanel_Id == VECTOR_ARR ||
									currentPanel_Id == LABEL_ARR ||
									currentPanel_Id == CONFIG_ARR) ) || 
			(m_display != null &&	(currentPanel_Id == LIGHT_ARR ||
									currentPanel_Id == AXES_ARR ||
									currentPanel_Id == AXIS_X_ARR ||
									currentPanel_Id == AXIS_Y_ARR ||
									currentPanel_Id == AXIS_Z_ARR ||
									currentPanel_Id == CAMERA_ARR ||
									currentPanel_Id == DISPLAY_ARR) )) {
			success = showPanelAtPosition(currentPanel_Id);
		}
		return success;
	}
	
////////////////////////////////////////////////////////////////////////////////
// MAIN METHOD
////////////////////////////////////////////////////////////////////////////////

	/**
	 * Take care of all pending incoming commands.
	 * @param event event for interface PsUpdateIf
	 * @return wether update was successfull.
	 */
	public boolean update(Object event) {
		// The event argument is ignored; the viewer is always asked to update with this window as
		// the source.
		if(m_viewer != null)	return m_viewer.update(this);
		return false;
	}
	
////////////////////////////////////////////////////////////////////////////////
// COMPONENT HANDLING
////////////////////////////////////////////////////////////////////////////////
	
	private void addInspectorPanel(int panelPos, PsPanel aPanel) {
		if(aPanel == null) return;
		// The same instance already registered at this position is not added again; a different
		// one replaces the previous panel.
		if(m_oldPanel[panelPos] == aPanel) {
			return;
		}
		removeInspectorPanel(panelPos);
		m_oldPanel[panelPos] = aPanel;
		// The card name is what m_crd.show() selects by.
		m_inspector.add(m_panelName[panelPos], aPanel);
		m_inspector.validate();
	}

	private void removeInspectorPanel(int panelPos) {
		if( ! hasInspectorPanel(panelPos)) return;
		m_inspector.remove(m_oldPanel[panelPos]);
		m_oldPanel[panelPos] = null;
	}
	
	private boolean hasInspectorPanel(int panelPos) {
		if(m_oldPanel[panelPos] != null) return true;
		return false;
	}
	
	/**
	 * Remove all panels and show the current panel again if visible.
	 */
	protected void setLanguage(String lang) {
		// Remove all panels from inspector, so that they get a chance to 
		// regenerate new panel in new language.
		for(int i=0; i<NUM_PANELS; i++) {
			if(hasInspectorPanel(i)) {
				removeInspectorPanel(i);
			}
		}
		// A hidden window only drops the panels; they are rebuilt in the new language when it is
		// next shown.
		if(isVisible() == false) {
			m_firstShowing = true;
			return;
		}
		
		showPanelAtPosition(m_currentPanel_Id);
	}

	/**
	 * Does nothing.
	 * @param evt ContainerEvent associated with a container.
	 */
	@Override
	public void componentAdded(ContainerEvent evt) {
	}
	/**
	 * Since componentAdded is empty, children added after construction do not receive the key
	 * listener.
	 */
	@Override
	public void componentRemoved(ContainerEvent evt) {
	}
	

	/**
	 * Register container and key listener to given component and all its
	 * children.
	 */
	private void addKeyAndContainerListenerRecursively(Component comp) {
		// Removing before adding keeps a component that is visited twice from getting the listener
		// twice.
		comp.removeKeyListener(this);
		comp.addKeyListener(this);
		if(comp instanceof Container) {
			Container cont = (Container)comp;
			cont.removeContainerListener(this);
			cont.addContainerListener(this);
			Component[] children = cont.getComponents();
			for(int i=0; i<children.length; i++) {
				addKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

//////////////////////////////////////////////////////////////////
// KEYS AND MOUSE
//////////////////////////////////////////////////////////////////

	/** 
	 * Forward key events other than ESCAPE to the viewer.
	 * @param evt causing key event.
	 */
	@Override
	public void keyPressed(KeyEvent evt) {
		// Escape is never forwarded; all other keys go to the viewer if one is set.
		int code = evt.getKeyCode();
		// The escape key is ignored here.
		if(code != KeyEvent.VK_ESCAPE) {
			if(m_viewer != null)	m_viewer.keyPressed(evt);
		}
	}
	@Override
	public void keyReleased(KeyEvent evt) {}
	@Override
	public void keyTyped(KeyEvent evt) {}
////////////////////////////////////////////////////////////////////////////////
}
