package jv.objectGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

import jv.object.PsDebug;

/**
 * Programmer interface to a layout which specifies slots of components. 
 * <p>
 * This layout manager lays out the container using a given number of slots
 * of the entire available width for each component.
 * <ul> 
 * <li><code>addLayoutComponent</code> method required to describe the proportion 
 *  each component gets in the overall size.
 * </ul> 
 *  @see java.awt.Container
 *  @see java.awt.LayoutManager
 */

public final class PsSlotLayout implements LayoutManager, Serializable {

	/**
	 * The component arrays are sized by this slot capacity.
	 */
	private int m_maxNumSlots;
	private int m_currNumSlots;
	private int m_numComp;
	private Component[] m_comp;
	private int[]		m_slot;

	public PsSlotLayout(int numSlots) {
		m_maxNumSlots = numSlots;
		m_currNumSlots = 0;
		m_comp = new Component[m_maxNumSlots];
		m_slot = new int[m_maxNumSlots];
		m_numComp = 0;
	}
	/**
	 * Adds the component comp to the layout, associating it with the string specified by name.
	 * The string (name) specifies the number of slots for this component.
	 */
	public void addLayoutComponent(String name, Component comp) {
		int numSlots = 1;
		try {
			// A name that is not an integer rejects the component with a warning.
			numSlots = Integer.parseInt(name);
		} 
		catch (NumberFormatException e) {
			PsDebug.warning("wrong number of slots, name = "+name);
			return;
		}
		// An over-capacity component stays in the container but is not registered, so the
		// component counts below then differ.
		if (m_currNumSlots + numSlots > m_maxNumSlots) {
			PsDebug.warning("too many slots required");
			return;
		}
		m_comp[m_numComp] = comp;
		m_slot[m_numComp] = numSlots;
		m_numComp++;
		m_currNumSlots += numSlots;
	}
	/**
	 * Does nothing.
	 */
	public void removeLayoutComponent(Component comp) {}

	private Dimension computeLayoutSize(Container parent, boolean bPreferred) {
		int numComp = parent.getComponentCount();
		if (numComp != m_numComp) {
			PsDebug.warning("number of components differ");
		}
		int maxWidth=0;
		int maxHeight=0;
		int totWidth=0;
		// The i-th container component is paired with the i-th registered slot count.
		for (int i=0; i<m_numComp; i++) {
			Component comp  = parent.getComponent(i);
			Dimension dim;
			if (bPreferred)
            	dim = comp.getPreferredSize();
			else	
	            dim = comp.getMinimumSize();
			
			// Width per slot is the largest width per slot of any component, scaled by the full
			// capacity: 100 pixels in 2 slots and 30 in 1 with 4 slots give 50 times 4, that is
			// 200.
			maxWidth = Math.max(maxWidth, dim.width/m_slot[i]);
			maxHeight = Math.max(maxHeight, dim.height);
		}
		totWidth = maxWidth * m_maxNumSlots;

		Insets insets = parent.getInsets();
		return new Dimension(insets.left + insets.right + totWidth, 
							 insets.top + insets.bottom + maxHeight);
	}
		
	/**
	 * Calculates the minimum dimensions for the given container, using this layout manager.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return computeLayoutSize(parent, false);
	}
	
	/**
	 * Calculates the preferred dimensions of the given container, using this layout manager.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return computeLayoutSize(parent, true);
	}
	
	/**
	 * Lays out the specified container.
	 */
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int totWidth = parent.getSize().width - (insets.left + insets.right);
		int totHeight = parent.getSize().height - (insets.top + insets.bottom);
		// Nothing is placed until some component has registered slots.
		if ((m_numComp == 0) || (m_currNumSlots == 0)) return;
		// Integer division; leftover pixels stay empty at the right, e.g. 103 over 4 slots gives
		// 25 each and 3 unused.
		int w = totWidth  / m_currNumSlots;
		int numComp = parent.getComponentCount();
		if (numComp != m_numComp) {
			PsDebug.warning("number of components differ");
		}
		if (numComp == 0) return;
		int currLeft = insets.left;
		for (int i=0; i<numComp && i<m_numComp; i++) {
			Component comp = parent.getComponent(i);
			comp.setBounds(currLeft,
							insets.top,
							(w * m_slot[i]),
							totHeight
			);
			currLeft += w * m_slot[i];
		}
	} 
}
