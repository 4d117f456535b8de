package vgp.minimal.weier;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PjProject;
import jv.project.PvViewerIf;

/** Minimal surfaces given by their Weierstrass data.
*********************************************************************************/

public class PjWeierstrass extends PjProject {
			/** Package and prefix of the descriptions of the surfaces. */
public static final String BASE_SURFACE_NAME = "vgp.minimal.weier.PgWeierstrass_";
		/* globals */
protected PgElementSet			m_geom;					/** surface */
protected PgWeierstrassDescr	m_descr;				/** description of the current surface */
protected String				m_defaultName="CatEnn";	/** default surface to begin with */
protected String				m_surfaceName;			/** name of the current surface */

/**
 * Constructor instantiate the geometry.
 */
public PjWeierstrass() {
	super("Weierstrass Minimal Surfaces");
	m_geom = new PgElementSet(3);
	m_geom.setName("Weierstrass Surface");
	// init() runs only for the exact class, so a subclass calls it after its own constructor.
	if(getClass() == PjWeierstrass.class)
		init();
}

/**
 * Inits the geometry and shows the default surface.
 */
public void init() {
	super.init();
	addGeometry(m_geom);
	selectGeometry(m_geom);
	setSurfaceName(m_defaultName);
}

/**
 * Start the project. Reads the viewer parameter 'SurfaceName' to choose
 * the initial surface, else keeps the current surface.
 */
public void start() {
	PvViewerIf viewer = getViewer();
	String surfName = null;
	if(viewer != null)
		surfName = viewer.getParameter("SurfaceName");
	if(surfName != null && !surfName.equals(m_surfaceName))
		setSurfaceName(surfName);
	super.start();
}

/**
 * Recompute the surface if its description has changed.
 */
public boolean update(Object event) {
	if(event == m_descr) {
		computeSurface();
		return true;
	}
	return super.update(event);
}

/**
 * Returns the description of the current surface.
 */
public PgWeierstrassDescr getDescr() {
	return m_descr;
}

/**
 * Set the surface by the name of its description and compute it.
 * @param surfaceName name of the surface without package and prefix, e.g. "CatEnn".
 * @return false if no description of this name is found.
 */
public boolean setSurfaceName(String surfaceName) {
	if(surfaceName == null)
		return false;
	Object descr = PsUtil.newInstance(BASE_SURFACE_NAME+surfaceName);
	if(!(descr instanceof PgWeierstrassDescr)) {
		PsDebug.warning("could not find surface class = "+BASE_SURFACE_NAME+surfaceName);
		return false;
	}
	if(m_descr != null)
		m_descr.setParent(null);
	m_descr = (PgWeierstrassDescr)descr;
	m_descr.setParent(this);
	m_surfaceName = surfaceName;
	m_geom.setName(m_descr.getName());
	computeSurface();
	// Informs the panel, which then shows the parameters of the new surface.
	update(this);
	fitDisplays();
	return true;
}

/**
 * Compute the current surface and update its display.
 */
public void computeSurface() {
	if(m_descr == null)
		return;
	if(m_descr.computeSurface(m_geom))
		m_geom.update(m_geom);
}

}
