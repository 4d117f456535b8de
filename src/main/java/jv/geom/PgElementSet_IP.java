package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.number.PiArray_IP;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/** 
 * Minimal inspector pad for element sets with general vertex dimension.
 * This panel extends the point set inspector by creating an array panel
 * for the set of element vectors, with one line for each element.
 */
public class PgElementSet_IP extends PgPointSet_IP {

   /** Reference of geometry element set. */
   protected PgElementSet				  m_elementSet;

   /** Text field for number of elements and label for dimension of elements. */
   protected TextField                    m_tNumElements;
   protected Label              	      m_tDimElements;

   /** Element panel. */
   protected PiArray_IP                   m_elementPanel;
   protected int			              m_maxVisibleVectors = 5;
   /**
    * Must not exceed the 7 labels in m_esHeader, since at most this many element columns get a
    * header.
    */
   protected int			              m_maxVisibleDim     = 7;
   private static String[]                 m_esHeader={"0","1","2","3","4","5","6"};
				
				 
   /** global texture panel. */
   protected PsPanel 				      m_pTexture;


   /** 
    * Construct a panel for an element set of arbitrary dimension.
    */
   public PgElementSet_IP() {		
      // Runs init only when this exact class is built. A subclass constructor calls init itself,
      // and init chains through super.init(), so each init runs once per object.
      if ( getClass() == PgElementSet_IP.class) {
         init();
      }
   }


   /** 
    * Initialize all GUI elements.
    */
   public void init() {
      super.init();
	
	  // Panel for number and dimension of elements and the element array.
	  addLine(1);
	  Panel pNumElements = new Panel( new GridLayout(2,2));
	  add ( pNumElements); 
	  Label lNumElements = new Label(PsConfig.getMessage(24029));
	  pNumElements.add( lNumElements);
	  m_tNumElements = new TextField("0", 7); 
	  m_tNumElements.addActionListener( this);
      pNumElements.add( m_tNumElements);
      Label lDimElements = new Label(PsConfig.getMessage(24030));
	  pNumElements.add(lDimElements);
	  m_tDimElements = new Label(""); 
      pNumElements.add(m_tDimElements);
      m_elementPanel = new PiArray_IP( m_maxVisibleVectors, m_maxVisibleDim);
      m_elementPanel.setParent( this);
      add( m_elementPanel);    
   }

   /** Set parent.
	* @param parent Set the panels parent to be parent and keep also a
	* reference to that parent of actual class PgElementSet.
	*/
   public void setParent( PsUpdateIf parent) {
	  super.setParent( parent);
	  // Throws ClassCastException unless the parent is a PgElementSet.
	  m_elementSet = (PgElementSet) parent;
   }  


   /** Update all GUI elements from geometry,
	* @param  anObject  Object which triggered the update call. 
	*/
   public boolean update( Object anObject) {
   	  // Without a parent nothing can be shown. Returns true so the caller sees the update as
   	  // handled.
   	  if ( m_elementSet == null) {
   	 	PsDebug.warning("missing elementSet");
   	 	return true;
   	  }
	  if ( anObject == m_elementSet) {
   	    // Show number of elements.
       	PsPanel.setText( m_tNumElements, String.valueOf(m_elementSet.getNumElements())
		);
       	
       	// Show dimension of elements, or a message if it is not unique.
       	int dim = m_elementSet.getDimOfElements();
       	if (dim==-1)
       		PsPanel.setText(m_tDimElements,PsConfig.getMessage(24031));
       	else
       		PsPanel.setText(m_tDimElements, String.valueOf(dim)
          );
       
        // Adjust element panel.
        m_elementPanel.setBounds( 0, m_elementSet.getNumVertices() -1);
        // Caps the shown columns. An element set whose largest element has 10 vertices shows only
        // 7 columns.
        int elemDim = Math.min( m_elementSet.getMaxDimOfElements(), m_maxVisibleDim);
        m_elementPanel.setVector( m_elementSet.getElements(),m_esHeader,  
          m_elementSet.getNumElements(), elemDim
        );
        // Name, center and vertices are refreshed by the point set inspector after the element
        // widgets.
        return super.update( anObject);
   	  } else if ( anObject == m_elementPanel) {
        // An edited element changes connectivity, so neighbours are rebuilt before the geometry is
        // told. Passing this as source marks the change as coming from the inspector.
        m_elementSet.makeNeighbour();
        m_elementSet.update( this);
	  } else {	
        return super.update( anObject);
   	  }
	  return true;
   }  
  
    
   /** Handle events for text fields directly if they have this panel as
	* action listener.
	* @param event Action event to be processed.
	*/	
   public void actionPerformed( ActionEvent event) {			
	  Object source = event.getSource();	
	  if ( source == m_tNumElements) {
        String text = m_tNumElements.getText(); 
		if ( PuString.isEmpty( text)) {
			return;
		}
		try {
	       int num = Integer.parseInt( text);
	       // An unchanged count returns early, skipping the neighbour rebuild and update.
	       if ( num == m_elementSet.getNumElements()) {
	       	   return;
	       } else if ( num < 0) {
		       PsDebug.warning( "no negative numbers = " + text, this);
		       return;
	       }
		   m_elementSet.setNumElements(num);
		   // Neighbours must be rebuilt after resizing, before the update, so the new elements
		   // have valid adjacency when redrawn.
		   m_elementSet.makeNeighbour();
	       // Using the geometry as source refreshes every panel, this one included.
	       m_elementSet.update	 (m_elementSet);
	       return;
 		} catch (NumberFormatException e) {
 			PsDebug.warning( "wrong format = " + text, this);
 			return;
 		}
      }
	  // Other sources (name, vertex count, meta buttons) belong to the point set inspector.
	  super.actionPerformed( event);
   }
   
}
