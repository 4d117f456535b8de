package jv.rsrc;

import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import jv.loader.PsXmlLoader;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUtil;

/**
 * JavaView resource object.
 * PsJavaView holds several general informations on JavaView, e.g. working directory,
 * default window sizes, etc.
 */

public final class PsJavaView extends PsObject {	

	/**
	 * Number of FILE_ identifiers, 0 to 9.
	 */
	protected static final int m_numFiles = 10;

	/**
	 * Directory: identifier for the program base directory to load DTD resources.
	 */
	public static final int FILE_CODEBASE	= 0;

	/**
	 * Directory: identifier for license-file directory.
	 */
	public static final int FILE_LICENSE	= 1;

	/**
	 * Directory: identifier for resource-file directory.
	 */
	public static final int FILE_RESOURCE	= 2;

	/**
	 * Directory: identifier for working directory.
	 */
	public static final int FILE_WORKING	= 3;


	/**
	 * Directory: identifier for models directory.
	 */
	public static final int FILE_MODELS		= 4;

	/**
	 * Directory: identifier for bug directory, where error prone jvr or jvx 
	 * data files are stored that may crash JavaView.
	 */
	public static final int FILE_BUG	= 5;

	/**
	 * Directory: identifier for directory containing writing/loading files for validation.
	 */
	public static final int FILE_VALIDATE= 6;

	/**
	 * File: identifier for most recent geometry file.
	 */
	public static final int FILE_GEOMETRY	= 7;

	/**
	 * File: identifier for most recent image file.
	 */
	public static final int FILE_IMAGE	    = 8;

	/**
	 * Directory: identifier for menu base directory, from where static menus are loaded.
	 */
	public static final int FILE_MENU	     = 9;


	/**
	 * Identifier for monitor resolution 1600x1200.
	 */
	public static final int MONITOR_UXGA      = 0;

	/**
	 * Identifier for monitor resolution 1280x1024.
	 */
	public static final int MONITOR_SXGA      = 1;

	/**
	 * Identifier for monitor resolution 1024x768.
	 */
	public static final int MONITOR_XGA      = 2;

	/**
	 * Identifier for monitor resolution 800x600.
	 */
	public static final int MONITOR_SVGA      = 3;

	/**
	 * Identifier for monitor resolution 640x480.
	 */
	public static final int MONITOR_VGA       = 4;

	/**
	 * Identifier for monitor resolution 320x240.
	 */
	public static final int MONITOR_QVGA      = 5;

	/**
	 * Identifier for monitor user defined resolution.
	 */
	public static final int MONITOR_USER      = 6;

	/**
	 * Width and height of the screen for each monitor resolution type.
	 */
	protected static int[][] m_monitorSize  = { {1600, 1200},
												{1280, 1024},
												{1024, 768},
												{800,  600},
												{640,  480},
												{320,  240},
												{320,  240}};

	/**
	 * Window size and position for control panel.
	 */
	protected static int[][] m_controlSize	  = {{5, 5, 370, 730},
												 {5, 5, 370, 730},
												 {5, 5, 370, 730},
												 {0, 0, 320, 600}, 
												 {0, 0, 250, 480},
												 {0, 0, 250, 240},
												 {0, 0, 250, 240} };

	/**
	 * Window size and position for about dialog.
	 */
	protected static int[][] m_aboutSize	  = {{10, 10, 400, 450},
												 {10, 10, 400, 450},
												 {10, 10, 400, 450},
												 {0, 0, 400, 450},
												 {0, 0, 400, 450},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240} };

	/**
	 * Window size and position for help dialog.
	 */
	protected static int[][] m_helpSize	  	  = {{10, 10, 500, 550},
												 {10, 10, 500, 550},
												 {10, 10, 500, 550},
												 {0, 0, 400, 550},
												 {0, 0, 400, 480},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240} };

	/**
	 * Window size and position for console.
	 */
	protected static int[][] m_consoleSize	  = {{10, 10, 500, 450},
												 {10, 10, 500, 450},
												 {10, 10, 500, 450},
												 {0, 0, 500, 450},
												 {0, 0, 500, 350},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240} };

	/**
	 * Window size and position for animation controller.
	 */
	protected static int[][] m_animationSize  = {{10, 10, 400, 300},
												 {10, 10, 400, 300},
												 {10, 10, 400, 300},
												 {0, 0, 400, 300},
												 {0, 0, 400, 300},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240} };

	/**
	 * Window size and position for new project window.
	 */
	protected static int[][] m_newProjectSize = {{10, 10, 400, 400},
												 {10, 10, 400, 400},
												 {10, 10, 400, 400},
												 {0, 0, 400, 400},
												 {0, 0, 400, 400},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240} };

	/**
	 * Window size and position for import-model window.
	 */
	protected static int[][] m_importModelSize= {{10, 10, 400, 450},
												 {10, 10, 400, 450},
												 {10, 10, 400, 450},
												 {0, 0, 400, 450},
												 {0, 0, 400, 450},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240} };
	
	/**
	 * Window size and position for export-bounds window.
	 */
	protected static int[][] m_exportBounds = {{10, 10, 400, 600},
												 {10, 10, 400, 600},
												 {10, 10, 400, 600},
												 {0, 0, 400, 600},
												 {0, 0, 400, 480},
												 {0, 0, 320, 240},
												 {0, 0, 320, 240}, };
												 

	/**
	 * Identifier for current monitor type.
	 */
	public static final int MONITOR			= 0;

	/**
	 * Identifier for control panel data.
	 */
	public static final int WINDOW_CONTROL	= 1;

	/**
	 * Identifier for about dialog.
	 */
	public static final int WINDOW_ABOUT	= 2;

	/**
	 * Identifier for help dialog.
	 */
	public static final int WINDOW_HELP		= 3;

	/**
	 * Identifier for console.
	 */
	public static final int WINDOW_CONSOLE	= 4;

	/**
	 * Identifier for animation controller.
	 */
	public static final int WINDOW_ANIMATION= 5;

	/**
	 * Identifier for new project window.
	 */
	public static final int WINDOW_NEW_PROJECT	= 6;

	/**
	 * Identifier for import model window.
	 */
	public static final int WINDOW_IMPORT_MODEL = 7;

	/**
	 * Identifier for export bounds window.
	 */
	public static final int WINDOW_EXPORT_MODEL = 8;


	/**
	 * Title for program.
	 */
	protected static String m_title;

	/**
	 * Directory of jvr and jvx loading files shipped with distribution, eg models. 
	 */
	protected static String m_codeBaseDir;

	/**
	 * Directory of independent example models installed on the server. 
	 */
	protected static String m_modelsDir;

	/**
	 * Directory of error prone file-data that may crash jv. 
	 */
	protected static String m_bugDir;

	/**
	 * Directory of files data for validation and quality control. 
	 */
	protected static String m_validateDir;

	/**
	 * Directory of current user files. 
	 */
	protected static String m_workingDir;

	/**
	 * Directory from recent license file. The directory may also come from the previous workspace.  
	 */
	protected static String m_recentLicDir;

	/**
	 * Directory from recent resource file. The directory may also come from the previous workspace.  
	 */
	protected static String m_recentRsrcDir;

	/**
	 * Directory from recent geometry file. The directory may also come from the previous workspace.  
	 */
	protected static String m_recentGeomDir;

	/**
	 * Directory of recent image file. The directory may also come from the previous workspace.  
	 */
	protected static String m_recentImgDir;

	/**
	 * Directory of menu base files.  
	 */
	protected static String m_menuDir;


	/**
	 * File of recent license file. The file may also come from the previous workspace.  
	 */
	protected static String m_recentLicFile;

	/**
	 * File of recent resource file. The file may also come from the previous workspace.  
	 */
	protected static String m_recentRsrcFile;

	/**
	 * File of recent geometry file. The file may also come from the previous workspace.  
	 */
	protected static String m_recentGeomFile;

	/**
	 * File of recent image file. The file may also come from the previous workspace.  
	 */
	protected static String m_recentImgFile;




	/**
	 * Flag is on / off for workshop backups. 
	 */
	protected static boolean m_bWorkshopBackup = true;


	/**
	 * Flag is on / off for identification while model load. 
	 */
	public static boolean m_bAutoIdentify = true;

	/**
	 * Flag is on / off for neighbour detection while model load. 
	 */
	public static boolean m_bAutoNeighbour	= true;

	/**
	 * Flag is on / off for normal detection while model load. 
	 */
	public static boolean m_bAutoNormals	= true;

	/**
	 * Flag is on / off to render multiple instances only once.
	 */
	public static boolean m_bInstanceSharing	= false;

	/**
	 * Flag is on / off to detect label format while writing vertices only. 
	 */
	public static boolean m_bOnlyVertices = false;

	/**
	 * Flag is on / off to filter unused vertices while writing in order os save space.
	 */
	public static boolean m_bFilterVertices = false;


	/**
	 * Flag is on / off to exploit fast clipping of fields in the viewer display.
	 */
	public static boolean m_bFastClipping = true;


	/**
	 * Version of JavaView.
	 */
	protected static String m_version = "0.99.063";

	/**
	 * Type of version, e.g. beta or final.
	 */
	protected static String m_versionType = "beta";

	/**
	 * Info of author(s).
	 */
	protected static PsAuthorInfo m_authorInfo;


	/**
	 * Monitor resolution type, can be threated as one of MONITOR_SVGA etc.
	 */
	public static int m_monitorType = MONITOR_SXGA;

	/**
	 * Flag on and off whether  monitor is viewer mouse.
	 * Currently, the flag is unsupported.
	 */
	public static String m_monitorMouse;

	/**
	 * Flag on and off whether viewer window is shown on screen..
	 */
	public static String m_viewerScreen = "multiple";

	/**
	 * Flag on and off whether to exploit viewer in some screen position.
	 */
	public static String m_viewerVisible = "show";

	/**
	 * Flag on and off whether to exploit control panel in some screen position.
	 */
	public static String m_controlVisible = "hide";

	/**
	 * Flag on and off whether to offer control panel as available (property is rigid).
	 */
	public static boolean m_bControlUsable = true;

	/**
	 * Flag on and off whether to exploit console in some screen position.
	 */
	public static String m_consoleVisible = "hide";

	/**
	 * Flag on and off whether to offer console as available (property is rigid).
	 */
	public static boolean m_bConsoleUsable = true;


	/**
	 * Result of parseEnabled for a missing attribute. TRUE and FALSE are its other results.
	 */
	private static final int UNKNOWN = -1;
	private static final int TRUE = 1;
	private static final int FALSE = 0;



	/**
	 * Constructs the preference settings.
	 * The remaining parts of the preference settings must be set by setXml.
	 */
	public PsJavaView() {
		setName("Preference Settings");

		// Setting the codebase also fills the recent resource and license directories below it.
		// Through getFullFileName this locates the default resource and license files.
		String codeBase = PsConfig.getCodeBase();
		setDirectory(FILE_CODEBASE, codeBase);
		setFileName(FILE_RESOURCE, "jv-rsrc.jvr");
		setFileName(FILE_LICENSE, "jv-lic.lic");

		// Set default working directory in user home.
		String userBase = PsConfig.getUserBase();
		// All fields are static, so each new instance resets these directories and file names for
		// the whole program.
		setDirectory(FILE_WORKING, userBase);
		setDirectory(FILE_BUG,userBase+"bug");
		setDirectory(FILE_VALIDATE,userBase+"validate");

		// Set default models directory in codebase.
		setDirectory(FILE_MODELS, codeBase + "models");

		// set default file names for recent geometry and image
		setFileName(FILE_GEOMETRY, "geom.jvx");
		setFileName(FILE_IMAGE, "image.jpg");

		// Create author info object.
		m_authorInfo	= new PsAuthorInfo();

		// Init PsJavaView, if it is really a PsJavaView object and not derived from it.
        if(getClass() == PsJavaView.class) init();
	}

	/**
	 * True if workshop backups are enabled.
	 */
 	public static boolean isEnabledWorkshopBackup() {
		return m_bWorkshopBackup;
	}

	/**
	 * Sets the flag whether workshop backups are enabled.
	 */
 	public static void setEnabledWorkshopBackup(boolean bBackup) {
		m_bWorkshopBackup = bBackup;
	}

	/**
	 * Returns the title.
	 */
	public String getTitle() { 
		return m_title; 
	}

	/**
	 * Sets the title.
	 * 
	 * @param String title: title to set
	 */
	public void setTitle(String title) {
		m_title = title;
	}

	/**
	 * Returns the name of the indicated standard directory etc.
	 * 
	 * @param int dirId: identifier of directory to return.
	 * @return directory name, or null for an unknown identifier.
	 */
	public static String getDirectory(int dirId) {
		// FILE_LICENSE, FILE_RESOURCE, FILE_GEOMETRY and FILE_IMAGE return the directory of the
		// most recent file of that kind. An unknown id warns and returns null.
		switch(dirId) {
			case FILE_CODEBASE:
				return m_codeBaseDir;
			case FILE_MODELS:
				return m_modelsDir;
			case FILE_BUG:
				return m_bugDir;
			case FILE_VALIDATE:
				return m_validateDir;
			case FILE_WORKING:
				return m_workingDir;

			case FILE_LICENSE:
				return m_recentLicDir;

			case FILE_RESOURCE:
				return m_recentRsrcDir;

			case FILE_GEOMETRY:
				return m_recentGeomDir;

			case FILE_IMAGE:
				return m_recentImgDir;

			case FILE_MENU:
				return m_menuDir;

			default:
				PsDebug.warning("unknown directory identifier: "+dirId);
		}
		return null;
	}

	/**
	 * Sets the name to the indicated standard directory etc.
	 * 
	 * @param int dirId: identifier of directory to set.
	 * @param String dirName: directory to set.
	 */
	public static void setDirectory(int dirId, String dirName) {			
		// An empty or null name never clears a stored directory, except the codebase, which
		// becomes null. An empty directory entry in a resource file therefore keeps the previous
		// value.
		if(PuString.isEmpty(dirName)) {
			switch(dirId) {
				case FILE_CODEBASE:
					m_codeBaseDir = null;
					break;
				case FILE_MODELS:
				case FILE_BUG:
				case FILE_VALIDATE:
				case FILE_WORKING:
				case FILE_LICENSE:
				case FILE_RESOURCE:
				case FILE_GEOMETRY:
				case FILE_IMAGE:
				case FILE_MENU:
					break;
				default:
					PsDebug.warning("unknown directory identifier: "+dirId);	
			}
			return;
		}
			
		if(dirId == FILE_MENU) {
			// The menu directory is stored as given and does not pass through assureFileSeparator.
			m_menuDir = dirName;
		}
		else {
        	dirName = PsUtil.assureFileSeparator(dirName, true);
		
			switch(dirId) {
				case FILE_CODEBASE:
					m_codeBaseDir = dirName;

					// Set default codeBase sub-directories.
					m_recentRsrcDir = m_codeBaseDir+"rsrc"+PsConfig.getFileSeparator();
					// Setting the codebase overwrites the recent resource and license directories.
					// Any custom value for them must therefore be set after the codebase.
					m_recentLicDir = m_codeBaseDir+"rsrc"+PsConfig.getFileSeparator();
					break;
				case FILE_MODELS:
					m_modelsDir = dirName;
					break;
				case FILE_BUG:
					m_bugDir = dirName;
					break;
				case FILE_VALIDATE:
					m_validateDir = dirName;
					break;
				case FILE_WORKING:
					// Set + move recent directories below working directory.
					if(  !PuString.isEmpty(m_workingDir)
						  && !PuString.isEmpty(m_recentGeomDir)
						  && m_recentGeomDir.startsWith(m_workingDir)) {
						// The recent geometry directory follows the working directory when it lay
						// below the old one, e.g. old working "/u/a/", recent "/u/a/models/x/" and
						// new "/d/" give "/d/models/x/".
						m_recentGeomDir = dirName+m_recentGeomDir.substring(m_workingDir.length());
					}
					else if(!PuString.isEmpty(m_recentGeomDir) && m_recentGeomDir.startsWith(dirName)){
						// A recent directory already below the new working directory stays as it
						// is, since the prefix is cut off and put back unchanged.
						m_recentGeomDir = dirName+m_recentGeomDir.substring(dirName.length());
					}
					else {
						// Otherwise the recent directory is reset to "models" below the new
						// working directory, and any earlier choice outside it is dropped.
						m_recentGeomDir = dirName+"models"+PsConfig.getFileSeparator();
					}

					if(  !PuString.isEmpty(m_workingDir)
						  && !PuString.isEmpty(m_recentImgDir)
						  && m_recentImgDir.startsWith(m_workingDir)) {
						// Same relocation rule as for the geometry directory, with "images" as the
						// fallback.
						m_recentImgDir = dirName+m_recentImgDir.substring(m_workingDir.length());
					}
					else if(!PuString.isEmpty(m_recentImgDir) && m_recentImgDir.startsWith(dirName)){
						m_recentImgDir = dirName+m_recentImgDir.substring(dirName.length());
					}
					else {
						m_recentImgDir = dirName+"images"+PsConfig.getFileSeparator();
					}

					// Must come after both relocations above, which read the previous working
					// directory to find the prefix to replace.
					m_workingDir = dirName;
					break;

				case FILE_LICENSE:
					m_recentLicDir = dirName;
					break;

				case FILE_RESOURCE:
					m_recentRsrcDir = dirName;
					break;

				case FILE_GEOMETRY:
					m_recentGeomDir = dirName;
					break;

				case FILE_IMAGE:
					m_recentImgDir = dirName;
					break;

				default:
					PsDebug.warning("unknown directory identifier: "+dirId);	
			}
		}
	}

	/**
	 * Returns the name of the indicated standard file.
	 * 
	 * @param int fileId: identifier of file to return, see notes for this.
	 * @return fileName: jv-lic.lic, jv-rsrc.jvr etc.
	 */
	public static String getFileName(int fileId) {
		// Only the four file kinds have names. Directory-only ids return null without a warning.
		switch(fileId) {
			case FILE_LICENSE:
				return m_recentLicFile;
			case FILE_RESOURCE:
				return m_recentRsrcFile;
			case FILE_GEOMETRY:
				return m_recentGeomFile;

			case FILE_IMAGE:
				return m_recentImgFile;
		}
		return null;
	}

	/**
	 * Sets the name to the indicated standard file.
	 * 
	 * @param int fileId: identifier of file to set, see notes for this.
	 * @param String fileName: jv-lic.lic, jv-rsrc.jvr etc.
	 */
	public static void setFileName(int fileId, String fileName) {
		// Ids without a file name are ignored silently.
		switch(fileId) {
			case FILE_LICENSE:
				m_recentLicFile = fileName;
				break;
			case FILE_RESOURCE:
				m_recentRsrcFile = fileName;
				break;
			case FILE_GEOMETRY:
				m_recentGeomFile = fileName;
				break;

			case FILE_IMAGE:
				m_recentImgFile = fileName;
				break;

			default:
		}
	}

	/**
	 * Returns the full name of the indicated standard file.
	 * 
	 * @param int fileId: identifier of file to return, see notes for this.
	 * @return String fileName: full file name (dir+name,  jv-lic.lic, jv-rsrc.jvr etc.)
	 */
	public static String getFullFileName(int fileId) {
		// Null parts are skipped, so a directory-only id yields just the directory. An unknown id
		// yields "" after the warning from getDirectory.
		String fullName = "";

		// Add directory.
		String dirName = getDirectory(fileId);
		if(dirName != null) fullName += dirName;

		// Add file.
		String fileName = getFileName(fileId);
		if(fileName != null) fullName += fileName;

		return fullName;
	}

	/**
	 * Sets the full name to the indicated standard file.
	 * 
	 * @param int fileId: identifier of file to set, see notes for this.
	 * @param String fullFileName: full file name, e.g. models/next.jvx.
	 */
	public static void setFullFileName(int fileId, String fullFileName) {
		if(fullFileName == null) {
			PsDebug.warning("missing argument file name.");
			return;
		}
		
		// For FILE_MENU the whole argument is taken as the directory, and no file name is split
		// off.
		if(fileId == FILE_MENU) {
			setDirectory(fileId, fullFileName);
			return;
		}
		
		// Set directory.
		String directory = PsUtil.getFilePath(fullFileName);
		// Without a directory part nothing is stored, not even the file name.
		if(PuString.isEmpty(directory)) {
			PsDebug.warning("missing directory in fullFileName = "+fullFileName);
			return;
		}
		setDirectory(fileId, directory);

		// Set file name.
		String fileName = PsUtil.getFileName(fullFileName);
		// An empty file name keeps the previous name, while the directory has already been
		// updated.
		if(PuString.isEmpty(fileName)) return;
		setFileName(fileId, fileName);
	}


	/**
	 * Returns the info of the authors.
	 */
	public static PsAuthorInfo getAuthorInfo() {
		return m_authorInfo;
	}

	/**
	 * Sets the info of the authors.
	 * 
	 * @param PsAuthorInfo info: author info to set.
	 */
	public static void setAuthorInfo(PsAuthorInfo info) {
		// m_authorInfo is created only by the constructor, so an instance must exist before this
		// is called. A null argument resets the info rather than clearing the reference.
		if(info == null) m_authorInfo.init();
		else m_authorInfo.copy(info);
	}


	/**
	 * Reads the content of a resource file
	 * into the system resources.
	 * 
	 * @param String rsrcFile: file to read.
	 */
	public static boolean read(String rsrcFile) {
		if(rsrcFile == null) {
			PsDebug.warning("missing argument file name.");
			return false;
        }

		// Read file into rsrc.
        PsXmlSrc rsrc = PsXmlLoader.read(rsrcFile);
        if(rsrc == null) {
        	PsDebug.warning("could not read rsrc file = "+rsrcFile);
			return false;
		}
				
		// Set rsrc.
		setXml(rsrc);
		// True means the file was loaded. setXml still ignores a document whose root is not
		// jv-rsrc and reports that only as a warning.
		return true;
	}

	/**
	 * Writes the current content of the system resources
	 * to a file.
	 * 
	 * @param String rsrcFile: file to write to.
	 */
	public static boolean write(String rsrcFile) {
		if(rsrcFile == null) {
			PsDebug.warning("missing argument file name.");
			return false;
        }

		// Get rsrc.
		PsXmlSrc xmlSrc = getXml();
		if(xmlSrc == null) return true;

		// Export xml-src to file.
		// Open file.
		PrintWriter pw = PsUtil.writeFile(rsrcFile);
		if(pw == null) {
			PsDebug.warning("could not write to file = "+rsrcFile);
			return false;
		}
		
		// Write xml-src file.
		boolean bOk = false;
		try {
			bOk = PsXmlSrc.write(pw, xmlSrc);
		}
		catch(IOException e) {
			PsDebug.warning("could not write rsrc file = "+rsrcFile);
		}
		// The writer is closed whether or not writing succeeded. An IOException leaves bOk false,
		// so false is returned.
		pw.close();
		if(pw.checkError()) bOk = false;
		if(!bOk) PsDebug.warning("error during export.");
		return bOk;
	}

	/**
	 * Returns the content of the current preference settings 
	 * in a xml-resource element.
	 */
	public static PsXmlSrc getXml() {
		PsXmlSrc xmlSrc = new PsXmlSrc();
		xmlSrc.setDocName("jv-rsrc");
		xmlSrc.setDocType("http://www.javaview.de/rsrc/jv-rsrc.dtd");

        // Create root node.
        PsXmlNode jvNode = new PsXmlNode("jv-rsrc");
        xmlSrc.setRootNode(jvNode);

        PsXmlNode curNode = jvNode.addChild("meta");
        curNode.addAttribute("generator", PsConfig.getProgramAndVersion());

		// Version parts are zero-padded: the second to two digits and a nonzero third to three.
		// For example, {3, 5, 7} gives "3.05.007" and {3, 12, 0} gives "3.12".
		int[] vers = PsConfig.getVersion(PsConfig.VERSION_DTD_JVR);
		String versStr = vers[0]+".";
		if(vers[1] < 10) versStr += "0";
		versStr += vers[1];
		if(vers[2] != 0) {
			versStr += ".";
			if(vers[2] < 10) versStr += "00";
			else if(vers[2] < 100) versStr += "0";
			versStr += vers[2];
		}
		curNode = jvNode.addChild("meta");
        curNode.addAttribute("dtd", versStr);

		// Save date.
		curNode = jvNode.addChild("meta");
        // Date.toString uses the fixed "EEE MMM dd HH:mm:ss zzz yyyy" pattern.
        curNode.addAttribute("date", new Date().toString());

        // Add version and type.
        PsXmlNode verNode = jvNode.addChild("version", m_version);
        verNode.addAttribute("type", m_versionType);

        // Add title.
        jvNode.addChild("title", m_title);

		// Add authors node if available.
        if(m_authorInfo != null && m_authorInfo.getNumAuthors() > 0) {
        	jvNode.addChild(m_authorInfo.getXmlNode());
		}

		// Add preferences.
		PsXmlNode prefNode = jvNode.addChild("preferences");
			PsXmlNode dirNode;

			// Add current working dir.
			dirNode = prefNode.addChild("directory", getDirectory(FILE_WORKING));
			dirNode.addAttribute("type", "working");

			// Add bug dir.
			dirNode = prefNode.addChild("directory", getDirectory(FILE_BUG));
			dirNode.addAttribute("type", "bug");

			// Add validate dir.
			dirNode = prefNode.addChild("directory", getDirectory(FILE_VALIDATE));
			dirNode.addAttribute("type", "validate");

			// Add models dir.
			dirNode = prefNode.addChild("directory", getDirectory(FILE_MODELS));
			dirNode.addAttribute("type", "models");
		
			// Add menu dir.
			dirNode = prefNode.addChild("directory", getDirectory(FILE_MENU));
			dirNode.addAttribute("type", "menu");


			// Add display settings.
			PsXmlNode dispNode = prefNode.addChild("display");
			dispNode.addAttribute("fastDisplay", (m_bFastClipping ? "enabled" : "disabled"));
			dispNode.addAttribute("instanceSharing", (m_bInstanceSharing ? "enabled" : "disabled"));

			// Add loader settings.
			PsXmlNode loadNode = prefNode.addChild("loader");
			loadNode.addAttribute("autoIdentify", (m_bAutoIdentify ? "enabled" : "disabled"));
    		loadNode.addAttribute("autoNeighbour", (m_bAutoNeighbour ? "enabled" : "disabled"));
    		loadNode.addAttribute("autoNormals", (m_bAutoNormals ? "enabled" : "disabled"));

			// Add workshop settings.
			PsXmlNode workNode = prefNode.addChild("workshop");
			workNode.addAttribute("backup", (m_bWorkshopBackup ? "enabled" : "disabled"));

		return xmlSrc;
	}


	/**
	 * Parses an enabled / disabled flag into true / false.
	 */
	protected static int parseEnabled(String attribute) {
		// Returns UNKNOWN for a missing attribute, TRUE for "enabled" in any letter case and FALSE
		// for every other value. Each caller then chooses the default for a missing attribute.
		if(attribute == null) return UNKNOWN;
		if(attribute.equalsIgnoreCase("enabled")) return TRUE;
		else return FALSE;
	}


	/**
	 * Parses the content at some xml-node 
	 * according to the preferences specifications.
	 *
	 * @param XmlSrc xmlSrc: xml source with parsing content.
	 */
	public static void setXml(PsXmlSrc xmlSrc) {		
		if(xmlSrc == null) {
			PsDebug.warning("missing resource.");
			return;
		}
		
		PsXmlNode jvNode = xmlSrc.getRootNode();
		if(jvNode == null) {
			PsDebug.warning("missing root node.");
			return;
		}
		// The root element type is compared case-insensitively. Any other type stops parsing
		// before any field changes.
		if(jvNode.getType() == null || !jvNode.getType().equalsIgnoreCase("jv-rsrc")) {
			PsDebug.warning("missing <jv-rsrc> element,\nthis is not a valid JavaView resource file.");
			return;
		}

		// Get version.
		PsXmlNode verNode = PsXmlSrc.getRsrcNode(jvNode, "version");
		if(verNode != null) {
			m_version = verNode.getContent();
			// The type attribute is taken even when absent, so m_versionType may become null.
			m_versionType = verNode.getAttribute("type");
		}

		// Get title.
		String title = PsXmlSrc.getRsrc(jvNode, "title");
		if(title != null) m_title = title;

		// Get author info.
		PsXmlNode authNode = PsXmlSrc.getRsrcNode(jvNode, "authors");
		if(authNode != null) {
			// Relies on m_authorInfo created by the constructor.
			m_authorInfo.setXmlNode(authNode);
		}

		// Parse preferences.
		PsXmlNode prefNode = PsXmlSrc.getRsrcNode(jvNode, "preferences");

		if(prefNode != null) {
			// Parse directories.
			PsXmlNode dirNodes[] = prefNode.getChildren("directory");
			if(dirNodes != null && dirNodes.length > 0) {
				// Entries are applied in order, so a later directory of the same type overrides an
				// earlier one. Unknown types are skipped.
				for(int i=0; i<dirNodes.length; i++) {
					String content = dirNodes[i].getAttribute("type");
					if(content != null) {
						if(content.equalsIgnoreCase("working")) {
							setDirectory(FILE_WORKING, dirNodes[i].getContent());
						}
						else if(content.equalsIgnoreCase("bug")) {
							setDirectory(FILE_BUG, dirNodes[i].getContent());
						}
						else if(content.equalsIgnoreCase("validate")) {
							setDirectory(FILE_VALIDATE, dirNodes[i].getContent());
						}
						else if(content.equalsIgnoreCase("models")) {
							setDirectory(FILE_MODELS, dirNodes[i].getContent());
						}
						else if(content.equalsIgnoreCase("menu")) {
							setDirectory(FILE_MENU, dirNodes[i].getContent());
						}	
					}
				}	
			}
		
			// Parse display settings.
			PsXmlNode dispNode = prefNode.getChild("display");
			if(dispNode != null) {
				// A missing attribute parses as UNKNOWN and clears the flag. Any value other than
				// "enabled" also clears it.
				m_bFastClipping = (parseEnabled(dispNode.getAttribute("fastDisplay")) == TRUE);	
				m_bInstanceSharing = (parseEnabled(dispNode.getAttribute("instanceSharing")) == TRUE);	
			}

			// Parse loader settings.
			PsXmlNode loadNode = prefNode.getChild("loader");
			if(loadNode != null) {
				// Loader and workshop flags use != FALSE, so a missing attribute (UNKNOWN) turns the
				// flag on. The display flags above use == TRUE, so a missing attribute turns them
				// off.
				m_bAutoIdentify = (parseEnabled(loadNode.getAttribute("autoIdentify")) != FALSE);	
    			m_bAutoNeighbour = (parseEnabled(loadNode.getAttribute("autoNeighbour")) != FALSE);	
    			m_bAutoNormals = (parseEnabled(loadNode.getAttribute("autoNormals")) != FALSE);	
			}

			// Parse workshop settings.
			PsXmlNode workNode = prefNode.getChild("workshop");
			if(workNode != null) {
				m_bWorkshopBackup = (parseEnabled(workNode.getAttribute("backup")) != FALSE);	
			}
		}
			
		// Parse windows.
		PsXmlNode winNode = PsXmlSrc.getRsrcNode(jvNode, "windows");
		if(winNode != null) {
			// Parse monitor
			PsXmlNode monNode = PsXmlSrc.getRsrcNode(winNode, "monitor");
			if(monNode != null) {
				String content = monNode.getAttribute("size");
				if(content != null) {
					// Matching is by prefix of the size attribute, e.g. "1280x1024" gives
					// MONITOR_SXGA.
					if(content.startsWith("1600")) {
						m_monitorType = MONITOR_UXGA;
					}
					else if(content.startsWith("1280")) {
						m_monitorType = MONITOR_SXGA;
					}
					else if(content.startsWith("1024")) {
						m_monitorType = MONITOR_XGA;
					}
					else if(content.startsWith("800")) {
						m_monitorType = MONITOR_SVGA;
					}
					else if(content.startsWith("640")) {
						m_monitorType = MONITOR_VGA;

					}
					else if(content.startsWith("320")) {
						m_monitorType = MONITOR_QVGA;
					}
					else { 
						// Any size not starting with a listed width selects MONITOR_USER, whose
						// rows in all tables equal the 320x240 ones.
						m_monitorType = MONITOR_USER;
					}
				}
				
				// Parse mouse info.
				content = monNode.getAttribute("mouse");
				if(content != null) m_monitorMouse = content;
			}

			
			// Parse viewer.
			PsXmlNode viewNode = PsXmlSrc.getRsrcNode(winNode, "viewer");
			if(viewNode != null) {
				// These attributes are assigned even when absent, which replaces the defaults with
				// null.
				m_viewerScreen = viewNode.getAttribute("show");
				m_viewerVisible = viewNode.getAttribute("visible");
			}

			// Parse control.
			PsXmlNode contNode = PsXmlSrc.getRsrcNode(winNode, "control");
			if(contNode != null) {
				m_controlVisible = contNode.getAttribute("visible");
			}

			// Parse console.
			contNode = PsXmlSrc.getRsrcNode(winNode, "console");
			if(contNode != null) {
				m_consoleVisible = contNode.getAttribute("visible");
			}
			
			
			// Parse fonts.
			PsXmlNode fontNode = PsXmlSrc.getRsrcNode(winNode, "fonts");
			if(fontNode != null) {
				PsXmlNode	  fontNodes[];
				PsXmlNode	  osFontNode;

				// Parse fonts specified for the current os.
				fontNodes = fontNode.getChildren("font");
				if(fontNodes != null) {
					for(int i=0; i<fontNodes.length; i++) 
						parseFont(PsConfig.getOSId(), fontNodes[i]);
				}

				// Parse windows specific fonts.
				osFontNode = PsXmlSrc.getRsrcNode(fontNode, "font_oswin");
				// Only applied when PsConfig.getOSId() returns OS_WIN. The blocks below use OS_IRIX,
				// OS_SOLARIS and OS_LINUX in the same way.
				if(osFontNode != null && PsConfig.getOSId() == PsConfig.OS_WIN) {						
					fontNodes = osFontNode.getChildren("font");
					if(fontNodes != null) {
						for(int i=0; i<fontNodes.length; i++) 
							parseFont(PsConfig.OS_WIN, fontNodes[i]);
					}
				}
									
				// Parse irix specific fonts.
				osFontNode = PsXmlSrc.getRsrcNode(fontNode, "font_osirix");
				if(osFontNode != null && PsConfig.getOSId() == PsConfig.OS_IRIX) {						
					fontNodes = osFontNode.getChildren("font");
					if(fontNodes != null) {
						for(int i=0; i<fontNodes.length; i++) 
							parseFont(PsConfig.OS_IRIX, fontNodes[i]);
					}
				}
				 
				// Parse solaris specific fonts.
				osFontNode = PsXmlSrc.getRsrcNode(fontNode, "font_ossolaris");
				if(osFontNode != null && PsConfig.getOSId() == PsConfig.OS_SOLARIS) {						
					fontNodes = osFontNode.getChildren("font");
					if(fontNodes != null) {
						for(int i=0; i<fontNodes.length; i++) 
							parseFont(PsConfig.OS_SOLARIS, fontNodes[i]);
					}
				}
				
				 
				// Parse linux specific fonts.
				osFontNode = PsXmlSrc.getRsrcNode(fontNode, "font_oslinux");
				if(osFontNode != null && PsConfig.getOSId() == PsConfig.OS_LINUX) {						
					fontNodes = osFontNode.getChildren("font");
					if(fontNodes != null) {
						for(int i=0; i<fontNodes.length; i++) 
							parseFont(PsConfig.OS_LINUX, fontNodes[i]);
					}
				}
				
			}

		}

	}


	/**
	 * Parse a font description from a resource node.
	 */
	private static boolean parseFont(int osIndex, PsXmlNode fontNode) {
		// Get font type.
		int iType;
		// The element content names the font type, mapped case-insensitively to the PsConfig font
		// types. Any other content rejects the whole entry.
		String type = fontNode.getContent();
		if(type == null)  {
			PsDebug.warning("missing font type");
			return false;
		}
		if(type.equalsIgnoreCase("text"))		
			iType = PsConfig.FONT_TEXT;
		else if(type.equalsIgnoreCase("fixed"))
			iType = PsConfig.FONT_FIXED;
		else if(type.equalsIgnoreCase("menu"))
			iType = PsConfig.FONT_MENU;
		else if(type.equalsIgnoreCase("header2"))
			iType = PsConfig.FONT_HEADER2;
		else if(type.equalsIgnoreCase("header4"))
			iType = PsConfig.FONT_HEADER4;
		else {
			PsDebug.warning("invalid font type");
			return false;
		}
			
		// Get font name.
		String name = fontNode.getAttribute("name");
		// An empty name is passed on as null.
		if(PuString.isEmpty(name)) name = null;
		
	    // Get font style.
		int  iStyle = -1;	
		// A missing or empty style is passed on as -1. An unknown style rejects the entry before
		// PsConfig.setFont is called.
		String style = fontNode.getAttribute("style");
	    if(style != null) {
	        if(style.equalsIgnoreCase("bold")) 
		        iStyle = Font.BOLD;
	        else if(style.equalsIgnoreCase("plain")) 
		        iStyle = Font.PLAIN;
	        else if(style.equalsIgnoreCase("italic")) 
		        iStyle = Font.ITALIC;
			else if(style.equalsIgnoreCase("")) 
		        iStyle = -1;
	        else { 
		        PsDebug.warning("invalid font style = "+style);
		        return false;
		    }
		}
		
    	// Get font size.
		int  iSize = -1;
		String size = fontNode.getAttribute("size");
	    if(size != null) {
			// A missing or empty size is passed on as -1. A size that is not an integer, e.g.
			// "12pt", rejects the entry.
			if(size.length() == 0) iSize = -1;
			else {
				try { iSize = Integer.parseInt(size); }
		 		catch(NumberFormatException e) {
			  		PsDebug.warning("invalid font size = "+size);
			  		return false;
		        }
			}
		}		

		PsConfig.setFont(osIndex, iType, name, iStyle, iSize);
		return true;
	}

	/**
	 * Returns the user preferred size of the indicated window.
	 * 
	 * @param int windowIndex: id of the window of interest, one of MONITOR, WINDOW_CONTROL, 
	 * 						WINDOW_ABOUT, WINDOW_HELP, etc
	 * @return int[] bounds: list of 4 numbers as x, y, width and height, or 2 numbers as width and height for MONITOR.
	 */
	public static int[] getWindowSize(int windowIndex) {
	
		int[] size;
		// m_monitorType indexes every size table directly, so it must stay within MONITOR_UXGA to
		// MONITOR_USER, that is 0 to 6.
		switch(windowIndex) {
		case WINDOW_CONTROL:
			size = m_controlSize[m_monitorType]; break;
		case WINDOW_ABOUT:
			size = m_aboutSize[m_monitorType]; break;
		case WINDOW_HELP:
			size = m_helpSize[m_monitorType]; break;
		case WINDOW_CONSOLE:
			size = m_consoleSize[m_monitorType]; break;
		case WINDOW_ANIMATION:
			size = m_animationSize[m_monitorType]; break;
		case WINDOW_NEW_PROJECT:
			size = m_newProjectSize[m_monitorType]; break;
		case WINDOW_IMPORT_MODEL:
			size = m_importModelSize[m_monitorType]; break;
		case WINDOW_EXPORT_MODEL:
			size = m_exportBounds[m_monitorType]; break;
		case MONITOR:
			size = m_monitorSize[m_monitorType]; break;
		default: 
			PsDebug.warning("unknown window identifier = "+windowIndex);
			return null;
	    }
		
		
		// no aliasing with size array.
		int[] dupSize = new int[size.length];
		System.arraycopy(size, 0, dupSize, 0, size.length);
		return dupSize;
	}

}
