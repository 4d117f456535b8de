package jv.object;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class provides a console for printing message, error, and debug
 * messages from the application. Such a dedicated window is required to
 * also allow the printing of messages for an applet.
 * <p>
 * The global error handler PsDebug provides functions for the console.
 * The console has checkboxes which are used in order to control the
 * behavior of printing certain type of messages to the console.
 * @see PsDebug
 */

public final class PsConsole extends PsDialog 
						  	   implements ItemListener, Runnable
{
	/** static message and error text for initialization. */
	protected static final String HEADER_TEXT = 
		"*** " + PsConfig.getMessage(28003) + " " + PsConfig.getProgram() + " *********\n" + 
		"\t" + PsConfig.getProgramAndVersion() + ", " + 
		PsConfig.getMessage(28004) + " " + PsConfig.getHomepage() + "\n" + 
		"\t" + PsConfig.getMessage(28005) + " = " + PsConfig.getTopic()+ "\n\n";
		
	/** checkbox for notification level. */
	protected Checkbox m_cNotify;
	/** checkbox for warning level. */
	protected Checkbox m_cWarning;
	/** checkbox for error level. */
	protected Checkbox m_cError;

	/** Text area of this console used to display the messages. */
	protected TextArea m_textArea;
	
   //////////////////////////////////////////////////////////////////////
	//	Start: implementation
	//////////////////////////////////////////////////////////////////////	
	
	/**
	 * Constructor, creates a new console with the given owner frame.
	 * Components are initialized inside the init() call.
	 * @param aFrame  the parent for this console.
	 */
	public PsConsole(Frame aFrame)
	{	super(aFrame, PsConfig.getProgram()+" "+PsConfig.getMessage(15016), false);
		// Checkbox states are read from PsDebug here, so they match the flags at construction
		// time.
		init();
	}
	
	/**
	 * Initialize the window and its components.
	 */
	public void init()
	{	super.init(); 
		setLayout(new BorderLayout(5,5));

		PsPanel pErrorLevel = new PsPanel(new GridLayout(1, 3));
		pErrorLevel.setInsetSizeHorizontal(5);
		add(pErrorLevel, "North");
		
		m_cNotify  	= new Checkbox(PsConfig.getMessage(24133));
		m_cNotify.addItemListener(this);
		m_cNotify.setState(PsDebug.isNotify());
		// Notify is shown but cannot be toggled by the user; it changes only through
		// PsDebug.setNotify, which calls update().
		m_cNotify.setEnabled(false);
		pErrorLevel.add(m_cNotify);

		m_cWarning  = new Checkbox(PsConfig.getMessage(24134));
		m_cWarning.addItemListener(this);
		m_cWarning.setState(PsDebug.isWarning());
		pErrorLevel.add(m_cWarning);

		m_cError  	= new Checkbox(PsConfig.getMessage(24135));
		m_cError.addItemListener(this);
		m_cError.setState(PsDebug.isError());
		pErrorLevel.add(m_cError);
		

		// Uses the lazily created area, so the console and getTextArea() share one instance that
		// starts with HEADER_TEXT.
		m_textArea = getTextArea();
		add(m_textArea, "Center");

		Panel pBottom = getBottomButtons(BUTTON_HIDE | BUTTON_CLEAR);
		add(pBottom, "South");

		// Packs to preferred size; PsDebug applies m_consoleSize when it first shows the console.
		pack();
	}
	
	/**
	 * Get text area of this console.
	 * @return text area used within this console window.
	 */
	public TextArea getTextArea()
	{	if(m_textArea == null)
		{	m_textArea = new TextArea(HEADER_TEXT,50,80,TextArea.SCROLLBARS_BOTH);
			// A fixed-width font keeps columns of stack trace lines aligned.
			m_textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
			m_textArea.setEditable(false);
		}
		return m_textArea;
	}
	
	/**
	 * Append StringBuffer to console window.
	 * @param msgBuffer string buffer to display.
	 */
	public void append(StringBuffer msgBuffer)
	{	TextArea textArea = getTextArea();
		if(textArea == null)
		{	System.out.println("PsDebug.append(): missing text area, msg = "+msgBuffer.toString()); 
			return;
		}
		// Only the text is appended; the buffer object itself is not kept.
		m_textArea.append(msgBuffer.toString());
	}
	
	/**
	 * Clear the console text completely.
	 */
	public void removeAll()
	{	m_textArea.setText("");
	}
	
	/**
	 * Set flags according to debug mode.
	 * @return true if update was successful.
	 */
	public boolean update()
	{	m_cNotify.setState(PsDebug.isNotify());
		// AWT setState does not fire an ItemEvent, so syncing from PsDebug does not re-enter
		// itemStateChanged.
		m_cWarning.setState(PsDebug.isWarning());
		m_cError.setState(PsDebug.isError());
		return true;
	}
	
	/**
	 * Respond to actions from the user interface, here the checkbox for 
	 * the error levels.
	 * @param e The item event forwarded here.
	 */
	public void itemStateChanged(ItemEvent e)
	{	Object s = e.getSource();
		// Matched by identity; events from any other source are ignored. Each PsDebug setter calls
		// update() back on this console.
		if(s == m_cNotify)
			PsDebug.setNotify(m_cNotify.getState());
		else	 if(s == m_cWarning)
			PsDebug.setWarning(m_cWarning.getState());
		else if(s == m_cError)
			PsDebug.setError(m_cError.getState());
	}

	/**
	 * Respond to actions from the user interface.
	 * Look for the "Clear" button and clear the console.
	 * @param e The action performed event.
	 */
	public void actionPerformed(ActionEvent e)
	{	Object source = e.getSource();
		// Clear restores the header instead of emptying the area; removeAll() empties it fully.
		if(source == m_bClear)
			m_textArea.setText(HEADER_TEXT);
		else
			super.actionPerformed(e);
	}
	
	/** Flag to mark if a thread is running or not. */
	private boolean bRunning;
	/**
	 * Waits for the flush interval once and then flushes the buffered
	 * messages of PsDebug into this console.
	 */
	public void run() 
	{	bRunning = true;
		// Sleeps once so that messages appended during the interval reach the text area in a
		// single append. PsDebug starts this thread only while its m_thread is null, and
		// flushMessages clears m_thread. An interrupt flushes early.
		if(bRunning)
		{	try {	Thread.sleep(PsDebug.getFlushInterval());
			} catch (InterruptedException e) { }
			PsDebug.flushMessages();
		}
	}
	
	/**
	*	stop the thread. 
	*/
	protected void stop()
	{	bRunning = false;	
	}
}
