package jv.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsImage;
import jv.objectGui.PsScanline;
import jv.project.PgGeometryIf;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuMath;

/**
 * This class is a container for all objects to be displayed in the content pane.
 * This includes all geometries and lights.
 */
public final class PvScene extends PsObject {

	/**
	 * Array of geometries.
	 */
	private PvGeometry[] m_allGeometry;
	private int m_numAllGeometries;

	protected int m_maxNumGeometries;
	protected int m_numGeometries;
 	protected PvGeometry[] m_geometry;
	protected Vector m_special;

	// Info about all geometries (to select from).
	protected PvGeometry m_currentGeom;
	protected int m_numItems;
	/**
	 * Per normal geometry this holds the first absolute item index, the last absolute item index
	 * and the item count. Only the count is set by hand; the two bounds are derived in
	 * assureIndexList.
	 */
	protected int[][] m_itemInd;
	protected double[] m_itemHeight;
	protected int[] m_itemSort;

	// General info about display.
	protected int m_dim;
	protected PdVector[] m_bndBox;		// bounds of geoms in scene
	protected PdVector m_center;		// center of m_bndBox

	// Info used for picking.
	protected int m_pickedVertex;		// index of picked vertex
	protected int m_pickedGeometry;	// index of picked Geometry in m_allGeometry

	// Variables that must be global for height compare.
	private int m_geomInd;

	// Variables used only for rendering to avoid reallocation.
	private PiVector[] m_faceDestBnd;
	private int[][] m_colDestBnd;
	private int[][] m_lightDestBnd;

 	// Boundary arrays
 	protected PiVector m_bndIdentifier =null;

 	/**
 	 * Order matters: assureIndexList allocates m_geometry and m_itemInd, which addGeometry relies
 	 * on.
 	 */
 	public PvScene() {
  	 	m_numGeometries = 0;
 		assureIndexList();	// Allocate initial index list
  	 	m_allGeometry = new PvGeometry[0];
  	 	m_special = new Vector();
 	 	// This runs after the field initializers, so a new scene paints instead of burning
 	 	// although m_bIsBurning is declared true.
 	 	m_bIsBurning = false;
 	 	init();
	}

	@Override
	public void init() {
		super.init();
		m_name = null;

 		m_dim = 3;
		// The default bounds are the cube from -10 to +10 in each of the three coordinates,
		// centered at the origin.
		m_bndBox = PdVector.realloc(m_bndBox, 2, m_dim);
		m_bndBox[0].setConstant(-10);
		m_bndBox[1].setConstant(+10);
		m_center = new PdVector(m_dim);
		m_center.setConstant(0);
	}

	/**
	 * Add a geometry container to the scene.
	 * @param aGeometry geometry container to be added
	 */
	public void addGeometry(PvGeometry aGeometry) {
		if(aGeometry==null)
			return;

		// Special or ordered geometries are kept out of the item index lists. They are not
		// depth-sorted and are drawn whole before or after the scene in paint.
		if(aGeometry.isSpecial()
			|| aGeometry.getDrawingOrder() != 0) {
				// Add any geometry that is special or will be drawn
				// with some specific order.
				m_special.addElement(aGeometry);
				collectAllGeometries();
		}
		else {

			// Check against duplicate geometry container.
			for(int i=0; i<m_numGeometries; i++)
				if(m_geometry[i]==aGeometry) {
					// We have, update index list and exit.
					update(aGeometry);
					return;
				}

			// Expand current geometry arrays if necessary.
			if(m_numGeometries==m_maxNumGeometries) {
				// Capacity doubles, e.g. from 20 to 40. The item ranges are copied along with the
				// containers so existing rows stay valid.
				int k;
				int[][] prevItem = m_itemInd;
				PvGeometry[] newArr = new PvGeometry[2*m_maxNumGeometries];
				m_itemInd  =new int[2*m_maxNumGeometries][3];
				for(int i=0; i<m_maxNumGeometries; i++) {
					newArr[i] = m_geometry[i];
					for(k = 0; k<3; k++)
						m_itemInd[i][k] = prevItem[i][k];
				}
				m_geometry = newArr;
				m_maxNumGeometries *= 2;
			}

			// Add geometry and update arrays.
			m_geometry[m_numGeometries++] = aGeometry;
			// The combined list must be rebuilt before selectGeometry, which searches only
			// m_allGeometry. The new geometry's item count enters the index list only through the
			// update call that follows.
			collectAllGeometries();
			if(m_numGeometries==1)
				selectGeometry(aGeometry);
		}

		// In any case update geometry that was added.
		update(aGeometry);
	}

	/**
	 * Removes a geometry container from the scene.
	 * @param aGeometry geometry container to remove
	 * @return if current geometry removed return other one or null
	 */
	public PvGeometry removeGeometry(PvGeometry aGeometry) {
		if(aGeometry==null)
			return null;

		if(m_special.contains(aGeometry)) {
			m_special.removeElement(aGeometry);
			collectAllGeometries();
			if(aGeometry==m_currentGeom) {
				// If no normal geometry is visible, the first one is selected anyway.
				if(m_numGeometries>0) {
					// Select first visible geometry as current.
					int ind = 0;
					for(int j=0; j<m_numGeometries; j++)
						if(m_geometry[j].isVisible()) {
							ind = j;
							break;
						}
					selectGeometry(m_geometry[ind]);
				}
				else {
					m_numItems = 0;
					m_currentGeom = null;
				}
			}
			return m_currentGeom;
		}
		int i = 0;
		for(; i<m_numGeometries; i++)
			if(m_geometry[i] == aGeometry )
				break;
		if(i==m_numGeometries)
			return m_currentGeom;

		// Remove and update index array.
		m_numGeometries--;
		if(i < m_numGeometries) {
			m_geometry[i] = m_geometry[m_numGeometries];
			m_itemInd[i][2] = m_itemInd[m_numGeometries][2];
		}
		m_geometry[m_numGeometries] = null;
		collectAllGeometries();
		assureIndexList();

		if(m_numGeometries>0) {
			// Select first visible geometry as current.
			if(aGeometry==m_currentGeom) {
				int ind = 0;
				for(int j=0; j<m_numGeometries; j++)
					if(m_geometry[j].isVisible()) {
						ind = j;
						break;
					}
				selectGeometry(m_geometry[ind]);
			}
		}
		else {
			m_currentGeom = null;
		}
		// This runs after assureIndexList, which reallocates m_itemInd when the last geometry was
		// removed, so row m_numGeometries exists here.
		m_itemInd[m_numGeometries][2] = 0;	// Clear item count of the freed slot.
		return m_currentGeom;
	}

	public void selectGeometry(PvGeometry aGeometry) {
		if(aGeometry==null)
			return;
 		for(int i=0; i<m_numAllGeometries; i++)
			if(m_allGeometry[i]==aGeometry ) {
				m_currentGeom = aGeometry;
				return;
			}
		// A geometry that is not in the combined list leaves the current selection unchanged.
		PsDebug.warning("geometry not found, name = "+aGeometry.getGeometry().getName());
	}

	public boolean containsGeometry(PgGeometryIf aGeometry) {
		if(aGeometry==null)
			return false;
		if(getGeometryContainer(aGeometry)!=null)
			return true;
		return false;
	}

	protected PvGeometry getGeometryContainer(PgGeometryIf aGeometry) {
		if(aGeometry==null)
			return null;
 		for(int i=0; i<m_numAllGeometries; i++)
			if(m_allGeometry[i].getGeometry()==aGeometry)
				return m_allGeometry[i];
		return null;
	}

	private int getNumAllGeometryContainers() {
		return m_numGeometries + m_special.size();
	}

	protected PvGeometry[] getAllGeometryContainers() {
		return m_allGeometry;
	}

	/**
	 * Normal geometries come first, in m_geometry order, followed by specials in insertion order.
	 * A fresh array is built each time, so an array returned earlier by getAllGeometryContainers
	 * does not see later changes.
	 */
	private void collectAllGeometries() {
		m_numAllGeometries  =m_numGeometries + m_special.size();
		m_allGeometry = new PvGeometry[m_numAllGeometries];
		if(m_numAllGeometries==0)
			return;
		int ind;
		for(ind = 0; ind<m_numGeometries; ind++)
			m_allGeometry[ind]  =m_geometry[ind];
		for(Enumeration e = m_special.elements(); e.hasMoreElements() ; ) {
			m_allGeometry[ind++] = (PvGeometry)e.nextElement();
		}
	}

	/**
	 * Keys 69 and 70 are accepted without effect; any other key only logs a warning.
	 */
	public void setState(int aKey, boolean aState) {
		switch(aKey) {
		case 69	: break;
		case 70	: break;
			default:
 			PsDebug.warning("invalid key = "+aKey);
		}
	}

	/**
	 * Only visible normal geometries that are not lights count. The result is the scene's own
	 * m_bndBox array, overwritten on each call; with nothing to count, both corners become the
	 * origin.
	 */
	public PdVector[] getBounds() {
		PdVector[] minBndBoxList   =new PdVector[m_maxNumGeometries];
		PdVector[] maxBndBoxList   =new PdVector[m_maxNumGeometries];
		PdVector bnd[];
		int i, cnt=0;

		for(i=0; i<m_numGeometries; i++) {
			// Check that geometry is visible and not a light.
			if(m_geometry[i].isVisible()
				&& !(m_geometry[i].m_geometry instanceof PvLight) ) {
				bnd = m_geometry[i].getBounds(true);
				if(bnd != null) {
					minBndBoxList[cnt] = bnd[0];
					maxBndBoxList[cnt] = bnd[1];
					cnt++;
				}
			}
		}
		if(cnt != 0) {
			PdVector.min(m_bndBox[0], minBndBoxList, cnt);
			PdVector.max(m_bndBox[1], maxBndBoxList, cnt);
		}
		if(cnt==0) {
			m_bndBox[0].setConstant(0.);
			m_bndBox[1].setConstant(0.);
			return m_bndBox;
		}
		else return m_bndBox;
	}

	/**
	 * An empty index list gives 0 without computing bounds.
	 */
	public double getDiameter() {
		if(m_numItems==0)
			return 0;

		PdVector[] bndBox  =getBounds();
		return PdVector.dist(bndBox[0], bndBox[1]);
	}

	/**
	 * Events from special geometries are absorbed without notifying clients. Only a changed item
	 * count of a normal geometry rebuilds the index ranges, and clients are then notified with a
	 * null event.
	 */
	@Override
	public boolean update(Object event) {
		// Check whether event is from one of the special geometries,
		// if so, just pass it on. All others shouldn't be in special list.
		for(Enumeration e = m_special.elements(); e.hasMoreElements() ; ) {
			if( event == e.nextElement() )
				return true;
		}

		// Check whether event is from one of the normal geoms of scene.
		int i;
		for(i = 0; i<m_numGeometries; i++)
			if(m_geometry[i] == event )
				break;

		// If no geometry container was found, issue warning 
		// and pass event to external clients.
		if(i==m_numGeometries) {
			PsDebug.warning("missing geometry");
			return super.update(event);
		}

		// Found a geometry container, update its size.
		if(m_itemInd[i][2] == m_geometry[i].getNumItems())
			// Size is the same, nothing to be done.
			return true;

		// Size has changed, reassign buffer indices to keep them aligned.
		m_itemInd[i][2] = m_geometry[i].getNumItems();
		assureIndexList();

		// Pass an update to external clients.
		return super.update(null);
	}

	/**
	 * Recomputes each geometry's absolute item range from the counts in column 2: column 0 is the
	 * first index, column 1 the last. Counts 3, 0, 5 give ranges 0..2, 3..2 and 3..7 and
	 * m_numItems 8. An empty geometry ends before it starts, so no item maps to it. With no
	 * geometries left, the arrays are reallocated at capacity 20 and the height buffers are
	 * dropped.
	 */
	private void assureIndexList() {
		if(m_numGeometries==0) {
 	 		m_maxNumGeometries  =20;
 			m_geometry = new PvGeometry[m_maxNumGeometries];
			m_itemInd  =new int[m_maxNumGeometries][3];
			m_numItems = 0;
			m_itemHeight  =null;
			m_itemSort  =null;

			return;
		}

		// Update index array.
		m_itemInd[0][0] = 0;
		for(int i=0; i<m_numGeometries; i++) {
			m_itemInd[i][1] = m_itemInd[i][0]+m_itemInd[i][2]-1;
			if(i+1<m_numGeometries)
				m_itemInd[i+1][0] = m_itemInd[i][1]+1;
		}
		m_numItems = m_itemInd[m_numGeometries-1][1] + 1;

		// Height and sort buffers are replaced only when the total item count changes, so their
		// contents are stale until copyItemHeight refills them.
		if(m_itemHeight==null || m_itemHeight.length!=m_numItems) {
			m_itemHeight = new double[m_numItems];
			m_itemSort  =new int[m_numItems];
		}
	}

	/**
	 * Collect the height of all geometric entities.
	 * This function uses the z coordinate of the transformed vertices.
	 */
	private void copyItemHeight() {
		// Per geometry the items are laid out as vertices (or only the unused vertices), then
		// elements, then polygon segments, matching the count in m_itemInd[i][2]. An element's
		// height is the mean z of its vertices, so z values 0, 3, 6 give 3. An element without
		// vertices gets 0.
		for(int i=0; i<m_numGeometries; i++) {
			int offset  =0;
			PvGeometry geom = m_geometry[i];
			if(geom.m_useVertices) {
				int nov  =geom.getNumVertices();
				for(int j=0; j<nov; j++)
					m_itemHeight[m_itemInd[i][0]+j] = geom.m_vertexTrans[j].m_data[2];
				offset = nov;
			}
			else if(geom.m_useUnusedVertices) {
				int[] unusedVertex  =geom.getUnusedVertices();
				if(unusedVertex != null) {
					int nouv  =geom.getNumUnusedVertices();
					for(int j=0; j<nouv; j++)
						m_itemHeight[m_itemInd[i][0]+j] =
							geom.m_vertexTrans[unusedVertex[j]].m_data[2];
					offset = nouv;
				}
			}
			if(geom.m_useElements) {
				int noe  =geom.getNumElements();
				PiVector[] element  =geom.getElements();
				for(int j=0; j<noe; j++) {
					double height  =0;
					int[] elemData  =element[j].m_data;
					if(elemData != null && elemData.length>0) {
						for(int k=0; k<elemData.length; k++) {
							height += geom.m_vertexTrans[elemData[k]].m_data[2];
						}
						height /=  elemData.length;
					}
					m_itemHeight[m_itemInd[i][0]+offset+j] = height;
				}
				offset += noe;
			}
			// A polygon of n vertices yields n-1 segment items, each at the mean z of its two
			// endpoints; z values 1, 3, 5 give heights 2 and 4. Polygons with fewer than two
			// vertices add no items.
			if(geom.m_usePolygons) {
				int nop  =geom.getNumPolygons();
				PiVector[] polygon  =geom.getPolygons();
				for(int j=0; j<nop; j++) {
					double height  =0;
					int[] elemData  =polygon[j].m_data;
					if(elemData != null && elemData.length>1) {
 						for(int k=0; k<(elemData.length-1); k++) {
  							height = 0.5 * (geom.m_vertexTrans[elemData[k]].m_data[2] +
								geom.m_vertexTrans[elemData[k+1]].m_data[2]);
							m_itemHeight[m_itemInd[i][0]+(offset++)] = height;
 						}
					}
				}
			}
		}
	}

 	protected int m_dimWithZBuffer  =4; // dimension of the boundary vectors

 	// Depth range of the projected scene.
 	protected int m_zMin, m_zMax;

 	// These variables are a global buffer for the camera information.
 	protected PdVector m_cameraPos  =new PdVector(3);
 	protected PdVector m_cameraDir  =new PdVector(3);

	// If true, visible geometries are burned into their textures instead of painted.
	protected boolean m_bIsBurning = true;

	protected int[][] m_tpBuffer=null;
	protected int[][] m_colBuffer=null;

	/**
	 * Timing values are static and therefore shared by all scenes.
	 */
	protected static boolean m_bTiming = false;
	protected static long m_timeTexBnd = 0;
	protected static long m_timeTexScan = 0;
	protected static long m_timePaint = 0;

	private transient Image m_destImage;
	private int m_imgWidth;
	private int m_imgHeight;
	private transient MemoryImageSource m_mis;

	public void paint(Graphics g, PvDisplayIf disp) {
		long timePaint = 0;
		if(m_bTiming) {
			PsDebug.initTime();
			m_timeTexBnd  =0;
			m_timeTexScan  =0;
		}

		PdMatrix viewMat;
		PdMatrix viewInvMat;
		PdMatrix projMat;
		PdMatrix projViewMat;
		PdMatrix projNon;
		PdMatrix projViewNon;

		int numAll  =getNumAllGeometryContainers();
		// Nothing is drawn when the scene is empty or holds only normal geometries with no items.
		if(numAll == 0 || (numAll == m_numGeometries && m_numItems==0) )
			return;

		double maxHeight = 0;
		double minHeight = 0;
		double heightFac = 0;

		boolean bShowDepthcue  =disp.isShowingDepthcue();

		viewMat = disp.getTransMatrix(PvDisplayIf.MATRIX_VIEW);
		viewInvMat = disp.getTransMatrix(PvDisplayIf.MATRIX_INV_VIEW);
		projMat = disp.getTransMatrix(PvDisplayIf.MATRIX_PROJECT);
		projViewMat = disp.getTransMatrix(PvDisplayIf.MATRIX_PROJVIEW);
		projNon = disp.getTransMatrix(PvDisplayIf.MATRIX_PROJECT_NON);
		projViewNon = disp.getTransMatrix(PvDisplayIf.MATRIX_PROJVIEW_NON);

		// Compute camera position and view direction for current view.
		PvCameraIf camera = disp.getCamera();
		// A nonzero projection entry at [3][2] marks a perspective view and is also used as fov.
		boolean bPerspectivity  =projMat.m_data[3][2] != 0;

 		double fov  =projMat.m_data[3][2];
		if(bPerspectivity) {
 			m_cameraDir.sub(camera.getPosition(), camera.getInterest());
 			double camFac  = -1.0 / (PvCamera.SIZE*fov);
 			m_cameraPos.blendBase(camera.getInterest(), camFac, m_cameraDir);
 		}
 		else {
 			// In case of parallel projection use a fixed small fov of -0.001.
 			m_cameraDir.sub(camera.getPosition(), camera.getInterest());
 			// For parallel projection camFac is -1/(SIZE * -0.001) = 1000/SIZE times the direction
 			// vector, measured from the interest point.
 			fov = -0.001;
 			double camFac  =-1.0 / (PvCamera.SIZE*fov);
 			m_cameraPos.blendBase(camera.getInterest(), camFac, m_cameraDir);
 		}

		// Collect all lights and compute their absolute direction and position.
		boolean bShowLighting  =disp.getLightingModel()==PvLightIf.MODEL_LIGHT;
		boolean bLightsSymmetric  =true;
		PvLightIf[] lights = null;
		PvLight[] light = null;
		if(bShowLighting) {
			lights = disp.getLights();
			light = new PvLight[lights.length];
			for(int i=0; i<lights.length; i++) {
				light[i] = (PvLight)lights[i];
				if(light[i].getShading() != PvLightIf.SHADING_SYMMETRIC)
					bLightsSymmetric = false;
				// Lights with REFERENCE_CAMERA move with the view: their position, interest and
				// direction are mapped through the inverse view matrix each frame. The light's own
				// container gets these as vertices, with its model matrix reset to identity so it
				// is not transformed twice. Each light must be a PvLight whose container is in
				// this scene.
				if(light[i].getReference()==PvLightIf.REFERENCE_CAMERA) {
					light[i].m_directionView.leftMultAffin(
						viewInvMat, light[i].m_direction, false);
					light[i].m_directionView.normalize();
					PvGeometry geomLight  =getGeometryContainer(light[i]);

					light[i].m_positionView.leftMultAffin(
						viewInvMat, light[i].m_position, true);
					geomLight.setVertex(0, light[i].m_positionView);
					light[i].m_interestView.leftMultAffin(
						viewInvMat, light[i].m_interest, true);
					geomLight.setVertex(1, light[i].m_interestView);
					if(geomLight.hasModelMatrix())
						geomLight.getModelMatrix().setIdentity();
				}
				else {
					light[i].m_positionView.copyArray(light[i].m_position);
					light[i].m_interestView.copyArray(light[i].m_interest);
					light[i].m_directionView.copyArray(light[i].m_direction);
					PvGeometry geomLight  =getGeometryContainer(light[i]);
					geomLight.setVertices(light[i].getVertices());
				}
			}
		}

		// Setup initial values for each geometry container.
		PvGeometry[] allGeom = getAllGeometryContainers();
		Dimension dim  =new Dimension(
			((PvDisplay)disp).m_widthOff, ((PvDisplay)disp).m_heightOff);
		m_zMin = Integer.MAX_VALUE;
		m_zMax = Integer.MIN_VALUE;

		// Check for some mode that requires special preparation.
 		boolean bUseVertexLabels  =false;
 		boolean bUseTexture  =false;
 		boolean bUseTransparency  =false;
 		boolean bUseSmoothShading  =false;
 		boolean bUseGouraud  =false;

		for(int i=0; i<numAll; i++) {
			if(!allGeom[i].isVisible())
				continue;

			// Transfer display state parameters to the container.
			allGeom[i].m_dispSize  = dim;
			allGeom[i].m_dispSizePS_ZOOM  =new Dimension(
				dim.width*PvGeometry.PS_ZOOM, dim.height*PvGeometry.PS_ZOOM);
 			allGeom[i].m_bPerspectivity  =bPerspectivity;
  			allGeom[i].m_bLightsSymmetric  =bLightsSymmetric;
 			allGeom[i].m_cameraPos.copyArray(m_cameraPos);
 			allGeom[i].m_cameraDir.copyArray(m_cameraDir);

			if(bPerspectivity) {
				if( allGeom[i] == getGeometryContainer( ((PvDisplay)disp).m_coordFrame ))
					allGeom[i].m_bAutoClip = false;
				else
					allGeom[i].m_bAutoClip = true;

 				allGeom[i].m_autoClip = 134217727;
			}
			else
 				allGeom[i].m_bAutoClip = false;

			// Keep track of major flags affecting general scene preparation.
			if(!bUseVertexLabels
				&& allGeom[i].isShowingVertices()
				&& (allGeom[i].isShowingIndices() || allGeom[i].isShowingVertexLabels()))
				bUseVertexLabels = true;

			if(allGeom[i].m_bShowTexture)
				bUseTexture = true;

			// Assure texture buffer, if texture shall be used.
			allGeom[i].assureTexture(allGeom[i].m_bShowTexture);

			// Global transparency or non-opaque texture blending cause overall transparency.
			if(allGeom[i].m_bShowTransparencyOrig
				|| (allGeom[i].m_bShowTexture
					&& allGeom[i].getBlendingMode()!=1))
				bUseTransparency = true;

			if(allGeom[i].getState(100))
				bUseSmoothShading = true;
			if(allGeom[i].getState(103))
				bUseGouraud = true;

			// Place all lights into the geometry unless lighting is disabled for it.
			if(allGeom[i].getState(151)) {
				allGeom[i].setEnabledLighting(false);
				allGeom[i].setLights(null);
			}
			else {
				allGeom[i].setEnabledLighting(bShowLighting);
				allGeom[i].setLights(light);
			}

			// Transfer clipping information to the geometry container.
			allGeom[i].setEnabledClipCamera(disp.isEnabledClip());
			allGeom[i].m_clipFar  =PvGeometry.PS_ZOOM*PvCamera.Z_STRETCH*disp.getFarClip();
			allGeom[i].m_clipNear  =PvGeometry.PS_ZOOM*PvCamera.Z_STRETCH*disp.getNearClip();
			allGeom[i].setEnabledClipBounds(disp.isEnabledClipBounds());
			if(disp.isEnabledClipBounds()) {
				for(int k=0; k<3; k++) {
					allGeom[i].m_clipBounds[0].setEntry(k, ((PvDisplay)disp).m_clipBoundMin[k].getValue());
					allGeom[i].m_clipBounds[1].setEntry(k, ((PvDisplay)disp).m_clipBoundMax[k].getValue());
				}
			}

			allGeom[i].setOffFac(((PvDisplay)disp).m_offFac);
		}

		// Transparency and color buffers are only needed for transparency.
		boolean bUseZBuffer = ((PvDisplay)disp).isEnabledZBuffer();
		// Transparency buffers are kept while the display size stays the same. They are dropped
		// when no visible geometry needs transparency or the size is empty, which also guards the
		// m_tpBuffer[0] access.
		if(!bUseTransparency || dim.width<=0 || dim.height<=0 ) {
			m_tpBuffer=null;
			m_colBuffer=null;
		}
		else {
			if(m_tpBuffer==null
				|| m_tpBuffer.length!=dim.height
				|| m_tpBuffer[0].length!=dim.width) {
				m_tpBuffer  =new int[dim.height][dim.width];
				m_colBuffer  =new int[dim.height][dim.width];
			}
		}

		// Store current time -- to be used below for proj time.
		long timeScene  =0;
		if(m_bTiming)
			timeScene  =PsDebug.getTimeIncr();

		for(int i=0; i<numAll; i++) {
			if(!allGeom[i].isVisible())
				continue;

			// Transfer camera and flag information to each geometry container.
			allGeom[i].m_camera  = camera;
			allGeom[i].m_zBuffer  =((PvDisplay)disp).getZBuffer();
			allGeom[i].m_colBuffer  =m_colBuffer;
			allGeom[i].m_tpBuffer  =m_tpBuffer;

			// Finalize transparency information.
			if(bUseTransparency) {
				if(!allGeom[i].m_bShowTransparencyOrig) {
					allGeom[i].m_bShowTransparency = true;
					allGeom[i].m_transparency = 0;
				}
			}
			else if(!allGeom[i].m_bShowTransparencyOrig && allGeom[i].m_bShowTransparency) {
				allGeom[i].m_bShowTransparency = allGeom[i].m_bShowTransparencyOrig;
				allGeom[i].m_transparency = allGeom[i].m_transparencyOrig;
			}

			// Share information about scene (buffers and sizes).
			allGeom[i].m_backColor  =disp.getBackgroundColor();
			allGeom[i].m_bShowEdgeAura = disp.isShowingEdgeAura();
			allGeom[i].showBndBox(disp.isShowingBndBox());
			allGeom[i].m_bShowEdgeOnce = disp.isShowingEdgesOnce();
			allGeom[i].m_bShowDepthcue = !allGeom[i].getState(150)
				&& bShowDepthcue;

			allGeom[i].m_scene = this;
			allGeom[i].m_bEnableZBuffer = bUseZBuffer;

			// Project and transform all vertices, edges, elements, lighting.
			PdMatrix modelMatrix = null;
			if(allGeom[i].hasModelMatrix()) {
				modelMatrix = allGeom[i].getModelMatrix();
			}

			if( allGeom[i] == getGeometryContainer( ((PvDisplay)disp).m_coordFrame )) {
				// Update coord frame display.
 				allGeom[i].projectItems(projViewNon, projNon, viewMat, modelMatrix);
			}
			else {
				allGeom[i].projectItems(projViewMat, projMat, viewMat, modelMatrix);
			}

			allGeom[i].m_bAdaptiveSize =disp.isEnabledAdaptiveSize();
			allGeom[i].m_bEnable3DLook =disp.isEnabled3DLook();

			// Compute zMin, zMax of all prepared geometries.
			m_zMin = Math.min(m_zMin, allGeom[i].getZMin());
			m_zMax = Math.max(m_zMax, allGeom[i].getZMax());

			if(allGeom[i].m_bEnable3DLook) {
				// Store camera position and direction.
				allGeom[i].m_camPos3D  = camera.getPosition();
				allGeom[i].m_camView3D  = camera.getViewDir();
				allGeom[i].m_camUp3D  = camera.getUpVector();
				allGeom[i].m_camHor3D.cross(allGeom[i].m_camView3D, allGeom[i].m_camUp3D);
				int fac  =(int)(PvCamera.Z_STRETCH*PvCamera.SIZE/Math.min(
					((PvDisplay)disp).m_nWidth, ((PvDisplay)disp).m_nHeight));
				allGeom[i].m_z3DLookFac  = fac / ((PvDisplay)disp).m_offFac;
 			}
 		}

		// Keep time that was needed by PvScene for per scene calculations.
		long timeProj  =0;
		if(m_bTiming)
			timeProj  =PsDebug.getTimeIncr();

		// Check whether we are asked to adapt vector sizes and height.
		if(disp.isEnabledAdaptiveSize() || disp.isEnabled3DLook()) {
			// Remove flags from all geometries in special category.
			for(Enumeration e = m_special.elements(); e.hasMoreElements() ; ) {
				PvGeometry geom = (PvGeometry)e.nextElement();
				geom.m_bAdaptiveSize  =false;
				geom.m_bEnable3DLook  =false;
			}
		}

		/////////////////////////////////////////////////////////////////////
		// Draw projected scene -- either burn to texture or paint directly.
		if( m_bIsBurning) {
			for(int i=0; i<numAll; i++) {
				if(allGeom[i].isVisible())
					burnGeometry(allGeom[i], disp);
			}
			return;
		}

		// We are painting directly to screen.
		if( bUseTexture || bUseZBuffer || bUseGouraud || bUseSmoothShading) {
			// Allocate boundary buffers only if necessary.
			int bndLen = (2*(dim.height + dim.width));
			m_faceDestBnd = PiVector.realloc(
				m_faceDestBnd,bndLen, m_dimWithZBuffer);

			if(m_bndIdentifier==null)
				m_bndIdentifier=new PiVector();
			m_bndIdentifier.setSize(2*bndLen);

			if(m_colDestBnd==null || m_colDestBnd.length!=(bndLen))
				m_colDestBnd = new int[bndLen][3];

 			if(m_lightDestBnd==null || m_lightDestBnd.length!=bndLen)
 				m_lightDestBnd = new int[bndLen][6];

 			for(int i=0; i<numAll; i++) {
				allGeom[i].m_dispSize  = dim;
  				// Share the pixel buffer of the memory image source.
 				if(m_imgWidth<0) return;
 				allGeom[i].setMIS(m_imgWidth, m_imgHeight, m_pix.m_data);
 				allGeom[i].m_faceDestBnd=m_faceDestBnd;
 				allGeom[i].m_colDestBnd=m_colDestBnd;
 				allGeom[i].m_lightDestBnd=m_lightDestBnd;
  				allGeom[i].m_bndIdentifier=m_bndIdentifier;
				allGeom[i].m_sceneZFac = (m_zMax-m_zMin);
 			}
 		}
		else {
			// Remove the global buffers from the geometries.
			m_faceDestBnd=null;
			m_bndIdentifier=null;
			m_colDestBnd=null;
			m_lightDestBnd=null;
 			for(int i=0; i<numAll; i++) {
 				allGeom[i].clearMIS();
   				allGeom[i].m_faceDestBnd=null;
   				allGeom[i].m_colDestBnd=null;
   				allGeom[i].m_lightDestBnd=null;
   				allGeom[i].m_bndIdentifier=null;
 			}
		}

		// Do the final preparation of all buffers.
		boolean bUseFastZBuffer = ((PvDisplay)disp).isEnabledFastZBuffer();
		boolean bHasTransparency;
		boolean bHasTexture;
		boolean bHasGouraud;
		boolean bHasSmoothShading;
		boolean bHasFastZBuffer;
		for(int i=0; i<numAll; i++) {
			// Fast scanline rendering is only used for items without depthcue,
			// transparency, texture, gouraud and smooth shading.
			if(bUseFastZBuffer && bUseZBuffer) {
				bHasTransparency = allGeom[i].m_bShowTransparency;
				bHasTexture = allGeom[i].m_bShowTexture;
				bHasGouraud = allGeom[i].getState(103);
				bHasSmoothShading = allGeom[i].getState(100);
				bHasFastZBuffer = !bShowDepthcue
					&& !bHasTransparency && !bHasTexture
					&& !bHasGouraud && !bHasSmoothShading;
			 	allGeom[i].m_bFastScanline  =bHasFastZBuffer;
			}
			else
	 			allGeom[i].m_bFastScanline  =false;

 			allGeom[i].m_bFastClipping  =PvDisplay.isEnabledFastClipping();
		}

		// Compute the min and max heights of all geometries.
		// This needs also be done without painters algorithm.
		if(m_bTiming)
			timeScene  += PsDebug.getTimeIncr();
		copyItemHeight();

		// With painters enabled and without fast z-buffering, items are sorted by height so
		// m_itemSort[0] is the lowest. Otherwise the identity order is used and only the range is
		// scanned. With no items the scan leaves max below min, which yields a constant height
		// factor.
		if( (!bUseFastZBuffer || !bUseZBuffer) && disp.isEnabledPainters() && m_numItems > 0) {
			// Create height based back to front sorting of items.
			PuMath.heapsort(m_numItems, m_itemHeight, m_itemSort);
			minHeight = m_itemHeight[m_itemSort[0]];
			maxHeight = m_itemHeight[m_itemSort[m_numItems-1]];
		}
		else {
			maxHeight  	 = Double.NEGATIVE_INFINITY;
			minHeight  = Double.MAX_VALUE;
			int i;
			for(i=0; i<m_numItems; i++) {
				if(m_itemHeight[i] > maxHeight)
					maxHeight = m_itemHeight[i];
				if(m_itemHeight[i] < minHeight)
					minHeight = m_itemHeight[i];
				m_itemSort[i] = i;
			}
		}
		long timeHeight  =0, timeSetup  =0;
		if(m_bTiming) {
			timeHeight  =PsDebug.getTimeIncr();
 			timeSetup  =timeScene+timeProj+timeHeight;
		}

		// Draw special geometries with drawing order bit 2 before the scene.
		for(Enumeration e = m_special.elements(); e.hasMoreElements() ; ) {
			PvGeometry geom = (PvGeometry)e.nextElement();
			if((geom.getDrawingOrder() & 2) != 0
				&& geom.isVisible()) {
				// These are drawn without depth-cue
				geom.m_bShowEdgeOnce = false;
 				geom.m_bShowDepthcue = false;
				geom.showBackface( true );
				int num = geom.getNumItems();
				for(int i=0; i<num; i++)
					geom.drawItem(g, i, heightFac, 0.);
				geom.showBackface( false );
			}
		}

		// Setup constant heightfactor, if max and min heights are equal.
		boolean bConstantHeight  =false;
		// The depthcue factor maps height linearly to 0..1: min 2, max 6 and height 5 give 0.75. A
		// spread under 1e-10 fixes the factor at 1 to avoid dividing by about zero.
		double heightDist   =maxHeight - minHeight;
		if(heightDist < 1.e-10) {
			bConstantHeight = true;
			heightFac = 1.;
		}

		// Draw items in sorted order, reversed when z-buffering
		// without vertex labels, transparency and texture.
		if(m_numGeometries != 1) {
			for(int i=0; i<m_numItems; i++) {
				int itemInd;
				// Under plain z-buffering the item index is mirrored: with 8 items, sort entry 2
				// draws item 5.
				if(!bUseVertexLabels && bUseZBuffer
						&& !bUseTransparency && !bUseTexture)
					itemInd = m_numItems - m_itemSort[i] - 1;
				else
					itemInd = m_itemSort[i];

				// m_geomInd is set before each drawItem so that
				// getHeightOfElementInCurrentGeometry resolves indices relative to the geometry
				// being drawn.
				m_geomInd = getGeometryIndOfItem(itemInd);
				if(m_geometry[m_geomInd].isVisible()) {
					// Compute depthcue only if we shall render depthcue.
					if(bShowDepthcue && !bConstantHeight)
						heightFac = (m_itemHeight[itemInd] - minHeight)/heightDist;
					m_geometry[m_geomInd].drawItem(g,
						itemInd-m_itemInd[m_geomInd][0], heightFac,
						m_itemHeight[itemInd]);
				}
			}
		}
		else {
			// With exactly one normal geometry every item belongs to it, so the range lookup is
			// skipped.
			m_geomInd = 0;
			if(m_geometry[m_geomInd].isVisible()) {
				for(int i=0; i<m_numItems; i++) {
					int itemInd;
					if(!bUseVertexLabels && bUseZBuffer
							&& !bUseTransparency && !bUseTexture)
						itemInd = m_numItems - m_itemSort[i] - 1;
					else
						itemInd = m_itemSort[i];

					// Compute depthcue only if we shall render depthcue.
					if(bShowDepthcue && !bConstantHeight)
						heightFac = (m_itemHeight[itemInd] - minHeight)/heightDist;
					m_geometry[m_geomInd].drawItem(g,
						itemInd-m_itemInd[m_geomInd][0], heightFac,
						m_itemHeight[itemInd]);
				}
			}
		}

		// Draw titles of all visible geometries.
 		for(int i=0; i<numAll; i++) {
 			if(!allGeom[i].isVisible())
 				continue;

			if(allGeom[i].isShowingName() || allGeom[i].isShowingTitle()) {
	 			allGeom[i].drawTitle(g);
			}
 		}

		// Draw special geometries with drawing order bit 1 after the scene.
		for(Enumeration e = m_special.elements(); e.hasMoreElements() ; ) {
			PvGeometry geom = (PvGeometry)e.nextElement();
			if((geom.getDrawingOrder() & 1) != 0
				&& geom.isVisible()) {
				// No height dependent depthcue for special geometries.
 				geom.m_bShowEdgeOnce = false;
				geom.m_bShowDepthcue = false;
				int num = geom.getNumItems();
				for(int i=0; i<num; i++)
					geom.drawItem(g, i, heightFac, 0.);
			}
		}

		if(m_bTiming) {
			timePaint = PsDebug.getTimeIncr();

			// Print time if monitored.
			timeSetup  =timePaint+timeHeight+timeProj;
			long timeUsed  =PsDebug.getTimeUsed();
			disp.setName("Time: all = "+timeUsed
				+", setup = "+timeSetup
				+", paint = "+timePaint
				+", height = "+timeHeight
				+", proj = "+timeProj
				+"\n texBnd = "+m_timeTexBnd
				+", texScan = "+m_timeTexScan);
		}
	}

	// Pixel buffers of the memory image source.
	protected PiVector m_pix=new PiVector();
	private PiVector m_pixZero=new PiVector();
	// previous Activations of Background Image
	private boolean m_bBackImage=false;
	private int m_backColor=-1;
	// previous Activation of Transparency
	private boolean m_bTransparency=false;

	protected void resetMIS() {
		m_bBackImage=false;
		m_backColor=-1;
		m_bTransparency=false;
		m_imgWidth=-1;
		m_imgHeight=-1;
		m_pix.setSize(0);
		m_pixZero.setSize(0);
		m_mis=null;
		m_destImage=null;
	}

	/**
	 * Assures that the memory image source matches the given size, background
	 * and transparency mode, and resets its pixels to the background.
	 */
	protected void assureMIS_new(int width, int height, PvDisplayIf disp, boolean bTransparency) {
		// The image source is reused only while size, transparency, background image state and
		// background color are all unchanged. In that case its pixels are just reset to the
		// background.
		if(m_mis != null
			&& m_imgHeight==height && m_imgWidth==width
			&& m_bTransparency==bTransparency
			// if back image added or removed
			&& m_bBackImage==disp.isShowingBackgroundImage()
			// if color changed
			&& m_backColor == disp.getBackgroundColor().getRGB()
		) {
			if(m_bBackImage) {
				Image imageOff = ((PvDisplay)disp).m_imageOff;
				m_pix.copy(PsImage.getPixels(imageOff), m_imgWidth*m_imgHeight);
				return;
			}
			else {
				// reset the MIS
				int off=0;
				// m_pixZero holds one background row, which is copied into every row of m_pix.
				for(int i=0; i<m_imgHeight; i++) {
					System.arraycopy(m_pixZero.m_data, 0, m_pix.m_data, off, m_imgWidth);
					off+=m_imgWidth;
				}
				return;
			}

		} else {
			m_imgWidth=width;
			m_imgHeight=height;
			if(m_pix==null) {
				// allocate new DataBuffers
				m_pix=new PiVector();
				m_pixZero=new PiVector();
			}
			m_pix.setSize(m_imgWidth*m_imgHeight);
			m_pixZero.setSize(m_imgWidth);

			// there is different activation of background image
			m_bBackImage=disp.isShowingBackgroundImage();
			// there is different activation of background color
			m_backColor=disp.getBackgroundColor().getRGB();

			// With transparency the background color is stored without its alpha byte, giving
			// fully transparent background pixels in the default RGB model. When transparency is
			// switched off, the full ARGB value is used.
			if(m_bBackImage) {
				// backImage must be activated
				Image imageOff = ((PvDisplay)disp).m_imageOff;
				m_pix.copy(PsImage.getPixels(imageOff), m_imgWidth*m_imgHeight);
			} else if(bTransparency) {
				// transparency must be activated
				m_pixZero.setConstant(m_backColor&0xffffff);
			}
			 else if(m_bTransparency!=bTransparency) {
				 // transparency must be deactivated
				m_pixZero.setConstant(m_backColor);
			}
			 	else {
				// background color has changed (without transparency, without backgroundImage)
				m_pixZero.setConstant(m_backColor);
			}

			// reset the MIS
			if(!m_bBackImage) {
				int off=0;
				for(int i=0; i<m_imgHeight; i++) {
					System.arraycopy(m_pixZero.m_data,0,m_pix.m_data,off,m_imgWidth);
					off+=m_imgWidth;
				}
			}
			m_bTransparency=bTransparency;
			m_mis =new MemoryImageSource(m_imgWidth, m_imgHeight,
				m_pix.m_data, 0, m_imgWidth);
			// The source is animated so that newPixels in drawMIS_new resends the current contents
			// of m_pix to the same image. Geometries write into that array through setMIS.
			m_mis.setAnimated(true);
			m_destImage=((Component)disp).createImage(m_mis);

		}
	}

	/**
	 * Pushes the current pixels of the memory image source and draws
	 * the resulting image.
	 */
	protected void drawMIS_new(Graphics g, PvDisplayIf disp) {
		if(m_mis==null) return;
			m_mis.newPixels();
			if(m_destImage!=null) g.drawImage(m_destImage, 0, 0,null);
	}

	/** Get the height of an item of the current geometry,
	 *   the geometry of the most recently drawn item.
	 */
	protected double getHeightOfElementInCurrentGeometry(int itemInd) {
		// check range
		if(itemInd>=m_itemInd[m_geomInd][2])
			return Double.NEGATIVE_INFINITY;

		// convert to absolute element index
		int absItemInd  =itemInd+m_itemInd[m_geomInd][0];
		// A relative index becomes absolute by adding the geometry's first index, so first index 3
		// and item 2 give 5.
		return m_itemHeight[absItemInd];
	}

	/**
	 * This is a linear search over the ranges and returns -1 when no geometry contains the item.
	 */
	private int getGeometryIndOfItem(int itemInd) {
		for(int i=0; i<m_numGeometries; i++)
			if(m_itemInd[i][0]<=itemInd && itemInd<=m_itemInd[i][1])
				return i;

		PsDebug.warning("missing geometry of item = "+itemInd);
		return -1;
	}

	/**
	 * Burning needs element texture coordinates and a texture size of at least 1 x 1; otherwise it
	 * warns and leaves the geometry unchanged. Only the first three texture vertices of each
	 * element are rasterized, and the result replaces the geometry's texture and texture image.
	 */
	protected static void burnGeometry(PvGeometry geom, PvDisplayIf disp) {
		int i;
		PdVector[][] elemTex = geom.getElementTextures();
		if(elemTex==null) {
			PsDebug.warning("missing element texture coordinates, "
				+"create element textures before calling burn.");
			return;
		}
		int w = geom.m_textureWidth;
		int h = geom.m_textureHeight;
		if(w<1 || h<1) {
			PsDebug.warning("missing texture width and height, "
				+"create texture before calling burn.");
			return;
		}
		int pix[] = new int[w * h];

        // set up the scanline algorithm
		PsScanline scan  =new PsScanline();

        // now get each elements values and draw them
		boolean bKeepTransparency = false;
		int noe = geom.getNumElements();
		// Coordinates are scaled by size minus 1 with v flipped, so on a 256 x 256 texture (0.5,
		// 0.25) maps to pixel (127, 191).
		for (i = 0; i < noe; i++) {
			// scale texture coordinates (u,v) by w,h
			// and flip vertical alignment by 1-v
			scan.makeScanlines(
				(int)(elemTex[i][0].m_data[0]*(w-1)),
				(int)((1.0-elemTex[i][0].m_data[1])*(h-1)),
				(int)(elemTex[i][1].m_data[0]*(w-1)),
				(int)((1.0-elemTex[i][1].m_data[1])*(h-1)),
				(int)(elemTex[i][2].m_data[0]*(w-1)),
				(int)((1.0-elemTex[i][2].m_data[1])*(h-1))
			);
			// paint into the pixel raster
			geom.burnElement(i, pix, w, h, scan, bKeepTransparency);
		}
		geom.setTexture(pix, w, h, 0, 0);
		// Now we create a valid image source allowing us to set
		// the texture image for the geometry.
		MemoryImageSource mis = new MemoryImageSource(w, h, pix, 0, w);
		Image img = ((Component)disp).createImage(mis);
		geom.getGeometry().setTextureImage(img);
	}
}
