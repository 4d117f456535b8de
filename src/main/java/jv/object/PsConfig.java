package jv.object;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import jv.number.PuString;

/**
 * This class provides methods to support program internationalization, e.g. messages in different
 * languages, different text fonts depending on the underlying hardware.
 *
 */
public final class PsConfig {
  /////////////////////////////////////////////////////////////////////////
  // definitions for program and version and authors as central property file
  protected final static String PROGRAM             = "JavaView";
  protected final static String PROJECT             = "Visual Geometry Pages";
  /**
   * getVersion() cuts this at the last ".000". This value has none, so it is returned whole.
   */
  protected final static String VERSION             = "3.99.064";

  // at least not as important information
  protected final static String TOPIC               = "Release preparations, abstract loader, instance sharing.";  // special topic of this version, last longer then a version
  protected final static String COPYRIGHT           = "\u00a9 1999-2010";

  public final static String[] AUTHOR = {
    "Anna Beispiel",
    "Bernd Muster",
    "Carla Probe",
    "David Vorlage",
    "Eva Entwurf"
  };

  /**
   * Filled only by getContributors().
   */
  public static String[] CONTRIBUTOR;

  public static String HOMEPAGE = "www.project.example";
  public static String EMAIL = "support@project.example";

  // pathnames from corresponding /rsrc directory
  public static String HELP_HTML    = "jars/help.html";
  public static String FONTS_HTML   = "jars/systemFonts.html";
  public static String JAVAVIEW_LOGO = "images/JavaViewLogo.gif"; // no trans

  /**
   * Private paths are read through the getImage methods. init() may rewrite them to the local file
   * separator in an application.
   */
  private static String JAVAVIEW_ICON    = "images/jvIcon.gif";
  private static String JAVAVIEW_LAUNCH = "images/jvLaunch.jpg";
  private static String JAVAVIEW_TOOLBAR = "images/jvToolbar16.gif";

  /////////////////////////////////////////////////////////////////////////
  // Definition of version Id's for consistency check with respect to
  // descritpion in dtd file
  public final static int VERSION_DTD_JVX                         = 11;
  public final static int VERSION_DTD_JVD                         = 12;
  public final static int VERSION_DTD_JVR                         = 13;
  public final static int VERSION_DTD_JVF                         = 14;
  public final static int VERSION_DTD_JVV                         = 15;

  /**
   * getVersion(int) returns these arrays themselves. A caller changing an element changes the
   * value every later caller sees.
   */
  protected static final int[] m_versionDtdJvx = new int []{
    3, 0, 0};
  protected static final int[] m_versionDtdJvd = new int[] {
    1, 10, 1};
  protected static final int[] m_versionDtdJvr = new int []{
    0, 99, 11};
  protected static final int[] m_versionDtdJvf = new int []{
    0, 0, 1};
  protected static final int[] m_versionDtdJvv = new int []{
    0, 0, 1};


  /////////////////////////////////////////////////////////////////////////
  // Definition of external properties.
  /**
   * The name of the locale for the current configuration.
   */
  protected static Locale m_locale;

  /**
   * Array of message resource bundles of the current language, one per resource package.
   */
  protected static ResourceBundle[] m_messages;

  /**
   * Path to code directory of this program, e.g. jar files. For applets it is
   * obtained from applet.getCodeBase(), for applications from the property
   * 'codebase', the installation directory or the user directory.
   */
  protected static String m_codeBase = null;
  /**
   * Path to user directory. Only set in case of application.
   */
  protected static String m_userBase = null;
  /**
   * Filesperarator as char.
   */
  protected static char m_fileSeparator = '/';
  /**
   * Flag indicating whether this program is running as stand alone application.
   */
  protected static boolean m_bStandAlone = true;
  /**
   * Applet of the current running applet or applet viewer.
   */
  protected static Applet m_applet;
  /**
   * The main frame of the application.
   */
  protected static Frame m_frame;
  /**
   * A separate frame used as parent of dialogs, created on demand.
   */
  protected static Frame m_dialogFrame;
  /*
   * Flag indicating that this class has already been initialized by init().
   */
  protected static boolean m_bIsInitialized=false;
  /**
   * Current viewer for this application.
   */
  protected static PsViewerIf m_viewer;


  /////////////////////////////////////////////////////////////////////////
  // Definition of operation system properties
  /**
   * Operation system identifier for Windows OS.
   */
  public final static int OS_WIN     = 0;
  /**
   * Operation system identifier for Irix OS.
   */
  public final static int OS_IRIX    = 1;
  /**
   * Operation system identifier for Solaris OS.
   */
  public final static int OS_SOLARIS = 2;
  /**
   * Operation system identifier for Linux OS.
   */
  public final static int OS_LINUX   = 3;
  /**
   * Operation system identifier for other OS.
   */
  public final static int OS_OTHER   = 4;

  /*
   * Current operation system Id.
   */
  public static int m_osId = OS_WIN;
  /**
   * Current operation system name.
   */
  protected static String m_osName  = null;

  /*
   * Number of possible fonts types supported.
   */
  static final protected int m_numFonts = 5;
  /* Font identifier for text.
   */
  public static final int FONT_TEXT = 0;
  /* Font identifier for fixed text.
   */
  public static final int FONT_FIXED=1;
  /* Font identifier for menu items.
   */
  public static final int FONT_MENU=2;
  /* Font identifier for type1 headlines.
   */
  public static final int FONT_HEADER2=3;
  /* Font identifier for type2 headlines.
   */
  public static final int FONT_HEADER4=4;

  /**
   * Array of currently available font definitions.
   */
  protected static Font [] m_font = new Font [m_numFonts];
  /*
   * Class fonts with possible name per OS.
   */
  protected static String [][] m_fontName = {
    {"SansSerif", "Monospaced", "SansSerif", "SansSerif", "SansSerif"},
    {"SansSerif", "Monospaced", "SansSerif", "SansSerif", "SansSerif"},
    {"SansSerif", "Monospaced", "SansSerif", "SansSerif", "SansSerif"},
    {"SansSerif", "Monospaced", "SansSerif", "SansSerif", "SansSerif"},
    {"SansSerif", "Monospaced", "SansSerif", "SansSerif", "SansSerif"}
  };
  /*
   * Class fonts with possible font style per OS_.
   */
  protected static int [][] m_fontStyle = {
    { 0, 0, 1, 1, 1},
   	{ 0, 0, 1, 1, 1},
    { 0, 0, 1, 1, 1},
    { 0, 0, 1, 1, 1},
    { 0, 0, 1, 1, 1}
  };
  /*
   * Class fonts with possible font size per OS.
   */
  protected static int [][] m_fontSize = {
    {12, 12, 12, 14, 12},
    { 8,  8, 10, 10,  8},
    {12, 12, 14, 14, 12},
    {10, 10, 12, 12, 10},
    { 8,  8, 10, 10,  8}
  };

  /////////////////////////////////////////////////////////////////////////
  // Definition of archive properties
  /* Archive identifier.
   */
  public final static int ARCHIVE_JV  = 0;
  /* Archive identifier.
   */
  public final static int ARCHIVE_JVX = 1;
  /* Archive identifier.
   */
  public final static int ARCHIVE_VGP = 2;
  /* Archive identifier.
   */
  public final static int ARCHIVE_DEV = 3;
  /* Archive identifier.
   */
  public final static int ARCHIVE_DEV6 = 4;

  /**
   * Names of the archive resource packages.
   */
  public final static String [] ARCHIVE_NAME = {
    "jv",
    "jvx",
    "vgp",
    "dev",
    "dev6"
  };
  /**
   * Number of archive resource packages.
   */
  public final static int NUM_OF_ARCHIVES = 5;

  public final static boolean JV_LITE = false;


  /**
   * Flags indicating which archive has been tested for availability.
   */
  private static boolean[] m_bIsArchiveTested = new boolean[]{false,false,false,true,true};
  /**
   * Flags indicating which archive is available due to corresponding resource package, e.g.
   * archive 'jv' is present since its resource 'rsrc.PsResource' can be accessed.
   */
  private static boolean[] m_bHasArchive = new boolean[NUM_OF_ARCHIVES];

  /////////////////////////////////////////////////////////////////////////
  // Definition of resource file names
  /**
   * Number of resource packages.
   */
  public final static int NUM_OF_RESOURCES=3;
  /**
   * Names of resource packages.
   */
  public final static String [] RESOURCE_NAME = ARCHIVE_NAME;


  /////////////////////////////////////////////////////////////////////////
  // Methods for application programmers to access the properties from
  // the current viewer context

  /**
   * Returns a flag indicating whether this program is running as stand alone app.
   */
  public static boolean isApplication()
  {  return m_bStandAlone;
  }
  /**
   * Sets a flag indicating whether this program is running as stand alone app.
   */
  public static void setApplication(boolean flag)
  {  m_bStandAlone = flag;
  }

  /**
   * Returns the current applet.
   */
  public static Applet getApplet()
  {  return m_applet;
  }
  /**
   * Returns the dialog frame, created on first call.
   */
  public static Frame getFrame()
  {
    // The dialog parent is a separate frame, not m_frame. It is created once, with the title at
    // that time, and reset() drops it.
    if (m_dialogFrame == null)
      m_dialogFrame = new Frame(getProgramAndVersion());
    return m_dialogFrame;
  }

  /**
   * Returns the main viewer of this program.
   */
  public static PsViewerIf getViewer()
  {  return m_viewer;
  }


  /////////////////////////////////////////////////////////////////////////
  // some useful system methods

  /**
   * Runs the garbage collector.
   */
  public static void runGC()
  {  PsConfig.runGC(1, 1);
  }

  /**
   * Runs the garbage collector.
   */
  public static void runGC(int intensity, int count)
  {  Runtime r = Runtime.getRuntime();
    try
    {  for (int i=0; i<intensity; i++)
        _runGC(r, count);
    } catch (Exception e) {
  }
  }

  /**
   * Invokes the gc and finalization at most a given number of times, stopping
   * once the used memory does not decrease anymore.
   */
  private static void _runGC(Runtime r, int count) throws Exception
  {  long m0 = r.totalMemory() - r.freeMemory();
    // Starting at Long.MAX_VALUE makes the first pass always run when count is positive. Later
    // passes run only while used memory still shrinks. Example: with count 3 and used memory going
    // 100 to 80 to 85, the loop stops after the second pass. With count 0 or less, nothing runs.
    long m1 = Long.MAX_VALUE;
    for (int i=0; m0<m1 && i<count; i++)
    {  r.runFinalization();
        r.gc();
                Thread.yield(); // give the gc a chance to run
        m1 = m0;
        m0 = r.totalMemory() - r.freeMemory();
    }
  }

  /////////////////////////////////////////////////////////////////////////
  // set methods
  /**
   * Reset 'static' PsConfig parameter for second time use of viewer with init and reinit.
   */
  public static void reset()
  {  m_applet = null;
    // Only the applet, frames, viewer and the init flag are cleared here. Code base, user base,
    // locale, messages, file separator and archive flags survive a reset.
    m_frame = null;
    m_dialogFrame = null;
    m_viewer = null;
    m_bIsInitialized=false;
  }
  /**
   * Initialize viewer with supplied viewer and parent frame.
   *
   * @param applet Applet to be set as parent for this program. If null, program runs as application.
   * @param viewer	viewer in which this applet will be used
   * @param frame main frame containing this applet
   */
  public static void init(Applet applet, PsViewerIf viewer, Frame frame)
  {  m_viewer = viewer;
    init(applet, frame);
  }


  /**
   * Initialize applet with supplied parent frame. This method is invocated by
   * init(Applet, PsViewerIf, Frame).
   *
   * @param applet Applet to be set as parent for this program. If null, program runs as application.
   * @param frame main frame containing this applet
   */
  public static void init(Applet applet, Frame frame)
  {  m_applet = applet;
    m_frame = frame;

    // obtain current language and code base from applet parameter or property
    // list of the applet viewer
    m_locale = Locale.ENGLISH;
    // The dev archive is marked as tested, so hasArchive() never looks it up by class. Only an
    // archive.dev property or applet parameter makes it present.
    m_bIsArchiveTested[ARCHIVE_DEV]=true;
    // A program counts as an application when a frame is given, even inside an applet. This flag
    // must be set before parseSystemProperties(), which reads it to decide between the
    // file.separator property and the applet's archive.dev parameter.
    setApplication(m_frame != null || applet==null);

    // obtain some local system parameter, e.g. file separator
    parseSystemProperties();
    String language = null;
    if (!isApplication())
    { // applet parameter - obtain from browser
      // Only reached when isApplication() is false, which requires a non-null applet. So m_applet
      // is set here.
      String tmp = m_applet.getAppletInfo();
      if (tmp != null)
      { tmp = tmp.replace('\n', '\t');
        tmp = tmp.replace('\r', '\n');
        PsDebug.message("*** Info of Current Applet ***\n\t"+ tmp, false);
      }
      URL cbURL = m_applet.getCodeBase();
      // A "file:" code base URL is decoded by setCodeBase(). A trailing separator is added when
      // missing.
      setCodeBase(cbURL.toString());
      language = applet.getParameter("language");
    } else
    {
      // Set user base to current working directory.
      String userBase=null, instBase=null;
      try
      {
        userBase = System.getProperty("user.dir");
        if (userBase != null)
        {  userBase = PsUtil.assureFileSeparator(userBase, true);
          setUserBase(userBase);
        }
        PsDebug.message("Property: userBase = " + userBase, false);
      } catch (SecurityException e)
      {
      }

      // Determine installation directory from the class path.
      try
      {  String pathSep = System.getProperty("path.separator");
        String classPath = System.getProperty("java.class.path");

        // Without both properties, no installation base is found, and the code base falls back to
        // the user directory.
        if (pathSep!=null && classPath!=null)
        {  String[] dir = PuString.splitString(classPath, pathSep.charAt(0));
          // The first class path entry containing "jars" + separator + "javaview.jar" or
          // "javaview.exe" wins. The installation base is the text before the match. Example:
          // "/opt/jv/jars/javaview.jar" gives "/opt/jv/". The separator used is the one
          // parseSystemProperties() has just set.
          for (int i=0; i<dir.length; i++)
          {  int ind = dir[i].indexOf("jars"+m_fileSeparator+"javaview.jar");
            if (ind > -1)
            {  instBase = dir[i].substring(0, ind);
              break;
            }
            ind = dir[i].indexOf("javaview.exe");
            if (ind > -1)
            {  instBase = dir[i].substring(0, ind);
              break;
            }
          }
          if (instBase!=null)
            instBase = PsUtil.assureFileSeparator(instBase, true);
          PsDebug.message("Property: instBase = " + instBase, false);
        }
      } catch (SecurityException e)
      {
      }

      // Assign codeBase from property, installation or user directory if not yet set.
      String codeBase = getCodeBase();
      // Code base priority is: a value already set, then the codebase property, then the
      // installation directory, then the user directory. reset() does not clear m_codeBase, so a
      // later init keeps the earlier value.
      if (PuString.isEmpty(codeBase))
      {
        try
        {  codeBase = System.getProperty("codebase");
          PsDebug.message("Property: codebase = " + codeBase, false);
        } catch (SecurityException e)
        {
        }

        if (PuString.isEmpty(codeBase) && instBase!=null)
          codeBase = instBase;
        if (PuString.isEmpty(codeBase) && userBase!=null)
          codeBase = userBase;
        if (!PuString.isEmpty(codeBase))
        {  setCodeBase(codeBase);
    	}
      }
      // system property of the application or applet viewer
      try
      {  language = System.getProperty("language");
      } catch (SecurityException e)
      {
      }
    }

    // Set language as obtained previously
    if (language != null)
      PsDebug.message("Argument: language = " + language, false);
    else
      language ="en";
    // Without a language property or parameter, "en" is used, which leaves no bundles loaded.
    setLanguage(language);


    // Put local and full path of files in /rsrc for stand-alone version.
    if (!m_bIsInitialized && isApplication() && m_fileSeparator != '/')
    {
      // pathnames from corresponding /rsrc directory
      HELP_HTML    = PsUtil.assureFileSeparator(HELP_HTML, false);
      FONTS_HTML   = PsUtil.assureFileSeparator(FONTS_HTML, false);
      JAVAVIEW_LOGO = PsUtil.assureFileSeparator(JAVAVIEW_LOGO, false);
      JAVAVIEW_ICON    = PsUtil.assureFileSeparator(JAVAVIEW_ICON, false);
      JAVAVIEW_LAUNCH = PsUtil.assureFileSeparator(JAVAVIEW_LAUNCH, false);
      JAVAVIEW_TOOLBAR = PsUtil.assureFileSeparator(JAVAVIEW_TOOLBAR, false);
    }


 	// Set last, so the path conversion above runs only on the first init. Once converted, the
 	// static path fields keep their converted values. reset() clears this flag again.
 	m_bIsInitialized=true;
    return;
  }

  /////////////////////////////////////////////////////////////////////////
  // get methods
  /**
   * Returns the current version number for the specified object class.
   */
  public static int[] getVersion(int id)
  {
    // An unknown id yields null after a warning, so callers must check the result.
    switch(id)
    {
      case VERSION_DTD_JVD:
        return m_versionDtdJvd;
      case VERSION_DTD_JVX:
        return m_versionDtdJvx;
      case VERSION_DTD_JVR:
        return m_versionDtdJvr;
      case VERSION_DTD_JVF:
        return m_versionDtdJvf;
      case VERSION_DTD_JVV:
        return m_versionDtdJvv;
    }
    PsDebug.warning("unknown version id = "+id);
    return null;
  }
  /**
   * Returns the current locale object in use if set.
   * English if not yet set.
   */
  public static Locale getLocale()
  {  if (m_locale == null)
      return Locale.ENGLISH;
    else
      return m_locale;
  }

  /**
   * Returns the current locale name in use if set.
   * "en" if not yet set.
   */
  public static String getLanguage()
  {  if (m_messages==null || m_messages[0]==null)
      return "en";
   	// The language name comes from the "_language" entry of the first bundle, not from m_locale.
   	return m_messages[0].getString("_language");
  }

  /**
   * Sets the locale for the current configuration. Loads all relevant message
   * files from jar-file.
   *
   * @param language new language to be used
   */
  public static void setLanguage(String language)
  {  if (language==null || language.equalsIgnoreCase("en"))
    {  m_messages = null;
      // For "en" or null, the bundles are dropped and getMessage() uses PsResource alone. m_locale
      // keeps whatever value it had before.
      return;
    }

    // Set new language, check first some prefered languages.
    m_locale = Locale.ENGLISH;
    if (language.equalsIgnoreCase("de"))
      m_locale = Locale.GERMAN;
    else if (language.equalsIgnoreCase("fr"))
      m_locale = Locale.FRENCH;
    else if (language.equalsIgnoreCase("zh"))
      m_locale = Locale.CHINESE;
    else if (language.equalsIgnoreCase("it"))
      m_locale = Locale.ITALIAN;
    else if (language.equalsIgnoreCase("jp"))
      m_locale = Locale.JAPANESE;
    // other languages as defined in Locale documentation.
    else
      m_locale = new Locale(language,"");

    // Initialize messages for all resource packages.
    m_messages = new ResourceBundle[NUM_OF_RESOURCES];
    for (int i=0; i<NUM_OF_RESOURCES; i++)
    {
      // Extend file name to find properties file.
      String propBase = "rsrc/Messages_" + RESOURCE_NAME[i];
      // The file name is built only for the warnings. The bundle itself is found through
      // ResourceBundle with m_locale.
      String propFile = propBase + "_"+language+".properties";

      // Load properties resources for given  language.
      try
      {
        // Only the first NUM_OF_RESOURCES names (jv, jvx, vgp) get bundles. The base name is
        // "rsrc/Messages_" plus the package name. A bundle whose "_language" entry differs from
        // the locale's language is discarded. This rejects bundles that are only a fallback for
        // another language. A missing "_language" key throws MissingResourceException and is
        // caught below.
        m_messages[i] = ResourceBundle.getBundle(propBase, m_locale);

        // Check whether resource is valid for current language.
        if (m_messages[i]!=null && !m_locale.getLanguage().equals(m_messages[i].getString("_language")))
          m_messages[i] = null;

        if (m_messages[i] == null)
        {
          String tmpCountryString = m_locale.getCountry();
          if (tmpCountryString.length() != 0)
            tmpCountryString = "' and country '" + tmpCountryString;
          PsDebug.warning("Property file: " + propFile);
          PsDebug.message("\twrong '_language' or '_country' key values in message file or no message file for language '" 
          + m_locale.getLanguage() + tmpCountryString
          + "' found in /rsrc");
        }
      } catch (MissingResourceException e)
      {
        m_messages[i] = null;
        PsDebug.warning("missing property file for language = " + language);
        PsDebug.message("\tMust supply file: " + propFile);
      }
    } //for

    // Without the first bundle, all bundles are dropped, even if others loaded. getLanguage() then
    // reports "en".
    if (m_messages[0] == null)
      m_messages = null;
    return;
  }


  /////////////////////////////////////////////////////////////////////////
  // Methods for querying archives
  /**
   * Checks and returns whether the given archive is available. In case that
   * the archive has already been tested, the method returns the previous result.
   */
  public static boolean hasArchive(int archiveID)
  {
    if (archiveID < 0 || archiveID >= NUM_OF_ARCHIVES)
    {
      PsDebug.warning("Index of archive out of bounds, index = "+String.valueOf(archiveID));
      return false;
    }
    // Check only if not yet checked query.
    if (m_bIsArchiveTested[archiveID])
      return m_bHasArchive[archiveID];
    // The tested flag is set before the lookup, so a failed lookup is never retried. Any later
    // call returns the cached result.
    m_bIsArchiveTested[archiveID] = true;

    Class findClass;
    // Example: archive 1 is present when the class "jvx.rsrc.PsResource" can be loaded.
    String className = ARCHIVE_NAME[archiveID] + ".rsrc.PsResource";
    try
    {
      findClass = Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      findClass = null;
    } catch (SecurityException e)
    {
      findClass = null;
    } catch (Exception e)
    {
      PsDebug.warning("failed with exception, className = " + className
      + "\n\tException = " + e.toString()
      + ", Message = " + e.getMessage());
      findClass = null;
    }
    m_bHasArchive[archiveID] = findClass != null;
    return m_bHasArchive[archiveID];
  }


  /////////////////////////////////////////////////////////////////////////
  // Methods for getting the message for keycodes and strings

  /**
   * Returns the language dependent message tag associated with the given key code.
   *
   * @param key	key string for the desired message
   */
  public static String getMessage(int key)
  {
    // Numeric keys are looked up as their decimal text. Example: 12001 becomes "12001".
    return PsConfig.getMessage(Integer.toString(key));
  }

  /**
   * Returns the language dependent message tag associated with the key string keyval
   * if the argument bNew is false, else returns the key string itself.
   *
   * @param bNew	if true keyval string supposed to be new and not yet in resources
   * @param groupId	message group of the key
   * @param keyval	key string for the desired message
   */
  public static String getMessage(boolean bNew, int groupId, String keyval)
  {
    // With bNew true, the key text itself is returned untranslated, and groupId is not used.
    if (!bNew)
      return PsConfig.getMessage(keyval);
    else
      return keyval;
  }

  /**
   * Returns the language dependent message tag associated with the given key.
   * Note, that for compatibility reasons also the archive resource packages
   * are searched for key string.
   *
   * @param key	key string for the desired message
   */
  public static String getMessage(String key)
  {
    String message = null;
    if (m_messages!=null)
    {
      // Bundles are searched in order jv, jvx, vgp, and the first hit wins. A key missing from a
      // bundle throws, and the search moves on. When no bundle has the key, PsResource supplies
      // the default text.
      for (int i=0; i<NUM_OF_RESOURCES; i++)
      {  if (m_messages[i] != null)
        {
          try { message = m_messages[i].getString(key); }
          catch(Exception e) {}
          if (message != null)
            break;
        }
      } // loop over resources
    }

    // fall back to the default resource
    if (message == null)
      message = PsResource.getString(key);

    return message;
  }

  /////////////////////////////////////////////////////////////////////////
  // Methods to obtain some information texts (copyrights, logos, ...)

  /**
   * Returns the authors of this program.
   */
  public static String getAuthors()
  {
    // Assumes AUTHOR has at least one entry. The names are joined with ", ".
    String tmp = AUTHOR[0];
    for (int i=1; i < AUTHOR.length; i++)
      tmp += ", " + AUTHOR[i];
    return tmp;
  }

  /*
   * Returns the main contributors of this program.
   * Format: Name <emailaddress> contribution keys
   */
  public static String[] getContributors()
  {

    // The array is rebuilt on every call, so the texts follow the current language. CONTRIBUTOR
    // stays null until the first call.
    CONTRIBUTOR = new String[] {
      "Frank Beispiel <frank@contrib.example> "+getMessage(true, 12000, "Long-time co-author of JavaView"),
      "Greta Muster <greta@contrib.example, http://www.greta.example> " + getMessage(12019),
      "Hans Probe <hans@contrib.example> " + getMessage(12001),
      "Ines Vorlage <ines@contrib.example, www.institute.example> "+getMessage(12002)+", "+getMessage(12003),
      "Jonas Entwurf <jonas@contrib.example> "+getMessage(12004),
      "Karin Skizze <karin@contrib.example> "+getMessage(12005),
      "Lars Schema / Example Labs <lars@contrib.example> "+getMessage(12006),
      "Mona Modell <mona@contrib.example> "+getMessage(12007),
      "Nils Platzhalter <nils@contrib.example, www.nils.example/java> "+getMessage(12008)+", "+getMessage(12009)
  };
    return CONTRIBUTOR;
  }
  /**
   *  Returns the mail address for this program.
   */
  public static String getEmail()
  {
    return EMAIL;
  }

  /**
   * Returns the homepage of this program.
   */
  public static String getHomepage()
  {
    return HOMEPAGE;
  }

  /**
   * Returns information about the lately modifications done on this version.
   */
  public static String getTopic()
  {
    return TOPIC;
  }

  /**
   * Returns the copyright message for this program.
   */
  public static String getCopyright()
  {
    return COPYRIGHT;
  }

  /**
   * Returns the version number of this program.
   * Strips off everything including and behind '.000' version.
   */
  public static String getVersion()
  {
    // Example: "3.99.000" gives "3.99". "4.000.1" gives "4".
    int ind = VERSION.lastIndexOf(".000");
    if (ind==-1)
      return VERSION;
    else
      return VERSION.substring(0, ind);
  }

  /**
   * Returns the logo of JavaView for the About-box.
   */
  public static String getJavaViewLogo()
  {
    return JAVAVIEW_LOGO;
  }

  /**
   * Returns the URL of the JavaView icon.
   */
  public static String getImageIcon()
  {
    return JAVAVIEW_ICON;
  }

  /**
   * Returns the URL of the JavaView launch image.
   */
  public static String getImageLaunch()
  {
    return JAVAVIEW_LAUNCH;
  }

  /**
   * Returns the URL of the JavaView toolbar image.
   */
  public static String getImageToolbar()
  {
    return JAVAVIEW_TOOLBAR;
  }

  /**
   * Returns the product name of this program.
   */
  public static String getProgram()
  {
    return PROGRAM;
  }

  /**
   * Returns the product name and version of this program.
   */
  public static String getProgramAndVersion()
  {
    return getProgram()+" v"+getVersion();
  }

  /**
   * Returns the project name of this program.
   */
  public static String getProject()
  {
    return PROJECT;
  }


  /////////////////////////////////////////////////////////////////////////
  // internal programming methods

  /**
   * Returns the current operation system name.
   */
  public static String getOSName()
  {
    return m_osName;
  }
  /**
   * Returns the current operation system Id.
   */
  public static int getOSId()
  {
    return m_osId;
  }

  /////////////////////////////////////////////////////////////////////////
  // Methods for querying systems and local properties.
  /**
   * Determine OS name, set fileSeaparator in case of application and check
   * the development option.
   */
  private static void parseSystemProperties()
  {
    try
    {
      // A SecurityException skips every remaining step. The separator then stays '/', and
      // archive.dev is not read.
      m_osName = System.getProperty("os.name");

      if (m_osName != null)
      {
        m_osName = m_osName.toLowerCase();

        // An OS name matching none of these prefixes leaves m_osId unchanged, which is OS_WIN by
        // default. OS_OTHER is never assigned here. The font cache is dropped so getFont()
        // rebuilds fonts for the OS row just chosen.
        if (m_osName.startsWith("win"))
          m_osId=OS_WIN;
        else
            if (m_osName.startsWith("irix"))
          m_osId=OS_IRIX;
        else
            if (m_osName.startsWith("sun"))
          m_osId=OS_SOLARIS;
        else
            if (m_osName.startsWith("linux"))
          m_osId=OS_LINUX;

        // Set fonts null to support different OS font adaption.
        m_font = null;
      }

      // Set file separator.
      if (isApplication())
      {
        // A missing or empty property keeps the previous separator, '/' by default. Only the first
        // character is used.
        String fileSep = System.getProperty("file.separator");
        if (fileSep==null)
        {  PsDebug.warning("no propKey obtained");
        }
        else
            if (fileSep.length()==0)
        {  PsDebug.warning("empty propKey obtained");
        }
        else
          m_fileSeparator = fileSep.charAt(0);

        // Check development option for application run.
        String archiveDev = System.getProperty("archive.dev");
        // The presence of archive.dev marks the dev archive as present. It also lets hasArchive()
        // look up the dev6 archive, which is otherwise reported absent without a lookup.
        if (archiveDev!=null)
        {
          m_bHasArchive[ARCHIVE_DEV]=true;
          m_bIsArchiveTested[ARCHIVE_DEV6]=false;
        }
      } else
          if (m_applet!=null)
      {
        String archiveDev = m_applet.getParameter("archive.dev");
        if (archiveDev!=null)
        {
          m_bHasArchive[ARCHIVE_DEV]=true;
          m_bIsArchiveTested[ARCHIVE_DEV6]=false;
        }
      }
    }
    catch (SecurityException se)
    {  System.out.println("... not succeeded to access OS.NAME !!!\nException = "+se.toString());
    }

  }


  /////////////////////////////////////////////////////////////////////////
  // Methods for querying systems and local properties.

  /**
   * Returns all properties of the application or the applet viewer.
   */
  public static Hashtable getProperties()
  {  Hashtable prop = new Hashtable();
    String key = null;
    try
    {  Hashtable sysProp = System.getProperties();
      Enumeration keys = sysProp.keys();
      while (keys.hasMoreElements())
      {  key = (String)keys.nextElement();
        // Keys are lower-cased, but values are read with the original key. Two keys that differ
        // only in case collapse into one entry, and the later one wins. A codebase entry from
        // getCodeBase() is added only when no system property supplies one.
        prop.put(key.toLowerCase(), System.getProperty(key));
      }
    }
    catch (SecurityException e) {}

    // add internally used values
    prop.put("is_application", String.valueOf(isApplication()));

    // Use default codeBase in case it is not defined.
    if (!prop.containsKey("codebase") && getCodeBase() != null)
      prop.put("codebase", getCodeBase());

    return prop;
  }

  /**
   * Parses command line arguments into props. Example: {"a.jvx", "<", "in.txt", "Title=\"A B\"",
   * "v.jvd", "b.obj"} gives stdin=in.txt, title=A B, displayfile=v.jvd and model="a.jvx;b.obj".
   * Null or empty args leave props untouched.
   */
  public static void parseArgs(String[] args, Properties props)
  {
    if (args==null || args.length==0)
    {  return;
    }
    // Parse strings of style Option=Value, additionally store ">" and "<" file names into
    // properties with keys "stdout" and "stdin", a ".jvd" file as "displayfile" and
    // join all other arguments into "model"
    String model = null;
    if (args.length>0)
      PsDebug.message(getMessage(33035)+":", false);
    for (int i=0; i<args.length; i++)
    {   PsDebug.message("\targ["+i+"] = "+args[i], false);
      String arg = args[i];
      // A "<" or ">" given as the last argument has no file name after it. It falls through and is
      // treated as a model name.
      if (arg.equals("<") && i+1<args.length)
      {  i++;
        PsDebug.message("\targ["+i+"] = "+args[i], false);
        props.put("stdin", args[i]);
      } else if (arg.equals(">") && i+1<args.length)
      {  i++;
        PsDebug.message("\targ["+i+"] = "+args[i], false);
        props.put("stdout", args[i]);
      } else
      {  int ind = arg.indexOf('=');
        // Only the first '=' splits. Example: "a=b=c" gives key "a" and value "b=c". The key is
        // lower-cased, and the value keeps its case.
        if (ind > -1)
        {  String key = arg.substring(0, ind).toLowerCase();
          String value = arg.substring(ind+1);
          // One leading and one trailing quote are removed independently. A value quoted on only
          // one side still loses that quote.
          if (value.startsWith("\""))
            value = value.substring(1);
          if (value.endsWith("\""))
            value = value.substring(0, value.length()-1);
          props.put(key, value);
        }
        else
        {
          // Add use file to properties.
          if (arg.endsWith(".jvd"))
            props.put("displayfile", arg);
          else
            // Add check file to properties as model
            if (model == null)
            model = arg;
          else
          {  // join with file from another option
            // Later plain arguments are appended to the model with ";" between them.
            model = model + ";" + arg;
          }
        }
      }
    }
    if (model != null)
      props.put("model", model);
  }

  /**
   * Returns the value of the system property with given name, converted to lower case.
   *
   * @param name	 	name of the parameter to be searched for
   */
  public static String getParameter(String name)
  {  return System.getProperty(name.toLowerCase());
  }

  /**
   * Returns the path the corresponds to the user that started this appliaction
   * or applet.
   */
  public static String getUserBase()
  {  return m_userBase;
  }
  /**
   * Sets the path the corresponds to the user that started this program.
   */
  public static void setUserBase(String userBase)
  {  m_userBase = userBase;
  }
  /**
   * Returns the current system property for default code base directory, e.g. the
   * directory where all the jar-files reside.
   */
  public static String getCodeBase()
  {
    return m_codeBase;
  }
  /**
   * Sets the current system property for default code base directory, e.g. the
   * directory where all the jar-files reside.
   */
  public static void setCodeBase(String aCodeBase)
  {  m_codeBase = aCodeBase;
    // A null code base is stored as null, without a trailing separator.
    if (m_codeBase==null)
    {  PsDebug.message("codeBase = null", false);
      return;
    } else if (m_codeBase.startsWith("file:"))
    {  String cb = "";
      // Only "file:" URLs are decoded, and only "%20" becomes a blank. Example:
      // "file:/C:/My%20Dir/" matches at 11, giving "file:/C:/My ". Then last becomes 14, and the
      // remaining "Dir/" is appended, giving "file:/C:/My Dir/".
      int last = 0;
      int next = 0;
      // replace encoded blanks
      while ((next = m_codeBase.indexOf("%20", last)) > -1)
      {
        cb += m_codeBase.substring(last, next)+" ";
        last = next+3;
      }

      if (last > 0 && last < (m_codeBase.length()))
      {  cb += m_codeBase.substring(last, m_codeBase.length());
      }
      // With no "%20" found, cb stays empty and the code base is kept unchanged.
      if (!"".equals(cb))
        m_codeBase = cb;
    }
    // On return, a non-null code base always ends with m_fileSeparator.
    if (!m_codeBase.endsWith(String.valueOf(m_fileSeparator)))
      m_codeBase += m_fileSeparator;
    PsDebug.message("Assigned: codeBase = "+m_codeBase, false);
  }
  /**
   * Returns the current file separator.
   */
  public static char getFileSeparator()
  {  return m_fileSeparator;
  }

  /**
   * Get a new font suitable for the current environment.
   */
  public static Font getFont(int type)
  {
    // An out-of-range type falls back to FONT_TEXT instead of failing.
    if (type < 0 || type >= m_numFonts)
    {
      PsDebug.warning("type = " + type + " out of bounds.");
      type = FONT_TEXT;
    }

    // Initialize, if required.
    if (m_font == null)
      m_font = new Font[m_numFonts];
    // Fonts are created once per type, from the row of the current OS, and cached. Rows of the
    // name, style and size tables are indexed by the OS_ ids, and columns by the FONT_ ids.
    if (m_font[type] == null)
      m_font[type] = new Font(m_fontName[m_osId][type],
      m_fontStyle[m_osId][type],
      m_fontSize[m_osId][type]);
    return m_font[type];
  }

  /**
   * An os of -1 means the current OS. A null name, or -1 for style or size, keeps that setting.
   * The method returns false, with nothing changed, when type or os is out of range.
   */
  public static boolean setFont(int os, int type, String name, int style, int size)
  {
    if (type<0 || type>=m_numFonts)
    {
      PsDebug.warning("type = " + type + " out of bounds.");
      return false;
    }
    // Use current os in case default is provided.
    if (os==-1)
      os = m_osId;
    // The OS range is checked against the table rows, which number five, the same as the OS_ ids.
    if (os<0 || os>=m_fontName.length)
    {
      PsDebug.warning("os = " + os + " out of bounds.");
      return false;
    }

    // Change font properties.
    if (name!=null)
      m_fontName[os][type] = name;
    if (style!=-1)
      m_fontStyle[os][type] = style;
    if (size!=-1)
      m_fontSize[os][type] = size;

    // Change font in case it is current operation system.
    if (os==m_osId)
    {
      if (m_font == null)
        m_font = new Font[m_numFonts];
      // Only a font already cached is rebuilt here. One not yet created picks up the new values on
      // its first getFont().
      if (m_font[type] != null)
        m_font[type] = new Font(m_fontName[m_osId][type], m_fontStyle[m_osId][type], m_fontSize[m_osId][type]);
    }
    return true;
  }
  /**
   * Reads the flag directly rather than through hasArchive(). It is true only when archive.dev was
   * given.
   */
  public static final boolean isDev()
  {
    return m_bHasArchive[ARCHIVE_DEV];
  }

} //class PsConfig
