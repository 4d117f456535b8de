package uebung7;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * Inspector of the subdivision project. It holds sliders for the iterations, the mask entries and
 * the normalization, plus buttons and a checkbox.
 */
public class MySubdivisionProject_IP extends PjProject_IP implements ActionListener, ItemListener
{
	// Attributes
	protected MySubdivisionProject myProject;
	protected Panel sliderPanel;
	protected Panel maskPanel;
	protected Panel normalizationPanel;
	protected Label lArea;
	protected Button bSubdivide;
	protected Button bReset;
	protected Checkbox skipVertices;
	protected int maskLength; 
  
	public MySubdivisionProject_IP() 
	{
		addTitle("Subdvision Mask"); // set Title on PsInspector panel

		// This must equal the project's mask length, because setParent reads that many mask
		// entries from the project.
		maskLength = 7;
    
		// The panel for the sliders for the number of iterations
		sliderPanel = new Panel();
		// There are two grid rows, but only the iteration slider is added in setParent.
		sliderPanel.setLayout(new GridLayout(2,1));    
		add(sliderPanel);
    
		// The panel for the sliders of the mask entries
		maskPanel = new Panel();
		maskPanel.setLayout(new GridLayout(maskLength,1));    
		add(maskPanel);
    
		// The panel for the slider of the mask normalization
		normalizationPanel = new Panel();
		normalizationPanel.setLayout(new GridLayout(1,1));    
		add(normalizationPanel);
    
		// The panel for the buttons    
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		bReset = new Button("Reset");
		bReset.addActionListener(this);
		buttonPanel.add(bReset);
		bSubdivide = new Button("Subdivide");
		bSubdivide.addActionListener(this);
		buttonPanel.add(bSubdivide);    
    
		// The checkbox to select whether every vertex of the subdivided points is kept or not
		skipVertices = new Checkbox("Skip every second vertex");
		skipVertices.addItemListener(this);
		skipVertices.setState(false);

		add(buttonPanel);    
		add(skipVertices);
    
		if (getClass() == MySubdivisionProject_IP.class)  init();           
	}
  
	/** Initialization of panel */
	public void init()
	{      
		super.init();
	}
  
	/** Sets the parent of the inspector panel.*/
	public void setParent(PsUpdateIf parent) 
	{
		super.setParent(parent);

		// The cast assumes the parent is a MySubdivisionProject. The parameter panels are created
		// by the project and are only placed here.
		myProject = (MySubdivisionProject) parent;
		setTitle(myProject.getName());

		sliderPanel.add(myProject.m_n_iterations.getInfoPanel());
    
		for(int i = 0; i < maskLength; i++) maskPanel.add(myProject.m_a_mask[i].getInfoPanel());

		normalizationPanel.add(myProject.m_mask_normalization.getInfoPanel());
	}
  
    /** Update of the panel*/
	public boolean update(Object event) 
	{
		// Updates before setParent return false, because there are no parameters to show yet.
		if (myProject == null) {
			PsDebug.warning("missing parent, setParent not called");
			return false;
		}
		return super.update(event);            
	}

  
  
	/**Process the Button-Events*/
	public void actionPerformed(ActionEvent event)
	{
		// Button clicks before a parent is set are ignored.
		if (myProject == null) return;
		Object source = event.getSource();
    
		if(source == bReset) myProject.resetSubdivisionPolygon();
      
		if(source == bSubdivide) myProject.subdivide();
	}
  
	/**Event of "skip every second vertex"*/
	public void itemStateChanged(ItemEvent event)
	{
		if (myProject == null) return;
		Object source = event.getSource();
    
		// Only the flag changes here. The effect appears at the next subdivision.
		if(source == skipVertices) myProject.useSkipVertices(skipVertices.getState());
	}
}
