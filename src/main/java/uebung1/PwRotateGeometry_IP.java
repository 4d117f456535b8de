package uebung1;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

import jvx.project.PjWorkshop_IP;

/**
 * simple workshop info panel.
 */
public class PwRotateGeometry_IP extends PjWorkshop_IP 
                                     implements PsUpdateIf, ActionListener {

    protected PwRotateGeometry m_pwRotateGeometry = null;
    private PuDouble rotateSlider;    
    private Button saveButton;

    
    public PwRotateGeometry_IP() {
        // init runs before the slider and button exist, so it must not touch them.
        if (getClass() == PwRotateGeometry_IP.class)
        	init();
        rotateSlider = new PuDouble("angle");
        rotateSlider.addUpdateListener(this);
        // Angle in degrees from -360 to 360, starting at 0, which reproduces the saved vertices.
        rotateSlider.setDefBounds(-360,360,0.1,1);
        rotateSlider.setValue(0);
        rotateSlider.init();
        saveButton = new Button("save geometry state");
        saveButton.addActionListener(this);
        
    }
    
    /**
     * Initialize workshop info panel. 
     */
    @Override
    public void init() {
        super.init();
    }
    
    /**
     * Set parent of info panel.
     */
    @Override
    public void setParent(PsUpdateIf parent) {
        if (parent == null)
            return;
        if (!(parent instanceof PwRotateGeometry)) {
            PsDebug.warning("Parent has to be of type PwScaleGeometry");
            return;
        }
        super.setParent(parent);
        m_pwRotateGeometry = (PwRotateGeometry)parent;
        makeLayout();
    }

    /**
     * This method inserts the Info inspectors of all class variables 
     * that should be shown in the inspector panel
     */
    public void makeLayout() {
        // just remove all things in IP and do basic initializing.           
        removeAll();
        add(rotateSlider.assureInspector("Info","_IP"));
        addLine(1);
        add(saveButton);
    }
    

    // ------------------------------------------------------------------
    // Implementation of PsUpdateIf Interface
    // ------------------------------------------------------------------

    /**
     * This method is supposed to take appropriate action upon receiving
     * update events. Depending on the given event.
     * Return true if update was successful and false otherwise.
     * Note that the caller may well ignore the return value, so do not rely on it.
     * The caller must take care of calling other updates manually if necessary.
     */
    @Override
    public boolean update(Object event) {
        // With no parent yet there is nothing to act on. Returning true treats the event as
        // handled.
        if (m_pwRotateGeometry == null)
            return true;
        // Events from the workshop itself are answered here and are not passed to super.
        if (event == m_pwRotateGeometry)
            return true;
		if (event == rotateSlider) {
			// The workshop expects radians, so degrees are converted here. 90 becomes pi/2 and
			// -180 becomes -pi.
			m_pwRotateGeometry.rotateGeometry( (rotateSlider.getValue()/360.)*2*Math.PI );
		}
       
        // All other events, including the slider events handled above, still go on to the parent
        // class.
        return super.update(event);
    }


    // ------------------------------------------------------------------
    // Implementation of ActionListener Interface
    // ------------------------------------------------------------------
                    
    /**
     * This method realizes all action events of the inspector panel.
     * Button presses, menu items or enter in textfield are such events.
     * This method is called if an action is performed, where this 
     * class is added as action listener.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Clicks that arrive before a parent is set are ignored.
        if (m_pwRotateGeometry == null)
            return;
        Object source = event.getSource();
     
        if (source == saveButton && m_pwRotateGeometry != null) {
        	// The label changes only when there was a geometry to save. It is never reset, so it
        	// shows only that some save succeeded.
        	if (m_pwRotateGeometry.saveGeometryState()) {
        		saveButton.setLabel("Geometry saved");
        		rotateSlider.setValue(0);
        	}
        }
    }

    
}
