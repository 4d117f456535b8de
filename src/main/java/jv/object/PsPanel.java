package jv.object;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.TextField;

/**
 * This class serves as a base class for most panel components
 * of JavaView. It defines some utility functions and it provides
 * some commonly used layouts.
 * 
 */


public class PsPanel extends Panel implements PsUpdateIf {

	////////////////////////////////////////////////////////////
	// predefined layouts
	///////////////////////////////////////////////////////////

	/** Standard Extension to new layouts.<br>
	 * _CP means Config panel
	 */ 
	public static final String CONFIG_EXT = "_CP";

	/** Standard label string for layouts.
	 */ 
	public static final String	CONFIG = "Config";


	/** Standard Extension to new layouts.<br>
	 * _IP means Info panel
	 */ 
	public static final String INFO_EXT = "_IP";

	/** Standard label string for layouts.
	 */ 
	public static final String INFO = "Info";


	/** Standard Extension to new layouts.<br>
	 * _VP means Vector panel
	 */ 
	public static final String VECTOR_EXT = "_VP";

	/** Standard label string for layouts.
	 */ 
	public static final String VECTOR = "Vector";


	/** Standard Extension to new layouts.<br>
	 * _BP means Boundary panel
	 */ 
	public static final String BOUNDARY_EXT = "_BP";

	/** Standard label string for layouts.
	 */ 
	public static final String BOUNDARY = "Boundary";



	/** Standard Extension to new layouts.<br>
	 * _MP means Material panel.
	 */ 
	public static final String MATERIAL_EXT = "_MP";

	/** Standard label string for layouts.
	 */ 
	public static final String MATERIAL = "Material";



	/** Standard Extension to new layouts.<br>
	 * _LP means Label panel.
	 */ 
	public static final String LABEL_EXT = "_LP";

	/** Standard label string for layouts.
	 */ 
	public static final String LABEL = "Label";



	/** Standard Extension to new layouts.<br>
	 * _TP means Texture panel.
	 */ 
	public static final String TEXTURE_EXT = "_TP";

	/** Standard label string for layouts.
	 */ 
	public static final String TEXTURE = "Texture";


	
    // border types
    /** No border for panel. A border can be displayed around panels
     * useful for grouping elements.
	 * @see #setBorderType
	 */ 
	public static final int	BORDER_NONE = 0;

    /** Simple line border for panel. A border can be displayed around panels
     * useful for grouping elements.
	 * @see #setBorderType
	 */ 
	public static final int	BORDER_LINE = 1;

    /** Sunken border for panel. A border can be displayed around panels
     * useful for grouping elements.
	 * @see #setBorderType
	 */ 
	public static final int	BORDER_SUNK = 2;

    /** Groove border for panel. A border can be displayed around panels
     * useful for grouping elements.
	 * @see #setBorderType
	 */ 
	public static final int	BORDER_GROOVE = 3;

    /** Line on top of panel. A border can be displayed around panels
     * useful for grouping elements.
	 * @see #setBorderType
	 */ 
	public static final int	BORDER_LINETOP = 4;
	
    /** Type of border shape. Settable with setBorderType(int).
	 * @see #setBorderType	
	 */
	protected int m_borderType = BORDER_NONE;
	

	/** Constant indicating horizontal orientation.
	 * @see #addLine(int, int)
	 */ 
	public static final int	ORIENT_HORIZONTAL = 0;

	/** Constant indicating vertical orientation.
	 * @see #addLine(int, int)
	 */ 
	public static final int	ORIENT_VERTICAL = 1;

	/** Constant indicating guide orientation.
	 * @see #addLine(int, int)
	 */ 
	public static final int	ORIENT_GUIDE = 2;	

	/** Size of left and right margin to panel boundary in pixels.
	 * The margin can be set for all cases at once by
	 * setInsetSize(int) or it can be
	 * set for the vertical margin separately with setInsetSizeVertical(int)
	 * and for the horizontal margin separately with setInsetSizeHorizontal(int).
	 * @see #setInsetSize
	 * @see #setInsetSizeHorizontal
	 * @see #setInsetSizeVertical
	 * @see #getInsets
	 */
	protected int m_insetSizeHor = 0;
	
	/** Size of upper and lower margin to panel boundary in pixels.
	 * The margin can be set for all cases at once by
	 * setInsetSize(int) or it can be
	 * set for the vertical margin separately with setInsetSizeVertical(int)
	 * and for the horizontal margin separately with setInsetSizeHorizontal(int).
	 * @see #setInsetSize
	 * @see #setInsetSizeHorizontal
	 * @see #setInsetSizeVertical
	 * @see #getInsets
	 */
	protected int m_insetSizeVer = 0;


	/**  Extra Size of upper margin to panel boundary in pixels.
	 * The margin can be set for all cases at once by
	 * setInsetSize(int) or it can be
	 * set for the vertical margin separately with setInsetSizeVertical(int)
	 * and for the horizontal margin separately with setInsetSizeHorizontal(int).
	 * This also holds if this variable is changed by the derived class.
	 * @see #m_insetSizeVer
	 * @see #setInsetSize
	 * @see #setInsetSizeHorizontal
	 * @see #setInsetSizeVertical
	 * @see #getInsets
	 */
	protected int m_insetSizeVerExtra = 0;

	/** Total number of created panels.	
	 * @see #getNumPanels()
	 */
    private static int m_numPanels = 0;


	////////////////////////////////////////////////////////////
	// common labels which appear quite often in the panels
	///////////////////////////////////////////////////////////

	/** TitleLabel of panel if existing	
	 * @see #getTitle()
	 */
	protected Label m_lTitle;


	/** 2 letter string for language e.g. en, de, fr	
	 * @see #getLanguage()
	 */
	protected String m_language;

	/** Parent of this panel for doing communications.	
	 * @see #update
     * @see PsUpdateIf	
	 */
	protected PsUpdateIf m_parent;
	
    /** Optional background image which is displayed instead of background color
	 * if set.
     */
	protected java.awt.Image m_image;
       
    /** Flag indicating whether panel is out of date and needs to be updated
     * before being displayed.	 
     */
	protected boolean m_bOutOfDate = false;
	
    /** Preferred Size of component.	 
     */
    protected Dimension m_preferredSize;
    
    /** Background color of panel.	 
     * This value is to be used explicitly only for special panels and not as
     * default.
     */
    protected Color m_backColor;
    
     
	////////////////////////////////////////////////////////////	
	/** Constructor with default stack layout.
	 */
	
	public PsPanel() {
		// Default layout for panels built without an explicit layout manager.
		this(new PsStackLayout(1));
	}

	////////////////////////////////////////////////////////////	
	/** Constructor with parent layout.
	 * @param lout layout manager to be used for this panel.
	 */	
	public PsPanel(LayoutManager lout) {
		// Attach layout manager to this panel.
		this.setLayout(lout);	
		// Increment counter of total instances of the class.
		m_numPanels++;
		// Set For Language
		m_language = PsConfig.getLanguage();
		// initialize panel
		if(this.getClass() == PsPanel.class)	
			init();		
	}


	////////////////////////////////////////////////////////////	
	/** Initialization, called from the constructor only for instances of
	 * this exact class.<br>
	 * To be implemented by child classes.
	 */
	public void init() { }
	

	////////////////////////////////////////////////////////////	
	/** Same as default but with preferred size set.
	 */
	@Override
    public Dimension getPreferredSize() {
        // Once setPreferredSize was called, the layout's computed size is never used again. The
        // stored Dimension itself is returned.
        if(m_preferredSize == null)
        	return super.getPreferredSize();
        else
            return m_preferredSize;
    }
	
	////////////////////////////////////////////////////////////	
	/** Set preferred size explicitly.
     * @param width Width for preferred size.
     * @param height Height for preferred size.
	 */
	public void setPreferredSize(int width, int height) {
        m_preferredSize = new Dimension(width, height);
	}
	
	////////////////////////////////////////////////////////////	
	/** Set background color for Panel.
	 * @param col chosen background color.
	 * @see java.awt.Component#setBackground
	 */
	public void setBackColor(Color col) {
		// Kept in a field as well, so the explicitly chosen color stays known apart from the
		// inherited background.
		m_backColor = col;
    	setBackground(col);
	}
	
	////////////////////////////////////////////////////////////	
	/** Get the actual number of PsPanels. 
	 */
	protected static int getNumPanels() {
		return(m_numPanels);
	}

	////////////////////////////////////////////////////////////	
	/** Get the actual Language. 
	 */
	public String getLanguage() {
		return(m_language);
	}
	
	////////////////////////////////////////////////////////////	
	/** Set the image for the display.
	 * This image, if set will be displayed as whole panel background.
	 * @param image image to be displayed as background.
	 * @see java.awt.Image
	 */
	public void setImage(Image image) {
		// Stop automatic layout.
		if (image != null) this.setLayout(null);
		// Set image to be used in paint.
		m_image = image;
	}
	
	////////////////////////////////////////////////////////////	
	/** This modification of setVisible() activates the panel first
	 * before it actually gets visible.
	 * @param flag flag whether component is to be visible or not.
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
    public void setVisible(boolean flag) {
	    // If becomes visible - first update to take over present data.
	    if (flag && m_parent != null)
			this.update(m_parent);
	    // Go on as usual.
	    super.setVisible(flag);
	}
	
	/* PsUpdate interface methods
	/////////////////////////////////////////////////////////////	
	/** Get the father of this panel.
	 */
	@Override
    public PsUpdateIf getFather() {
		return m_parent;
	}

	
	/////////////////////////////////////////////////////////	
	/** Set the father of this panel.
	 */
	@Override
	public void setParent(PsUpdateIf parent) {
		m_parent = parent;
	}
	
	/////////////////////////////////////////////////////////	
	/** Update given object.
	 * @param event triggering event object. 
	 * @return true if event valid for this object, false otherwise.
	 */
	@Override
    public boolean update(Object event) {
		// The parent asking this panel to update is accepted without action here. Subclasses that
		// override this do the actual refresh.
		if(event == m_parent) {
			return true;
		}
		else if(event == this || event == null) {
			// An event from this panel itself, or a null event, is passed up to the parent with
			// this panel as the event. Without a parent, the result is true.
			if(m_parent != null) {
				return m_parent.update(this);
			}
		}
		else 
			return false;
		
		// Reached only when the event is this panel or null and there is no parent.
		return true;
	}


	/* Utility Functions
	 * //////////////////////////////////////////////////
	/** Test whether this object exists as child class of 
	 * a different class <code>aClassName</code>.<br> 
	 * The class name must be without path prefix.
	 * @param aClassName name of class to which this object is checked.
	 * @return true if this class is child class of class <code>aClassName</code>
	 * and false otherwise.
	 */
	public final boolean instanceOf(String aClassName) {
		// Only the runtime class's full name is compared, as a plain suffix. Superclass names do
		// not take part. A short name such as "Panel" also matches "jv.object.PsPanel".
		String fullClassName = this.getClass().getName();
		return(fullClassName.endsWith(aClassName));
	}
	

	////////////////////////////////////////////////////////////	
	/** Get the insets of this panel, means boundaries due to borders.
	 * Usually, many of these variables will be zero since inset
	 * sizes do not have to match for all sides of a panel.
	 */
	@Override
    public Insets getInsets() {		
		// The extra amount is added to the top only. For vertical 5, extra 10 and horizontal 3,
		// the result is top 15, left 3, bottom 5, right 3. A new Insets object is returned on each
		// call.
		return new Insets(m_insetSizeVer+m_insetSizeVerExtra, m_insetSizeHor, 
						  m_insetSizeVer, m_insetSizeHor);
	}

	////////////////////////////////////////////////////////////	
	/** Sets the boundary-border size for all sides.
	 * @param size size in pixels.
	 * @see #setInsetSizeHorizontal
	 * @see #setInsetSizeVertical
	 */
	public void setInsetSize(int size) {
		// Leaves m_insetSizeVerExtra unchanged. The new margins take effect at the next layout.
		m_insetSizeHor = m_insetSizeVer = size;
	}
	
	////////////////////////////////////////////////////////////	
	/** Sets the boundary-border size for the horizontal direction.
	 * Border size is given in pixels.
	 * @param size size in pixels.
	 * @see #setInsetSize
	 * @see #setInsetSizeVertical
	 */
	public void setInsetSizeHorizontal(int size) {
		m_insetSizeHor = size;
	}
		
	////////////////////////////////////////////////////////////	
	/** Sets the boundary-border size for the vertical direction.
	 * Border size is given in pixels.
	 * @param size size in pixels.
	 * @see #setInsetSize
	 * @see #setInsetSizeHorizontal
	 */
	public void setInsetSizeVertical(int size) {
		m_insetSizeVer = size;
	}
	

	////////////////////////////////////////////////////////////	
	/** Get label being the title of this panel.
	 */
	public Label getTitle() {
		return m_lTitle;
	}


	////////////////////////////////////////////////////////////	
	/** Create a new title label for this panel.
	 */
	public Label getTitle( String title ) {
		// Creates the label and makes it the title, but does not add it to the panel. Any earlier
		// title label stays in the panel while no longer being tracked.
		m_lTitle = new Label(title, Label.LEFT);
		return m_lTitle;	
	}


	
	////////////////////////////////////////////////////////////	
	/** Create a new title label for this panel.
	 * @param title string to title the panel.
	 * @param font font to be used for title.
	 * @return label with title.	
	 */	
	public Label getTitle( String title, Font font ) {
		m_lTitle = new Label(title, Label.LEFT);
		m_lTitle.setFont(font);
		return m_lTitle;	
	}


	////////////////////////////////////////////////////////////	
	/** Check whether a title is present
	 * @return true whether title present, false otherwise.	 
	 */
	public boolean hasTitle() {
		if(m_lTitle == null)
			return false;
		else
			return true;		
	}


	////////////////////////////////////////////////////////////	
	/** Remove a title .
	 */
	public void removeTitle() {
		if(!hasTitle()) return;
		this.remove(m_lTitle);
		m_lTitle = null;
	}


	////////////////////////////////////////////////////////////	
	/** Set the title Label String anew.
	 * @param title string to title the panel.
	 */
	public Label setTitle(String title) {
		// A missing title is created without being added to the panel. An existing title is
		// changed in place and validated only if its text really changed.
		if(m_lTitle == null) {
			m_lTitle = new Label(title,Label.LEFT);
		}
		else {			
			if(setText(m_lTitle, title)) {
				// Title changed.
				m_lTitle.validate();
			}
		}
		
		return m_lTitle;
	}


	////////////////////////////////////////////////////////////	
	/** Set title Label for this panel.
	 */
	public Label addTitle( String title ) {
		// create label
		m_lTitle = new Label( title, Label.LEFT );
		// get title font
		m_lTitle.setFont( PsConfig.getFont(PsConfig.FONT_HEADER2) );
		// attach label to panel	
		add(m_lTitle);
		
		return m_lTitle;
	}


	////////////////////////////////////////////////////////////	
	/** Set sub title Label for this panel.
	 */
	public Label addSubTitle(String title) {
		// Create title label
		Label lTitle = new Label(title, Label.LEFT);
		// The subtitle is not stored in m_lTitle, so hasTitle() and removeTitle() do not see it.
		lTitle.setFont( PsConfig.getFont(PsConfig.FONT_HEADER2) );
		// Attach title to panel.
		add(lTitle);
		
		return lTitle;
	}

	
	
	////////////////////////////////////////////////////////////	
	/** Add horizontal layout line with given width.
	 * @param size size i.e. width for horizontal line.
	 */
	public void addLine( int size) {
		// Shorthand for a horizontal line of the given size.
		addLine(size, ORIENT_HORIZONTAL);
	} 


	////////////////////////////////////////////////////////////	
	/** Add layout line with given size and orientation.
	 * @param size size i.e. width if horizontal line.
	 * @param orient orientation of container.
	 */
	public void addLine( int size, int orient) {
		PsLine line = new PsLine(size);
		// Set orientation of line.
		line.setOrientation(orient);
		// add to panel
		add( line );
	} 

	////////////////////////////////////////////////////////////	
	/** Add a labeled text field with given string and text field length.
	 * @param label string to label text field.
	 * @param length length of text field in characters.
	 * @see java.awt.TextField
	 * @see java.awt.Label
	 */
	public TextField addTextField(String label, int length) {
		// Create panel to combine label and textfield.
		Panel panel = new Panel( new GridLayout(1,2) );
		// Add label to panel.
        panel.add( new Label(label) );
		// Create text field.
		TextField textField = new TextField(length);
		// Add text field to panel.
        panel.add(textField);
		// Add panel to panel-container.
		this.add(panel);
		
		// return text field.
		return textField;
	}
		
	////////////////////////////////////////////////////////////	
	/** Set New text for a Textfield or a TextArea and return 
	 * true if text had really to be revised. If you do this for
	 * a textarea or textfield which already has that text,
	 * then this text field is moved back to position 0.
	 */
	public static boolean setText(TextComponent widget, String text) {
		// Check validity.
		if(widget == null) {
			// A null widget is reported and treated as "nothing changed".
			PsDebug.warning("missing widget");
			return false;
		}
		if(text == null)
			text = "";
		
		// Check whether widget still in sync.
		// Widget text may be null if not displayed.
		String widgetText = widget.getText();
		// Returns true only if the text was actually replaced. A null text is treated as empty. A
		// widget reporting null text is always rewritten.
		if(widgetText == null || (!text.equals(widgetText))) {
			// Set new text.
			widget.setText(text);
			return(true);
		}
		else {
			// Reset caret position only if the widget has a peer.
	    	if(widget.isDisplayable())
		        widget.setCaretPosition(0);
			return(false);
		}
	}


	////////////////////////////////////////////////////////////	
	/** Set a modified text for a label and return true if
	 * text has really been revised.
	 */
	public static boolean setText(Label widget, String text) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}
		if(text == null)
			text = "";
		
		// Get text from GUI widget.
		String widgetText = null;
		widgetText = widget.getText();
		// Check whether widget still in sync.
		if(widgetText.equals(text)) {
			return(false);
		}
		else {
			// Set new text.
			widget.setText(text);
			return(true);
		}
	}

	////////////////////////////////////////////////////////////	
	/** Select an element of a choice with given index and return true if new
	 * element had to be selected.
	 * @param widget choice widget whose selection is checked.
	 * @param index index of selected item.
	 */
	public static boolean select(Choice widget, int index) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}

		// An index already selected, including -1 when nothing is selected, returns false. Other
		// out-of-range values reach Choice.select unchanged.
		if(widget.getSelectedIndex() == index) {
			return false;
		}
		else {
			widget.select(index);
			return true;
		}
	}


	////////////////////////////////////////////////////////////	
	/** Set new selected Checkbox and return true if an actually new 
	 * checkbox had been selected.
	 * @param widget a checkbox group.
	 * @param checkbox checkbox to be selected.
	 */
	public static boolean setSelectedCheckbox(CheckboxGroup widget, Checkbox checkbox) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}

		// Compares by identity, so only selecting a different Checkbox object counts as a change.
		if(widget.getSelectedCheckbox() == checkbox) {
			return false;
		}
		else {
			widget.setSelectedCheckbox(checkbox);
			return true;
		}
	}
	
	////////////////////////////////////////////////////////////	
	/** Set state of a checkbox if there has really been an 
	 * inconsistency and return true if state is changed.
	 * @param widget checkbox widget whose state is checked.
	 * @param bState new checkbox state.
	 */
	public static boolean setState(Checkbox widget, boolean bState) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}

		if(widget.getState() == bState) {
			return false;
		}
		else {
			widget.setState(bState);
			return true;
		}
	}


	////////////////////////////////////////////////////////////	
	/** Set label for a button and return true whether button 
	 * had to be updated. If null is given, an empty
	 * string is displayed.
	 * @param widget button widget inspected.
	 * @param text new label string to be set.
	 */
	public static boolean setLabel(Button widget, String text) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}
		if(text == null)
			text = "";
		
		// Get text from GUI widget.
		String widgetText = null;
		widgetText = widget.getLabel();
		// Check whether widget still in sync.
		if(widgetText.equals(text)) {
			return(false);
		}
		else {
			// Set new label.
			widget.setLabel(text);
			return(true);
		}
	}
	

	////////////////////////////////////////////////////////////	
	/** Set label for a checkbox and return true whether checkbox 
	 * had to be updated. If null is given, an empty
	 * string is displayed.
	 * @param widget checkbox widget inspected.
	 * @param text new label string to be set.
	 */
	public static boolean setLabel(Checkbox widget, String text) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}
		if(text == null)
			text = "";
		
		// Get text from GUI widget.
		String widgetText = null;
		widgetText = widget.getLabel();
		// Check whether widget still in sync.
		if(widgetText.equals(text)) {
			return(false);
		}
		else {
			// Set new label.
			widget.setLabel(text);
			return(true);
		}
	}
	

	////////////////////////////////////////////////////////////	
	/** Set enable status of a widget if there has really been an 
	 * inconsistency and return true if state is changed.
	 * @param widget widget whose enable status is checked.
	 * @param bEnable if true widget is made editable, else it is disabled.
	 */
	public static boolean setEnabled(Component widget, boolean bEnable) {
		// Check validity.
		if(widget == null) {
			PsDebug.warning("missing widget");
			return false;
		}

		// Avoids redundant setEnabled calls. The result tells whether anything changed.
		if(widget.isEnabled() == bEnable) {
			return false;
		}
		else {
			widget.setEnabled(bEnable);
			return true;
		}
	}
	
	////////////////////////////////////////////////////////////	
   	/** Add a labeled (inline) component with given string.
	 * @param label string to label text field.
	 * @param comp additional widget to be attached.
	 * @see java.awt.Label
	 */
	public Panel addLabelComponent(String label, Component comp) {
		// Create panel to combine label and component.
		Panel panel = new Panel( new GridLayout(1,2) );
		// Add label to panel.
        panel.add( new Label(label) );
		// Add component to panel.
        panel.add(comp);
		// Add panel to panel-container.
		this.add(panel);
		
		return(panel);
	}

	/* Drawing Functions
	 * ////////////////////////////////////////////////////////////	
	/** Display just top border of rectangle.<br>
	 * @param g graphics field to draw into.
	 * @param rect rectangle with bounding definition
	 * @param color color to be used
	 */
    private static void drawLineTop(Graphics g, Rectangle rect, Color color) {
		g.setColor(color);
		// drawLine includes both endpoints, so the last pixel is width - 1. For x 0 and width 100,
		// the line ends at 99.
		g.drawLine(rect.x, rect.y,	rect.x + rect.width - 1, rect.y);
	}	
	
//--- private Drawing functions ---
    //	----------------------------------------------------------------------

    private static void drawLineRect(Graphics g, Rectangle rect, Color color) {
	    g.setColor(color);
		// Outline along the outermost pixel row and column on all four sides.
		g.drawLine(rect.x, rect.y,
					rect.x + rect.width - 1, rect.y);
		g.drawLine(rect.x + rect.width - 1, rect.y,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y + rect.height - 1,
					rect.x, rect.y + rect.height - 1);
		g.drawLine(rect.x, rect.y + rect.height - 1,
					rect.x, rect.y);
	}

	private static void drawSunkRect(Graphics g, Rectangle rect, Color color) {
		// Top and left take the brightened color outside and the given color one pixel inside.
		// Bottom and right take light gray inside and white outside, which gives the sunken look.
		g.setColor(color.brighter());
		g.drawLine(rect.x, rect.y,
					rect.x + rect.width - 2, rect.y);
		g.drawLine(rect.x, rect.y,
					rect.x, rect.y + rect.height - 2);

		g.setColor(color);
		g.drawLine(rect.x + 2, rect.y + 1,
					rect.x + rect.width - 3, rect.y + 1);
		g.drawLine(rect.x + 1, rect.y + 1,
					rect.x + 1, rect.y + rect.height - 3);

		g.setColor(Color.lightGray);
		g.drawLine(rect.x + 1, rect.y + rect.height - 2,
					rect.x + rect.width - 2, rect.y + rect.height - 2);
		g.drawLine(rect.x + rect.width - 2, rect.y + 1,
					rect.x + rect.width - 2, rect.y + rect.height - 2);

		g.setColor(Color.white);
		g.drawLine(rect.x, rect.y + rect.height - 1,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
	}

	private static void drawGrooveRect(Graphics g, Rectangle rect, Color color) {
		// The given color on the outer top/left and inner bottom/right, with white offset by one
		// pixel, makes a groove.
		g.setColor(color);
		g.drawLine(rect.x, rect.y,
					rect.x + rect.width - 1, rect.y);
		g.drawLine(rect.x, rect.y,
					rect.x, rect.y + rect.height - 1);
		g.drawLine(rect.x + 2, rect.y + rect.height - 2,
					rect.x + rect.width - 2, rect.y + rect.height - 2);
		g.drawLine(rect.x + rect.width - 2, rect.y + 2,
					rect.x + rect.width - 2, rect.y + rect.height - 2);

		g.setColor(Color.white);
		g.drawLine(rect.x + 1, rect.y + 1,
					rect.x + rect.width - 1, rect.y + 1);
		g.drawLine(rect.x + 1, rect.y + 1,
					rect.x + 1, rect.y + rect.height - 1);
		g.drawLine(rect.x + 2, rect.y + rect.height - 1,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y + 2,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
	}

  	////////////////////////////////////////////////////////////	
	/** Use panel specific font and color to display text.
	 * @param g graphics field to draw into.
	 * @param point point where text is to be written.
	 * @param string text to be drawn.
	 */
	public void drawText(Graphics g, Point point, String string) {
		g.setFont(getFont());
		g.setColor(getForeground());
		// Point is the left end of the text baseline, not its top-left corner.
		g.drawString(string,point.x,point.y);		
	}

  	////////////////////////////////////////////////////////////	
	/** Draw border of desired type onto graphics context.
	 * @param g Graphics field to draw into.
	 * @param borderType border type to be used.
	 * @param rect bounding rectangle of panel.
	 * @see java.awt.Graphics
	 */
	public static void drawBorder(Graphics g, int borderType, Rectangle rect) {
		// BORDER_NONE and any unknown type draw nothing. Each type uses its own fixed color.
		switch(borderType) {
			case BORDER_LINE:
				drawLineRect(g, rect, Color.gray);
				break;
			case BORDER_SUNK:
				drawSunkRect(g, rect, Color.black);
				break;
			case BORDER_GROOVE:
				drawGrooveRect(g, rect, Color.darkGray);
				break;
			case BORDER_LINETOP:
				drawLineTop(g, rect, Color.gray);
				break;
			default:
				break;
		}
	}

  	////////////////////////////////////////////////////////////	
	/** Draw border of desired type onto graphics context.
	 * @param g Graphics field to draw into.
	 * @param borderType border type to be used.
	 * @param rect bounding rectangle of panel.
	 * @param color color to be used for border.
	 * @see java.awt.Graphics
	 */
	public static void drawBorder(Graphics g, int borderType, Rectangle rect, Color color) {
		// Same as above, but the caller supplies the color for every type.
		switch(borderType) {
			case BORDER_LINE:
				drawLineRect(g, rect, color);
				break;
			case BORDER_SUNK:
				drawSunkRect(g, rect, color);
				break;
			case BORDER_GROOVE:
				drawGrooveRect(g, rect, color);
				break;
			case BORDER_LINETOP:
				drawLineTop(g, rect, color);
				break;
			default:
				break;
		}
	}

	////////////////////////////////////////////////////////////	
	/** Draw border of desired type onto graphics context .
	 * @param g Graphics field to draw into.
	 * @param borderType border type to be used.
	 * @see java.awt.Graphics
	 */
	public void drawBorder(Graphics g, int borderType) {
		// The rectangle starts at 0,0 because drawing uses the panel's own coordinates.
		Rectangle rect = new Rectangle(getSize());
		drawBorder(g, borderType, rect);
	}
	

	////////////////////////////////////////////////////////////	
	/** Draw border of desired type onto given component of given graphics context.
	 * @param comp component to be drawn.
	 * @param g graphics field to draw into.
	 * @param borderType border type to be used.
	 * @see java.awt.Graphics
	 */
	public static void drawBorder(Component comp, Graphics g, int borderType) {
		// Uses the component's size at origin 0,0, so g must be that component's own graphics.
		Rectangle rect = new Rectangle(comp.getSize());
		drawBorder(g, borderType, rect);
	}		

	////////////////////////////////////////////////////////////	
	/** Set type of border to be used for drawing the panel.
	 * @param borderType type of border to be displayed.
	 */
	public void setBorderType(int borderType) {
		m_borderType = borderType;
	}

	
	////////////////////////////////////////////////////////////	
	/** Set flag whether panel is out of date.
	 * @param state to be set out of date.
	 */
	public void setOutOfDate(boolean state) {
		 m_bOutOfDate = state;
	}

	
	////////////////////////////////////////////////////////////	
	/** Overwritten paint components method for automatic back ground image setting.
	 * Display image if not null.
	 * @param g Graphics context for drawing.
	 */

	@Override
    public void paint(Graphics g) {

	    // Check whether panel is out of date.
	    if(m_bOutOfDate && m_parent != null) {
			// Update panel first.
			this.update(m_parent);
			// Reset flag.
			m_bOutOfDate = false;
		}

		// check whether image present
		if(m_image == null) {
			// No image present, draw standard panel frame.
			super.paint(g);
		}
		else if (m_image != null) {
			// Get size of panel.
			Dimension dim = super.getSize();
			// Get background color of panel.
			Color bg = this.getBackground();
			// The whole panel is filled first because update(Graphics) skips the usual clearing
			// when an image is set.
			g.setColor(bg);
			// Fill background of panel.
			g.fillRect(0, 0, dim.width, dim.height);
			// Get size of image.
			int imgWidth = m_image.getWidth(null);
			int imgHeight = m_image.getHeight(null);
			// Center image in panel.
			int xPos = Math.max(0, dim.width-imgWidth >> 1);
			int yPos = Math.max(0, dim.height-imgHeight >> 1);
			// Draw image.
			g.drawImage(m_image, xPos, yPos, imgWidth, imgHeight, this);
			
			// Children are painted after the background and image, so they appear on top.
			super.paint(g);
		} 

		// Check for border.
		if(m_borderType != BORDER_NONE) {
			// Draw Border.
			this.drawBorder(g, m_borderType);
		}

 	}

  	////////////////////////////////////////////////////////////	
	/** This method is reimplemented to avoid the automatic call of
	 * clearRect() if a background image is set.
	 * @param g Graphics context for drawing.
	 */
	@Override
    public void update(Graphics g) {
		// Check for image
		if(m_image != null) {
			// Use paint method just to draw the image.
			this.paint(g);
		}
		else {
			// Call super class update.
			super.update(g);
		}
	}


	/**
	 * Thin separator line drawn in the panel's background shades. Its preferred size is also its
	 * minimum size, so layouts never shrink it below that.
	 */
	class PsLine extends Canvas {

    	/* Variables
		/////////////////////////////////////////*/
		/** Direction of layout line.
		 * @see #setOrientation
    	 */
		private int m_orient;
    
		/** Size (width or height) of layout line.
    	 */
		private int	m_size = 1;

		/** Preferred size of line.
		 * @see #setOrientation
    	 */
		private Dimension m_preferredLineSize;


		/* Constructors 
		/////////////////////////////////////////*/
		/** Create a new line of default size
		 * @param aSize size of line in pixels
		 */
	
		public PsLine(int aSize) {
			// Set default orientation to horizontal.
			m_orient = ORIENT_HORIZONTAL;
			// Set size to stated size.
			m_size = aSize;

    		// Create default preferred size.
			m_preferredLineSize = new Dimension(10, 10);
    		// Set size for top-down control.			
    		this.setSize(m_preferredLineSize);
		}

		/* Public Methods
		/////////////////////////////////////////*/
		/** Draw line with given color.
		 * @param g Graphics context for drawing.
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Color bg = this.getBackground();
			Color fg = this.getForeground();
			// Get bounding box of component.
			Dimension dim = this.getSize();
			int xMin = 0;
			int yMin = 0;			
			int	xMax = xMin + dim.width;
			int yMax = yMin + dim.height;

			// Test orientation of line.
			if (m_orient == ORIENT_HORIZONTAL) {
				// Draw horizontal line.
				int yPos = yMin + yMax - m_size >> 1;
				
				// Dark edge: each channel is lowered by 64 and clamped at 0. For example,
				// (192,192,192) becomes (128,128,128).
				Color col = new Color(
					Math.max(bg.getRed()-64, 0),
					Math.max(bg.getGreen()-64, 0),
					Math.max(bg.getBlue()-64, 0));
				g.setColor(col);					
				g.drawLine(xMin + 1, yPos, xMax - 1, yPos);
				// Draw inner part of line with background color.					
				if (m_size > 0) {
					g.setColor(bg);
					int i;
					for (i=1; i<m_size; i++) {
						g.drawLine(xMin + 1, yPos + i, xMax - 1, yPos + i);
					}
					// Light edge: each channel is raised by 32 and clamped at 255. For example,
					// (192,192,192) becomes (224,224,224).
					col = new Color(
						Math.min(bg.getRed()+32, 255),
						Math.min(bg.getGreen()+32, 255),
						Math.min(bg.getBlue()+32, 255));
					g.setColor(col);
					g.drawLine(xMin + 1, yPos + m_size, xMax - 1, yPos + m_size);
					// Reset color.
					g.setColor(fg);
				}
			}

			else if(m_orient == ORIENT_VERTICAL) {		
				// Draw vertical line.
				int xPos = xMin + xMax - m_size >> 1;

				Color col = new Color(
					Math.max(bg.getRed()-64, 0),
					Math.max(bg.getGreen()-64, 0),
					Math.max(bg.getBlue()-64, 0));
				g.setColor(col);
				g.drawLine(xPos, yMin + 1, xPos, yMax - 1);
				// Draw inner part of line with background color.
				if (m_size > 0) {
					g.setColor(bg);
					int i;
					for (i=1; i<m_size; i++) {
						g.drawLine(xPos + i, yMin + 1, xPos + i, yMax - 1);
					}
					col = new Color(
						Math.min(bg.getRed()+32, 255),
						Math.min(bg.getGreen()+32, 255),
						Math.min(bg.getBlue()+32, 255));
					g.setColor(col);					
					g.drawLine(xPos + m_size, yMin + 1, xPos + m_size, yMax - 1);
					// Reset color.
					g.setColor(fg);
				}
			}

			else {
				// Draw guide line.
				int xPos = xMin + xMax - m_size >> 1;
				Color colLite = new Color(
						Math.min(bg.getRed()+32, 255),
						Math.min(bg.getGreen()+32, 255),
						Math.min(bg.getBlue()+32, 255));
				Color colDark = new Color(
					Math.max(bg.getRed()-64, 0),
					Math.max(bg.getGreen()-64, 0),
					Math.max(bg.getBlue()-64, 0));
				g.setColor(colLite);
				g.drawLine(xPos, yMin + 1, xPos+3, yMin + 1);
				g.setColor(colDark);
				g.drawLine(xPos, yMax - 1, xPos+3, yMax - 1);
				g.setColor(colLite);
				g.drawLine(xPos, yMin + 1, xPos, yMax - 1);
				g.drawLine(xPos+2, yMin + 1, xPos+2, yMax - 1);
				g.setColor(colDark);
				g.drawLine(xPos+1, yMin + 1, xPos+1, yMax - 1);
				g.drawLine(xPos+3, yMin + 1, xPos+3, yMax - 1);
			}
		}

		/** Layout current orientation of line.
		 * @param orient orientation of container.
		 */
		public void setOrientation(int orient) {
			m_orient = orient;
    		// Only vertical and guide orientations switch to 7x20. Setting horizontal afterwards
    		// keeps whatever size is current. The setSize done in the constructor is not repeated
    		// here.
    		if(m_orient == ORIENT_VERTICAL || m_orient == ORIENT_GUIDE) {
    			m_preferredLineSize = new Dimension(7, 20);
    		}

		}

		/** Preferred size requested.
		 */
		@Override
        public Dimension getPreferredSize() {
			// Returns the field itself, so a caller that changes this Dimension resizes the line.
			return m_preferredLineSize;
		}

		/** Minimum size requested.
		 * Is identical with preferred size.
		 */
		@Override
        public Dimension getMinimumSize() {
			return getPreferredSize();
		}
	}
}
