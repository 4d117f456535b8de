package jv.object;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements helper methods to manage a set of action listeners.
 * From this class can be instantiated objects providing add and remove 
 * functions for action listeners and of firing such events to listeners.<br>
 * 
 */

public final class PsActionSupport
{
	/** Vector of action listeners associated with this action support. */
	private Vector	       				m_listeners;
	
   //////////////////////////////////////////////////////////////////////
	//	Start: implementation
	//////////////////////////////////////////////////////////////////////
	
	/**
	 *	Default constructor, initializes list of listeners.
	 */
	public PsActionSupport()
	{	
		// Listeners are kept in registration order, and a listener added twice is stored twice.
		m_listeners = new Vector();
	}
	
	/**
	 * Add a new listener to this action support.
	 * @param listener action listener to associate with this support.
	 */
	public synchronized void addActionListener(ActionListener listener)
	{	
		// Null listeners are never stored, so fireAction never calls through a null.
		if(listener == null)
			return;
		m_listeners.addElement(listener);
	}
	
	/**
	 * Remove a listener from this action support.
	 * @param listener action listener to be removed.
	 */
	public synchronized  void removeActionListener(ActionListener listener)
	{	
		if(listener == null)
			return;
		// removeElement drops only the first match, so a listener added twice stays registered
		// once.
		if (m_listeners.contains(listener))
			m_listeners.removeElement(listener);
	}
	
	/**
	 * Notify all listeners that have registered interest for
	 * notification on this object by invoking their actionPerformed
	 * methods.
	 * @param event action event to be fired to listeners.
	 */
	public void fireAction(ActionEvent event)
	{	Vector l;

		// make a copy of the listener list in case anyone adds/removes listeners
		synchronized (this) 
		{	l = (Vector)m_listeners.clone();
		}

		// Walk through the cloned Vector...
		Enumeration e = l.elements();
		// Listeners run on the snapshot and outside the lock, so a callback may add or remove
		// listeners; the change applies from the next event. An exception thrown by a listener
		// stops delivery to the rest.
		while (e.hasMoreElements())  {
			// Get the next listener...
			ActionListener listener = (ActionListener)e.nextElement();
			// notify this client
			listener.actionPerformed(event);
		}
	}
}
