package jv.anim;

import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;

/**
* Keyframe geometry objects which can managed multiple instances.
*/

public class PsKeyframe extends PgGeometry implements PsKeyframeIf, PsTimeListenerIf {

	/**
	 * Set to positive infinity by init so the first setTime never matches the cached time.
	 */
	protected double					m_currentTime;				// Time of currently assigned keyframe.
	protected PgGeometry			m_inter;							// Assigned geometry of which instances are managed.
	/**
	 * Kept sorted by ascending key time by addKey; getKey and getNextKey depend on that order.
	 */
	protected Vector					m_list	= new Vector();		// Stores time dependent objects.
	protected String					m_className;			// Class type of dynamic list objects.
	protected boolean					m_bShowKeysOnly;	// Enabels to show only keys during anim.
	protected PsAnimation			m_anim;						// Pointer to parent animation if available.

/**
* Create keyframe; initializes only if not subclassed.
*/
public PsKeyframe() {
	super();
	if (this.getClass() == PsKeyframe.class) {
		init();
	}
}
/**
* Initialize keyframe: clear keys and reset state.
*/
public void init() {
	super.init();

	// Empties the existing Vector instead of replacing it.
	m_list.setSize(0);
	m_currentTime 	= Double.POSITIVE_INFINITY;
	m_inter      		= null;
	m_className  		= null;
	m_bShowKeysOnly = false;
}
/**
* Set the name of this geometry.
* @param name New name of geometry object.
*/
public void setName(String name) {
	super.setName(name);
	if (m_inter != null)
		m_inter.setName(PsConfig.getMessage(15001)+" "+name);
}
/**
* Handle various update events.
* @param event Update event to be handled.
*/
public boolean update(Object event) {
	// Events from the managed dynamic geometry are consumed here and not passed to the superclass.
	if (m_inter != null && event == m_inter)
		return true;
	return super.update(event);
}
/**
* Return the dynamic geometry.
*/
public PgGeometry getDynamic() {
	return m_inter;
}
/**
* Set the dynamic geometry.
* @param geom Assigned dynamic geometry.
*/
public void setDynamic(PgGeometry geom) {
	m_inter = geom;
	// geom must not be null, since its parent is set at once.
	m_inter.setParent(this);
}
/**
* Set flag to enable display of keys only during animation and
* to disable interpolations inbetween.
* @param flag Enables display of key geometries only during animation if set to true.
*/
public void setEnabledKeysOnly(boolean flag) {
	m_bShowKeysOnly = flag;
}
/**
* Determine whether the key geometry objects are displayed only during animation.
* @return Returns true if only keys are shown during animation.
*/
public boolean isEnabledKeysOnly() {
	return m_bShowKeysOnly;
}
/**
* Get the kth stored instance of the geometry pointer object.
* @param ind Index of requested key instance.
* @return Returns the requested keyframe instance.
*/
public PgGeometry getObject(int ind) {
	PsKey key = getKey(ind);
	if (key == null)
		return null;
	return key.getObject();
}
/**
* Get the object at specified position.
* @param time Parameter used to access key-frame object.
* @return Returns the requested instance.
*/
public PgGeometry getObject(double time) {
	PsKey key = getKey(time);
	if (key == null)
		return null;
	return key.getObject();
}
/**
* Get the object which is after specified position.
* @param time Parameter used to access key-frame object.
* @return Returns the requested instance.
*/
public PgGeometry getNextObject(double time) {
	PsKey key = getNextKey(time);
	if (key == null)
		return null;
	return key.getObject();
}
/**
* Synchronizes the keys-only flag with the interpolation type of the
* parent animation, sets the time and updates the dynamic geometry.
* @param timeEvent Time event to be handled.
*/
public boolean setTime(PsTimeEvent timeEvent) {
	// Keys-only is kept as the inverse of linear interpolation; it is reassigned only when the two
	// disagree.
	if (	m_anim != null
		&& 	((m_anim.getInterpolType() == PsAnimation.INTERPOL_LINEAR) == m_bShowKeysOnly))
		m_bShowKeysOnly = (m_anim.getInterpolType() != PsAnimation.INTERPOL_LINEAR);
	double time = timeEvent.getTime();

	setTime(time);
	if (m_inter != null)
		m_inter.update(m_inter);
	return true;
}
/**
* First checks if any geometry objects exist. If not, false is
* returned. Otherwise, all data of current key frames are set.
* Either data of previous key frame ist taken, if current time
* corresponds within a tolerance level to a key frame time,
* current data are defined as blend of both neighbouring
* key frames.
* @param time Parameter used to set all key-frames.
*/
public boolean setTime(double time)	{

		// Check number of stored data objects.
	if (getNumOfKeys() == 0) {
		// Every later branch uses m_inter, which exists once any key was added.
		return false;
	} else if (Math.abs(m_currentTime-time) < 1e-10) {
			// Do not perform any computation if already computed.
		return true;
	}
		// Get key for current time.
	PsKey	prev = getKey(time);
	if (prev != null && Math.abs(prev.getTime() - time) < 1e-10)	{
			// Time lies exactly on a given data key.
		m_inter.copy(prev.getObject());
			// Set m_currentTime to the current key frame time.
		m_currentTime = prev.getTime();
	 	return true;
	}
	PsKey next = getNextKey(time);
	// With keys present, a null prev means all keys lie after time, so next is not null here.
	if (prev == null)	{
			// Time does not lie within given data time interval
			// time is smaller than all key times, use values of
			// closest key.
		m_inter.copy(next.getObject());
		m_currentTime = next.getTime();
		return true;
	} else if (next == null) {
			// Time does not lie within given data time interval
			// time is 	greater than all key times, use values of
			// closest key.
		m_inter.copy(prev.getObject());
		m_currentTime = prev.getTime();
		return true;
	}
		// Time does lie within given data time interval
		// Assign time interpolation value
		// between previous and next data time.
	double dist = next.getTime() - prev.getTime();
	// Weights sum to 1; for prev 2, next 6, time 3: dist 4, tp 0.75, tn 0.25.
	double tp   = (next.getTime() - time)/dist;
	double tn   = (time - prev.getTime())/dist;
	if (!m_bShowKeysOnly)	{
			// Blend all parts which should be dynamic.
		m_inter.blend(tp, prev.getObject(), tn, next.getObject());
		m_currentTime = time;
	} else {
			// Do not present animation, show only key points.
		int nextIndex = getIndexOfKey(next);
		// Snaps to next only when tn > (n-nextIndex)/n; for n 4 and nextIndex 1 that is tn above
		// 0.75, and a tie goes to prev.
		if (tp*(getNumOfKeys()-nextIndex) >= tn*nextIndex) {
			m_inter.copy(prev.getObject());
			m_currentTime = prev.getTime();
		} else {
			m_inter.copy(next.getObject());
			m_currentTime = next.getTime();
		}
	}
	return true;
}
/**
* Find number of key frames.
* @return Returns number of stored keyframes.
*/
public int getNumOfKeys() {
	// Guards a null list, though the field is created at construction.
	if(m_list == null)
		return 0;
	return m_list.size();
}
/**
* Get index of specified key.
* @param key Key for which the index should be found.
* @return Returns the index of the given key.
*/
protected int getIndexOfKey(PsKey key) {
	return m_list.indexOf(key);
}
/**
* Add the passed geometry to the key list.
* @param object Geometry object to be added.
* @param time Time to which the key object belongs.
* @return Returns the index of the inserted key.
*/
public int addKey(PgGeometry object, double time) {

	String objClassName = object.getClass().getName();
	if (getNumOfKeys() == 0) {
		// The current dynamic geometry is reused only if it has the class of the first key;
		// otherwise a clone becomes the dynamic geometry.
		if (m_inter == null || !m_inter.getClass().getName().equals(objClassName))
			setDynamic((PgGeometry)object.clone());
		else
			m_inter.copy(object);
		if (m_inter == null) {
			PsDebug.warning("could not allocate class = "+objClassName);
			// No key is stored when no dynamic geometry exists.
			return -1;
		}
		m_inter.setName(PsConfig.getMessage(15001) + " " + this.getName());
		// The dynamic geometry is taken to show the new key, so setTime recomputes for other times.
		m_currentTime = time;
		PsKey key = new PsKey(time,object);
		m_list.addElement(key);
		m_className = objClassName;
		return 0;
	}
			// Avoid to add object of another class type.
	if (!m_className.equals(objClassName)) {
		PsDebug.warning(	"try to add wrong class = "+objClassName
							+"\n\t current class type = "+m_className);
		return -1;
	}
	m_inter.copy(object);
	m_currentTime = time;
	PsKey prevKey = getKey(time);
	// A key within 1e-10 of time is replaced in place, and its time is set to the new value.
	if ((prevKey != null) && (Math.abs(prevKey.getTime() - time) < 1e-10))	{
			// Replace object geometry and time.
		prevKey.setObject(object);
		prevKey.setTime(time);
		return getIndexOfKey(prevKey);
	}
	PsKey key = new PsKey(time, object);
	int ind;
	// A null prevKey means every key is later, so the new key goes to the front.
	if (prevKey == null) {
			// Add at first position.
		ind = 0;
		m_list.insertElementAt(key,ind);
		return ind;
	}
	PsKey nextKey = getNextKey(time);
	if (nextKey == null) {
			// Add at end of list.
		m_list.addElement(key);
		ind = getNumOfKeys()-1;
		return ind;
	} else {
			// Add object between previous and next key.
		ind = m_list.indexOf(nextKey);
		m_list.insertElementAt(key,ind);
		return ind;
	}
}
/**
* Remove key at specified time in current animation.
* @param time Time of key at which it should be removed.
*/
public void removeKey(double time)	{
	PsKey key = getKey(time);
	// Removes only a key within 1e-10 of time; otherwise nothing changes.
	if (key == null || Math.abs(key.getTime() - time) > 1e-10)
		return;
	m_list.removeElement(key);
	m_currentTime = Double.POSITIVE_INFINITY;
}
/**
* Remove key frame at specified index.
* @param ind Index of key frame to be removed.
*/
public void removeKey(int ind)	{
	// An index out of range makes the Vector throw.
	m_list.removeElementAt(ind);
}
/**
* Get previous or equal frame.
* @param time Check for this key-frame.
*/
protected PsKey getKey(double time) {
	// Returns the key equal within 1e-10 or the last earlier key; null for an empty list or when
	// all keys are later.
	PsKey lastKey = null;
	for (Enumeration e = m_list.elements(); e.hasMoreElements(); ) {
		PsKey key = (PsKey)e.nextElement();
		if (Math.abs(key.getTime() - time) < 1e-10)
			return key;
		if (key.getTime() < time)
			lastKey = key;
		else
			return lastKey;
	}
	return lastKey;
}
/**
* Get key-frame which follows specified time.
* @param time Parameter used to check time of nect key frame.
*/
protected PsKey getNextKey(double time) {
	for (Enumeration e = m_list.elements(); e.hasMoreElements(); ) {
		PsKey key = (PsKey)e.nextElement();
		// Returns the first key later than time by more than the tolerance, so a key equal to time
		// is skipped.
		if (key.getTime() > time+1e-10)
			return key;
	}
	return null;
}
/**
* Get key frame of particular index.
* @param ind Index of stored key-frame.
* @return Returns the keyframe at the given index.
*/
protected PsKey getKey(int ind)	{
	return (PsKey)m_list.elementAt(ind);
}
/**
* Get time of first key.
* @return Time of first key.
*/
public double getTimeOfFirstKey() {
	// Throws on an empty list, as do the other time getters.
	return getKey(0).getTime();
}
/**
* Get time of previous key.
* @return Time of previous key.
*/
public double getTimeOfPreviousKey() {
	// When on a key other than the first, steps one key back; otherwise returns the key at or
	// before the current time, so the first key stays put.
	if (	Math.abs(getKey(m_currentTime).getTime() - m_currentTime) < 1e-10
		&& 	getIndexOfKey(getKey(m_currentTime)) != 0) {
		return getKey(getIndexOfKey(getKey(m_currentTime)) - 1).getTime();
	}
	return getKey(m_currentTime).getTime();
}
/**
* Get time of next key.
* @return Time of next key.
*/
public double getTimeOfNextKey() {
	// Clamps to the last key when no later key exists.
	if (getNextKey(m_currentTime) == null)
		return this.getTimeOfLastKey();
	return getNextKey(m_currentTime).getTime();
}
/**
* Get time of last key.
* @return Time of last key.
*/
public double getTimeOfLastKey() {
	return getKey(getNumOfKeys()-1).getTime();
}
/**
* Return parent animation.
* @return Returns the parent animation object if available.
*/
public PsAnimation getAnimation() {
	return m_anim;
}
/**
* Check whether there exists a parent animation.
* @return Returns true if the geometry has a parent
* 				object which is an animation.
* 				False is returned otherwise.
*/
public boolean hasAnimation() {
	if (m_anim != null) {
		return true;
	} else {
		return false;
	}
}
/**
* Set the parent animation.
* @param anAnimation Parent animation which displays the geometry.
*/
public void setAnimation(PsAnimation anAnimation) {
	m_anim = anAnimation;
}
}
