package jv.project;

import java.awt.Image;
import java.awt.Menu;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* PgGeometryIf is the interface of geometry objects.
* A geometry can be controlled and its vertices, polygons and elements can be modified.
* Furthermore it can be blended with other geometries and reflected.
*/
public interface PgGeometryIf extends PsUpdateIf
{
	// constants:
/** Command code to recognize an external defined geometry method menu inside geometry inspector. */
	public static final int			HAS_METHOD_MENU		= 20;
/** extension to be added to geometry name to identify panel in inspector. */
	public static final String	INSPECTOR_CONTROL_EXT	= "_CP";
/** extension to be added to geometry name to identify panel in inspector. */
	public static final String	INSPECTOR_MATERIAL_EXT	= "_MP";
/** extension to be added to geometry name to identify panel in inspector. */
	public static final String	INSPECTOR_TEXTURE_EXT	= "_TP";
/** extension to be added to method name menu entry in inspector of geometry. */
	public static final String	METHOD_EXT			= "_Menu";
/** extra label to recognize a panel for overall geometry info inside inspector. */
	public static final String	INSPECTOR_CONTROL		= "Config";
/** extra label to recognize a panel for material info inside inspector. */
	public static final String	INSPECTOR_MATERIAL	= "Material";
/** extra label to recognize a panel for texture info inside inspector. */
	public static final String	INSPECTOR_TEXTURE		= "Texture";

/** Number of label types available for geometries. */
	public static final int	m_numLabelTypes	= 7;
/** Label type adjust label at top of geometry. */
	public static final int	LABEL_TOP			= 2;
/** Label type adjust label at middle of geometry (default). */
	public static final int	LABEL_MIDDLE		= 1;
/** Label type adjust label at base of geometry. */
	public static final int	LABEL_BASE			= 0;
/** Label type adjust label at begin of geometry. */
	public static final int	LABEL_HEAD			= 0;
/** Label type adjust label at center of geometry (default). */
	public static final int	LABEL_CENTER		= 1;
/** Label type adjust label at end of geometry. */
	public static final int	LABEL_TAIL			= 2;
/** Define side not to be drawn. */
	public static final int		SIDE_NONE			= 0;
/** Front side of a geometry. */
	public static final int		SIDE_FRONT			= 1;
/** Back side of a geometry. */
	public static final int		SIDE_BACK			= 2;
/** Define side to be drawn. */
	public static final int		SIDE_BOTH			= SIDE_FRONT | SIDE_BACK;
/** Define periodic behavior if the geomtry is inside a scene. */
	public static final int		PERIODIC_NONE			= 0;
/** Shift geometry along width of object. */
	public static final int		PERIODIC_WIDTH			= 1;
/** Shift geometry along height of object. */
	public static final int		PERIODIC_HEIGHT		= 2;
/** Shift geometry along width and height of object. */
	public static final int		PERIODIC_BOTH			= PERIODIC_WIDTH | PERIODIC_HEIGHT;

/** Extended blending of geometries: replace old by new material data values. */
	public static final int		BLEND_REPLACE			= 0;
/** Extended blending of geometries: blend material data values. */
	public static final int		BLEND_MATERIAL		= 1;
/** Extended blending of geometries: add alpha channel to blended geometry. */
	public static final int		BLEND_ALPHA			= 2;

/** Texture filtering: take direct value of closest pixel. */
	public static final int		FILTER_DIRECT		= 0;
/** Texture filtering: Linear interpolate value from closest pixel. */
	public static final int		FILTER_LINEAR		= 1;
/** Texture filtering: Quadratic interpolate value around closest pixel. */
	public static final int		FILTER_QUADRATIC	= 2;

/** Geometry ambient space Euclidean R1, compatible with ambient space R3. */
	public static final int		AMBIENT_R1_EUCLIDEAN	=  0;
/** Geometry ambient space Euclidean R2, compatible with ambient space R3. */
	public static final int		AMBIENT_R2_EUCLIDEAN	=  1;
/** Geometry ambient space spherical S1, compatible with ambient space R3. */
	public static final int		AMBIENT_S1_SPHERE			=  2;
/** Geometry ambient space Euclidean R3. */
	public static final int		AMBIENT_R3_EUCLIDEAN	=  3;
/** Geometry ambient space spherical S2. */
	public static final int		AMBIENT_S2_SPHERE			=  4;
/** Geometry ambient space hyperbolic H2. */
	public static final int		AMBIENT_H2_HYPERBOLIC	=  5;

/** Geometry ambient space Euclidean R4, non-compatible with ambient space R3. */
	public static final int		AMBIENT_R4_EUCLIDEAN	=  6;
/** Geometry ambient space spherical S3. */
	public static final int		AMBIENT_S3_SPHERE			=  7;
/** Geometry ambient space hyperbolic H3. */
	public static final int		AMBIENT_H3_HYPERBOLIC	=  8;

/** Geometry ambient space Euclidean R5. */
	public static final int		AMBIENT_R5_EUCLIDEAN	=  9;
/** Geometry ambient space spherical S4. */
	public static final int		AMBIENT_S4_SPHERE			= 10;
/** Geometry ambient space hyperbolic H4. */
	public static final int		AMBIENT_H4_HYPERBOLIC	= 11;

/** Geometry ambient space projection parallel projection. */
	public static final int		PROJ_PARALLEL			= 0;
/** Geometry ambient space projection stereographic projection. */
	public static final int		PROJ_STEREOGRAPHIC	= 1;

/** Geometry ambient space projection Poincare ball. */
	public static final int		PROJ_POINCARE_BALL	= 1;
/** Geometry ambient space projection Klein ball. */
	public static final int		PROJ_KLEIN_BALL			= 2;
/** Geometry ambient space projection upper half space. */
	public static final int		PROJ_UPPER_HALFSPACE = 3;

/** Standard ambient spaces including Euclidean, spherical and hyperbolic ones,
	 indexed by ambient space type. */
	public static final String[][] AMBIENT_SPACES =
	{
		{ PsConfig.getMessage(24142) },
		{ PsConfig.getMessage(24143), PsConfig.getMessage(24144) },
		{ PsConfig.getMessage(24143), PsConfig.getMessage(24144) },
		{ PsConfig .getMessage(24145), PsConfig.getMessage(24146), PsConfig.getMessage(24147) },
		{ PsConfig .getMessage(24145), PsConfig.getMessage(24146), PsConfig.getMessage(24147) },
		{ PsConfig .getMessage(24145), PsConfig.getMessage(24146), PsConfig.getMessage(24147) },
		{ PsConfig .getMessage(24148), PsConfig.getMessage(24149), PsConfig.getMessage(24150) },
		{ PsConfig .getMessage(24148), PsConfig.getMessage(24149), PsConfig.getMessage(24150) },
		{ PsConfig .getMessage(24148), PsConfig.getMessage(24149), PsConfig.getMessage(24150) },
		{ PsConfig .getMessage(24151), PsConfig.getMessage(24152), PsConfig.getMessage(24153) },
		{ PsConfig .getMessage(24151), PsConfig.getMessage(24152), PsConfig.getMessage(24153) },
		{ PsConfig .getMessage(24151), PsConfig.getMessage(24152), PsConfig.getMessage(24153) }
	};

/** List of projection methods for standard geometry ambient spaces including Euclidean,
  * spherical and hyperbolic, indexed by ambient space type.
  */
	public static final String[][] AMBIENT_PROJECTIONS =
	{
		{ PsConfig.getMessage(24154) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },		
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },	
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24156), PsConfig.getMessage(24157), PsConfig.getMessage(24158) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24156), PsConfig.getMessage(24157), PsConfig.getMessage(24158) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24155) },
		{ PsConfig.getMessage(24154), PsConfig.getMessage(24156), PsConfig.getMessage(24157), PsConfig.getMessage(24158) }
	};

	// methods

/** Get the ambient space of the geometry.
 * In order to describe the geometries vertex coordinates their dimension 
 * must be smaller or equal to some parent geometry, e.g. the
 * viewer frame. In order to verify compatibility between both the dimension
 * of the geometry given by its vertex coordinates and its ambient space is
 * needed.
 * Standard ambient spaces are Euclidean, spherical and hyperbolic spaces.	*/
	public int getAmbientSpace();

/** Set the ambient space of the geometry.
 * In order to describe the geometries vertex coordinates their dimension 
 * must be smaller or equal to some parent geometry, e.g. the
 * viewer frame. In order to verify compatibility between both the dimension
 * of the geometry given by its vertex coordinates and its ambient space is
 * needed.
 * Standard ambient spaces are Euclidean, spherical and hyperbolic spaces.	*/
	public void  setAmbientSpace(int type);

/** Get the projection type of ambient space.
 * The vertex coordinates are provided in the simplified ambient 
 * coordinates. Sometimes the projection on intermediate ambient space
 * is not well defined and needs additional clarification how the vertex data
 * of the drawing method should be interpreted.	*/
	public int	 getAmbientProjection();

/** Set the ambient space projection type.
 * The vertex coordinates are provided in the simplified ambient 
 * coordinates. Sometimes the projection on intermediate ambient space
 * is not well defined and needs additional clarification how the vertex data
 * of the drawing method should be interpreted.	*/
	public void	 setAmbientProjection(int type);

/** Get the geometry type.	*/
	public int getType();
	
/** Set an optional extra visual state of the geometry.	*/
	public void setState(int state, boolean immediate);

/** Set geometry info (from presentations editors/readers).  */
	public void setGeometryInfo(PsGeometryInfo newInfo);

/** Get geometry info (from presentations readers).  */
	public PsGeometryInfo getGeometryInfo();

/** Set author info (from presentations editors/readers).  */
	public void setAuthorInfo(PsAuthorInfo newInfo);

/** Get author info (from presentations readers).  */
	public PsAuthorInfo getAuthorInfo();

/* Paint the geometry into the given or default viewer.								*/
	public void paint(PvGeometryIf pointer);

/** Provide external geometry method menu.	*/
	public Menu fillMethodMenu(Menu mTop);
	/**
	 * Overload of the method menu fill that also passes a viewer. PgGeometry_Menu keeps such a
	 * reference through setViewer/getViewer, so menu entries can reach the viewer and not only the
	 * geometry.
	 */
	public Menu fillMethodMenu(Menu mMenu, PvViewerIf viewer);

/** Remove external geometry method menu.		*/
	public void removeMethodMenus();

/* Exclusive clone of elements (vertices,polygons,tags), panel 
	and display information are to be cloned separately.			*/
	public Object clone();

/** Get JVX file info (from presentations readers).  */
	public PgJvxSrc 	getJvx();

/** Set JVX file info (from presentations readers).  */
	public void			setJvx(PgJvxSrc jvx);

/** Get the panel for info inside the geometry.  */
	public PsPanel getInfoPanel();

/** Get the panel for material inside the geometry.  */
	public PsPanel getMaterialPanel();

/** Assure availability of inspector panel of the given type. 
 * @param type is the extension to be added to the geometry name to identify the panel.
 * @param label is an extra label to recognize the panel.				*/
	public PsPanel assureInspector(String type, String label);

/** Get the panel for view control of the geometry.	*/
	public PsPanel getControlPanel();
	
/** Check whether geometry state is configurable inside the geometry panel.	*/
	public boolean isConfigurable(int type);

/* Get the title of the geometry. This can be different from the name found
	in the geometrie list since it may carry a count in numbering appended	*/
	public String getTitle();
	
/* Set the geometry title.														*/
	public void setTitle(String s);

/** Get the name of the geometry. The name is only used internally. 
	Remains always the same. Use title for the displayed name.		*/
	public String getName();
	
/** Set the geometry name. The name is only used internally. 
	Remains always the same. Use title for the displayed name.		*/
	public void setName(String s);

/** Provide informative string.			*/
	public String	toString();
	
/** Check whether given line given by view ray and viewer position  
	intersects an element of the geometry.									*/
	public PvPickEvent intersectionWithLine(PdVector rayDir, PdVector rayPos);

/** Blend this geometry with one or two other geometries.
	@param fac0 is the weight of the first given geometry.
	@param geom0 is the first given geometry.
	@param fac1 is the weight of the second given geometry.
	@param geom1 is the second given geometry.				  */
	public boolean blend(double fac0, PgGeometry geom0, double fac1, PgGeometry geom1);

/** Merge this geometry with another given geometry.	  */
	public boolean merge(PgGeometryIf geom);

/** Reflect the geometry about the given reflection matrix.
	The flipping of the orientation is just a hint for those reflection routines
	which cannot flip the orientation.            */
	public PgGeometry reflect(PdMatrix scale, boolean bFlipFaceOrientation, boolean bSimplify);
	
/** Add a further display to the geometry list in
 * order to reflect possible changes.								 */
	public boolean	addDisplay	(PvDisplayIf 	aDisplay);

/** Enumerate over all displays which are registered for this geometry. */
	public Enumeration getDisplays();

/** Check whether display is registered for this geometry. */
	public boolean	hasDisplay(PvDisplayIf 	aDisplay);

/** Remove a display entry from the geometry list. */
	public boolean	removeDisplay(PvDisplayIf aDisplay);

/** Check whether geometry is visible.	*/
	public boolean isVisible();

/** Set whether geometry is visible.		*/
	public void setVisible(boolean bFlag);

/** Get modeling matrix of geometry.  	*/
	public PdMatrix getModelMatrix();

/** Check whether geometry has modeling matrix.	*/
	public boolean hasModelMatrix();
	
/** Set modeling matrix of geometry.  	*/
	public void setModelMatrix(PdMatrix world);

/** Get ambient matrix of geometry.  	*/
	public PdMatrix getAmbientMatrix();

/** Get inverse ambient matrix of geometry.  	*/
	public PdMatrix getAmbientInvMatrix();

/** Check whether geometry has ambient matrix.	*/
	public boolean hasAmbientMatrix();
	
/** Set ambient matrices of geometry.
* @param ambientMatrix ambient matrix.
* @param ambientInv inverse ambient matrix.		*/
	public void setAmbientMatrix(PdMatrix ambientMatrix, PdMatrix ambientInv);

/** Get dimension of geometry vertices.	*/
	public int getDimOfVertices();

/** Get general minimum dimension of geometric vertices.	*/
	public int getDimOfSimplex();

/** Add another vertex to the geometry.
 * Also marks the geometry as modified.			*/
	public int	 addVertex		(PdVector   aVertex);

/** Get a pointer to the vertex with given index.	*/
	public PdVector   getVertex		(int anInd);
	
/** Remove a vertex from the vertices list.
 * Also marks the geometry as modified.			*/
	public int[]	removeVertex	(int anInd);

/** Set the geometry data pointer.	Also marks the geometry as modified. */
	public boolean	 setVertex 		(int anInd, PdVector   aVertex);

/** Add another polygon to the geometry.
 * Also marks the geometry as modified.			*/
	public int		addPolygon	(PiVector   aPolygon);

/** Get a pointer to the polygon with given index.	*/
	public PiVector   getPolygon	(int anInd);
	
/** Remove a polygon from the polygons list.
 * Also marks the geometry as modified.			*/
	public int []	removePolygon	(int anInd);

/** Set the geometry data pointer.	Also marks the geometry as modified. */
	public boolean	setPolygon 		(int anInd, PiVector   aPolygon);

/** Add another PiVector element to the geometry.
 * Also marks the geometry as modified.			*/
	public int		addElement	(PiVector   anElement);

/** Get a pointer to the PiVector with given index.	*/
	public PiVector   getElement	(int anInd);
	
/** Remove a PiVector element from the elements list.
 * Also marks the geometry as modified.			*/
	public int []	removeElement	(int anInd);

/** Set the geometry data pointer.	Also marks the geometry as modified. */
	public boolean	setElement 	  (int anInd, PiVector   newElement);

/** Check whether geometry has the given tag.	*/
	public boolean hasTag(int index); 

/** Clear geometry tag of a vertex.											*/
	public void clearTagVertex	(int index, int tag);

/** Check whether a vertex has the given tag.					*/
	public boolean hasTagVertex(int index, int tag);

/** Set geometry tag of a vertex.											*/
	public void setTagVertex	(int index, int tag);
	
/** Clear geometry tag of a polygon.											*/
	public void clearTagPolygon	(int index, int tag);

/** Check whether a polygon has the given tag.					*/
	public boolean hasTagPolygon(int index, int tag);

/** Set geometry tag of a polygon.											*/
	public void setTagPolygon	( int index, int tag);

/** Clear geometry tag of an elements.											*/
	public void clearTagElement	(int index, int tag);

/** Check whether an element has the given tag.					*/
	public boolean hasTagElement(int index, int tag);

/** Set geometry tag of an elements.											*/
	public void setTagElement(int index, int tag);

/** Get name of the texture image file.							*/
	public String getTextureImageName();

/** Set the image name.												*/
	public void setTextureImageName(String filename);

/** Get the texture image of the geometry.							*/
	public Image getTextureImage();

/** Set the texture image for the geometry.							*/
	public void setTextureImage(Image img);


}
