package jv.anim;

/**
 * Listener of an animation, informed whenever the time of the animation changes.
 * @see PsAnimation
 * @see PsTimeEvent
 */
public interface PsTimeListenerIf {
	/** Get the name of the listener. */
	public String getName();
	/** Check if the listener has an animation. */
	public boolean hasAnimation();
	/** Get the animation of the listener. */
	public PsAnimation getAnimation();
	/** Set the animation of the listener. */
	public void setAnimation(PsAnimation anim);
	/**
	 * Set the time of the listener, called by the animation.
	 * @return true if the time was handled
	 */
	public boolean setTime(PsTimeEvent time);
}
