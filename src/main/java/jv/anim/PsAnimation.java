package jv.anim;

import java.util.Enumeration;
import java.util.Vector;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.rsrc.PsJavaView;

/**
 * Plugin for animating geoemtries. It can handle several
 * geoemtries which have to implement PsTimeListenerIf.
 */
public class PsAnimation extends PsObject implements Runnable {

	/**
	 * Speed types for setSpeedType. Forward and rewind step by the line increment, the fast types
	 * by the page increment; the rewinds are negated.
	 */
	public static final int FORWARD=0;
	public static final int REWIND=1;
	public static final int FAST_FORWARD=2;
	public static final int FAST_REWIND=3;

	/**
	 * Repeat modes, checked in run when time leaves the bounds. ONE_WAY stops, LOOP wraps to the
	 * other end, and BACK_FORTH reverses direction.
	 */
	public static final int ONE_WAY=0;
	public static final int LOOP=1;
    public static final int BACK_FORTH=2;

	/**
	 * Stored by setInterpolType; this class does not read the value itself.
	 */
	public static final int INTERPOL_NONE=0;
	public static final int INTERPOL_LINEAR=1;

	/** List of geoemtries which are listening for time events.
	 */
	protected Vector			m_dynamicList;

	/** True if animation will block
	 */
	protected boolean 			m_modal;

	/** Global time for all geometries.
	 */
	protected double      m_globalTime;

	/** Current time to animate.
	 */
	protected PuDouble	  m_currentTime;

	/** Current direction of time flow.
	 */
	protected int			m_speedType;

	/** Current time increment.
	 */
	private double					m_timeIncr;

	/** Time inverval to sleep between time steps.
	 */
	private long					m_sleepInterval;

	/** Number of repeats to run animation.
	 */
	protected int					m_repeat;

	/** If true time is applied to all controlled geoemtries.
	 */
	protected boolean				m_syncFlag=true;

	/** Activate possibility for key events to be used.
	 */
	protected boolean				m_enableKeys = false;

	/** Current type for interpolation.
	 */
	protected int				  m_interpolType;

	/** Position of animation panel in format of Java Frame.
	 */
	protected int[]				m_position;

	/** Information panel used for input of user interaction.
	 */
	protected transient PsDialog	m_animDialog;

	/** Thread which runs animation. Transient as is created on
	 * the fly.
	 */
	protected transient volatile Thread	 m_thread;


    /**
	 * Default constructor.
	 */
	public PsAnimation()	{
		// set type for utilities
		setTag(HAS_INFO_PANEL);
		// set up parameters
		m_currentTime = new PuDouble(PsConfig.getMessage(24000), this);
		// With range 0 to 100, step 1 and the default 50 ms sleep, one forward pass takes about
		// 100 steps, roughly 5 seconds.
		m_currentTime.setDefBounds( 0.0, 100.0, 1.0, 5.0 );
		m_currentTime.setDefValue( 0.0 );
		// make convenient settings in child classes
		if(getClass() == PsAnimation.class) init();
	}

	/**
	 * Initialize the animation tool.
	 */
	public void init() 	{
		// activate base initialization
		super.init();
		// set default values which must be set before any setXXXX()
		// methods are used.
		m_modal = false;
		// These defaults come before any setter. m_timeIncr stays 0 until setSpeedType, which
		// start always calls.
		m_interpolType = INTERPOL_LINEAR;
		m_speedType = FORWARD;
		m_repeat = BACK_FORTH;
		m_syncFlag = true;
		m_dynamicList = null;
		m_globalTime = 0.0;
		m_sleepInterval = 50L;
		// init current time
		m_currentTime.init();
	}

	/**
	 * Set listener for time listener. This can later on be used
	 * inside the listener to get the current animation speed type.
	 * @param listener object listening for time events.
	 * @return false on failure.
	 */
	public boolean addTimeListener( PsTimeListenerIf listener ) {
		// The list is created lazily. A new list cannot hold a duplicate, so the check runs only
		// on an existing one. A duplicate is rejected and not bound again.
		if ( m_dynamicList == null )
			m_dynamicList = new Vector();
		else if ( hasTimeListener( listener ) ) {
			PsDebug.warning("name = "+listener.getName()
				+" of listener already used.");
			return false;
		}
		// add listener to list
		m_dynamicList.addElement( listener );
		// Gives the listener a back reference, so it can later query settings such as the speed
		// type.
		listener.setAnimation( this );
		return true;
	}

	/**
	 * Quest if value listener is already part of this manager.
	 * @param plistener
	 * @return true if listener contained.
	 */
	public boolean hasTimeListener( PsTimeListenerIf plistener ) 	{
		if ( m_dynamicList == null ) return false;
		return m_dynamicList.contains( plistener );
	}

	/**
	 * Remove a listener from the list of listeners.
	 * @param plistener listener in the extension list.
	 * @return true on success
	 */
	public boolean removeTimeListener( PsTimeListenerIf plistener ) 	{
		if ( m_dynamicList == null )	return false;
		return m_dynamicList.removeElement( plistener );
	}

	/**
	 * Methods to configure animation
	 * Get sleeping time between animation steps in milliseconds.
	 */
	public long getSleepInterval() {
	  return m_sleepInterval;
	}

	/**
	 * Set sleeping time between animation steps in milliseconds.
	 * @param newInterval
	 */
	public void setSleepInterval(long newInterval) {
	  // Passed unchanged to Thread.sleep in run; 0 means no pause between steps.
	  m_sleepInterval = newInterval;
	}

	/**
	 * Set the time interval for the animation tool.
	 * @param aMin Minimal value of interval.
	 * @param aMax Maximal value of interval.
	 * @param aLineIncr standard line increment during animation.
	 * @param aPageIncr large increment during animation.
	 */
	public void setTimeInterval(double aMin, double aMax,
		double aLineIncr, double aPageIncr) {
		m_currentTime.setBounds(aMin, aMax, aLineIncr, aPageIncr);
	}
	public void setTimeInterval(double aMin, double aMax) {
		m_currentTime.setBounds(aMin, aMax);
	}

	/**
	 * Get the minimum time.
	 * @return min.
	 */
	public double getMinTime()	{
		return m_currentTime.getMin();
	}

	/**
	 * Get the maximum time.
	 * @return max.
	 */
	public double getMaxTime()	{
		return m_currentTime.getMax();
	}

	/**
	 * Get the time step increment.
	 * @return time steps.
	 */
	public double getTimeStepIncr()	{
		return m_currentTime.getLineIncr();
	}
	public void setTimeStepIncr(double incr)	{
		m_currentTime.setLineIncr(incr);
	}

	/**
	 * Get the time page increment.
	 * @return time pages.
	 */
	public double getTimePageIncr()	{
		return m_currentTime.getPageIncr();
	}
	public void setTimePageIncr(double incr)	{
		m_currentTime.setPageIncr(incr);
	}

	/**
	 * Get the current time.
	 * @return time
	 */
	public double getTime()	{
		return m_currentTime.getValue();
	}

	/**
	 * Update time for all dynamic geoemtries.
	 * @param newTime time to set
	 */
	public void setTime( double newTime ) {
		// check whether new time has really changed
		if ( newTime == m_currentTime.getValue() ) return;
		// set global time
		m_globalTime = newTime;
		// do nothing if not syncing
		if(!m_syncFlag) return;
		// set new time
		boolean success = setTime( new PsTimeEvent( m_globalTime ) );
		// update current time
		if(success)
			m_currentTime.setValue( m_globalTime );
	}

	/**
	 * Set the synchronize flag. if true all geoemtries
	 * move at same time. Otherwise only the one moves.
	 * @param flag
	 */
	public void synchronize( boolean flag ) {
		// While sync is off, setTime only records m_globalTime. Switching sync on sends that
		// pending time to the listeners, unless it already equals the current value.
		if ( m_syncFlag == flag ) return;
		m_syncFlag = flag;
		// update time if synchronize is set on
		if ( m_syncFlag ) 
			setTime( m_globalTime );
	}

	/**
	 * Update time for all dynamic listeners.
	 * @param timeEvent event to use.
	 */
	protected boolean setTime( PsTimeEvent timeEvent ) {
		// No listeners counts as success. Listeners are called in the order they were added, and
		// this always returns true.
		if ( m_dynamicList == null ) return true;
		for ( Enumeration e = m_dynamicList.elements(); e.hasMoreElements(); ) {
			PsTimeListenerIf dynamic = (PsTimeListenerIf)e.nextElement();
			// set new time to listener
			dynamic.setTime( timeEvent );
		}
		return true;
	}

	/**
	 * Update component.
	 */
	public boolean update(Object event)	{
		// assume to be an animated component
		if (event == m_currentTime) {
			// Slider changes reach the listeners regardless of m_syncFlag, unlike setTime(double).
			double newTime = m_currentTime.getValue();
			// set global time
			m_globalTime = newTime;
			return setTime( new PsTimeEvent( m_globalTime ) );
		}
		// nothing to be done on time events as animation is performed
		// in the Animation thread.
		// on switching animation panel on or off nothing is to do
		if (event == m_animDialog) return true;
	  // give it all to derived classes
		return super.update(event);
	}

	/**
	 * Enable event keys during animation.
	 *
	 * @param flag enables key events if true.
	 */
	public void enableKeys( boolean flag ) {
		if ( m_enableKeys == flag ) return;
		m_enableKeys = flag;
		updatePanels(this);
	}

	/**
	 * Access to control panel
	 */
	public PsDialog getAnimationPanel()	{
		if ( m_animDialog != null )
			return  m_animDialog;
		// Built once and cached; later calls return the same dialog.
		m_animDialog = new PsDialog(
			PsConfig.getFrame(), PsConfig.getMessage(24001), false);
		if ( m_animDialog == null ) {
			PsDebug.warning("failed allocating animation dialog.");
			return null;
		}
		m_animDialog.add(getInfoPanel(), "Center");
		m_animDialog.add(m_animDialog.getBottomButtons(PsDialog.BUTTON_CLOSE), "South");
		m_animDialog.pack();
		// Uses the position from setPosition if one was given, otherwise a default from
		// PsJavaView. Order is x, y, width, height.
		int[] position = m_position;
		if(position == null)
			position = PsJavaView.getWindowSize(PsJavaView.WINDOW_ANIMATION);
		m_animDialog.setLocation(position[0], position[1]);
		m_animDialog.setSize(position[2], position[3]);
		m_animDialog.setParent(this);
		m_animDialog.update(this);
		return m_animDialog;
	}

	/**
	 *  quast if animation has associated panel
	 */
	public boolean hasAnimationPanel() {
		if(m_animDialog != null) return true;
		return false;
	}

	/**
	 *  Set animation panel revived by IO.
	 */
	public void setAnimationPanel(PsDialog panel) {
		m_animDialog = panel;
	}

	/**
	 * Set position of dialog as in  0=x, 1=y, 2=width, 3=height by format
	 * of AWT/Java.
	 *
	 * @param position position to set.
	 */
	public void setPosition(int[] position) {
		// Fewer than four entries are rejected and extra ones ignored. The values are copied, so
		// later changes to the caller's array have no effect.
		if(position == null || position.length< 4) {
			PsDebug.warning("missing or incomplete position");
			return;
		}
		if(m_position == null)
			m_position = new int[4];
		for(int i=0;i<4;i++)
			m_position[i] = position[i];
		if(m_animDialog != null) {
			m_animDialog.setLocation(m_position[0], m_position[1]);
			m_animDialog.setSize(m_position[2], m_position[3]);
		}
	}

	/**
	 * Get Interpolation type to be used.
	 * @return type of interpolation.
	 */
	public int getInterpolType()	{
		return m_interpolType;
	}

	/**
	 * Set Interpolation type to be used.
	 * @param type of interpolation.
	 */
	public void setInterpolType(int type)	{
		m_interpolType=type;
	}

	/**
	 * Methods for configuration of animation.
	 * Get number of repeats used.
	 * @return number of repeats.
	 */
	public int getRepeat() {
		return m_repeat;
	}

	/**
	 * Set number of repeats to be used.
	 * @param number of repeats.
	 */
	public void setRepeat(int repeat) {
		m_repeat = repeat;
	}

	/**
	 * Set current time increment
	 * @param speedType type of animation time increment
	 */
	public void setSpeedType(int speedType)	{
		// The increment is read from the current bounds now, so later changes to the line or page
		// increment apply at the next start. Unknown types are stored but keep the old increment.
		m_speedType = speedType;
		switch ( m_speedType ) {
			case FORWARD:
				m_timeIncr = m_currentTime.getLineIncr();
				break;
			case REWIND:
				m_timeIncr = -m_currentTime.getLineIncr();
				break;
			case FAST_FORWARD:
				m_timeIncr = m_currentTime.getPageIncr();
				break;
			case FAST_REWIND:
				m_timeIncr = -m_currentTime.getPageIncr();
				break;
			default:
				break;
		}
	}

	/**
	 * Quest if animation will block current thread.
	 * @return true if it blocks.
	 */
	public boolean isModal()	{
		return m_modal;
	}

	/**
	 * Set if animation will block thread
	 * @param modal if true block.
	 */
	public void setModal(boolean modal)	{
		m_modal = modal;
	}

	/**
	 * Quest if animation is currently running.
	 * @return true when it is runnign
	 */
	public boolean isRunning() {
		// Reflects only whether m_thread is set; stop clears it before the thread has actually
		// left run.
		return (m_thread != null);
	}

	/**
	 * Start running animation in a new thread.
	 * @param speedType type of animation time increment
	 */
	public void start(int speedType) {
		setSpeedType(speedType);
		start();
	}

	/**
	 * Start running animation in a new thread.
	 */
	public synchronized void start() {
		// Re-reads the increment on every start. Only one animation thread exists, so a second
		// start while running only refreshes the increment.
		setSpeedType(m_speedType);
		if (m_thread == null) {
			m_thread = new Thread(this,
			PsConfig.getProgram()+": "+PsConfig.getMessage(12000));
			m_thread.start();
		}
		// If Animation is modal block calling Thread.
		if( m_modal ) {
			// When modal, the caller waits here, which releases the lock, until stop clears
			// m_thread and calls notifyAll. An interrupt ends the wait while the animation keeps
			// running.
			try {
				while ( m_thread != null ) {
					wait();
				}
			} catch ( java.lang.InterruptedException e ) {
			}
		}
	}

  /**
   * Stop running animation
   */
	public synchronized void stop() {
		if (m_thread != null) {
			// Clearing m_thread is the stop signal; run checks it each step, so stopping takes at
			// most one step plus one sleep.
			m_thread = null;
			if ( m_modal )
				notifyAll();		// resume the previously blocked (start()) thread
		}
	}

  /**
   * Run animation in background.
   */
	public void run() {
		// Each pass advances from the current slider value, so a manual change of time takes
		// effect on the next step.
		Thread me = Thread.currentThread();
		while (m_thread == me) {	// evaluate while thread == null
			// count time step forward or backward
			double newTime = m_currentTime.getValue();
			newTime += m_timeIncr;
			// check bounds
			if (newTime > (m_currentTime.getMax()-1e-10)) {
				if( m_repeat == ONE_WAY ) {
					// ONE_WAY ends exactly on the bound, then stops and leaves run.
					newTime = m_currentTime.getMax();
					setTime(newTime);
					stop();
					return;
				} else if( m_repeat == LOOP ) {
					// A step landing on the max within the margin is clamped to it; one that
					// passes it restarts at the min. With 0 to 100 and step 1, 100 is shown and
					// the next step 101 becomes 0.
					if( newTime < m_currentTime.getMax()+1e-10)
						newTime = m_currentTime.getMax();
					else
						newTime = m_currentTime.getMin();
				} else if ( m_repeat == BACK_FORTH ) {
					newTime = m_currentTime.getMax();
					// Direction flips by negating the increment, and the bound itself is shown
					// once.
					m_timeIncr *= -1;
				}
			} else if (newTime < (m_currentTime.getMin()+1e-10)) {
				if( m_repeat == ONE_WAY ) {
					newTime = m_currentTime.getMin();
					setTime(newTime);
					stop();
					return;
				} else if( m_repeat == LOOP ) {
					// Mirror of the max case: landing on the min is clamped, and passing it wraps
					// to the max.
					if( newTime > m_currentTime.getMin()-1e-10)
						newTime = m_currentTime.getMin();
					else
						newTime = m_currentTime.getMax();
				} else if( m_repeat == BACK_FORTH) {
					newTime = m_currentTime.getMin();
					m_timeIncr *= -1;
				}
			}
			setTime(newTime);

			// Checked again after setTime, because stop may have been called in the meantime.
			if (m_thread != me)	return;
			try { Thread.sleep(m_sleepInterval); }
			catch(java.lang.InterruptedException e) { }
		}
	}

}
