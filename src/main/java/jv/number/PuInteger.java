package jv.number;

import java.awt.Color;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * This class handles a simple integer value.
 * It also possesses a default value and range limits.
 */
public final class PuInteger extends PsObject {
	/** Background color of panel is to be modified. */
	protected Color m_backgroundColor;
	protected Color m_backgroundColorDef;

	/** Default parameters. */
	private int			m_defValue		= 0;		// Default value for integer.
	private int			m_defMinimum	= -10;		// Default minimum.
	private int			m_defMaximum	= +10;		// Default maximum.
	private int			m_defLineIncr	= 1;		// Default line increment.
	private int			m_defPageIncr	= 10;		// Default page increment.

	/** Actual values. */
	protected int		m_value;					// Current value of integer.
	protected int		m_minimum;					// Current minimum.
	protected int		m_maximum;					// Current maximum.
	protected int		m_lineIncr;					// Current line increment.
	protected int		m_pageIncr;					// Current page increment.
	protected boolean	m_bEnabled				= true;
	protected boolean	m_bEnabledConfigButton	= true;

	/** Flag to set whether enabled checkbox to be shown or not. */
	protected boolean	m_showEnabled			= false;


	/**
	 * New PuInteger with initial value 0.
	 */
	public PuInteger(String name) {
		this(name, null);
	}
	
	/**
	 * New PuInteger with initial value 0.
	 * @param parent widget to be updated after each button, scrollbar and
	 * text field event.
	 */
	public PuInteger(String name, PsUpdateIf parent) {
		// Set before init() so that setBounds clamps a defined value.
		m_value= m_defValue;
		setTag(HAS_INFO_PANEL);
		setTag(HAS_CONFIG_PANEL);
		setParent(parent);
		setName(name);
		init();
	}

	/**
	 * Initialize with predefined settings.
	 */
	public void init() {
		super.init();
		setBounds(m_defMinimum, m_defMaximum, m_defLineIncr, m_defPageIncr);
		setValue(m_defValue);
		// Needed because setValueFromPanel skips the panel update when the value is unchanged.
		updatePanels(this);
	}

	/**
	 * Initialize integer with predefined settings.
	 * @param min minimum value that can be assigned.
	 * @param max maximum value that can be assigned.
	 * @param lineIncr line increment of integer value.
	 * @param pageIncr page increment of integer value.
	 * @param defValue default value.
	 */
	public void initWithDefaults(int min, int max, int lineIncr, int pageIncr, int defValue) {
		// Bounds come first, so a default value outside them widens the default range rather than
		// being clamped.
		setDefBounds(min, max, lineIncr, pageIncr);
		setDefValue(defValue);
		init();
	}

	/**
	 * Initialize integer from given one.
	 */
	public void copy(PuInteger num) {
		super.copy(num);
		
		// Only defaults, bounds and value are copied here. Enabled flags, checkbox visibility and
		// colours keep their current state, and no panel update is sent.
		m_defValue		= num.m_defValue;
		m_defMinimum	= num.m_defMinimum;
		m_defMaximum	= num.m_defMaximum;
		m_defLineIncr	= num.m_defLineIncr;
		m_defPageIncr	= num.m_defPageIncr;

		m_value			= num.m_value;
		m_minimum		= num.m_minimum;
		m_maximum		= num.m_maximum;
		m_lineIncr		= num.m_lineIncr;
		m_pageIncr		= num.m_pageIncr;
	}

	/**
	 * Get the default value for the integer object.
	 */
	public int getDefValue() {
		return m_defValue;
	}

	/**
	 * Set the default value for the integer object.
	 * Default minimum and maximum are enlarged if necessary.
	 * @param value the default value.
	 */
	public void setDefValue(int value) {
		// The default range grows to contain the value; the value itself is never clamped here.
		if(m_defMinimum > value)
			m_defMinimum = value;
		if(m_defMaximum < value)
			m_defMaximum = value;
		m_defValue = value;
	}

	/**
	 * Get the default minimum for the integer object.
	 */
	public int getDefMinimum() {
		return m_defMinimum;
	}

	/**
	 * Get the default maximum for the integer object.
	 */
	public int getDefMaximum() {
		return m_defMaximum;
	}

	/**
	 * Get the default line increment for the integer object.
	 */
	public int getDefLineIncr() {
		return m_defLineIncr;
	}

	/**
	 * Get the default page increment for the integer object.
	 */
	public int getDefPageIncr() {
		return m_defPageIncr;
	}

	/**
	 * Set default bounds for the integer object.
	 * @param min minimum value that can be assigned.
	 * @param max maximum value that can be assigned.
	 * @param lineIncr line increment of integer value.
	 * @param pageIncr page increment of integer value.
	 */
	public void setDefBounds(int min, int max, int lineIncr, int pageIncr) {
		// Reversed bounds are swapped rather than rejected.
		if(max < min) {
			 int tmp = min;
			 min = max;
			 max = tmp;
		}
		// An increment wider than the range is replaced by 1/100 (line) or 1/10 (page) of the
		// range, at least 1. For example, 0..50 with page 100 gives page 5, and 0..5 with line 10
		// gives line 1.
		if(lineIncr > (max - min))
			lineIncr = Math.max((int) ((max - min)/100.), 1);
		if(pageIncr > (max - min))
			pageIncr = Math.max((int) ((max - min)/10.), 1);
	 	m_defMinimum	 = min;
		m_defMaximum	 = max;
		m_defLineIncr	 = lineIncr;
		m_defPageIncr	 = pageIncr;
	
		// Keeps the default value inside the new default range.
		if(m_defValue < m_defMinimum)
			m_defValue = m_defMinimum;
		if(m_defValue > m_defMaximum)
			m_defValue = m_defMaximum;
	}

	/**
	 * Set minimum / maximum such that value lies within bounds.
	 */
	protected void enlargeBounds(int value) {
		if(m_minimum > value)
			m_minimum = value;
		if(m_maximum < value)
			m_maximum = value;
	}

	/**
	 * Set value to be within bounds.
	 */
	public int enforceBounds(int value) {
		if(value < m_minimum)
			value = m_minimum;
		if(m_maximum < value)
			value = m_maximum;
		return value;
	}

	/**
	 * Set the value of the integer object and update parent.
	 * Minimum and maximum are adapted if necessary.
	 */
	public void setValue(int value) {
		// Enlarge if necessary minimum and maximum value.
		enlargeBounds(value);
		// Unlike setValueFromPanel, this never clamps, because the bounds are first widened to
		// include the value.
		setValueFromPanel(value, this);
	}

	/**
	 * Increment the value by increment.
	 * @param incr integer value of increments.
	 * Number of increments is given in line increments of the integer.
	 */
	protected void incrValue(int incr) {
		// Changes m_value directly, with no clamping to bounds and no panel update.
		m_value += incr * m_lineIncr;
	}

	/**
	 * Set the value of the integer object, clamped to the bounds, and update panels.
	 * @param aValue is the modified value.
	 * @param event source of the change passed on to the panel update.
	 */
	protected void setValueFromPanel(int aValue, Object event) {
		// Clamps to the bounds, and returns before updatePanels when nothing changes, so an
		// unchanged value sends no update.
		if(aValue < m_minimum)
			aValue = m_minimum;
		else
		if(m_maximum < aValue)
		aValue = m_maximum;
		// Leave if no change in value.
		if(m_value == aValue)
			return;
		m_value = aValue;
		updatePanels(event);
	}

	/**
	 * Get the current value for the integer object.
	 */
	public int getValue() {
		return m_value;
	}

	/**
	 * Get the current minimum for the integer object.
	 */
	public int getMin() {
		return m_minimum;
	}

	/**
	 * Get the current maximum for the integer object.
	 */
	public int getMax() {
		return m_maximum;
	}

	/**
	 * Get the current line increment for the integer object.
	 */
	public int getLineIncr() {
		return m_lineIncr;
	}

	/**
	 * Get the current page increment for the integer object.
	 */
	public int getPageIncr() {
		return m_pageIncr;
	}

	/**
	 * Set bounds for the integer object.
	 * The current value is clamped to the new bounds.
	 * @param min minimum value that can be assigned.
	 * @param max maximum value that can be assigned.
	 * @param lineIncr increment when one of the scroll bar buttons is pushed.
	 * @param pageIncr increment when pushed besides the scroll bar button.
	 */
	public void setBounds(int min, int max, int lineIncr, int pageIncr) {
		if(max < min) {
			 int tmp = min;
			 min = max;
			 max = tmp;
		}
		if(lineIncr > (max - min))
			lineIncr = Math.max((int) ((max - min)/100.), 1);
		if(pageIncr > (max - min))
			pageIncr = Math.max((int) ((max - min)/10.), 1);
	 	m_minimum	 = min;
		m_maximum	 = max;
		m_lineIncr	 = lineIncr;
		m_pageIncr	 = pageIncr;
		
		// Already clamped, so setValue does not widen the bounds; it only updates panels if the
		// value moved.
		setValue(enforceBounds(m_value));
	}

	/**
	 * Set minimum and maximum for the value of the integer object.
	 * Line and page increments are set to their default values.
	 * @param min minimum value that can be assigned.
	 * @param max maximum value that can be assigned.
	 */
	public void setBounds(int min, int max) {
		// Uses the default increments, not the current ones.
		setBounds(min, max, m_defLineIncr, m_defPageIncr);
	}

	/**
	 * Selected state of integer object.
	 */
	public boolean isEnabled() {
		return m_bEnabled;
	}

	/** 
	 * Show/hide selection checkbox.
	 */
	public void showEnabled(boolean show) {
		// No update is sent when the state is unchanged.
		if(show == m_showEnabled)
			return;
		m_showEnabled = show;
		updatePanels(this);
	}

	/**
	 * Check whether selection checkbox is shown.
	 */
	public boolean isShowingEnabled() {
		return m_showEnabled;		
	}
	
	/**
	 * Selected/unselected state of integer object.
	 */
	public void setEnabled(boolean flag) {
		if(m_bEnabled == flag)
			return;
		m_bEnabled = flag;
		updatePanels(this);
	}

	/**
	 * Blend between two integers with the given weights, rounding to nearest.
	 */
	public void blend(double t0, PuInteger p0, double t1, PuInteger p1) {
		// floor(x + 0.5) rounds halves upward. Weights 0.5 and 0.5 on 1 and 2 give 2; on -1 and -2
		// they give -1. Each field is blended on its own, and the result is not clamped or
		// reordered.
		m_defValue		= (int)Math.floor(t0*p0.m_defValue + t1*p1.m_defValue + 0.5);
		m_defMinimum	= (int)Math.floor(t0*p0.m_defMinimum + t1*p1.m_defMinimum + 0.5);
		m_defMaximum	= (int)Math.floor(t0*p0.m_defMaximum + t1*p1.m_defMaximum + 0.5);
		m_defLineIncr	= (int)Math.floor(t0*p0.m_defLineIncr + t1*p1.m_defLineIncr + 0.5);
		m_defPageIncr	= (int)Math.floor(t0*p0.m_defPageIncr + t1*p1.m_defPageIncr + 0.5);

		m_value			= (int)Math.floor(t0*p0.m_value + t1*p1.m_value + 0.5);
		m_minimum		= (int)Math.floor(t0*p0.m_minimum + t1*p1.m_minimum + 0.5);
		m_maximum		= (int)Math.floor(t0*p0.m_maximum + t1*p1.m_maximum + 0.5);
		m_lineIncr		= (int)Math.floor(t0*p0.m_lineIncr + t1*p1.m_lineIncr + 0.5);
		m_pageIncr		= (int)Math.floor(t0*p0.m_pageIncr + t1*p1.m_pageIncr + 0.5);

		updatePanels(this);
	}

	/**
	 * Enable/disable configuration button.
	 */
	public void setEnabledConfigButton(boolean flag) {
		// Panels are updated even when the flag is unchanged.
		m_bEnabledConfigButton = flag;
		updatePanels(this);
	}

	/**
	 * Is configuration button enabled or not.
	 */
	public boolean isEnabledConfigButton() {
		return m_bEnabledConfigButton;
	}

	/**
	 * Get background color.
	 */
	public Color getBackground() {
		return m_backgroundColor;
	}
	
	/**
	 * Set background color.
	 */
	public void setBackground(Color color) {
		// The given colour becomes both the current and the default colour.
		m_backgroundColorDef	= color;
		m_backgroundColor		= color;
	}
}
