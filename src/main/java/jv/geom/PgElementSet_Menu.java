/*
 * Builds and runs the popup menu for an element set, adding compute, show, mark, delete, color,
 * texture, modeling, boundary and vector groups to the point-set menu it extends. init must run
 * first: it stores the element set in m_elementSet and adds items whose labels come from
 * m_elementSetMethod, with checkbox states read from the set. update later brings those checkboxes
 * back in step with the set after it changes. applyMethod maps a chosen label back to its MTHD_
 * index and calls the matching element-set operation. Each of the three methods also calls its
 * superclass version, so point-set items keep working.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/**
 * GUI popup menu Extension of PgPointSet_Menu for change of PgElementSet.
 *
 * @see		 PgElementSet
 */
public class PgElementSet_Menu extends PgPointSet_Menu {

	// Specific methods of PgElementSet.
	public static final int		MTHD_CLOSE_BOUNDARY = 0;
	/**
	 * Each value doubles as an index into m_elementSetMethod and as a switch label in applyMethod,
	 * and the values run from 0 to 60 without gaps, so a new method needs the next number and a
	 * label appended at that same array position.
	 */
	public static final int		MTHD_CONSTRAIN_BOUNDARY = 1;
	public static final int		MTHD_CHECK_NEIGHBOUR = 2;
	public static final int		MTHD_MAKE_NEIGHBOUR = 3;
	public static final int		MTHD_MAKE_VERTEX_NORMALS = 4;
	public static final int		MTHD_MAKE_ELEMENT_NORMALS = 5;
	public static final int		MTHD_REMOVE_UNUSED_VERTICES = 6;
	public static final int		MTHD_MARK_ELEMENTS = 7;
	public static final int		MTHD_UNMARK_ELEMENTS = 8;
	public static final int		MTHD_REMOVE_MARKED_ELEMENTS = 9;
	public static final int		MTHD_SHOW_MARKED_ELEMENTS = 10;
	public static final int		MTHD_MARK_EDGES = 11;
	public static final int		MTHD_UNMARK_EDGES = 12;
	public static final int		MTHD_REMOVE_MARKED_EDGES = 13;
	public static final int		MTHD_SHOW_MARKED_EDGES = 14;
	public static final int		MTHD_MARK_BOUNDARIES = 15;
	public static final int		MTHD_UNMARK_BOUNDARIES = 16;
	public static final int		MTHD_REMOVE_MARKED_BOUNDARIES = 17;
	public static final int		MTHD_SHOW_MARKED_BOUNDARIES = 18;
	public static final int		MTHD_SHOW_BACKFACE = 19;
	public static final int		MTHD_COMPUTE_AREA = 20;
	public static final int		MTHD_COMPUTE_VOLUME = 21;
	public static final int		MTHD_COMPUTE_L2NORM = 22;
	public static final int		MTHD_TRIANGULATE = 23;
	public static final int		MTHD_FLIP_EDGES = 24;
	public static final int		MTHD_REFINE_INTO_FOUR = 25;
	public static final int		MTHD_PRINT_EDGE_LIST = 26;
	public static final int		MTHD_PRINT_BND_LIST = 27;
	public static final int		MTHD_SHOW_GLOBAL_ELEMENT_COLOR = 28;
	public static final int		MTHD_MAKE_ELEMENT_COLOR_FROM_XYZ = 29;
	public static final int		MTHD_MAKE_ELEMENT_COLOR_FROM_Z = 30;
	public static final int		MTHD_MAKE_ELEMENT_COLOR_FROM_Z_HUE = 31;
	public static final int		MTHD_SHOW_EDGE_LABELS = 32;
	public static final int		MTHD_SHOW_ELEMENT_LABELS = 33;
	public static final int		MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR = 34;
	public static final int		MTHD_SHOW_FRONT_COLOR_ON_BACK = 35;
	public static final int		MTHD_SHOW_ELEMENT_NORMAL_ARROW = 36;
	public static final int		MTHD_RESET_BOUNDARY_NORMALS = 37;
	public static final int		MTHD_SHOW_ELEMENT_TEXTURE = 38;
	public static final int		MTHD_MARK_ALL_ELEMENTS = 39;
	public static final int		MTHD_UNMARK_ALL_ELEMENTS = 40;
	public static final int		MTHD_REMOVE_ELEMENT_COLORS = 41;
	public static final int		MTHD_REMOVE_ELEMENT_NORMALS = 42;
	public static final int		MTHD_REMOVE_ELEMENT_TEXTURE = 43;
	public static final int		MTHD_ELEMENT_FROM_VERTEX_TEXTURE = 44;
	public static final int		MTHD_INVERT_ELEMENT_MARKS = 45;	
	public static final int		MTHD_SHOW_SILHOUETTE = 46;
	public static final int		MTHD_REMOVE_BOUNDARY = 47;
	public static final int		MTHD_REMOVE_MARKED_VERTICES_KEEP_E = 48;
	public static final int		MTHD_REMOVE_MARKED_ELEMENTS_KEEP_V = 49;
	public static final int		MTHD_SHOW_GLOBAL_EDGE_COLOR = 50;
	public static final int		MTHD_EDGE_COLOR_FROM_ELEMENT = 51;
	public static final int		MTHD_EDGE_COLOR_FROM_VERTEX = 52;
	public static final int		MTHD_MAKE_VERTEX_COLOR_FROM_ELEMENT	= 53;
	public static final int		MTHD_MAKE_ELEMENT_COLOR_FROM_VERTEX	= 54;
	public static final int		MTHD_SHOW_GOURAUD_SHADING 			= 55;
	public static final int		MTHD_SHOW_EDGE_SHADING				= 56;
	public static final int		MTHD_SHOW_ELEMENT_SHADING			= 57;
	public static final int		MTHD_SHOW_ELEMENT_COLOR_FROM_VERTEX	= 58;
	public static final int		MTHD_REMOVE_ELEMENT_BACK_COLORS 	= 59;
	public static final int		MTHD_EXTRACT_BOUNDARY_POLYGONS  	= 60;

	/**
	 *  Menu item labels, indexed by the MTHD_ constants.
	 */
	public String[]	m_elementSetMethod = {
		PsConfig.getMessage(21000), PsConfig.getMessage(21001),
		PsConfig.getMessage(21002), PsConfig.getMessage(21003), PsConfig.getMessage(21004),
		PsConfig.getMessage(21005), PsConfig.getMessage(21006),
		PsConfig.getMessage(21007)+" "+"(n)",
		PsConfig.getMessage(21008)+" "+"(shift-u)",
		PsConfig.getMessage(21009), PsConfig.getMessage(21010), PsConfig.getMessage(21011),
		PsConfig.getMessage(21012), PsConfig.getMessage(21013), PsConfig.getMessage(21014),
		PsConfig.getMessage(21015), PsConfig.getMessage(21016), PsConfig.getMessage(21017),
		PsConfig.getMessage(21018), PsConfig.getMessage(21019), PsConfig.getMessage(21020),
		PsConfig.getMessage(21021), PsConfig.getMessage(21022), PsConfig.getMessage(21023),
		PsConfig.getMessage(21024), PsConfig.getMessage(21025), PsConfig.getMessage(21026),
		PsConfig.getMessage(21027), PsConfig.getMessage(21028), PsConfig.getMessage(21029),
		PsConfig.getMessage(21030), PsConfig.getMessage(21031), PsConfig.getMessage(21032),
		PsConfig.getMessage(21033), PsConfig.getMessage(21034), PsConfig.getMessage(21035),
		PsConfig.getMessage(21036), PsConfig.getMessage(21037), PsConfig.getMessage(21038),
		PsConfig.getMessage(21039), PsConfig.getMessage(21040), PsConfig.getMessage(21041),
		PsConfig.getMessage(21042), PsConfig.getMessage(21043), PsConfig.getMessage(21044),
		PsConfig.getMessage(21045), PsConfig.getMessage(21046), PsConfig.getMessage(21047),
		PsConfig.getMessage(21193), PsConfig.getMessage(21194), PsConfig.getMessage(21196),
		PsConfig.getMessage(21197), PsConfig.getMessage(21208), PsConfig.getMessage(21198),
		PsConfig.getMessage(21199), PsConfig.getMessage(21200), PsConfig.getMessage(21207),
		PsConfig.getMessage(21201), PsConfig.getMessage(21202), PsConfig.getMessage(21133),
		PsConfig.getMessage(21227)};

	/**
	 *  Element set whose GUI is held by this menu.
	 */
	protected PgElementSet    m_elementSet;


/**
*  Set the object of which this shell holds the GUI.
*  The function will be overwritten in any extended menu class
*  to find the current set of menu items.
*/
public void init(PsObject anObject) {
	// super.init runs first so the point-set menu is built before element-set items are added;
	// several groups below, such as show, mark, color and modeling, get items here without an
	// addMenu call of their own.
	super.init(anObject);
	// The cast requires an element set; any other PsObject raises ClassCastException here, after
	// super.init has already run.
	m_elementSet		= (PgElementSet)anObject;

	//  Items in the compute group.
	String menuInfo		= PsConfig.getMessage(21048);
	// Compute group items are plain actions with no checkbox state; applyMethod prints their
	// results through PsDebug.message.
	addMenuItem(menuInfo, m_elementSetMethod[MTHD_PRINT_EDGE_LIST]);
	addMenuItem(menuInfo, m_elementSetMethod[MTHD_PRINT_BND_LIST]);
	addMenuItem(menuInfo, m_elementSetMethod[MTHD_COMPUTE_AREA]);
	addMenuItem(menuInfo, m_elementSetMethod[MTHD_COMPUTE_VOLUME]);
	addMenuItem(menuInfo, m_elementSetMethod[MTHD_COMPUTE_L2NORM]);
	addMenuItem(menuInfo, m_elementSetMethod[MTHD_CHECK_NEIGHBOUR]);

	//  Items in the show group.
	String menuShow	    = PsConfig.getMessage(21049);
	// The three-argument addMenuItem creates a checkbox item whose initial state is read from the
	// element set; update keeps these states in step afterwards.
	addMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW], m_elementSet.isShowingElementNormalArrow());
	getMenu(menuShow).addSeparator();
	addMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS],       m_elementSet.isShowingElementLabels());
	addMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS],     m_elementSet.isShowingTaggedElements());
	addMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_BACKFACE],             m_elementSet.isShowingBackface());
	// Silhouette state is read from the public field m_bShowSilhouette, the same field applyMethod
	// flips, since no getter is used for it.
	addMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_SILHOUETTE],           m_elementSet.m_bShowSilhouette);
	addMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_EDGE_LABELS],          m_elementSet.isShowingEdgeLabels());

	//  Items in the mark group.
	String menuMark		= PsConfig.getMessage(21050);
	// The separator is added before any element mark item, so the mark items added below sit after
	// whatever the group already held.
	getMenu(menuMark).addSeparator();
	addMenuItem(menuMark, m_elementSetMethod[MTHD_MARK_ELEMENTS]);
	addMenuItem(menuMark, m_elementSetMethod[MTHD_MARK_ALL_ELEMENTS]);
	addMenuItem(menuMark, m_elementSetMethod[MTHD_UNMARK_ELEMENTS]);
	addMenuItem(menuMark, m_elementSetMethod[MTHD_UNMARK_ALL_ELEMENTS]);
	addMenuItem(menuMark, m_elementSetMethod[MTHD_INVERT_ELEMENT_MARKS]);

	//  Items in the delete group.
	String menuDelete	= PsConfig.getMessage(21051);
	addMenu(menuDelete);
	// insertMenuItem puts the unused-vertex item at position 1 of the delete group rather than
	// appending it at the end.
	insertMenuItem(1, menuDelete, m_elementSetMethod[MTHD_REMOVE_UNUSED_VERTICES], null);
	getMenu(menuDelete).addSeparator();
	addMenuItem(menuDelete, m_elementSetMethod[MTHD_REMOVE_BOUNDARY]);
	getMenu(menuDelete).addSeparator();
	// The plain removal also removes unused vertices afterwards, while the KEEP_V variant leaves
	// them, as handled in applyMethod.
	addMenuItem(menuDelete, m_elementSetMethod[MTHD_REMOVE_MARKED_ELEMENTS]);
	addMenuItem(menuDelete, m_elementSetMethod[MTHD_REMOVE_MARKED_ELEMENTS_KEEP_V]);
	addMenuItem(menuDelete, m_elementSetMethod[MTHD_REMOVE_ELEMENT_COLORS]);
	addMenuItem(menuDelete, m_elementSetMethod[MTHD_REMOVE_ELEMENT_BACK_COLORS]);
	addMenuItem(menuDelete, m_elementSetMethod[MTHD_REMOVE_ELEMENT_NORMALS]);

	//  Items in the color group.
	CheckboxMenuItem item 	= null;
	String menuColor       = PsConfig.getMessage(21052);
	// The color group starts with the vertex-from-element action, then edge, element, back-face,
	// shading and generator sections separated by separators.
	addMenuItem(menuColor, m_elementSetMethod[MTHD_MAKE_VERTEX_COLOR_FROM_ELEMENT]);
	getMenu(menuColor).addSeparator();
// --- edges:
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GLOBAL_EDGE_COLOR], 
					   !m_elementSet.isShowingEdgeColors());
	// The global edge color checkbox is checked when per-edge coloring is off, the inverse of
	// isShowingEdgeColors, and it is enabled only when element or vertex colors exist.
	item.setEnabled(m_elementSet.hasElementColors() || m_elementSet.hasVertexColors());
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_EDGE_COLOR_FROM_ELEMENT], 
					   m_elementSet.isShowingEdgeColorFromElements());
	// Edge color from elements is usable only while edge colors are shown and element colors
	// exist.
	item.setEnabled(m_elementSet.isShowingEdgeColors() && m_elementSet.hasElementColors());
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_EDGE_COLOR_FROM_VERTEX], 
					   !m_elementSet.isShowingEdgeColorFromElements());
	// The from-vertex item starts with the inverse of the from-elements state, so the two source
	// items start as opposites; it is enabled only while edge colors are shown and vertex colors
	// exist.
	item.setEnabled(m_elementSet.isShowingEdgeColors() && m_elementSet.hasVertexColors());
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_EDGE_SHADING], 
					  m_elementSet.isShowingSmoothEdgeColors());
	// Edge shading needs all three conditions: edge colors shown, taken from vertices, and vertex
	// colors present; for example, with vertex colors present but edge colors hidden, the item
	// stays disabled.
	item.setEnabled(m_elementSet.isShowingEdgeColors() && 
					m_elementSet.isShowingEdgeColorFromVertices() && m_elementSet.hasVertexColors());
	getMenu(menuColor).addSeparator();
// --- elements:
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR], 
					   !m_elementSet.isShowingElementColors());
	// Same inverse rule as for edges: checked means element colors are not shown, and the item is
	// usable only if element or vertex colors exist.
	item.setEnabled(m_elementSet.hasElementColors() || m_elementSet.hasVertexColors());
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_ELEMENT_COLOR_FROM_VERTEX], 
					   m_elementSet.isShowingElementFromVertexColors());
	// Element color from vertices is usable only while element colors are shown and vertex colors
	// exist.
	item.setEnabled(m_elementSet.isShowingElementColors() && m_elementSet.hasVertexColors());
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_ELEMENT_SHADING], 
					   m_elementSet.isShowingSmoothElementColors());
	// Element shading is usable while element colors are shown and either element or vertex colors
	// exist.
	item.setEnabled(m_elementSet.isShowingElementColors() && 
					(m_elementSet.hasElementColors() || m_elementSet.hasVertexColors()));
	getMenu(menuColor).addSeparator();
// --- back faces:
	boolean bShowingBackColor = m_elementSet.isShowingElementBackColor() || m_elementSet.isShowingElementBackColors();
	addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_FRONT_COLOR_ON_BACK], bShowingBackColor);
	item = addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR], 
					   !m_elementSet.isShowingElementBackColors());
	// The global back-color item is checked when per-element back colors are off, and it is
	// enabled only while back coloring is on and per-element back colors exist.
	item.setEnabled(bShowingBackColor && m_elementSet.hasElementBackColors());
	getMenu(menuColor).addSeparator();
// --- Gouraud shading:
	addMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GOURAUD_SHADING], m_elementSet.isShowingSmoothLighting());
	getMenu(menuColor).addSeparator();
// --- other operations:
	addMenuItem(menuColor, m_elementSetMethod[MTHD_MAKE_ELEMENT_COLOR_FROM_XYZ]);
	addMenuItem(menuColor, m_elementSetMethod[MTHD_MAKE_ELEMENT_COLOR_FROM_Z]);
	addMenuItem(menuColor, m_elementSetMethod[MTHD_MAKE_ELEMENT_COLOR_FROM_Z_HUE]);
	addMenuItem(menuColor, m_elementSetMethod[MTHD_MAKE_ELEMENT_COLOR_FROM_VERTEX]);


	//  Items in the texture group.
	String menuTexture   	= PsConfig.getMessage(21054);
	// The texture group is created explicitly before its separator and item are added.
	addMenu(menuTexture);
	getMenu(menuTexture).addSeparator();
	addMenuItem(menuTexture, m_elementSetMethod[MTHD_ELEMENT_FROM_VERTEX_TEXTURE]);

 // Items in the modeling group.
	String menuModeling = PsConfig.getMessage(21053);
	// The neighbour item is inserted at position 5 of the modeling group rather than appended.
	insertMenuItem(5, menuModeling, m_elementSetMethod[MTHD_MAKE_NEIGHBOUR], null);
	addMenuItem(menuModeling, m_elementSetMethod[MTHD_FLIP_EDGES]);
	addMenuItem(menuModeling, m_elementSetMethod[MTHD_TRIANGULATE]);
	getMenu(menuModeling).addSeparator();

	//  Items in the boundary group.
	String menuBoundary	= PsConfig.getMessage(21203);
	// The boundary group is created here and holds only element-set boundary actions.
	addMenu(menuBoundary);
	addMenuItem(menuBoundary, m_elementSetMethod[MTHD_CLOSE_BOUNDARY]);
	addMenuItem(menuBoundary, m_elementSetMethod[MTHD_CONSTRAIN_BOUNDARY]);
	addMenuItem(menuBoundary, m_elementSetMethod[MTHD_RESET_BOUNDARY_NORMALS]);
	addMenuItem(menuBoundary, m_elementSetMethod[MTHD_EXTRACT_BOUNDARY_POLYGONS]);

	//  Items in the vector group.
	String menuVector	= PsConfig.getMessage(21228);
	// The vector group is created here for the two normal-building actions.
	addMenu(menuVector);
	addMenuItem(menuVector, m_elementSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
	addMenuItem(menuVector, m_elementSetMethod[MTHD_MAKE_ELEMENT_NORMALS]);
}


/**
*  Update to the object which is held in the shell.
*  The function will be overwritten in any extended menu class
*  to find the current set of menu items.
	@param event  event to which update is requested.
*  @see         PgElementSet
*/
public boolean update(java.lang.Object event) {
	// Only events that are this menu's own element set, compared by identity, are handled; any
	// other event returns false without calling super.update.
	if ((event == null) || (event != m_elementSet)) {
		return false;
	}
	CheckboxMenuItem item 			= null;
	String menuColor       = PsConfig.getMessage(21052);
	// The color section runs only when the color group exists, and each item lookup can still
	// return null, so every block checks before touching the item.
	if (hasMenu(menuColor)) {
// --------------- edge color section --------------------------------
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GLOBAL_EDGE_COLOR]);
		if (item != null) {
			// The enabled state is flipped only when it differs from the target, which sets it to
			// the target; this item's target also counts edge colors, unlike init, which checks
			// only element and vertex colors.
			if (item.isEnabled() != 
				(m_elementSet.hasElementColors() || m_elementSet.hasEdgeColors() || m_elementSet.hasVertexColors())) {
				item.setEnabled(!item.isEnabled());
			}
			// The state is the inverse of isShowingEdgeColors; for example, with edge colors shown
			// the target is false, so a checked item (true != false) is flipped to unchecked.
			if (item.getState() != !m_elementSet.isShowingEdgeColors()) {
				item.setState(!item.getState());
			}
		}
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_EDGE_COLOR_FROM_ELEMENT]);
		if (item != null) {
			if (item.isEnabled() != 
				(m_elementSet.isShowingEdgeColors() && m_elementSet.hasElementColors())) {
				item.setEnabled(!item.isEnabled());
			}
			// The from-elements checkbox follows isShowingEdgeColorFromElements directly.
			if (item.getState() != m_elementSet.isShowingEdgeColorFromElements()) {
				item.setState(!item.getState());
			}
		}
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_EDGE_COLOR_FROM_VERTEX]);
		if (item != null) {
			if (item.isEnabled() != 
				(m_elementSet.isShowingEdgeColors() && m_elementSet.hasVertexColors())) {
				item.setEnabled(!item.isEnabled());
			}
			// Here the from-vertex state follows isShowingEdgeColorFromVertices rather than the
			// inverse used in init.
			if (item.getState() != m_elementSet.isShowingEdgeColorFromVertices()) {
				item.setState(!item.getState());
			}
		}
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_EDGE_SHADING]);
		if (item != null) {
			// Edge shading is enabled only when edge colors are shown, taken from vertices, and
			// vertex colors exist.
			if (item.isEnabled() != 
				(m_elementSet.isShowingEdgeColors() && m_elementSet.isShowingEdgeColorFromVertices() &&
				 m_elementSet.hasVertexColors()) ) {
				item.setEnabled(!item.isEnabled());
			}
			if (item.getState() != m_elementSet.isShowingSmoothEdgeColors()) {
				item.setState(!item.getState());
			}
		}

// --------------- element color section -----------------------------
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
		if (item != null) {
			if (item.isEnabled() != 
				(m_elementSet.hasElementColors() || m_elementSet.hasVertexColors())) {
				item.setEnabled(!item.isEnabled());
			}
			// Inverse again: checked means element colors are not shown.
			if (item.getState() != !m_elementSet.isShowingElementColors()) {
				item.setState(!item.getState());
			}
		}
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_ELEMENT_COLOR_FROM_VERTEX]);
		if (item != null) {
			if (item.isEnabled() != 
				(m_elementSet.isShowingElementColors() && m_elementSet.hasVertexColors())) {
				item.setEnabled(!item.isEnabled());
			}
			if (item.getState() != m_elementSet.isShowingElementFromVertexColors()) {
				item.setState(!item.getState());
			}
		}
// --------------- back color section --------------------------------
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
		if (item != null) {
			// The target is true only if some back coloring is on and per-element back colors
			// exist.
			if (item.isEnabled() != 
				((m_elementSet.isShowingElementBackColor() || m_elementSet.isShowingElementBackColors()) && 
				m_elementSet.hasElementBackColors())) 
			{
				item.setEnabled(!item.isEnabled());
			}
			// Checked means per-element back colors are off.
			if (item.getState() != !m_elementSet.isShowingElementBackColors()) {
				item.setState(!item.getState());
			}
		}
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_FRONT_COLOR_ON_BACK]);
		if (item != null) {
			// The front-on-back item has only a checked state to sync, with no enabled rule.
			if (item.getState() != (m_elementSet.isShowingElementBackColor() || 
				                    m_elementSet.isShowingElementBackColors())) 
			{
				item.setState(!item.getState());
			}
		}

// --------------- shading section -----------------------------------------
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_GOURAUD_SHADING]);
		if (item != null) {
			if (item.getState() != m_elementSet.isShowingSmoothLighting()) {
				item.setState(!item.getState());
			}
		}
		item = (CheckboxMenuItem)getMenuItem(menuColor, m_elementSetMethod[MTHD_SHOW_ELEMENT_SHADING]);
		if (item != null) {
			// Element shading is enabled purely by whether element colors are shown.
			if (item.isEnabled() != m_elementSet.isShowingElementColors()) {
				item.setEnabled(!item.isEnabled());
			}
			if (item.getState() != m_elementSet.isShowingSmoothElementColors()) {
				item.setState(!item.getState());
			}
		}
	}
// --------------- Show section -------------------------------------------
	String menuShow	   = PsConfig.getMessage(21049);
	// In the show section, each state is set directly to the element set's value when it differs,
	// instead of flipped.
	if (hasMenu(menuShow)) {
		item = (CheckboxMenuItem)getMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_EDGE_LABELS]);
		if ((item != null) && (item.getState() != m_elementSet.isShowingEdgeLabels())) {
			item.setState(m_elementSet.isShowingEdgeLabels());
		}
		item = (CheckboxMenuItem)getMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS]);
		if ((item != null) && (item.getState() != m_elementSet.isShowingElementLabels())) {
			item.setState(m_elementSet.isShowingElementLabels());
		}
		item = (CheckboxMenuItem)getMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS]);
		if ((item != null) && (item.getState() != m_elementSet.isShowingTaggedElements())) {
			item.setState(m_elementSet.isShowingTaggedElements());
		}
		item = (CheckboxMenuItem)getMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW]);
		if ((item != null) && (item.getState() != m_elementSet.isShowingElementNormalArrow())) {
			item.setState(m_elementSet.isShowingElementNormalArrow());
		}
		item = (CheckboxMenuItem)getMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_BACKFACE]);
		if ((item != null) && (item.getState() != m_elementSet.isShowingBackface())) {
			item.setState(m_elementSet.isShowingBackface());
		}
		// The texture checkbox is synced only if such an item exists in the show group; otherwise
		// the lookup returns null and the block is skipped.
		item = (CheckboxMenuItem)getMenuItem(menuShow, m_elementSetMethod[MTHD_SHOW_ELEMENT_TEXTURE]);
		if ((item != null) && (item.getState() != m_elementSet.isShowingElementTexture())) {
			item.setState(m_elementSet.isShowingElementTexture());
		}
	}
    // The superclass then syncs its own items for the same event, and its result is what this
    // method returns.
    return super.update(event);
}


/** Apply a method specified by a string. If the string does not correspond
*   to a method for this object the request is forwarded to its superclass.
*   This function can be executed by a separate thread for the active object.
   @param aMethod Action which should be performed on the object.
*/
public boolean applyMethod(String aMethod) {
	// The locals are declared before the switch because all cases share a single scope.
	int		i;
	PgPolygon[] bp;
	Enumeration				dispSet;
	PvDisplayIf				disp;
	CheckboxMenuItem		item;

    // The superclass gets the first chance; a label it handles never reaches the switch below.
    if (super.applyMethod(aMethod)) return true;

	// found is the label's index in m_elementSetMethod, which selects the case, or -1 when aMethod
	// is not one of these labels.
	int found = getIndexOfMethod(m_elementSetMethod, aMethod);
	switch (found) {
//  Basic methods.
		case -1:
			return false;   // aMethod does not match a constant.
		case MTHD_CONSTRAIN_BOUNDARY:
			// A set without boundaries counts as handled and does nothing.
			if (!m_elementSet.hasBoundary()) {
			    return true;
			}
			PgBndPolygon[]		boundarys = m_elementSet.getBoundaries();
			for (i=0; i<boundarys.length; i++) {
			    // Deleted boundaries are skipped; a failed constrain is logged with its index and
			    // the loop goes on with the next boundary.
			    if (boundarys[i].hasTag(PsObject.IS_DELETED)) {
				    continue;
				}
			    if (!boundarys[i].constrain()) {
			        PsDebug.warning("constrain failed on bnd = "+i);
			    }
			}
		    return true;
		case MTHD_CHECK_NEIGHBOUR:
		    // Passing true to checkNeighbour is the only argument this menu uses.
		    m_elementSet.checkNeighbour(true);
		    return true;
		case MTHD_MAKE_NEIGHBOUR:
		    m_elementSet.makeNeighbour();
		    return true;
		case MTHD_COMPUTE_AREA:
			// Each compute action prints the set's name first, then the computed value on an
			// indented line.
			PsDebug.message	(PsConfig.getMessage(33024) + " = " +m_elementSet.getName());
			PsDebug.message	("\t "+PsConfig.getMessage(33025) + " = " + m_elementSet.getArea());
			return true;
		case MTHD_COMPUTE_VOLUME:
			PsDebug.message	(PsConfig.getMessage(33026) +" = "+ m_elementSet.getName());
			PsDebug.message	("\t "+PsConfig.getMessage(33027) + " = " + m_elementSet.getVolume());
			return true;
		case MTHD_COMPUTE_L2NORM:
			PsDebug.message	(PsConfig.getMessage(33028) +" = "+m_elementSet.getName());
			PsDebug.message	("\t "+PsConfig.getMessage(33029) +" = "+m_elementSet.getL2Norm());
			m_elementSet.getL2Matrix(null);
			return true;
	    // The KEEP_V case falls through into the shared removal code; the only difference is the
	    // removeUnusedVertices call at the end.
	    case MTHD_REMOVE_MARKED_ELEMENTS_KEEP_V:
	    case MTHD_REMOVE_MARKED_ELEMENTS:
			PiVector[] element = m_elementSet.getElements();
			// The loop walks from the last element to the first and adds tag 2 to each element
			// carrying mark tag 1 before removeMarkedElements runs; for example, with elements 1
			// and 3 marked out of four, tag 2 goes on 3, then on 1.
			for (i=m_elementSet.getNumElements()-1; i>=0; i--) {
				if (element[i].hasTag(1)) {
					// Tag marked element for removal.
					element[i].setTag(2);
				}
			}
			m_elementSet.removeMarkedElements();
			// Only the plain removal drops vertices that no remaining element uses.
			if (found == MTHD_REMOVE_MARKED_ELEMENTS) {// Remove unused vertices.
			    m_elementSet.removeUnusedVertices();
		    }
			return true;
		case MTHD_REMOVE_UNUSED_VERTICES:
			m_elementSet.removeUnusedVertices();
			return true;
		case MTHD_TRIANGULATE:
			// Triangulation goes through a static method of the element set that receives the set
			// itself.
			PgElementSet.triangulate(m_elementSet);
			return true;
		case MTHD_FLIP_EDGES:
			m_elementSet.flipEdges();
			return true;
		case MTHD_MAKE_VERTEX_NORMALS:
			if (!m_elementSet.makeVertexNormals()) {
				PsDebug.warning("cannot compute vertex normals.");
			}
			return true;
		case MTHD_MAKE_ELEMENT_NORMALS:
			if (!m_elementSet.makeElementNormals()) {
				PsDebug.warning("cannot compute vertex normals.");
			}
			return true;
		case MTHD_PRINT_EDGE_LIST:
			PsDebug.message	(PsConfig.getMessage(33019) +" = "+ m_elementSet.getName());
			PsDebug.message(m_elementSet.printEdgeList());
			return true;
		case MTHD_PRINT_BND_LIST:
			PsDebug.message	(PsConfig.getMessage(33020) +" = "+ m_elementSet.getName());
			// A null or empty boundary list prints a single message and nothing per boundary.
			if ((m_elementSet.m_bndList == null) || (m_elementSet.m_bndList.length == 0)) {
				PsDebug.message	("\t "+PsConfig.getMessage(33021));
			} else {
				for (int j=0; j<m_elementSet.m_bndList.length; j++) {
					// Boundaries with tag 2 print a fixed message in place of their contents.
					if (m_elementSet.m_bndList[j].hasTag(2)) {
						PsDebug.message	("\t "
										+PsConfig.getMessage(33022) +"["+j+"] = "
										+PsConfig.getMessage(33023));
					} else {
						PsDebug.message	("\t "
										+PsConfig.getMessage(33022) +"["+j+"] = ");
						PsDebug.message	(m_elementSet.m_bndList[j].toString());
					}
				}
			}
			return true;

//  show section.
		case MTHD_SHOW_ELEMENT_LABELS:
			// Labels are toggled, and turning them on also makes the elements visible; turning
			// them off leaves element display as it was.
			m_elementSet.showElementLabels(!m_elementSet.isShowingElementLabels());
			if (m_elementSet.isShowingElementLabels()) {
				m_elementSet.showElements(true);
			}
			return true;
		case MTHD_SHOW_ELEMENT_NORMAL_ARROW:
			m_elementSet.showElementNormalArrow(!m_elementSet.isShowingElementNormalArrow());
			return true;
		case MTHD_SHOW_EDGE_LABELS:
			m_elementSet.showEdgeLabels(!m_elementSet.isShowingEdgeLabels());
			return true;
		case MTHD_SHOW_MARKED_EDGES:
			m_elementSet.showTaggedEdges(!m_elementSet.isShowingTaggedEdges());
			return true;
		case MTHD_SHOW_MARKED_ELEMENTS:
			m_elementSet.showTaggedElements(!m_elementSet.isShowingTaggedElements());
			return true;
		case MTHD_SHOW_MARKED_BOUNDARIES:
			m_elementSet.showTaggedBoundaries(!m_elementSet.isShowingTaggedBoundaries());
			return true;
		case MTHD_SHOW_BACKFACE:
			m_elementSet.showBackface(!m_elementSet.isShowingBackface());
			return true;
		case MTHD_SHOW_ELEMENT_TEXTURE:
			m_elementSet.showElementTexture(!m_elementSet.isShowingElementTexture());
			return true;
		case MTHD_SHOW_SILHOUETTE:
			// The silhouette flag is flipped directly, and switching it on builds element normals
			// if they are missing; switching off leaves the normals in place.
			m_elementSet.m_bShowSilhouette = !m_elementSet.m_bShowSilhouette;
			if (m_elementSet.m_bShowSilhouette) {
				if (!m_elementSet.hasElementNormals()) {
					m_elementSet.makeElementNormals();
				}
			}
			return true;
// ----	Shading -------------------------------------------------
		case MTHD_SHOW_GOURAUD_SHADING:
			// Switching smooth lighting on builds vertex normals if none exist yet; switching off
			// keeps them.
			m_elementSet.showSmoothLighting(!m_elementSet.isShowingSmoothLighting());
			if (m_elementSet.isShowingSmoothLighting()) {
				if (!m_elementSet.hasVertexNormals()) {
					m_elementSet.makeVertexNormals();
				}
			}
			return true;
		case MTHD_SHOW_ELEMENT_SHADING:
			m_elementSet.showSmoothElementColors(!m_elementSet.isShowingSmoothElementColors());
			return true;
		case MTHD_SHOW_EDGE_SHADING:
			m_elementSet.showSmoothEdgeColors(!m_elementSet.isShowingSmoothEdgeColors());
			return true;
//	----	Color Section -------------------------------------------------------
		case MTHD_SHOW_GLOBAL_EDGE_COLOR:
			// The color cases below each flip one display flag; update later resyncs the
			// checkboxes from these flags.
			m_elementSet.showEdgeColors(!m_elementSet.isShowingEdgeColors());
			return true;
		case MTHD_EDGE_COLOR_FROM_ELEMENT:
			m_elementSet.showEdgeColorFromElements(!m_elementSet.isShowingEdgeColorFromElements());
			return true;
		case MTHD_EDGE_COLOR_FROM_VERTEX:
			m_elementSet.showEdgeColorFromVertices(!m_elementSet.isShowingEdgeColorFromVertices());
			return true;
		case MTHD_SHOW_GLOBAL_ELEMENT_COLOR:
			m_elementSet.showElementColors(!m_elementSet.isShowingElementColors());
			return true;
		case MTHD_SHOW_ELEMENT_COLOR_FROM_VERTEX:
			m_elementSet.showElementFromVertexColors(!m_elementSet.isShowingElementFromVertexColors());
			return true;
		case MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR:
			// Back colors need element normals, so they are built before the toggle if absent.
			if (!m_elementSet.hasElementNormals()) {
				m_elementSet.makeElementNormals();
			}
			m_elementSet.showElementBackColors(!m_elementSet.isShowingElementBackColors());
			return true;
		case MTHD_SHOW_FRONT_COLOR_ON_BACK:
			// Front-on-back also needs element normals, built first if missing.
			if (!m_elementSet.hasElementNormals()) {
				m_elementSet.makeElementNormals();
			}
			// When no back coloring is on, the single back color is switched on and the global
			// back item is adjusted to match the set.
			if (!m_elementSet.isShowingElementBackColor() && 
				!m_elementSet.isShowingElementBackColors()) 
			{
				m_elementSet.showElementBackColor(true);
				item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(21052), 
								   m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
				if (item != null) {
					// The item is enabled exactly when per-element back colors exist.
					if (item.isEnabled() != m_elementSet.hasElementBackColors()) {
						item.setEnabled(m_elementSet.hasElementBackColors());
					}
					// Without per-element back colors the global item is forced to checked,
					// meaning the single back color is used.
					if (!m_elementSet.hasElementBackColors()) {
						item.setState(true);
					}
					// Per-element back colors are then shown exactly when the global item is
					// unchecked; for example, with back colors present and the item unchecked,
					// false == false, so showElementBackColors(true) is called.
					if (m_elementSet.isShowingElementBackColors() == item.getState()) {
						m_elementSet.showElementBackColors(!item.getState());
					}
				}
				return true;
			}
			// Otherwise both back modes are switched off and the global back item is disabled; its
			// checked state is left unchanged.
			m_elementSet.showElementBackColor(false);
			m_elementSet.showElementBackColors(false);
			item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(21052), 
								   m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
			if ((item != null) && item.isEnabled()) {
					item.setEnabled(false);
			}
			return true;
		case MTHD_MARK_ELEMENTS:
			// Marking does not tag anything here: each display is switched into element-marking
			// mode so the picking happens there; a null enumeration means there are no displays.
			dispSet = m_elementSet.getDisplays();
			while (dispSet != null && dispSet.hasMoreElements()) {
				disp = (PvDisplayIf)dispSet.nextElement();
				disp.setMajorMode(PvDisplayIf.MODE_MARK_ELEMENTS);
			}
			return true;
		case MTHD_MARK_ALL_ELEMENTS:
			// Mark-all sets tag 1 directly on every element, without going through the displays.
			int noe = m_elementSet.getNumElements();
			for (i=0; i<noe; i++) {
				m_elementSet.getElement(i).setTag(1);
			}
			return true;
		case MTHD_UNMARK_ELEMENTS:
			dispSet = m_elementSet.getDisplays();
			while (dispSet != null && dispSet.hasMoreElements()) {
				disp = (PvDisplayIf)dispSet.nextElement();
				disp.setMajorMode(PvDisplayIf.MODE_UNMARK_ELEMENTS);
			}
			return true;
		case MTHD_UNMARK_ALL_ELEMENTS:
			int nn = m_elementSet.getNumElements();
			for (i=0; i<nn; i++) {
				m_elementSet.getElement(i).clearTag(1);
			}
			return true;
		// Each element's tag 1 is flipped, so marked and unmarked elements swap.
		case MTHD_INVERT_ELEMENT_MARKS:
			int ne = m_elementSet.getNumElements();
			for (i=0; i<ne; i++) {
				if (m_elementSet.getElement(i).hasTag(1)) {
					m_elementSet.getElement(i).clearTag(1);
				} else {
					m_elementSet.getElement(i).setTag(1);
				}
			}
			return true;
		case MTHD_RESET_BOUNDARY_NORMALS:
			m_elementSet.resetBoundaryNormals();
			return true;
		case MTHD_CLOSE_BOUNDARY:
			m_elementSet.close();
			return true;
		case MTHD_MAKE_VERTEX_COLOR_FROM_ELEMENT:
			m_elementSet.makeVertexFromElementColors();
			// After vertex colors are derived from elements they are switched on so the result is
			// visible.
			m_elementSet.showVertexColors(true);
			return true;
		case MTHD_MAKE_ELEMENT_COLOR_FROM_VERTEX:
			m_elementSet.makeElementFromVertexColors();
			m_elementSet.showElementColors(true);
			return true;
		case MTHD_MAKE_ELEMENT_COLOR_FROM_XYZ:
			m_elementSet.makeElementColorsFromXYZ();
			m_elementSet.showElementColors(true);
			// The global item is unchecked because checked means element colors are not shown, and
			// they were just switched on.
			item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(21052), 
								   m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
			if (item != null) {	item.setState(false); }
		    return true;
		case MTHD_MAKE_ELEMENT_COLOR_FROM_Z:
			m_elementSet.makeElementColorsFromZ();
			m_elementSet.showElementColors(true);
			item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(21052), 
								   m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
			if (item != null) {	item.setState(false); }
		    return true;
		case MTHD_MAKE_ELEMENT_COLOR_FROM_Z_HUE:
			m_elementSet.makeElementColorsFromZHue();
			m_elementSet.showElementColors(true);
			item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(21052), 
								   m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
			if (item != null) {	item.setState(false); }
		    return true;
		case MTHD_REMOVE_ELEMENT_COLORS:
			m_elementSet.showElementColors(false);
		    // Element colors are hidden before the array is set to null.
		    m_elementSet.setElementColors(null);
		    return true;
		case MTHD_REMOVE_ELEMENT_BACK_COLORS:
			m_elementSet.showElementBackColors(false);
		    m_elementSet.setElementBackColors(null);
		    return true;
		case MTHD_REMOVE_ELEMENT_NORMALS:
			m_elementSet.showElementNormals(false);
		    m_elementSet.setElementNormals(null);
		    return true;
		case MTHD_REMOVE_BOUNDARY:
			m_elementSet.removeBoundaries();
		    return true;
		case MTHD_ELEMENT_FROM_VERTEX_TEXTURE:
		    // Without vertex textures a warning is logged and false is returned, the same result
		    // as an unmatched label.
		    if (!m_elementSet.hasVertexTextures()) {
		    	PsDebug.warning("missing vertex texture.");
		    	return false;
		    }
		    m_elementSet.makeElementFromVertexTexture();
		    // After conversion, vertex textures are hidden and dropped, so only element textures
		    // remain.
		    m_elementSet.showVertexTexture(false);
		    m_elementSet.setVertexTextures(null);
		    return true;
		case MTHD_EXTRACT_BOUNDARY_POLYGONS:
		    // An empty or null boundary list prints a message and adds nothing to any display.
		    if (m_elementSet.m_bndList == null || m_elementSet.m_bndList.length == 0) {
				PsDebug.message	("\t "+PsConfig.getMessage(33021));
				return true;
		    }
		    int nob = m_elementSet.getNumBoundaries();
		    int dim = m_elementSet.getDimOfVertices();
			// One slot is allocated per boundary; boundaries with tag 2 are skipped, which leaves
			// their slots null.
			bp = new PgPolygon[nob];
		    for (i=0; i<nob; i++) {
				if (m_elementSet.m_bndList[i].hasTag(2)) {
					continue;
				}
				// Each polygon is built with the vertex dimension of the set and filled from the
				// boundary's jvx data.
				PgJvxSrc jvx =  m_elementSet.m_bndList[i].getJvx();
				bp[i] = new PgPolygon(dim);
				bp[i].setJvx(jvx);
			}
			dispSet = m_elementSet.getDisplays();
			// The same polygon objects are added to every display, and each display is updated
			// after its additions.
			while (dispSet != null && dispSet.hasMoreElements()) {
				disp = (PvDisplayIf)dispSet.nextElement();
				for (i=0; i<nob; i++) {
					disp.addGeometry(bp[i]);
				}
				disp.update(disp);
			}
		    return true;
	}
	// This point is reached only when the label matched a constant that no case here handles; it
	// logs an error and returns false.
	PsDebug.error("method string = "+aMethod+" does not match a constant",this);
	return false;
}


}
