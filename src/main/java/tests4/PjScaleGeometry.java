package tests4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PvDisplayIf;

/**
 * Example for importing and showing geometries within an user defined 
 * project class.
 * Upon loading a new geometry it is added to this project and passed
 * to the associated workshop.
*/
public class PjScaleGeometry extends PjProject implements ActionListener {

// ========================================================
// CLASS VARIABLES
// ========================================================

public static final String	DEFAULT_FILE_NAME = "D:/users/someuser/Javaview/models/polytope/Icosahedron.jvx";


// ========================================================
// INSTANCE VARIABLES
// ========================================================

 /** 
   * Dialog for loading geometries from a file or an URL
   * and generating platonic geometries. 
   */
  protected PjImportModel	m_import = new PjImportModel();

  /** 
    * Workshop working on the current geometry.
    */
  protected PwScaleGeometry	m_pwScaleGeometry;

  
  /** 
    * Current geometry.
    */
  protected PgGeometryIf	m_geom;


// ========================================================
// Constructor
// ========================================================

public PjScaleGeometry() {
  // Set the project name to default. 
 super("ScaleGeometry Project");
 // Create import geometry dialog and add to properties
 m_import.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
 m_import.addActionListener(this);
 // Must exist before init runs, since init loads the default file and setGeometry passes the
 // result to this workshop.
 m_pwScaleGeometry = new PwScaleGeometry("ScaleGeometry workshop");
 // Assure that init is only called once.
 m_geom = null;
 // A subclass instance skips this call, so init is not run from here for subclasses.
 if (getClass() == PjScaleGeometry.class) 
   init();
}


// ========================================================
// METHODS
// ========================================================

public void init() {
  // Call initialization of super project class.
  // This creates a layout panel and various default dialogs. 
  super.init();
    // Read a predefined geometry from a file.
    m_import.setFileName(DEFAULT_FILE_NAME);
    // If the file cannot be read, loadGeometry only warns and the project starts with no geometry.
    loadGeometry(DEFAULT_FILE_NAME);
}

public void setDisplay(PvDisplayIf disp) {
 // propagate display to super class
 super.setDisplay(disp);
 // propagate display to workshop
  m_pwScaleGeometry.setDisplay(disp);
}

/**
 * Called by clicking of the load button in the import dialog.
 */
public void actionPerformed(ActionEvent e) {
  // load geometry from specified file
  loadGeometry(m_import.getFileName());
}

public void loadGeometry(String filename){
  // load geometry
	PgGeometry[] geomNew = new PgLoader().loadGeometry((PgGeometry[])null, filename);
	// A null or empty result, or a null first entry, counts as a failed load and leaves the
	// current geometry in place.
	if (geomNew == null || geomNew.length == 0 || geomNew[0] == null) {
    	PsDebug.warning("loading failed, file = " + filename);
    	return;
    }
    // Only the first geometry is shown; any others in the file are dropped after the warning.
    if (geomNew.length > 1) {
    	PsDebug.warning("only first geometry used, found = " + geomNew.length);
    }
    setGeometry(geomNew[0]);
}

public boolean setGeometry(PgGeometryIf geomNew){
	// Rejected input returns false and leaves the project and workshop unchanged.
	if (geomNew instanceof PgGeometry == false) {
		PsDebug.warning("Geometry must be an instance of PgGeometry.");
		return false;
	}
	
  // The previous geometry is removed first, so the project holds one geometry at a time.
  if (m_geom != null) {
    removeGeometry(m_geom);
  }
  m_geom = geomNew;
  addGeometry(m_geom);
  selectGeometry(m_geom);
  m_pwScaleGeometry.setGeometry((PgGeometry)m_geom);
  
  return true;
}

}
