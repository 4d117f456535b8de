package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdColor;
import jv.number.PdVector_IP;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Panel that edits one PvLight and lists all lights of its display. A light is picked from the
 * list, and the delete and duplicate buttons arm a mode that the next list click carries out.
 */
public class PvLight_IP extends PsPanel 
	implements ActionListener, ItemListener {

	// Common elements.
	protected PvLight m_light;
	protected PvDisplay m_display;

	// Graphical user interface elements.
	protected TextField m_tName;
	protected Checkbox m_cLightModel;
	protected List m_listSelect;

	protected Button m_bAddDefault;
	protected Button m_bAddRGB;
	protected Button m_bAddHigh;
	protected Button m_bAdd;
	protected Button m_bDuplicate;
	protected Button m_bDelete;
	protected Checkbox m_cSwitchedOn;
	protected Checkbox m_cVisible;
	protected Checkbox m_cHighlight;
	protected Choice m_cShading;
	
	protected PdColor m_color;
	protected PsPanel m_pColor;
	
	protected CheckboxGroup m_gType;
	protected Checkbox m_rAmbient;
	protected Checkbox m_rDirection;
	protected Checkbox m_rPoint;
	protected Checkbox m_rSpot;
	protected Checkbox m_rShadow;
	protected Checkbox m_rHead;
	protected Checkbox m_rSky;

	protected PsPanel m_pOrient;
	protected Checkbox m_cOrient;
	protected Checkbox m_cCamera;
	protected PdVector m_interest;
	protected PdVector_IP m_pInterest;
	protected PdVector m_position;
	protected PdVector_IP m_pPosition;
	protected Button m_bPickNDrag;
	protected boolean m_bPickNDragMode = false;
	private Color m_pickNDragColor = null;
	
	protected PuDouble m_intensity;
	protected PuDouble m_angle;
	protected PuDouble m_corona;
	protected PuDouble m_falloff;
	protected PuDouble m_exponent;
	protected PuDouble m_blend;
	protected boolean m_bDeleteMode = false;
	private Color m_deleteColor;
	
	protected boolean m_bDuplicateMode = false; 
	private Color m_duplicateColor;
	protected Button m_bReset;
	protected Button m_bResetAll;
	
	/**
	 * Constructor for light panel.
	 * Taking care of lights of display if no specific light is specified. 
	 * Specific light can be set at later stage.
	 */
	public PvLight_IP() {
		super();
		// init() below runs only when the exact class is PvLight_IP, so a subclass must call
		// init() itself once its own fields are ready.
		m_bPickNDragMode = false;
		
		// Do basic setting that are the same also for derived lightpanels.
		if (getClass() == PvLight_IP.class)
			init();
	}

	/** 
	 * Initialization method. May be called by derived panels if changed.
	 */
	public void init() {
		super.init();
		
		// Set appereance.
		setInsetSize(4);
		setBorderType(BORDER_LINE);

		// Show notice entry here.
		PsMultiLineLabel lNotice = new PsMultiLineLabel(
			PsConfig.getMessage(24296));
		add(lNotice);

		// Setup light model toggle.
		Panel pTitle = new Panel(new GridLayout(1, 2));
		Label lTitle = getTitle(PsConfig.getMessage(24242), PsConfig.getFont(PsConfig.FONT_HEADER2));
		pTitle.add(lTitle);
		m_cLightModel = new Checkbox(PsConfig.getMessage(24348));
		m_cLightModel.addItemListener(this);
		pTitle.add(m_cLightModel);
		add(pTitle);

		// Setup scrollable list to select light in display.
		PsPanel pSel = new PsPanel(new BorderLayout());
		m_listSelect = new List(4, false);
		m_listSelect.addItemListener(this);
		pSel.add(m_listSelect, BorderLayout.CENTER);
		add(pSel);
		
		// Set panel to enter light name and enable/disable light.
		PsPanel pName = new PsPanel(new GridLayout(2, 2));
		pName.addTitle(PsConfig.getMessage(24306));

		Panel pSwitchedOn = new Panel(new GridLayout(1, 2));
		m_cSwitchedOn = new Checkbox(PsConfig.getMessage(24299));
		m_cSwitchedOn.addItemListener(this);
		pSwitchedOn.add(m_cSwitchedOn);
		m_cVisible = new Checkbox(PsConfig.getMessage(24300));
		m_cVisible.addItemListener(this);
		pSwitchedOn.add(m_cVisible);
		pName.add(pSwitchedOn);

		Label lName = new Label(
			PsConfig.getMessage(true, 24000, "Name"));
		pName.add(lName);

		m_tName = new TextField("", 7);
		m_tName.addActionListener(this);
		pName.add(m_tName);

		add(pName);
		
		// Create header panel for shading model.
		PsPanel pHeader = new PsPanel(new GridLayout(1, 2));
		pHeader.addTitle(PsConfig.getMessage(24298));

		Panel pShading = new Panel(new GridLayout(1, 2));
		Label lShading = new Label(
			PsConfig.getMessage(true, 24000, "Shading"));
		pShading.add(lShading);

		m_cShading = new Choice();
		m_cShading.addItemListener(this);
		m_cShading.addItem(
			PsConfig.getMessage(true, 24000, "Symmetric"));
		m_cShading.addItem(
			PsConfig.getMessage(true, 24000, "Halfsphere"));
		m_cShading.addItem(
			PsConfig.getMessage(true, 24000, "Uniform Sky"));
		pShading.add(m_cShading);

		pHeader.add(pShading);
		add(pHeader);

		// Create panel for light type selection.
		int numRows = 2;
		Panel pType = new Panel(new GridLayout(numRows, 3));

		m_gType = new CheckboxGroup();

		m_rAmbient = new Checkbox(
			PsConfig.getMessage(24232), m_gType, false);
		m_rAmbient.addItemListener(this);
		pType.add(m_rAmbient);

		m_rHead = new Checkbox(
			PsConfig.getMessage(24415), m_gType, true);
		m_rHead.addItemListener(this);
		pType.add(m_rHead);
		
		m_rSky = new Checkbox(
			PsConfig.getMessage(24416), m_gType, false);
		m_rSky.addItemListener(this);
		pType.add(m_rSky);

		m_rDirection = new Checkbox(
			PsConfig.getMessage(24301), m_gType, false);
		m_rDirection.addItemListener(this);
		pType.add(m_rDirection);

		m_rPoint = new Checkbox(
			PsConfig.getMessage(24426), m_gType, false);
		m_rPoint.addItemListener(this);
		pType.add(m_rPoint);

		m_rSpot = new Checkbox(
			PsConfig.getMessage(24303), m_gType, false);
		m_rSpot.addItemListener(this);
		pType.add(m_rSpot);

		// Shadow light is created but not added to the panel.
		m_rShadow = new Checkbox(
			PsConfig.getMessage(24304), m_gType, false);
		// The shadow checkbox stays in the type group so update() can select it for LIGHT_SHADOW. It is
		// disabled and never added to a panel, so the user cannot choose it.
		m_rShadow.addItemListener(this);
		m_rShadow.setEnabled(false);
		
		add(pType);

		// Color and intensity controls.
		PsPanel pColor = new PsPanel();
		add(pColor);
		PsPanel pColHead = new PsPanel(new GridLayout(1, 2));

		pColHead.addTitle(PsConfig.getMessage(24305));
		m_cHighlight = new Checkbox(
			PsConfig.getMessage(true, 24000, "Highlight"));
		m_cHighlight.addItemListener(this);
		pColHead.add(m_cHighlight);
		pColor.add(pColHead);

		m_color = new PdColor(PsConfig.getMessage(24290), this);
		m_pColor = m_color.getInfoPanel();
		pColor.add(m_pColor);
		m_intensity = new PuDouble(PsConfig.getMessage(24291), this);
		pColor.add(m_intensity.getInfoPanel());
		m_exponent = new PuDouble(PsConfig.getMessage(24295), this);
		pColor.add(m_exponent.getInfoPanel());

		// Position and interest point controls.
		m_pOrient = new PsPanel();
		add(m_pOrient);
		PsPanel pOrient = new PsPanel(new GridLayout(1, 2));

		// pooling position and interest panels; have camera option.
		pOrient.addTitle(PsConfig.getMessage(24225));
		m_cCamera = new Checkbox(
			PsConfig.getMessage(true, 24000, "Fixed to Camera"));
		m_cCamera.addItemListener(this);
		pOrient.add(m_cCamera);
		m_pOrient.add(pOrient);
		m_pInterest = new PdVector_IP();
		m_pInterest.setTitle(PsConfig.getMessage(24227));
		m_pInterest.setParent(this);
		m_interest = new PdVector(3);
		m_pInterest.setVector(m_interest);
		m_pOrient.add(m_pInterest);
		m_pPosition = new PdVector_IP();
		m_pPosition.setTitle(PsConfig.getMessage(24225));
		m_pPosition.setParent(this);
		m_position = new PdVector(3);
		m_pPosition.setVector(m_position);
		m_pOrient.add(m_pPosition);

		m_angle = new PuDouble(PsConfig.getMessage(24292), this);
		m_pOrient.add(m_angle.getInfoPanel());
		m_corona = new PuDouble(PsConfig.getMessage(24293), this);
		m_pOrient.add(m_corona.getInfoPanel());
		m_falloff = new PuDouble(PsConfig.getMessage(24294), this);
		m_pOrient.add(m_falloff.getInfoPanel());
		m_blend = new PuDouble(PsConfig.getMessage(24425), this);
	
		// Add a line of buttons to trigger actions.
		Panel pAddButtons = new Panel(new FlowLayout(FlowLayout.CENTER));
		add(pAddButtons);

		m_bPickNDrag = new Button(
			PsConfig.getMessage(true, 24000, "Pick'n Drag"));
		m_bPickNDrag.addActionListener(this);
		pAddButtons.add(m_bPickNDrag);

		m_bAddDefault = new Button(PsConfig.getMessage(24307));
		m_bAddDefault.addActionListener(this);
		pAddButtons.add(m_bAddDefault);
		m_bAddRGB = new Button(PsConfig.getMessage(24308));
		m_bAddRGB.addActionListener(this);
		pAddButtons.add(m_bAddRGB);

		m_bAddHigh = new Button(
			PsConfig.getMessage(true, 24000, "Highlights"));
		m_bAddHigh.addActionListener(this);
		pAddButtons.add(m_bAddHigh);
	
		// Add second line of buttons.
		Panel pBottomButtons = new Panel(new FlowLayout(FlowLayout.CENTER));
		add(pBottomButtons);

		m_bAdd = new Button(PsConfig.getMessage(24309));
		m_bAdd.addActionListener(this);
		pBottomButtons.add(m_bAdd);
		m_bDuplicate = new Button(PsConfig.getMessage(24070));
		m_bDuplicate.addActionListener(this);
		pBottomButtons.add(m_bDuplicate);
		// The padding spaces must match the label restored when delete mode ends, both here and in
		// itemStateChanged.
		m_bDelete = new Button("   "+PsConfig.getMessage(24071)+"   ");
		m_bDelete.addActionListener(this);
		pBottomButtons.add(m_bDelete);
		m_bReset = new Button(PsConfig.getMessage(24104));
		m_bReset.addActionListener(this);
		pBottomButtons.add(m_bReset);
		m_bResetAll = new Button(PsConfig.getMessage(24237));
		m_bResetAll.addActionListener(this);
		pBottomButtons.add(m_bResetAll);
	}
	
	protected void setDisplay(PvDisplay disp) {
		m_display = disp;
		if (m_display != null) 
			setTitle(PsConfig.getMessage(24310)+": "
				+m_display.getName());
	}

	/** 
	 * Assign parent object to panel, i.e. update panel on parents changes.
	 * In addition connect elements.
	 */
	public void setParent(PsUpdateIf light) {
		
		// Reset parent.
		if (light == null) {
			m_light = null;
			m_listSelect.removeAll();
			super.setParent(null);
			return;
		}
		
		// Initialize light and connections.
		super.setParent(light);
		// The parent must be a PvLight with a display. The numeric bounds are set again on every
		// call because their default values come from the new light.
		m_light = (PvLight)light;
		m_display = (PvDisplay)m_light.getDisplay();
		
		// Initialize default values for maximum and minimum values.
		m_intensity.setDefBounds(0.0, 1.0, 0.01, 0.1);
		m_intensity.setDefValue(m_light.m_defIntensity);
		m_intensity.init();
		m_angle.setDefBounds(0.0, 90.0, 0.1, 1.0);
		m_angle.setDefValue(m_light.m_defAngle);
		m_angle.init();
		m_corona.setDefBounds(0.0, 90.0, 0.1, 1.0);
		m_corona.setDefValue(m_light.m_defCorona);
		m_corona.init();
		m_falloff.setDefBounds(0.0, 100.0, 0.1, 1.0);
		m_falloff.setDefValue(m_light.m_defFalloff);
		m_falloff.init();
		m_exponent.setDefBounds(0.0, 50.0, 0.1, 1.0);
		m_exponent.setDefValue(m_light.m_defExponent);
		m_exponent.init();
		m_blend.setDefBounds(0.0, 20.0, 0.1, 1.0);
		m_blend.setDefValue(m_light.m_defBlend);
		m_blend.init();
	}

	public boolean update(Object object) {

		// If no light is assigned to panel reset panel to default values.
		if (m_light == null || object == null) {
			// Without a light, or for a null object, only the editors are cleared and the light is
			// not touched.
			PsPanel.setText(m_tName, "");
			m_color.setColor(Color.black);
			m_interest.setConstant(0.);
			m_position.setConstant(0.);
			return true;
		} // end if light

		// respond to update in light, i.e. on change of light type.
		else if (object == m_light) {

			// Update title.
			if (m_display != null) 
				setTitle(PsConfig.getMessage(24310)+": "
					+m_display.getName());
			
			// Set general display elements.
			boolean bEnableLighting = m_display.getLightingModel() == PvLightIf.MODEL_LIGHT;
			PsPanel.setState(m_cLightModel, bEnableLighting);
			
			// Eventually update list of light selections.
			boolean bItemsSame = true;
			// The list is rebuilt only when the count or the name at some index differs. A null
			// item counts as a difference.
			int numItems = m_listSelect.getItemCount();
			int numLights = m_display.getNumLights();
			PvLightIf []light = m_display.getLights();
			if (numItems == numLights) {
				for (int i=0; i<numLights; i++) {
					String item = m_listSelect.getItem(i);
					if (item==null || !item.equals(light[i].getName())) {
						bItemsSame = false;
						break;
					}
				}
			}
			else
				bItemsSame = false;
			if (!bItemsSame) {
				if (numItems > 0)
					m_listSelect.removeAll();
				for (int i=0; i<numLights; i++) 					
					m_listSelect.add(light[i].getName());
			}		
				
			// Set current item of selection.
			for (int i=0; i<numLights; i++) {
				if (light[i] == m_display.m_currentLight) {
					m_listSelect.select(i);
					break;
				}
			}	
			
			// Set specific light panel elements.
			PsPanel.setText(m_tName, m_light.getName());
			PsPanel.setState(m_cSwitchedOn, m_light.isSwitchedOn());
			int type = m_light.getLightType();
			PsPanel.setState(m_cVisible, m_light.isVisible());
			// Ambient lights (type 0) cannot be shown, and highlight is off for ambient, head (5)
			// and sky (6). Types 1 to 4 (direction, point, spot, shadow) have a place in space, so
			// only they allow pick'n drag and fixing to the camera.
			PsPanel.setEnabled(m_cVisible, type!=PvLightIf.LIGHT_AMBIENT);			
			PsPanel.setState(m_cHighlight, m_light.isHighlight());
			PsPanel.setEnabled(m_cHighlight, type!=PvLightIf.LIGHT_AMBIENT
				&& type!=PvLightIf.LIGHT_HEAD
				&& type!=PvLightIf.LIGHT_SKY);		
			boolean bGeometricLights = 
				type==PvLightIf.LIGHT_DIRECTION
				|| type==PvLightIf.LIGHT_POINT
				|| type==PvLightIf.LIGHT_SHADOW
				|| type==PvLightIf.LIGHT_SPOT;
			PsPanel.setEnabled(m_bPickNDrag, bGeometricLights);
			PsPanel.setState(m_cCamera, 
				m_light.getReference()==PvLightIf.REFERENCE_CAMERA);
			PsPanel.setEnabled(m_cCamera, bGeometricLights);
			PsPanel.select(m_cShading, m_light.getShading());
			PsPanel.setEnabled(m_cShading, type!=PvLightIf.LIGHT_AMBIENT);
			
			// Switch off pick'n drag mode light if a different 
			// light is selected in the list.
			if (m_display.getSelectedGeometry() != m_light
					&& m_bPickNDragMode) {
				// Pick'n drag stays on only while this light is the display's selected geometry.
				// Otherwise TRANSFORM_CAMERA is restored along with the button's saved color.
				m_display.setTransformationMode(PvDisplayIf.TRANSFORM_CAMERA);
				m_bPickNDragMode = false;
				m_bPickNDrag.setBackground(m_pickNDragColor);
			}
			// Position and interest are editable only for types 1 to 4, and the exponent only for
			// point (2) and spot (3). Unknown types only log a warning and leave the controls as
			// they were.
			switch (type) {
				case PvLightIf.LIGHT_AMBIENT:
					m_gType.setSelectedCheckbox(m_rAmbient);
					PsPanel.setEnabled(m_pInterest, false);
					PsPanel.setEnabled(m_pPosition, false);
					m_exponent.setEnabled(false);
					break;
				case PvLightIf.LIGHT_DIRECTION:
					m_gType.setSelectedCheckbox(m_rDirection);
					PsPanel.setEnabled(m_pInterest, true);
					PsPanel.setEnabled(m_pPosition, true);
					m_exponent.setEnabled(false);
					break;
				case PvLightIf.LIGHT_POINT:
					m_gType.setSelectedCheckbox(m_rPoint);
					PsPanel.setEnabled(m_pInterest, true);
					PsPanel.setEnabled(m_pPosition, true);
					m_exponent.setEnabled(true);
					break;
				case PvLightIf.LIGHT_SPOT:
					m_gType.setSelectedCheckbox(m_rSpot);
					PsPanel.setEnabled(m_pInterest, true);
					PsPanel.setEnabled(m_pPosition, true);
					m_exponent.setEnabled(true);
					break;
				case PvLightIf.LIGHT_SHADOW:
					m_gType.setSelectedCheckbox(m_rShadow);
					PsPanel.setEnabled(m_pInterest, true);
					PsPanel.setEnabled(m_pPosition, true);
					m_exponent.setEnabled(false);
					break;
				case PvLightIf.LIGHT_HEAD:
					m_gType.setSelectedCheckbox(m_rHead);
					PsPanel.setEnabled(m_pInterest, false);
					PsPanel.setEnabled(m_pPosition, false);
					m_exponent.setEnabled(false);
					break;
				case PvLightIf.LIGHT_SKY:
					m_gType.setSelectedCheckbox(m_rSky);
					PsPanel.setEnabled(m_pInterest, false);
					PsPanel.setEnabled(m_pPosition, false);
					m_exponent.setEnabled(false);
					break;
				default:
					PsDebug.warning(
						"unknown type of light, type = "+String.valueOf(type));
			}
			// Angle, corona and falloff apply only to spot lights. Blend is always disabled.
			m_angle.setEnabled(type==PvLightIf.LIGHT_SPOT);
			m_corona.setEnabled(type==PvLightIf.LIGHT_SPOT);
			m_falloff.setEnabled(type==PvLightIf.LIGHT_SPOT);
			m_blend.setEnabled(false);

			// update values
			m_color.setColor(m_light.getColor());
			m_pColor.update(m_color);
			m_interest.copy(m_light.getInterest());
			m_pInterest.update(m_interest);
			m_position.copy(m_light.getPosition());
			m_pPosition.update(m_position);

			m_intensity.setValue(m_light.getIntensity());
			m_angle.setValue(m_light.getAngle());

			m_corona.setValue(m_light.getCorona());
			m_falloff.setValue(m_light.getFalloff());
			m_exponent.setValue(m_light.getExponent());
			m_blend.setValue(m_light.getBlend());

			return true;			
		} // end if update of light.
	
		// Check for updates in light specific elements. 
		// Inform light and the rest of the world.
		else if (object == this) {			

			// Update values
			m_light.setColor(m_color.getColor());
			m_light.setInterest(m_pInterest.getVector());
			m_light.setPosition(m_pPosition.getVector());

			m_light.setIntensity(m_intensity.getValue());
			m_light.setAngle(m_angle.getValue());

			m_light.setCorona(m_corona.getValue());
			m_light.setFalloff(m_falloff.getValue());
			m_light.setExponent(m_exponent.getValue());
			m_light.setBlend(m_blend.getValue());
		
			// Update light.
			return m_light.update(null);
		}
		else if (object == m_color) {			

			// Update color values
			m_light.setColor(m_color.getColor());
			return m_light.update(null);
		}
		else if (object == m_pInterest) {			
			// Update interest values
			m_light.setInterest(m_pInterest.getVector());
			return m_light.update(null);
		}
		else if (object == m_pPosition) {			
			// Update position values
			m_light.setPosition(m_pPosition.getVector());
			return m_light.update(null);
		}
		else if (object == m_intensity) {			
			// Update intensity values
			m_light.setIntensity(m_intensity.getValue());
			return m_light.update(null);
		}
		else if (object == m_angle) {			
			// Update angle values
			m_light.setAngle(m_angle.getValue());
			return m_light.update(null);
		}
		else if (object == m_corona) {			
			// Update corona values
			m_light.setCorona(m_corona.getValue());
			return m_light.update(null);
		}
		else if (object == m_falloff) {			
			// Update falloff values
			m_light.setFalloff(m_falloff.getValue());
			return m_light.update(null);
		}
		else if (object == m_exponent) {			
			// Update exponent values
			m_light.setExponent(m_exponent.getValue());
			return m_light.update(null);
		}
		else if (object == m_blend) {			
			// Update blend values
			m_light.setBlend(m_blend.getValue());
			return m_light.update(null);
		}
		else
			return super.update(object);
	}

	/**
	 * Action for probable buttons.
	 */
	public void actionPerformed(ActionEvent event) {
		
		// Check for button actions.
		// Get source for action.
		Object source = event.getSource();

		// Check for lighting model buttons.
		if (source == m_bAddDefault) {
			// The add buttons work without a current light and switch on MODEL_LIGHT first.
			m_display.setLightingModel(PvLightIf.MODEL_LIGHT);
			m_display.createDefaultLights();
			m_display.update(m_display);
		}
		else if (source == m_bAddRGB) {
			m_display.setLightingModel(PvLightIf.MODEL_LIGHT);
			m_display.createRGBLights();	
			m_display.update(m_display);			
		}
		else if (source == m_bAddHigh) {
			m_display.setLightingModel(PvLightIf.MODEL_LIGHT);
			m_display.createDefaultHighlight();	
			m_display.update(m_display);			
		}
		else if (source == m_bAdd) {
			PvLight light = new PvLight(m_display, PvLightIf.LIGHT_POINT);
			// getSelectedLight() matches lights by name and returns the first match, so two lights
			// with the same name would always resolve to the earlier one. The object count is
			// appended to keep new names apart.
			light.setName(light.getName()+String.valueOf(PsObject.getNumObjects()));
			light.setVisible(true);
			m_display.setLightingModel(PvLightIf.MODEL_LIGHT);
			m_display.addLight(light);
			m_display.selectLight(light);
			m_display.update(m_display);
		}
		
		// If light is valid check for further actions.
		if (m_light == null)
			return;
		// All actions from here on need a current light.
		if (source == m_bReset) {
			m_light.init();
			m_light.update(m_light);
		}
		else if (source == m_bDuplicate) {
			// Duplicate and delete do nothing at once. They arm a mode, turn the button red and
			// relabel it, and the next list selection performs the action and ends the mode.
			if (m_bDuplicateMode) {
				m_bDuplicateMode = false; 
				m_bDuplicate.setBackground(m_duplicateColor);							
				m_bDuplicate.setLabel(PsConfig.getMessage(24070));
			} else {
				m_bDuplicateMode = true;
				// The original background is saved only when entering the mode, so leaving it
				// restores the true color.
				m_duplicateColor = m_bDuplicate.getBackground();
				m_bDuplicate.setBackground(Color.red);
				m_bDuplicate.setLabel(
					PsConfig.getMessage(true, 24000, "Click Light"));
			}
		}
		else if (source == m_bDelete) {
			if (m_bDeleteMode) {
				m_bDeleteMode = false; 
				m_bDelete.setBackground(m_deleteColor);							
				m_bDelete.setLabel(
					"   "+PsConfig.getMessage(24071)+"   ");
			} else {
				m_bDeleteMode = true;
				m_deleteColor = m_bDelete.getBackground();
				m_bDelete.setBackground(Color.red);
				m_bDelete.setLabel(
					PsConfig.getMessage(
						true, 24000, "Click Light"));
			}
		}
		else if (source == m_bResetAll) {
			// An empty or null array returns without re-initializing anything.
			PvLightIf []light = m_display.getLights();
			if (light == null || light.length == 0)
				return;
			for (int i=0; i<light.length; i++) 
				((PvLight)light[i]).init();
			// Every light is re-initialized, but only the current light is told to update.
			m_light.update(m_light);
		}
		else if (source == m_tName) {
			// A TextField fires this action when Enter is pressed, so the name is set only on
			// Enter.
			m_light.setName(m_tName.getText());
			m_light.update(m_light);
		}
		else if (source == m_bPickNDrag) {
			// Leaving pick'n drag restores TRANSFORM_CAMERA and the geometry that was
			// selected before. Entering it remembers that geometry, adds the light as geometry if
			// it is missing, makes it visible and switched on, and selects it for dragging.
			if (m_bPickNDragMode) {
				m_bPickNDragMode = false;
				m_bPickNDrag.setBackground(m_pickNDragColor);
				m_display.setTransformationMode(PvDisplayIf.TRANSFORM_CAMERA);
				if (m_selectedGeom != null)
					m_display.selectGeometry(m_selectedGeom);
			} else {
				m_bPickNDragMode = true;
				m_pickNDragColor = m_bPickNDrag.getBackground();
				m_bPickNDrag.setBackground(Color.red);
				m_display.setTransformationMode(PvDisplayIf.TRANSFORM_MODEL);
				m_selectedGeom = m_display.getSelectedGeometry();
				if (!m_display.containsGeometry(m_light))
					m_display.addGeometry(m_light);
				if (!m_light.isVisible()) {
					m_light.setVisible(true);
					m_light.setSwitchedOn(true);	
					// Checkbox.setState does not fire an ItemEvent in AWT, so the light is
					// switched on directly and the checkbox is only synced to show it.
					m_cSwitchedOn.setState(true);
					m_light.update(null);
				}
				m_display.selectGeometry(m_light);
			}
			m_display.update(m_display);
		}
	}

	/** 
	 * Action for toggles like checkboxes.
	 */
	public void itemStateChanged(ItemEvent event) {
		// Every toggle, including the lighting model, needs the display.
		if (m_display == null) {
			PsDebug.warning("missing display in light panel");
			return;
		}
		
		// Check for button actions. Get source for action.
		Object source = event.getSource();

		// First check general display buttons.
		if (source == m_cLightModel) {
			// Turning lighting on with no current light creates default lights. Turning it off
			// only sets MODEL_SURFACE.
			if (m_cLightModel.getState()) {
				m_display.setLightingModel(PvLightIf.MODEL_LIGHT);
				if (m_light == null) 
					m_display.createDefaultLights();
			}
			else
				m_display.setLightingModel(PvLightIf.MODEL_SURFACE);
			m_display.update(m_light);
			return;
		}
		
		// If light is valid check for further actions.
		if (m_light == null)
			return;
		
		if (source == m_rAmbient) {
			m_light.setLightType(PvLightIf.LIGHT_AMBIENT);
			// Ambient lights are hidden, matching the visible checkbox, which update() disables
			// for type 0.
			if (m_light.isVisible())
				m_light.setVisible(false);			
			m_light.update(m_light);
		}
		else if (source == m_rDirection) {
			m_light.setLightType(PvLightIf.LIGHT_DIRECTION);
			m_light.update(m_light);
		}
		else if (source == m_rPoint) {
			m_light.setLightType(PvLightIf.LIGHT_POINT);
			m_light.update(m_light);
		}
		else if (source == m_rSpot) {
			m_light.setLightType(PvLightIf.LIGHT_SPOT);
			m_light.update(m_light);
		}
		else if (source == m_rShadow) {
			m_light.setLightType(PvLightIf.LIGHT_SHADOW);
			m_light.update(m_light);
		}
		else if (source == m_rHead) {
			m_light.setLightType(PvLightIf.LIGHT_HEAD);
			m_light.update(m_light);
		}
		else if (source == m_rSky) {
			m_light.setLightType(PvLightIf.LIGHT_SKY);
			m_light.update(m_light);
		}
		else if (source == m_cSwitchedOn) {
			m_light.setSwitchedOn(m_cSwitchedOn.getState());
			m_light.update(m_light);
		}
		else if (source == m_cShading) {
			m_light.setShading(m_cShading.getSelectedIndex());
			m_light.update(m_light);
		}
		else if (source == m_cVisible) {
			m_light.setVisible(m_cVisible.getState());
			m_light.update(m_light);
		}
		else if (source == m_cHighlight) {
			m_light.setHighlight(m_cHighlight.getState());
			m_light.update(m_light);
		}
		else if (source == m_cCamera) {
			// The same vector receives the transformed position and then the transformed interest
			// point. This relies on setPosition not keeping a reference to its argument.
			PdVector position = new PdVector(3);
			// Checked means the coordinates are re-expressed in the camera system and the
			// reference becomes 1. Unchecked maps them back with the inverse matrix and sets the
			// reference to 0.
			if (m_cCamera.getState()) {
				// Get transformation to camera system.
				PdMatrix viewMat = 
					m_display.getTransMatrix(PvDisplayIf.MATRIX_VIEW);
				// Update position of light. Take affine transformation.
				position.leftMultAffin(viewMat, m_light.m_position, true);
				m_light.setPosition(position);
				// Update interest point of light.
				position.leftMultAffin(viewMat, m_light.m_interest, true);
				m_light.setInterest(position);
				// Change reference description.
				m_light.setReference(PvLightIf.REFERENCE_CAMERA);
			}
			else {
				// Get transformation back from camera.
				PdMatrix viewInvMat = 
					m_display.getTransMatrix(PvDisplayIf.MATRIX_INV_VIEW);				
				// Update position of light. Take affine transformation.
				position.leftMultAffin(viewInvMat, m_light.m_position, true);
				m_light.setPosition(position);
				// Update interest point of light.
				position.leftMultAffin(viewInvMat, m_light.m_interest, true);
				m_light.setInterest(position);
				// Change reference description.
				m_light.setReference(PvLightIf.REFERENCE_SCENE);
			}
			m_light.update(m_light);
		}
		else if (source == m_listSelect) {
			PvLight selLight = (PvLight)getSelectedLight();
			// Delete mode removes the clicked light and ends the mode after one use.
			if (m_bDeleteMode) {
				m_display.removeLight(selLight);
				m_bDeleteMode = false;
				m_bDelete.setBackground(m_deleteColor);
				m_bDelete.setLabel("   "+PsConfig.getMessage(24071)+"   ");
			}
			else if (m_bDuplicateMode) {
				// The clone gets a prefixed name, so a name lookup does not find the original
				// first.
				PvLight light = (PvLight)selLight.clone();
				light.setName(
					PsConfig.getMessage(15025)+" "
					+selLight.getName());
				m_display.addLight(light);
				m_display.selectLight(light);
				m_bDuplicateMode = false; 
				m_bDuplicate.setBackground(m_duplicateColor);							
				m_bDuplicate.setLabel(
					PsConfig.getMessage(24070));
			} else {
				
				// Check for valid pick'n drag mode.
				int type = selLight.getLightType();
				// Choosing a geometric light keeps pick'n drag available and moves the drag to it.
				// Any other type ends pick'n drag and restores the geometry saved when it began.
				if (type == PvLightIf.LIGHT_DIRECTION			
						|| type == PvLightIf.LIGHT_POINT
						|| type == PvLightIf.LIGHT_SHADOW
						|| type == PvLightIf.LIGHT_SPOT) {
					m_bPickNDrag.setEnabled(true);
					if (m_bPickNDragMode) {
						if (!selLight.isVisible()) {
							selLight.setVisible(true);
							selLight.setSwitchedOn(true);
							m_cSwitchedOn.setState(true);	
							selLight.update(null);
						}
						if (!m_display.containsGeometry(selLight))
							m_display.addGeometry(selLight);
						m_display.selectGeometry(selLight);
					}
				}
				else {
					m_bPickNDrag.setEnabled(false);
					if (m_bPickNDragMode) {
						m_bPickNDragMode = false;
						m_bPickNDrag.setBackground(m_pickNDragColor);
						m_display.setTransformationMode(PvDisplayIf.TRANSFORM_CAMERA);
						if (m_selectedGeom != null)
							m_display.selectGeometry(m_selectedGeom);
					}
				}					

				m_display.selectLight(selLight);
			}
			m_display.update(m_display);
		}
	}
	/**
	 * Geometry selected before pick'n drag started, reselected when the mode ends. It is null if
	 * nothing was selected.
	 */
	private PgGeometryIf m_selectedGeom = null;
	
	/**
	 * Returns the first display light whose name equals the selected list item, or null if none
	 * matches.
	 */
	private PvLightIf getSelectedLight() {
		String name = m_listSelect.getSelectedItem();
		PvLightIf []lights = m_display.getLights();
		for (int i=0; i<lights.length; i++)
			if (name.equals(lights[i].getName()))
				return lights[i];
		return null;
	}
}
