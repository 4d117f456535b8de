package jv.object;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * A layout manager which stacks its components either vertically or
 * horizontally, separated by a fixed gap.
 */
public final class PsStackLayout implements LayoutManager, Serializable {

    /** Constant value for vertical alignment.
     */
    public static final boolean VERTICAL   = true;
    
    /** Constant value for horizontal alignment.
     */
    public static final boolean HORIZONTAL = false;

//_____________________________________________________________________________
// Instance Variables
//_____________________________________________________________________________

    private int m_gap;
    protected boolean m_bVertical;

//_____________________________________________________________________________
// Constructors
//_____________________________________________________________________________
    
    /** A constructor which creates a vertical stack layout with the given gap
     * (vgap). To create a horizontal layout, call method setType.
     * @param vgap vertical gap.
     */
    public PsStackLayout(int vgap) {
        m_gap = vgap;
        m_bVertical = VERTICAL;
    }
  
//_____________________________________________________________________________
// Instance Methods
//_____________________________________________________________________________
  
    /** Setting the alignment type: HORIZONTAL or VERTICAL.
     */
    public void setType(boolean bVertical) {
        m_bVertical = bVertical;
    }
    
    /**
     * Components are not tracked here; every layout reads the parent's children directly, so names
     * are ignored.
     */
    public void addLayoutComponent(String name, Component comp) { }
    
    /**
     * Both size queries share this method. In vertical mode it always uses preferred sizes, so
     * minimum and preferred size are equal there; only horizontal mode reads minimum sizes when
     * bPreferred is false.
     */
    private Dimension computeLayoutSize(Container parent, boolean bPreferred) {
        Component comp;
        Dimension dim;
        int numComp = parent.getComponentCount();
        int i;
        if(m_bVertical) {
            // Vertical.
            int maxWidth  = 0;
            int totHeight = 0;
            for(i=0; i<numComp; i++) {
                comp = parent.getComponent(i);
                dim  = comp.getPreferredSize();
                maxWidth  = Math.max(maxWidth, dim.width);
                totHeight += dim.height;
                // Gaps are added only between neighbours, so n components add n-1 gaps. For
                // example, heights 20, 30 and 10 with gap 5 give 70, plus the top and bottom
                // insets.
                if(i != 0) totHeight += m_gap;
            }
            Insets insets = parent.getInsets();
            return new Dimension(insets.left + insets.right  + maxWidth,
                                 insets.top  + insets.bottom + totHeight);
        }
        else {
            // Horizontal.
            int maxHeight = 0;
            int totWidth  = 0;
            for(i=0; i<numComp; i++) {
                comp = parent.getComponent(i);
                dim  = (bPreferred) ? comp.getPreferredSize() : comp.getMinimumSize();
                maxHeight = Math.max(maxHeight, dim.height);
                totWidth  += dim.width;
                if(i != 0) totWidth += m_gap;
            }
            Insets insets = parent.getInsets();
            return new Dimension(insets.left + insets.right  + totWidth,
                                 insets.top  + insets.bottom + maxHeight);
        }
    }

/////////////////////////////////////////////////////////////////////////
// Layout Manager
/////////////////////////////////////////////////////////////////////////
    
    public Dimension minimumLayoutSize(Container parent) {
      return computeLayoutSize(parent, false);
    }
    
/////////////////////////////////////////////////////////////////////////
// Layout Manager
/////////////////////////////////////////////////////////////////////////
    
    public Dimension preferredLayoutSize(Container parent) {
        return computeLayoutSize(parent, true);
    }

    /**
     * Lays out the container. This method will actually reshape the
     * components in the target.
     * <p>Places all the components from the parent one after another
     * and sets their sizes from their preferred sizes.
     * @param parent the component which needs to be laid out
     * @see Container
     */
    public void layoutContainer(Container parent) {
        Component comp;
        Dimension dim;
        Insets insets = parent.getInsets();
        int i, currTop, currLeft;
        int num = parent.getComponentCount();

        /* Bail out if empty list */
        if(num == 0) return;
        
        if(m_bVertical) {
            // Size of parent Panel
            int modWidth  = parent.getSize().width - (insets.left + insets.right);

            currTop = insets.top;

            for(i=0; i<num; i++) {
                comp = parent.getComponent(i);
                dim  = comp.getPreferredSize();
                // Every component is stretched to the full inner width and keeps its preferred
                // height. Components that overrun the parent's height are placed anyway and not
                // shrunk.
                comp.setBounds(insets.left, currTop, modWidth, dim.height);
                currTop += dim.height + m_gap;
            }
        }
        else {
            // Size of parent Panel
            int modHeight  = parent.getSize().height - (insets.top + insets.bottom);
            int totWidth   = parent.getSize().width  - (insets.left + insets.right);
            currLeft = insets.left;

            for(i=0; i<num-1; i++) {
                comp = parent.getComponent(i);
                dim  = comp.getPreferredSize();

                // The component is centred vertically in the inner height; >>1 halves the spare
                // space. For example, modHeight 40 and height 25 give an offset of 7. A component
                // taller than modHeight gets a negative offset.
                currTop  = insets.top  + ((modHeight-dim.height) >> 1);
                comp.setBounds(currLeft, currTop, dim.width, dim.height);
                currLeft += dim.width + m_gap;
            }
            // Last element takes what's left.
            comp = parent.getComponent(num-1);
            dim  = comp.getPreferredSize();
            currTop  = insets.top  + ((modHeight -dim.height) >> 1);
            // The last component ignores its preferred width and takes the remaining width. This
            // can be zero or negative when the earlier components already use up the space.
            comp.setBounds(currLeft, currTop, totWidth+insets.left-currLeft, dim.height);
        }
    }

    public void removeLayoutComponent(Component comp) { }

}
