package jv.thirdParty.expr;

import jv.number.PuComplex;

/**
 * Literal.
 */
class Literal extends Expr {

    /** Characteristic values. */
    private double m_v;

    /**
     * Constructor.
     * @param v value to create.
     */
    protected Literal(double v) {
        m_v = v;
    }

    /**
     * Constructor.
     * @param z value to create.
     */
    protected Literal(PuComplex z) {
        // setComplex has to run first because it allocates m_z, which copy writes into. m_v stays
        // 0 for a complex literal.
        setComplex(true);
        m_z.copy(z);
    }

    /**
     * Get double value.
     * @return value.
     */
    public double getValue() {
        return m_v;
    }

    /**
     * Get complex value.
     * @return value.
     */
    public PuComplex getComplexValue() {
        return m_z;
    }

    /**
     * Does the receiver contain the given variable.
     * @param var variable to check.
     */
    public boolean contains(Variable var) {
        return false;
    }
}
