// Replacement written for this project of the missing part of the outside formula library
// (package jv.thirdParty.expr): a recursive-descent parser turning a string such as
// "r*cos(v)*cos(u)+x" into the package's own Expr nodes (App1, App2, Literal, Variable).
package jv.thirdParty.expr;

/**
 * Parser of symbolic expressions.
 * <p>
 * Grammar, from loosest to tightest binding:
 * <pre>
 *   sum     = product { ('+' | '-') product }
 *   product = unary { ('*' | '/') unary }
 *   unary   = ('-' | '+') unary | power
 *   power   = primary [ '^' unary ]
 *   primary = number | name | name '(' sum { ',' sum } ')' | '(' sum ')'
 * </pre>
 * So ^ is right-associative (2^3^2 = 2^9) and binds tighter than unary minus
 * (-x^2 = -(x^2)), while an exponent may carry its own sign (2^-1 = 0.5).
 * Numbers are decimals with optional exponent, e.g. 2, 2., .5, 1e-3. A name followed
 * by '(' is a function: the one-argument functions are the lowercase names of the unary
 * operators of Expr (abs, sin, sqrt, re, ...), and cmplx(re, im) builds a complex number.
 * Any other name is a variable, obtained through {@link Variable#make(String)}.
 */
public class Parser {

    /** Names of the functions with one argument, index-aligned with m_fun1Op. */
    private static final String[] m_fun1Name = {
        "abs", "acos", "asin", "atan", "acot", "ceil", "cos", "exp", "floor", "log",
        "neg", "round", "sin", "sqrt", "tan", "cot", "sinh", "cosh", "tanh", "coth",
        "asinh", "acosh", "atanh", "acoth", "sign", "arg", "conj", "inv", "re", "im"};
    /** Operator codes of the functions with one argument. */
    private static final int[] m_fun1Op = {
        Expr.ABS, Expr.ACOS, Expr.ASIN, Expr.ATAN, Expr.ACOT, Expr.CEIL, Expr.COS, Expr.EXP,
        Expr.FLOOR, Expr.LOG, Expr.NEG, Expr.ROUND, Expr.SIN, Expr.SQRT, Expr.TAN, Expr.COT,
        Expr.SINH, Expr.COSH, Expr.TANH, Expr.COTH, Expr.ASINH, Expr.ACOSH, Expr.ATANH,
        Expr.ACOTH, Expr.SIGN, Expr.ARG, Expr.CONJ, Expr.INV, Expr.RE, Expr.IM};
    /** Name of the function building a complex number from real and imaginary part. */
    private static final String m_cmplxName = "cmplx";

    /** String being parsed. */
    private String m_str;
    /** Index of the next character to read in m_str. */
    private int m_pos;

    /**
     * Constructor, use {@link #parse(String)}.
     * @param str string to parse.
     */
    private Parser(String str) {
        m_str = str;
        m_pos = 0;
    }

    /**
     * Parse a string into an expression.
     * @param str expression such as "r*cos(v)*cos(u)+x".
     * @return the expression.
     * @throws Syntax_error if the string is missing, empty or malformed.
     */
    public static Expr parse(String str) throws Syntax_error {
        if (str == null)
            throw new Syntax_error("missing expression");
        Parser parser = new Parser(str);
        parser.skipBlanks();
        if (parser.atEnd())
            throw new Syntax_error("empty expression");
        Expr expr = parser.parseSum();
        parser.skipBlanks();
        if (!parser.atEnd()) {
            if (parser.peek() == ')')
                throw parser.error("unmatched ')'");
            throw parser.error("unexpected '" + parser.peek() + "'");
        }
        return expr;
    }

    /** sum = product { ('+' | '-') product } */
    private Expr parseSum() throws Syntax_error {
        Expr left = parseProduct();
        for (;;) {
            skipBlanks();
            if (atEnd())
                return left;
            char c = peek();
            if (c == '+') {
                m_pos++;
                left = make(Expr.ADD, left, parseProduct());
            } else if (c == '-') {
                m_pos++;
                left = make(Expr.SUB, left, parseProduct());
            } else {
                return left;
            }
        }
    }

    /** product = unary { ('*' | '/') unary } */
    private Expr parseProduct() throws Syntax_error {
        Expr left = parseUnary();
        for (;;) {
            skipBlanks();
            if (atEnd())
                return left;
            char c = peek();
            if (c == '*') {
                m_pos++;
                left = make(Expr.MUL, left, parseUnary());
            } else if (c == '/') {
                m_pos++;
                left = make(Expr.DIV, left, parseUnary());
            } else {
                return left;
            }
        }
    }

    /** unary = ('-' | '+') unary | power */
    private Expr parseUnary() throws Syntax_error {
        skipBlanks();
        if (!atEnd() && peek() == '-') {
            m_pos++;
            return make(Expr.NEG, parseUnary());
        }
        if (!atEnd() && peek() == '+') {
            m_pos++;
            return parseUnary();
        }
        return parsePower();
    }

    /** power = primary [ '^' unary ], right-associative through unary. */
    private Expr parsePower() throws Syntax_error {
        Expr base = parsePrimary();
        skipBlanks();
        if (!atEnd() && peek() == '^') {
            m_pos++;
            return make(Expr.POW, base, parseUnary());
        }
        return base;
    }

    /** primary = number | name | name '(' sum { ',' sum } ')' | '(' sum ')' */
    private Expr parsePrimary() throws Syntax_error {
        skipBlanks();
        if (atEnd())
            throw error("missing operand");
        char c = peek();
        if (c == '(') {
            int open = m_pos;
            m_pos++;
            Expr expr = parseSum();
            expectClose(open);
            return expr;
        }
        if (Character.isDigit(c) || c == '.')
            return parseNumber();
        if (Character.isLetter(c) || c == '_')
            return parseName();
        if ("*/^),".indexOf(c) >= 0)
            throw error("missing operand before '" + c + "'");
        throw error("unexpected '" + c + "'");
    }

    /** Number: digits [ '.' digits ] [ ('e' | 'E') [ '+' | '-' ] digits ], at least one digit. */
    private Expr parseNumber() throws Syntax_error {
        int start = m_pos;
        int numDigits = skipDigits();
        if (!atEnd() && peek() == '.') {
            m_pos++;
            numDigits += skipDigits();
        }
        if (numDigits == 0) {
            m_pos = start;
            throw error("malformed number");
        }
        // An exponent is read only if digits follow, so "2e" leaves 'e' as trailing input.
        if (!atEnd() && (peek() == 'e' || peek() == 'E')) {
            int mark = m_pos;
            m_pos++;
            if (!atEnd() && (peek() == '+' || peek() == '-'))
                m_pos++;
            if (skipDigits() == 0)
                m_pos = mark;
        }
        try {
            return new Literal(Double.parseDouble(m_str.substring(start, m_pos)));
        } catch (NumberFormatException e) {
            m_pos = start;
            throw error("malformed number");
        }
    }

    /** Variable name, or function name followed by its arguments in parentheses. */
    private Expr parseName() throws Syntax_error {
        int start = m_pos;
        while (!atEnd() && (Character.isLetterOrDigit(peek()) || peek() == '_'))
            m_pos++;
        String name = m_str.substring(start, m_pos);
        int op = getFun1Op(name);
        skipBlanks();
        if (atEnd() || peek() != '(') {
            if (op >= 0 || name.equals(m_cmplxName)) {
                m_pos = start;
                throw error("function '" + name + "' needs its argument in parentheses");
            }
            return Variable.make(name);
        }
        if (op < 0 && !name.equals(m_cmplxName)) {
            m_pos = start;
            throw error("unknown function '" + name + "'");
        }
        int open = m_pos;
        m_pos++;
        Expr arg0 = parseSum();
        skipBlanks();
        if (op >= 0) {
            expectClose(open);
            return make(op, arg0);
        }
        if (atEnd() || peek() != ',')
            throw error("function '" + name + "' needs two arguments");
        m_pos++;
        Expr arg1 = parseSum();
        expectClose(open);
        return Expr.make_app2(Expr.CMPLX, arg0, arg1);
    }

    /**
     * Read the ')' that closes the '(' at position open.
     * @param open position of the opening parenthesis.
     */
    private void expectClose(int open) throws Syntax_error {
        skipBlanks();
        if (atEnd())
            throw new Syntax_error("missing ')' for '(' at position " + open + " in \"" + m_str + "\"");
        if (peek() == ',')
            throw error("too many arguments");
        if (peek() != ')')
            throw error("expected ')' for '(' at position " + open + " but found '" + peek() + "'");
        m_pos++;
    }

    /**
     * Unary node; folded into a Literal by Expr.make_app1 only for a real argument, since
     * folding goes through getValue.
     */
    private static Expr make(int rator, Expr rand) {
        if (rand.isComplex())
            return new App1(rator, rand);
        return Expr.make_app1(rator, rand);
    }

    /** Binary node; folded by Expr.make_app2 only for real arguments. */
    private static Expr make(int rator, Expr rand0, Expr rand1) {
        if (rand0.isComplex() || rand1.isComplex())
            return new App2(rator, rand0, rand1);
        return Expr.make_app2(rator, rand0, rand1);
    }

    /** Operator code of a one-argument function, or -1 if name is none. */
    private static int getFun1Op(String name) {
        for (int i = 0; i < m_fun1Name.length; i++)
            if (m_fun1Name[i].equals(name))
                return m_fun1Op[i];
        return -1;
    }

    /** Number of digits skipped at the current position. */
    private int skipDigits() {
        int start = m_pos;
        while (!atEnd() && Character.isDigit(peek()))
            m_pos++;
        return m_pos - start;
    }

    /** Skip white space. */
    private void skipBlanks() {
        while (!atEnd() && Character.isWhitespace(peek()))
            m_pos++;
    }

    /** True if the whole string is read. */
    private boolean atEnd() {
        return m_pos >= m_str.length();
    }

    /** Current character, only if not atEnd(). */
    private char peek() {
        return m_str.charAt(m_pos);
    }

    /** Syntax error located at the current position. */
    private Syntax_error error(String msg) {
        String where = atEnd() ? "at end" : "at position " + m_pos;
        return new Syntax_error(msg + " " + where + " in \"" + m_str + "\"");
    }
}
