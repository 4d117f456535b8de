/*
 * Builds the info panel of the curve-on-surface project: a tab container whose Curve tab holds
 * four radio-style curve-type checkboxes, the project's parameter inspectors and three visibility
 * checkboxes, plus optional Surface and Function tabs for the current surface descriptor.
 * setParent must run first, since it stores the PjCurve, fills the settings panel and builds the
 * tabs; until then update and itemStateChanged do nothing useful. update swaps the surface tabs
 * whenever the project's descriptor object changes. Checkbox events either switch the curve type
 * and recompute it, or add and remove geometries from the display.
 */
package vgp.curve.common;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsTabPanel;
import jv.project.PjProject_IP;

import vgp.surface.common.PgSurfaceDescr;

/**
 * Info panel of the project computing curves on surfaces.
 *
 */
public class PjCurve_IP extends PjProject_IP implements ItemListener{
			/* globals */
protected PjCurve m_pjCurve;	/** used project reference */
/**
 * Tab names shared by setParent and update, so adding and removing a tab must use the same string.
 */
protected static final String SURFACE = "Surface";
protected static final String CURVE = "Curve";
protected PsPanel	m_pCurve;
protected PsPanel		m_pCurveSel;
protected Checkbox		m_shadowL;
protected Checkbox		m_asymptoticL;
protected Checkbox		m_geodesicL;
protected Checkbox		m_meanCurvL;
protected CheckboxGroup	m_gCurveSel;
protected PsPanel		m_pCurveSetting;

protected Panel			m_pShow;
protected Checkbox		m_showTube;
protected Checkbox		m_showPolygon;
protected Checkbox		m_showSurface;

protected PsPanel		m_pAllCurve;
protected PsTabPanel	m_tabPanel;			/** tabular container panel */
/**
 * Descriptor whose inspectors currently fill the Surface and Function tabs; update compares it by
 * identity with the project's descriptor.
 */
protected PgSurfaceDescr m_descr;			/** used surface descriptor */

/**
 * Constructor only initializes variables.
 */
public PjCurve_IP() {
	super();
	// init runs here only for an exact PjCurve_IP, so a subclass's own fields are set before init
	// is called.
	if( getClass() == PjCurve_IP.class)
		init();
}

/**
 * Initializes interface layout programmatically.
 * Create interface components for all user adjustable
 * parameters.
 */
public void init() {
	super.init();

	m_lTitle    = addTitle("");

	m_pAllCurve = new PsPanel();
	
	m_pCurve    = new PsPanel();
	m_pCurve.addTitle("Curve Settings");
	m_pCurve.add(new Label("(Keep pressing 'i' and pick point to see curve)"));

	m_pCurveSel = new PsPanel();
	m_pCurveSel.setLayout(new GridLayout(2,2));
	
	// The shared group makes the four curve boxes mutually exclusive; Geodesic starts checked,
	// matching the project's initial GEODESIC selection.
	m_gCurveSel = new CheckboxGroup();
	m_geodesicL   = new Checkbox("Geodesic"       , m_gCurveSel, true);
	m_geodesicL.addItemListener(this);
	m_shadowL     = new Checkbox("Shadowline"     , m_gCurveSel, false);
	m_shadowL.addItemListener(this);
	m_asymptoticL = new Checkbox("Asymptotic"     , m_gCurveSel, false);
	m_asymptoticL.addItemListener(this);
	m_meanCurvL   = new Checkbox("Principal Curv" , m_gCurveSel, false);
	m_meanCurvL.addItemListener(this);
	m_pCurveSel.add(m_geodesicL);
	m_pCurveSel.add(m_shadowL);
	m_pCurveSel.add(m_asymptoticL);
	m_pCurveSel.add(m_meanCurvL);
	m_pCurve.add(m_pCurveSel);
	m_pCurve.addLine(1);
	m_pCurveSetting = new PsPanel();
	// Left empty here; setParent fills it with the inspectors of the project's length,
	// discretization, angle, thickness and tube parameters.
	m_pCurve.add(m_pCurveSetting);

	m_pAllCurve.add(m_pCurve);

	m_pAllCurve.addLine(1);

	
	m_pShow = new Panel();
	m_pShow.setLayout(new GridLayout(2,2));
	m_showTube      = new Checkbox("Show Tube");
	m_showTube.addItemListener(this);
	// All three visibility boxes start checked because PjCurve.init adds curve, tube and surface
	// to the display.
	m_showTube.setState(true);
	m_pShow.add(m_showTube);
	m_showPolygon   = new Checkbox("Show Polygon");
	m_showPolygon.addItemListener(this);
	m_showPolygon.setState(true);
	m_pShow.add(m_showPolygon);
	m_showSurface   = new Checkbox("Show Surface");
	m_showSurface.addItemListener(this);
	m_showSurface.setState(true);
	m_pShow.add(m_showSurface);

	m_pAllCurve.add(m_pShow);

	add(m_pAllCurve);
	
	// Tabs are filled only in setParent, once the project and its descriptor are known.
	m_tabPanel = new PsTabPanel();
	add( m_tabPanel);
}

/**
 * Attach this panel to a parent object, here the PjCurve
 * project. Set title and program the update method.
 * @param parent the parent update object of this panel 
 */
public void setParent( PsUpdateIf parent) {
	super.setParent( parent);
	if( parent == null)
		return;

	m_pjCurve= (PjCurve)parent;
	// Cleared first so that a repeated setParent does not add the parameter inspectors twice.
	m_pCurveSetting.removeAll();
	if(m_pjCurve.m_length != null)
		m_pCurveSetting.add( m_pjCurve.m_length.assureInspector("Info", "_IP"));
	if(m_pjCurve.m_discr != null)
		m_pCurveSetting.add( m_pjCurve.m_discr.assureInspector("Info", "_IP"));
	if(m_pjCurve.m_angle != null)
		m_pCurveSetting.add( m_pjCurve.m_angle.assureInspector("Info", "_IP"));
	if(m_pjCurve.m_thickness != null)
		m_pCurveSetting.add( m_pjCurve.m_thickness.assureInspector("Info", "_IP"));
	if(m_pjCurve.m_tubeDiscr != null)
		m_pCurveSetting.add( m_pjCurve.m_tubeDiscr.assureInspector("Info", "_IP"));

	m_tabPanel.init();
	m_tabPanel.addPanel( CURVE, m_pAllCurve);
	if( m_pjCurve.m_geom != null) {
			m_descr = m_pjCurve.m_geom.getDescr();
			if( m_descr != null) {
				if(getClass() == PjCurve_IP.class)
					setTitle("Info Panel of "+m_descr.getName());
				// A tab is added only if an inspector exists; the Function tab also needs the
				// descriptor to have a function.
				if( m_descr.assureInspector("Info", "_IP") != null )
					m_tabPanel.addPanel( SURFACE, m_descr.assureInspector("Info", "_IP"));
				if( m_descr.getFunction() != null && m_descr.getFunction().assureInspector("Info", "_IP") != null )
					m_tabPanel.addPanel("Function", m_descr.getFunction().assureInspector("Info", "_IP"));
			}
	}
	m_tabPanel.setVisible( CURVE);
	m_tabPanel.validate();
}

/**
 * Reaction to all state changes of the observed objects.
 * If the surface descriptor of the project has changed, replace
 * the panels of the old descriptor with those of the new one.
 * @param anObject the actual changed object.
 * @return true   if update was handled, false if parent should try handling the event.
 */
public boolean update( Object anObject) {

	// Events arriving before setParent are refused with false so the caller may handle them.
	if( m_pjCurve == null) {
		PsDebug.warning("Missing project, setParent() forgotten?");
		return false;
	}
	if (anObject == m_pjCurve) {
		if( m_pjCurve.m_geom != null) {
			PgSurfaceDescr descr = m_pjCurve.m_geom.getDescr();
			// Only a different descriptor object triggers the swap; the old Surface and Function
			// tabs are removed before m_descr is replaced.
			if( m_descr != descr) {
				m_tabPanel.removePanel( SURFACE);
				m_tabPanel.removePanel("Function");
				m_descr = descr;
				if( m_descr != null) {
					if(getClass() == PjCurve_IP.class)
						setTitle("Info Panel of "+m_descr.getName());
					if( m_descr.assureInspector("Info", "_IP") != null )
						m_tabPanel.addPanel( SURFACE, m_descr.assureInspector("Info", "_IP"));
					if( m_descr.getFunction() != null && m_descr.getFunction().assureInspector("Info", "_IP") != null )
						m_tabPanel.addPanel("Function", m_descr.getFunction().assureInspector("Info", "_IP"));
				}
				// If the tab that was showing was just removed, the Curve tab is shown instead.
				if( !m_tabPanel.hasPanel( m_tabPanel.getCurrentPanel()))
					m_tabPanel.setVisible( CURVE);
				validate();
				m_tabPanel.validate();
			}
		}
		return true;
	}
	return super.update( anObject);
}

/**
* Reaction to any CheckBox changes.
* Selects the type of curve or shows and hides geometries.
* @param event identifies current checkbox state.
*/
public void itemStateChanged(ItemEvent event) {
	if( m_pjCurve == null)
		return;
	
	Object source = event.getSource();
	// selectCurve only replaces the ODE solver and renames the polygon, so calculateCurve must
	// follow to recompute the curve.
	if( source == m_shadowL) {
		m_pjCurve.selectCurve(PjCurve.SHADOW);
		m_pjCurve.calculateCurve();
		return;
	}
	if( source == m_geodesicL) {
		m_pjCurve.selectCurve(PjCurve.GEODESIC);
		m_pjCurve.calculateCurve();
		return;
	}
	if( source == m_asymptoticL) {
		m_pjCurve.selectCurve(PjCurve.ASYMPTOTIC);
		m_pjCurve.calculateCurve();
		return;
	}
	if( source == m_meanCurvL) {
		m_pjCurve.selectCurve(PjCurve.PRINCIPAL_CURVATURE);
		m_pjCurve.calculateCurve();
		return;
	}
	// After adding or removing the tube, the surface is selected again so it stays the selected
	// geometry.
	if(source == m_showTube) {
		if( m_showTube.getState())
			m_pjCurve.addGeometry(m_pjCurve.m_tube);
		else
			m_pjCurve.removeGeometry(m_pjCurve.m_tube);
		m_pjCurve.selectGeometry(m_pjCurve.m_geom);
	} else if(source == m_showPolygon) {
		if( m_showPolygon.getState())
			m_pjCurve.addGeometry(m_pjCurve.m_curve);
		else
			m_pjCurve.removeGeometry(m_pjCurve.m_curve);
		m_pjCurve.selectGeometry(m_pjCurve.m_geom);
	} else if(source == m_showSurface) {
		// The surface is selected only when shown; when hidden it has just been removed from the
		// display.
		if( m_showSurface.getState()) {
			m_pjCurve.addGeometry(m_pjCurve.m_geom);
			m_pjCurve.selectGeometry(m_pjCurve.m_geom);
		} else
			m_pjCurve.removeGeometry(m_pjCurve.m_geom);
	}
}

}
