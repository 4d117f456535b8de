package Tut1;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

import jvx.project.PjWorkshop_IP;

/**
 * This class creates a information panel for the
 * PwScaleGeometry Plugin.
 */
public class PwScaleGeometry_IP extends PjWorkshop_IP
	implements PsUpdateIf, ActionListener{

	/**
	 * Holds associated Plugin.
	 */
	protected PwScaleGeometry m_pwScaleGeometry = null;

    /**
     * Scale factor, 0 to 10, starting at 1 so the first move scales relative to the saved size.
     */
    private PuDouble scaleSlider;
    private Button saveButton;

	/**
	 * Empty constructor required for Javaview.
	 */
	public PwScaleGeometry_IP() {
		// make convenient settings in child classes
		if(getClass() == PwScaleGeometry_IP.class) init();
        // The widgets are created here, after init, and are only put on the panel by makeLayout
        // once a parent is set.
        scaleSlider = new PuDouble("scale");
        scaleSlider.addUpdateListener(this);
        // Range 0 to 10, with a line step of 0.1 and a page step of 1.
        scaleSlider.setDefBounds(0, 10, 0.1, 1);
		scaleSlider.init();
        scaleSlider.setValue(1);
        saveButton = new Button("save geometry state");
        saveButton.addActionListener(this);

	}

	/**
	 * Initialize class.
	 */
	public void init() {
		// activate base init
		super.init();
	}


	/**
	 * Set parent Plugin.
	 * @param parent parent Plugin
	 */
	public void setParent(PsUpdateIf parent) {
		// check for remove of listener
		if (parent == null)	return;
		// check for setting new target
		if(!(parent instanceof PwScaleGeometry)) {
			PsDebug.warning("Parent has to be of type PwScaleGeometry");
			return;
		}
		// set parent in base class
		super.setParent(parent);
		// store parent
		m_pwScaleGeometry = (PwScaleGeometry)parent;
		makeLayout();
	}

	/**
	 * Update panel according to changes in space widget.
	 */
	public void makeLayout()	{
		// remove all elements
		removeAll();
        add(scaleSlider.assureInspector("Info", "_IP"));
        addLine(1);
        add(saveButton);
	}


	/**
	 * This method is called whenever the inspected Plugin has new
	 * information. Generally this panel needs to check whether
	 * updates are coming from the correct Plugin.
	 *
	 * @param event generating event message
	 * @return true on OK
	 */
	public boolean update(Object event) {
		// Events that arrive before a parent is set are accepted and ignored.
		if(m_pwScaleGeometry == null) return true;
		if(event == m_pwScaleGeometry) return true;
        // Each slider change rescales from the saved vertex state, not from the current vertices.
        if(event == scaleSlider){
            double scale = scaleSlider.getValue();
            m_pwScaleGeometry.scaleGeometry(scale);
        }
		// give information to super class
		return super.update(event);
	}


	/**
     * This method is called when the user presses some widget
     * or changes some value.
     *
     */
	public void actionPerformed(ActionEvent event) {
		// check for consistency
		if(m_pwScaleGeometry == null) return;
		// get event source
		Object source = event.getSource();
		// The label changes only if saving succeeded, which requires the workshop to hold a
		// geometry.
		if (source == saveButton && m_pwScaleGeometry != null &&
            m_pwScaleGeometry.saveGeometryState()){
            saveButton.setLabel("Geometry saved");
            scaleSlider.setValue(1);
        }

	}

}
