package tests4;

import java.awt.Button;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

import jvx.project.PjWorkshop_IP;

/**
 * InfoPanel for user workshop
 */
public class PwScaleGeometry_IP extends PjWorkshop_IP implements PsUpdateIf, ActionListener {
	
	// Instance variables
	// ==================
	
	/**
	* Reference to workshop which we work for.
	*/
	protected PwScaleGeometry	m_pwScaleGeometry = null;
	private PuDouble scaleSlider;
	private Button saveButton, eulerButton;
	private Label verticesLabel, edgesLabel, facesLabel, eulerLabel;
	
	/**
	* Constructor
	*/
	public PwScaleGeometry_IP() {
		// Assure that init is only called once.
		if (getClass() == PwScaleGeometry_IP.class)
			init();
		
		// All controls are created after the init call, so they do not exist while init runs. The
		// labels stay empty until the Euler button is pressed.
		verticesLabel = new Label();
		edgesLabel = new Label();
		facesLabel = new Label();
		eulerLabel = new Label();
		
		scaleSlider = new PuDouble("scale");
		scaleSlider.addUpdateListener(this);
		// The scale ranges from 0 to 10 and starts at 1, which leaves the saved state unchanged. A
		// value of 0 collapses the geometry to a point.
		scaleSlider.setDefBounds(0.0, 10.0, 0.1, 1.0);
		scaleSlider.init();
		scaleSlider.setValue(1.0);
		saveButton = new Button("save geometry state");
		saveButton.addActionListener(this);
		eulerButton = new Button("get Euler characteristic");
		eulerButton.addActionListener(this);
	}
	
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
		addLine(1);
		add(eulerButton);
		add(verticesLabel);
		add(edgesLabel);
		add(facesLabel);
		add(eulerLabel);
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
		// Slider changes scale from the saved state. Before any save, the workshop ignores them.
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
				scaleSlider.setValue(1.0);
			}
		}
		
		if (source == eulerButton) {
			// Results are read in the order getEuler returns them: vertices, edges, faces, Euler
			// characteristic.
			int[] results = m_pwScaleGeometry.getEuler();
			verticesLabel.setText("Number of Vertices: " + Integer.toString(results[0]));
			edgesLabel.setText("Number of Edges: " + Integer.toString(results[1]));
			facesLabel.setText("Number of Faces: " + Integer.toString(results[2]));
			eulerLabel.setText("Euler characteristic: " + Integer.toString(results[3]));
		}
	}
	
	} // end of class
