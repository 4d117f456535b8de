package jv.anim;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* An animation panel displays play control elements.
* <p>
* This panel is managed by an animation.
*
* @see PsAnimation
*/


public class PsAnimation_IP extends PsPanel implements ActionListener, ItemListener {

	protected PsAnimation  m_anim;
	protected CheckboxGroup m_gCheckbox;
	protected Checkbox    m_cOneWay, m_cLoop, m_cBackForth;
	protected Checkbox	 	m_cInterpolate;
	protected PsPanel    	m_pKeyframe;
	protected Button      m_bRewind, m_bStart, m_bStop, m_bForward;
	protected Button      m_bFirstKey, m_bPreviousKey;
	protected Button      m_bNextKey, m_bLastKey;
	protected Panel       m_labelPanel;
	protected Panel       m_pKeyButtonPanel;

/**
* Create the panel; initializes only if not subclassed.
*/
public PsAnimation_IP() {
	super();
	// Runs init only for this exact class, so a subclass must call init itself and init is never
	// run twice.
	if(this.getClass() == PsAnimation_IP.class) {
		init();
	}
}
/**
* Initialize component: build up GUI.
*/
public void init() {
	super.init();
	setInsetSize(2);

	Panel pControlButtons = new Panel(new GridLayout(1,4));
	m_bRewind = new Button(PsConfig.getMessage(24002));
	m_bRewind.addActionListener(this);
	pControlButtons.add(m_bRewind);
	m_bStart = new Button(PsConfig.getMessage(24003));
	m_bStart.addActionListener(this);
	pControlButtons.add(m_bStart);
	m_bStop=new Button(PsConfig.getMessage(24004));
	m_bStop.addActionListener(this);
	pControlButtons.add(m_bStop);
	m_bForward=new Button(PsConfig.getMessage(24005));
	m_bForward.addActionListener(this);
	pControlButtons.add(m_bForward);

	m_pKeyframe = new PsPanel();
	Panel pHeader = new Panel(new GridLayout(1,2));
	pHeader.add(new Label(PsConfig.getMessage(24006)));
	m_cInterpolate = new Checkbox(PsConfig.getMessage(24007),false);
	// Stays disabled and without a listener until enableKeys(true) turns on the key controls.
	m_cInterpolate.setEnabled(false);
	pHeader.add(m_cInterpolate);
	m_pKeyframe.addLine(1);
	m_pKeyframe.add(pHeader);

	m_pKeyButtonPanel = new Panel(new GridLayout(1,4));
	m_pKeyframe.add(m_pKeyButtonPanel);

	m_labelPanel = new Panel(new GridLayout(1,1));

	Panel pCheckbox=new Panel(new GridLayout(1,3));
	this.add(pCheckbox);
	m_gCheckbox=new CheckboxGroup();
	m_cOneWay=new Checkbox(PsConfig.getMessage(24008),m_gCheckbox,false);
	m_cOneWay.addItemListener(this);
	pCheckbox.add(m_cOneWay);
	m_cLoop=new Checkbox(PsConfig.getMessage(24009),m_gCheckbox,false);
	m_cLoop.addItemListener(this);
	pCheckbox.add(m_cLoop);
	m_cBackForth=new Checkbox(PsConfig.getMessage(24010),m_gCheckbox,true);
	m_cBackForth.addItemListener(this);
	pCheckbox.add(m_cBackForth);

	this.addTitle(PsConfig.getMessage(28000));
	this.add(m_labelPanel);
	this.add(pCheckbox);
	this.add(pControlButtons);
}
/**
* Enable key buttons, if keys avaiable.
* @param flag True indicates that there have to be added keys, otherwise removed.
*/
protected void enableKeys(boolean flag) {
	if (flag) {
		// A null m_bFirstKey marks the key buttons as not built, so repeated calls with true build
		// them only once.
		if (m_bFirstKey == null) {
			m_cInterpolate.addItemListener(this);
			m_cInterpolate.setEnabled(true);
			m_bFirstKey = new Button(PsConfig.getMessage(24011));
			m_bFirstKey.addActionListener(this);
			m_pKeyButtonPanel.add(m_bFirstKey);
			m_bPreviousKey = new Button(PsConfig.getMessage(24012));
			m_bPreviousKey.addActionListener(this);
			m_pKeyButtonPanel.add(m_bPreviousKey);
			m_bNextKey = new Button(PsConfig.getMessage(24013));
			m_bNextKey.addActionListener(this);
			m_pKeyButtonPanel.add(m_bNextKey);
			m_bLastKey = new Button(PsConfig.getMessage(24014));
			m_bLastKey.addActionListener(this);
			m_pKeyButtonPanel.add(m_bLastKey);
			this.add(m_pKeyframe);
			this.validate();
		}
	} else {
		// Drops the key buttons and detaches the keyframe panel; repeated calls with false do
		// nothing.
		if (m_bFirstKey != null) {
			m_bFirstKey				= null;
			m_bPreviousKey		= null;
			m_bNextKey				= null;
			m_bLastKey				= null;
			m_pKeyButtonPanel.removeAll();
			m_cInterpolate.removeItemListener(this);
			m_cInterpolate.setEnabled(false);
			this.remove(m_pKeyframe);
			this.validate();
		}
	}
}
/**
* Set the parent link and reset the panel to display
* the current time inspector of given parent.
* @param anim Parent animation of this panel.
*/
public void setParent(PsUpdateIf anim) {
	super.setParent(anim);
	// Rebuilding is skipped only for the same non-null parent; super.setParent has already run
	// either way.
	if (anim != null && anim == m_anim)
		return;
	// The parent must be a PsAnimation or null, otherwise the cast throws ClassCastException.
	m_anim = (PsAnimation)anim;
	if (m_anim == null) {
		this.setTitle(PsConfig.getMessage(28000));
		this.setVisible(false);
		return;
	}
		// Build up new GUI for the current parent.
	enableKeys(m_anim.m_enableKeys);
	// Replaces any inspector of an earlier parent with one for the current time of this animation.
	m_labelPanel.removeAll();
	m_labelPanel.add(m_anim.m_currentTime.newInspector("_IP"));
	m_labelPanel.validate();
}

/**
* Handle various update events.
* @param event Event to be handled.
*/
public boolean update(Object event) {
	if (m_anim == null) {
		PsDebug.warning("missing animation");
		return false;
	}
	if (event == m_anim) {
		// Display animation name if available.
		this.setTitle(m_anim.getName());
		// Update check box for repition flags.
		Checkbox sel = m_cBackForth;
		// Repeat modes map to the radio buttons as one way, loop, anything else back and forth,
		// the same modes itemStateChanged writes.
		if		(m_anim.m_repeat == PsAnimation.ONE_WAY)
			sel = m_cOneWay;
		else if (m_anim.m_repeat == PsAnimation.LOOP)
			sel = m_cLoop;
		PsPanel.setSelectedCheckbox(m_gCheckbox, sel);
		// Key controls follow the animation's flag on every update, not only when the parent is
		// set.
		enableKeys(m_anim.m_enableKeys);
		// Update interpolation flag for keys.
		PsPanel.setState(m_cInterpolate,
				m_anim.getInterpolType() == PsAnimation.INTERPOL_LINEAR);
	}
	return super.update(event);
}
/**
* Handle event from buttons.
*/
public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	// Each transport button returns so only key buttons reach the code below.
	if (source == m_bRewind) {
		m_anim.setSpeedType(PsAnimation.FAST_REWIND);
		m_anim.start();
		return;
	} else if (source == m_bStart) {
		m_anim.setSpeedType(PsAnimation.FORWARD);
		m_anim.start();
		return;
	} else if (source == m_bStop) {
		m_anim.stop();
		return;
	} else if (source == m_bForward) {
		m_anim.setSpeedType(PsAnimation.FAST_FORWARD);
		m_anim.start();
		return;
	}
	// Key navigation does nothing unless keys are enabled and a non-empty dynamic list exists.
	if (!m_anim.m_enableKeys || m_anim.m_dynamicList == null || m_anim.m_dynamicList.size() == 0)
		return;
	// Only the first entry of the dynamic list is consulted.
	Object key = m_anim.m_dynamicList.elementAt(0);
	if (key instanceof PsKeyframeIf) {
		PsKeyframeIf keyIf = (PsKeyframeIf)key;
		if (source == m_bFirstKey) {
			m_anim.setTime(keyIf.getTimeOfFirstKey());
		} else if (source == m_bPreviousKey) {
			m_anim.setTime(keyIf.getTimeOfPreviousKey());
		} else if (source == m_bNextKey) {
			m_anim.setTime(keyIf.getTimeOfNextKey());
		} else if (source == m_bLastKey) {
			m_anim.setTime(keyIf.getTimeOfLastKey());
		}
	}
}
/**
* Handle events from checkboxes.
*/
public void itemStateChanged(ItemEvent e) {
	Object source = e.getSource();
	if (source == m_cOneWay) {
		// The repeat modes match the mapping read back in update.
		m_anim.setRepeat(PsAnimation.ONE_WAY);
	} else if (source == m_cLoop) {
		m_anim.setRepeat(PsAnimation.LOOP);
	} else if (source == m_cBackForth) {
		m_anim.setRepeat(PsAnimation.BACK_FORTH);
	} else if (source == m_cInterpolate) {
		// A checked box sets linear interpolation; an unchecked box sets none.
		if (m_cInterpolate.getState())
			m_anim.setInterpolType(PsAnimation.INTERPOL_LINEAR);
		else
			m_anim.setInterpolType(PsAnimation.INTERPOL_NONE);
	}
}
}
