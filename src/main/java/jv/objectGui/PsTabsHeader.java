package jv.objectGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * The local class PsTabsHeader implements the header of a tabbed panel.
 * It provides mouse listening and re-painting services.
 * 
 */
class PsTabsHeader extends Panel
{
	/**
	 * Normal font for display purposes.
	 */
	protected Font normalFont;
	protected Font boldFont;
	protected FontMetrics fmBoldFont;

	/**
	  * Geometry and layout constants.
	  */
	protected static int	selUpper  = 2;
	protected static int	lineWidth = 1;
	protected static int	horRound  = 1;
	protected static int	verRound  = 1;
	protected static int	XTitle		= 4;
	protected static int	YTitle		= 2;

	/**
	 * Geometry and layout variables.
	 */
	protected int X;
	protected int Y;
	protected int Z;

	/**
	  * Local arrays of panel names and their layout.
	  */
	protected String arrName[];
	protected int arrEnd[];
	protected int arrBeg[];

	/**
	  * Arrays of enabled panels in the tabs-panel.
	  */
	protected boolean arrEnabled[];

	/**
	 * Tabs selection variable, ranges from 0.
	 */
	protected int selected = 0;

	/**
	  * Window size at the last layout of the tabs.
	  */
	protected int m_oldWidth = 0;
	protected int m_oldHeight = 0;

	/**
	 * Number of panels held by this instance.
	 */
	protected int m_numTabs;

	/**
	  * Maximally allowed number of tabs.
	  */
	protected int m_maxNumTabs = 9;

	/**
	 * Associated tabbed panel.
	 */
	protected PsTabPanel m_tabPanel;

	/**
	 * Modification variable.
	 */
	protected boolean m_modified = false;

/////////////////////////////////////////////////////////////////////////
// CONSTRUCTORS

	PsTabsHeader(PsTabPanel tabPanel) 
	{
		//set listeners
		addMouseListener(new PsTabsHeader_MA());
		m_tabPanel = tabPanel;

		//create needed fonts
		normalFont = PsConfig.getFont(PsConfig.FONT_TEXT);
		boldFont = PsConfig.getFont(PsConfig.FONT_HEADER2);
		fmBoldFont = super.getFontMetrics(boldFont);

		// Header height is the bold font's line height plus 9 pixels. It sets the preferred
		// height, the height of the background fill and the lower limit for clicks.
		Z = fmBoldFont.getHeight()+9;	//height of tab header
		// All per-tab arrays have the fixed length m_maxNumTabs (9), so addPanel refuses any tab
		// beyond that.
		arrName = new String[m_maxNumTabs];
		arrEnd = new int[m_maxNumTabs];
		arrBeg = new int[m_maxNumTabs];
		arrEnabled = new boolean[m_maxNumTabs];
		
		// no layout manager, tabs are painted directly
		super.setLayout(null);
	}

	/**
	 * Initialize.
	 */
	public void init()
	{
		m_numTabs = 0;
	}

	/**
	 * Returns the preferred size.
	 */
	public Dimension getPreferredSize() 
	{
		// Needs a parent, so this may be called only after the header has been added to a
		// container.
		Insets insets = getParent().getInsets();
		int w = 100;
		int h = Z;
		return new Dimension(insets.left + insets.right + w,
												 insets.top  + insets.bottom + h);
	}

	/**
	 * Returns preferred size for layout.
	 */
	public Dimension minimumLayoutSize() 
	{
		return getPreferredSize();
	}
	
	public String getCurrentPanel() 
	{
		// Before any tab has been added this returns null, the array's default value.
		return arrName[selected];
	}
	
	/**
	 * Adds a new tabbed panel.
	 * @param tabName tab name.
	 * @param aPanel panel to be added.
	 */
	protected void addPanel(String tabName, Panel aPanel) 
	{
		if (m_numTabs >= m_maxNumTabs) 
		{
			PsDebug.warning("too many tabs, numTabs = "+m_numTabs);
			return;
		}
		//ignore if we already have a panel with this name:
		for(int i=0;i<m_numTabs;i++)
			if (arrName[i].equals(tabName))
				return;
		// Duplicate names were rejected above, so a name identifies at most one tab.
		arrName[m_numTabs] = tabName;
		arrEnabled[m_numTabs] = true;
		m_numTabs++;
		m_modified = true;
	}

	/**
	 * Removes a tabbed panel.
	 * @param tabName tab name.
	 */
	protected void removePanel(String tabName) 
	{
		int pos = -1;
		for(int i=0;i<m_numTabs;i++)
		{
			if (arrName[i].equals(tabName))
			{
				pos = i;
				break;
			}
		}
		if (pos == -1)
			return; // not found
		// Names and enabled flags shift left together so they stay aligned. arrBeg and arrEnd are
		// not shifted here because m_modified makes the next paint recompute them.
		for (int i = pos; i < m_numTabs-1; i++)
		{
			arrName[i] = arrName[i+1];
			arrEnabled[i] = arrEnabled[i+1];
		}
		m_numTabs--;
		arrName[m_numTabs] = null;
		if ((pos < selected || selected >= m_numTabs) && selected > 0)
			selected--;
		m_modified = true;
	}

	protected void show(String aName)
	{
		int tabInd = -1;
		for(int i=0;i<m_numTabs;i++) 
		{
			if (arrName[i].equals(aName)) 
			{
				tabInd = i;
				break;
			}
		}
		if (tabInd >= 0 && tabInd <= m_numTabs) 
		{
			// The previously selected tab is narrowed back before the selection moves. This keeps
			// only one tab widened by 2 pixels on each side.
			arrBeg[selected] += 2;
			arrEnd[selected] -= 2;
			selected = tabInd;
			arrBeg[selected] -= 2;
			arrEnd[selected] += 2;
			// getGraphics returns null while the component is not displayable, and then drawing
			// waits for the next paint call.
			Graphics g = super.getGraphics();
			if (g != null)
			{
				paint(g);
				g.dispose();
			}
		}
		else
		{
			PsDebug.warning("panel not found = "+aName);
		}
	}

	/**
	 * The paint function.
	 * @param g Graphics to be painted.
	 */
	public void paint(Graphics g)
	{
		//avoid being called in situations when no painting is necessary:
		Dimension size = getSize();
		// With zero size or no tabs there is nothing to draw. This also keeps the divisions by
		// m_numTabs below from dividing by zero.
		if (size.width == 0 || size.height == 0 || m_numTabs == 0)
			return;
		// The layout is recomputed only when the size changes or a tab was added or removed.
		// Otherwise the stored arrBeg and arrEnd are reused.
		if (	size.width != m_oldWidth		||
					size.height != m_oldHeight	||
					m_modified											)	
					
		{
			m_modified = false;
			m_oldWidth = size.width;
			m_oldHeight = size.height;
			X = size.width;
			Y = size.height;
			
			int textSize[] = new int [m_numTabs];
			int widthLeft = size.width;
			for(int i=0;i<m_numTabs;i++) 
			{
				// Widths are measured with the bold font so that a label still fits when its tab
				// becomes selected.
				textSize[i] = fmBoldFont.stringWidth(arrName[i]);
				// widthLeft is the panel width minus all label widths. For example, width 300 and
				// labels of 40 and 60 leave 200, so 100 is added to each tab.
				widthLeft -= textSize[i];
			}
			
			//distribute widthLeft over the tabs:
			for(int i=0;i<m_numTabs;i++)
				textSize[i] += widthLeft/m_numTabs;
				
			//calculate arrBeg and arrEnd:
			//parcel out the window to get the tabs
			int maxTextSize = textSize[0];
			arrBeg[0] = 0;
			arrEnd[0] = maxTextSize+2;
			for(int i=1;i<m_numTabs;i++) 
			{
				// Each tab begins where the previous one ends, so the tabs sit next to each other
				// without gaps.
				arrBeg[i] = arrEnd[i-1];
				arrEnd[i] = arrBeg[i]+textSize[i];
			}
		}

		//draw the gray background:
		g.setColor(super.getBackground());

		// make fill a little higher, so shadow boundary gets separated from background fill
		g.fillRect(0,0,X,Z+1);

		//draw a tab
		for(int j=0;j<m_numTabs;j++) 
		{
			int yOffset;
			// The selected tab is drawn bold and 2 pixels higher than the others, so it appears in
			// front.
			if (j == selected) 
			{
				g.setFont(boldFont);
				yOffset = 0;
			}
			else 
			{
				g.setFont(normalFont);
				yOffset = 2;
			}

			//draw the right boundary
			g.setColor(Color.darkGray);
			// The dark gray and black lines at arrEnd-2 and arrEnd-1 form the right-hand shadow
			// inside the tab's own extent.
			g.drawLine(arrEnd[j]-2,yOffset+2, arrEnd[j]-2, Z-2);
			g.setColor(Color.black);
			g.drawLine(arrEnd[j]-1,yOffset+2, arrEnd[j]-1, Z-2);
			
			//draw the text (black if enabled, gray otherwise)
			g.setColor(isEnabled(j) ? Color.black : Color.gray);
			// All labels share one baseline from the bold font's ascent, whichever font draws
			// them.
			g.drawString(arrName[j], arrBeg[j]+6, yOffset+4+fmBoldFont.getAscent());

			//draw the left boundary
			g.setColor(Color.white);
			// The white and light gray left and top edges give the tab a raised look against the
			// shadow on the right.
			g.drawLine(arrBeg[j],yOffset+2, arrBeg[j], Z);
			g.drawLine(arrBeg[j]+1,yOffset+1, arrEnd[j]-3, yOffset+1);
			g.setColor(Color.lightGray);
			g.drawLine(arrBeg[j]+1,yOffset+2, arrBeg[j]+1, Z);
			g.drawLine(arrBeg[j]+2,yOffset+2, arrEnd[j]-3, yOffset+2);
		}
		
		//draw the two segments of the bounding line of the plane
		//do it twice, to make a boundary of two lines
		g.setColor(Color.darkGray);
		// The first pass draws dark gray at Z-2 and then switches to white for Z-1. The line
		// leaves a gap under the selected tab, and the left or right segment is skipped when the
		// first or last tab is selected.
		for(int i=0;i<2;i++)
		{
			if (selected != 0)
				g.drawLine(0,Z-2+i,arrBeg[selected],Z-2+i);
			if (selected != m_numTabs-1)
				g.drawLine(arrEnd[selected],Z-2+i,X,Z-2+i);
			g.setColor(Color.white);
		}
	}
  
  /**
	 * Returns the tab enabled status.
	 * @param tabId tab id.
   * @return true if the given tab is enabled, false otherwise.
   */
  public boolean isEnabled(int tabId)
  {
    // tabId is not range-checked, so it must be below the array length of 9.
    return arrEnabled[tabId];
  }

	/**
	 * Enables or disables the specified tab.
	 * @param name panel name.
	 * @param enabled new enabled state.
	 */
	public void setEnabled(String name, boolean enabled) 
	{
		for(int tabId=0; tabId<m_numTabs; tabId++)
			if (arrName[tabId].equals(name))
				setEnabled(tabId,enabled);
	}

	/**
	 * Enables or disables the specified tab.
	 * @param tabId tab id.
	 * @param enabled new enabled state.
	 */
  public void setEnabled(int tabId, boolean enabled) 
	{
    // Repaints only when the state actually changes.
    if (arrEnabled[tabId] != enabled)
		{
			arrEnabled[tabId] = enabled;
			repaint();
		}
	}

/////////////////////////////////////////////////////////////////////////

	class PsTabsHeader_MA extends MouseAdapter 
	{
		/**
		 * Mouse Pressed Action
		 **/
		public void mousePressed(MouseEvent e) 
		{
			// Clicks below the tab header are ignored.
			if (e.getY() >= Z)
			return;

			for(int i=0;i<m_numTabs;i++) 
			{
				// The bounds are strict, so a click exactly on a shared tab border selects
				// nothing.
				if (arrBeg[i]<e.getX() && e.getX()<arrEnd[i]) 
				{
					// Clicking the current tab or a disabled tab changes nothing.
					if (i == selected || !isEnabled(i))
						return;
					arrBeg[selected] += 2;
					arrEnd[selected] -= 2;
					selected = i;
					// The tab panel is told about the new selection before the header redraws.
					m_tabPanel.showFromHeader(arrName[selected]);
					arrBeg[selected] -= 2;
					arrEnd[selected] += 2;
					Graphics g = getGraphics();
					if (g != null)
					{
						paint(g);
						g.dispose();
					}
					break;
				}
			}
		}
	}
}
