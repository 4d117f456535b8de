package jv.function;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.thirdParty.expr.Expr;
import jv.thirdParty.expr.Parser;
import jv.thirdParty.expr.Syntax_error;
import jv.thirdParty.expr.Variable;

/**
 * An elementry numeric Function class. 
 * Functions are symbolic math expressions. 
 * The variables u, v, w are the usual function arguments, other parameters can be used.
 *
 * Function names and symbolic variables can be set. The default is u, v and w.
 * Function are defined through strings consisting of expressions. 
 * The functions can support parameters, which can be set and changed interactively.
 * Parameters are defined through PuDouble objects, numeric objects with a slider interface.
 * The parameters thus can be altered interactively.
 *
 * @see 	PuDouble
 * @see 	jv.thirdParty.expr.Expr
 */
public class PuFunction extends PsObject {

	/** The number of arguments of functions. */
	protected int			m_numVariables;
	/** The number of functions. */
	protected int			m_numFunctions;
	/** The number of parameters for functions. */
	protected int			m_numParameters;
	/** The symbolic expressions for the functions, F_i. */
	protected Expr[]		m_expr;
	/** The expression as string. */
	protected String[]		m_exprString;
	/** The default expression as string. */
	protected String[]		m_defExprString;
	/** The textual name of the expression. */
	protected String[]		m_exprName;
	/** The variable names for the functions, u, v, w. */
	protected String[]		m_varName;
	/** his own copy of the variables, to avoid accidentally using vars from 
	 *  other functions.
	 */
	protected Variable[]	m_var;
	/** The directory of paramters used by expression.
	 *  The directory is implemented by a Hashtable of String, Variable pairs.
	 */
	protected Hashtable		m_parm;
	/** The sliders used by the function.
	 *  sliders can be used to conveniently set the values of parameters.
	 */
	protected Vector		m_slider;

	/**
	 * Constructor of function with no argument and one function.
	 */
	public PuFunction() {
		this(0, 1);
	}

	/**
	 * Constructor of function with given number of arguments.
	 * @param numArg number of arguments.
	 * @param numFun number of functions.
	 */
	public PuFunction(int numArg, int numFun) {
		setTag(HAS_INFO_PANEL);
		// Set number of arguments and initialize argument names.
		setNumVariables(numArg);
		// Four or more variables are named u0, u1, and so on; for example, five variables give u0
		// through u4.
		if (m_numVariables >= 4) {
			for (int j=0; j<m_numVariables; j++) 
				m_varName[j]= "u"+String.valueOf(j);
		} else {
			// The cases fall through on purpose: three variables set w, then v, then u. Zero
			// variables leaves the names empty.
			switch (m_numVariables) {
				case 3:
					m_varName[2]= "w";
				case 2:
					m_varName[1]= "v";
				case 1:
					m_varName[0]= "u";
					break;
			}
		}
		setVariables(m_varName);

		// Define constants
		Variable.make("PI").setValue(Math.PI);
		Variable.make("Pi").setValue(Math.PI);
		Variable.make("pi").setValue(Math.PI);

		// Set number of functions and initialize expression names.
		setNumFunctions(numFun);
		// Five or more functions are named F[0], F[1], and so on; fewer use x, y, z and t.
		if (m_numFunctions >= 5) {
			for (int j=0; j<m_numFunctions; j++) 
				m_exprName[j]= "F"+"["+String.valueOf(j)+"]";
		} else { 
			// The cases fall through on purpose, so two functions get the names x and y.
			switch (m_numFunctions) {
				case 4:
					m_exprName[3]= "t";
				case 3:
					m_exprName[2]= "z";
				case 2:
					m_exprName[1]= "y";
				case 1:
					m_exprName[0]= "x";
					break;
			}
		}
		setExpressionNames(m_exprName);

		// Check if derived class.
		if (getClass() == PuFunction.class) 
			init();
	}
 
	/**
	 * Initialize function.
	 */
	public void init() {
		super.init();
		// A default expression wins; otherwise function i becomes the identity in variable i. For
		// example, two variables and two functions with no defaults give x = u and y = v.
		// Remaining functions keep their current expressions.
		for (int i=0; i<m_numFunctions; i++) {
			if (m_defExprString[i] != null)
				setExpression(i, m_defExprString[i]);
			else if (i < m_numVariables)
				setExpression(i, m_varName[i]);
		}
		// Set sliders if any.
		if (m_slider == null)
			return;
		PuDouble pd;
		Enumeration elems= m_slider.elements();
		while (elems.hasMoreElements()) {
			pd= (PuDouble)elems.nextElement();
			// Each slider is re-initialized and its value is pushed into the parameter table so
			// the expressions see it.
			pd.init();
			setParameter(pd.getSymbol(), pd.getValue());
		}
	}

	/**
	 * Clone this instance function for this application.
	 * The cloned array is deeply cloned, i.e. the array entries are cloned as well.
	 * @return the cloned instance.
	 */
	public Object clone() {
		// The clone starts as a shallow copy that shares every array with this function.
		PuFunction f= (PuFunction)super.clone();
		if (f == null)
			return null;
		// Reset number of variables and functions, because they will be reinstalled 
		// through the setExpression() and setVariables() call of copy().
		f.setNumVariables(0);
		f.setNumFunctions(0);
		// Clone list of sliders and remove its content.
		if (m_slider != null) {
			// The vector is cloned and then emptied so the clone gets its own slider list; the
			// PuDouble objects themselves are not cloned.
			f.m_slider= (Vector)m_slider.clone();
			f.m_slider.removeAllElements();
			// Register sliders in function, so that they can update the function.
			PuDouble par;
			for (Enumeration e=getParameters(); e.hasMoreElements();) {
				par= (PuDouble)e.nextElement();
				// Re-adding each slider registers the clone as an update listener of that slider.
				f.addParameter(par);
			}
		}
		// Copy instance variables.
		f.copy(this);
		return f;
	}

	/** 
	 * Copy a function array entries to this one.
	 * @param src source function
	 */
	public void copy(PsObject src) {
		super.copy(src);

		// Check source. 
		if (src == null)
			return;
		if (!(src instanceof PuFunction))
			return;
		PuFunction fun= (PuFunction)src;

		// Set number of variables.
		setNumVariables(fun.getNumVariables());
		// Set names of variables.
		setVariables(fun.getVariables());

		// Set number of function.
		setNumFunctions(fun.getNumFunctions());
		// Set expressions.
		setExpressions(fun.getExpressions());
		// Set expression names.
		setExpressionNames(fun.getExpressionNames());

		// Copy parameters of the source into the hash table of parameters.
		if (fun.getNumParameters() > 0) {
			String symbol;
			Variable var;
			Enumeration elem= fun.m_parm.keys();
			while (elem.hasMoreElements()) {
				symbol= (String)elem.nextElement();
				var= (Variable)fun.m_parm.get(symbol);
				if (var != null)
					addParameter(symbol, var.getValue());
			}
		}
		// On the contrary sliders need a bidirectional link to the function.
		if (m_slider != null)
			m_slider.removeAllElements();
		if (fun.m_slider != null) {
			for (Enumeration e=fun.getParameters(); e.hasMoreElements();) 
				addParameter((PuDouble)e.nextElement());
		}
	}

	/** 
	 * Return debugging string describing the function.
	 * @return string with function description.
	 */
  	public String toString() {
		StringBuffer strBuf	= new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PuFunction ***********\n");
		strBuf.append("\t m_numVariables    = " +getNumVariables()+ "\n");
		strBuf.append("\t m_numParameters   = " +getNumParameters()+ "\n");
		strBuf.append("\t m_numFunctions    = " +getNumFunctions()+ "\n");
		int numFun= getNumFunctions();
		for (int i=0; i<numFun; i++) 
			strBuf.append("\t\t f["+String.valueOf(i)+"] = " +getExpression(i)+ "\n");
		return strBuf.toString();
	}

	/**
	 * Update the object when it was modified.
	 * @param source update event source.
	 */
	public boolean update(Object source) {
		// Check event source.
		if (source == null) 
			return super.update(null);
		// Events from the function itself or its Info inspector skip slider handling and go
		// straight to the superclass.
		if (	source != this && 
				source != getInspector("Info")) {
			if (m_slider != null && m_slider.contains(source)) {
				Variable var= null;
				if (source instanceof PuDouble) {
					PuDouble par= (PuDouble)source;
					// The slider's current value is written into the parameter variable before
					// checking whether any expression depends on it.
					setParameter(par.getSymbol(), par.getValue());
					var= (Variable)m_parm.get(par.getSymbol());
				}
				if (m_expr != null && var != null) {
					// Check whether variable is used by any function
					boolean bUseSlider= false;
					for (int i=0; i<m_expr.length; i++) {
						if (m_expr[i] != null && m_expr[i].contains(var)) {
							bUseSlider= true;
							break;
						}
					}
					// A slider whose variable appears in no expression is absorbed here, so no
					// redraw is triggered for it.
					if (!bUseSlider)
						return true;
					return super.update(null);
				}
				// A slider entry that is not a PuDouble, or a function with no expressions, is
				// absorbed without propagating.
				return true;
			}
		} 
		return super.update(source);
	}

	/**
	 * Add a numeric parameter to function.
	 * @param parm numeric parameter.
	 */
	public void addParameter(PuDouble parm) {
		// Check that slider is valid.
		if (parm == null)
			return;
		
		// Add to list of sliders.
		if (m_slider == null)
			m_slider= new Vector();
		// A duplicate slider is rejected before it is registered a second time as a listener.
		if (m_slider.contains(parm)) {
			PsDebug.warning("parameter already registered in list, "
							+ "parm = "+parm.getName());
			return;
		}
		m_slider.addElement(parm);

		// Register the parameter in the parameter list.
		addParameter(parm.getSymbol(), parm.getValue());

		// Activate function whenever the numeric parameter is changed.
		parm.addUpdateListener(this);
	}

	/**
	 * Query numeric parameter with given symbol.
	 * @param symbol parameter symbol.
	 * @return parameter if found, null otherwise.
	 */
	public PuDouble getParameter(String symbol) {
		if (symbol == null) {
			PsDebug.warning("missing symbol");
			return null;
		}
		if (m_slider == null || m_slider.isEmpty())
			return null;
		
		// Find numeric parameter with this symbol.
		PuDouble n;
		Enumeration elements= m_slider.elements();
		while (elements.hasMoreElements()) {
			n= (PuDouble)elements.nextElement();
			if (symbol.equals(n.getSymbol()))
				return n;
		}
		return null;
	}

	/**
	 * Get the list of sliders (parameter PuDouble objects).
	 * @return list of parameters.
	 */
	public Enumeration getParameters() {
		// Returns null, not an empty enumeration, when no slider was ever added; callers must
		// check for it.
		if (m_slider == null)
			return null;
		return m_slider.elements();
	}

	/** 
	 * Get number of parameters.
	 * @return number of parameter.
	 */
	public int getNumParameters() {
		return m_numParameters;
	}
 
	/**
	 * Add a parameter given by a symbol and an initial value.
	 * @param symbol parameter symbol.
	 * @param initialValue initial value of parameter.
	 */
	public void addParameter(String symbol, double initialValue) {
		if (symbol == null) {
			PsDebug.warning("missing symbol");
			return;
		}
		// Create parameter HashTable if necessary.
		if (m_parm == null)
			m_parm= new Hashtable();
		
		// Check if variable is already installed in parameter list.
		Variable var= (Variable)m_parm.get(symbol);
		// An existing symbol keeps its old value; initialValue is ignored and m_numParameters
		// counts only distinct symbols.
		if (var != null)
			return;
 		
		// Create variable and install it in parameter list under its symbol.
		var= Variable.make(symbol);
		var.setValue(initialValue);
		m_parm.put(symbol, var);
		m_numParameters++;
	}

	/**
	 * Set the value of a parameter with given symbol.
	 * @param symbol parameter symbol.
	 * @param value parameter value.
	 */
	public void setParameter(String symbol, double value) {
		if (symbol == null) {
			PsDebug.warning("missing symbol");
			return;
		}
		if (m_parm == null) {
			PsDebug.warning("empty parameter list");
			return;
		}
		// Check if variable is already installed in parameter list.
		Variable var= (Variable)m_parm.get(symbol);
		if (var == null) {
			PsDebug.warning("missing parameter, symbol not registered, symbol = "+symbol);
			return;
		}
		var.setValue(value);
	}

	/** 
	 * Get number of variables.
	 * @return number of variables.
	 */
	public int getNumVariables() {
		return m_numVariables;
	}
 
	/**
	 * Set the number of imput variables.
	 * @param numVariables number of variables.
	 */
	public void setNumVariables(int numVariables) {
		// Arrays are reallocated only when the count changes, which discards all names and
		// Variables; call setVariables() afterwards.
		if (numVariables == m_numVariables)
			return;
		m_numVariables= numVariables;
		m_varName= new String[numVariables];
		m_var= new Variable[numVariables];
	}

	/**
	 * Get names of variables for functions.
	 * @return names of function's variables.
	 */
	public String[] getVariables() {
		return m_varName;
	}
 
	/**
	 * Set names of variables for functions.
	 * @param symbol names of variables to symbol.
	 */
	public void setVariables(String symbol[]) {
		if (symbol == null)
			return;
		// A null or wrong-length array leaves the current names and Variables unchanged.
		if (symbol.length != getNumVariables()) {
			PsDebug.warning("length of array does not match number of variables");
			return;
		}
		for (int j=0; j<m_numVariables; j++) {
			m_var[j]= Variable.make(symbol[j]);
			m_varName[j]= symbol[j]; 	// Also install names in this function.
		}
	}

	/** 
	 * Get number of functions.
	 * @return number of functions.
	 */
	public int getNumFunctions() {
		return m_numFunctions;
	}
 
    /**
     * set number of functions to numFunctions.
     * @param numFun number of functions to set.
     */
    public void setNumFunctions(int numFun) {
        // A changed count discards all expressions, names and default expressions; an equal count
        // keeps them.
        if (numFun == m_numFunctions)
            return;
        m_numFunctions= numFun;
        m_expr= new Expr[m_numFunctions];
        m_exprName= new String[m_numFunctions];
        m_exprString= new String[m_numFunctions];
        m_defExprString= new String[m_numFunctions];
    }

	/** Get name of first expression.
	 * Assume that all expressions have the same.
	 * @return name of expression.
	 */
	public String getExpressionName() {
		return getExpressionName(0);
	}
 
	/** Set name of first expression.
	 * @param name name to be set for expression
	 */
	public void setExpressionName(String name) {
		setExpressionName(0, name);
	}
 
	/** Get name of expression with index 'ind'.
	 * @param ind index of expression.
	 * @return name of expression.
	 */
	 public String getExpressionName(int ind) {
		if (ind >= m_numFunctions) {
			PsDebug.warning("index="+ind+" out of range");
			return null;
		}
		return m_exprName[ind];
	}
 
	/** Set name for expression with index 'ind'.
	 * @param ind index of expression.
	 * @param name name of expression.
	 */
	public void setExpressionName(int ind, String name) {
		if (ind < 0 || m_numFunctions <= ind) {
			PsDebug.warning("index="+ind+" out of range");
			return;
		}
		m_exprName[ind]= name;
	}
 
	/** 
	 * Get names of expressions.
	 * @return list of expression names.
	 */
	 public String[] getExpressionNames() {
		return m_exprName;
	}
 
	/**
	 * Set expression names.
	 * @param name list of names to set for expressions.
	 */
	public void setExpressionNames(String name[]) {
		if (name == null || name.length != m_numFunctions) {
			PsDebug.warning("argument array does not match m_numFunctions.");
			return;
		}
		for (int i=0; i < m_numFunctions; i++)
			m_exprName[i]= name[i];
	}

	/**
	 * Get expressions as string array.
	 * @return array of expression.
	 */
	public String[] getExpressions() {
		// Returns the internal array, so writes to it change the stored strings without reparsing
		// the expressions.
		return m_exprString;
	}
 
	/**
	 * Get expression of first function.
	 * @return expression.
	 */
	public String getExpression() {
		return getExpression(0);
	}
 
	/**
	 * Get expression of function with index ind.
	 * @param ind index of function.
	 * @return expression.
	 */
	public String getExpression(int ind) {
		if (ind >= m_numFunctions) {
			PsDebug.warning("index="+ind+" out of range");
			return null;
		}
		return m_exprString[ind];
	}
 
	/**
	 * Set expression of first function.
	 * @param expr expression to set.
	 * @return true value iff assignment successful.
	 */
	public boolean setExpression(String expr) {
		return setExpression(0, expr);
	}
 
	/** 
	 * Set expression for a specified function.
	 * @param ind index for function.
	 * @param expr expression.
	 * @return true value iff assignment successful.
	 */
	public boolean setExpression(int ind, String expr) {
		if (ind < 0 || m_numFunctions <= ind) {
			PsDebug.warning("index="+ind+" out of range");
			return false;
		}
		if (expr == null) {
			// A null expression clears both the parsed form and the string, and counts as success.
			m_expr[ind]= null;
			m_exprString[ind]= null;
			return true;
		}
		expr= expr.trim();
		try {
			// Parsing happens before the string is stored, so on a syntax error both the old Expr
			// and its old string stay in place.
			m_expr[ind]= Parser.parse(expr);
		} catch (Syntax_error e) {
			PsDebug.warning("Syntax error parsing string s["+ind+
							"]="+expr+"\n\tSyntax error: "+e);
			return false;
		}
		m_exprString[ind]= expr;
		return true;
	}
 
	/** 
	 * Set default expression for a specified function.
	 * @param ind index for function.
	 * @param expr expression.
	 * @return true value iff assignment successful.
	 */
	public boolean setDefExpression(int ind, String expr) {
		if (ind < 0 || m_numFunctions <= ind) {
			PsDebug.warning("index="+ind+" out of range");
			return false;
		}
		if (expr != null) 
			expr= expr.trim();
		// The default is only stored here; init() is the only place shown that parses it.
		m_defExprString[ind]= expr;
		return true;
	}

	/** 
	 * Set expression for a specified function.
	 * @param expr expression of the function.
	 * @param ind index of the function to set.
	 * @return true value if assignment successful.
	 */
	public boolean setExpression(String expr, int ind) {
		return setExpression(ind, expr);
	}
 
	/**
	 * Set expressions of all functions.
	 * @param exprArr array of expressions.
	 * @return true value if assignment successful.
	 */
	public boolean setExpression(String[] exprArr) {
		return setExpressions(exprArr);
	}
 
	/** Set expressions of all functions.
	 * @param exprArr array of expressions.
	 * @return true value if assignment successful.
	 */
	public boolean setExpressions(String[] exprArr) {
		if (exprArr == null || exprArr.length == 0) {
			PsDebug.warning("missing or empty expression array");
			return false;
		}
		if (m_numFunctions != exprArr.length) {
			PsDebug.warning("length of expression array does not match "
							+ "number of functions = "
							+String.valueOf(m_numFunctions)+".");
			return false;
		}
		// Per-entry parse failures are ignored, so true means only that the array length matched.
		for (int j=0; j<m_numFunctions; j++) 
			setExpression(j, exprArr[j]);
		return true;
	}
 
	/**
	 * Evaluate first function of one variable.
	 * @param arg1 argument.
	 * @return result.
	 */
	public double eval(double arg1) {
		if (m_numFunctions != 1) {
			PsDebug.warning("number of functions must be 1, number = "
							+String.valueOf(m_numFunctions)+".");
			// Zero is returned on any mismatch, so it cannot be told apart from a real function
			// value.
			return 0;
		}
		// Check number of variables.
		if (m_numVariables != 1) {
			PsDebug.warning("number of variables must be 1, number = "
							+String.valueOf(m_numVariables)+".");
			return 0;
		}
		// The argument stays in the variable after the call, so a later eval(ind) without
		// arguments uses the same value.
		m_var[0].setValue(arg1);
		return eval(0);
	}

	/** 
	 * Evaluate function of given index for one argument.
	 * @param ind index of function to evaluate.
	 * @param arg1 value of the variable u.
	 * @return the function value.
	 */
	public double eval(int ind, double arg1) {
		if (ind < 0 || m_numFunctions <= ind) {
			PsDebug.warning("index out of bounds, "
							+"number of functions = "
							+String.valueOf(m_numFunctions)+".");
			return 0;
		}
		// Check number of variables.
		if (m_numVariables != 1) {
			PsDebug.warning("number of arguments must match number of variables = "
							+String.valueOf(m_numVariables)+".");
			return 0;
		}
		m_var[0].setValue(arg1);
		return eval(ind);
	}

    /**
     * fill result with values of functions evaluated at argument arg1.
     * result.length must match m_numFunctions.
     * Actually, this method assumes that m_numVariables ==1
     * @param result return the result.
     * @param arg1 argument u.
     * @return success or failure
     */
    public boolean eval(double result[], double arg1) {
        if (result == null) {
            PsDebug.warning("missing result array", this);
            return false;
        }
        // Check length of result array.
        if (result.length != m_numFunctions) {
            PsDebug.warning("length of result array is not equal to "
                            +"number of functions = "
                            +String.valueOf(m_numFunctions)+".");
            return false;
        }
        // Check number of variables.
        if (m_numVariables != 1) {
            PsDebug.warning("number of arguments must match number of variables = "
                            +String.valueOf(m_numVariables)+".");
            return false;
        }
		m_var[0].setValue(arg1);
        for (int i=0; i<m_numFunctions; i++) 
            result[i]= eval(i);
        return true;
    }

	/** 
	 * Evaluate function of given index.
	 * @param ind index of function to evaluate.
	 * @param arg arguments for variables.
	 * @return the function value.
	 */
	public double eval(int ind, double[] arg) {
		if (ind < 0 || m_numFunctions <= ind) {
			PsDebug.warning("index out of bounds, "
							+"number of functions = "
							+String.valueOf(m_numFunctions)+".");
			return 0;
		}
		if (arg == null) {
			PsDebug.warning("missing argument array");
			return 0;
		}
		// Check length of argument array.
		if (arg.length != m_numVariables) {
			PsDebug.warning("number of arguments must match number of variables = "
							+String.valueOf(m_numVariables)+".");
			return 0;
		}
		// Copy arguments into variables.
		for (int i=0; i<m_numVariables; i++)
			m_var[i].setValue(arg[i]);
		return eval(ind);
	}

    /**
     * fill result with values of functions evaluated with argument arg.
     * result.length must match numFunctions,
     * arg.length must match numVariables.
     * @param result values to be returned.
     * @param arg vector of arguments.
     * @return success or failure
     */
    public boolean eval(double result[], double[] arg) {
        if (result == null) {
            PsDebug.warning("missing result array", this);
            return false;
        }
        // Check result array.
        if (result.length != m_numFunctions) {
            PsDebug.warning("length of result array is not equal to "
                            +"number of functions = "
                            +String.valueOf(m_numFunctions)+".");
            return false;
        }
        // Check argument array.
        if (arg == null) {
            PsDebug.warning("missing argument array", this);
            return false;
        }
        if (arg.length != m_numVariables) {
            PsDebug.warning("number of arguments must match number of variables = "
                            +String.valueOf(m_numVariables)+".");
            return false;
        }
		// Copy arguments into variables.
		for (int i=0; i<m_numVariables; i++)
			m_var[i].setValue(arg[i]);
        for (int i=0; i<m_numFunctions; i++)
            result[i]= eval(i);
        return true;
    }

	/**
	 * Evaluate the function, if number of functions is equal to 1.
	 * @return evaluated function or zero if number of functions is not 1.
	 */
	public double eval() {
		if (m_numFunctions != 1) {
			PsDebug.warning("number of functions must be 1, number = "
							+String.valueOf(m_numFunctions)+".");
			return 0;
		}
		return eval(0);
	}

    /**
     * evaluate function with given function index.
     * @param ind index of function.
     * @return the evaluated function.
     */
    public double eval(int ind) {
		if (ind < 0 || m_numFunctions <= ind) {
			PsDebug.warning("index out of bounds, "
							+"number of functions = "
							+String.valueOf(m_numFunctions)+".");
			return 0;
		}
		// An unset expression yields 0 with a warning rather than an exception.
		if (m_expr[ind] == null) {
			PsDebug.warning("missing function expression, ind = "
							+String.valueOf(ind));
			return 0;
		}
        // The value reflects the current settings of the variables and parameters.
        return m_expr[ind].getValue();
    }

    /**
     * fill result with values of functions.
     * result.length must match m_numFunctions.
     * @param result the result.
     * @return success or failure
     */
    public boolean eval(double result[]) {
        if (result == null) {
            PsDebug.warning("missing result array", this);
            return false;
        }
        if (result.length != m_numFunctions) {
            PsDebug.warning("length of result array is not equal to "
                            +"number of functions = "
                            +String.valueOf(m_numFunctions)+".");
            return false;
        }
        for (int i=0; i<m_numFunctions; i++) 
            result[i]= eval(i);
        return true;
	}

}
