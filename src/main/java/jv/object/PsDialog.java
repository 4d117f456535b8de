package jv.object;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * This class implements a dialog that is augmented with buttons and basic
 * functionality to start user inputs.
 */
public class PsDialog extends Dialog implements PsUpdateIf, ActionListener, ContainerListener,
		KeyListener, WindowListener {

	/**
	 * Bit code for buttons to be displayed at bottom of dialog.
	 * Use these codes to compose an OR combination of bits for buttons to display.
	 */
	public static final int BUTTON_CANCEL 		= 0x1;
	public static final int BUTTON_HIDE			= 0x2;
	public static final int BUTTON_OK 			= 0x4;
	public static final int BUTTON_RESET 		= 0x8;
	public static final int BUTTON_CLOSE 		= 0x10;
	public static final int BUTTON_SAVE 		= 0x20;
	public static final int BUTTON_CLEAR 		= 0x40;
	public static final int BUTTON_LOAD 		= 0x80;

	/**
	 * Parent of this object. Defines owner of dialog.
	 */
	protected PsUpdateIf m_parent = null;

    /**
     * Action listener handling.
     */
    private PsActionSupport m_actionSupport = null;

	/**
	 * Action initiated by user.  Serves as Return value when dialog is closed
	 */
	protected int m_action = BUTTON_CANCEL;

	/**
	 * Buttons and Label contained in this lower part of this dialog.
	 */
    protected Button m_bCancel, m_bHide, m_bOk, m_bReset, m_bClose, m_bLoad, m_bSave, m_bClear;
	protected Label m_lHeader;


	/**
	 * Create a default dialog with reference to owner frame.
	 */
	public PsDialog(Frame frame, String name, boolean modal) {
		super(frame, name, modal);
		// This registers the dialog as key and container listener on itself before any child
		// exists. componentAdded then extends both listeners to every child added later, so key
		// presses in any nested component reach keyPressed and keyReleased.
		addKeyAndContainerListenerRecursively(this);	
		addWindowListener(this);
		setLayout(new PsStackLayout(5));

        //----------------------------------------------
        // Enter code here and in inherited classes for event handling and GUI scaling
        // or postpone it to following init()
        //----------------------------------------------

        if (instanceOf("PsDialog"))
        	init();
	}


    /**
     * Create a default dialog with reference to owner frame.
     */
    public PsDialog(Frame frame, boolean modal) {
        this(frame, null, modal);
    }

    /**
     * Initialization function to be implemented by deriving classes.
     */
    public void init() {
    	setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
    }

	/**
	 * The inner border from window for layout of components.
	 */
	protected int m_insetSizeHor	= 5;
	protected int m_insetSizeVer	= 5;
    
	/**
	 * Return the modified inner border from window for layout of components.
	 */
	public Insets getInsets() {
		// The configured margin is added on top of the window's own insets. For example a native
		// top of 25 with m_insetSizeVer 5 gives 30.
		Insets insets	= super.getInsets();
		return new Insets(	insets.top		+ m_insetSizeVer,
							insets.left		+ m_insetSizeHor,
							insets.bottom	+ m_insetSizeVer,
							insets.right	+ m_insetSizeHor);
	}


	/**
	 * Set the inner border from window for layout of components.
	 */
	public void setInsetSize(int size) {
		// No relayout is triggered here. The new margin is used at the next layout pass.
		m_insetSizeHor	= size;
		m_insetSizeVer	= size;
	}


	/**
	 * Get a panel with bottom buttons as specified by input parameter.
	 */
	public Panel getBottomButtons (int buttonFlag) {
		// Buttons appear in this fixed order whatever the bit order: OK, Cancel, Reset, Hide,
		// Close, Load, Save, Clear. For example BUTTON_OK|BUTTON_CANCEL (0x5) gives OK then
		// Cancel. A flag of 0 gives an empty panel.
		Panel pBottomButtons = new Panel(new FlowLayout(FlowLayout.CENTER));

		// check for active buttons and add these
		if (PsUtil.hasBits(buttonFlag, BUTTON_OK)) {
			// Each call creates new buttons and overwrites the fields. Buttons in a panel from an
			// earlier call then no longer match in actionPerformed.
			m_bOk		= new Button(PsConfig.getMessage(24137));
			m_bOk.addActionListener(this);
			pBottomButtons.add(m_bOk);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_CANCEL)) {
			m_bCancel	= new Button(PsConfig.getMessage(24138));
			m_bCancel.addActionListener(this);
			pBottomButtons.add(m_bCancel);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_RESET)) {
			m_bReset	= new Button(PsConfig.getMessage(24104));
			m_bReset.addActionListener(this);
			pBottomButtons.add(m_bReset);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_HIDE)) {
			m_bHide		= new Button(PsConfig.getMessage(24139));
			m_bHide.addActionListener(this);
			pBottomButtons.add(m_bHide);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_CLOSE)) {
			m_bClose	= new Button(PsConfig.getMessage(24140));
			m_bClose.addActionListener(this);
			pBottomButtons.add(m_bClose);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_LOAD)) {
			m_bLoad		= new Button(PsConfig.getMessage(24094));
			m_bLoad.addActionListener(this);
            // Load is disabled unless PsConfig.isApplication() returns true.
            m_bLoad.setEnabled(PsConfig.isApplication());
			pBottomButtons.add(m_bLoad);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_SAVE)) {
			m_bSave		= new Button(PsConfig.getMessage(24141));
			m_bSave.addActionListener(this);
			pBottomButtons.add(m_bSave);
		}
		if (PsUtil.hasBits(buttonFlag, BUTTON_CLEAR)) {
			m_bClear	= new Button(PsConfig.getMessage(24136));
			m_bClear.addActionListener(this);
			pBottomButtons.add(m_bClear);
		}
		return pBottomButtons;
	}

    /**
     * Create or update the label for the header of the dialog.
     */
    public Label setHeader(String header) {
        // The label is created once. Later calls only change its text and return the same
        // instance, so it needs to be added to the dialog only once.
        if (m_lHeader==null) {
            m_lHeader = new Label(header, Label.LEFT);
            m_lHeader.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
        } else
            m_lHeader.setText(header);
        return m_lHeader;
    }

	/**
     * Check whether this object is instance of a class with given name.
     * @param aClassName class to check for instance check
     */
    public final boolean instanceOf(String aClassName) {
        // Only the suffix of the fully qualified name is compared, so the package may be left out.
        // Superclasses are not considered.
        String fullClassName= this.getClass().getName();
        return fullClassName.endsWith(aClassName);
    }

	
	/////////////////////////////////////////////////////////////////////////
	// DERIVED PsUpdateIf METHODS

	
	/**
	 * Get the father of this object which is in general its geometry.
	 */
	public PsUpdateIf getFather() {
		return m_parent;
	}

	
	/**
	 * Set the owner of this object.
	 */
	public void setParent(PsUpdateIf object) {
		m_parent = object;
	}

	
	/**
	 * Update method from PsUpdateIf. Accepts null events and events from the parent,
	 * warns and returns false for all other events.
	 */
	public boolean update (Object event) {
		// Null events and events from the parent are accepted without work. Anything else is
		// logged and refused.
		if (event == null)
			return true;
		else if (event == m_parent) {
			return true;
		} else {	
			PsDebug.warning("could not handle event = "+event.toString()
							+"\n\tmissing implementation of update(Object)");
			return false;
		}
	}


	/**
	 * Overwrite method to reset the dialog to default values. 
	 */
	public void reset() {
	}


	/////////////////////////////////////////////////////////////////////////
	// DERIVED ACTION METHODS

	
	/**
	 * Action when an item of an event source is pressed.
	 */
	public void actionPerformed(ActionEvent event) {
		Object eventSource = event.getSource();

		// An absent button leaves its field null, and an event source is never null, so a flag
		// that was not requested can never match here.
		if (eventSource==m_bOk) {
			// The action is stored and fired before dispose(), so listeners and a later
			// getUserAction() see the button that ended the dialog.
			setUserAction(BUTTON_OK);
			this.dispose();
		} else if (eventSource==m_bClear) {
			// Clear, Load and Save only record and fire the action. The dialog stays open.
			setUserAction(BUTTON_CLEAR);
		} else if (eventSource==m_bCancel) {
			setUserAction(BUTTON_CANCEL);
			this.dispose();
		} else if (eventSource==m_bReset) {
			setUserAction(BUTTON_RESET);
			// reset() runs after listeners have been told about the Reset action.
			reset();
		} else if (eventSource==m_bHide) {
            setUserAction(BUTTON_HIDE);
            // Hide only makes the dialog invisible, so it can be shown again. OK, Cancel and Close
            // dispose it.
            this.setVisible(false);
        } else if (eventSource == m_bClose) {
            setUserAction(BUTTON_CLOSE);
            this.dispose();
        } else if (eventSource==m_bLoad) {
            setUserAction(BUTTON_LOAD);
		} else if (eventSource==m_bSave) {
            setUserAction(BUTTON_SAVE);
		}
	}

    
	/**
	 * Return the event that was executed by the user and has thus activated the dialog return;
	 */
	public int getUserAction() {
		return m_action;
	}


	/**
	 * Set the last user action performed by the user and fire new action.
	 */
	protected void setUserAction(int newResult) {
		m_action = newResult;
		// The button bit becomes the ActionEvent id, and the command is always empty.
		fireAction(m_action, "");
	}


	/////////////////////////////////////////////////////////////////////////
	// DERIVED WINDOW METHODS
	
	/**
	 * Execute when this window was opened. Is currently not used so that an empty body is implemented.
	 */
	public void windowOpened(WindowEvent event) 		{}

	/**
	 * Execute when this window was closed. Is currently not used so that an empty body is implemented.
	 */
	public void windowClosed(WindowEvent event)			{}

	/**
	 * Execute when this window was made visible again. Is currently not used so that an empty body is implemented.
	 */
	public void windowDeiconified(WindowEvent event)	{}

	/**
	 * Execute when this window was hidden. Is currently not used so that an empty body is implemented.
	 */
	public void windowIconified(WindowEvent event) 		{}

	/**
	 * Execute when this window was deactivated. Is currently not used so that an empty body is implemented.
	 */
	public void windowDeactivated(WindowEvent event)	{}
	
	public void windowActivated(WindowEvent event)		{}

	
	/**
	 * Execute when the window was closed by pressing on the corresponding symbol of the operating system (e.g. the cross).
	 */
	public void windowClosing(WindowEvent event) {	
        // Closing through the window symbol is reported as Cancel.
        setUserAction(BUTTON_CANCEL);
		dispose();
	}	    


    /**
     * Add an listener that is to be informed for every action executed.
     */
    public void addActionListener(ActionListener listener) {
        // Listener support is created on first registration. Before that, fireAction and
        // removeActionListener do nothing.
        if (m_actionSupport==null)
            m_actionSupport = new PsActionSupport();
        m_actionSupport.addActionListener(listener);
    }

    
    /**
     * Remove a listener from action event.
     */
    public void removeActionListener(ActionListener listener) {
        if (m_actionSupport == null)
        	return;
        m_actionSupport.removeActionListener(listener);
    }
    
    
    /**
     * Inform recipient of all action events from the changed slot.
     */
    protected void fireAction(int actionId, String actionCommand) {
        if (m_actionSupport == null)
        	return;
        m_actionSupport.fireAction(new ActionEvent(this, actionId, actionCommand));
    }

	/////////////////////////////////////////////////////////////////////////
	// CONTAINER EVENTS


    /**
     * Invoked when a component was added to the dialog frame.
     */
    public void componentAdded(ContainerEvent evt) {
        addKeyAndContainerListenerRecursively(evt.getChild());
    }
    

    /**
     * Invoked when a component was removed from the dialog frame.
     */
    public void componentRemoved(ContainerEvent evt) {
        // This detaches the whole removed subtree, so its components stop forwarding keys to this
        // dialog.
        removeKeyAndContainerListenerRecursively(evt.getChild());
    }

	
	/**
	 * Add key listener and container listener to this object and the item.
	 * Only a contained may be added to the key listener. Repeated addition of listener
	 * may result in multiple check up.
	 * 
	 * @param comp component that has to be added to environment of listener.
	 *
	 * @see PsDialog#removeKeyAndContainerListenerRecursively(Component)
	 */
	private void addKeyAndContainerListenerRecursively(Component comp) {
		// AWT keeps duplicate registrations, so the listener would fire once per registration.
		// Removing first keeps exactly one registration when a subtree is visited again.
		comp.removeKeyListener(this);
	    comp.addKeyListener(this);
	    
	    // unfold one component and add its listener to its children.
	    if (comp instanceof Container) {
	        Container cont = (Container) comp;
	        // The same remove-then-add rule applies to the container listener, so componentAdded
	        // fires once per added child.
	        cont.removeContainerListener(this);
	        cont.addContainerListener(this);
	        Component[] children = cont.getComponents();
	        for (int i=0; i<children.length; i++) {
	            addKeyAndContainerListenerRecursively(children[i]);
	        }
	    }
	}
	

	/**
	 * Remove key listener and container listener from this object and the item.
	 * 
	 * @param comp component that has to be removed from environment of listener.
	 *
	 * @see PsDialog#addKeyAndContainerListenerRecursively(Component)
	 */
	private void removeKeyAndContainerListenerRecursively(Component comp) {
	    comp.removeKeyListener(this);
	    
	    // unfold one component and remove its listener from its children.
	    if (comp instanceof Container) {
	        Container cont = (Container) comp;
	        cont.removeContainerListener(this);
	        Component[] children = cont.getComponents();
	        for (int i=0; i<children.length; i++) {
	            removeKeyAndContainerListenerRecursively(children[i]);
	        }
	    }
	}
	

	/////////////////////////////////////////////////////////////////////////
	// KEY EVENTS

	/**
	 * Invoked when a key has been pressed.
	 */
	public void keyPressed(KeyEvent evt) {
	    int code = evt.getKeyCode(); 
	    // Escape is not passed to the viewer. It is handled on release by keyReleased, which
	    // cancels and disposes the dialog.
	    if( code == KeyEvent.VK_ESCAPE ) 
	    	return;
	    
	    //----------------------------------------------
	    // ignore hot keys and pass rest to current viewer.
	    //----------------------------------------------
	    PsViewerIf viewer = PsConfig.getViewer();
	    if (viewer != null)
	    	viewer.keyPressed(evt);
	}


	/**
	 * Invoked when a key has been released.
	 */
	public void keyReleased(KeyEvent evt) {
		int code = evt.getKeyCode(); 
		// Escape counts as Cancel, the same as the window's close symbol.
		if (code == KeyEvent.VK_ESCAPE) {
	        setUserAction(BUTTON_CANCEL);
	        dispose();
	    }
	}
	
	
	/**
	 * Invoked when a key has been typed.
	 */
	public void keyTyped (KeyEvent evt) {}

}
