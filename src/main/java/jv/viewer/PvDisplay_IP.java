package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.project.PgGeometryIf;
import jv.project.PvGeometryIf;
import jv.project.PvLightIf;

/** 
 * The Class PvDisplay_IP is an information panel of a Viewer display.
 */
public final class PvDisplay_IP extends PsPanel
	implements ActionListener, ItemListener
{	
	/** Reference to the display of the information panel. */
	protected PvDisplay m_display;
	
	/** TextField showing the name of the display */
	protected TextField m_tName;
	
	/** Panel used for the display of color fields. */
	protected Panel m_pColor;

	/** Panel used for the display of integer fields. */
	protected Panel m_pSize;
	
	/** Checkbox for showing the title */
	protected Checkbox m_cTitle;
	/** Checkbox for enabling animation */
	protected Checkbox m_cAnimation;
	/** Checkbox for showing the axes */
	protected Checkbox m_cAxes;	
	/** Checkbox for showing an image */
	protected Checkbox m_cShowImage;
	
	/** Checkbox for showing a bounding box */
	protected Checkbox m_cBndbox;
	/** Checkbox for enabling clear screen */
	protected Checkbox m_cClearScreen;
	/** Checkbox for showing a depth cue */
	protected Checkbox m_cDepthcue;
	/** Checkbox for enabling double buffer */
	protected Checkbox m_cDoubleBuffer;
	/** Checkbox for enabling showing an edge aura */
	protected Checkbox m_cEdgeAura;
	/** Checkbox for enabling showing once every edge */
	protected Checkbox m_cEdgesOnce;
	/** Checkbox for showing a frame */
	protected Checkbox m_cFrame;
	/** Checkbox for enabling showing a grid */
	protected Checkbox m_cGrid;
	/** Checkbox for enabling showing a magnet */
	protected Checkbox m_cMagnet;
	/** Checkbox for setting the painter's algorithm */
	protected Checkbox m_cPainters;
	/** Checkbox for enabling a Z-buffer */
	protected Checkbox m_cZBuffer;
	/** Checkbox for enabling antialiased display. */
	protected Checkbox m_cAntiAlias;
	/** Checkbox for enabling integer picking */
	protected Checkbox m_cIntegerPick;
	/** Checkbox for enabling the box ratio */
	protected Checkbox m_cBoxRatio;
	/** Checkbox for enabling 3D look */
	protected Checkbox m_c3DLook;
	/** Checkbox for enabling adaptive size */
	protected Checkbox m_cAdaptiveSize;
	
	/** Checkbox for showing frames per second. */
	protected Checkbox m_cFps;
	/** Label for frames per second. */
	protected Label m_lFps;
	/** Panel for showing display performance. */
	protected PsPanel m_pFps;
	
	/** Checkbox group for selection mode. */
	protected CheckboxGroup m_gSelectionMode;
	/** Checkbox for single selection mode. */
	protected Checkbox m_cSingle;
	/** Checkbox for multiple selection mode. */
	protected Checkbox m_cMultiple;
	
	/** List of visible geometries. */
	protected List m_listVisible;
	/** List of selected geometries. */
	protected List m_listSelect;
	/** Flag for delete geometry mode */
	protected boolean m_bDeleteMode = false;
	/** Button color when not in delete geometry mode. */
	private Color m_deleteColor;
	/** Flag for duplicate geometry mode */
	protected boolean m_bDuplicateMode = false;
	/** Button color when not in duplicate geometry mode. */
	private Color m_duplicateColor;
	
	/** Checkbox for the aspect flag of the display */
	protected Checkbox m_cAspect;
	/** TextField for image file name */
	protected TextField m_tImage;
	/** String for image file name.	*/
	protected String m_fileName; 
	/** String for image directory.	*/
	protected String m_dirName;
	/** Button for browsing image file name */
	protected Button m_bBrowse;

	/** Checkbox group for background or foreground image.	*/
	protected CheckboxGroup m_gImageMode;
	/** Checkbox for background image. */
	protected Checkbox m_cBack;
	/** Checkbox for foreground image.	*/
	protected Checkbox m_cFront;
	/** Choice menu for image fitting.*/
	protected Choice m_cImageFit;

	/** Button for centering an object. */
	protected Button m_bCenter;
	/** Button for zooming onto an object. */	
    protected Button m_bFit;
	/** Button for merging geometries. */	
	protected Button m_bMerge;
	/** Button for duplicating selected geometry. */	
	protected Button m_bDuplicate;
	/** Button for deleting selected geometry. */	
	protected Button m_bDelete;
	/** Button for resetting the display. */
	protected Button m_bReset; 
	/** Button for fully reinitializing the display. */
	protected Button m_bResetFull;
		
	/** Constructor. */
	public PvDisplay_IP() 
	{
		super();
		// The class is final, so this test always holds and init runs once from the constructor.
		if (getClass() == PvDisplay_IP.class) 
		init();
	}

	/** Initialization. */
	public void init() 
	{
		super.init();
		setInsetSize(4);
		setBorderType(BORDER_LINE);

		PsPanel pName = new PsPanel(new PsSlotLayout(6));
		Label lTitle = getTitle(PsConfig.getMessage(true, 24000, "Display"), PsConfig.getFont(PsConfig.FONT_HEADER2));
		pName.add("2", lTitle);
		m_cAspect = new Checkbox(PsConfig.getMessage(true, 24000, "Aspect"));
		m_cAspect.addItemListener(this);
		pName.add("1", m_cAspect);
		m_tName = new TextField("", 7);
		m_tName.addActionListener(this);
		pName.add("3", m_tName);
		this.add(pName);
	
		// Add panels for size and colors.
		m_pSize  = new Panel(new GridLayout(2, 1));
		this.add(m_pSize);
		m_pColor = new Panel(new GridLayout(2,1));
		this.add(m_pColor);
		addLine(1);
		
		PsPanel pBackImage = new PsPanel(new GridLayout(3, 2));
		pBackImage.setInsetSizeHorizontal(4);
		pBackImage.addSubTitle(PsConfig.getMessage(24266));
			
		Panel pImageMode = new Panel(new GridLayout(1, 2));
		m_gImageMode = new CheckboxGroup();
			
		m_cBack = new Checkbox(PsConfig.getMessage(24267), m_gImageMode, true);
		m_cBack.addItemListener(this);
		pImageMode.add(m_cBack);
		m_cFront = new Checkbox(PsConfig.getMessage(24268), m_gImageMode, false); 
		m_cFront.addItemListener(this);
		pImageMode.add(m_cFront);
		pBackImage.add(pImageMode);
		
		m_cShowImage = new Checkbox(PsConfig.getMessage(24037));
		m_cShowImage.addItemListener(this);
		pBackImage.add(m_cShowImage);

		m_cImageFit = new Choice();
		m_cImageFit.addItemListener(this);
		m_cImageFit.addItem(PsConfig.getMessage(24090));
		m_cImageFit.addItem(PsConfig.getMessage(24236));
		m_cImageFit.addItem(PsConfig.getMessage(24092));
		m_cImageFit.addItem(PsConfig.getMessage(24091));
        m_cImageFit.setEnabled(false);
		pBackImage.add(m_cImageFit);

		Panel textPanel = new Panel(new PsSlotLayout(3));
		textPanel.add("2", new Label(PsConfig.getMessage(24093)));
		m_bBrowse = new Button(PsConfig.getMessage(24094));
		m_bBrowse.addActionListener(this);
		textPanel.add("1", m_bBrowse);
		m_bBrowse.setEnabled(false);
		pBackImage.add(textPanel);

		m_tImage = new TextField();
		m_tImage.addActionListener(this);
		m_tImage.setEnabled(false);
		pBackImage.add(m_tImage);
		this.add(pBackImage);

		addLine(1);
		PsPanel pFlags = new PsPanel(new GridLayout(10, 2));
		pFlags.setInsetSizeHorizontal(4);
		this.add(pFlags);
		pFlags.addSubTitle(PsConfig.getMessage(24269));
					   
		m_cTitle = new Checkbox(PsConfig.getMessage(true, 24000, "Show Title"));
		m_cTitle.addItemListener(this);
		pFlags.add(m_cTitle);
	
		m_cAnimation = new Checkbox(PsConfig.getMessage(24270));
		m_cAnimation.addItemListener(this);
		pFlags.add(m_cAnimation);
	
		m_cAxes = new Checkbox(PsConfig.getMessage(24271));
		m_cAxes.addItemListener(this);
		pFlags.add(m_cAxes);
	
		m_cEdgesOnce = new Checkbox(PsConfig.getMessage(24276));
		m_cEdgesOnce.addItemListener(this);
		pFlags.add(m_cEdgesOnce);
		
		m_cBndbox = new Checkbox(PsConfig.getMessage(24272));
		m_cBndbox.addItemListener(this);
		pFlags.add(m_cBndbox);
		
		m_cDepthcue = new Checkbox(PsConfig.getMessage(24273));
		m_cDepthcue.addItemListener(this);
		pFlags.add(m_cDepthcue); 

		m_cFrame = new Checkbox(PsConfig.getMessage(24274));
		m_cFrame.addItemListener(this);
		pFlags.add(m_cFrame); 

		m_cGrid = new Checkbox(PsConfig.getMessage(24196));
		m_cGrid.addItemListener(this);
		pFlags.add(m_cGrid); 

		m_cPainters = new Checkbox(PsConfig.getMessage(24275));
		m_cPainters.addItemListener(this);
		pFlags.add(m_cPainters); 

		m_cEdgeAura = new Checkbox(PsConfig.getMessage(24277));
		m_cEdgeAura.addItemListener(this);
		pFlags.add(m_cEdgeAura); 

		m_cClearScreen = new Checkbox(PsConfig.getMessage(24278));
		m_cClearScreen.addItemListener(this);
		pFlags.add(m_cClearScreen); 

		m_cZBuffer = new Checkbox(PsConfig.getMessage(24279));
		m_cZBuffer.addItemListener(this);
		pFlags.add(m_cZBuffer); 

		m_cAntiAlias = new Checkbox(PsConfig.getMessage(24280));
		m_cAntiAlias.addItemListener(this);
		pFlags.add(m_cAntiAlias); 

		m_cDoubleBuffer = new Checkbox(PsConfig.getMessage(24281));
		m_cDoubleBuffer.addItemListener(this);
		pFlags.add(m_cDoubleBuffer); 
		
		m_cIntegerPick = new Checkbox(PsConfig.getMessage(24346));
		m_cIntegerPick.addItemListener(this);
		pFlags.add(m_cIntegerPick); 
		
		m_c3DLook = new Checkbox(PsConfig.getMessage(24419));
		m_c3DLook.addItemListener(this);
		pFlags.add(m_c3DLook); 

		m_cMagnet = new Checkbox(PsConfig.getMessage(24366));
		m_cMagnet.addItemListener(this);
		pFlags.add(m_cMagnet); 

		m_cAdaptiveSize = new Checkbox(PsConfig.getMessage(24420));
		m_cAdaptiveSize.addItemListener(this);
		pFlags.add(m_cAdaptiveSize); 
		
		m_cBoxRatio = new Checkbox(PsConfig.getMessage(24347));
		m_cBoxRatio.addItemListener(this);
		
		addLine(1);
		m_pFps = new PsPanel(new GridLayout(2, 1));
		Panel pFps = new Panel(new GridLayout(1, 2));
		m_cFps = new Checkbox(PsConfig.getMessage(24282));
		m_cFps.addItemListener(this);
		m_cFps.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		m_cFps.setState(false);
		pFps.add(m_cFps);
		m_lFps = new Label(PsConfig.getMessage(24261));
		pFps.add(m_lFps);
		m_pFps.add(pFps);
		this.add(m_pFps);

		// Geometry section
		PsPanel pGeometries = new PsPanel();
		add(pGeometries);
		
		PsPanel pHeader = new PsPanel(new GridLayout(1, 2));
		pHeader.addSubTitle(PsConfig.getMessage(24283));
		
		Panel pSelectionMode = new Panel(new GridLayout(1, 2));		
		m_gSelectionMode = new CheckboxGroup();

		m_cSingle = new Checkbox(PsConfig.getMessage(24066), m_gSelectionMode, false);
		m_cSingle.addItemListener(this);
		pSelectionMode.add(m_cSingle);
		// Multiple selection is only the initial choice. update replaces it from PAINT_SINGLE.
		m_cMultiple = new Checkbox(PsConfig.getMessage(24067), m_gSelectionMode,true);
		m_cMultiple.addItemListener(this);
		pSelectionMode.add(m_cMultiple);

		pHeader.add(pSelectionMode);
		pGeometries.add(pHeader);

		PsPanel pGeoms = new PsPanel(new GridLayout(1, 2));
		
		Panel sel = new Panel(new BorderLayout());
		Label lSel = new Label(PsConfig.getMessage(24284));		
		sel.add(lSel, BorderLayout.NORTH);
		// The selection list allows one entry at a time, while the visible list allows several, so
		// each geometry can be shown or hidden on its own.
		m_listSelect = new List(5, false);
		m_listSelect.addItemListener(this);
		sel.add(m_listSelect, BorderLayout.CENTER);
		pGeoms.add(sel);

		Panel vis = new Panel(new BorderLayout());
		Label lVis = new Label(PsConfig.getMessage(24285));
		vis.add(lVis, BorderLayout.NORTH);
		m_listVisible = new List(5, true);
		m_listVisible.addItemListener(this);
		vis.add(m_listVisible, BorderLayout.CENTER);
		pGeoms.add(vis);	

		pGeometries.add(pGeoms);
		
		PsPanel pButton = new PsPanel(new GridLayout(2, 1));
		add(pButton);  
		PsPanel pBottomButtons = new PsPanel(new FlowLayout());
		pButton.add(pBottomButtons);

		m_bMerge = new Button(PsConfig.getMessage(24286));
		m_bMerge.addActionListener(this);
		pBottomButtons.add(m_bMerge);
		m_bDuplicate = new Button(PsConfig.getMessage(24287));
		m_bDuplicate.addActionListener(this);
		pBottomButtons.add(m_bDuplicate);
		m_bDelete = new Button(PsConfig.getMessage(24288));
		m_bDelete.addActionListener(this);
		pBottomButtons.add(m_bDelete);

		PsPanel pBottomButtons2 = new PsPanel(new FlowLayout());
		pButton.add(pBottomButtons2);
	
		m_bCenter = new Button(PsConfig.getMessage(24090));
		m_bCenter.addActionListener(this);
		pBottomButtons2.add(m_bCenter);
		m_bFit = new Button(PsConfig.getMessage(24236));
		m_bFit.addActionListener(this);
		pBottomButtons2.add(m_bFit);
		m_bReset = new Button(PsConfig.getMessage(24104));
		m_bReset.addActionListener(this);
		pBottomButtons2.add(m_bReset);
		m_bResetFull = new Button(PsConfig.getMessage(24421));
		m_bResetFull.addActionListener(this);
		pBottomButtons2.add(m_bResetFull);
	}

	/** Set display as parent of this panel.
	 * Adds the info panels of the display's colors, size and, if present, FPS sleep time. */
	public void setParent(PsUpdateIf parent) 
	{
		super.setParent(parent);
		// The parent must be a PvDisplay, or this cast throws. init must have run first, because
		// the panels filled below are created there.
		m_display = (PvDisplay)parent;
		m_pColor.add(m_display.m_backgroundColor.getInfoPanel());
		m_pColor.add(m_display.m_foregroundColor.getInfoPanel());
		m_pSize.add(m_display.m_width.getInfoPanel());
		m_pSize.add(m_display.m_height.getInfoPanel());
		if (m_pFps != null)
			m_pFps.add(m_display.m_sleep.getInfoPanel());
		validate();
		return;
	}

	/** Update for given display.	
	 *  Response to actual information of a display.
	 * This update may be triggered either by the current panel or an external component.  
	 * Tests, whether a given object is the display, and if a display has been defined. 
	 * @param source  source for triggering this update
     * @return true  if source was handled accordingly
     */
	public boolean update(Object source) 
	{
		// Before setParent has run there is no display, so update only warns and returns false.
		if (m_display == null) {
			PsDebug.warning("missing display");
			return false;
		}
		if (source == m_display) {
			PsPanel.setText(m_tName, m_display.getName());
			// The image field, fit choice and show checkbox always reflect the layer currently
			// chosen in m_gImageMode, either background or foreground.
			if (m_gImageMode.getSelectedCheckbox() == m_cBack) {
                updateGuiOfImage(m_cBack, m_display.isShowingBackgroundImage());
                PsPanel.select(m_cImageFit, m_display.getBackgroundImageFit());
            } else {
                updateGuiOfImage(m_cFront, m_display.isShowingForegroundImage());
                PsPanel.select(m_cImageFit, m_display.getForegroundImageFit());            	
            }
			PsPanel.setState(m_cTitle, m_display.isShowingTitle());
			PsPanel.setState(m_cAnimation, m_display.isEnabledAnimation());
			PsPanel.setState(m_cAxes, m_display.isShowingAxes());
			PsPanel.setState(m_cBndbox, m_display.isShowingBndBox());
			PsPanel.setState(m_cClearScreen, m_display.isEnabledClearScreen());
			PsPanel.setState(m_cDepthcue, m_display.isShowingDepthcue());
			PsPanel.setState(m_cDoubleBuffer, m_display.isEnabledDoubleBuffer());
			PsPanel.setState(m_cEdgeAura, m_display.isShowingEdgeAura());
			// Edge aura is unavailable while the z-buffer is on. The same rule is applied when the
			// z-buffer checkbox changes.
			PsPanel.setEnabled(m_cEdgeAura, !m_display.isEnabledZBuffer());
			// The antialias checkbox is refreshed only while the display's current antialias state
			// equals its saved state. Otherwise the checkbox keeps its present state.
			if (m_display.isEnabledAntiAlias() == m_display.m_bSaveEnableAntiAlias)
				PsPanel.setState(m_cAntiAlias, m_display.isEnabledAntiAlias());
			PsPanel.setState(m_cEdgesOnce, m_display.isShowingEdgesOnce());
			PsPanel.setState(m_cFrame, m_display.isShowingFrame());
			PsPanel.setState(m_cGrid, m_display.isShowingGrid());
			PsPanel.setState(m_cMagnet, m_display.isShowingMagnet());
			PsPanel.setState(m_cPainters, m_display.isEnabledPainters());
			// Painter's algorithm is disabled only when both the fast z-buffer and the z-buffer
			// are on.
			PsPanel.setEnabled(m_cPainters, !PvDisplay.isEnabledFastZBuffer() || !m_display.isEnabledZBuffer());
			PsPanel.setState(m_cZBuffer, m_display.isEnabledZBuffer());
			// The z-buffer checkbox cannot be changed while the display requires a z-buffer.
			PsPanel.setEnabled(m_cZBuffer, !m_display.m_bRequiresZBuffer);
			if (m_pFps != null)
				PsPanel.setState(m_cFps, m_display.m_bFpsEnabled);	

			PvGeometryIf geom[] = m_display.getAllGeometryContainers();
			PgGeometryIf selectedGeom = m_display.getSelectedGeometry();
		
			// PAINT_SINGLE marks single selection mode.
			if (m_display.hasPaintTag(PvDisplay.PAINT_SINGLE))
				PsPanel.setSelectedCheckbox(m_gSelectionMode, m_cSingle);
			else
				PsPanel.setSelectedCheckbox(m_gSelectionMode, m_cMultiple);
		
			// This is the same paint tag that the integer pick checkbox sets in itemStateChanged.
			PsPanel.setState(m_cIntegerPick, m_display.hasPaintTag(PvDisplay.PAINT_INTEGER_PICK));
			PsPanel.setState(m_cBoxRatio, m_display.isEnabledBoxRatio());
			// The box ratio checkbox is enabled exactly when the display has a box ratio. Its
			// state is toggled only when it differs from that.
			if (m_cBoxRatio.isEnabled() != (m_display.getBoxRatio()!=null))
				m_cBoxRatio.setEnabled(!m_cBoxRatio.isEnabled());

			PsPanel.setState(m_c3DLook, m_display.isEnabled3DLook());
			PsPanel.setState(m_cAdaptiveSize, m_display.isEnabledAdaptiveSize());	
		
			// Both lists are rebuilt only when the visible list differs from the geometry
			// containers in count or in any name at the same position. The two lists and
			// getAllGeometryContainers must keep the same order, because itemStateChanged uses a
			// list index directly as an index into the containers.
			boolean bItemsSame = true;
			int geomLen = 0;
			int numItems = m_listVisible.getItemCount();
			if (geom != null)
				geomLen = geom.length;
			if (numItems == geomLen) {
				for (int i=0; i<geomLen; i++) {
					String item = m_listVisible.getItem(i);
					if (item == null || !item.equals(geom[i].getGeometry().getName())) {
						bItemsSame = false;
						break;
					}
				}
			} else
				bItemsSame = false;
		
			if (!bItemsSame) {
				if (numItems > 0){
					m_listVisible.removeAll();
					m_listSelect.removeAll();
				}
				for (int i=0; i<geomLen; i++) {
					String name = geom[i].getGeometry().getName();
					m_listVisible.add(name);
					m_listSelect.add(name);
				}
			}
			// A rebuild clears all selections, so this loop reapplies visibility and selection on
			// every update. m_listSelect allows a single selection, so select(i) replaces any
			// earlier choice and no deselect is needed.
			for (int i = 0; i<geomLen; i++) {
				if (geom[i].isVisible() != m_listVisible.isIndexSelected(i)) {
					if (geom[i].isVisible())
						m_listVisible.select(i);
					else
						m_listVisible.deselect(i);
				}
				if (geom[i].getGeometry() == selectedGeom && !m_listSelect.isIndexSelected(i))
					m_listSelect.select(i);
			}
			return true;	
		}
		return super.update(source);
	}
    
	/** Action on text fields and buttons.
	 *  Response to the name and image file fields and to control buttons such as
	 * 'browse image files'. Tests for the particular action to perform. 
	 * @param e action event */
	public void actionPerformed(ActionEvent e) 
	{
		if (m_display == null)
			return;
		
		Object source = e.getSource();

		// Update filename for image. 
		if (source == m_tImage) {

			// Verify entered file name.
			m_fileName = m_tImage.getText();  
			m_fileName = m_fileName.trim();
			Image img = null;
			// A null result from loadImage means the file could not be loaded. In that case the
			// display is left unchanged.
			if ((img = m_display.loadImage(this, m_fileName)) == null)
				return;	
		
			if (m_gImageMode.getSelectedCheckbox() == m_cBack) {
				m_display.setBackgroundImage(img);
				m_display.setBackgroundImageFile(m_fileName);
			} else {
				m_display.setForegroundImage(img);
				m_display.setForegroundImageFile(m_fileName);			
			}		
			m_display.update(m_display.m_currentCamera);	

		} else if (source == m_tName) { 
			// Set new name for display.
			String name = m_tName.getText();
			// An empty name is rejected and the field is restored to the display's current name.
			if (name == null || name.equals("")){
				m_tName.setText( m_display.getName());
				PsDebug.warning("missing name, geometry must have a non-empty name.");
				return;
			}
			// The frame and viewer titles are updated before the display is renamed.
			if (m_display.m_frame != null){
				if (m_display.m_frame instanceof PsMainFrame)
					((PsMainFrame)(m_display.m_frame)).setShortTitle(name);
				if (m_display.m_viewer != null)
					((PvViewer)(m_display.m_viewer)).updateFrame(m_display.m_frame, name);
			}
			m_display.setName(name);			
			m_display.update(this);

		} else if (source == m_bBrowse) {
            
			// Outside an application no file dialog is opened. Browse then loads whatever is typed
			// in the image field.
			if (!PsConfig.isApplication()) {
				m_fileName = m_tImage.getText();  
				m_fileName = m_fileName.trim();
			} else {
				FileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24105), 
					PgFileDialog.LOAD);		
				if (m_dirName == null)
					m_dirName = PsConfig.getCodeBase()+"images";
				fd.setDirectory(m_dirName);

				fd.setVisible(true);
				String fileName = fd.getFile();
				fd.dispose();
				// getFile returns null when the dialog is cancelled.
				if (fileName == null)
					return;					

				// Get filename and perform loading.
				m_dirName = fd.getDirectory();
				// The directory and file name are joined directly, so the directory string has to
				// end with a separator.
				m_fileName = m_dirName + fileName;

				m_fileName = m_fileName.trim();
			}

			// Verify entered file name.
			Image img = null;
			if ((img = m_display.loadImage(this, m_fileName )) == null)
				return;	
		
			if (m_gImageMode.getSelectedCheckbox() == m_cBack) {
				m_display.setBackgroundImage(img);
				m_display.setBackgroundImageFile(m_fileName);
			} else {
				m_display.setForegroundImage(img);
				m_display.setForegroundImageFile(m_fileName);			
			}		
	    
			// The field is updated only after a successful load.
			PsPanel.setText(m_tImage, m_fileName);					    				    
			m_display.update(m_display.m_currentCamera);	
		    
		} else if (source == m_bCenter) {
			m_display.center();
			m_display.update(m_display.m_currentCamera);

		} else if (source == m_bFit) {
			m_display.fit();
			m_display.update(m_display.m_currentCamera);

		} else if (source == m_bMerge) {
			// Get all visible geometries and merge them together.
			// Remove all but one visible geometry.
			PgGeometryIf allGeom[] = m_display.getGeometries();
			PgGeometryIf geom      = null;
			// Get one visible instance.
			for (int i=0; i<allGeom.length; i++) {
				if (allGeom[i].isVisible()) {
					geom = allGeom[i];
					break;
				}
			}
			// With no visible geometry, nothing changes and only a warning is issued.
			if (geom == null) {
				PsDebug.warning("missing visible geometry.");
				return;
			}
			// Now get all other visible instances and merge with former one.
			for (int i=0; i<allGeom.length; i++) {
				if (allGeom[i].isVisible() && allGeom[i] != geom) {
					geom.merge(allGeom[i]);
					m_display.removeGeometry(allGeom[i]);
				}
			}
			geom.update(geom);
			m_display.selectGeometry(geom);
			m_display.update(m_display);
		} else if (source == m_bDuplicate) {
			// The button toggles a mode that applies to the next click in either list. Its colour
			// is saved before it turns red and is restored when the mode ends.
			if (m_bDuplicateMode) {
				m_bDuplicateMode = false;
				m_bDuplicate.setBackground(m_duplicateColor);
				m_bDuplicate.setLabel(PsConfig.getMessage(24287));
			} else {
				m_bDuplicateMode = true;
				m_duplicateColor = m_bDuplicate.getBackground();
				m_bDuplicate.setBackground(Color.red);
				m_bDuplicate.setLabel(PsConfig.getMessage(24289));
			}

		} else if (source == m_bDelete) {
			// Delete mode works like duplicate mode and is independent of it, so both can be on at
			// once.
			if (m_bDeleteMode) {
				m_bDeleteMode = false;
				m_bDelete.setBackground(m_deleteColor);
				m_bDelete.setLabel(PsConfig.getMessage(24288));
			} else {
				m_bDeleteMode = true;
				m_deleteColor = m_bDelete.getBackground();
				m_bDelete.setBackground(Color.red);
				m_bDelete.setLabel(PsConfig.getMessage(24289));
			}
 
		} else if (source == m_bReset) {
			m_display.reset();  
			m_display.update(m_display);
		     
		} else if (source == m_bResetFull) {
			m_display.init();  
			m_display.update(m_display);  
		}
		return;
	}

	/** Action on checkboxes or list.
	 *  Actions as depth cue, images, or visibility. Tests 
	 * for the particular action to perform. 
	 * @param e item event */
	public void itemStateChanged(ItemEvent e) 
	{
		if (m_display == null) 
			return;
		
		Object source = e.getSource();
		// m_sceneDefaults is saved here and restored at the end, so toggling settings from this
		// panel never changes it. The early returns below all happen before any call on the
		// display.
		long    savedDefaults  = m_display.m_sceneDefaults;

		if (source == m_cTitle) {
			m_display.showTitle(m_cTitle.getState());
			m_display.update(m_display.m_currentCamera);
	    
		} else if (source == m_cAnimation) {
			m_display.setEnabledAnimation(m_cAnimation.getState());	    

		} else if (source == m_cAspect) {
			m_display.m_bAspect = m_cAspect.getState();	    
	
		} else if (source == m_cAxes) {
			m_display.showAxes(m_cAxes.getState());
			m_display.update(m_display.m_currentCamera);	
	
		} else if (source == m_cBndbox) {
			// Show bounding box.
			m_display.showBndBox( m_cBndbox.getState() );
			m_display.update(m_display.m_currentCamera);
	    
		} else if (source == m_cClearScreen) {
			m_display.setEnabledClearScreen(m_cClearScreen.getState());	 
			// A redraw is triggered only when clear screen is switched on.
			if (m_cClearScreen.getState())
				m_display.update(m_display.m_currentCamera);	
	    
		} else if (source == m_cDepthcue) {
			// Show depth cue.
			m_display.showDepthcue(m_cDepthcue.getState());
			m_display.update(m_display.m_currentCamera);	

		} else if (source == m_cDoubleBuffer) {
			m_display.setEnabledDoubleBuffer(m_cDoubleBuffer.getState());	 
			m_display.update(m_display.m_currentCamera);	   

		} else if (source == m_cEdgeAura) {
			m_display.showEdgeAura(m_cEdgeAura.getState());	 
			m_display.update(m_display.m_currentCamera);	   

		} else if (source == m_cEdgesOnce) {
			// Show every edge only once.
			m_display.showEdgesOnce(m_cEdgesOnce.getState());
			m_display.update(m_display.m_currentCamera);	
		
		} else if (source == m_cFrame) {
			// Show frame.
			m_display.showFrame( m_cFrame.getState() );
			m_display.update(m_display.m_currentCamera);	    
	    	
		} else if (source == m_cGrid) {
			m_display.showGrid(m_cGrid.getState());
			m_display.update(m_display.m_currentCamera);
			
		} else if (source == m_cPainters) {
			m_display.setEnabledPainters(m_cPainters.getState());
			m_display.update(m_display.m_currentCamera);
	
		} else if (source == m_cZBuffer) {
			m_display.setEnabledZBuffer(m_cZBuffer.getState());	 
			// Edge aura is re-enabled or disabled from the display's resulting z-buffer state, not
			// from the checkbox.
			m_cEdgeAura.setEnabled(!m_display.isEnabledZBuffer());	
			m_display.update(m_display);	   

		} else if (source == m_cAntiAlias) {
			m_display.setEnabledAntiAlias(m_cAntiAlias.getState());	 
			m_display.update(m_display.m_currentCamera);	   

		} else if (source == m_cFps) {
			// The FPS checkbox also enables the sleep control and starts or stops the display, and
			// resets the label text.
			m_display.m_bFpsEnabled = m_cFps.getState();
			m_display.m_sleep.setEnabled(m_cFps.getState());
			PsPanel.setText(m_lFps, PsConfig.getMessage(24261));
			if (m_display.m_bFpsEnabled)
				m_display.start();
			else
				m_display.stop();

		} else if (source == m_cSingle) {
			// Selecting the mode that is already active does nothing. Otherwise the current
			// geometry is reselected so that the selection follows the new mode.
			if (m_display.hasPaintTag(PvDisplay.PAINT_SINGLE))
				return;
			m_display.setPaintTag(PvDisplay.PAINT_SINGLE, true);
			if (m_display.m_currentGeom != null)
				m_display.selectGeometry(m_display.m_currentGeom.getGeometry());
			m_display.update(m_display);	   
		} else if (source == m_cMultiple) {
			if (!m_display.hasPaintTag(PvDisplay.PAINT_SINGLE))
				return;
			// Unlike the single mode branch, this branch makes no display update.
			m_display.setPaintTag(PvDisplay.PAINT_SINGLE, false);
			if (m_display.m_currentGeom != null)
				m_display.selectGeometry(m_display.m_currentGeom.getGeometry());
			
		} else if (source == m_cBack) {
            // Switching layers shows that layer's own show state. If the layer is shown, its image
            // is reloaded from the file name stored in the display.
            boolean bShow = m_display.isShowingBackgroundImage();
            m_cShowImage.setState(bShow);
            updateImageInDisplay(m_cBack, bShow);
            updateGuiOfImage(m_cBack, bShow);
            m_display.update(m_display.m_currentCamera);	   
		} else if (source == m_cFront) {
            boolean bShow = m_display.isShowingForegroundImage();
            m_cShowImage.setState(bShow);
            updateImageInDisplay(m_cFront, bShow);
            updateGuiOfImage(m_cFront, bShow);
            m_display.update(m_display.m_currentCamera);   
		} else if (source == m_cImageFit) {
            if (m_gImageMode.getSelectedCheckbox() == m_cBack)
                m_display.setBackgroundImageFit(m_cImageFit.getSelectedIndex());
            else
                m_display.setForegroundImageFit(m_cImageFit.getSelectedIndex());
            m_display.update(m_display.m_currentCamera);	   
		} else if (source == m_cShowImage) {
            updateImageInDisplay(m_gImageMode.getSelectedCheckbox(), m_cShowImage.getState());
            updateGuiOfImage(m_gImageMode.getSelectedCheckbox(), m_cShowImage.getState());
            m_display.update(m_display.m_currentCamera);	   
			
		} else if (source == m_listVisible) {

			// For an AWT List, the item of an ItemEvent is the Integer index of the entry.
			// Out-of-range indices are ignored.
			int index = ((Integer)(e.getItem())).intValue();
			if (index < 0 || m_listVisible.getItemCount() <= index)
				return;
			PvGeometryIf geom[] = m_display.getAllGeometryContainers();
			// Delete mode takes precedence over duplicate mode. Either mode uses up the click, so
			// visibility and selection are left unchanged.
			if (m_bDeleteMode) {
				deleteGeom(geom[index].getGeometry());
				
			} else if (m_bDuplicateMode) {
				duplicateGeom(geom[index].getGeometry());
				
			} else {
				switch (e.getStateChange()) {
					// The item was selected.
					case ItemEvent.SELECTED:
						// In single selection mode (PAINT_SINGLE), selecting an entry selects
						// that geometry instead of making it visible. Deselecting always hides it,
						// in either mode.
						if (m_display.hasPaintTag(PvDisplay.PAINT_SINGLE))
							m_display.selectGeometry(geom[index].getGeometry());
						else {
							geom[index].getGeometry().setVisible(true);
							geom[index].setVisible(true);
						}
						break;
					// The item was deselected.
					case ItemEvent.DESELECTED:
						geom[index].getGeometry().setVisible(false);
						geom[index].setVisible(false);
						break;
					}
			}
			// Possibly adapt scene.
			if (m_display.isShowingAxes())
				m_display.recomputeAxes();
			if (m_display.isShowingBndBox())
				m_display.recomputeBndBox();
			m_display.update(m_display);	
		
		} else if (source == m_listSelect) {
		
			int index = ((Integer)(e.getItem())).intValue();
			if (index < 0 || m_listSelect.getItemCount() <= index)
				return;			
			PvGeometryIf geom[] = m_display.getAllGeometryContainers();
			if (m_bDeleteMode) {
				deleteGeom(geom[index].getGeometry());
			} else if (m_bDuplicateMode) {
				duplicateGeom(geom[index].getGeometry());
			} else {
				// Only selection is handled here. Deselection in this list has no effect.
				switch (e.getStateChange()) {
					case ItemEvent.SELECTED:
						m_display.selectGeometry(geom[index].getGeometry());
						break;
				}
			}
			// Possibly adapt scene.
			if (m_display.isShowingAxes())
				m_display.recomputeAxes();
			if (m_display.isShowingBndBox())
				m_display.recomputeBndBox();
			m_display.update(m_display);	
			
		} else if (source == m_cIntegerPick) {
			m_display.setPaintTag(PvDisplay.PAINT_INTEGER_PICK, m_cIntegerPick.getState());

		} else if (source == m_cBoxRatio) {
			m_display.setEnabledBoxRatio(m_cBoxRatio.getState());
			m_display.update(m_display);	

		} else if (source == m_c3DLook) {
			m_display.setEnabled3DLook(m_c3DLook.getState());
			m_display.update(m_display);

		} else if (source == m_cMagnet) {
			m_display.showMagnet(m_cMagnet.getState());
			m_display.update(m_display.m_currentCamera);	
			
		} else if (source == m_cAdaptiveSize) {
			m_display.setEnabledAdaptiveSize(m_cAdaptiveSize.getState());
			m_display.update(m_display);	
		}
		m_display.m_sceneDefaults = savedDefaults;
	} 
	
    /** Update image in display.
     * The image is loaded and displayed for back- resp. foreground.
     * @param cImage checkbox showing image
     * @param bShow  show in display if true
     */
    private void updateImageInDisplay(Checkbox cImage, boolean bShow) 
    { 
        String text = "";
        if (cImage == m_cBack) { 
            m_display.showBackgroundImage(bShow);
            text = m_display.getBackgroundImageFile();
        } else {
            m_display.showForegroundImage(bShow);
            text = m_display.getForegroundImageFile();
        }
        // The show flag is already set before the load. If loading fails, the flag stays set and
        // the previous image is kept.
        if (bShow) {
            Image img = m_display.loadImage(this, text);
            if (img != null) {
                if (cImage == m_cBack) {
                    m_display.setBackgroundImage(img);
                    m_display.showBackgroundImage(bShow);
                } else {
                    m_display.setForegroundImage(img);
                    m_display.showForegroundImage(bShow);                   
                }		
            }
        }
    }
    
    /** Update GUI of image in info panel.
     * This includes image file name stored in display, status of show image checkbox
     * and image fit to screen.
     * @param cImage checkbox showing image
     * @param bShow  show in display if true
     */
    private void updateGuiOfImage(Checkbox cImage, boolean bShow) 
    { 
    	String text = "";
    	if (cImage == m_cBack) {
    		 text = m_display.getBackgroundImageFile();
    		 PsPanel.select(m_cImageFit, m_display.getBackgroundImageFit());
    	} else {
   		 	text = m_display.getForegroundImageFile();
   		 	PsPanel.select(m_cImageFit, m_display.getForegroundImageFit());   		
    	}
    	// A hidden image clears the field, but the file name stored in the display is kept.
    	if (!bShow)
    		text = "";
        PsPanel.setText(m_tImage, text);
		// The file field, fit choice and browse button are usable only while the image is shown.
		// They start disabled in init.
		PsPanel.setEnabled(m_tImage, bShow);
		PsPanel.setEnabled(m_cImageFit, bShow);
		if (m_bBrowse != null)
			PsPanel.setEnabled(m_bBrowse, bShow);
		if (m_cShowImage.getState() != bShow)
			m_cShowImage.setState(bShow);
    }  
	
	/**
	 * Special elements (grid, axes frame, bounding box, frame) are hidden through their show flags
	 * rather than removed. A light is removed as a light, and any other geometry is removed from
	 * the display. A null geometry returns early and leaves delete mode on. Every other path turns
	 * delete mode off.
	 */
	private void deleteGeom(PgGeometryIf aGeom) 
	{
		// Get geometry.
		if (aGeom == null)
			return;
				
		// Check whether or not to disable some special elements.
		if (m_display.m_specialGeom.get(PvDisplay.GEOM_XY_GRID) == aGeom) {
			m_display.showGrid(false);   
		}
		else if (m_display.m_specialGeom.get(PvDisplay.GEOM_AXES) == aGeom) {
			m_display.showAxes(false);      
		}
		else if (m_display.m_specialGeom.get(PvDisplay.GEOM_BNDBOX) == aGeom) {
			m_display.showBndBox(false);
		}
		else if (m_display.m_specialGeom.get(PvDisplay.GEOM_FRAME) == aGeom) {
			m_display.showFrame(false);
		}
		else {
			// Handle deletion of light source.
			int  num      = m_display.getNumLights();
			boolean  bGeomFound = false;
			if (num > 0) {
				PvLightIf light[] = m_display.getLights();
				for (int i=0; i<num; i++) {
					if (light[i] == aGeom) {
						bGeomFound = true;
						m_display.removeLight( light[i] );
						break;
					}
				}
				// Turn off lighting model if last light was removed.
				if (bGeomFound && num == 1) {
					m_display.setLightingModel(PvLightIf.MODEL_SURFACE);
					if(m_display.m_bSavedDepthcue)
						m_display.showDepthcue(m_display.m_bSavedDepthcue);  
				}
			}
			if (bGeomFound == false)
				m_display.removeGeometry(aGeom);
			m_display.update(m_display);
		}
		m_bDeleteMode = false;
		m_bDelete.setBackground(m_deleteColor);
		m_bDelete.setLabel(PsConfig.getMessage(24288));
	}
	
	/**
	 * Special geometries are refused, and duplicate mode then stays on. The copy is named with a
	 * message prefix, the object count, a dash and the original name. For example, a count of 42
	 * and the name "Torus" give prefix + "42-Torus".
	 */
	private void duplicateGeom(PgGeometryIf geom) 
	{
		if (m_display.m_specialGeom.contains(geom)) {
			PsDebug.warning("not allowed to duplicate special geometry");
			return;
		}
		// Add new instance to others.  
		PgGeometryIf newGeom = (PgGeometryIf)geom.clone();
	 	newGeom.setName(PsConfig.getMessage(15007)+PsObject.getNumObjects()+
	 		"-"+geom.getName());
		// The copy is added and then selected, and afterwards duplicate mode is turned off.
		m_display.addGeometry(newGeom);
		m_display.selectGeometry(newGeom);
		m_display.update(m_display);
		m_bDuplicateMode = false;
		m_bDuplicate.setBackground(m_duplicateColor);
		m_bDuplicate.setLabel(PsConfig.getMessage(24287));
	}
}
