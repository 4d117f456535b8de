/*
 * Builds HTML pages and a validation XML document as in-memory PsXmlSrc trees of PsXmlNode
 * elements that embed JavaView applets for geometry files. Each Writer-taking method first builds
 * the tree with its same-named partner and only then passes it to PsXmlSrc.write, returning false
 * without writing when no tree is built. The page variants differ in layout: a single applet, or a
 * validation page whose table compares applets with a reference image. writeValidateDescr produces
 * a jv-val document listing the author, the description and the involved files.
 */
package jv.loader;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;

/**
 * The class PgHtmlLoader contains functions to write a html file with a minimalistic
 * javaview.applet.
 */
public final class PgHtmlLoader {

/**
 * Generate a simple html page with minimalistic applet.
 */
public static boolean write(Writer writer, String srcName, 
							   String dispClass, int width, int height) 
													      		throws IOException {
	// A null source name is rejected before anything reaches the writer; the tree builder repeats
	// this check so it can also be called on its own.
	if(srcName==null) {
		PsDebug.warning("missing geometry file name");
		return false;
	}
	// The whole tree is built in memory first, so the writer is touched only when a tree exists,
	// and the result of PsXmlSrc.write is passed through.
	PsXmlSrc src=write(srcName, dispClass, width, height);
	if(src==null) {
		PsDebug.warning("failed to generate HTML tree");
		return false;
	}
	return PsXmlSrc.write(writer, src);
}
/**
 * Returns null for a null srcName; otherwise returns a new tree rooted at an html node, and
 * nothing is written anywhere.
 */
public static PsXmlSrc write(String srcName, String dispClass, 
															int width, int height){
	if(srcName==null) {
		PsDebug.warning("missing geometry file name");
		return null;
	}
	PsXmlSrc src = new PsXmlSrc();
	
	PsXmlNode node = new PsXmlNode("html");
	src.setRootNode(node);

	// Write <head> tag.	
	PsXmlNode headNd = node.addChild("head");
	// Generator and date go into two separate meta children, each with a single attribute.
	PsXmlNode metaNd = headNd.addChild("meta");
	metaNd.addAttribute("generator", PsConfig.getProgramAndVersion());
	metaNd = headNd.addChild("meta");
	// The date is taken when the tree is built, so two calls at different times yield different
	// output.
	metaNd.addAttribute("date", new Date().toString());
	headNd.addChild("title", srcName);

	// Write <body>.	
	PsXmlNode bodyNd = node.addChild("body");
	bodyNd.addChild("h2", "Applet shows "+srcName);
	// Write applet node.
	PsXmlNode appNd = bodyNd.addChild("applet");
	// No codebase attribute is set here, so the relative archive path is resolved against the page
	// location, unlike the validation page which sets codebase to its path.
	appNd.addAttribute("code", "javaview.class");
	appNd.addAttribute("width", String.valueOf(width));
	appNd.addAttribute("height", String.valueOf(height));
	appNd.addAttribute("archive", "jars/javaview.jar");
	String nl = "\n";
	// The param elements are set as raw content text rather than child nodes, with values inserted
	// verbatim between quotes; a null dispClass becomes the text null through string
	// concatenation.
	appNd.setContent(
		"<param name=model value=\""+srcName+"\">"+nl+
		"<param name=displayFile value=\""+dispClass+"\">"+nl+
		"<param name=panel value=\"material\">"
	);
	return src;
}
public static boolean writeValidate(Writer writer, 
				   String title, PsAuthorInfo authorInfo, PsGeometryInfo descr,
				   String path, 
				   String masterFile, String dispFile, String imageFile,
				   int width, int height, String compFile) 
													      		throws IOException {
	PsXmlSrc src=writeValidate(title, authorInfo, descr, path, 
				   masterFile, dispFile, imageFile, width, height, compFile);
	// False is returned when the builder yields no tree, and in that case nothing is written.
	if(src==null) {
		jv.object.PsDebug.warning("failed to generate HTML tree");
		return false;
	}
	return PsXmlSrc.write(writer, src);
}
/**
 * Generate an html page for file validation.
 */
public static PsXmlSrc writeValidate(String title, 
							   PsAuthorInfo authorInfo, PsGeometryInfo descr,
							   String path,
							   String masterFile, String dispFile, String imageFile,
							   int width, int height, String compFile){
	// The path is prefixed by plain concatenation to the stylesheet href, every applet codebase
	// and the image src, so it must end with a slash; with the default, imageFile a.png becomes
	// ./a.png.
	if(path==null)
		path="./";
	// A missing description is logged but replaced by an empty one, so the page is still built and
	// its abstract and detail paragraphs are simply skipped when null.
	if(descr==null) {
		PsDebug.error("missing geometry info");
		descr = new PsGeometryInfo();
	}
	PsXmlSrc xmlSrc = new PsXmlSrc();
	PsXmlNode node = new PsXmlNode("html");
	xmlSrc.setRootNode(node);
	PsXmlNode headNd = node.addChild("head");
	headNd.addChild("title", title);
	PsXmlNode styleNd = headNd.addChild("link");
	styleNd.addAttribute("rel", "stylesheet"); 
	styleNd.addAttribute("type", "text/css"); 
	styleNd.addAttribute("href", path+"css/jvValidateFormat.css"); 
	PsXmlNode metaNd = headNd.addChild("meta");
	metaNd.addAttribute("generator", PsConfig.getProgramAndVersion());
	metaNd = headNd.addChild("meta");
	metaNd.addAttribute("date", new Date().toString());
	PsXmlNode bodyNd = node.addChild("body");
	PsXmlNode divNd;
	divNd = bodyNd.addChild("div");
	divNd.addAttribute("class", "jv-header");
	divNd.addChild("h2", title);
	String abstractStr = descr.getAbstract();
	if(abstractStr!=null) {
		divNd.addChild("p", abstractStr);
	}
	
	divNd = bodyNd.addChild("div");
	divNd.addAttribute("class", "jv-outline");
	// The table has four rows: top applet cell and image, their headers, the JavaView and Jv-Lite
	// applets, then their headers.
	PsXmlNode tableNd = divNd.addChild("table");
	tableNd.addAttribute("class", "jv-table-applet");
	
	PsXmlNode cellNd;
	PsXmlNode trNd = tableNd.addChild("tr");
	cellNd = trNd.addChild("td");
	cellNd.addAttribute("width", "50%");
	cellNd.addAttribute("align", "center");
	// Without compFile this cell stays empty and its header below gets no text, so the grid keeps
	// two columns.
	if(compFile!=null) {
		PsXmlNode appNd = cellNd.addChild("applet");
		appNd.addAttribute("code", "javaview.class");
		appNd.addAttribute("codebase", path);
		appNd.addAttribute("width", String.valueOf(width));
		appNd.addAttribute("height", String.valueOf(height));
		// The compression applet loads jvxGeom.jar in addition to the two archives used by the
		// JavaView applet below.
		appNd.addAttribute("archive", "jars/javaview.jar,jars/jvx.jar,jars/jvxGeom.jar");
		String nl = "\n";
		appNd.setContent(
			"<param name=model value=\""+compFile+"\">"+nl+
			"<param name=displayFile value=\""+dispFile+"\">"+nl+
			"<param name=panel value=\"material\">"
		);
	}
	cellNd = trNd.addChild("td");
	cellNd.addAttribute("width", "50%");
	cellNd.addAttribute("align", "center");
	PsXmlNode imgNd = cellNd.addChild("img");
	imgNd.addAttribute("border", "0");

	// The image uses the same width and height as the applets so the columns line up.
	imgNd.addAttribute("src", path+imageFile);
	imgNd.addAttribute("width", String.valueOf(width));
	imgNd.addAttribute("height", String.valueOf(height));
	trNd = tableNd.addChild("tr");
	PsXmlNode colNd = trNd.addChild("th");
	colNd.addAttribute("scope", "column");
	colNd.addAttribute("width", "50%");
	colNd.addAttribute("align", "center");
	if(compFile!=null)
		colNd.setContent("JVZ Compression");
	colNd = trNd.addChild("th");
	colNd.addAttribute("scope", "column");
	colNd.addAttribute("width", "50%");
	colNd.addAttribute("align", "center");
	colNd.setContent("Image");
	trNd = tableNd.addChild("tr");
	cellNd = trNd.addChild("td");
	cellNd.addAttribute("width", "50%");
	cellNd.addAttribute("align", "center");
	// The master file is shown twice, here in the full applet and again in the lite applet, both
	// with the same display file.
	PsXmlNode appNd = cellNd.addChild("applet");
	appNd.addAttribute("code", "javaview.class");
	appNd.addAttribute("codebase", path);
	appNd.addAttribute("width", String.valueOf(width));
	appNd.addAttribute("height", String.valueOf(height));
	appNd.addAttribute("archive", "jars/javaview.jar,jars/jvx.jar");
	String nl = "\n";
	appNd.setContent(
		"<param name=model value=\""+masterFile+"\">"+nl+
		"<param name=displayFile value=\""+dispFile+"\">"+nl+
		"<param name=panel value=\"material\">"
	);

	cellNd = trNd.addChild("td");
	cellNd.addAttribute("width", "50%");
	cellNd.addAttribute("align", "center");
	appNd = cellNd.addChild("applet");
	// The lite applet uses its own class and single archive and gets no panel parameter.
	appNd.addAttribute("code", "jvLite.class");
	appNd.addAttribute("codebase", path);
	appNd.addAttribute("width", String.valueOf(width));
	appNd.addAttribute("height", String.valueOf(height));
	appNd.addAttribute("archive", "jars/jvLite.jar");
	appNd.setContent(
		"<param name=model value=\""+masterFile+"\">"+nl+
		"<param name=displayFile value=\""+dispFile+"\">"
	);

	trNd = tableNd.addChild("tr");
	colNd = trNd.addChild("th");
	colNd.addAttribute("scope", "column");
	colNd.addAttribute("width", "50%");
	colNd.addAttribute("align", "center");
	colNd.setContent("JavaView Applet");
	colNd = trNd.addChild("th");
	colNd.addAttribute("scope", "column");
	colNd.addAttribute("width", "50%");
	colNd.addAttribute("align", "center");
	colNd.setContent("Jv-Lite Applet");
	
	divNd = bodyNd.addChild("div");
	divNd.addAttribute("class", "jv-description");
	divNd.addChild("h4", "Description");
	String contents = descr.getDetail();
	if(contents!=null) {
		divNd.addChild("p", contents);
	}
	
	// Write descriptive information.
	divNd = bodyNd.addChild("div");
	divNd.addAttribute("class", "jv-created");
	divNd.addChild("h4", "Created");
	tableNd = divNd.addChild("table");
	tableNd.addAttribute("class", "jv-table-created");
	PsXmlNode rowNd = tableNd.addChild("tr");
	PsXmlNode colNodL = rowNd.addChild("td", "Software:");
	colNodL.addAttribute("width", "50%");
	contents = descr.getSoftware();
	// When the description has no software text, as judged by PuString.isEmpty, the running
	// program and version are shown instead.
	if(PuString.isEmpty(contents))
		contents = PsConfig.getProgramAndVersion();
	PsXmlNode colNodR = rowNd.addChild("td", contents);
	colNodR.addAttribute("width", "50%");
	rowNd = tableNd.addChild("tr");
	colNodL = rowNd.addChild("td", "Date:");
	colNodL.addAttribute("width", "50%");
	java.util.Calendar cal = java.util.Calendar.getInstance();
	// Calendar.MONTH counts from zero, hence the +1; parts are not zero-padded, so month index 2
	// and day 5 print as -3-5.
	contents = String.valueOf(cal.get(java.util.Calendar.YEAR))+
			"-"+String.valueOf(cal.get(java.util.Calendar.MONTH)+1)+
			"-"+String.valueOf(cal.get(java.util.Calendar.DAY_OF_MONTH));
	colNodR = rowNd.addChild("td", contents);
	colNodR.addAttribute("width", "50%");
	rowNd = tableNd.addChild("tr");
	colNodL = rowNd.addChild("td", "Author:");
	colNodL.addAttribute("width", "50%");
	colNodR = rowNd.addChild("td");
	colNodR.addAttribute("width", "50%");
	
	// Write author info.
	int numAuthors = authorInfo.getNumAuthors();
	if(numAuthors>0) {
		// Authors are joined as "a b, c d", using the first and last name of each entry. With zero
		// authors the cell stays empty.
		contents = authorInfo.getInfo(0, PsAuthorInfo.FIRST_NAME)+" "
				  +authorInfo.getInfo(0, PsAuthorInfo.LAST_NAME);
		for(int i=1; i<numAuthors; i++) 
			contents += ", "+authorInfo.getInfo(i, PsAuthorInfo.FIRST_NAME)+" "
						+authorInfo.getInfo(i, PsAuthorInfo.LAST_NAME);
		colNodR.setContent(contents);
	}
	return xmlSrc;
}
/**
 * Generate file associate validation info.
 */
public static PsXmlSrc writeValidateDescr(
						String		titleStr,
						PsAuthorInfo	authorInfo,
						PsGeometryInfo	descr,
						
						String		masterFile,
						String		dispFile,
						String   	imageFile,
						int width, int height,
						String		compFile,
						
						boolean		forValidation
){
	// Unlike writeValidate, a missing author info is replaced by an empty one here, so the author
	// section is then just omitted.
	if(authorInfo==null) {
		PsDebug.error("missing author info");
		authorInfo = new PsAuthorInfo();
	}
	if(descr==null) {
		PsDebug.error("missing geometry info");
		descr = new PsGeometryInfo();
	}
	
	// Allocate xml tree.
	PsXmlSrc xmlSrc = new PsXmlSrc();
	// The document name and DTD reference are set so the written output declares itself as a
	// jv-val document.
	PsXmlNode node = new PsXmlNode("jv-val");
	xmlSrc.setRootNode(node);		// Attach main node.
	xmlSrc.setDocName("jv-val");
	xmlSrc.setDocType("http://www.javaview.de/rsrc/jv-val.dtd");

	PsXmlNode metaNd = node.addChild("meta");
	metaNd.addAttribute("generator", PsConfig.getProgramAndVersion());
	metaNd = node.addChild("meta");

	// Write version number of actual jv-val.dtd file.
	int[] iVersion = PsConfig.getVersion(15);
	// Minor is padded to two digits and a nonzero third part to three: {3,5,7} gives 3.05.007,
	// {3,12,0} gives 3.12, and values of 100 or more get no padding.
	String majorStr = iVersion[0]+".";
	if(iVersion[1]<10)
		majorStr += "0";
	majorStr += iVersion[1];
	if(iVersion[2]!=0) {
		majorStr += ".";
		if(iVersion[2]<10)
			majorStr += "00";
		else if(iVersion[2]<100)
			majorStr += "0";
		majorStr += iVersion[2];
	}
	metaNd.addAttribute("dtd", majorStr);
	metaNd = node.addChild("meta");
	String dateStr = (new Date().toString());
	metaNd.addAttribute("date", dateStr);

	// This version element is a fixed string marked beta and is not derived from the program
	// version.
	PsXmlNode versionNd = node.addChild("version", "1.00.000");
	versionNd.addAttribute("type", "beta");

	// Write basic object info.
	if(titleStr!=null)
		node.addChild("title", titleStr);
	else
		node.addChild("title", "Validation File");

	// Write author info.
	if(authorInfo.getNumAuthors()>0) {
		// The author node is attached only when there is at least one author and the info supplies
		// a non-null node.
		PsXmlNode authorNd = authorInfo.getXmlNode();
		if(authorNd!=null)
			node.addChild(authorNd);
	}
	
	// Software is read before the description node is changed, and it is used only in the image
	// file entry.
	String software	= descr.getSoftware();
	// Write descriptive information without MSC2000 and Zentralblatt classes.
	PsXmlNode descrNd = descr.getXmlNode();
	if(descrNd!=null) {
		// The classification children are removed from the node returned by getXmlNode before it
		// is attached; hasChild guards each removal.
		if(descrNd.hasChild("msc2000"))
			descrNd.removeChild("msc2000");
		if(descrNd.hasChild("zentralblatt"))
			descrNd.removeChild("zentralblatt");
		node.addChild(descrNd);
	}
	// Write file list.
	PsXmlNode listNd = node.addChild("files");
	if(listNd!=null) {
		PsXmlNode fileNd;
		
		// Write file info for master file.
		if(masterFile!=null) {
			fileNd = listNd.addChild("file_master");
			// The format attribute is derived from the file name by PsUtil.getFileExtension, and
			// each entry is written only for a non-null name.
			fileNd.addAttribute("format", PsUtil.getFileExtension(masterFile));
			fileNd.addChild("filename", masterFile);
		}
		
		// Write file info for display file.
		if(dispFile!=null) {
			fileNd = listNd.addChild("file_display");
			fileNd.addAttribute("format", PsUtil.getFileExtension(dispFile));
			fileNd.addChild("filename", dispFile);
		}
		
		// Write file info for image file.
		if(forValidation && imageFile!=null) {
			fileNd = listNd.addChild("file_image");
			fileNd.addAttribute("format", PsUtil.getFileExtension(imageFile));
			fileNd.addChild("filename", imageFile);
			fileNd.addChild("imagewidth", String.valueOf(width));
			fileNd.addChild("imageheight", String.valueOf(height));
			if(software!=null)
				fileNd.addChild("software", software);
		}
		
		// Write file info for other file (e.g. jvz).
		if(compFile!=null) {
			// A compressed file is listed as a generic other file with its own extension as
			// format.
			fileNd = listNd.addChild("file_other");
			fileNd.addAttribute("format", PsUtil.getFileExtension(compFile));
			fileNd.addChild("filename", compFile);
		}
	}
	// The tree is returned unwritten; the caller decides where to serialize it.
	return xmlSrc;
}
}
