/*
 * Builds and drives the polygon-specific part of a geometry's pull-down menus, on top of the
 * point-set menu it extends. init fills the menus from the m_polygonMethod labels and seeds each
 * checkbox from the polygon's current flags. update pulls those flags back into the checkboxes
 * whenever the polygon itself is the event source. applyMethod maps a selected label to its MTHD_
 * index and calls the matching polygon operation, most often a toggle or a compute-then-show pair.
 * Every label lookup depends on m_polygonMethod being in the same order as the MTHD_ constants,
 * and init must have run before update or applyMethod.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/**
 * The menu is bound to one PgPolygon, stored by init in m_polygon, and every action and sync reads
 * that single instance.
 */
public class PgPolygon_Menu extends PgPointSet_Menu  {

	//============================================================
	// Constants
	//============================================================

	public static final int MTHD_CLOSE							= 0;
	/**
	 * Each MTHD_ value is an index into m_polygonMethod, so the values must stay 0..27 with no
	 * gaps; a new action needs both a new constant and a label at that exact position.
	 */
	public static final int MTHD_TRIANGULATE					= 1;
	public static final int MTHD_LENGTH							= 2;
	public static final int MTHD_MAKE_VERTEX_NORMALS		    = 3;
	public static final int MTHD_SHOW_POLYGON_START_ARROW		= 4;
	public static final int MTHD_SHOW_POLYGON_END_ARROW		    = 5;
	public static final int MTHD_SHOW_EDGE_LABELS				= 6;
	public static final int MTHD_MAKE_VERTEX_BINORMALS			= 7;
	public static final int MTHD_MAKE_VERTEX_OFFSET_NORMALS     = 8;
	public static final int MTHD_MAKE_VERTEX_CURVATURE_NORMALS  = 9;
	public static final int MTHD_REMOVE_EDGE_COLORS			    = 10;
	public static final int MTHD_REMOVE_EDGE_NORMALS			= 11;
	public static final int MTHD_REMOVE_MARKED_EDGES			= 12;
	public static final int MTHD_SHOW_GLOBAL_EDGE_COLOR			= 13;
	public static final int MTHD_MAKE_EDGE_COLOR_FROM_XYZ	    = 14;
	public static final int MTHD_MAKE_EDGE_COLOR_FROM_Z			= 15;
	public static final int MTHD_MAKE_EDGE_COLOR_FROM_Z_HUE		= 16;
	public static final int MTHD_SHOW_EDGE_NORMAL_ARROW			= 17;
	public static final int MTHD_MARK_ALL_EDGES					= 18;
	public static final int MTHD_UNMARK_ALL_EDGES				= 19;
	public static final int MTHD_INVERT_EDGE_MARKS				= 20;
	public static final int MTHD_MAKE_VERTEX_COLOR_FROM_EDGE    = 21;
	public static final int MTHD_MAKE_EDGE_COLOR_FROM_VERTEX    = 22;
	public static final int MTHD_SHOW_GOURAUD_SHADING           = 23;
	public static final int MTHD_SHOW_EDGE_SHADING			    = 24;
	public static final int MTHD_SHOW_EDGE_COLOR_FROM_VERTEX    = 25;
	public static final int MTHD_MAKE_VERTEX_COLOR_FROM_LENGTH  = 26;
	public static final int MTHD_MAKE_EDGE_COLOR_FROM_LENGTH	= 27;
	
	/**
	 * Localized labels in MTHD_ order, one per constant (28 in all); getIndexOfMethod finds a
	 * clicked label here, so the position of a label decides which case runs.
	 */
	public String[] m_polygonMethod  = { PsConfig.getMessage(  21103 ),
											PsConfig.getMessage(  21023 ),
											PsConfig.getMessage(  21091 ),
											PsConfig.getMessage(  21004 ),
											PsConfig.getMessage(  21092 ),
											PsConfig.getMessage(  21093 ),
											PsConfig.getMessage(  21032 ),
											PsConfig.getMessage(  21100 ),
											PsConfig.getMessage(  21101 ),
											PsConfig.getMessage(  21102 ),
											PsConfig.getMessage(  21209 ),
											PsConfig.getMessage(  21210 ),
											PsConfig.getMessage(  21013 ),
											PsConfig.getMessage(  21196 ),
											PsConfig.getMessage(  21211 ),
											PsConfig.getMessage(  21212 ),
											PsConfig.getMessage(  21213 ),
											PsConfig.getMessage(  21214 ),
											PsConfig.getMessage(  21215 ),
											PsConfig.getMessage(  21216 ),
											PsConfig.getMessage(  21217 ),
											PsConfig.getMessage(  21218 ),
											PsConfig.getMessage(  21219 ),
											PsConfig.getMessage(  21200 ),
											PsConfig.getMessage(  21207 ),
											PsConfig.getMessage(  21208 ),
											PsConfig.getMessage(  21222 ),
											PsConfig.getMessage(  21224 )  };

	//============================================================
	// Variables
	//============================================================

	/** Associated polygon object. */
	protected PgPolygon m_polygon;
	
    //============================================================
    // Methods
    //============================================================


	/** Initialize the menu.
	 * @param anObject PgPolygon or derived object which uses this menu. */
	@Override
	public void init( PsObject anObject) {
		// The superclass builds its own menus first, so the removal and additions below work on
		// menus that already exist.
		super.init( anObject);
		// The cast fails with ClassCastException for anything that is not a PgPolygon or a
		// subclass.
		m_polygon= (PgPolygon) anObject;

		// Drops an inherited menu only when it is present, so init still runs if the superclass
		// did not add it.
		String msgTexture= PsConfig.getMessage( 21054);
		if( hasMenu( msgTexture))
			removeMenu( msgTexture);

		String menuInfo= PsConfig.getMessage( 21048);
		addMenu( menuInfo);
		addMenuItem( menuInfo, m_polygonMethod[MTHD_LENGTH]);

		// Each checkbox starts from the polygon's current flag, so the menu matches the geometry
		// before any update event arrives.
		String menuShow= PsConfig.getMessage( 21049);
		addMenu( menuShow);
		addMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_EDGE_NORMAL_ARROW],
                              m_polygon.isShowingEdgeNormalArrow()		);
		addMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_EDGE_LABELS],
                              m_polygon.isShowingEdgeLabels()			);
		addMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_POLYGON_START_ARROW],
                              m_polygon.isShowingPolygonStartArrow()	);
		addMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_POLYGON_END_ARROW],
                              m_polygon.isShowingPolygonEndArrow()		);

		String menuMark= PsConfig.getMessage( 21050);
		addMenu( menuMark);
        // The separator goes in before the edge-marking items, keeping them apart in the menu from
        // anything else that menu holds.
        getMenu( menuMark).addSeparator();
		addMenuItem( menuMark, m_polygonMethod[MTHD_MARK_ALL_EDGES]);
		addMenuItem( menuMark, m_polygonMethod[MTHD_UNMARK_ALL_EDGES]);
		addMenuItem( menuMark, m_polygonMethod[MTHD_INVERT_EDGE_MARKS]);

		String menuDelete= PsConfig.getMessage( 21051);
		addMenu( menuDelete);
        getMenu( menuDelete).addSeparator();
		addMenuItem( menuDelete, m_polygonMethod[MTHD_REMOVE_MARKED_EDGES]);
		addMenuItem( menuDelete, m_polygonMethod[MTHD_REMOVE_EDGE_COLORS]);
		addMenuItem( menuDelete, m_polygonMethod[MTHD_REMOVE_EDGE_NORMALS]);

		String menuColor= PsConfig.getMessage( 21052);
		addMenu( menuColor);

		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_VERTEX_COLOR_FROM_LENGTH]);
		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_VERTEX_COLOR_FROM_EDGE]);
        getMenu( menuColor).addSeparator();
		// addMenuItem with a boolean returns the CheckboxMenuItem, which is kept here only so its
		// enabled state can be set.
		CheckboxMenuItem colorItem;
		colorItem= addMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_GLOBAL_EDGE_COLOR],
                              m_polygon.isShowingEdgeColors()			);
		  // Global edge colouring can only be switched when there are colours to show, taken from
		  // edges or from vertices.
		  colorItem.setEnabled(  m_polygon.hasEdgeColors()
                               || m_polygon.hasVertexColors()					);

		colorItem= addMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_EDGE_COLOR_FROM_VERTEX],
                              m_polygon.isShowingEdgeColorFromVertices()	);
		  // Edge colour from vertices needs both edge colouring switched on and vertex colours
		  // present; for example, with vertex colours but edge colours hidden, the item is
		  // disabled.
		  colorItem.setEnabled(  m_polygon.isShowingEdgeColors()
				              && m_polygon.hasVertexColors()					);

		getMenu( menuColor).addSeparator();
		addMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_GOURAUD_SHADING],
				              m_polygon.isShowingSmoothLighting()		);
		addMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_EDGE_SHADING],
                              m_polygon.isShowingSmoothEdgeColors()		);
		getMenu( menuColor).addSeparator();
		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_EDGE_COLOR_FROM_XYZ]);
		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_EDGE_COLOR_FROM_Z]);
		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_EDGE_COLOR_FROM_Z_HUE]);
		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_EDGE_COLOR_FROM_LENGTH]);
		addMenuItem( menuColor, m_polygonMethod[MTHD_MAKE_EDGE_COLOR_FROM_VERTEX]);


		String menuModeling= PsConfig.getMessage( 21053);
		addMenu( menuModeling	);
		// The close item is a checkbox that reflects isClosed; the triangulate item below is a
		// plain action.
		addMenuItem( menuModeling, m_polygonMethod[MTHD_CLOSE],
                              m_polygon.isClosed() );
		addMenuItem( menuModeling, m_polygonMethod[MTHD_TRIANGULATE]);

		String menuVector= PsConfig.getMessage( 21228);
		addMenu( menuVector);
		addMenuItem( menuVector, m_polygonMethod[MTHD_MAKE_VERTEX_NORMALS]);
		addMenuItem( menuVector, m_polygonMethod[MTHD_MAKE_VERTEX_BINORMALS]);
		addMenuItem( menuVector, m_polygonMethod[MTHD_MAKE_VERTEX_OFFSET_NORMALS]);
		addMenuItem( menuVector, m_polygonMethod[MTHD_MAKE_VERTEX_CURVATURE_NORMALS]);

	}


	/** Keeps the menu items in sync with the state of the associated polygon.
	 */
	@Override
	public boolean  update( Object event) {
		// Events from any other source, including null, are ignored and do not reach super.update.
		if(    event != null 
			&& event == m_polygon) {

			String menuShow= PsConfig.getMessage( 21049);
			// Each block runs only when its menu exists, and each item is checked for null, so a
			// menu that lacks some items is still synced.
			if( hasMenu( menuShow)) {
				CheckboxMenuItem item;
				item= (CheckboxMenuItem) getMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_EDGE_NORMAL_ARROW]);
				// The state is written only when it differs from the polygon's flag.
				if( item != null && item.getState() != m_polygon.isShowingEdgeNormalArrow())
					item.setState( m_polygon.isShowingEdgeNormalArrow());
					
				item= (CheckboxMenuItem) getMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_EDGE_LABELS]);
				if( item != null && item.getState() != m_polygon.isShowingEdgeLabels())
					item.setState( m_polygon.isShowingEdgeLabels());
					
				item=(CheckboxMenuItem) getMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_POLYGON_START_ARROW]);
				if( item != null && item.getState() != m_polygon.isShowingPolygonStartArrow())
					item.setState( m_polygon.isShowingPolygonStartArrow());
					
				item= (CheckboxMenuItem) getMenuItem( menuShow, m_polygonMethod[MTHD_SHOW_POLYGON_END_ARROW]);
				if( item != null && item.getState() != m_polygon.isShowingPolygonEndArrow())
						item.setState( m_polygon.isShowingPolygonEndArrow());
			}
				
			String menuColor= PsConfig.getMessage( 21052);
			if( hasMenu( menuColor)) {
				// This lookup passes the colour menu's title again through getMessage, the same
				// message id used for menuColor.
				CheckboxMenuItem item= (CheckboxMenuItem) getMenuItem( 
						PsConfig.getMessage( 21052), 
						m_polygonMethod[MTHD_SHOW_GLOBAL_EDGE_COLOR]);
				if( item != null) { 
					// The enabled test repeats the rule from init; when it disagrees, flipping the
					// flag brings it into line.
					if(    item.isEnabled() != (  m_polygon.hasEdgeColors()
								       		   || m_polygon.hasVertexColors()      )  )
						item.setEnabled( !item.isEnabled());
					// Flipping on a mismatch gives the same result as assigning
					// isShowingEdgeColors, because the value is boolean.
					if(    item.getState() != m_polygon.isShowingEdgeColors())
						item.setState( !item.getState());
				}
					
				item=(CheckboxMenuItem) getMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_GOURAUD_SHADING]);
				if( item != null && item.getState() != m_polygon.isShowingSmoothLighting())
					item.setState( !item.getState());

				item=(CheckboxMenuItem) getMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_EDGE_SHADING]);
				if( item != null && item.getState() != m_polygon.isShowingSmoothEdgeColors())
					item.setState( !item.getState());

				item= (CheckboxMenuItem) getMenuItem( menuColor, m_polygonMethod[MTHD_SHOW_EDGE_COLOR_FROM_VERTEX]);
				if( item != null) { 
					// The same two-part rule as in init: edge colours shown and vertex colours
					// present.
					if(    item.isEnabled() != (  m_polygon.isShowingEdgeColors()
							                   && m_polygon.hasVertexColors())  )
						item.setEnabled( !item.isEnabled());
					if( item.getState() != m_polygon.isShowingEdgeColorFromVertices())
						item.setState( !item.getState());
				}
			}

			String menuModeling= PsConfig.getMessage( 21053);
			if( hasMenu( menuModeling)) {
				CheckboxMenuItem item=(CheckboxMenuItem) getMenuItem( menuModeling, m_polygonMethod[MTHD_CLOSE]);
				if( item != null && item.getState() != m_polygon.isClosed())
					item.setState( m_polygon.isClosed());	
			}

			// Superclass items are synced only after the polygon items, and only for the polygon's
			// own events; its result becomes the return value.
			return super.update( event);
		}
			
		// The source is not the associated polygon
		return false;
	}


    
	/**	Applies a method to the associated polygon.
	 */
	@Override
	public boolean applyMethod( String aMethod) {
		

		// Let the superclass first try the method and act upon it.
		if( super.applyMethod( aMethod))
			return true;

		// Select corresponding action to requested method.
		int found= getIndexOfMethod( m_polygonMethod, aMethod);
		// found is the position of aMethod in m_polygonMethod, or -1 when no label matches.
		switch( found) {


			// An unknown label returns false so that the caller can offer it elsewhere.
			case -1:
				return false;


			// Toggles closedness; update later sets the checkbox from isClosed.
			case MTHD_CLOSE:
				m_polygon.setClosed( !m_polygon.isClosed());
				break;


			// Edges are marked with tag 1, as vertices are.
			case MTHD_MARK_ALL_EDGES:
			case MTHD_UNMARK_ALL_EDGES:
			case MTHD_INVERT_EDGE_MARKS: {
				// One loop serves all three cases. Because && binds tighter than ||, mark-all
				// always sets tag 1, invert sets it only on untagged edges, and every other edge
				// is cleared. For example, inverting tags [set, clear] gives [clear, set], and
				// unmark clears both.
				PiVector[] edge= m_polygon.getEdges();
				// Only the first getNumEdges entries are visited, so spare slots past that count
				// in the edge array are left alone.
				for( int i=0; i<m_polygon.getNumEdges(); i++)
					if( found == MTHD_MARK_ALL_EDGES || found == MTHD_INVERT_EDGE_MARKS && !edge[i].hasTag( 1))
						edge[i].setTag( 1);
					else
						edge[i].clearTag( 1);
				break;
			}


			// Builds a new element set from the triangulation and leaves the polygon unchanged.
			case MTHD_TRIANGULATE: {
				// create a new triangulated element set.
				PiVector[] elem= m_polygon.triangulate();
				// With no triangles nothing is built, but the method still reports the action as
				// applied.
				if( elem == null || elem.length == 0)
					break;
				PgElementSet elemSet= new PgElementSet( m_polygon.getDimOfVertices());
				elemSet.setName( PsConfig.getMessage( 15011 ));
				elemSet.setNumVertices( m_polygon.getNumVertices());
				// The element set takes the polygon's vertex count and vertex array, and the
				// triangles index into those vertices.
				elemSet.setVertices( m_polygon.getVertices());
				elemSet.setNumElements( elem.length);
				elemSet.setElements( elem);
				// Neighbour information is built after the elements are set, because it is
				// computed from them.
				elemSet.makeNeighbour();

				// The new surface is added to, and selected in, every display that shows the
				// polygon; when getDisplays returns null, none are touched.
				Enumeration enm= m_polygon.getDisplays();
				while( enm!= null && enm.hasMoreElements()) {
					PvDisplayIf disp= (PvDisplayIf) enm.nextElement();
					disp.addGeometry( elemSet);
					disp.selectGeometry( elemSet);
				}
				break;
			}


			// Prints the polygon's name and total length as a debug message, and changes nothing.
			case MTHD_LENGTH:
				PsDebug.message(    PsConfig.getMessage( 15009 )
								 + " = " + m_polygon.getName() +
								 "\n\t" + PsConfig.getMessage( 15010 )
								 + " = " + m_polygon.getLength()          );
				return true;


			// Each make-normals case computes vectors and then turns on vertex normal display, so
			// the result is seen straight away.
			case MTHD_MAKE_VERTEX_NORMALS:
				m_polygon.makeVertexNormals();
				m_polygon.showVertexNormals( true);
				break;

				
			case MTHD_SHOW_POLYGON_START_ARROW:
				m_polygon.showPolygonStartArrow( !m_polygon.isShowingPolygonStartArrow());
		  		break;

				
			case MTHD_SHOW_POLYGON_END_ARROW:
				m_polygon.showPolygonEndArrow( !m_polygon.isShowingPolygonEndArrow());
		  		break;


			// Turning labels on also turns edges on; turning labels off leaves edge visibility
			// unchanged.
			case MTHD_SHOW_EDGE_LABELS:
				m_polygon.showEdgeLabels( !m_polygon.isShowingEdgeLabels());
				if( m_polygon.isShowingEdgeLabels())
					m_polygon.showEdges( true);
		  		break;


			case MTHD_MAKE_VERTEX_BINORMALS:
				m_polygon.makeBiNormals();
				m_polygon.showVertexNormals( true);
		  		break;


			case MTHD_MAKE_VERTEX_OFFSET_NORMALS:
				m_polygon.makeOffsetNormals();
				m_polygon.showVertexNormals( true);
		  		break;


  			case MTHD_MAKE_VERTEX_CURVATURE_NORMALS:
				m_polygon.makeCurvatureNormals();
				m_polygon.showVertexNormals( true);
		  		break;


 			// Display is switched off before the colour data is removed, and the same order is
 			// used for edge normals below.
 			case MTHD_REMOVE_EDGE_COLORS:
 				m_polygon.showEdgeColors( false);
				m_polygon.removeEdgeColors();
				break;


 			case MTHD_REMOVE_EDGE_NORMALS:
 				m_polygon.showEdgeNormals( false);
				m_polygon.removeEdgeNormals();
				break;


 			case MTHD_REMOVE_MARKED_EDGES:
  				break;


  			// The checkbox state is not changed here; update sets it after the polygon signals the
  			// change.
  			case MTHD_SHOW_GLOBAL_EDGE_COLOR:
 				m_polygon.showEdgeColors( !m_polygon.isShowingEdgeColors());
				break;


			// Each colour generator fills the colour data and then turns on its display, so the
			// new colours show at once.
			case MTHD_MAKE_EDGE_COLOR_FROM_XYZ:
				m_polygon.makeEdgeColorsFromXYZ();
				m_polygon.showEdgeColors( true);
				break;


			case MTHD_MAKE_EDGE_COLOR_FROM_Z:
				m_polygon.makeEdgeColorsFromZ();
				m_polygon.showEdgeColors( true);
				break;


			case MTHD_MAKE_EDGE_COLOR_FROM_Z_HUE:
  				m_polygon.makeEdgeColorsFromZHue();
  				m_polygon.showEdgeColors( true);
  				break;


			// Returns true directly, the same result the common exit at the end would give.
			case MTHD_SHOW_EDGE_NORMAL_ARROW:
				m_polygon.showEdgeNormalArrow( !m_polygon.isShowingEdgeNormalArrow());
				return true;


 			// Colours flow from edges to vertices here, and the next case goes from vertices to
 			// edges.
 			case MTHD_MAKE_VERTEX_COLOR_FROM_EDGE:
 				m_polygon.makeVertexFromEdgeColors();
				m_polygon.showVertexColors( true);
				break;


 			case MTHD_MAKE_EDGE_COLOR_FROM_VERTEX:
 				m_polygon.makeEdgeFromVertexColors();
				m_polygon.showEdgeColors( true);
				break;


 			case MTHD_SHOW_GOURAUD_SHADING:
				m_polygon.showSmoothLighting( !m_polygon.isShowingSmoothLighting());
				break;


 			case MTHD_SHOW_EDGE_SHADING:
				m_polygon.showSmoothEdgeColors( !m_polygon.isShowingSmoothEdgeColors());
				break;


			// A toggle that is allowed even when the checkbox is disabled, because applyMethod
			// does not check enabled state.
			case MTHD_SHOW_EDGE_COLOR_FROM_VERTEX:
				m_polygon.showEdgeColorFromVertices( !m_polygon.isShowingEdgeColorFromVertices());
				break;


			case MTHD_MAKE_VERTEX_COLOR_FROM_LENGTH:
				m_polygon.makeVertexColorsFromLength();
				m_polygon.showVertexColors( true);
				break;


			case MTHD_MAKE_EDGE_COLOR_FROM_LENGTH:
				m_polygon.makeEdgeColorsFromLength();
				m_polygon.showEdgeColors( true);
				break;


  			// Reached only when a label is in m_polygonMethod but its index has no case, such as a
  			// newly added constant.
  			default:
  				PsDebug.warning("method string = " + aMethod + " does not match a constant");
  				return false;
		}

		// Method was applied.
		return true;
	}



}
