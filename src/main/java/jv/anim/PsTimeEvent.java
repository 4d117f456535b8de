package jv.anim;

/**
 * Event sent by an animation to its time listeners, carrying the current time.
 * @see PsAnimation
 * @see PsTimeListenerIf
 */
public class PsTimeEvent {
	/** Time of the event. */
	protected double m_time;

	/** Create an event for the given time. */
	public PsTimeEvent(double time) {
		m_time = time;
	}
	/** Get the time of the event. */
	public double getTime() {
		return m_time;
	}
}
