package jv.geom;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * JavaView multi line panel to Modify attributed point sets (point sets, polygonal sets).
 */
public	class	PgPointSet_MP
	extends	PsPanel
	implements	ItemListener
{
//_________________________________________________________________________
/** Pointer to associated point set. The complete scene is controlled by the 
 * geometry point of view. */
	protected	PgPointSet		m_pointSet;

/** Panel for global settings of point representation. */
	protected	Panel			m_pSwitches;
	
/** Panel for global settings of colors. */
	protected	PsPanel			m_pGlobalColor;
	
/** Panel for global settings of vertex sizes. */
	protected	PsPanel			m_pGlobalSizes;
	
/** Check box for displaying vertex labels. */
	protected	Checkbox		m_cLabels;
	
/** Check box for displaying overall transparency. */
	protected	Checkbox		m_cTransparency;
	
/** Check box for activating vertex visualization. */
	protected	Checkbox		m_cVertex;
	
/** Check box for activating vertex normal visualization. */
	protected 	Checkbox		m_cVertexNormal;
	
/** Check box for activating vectorfield visualization. */
	protected 	Checkbox		m_cVectorField;
	
/** Check box for activating bounding box visualization. */
	protected	Checkbox 		m_cBndBox;
	
/** Check box for activating RGB color mode. */
	protected	Checkbox		m_cRGB;
	
/** Check box for activating HSB color mode. */
	protected	Checkbox		m_cHSB;
	
/** Global vertex color inspector. */
	protected	PsPanel			m_pVertexColor;
	
//_________________________________________________________________________
/** Default constructor. */
	public	PgPointSet_MP()
	{	super(); 
		// init runs here only for this exact class; a subclass must call init itself.
		if (getClass() == PgPointSet_MP.class)
			init();
	}
	
//_________________________________________________________________________
/** Create interactive panel. */
	public	void	init()
	{	super.init();
		setInsetSize(4);
		setBorderType(BORDER_LINE);
		
		// Empty placeholder title; update later sets it to the point set name.
		addTitle("");									// no title, space for later
		
		Panel	l_panel = new Panel(new BorderLayout());
		add(l_panel);
		PsPanel			l_pTitle  = new PsPanel(new BorderLayout());
		Label			l_lTitle = l_pTitle.getTitle(PsConfig.getMessage(24037),PsConfig.getFont(PsConfig.FONT_HEADER2));
		l_pTitle.add(l_lTitle,BorderLayout.NORTH);
		l_panel.add(l_pTitle,BorderLayout.WEST);

		// Three rows by two columns hold the six checkboxes; the order of the add calls fixes
		// their grid positions.
		m_pSwitches = new Panel(new GridLayout(3,2));
		m_cLabels = new Checkbox(PsConfig.getMessage(24055));
		m_cLabels.addItemListener(this);
		m_pSwitches.add(m_cLabels);
		
		m_cTransparency = new Checkbox(PsConfig.getMessage(24034));
		m_cTransparency.addItemListener(this);
		m_pSwitches.add(m_cTransparency);
		
		m_cVectorField = new Checkbox(PsConfig.getMessage(24056));
		m_cVectorField.addItemListener(this);
		// Disabled at start; update enables it only when the point set has vector fields.
		m_cVectorField.setEnabled(false);
		m_pSwitches.add(m_cVectorField);
		
		m_cBndBox = new Checkbox(PsConfig.getMessage(24054));
		m_cBndBox.addItemListener(this);
		m_cBndBox.setEnabled(true);
		m_pSwitches.add(m_cBndBox);
		
		m_cVertexNormal = new Checkbox(PsConfig.getMessage(24057));
		m_cVertexNormal.addItemListener(this);
		m_pSwitches.add(m_cVertexNormal);
		
		m_cVertex = new Checkbox(PsConfig.getMessage(24036));
		m_cVertex.addItemListener(this);
		m_pSwitches.add(m_cVertex);
			
		l_panel.add(m_pSwitches,BorderLayout.CENTER);

		addLine(1);
		m_pGlobalColor = new PsPanel();
		add(m_pGlobalColor);
		PsPanel l_pHeader = new PsPanel(new GridLayout(1,2));
		l_pHeader.addSubTitle(PsConfig.getMessage(24058));
		Panel l_pColorMode = new Panel(new GridLayout(1,2));
		CheckboxGroup l_gColorMode = new CheckboxGroup();
		// RGB and HSB are exclusive within one group; RGB starts selected and HSB stays disabled.
		m_cRGB = new Checkbox(PsConfig.getMessage(24059), l_gColorMode, true);
		m_cRGB.addItemListener(this);
		l_pColorMode.add(m_cRGB);
		m_cHSB = new Checkbox(PsConfig.getMessage(24060), l_gColorMode, false);
		m_cHSB.addItemListener(this);
		m_cHSB.setEnabled(false);
		l_pColorMode.add(m_cHSB);
		l_pHeader.add(l_pColorMode);
		m_pGlobalColor.add(l_pHeader);
		addLine(1);
		m_pGlobalSizes = new PsPanel();
		m_pGlobalSizes.addSubTitle(PsConfig.getMessage(24061));
		add(m_pGlobalSizes);

	}
	
//_________________________________________________________________________
/** Set parent update listener (pointSet). 
 * @param parent update listener (pointSet)*/	
 	public	void setParent(PsUpdateIf parent)
	{	super.setParent(parent);
		// parent must be a PgPointSet, or the cast throws.
		m_pointSet = (PgPointSet)parent;
		
		// Initialize size Inspectors, except vertexnormals for pointsets (type 34)
		m_pGlobalSizes.add(m_pointSet.m_globalVertexSize.newInspector("_IP"));
		// The vertex normal inspectors are skipped for type 34. The color section below applies
		// the same test, so both sections stay consistent.
		if (m_pointSet.getType() != 34) {
			m_pGlobalSizes.add( m_pointSet.m_globalVertexNormalLength.newInspector("_IP"));
			m_pGlobalSizes.add( m_pointSet.m_globalVertexNormalSize.newInspector("_IP"));
		}
		m_pGlobalSizes.add(m_pointSet.m_globalVectorLength.newInspector("_IP"));
		m_pGlobalSizes.add(m_pointSet.m_globalVectorSize.newInspector("_IP"));
		m_pGlobalSizes.add(m_pointSet.m_transparency.newInspector("_IP"));

		// Relayout after adding the inspectors.
		m_pGlobalSizes.validate();
		
		// Initialize color inspectors 
		m_pVertexColor = m_pointSet.m_globalVertexColor.newInspector("_IP");
		m_pGlobalColor.add(m_pVertexColor);
		if (m_pointSet.getType() != 34)
		{	m_pGlobalColor.add(m_pointSet.m_globalVertexNormalColor.newInspector("_IP"));
		}
		m_pGlobalColor.add(m_pointSet.m_globalVectorColor.newInspector("_IP"));

		m_pGlobalColor.validate();
	}
	
//_________________________________________________________________________
/** Update a particular geometry item.
 * @param updateObj	tag to update specific entity, either this tag or the parent update listener
 *			needs to exist. */
	public	boolean update(Object updateObj)
	{	if( m_pointSet == null)
		{	PsDebug.warning("missing pointSet");// should never happen
			return true;
		}
		if( updateObj == m_pointSet)
		{	// Set info values from parent pointSet into panel
			setTitle(PsConfig.getMessage(24062)+": "+m_pointSet.getName());
			
			// Enabled states must be set first, because the vector field state below depends on
			// whether its box is enabled.
			PsPanel.setEnabled(m_cVectorField, m_pointSet.getNumVectorFields() > 0);
			PsPanel.setEnabled(m_cVertexNormal, m_pointSet.hasVertexNormals());
			
			// enable global vertex colors only if not showing vertex colors
			PsPanel.setEnabled(m_pVertexColor, !m_pointSet.isShowingVertexColors());

			PsPanel.setState(m_cVertex, m_pointSet.isShowingVertices());
			PsPanel.setState(m_cVertexNormal, m_pointSet.isShowingVertexNormals());
			// A disabled vector field box is forced off, so it never shows checked when there are
			// no fields.
			if (m_cVectorField.isEnabled()) // can not show vector fields if no exist
				PsPanel.setState(m_cVectorField, m_pointSet.isShowingVectorFields());
			else
                PsPanel.setState(m_cVectorField, false);
			PsPanel.setState(m_cBndBox, m_pointSet.isShowingBndBox());
			PsPanel.setState(m_cLabels, m_pointSet.isShowingIndices());
			PsPanel.setState(m_cTransparency, m_pointSet.m_bShowTransparency);

			return true;
		}
		// Any object other than the point set is handled by the superclass.
		return super.update(updateObj);
	}
	

//_________________________________________________________________________
/** Respond to user interaction item action events generated by check
 * box activation. */
	public 	 void itemStateChanged(ItemEvent e)
	{	Object source = e.getSource();
		if( source == m_cVertex)					
			m_pointSet.showVertices(m_cVertex.getState());	
		else
		if( source == m_cVertexNormal)		
			m_pointSet.showVertexNormals(m_cVertexNormal.getState());
		else
		if( source == m_cBndBox)					
			m_pointSet.showBndBox(m_cBndBox.getState());
		else
		if( source == m_cLabels)				
			m_pointSet.showIndices(m_cLabels.getState());
		else
		if( source == m_cVectorField)					
			m_pointSet.showVectorFields(m_cVectorField.getState());
		else
		if( source == m_cTransparency)					
			m_pointSet.showTransparency(m_cTransparency.getState());
		else return;			// if no change
		// Passes the panel itself as the source of the change.
		m_pointSet.update(this);				// notify parent
	}

}
