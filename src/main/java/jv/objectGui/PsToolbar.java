package jv.objectGui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;

/** 
 * This class implements a toolbar which is a set of buttons holding images.
 *
 */
public final class PsToolbar extends PsPanel
{
/////////////////////////////////////////////////////////////////////////
//CLASS CONSTANTS

	/**
	 * Maximal number of items per line which can be contained in one  
	 * toolbar image.
	 */
	public static final int TOOLBAR_ITEMSPERLINE = 13;

	/**
	 * Table of possible action commands.
	 * Note, the order should coincide with the constants TOOLBAR_...
	 */
	protected static final String[] TOOLBAR_CHOICE =
	{
		"New Geometry",
		"Open Geometry",
		"Select Directory",
		"Save Scene", 
		"Reload Geometry from File",
		"Burn Material and Lighting as Texture",
		"Print",
		"Console",
		"Help",
		"Project Panel",
		"Config Panel",
		"Info Panel",
		"Material Panel",
		"Label Panel",
		"Texture Panel",
		"Vector Panel",
		"Axis Panel",
		"X-Ruler Panel",
		"Y-Ruler Panel",
		"Z-Ruler Panel",
		"Light Panel",
		"Camera Panel",
		"Display Panel",
		"Rotate",
		"Scale",
		"Scale Rectangle",
		"Translate",
		"Translate Z-Direction",
		"Pick Vertex",
		"Initial Pick",
		"Add Vertex",
		"Add Element",
		"Show Grid",
		"Camera Distance",
		"Camera Roll",
		"Perspectivity",
		"Camera1",
		"Camera2",
		"Animation Panel",
		"Delete Geometry",
		"Duplicate Geometry",
		"Extract",
		"Mark",
		"Configure",
		"Preferences ...",
		"Help ...",
		"Item1",
		"Item2",
		"Item3",	
		"License ...",
		"Warning",
		"Error",
		"Beginning",
		"Previous Key",
		"Fast Rewind",
		"Rewind",
		"Stop",
		"Play",
		"Fast Play",
		"Next Key",
		"End",
		"Add Key",
		"Remove Key",
		"Item5",
		"Item6", 
		"Item7",
		"Control Panel"
	};

	/**
	 * Maximal number of toolbar image items.
	 */
	public static final int MAX_NUM_ITEMS = 67;

	/**
	 * Action types. Each value is an index into TOOLBAR_CHOICE and into IMAGE_INDEX, so a new
	 * constant needs entries at the same position in both tables.
	 */
	public static final int TOOLBAR_NEW_GEOMETRY				=  0;
	public static final int TOOLBAR_OPEN_GEOMETRY				=  1;
	public static final int TOOLBAR_SELECT_DIRECTORY		=  2;
	public static final int TOOLBAR_SAVE_SCENE					=	 3;
	public static final int TOOLBAR_RELOAD_GEOMETRY			=	 4;
	public static final int TOOLBAR_BURN_TEXTURE				=	 5;
	public static final int TOOLBAR_PRINT								= 	 6;
	public static final int TOOLBAR_PANEL_CONSOLE				= 	 7;
	public static final int TOOLBAR_PANEL_HELP					=	 8;
	public static final int TOOLBAR_PANEL_PROJECT				=	 9;
	public static final int TOOLBAR_PANEL_CONFIG				= 	10;
	public static final int TOOLBAR_PANEL_INFO					= 	11;
	public static final int TOOLBAR_PANEL_MATERIAL			=	12;
	public static final int TOOLBAR_PANEL_LABEL					= 	13;
	public static final int TOOLBAR_PANEL_TEXTURE				= 	14;
	public static final int TOOLBAR_PANEL_VECTOR				= 	15;
	public static final int TOOLBAR_PANEL_AXIS					=	16;
	public static final int TOOLBAR_PANEL_AXIS_X				=	17;
	public static final int TOOLBAR_PANEL_AXIS_Y				= 	18;
	public static final int TOOLBAR_PANEL_AXIS_Z				= 	19;
	public static final int TOOLBAR_PANEL_LIGHT					= 	20;
	public static final int TOOLBAR_PANEL_CAMERA				= 	21;
	public static final int TOOLBAR_PANEL_DISPLAY				= 	22;
	public static final int TOOLBAR_MODE_ORBIT					=	23;
	public static final int TOOLBAR_MODE_SCALE					=	24;
	public static final int TOOLBAR_MODE_SCALERECT			=	25;
	public static final int TOOLBAR_MODE_TRANS					= 	26;
	public static final int TOOLBAR_MODE_TRANSZ					=	27;
	public static final int TOOLBAR_MODE_PICK						= 	28;
	public static final int TOOLBAR_MODE_INITIALPICK		=	29;
	public static final int TOOLBAR_MODE_ADDVERTEX			=	30;
	public static final int TOOLBAR_MODE_ADDELEMENT			=	31;
	public static final int TOOLBAR_SHOW_GRID						=	32;
	public static final int TOOLBAR_CAMERA_DISTANCE			= 	33;
	public static final int TOOLBAR_CAMERA_ROLL					= 	34;
	public static final int TOOLBAR_CAMERA_PERSPECTIVE	=	35;
	public static final int TOOLBAR_CAMERA1							= 	36;
	public static final int TOOLBAR_CAMERA2							= 	37;
	public static final int TOOLBAR_PANEL_ANIMATION			= 	38;
	public static final int TOOLBAR_DELETE							=	39;
	public static final int TOOLBAR_DUPLICATE						=	40;
	public static final int TOOLBAR_EXTRACT							= 	41;
	public static final int TOOLBAR_MARK								= 	42;
	public static final int TOOLBAR_CONFIGURE						=	43;
	public static final int TOOLBAR_PREFERENCES					= 	44;
	public static final int TOOLBAR_HELP								=	45;
	public static final int TOOLBAR_ITEM1								=	46;
	public static final int TOOLBAR_ITEM2								=	47;
	public static final int TOOLBAR_ITEM3								= 	48;
	public static final int TOOLBAR_LICENSE							= 	49;
	public static final int TOOLBAR_WARNING							= 	50;
	public static final int TOOLBAR_ERROR								=	51;
	public static final int TOOLBAR_ANIM_START					=	52;
	public static final int TOOLBAR_ANIM_PREVKEY				= 	53;
	public static final int TOOLBAR_ANIM_FASTREWIND			= 	54;
	public static final int TOOLBAR_ANIM_REWIND					= 	55;
	public static final int TOOLBAR_ANIM_STOP						= 	56;
	public static final int TOOLBAR_ANIM_PLAY						= 	57;
	public static final int TOOLBAR_ANIM_FASTPLAY				=	58;
	public static final int TOOLBAR_ANIM_NEXTKEY				=	59;
	public static final int TOOLBAR_ANIM_END						= 	60;
	public static final int TOOLBAR_ANIM_ADDKEY					= 	61;
	public static final int TOOLBAR_ANIM_REMOVEKEY			=	62;
	public static final int TOOLBAR_ITEM5								=	63;
	public static final int TOOLBAR_ITEM6								=	64;
	public static final int TOOLBAR_ITEM7								=	65;
	public static final int TOOLBAR_PANEL_CONTROL				= 	66;

	/**
	 * Table to map the Toolbar commands to the image.
	 */
	protected static final int[] IMAGE_INDEX = 
	{
		TOOLBAR_NEW_GEOMETRY,
		TOOLBAR_OPEN_GEOMETRY,
		TOOLBAR_SELECT_DIRECTORY,
		TOOLBAR_SAVE_SCENE,
		TOOLBAR_RELOAD_GEOMETRY,
		TOOLBAR_BURN_TEXTURE,
		TOOLBAR_PRINT,
		TOOLBAR_PANEL_CONSOLE,
		TOOLBAR_PANEL_HELP,
		TOOLBAR_PANEL_PROJECT,
		TOOLBAR_PANEL_CONFIG,
		TOOLBAR_PANEL_INFO,
		TOOLBAR_PANEL_MATERIAL,
		TOOLBAR_PANEL_LABEL,
		TOOLBAR_PANEL_TEXTURE,
		TOOLBAR_PANEL_VECTOR,
		TOOLBAR_PANEL_AXIS,
		TOOLBAR_PANEL_AXIS_X,
		TOOLBAR_PANEL_AXIS_Y,
		TOOLBAR_PANEL_AXIS_Z,
		TOOLBAR_PANEL_LIGHT,
		TOOLBAR_PANEL_CAMERA,
		TOOLBAR_PANEL_DISPLAY,
		TOOLBAR_MODE_ORBIT,
		TOOLBAR_MODE_SCALE,
		TOOLBAR_MODE_SCALERECT,
		TOOLBAR_MODE_TRANS,
		TOOLBAR_MODE_TRANSZ,
		TOOLBAR_MODE_PICK,
		TOOLBAR_MODE_INITIALPICK,
		TOOLBAR_MODE_ADDVERTEX,
		TOOLBAR_MODE_ADDELEMENT,
		TOOLBAR_SHOW_GRID,
		TOOLBAR_CAMERA_DISTANCE,
		TOOLBAR_CAMERA_ROLL,
		TOOLBAR_CAMERA_PERSPECTIVE,
		TOOLBAR_CAMERA1,
		TOOLBAR_CAMERA2,
		TOOLBAR_PANEL_ANIMATION,
		TOOLBAR_DELETE,
		TOOLBAR_DUPLICATE,
		TOOLBAR_EXTRACT,	
		TOOLBAR_MARK,
		TOOLBAR_CONFIGURE,
		TOOLBAR_PREFERENCES,
		TOOLBAR_HELP,
		TOOLBAR_ITEM1,
		TOOLBAR_ITEM2,
		TOOLBAR_ITEM3,
		TOOLBAR_LICENSE,
		TOOLBAR_WARNING,
		TOOLBAR_ERROR,
		TOOLBAR_ANIM_START,
		TOOLBAR_ANIM_PREVKEY,
		TOOLBAR_ANIM_FASTREWIND,
		TOOLBAR_ANIM_REWIND,
		TOOLBAR_ANIM_STOP,
		TOOLBAR_ANIM_PLAY,
		TOOLBAR_ANIM_FASTPLAY,
		TOOLBAR_ANIM_NEXTKEY,
		TOOLBAR_ANIM_END,
		TOOLBAR_ANIM_ADDKEY,
		TOOLBAR_ANIM_REMOVEKEY,
		TOOLBAR_ITEM5,
		TOOLBAR_ITEM6,
		TOOLBAR_ITEM7,
		TOOLBAR_PANEL_CONTROL
	};

/////////////////////////////////////////////////////////////////////////
//CLASS VARIABLES

	/**
	 * Toolbar image consisting of several toolbar icons in one combined image.
	 */
	protected static Image m_imgToolbar;

	/**
	 * Icon size in toolbar imlage.
	 */
	protected static int m_iconSize;

	/**
	 * Icon grid increment in toolbar image.
	 */
	protected static int m_iconIncr;

	/**
	 * Has been tested.
	 */
	private static boolean m_bHasBeenTested = false;

/////////////////////////////////////////////////////////////////////////
//CONSTRUCTORS

	/**
	 * Constructor creates an empty toolbar.
	 */
	public PsToolbar()
  {
		m_imgToolbar = null;
		m_bHasBeenTested = false;
    init();
  }

/////////////////////////////////////////////////////////////////////////
//INIT METHODS

	/** 
	 * Initialize the toolbar. 
	 */
  @Override
	public void init()
	{
		// hGap is passed to the stack layout. vGap becomes the inset size around the items.
		final int hGap = 0;
		final int vGap = 3;

		// Set a very light gray color as default.
    setBackground(new Color(227,227,227));
		
		// Set inset size.
    setInsetSize(vGap);
		
		// Set border type.
    setBorderType(BORDER_LINETOP);
		
    PsStackLayout mgr = new PsStackLayout(hGap); 
		mgr.setType(PsStackLayout.HORIZONTAL);
    setLayout(mgr);
  }
  
/////////////////////////////////////////////////////////////////////////
// PUBLIC METHODS OF TOOLBAR

	/**
	 * This adds a new toolbar item to panel.
	 * @param itemId ToolbarItem action type.
	 * @param listener action listener of the item.
	 */
	public void addItem(int itemId, ActionListener listener)
	{		
		PsToolbarItem item = new PsToolbarItem(itemId);
		item.addActionListener(listener);
		// itemId must be a valid index into TOOLBAR_CHOICE, otherwise this lookup throws. The
		// table entry becomes the item's single action command and its status text.
		item.setChoice(TOOLBAR_CHOICE[itemId]);
		add(item);
	}
  
	/** 
	 * Add invisible guide line.
	 */
	public void addGuide()
	{
		addLine(1, ORIENT_GUIDE); 
	}
  
	/** 
	 * Add symbolic separator line.
	 */
	public void addSeparator()
	{
		addLine(1, ORIENT_VERTICAL); 
	}
  

/////////////////////////////////////////////////////////////////////////
// CLASS METHODS
	/**
	 * Loads default toolbar image from Java resources.
	 * @return flag, true if load was successful.
	 */
	public static boolean loadDefaultImage() 
	{

		// The load runs at most once per class. After the first attempt, later calls only report
		// whether an image exists.
		if (!m_bHasBeenTested)
		{
			final int iconSize = 16;
			// The grid step between icons is 16>>4 = 1 pixel, so icons lie at 17-pixel spacing in
			// the combined image.
			final int iconIncr = iconSize>>4;
			String imgFile = PsConfig.getImageToolbar();
			loadImage(imgFile, iconSize, iconIncr);
		}
		if (m_imgToolbar!=null)
			return true;
		else 
			return false;
	}

	/**
	 * Loads toolbar image from Java resources.
	 * @param imgFile image file to be loaded.
	 * @param iconSize icon image size.
	 * @param iconIncr grid coordinate increment.
	 */
	public static void loadImage(String imgFile, int iconSize, int iconIncr) 
	{
		// A null file name is rejected before the tested flag is set, so a later call can still
		// attempt a load.
		if (imgFile == null)
		{
			PsDebug.warning("missing image file");
			return;
		}
		// The flag is set before the load, so a failed load is never retried. Icon size and grid
		// step are fixed by the first successful call.
		if (m_imgToolbar == null && !m_bHasBeenTested)
		{
			m_bHasBeenTested = true;
			m_iconSize = iconSize;
			m_iconIncr = iconIncr;
			m_imgToolbar = PsImage.getImageResource(imgFile);
			if (m_imgToolbar == null)
			{
				PsDebug.warning("failed loading image = "+imgFile);
				try
				{
					// Fallback loads the image from the code base. Any exception is swallowed and
					// leaves m_imgToolbar as obtained so far.
					m_imgToolbar = PsImage.getImage(PsConfig.getCodeBase()+imgFile);
					PsImage.loadImage(PsConfig.getApplet(), m_imgToolbar);
				}
				catch(Exception ex) {}
			}
		}		
	}

	/** 
	 * Returns the icon image of the given toolbar item, or null if not available. 
	 */
	public static Image getImage(Component comp, int imgId)
	{
		// make sure image is loaded
		if (!m_bHasBeenTested)
			loadDefaultImage();
		// Without a toolbar image every item gets null, and PsToolbarItem then falls back to a
		// plain border.
		if (m_imgToolbar == null)
			return null;	
			
		// check capabilities of toolbar
		if (imgId<0 || IMAGE_INDEX.length<=imgId)
		{
			PsDebug.warning("index of image icon out of bounds, imgId = "+String.valueOf(imgId));
			return null;
		}

		// get image position of action type
		int imgPosition = IMAGE_INDEX[imgId];
		
		// get position in toolbar image
  	int xInd = imgPosition % PsToolbar.TOOLBAR_ITEMSPERLINE;
  	// Icons are laid out in rows of TOOLBAR_ITEMSPERLINE (13). Position 30 gives column 4 and row
  	// 2.
  	int yInd = imgPosition / PsToolbar.TOOLBAR_ITEMSPERLINE;

		// get subimage to be displayed from toolbar
		Image imgIcon;
		// The top-left pixel of the icon is at column and row times (size + step). With 16 and 1,
		// position 30 starts at x=68, y=34, and a 16x16 block is read.
		int[] pix = PsImage.getPixels(m_imgToolbar,
																 xInd*(m_iconSize+m_iconIncr),
																 yInd*(m_iconSize+m_iconIncr),
																 m_iconSize, m_iconSize,
																 null, 0, m_iconSize);
		imgIcon = PsImage.createImageFromPixels(comp, 
												pix, m_iconSize, m_iconSize, 0, m_iconSize);
		return imgIcon;
	}
}
