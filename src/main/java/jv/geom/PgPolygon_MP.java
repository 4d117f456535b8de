package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * This class defines an Inspector.
 */

public class PgPolygon_MP extends PgPointSet_MP
{
	protected PgPolygon m_polygon;
	protected Checkbox	m_cEdge;
	protected Checkbox	m_cEdgeNormal;
	protected PsPanel	m_pEdgeColor;

/**
 * Default constructor.
 */
public PgPolygon_MP() {
	// init runs only for this exact class; a subclass must call init itself, so init never runs
	// twice.
	if(getClass() == PgPolygon_MP.class)
		init();
}
/**
 * Initialize the inspector.
 */
public void init() {
	super.init();
	// A 4 by 2 grid holds the inherited switches plus the two added here.
	m_pSwitches.setLayout(new GridLayout(4, 2));
	m_cEdge = new Checkbox(PsConfig.getMessage(24075));
	m_cEdge.addItemListener(this);
	m_pSwitches.add(m_cEdge);
	m_cEdgeNormal = new Checkbox(PsConfig.getMessage(24083));
	m_cEdgeNormal.addItemListener(this);
	// Starts disabled; update enables it only when the polygon has edge normals.
	m_cEdgeNormal.setEnabled(false);
	m_pSwitches.add(m_cEdgeNormal);
}
/**
 * Update reference to current geometry displayed in this display.
 * @param parent parent of this inspector.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a non-null PgPolygon, because its edge size and color are used right
	// away.
	m_polygon = (PgPolygon)parent;

	// Add edge size notifier.
	m_pGlobalSizes.add(m_polygon.m_globalEdgeSize.newInspector("_IP"));
	m_pGlobalSizes.validate();

	// Add edge color notifier.
	m_pEdgeColor = m_polygon.m_globalEdgeColor.newInspector("_IP");
	// Each call adds a new edge color inspector to the panel.
	m_pGlobalColor.add(m_pEdgeColor);
	m_pGlobalColor.validate();
}
/**
 * Update this object.
 * @param anObject Object causing update.
 */
public boolean update(Object anObject) {
	if(m_polygon == null) {
		PsDebug.warning("missing polygon");
		return true;
	}
	if(anObject == m_polygon) {
		// The global edge color panel is disabled while edge colors are shown.
		PsPanel.setEnabled(m_pEdgeColor, !m_polygon.isShowingEdgeColors());
		PsPanel.setEnabled(m_cEdgeNormal, m_polygon.hasEdgeNormals());
		PsPanel.setState(m_cEdgeNormal, m_polygon.isShowingEdgeNormals());
		PsPanel.setState(m_cEdge, m_polygon.isShowingEdges());
	}
	return super.update(anObject);
}
/**
 * Process switch changes.
 */
public void itemStateChanged(ItemEvent event) {
	Object source = event.getSource();
	// Sources other than the two checkboxes go to the superclass and return early, so the polygon
	// is updated at most once per event.
	if(source == m_cEdgeNormal) {
		// Update edge normal arrow display.
		m_polygon.showEdgeNormals(m_cEdgeNormal.getState());
	} else if(source == m_cEdge) {
		// Update edge display.
		m_polygon.showEdges(m_cEdge.getState());
	} else {
		super.itemStateChanged(event);
		return;
	}
	m_polygon.update(this);
}

} /* End of class PgPolygon_MP. */
