/*
 * Builds the AWT menu bar for a PvViewer and turns menu clicks into calls on that viewer. The
 * constructor stores the viewer and the optional frame, sets the menu font and calls init. init
 * creates the File, Inspector, Method, Window and Help menus, and leaves some entries out
 * depending on PsConfig's application flag, its archive checks and the OS id. Every item made
 * through newMenuItem or newMenuFrame registers this object as its listener, so actionPerformed
 * matches the event source against the stored fields in one if-else chain. It falls back to the
 * table that maps extra items to frames. getMenuItem maps integer ids to fields for setEnabledMenu
 * and isMenuEnabled, so those calls only find items after init has run.
 */
package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.object.PsUtil;
import jv.rsrc.PuBugReport;

/**
* Menu bar with menu items for viewer.
*/

public class PvControlMenu extends MenuBar implements ActionListener {

	/**
	 * Constructor java viewer menu with parent viewer.
	 * @param viewer parent viewer.
	 * @param frame parent frame, or null.
	 */ 
	public PvControlMenu(PvViewer viewer, Frame frame) {
		// Both fields are assigned before init runs, because init reads m_frame to decide whether
		// to create the Close item.
		m_viewer = viewer;
		m_frame = frame;
		// This sets the font of the bar itself; the add overrides below apply the same font to
		// each menu and item as it is attached.
		setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		init();
	}

	/**
	 * Add or Append Item and set Font.
	 */
	@Override
	public Menu add(Menu menu) {
		// Top-level menus created by newMenu(MenuBar, ...) with this bar as parent are dispatched
		// here, so each of them picks up the menu font before it is attached.
		menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		return super.add(menu);
	}

	/**
	 * Add or Append Item and set Font.
	 */
	public MenuItem add(Menu menu, MenuItem item) {
		// A Menu is also a MenuItem, so submenus created by newMenu(Menu, ...) pass through here
		// too and get the same font. The return value is whatever Menu.add returns.
		item.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		return menu.add(item);
	}

	// Menu Utilities
	private Menu newMenu(MenuBar parent, String id) {
		// When parent is this bar, the call resolves to the overriding add above, which sets the
		// font.
		Menu menu = new Menu(id);
		parent.add(menu);
		return menu;
	}

	/**
	 * Submenus get no action listener; only their leaf items report clicks to actionPerformed.
	 */
	private Menu newMenu(Menu parent, String id) {
		Menu menu = new Menu(id);
		add(parent, menu);
		return menu;
	}

	/**
	 * shortcut may be null, which the two-argument overload passes. A shortcut built with false as
	 * its second argument is triggered without the shift key.
	 */
	private MenuItem newMenuItem(Menu parent, String id, MenuShortcut shortcut) {
		MenuItem item = new MenuItem(id, shortcut);
		item.addActionListener(this);
	// The action command is the visible label. actionPerformed hands it to m_viewer.serialize for
	// the serialize items, so renaming those messages changes what serialize receives.
	item.setActionCommand(id);
		add(parent, item);
		return item;
	}
	
	/**
	 * Convenience form for items without a keyboard shortcut.
	 */
	protected MenuItem newMenuItem(Menu parent, String id) {
		return newMenuItem(parent, id, null);
	}
	
	/**
	 * Maps each item created by newMenuFrame to the Frame it raises. Keys are the items, values
	 * are the frames, and Hashtable accepts neither null keys nor null values.
	 */
	protected Hashtable m_menuFrame= new Hashtable();
	
	/**
	 * Unlike newMenuItem, this creates no shortcut and records the frame, so the fallback branch
	 * at the end of actionPerformed can show that frame. Registering the same frame twice yields
	 * two items, and getMenuFrame returns whichever one the enumeration reaches first.
	 */
	protected MenuItem newMenuFrame(Menu parent, String id, Frame frame) {

		// Create new store menu.
		MenuItem item = new MenuItem(id);
		item.addActionListener(this);
	item.setActionCommand(id);
		add(parent, item);
		// Hashtable.put throws NullPointerException when frame is null, so callers must pass a
		// real frame.
		m_menuFrame.put(item, frame);
		return item;
	}

	/**
	 * Remove menu item for given frame.
	 */
	protected void removeMenuFrame(Menu parent, Frame frame) {
		// Remove from menu list.
		MenuItem item= getMenuFrame(frame);
		// A frame that was never registered leaves the table and the menus unchanged.
		if (item==null)
			return;
		// The mapping is dropped and the item is removed from m_mWindow, so a later click can no
		// longer reach the frame.
		m_menuFrame.remove(item);
		m_mWindow.remove(item);
	}

	/**
	 * Return menu item pointing to given frame.
	 */
	protected MenuItem getMenuFrame(Frame frame) {
		// Search store menu with frame pointer.
		if (m_menuFrame==null || m_menuFrame.size()==0)
			return null;
		// This is a linear scan by identity (==), not equals, and it returns the first item found.
		// Its cost grows with the number of registered frames.
		Enumeration e= m_menuFrame.keys();
		while (e.hasMoreElements()) {
			MenuItem item= (MenuItem)e.nextElement();
			Frame itemFrame= (Frame)m_menuFrame.get(item);
			if (itemFrame==frame)
				return item;
		}
		// Also returned when the table is non-empty but no entry points to the given frame.
		return null;
	}

	/**
	 * Initialise JavaView Main Menu.
	 * Used by constructor. Overload this function
	 * to disable certain menu entries.
	 */
	protected void init() {

		// MENU FILE
		m_mFile= newMenu(this, PsConfig.getMessage(21118));
			// Indentation mirrors the menu nesting; each item is attached to the menu passed as
			// its first argument.
			m_mFile_New= newMenu(m_mFile, PsConfig.getMessage(21119));
					m_mFile_New_Project= newMenuItem(m_mFile_New, PsConfig.getMessage(21120));
					// The item starts disabled; setEnabledMenu(100, true) can switch it on later
					// through getMenuItem.
					m_mFile_New_Project.setEnabled(false);
					m_mFile_New_Geometry= newMenuItem(m_mFile_New, PsConfig.getMessage(21121), new MenuShortcut(KeyEvent.VK_N, false));
					m_mFile_New_Display= newMenuItem(m_mFile_New, PsConfig.getMessage(21122));
			m_mFile_Open= newMenu(m_mFile, PsConfig.getMessage(21123));
				// An application gets four Open entries, with Ctrl+O on the disk entry. Otherwise
				// only the model entry is created, and it carries Ctrl+O. The other three fields
				// then stay null.
				if(PsConfig.isApplication()) {
					m_mFile_Open_Model= newMenuItem(m_mFile_Open, PsConfig.getMessage(21124));
					m_mFile_Open_Disk= newMenuItem(m_mFile_Open, PsConfig.getMessage(21125), new MenuShortcut(KeyEvent.VK_O, false));
					m_mFile_Open_Deserialize= newMenuItem(m_mFile_Open, PsConfig.getMessage(21126));
					m_mFile_Open_DisplaySettings= newMenuItem(m_mFile_Open, PsConfig.getMessage(21127));
				}
				else
					m_mFile_Open_Model= newMenuItem(m_mFile_Open, PsConfig.getMessage(21124),new MenuShortcut(KeyEvent.VK_O, false));
			m_mFile_Save= newMenu(m_mFile, PsConfig.getMessage(21128));
				m_mFile_Save_JVX= newMenuItem(m_mFile_Save, PsConfig.getMessage(21132));
				m_mFile_Save_JVD= newMenuItem(m_mFile_Save, PsConfig.getMessage(21150));
				// A MenuItem labelled "-" is AWT's separator convention; it has no listener and
				// does nothing when chosen.
				add(m_mFile_Save, new MenuItem("-"));
				m_mFile_Save_BYU= newMenuItem(m_mFile_Save, PsConfig.getMessage(21130));
				m_mFile_Save_FE= newMenuItem(m_mFile_Save, PsConfig.getMessage(21131));
				m_mFile_Save_MGS= newMenuItem(m_mFile_Save, PsConfig.getMessage(21134));
				m_mFile_Save_MPL= newMenuItem(m_mFile_Save, PsConfig.getMessage(21135));
				m_mFile_Save_OBJ= newMenuItem(m_mFile_Save, PsConfig.getMessage(21136));
				m_mFile_Save_OFF= newMenuItem(m_mFile_Save, PsConfig.getMessage(21137));
				m_mFile_Save_STL= newMenuItem(m_mFile_Save, PsConfig.getMessage(21138));
				m_mFile_Save_WRL= newMenuItem(m_mFile_Save, PsConfig.getMessage(21139));

				add(m_mFile_Save, new MenuItem("-"));
				m_mFile_Save_EPS= newMenuItem(m_mFile_Save, PsConfig.getMessage(21148));
				m_mFile_Save_PS= newMenuItem(m_mFile_Save, PsConfig.getMessage(21149));
				// Export PDF and U3D only if available.
				if(PsConfig.hasArchive(PsConfig.ARCHIVE_DEV) && PsConfig.isApplication()) {
					add(m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_PDF= newMenuItem(m_mFile_Save, PsConfig.getMessage(true, 21000, "PDF ..."));
					m_mFile_Save_U3D= newMenuItem(m_mFile_Save, PsConfig.getMessage(true, 21000, "U3D ..."));
				}

				// Image export and the serialize submenu exist only in an application; its leading
				// separator is added only together with these items.
				if(PsConfig.isApplication()) {
					add(m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_GIF= newMenuItem(m_mFile_Save, PsConfig.getMessage(21141));
					m_mFile_Save_GIF_ANIM= newMenuItem(m_mFile_Save, PsConfig.getMessage(21142));
					m_mFile_Save_PPM= newMenuItem(m_mFile_Save, PsConfig.getMessage(21143));
					m_mFile_Save_PPM_ANIM= newMenuItem(m_mFile_Save, PsConfig.getMessage(21144));
					
					add(m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_Serialize= newMenu(m_mFile_Save, PsConfig.getMessage(21145));
						m_mFile_Save_Serialize_Display= newMenuItem(m_mFile_Save_Serialize, PsConfig.getMessage(21147));
						m_mFile_Save_Serialize_Geometry= newMenuItem(m_mFile_Save_Serialize, PsConfig.getMessage(21121));
				}
			
				// Validate module.
				if(PsConfig.hasArchive(PsConfig.ARCHIVE_JVX) && PsConfig.isApplication()) {
					add(m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_Validate= newMenuItem(m_mFile_Save, PsConfig.getMessage(true, 21000, "Validate ..."));
				}

			// This item sits directly in the File menu, not in the Save submenu, and carries
			// Ctrl+S.
			m_mFile_Save_Dialog= newMenuItem(m_mFile, PsConfig.getMessage(true, 21000, "Save Dialog ..."), new MenuShortcut(KeyEvent.VK_S, false));
			
			// The outer test adds the separator only when at least one of the three items below
			// will appear. For example, a non-application without the JVX archive gets neither the
			// separator nor any of the items.
			if(PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)||PsConfig.isApplication()) {
				add(m_mFile, new MenuItem("-"));
				if(PsConfig.isApplication())
					m_mFile_Save_HTML= newMenuItem(m_mFile, PsConfig.getMessage(21140));
				if(PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)) 
					m_mFile_Save_EGModel= newMenuItem(m_mFile, PsConfig.getMessage(21152));
				if(PsConfig.isApplication())
					m_mFile_Print= newMenuItem(m_mFile, PsConfig.getMessage(21151));
			}
				
			add(m_mFile, new MenuItem("-"));
			m_mFile_Clear_All= newMenuItem(m_mFile, PsConfig.getMessage(true, 20000, "Clear All"));
			// Close is offered only when the constructor got a frame; actionPerformed checks
			// m_frame again before acting on it.
			if(m_frame != null)
				m_mFile_Close= newMenuItem(m_mFile, PsConfig.getMessage(21103));
			// Exit is offered only in an application, since its action calls m_viewer.destroy.
			if(PsConfig.isApplication())
				m_mFile_Exit= newMenuItem(m_mFile, PsConfig.getMessage(21153));

			// Inspector Menu.
			m_mInspector= newMenu(this, PsConfig.getMessage(21154));
				// Inspector items carry single-key shortcuts (P, I, M, B, T, E, L, F), all created
				// without shift.
				m_mInspector_Project= newMenuItem(m_mInspector, PsConfig.getMessage(21155), new MenuShortcut(KeyEvent.VK_P, false));
				m_mInspector_Geometry= newMenu(m_mInspector, PsConfig.getMessage(21156));
						m_mInspector_Geometry_Info= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(21048), new MenuShortcut(KeyEvent.VK_I, false));
						m_mInspector_Geometry_Material= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(21157), new MenuShortcut(KeyEvent.VK_M, false));
						m_mInspector_Geometry_Boundary= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(true, 21000, "Boundary"), new MenuShortcut(KeyEvent.VK_B, false));
							// Boundary, Texture, Vector and Config start disabled; setEnabledMenu
							// with ids 222, 223, 224 and 226 toggles them.
							m_mInspector_Geometry_Boundary.setEnabled(false);
						m_mInspector_Geometry_Texture= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(21054), new MenuShortcut(KeyEvent.VK_T, false));
							m_mInspector_Geometry_Texture.setEnabled(false);
						m_mInspector_Geometry_Vector= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(21158), new MenuShortcut(KeyEvent.VK_E, false));
							m_mInspector_Geometry_Vector.setEnabled(false);
						m_mInspector_Geometry_Label= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(21233));
						m_mInspector_Geometry_Config= newMenuItem(m_mInspector_Geometry, PsConfig.getMessage(21159), new MenuShortcut(KeyEvent.VK_F, false));
							m_mInspector_Geometry_Config.setEnabled(false);
				m_mInspector_Axis= newMenu(m_mInspector, PsConfig.getMessage(21160));
						m_mInspector_AxisAll= newMenuItem(m_mInspector_Axis, PsConfig.getMessage(true, 21000, "All Axes"));
						m_mInspector_AxisX= newMenuItem(m_mInspector_Axis, PsConfig.getMessage(true, 21000, "X-Axis"));
						m_mInspector_AxisY= newMenuItem(m_mInspector_Axis, PsConfig.getMessage(true, 21000, "Y-Axis"));
						m_mInspector_AxisZ= newMenuItem(m_mInspector_Axis, PsConfig.getMessage(true, 21000, "Z-Axis"));
				m_mInspector_Light= newMenuItem(m_mInspector, PsConfig.getMessage(21161), new MenuShortcut(KeyEvent.VK_L, false));
				m_mInspector_Camera= newMenuItem(m_mInspector, PsConfig.getMessage(21162));
				m_mInspector_Display= newMenuItem(m_mInspector, PsConfig.getMessage(21122));

		// Method Menu.
		m_mMethod= newMenu(this, PsConfig.getMessage(21163));
			// The Method menu starts disabled with one entry. setEnabledMenu(3, false) also
			// empties it.
			m_mMethod.setEnabled(false);
			// This entry is kept in no field, so clicking it matches no branch in actionPerformed.
			// The fallback scan finds no frame for it, and nothing happens.
			newMenuItem(m_mMethod, PsConfig.getMessage(21164));

		// Window Menu.
		m_mWindow= newMenu(this, PsConfig.getMessage(21165));
			// The Window menu ends with a separator; frame items appended to it later land below
			// that separator.
			m_mWindow_ToFront= newMenuItem(m_mWindow, PsConfig.getMessage(true, 20000, "Show All Windows"));
			add(m_mWindow, new MenuItem("-"));
			m_mWindow_Animation= newMenuItem(m_mWindow, PsConfig.getMessage(21166), new MenuShortcut(KeyEvent.VK_A, false));
			// Animation starts disabled and is reachable through id 40 in getMenuItem.
			m_mWindow_Animation.setEnabled(false);
			m_mWindow_Console= newMenuItem(m_mWindow, PsConfig.getMessage(21167), new MenuShortcut(KeyEvent.VK_D, false));
			add(m_mWindow, new MenuItem("-"));

		// Help Menu.
		m_mHelp= newMenu(this, PsConfig.getMessage(21169));

			// Language.
			m_mHelp_Language= newMenu(m_mHelp, PsConfig.getMessage(21170));
			// Outside an application the Language submenu is disabled, but its items are still
			// created under it.
			if (!PsConfig.isApplication())
				m_mHelp_Language.setEnabled(false);
				// Each language item maps to a two-letter code in actionPerformed, for example
				// German to "de".
				m_mHelp_Language_English= newMenuItem(m_mHelp_Language, PsConfig.getMessage(21171));
				m_mHelp_Language_German= newMenuItem(m_mHelp_Language, PsConfig.getMessage(21174));
				m_mHelp_Language_French= newMenuItem(m_mHelp_Language, PsConfig.getMessage(21173));
				m_mHelp_Language_Bulgarian= newMenuItem(m_mHelp_Language, PsConfig.getMessage(21234));
				m_mHelp_Language_Hungarian= newMenuItem(m_mHelp_Language, PsConfig.getMessage(21235));
				m_mHelp_Language_Serbian= newMenuItem(m_mHelp_Language, PsConfig.getMessage(21195));

			m_mHelp_Viewer= newMenuItem(m_mHelp, PsConfig.getMessage(21177));
			// Fonts appears only with the JVX archive. Its action still branches on the
			// application flag, because an applet may have that archive too.
			if(PsConfig.hasArchive(PsConfig.ARCHIVE_JVX)) 
				m_mHelp_Fonts= newMenuItem(m_mHelp, PsConfig.getMessage(21178));
			m_mHelp_Garbage= newMenuItem(m_mHelp, PsConfig.getMessage(21179));
			m_mHelp_SystemProp= newMenuItem(m_mHelp, PsConfig.getMessage(21180));
		
			// Resources and License are offered only in an application, with the bug report
			// further limited by the OS test.
			if(PsConfig.isApplication()) {	
				add(m_mHelp, new MenuItem("-"));
					m_mHelp_Rsrc= newMenuItem(m_mHelp, PsConfig.getMessage(21181));
					m_mHelp_Lic= newMenuItem(m_mHelp, PsConfig.getMessage(21225));
				// The bug report item appears only in an application, and only when the OS id is
				// OS_WIN.
				if(PsConfig.getOSId()==PsConfig.OS_WIN) {
					add(m_mHelp, new MenuItem("-"));
					m_mHelp_Bugreport= newMenuItem(m_mHelp, PsConfig.getMessage(true, 20000, "Send Bugreport"));
				}
			}
			// Applet and About are added in every configuration, after a separator.
			add(m_mHelp, new MenuItem("-"));
			m_mHelp_Applet= newMenuItem(m_mHelp, PsConfig.getMessage(21182));
			m_mHelp_About= newMenuItem(m_mHelp, PsConfig.getMessage(21183));
	}

	/**
	 * Get menu component for given menu identifier.
	 */
	protected MenuItem getMenuItem(int menuId) {
		// Ids are fixed integer constants. Cases 22, 4 and 3 return Menu objects, which works
		// because Menu extends MenuItem. Null comes back for unknown ids, with a warning, and for
		// known ids whose field init skipped. For example, getMenuItem(14) outside an application
		// returns null without a warning.
		MenuItem item=null;
		switch(menuId) {
			case 100:
				item= m_mFile_New_Project;
				break;
			case 101:
				item= m_mFile_New_Geometry;
				break;
			case 102:
				item= m_mFile_New_Display;
				break;
			case 15:
				item= m_mFile_Save_EGModel;
				break;
			case 14:
				item= m_mFile_Print;
				break;
			case 21:
				item= m_mInspector_Project;
				break;
			case 22:
				item= m_mInspector_Geometry;
				break;
			case 220:
				item= m_mInspector_Geometry_Info;
				break;
			case 221:
				item= m_mInspector_Geometry_Material;
				break;
			case 222:
				item= m_mInspector_Geometry_Boundary;
				break;
			case 223:
				item= m_mInspector_Geometry_Texture;
				break;
			case 224:
				item= m_mInspector_Geometry_Vector;
				break;
			case 226:
				item= m_mInspector_Geometry_Config;
				break;
			case 225:
				item= m_mInspector_Geometry_Label;
				break;
			case 24:
				item= m_mInspector_AxisAll;
				break;
			case 241:
				item= m_mInspector_AxisX;
				break;
			case 242:
				item= m_mInspector_AxisY;
				break;
			case 243:
				item= m_mInspector_AxisZ;
				break;
			case 23:
				item= m_mInspector_Light;
				break;
			case 25:
				item= m_mInspector_Camera;
				break;
			case 26:
				item= m_mInspector_Display;
				break;
			case 4:
				item= m_mWindow;
				break;
			case 40:
				item= m_mWindow_Animation;
				break;
			case 42:
				item= m_mWindow_Network;
				break;
			case 41:
				item= m_mWindow_Console;
				break;
			case 54:
				item= m_mHelp_Rsrc;
				break;
			case 55:
				item= m_mHelp_Lic;
				break;
		case 3:
				item= m_mMethod;
				break;
			default:
				// The warning fires only for ids with no case; a case that yields a null field
				// stays silent.
				PsDebug.warning("menu item not found = "+menuId);
				break;
		}
		return item;
	}

	// Expert Setters
	public void setEnabledMenu(int menuId, boolean cond) {
		// A null item makes the call a no-op, so enabling an entry that the configuration left out
		// does nothing.
		MenuItem item= getMenuItem(menuId);
		if (item==null)
			return;
		// Only id 3 needs extra work. The cast is valid because case 3 returns m_mMethod, which is
		// a Menu.
		switch(menuId) {
			case 3:
				// Disabling the method menu also clears its entries.
				if(!cond)
					((Menu)item).removeAll();
				break;
		}
		// Disabling a Menu also disables access to its submenu entries.
		item.setEnabled(cond);
	}

	/**
	 * Returns false for unknown ids and for items init did not create, so callers cannot tell
	 * those cases apart from a disabled item.
	 */
	public boolean isMenuEnabled(int menuId) {
		MenuItem item= getMenuItem(menuId);
		if (item==null)
			return false;
		return item.isEnabled();
	} 
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		// arg is the item label, since newMenuItem set the action command to it.
		String arg= event.getActionCommand();
		Object source = event.getSource();
		// The branches compare sources by identity. A field init never created is null and cannot
		// match, because null sources return here.
		if (source == null)
			return;
		
		// Action File New.
		if (source == m_mFile_New_Project) {
			// The panel and the follow-up dialog are shown only when showDialog(37) returns true.
			if(m_viewer.showDialog(37)) {
				m_viewer.showPanel(10);
				m_viewer.showDialog(34);
			}
		}
		else if (source == m_mFile_New_Geometry) {
			// A false result from showDialog(39) skips both the panel and the conditional dialog
			// below.
			if(m_viewer.showDialog(39)) {
				m_viewer.showPanel(17);
				// After a new geometry, dialog 34 opens only if a geometry exists and carries tag
				// HAS_CONFIG_PANEL. A null geometry skips it.
				if(m_viewer.getGeometry()!=null && m_viewer.getGeometry().hasTag(PsObject.HAS_CONFIG_PANEL))
					m_viewer.showDialog(34);
			}
		}
		else if (source == m_mFile_New_Display) {
			// Unlike most entries, this one calls the viewer directly instead of a numbered
			// dialog.
			m_viewer.newDisplay();
		}
		
		// Action File Open.
		else if (source == m_mFile_Open_Model) {
			m_viewer.showDialog(41);
		}
		else if (source == m_mFile_Open_Disk) {
			m_viewer.showDialog(42);
		}
		else if (source == m_mFile_Open_Deserialize) {
			m_viewer.deserialize();
		}
		else if (source == m_mFile_Open_DisplaySettings) {
			m_viewer.showDialog(43);
		}

		else if (source == m_mFile_Save_BugReport) {
			m_viewer.showDialog(71);
		}

		else if (source == m_mFile_Save_Validate) {
			m_viewer.showDialog(70);
		}

		else if (source == m_mFile_Save_BYU) {
			m_viewer.showDialog(44); 
		}
		else if (source == m_mFile_Save_FE) {
			m_viewer.showDialog(46);
		}
		else if (source == m_mFile_Save_JVX) {
			m_viewer.showDialog(47);
		} 
 		else if (source == m_mFile_Save_MGS) {
			m_viewer.showDialog(50);
		}
		else if (source == m_mFile_Save_MPL) {
			m_viewer.showDialog(51);
		}
		else if (source == m_mFile_Save_OBJ) {
			m_viewer.showDialog(52);
		}
		else if (source == m_mFile_Save_OFF) {
			m_viewer.showDialog(53);
		}
		else if (source == m_mFile_Save_PDF) {
			m_viewer.showDialog(54);
		}
		else if (source == m_mFile_Save_U3D) {
			m_viewer.showDialog(56);
		}
		else if (source == m_mFile_Save_STL) {
			m_viewer.showDialog(55);
		}
		else if (source == m_mFile_Save_WRL) {
			m_viewer.showDialog(57);
		}
		else if (source == m_mFile_Save_GIF) {
			m_viewer.showDialog(59);
		}
		else if (source == m_mFile_Save_GIF_ANIM) {
			m_viewer.showDialog(60);
		}
		else if (source == m_mFile_Save_PPM) {
			m_viewer.showDialog(63);
		}
		else if (source == m_mFile_Save_PPM_ANIM) {
			m_viewer.showDialog(64);
		}
		else if (
			source == m_mFile_Save_Serialize_Applet ||
			source == m_mFile_Save_Serialize_Display ||
			source == m_mFile_Save_Serialize_Geometry ||
			source == m_mFile_Save_Serialize_Project
		) {
			// All four serialize items share this call; serialize tells them apart only by the
			// label passed in arg.
			m_viewer.serialize(arg);
		}
		else if (source == m_mFile_Save_EPS) {
			m_viewer.showDialog(67);
		}
		else if (source == m_mFile_Save_PS) {
			m_viewer.showDialog(68);
		}
		else if (source == m_mFile_Save_JVD) {
			m_viewer.showDialog(58);
		}
		else if (source == m_mFile_Save_Dialog) {
			m_viewer.showDialog(72);
		}
		else if (source == m_mFile_Save_HTML) {
			m_viewer.showDialog(69);
		}
		else if (source == m_mFile_Save_EGModel) {
			m_viewer.submit();
		}
		else if (source == m_mFile_Print) {
			m_viewer.showDialog(73);
		}
		else if (source == m_mFile_Clear_All) {
			m_viewer.reset();
		}
		else if (source == m_mFile_Close) {
			// Defensive guard: with no frame the Close item is not created by init, but a subclass
			// could still set the field.
			if(m_frame==null)
				return;
			// A PvControl frame is only hidden through the viewer and kept for reuse. Any other
			// frame is removed from the viewer if registered there, then disposed.
			if(m_frame instanceof PvControl)
				m_viewer.hideDialog(34);
			else {
				if(m_viewer.hasFrame(m_frame)) {
					m_viewer.removeFrame(m_frame);
				}
				// dispose runs even when the viewer did not know the frame, so closing always
				// releases the window.
				m_frame.dispose();
			}
		}
		else if (source == m_mFile_Exit) {
			// Exit only reaches the viewer; whether the process ends depends on PvViewer.destroy.
			m_viewer.destroy();
		}
		
		// Inspector Menu Actions.
		else if (source == m_mInspector_Project) {
			// Each Inspector branch makes the same two calls, showPanel with an item-specific id
			// and then showDialog(34). Only the panel id differs, for example 21 for Camera and 22
			// for Display.
			m_viewer.showPanel(10);
				m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Info) {
			m_viewer.showPanel(12);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Material) {
			m_viewer.showPanel(13);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Boundary) {
			m_viewer.showPanel(14);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Texture) {
			m_viewer.showPanel(15);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Vector) {
			m_viewer.showPanel(16);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Label) {
			m_viewer.showPanel(18);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Geometry_Config) {
			m_viewer.showPanel(17);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Light) {
			m_viewer.showPanel(19);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_AxisAll) {
			m_viewer.showPanel(20);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_AxisX) {
			m_viewer.showPanel(23);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_AxisY) {
			m_viewer.showPanel(24);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_AxisZ) {
			m_viewer.showPanel(25);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Camera) {
			m_viewer.showPanel(21);
			m_viewer.showDialog(34);
		}
		else if (source == m_mInspector_Display) {
			m_viewer.showPanel(22);
			m_viewer.showDialog(34);
		}
		
		// Window Menu Actions.
		else if (source == m_mWindow_ToFront) {
			// Raises every frame the viewer manages, not only the ones listed in the Window menu.
			m_viewer.showAllFrames();
		}
		else if (source == m_mWindow_Animation) {
			m_viewer.showDialog(33);
		}
		else if (source == m_mWindow_Console) {
			m_viewer.showDialog(35);
		}
		
		// Help Menu Actions.
		else if (source == m_mHelp_Garbage) {
			// Memory is read before and after runGC, and both readings are printed in bytes so the
			// two messages can be compared.
			long usedMem= PsDebug.getMemoryTotal();
			PsDebug.message(PsConfig.getMessage(24246)+" = "+String.valueOf(usedMem)+" byte");
			PsConfig.runGC(4, 10);
			usedMem= PsDebug.getMemoryTotal();
			PsDebug.message(PsConfig.getMessage(24247)+" = "+String.valueOf(usedMem)+" byte");
		}
		else if (source == m_mWindow_Network) {
			// Only a warning is logged here; no viewer call follows.
			PsDebug.warning("network viewer not implemented yet.");
		}
		else if (source == m_mHelp_Language_Bulgarian) {
			// Languages are passed as lowercase two-letter codes, such as "bg" for Bulgarian.
			m_viewer.setLanguage("bg");
		}
		else if (source == m_mHelp_Language_Chinese) {
			m_viewer.setLanguage("zh");
		}
		else if (source == m_mHelp_Language_German) {
			m_viewer.setLanguage("de");
		}
		else if (source == m_mHelp_Language_English) {
			m_viewer.setLanguage("en");
		}
		else if (source == m_mHelp_Language_French) {
			m_viewer.setLanguage("fr");
		}
		else if (source == m_mHelp_Language_Hungarian) {
			m_viewer.setLanguage("hu");
		}
		else if (source == m_mHelp_Language_Portuguese) {
			m_viewer.setLanguage("pt");
		}
		else if (source == m_mHelp_Language_Russian) {
			m_viewer.setLanguage("ru");
		}
		else if (source == m_mHelp_Language_Serbian) {
			m_viewer.setLanguage("sr");
		}
		else if (source == m_mHelp_Viewer) {
			m_viewer.showDialog(36);
		}
		else if (source == m_mHelp_Fonts) {
			// The applet path builds the page URL from the code base plus FONTS_HTML. It opens and
			// closes a stream first, so an unreachable page raises IOException and logs a warning
			// instead of calling showDocument.
			if (!PsConfig.isApplication()) {
				try {
					URL fonts= new URL(PsConfig.getCodeBase()+PsConfig.FONTS_HTML);
					fonts.openConnection();
					fonts.openStream().close();
					m_viewer.getApplet().getAppletContext().showDocument(fonts, PsConfig.getMessage(24248));
				}
				catch (MalformedURLException exc) {
					PsDebug.warning("MalformedURLException when accessing HTML font page.");
				} catch (IOException exc) {
					PsDebug.warning("IOException, no connection to HTML font page.");
				}
			}
			else {
				// The application path loads the font component by class name. A null result means
				// the class could not be instantiated, so the method warns and returns before
				// building a dialog.
				Component sf= (Component) PsUtil.newInstance("jvx.thirdParty.fonts.SystemFonts");
				if(sf==null) {
					PsDebug.warning("could not create font canvas.\n\t Probably, class is not contained in current archive.");
					return;
				}
				// The dialog is built and sized here, with the component in the center and a hide
				// button at the bottom.
				PsDialog dialog= new PsDialog(PsConfig.getFrame(), PsConfig.getMessage(24249), true);
				dialog.setLayout(new BorderLayout());
				dialog.setSize(400, 700);
				dialog.add(sf, "Center");
				dialog.add(dialog.getBottomButtons(PsDialog.BUTTON_HIDE), "South");
				dialog.setVisible(true);
			}
		}
		else if (source == m_mHelp_SystemProp) {
			// Builds a dialog listing every entry of PsConfig.getProperties, with names and values
			// in two parallel columns inside a scroll pane.
			PsDialog dialog= new PsDialog(PsConfig.getFrame(), PsConfig.getMessage(24250), true);
			ScrollPane pane= new ScrollPane();
			Panel panel= new Panel(new BorderLayout());
			panel.setFont(PsConfig.getFont(PsConfig.FONT_FIXED));
				Hashtable prop= PsConfig.getProperties();
				TextField tVal= null;
				// Both grids get one row per property, and both are filled in the same enumeration
				// order, so each label lines up with its value. An empty table gives zero rows,
				// which GridLayout accepts when the column count is nonzero.
				Panel pLeft= new Panel(new GridLayout(prop.size(), 1));
				Panel pRight= new Panel(new GridLayout(prop.size(), 1));
				Enumeration keys= prop.keys();
				String propKey= null;
				while(keys.hasMoreElements()) {
					propKey= (String)keys.nextElement();
					// The line separator's real value would print as invisible line breaks, so it
					// is shown as the literal text backslash-n instead.
					if(propKey.equals("line.separator"))
						tVal= new TextField("\\n\n");
					else
						tVal= new TextField((String.valueOf(prop.get(propKey))+"\n"));
					pLeft.add(new Label(propKey));
					pRight.add(tVal);
				}
			panel.add(new Label(PsConfig.getMessage(24251)), "North");
			panel.add(pLeft, "West");
			panel.add(pRight, "Center");
			// The panel goes inside a ScrollPane so long property lists stay reachable in the 500
			// by 600 dialog.
			pane.add(panel);
			dialog.setLayout(new BorderLayout());
			dialog.add(pane, "Center");
			dialog.add(dialog.getBottomButtons(PsDialog.BUTTON_HIDE), "South");
			dialog.setSize(500, 600);
			dialog.setVisible(true);
		}
		else if (source == m_mHelp_Rsrc) {
			m_viewer.showDialog(30);
		}
		else if (source == m_mHelp_Lic) {
			m_viewer.showDialog(29);
		}
		else if (source == m_mHelp_Bugreport) {
			// Only reachable in an application on OS_WIN, the one case where init creates this
			// item.
			PuBugReport.sendEmail();
		}
		else if (source == m_mHelp_About) {
			m_viewer.showDialog(31);
		}
		else if (source == m_mHelp_Applet) {
			m_viewer.showDialog(32);
		}
		else if(m_menuFrame!=null && m_menuFrame.size()>0) {
			Enumeration e= m_menuFrame.keys();
			while (e.hasMoreElements()) {
				MenuItem item= (MenuItem)e.nextElement();
				if (item==source) {
					Frame frame= (Frame)m_menuFrame.get(item);
					// Guard kept although Hashtable stores no null values.
					if (frame!=null) {
						// A PvControl frame is shown through dialog 34 rather than directly, the
						// same way the Close action hides it through the viewer, then raised.
						if(frame instanceof PvControl) {
							m_viewer.showDialog(34);
							frame.toFront();
						} else {
							// Other frames are made visible first, since they may have been
							// hidden, and then raised.
							frame.setVisible(true);
							frame.toFront();
						}
					}
				}
			}
		}
	}

   // Fields
	protected PvViewer		m_viewer;	// Associated Project Viewer.

	// Parent frame, or null.
	protected Frame 		m_frame;

	/**
	 * Each field stays null when init skips it for the current configuration. Such fields never
	 * match an event source and make getMenuItem return null.
	 */
	protected Menu          m_mFile;
	protected Menu          m_mFile_New;
	protected MenuItem      m_mFile_New_Project;
	protected MenuItem      m_mFile_New_Geometry;
		protected MenuItem      m_mFile_New_Display;

	protected Menu          m_mFile_Open;
	protected MenuItem      m_mFile_Open_Model;
		protected MenuItem      m_mFile_Open_Disk;
		protected MenuItem      m_mFile_Open_Deserialize;
		protected MenuItem      m_mFile_Open_DisplaySettings;
	protected Menu          m_mFile_Save;
	protected MenuItem      m_mFile_Save_BYU;
		protected MenuItem      m_mFile_Save_FE;
	protected MenuItem      m_mFile_Save_JVX;
	protected MenuItem      m_mFile_Save_MGS;
		protected MenuItem      m_mFile_Save_MPL;
		protected MenuItem      m_mFile_Save_OBJ;
		protected MenuItem      m_mFile_Save_OFF;
		protected MenuItem      m_mFile_Save_STL;
		protected MenuItem      m_mFile_Save_WRL;
	protected MenuItem      m_mFile_Save_GIF;
	protected MenuItem      m_mFile_Save_GIF_ANIM;
		protected MenuItem      m_mFile_Save_PPM;
		protected MenuItem      m_mFile_Save_PPM_ANIM;
	/**
	 * Created only in an application, holding the display and geometry serialize items.
	 */
	protected Menu      m_mFile_Save_Serialize;
		protected MenuItem	m_mFile_Save_Serialize_Applet;
		protected MenuItem	m_mFile_Save_Serialize_Display;
		protected MenuItem	m_mFile_Save_Serialize_Geometry;
		protected MenuItem	m_mFile_Save_Serialize_Project;
			protected MenuItem      m_mFile_Save_EPS;
			protected MenuItem      m_mFile_Save_PS;
		protected MenuItem      m_mFile_Save_JVD;
		protected MenuItem      m_mFile_Save_U3D;
		protected MenuItem      m_mFile_Save_PDF;
		protected MenuItem      m_mFile_Save_Dialog;
		protected MenuItem      m_mFile_Save_BugReport;
		protected MenuItem	m_mFile_Save_Validate;
		protected MenuItem      m_mFile_Save_HTML;
		protected MenuItem      m_mFile_Save_EGModel;
	protected MenuItem      m_mFile_Print;
	protected MenuItem      m_mFile_Clear_All;
		protected MenuItem      m_mFile_Close;
		protected MenuItem      m_mFile_Exit;

	protected Menu          m_mInspector;
	protected MenuItem      m_mInspector_Project;
	protected Menu          m_mInspector_Geometry;
	protected MenuItem      m_mInspector_Geometry_Info;
		protected MenuItem      m_mInspector_Geometry_Material;
		protected MenuItem      m_mInspector_Geometry_Boundary;
		protected MenuItem      m_mInspector_Geometry_Texture;
		protected MenuItem      m_mInspector_Geometry_Vector;
		protected MenuItem      m_mInspector_Geometry_Label;
		protected MenuItem      m_mInspector_Geometry_Config;
	protected Menu          m_mInspector_Axis;
	protected MenuItem      m_mInspector_AxisAll;
	protected MenuItem      m_mInspector_AxisX;
	protected MenuItem      m_mInspector_AxisY;
		protected MenuItem		m_mInspector_AxisZ;
	protected MenuItem      m_mInspector_Light;
	protected MenuItem      m_mInspector_Camera;
	protected MenuItem      m_mInspector_Display;
    
	/**
	 * Emptied by setEnabledMenu(3, false), which removes the placeholder entry and any entries
	 * added later.
	 */
	protected Menu          m_mMethod;
	
	// Window Menu.
	protected Menu          m_mWindow;
	/**
	 * Shows every frame through m_viewer.showAllFrames.
	 */
	protected MenuItem	m_mWindow_ToFront;
	protected MenuItem      m_mWindow_Animation;
	protected MenuItem      m_mWindow_Console;
     protected MenuItem      m_mWindow_Network;

	// Help Menu.
	protected Menu          m_mHelp;
	/**
	 * Disabled outside an application, but its item fields are still filled.
	 */
	protected Menu          m_mHelp_Language;
	protected MenuItem      m_mHelp_Language_Bulgarian;
		protected MenuItem      m_mHelp_Language_Chinese;
		protected MenuItem      m_mHelp_Language_English;
		protected MenuItem      m_mHelp_Language_French;
		protected MenuItem      m_mHelp_Language_German;
		protected MenuItem      m_mHelp_Language_Hungarian;
		protected MenuItem      m_mHelp_Language_Portuguese;
		protected MenuItem      m_mHelp_Language_Russian;
		protected MenuItem      m_mHelp_Language_Serbian;
	protected MenuItem      m_mHelp_Viewer;
    protected MenuItem      m_mHelp_SystemProp;
	protected MenuItem		m_mHelp_Fonts;
	protected MenuItem      m_mHelp_Garbage;
	protected MenuItem      m_mHelp_Rsrc;
	protected MenuItem      m_mHelp_Lic;
	protected MenuItem      m_mHelp_Applet;
	protected MenuItem      m_mHelp_About;
	/**
	 * Created only when PsConfig reports an application and the OS id equals OS_WIN.
	 */
	protected MenuItem	m_mHelp_Bugreport;
}
