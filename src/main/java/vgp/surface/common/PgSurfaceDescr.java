package vgp.surface.common;

import java.util.Vector;

import jv.function.PuFunction;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Descriptor of a parametric surface f: [uMin,uMax]x[vMin,vMax] -> R^n.
 * A descriptor holds the parameter domain with its discretization, the
 * parameters of the surface shown in its info panel, and the coordinate
 * function. Subclasses give the coordinate function by overriding calc_f
 * and, optionally, its derivatives calc_df_dU, calc_df_dV, calc_ddf_dUdU,
 * calc_ddf_dVdV and calc_ddf_dUdV. Derivatives not given by a subclass are
 * computed by central differences. If the expression of the coordinate
 * function m_function is switched on by useFunctionExpression(true), or
 * once the expression is edited in its panel, the surface is evaluated from
 * the expression instead, and its derivatives are computed numerically from it.
 * <p>
 * From the derivatives the descriptor computes the first and second
 * fundamental forms, the unit normal and the Christoffel symbols.
 */
public class PgSurfaceDescr extends PsObject {
	/** Minimum of the parameter domain in u-direction. */
	protected PuDouble		m_uMin;
	/** Maximum of the parameter domain in u-direction. */
	protected PuDouble		m_uMax;
	/** Minimum of the parameter domain in v-direction. */
	protected PuDouble		m_vMin;
	/** Maximum of the parameter domain in v-direction. */
	protected PuDouble		m_vMax;
	/** Number of parameter lines in u-direction, i.e. number of sample points along u. */
	protected PuInteger		m_numULines;
	/** Number of parameter lines in v-direction, i.e. number of sample points along v. */
	protected PuInteger		m_numVLines;
	/** Flag whether the largest domain was given by setMaxSize. */
	protected boolean		m_bMaxSize;
	/** Parameters of the surface, shown in the info panel. */
	protected Vector		m_parameter;
	/** Coordinate function given by expressions in the variables u and v. */
	protected PuFunction	m_function;
	/** Flag whether the expressions of m_function are evaluated instead of calc_f. */
	protected boolean		m_bUseFunctionExpression;
	/** Dimension of the space of the surface, i.e. number of coordinate functions. */
	protected int			m_dim				= 3;
	/** Ambient space in which the surface is shown, see PgGeometryIf.AMBIENT_*. */
	protected int			m_defaultAmbientSpace	= PgGeometryIf.AMBIENT_R3_EUCLIDEAN;
	/** Projection of the ambient space, see PgGeometryIf.PROJ_*. */
	protected int			m_defaultAmbientProj	= PgGeometryIf.PROJ_PARALLEL;

	/** Relative step of the numerical derivatives with respect to the size of the domain. */
	protected static final double	DIFF_STEP		= 1.E-4;

	/**
	 * Constructor of a descriptor of the unit square.
	 */
	public PgSurfaceDescr() {
		super();
		m_uMin		= new PuDouble("u Min", this);
		m_uMax		= new PuDouble("u Max", this);
		m_vMin		= new PuDouble("v Min", this);
		m_vMax		= new PuDouble("v Max", this);
		m_numULines	= new PuInteger("u Lines", this);
		m_numVLines	= new PuInteger("v Lines", this);
		m_parameter	= new Vector();
		if (getClass() == PgSurfaceDescr.class)
			init();
	}

	/**
	 * Initialize the descriptor with the unit square as domain and 10 by 10 lines.
	 * Subclasses set their domain and parameters after calling super.init().
	 */
	public void init() {
		super.init();
		// Parameters are registered again by the init of the subclass.
		m_parameter.removeAllElements();
		m_bMaxSize = false;
		setSize(0., 0., 1., 1.);
		setDiscr(10, 10);
		m_bUseFunctionExpression = false;
	}

	/**
	 * Update the descriptor when one of its parameters changed, and inform the
	 * parent surface, which recomputes itself.
	 * @param event changed parameter, the function, or null if the descriptor itself changed.
	 * @return result of the update of the parent.
	 */
	public boolean update(Object event) {
		if (event != null && event == m_function) {
			// The expressions were edited in the panel of the function, so from now on they
			// define the surface, also if calc_f was used so far.
			m_bUseFunctionExpression = true;
			return super.update(null);
		}
		if (event == m_uMin || event == m_uMax || event == m_vMin || event == m_vMax ||
			event == m_numULines || event == m_numVLines ||
			(event != null && m_parameter.contains(event)))
			return super.update(null);
		return super.update(event);
	}

	/**
	 * Register a parameter of the surface, which is shown in the info panel.
	 * The parameter should have this descriptor as parent.
	 * @param parm real parameter.
	 */
	public void addParameter(PuDouble parm) {
		if (parm == null) {
			PsDebug.warning("missing parameter");
			return;
		}
		if (!m_parameter.contains(parm))
			m_parameter.addElement(parm);
	}

	/**
	 * Register a parameter of the surface, which is shown in the info panel.
	 * The parameter should have this descriptor as parent.
	 * @param parm integer parameter.
	 */
	public void addParameter(PuInteger parm) {
		if (parm == null) {
			PsDebug.warning("missing parameter");
			return;
		}
		if (!m_parameter.contains(parm))
			m_parameter.addElement(parm);
	}

	/**
	 * Set the parameter domain [uMin,uMax]x[vMin,vMax]. If no largest domain
	 * was set by setMaxSize, the largest domain is this domain, otherwise the
	 * largest domain is enlarged to contain it.
	 * @param uMin minimum of u.
	 * @param vMin minimum of v.
	 * @param uMax maximum of u.
	 * @param vMax maximum of v.
	 */
	public void setSize(double uMin, double vMin, double uMax, double vMax) {
		if (!m_bMaxSize) {
			setBounds(m_uMin, Math.min(uMin, uMax), Math.max(uMin, uMax));
			setBounds(m_uMax, Math.min(uMin, uMax), Math.max(uMin, uMax));
			setBounds(m_vMin, Math.min(vMin, vMax), Math.max(vMin, vMax));
			setBounds(m_vMax, Math.min(vMin, vMax), Math.max(vMin, vMax));
		}
		// setValue enlarges the bounds of a parameter if necessary.
		setValue(m_uMin, uMin);
		setValue(m_uMax, uMax);
		setValue(m_vMin, vMin);
		setValue(m_vMax, vMax);
	}

	/**
	 * Set the largest parameter domain, within which the domain may be changed
	 * in the info panel.
	 * @param uMin smallest minimum of u.
	 * @param vMin smallest minimum of v.
	 * @param uMax largest maximum of u.
	 * @param vMax largest maximum of v.
	 */
	public void setMaxSize(double uMin, double vMin, double uMax, double vMax) {
		m_bMaxSize = true;
		setBounds(m_uMin, uMin, uMax);
		setBounds(m_uMax, uMin, uMax);
		setBounds(m_vMin, vMin, vMax);
		setBounds(m_vMax, vMin, vMax);
	}

	/**
	 * Set bounds of a domain parameter, keeping its value inside.
	 */
	private static void setBounds(PuDouble parm, double min, double max) {
		double range = max-min;
		if (range <= 0.)
			range = 1.;
		parm.setDefBounds(min, max, range/100., range/10.);
		parm.setDefValue(Math.max(min, Math.min(max, parm.getValue())));
		parm.init();
	}

	/**
	 * Set value of a domain parameter as its default value.
	 */
	private static void setValue(PuDouble parm, double value) {
		parm.setValue(value);
		parm.setDefValue(value);
	}

	/**
	 * Set the discretization of the domain.
	 * @param numULines number of lines, i.e. sample points, in u-direction.
	 * @param numVLines number of lines, i.e. sample points, in v-direction.
	 */
	public void setDiscr(int numULines, int numVLines) {
		m_numULines.setDefBounds(2, Math.max(200, numULines), 1, 10);
		m_numULines.setDefValue(numULines);
		m_numULines.init();
		m_numVLines.setDefBounds(2, Math.max(200, numVLines), 1, 10);
		m_numVLines.setDefValue(numVLines);
		m_numVLines.init();
	}

	/** Get minimum of the domain in u-direction. */
	public double getUMin() {
		return m_uMin.getValue();
	}

	/** Get maximum of the domain in u-direction. */
	public double getUMax() {
		return m_uMax.getValue();
	}

	/** Get minimum of the domain in v-direction. */
	public double getVMin() {
		return m_vMin.getValue();
	}

	/** Get maximum of the domain in v-direction. */
	public double getVMax() {
		return m_vMax.getValue();
	}

	/** Get number of lines, i.e. sample points, in u-direction. */
	public int getNumULines() {
		return m_numULines.getValue();
	}

	/** Get number of lines, i.e. sample points, in v-direction. */
	public int getNumVLines() {
		return m_numVLines.getValue();
	}

	/**
	 * Query whether the surface is periodic in u-direction, i.e. whether a curve
	 * may continue across the u-boundary of the domain. Default is false.
	 * @return true if surface is periodic in u-direction.
	 */
	public boolean isUPeriodic() {
		return false;
	}

	/**
	 * Query whether the surface is periodic in v-direction, i.e. whether a curve
	 * may continue across the v-boundary of the domain. Default is false.
	 * @return true if surface is periodic in v-direction.
	 */
	public boolean isVPeriodic() {
		return false;
	}

	/**
	 * Get dimension of the space of the surface, i.e. number of coordinate functions.
	 */
	public int getDimOfVertices() {
		return m_dim;
	}

	/**
	 * Get the coordinate function given by expressions, may be null.
	 */
	public PuFunction getFunction() {
		return m_function;
	}

	/**
	 * Set the coordinate function given by expressions in u and v.
	 * Its number of functions becomes the dimension of the surface.
	 * @param function coordinate function of two variables.
	 */
	public void setFunction(PuFunction function) {
		if (function == null) {
			PsDebug.warning("missing function");
			return;
		}
		if (function.getNumVariables() != 2) {
			PsDebug.warning("function must have two variables, number = "+function.getNumVariables());
			return;
		}
		m_function	= function;
		m_dim		= function.getNumFunctions();
		m_function.setParent(this);
	}

	/**
	 * Switch whether the surface is evaluated from the expressions of the
	 * coordinate function, or by calc_f.
	 * @param flag true to evaluate the expressions.
	 */
	public void useFunctionExpression(boolean flag) {
		m_bUseFunctionExpression = flag;
	}

	/**
	 * Evaluate the surface point f(u,v), either from the expressions of the
	 * coordinate function, or by calc_f.
	 * @param fun vector of size getDimOfVertices() to receive the point.
	 * @param u parameter u.
	 * @param v parameter v.
	 * @return true if evaluation was successful.
	 */
	public boolean f(PdVector fun, double u, double v) {
		if (m_bUseFunctionExpression)
			return evalExpression(fun, u, v);
		return calc_f(fun, u, v);
	}

	/**
	 * Function f: R^2 -> R^n of the surface. Subclasses override this method
	 * with their coordinate function. The default evaluates the expressions
	 * of the coordinate function.
	 * @param fun vector to receive the point.
	 * @param u parameter u.
	 * @param v parameter v.
	 * @return true if evaluation was successful.
	 */
	public boolean calc_f(PdVector fun, double u, double v) {
		return evalExpression(fun, u, v);
	}

	/**
	 * Evaluate the expressions of the coordinate function.
	 */
	private boolean evalExpression(PdVector fun, double u, double v) {
		if (m_function == null) {
			PsDebug.warning("missing coordinate function of surface = "+getName());
			return false;
		}
		double[] arg = new double[] {u, v};
		double[] res = new double[m_function.getNumFunctions()];
		if (!m_function.eval(res, arg))
			return false;
		fun.set(res, Math.min(res.length, fun.getSize()));
		return true;
	}

	/** Partial derivative df/du. */
	public PdVector fu(double u, double v) {
		if (m_bUseFunctionExpression)
			return diff(u, v, 1, 0);
		return calc_df_dU(u, v);
	}

	/** Partial derivative df/dv. */
	public PdVector fv(double u, double v) {
		if (m_bUseFunctionExpression)
			return diff(u, v, 0, 1);
		return calc_df_dV(u, v);
	}

	/** Second partial derivative d2f/du2. */
	public PdVector fuu(double u, double v) {
		if (m_bUseFunctionExpression)
			return diff(u, v, 2, 0);
		return calc_ddf_dUdU(u, v);
	}

	/** Second partial derivative d2f/dv2. */
	public PdVector fvv(double u, double v) {
		if (m_bUseFunctionExpression)
			return diff(u, v, 0, 2);
		return calc_ddf_dVdV(u, v);
	}

	/** Second partial derivative d2f/dudv. */
	public PdVector fuv(double u, double v) {
		if (m_bUseFunctionExpression)
			return diff(u, v, 1, 1);
		return calc_ddf_dUdV(u, v);
	}

	/**
	 * Partial derivative df/du. Subclasses may override it with the exact
	 * derivative of calc_f; the default uses central differences.
	 */
	protected PdVector calc_df_dU(double u, double v) {
		return diff(u, v, 1, 0);
	}

	/**
	 * Partial derivative df/dv. Subclasses may override it with the exact
	 * derivative of calc_f; the default uses central differences.
	 */
	protected PdVector calc_df_dV(double u, double v) {
		return diff(u, v, 0, 1);
	}

	/**
	 * Second partial derivative d2f/du2. Subclasses may override it with the
	 * exact derivative of calc_f; the default uses central differences.
	 */
	protected PdVector calc_ddf_dUdU(double u, double v) {
		return diff(u, v, 2, 0);
	}

	/**
	 * Second partial derivative d2f/dv2. Subclasses may override it with the
	 * exact derivative of calc_f; the default uses central differences.
	 */
	protected PdVector calc_ddf_dVdV(double u, double v) {
		return diff(u, v, 0, 2);
	}

	/**
	 * Second partial derivative d2f/dudv. Subclasses may override it with the
	 * exact derivative of calc_f; the default uses central differences.
	 */
	protected PdVector calc_ddf_dUdV(double u, double v) {
		return diff(u, v, 1, 1);
	}

	/**
	 * Central difference of f of order iu in u and iv in v, with iu+iv at most 2.
	 */
	private PdVector diff(double u, double v, int iu, int iv) {
		double hu = DIFF_STEP*Math.abs(getUMax()-getUMin());
		double hv = DIFF_STEP*Math.abs(getVMax()-getVMin());
		if (hu == 0.)
			hu = DIFF_STEP;
		if (hv == 0.)
			hv = DIFF_STEP;
		PdVector d = new PdVector(m_dim);
		PdVector a = new PdVector(m_dim);
		PdVector b = new PdVector(m_dim);
		if (iu == 1 && iv == 1) {
			PdVector c = new PdVector(m_dim);
			PdVector e = new PdVector(m_dim);
			f(a, u+hu, v+hv);
			f(b, u+hu, v-hv);
			f(c, u-hu, v+hv);
			f(e, u-hu, v-hv);
			d.copy(a);
			d.sub(b);
			d.sub(c);
			d.add(e);
			d.multScalar(1./(4.*hu*hv));
		} else if (iu+iv == 1) {
			double h = (iu == 1) ? hu : hv;
			f(a, u+iu*h, v+iv*h);
			f(b, u-iu*h, v-iv*h);
			d.sub(a, b);
			d.multScalar(1./(2.*h));
		} else {
			double h = (iu == 2) ? hu : hv;
			int du = iu/2, dv = iv/2;
			PdVector c = new PdVector(m_dim);
			f(a, u+du*h, v+dv*h);
			f(b, u-du*h, v-dv*h);
			f(c, u, v);
			d.add(a, b);
			d.add(-2., c);
			d.multScalar(1./(h*h));
		}
		return d;
	}

	/**
	 * First fundamental form g = (fu.fu, fu.fv; fv.fu, fv.fv) at (u,v).
	 * @return symmetric 2x2 matrix.
	 */
	public PdMatrix firstFundamental(double u, double v) {
		PdVector fu = fu(u, v);
		PdVector fv = fv(u, v);
		PdMatrix g	= new PdMatrix(2);
		g.m_data[0][0] = fu.dot(fu);
		g.m_data[0][1] = g.m_data[1][0] = fu.dot(fv);
		g.m_data[1][1] = fv.dot(fv);
		return g;
	}

	/**
	 * Unit normal of the surface at (u,v). In 3-space it is the normalized cross
	 * product fu x fv. In 4-space it is the unit vector orthogonal to fu, fv
	 * and the position f, i.e. the normal inside the sphere around the origin
	 * through f, with the orientation of det(f, fu, fv, N) > 0.
	 * @return unit normal, or null if the surface is degenerate at (u,v) or
	 *			its dimension is neither 3 nor 4.
	 */
	public PdVector normal(double u, double v) {
		PdVector fu = fu(u, v);
		PdVector fv = fv(u, v);
		PdVector n;
		if (m_dim == 3) {
			n = PdVector.crossNew(fu, fv);
		} else if (m_dim == 4) {
			PdVector p = new PdVector(4);
			if (!f(p, u, v))
				return null;
			// Generalized cross product of p, fu and fv: the cofactors of the 4x4
			// determinant det(p, fu, fv, e_i).
			n = new PdVector(4);
			double[][] m = {p.m_data, fu.m_data, fv.m_data};
			for (int i=0; i<4; i++) {
				int[] c = new int[3];
				for (int j=0, k=0; j<4; j++)
					if (j != i)
						c[k++] = j;
				double det =  m[0][c[0]]*(m[1][c[1]]*m[2][c[2]]-m[1][c[2]]*m[2][c[1]])
							- m[0][c[1]]*(m[1][c[0]]*m[2][c[2]]-m[1][c[2]]*m[2][c[0]])
							+ m[0][c[2]]*(m[1][c[0]]*m[2][c[1]]-m[1][c[1]]*m[2][c[0]]);
				n.m_data[i] = ((i%2 == 0) ? -det : det);
			}
		} else {
			PsDebug.warning("normal not defined in dimension = "+m_dim);
			return null;
		}
		if (!n.normalize())
			return null;
		return n;
	}

	/**
	 * Second fundamental form h = (fuu.N, fuv.N; fvu.N, fvv.N) at (u,v)
	 * with respect to the unit normal N.
	 * @return symmetric 2x2 matrix; the zero matrix if the normal is not defined at (u,v).
	 */
	public PdMatrix secondFundamental(double u, double v) {
		PdMatrix h	= new PdMatrix(2);
		PdVector n	= normal(u, v);
		// Callers read the entries directly, so a degenerate point gives zero, not null.
		if (n == null)
			return h;
		h.m_data[0][0] = fuu(u, v).dot(n);
		h.m_data[0][1] = h.m_data[1][0] = fuv(u, v).dot(n);
		h.m_data[1][1] = fvv(u, v).dot(n);
		return h;
	}

	/**
	 * Christoffel symbols of the surface at (u,v), computed from the
	 * embedding as G^k_ij = g^kl (f_ij . f_l).
	 * @return array of two symmetric 2x2 matrices, christ[k].m_data[i][j] = G^k_ij,
	 *			or null if the first fundamental form is degenerate at (u,v).
	 */
	public PdMatrix[] christoffel(double u, double v) {
		PdVector[] df	= {fu(u, v), fv(u, v)};
		PdVector[][] ddf = new PdVector[2][2];
		ddf[0][0] = fuu(u, v);
		ddf[0][1] = ddf[1][0] = fuv(u, v);
		ddf[1][1] = fvv(u, v);
		double g00 = df[0].dot(df[0]);
		double g01 = df[0].dot(df[1]);
		double g11 = df[1].dot(df[1]);
		double det = g00*g11-g01*g01;
		if (Math.abs(det) <= 1.E-12*(g00*g11) || det == 0.)
			return null;
		// Inverse of the first fundamental form.
		double[][] gi = {{g11/det, -g01/det}, {-g01/det, g00/det}};
		PdMatrix[] christ = new PdMatrix[2];
		christ[0] = new PdMatrix(2);
		christ[1] = new PdMatrix(2);
		for (int i=0; i<2; i++) {
			for (int j=0; j<2; j++) {
				double s0 = ddf[i][j].dot(df[0]);
				double s1 = ddf[i][j].dot(df[1]);
				christ[0].m_data[i][j] = gi[0][0]*s0+gi[0][1]*s1;
				christ[1].m_data[i][j] = gi[1][0]*s0+gi[1][1]*s1;
			}
		}
		return christ;
	}
}
