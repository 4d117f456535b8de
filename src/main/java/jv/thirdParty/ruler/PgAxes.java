/*
 * Builds and maintains three rulers that act as x, y and z coordinate axes around a bounding box,
 * in a central, corner or bounding-box layout in 3D or in one coordinate plane. Bounds arrive
 * through setBounds or configure and are stored in m_bndbox; constructAxes then places each
 * ruler's origin, range, grid hashing and name alignment from that box and the stored view
 * direction. The bound, hash and color sliders register this object as update listener, so their
 * changes come back through update, which reconstructs the axes and refreshes every ruler with
 * display repaint held off. Camera picks and drags feed a new view direction into configure and
 * update so the view-dependent layouts follow the camera.
 */
package jv.thirdParty.ruler;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvCameraEvent;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * This is a composite class to display three rulers as coordinate axes
 * in one of several modes:
 * <li>
 *    AXES_3DCENTRAL: axes in 3-space aligned with the x,y,z-directions.
 *    Their intersection point is the origin, moved into the axes bounding box.
 * </li>
 * <li>
 *    AXES_3DCORNER: axes in 3-space along a corner of the axes bounding box.
 *    The corner is chosen from the view direction.
 * </li>
 * <li>
 *    AXES_3DBOUNDINGBOX: axes in 3-space along edges of the axes bounding box.
 *    The edges are chosen from the view direction.
 * </li>
 * <li>
 *    AXES_2DXY_CENTER, AXES_2DYZ_CENTER, AXES_2DZX_CENTER: central axes in
 *    the xy-, yz- or zx-plane.
 * </li>
 * <li>
 *    AXES_2DXY_CORNER, AXES_2DYZ_CORNER, AXES_2DZX_CORNER: axes in the
 *    xy-, yz- or zx-plane along a corner of the axes bounding box.
 * </li>
 */
public final class PgAxes extends PgGeometry implements PvCameraListenerIf {

	/**
	 * Mode value used when a camera type maps to no layout; constructAxes treats it like the
	 * central layout and pickCamera still reconfigures for it.
	 */
	public final static int AXES_NONE     = -1;
	/** Axes crossing at the origin, moved into the bounding box. */
	public final static int AXES_3DCENTRAL = 0;
	/** Axes along a corner of the bounding box chosen from the view direction. */
	public final static int AXES_3DCORNER   = 1;
	/** Axes along edges of the bounding box chosen from the view direction. */
	public final static int AXES_3DBOUNDINGBOX = 2;
	/** Mode with central 2D axes in plane perpendicular to z-direction. */
	public final static int AXES_2DXY_CENTER = 3;
	/** Mode with central 2D axes in plane perpendicular to x-direction. */
	public final static int AXES_2DYZ_CENTER = 4;
	/** Mode with central 2D axes in plane perpendicular to y-direction. */
	public final static int AXES_2DZX_CENTER = 5;
	/** Mode with 2D axes in plane perpendicular to z-direction located at a corner. */
	public final static int AXES_2DXY_CORNER = 6;
	/** Mode with 2D axes in plane perpendicular to x-direction located at a corner. */
	public final static int AXES_2DYZ_CORNER = 7;
	/** Mode with 2D axes in plane perpendicular to y-direction located at a corner. */
	public final static int AXES_2DZX_CORNER = 8;
	/**
	 * Not handled by its own branch in constructAxes, so it is laid out by modeCentral through the
	 * default case.
	 */
	public final static int AXES_2DBOUNDINGBOX = 9;


	/**
	 * Values stored by setCoordSystem; nothing else in this class reads m_coordSystem.
	 */
	public final static int COORD_ADJUST    =  0;
	public final static int COORD_SCENE    =  1;	 
	public final static int COORD_MODEL      = 2;
	public final static int COORD_AMBIENT    = 3;
	 
	/**
	 * Indices into m_showHashingFlags: for each ruler, one flag for hashing along its normal (N)
	 * and one along its up direction (UP).
	 */
	protected final static int XN=0, XUP=1;
	protected final static int YN=2, YUP=3;
	protected final static int ZN=4, ZUP=5;

	/**
	 * Row indices for the minimum and maximum corner of a two-point bounding box.
	 */
	protected final static int MIN           = 0;
	protected final static int MAX           = 1;

	/**
	 * Coordinate indices matching the ruler order in m_axis.
	 */
	protected final static int X             = 0;
	protected final static int Y             = 1;
	protected final static int Z             = 2;

	/**
	 * Direction selectors passed to the ruler hash-size setters and used as the first entries of
	 * name alignment arrays; N is the normal, U the up direction.
	 */
	protected final static int N             = 0;
	protected final static int U             = 1;
	
	/**
	 * Negative selectors used only by setHashingsForUninvolvedAxes to draw hashes to the opposite
	 * side of the normal or up direction.
	 */
	protected final static int NEGN		  = -1;
	protected final static int NEGU		  = -2;


	/**
	 * Target number of major hashes across the box side, used by configure; computeOptimalScale
	 * divides the side length by one less than this.
	 */
	public static int OPT_HASH_NUMBER     = 8;
	/**
	 * Minor hash unit is the major unit divided by this ratio, so a major unit of 1 gives minor
	 * ticks every 0.25.
	 */
	public static double OPT_HASH_RATIO   = 4.;

	/**
	 * Starting major hash unit set by init; the minor unit starts at half of it.
	 */
	protected final double defScale = 1.;
	

	/** Offsets used for ruler name alignments. */
	protected final int xoff= 7;
	/**
	 * Alignment arrays hold four values passed in order to the ruler's setNameAlignment: two
	 * selectors followed by two pixel offsets.
	 */
	protected final int yoff=4;
	protected final int[] STD_ALIGN   = {U, N,  xoff, yoff};
	protected final int[] STD_ALIGN_X = {U, N,  xoff, yoff};
	protected final int[] STD_ALIGN_Y = {U, 2,  -14, -16};
	protected final int[] STD_ALIGN_Z = {U, 2,  -21, 0};




//	====================================================================
// class variables
//	====================================================================
	/** Coordinate system for the axes: COORD_MODEL, COORD_SCENE, COORD_AMBIENT, COORD_ADJUST. */
	protected int m_coordSystem;
	/**
	 * Camera type last given to setCameraType; it decides which axis setEnabledAxes hides and the
	 * draw order in setMode.
	 */
	protected int m_cameraType;
	/**
	 * Display that hosts the axes; may be null, in which case showing, repaint control and box
	 * ratio lookups are skipped.
	 */
	protected PvDisplayIf m_display;

	/** Main mode: AXES_3DCENTRAL, AXES_3DCORNER, AXES_3DBOUNDINGBOX,
	 * AXES_2DXY_CENTER, AXES_2DYZ_CENTER, AXES_2DZX_CENTER,
	 * AXES_2DXY_CORNER, AXES_2DYZ_CORNER, AXES_2DZX_CORNER */
	protected int m_mode;
	/** 2D/3D dimensional mode. */
	protected int m_dimMode;

	/**
	 * Number of rulers; the constructor fixes it at 3 and many methods address m_axis[2] directly.
	 */
	protected int m_numAxis;
	/** Rulers, 0 = x-, 1 = y-, 2 = z-ruler. */
	protected PgRuler[] m_axis;
	/**
	 * Default ruler names, also used as prefixes for the bound slider names.
	 */
	private final String[] m_defAxisLabel = {"x","y","z"};
	/** Determines the position of hashings with respect to axes. */
	protected boolean[] m_showHashingFlags;

	/**
	 * Hash mode last pushed to all rulers, read back from the x-ruler in init.
	 */
	protected int     m_hashMode;
	protected boolean m_bShowAllMajors; /* Flag to en/disable all major hashings */
	protected boolean m_bShowAllMinors; /* Flag to en/disable all minor hashings */
	protected boolean m_bShowLabels;
	protected boolean m_bShowRulerNames;
	/** Automatic selection of axes bounds. */
	protected boolean m_bAutoBounds;
	/**
	 * When true, configure recomputes hash units from the box size and the manual hash sliders are
	 * disabled.
	 */
	protected boolean m_bAutoHashing;
	/** Automatic selection of axes appearance. */
	protected boolean m_bAutoLayout;
	
	/**
	 * Major hash unit last chosen by configure in the non-ratio path; configure compares against
	 * it to skip redundant updates.
	 */
	protected double m_scale;

	/**
	 * Shared sliders for partition counts and hash units; changes reach update, which applies them
	 * to every ruler.
	 */
	protected PuInteger m_numMajorHashings;
	protected PuInteger m_numMinorHashings;
	protected PuDouble  m_majorHashUnits;
	protected PuDouble  m_minorHashUnits;

	/** Array of bounding box minimum and maximum point. */
    protected PdVector[] m_bndbox;
    /**
     * Box last handed in by setBounds, kept so auto bounds and setMode can restore it after the
     * user edits m_bndbox through the sliders.
     */
    protected PdVector[] m_bndboxDisp;
	/**
	 * Same slider objects as each ruler's own m_bndMin and m_bndMax, so editing either side edits
	 * both.
	 */
	protected PuDouble[] m_bndMin;
	protected PuDouble[] m_bndMax;
	/**
	 * Last known camera view direction; its x and y signs select the corner or edges in the corner
	 * and bounding-box layouts.
	 */
	protected PdVector   m_viewVect;
	/**
	 * Per-axis scale factors from the display, applied only when m_bEnableBoxRatio is true.
	 */
	protected PdVector   m_boxRatio;
	protected boolean    m_bEnableBoxRatio;
	protected PdColor    m_bndBoxColor;
	/**
	 * Set to -1 in init and not read elsewhere in this class.
	 */
	protected int        m_indexOfColor;

	protected PdColor    m_axesColor;
	protected PuDouble   m_axesSize;
	/**
	 * Visibility applied by setEnabledAxes, compared against the requested visibility to skip work
	 * when nothing changes.
	 */
	protected boolean	 m_bEnabledX;
	protected boolean	 m_bEnabledY;
	protected boolean	 m_bEnabledZ;
	/**
	 * User choice of grids per plane; unlike the hashing flags, these survive when setEnabledAxes
	 * temporarily clears a grid because one of its axes is hidden.
	 */
	protected boolean	 m_bEnabledGridXY;
	protected boolean	 m_bEnabledGridYZ;
	protected boolean	 m_bEnabledGridZX;
	
//	====================================================================
// constructors, init and reset
//	====================================================================
	/** Constructor. */
	public PgAxes(int dim) {
		// The dimension is passed to the geometry base, while the rulers themselves are always
		// built in 3 dimensions.
		super(dim);
		setTag(HAS_CONFIG_PANEL);
		setName(PsConfig.getMessage(15019));
		m_numAxis = 3;
		m_dimMode = 2;
		m_cameraType = PvDisplayIf.CAMERA_PERSPECTIVE;
		// Six flags, one per index XN through ZUP.
		m_showHashingFlags = new boolean[6];
		m_axis = new PgRuler[m_numAxis];
		PdVector dir = new PdVector(m_numAxis);
		PdVector nor = new PdVector(m_numAxis);
		// Ruler i gets direction e_i and normal e_(i+1 mod 3), so the x-ruler's normal is y, the
		// y-ruler's is z and the z-ruler's is x; the hashing flag pairs and grid logic rely on
		// this pairing.
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i] = new PgRuler(m_numAxis);
			dir.setConstant(0.);
			dir.setEntry(i,1.);
			m_axis[i].setDirection(dir);
			nor.setConstant(0.);
			nor.setEntry((i+1)%m_numAxis,1.);
			m_axis[i].setNormal(nor);
			// Rulers start hidden; setEnabledAxes turns them on once a layout is constructed.
			m_axis[i].setVisible(false);
		}
		m_bEnabledX = false;
		m_bEnabledY = false;
		m_bEnabledZ = false;
		m_bEnabledGridXY = false;
		m_bEnabledGridYZ = false;
		m_bEnabledGridZX = false;
		m_viewVect = new PdVector(0.,0.,-1.);

		m_bndbox = PdVector.realloc(null, 2, 3);
		m_bndboxDisp = PdVector.realloc(null, 2, 3);
		m_bndMin = new PuDouble[m_numAxis];
		m_bndMax = new PuDouble[m_numAxis];
		
		// Reuses each ruler's own bound sliders instead of creating new ones, and registers this
		// object so slider changes arrive in update where the box is kept consistent.
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i].m_bndMin.setName(m_defAxisLabel[i]+"-"+
				PsConfig.getMessage(true, 24000, "Min"));
			m_bndMin[i] = m_axis[i].m_bndMin; 
			m_bndMin[i].addUpdateListener(this);
			m_axis[i].m_bndMax.setName(m_defAxisLabel[i]+"-"+
				PsConfig.getMessage(true, 24000, "Max"));
			m_bndMax[i] = m_axis[i].m_bndMax;
			m_bndMax[i].addUpdateListener(this);
		}
		m_bndBoxColor = new PdColor(PsConfig.getMessage(true, 24000, "Bounding Box"), this);
		m_axesColor = new PdColor(PsConfig.getMessage(true, 24000, "Color"), this);
		m_axesSize = new PuDouble(PsConfig.getMessage(true, 24000, "Thickness"), this);
		
		m_majorHashUnits  = new PuDouble( PsConfig.getMessage(24191), this );
		m_minorHashUnits  = new PuDouble( PsConfig.getMessage(24192), this );
		m_numMajorHashings= new PuInteger( PsConfig.getMessage(24193), this );
		m_numMinorHashings= new PuInteger( PsConfig.getMessage(24194), this );
		// init must run after all sliders exist because it sets their bounds and calls methods
		// that read them.
		init();
	}

	/** Initialize axes. */
	public void init() {
		super.init();
		// Clears all hashing flags, so no grids show until the caller enables them.
		for(int i=0;i<m_showHashingFlags.length;i++) 	m_showHashingFlags[i] = false;
		// Preloads a different mode so that setMode's early return for an unchanged mode does not
		// skip the central setup.
		m_mode     = AXES_3DCORNER; 
		setMode(AXES_3DCENTRAL);
		setCoordSystem(COORD_ADJUST);
		m_scale = defScale;
		m_bAutoLayout = true;
		// Sets the opposite value first so setEnabledAutoHashing passes its unchanged-value guard
		// and actually disables the manual hash sliders.
		m_bAutoHashing = false;
		setEnabledAutoHashing(true);
		// Same trick for auto bounds; setEnabledAutoBounds(true) then disables the bound sliders,
		// reloads the stored display box and constructs the axes.
		m_bAutoBounds = false;
		setEnabledAutoBounds(true);
		m_boxRatio = null;
		m_bEnableBoxRatio = false;
		m_indexOfColor = -1;

		for (int i=0; i<m_numAxis; i++)
			m_axis[i].init();
			
		// The shared color slider starts from the x-ruler's color after the rulers are reset.
		m_axesColor.setColor(m_axis[0].getGlobalPolygonColor());

		m_axis[0].setHashLabel(0, 3, 1, 2);
		m_axis[1].setHashLabel(0, 3, 1, 2);
		if (m_numAxis > 2)
			m_axis[2].setHashLabel(-5, 0, 2, 1);
		// Initial major unit 1 and minor unit 0.5, applied to all rulers when box ratio is off.
		setFixedHashings(m_scale, m_scale/2.);
		setNames(m_defAxisLabel);
		showNames(true);

		// Slider defaults are set before init so init applies them; the hash slider defaults are
		// read from the x-ruler after setFixedHashings has configured it.
		m_axesSize.setDefBounds(0., 10., 1., 2.);
		m_axesSize.setDefValue(1.);
		m_axesSize.init();
		m_majorHashUnits.setDefBounds(0.1, 60., 0.1, 1.);
		m_majorHashUnits.setDefValue(m_axis[0].getMajorUnit());
		m_majorHashUnits.init();
		m_minorHashUnits.setDefValue(m_axis[0].getMinorUnit());
		m_minorHashUnits.setDefBounds(0.1, 30., 0.1, 1.);
		m_minorHashUnits.init();
		m_numMajorHashings.setDefValue(m_axis[0].getNumMajorPartitions());
		m_numMajorHashings.setDefBounds(0, 60, 1, 2);
		m_numMajorHashings.init();
		m_numMinorHashings.setDefValue(m_axis[0].getNumMinorPartitions());
		m_numMinorHashings.setDefBounds(0, 30, 1, 2);
		m_numMinorHashings.init();
		
		// Cached flags mirror the x-ruler, assuming all rulers were initialized identically above.
		m_hashMode     = m_axis[0].getHashMode();
		m_bShowAllMajors = m_axis[0].isShowingMajorHashings();
		m_bShowAllMinors = m_axis[0].isShowingMinorHashings();
		m_bShowLabels  = m_axis[0].isShowingLabels();

	}

	/** Reset everything */
	public void reset() {
		// Unlike init alone, also rebuilds the layout and recomputes the ruler hash positions.
		init();
		constructAxes();
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].computeHashings();
	}

	/** Enable use of the box ratio. */
	public void setEnabledBoxRatio(boolean flag) {
		// Only stores the flag; it takes effect at the next constructAxes or configure, and
		// update(this) overwrites it from the display.
		if (m_bEnableBoxRatio == flag)
			return;
		m_bEnableBoxRatio = flag;
	}

	/**
	 * Stores the reference as given; constructAxes and the hash size code read entries 0 to 2
	 * whenever the box ratio is enabled.
	 */
	public void setBoxRatio(PdVector boxRatio) {
		m_boxRatio = boxRatio;
	}
	
    /** Realize updates on user request. */
    public boolean update(Object event) {
        // A self event is the full refresh: sync box ratio from the display, rebuild the layout,
        // then refresh each ruler.
        if (event == this) {
            if (m_display != null) {
                m_bEnableBoxRatio = m_display.isEnabledBoxRatio();
                m_boxRatio = m_display.getBoxRatio();
            }
            constructAxes();
            if (m_display != null && m_display.containsGeometry(this)) {
                boolean bRepaint = m_display.isEnabledRepaint();
                // Repaint is disabled around the ruler updates so the display does not redraw once
                // per ruler, and the previous state is restored afterwards.
                if (!bRepaint) {  // repaint already disabled, update rulers individually.
                    for (int i=0; i<m_numAxis; i++) {
                        m_axis[i].update(m_axis[i]);
                    }
                }
                else {  // disable repaint but update rulers individually.
                    m_display.setEnabledRepaint(false);
                    for (int i=0; i<m_numAxis; i++) {
                        m_axis[i].update(m_axis[i]); 
                    }
                    m_display.setEnabledRepaint( bRepaint );
                }
                // Only when the display holds these axes is the base update called; otherwise the
                // method reports success without it.
                return super.update(this);
            }
            return true;
        } else if (event==m_majorHashUnits || event==m_minorHashUnits) {
            setFixedHashings(m_majorHashUnits.getValue(), m_minorHashUnits.getValue());
            return update(this);
        } else if (event==m_numMajorHashings || event==m_numMinorHashings) {
            setPartitionedHashing(m_numMajorHashings.getValue(), m_numMinorHashings.getValue());
            return update(this);
        } else if( event == m_axesColor ) {
            for (int i=0; i<m_numAxis; i++) {
                m_axis[i].setGlobalPolygonColor( m_axesColor.getColor());
                m_axis[i].update( m_axis[i]);
            }
            return true;
        } else if( event == m_axesSize ) {
            for (int i=0; i<m_numAxis; i++) {
                m_axis[i].setGlobalPolygonSize( m_axesSize.getValue());
                m_axis[i].update( m_axis[i]);
            }
            return true;
        } else if( event == m_bndBoxColor ) {
            m_display.setBndBoxColor( m_bndBoxColor.getColor());
            m_display.update( m_display);
            return true;
        }

        // Finds which bound slider fired; i stays equal to m_numAxis if none matched.
        int i=0;
        for (; i<m_numAxis; i++)
        {
            if (event == m_bndMin[i]) {
                double minVal = m_bndMin[i].getValue() ;
                m_bndbox[0].setEntry(i,minVal);
                // Keeps min not above max by pushing the max up: setting x-min to 5 while x-max is
                // 3 makes both 5.
                if (minVal > m_bndMax[i].getValue()) {
                    m_bndbox[1].setEntry(i,minVal);
                    m_bndMax[i].setValue(minVal);
                }
                break;
            }
            else if (event == m_bndMax[i]) {
                double maxVal = m_bndMax[i].getValue();
                m_bndbox[1].setEntry(i,maxVal);
                // Mirror rule: a max below the current min drags the min down to the same value.
                if (maxVal < m_bndMin[i].getValue()) {
                    m_bndbox[0].setEntry(i,maxVal);
                    m_bndMin[i].setValue(maxVal);
                }
                break;
            }
        }
        // Events that are neither this object nor one of the known sliders go to the base class
        // unchanged.
        if (i >= m_numAxis)
            return super.update(event);

        // In planar modes the axis perpendicular to the plane is collapsed: its max is forced to
        // its min, so the box has zero thickness there.
        switch(m_mode) {
        case AXES_2DXY_CORNER :
        case AXES_2DXY_CENTER:
            m_bndMax[2].setValue(m_bndMin[2].getValue());
            m_bndbox[1].setEntry(2,m_bndMin[2].getValue());
            break;
        case AXES_2DYZ_CORNER :
        case AXES_2DYZ_CENTER:
            m_bndMax[0].setValue(m_bndMin[0].getValue());
            m_bndbox[1].setEntry(0,m_bndMin[0].getValue());
            break;
        case AXES_2DZX_CORNER :
        case AXES_2DZX_CENTER:
            m_bndMax[1].setValue(m_bndMin[1].getValue());
            m_bndbox[1].setEntry(1,m_bndMin[1].getValue());
            break;
        }
        // With automatic hashing but manual bounds, the new slider bounds must drive the hash
        // units; configure with null arguments skips setBounds and recomputes from m_bndbox.
        if(m_bAutoHashing && !m_bAutoBounds)
        {
           configure(null, null);
        }
        return update(this);
    }

	/**
	 * Attaching a display pulls its box ratio and box color so the axes start consistent with it.
	 */
	public void setDisplay(PvDisplayIf disp) {
		m_display = disp;
		if (m_display != null) {
			m_bEnableBoxRatio = m_display.isEnabledBoxRatio();
			m_boxRatio = m_display.getBoxRatio();
			m_bndBoxColor.setColor( m_display.getBndBoxColor());
		}
	}
//	====================================================================
// public methods
//	====================================================================
	public void setAxesColor(Color col) {
		// Applies the color to the slider and every ruler, but does not refresh the rulers; the
		// caller must trigger an update.
		if (m_axesColor == null) {
			return;
		}
		m_axesColor.setColor(col);
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i].setGlobalPolygonColor(col);
		}
	}

	/**
	 * Like setAxesColor, stores the size and pushes it to the rulers without refreshing them.
	 */
	public void setAxesSize(double size) {
		if (m_axesSize == null) {
			return;
		}
		m_axesSize.setValue(size);
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i].setGlobalPolygonSize(size);
		}
	}
	
	/**
	 * Visibility of the axes is a display setting, so without a display the axes report as hidden.
	 */
	public boolean isShowing() {
		if (m_display == null)
			return false;
		return m_display.isShowingAxes();
	}

	/**
	 * Skips the call when the state already matches; without a display nothing happens.
	 */
	public void setShowing(boolean flag) {
		if (flag == isShowing())
			return;
		if (m_display != null)
			m_display.showAxes(flag);
	}

	public int getNumRulers() {
		return m_numAxis;
	}

	public void setNumRulers(int num)
	{
		m_numAxis = num;
		m_numAxis = 3;
	}

	/**
	 * Returns the internal array itself, so writes to it change the layout at the next
	 * constructAxes.
	 */
	public boolean[] getHashingFlags() {
		return m_showHashingFlags;
	}

  	/** Set hashing flags, indexed by XN, XUP, YN, YUP, ZN, ZUP. */
	public void setHashingsFlags(boolean[] flags) {
		// Requires at least six entries; only the first six are copied.
		if(flags == null || flags.length < 6) {
			PsDebug.warning("flags array to small");
			return;
		}
		for(int i=0;i<6;i++) m_showHashingFlags[i] = flags[i] ;
		// Derives the remembered grid choices from the new flags so setEnabledAxes can restore
		// them later.
		m_bEnabledGridXY = isShowingXYGrid();
		m_bEnabledGridYZ = isShowingYZGrid();
		m_bEnabledGridZX = isShowingZXGrid();
	}

	/**
	 * An xy-grid means x-hashes along the x-ruler's normal (y) and y-hashes along the y-ruler's up
	 * direction.
	 */
	public boolean isShowingXYGrid() {
		if (m_showHashingFlags[XN] && m_showHashingFlags[YUP])
			return true;
		return false;
	}

	/** Show hashings in x-y plane (z = 0)*/
	public void showXYGrid(boolean flag) {
		m_bEnabledGridXY = flag;
		m_showHashingFlags[XN] = flag;
		m_showHashingFlags[YUP] = flag;
	}

	/**
	 * Changes only the live flags and leaves m_bEnabledGridXY untouched, so a grid hidden with a
	 * hidden axis comes back when the axis returns.
	 */
	private void showXYGridTemp(boolean flag) { 
		m_showHashingFlags[XN] = flag;
		m_showHashingFlags[YUP] = flag;
	}

	/**
	 * A yz-grid pairs the y-ruler's normal (z) hashes with the z-ruler's up hashes.
	 */
	public boolean isShowingYZGrid() {
		if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP])
			return true;
		return false;
	}

	/** Show hashings in y-z plane (x=0)*/
	public void showYZGrid(boolean flag) {
		m_bEnabledGridYZ = flag;
		m_showHashingFlags[YN] = flag;
		m_showHashingFlags[ZUP] = flag;
	}

	/**
	 * Temporary counterpart of showYZGrid used by setEnabledAxes.
	 */
	private void showYZGridTemp(boolean flag) {
		m_showHashingFlags[YN] = flag;
		m_showHashingFlags[ZUP] = flag;
	}

	/**
	 * A zx-grid pairs the z-ruler's normal (x) hashes with the x-ruler's up hashes.
	 */
	public boolean isShowingZXGrid() {
		if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP])
			return true;
		return false;
	}

	/** Show hashings in z-x plane (y=0)*/
	public void showZXGrid(boolean flag) {
		m_bEnabledGridZX = flag;
		m_showHashingFlags[ZN] = flag;
		m_showHashingFlags[XUP] = flag;
	}

	/**
	 * Temporary counterpart of showZXGrid used by setEnabledAxes.
	 */
	private void showZXGridTemp(boolean flag) {
		m_showHashingFlags[ZN] = flag;
		m_showHashingFlags[XUP] = flag;
	}

	public boolean isShowingFixedMode() {
		if ( m_hashMode == PgRuler.HASH_FIXED)
			return true;
		return false;
	}

	public void showFixedMode(boolean flag) {
		// Fixed units, otherwise partitioned hashing.
		int mode = flag ? PgRuler.HASH_FIXED : PgRuler.HASH_PARTITIONED;
		setHashMode(mode);
	}

	public int getHashMode() {
		return m_hashMode;
	}
	
	/**
	 * Applies the mode to every ruler; no update is triggered here.
	 */
	public void setHashMode(int mode) {
		m_hashMode = mode;
		for (int i=0; i<m_numAxis; i++ )
			m_axis[i].setHashMode(mode);
	}

	public boolean isShowingMajorHashings()
	{
		return m_bShowAllMajors;
	}

	/**
	 * Stores the flag and forwards it to every ruler without refreshing them.
	 */
	public void showMajorHashings(boolean flag) 
	{
		m_bShowAllMajors = flag;
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].showMajorHashings(flag);
	}

	public boolean isShowingMinorHashings()
	{
		return m_bShowAllMinors;
	}

	public void showMinorHashings(boolean flag) 
	{
		m_bShowAllMinors = flag;
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].showMinorHashings(flag);
	}

	public boolean isShowingLabels() {
		return m_bShowLabels;
	}

	/**
	 * Stores the flag and forwards it to every ruler's label setting.
	 */
	public void showLabels(boolean flag) 
	{
		m_bShowLabels = flag;
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].showLabels(flag);
	}


	/**
	 * Sets the label setting at index 0 of each ruler.
	 */
	public void setLabelColors(Color col) {
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].setLabelColor(0, col);
	}

	public void setLabelStyles(int style) {
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].setLabelStyle(0, style);		
	}	

	public void setLabelSize(int size) {
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].setLabelSize(0, size);
	}

	/**
	 * Titles, labels and names are aliases for the ruler names.
	 */
	public void showTitles(boolean flag) {
		showNames(flag);
	}

	public String[] getTitles() {
		return getNames();
	}

	public void setTitles(String[] axisName) {
		setNames(axisName);
	}

	public String[] getLabels() {
		return getNames();
	}

	public void setLabels(String[] axisName) {
		setNames(axisName);
	}

	public boolean isShowingNames() {
		return m_bShowRulerNames;
	}

 	/**
 	 * Forwards to every ruler and remembers the flag for isShowingNames.
 	 */
 	public void showNames(boolean flag) {
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i].showRulerName(flag);
		}
		m_bShowRulerNames = flag;
	}
	
	public String[] getNames() {
		// Builds a new array each call from the rulers' current names.
		String[] label = new String[m_numAxis];
		for (int i=0; i<m_numAxis; i++) {
			label[i] = m_axis[i].getRulerName();
		}
		return label;
	}

	/**
	 * A null array is rejected with a warning; null entries leave that ruler's name unchanged and
	 * entries beyond the number of rulers are ignored.
	 */
	public void setNames(String[] axisName) {
		if (axisName == null) {
			PsDebug.warning("missing array of axis names.");
			return;
		}
		int length = axisName.length;
		int num = Math.min(m_numAxis,axisName.length);
		for (int i=0; i<num; i++){
			if(axisName[i] != null) 
	  		   m_axis[i].setRulerName(axisName[i]);
		}
	}

	/** Set label alignments. */
	public void setNameAlignments(int[] xAlign, int[] yAlign, int[] zAlign) {
		// Each array must hold at least four entries; the z-array is read only when there is a
		// third ruler.
		m_axis[0].setNameAlignment(xAlign[0], xAlign[1], xAlign[2], xAlign[3]);
		m_axis[1].setNameAlignment(yAlign[0], yAlign[1], yAlign[2], yAlign[3]);
		if (m_numAxis > 2)
			m_axis[2].setNameAlignment(zAlign[0], zAlign[1], zAlign[2], zAlign[3]);
	}

	/** Set fixed hash units and update their sliders. */
	public void setFixedHashings(double major, double minor) {
	    // With box ratio enabled the rulers keep their own per-axis units set by configure, and
	    // only the shared sliders change here.
	    if (!m_bEnableBoxRatio) {
	        for (int i=0; i<m_numAxis; i++)
	            m_axis[i].setFixedHashing(major, minor);
	    }
	    // Widens a slider range once the value is within 0.5 of its maximum, up to twice the major
	    // unit.
	    if( major>=m_majorHashUnits.getMax()-0.5 )
	        m_majorHashUnits.setBounds(Math.min(major/10., 0.1), 2*major);
	    if( minor>=m_minorHashUnits.getMax()-0.5 )
	        m_minorHashUnits.setBounds(Math.min(minor/10., 0.01), 2*major);
	    
	    // Step sizes follow the value: a major unit of 1 gives a line increment of 0.02 and a page
	    // increment of 0.1.
	    m_majorHashUnits.setValue(major);
	    m_majorHashUnits.setLineIncr(major/50.);
	    m_majorHashUnits.setPageIncr(major/10.);
	    m_majorHashUnits.updatePanels(m_majorHashUnits);
	    m_minorHashUnits.setValue(minor);
	    m_minorHashUnits.setLineIncr(minor/50.);
	    m_minorHashUnits.setPageIncr(minor/10.);
	    m_minorHashUnits.updatePanels(m_minorHashUnits);
    }
	
	/** Set number of hash partitions. */
	public void setPartitionedHashing(int major, int minor)
	{
	    // Same rule as setFixedHashings: rulers change only when box ratio is off; the sliders are
	    // always updated.
	    if (!m_bEnableBoxRatio) {
	        for (int i=0; i<m_numAxis; i++)
	            m_axis[i].setPartitionedHashing(major, minor);
	    }
		m_numMajorHashings.setValue(major);
		m_numMinorHashings.setValue(minor);	
	}

	public boolean isEnabledAutoHashing() {
		return m_bAutoHashing;	
	}
	
	/** Automatically compute hashes based on bounding box size. */
	public void setEnabledAutoHashing(boolean flag) {
		// Skips work for an unchanged value, which init relies on by presetting the opposite
		// value.
		if (m_bAutoHashing == flag)
			return;
		m_bAutoHashing = flag;
		// Automatic hashing disables the manual hash sliders, both the shared ones and those of
		// each ruler.
		m_majorHashUnits.setEnabled(!flag);
		m_minorHashUnits.setEnabled(!flag);
		m_numMajorHashings.setEnabled(!flag);
		m_numMinorHashings.setEnabled(!flag);
		for (int i=0; i<3; i++) {
			m_axis[i].m_majorHashUnits.setEnabled(!flag);
			m_axis[i].m_minorHashUnits.setEnabled(!flag);
			m_axis[i].m_numMajorHashings.setEnabled(!flag);
			m_axis[i].m_numMinorHashings.setEnabled(!flag);
		}
	}

	/**
	 * Auto configure is an alias for automatic hashing.
	 */
	public boolean isEnabledAutoConfigure() {
		return isEnabledAutoHashing();
	}

	public void setEnabledAutoConfigure(boolean flag) {
		setEnabledAutoHashing(flag);
	}

	public void setAutoConfigure(boolean flag) {
		setEnabledAutoHashing(flag);
	}

    public boolean isEnabledAutoLayout() {
        return m_bAutoLayout;
    }

	/** Automatically compute position and hashings based on bounding box size
	 * and camera position.
	 */
    public void setEnabledAutoLayout(boolean flag) {
        // Read by constructAxes to decide axis visibility and name alignment, and by pickCamera to
        // decide whether camera moves matter.
        m_bAutoLayout = flag;
    }
	
	public boolean isEnabledAutoBounds() {
		return m_bAutoBounds;
	}
	
	/** Decide whether displayed axes should cover exactly the
	 * dimensions of the bounding box.
	 */
	public void setEnabledAutoBounds(boolean flag) {
		// Unchanged values return early, so the slider enabling and axis rebuild happen only on a
		// real change.
		if (m_bAutoBounds == flag)
			return;
		m_bAutoBounds = flag;
		for(int i=0; i<m_numAxis; i++){
			m_bndMin[i].setEnabled(!flag);
			m_bndMax[i].setEnabled(!flag);
		}
		// Switching auto bounds on discards manual bound edits by reloading the last box given to
		// setBounds.
		if (m_bAutoBounds == true) {
			setBounds(m_bndboxDisp);
		}
		constructAxes();
	}
	

	/** Get coordinate system of axes. */
	public int getCoordSystem() {
		return m_coordSystem;
	}

	/** Set coordinate system of axes.
	 * @param coord: 
	 * <li> COORD_ADJUST: map axes based on their bounding box to the unit cube.
	 * </li>
	 * <li> COORD_SCENE: use scene coordinates, i.e. the world coordinates.
	 * </li>
	 * <li> COORD_MODEL: use model coordinates.
	 * </li>
	 * NON FUNCTIONAL SO FAR !
	 */
	public void setCoordSystem(int coord) {
		// Only stores the value; nothing in this class reads it.
		m_coordSystem = coord;
	}
	
    /** Get mode of axes. */
	public int getMode() {
		return m_mode;
	}

    /** Set mode of axes.
     * May be one of AXES_NONE, AXES_3DCENTRAL, AXES_3DCORNER, AXES_3DBOUNDINGBOX,
     * AXES_2DXY_CENTER, AXES_2DYZ_CENTER, AXES_2DZX_CENTER,
     * AXES_2DXY_CORNER, AXES_2DYZ_CORNER, AXES_2DZX_CORNER or AXES_2DBOUNDINGBOX.
     * @param mode for the axes.
     */
	public void setMode(int mode) {
		// An unchanged mode returns early; callers that need the setup rerun must first store a
		// different mode.
		if (m_mode == mode)
			return;
		m_mode = mode;

		// With auto bounds the display box replaces any edited bounds so the new layout starts
		// from the real box.
		if(m_bAutoBounds && m_bndboxDisp != null)
			setBounds(m_bndboxDisp);
			
		// Restores the default hash label settings before the mode-specific override below.
		m_axis[0].setHashLabel(0, 3, 1, 2);
		m_axis[1].setHashLabel(0, 3, 1, 2);
		if (m_numAxis > 2)
			m_axis[2].setHashLabel(-5, 0, 2, 1);

		boolean bHashCentered = false;
		// AXES_3DCENTRAL sets the centered flag and falls through to the 3D case; AXES_2DXY_CENTER
		// falls through to the XY corner case that changes the y-ruler labels.
		switch(m_mode) {
		case AXES_3DCENTRAL:
			bHashCentered = true;
		case AXES_3DBOUNDINGBOX:
		case AXES_3DCORNER:
			m_dimMode = 3;
			break;
		case AXES_2DXY_CENTER :
				bHashCentered = true;
		case AXES_2DXY_CORNER:
			m_axis[0].setHashLabel(0, 3, 1, 2);
			m_axis[1].setHashLabel(-3, 0, 2, 1);
			break;
		default:
			m_dimMode = 2;
			break;
		}
		// Bound sliders follow auto bounds again before the planar modes disable one of them.
		for (int i=0; i<m_numAxis; i++) {
			m_bndMin[i].setEnabled(!m_bAutoBounds);
			m_bndMax[i].setEnabled(!m_bAutoBounds);
		}
		// In planar modes the max slider of the perpendicular axis is disabled because update
		// forces that max to equal the min; the center variants fall through after setting the
		// centered flag.
		switch(m_mode) {
		case AXES_2DXY_CENTER :
			bHashCentered = true;
		case AXES_2DXY_CORNER:
			m_bndMax[2].setEnabled(false);
			break;
		case AXES_2DYZ_CENTER :
			bHashCentered = true;
		case AXES_2DYZ_CORNER:
			m_bndMax[0].setEnabled(false);
			break;
		case AXES_2DZX_CENTER :
			bHashCentered = true;
		case AXES_2DZX_CORNER:
			m_bndMax[1].setEnabled(false);
			break;
		}
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].m_bHashCentered = bHashCentered;

		// The 3D corner layout gets drawing order 2; every other mode, including those tested
		// below, ends with order 1.
		int drawOrder = 1;
		if (m_mode == AXES_3DCORNER)
		    drawOrder = 2;
		else if ((m_mode == AXES_2DXY_CORNER || m_mode == AXES_2DXY_CENTER) && m_cameraType==PvDisplayIf.CAMERA_ORTHO_XY)
			drawOrder = 1;
		else if ((m_mode == AXES_2DYZ_CORNER || m_mode == AXES_2DYZ_CENTER) && m_cameraType==PvDisplayIf.CAMERA_ORTHO_YZ)
			drawOrder = 1;
		else if ((m_mode == AXES_2DZX_CORNER || m_mode == AXES_2DZX_CENTER) && m_cameraType==PvDisplayIf.CAMERA_ORTHO_XZ)
			drawOrder = 1;
			
		// Only rulers already in the display get the new drawing order.
		if( m_display != null)
			for (int i=0; i<m_numAxis; i++ )
				if( m_display.containsGeometry(m_axis[i]))
					m_display.setDrawingOrder( drawOrder, m_axis[i]);
	}

	/** Get the 3 axes objects as array. */
	public PgRuler[] getAxes() {
		return m_axis;
	}

	public void configure(PdVector[] bndBox, PdVector viewDir) {
		// With auto bounds, the given box and view direction replace the stored ones; a null box
		// leaves m_bndbox as it is.
		if (m_bAutoBounds) {
			setBounds(bndBox);
			if( viewDir!=null) m_viewVect.copy( viewDir);
		}
		if (m_bAutoHashing == false)
			return;
		// With box ratio each ruler gets its own unit from its own extent, and the x-ruler's unit
		// also drives the shared sliders.
		if (m_bEnableBoxRatio) {
			for (int i=0; i<m_numAxis; i++) {
				double nzm = Math.abs(m_bndbox[1].getEntry(i) - m_bndbox[0].getEntry(i));
				// Skip degenerate extents.
				if ( nzm<1.e-7 )
					continue;
				double scale = m_axis[i].m_majorHashUnits.getValue();
				double newScale = computeOptimalScale(OPT_HASH_NUMBER, scale, nzm);
			
				if( newScale != scale )
				{
				   m_axis[i].setFixedHashing(newScale, newScale/OPT_HASH_RATIO);
				   if(i == 0)
				   {
                       m_majorHashUnits.setBounds(0., 10*newScale);
                       m_minorHashUnits.setBounds(0., 2*newScale);
                       setFixedHashings(newScale , newScale/OPT_HASH_RATIO);
				   }
				}
			}
			return;
		}		
		// Without box ratio one unit fits all rulers, taken from the largest side: a cube from -1
		// to 1 has side 2 and yields a major unit of 0.25.
		double nzm = nonZeroMax(
			m_bndbox[1].getEntry(0) - m_bndbox[0].getEntry(0),
			m_bndbox[1].getEntry(1) - m_bndbox[0].getEntry(1),
			m_bndbox[1].getEntry(2) - m_bndbox[0].getEntry(2));
		// Skip degenerate extents.
		if ( nzm<1.e-7 )
			return;

		double newScale = computeOptimalScale(OPT_HASH_NUMBER, m_scale, nzm);
		// Returns early when the unit and every ruler's major and minor units already match,
		// avoiding slider and ruler updates on each camera move.
		if (newScale == m_scale && 
				m_majorHashUnits.getValue() == m_scale
				&& m_axis[0].m_majorHashUnits.getValue() == m_scale
				&& m_axis[1].m_majorHashUnits.getValue() == m_scale
				&& m_axis[2].m_majorHashUnits.getValue() == m_scale
				&& m_axis[0].m_minorHashUnits.getValue() == (m_scale/OPT_HASH_RATIO)
				&& m_axis[1].m_minorHashUnits.getValue() == (m_scale/OPT_HASH_RATIO)
				&& m_axis[2].m_minorHashUnits.getValue() == (m_scale/OPT_HASH_RATIO))
		{
		    // Nothing to change.
			return;
		}
		
		m_scale = newScale;
	    // Slider ranges are reset to ten and two times the unit, so the 0.25 example gives ranges
	    // up to 2.5 and 0.5.
	    m_majorHashUnits.setBounds(0., 10*m_scale);
	    m_minorHashUnits.setBounds(0., 2*m_scale);
		setFixedHashings(m_scale, m_scale/OPT_HASH_RATIO);
	}

	/** Compute optimal hash scales.
	 * @param numHash: number of hashes in bounding boundary.
	 * @param scale: ignored, recomputed from nzm.
	 * @param nzm: length of bounding box side.
	 */
	protected static double computeOptimalScale(int numHash, double scale, double nzm) {
		// The scale parameter is overwritten before use, so only numHash and nzm affect the
		// result.
		int optNum;	
		optNum = numHash;
		
		// Spacing that puts numHash marks across the side: side 10 with 8 marks gives 10/7, about
		// 1.43.
		scale = nzm/(optNum-1);
		
		boolean bInvert = false;
		// helpful to reduce number of loops
		if (scale < 0.75) {
		   bInvert = true;
		   scale = 1/scale;
		}
		double base = 1.;
		boolean bFound = false;
		// Snaps the spacing to 1, 2, 4 or 5 times base, using the intervals (0.75,1.5], (1.5,3],
		// (3,4.5] and (4.5,7.5] scaled by base; 1.43 falls in the first and becomes 1.
		while (!bFound) 
		{
			if (0.75*base < scale && scale <= 1.5*base) {
				scale = base;
				bFound = true;
			}
			else if (1.5*base < scale && scale <= 3*base) {
				scale = 2*base;
				bFound = true;
			}
			else if (3*base < scale && scale <= 4.5*base) {
				scale = 4*base;
				bFound = true;
			}
			else if (4.5*base < scale && scale <= 7.5*base) {
				scale = 5*base;
				bFound = true;
			}
			else
			{
			    // A spacing above 7.5 times base moves to the next power of ten; the intervals of
			    // consecutive bases meet, so no spacing between them is skipped.
			    base = base*10;
				// Spacings beyond the million range give up and fall back to 1.
				if (base > 1e6) {
					PsDebug.warning("cannot find interval of suggested scale.");
					return 1.;
				}
			}
		}
		// Undoes the inversion: side 0.5 gives 0.5/7, inverted to 14, snapped to 10, so the unit
		// is 0.1.
		if(bInvert) scale = 1/scale;
		return scale;
	}
	
	public void setCameraType(int type){
		// Unchanged camera types return early, so setMode is only called on a real switch.
		if (m_cameraType == type)
			return;
		m_cameraType = type;
		int newMode = AXES_NONE;
		// Perspective uses the bounding-box layout and each orthographic camera uses the centered
		// layout of its plane; any other type selects AXES_NONE.
		switch(type)
		{
			case PvDisplayIf.CAMERA_PERSPECTIVE:
				newMode = AXES_3DBOUNDINGBOX;
			break;
				case PvDisplayIf.CAMERA_ORTHO_XY:
					newMode = AXES_2DXY_CENTER;
				break;
			case PvDisplayIf.CAMERA_ORTHO_XZ:
				newMode = AXES_2DZX_CENTER;
			break;
				case PvDisplayIf.CAMERA_ORTHO_YZ:
					newMode = AXES_2DYZ_CENTER;
				break;
		}
		setMode(newMode);
	}

//  ====================================================================
// protected methods
//  ====================================================================
	/** Generate the axes. */
	protected void constructAxes() {
	    // Box ratio factors go to each ruler; otherwise every ruler uses a ratio of 1.
	    if (m_bEnableBoxRatio) {
	        for (int i=0; i<m_numAxis; i++)
	            m_axis[i].m_ratio = m_boxRatio.getEntry(i);
	    }
	    else {
            for (int i=0; i<m_numAxis; i++)
                m_axis[i].m_ratio = 1.;
	    }
	    //must init bHasGrid to false before adjusting modes
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].m_bHasGrid = false;

		// With auto layout, planar modes show only the two axes of their plane; setEnabledAxes may
		// then hide more depending on the camera.
		if (m_bAutoLayout) {
             switch (m_mode) {
             case AXES_3DCENTRAL :
                setEnabledAxes(true,true,true);
                break;
             case AXES_3DCORNER :
                setEnabledAxes(true,true,true);
                break;
             case AXES_3DBOUNDINGBOX :
                setEnabledAxes(true,true,true);
                break;
             case AXES_2DXY_CENTER :
                setEnabledAxes(true,true,false);
                break;
             case AXES_2DYZ_CENTER :
                setEnabledAxes(false,true,true);
                break;
             case AXES_2DZX_CENTER :
                setEnabledAxes(true,false,true);
                break;
             case AXES_2DXY_CORNER :
                setEnabledAxes(true,true,false);
                break;
             case AXES_2DYZ_CORNER :
                setEnabledAxes(false,true,true);
                break;
             case AXES_2DZX_CORNER :
                setEnabledAxes(true,false,true);
                break;
             default :
                setEnabledAxes(true,true,true);
             }
			
		}

		// Hash offsets are cleared because the layout methods set them only in some view
		// quadrants, and offsets from an earlier quadrant would otherwise remain.
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i].setHashOffsetInNormalDir(0.,0.,0.);
			m_axis[i].setHashOffsetInUpDir(0., 0., 0.);
		}
		// Copies the per-ruler hashing flags into the rulers before the layout methods size them.
		m_axis[0].showHashingsInUpDir(m_showHashingFlags[XUP]);
		m_axis[0].showHashingsInNormalDir(m_showHashingFlags[XN]);
		m_axis[1].showHashingsInUpDir(m_showHashingFlags[YUP]);
		m_axis[1].showHashingsInNormalDir(m_showHashingFlags[YN]);
		if (m_numAxis > 2) {
			m_axis[2].showHashingsInUpDir(m_showHashingFlags[ZUP]);
			m_axis[2].showHashingsInNormalDir(m_showHashingFlags[ZN]);
		}

		// Every planar center mode uses modeCentral and every planar corner mode uses modeCorner;
		// with auto layout the name alignments and extra hashes are then overridden for the plane.
		switch(m_mode) {
		  case AXES_3DCENTRAL :
			modeCentral();
			break;
		  case AXES_3DCORNER :
			modeCorner();
			break;
		  case AXES_3DBOUNDINGBOX :
			modeBoundingBox();
			break;
		  case AXES_2DXY_CENTER :
			modeCentral();
			if (m_bAutoLayout)
				setNameAlignments(STD_ALIGN_X, STD_ALIGN_Y, STD_ALIGN);
			break;
		  case AXES_2DYZ_CENTER :
			modeCentral();
			if (m_bAutoLayout) {
				setNameAlignments(STD_ALIGN, STD_ALIGN, STD_ALIGN_Z);
				setHashingsForUninvolvedAxes(N,N,U);
			}
			break;
		  case AXES_2DZX_CENTER :
			modeCentral();
			if (m_bAutoLayout) {
				setNameAlignments(STD_ALIGN, STD_ALIGN, STD_ALIGN_Z);
				setHashingsForUninvolvedAxes(U,N,N);
			}
			break;
		  case AXES_2DXY_CORNER :
			modeCorner();
			if (m_bAutoLayout)
				setNameAlignments(STD_ALIGN_X, STD_ALIGN_Y, STD_ALIGN);
			break;
		  case AXES_2DYZ_CORNER :
			modeCorner();
			if (m_bAutoLayout) {
				setNameAlignments(STD_ALIGN, STD_ALIGN, STD_ALIGN_Z);
				setHashingsForUninvolvedAxes(N,N,U);
			}
			break;
		  case AXES_2DZX_CORNER :
			modeCorner();
			if (m_bAutoLayout) {
				setNameAlignments(STD_ALIGN, STD_ALIGN, STD_ALIGN_Z);
				setHashingsForUninvolvedAxes(U,N,N);
			}
			break;
		  default :
			modeCentral();
			break;
		}
	}

	/** Construct the axes crossing at the origin, moved into the bounding box. */
	protected void modeCentral() {
		// Origin of the axes cross: each coordinate is 0 clamped into the box range, so [2,5]
		// gives 2, [-5,-1] gives -1 and [-1,3] keeps 0.
		PdVector org = new PdVector(0,0,0);
		
		for (int i=0; i<3; i++)
		{
			double bndMin = m_bndbox[0].getEntry(i);
			double bndMax = m_bndbox[1].getEntry(i);
			// Zero strictly inside the range, or on a bound, leaves the coordinate at 0.
			if (bndMin < 0 && 0 < bndMax ){
			}
			else if (bndMax < 0) {
				org.setEntry(i,bndMax);
			}
			else if (bndMin > 0) {
				org.setEntry(i,bndMin);
			}
		}
		// Planar modes place the cross on the minimum face of the perpendicular axis, matching the
		// collapsed bound kept by update.
		if (m_mode == AXES_2DXY_CENTER) {
			org.setEntry(2,m_bndbox[0].getEntry(2));
		}
		else if (m_mode == AXES_2DYZ_CENTER) {
			org.setEntry(0,m_bndbox[0].getEntry(0));
		}
		else if (m_mode == AXES_2DZX_CENTER) {
			org.setEntry(1,m_bndbox[0].getEntry(1));
		}
		else if (m_mode == AXES_2DXY_CORNER) {
			org.setEntry(2,m_bndbox[0].getEntry(2));
		}
		else if (m_mode == AXES_2DYZ_CORNER) {
			org.setEntry(0,m_bndbox[0].getEntry(0));
		}
		else if (m_mode == AXES_2DZX_CORNER) {
			org.setEntry(1,m_bndbox[0].getEntry(1));
		}

		// Each ruler's origin has its own coordinate zeroed, so its min and max are given as plain
		// coordinates along that axis.
		for (int i=0; i<m_numAxis; i++) {
			m_axis[i].setOrigin(org);
			m_axis[i].m_origin.setEntry(i,0.);
			m_axis[i].setMinMax(m_bndbox[0].getEntry(i), m_bndbox[1].getEntry(i));
		}

		PgRuler xAxis = m_axis[0], yAxis = m_axis[1], zAxis = null;
		if (m_numAxis > 2)
			zAxis = m_axis[2];
		// Grid hashes stretch from the origin to both ends of the partner axis: with y from -1 to
		// 3 and origin y 0, x-hashes run from 3 down to -1 relative to the ruler.
		if (m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
			xAxis.m_bHasGrid = true;
			yAxis.m_bHasGrid = true;
		    xAxis.setMinorHashSize(yAxis.getMaxParameter()-org.getEntry(1),yAxis.getMinParameter()-org.getEntry(1),N);
		    xAxis.setMajorHashSize(yAxis.getMaxParameter()-org.getEntry(1),yAxis.getMinParameter()-org.getEntry(1),N);
		    yAxis.setMinorHashSize(xAxis.getMaxParameter()-org.getEntry(0),xAxis.getMinParameter()-org.getEntry(0),U);
			yAxis.setMajorHashSize(xAxis.getMaxParameter()-org.getEntry(0),xAxis.getMinParameter()-org.getEntry(0),U);
		}
		if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
			yAxis.m_bHasGrid = true;
		    zAxis.m_bHasGrid = true;
		    yAxis.setMinorHashSize(zAxis.getMaxParameter()-org.getEntry(2),zAxis.getMinParameter()-org.getEntry(2),N);
		    yAxis.setMajorHashSize(zAxis.getMaxParameter()-org.getEntry(2),zAxis.getMinParameter()-org.getEntry(2),N);
		    zAxis.setMinorHashSize(yAxis.getMaxParameter()-org.getEntry(1),yAxis.getMinParameter()-org.getEntry(1),U);
			zAxis.setMajorHashSize(yAxis.getMaxParameter()-org.getEntry(1),yAxis.getMinParameter()-org.getEntry(1),U);
		}
		if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
			zAxis.m_bHasGrid = true;
		    xAxis.m_bHasGrid = true;
			zAxis.setMinorHashSize(xAxis.getMaxParameter()-org.getEntry(0),xAxis.getMinParameter()-org.getEntry(0),N);
			zAxis.setMajorHashSize(xAxis.getMaxParameter()-org.getEntry(0),xAxis.getMinParameter()-org.getEntry(0),N);
			xAxis.setMinorHashSize(zAxis.getMaxParameter()-org.getEntry(2),zAxis.getMinParameter()-org.getEntry(2),U);
		    xAxis.setMajorHashSize(zAxis.getMaxParameter()-org.getEntry(2),zAxis.getMinParameter()-org.getEntry(2),U);
		}
		
		// Name placement depends on which quadrant the view direction's x and y fall in; the
		// z-ruler label moves to the normal side when the view looks along positive z.
		double xcoord = m_viewVect.getEntry(0);
		double ycoord = m_viewVect.getEntry(1);
		double zcoord = m_viewVect.getEntry(2);
		if (xcoord <= 0. && ycoord <= 0.) {
			int[] xa = {U, 2,  -xoff, yoff};
			int[] ya = {U, N,  xoff, yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			if (zcoord > 0.)
			{
				za[0] = N;
				za[3] = 2*xoff;
			}
			setNameAlignments(xa, ya, za);
		}
		else if (xcoord <= 0. && ycoord > 0.) {
			int[] xa = STD_ALIGN;
			int[] ya = {N, 2, -xoff, yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			if (zcoord > 0.)
			{
				za[0] = N;
				za[3] = 2*xoff;
			}
			setNameAlignments(xa, ya, za);
		}
		else if (xcoord > 0. && ycoord <= 0.) {
			int[] xa = {N, N,  xoff,   yoff};
			int[] ya = {U, 2,  -xoff, yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			if (zcoord > 0.)
			{
				za[0] = N;
				za[3] = 2*xoff;
			}
			setNameAlignments(xa, ya, za);
		}
		else {
			int[] xa = {N, 2,  -xoff, yoff};
			int[] ya = {N, N,  xoff, yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			if (zcoord > 0.)
			{
				za[0] = N;
				za[3] = 2*xoff;
			}
			setNameAlignments(xa, ya, za);
		}
		// Axes without a grid get short tick hashes; for the x and z rulers along the normal, for
		// the y-ruler along up.
		setHashingsForUninvolvedAxes(N,U,N);
	}

	/** Construct the axes along a corner of the bounding box chosen from the view direction. */
	protected void modeCorner() {
		// Rulers cover exactly the box range on each axis.
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].setMinMax(m_bndbox[0].getEntry(i), m_bndbox[1].getEntry(i));

		PgRuler xAxis = m_axis[0], yAxis = m_axis[1], zAxis = null;
		if (m_numAxis > 2)
			zAxis = m_axis[2];
		// Axis lengths size the grid hashes so a grid spans the full partner side starting from
		// the ruler.
		double xAxisLen = xAxis.getMaxParameter()-xAxis.getMinParameter();
		double yAxisLen = yAxis.getMaxParameter()-yAxis.getMinParameter();
		double zAxisLen = 0;
		if (m_numAxis > 2)
			zAxisLen = zAxis.getMaxParameter()-zAxis.getMinParameter();
		if (m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
			xAxis.setMinorHashSize(0,yAxisLen,N);
			yAxis.setMinorHashSize(0,xAxisLen,U);
			xAxis.setMajorHashSize(0,yAxisLen,N);
			yAxis.setMajorHashSize(0,xAxisLen,U);
		}
		if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
			yAxis.setMinorHashSize(0,zAxisLen,N);
			zAxis.setMinorHashSize(0,yAxisLen,U);
			yAxis.setMajorHashSize(0,zAxisLen,N);
			zAxis.setMajorHashSize(0,yAxisLen,U);
		}
		if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
			zAxis.setMinorHashSize(0,xAxisLen,N);
			xAxis.setMinorHashSize(0,zAxisLen,U);
			zAxis.setMajorHashSize(0,xAxisLen,N);
			xAxis.setMajorHashSize(0,zAxisLen,U);
		}

		// The signs of the view direction's x and y pick the vertical box edge where the three
		// rulers meet; all rulers lie on the minimum z face.
		double xcoord = m_viewVect.getEntry(0);
		double ycoord = m_viewVect.getEntry(1);
		// Both components non-positive: rulers meet at the minimum x and minimum y corner.
		if (xcoord <= 0. && ycoord <= 0.) {
			xAxis.setOrigin( 0,             m_bndbox[0].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[0].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[0].getEntry(0), m_bndbox[0].getEntry(1), 0);
			int[] xa = {U, U,  -xoff, yoff};
			int[] ya = STD_ALIGN_X;
			int[] za = {U, N,  -yoff,   -xoff};
			setNameAlignments(xa, ya, za);
			setHashingsForUninvolvedAxes(N,U,U);
		}
		else if (xcoord <= 0. && ycoord > 0.) {
			// Rulers run along maximum y, so grid hashes that would point outward are shifted back
			// by the y length to cover the box from min to max y.
			xAxis.setOrigin( 0,             m_bndbox[1].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[0].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[0].getEntry(0), m_bndbox[1].getEntry(1), 0);
			int[] xa = STD_ALIGN_X;
			int[] ya = {N, U,  -xoff,   yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[XN] && m_showHashingFlags[YUP] )
				xAxis.setHashOffsetInNormalDir( 0., -yAxisLen, 0.);
			if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP] )
				zAxis.setHashOffsetInUpDir( 0., -yAxisLen, 0.);
			setHashingsForUninvolvedAxes(NEGN,U,N);
		}
		else if (xcoord > 0. && ycoord <= 0.) {
			// Rulers meet at maximum x, so y and z grid hashes are shifted back by the x length.
			xAxis.setOrigin( 0,         	  m_bndbox[0].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[1].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[1].getEntry(0), m_bndbox[0].getEntry(1), 0);
			int[] xa = {N, N,  xoff,   yoff};
			int[] ya = {U, U,  -xoff, yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[XN] && m_showHashingFlags[YUP] )
				yAxis.setHashOffsetInUpDir( -xAxisLen, 0., 0.);
			if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP] )
				zAxis.setHashOffsetInNormalDir( -xAxisLen, 0., 0.);
			setHashingsForUninvolvedAxes(N,NEGU,NEGN);
		}
		else {
			// Rulers meet at maximum x and y, so every grid that extends in x or y is shifted back
			// by that side's length.
			xAxis.setOrigin( 0,             	m_bndbox[1].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[1].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[1].getEntry(0), m_bndbox[1].getEntry(1), 0);
			int[] xa = {N, U,  -xoff,   yoff};
			int[] ya = {N, N,  xoff, yoff};
			int[] za = {U, N,  -yoff,   -xoff};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[XN] && m_showHashingFlags[YUP] ) {
				xAxis.setHashOffsetInNormalDir( 0., -yAxisLen, 0.);
				yAxis.setHashOffsetInUpDir( -xAxisLen, 0., 0.);
			}
			if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP] )
				zAxis.setHashOffsetInNormalDir( -xAxisLen, 0., 0.);
			if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP] )
				zAxis.setHashOffsetInUpDir( 0., -yAxisLen, 0.);
			setHashingsForUninvolvedAxes(NEGN,NEGU,NEGU);
		}
	}

	/** Construct the axes along edges of the bounding box chosen from the view direction. */
	protected void modeBoundingBox() {
		// Unlike modeCorner, the rulers lie along box edges that do not share one corner, chosen
		// per view quadrant.
		for (int i=0; i<m_numAxis; i++)
			m_axis[i].setMinMax(m_bndbox[0].getEntry(i), m_bndbox[1].getEntry(i));

		PgRuler xAxis = m_axis[0], yAxis = m_axis[1], zAxis = null;
		if (m_numAxis > 2)
			zAxis = m_axis[2];
		double xAxisLen = xAxis.getMaxParameter()-xAxis.getMinParameter();
		double yAxisLen = yAxis.getMaxParameter()-yAxis.getMinParameter();
		double zAxisLen = 0;
		if (m_numAxis > 2)
			zAxisLen = zAxis.getMaxParameter()-zAxis.getMinParameter();
		if (m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
		    xAxis.setMinorHashSize(0,yAxisLen,N);
		    yAxis.setMinorHashSize(0,xAxisLen,U);
			xAxis.setMajorHashSize(0,yAxisLen,N);
			yAxis.setMajorHashSize(0,xAxisLen,U);
		}
		if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
		    yAxis.setMinorHashSize(0,zAxisLen,N);
		    zAxis.setMinorHashSize(0,yAxisLen,U);
			yAxis.setMajorHashSize(0,zAxisLen,N);
			zAxis.setMajorHashSize(0,yAxisLen,U);
		}
		if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
			zAxis.setMinorHashSize(0,xAxisLen,N);
			xAxis.setMinorHashSize(0,zAxisLen,U);
			zAxis.setMajorHashSize(0,xAxisLen,N);
			xAxis.setMajorHashSize(0,zAxisLen,U);
		}

		// Pixel offset for the ruler names; the expression evaluates to 10.
		int off = (2*(int)Math.ceil(5.0));

		double xcoord = m_viewVect.getEntry(0);
		double ycoord = m_viewVect.getEntry(1);
		if (xcoord <= 0. && ycoord <= 0.) {
			// For a view with non-positive x and y, x runs along maximum y, y along maximum x and
			// z stands at maximum x and minimum y.
			xAxis.setOrigin( 0,             m_bndbox[1].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[1].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[1].getEntry(0), m_bndbox[0].getEntry(1), 0);
			int[] xa = {2, N,  off, off};
			int[] ya = {2, 2,  -off, off};
			int[] za = {2, 2,  -off, off};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[XN] && m_showHashingFlags[YUP] ) {
				xAxis.setHashOffsetInNormalDir( 0., -yAxisLen, 0.);
				yAxis.setHashOffsetInUpDir( -xAxisLen, 0., 0.);
			}
			if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP] )
				zAxis.setHashOffsetInNormalDir( -xAxisLen, yAxisLen, 0.);
			setHashingsForUninvolvedAxes(NEGN,NEGU,U);
		}
		else if (xcoord <= 0. && ycoord > 0.) {
			// For non-positive x and positive y, x and z sit at minimum y and y at maximum x.
			xAxis.setOrigin( 0,       	    m_bndbox[0].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[1].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[0].getEntry(0), m_bndbox[0].getEntry(1), 0);
			int[] xa = {2, 2,  -off, off};
			int[] ya = {2, N,  off, off};
			int[] za = {2, 2,  -off, off};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[XN] && m_showHashingFlags[YUP] )
				yAxis.setHashOffsetInUpDir( -xAxisLen, 0., 0.);
			if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP] )
				zAxis.setHashOffsetInUpDir( xAxisLen, 0., 0.);
			setHashingsForUninvolvedAxes(N,NEGU,N);
		}
		else if (xcoord > 0. && ycoord <= 0.) {
			// For positive x and non-positive y, x runs along maximum y, y along minimum x and z
			// stands at maximum x and y.
			xAxis.setOrigin( 0,             m_bndbox[1].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[0].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[1].getEntry(0), m_bndbox[1].getEntry(1), 0);
			int[] xa = {2, 2,  -off, off};
			int[] ya = {2, N,  off, off};
			int[] za = {2, 2,  -off, off};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[XN] && m_showHashingFlags[YUP] )
				xAxis.setHashOffsetInNormalDir( 0., -yAxisLen, 0.);
			if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP] )
				zAxis.setHashOffsetInNormalDir( -xAxisLen, 0., 0.);
			if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP] )
				zAxis.setHashOffsetInUpDir( -xAxisLen, -yAxisLen, 0.);
			setHashingsForUninvolvedAxes(NEGN,U,NEGN);
		}
		else {
			// For positive x and y, x and y run along the minimum edges and z stands at minimum x
			// and maximum y.
			xAxis.setOrigin( 0,             m_bndbox[0].getEntry(1), m_bndbox[0].getEntry(2));
			yAxis.setOrigin( m_bndbox[0].getEntry(0), 0,             m_bndbox[0].getEntry(2));
			zAxis.setOrigin( m_bndbox[0].getEntry(0), m_bndbox[1].getEntry(1), 0);
			int[] xa = {2, N,  off, off};
			int[] ya = {2, 2,  -off, off};
			int[] za = {2, 2,  -off, off};
			setNameAlignments(xa, ya, za);
			if (m_showHashingFlags[ZN] && m_showHashingFlags[XUP] )
				zAxis.setHashOffsetInNormalDir( 0., -yAxisLen, 0.);
			if (m_showHashingFlags[YN] && m_showHashingFlags[ZUP] )
				zAxis.setHashOffsetInUpDir( 0., -yAxisLen, 0.);
			setHashingsForUninvolvedAxes(N,U,NEGU);

		}
	}

	/** Sets the hashings for axes which do not take part in a grid.
	 * Each direction is one of:
	 * NEGN : hashings are shown in the negative normal direction.
	 * N    : hashings are shown in the positive normal direction.
	 * NEGU : hashings are shown in the negative up direction.
	 * U    : hashings are shown in the positive up direction.
	 */
	protected void setHashingsForUninvolvedAxes(int xdir, int ydir, int zdir) {
		// Normal directions: xAxis: y, yAxis: z, zAxis: x
		double zLen = 0;
		// Hash length is relative to the box: half the sum of the three sides, so sides of 2, 2
		// and 2 give 3, a major hash of 0.09 and a minor hash of 0.06.
		double xLen = m_bndbox[1].getEntry(0) - m_bndbox[0].getEntry(0);
		double yLen = m_bndbox[1].getEntry(1) - m_bndbox[0].getEntry(1);
		if (m_numAxis > 2)
			zLen = m_bndbox[1].getEntry(2) - m_bndbox[0].getEntry(2);
		// With box ratio the side lengths are scaled by nonzero ratio entries before taking the
		// sum.
		if (m_bEnableBoxRatio) {
			if (Math.abs(m_boxRatio.getEntry(0)) > 1.e-10) xLen *= m_boxRatio.getEntry(0);
			if (Math.abs(m_boxRatio.getEntry(1)) > 1.e-10) yLen *= m_boxRatio.getEntry(1);
			if (Math.abs(m_boxRatio.getEntry(2)) > 1.e-10) zLen *= m_boxRatio.getEntry(2);
		}
		double minAxisLength = (xLen+yLen+zLen)/2.;

		double hMaj;
		double hMin;

		// Both branches currently give the same hash sizes for 2D and 3D modes.
		if (m_dimMode < 3) {
			hMaj = 0.03*minAxisLength;
			hMin = 0.02*minAxisLength;
		}
		else {
			hMaj = 0.03*minAxisLength;
			hMin = 0.02*minAxisLength;
		}

		PgRuler xAxis = m_axis[0], yAxis = m_axis[1], zAxis = null;
		if (m_numAxis > 2)
			zAxis = m_axis[2];
		// Only an axis with neither of its hashing flags set gets tick hashes here, so grids drawn
		// from the flags are left intact.
		if (!m_showHashingFlags[XUP] && !m_showHashingFlags[XN]) {
			double fac = 1.0;
			// The length is divided by the box ratio of the direction the hashes extend into: for
			// x that is y for the normal and z for up, matching the normal pairing set in the
			// constructor.
			if (m_bEnableBoxRatio) {
				if( (xdir==N||xdir==NEGN) && Math.abs(m_boxRatio.getEntry(1)) > 1.e-10) fac = m_boxRatio.getEntry(1);
				if( (xdir==U||xdir==NEGU) && Math.abs(m_boxRatio.getEntry(2)) > 1.e-10) fac = m_boxRatio.getEntry(2);
			}
			// The sign and direction selector decide the side; NEGU and NEGN pass a negative
			// length.
			switch (xdir) {
			  case NEGU :
			    xAxis.setMajorHashSize(0,-hMaj/fac,U);
			    xAxis.setMinorHashSize(0,-hMin/fac,U);
				xAxis.showHashingsInUpDir(true);
				break;
			  case NEGN :
			    xAxis.setMajorHashSize(0,-hMaj/fac,N);
			    xAxis.setMinorHashSize(0,-hMin/fac,N);
				xAxis.showHashingsInNormalDir(true);
				break;
			  case N :
			    xAxis.setMajorHashSize(0,hMaj/fac,N);
			    xAxis.setMinorHashSize(0,hMin/fac,N);
				xAxis.showHashingsInNormalDir(true);
				break;
			  case U :
			    xAxis.setMajorHashSize(0,hMaj/fac,U);
			    xAxis.setMinorHashSize(0,hMin/fac,U);
				xAxis.showHashingsInUpDir(true);
				break;
			}
		}
		// The y-ruler's normal is z and its up direction is x, so those ratio entries scale its
		// hashes.
		if (!m_showHashingFlags[YUP] && !m_showHashingFlags[YN]) {
			double fac = 1.0;
			if (m_bEnableBoxRatio) {
				if( (ydir==N||ydir==NEGN) && Math.abs(m_boxRatio.getEntry(2)) > 1.e-10) fac = m_boxRatio.getEntry(2);
				if( (ydir==U||ydir==NEGU) && Math.abs(m_boxRatio.getEntry(0)) > 1.e-10) fac = m_boxRatio.getEntry(0);
			}
			switch (ydir) {
			  case NEGU :
			    yAxis.setMajorHashSize(0,-hMaj/fac,U);
			    yAxis.setMinorHashSize(0,-hMin/fac,U);
				yAxis.showHashingsInUpDir(true);
				break;
			  case NEGN :
			    yAxis.setMajorHashSize(0,-hMaj/fac,N);
			    yAxis.setMinorHashSize(0,-hMin/fac,N);
				yAxis.showHashingsInNormalDir(true);
				break;
			  case N :
			    yAxis.setMajorHashSize(0,hMaj/fac,N);
			    yAxis.setMinorHashSize(0,hMin/fac,N);
				yAxis.showHashingsInNormalDir(true);
				break;
			  case U:
			    yAxis.setMajorHashSize(0,hMaj/fac,U);
			    yAxis.setMinorHashSize(0,hMin/fac,U);
				yAxis.showHashingsInUpDir(true);
				break;
			}
		}
		// The z-ruler's normal is x and its up direction is y.
		if (m_numAxis > 2) {
			if (!m_showHashingFlags[ZUP] && !m_showHashingFlags[ZN]) {
				double fac = 1.0;
				if (m_bEnableBoxRatio) {
					if( (zdir==N||zdir==NEGN) && Math.abs(m_boxRatio.getEntry(0)) > 1.e-10) fac = m_boxRatio.getEntry(0);
					if( (zdir==U||zdir==NEGU) && Math.abs(m_boxRatio.getEntry(1)) > 1.e-10) fac = m_boxRatio.getEntry(1);
				}
				switch (zdir) {
				  case NEGU :
				    zAxis.setMajorHashSize(0,-hMaj/fac,U);
				    zAxis.setMinorHashSize(0,-hMin/fac,U);
					zAxis.showHashingsInUpDir(true);
					break;
				  case NEGN :
				    zAxis.setMajorHashSize(0,-hMaj/fac,N);
				    zAxis.setMinorHashSize(0,-hMin/fac,N);
					zAxis.showHashingsInNormalDir(true);
					break;
				  case N :
				    zAxis.setMajorHashSize(0,hMaj/fac,N);
				    zAxis.setMinorHashSize(0,hMin/fac,N);
					zAxis.showHashingsInNormalDir(true);
					break;
				  case U :
				    zAxis.setMajorHashSize(0,hMaj/fac,U);
				    zAxis.setMinorHashSize(0,hMin/fac,U);
					zAxis.showHashingsInUpDir(true);
					break;
				}
			}
		}
	}
	
	protected void setEnabledAxes(boolean showx, boolean showy, boolean showz) {
		// Orthographic cameras hide the axis that points at the viewer; other cameras with auto
		// bounds hide an axis whose view component is within 0.002 of unit length, and the breaks
		// let at most one axis be hidden that way.
		switch( m_cameraType){
			case PvDisplayIf.CAMERA_ORTHO_XY :	// view onto xy-plane
				showz = false;
				break;
			case PvDisplayIf.CAMERA_ORTHO_XZ :	// view onto zx-plane
				showy = false;
				break;
			case PvDisplayIf.CAMERA_ORTHO_YZ :	// view onto yz-plane
				showx = false;
				break;
			default :
	            if( m_bAutoBounds) {
	                if( showx && (1.0-Math.abs(m_viewVect.getEntry(0))<0.002) ) {
	                    showx = false;
	                    break;
	                }
	                if( showy && (1.0-Math.abs(m_viewVect.getEntry(1))<0.002) ) {
	                    showy = false;
	                    break;
	                }
	                if( showz && (1.0-Math.abs(m_viewVect.getEntry(2))<0.002) ) {
	                    showz = false;
	                }
	            }
		}
		//Check for changes in visibility
		if (m_numAxis>0)
		  m_bEnabledX = m_axis[0].isVisible();
		if (m_numAxis>1)
		  m_bEnabledY = m_axis[1].isVisible();
		if (m_numAxis>2)
		  m_bEnabledZ = m_axis[2].isVisible();

		// Nothing to do when every ruler already has the requested visibility.
		if (m_bEnabledX == showx 
			&& m_bEnabledY == showy 
			&& m_bEnabledZ == showz) return;

		// A grid stays on only when both of its axes are shown and the user enabled it; the
		// remembered choice is not altered.
		showXYGridTemp(showx && showy && m_bEnabledGridXY);
		showYZGridTemp(showy && showz && m_bEnabledGridYZ);
		showZXGridTemp(showz && showx && m_bEnabledGridZX);

		// Each ruler is changed only when it differs from the request.
		if (m_bEnabledX != showx
			|| m_axis[0].isVisible() != showx) {
			m_axis[0].setVisible(showx);
			m_bEnabledX = showx;
		}
		if (m_bEnabledY != showy
			|| m_axis[1].isVisible() != showy) {
			m_axis[1].setVisible(showy);
			m_bEnabledY = showy;
		}
		if (m_numAxis>2)
			if (m_bEnabledZ != showz
				|| m_axis[2].isVisible() != showz) {
				m_axis[2].setVisible(showz);
				m_bEnabledZ = showz;
			}
	}

    /**
     * Largest of the three side lengths, each scaled by its box ratio entry when the box ratio is
     * enabled.
     */
    private double nonZeroMax(double x, double y, double z) {
        if( m_bEnableBoxRatio) {
            x *= m_boxRatio.getEntry(0);
            y *= m_boxRatio.getEntry(1);
            z *= m_boxRatio.getEntry(2);
        }
        return Math.max( Math.max( x, y), z);
    }
	
    /** Get the bounding box. */
	public PdVector[] getBounds() {
	    // Overwrites the two points of the array from the base class with the axes box and returns
	    // that array.
	    PdVector[] bndBox = super.getBounds();
	    PdVector.copy(bndBox, 0, m_bndbox, 0, 2);
        return bndBox;
    }

    /** Set the bounding box.*/
    public void setBounds(PdVector[] bndbox) {
        // A null box leaves everything unchanged, which configure relies on when called with null.
        if( bndbox == null)
            return;

        // Store current bounding box.
        PdVector.copy(m_bndboxDisp, 0, bndbox, 0, 2);
        PdVector.copy(m_bndbox, 0, bndbox, 0, 2);
        // Update range and values of the bound sliders of each axis.
        for(int i=0; i<m_numAxis; i++){
			double min = m_bndbox[0].getEntry(i);
			double max = m_bndbox[1].getEntry(i);
			// Slider ranges extend five sides beyond the box: min -2 and max 3 give range 5,
			// bounds -27 to 28, line step 0.05 and page step 0.5; a side under 1e-10 uses range 1.
			double range = max - min;
			if (range<1.e-10)
				range = 1.;
			double pageIncr = range/10.;
			double lineIncr = range/100.;
			m_bndMin[i].setBounds(min-5.*range, max+5.*range, lineIncr, pageIncr);
			m_bndMin[i].setValue(m_bndbox[0].getEntry(i));
			m_bndMax[i].setBounds(min-5.*range, max+5.*range, lineIncr, pageIncr);
			m_bndMax[i].setValue(m_bndbox[1].getEntry(i));
        }
    }

	/** Called from camera when dragging. */
	public void dragCamera(PvCameraEvent pos){
		// Dragging is handled the same way as picking.
		pickCamera(pos);
	}

	/** Called from camera when picking, recompute axes for the new view direction. */
	public void pickCamera(PvCameraEvent pos) {
		// Without auto layout the axes ignore the camera entirely.
		if (!m_bAutoLayout)
			return;
		// The view direction is stored for every mode, so centered layouts use it for name
		// placement at their next rebuild.
		m_viewVect.copy(pos.getViewDir());
		// Only the 3D corner, 3D bounding-box and AXES_NONE modes are rebuilt immediately on
		// camera moves.
		if (m_mode != AXES_3DBOUNDINGBOX && m_mode != AXES_3DCORNER && m_mode != -1)
			return;
		// Reconfigures from the current box so that hash units are checked, then rebuilds and
		// refreshes all rulers.
		configure(m_bndbox, m_viewVect);    
		update(this);
	}
	
}
