package uebung1;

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
 * simple starter project reading and displaying a geometry 
 */
public class PjRotateGeometry extends PjProject implements ActionListener {

    /**
     * Default model upon startup.
     */
    public static final String DEFAULT_FILE_NAME = "D:/users/student/Javaview/models/polytope/Icosahedron.jvx";  

	
    /**
     * Import model panel.
     */
    protected PjImportModel         m_import    = new PjImportModel();
    
    /**
     * Receives every geometry set on this project and gets the same display.
     */
    protected PwRotateGeometry  m_pwRotateGeometry;
    
    /**
     * Current geometry.
     */
    protected PgGeometryIf m_geom;

    
    /**
     * Constructor of project.
     */
    public PjRotateGeometry() {
        // The getClass check below lets a subclass call init itself once its own constructor has
        // finished, so init never runs on a half-built object.
        super("RotateGeometry Project");
        // create info panel for file import
        m_import.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
        // Pressing the import panel's load button calls actionPerformed below.
        m_import.addActionListener(this);
        // create workshop
        m_pwRotateGeometry = new PwRotateGeometry("RotateGeometry workshop");
        // no geoemtry to start
        m_geom = null;
        // initialize project
        if (getClass() == PjRotateGeometry.class) 
            init();
    }
    
    /**
     * Initialize project, is for one time initializations.
     * Should be called only once from constructor.
     */
    @Override
    public void init() {
        // init parent
        super.init();
        // initial model
        m_import.setFileName(DEFAULT_FILE_NAME);
        // If loading fails, only a warning is logged and the project starts with no geometry.
        loadGeometry(DEFAULT_FILE_NAME);    
    }
    
    /**
     * Give display to workshop.
     */
    @Override
    public void setDisplay(PvDisplayIf disp) {
        super.setDisplay(disp);
        // The workshop needs the same display so that its vertex changes become visible.
        m_pwRotateGeometry.setDisplay(disp);
    }

     
    
    // ---------------------------------------------------------------
    // import
    // ---------------------------------------------------------------
    
    /**
     * Implementation of ActionListener, is called when 
     * import load button is pressed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        loadGeometry(m_import.getFileName());
    }

    /**
     * Read geometry from specified file.
     */
    public void loadGeometry(String filename) {
        // A file may hold several geometries, and only the first is used.
        PgGeometry geomNew[] = new PgLoader().loadGeometry((PgGeometry[])null, filename);
        // A null array, an empty array or a null first entry all count as a failed load, and the
        // current geometry is kept.
        if (geomNew == null || geomNew.length == 0 || geomNew[0] == null) {
            PsDebug.warning("loading failed, file = "+filename);
            return;
        }
        if (geomNew.length > 1)
            PsDebug.warning("only first geometry used, found = "+geomNew.length);
        setGeometry(geomNew[0]);
    }
    
    /**
     * Set geometry to given geometry, any old geometry is removed.
     */
    @Override
	public boolean setGeometry(PgGeometryIf geomNew) {
        // check type
        if (!(geomNew instanceof PgGeometry)) {
            // Also reached for null, because instanceof is false for null. The old geometry then
            // stays in place.
            PsDebug.warning("Geometry must be an instance of PgGeometry.");
            return false;    
        }
        // remove old
        if (m_geom != null)
            removeGeometry(m_geom);
        // add new
        m_geom = geomNew;
        // The old geometry is removed before the new one is added, so the project holds at most
        // one geometry at a time.
        addGeometry(m_geom);
        selectGeometry(m_geom);
        // set in workshop
        m_pwRotateGeometry.setGeometry((PgGeometry)m_geom);
        return true;
    }

}
