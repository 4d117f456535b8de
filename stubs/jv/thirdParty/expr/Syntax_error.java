// Replacement written for this project of the missing part of the outside formula library
// (package jv.thirdParty.expr): the checked exception thrown by Parser.parse on malformed input.
package jv.thirdParty.expr;

/**
 * Syntax error in an expression string, thrown by {@link Parser#parse(String)}.
 * The message says what is wrong and where.
 */
public class Syntax_error extends Exception {

    /**
     * Constructor.
     * @param msg description of the error.
     */
    public Syntax_error(String msg) {
        super(msg);
    }
}
