/*
 * Shows and edits the texture coordinates and texture of the parent PgElementSet. update()
 * dispatches on its source. Changes in the element set refresh the checkboxes, the coordinate
 * table and the texture info panel. Edits in the table or in m_texGeom, a 2D mesh built from the
 * coordinates, are written back to the element set. The domain button opens a separate display
 * with m_texGeom drawn over an image plane (m_imgGeom) that carries the texture, and closing it
 * drops both meshes. m_bUpdateFromHere is set around most updates this panel starts, so a call
 * that comes back into update() returns at once.
 */
package jv.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jv.number.PdArray_IP;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* This class provides an info-panel for a element set data structure.
* It gives information and access to the texture and texture coordinates.
*/

public class PgElementSet_TP  extends PsPanel 
							  implements ActionListener,
							  			 ItemListener,
							  			 WindowListener
{
	/** field to be setup by the parent/manager class */
	protected PgElementSet	m_elementSet;

	/** field to handle the different types of textures */
	protected CheckboxGroup	m_gTypeMode;

	/**
	 * Radio option for element textures in m_gTypeMode; it starts disabled, and update() enables
	 * whichever type the element set currently uses.
	 */
	protected Checkbox		m_cElementTex;
	protected Checkbox		m_cVertexTex;
	protected Panel			m_pNumTextures;
	/** component to show the vertex or element texture coordinates */
	protected PdArray_IP	m_texturePanel;
	// Maximal numbers of panels shown.
	protected int 			m_maxVisibleVectors	= 5;
	/**
	 * Together with m_maxVisibleVectors, sets the visible rows and columns passed to the
	 * PdArray_IP constructor.
	 */
	protected int 			m_maxVisibleDim		= 5;
	/**
	 * Column headers used for the coordinate table in both vertex and element mode.
	 */
	protected static String m_vertexHeader[] 
					= {"0", "1", "2", "3", "4", "5"};
	protected static String m_elementHeader[] 
					= {"0", "1", "0", "1", "0", "1"};
    // Texture panel.
    protected PsPanel		m_pTexture;
    /**
     * Placeholder shown in m_pTexture while the element set has no texture.
     */
    protected PsMultiLineLabel m_lNotice;
    // Components for the texture domain display
    protected Button		m_bClose;
    /**
     * Turns texture display of the element set on or off; update() enables it only when vertex or
     * element texture coordinates exist.
     */
    protected Checkbox		m_cShowTexture;
    /**
     * Opens or closes the domain display; it is red while the display is open and is enabled only
     * when the texture has an image and coordinates exist.
     */
    protected Button		m_bShowDomain;
    protected Checkbox		m_cShowMesh;
	protected Checkbox		m_cSyncSelect;
	protected Checkbox		m_cSyncLabels;
	/**
	 * Display created in domain mode; closeDomainMode() removes it and resets this to null.
	 */
	protected PvDisplayIf	m_display;
	/**
	 * Flat mesh whose vertices are the texture coordinates. In element mode every element corner
	 * gets its own vertex, so corners are not shared; it is null when the selected type has no
	 * coordinates.
	 */
	protected PgElementSet	m_texGeom;
	/**
	 * 20x20 plane spanning the integer-rounded bounds of m_texGeom and carrying the texture; it
	 * exists only while domain mode is open.
	 */
	protected PgElementSet	m_imgGeom;
	// Set while this panel itself triggers updates, so that they are ignored here.
	private boolean			m_bUpdateFromHere	= false;
	private boolean			m_bDomainMode;
    /**
     * Button background saved before it turns red, restored by closeDomainMode().
     */
    private Color			m_colorDomainMode;
    /**
     * Chooses which element's corner coordinates the table shows; its panel is placed in
     * m_pElemSlider only in element texture mode.
     */
    protected PuInteger		m_elementInd;
	private PsPanel			m_pElemSlider;


/**
* Constructor, calls init() only for this exact class.
*/
public PgElementSet_TP()	{ 
	// init() runs only when the runtime class is exactly this one, so a subclass must call init()
	// itself.
	super();
	if (getClass() == jv.geom.PgElementSet_TP.class)	
		init();	 
}
 
/** 
* Initialize components and layout
*/
public void init() 
{	super.init();

	setInsetSize(4);
	setBorderType(BORDER_LINE);
    m_bDomainMode	= false;

	// Title.
	Panel pTitle= new Panel(new PsSlotLayout(2));
	Label lTitle= getTitle("", PsConfig.getFont(PsConfig.FONT_HEADER2));
	pTitle.add("1", lTitle);
	m_cShowTexture = new Checkbox(PsConfig.getMessage(true, 24000,
														"Enable Texture"));
	m_cShowTexture.addItemListener(this);
	pTitle.add("1", m_cShowTexture);
	add(pTitle);

	// Create Type switch.
	PsPanel pType = new PsPanel(new GridLayout(1, 2));
	add(pType);
	pType.addSubTitle(PsConfig.getMessage(24035));

	PsPanel pTypeMode = new PsPanel(new GridLayout(1,2));
	m_gTypeMode = new CheckboxGroup();
    m_cVertexTex= new Checkbox(PsConfig.getMessage(24036), m_gTypeMode, true);
    m_cVertexTex.addItemListener(this);
    pTypeMode.add(m_cVertexTex);
    m_cElementTex=new Checkbox(PsConfig.getMessage(24032), m_gTypeMode, false);
    m_cElementTex.addItemListener(this);
    pTypeMode.add(m_cElementTex);
    m_gTypeMode.setSelectedCheckbox(m_cVertexTex);
	// The element option stays disabled until update() finds element textures in use.
	m_cElementTex.setEnabled(false);
	pType.add(pTypeMode);

	m_texturePanel= new PdArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
	// The table starts with zero vectors of dimension 2; update() fills it through setVector().
	m_texturePanel.setNumOfEntries(0, 2);
	m_texturePanel.setHeader(m_vertexHeader);
	m_texturePanel.setParent(this);
	add(m_texturePanel);
	
    // Panel to select which element texture to show.
    m_pElemSlider	= new PsPanel();
    // Having this panel as parent routes index changes into update() with source m_elementInd.
    m_elementInd	= new PuInteger(
      PsConfig.getMessage(true, 24000, "Element Index"), this);
    add(m_pElemSlider);

    // Show checkbox panel.
    Panel pShow = new Panel(new PsSlotLayout(5));
    PsPanel pHeader = new PsPanel(new BorderLayout());
    Label lTitle1 = pHeader.getTitle(PsConfig.getMessage(24037), 
    								 PsConfig.getFont(PsConfig.FONT_HEADER2));
    pHeader.add(lTitle1, "North");
    pShow.add("1", pHeader);
    
    // Some Show checkboxes.
    PsPanel pCbShow = new PsPanel(new GridLayout(2,2));
	m_cSyncLabels = new Checkbox(PsConfig.getMessage(true, 24000,
													 "Sync Labels"));
    m_cSyncLabels.setState(false);
	m_cSyncLabels.addItemListener(this);
	pCbShow.add(m_cSyncLabels);
    m_cShowMesh	 = new Checkbox(PsConfig.getMessage(24040));
    // Mesh visibility stays disabled until update() finds an image and coordinates.
    m_cShowMesh.setEnabled(false);
    m_cShowMesh.setState(true);
	m_cShowMesh.addItemListener(this);
	pCbShow.add(m_cShowMesh);
	m_cSyncSelect = new Checkbox(PsConfig.getMessage(true, 24000,
													 "Sync Selection"));
    // Selection sync is on by default and label sync is off.
    m_cSyncSelect.setState(true);
	m_cSyncSelect.addItemListener(this);
	pCbShow.add(m_cSyncSelect);
    m_bShowDomain = new Button(PsConfig.getMessage(24038));
    m_bShowDomain.setEnabled(false);
    m_bShowDomain.addActionListener(this);
	pCbShow.add(m_bShowDomain);
    pShow.add("4", pCbShow);
    add(pShow);
        
    // Texture panel.
    m_pTexture = new PsPanel();
    m_pTexture.setInsetSize(4);
    m_lNotice = new PsMultiLineLabel("\n"+PsConfig.getMessage(24041));
    m_pTexture.add(m_lNotice);
    add(m_pTexture);

}

/**
* Update parent field m_elementSet.
*/
public void setParent (PsUpdateIf parent)
{	super.setParent(parent);
	// The parent must be a PgElementSet, or this cast throws.
	m_elementSet= (PgElementSet)parent;
}

/* Update component from parent when changes happen, or update parent from
 * component if it changed.
 * @param source object that has changed and causes this event.
 */

public boolean update(Object source) 
{	int nov = 0;
	PdVector vec[]= null;

	// Check parent validity.
	if (m_elementSet == null) {
		PsDebug.warning("missing elementSet");
		// With no parent there is nothing to show, so the update ends here.
		return true;
	}

	// Some update has already been done, return.
	if (m_bUpdateFromHere)
		return true;

	// Update from element.
	if (source == m_elementSet) {
		setTitle(PsConfig.getMessage(24042)+": "+m_elementSet.getName());
		PsPanel.setState(m_cShowTexture,	m_elementSet.m_bShowVertexTexture
											||
											m_elementSet.m_bShowElementTexture
						 );

		boolean bHasVertTexCoords;
		boolean bHasElemTexCoords;
		Checkbox selectedCb, deselectedCb;
		// Sync type switch.
		bHasVertTexCoords = m_elementSet.hasVertexTextures();
		bHasElemTexCoords = m_elementSet.hasElementTextures();
		selectedCb	 = m_cVertexTex;
		deselectedCb = m_cElementTex;
		// A non-null element texture array selects the element option, otherwise the vertex
		// option.
		if (m_elementSet.m_elementTexture != null) {
			selectedCb		= m_cElementTex;
			deselectedCb	= m_cVertexTex;
		}
		// Only on a change of type is the chosen option enabled and the other disabled.
		if (m_gTypeMode.getSelectedCheckbox() != selectedCb) {
			m_gTypeMode.setSelectedCheckbox(selectedCb);
			selectedCb.setEnabled(true);
			deselectedCb.setEnabled(false);
		}
		
		// Sync the vertex and element checkboxes.
		if (!(bHasVertTexCoords || bHasElemTexCoords)) {
			// Without any coordinates the element index slider is removed.
			if (m_pElemSlider.getComponentCount() != 0) {
				m_pElemSlider.removeAll();
				m_pElemSlider.validate();
			}
		}
		else {
			PsPanel.setState(m_cVertexTex,	bHasVertTexCoords);
			PsPanel.setState(m_cElementTex,	bHasElemTexCoords);
	
			// Sync the texture geometry.
			updateTextureGeometry(m_elementSet);
			// m_texGeom has this panel as parent, so its update may come back here; the flag makes
			// that call return at once.
			if (m_texGeom != null) {
				m_bUpdateFromHere = true;
				m_texGeom.update(null);
				m_bUpdateFromHere = false;
			}
	
			// Look which vectors are currently accessible.
			int dimOfTex= m_elementSet.getDimOfTextures();
			if (m_cVertexTex.getState()) {
				if (m_pElemSlider.getComponentCount() != 0) {
					m_pElemSlider.removeAll();
					m_pElemSlider.validate();
					validate();
				}
				// Vertex mode shows one row per vertex.
				nov = m_elementSet.getNumVertices();
				m_texturePanel.setVector(m_elementSet.getVertexTextures(),
										m_vertexHeader, nov, dimOfTex);
			} else if (m_cElementTex.getState()) {
				if (m_pElemSlider.getComponentCount() == 0) {
					m_pElemSlider.add(m_elementInd.getInfoPanel());
					m_pElemSlider.add(m_elementInd.getInfoPanel());
					m_pElemSlider.validate();
					validate();
				}
				int n	   = m_elementSet.getNumElements();
				// The index range spans 0 to n-1 elements, with step 1 and block 5.
				m_elementInd.setBounds(0, n - 1, 1, 5);
				m_elementInd.updatePanels(m_elementInd);
				int ind	   = m_elementInd.getValue();
				int dim    = m_elementSet.getElement(ind).getSize();
				// One row per corner of the chosen element; for example, a quad shows 4 rows.
				m_texturePanel.setVector(m_elementSet.getElementTexture(ind),
										m_vertexHeader, dim, dimOfTex);
			}
		}

		PsPanel.setEnabled(m_cShowTexture,
						   bHasVertTexCoords || bHasElemTexCoords
						   );
		// Hide/Show these panels if flag is changed.
		PsPanel.setEnabled(m_texturePanel,
						   bHasVertTexCoords || bHasElemTexCoords
						  );
		PsPanel.setEnabled(m_pElemSlider,
						   bHasVertTexCoords || bHasElemTexCoords
						  ); 

		// Show texture.
        PgTexture tex = m_elementSet.getTexture();
        // The texture info panel replaces whatever m_pTexture holds if that differs, and is added
        // only when the panel is empty.
        if (tex != null) {
        	PsPanel pTex = tex.getInfoPanel();
			// Remove wrong texture.
			if (m_pTexture.getComponentCount() > 0 
				&&
				m_pTexture.getComponent(0) != pTex
				)
			{	m_pTexture.removeAll();
			}
			// Add new texture panel.
			if (m_pTexture.getComponentCount() == 0) {
				m_pTexture.add(pTex);
				validate();
			}
			if (m_imgGeom != null) 
				m_imgGeom.setTexture(tex);
			pTex.update(tex);
        } else {
			// Without a texture, an open domain display is closed and the notice replaces any
			// texture panel.
			if (m_bDomainMode)
			    closeDomainMode();
        	if (m_pTexture.getComponentCount() > 0
        		&&
        		m_pTexture.getComponent(0) != m_lNotice
        		)
        	{	m_pTexture.removeAll();
        		m_pTexture.add(m_lNotice);
        		validate();
        	}
        }
		if (m_texGeom != null &&  m_imgGeom != null) {
			// Rebuilds the image plane if the rounded texture bounds moved.
			syncImageGeometry(m_texGeom.getBounds());
	        m_bUpdateFromHere = true;			
			m_imgGeom.update(null);
			m_bUpdateFromHere = false;
		}

		// Enable and label buttons and texture panel.
        boolean bFlag = (tex != null) 
        				&& 
        				(tex.getImage() != null) 
        				&& 
        				(bHasVertTexCoords || bHasElemTexCoords);
        PsPanel.setEnabled(m_bShowDomain, bFlag);
        PsPanel.setEnabled(m_cShowMesh, bFlag);
        PsPanel.setEnabled(m_cSyncLabels, bFlag);
        PsPanel.setEnabled(m_cSyncSelect, bFlag);		

        return super.update(source);

	// Update from texture geometry.
	} else if (source == m_texGeom) {
		// m_texGeom vertices come in element-corner order. For example, elements of sizes 3 and 4
		// map to vertices 0..2 and 3..6, which is why num runs across all elements.
		vec = m_texGeom.getVertices();
		// Update to element texture.
		if (!m_cVertexTex.getState()) {
			PdVector eldata[][] = m_elementSet.getElementTextures();
			for (int i = 0, len = m_elementSet.getNumElements(), num = 0; i < len; i++)			
				for (int k = 0, dim = eldata[i].length; k < dim; k++, num++)
					eldata[i][k].copy(vec[num]);

		// ... and to vertex texture.
		} else 
			m_elementSet.setVertexTextures(vec);
		// Pushes selection made in the texture mesh back to the element set vertices.
		syncGeometrySelect(m_cSyncSelect.getState());		
		m_texturePanel.update(this);
		if (m_texGeom != null &&  m_imgGeom != null) {
			if (syncImageGeometry(m_texGeom.getBounds())) {
		        m_bUpdateFromHere = true;
				m_imgGeom.update(null);
				m_bUpdateFromHere = false;
			}
		}
        // Marks this change as coming from here, so the element set's update returns immediately
        // if it reaches this panel.
        m_bUpdateFromHere = true;
		m_elementSet.update(this);
		m_bUpdateFromHere = false;

		return true;
		
	// Update from panel.
	} else if (source == m_texturePanel) {
		// Update element texture.
		if (m_texGeom == null) {
			// No texture mesh to update.
		} else if (!m_cVertexTex.getState()) {
			// Only the shown element's corners are copied into m_texGeom; other elements just
			// advance num by their size. With sizes 3,4 and ind=1, num skips 0..2 and writes 3..6.
			PdVector eldata[][] = m_elementSet.getElementTextures();
			for (int i = 0, len = m_elementSet.getNumElements(), num = 0, ind = m_elementInd
					.getValue(); i < len; i++) {
				int dim = eldata[i].length;
				if (i == ind) 
					for (int k = 0; k < dim; k++, num++)
						m_texGeom.setVertex(num, eldata[i][k]);
				 else 
					num += dim;
			}
		} else 
			// Set vertex texture.
			m_texGeom.setVertices(m_elementSet.getVertexTextures());
		if (m_texGeom != null) {
	        m_bUpdateFromHere = true;
			m_texGeom.update(null);
			m_bUpdateFromHere = false;
		}
		if (m_texGeom != null &&  m_imgGeom != null) {
			if (syncImageGeometry(m_texGeom.getBounds())) {
		        m_bUpdateFromHere = true;
				m_imgGeom.update(null);						
				m_bUpdateFromHere = false;
			}
		}
		syncGeometrySelect(m_cSyncSelect.getState());
        m_bUpdateFromHere = true;
		m_elementSet.update(this);
		m_bUpdateFromHere = false;

		return true;

	// Panel to select which element to show.
	} else if (source == m_elementInd) {
		// Another element was chosen; its corner coordinates replace the table contents.
		int ind = m_elementInd.getValue();
		int dim = m_elementSet.getElement(ind).getSize();
		m_texturePanel.setVector(m_elementSet.getElementTexture(ind),
								m_vertexHeader, dim, 
								m_elementSet.getDimOfTextures());
	}


	return super.update(source);
}

/**
 * Rebuilds m_texGeom from srcGeom's coordinates of the selected type, creating it on first use
 * with this panel as parent. If that type has no coordinates, m_texGeom becomes null, which
 * callers check before use.
 */
protected void updateTextureGeometry(PgElementSet srcGeom)
{	int i, k, len, vecInd;
	// Assure that no further processes are run
	// if no texture coordinate exists.
	if (	(srcGeom.hasVertexTextures() && m_cVertexTex.getState())
			||
			(srcGeom.hasElementTextures() && m_cElementTex.getState())
		) {

		if (m_texGeom == null) {
			m_texGeom = new PgElementSet(2);
			m_texGeom.setParent(this);
		}
		m_texGeom.setName(PsConfig.getMessage(15002)+" "+srcGeom.getName());
        // Mesh vertices take the dimension of the texture coordinates.
        m_texGeom.setDimOfVertices(srcGeom.getDimOfTextures());
        if (srcGeom.hasVertexTextures() && m_cVertexTex.getState()) {
		    m_texGeom.showVertexTexture(true);
		    m_texGeom.showElementTexture(false);
		    m_texGeom.setNumVertices(srcGeom.getNumVertices());
		    m_texGeom.setVertices(srcGeom.getVertexTextures());
    		// In vertex mode coordinate i belongs to vertex i, so the original connectivity
    		// applies unchanged.
    		m_texGeom.copyConnectivity(srcGeom);
        } else if (srcGeom.hasElementTextures() && m_cElementTex.getState()) {
    		m_texGeom.showVertexTexture(false);
    		m_texGeom.showElementTexture(true);
    		// In element mode every corner becomes its own vertex, so the vertex count is the
    		// total of all element sizes.
    		int nov = srcGeom.getNumElementIndices();
    		int noe = srcGeom.getNumElements();
    		m_texGeom.setNumVertices(nov);
    		m_texGeom.setDimOfElements(srcGeom.getDimOfElements());
    		m_texGeom.setNumElements(noe);
    		PiVector ellist[]= m_texGeom.getElements();
    		// Elements of variable size.
    		if (srcGeom.getDimOfElements() == -1) 
				for (i = 0; i < noe; i++) 
				    ellist[i].setSize(srcGeom.getElement(i).getSize());
			PiVector.copy(ellist, 0, srcGeom.getElements(), 0, noe);
			// After re-indexing, no two elements share a vertex, so all neighbours are reset to
			// -1.
			PiVector.setConstant(m_texGeom.m_neighbour, -1);
			m_texGeom.assureElementTextures();
    		PdVector srcEltexlist[][]= srcGeom.getElementTextures();
    		for (i = 0, vecInd = 0; i < noe; i++) {
    			for (k = 0, len = ellist[i].getSize(); k < len; k++, vecInd++) {
    				m_texGeom.setVertex(vecInd, srcEltexlist[i][k]);
    				// Each copied corner index is replaced by a running index. Sizes 3,4 give
    				// elements {0,1,2} and {3,4,5,6}.
    				ellist[i].m_data[k] = vecInd;
    			}
    		}
    	}
        // Labels and selection are re-applied because the mesh was just rebuilt.
        syncTextureLabels(m_cSyncLabels.getState());
        syncTextureSelect(m_cSyncSelect.getState());        
        		
    } else
    	m_texGeom = null;

}

/**
 * This method checks if the image geometry complies with the size of the
 * texture geometry. If not, the image geometry is reset as a plane with
 * 20*20 grid z=0 aligned on integer entries of texture coordinate bounds.
 * It considers only the first two texture coordinates, i.e. u,v.
 * @param texBnd bounds, ignoring extra texture coordinates for dim 3.
 * @return true if image was resized,
 *		   false if image has remained.
 */
    
private boolean syncImageGeometry(PdVector texBnd[])
{	PdVector newImgBnd[] = PdVector.realloc(null, 2, 3);
	for (int i = 0; i < 2; i++) {
		newImgBnd[0].setEntry(i, Math.floor(texBnd[0].getEntry(i)));
		newImgBnd[1].setEntry(i, Math.ceil(texBnd[1].getEntry(i)));
	}
	PdVector imgBnd[] = m_imgGeom.getBounds();
	// Corners within squared distance 1e-10 of the current bounds count as unchanged, so the plane
	// is not rebuilt.
	if (	(PdVector.sqrDist(newImgBnd[0], imgBnd[0]) < 1.e-10)
			&&
			(PdVector.sqrDist(newImgBnd[1], imgBnd[1]) < 1.e-10)
		) {
		return false;
    }
	m_imgGeom.computePlane(20, 20, 	newImgBnd[0].getEntry(0), newImgBnd[0].getEntry(1),
									newImgBnd[1].getEntry(0), newImgBnd[1].getEntry(1));
	m_imgGeom.assureVertexTextures();
	// Texture coordinates equal the plane positions, so each image point sits at its own u,v
	// location under the mesh.
	m_imgGeom.setVertexTextures(m_imgGeom.getVertices());
	return true;
}

/**
 * When syncing, the mesh shows vertex labels, vertices and element labels exactly as the element
 * set does; otherwise all three are hidden.
 */
private void syncTextureLabels(boolean bSync)
{	if (bSync) { 
        m_texGeom.showVertexLabels(m_elementSet.isShowingVertexLabels());
        m_texGeom.showVertices(m_elementSet.isShowingVertexLabels());
        m_texGeom.showElementLabels(m_elementSet.isShowingElementLabels());
    } else {
       	m_texGeom.showVertexLabels(false);
       	m_texGeom.showVertices(false);
       	m_texGeom.showElementLabels(false);
    }
}

/**
 * Copies selection tag 1 from the element set vertices to the mesh vertices and to the stored
 * texture coordinate vectors; without sync nothing changes.
 */
private void syncTextureSelect(boolean bSync)
{	int i, len, k, kk;
	if (bSync) { 
		PdVector vec[]		= m_elementSet.getVertices();
		PdVector texvec[]	= m_texGeom.getVertices();
		
		if (m_cVertexTex.getState()) {
		    PdVector texcoord[] = m_elementSet.getVertexTextures();

			// The loop runs over the mesh vertex count, which in vertex mode equals the element
			// set's vertex count.
			int nov= m_texGeom.getNumVertices();
		    for (i= 0; i < nov; i++) {
		        if (vec[i].hasTag(1))
		            texvec[i].setTag(1);
		        else
		            texvec[i].clearTag(1);
		
				// Reflect changes to element data.        
		        if (vec[i].hasTag(1))
		            texcoord[i].setTag(1);
		        else
		            texcoord[i].clearTag(1);
		    }
		    
		} else {
  			PiVector ellist[]	= m_elementSet.getElements();
  			PdVector texEl[][]	= m_elementSet.getElementTextures();

			int		 elInd;
  			for (i = 0, elInd = 0, len = m_elementSet.getNumElements(); i < len; i++) {
    			for (k = 0, kk = ellist[i].getSize(); k < kk; k++) {
		        	// Each corner inherits the tag of the mesh vertex it refers to, so a shared
		        	// vertex tags every corner that uses it.
		        	int vecInd= ellist[i].getEntry(k);
    				if (vec[vecInd].hasTag(1))
		            	texvec[elInd].setTag(1);
    				else
    		            texvec[elInd].clearTag(1);
		        		
    				// Reflect to element data.
		    		if (vec[vecInd].hasTag(1))
		            	texEl[i][k].setTag(1);
		    		else
		            	texEl[i][k].clearTag(1);

					elInd++;
				}
			}
		}
    }
}

/**
 * Reverse of syncTextureSelect: tag 1 flows from the mesh back to the element set vertices and
 * texture vectors.
 */
private void syncGeometrySelect(boolean bSync)
{	int i, len, k, kk;
	if (!bSync || m_texGeom == null) return;
        
	int    nov= m_elementSet.getNumVertices();
	PdVector vec[]= m_elementSet.getVertices();
	PdVector texvec[]= m_texGeom.getVertices();
	
    if (m_cVertexTex.getState()) {
        for (i= 0; i < nov; i++) {
            if (texvec[i].hasTag(1)) 
                vec[i].setTag(1);
            else 
                vec[i].clearTag(1);
        }
    } else {
        // In element mode all tags are cleared first; a vertex then ends up tagged if any of its
        // corners is tagged.
        for (i= 0; i < nov; i++) {
            vec[i].clearTag(1);
        }
        PiVector ellist[]= m_elementSet.getElements();
        PdVector texEl[][] = m_elementSet.getElementTextures();
        int elInd;
        for (i= 0, elInd= 0, len= m_elementSet.getNumElements(); i < len; i++) {
            for (k= 0, kk= ellist[i].getSize(); k < kk; k++) {
                int vecInd= ellist[i].getEntry(k);
                if (texvec[elInd].hasTag(1)) 
                    vec[vecInd].setTag(1);
                
                // Per-corner texture vectors mirror the mesh tags exactly, tagged or not.
                if (texvec[elInd].hasTag(1)) 
                    texEl[i][k].setTag(1);
				else
                    texEl[i][k].clearTag(1);

                elInd++;
            }
        }
    }
}


/**
* Treat action from buttons.
* @param event
*/
public void actionPerformed(ActionEvent event)
{	Object source = event.getSource();

    // The close button lives in the domain display frame.
    if (source == m_bClose) {
        closeDomainMode();
        return;
        
    } else if (source == m_bShowDomain) {
        if (!m_bDomainMode) {
            // Switch to domain mode
            m_bDomainMode = true;
            // The background is saved before turning red so closeDomainMode() can restore it.
            m_colorDomainMode = m_bShowDomain.getBackground();
            m_bShowDomain.setBackground(Color.red);
            m_bShowDomain.setLabel(PsConfig.getMessage(true, 24000, "Close ..."));
            // Set up texture geometry
            updateTextureGeometry(m_elementSet);
            m_texGeom.showVertexTexture(false);
            m_texGeom.setTexture(null);
            m_texGeom.showElementTexture(false);
            m_texGeom.showElements(false);
            m_texGeom.showEdges(true);
            // Setup image geometry.
            m_imgGeom = new PgElementSet(2);
			m_imgGeom.setName(PsConfig.getMessage(15003)+" "+m_elementSet.getName());
            m_imgGeom.showEdges(false);
            m_imgGeom.showVertexTexture(true);
			// The plane gets a clone of the element set's texture, a separate object from the
			// original.
			m_imgGeom.setTexture((PgTexture)m_elementSet.getTexture().clone());
			if (syncImageGeometry(m_texGeom.getBounds())) {
		        m_bUpdateFromHere = true;
				m_imgGeom.update(null);
				m_bUpdateFromHere = false;
			}
            // Display
            PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
            m_display = viewer.newDisplay(PsConfig.getMessage(15004), true, false);
            m_display.setEnabledInspection(false);
            // Lighting model 0 and a grid of spacing 1 match the integer-aligned plane bounds.
            m_display.setLightingModel(0);
            m_display.showGrid(true);
            m_display.setGridIncrements(PvDisplayIf.GRID_XY, new PdVector(1.0, 1.0));
            Frame frame = m_display.getFrame();
            frame.addWindowListener(this);
            // Removes the menu bar from the display frame.
            frame.setMenuBar(null);
            // Message panel
            String texNotice = PsConfig.getMessage(24015);
            PsPanel pNotice = new PsPanel();
            pNotice.setInsetSize(10);
            pNotice.setBorderType(BORDER_GROOVE);
            pNotice.add(new PsMultiLineLabel(texNotice));
            frame.add(pNotice, "North");
            // Close Button.
            Panel pButton = new Panel(new FlowLayout());
            m_bClose  = new Button(PsConfig.getMessage(24140));
            m_bClose.addActionListener(this);
            pButton.add(m_bClose);
            frame.add(pButton, "South");
            frame.validate();
            // Add geometries to display
            m_display.addGeometry(m_texGeom);
            m_display.addGeometry(m_imgGeom);
            m_display.setBackgroundColor(Color.red);
            // Drawing order 2 is set for the image plane so the mesh edges and the textured plane
            // do not hide each other in a fixed way.
            m_display.setDrawingOrder(2, m_imgGeom);
            m_display.setEnabledZBuffer(true);
            // The orthographic XY camera looks straight onto the u,v plane.
            m_display.selectCamera(PvDisplayIf.CAMERA_ORTHO_XY);
            frame.setVisible(true);
        } else {
            closeDomainMode();
        }
	}
}

/**
 * Restores the button first; if no display exists it returns without touching the meshes.
 * Otherwise it drops the display and both meshes, and the next update from the element set
 * rebuilds m_texGeom.
 */
private void closeDomainMode()
{	m_bDomainMode = false;
	m_bShowDomain.setBackground(m_colorDomainMode);
	m_bShowDomain.setLabel(PsConfig.getMessage(24038));
	if (m_display == null) return;
	PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
	// The display may already be gone from the viewer, for example after its window was closed.
	if (viewer.hasDisplay(m_display))
		viewer.removeDisplay(m_display);
	m_display	= null;
	m_texGeom	= null;
	m_imgGeom	= null;
}

/**
* This event is send by a Checkbox when the state changes.
* @param event event to be handled.
*/ 
public void itemStateChanged(ItemEvent event)
{	Object source = event.getSource();

	if (source == m_cShowTexture) {
		boolean bState = m_cShowTexture.getState();
		// Enabling display first makes sure a texture with an image exists.
		if (bState) assureTexture();
		// Vertex textures take precedence when both kinds exist.
		if (m_elementSet.hasVertexTextures()) 
	        m_elementSet.showVertexTexture(bState);
	    else if (m_elementSet.hasElementTextures())
	        m_elementSet.showElementTexture(bState);
	    m_elementSet.update(m_elementSet);
	    return;

	} else if (source == m_cVertexTex) 
        m_elementSet.showVertexTexture(m_cVertexTex.getState());
    else if (source == m_cElementTex) 
        m_elementSet.showElementTexture(m_cElementTex.getState());
	else if (source == m_cSyncLabels) {
		// Label and selection changes apply only while a texture mesh exists.
		if (m_texGeom != null)
			syncTextureLabels(m_cSyncLabels.getState());
		if (m_texGeom != null) {
	        m_bUpdateFromHere = true;
			m_texGeom.update(null);
			m_bUpdateFromHere = false;
		}
	} else if (source == m_cSyncSelect) {
		if (m_texGeom != null)
			syncTextureSelect(m_cSyncSelect.getState());
		m_texturePanel.update(this);
		if (m_texGeom != null) {
	        m_bUpdateFromHere = true;
			m_texGeom.update(null);
			m_bUpdateFromHere = false;
		}
	} else if (source == m_cShowMesh)	{
	    if (m_texGeom != null) {
	    	// Shows or hides the mesh in the domain display.
	    	m_texGeom.setVisible(m_cShowMesh.getState());
			m_bUpdateFromHere = true;
			m_texGeom.update(null);
			m_bUpdateFromHere = false;
	    }
	} else 
		return;

    // Every handled checkbox except m_cShowTexture ends by notifying the element set; unknown
    // sources return before this.
    m_elementSet.update(this);
}

/**
* Create a texture if not existing.
*/
private boolean assureTexture()
{	Image img;
	// Creates a texture if none exists, defaulting its image to the logo under the code base. A
	// failed load only warns; the new texture is still attached and true is returned in every
	// case.
	PgTexture tex = m_elementSet.getTexture();
	boolean bNewTex	= (tex == null);
	if (bNewTex) tex = new PgTexture();
	if (tex.getImageName() == null)
	{	String fileName = PsConfig.getCodeBase()+PsConfig.getJavaViewLogo();
		tex.setImageName(fileName);
	}
	if (tex.getImage() == null) {
		img = tex.loadImage(null);
		if (img == null)	{ 
			PsDebug.warning("loading default texture failed, use texture panel.");
		}
	}
	if (bNewTex) 
		m_elementSet.setTexture(tex);

	return true;
	
}
    
/**
* Handle Window Events.
*/
public void windowOpened(WindowEvent event) { }
public void windowClosed(WindowEvent event) { }
public void windowIconified(WindowEvent event) { }
public void windowDeiconified(WindowEvent event) { }
public void windowActivated(WindowEvent event) { }
public void windowDeactivated(WindowEvent event) { }
/**
 * Closing the domain display window ends domain mode just as the close button does.
 */
public void windowClosing(WindowEvent event)
{   if (!(event.getSource() instanceof Frame))
        return;
    closeDomainMode();
}

}
