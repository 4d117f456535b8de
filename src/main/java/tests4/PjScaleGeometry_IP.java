package tests4;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

public class PjScaleGeometry_IP extends PjProject_IP {

// instance variables
// ==================
  /**
	* Reference to project which we work for.
	*/
	protected PjScaleGeometry m_pjScaleGeometry;
 

// constructor 
// ============
 public PjScaleGeometry_IP() {
   // Assure that init is only called once.
   if (getClass() == PjScaleGeometry_IP.class) 
     init();
 }

 
// methods  
// =======
  public void init() {
    	super.init();
  }


/**
 * Sets the project to work for and builds the layout of this panel.
 */
public void setParent(PsUpdateIf parent) {
  // A null or wrongly typed parent is ignored, and the panel keeps its previous parent and layout.
  if (parent == null)
    return;
  if (parent instanceof PjScaleGeometry == false) {
    PsDebug.warning("Parent has to be of type PjScaleGeometry");
    return;
  }
  super.setParent(parent);
  m_pjScaleGeometry = (PjScaleGeometry)parent;
  // The layout reads the project reference, so it is built only after that reference is set.
  makeLayout();
}

/**
 * Default layout.
 */
public void makeLayout() {
  // Clear Layout.
  removeAll();
  // Add Info-Panel from PjImportModel.
  add(m_pjScaleGeometry.m_import.getInfoPanel());
  // Add workshop IP.
  addTitle("ScaleGeometry workshop");
  // Nothing is added if the workshop returns no panel.
  PsPanel infoPanel = m_pjScaleGeometry.m_pwScaleGeometry.assureInspector("Info", "_IP");
  if (infoPanel != null)
    add(infoPanel);
}

}
