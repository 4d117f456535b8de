package jv.thirdParty.ruler;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Description: Class for creating 2D or 3D ruler designs.
 */
public final class     PgRuler
				 extends   PgJvxSrc {

	// Constants:
	public static final int HASH_FIXED = 0;
	/**
	 * These are aliases, so MODE_* and HASH_* values are interchangeable.
	 */
	public static final int MODE_FIXED = HASH_FIXED;
	public static final int HASH_PARTITIONED = 1;
	public static final int MODE_PARTITIONED = HASH_PARTITIONED;
	// -- private constants :
	private static final int MIN = 0;
	private static final int MAX = 1;
	/**
	 * These index the four-entry extent arrays: 0 and 1 give start and end in the normal
	 * direction, 2 and 3 in the up direction.
	 */
	private static final int NORMALHP1 = 0;
	private static final int NORMALHP2 = 1;
	private static final int UPHP1 = 2;
	private static final int UPHP2 = 3;
	public  static final int NORMAL_DIRECTION   = 0;
	public  static final int UP_VECTOR_DIRECTION      = 1;
	public  static final int RULER_NAME_ALIGN_LEFT				   = 0;
	public  static final int RULER_NAME_ALIGN_RIGHT				   = 1;
	public  static final int RULER_NAME_ALIGN_CENTER				   = 2;
		
	// Ruler Data:
	// -- state data
	protected int 		m_hashMode;				// type of hash marks(constants of hash type)
	protected boolean	m_bMajorMode;			// boolean for displaying major hash marks
	protected boolean	m_bMinorMode;			// boolean for displaying minor  hash marks
	protected boolean	m_bHashInNormalDir;		// if true normal hash marks are displayed
	protected boolean	m_bHashInUpDir;			// if true up hash marks are displayed
	protected boolean	m_bShowLabels;			// boolean for displaying numbers at major hash marks
	protected boolean	m_bShowArrow;			// boolean for displaying arrows at Ruler endpoints	
	protected boolean   m_bShowRulerName;		// boolean for displaying a name for the ruler
	protected String    m_rulerName;			// name of ruler displayed as additional label
	protected int       m_rulerNamePos;			// position of name, one of the RULER_NAME_ALIGN constants
	private   PdVector	m_minMax;				// a min and max value pair
	protected PdVector	m_origin;				// origin
	protected PdVector	m_normalOffset;			// offset of normal hashings from origin
	protected PdVector	m_upOffset;				// offset of up hashings from origin
	protected PdVector	m_v;				// the direction vector
	protected PdVector  m_n;
	protected PdVector  m_u;
	protected boolean   m_bAutoBounds;			// flag for automatically computing bounds
	protected boolean   m_bAutoHashing;			// use automatic hashings rather then manual ones
	protected boolean   m_bAutoLayout;
	protected double[]	m_minorHashExtent;		// [eMin][eMax][uMin][uMax]:extent of minor hashes
	protected double[]	m_majorHashExtent;		// [eMin][eMax][uMin][uMax]:extent of major hashes
	protected Color     m_majorHashExtentColor; // color for major hashing
	protected Color     m_minorHashExtentColor; // color for minor hashing
	protected PuInteger	m_numMajorHashings;		// number of Major subdivisions
	protected PuInteger	m_numMinorHashings;		// number of Minor subdivisions
	protected PuDouble	m_majorHashUnits;		// units for major marking
	protected PuDouble	m_minorHashUnits;		// units for minor marking
		
	// parameters for ruler contour:
	protected PuDouble	m_bndMin, m_bndMax;	// min and max bounds
	protected PdColor   m_edgeColor;
	protected PuDouble	m_edgeSize;				// size of contour or edge
		
	// -- default data
	//
	private double		m_defMin			   = -10.0;
	private double		m_defMax				   = 10.0;
	private double      m_defMajorHashUnit	   = 5.0;
	private double      m_defMinorHashUnit	   = 1.0;
	private int			m_defNumMajorHashings = 5;
	private int			m_defNumMinorHashings = 2;
	protected double	m_defhMajor		      = 0.4;	  // length of major hash
	protected double	m_defhMinor		      = 0.2;	  // length of minor hash
	private boolean     m_defbHashInNormalDir = true;
	private boolean     m_defbHashInUpDir     = false;
	private Color       m_defhMajorColor      = Color.blue;  // color for major hashing
	private Color       m_defhMinorColor      = new Color(127, 127, 255); // color for minor hashing
	
	// -- data
	protected boolean	m_bHasGrid			   = false;// hashings have grid layouts
	protected boolean   m_bHashCentered		   = false;// hashings centered on ruler object
	private PdVector	m_hashBase			   ;		// hash base point
	private PdVector	m_hashTip			   ;		// hash tip  point
	private PdVector	m_hashOrigin		   ;		// origin where to attach hashings
	private double[]	m_majorHashing		   ;		// real array of floating point major values
	private double[]	m_minorHashing		   ;		// real array of floating point minor values
	protected double	m_ratio				   ;

	public PgRuler() {

		// Initialize Geometry:
		this(3);
	}

	/**
	* Constructor for a ruler of the given dimension.
	*/
	public PgRuler(int dim) {

		super(dim);
		setTag(HAS_CONFIG_PANEL);
		setState(151, true);
		setLabelAttribute(2, 0, 0, LABEL_HEAD, LABEL_BASE, PsConfig.FONT_HEADER2);
		// Ruler labels take their size and style from the configured font.
		Font fontText = PsConfig.getFont(PsConfig.FONT_HEADER2);
		setLabelSize(2, fontText.getSize());
		setLabelStyle(2, fontText.getStyle());
		m_origin			 = new PdVector(dim);
		m_normalOffset		 = new PdVector(dim);
		m_upOffset			 = new PdVector(dim);
		m_minMax			 = new PdVector(2);		
		m_bShowArrow         = false;
		m_hashBase			 = new PdVector(dim);
		m_hashTip			 = new PdVector(dim);
		m_hashOrigin		 = new PdVector(dim);
		// m_v and m_n always have 3 entries, whatever dim is. The defaults are direction along x
		// and normal along y.
		m_v					 = new PdVector(3); 
		m_v.setEntry(0, 1.0);
		m_n					 = new PdVector(3);
		m_n.setEntry(1, 1.0);
		// m_u exists only for dim > 2. It is then v × n, the z axis by default.
		if (dim > 2) {
			m_u				 = new PdVector(3);
			m_u.setEntry(2, 1.0);
		}
		m_ratio				 = 1.0;
		
		// create parameter fields
		m_bndMin             = new PuDouble(PsConfig.getMessage(true, 24000, "Min"),   this);
		m_bndMax             = new PuDouble(PsConfig.getMessage(true, 24000, "Max"),  this);
		m_edgeColor          = new PdColor("Color", this);		
		m_edgeSize		     = new PuDouble("Thickness", this);		
		
		// Allocate data
		m_minorHashExtent	 = new double[4];
		m_majorHashExtent = new double[4];
		// These capacities cap how many marks of each kind one ruler can hold.
		m_majorHashing		 = new double[1000];
		m_minorHashing		 = new double[1000];
		// create parameter fields for hashings
		// -- parameters
		m_majorHashUnits = new PuDouble(PsConfig.getMessage(24191), this);
		m_minorHashUnits = new PuDouble(PsConfig.getMessage(24192), this);
		m_numMajorHashings = new PuInteger(PsConfig.getMessage(24193), this);
		m_numMinorHashings = new PuInteger(PsConfig.getMessage(24194), this);

		// other default data
		m_rulerNamePos = RULER_NAME_ALIGN_RIGHT;

		// Initialize the ruler's data
		init();
	}

	/**
	* Constructor which sets up the ruler with
	* its direction and normal vectors
	*/
	public PgRuler(
        PdVector rulerDir, 
        PdVector rulerNormal) {
		
        this(3);
		setDirection(rulerDir);
		setNormal(rulerNormal);
		// After both vectors are set, the up vector is recomputed as direction × normal.
		m_u.cross(m_v, m_n);
	}

	public void init() {

		// Initialize view data
		super.init();
		setDimOfPolygons(2);

		/////// Initialization of Ruler State///////////////////////////
		//
		// set hashings
		// -------------
		m_bHashInNormalDir    = m_defbHashInNormalDir;
		m_bHashInUpDir        = m_defbHashInUpDir;
		m_hashMode			  = HASH_FIXED;
		m_bMajorMode		  = true;
		m_bMinorMode		  = true;
		m_bShowLabels		  = true;
		showRulerName         (false);
		
		// set color and size of Ruler bar
		// -------------------------------
		m_edgeSize.init();
		m_edgeSize.setValue(1.0);
		m_edgeSize.setBounds(0.0, 10.0, 1.0, 2.0);
		
		m_majorHashExtent[0] = 0.0;		m_majorHashExtent[1] = m_defhMajor;
		m_majorHashExtent[2] = 0.0;		m_majorHashExtent[3] = m_defhMajor;
		m_minorHashExtent[0] = 0.0;		m_minorHashExtent[1] = m_defhMinor;
		m_minorHashExtent[2] = 0.0;		m_minorHashExtent[3] = m_defhMinor;		
		m_majorHashExtentColor= m_defhMajorColor;
		m_minorHashExtentColor= m_defhMinorColor;
				
		m_numMajorHashings.setDefValue(m_defNumMajorHashings);
		m_numMajorHashings.init();
		m_numMinorHashings.setDefValue(m_defNumMinorHashings);
		m_numMinorHashings.init();
		m_majorHashUnits.setDefBounds(0.1, 50.0, 0.1, 1.0);
		m_majorHashUnits.setDefValue(m_defMajorHashUnit);
		m_majorHashUnits.init();
		m_minorHashUnits.setDefBounds(0.01, 10.0, 0.1, 1.0);
		m_minorHashUnits.setDefValue(m_defMinorHashUnit);
		m_minorHashUnits.init();
		m_minMax.m_data[MIN] = m_defMin;
		m_minMax.m_data[MAX] = m_defMax;

		// Set some more default attributes
		showIndices(true);
		showVertices(true);
		setGlobalVertexSize(0.0);
		setGlobalPolygonSize(1.0);
		setEnabledIndexLabels(false);
		showPolygons(true);
		// This also sets the hash colours and the edge colour field from the same default.
		setGlobalPolygonColor(m_defhMajorColor);
		showPolygonColors(true);
		// This runs before computeHashings, which writes a colour per polygon into
		// getPolygonColors().
		assurePolygonColors();
		// This must stay last so the hashes are built from the fully initialised state.
		computeHashings();
	}
	
	/**
	* Set the global polygon color of this Ruler.
	*/
	public void setGlobalPolygonColor(Color color) {

		// The defaults are overwritten too, because init() reapplies m_defhMajorColor; a colour
		// set here survives re-initialisation. Minor hashes get a brighter shade of the same
		// colour.
		super.setGlobalPolygonColor(color);
		m_majorHashExtentColor	= color;
		m_minorHashExtentColor	= PdColor.brighter(color);
		m_defhMajorColor      = color;
		m_defhMinorColor      = PdColor.brighter(color);
		m_edgeColor           .setColor(color);
	}

	/**
	* Set the global polygon size of this Ruler.
	*/
	public void setGlobalPolygonSize(double size) {

		super.setGlobalPolygonSize(size);
		m_edgeSize.setValue(size);
	}

	// Resets all the vertex names of this ruler
	protected void resetVertices() {
		
		// Names are cleared so a vertex that held a label in the previous layout does not keep it
		// once it becomes a hash end.
		for (int i=0; i<m_maxNumVertices; i++) {
			if (m_vertex[i] == null) {
				continue;
			}
			m_vertex[i].setName("");
		}
		
		for (int i=0; i<m_maxNumPolygons; i++) {
			if (m_polygon[i] == null) {
				continue;
			}
			m_polygon[i].setName("");
		}
	}

	/**
	* Respond to state changes in which we are interested:
	* i.e. param or apply button
	*/
	
	public boolean update(Object event) {

		if (event == this) {
            computeHashings();			

            // Call parent class to ensure listeners will get updated
            return super.update(this);

		} else if (event == m_minorHashUnits
				   || event == m_majorHashUnits) {
			// Recompute values in interval and update geometry arrays;
            computeHashings();			
			return super.update(this);

		} else if (event == m_numMajorHashings
				   || event == m_numMinorHashings) {
			// Recompute values in interval and update geometry arrays;
            int uppbnd = Double.valueOf( 2.0*m_minMax.getEntry(MAX) ).intValue();
			m_numMajorHashings.setBounds(0, uppbnd);
			m_numMinorHashings.setBounds(0, uppbnd);
			computeHashings();			
			return super.update(this);

		} else if (event == m_bndMin || event == m_bndMax) {
            setMinMax(m_bndMin.getValue(), m_bndMax.getValue());
            // A change of the min or max field is handled like a change of the ruler itself.
            return update(this);

		} else if (event == m_edgeColor) {
            setGlobalPolygonColor(m_edgeColor.getColor());
            return update(this);

		} else if (event == m_edgeSize) {
            setGlobalPolygonSize(m_edgeSize.getValue());
            return update(this);

		} else {

			// Call base class for other events
			return super.update(event);
		}
	}

	/**
	* Compute the Hashings of this Ruler using the current directions and bounds.
	*/
	protected void computeHashings() {

		// An invisible ruler keeps its previous geometry untouched.
		if (!isVisible()) {
			return;
		}

		// Obtain the current min and max parameter bounds of this ruler
		double minval = m_minMax.getEntry(MIN);
		double maxval = m_minMax.getEntry(MAX);

		// If the bounds are empty, clear the geometry
		if (minval >= maxval) {
			setNumVertices(0);
			setNumPolygons(0);
			return;
		}

		int numMajor = 0;
		int numMinor = 0;

		// Compute the Hashings using dissection mode
		if (m_hashMode == HASH_FIXED) {
		
			double majorUnit	= m_majorHashUnits.getValue();
			double minorUnit	= m_minorHashUnits.getValue();
						
			if (m_bMajorMode) {
			    
				// Compute the major Hashings first
				numMajor = hashInterval(numMajor, m_majorHashing, majorUnit, minval, true, maxval, true);
				
				// Since we are in dissection mode, adjust the minor Hashings to avoid the major ones
				if (m_bMinorMode) {
				
					if (numMajor != 0) {
					    // Every minor interval is open at both ends so no minor mark falls on a
					    // major one. The pieces are below the first major, above the last major,
					    // then between neighbouring majors, so m_minorHashing is not in ascending
					    // order.
					    numMinor = hashInterval(numMinor, m_minorHashing, minorUnit, minval, false, m_majorHashing[0], false);
						numMinor = hashInterval(numMinor, m_minorHashing, minorUnit, m_majorHashing[numMajor - 1], false, maxval, false);			
						for (int i=1; i<numMajor; i++) {
							numMinor = hashInterval(numMinor, m_minorHashing, minorUnit, m_majorHashing[i-1], false, m_majorHashing[i], false);
						}
					} else {
					    // No major mark fits the range, for example one narrower than the major
					    // unit, so minors cover the whole closed range.
					    numMinor = hashInterval(numMinor, m_minorHashing, minorUnit, minval, true, maxval, true);
					}
				}

			} else if (m_bMinorMode) {
			    
				// Compute the minor Hashings only
				numMinor = hashInterval(numMinor, m_minorHashing, minorUnit, minval, true, maxval, true);
				
			}
			
		} else /*(m_hashMode == HASH_PARTITIONED)*/ {
								
			if (m_bMajorMode)
			{
    			// Compute the major Hashings first
	    		numMajor = partitionInterval(numMajor, m_majorHashing, m_numMajorHashings.getValue(), minval, true, maxval, true);
		    	
		    	// Compute the minor Hashings, based on the subdivisions of the major Hashings
			    if (m_bMinorMode) {
			    
    				// Partition each interval between consecutive major hashings
    				int numPartitions = m_numMinorHashings.getValue();
				    for (int i=1; i<numMajor; i++) { 
	        			// Each gap between neighbouring majors gets numPartitions interior minors.
	        			// With the defaults of 5 and 2: 7 majors, 6 gaps and 12 minors.
	        			numMinor = partitionInterval(numMinor, m_minorHashing, numPartitions, m_majorHashing[i-1], false, m_majorHashing[i], false);
		        	}
			    }
				
			} else if (m_bMinorMode) {
			
				// Create the minor Hashings given the minor Partitions
    			int numMinors = (m_numMajorHashings.getValue() + 1) * (m_numMinorHashings.getValue() + 1) - 1;
 				numMinor = partitionInterval(numMinor, m_minorHashing, numMinors, minval, true, maxval, true);				
			}
		}
		
		// Compute the number of polygons
		int nop = 1;	// the main line
		
		if (m_bHashInNormalDir) {
			nop += numMajor + numMinor;
		}

		if (m_bHashInUpDir) {
			nop += numMajor + numMinor;
		}

		// Each label is a zero-length polygon, one per major mark.
		if (m_bShowLabels) {
			nop += numMajor;
		}

		// If the object's ruler name is shown
		if (isShowingRulerName()) {
			nop ++;
		}

		// Compute the number of vertices
		int nov = 2 * nop;

		// Reset the vertex names
		resetVertices();

		// Set number of polygons and vertices
		setNumVertices(nov);
		setNumPolygons(nop);

		// Retrieve the vertices and polygons
		PdVector vertex[] = getVertices();
		PiVector polygon[] = getPolygons();
		Color   polyColor[] = getPolygonColors();
		int vInd, pInd;
		        
        // Create the vertices and polygons for the main line
		NumberFormat nf = NumberFormat.getInstance(PsConfig.getLocale());
		nf.setMaximumFractionDigits(1);
		// Fraction digits stay at 1 unless the range is below e (log < 1). Then 2+|log| digits are
		// used, with |log| capped at 10. A range of 0.1 gives log ≈ -2.3 and 4 digits, and a range
		// of 1 gives 2 digits.
		double exp = Math.log(Math.abs(maxval-minval));
		if (exp<1) {
			exp = Math.min(Math.abs(exp), 10.0);
			nf.setMaximumFractionDigits(2 + (int)exp);
		}
		

		
		PdVector rulerDir = m_v;

		vInd = 0;
		pInd = 0;
		polygon[pInd].set(vInd, vInd+1); polyColor[pInd++] = m_majorHashExtentColor;
		vertex[vInd++].blendBase(m_origin, minval, rulerDir);
		vertex[vInd++].blendBase(m_origin, maxval, rulerDir);

		// Create the vertices and polygons for the labels
		if (m_bShowLabels) {
			
			double upRatio = 1.0;
			
			// Set origin point of ruler if hashings are centered
			m_hashOrigin.copy(m_origin);
			// With centred hashes, the label anchor moves back by half the major extent so labels
			// sit at the base of the hash. The up direction wins when both directions are enabled.
			if (m_bHashCentered && !m_bHasGrid) {
				if (m_bHashInUpDir) {
					double majExt = (m_majorHashExtent[UPHP2] - m_majorHashExtent[UPHP1])/upRatio/2.0;
					m_hashOrigin.blendBase(m_origin, -majExt, m_u);

				} else if (m_bHashInNormalDir) {
					double majExt = (m_majorHashExtent[NORMALHP2] - m_majorHashExtent[NORMALHP1])/upRatio/2.0;
					m_hashOrigin.blendBase(m_origin, -majExt, m_n);
				}
			}

			// Create the major hash vertices of the labels
			for (int i=0; i<numMajor; i++) {
				polygon[pInd].set(vInd, vInd+1); polyColor[pInd++] = m_majorHashExtentColor;
				// Both label vertices lie at the same point, and the name on the first one carries
				// the label text.
				vertex[vInd].setName(nf.format(m_majorHashing[i]));
				vertex[vInd++].blendBase(m_hashOrigin, m_majorHashing[i], rulerDir);
				vertex[vInd++].blendBase(m_hashOrigin, m_majorHashing[i], rulerDir);
			}
		
		}

		// Create the major/minor up vectors			
		PdVector hashBase = m_hashBase;
		PdVector hashTip  = m_hashTip;
		
		if (m_bHashInUpDir) {
		
			double upRatio = 1.0;

			// Update the origin for the up hashings
			m_hashOrigin.add( m_origin, m_upOffset );
			// A centred hash spans plus and minus half its extent around the offset origin.
			// Otherwise it runs from the start to the end extent along m_u.
			if (m_bHashCentered && !m_bHasGrid) {
				double majExt = (m_majorHashExtent[UPHP2] - m_majorHashExtent[UPHP1])/upRatio/2.0;
				hashBase.blendBase(m_hashOrigin, -majExt, m_u);
				hashTip.blendBase(m_hashOrigin, majExt, m_u);
			} else {
			    hashBase.blendBase(m_hashOrigin,  m_majorHashExtent[UPHP1]/upRatio, m_u);
				hashTip.blendBase(m_hashOrigin,  m_majorHashExtent[UPHP2]/upRatio, m_u);
			}


			// Create the major hash vertices in the UP direction			
			for (int i=0; i<numMajor; i++) {
				polygon[pInd].set(vInd, vInd+1); polyColor[pInd++] = m_majorHashExtentColor;
				vertex[vInd++].blendBase(hashBase, m_majorHashing[i], rulerDir);
				vertex[vInd++].blendBase(hashTip,  m_majorHashing[i], rulerDir);
			}

			// Create the minor hash vertices in the UP direction			
			if (m_bHashCentered && !m_bHasGrid) {
				double minExt = (m_minorHashExtent[UPHP2] - m_minorHashExtent[UPHP1])/upRatio/2.0;
				hashBase.blendBase(m_hashOrigin, -minExt, m_u);
				hashTip.blendBase(m_hashOrigin, minExt, m_u);
			} else {
			    hashBase.blendBase(m_hashOrigin,  m_minorHashExtent[UPHP1]/upRatio, m_u);
				hashTip.blendBase(m_hashOrigin,  m_minorHashExtent[UPHP2]/upRatio, m_u);
			}

			for (int i=0; i<numMinor; i++) {
				polygon[pInd].set(vInd, vInd+1); polyColor[pInd++] = m_minorHashExtentColor;
				vertex[vInd++].blendBase(hashBase, m_minorHashing[i], rulerDir);
				vertex[vInd++].blendBase(hashTip, m_minorHashing[i], rulerDir);
			}
		}
			
		if (m_bHashInNormalDir) {
		
			double upRatio = 1.0;

			// Update the origin for the normal hashings
			m_hashOrigin.add(m_origin, m_normalOffset );
			if (m_bHashCentered && !m_bHasGrid) {
				double majExt = (m_majorHashExtent[NORMALHP2] - m_majorHashExtent[NORMALHP1])/upRatio/2.0;
				hashBase.blendBase(m_hashOrigin, -majExt, m_n);
				hashTip.blendBase(m_hashOrigin,  majExt, m_n);
			} else {
			    hashBase.blendBase(m_hashOrigin,  m_majorHashExtent[NORMALHP1]/upRatio, m_n);
				hashTip.blendBase(m_hashOrigin,  m_majorHashExtent[NORMALHP2]/upRatio, m_n);
			}

			// Create the major hash vertices in the normal direction
			for (int i=0; i<numMajor; i++) {
				polygon[pInd].set(vInd, vInd+1); polyColor[pInd++] = m_majorHashExtentColor;
				vertex[vInd++].blendBase(hashBase, m_majorHashing[i], rulerDir);
				vertex[vInd++].blendBase(hashTip,  m_majorHashing[i], rulerDir);
			}

			// Create the minor hash vertices in the normal direction
			if (m_bHashCentered && !m_bHasGrid) {
				double minExt = (m_minorHashExtent[NORMALHP2] - m_minorHashExtent[NORMALHP1])/upRatio/2.0;
				hashBase.blendBase(m_hashOrigin, -minExt, m_n);
				hashTip.blendBase(m_hashOrigin,  minExt, m_n);
			} else {
			    hashBase.blendBase(m_hashOrigin,  m_minorHashExtent[NORMALHP1]/upRatio, m_n);
				hashTip.blendBase(m_hashOrigin,  m_minorHashExtent[NORMALHP2]/upRatio, m_n);
			}

			for (int i=0; i<numMinor; i++) {
				polygon[pInd].set(vInd, vInd+1); polyColor[pInd++] = m_minorHashExtentColor;
				vertex[vInd++].blendBase(hashBase, m_minorHashing[i], rulerDir);
				vertex[vInd++].blendBase(hashTip,  m_minorHashing[i], rulerDir);
			}
		}
		
		// Create the vertices for the name of the object
		if (isShowingRulerName()) {

			double currVal = minval;

			// An unknown position leaves the name at minval.
			switch (m_rulerNamePos) {
				case RULER_NAME_ALIGN_LEFT:
					currVal = minval;
					break;
				case RULER_NAME_ALIGN_RIGHT:
					currVal = maxval;
					break;
				case RULER_NAME_ALIGN_CENTER:
					currVal  = (minval+maxval)/2.0;
					break;
			}

			// The ruler name is a zero-length polygon whose polygon name carries the text. It
			// takes the last slot counted above, so the indices are not advanced.
			polygon[pInd].set(vInd, vInd+1); 
			polygon[pInd].setName(getRulerName());
			polyColor[pInd] = m_majorHashExtentColor;
			vertex[vInd].blendBase(m_origin, currVal, rulerDir);
			vertex[vInd + 1].copy(vertex[vInd]);		
		}
	}

	/**
	* Computes the hash array in the given interval with the given hash increments and the given
	* indications wether the min and max values are to be included in the partition of the
	* interval
	*/
	protected static int hashInterval(int numHash, double[] hashing, double incr, double tmin, boolean closedAtMin, double tmax, boolean closedAtMax) {

		// This tolerance scales with incr so the last mark still passes the loop test after the
		// rounding error that t += incr accumulates.
		double EPS = incr*1.e-8;
		double EPSF = 1.e-6;

		// Both ends snap to multiples of incr. A closed end may land on the bound itself, while an
		// open end moves one step inward so that a bound which is already a mark is not repeated.
		// Example with incr 5 on [-10, 10]: closed ends give -10, -5, 0, 5, 10 and open ends give
		// -5, 0, 5.
		double tstart = closedAtMin ? (incr*Math.ceil(tmin/incr)) : (incr*Math.floor((tmin + incr)/incr));
		double tfin   = closedAtMax ? (incr*Math.floor(tmax/incr)) : (incr*Math.ceil((tmax-incr)/incr));

		// The loop stops silently at the array capacity. The running count is returned so callers
		// can append several intervals into one array by passing it back in.
		for (double t = tstart; t < tfin + EPS && numHash < hashing.length; numHash++, t += incr) {
			// The stored value is t+EPS rounded to float precision. A residue within 1e-6 of zero
			// is stored as exactly 0.0, so the zero mark gets a clean label.
			hashing[numHash] = (float)(t+EPS);
			if (hashing[numHash] > -EPSF && hashing[numHash] < EPSF) {
			    hashing[numHash] = 0.0;	
			}
		}
		return numHash;
	}

	/**
	* Computes the hash array in the given interval with the given number of partitions.
	*/
	protected int partitionInterval(int numHash, double[] hashing, int numPartitions, double tmin,
							boolean closedAtMin, double tmax, boolean closedAtMax) {

		// Unlike hashInterval, this tolerance is absolute and does not scale with the interval.
		double EPS = 1.e-7;

		// The interval is cut into numPartitions+1 equal pieces. Example on [-10, 10] with 5
		// partitions: incr = 20/6 ≈ 3.33; closed ends give 7 marks, and open ends drop both bounds
		// and leave the 5 interior marks.
		double incr = (tmax - tmin) / (numPartitions + 1);
		if (!closedAtMin) {
			tmin += incr;
		}
		if (!closedAtMax) {
			tmax -= incr;
		}

		for (double t = tmin; t <= tmax+EPS && numHash < hashing.length; t += incr) {
			hashing[numHash++] = (float)(t+EPS);
		}
		return numHash;
	}

	public boolean isShowingMajorHashings() { return m_bMajorMode;}

	public boolean isShowingMinorHashings() { return m_bMinorMode;}

	public boolean isShowingHashingsInNormalDir() { return m_bHashInNormalDir;}

	public boolean isShowingHashingsInUpDir() { return m_bHashInUpDir;}

	public boolean isShowingLabels() { return m_bShowLabels;}

	public double getMaxParameter() {return m_minMax.getEntry(MAX);}

	public double getMinParameter() {return m_minMax.getEntry(MIN);}

	public int getNumMajorPartitions() { return m_numMajorHashings.getValue();}

	public int getNumMinorPartitions() { return m_numMinorHashings.getValue();}

	public double getMajorUnit() { return m_majorHashUnits.getValue();}

	public double getMinorUnit() { return m_minorHashUnits.getValue();}

	/**
	* If flag is set labels are displayed at the major hash marks
	*/
	public void showLabels(boolean flag) {

		m_bShowLabels = flag;
	}

	/**
	* Gets the flag for drawing arrows at the ends of the ruler
	*/
	public boolean isShowingArrow() {

		return m_bShowArrow;
	}

	/**
	* Sets the flag for drawing arrows at the ends of the ruler
	*/
	public void showArrow(boolean flag) {

		m_bShowArrow = flag;
	}

	public boolean isShowingFixedMode() {

		if (m_hashMode == HASH_FIXED) {
			return true;
		} else {
			return false;
		}
	}

	public void showFixedMode(boolean flag) {

		if (flag) {
			setHashMode(HASH_FIXED);
		} else {
			setHashMode(HASH_PARTITIONED);
		}
	}

	public int  getHashMode() {return m_hashMode;}

	public void setHashMode(int mode) {

		m_hashMode = mode;
	}

	public int  getMode() {return getHashMode();}

	public void setMode(int mode) {

		setHashMode(mode);
	}

	public void showMajorHashings(boolean flag) {

		m_bMajorMode = flag;
	}

	public void showMinorHashings(boolean flag) {

		m_bMinorMode = flag;
	}

	public void showHashingsInNormalDir(boolean flag) {

		m_bHashInNormalDir = flag;
	}

	public void showHashingsInUpDir(boolean flag) {

		m_bHashInUpDir = flag;
	}

	/**
	* Gets the flag for displaying the name of the Ruler
	*/
	public boolean isShowingRulerName() {

		return m_bShowRulerName;
	}

	/**
	* If flag is set the name of the Ruler is displayed.
	*/
	public void showRulerName(boolean flag) {

		m_bShowRulerName = flag;
	}

	public void setEndPoint(
        PdVector endPnt, 
        PdVector viewDir) {

		// The direction points from the origin to the end point, and the range becomes [0,
		// distance]. Origin (0,0,0) with end point (3,4,0) gives v = (0.6, 0.8, 0) and max 5.
		m_v.sub(endPnt, m_origin);
		setDirection(m_v);

		m_minMax.setEntry(MIN, 0);
		m_minMax.setEntry(MAX, PdVector.dist(endPnt, m_origin));

        if (endPnt.getSize() == 3) {
            // The normal is perpendicular to both the view direction and the ruler direction.
            m_n.cross(viewDir, m_v);
            setNormal(m_n);
        } else {
            if (Math.abs(m_v.m_data[1]) < 0.001) {
                setNormal(m_v.m_data[2], 0, m_v.m_data[0]); }
            else if (Math.abs(m_v.m_data[0]) < 0.001) {
                setNormal(0, -m_v.m_data[2], m_v.m_data[1]); }
            else if (Math.abs(m_v.m_data[2]) < 0.001) {
                setNormal(-m_v.m_data[1], m_v.m_data[0], 0); }
            else {
                setNormal(0, 0, 1.0);
            }
        }
	}

	public void setOrigin (double x, double y, double z) {

		m_origin.set(x, y, z);
	}

	public void setOrigin (PdVector orig) {
	    m_origin.copyArray(orig);
	}

	public void setDirection (double x, double y, double z) {

		// Create a Vector from parameters and normalize it:
		m_v.set(x, y, z);
		m_v		  .normalize();
		if (m_dim > 2) {
		    m_u.cross(m_v, m_n);
		}
	}

	public void setDirection (PdVector dir) {

		// Copy vector and normalize it:
		m_v.copyArray(dir);
		m_v.normalize();
		if (m_dim > 2) {
		    m_u.cross(m_v, m_n);
		}
	}

	public void setNormal (double x, double y, double z) {

		// Create a Vector from parameters and normalize it:
		m_n.set(x, y, z);
		m_n.normalize();
		if (m_dim > 2) {
		    m_u.cross(m_v, m_n);
		}
	}

	public void setNormal (PdVector nor) {

		// Copy vector and normalize it:
		m_n.copyArray(nor);
		m_n		  .normalize();
		if (m_dim > 2) {
		    m_u.cross(m_v, m_n);
		}
	}

	public void setUpVector (PdVector up) {
	    m_u.copyArray(up);
	    m_u.normalize();
	}

	public void setDefaultHashSizes(int orthoType) {

		// This switches hashing to one side only. The extents of the other side are left as they
		// were.
		if (orthoType == NORMAL_DIRECTION) {
			m_majorHashExtent[NORMALHP1] = 0.0;      m_majorHashExtent[NORMALHP2] = m_defhMajor;
			m_minorHashExtent[NORMALHP1] = 0.0;      m_minorHashExtent[NORMALHP2] = m_defhMinor;
			m_bHashInNormalDir = true;
			m_bHashInUpDir     = false;

		} else if (orthoType == UP_VECTOR_DIRECTION) {
			m_majorHashExtent[UPHP1] = 0.0;      m_majorHashExtent[UPHP2] = m_defhMajor;
			m_minorHashExtent[UPHP1] = 0.0;      m_minorHashExtent[UPHP2] = m_defhMinor;
			m_bHashInNormalDir = false;
			m_bHashInUpDir     = true; 

		}
	}

	/**
	 * Directions other than the two constants are ignored.
	 */
	public void setMajorHashSize(double pt1, double pt2, int orthoType) {

		if (orthoType == NORMAL_DIRECTION) {
			m_majorHashExtent[NORMALHP1] = pt1;
			m_majorHashExtent[NORMALHP2] = pt2;
		} else if (orthoType == UP_VECTOR_DIRECTION) {
			m_majorHashExtent[UPHP1] = pt1;	
			m_majorHashExtent[UPHP2] = pt2;
		}
	}

	public void setMinorHashSize(double pt1, double pt2, int orthoType) {

		if (orthoType == NORMAL_DIRECTION) {
			m_minorHashExtent[NORMALHP1] = pt1;
			m_minorHashExtent[NORMALHP2] = pt2;
		}

		if (orthoType == UP_VECTOR_DIRECTION) {
			m_minorHashExtent[UPHP1] = pt1;
			m_minorHashExtent[UPHP2] = pt2;
		}
	}

	/**
	* Set the hashing to be based on numerically fixed major and minor units
	*/
	public void setFixedHashing(double major, double minor) {
	
		// The bounds are widened only when the new unit comes within 0.5 of the current maximum.
		if (major >= m_majorHashUnits .getMax()-0.5) {
			m_majorHashUnits .setBounds(Math.min(major/10, 0.1), 2.0*major);
		}
		if (minor >= m_minorHashUnits .getMax()-0.5) {
			m_minorHashUnits .setBounds(Math.min(minor/10, 0.01), 2.0*major);
		}

		m_majorHashUnits.setValue  (major);
		// The increments follow the unit: major 5 gives 0.1 per line and 0.5 per page.
		m_majorHashUnits.setLineIncr(major/50);
		m_majorHashUnits.setPageIncr(major/10);
		m_majorHashUnits.updatePanels(m_majorHashUnits);
		m_minorHashUnits.setValue  (minor);
		m_minorHashUnits.setLineIncr(minor/50);
		m_minorHashUnits.setPageIncr(minor/10);
		m_minorHashUnits.updatePanels(m_minorHashUnits);
	}

	/**
	* Set the hashing to be based on partitioning of the interval
	*/
	public void setPartitionedHashing(int major, int minor) {
	    m_numMajorHashings.setValue(major);
	    m_numMinorHashings.setValue(minor);
	}

	/**
	* Set the min and max values for this ruler object
	*/
	public void setMinMax(double min, double max) {
		
		// Exact comparison is used. With unchanged bounds, the unit fields are left as they are.
		if (m_minMax.m_data[MIN] == min && m_minMax.m_data[MAX] == max) {
			return;
		}
		
		// Reset the values of the ruler
		m_minMax.m_data[MIN] = min;
		m_minMax.m_data[MAX] = max;

		// Set bounds for max for major unit
		double majorLine = m_majorHashUnits.getLineIncr();
		double majorPage = m_majorHashUnits.getPageIncr();
		// The line and page increments grow to at least 1/1000 and 1/100 of the range. A range of
		// 20 gives 0.02 and 0.2.
		if (majorLine < (max - min) / 1000) {
			majorLine = (max - min) / 1000;
		}
		if (majorPage < (max - min) / 100) {
			majorPage = (max - min) / 100;
		}
		// The largest allowed unit is the full range length.
		m_majorHashUnits.setBounds(Math.min(m_majorHashUnits.getValue()/10, 0.1), max-min, majorLine, majorPage);
		// A unit smaller than one page increment is raised to ten pages, which is 2.0 for a range
		// of 20.
		if (m_majorHashUnits.getValue() < majorPage) {
			m_majorHashUnits.setValue(10.0*majorPage);
		}

		// Set bounds for max for minor unit
		double minorLine = m_minorHashUnits.getLineIncr();
		double minorPage = m_minorHashUnits.getPageIncr();
		if (minorLine < (max - min) / 1000) {
			minorLine = (max - min) / 1000;
		}
		if (minorPage < (max - min) / 100) {
			minorPage = (max - min) / 100;
		}
		m_minorHashUnits.setBounds(Math.min(m_minorHashUnits.getValue()/10, 0.01), max-min, minorLine, minorPage);
		if (m_minorHashUnits.getValue() < minorPage) {
			m_minorHashUnits.setValue(10.0*minorPage);
		}
	}

	/**
	* Sets the color for the major hashings
	*/
	public void setMajorColor(Color color) {

		m_majorHashExtentColor = color;		
	}

	/**
	* Sets the color for the minor hashings
	*/
	public void setMinorColor(Color color) {

		m_minorHashExtentColor = color;		
	}

	/**
	* Gets the name associated with this Ruler object.
	*/
	public String getRulerName() {
	
		return m_rulerName;
	}

	/**
	* Sets the name associated with this Ruler object.
	*/
	public void setRulerName(String name) {
	
		// A null or empty name is stored but leaves the geometry's own name unchanged.
		if (name != null && !name.equals("")) {
			setName(name);
		}
		m_rulerName = name;
	}

	public void setRulerName(String name, int pos) {
	    
		setRulerName(name);
		m_rulerNamePos = pos;
	}

	public void setRulerName(String name, boolean show) {
	    
		setRulerName(name);
		showRulerName(show);
	}

	/**
	* Sets the name of the Ruler (to be displayed by labels)
	* @param name name of the Ruler
	* @param pos   position of named label (LEFT, RIGHT, CENTER)
	* @param show if true the name is shown
	*/
	public void setRulerName(
        String name, 
        int pos, 
        boolean show) {
	    
        setRulerName(name);
		showRulerName(show);
		m_rulerNamePos = pos;
	}

	/**
	* Set the position of the labels printed with the major hashings
	* @param xoff   x-offset of labels
	* @param yoff   y-offset of labels
	* @param labelhSide   horizontal side of labels
	* @param labelvSide   vertical side of labels
	*/		
	public void setHashLabel(
        int xoff, 
        int yoff, 
        int labelhSide, 
        int labelvSide) {
	    
        setLabelAttribute(
            0, 
            xoff, 
            yoff, 
            labelhSide, 
            labelvSide, 
            PsConfig.FONT_TEXT);
	}

	/**
	* Set the Ruler name position (LEFT, RIGHT, or CENTER) relative to the object
	* @param align   position of the Ruler name (LEFT, RIGHT, or CENTER)
	* @param labelhSide   horizontal side of the Ruler name label
	* @param xoff   x-offset of Ruler name
	* @param yoff   y-offset of Ruler name
	*/		
	public void setNameAlignment(
        int align, 
        int labelhSide, 
        int xoff, 
        int yoff) {
	    
        m_rulerNamePos = align;
		// This is the same label attribute slot 2 that the constructor configures.
		setLabelAttribute(
            2, 
            xoff, 
            yoff, 
            labelhSide, 
            LABEL_TOP, 
            PsConfig.FONT_HEADER2);
	}

	/**
	* Set the offset of the normal hashings from origin.
	* @param xoff   x-offset of normal hashings
	* @param yoff   y-offset of normal hashings
	* @param zoff   z-offset of normal hashings
	*/	
	public void setHashOffsetInNormalDir(double xoff, double yoff, double zoff) {
	    m_normalOffset.m_data[0] = xoff;
	    m_normalOffset.m_data[1] = yoff;
	    // The z entry exists only when the vector has more than two entries.
	    if (m_dim > 2) {
            m_normalOffset.m_data[2] = zoff;
	    }
	}

	/**
	* Set the offset of the upside hashings from origin.
	* @param xoff   x-offset of up hashings
	* @param yoff   y-offset of up hashings
	* @param zoff   z-offset of up hashings
	*/	
	public void setHashOffsetInUpDir(
        double xoff, 
        double yoff, 
        double zoff) {
	    m_upOffset.m_data[0] = xoff;
	    m_upOffset.m_data[1] = yoff;
	    if (m_dim > 2) {
            m_upOffset.m_data[2] = zoff;
	    }
	}

	/**
	* Return wether hashings shall be computed automatically
	*/
	public boolean isEnabledAutoHashing () {
		return m_bAutoHashing;
	}

	/**
	* Sets wether hashings shall be computed automatically
	*/
	public void setEnabledAutoHashing (boolean flag) {
		m_bAutoHashing = flag;
	}

	/**
	* Return wether min/max bounds shall be computed automatically
	*/
	public boolean isEnabledAutoBounds () {
		return m_bAutoBounds;
	}

	/**
	* Sets wether min/max bounds shall be computed automatically
	*/
	public void setEnabledAutoBounds (boolean flag) {
		m_bAutoBounds = flag;
		// The manual min/max fields are disabled while bounds are automatic.
		m_bndMin.setEnabled(!flag);
		m_bndMax.setEnabled(!flag);
	}
}
