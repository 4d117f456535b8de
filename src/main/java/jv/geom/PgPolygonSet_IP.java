package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.number.PiArray_IP;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of a polygon set, which adds the polygon count, polygon dimension and a table of
 * polygon indices to the point set info panel.
 */
public class PgPolygonSet_IP extends PgPointSet_IP {
	
	/**
	 * Polygon set to show.
	 */
	protected PgPolygonSet	m_polygonSet;

	/**
	 * Number and dimension of polygons.
	 */
	protected TextField	m_tNumPolygons;
	protected Label		m_tDimPolygons;
	
	/**
	 * Panels for the info.
	 */
	protected Panel		m_pNumPolygons;

	/**
	 * Panel showing the polygon indices.
	 */
	protected PiArray_IP	m_polygonPanel;
	protected int			m_maxVisibleVectors = 5;
	protected int			m_maxVisibleDim = 7;
	/**
	 * Column headers for at most 7 columns, matching m_maxVisibleDim.
	 */
	private static String[] m_psHeader = {"0","1","2","3","4","5","6"};

	
	/**
	 * Default constructor.
	 */
	public PgPolygonSet_IP () {
		super();
		if (this.getClass() == PgPolygonSet_IP.class)
			init();
	}

	/**
	 * Initialize user interface.
	 */
	public void init () {
		super.init();

		// Add panel.
		addLine(1);
		
		// Label polygon number and values. 
		{
			Panel pNumPolygons = new Panel(new GridLayout(2,2));
			add(pNumPolygons);
			// Label number of polygons.
			{
				Label lNumPolygons = new Label(PsConfig.getMessage(24081));
				pNumPolygons.add(lNumPolygons);
				m_tNumPolygons = new TextField("0",7);
				m_tNumPolygons.addActionListener(this);
				pNumPolygons.add(m_tNumPolygons);
			}
			// Label dimension of polygons.
			{
				Label lDimPolygons = new Label(PsConfig.getMessage(24082));
				pNumPolygons.add(lDimPolygons);
				m_tDimPolygons = new Label("");
				pNumPolygons.add(m_tDimPolygons);
			}
		}
		m_polygonPanel = new PiArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
		m_polygonPanel.setParent(this);
		add(m_polygonPanel);
	}

	/**
	 * Set update parent of info panel.
	 * @param parent connected update parent.
	 */
	public void setParent (PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PgPolygonSet; any other type throws a ClassCastException.
		m_polygonSet = (PgPolygonSet)parent;
	}

	/**
	 * Update the panel from the polygon set, or the polygon set from the polygon panel.
	 */
	public boolean update (Object anObject) {
		if (m_polygonSet == null) {
			PsDebug.warning("missing polygonSet");
			return true;
		}
		if (anObject == m_polygonSet) {
			setText(m_tNumPolygons, String.valueOf(m_polygonSet.getNumPolygons()));
			int dim = m_polygonSet.m_dimOfPolygons;
			// A dimension of -1 is shown as a message text instead of a number.
			if (dim == -1)
				setText(m_tDimPolygons, PsConfig.getMessage(28001));
			else
				setText(m_tDimPolygons, String.valueOf(dim));
			// Index entries in the table are limited to valid vertex indices, 0 to numVertices-1.
			m_polygonPanel.setBounds(0, m_polygonSet.getNumVertices()-1);
			// The visible columns are capped; a largest polygon of 10 vertices shows 7 columns.
			int polyLen = Math.min(m_polygonSet.getMaxDimOfPolygons(), m_maxVisibleDim);
			m_polygonPanel.setVector(m_polygonSet.getPolygons(), m_psHeader,
								   m_polygonSet.getNumPolygons(), polyLen);
			return super.update(anObject);
		} else
		if (anObject == m_polygonPanel) {
			// change in geometry produces an update of polygon set.
			m_polygonSet.update(this);
			return true;
		}
		return super.update(anObject);
	}

	/**
	 * Dispatch action events to the handler of this panel.
	 */
	public void actionPerformed(ActionEvent event) {
		// All actions go through ActionPerformed so that polygon input is handled before the
		// superclass.
		ActionPerformed(event);
	}

	/**
	 * Handle a new number of polygons, pass other actions to the superclass.
	 */
	public void ActionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		if (source == m_tNumPolygons) {
			String text = m_tNumPolygons.getText();
			// An empty field is ignored rather than reported as a format error.
			if (PuString.isEmpty(text))
				return;
			try {
				int num = Integer.parseInt(text);
				if (num == m_polygonSet.getNumPolygons())
					return;
				m_polygonSet.setNumPolygons(num);
				m_polygonSet.update(m_polygonSet);
			} catch (NumberFormatException e) {
				PsDebug.warning("wrong format = "+text);
			}
		} else
			super.actionPerformed(event);
	}
}
