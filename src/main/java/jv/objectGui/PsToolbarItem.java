package jv.objectGui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import jv.object.PsActionSupport;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;

/** 
 * ToolbarItem with toolbar icon, popup comment, and action group types.
 */
public final class PsToolbarItem extends PsPanel
										  implements ActionListener, MouseListener
{
/////////////////////////////////////////////////////////////////////////
//CLASS CONSTANTS

	// Default border type for panel.
	protected static int m_defBorderType = BORDER_NONE;

/////////////////////////////////////////////////////////////////////////
//INSTANCE VARIABLES	

	/**
	 * Action type of this item. 
	 */
	protected int m_actionType;
	
	/**
	 * Choice type of this item. 
	 */
	protected boolean m_bSingleChoice = true;
	
	/**
	 * Menu with several choices. 
	 */
	protected PopupMenu m_popup;
	
	/**
	 * Menu items of the choices. 
	 */
	protected MenuItem[] m_menuItem;
	
	/**
	 * Action commands for this item.
	 */
	protected Vector m_actionCommand;
	
	/**
	 * Action string for this item.
	 */
	protected String m_actionString;

	/**
	 * Support for the registered action listeners of this object.
	 */
	private PsActionSupport m_actionSupport;

	/**
	 * Resting border type of this item, applied on mouse exit and on release outside.
	 */
	private int m_restBorderType = m_defBorderType;

/////////////////////////////////////////////////////////////////////////
//CONSTRUCTORS
	/**
	 * Constructor creates an empty toolbar item.
	 */
	public PsToolbarItem()
  {	
		this(PsToolbar.TOOLBAR_SELECT_DIRECTORY);
  }

	/**
	 * Constructor creates a toolbar item with given action type.
	 */
	public PsToolbarItem(int actionType)
  {	
		m_actionType = actionType;
		m_actionCommand = new Vector();
    init();
  }
  
/////////////////////////////////////////////////////////////////////////
//INIT METHODS
  /** 
	 * Initialize the ToolbarItem. 
	 */
  public void init()
	{	
		// Get icon image of the action type.
		Image imgIcon = PsToolbar.getImage(this, m_actionType);
		// The icon size matches the 16 used by PsToolbar.loadDefaultImage. With inset 3 the
		// preferred size is 22x22.
		int iconSize = 16;
		if (imgIcon == null)
		{
			// Only the resting border of this item changes, which is applied on mouse exit and on
			// release outside.
			m_restBorderType = BORDER_LINE;
			setBorderType(m_restBorderType);
		}
		else
		{
			setImage(imgIcon);
		}

		// Set size of item.
		int inset = 3;
		setPreferredSize(iconSize+2*inset, iconSize+2*inset);

		// Set inset size.
		setInsetSize(inset);

		// Add mouse listener.
		addMouseListener(this);
	}

	/**
	 * Replaces all choices with one command. A release then fires directly instead of opening a
	 * popup.
	 */
	public void setChoice(String actionCommand)
	{
		m_actionCommand.removeAllElements();
		m_actionCommand.addElement(actionCommand);
		m_bSingleChoice = true;
		// set action string as well.
		setActionString(actionCommand);
	}
  
	/**
	 * A second choice switches the item to popup mode. The status text stays that of the first
	 * command.
	 */
	public void addChoice(String actionCommand)
	{
		m_actionCommand.addElement(actionCommand);
		m_bSingleChoice = false;
	}
  
  
	public void setActionString(String actionString)
	{
		m_actionString = actionString;
	}

  /** 
	 * Shows a popup menu with the choices of this toolbar item. 
	 */
  private void showPopup(int x, int y)
	{
		if (m_actionCommand.isEmpty()) 
		{
			PsDebug.warning("missing action command in toolbar item");
			return;
		}

		// remove previous menu if available
		if (m_popup != null)
		{
			// The old menu is detached first so that only one popup is attached to the item.
			remove(m_popup);
			m_popup = null;
		}
	
		// create new popup menu with entries out of action command string
		m_popup = new PopupMenu(PsConfig.getMessage(21184));
		
		int numCmds = m_actionCommand.size();
		m_menuItem = new MenuItem[numCmds];
		for (int i=0; i<numCmds; i++)
		{
			m_menuItem[i] = new MenuItem((String)m_actionCommand.elementAt(i));
			m_menuItem[i].addActionListener(this);
			m_popup.add(m_menuItem[i]);
		}
		// add popup menu to Panel Header
		add(m_popup);
		m_popup.show(this, 10,10);
	}

	/** 
	 * Mouse pressed event.
	 * @param e MouseEvent which occured.
	 */
	public void mousePressed(MouseEvent e) 
	{
		// Implant the new border type.
    setBorderType(BORDER_SUNK);

		// Show the new border.
		repaint();
	}

	/** 
	 * Mouse release event.
	 * @param event MouseEvent which occured.
	 */
	public void mouseReleased(MouseEvent event) 
	{
		Dimension dim = getSize();
		int xPos = event.getX();
		int yPos = event.getY();
    // A release outside the item's bounds, after dragging off it, fires no action and only
    // restores the border.
    if ((xPos < 0) || (xPos >= dim.width) || (yPos < 0) || (yPos >= dim.height)) 
		{
			// The pushStatus in mouseEntered has already been balanced by mouseExited.
			setBorderType(m_restBorderType);
		}
		else
		{
			// revert border
	    setBorderType(BORDER_LINE);
			if (m_bSingleChoice)
			{
				PsDebug.showStatus(m_actionString);
				// setChoice or addChoice must have been called first, otherwise there is no
				// element 0.
				fireAction(m_actionType, (String)m_actionCommand.elementAt(0));
			}
			else
				showPopup(xPos, yPos);
		}
		
		// Show the changed border.
		repaint();
	}

  // Unused mouselistener interface.
	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent event)
	{
		// The status text pushed here is popped on exit.
		PsDebug.pushStatus(m_actionString);
    setBorderType(BORDER_LINE);
		repaint();
	}
	public void mouseExited(MouseEvent event) 
	{
		PsDebug.popStatus();
    setBorderType(m_restBorderType);
		repaint();
	}
  
	
///////////////////////////////////////////////////////////////////
// ActionEventListener

	/**
	 * Handles the selection of an entry of the popup menu.
	 * @param event action event sent by a popup menu item.
	 */
  public void actionPerformed(ActionEvent event) 
  {
		// m_menuItem is null while no popup is open and after a choice has been handled.
		if (m_menuItem == null)
			return;
		Object source = event.getSource();
		for (int i=0; i<m_menuItem.length; i++)
		if (source == m_menuItem[i])
		{
			// The chosen menu label becomes the action command, and the action type stays that of
			// the item.
			fireAction(m_actionType, m_menuItem[i].getLabel());
	
			// remove popup if available
			if (m_popup != null)
			{
				remove(m_popup);
				m_popup = null;
				// Cleared so that later events from the discarded menu are ignored.
				m_menuItem = null;
			}
			break;
		}
  }
  
/////////////////////////////////////////////////////////////////////////
// METHODS of PsMenuActionSupport

	/** 
	 * Add an ActionListener listening to this toolbar item.
	 * @param listener action listener which listens to this item.
	 */
	public void addActionListener(ActionListener listener) 
	{
		// Created lazily. Until a listener is added, removeActionListener and fireAction do
		// nothing.
		if (m_actionSupport==null)
			m_actionSupport = new PsActionSupport();

		m_actionSupport.addActionListener(listener);
	}
  
	/** 
	 * Remove an ActionListener.
	 * @param listener action listener which listens to this item.
	 */
	public void removeActionListener(ActionListener listener) 
	{
		if (m_actionSupport!=null)
			m_actionSupport.removeActionListener(listener);
	}
  
	/**
	 * Message all registered ActionListener.
	 * @param actionId kind of action.
	 * @param actionCommand command string.
	 */
	protected void fireAction(int actionId, String actionCommand)
	{
		if (m_actionSupport!=null)
			m_actionSupport.fireAction(new ActionEvent(this, actionId, actionCommand));
	}

	/**
	 * Message all registered ActionListener.
	 * @param actionId kind of action.
	 * @param actionCommand command string.
	 * @param actionModifiers modifier flag.
	 */
	protected void fireAction(int actionId, String actionCommand, int actionModifiers)
	{
		if (m_actionSupport!=null)
			m_actionSupport.fireAction(new ActionEvent(this, actionId, actionCommand, actionModifiers));
	}
}
