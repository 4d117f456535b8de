package tests3;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

import jvx.project.PjWorkshop_IP;

/**
 * InfoPanel for user workshop modifying an element set.
 */
public class PwScaleGeometry_IP extends PjWorkshop_IP implements PsUpdateIf, ActionListener {
	
	// instance variables
	// ==================
	
	/**
	* Reference to workshop which we work for.
	*/
	protected PwScaleGeometry	m_pwScaleGeometry = null;
	private PuDouble scaleSlider;
	private Button saveButton;
	
	/**
	* Constructor
	*/
	public PwScaleGeometry_IP() {
		// Assure that init is only called once.
		if (getClass() == PwScaleGeometry_IP.class)
		init();
		
		// Created after the init call, so the slider and button do not exist yet while init runs.
		scaleSlider = new PuDouble("angle");
		scaleSlider.addUpdateListener(this);
		// The slider ranges from -180 to 180 degrees and starts at 0, which leaves the saved state
		// unrotated.
		scaleSlider.setDefBounds(-180.0, 180.0, 0.1, 1.0);
		scaleSlider.init();
		scaleSlider.setValue(0.0);
		saveButton = new Button("save geometry state");
		saveButton.addActionListener(this);
	}
	
	/** 
	* Initialize all values. 
	*/
	public void init() {
		super.init();
	}
	
	/**
	* Sets the workshop to work for.
	* @param parent workshop to work for.
	*/
	public void setParent(PsUpdateIf parent) {
		if (parent == null)
			return;
		if (parent instanceof PwScaleGeometry == false) {
			PsDebug.warning("Parent has to be of type PwScaleGeometry");
			return;
		}
		super.setParent(parent);
		m_pwScaleGeometry = (PwScaleGeometry)parent;
		makeLayout();
	}
	
	public void makeLayout() {
		removeAll();
		add(scaleSlider.assureInspector("Info", "_IP"));
		addLine(1);
		add(saveButton);
	}
	
	/** 
	 * Reaction on user input.
	 * This method reacts on any user changes in the associated workshop.
	 */
	public boolean update(Object event) {
		if (m_pwScaleGeometry == null)
			return true;
		// Check for own updates.
		if (event == m_pwScaleGeometry)
			return true;
		// Slider changes rotate from the saved state. Before any save, the workshop ignores them.
		if (event == scaleSlider){
			m_pwScaleGeometry.scaleGeometry(scaleSlider.getValue());
		}
		return super.update(event);
	}
	
	/** 
	* Action on user button input.
	*/
	public void actionPerformed(ActionEvent event) {
		if (m_pwScaleGeometry == null)
			return;
		Object source = event.getSource();
		if (source == saveButton && m_pwScaleGeometry != null) {
			// The label changes only when saving succeeded, which requires a geometry in the
			// workshop.
			if(m_pwScaleGeometry.saveGeometryState()) {
				saveButton.setLabel("Geometry saved");
				scaleSlider.setValue(0.0);
			}
		}
	}
	
	} // end of class
