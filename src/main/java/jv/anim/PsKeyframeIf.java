package jv.anim;

/**
 * Interface of key frame animations, used by the animation panel to step between the keys.
 * @see PsKeyframe
 */
public interface PsKeyframeIf {
	/** Get the time of the first key. */
	public double getTimeOfFirstKey();
	/** Get the time of the key before the current time. */
	public double getTimeOfPreviousKey();
	/** Get the time of the key after the current time. */
	public double getTimeOfNextKey();
	/** Get the time of the last key. */
	public double getTimeOfLastKey();
}
