package jv.geom;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.vecmath.PiVector;

/**
 * JavaView multi line panel to interact with the label rendering attributes of vertices 
 * and cells of a point set or polygonal set.
 * In detail parameters of font color, font type, font style, font size, alignment, and 
 * offset of labels of vertices, edges, polygons, elements and the title may be 
 * changed here.
 */
public	class	PgPointSet_LP
	extends	PsPanel
	implements	ItemListener
{
//_________________________________________________________________________
/** Pointer to associated point set. The complete scene is controlled by the 
 * geometry point of view. */
	protected	PgPointSet			m_pointSet;
	
/** Label assigned to different geometry type options for labeling.
 * @see #m_typeID */
	protected static String[]	m_type				=	new String[] {
								"Vertex",								
								"Edge",								
								"Polygon",								
								"Element",								
								"Tetra",								
								"Name",								
								"Title"};									
								
	/**
	 * Parallel to m_type: the name at position i maps to the geometry index at position i. Both
	 * arrays must keep the same length and order, or getGeometryItemFromType returns the wrong
	 * index.
	 */
	protected static int[]		m_typeID			=	new int[] {
								0,
								1,
								2,
								3,
								4,
								5,
								6};
								
	protected	String[]		m_fontName;						
	/**
	 * Indexed by the position selected in m_cStyle, so the order must match m_styleName. The
	 * values are PLAIN=0, BOLD=1, ITALIC=2 and BOLD+ITALIC=3, so each style value equals its own
	 * position.
	 */
	protected static int[]		m_style				=	new int[] {
								Font.PLAIN,
								Font.BOLD,
								Font.ITALIC,
								Font.BOLD	+	Font.ITALIC};
								
	protected static String[]	m_styleName			=	new String[] {
								"Plain",
								"Bold",
								"Italic",
								"Bold+Italic"};
	/**
	 * A choice position is stored as entry 2 of the label attribute, so reordering these entries
	 * changes the meaning of stored alignments.
	 */
	protected static String[]	m_alignX			=	new String[] {
								"Head",
								"Center",
								"Tail"};
	/**
	 * A choice position is stored as entry 3 of the label attribute, in the same way as m_alignX.
	 */
	protected static String[]	m_alignY			=	new String[] {
								"Base",
								"Middle",
								"Top"};
/** Choice to get label assignment. */								
	protected	Choice				m_cType;					// current type 
	protected	int					m_geomInd;					// current selected geometry index

/** Choice to get font assignment. */								
	protected	Choice				m_cFont;					// current font of view
	protected	Choice				m_cStyle;					// current style of view
	protected	PdColor				m_fontColor;				// color rendering information
	protected	PuDouble			m_fontSize;					// label size
	protected	Choice				m_cAlignX;						
	protected	Choice				m_cAlignY;						
	protected	PuInteger			m_offsetX;						
	protected	PuInteger			m_offsetY;						
/** A protected multiline label cPreview will be shown in the panel */	
	protected	PsMultiLineLabel	m_cPreview;					
	
//_________________________________________________________________________
/** Default constructor. */
	public	PgPointSet_LP()
	{	super();
		// init runs here only for this exact class. A subclass must call init itself, after its
		// own fields are set up, so the panel is not built twice.
		if (getClass() == PgPointSet_LP.class)
			init();
	}
										
//_________________________________________________________________________
/** Create interactive panel. */
	public	void	init()
	{	super.init();
		setInsetSize(4);
		setBorderType(BORDER_LINE);
		
		String	msg = PsConfig.getMessage(24370);// "Select labeling options"
								
		PsMultiLineLabel	l_notice = new PsMultiLineLabel(msg);
		
		add(l_notice);
		// Empty placeholder title; update replaces it with the point set name.
		addTitle("");
		
		// Select Geometry Item to label 
		PsPanel	l_panel = new PsPanel(new GridLayout(1,2));
		add(l_panel);
		l_panel.add(new Label(PsConfig.getMessage(24371)));// "Object&opt. to label"
		m_cType	= new Choice();
		m_cType.addItemListener(this);
		l_panel.add(m_cType);	

		// Offset and alignment options
		addLine(1);
		addSubTitle(PsConfig.getMessage(24372));// "Select offset and alignment"
		l_panel = new PsPanel(new GridLayout(2,2));
		add(l_panel);
		l_panel.add(new Label(PsConfig.getMessage(24373)));// "X Alignment"
		m_cAlignX = new Choice();
		m_cAlignX.addItemListener(this);
		for (int i = 0; i < m_alignX.length; i++)
			m_cAlignX.addItem(m_alignX[i]);		
		l_panel.add(m_cAlignX);		

		l_panel.add(new Label(PsConfig.getMessage(24374)));// "Y Alignment"
		m_cAlignY = new Choice();
		m_cAlignY.addItemListener(this);
		for (int i = 0; i < m_alignY.length; i++)
			m_cAlignY.addItem(m_alignY[i]);		
		l_panel.add(m_cAlignY);		

		m_offsetX = new PuInteger(PsConfig.getMessage(24375),this);// "X Offset"
		// Offsets default to the size of config font 1 and are bounded to -50..50, with steps of 1
		// and 5.
		m_offsetX.setDefValue(PsConfig.getFont(PsConfig.FONT_FIXED).getSize());
		m_offsetX.setDefBounds(-50,50,1,5);
		m_offsetX.init();
		add(m_offsetX.getInfoPanel());	
		
		m_offsetY = new PuInteger(PsConfig.getMessage(24376),this);// "Y Offset"
		m_offsetY.setDefValue(PsConfig.getFont(PsConfig.FONT_FIXED).getSize());
		m_offsetY.setDefBounds(-50,50,1,5);
		m_offsetY.init();
		add(m_offsetY.getInfoPanel());	
		
		// Font options
		addLine(1);
		addSubTitle(PsConfig.getMessage(24377));// "Select label font"
		l_panel = new PsPanel(new GridLayout(2,2));
		add(l_panel);
		
		l_panel.add(new Label(PsConfig.getMessage(24052)));// "Font"
		m_cFont = new Choice();
		m_cFont.addItemListener(this);
		// When the toolkit returns no list, a placeholder item is added so the font choice is
		// never left empty.
		m_fontName = Toolkit.getDefaultToolkit().getFontList();
		if (m_fontName != null)
		{
			for (int i = 0; i < m_fontName.length; i++)
			{	if (m_fontName[i].startsWith("Helvetica")
				|| m_fontName[i].startsWith("Times")
				|| m_fontName[i].startsWith("Courier")
				|| m_fontName[i].startsWith("DialogInput")
				|| m_fontName[i].startsWith("Zapf"))
						continue;		// no Helvetica, Times, Courier
				  else	m_cFont.addItem(m_fontName[i]);
			}
		}
		else
			m_cFont.addItem("missing fonts");
		l_panel.add(m_cFont);		

		l_panel.add(new Label(PsConfig.getMessage(24378)));// "Style"
		m_cStyle = new Choice();
		m_cStyle.addItemListener(this);
		for (int i = 0; i < m_styleName.length; i++)
			m_cStyle.addItem(m_styleName[i]);		
		l_panel.add(m_cStyle);		

		m_fontColor = new PdColor(PsConfig.getMessage(24290),this);// "Font Color"
		add(m_fontColor.getInfoPanel());	
				
		m_fontSize = new PuDouble(PsConfig.getMessage(24103),this);// "Label Size"
		m_fontSize.setDefValue(PsConfig.getFont(PsConfig.FONT_FIXED).getSize());
		// The size is bounded to 5..50, with steps of 0.1 and 1.0.
		m_fontSize.setDefBounds(5.0,50.0,0.1,1.0);
		m_fontSize.init();
		add(m_fontSize.getInfoPanel());	
		
		// preview
		addLine(1);
		addSubTitle("Preview of Font");
		PsPanel	l_pPreview = new PsPanel();
		l_pPreview.setInsetSize(2);
		PsPanel	l_cPrev = new PsPanel();
		l_cPrev.setInsetSize(5);
		l_cPrev.setBorderType(BORDER_SUNK);
		// Three blank lines reserve room for the three-line preview text.
		m_cPreview = new PsMultiLineLabel("\n\n\n");
		m_cPreview.setSize(100,50);
		l_cPrev.add(m_cPreview);
		l_pPreview.add(l_cPrev);
		add(l_pPreview);
		
	}	
	
//_________________________________________________________________________
/** Set parent update listener (geometry). 
 * @param parent update listener (geometry)*/
	public	void	setParent(PsUpdateIf	parent)
	{	super.setParent(parent);
		m_pointSet	= (PgPointSet)parent;
		
		int		l_no = m_pointSet.m_geomItem.size();
		m_cType.removeAll();									// redo list of items to label
		if (l_no > 0)
		{	for (int i = 0; i < l_no; i++)
				m_cType.addItem((String)m_pointSet.m_geomItem.elementAt(i));
				
			m_cType.select("Vertex");
		}
		else									// nothing, notice msg missing
			m_cType.addItem(PsConfig.getMessage(24379));// "Missing parent polygonal set."
		// Yields -1 when the selected entry is not one of the names in m_type, for example the
		// missing-parent message.
		m_geomInd	= getGeometryItemFromType(m_cType.getSelectedItem());
	}
	
//_________________________________________________________________________
/** Update a particular geometry item.
 * @param updateObj	tag to update specific entity, either this tag or the parent update listener
 *			needs to exist. */
	public	boolean	update(Object	updateObj)
	{	if (m_pointSet == null)
		{	PsDebug.warning("missing pointSet");// should never happen
			return true;
		}
		if (updateObj == m_pointSet)
		{	// Set info values from parent pointSet into panel (generally)
			setTitle(PsConfig.getMessage(24380)+": "+m_pointSet.getName());
			// Label attribute entries: 0 is the x offset, 1 the y offset, 2 the x alignment, 3 the
			// y alignment, and 4 the config font index.
			PiVector l_la		= m_pointSet.getLabelAttribute(m_geomInd);
			String	 l_fName	= m_pointSet.getLabelFont(m_geomInd);
			// With no explicit font name, the name of the config font at entry 4 is used instead.
			if (l_fName == null)
				l_fName = PsConfig.getFont(l_la.getEntry(4)).getName();
			m_cFont.select(l_fName);
			// The style value is passed as a position; this works because the values 0..3 equal
			// the positions in m_style.
			m_cStyle.select(m_pointSet.getLabelStyle(m_geomInd));
			m_fontSize.setValue(m_pointSet.getLabelSize(m_geomInd));
			m_fontColor.setColor(m_pointSet.getLabelColor(m_geomInd));

			m_offsetX.setValue(l_la.getEntry(0));
			m_offsetY.setValue(l_la.getEntry(1));
			m_cAlignX.select(l_la.getEntry(2));
			m_cAlignY.select(l_la.getEntry(3));
			
			updatePreview();
			return true;
		}
	// Set changes from panel into pointSet (specially)
		else
		if (updateObj == m_fontSize)
			m_pointSet.setLabelSize(m_geomInd, m_fontSize.getValue());
		else
		if (updateObj == m_fontColor)
			m_pointSet.setLabelColor(m_geomInd, m_fontColor.getColor());
		else
		if (updateObj == m_offsetX)
		{	PiVector l_la = m_pointSet.getLabelAttribute(m_geomInd);
			l_la.setEntry(0,m_offsetX.getValue());
		}
		else
		if (updateObj == m_offsetY)
		{	PiVector l_la = m_pointSet.getLabelAttribute(m_geomInd);
			l_la.setEntry(1,m_offsetY.getValue());
		}
		
		// Runs for every changed widget, not only the font choice, so the selected font name is
		// always written back.
		m_pointSet.setLabelFont(m_geomInd, 	m_cFont.getSelectedItem());
		updatePreview();
		return m_pointSet.update(m_pointSet);		// notify parent
	}							

//_________________________________________________________________________
	private int getGeometryItemFromType(String label)
	{	int index;
		// Stays -1 when no name matches. label must not be null, since equals is called on it.
		index = -1;
		for (int i = 0; i < m_type.length; i++)
		{	if (label.equals(m_type[i]))
			{	index = m_typeID[i];
				break;
			}
		}
		return index;
	}
	
//_________________________________________________________________________
/** Respond to user interaction item action events generated by label type choice, 
 * font and style choices. */
	public	void itemStateChanged(ItemEvent e)
	{	Object	source = e.getSource(); 
		// Programmatic select calls in AWT fire no item events, so reloading the widgets through
		// update does not loop back into this method.
		if (source == m_cType)	// Change current geometry item
		{	m_geomInd = getGeometryItemFromType(m_cType.getSelectedItem());
			update(m_pointSet);
			updatePreview();
			return;
		}
	// Update from graphics
		else
		if (source == m_cFont)
			m_pointSet.setLabelFont(m_geomInd, m_cFont.getSelectedItem());
		else
		if (source == m_cStyle)
			m_pointSet.setLabelStyle(m_geomInd, m_style[m_cStyle.getSelectedIndex()]);
		else
		if (source == m_cAlignX)
		{	PiVector l_la = m_pointSet.getLabelAttribute(m_geomInd);
			l_la.setEntry(2, m_cAlignX.getSelectedIndex());
		}
		else
		if (source == m_cAlignY)
		{	PiVector l_la = m_pointSet.getLabelAttribute(m_geomInd);
			l_la.setEntry(3, m_cAlignY.getSelectedIndex());
		}
		
		m_pointSet.setLabelFont(m_geomInd, 	m_cFont.getSelectedItem());
		updatePreview();
		
		// Passes the panel itself as the source, unlike update, which passes the point set.
		m_pointSet.update(this);				// notify parent
	}
//_________________________________________________________________________
/** This method update all preview parameters. */
	private void updatePreview()
	{
	// get current values
		Color	col   = m_fontColor.getColor();
		// The size is truncated to an int, so 12.7 becomes 12.
		int		size  = (int)m_fontSize.getValue();
		int		style = m_style[m_cStyle.getSelectedIndex()];
		Font	f     = new Font(m_cFont.getSelectedItem(),style,size);
		
	// update font and text
		m_cPreview.setTextColor(col);
		m_cPreview.setFont(f);
		
		String msg = "Current Label: "+m_cType.getSelectedItem()+"\n"+
					 "Font: "+f.getName()+"\n"+
					 "Size: "+f.getSize()+", Style: "+m_cStyle.getSelectedItem();
		// The text is replaced only when it changed, which avoids needless relayout; validate
		// still runs every time.
		if (!msg.equals(m_cPreview.getText()))
			m_cPreview.setText(msg);
		m_cPreview.validate();
	}
}
