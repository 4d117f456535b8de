package jv.object;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class defines the basic object that can be used for many
 * purposes. For all objects a common basic implementation for updating
 * of geometries and panels on the one hand and for updating the
 * background structures from their display on the other hand is provided.
 * Every object has a Name and a BitSet to set a bit flag for extra information.
 */
public 	class PsObject implements PsUpdateIf, Cloneable, Serializable {

	//=================================================================
	// GLOBAL DATA

	/**
	 * Number of objects that have been created using the operator new.
	 */
	private static int m_numObjects = 0;

	
	//=================================================================
	// LOCAL DATA


	/**
     * Name describing the object. It is used inside panels to describe the
     * object. Is also the name of the object to appear in the menus.
     */
	protected String	m_name;

	
    /**
     * Symbol to be used as substitute for name in reports, images and in GUI for quick Info.
     */
	protected String m_symbol;
	
	
	/**
	 * This is the only type safe link to parent geometry which is
	 * automatically updated by this object. Geometries that are shared
	 * by several geometry can have a null parent. The recipient list
	 * may contain other objects too.
	 */
	protected PsUpdateIf m_parent;

	
	/**
	 * Optional list of folowers which are automatically updated by this object.
	 * Must be transient (<--tip!); it is simply recreated when empty.
	 */
	protected transient Vector	m_updateList;

	
	/**
	 * Optional list of panels that are automatically updated by this object.
	 * Must be transient (<--tip!); it is simply recreated when empty.
	 */
	protected transient Hashtable m_panelList;
	

	/**
	 * Optional layout information panel that is automatically updated by
	 * this object. Must be transient (<--tip!); it is simply recreated when empty.
	 */
	protected transient PsPanel m_infoPanel;
	
	
	/**
	 * Tag flags describing a geometry and certain status; e.g if selected.
	 * What this flags mean is up to the user (or some good programmer).
	 */
	protected BitSet 	m_tag;

	/**
	 * Number of tags available. Each bit flag of the bit set is true
	 * if it is one of the values given in the static flag list 
	 * i.e. IS_USED, IS_SELECTED, ..., HAS_LABEL_PANEL.
	 */
	public static final int	NUM_TAGS					= 32;

	/**
	 * Tag value; bit set if object is used
	 */
	public static final int	IS_USED						= 0;
	
	/**
	 * Tag value; bit set if object is selected; source of clipboard etc.
	 */
	public static final int	IS_SELECTED					= 1;
	
	/**
	 * Tag value; bit set if object is deleted (and ready for release);
	 * obsolete because of clipboard.
	 */
	public static final int	IS_DELETED					= 2;
	
	/**
	 * Tag value; bit set if object is fixed; object cannot be changed
	 */
	public static final int	IS_FIXED						= 3;
	
	/**
	 * Tag value; bit set if object has a general information panel
	 */
	public static final int	HAS_INFO_PANEL				= 4;
	
	/**
	 * Tag value; bit set if object has a material panel
	 */
	public static final int	HAS_MATERIAL_PANEL			= 5;

	/**
	 * Tag value; bit set if object has a boundary panel
	 */
	public static final int	HAS_BOUNDARY_PANEL			= 6;

	/**
	 * Tag value; bit set if object has a texture panel
	 */
	public static final int	HAS_TEXTURE_PANEL			= 7;

	/**
	 * Tag value; bit set if object has a vector panel
	 */
	public static final int	HAS_VECTOR_PANEL			= 8;

	/**
	 * Tag value; bit set if object has a label panel
	 */
	public static final int	HAS_LABEL_PANEL				= 9;

	/**
	 * Tag value; bit set if object has a configuration panel
	 */
	public static final int	HAS_CONFIG_PANEL			= 10;

	/**
	 * Tag value; bit set if object is picked by the cursor; the
	 * object thus provides all events to interfacing options like
	 * selection tools, deletion tools, etc.
	 */
	public static final int	IS_PICKED				= 11;
	
	/**
	 * Tag value; bit set if object is focussed; the
	 * object thus displays all its events to all other observers
	 * not depending whether it is chosen as action object.
	 */
	public static final int	IS_FOCUSSED				= 12;
	
	
    // Names of files for additional inspectors and viewers
    public static final String INSPECTOR_INFO_EXT       = "_IP";
    public static final String INSPECTOR_INFO           = "Info";

    //=================================================================
	// CONSTRUCTORS

	
	/**
	 * Default constructor. Should it be protected to prevent that one could 
	 * create this basic object ?
	 */
	public PsObject() {
		m_numObjects++;
		m_name				= "";
		m_tag				= null;
		m_parent			= null;
		m_updateList		= null;
		m_panelList			= null;
		m_infoPanel			= null;
	}


    //=================================================================
	//  INITIALIZATION METHODS

	
    /**
     * Initialization function for all geometries and viewers, so that they
     * have a well defined property set after initialization.
     * 
     * Basic objects must override this init() method e.g. setting default
     * name and default attributes. If so, do not forget to call super.init()
     * at the beginning of the init() method of the derived class.
     */
	public void init() {
		//-------------------
		// check for name
		//-------------------
		if (m_name==null || m_name.length()==0)
			m_name= "Object_"+m_numObjects;
	}
	

	/**
	 * Create and return string describing object.
	 */
	public String toString() {
		StringBuffer strBuf= new StringBuffer("");

		strBuf.append("PsObject.toString(): "+super.toString()+"\n");
		strBuf.append("\t ******* jv.object.PsObject *************\n");
		strBuf.append("\t Name = "+m_name+",  Version = "+PsConfig.getVersion()+" by "+PsConfig.getAuthors()+"\n");
		strBuf.append("\t m_tag = "+m_tag+"\n");

		return strBuf.toString();
	}

	
	
    //=================================================================
	//  CLONING and COPYING


	/**
	 * Clone the argument to local object with full copying of all arrays and other
	 * accessible entities. This method may be static and is declared static to
	 * adapt for all sub-class objects.
	 */
	public static PsObject[][] clone(PsObject[][] src) {
        PsObject[][] clone = null;
		clone= src.clone();
		if (clone == null)
			return null;
		for (int i = 0; i < src.length; i++) {
			// Each row is deep-copied through the one-dimensional clone.
			clone[i] = clone(src[i]);
		}
		return clone;
	}


    /**
     * Clone the argument to local object with full copying of all arrays and other
     * accessible entities. This method may be static and is declared static to
     * adapt for all sub-class objects.
     */
    public static PsObject[] clone(PsObject[] src) {
        PsObject[] clone = null;
        clone= src.clone();
        if (clone == null)
            return null;
        for (int i = 0; i < src.length; i++) {
            // Each element's own clone() is used, so subclass overrides apply. Elements must be
            // non-null.
            clone[i] = (PsObject) src[i].clone();
        }
        return clone;
    }


    /**
	 * Create a copy of this object. Should be overwritten by sub classes
	 * if extra deep cloning is required or is not automatically possible.
	 */
	public Object clone() {
		PsObject clone= null;

		// ------------------------------------
		// extra deep copy of all Ps objects
		// ------------------------------------
		try {
			// Object.clone bypasses the constructor, so the object counter is not incremented for
			// clones.
			clone= (PsObject) super.clone();
		} catch(CloneNotSupportedException e) {
			e.printStackTrace();
            return null;
		}
		
		//---------------------------
		// replicate tag field
		//---------------------------
		if (m_tag != null)
			clone.m_tag= (BitSet) m_tag.clone();
		
		//---------------------------
		// skip parent and update
		//---------------------------
        clone.m_parent  = null;
		clone.m_updateList	= null;
		clone.m_panelList	= null;
		clone.m_infoPanel	= null;
		
		return clone;
	}



	/**
	 * Get current number of geometries created. The number returned is an
	 * overall number not an alive number.
	 */
	public static int getNumObjects() {
		return m_numObjects;
	}


	/**
	 * Copy the contents of argument to this object.
	 */
	public void copy(PsObject object) {
		if (object==null)
			return;
		
		//-----------------------------
		// name may be set invisibly ?
		//-----------------------------
		if (m_name==null) {
			m_name= object.getName();
		}
		// The tag set is replaced only when the source has one. Otherwise this object's tags stay.
		if (object.m_tag != null)
			m_tag= (BitSet)object.m_tag.clone();

		//-----------------------------------------
		// copy is done so far!
		// doing it in parts by upper classes...
		//-----------------------------------------
	}

	
	//=================================================================
	// EVENT UPDATE METHODS
	
	/**
     * To be called every time when this object was changed to inform
     * observers. This generic update method is to be called in sub-classes after
     * updates are performed. Default implementation assumes that this object
     * is updated.
     * It informs
     * 1. all update listener
     * 2. parents.
     * Returns true when update is successful.
     */
	public boolean update(Object event) {
		//-----------------------------------------------------
		// STEP 1: Handle update events initiated inside this module.
		//-----------------------------------------------------
		if (event==this || (event!=null && m_panelList!=null && m_panelList.contains(event))) {
			//---------------------------------------
			// update visible panels, mark others as out of date
			//---------------------------------------
			updatePanels(event);
		} else if (event != null) {
			String msg = "could not handle event:"+
                    "\n\tthis     = "+getClass().getName()+", name "+getName()+
                    "\n\tevent    = "+event.getClass().getName();
                    if (event instanceof PsUpdateIf)
                        msg += ", name="+((PsUpdateIf)event).getName();
                    msg+= "\n\tmissing implementation of update(Object)";
            PsDebug.warning(msg);
			return false;
		}

		//-----------------------------------------------------
		// STEP 2: Inform update listener before inform parents.
		//-----------------------------------------------------
		if (m_updateList != null) {
			Enumeration e = m_updateList.elements();
			while (e.hasMoreElements()) {
				PsUpdateIf listener = (PsUpdateIf)e.nextElement();
				// Return values of update listeners are ignored. Only the parent's result decides
				// the return value.
				listener.update(this);
			}
		}

		//-----------------------------------------------------
		// STEP 3: Inform parent about update events.
		//-----------------------------------------------------
		if (m_parent != null) {
			// The parent is informed last, and its result is returned.
			return m_parent.update(this);
		}
		return true;
	}
    

	/**
	 * Update method of this class that is basically called by the update(Object event) method.
	 * It should be extended for specific purposes. Returns true when successful.
	 * Updates all visible panels and marks all other panels as out of date
	 * so that they are updated before they are shown again.
	 */
	public boolean updatePanels(Object event) {
		
		//----------------------------------
		// STEP 0: Check whether any panels are attached.
		//----------------------------------
		if (m_panelList == null)
			return true;
		
		//----------------------------------
		// STEP 1: Check list of panel entries.
		//----------------------------------
		if (event == null) {
			PsDebug.warning("unknown event==null");
			event= this;
		}
		// Hashtable.contains checks values, so the event must be a registered panel object. The
		// originating panel is skipped so it is not refreshed by its own change.
		if (event == this || m_panelList.contains(event)) {
			Enumeration e = m_panelList.elements();
			while (e.hasMoreElements()) {
				PsPanel panel = (PsPanel)e.nextElement();
				if (panel != event) {
					// update visible panel else set as out of date
					if (panel.isShowing())
						panel.update(this);
					else
						panel.setOutOfDate(true);
				}
			}
		} else {
			String msg = "could not handle event:"+
					"\n\tthis     = "+getClass().getName()+", name "+getName()+
					"\n\tevent    = "+event.getClass().getName();
                    if (event instanceof PsUpdateIf)
                        msg += ", name="+((PsUpdateIf)event).getName();
					msg+= "\n\tmissing implementation of updatePanel(Object)";
			PsDebug.warning(msg);
			return false;			
		}
		return true;
	}


	/**
     * Register listener to be informed by this set when this geometry was
     * changed and it has performed its update. Adds only non zero objects with name which
     * are not already in the list. Other behaviors may be implemented in
     * derived objects or by overwriting this method.
     * Return true if element was accepted as listener else false.
     */
    public boolean addUpdateListener(PsUpdateIf listener) {
		if (listener == null)
			return false;
		// Self and parent are refused because update() already informs both. Listing them again
		// would notify them twice.
		if (this==listener) {
			PsDebug.warning("name = "+listener.getName()+" may not be equal to base class"+
						" which is automatically updated.");
			return false;
		}
		if (m_parent==listener) {
			PsDebug.warning("name = "+listener.getName()+" may not be equal to parent"+
							" which is automatically updated.");
			return false;
		}
		// Duplicates are refused by equals. The vector is created on first use and is recreated
		// after deserialization, because it is transient.
		if (m_updateList == null)
			m_updateList = new Vector();
		else if(hasUpdateListener(listener)) {
			PsDebug.warning("name = "+listener.getName()+" of listener already used.");
			return false;
		}
		m_updateList.addElement(listener);
		return true;
	}


	/**
     * Check whether listener is in list of recipients.
     */
    public boolean hasUpdateListener(PsUpdateIf listener) {
    	if (m_updateList == null)
    		return false;
		return m_updateList.contains(listener);
	}

    
    /**
     * Remove listener from list of recipients. Silently returns.
     */
    public boolean removeUpdateListener(PsUpdateIf listener) {
    	if (m_updateList == null)
    		return false;
		return m_updateList.removeElement(listener);
	}
    

    /**
     * Get father of this object which is in general its geometry.
     */
    public PsUpdateIf getFather() {
        return m_parent;
    }


    /**
     * Set the father of this object.
     */
    public void setParent(PsUpdateIf aParent) {
		m_parent = aParent;
	}


	/////////////////////////////////////////////////////////////////////////
	// NAME METHODS


	/**
	 * Return name of object used in menus and panels to describe the object.
	 */
	public String getName() {
		return m_name;
	}


	/**
	 * Set name of object used in menus and panels to describe the object.
	 */
	public void setName(String name) {
		// Null and "" are rejected with a warning, and the old name is kept.
		if (name == null) {
			PsDebug.warning("missing name, object = "+m_name);
			return;
		}
		if ("".equals(name)) {
			PsDebug.warning("empty name=\"\" not allowed, object = "+m_name);
			return;
		}
		m_name= name;
	}

	
    /**
     * Get symbol to be used as substitute for name in reports, images and in GUI for quick Info.
     */
	public String getSymbol() {
		return m_symbol;
	}

	
    /**
     * Set symbol to be used as substitute for name in reports, images and in GUI for quick Info.
     */
	public void setSymbol(String symbol) {
		// Only "" is rejected. Null is accepted and clears the symbol.
		if ("".equals(symbol)) {
			PsDebug.warning("empty string not allowed, object = "+m_name);
			return;
		}
		m_symbol= symbol;
	}

	
	/////////////////////////////////////////////////////////////////////////
	// TAG METHODS


	/**
	 * Clear tag bit to false.
	 */
	public void clearTag(int bit) {
		// Without a tag set every bit reads false, so clearing has nothing to do.
		if (m_tag==null)
			return;
		m_tag.clear(bit);
	}
	

	/**
	 * Get tag.
	 */
	public boolean hasTag(int bit) {
		if (m_tag==null)
			return false;
		return m_tag.get(bit);
	}
	

	/**
	 * Set tag.
	 */
	public void setTag(int bit){
		if (m_tag==null)
			m_tag= new BitSet(NUM_TAGS);
		m_tag.set(bit);
	}


	/**
     * Check whether this object is instance of a class with given name.
     * @param className class to check for instance check
     */
    public final boolean instanceOf(String className) {
        String fullClassName= this.getClass().getName();
        return fullClassName.equals(className) || fullClassName.endsWith("."+className)
            || fullClassName.endsWith("$"+className);
    }


    /**
     * Check whether the class of the given object equals the given class
     * or one of the interfaces or super classes of the given class.
     */
    public static boolean instanceOf(Object obj, Class cl) {
        if (obj==null || cl==null)
        	return false;
    	// The exact runtime class of obj is compared against cl and its supertypes. A null
    	// argument gives false.
    	Class ocl = obj.getClass();
    	if (ocl.equals(cl))
    		return true;
    	if (!cl.isInterface()) {
    		Class[] ifs = cl.getInterfaces();
    		for (int i=0; i<ifs.length; i++) {
    			if (instanceOf(obj, ifs[i]))
    				return true;
    	    }
    	}
    	Class scl = cl.getSuperclass();
    	if (scl != null && instanceOf(obj, scl))
    		return true;
    	return false;
}
	//=================================================================
	// PANEL METHODS
	
	
	/**
     * Register inspector panel that represents the object and enables it to display and 
     * alter properties of the object. Adds a non-zero entry of type PsPanel with name. 
     * Also informs the panel about this object. 
     * Same member objects are not allowed to be used again for different panels.
     * Only one panel of this type is allowed at a time. In case that
     * a name is used twice, panel to be added is ignored.
     * Return true if element was accepted as panel else false.
     */
	public boolean addInspector(String name, PsPanel panel) {
		//---------------------------------------
		// check or create table of panels
		//---------------------------------------
		if (m_panelList == null)
		m_panelList= new Hashtable();
		else if (hasInspector(name)) {
			PsDebug.warning("name = "+name+" of panel already used.");
			return false;
		}
		m_panelList.put(name, panel);
		// The panel is attached and filled right away, so it shows current values before it is
		// displayed.
		panel.setParent(this);
		panel.update(this);
		// A panel registered under "Info" also becomes the info panel.
		if (INSPECTOR_INFO.equals(name))
			m_infoPanel= panel;
		return true;
	}


    /**
     * Create a new inspector panel with given extension for this object class
     * and add it to list of inspectors.
     */
	public PsPanel newInspector(String name, String ext) {
		PsPanel panel = (PsPanel) PsUtil.newInstance(getClass(), ext);
		if (panel==null)
			return null;
		// If the name is already taken, the new panel is still returned but is not registered.
		addInspector(name, panel);
		return panel;
	}


	/**
     * Create a new inspector panel with given extension for this object class, 
     * add it to list of inspectors and return inspector.
     */
	public PsPanel newInspector(String ext) {
		// The name combines a message text with the current panel count, so repeated calls usually
		// give distinct names.
		return newInspector (PsConfig.getMessage(15018)+PsPanel.getNumPanels(), ext);
	}


	/**
     * Get the panel with given name.
     * Return null if not existing.
     */
	public PsPanel getInspector(String name) {
		if (m_panelList == null) {
			return null;
		} else {
			return (PsPanel)m_panelList.get(name);
		}
	}


	/**
	 * Check whether an entry with given name was already used.
     * Return true if name is used else false.
	 */
	public boolean hasInspector(String name) {
		if (m_panelList==null)
			return false;
		return m_panelList.containsKey(name);
	}


	/**
     * Removes panel with given name from list of recipients.
     * Silently returns false if name is not used.
     */
	public boolean removeInspector(String name) {
		//---------------------------------------
		// Check whether element was inserted
		//---------------------------------------
		if (!hasInspector(name))
			return false;
		if (m_panelList==null)
			return false;
		m_panelList.remove(name);
		// Removing the "Info" entry also clears the cached info panel. The removed panel keeps its
		// parent reference.
		if (INSPECTOR_INFO.equals(name)) {
			m_infoPanel= null;
		}
		return true;
	}


	/**
	 * Remove the panel that was issued to display same geometry.
	 * Silently returns false
	 */
	public boolean removeInspector(PsPanel panel) {
		if (panel==null)
			return false;
		if (m_panelList==null)
			return false;
		if (!m_panelList.contains(panel))
			return false;
		// has to be provided by hashtable
		Enumeration key = m_panelList.keys();
		while (key.hasMoreElements()) {
			String name = (String)key.nextElement();
			if (panel == m_panelList.get(name))
				return removeInspector(name);
		}
		return false;
	}


	/**
	 * Get the panel with given name. If it does not exists create it.
	 */
	public PsPanel assureInspector(String name, String ext) {
		if (hasInspector(name)) {
			PsPanel panel = getInspector(name);
			// An existing panel is reused only if it was built for the current language. Otherwise
			// it is replaced, so a language switch rebuilds it.
			if (panel.getLanguage().equals(PsConfig.getLanguage()))
				return panel;
			else
				removeInspector(name);
		}
		PsPanel panel = (PsPanel) PsUtil.newInstance(getClass(), ext);
		if (panel==null)
			return null;
		addInspector(name, panel);
		return panel;
	}
	

	/**
	 * Get the standard panel with given name. If it does not exists create it.
	 */
	public PsPanel getInfoPanel() {
			// The info panel is stored under "Info" and built with the "_IP" extension.
			return assureInspector(INSPECTOR_INFO, INSPECTOR_INFO_EXT);
	}
}
