package jv.thirdParty.expr;

import java.io.Serializable;

import jv.number.PuComplex;

/**
 * Class to describe an abstract symbolic expression
 */
public abstract class Expr implements Serializable {

    // Binary operations
    public final static int ADD = 0;
    public final static int SUB = 1;
    public final static int MUL = 2;
    public final static int DIV = 3;
    public final static int POW = 4;
    
    // Unary operations
    public final static int ABS   = 100;
    /**
     * Unary codes run from 100 to 129, apart from the binary codes 0 to 4 and CMPLX at 130. App1
     * and App2 switch on these values, so each has to stay unique.
     */
    public final static int ACOS  = 101;
    public final static int ASIN  = 102;
    public final static int ATAN  = 103;
    public final static int ACOT  = 104;
    public final static int CEIL  = 105;
    public final static int COS   = 106;
    public final static int EXP   = 107;
    public final static int FLOOR = 108;
    public final static int LOG   = 109;
    public final static int NEG   = 110;
    public final static int ROUND = 111;
    public final static int SIN   = 112;
    public final static int SQRT  = 113;
    public final static int TAN   = 114;
    public final static int COT   = 115;
    public final static int SINH  = 116;
    public final static int COSH  = 117;
    public final static int TANH  = 118;
    public final static int COTH  = 119;
    public final static int ASINH = 120;
    public final static int ACOSH = 121;
    public final static int ATANH = 122;
    public final static int ACOTH = 123;
    public final static int SIGN  = 124;
    public final static int ARG   = 125;
    public final static int CONJ  = 126;
    public final static int INV   = 127;
    public final static int RE    = 128;
    public final static int IM    = 129;

    // Conversion operations
    public final static int CMPLX = 130; // complex creation

    // Type of expression.
    public static final int TYPE_REAL    = 0;
    /**
     * TYPE_DEPENDS means the result is complex exactly when an argument is complex.
     */
    public static final int TYPE_COMPLEX = 1;
    public static final int TYPE_DEPENDS = 2;

    /** Complex number current value. */
    protected PuComplex m_z;
    /** Complex boolean. */
    protected boolean m_bComplex = false;

    /**
     * Determine whether the expression is complex
     * @return True, if expr is complex, false otherwise.
     */
    public boolean isComplex() {
        return m_bComplex;
    }

    /**
     * Get the result type of an operator.
     * @param op operator.
     * @return TYPE_REAL, TYPE_COMPLEX or TYPE_DEPENDS.
     */
    protected static int isComplex(int op) {
        // ARG, RE, IM and ABS always give a real result and CMPLX always a complex one; all other
        // codes, including unknown ones, depend on their arguments.
        switch(op) {
        case CMPLX:
            return TYPE_COMPLEX;
        case ARG:
        case RE:
        case IM:
        case ABS:
            return TYPE_REAL;
        case ADD:
        case SUB:
        case MUL:
        case DIV:
        case POW:
        case ACOS:
        case ASIN:
        case ATAN:
        case ACOT:
        case CEIL:
        case COS:
        case EXP:
        case FLOOR:
        case LOG:
        case NEG:
        case ROUND:
        case SIN:
        case SQRT:
        case TAN:
        case COT:
        case SINH:
        case COSH:
        case TANH:
        case COTH:
        case ASINH:
        case ACOSH:
        case ATANH:
        case ACOTH:
        case SIGN:
        case CONJ:
        case INV:
        default:
            return TYPE_DEPENDS;
        }
    }

    /**
     * Set complex depending on rand
     * @param rator operator
     * @param rand expression
     * @return boolean
     */
    protected static boolean isComplex(int rator, Expr rand) {
        switch(isComplex(rator)) {
        case TYPE_REAL:
            return false;
        case TYPE_COMPLEX:
            return true;
        case TYPE_DEPENDS:
        default:
            return rand.isComplex() ? true : false; 
        }
    }

    /**
     * Set complex depending on rand0 and rand1
     * @param rator operator
     * @param rand0 expression 0
     * @param rand1 expression 1
     * @return boolean
     */
    protected static boolean isComplex(int rator, Expr rand0, Expr rand1) {
        switch(isComplex(rator)) {
        case TYPE_REAL:
            return false;
        case TYPE_COMPLEX:
            return true;
        case TYPE_DEPENDS:
        default:
            // With two arguments, one complex argument is enough to make the result complex.
            if( !rand0.isComplex() && !rand1.isComplex())
                return false;
            else
                return true; 
        }
    }
    
    /**
     * Set type to complex.
     */
    public void setComplex(boolean bVal) {
        // m_z is allocated on the first switch to complex and kept afterwards; a real expression
        // may have m_z null.
        if(bVal && m_z == null)
            m_z = new PuComplex();
        m_bComplex = bVal;
    }

    /**
     * Get value (complex)
     * @return Calculatd value of expression.
     */
    public abstract PuComplex getComplexValue();

    /**
     * Get real value of expression.
     * @return Calculatd real value of expression.
     */
    public abstract double getValue();
    
    /**
     * Does the receiver contain the given variable.
     * @param var variable to check.
     */
    public abstract boolean contains(Variable var);

    // Construction methods
    /**
     * Creation of unary expression.
     * @param rator operator.
     * @param rand argument.
     * @return created expression.
     */
    public static Expr make_app1(int rator, Expr rand) {
        Expr app = new App1(rator, rand);
        // A literal argument is folded at construction through getValue, so the folded Literal is
        // real; NEG of Literal 2 becomes Literal -2.
        return (rand instanceof Literal) ? new Literal(app.getValue()) : app;
    }

    /**
     * Creation of binary expression.
     * @param rator operator.
     * @param rand0 first argument.
     * @param rand1 second argument.
     * @return created expression.
     */
    public static Expr make_app2(int rator, Expr rand0, Expr rand1) {
        Expr app = new App2(rator, rand0, rand1);
        // Folding needs both arguments literal: ADD of Literal 2 and Literal 3 becomes Literal 5,
        // while a variable on either side keeps the App2 node.
        return ((rator != CMPLX) && (rand0 instanceof Literal) && (rand1 instanceof Literal)) ?
            new Literal(app.getValue()) : app;
    }
}
