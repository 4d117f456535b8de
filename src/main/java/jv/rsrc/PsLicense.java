package jv.rsrc;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

import jv.loader.PgFileDialog;
import jv.loader.PsXmlLoader;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUtil;

/**
* Stores license fields corresponding to the XML rsrc tags.
*/
public final class PsLicense extends PsObject
implements ActionListener {
		/** default lic file.*/
	protected static String m_fileName  = "jv-lic";
	/**
	 * All license fields are static, so every PsLicense instance shares one license.
	 */
	protected static String m_ext = "lic";
	protected static String m_dir = null;

	/** Version.*/
	protected static String  m_version		 = "1.00.000";
	/** version type: alpha, beta, release, etc.*/
	protected static String  m_versionType = "release";
	/** Title.*/
	protected String m_title = "JavaView License File";

	protected static String  m_licenseType;        // Type, e.g. evaluation
	protected static String  m_licenseUsage;       // Usage, e.g. single
	protected static String  m_licenseId;          // license id
	protected static String  m_licenseExpire;      // Date: YYYY-MM-DD
	protected static PsAuthorInfo m_licenseeInfo;  // licensee information
	

		// Information panel.
	protected PsLicense_IP m_lic_IP;

/**  
* Create license object with default values.
*/
public PsLicense() {
	// The directory is set only once, so a directory chosen in a file dialog survives new
	// instances.
	if(m_dir == null)
		m_dir = PsConfig.getCodeBase();
	// Each new instance resets the shared license values to these defaults, which discards any
	// license read earlier.
	m_licenseType   = "evaluation";
	m_licenseUsage  = "single";
	m_licenseId     = "1000.1000.1000.1000";
	m_licenseExpire = "permanent";
	m_licenseeInfo = new PsAuthorInfo();
	m_licenseeInfo.setProfession("Licensee");
	m_licenseeInfo.setMaxNumAuthors(1);
	if(getClass() == PsLicense.class) init();
}
/** 
* Additional initializations.
*/
public void init() {
}
/**
* Notify info panel on changes.
* @param object objects whose change is notified.
*/
public boolean update(Object object) {
	if(m_lic_IP == object)
  	{
		// Action 4 commits the licensee edits. 1, 128 and 32 need nothing here, and any other
		// action only warns.
		if(m_lic_IP.getUserAction() == 4)
		{
			if(m_lic_IP.m_authorIP != null)
				m_lic_IP.m_authorIP.accept();
		}
		else
		if(m_lic_IP.getUserAction() != 1   &&
		   m_lic_IP.getUserAction() != 128  &&
		   m_lic_IP.getUserAction() != 32
		) {
			PsDebug.warning("unknown user action");
		}
		// The panel reference is dropped after any notification from the panel, including unknown
		// actions.
		m_lic_IP = null;
		return true;
    }
    return super.update(object);
}
/**
* Get licensee info object.
* @return info object for licensee.
*/
public static PsAuthorInfo getLicenseeInfo() { 
	return m_licenseeInfo; 
}
/**
* Return the license expiration date.
* @return license expiration date.
*/
public final Calendar getLicenseDate() {
	// The expiration date must be "YYYY-MM-DD". The default "permanent" gives one part, so it
	// warns and returns null. A non-numeric part makes parseInt throw NumberFormatException.
	String dateArr[] = PuString.splitString(m_licenseExpire, '-');
	if(dateArr==null || dateArr.length != 3) {
		PsDebug.warning("void expiration date = "+m_licenseExpire);
		return null;
	}
	int year  = Integer.parseInt(dateArr[0]);
	// Calendar months start at zero, so month "03" becomes index 2.
	int month = Integer.parseInt(dateArr[1])-1;
	int day   = Integer.parseInt(dateArr[2]);
	Calendar licenseDate = Calendar.getInstance();
	// Only year, month and day are replaced, so the current time of day stays in the result.
	licenseDate.set(year, month, day);
	return licenseDate;
}
/**
* Return the license id.
* @return license id.
*/
public String getLicenseId() { 
	return m_licenseId; 
}
/**
* Return the license type.
* @return license type.
*/
public String getLicenseType() { 
	return m_licenseType; 
}
/**
* Return short string of licensee name.
* @return short string of licensee name.
*/
public String getLicensee() { 
	// With no licensee entries, "void" is returned instead of reading author 0.
	if(m_licenseeInfo.getNumAuthors()==0)
		return "void";
	String name = m_licenseeInfo.getInfo(0, 0)+" "+m_licenseeInfo.getInfo(0, 1); 
	return name;
}
/**
* Create a new frame and show information panel.
*/
public void showInfoPanel() {
	m_lic_IP = new PsLicense_IP();
	m_lic_IP.setParent(this);
	m_lic_IP.update(this);			// Copy resource values into panel.
	m_lic_IP.setLocation(20, 5);
	m_lic_IP.setSize(m_lic_IP.getDialogSize());
	m_lic_IP.addActionListener(this);
	m_lic_IP.setVisible(true);
}
/**
* Evaluate user actions.
*/
public void actionPerformed(ActionEvent event) {
    int id = event.getID();
    if(id == 128) {
        FileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24391), FileDialog.LOAD);
    	fd.setFile(m_fileName+"."+m_ext);
    	if(m_dir!=null)
	    	fd.setDirectory(m_dir); 
	    else
	    	fd.setDirectory(PsConfig.getCodeBase());
    	fd.setVisible(true);
    	// A cancelled dialog leaves a null directory or file.
    	if(fd.getDirectory() == null || fd.getFile() == null)
			return;
		m_dir      = fd.getDirectory();	
		// A trailing separator lets the directory and file name be joined directly.
		m_dir      = PsUtil.assureFileSeparator(m_dir, true);
		m_fileName = fd.getFile();

		read(m_dir + m_fileName);
		m_lic_IP.update(this);
	}
	else
    if(id == 32) {
        FileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24108), FileDialog.SAVE);
    	fd.setFile(m_fileName+"."+m_ext);
    	if(m_dir!=null)
	    	fd.setDirectory(m_dir); 
	    else
	    	fd.setDirectory(PsConfig.getCodeBase());
    	fd.setVisible(true);
    	if(fd.getDirectory() == null || fd.getFile() == null)
			return;
		m_dir = fd.getDirectory();	
		m_dir = PsUtil.assureFileSeparator(m_dir, true);
		m_fileName = fd.getFile();

		write(m_dir + m_fileName);
	}
}
/**
* Read from file in .lic format.
* @param file declaration of input file.
* @return true if successful, false otherwise.
*/
public boolean read(String file) {
	if(file == null) {
		PsDebug.warning("missing argument file name.");
	    return false;
	}
	PsXmlSrc src = PsXmlLoader.read(file);
	if(src == null) {
		PsDebug.warning("could not read lic file = "+file);
	    return false;
	}
	// True only means the file was parsed. setXml may still reject it with a warning and keep the
	// current values.
	setXml(src);
	return true;
}
/**
* Write the license to a file in .lic format.
* @param file declaration of output file.
* @return true if successful, false otherwise.
*/
public boolean write(String file) {
	if(file == null) {
		PsDebug.warning("missing argument file name.");
	    return false;
	}
	PsXmlSrc src = getXml();
	if(src == null)
	    return true;	

	// Open file.
	PrintWriter fw = PsUtil.writeFile(file);
	if(fw == null) {
		PsDebug.warning("could not write to file = "+file);
	    return false;
	}
	// Fill file with contents.
	boolean bOk = false;
	try {
		// An IOException leaves bOk false. The writer is still closed below.
		bOk = PsXmlSrc.write(fw, src);
	} catch(IOException ex) {
		PsDebug.warning("could not write lic file = "+file);
	}
	// Close file.
	fw.close();
	if(!bOk)
		PsDebug.warning("error during export.");
	return bOk;
}
/**
* Access XML representation of license used for reading and writing files.
*/
public PsXmlSrc getXml() {
	PsXmlSrc src = new PsXmlSrc();
	// A new document is built on every call. The date meta records the time of writing, not of the
	// license.
	src.setDocName("jv-lic");
	src.setDocType("http://www.viewer-project.example/rsrc/jv-lic.dtd");
	PsXmlNode root = new PsXmlNode("jv-lic");
	src.setRootNode(root);
	
	// version info.
	PsXmlNode[] meta = new PsXmlNode[2];
	meta[0] = root.addChild("meta");
	meta[0].addAttribute("generator", PsConfig.getProgramAndVersion());
	meta[1] = root.addChild("meta");
	meta[1].addAttribute("date", new Date().toString());

	PsXmlNode version = root.addChild("version", m_version);
	version.addAttribute("type", m_versionType);
	root.addChild("title", m_title);
	
	// Get or create license child.
	PsXmlNode license = PsXmlSrc.assureChild(root, "license");
	license.addAttribute("type",  m_licenseType);
	license.addAttribute("usage", m_licenseUsage);
	license.addChild("license-id",     m_licenseId);
	license.addChild("license-expire", m_licenseExpire);
	// The licensee element comes from the author info's XML node. setXml wraps it back into an
	// "authors" element for the reverse direction.
	license.addChild(m_licenseeInfo.getXmlNode().getChild("licensee"));
	return src;
}
/**
* Set XML representation of license used for reading and writing files.
*/
public void setXml(PsXmlSrc src) {
	if(src == null) {
		PsDebug.warning("missing license.");
		return;
	}
	PsXmlNode root = src.getRootNode();
	if(root == null) {
		PsDebug.warning("missing root node.");
		return;
	}
	// The root element name is compared ignoring case. Any other document leaves all fields
	// unchanged.
	if(root.getType()==null || !root.getType().equalsIgnoreCase("jv-lic")) {
		PsDebug.warning("missing <jv-lic> element,\nthis is not a valid JavaView license file.");
		return;
	}
	// Get version info.
	PsXmlNode version = PsXmlSrc.getRsrcNode(root, "version");
	// A missing version element keeps the previous version values, but the title is always
	// overwritten.
	if(version!=null) {
		m_version     = version.getContent();
		m_versionType = version.getAttribute("type");
	}
	m_title = PsXmlSrc.getRsrc(root, "title");

	PsXmlNode license = PsXmlSrc.getRsrcNode(root, "license");
	// A missing license element keeps the previous license fields and licensee.
	if(license!=null) {
		m_licenseType   = license.getAttribute("type");
		m_licenseUsage  = license.getAttribute("usage");
		m_licenseId     = PsXmlSrc.getRsrc(license, "license-id");
		m_licenseExpire = PsXmlSrc.getRsrc(license, "license-expire");
		PsXmlNode authors = new PsXmlNode("authors");
		authors.addChild(license.getChild("licensee"));
		m_licenseeInfo.setXmlNode(authors);
	}
}
}
