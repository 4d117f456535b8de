// Replacement written for this project of the missing part of the outside formula library
// (package jv.thirdParty.expr): a named, settable value used as leaf of an expression.
package jv.thirdParty.expr;

import java.util.Hashtable;

import jv.number.PuComplex;

/**
 * Named variable of an expression. There is one Variable per name: {@link #make(String)}
 * returns the same object for the same name, so setting its value changes every
 * expression that contains the name.
 */
public class Variable extends Expr {

    /** Table of all variables, name to Variable. */
    private static Hashtable<String, Variable> m_variables = new Hashtable<String, Variable>();

    /** Current value. */
    private double m_v;

    /**
     * Constructor, use {@link #make(String)} to get a variable.
     */
    private Variable() {
    }

    /**
     * Get the variable of the given name, created on first request.
     * @param name name of variable.
     * @return the one variable of this name.
     */
    public static synchronized Variable make(String name) {
        Variable var = m_variables.get(name);
        if (var == null) {
            var = new Variable();
            m_variables.put(name, var);
        }
        return var;
    }

    /**
     * Set value.
     * @param v new value.
     */
    public void setValue(double v) {
        m_v = v;
    }

    /**
     * Get value (double).
     * @return value.
     */
    public double getValue() {
        return m_v;
    }

    /**
     * Get value (complex), the real value with zero imaginary part.
     * @return value, held in this variable and overwritten by the next call.
     */
    public PuComplex getComplexValue() {
        if (m_z == null)
            m_z = new PuComplex();
        return m_z.set(m_v, (double) 0);
    }

    /**
     * Does the receiver contain the given variable.
     * @param var variable to check.
     * @return True, if var is this variable.
     */
    public boolean contains(Variable var) {
        return var == this;
    }
}
