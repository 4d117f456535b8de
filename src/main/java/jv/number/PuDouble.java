package jv.number;

import java.awt.Color;
import java.io.IOException;
import java.io.StreamTokenizer;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
* This class implements a container of a single double with its range and increments as a
* PsUpdateIf. 
*/

public final class PuDouble extends PsObject
{
	/** Accuracy to which the value is shown when converting it into string. */
	protected double			m_shownAccuracy	= 100000.;

	/** Default parameter values for init. */
	private double					m_defValue			= 0.;
	private double					m_defMinimum		= -10.;
	private double					m_defMaximum		= 10.;
	private double					m_defLineIncr		= 0.1;
	private double					m_defPageIncr		= 1.;

	/** Current value of the number. */
	protected double				m_value;	
	/** Minimum range for current value. */
	protected double				m_minimum;
	/** Maximum range for current value. */
	protected double				m_maximum;
	/** Increment size to display next lower or higher value. */
	protected double				m_lineIncr;
	/** Increment size to display next lower or higher value paging up or down. */
	protected double 			m_pageIncr;

	/**
	* Internal integer variables, which correspond to doubles above in a numerical way.
	* Those are needed to set the position of a ScrollBar. The reason is that ScrollBar accepts only
	* integer values.
	*/
	protected int						m_iValue;
	protected int						m_numOfIncrements;
	protected static final int	m_iLineIncr	= 1;
	protected int						m_iPageIncr;

	/** Currently active? Display if true and always if showEnabled(true) was not called. */
	protected boolean				m_bEnabled		= true;
	/** Show config button enabled? */
	protected boolean				m_bEnabledConfigButton = true;
	/** Show enabled with gray color if disabled? */
	protected boolean				m_showEnabled	= false;
	/** Background color of the panel, null is default. */
	protected Color				m_backgroundColor;
	/** Default background color of the panel, currently null. */
	protected Color				m_backgroundColorDef;


///////////////////////////////////////////////////////////////////////////
// INITIALIZATION
///////////////////////////////////////////////////////////////////////////

/**
* Constructor of PuDouble
*/
public PuDouble(String name)
{
	this(name,null);
}

/**
* Constructor of PuDouble.
*/
public PuDouble(String name, PsUpdateIf parent)
{
	setTag(HAS_INFO_PANEL);
	setTag(HAS_CONFIG_PANEL);

	setParent(parent);
	setName(name);
	init();
}

/**
* Initialization routine.
*/
public void init()
{
	super.init();

	m_shownAccuracy	= 100000.;

	// setBounds ends in setValue(enforceBounds(m_value)), so the previous m_value is clamped into
	// the default range and panels are updated once before the default value is applied.
	setBounds(m_defMinimum,m_defMaximum,m_defLineIncr,m_defPageIncr);

	// just to get m_iValue!
	m_value = 0.;
	// The integer position is taken relative to the new minimum. With the defaults this is (0 -
	// -10)/0.1, about 100 line steps, before truncation.
	m_iValue = (int)((m_value-m_minimum)/m_lineIncr);
	setValue(m_defValue);

	updatePanels(this);
}

/**
* Initialize with given minimum, maximum, and default values.
* @param min minimum range of values to be allowed.
* @param max maximum range of values to be allowed.
* @param defValue default value to be set.
*/
public void initWithDefaults(double min, double max, double lineIncr, 
										double pageIncr, double defValue)
{
	// Bounds are set before the default value so that setDefValue widens the new default range if
	// the value lies outside it; init then applies both.
	setDefBounds(min, max, lineIncr, pageIncr);
	setDefValue(defValue);
	init();
}

///////////////////////////////////////////////////////////////////////////
// GENERAL FUNCTIONS
///////////////////////////////////////////////////////////////////////////

/**
* Copy all field values from another PuDouble to this.
*/
public void copy(PuDouble num)
{
	// Only the numeric state is copied. The enabled flags and colors of this object stay as they
	// are, and no panel update is issued.
	super.copy(num);

	m_iValue				= num.m_iValue;
	m_numOfIncrements	= num.m_numOfIncrements;
	m_iPageIncr			= num.m_iPageIncr;
	m_shownAccuracy	= num.m_shownAccuracy;
	m_defValue			= num.m_defValue;
	m_defMinimum		= num.m_defMinimum;
	m_defMaximum		= num.m_defMaximum;
	m_defLineIncr		= num.m_defLineIncr;
	m_defPageIncr		= num.m_defPageIncr;
	m_value				= num.m_value;
	m_minimum			= num.m_minimum;
	m_maximum			= num.m_maximum;
	m_lineIncr			= num.m_lineIncr;
	m_pageIncr			= num.m_pageIncr;
}

/**
* Get the default value of the number.
*/
public double getDefValue()
{
	return m_defValue;
}

/**
* Set the default current value of the number.
*/
public void setDefValue(double value)
{
	// Unlike setDefBounds, this widens the default range to contain the value instead of clamping
	// the value.
	if (m_defMinimum > value)
		m_defMinimum = value;
	if (m_defMaximum < value)
		m_defMaximum = value;
	m_defValue = value;
}

/**
* Get the default min of the number.
*/
public double getDefMinimum()
{
	return m_defMinimum;
}

/**
* Get the default max of the number.
*/
public double getDefMaximum()
{
	return m_defMaximum;
}

/**
* Get the default line increment of the number.
*/
public double getDefLineIncr()
{
	return m_defLineIncr;
}

/**
* Get the default page increment of the number.
*/
public double getDefPageIncr()
{
	return m_defPageIncr;
}

/**
* Set all default bounds of the number.
*/
public void setDefBounds(double min, double max, double lineIncr, double pageIncr)
{
	if (max<min)
	{
		double tmp = min;
		min = max;
		max = tmp;
	}
	// A strict comparison, so an increment equal to the range is kept here, while setBounds
	// replaces it.
	if (lineIncr>max-min)
		lineIncr = (max-min)/100.;
	if (pageIncr>max-min)
		pageIncr = (max-min)/10.;

	m_defMinimum		= min;
	m_defMaximum		= max;
	m_defLineIncr		= lineIncr;
	m_defPageIncr		= pageIncr;
	// Keeps the default value inside the new default range, e.g. a default of 12 with bounds
	// [-5,5] becomes 5.
	if (m_defValue < m_defMinimum)
		m_defValue = m_defMinimum;
	if (m_defValue > m_defMaximum)
		m_defValue = m_defMaximum;
}

///////////////////////////////////////////////////////////////////////////
// RANGE AND VALUE RELATED FUNCTIONS
///////////////////////////////////////////////////////////////////////////

/**
* Set the value of the number from an integer number of line increments above the minimum.
*/
protected void setIntValue(int value)
{
	// Index 0 maps to m_minimum. m_value and m_iValue are set together so the scrollbar position
	// matches the double.
	m_value = m_minimum+value*m_lineIncr;
	m_iValue = value;
}

/**
* Enlarge bounds to include the given number by changing the range around it.
*/
protected void enlargeBounds(double value)
{
	// Only the violated side is widened. setBounds is then called, and its setValue reaches this
	// method again with an in-range value, so the recursion stops at the return.
	if (m_minimum>value)
		m_minimum = value;
	else if (m_maximum<value)
		m_maximum = value;
	else
		return;

	setBounds(m_minimum,m_maximum,m_lineIncr,m_pageIncr);
}

/**
* Force value to lie inside given min and max bounds.
*/
public double enforceBounds(double value)
{
	if (value < m_minimum)
		value = m_minimum;
	else if (m_maximum < value)
		value = m_maximum;

	return value;
}

/**
* Set the value of the number.
*/
public void setValue(double value)
{
	// enlarge range if necessary
	enlargeBounds(value);
	setValueFromPanel(value,this);
}

/**
* Set the value of the number but take care that it does not exceed the range, then 
* just limited to min or max of the range.
*/
protected void setValueFromPanel(double value, Object event)
{
	// Values at or beyond either bound snap to the end index 0 or m_numOfIncrements. The event is
	// then reported as coming from this number, because the panel's value was changed.
	if (value <= m_minimum)
	{
		value = m_minimum;
		m_iValue = 0;
		event = this;
	}
	else if (m_maximum <= value)
	{
		value = m_maximum;
		m_iValue = m_numOfIncrements;
		event = this;
	}
	else
		m_iValue = (int)((value - m_minimum)/m_lineIncr);
		
	// m_iValue has already been refreshed, so an unchanged double still leaves the integer
	// position consistent. Only the panel update is skipped.
	if (m_value==value)
		return;

	m_value = value;

	updatePanels(event);
}

/**
* Get the value of the number.
*/
public double getValue()
{
	return m_value;
}

/**
* Get the min of the number.
*/
public double getMin()
{
	return m_minimum;
}

/**
* Get the max of the number.
*/
public double getMax()
{
	return m_maximum;
}

/**
* Get the line increment of the number.
*/
public double getLineIncr()
{
	return m_lineIncr;
}

/**
* Set the line increment of the number.
*/
public void setLineIncr(double lineIncr)
{
	// An increment larger than the range becomes a tenth of it. Zero becomes 0.1, which also
	// covers an empty range, where the tenth is 0.
	if (lineIncr>m_maximum-m_minimum)
		lineIncr = (m_maximum-m_minimum)/10.;
	if (lineIncr == 0.)
		lineIncr = 0.1;

	m_lineIncr	= lineIncr;
	// The count is rounded up so the last scrollbar step reaches the maximum, e.g. range 20,
	// lineIncr 0.3: 66 steps cover 19.8, so 67.
	m_numOfIncrements = (int)((m_maximum-m_minimum)/m_lineIncr);
	if (m_numOfIncrements*m_lineIncr!=(m_maximum-m_minimum))
		m_numOfIncrements++;
	// The page step in scrollbar units truncates, e.g. pageIncr 1, lineIncr 0.3 gives 3.
	m_iPageIncr = (int)(m_pageIncr/m_lineIncr);
}

/**
* Get the page increment of the number.
*/
public double getPageIncr()
{
	return m_pageIncr;
}

/**
* Set the page increment of the number.
*/
public void setPageIncr(double pageIncr)
{
	// A page increment larger than the range becomes a hundredth of it here. Zero becomes 1.
	if (pageIncr>m_maximum-m_minimum)
		pageIncr = (m_maximum-m_minimum)/100.;
	if (pageIncr == 0.)
		pageIncr = 1.;

	m_pageIncr	= pageIncr;
	m_numOfIncrements = (int)((m_maximum-m_minimum)/m_lineIncr);
	if (m_numOfIncrements*m_lineIncr!=(m_maximum-m_minimum))
		m_numOfIncrements++;
	m_iPageIncr = (int)(m_pageIncr/m_lineIncr);
}

/**
* Set all bounds of the number.
*/
public void setBounds(double min, double max, double lineIncr, double pageIncr)
{
	if (max<min)
	{
		double tmp = min;
		min = max;
		max = tmp;
	}
	// Uses >=, so an increment equal to the full range is also replaced, by 1/100 of the range for
	// lines and 1/10 for pages.
	if (lineIncr>=max-min)
		lineIncr = (max-min)/100.;
	if (pageIncr>=max-min)
		pageIncr = (max-min)/10.;

	m_minimum			= min;
	m_maximum			= max;
	m_lineIncr			= lineIncr;
	m_pageIncr			= pageIncr;
	m_numOfIncrements	= (int)((m_maximum-m_minimum)/m_lineIncr);
	if (m_numOfIncrements*m_lineIncr!=(m_maximum-m_minimum))
		m_numOfIncrements++;
	m_iPageIncr = (int)(m_pageIncr/m_lineIncr);

	// The current value is clamped into the new range first, so setValue never widens the bounds
	// that were just set.
	setValue(enforceBounds(m_value));
}

/**
* Set minimum and maximum value of the range.
* @param min minimum range of values to be allowed.
* @param max maximum range of values to be allowed.
*/
public void setBounds(double min, double max)
{
	// abs keeps both increments positive when min and max are given in reverse, e.g. (5,0) gives
	// 0.05 and 0.5 before setBounds swaps the bounds.
	setBounds(min, max, Math.abs(max-min)/100., Math.abs(max-min)/10.);
}

///////////////////////////////////////////////////////////////////////////
// CHECK AND SET FUNCTIONS
///////////////////////////////////////////////////////////////////////////

/**
* Is enabled, then not fully disabled?
*/
public boolean isEnabled()
{	
	return m_bEnabled;
}

/**
* Show the number as not enabled, i.e. with gray color if it is not enabled.
*/
public void showEnabled(boolean show)
{
	if (show==m_showEnabled)
		return;

	m_showEnabled = show;
	updatePanels(this);
}

/**
* Show number as not enabled, i.e. with gray color if it is not enabled?
*/
public boolean isShowingEnabled()
{
	return m_showEnabled;
}

/**
* Set number enabled, i.e. fully enabled aka true?
*/
public void setEnabled(boolean flag)
{
	if (m_bEnabled==flag)
		return;

	m_bEnabled = flag;
	updatePanels(this);
}

/**
* Blend information of two input numbers.
* @param weightA weight for first input number.
* @param first first input number.
* @param weightB weight for second input number.
* @param second second input number.
*/
public void blend(double weightA, PuDouble first, double weightB, PuDouble second)
{
	m_defValue			= weightA*first.m_defValue			+ weightB*second.m_defValue;
	m_defMinimum		= weightA*first.m_defMinimum		+ weightB*second.m_defMinimum;
	m_defMaximum		= weightA*first.m_defMaximum		+ weightB*second.m_defMaximum;
	m_defLineIncr		= weightA*first.m_defLineIncr		+ weightB*second.m_defLineIncr;
	m_defPageIncr		= weightA*first.m_defPageIncr		+ weightB*second.m_defPageIncr;
	m_value				= weightA*first.m_value				+ weightB*second.m_value;
	m_minimum			= weightA*first.m_minimum			+ weightB*second.m_minimum;
	m_maximum			= weightA*first.m_maximum			+ weightB*second.m_maximum;
	m_lineIncr			= weightA*first.m_lineIncr			+ weightB*second.m_lineIncr;
	m_pageIncr			= weightA*first.m_pageIncr			+ weightB*second.m_pageIncr;
	m_numOfIncrements	= (int)((m_maximum-m_minimum)/m_lineIncr);
	if (m_numOfIncrements*m_lineIncr!=(m_maximum-m_minimum))
		m_numOfIncrements++;
	m_iPageIncr = (int)(m_pageIncr/m_lineIncr);
	m_iValue = m_value>=m_maximum ? m_numOfIncrements : (int)((enforceBounds(m_value)-m_minimum)/m_lineIncr);

	updatePanels(this);
}

/**
* Disable or enable the sliderdialog "configure" button.
*/
public void setEnabledConfigButton(boolean flag)
{
	m_bEnabledConfigButton = flag;
	updatePanels(this);
}

/**
* Query disabledness or enabledness of the sliderdialog "configure" button.
*/
public boolean isEnabledConfigButton()
{
	return m_bEnabledConfigButton;
}



///////////////////////////////////////////////////////////////////////////
// TOOLKIT FUNCTIONS
///////////////////////////////////////////////////////////////////////////

/**
* Return the background color of the panel.
*/
public Color getBackground()
{
	return m_backgroundColor;
}

/**
* Set the background color of the panel to a new color.
*/
public void setBackground(Color color)
{
	m_backgroundColorDef	= color;
	// The default color is overwritten too, so a later reset to the default keeps this color.
	m_backgroundColor		= color;
}


///////////////////////////////////////////////////////////////////////////
// STATIC FUNCTIONS
///////////////////////////////////////////////////////////////////////////

/**
* Read a floating point StreamTokenizer in the format 0.[decimal part]e[-]exponent (C-like);
*/
public static double parseDouble(StreamTokenizer st) throws IOException
{
	double value, exponent;
	
	// skip new lines
	do
	{
		// End-of-line tokens are only returned if the tokenizer was told to report them; they are
		// skipped here.
		st.nextToken();
	}
	while (st.ttype==StreamTokenizer.TT_EOL);
		
	if (st.ttype!=StreamTokenizer.TT_NUMBER)
	{
		PsDebug.warning("called with tokenType different to TT_NUMBER, st = "+st.toString());
		// The non-numeric token is consumed, not pushed back, and 0 is returned.
		return 0.;
	}

	value = st.nval;
	// One token of lookahead. It is consumed by the fraction and exponent branches and pushed back
	// otherwise.
	st.nextToken();

	// The recursion makes fractions group from the right: "1/2/4" is 1/(2/4) = 2.
	if (st.ttype=='/')
	{
		// util fractions like 5/7
		return value/parseDouble(st);
	}
	else if (st.ttype==StreamTokenizer.TT_WORD && (st.sval.startsWith ("e") || st.sval.startsWith ("E")))
	{	
		// if exponent is missing!
		if (st.sval.equals ("e") || st.sval.equals ("E"))
		{
			// parse two tokens up to +1 Exponent 
			st.nextToken();

			// store the potential parts of a token like e+5
			// get exponent up to sign!
			if (st.ttype=='+')
			{
				st.nextToken();
				exponent = st.nval;
			}
			else if (st.ttype=='-')
			{
				st.nextToken();
				exponent = -st.nval;
			}
			else
				exponent = st.nval;

			// The type is checked after the read, so a missing or non-numeric exponent yields 0
			// with a warning.
			if (st.ttype!=StreamTokenizer.TT_NUMBER)
			{
				PsDebug.warning("Number expected.");
				return 0.;
			}

			// E.g. tokens 2, "e", '+', 3 give 2*10^3 = 2000.
			return value*Math.pow(10.,exponent);
		}
		else
		{
			// exponent has no sign
			String expr = "1."+st.sval;
			// A word like "e3" becomes "1.e3" = 1000, so 1.5 followed by "e3" gives 1500.
			return value*Double.valueOf (expr);
		}
	}
	else 
		st.pushBack();

	return value;
}

/**
* Parse a double from a string and cope with Infinity output of Java.
* @return parsed double.
*/
public static double parseDouble(String string)
{
	// Null and unparsable strings both yield 0 after a warning, so callers cannot tell them from a
	// real 0.
	if (string == null)
	{
		PsDebug.warning("missing string");
		return 0;
	}

	try
	{
		return Double.valueOf(string).doubleValue();
	}
	catch (NumberFormatException e)
	{
		// Special case -Infinity
		if (string.equals("-Infinity"))
			return -Double.MAX_VALUE;

		// Special case Infinity
		if (string.equals("Infinity"))
			return Double.MAX_VALUE;

		PsDebug.warning("wrong format = "+string);
	}
	return 0;
}


} // End of class PuDouble
