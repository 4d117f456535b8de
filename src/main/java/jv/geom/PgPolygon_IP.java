package jv.geom;

import jv.object.PsDebug;
import jv.object.PsUpdateIf;

/**
 * This class defines some Inspector.
 */

public class PgPolygon_IP extends PgPointSet_IP
{
	protected PgPolygon m_polygon;

/**
 * Default constructor.
 */
public PgPolygon_IP() {
	// init runs only for this exact class; a subclass must call init itself once it is set up, so
	// init never runs twice.
	if(getClass() == PgPolygon_IP.class)
		init();
}
/**
 * Initialize the inspector.
 */
public void init() {
	super.init();
}
/**
 * Update reference to current geometry displayed in this display.
 * @param parent parent of this inspector.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a PgPolygon, otherwise the cast throws.
	m_polygon = (PgPolygon)parent;
}
/**
 * Update this object.
 * @param anObject Object causing update.
 */
public boolean update(Object anObject) {
	// Without a polygon the superclass is not updated and true is returned.
	if(m_polygon == null) {
		PsDebug.warning("missing polygon");
		return true;
	}
	if(anObject == m_polygon)
		return super.update(anObject);
	else
		return super.update(anObject);
}

} /* End of class PgPolygon_IP. */
