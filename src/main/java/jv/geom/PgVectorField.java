package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvGeometryIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
* Class for management of vector fields.
* They are represented by a list of vectors, each associated to a particular
* element/vertex of a geometry of class PgElementSet/PgPointSet.
* <p>
 * @see PdVector
 * @see PgElementSet
 * @see PvGeometry
 * @see PvGeometryIf
 */
public class PgVectorField extends PgGeometry
{
    /**
    * Base points vertex set.
    * @param PgPointSet m_basePoints
    */
    protected PgPointSet m_basePoints;

    /**
    * Base surface consisting of vertices and elements.
    * @param PgElementSet m_surface
    */
    protected PgElementSet m_surface;

    /**
    * Specifies on what kind of base the vector field is based.
    * @param int m_basedOn
    */
        public static final int     VERTEX_BASED   = 0; // Field is based on vertices. Each vector is attached to a vertex of the geometry.
        public static final int     ELEMENT_BASED  = 1; // Field is based on elements. Each vector is attached to an element of the geometry.
    /**
     * VERTEX_BASED means one vector per vertex of the base geometry. ELEMENT_BASED means one per
     * element of m_surface. Without a surface, only the vertex count is used.
     */
    protected int                   m_basedOn;

    /**
    * Dimension of stored vectors.
    * @param int m_dimOfVectors
    */
    protected int                   m_dimOfVectors;

    /**
    * Number and maximal number of stored vectors.
    * @param int m_numVectors
    * @param int m_maxNumVectors
    */
    protected int                   m_numVectors;
    /**
     * The allocated length of m_vector, and of m_vectorColor when present. setMaxNumVectors()
     * keeps m_numVectors from exceeding it.
     */
    protected int                   m_maxNumVectors;

    /**
    * Array of vector data.
    * @param PdVector m_vector[]
    */
    protected PdVector[]            m_vector;

    /**
    * Array of vector colors.
    * @param Color m_vectorColor[]
    */
    protected Color[]               m_vectorColor;

    /**
    * Defines whether a vector arrow is displayed as a vector is displayed.
    * @param boolean m_bShowVectorArrow
    */
    // Here m_bShowVectorArrow = true means that all arrows are displayed.
                                              // m_bShowVectorArrow = false means that no arrows are displayed.
    protected boolean               m_bShowVectorArrow;

    /**
    * Define whether vector colors shall be displayed.
    * @param boolean m_bShowVectorColors
    */
    // Here m_bShowVectorColors = true means that all vector colors are
                                              // displayed. m_bShowVectorColors = false means
                                              // that no vector colors are displayed.
    protected boolean               m_bShowVectorColors;

    /**
    * Define whether color, length, and size of vector arrows shall be changed.
    * @param boolean m_bShowIndividualMaterial
    */
    protected boolean               m_bShowIndividualMaterial;

    /**
    * Material properties of vectors.
    * @param PdColor m_globalVectorColor
    * @param PuDouble m_globalVectorLength
    * @param PuDouble m_globalVectorSize
    */
    protected PdColor               m_globalVectorColor;
    protected PuDouble              m_globalVectorLength;
    protected PuDouble              m_globalVectorSize;

    /**
    * Index of PvGeometryIf vector field.
    * @param int m_index
    */
    protected int m_index;

    /**
    * Constructor, instantiates a null vector field.
    * @param aVectorDim dimension of vectors
    */
    public PgVectorField(int aVectorDim) {
        this(aVectorDim, VERTEX_BASED);
    }

    /**
    * Constructor, instantiates a null vector field.
    * @param aVectorDim dimension of vectors
    * @param basedOn Vector field on vertices or on elements.
    */
    public PgVectorField(int aVectorDim, int basedOn) {
        super(aVectorDim);
        setTag(HAS_INFO_PANEL);
        m_dimOfVectors = aVectorDim;
        m_basedOn = basedOn;
        m_globalVectorColor   = new PdColor(PsConfig.getMessage(24050), this);
        m_globalVectorLength  = new PuDouble(PsConfig.getMessage(24049), this);
        m_globalVectorSize    = new PuDouble(PsConfig.getMessage(24048), this);
        // m_index stays -1 until setIndex() assigns a slot in the display. After this, init() runs
        // only for an exact PgVectorField. A subclass constructor has to call init() itself.
        m_index                 = -1;

        // Set default values.
        if (this.getClass() == PgVectorField.class)
            init();
    }

    /**
    * Set default values.
    */
    public void init() {
        super.init();
        // Both counters start at -1 so that setMaxNumVectors(0) does not return early on an equal
        // value and does allocate an empty vector array. m_numVectors stays -1 after init() until
        // a count is set, which is why callers test for values of zero or less.
        m_numVectors                = -1;
        m_maxNumVectors              = -1;
        setMaxNumVectors(0);
        m_bShowVectorArrow          = false;
           m_bShowVectorColors         = false;
           // The flag is set to true first because showIndividualMaterial() returns early when the
           // flag is unchanged. This way the call below really runs and disables the global color,
           // length and size controls.
           m_bShowIndividualMaterial   = true;
        showIndividualMaterial(false);
        m_globalVectorColor.setColor(Color.yellow);
        m_globalVectorLength.setDefValue(1.);
        m_globalVectorLength.setDefBounds(0., 10., 0.1, 1.);
        m_globalVectorLength.init();
        m_globalVectorSize.setDefValue(1.);
        m_globalVectorSize.setDefBounds(1., 10., 1., 2.);
        m_globalVectorSize.init();
    }

    /** Display contents in text form. */
    public String toString() {
        StringBuffer strBuf = new StringBuffer("");
        strBuf.append(super.toString());
        strBuf.append("\t ******* PgVectorField ***********\n");
        strBuf.append("\t m_numVectors = "+ m_numVectors+"\n");
        strBuf.append("\t ******* m_vector *******\n");
        // A count of zero or -1 prints the same text as a missing array.
        if (m_vector == null || m_numVectors <= 0) strBuf.append("\t m_vector = null");
        else {
            for (int i=0; i < m_numVectors; i++)
                strBuf.append("\t ["+i+"] = "+m_vector[i].toShortString());
        }
        return strBuf.toString();
    }

    /*
    * Clone vector field.
    * m_basePoints and m_surface are not cloned and set to null.
    */
    public Object clone() {
        PgVectorField clone = (PgVectorField )super.clone();
        if (clone == null)
            return null;
        // The clone shares no base geometry and needs setGeometry() before its count follows a
        // surface again.
        clone.m_basePoints            = null;
        clone.m_surface               = null;
        clone.m_globalVectorSize      = (PuDouble)this.m_globalVectorSize.clone();
        clone.m_globalVectorLength    = (PuDouble)this.m_globalVectorLength.clone();
        clone.m_globalVectorColor     = (PdColor )this.m_globalVectorColor.clone();
        // The cloned controls must report to the clone. Otherwise changing them would notify the
        // original field.
        clone.m_globalVectorSize.setParent(clone);
        clone.m_globalVectorLength.setParent(clone);
        clone.m_globalVectorColor.setParent(clone);
        if (m_vector != null)
            clone.m_vector      = (PdVector [])P_Vector.clone(m_vector);
        if (this.m_vectorColor != null)
            clone.m_vectorColor = m_vectorColor.clone();
        return clone;
    }

    /*
    * Copy all contents of argument object into this vector field.
    * m_basePoints is not copied.
    */
    public void copy(PsObject o) {
        // super.copy() is called before the null and type checks, so the base attributes are
        // handled for any argument.
        super.copy(o);

        // Return if argument is null.
        if(o == null)
            return;
        else if (!(o instanceof PgVectorField))
            return;

        PgVectorField vec = (PgVectorField)o;
        m_bShowVectorArrow          = vec.m_bShowVectorArrow;
        m_bShowVectorColors         = vec.m_bShowVectorColors;
        m_bShowIndividualMaterial   = vec.isShowingIndividualMaterial();
        m_globalVectorColor.copy(vec.m_globalVectorColor);
        m_globalVectorLength.copy(vec.m_globalVectorLength);
        m_globalVectorSize.copy(vec.m_globalVectorSize);
        m_basedOn = vec.m_basedOn;

        // Copy vectors.
        setNumVectors(vec.m_numVectors);
        if (vec.m_vector != null)
            PdVector.copy(m_vector, 0, vec.getVectors(), 0, m_numVectors);
        else m_vector = null;
        if (vec.m_vectorColor != null) {
            // Colors are allocated to full capacity before the copy, so the array is long enough
            // for m_numVectors entries.
            assureVectorColors();
            PdColor.copy(m_vectorColor, 0, vec.getVectorColors(), 0, m_numVectors);
        } else m_vectorColor = null;
    }

    /*
    * Update method called with this object as argument on occurrence of any change.
    * @param arg Pointer to the object that is be updated.
    * @return true if success and false if failure.
    */
    public boolean update(Object arg) {
        // Forward call.
        if(arg == null)
            return super.update(arg);
        else if(arg == m_surface) {
            // A change of the base geometry resyncs the vector count with its vertices or elements
            // before listeners are told that this field changed. When the base is an element set,
            // m_surface and m_basePoints refer to the same object and this branch is taken.
            this.setGeometry(m_surface);
            return super.update(this);
        } else if(arg == m_basePoints) {
            this.setGeometry(m_basePoints);
            return super.update(this);
        } else if(arg == m_globalVectorSize) {
            // Changes of the global material controls are reported as changes of this field.
            return super.update(this);
        } else if(arg == m_globalVectorLength) {
            return super.update(this);
        } else if(arg == m_globalVectorColor) {
            return super.update(this);
        } else {
            return super.update(arg);
        }
    }

    /**
    * Set geometry (vertex set) of vector field.
    * @param geom Geometry of vector field.
    */
    public void setGeometry(PgPointSet geom) {
        m_basePoints  = geom;
        // geom must not be null. The vertex count is the default even for an element-based field
        // when geom is only a point set.
        int newNumVectors = geom.getNumVertices();
        // m_surface is reset so that a plain point set clears a surface set earlier.
        m_surface = null;

        // Check if geometry is a surface.
        if (geom instanceof PgElementSet) {
            m_surface = (PgElementSet)geom;
            if (m_basedOn == ELEMENT_BASED)
                newNumVectors = m_surface.getNumElements();
        }

        // Update number of vectors according to geometry.
        if (newNumVectors != m_numVectors)
            setNumVectors(newNumVectors);
    }

    /**
    * Return geometry (vertex set) of vector field.
    */
    public PgPointSet getGeometry() {
        if (m_surface != null)
            return m_surface;
        else return m_basePoints;
    }

    /**
    * Apply the modeling matrix transformation of the base point geometry to the vector field.
    * @return true if success and false if failure (e.g. no matrix is available,
    * or the base points have a different dimension than the vectors).
    */
    public boolean applyModelingMatrix() {
        // Return if no points in pointset.
        if (m_numVectors == 0)
            return true;

        // Get modeling matrix of mesh geometry and apply transformation to vectors.
        if (m_basePoints == null || !m_basePoints.hasModelMatrix()) {
            // With no vectors the method succeeds even without a matrix. It fails when the base
            // points carry no model matrix or their dimension differs from the vectors.
            return false;
        } else if (this.m_dimOfVectors != m_basePoints.getDimOfVertices()) {
            return false;
        } else {
            PdMatrix modelMatrix  = m_basePoints.getModelMatrix();

            // Apply modeling matrix to copied vector array.
            PdVector vs = new PdVector(3);
            PdVector vt = new PdVector(3);
            for (int i=0; i < m_numVectors; i++) {
                // Each vector is copied out first, so that the product is not written into its own
                // input.
                vs.copyArray(m_vector[i]);
                vt.leftMultAffin( modelMatrix, vs, false);
                m_vector[i].copyArray(vt);
            }
            return true;
        }
    }

    /**
    * Return <code>m_basedOn</code>
    */
    public int getBasedOn() {
        return m_basedOn;
    }

    /*
    * Change vector field based on vertices or based on elements.
    * @param basedOn Indicates on what structure vector field is based:
    * VERTEX_BASED or ELEMENT_BASED.
    */
    public void setBasedOn(int basedOn) {
        if (this.m_basedOn == basedOn)
            return;
        this.m_basedOn = basedOn;
        // Without a surface only the flag changes. The count follows on the next setGeometry().
        if (m_surface != null) {
            if (m_basedOn == ELEMENT_BASED)
                setNumVectors(m_surface.getNumElements());
            else setNumVectors(m_surface.getNumVertices());
        }
    }

    /**
    * Get length of all vector arrows  specified by user.
    * @return vector length
    */
    public double getGlobalVectorLength() {
        return m_globalVectorLength.getValue();
    }

    /**
    * Get size of all vector arrows  specified by user.
    * @return vector size
    */
    public double getGlobalVectorSize() {
        return m_globalVectorSize.getValue();
    }

    /**
    * Get color of all vector arrows  specified by user.
    * @return vector color
    */
    public Color getGlobalVectorColor() {
        return m_globalVectorColor.getColor();
    }

    /**
    * Set length of all vector arrows  specified by user.
    * @param length vector length
    */
    public void setGlobalVectorLength(double length) {
        m_globalVectorLength.setValue(length);
    }

    /**
    * Set size of all vector arrows  specified by user.
    * @param size vector size
    */
    public void setGlobalVectorSize(double size) {
        m_globalVectorSize.setValue(size);
    }

    /**
    * Set color of all vector arrows  specified by user.
    * @param color vector color
    */
    public void setGlobalVectorColor(Color color) {
        m_globalVectorColor.setColor(color);
    }

    /*
    * Get vectors.
    * @return vectors as array list
    */
    public PdVector[] getVectors() {
        return m_vector;
    }

    /**
    * Set vectors from external array. Dimension of vectors is copied to
    * this. Current number of vectors m_numVectors stays the same.
    * @param aVectorList New vectors to be set
    * @return false on failure
    */
    public boolean setVectors(PdVector[] aVectorList) {
        if (aVectorList == null) {
            PsDebug.warning("missing vector array");
            return false;
        } else if (aVectorList.length < m_numVectors) {
            PsDebug.warning("length of vector array smaller than number of vectors");
            return false;
        } else if (m_numVectors == 0)
            return true;

        // Copy vectors and vector dimension.
        int dimSav = aVectorList[0].getSize();
        int dim;
        for (int i=0; i < m_numVectors; i++) {
            dim = aVectorList[i].getSize();
            // Each vector is resized before the copy, so the copy writes into vectors of matching
            // length.
            m_vector[i].setSize(dim);
            // dimSav becomes -1 as soon as two sizes differ. For example, sizes 3,3,2 give
            // m_dimOfVectors = -1, while 3,3,3 give 3.
            if (dimSav != -1 && dim != dimSav)
                dimSav = -1;
        }
        m_dimOfVectors = dimSav;
        PdVector.copy(m_vector, 0, aVectorList, 0, m_numVectors);
        return true;
    }

    /*
    * Get state of  option "m_bShowVectorArrow".
    * @return vector arrow mode
    */
    public boolean isShowingVectorArrows() {
        return m_bShowVectorArrow;
    }

    /*
    * Set state of  option "m_bShowVectorArrow".
    * Set true if an arrow shall be attached to each vector.
    * @param flag
    */
    public void showVectorArrows(boolean flag) {
        m_bShowVectorArrow = flag;
    }

    /*
    * Get state of the option "m_bShowIndividualMaterial".
    * @return individual color mode
    */
    public boolean isShowingIndividualMaterial() {
        return m_bShowIndividualMaterial;
    }

    /*
    * Set state of the option "m_bShowIndividualMaterial".
    * Set true if size, color, and length of vector arrows are specified by user
    * in the field m_globalVectorSize, m_globalVectorLength, and m_globalVectorColor.
    * @param flag
    */
    public void showIndividualMaterial(boolean flag) {
        if (m_bShowIndividualMaterial == flag)
            return;
        m_bShowIndividualMaterial = flag;
        m_globalVectorColor.setEnabled(flag);
        m_globalVectorLength.setEnabled(flag);
        m_globalVectorSize.setEnabled(flag);

        // Take vector material from the surface.
        if (!m_bShowIndividualMaterial && m_surface != null) {
            setGlobalVectorColor(m_surface.getGlobalVectorColor());
            setGlobalVectorLength(m_surface.getGlobalVectorLength());
            setGlobalVectorSize(m_surface.getGlobalVectorSize());
        }
    }

    /*
    * Get flag <code>m_bShowVectorColors<code>.
    * If its state is true then individual vector colors are shown at the vector tips
    * according to the color components of each entry of the color array
    * <code>m_vectorColor<code>.
    * @return vector color mode
    */
    public boolean isShowingVectorColors() {
        return m_bShowVectorColors;
    }

    /*
    * Set flag whether individual vector colors are shown.
    * If the field <code>m_bShowVectorColors</code> is set to true these
    * vector colors are evaluated if they exist.
    * @param flag
    */
    public void showVectorColors(boolean flag) {
        m_bShowVectorColors = flag;
    }

    /*
    * Ensure that the vector color array has the same length as vector list.
    * It is checked if the length of the vector color array m_vectorColor
    * has the same size as the vector list. If necessary it is resized.
    */
    public void assureVectorColors() {
        // The color array is sized to the allocated capacity, not to m_numVectors. It then has the
        // same length as m_vector, and later calls to setMaxNumVectors() keep both arrays in step.
        if (m_vectorColor == null || m_vectorColor.length != m_maxNumVectors)
            m_vectorColor = PdColor.realloc(m_vectorColor, m_maxNumVectors);
    }

    /*
    * Get vector colors.
    * @return vector colors as array list
    */
    public Color[] getVectorColors() {
        return m_vectorColor;
    }

    /*
    * Set vector colors from an external array.
    */
    public void setVectorColors(Color[] colorList) {
        if (colorList == null) {
            m_vectorColor = null;
            return;
        } else if (colorList.length < m_numVectors) {
            PsDebug.warning("void length of argument array");
            return;
        }
        assureVectorColors();
        PdColor.copy(m_vectorColor, 0, colorList, 0, m_numVectors);
    }

    /*
    * Get base vertices of associated vertex geometry.
    * @return Vertex array
    */
    public PdVector[] getVertices() {
        if (m_basePoints == null) {
            PsDebug.warning("missing base points.");
            return null;
        } else
            return m_basePoints.getVertices();
    }

    /*
    * Get dimension of vectors.
    * @return dimension of vectors
    */
    public int getDimOfVectors() {
        return m_dimOfVectors;
    }

    /**
    * Get maximal number of vectors.
    * @return Maximal number of vectors.
    */
    protected int getMaxNumVectors() {
        return m_maxNumVectors;
    }

    /**
    * Set maximal number of vectors.
    * @param aNumVectors Number of vectors.
    */
    public void setMaxNumVectors(int aNumVectors) {
        if (m_maxNumVectors == aNumVectors)
            return;

        // Copy vectors.
        m_vector = PdVector.realloc(m_vector, aNumVectors, m_dimOfVectors);
        if (m_vectorColor != null)
            m_vectorColor = PdColor.realloc(m_vectorColor, aNumVectors);
        m_maxNumVectors = aNumVectors;
        // Shrinking clamps the count. For example, capacity 10 and count 8, then
        // setMaxNumVectors(5), gives count 5.
        if (m_maxNumVectors < m_numVectors)
            m_numVectors = m_maxNumVectors;
    }

    /*
    * Get number of vectors.
    * @return Number of vectors.
    */
    public int getNumVectors() {
        return m_numVectors;
    }

    /*
    * Set number of vectors, enlarging the allocated vectors if necessary.
    * @param numVectors Number of vectors.
    */
    public void setNumVectors(int numVectors) {
        if (numVectors == m_numVectors)
            return;
        if (numVectors > m_maxNumVectors)
            setMaxNumVectors(numVectors);
            // This assignment runs whether or not the allocation grew. A smaller count never
            // shrinks the arrays, so capacity stays at the largest count used so far.
            m_numVectors = numVectors;
    }

    /*
    * Set dimension of vectors and resize all allocated vectors accordingly.
    * @param aDim Dimension of vectors.
    */
    public void setDimOfVectors(int aDim) {
        // This also sets the dimension of the base class. All allocated vectors are resized, not
        // just the used ones, so a later increase of m_numVectors finds vectors of the right size.
        setDimOfVertices(aDim);
        m_dimOfVectors = aDim;
        for (int i=0; i < m_maxNumVectors; i++)
            m_vector[i].setSize(aDim);
    }

    /**
    * Set index of geometry object.
    */
    protected void setIndex(int ind)
    {
        m_index = ind;
    }

    /**
    * Draw geometry object by geometry viewer.
    * To be specified when newly derived geometry is defined.
    * @param dc  Draw context (e.g. 3D viewer) to which geometry shall paint itself.
    */
    public void paint(PvGeometryIf dc)
    {
        // The count and dimension are passed before the vector array. m_index is -1 until
        // setIndex() is called.
        dc.setNumVectors(m_index, m_numVectors, m_dimOfVectors);
        dc.setVectors(m_index, m_vector);
        dc.setVectorElementBased(m_index, (m_basedOn == ELEMENT_BASED));
        dc.showVectorField(m_index, this.isVisible());
        dc.showVectorArrows(m_index, m_bShowVectorArrow);
        dc.setVectorColors(m_index, m_vectorColor);
        dc.showVectorColors(m_index, m_bShowVectorColors);
        dc.setGlobalVectorColor(m_index, m_globalVectorColor.getColor());
        dc.setGlobalVectorLength(m_index, m_globalVectorLength.getValue());
        dc.setGlobalVectorSize(m_index, m_globalVectorSize.getValue());
    }

    /*
    * Clear tag of vector.
    * @param anIndex Index of vector whose tag shall be cleared.
    */
    public void clearTagVector(int anIndex, int aTag) {
        if ((anIndex < 0) || (anIndex > m_numVectors-1))
            PsDebug.warning("index="+anIndex+" out of range");
        else
            m_vector[anIndex].clearTag(aTag);
    }

    /*
    * Set tag of vector.
    * @param anIndex Index of vector whose tag shall be set.
    */
    public void setTagVector(int anIndex, int aTag) {
        if ((anIndex < 0) || (anIndex > m_numVectors-1))
        PsDebug.warning("index="+anIndex+" out of range");
        else
            m_vector[anIndex].setTag(aTag);
    }

    /*
    * Get reference to vector.
    * @param anIndex Index of vector to be returned.
    * @return Reference to vector. Null on failure.
    */
    public PdVector getVector(int anIndex) {
        if ((anIndex < 0) || (anIndex > m_numVectors-1)) {
            PsDebug.warning("index out of range");
            return null;
        } else
            return m_vector[anIndex];
    }

    /*
    * Remove vector by setting its void tag bit.
    * @param anIndex Index of vector to be removed.
    * @return true on success.
    */
    public boolean removeVector(int anIndex){
        if ((anIndex < 0) || (anIndex > m_numVectors-1)) {
            PsDebug.warning("index="+anIndex+" out of range");
            return false;
        } else  {
            // Set void tag.
            m_vector[anIndex].setTag(2);
            return true;
        }
    }

    /**
    * Copy the given vector into the vector with given index.
    * @param anIndex Index of vector to be set.
    * @param aVector New vector is copied to vector of given index.
    * @return true on success.
    */
    public boolean setVector(int anIndex, PdVector aVector) {
        // An out-of-range index only logs a warning and falls through to the return false at the
        // end.
        if((anIndex < 0) || (anIndex > m_numVectors-1))
            PsDebug.warning("index="+anIndex+" out of range");
        else if(aVector == null) {
            PsDebug.warning("missing argument");
            return false;
        } else {
            // Set vector data.
            m_vector[anIndex].copy(aVector);
            return true;
        }
        return false;
    }

    /**
    * Set vector to the array, enlarge array if necessary.
    * Scalar valued version.
    * @param anIndex Index of vector to be set.
    * @param x scalar valued new vector
    */
    public void setVector(int anIndex, double x) {
        if(anIndex < 0) {
            PsDebug.warning("index out of range, corrupt argument");
            return;
        } else if(m_dimOfVectors != 1) {
            PsDebug.error("wrong vector dimension", this);
            return;
        }

        // Enlarge vertex list if necessary.
        if(anIndex > m_numVectors-1) {
            PsDebug.warning("index="+anIndex+" > "+m_numVectors+"=m_numVectors, bad programming style", this);
            setNumVectors(anIndex+1);
        }
        m_vector[anIndex].set(x);
    }

    /**
    * Set vector to the array, enlarge array if necessary.
    * Planar version.
    * @param anIndex Index of vector to be set.
    * @param x,y planar new vector
    */
    public void setVector(int anIndex, double x, double y) {
        if(anIndex < 0) {
            PsDebug.warning("index out of range, corrupt argument");
            return;
        } else if(m_dimOfVectors != 2) {
            PsDebug.error("wrong vector dimension", this);
            return;
        }

        // Enlarge vectors list if necessary.
        if(anIndex > m_numVectors-1) {
            PsDebug.warning("index="+anIndex+" > "+m_numVectors+"=m_numVectors, bad programming style", this);
            setNumVectors(anIndex+1);
        }
        m_vector[anIndex].set(x, y);
    }

    /**
    * Set vector to the array, enlarge array if necessary.
    * Spatial version.
    * @param anIndex Index of vector to be set.
    * @param x,y,z spatial new vector
    */
    public void setVector(int anIndex, double x, double y, double z) {
        if(anIndex < 0) {
            PsDebug.warning("index out of range, corrupt argument");
            return;
        } else if(m_dimOfVectors != 3) {
            PsDebug.error("wrong vector dimension", this);
            return;
        }

        // Enlarge vertex list if necessary.
        if(anIndex > m_numVectors-1) {
            PsDebug.warning("index="+anIndex+" > "+m_numVectors+"=m_numVectors, bad programming style", this);
            setNumVectors(anIndex+1);
        }
        m_vector[anIndex].set(x, y, z);
    }

    /*
    * Merge geometry with argument geometry.
    * Append vectors of the argument geometry to this.
    * @param aField VectorField to be merged.
    * @return Result type true on success.
    */
    public boolean merge(PgGeometryIf aField) {
        if(!super.merge(aField))
            return false;

        // Check type.
        if(!(aField instanceof PgVectorField))
            return false;

        // Merge vectors of argument into current vector field.
        PgVectorField vf = (PgVectorField)aField;

        // Merge vectors.
        // Get number of current vectors.
        int oldNov = m_numVectors;

        // Enlarge number of current vectors.
        int newNov = m_numVectors + vf.m_numVectors;
        // The vectors of the argument are appended after the old count, starting at index oldNov.
        this.setNumVectors(newNov);

        // Copy vectors.
        PdVector.copy(m_vector, oldNov, vf.m_vector, 0, vf.m_numVectors);

        // Copy colors if necessary.
        if(vf.m_vectorColor != null) {
            // Colors of the argument go to indices oldNov and up. Entries below oldNov keep what
            // the array held.
            assureVectorColors();
            PdColor.copy(m_vectorColor, oldNov, vf.m_vectorColor, 0, vf.m_numVectors);
        }
        return true;
    }

    /*
    * Blend two geometries.
    * Both vector fields have to be of same size (same number of vectors).
    * Linear interpolation of vectors and vector colors.
    * @param s  blend parameter for first geometry ag.
    * @param ag    first geo. to be blended.
    * @param t  blend parameter for second geometry.
    * @param bg    second geo. to be blended.
    * @return  true on success.
    */
    public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
        // Call super method to blend layer attributes.
        if(!super.blend(s, ag, t, bg))
            return false;

        // Blend actual data.
        if(!(ag instanceof PgVectorField) || !(bg instanceof PgVectorField))
            return false;
        PgVectorField a        = (PgVectorField)ag;
        PgVectorField b        = (PgVectorField)bg;
        if (a.m_numVectors == 0) {
            PsDebug.warning("missing vectors of first argument");
            return false;
        } else if (a.m_numVectors != b.m_numVectors) {
            PsDebug.warning("unequal number of vectors of a and b");
            return false;
        }

        // Set alpha and beta value to pick values from geometry with higher factor.
        double sa = Math.abs(s);
        double ta = Math.abs(t);
        PgVectorField base = sa > ta ? a : b;

        // Copy all non colored attributes.
        m_dimOfVectors = base.m_dimOfVectors;
        this.setVisible(base.isVisible());
        m_bShowVectorArrow       = base.m_bShowVectorArrow;
        m_bShowVectorColors      = base.m_bShowVectorColors;
        m_globalVectorColor.blend(sa, a.m_globalVectorColor,  ta, b.m_globalVectorColor);
        m_globalVectorSize.blend(sa, a.m_globalVectorSize, ta, b.m_globalVectorSize);
        m_globalVectorLength.blend(sa, a.m_globalVectorLength, ta, b.m_globalVectorLength);

        // Blend vectors and vector colors.
        this.setNumVectors(base.m_numVectors);

        // Blend vectors.
        if(a.m_vector != null && b.m_vector != null) {
            for(int i=0; i <m_numVectors; i++)
                m_vector[i].blend(s, a.m_vector[i], t, b.m_vector[i]);
        }

        // Blend vector colors.
        if(a.m_vectorColor != null && b.m_vectorColor != null) {
            // Here the color array gets exactly m_numVectors entries, not m_maxNumVectors as in
            // assureVectorColors().
            m_vectorColor = PdColor.realloc(m_vectorColor, m_numVectors);
            for(int i=0; i < m_numVectors; i++)
                m_vectorColor[i] = PdColor.blend(sa, a.m_vectorColor[i], ta, b.m_vectorColor[i]);
            return true;
        } else return true;
    }

    /**
    * Compute the element based gradient field on the triangulated domain of the
    * first coordinate of the image vertices.
    */
    public boolean computeGradient( PgElementSet domain,
                                    PgPointSet image){
        return computeGradient( domain, null, image.getVertices(), 0);
    }

    /**
    * Compute the element based gradient field on the triangulated domain of the
    * given coordinate of the image vertices.
    */
    public boolean computeGradient( PgElementSet domain,
                                    PgPointSet image,
                                    int        coordinate){
        return computeGradient( domain, null, image.getVertices(), coordinate);
    }

    /**
    * Compute the element based gradient field on the triangulated domain of the
    * given coordinate of the image vectors.
    */
    public boolean computeGradient( PgElementSet domain,
                                    PdVector[] image,
                                    int        coordinate){
        return computeGradient( domain, null, image, coordinate);
    }

    /**
    * Compute the element based gradient field on the triangulated domain of the
    * scalar function given by one value per vertex.
    */
    public boolean computeGradient( PgElementSet domain,
                                    PdVector imageAsVector){
        return computeGradient( domain, imageAsVector, null, 0);
    }

    /**
    * Compute the element based gradient field on the triangulated domain of a
    * scalar function given at the vertices.
    * imageAsVector or the imageAsArray with coordinate define the image.
    */
    private boolean computeGradient(PgElementSet    domain,
                                    PdVector        imageAsVector,
                                    PdVector[]      imageAsArray,
                                    int             coordinate){
        // When a vector of values is given, it takes precedence, and imageAsArray and coordinate
        // are ignored.
        boolean bImIsVec = (imageAsVector != null);

        if(domain == null){
            PsDebug.warning("missing argument");
            return false;
        }
        if(m_dim != domain.getDimOfVertices()){
            PsDebug.warning("domain and vf have different dimension.");
            return false;
        }
        // A non-triangular domain is triangulated in place, so the caller's element set is
        // modified. The element count is read after this, so it counts triangles.
        if (domain.getDimOfElements() != 3){
            PgElementSet.triangulate(domain);
        }
        int nov = domain.getNumVertices();
        if (!bImIsVec){
            if( imageAsArray == null){
                PsDebug.warning("missing argument");
                return false;
            }
            if(imageAsArray.length > 0 && coordinate >= imageAsArray[0].getSize()){
                PsDebug.warning("image has less then "+coordinate+" coordinates.");
                return false;
            }
            // The image may hold more vertices than the domain. Only the first nov entries are
            // read.
            if(nov > imageAsArray.length){
                PsDebug.warning("domain and image have different number of vertices.");
                return false;
            }
        } else
        if(nov != imageAsVector.getSize()){
            PsDebug.warning("domain and image have different number of vertices.");
            return false;
        }

        int noe = domain.getNumElements();
        // The basis must be switched before setGeometry(). Only then does the vector count become
        // the number of elements of the domain, one gradient per triangle.
        setBasedOn(ELEMENT_BASED);
        setGeometry(domain);

        PiVector[] element = domain.getElements();
        PdVector[] vertex  = domain.getVertices();

        double[] ctg = new double[3];
        PdVector[] edge = PdVector.realloc( null, 3, m_dim);
        PdVector[] gradFi = PdVector.realloc( null, 3, m_dim);

        for(int i=0; i<noe; i++){
            int[] elem = element[i].m_data;
            double area = domain.getAreaOfElement(i);
            // Compute cotangents.
            PuVectorGeom.ctg( ctg, vertex[elem[0]], vertex[elem[1]], vertex[elem[2]]);

            // Compute gradient of free index functions.
            for(int k=0; k<3; k++)
                edge[k].sub( vertex[elem[(k+2)%3]], vertex[elem[(k+1)%3]]);
            for(int k=0; k<3; k++){
                // The gradient of the linear hat function of corner k combines the two other
                // edges, weighted by their cotangents and divided by twice the element area. A
                // triangle of area 0 makes that factor infinite.
                gradFi[k].blend( ctg[(k+1)%3], edge[(k+1)%3], -ctg[(k+2)%3], edge[(k+2)%3]);
                gradFi[k].multScalar(1/(2*area));
            }

            // Add free index function images.
            m_vector[i].setConstant(0);
            for(int k=0; k<3; k++){
                if (bImIsVec)
                    gradFi[k].multScalar(imageAsVector.m_data[elem[k]]);
                else
                    gradFi[k].multScalar(imageAsArray[elem[k]].m_data[coordinate]);

                m_vector[i].add(gradFi[k]);
            }
        } // next element
        return true;
    }

    /**
    * Project vectors to local tangent spaces.
    */
    public void makeTangent(){
        if(m_surface == null){
            PsDebug.warning("missing geometry");
            return;
        }else if(m_basedOn == VERTEX_BASED
        &&    !m_surface.hasVertexNormals()){
            PsDebug.warning("missing vertex normals");
            return;
        }
        for(int i=0; i<m_numVectors; i++)
            project(i);
    }

    /**
    * Project vector elemOrVertInd to local tangent space.
    */
    protected void project(int elemOrVertInd){
        // Fields of dimension below 3 are left unchanged. Elements with fewer than three vertices
        // are skipped below.
        if(m_dim < 3)
            return;
        int vdim = m_surface.getDimOfVertices();
        if(m_basedOn == ELEMENT_BASED){
            PiVector elem = m_surface.getElement(elemOrVertInd);
            int edim = elem.getSize();
            if ( edim < 3)
                return;
            double eps = 1.e-10;
            PdVector[] vertex = m_surface.getVertices();
            PdVector e1 = new PdVector(vdim);
            PdVector e2 = new PdVector(vdim);
            PdVector temp = new PdVector(vdim);
            e1.sub(vertex[elem.m_data[1]], vertex[elem.m_data[0]]);
            if (!e1.normalize()){
                PsDebug.warning("edges degenerated in element set");
                return;
            }
            boolean parallel;
            int j=2;
            double s;
            // This searches the vertices 2..edim-1 for a second edge from vertex 0 that is not
            // parallel to e1. Edges count as parallel when |cos| lies within 1e-10 of 1.
            do{
                e2.sub(vertex[elem.m_data[j]], vertex[elem.m_data[0]]);
                if (!e2.normalize()){
                    PsDebug.warning("edges degenerated in element set");
                    return;
                }
                s = PdVector.dot(e2, e1);
                if (1.0 - Math.abs(s) < eps) parallel = true;
                else parallel = false;
                j++;
            } while (parallel && j<edim);
            if (parallel){
                PsDebug.warning("elements degenerated in element set");
                return;
            }

            // Compute local tangent space.
            temp.copy(e1);
            // This is a Gram-Schmidt step. s still holds the last dot product of e2 with e1, so e2
            // minus s*e1 is orthogonal to e1 and is then normalized.
            temp.multScalar(s);   // project second edge on first one
            e2.sub(temp);
            e2.normalize();

            // Project vector to tangent space.
            s = PdVector.dot(e1, m_vector[elemOrVertInd]);
            e1.multScalar(s);
            s = PdVector.dot(e2, m_vector[elemOrVertInd]);
            e2.multScalar(s);
            e1.setSize(m_dim);  // delete third coordinate
            e2.setSize(m_dim);  // delete third coordinate
            m_vector[elemOrVertInd].add(e1, e2); // resulting vector
        } else if(m_basedOn == VERTEX_BASED){
            PdVector temp = (PdVector)m_surface.getVertexNormal(elemOrVertInd).clone();
            m_vector[elemOrVertInd].setSize(temp.getSize());
            double s = PdVector.dot(m_vector[elemOrVertInd], temp);
            temp.multScalar(s);
            m_vector[elemOrVertInd].sub(temp);
            m_vector[elemOrVertInd].setSize(m_dim);
        }
    }

    /*
    * Reflect vector field.
    * @param mat transformation matrix
    * @return reflected vector field.
    */
    public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
        // Check arguments.
        if(mat == null) {
            PsDebug.warning("missing or wrong transformation matrix mat = "+mat);
            return null;
        }

        // Check matrix dimension.
        int dim = getDimOfVectors();
        // Vectors of dimension 1 accept any matrix and are returned unchanged. Otherwise the
        // matrix must be affine of size dim+1, for example 4 for spatial vectors.
        if ((dim != 1) && (mat.getSize() != dim+1)) {
            PsDebug.warning("wrong size of transformation matrix, size = "+mat.getSize());
            return null;
        }

        // Reflect direct geometry dependend attributes.
        PgVectorField vf = (PgVectorField)super.reflect(mat, bOrient, bVector);
        if (dim == 1) return vf;

        // Transform vectors.
        PdVector[] vector = m_vector;
        // The reflected vectors are written into the copy returned by super.reflect(). This
        // field's own vectors are only read.
        PdVector[] reflVector = vf.m_vector;
        for(int i=0; i < m_numVectors; i++)
            reflVector[i].leftMultAffin(mat, vector[i], false);

        return vf;
    }

    /**
    * Multiply all vectors by the scalar value.
    */
    public void multScalar ( double scalar){
        int numVectors = getNumVectors();
        for ( int i = 0; i < numVectors; i++)
            m_vector[i].multScalar(scalar);
    }

    /**
    * Subtract VectorField field from this.
    * @param field   The vector field that will be subtracted
    */
    public void sub ( PgVectorField field){
        if ( field == null){
            PsDebug.warning("Cannot subtract vector fields. Argument is null.");
            return;
        }

        // Only the common prefix is combined. Extra vectors of the longer field stay unchanged.
        int numVectors = Math.min( getNumVectors(), field.getNumVectors());
        PdVector[] v1 = getVectors();
        PdVector[] v2 = field.getVectors();
        for (int i=0; i<numVectors; i++){
            v1[i].sub(v2[i]);
        }
    }

    /**
    * Add VectorField field to this.
    * @param field   The vector field that will be added
    */
    public void add ( PgVectorField field){
        if ( field == null){
            PsDebug.warning("Cannot subtract vector fields. Argument is null.");
            return;
        }
        // As in sub(), only the first min(count, field count) vectors are added.
        int numVectors = Math.min( getNumVectors(), field.getNumVectors());
        for( int i=0; i<numVectors; i++){
            m_vector[i].add(field.m_vector[i]);
        }
    }
}
