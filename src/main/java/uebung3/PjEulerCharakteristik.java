package uebung3;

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
 * Project that loads one polygonal model and passes it to the Euler characteristic workshop.
 */
public class PjEulerCharakteristik extends PjProject implements ActionListener {
  
	public final static String DEFAULT_FILE_NAME = "D:/users/jdoe/Javaview/models/polytope/Icosahedron.jvx";

  /** JvJavaview specific instance for import of models. */
  protected PjImportModel m_import = new PjImportModel();
  
  /** Workshop. */
  protected PwEulerCharakteristik m_pwEulerCharakteristik;
  
  /** Main geometry. */
  protected PgGeometryIf m_geom;

  /** Construct a PjEulerCharakteristik Project. */
  public PjEulerCharakteristik() {
    super("EulerCharakteristik Projekt");

    m_import.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
    m_import.addActionListener(this);
    
    // Add a Workshop to the Project.
    m_pwEulerCharakteristik = new PwEulerCharakteristik("EulerCharakteristik workshop");
    // The workshop is created before any geometry exists. The first model arrives through init.
    m_geom = null;

    // The exact-class check lets subclasses call init themselves once their own construction is
    // finished.
    if (getClass() == PjEulerCharakteristik.class) {
    	init();
    }
  }
  
  /** Initialization of PjEulerCharakteristik elements. */
  public void init() {
		super.init();
		
		m_import.setFileName(DEFAULT_FILE_NAME);
		// If the default file cannot be read, loadGeometry only warns, and the project starts
		// without geometry.
		this.loadGeometry(DEFAULT_FILE_NAME);
	}

  /** Set references to the viewer and its display. Called
     * by the viewer when inserting this geometry into the viewer.
     *@param disp display to be set, if null display is unset.
     */
  public void setDisplay(PvDisplayIf disp) {
    super.setDisplay(disp);
    m_pwEulerCharakteristik.setDisplay(disp);
  }
  
  /** Process events from PjImportModel.
    * @param e action event to be processed. 
    */
  public void actionPerformed(ActionEvent e) {
    // The import panel fires this once a file has been chosen, so the chosen file replaces the
    // current model.
    loadGeometry(m_import.getFileName());
  }
  
  /** Load geometry from file.
     *@param filename name of the geometry file. */
  public void loadGeometry(String filename)
  {
    // Load a new geometry
    PgLoader loader = new PgLoader();
    // A passing null lets the loader create a new array. Files holding several geometries give
    // more than one entry.
    PgGeometry [] geomNew = loader.loadGeometry((PgGeometry []) null, filename);
    if (geomNew==null || geomNew.length==0 || geomNew[0]==null) {
      PsDebug.warning("loading failed, file = "+filename);
      return;
    }
    if (geomNew.length > 1)
      PsDebug.warning("only first geometry used, found = "+geomNew.length);
    // Set loaded geometry in the project.
    setGeometry(geomNew[0]);
  }
  
  /** Set new geometry to the project.
   * Overwrites default behaviour. Checks if geometry
    * is an instance of PgGeometry.
    *@param geomNew new geometry.
    *@return true, if geometry accepted by PwEulerCharakteristik.
    */
  public boolean setGeometry(PgGeometryIf geomNew) {
  	if (!(geomNew instanceof PgGeometry)) {
  	  PsDebug.warning("Geometry must be an instance of PgGeometry.");
  	  return false;
  	}
  	// The old geometry is removed first, so the project never shows more than one model.
  	if (m_geom != null) {
  		removeGeometry(m_geom);
  	}
  	m_geom = geomNew;
  	addGeometry(m_geom);
  	
    // Set geometry in Workshop (automatically updates Workshop)
    m_pwEulerCharakteristik.setGeometry((PgGeometry) m_geom);
    return true;
  }
}
