package tests2;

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
 * Class to build jvx project out of template.
 */
public class PjScaleGeometry extends PjProject 
							implements ActionListener {

	/**
	 * Extra Fields.
	 */
	 public static final String		DEFAULT_FILE_NAME = "Icosahedron.jvx";
		protected PjImportModel		m_import;
		protected PwScaleGeometry	m_pwScaleGeometry;
		
		/**
		 * Currently selected geometry.
		 */
		protected PgGeometryIf		m_geom;

	/**
	 * Constructor 
	 */
	public PjScaleGeometry() {
		super("ScaleGeometry Project");
		
		m_import = new PjImportModel();
		m_import.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
		m_import.addActionListener(this);
		m_pwScaleGeometry = new PwScaleGeometry("ScaleGeometry workshop");
		m_geom = null;
		// Runs init only for this exact class, so a subclass can finish its own construction first
		// and call init once itself.
		if (this.getClass() == PjScaleGeometry.class)
			init();
	}
	
	/**
	 * Initialization.
	 */
	public void init() {
		// Project, sub-projects and workshops.
		super.init();
		
		// Import project 
		m_import.setFileName(DEFAULT_FILE_NAME);
		loadGeometry(DEFAULT_FILE_NAME);

	}

	/**
	 * Caches and distributes altered <code>display</code>.
	 */
	public void setDisplay(PvDisplayIf disp) {

		// Update internal caches and sub-projects/workshops.
		super.setDisplay(disp);

		// Update workshops.
		m_pwScaleGeometry.setDisplay(disp);
	}

	/**
	 * Assign specified geometry to the project and its workshop.
	 * @param  geomNew    new geometry.
	 * @return            false if the geometry is not a PgGeometry.
	 */
		public boolean setGeometry(PgGeometryIf geomNew) {
			// Other types are rejected without touching the current geometry.
			if (!(geomNew instanceof PgGeometry)) {
				PsDebug.warning("Geometry must be an instance of PgGeometry.");
				return false;
			}
			// Remove old geometry from Display.
			if (m_geom != null)
				removeGeometry(m_geom);
			// Set and add new geometry.
			m_geom = (PgGeometry)geomNew;
			addGeometry(m_geom);
			selectGeometry(m_geom);
			// Update workshops with new geometry.
			m_pwScaleGeometry.setGeometry((PgGeometry)m_geom);
			return true;
		}

	/***********************************************************************
	 * Methods 
	 ***********************************************************************/

	/**
	 * Called when Action Event starts.
	 */
	public void actionPerformed(ActionEvent e)	{
		// Reloads whatever file name the import panel holds when it fires.
		loadGeometry(m_import.getFileName());
	}

	/**
	 * Load specified geometry.
	 */
	public void loadGeometry(String filename) {
		PgLoader loader = new PgLoader();
		PgGeometry geomNew[] = loader.loadGeometry((PgGeometry[])null, filename);
		// On failure the previously shown geometry stays in place.
		if (geomNew == null || geomNew.length == 0 || geomNew[0] == null) {
			PsDebug.warning("loading failed, file = "+filename);
			return;
		}
		// Extra geometries from the file are dropped.
		if (geomNew.length > 1)
			PsDebug.warning("only first geometry used, found = "+geomNew.length);
		setGeometry(geomNew[0]);
	}
	
}
