package jv.project;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.objectGui.PsMethodMenu;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsJavaView;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Abstract base of all geometries. It holds title, author and geometry info, vertex and simplex
 * dimensions, show flags, label attributes for 7 label types, the model matrix and the ambient
 * matrix pair, cached method menus and the list of displays. The element, tag and texture methods
 * are defaults that return -1, null or false.
 */
public abstract class PgGeometry extends PsObject implements PgGeometryIf
{
  /** Version and version type of this geometry. */
  protected String     m_version     = "0.10";
  protected String     m_versionType = "dump";
  /**
   * The title of the geometry
   */
  protected String     m_title;
  /**
   * The authors of the geometry
   *
   * @see PsAuthorInfo
   */
  protected PsAuthorInfo m_authorInfo;
  /**
   * Further geometry information.
   */
  protected PsGeometryInfo m_geometryInfo;

  /**
   * Type of geometry, -1 if not set.
   * 
   * @see PgGeometryIf
   */
  protected int        m_geomType;
  /** 
   * State information for complete geometry
   * @see PgGeometryIf
   */
  protected BitSet     m_state;

	/** Geometric dimension of vertices. */
  protected int         m_dim;

  /** 
   * Dimension of approximation elements in case of surfaces (1 or 2).
   * @see PgGeometryIf
   */
  protected int         m_dimOfSimplex;
  
	/** Flag indicating whether geometry should be displayed or space should be kept free. */
	protected boolean     m_bShowing;

	/** Flag indicating whether title information should be displayed. */
	protected boolean     m_bShowTitle;

	/** Flag indicating whether name information should be displayed. */
	protected boolean     m_bShowName;

 	/** Flag indicating whether bounding box should be displayed. */
 	protected boolean     m_bShowBndBox;

 	/** Flag indicating whether center vector should be displayed. */
 	protected boolean     m_bShowCenter;

 	/** Center vector position for geometry. */
 	protected PdVector    m_center;

 	/** 
 	 * Geometric dimension of ambient space or model space 
   * @see PgGeometryIf#setAmbientSpace
 	 */
 	protected int         m_ambientSpace;
 	
 	/** 
 	 * Dimension of the ambient projection when viewed.
 	 * @see PgGeometryIf#setAmbientProjection
 	 */
 	protected int         m_ambientProj;

 	/** 
 	 * Homogeneous matrix for modelling transformations on this geometry.
   * @see PgGeometryIf#setModelMatrix
 	 */
 	protected PdMatrix    m_modelMatrix;
 	
 	/** 
 	 * Homogeneous matrix for projection to ambient space when viewing this geometry.
 	 */
 	protected PdMatrix    m_ambientMatrix;
 	
 	/** 
 	 * Inverse homogeneous matrix for projection from ambient space when viewing this geometry.
 	 */
 	protected PdMatrix    m_ambientInvMatrix;
 	
 	/**
 	 * Hashtable for keeping the menus.
 	 * Each menu filled by this geometry is associated with one method menu
 	 * whose items are used to refill it.
 	 *
 	 * @see #fillMethodMenu(Menu menu)
 	 */
 	transient protected Hashtable m_filledMenus;
 	
 	/**
 	 * Vector for keeping pointers to existing displays of this geometry.
  *
  * @see #addDisplay
  * @see #getDisplays
  * @see #hasDisplay
  * @see #removeDisplay
 	 */
 	transient protected Vector m_displayList;
 	
 	/**
   * Attributes for labels, one vector per label type. The entries of each vector are
   * x offset, y offset, horizontal adjustment, vertical adjustment and font size type.
 	 */
 	protected PiVector[] m_labelAttribute;
 	
 	/**
 	 * One entry per label type, 7 in all, like the attributes above.
 	 */
 	protected Color[] m_labelColor;
 	
 	protected PdVector m_labelSize;
 	protected PiVector m_labelStyle;
 	protected String[] m_labelFont;
 	
 	/**
 	 * False until a subclass or caller enables it.
 	 */
 	protected boolean  m_bInstanceSharing = false;

 	/**
 	 * Constructor for PgGeometry
 	 */
  public PgGeometry()
  {
  	super();

    // Value -1 for m_geomType indicates that the type has not been set.
  	m_geomType    = -1;

  	// 3 is the same value setDefaultAmbientSpace picks for unlisted dimensions.
  	m_ambientSpace = AMBIENT_R3_EUCLIDEAN;
  	m_ambientProj  = PROJ_PARALLEL;
  	
  	m_modelMatrix     = null;
  	
  	m_bShowing    = true;
  	m_filledMenus = null;
  	m_displayList = null;
  	m_center      = null;

  	// Treat default attributes for labels.
  	m_labelAttribute = PiVector.realloc(null, 7, 5);
  	m_labelColor     = new Color[7];
  	m_labelSize      = new PdVector(7);
  	m_labelStyle     = new PiVector(7);
  	// Font names get no default and stay null until set.
  	m_labelFont      = new String[7];

  	// The last attribute entry of each type, 1 or 3, matches the PsConfig.getFont index whose size
  	// and style that type receives.
  	Font fontFixed   = PsConfig.getFont(PsConfig.FONT_FIXED);
  	Font fontHeader2 = PsConfig.getFont(PsConfig.FONT_HEADER2);

  	int type= 0;
  	    setLabelAttribute(type, 0, 0, 0, 0, 1);
  	    setLabelColor(type, Color.black);
  	    setLabelSize(type, fontFixed.getSize());
  	    setLabelStyle(type, fontFixed.getStyle());

  	type = 1;
	    setLabelAttribute(type, 4, 4, 0, 0, 1);
	    setLabelColor(type, Color.black);
	    setLabelSize(type, fontFixed.getSize());
	    setLabelStyle(type, fontFixed.getStyle());

  	type = 2;
	    setLabelAttribute(type, 4, 4, 0, 0, 1);
	    setLabelColor(type, Color.black);
	    setLabelSize(type, fontFixed.getSize());
	    setLabelStyle(type, fontFixed.getStyle());

  	type = 3;
	    setLabelAttribute(type, 0, 0, 1, 1, 1);
	    setLabelColor(type, Color.orange);
	    setLabelSize(type, fontFixed.getSize());
	    setLabelStyle(type, fontFixed.getStyle());

  	type = 4;
	    setLabelAttribute(type, 0, 0, 0, 0, 1);
	    setLabelColor(type, Color.orange);
	    setLabelSize(type, fontFixed.getSize());
	    setLabelStyle(type, fontFixed.getStyle());

  	type = 5;
	    setLabelAttribute(type, 4, 4, 0, 0, 3);
	    setLabelColor(type, Color.black);
	    setLabelSize(type, fontHeader2.getSize());
	    setLabelStyle(type, fontHeader2.getStyle());

  	type = 6;
	    setLabelAttribute(type, 4, 4, 0, 0, 3);
  	    setLabelColor(type, Color.black);
  	    setLabelSize(type, fontHeader2.getSize());
  	    setLabelStyle(type, fontHeader2.getStyle());
  }

  /**
   * Alternative constructor to establish a PgGeometry instance with the given dimension of
   * vertices.
   *
   * @param aDim dimension of the vertices.
   */
  public PgGeometry(int aDim)
  {
    this();
    // m_dim starts at 0, so aDim 0 returns early and keeps the ambient space 3 from the default
    // constructor.
    setDimOfVertices(aDim);
  }

  // *******************
  // Basic properties *
  // *******************
  
  /** 
   * Initialize geometry object to common default values.
   * @see jv.object.PsUpdateIf#init
   */
  public void init()
  {
    // m_bShowName is not reset here.
    super.init();
    m_bShowing     = true;
    m_bShowBndBox  = false;
    m_bShowCenter  = false;
    m_bShowTitle   = false;
  }
  
  /** Possibility to signalize instances of this geometry can be shared. */
  public boolean isEnabledInstanceSharing()
  {
  	return m_bInstanceSharing;
  }

  /** Possibility to signalize instances of this geometry can be shared. */
  public void setEnabledInstanceSharing(boolean flag)
  {
  	m_bInstanceSharing = flag;
  }

  // *************************
  // Author Info Properties *
  // *************************
  
  /**
   * Get AuthorInfo for this geometry.
   * 
   * @return Provide AuthorInfo. 
   * @see jv.rsrc.PsAuthorInfo#copy(PsAuthorInfo)
   */
  public PsAuthorInfo getAuthorInfo()
  {
    return m_authorInfo;
  }

	/** Set AuthorInfo for this geometry. */
  public void setAuthorInfo( PsAuthorInfo authorInfo )
  {
    // A null argument clears the existing info object through init rather than dropping it. A
    // non-null one is copied, so the caller's object is not kept. setAuthors below stores the
    // reference instead.
    if(authorInfo == null)
    {
      if( m_authorInfo != null)
        m_authorInfo.init();
      return;
    }
    if(m_authorInfo == null)
      m_authorInfo = new PsAuthorInfo();
    m_authorInfo.copy( authorInfo );  
  }

  /** Get AuthorInfo reference of this geometry. */
  public PsAuthorInfo getAuthors()           {return m_authorInfo; }
  /** Set AuthorInfo reference of this geometry without copying. */
  public void setAuthors(PsAuthorInfo author){m_authorInfo = author;    }

  // ****************************
  // Geometry Info Information *
  // ****************************

  /**
   * Retrieve geometry information for this geometry.
   * 
   * @return Provided information for geometry.
   */
  public PsGeometryInfo getGeometryInfo()
  {
    return m_geometryInfo;  
  }
  
  /**
   * Set geometry information for this geometry by copying the given one.
   * A null argument removes the information.
   */
  public void setGeometryInfo( PsGeometryInfo geometryInfo)
  {
    // A null argument removes the info. The first non-null one is cloned, and later ones are
    // copied into that clone.
    if(geometryInfo == null)
    {
      m_geometryInfo = null;
      return;
    }
    if(m_geometryInfo != null)
       m_geometryInfo.copy(geometryInfo);
    else
      m_geometryInfo = (PsGeometryInfo)geometryInfo.clone();
  }

  // *****************
  // Type Properties *
  // *****************

  /** Get type of this geometry. */
  public int getType() { return m_geomType; }

  /** Set type of this geometry. */
  public void setType(int type) { m_geomType=type; }

  // **********************
  // Version Number Info *
  // **********************

  /** Get version information of geometry object. */
  public String getVersion()
  {
    return m_version;
  }

  /** Set version information of geometry object. */
  public void setVersion(String version)
  {
    m_version = version;
  }

  /** Get version type of geometry information. */
  public String getVersionType()
  {
    return m_versionType;
  }

  /** Set version type of geometry information. */
  public void setVersionType(String versionType)
  {
    m_versionType = versionType;
  }

  // ******************
  // Geometry Bounds *
  // ******************
  
  /**
   * Get the title string of this geometry.
   *
   * @return String the title of this geometry.
   */
  public String getTitle()
  {
    return m_title;
  }

  /** 
   * Set the title string of this geometry.
   *
   * @param String title to be set to this geometry.
   */
  public void setTitle(String title)
  {
    m_title = title;
  }

  /**
   * Compute diameter of bounding box. Generally used to setup camera's.
   * @return bounding box diameter.
   * @see PdVector#dist
   */
  public double getDiameter() 
  {	
    // getBounds returns the two opposite corners, and their distance is the diameter. A null
    // result gives 0.
    PdVector[] bndBox = getBounds();
    if(bndBox == null)return 0.;
    return PdVector.dist( bndBox[0], bndBox[1] );
  }
  
  /**
   * Compute bounding of complete geometry.
   * Return 2D array containging 2 3D-vectors which span the range of the
   * complete geometry.
   *
   * @return PdVector[] Bounding box vectors for the geometry mesh.
   */
  public PdVector[] getBounds()
  {
 	  // The base version returns two new 3D vectors whatever m_dim is.
 	  PdVector bndBox[] = new PdVector[2];
    bndBox[0] = new PdVector(3);
    bndBox[1] = new PdVector(3);
    return bndBox;
  }
 
  /**
   * Compute local bounding of complete geometry.
   * Return 2D array containging 2 vectors of the dimension of vertices
   * which span the range of the complete geometry.
   *
   * @return PdVector[] Bounding box vectors for the geometry mesh.
   */
  public PdVector[] getAmbientBounds()
  {
 	  PdVector bndBox[] = new PdVector[2];
    // Unlike getBounds, these vectors have m_dim entries.
    bndBox[0] = new PdVector(m_dim);
    bndBox[1] = new PdVector(m_dim);
    return bndBox;
  }

  /**
   * Get center vector for geometry.
   * 
   * @return PdVector for center position.
   */
  public PdVector getCenter()
  {
    // Created on the first call, so the result is never null.
    if(m_center == null)
      m_center = new PdVector(m_dim);
  	 return m_center;
  }

  /**
   * Set center vector for geometry.
   * 
   * @param PdVector for center position.
   */
  public void setCenter(PdVector center)
  {
     // The given vector is copied into this geometry's own vector, which has size m_dim. Null
     // removes the center.
     if(center == null)
     {
       m_center=null;
       return;
     }
     if(m_center == null)
       m_center = new PdVector(m_dim);
     m_center.copy(center);
  }

  /**
   * Query if user interface panel need to be provided for adapting attributes.
   * 
   * @see PgGeometryIf
   */
  public boolean isConfigurable(int panel)
  {
    // The result is just the tag bit with the panel's number.
    return hasTag( panel );
  }
  
  /**
   * Get dimension of simplices (or approximation elements) of a surface.
   * Return 1 for a curve and 2 for a surface.
   *
   * @return int size of  Simplices in a geometry.
   */
  public int getDimOfSimplex()
  {
    return m_dimOfSimplex;
  }
  
  /**
   * Set dimension of simplices (or approximation elements) of a surface.
   * Set 1 for a curve and 2 for a surface.
   */
  public void setDimOfSimplex(int dim)
  {
    m_dimOfSimplex = dim;
  }

  /**
   * Get reference to a JVX object containing current geometry data.
   *
   * @return PgJvxSrc current geometry data in JVX format.
   */
  public PgJvxSrc getJvx()
  {
    // Builds a new source object on every call. Later changes to this geometry are not seen by the
    // returned object.
    PgJvxSrc jvx = new PgJvxSrc();
    // Get all relevant data from this geometry and add it to JVX data structure.
    jvx.setName(getName() );
    jvx.setVersion(		    getVersion() );
    jvx.setVersionType(     getVersionType() );
    jvx.setTitle(	    getTitle() );
    jvx.setAuthorInfo( getAuthorInfo() );
    jvx.setGeometryInfo(getGeometryInfo() );

    jvx.setDimOfVertices( getDimOfVertices() );
    jvx.setDimOfSimplex( getDimOfSimplex() );
    
    jvx.setVisible(isVisible() );
    jvx.showBndBox(isShowingBndBox());
    jvx.showCenter(isShowingCenter());
    jvx.setCenter(m_center);
    
    jvx.showName(isShowingName() );
    jvx.showTitle(isShowingTitle() );

    // Label attributes.
    PiVector.copy(jvx.m_labelAttribute, 0, m_labelAttribute, 0, m_labelAttribute.length);
    PdColor.copy(jvx.m_labelColor,      0, m_labelColor,     0, m_labelColor.length);
    jvx.m_labelSize.copy(m_labelSize);
    jvx.m_labelStyle.copy(m_labelStyle);
    for(int i=0; i<7; i++)
      jvx.m_labelFont[i] = m_labelFont[i];

    // Current ambient space dimension and projection type.
    jvx.setAmbientProjection( getAmbientProjection() );
    jvx.setAmbientSpace(      getAmbientSpace() );


    // Current ambient and model matrices.
    if(hasAmbientMatrix())
      jvx.setAmbientMatrix(getAmbientMatrix(),getAmbientInvMatrix());
    else
      jvx.setAmbientMatrix(null, null);

    if( hasModelMatrix())
      jvx.setModelMatrix( getModelMatrix());
    else
      jvx.setModelMatrix( null );
    return jvx;
  }

  /**
   * Set reference to a JVX object containing current geometry data.
   *
   * @param PgJvxSrc current geometry data in JVX format.
   */
  public void setJvx(PgJvxSrc src)
  {
    if(src == null)
    {
      PsDebug.warning("Argument is null.");
      return;
    }
    // Copy all relevant data from JVX data structure to this geometry.
    init();
    setName(				    src.getName());
    setVersion(			    src.getVersion());
    setVersionType(     src.getVersionType());
    setTitle(				    src.getTitle());
    setAuthorInfo(	    src.getAuthorInfo());
    setGeometryInfo(		src.getGeometryInfo());

    setDimOfSimplex( 	  src.getDimOfSimplex() );
    // This must come before setAmbientProjection and setAmbientSpace below, because a change of
    // dimension resets both to defaults and would otherwise overwrite the values taken from src.
    setDimOfVertices(   src.getDimOfVertices() );

    setVisible(			    src.isVisible());
    showBndBox(			  src.isShowingBndBox());
    showCenter(			  src.isShowingCenter());
    setCenter(          src.m_center);

    showName(						src.isShowingName());
    showTitle(					src.isShowingTitle());

    // Label attributes.	
    PiVector.copy(m_labelAttribute,0, src.m_labelAttribute,0, src.m_labelAttribute.length);
  	PdColor.copy(m_labelColor, 0,   src.m_labelColor, 0,     src.m_labelColor.length);
  	m_labelSize.copy(src.m_labelSize);
  	m_labelStyle.copy(src.m_labelStyle);
    for(int i=0; i<7; i++)
      m_labelFont[i] = src.m_labelFont[i];

    // Current ambient space dimension and projection type.
    setAmbientProjection(src.getAmbientProjection());
    setAmbientSpace(     src.getAmbientSpace());

    // Ambient and model matrices.
    if(src.hasAmbientMatrix())
      setAmbientMatrix(  src.getAmbientMatrix(),
                         src.getAmbientInvMatrix());
    else
      setAmbientMatrix(  null, null );

    if(src.hasModelMatrix())
      setModelMatrix( src.getModelMatrix());
    else
      setModelMatrix( null );
  }

  /**
   * Return a string describing Object's content.
   *
   * @return String representing Object's content.
   */
  public String toString()
  {
  	StringBuffer strBuf = new StringBuffer("");
  	strBuf.append(super.toString() );
  	strBuf.append("\t ******* PgGeometry ***********\n");
  	strBuf.append("\t " + PsConfig.getMessage(33036) + " = " + getTitle() + "\n");
  	strBuf.append("\t " + PsConfig.getMessage(33037) + ":\n");
  	if(m_displayList != null)
  	{
      int numDisp = m_displayList.size();
      for(int i=0; i<numDisp; i++)
      {
      	PvDisplayIf display = (PvDisplayIf)m_displayList.elementAt(i);
        strBuf.append ("\t\t " + PsConfig.getMessage(33038) + "[" + String.valueOf(i) + "] = "
                  + display.getName() + "\n");
      }
  	} 
  	else strBuf.append("\t\t " + PsConfig.getMessage(33039) + "\n");
  	strBuf.append( "\t " + PsConfig.getMessage(33040) + ": m_dim = " + m_dim + "\n");
 		return strBuf.toString();
 	}

	/**
	 * Clone this geometry.
	 * 
	 * @return Object deep copy of this geometry.
	 */
	public Object clone()
	{
    // super.clone gives a shallow copy. Every mutable field below is replaced so the clone shares
    // no vectors, matrices or info objects with this geometry.
    PgGeometry clone = (PgGeometry)super.clone();
    if(clone == null) return null;

    // m_state
  	if(m_state != null)
  	  clone.m_state = (BitSet)m_state.clone();

  	if(m_authorInfo != null)
      clone.m_authorInfo = (PsAuthorInfo)m_authorInfo.clone();

  	if(m_geometryInfo != null)
  	  clone.m_geometryInfo = (PsGeometryInfo)m_geometryInfo.clone();

	  // m_center
	  if(m_center != null)
  	  clone.m_center = (PdVector)m_center.clone();
  	
    if(m_modelMatrix != null)
	    clone.m_modelMatrix = (PdMatrix)m_modelMatrix.clone();

    if(m_ambientMatrix != null)
    {
	    clone.m_ambientMatrix = (PdMatrix)m_ambientMatrix.clone();
	    clone.m_ambientInvMatrix = (PdMatrix)m_ambientInvMatrix.clone();
    }

  	// m_filledMenus
	  clone.m_filledMenus = null;

    // m_displayList. Do not make deep copy of displays.
   	clone.m_displayList = null;
      
	  // m_labelAttribute.
	  clone.m_labelAttribute = (PiVector[])P_Vector.clone(m_labelAttribute);
	  
	  // m_labelColor. Color objects are shared.
	  clone.m_labelColor = m_labelColor.clone();
	  	
	  // m_labelSize.
 	  clone.m_labelSize = (PdVector)m_labelSize.clone();

 	  // m_labelStyle.
	  clone.m_labelStyle = (PiVector)m_labelStyle.clone();
	  
	  // m_labelFont. (String fields may be the same).
	  clone.m_labelFont = m_labelFont.clone();

	  return clone;
	}

  /**
	 * CopyFrom another Object.
	 *
	 * @param Object source object to be copied.
	 */
	public void copy(PsObject object)
	{
    super.copy(object);
    if(object == null)return;
    if(!(object instanceof PgGeometry) )return;
    PgGeometry geom = (PgGeometry)object;

    // A source without a title leaves the current title in place.
    if(geom.getTitle() != null)
       setTitle( geom.getTitle() );

   // m_state
  	if(geom.m_state != null)
  	  m_state = (BitSet)geom.m_state.clone();
  	else
  	  m_state = null;
    // Dimensions come before setCenter so that the center is resized to the new dimension before
    // values are copied into it.
    setDimOfVertices(geom.getDimOfVertices());
    setDimOfSimplex(geom.getDimOfSimplex());

  	// m_center
  	setCenter(geom.m_center);

  	// m_modelMatrix
  	if(geom.m_modelMatrix != null)
	    m_modelMatrix = (PdMatrix)geom.m_modelMatrix.clone();
  	else
	    m_modelMatrix = null;

    // m_ambientMatrix/ m_ambientInvMatrix
  	setAmbientProjection(geom.getAmbientProjection());
  	setAmbientSpace(geom.getAmbientSpace());
    if(geom.m_ambientMatrix != null)
    {
      m_ambientMatrix    = (PdMatrix)geom.m_ambientMatrix.clone();
      m_ambientInvMatrix = (PdMatrix)geom.m_ambientInvMatrix.clone();
    }
    else
    {
      m_ambientMatrix    = null;
      m_ambientInvMatrix = null;
    }

    // m_authorInfo
    if(geom.getAuthorInfo() != null)
      m_authorInfo = (PsAuthorInfo)geom.getAuthorInfo().clone();
    else
      m_authorInfo = null;

    // m_geometryInfo
    if(geom.getGeometryInfo() != null)
      m_geometryInfo = (PsGeometryInfo)geom.getGeometryInfo().clone();
    else
      m_geometryInfo = null;

	  // m_labelAttribute.
	  PiVector.copy(m_labelAttribute,0, geom.m_labelAttribute,0, geom.m_labelAttribute.length);
  
	  // m_labelColor. Color objects are shared.
    PdColor.copy(m_labelColor, 0,   geom.m_labelColor, 0,     geom.m_labelColor.length);
	
	  // m_labelSize.
	  m_labelSize.copy(geom.m_labelSize);
	  
	  // m_labelStyle.
	  m_labelStyle.copy(geom.m_labelStyle);
	
  	// m_labelFont. (String fields may be the same).
  	for(int i=0; i<7; i++)
  	  m_labelFont[i] = geom.m_labelFont[i];
	}

  /**
	 * Update Display elements of this geometry.
   *
   * @return boolean true if successfull, false otherwise.
   */
	public boolean update(Object event)
	{
	  // Call super class for common updates.
  	if(!super.update(event))
  	{
  		// A false result from the superclass is only logged. The displays and menus are still
  		// updated and true is returned.
  		String msg="super has returned 'false'\n\tthis     = "+getClass().getName()+
  		           ", name "+getName()+"\n\tevent    = ";
  		if(event==null)
  		{
  			msg += "null";
  		} else if(event instanceof PsObject)
  		{
  			msg += event.getClass().getName()+", name="+((PsObject)event).getName();			
  		
  		} else if(event instanceof PsPanel)
  		{
  			msg += event.getClass().getName()+", name="+((PsPanel)event).getName();			
  		} else {
  			msg += event.getClass().getName();
  		}
  		PsDebug.warning(msg);
  	}
  	
  	if(m_displayList != null)
  	{
  		// Update all existing displays
  		Enumeration e = m_displayList.elements();
  		while(e.hasMoreElements())
  		{
  			PvDisplayIf display = (PvDisplayIf)e.nextElement();
  			// Call update of display with current geometry as event.
  			display.update(this);
  		}
  	}

    // Displays have already been updated at this point. A null event skips only the method menus.
    if(event == null) return true;

    if(m_filledMenus != null)
  	{
  		// Update all filled method menus.
  		Enumeration e = m_filledMenus.elements();
  		while(e.hasMoreElements())
  		{
  			PsMethodMenu methodMenu=(PsMethodMenu)e.nextElement();
  			methodMenu.update(this);
  		}
    }
    return true;
  }

  /** 
   * Paint geometry to geometry interface target dc.
   * @see PgGeometryIf
   */
  public void paint(PvGeometryIf dc)
  {
    dc.setDimOfVertices(m_dim);
    dc.setVisible(isVisible() );
    // Bounding box and center flags.
    dc.setState(69, m_bShowBndBox);
    dc.setState(70, m_bShowCenter);
    dc.setCenter(m_center);
    // States 150 and 151 are passed on from m_state. The other flags come from the boolean fields.
    dc.setState(150, getState(150) );
    dc.setState(151, getState(151) );
    // Name and title label flags.
    dc.setState(86, m_bShowName);
    dc.setState(87, m_bShowTitle);

    dc.setLabelAttributes(m_labelAttribute);
    dc.setLabelColors(m_labelColor);
    dc.setLabelSizes(m_labelSize);
    dc.setLabelStyles(m_labelStyle);
    dc.setLabelFonts(m_labelFont);

    // Communicate desired ambient space dimension and projection type.
    dc.setAmbientSpace(       getAmbientSpace());
    dc.setAmbientProjection(  getAmbientProjection() );
  	// Set current model and ambient matrices for use in viewer.
    dc.setModelMatrix(        m_modelMatrix );
    dc.setAmbientMatrix(      m_ambientMatrix, m_ambientInvMatrix);
  }
  
  // **************************
  // Geometry and Space Info *
  // **************************

  /**
   * Get the dimension of vertices.
   *
   * @return int the dimension of vertices.
   */
  public int getDimOfVertices()
  {
    return m_dim;
  }

  /**
   * Set the dimension of vertices.
   *
   * @param int the dimension of vertices.
   */
  public void setDimOfVertices(int dim)
  {
  	// Do nothing if dimension is unchanged.
    if(m_dim == dim)return;
  	
  	// Make dimension of center vector consistent.
   	if(m_center != null)m_center.setSize(dim);
  	// Extend ambient matrices.
  	if(m_ambientMatrix != null)
  	{
  	  m_ambientMatrix.setSize(dim+1, dim+1);
  	  m_ambientInvMatrix.setSize(dim+1,dim+1);
  	  // The loop starts at the old m_dim, so m_dim must not be updated before it runs. When the
  	  // dimension shrinks, the loop does nothing. Example: going from 3 to 4 grows both matrices
  	  // to 5x5 and sets entry (4,4) to 1 in each, so the new coordinate maps to itself.
  	  for(int i=m_dim+1; i<dim+1; i++)
      {
   	   	m_ambientMatrix.setEntry(i,i,1.);
   	   	m_ambientInvMatrix.setEntry(i,i,1.);
   	  }
  	}
    
    // m_dim is set before setDefaultAmbientSpace because that method switches on m_dim. It also
    // resets the ambient space and the projection, so any caller that wants to keep those must set
    // them after this call.
    m_dim=dim;
    setDefaultAmbientSpace();
  }
  
  /** 
   * Adapt default ambient space according to the current dimension of vertices.
   * @see PgGeometryIf
   */
  private void setDefaultAmbientSpace()
  {
    // Maps the vertex dimension to a default ambient space: 1 gives 0, 2 gives 1, 4 gives 6, 5
    // gives 9, and every other value (including 0 and 3) gives 3. The projection is always reset
    // to 0.
    switch(m_dim)
    {
      case 1: setAmbientSpace(AMBIENT_R1_EUCLIDEAN); break;
      case 2: setAmbientSpace(AMBIENT_R2_EUCLIDEAN); break;
      case 4: setAmbientSpace(AMBIENT_R4_EUCLIDEAN); break;
      case 5: setAmbientSpace(AMBIENT_R5_EUCLIDEAN); break;
      default:setAmbientSpace(AMBIENT_R3_EUCLIDEAN);break;
    }
    setAmbientProjection(PROJ_PARALLEL);
  }
  
  /** Get dimension of ambient space geometry is viewed in. */
  public int getAmbientSpace() 
  {
  	return m_ambientSpace;
  }
  
  /** Set dimension of ambient space geometry is viewed in. */
  public void setAmbientSpace(int mode) 
  {
  	m_ambientSpace=mode;
  }
  
  /** Get current projection mode used in general projections under different angles. */
  public int getAmbientProjection() 
  {
  	return m_ambientProj;
  }
  
  /** Set current projection mode used in general projections under different angles. */
  public void setAmbientProjection(int mode) 
  {
  	m_ambientProj=mode;
  }
  
  /**
   * Get state information.
   * @param aKey int state key
   */
  public boolean getState( int aKey )
  {
  	if(m_state==null)return false;
		return m_state.get( aKey );
  }

  /** 
   * Just copy the state information. 
   * @see PgGeometryIf
   */
  public void setState( int aKey, boolean aState )
  {
  	// Created on the first set. getState treats a missing BitSet as all false, and BitSet grows
  	// past 32 bits as needed.
  	if(m_state==null)
  		m_state= new BitSet(32);
  	
  	if(aState)
			m_state.set( aKey );
		else
		  m_state.clear( aKey );
  }
  
  /**
   * Get homogeneous transformation matrix for this geometry in ambient space.
   *
   * @return PdMatrix current model matrix.
   */
  public PdMatrix getModelMatrix()
  { 
  	// Created lazily as a 4x4 identity whatever m_dim is. From then on hasModelMatrix returns
  	// true, which is why getJvx and merge test hasModelMatrix before calling this.
  	if(m_modelMatrix==null)
  	{
  	  // Allocate homogeneous matrix.
  	  m_modelMatrix=new PdMatrix(4);
  	  m_modelMatrix.setIdentity();
  	}
  	return m_modelMatrix;
  }

  /** Check whether model matrix is used. */
  public boolean hasModelMatrix()
  {
  	if(m_modelMatrix!=null)
  	  return true;
  	else
  	  return false;
  }
  
  /**
   * Set model matrix of geometry by copying the given matrix.
   * A null argument removes the model matrix.
   */
  public void setModelMatrix(PdMatrix modelMat)
  {
  	if(modelMat==null)
  	{
  	  m_modelMatrix=null;
  	  return;
  	}
  	if(m_modelMatrix==null)
  	  m_modelMatrix=new PdMatrix(4);
  	m_modelMatrix.copy(modelMat);
  }

  /**
   * Apply local transformation matrix to geometry.
   * Returns false if no model matrix is set.
   */
  public boolean applyModelingMatrix()
  {
  	// In this class this only reports whether a model matrix exists. No vertex data is changed.
  	if(!hasModelMatrix())
  	  return false;
  	return true;
  }

  /**
   * Apply ambient matrix to geometry.
   * Returns false if no ambient matrix is set.
   */
  public boolean applyAmbientMatrix()
  {
  	// In this class this only reports whether an ambient matrix exists.
  	if(!hasAmbientMatrix())
  	  return false;  	
  	return true;
  }

  /**
   * Get homogeneous transformation matrix ambient space.
   * If matrix has not been used before, allocated space and 
   * initialize with unit matrix.
   *
   * @return PdMatrix current ambient space transformation matrix.
   */
  public PdMatrix getAmbientMatrix()
  { 
  	if(m_ambientMatrix==null)
  	{
      // Homogeneous size: for m_dim 3 both matrices are 4x4.
      m_ambientMatrix= new PdMatrix(m_dim+1);
      m_ambientInvMatrix=new PdMatrix(m_dim+1);
      m_ambientMatrix.setIdentity();
      m_ambientInvMatrix.setIdentity();
  	}
  	return m_ambientMatrix;
  }

  /**
   * Get homogeneous inverse transformation matrix for this ambient space.
   * If matrix has not been used before, allocates space and
   * initializes with unit matrix.
   *
   * @return PdMatrix current inverse ambient matrix used for projection.
   */
  public PdMatrix getAmbientInvMatrix()
  { 
  	// Reading either ambient matrix creates both as identity matrices of size m_dim+1, which makes
  	// hasAmbientMatrix true afterwards. Callers that only want to inspect them check
  	// hasAmbientMatrix first.
  	if(m_ambientMatrix==null)
  	{
      m_ambientMatrix= new PdMatrix(m_dim+1);
      m_ambientInvMatrix=new PdMatrix(m_dim+1);
      m_ambientMatrix.setIdentity();
      m_ambientInvMatrix.setIdentity();
  	}
  	return m_ambientInvMatrix;
  }

  /**
   * Check whether ambient matrix is used.
   */
  public boolean hasAmbientMatrix()
  {
  	if(m_ambientMatrix!=null)
  	  return true;
  	else
  	  return false;
  }
  
  /**
   * Set ambient matrix and its inverse by copying the given matrices.
   * If one of the arguments is null, both matrices are removed.
   */
  public void setAmbientMatrix(PdMatrix ambientMat, PdMatrix ambientInvMat)
  {
  	// The pair is kept or dropped together. If either argument is null, both members are removed.
  	if(ambientMat==null || ambientInvMat==null)
  	{
		  m_ambientMatrix = null;
		  m_ambientInvMatrix = null;
  		return;
  	}
  	// Both matrices are created together, so m_ambientInvMatrix is non-null whenever
  	// m_ambientMatrix is. clone, copy and setDimOfVertices rely on this when they touch the
  	// inverse without a null check.
  	if(m_ambientMatrix==null)
     {
      // Set both members.
      m_ambientMatrix    = (PdMatrix)ambientMat.clone();
      m_ambientInvMatrix = (PdMatrix)ambientInvMat.clone();
    }
    m_ambientMatrix.copy(ambientMat);
    m_ambientInvMatrix.copy(ambientInvMat);
  }

  /** 
   * Project geometry from ambient space back into modeling space.
   */	
  public boolean projectFromAmbientSpace() 
  {
  	// Returns true whether or not an ambient matrix was present. When one was present, both
  	// ambient matrices are dropped afterwards.
  	if(!applyAmbientMatrix()) return true;	
  	setAmbientMatrix(null,null);
    return true;
  }

  /**
   * Return whether this geometry is showing or whether it has been set 
   * to invisible.
   * 
   * @return boolean flag indicating whether current element is visible.
   */
  public boolean isVisible() 
  {
  	return m_bShowing;
  }

  /**
   * Set whether this geometry should be showing or whether it should be 
   * set to invisible.
   * 
   * @param boolean flag indicating whether current element should be visible.
   */
  public void setVisible(boolean flag) 
  {
  	m_bShowing=flag;
  }

  /** Determine State */
  public boolean isShowingTitle() {return m_bShowTitle;}
 
  /** Set whether title is shown. */
  public void showTitle(boolean flag)
  {
    m_bShowTitle = flag;
  }
  
  /** Determine State */
  public boolean isShowingName() {return m_bShowName;}
 
  /** Set whether name is shown. */
  public void showName(boolean flag)
  {
    m_bShowName = flag;
  }
  /** Determine State */
  public boolean isShowingBndBox() {return m_bShowBndBox;}
 
  /** Set whether bounding box is shown. */
  public void showBndBox(boolean flag)
  {
    m_bShowBndBox = flag;
  }

  /** Determine State */
  public boolean isShowingCenter() {return m_bShowCenter;}
 
  /** Set whether center is shown. */
  public void showCenter(boolean flag)
  {
    m_bShowCenter = flag;
  }

  // ********************************================*************************************
  // Setting and getting of label attributes
  // ********************************================*************************************

  /**
   * Get attribute array for labeling.
   */
  public PiVector getLabelAttribute(int type)
  {
  	// Out-of-range types log a warning and return null.
  	if( type>=0 && m_labelAttribute.length>type )
  	  return m_labelAttribute[type];
  	PsDebug.warning("type out of bounds, type = "+type);
  	return null;
  }

  /**
   * Set type of attributes for labeling geometry.
   */
  public boolean setLabelAttribute(int type,
                                   int xOffset, int yOffset,
                                   int horAdjust, int verAdjust,
                                   int font)
  {
  	if( type<0 || m_labelAttribute.length<=type)
  	{
  	  PsDebug.warning("type="+type+" out of bounds.");
  	  return false;
  	}
  	m_labelAttribute[type].setEntry(0, xOffset);
  	m_labelAttribute[type].setEntry(1, yOffset);
  	m_labelAttribute[type].setEntry(2, horAdjust);
  	m_labelAttribute[type].setEntry(3, verAdjust);
  	m_labelAttribute[type].setEntry(4, font);
  	return true;
  }

  /**
   * Set type of attributes for labeling geometry.
   */
  public boolean setLabelAttribute(int type, PiVector labelAtt)
  {
  	// At least five entries are needed. Any entries past the fifth are ignored.
  	if( labelAtt==null || labelAtt.getSize()<5 )
  	{
      PsDebug.warning("missing attribute parameter.");  	  
  	  return false;
  	}
  	int[] att = labelAtt.getEntries();
    return setLabelAttribute(type, att[0], att[1], att[2], att[3], att[4]);
  }

  /**
   * Get Label color.
   */
  public Color getLabelColor(int type) 
  {	
  	// Valid label types are 0 to 6. Out-of-range types log a warning and return null.
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return null;
  	}
  	return m_labelColor[type];
  }
  
  /**
   * Set Label color.
   */
  public void setLabelColor(int type, Color color)
  {
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return ;
  	}
  	m_labelColor[type] = color;
  }
  
  /**
   * Get Label size.
   */
  public double getLabelSize(int type)
  {
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		// Out-of-range types log a warning and return 10.
  		return 10;
  	}
  	return m_labelSize.getEntry(type);
  }
  
  /**
   * Set Label size.
   */
  public void setLabelSize(int type, double size) 
  {
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return ;
  	}
  	m_labelSize.setEntry(type, size);
  }
  
  /** Get font type of label. */
  public String getLabelFont(int type) 
  {
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return null;
  	}
  	return m_labelFont[type];
  }

  /** Set font type of label. */
  public void setLabelFont(int type, String font) 
  {	
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return ;
  	}
  	m_labelFont[type] = font;
  }

  /** Get font style of label. */
  public int getLabelStyle(int type) 
  {
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return 10;
  	}
  	return m_labelStyle.getEntry(type);
  }

  /** Set font style of label. */
  public void setLabelStyle(int type, int style) 
  {
  	if(type<0 || type>=7)
  	{
  		PsDebug.warning("label type out of range, type = "+String.valueOf(type) );
  		return ;
  	}
  	m_labelStyle.setEntry(type, style);
  }

  // **************************
  // Material Panel Functions *
  // **************************

  /** Inspect geometry properties in Inspector. */
  public PsPanel getMaterialPanel()
  {
    return assureInspector("Material", "_MP");
  }

  /**
   * Inspect geometry properties in Inspector.
   */
  public PsPanel getControlPanel()
  {
    return assureInspector( "Config", "_CP");
  }

  // **************************
  // Method Menu Functions *
  // **************************

  /**
   * Get checked method menu for this component.
   * Returns null if this geometry does not support filled menus or
   * the method menu could not be created.
   *
   * @param  Menu       previously created menu. The empty menu
   *                    will simply get filled with new items.
   * @return Menu       filled menu.
   * @see    jv.objectGui.PsMethodMenu
   */
  public Menu fillMethodMenu(Menu menu)
  {
  	return fillMethodMenu( menu, null );
  }

  /**
   * Get checked method menu for this component.
   *
   * @see #fillMethodMenu(Menu)
   */
  public Menu fillMethodMenu( Menu menu, PvViewerIf viewer )
  {
  	PsMethodMenu methodMenu= null;
  	// Abort if geometry does not support menu tag
  	if(!hasTag(HAS_METHOD_MENU) )return null;
  	
  	// Maintain original menu structure and refill it with checked menu items.
  	if(m_filledMenus==null)
      m_filledMenus= new Hashtable();
  	
  	if(m_filledMenus.containsKey(menu))
  	  methodMenu=(PsMethodMenu)m_filledMenus.get(menu);
     
  	// Refill menus whenever language property has been changed.
  	if(methodMenu==null || !methodMenu.getLanguage().equals(PsConfig.getLanguage()))
    {
    	methodMenu= (PsMethodMenu)PsUtil.newInstance(getClass(),"_Menu");
      if(methodMenu==null)
      {
        PsDebug.warning("could not create menu");
        return null;
      }
      // The menu is cached before the search through the directories, so later calls with the same
      // Menu find it even if no extension menu was found.
      m_filledMenus.put( menu, methodMenu );
      if(viewer!=null && methodMenu instanceof PgGeometry_Menu)
        ((PgGeometry_Menu)methodMenu).setViewer(viewer);
      
      methodMenu.init(this);
      methodMenu.update(this);
 
      // Cascade subclasses starting with basetype of current geometry.
      PsMethodMenu extMenu = null;

      // menuDir holds three fixed system slots followed by the user directories. A system slot
      // stays null when its archive is absent and is skipped by the isEmpty test below. Example: a
      // resource entry "a.menu,b.menu" gives maxNumMenuDir 5, with menuDir[3]="a.menu" and
      // menuDir[4]="b.menu".
      int numSystemMenuDir = 3;  // Number of directories with system menus.
      int numUserMenuDir   = 0;  // Number of directories with user provided menus.
      String rsrcDir = PsJavaView.getDirectory(PsJavaView.FILE_MENU);
      String[] rsrcDirArr=null;
      if(!PuString.isEmpty(rsrcDir))
      {
        rsrcDirArr = PuString.splitString(rsrcDir, ',');
        if(rsrcDirArr != null)
          numUserMenuDir = rsrcDirArr.length;
      }
      int maxNumMenuDir = numSystemMenuDir+numUserMenuDir;
      String[] menuDir=new String[maxNumMenuDir];
      // Set default directories, followed by user provided directories.
      if(PsConfig.hasArchive(PsConfig.ARCHIVE_JVX))
        menuDir[0]="jvx.geom";
      if(PsConfig.hasArchive(PsConfig.ARCHIVE_DEV))
        menuDir[1]="dev.geom";
      if(PsConfig.hasArchive(PsConfig.ARCHIVE_DEV6))
        menuDir[2]="dev6.geom";
      for(int i=0;i<numUserMenuDir;i++)
        menuDir[numSystemMenuDir+i] = rsrcDirArr[i];

      Class thisClass = getClass();
      for(int i=0; i<maxNumMenuDir; i++)
      {
  	    if(!PuString.isEmpty(menuDir[i]))
        {
          // Search menus of this class and its superclasses, stop at the first one found.
          for( Class currentClass=thisClass; currentClass!=null;
                     currentClass=currentClass.getSuperclass())
          {
            String className  = currentClass.getName();
            // Keeps only the simple class name. Example: "jv.project.PgGeometry" gives
            // "PgGeometry", so the candidate is "dev.geom.PgGeometry_Menu".
            String baseClass  = className.substring(className.lastIndexOf('.')+1, className.length());
            // try generating corresponding subclass menu
            try{
            	extMenu =(PsMethodMenu)PsUtil.newInstance(menuDir[i]+"."+baseClass+"_Menu");
            }
            catch (SecurityException e){
              // A security exception is only logged, and the search goes on with fillMenuDoIt.
              extMenu = null;
              PsDebug.warning("failed with security exception,\n\t SecurityExceptionEx = "+e.toString()+
              ", Message = "+e.getMessage());
            }
            // Maintain currently selected items.
            // Returns false if menu does not exist. 
            if(fillMenuDoIt(extMenu, methodMenu, viewer))break;
          }
        }
      }
    }

  	// Simply add everything from methodMenu to menu
  	menu.removeAll();
  	// Fills up menu with regular menu items.
 		Enumeration e = methodMenu.elements();
 		while(e.hasMoreElements())
    {
      menu.add((MenuItem)e.nextElement());
    }
		return menu;
  }
  
  /** Helper method for fillMethodMenu. */
  private boolean fillMenuDoIt(PsMethodMenu extMenu,
                               PsMethodMenu methodMenu,
                               PvViewerIf viewer)
  {
  	// Returns false only when no menu class was found, which tells the caller to try the next
  	// superclass.
  	if(extMenu==null) return false;
  	
		// Keep items from methodMenu, in case the menu structure has to be maintained
		Enumeration e = methodMenu.elements();
    while(e.hasMoreElements())
      extMenu.addElement(e.nextElement());

    if(viewer!=null && extMenu instanceof PgGeometry_Menu)
      ((PgGeometry_Menu)extMenu).setViewer(viewer);
	  extMenu.init(this);
	  extMenu.update(this);
   
	  // fill self_geometry menu into method menu
	  methodMenu.removeAllElements();
	  e = extMenu.elements();
    while(e.hasMoreElements())
      methodMenu.addElement(e.nextElement());
    
    return true;
  }
  
  /** Remove all menus from this geometry. */
  public void removeMethodMenus()
  {
    // Drops the cache. The next fillMethodMenu builds new method menus.
    m_filledMenus = null;
  }

  // **********************
  // Display Management  *
  // **********************
  
  /** 
   * Add a display element to list of displays to current geometry type.
   */
  public boolean addDisplay(PvDisplayIf display)
  {
  	// The first display skips the duplicate check since the list is new. A later duplicate, tested
  	// with Vector.contains, is rejected with a warning.
  	if(m_displayList == null)
  	  m_displayList = new Vector();
  	else
 		if(hasDisplay(display))
 		{
      PsDebug.warning("display = "+display.getName()+" already used.");
      return false;
    }
 		m_displayList.addElement(display);
 		return true;
  }

  /**
   * Get list of all displays existing for this geometry.
   *
   * @return Vector of all displays existing for this geometry.
   */
  public Vector getDisplayList() {return m_displayList;}

  /**
   * Get enumerator of all displays existing for this geometry.
   *
   * @return Enumeration of all displays existing for this geometry.
   */
  public Enumeration getDisplays() {
  	// Null, not an empty enumeration, when no display was ever added.
  	if(m_displayList == null)
  	  return null;
  	return m_displayList.elements();
  }

  /**
   * Check if specified display is used for displaying this geometry.
   *
   * @param  display  display to be checked.
   * @return boolean  true if display is used for display of this geometry, false otherwise.
   */
  public boolean hasDisplay(PvDisplayIf display) 
  {
 	if(m_displayList == null)
 	  return false;
 	return m_displayList.contains(display);
  }
  
  /**
   * Removes a display element from list of displays to current geometry.
   *
   * @param   display display which should be removed from geometry's display list.
   */
  public boolean removeDisplay(PvDisplayIf display) 
  {
    if(m_displayList == null)
      return false;
    // False when there are no displays or the display was not in the list.
    return m_displayList.removeElement(display);
  }

	// **********************
	// Vertex Management   *
	// **********************

	/**
	 * Add a vertex to a vertex list of this geometry.
	 *
	 * @return <0 an error occurred, >=0 index of newly added vertex.
	 */
  public int addVertex(PdVector aVertex)
  {
  	// The base geometry has no vertex list and reports the error value -1.
  	return -1;
  }

	/**
	 * Return a reference to a specific vertex of this geometry.
	 *
	 * @return reference to vertex if index is inside range of vertex list, 
	 *         null otherwise
	 */
  public PdVector getVertex(int anIndex)
  {
  	return null;
  }

	/**
	 * Remove a vertex from a vertex list of this geometry.
	 *
	 * @return Array of all vertices identical to current one.
	 */
  public int[] removeVertex(int anIndex)
  {
  	return null;
  }


	/**
	 * Set one of the vertices with given entry to new vertex.
	 * All entries from newly set vertex are being copied into 
	 * the old vertex.
	 *
	 * @return true if setting was successful, false otherwise.
	 */
  public boolean setVertex(int anIndex, PdVector aVertex)
  {
  	return false;
  }


	// **********************
	// Polygon Management  *
	// **********************

	/**
	 * Add an index to the polygon list of this geometry.
	 *
	 * @param   aPolygon       PiVector of vertex indices representing sequence of the new polygon.
	 * @return <0 an error occurred, >=0 index of newly added polygon.
	 */
  public int addPolygon(PiVector aPolygon)
  {
  	return -1;
  }

	/**
	 * Return a reference to a specific polygon vector of this geometry.
	 *
	 * @return reference to polygon vector, if index is inside range of polygon list, 
	 *         null otherwise
	 */
  public PiVector getPolygon(int anIndex)
  {
  	return null;
  }

	/**
	 * Remove a polygon from a polygon list of this geometry.
	 *
	 * @return Array of all polygons identical to current one.
	 */
  public int[] removePolygon(int anIndex)
  {
  	return null;
  }

	/**
	 * Set one of the polygons with given entries to new sequence. 
	 * Length of entries may change from current length to desired length.
	 *
	 * @return true if setting was successful, false otherwise.
	 */
  public boolean setPolygon(int anIndex, PiVector aPolygon)
  {
  	return false;
  }


	// **********************
	// Element Management  *
	// **********************

	/**
	 * Add an element to the element list of this geometry.
	 *
	 * @param   anElement      PiVector of vertex indices representing new element.
	 * @return <0 an error occurred, >=0 index of newly added element.
	 */
  public int addElement(PiVector anElement)
  {
  	return -1;
  }

	/**
	 * Return a reference to a specific element vector of this geometry.
	 *
	 * @return reference to element vector if index is inside range of element list, 
	 *         null otherwise
	 */
  public PiVector getElement(int anIndex)
  {
  	return null;
  }

	/**
	 * Remove an element from the element list of this geometry.
	 *
	 * @return Array of all elements identical to current one.
	 */
  public int[] removeElement(int anIndex)
  {
  	return null;
  }

	/**
	 * Set one of the elements with given entry to new element.
	 *
	 * @return true if setting was successful, false otherwise.
	 */
  public boolean setElement(int anIndex, PiVector aElement)
  {
  	return false;
  }

	// **************
	// Tag Bitsets *
	// **************

	/** Clear vertex tag bit */
  public void clearTagVertex(int index, int aTag) 
  { 
  }

	/** Test vertex tag bit */
  public boolean hasTagVertex(int index, int aTag) 
 	{
 		return false;
  }

	/** Set vertex tag bit */
  public void setTagVertex(int index, int aTag) 
  {
  }

	/** Clear Polygon tag bit */
  public void clearTagPolygon(int index, int aTag) 
  {
  }

	/** Test Polygon tag bit */
  public boolean hasTagPolygon(int index, int aTag)
 	{
 		return false;
  }

	/** Set Polygon tag bit */
  public void setTagPolygon(int index, int aTag) 
  {
  }

	/** Clear element tag bit */
  public void clearTagElement(int index, int aTag) 
  {
  }

	/** Test element tag bit */
  public boolean hasTagElement(int index, int aTag) 
 	{
 		return false;
  }

	/** Set element tag bit */
  public void setTagElement(int index, int aTag) 
  {
  }

	// *************************
	// Intersection Management *
	// *************************
  
  /**
   * ConvertFrom ambient coordinates to model coordinates taking into account the
   * current modeling transformation matix.
   *
   * @see #applyModelingMatrix
   */
  public static void convertWorldToModel(PgGeometryIf geom,
    PdVector baseWorld, PdVector dirWorld, PdVector baseModel, PdVector dirModel)
  {
    if(geom == null)return;
    if(geom.hasModelMatrix() == true)
    {
      // Converting from world to model coordinates needs the inverse of the model matrix. It is
      // recomputed on every call.
      PdMatrix modelInv= new PdMatrix(4);
      modelInv.invert34(geom.getModelMatrix());
      if(baseWorld != null)
        baseModel.leftMultAffin(modelInv, baseWorld, true);
      if(dirWorld != null)
        dirModel.leftMultAffin(modelInv, dirWorld, false);
    } else {
      // Without a model matrix, model and world coordinates coincide and the entries are copied
      // unchanged. baseModel and dirModel must be allocated whenever the matching world vector is
      // given.
      if(baseWorld != null)
        baseModel.copyArray(baseWorld);
      if(dirWorld != null)
        dirModel.copyArray(dirWorld);
    }
  }
  
  /** Intersect geometry elements with given ray. 
   *  Return PvPickEvent, if element has been hit. Otherwise
   *  return null.
   *  @param base PdVector base point of ray.
   *  @param dir  PdVector direction of ray
   */
  public PvPickEvent intersectionWithLine(PdVector base, PdVector dir) 
  {
  	return null;
  }

	// ********************************
	// Geometry Operators
	// ********************************

	/** 
	 * Blend geometry a and geometry b both of same type with given factors s and t.
	 * Implements result = s*a + t*b.
	 *
	 * @param  PgGeometry aGeometry
	 * @param  PgGeometry bGeometry.
	 * @return boolean true if operator is available, false otherwise.
	 */
	public boolean blend(double s, PgGeometry a, double t, PgGeometry b)
  {
	  if (a == null || b == null) 
		{
			// With only one geometry given, this one becomes a copy of it, but false is still
			// returned.
			if ( a != null)
			  copy(a);
			else if ( b != null)
				copy(b);
      else
      	PsDebug.warning("missing arguments");
			return false;
		}
		
		double sa = Math.abs(s);
		double ta = Math.abs(t);
		// The geometry with the larger absolute weight supplies the state bits and the dimension.
		// A tie picks b. Example: s=0.3 and t=-0.7 give 0.3 < 0.7, so b is the base.
		PgGeometry base = sa > ta ? a : b;

		if (base.m_state != null)
      m_state= (BitSet)base.m_state.clone();

		m_dim = base.m_dim;
    return true;
	}

	/**
	 * Merge a geometry Object into this via a set operation union.
	 *
	 * @param  PgGeometryIf  aGeomIf
	 * @return boolean true if operator is available, false otherwise.
	 */
	public boolean merge(PgGeometryIf geomIf)
  {
		// geomIf is cast before the null test. A null argument passes the cast and is caught just
		// below.
		PgGeometry geom = (PgGeometry)geomIf;
		if(geom == null)
		{
		  PsDebug.warning("missing argument.",this);
		  return false;
		}
  	
	  // Both arguments must have same dimension of vertices.
  	if(getDimOfVertices() != geom.getDimOfVertices() )
 	  {
		  PsDebug.warning("different dimension of vertices.",this);
		  return false;
		}
  	
  	// Project to consistent ambient space before applying ambient projection.
  	// Adjust m_ambientInvMatrix of this, and make m_ambientMatrix the matrix which
  	// has to be applied to geom so that it can be combined with this.
  	if(geom.hasAmbientMatrix())
    {
    	if(hasAmbientMatrix())
      {
      	// ambMat is geom's own matrix object, so leftMult changes geom's ambient matrix in place.
      	// setAmbientMatrix then copies it back and stores this geometry's inverse as geom's
      	// inverse.
      	PdMatrix ambMat = geom.getAmbientMatrix();
      	PdMatrix ambInv = getAmbientInvMatrix();
      	ambMat.leftMult(ambInv);
      	geom.setAmbientMatrix(ambMat,ambInv);
      }
      geom.applyAmbientMatrix();
    }
    
    // Project to consistent using modeling matrix before applying modeling matrix.
  	// Adjust m_modeling matrix of geom, so that the current geom can be brought
  	// to the old modeling space.
  	if(geom.hasModelMatrix())
    {
    	if(hasModelMatrix())
      {
      	PdMatrix modMat = geom.getModelMatrix();
      	// modInv receives the inverse of this geometry's model matrix, which is prepended to
      	// geom's model matrix.
      	PdMatrix modInv = new PdMatrix(4);
      	modInv.invert34(m_modelMatrix);
      	modMat.leftMult(modInv);
      	geom.setModelMatrix(modMat);
      }
    	geom.applyModelingMatrix();
    }
    return true;
  }

	/** Compute the center of a polygon element.
	 * @param   center    preallocated center vector that will be used as return argument.
	 *                    If null is provided, a new vector will be allocated.
	 * @param   vertex    array of vertices.
	 * @param   vertInd   indices of vertices within the vertices array forming the element.
	 * @return  PdVector  center of the element, same as the argument, if provided.
	 */
	public static PdVector getCenterOfElement(PdVector center, PdVector[] vertex, int[] vertInd)
	{
	    // A null or empty index list logs a warning and returns center unchanged, which may be
	    // null.
	    if(vertInd == null || vertInd.length==0)
	    {
	      PsDebug.warning("missing index array");
	      return center;
	    }
	    // The first vertex initialises center, the rest are added, and the sum is divided by the
	    // count. Example: (0,0), (2,0) and (1,3) sum to (3,3), and dividing by 3 gives (1,1).
	    if(center == null)
	      center = PdVector.copyNew(vertex[vertInd[0]]);
	    else
	      center.copyArray(vertex[vertInd[0]]);
	    	
	    for(int i=1; i<vertInd.length; i++)
	      center.add(vertex[vertInd[i]]);
	    
	    center.multScalar(1./((double)vertInd.length));
	    return center;
	}

	 /**
   * Create a reflected copy of this geometry.
   * This base implementation clones the geometry and assigns a name
   * that counts the number of reflections.
   * @param mat  PdMatrix defining the reflection.
   * @param   bOrient boolean defines wether oriented elements are to be reflected.
   * @param   bVector boolean defines wether vector elements are to be reflected.
   * @return  PgGeometry reflected
   */
	  public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) 
	  {
	    // The base version changes only the name of the clone.
	    PgGeometry reflGeom = (PgGeometry)clone();
	    
	    // Set name appropriately.
	    String name = getName();      
	    if (name != null && name.startsWith(PsConfig.getMessage(13001)))
	    {
	      int openIndex = name.indexOf("(");
	      if(openIndex != -1)
	      {
	        int    closeIndex = name.indexOf(")");
	        String number = name.substring(openIndex+1, closeIndex);
	        // openIndex now holds the next counter: a name containing "(n)" gets n+1.
	        openIndex = Integer.parseInt(number) + 1;
	      }
	      int pos = name.indexOf(" "+PsConfig.getMessage(13000)+" ");
	      String baseName = name.substring(pos+4, name.length());
	      name = PsConfig.getMessage(13001) + "(" + openIndex + ") " 
	                                  + PsConfig.getMessage(13000) + " " + baseName;
	    }
	    else 
	    {
	      // First reflection: counter 0 and the whole previous name is kept.
	      name = PsConfig.getMessage(13001) + "(0) " + PsConfig.getMessage(13000) + " " + name;
	    }
	    reflGeom.setName(name);
	    return reflGeom;
	  }

	  // Texture Functions
	  
	  /**
     * Get the name of a file containing the texture image for this geometry. 
	   * 
	   * @return Local name of the file containing the texture image. 
	   */
	  public String getTextureImageName()
	  {
	    return null;
	  }
	
	  /**
     * Set the name of a file containing the texture image for this geometry. 
	   */
	  public void setTextureImageName(String name)
	  {
      PsDebug.warning("missing implementation of method in subclass.");
	    return;
	  }

	  /**
     * Get the texture image for this geometry. 
	   * @return texture image. 
	   */
	  public Image getTextureImage()
	  {
	    return null;
	  }
	
	  /**
     * Set an image as a texture for this geometry. 
	   */
	  public void setTextureImage(Image img)
	  {
      PsDebug.warning("missing implementation of method in subclass.");
	    return;
	  }


}
