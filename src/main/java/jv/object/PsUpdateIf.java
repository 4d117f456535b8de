package jv.object;

/**
 * Update protocol of objects that form a tree of parents and children. A child informs its
 * parent about changes by calling the parent's update method, and panels show the state of
 * their parent object.
 * @see PsObject
 * @see PsPanel
 */
public interface PsUpdateIf {
	/**
	 * Update the object after a change of the given event object.
	 * @param event the object that has changed, often a child or the object itself
	 * @return true if the event was handled
	 */
	public boolean update(Object event);
	/**
	 * Get the parent which is informed about changes of this object.
	 * @return the parent, or null
	 */
	public PsUpdateIf getFather();
	/**
	 * Set the parent which is informed about changes of this object.
	 * @param parent the new parent, or null
	 */
	public void setParent(PsUpdateIf parent);
	/**
	 * Get the name of the object.
	 * @return the name
	 */
	public String getName();
}
