package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Panel of a polygon set, which adds polygon switches and global polygon size and color inspectors
 * to the point set panel.
 */
public class PgPolygonSet_MP extends PgPointSet_MP {
	
	/**
	 * Polygon set to show.
	 */
	protected PgPolygonSet	m_polygonSet;

	/**
	 * Switches for the rendering of polygons.
	 */
	protected Checkbox		m_cPolygon;
	protected Checkbox		m_cPolygonNormal;
	
	/**
	 * Polygon specific user interface elements.
	 */
	protected PsPanel		m_pPolygonColor;
	
	/**
	 * Default constructor.
	 */
	public PgPolygonSet_MP () {
		super();
		if (this.getClass() == PgPolygonSet_MP.class)
			init();
	}

	/**
	 * Initialize user interface.
	 */
	public void init () {
		super.init();
		// Switches: polygons and polygon normals
		{
			// The switch grid is enlarged to hold the two added switches.
			m_pSwitches.setLayout(new GridLayout(4,2));
			m_cPolygon = new Checkbox(PsConfig.getMessage(24023));
			m_cPolygon.addItemListener(this);
			m_pSwitches.add(m_cPolygon);
			m_cPolygonNormal = new Checkbox(PsConfig.getMessage(24083));
			m_cPolygonNormal.addItemListener(this);
			// The normals switch remains disabled until an update finds polygon normals.
			m_cPolygonNormal.setEnabled(false);
			m_pSwitches.add(m_cPolygonNormal);
		}

	}

	/**
	 * Set update parent of info panel.
	 * @param parent connected update parent.
	 */
	public void setParent (PsUpdateIf parent) {
		super.setParent(parent);
		m_polygonSet = (PgPolygonSet)parent;
		// The inspectors need the polygon set, so they are created here, and validate lays out the
		// grown panels.
		m_pGlobalSizes.add(m_polygonSet.m_globalPolygonSize.newInspector("_IP"));
		m_pGlobalSizes.validate();
		m_pPolygonColor = m_polygonSet.m_globalPolygonColor.newInspector("_IP");
		m_pGlobalColor.add(m_pPolygonColor);
		m_pGlobalColor.validate();
	}

	/**
	 * Update panel.
	 */
	public boolean update (Object object) {
		if (m_polygonSet == null) {
			PsDebug.warning("missing polygonSet");
			return true;
		}
		if (object == m_polygonSet) {
			// The global polygon color is disabled while per-polygon colors are shown.
			setEnabled(m_pPolygonColor, !m_polygonSet.isShowingPolygonColors());
			setEnabled(m_cPolygonNormal, m_polygonSet.hasPolygonNormals());
			setState(m_cPolygonNormal, m_polygonSet.isShowingPolygonNormals());
			setState(m_cPolygon, m_polygonSet.isShowingPolygons());
		}
		return super.update(object);
	}

	/**
	 * Change state of polygon switches in response to item selection.
	 */
	public void itemStateChanged (ItemEvent event) {
		Object source = event.getSource();
		
		if (source == m_cPolygonNormal) {
			m_polygonSet.showPolygonNormals(m_cPolygonNormal.getState());
		} else
		if (source == m_cPolygon) {
			m_polygonSet.showPolygons(m_cPolygon.getState());
		} else {
			// Other sources are left to the superclass; returning avoids a second update of the
			// polygon set.
			super.itemStateChanged(event);
			return;
		}
		
		m_polygonSet.update(this);
	}
}
