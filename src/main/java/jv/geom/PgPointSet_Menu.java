/*
 * Builds the point-set menus and maps each chosen menu label back to an action on the bound
 * geometry. init casts the object to PgPointSet, stores it in m_pointSet and fills several
 * submenus with labels from m_pointSetMethod, reading initial checkbox states from the geometry.
 * When a label is chosen, applyMethod first lets the base menu try it, then looks up the label's
 * index in m_pointSetMethod and switches on the MTHD_ constants. update copies the geometry's
 * flags back into the checkboxes whenever the geometry itself reports a change. init must run
 * before the other methods, since they all use m_pointSet.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.awt.Image;
import java.awt.Menu;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PgGeometry_Menu;
import jv.project.PgJvxSrc;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Menu with predefined entries and methods for menu and toolbar for PgPointSet geometry.
 */
public class PgPointSet_Menu extends PgGeometry_Menu {

	/** Method constants, used as indices into m_pointSetMethod. */
	public static final int MTHD_PRINT_FVECTOR         = 0;
	/**
	 * Each constant must equal the position of its label in m_pointSetMethod, because
	 * getIndexOfMethod returns that position and applyMethod switches on it; inserting a label
	 * shifts every later index.
	 */
	public static final int MTHD_REMOVE_VECTOR_FIELDS  = 1;
	public static final int MTHD_MOVE_TO_ORIGIN        = 2;
	public static final int MTHD_PROJECT_TO_SPHERE     = 3;
	public static final int MTHD_FLIP_ORIENTATION      = 4;
	public static final int MTHD_SHOW_VECTOR_ARROWS    = 5;
	public static final int MTHD_MARK_VERTICES         = 6;
	public static final int MTHD_UNMARK_VERTICES       = 7;
	public static final int MTHD_REMOVE_MARKED_VERTICES= 8;
	public static final int MTHD_SHOW_MARKED_VERTICES  = 9;
	public static final int MTHD_SHOW_VERTEX_LABELS    = 10;
	public static final int MTHD_ENABLE_INDEX_LABELS   = 11;
	public static final int MTHD_SHOW_GLOBAL_VERTEX_COLOR= 12;
	public static final int MTHD_VERTEX_COLOR_FROM_VECTOR= 13;
	public static final int MTHD_VERTEX_COLOR_FROM_XYZ = 14;
	public static final int MTHD_VERTEX_COLOR_FROM_Z   = 15;
	public static final int MTHD_VERTEX_COLOR_FROM_Z_HUE= 16;
	public static final int MTHD_SHOW_VERTEX_NORMAL_ARROW= 17;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_XY= 18;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_XZ= 19;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_YZ= 20;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_CYL= 21;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_SPH= 22;
	public static final int MTHD_ADD_TEXTURE           = 23;
	public static final int MTHD_REMOVE_TEXTURE        = 24;
	public static final int MTHD_INCREMENT_DIMENSION   = 25;
	public static final int MTHD_DECREMENT_DIMENSION   = 26;
	public static final int MTHD_SHOW_VERTEX_TEXTURE   = 27;
	public static final int MTHD_MARK_ALL_VERTICES     = 28;
	public static final int MTHD_UNMARK_ALL_VERTICES   = 29;
	public static final int MTHD_REMOVE_VERTEX_COLORS  = 30;
	public static final int MTHD_REMOVE_VERTEX_NORMALS = 31;
	public static final int MTHD_INVERT_VERTEX_MARKS  = 32;
	public static final int MTHD_APPLY_CAMERA_MATRIX   = 33;
	public static final int MTHD_APPLY_MODELING_MATRIX = 34;
	public static final int MTHD_APPLY_AMBIENT_MATRIX  = 35;
	public static final int MTHD_PROJECT_FROM_AMBIENT_SPACE=36;
	public static final int MTHD_SHOW_VERTEX_OUTLINE   = 37;
	public static final int MTHD_IGNORE_DEPTHCUE       = 38;
	public static final int MTHD_CONVERT_POINTSET      = 39;
	public static final int MTHD_CONVERT_POLYGON       = 40;
	public static final int MTHD_CONVERT_POLYGONSET    = 41;
	public static final int MTHD_CONVERT_ELEMENTSET    = 42;

	/**
	 * Container for all applicable methods. The keys should be integer in 
	 * ascending order starting from 0 for efficiency.
	 */
	public String[] m_pointSetMethod= {
		PsConfig.getMessage(21055),					// print f-vector
		PsConfig.getMessage(21056),					// remove vector fields
		PsConfig.getMessage(21057),					// move to origin
		PsConfig.getMessage(21058),					// project to sphere
		PsConfig.getMessage(21059),					// flip orientation	
		PsConfig.getMessage(21060),					// show vector arrows
		PsConfig.getMessage(21061)+" (m)",					// mark vertices
		PsConfig.getMessage(21062)+" (u)",					// unmark vertices
		PsConfig.getMessage(21063),					// remove marked vertices
		PsConfig.getMessage(21064),					// show marked		
		PsConfig.getMessage(21065),					// show labels
		PsConfig.getMessage(21066),					// enable index labels
		PsConfig.getMessage(21067),					// show global vertex color
		PsConfig.getMessage(21068),					// make vertex color from vector
		PsConfig.getMessage(21069),					// make vertex color from coordinates (x,y,z)
		PsConfig.getMessage(21070),					// make vertex color from z-coordinate
		PsConfig.getMessage(21071),					// make vertex color from z-coordinate (hue)
		PsConfig.getMessage(21072),					// show vertex normal arrow
		PsConfig.getMessage(21073),					// make vertex texture from bounding box in (x,y)
		PsConfig.getMessage(21074),					// make vertex texture from bounding box in (x,z)
		PsConfig.getMessage(21075),					// make vertex texture from bounding box in (y,z)
		PsConfig.getMessage(21076),					// make vertex texture from cylinder
		PsConfig.getMessage(21077),					// make vertex texture from sphere
		PsConfig.getMessage(21078),					// add texture
		PsConfig.getMessage(21079),					// remove texture
		PsConfig.getMessage(21080),					// increment dimension
		PsConfig.getMessage(21081),					// decrement dimension
		PsConfig.getMessage(21082),					// show vertex texture
		PsConfig.getMessage(21083),					// mark all
		PsConfig.getMessage(21084),					// unmark all
		PsConfig.getMessage(21085),					// remove vertex colors
		PsConfig.getMessage(21086),					// remove vertex normals
		PsConfig.getMessage(21087),					// invert vertex marks
		PsConfig.getMessage(21229),					// apply camera matrix
		PsConfig.getMessage(21088),					// apply modeling matrix
		PsConfig.getMessage(21089),					// apply ambient matrix
		PsConfig.getMessage(21220),					// project from ambient space
		PsConfig.getMessage(21204),					// show vertex outline
		PsConfig.getMessage(21221),					// ignore depth cue
		PsConfig.getMessage(true, 20000, "Convert to PointSet"),					// convert
		PsConfig.getMessage(21230),					// convert
		PsConfig.getMessage(21231),					// convert
		PsConfig.getMessage(21232),					// convert
	};

    /** Geometry for which the menu works. */
    protected PgPointSet m_pointSet;

	/**
	 * Initialize the menu for a point set.
	 * @param anObject PgPointSet for which to create the menu.
	 */
	@Override
	public void init(PsObject anObject) {
		// Base setup runs first; the field is assigned next so the checkbox items below can read
		// their initial states from the geometry.
		super.init(anObject);
		// The cast throws ClassCastException unless the object is a PgPointSet or a subclass, such
		// as the element set tested in applyMethod.
		m_pointSet= (PgPointSet)anObject;

		String menuInfo= PsConfig.getMessage(21048);
		Menu menu= addMenu(menuInfo);
		addMenuItem(menuInfo, m_pointSetMethod[MTHD_PRINT_FVECTOR]);
		// The four conversion entries share the info menu; applyMethod treats them in one combined
		// case.
		addMenuItem(menuInfo, m_pointSetMethod[MTHD_CONVERT_POINTSET]);
		addMenuItem(menuInfo, m_pointSetMethod[MTHD_CONVERT_POLYGON]);
		addMenuItem(menuInfo, m_pointSetMethod[MTHD_CONVERT_POLYGONSET]);
		addMenuItem(menuInfo, m_pointSetMethod[MTHD_CONVERT_ELEMENTSET]);

		String menuShow= PsConfig.getMessage(21049);
		menu= addMenu(menuShow);
		// Checkbox items start in the geometry's current state; update keeps them in step
		// afterwards.
		CheckboxMenuItem item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_ENABLE_INDEX_LABELS], 
			m_pointSet.isEnabledIndexLabels());
		// State flag 150 is read here, written in applyMethod and compared in update, so all three
		// places must use the same number.
		item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_IGNORE_DEPTHCUE], 
			m_pointSet.getState(150));
		getMenu(menuShow).addSeparator();
		item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS], 
			m_pointSet.isShowingVertexLabels());
		item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_SHOW_VERTEX_OUTLINE], 
			m_pointSet.isShowingVertexOutline());
		item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES], 
			m_pointSet.isShowingTaggedVertices());
		getMenu(menuShow).addSeparator();
		item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW], 
			m_pointSet.isShowingVertexNormalArrow());
		item= addMenuItem(menuShow, 
			m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS], 
			m_pointSet.isShowingVectorArrows());

		String menuMark= PsConfig.getMessage(21050);
		menu= addMenu(menuMark);	
		addMenuItem(menuMark, m_pointSetMethod[MTHD_MARK_VERTICES]);
		addMenuItem(menuMark, m_pointSetMethod[MTHD_MARK_ALL_VERTICES]);
		addMenuItem(menuMark, m_pointSetMethod[MTHD_UNMARK_VERTICES]);
		addMenuItem(menuMark, m_pointSetMethod[MTHD_UNMARK_ALL_VERTICES]);
		addMenuItem(menuMark, m_pointSetMethod[MTHD_INVERT_VERTEX_MARKS]);

		String menuDelete= PsConfig.getMessage(21051);
		menu= addMenu(menuDelete);
		addMenuItem(menuDelete, m_pointSetMethod[MTHD_REMOVE_MARKED_VERTICES]);
		addMenuItem(menuDelete, m_pointSetMethod[MTHD_REMOVE_VERTEX_COLORS]);
		addMenuItem(menuDelete, m_pointSetMethod[MTHD_REMOVE_VERTEX_NORMALS]);
		addMenuItem(menuDelete, m_pointSetMethod[MTHD_REMOVE_VECTOR_FIELDS]);
		addMenuItem(menuDelete, m_pointSetMethod[MTHD_REMOVE_TEXTURE]);

		String menuColor= PsConfig.getMessage(21052);
		menu= addMenu(menuColor);
		// The global color item is checked when per-vertex colors are not shown, so its state is
		// the negation of isShowingVertexColors.
		item= addMenuItem(menuColor, m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR], 
			!m_pointSet.isShowingVertexColors());
		// Without vertex colors there is nothing to switch to, so the item is greyed out; update
		// re-enables it once colors exist.
		if(!m_pointSet.hasVertexColors())
			item.setEnabled(false);
		// Here menu still holds the color submenu returned by addMenu, so the separator goes after
		// the global color item.
		menu.addSeparator();
		addMenuItem(menuColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_XYZ]);
		addMenuItem(menuColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z]);
		addMenuItem(menuColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z_HUE]);
		addMenuItem(menuColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_VECTOR]);

		String menuTexture= PsConfig.getMessage(21054);
		menu= addMenu(menuTexture);
		addMenuItem(menuTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XY] );
		addMenuItem(menuTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XZ] );
		addMenuItem(menuTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_YZ] );
		addMenuItem(menuTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_CYL] );
		addMenuItem(menuTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_SPH] );

		String menuModeling= PsConfig.getMessage(21053);
		menu= addMenu(menuModeling);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_INCREMENT_DIMENSION]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_DECREMENT_DIMENSION]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_APPLY_CAMERA_MATRIX]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_APPLY_MODELING_MATRIX]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_APPLY_AMBIENT_MATRIX]);
		// The separator splits the matrix entries from the projection and orientation entries.
		menu.addSeparator();
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_PROJECT_FROM_AMBIENT_SPACE]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_PROJECT_TO_SPHERE]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_MOVE_TO_ORIGIN]);
		addMenuItem(menuModeling, m_pointSetMethod[MTHD_FLIP_ORIENTATION]);

		// Create menu entry for effects.
		String menuEffect= PsConfig.getMessage(21110);
		// Only the effect submenu itself is created here; no items are added to it in this method.
		menu= addMenu(menuEffect);
	}

	/**
	 * Synchronize the states of the menu items with the geometry.
	 * @param event Object which has changed.
	 */
	@Override
	public boolean update(Object event) {
		// Only a change reported by this menu's own geometry is handled; any other event returns
		// false without reaching the base class.
		if(event != null && event == m_pointSet) {
			String menuShow= PsConfig.getMessage(21049);
			// The show menu may be absent, for example before init, so each lookup is guarded.
			if(hasMenu(menuShow) == true) {
				CheckboxMenuItem item= (CheckboxMenuItem)
					getMenuItem(menuShow, m_pointSetMethod[MTHD_ENABLE_INDEX_LABELS]);
				// Flipping the state only when it differs from the geometry's flag amounts to
				// setting it to that flag; a null item, when no such label exists, is skipped.
				if(item != null && item.getState() != m_pointSet.isEnabledIndexLabels())
					item.setState(!item.getState());
				item= (CheckboxMenuItem)
					getMenuItem(menuShow, m_pointSetMethod[MTHD_IGNORE_DEPTHCUE]);
				if(item != null && item.getState() != m_pointSet.getState(150))
					item.setState(!item.getState());
				item= (CheckboxMenuItem)
					getMenuItem(menuShow, m_pointSetMethod[MTHD_SHOW_VERTEX_OUTLINE]);
				if(item != null && item.getState() != m_pointSet.isShowingVertexOutline())
					item.setState(!item.getState());
				item= (CheckboxMenuItem) 
					getMenuItem(menuShow, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS]);
				if(item != null && item.getState() != m_pointSet.isShowingVertexLabels())
					item.setState(!item.getState());
				item= (CheckboxMenuItem) 
					getMenuItem(menuShow, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES]);
				if(item != null && item.getState() != m_pointSet.isShowingTaggedVertices())
					item.setState(!item.getState());
				item= (CheckboxMenuItem) 
					getMenuItem(menuShow, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW]);
				if(item != null && item.getState() != m_pointSet.isShowingVertexNormalArrow())
					item.setState(!item.getState());
				item= (CheckboxMenuItem)
					getMenuItem(menuShow, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS]);
				if(item != null && item.getState() != m_pointSet.isShowingVectorArrows())
					item.setState(!item.getState());
				// If no item with this label exists in the show menu, getMenuItem yields null and
				// the check is skipped.
				item= (CheckboxMenuItem)
					getMenuItem(menuShow, m_pointSetMethod[MTHD_SHOW_VERTEX_TEXTURE]);
				if(item != null && item.getState() != m_pointSet.isShowingVertexTexture())
					item.setState(!item.getState());
			}

			// The global color item follows two rules at once: enabled exactly when vertex colors
			// exist, and checked exactly when they are not shown.
			if(hasMenu(PsConfig.getMessage(21052)) == true) {
				CheckboxMenuItem item= (CheckboxMenuItem)
					getMenuItem(PsConfig.getMessage(21052), 
					m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
				if(item != null) {
					if(item.isEnabled() != m_pointSet.hasVertexColors())
						item.setEnabled(!item.isEnabled());
					// Checked means the global color is in use, which is the negation of showing
					// vertex colors.
					if(item.getState() != !m_pointSet.isShowingVertexColors())
						item.setState(!item.getState());
				}
			}

			// After syncing its own items, the result of the base class update is returned.
			return super.update(event);
		}
		return false;
	}

	/**
	* Apply a method given by its menu string.
	* @param aMethod string defining the method, this should match a specified method 
	* string constant defined here.
	*/
	@Override
	public boolean applyMethod(String aMethod) {
		// The base menu gets first chance, so its labels win over any equal label here.
		if(super.applyMethod(aMethod) == true)
			return true;
		// These locals are shared by several cases below.
		Vector dispList;
		PvDisplayIf disp;
		PdVector[] vertex;
		// The result is the label's position in m_pointSetMethod, or -1 when the string matches
		// none.
		int found= getIndexOfMethod(m_pointSetMethod, aMethod);
		switch(found) {
		case -1:
			// Returning false tells the caller this menu did not handle the string.
			return false;

		case MTHD_PRINT_FVECTOR:
			{
				int [] fVector;
				fVector= m_pointSet.getFVector();
				// The loop joins entries with commas, e.g. an f-vector {4, 6, 4} prints as "4, 6,
				// 4"; it expects at least one entry.
				String sFVector= String.valueOf(fVector[0]);
				for(int i=1; i<fVector.length; i++)
					sFVector += ", "+String.valueOf(fVector[i]);

				// Compute Euler characteristic.
				int eulerChar= m_pointSet.getEulerCharacteristic();

				// The report goes through PsDebug.message together with the Euler characteristic
				// computed above.
				PsDebug.message("PgPointSet = "+m_pointSet.getName()
					+"\n\t"+PsConfig.getMessage(33030)
					+"\n\t"+PsConfig.getMessage(33031)+": ("+sFVector+")"
					+"\n\t"+PsConfig.getMessage(33032)+": "+eulerChar);
				PsDebug.message(PsConfig.getMessage(33043));
			}
			return true;

		case MTHD_REMOVE_VECTOR_FIELDS:
			m_pointSet.removeAllVectorFields();
			break;

		// Move the geometry such that the center of its bounding box lies in the origin.
		case MTHD_MOVE_TO_ORIGIN:
			{
				// A new vector of the vertex dimension is passed as the target center for the
				// bounding box.
				PdVector min= new PdVector(m_pointSet.getDimOfVertices());
				m_pointSet.setCenterOfBndBox(min);
			}
			break;

		case MTHD_PROJECT_TO_SPHERE:
			// Vertices are projected onto the sphere of radius 1 about the geometry's current
			// center.
			m_pointSet.projectToSphere(m_pointSet.getCenter(), 1.);
			break;

		case MTHD_FLIP_ORIENTATION:
			m_pointSet.flipOrientation();
			break;

		case MTHD_SHOW_VECTOR_ARROWS:
			// Arrow toggles return true directly instead of breaking; the result is the same true
			// as the end of the method.
			m_pointSet.showVectorArrows(!m_pointSet.isShowingVectorArrows());	
			return true;

		case MTHD_MARK_VERTICES:
			{
				// Each display showing the geometry is switched to mark mode, so the marking is
				// done later by picking in the displays.
				Enumeration dispSet= m_pointSet.getDisplays();
				while(dispSet != null && dispSet.hasMoreElements()) {
					disp= (PvDisplayIf)dispSet.nextElement();
					disp.setMajorMode(PvDisplayIf.MODE_MARK);
				}
			}
			break;

		case MTHD_UNMARK_VERTICES:		// switch displays to un-mark mode
			{
				Enumeration dispSet= m_pointSet.getDisplays();
				while(dispSet != null && dispSet.hasMoreElements()) {
					disp= (PvDisplayIf)dispSet.nextElement();
					disp.setMajorMode(PvDisplayIf.MODE_UNMARK);
				}
			}
			break;

		case MTHD_REMOVE_MARKED_VERTICES:
			{
				vertex= m_pointSet.getVertices();
	
				// Tag all marked vertices as deleted.
				int i;
				// Each vertex carrying tag 1 (the mark set by the mark-all and invert cases) also
				// gets tag 2 before removeMarkedVertices runs; the loop runs downward over
				// getNumVertices entries.
				for(i=m_pointSet.getNumVertices()-1; i>=0; i--)
					if(vertex[i].hasTag(1))
						vertex[i].setTag(2);
					
				m_pointSet.removeMarkedVertices();
			}

			break;

		case MTHD_SHOW_MARKED_VERTICES:
			m_pointSet.showTaggedVertices(!m_pointSet.isShowingTaggedVertices());
			break;

		case MTHD_SHOW_VERTEX_LABELS:
			m_pointSet.showVertexLabels(!m_pointSet.isShowingVertexLabels());
			// Turning labels on also turns vertex display on; turning them off leaves vertex
			// display as it is.
			if(m_pointSet.isShowingVertexLabels() == true)
				m_pointSet.showVertices(true);
			break;

		case MTHD_ENABLE_INDEX_LABELS:
			m_pointSet.setEnabledIndexLabels(!m_pointSet.isEnabledIndexLabels());
			break;
		case MTHD_IGNORE_DEPTHCUE:
			// The flag is toggled by reading it and writing the negation.
			m_pointSet.setState(150,
				!m_pointSet.getState(150));
			break;

		case MTHD_SHOW_GLOBAL_VERTEX_COLOR:
			m_pointSet.showVertexColors(!m_pointSet.isShowingVertexColors());
			break;

		case MTHD_VERTEX_COLOR_FROM_VECTOR:
			{
				// Vertex colors are switched on only when the color computation reports success;
				// on false the display state is left unchanged.
				boolean bCheck= m_pointSet.makeColorFromVectorLength();
				if(bCheck == true)
					// Enable showing vertex colors.
					m_pointSet.showVertexColors(bCheck);
			}
			break;

		case MTHD_VERTEX_COLOR_FROM_XYZ:
			// After computing colors from coordinates, colors are shown and the global color item
			// is unchecked directly, matching the rule update enforces.
			m_pointSet.makeVertexColorsFromXYZ();
			m_pointSet.showVertexColors(true);
			// This local is declared inside the switch block, so the Z and Z_HUE cases below reuse
			// it without a new declaration.
			CheckboxMenuItem item= (CheckboxMenuItem)
				getMenuItem(PsConfig.getMessage(21052), 
				m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			// The item may be absent if the color menu was not built, hence the null check.
			if(item != null)
				item.setState(false);
			break;

		case MTHD_VERTEX_COLOR_FROM_Z:
			m_pointSet.makeVertexColorsFromZ();
			m_pointSet.showVertexColors(true);
			// Uncheck global vertex color option.
			item= (CheckboxMenuItem)
				getMenuItem(PsConfig.getMessage(21052), 
				m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if(item != null)
				item.setState(false);
			break;

		case MTHD_VERTEX_COLOR_FROM_Z_HUE:
			m_pointSet.makeVertexColorsFromZHue();
			m_pointSet.showVertexColors(true);
			// Uncheck global vertex color option.
			item= (CheckboxMenuItem)
				getMenuItem(PsConfig.getMessage(21052), 
				m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if(item != null)
				item.setState(false);
			break;

		case MTHD_SHOW_VERTEX_NORMAL_ARROW:
			m_pointSet.showVertexNormalArrow(!m_pointSet.isShowingVertexNormalArrow());
			return true;
	
		case MTHD_MAKE_VERTEX_TEXTURE_XY:
			// assureTexture first makes sure a texture with an image is attached, so the
			// coordinates computed next have something to map.
			assureTexture();
			// The arguments are coordinate indices of the bounding box: 0 and 1 for the (x,y)
			// plane, 0 and 2 for (x,z), 1 and 2 for (y,z).
			m_pointSet.makeVertexTextureFromBndBox(0, 1);
				m_pointSet.showVertexTexture(true);
				return true;

		case MTHD_MAKE_VERTEX_TEXTURE_XZ:
			assureTexture();
			m_pointSet.makeVertexTextureFromBndBox(0, 2);
			m_pointSet.showVertexTexture(true);
			return true;

		case MTHD_MAKE_VERTEX_TEXTURE_YZ:
			assureTexture();
			m_pointSet.makeVertexTextureFromBndBox(1, 2);
			m_pointSet.showVertexTexture(true);
			return true;

		case MTHD_MAKE_VERTEX_TEXTURE_CYL:
			assureTexture();
			// The cylinder axis has its last coordinate set to 1, e.g. index 2 for 3D vertices,
			// and passes through the bounding box center.
			PdVector axis= new PdVector(m_pointSet.getDimOfVertices());
			axis.setEntry(m_pointSet.getDimOfVertices()-1, 1.0);
			m_pointSet.makeVertexTextureFromCylinder(m_pointSet.getCenterOfBndBox(), axis);
			m_pointSet.showVertexTexture(true);
			return true;

		case MTHD_MAKE_VERTEX_TEXTURE_SPH:
			assureTexture();
			// The sphere used for texture coordinates is centered at the bounding box center.
			m_pointSet.makeVertexTextureFromSphere(m_pointSet.getCenterOfBndBox());
			m_pointSet.showVertexTexture(true);
			return true;

		case MTHD_REMOVE_TEXTURE:
			m_pointSet.removeTexture();
			break;

		case MTHD_INCREMENT_DIMENSION:
			// The dimension is changed by one in each direction; no bound is checked here before
			// calling setDimOfVertices.
			m_pointSet.setDimOfVertices(m_pointSet.getDimOfVertices()+1);
			break;

		case MTHD_DECREMENT_DIMENSION:
			m_pointSet.setDimOfVertices(m_pointSet.getDimOfVertices()-1);
			break;

		case MTHD_SHOW_VERTEX_TEXTURE:
			m_pointSet.showVertexTexture(!m_pointSet.isShowingVertexTexture());
			return true;

		case MTHD_MARK_ALL_VERTICES:		// mark all vertices
			{
				// Marking all sets tag 1 on every vertex; unmarking all clears that same tag.
				int nov= m_pointSet.getNumVertices();
				for(int i=0; i<nov; i++)
					m_pointSet.getVertex(i).setTag(1);
			}
			break;

		case MTHD_UNMARK_ALL_VERTICES:		// un-mark all vertices
			{
				int nn= m_pointSet.getNumVertices();
				for(int i=0; i<nn; i++)
					m_pointSet.getVertex(i).clearTag(1);
			}
			break;

		case MTHD_REMOVE_VERTEX_COLORS:
			// Display is switched off before the color array is dropped; normals below follow the
			// same order.
			m_pointSet.showVertexColors(false); 
			m_pointSet.setVertexColors(null); 
			break;
		case MTHD_REMOVE_VERTEX_NORMALS:
			m_pointSet.showVertexNormals(false); 
			m_pointSet.setVertexNormals(null); 
			break;

		case MTHD_INVERT_VERTEX_MARKS:		// invert vertex marks
			{
				int nv= m_pointSet.getNumVertices();
				// Tag 1 is flipped per vertex, e.g. marks on vertices 0 and 2 out of 4 end up on
				// vertices 1 and 3.
				for(int i=0; i<nv; i++)
					if(m_pointSet.hasTagVertex(i, 1) == true)
						m_pointSet.getVertex(i).clearTag(1);
					else
						m_pointSet.getVertex(i).setTag(1);
			}
			break;

		case MTHD_APPLY_CAMERA_MATRIX:
			{
				dispList= m_pointSet.getDisplayList();
				// Without a display list there is no camera, so the method warns and reports
				// failure.
				if(dispList == null) {
					PsDebug.warning("missing display");
					return false;
				}
				// Apply camera transformation to geometry object.
				disp= (PvDisplayIf)dispList.firstElement();
				// Only the camera of the first display in the list is used.
				PvCameraIf camera= disp.getCamera();
				PdMatrix mat= camera.getTransMatrix(PvDisplayIf.MATRIX_VIEW);
				int nov= m_pointSet.getNumVertices();
				vertex= m_pointSet.getVertices();
				PdVector vt= new PdVector(m_pointSet.getDimOfVertices());
				// One scratch vector is reused for each vertex; the affine product is written into
				// it and then copied back into the vertex.
				for(int i=0; i<nov; i++) {
					vt.leftMultAffin(mat, vertex[i], true);
					vertex[i].copy(vt);
				}
				// Set camera modeling matrix to Identity.
				mat.setIdentity();
				// With the view transform now baked into the coordinates, view and inverse view
				// are reset to identity so it is not applied twice; the same identity matrix
				// serves as its own inverse.
				camera.setTransMatrix(PvDisplayIf.MATRIX_VIEW, mat);
				camera.setTransMatrix(PvDisplayIf.MATRIX_INV_VIEW, mat);
			}
			break;

		case MTHD_APPLY_MODELING_MATRIX:
			m_pointSet.applyModelingMatrix();
			break;

		case MTHD_APPLY_AMBIENT_MATRIX:
			m_pointSet.applyAmbientMatrix();
			break;

		case MTHD_PROJECT_FROM_AMBIENT_SPACE:
			m_pointSet.projectFromAmbientSpace();
			break;

		case MTHD_SHOW_VERTEX_OUTLINE:
			m_pointSet.showVertexOutline(!m_pointSet.isShowingVertexOutline());
			break;

		case MTHD_CONVERT_POINTSET:
		case MTHD_CONVERT_POLYGON:
		case MTHD_CONVERT_POLYGONSET:
		case MTHD_CONVERT_ELEMENTSET:
			{
				Class currClass= m_pointSet.getClass();
				// Converting to the geometry's own class does nothing and reports success; the
				// comparison is by exact class, so subclasses still convert.
				if(found == MTHD_CONVERT_ELEMENTSET && currClass == PgElementSet.class)
					return true;
				if(found == MTHD_CONVERT_POLYGONSET && currClass == PgPolygonSet.class)
					return true;
				if(found == MTHD_CONVERT_POLYGON && currClass == PgPolygon.class)
					return true;
				if(found == MTHD_CONVERT_POINTSET && currClass == PgPointSet.class)
					return true;
				int dim= m_pointSet.getDimOfVertices();
				PgGeometry geom= null;
				// The new geometry is filled from the current one's jvx data, with vertices or
				// polygons switched on for display first.
				PgJvxSrc jvx= m_pointSet.getJvx();
				if(found == MTHD_CONVERT_POINTSET) {
					jvx.showVertices(true);
					geom= new PgPointSet(dim);
					geom.setJvx(jvx);
				}
				else if(found == MTHD_CONVERT_POLYGON) {
					jvx.showPolygons(true);
					PgPolygon pg= new PgPolygon(dim);
					geom= (PgGeometry)pg;
					geom.setJvx(jvx);
					if(currClass == PgElementSet.class) {
						PgElementSet elemSet= (PgElementSet)m_pointSet;
						pg.setGlobalEdgeColor(elemSet.getGlobalEdgeColor());
						// Edge size is mapped as 2*s-1, e.g. size 2 becomes 3 and size 1 stays 1.
						pg.setGlobalEdgeSize(2*elemSet.getGlobalEdgeSize()-1);
					}
				}
				else if(found == MTHD_CONVERT_POLYGONSET) {
					jvx.showPolygons(true);
					PgPolygonSet ps= new PgPolygonSet(dim);
					geom= (PgGeometry)ps;
					geom.setJvx(jvx);
					if(currClass == PgElementSet.class) {
						PgElementSet elemSet= (PgElementSet)m_pointSet;
						// For an element set each edge star becomes a two-vertex polygon; if no
						// edge list is available the method fails before the new geometry reaches
						// any display.
						PgEdgeStar[] edge= elemSet.makeEdgeStars();
						if(edge == null) {
							PsDebug.warning("missing edge list");
							return false;
						}
						ps.setNumPolygons(edge.length);
						for(int i=0; i<edge.length; i++)
							ps.setPolygon(i, edge[i].getVertexInd(0), edge[i].getVertexInd(1));
						ps.setGlobalPolygonColor(elemSet.getGlobalEdgeColor());
						ps.setGlobalPolygonSize(2*elemSet.getGlobalEdgeSize()-1);
					}
				}
				else if(found == MTHD_CONVERT_ELEMENTSET) {
					// An element set is built directly from the jvx data with no extra settings.
					geom= new PgElementSet(dim);
					geom.setJvx(jvx);
				}
				else 
					break;
				// In each display the new geometry is added and selected before the old one is
				// removed, then the display is updated.
				Enumeration dispSet= m_pointSet.getDisplays();
				while(dispSet != null && dispSet.hasMoreElements()) {
					disp= (PvDisplayIf)dispSet.nextElement();
					disp.addGeometry(geom);
					disp.selectGeometry(geom);
					disp.removeGeometry(m_pointSet);
					disp.update(disp);
				}
			}
			break;

		default:
			// Reached only for an index that has a label but no case here; such a string is
			// reported as unhandled.
			PsDebug.warning("method string = "+aMethod+" does not match a constant");
			return false;
		}

		// Every case that breaks out of the switch counts as handled.
		return true;			// Mark successful operation.
	}

	/**
	* Check for having a texture set.
	*/
	private boolean assureTexture() {
		// Delete possibly existing map per element.
		if(m_pointSet instanceof PgElementSet)
			((PgElementSet)m_pointSet).setElementTextures(null);
	
		// An existing texture is reused; a new one is created only when none is attached.
		PgTexture tex= m_pointSet.getTexture();
		boolean bNewTex= (tex == null);
		if(bNewTex)
			tex= new PgTexture();
	
		// A texture without an image name gets the default logo path from the code base.
		if(tex.getImageName() == null)
			// Use the JavaView Logo as default texture.
			tex.setImageName(PsConfig.getCodeBase()+PsConfig.getJavaViewLogo());
	
		// The image is loaded only if none is loaded yet; a failed load only warns, and the method
		// still goes on.
		if(tex.getImage() == null) {
			Image img= tex.loadImage(null);
			if (img == null)
				PsDebug.warning("loading default texture failed, use texture panel.");
		}
	
		// A newly created texture is attached only after its name and image have been set up.
		if(bNewTex)
			m_pointSet.setTexture(tex);
	
		// Display texture panel.
		if(getViewer() != null)
			getViewer().showPanel(15);	
		// The result is always true, and the callers above ignore it.
		return true;
	}

}
