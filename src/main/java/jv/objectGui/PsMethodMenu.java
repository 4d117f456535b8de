package jv.objectGui;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * Programmer interface to menues for user selectable methods.
 * This class defines a base class for menues which are used to 
 * allow the user to select particular methods. The menues are kept
 * in this list, sub menues are additionally kept in a separate list.
 * <p>
 * The menu may contain ordinary MenuItem's and CheckboxMenuItem's.
 * Selecting any of these items calls <code>applyMethod</code> with the
 * label of the item, followed by an update of the parent object.
 * Subclasses override <code>applyMethod</code> to perform the selected method.
 *  @see jv.object.PsUpdateIf#update
 */


public abstract class PsMethodMenu extends Vector
	implements ActionListener, ItemListener, PsUpdateIf {

	/**
	 * Name of a menue object which may be used by an object panel.
	 */
	protected String m_name;
	/**
	 * Object for which the menues are used.
	 */
	private transient PsObject m_parent;
	/**
	 *	Short string indicating the name of current language (using two characters).
	 */
	protected String m_language;

	/**
	 * Constructor initializing the method list.
	 */
	public PsMethodMenu() {
		// The language is read once here; getLanguage keeps returning this value even if the
		// configured language changes later.
		m_language = PsConfig.getLanguage();
	}
	/**
	 * Initialize method list by defining the object parent type.
	 * @param object : Object instance describing the object.
	 */
	public void init(PsObject object) {
		m_parent = object;
	}
	/**
	 * Get the father object of this object. Return null if not existing.
	 */
	public PsUpdateIf getFather() {
		return m_parent;
	} 
	/**
	 * Set the father object of this object, which must be a PsObject.
	 */
	public void setParent(PsUpdateIf aParent) {
		// The cast throws ClassCastException for any father that is not a PsObject; null is
		// accepted and makes both listeners ignore selections.
		m_parent = (PsObject)aParent;
	}
	/**
	 * Set a name for this menue.
	 * This name may be taken to be displayed by the appropriate 
	 * object panel.
	 * Note, this name is different from the name used in menues 
	 * created by this menue factory object.
	 */
	public void setName(String aName) {
		if (aName == null) {
			PsDebug.warning("missing name");
			return;
		}
        m_name = aName;
	}
	/**
	 * Get the name of the current menue, or an empty string if no name is set.
	 */
	public String getName() {
		if (m_name == null) return "";
		return m_name;
	}

	/**
	 * Possibility for the parent of this object (type PsObject) to catch updates.
	 * @param event The object causing the update.
	 * @return boolean : true if the event is the parent of this menu, 
	 *        else false.
	 */
	public boolean update(Object event) {
		if (event != null) {
			// Matches by identity only, so an equal but distinct object gives false.
			if ( event == m_parent) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Clone this menu. The clone has no parent and contains no menues.
	 * @return Object: the cloned menu.
	 */
	public Object clone() {
		// Vector.clone copies the element array, so emptying the clone below leaves this menu's
		// own list intact.
		PsMethodMenu clone = (PsMethodMenu)super.clone();
		if (clone == null) return null;
		clone.m_parent = null;
		clone.removeAllElements();
		clone.m_subMenu = new Vector();
		return clone;
	}
	/**
	 *	Return String indicating the name of current language.
	 */
	public String getLanguage() {
		return m_language;
	}
	/**
	 * ActionListener interface as required by most menu items.
	 * Calls <code>applyMethod</code> with the action command of the
	 * selected item and then updates the parent.
	 * Nothing happens if no parent is set.
	 * @param event ActionEvent : The identifier for this selection event.
	 */
	public void actionPerformed(ActionEvent event) {
		// Without a parent the selection is ignored entirely and applyMethod is not called.
		if (m_parent == null) return;
		// insertMenuItem sets the action command to the item label, so applyMethod receives the
		// label even when a shortcut is attached.
		String arg = event.getActionCommand();
		applyMethod(arg);
		// The parent is updated with itself as event whatever applyMethod returned.
		m_parent.update(m_parent); 
	}
	/**
	 * ItemListener interface as required by CheckBox menu items.
	 * Calls <code>applyMethod</code> with the label of the selected
	 * item and then updates the parent.
	 * Nothing happens if no parent is set.
	 * @param event ItemEvent : The identifier for this selection event.
	 */
	public void itemStateChanged(ItemEvent event ) {
		if (m_parent == null) return;
		// For a CheckboxMenuItem AWT reports the item label as the event item, which is what makes
		// this cast hold.
		String arg = (String)event.getItem();
		applyMethod(arg);
		m_parent.update(m_parent); 
	}
	/**
	 * Call method on parent object by simply using the method name.
	 * This base implementation does nothing and returns false; subclasses
	 * override it to execute the according method of the parent.
	 * @param method : Name of the method to be called on the parent
	 * @return boolean : true if method was applied successfully
	 */
	public boolean applyMethod(String method) {
		return false;
	}

	//=============================================================
	// Menu setup methods
	//=============================================================
	/**
	 * Sub menu list handled by this menu.
	 */
	Vector m_subMenu = new Vector();
	/**
	 * Get the instance of the registered menu corresponding to the given 
	 * menu name label.
	 * @param menuName : Label of the menu for which the active instance 
	 *        shall be found.
	 */
	public Menu getMenu(String menuName) {
		if (menuName == null) {
			PsDebug.warning("missing argument label");
			return null;
		}
		// Top-level menus are searched before sub menus and the first label match wins; since both
		// addMenu methods return an existing match, labels stay unique across both lists.
		int noi = size();
		Menu item;
		for (int i=0; i<noi; i++) {
			// Every element of this list must be a Menu, otherwise this cast throws.
			item = (Menu)elementAt(i);
			if (menuName.equals(item.getLabel())) return item;
		}
		noi = m_subMenu.size();
		for (int i=0; i<noi; i++) {
			item = (Menu)m_subMenu.elementAt(i);
			if (menuName.equals(item.getLabel())) return item;
		}
		return null;
	}
	/**
	 * Check if a menu under the given name  is registered in the menu
	 * group.
	 * @param menuName : Label of the menu for which the active instance 
	 *        shall be found.
	 */
	public boolean hasMenu(String menuName) {
		return (getMenu(menuName) != null);
	}

	/**
	 * Add a menu under the given name to the menu group.
	 * If a menu with this name already exists, it is returned.
	 * @param menuName : Label that shall be used for this menu item.
	 */
	public Menu addMenu(String menuName) {
		if (menuName == null) {
			PsDebug.warning("missing argument label");
			return null;
		}
		Menu menu = getMenu(menuName);
		// An existing sub menu with this label is returned as well; no top-level menu is added
		// then.
		if (menu != null) return menu;
		menu = new Menu(menuName);
		menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		addElement(menu);
		return menu;
	}
	/**
	 * Add a menu under the given name to the parent menu with the given label.
	 * If a menu with this name already exists, it is returned.
	 * @param parentLabel : Label of the parent menu under 
	 *        which the new sub menu item is to be added.
	 * @param menuName : Label that shall be used for this new sub menu item.
	 */
	public Menu addMenu(String parentLabel, String menuName) {
		Menu parentMenu = getMenu(parentLabel);
		if (parentMenu == null) {
			PsDebug.warning("parent menu does not exist, name = "+parentLabel);
			return null;		
		}
		if (menuName == null) {
			PsDebug.warning("missing argument label");
			return null;
		}
		// A menu with this label is returned wherever it lives, even under a different parent, and
		// it is not moved.
		Menu menu = getMenu(menuName);
		if (menu != null) return menu;
		menu = new Menu(menuName);
		menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		parentMenu.add(menu);
		// Sub menus are not in the top-level list, so they are recorded here for getMenu to find.
		m_subMenu.addElement(menu);
		return menu;
	}
	/**
	 * Remove the menu associated with the given menuName.
	 */
	public void removeMenu(String menuName) {
		if (menuName == null) {
			PsDebug.warning("missing argument");
			return;
		}
		Menu menu = getMenu(menuName);
		// Only a top-level menu is removed, together with its recorded sub menus; a sub menu name or
		// an unknown name leaves everything as it is.
		if (removeElement(menu)) removeSubMenus(menu);
	}
	/**
	 * Remove all recorded sub menus nested below the given menu.
	 */
	private void removeSubMenus(Menu menu) {
		for (int i=m_subMenu.size()-1; i>=0; i--) {
			MenuContainer p = ((Menu)m_subMenu.elementAt(i)).getParent();
			while (p instanceof Menu && p != menu) p = ((Menu)p).getParent();
			if (p == menu) m_subMenu.removeElementAt(i);
		}
	}
	/**
	 * Index of given method in method list, or -1 if not found.
	 */
	protected static int getIndexOfMethod(String[] aMethodList, String aMethod) {
		if (aMethodList != null) { 
			for (int i=0; i<aMethodList.length; i++) {
				// aMethod must not be null when the list has entries.
				if (aMethod.equals(aMethodList[i])) return i;
			}
			return -1;
		}
		else return -1;
	}
	/**
	 * Get the instance of the registered menu item corresponding to the given 
	 * menu name label.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be found.
	 * @param itemName : Label of the menuItem for which the active instance 
	 *        shall be found.
	 */
	public MenuItem getMenuItem(String menuName, String itemName) {
		if ((menuName == null) || (itemName ==null)) {
			PsDebug.warning("missing argument");
			return null;
		}
		Menu menu = getMenu(menuName);
		// Only direct items of this menu are searched, not items inside nested sub menus.
		if (menu == null) return null;
		MenuItem item;
		int noi = menu.getItemCount();
		for (int i=0; i<noi; i++) {
			item = menu.getItem(i);
			if (itemName.equals(item.getLabel()))
				return item;
		}
		return null;
	}
	/**
	 * Check if a MenuItem under the given name and submenu is registered in the menu
	 * group.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be found.
	 * @param itemName : Label of the menuItem for which the active instance 
	 *        shall be found.
	 */
	public boolean hasMenuItem(String menuName, String itemName) {
		return (getMenuItem(menuName, itemName) != null);
	}
	/**
	 * Add a menu item under the given name to the menu group.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be found.
	 * @param itemName : Label that shall be used for this menu item.
	 * @param shortcut : Shortcut that shal be used for this menu item.
	 */
	public MenuItem addMenuItem(String menuName, String itemName, MenuShortcut shortcut) {
		return insertMenuItem(-1, menuName, itemName, shortcut);
	}
	/**
	 * Insert a menu item under the given name to the menu group at the given 
	 * index position. A negative index appends the item.
	 * If an item with this name already exists, it is returned.
	 * @param ind : Index position where to insert the item.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be found.
	 * @param itemName : Label that shall be used for this menu item.
	 * @param shortcut : Shortcut that shal be used for this menu item.
	 */
	protected MenuItem insertMenuItem(int ind, String menuName, String itemName, MenuShortcut shortcut) {
		if ((menuName == null) || (itemName == null)) {
			PsDebug.warning("missing argument");
			return null;
		}
		MenuItem item = getMenuItem(menuName, itemName);
		// An existing item is returned unchanged; a different shortcut is not applied to it.
		if (item != null) return item;
		Menu menu = getMenu(menuName);
		if (menu == null) {
			PsDebug.warning("missing menu = "+menuName);
			return null;
		}
		if (shortcut == null) {
			item = new MenuItem(itemName);
		}
		else {
			// Create shortcut menuItem
			item = new MenuItem(itemName, shortcut);
		}
		item.addActionListener(this);
		item.setActionCommand(itemName);
		item.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		// A negative index appends; addMenuItem always passes -1.
		if (ind < 0) menu.add(item);
		else menu.insert(item, ind);
		return item;
	}
	/**
	 * Add a menu item under the given name to the menu group.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be added.
	 * @param itemName : Label that shall be used for this menu item.
	 */
	public MenuItem addMenuItem(String menuName, String itemName) {
		return addMenuItem(menuName, itemName, null);
	}
	/**
	 * Add a menu item of type CheckboxMenuItem using the given name. The item is 
	 * added to the menu group.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be added.
	 * @param itemName : Label that shall be used for this menu item.
	 * @param state : Initial state of the checkbox menu item.
	 */
	public CheckboxMenuItem addMenuItem(String menuName, String itemName, boolean state) {
		return insertMenuItem(-1, menuName, itemName, state);
	}
	/**
	 * Insert a menu item of type CheckboxMenuItem for the given name and state to 
	 * the menu group at the given index position. A negative index appends the item.
	 * If an item with this name already exists, its state is set and it is returned.
	 * @param ind : Index position where to insert the item.
	 * @param menuName : Label of the menu to which the registered menueItem 
	 *        shall be inserted.
	 * @param itemName : Label that shall be used for this menu item.
	 * @param state : Initial state of the checkbox menu item.
	 */
	protected CheckboxMenuItem insertMenuItem(int ind, String menuName, String itemName, boolean state) {
		if ((menuName == null) || (itemName == null)) {
			PsDebug.warning("missing argument");
			return null;
		}
		// If an ordinary MenuItem already carries this label, this cast throws ClassCastException.
		CheckboxMenuItem item = (CheckboxMenuItem)getMenuItem(menuName, itemName);
		if (item != null) {
			item.setState(state);
			return item;
		}
		// The item is created before the menu is checked; if the menu is missing the new item is
		// dropped.
		item = new CheckboxMenuItem(itemName, state);
		// Checkbox items report through itemStateChanged, not actionPerformed, so no action
		// command is set.
		item.addItemListener(this);
		item.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		Menu menu = getMenu(menuName);
		if (menu == null) {
			PsDebug.warning("missing menu = "+menuName);
			return null;
		}
		if (ind < 0) menu.add(item);
		else menu.insert(item, ind);
		return item;
	}
	/**
	 * Remove the item associated with the given itemName under menuName.
	 */
	public void removeMenuItem(String menuName, String itemName) {
		if ((menuName == null) || (itemName ==null)) {
			PsDebug.warning("missing argument");
			return;
		}
		// An unknown item or menu is ignored without a warning.
		if (!hasMenuItem(menuName, itemName)) return;
		Menu menu = getMenu(menuName);
		MenuItem item = getMenuItem(menuName, itemName);
		item.removeActionListener(this);
		menu.remove(item);
	}
}
