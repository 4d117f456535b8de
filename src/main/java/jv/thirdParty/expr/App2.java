/*
 * Represents a two-operand node in an expression tree: arithmetic, power, and CMPLX, which builds
 * a complex number from two reals. getValue computes on the real values of both operands.
 * getComplexValue reads each operand in its own form, real or complex, and combines them into the
 * shared m_z buffer with one switch per mix of operand types.
 */
package jv.thirdParty.expr;

import jv.number.PuComplex;

/***
 * Function with two arguments.
 */
class App2 extends Expr {

    /** Operator. */
    private int m_rator;
    /** Argument 0. */
    private Expr m_rand0;
    /** Argument 1. */
    private Expr m_rand1;

    /**
     * Constructor.
     * @param rator operator
     * @param rand0 first argument.
     * @param rand1 second argument.
     */
    protected App2(int rator, Expr rand0, Expr rand1) {
        m_rator = rator;
        m_rand0 = rand0;
        m_rand1 = rand1;
        // CMPLX always makes the node complex; the arithmetic operators make it complex as soon as
        // either operand is complex.
        setComplex(isComplex(rator, m_rand0, m_rand1));
    }

    /**
     * Check whether one of the arguments contains the given variable.
     * @param var variable to check.
     * @return True, if the variable is contained.
     */
    public boolean contains(Variable var) {
        return m_rand0.contains(var) || m_rand1.contains(var) ? true : false;
    }
    
    /**
     * Get value (real).
     * @return value of expression.
     */
    public double getValue() {
        double arg0 = m_rand0.getValue();
        double arg1 = m_rand1.getValue();
        switch (m_rator) {
        case ADD : return arg0 + arg1;
        case SUB : return arg0 - arg1;
        case MUL : return arg0 * arg1;
        // Division by zero returns the numerator; e.g. 6/0 gives 6, while 6/3 gives 2.
        case DIV : return arg1 == (double) 0 ? arg0 : arg0 / arg1;
        // Math.pow returns NaN for a negative base with a fractional exponent; e.g. pow(-8, 0.5)
        // is NaN.
        case POW : return Math.pow(arg0, arg1);
        default  : throw new RuntimeException("BUG: bad rator");
        }
    }

    /**
     * Get value (complex)
     * @return value of expression.
     */
    public PuComplex getComplexValue() {
        double arg0 = 0;
        double arg1 = 0;
        PuComplex zarg0 = null;
        PuComplex zarg1 = null;

        // Only complex operands are asked for a complex value; real ones are read as doubles into
        // arg0 and arg1.
        if (m_rand0.isComplex()) zarg0 = m_rand0.getComplexValue();
        else                   arg0  = m_rand0.getValue();
        if (m_rand1.isComplex()) zarg1 = m_rand1.getComplexValue();
        else                   arg1  = m_rand1.getValue();
        
        // Expr.isComplex(m_rator) equals TYPE_COMPLEX only for CMPLX; with two real operands it
        // builds arg0 + arg1 i, e.g. 3 and 4 give 3+4i.
        if ((Expr.isComplex(m_rator) == 1) &&
            (!m_rand0.isComplex() && !m_rand1.isComplex())) {
            switch(m_rator) {
            case CMPLX : return m_z.set(arg0, arg1);
            default    : throw new RuntimeException("BUG: bad rator");
            }
        } else {
            // When both operands are complex, the result starts as a copy of zarg0 and applies
            // zarg1 in place.
            if(m_rand0.isComplex() && m_rand1.isComplex()) {
                m_z.copy(zarg0);
                switch (m_rator) {
                case ADD  : m_z.add(zarg1); break;
                case SUB  : m_z.sub(zarg1); break;
                case MUL  : m_z.mult(zarg1); break;
                case DIV  : m_z.div(zarg1); break;
                case POW  : PuComplex w = PuComplex.pow(zarg0, zarg1); m_z.copy(w); break;
                default   : throw new RuntimeException("BUG: bad rator");
                }
            } else if(!m_rand0.isComplex() && m_rand1.isComplex()) {
                m_z.copy(zarg1);
                switch (m_rator) {
                case ADD  : m_z.add(arg0); break;
                // Real minus complex is computed as -z1 + arg0; e.g. 5 - (1+2i) becomes -1-2i and
                // then 4-2i.
                case SUB  : m_z.neg(); m_z.add(arg0); break;
                case MUL  : m_z.mult(arg0); break;
                case DIV  :
                    { PuComplex w_d = PuComplex.div(arg0, zarg1); m_z.copy(w_d); break; }
                case POW  :
                    { PuComplex w_p = PuComplex.pow(new PuComplex(arg0), zarg1); m_z.copy(w_p); break; }
                default   : throw new RuntimeException("BUG: bad rator");
                }
            } else if(m_rand0.isComplex() && !m_rand1.isComplex()) {
                // With a complex left operand and a real right one, the real value is applied
                // directly to the copy of zarg0.
                m_z.copy(zarg0);
                switch (m_rator) {
                case ADD  : m_z.add(arg1); break;
                case SUB  : m_z.sub(arg1); break;
                case MUL  : m_z.mult(arg1); break;
                case DIV  : m_z.div(arg1); break;
                case POW  : m_z.pow(arg1); break;
                default   : throw new RuntimeException("BUG: bad rator");
                }
            }
            // Returns the shared m_z, which the next evaluation of this node overwrites.
            return m_z;
        }
    }
}
