package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/** 
 * Main pad for element sets. Extends the point set main pad by switches
 * for faces, face normals, edges and boundaries, and by global sizes and
 * colors of the element set.
 */
public class PgElementSet_MP extends PgPointSet_MP {

   /** Reference of geometry element set. */
   protected PgElementSet	        	   m_elementSet;

   /** Switch checkboxes. */
   protected Checkbox                      m_cEdge;
   protected Checkbox                      m_cBoundary;
   protected Checkbox                      m_cFace;
   protected Checkbox                      m_cFaceNormal;

   /** Color inspector pads. */
   protected PsPanel					   m_pElementColor;
   protected PsPanel					   m_pElementBackColor;
   protected PsPanel					   m_pEdgeColor;
   protected PsPanel					   m_pBndColor;
  
    
   /** Construct class and element set main pad.
    */
   public PgElementSet_MP() {	     	
      // Same guard as in the other pads: init runs only for this exact class, so it is not
      // repeated when a subclass is constructed.
      if ( getClass() == PgElementSet_MP.class) {
         init();
      }
   }
   

   /** Initialize family of widgets for main pad.
    */ 
   public void init() {
      super.init();

      // Main panel for element set (look and feel).
      m_pSwitches.setLayout( new GridLayout( 5,2));
      m_cFaceNormal = new Checkbox( PsConfig.getMessage(24022));
      m_cFaceNormal.addItemListener( this);
      // Starts disabled; update enables it only when the element set has element normals.
      m_cFaceNormal.setEnabled( false);
      m_pSwitches.add( m_cFaceNormal);
      m_cFace = new Checkbox( PsConfig.getMessage(24032));
      m_cFace.addItemListener( this);
      m_pSwitches.add( m_cFace);
      m_cBoundary = new Checkbox( PsConfig.getMessage(24026));
      m_cBoundary.addItemListener( this);
      m_pSwitches.add( m_cBoundary);
      m_cEdge = new Checkbox( PsConfig.getMessage(24023));
      m_cEdge.addItemListener( this);
      m_pSwitches.add( m_cEdge);
   }


   /** Set parent.
	* @param parent Set the panels parent. 
	*/
   public void setParent( PsUpdateIf parent) {
      super.setParent( parent);
	  // Throws ClassCastException unless the parent is a PgElementSet.
	  m_elementSet = (PgElementSet) parent;

      // These inspectors need the element set's own properties, so they are built here, not in
      // init.
      m_pGlobalSizes.add( m_elementSet.m_globalEdgeSize.newInspector( "_IP"));
      m_pGlobalSizes.add( m_elementSet.m_globalBndSize.newInspector( "_IP"));
      m_pGlobalSizes.add( m_elementSet.m_creaseAngle.newInspector("_IP"));
 
      // Color panel entries.
      m_pElementColor = m_elementSet.m_globalElementColor.newInspector("_IP");
      m_pGlobalColor.add( m_pElementColor);
      m_pElementBackColor = m_elementSet.m_globalElementBackColor.newInspector("_IP");
      m_pGlobalColor.add( m_pElementBackColor);
      m_pEdgeColor = m_elementSet.m_globalEdgeColor.newInspector("_IP");
      m_pGlobalColor.add( m_pEdgeColor);
      m_pBndColor = m_elementSet.m_globalBndColor.newInspector("_IP");
      m_pGlobalColor.add( m_pBndColor);
   }  
   

   /** Update panel with new data.
	* @param object Source object which triggered the update call.
	* @return true if event treated, false otherwise.
	*/
   public boolean update( Object object) {
	  if ( m_elementSet == null) {
   	 	PsDebug.warning("missing elementSet");
   	 	return true;
   	  }
   	  if ( object == m_elementSet) {
	  	 // Show current data from element set.
	  	 PsPanel.setEnabled( m_cFaceNormal, m_elementSet.hasElementNormals()
		);	     	
	     
	     // The global element color is greyed out while per-element colors are shown, because
	     // those take over. The same rule holds for edge colors below.
	     PsPanel.setEnabled( m_pElementColor, !m_elementSet.isShowingElementColors()
		 );	
	     // The back color is editable only while the element set is showing back colors.
	     PsPanel.setEnabled( m_pElementBackColor, m_elementSet.isShowingElementBackColor()
		 );	
	     PsPanel.setEnabled( m_pEdgeColor, !m_elementSet.isShowingEdgeColors()
		 );	
	     PsPanel.setState( m_cFace, m_elementSet.isShowingElements());
	     PsPanel.setState( m_cFaceNormal, m_elementSet.isShowingElementNormals()
		 );	
	     PsPanel.setState( m_cEdge, m_elementSet.isShowingEdges());
	     PsPanel.setState( m_cBoundary, m_elementSet.isShowingBoundaries());

         return super.update( object);
      } else {	
      	return super.update( object);
      }
   }  


   /** Handle all class relevant item events. 
	* @param event Item event to be processed.
	*/	
   public void itemStateChanged( ItemEvent event) {	
	  Object source = event.getSource();	
	  if ( source == m_cFace) {
  	  	// Each switch only changes the display flag. One geometry update follows at the end for
  	  	// all four.
  	  	m_elementSet.showElements( m_cFace.getState());
	  } else if ( source == m_cFaceNormal) {
	  	m_elementSet.showElementNormals(m_cFaceNormal.getState());
	  } else if ( source == m_cEdge) {
		m_elementSet.showEdges( m_cEdge.getState());
 	  } else if ( source == m_cBoundary) {
 	  	m_elementSet.showBoundaries( m_cBoundary.getState());
 	  } else {
 	  	// Returns at once so an unknown source does not trigger a second update of the element
 	  	// set.
 	  	super.itemStateChanged( event);
 	  	return;
 	  }
	  m_elementSet.update( this);   	  
   }
   
}
