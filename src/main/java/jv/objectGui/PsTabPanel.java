package jv.objectGui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Hashtable;

import jv.object.PsDebug;
import jv.object.PsPanel;

/**
 * Panels stacked in a CardLayout under a tab header; the panel name is at once the card key, the
 * header tab label and the hashtable key.
 */
public class PsTabPanel extends PsPanel {
    // =========================================================
    // variables
    // =========================================================
    protected CardLayout 	m_cardLayout;
    protected PsPanel    	m_cardPanel;
	
    /**
     * Created in the field initializer, so the header exists before the constructor adds it.
     */
    protected PsTabsHeader  m_tabHeader = new PsTabsHeader(this);
    
    protected Hashtable     m_tabHash;
    // =========================================================
    // constructors
    // =========================================================
    /**
      * Constructs a PsTabPanel.
      */  
    public PsTabPanel() {
        // set my own layout manager
        setLayout(new BorderLayout());
		
        add(m_tabHeader, BorderLayout.NORTH);
		
        m_cardLayout  =  new CardLayout();
        m_cardPanel   = new PsPanel(m_cardLayout);
        m_cardPanel.setInsetSize(2);
        add(m_cardPanel, BorderLayout.CENTER);
        
        m_tabHash     =  new Hashtable();
		
        // init runs here only for an exact PsTabPanel; subclasses are constructed without it.
        if (getClass() == PsTabPanel.class) 
            init();
    }
    // =========================================================
    // overloaded methods
    // =========================================================
	/**
	 * Remove all panels.
	 */
    public void init() {
        // Clears table, cards and header together so the three stay in step.
        if ( m_tabHash.size() > 0 ) {
            m_tabHash.clear();
            m_cardPanel.removeAll();
            m_tabHeader.init();
        }
    }

	/**
	 * Add a panel with a new tab.
	 * @param name		The name of the panel
	 * @param panel		The panel itself
	 */
    public void addPanel(String name, PsPanel panel) {
        if ( name == null ) {
            PsDebug.warning("missing panel name");
            return;
        }
        
        if ( hasPanel(name) ) {
            PsDebug.warning("duplicate panel name = "+name);
            return;
        }
        
        m_tabHeader.addPanel(name, null);
        // The name is the CardLayout constraint that m_cardLayout.show looks up.
        m_cardPanel.add(name, panel);
        m_tabHash.put(name, panel);
    }

	/**
	 * Get the name of the current panel.
	 */
    public String getCurrentPanel() {
        return m_tabHeader.getCurrentPanel();
    }

	/**
	 * Get the panel with the given name.
	 */
    public PsPanel getPanel(String name) {
        if ( name == null ) {
            PsDebug.warning("missing panel name");
            return null;
        }

        if ( ! hasPanel(name) ) {
            PsDebug.warning("missing panel, name = "+name);
            return null;
        }
        
        return (PsPanel) m_tabHash.get(name);
    }

	/**
	 * Check if a panel with the given name exists.
	 */
    public boolean hasPanel(String name) {
        if ( name == null ) {
            PsDebug.warning("missing panel name");
            return false;
        }
        
        return m_tabHash.containsKey(name);
    }
    
	/**
	 * Check if the given panel exists.
	 */
    public boolean hasPanel(PsPanel panel) {
        if ( panel == null ) {
            PsDebug.warning("missing panel object");
            return false;
        }
        
        // Hashtable.contains searches the values, comparing with equals.
        return m_tabHash.contains(panel);
    }
	/**
	 * Validate and show the current panel.
	 */
    public void validate() {
        m_cardPanel.validate();
        // Reshows the current tab, which also updates that panel and the parent.
        setVisible(getCurrentPanel());
        super.validate();
    }

	/**
	 * Remove the panel with the given name.
	 */
    public void removePanel(String name) {
        if ( m_tabHash.size() == 0 ) return;
        // A name that is not present, or null with a warning, is ignored.
        if ( ! hasPanel(name) ) return;
        
        PsPanel panel = getPanel(name);
        m_tabHash.remove(name);
        m_cardPanel.remove(panel);
        
        m_tabHeader.removePanel(name);
    }
	/**
	 * Show the panel with the given name and select its tab.
	 */
    public void setVisible(String name) {
        if ( name == null ) {
            PsDebug.warning("missing panel name");
            return;
        }

        if ( ! hasPanel(name) ) {
            PsDebug.warning("panel not found, name = "+name);
            return;
        }

        // set the current header tab
        m_tabHeader.show(name);
        
        // determine panel
        PsPanel panel = getPanel(name);
        
        // update linked objects
        panel.update(panel.getFather());
        // The parent is told after the panel is updated and before the card is shown, with this
        // tab panel as event.
        if ( m_parent != null )
            m_parent.update(this);
        
        // show the corresponding panel
        m_cardLayout.show(m_cardPanel, name);
    }
    // =========================================================
    // methods
    // =========================================================
 	/**
	 * Show the panel with the given name without changing the header tab.
	 */
	protected void showFromHeader(String name) {
        // Unlike setVisible this does not call show on the header.
        if ( name == null ) {
            PsDebug.warning("missing panel name");
            return;
        }

        if ( ! hasPanel(name) ) {
            PsDebug.warning("panel not found, name = "+name);
            return;
        }

        // determine panel
        PsPanel panel = getPanel(name);
        
        // update linked objects
        panel.update(panel.getFather());
        if ( m_parent != null )
            m_parent.update(this);
        
        // show the corresponding panel
        m_cardLayout.show(m_cardPanel, name);
	}
    
    
	/**
     * Set enable status for one tab.
	 */
    public void setEnableTab(String name, boolean enabled) {
        m_tabHeader.setEnabled(name, enabled);
    }

}
