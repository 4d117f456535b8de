/*
 * Builds an AWT control panel that edits one ruler and keeps itself in step with that ruler's
 * state. `init` lays out the widgets. `setParent` binds the ruler and fills the bound, tick and
 * style areas with inspectors taken from the ruler's own fields. User events flow one way: the
 * item and action handlers write the widget state into the ruler and then call
 * `m_ruler.update(m_ruler)`. Changes flow back through `update`, which copies the ruler's flags,
 * name and tick mode into the widgets. Until `setParent` has run, the ruler is null and every
 * handler returns early.
 */
package jv.thirdParty.ruler;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;

/**
 * Control panel to configure a ruler at run-time.
 * @see jv.thirdParty.ruler.PgRuler
 */
public class PgRuler_CP extends PsPanel implements ActionListener, ItemListener {

	/**
	 * Stays null until `setParent` casts the parent into it, so any parent that is not a `PgRuler`
	 * fails there with a `ClassCastException`.
	 */
	protected PgRuler				m_ruler;

	// items for first line //
	protected Checkbox				m_cShowRuler;
	protected TextField				m_tName;
    // tick mode selection //
    protected CheckboxGroup  		m_cbg;
	/**
	 * Radio buttons indexed by the ruler's hash mode value: index 0 pairs with fixed unit ticks
	 * and index 1 with partitioned tick counts.
	 */
	protected Checkbox				m_cTickMode[];

	// items for second line, checkbox options //
	protected Checkbox				m_cName;
	protected Checkbox				m_cBoundary;
	protected Checkbox				m_cArrows;
	protected Checkbox				m_cMajorTicks;
	protected Checkbox				m_cMinorTicks;
	protected Checkbox				m_cNumbers;

	protected Checkbox				m_cAutoBounds;
	protected Checkbox				m_cAutoTicks;

	// Sub containers //
	protected PsPanel				m_pTick;
	protected PsPanel				m_pBounds;
	protected PsPanel				m_pColor;
	protected PsPanel				m_pBottomButtons;

	protected Button				m_bReset;
		

	public PgRuler_CP() {
		// Only the exact class initialises here, so a subclass must call `init` itself once its
		// own state is ready.
		if(this.getClass() == PgRuler_CP.class)
		this.init();
	}

	/**
	 * Create interactive control panel.
	 */
	public void init() {
		super.init();
		this.setInsetSize(4);
		this.setBorderType(BORDER_LINE);
		// Notice //		
		String notice = PsConfig.getMessage(true, 24000, "By default, all axis rulers are controlled by the axes panel <ctrl-x>. Individual control of a ruler property is enabled if auto-computation of that property is switched off in the global axes panel.");
		PsMultiLineLabel lNotice = new PsMultiLineLabel(notice);
		this.add(lNotice);

		// add common header //
		PsPanel pTitle = new PsPanel(new GridLayout(1,3));
		this.add(pTitle);
		Label lTitle = this.getTitle("", PsConfig.getFont(PsConfig.FONT_HEADER2));
		pTitle.add(lTitle);

		m_cShowRuler = new Checkbox(PsConfig.getMessage(true,24000,"Show Ruler"));
		m_cShowRuler.addItemListener(this);
		pTitle.add(m_cShowRuler);

		m_tName = new TextField("", 7);
		m_tName.addActionListener(this);
		pTitle.add(m_tName);

		// Checkboxes //
		PsPanel pShow = new PsPanel(new GridLayout(2,3));
		pShow.setInsetSizeHorizontal(4);
		this.add(pShow);
		m_cName = new Checkbox(PsConfig.getMessage(24052));
		m_cName.addItemListener(this);
		pShow.add(m_cName);
		m_cBoundary = new Checkbox(PsConfig.getMessage(24026));
		m_cBoundary.addItemListener(this);
		// Boundary and arrow options are shown greyed out; no handler branch below reacts to them.
		m_cBoundary.setEnabled(false);
		pShow.add(m_cBoundary);
		m_cArrows = new Checkbox(PsConfig.getMessage(24400));
		m_cArrows.addItemListener(this);
		m_cArrows.setEnabled(false);
		pShow.add(m_cArrows);
		m_cNumbers = new Checkbox(PsConfig.getMessage(24401));
		m_cNumbers.addItemListener(this);
		pShow.add(m_cNumbers);
		m_cMajorTicks = new Checkbox(PsConfig.getMessage(24402));
		m_cMajorTicks.addItemListener(this);
		pShow.add(m_cMajorTicks);
		m_cMinorTicks = new Checkbox(PsConfig.getMessage(24403));
		m_cMinorTicks.addItemListener(this);
		pShow.add(m_cMinorTicks);

		// Slider Bounds //
		this.addLine(1);
		PsPanel pBoundsHeader = new PsPanel(new GridLayout(1,2));
		this.add(pBoundsHeader);
		pBoundsHeader.addSubTitle(PsConfig.getMessage(true, 24000, "Slider Bounds"));
		m_cAutoBounds = new Checkbox(PsConfig.getMessage(24409));
		m_cAutoBounds.addItemListener(this);
		// Left empty here because its inspectors need the ruler, which only `setParent` supplies.
		m_pBounds = new PsPanel();
		this.add(m_pBounds);

		// Tick Style Selection Header //
		this.addLine(1);
		PsPanel pTicksHeader = new PsPanel(new GridLayout(1,2));
		this.add(pTicksHeader);
		pTicksHeader.addSubTitle(PsConfig.getMessage(24410));
		m_cAutoTicks = new Checkbox(PsConfig.getMessage(24411));
		m_cAutoTicks.addItemListener(this);

		// Mode selection //
		PsPanel pStyle = new PsPanel(new PsSlotLayout(4));
		this.add(pStyle);
		Label lTitle1 = new Label(PsConfig.getMessage(24412));
		pStyle.add("2", lTitle1);
		m_cbg = new CheckboxGroup();
		m_cTickMode = new Checkbox[2];
		// Mode 0 starts selected; `update` corrects this once the ruler's real mode is known.
		m_cTickMode[0] = new Checkbox(PsConfig.getMessage(24200), m_cbg, true);
		m_cTickMode[0].addItemListener(this);
		pStyle.add("1", m_cTickMode[0]);
		m_cTickMode[1] = new Checkbox(PsConfig.getMessage(24201), m_cbg, false);
		m_cTickMode[1].addItemListener(this);
		pStyle.add("1", m_cTickMode[1]);

		// Tick sliders //
		this.m_pTick = new PsPanel(new GridLayout(2,1));
		this.add(m_pTick);
		
		// Color //
		m_pColor = new PsPanel();
		m_pColor.addSubTitle(PsConfig.getMessage(true, 24000, "Style"));
		this.add(m_pColor);

		// Buttons, panel is not added to this panel //
		m_pBottomButtons = new PsPanel(new FlowLayout(FlowLayout.CENTER));
		// The reset button lives in `m_pBottomButtons`, which `init` never adds to this panel, so
		// it shows only where that panel is placed by other code.
		m_bReset = new Button(PsConfig.getMessage(24104));
		m_bReset.addActionListener(this);
		m_pBottomButtons.add(m_bReset);
	}

	/**
	 * Set the parent ruler to which the action will be directed.
	 * @param parent parent ruler.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_ruler= (PgRuler)parent;
		setTitle(PsConfig.getMessage(true, 24000, "Ruler"));

		// Fill ticker area //
		int currTick = m_ruler.getHashMode();
		this.showTickSlider(currTick);

		// Bound inspectors //
		m_pBounds.removeAll();
		m_pBounds.add(m_ruler.m_bndMin.newInspector("_IP"));
		m_pBounds.add(m_ruler.m_bndMax.newInspector("_IP"));

		// Style inspectors //
		m_pColor.add(m_ruler.m_edgeColor.newInspector("_IP"));
		m_pColor.add(m_ruler.m_edgeSize.newInspector("_IP"));
		// Re-lays out the panel, since components were added after it may already have been shown.
		this.validate();
	}
	
	
	/**
	 * Update the panel from the state of the ruler.
	 * @param event update event sent by the ruler or another object.
	 * @return boolean result of the update.
	 */
	public boolean update(Object event) {
		// Returns true so an update arriving before `setParent` only logs a warning instead of
		// failing.
		if(m_ruler == null) {
			PsDebug.warning("missing ruler");
			return true;
		}
		// Only an event whose source is the bound ruler refreshes the widgets; any other object is
		// passed to the superclass.
		if(event == m_ruler) {
			PsPanel.setText(m_tName		, m_ruler.getRulerName());
			PsPanel.setState(m_cShowRuler, m_ruler.isVisible());
			PsPanel.setState(m_cMajorTicks, m_ruler.isShowingMajorHashings());
			PsPanel.setState(m_cMinorTicks, m_ruler.isShowingMinorHashings());
			PsPanel.setState(m_cNumbers, m_ruler.isShowingLabels());
			PsPanel.setState(m_cName, m_ruler.isShowingRulerName());
			PsPanel.setState(m_cAutoBounds, m_ruler.isEnabledAutoBounds());
			PsPanel.setState(m_cAutoTicks, m_ruler.isEnabledAutoHashing());
			// The hash mode is used directly as an array index, so it must be 0 or 1. For example,
			// a mode of 1 selects `m_cTickMode[1]` and shows the count sliders.
			int currTick = m_ruler.getHashMode();
			// Sliders are rebuilt only on a real mode change, so routine updates don't recreate
			// the inspectors each time.
			if(m_cbg.getSelectedCheckbox() != m_cTickMode[currTick]) {
				m_cbg.setSelectedCheckbox(m_cTickMode[currTick]);
				this.showTickSlider(currTick);
			}
			return true;
		}
		return super.update(event);
	}

	/**
	 * Action events are notified via this method.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(m_ruler == null)
			return;

		Object evtSrc = evt.getSource();
		if(evtSrc == m_bReset) {
			// `init` puts the ruler back to its defaults. The following self-update then pushes
			// those defaults back into this panel through `update`.
			m_ruler.init();
			m_ruler.update(m_ruler);
			return;
		} else if(evtSrc == m_tName) {
			// An AWT `TextField` fires this action when Enter is pressed, so a name is applied
			// only on Enter, not on each keystroke.
			m_ruler.setRulerName(m_tName.getText());
			m_ruler.update(m_ruler);
			return;
		}
	}

	/**
	 * Process item events.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if(m_ruler == null)
			return;

		Object evtSrc = evt.getSource();
		if(evtSrc == m_cShowRuler) {
			m_ruler.setVisible(m_cShowRuler.getState());
		} else if(evtSrc == m_cMajorTicks) {
			m_ruler.showMajorHashings(m_cMajorTicks.getState());
		} else if(evtSrc == m_cMinorTicks) {
			m_ruler.showMinorHashings(m_cMinorTicks.getState());
		} else if(evtSrc == m_cNumbers) {
			m_ruler.showLabels(m_cNumbers.getState());
		} else if(evtSrc == m_cName) {
			m_ruler.showRulerName(m_cName.getState());
		} else if(evtSrc == m_cTickMode[0]){
			this.showTickSlider(0);
			m_ruler.setHashMode(PgRuler.HASH_FIXED);
		} else if(evtSrc == m_cTickMode[1]){
			this.showTickSlider(1);
			m_ruler.setHashMode(PgRuler.HASH_PARTITIONED);
		} else if(evtSrc == m_cAutoBounds) {
			m_ruler.setEnabledAutoBounds(m_cAutoBounds.getState());
		} else if(evtSrc == m_cAutoTicks) {
			m_ruler.setEnabledAutoHashing(m_cAutoTicks.getState());
		} else {
			// Events from any other source, such as the disabled boundary and arrow boxes, leave
			// the ruler untouched and skip the self-update.
			return;
		}
		// One shared self-update after each handled change redraws the ruler and, through
		// `update`, re-syncs this panel.
		m_ruler.update(m_ruler);
	}
		
	/**
	 * Show the tick sliders corresponding to currTick.
	 * @param currTick currently selected tick mode.
	 */
	protected void showTickSlider(int currTick) {
		// The panel is cleared first because its 2x1 grid holds exactly the major and minor
		// sliders of one mode. New inspectors, as for the bounds, since the axes panel holds a
		// second panel of the same ruler.
		m_pTick.removeAll();
		// Any value other than 0 falls through to the count sliders, so an unknown mode shows the
		// partitioned controls.
		if(currTick == 0) {
			m_pTick.add(m_ruler.m_majorHashUnits.newInspector("_IP"));
			m_pTick.add(m_ruler.m_minorHashUnits.newInspector("_IP"));
		} else {
			m_pTick.add(m_ruler.m_numMajorHashings.newInspector("_IP"));
			m_pTick.add(m_ruler.m_numMinorHashings.newInspector("_IP"));
		}
		this.validate();
	}
}
