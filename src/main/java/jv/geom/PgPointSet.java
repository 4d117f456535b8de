package jv.geom;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.rsrc.PsJavaView;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuProj;
import jv.vecmath.PuVectorGeom;

public class PgPointSet extends PgGeometry {

 /**
 * Members of class PgPointSet
 */
 protected boolean 				m_bEnabledIndexLabels;	// VertexLabels are generated during paint
 protected boolean 				m_bShowIndices;			// showing indices of vertices
 protected boolean 				m_bShowVertexLabels;	// Show VertexLabels.
 protected int					m_numVertices;			// Number of elements in geometry

 protected int					m_maxNumVertices;		// Max. Number of elements

 protected int					m_dimOfColors;			// spatial dim of vertex colors

 protected PgTexture            m_texture;              // texture image
 protected int 					m_dimOfTextures;		// dimension of vertex textures (default 2)
 protected boolean 				m_bShowVertexTexture;	// show vertex textures
 protected PdVector 			m_vertexTexture[];		// vertex texture coordinates

  protected PuDouble 			m_shininess;			// phong material: shininess
  protected PdColor 			m_specularColor;		// phong reflection property
  protected PuDouble 			m_transparency;			// transparency
  protected boolean 			m_bShowTransparency;    // Show transparency


 protected PdVector				m_vertex[];   		// vertex coordinates
 protected Color                m_vertexColor[];	// vertex colors

 protected PdVector             m_vertexNormal[];	// vertex normals (for phong shading)
 protected PdVector             m_vertexSize;		// vertex size for drawing vertices (radius)
 protected boolean               m_bShowVertexSizes; // show vertex sizes
 protected int            		m_dimOfVectors;		// spatial dimension of vectors in all vector field
 protected int 					m_numVectorFields;	// number of vector fields
 protected Vector 				m_vectorField;		// Vector of vector fields
 protected PgVectorField 		m_selectedVectorField; // selected (last) vector field
 protected boolean               m_bShowSingleVectorField;
 protected boolean               m_bShowVectorFields;		// show vertex vectorFields
 protected boolean               m_bShowVectorArrows;	// Show with or without arrows.
 protected PdColor 				m_globalVectorColor;    // Color to be used for drawing vectors
 protected PuDouble 			m_globalVectorLength;   // length of vectors
 protected PuDouble 			m_globalVectorSize;     // relative width of arrows.
 protected boolean               m_bShowVectorColors;	// show vector colors

 protected boolean               m_bShowVertices;		// show vertex geometry
 protected boolean 				m_bShowTaggedVertices;	// show vertices
 protected boolean 				m_bShowVertexOutline;// show outline for vertices

 protected PuDouble 			m_globalVertexSize; 	// size of vertices (for all representations)
 protected boolean               m_bShowVertexColors;	// show vertex colors
 protected PdColor 				m_globalVertexColor;	// Color to be used for drawing vertices
 protected PdColor 				m_globalVertexTagColor;	// Color to be used for drawing tagged vertices

 protected boolean               m_bShowVertexNormals;	// show vertex normals
 protected boolean               m_bShowVertexNormalArrow;  // draw vertex normals as arrow

  // Parameters for showing vertex normals.
 protected PuDouble 			m_globalVertexNormalLength; // Length of normals to be drawn
 protected PuDouble 			m_globalVertexNormalSize; 	// relative width of arrows.
 protected PdColor 				m_globalVertexNormalColor; // Color to be used for drawing normals


 protected Vector               m_geomItem;             // names of optional items of geometry


/**
 * Constructor of class PgPointSet.
 */
public PgPointSet() {
     // The default vertex dimension is 3.
     this(3);
}

/**
 * Constructor of class PgPointSet with specified dim of vertices aVertexDim.
 */
public PgPointSet(int aVertexDim) {
     super(aVertexDim);
     setType(30);

     // Set the input/output flags for some data.
    setTag(HAS_INFO_PANEL);
    setTag(HAS_MATERIAL_PANEL);
    setTag(HAS_VECTOR_PANEL);
    setTag(HAS_LABEL_PANEL);
    setTag(HAS_METHOD_MENU);

    // Add the item names of a point set.
    addGeometryItem( "Name");
    addGeometryItem( "Vertex");


    // Set the spatial dimensions of geometry subobjects.
    m_dimOfSimplex = 0;
    // Vector fields start with the vertex dimension.
    m_dimOfVectors = aVertexDim;

    // Add the subobjects.
    m_vertex             = new PdVector[0];

    // The tools for the default vertex size.
    m_globalVertexSize   = new PuDouble (PsConfig.getMessage(24043), this);
    m_globalVertexColor  = new PdColor  (PsConfig.getMessage(24036), this);
    m_globalVertexTagColor  = new PdColor  (PsConfig.getMessage(24044), this);
    m_globalVertexNormalLength = new PuDouble (PsConfig.getMessage(24045), this);
    m_globalVertexNormalSize   = new PuDouble (PsConfig.getMessage(24046), this);
    m_globalVertexNormalColor  = new PdColor  (PsConfig.getMessage(24047), this);
    m_globalVectorSize   = new PuDouble (PsConfig.getMessage(24048), this);
    m_globalVectorLength = new PuDouble (PsConfig.getMessage(24049), this);
    m_globalVectorColor  = new PdColor  (PsConfig.getMessage(24050), this);

    m_shininess          = new PuDouble (PsConfig.getMessage(24368), this);
    m_specularColor      = new PdColor (PsConfig.getMessage(24369), this);
    m_transparency       = new PuDouble (PsConfig.getMessage(24034), this);

    // init below runs only for an exact PgPointSet. This keeps a subclass's overriding init from
    // being called here before the subclass constructor has created its own members.
    m_bShowVectorColors = false;
      // Do no heavy initializations in constructor.
      if( getClass() == PgPointSet.class)
        init();
}


/**
 * Initialize the attributes of class PgPointSet.
 * A good chance for the object to assign default values.
 * Called in constructor.
 */
public void init() {
    super.init();
    // Initialize some data.
    m_dimOfColors                = 3;
    m_vertexColor                = null;
    m_bShowVertexColors          = false;

    m_vertexTexture              = null;
    m_texture                    = null;

    m_bEnabledIndexLabels        = true;
    m_bShowIndices               = false;
    m_bShowVertexLabels          = false;

    // Capacity 0 gives an empty vertex array; under instance sharing only the number is set.
    setMaxNumVertices(0);

    m_globalVertexColor.setColor(Color.red);
    m_globalVertexTagColor.setColor(Color.magenta);

    m_bShowVertices = true;
    m_bShowTaggedVertices = true;
    m_bShowVertexOutline = true;

    m_vertexSize = null;
    m_bShowVertexSizes = false;
    m_globalVertexSize.setDefBounds(0.,50., 1., 5.);
    m_globalVertexSize.setDefValue(2.);
    m_globalVertexSize.init();

    m_vertexNormal = null;
    m_bShowVertexNormals = false;
    m_bShowVertexNormalArrow = false;
    m_globalVertexNormalSize.setDefBounds(0.,10., 1.,2.);
    m_globalVertexNormalSize.setDefValue(1.);
    m_globalVertexNormalSize.init();

    m_globalVertexNormalLength.setDefBounds(0.,5., 0.1, 1.);
    m_globalVertexNormalLength.setDefValue(0.5);
    m_globalVertexNormalLength.init();
    m_globalVertexNormalColor.setColor(Color.yellow );

    m_shininess.setDefBounds(0.,50., 0.1, 1.);
    m_shininess.setDefValue(10.);
    m_shininess.init();
    m_specularColor.setColor(Color.white );

    m_bShowTransparency = false;
    m_transparency.setDefBounds(0.,1., 0.05, 0.1);
    m_transparency.setDefValue(0.4);
    m_transparency.init();

    m_numVectorFields            = 0;
    m_vectorField                = null;
    m_selectedVectorField        = null;
    m_bShowSingleVectorField     = false;
    m_bShowVectorFields          = true;
    m_bShowVectorArrows          = false;

    m_globalVectorSize.setDefBounds(0.,10., 1.,2.);
    m_globalVectorSize.setDefValue(1.);
    m_globalVectorSize.init();

    m_globalVectorLength.setDefValue(1.);
    m_globalVectorLength.setDefBounds(0.,50., 0.1, 1.);
    m_globalVectorLength.init();
    m_globalVectorColor.setColor(Color.yellow );

    m_bShowVertexTexture         = false;
    m_dimOfTextures              = 2;
}


/**
 * Add an item to the point set.
 */
public void addGeometryItem( String item) {
     if( m_geomItem == null)
         m_geomItem = new Vector();
      m_geomItem.addElement( item);
}

/**
 * This method handles state changes of this object after method
 * setState was called.
 */
public void setState( int aKey, boolean aState) {
    // Handle some attributes separately depending on aKey.
    switch( aKey) {
        // Key 50 switches the vertex display; all other keys go to the superclass.
        case 50:
            showVertices(aState);
            break;
        default:
            super.setState( aKey, aState);
    }
}


/**
 * Returns a Jvx-Source-Object for saving data into Jvx-Format.
 * @return jv.project.PgJvxSrc
 */
public PgJvxSrc getJvx() {
    PgJvxSrc jvx = super.getJvx();
    jvx.setEnabledInstanceSharing( PsJavaView.m_bInstanceSharing);
    jvx.setType( 30);

    // Set all parameters necessary for saving.
    jvx.showIndices( isShowingIndices());
    jvx.setEnabledIndexLabels( isEnabledIndexLabels());
    jvx.showVertexLabels( isShowingVertexLabels());

    jvx.showTaggedVertices( isShowingTaggedVertices());
    jvx.showVertices( isShowingVertices());
    jvx.showVertexOutline( isShowingVertexOutline());
    jvx.setDimOfVertices( getDimOfVertices());
    jvx.setNumVertices( getNumVertices());
    jvx.setVertices( getVertices());
    if( hasVertexColors()) {
        jvx.showVertexColors( isShowingVertexColors());
        jvx.setVertexColors( getVertexColors());
    } else
        jvx.showVertexColors( false);

    jvx.setGlobalVertexColor( getGlobalVertexColor());
    jvx.setGlobalVertexTagColor( getGlobalVertexTagColor());
    if( hasVertexNormals()) {
        jvx.showVertexNormals( isShowingVertexNormals());
        jvx.setVertexNormals( getVertexNormals());
    } else
        jvx.showVertexNormals( false);

    jvx.showVertexNormalArrow( isShowingVertexNormalArrow());
    jvx.setGlobalVertexNormalColor( getGlobalVertexNormalColor());
    jvx.setGlobalVertexNormalLength( getGlobalVertexNormalLength());
    jvx.setGlobalVertexNormalSize( getGlobalVertexNormalSize());
    // Write the element normal data as well.
    if( getGlobalVertexNormalColor() != null)
        jvx.setGlobalElementNormalColor( getGlobalVertexNormalColor());
    // The element normal entries are written with the vertex normal length, size and color.
    jvx.setGlobalElementNormalLength( getGlobalVertexNormalLength());
    jvx.setGlobalElementNormalSize( getGlobalVertexNormalSize());

    if( hasVertexSizes()) {
        jvx.showVertexSizes( isShowingVertexSizes());
        jvx.setVertexSizes( getVertexSizes());
    } else
        jvx.showVertexSizes( false);
    jvx.setGlobalVertexSize( getGlobalVertexSize());


    jvx.setShininess( getShininess());
    if( getSpecularColor() != null)
        jvx.setSpecularColor( getSpecularColor());

    jvx.showTransparency( isShowingTransparency());
    jvx.setTransparency( getTransparency());

    if( m_texture != null) {
        jvx.setTextureImage( m_texture.getImage());
        jvx.setTextureImageName( m_texture.getImageName());
        jvx.setBlendingMode( m_texture.getBlendingMode());
        jvx.setFilterType( m_texture.getFilterType());
        jvx.setTextureSide( m_texture.getTextureSide());
        jvx.setTextureImageBnd( m_texture.getTextureImageBnd());
        jvx.setTextureTiling( m_texture.getTiling());
    }
    if( hasVertexTextures()) {
        jvx.showVertexTexture( isShowingVertexTexture());
        jvx.setVertexTextures( getVertexTextures());
    } else
        jvx.showVertexTexture( false);

    // Fields are written with the selected one first. On reading, setJvx adds fields into an
    // emptied list, and addVectorField selects the first one added, so the selection survives
    // saving and loading.
    PgVectorField vf[] = getVectorFieldsSorted();
    if( vf != null){
        int numFields = vf.length;
        jvx.setNumVectorFields( numFields);
        jvx.showVectorFields( isShowingVectorFields());

        for( int j = 0; j < numFields; j++) {
            jvx.showVectorField( j, vf[j].isVisible());
            jvx.setVectorFieldName( j, vf[j].getName());
            // Based-on value 0 is written as vertex based; every other value as element based.
            if( vf[j].getBasedOn() == PgVectorField.VERTEX_BASED)
                jvx.setVectorElementBased( j, false);
            else
                jvx.setVectorElementBased( j, true);
            jvx.setNumVectors( j, vf[j].getNumVectors(), vf[j].getDimOfVertices());
            jvx.setVectors( j, vf[j].getVectors());
            jvx.setVectorColors( j, vf[j].getVectorColors());
            boolean bIndivMat = vf[j].isShowingIndividualMaterial();
            jvx.showVectorFieldMaterials( j, bIndivMat);
            // Fields without individual material are written with the point set's shared vector
            // settings.
            if( bIndivMat) {
                jvx.showVectorArrows( j, vf[j].isShowingVectorArrows());
                jvx.setGlobalVectorSize( j, vf[j].getGlobalVectorSize());
                jvx.setGlobalVectorLength( j, vf[j].getGlobalVectorLength());
                jvx.setGlobalVectorColor( j, vf[j].getGlobalVectorColor());
                jvx.showVectorColors(j, vf[j].isShowingVectorColors());
            } else {
                jvx.showVectorArrows( j, isShowingVectorArrows());
                jvx.setGlobalVectorSize( j, getGlobalVectorSize());
                jvx.setGlobalVectorLength( j, getGlobalVectorLength());
                jvx.setGlobalVectorColor( j, getGlobalVectorColor());
                jvx.showVectorColors(j, isShowingVectorColors());
            }
        }
    }
    return jvx;
}


/**
 * Set all the attributes of this object to the values of src, i.e.
 * copy the values of src to the internal members.
 * @param src PgJvxSrc
 */
public void setJvx( PgJvxSrc src) {
    if( src == null) {
        PsDebug.warning("Argument is null.");
        return;
    }

    super.setJvx( src);
    // Copy all the parameters to internal data.
    showIndices( src.isShowingIndices());
    setEnabledIndexLabels(src.isEnabledIndexLabels());
    showVertexLabels( src.isShowingVertexLabels());

    showVertexOutline( src.isShowingVertexOutline());
    showTaggedVertices( src.isShowingTaggedVertices());
    showVertices( src.isShowingVertices());
    // The count must be set before setVertices and the other per-vertex setters. They copy exactly
    // m_numVertices entries and reject shorter arrays.
    setNumVertices( src.getNumVertices());
    setVertices( src.getVertices());
    if( src.getGlobalVertexColor() != null)
        setGlobalVertexColor( src.getGlobalVertexColor());
    if( src.getGlobalVertexTagColor() != null)
        setGlobalVertexTagColor( src.getGlobalVertexTagColor());
    setVertexColors( src.getVertexColors());
    showVertexColors( src.isShowingVertexColors());

    showVertexNormals( src.isShowingVertexNormals());
    showVertexNormalArrow( src.isShowingVertexNormalArrow());
    setVertexNormals( src.getVertexNormals());

    showVertexSizes( src.isShowingVertexSizes());
    setVertexSizes( src.getVertexSizes());
    setGlobalVertexSize( src.getGlobalVertexSize());

    if( src.getGlobalVertexNormalColor() != null)
        setGlobalVertexNormalColor( src.getGlobalVertexNormalColor());
    setGlobalVertexNormalLength( src.getGlobalVertexNormalLength());
    setGlobalVertexNormalSize( src.getGlobalVertexNormalSize());

    setShininess( src.getShininess());
    if( src.getSpecularColor() != null)
        setSpecularColor( src.getSpecularColor());

    showTransparency( src.isShowingTransparency());
    setTransparency( src.getTransparency());

    if( src.getTextureImage() != null || src.getTextureImageName() != null) {
        if( m_texture == null)
            setTexture( new PgTexture());
        if( src.getTextureImage() != null)
            m_texture.setImage( src.getTextureImage());
        if( src.getTextureImageName() != null)
            m_texture.setImageName( src.getTextureImageName());

        m_texture.setBlendingMode( src.getBlendingMode());
        m_texture.setFilterType( src.getFilterType());
        m_texture.setTextureSide( src.getTextureSide());
        m_texture.setTextureImageBnd( src.getTextureImageBnd());
        m_texture.setTiling( src.getTextureTiling());
    }
    // assureVertexTextures also creates a texture object when none exists.
    if( src.getVertexTextures() != null)
        assureVertexTextures();
    setVertexTextures( src.getVertexTextures());
    showVertexTexture( src.isShowingVertexTexture());

    // Existing fields are replaced only when src has at least one; with none in src, the current
    // fields stay.
    if( src.getNumVectorFields() > 0) {
        // Remove all existing vector fields
        removeAllVectorFields();

        int numFields = src.getNumVectorFields();
        showVectorFields( src.isShowingVectorFields());

        boolean bMaterialAssigned = false;
        for( int k = 0; k < numFields; k++) {
            // Add a vector.
            PgVectorField vf = new PgVectorField( src.getDimOfVectors( k));
            vf.setName( src.getVectorFieldName( k));
            addVectorField( vf);

            vf.setVisible( src.isShowingVectorField( k));

            boolean bIndivMat = src.isShowingVectorFieldMaterials( k);
            vf.showIndividualMaterial( bIndivMat);
            if( bIndivMat) {
                vf.showVectorArrows( src.isShowingVectorArrows( k));
                vf.setGlobalVectorSize( src.getGlobalVectorSize( k));
                vf.setGlobalVectorLength( src.getGlobalVectorLength( k));
                if( src.getGlobalVectorColor( k) != null)
                    vf.setGlobalVectorColor( src.getGlobalVectorColor( k));
                vf.showVectorColors( src.isShowingVectorColors( k));
            } else {
                // Set the pointset parameters once from the first field
                // without own material. They are used for all vector fields
                // which do not have own material parameters.
                if( !bMaterialAssigned) {
                    bMaterialAssigned = true;
                    showVectorArrows( src.isShowingVectorArrows( k));
                    setGlobalVectorSize( src.getGlobalVectorSize( k));
                    setGlobalVectorLength( src.getGlobalVectorLength( k));
                    if( src.getGlobalVectorColor( k) != null)
                        setGlobalVectorColor( src.getGlobalVectorColor( k));
                }

                vf.showVectorArrows( isShowingVectorArrows());
                vf.setGlobalVectorSize( getGlobalVectorSize());
                vf.setGlobalVectorLength( getGlobalVectorLength());
                if( getGlobalVectorColor() != null)
                    vf.setGlobalVectorColor( getGlobalVectorColor());
                vf.showVectorColors( isShowingVectorColors());
            }

            // Element-based fields get their name and material here but no vectors.
            if( !src.isVectorElementBased( k)) {
                PdVector vector[] = src.getVectors( k);
                if( vector == null) {
                    PsDebug.warning("missing vectors in vector field["+k+"].");
                    // A field without vectors ends setJvx at this point, and fields after it are
                    // not created.
                    return;
                }

                int numVectors = vector.length;
                // Setup all values for the vector set.
                vf.setGeometry( this);
                vf.setBasedOn( PgVectorField.VERTEX_BASED);
                vf.setNumVectors( numVectors);
                vf.setVectorColors( src.getVectorFieldColors( k));
                vf.setVectors( vector);
             }
        }
    }
}

 /**
  * Returns a true copy of this object, i.e. data fields of this clone may
  * be modified without changing this object.
  *
  * @return Object  clone of this object
  */
 public Object clone() {
     // super.clone gives a copy whose reference members still point at this object's data; each of
     // them is replaced below.
     PgPointSet clone  = (PgPointSet)super.clone();
     if( clone == null)
       return null;
     // Each property object is cloned and then re-parented, so its change events reach the clone
     // instead of this object.
     clone.m_globalVertexSize     = (PuDouble) m_globalVertexSize.clone();
     clone.m_globalVertexSize.setParent( clone);
     clone.m_globalVertexColor    = (PdColor) m_globalVertexColor.clone();
     clone.m_globalVertexColor.setParent( clone);
     clone.m_globalVertexTagColor = (PdColor) m_globalVertexTagColor.clone();
     clone.m_globalVertexTagColor.setParent( clone);

     clone.m_globalVertexNormalLength = (PuDouble)m_globalVertexNormalLength.clone();
     clone.m_globalVertexNormalLength.setParent( clone);
     clone.m_globalVertexNormalSize   = (PuDouble)m_globalVertexNormalSize.clone();
     clone.m_globalVertexNormalSize.setParent( clone);
     clone.m_globalVertexNormalColor  = (PdColor)m_globalVertexNormalColor.clone();
     clone.m_globalVertexNormalColor.setParent( clone);

     clone.m_globalVectorSize     = (PuDouble) m_globalVectorSize.clone();
     clone.m_globalVectorSize.setParent( clone);
     clone.m_globalVectorLength   = (PuDouble) m_globalVectorLength.clone();
     clone.m_globalVectorLength.setParent( clone);
     clone.m_globalVectorColor    = (PdColor) m_globalVectorColor.clone();
     clone.m_globalVectorColor.setParent( clone);

     clone.m_shininess     = (PuDouble)m_shininess.clone();
     clone.m_shininess.setParent( clone);
     clone.m_specularColor = (PdColor)m_specularColor.clone();
     clone.m_specularColor.setParent( clone);
     clone.m_transparency  = (PuDouble)m_transparency.clone();
     clone.m_transparency.setParent( clone);
     if( m_texture != null) {
         clone.m_texture = (PgTexture)m_texture.clone();
         clone.m_texture.setParent( clone);
     }
     if( m_vertexTexture != null)
         clone.m_vertexTexture = (PdVector[])P_Vector.clone(m_vertexTexture);
     if( m_vertex != null)
         clone.m_vertex        = (PdVector[])P_Vector.clone(m_vertex);
     if( m_vertexColor != null)
         clone.m_vertexColor   = m_vertexColor.clone();
     if( m_vertexNormal != null)
         clone.m_vertexNormal  = (PdVector[])P_Vector.clone(m_vertexNormal);
     if( m_vertexSize != null)
         clone.m_vertexSize    = (PdVector)m_vertexSize.clone();

     if( m_vectorField != null) {
        // The field list copied by super.clone is this object's own Vector. It is dropped first so
        // addVectorField builds a new list for the clone instead of adding to the original one.
        clone.m_vectorField         = null;
        clone.m_numVectorFields     = 0;
        clone.m_selectedVectorField = null;
        Enumeration enum1 = m_vectorField.elements();
        while( enum1.hasMoreElements()) {
            PgVectorField vf = (PgVectorField)enum1.nextElement();
            if( vf != null) {
                PgVectorField newVf = (PgVectorField)vf.clone();
                clone.addVectorField( newVf);
                newVf.setGeometry( clone);
                // The selection is carried over to the copy of the selected field.
                if( m_selectedVectorField == vf)
                    clone.selectVectorField( newVf);
            } else {
                PsDebug.warning("missing vector field encountered during cloneing.");
            }
        }
     }
     return clone;
 }

  /**
   * Copy the contents of another object into this object.
   * Size and type are used to determine what data should be copied.
   * @param object
   */
  public void copy( PsObject object) {
      // super.copy runs even for null or another class; only the members of this class are skipped
      // then.
      super.copy( object);
      if( object == null)
        return;
      if( object instanceof PgPointSet == false)
        return;
      PgPointSet geom = (PgPointSet) object;
      // Then copy the local quantities of vecgeom.
     m_dimOfVectors 				= geom.m_dimOfVectors;
     m_dimOfColors 					= geom.m_dimOfColors;
     m_dimOfTextures 				= geom.m_dimOfTextures;

     m_bEnabledIndexLabels 			= geom.m_bEnabledIndexLabels;
     m_bShowIndices 				= geom.m_bShowIndices;
     m_bShowVertexLabels 			= geom.m_bShowVertexLabels;
     m_bShowVertexOutline			= geom.m_bShowVertexOutline;
     m_bShowVertexTexture 			= geom.m_bShowVertexTexture;
     m_bShowTransparency 			= geom.m_bShowTransparency;
     m_bShowVectorFields 			= geom.m_bShowVectorFields;
     m_bShowVectorArrows 			= geom.m_bShowVectorArrows;
     m_bShowVectorColors 			= geom.m_bShowVectorColors;
     m_bShowVertices 				= geom.m_bShowVertices;
     m_bShowTaggedVertices 			= geom.m_bShowTaggedVertices;
    m_bShowVertexColors 			= geom.m_bShowVertexColors;
    m_bShowVertexNormals 			= geom.m_bShowVertexNormals;
    m_bShowVertexNormalArrow 		= geom.m_bShowVertexNormalArrow;



     m_globalVertexColor.copy( geom.m_globalVertexColor);
      m_globalVertexTagColor.copy( geom.m_globalVertexTagColor);
      m_globalVertexSize.copy( geom.m_globalVertexSize);
      m_globalVertexNormalColor.copy( geom.m_globalVertexNormalColor);
      m_globalVertexNormalLength.copy( geom.m_globalVertexNormalLength);
      m_globalVertexNormalSize.copy( geom.m_globalVertexNormalSize);

      m_globalVectorColor.copy( geom.m_globalVectorColor);
      m_globalVectorLength.copy( geom.m_globalVectorLength);
      m_globalVectorSize.copy( geom.m_globalVectorSize);

     m_shininess.copy( geom.m_shininess);
     m_specularColor.copy( geom.m_specularColor);
     m_transparency.copy( geom.m_transparency);

     // First set number of vertices, then copy the vertices.
     setNumVertices( geom.getNumVertices());
     // The count is set first so the vertex array already has enough slots. Coordinates are copied
     // only when both dimensions match; otherwise the slots keep their previous contents.
     if( m_dim == geom.getDimOfVertices())
         PdVector.copy( m_vertex, 0, geom.getVertices(), 0, m_numVertices);

     // Copy the optional vertex arrays.
     if( geom.m_vertexColor != null) {
         // An optional array present in geom is allocated here and filled. If it is absent in
         // geom, it is dropped here too.
         assureVertexColors();
         PdColor.copy( m_vertexColor, 0, geom.getVertexColors(), 0, m_numVertices);
     } else
         m_vertexColor = null;

     if( geom.m_vertexNormal != null) {
         assureVertexNormals();
         PdVector.copy( m_vertexNormal, 0, geom.getVertexNormals(), 0, m_numVertices);
     } else
         m_vertexNormal = null;

     if( geom.m_vertexSize != null) {
         assureVertexSizes();
         m_vertexSize.copy( 0, geom.getVertexSizes(), 0, m_numVertices);
     } else
         m_vertexSize  = null;

     if( geom.m_vertexTexture != null) {
         assureVertexTextures();
         PdVector.copy( m_vertexTexture, 0, geom.getVertexTextures(), 0, m_numVertices);
     } else
         m_vertexTexture = null;

     // Assign the textures.
     setTexture( geom.m_texture);

     // Copy also vectorFields, if geom has some
      setDimOfVectors( geom.getDimOfVectors());
      // Existing fields are reused by position, missing ones are cloned and surplus ones removed.
      // Example: 5 own fields and 2 in geom copy into fields 0 and 1, then remove index 2 three
      // times, as the list shifts down after each removal.
      int oldNumVf = getNumVectorFields();
      int newNumVf = geom.getNumVectorFields();
      int numCommonVf = Math.min( oldNumVf, newNumVf);
      for( int i = 0; i < numCommonVf; i++)  {
          PgVectorField vfSrc = geom.getVectorField( i);
          PgVectorField vf    = getVectorField( i);
          vf.copy( vfSrc);
          if( geom.m_selectedVectorField == vfSrc)
            m_selectedVectorField = vf;
      }
      // Clones of vertex-based fields are rebound to this geometry; other clones keep their
      // geometry reference.
      for( int i = oldNumVf; i < newNumVf; i++)  {
          PgVectorField vfSrc = geom.getVectorField( i);
          PgVectorField vf = (PgVectorField)vfSrc.clone();
          if( vf.getBasedOn() == PgVectorField.VERTEX_BASED)
            vf.setGeometry( this);
          addVectorField( vf);
          if( geom.m_selectedVectorField == vfSrc)
            m_selectedVectorField = vf;
      }
      for( int i = oldNumVf - 1; i >= newNumVf; i--)
        removeVectorField( getVectorField( newNumVf));
  }

/**
 * Debug output.
 * @return String buffer.
 */
public String toString() {
    StringBuffer strBuf = new StringBuffer("");
    strBuf.append( super.toString());
      strBuf.append("\t ******* PgPointSet ***********\n");
      strBuf.append("\t m_numVertices = "+m_numVertices+" (max = "+m_maxNumVertices+")\n");
      strBuf.append("\t ******* m_vertex *******\n");
      if( m_vertex!=null && m_numVertices>0)
          for( int i=0; i<m_numVertices;i++)
            strBuf.append("\t ["+i+"] = "+m_vertex[i].toShortString());
      else
          strBuf.append("\t m_vertex = null\n");
      strBuf.append("\t ******* m_vertexNormal *******\n");
      if( m_vertexNormal!=null && m_numVertices>0)
          for( int i=0; i<m_numVertices;i++)
            strBuf.append("\t ["+i+"] = "+m_vertexNormal[i].toShortString());
      else
          strBuf.append("\t m_vertexNormal = null\n");
      strBuf.append("\t ******* m_vertexTexture *******\n");
      if( m_vertexTexture!=null && m_numVertices>0)
          for( int i=0; i<m_numVertices;i++)
            strBuf.append("\t ["+i+"] = "+m_vertexTexture[i].toShortString());
      else
          strBuf.append("\t m_vertexTexture = null\n");
    return strBuf.toString();
}

/**
 * This method handles all updates necessary after something
 * has modified.
 * @params thisEvent  Event that happend.
 */
protected boolean m_bUpdateSender = false;
public boolean update( Object thisEvent) {
     // This flag is set while this object forwards updates to its vector fields or texture, or
     // passes a field's update upward. Any update arriving in that window returns true at once,
     // which stops a child from calling back into this method endlessly.
     if( m_bUpdateSender)
        return true;

    // A null event and changes of the rendering properties below are all passed up as a null
    // event.
    if( thisEvent == null)
        return super.update( null);
    if( thisEvent == m_globalVertexSize)
        return super.update( null);
    else  if( thisEvent == m_globalVertexColor)
        return super.update( null);
    else  if( thisEvent == m_globalVertexTagColor)
        return super.update( null);
    else if( thisEvent == m_globalVertexNormalColor)
        return super.update( null);
    else  if( thisEvent == m_globalVertexNormalLength)
        return super.update( null);
    else  if( thisEvent == m_globalVertexNormalSize)
        return super.update( null);
    else if( thisEvent == m_globalVectorColor) {
        // The shared vector material is pushed only into fields without individual material;
        // fields with their own material keep it.
        if( getNumVectorFields() > 0) {
            PgVectorField vf[] = getVectorFields();
            for( int i = 0; i < vf.length; i++) {
                if( vf[i].isShowingIndividualMaterial() == false)
                    vf[i].setGlobalVectorColor( m_globalVectorColor.getColor());
            }
        }
        return super.update( null);
     }
    else  if( thisEvent == m_globalVectorLength) {
        if( getNumVectorFields() > 0) {
            PgVectorField vf[] = getVectorFields();
            for( int i = 0; i < vf.length; i++) {
                if( vf[i].isShowingIndividualMaterial() == false)
                    vf[i].setGlobalVectorLength( m_globalVectorLength.getValue());
            }
        }
        return super.update( null);
    }
    else if( thisEvent == m_globalVectorSize)  {
        if( getNumVectorFields() > 0) {
            PgVectorField vf[] = getVectorFields();
            for( int i = 0; i < vf.length; i++) {
                if( vf[i].isShowingIndividualMaterial() == false)
                    vf[i].setGlobalVectorSize( m_globalVectorSize.getValue());
            }
        }
        return super.update( null);
    }
    else if( thisEvent == m_shininess)
        return super.update( null);
    else if( thisEvent == m_specularColor)
        return super.update( null);
    else if( thisEvent == m_transparency)
        return super.update( null);
    else if( thisEvent == m_texture)
        return super.update( this);

    else if( thisEvent == this) {
        if( getNumVectorFields() > 0) {
            PgVectorField vf[] = getVectorFields();
            for( int i = 0; i < vf.length; i++) {
                // The flag is set around each child call so the child's update of its parent does
                // not re-enter this branch.
                m_bUpdateSender = true;
                vf[i].update( this);
                m_bUpdateSender = false;
            }
        }
        if( m_texture != null) {
            m_bUpdateSender = true;
            m_texture.update( m_texture);
            m_bUpdateSender = false;
        }
        return super.update( this);
    }
    else {
        // check whether update comes from one of the vector fields.
        if( getNumVectorFields() > 0) {
            PgVectorField vf[] = getVectorFields();
            for( int i = 0; i < vf.length; i++) {
                // An update from one of the fields is reported upward as a change of this point
                // set.
                if( thisEvent == vf[i]) {
                    // prevent infinite loops
                    m_bUpdateSender = true;
                    super.update( this);
                    m_bUpdateSender = false;
                    return true;
                }
            }
        }
        return super.update( thisEvent);
    }
}

/**
 * Return texture properties
 * @return PgTexture
 */
public PgTexture getTexture() {
    return m_texture;
}

/**
 * Set texture properties.
 * @param PgTexture
 */
public void setTexture( PgTexture texture) {
    // A null argument removes the texture.
    if( texture == null) {
        m_texture = null;
        return;
    }
    // A newly created texture is parented to this object, so its updates reach this point set.
    if( m_texture == null) {
        m_texture = new PgTexture();
        m_texture.setName( PsConfig.getMessage( 15005)+" "+getName());
        m_texture.setParent( this);
    }
    // The argument is copied, never stored, so later changes to it do not affect this object.
    m_texture.copy( texture);
}

/**
 * Remove all previously defined texture related data and show properties.
 */
public void  removeTexture() {
    setTexture( null);
    setVertexTextures( null);
    showVertexTexture( false);
}

/**
 * Return Texture filename
 * @return String filename
 */
public String getTextureImageName() {
    if( m_texture == null)
        return null;
    else
        return m_texture.getImageName();
}

/**
 * Set Texture filename
 * @param filename String
 */
public void setTextureImageName( String name) {
    if( name == null) {
        PsDebug.warning("missing texture file name");
        return;
    }
    if( m_texture == null)
        setTexture( new PgTexture());
    m_texture.setImageName( name);
}

/**
 * Return Texture image.
 * @return  Image
 */
public Image getTextureImage() {
    if( m_texture == null)
        return null;
    else
        return m_texture.getImage();
}

/**
 * Set Texture image.
 * @param image Image
 */
public void setTextureImage( Image image) {
    if( image == null) {
        PsDebug.warning("missing texture image");
        return;
    }
    if( m_texture == null)
        setTexture( new PgTexture());
    m_texture.setImage( image);
}

/**
 * Return shininess coefficient.
 * @return double
 */
public double getShininess() {
    return m_shininess.getValue();
}

/**
 * Set shininess coefficient.
 * @param val double
 */
public void setShininess( double val) {
    m_shininess.setValue( val);
}

/**
 * Returns the color used for specular (reflective) highlights.
 * @return Color
 */
public Color getSpecularColor() {
    return m_specularColor.getColor();
}

/**
 * Set specular (reflective) color
 * @param col Color
 */
public void setSpecularColor( Color col) {
    m_specularColor.setColor( col);
}

/**
 * Check whether to apply transparency property.
 */
public boolean isShowingTransparency() {
    return m_bShowTransparency;
}

/**
 * Enable to apply transparency property.
 */
public void showTransparency( boolean flag) {
    m_bShowTransparency = flag;
}

/**
 * Returns the transparency value.
 * @return decimal, 1=transparent
 */
public double getTransparency() {
    return m_transparency.getValue();
}

/**
 * Set the transparency value.
 * @param decimal, 1=transparent
 */
public void setTransparency( double alpha) {
    m_transparency.setValue( alpha);
}

/**
 * Multiply a transformation matrix on all vertices. Normal and Vectors are transformed correspondignly.
 */
public boolean applyModelingMatrix() {
    // The matrix is baked into the coordinates and then reset to identity, also when there are no
    // vertices.
    if( super.applyModelingMatrix() == false)
        return false;

    if( m_numVertices > 0) {
        PdVector vs = new PdVector( 3);
        PdVector vt = new PdVector( 3);

        for( int i = 0; i < m_numVertices; i++) {
            vs.copyArray( m_vertex[i]);
            vt.leftMultAffin( m_modelMatrix, vs, true);
            m_vertex[i].copyArray( vt);
        }

        // Also handle normals and vectors.
        if( hasVertexNormals()) {
            for( int i = 0; i < m_numVertices; i++) {
                vs.copyArray( m_vertexNormal[i]);
                vt.leftMultAffin( m_modelMatrix, vs, false);
                m_vertexNormal[i].copyArray( vt);
            }
        }

        // Handle vector fields.
        int numFields = getNumVectorFields();
        for( int k = 0; k < numFields; k++) {
            PgVectorField vf = getVectorField( k);
            if( vf == null)
                continue;
            vf.applyModelingMatrix();
        }
    }
    // now modify matrix itself, since actual values where given.
    // Don't use super.setModelingMatrix - this would reset matrix to identity again.
    m_modelMatrix.setIdentity();
    return true;
}

/**
 * Multiply a transformation matrix on all vertices. Normal and Vectors are transformed correspondignly.
 */
public boolean applyAmbientMatrix() {
     if( super.applyAmbientMatrix() == false)
        return false;

     if( m_numVertices > 0) {
        PdVector vt = new PdVector( m_dim);
        for( int i = 0; i < m_numVertices; i++) {
            vt.leftMultAffin( m_ambientMatrix, m_vertex[i], true);
            m_vertex[i].copyArray( vt);
        }
     }
     // The matrix and its inverse are both reset, so they stay consistent once the coordinates
     // have absorbed the transformation.
     m_ambientMatrix.setIdentity();
     m_ambientInvMatrix.setIdentity();
     return true;
}

/**
 * Project coordinates back from ambient projection space into geometry dimension.
 */
public boolean projectFromAmbientSpace() {
    super.projectFromAmbientSpace();

    int newDim = m_dim;
    // Each vertex is projected in place.
    if( m_ambientProj != PROJ_PARALLEL) {
        for( int i = 0; i < m_numVertices; i++) {
            PdVector vtSrc  = m_vertex[i];
            if( m_ambientSpace == AMBIENT_R5_EUCLIDEAN ||
                m_ambientSpace == AMBIENT_R4_EUCLIDEAN ||
                m_ambientSpace == AMBIENT_R3_EUCLIDEAN ||
                m_ambientSpace == AMBIENT_R2_EUCLIDEAN ||
                m_ambientSpace == AMBIENT_S1_SPHERE ||
                m_ambientSpace == AMBIENT_S2_SPHERE ||
                m_ambientSpace == AMBIENT_S3_SPHERE ||
                m_ambientSpace == AMBIENT_S4_SPHERE) {
                if( m_ambientProj == PROJ_STEREOGRAPHIC)
                    PuProj.stereographic( vtSrc, vtSrc);
                else
                    PsDebug.warning("unknown projection type");

            } else if( m_ambientSpace == AMBIENT_H2_HYPERBOLIC ||
                    m_ambientSpace == AMBIENT_H3_HYPERBOLIC ||
                    m_ambientSpace == AMBIENT_H4_HYPERBOLIC) {
                if( m_ambientProj == PROJ_KLEIN_BALL)
                    PuProj.lorentz2Klein( vtSrc, vtSrc);
                else if( m_ambientProj == PROJ_POINCARE_BALL)
                    PuProj.lorentz2Poincare( vtSrc, vtSrc);
                else if( m_ambientProj == PROJ_UPPER_HALFSPACE)
                    PuProj.lorentz2Uhm( vtSrc, vtSrc);
                else
                    PsDebug.warning("unknown projection type");
            } else
                PsDebug.warning("unknown ambient space");
        }
        // Projection is switched off so it is not applied again.
        setAmbientProjection( PROJ_PARALLEL);
        // After projection one coordinate is dropped, and the dimension is capped at 3; without
        // projection only the cap applies. Example: dimension 4 with projection gives 3, dimension
        // 5 without gives 3.
        newDim = Math.min( m_dim - 1, 3);
    } else
        newDim = Math.min( m_dim, 3);
    if( newDim != m_dim)
        setDimOfVertices( newDim);
    // Reset the ambient space to the Euclidean space of the vertex dimension.
    if( m_dim == 1)
        setAmbientSpace( AMBIENT_R1_EUCLIDEAN);
    else if( m_dim == 2)
        setAmbientSpace( AMBIENT_R2_EUCLIDEAN);
    else
        setAmbientSpace( AMBIENT_R3_EUCLIDEAN);

    // Handle also vertex normals.
    if( hasVertexNormals() == true)
        makeVertexNormals( );
    return true;
}

/**
 * Returns the bounds of the geometry given by two corner vectors.
 * @return PdVector[], bounds in 2 dim. spaces, bounds in 3 dim. spaces
 */
public PdVector[] getBounds() {
    PdVector bndBox[] = super.getBounds();	// recompute rotation center, if required
    if( m_numVertices > 0) {
      PdVector.min( bndBox[0], m_vertex, m_numVertices);
      PdVector.max( bndBox[1], m_vertex, m_numVertices);
      // Coordinates from m_dim up to index 2 are zeroed, so a 2-dim set gets a flat box in
      // 3-space.
      for( int i = m_dim; i < 3; i++) {
          bndBox[0].m_data[i] = 0.;
          bndBox[1].m_data[i] = 0.;
      }
    } else
        return bndBox;
    return bndBox;
}

/**
 * Returns current ambient bounds of the geometry given by two corner vectors.
 * @return PdVector[]
 */
public PdVector[] getAmbientBounds() {
    // Callers must handle null for an empty set.
    if( m_numVertices == 0)
        return null;

    PdVector bndBox[] = super.getAmbientBounds();
    PdVector.min( bndBox[0], m_vertex, m_numVertices);
    PdVector.max( bndBox[1], m_vertex, m_numVertices);
    return bndBox;
}

/**
 * Compute center of the bounding box of the geometry.
 * @return point in space.
 */
public PdVector getCenterOfBndBox() {
    PdVector centerBndBox = new PdVector( m_dim);
    // A zero vector is returned when there is nothing to measure.
    if( m_numVertices == 0)
        return centerBndBox;

    PdVector bndBox[] = getAmbientBounds();
    if( bndBox == null || bndBox.length < 2)
      return centerBndBox;

    centerBndBox.blend( 0.5, bndBox[0], 0.5, bndBox[1]);
    return centerBndBox;
}

/**
 * Move the vertices to a new center of the bounding box.
 * @center  the new center of the bounding box
 */
public void setCenterOfBndBox( PdVector center) {
    if( center == null) {
        PsDebug.warning("missing argument");
        return;
    }

    PdVector centerBndBox = getCenterOfBndBox();
    if( centerBndBox == null) {
        PsDebug.warning("missing current center");
        return;
    }
    // Compute the difference vector and translate also the internal center of rotation.
    PdVector diff = PdVector.subNew( center, centerBndBox);
    translate( diff);
}

/**
 * Compute center of gravity of the point set.
 * @return center of gravity in space
 */
public PdVector getCenterOfGravity() {
    if( m_dim < 0)
      return null;
    PdVector centerGrav = new PdVector( m_dim);
    centerGrav.setConstant( 0.);
    for( int i = 0; i < m_numVertices; i++)
        centerGrav.add( m_vertex[i]);
    centerGrav.multScalar( 1./m_numVertices);
    return centerGrav;
}

/**
 * Set the dimension of the array of vectors to a new dimension.
 * Only the vertices are adjusted to the new dimension.
 * @param dim the new spatial dimension
 */
public void setDimOfVertices( int dim) {
    // All allocated slots are resized, not only the used ones, so reused slots already have the
    // new dimension.
    for( int i = 0; i < m_maxNumVertices; i++)
        m_vertex[i].setSize( dim);
    if (m_vertexNormal != null)
        for( int i = 0; i < m_maxNumVertices; i++)
            m_vertexNormal[i].setSize( dim);
    setDimOfVectors( dim);
    super.setDimOfVertices( dim);
}


/**
 * Get number of vertices of the pointset.
 * @return  number of vertices
 */
public final int getNumVertices() {
     return m_numVertices;
}

/**
 * Get maximum number of vertices of the pointset without copying them.
 * @return  number of vertices
 */
public final int getMaxNumVertices() {
     return m_maxNumVertices;
}

/**
 * Get all vertices of the pointset without copying them.
 * The array may be larger than the number of vertices.
 * @return array of vertices
 */
public PdVector[] getVertices() {
    return m_vertex;
}

/**
 * Get vertices of the pointset without copying it.
 * @param ind  index of vertex to get
 * @return vertex refernce
 */
public PdVector getVertex( int ind) {
    if( ind < 0 || ind >= m_numVertices) {
        PsDebug.warning( "index out of range, index = "+String.valueOf(ind));
        return null;
    }
    return m_vertex[ind];
}

/**
 * Get the color of a vertex without copying it.
 * @return  vertex color
 */
public Color getVertexColor( int ind) {
    if( m_vertexColor == null || ind < 0 || ind >= m_numVertices)
        return null;
    return m_vertexColor[ind];
}

public PdVector getVertexNormal( int ind) {
    if( m_vertexNormal == null || ind < 0 || ind >= m_numVertices)
        return null;
    return m_vertexNormal[ind];
}

public double getVertexSize( int ind) {
    // Missing sizes or an index out of range give 0.
    if( m_vertexSize == null || ind < 0 || ind >= m_numVertices)
        return 0.;
    return m_vertexSize.getEntry( ind);
}


public PdVector getVertexTexture( int ind) {
    if( m_vertexTexture == null || ind < 0 || ind >= m_numVertices)
        return null;
    return m_vertexTexture[ind];
}

/*
 * Set up global properties.
 */

public Color getGlobalVertexColor() {
    return m_globalVertexColor.getColor();
}

public Color getGlobalVertexTagColor() {
    return m_globalVertexTagColor.getColor();
}

public double getGlobalVertexSize() {
    return m_globalVertexSize.getValue();
}

public Color getGlobalVertexNormalColor() {
    return m_globalVertexNormalColor.getColor();
}

public double getGlobalVertexNormalLength() {
    return m_globalVertexNormalLength.getValue();
}

public double getGlobalVertexNormalSize() {
    return m_globalVertexNormalSize.getValue();
}

public double getGlobalVectorLength()
{	return m_globalVectorLength.getValue();	}

public double getGlobalVectorSize()
{	return m_globalVectorSize.getValue();	}

public Color getGlobalVectorColor()
{   return m_globalVectorColor.getColor();	}


public void setGlobalVertexColor( Color color)
{	m_globalVertexColor.setColor(color);	}

public void setGlobalVertexTagColor( Color color)
{	m_globalVertexTagColor.setColor(color);	}

public void setGlobalVertexSize( double size)
{	m_globalVertexSize.setValue(size);	}

public void setGlobalVertexSize( int size)
{	setGlobalVertexSize( (double)size);	}

public void setGlobalVertexNormalColor( Color color)
{	m_globalVertexNormalColor.setColor(color);	}

public void setGlobalVertexNormalLength( double length)
{	m_globalVertexNormalLength.setValue(length);	}

public void setGlobalVertexNormalSize( double size)
{	m_globalVertexNormalSize.setValue(size);	}

/**
 * The new length is also pushed into the fields without individual material.
 */
public void setGlobalVectorLength( double length) {
     m_globalVectorLength.setValue(length);
     if( getNumVectorFields() > 0) {
        PgVectorField vf[] = getVectorFields();
        for( int i = 0; i < vf.length; i++) {
            if( vf[i].isShowingIndividualMaterial() == false)
                vf[i].setGlobalVectorLength( length);
        }
     }
}
public void setGlobalVectorSize( double size) {
     m_globalVectorSize.setValue(size);
     if (getNumVectorFields() > 0) {
         PgVectorField vf[] = getVectorFields();
         for (int i = 0; i < vf.length; i++) {
             if (vf[i].isShowingIndividualMaterial() == false)
                 vf[i].setGlobalVectorSize(size);
         }
     }
}
public void setGlobalVectorColor( Color color){
    m_globalVectorColor.setColor( color);
    if( getNumVectorFields() > 0) {
         PgVectorField vf[] = getVectorFields();
         for( int i = 0; i < vf.length; i++) {
            if( vf[i].isShowingIndividualMaterial() == false)
                vf[i].setGlobalVectorColor( color);
        }
    }
}

/**
 * Get the vertex colors without copying them.
 * @return  vertex color array
 */
public Color[] getVertexColors() {
    return m_vertexColor;
}


public PdVector[] getVertexNormals() {
    return m_vertexNormal;
}

public PdVector getVertexSizes() {
    return m_vertexSize;
}

public PdVector[] getVertexTextures() {
    return m_vertexTexture;
}

/**
 * Check approbation to show labels of vertices or other elements..
 * @return boolean
 */
public boolean isEnabledIndexLabels() {
    return( m_bEnabledIndexLabels);
}
/**
 * Check approbation to show labels of vertices or other elements.
 * Substitute method for old name.
 * @return boolean
 */
public boolean isDefaultLabelEnabled() {
    return isEnabledIndexLabels();
}

/**
 * Check whether flag for each vertex is set.
 * @return boolean
 */
public boolean isShowingIndices() {
    return( m_bShowIndices);
}

public boolean isShowingVertexLabels() {
      return( m_bShowVertexLabels);
}

public boolean isShowingVertices() {
    return( m_bShowVertices);
}

public boolean isShowingTaggedVertices() {
    return( m_bShowTaggedVertices);
}

public boolean isShowingVertexColors() {
    return( m_bShowVertexColors);
}

public boolean isShowingVertexNormals() {
    return( m_bShowVertexNormals);
}

public boolean isShowingVertexNormalArrow() {
     return( m_bShowVertexNormalArrow);
}

public boolean isShowingVertexSizes() {
    return( m_bShowVertexSizes);
}

public boolean isShowingVertexTexture() {
    return( m_bShowVertexTexture);
}

public boolean isShowingVectorField() {
      return( m_bShowVectorFields);
}

public boolean isShowingVectorFields() {
      return( m_bShowVectorFields);
}

public boolean isShowingSingleVectorField() {
      return( m_bShowSingleVectorField);
}

public boolean isShowingVectorArrow() {
    return( isShowingVectorArrows());
}

public boolean isShowingVectorArrows() {
      return( m_bShowVectorArrows);
}

public boolean isShowingVectorColors(){
   return( m_bShowVectorColors);
}


public boolean isShowingVertexOutline() {
    return( m_bShowVertexOutline);
}
/*
 * Accept properties of a model.
 */

public void setEnabledIndexLabels( boolean flag) {
    m_bEnabledIndexLabels = flag;
}

public void setDefaultLabelEnabled( boolean flag) {
   setEnabledIndexLabels( flag);
}

public void showIndices( boolean flag) {
    m_bShowIndices = flag;
}

public void showVertexLabels( boolean flag) {
    m_bShowVertexLabels = flag;
}

public void showVertices( boolean flag) {
     m_bShowVertices = flag;
}

public void showTaggedVertices( boolean flag) {
    m_bShowTaggedVertices = flag;
}

public void showVertexColors( boolean flag) {
    m_bShowVertexColors = flag;
}

public void showVertexNormals( boolean flag) {
     m_bShowVertexNormals = flag;
}

public void showVertexNormalArrow( boolean flag) {
     m_bShowVertexNormalArrow = flag;
}

public void showVertexSizes( boolean flag) {
    m_bShowVertexSizes = flag;
}

public void showVertexTexture( boolean flag) {
     m_bShowVertexTexture = flag;
}

public void showVectorField( boolean flag) {
      m_bShowVectorFields = flag;
}

public void showVectorFields( boolean flag) {
      m_bShowVectorFields = flag;
}

/**
 * Turning single mode off leaves the visibility of the fields as it is.
 */
public void showSingleVectorField( boolean flag) {
    m_bShowSingleVectorField = flag;
    if( !flag)
         return;
    if( getNumVectorFields() == 0)
        return;
    if( m_selectedVectorField == null)
        return;

    // Show only the selected vector field. Disable others.
    Enumeration enum1 = m_vectorField.elements();
    while( enum1.hasMoreElements()) {
        PgVectorField vf = (PgVectorField)enum1.nextElement();
        vf.setVisible( vf == m_selectedVectorField);
    }
}

public void showVectorArrow( boolean flag) {
    showVectorArrows(flag);
}

public void showVectorArrows( boolean flag) {
    // An unchanged flag returns early, so the fields are not resynchronized then.
    if( m_bShowVectorArrows == flag)
        return;
    m_bShowVectorArrows = flag;
    // If a fields has individual material, it does not react to this change.
    if( getNumVectorFields() == 0)
        return;
    Enumeration enum1 = m_vectorField.elements();
    while( enum1.hasMoreElements()) {
        PgVectorField vf = (PgVectorField)enum1.nextElement();
        if( vf.isShowingIndividualMaterial() == false)
            vf.showVectorArrows( flag);
    }
}

public void showVectorColors( boolean flag) {
    m_bShowVectorColors = flag;
}

public void showVertexOutline( boolean flag) {
    m_bShowVertexOutline = flag;
}

/**
 * Compute normals to the vertices.
 * @return true, if all normals exist, otherwise false.
 */
public boolean makeVertexNormals() {
    // In this class normals are only allocated, not computed, and the result is always true.
    assureVertexNormals();
    if( getClass() == PgPointSet.class)
        return true;
    else
        return true;
}

/**
 * Set maximum number of vertices of the array.
 * To avoid reallocations of the vertex positions.
 * @param numVertices  maximal number of vertices
 */
public void setMaxNumVertices(int numVertices) {
    // Resizes the vertex array and every optional per-vertex array that exists, and keeps
    // m_numVertices at or below the new maximum.
    if( m_maxNumVertices == numVertices)
        return;
    // With instance sharing the arrays are owned by the caller; only the capacity number changes.
    if( isEnabledInstanceSharing() == true) {
        m_maxNumVertices = numVertices;
        return;
    }
    m_vertex = PdVector.realloc( m_vertex, numVertices, m_dim);
    // Tag 2 marks a vertex for removal in removeMarkedVertices. Clearing it on every slot keeps
    // stale marks out of reused or new slots.
    for( int i = 0; i < numVertices; i++)
        m_vertex[i].clearTag( 2);
    m_maxNumVertices = numVertices;
    // Absent optional arrays stay absent; present ones are reallocated to the new maximum.
    if (m_vertexColor != null)
        assureVertexColors();
    if (m_vertexNormal != null)
        assureVertexNormals();
    if (m_vertexSize != null)
        assureVertexSizes();
    if (m_vertexTexture != null)
        assureVertexTextures();
    // Shrinking below the current count truncates the count.
    if( m_maxNumVertices < m_numVertices)
        m_numVertices    = m_maxNumVertices;
    if (m_vertexTexture != null)
        m_vertexTexture = PdVector.realloc( m_vertexTexture, numVertices, m_dimOfTextures);

    // Set also the size of vertex based vector fields.
    if( getNumVectorFields() <= 0)
        return;
    // Vertex-based fields need the same capacity so vector i stays paired with vertex i.
    Enumeration enum1 = m_vectorField.elements();
    while( enum1.hasMoreElements()) {
        PgVectorField vf = (PgVectorField)enum1.nextElement();
        if( vf.getBasedOn() == PgVectorField.VERTEX_BASED)
            vf.setMaxNumVectors( m_maxNumVertices);
    }
}


/**
 * Set the number of valid vertices in the array vertex.
 * In case numVertices is larger than the currently set maximum the array vertex
 * is reallocated. This may also happen in case numVertices is somewhat smaller
 * than the maximum size (to save memory).
 * If the number of used vertices is reset the actual coordinate values are unchanged,
 * i.e. the new vertices may contain all old vertices or they contain parts of the old
 * vertices.
 *
 * In case you really want to delete the old array contents after resetting the size of
 * the array, you may set all values explicitely.
 * It is the task of the delete operation to set the unused values compatible
 * and also adjust the m_numVertices.
 * @param numVertices  array size
 */
public void setNumVertices(int numVertices) {
    // An unchanged count returns at once, so vertex-based vector fields are not resynchronized
    // then. Storage is reallocated when the count exceeds the maximum, or when it drops below half
    // the maximum and also more than 100 below it. Example: maximum 1000 and 400 requested
    // reallocates to 400; maximum 150 and 60 requested keeps 150 slots, since 60 is not below 50.
    if( m_numVertices == numVertices)
        return;
    // Reallocate the array, if size has changed.
    if( numVertices > m_maxNumVertices || (numVertices < m_maxNumVertices/2 &&
            numVertices < m_maxNumVertices - 100))
        setMaxNumVertices( numVertices);
    // With instance sharing the arrays belong to the caller, so only the count is recorded and
    // vector fields are not resized.
    if( isEnabledInstanceSharing() == true) {
        m_numVertices = numVertices;
        return;
    }
    // Adjust also the vertex based vector fields.
    if( getNumVectorFields() > 0) {
        // Only fields based on vertices (based-on value 0) follow the vertex count.
        Enumeration enum1 = m_vectorField.elements();
        while( enum1.hasMoreElements()) {
            PgVectorField vf = (PgVectorField)enum1.nextElement();
            if( vf.getBasedOn() == PgVectorField.VERTEX_BASED)
                vf.setNumVectors( numVertices);
        }
    }
    m_numVertices = numVertices;
}

/**
 * Get spatial dimension of colors.
 */
public int getDimOfColors() {
        return m_dimOfColors;
}

/**
 * Set spatial dimension of colors.
 * @param aSize
 */
public void setDimOfColors( int aSize ) {
        if (aSize < 0 || aSize == m_dim)
                return;
    if( m_dimOfColors == aSize)
        return;
        m_dimOfColors = aSize;

}


/**
 * Get spatial dimension of vectors in all vector fields.
 */
public int getDimOfVectors() {
    return m_dimOfVectors;
}

/**
 * Set spatial dimension of vectors in all vector fields.
 * @param aSize
 */
public void setDimOfVectors( int aSize) {
    if( aSize < 0)
        return;

    m_dimOfVectors = aSize;
    // Also treat all vector fields inside the vecgeom.
    for( int i = 0; i < m_numVectorFields; i++) {
        PgVectorField vf = (PgVectorField)m_vectorField.elementAt(i);
        vf.setDimOfVectors( aSize);
    }
}

/**
 * Get the dimension of vertex textures
 */
public int getDimOfTextures() {
    return m_dimOfTextures;
}

/**
 * Set the dimension of vertex textures
 * @param int dim
 */
public void setDimOfTextures( int dim) {
    if( dim == m_dimOfTextures)
        return;
    m_dimOfTextures = dim;
    // Existing texture coordinates are reallocated at full capacity with the new dimension.
    if( m_vertexTexture != null)
       m_vertexTexture = PdVector.realloc( m_vertexTexture, m_maxNumVertices, m_dimOfTextures);
}

/**
 * Check if geometry has vertex colors
 */
public boolean hasVertexColors() {
    // Optional data counts as present only when its length equals the vertex capacity, so an array
    // of another length counts as absent.
    if( m_vertexColor != null &&  m_vertexColor.length == m_maxNumVertices)
        return true;
    else
        return false;
}

/**
 * Check if geometry has vertex normals
 */
public boolean hasVertexNormals() {
    if( m_vertexNormal != null && m_vertexNormal.length == m_maxNumVertices)
        return true;
    else
        return false;
}

/**
 * Check if geometry has vertex sizes for rendering points.
 */
public boolean hasVertexSizes() {
    if( m_vertexSize != null && m_vertexSize.getSize() == m_maxNumVertices)
        return true;
    else
        return false;
}

/**
 * Check if geometry has vertex texture coordinates for rendering textures.
 */
public boolean hasVertexTextures() {
    if( m_vertexTexture != null && m_vertexTexture.length == m_maxNumVertices)
        return true;
    else
        return false;
}

/**
 * Assure that data is present, i.e. fill it with defaults.
 */
public void assureVertexColors() {
    if (m_vertexColor == null || m_vertexColor.length != m_maxNumVertices)
        m_vertexColor   = PdColor.realloc(m_vertexColor, m_maxNumVertices);
}

/**
 * Assure that data is present, i.e. fill it with defaults.
 */
public void assureVertexNormals() {
    if (m_vertexNormal == null || m_vertexNormal.length != m_maxNumVertices)
        m_vertexNormal = PdVector.realloc(
                            m_vertexNormal, m_maxNumVertices, m_dim);
}

/**
 * Assure that data is present, i.e. fill it with defaults.
 */
public void assureVertexSizes() {
    // New sizes start at the current global vertex size; an existing vector is only resized.
    if (m_vertexSize == null) {
        m_vertexSize = new PdVector(m_maxNumVertices);
        m_vertexSize.setConstant(m_globalVertexSize.getValue());
    } else if( m_vertexSize.getSize() != m_maxNumVertices)
        m_vertexSize.setSize( m_maxNumVertices);
}

/**
 * Assure that data is present, i.e. fill it with defaults.
 */
public void assureVertexTextures() {
    if( m_vertexTexture == null || m_vertexTexture.length != m_maxNumVertices)
        m_vertexTexture = PdVector.realloc( m_vertexTexture,
                                m_maxNumVertices, m_dimOfTextures);
    // Texture coordinates imply a texture object, so one is created when absent.
    if( m_texture == null)
        setTexture( new PgTexture());
}

/**
 * Draw the object in the device context.
 * First the geometry information has to be organized again.
 */
public void paint( PvGeometryIf dc) {
    // dc must also be a PgJvxSrc, as it is cast to one below.
    super.paint( dc);
    ((PgJvxSrc)dc).setEnabledInstanceSharing( jv.rsrc.PsJavaView.m_bInstanceSharing);
    // Adjust the flags in device context.
    // DC allocates buffers and adjusts the other data automatically.
      dc.setState( 80, isShowingIndices());
      dc.setState( 81, isShowingVertexLabels());
      dc.setState( 85, isEnabledIndexLabels());
      dc.setState( 50, m_bShowVertices);
    dc.setState( 51, m_bShowTaggedVertices);
    dc.setState( 99, m_bShowVertexOutline);
      dc.setNumVertices( m_numVertices);
      dc.setVertices( m_vertex);

    dc.setState( 91, m_bShowVertexColors);
    if( m_globalVertexColor != null)
        dc.setGlobalVertexColor( m_globalVertexColor.getColor());
    if( m_globalVertexTagColor != null)
        dc.setGlobalVertexTagColor( m_globalVertexTagColor.getColor());
    dc.setVertexColors( m_vertexColor);

    dc.setState( 60, m_bShowVertexNormals);
    dc.setState( 61, m_bShowVertexNormalArrow);
    dc.setVertexNormals( m_vertexNormal);
    if( m_globalVertexNormalSize != null)
        dc.setGlobalVertexNormalSize( m_globalVertexNormalSize.getValue());
    if( m_globalVertexNormalLength != null)
        dc.setGlobalVertexNormalLength( m_globalVertexNormalLength.getValue());
    if( m_globalVertexNormalColor != null)
        dc.setGlobalVertexNormalColor( m_globalVertexNormalColor.getColor());

    dc.setState( 76, m_bShowVertexSizes);
    dc.setVertexSizes( m_vertexSize);
    if( m_globalVertexSize != null)
        dc.setGlobalVertexSize( m_globalVertexSize.getValue());

    dc.setState( 71, m_bShowVertexTexture);

    // Without an image, dc is given null pixels instead of texture data.
    if( m_texture != null && m_texture.getImage() != null)
        dc.setTexture( m_texture.getPixels(), m_texture.getWidth(), m_texture.getHeight(),
            m_texture.getWidthTiling(), m_texture.getHeightTiling(),
            m_texture.getPeriodic(), m_texture.getBlendingMode(),
            m_texture.getFilterType(), m_texture.getTextureSide());
    else
        dc.setTexture( null, -1, -1, 1,1,PERIODIC_BOTH,
                BLEND_REPLACE, FILTER_DIRECT, SIDE_BOTH);

    dc.setVertexTextures( m_vertexTexture);

    dc.setShininess( m_shininess.getValue());
    dc.setSpecularColor( m_specularColor.getColor());
    dc.setState( 75, m_bShowTransparency);
    dc.setTransparency( m_transparency.getValue());


    dc.setNumVectorFields( m_numVectorFields);
    dc.showVectorFields( m_bShowVectorFields);
    for( int i = 0; i < m_numVectorFields; i++) {
        PgVectorField vf = getVectorField(i);
        // The index is set before painting so the field writes into slot i of dc.
        vf.setIndex( i);
        vf.paint( dc);
        // Fields sharing the point set's material get its values written after their own paint,
        // overriding what the field set.
        if( vf.m_bShowIndividualMaterial == false) {

            dc.showVectorColors(i, m_bShowVectorColors);
            dc.showVectorArrows(i, m_bShowVectorArrows);
            dc.setGlobalVectorColor(i, m_globalVectorColor.getColor());
            dc.setGlobalVectorLength( i, m_globalVectorLength.getValue());
            dc.setGlobalVectorSize( i, m_globalVectorSize.getValue());


        }
    }
}

/**
 * Clears a specific tag on the vertex with given index.
 * @param  ind         vertex index
 * @param  aTag int    tag index
 */
public void clearTagVertex(int ind, int aTag) {
    if( ind < 0 || ind >= m_numVertices)
        PsDebug.warning("index="+ind+" out of range");
    else
        m_vertex[ind].clearTag( aTag);
}

/**
 * Tests a specific tag on the vertex with given index.
 * @param  ind       vertex index
 * @param  aTag int  tag index
 * @return boolean   true if tag is set
 */
public boolean hasTagVertex( int ind, int aTag) {
    if( ind < 0 || ind >= m_numVertices) {
        PsDebug.warning("index="+ind+" out of range");
        return false;
    } else
        return m_vertex[ind].hasTag( aTag);
}

/**
 * Set the specific tag on the vertex with given index.
 * @param  ind         vertex index
 * @param  aTag int    tag index
 */
public void setTagVertex(int ind, int aTag) {
    if( ind < 0 || ind >= m_numVertices)
        PsDebug.warning("index="+ind+" out of range");
    else
        m_vertex[ind].setTag( aTag);
}

/**
 * Scan the vertex array to detect a vertex.
 * @param aVertex PdVector
 * @return int the index of the vertex in m_vertex[] that is the same
 * as aVertex or -1 if no such is detected
 */
public int hasVertex( PdVector aVertex, double eps) {
    // Linear scan that returns the first match.
    for( int i = 0; i < m_numVertices; i++)
        if( m_vertex[i].equals( aVertex, eps))
           return i;
    return -1;
}

/**
 * Scan the vertex array to detect a vertex.
 * @param aVertex PdVector
 * @return int the index of the vertex in m_vertex[] that is the same
 * as aVertex or -1 if no such is detected
 */
public int hasVertex( PdVector aVertex) {
    for( int i = 0; i < m_numVertices; i++)
        if( m_vertex[i].equals( aVertex))
           return i;
    return -1;
}


/**
 * Add a vertex to the pointset, return index where it was added.
 * @param  aVertex    PdVector
 * @return int index of vertex.
 */
public int addVertex( PdVector aVertex) {
    if( aVertex == null) {
        PsDebug.warning("missing argument");
        return -1;
    }
    // Capacity grows by about 20 percent when full. Example: num = 10 grows to (int)(11 * 1.2) =
    // 13 slots, and num = 0 grows to 1.
    int num = m_numVertices;

    // Warning: existing equal vertices are not detected.
    // This may cause creation of duplicate vertices.
     if( num == m_maxNumVertices)
        setMaxNumVertices( (int)( (num + 1) * 1.2));
    setNumVertices( num + 1);

    setVertex( num, aVertex);
    return num;
}


/**
 * Delete one point from the pointsset. The pointset is modified. All vertices with
 * greater index are shifted to the left. All arrays containing optional vertex
 * values are modified.
 * @param  ind   index of vertex to remove
 * @return int[] array (removeVertex) remap of former vertex indices
 */
public int[] removeVertex(int ind) {
    // ind must lie inside the vertex array, since no range check is done here. Any other vertex
    // that already carries tag 2 is removed in the same call.
    m_vertex[ind].setTag( 2);
    return removeMarkedVertices();
}

/**
 * Set all vertices to another values.
 * Without instance sharing the vertices are copied.
 * @param vertex   Array of vertices
 */
public void setVertices( PdVector vertex[]) {
     // A null or empty array is accepted only when there are no vertices.
     if(( vertex == null || vertex.length == 0) && m_numVertices == 0)
          return;
     if(( vertex == null) || (vertex.length == 0) || (vertex.length < m_numVertices)) {
          PsDebug.warning("void length of argument vertex array");
          return;
     }
     // Only the first entry is checked for the vertex dimension.
     if(( vertex[0] == null) || (vertex[0].getSize() != getDimOfVertices())) {
          PsDebug.warning("wrong dimension at least of first argument vertex.");
          return;
     }
     // With instance sharing the caller's array itself becomes the vertex array, and the capacity
     // follows its length.
     if( isEnabledInstanceSharing() == true) {
            m_vertex = vertex;
            if( m_maxNumVertices != vertex.length)
                setMaxNumVertices( vertex.length);
            return;
     }
     // Without sharing only the first m_numVertices entries are copied, so setNumVertices must be
     // called first.
     PdVector.copy( m_vertex, 0, vertex, 0, m_numVertices);
}

/**
 * Return indices all marked vertices.
 * @return int[]
 */
public int[] getMarkedVertices() {
    // get number of marked vertices.
    int numMarkedVertices = 0;
    // Counts tag 1 in a first pass, so the result has exactly one entry per marked vertex.
    for( int i = 0; i < m_numVertices; i++)
        if( m_vertex[i].hasTag( 1)==true)
            numMarkedVertices++;
    // Create and fill array.
    int markVertex[] = new int[ numMarkedVertices];
    int ind = 0;
    for( int i = 0; i < m_numVertices; i++)
        if( m_vertex[i].hasTag( 1)==true)
            markVertex[ind++] = i;
    return markVertex;
}

/**
 * Delete all marked points from the geometry.
 * @return int[] array (old element index --> new element index)
 * which defines "remap" of old index to new index or -1 for deleted vertices.
 */
public int[] removeMarkedVertices( ) {
    // Compacts the vertex list in place and returns a map from old to new index, with -1 for
    // removed vertices. Only tag 2 marks a vertex for removal here; tag 1, used by
    // getMarkedVertices, has no effect. With no vertices the result is an empty array.
    final int KEEP = 1;
    final int DELETE = -1;
    int newnov = 0;  // Keep track of the top
    int i;
    // Determine the vertices which should not be removed.
    int[] index = new int[m_numVertices];
    for( i = 0; i < m_numVertices; i++) {
        if( m_vertex[i].hasTag( 2)==true)
                index[i] = DELETE;
        else
                index[i] = KEEP;
    }
    // Determine the new indices of all vertices to keep.
    // All arrays in the geometry are shrinked accordingly.
    for( newnov = 0, i = 0; i < m_numVertices; i++) {
          // After this pass each kept entry holds its new index. Example: four vertices with only
          // vertex 1 tagged give index = {0, -1, 1, 2}.
          if( index[i] == KEEP  )
              index[i] = newnov++;
    }

    // Compress all arrays.
    for( i = 0; i < m_numVertices; i++) {
        // A kept vertex never moves to a higher slot, so index[i] <= i. Walking upward, each
        // source slot is read before any later vertex is copied onto it. Vertices are copied by
        // content because the slot objects stay in place and are reused.
        if( index[i] != DELETE && index[i] <  i) {
                m_vertex[index[i]].setSize( m_vertex[i].getSize());
                m_vertex[index[i]].copy( m_vertex[i]);
        }
      }

    // Colors are immutable, so copying references between slots is enough.
    if( m_vertexColor != null) {
        for( i = 0; i < m_numVertices; i++) {
            if( index[i] != DELETE && index[i] <  i)
                m_vertexColor[index[i]] = m_vertexColor[i];
        }
    }
    if (m_vertexNormal != null) {
          for( i = 0; i < m_numVertices; i++) {
             if( index[i] != DELETE && index[i] <  i) {
                 m_vertexNormal[index[i]].setSize( m_vertexNormal[i].getSize());
                 m_vertexNormal[index[i]].copy( m_vertexNormal[i]);
             }
          }
    }
    if (m_vertexSize != null) {
         for( i = 0; i < m_numVertices; i++) {
            if( index[i] != DELETE && index[i] <  i)
                  m_vertexSize.setEntry( index[i], m_vertexSize.getEntry( i));
            }
    }
    if( m_vertexTexture != null) {
        for( i = 0; i < m_numVertices; i++) {
            // Texture coordinates get fresh copies, so a moved slot does not share its vector with
            // the slot it came from.
            if( index[i] != DELETE && index[i] <  i)
                m_vertexTexture[index[i]] = PdVector.copyNew( m_vertexTexture[i]);
        }
    }

    // Also compress all vector fields which are not element based.
    int numVF = getNumVectorFields();
    for( i = 0; i < numVF; i++) {
        PgVectorField vf = getVectorField(i);
        // Element-based fields (based-on value 1) keep their length. Every other field is
        // compacted with the same map, so vector j stays paired with vertex j.
        if( vf.getBasedOn() != PgVectorField.ELEMENT_BASED)  {
            for( int j = 0; j < m_numVertices; j++) {
                if( index[j] != DELETE && index[j] <  j)
                    vf.setVector( index[j], vf.getVector( j));
            }
            vf.setNumVectors(newnov);
        }
    }

    // The count is reduced first. setMaxNumVertices then trims storage to exactly newnov slots,
    // and when it reallocates it also clears tag 2 on every slot.
    setNumVertices(newnov);
    setMaxNumVertices(newnov);
    return index;
}

/**
 * Delete all vertex colors.
 */
public void removeVertexColors() {
    setVertexColors(null);
}

/**
 * Set the vertex colors.
 * @param  Color[]  Color for each vertex.
 */
public void setVertexColors( Color colorList[]) {
    if( colorList == null) {
        m_vertexColor = null;
        return;
    }
      if( colorList.length < m_numVertices) {
           PsDebug.warning("void length of argument array");
           return;
    }
    // With instance sharing the caller's array is adopted as is. Otherwise the first m_numVertices
    // entries are copied into own storage, and arrays shorter than the count are rejected.
    if( isEnabledInstanceSharing() == true) {
        m_vertexColor = colorList;
        return;
    }
    assureVertexColors();
    PdColor.copy( m_vertexColor, 0, colorList, 0, m_numVertices);
}

/**
 * Delete all vertex normals.
 */
public void removeVertexNormals() {
    setVertexNormals(null);
}

/**
 * Set the vertex normals.
 * @param  PdVector  vector for each vertex.
 */
public void setVertexNormals( PdVector normalList[]) {
    if( normalList == null) {
        m_vertexNormal = null;
        return;
    }
      if( normalList.length < m_numVertices) {
        PsDebug.warning("void length of argument array");
        return;
       }
    if( isEnabledInstanceSharing() == true) {
        m_vertexNormal = normalList;
        return;
    }
    assureVertexNormals();
    PdVector.copy( m_vertexNormal, 0, normalList, 0, m_numVertices);
}

/**
 * Delete all vertex sizes.
 */
public void removeVertexSizes() {
    setVertexSizes(null);
}

/**
 * Set the vertex sizes (e.g. for rendering points).
 * @param  PdVector  vector for each vertex.
 */
public void setVertexSizes( PdVector aVertexSize) {
    if( aVertexSize == null) {
        m_vertexSize = null;
        return;
    }
      if( aVertexSize.getSize() < m_numVertices) {
        PsDebug.warning("void length of argument array");
        return;
    }
    if( isEnabledInstanceSharing() == true) {
        m_vertexSize = aVertexSize;
        return;
    }
    assureVertexSizes();
    m_vertexSize.copy( 0, aVertexSize, 0, m_numVertices);
}


/**
 * Set all vertex texture coordinates to another values.
 * @param vertex   Array of vertex texture coordinates
 */
public void setVertexTextures( PdVector texCoords[]) {
    if( texCoords == null) {
        m_vertexTexture = null;
        return;
    }
      if( texCoords.length < m_numVertices) {
           PsDebug.warning("void length of argument array");
           return;
    }
    if( isEnabledInstanceSharing() == true) {
        m_vertexTexture = texCoords;
        return;
    }
    assureVertexTextures();
    PdVector.copy(m_vertexTexture, 0, texCoords, 0, m_numVertices);
}

/**
 * Assign a vertex to a point. This method does not do an automatically preprocessing.
 * As a matter of fact not even the dimensions of the existing data is checked.
 * @param ind      index at which the vertex shall be stored
 * @param aVertex  PdVector
 */

public boolean setVertex( int ind, PdVector aVertex) {
    if( ind < 0) {
        PsDebug.warning("index="+ind+" out of range");
        return false;
    }
    if( aVertex == null) {
        PsDebug.warning("missing argument");
        return false;
    }
    // Writing past the count extends the count to ind + 1. Data is copied into the slot, so the
    // caller keeps its own vector.
    if( ind >= m_numVertices)
            setNumVertices(ind + 1);
    m_vertex[ind].copy( aVertex);
    return true;
}

/**
 * Assign x data to a 1-dim object.
 * @param  ind     int vertex number
 */
public void setVertex(int ind, double x)
{ if( ind < 0) {
    PsDebug.warning("index out of range, corrupt argument");
    return;
   }
    if( m_dim != 1) {
    PsDebug.warning("wrong vertex dimension");
    return;
   }
   if (ind >= m_numVertices)  {
    PsDebug.warning("index="+ind+" > "+m_numVertices+"=m_numVertices, "+
            "bad programming style", this);
    setNumVertices( ind + 1);
   }
   m_vertex[ind].set(x);
}

/**
 * Assign x and y data to a 2-dim object.
 * @param  ind     int vertex number
 */
public void setVertex(int ind, double x, double y)
{ if( ind < 0) {
    PsDebug.warning( "index out of range, corrupt argument");
    return;
   }
    if( m_dim != 2) {
    PsDebug.warning( "wrong vertex dimension");
    return;
   }
   if( ind >= m_numVertices)  {
    PsDebug.warning( "index="+ind+" > "+m_numVertices+"=m_numVertices, "
        +"bad programming style", this);
    setNumVertices( ind + 1);
   }
   m_vertex[ind].set(x, y);
}

/**
 * Assign x and y and z data to a 3-dim object.
 * @param  ind     int vertex number
 */
public void setVertex(int ind, double x, double y, double z)
{ if( ind < 0) {
    PsDebug.warning("index out of range, corrupt argument");
    return;
   }
    if( m_dim != 3) {
    PsDebug.warning("wrong vertex dimension");
    return;
   }
   if( ind >= m_numVertices)  {
    PsDebug.warning("index="+ind+" > "+m_numVertices+"=m_numVertices, "+
        "bad programming style", this);
    setNumVertices( ind + 1);
   }
   m_vertex[ind].set( x, y, z);
}


public void setVertexColor( int ind, Color col) {
    if( ( ind < 0) || (col == null)) {
        PsDebug.warning("index out of range, corrupt argument");
        return;
      }
    // The array grows only to capacity, so ind must be below getMaxNumVertices(). The color is
    // stored by reference.
    if (m_vertexColor == null || ind >= m_vertexColor.length)
      assureVertexColors();
    m_vertexColor[ind] = col;
}


public void setVertexNormal( int ind, PdVector nor) {
    if( ( ind < 0) || (nor == null)) {
        PsDebug.warning("index out of range, corrupt argument");
        return;
    }
    if (m_vertexNormal == null || ind >= m_vertexNormal.length)
        assureVertexNormals();
    m_vertexNormal[ind].copy(nor);
}

/**
 * Set vertex sizes (e.g. for rendering points).
 */
public void setVertexSize( int ind, double aSize) {
    // Negative sizes are rejected.
    if( ( ind < 0) || (aSize < 0.)) {
        PsDebug.warning("index out of range, corrupt argument");
        return;
    }
    if (m_vertexSize == null || ind >= m_vertexSize.getSize())
        assureVertexSizes();
    m_vertexSize.setEntry( ind, aSize);
}


/**
 * Set the vertex texture coordinates (e.g. for rendering textures).
 */
public void setVertexTexture(int ind, PdVector tex) {
    if (ind < 0 || tex == null) {
        PsDebug.warning("index out of range, corrupt argument");
        return;
      }

    if (m_vertexTexture == null || ind >= m_vertexTexture.length)
      assureVertexTextures();
    m_vertexTexture[ind].copy(tex);
}

/**
 * Add a vector field.
 */
public int addVectorField( PgVectorField vf) {
  if( vf == null) {
      PsDebug.warning( "missing argument");
      return -1;
  }

  if( m_vectorField == null) {
      m_vectorField    = new Vector();
      m_numVectorFields = 0;
    }

    // A field added twice is not duplicated: its existing index is returned and the count is
    // unchanged.
    if( m_vectorField.contains( vf))
        return m_vectorField.indexOf( vf);
    m_vectorField.addElement( vf);
    vf.setParent( this);

    // Handle the showing of the single vector fields.
    if( !vf.isShowingIndividualMaterial())
        vf.showVectorArrows( isShowingVectorArrows());

    // The first field added to an empty set becomes the selected one.
    if( m_numVectorFields == 0 && m_selectedVectorField == null)
        m_selectedVectorField = vf;

    // Returns the new field's index, then increments the count.
    return m_numVectorFields++;
}

/**
 * Returns the number of vector fields.
 * @return int
 */
public int getNumVectorFields() {
 return m_numVectorFields;
}

/**
 * Get index of given vector field.
 * @param PgVectorField
 * @return int
 */
public int getIndexOfVectorField( PgVectorField vf) {
    if( m_vectorField == null)
        return -1;
    return m_vectorField.indexOf( vf);
}

/**
 * Get vector with given name.
 * @param String name
 * @return PgVectorField
 */
public PgVectorField getVectorField( String name) {
    if( m_vectorField == null)
        return null;

    Enumeration enum1 = m_vectorField.elements();
    while( enum1.hasMoreElements()) {
        PgVectorField data = (PgVectorField)enum1.nextElement();
        // name must not be null.
        if( name.equals( data.getName()))
            return data;
    }
    return null;
}

/**
 * Get vector number i.
 * @param int ind
 * @return PgVectorField
 */
public PgVectorField getVectorField( int ind) {
    if( m_vectorField == null || ind >= m_numVectorFields) {
        PsDebug.warning("index of vector field out of range, index = "+
                        String.valueOf(ind));
        return null;
    }
    return (PgVectorField)m_vectorField.elementAt(ind);
}

/**
 * Get array of vector fields.
 * @return PgVectorField[]
 */
protected PgVectorField[] getVectorFields() {
    if( m_vectorField == null)
        return null;

      PgVectorField []vectorField = new PgVectorField[ m_numVectorFields];
    for( int i = 0; i < m_numVectorFields; i++)
      vectorField[i] = (PgVectorField)m_vectorField.elementAt(i);
    return vectorField;
}

/**
 * Get array of vector fields with selected vector field as first element.
 * @return PgVectorField[]
 */
private PgVectorField[] getVectorFieldsSorted() {
    if( m_vectorField == null)
        return null;

      PgVectorField []vectorField = new PgVectorField[ m_numVectorFields];
      int ind = 0;
      // The result has m_numVectorFields entries: the selected field first, then the others in
      // stored order.
      if( m_selectedVectorField != null && m_numVectorFields > 0)
          vectorField[ind++] = m_selectedVectorField;

    for( int i = 0; i < m_numVectorFields; i++) {
      PgVectorField vf = (PgVectorField)m_vectorField.elementAt(i);
      if( vf != m_selectedVectorField)
        vectorField[ind++] = vf;
    }
    return vectorField;
}

/**
 * Return the vector of vector fields.
 * @return Vector
 */
 protected Vector getVectorField() {
    return m_vectorField;
}

/**
 * Remove some vector fields.
 * @param vf vectorfield to be removed
 * @return boolean true if PgGeometryIf has been successfully removed
 */
public boolean removeVectorField( PgGeometryIf vf) {
    if( m_vectorField == null)
        return true;

    if( m_vectorField.removeElement( vf) == false)
        return false;
    vf.setParent( null);

    // Removing the last field resets the list to null. Removing the selected field selects the
    // first remaining one.
    if( --m_numVectorFields == 0) {
        m_vectorField = null;
        m_selectedVectorField = null;
    } else if( m_selectedVectorField == vf) {
        // select another vector field.
        selectVectorField( (PgVectorField)m_vectorField.firstElement());
    }
    return true;
}


/**
 * Remove all vector fields.
 */
public void removeAllVectorFields() {
     if( m_vectorField == null)
        return;

     // clean up other vectorfields
     Enumeration enum1 = m_vectorField.elements();
     while( enum1.hasMoreElements())
        ((PsObject)enum1.nextElement()).setParent( null);
     m_vectorField.removeAllElements();
     m_vectorField = null;
     m_numVectorFields  = 0;
     m_selectedVectorField = null;
}


/**
 * Find all vector fields which are currently invisible and
 * delete them from the vector array. The array contracts.
 * @return number of removed vector fields
 */
public int removeHiddenVectorFields() {
    // Works on a snapshot array, so removing fields during the loop does not disturb the
    // iteration.
    PgVectorField vf[] = getVectorFields();
    if( vf == null || vf.length == 0)
      return 0;
    int num = 0;
    for( int i = 0; i < vf.length; i++) {
      if( vf[i].isVisible() == false) {
        num++;
        removeVectorField( vf[i]);
      }
    }
    return num;
}



/**
 * Return the currently selected vector field.
 * @return PgVectorField
 */
public PgVectorField getSelectedVectorField() {
  return m_selectedVectorField;
}


/**
 * Select a new (current) vector field.
 * @return index of slot corresponding to selected vector.
 */
public int selectVectorField( PgVectorField vf) {
  if( vf == null) {
      PsDebug.warning( "Missing argument");
      return -1;
  }

  int ind = getIndexOfVectorField( vf);
  if( ind < 0) {
      PsDebug.warning( "Missing vector field = "+vf.getName());
      return ind;
  }
  if( vf == m_selectedVectorField)
      return ind;

  // Switch visibility of vector fields, if required.
  if( isShowingSingleVectorField() == true && m_selectedVectorField != null) {
        // In single mode the old selection is hidden and the new one shown.
        m_selectedVectorField.setVisible( false);
        vf.setVisible( true);
  }
  m_selectedVectorField = vf;
  return ind;
}

/**
 * Compute the vertices of a revolution figure by rotating
 * the meridian polygon around the x-axis.
 * Vertex colors, normals and sizes of the meridian are replicated as well.
 */
public void computeRotation( PgPolygon meridian, int numULines)
{
  // Vertices are laid out meridian by meridian: vertex (i, j) sits at index i*numVLines + j.
  // makeVertexTextureFromUV and makeQuadrVertexTexture assume the same layout.
  if( m_dim < 3) {
      PsDebug.warning("vertex dimension = "+m_dim+" too small.");
      return;
  }
  // Generate vertices for the meridian,
  // replicate them around the rotation axis.
  int numVLines  = meridian.getNumVertices();
  setNumVertices( numULines * numVLines);

  double uFac = 0.;		// in order to compute longitude u
  // The step divides by numULines - 1, so the first and last meridian coincide. Example: 5
  // meridians give u = 0, pi/2, pi, 3pi/2, 2pi.
  if( numULines > 1)
    uFac = 2.*Math.PI/( -1. + numULines);

  int ind = 0;
  PdVector mer[] = meridian.getVertices();
  for( int i = 0; i < numULines; i++) { // Longitude or "u"
      double u  = uFac*i;
      double su = Math.sin(u);
      double cu = Math.cos(u);
      for( int j = 0; j < numVLines; j++) {	// elevation "v" on meridian.
           // This rotates about the x-axis. x is kept and the meridian's y becomes the radius in
           // the y-z plane; the meridian's z coordinate is not used.
           m_vertex[ind].m_data[0] = mer[j].m_data[0];
           m_vertex[ind].m_data[1] = cu*mer[j].m_data[1];
               m_vertex[ind].m_data[2] = su*mer[j].m_data[1];
               ind++;
      }
  }

  // Vertex color.
  Color   merCol[];
  // Meridian colors, normals and sizes are read only when their length equals the meridian's
  // vertex capacity.
  if( meridian.hasVertexColors() == true) {
      assureVertexColors();
      merCol = meridian.getVertexColors();
      ind = 0;
      for( int i = 0; i < numULines; i++) {
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on meridian.
           m_vertexColor[ind] = merCol[j];
           ind++;
      }
    }
  }

  // Vertex normals, rotated like the vertices.
  if( meridian.hasVertexNormals() == true) {
      PdVector merNor[];

      assureVertexNormals( );

      merNor = meridian.getVertexNormals();
      ind = 0;
      for( int i = 0; i < numULines; i++) {
          double u  = uFac*i;
          double su = Math.sin(u);
          double cu = Math.cos(u);
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on meridian.
               m_vertexNormal[ind].m_data[0] = merNor[j].m_data[0];
               m_vertexNormal[ind].m_data[1] = cu*merNor[j].m_data[1];
               m_vertexNormal[ind].m_data[2] = su*merNor[j].m_data[1];
               ind++;
          }
        }
  }

  // Vertex sizes.
  PdVector merSize;
  if( meridian.hasVertexSizes() == true) {
      assureVertexSizes( );

      merSize = meridian.getVertexSizes();
      ind = 0;
      for( int i = 0; i < numULines; i++) {
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on meridian.
               m_vertexSize.setEntry( ind, merSize.getEntry( j));
               ind++;
        }
    }
  }
}

/**
 * Creates the vertices of a cone around the z-axis.
 * @param numULines     #meridians
 * @param numVLines     #parallels
 * @param bottomRadius  radius at the bottom
 * @param height        height of the cone
 */
public void computeCone( int numULines, int numVLines, double bottomRadius,
                                double height) {
    if( m_dim < 3) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }
    setNumVertices( numULines * numVLines);
    assureVertexNormals();

    double uFac = 0., vFac = 0., rFac = 0.;	// in order to compute longitude u and parallel
    if( numULines > 1)
        uFac = 2.*Math.PI/( -1. + numULines);
    if( numVLines > 1) {
        // The steps are chosen so the last parallel reaches the apex. Example: 3 parallels, height
        // 2 and bottomRadius 1 give z = -1, 0, 1 and radius 1, 0.5, 0.
        vFac = height/( -1. + numVLines);	// radius "height"
        rFac = bottomRadius/( -1. + numVLines);	// radius "bottomRadius"
    }

    int ind = 0;
    // For all meridians ...
    double u   = 0., v, rad;
    // Normals are (cos u * height, sin u * height, bottomRadius) divided by the slant length,
    // which makes them unit vectors. They are the same on every parallel of a meridian.
    double nor = Math.sqrt( bottomRadius*bottomRadius + height*height);
    double hNor = height/nor;
    double rNor = bottomRadius/nor;
    for( int i = 0; i < numULines; i++) {
        double su = Math.sin(u);
        double cu = Math.cos(u);
        v = -height/2.;
        rad = bottomRadius;
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on meridian.
            m_vertex[ind].m_data[0] = rad*cu;
            m_vertex[ind].m_data[1] = rad*su;
            m_vertex[ind].m_data[2] = v;
            v  += vFac;
            rad -= rFac;

            // Vertex normals.
            m_vertexNormal[ind].m_data[0] = cu*hNor;
            m_vertexNormal[ind].m_data[1] = su*hNor;
            m_vertexNormal[ind].m_data[2] = rNor;
            ind++;
          }
        u  += uFac;
      }
  }


/**
 * Creates the vertices of a cylinder around the z-axis.
 * @param numULines  #meridians
 * @param numVLines  #parallels
 * @param radius     radius of the cylinder
 * @param length     length of the cylinder
 */
public void computeCylinder( int numULines, int numVLines, double radius, double length) {
    if( m_dim < 3) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }
    setNumVertices( numULines * numVLines);
    assureVertexNormals();

    double uFac = 0., vFac = 0.;	// in order to compute longitude u and elevation "v"
    if( numULines > 1)
        uFac = 2.*Math.PI/( -1. + numULines);
    if( numVLines > 1)
        vFac = length/( -1. + numVLines);


    // For all meridians ...
    int ind = 0;
    double u = 0., v;
    for( int i = 0; i < numULines; i++) {
        double su = Math.sin(u);
        double cu = Math.cos(u);
        // The cylinder is centered at the origin along z, from -length/2 to +length/2.
        v = -length/2.;
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on meridian.
            m_vertex[ind].m_data[0] = radius*cu;
            m_vertex[ind].m_data[1] = radius*su;
            m_vertex[ind].m_data[2] = v;
            v  += vFac;

              // Normal vectors to the surface of revolution.
            m_vertexNormal[ind].m_data[0] = cu;
            m_vertexNormal[ind].m_data[1] = su;
            m_vertexNormal[ind].m_data[2] = 0.;
            ind++;
          }
        u  += uFac;
      }
  }

/**
 * Creates the vertices of a disk in the xy-plane.
 * @param numULines  #circles
 * @param numVLines  #radial lines
 * @param radius     radius of the disk
 */
public void computeDisk( int numULines, int numVLines, double radius) {
    if( m_dim < 2) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }
    setNumVertices( numULines * numVLines);

    // Ring i has polar radius i*radius/(numULines-1). Ring 0 puts all its vertices at the center,
    // and the last ring lies on the rim. Example: 3 rings with radius 2 give radii 0, 1, 2.
    double uFac = radius/( -1. + numULines);		// in order to compute polar radius u
    double vFac = 2.*Math.PI/( -1. + numVLines);	// in order to compute longitude

    // Ring by ring. Loop outer polar radius.
    int ind = 0;
    for( int i = 0; i < numULines; i++) {
        double u = uFac*i;
        for( int j = 0; j < numVLines; j++) {
            double v = vFac*j;
            // Coordinates beyond the second are zeroed, so higher-dimensional vertices lie in the
            // xy-plane.
            if( m_dim > 2)
                m_vertex[ind].setConstant( 0.);
            m_vertex[ind].m_data[0] = u*Math.cos(v);
            m_vertex[ind].m_data[1] = u*Math.sin(v);
            ind++;
        }
    }

    // Generate vertex normals in 3d only.
    if( m_dim == 3) {
        // Normals are kept only for dimension 3; any other dimension drops them.
        assureVertexNormals();
        PdVector.setConstant( m_vertexNormal, new PdVector( 0., 0., 1.));
    } else
        setVertexNormals( null);
}


/**
 * Creats a plane from (uMin,vMin,0) to (uMax,vMax,0).
 * @param numULines  #lines along x
 * @param numVlines  #lines along y
 */
public void computePlane( int numULines, int numVLines, double uMin, double vMin, double uMax, double vMax) {
    if( m_dim < 2) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }
    setNumVertices( numULines * numVLines);

    // The last grid line in each direction lands exactly on uMax and vMax.
    double uFac = (uMax - uMin)/( -1. + numULines);		// step along x
    double vFac = (vMax - vMin)/( -1. + numVLines);	// step along y

    int ind = 0;
    for( int i = 0; i < numULines; i++) {
         double u = uFac*i;
         for( int j = 0; j < numVLines; j++) {
              double v = vFac*j;
              if( m_dim > 2)
                  m_vertex[ind].setConstant( 0.);
               m_vertex[ind].m_data[0] = uMin + u;
               m_vertex[ind].m_data[1] = vMin + v;
              ind++;
        }
    }

    // Generate vertex normals in 3d only.
    if( m_dim == 3) {
        assureVertexNormals();
           PdVector.setConstant( m_vertexNormal, new PdVector( 0., 0., 1.));
    } else
        setVertexNormals( null);
}


/**
 * Creats a sphere of given radius from a segmenting polygon by revolution around the z-axis.
 * @param numULines  #parallels
 * @param numVlines  #lines of u <longitude
 */
public void computeSphere( int numULines, int numVLines, double radius) {
    if( m_dim < 3) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }
    setNumVertices( numULines * numVLines);
    assureVertexNormals();


    double uFac = 0., vFac = 0.;	// in order to compute longitude u and elevation "v"
    if( numULines > 1)
        uFac = 2.*Math.PI/( -1. + numULines);
    if( numVLines > 1)
        vFac = Math.PI/( -1. + numVLines);

    // For all (half-)meridians,
    int ind = 0;
    for( int i = 0; i < numULines; i++) {
        double u = uFac*i;
        double su = Math.sin(u);
        double cu = Math.cos(u);
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on segmenting polygon.

             // carthesian coordinates of sphere.
             double v = -Math.PI/2. + vFac*j;
             // v runs from -pi/2 to pi/2, so the first and last vertex of each meridian lie on the
             // poles. The first and last meridian coincide.
             double sv = Math.sin(v);
             double cv = Math.cos(v);
             // On the sphere the unit normal equals the position divided by radius.
             m_vertex[ind].m_data[0] = radius*cu*cv;
             m_vertex[ind].m_data[1] = radius*su*cv;
             m_vertex[ind].m_data[2] = radius*sv;

              // Normal vectors to the sphere.
              m_vertexNormal[ind].m_data[0] = cu*cv;
              m_vertexNormal[ind].m_data[1] = su*cv;
              m_vertexNormal[ind].m_data[2] = sv;

              ind++;
            }
          }
  }


/**
 * Creats a torus of given radius and thickness from a segmenting polygon by revolution around the z-axis.
 * @param numULines  #parallels
 * @param numVlines  #lines of u <longitude
 */
public void computeTorus( int numULines, int numVLines, double radius, double thick) {
    if( m_dim < 3) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }

    setNumVertices( numULines * numVLines);
    assureVertexNormals();

    double uFac = 0., vFac = 0.;	// in order to compute longitude u and elevation "v"
    if( numULines > 1)
        uFac = 2.*Math.PI/( -1. + numULines);
    if( numVLines > 1)
        vFac = 2.*Math.PI/( -1. + numVLines);

    // For all (half-)meridians,
    int ind = 0;
    for( int i = 0; i < numULines; i++) {
        double u = uFac*i;
        double su = Math.sin(u);
        double cu = Math.cos(u);
        for( int j = 0; j < numVLines; j++) {	// elevation "v" on segmenting polygon.

              // carthesian coordinates of smallCircle.
             double v = Math.PI + vFac*j;
             // v starts at pi, so the first vertex of every small circle lies on the inner
             // equator, at distance radius - thick from the axis.
             double sv = Math.sin(v);
             double cv = Math.cos(v);
              m_vertex[ind].m_data[0] = cu*(radius + thick*cv);
              m_vertex[ind].m_data[1] = su*(radius + thick*cv);
              m_vertex[ind].m_data[2] =        thick*sv;

              // Normal vectors to the torus.
              m_vertexNormal[ind].m_data[0] = cu*cv;
              // The normal depends only on u and v, not on radius or thick.
              m_vertexNormal[ind].m_data[1] = su*cv;
              m_vertexNormal[ind].m_data[2] =    sv;

              ind++;
            }
          }
  }


  public void computeSnail( int numULines, int numVLines, double numWindings) {
    if( m_dim < 3) {
        PsDebug.warning("vertex dimension = "+m_dim+" too small.");
        return;
    }
    setNumVertices( numULines * numVLines);

    // u runs from pi - 1 to (1 + numWindings) * pi. Example: numWindings = 2 ends at 3pi.
    double uFac = 0., vFac = 0.;	// in order to compute longitude u and elevation "v"
    if( numULines > 1)
      uFac = (1. + numWindings*Math.PI)/( -1. + numULines);
    if( numVLines > 1)
      vFac = Math.PI/( -1. + numVLines);

    // For all (half-)meridians,
    int ind = 0;

    for( int i = 0; i < numULines; i++) {
        double u = Math.PI - 1. + uFac*i;
        double su = Math.sin(u);
        double cu = Math.cos(u);
          for( int j = 0; j < numVLines; j++) {	// elevation "v" on segmenting polygon.

            // carthesian coordinates of smallCircle.
           double v = vFac*j;
           double sv = Math.sin(v);
           double cv = Math.cos(v);
           double exp = 1.3;
          // exp(u*log 1.3) equals 1.3 to the power u, so the radius grows geometrically with u.
          // The factor sin v pulls both ends of each curve to a point.
          double r   = Math.exp(u*Math.log(exp))*sv;
              m_vertex[ind].m_data[0] = r*cu*sv;
              m_vertex[ind].m_data[1] = r*su*sv;
              m_vertex[ind].m_data[2] =    r*cv;

              ind++;
            }
        }
    }


/**
 * Merges another object into this one, concatenating the objects.
 * This should <u>append</u> all dependent PgGeometry for correctly representing the geometry.
 * @param <code>PgGeometryIf</code> aGeom second part.
 * @return boolean success.
 */
public boolean merge( PgGeometryIf aGeom) {
    if( (super.merge( aGeom)== false))
        return( false);
    if( aGeom instanceof PgPointSet == false)
        return false;
    PgPointSet geom = (PgPointSet)aGeom;

    // merge vector fields. Do this only the same number of vector fields.
    if( m_numVectorFields == geom.m_numVectorFields) {
      // Fields are merged pairwise only when both sides have the same number of fields; otherwise
      // they are left untouched.
      for( int i = 0; i < m_numVectorFields; i++)  {
          PgVectorField vf = getVectorField( i);
          PgVectorField vfOther = geom.getVectorField( i);
          vf.merge( vfOther);
      }
    }

    // The vertices of geom are appended starting at index oldNov in every per-vertex array.
    int oldNov = m_numVertices;
    int newNov = m_numVertices + geom.m_numVertices;
    setNumVertices( newNov);
      PdVector.copy( m_vertex, oldNov, geom.m_vertex, 0, geom.m_numVertices);

    // Check whether colors and global colors are different.
    // Then one or both parts need colors.
    Color thisGlobalColor = getGlobalVertexColor();
    Color geomGlobalColor = geom.getGlobalVertexColor();
    // Local colors are needed when the two global colors differ or either part already has
    // per-vertex colors. Example: this part red and geom blue, neither with local colors. Colors
    // are allocated, vertices 0 to oldNov-1 become red and the appended ones blue, and vertex
    // colors are switched on.
    boolean bAllocateLocal = !(thisGlobalColor.getRGB() == geomGlobalColor.getRGB()) || (hasVertexColors() || geom.hasVertexColors());
    boolean bShowGlobal = (thisGlobalColor.getRGB() == geomGlobalColor.getRGB()) && !(isShowingVertexColors() ||
                geom.isShowingVertexColors());
    // A part without its own colors is filled with its global color, so it looks the same after
    // merging.
    boolean bThisAssignLocal  = bAllocateLocal && !hasVertexColors();
    boolean bGeomAssignLocal  = bAllocateLocal && !geom.hasVertexColors();

    // Allocate local colors, if they don't exist yet.
    if( bShowGlobal == false)
        showVertexColors( true);
    if( bAllocateLocal == true) {
        assureVertexColors( );
        if( bThisAssignLocal == true) {
            for( int i = 0; i < oldNov; i++) {
                setVertexColor( i, thisGlobalColor);
            }
        }
        if( bGeomAssignLocal == true) {
            for( int i = oldNov; i < newNov; i++)
                setVertexColor( i, geomGlobalColor);
        } else
            PdColor.copy( m_vertexColor, oldNov, geom.m_vertexColor, 0, geom.m_numVertices);
    }


    // Merge vertex normals, if they exist.
    if( geom.m_vertexNormal != null) {
        // A per-vertex array present only in geom is allocated here; entries below oldNov keep
        // what the allocation puts there.
        assureVertexNormals( );
          PdVector.copy( m_vertexNormal, oldNov, geom.m_vertexNormal, 0, geom.m_numVertices);
    }

    // Merge vertex sizes.
    if( geom.m_vertexSize != null) {
        assureVertexSizes();
        m_vertexSize.copy( oldNov, geom.m_vertexSize, 0, geom.m_numVertices);
    }

    // Merge vertex textures.
    if( geom.m_vertexTexture != null) {
        assureVertexTextures();
          PdVector.copy( m_vertexTexture, oldNov, geom.m_vertexTexture,
                                 0, geom.m_numVertices);
    }

    return true;
}

public boolean blend( double s, PgGeometry ag, double t, PgGeometry bg) {
     if( !super.blend( s, ag, t, bg))
        return false;
    if( !(ag instanceof PgPointSet && bg instanceof PgPointSet))
        return false;
    PgPointSet a= (PgPointSet)ag;
    PgPointSet b= (PgPointSet)bg;

    if( a.m_numVertices == 0) {
        PsDebug.warning("missing vertices of first argument");
        return false;
    }
    if( a.m_numVertices != b.m_numVertices) {
        PsDebug.warning("unequal number of vertices of a and b");
        return false;
    }
    // Absolute weights are used for global properties, colors, normals, sizes and texture
    // coordinates. Vertex positions, the texture object and the vector fields use the signed s and
    // t.
    double sa = Math.abs( s);
    double ta = Math.abs( t);
    // Flags and the vertex count come from the argument with the larger absolute weight, and b
    // wins a tie. Example: s = 0.25, t = 0.75 picks b.
    PgPointSet base = (sa > ta)?a:b;

     m_dimOfVectors 				= base.m_dimOfVectors;
     m_dimOfColors 					= base.m_dimOfColors;
     m_dimOfTextures 				= base.m_dimOfTextures;

     m_bEnabledIndexLabels 			= base.m_bEnabledIndexLabels;
     m_bShowIndices 				= base.m_bShowIndices;
     m_bShowVertexLabels 			= base.m_bShowVertexLabels;
     m_bShowVertexOutline			= base.m_bShowVertexOutline;
     m_bShowVertexTexture 			= base.m_bShowVertexTexture;
     m_bShowTransparency 			= base.m_bShowTransparency;
     m_bShowVectorFields 			= base.m_bShowVectorFields;
     m_bShowVectorArrows 			= base.m_bShowVectorArrows;
     m_bShowVectorColors 			= base.m_bShowVectorColors;
     m_bShowVertices 				= base.m_bShowVertices;
     m_bShowTaggedVertices 			= base.m_bShowTaggedVertices;
    m_bShowVertexColors 			= base.m_bShowVertexColors;
    m_bShowVertexNormals 			= base.m_bShowVertexNormals;
    m_bShowVertexNormalArrow 		= base.m_bShowVertexNormalArrow;



     m_globalVertexColor.blend( sa, a.m_globalVertexColor, ta, b.m_globalVertexColor);
     m_globalVertexTagColor.blend( sa, a.m_globalVertexTagColor, ta, b.m_globalVertexTagColor);
     m_globalVertexSize.blend( sa, a.m_globalVertexSize, ta, b.m_globalVertexSize);
     m_globalVertexNormalColor.blend( sa, a.m_globalVertexNormalColor,
                ta, b.m_globalVertexNormalColor);
      m_globalVertexNormalLength.blend( sa, a.m_globalVertexNormalLength,
            ta, b.m_globalVertexNormalLength);
      m_globalVertexNormalSize.blend( sa, a.m_globalVertexNormalSize,
            ta, b.m_globalVertexNormalSize);


      m_globalVectorColor.blend( sa, a.m_globalVectorColor, ta, b.m_globalVectorColor);
      m_globalVectorLength.blend( sa, a.m_globalVectorLength, ta, b.m_globalVectorLength);
      m_globalVectorSize.blend( sa, a.m_globalVectorSize, ta, b.m_globalVectorSize);

     m_shininess.blend( sa, a.m_shininess, ta, b.m_shininess);
     m_specularColor.blend( sa, a.m_specularColor, ta, b.m_specularColor);
     m_transparency.blend( sa, a.m_transparency, ta, b.m_transparency);

     // first set correct number of vertices.
     setNumVertices( base.m_numVertices);
     if( a.m_vertex != null && b.m_vertex != null)
       for( int i = 0; i < m_numVertices; i++)
            m_vertex[i].blend( s, a.m_vertex[i], t, b.m_vertex[i]);

     // Blend the optional vertex arrays.
     if( a.m_vertexColor != null && b.m_vertexColor != null) {
         assureVertexColors();
         for( int i = 0; i < m_numVertices; i++)
            m_vertexColor[i] = PdColor.blend( sa, a.m_vertexColor[i], ta, b.m_vertexColor[i]);
     } else
         m_vertexColor = null;

     if( a.m_vertexNormal != null && b.m_vertexNormal != null) {
         assureVertexNormals();
         for( int i = 0; i < m_numVertices; i++) {
            m_vertexNormal[i].blend( sa, a.m_vertexNormal[i], ta, b.m_vertexNormal[i]);
            // A weighted sum of unit normals is generally not unit, so each blended normal is
            // normalized again.
            m_vertexNormal[i].normalize();
         }
     } else
         m_vertexNormal = null;

     if( a.m_vertexSize != null && b.m_vertexSize != null) {
         assureVertexSizes();
         m_vertexSize.blend( sa, a.m_vertexSize, ta, b.m_vertexSize);
     } else
         m_vertexSize  = null;

     // Assign the textures.
     if( m_texture == null && (a.m_texture != null ||  b.m_texture != null))
        setTexture( new PgTexture());
     if( m_texture != null)
        m_texture.blend( s, a.m_texture, t, b.m_texture);

     if( a.m_vertexTexture != null && b.m_vertexTexture != null) {
         assureVertexTextures();
         for( int i = 0; i < m_numVertices; i++)
            m_vertexTexture[i].blend( sa, a.m_vertexTexture[i], ta,
                                            b.m_vertexTexture[i]);

     } else
         m_vertexTexture = null;

     // Blend also vectorFields, if both have the same number.
     // Assume that they are always in same order.
     if( a.getNumVectorFields() != b.getNumVectorFields())
        return true;
     // Fields are blended by position, so a and b must list corresponding fields in the same
     // order. A different count skips field blending, while everything above is already blended.
     int newNumVF = a.getNumVectorFields();
      if( getNumVectorFields() != newNumVF)
          removeAllVectorFields();
      for( int i = 0; i < newNumVF; i++)  {
          PgVectorField vfa = a.getVectorField( i);
          PgVectorField vfb = b.getVectorField( i);
          // A missing own field is created with the based-on value of a's field.
          PgVectorField vf  = getVectorField( i);
          if( vf == null) {
            vf    = new PgVectorField( m_dim, vfa.getBasedOn());
            addVectorField( vf);
          }
          vf.blend( s, vfa, t, vfb);
      }
  return true;
}

/**
 * Multiply all normals by -1.
 */
public void flipOrientation( ) {
    if (m_vertexNormal != null) {
        for( int i = 0; i < m_numVertices; i++)
            m_vertexNormal[i].multScalar( -1.);
    }
}

/**
 * Project all vertices to a sphere.
 * @param center    center of the sphere in space
 * @param radius    radius of the sphere
 */
public void projectToSphere( PdVector center, double radius) {
    if( center == null) {
        PsDebug.warning("missing center");
        return;
      }

      PdVector diff = new PdVector( m_dim);
      for( int i = 0; i < m_numVertices; i++) {
          diff.sub( m_vertex[i], center);
        diff.setLength( radius);
        m_vertex[i].add( center, diff);
      }
}

/**
 * Translate all vertices of the pointset by given difference vector.
 * The center is also translated.
 * @param diff    difference vector (in space of the object)
 */
public void translate( PdVector diff) {
     for( int i = 0; i < m_numVertices; i++)
        m_vertex[i].add( diff);
     // The center moves with the vertices, so later rotation and scaling stay relative to the
     // moved shape.
     if( m_center != null)
        m_center.add( diff);
}

/**
 * Scale all vertices of the pointset by given factor,
 * around the center if it exists.
 * @param factor    factor (in space of the object)
 */
public void scale( double factor) {
    // blend(1-f, center, f, v) equals center + f*(v - center). Example: center (1,0,0), v (3,0,0)
    // and f = 2 give (5,0,0). Without a center the scaling is about the origin.
    if( m_center != null) {
        for( int i = 0; i < m_numVertices; i++)
            m_vertex[i].blend( 1. - factor, m_center, factor, m_vertex[i]);
     } else {
        for( int i = 0; i < m_numVertices; i++)
            m_vertex[i].multScalar( factor);
     }
}

/**
 * Scale all vertices of the pointset by given factor and around given center.
 * @param factor    factor (in space of the object)
 */
public void scale( double factor, PdVector center) {
    if( center == null) {
        PsDebug.warning("missing center");
        return;
     }

     PdVector diff = new PdVector( m_dim);
     for( int i = 0; i < m_numVertices; i++) {
        diff.sub( m_vertex[i], center);
        m_vertex[i].blendBase( center, factor, diff);
     }
}

/**
 * Set the hue to the length of the vectors of the first field.
 * @return true, if colors have been set.
 */
public boolean makeColorFromVectorLength() {
    // Only the first vector field is used, whether selected or not.
    PgVectorField vf = getVectorField( 0);
    if( vf == null) {
        PsDebug.warning("missing vector field.");
        return false;
    }
    PdVector vector[] = vf.getVectors();
    if( vector == null || vector.length < m_numVertices) {
        PsDebug.warning("missing vectors.");
        return false;
    }
    assureVertexColors();
    Color color[] = getVertexColors();
    PdVector len = new PdVector( m_numVertices);
    for( int i = 0; i < m_numVertices; i++)
        len.m_data[i] = vector[i].length();
    // Hue is linear in length between the shortest and longest vector. Example: lengths 1, 2, 3
    // give hues 0, 0.5, 1.
    float min = (float)len.min();
    float del = (float)len.max() - min;
    for( int i = 0; i < m_numVertices; i++) {
        float col = ((float)len.m_data[i]-min)/del;
        if( col < 0.)
            col = 0.f;
        else if( col > 1.)
            col = 1.f;
        color[i] = Color.getHSBColor( col, 1.f, 1.f);
    }

    setVertexColors( color);
    return true;
}

/**
 * Set up vertex colors from the Cartesian coordinates,
 * i.e. x --> red, y --> green, z --> blue in space of the object.
 * @return boolean success, true if colors are assigned.
 */
public boolean makeVertexColorsFromXYZ() {
    if( m_numVertices == 0)
      return true;

    PdVector bnd[] = getAmbientBounds();
    if( bnd == null)
      return true;

    assureVertexColors();
    Color color[] = getVertexColors();
    // Only the first three coordinates take part. A flat direction, with extent below 1e-10, gets
    // extent 1 to avoid dividing by zero.
    int dim = Math.min( 3, m_dim);
    float diag[] = new float[ dim];
    for( int j = 0; j < dim; j++) {
      diag[j] = (float)(bnd[1].m_data[j] - bnd[0].m_data[j]);
      if( diag[j] < 1.e-10)
        diag[j] = 1.f;
    }
    float vec[] = new float[ dim];
    for( int i = 0; i < m_numVertices; i++) {
      for( int j = 0; j < dim; j++) {
        float col = (float)(m_vertex[i].m_data[j] - bnd[0].m_data[j])/diag[j];
        if( col < 0.)
          col = 0.f;
        else if( col > 1.)
          col = 1.f;
        vec[j] = col;
      }
      // Example in dimension 2: a vertex at the lower box corner gets (0, 0, 1), pure blue; at the
      // upper corner it gets (1, 1, 0).
      if( dim == 1)
        color[i] = new Color( vec[0], 1.f - vec[0], 0.f);
      else if( dim == 2)
        color[i] = new Color( vec[0], vec[1], (1.f-vec[0])*(1.f-vec[1]));
      else if( dim >= 3)
        color[i] = new Color( vec[0], vec[1], vec[2]);
    }
    return true;
}


/**
 * Set up vertex colors from the Z-coordinate.
 * red --> max, blue--> min
 * Useful for modulating base color with this one.
 * @return boolean success, true if colors are assigned.
 */
public boolean makeVertexColorsFromZ() {
    if( m_numVertices == 0)
        return true;
    if( m_dim == 0) {
          PsDebug.warning("dimension of vertices too small, dim ="+m_dim);
        return false;
    }
    PdVector bnd[] = getAmbientBounds();
    if( bnd == null)
        return true;

    // min(2, m_dim-1) selects the last coordinate, at most z; for 2-dim vertices it is y.
    int dim = Math.min( 2, m_dim - 1) ;
    assureVertexColors();
    Color color[] = getVertexColors();
    float diag = (float)(bnd[1].m_data[dim] - bnd[0].m_data[dim]);
    if( diag < 1.e-10)
        diag = 1.f;
    float zMin = (float)bnd[0].getEntry( dim);

    for( int i = 0; i < m_numVertices; i++) {
        // linear mapping into [0,1]
        float col = (float)(m_vertex[i].getEntry(dim) - zMin)/diag;
        if( col < 0)
            col = 0.f;
        else if( col > 1)
            col = 1.f;
        // The lowest vertex is pure blue, the highest pure red.
        color[i] = new Color( col, 0.f, 1.f - col);
    }
    return true;
}

/**
 * Set up vertex colors from the Cartesian hue,
 * i.e. on z-axis. Blue is for -, red for + coordinates.
 * Useful for modulating base color with this one.
 * @return boolean success, true if colors are assigned.
 */
public boolean makeVertexColorsFromZHue() {
    if( m_numVertices == 0)
        return true;
    if( m_dim == 0) {
          PsDebug.warning("dimension of vertices too small, dim ="+m_dim);
        return false;
    }
    PdVector bnd[] = getAmbientBounds();
    if( bnd == null)
        return true;

    // Use the last coordinate, at most the z-coordinate.
    int dim = Math.min( 2, m_dim - 1) ;
    assureVertexColors();
    Color color[] = getVertexColors();

    float diag = (float)(bnd[1].m_data[dim] - bnd[0].m_data[dim]);
    if( diag < 1.e-10)
        diag = 1.f;
    float zMin = (float)bnd[0].getEntry( dim);

    for( int i = 0; i < m_numVertices; i++) {
        // linear mapping into [0,1]
        float col = (float)(m_vertex[i].getEntry(dim) - zMin)/diag;
        if( col < 0)
            col = 0.f;
        else if( col > 1)
            col = 1.f;
        // The hue runs from 0.83333 at the lowest vertex to 0 at the highest.
        color[i] = new Color( Color.HSBtoRGB( 0.83333f*(1.f - col), 1.f, 1.f));
    }
    return true;
}


public void makeQuadrVertexTexture( int uDiscr, int vDiscr) {
    // Coordinates are written to uDiscr*vDiscr slots in the order the compute methods lay out
    // vertices. That product must not exceed the vertex capacity.
    if( uDiscr < 2 || vDiscr < 2)
        return;

    assureVertexTextures();
    double uFac = 1./( -1. + uDiscr);
    double vFac = 1./( -1. + vDiscr);
    int ind = 0;
    for( int i = 0; i < uDiscr; i++) {
        double u = uFac*i;
        for( int j = 0; j < vDiscr; j++) {
            double v = vFac*j;
            m_vertexTexture[ind].m_data[0] = u;
            m_vertexTexture[ind].m_data[1] = v;
            ind++;
        }
      }

}



/**
 * Map the texture to the bounding box. Assuming that ix and iy define
 * texture coordinate directions.
 * @return boolean success, true if coordinates are assigned.
 */
public boolean makeVertexTextureFromBndBox( int ix, int iy) {
      if( m_numVertices == 0)
          return true;
    if( m_dim < 2) {
          PsDebug.warning("dimension of vertices too small, dim ="+m_dim);
        return false;
    }
    PdVector bnd[] = getAmbientBounds();
    if( bnd == null)
        return true;

    // Indices beyond the last coordinate are clamped to it.
    if( ix >= m_dim)
        ix = m_dim - 1;
    if( iy >= m_dim)
        iy = m_dim - 1;
    assureVertexTextures();
    PdVector texCoord[] = getVertexTextures();

    // Each coordinate is scaled by the box extent in that direction, so the bounding box maps onto
    // the unit square.
    double diam[] = PdVector.subNew(bnd[1], bnd[0]).m_data;
    PdVector vec = new PdVector( m_dim);
    for( int i = 0; i < m_numVertices; i++) {
        vec.sub( m_vertex[i], bnd[0]);
        texCoord[i].m_data[0] = vec.m_data[ix] / diam[ix];
        texCoord[i].m_data[1] = vec.m_data[iy] / diam[iy];
    }
    return true;
}

/**
* Map the texture to the u,v coordinates along surfaces of revolution. Dependent
* on the mode of revolution axis and meridian define texture orientation "flip"
* differently.
* @return boolean True, if coordinates are assigned.
*/
public boolean makeVertexTextureFromUV(int numULines, int numVLines, int flip) {
       // Vertices must be laid out as numULines meridians of numVLines each, as the compute
       // methods produce them.
       if (m_numVertices != numULines * numVLines) {
          PsDebug.warning("Product of u- and v-lines does not match numVertices.");
           return false;
       }

       if (m_numVertices == 0)
           return true;

       // Allocate texture coordinates.
       assureVertexTextures();
       PdVector texCoord[] = getVertexTextures();

       int ipos = 0;

       for (int i = 0; i < numULines; i++) {
           double uTex = (i) / (numULines - 1.0);
           for (int j = 0; j < numVLines; j++) {
               double vTex = (j) / (numVLines - 1.0);
               // flip 0 puts u into the first texture coordinate and flip 1 swaps them. Other
               // values leave the coordinates unchanged.
               if( flip == 0) {
                   texCoord[ipos].m_data[0] = uTex;
                   texCoord[ipos].m_data[1] = vTex;
               } else if( flip == 1) {
                   // orientation flipped by 90 degrees.
                    texCoord[ipos].m_data[0] = vTex;
                    texCoord[ipos].m_data[1] = uTex;
              }
              ipos++;
           }
       }
       return true;
}


/**
 * Map the texture to vertex coordinates using the cylinder mapping.
 * Vertices are projected along the parallels onto a test cylinder.
 * Assuming that axis direction and center are given in the same space.
 * @return boolean success, true if coordinates are assigned.
 */
public boolean makeVertexTextureFromCylinder( PdVector center, PdVector axis) {
      if( m_numVertices == 0)
          return true;
    if( m_dim < 3) {
          PsDebug.warning("dimension of vertices too small, dim ="+m_dim);
        return false;
    }

    if( center == null || center.getSize() != m_dim) {
        PsDebug.warning("Missing center or wrong dimension.");
        return false;
    }
    if( axis == null || axis.getSize() != m_dim) {
        PsDebug.warning("Missing axis or wrong dimension.");
        return false;
    }
    // The axis must be a unit vector, because its dot product with the offset is used as height.
    if( Math.abs( axis.sqrLength() - 1.) > 1.e-10)  {
        PsDebug.warning("Axis direction does not have unit length.");
        return false;
    }
    assureVertexTextures();
    PdVector texCoord[] = getVertexTextures();
    PdVector vec        = new PdVector( m_dim);

    // Determine axis extent from vertices, i.e. mimimum and maximum of
    // vertex projections onto axis.
    double zMin = Double.MAX_VALUE;
    // Heights are scaled to [0, 1] between the lowest and highest vertex along the axis.
    double zMax = Double.NEGATIVE_INFINITY;
      for( int i = 0; i < m_numVertices; i++) {
          vec.sub( m_vertex[i], center);
          double z = PdVector.dot( axis, vec);
          if( z < zMin)
            zMin = z;
          if( z > zMax)
            zMax = z;
      }

    for( int i = 0; i < m_numVertices; i++) {
         vec.sub( m_vertex[i], center);
         double z = PdVector.dot( axis, vec);

      // Now do relative mapping phi --> [0, 1]/pi.
      // Determine angle such that x-direction is coordinate 0.
      // u in [0,1] is proportional to angle/pi.
      double angleLat = 0;
      // The angle is taken from the first two coordinates of the offset from center and lies in
      // [-pi/2, 3pi/2). Adding 0.25 to angle/(2pi) maps it into [0, 1). Example: angle -pi/2 gives
      // 0, angle pi gives 0.75.
      double v[] = vec.m_data;
      if( v[0] > 1.e-10) {
          angleLat = Math.atan( v[1]/v[0]);
      } else if( v[0] < -1.e-10) {
          angleLat = Math.PI + Math.atan( v[1]/v[0]);
      } else if( v[1] > 1.e-10) {
          angleLat = Math.PI/2.;
      } else if( v[1] < -1.e-10) {
          angleLat = -Math.PI/2.;
      }
      // Arrange such that point on mantel comes first.
      texCoord[i].set( 0.25 + angleLat/2./Math.PI, (z - zMin)/(zMax - zMin));
    }
    return true;
}


/**
 * Map the texture to vertex coordinates using the sphere mapping.
 * Useful for generating an earth texture.
 * Assuming that center is given in the space of the object.
 * @return boolean success, true if coordinates are assigned.
 */
public boolean makeVertexTextureFromSphere( PdVector center) {
      if( m_numVertices == 0)
          return true;
    if( m_dim < 3) {
          PsDebug.warning("dimension of vertices too small, dim ="+m_dim);
        return false;
    }

    if( center == null || center.getSize() != m_dim) {
        PsDebug.warning("Missing center or wrong dimension.");
        return false;
    }

    assureVertexTextures();
    PdVector texCoord[] = getVertexTextures();
    PdVector vec        = new PdVector( m_dim);

    for( int i = 0; i < m_numVertices; i++) {
         vec.sub( m_vertex[i], center);
         vec.normalize();

      // Now do relative mapping phi --> [0, 1]/pi.
      // Determine angle such that x-direction is coordinate 0.
      // u in [0,1] is proportional to angle/pi.
      double angleLat = 0, angleMer = 0;
      double v[] = vec.m_data;
      if( v[0] > 1.e-10)
          angleLat = Math.atan( v[1]/v[0]);
      else if( v[0] < -1.e-10)
          angleLat = Math.PI + Math.atan( v[1]/v[0]);
      else if( v[1] > 1.e-10)
          angleLat = Math.PI/2.;
      else if( v[1] < -1.e-10)
          angleLat = -Math.PI/2.;
      // After normalizing, asin of the third coordinate gives a latitude in [-pi/2, pi/2], mapped
      // to [0, 1] by 0.5 + angle/pi.
      angleMer  = Math.asin( v[2]);

      texCoord[i].set( 0.25 + angleLat/2./Math.PI, 0.5 + angleMer/Math.PI);
    }
    return true;
}



/**
 * Reflect the geometry in a plane given by matrix. Returns a reflected
 * geometry which is a clone of the original geometry and self but
 * only its geometry is changed. Other data is kept.
 * @param mat matrix defining the plane.
 * @return PgGeometry reflected geometry
 */
public PgGeometry reflect( PdMatrix mat, boolean bOrient, boolean bVector) {
     // The matrix acts on coordinates extended by one, so its size must be the vertex dimension +
     // 1.
     if( mat == null || mat.getSize() != getDimOfVertices() + 1) {
        PsDebug.warning("missing or wrong transformation matrix mat = "+
            mat);
        return null;
     }

     PgPointSet reflGeom = (PgPointSet)super.reflect( mat, bOrient, bVector);

    PdVector vertex[] = getVertices();
    PdVector reflVertex[] = reflGeom.getVertices();
    for( int i = 0; i < m_numVertices; i++)
        reflVertex[i].leftMultAffin( mat, vertex[i], true);

    // Handle normals and vectors.
    if( hasVertexNormals() == true) {
        PdVector normal[] = getVertexNormals();
        PdVector reflNormal[] = reflGeom.getVertexNormals();
        for( int i = 0; i < m_numVertices; i++) {
         reflNormal[i].leftMultAffin( mat, normal[i], false);
         // Without bVector the normals are also negated.
         if( bVector == false)
            reflNormal[i].multScalar( -1);
         reflNormal[i].normalize();
        }
    }

    // Reflect also the vector fields, if required
    if (m_vectorField != null) {
           // The reflected geometry gets its own list of reflected fields instead of sharing this
           // object's list.
           reflGeom.m_vectorField          = null;
           reflGeom.m_numVectorFields      = 0;
           reflGeom.m_selectedVectorField = null;
           Enumeration enum1 = m_vectorField.elements();
           while( enum1.hasMoreElements()) {
              PgVectorField vf = (PgVectorField)enum1.nextElement();
              if( vf != null) {
                   PgVectorField newVf = (PgVectorField)vf.reflect( mat, bOrient, bVector);
                   reflGeom.addVectorField( newVf);
                   newVf.setGeometry( reflGeom);
                   if( m_selectedVectorField == vf)
                        reflGeom.selectVectorField( newVf);
              } else {
                    PsDebug.warning("missing vector field encountered during cloneing.");
              }
        }
     }
     return reflGeom;
}

/**
 * Return the index of the vertex nearest to the given 3-dim line.
 * The line is given in the world coordinates and will be internally
 * transformed into the model coordinates.
 * @return PvPickEvent
 */
public PvPickEvent intersectionWithLine( PdVector rayBaseWorld, PdVector rayDirWorld) {
     if( rayBaseWorld == null || rayBaseWorld.getSize() != 3 ||
        rayDirWorld == null || rayDirWorld.getSize() != 3) {
            PsDebug.warning("missing or wrong dimension of ray");
            return null;
    }

    // First transform ray into currrent model coordinates.
    PdVector rayBase = new PdVector( 3);
    PdVector rayDir  = new PdVector( 3);
    PgGeometry.convertWorldToModel( this, rayBaseWorld, rayDirWorld,
        rayBase, rayDir);
    // Currently the computation of distance is only for unit rayDirs. Make it unit.
    rayDir.normalize();

    int vertexInd = -1;
    double dist = Double.MAX_VALUE;
    double minDist      = Double.MAX_VALUE;
    PdVector currVertex = new PdVector( 3); // Store current vertex.
    for( int i = 0; i < m_numVertices; i++) {
        if( m_dim != 3)
            currVertex.copyArray( m_vertex[i]);
        else
            currVertex = m_vertex[i];
        dist = PuVectorGeom.distOfPointToLine( currVertex, rayBase, rayDir);
        // A strictly smaller distance is required, so among equally near vertices the lowest index
        // wins.
        if( dist >= minDist)
            continue;
        // Set up smallest distance of all vertices to the line.
        minDist = dist;
        // also set up index of this best approach.
        vertexInd = i;
    }
    // Without vertices there is nothing to pick, and null is returned.
    if( vertexInd == -1)
        return null;
    PvPickEvent point = new PvPickEvent( m_dim);
    point.setGeometry( this);
    point.setVertex( m_vertex[vertexInd]);
    point.setDistance( minDist);
    point.setHorDistance( minDist);
    point.setVertexInd( vertexInd);
    point.setViewBase( rayBaseWorld);
    point.setViewDir( rayDirWorld);
    return point;
}


/**
 * Compute the characteristic of this geometry.
 * @return  the characteristic.
 */
public int getEulerCharacteristic() {
     // This is the alternating sum f0 - f1 + f2 - ..., which for a plain point set is the vertex
     // count. Example: f-vector (8, 12, 6) gives 8 - 12 + 6 = 2.
     int fVector[] = getFVector();
    int eulerChar = fVector[0];
    int sign = -1;
    for( int i = 1; i < fVector.length; i++) {
        eulerChar += sign*fVector[i];
        sign = -sign;
    }
    return eulerChar;
}

/**
 * Compute the f-vector of the geometry.
 * @return  int[]   index 0: number of vertices
 */
public int[] getFVector() {
    // Only index 0 is filled, holding the vertex count.
    return new int[] { getNumVertices()};
}
}
