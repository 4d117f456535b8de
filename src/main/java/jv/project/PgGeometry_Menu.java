package jv.project;

import java.awt.CheckboxMenuItem;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.vecmath.PdVector;

/**
* Geometry menu for basic geometries.
* PgGeometry_Menu is the menu for some PgGeometry.
*/
public class PgGeometry_Menu extends PsMethodMenu
{
	// constants:
	public static final int		MTHD_UPDATE				= 0;
	/**
	 * Each MTHD_ constant is an index into m_geometryMethod and is matched against the switch in
	 * applyMethod. Reordering the array or renumbering a constant silently binds a label to
	 * another action.
	 */
	public static final int		MTHD_PRINT_ALL			= 1;
	public static final int		MTHD_PRINT_CENTER		= 2;
	public static final int		MTHD_PRINT_BNDBOX		= 3;
	public static final int		MTHD_SHOW_NAME			= 4;
	public static final int		MTHD_SHOW_BNDBOX		= 5;
	public static final int		MTHD_SHOW_CENTER		= 6;
	/**
	 * Localized labels, one per MTHD_ constant and in the same order. applyMethod finds the index
	 * by comparing the label string, so two equal labels would make the later entry unreachable.
	 */
	public String[]	m_geometryMethod = {
		PsConfig.getMessage(21111), 	// update
		PsConfig.getMessage(21112),  
		PsConfig.getMessage(21113),  
		PsConfig.getMessage(21114),  
		PsConfig.getMessage(21115),  
		PsConfig.getMessage(21116),   
		PsConfig.getMessage(21117) };

	protected PgGeometry	m_geometry;
	protected PvViewerIf	m_viewer;



/** Pass object reference to menu.
  * The object is passed in as basic object type and must here be cast to
  * PgGeometry				*/
	public void init(PsObject anObject)
	{
		super.init(anObject); 		
		// The cast throws ClassCastException if the menu is attached to an object that is not a
		// PgGeometry.
		m_geometry = (PgGeometry)anObject;

			// info menu
		String menuInfo = PsConfig.getMessage(21048);
		addMenu(menuInfo);
		// The info entries are plain items. Only the show menu uses checkbox items, whose state
		// must be kept in sync in update.
		addMenuItem(menuInfo, m_geometryMethod[MTHD_UPDATE]);
		addMenuItem(menuInfo, m_geometryMethod[MTHD_PRINT_ALL]);
		addMenuItem(menuInfo, m_geometryMethod[MTHD_PRINT_CENTER]);
		addMenuItem(menuInfo, m_geometryMethod[MTHD_PRINT_BNDBOX]);

			// show menu
		String menuShow = PsConfig.getMessage(21049);
		addMenu(menuShow);
		// The checkbox starts with the geometry's current flag; update re-syncs it when the
		// geometry changes.
		addMenuItem(menuShow, m_geometryMethod[MTHD_SHOW_NAME], m_geometry.isShowingName());
		addMenuItem(menuShow, m_geometryMethod[MTHD_SHOW_BNDBOX], m_geometry.isShowingBndBox());
		addMenuItem(menuShow, m_geometryMethod[MTHD_SHOW_CENTER], m_geometry.isShowingCenter());
	}

/** Update handler. */		
	public boolean update(Object event)
	{
		// Only events sent by this menu's own geometry refresh the checkboxes; anything else is
		// ignored and not forwarded to the superclass.
		if(event == null || event != m_geometry)
			return false;

		// update status
		String menuShow = PsConfig.getMessage(21049);	
		if(hasMenu(menuShow))
		{
			CheckboxMenuItem item;
			// getMenuItem returns null for entries never added, so each lookup relies on the null
			// test.
			item = (CheckboxMenuItem)getMenuItem(menuShow, m_geometryMethod[MTHD_SHOW_NAME]);
			// The state is written only when it differs, which avoids needless AWT item changes on
			// every geometry update.
			if(item != null && item.getState() != m_geometry.isShowingName())
				item.setState(m_geometry.isShowingName());
			item = (CheckboxMenuItem)getMenuItem(menuShow, m_geometryMethod[MTHD_SHOW_BNDBOX]);
			if(item != null && item.getState() != m_geometry.isShowingBndBox())
				item.setState(m_geometry.isShowingBndBox());
			item = (CheckboxMenuItem)getMenuItem(menuShow, m_geometryMethod[MTHD_SHOW_CENTER]);
			if(item != null && item.getState() != m_geometry.isShowingCenter())
				item.setState(m_geometry.isShowingCenter());
		}
			
		// Reached only for events from m_geometry, so the superclass also sees only those.
		return super.update(event);
	}

/** Apply the action of the given method string.
 * @return state of success of executing method.	*/
	public boolean applyMethod(String aMethod)
	{
		// check whether method is executed by some superclass
		if(super.applyMethod(aMethod))
			return true;
		// get method index
		int mInd = getIndexOfMethod(m_geometryMethod, aMethod);
		// The superclass is asked first, so a superclass method with the same label takes
		// precedence over this menu.
		switch(mInd)
		{
		// getIndexOfMethod yields -1 for a label not in m_geometryMethod, letting subclasses try
		// their own tables after this returns false.
		case -1:
			// method not found in this menu.
			return false;

		// Update performs no extra work here but still reports success through the final return
		// true.
		case MTHD_UPDATE:
			break;

		case MTHD_PRINT_ALL:
			PsDebug.message(m_geometry.toString());
			return true;

		case MTHD_PRINT_CENTER:
			PsDebug.message("PgGeometry = "+m_geometry.getName()+"\n\t"+PsConfig.getMessage(33042)+": ");
			PdVector center = m_geometry.getCenter();
			if(center == null)
			{
				PsDebug.message("\t missing center");
				return true;
			}
			PsDebug.message(center.toShortString());
			return true;
	
		case MTHD_PRINT_BNDBOX:
			PsDebug.message("PgGeometry = "+m_geometry.getName()+"\n\t"+PsConfig.getMessage(33041)+": ");
			PdVector[] bndBox = m_geometry.getBounds();
			if(bndBox == null)
			{
				PsDebug.message("\t missing bounding box");
				return true;
			}
			// Only the first two vectors of the returned bounds are printed; an array shorter than
			// two would throw.
			PsDebug.message(bndBox[0].toShortString());
			PsDebug.message(bndBox[1].toShortString());
			return true;

		case MTHD_SHOW_NAME:
			// Each show entry toggles the flag, so the checkbox state in the menu is refreshed
			// through the geometry's update, not here.
			m_geometry.showName(!m_geometry.isShowingName());
			break;

		case MTHD_SHOW_BNDBOX:
			m_geometry.showBndBox(!m_geometry.isShowingBndBox());
			break;
		
		case MTHD_SHOW_CENTER:
			m_geometry.showCenter(!m_geometry.isShowingCenter());
			break;
		
		default:
		// method not executed by this menu.
			PsDebug.warning("method string = "+aMethod+" not found");
			return false;
		}
		return true;
	}
	
	/**
	 * Optional viewer reference; stays null until setViewer is called.
	 */
	public PvViewerIf getViewer()
	{
		return m_viewer;
	}

	public void setViewer(PvViewerIf vw)
	{
		m_viewer = vw;
	}
}
