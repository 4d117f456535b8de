/*
 * Extends the point-set menu with polygon-set operations. init builds the Info, Show, Mark,
 * Delete, Color, Modeling, Effect and Vector menus, using labels from m_polygonSetMethod and
 * setting checkbox items from the polygon set's current flags. update later copies those flags
 * back into the checkboxes, and applyMethod maps a chosen label to its index and runs the
 * operation on m_polygonSet. init must run first because it stores m_polygonSet, which both other
 * methods read. The superclass gets the first chance in applyMethod and the last word in update.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/******************************************************************************
 * This class creates and adds method menus to polygon sets.
 * It contains methods to modify the geometry and affect the geometry displays.
 */
public class PgPolygonSet_Menu extends PgPointSet_Menu
{
	/**
	 * Each MTHD constant is an index into m_polygonSetMethod, and applyMethod's switch dispatches
	 * on it, so constant values and array order must stay aligned; for example, index 31 is the
	 * entry built from "Remove Marked Polygons (Keep Vertices)" and 32 the "Mark Polygons (n)"
	 * entry.
	 */
	public static final int MTHD_ASSURE_DIM_OF_POLYGONS		= 0;
	public static final int MTHD_MAKE_VERTEX_NORMALS		= 1;
	public static final int MTHD_LENGTH						= 2;
	public static final int MTHD_REMOVE_UNUSED_VERTICES		= 3;
	public static final int MTHD_SHOW_POLYGON_START_ARROW	= 4;
	public static final int MTHD_SHOW_POLYGON_END_ARROW		= 5;
	public static final int MTHD_SHOW_GLOBAL_POLYGON_COLOR	= 6;
	public static final int MTHD_MAKE_POLYGON_COLOR_FROM_XYZ= 7;
	public static final int MTHD_MAKE_POLYGON_COLOR_FROM_Z	= 8;
	public static final int MTHD_MAKE_POLYGON_COLOR_FROM_Z_HUE = 9;
	public static final int MTHD_SHOW_EDGE_LABELS			= 10;
	public static final int MTHD_SHOW_POLYGON_LABELS		= 11;
	public static final int MTHD_SHOW_POLYGON_NORMAL_ARROW	= 12;
	public static final int MTHD_MAKE_VERTEX_BINORMALS	= 13;
	public static final int MTHD_MAKE_VERTEX_OFFSET_NORMALS	= 14;
	public static final int MTHD_MAKE_VERTEX_CURVATURE_NORMALS = 15;
	public static final int MTHD_CLOSE        = 16;
	public static final int MTHD_TRIANGULATE  = 17;
	public static final int MTHD_REMOVE_MARKED_POLYGONS = 18;
	public static final int MTHD_MARK_ALL_POLYGONS		= 19;
	public static final int MTHD_UNMARK_ALL_POLYGONS	= 20;
	public static final int MTHD_INVERT_POLYGON_MARKS	= 21;
	public static final int MTHD_REMOVE_POLYGON_COLORS	= 22;
	public static final int MTHD_REMOVE_POLYGON_NORMALS	= 23;
	public static final int MTHD_MAKE_VERTEX_COLOR_FROM_POLYGON	= 24;
	public static final int MTHD_MAKE_POLYGON_COLOR_FROM_VERTEX	= 25;
	public static final int MTHD_SHOW_GOURAUD_SHADING 			= 26;
	public static final int MTHD_SHOW_EDGE_SHADING				= 27;
	public static final int MTHD_SHOW_EDGE_COLOR_FROM_VERTEX	= 28;
	public static final int MTHD_MAKE_VERTEX_COLOR_FROM_LENGTH		= 29;
	public static final int MTHD_MAKE_POLYGON_COLOR_FROM_LENGTH		= 30;
	public static final int MTHD_REMOVE_MARKED_POLYGONS_KEEP_V = 31;
	public static final int MTHD_MARK_POLYGONS				= 32;

	/** Names of polygon set methods.
	 */
	public String[]     m_polygonSetMethod = {
							PsConfig.getMessage(21090),
							PsConfig.getMessage(21004),
							PsConfig.getMessage(21091),
							PsConfig.getMessage(21006),
							PsConfig.getMessage(21092),
							PsConfig.getMessage(21093),
							PsConfig.getMessage(21094),
							PsConfig.getMessage(21095),
							PsConfig.getMessage(21096),
							PsConfig.getMessage(21097),
							PsConfig.getMessage(21032),
							PsConfig.getMessage(21098),
							PsConfig.getMessage(21099),
							PsConfig.getMessage(21100),
							PsConfig.getMessage(21101),
							PsConfig.getMessage(21102),
							PsConfig.getMessage(21103),
							PsConfig.getMessage(21023),
							PsConfig.getMessage(21104),
							PsConfig.getMessage(21105),
							PsConfig.getMessage(21106),
							PsConfig.getMessage(21107),
							PsConfig.getMessage(21108),
							PsConfig.getMessage(21109),
							PsConfig.getMessage(21205),
							PsConfig.getMessage(21206),
							PsConfig.getMessage(21200),
							PsConfig.getMessage(21207),
							PsConfig.getMessage(21208),
							PsConfig.getMessage(21222),
							PsConfig.getMessage(21223),
							PsConfig.getMessage(true,21000,"Remove Marked Polygons (Keep Vertices)"),
							PsConfig.getMessage(true,21000,"Mark Polygons (n)"),
	};

	/** Polygon set this menu is responsible for. */
	protected PgPolygonSet	m_polygonSet;

/**
 * Initialize the menus for the given polygon set.
 * @param anObject PsObject polygon set of this menu.
 */
public void init(PsObject anObject) {
	// The superclass menus are built before this method removes the texture menu and inserts an
	// item at position 1 of the Delete menu.
	super.init(anObject);
	// Any object that is not a PgPolygonSet fails this cast with a ClassCastException.
	m_polygonSet = (PgPolygonSet)anObject;

	// Remove texture menu.
	String texture = PsConfig.getMessage(21054);
	// The guard skips removal when no texture menu is present.
	if(hasMenu(texture))
		removeMenu(texture);

	// Create Info menu.
	String info = PsConfig.getMessage(21048);
	// Menus are found by their localized title string, so update must look them up with the same
	// message keys (21049 for Show, 21052 for Color) used here.
	addMenu(info);
	addMenuItem(info, m_polygonSetMethod[MTHD_LENGTH]);
	
	// Create Show menu.
	String show = PsConfig.getMessage(21049);
	addMenu(show);
	// Each checkbox starts with the polygon set's current flag; update keeps it in step when the
	// geometry changes elsewhere.
	addMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_NORMAL_ARROW], m_polygonSet.isShowingPolygonNormalArrow());
	addMenuItem(show, m_polygonSetMethod[MTHD_SHOW_EDGE_LABELS], m_polygonSet.isShowingEdgeLabels());
	addMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_LABELS], m_polygonSet.isShowingPolygonLabels());
	addMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_START_ARROW], m_polygonSet.isShowingPolygonStartArrow());
	addMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_END_ARROW], m_polygonSet.isShowingPolygonEndArrow());

	// Create Mark menu.
	String mark = PsConfig.getMessage(21050);
	addMenu(mark);
	// The separator goes in first so the polygon marking items are set apart from whatever the
	// menu already holds.
	getMenu(mark).addSeparator();
	addMenuItem(mark, m_polygonSetMethod[MTHD_MARK_POLYGONS]);
	addMenuItem(mark, m_polygonSetMethod[MTHD_MARK_ALL_POLYGONS]);
	addMenuItem(mark, m_polygonSetMethod[MTHD_UNMARK_ALL_POLYGONS]);
	addMenuItem(mark, m_polygonSetMethod[MTHD_INVERT_POLYGON_MARKS]);

	// Create Delete menu.
	String delete = PsConfig.getMessage(21051);
	addMenu(delete);
	// Inserted at position 1 rather than appended, so this item sits near the top, above the
	// separator and the polygon-specific removals that follow.
	insertMenuItem(1, delete, m_polygonSetMethod[MTHD_REMOVE_UNUSED_VERTICES], null);
	getMenu(delete).addSeparator();
	addMenuItem(delete, m_polygonSetMethod[MTHD_REMOVE_MARKED_POLYGONS]);
	addMenuItem(delete, m_polygonSetMethod[MTHD_REMOVE_MARKED_POLYGONS_KEEP_V]);
	addMenuItem(delete, m_polygonSetMethod[MTHD_REMOVE_POLYGON_COLORS]);
	addMenuItem(delete, m_polygonSetMethod[MTHD_REMOVE_POLYGON_NORMALS]);

	// Create Color menu.
	String color = PsConfig.getMessage(21052);
	CheckboxMenuItem checkItem;
	addMenu(color);
	// Add items to create colors.
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_VERTEX_COLOR_FROM_LENGTH]);
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_VERTEX_COLOR_FROM_POLYGON]);
	getMenu(color).addSeparator();
	// Add switches.
	checkItem = addMenuItem(color, m_polygonSetMethod[MTHD_SHOW_GLOBAL_POLYGON_COLOR],
							m_polygonSet.isShowingPolygonColors());
	// The global color switch is usable only when there are polygon or vertex colors to show;
	// update re-evaluates the same condition.
	checkItem.setEnabled(m_polygonSet.hasPolygonColors() || m_polygonSet.hasVertexColors());
	checkItem = addMenuItem(color, m_polygonSetMethod[MTHD_SHOW_EDGE_COLOR_FROM_VERTEX],
							m_polygonSet.isShowingEdgeColorFromVertices());
	// Edge coloring from vertices needs both polygon colors switched on and vertex colors present;
	// if either is missing the item is greyed out.
	checkItem.setEnabled(m_polygonSet.isShowingPolygonColors() && m_polygonSet.hasVertexColors());
	getMenu(color).addSeparator();
	addMenuItem(color, m_polygonSetMethod[MTHD_SHOW_GOURAUD_SHADING],
							m_polygonSet.isShowingSmoothLighting());
	addMenuItem(color, m_polygonSetMethod[MTHD_SHOW_EDGE_SHADING],
							m_polygonSet.isShowingSmoothEdgeColors());
	// Add items to create colors.
	getMenu(color).addSeparator();
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_POLYGON_COLOR_FROM_XYZ]);
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_POLYGON_COLOR_FROM_Z]);
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_POLYGON_COLOR_FROM_Z_HUE]);
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_POLYGON_COLOR_FROM_LENGTH]);
	addMenuItem(color, m_polygonSetMethod[MTHD_MAKE_POLYGON_COLOR_FROM_VERTEX]);

	// Create Modeling menu.
	String model = PsConfig.getMessage(21053);
	addMenu(model);
	addMenuItem(model, m_polygonSetMethod[MTHD_ASSURE_DIM_OF_POLYGONS]);
	addMenuItem(model, m_polygonSetMethod[MTHD_CLOSE]);
	
	// Create Effect menu.
	String effect = PsConfig.getMessage(21110);
	addMenu(effect);
	addMenuItem(effect, m_polygonSetMethod[MTHD_TRIANGULATE]);

	// Create Vector menu.
	String vector = PsConfig.getMessage(21228);
	addMenu(vector);
	addMenuItem(vector, m_polygonSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
	addMenuItem(vector, m_polygonSetMethod[MTHD_MAKE_VERTEX_BINORMALS]);
	addMenuItem(vector, m_polygonSetMethod[MTHD_MAKE_VERTEX_OFFSET_NORMALS]);
	addMenuItem(vector, m_polygonSetMethod[MTHD_MAKE_VERTEX_CURVATURE_NORMALS]);
}

/**
 * Update the states of the menu items from the polygon set.
 * @param anObject Object causing update.
 */
public boolean update(Object anObject) {
	// A null argument is rejected before the identity test, and neither case reaches super.update.
	if(anObject==null)
		return false;
	// Updates from any object other than this menu's polygon set return false without touching the
	// menus or calling the superclass.
	if(anObject != m_polygonSet)
		return false;

	// Provide checkbox state for menu items in Show.
	String show = PsConfig.getMessage(21049);
	CheckboxMenuItem checkItem;
	if(hasMenu(show)) {
		// Set state of checkbox menu item "Show Polygon Normal Arrow".
		checkItem = (CheckboxMenuItem)getMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_NORMAL_ARROW]);
		if(checkItem != null) {
			// setState is called only when the checkbox differs from the polygon set's flag, so
			// unchanged items are left alone.
			if(checkItem.getState() != m_polygonSet.isShowingPolygonNormalArrow())
				checkItem.setState(m_polygonSet.isShowingPolygonNormalArrow());
		}
		// Set state of checkbox menu item "Show Edge Labels".
		checkItem = (CheckboxMenuItem)getMenuItem(show, m_polygonSetMethod[MTHD_SHOW_EDGE_LABELS]);
		if(checkItem != null) {
			if(checkItem.getState() != m_polygonSet.isShowingEdgeLabels())
				checkItem.setState(m_polygonSet.isShowingEdgeLabels());
		}
		// Set state of checkbox menu item "Show Polygon Labels".
		checkItem = (CheckboxMenuItem)getMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_LABELS]);
		if(checkItem != null) {
			if(checkItem.getState() != m_polygonSet.isShowingPolygonLabels())
				checkItem.setState(m_polygonSet.isShowingPolygonLabels());
		}
		// Set state of checkbox menu item "Show Polygon Start Arrow".
		checkItem = (CheckboxMenuItem)getMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_START_ARROW]);
		if(checkItem != null) {
			if(checkItem.getState() != m_polygonSet.isShowingPolygonStartArrow())
				checkItem.setState(m_polygonSet.isShowingPolygonStartArrow());
		}
		// Set state of checkbox menu item "Show Polygon End Arrow".
		checkItem = (CheckboxMenuItem)getMenuItem(show, m_polygonSetMethod[MTHD_SHOW_POLYGON_END_ARROW]);
		if(checkItem != null) {
			if(checkItem.getState() != m_polygonSet.isShowingPolygonEndArrow())
				checkItem.setState(m_polygonSet.isShowingPolygonEndArrow());
		}
	}
	// Provide checkbox state for menu items in Color.
	String color = PsConfig.getMessage(21052);
	if(hasMenu(color)) {
		// Set state of checkbox menu item "Show Global Polygon Color".
		checkItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(21052), m_polygonSetMethod[MTHD_SHOW_GLOBAL_POLYGON_COLOR]);
		if(checkItem != null) {
			boolean enabled = m_polygonSet.hasPolygonColors() || m_polygonSet.hasVertexColors();
			// Negating the current value equals setting the computed flag, because this line runs
			// only when the two differ.
			if(checkItem.isEnabled() != enabled)
				checkItem.setEnabled(!checkItem.isEnabled());
			if(checkItem.getState() != m_polygonSet.isShowingPolygonColors())
				checkItem.setState(!checkItem.getState());
		}
		// Set state of checkbox menu item "Show Gouraud Shading".
		checkItem = (CheckboxMenuItem)getMenuItem(color, m_polygonSetMethod[MTHD_SHOW_GOURAUD_SHADING]);
		if(checkItem != null) {
			if(checkItem.getState() != m_polygonSet.isShowingSmoothLighting())
				checkItem.setState(!checkItem.getState());
		}
		// Set state of checkbox menu item "Show Edge Shading".
		checkItem = (CheckboxMenuItem)getMenuItem(color, m_polygonSetMethod[MTHD_SHOW_EDGE_SHADING]);
		if(checkItem != null) {
			if(checkItem.getState() != m_polygonSet.isShowingSmoothEdgeColors())
				checkItem.setState(!checkItem.getState());
		}
		// Set state of checkbox menu item "Show Edge Color from Vertex".
		checkItem = (CheckboxMenuItem)getMenuItem(color, m_polygonSetMethod[MTHD_SHOW_EDGE_COLOR_FROM_VERTEX]);
		if(checkItem != null) {
			boolean enabled = m_polygonSet.isShowingPolygonColors() && m_polygonSet.hasVertexColors();
			if(checkItem.isEnabled() != enabled)
				checkItem.setEnabled(!checkItem.isEnabled());
			if(checkItem.getState() != m_polygonSet.isShowingEdgeColorFromVertices())
				checkItem.setState(!checkItem.getState());
		}
	}

	// After the polygon-specific items are synchronized, the superclass updates the inherited
	// items, and its result becomes this method's result.
	return super.update(anObject);
}

/**
 * Apply method defined by method string.
 * @param aMethod String defining method.
 */
public boolean applyMethod(String aMethod) {
	// A label the superclass handles never reaches the polygon-set switch below.
	if(super.applyMethod(aMethod))
		return true;
	// The index is -1 when the label is not in m_polygonSetMethod, which the first case turns into
	// false.
	int i = getIndexOfMethod(m_polygonSetMethod, aMethod);
	switch(i) {
	case -1: // No such method exists.
		return false;
	case MTHD_ASSURE_DIM_OF_POLYGONS:
		PsDebug.message("Dimension of PgPolygonSet = " + m_polygonSet.getName());
		// The boolean returned by assureDimOfPolygons is printed as the answer to whether the
		// dimension was already correct.
		PsDebug.message("\tDimension was correct? = " + m_polygonSet.assureDimOfPolygons());
		break;
	case MTHD_MAKE_VERTEX_NORMALS:
		m_polygonSet.makeVertexNormals();
		m_polygonSet.showVertexNormals(true);
		break;
	case MTHD_MAKE_VERTEX_BINORMALS:
		m_polygonSet.makeBiNormals();
		m_polygonSet.showVertexNormals(true);
		break;
	case MTHD_CLOSE:
		boolean isClosed;
		// Each polygon's closed flag is flipped on its own, so a mixed set stays mixed in reverse:
		// polygons [closed, open] become [open, closed].
		int nPolygons = m_polygonSet.getNumPolygons();
		for(int j = 0; j < nPolygons; j++) {
			isClosed = m_polygonSet.isClosed(j);
			m_polygonSet.setClosed(j, !isClosed);
		}
		break;
	case MTHD_MAKE_POLYGON_COLOR_FROM_VERTEX:
		m_polygonSet.makePolygonFromVertexColors();
		m_polygonSet.showPolygonColors(true);
		break;
	case MTHD_MAKE_VERTEX_COLOR_FROM_POLYGON:
		m_polygonSet.makeVertexFromPolygonColors();
		m_polygonSet.showVertexColors(true);
		break;
	case MTHD_MAKE_POLYGON_COLOR_FROM_XYZ:
		m_polygonSet.makePolygonColorsFromXYZ();
		m_polygonSet.showPolygonColors(true);
		break;
	case MTHD_MAKE_POLYGON_COLOR_FROM_Z:
		m_polygonSet.makePolygonColorsFromZ();
		m_polygonSet.showPolygonColors(true);
		break;
	case MTHD_MAKE_POLYGON_COLOR_FROM_Z_HUE:
		m_polygonSet.makePolygonColorsFromZHue();
		m_polygonSet.showPolygonColors(true);
		break;
	case MTHD_MAKE_POLYGON_COLOR_FROM_LENGTH:
		m_polygonSet.makePolygonColorsFromLength();
		m_polygonSet.showPolygonColors(true);
		break;
	case MTHD_MAKE_VERTEX_COLOR_FROM_LENGTH:
		m_polygonSet.makeVertexColorsFromLength();
		m_polygonSet.showVertexColors(true);
		break;
	case MTHD_MAKE_VERTEX_OFFSET_NORMALS:
		m_polygonSet.makeOffsetNormals();
		m_polygonSet.showVertexNormals(true);
		break;
	case MTHD_MAKE_VERTEX_CURVATURE_NORMALS:
		m_polygonSet.makeCurvatureNormals();
		m_polygonSet.showVertexNormals(true);
		break;
	case MTHD_SHOW_EDGE_LABELS:
		m_polygonSet.showEdgeLabels(!m_polygonSet.isShowingEdgeLabels());
		// Turning edge labels on also switches polygon display on; turning them off leaves polygon
		// display as it was.
		if(m_polygonSet.isShowingEdgeLabels())
			m_polygonSet.showPolygons(true);
		break;
	case MTHD_SHOW_POLYGON_LABELS:
		m_polygonSet.showPolygonLabels(!m_polygonSet.isShowingPolygonLabels());
		if(m_polygonSet.isShowingPolygonLabels())
			m_polygonSet.showPolygons(true);
		break;
	case MTHD_LENGTH:
		PsDebug.message(PsConfig.getMessage(33033)+" = "+m_polygonSet.getName()+
		"\n\t"+PsConfig.getMessage(33034)+" = "+m_polygonSet.getLength());
		// The length report returns true at once, which is the same result the break path gives.
		return true;
	case MTHD_REMOVE_UNUSED_VERTICES:
		m_polygonSet.removeUnusedVertices();
		break;
	case MTHD_SHOW_POLYGON_NORMAL_ARROW:
		m_polygonSet.showPolygonNormalArrow(!m_polygonSet.isShowingPolygonNormalArrow());
		// Returns true directly, like the other handled cases.
		return true;
	case MTHD_SHOW_POLYGON_START_ARROW:
		m_polygonSet.showPolygonStartArrow(!m_polygonSet.isShowingPolygonStartArrow());
		break;
	case MTHD_SHOW_POLYGON_END_ARROW:
		m_polygonSet.showPolygonEndArrow(!m_polygonSet.isShowingPolygonEndArrow());
		break;
	case MTHD_SHOW_GOURAUD_SHADING:
		m_polygonSet.showSmoothLighting(!m_polygonSet.isShowingSmoothLighting());
		break;
	case MTHD_SHOW_EDGE_COLOR_FROM_VERTEX:
		m_polygonSet.showEdgeColorFromVertices(!m_polygonSet.isShowingEdgeColorFromVertices());
		break;
	case MTHD_SHOW_EDGE_SHADING:
		m_polygonSet.showSmoothEdgeColors(!m_polygonSet.isShowingSmoothEdgeColors());
		break;
	case MTHD_SHOW_GLOBAL_POLYGON_COLOR:
		m_polygonSet.showPolygonColors(!m_polygonSet.isShowingPolygonColors());
		break;
	case MTHD_TRIANGULATE:
			// Triangulate if possible.
		PiVector[] elem = m_polygonSet.triangulate();
		if(elem != null && elem.length!=0) {
				// Create a triangle set.
			PgElementSet elemSet = new PgElementSet(m_polygonSet.getDimOfVertices());
			elemSet.setName(PsConfig.getMessage(15008));
			elemSet.setNumVertices(m_polygonSet.getNumVertices());
			elemSet.setVertices(m_polygonSet.getVertices());
			elemSet.setNumElements(elem.length);
			elemSet.setElements(elem);
				// Set triangle set into all displays.
			Enumeration enm = m_polygonSet.getDisplays();
			PvDisplayIf disp;
			// With no displays, or a null enumeration, the triangle set is built but added
			// nowhere.
			while(enm != null && enm.hasMoreElements()) {
				disp = (PvDisplayIf)enm.nextElement();
				// Each display receives the triangle set and selects it, so it becomes the current
				// geometry there while the polygon set stays loaded.
				disp.addGeometry(elemSet);
				disp.selectGeometry(elemSet);
			}
		}
		break;
	case MTHD_MARK_POLYGONS:
			// Switch all displays into the interactive marking mode.
		Enumeration dispSet = m_polygonSet.getDisplays();
		PvDisplayIf display;
		while(dispSet != null && dispSet.hasMoreElements()) {
			display = (PvDisplayIf)dispSet.nextElement();
			// Nothing is marked here; each display is switched into element-marking mode so the
			// user marks polygons interactively.
			display.setMajorMode(PvDisplayIf.MODE_MARK_ELEMENTS);
		}
		break;
	case MTHD_MARK_ALL_POLYGONS:
		int np = m_polygonSet.getNumPolygons();
		for (int j=0; j<np; j++)
		   	m_polygonSet.getPolygon(j).setTag(1);
		break;
	case MTHD_UNMARK_ALL_POLYGONS:
		int numPolygons = m_polygonSet.getNumPolygons();
		for (int j=0; j<numPolygons; j++)
		    m_polygonSet.getPolygon(j).clearTag(1);
		break;
	case MTHD_INVERT_POLYGON_MARKS:
		numPolygons = m_polygonSet.getNumPolygons();
		for (int j=0; j<numPolygons; j++)
		   	if(m_polygonSet.getPolygon(j).hasTag(1))
				m_polygonSet.getPolygon(j).clearTag(1);
			else
			   	m_polygonSet.getPolygon(j).setTag(1);
		break;
	case MTHD_REMOVE_MARKED_POLYGONS:
	case MTHD_REMOVE_MARKED_POLYGONS_KEEP_V:
		// Remove all marked polygons (m_tag = 2).
		PiVector[] polygons = m_polygonSet.getPolygons();
		// Every polygon carrying mark tag 1 also gets tag 2, the tag removeMarkedPolygons acts on.
		// For example, with four polygons marked at 1 and 3, both get tag 2 and two polygons
		// remain. Loop direction does not matter because removal happens after the loop.
		for(int j=m_polygonSet.getNumPolygons()-1; j>=0; j--) {
			if(polygons[j].hasTag(1)) {
				polygons[j].setTag(2);
			}
		}
		m_polygonSet.removeMarkedPolygons();
		// Only the plain variant then drops vertices no polygon uses any more; the keep-vertices
		// variant leaves every vertex in place.
		if(i == MTHD_REMOVE_MARKED_POLYGONS)
			m_polygonSet.removeUnusedVertices();
        break;
	case MTHD_REMOVE_POLYGON_COLORS:
		// Polygon-color display is switched off before the colors are removed, so the set is not
		// left showing colors it no longer has.
		m_polygonSet.showPolygonColors(false);
		m_polygonSet.removePolygonColors();
        break;
	case MTHD_REMOVE_POLYGON_NORMALS:
		// Same order as for colors: the normals display is switched off first, then the normals
		// are deleted.
		m_polygonSet.showPolygonNormals(false);
		m_polygonSet.removePolygonNormals();
        break;
	default:
		// Reached only for an index that has no case of its own, such as a label added to
		// m_polygonSetMethod without a matching case here.
		PsDebug.warning("method string = " + aMethod + " does not match a constant");
		return false;
	}
	// Every case that breaks out of the switch reports the label as handled.
	return true;
}

} /* End of class PgPolygonSet_Menu. */
