package uebung3;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

import jvx.project.PjWorkshop_IP;

/**
 * Inspector of the Euler characteristic workshop. It has a single button that starts the
 * computation.
 */
public class PwEulerCharakteristik_IP extends PjWorkshop_IP implements PsUpdateIf, ActionListener{

	 // Attributes
	  //===========
	  
	  /** Inspected PwEulerCharakteristik workshop. */
	  // This is only of correct type and not auful PsUpdateIf parent (to match
	  // specification of PjWorkhsop class).
	  protected PwEulerCharakteristik m_pwEulerCharakteristik = null;
	  
	  private Button calcButton;
	  
	  // Constructors
	  //=============
	  
	  /** Construct an inspector panel of PwEulerCharakteristik Workshop.
	    */
	  public PwEulerCharakteristik_IP() {
	    
	    if (getClass() == PwEulerCharakteristik_IP.class) {
	    	init();
	    }
	    // The button must exist before setParent, because only makeLayout, called from setParent,
	    // adds it to the panel.
	    calcButton = new Button("calculate Euler Charakteristik");
	    calcButton.addActionListener(this);
	  }

	  // Methods
	  //========
	  
	  // Initialization of PwEulerCharakteristik_IP elements.
	  public void init() {
	    // Always initialize Superclass.
	    super.init();
	    
	  }
	  
	  /** Set the parent of this panel to specified updater.
	    *@param parent Object implementing the UpdateIf interface.
	    */
	  public void setParent(PsUpdateIf parent) {

	    // A null parent, or one of the wrong type, leaves the field null. The button then does
	    // nothing.
	    if (parent == null) return;

	    // First check whether given parent is from right type.
	    if (!(parent instanceof PwEulerCharakteristik)) {
	      PsDebug.warning("Parent has to be of type PwEulerCharakteristik");
	      return;
	    }
	    // Now set parent.
	    super.setParent(parent);
	    m_pwEulerCharakteristik = (PwEulerCharakteristik)parent;
	    makeLayout();	    
	  }

	  // Create the layout of this panel.
	  public void makeLayout() {
	    // Remove all components from this Inspection Panel.
	    removeAll();
	    add(calcButton);
	    
	    }
	  
	  /** Update this inspector panel. Show data of the associated workshop.
	    *@param event Object which causes the update.
	    */
	  public boolean update(Object event) {
	    if (m_pwEulerCharakteristik == null)
	    	return true;
	    // Updates sent by the inspected workshop are taken as handled without passing them to the
	    // superclass.
	    if (event == m_pwEulerCharakteristik)
	    	return true;
	    
	    return super.update(event);
	  }
	  
	  /** Callback for GUI events.
	    * @param event performed event.
	    */
	  public void actionPerformed(ActionEvent event) {
	    // Clicks before a valid parent has been set are ignored.
	    if (m_pwEulerCharakteristik == null)
	    	return;
	    Object source = event.getSource();
	    if (source == calcButton){
	    	// The cast depends on setGeometry, which stores only PgElementSet geometries in the
	    	// workshop.
	    	PwEulerCharakteristik.calcEulerCharakteristik((PgElementSet) m_pwEulerCharakteristik.getGeometry());
	    }
	  }

}
