package jv.viewer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdVector_IP;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
* PvCamera_IP permits to edit the camera / view data of a viewer.
*/
public class PvCamera_IP	   extends PsPanel
							implements ActionListener, ItemListener {
	/**
	 * Reference to camera.
	 */
	protected PvCamera m_camera;

	/**
	 * Reference to display.
	 */
	protected PvDisplay m_disp;

	/**
	 * Checkbox to toggle on and off through all views.
	 */
	protected Checkbox m_cAllViews;

	/**
	 * Checkboxes to select the projection mode.
	 */
	protected CheckboxGroup m_gProjection;
	protected Checkbox m_rPerspective;
	protected Checkbox m_rTop;
	protected Checkbox m_rFront;
	protected Checkbox m_rRight;

	protected PsPanel m_pOrient;

	/**
	 * Checkbox to show/hide the camera.
	 */
	protected Checkbox m_cShowCamera;

	protected Checkbox    m_cLocal;

	/**
	 * Checkboxes to select the transformation mode: Camera transform, model
	 * transform or ambient transform.
	 */
	protected CheckboxGroup m_gTransform;
	protected Checkbox      m_rCameraTransform;
	protected Checkbox      m_rModelTransform;
	protected Checkbox      m_rAmbientTransform;

	/**
	 * AMBIENT_R3_EUCLIDEAN is a space of the first kind for dimension 3, and init fills the ambient
	 * choice from it.
	 */
	protected int m_spaceMode 	 = PgGeometryIf.AMBIENT_R3_EUCLIDEAN;

	/**
	 * Selection of ambient space, i.e. tensor of ambient space.
	 */
	protected Choice m_cAmbient;
	protected Label  m_lAmbient;

	/**
	 * Selection of projection from ambient space.
	 */
	protected Choice m_cProj;
	protected Label  m_lProj;

	/**
	 * View direction of camera.
	 */
	protected PdVector_IP m_pViewDir;
	protected PdVector    m_viewDir;

	/**
	 * Interesting point of camera.
	 */
	protected PdVector_IP m_pInterest;
	protected PdVector    m_interest;

	protected PsPanel  m_pOrient2;
	protected PuDouble m_dist;

	/**
	 * Checkbox and Vector to show/hide the box_ratio.
	 */
	protected Checkbox	  m_cFillDisplay;
	protected Checkbox    m_cShowBoxRatio;
	protected PdVector_IP m_pBoxRatio;
	protected PdVector    m_boxRatio;

	/**
	 * Panel for orthographic range.
	 */
	protected PsPanel m_pClipRange;

 	protected Checkbox m_cClip;
	protected Checkbox m_cRange;

	/**
	 * 0 matches the X axis checkbox selected at start.
	 */
	protected int m_rangeType = 0;
	/**
	 * Selected axis of coordinate clip range.
	 */
	protected CheckboxGroup m_gRangeAxis;
	protected Checkbox 		m_cXRange;
	protected Checkbox 		m_cYRange;
	protected Checkbox 		m_cZRange;


	/**
	 * Buttons to center, fit, save and reset the view.
	 */
	protected Button m_bCenter;
	protected Button m_bFit;
	protected Button m_bSave;
	protected Button m_bReset;
	protected Button m_bResetAll;

	/**
	* Construct a panel to edit view of viewer.
	*/
	public PvCamera_IP() {
		// Only the exact class initializes itself here. A subclass calls init() itself, so its own
		// fields exist before init runs and init runs only once.
		if(getClass()==PvCamera_IP.class)
			init();
	}

	@Override
	public void init() {
		super.init();

		setInsetSize(4);		// Border of four pixels.
		setBorderType(BORDER_LINE);

		Label lTitle = getTitle("", PsConfig.getFont(PsConfig.FONT_HEADER2));

		if(PsConfig.isApplication() == false)
			add(lTitle);
		else {
			// Application: title together with checkbox for all views.
			PsPanel pMainHeader= new PsPanel(new GridLayout(1,2));
			pMainHeader.add(lTitle);
			m_cAllViews= new Checkbox(PsConfig.getMessage(24339), false);
			m_cAllViews.addItemListener(this);
			pMainHeader.add(m_cAllViews);
			add(pMainHeader);
		}

		// Add choice for projection mode.
		PsPanel pProjection= new PsPanel(new GridLayout(2, 2));
		pProjection.setInsetSizeHorizontal(4);
		add(pProjection);
		m_gProjection= new CheckboxGroup();
		m_rPerspective= new Checkbox(PsConfig.getMessage(24162), m_gProjection, true);
		m_rPerspective.addItemListener(this);
		pProjection.add(m_rPerspective);
		m_rTop= new Checkbox(PsConfig.getMessage(24222), m_gProjection, false);
		m_rTop.addItemListener(this);
		pProjection.add(m_rTop);
		m_rFront= new Checkbox(PsConfig.getMessage(24223), m_gProjection, false);
		m_rFront.addItemListener(this);
		pProjection.add(m_rFront);
		m_rRight= new Checkbox(PsConfig.getMessage(24224), m_gProjection, false);
		m_rRight.addItemListener(this);
		pProjection.add(m_rRight);
		addLine(1);

		m_pOrient= new PsPanel();
		add(m_pOrient);
			PsPanel pOrientHeader= new PsPanel(new GridLayout(1,2));
			pOrientHeader.addTitle(PsConfig.getMessage(24225));
			m_cShowCamera= new Checkbox(PsConfig.getMessage(24361), false);
			m_cShowCamera.addItemListener(this);
			pOrientHeader.add(m_cShowCamera);
			m_pOrient.add(pOrientHeader);

			m_pViewDir= new PdVector_IP();
			m_pViewDir.setTitle(PsConfig.getMessage(24226));
			m_pViewDir.setParent(this);
			m_viewDir = new PdVector(3);
			m_pViewDir.setVector(m_viewDir);
			m_pOrient.add(m_pViewDir);

			m_pInterest= new PdVector_IP();
			m_pInterest.setTitle(PsConfig.getMessage(24227));
			m_pInterest.setParent(this);
			m_interest= new PdVector(3);
			m_pInterest.setVector(m_interest);
			m_pOrient.add(m_pInterest);

		m_pOrient2= new PsPanel();
		add(m_pOrient2);
			m_dist= new PuDouble(PsConfig.getMessage(24228), this);
			// The distance 10 shown here is replaced by the camera's value on update.
			m_dist.setBounds(1.e-3, 100., 1.0, 10.);
			m_dist.setValue(10.);

		addLine(1);

		PsPanel pTransform= new PsPanel();
		add(pTransform);
			PsPanel pTransHeader= new PsPanel(new GridLayout(1,2));
			pTransHeader.addTitle(PsConfig.getMessage(24229));
			m_cLocal= new Checkbox(PsConfig.getMessage(24230), true);
			m_cLocal.addItemListener(this);
			pTransHeader.add(m_cLocal);
			pTransform.add(pTransHeader);

			PsPanel pTypes= new PsPanel(new GridLayout(1,3));
			pTransform.add(pTypes);

			m_gTransform= new CheckboxGroup();
			m_rCameraTransform = new Checkbox(PsConfig.getMessage(24231), m_gTransform, true);
			m_rCameraTransform.addItemListener(this);
			pTypes.add(m_rCameraTransform);
			m_rModelTransform = new Checkbox(PsConfig.getMessage(24117), m_gTransform, false);
			m_rModelTransform.addItemListener(this);
			pTypes.add(m_rModelTransform);
			m_rAmbientTransform = new Checkbox("... "+PsConfig.getMessage(24232), m_gTransform, false);
			m_rAmbientTransform.addItemListener(this);
			pTypes.add(m_rAmbientTransform);

		PsPanel pAmbient= new PsPanel(new GridLayout(2, 2));
		pAmbient.setInsetSizeHorizontal(4);
		add(pAmbient);
			m_lAmbient= new Label(PsConfig.getMessage(24233));
			pAmbient.add(m_lAmbient);
			m_cAmbient= new Choice();
			m_cAmbient.addItemListener(this);
			for(int i= 0; i < PgGeometryIf.AMBIENT_SPACES[m_spaceMode].length; i++)
				m_cAmbient.add(PgGeometryIf.AMBIENT_SPACES[m_spaceMode][i]);
			pAmbient.add(m_cAmbient);

			m_lProj= new Label(PsConfig.getMessage(24234));
			pAmbient.add(m_lProj);
			m_cProj= new Choice();
			m_cProj.addItemListener(this);
			pAmbient.add(m_cProj);

		addLine(1);
		PsPanel pClipRange = new PsPanel(new GridLayout(1,2));
		pClipRange.addTitle(PsConfig.getMessage(24235));
		Panel pRangeHeader  = new Panel(new GridLayout(1,2));
 		m_cRange = new Checkbox(PsConfig.getMessage(24231));
		m_cRange.addItemListener(this);
		pRangeHeader.add(m_cRange);
		m_cClip = new Checkbox(PsConfig.getMessage(24238));
		m_cClip.addItemListener(this);
		pRangeHeader.add(m_cClip);
		pClipRange.add(pRangeHeader);
		add(pClipRange);

		PsPanel pRangeAxis = new PsPanel(new GridLayout(1,3));
		m_gRangeAxis     = new CheckboxGroup();
		m_cXRange        = new Checkbox(PsConfig.getMessage(24341), m_gRangeAxis, true);
		m_cXRange.addItemListener(this);
		pRangeAxis.add(m_cXRange);
		m_cYRange = new Checkbox(PsConfig.getMessage(24342), m_gRangeAxis, false);
		m_cYRange.addItemListener(this);
		pRangeAxis.add(m_cYRange);
		m_cZRange = new Checkbox(PsConfig.getMessage(24343), m_gRangeAxis, false);
		m_cZRange.addItemListener(this);
		pRangeAxis.add(m_cZRange);
		add(pRangeAxis);

		// Panel for nearest/farest.
		m_pClipRange= new PsPanel(new GridLayout(2,1));
		add(m_pClipRange);

		addLine(1);
			PsPanel pBoxRatio= new PsPanel();
			add(pBoxRatio);
			PsPanel pBoxRatioHeader= new PsPanel(new GridLayout(1,2));
			pBoxRatio.add(pBoxRatioHeader);
			pBoxRatioHeader.addTitle(PsConfig.getMessage(24347));
			PsPanel pSelector= new PsPanel(new GridLayout(1,2));
			m_cShowBoxRatio= new Checkbox(PsConfig.getMessage(24413), false);
			m_cShowBoxRatio.addItemListener(this);
			pSelector.add(m_cShowBoxRatio);
			m_cFillDisplay= new Checkbox(PsConfig.getMessage(true, 24000, "Aspect"), false);
			m_cFillDisplay.addItemListener(this);
			pSelector.add(m_cFillDisplay);
			pBoxRatioHeader.add(pSelector);
				m_pBoxRatio= new PdVector_IP();
				m_pBoxRatio.setTitle(PsConfig.getMessage(24414));
				m_pBoxRatio.setParent(this);
				m_boxRatio=  new PdVector(1., 1., 1.);
				m_pBoxRatio.setVector(m_boxRatio);
				pBoxRatio.add(m_pBoxRatio);

		// Add buttons at bottom of window.
		addLine(1);

		Panel pBottomButtons= new Panel(new FlowLayout(FlowLayout.CENTER));
		add(pBottomButtons);
			m_bCenter= new Button(PsConfig.getMessage(24090));
			m_bCenter.addActionListener(this);
			pBottomButtons.add(m_bCenter);
			m_bFit= new Button(PsConfig.getMessage(24236));
			m_bFit.addActionListener(this);
			pBottomButtons.add(m_bFit);

		Panel pBottomButtons2= new Panel(new FlowLayout(FlowLayout.CENTER));
		add(pBottomButtons2);
			m_bSave= new Button(PsConfig.getMessage(24141));
			m_bSave.addActionListener(this);
			pBottomButtons2.add(m_bSave);
			m_bReset= new Button(PsConfig.getMessage(24104));
			m_bReset.addActionListener(this);
			pBottomButtons2.add(m_bReset);
			m_bResetAll= new Button(PsConfig.getMessage(24237));
			m_bResetAll.addActionListener(this);
			pBottomButtons2.add(m_bResetAll);
	}

	/**
	* Set parent update manager, which must be the camera to edit.
	* @param aCamera camera to edit
	*/
	@Override
	public void setParent(PsUpdateIf aCamera) {
		// With no camera bound, update and the event handlers return early.
		if(aCamera == null){
			PsDebug.warning("missing camera");
			return;
		}
		super.setParent(aCamera);
		// The parent must be a PvCamera, or this cast throws ClassCastException.
		m_camera= (PvCamera)aCamera;

		m_disp= m_camera.m_display;

		// The panel is rebuilt on each call, so binding another camera replaces the sliders of the
		// previous one.
		m_pOrient2.removeAll();
			m_pOrient2.add(m_dist.getInfoPanel());
			m_pOrient2.add(m_camera.m_roll.getInfoPanel());
			m_pOrient2.add(m_camera.m_fieldOfView.getInfoPanel());
		m_pOrient2.validate();

 	  // The near/far sliders are shown by default only when neither clip mode is enabled.
 	  if(!m_disp.isEnabledClip() && !m_disp.isEnabledClipBounds()) {
			m_pClipRange.removeAll();
				m_pClipRange.add(m_camera.m_nearClip.getInfoPanel());
				m_pClipRange.add(m_camera.m_farClip.getInfoPanel());
			m_pClipRange.validate();
		}
		// Both clip modes start switched off. update(m_camera) later compares the checkboxes with
		// the display and switches on whichever mode the display has enabled.
		setClipState(-1, false);
		setClipState(0,  false);
		// Bounds are recomputed only for clip modes that are not active, so an active range keeps
		// its current values.
		if(!m_disp.isEnabledClip())
			adjustRangeBounds(-1, -1);
		if(!m_disp.isEnabledClipBounds()){
			adjustRangeBounds(0, 0);
			adjustRangeBounds(0, 1);
			adjustRangeBounds(0, 2);
		}
		// Test current transformation mode and define current panel.
		setTransformationMode(m_disp.getTransformationMode());

		// Modes 0 to 3 follow the order of the selectCamera calls in itemStateChanged.
		switch(m_camera.getProjectionMode()) {
			case PvDisplayIf.CAMERA_PERSPECTIVE:
				m_gProjection.setSelectedCheckbox(m_rPerspective);
			break;
			case PvDisplayIf.CAMERA_ORTHO_XY:
				m_gProjection.setSelectedCheckbox(m_rTop);
			break;
			case PvDisplayIf.CAMERA_ORTHO_XZ:
				m_gProjection.setSelectedCheckbox(m_rFront);
			break;
			case PvDisplayIf.CAMERA_ORTHO_YZ:
				m_gProjection.setSelectedCheckbox(m_rRight);
			break;
			default:
				PsDebug.warning("unknown projection mode = "+m_camera.getProjectionMode());
		}
	}
	/**
	* Update after change.
	* @param obj source of the update
	*/
	@Override
	public boolean update(Object obj) {
		if(m_camera == null){
			PsDebug.warning("missing camera");
			return false;
		}
		// Copy all values from camera into panel.
		if(obj == m_camera) {
			m_disp= m_camera.m_display;
			setTitle(PsConfig.getMessage(24238)+": "+m_disp.getName());
			if(m_cAllViews != null) PsPanel.setState(m_cAllViews, m_disp.isShowingAllViews());
			m_viewDir.copy(m_camera.getViewDir());
			m_pViewDir.update(m_viewDir);
			m_interest.copy(m_camera.getInterest());
			m_pInterest.update(m_interest);
			m_dist.setValue(m_camera.getDist());

			boolean bShowBoxRatio = m_disp.isEnabledBoxRatio();
			PsPanel.setState(m_cShowBoxRatio, bShowBoxRatio);
			PsPanel.setState(m_cFillDisplay,  m_disp.isEnabledFillDisplay());
			PdVector brDisp= m_disp.getBoxRatio();
			// The panel is refreshed only when the display ratio differs measurably from the
			// current one, which avoids redundant updates.
			if(brDisp != null && PdVector.sqrDist(m_boxRatio, brDisp) > 1.e-10) {
				m_boxRatio.copyArray(brDisp);
				m_pBoxRatio.update(m_boxRatio);
			}
			m_camera.getRoll();
			PsPanel.setState(m_cShowCamera, m_disp.isShowingCamera());
			PsPanel.setState(m_cLocal, m_disp.isEnabledLocalTransform());
			setTransformationMode(m_disp.getTransformationMode());
			setAmbientSpace(m_disp.getAmbientSpace());
			// Current clip range.
			if(m_cClip.getState() != m_disp.isEnabledClip())
				setClipState(-1, m_disp.isEnabledClip());
			// A type of -1 leaves the axis selection untouched.
			if(m_disp.m_clipBoundsType > -1){
				// The panel is switched before the checkbox, so getSelectedRange() then agrees
				// with m_rangeType.
				if(m_disp.m_clipBoundsType != getSelectedRange()){
					selectRangeType(m_disp.m_clipBoundsType);
					// Display the new type.
					if(m_disp.m_clipBoundsType == 0)
						m_gRangeAxis.setSelectedCheckbox(m_cXRange);
					else if(m_disp.m_clipBoundsType == 1)
						m_gRangeAxis.setSelectedCheckbox(m_cYRange);
					else if(m_disp.m_clipBoundsType == 2)
						m_gRangeAxis.setSelectedCheckbox(m_cZRange);
				}
			}
 			if(m_cRange.getState() != m_disp.isEnabledClipBounds())
				setClipState(0, m_disp.isEnabledClipBounds());
			return true;
		}
		else if(obj == this) {
			// Got some values, copy back to camera.
			m_camera.setViewDir(m_pViewDir.getVector());
			m_camera.setInterest(m_pInterest.getVector());
			m_camera.setDist(m_dist.getValue());

			return m_camera.update(null);
		}
		else if(obj == m_pViewDir) {
			// Got some values, copy back to camera.
			m_camera.setViewDir(m_pViewDir.getVector());
			return m_camera.update(null);
		}
		else if(obj == m_pInterest) {
			// Got some values, copy back to camera.
			m_camera.setInterest(m_pInterest.getVector());
			return m_camera.update(null);
		}
		else if(obj == m_dist) {
			// Got some values, copy back to camera.
			m_camera.setDist(m_dist.getValue());
			return m_camera.update(null);
		}
		else if(obj == m_pBoxRatio) {
			// Correct input any zero values to 1.
			boolean bCorrected = false;
			// Entries with an absolute value below 1e-10 become 1, and negative entries are kept:
			// (2, 0, 1) becomes (2, 1, 1). The panel is refreshed only if something changed.
			for(int i=0; i<m_boxRatio.getSize(); i++){
				if(Math.abs(m_boxRatio.getEntry(i)) < 1.e-10) {
					m_boxRatio.setEntry(i, 1.);
					bCorrected = true;
				}
			}
			if(bCorrected)
				m_pBoxRatio.update(m_boxRatio);
			// Only the display is told about the box ratio, so the camera is not updated.
			m_disp.setBoxRatioFromPanel(m_boxRatio);
			m_disp.update(m_camera);
			return true;
		}

		return super.update(obj);
	}

	/**
	 * Method identifies action events of buttons.
	 * @param evt action event
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if(m_camera == null) return;
		Object source= evt.getSource();
		if(source == m_bCenter) {
			m_disp.center();
			m_camera.update(m_camera);
		}
		else if(source == m_bFit) {
			m_disp.fit();
			m_camera.update(m_camera);
		}
		else if(source == m_bSave) m_camera.saveAsDefault();
		else if(source == m_bReset) {
			// TRANSFORM_CAMERA resets the camera. TRANSFORM_MODEL and TRANSFORM_AMBIENT each reset a
			// pair of display matrices to identity, and the second of a pair is reset only when the
			// first exists.
			int mode = m_disp.getTransformationMode();
			if(mode == PvDisplayIf.TRANSFORM_CAMERA)
				m_camera.reset();
			else {
				PdMatrix mat;
				if(mode == PvDisplayIf.TRANSFORM_MODEL) {
					mat = m_disp.getTransMatrix(PvDisplayIf.MATRIX_MODEL);
					if(mat != null) {
						mat.setIdentity();
						mat = m_disp.getTransMatrix(PvDisplayIf.MATRIX_INV_MODEL);
						mat.setIdentity();
					}
				}
				else if(mode == PvDisplayIf.TRANSFORM_AMBIENT) {
					mat = m_disp.getTransMatrix(PvDisplayIf.MATRIX_AMBIENT);
					if(mat != null) {
						mat.setIdentity();
						mat = m_disp.getTransMatrix(PvDisplayIf.MATRIX_INV_AMBIENT);
						mat.setIdentity();
					}
				}
			}
			m_camera.update(m_camera);
		}
		else if(source == m_bResetAll) {
			m_disp.resetTransformModel();
				// Reset clip modes to default modes.
				m_disp.m_clipBoundsType = m_disp.m_defClipBoundsType;
				m_disp.setEnabledClip((m_disp.m_sceneDefaults & PvDisplay.PAINT_CLIP)!=0);
				m_disp.setEnabledClipBounds((m_disp.m_sceneDefaults & PvDisplay.PAINT_CLIP_BOUNDS)!=0);
			m_disp.recomputeBndBox();
			m_camera.reset();
			m_camera.update(m_camera);
		}
	}

	/**
	 * Method identifies events by checkboxes.
	 * @param evt item event
	 */
	@Override
	public void itemStateChanged(ItemEvent evt) {
		if(m_camera == null) return;
		Object source= evt.getSource();
		// The display's camera and scene default fields are saved here and restored at the end, so
		// toggling controls in this panel never changes the stored defaults. The early returns in
		// the ambient branch skip the restore, but they happen before any display setter runs.
		int savedDefCamera = m_disp.m_cameraDefault;
		long savedDefScene = m_disp.m_sceneDefaults;

		if(source == m_cAllViews) {
			m_disp.showAllViews(m_cAllViews.getState());
			m_camera.update(null);
		}
		else if(source == m_cShowBoxRatio) {
			m_disp.setEnabledBoxRatio(m_cShowBoxRatio.getState());
			m_disp.update(m_camera);
		}
		else if(source == m_cFillDisplay) {
			m_disp.setEnabledFillDisplay(m_cFillDisplay.getState());
			m_disp.update(m_camera);
		}
		else if(source == m_rPerspective){
			m_disp.selectCamera(PvDisplayIf.CAMERA_PERSPECTIVE);
			m_camera.update(null);
		}
		else if(source == m_rTop){
			m_disp.selectCamera(PvDisplayIf.CAMERA_ORTHO_XY);
			m_camera.update(null);
		}
		else if(source == m_rFront){
			m_disp.selectCamera(PvDisplayIf.CAMERA_ORTHO_XZ);
			m_camera.update(null);
		}
		else if(source == m_rRight){
			m_disp.selectCamera(PvDisplayIf.CAMERA_ORTHO_YZ);
			m_camera.update(null);
		}
		else if(source == m_cLocal){
			m_disp.setEnabledLocalTransform(m_cLocal.getState());
			m_camera.update(m_camera);
		}
		else if(source == m_rCameraTransform){
			m_disp.setTransformationMode(PvDisplayIf.TRANSFORM_CAMERA);
			m_camera.update(m_camera);
		}
		else if(source == m_rModelTransform){
			m_disp.setTransformationMode(PvDisplayIf.TRANSFORM_MODEL);
			m_camera.update(m_camera);
		}
		else if(source == m_rAmbientTransform){
			m_disp.setTransformationMode(PvDisplayIf.TRANSFORM_AMBIENT);
			m_camera.update(m_camera);
		}
		else if(source == m_cAmbient){
			// New ambient space selected.
			int ind = m_cAmbient.getSelectedIndex();
			int ambDim= m_disp.getAmbientDim();
			// If a space of the chosen kind is already active, nothing changes and the method
			// returns. Otherwise the space mode follows the ambient dimension, and for dimensions
			// outside the listed ones m_spaceMode stays as it was.
			switch(ind) {
				case 0:				// Take space of first kind for dimension 2 to 5
					if(m_spaceMode != PgGeometryIf.AMBIENT_R1_EUCLIDEAN &&
					   m_spaceMode != PgGeometryIf.AMBIENT_R2_EUCLIDEAN &&
					   m_spaceMode != PgGeometryIf.AMBIENT_R3_EUCLIDEAN &&
					   m_spaceMode != PgGeometryIf.AMBIENT_R4_EUCLIDEAN &&
					   m_spaceMode != PgGeometryIf.AMBIENT_R5_EUCLIDEAN
					  ) {
						if(ambDim == 2) 	  m_spaceMode = PgGeometryIf.AMBIENT_R2_EUCLIDEAN;
					   else if(ambDim == 3)   m_spaceMode = PgGeometryIf.AMBIENT_R3_EUCLIDEAN;
					   else if(ambDim == 4)   m_spaceMode = PgGeometryIf.AMBIENT_R4_EUCLIDEAN;
					   else if(ambDim == 5)   m_spaceMode = PgGeometryIf.AMBIENT_R5_EUCLIDEAN;
					} else
						return;
				break;
				// Second kind: dimensions 2, 3, 4, 5 map to the spheres S1 to S4.
				case 1:				// Take space of second kind for dimension 2 to 5
					if(m_spaceMode != PgGeometryIf.AMBIENT_S1_SPHERE &&
					   m_spaceMode != PgGeometryIf.AMBIENT_S2_SPHERE &&
					   m_spaceMode != PgGeometryIf.AMBIENT_S3_SPHERE &&
					   m_spaceMode != PgGeometryIf.AMBIENT_S4_SPHERE
					  ) {
					   if(ambDim == 2) 	  m_spaceMode = PgGeometryIf.AMBIENT_S1_SPHERE;
					   else if(ambDim == 3)   m_spaceMode = PgGeometryIf.AMBIENT_S2_SPHERE;
					   else if(ambDim == 4)   m_spaceMode = PgGeometryIf.AMBIENT_S3_SPHERE;
					   else if(ambDim == 5)   m_spaceMode = PgGeometryIf.AMBIENT_S4_SPHERE;
					} else
						return;
				break;
				// Third kind exists only for dimensions 3 to 5, mapped to the hyperbolic spaces H2 to H4.
				case 2:				// Take space of third kind for dimension 3 to 5
					if(m_spaceMode != PgGeometryIf.AMBIENT_H2_HYPERBOLIC &&
					   m_spaceMode != PgGeometryIf.AMBIENT_H3_HYPERBOLIC &&
					   m_spaceMode != PgGeometryIf.AMBIENT_H4_HYPERBOLIC
					) {
						if(ambDim == 3)   	  m_spaceMode = PgGeometryIf.AMBIENT_H2_HYPERBOLIC;
						else if(ambDim == 4)  m_spaceMode = PgGeometryIf.AMBIENT_H3_HYPERBOLIC;
						else if(ambDim == 5)  m_spaceMode = PgGeometryIf.AMBIENT_H4_HYPERBOLIC;
					} else
						return;
				break;
			}
			// Set new current ambient space.
			m_disp.setAmbientSpace(m_spaceMode);
			// Make ambient projection selection fit new space.
			m_cProj.removeAll();
			for(int i= 0; i<PgGeometryIf.AMBIENT_PROJECTIONS[m_spaceMode].length; i++)
				m_cProj.add(PgGeometryIf.AMBIENT_PROJECTIONS[m_spaceMode][i]);
			// The old projection index may not exist in the new list, so it falls back to index 0.
			if(m_disp.getAmbientProjection() >= m_cProj.getItemCount())
				m_disp.setAmbientProjection(0);	// Take default.
			m_cProj.select(m_disp.getAmbientProjection());
			m_disp.update(m_disp);
		}
		else if(source == m_cProj){
			// New ambient projection selected.
			m_disp.setAmbientProjection(m_cProj.getSelectedIndex());
			m_disp.update(m_disp);
		}
 		else if(source == m_cClip){
			// Clipping to near and far plane toggled.
			boolean state = m_cClip.getState();
			m_disp.setEnabledClip(state);
			// Enabling near/far clipping disables range clipping on the display before the
			// near/far bounds are recomputed.
			if(state) {
				// Disable range clipping.
				m_disp.setEnabledClipBounds(false);
				adjustRangeBounds(-1, -1);

			}
			m_disp.recomputeBndBox();		// Reset clip to current necessity.
			setClipState(-1, state);
			m_camera.update(null);
		}
 		else if(source == m_cRange){
			// Clipping to coordinate range toggled.
			boolean state = m_cRange.getState();
			m_disp.setEnabledClipBounds(state);
			// Enabling range clipping disables near/far clipping and resets the range of all three
			// axes.
			if(state) {
				// Disable clipping to near far.
				m_disp.setEnabledClip(false);
				adjustRangeBounds(0, 0);
				adjustRangeBounds(0, 1);
				adjustRangeBounds(0, 2);
			}
			m_disp.recomputeBndBox();		// Reset bounds to current necessity.
			setClipState(0, state);
			m_camera.update(null);
		}
  		else if(source == m_cXRange || source == m_cYRange || source == m_cZRange) {
			 // The panel is rebuilt only if the axis differs from m_rangeType.
			 selectRangeType(getSelectedRange());	// Change type.
			 m_disp.m_clipBoundsType = getSelectedRange();
			 // The cast selects the Object overload of update.
			 m_disp.update((Object) null);
		}
		else if(source == m_cShowCamera) {
			// Show or hide the camera and its interest point.
			m_disp.showCamera(m_cShowCamera.getState());
			m_disp.showInterest(m_cShowCamera.getState());
			m_disp.update(m_camera);
		}
		m_disp.m_cameraDefault = savedDefCamera;
		m_disp.m_sceneDefaults = savedDefScene;
	}

	/**
	 * Set new coordinate axis type for clip range.
	 */
	private void selectRangeType(int ind) {
		// Negative or unchanged indices leave the panel as it is.
		if(ind < 0 || ind == m_rangeType) return;
		m_rangeType = ind;
		m_pClipRange.removeAll();
		m_pClipRange.add(m_disp.m_clipBoundMin[m_rangeType].getInfoPanel());
		m_pClipRange.add(m_disp.m_clipBoundMax[m_rangeType].getInfoPanel());
		m_pClipRange.validate();
	}
	/**
	 * Set actual state of clipping modi.
	 * Type -1 is clipping to near and far plane, type 0 is coordinate range clipping.
	 */
	private void setClipState(int type, boolean state) {
		// Near/far clipping and coordinate range clipping exclude each other. Switching one on
		// switches the other off through a recursive call with false, which cannot recurse again.
		if(type == -1){
 			PsPanel.setState(m_cClip, state);
			if(state) {
				// Default pop existing ranges.
				if(m_cRange.getState())
					setClipState(0,  false);
				m_pClipRange.removeAll();
					m_pClipRange.add(m_camera.m_nearClip.getInfoPanel());
					m_pClipRange.add(m_camera.m_farClip.getInfoPanel());
				m_pClipRange.validate();
			}
			m_camera.m_nearClip.setEnabled(state);
			m_camera.m_farClip.setEnabled(state);
		} else if (type == 0) {
			PsPanel.setState(m_cRange, state);
			if(state) {
				// Default pop clipping to near far.
				if(m_cClip.getState())
					setClipState(-1,  false);
				m_pClipRange.removeAll();
					m_pClipRange.add(m_disp.m_clipBoundMin[m_rangeType].getInfoPanel());
					m_pClipRange.add(m_disp.m_clipBoundMax[m_rangeType].getInfoPanel());
				m_pClipRange.validate();
			}
			m_cXRange.setEnabled(state);
			m_cYRange.setEnabled(state);
			m_cZRange.setEnabled(state);
			// Enabling of the per-axis bounds is skipped while the display has no bound arrays.
			if(m_disp.m_clipBoundMin != null) {
				for(int i = 0; i<3; i++){
					m_disp.m_clipBoundMin[i].setEnabled(state);
					m_disp.m_clipBoundMax[i].setEnabled(state);
				}
			}
		}
	}
	/**
	 * Find out selected range type.
	 */
	private int getSelectedRange() {
		Checkbox sel = m_gRangeAxis.getSelectedCheckbox();
		if(sel == m_cXRange)
			return(0);
		else if(sel == m_cYRange)
			return(1);
		else if(sel == m_cZRange)
			return(2);
		// With no axis selected, X is reported.
		return(0); // Take default X.
	}
	/**
	 * Set new bounds and limits of near/far clipping (type -1) or of the
	 * coordinate range with index ind (otherwise).
	 */
	private void adjustRangeBounds(int type, int ind){
		double min, max;
		PdVector bndBox[];
		if(type == -1) {
			bndBox = m_camera.getBounds();
			if(bndBox == null) return;
			// The larger z bound feeds the near clip (named min) and the smaller one the far clip
			// (named max). The slider range adds half the depth on each side: for z bounds -2 and
			// 4, the depth is 6, the range is -5 to 7, near is 4 and far is -2.
			if(bndBox[1].m_data[2] < bndBox[0].m_data[2]) {
				max = bndBox[1].m_data[2];
				min = bndBox[0].m_data[2];
			} else {
				max = bndBox[0].m_data[2];
				min = bndBox[1].m_data[2];
			}
			m_camera.m_nearClip.setBounds(max - (min - max)/2, min + (min - max)/2, 0.02, 1.0);
			m_camera.m_farClip.setBounds(max - (min - max)/2, min + (min - max)/2, 0.02, 1.0);
			m_camera.m_nearClip.setValue(min);
			m_camera.m_farClip.setValue(max);

		} else {
			if(!m_disp.isEnabledClipAutoBounds()) return;
			if(m_disp.m_clipBoundMin == null || m_disp.m_clipBoundMin[ind] == null) return;
			bndBox = m_disp.m_scene.getBounds();
			if(bndBox == null) return;
			// The slider range adds half the extent on each side: scene bounds 0 to 10 on this
			// axis give a range of -5 to 15, with the clip bounds set to 0 and 10.
			min = bndBox[0].m_data[ind];
			max = bndBox[1].m_data[ind];
			m_disp.m_clipBoundMin[ind].setBounds(min - (max - min)/2, max + (max - min)/2, 0.02, 1.0);
			m_disp.m_clipBoundMax[ind].setBounds(min - (max - min)/2, max + (max - min)/2, 0.02, 1.0);
			m_disp.setClipBounds(ind, new double[]{ min, max });
		}
	}
	/**
	 * Set current transformation mode.
	 * @param mode transformation mode
	 */
	private void setTransformationMode(int mode){
		Checkbox currCb = m_gTransform.getSelectedCheckbox();
		Checkbox newCb = null;
		switch(mode) {
			case PvDisplayIf.TRANSFORM_CAMERA:
				newCb = m_rCameraTransform;
			break;
			case PvDisplayIf.TRANSFORM_MODEL:
				newCb = m_rModelTransform;
			break;
			case PvDisplayIf.TRANSFORM_AMBIENT:
				newCb = m_rAmbientTransform;
			break;
			default:
				PsDebug.warning("unknown transformation mode = "+mode);
				newCb = m_rCameraTransform;
		}
		// Programmatic selection in AWT fires no ItemEvent, so syncing from update() does not loop
		// back into itemStateChanged.
		if(currCb!=newCb)
			m_gTransform.setSelectedCheckbox(newCb);
		// The ambient space and projection controls are usable only in TRANSFORM_AMBIENT, and the
		// local transform only outside it.
		m_cLocal.setEnabled(mode != PvDisplayIf.TRANSFORM_AMBIENT);
		m_cAmbient.setEnabled(mode == PvDisplayIf.TRANSFORM_AMBIENT);
		m_lAmbient.setEnabled(mode == PvDisplayIf.TRANSFORM_AMBIENT);
		m_cProj.setEnabled(mode == PvDisplayIf.TRANSFORM_AMBIENT);
		m_lProj.setEnabled(mode == PvDisplayIf.TRANSFORM_AMBIENT);
	}

	/**
	 * Set current ambient space.
	 * @param spaceMode ambient space mode
	 */
	private void setAmbientSpace(int spaceMode){
		if(spaceMode != m_spaceMode) {
			m_cAmbient.removeAll();
			m_cProj.removeAll();
			int i;
			for(i= 0; i<PgGeometryIf.AMBIENT_SPACES[spaceMode].length; i++)
				m_cAmbient.add(PgGeometryIf.AMBIENT_SPACES[spaceMode][i]);
			// The selected entry is the kind of the space, using the same mode grouping as the
			// ambient choice handling in itemStateChanged.
			switch(spaceMode) {
				case PgGeometryIf.AMBIENT_R1_EUCLIDEAN:
				case PgGeometryIf.AMBIENT_R2_EUCLIDEAN:
				case PgGeometryIf.AMBIENT_R3_EUCLIDEAN:
				case PgGeometryIf.AMBIENT_R4_EUCLIDEAN:
				case PgGeometryIf.AMBIENT_R5_EUCLIDEAN:
					m_cAmbient.select(0);
				break;
				case PgGeometryIf.AMBIENT_S1_SPHERE:
				case PgGeometryIf.AMBIENT_S2_SPHERE:
				case PgGeometryIf.AMBIENT_S3_SPHERE:
				case PgGeometryIf.AMBIENT_S4_SPHERE:
					m_cAmbient.select(1);
				break;
				case PgGeometryIf.AMBIENT_H2_HYPERBOLIC:
				case PgGeometryIf.AMBIENT_H3_HYPERBOLIC:
				case PgGeometryIf.AMBIENT_H4_HYPERBOLIC:
					m_cAmbient.select(2);
				break;
			}
			m_spaceMode = spaceMode;
		}
		// Update displayed ambient projection mode if needed.
		// Make ambient projection selection fit new space, if no projection present.
		if(m_cProj.getItemCount() == 0){
			for(int i= 0; i<PgGeometryIf.AMBIENT_PROJECTIONS[spaceMode].length; i++)
				m_cProj.add(PgGeometryIf.AMBIENT_PROJECTIONS[spaceMode][i]);
		}
		int projMode = m_disp.getAmbientProjection();
		// An index beyond the list is reported and the current selection is kept.
		if(m_cProj.getSelectedIndex() != projMode) {
			// Check if number of entries is big enough.
			if(m_cProj.getItemCount() > projMode)
				m_cProj.select(projMode);
			else
				PsDebug.warning("ambient projection not updated");
		}
	}
}
