package jv.object;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

/**
 * This frame is the basic top-level frame for a Java application. It
 * initializes and unifies some common settings for the application
 * program. It enables the parsing of parameters, setting of the
 * location and closing the application properly by the default cross.
 * 
 */
public 	class PsMainFrame extends Frame
					implements WindowListener {

	
	/**
	 * Optional short name of component. Is useful for switches between two frames.
	 */
	protected String	m_shortTitle;

	
	/**
     * Creates a new frame.
     * @param	comp        component, to be displayed in center
	 * @param	title 		text to be shown.
	 * @param	args		input arguments: args [0..n] from main program.
	 */
	public PsMainFrame(Component comp, String title, String[] args) {
		super(title);

		//-------------------------------------------------------------
		// STEP 1: Check command line used by the invoking shell command.
		//-------------------------------------------------------------
		if (args!=null) {
            // Command line pairs are parsed into the JVM-wide system properties, so later lookups
            // through PsConfig see them.
            Properties props = System.getProperties();
            PsConfig.parseArgs(args, props);
		}

		//-------------------------------------------------------------
		// STEP 2: Add component, use border layout
		//			and add lister for window events.
		//-------------------------------------------------------------
		if (comp!=null)
			this.add(comp, BorderLayout.CENTER);

		addWindowListener(this);
	}
	

    /**
     * Creates a new frame with default settings.
     * @param	title 		text to be shown.
     */
    public PsMainFrame(String title) {
    	this(null, title, null);
    }
    

	/**
	 * Creates a new frame with default settings.
	 * @param	title 		text to be shown.
	 * @param	args		input arguments: args[0..n] from main program.
	 */
	public PsMainFrame(String title, String[] args) {
		this(null, title, args);
	}
	

	/**
	 * Creates a new frame with default settings.
	 * @param	comp        component, to be displayed in center
	 * @param	args		input arguments: args[0..n] from main program.
	 */
	public PsMainFrame(Component comp, String[] args) {
		// The short title is set after the delegated constructor has run, so only this constructor
		// sets it.
		this (comp, PsConfig.getProgramAndVersion(), args);
		
		//---------------------------------------
		// STEP 3: Set short name/title of frame
		//---------------------------------------
		setShortTitle("Main Display");
	}

	
	/**
	 * Parse the command line arguments args of application and add them to Properties.
	 * Format is < -key1 value1 | -keyFlag1 > < -key2 value2 | -keyFlag2 > ...
	 * @param	args		input arguments: args[0..n] from main program.
	 * @param	props		properties to add to.
	 */
	public static void parseArgs(String[] args, Properties props) {
		// This only delegates, so parsing rules are those of PsConfig.parseArgs.
		PsConfig.parseArgs(args, props);
	}
	
	/**
	 * Get and return the property of application corresponding to key.
	 * Return null when key does not exist.
	 * @param key key of property
	 */
	public static String getParameter(String key) {
		return PsConfig.getParameter(key);
	}


	/**
	 * Get Title of frame.
	 * @return Returns the short title of frame.
	 */
	public String getShortTitle() {
		return m_shortTitle;
	}
	/**
	 * Set Title of frame.
	 * @param name The short title of frame to set.
	 */
	public void setShortTitle(String name) {
		m_shortTitle = name;
	}


	/**
	 * Set the inner bounds of this window. That is the size of the window excluding
	 * border and the top window strip containing the optional menubar, the title
	 * and the buttons. 
	 */
	public void setInnerBounds(Rectangle rect) {
		// The border is read from the current insets, which AWT reports correctly only once the
		// frame is displayable. Example: an inner 400x300 with insets top 30, bottom 8, left 8 and
		// right 8 gives outer bounds of 416x338.
		Insets insets = getInsets();
		int ver = insets.bottom+insets.top;
		int hor = insets.left+insets.right;
		super.setBounds(rect.x, rect.y, rect.width+hor, rect.height+ver);
	}


	/**
	 * Set the inner bounds of window. That is the size of the window excluding
	 * border and the top window strip containing the optional menubar, the title
	 * and the buttons. 
	 */
	public void setInnerBounds(int x, int y, int width, int height) {
		setInnerBounds(new Rectangle(x, y, width, height));
	}


	/**
	 * Set the inner size of window. That is the size of the window i.e. frame minus the
	 * border size and minus the top window strip containing the optional menu, the
	 * title and the buttons. 
	 */
	public void setInnerSize(int width, int height) {
		// The same inset rule applies as in setInnerBounds. Only the size changes, and the
		// location is kept.
		Insets insets = getInsets();
		int ver = insets.bottom+insets.top;
		int hor = insets.left+insets.right;
		super.setSize(width+hor, height+ver);
	}


	/**
	 * Set the inner size of window. That is the size of the window i.e. frame minus the
	 * border size and minus the top window strip containing the optional menu, the
	 * title and the buttons. 
	 */
	public void setInnerSize(Dimension dim) {
		setInnerSize(dim.width, dim.height);
	}


	/**
	 * Set the location of the 0,0 corner of the window. That is the location 0,0 of the
	 * upper window strip containing the optional menu, the
	 * title and the buttons. Coordinates out of range are replaced by 10.
	 */
    public void setLocation(int x, int y) {
        // Coordinates outside 0..635 horizontally or 0..475 vertically fall back to 10. For
        // example setLocation(700, 100) places the frame at (10, 100).
        if (x<0 || x>615+20)
            x= 10;
        if (y<0 || y>475)
            y= 10;
        super.setLocation(x, y);
    }

    /////////////////////////////////////////////////////////////////////////
	// DERIVED WINDOW HANDLER

	/**
	 * Execute when this window was opened.
	 */
	public void windowOpened(WindowEvent event) {	
		// no action required
	}
	/**
	 * Execute when this window was closed.
	 */
	public void windowClosed(WindowEvent event) {	
	}
	/**
	 * Execute when this window was made visible again.
	 */
	public void windowDeiconified(WindowEvent event) {	
	}
	/**
	 * Execute when this window was hidden.
	 */
	public void windowIconified(WindowEvent event) {	
	}
	public void windowDeactivated(WindowEvent event) {	
	}
	public void windowActivated(WindowEvent event) {	
	}
	
	/**
	 * Execute when the window was closed by pressing on the corresponding symbol of the
	 * operating system (e.g. the cross).
	 */
	public void windowClosing(WindowEvent event) {	
		// Only this frame is disposed. The JVM is not exited here.
		this.dispose();
	}	
}
