/*
 * Represents a complex number as two public, mutable doubles and offers most operations in two
 * forms. The static form returns a new object and leaves its arguments alone. The instance form
 * overwrites this and returns this, so calls can be chained. Every division guards a zero
 * denominator: it warns through PsDebug and then stores signed infinities or NaN, except inv,
 * which stores two positive infinities, and pow and moebius, which return zero. The transcendental
 * functions build on exp, on log through arg, and on sin, cos, sinh and cosh, and the quotient
 * functions reuse div.
 */
package jv.number;

import java.io.Serializable;

import jv.object.PsDebug;

/**
 * This class provides a complex number with re and im data fields. It provides 
 * various static utility methods and extends the class <code>Object</code>.
 */
public class PuComplex implements Cloneable, Serializable
{
	/**
	 * Shared instances whose re and im are public and mutable. pow and moebius return new copies
	 * of ZERO and ONE, so a caller may modify their results.
	 */
	public 	static final PuComplex ZERO       = new PuComplex(0.,0.);
	public 	static final PuComplex ONE        = new PuComplex(1.,0.);
	public 	static final PuComplex I          = new PuComplex(0.,1.);
	public 	static final PuComplex NEG_ONE    = new PuComplex(-1.,0.);
	public 	static final PuComplex NEG_I      = new PuComplex(0.,-1.);
	/**
	 * Each of these four holds the unit number at the named angle: both components have magnitude
	 * cos(π/4), so abs is about 1 and the signs choose the quadrant.
	 */
	public	static final PuComplex PI_OVER_4  = new PuComplex(.7071067811865476,.7071067811865476);
	public	static final PuComplex PI3_OVER_4 = new PuComplex(-.7071067811865476,.7071067811865476);
	public	static final PuComplex PI5_OVER_4 = new PuComplex(-.7071067811865476,-.7071067811865476);
	public	static final PuComplex PI7_OVER_4 = new PuComplex(.7071067811865476,-.7071067811865476);
	
	/** Real part. */
	public	double re = 0.;
	/** Imaginary part. */
	public	double im = 0.;

	//------------------//
	//Constructors
	//------------------//

	public PuComplex ()				
	{	this.re = 0.;
		this.im = 0.;
	}

	public PuComplex (double r)				
	{	this.re = r;
		this.im = 0.;
	}

	public PuComplex (PuComplex u)				
	{	this.re = u.re;
		this.im = u.im;
	}
	
	public PuComplex (double aReal, double aImag)	
	{	re = aReal;
		im = aImag;
	}
	
public PuComplex set(double aRe, double aIm)	
{	re = aRe;
	im = aIm;
	return this;
}

	public PuComplex copy (PuComplex v)
	{	this.re = v.re;
		this.im = v.im;
		return this;
	}

	/**
	 * Drops the zero imaginary part and shortens a unit imaginary part to i. For example, (3,1)
	 * gives "3.0+i", (0,2) gives "2.0*i" and (5,0) gives "5.0". Because -0.0 == 0. is true, a
	 * negative zero imaginary part also prints as the real part alone.
	 */
	public String toString ()
	{	String istr = this.im+"*i";
		if (this.im == 1.)
			istr = "i";
		else 
		if (this.im ==-1.)
			istr = "-i";
		else
		if (this.im == 0.)
			return ""+this.re;
		if (this.re == 0.)
			return istr;
		// A negative imaginary part already carries its sign, so (1,-2) becomes "1.0-2.0*i" rather
		// than "1.0+-2.0*i".
		if (istr.charAt(0) == '-')
			return this.re+istr;
		else
			return this.re+"+"+istr;
	}
	
	public boolean isInfinite ()
	{	if(Double.isInfinite(this.re) || Double.isInfinite(this.im))
			return true;
		else
			return false;
	}		
	public boolean isNaN ()
	{	if(Double.isNaN(this.re) || Double.isNaN(this.im))
			return true;
		else
			return false;
	}

	/**
	 * Ignores this and compares w with z. Both componentwise tests use strict <, so an eps of 0
	 * never reports equality, even for identical values.
	 */
	public boolean equals(PuComplex w, PuComplex z, double eps)
	{	if ((Math.abs(w.re-z.re)<eps) &&
			(Math.abs(w.im-z.im)<eps)) return true;
		else	return false;
	}
	public boolean equals(PuComplex z, double eps)
	{	if ((Math.abs(this.re-z.re)<eps) &&
			(Math.abs(this.im-z.im)<eps)) return true;
		else	return false;
	}


//***************************
//		complex arithmetic
//***************************

// ++++++++++++ ADDITION +++++++++++++

	public static PuComplex add(PuComplex u, PuComplex v)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re + v.re;
		w.im = u.im + v.im;
		return w;
	}

	/**
	 * Mutates this in place. The static overload above allocates a new result instead.
	 */
	public PuComplex add(PuComplex v)
	{	this.re += v.re;
		this.im += v.im;
		return this;
	}

	public static PuComplex add(PuComplex u, double r)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re + r;
		w.im = u.im;
		return w;
	}

	public PuComplex add(double r)
{	this.re += r;
		return this;
	}

// ++++++++++++ SUBTRACTION +++++++++++++

	public static PuComplex sub(PuComplex u, PuComplex v)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re - v.re;
		w.im = u.im - v.im;
		return w;
	}

	public PuComplex sub(PuComplex v)
	{	this.re -= v.re;
		this.im -= v.im;
		return this;
	}

	public static PuComplex sub(PuComplex u, double r)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re - r;
		w.im = u.im;
		return w;
	}

	public PuComplex sub(double r)
{	this.re -= r;
		return this;
	}

// ++++++++++++ MULTIPLICATION +++++++++++++

	public static PuComplex mult(PuComplex u, PuComplex v)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re*v.re - u.im*v.im;
		w.im = u.re*v.im + u.im*v.re;
		return w;
	}

	/**
	 * Saves the old components in rr and ii, because this.re is overwritten before the imaginary
	 * part is computed.
	 */
	public PuComplex mult(PuComplex v)
	{	double rr = this.re;
		double ii = this.im;
		this.re = rr*v.re - ii*v.im;
		this.im = rr*v.im + ii*v.re;
		return this;
	}

	public static PuComplex mult(PuComplex u, double r)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re*r;
		w.im = u.im*r;
		return w;
	}

	public PuComplex mult(double r)
{	this.re *= r;
		this.im *= r;
		return this;
	}

// ++++++++++++ DIVISION +++++++++++++

	public static PuComplex div(PuComplex u, PuComplex v)
	{	PuComplex w = new PuComplex();
		double nn;
		
		// nn is |v|², and the quotient is u·conj(v)/nn. For example, (1,2)/(3,4) has nn = 25, so
		// re = (3+8)/25 = 0.44 and im = (6−4)/25 = 0.08. When nn is 0, each component becomes an
		// infinity with the sign of the matching numerator component, or NaN when that component
		// is 0.
		if ((nn = v.re*v.re+v.im*v.im) == 0.)
		{	PsDebug.warning("divide by zero");
			if(u.re > 0) 	w.re = Double.POSITIVE_INFINITY;
			else 
			if(u.re < 0) 	w.re = Double.NEGATIVE_INFINITY;
			else 			w.re = Double.NaN;
			if(u.im > 0) 	w.im = Double.POSITIVE_INFINITY;
			else 
			if(u.im < 0) 	w.im = Double.NEGATIVE_INFINITY;
			else 			w.im = Double.NaN;
			return w;
		}
		w.re = (u.re*v.re+u.im*v.im)/nn;
		w.im = (u.im*v.re-u.re*v.im)/nn;
		return w;
	}

	public static PuComplex div(double r, PuComplex v)
	{	PuComplex w = new PuComplex();
		double nn;
		
		// Computes r·conj(v)/|v|². On a zero denominator only the real part follows the sign of r,
		// and the imaginary part is always NaN.
		if ((nn = v.re*v.re+v.im*v.im) == 0.)
		{	PsDebug.warning("divide by zero");
			if(r > 0) 	w.re = Double.POSITIVE_INFINITY;
			else 
			if(r < 0) 	w.re = Double.NEGATIVE_INFINITY;
			else 			w.re = Double.NaN;
			w.im = Double.NaN;
			return w;
		}
		w.re =  r*v.re/nn;
		w.im = -r*v.im/nn;
		return w;
	}
	
	public PuComplex div(PuComplex v)
	{	double nn;
		double rr = this.re;
		double ii = this.im;
		
		// rr and ii keep the original components for the formula. The zero branch reads this.re
		// and this.im directly, since nothing has been overwritten at that point.
		if ((nn = v.re*v.re+v.im*v.im) == 0.)
		{	PsDebug.warning("divide by zero");
			if(this.re > 0) 	this.re = Double.POSITIVE_INFINITY;
			else 
			if(this.re < 0) 	this.re = Double.NEGATIVE_INFINITY;
			else 			this.re = Double.NaN;
			if(this.im > 0) 	this.im = Double.POSITIVE_INFINITY;
			else 
			if(this.im < 0) 	this.im = Double.NEGATIVE_INFINITY;
			else 			this.im = Double.NaN;
			return this;
		}
		this.re	= (rr*v.re+ii*v.im)/nn;
		this.im = (ii*v.re-rr*v.im)/nn;
		return this;
	}

	public static PuComplex div(PuComplex u, double r)
	{	PuComplex w = new PuComplex();
	
		if (r== 0.)
		{	PsDebug.warning("divide by zero");
			if(u.re > 0) 	w.re = Double.POSITIVE_INFINITY;
			else 
			if(u.re < 0) 	w.re = Double.NEGATIVE_INFINITY;
			else 			w.re = Double.NaN;
			if(u.im > 0) 	w.im = Double.POSITIVE_INFINITY;
			else 
			if(u.im < 0) 	w.im = Double.NEGATIVE_INFINITY;
			else 			w.im = Double.NaN;
			return w;
		}
		w.re = u.re/r;
		w.im = u.im/r;
		return w;
	}

	public PuComplex div(double r)
{	if (r == 0.)
		{	PsDebug.warning("divide by zero");
			if(this.re > 0) 	this.re = Double.POSITIVE_INFINITY;
			else 
			if(this.re < 0) 	this.re = Double.NEGATIVE_INFINITY;
			else 			this.re = Double.NaN;
			if(this.im > 0) 	this.im = Double.POSITIVE_INFINITY;
			else 
			if(this.im < 0) 	this.im = Double.NEGATIVE_INFINITY;
			else 			this.im = Double.NaN;
			return this;
		}
		this.re /= r;
		this.im /= r;
		return this;
	}

// ++++++++++++ SQUARE +++++++++++++

	public static PuComplex sqr(PuComplex u)
	{	PuComplex w = new PuComplex();
	
		// (a+bi)² = (a²−b²) + 2ab·i.
		w.re = u.re*u.re - u.im*u.im;
		w.im = 2*u.re*u.im;
		return w;
	}

	public PuComplex sqr()
	{	double rr = this.re;
		double ii = this.im;
		this.re = rr*rr - ii*ii;
		this.im = 2*rr*ii;
		return this;
	}

// ++++++++++++ CUBE +++++++++++++

	public static PuComplex cube(PuComplex u)
	{	PuComplex w = new PuComplex();
		
		// (a+bi)³ expands to a(a²−3b²) + b(3a²−b²)·i. For example, (1,1) gives (−2, 2).
		w.re = u.re*(u.re*u.re-3.*u.im*u.im);
		w.im = u.im*(3.*u.re*u.re-u.im*u.im);
		return w;
	}

	public PuComplex cube ()
	{	double rr = this.re;
		double ii = this.im;
		this.re = rr*(rr*rr-3.*ii*ii);
		this.im = ii*(3.*rr*rr-ii*ii);
		return this;
	}

//******************************
//		 complex value
//******************************

// ++++++++++++ ABSOLUTE VALUE +++++++++++++

	public static double abs(PuComplex u)
	{
		return u.abs();
	}

	public double abs()
	{
		return Math.sqrt(this.re*this.re+this.im*this.im);
	}

	/**
	 * Returns |z|² without the square root, so magnitudes can be compared more cheaply than with
	 * abs.
	 */
	public double sqrAbs()
	{
		return (this.re*this.re+this.im*this.im);
	}

// ++++++++++++ INVERSE +++++++++++++

	public static PuComplex inv(PuComplex u)
	{	double nn = u.re*u.re+u.im*u.im;
		
		// For a zero input both components become +∞, unlike div, which chooses signs and NaN from
		// the numerator.
		if (nn == 0.)
		{	PsDebug.warning ("divide by zero");
			return new PuComplex (Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		}
		PuComplex w = new PuComplex();
		w.re = u.re/nn;
		w.im = -u.im/nn;
		return w;
	}

	public PuComplex inv()
	{	double nn = this.re*this.re+this.im*this.im;
		
		if (nn == 0.)
		{	PsDebug.warning ("divide by zero");
			this.re=Double.POSITIVE_INFINITY;
			this.im=Double.POSITIVE_INFINITY;
			return this;
		}
		this.re /= nn;
		// Dividing by −nn negates the imaginary part, which turns this into conj(z)/|z|².
		this.im /= -nn;
		return this;
	}


// ++++++++++++ RE +++++++++++++

	public static double re(PuComplex u)
	{
		return u.re;
	}

	public double re()
	{
		return this.re;
	}

// ++++++++++++ IM +++++++++++++

	public static double im(PuComplex u)
	{
		return u.im;
	}

	public double im()
	{
		return this.im;
	}

// ++++++++++++ CONJUGATE +++++++++++++

	public static PuComplex conj(PuComplex u)
	{	PuComplex w = new PuComplex();
	
		w.re = u.re;
		w.im = -u.im;
		return w;
	}

	public PuComplex conj()
	{
		this.im = -this.im;
		return this;
	}

// ++++++++++++ NEGATE +++++++++++++

	public static PuComplex neg(PuComplex u)
	{
		return new PuComplex(-u.re, -u.im);
	}

	public PuComplex neg()
	{
		this.re = -this.re;
		this.im = -this.im;
		return this;
	}

// ++++++++++++ ROT J +++++++++++++

	public static PuComplex rotJ(PuComplex u)
	{
		// Multiplying by i maps a+bi to −b+ai, a quarter turn counterclockwise.
		return new PuComplex (-u.im, u.re);
	}

	public PuComplex rotJ()
	{	double f = this.re;
		this.re = -this.im;
		this.im = f;
		return this;
	}

// ++++++++++++ ROT +++++++++++++

	public static PuComplex rot(PuComplex u, double f)
	{	double dcos = Math.cos(f);
		double dsin	= Math.sin(f);
		double re	= u.re*dcos - u.im*dsin;
		double im	= u.re*dsin + u.im*dcos;

		return new PuComplex(re, im);
	}

	public PuComplex rot(double f)
	{	double dcos = Math.cos(f);
		double dsin	= Math.sin(f);
		// ds keeps the old real part, because the next line overwrites this.re before the
		// imaginary part needs it.
		double ds	= this.re;
		
		this.re = this.re*dcos - this.im*dsin;
		this.im = ds*dsin + this.im*dcos;

		return this;
	}

// ++++++++++++ ARGUMENT +++++++++++++

	public static double arg(PuComplex u)
	{	if (Math.abs(u.re) > Math.abs(u.im))
		{  double ang = Math.atan(u.im/u.re);
			// When re > 0 and im < 0, ang lies in (−π/4, 0), so adding 2π moves it into the range.
			if (u.re > 0) return u.im >= 0 ? ang : ang + 2*Math.PI;
			else		  return ang + Math.PI;
		}
		else
		{	if (u.im == 0) return 0;
			else
			{	double ang = Math.atan(u.re/u.im);
				if (u.im > 0) return Math.PI/2 - ang;
				else	  	  return 3*Math.PI/2 - ang;
			}
		}
	}

	public double arg ()
	{
		return arg (this);
	}

// ++++++++++++ ARGUMENT PI BASED +++++++++++++

	public static double argPB(PuComplex u)
	{	double	angle;
		
		// Maps the result of arg from [0, 2π) into (−π, π]. An angle of exactly π is kept, and
		// 3π/2 becomes −π/2.
		angle = arg (u);
		if (angle > Math.PI) angle -= 2.*Math.PI;
		return angle;
	}

	public double argPB()
	{
		return (argPB(this));
	}

// ++++++++++++ RECTANGULAR +++++++++++++

	public static PuComplex polarToRect(double r, double f)
	{	PuComplex w = new PuComplex();
		
		w.re = r*Math.cos(f);
		w.im = r*Math.sin(f);
		return w;
	}

//******************************
//  		transcendental funcs
//******************************

// ++++++++++++ EXP +++++++++++++

	public static PuComplex exp(PuComplex u)
	{	PuComplex w = new PuComplex();
		double r;
		
		// e^{a+bi} = e^a·(cos b + i·sin b). For example, (0,π) gives about (−1, 1.2e-16), because
		// of floating-point rounding in sin(π).
		r = Math.exp(u.re);
		w.re = r*Math.cos(u.im);
		w.im = r*Math.sin(u.im);
		return w;
	}

	public PuComplex exp ()
	{	double r;
		double f;
		
		r = Math.exp(this.re);
		f =this.im;
		this.re = r*Math.cos(f);
		this.im = r*Math.sin(f);
		return this;
	}

// ++++++++++++ LOG +++++++++++++

	public static PuComplex log(PuComplex u)
	{	PuComplex uThis = new PuComplex(u);
		return uThis.log();
	}

	public PuComplex log()
	{	double rr;
			double ii;
		
		// log(0) yields (−∞, 0) after a warning instead of NaN.
		if (this.abs() == 0)
		{	PsDebug.warning("log(0) error");
			this.re = Double.NEGATIVE_INFINITY;
			this.im = 0.;
			return this;
		}
		else
		{	rr	= Math.log(this.abs());
			// The imaginary part comes from arg, so it lies in [0, 2π). logPB uses argPB and gives
			// (−π, π] instead.
			ii	= this.arg();
			this.re	= rr;
			this.im	= ii;
		}
		return this;
	}

// ++++++++++++ LOG PI BASED +++++++++++++

	public static PuComplex logPB(PuComplex u)
	{	PuComplex uThis = new PuComplex(u);
		return uThis.logPB();
	}

	public PuComplex logPB()
	{	double rr;
			double ii;
		
		if (this.abs() == 0)
		{	PsDebug.warning("log(0) error");
			this.re = Double.NEGATIVE_INFINITY;
			this.im = 0.;
			return this;
		}
		else
		{	rr	= Math.log(this.abs());
			ii	= this.argPB();
			this.re	= rr;
			this.im	= ii;
		}
		return this;
	}

// ++++++++++++ SQRT +++++++++++++

	public static PuComplex sqrt(PuComplex u)
	{
		// Halves the angle from arg, so the result lies in the upper half-plane. For example,
		// sqrt((−4,0)) has angle π/2 and radius 2, which gives about (0,2).
		return polarToRect(Math.sqrt(u.abs()), u.arg() / 2.0);
	}

	public PuComplex sqrt ()
	{	
		// abs is evaluated once, before re and im are overwritten.
		double rr = Math.sqrt(this.abs());
		double ii = this.arg() / 2.;
		
		this.re = rr*Math.cos(ii);
		this.im = rr*Math.sin(ii);
		return this;
	}

// ++++++++++++ POW +++++++++++++

	public static PuComplex pow(PuComplex u, PuComplex v)
	{	if (u.abs() == 0.)
		{	PsDebug.warning("PuComplex.pow(0,*) called.");
			return new PuComplex(ZERO);
		}
		// Computes e^{v·log u}. The static log works on a copy, so u is not modified. Because log
		// uses arg, the branch cut is the positive real axis.
		return exp(mult(v, log(u)));
	}
	
	public static PuComplex pow(PuComplex u, double r)
	{	if (u.abs() == 0.)
		{	PsDebug.warning("PuComplex.pow(0,*) called.");
			return new PuComplex(ZERO);
		}
		// Computes the same result as exp(r·log u) without allocating. For example, pow((−1,0),
		// 0.5) has reMul 0 and imMul π/2, which gives about (0,1).
		double reMul = r * Math.log(u.abs());
		double imMul = r * u.arg();
		double reExp = Math.exp(reMul);
		return new PuComplex(reExp * Math.cos(imMul), reExp * Math.sin(imMul));
	}
	
	public PuComplex pow(double r)
{	if (this.abs() == 0.)
		{	PsDebug.warning("PuComplex.pow(0,*) called.");
			// For zero input this object stays zero.
			return this;
		}
		double reMul = r * Math.log(this.abs());
		double imMul = r * this.arg();
		double reExp = Math.exp(reMul);
		this.re = reExp * Math.cos(imMul);
		this.im = reExp * Math.sin(imMul);
		return this;
	}

	public static PuComplex pow(PuComplex u, int n)
	{	if (u.abs() == 0.)
		{	PsDebug.warning("PuComplex.pow(0,*) called.");
			// The zero test runs before the n == 0 test, so pow(0, 0) yields zero, not one.
			return new PuComplex(ZERO);
		}
		// For any nonzero u, the exponent 0 returns a fresh copy of ONE, so callers may modify the
		// result.
		if (n == 0) return new PuComplex(ONE);

		boolean bNegExp = false;
		if (n < 0) {
			n = -n;
			bNegExp = true;
		}
		PuComplex w = new PuComplex(u);
		double d;
		// Multiplies by u n−1 times. d holds the new real part, because w.re is still needed for
		// the imaginary part. For example, u = i and n = 3 goes through (−1,0) to (0,−1).
		for(int i = 1; i < n; i++) {
			d	= w.re*u.re-w.im*u.im;
			w.im = w.im*u.re+w.re*u.im;
			w.re = d;
		}
		// A negative exponent inverts the power at the end as conj(w)/|w|².
		if(bNegExp) {
			d = w.re*w.re + w.im*w.im;
			w.re /= d;
			w.im /= -d;
		}
		return w;
	}


// ++++++++++++ SIN +++++++++++++

	public static PuComplex sin(PuComplex u)
	{	PuComplex w = new PuComplex(u);
		w.sin();
		return w;
	}

	public PuComplex sin ()
	{	double u = Math.sin(this.re) * (Math.exp(this.im)+Math.exp(-this.im))/2.;
		double v = Math.cos(this.re) * (Math.exp(this.im)-Math.exp(-this.im))/2.;
		this.re = u;
		this.im = v;
		return this;
	}

// ++++++++++++ COS +++++++++++++

	public static PuComplex cos(PuComplex u)
	{	PuComplex w = new PuComplex(u);
		w.cos();
		return w;
	}

	public PuComplex cos ()
{	double u = Math.cos(this.re) * (Math.exp(this.im)+Math.exp(-this.im))/2.;
		// cos(a+bi) = cos a·cosh b − i·sin a·sinh b. The reordered exponentials supply the minus
		// sign.
		double v = Math.sin(this.re) * (-Math.exp(this.im)+Math.exp(-this.im))/2.;
		this.re = u;
		this.im = v;
		return this;
	}

// ++++++++++++ TAN +++++++++++++

	public static PuComplex tan(PuComplex u)
	{
		PuComplex wSin = sin(u);
		PuComplex wCos = cos(u);
		// Divides in place into the temporary wSin. A zero cosine goes through the
		// zero-denominator branch of div.
		return wSin.div(wCos);
	}

	public PuComplex tan()
	{
		// cos is taken from the still unmodified value before this.sin() overwrites this.
		// Reversing these two lines would give the cosine of the sine.
		PuComplex wCos = cos(this);
		this.sin();
		this.div(wCos);
		return this;
	}

// ++++++++++++ COT +++++++++++++

	public static PuComplex cot(PuComplex u)
	{
		PuComplex wSin = sin(u);
		PuComplex wCos = cos(u);
		return wCos.div(wSin);
	}

	public PuComplex cot()
	{
		// Same ordering as tan: the sine is copied out before this.cos() overwrites this.
		PuComplex wSin = sin(this);
		this.cos();
		this.div(wSin);
		return this;
	}
	
// ++++++++++++ SINH +++++++++++++

	public static PuComplex sinh(PuComplex u)
	{	PuComplex w = new PuComplex(u);
		w.sinh();
		return w;
	}

	public PuComplex sinh ()
{	double u = Math.cos(this.im) * (Math.exp(this.re)-Math.exp(-this.re))/2.;
		double v = Math.sin(this.im) * (Math.exp(this.re)+Math.exp(-this.re))/2.;
		this.re = u;
		this.im = v;
		return this;
	}

// ++++++++++++ COSH +++++++++++++

	public static PuComplex cosh(PuComplex u)
	{	PuComplex w = new PuComplex(u);
		w.cosh();
		return w;
	}

	public PuComplex cosh ()
{	double u = Math.cos(this.im) * (Math.exp(this.re)+Math.exp(-this.re))/2.;
		double v = Math.sin(this.im) * (Math.exp(this.re)-Math.exp(-this.re))/2.;
		this.re = u;
		this.im = v;
		return this;
	}

// ++++++++++++ TANH +++++++++++++

	public static PuComplex tanh(PuComplex u)
	{
		PuComplex wSinh = sinh(u);
		PuComplex wCosh = cosh(u);
		return wSinh.div(wCosh);
	}

	public PuComplex tanh()
	{
		// Takes cosh from the unmodified value before this.sinh() overwrites this.
		PuComplex wCosh = cosh(this);
		this.sinh();
		this.div(wCosh);
		return this;
	}

// ++++++++++++ COTH +++++++++++++

	public static PuComplex coth(PuComplex u)
	{
		PuComplex wSinh = sinh(u);
		PuComplex wCosh = cosh(u);
		return wCosh.div(wSinh);
	}

	public PuComplex coth()
	{
		// Takes sinh from the unmodified value before this.cosh() overwrites this.
		PuComplex wSinh = sinh(this);
		this.cosh();
		this.div(wSinh);
		return this;
	}
	
	
//**************************
// 		Various routines
//**************************

// ++++++++++++ BLEND +++++++++++++

	public static PuComplex blend(double a, PuComplex v, double b, PuComplex w)
	{	if(v == null || w == null) {PsDebug.warning("missing argument"); return null;}
		PuComplex z = new PuComplex();
		z.re = a*v.re+b*w.re;
		z.im = a*v.im+b*w.im;
		return z;
	}

// ++++++++++++ MOEBIUS +++++++++++++

	public static PuComplex moebius(PuComplex a, PuComplex b, PuComplex c, PuComplex d, PuComplex u)
	{
		// Numerator a·u+b, written out componentwise.
		double zRe = a.re*u.re-a.im*u.im+b.re;
		double zIm = a.im*u.re+a.re*u.im+b.im;	
		// Denominator c·u+d.
		double nRe = c.re*u.re-c.im*u.im+d.re;
		double nIm = c.im*u.re+c.re*u.im+d.im;
		// Computes (a·u+b)/(c·u+d) with complex coefficients. A zero denominator returns zero
		// after a warning rather than infinity.
		double div = nRe*nRe+nIm*nIm;
		// Check for divide by zero
		if(div == 0.) {PsDebug.warning("division by zero."); return new PuComplex(ZERO);}
		// Divides as numerator·conj(denominator)/|denominator|².
		return new PuComplex(
			   (zRe*nRe+zIm*nIm)/div, 
			   (zIm*nRe-zRe*nIm)/div
			);
	}

	/**
	 * Real-coefficient form: the numerator and denominator are real multiples of u plus real
	 * offsets. For example, a=1, b=0, c=0, d=2 gives u/2.
	 */
	public static PuComplex moebius (double a, double b, double c, double d, PuComplex u)
	{
		double zRe = a*u.re+b;
		double zIm = a*u.im;	
		double nRe = c*u.re+d;
		double nIm = c*u.im;
		double div = nRe*nRe+nIm*nIm;
		// Check for divide by zero
		if(div == 0.) {PsDebug.warning("division by zero."); return new PuComplex(ZERO);}
		return new PuComplex(
			   (zRe*nRe+zIm*nIm)/div, 
			   (zIm*nRe-zRe*nIm)/div
			);
	}
	
}
