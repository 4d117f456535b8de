package Tut1;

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
 * ScaleGeometryProject opens plugins for ScaleGeometry/Plugin.
 * It handles one PwScaleGeometry workshop which edits geometry.
 */
public class PjScaleGeometry extends PjProject 
							   implements ActionListener {

	/** Default file name used at startup time.
	 */
	public static final String DEFAULT_FILE_NAME = 
				"D:/users/someuser/Javaview/models/polytope/Icosahedron.jvx";

	/**
	 * Protected interactive objects. These are referred to by the panels.
	 */
	protected PjImportModel       	m_import;
	/**
	 * Created once in the constructor; setDisplay and setGeometry forward to it, so it is never
	 * null after construction.
	 */
	protected PwScaleGeometry    	m_pwScaleGeometry; 
	protected PgGeometryIf       	m_geom;

	/**
	 * Default Constructor for class PjProject. Creates an empty project.
	 */
	public PjScaleGeometry() {
		// give this project a name
		super("ScaleGeometry Project");
		// create objects used in this project
		m_import          = new PjImportModel();
		m_import.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
		// Import events come back through actionPerformed, which reloads from the file name held
		// by m_import.
		m_import.addActionListener(this);
		m_pwScaleGeometry = new PwScaleGeometry("ScaleGeometry workshop");
		// set initial objects
		m_geom            = null;
		// make convenient settings in child classes
		if(getClass() == PjScaleGeometry.class) init();
	}

	/**
	 * Initialize ScaleGeometryProject plugin.
	 */
	public void init()	{
		// initialize base project
		super.init();
		// overwrite certain values
		m_import.setFileName(DEFAULT_FILE_NAME);
		// When the class is exactly PjScaleGeometry this runs from the constructor, so the default
		// file is read during construction.
		loadGeometry(DEFAULT_FILE_NAME);
	}

	/** 
	 * This can be used to have direct acces to particular displays
	 * @param disp project display
	 */
	public void setDisplay(PvDisplayIf disp)	{
		// Take over set of display
		super.setDisplay(disp);
		// set this display as default
		m_pwScaleGeometry.setDisplay(disp);
	}

	/**
	 * Some action occured which has to be answered.
	 */
	public void actionPerformed(ActionEvent e)	{
		loadGeometry(m_import.getFileName());
	}

	/**
	 * Read new geometry and set it as current one.
	 * @param filename file name
	 */
	public void loadGeometry(String filename) {
		// load first model found in file
		PgGeometry geomNew[] = (new PgLoader()).loadGeometry((PgGeometry[])null, filename);
		// Covers a null result, an empty array and a null first entry; the current geometry then
		// stays as it was.
		if(geomNew == null || geomNew.length == 0  || geomNew[0] == null) {
			PsDebug.warning("loading failed, file = "+filename);
			return;
		}
		// Extra geometries from the same file are dropped after a warning; only index 0 becomes
		// current.
		if(geomNew.length > 1)
			PsDebug.warning("only first geometry used, found = "+geomNew.length);
		setGeometry(geomNew[0]);
	}


	/**
	 * Methods for user interaction.
	 *	set new active geometry.
	 * @param geomNew new geometry.
	 */	
	public boolean setGeometry(PgGeometryIf geomNew) {
		// Also rejects null, because instanceof is false for null; the previous geometry then
		// stays in place.
		if(!(geomNew instanceof PgGeometry)) {
			PsDebug.warning("Geometry must be an instance of PgGeometry.");
			return false;
		}	
		// remove old one
		if(m_geom != null)
			removeGeometry(m_geom);
		// set new configuration
		m_geom = geomNew;
		// add and select geometry
		addGeometry(m_geom);
		// The previous geometry is removed before the new one is added, so this method keeps at
		// most one geometry in the project; the workshop is told last.
		selectGeometry(m_geom);
		
		// give updates to workshops.
		m_pwScaleGeometry.setGeometry((PgGeometry)m_geom);
		return true;
	}
}
