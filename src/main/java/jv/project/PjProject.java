package jv.project;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
* The abstract project.
* Base class for projects combining several displays. Projects may refer to geometry source
* files.
*/
public class PjProject extends PsObject implements PsTimeListenerIf, PvPickListenerIf
{
// 	attributes:
/** Current display engine. */
	protected	PvDisplayIf				m_display;
/** All display engines. */
	protected	Vector					m_displayList;

/** All geometries for the project. Other than this a project may use help
	structures for other geometries.  */
	protected Vector				m_rootGeometry;

/** Current geometry. */
	protected PgGeometryIf	m_geometry;
/** Animation. */
	protected PsAnimation		m_anim;

/** User specified parameters to jvTool or other controlling object.  */
	protected String[][]		m_parm;

/** Optional visitor to project.  */
	private PvViewerIf 			m_viewer;

/** Flag whether displays are fitted at start.  */
	protected boolean		m_bAutoFit;

/** Flag to avoid update recursion.  */
	protected boolean		m_bUpdateSender;
	

// 	methods:

/** Create an undefined project without displays and geometries.		*/
	public PjProject(String aName)
	{
		// Name and the root list are set before init runs, since init may be reached from here.
		setTag(HAS_INFO_PANEL);
		setName(aName);
		m_rootGeometry = new Vector(1);
		m_bAutoFit = true;
		m_bUpdateSender = false;
		// init runs only for exact PjProject instances. Subclasses must call init themselves,
		// after their own fields exist, or it would run before they are set up.
		if(getClass() == PjProject.class)
			init();
	}

/**	Initialize this project.	
	 * Initialize object attributes and set attributes
	 * to default values. This method can be used at initialization but also to
	 * reset parameters. The method will be called automatically for the object creator.
	 * This method must be called in case of object cloning after calling
	 * System.clone().
	 */
	public void init()
	{
		// Re-initialising stops a running animation, so a reset project never keeps animating with
		// old state.
		super.init();
		if(m_anim != null) 
			m_anim.stop();
	}

/** Extended dispose is called automatically at end of object usage.
 *	Stops the project, disposes the animation panel and removes all geometries
 *	and displays.		*/
	public void dispose()
	{
		// stop must run before m_displayList is cleared: it walks the display list to detach this
		// project as pick listener and stop each display.
		stop();
		if(m_anim != null && m_anim.hasAnimationPanel())
			m_anim.getAnimationPanel().dispose();
		// Geometries are removed from all displays while the display list is still present.
		removeGeometries();
		m_display = null;
		m_displayList = null;
		m_anim = null;
	}

/** Start method of project.		*/
	public void start()
	{
		if(m_anim != null && m_anim.hasAnimationPanel())
			m_anim.getAnimationPanel().setVisible(true);
		// Fitting happens only if auto-fit is enabled, which is the default from the constructor.
		if(isEnabledAutoFit())
			fitDisplays();
	}

/** Stop method of project.		*/
	public void stop()
	{
		if(m_anim != null)
		{
			m_anim.stop();
			if(m_anim.hasAnimationPanel())
				m_anim.getAnimationPanel().setVisible(false);
		}
		// getDisplays returns null without a list, so this check guards the loop below.
		if(m_displayList == null)
			return;
		PvDisplayIf disp;
		for(Enumeration e=getDisplays(); e.hasMoreElements();)
		{
			disp = (PvDisplayIf) e.nextElement();
			if(disp.hasPickListener(this))
				disp.removePickListener(this);
			disp.stop();
		}
	}
	
/** Additional parameter controls.		*/
	protected Color 	m_backCol	= null;
	protected int 		m_borderType		= 1;

/** Set the background color.		*/
	public void	setBackColor(Color col)
	{
		m_backCol = col;
	}

/** Set the background border type.		*/
	public void	setBorderType(int type)
	{
		m_borderType = type;
	}
	
/** Get flag whether project does act as update sender.	*/
	protected boolean isUpdateSender()
	{
		return m_bUpdateSender;
	}

/** Set whether project does act as update sender. */
	protected void setUpdateSender(boolean bFlag)
	{
		m_bUpdateSender = bFlag;
	}
	
/** Check whether displays are fitted at start.  */
	public boolean isEnabledAutoFit()
	{
		return m_bAutoFit;
	}

/** Set whether displays are fitted at start.  */
	public void	setEnabledAutoFit(boolean bFlag)
	{
		m_bAutoFit = bFlag;
	}
	
/** Get optional (external) reference to a viewer.  */
	public PvViewerIf getViewer()
	{
		return m_viewer;
	}

/** Set optional (external) reference to a viewer.  */
	public void setViewer(PvViewerIf vw)
	{
		m_viewer = vw;
	}

/** Get a user parameter.
	 * The parameter String definitions are to be specified either via a labeling
	 * in the jvx/html file of form
	 * <p><code>
	 *	<param label="RotationAmount" value="8">
	 *	<param label="TranslationAmount" value="0.02">
	 *	<param label="DoCreateMirror" value="true">
	 * </code></p>
	 * or
	 * <p><code>
	 * &lt;param&gt; &lt;label&gt; RotationAmount &lt;/label&gt; &lt;string&gt; 8 &lt;/string&gt; &lt;/param&gt;
	 * &lt;param&gt; &lt;label&gt; TranslationAmount &lt;/label&gt; &lt;string&gt; 1.27 &lt;/string&gt; &lt;/param&gt;
	 * &lt;param&gt; &lt;label&gt; DoCreateMirror &lt;/label&gt; &lt;string&gt; true &lt;/string&gt; &lt;/param&gt; 
	 * </code></p>
	 * <br>
	 * In order to get translation amount as a double use
	 * <code>
	 * double fTransAmount=1.d;
	 * fTransAmount = Double.valueOf(getParameter("ParamAmount")).doubleValue()
	 * </code><br>											*/
	public String getParameter(String label)
	{
		if(m_parm != null)
		{
			// Search for parameter.
			for(int i=0; i<m_parm.length; i++)
			{
				// The lookup lowercases the label, so stored labels in column 0 must already be
				// lowercase. Each row needs at least three entries, and the value is read from
				// column 2. A null label throws NullPointerException.
				if(m_parm[i][0].equals(label.toLowerCase()))
					return m_parm[i][2].trim();
			}
		}
		// Reached both when no parameters were set and when the label is absent; callers must
		// handle null.
		PsDebug.warning("label = "+label+" not found.");
		return null;
	}

/** Set user parameters. */
	public void setParameter(String parm[][])
	{
		m_parm = parm;
	}
	

//*****************************************************************************
// interface methods needed for geometry highlighting

/**	Register pick action. */
	public void pickDisplay(PvPickEvent pos)
	{
	}
	
/**	Register drag action. */
	public void dragDisplay(PvPickEvent pos)
	{
		// Drags are forwarded to the pick handler, so a subclass overriding only pickDisplay also
		// receives drags.
		pickDisplay(pos);
	}
	
/**	Register pick action. */
	public void pickInitial(PvPickEvent pos)
	{
	}
	
/**	Register drag action. */
	public void dragInitial(PvPickEvent pos)
	{
		// Same forwarding as dragDisplay: overriding pickInitial covers both events.
		pickInitial(pos);
	}
	
/**	Register picking action for a given index of geometry i.e. 
	of some spline editor.				*/
	public void pickVertex(PgGeometryIf geom, int index, PdVector newVertex)
	{ }
	
/**	Register dragging action i.e. of some spline editor.			*/
	public void dragVertex(PgGeometryIf geom, int index, PdVector newVertex)
	{
		// Same forwarding for vertices: overriding pickVertex also handles drags.
		pickVertex(geom, index, newVertex);
	}
	
/**	Mark picked vertices inside bounding box.                      */
	public void markVertices(PvPickEvent markBox)
	{
		// The event may carry no geometry; then nothing is updated.
		PgGeometryIf geom = markBox.getGeometry();
		if(geom != null)
			geom.update(null);										// update event for geometry
	}
	
/**	Unmark picked vertices.	                                      	*/
	public void unmarkVertices(PvPickEvent markBox)
	{
		PgGeometryIf geom = markBox.getGeometry();
		if(geom != null)
			geom.update(null);										// update event for geometry
	}

//*****************************************************************************
// geometry handling methods

	/** Add a new rootGeometry to the rootGeometry list.
	 * Note that no data will be copied.
	 * Thus all geometries are accessible by other objects.							 */
	public boolean	addGeometry	(PgGeometryIf aGeometry)
	{
		// Defaults to refreshing the display after adding.
		return addGeometry(aGeometry, true);
	}

	/** Add a new rootGeometry to the rootGeometry list.
	 * Note that no data will be copied.
	 * Thus all geometries are accessible by other objects. 
	 * @param bUpdateDisplay 	flag to request optional update (e.g. after setting
	 *		all settings whereupon this call may be skipped).		*/
	public boolean	addGeometry	(PgGeometryIf aGeometry, boolean bUpdateDisplay)
	{
		// test of argument?
		if(aGeometry == null)
		{
			PsDebug.warning("missing argument");
			return false;
		}

		// register rootGeometry
		if(m_rootGeometry == null)
		{
			PsDebug.warning("missing root geometry, project was disposed.");
			return false;
		}
		// Adding the same geometry twice keeps a single entry, and the call still returns true.
		if(!m_rootGeometry.contains(aGeometry))
			m_rootGeometry.addElement(aGeometry);

		// register rootGeometry to current display engine
		if((m_display != null) && !m_display.containsGeometry(aGeometry))
		{
			// A geometry already in the display is neither re-added nor triggers an update.
			m_display.addGeometry(aGeometry);
			if(bUpdateDisplay)
				m_display.update(m_display);	// update thumbnail
		}

		// fill geometry variable if empty
		if(m_geometry == null)
			m_geometry = aGeometry;
		// The first geometry ever added becomes the current one; later additions do not change it.
		return true;
	}

/** Remove geometry from geometry list.
 * If geometry was current geometry replace current geometry by first geometry in the list.
 * If no geometry is left then set current geometry to null.
 * In case of PgElementSet the method must be overwritten
 * and the enclosed geometry must be removed from the subset as well.	*/
	public void	removeGeometry	(PgGeometryIf aGeometry)
	{
		if(aGeometry == null)
		{
			PsDebug.warning("missing argument");
			return;
		}

		// remove rootGeometry
		if(m_rootGeometry == null)
		{
			PsDebug.warning("missing root geometry, project was disposed.");
			return;
		}
		// Removing an unregistered geometry is a no-op on the list, but the display is still
		// updated below.
		m_rootGeometry.removeElement(aGeometry);

		// remove geometry from display engine
		if((m_display != null) && m_display.containsGeometry(aGeometry))
			m_display.removeGeometry(aGeometry);

		// possibly remove current geometry
		if(m_geometry == aGeometry)
		{
			// set new geometry from list of geometries
			if(m_rootGeometry != null && m_rootGeometry.elements().hasMoreElements())
			{
				// The first remaining geometry becomes current and is selected in the display as
				// well.
				m_geometry = (PgGeometryIf)m_rootGeometry.firstElement();
				selectGeometry(m_geometry);
			}
			else
				m_geometry = null;
		}
		// The display is updated even if the removed geometry was not shown in it.
		if(m_display != null)
			m_display.update(m_display);	// optional respond to this event by updating thumbnail
	}

	/** Select another current geometry. The geometry must be registered in the
	 * list of geometries. Nothing happens if argument is not found.	*/
	public void selectGeometry(PgGeometryIf aGeometry)
	{
		// test of argument?
		if(aGeometry == null)
		{
			PsDebug.warning("missing argument");
			return;
		}
		// A geometry not in the list is ignored silently. If the list is null, any geometry is
		// accepted.
		if(m_rootGeometry != null && !m_rootGeometry.contains(aGeometry))
			return;
		m_geometry = aGeometry;
		if(m_display != null)
		{
			m_display.selectGeometry(m_geometry);
			m_display.update(m_display);	// optional respond to this event by updating thumbnail
		}
	}

/** Replace the current geometry by the given new geometry.
	 * Not supported by this class, always returns false.                          */
	public boolean setGeometry(PgGeometryIf geomNew)
	{
		return false;
	}

/** Remove all geometries at end of use. */
	public void	removeGeometries()
	{
		// The current geometry is cleared first, so it is null even when the warning below returns
		// early.
		m_geometry = null;

		// remove rootGeometry from display engines
		if(m_rootGeometry == null)
		{
			PsDebug.warning("missing root geometry");
			return;
		}
		PgGeometryIf geom;
		PvDisplayIf disp;
		if(m_displayList != null && m_displayList.size() != 0)
		{
			// Every geometry is removed from every display, not only the current one, and each
			// display is updated once after its removals.
			for(Enumeration ed=m_displayList.elements(); ed.hasMoreElements();)
			{
				disp = (PvDisplayIf)ed.nextElement();
				for(Enumeration e=m_rootGeometry.elements(); e.hasMoreElements();)
				{
					geom = (PgGeometryIf)e.nextElement();
					if(disp.containsGeometry(geom))
						disp.removeGeometry(geom);
				}
				disp.update(disp);
			}
		}
		// The list object is kept and emptied, not nulled, so geometries can be added again
		// afterwards.
		m_rootGeometry.removeAllElements();	
	}
	
/** Get number of geometries kept inside the project. */
	public int getNumGeometries()
	{
		return m_rootGeometry.size();
	}

/** Get geometry at a given position. */
	public PgGeometryIf getGeometry(int anInd)
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to getNumGeometries()-1.
		return (PgGeometryIf)m_rootGeometry.elementAt(anInd);
	}

/** Get the current geometry. */
	public PgGeometryIf getGeometry()
	{
		return m_geometry;
	}

	// animation
/** Get animation. */
	public PsAnimation		getAnimation()
	{
		return m_anim;
	}
/** Check whether animation exists. */
	public boolean	hasAnimation()
	{
		if(m_anim != null)
			return true;
		else
			return false;
	}
/** Set animation. */
	public void	setAnimation(PsAnimation anAnimation)
	{
		m_anim = anAnimation;
	}

/** Set time. */
	public boolean setTime(PsTimeEvent time)
	{
		PsDebug.warning("method must be overwritten");
		return false;
	}

// ****************************************************************************
// display methods

/** Fit all displays to their geometries.        */
	public void fitDisplays()
	{
		if(m_displayList == null)
			return;

		PvDisplayIf disp;
		for(Enumeration e=m_displayList.elements(); e.hasMoreElements();)
		{
			disp = (PvDisplayIf)e.nextElement();
			// Each display is fitted and then repainted; update(null) is not tied to a particular
			// sender.
			disp.fit();
			disp.update(null);
		}
	}

/** Add and select a display for this project.
 * All geometries are added to the display and the current geometry is selected in it.		*/
	public void	setDisplay(PvDisplayIf disp)
	{
		if(disp == null)
		{
			PsDebug.warning("missing argument");
			return;
		}

		// The current display is switched before the disposal check, so it changes even if the
		// method returns early below.
		m_display = disp;	// readjust current display
		
		// check whether display is already in display list
		if(!hasDisplay(disp))	// add to list
			addDisplay(disp);

		// add all geometries to displays
		if(m_rootGeometry == null)
		{
			PsDebug.warning("missing root geometry, project was disposed.");
			return;
		}
		PgGeometryIf geom;
		for(Enumeration e=m_rootGeometry.elements(); e.hasMoreElements();)
		{
			geom = (PgGeometryIf)e.nextElement();
			// Geometries already in the display are skipped, so calling setDisplay repeatedly adds
			// nothing twice.
			if(!m_display.containsGeometry(geom))
				m_display.addGeometry(geom);
		}

		// select current geometry
		if((m_geometry != null) && (m_display.getSelectedGeometry() != m_geometry))
			m_display.selectGeometry(m_geometry);

		// assure picking
		if(!m_display.hasPickListener(this))	// This project contains the picking interface.
			m_display.addPickListener(this);

		// A single update after all additions and the selection, in place of one per geometry.
		m_display.update(m_display);	// update following setting
	}

/** Get current display. */
	public PvDisplayIf	getDisplay()
	{
		return m_display;
	}
	
/** Select display as current display. Return false if display was not found. */
	public boolean selectDisplay(PvDisplayIf disp)
	{
		// Only switches the current display; geometries and pick listener are not re-synced,
		// unlike setDisplay.
		if(!hasDisplay(disp))
			return false;
		m_display = disp;
		return true;
	}

/** Add a display for this project.
 * If display is already in display list nothing happens.		*/
	public boolean	addDisplay(PvDisplayIf display)
	{
		// The list is created lazily. On first use no duplicate check is needed since the new list
		// is empty.
		if(m_displayList == null)
			m_displayList = new Vector();
		else if(hasDisplay(display))
		{
			// A duplicate leaves the list unchanged and returns false.
			PsDebug.warning("display = "+display.getName()+" of display already registered.");
			return false;
		}
		m_displayList.addElement(display);
		return true;
	}

/** Get a enumeration over all displays. */
	public Enumeration getDisplays()
	{
		// Returns null, not an empty enumeration, before any display was added; callers must
		// check.
		if(m_displayList == null)
			return null;
		return m_displayList.elements();
	}

/** Check whether display is registered inside display list. */
	public boolean	hasDisplay(PvDisplayIf	display)
	{
		if(display == null)
			return false;
		if(m_displayList == null)
			return false;
		return m_displayList.contains(display);
	}
 	
/** Remove display from displaylist. */
	public boolean	removeDisplay(PvDisplayIf	display)
	{
		if(!hasDisplay(display))
			return false;
		// The project is detached as pick listener before the display is dropped, so it receives
		// no more picks from it.
		if(display.hasPickListener(this))
			display.removePickListener(this);
		m_displayList.removeElement(display);

		// remove from current display too
		if(m_display == display)
		{
			// When the current display is removed, the first remaining display takes its place, or
			// null when none is left.
			if(m_displayList.size() > 0)
				m_display = (PvDisplayIf)m_displayList.firstElement();
			else
				m_display = null;
		}
		return true;
	}
}
