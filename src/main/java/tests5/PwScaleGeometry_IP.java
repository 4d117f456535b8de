package tests5;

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
public class PwScaleGeometry_IP extends PjWorkshop_IP 
                                     implements PsUpdateIf, ActionListener {

    protected PwScaleGeometry m_pwScaleGeometry = null;
    private PuDouble scaleSlider;
    private PuDouble rotSlider;
    private Button saveButton;
    private Button eulerButton;

    
    public PwScaleGeometry_IP() {
        // init runs before the sliders and buttons exist, so it must not touch them.
        if (getClass() == PwScaleGeometry_IP.class)
        	init();
        scaleSlider = new PuDouble("scale");
        scaleSlider.addUpdateListener(this);
        // Scale ranges from 0 to 10 and starts at 1, which reproduces the saved vertices.
        scaleSlider.setDefBounds(0,10,0.1,1);
        scaleSlider.init();
        scaleSlider.setValue(1);
        rotSlider = new PuDouble("rotate");
        rotSlider.addUpdateListener(this);
        // Angle in degrees from 0 to 360. It is passed to rotateGeometry without conversion.
        rotSlider.setDefBounds(0,360,0.1,1);
        rotSlider.init();
        rotSlider.setValue(0);
        saveButton = new Button("save geometry state");
        saveButton.addActionListener(this);
        eulerButton = new Button("Euler-Charakteristik berechnen");
        eulerButton.addActionListener(this);
        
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
        if (!(parent instanceof PwScaleGeometry)) {
            PsDebug.warning("Parent has to be of type PwScaleGeometry");
            return;
        }
        super.setParent(parent);
        m_pwScaleGeometry = (PwScaleGeometry)parent;
        makeLayout();
    }

    /**
     * This method inserts the Info inspectors of all class variables 
     * that should be shown in the inspector panel
     */
    public void makeLayout() {
        // just remove all things in IP and do basic initializing.           
        removeAll();
        add(scaleSlider.assureInspector("Info","_IP"));
        add(rotSlider.assureInspector("Info","_IP"));
        addLine(1);
        add(saveButton);
        add(eulerButton);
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
        if (m_pwScaleGeometry == null)
            return true;
        // Events from the workshop itself are answered here and are not passed to super.
        if (event == m_pwScaleGeometry)
            return true;
		// Each slider change reapplies its transform to the snapshot. Without a saved state
		// nothing happens.
		if (event == scaleSlider) {
			m_pwScaleGeometry.scaleGeometry(scaleSlider.getValue());
		}
		if (event == rotSlider) {
			m_pwScaleGeometry.rotateGeometry(rotSlider.getValue());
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
        if (m_pwScaleGeometry == null)
            return;
        Object source = event.getSource();
        // The Euler result is printed to standard output, not shown in the panel.
        if(source==eulerButton&&m_pwScaleGeometry!=null){
        	m_pwScaleGeometry.calculateEulerCharacteristic();
        }
        if (source == saveButton && m_pwScaleGeometry != null) {
        	// The label changes only when there was a geometry to save. It is never reset, so it
        	// shows only that some save succeeded.
        	if (m_pwScaleGeometry.saveGeometryState()) {
        		saveButton.setLabel("Geometry saved");
        		scaleSlider.setValue(1);
        		rotSlider.setValue(0);
        	}
        }
    }

    
}
