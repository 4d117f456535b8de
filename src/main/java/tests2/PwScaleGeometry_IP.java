/*
 * Control panel for a PwScaleGeometry workshop, with a scale slider, a rotation slider and a save
 * button. The scale slider's value is passed to scaleGeometry. Any change of the rotation slider
 * turns the geometry by the workshop's fixed angle, whatever the value. Until setParent has
 * accepted a PwScaleGeometry, slider updates and button clicks do nothing.
 */
package tests2;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

import jvx.project.PjWorkshop_IP;

/**
 * GUI for toolbox.
 */
public class PwScaleGeometry_IP extends PjWorkshop_IP
								implements PsUpdateIf, ActionListener {

	protected 	PwScaleGeometry m_pwScaleGeometry;
	private		PuDouble		scaleSlider;
	private 	PuDouble		rotSlider;
	private		Button			saveButton;
	
	public PwScaleGeometry_IP() {
		m_pwScaleGeometry	= null;
		if (this.getClass() == PwScaleGeometry_IP.class)
			init();
			
		// Both sliders range from 0.0 to 10.0 and start at 1.0; this object receives their changes
		// through update.
		scaleSlider = new PuDouble("scale");
		scaleSlider.addUpdateListener(this);
		scaleSlider.setDefBounds(0.0,10.0,0.1,1.0);
		scaleSlider.init();
		scaleSlider.setValue(1.0);
		 
		rotSlider = new PuDouble("rotation");
		rotSlider.addUpdateListener(this);
		rotSlider.setDefBounds(0.0,10.0,0.1,1.0);
		rotSlider.init();
		rotSlider.setValue(1.0);
		
		saveButton = new Button("save geometry state");
		saveButton.addActionListener(this);
	}
	
	public void init() {
		super.init();
	}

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

	public void makeLayout() {
			this.removeAll();
			this.add(scaleSlider.assureInspector("Info", "_IP"));
			this.addLine(1);
			this.add(rotSlider.assureInspector("Info", "_IP"));
			this.add(saveButton);
	}

	public boolean update(Object event) {
		if (m_pwScaleGeometry == null) {
			return true;
		}
		// Events that come from the workshop itself are answered here without being passed to the
		// superclass.
		if (event == m_pwScaleGeometry) {
			return true;
		}
		else if (event == scaleSlider ){
			m_pwScaleGeometry.scaleGeometry(scaleSlider.getValue());
		}
		else if (event == rotSlider ){
			//Bewegung
			m_pwScaleGeometry.rotateGeometry();	
		}			
				
		return super.update(event);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (m_pwScaleGeometry == null) {
			return;
		}
		Object source = e.getSource();
		if(source == saveButton && m_pwScaleGeometry != null && m_pwScaleGeometry.saveGeometryState()) {
			saveButton.setLabel("Geometry saved");
			// Resetting to 1.0 matches the fresh snapshot, so the next scale by 1.0 reproduces the
			// saved coordinates unchanged.
			scaleSlider.setValue(1.0);
		}	
	}
};
