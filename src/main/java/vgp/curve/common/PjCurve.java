package vgp.curve.common;

import jv.geom.PgPolygon;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.project.PjProject;
import jv.project.PvPickEvent;
import jv.project.PvViewerIf;
import jv.vecmath.PdBary;
import jv.vecmath.PiVector;

import jvx.curve.PgTube;

import vgp.surface.common.PgSurface;
import vgp.surface.common.PgSurfaceDescr;

/** Computation of curves on surfaces.
*********************************************************************************/

public class PjCurve extends PjProject {
			/** Predefined curves.	*/
public static final int GEODESIC	= 0;
public static final int SHADOW		= 1;
public static final int ASYMPTOTIC	= 2;
public static final int PRINCIPAL_CURVATURE = 3;
			/** Predefined package of surfaces.	*/
public static final String BASE_SURFACE_NAME = "vgp.surface.common.PgSurface_";
			/* Default values */
protected static final double initialLength = 10;
protected static final int   initialDiscr   = 50;
		/* globals */
protected PgSurface				m_geom;					/** surface	*/
protected PgPolygon				m_curve;				/** curve */
protected PgTube				m_tube;					/** curve tube */
protected String				m_defaultName="Torus";	/** object default surface to begin with */
protected String				m_surfaceName;			/** name of the current surface */
protected double				m_startU, m_startV;		/** initial position */
protected int					m_selectedCurve=GEODESIC;/** selected curves */
protected PnSurfaceOde			m_ode;
		/** U-Interface	 */
protected PuDouble 				m_length;				/** length of curve */
protected PuInteger	 			m_discr;				/** number of sampling points */
protected PuDouble 				m_angle;				/** initial direction */
protected PuDouble 				m_thickness;			/** thickness of tube */
protected PuInteger	 			m_tubeDiscr;			/** number of sampling points */

/**
 * Constructor instantiate the geometry.
 */
public PjCurve() {
	super("Curves On Surfaces");
		/* finish instantiation */
	m_geom = new PgSurface(3);
	m_geom.showElements(false);
	m_geom.setParent(this);

	m_curve = new PgPolygon(3);
	m_curve.setName("Curve");
	
	m_tube  = new PgTube(3);
	m_tube.setName("Tube");
	m_tube.setPolygon(m_curve);
	
	m_length    = new PuDouble ("Length", this);
	m_discr     = new PuInteger("Polygon Discr", this);
	m_angle     = new PuDouble ("Direction", this);
	m_thickness = new PuDouble ("Thickness", this);
	m_tubeDiscr  = new PuInteger("Tube Discr", this);
		
	// init() runs only for the exact class, so a subclass must call it after its own constructor
	// has set its fields.
	if(getClass() == PjCurve.class)
		init();
}

/**
 * Inits the geometry.
 */
public void init() {
	super.init();
		/* add geometries to display */
		addGeometry(m_curve);
		addGeometry(m_tube);
		addGeometry(m_geom);
		selectGeometry(m_geom);
		
		m_tube.setDiscr(6);
		m_tube.setThickness(0.1);

		m_length.setDefBounds(0.1, 100., 1., 5.);
		m_length.setDefValue(initialLength);
		m_length.init();
		
		m_discr.setDefBounds(2,200, 1,5);
		m_discr.setDefValue(initialDiscr);
		m_discr.init();
		
		m_angle.setDefBounds(0, Math.PI*2, 0.1, 0.5);
		m_angle.setDefValue(Math.PI/5.);
		m_angle.init();
		
		m_thickness.setDefBounds(0.05, 2., 0.05, 0.2);
		// Takes its default from the tube, so setThickness(0.1) above must run first.
		m_thickness.setDefValue(m_tube.getThickness().getValue());
		m_thickness.init();
		
		m_tubeDiscr.setDefBounds(2, 10, 1,2);
		m_tubeDiscr.setDefValue(6);
		m_tubeDiscr.init();
		
		// Must come before setSurfaceName, which calls calculateCurve and so needs m_ode to exist.
		selectCurve(m_selectedCurve);
		setSurfaceName(m_defaultName);
}

/**
 * Start the project. Reads the viewer parameter 'SurfaceName' to choose
 * the initial surface, else takes the default 'Torus'.
 */
public void start() {
	PvViewerIf viewer = getViewer();
	String surfName = viewer.getParameter("SurfaceName");
	if( surfName == null)
		surfName = m_defaultName;
	setSurfaceName(surfName);
		/* finish instantiation and start geometry */
	super.start();
}

/**
 * Reaction on all information events.
 */

public boolean update(Object event) {
	if(event == m_length) {
		calculateCurve();
		return true;
	}
	if(event == m_discr) {
		calculateCurve();
		return true;
	}
	if(event == m_angle) {
		calculateCurve();
		return true;
	}
	if(event == m_thickness) {
		m_tube.setThickness(m_thickness.getValue());
		// Thickness and tube discretization only rebuild the tube around the existing polygon; the
		// curve is not recomputed.
		return m_tube.update(m_curve);
	}
	if(event == m_tubeDiscr) {
		m_tube.setDiscr(m_tubeDiscr.getValue());
		return m_tube.update(m_curve);
	}
	if(event == m_geom) {
		calculateCurve();
		return true;
	}
	return super.update(event);
}

/**
 * Returns the name of the surface.
 */
public String getSurfaceName() {
	return m_surfaceName;
}

/**
 * Set the surface, i.e. call geometry instantiation and start project.
 * Falls back to the default surface if the given one is not found.
 * @param surfaceName surface name without package
 */
public boolean setSurfaceName( String surfaceName) {
		if(surfaceName == null)
			return false;
		// An unknown name falls back to the default surface; if that is missing too, false is
		// returned and m_surfaceName keeps its old value.
		if( !m_geom.setSurfaceName(surfaceName, BASE_SURFACE_NAME) ) {
			if( m_geom.setSurfaceName( m_defaultName, BASE_SURFACE_NAME) )
				m_surfaceName = m_defaultName;
			else {
				PsDebug.warning("Even could not find default class = " + BASE_SURFACE_NAME+m_defaultName);
				return false;
			}
		} else
			m_surfaceName = surfaceName;
		PgSurfaceDescr descr = m_geom.getDescr();
		// The solver may not exist yet; selectCurve hands it the descriptor when it creates one.
		if( m_ode != null)
			m_ode.setSurface(descr);
		// The start lies 2/5 of the way into each parameter range, e.g. u in [0, 2π] gives 4π/5.
		m_startU = (2*descr.getUMax() + 3*descr.getUMin())/5;
		m_startV = (2*descr.getVMax() + 3*descr.getVMin())/5;
		// Length is a fifth of the summed ranges, e.g. two ranges of 2π give 4π/5, about 2.51.
		m_length.setValue((descr.getUMax()-descr.getUMin() + descr.getVMax()-descr.getVMin())/5);
		// The project itself matches none of the cases in update, so it goes to the superclass
		// handler.
		update(this);
		// The surface is recomputed before the curve so that the curve is traced on the new
		// surface.
		m_geom.computeSurface();
		m_geom.update(m_geom);
		calculateCurve();
		fitDisplays();
		return true;
}

/**
 * Select the type of curve.
 * @param type may be either GEODESIC, SHADOW, ASYMPTOTIC or PRINCIPAL_CURVATURE
 */
public boolean selectCurve(int type) {

	// Unknown types fall through to the geodesic solver, but the raw value is still stored.
	m_selectedCurve = type;
	/* allocate new object */
	switch ( m_selectedCurve) {
	case SHADOW:
		m_ode = new PnShadeOde();
			m_curve.setName("Shadow Line");
			break;
	case ASYMPTOTIC:
		m_ode = new PnAsymptOde();
			m_curve.setName("Asymptotic");
			break;
	case PRINCIPAL_CURVATURE:
			m_ode = new PnPrincipalCurvatureOde();
			m_curve.setName("Principal Curv");
			break;
	case GEODESIC:
	default:
			m_ode = new PnGeodesicOde();
			m_curve.setName("Geodesic");
	}
		/* set surface of solver */
	m_ode.setSurface(m_geom.getDescr());
	return true;
}

/**
 * Calculate the current curve.
 */
public void calculateCurve() {
	if( m_geom == null)
		return;
	// The state is (u, v, du, dv), starting with a unit direction at angle m_angle in the
	// parameter plane.
	double y[] = new double[4];

	y[0]=m_startU;
	y[1]=m_startV;
	y[2]=Math.cos(m_angle.getValue());
	y[3]=Math.sin(m_angle.getValue());
	
	double discr = m_discr.getValue();
	double h = m_length.getValue();
	// Step size is length / discretization, e.g. 10 / 50 = 0.2; at zero the whole length becomes
	// one step.
	if( discr > 0.)
		h /= discr;
	m_ode.setInitialData(0., y, h, m_length.getValue());
	m_ode.solve(m_curve);
	m_curve.update(m_curve);
}

/**
 * Set the start point of the curve to the picked position and calculate curve.
 */
public void pickInitial(PvPickEvent pos ) {
	if( !( m_geom !=null && pos.getGeometry() == m_geom))
		return;
	PgSurfaceDescr	descr = m_geom.getDescr();
	int	 numULines  = descr.getNumULines();
	int	 numVLines  = descr.getNumVLines();
	// Grid spacing needs at least two lines in each direction, or the divisor is zero.
	double uIncr = (descr.getUMax()-descr.getUMin()) / (numULines-1);
	double vIncr = (descr.getVMax()-descr.getVMin()) / (numVLines-1);

	int elemind			= pos.getElementInd(); /* get picked element */
	if(elemind == -1) return;
	PiVector[] element	= m_geom.getElements(); 
	int		simplexind	= pos.getElementSubInd(); /* get simplex */
	PdBary bary			= pos.getBary();
	double[] vertexU 	= new double[3];
	double[] vertexV 	= new double[3];
	// Vertex indices run as uLine*numVLines + vLine, e.g. with 10 v-lines index 23 is u-line 2,
	// v-line 3.
	vertexV[0]=descr.getVMin()+ element[elemind].m_data[0]%numVLines*vIncr;
	vertexU[0]=descr.getUMin()+ element[elemind].m_data[0]/numVLines*uIncr;
	// The picked triangle is vertex 0 plus vertices simplexind and simplexind+1 of the element.
	for(int i=0; i<2; i++) {
		vertexV[i+1]	= descr.getVMin()+ element[elemind].m_data[simplexind+i]%numVLines*vIncr;
		vertexU[i+1]	= descr.getUMin()+ element[elemind].m_data[simplexind+i]/numVLines*uIncr;
	}
	
	/* calculate corresponding point in parameter domain */
	m_startV=m_startU=0;
	// The barycentric weights blend the three parameter-space corners into the start point.
	for(int i=0; i<3; i++) {
		m_startV += bary.m_data[i] * vertexV[i];
		m_startU += bary.m_data[i] * vertexU[i];
	}
	calculateCurve();
}

}
