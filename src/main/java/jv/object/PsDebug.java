package jv.object;

import java.applet.Applet;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * This class implements a global error and message handler for any object.
 * <p>
 * A global Form component or status panel can be used to display
 * status messages of covered objects. Such a form typically displays
 * a status line at the bottom of the window.
 * A status message will overwrite the current message in the status
 * line of the owner frame or Desktop of this debug object.
 * <p>
 * 	Note the following calls may depend on system time and on GUI response,
 * therefore they should not be used in time critical 
 * code (in scan methods for example):
 * 	showStatus(), message(), warning(), error(), System.gc.
 */	

public final class PsDebug implements Runnable
									
{
	/** Bool identifiers for the different error levels. */
	public final static boolean STATUS 	= true;
	/**
	 * Compile-time defaults; disposeConsole resets the runtime switches below to these values.
	 */
	public final static boolean MESSAGE = true;
	public final static boolean NOTIFY 	= false;
	public final static boolean WARNING = true;
	public final static boolean ERROR 	= true;
	public final static boolean DEBUG 	= false;
	public final static boolean MEMORY 	= false;

	/** Reference to the panel for status messages */
	protected 		static	PsPanel m_pStatus;
	/** Reference to an associated label, which shows status messages. */
	protected 		static	Label m_lStatus;
	/** Reference to current status string if any. */
	protected 		static	String m_status;
	/** Saved status string handles pushStatus(). */
	protected 		static	String m_statusSave;
	 
	/** Console showing the text messages from this object. */
	protected static	PsConsole m_console;
	/** Size of the console window. Used when the console is opened. */
	protected static	Rectangle m_consoleSize = new Rectangle(10, 10, 500, 350);
	
	/** Message level identifiers */
	protected static	boolean m_bMessage 	= MESSAGE;
	protected static	boolean m_bNotify 	= NOTIFY;
	protected static	boolean m_bWarning 	= WARNING;
	protected static	boolean m_bError 	= ERROR;	
	protected static	boolean m_bDebug 	= DEBUG;	
	protected static final boolean m_bTrace = false;

	/** String buffer to collect all messages. */
	private static StringBuffer m_messageBuffer = null;
	/** interval of time in milliseconds to flush messages. */
	private static long m_flushInterval 		= 500L;
	/** dedicated thread to flush the messages. */
	private static transient Thread m_thread 		= null;
	/** dedicated thread to push back status message. */
	private static transient Thread m_threadStatus 	= null;
	/** maximum length of message string. */
	public final static int MAX_MESSAGE_LENGTH = 50000;

	/** Message type identifiers: used in getMethodName(). 
	 * Note: Do not change the order. 
	 */
	private final static int MSG_MESSAGE = 1;
	private final static int MSG_NOTIFY = 2;
	private final static int MSG_WARNING = 3;
	private final static int MSG_ERROR = 4;

   //////////////////////////////////////////////////////////////////////
	//	Start: methods
	//////////////////////////////////////////////////////////////////////
	
	/**
	 * Get the dedicated console window.
	 * Create if necessary.
	 * @return The owned instance of the console.
	 * @see #getStatusPanel()
	 * @see PsConsole
	 * @see PsPanel
	 */
	public static PsConsole getConsole()
	{	if(m_console == null && PsConfig.getFrame() != null)
		{	m_console = new PsConsole(PsConfig.getFrame());
			// flush any stored messages
			flushMessages();
		}
		// Stays null while PsConfig has no frame, so callers must check the result.
		return m_console;
	}
	
	/**
	 * Get the dedicated status window.
	 * Create if necessary.
	 * @return status panel containing the status label.
	 * @see #getConsole()
	 * @see PsConsole
	 * @see PsPanel
	 */
	public static Panel getStatusPanel()
	{	if(m_pStatus == null)
		{	m_pStatus = new PsPanel();
			m_pStatus.setBackground(SystemColor.menu);
			m_pStatus.setBorderType(PsPanel.BORDER_GROOVE);
			m_lStatus = new Label();
			m_pStatus.add(m_lStatus);
			// Blanks the new label and drops any saved status.
			showStatus("");
		}
		return m_pStatus;
	}
	
	/**
	 * Dispose the dedicated console for messages from this error object.
	 * Release allocated resources.
	 * @see #getConsole()
	 * @see PsConsole
	 */
	public synchronized static void disposeConsole()
	{	if(m_console != null)
		{	m_console.stop();
			// The timer is stopped before the window is disposed.
			m_console.dispose();
			m_console		= null;
			// Clearing m_thread lets the next append start a flush thread for a new console.
			m_thread 		= null;
			// Messages not yet flushed are discarded.
			m_messageBuffer	= null;
		}
		// The flags are reset even when no console exists.
		m_bMessage 	= MESSAGE;
		m_bNotify 	= NOTIFY;
		m_bWarning 	= WARNING;
		m_bError 	= ERROR;
		m_bDebug 	= DEBUG;
	}
	
	/**
	 * Sets the reference to the console window of messages.
	 * @param aConsole The console window to reference.
	 * @see PsConsole
	 */
	public static void setConsole(PsConsole aConsole)
	{	m_console = aConsole;
	}
	
	/**
	 * Checks, if the error console is created.
	 * @return True if the console was created.
	 * @see #getConsole()
	 * @see PsConsole
	 */
	public static boolean hasConsole()
	{	if(m_console != null)
			return true;
		return false;
	}
	
	/**
	 * Get size of console window.
	 * @return rectangle of console.
	 * @see PsConsole
	 */
	public static Rectangle getConsoleSize()
	{	return m_consoleSize;
	}
	
	/**
	 * Check for output of the status messages on/off.
	 * @return  The status message level indicator.
	 * @see #showStatus(String)
	 */
	public static boolean isMessage()
	{	return m_bMessage;
	}
	
	/**
	 * Switch the output of the status message on/ooff.
	 * @param aFlag Switch on/off the status text output.
	 */
	public static void setMessage(boolean aFlag)
	{	m_bMessage = aFlag;
	}

	/**
	 * Check for notification on/off.
	 * @return  The notification level indicator.
	 * @see #notify(String)
	 */
	public static boolean isNotify()
	{	return m_bNotify;
	}
	
	/**
	 * Switch the notification on/off.
	 * @param aFlag Switch on/off the notify message.
	 */
	public synchronized static void setNotify(boolean aFlag)
	{	m_bNotify 	= aFlag;
		// hasConsole() is checked first so that changing a flag never creates a console; update()
		// only resyncs the checkboxes.
		if(PsDebug.hasConsole())
			PsDebug.getConsole().update();
	}
	
	/**
	 * Check for warning on/off. 
	 * @return  The warning level indicator.
	 * @see #warning(String)
	 */
	public static boolean isWarning()
	{	return m_bWarning;
	}
	
	/**
	 * Switch the warnings on/off. 
	 * @param aFlag Switch on/off the warning message.
	 */
	public synchronized static void setWarning(boolean aFlag)
	{	m_bWarning 	= aFlag;
		if(PsDebug.hasConsole())
		 	PsDebug.getConsole().update();
	}

	/**
	 * Check flags of error reporting on/off. 
	 * @return  The error level indicator.
	 * @see #error(String)
	 */
	public static boolean isError()
	{	return m_bError;
	}
	
	/**
	 * Switch the error reports on/off.
	 * @param aFlag Switch on/off the error message.
	 */
	public synchronized static void setError(boolean aFlag)
	{	m_bError 	= aFlag;
		if(PsDebug.hasConsole())
			PsDebug.getConsole().update();
	}
	
	/**
	 * Check for output of the debug messages on/off. 
	 * @return  True if debug flag is set.
	 */
	public static boolean isDebug()
	{	return m_bDebug;
	}
	
	/**
	 * Switch the output of the debug message on/off.
	 * @param aFlag Switch on/off the debug message.
	 */
	public static void setDebug(boolean aFlag)
	{	m_bDebug = aFlag;
	}

	/**
	 * Get interval in milliseconds to write buffered messages.
	 * @return interval in milliseconds
	 */
	public static long getFlushInterval() 
	{	return m_flushInterval;
	}

	/**
	 * Check out if there are any messages in the buffer.
	 * @return  True if there are.
	 * @see #flushMessages
	 */
	public static boolean hasMessages()
	{	return	m_messageBuffer != null;
	}
	
	///// static methods for message output /////

	/**
	 * Append a msg to the end of the current message buffer. If a console
	 * exists, a thread is started to flush the buffer into the console.
	 * @param aString message to be inserted into m_messageBuffer.
	 */
	protected final synchronized static void append(String aString)
	{	if(m_messageBuffer == null)
			m_messageBuffer = new StringBuffer();
			
		// Text is always buffered, even without a console; getConsole() flushes the buffer once a
		// console is created.
		m_messageBuffer.append(aString);		
		// At most one flush thread runs at a time, so a burst of messages is written in one batch.
		if(hasConsole() && m_thread == null)
		{	// use a separate thread for the outout
			m_thread = new Thread(m_console, PsConfig.getProgram() + ": " + 
																PsConfig.getMessage(12010));
			m_thread.start();
		}
	}

	/**
	* Flush the messages from this buffer to the error console.
	*/
	public final synchronized static void flushMessages()
	{	m_thread = null;
		// m_thread is cleared before the empty check, so even an empty flush lets the next append
		// start a new thread.
		if(m_messageBuffer == null)
			return;
		
		// flush message to console
		if(hasConsole())
		{	m_console.append(m_messageBuffer);
			// Without a console the buffer is kept, and the messages wait until a console exists.
			m_messageBuffer = null;
		}
	}
	
	/**
	 * Pop back the last status message.
	 */
	public synchronized final static void popStatus()
	{	if(m_bRunning)
			return;
		// While a timed push is pending, its timer performs the pop.
		if(m_statusSave == null)
			return;
		showStatus(m_statusSave);
	}
	
	/**
	 * Push the status message to status line, and remember previous.
	 * @param aString Message to be pushed.
	 */
	public synchronized final static void pushStatus(String aString)
	{	if(aString == null)
			return;
		// showStatus() clears m_statusSave, so the previous status is captured before the call and
		// stored after it. Example: status "A", pushStatus("B") shows "B" and saves "A";
		// popStatus() shows "A" again and clears the save.
		String statusSave = m_status;
		showStatus(aString);
		// keep it down
		m_statusSave = statusSave;
	}
	
	/**
	 * Push a status message into the status bar, and remember previous for
	 * specified time of seconds.
	 * Note: This method uses a dedicated thread to pop back the status.
	 * @param aString message to be pushed.
	 * @param seconds number of seconds to show status.
	 */
	public synchronized final static void pushStatus(String aString, int seconds)
	{	if(aString == null)
			return;
		// if already running: remember old status save.
		if(m_bRunning)
		{	String statusSave = m_statusSave;
			// While a timer runs, the new text replaces the displayed status. The saved status
			// stays the one from before the first timed push, and the remaining time is unchanged.
			showStatus(aString);
			m_statusSave = statusSave;
			return;
		}
		pushStatus(aString); 
		// Read and zeroed by run().
		m_remainTime = seconds;
		// The instance only serves as the Runnable; all state is static.
		m_threadStatus = new Thread(new PsDebug(), PsConfig.getProgram() + ": " + 
														PsConfig.getMessage(STATUS, 12000, "status message"));
	 	m_bRunning = true;
	 	m_threadStatus.start();
	}

	/** Flag to mark if a thread is running or not. */
	protected static boolean m_bRunning = false;
	/** Time remaining to stop thread. */
	protected static int m_remainTime;
	/** Register of start time in milliseconds. */
	protected static long m_initTime;
	/** Register of current time in milliseconds. */
	protected static long m_currTime;
	
	/**
	 * Waits for the remaining time and then pops back the saved
	 * status message.
	 */
	public void run() 
	{	while(m_bRunning)
		{	try {	int sleepTime = m_remainTime;
					// Zeroed before sleeping: a positive value found after the sleep means more
					// time was requested, so the loop sleeps again.
					m_remainTime = 0;
				// Seconds to milliseconds, e.g. 3 gives 3000 ms.
				Thread.sleep(1000*sleepTime);
			} catch (InterruptedException e) {}
			if(m_remainTime <= 0)
			{	m_bRunning = false;
				// m_bRunning is cleared first because popStatus() returns at once while it is set.
				PsDebug.popStatus();		
				break;
			}
		}
	}
	
	/**
	* stop the thread. 
	*/
	protected void stop()
	{	m_bRunning = false;	
	}
	
	///////////////////////////////////////////////////////////////////////////
	//	Start: message output and error handling. 
	///////////////////////////////////////////////////////////////////////////
	 
	/**
	 * Sends a string to the assigned status label (if any), and to the
	 * applet status line if running as an applet.
	 * Attention: showStatus() may take a lot of time and corrupt
	 * the behavior of time critical functions.
	 *
	 * @param aString Message to print to status component.
	 */
	public final synchronized static void showStatus(String aString)
	{	// If there is no status message, quit
		if(aString == null)
			return;
		
		// A direct status change cancels any pending pop, because nothing is saved any more.
		m_statusSave = null;
		m_status = aString;
		
		// update current status form component if any
		if(m_lStatus != null)
			m_lStatus.setText(m_status);
			
		// The applet status line is used only outside application mode and only when the applet
		// has a context.
		if(!PsConfig.isApplication())
		{ 	Applet applet = PsConfig.getApplet();	
			// If applet code is running, display the string via the status method
			if(applet != null && applet.getAppletContext() != null) 
			{	applet.showStatus(m_status);
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	//	Start: message output and error handling. 
	///////////////////////////////////////////////////////////////////////////
	 
	/**
	 * Sends a string with a trailing carriage return to the error console.
	 * On internal errors, redirects any output to standard output
	 * (unix console) by calling System.out.println().
	 * @param aString Text string to print to the console.
	 * @see #messageWithoutNewline(String, boolean)
	 */
	public final synchronized static void message(String aString)
	{	message(aString, true);
	}
	
	/**
	 * Sends a string without a trailing carriage return to the console.
	 * @param aString Message text to display.
	 * @see #message(String, boolean)
	 */
	public final synchronized static void messageWithoutNewline(String aString)
	{	messageWithoutNewline(aString, true);
	}
	
	/**
	 * Sends a string with a trailing carriage return to the console.
	 * On internal errors, redirects any output to standard output
	 * (unix console) by calling System.out.println().
	 * Class console is shown, if bShowConsole is set.
	 * Some components do not yet own a parent frame for the console window.
	 * Then the text can not be directly inserted into the TextArea object.
	 * As a work around the text is replaced as message in the Debug class,
	 * from where it will be inserted into the message console as soon as
	 * this has been created.
	 * @param aString Text string to print to the console.
	 * @param bShowConsole Flag to show the console.
	 * @see #messageWithoutNewline(String, boolean)
	 */
	public final synchronized static void message(String aString, boolean bShowConsole)
	{	messageWithoutNewline(aString + "\n", bShowConsole);
	}
	
	/**
	 * Sends a string without a trailing carriage return to the console.
	 * On internal errors, redirects any output to standard output
	 * (unix console) by calling System.out.println().
	 * Class console is shown, if bShowConsole is set.
	 * Some components do not yet own a parent frame for the console window.
	 * Then the text can not be directly inserted into the TextArea object.
	 * As a work around the text is replaced as message in the Debug class,
	 * from where it will be inserted into the message console as soon as
	 * this has been created.
	 * @param aString Text string to print to the console.
	 * @param bShowConsole Flag to show the console.
	 * @see #message(String, boolean)
	 */
	public final synchronized static void messageWithoutNewline(String aString, 
																												boolean bShowConsole)
	{	// quit it if there are no handler
		// When messages are switched off, text is not even buffered.
		if(!m_bMessage)
			return;
		if(aString == null)
			return;
		
		// Add the string to the message buffer 
		append(aString);
		// Without the show flag the text only waits in the buffer; a running console still
		// receives it through the flush thread.
		if(!bShowConsole)
			return;
		
		// If there was no console created yet, create it now
		if(!hasConsole())
		{	// If there was no console created yet, create it now
			// getConsole() returns null without a frame. The text stays buffered and is also
			// printed to standard output with a stack trace.
			if(getConsole() == null) 
			{	// try to use standard output if internal error occur
				System.out.println("PsDebug.error: " + 
												PsConfig.getMessage(38000));
				System.out.println("\t" + PsConfig.getMessage(38001) + ": " + aString);
				new Throwable().printStackTrace();
				return;
			}
			// Bounds are applied only when the console is first created.
			m_console.setBounds(m_consoleSize);
		}
	
		// If the console wasn't shown up yet, show it
		// Note: size is only set when console first appears
		// later size will be set automatically by window manager
		if(!m_console.isShowing())
			m_console.setVisible(true);
	}

	/**
	 * Sends a string to the console, if the notification level is set.
	 * @param aString Notify message for the user.
	 */
	public final synchronized static void notify(String aString)
	{	if(!m_bNotify)
			return;
		
		if(aString == null)	
			return;
			
		// Notifications are buffered only: no status line, beep or console window.
		append(PsConfig.getMessage(12011) + ": " + aString 	+ "\n\t"
						+ getMethodName(null, MSG_NOTIFY)	+ "\n");
	}
	
	/**
	 * Sends a string to the console with trailing <enter> and process
	 * global warning class. 
	 * Class console is only shown, if warning option is enabled.
	 * @param aString Warning message for the user.
	 * @see #message(String)
	 */
	public final synchronized static void warning(String aString)
	{	if(!m_bWarning)
			return;
			
		// The text is fully formatted here and passed on with a null object, so the two-argument
		// form adds no second prefix. A null aString is not filtered and appears as "null".
		showStatus(PsConfig.getMessage(12012) + ", " + aString);
		warning(PsConfig.getMessage(12012) + ": " + aString 
							+ "\n\t" + getMethodName(null, MSG_WARNING), null);
	}
	
	/**
	 * Throws warning with trailing newline and process
	 * global warning class. 
	 * Class console is only shown, if warning option is enabled.
	 * @param ex exception where warning occurred.
	 * @param aString explaining message to user.
	 * @see #message(String)
	 */
	public final synchronized static void warning(Exception ex, String aString)
	{	if(!m_bWarning)
			return;
			
		// The location is taken from the exception's stack trace rather than from the current
		// call.
		showStatus(PsConfig.getMessage(12012) + ", " + aString);
		warning(PsConfig.getMessage(12012) + ": " + aString 
							+ "\n\t" + getMethodName(ex, MSG_WARNING), null);
	}
	
	/**
	 * Sends a string to the console and assigns it to an object, 
	 * that can be inspected.
	 * This is the major error message routine to be used, a regular
	 * programme shouldn't abort after this warning.
	 * Class console is only shown, if warning option is enabled.
	 * @param aString Warning message for the user.
	 * @param what The object associated for further inspection.
	 * @see #message(String)
	 */
	public final synchronized static void warning(String aString, Object what)
	{	if(!m_bWarning)
			return;
		if(aString == null)
			return;
		
		// Prefix and caller location are added only when an object is given; with null, aString is
		// taken as already formatted.
		if(what != null)
		{	showStatus(PsConfig.getMessage(12012) + ", " + aString);
			aString = PsConfig.getMessage(12012) + ": " + aString
				+ "\n\t" + getMethodName(null, MSG_WARNING);
		}
		// Also prints to standard output, subject to the beep limit.
		beep(aString);
		// Warnings never open the console; they are only buffered.
		append(aString + "\n");

		if(what != null)
			append("\n\tObject = " + what.toString() + "\n");
	}
	
	/**
	 * Get the stack trace line of the caller of the given message type.
	 * @param ex exception whose stack trace is used, or null for the current stack.
	 * @param msgType message type identifier, one of the MSG_* constants.
	 * @return caller location, the whole stack trace if the message method is not found.
	 */
	private final static String getMethodName(Exception ex, int msgType)
	{	StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Uses the exception's trace if given, otherwise the current stack.
		if(ex != null)
			ex.printStackTrace(pw);
		else
			new Throwable().printStackTrace(pw);
		
		String msg = sw.toString();
		if(msg == null)
			return "";
		
		// Finds the first frame of the PsDebug method that reported the message; the next "at "
		// after it starts the caller's frame.
		int ind = -1;
		// find type of message
		switch(msgType)
		{ case MSG_MESSAGE: 
				ind = msg.indexOf("PsDebug.message");
				break;
			case MSG_NOTIFY: 
				ind = msg.indexOf("PsDebug.notify");
				break;
			case MSG_WARNING: 
				ind = msg.indexOf("PsDebug.warning");
				break;
			case MSG_ERROR: 
				ind = msg.indexOf("PsDebug.error");
				break;
		}		
		// If the trace has no such frame, for example an exception raised elsewhere, the whole
		// trace is returned.
		if(ind == -1)
			return msg;
		
		// find text portion before
		int indStart = msg.indexOf("at ", ind);
		if(indStart == -1)
			return "";
		int indEnd = msg.indexOf(")", indStart);
		if(indEnd == -1)
			return "";
		// Includes the closing parenthesis, e.g. "at pkg.Caller.run(Caller.java:42)".
		return msg.substring(indStart, indEnd+1);
	}

	/**
	 * Sends a string to the console.
	 * This is the major error message routine to be used, 
	 * a regular programme shouldn't abort after this error.
	 * Class console is only shown, if this error option is enabled.
	 * @param aString Error message for the user.
	 * @see #message(String)
	 */
	public final synchronized static void error(String aString)
	{	// quit it if there are no handler
		// With errors switched off, nothing is shown, buffered or printed.
		if(!m_bError)
			return;
			
		showStatus(PsConfig.getMessage(12013) + ", " + aString);
		error(PsConfig.getMessage(12013) + ": " + aString 
							+ "\n\t" + getMethodName(null, MSG_ERROR), null);
	}
	
	/**
	 * Sends a string to the console and assigns it to an object to be
	 * inspected.
	 * This is the major error message routine to be used, 
	 * a regular programme shouldn't abort after this error.
	 * The message is also printed to standard output by beep().
	 * Class console is only shown, if this error option is enabled.
	 * @param aString Error message for the user.
	 * @param what The object associated for further inspection.
	 * @see #message(String)
	 */
	public final synchronized static void error(String aString, Object what)
	{	if(!m_bError)
			return;
		if(aString == null)
			return;
		
		// As in warning(String, Object), formatting is added only when an object is given.
		if(what != null)
		{	showStatus(PsConfig.getMessage(12013) + ", " + aString);
			aString = PsConfig.getMessage(12013) + ": " + aString
				+ "\n\t" + getMethodName(null, MSG_ERROR);
		}
		beep(aString);
		// Errors are only buffered here and never open the console themselves.
		append(aString + "\n");

		if(what != null)
			append("\n\tObject = " + what.toString() + "\n");
	}

	////////////////////////////////////////////////////////////////
	// Beep for messages and some helper methods.
	////////////////////////////////////////////////////////////////
	
	/** number of beeps so far. */
	private static int m_numBeeps = 0;
	/** maximum number of allowed beeps. */
	private static int m_maxNumBeeps = 10;
	
	/**
	 * Get maximum number of allowed messages beeps.
	 * @return maximum allowed number of beeps.
	 */
	public static int getMaxNumBeeps()
	{	return m_maxNumBeeps;
	}

	/**
	 * Set maximum number of allowed messages beeps.
	 * @param num number of allowed beeps.
	 */
	public static void setMaxNumBeeps(int num)
	{		m_maxNumBeeps = num;
	}

	/**
	 * Beep and print message to standard output. Only the first
	 * getMaxNumBeeps() calls have any effect.
	 */
	public static void beep(String message)
	{	// protect against too many beeps.
		// The counter grows on every call, including suppressed ones, and is never reset here.
		// With the default 10, calls 1 to 10 print and beep and later calls do nothing.
		if(m_numBeeps++ >= m_maxNumBeeps)
			return;
		System.out.println(message);
		Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
		if(tk != null)
			tk.beep();
	}

	/**
	 * Initialize current time value in milliseconds.
	 */
	public static void initTime()
	{	// make new start date
		// Wall-clock milliseconds, so a change of the system clock shifts the measured
		// differences.
		m_initTime = new java.util.Date().getTime(); 
		m_currTime = m_initTime;
	}
	
	/**
	 * Get time difference since initTime() was called in milliseconds.
	 * Call initTime() first.
	 * @return  Time stamp in milliseconds.
	 */
	public static long getTimeUsed()
	{		long currTime = new java.util.Date().getTime();
		// Before the first initTime() m_initTime is 0, so the result is milliseconds since the
		// epoch.
		return currTime - m_initTime;
	}
	
	/**
	 * Get time difference since initTime() or last getTimeIncr() 
	 * was called in milliseconds.
	 * Call initTime() before.
	 * @return  Time stamp in milliseconds.
	 */
	public static long getTimeIncr()
	{	long currTime = new java.util.Date().getTime();
		long incrTime = currTime - m_currTime;
		// Each call moves the reference, so successive calls return consecutive intervals.
		m_currTime = currTime;
		return incrTime;
	}
	
	/** 
	 * Register start memory to compute difference from that point on. 
	 * Note that the register is shared with total used memory and not
	 * specific to one method. Therefore it makes not much sense to try
	 * to print out memory used for one method only.
	 */
	private static long m_currMemory = 0;
	
	/**
	 * Run the garbage collector and register the current memory usage
	 * as reference for getMemoryIncr().
	 */
	public static void initMemory()
	{	PsConfig.runGC();
		// Measured after collection, so the baseline excludes garbage.
		m_currMemory = getMemoryTotal();
	}
	
	/**
	 * Get total allocated memory up to that point. 
	 */
	public static long getMemoryTotal()
	{	Runtime rt = Runtime.getRuntime();
		long totalMemory = rt.totalMemory();
		long freeMemory = rt.freeMemory();
		// Used heap, e.g. 256 MB total minus 200 MB free gives 56 MB.
		return (totalMemory - freeMemory);
	}
	
	/**
	 * Get the difference of memory usage compared to the last call
	 * to getMemoryIncr or initMemory(). Note that the register for
	 * memory is shared and by other methods. 
	 */
	public static long getMemoryIncr()
	{		long currMemory = getMemoryTotal();
		// Can be negative if a collection ran since the last reference.
		long incrMemory = currMemory - m_currMemory;
		m_currMemory = currMemory;
		return incrMemory;
	}
	
	/**
	 * Signal that an OutOfMemoryError error has occurred.
	 * Run garbage collector to assure clean structures. 
	 * Thereafter message the error, show the console and print stack trace.
	 */
	 public static void outOfMemory(OutOfMemoryError oom)
	 {	long totMem = getMemoryTotal();
		 // totMem is taken before collecting, so the printed value includes garbage.
		 System.gc();
	 	PsConfig.runGC(4, 10);

		String msg = "Out of memory occurred! Try using command line parameter\n" + 
			"  java -Xmx256m or -Xmx512m or higher\n" + 
			"to increase the maximal memory available to the virtual machine."; 
		
		// This message is subject to the error flag, but the console below is shown regardless.
		error(msg);
		
		// May create the console; it remains null when no frame exists.
		if(PsDebug.getConsole() != null)
		{	PsDebug.m_console.setBounds(m_consoleSize);
			if(!PsDebug.m_console.isShowing())
				PsDebug.m_console.setVisible(true);
		}
		
		// Prints the stack of this call, not the trace of oom.
		new Throwable().printStackTrace();
		System.out.println("Current maximal memory of VM = " + String.valueOf(totMem) + " byte");
	}
}
