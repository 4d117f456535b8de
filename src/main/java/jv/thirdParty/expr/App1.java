/*
 * Represents a one-operand node in an expression tree. The constructor decides from the operator
 * and the operand whether the node yields a complex result, and setComplex creates the shared m_z
 * buffer when it does. getValue evaluates real results, switching on whether the operand itself is
 * complex. getComplexValue writes the complex result into m_z and returns that same object.
 */
package jv.thirdParty.expr;

import jv.number.PuComplex;

/**
 * Function with one argument.
 */
class App1 extends Expr {

    /** Operator. */
    private int m_rator;
    /** Argument. */
    private Expr m_rand;

    /**
     * Constructor.
     * @param rator operator.
     * @param rand argument.
     */
    protected App1(int rator, Expr rand) {
        m_rator = rator;
        m_rand = rand;
        // Operators typed as real, such as ABS, give a real node even for a complex operand;
        // operators whose type depends on the operand, such as SIN, are complex only if m_rand is
        // complex.
        setComplex(isComplex(rator, m_rand));
    }

    /**
     * Check whether the argument contains the given variable.
     * @param var variable to check.
     * @return True, if the argument contains the variable, false otherwise.
     */
    public boolean contains(Variable var) {
        return m_rand.contains(var);
    }

    /**
     * Get value (double).
     * @return value of expression.
     */
    public double getValue() {
        // A complex operand only has real results under ABS, ARG, RE and IM; any other operator
        // throws here.
        if(m_rand.isComplex()) {
            PuComplex zarg = m_rand.getComplexValue();
            switch (m_rator) {
            case ABS : return zarg.abs();
            case ARG : return zarg.argPB();
            case RE  : return zarg.re();
            case IM  : return zarg.im();
            default  : throw new RuntimeException("BUG: bad rator, not implemented for complex numbers");
            }
        } else {
            double arg = m_rand.getValue();
            switch (m_rator) {
            // On a real argument RE and CONJ return it unchanged, while IM and ARG give 0.
            case RE   : return arg;
            case IM   : return (double) 0;
            case CONJ : return arg;
            // Gives -1, 1 or 0 by comparison; e.g. -2.5 gives -1.
            case SIGN : return arg < (double) 0 ?  (double) -1 :
                         arg > (double)  0 ? (double)  1 : 0;
            case NEG  : return -arg;
            // Zero maps to 0 instead of infinity; e.g. 4 gives 0.25.
            case INV  : return arg == (double) 0 ? (double) 0 : (double) 1 / arg;
            case ABS  : return Math.abs(arg);
            case ARG  : return (double) 0;
            // Zero and negative arguments give 0; e.g. -9 gives 0 and 9 gives 3.
            case SQRT : return arg <= (double)  0 ? (double)  0 : Math.sqrt(arg);
            case EXP  : return Math.exp(arg);
            case LOG  : return Math.log(arg);
            case SIN  : return Math.sin(arg);
            case COS  : return Math.cos(arg);
            case TAN  : return Math.tan(arg);
            case COT  : return (double) 1 / Math.tan(arg);
            case ASIN : return Math.asin(arg);
            case ACOS : return Math.acos(arg);
            case ATAN : return Math.atan(arg);
            case ACOT : return Math.atan((double) 1 / arg);
            // The hyperbolic functions and their inverses are built from Math.exp and Math.log
            // formulas.
            case SINH : return (Math.exp(arg) - Math.exp(-arg)) / (double) 2;
            case COSH : return (Math.exp(arg) + Math.exp(-arg)) / (double) 2;
            case TANH : return ((Math.exp(arg)  - Math.exp(-arg)) /
                                (Math.exp(arg ) + Math.exp(-arg)));
            case COTH : return ((Math.exp(arg)  + Math.exp(-arg)) /
                                (Math.exp(arg ) - Math.exp(-arg)));
            case ASINH : return Math.log(arg + Math.sqrt(arg * arg + (double) 1));
            case ACOSH : return Math.log(arg + Math.sqrt(arg * arg - (double) 1));
            case ATANH : return Math.log(((double) 1 + arg) / ((double) 1 - arg)) / (double) 2;
            case ACOTH : return Math.log(((double) 1 + arg) / (arg - (double) 1)) / (double) 2;
            case FLOOR : return Math.floor(arg);
            case CEIL  : return Math.ceil(arg);
            // Math.round returns a long that is widened back to double; e.g. 2.5 gives 3.
            case ROUND : return Math.round(arg);
            default    : throw new RuntimeException("BUG: bad rator, not available for real numbers");
            }
        }
    }

    /**
     * Get value (complex)
     * @return value of expression.
     */
    public PuComplex getComplexValue() {
        // Copying into m_z leaves the operand's own value untouched. m_z exists only once
        // setComplex(true) has run.
        PuComplex arg = m_rand.getComplexValue();
        m_z.copy(arg);
        switch (m_rator) {
        case CONJ  : m_z.conj(); break;
        case NEG   : m_z.neg(); break;
        case INV   : m_z.inv(); break;
        case SQRT  : m_z.sqrt(); break;
        case EXP   : m_z.exp(); break;
        case LOG   : m_z.logPB(); break;
        case SIN   : m_z.sin(); break;
        case COS   : m_z.cos(); break;
        case TAN   : m_z.tan(); break;
        case COT   : m_z.cot(); break;
        case SINH  : m_z.sinh(); break;
        case COSH  : m_z.cosh(); break;
        case TANH  : m_z.tanh(); break;
        case COTH  : m_z.coth(); break;
        // FLOOR, CEIL and ROUND act on each component separately; e.g. FLOOR of 1.7-2.2i gives
        // 1-3i.
        case FLOOR : m_z.set(Math.floor(m_z.re), Math.floor(m_z.im)); break;
        case CEIL  : m_z.set(Math.ceil(m_z.re),  Math.ceil(m_z.im)); break;
        case ROUND : m_z.set(Math.round(m_z.re), Math.round(m_z.im)); break;
        // Operators without a case here, such as ABS or ASIN, throw on the complex path.
        default    : throw new RuntimeException("BUG: bad rator, not implemented for complex numbers");
        }
        // The same m_z is returned on every call and is overwritten by the next evaluation, so
        // callers must copy it to keep the value.
        return m_z;
    }
}
