/*
 * Converts jvd display files, XML documents with a jv-disp root, to and from arrays of
 * PvDisplayOption, one option set per display element. Reading goes read(String) to
 * read(BufferedReader), which parses the XML with PsXmlLoader, and then to parseRsrcTree, which
 * walks the tree and fills each option set. Writing goes write to fillRsrcTree, which builds a
 * PsXmlSrc tree, and then to PsXmlSrc.write, which turns it into text. Two fields hold state
 * across calls: m_jvdVersion is set from meta tags while parsing and later selects legacy light
 * handling, and m_geometryOption is consulted only while writing the header, so setGeometryOption
 * must be called before write to have an effect.
 */
package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.BitSet;
import java.util.Date;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.project.PvLightIf;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.PdVector;

/**
 * Class to load a view display from jvd file.
 */
public final class PvDisplayLoader{

/**
 * High level user geometry configuration of loaded geometries.
 */	
protected BitSet m_geometryOption;

/**
 * Setup geometry reading options.
 */
public void setGeometryOption(BitSet option){
	// Stores the given BitSet itself, not a copy. fillRsrcTree reads bits 0, 1 and 2 to decide
	// whether header, authors and abstract are written; a null value writes all three.
	m_geometryOption = option;
}

/**
 * Reads jvd files.
 */
public PvDisplayOption[] read(String fileName) {
	// PsUtil.open yields null when the file cannot be opened, and that is reported as a warning
	// with a null result rather than an exception.
	BufferedReader in = PsUtil.open(fileName);
	if (in ==null) {
		PsDebug.warning("could not open = "+fileName);
		return null;
	}
	// Parsing is delegated to the reader overload, so file and stream input share the same
	// validation and null-on-failure rules.
	PvDisplayOption[] option = read(in);

	// Every option set gets a one-element search path holding the directory part of fileName; this
	// is skipped when parsing failed or found no displays.
	if (option!=null && option.length>0) {
		String[] path = {PsUtil.getFilePath(fileName)};
		for (int i=0; i<option.length; i++)
			option[i].setSearchPaths(path);
	}
	// The reader is closed whether or not parsing succeeded, and an IOException from close is
	// swallowed so it cannot hide the parse result.
	try			{	in.close();	} 
	catch (IOException e)		{	}
	return option;
}
 
/**
 * Reads jvd file.
 * @param in reader of the JVD content.
 * @return array of project view option set for each view.
 */
public PvDisplayOption[] read(BufferedReader in) {
	// This overload does not close the reader; the caller owns it. Each of the three stages,
	// reader check, XML parse and tree interpretation, returns null with a warning on failure.
	if (in	== null) {
		PsDebug.warning("missing reader");
		return null;
	}
	PsXmlSrc src = PsXmlLoader.read(in);
	if (src == null) {
		PsDebug.warning("failed to parsing XML in reader");
		return null;
	}
	
	// parseRsrcTree returns null for structural problems such as a wrong root element or no
	// display nodes; the check below turns that into a warning.
	PvDisplayOption[] option	= parseRsrcTree(src);
	if (option == null) {
		PsDebug.warning("failed to interpret content of JVD in reader");
		return null;
	}
	return option;
}
 
//// WRITING OPTION DISPLAYS
/**
 * Write view options to JVD.
 */
public String write(PvDisplayOption[] option) {
	// A null or empty array gives null; a non-empty array with a null first element also gives
	// null, because fillRsrcTree rejects it.
	if (option == null || option.length == 0) {
		PsDebug.warning("missing options.");
		return null;
	}
	// Passing null makes fillRsrcTree create a fresh document, so each call builds a new tree.
	PsXmlSrc src = fillRsrcTree(null, option);
	if (src == null) {
		PsDebug.warning("failed to generate XML tree");
		return null;
	}
	// The result is the serialized XML text, not written to any file here.
	return PsXmlSrc.write(src);
}
 
//// READING OPTION DISPLAYS
private int m_jvdVersion = Integer.MAX_VALUE;
 
/**
 * Interprets whole resource structure and tries to cast it into a display option
 * structure. 
 * @return array of display options, or null on failure.
 */
protected PvDisplayOption[] parseRsrcTree(PsXmlSrc src) 
{
	// Steps run in a fixed order: root check, meta version tags, header data shared by all
	// displays, then one pass per display element.
	PsXmlNode root = src.getRootNode();
	if (root == null) {
		PsDebug.warning("missing root node.");
		return null;
	}
	// The root element name is compared ignoring case, so JV-DISP is accepted as well.
	if (root.getType()==null || !root.getType().equalsIgnoreCase("jv-disp")) {
		PsDebug.warning("missing <jv-disp> element,\n"+
								"this is not a valid JavaView display file.");
		return null;
	}
	
	// Both the generator and the dtd attribute overwrite m_jvdVersion, so among all meta tags the
	// last one carrying either wins. fillRsrcTree writes the generator meta before the dtd meta,
	// so a file it wrote ends up with the dtd value. m_jvdVersion starts at Integer.MAX_VALUE and
	// is not reset here, so a file without such meta tags keeps whatever an earlier call on this
	// loader left.
	PsXmlNode[] meta = PsXmlSrc.getRsrcNodes(root, "meta");
	if (meta!= null && meta.length>0) {
		for (int i=0; i<meta.length; i++) {
			String val = meta[i].getAttribute("generator");
			if (val != null) {
				String generator = val;
				// Only generator strings starting with this exact prefix are read as versions;
				// other generators are skipped silently.
				if (generator.startsWith("JavaView v.")) {
					// Everything after the first dot is kept. For "JavaView v.3.95.012" the first
					// dot follows the "v", which leaves "3.95.012".
					String version = generator.substring(generator.indexOf(".")+1);
					String[] ver = PuString.splitString(version, '.');
					// Components are weighted 100000, 1000 and 1. "3.95.012" gives 3*100000 +
					// 95*1000 + 12 = 395012. With more than three components a warning is logged
					// and the version is left as it was.
					if (ver != null && ver.length<=3) {
						for (int k=0; k<ver.length; k++) {
							if (k==0)
								m_jvdVersion = 100000*Integer.parseInt(ver[k]);
							else if (k==1)
								m_jvdVersion += 1000*Integer.parseInt(ver[k]);
							else if (k==2) {
									// A third component that is not a number is ignored, so the
									// major and minor part already added stays in place.
									try {
											m_jvdVersion  += Integer.parseInt(ver[k]);
									} catch (NumberFormatException e)		{	}
						}
					}
					} else
						PsDebug.warning("void JavaView version information in "+
								"meta tag, generator = "+generator);
				}
			}
			// The dtd attribute is weighted the same way, "3.05.007" giving 305007. It replaces
			// any value taken from the generator in the same meta tag.
			val = meta[i].getAttribute("dtd");
			if (val != null) {
					String[] ver = PuString.splitString(val, '.');
					if (ver != null && ver.length>0) {
						int[] jvdDtdVersion = new int[ver.length];
						for (int k=0; k<ver.length; k++) {
							if (k==0)
								m_jvdVersion = 100000*Integer.parseInt(ver[k]);
							else if (k==1)
								m_jvdVersion += 1000*Integer.parseInt(ver[k]);
							else if (k==2)
								m_jvdVersion  += Integer.parseInt(ver[k]);
							// The plain components are also kept unweighted so they can be
							// compared position by position with the version this program
							// supports.
							jvdDtdVersion[k] = Integer.parseInt(ver[k]);
						}
						// dtdVer is the supported dtd version as major, minor and patch; its first
						// three entries are printed in the message below.
						int[] dtdVer = PsConfig.getVersion(12);
						// The bound min(1, ver.length) means only the first component is compared.
						// A file whose first component is larger gets an informational message;
						// one whose first component is smaller, or that differs only in later
						// components, is accepted without comment.
						for (int k=0; k<Math.min(1, ver.length); k++) {
							 if (dtdVer[k] != jvdDtdVersion[k]) {
									if (dtdVer[k] > jvdDtdVersion[k]) // jvd file is outdated
										break;
									// jvd file is newer
									PsDebug.message("Parsing a JVD file with jv-disp.dtd version="+val+" which is newer than\n\tversion="+
											dtdVer[0]+"."+dtdVer[1]+"."+dtdVer[2]+
											" implemented by the loader of this JavaView program."+
											"\n\tMight need to upgrade JavaView.", false);
									
									break;
						 }
						}
					}
			}
		}
	}
	// Read version.
	String strVersion = null, strVersionType = null, strAbstract = null;

	// Without a version element the version becomes "0.0" and the type "dump", so every option set
	// still gets non-null values.
	PsXmlNode version = PsXmlSrc.getRsrcNode(root, "version");
	if (version == null) {
		PsDebug.warning("missing version information, using default.");
		strVersion = "0.0";
		strVersionType = "dump"; // No program version available
	}
	else {
		strVersion = version.getContent();
		strVersionType = version.getAttribute("type");
	}	
	// A document title overrides the per-display name as title for every display; only when no
	// title exists does each display use its own name attribute.
	String strTitle = PsXmlSrc.getRsrc(root, "title");
	// One PsAuthorInfo instance is created and handed to every option set, so all displays share
	// the same author object.
	PsXmlNode authors = PsXmlSrc.getRsrcNode(root, "authors");
	PsAuthorInfo authorInfo = null;
	if (authors!=null) {
		authorInfo	 = new PsAuthorInfo();
		authorInfo.setXmlNode(authors);
	}
	
	// The abstract is looked up inside a description element when one exists, otherwise directly
	// under the root; fillRsrcTree writes the description form.
	PsXmlNode description = PsXmlSrc.getRsrcNode(root, "description");
	if (description != null)
		strAbstract	= PsXmlSrc.getRsrc(description, "abstract");
	else
		strAbstract = PsXmlSrc.getRsrc(root, "abstract");

	// A missing displays container or an empty display list fails the whole parse with null, even
	// when the header was valid.
	PsXmlNode displays = PsXmlSrc.getRsrcNode(root, "displays");
	if (displays==null) {
		PsDebug.warning("missing displays node");
		return null;
	}
	
	// These attribute names are passed to parsePdVector when reading camera and light position and
	// interest vectors.
	String[] attr	= {"tag", "name"};
	PsXmlNode[] display = PsXmlSrc.getRsrcNodes(displays, "display");

	if (display==null || display.length==0) {
		PsDebug.warning("missing display node");
		return null;
	}
	// Parse all displays.
	PvDisplayOption[] option = new PvDisplayOption[display.length];
	
	// Option sets are created in document order, so index i in the result matches the i-th display
	// element.
	for(int i=0; i<display.length; i++) {
		// Version, version type, author info and abstract come from the document header and are
		// equal for every display.
		option[i] = new PvDisplayOption(); 
		option[i].setVersion(strVersion);
		option[i].setVersionType(strVersionType);
		option[i].setAuthorInfo(authorInfo);
		option[i].setAbstract(strAbstract);
		String strName = display[i].getAttribute("name");
		if (strTitle !=null)
			option[i].setTitle(strTitle);
		else if (strName !=null)
			option[i].setTitle(strName);
		option[i].setName(strName);
		
		// Each call touches its own tag, so their order does not matter. Only SHOW_3DLOOK is set
		// twice, below.
		parseOption(option[i], PvDisplayOption.SHOW_ANTIALIAS, display[i].getAttribute("antiAlias"));
		parseOption(option[i], PvDisplayOption.SHOW_AUTOROTATE,  display[i].getAttribute("autoRotate"));
		// SHOW_AXES and SHOW_BOUNDING_BOX can be switched on again later by the axes and bndbox
		// child nodes, which are read after these attributes.
		parseOption(option[i], PvDisplayOption.SHOW_AXES,  display[i].getAttribute("axes"));
		parseOption(option[i], PvDisplayOption.SHOW_AXES_LABEL,	 display[i].getAttribute("axesLabel")); 
		parseOption(option[i], PvDisplayOption.SHOW_BORDER,  display[i].getAttribute("border"));		
		parseOption(option[i], PvDisplayOption.SHOW_BOUNDING_BOX,	 display[i].getAttribute("boundingBox"));
		parseOption(option[i], PvDisplayOption.SHOW_CENTER,	 display[i].getAttribute("center")); 
		parseOption(option[i], PvDisplayOption.SHOW_CLEAR_SCREEN, display[i].getAttribute("clearScreen"));
		parseOption(option[i], PvDisplayOption.SHOW_COPYRIGHT,	 display[i].getAttribute("copyright"));
		parseOption(option[i], PvDisplayOption.SHOW_CROSS,	 display[i].getAttribute("cross")); 
		parseOption(option[i], PvDisplayOption.SHOW_DEPTHCUE,  display[i].getAttribute("depthcue"));
		parseOption(option[i], PvDisplayOption.SHOW_DOUBLEBUFFER,	 display[i].getAttribute("doubleBuffer"));
		parseOption(option[i], PvDisplayOption.SHOW_DRAWING,	 display[i].getAttribute("drawing"));
		parseOption(option[i], PvDisplayOption.SHOW_EDGE_AURA,  display[i].getAttribute("edgeAura"));
		parseOption(option[i], PvDisplayOption.SHOW_EDGES_ONCE, display[i].getAttribute("edgesOnce"));
		parseOption(option[i], PvDisplayOption.SHOW_FILL_DISPLAY,  display[i].getAttribute("fillDisplay"));
		parseOption(option[i], PvDisplayOption.SHOW_FRAME, display[i].getAttribute("frame"));
		parseOption(option[i], PvDisplayOption.SHOW_INFO,  display[i].getAttribute("info"));
		parseOption(option[i], PvDisplayOption.SHOW_INTEGER_PICK,	 display[i].getAttribute("integerPick")); 
		parseOption(option[i], PvDisplayOption.SHOW_MAGNET,	 display[i].getAttribute("magnet")); 
		parseOption(option[i], PvDisplayOption.SHOW_SINGLE,	 display[i].getAttribute("single")); 
		parseOption(option[i], PvDisplayOption.SHOW_SORTING,  display[i].getAttribute("sorting"));
		parseOption(option[i], PvDisplayOption.SHOW_TITLE,  display[i].getAttribute("title"));
		parseOption(option[i], PvDisplayOption.SHOW_VISIBLE, display[i].getAttribute("visible"));
		parseOption(option[i], PvDisplayOption.SHOW_XY_GRID,	 display[i].getAttribute("xyGrid"));
		parseOption(option[i], PvDisplayOption.SHOW_XZ_GRID,	 display[i].getAttribute("xzGrid"));
		parseOption(option[i], PvDisplayOption.SHOW_YZ_GRID,	 display[i].getAttribute("yzGrid"));
		parseOption(option[i], PvDisplayOption.SHOW_ZBUFFER,	 display[i].getAttribute("zBuffer")); 
		
		// The deprecated 3dLook attribute is applied before thickLook, so when both exist
		// thickLook wins; for example 3dLook="show" with thickLook="hide" ends switched off.
		String look = display[i].getAttribute("3dLook");
		if (look!=null) {
			PsDebug.warning("found deprecated display attribute \"3dLook\", change to \"thickLook\"");
			parseOption(option[i], PvDisplayOption.SHOW_3DLOOK, look);
		}
		
		parseOption(option[i], PvDisplayOption.SHOW_3DLOOK, display[i].getAttribute("thickLook"));
		parseOption(option[i], PvDisplayOption.SHOW_ADAPTIVE_SIZE, display[i].getAttribute("adaptiveSize"));
			// The axes node is optional; without it every axes-related setting keeps the value a
			// new PvDisplayOption has.
			PsXmlNode axes = PsXmlSrc.getRsrcNode(display[i], "axes");
			if (axes!= null) {
				String longHash = axes.getAttribute("longHash");
				// longHash is used only at exactly six characters, each compared to 't' after
				// lower-casing. "TtfFtf" gives true, true, false, false, true, false; any other
				// length is ignored without a warning.
				if (longHash!=null && longHash.length()==6) {
					boolean[] bHash = new boolean[6];
					longHash = longHash.toLowerCase();
					for (int k=0; k<6; k++)
						bHash[k]=(longHash.charAt(k)=='t');
					option[i].setAxesHash(bHash);
				}
	
				// Only the value "2" selects two-dimensional axes; a missing or any other value
				// means 3.
				String sDimAxes = axes.getAttribute("dim");
				int dimAxes = 3;
				if (sDimAxes!=null && sDimAxes.equalsIgnoreCase("2"))
					dimAxes = 2;
				// A visible of "show" can only switch the axes on; "hide" here does not switch off
				// an axes flag set from the display attributes.
				String visib = axes.getAttribute("visible");
					if (visib != null && visib.equalsIgnoreCase("show"))
						option[i].setOption(PvDisplayOption.SHOW_AXES, true);
					// The automatic bounds, hashing and layout flags are only ever switched off
					// here, by "hide"; fillRsrcTree likewise writes them only when they are off.
					String autoBounds = axes.getAttribute("autoBounds");
					if (autoBounds!=null && autoBounds.equalsIgnoreCase("hide"))
						option[i].setOption(PvDisplayOption.SHOW_AXES_AUTO_BOUNDS, false);
					// When both autoHashing and the older autoConfigure are present, autoHashing
					// is used.
					String autoHash = axes.getAttribute("autoHashing");
					if (autoHash == null)	// Support older name version.
						autoHash = axes.getAttribute("autoConfigure");
				if (autoHash!=null && autoHash.equalsIgnoreCase("hide"))
					option[i].setOption(PvDisplayOption.SHOW_AXES_AUTO_HASHING, false);
					String autoLayout = axes.getAttribute("autoLayout");
					if (autoLayout!=null && autoLayout.equalsIgnoreCase("hide"))
					option[i].setOption(PvDisplayOption.SHOW_AXES_AUTO_LAYOUT, false);
					
					// An unrecognised coordSystem value only warns and leaves the axes coordinate
					// system unchanged.
					String coordSystem = axes.getAttribute("coordSystem");
					if (coordSystem!=null) {
						if (coordSystem.equalsIgnoreCase("adjust"))
							option[i].setAxesCoordSystem(PgAxes.COORD_ADJUST);
						else if (coordSystem.equalsIgnoreCase("scene"))
							option[i].setAxesCoordSystem(PgAxes.COORD_SCENE);
						else if (coordSystem.equalsIgnoreCase("model"))
							option[i].setAxesCoordSystem(PgAxes.COORD_MODEL);
						else if (coordSystem.equalsIgnoreCase("ambient"))
							option[i].setAxesCoordSystem(PgAxes.COORD_AMBIENT);
						else 
							PsDebug.warning("unknown coordinate system of axes, coordSystem = "+coordSystem);
					}
					
					// Missing type and span default to "center" and "xy". Span matters only for 2D
					// center or corner axes: type="corner", dim="2", span="yz" selects
					// AXES_2DYZ_CORNER, while 3D types ignore span. An unknown type or span leaves
					// the axes type unchanged.
					String type = axes.getAttribute("type");
					if( type == null )
						type = "center";
					String span = axes.getAttribute("span");
					if( span == null )
						span = "xy";
					if( type.equalsIgnoreCase("bndbox" )) {
						if( dimAxes == 2 )
							option[i].setAxesType(PgAxes.AXES_2DBOUNDINGBOX);
						else
							option[i].setAxesType(PgAxes.AXES_3DBOUNDINGBOX);
					} else if( type.equalsIgnoreCase("center" )) {
						if( dimAxes == 2 ) {
							if( span.equalsIgnoreCase("xy" ))
								option[i].setAxesType(PgAxes.AXES_2DXY_CENTER);
							else if( span.equalsIgnoreCase("yz" ))
								option[i].setAxesType(PgAxes.AXES_2DYZ_CENTER);
							else if( span.equalsIgnoreCase("zx" ))
								option[i].setAxesType(PgAxes.AXES_2DZX_CENTER);
							else
								PsDebug.warning("unknown span of axes, span = "+span);
						} else
							option[i].setAxesType(PgAxes.AXES_3DCENTRAL);
					} else if( type.equalsIgnoreCase("corner" )) {
						if( dimAxes == 2 ) {
							if( span.equalsIgnoreCase("xy" ))
								option[i].setAxesType(PgAxes.AXES_2DXY_CORNER);
							else if( span.equalsIgnoreCase("yz" ))
								option[i].setAxesType(PgAxes.AXES_2DYZ_CORNER);
							else if( span.equalsIgnoreCase("zx" ))
								option[i].setAxesType(PgAxes.AXES_2DZX_CORNER);
							else
								PsDebug.warning("unknown span of axes, span = "+span);
						} else
							option[i].setAxesType(PgAxes.AXES_3DCORNER);
					} else
						PsDebug.warning("unknown type of axes, type = "+type);
					
					// Ruler k in the result corresponds to the k-th ruler element, because the
					// count is set before any per-index setter runs.
					PsXmlNode[] ruler	= PsXmlSrc.getRsrcNodes(axes, "ruler");
					
					if (ruler != null) {
						int numRulers = ruler.length;
						option[i].setNumRulers(numRulers);
						for (int k=0; k<numRulers; k++) {
							String name = ruler[k].getAttribute("name");	
							if (name!=null)
								option[i].setRulerName(k, name);
							// Only "fixed" and "partitioned" are recognised; other or missing
							// values leave the ruler mode unchanged.
							String mode = ruler[k].getAttribute("mode");
							if (mode!=null) {
								if (mode.equalsIgnoreCase("fixed"))
									option[i].setRulerMode(k, PgRuler.MODE_FIXED);
								else if (mode.equalsIgnoreCase("partitioned"))
									option[i].setRulerMode(k, PgRuler.MODE_PARTITIONED);
							}	
							// Arrow, label and both hashing directions are off unless "show" is
							// given, while numbers, major ticks, minor ticks and the ruler itself
							// are on unless "hide" is given. Writing uses the same defaults and
							// emits only the non-default value.
							option[i].showRulerArrow(k, hasAttribute(ruler[k], "arrow", "show"));
							option[i].showRulerName(k, hasAttribute(ruler[k], "label", "show"));
							option[i].showRulerNumbers(k, !hasAttribute(ruler[k], "numbers", "hide"));
							option[i].showRulerHashingsNormal(k, hasAttribute(ruler[k], "hashsNormal", "show"));
							option[i].showRulerHashingsUp(k, hasAttribute(ruler[k], "hashsUp", "show"));
							option[i].showRulerTicksMajor(k, !hasAttribute(ruler[k], "ticksMajor", "hide"));
							option[i].showRulerTicksMinor(k, !hasAttribute(ruler[k], "ticksMinor", "hide"));
							option[i].showRuler(k, !hasAttribute(ruler[k], "visible", "hide"));
				
							// A stored value of 0 is treated as absent and leaves the ruler's
							// current value, so a minimum or maximum of exactly 0 is not applied
							// from the file.
							double d	= PsXmlSrc.getRsrcAsDouble(ruler[k], "minValue");
							if (d != 0) 	
								option[i].setRulerMinValue(k, d);
							d	= PsXmlSrc.getRsrcAsDouble(ruler[k], "maxValue");
							if (d != 0) 		
								option[i].setRulerMaxValue(k,  d);
							d	= PsXmlSrc.getRsrcAsDouble(ruler[k], "minorUnit");
							if (d != 0) 				
								option[i].setRulerMinorHashUnit(k,  d);
							d	= PsXmlSrc.getRsrcAsDouble(ruler[k], "majorUnit");
							if (d != 0) 				
								option[i].setRulerMajorHashUnit(k,  d);
							// The report for this combination is diagnostic only; reading
							// continues with whatever hashing values are present.
							if (ruler[k].hasChild("majorHashings") &&
										!ruler[k].hasChild("minorHashings") )
								PsDebug.error("known bug encountered, ruler has majorHashings but no minorHashings."+
										"\n\tThis is a known bug of the JavaView, todo: correct your JVD file!");
											
							// Hashing counts follow the same rule: 0 leaves the current count
							// unchanged.
							int di = PsXmlSrc.getRsrcAsInteger(ruler[k], "minorHashings");
							if (di != 0)	 
								option[i].setRulerNumMinorHashings(k,  di); 
							di = PsXmlSrc.getRsrcAsInteger(ruler[k], "majorHashings");
							if (di != 0)	 
								option[i].setRulerNumMajorHashings(k,  di);
							// A missing color leaves the ruler color unchanged; thickness follows
							// the zero-means-absent rule.
							Color color = PsXmlLoader.parseColorRGB(ruler[k], "color");
							if (color != null) 
							option[i].setRulerColor(k,  color);
							d	= PsXmlSrc.getRsrcAsDouble(ruler[k], "thickness");
							if (d != 0) 		
								option[i].setRulerSize(k,  d);
						}
					}
				}	
			//	End reading Axes node.
			PsXmlNode bndbox = PsXmlSrc.getRsrcNode(display[i], "bndbox");
				// A bounding box node can only switch the box on; its color and a non-zero
				// thickness are applied when present.
				if (bndbox != null) {
					String visib = bndbox.getAttribute("visible");
					if (visib != null && visib.equalsIgnoreCase("show"))
						option[i].setOption(PvDisplayOption.SHOW_BOUNDING_BOX, true);
					Color color = PsXmlLoader.parseColorRGB(bndbox, "color");
							if (color != null) 
						option[i].setBndBoxColor(color);
				double d	= PsXmlSrc.getRsrcAsDouble(bndbox, "thickness");
					if (d != 0) 		
						option[i].setBndBoxSize(d);
			}	
				// boxRatio is read as a vector from the node itself, and visibility can only be
				// switched on.
				PsXmlNode boxRatio = PsXmlSrc.getRsrcNode(display[i], "boxRatio");
				if (boxRatio != null) {
					String visib = boxRatio.getAttribute("visible");
					if (visib != null && visib.equalsIgnoreCase("show"))
						option[i].setOption(PvDisplayOption.SHOW_BOX_RATIO, true);
					PdVector ratio = PsXmlLoader.parsePdVector(boxRatio, null);
							if (ratio != null) 
						option[i].setBoxRatio(ratio);
				}			
		// Clip range settings are read only when this element exists; fillRsrcTree writes it only
		// when clip bounds are visible or automatic bounds are off.
		PsXmlNode clipRange = PsXmlSrc.getRsrcNode(display[i], "clipRange");
			if (clipRange!= null) {
				// The position of a letter in "XYZ" is the axis index, so "X" is 0, "Y" is 1 and
				// "Z" is 2.
				String AXIS_TYPE = new String("XYZ");
				String autoBounds = clipRange.getAttribute("autoBounds");
					if (autoBounds!=null && autoBounds.equalsIgnoreCase("hide"))
						option[i].setOption(PvDisplayOption.SHOW_CLIP_AUTO_BOUNDS, false);
					// An unknown select value falls back to axis 0 after a warning, so the clip
					// bounds type is set whenever the attribute exists.
					String select = clipRange.getAttribute("select");
					if (select!=null) {
						int ind = AXIS_TYPE.indexOf(select);
						if (ind < 0) {
							PsDebug.warning("unknown range type, select = "+select);
							ind = 0;
						}
					option[i].setClipBoundsType(ind);
					}
				String visib = clipRange.getAttribute("visible");
					if (visib != null && visib.equalsIgnoreCase("show"))
						option[i].setOption(PvDisplayOption.SHOW_CLIP_BOUNDS, true);
					// Each range names its axis through type; an unknown type falls back to the
					// range's position k. Only vectors of exactly two entries, taken as lower and
					// upper bound, are applied; for example type="Z" with values (-1, 1) sets
					// bounds of axis 2.
					PsXmlNode[] range = PsXmlSrc.getRsrcNodes(clipRange, "range");
					if (range!= null && range.length>0) {
						for (int k=0; k<range.length; k++) {
							String rangeType = range[k].getAttribute("type");
							int ind = AXIS_TYPE.indexOf(rangeType);
							if (ind < 0) {
								PsDebug.warning("unknown range type = "+rangeType);
								ind=k;
							}
							PdVector rg = PsXmlLoader.parsePdVector(range[k], null);
							if (rg != null && rg.getSize()==2) 
								option[i].setClipBounds(ind, rg.m_data);
					}
	
				}
		}
	// Read cameras.
				PsXmlNode cameras = PsXmlSrc.getRsrcNode(display[i], "cameras");
				// Without a cameras element only a warning is logged and all camera settings keep
				// their defaults.
				if (cameras != null) {
					// The selected camera matches a CAMERA_NAME entry either exactly or with "
					// Projection" appended. A missing or unknown value warns and selects index 0.
					String currCamera = cameras.getAttribute("select");
					int currCameraInd = -1;
					for (int k=0; k<PvCameraIf.CAMERA_NAME.length; k++) {
							if (PvCameraIf.CAMERA_NAME[k].equals(currCamera)) {
							currCameraInd = k;
							break;
							} else if ((PvCameraIf.CAMERA_NAME[k]+" Projection").equals(currCamera)) {
							currCameraInd = k;
							break;
					}
				}
					if (currCameraInd == -1) {
							PsDebug.warning("unknown selected camera type = "+currCamera);
							currCameraInd	= 0;
					}
					option[i].setCurrentCamera(currCameraInd);	
				// The camera count is set before the per-index setters, so camera j matches the
				// j-th camera element.
				PsXmlNode[] camera = PsXmlSrc.getRsrcNodes(cameras, "camera");
					if (camera != null) {
							option[i].setNumCameras(camera.length);
						for (int j=0; j<camera.length; j++) {
								String cameraName = camera[j].getAttribute("name");
								if (cameraName != null)
									option[i].setCameraName(j, cameraName);
								String ratio = camera[j].getAttribute("sceneRatio");
								if (ratio!=null && ratio.equalsIgnoreCase("show"))
									option[i].setEnabledCameraSceneRatio(j, true);
								// The projection uses the same name matching as the selected
								// camera, with the same fallback to index 0. Reusing currCamera
								// here does not affect the selected camera, which was already
								// stored.
								currCamera = camera[j].getAttribute("projection");
								int cameraInd = -1;
								for (int k=0; k<PvCameraIf.CAMERA_NAME.length; k++) {
									if (PvCameraIf.CAMERA_NAME[k].equals(currCamera)) {
										cameraInd	= k;
										break;
									} else if ((PvCameraIf.CAMERA_NAME[k]+" Projection").equals(currCamera)) {
										cameraInd = k;
										break;
									}
								}	
								if (cameraInd == -1) {
								PsDebug.warning("unknown type of camera["+j+"], type = "+currCamera);
								cameraInd = 0;
							}	
							option[i].setCameraProjection(j, cameraInd);
							// Position and interest are applied only when a vector could be
							// parsed; otherwise the camera keeps its current values.
							PdVector vec = PsXmlLoader.parsePdVector(camera[j], "position", attr);
							if (vec != null)
								option[i].setCameraPosition(j, vec);
							vec = PsXmlLoader.parsePdVector(camera[j], "interest", attr);
							if (vec != null) 
								option[i].setCameraInterest(j, vec);
							double d = PsXmlSrc.getRsrcAsDouble(camera[j], "fieldOfView");
							// The value 53.13 is treated as unset.
							if (d==53.13)
								d = 0;
							// The field of view is set even when it is 0, unlike roll below, which
							// is skipped at 0.
							option[i].setCameraFieldOfView(j, d);
							d = PsXmlSrc.getRsrcAsDouble(camera[j], "roll");
							if (d!=0)
							option[i].setCameraRoll(j, d);
							// Clipping can only be switched on here, by enable="show".
							PsXmlNode clip = PsXmlSrc.getRsrcNode(camera[j], "clipping");
							if (clip != null) {
							String enable = clip.getAttribute("enable");
							if (enable != null && enable.equalsIgnoreCase("show"))
								option[i].setEnabledCameraClip(j, true);
							// Near and far distances of 0 are treated as absent and leave the
							// current values.
							d = PsXmlSrc.getRsrcAsDouble(camera[j], "near");
							if (d != 0) 
								option[i].setCameraNearClip(j, d);
								d = PsXmlSrc.getRsrcAsDouble(camera[j], "far");
								if (d != 0) 			
								option[i].setCameraFarClip(j, d);
						}
					}
				}
			}
			else
				PsDebug.warning("missing element 'cameras'.");
	// Read lights
			PsXmlNode lights = PsXmlSrc.getRsrcNode(display[i], "lights");
			// Without a lights element nothing light-related is set and no warning is given.
			if( lights != null ) {
					// "Material" maps to lighting model 0 and "Light" to 1; the older "Lighting"
					// also maps to 1 with a warning. A missing attribute resets to 0, while an
					// unknown value only warns and leaves the model unchanged.
					String lightingModel = lights.getAttribute("lightingModel");
					if (lightingModel!=null) {
						// old name was "Lighting"
						if (lightingModel.equals("Material")) 
							option[i].setLightingModel(0);
						else if (lightingModel.equals("Light")) 
							option[i].setLightingModel(1);
						else if (lightingModel.equals("Lighting")) {
							PsDebug.warning("deprecated lighting model = "+lightingModel+", save JVD with newer JavaView version.");
							option[i].setLightingModel(1);
						}
						else					
							PsDebug.warning("unknown lighting model = "+lightingModel);
					}
					else // init to default
						option[i].setLightingModel(0);
					// The selected light index is parsed as a plain integer from the attribute.
					String selectedLight = lights.getAttribute("select");
					if (selectedLight!=null) 
						option[i].setSelectedLight(Integer.parseInt(selectedLight));
			PsXmlNode[] light = PsXmlSrc.getRsrcNodes(lights, "light");
					if (light != null) {
				// The light count is set first, so light j matches the j-th light element.
				option[i].setNumLights(light.length);
							
							for (int j=0; j<light.length; j++) {
								String lightName = light[j].getAttribute("name");
								if (lightName!=null) 
									option[i].setLightName(j, lightName);
								// A missing or unknown type makes the light a directional light,
								// the unknown case with a warning.
								String type = light[j].getAttribute("type");
								if (type!=null) {
									if (type.equalsIgnoreCase("ambient"))
										option[i].setLightType(j, PvLightIf.LIGHT_AMBIENT);
									else if (type.equalsIgnoreCase("direction"))
										option[i].setLightType(j, PvLightIf.LIGHT_DIRECTION);
									else if (type.equalsIgnoreCase("point"))
										option[i].setLightType(j, PvLightIf.LIGHT_POINT);
									else if (type.equalsIgnoreCase("spot"))
										option[i].setLightType(j, PvLightIf.LIGHT_SPOT);
									else if (type.equalsIgnoreCase("shadow"))
										option[i].setLightType(j, PvLightIf.LIGHT_SHADOW);
									else if (type.equalsIgnoreCase("head"))
										option[i].setLightType(j, PvLightIf.LIGHT_HEAD);
									else if( type.equalsIgnoreCase("sky"))
										option[i].setLightType(j, PvLightIf.LIGHT_SKY);
									else {
										PsDebug.warning("unknown light type = "+type);
										option[i].setLightType(j, PvLightIf.LIGHT_DIRECTION);
									}
								} else 
									option[i].setLightType(j, PvLightIf.LIGHT_DIRECTION);
				
								// highlight is true only for "on", ignoring case; any other value
								// switches it off, and a missing attribute leaves it unchanged.
								String lightHighlight = light[j].getAttribute("highlight");
								if (lightHighlight != null) 
									option[i].setLightHighlight(j, lightHighlight.equalsIgnoreCase("on"));
				// An unknown reference falls back to scene with a warning; a missing one leaves
				// the reference unchanged.
				String lightReference = light[j].getAttribute("reference");
									if (lightReference != null) {
										if (lightReference.equalsIgnoreCase("camera"))
										option[i].setLightReference(j, PvLightIf.REFERENCE_CAMERA);
										else if (lightReference.equalsIgnoreCase("scene"))
										option[i].setLightReference(j, PvLightIf.REFERENCE_SCENE);
										else {
										PsDebug.warning("unknown light reference = "+lightReference);
										option[i].setLightReference(j, PvLightIf.REFERENCE_SCENE);
									}
								}
								// An unknown shading falls back to symmetric with a warning; a
								// missing one leaves the shading unchanged.
								String lightShading = light[j].getAttribute("shading");
								if (lightShading != null) {
										if (lightShading.equalsIgnoreCase("symmetric"))
										option[i].setLightShading(j, PvLightIf.SHADING_SYMMETRIC);
										else if (lightShading.equalsIgnoreCase("halfSphere"))
										option[i].setLightShading(j, PvLightIf.SHADING_HALFSPHERE);
										else if (lightShading.equalsIgnoreCase("fullSphere"))
										option[i].setLightShading(j, PvLightIf.SHADING_FULLSPHERE);
										else {
										PsDebug.warning("unknown light shading = "+lightShading);
											option[i].setLightShading(j, PvLightIf.SHADING_SYMMETRIC);
									}
								}
								// A light without a switch attribute counts as on, while one
								// without a visible attribute counts as hidden.
								String lightSwitchedOn = light[j].getAttribute("switch");
									option[i].setLightSwitchedOn(j, 
													lightSwitchedOn == null || lightSwitchedOn.equalsIgnoreCase("on"));
								String lightVisible = light[j].getAttribute("visible");
									option[i].setLightVisible(j,	lightVisible != null && lightVisible.equalsIgnoreCase("show"));	

									// Files whose parsed version is below 110000 (1*100000 +
									// 10*1000) get fixed head and sky lights: position (0,0,10),
									// interest at the origin, symmetric shading, and camera or
									// scene reference. This runs after reference and shading were
									// read, so it overrides them, and any stored position is
									// ignored. With no version meta tag m_jvdVersion can stay at
									// Integer.MAX_VALUE, and then this branch is skipped.
									if (type != null && type.equalsIgnoreCase("head") && 
												m_jvdVersion<110000) {
										option[i].setLightReference(j, PvLightIf.REFERENCE_CAMERA);
											option[i].setLightShading(j, PvLightIf.SHADING_SYMMETRIC);
										option[i].setLightPosition(j, new PdVector(0.0,0.0,10.0)); 
										option[i].setLightInterest(j, new PdVector(0.0,0.0,0.0));
									} else if (type!=null && type.equalsIgnoreCase("sky") &&
														m_jvdVersion<110000) {
											option[i].setLightReference(j, PvLightIf.REFERENCE_SCENE);
											option[i].setLightShading(j, PvLightIf.SHADING_SYMMETRIC);
											option[i].setLightPosition(j, new PdVector(0.0,0.0,10.0)); 
											option[i].setLightInterest(j, new PdVector(0.0,0.0,0.0));
									} else {	
									PdVector vec = PsXmlLoader.parsePdVector(light[j], "position", attr);
									if (vec != null) 
											option[i].setLightPosition(j, vec); 
									vec = PsXmlLoader.parsePdVector(light[j], "interest", attr);
									if (vec != null) 
										option[i].setLightInterest(j, vec);
								}								

								// A missing color leaves the light color unchanged, but intensity
								// is set from whatever getRsrcAsDouble returns, present or not.
								Color color = PsXmlLoader.parseColorRGB(light[j], "color");
									if (color != null) 
									option[i].setLightColor(j, color);
								double intensity = PsXmlSrc.getRsrcAsDouble(light[j], "intensity");
									option[i].setLightIntensity(j, intensity);
							
									// Angle, corona, exponent and falloff are applied only when
									// their child element exists, so a stored 0 is kept, unlike
									// the zero-means-absent rule used for rulers.
									if (light[j].hasChild("angle")) { 
									double angle = PsXmlSrc.getRsrcAsDouble(light[j], "angle");
									option[i].setLightAngle(j, angle);
								}	
									if (light[j].hasChild("corona")) { 
									double corona = PsXmlSrc.getRsrcAsDouble(light[j], "corona");
									option[i].setLightCorona(j, corona);
								}
									if (light[j].hasChild("exponent")) { 
										double exponent = PsXmlSrc.getRsrcAsDouble(light[j], "exponent");
										option[i].setLightExponent(j, exponent);
									}
									if (light[j].hasChild("falloff")) { 
										double falloff = PsXmlSrc.getRsrcAsDouble(light[j], "falloff");
										option[i].setLightFalloff(j, falloff);
									}
							}
						}
				}
		// TRANSFORM
				PsXmlNode transform = PsXmlSrc.getRsrcNode(display[i], "transform");
				if (transform != null) {
					// Each known majorMode string maps to a PvDisplayIf mode constant; an unknown
					// value only warns and keeps the current mode.
					String majorMode = transform.getAttribute("majorMode");
					if (majorMode!=null) {
							if (majorMode.equalsIgnoreCase("rotate"))
								option[i].setMajorMode(PvDisplayIf.MODE_ORBIT);
							else if (majorMode.equalsIgnoreCase("rotate-xy"))
						option[i].setMajorMode(PvDisplayIf.MODE_VERTICAL);
							else if (majorMode.equalsIgnoreCase("scale"))
								option[i].setMajorMode(PvDisplayIf.MODE_SCALE);
							else if (majorMode.equalsIgnoreCase("translate"))
						option[i].setMajorMode(PvDisplayIf.MODE_TRANS);
					else if (majorMode.equalsIgnoreCase("translate-z"))
							option[i].setMajorMode(PvDisplayIf.MODE_TRANS_Z);
						else if (majorMode.equalsIgnoreCase("initial"))
							option[i].setMajorMode(PvDisplayIf.MODE_INITIAL_PICK);
								else if (majorMode.equalsIgnoreCase("pick"))
							option[i].setMajorMode(PvDisplayIf.MODE_PICK);
						else 
							PsDebug.warning("unknown major mode = "+majorMode);
					}
					// Local transform and direct select can only be switched on by "show";
					// fillRsrcTree writes them only when on.
					String localTransform = transform.getAttribute("localTransform");
			if( localTransform!=null && localTransform.equalsIgnoreCase("show"))
						option[i].setOption(PvDisplayOption.SHOW_LOCAL_TRANSFORM, true);

					String directSelect = transform.getAttribute("directSelect");
				if (directSelect!=null && directSelect.equalsIgnoreCase("show"))
						option[i].setOption(PvDisplayOption.SHOW_DIRECT_SELECT, true);
					// An unknown transform mode only warns and keeps the current mode.
					String transformMode = transform.getAttribute("mode");
					if (transformMode!=null) {
						if (transformMode.equalsIgnoreCase("camera"))
							option[i].setTransformMode(PvDisplayIf.TRANSFORM_CAMERA);
					else if (transformMode.equalsIgnoreCase("model")) 
							option[i].setTransformMode(PvDisplayIf.TRANSFORM_MODEL);
						else if (transformMode.equalsIgnoreCase("ambient"))
									option[i].setTransformMode(PvDisplayIf.TRANSFORM_AMBIENT);
							else
							PsDebug.warning("unknown transform mode = "+transformMode);
					}
				}
				
				PsXmlNode background = PsXmlSrc.getRsrcNode(display[i], "background");
				if (background != null) {
					Color color = PsXmlLoader.parseColorRGB(background, "color");
							if (color != null) 
						option[i].setBackgroundColor(color);
					// Unlike parseOption, the image flag is always assigned here: a missing
					// attribute switches the background image off.
					String imageVisibility = background.getAttribute("image");
						option[i].setOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE,	imageVisibility != null && imageVisibility.equalsIgnoreCase("show"));

					// An unknown imageFit value is ignored without a warning.
					String imageFit = background.getAttribute("imageFit");
						if (imageFit!=null) {
							if (imageFit.equalsIgnoreCase("center"))
								option[i].setBackgroundImageFit(PvDisplayIf.IMAGE_CENTER);
							else if (imageFit.equalsIgnoreCase("fit"))
								option[i].setBackgroundImageFit(PvDisplayIf.IMAGE_FIT);
							else if (imageFit.equalsIgnoreCase("resize"))
								option[i].setBackgroundImageFit(PvDisplayIf.IMAGE_RESIZE);
							else if (imageFit.equalsIgnoreCase("tesselate"))
												option[i].setBackgroundImageFit(PvDisplayIf.IMAGE_TESSELATE);
							}
						// The image file name is the text content of background/image/url; without
						// that path the file setting is unchanged.
						PsXmlNode image = PsXmlSrc.getRsrcNode(background, "image");
							if (image != null) {
						PsXmlNode url = PsXmlSrc.getRsrcNode(image, "url");
						if (url != null) {
									option[i].setBackgroundImageFile(url.getContent());
							}
			}
		}				
			
			// The foreground uses the same rules as the background: color if present, image flag
			// always assigned, unknown imageFit ignored.
			PsXmlNode foreground = PsXmlSrc.getRsrcNode(display[i], "foreground");
			if (foreground != null) {
					Color color = PsXmlLoader.parseColorRGB(foreground, "color");
						if (color != null) 
						option[i].setForegroundColor(color);
					String imageVisibility = foreground.getAttribute("image");
						option[i].setOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE,	
						imageVisibility != null && imageVisibility.equalsIgnoreCase("show"));
						String imageFit = foreground.getAttribute("imageFit");
				if (imageFit!=null) {
						if (imageFit.equalsIgnoreCase("center"))
									option[i].setForegroundImageFit(PvDisplayIf.IMAGE_CENTER);
						else if (imageFit.equalsIgnoreCase("fit"))
								option[i].setForegroundImageFit(PvDisplayIf.IMAGE_FIT);
						else if (imageFit.equalsIgnoreCase("resize"))
						option[i].setForegroundImageFit(PvDisplayIf.IMAGE_RESIZE);
						else if (imageFit.equalsIgnoreCase("tesselate"))
								option[i].setForegroundImageFit(PvDisplayIf.IMAGE_TESSELATE);
						}	
					PsXmlNode image = PsXmlSrc.getRsrcNode(foreground, "image");
					if (image != null) {
							PsXmlNode url = PsXmlSrc.getRsrcNode(image, "url");
							if (url != null) {
									option[i].setForegroundImageFile(url.getContent());
							}
				}
			}	
			
			// The position is applied only when an x child exists, and y is then read along with
			// it.
			PsXmlNode window = PsXmlSrc.getRsrcNode(display[i], "window");
			if (window != null) {
					PsXmlNode x = PsXmlSrc.getRsrcNode(window, "x");
					if (x!=null) {
							int xPos = PsXmlSrc.getRsrcAsInteger(window, "x");
						int yPos = PsXmlSrc.getRsrcAsInteger(window, "y");
						option[i].setWindowPosition(new Point(xPos, yPos));
					}
					// The size is set whenever a window element exists, even if width or height is
					// missing.
					int width = PsXmlSrc.getRsrcAsInteger(window, "width");
					int height = PsXmlSrc.getRsrcAsInteger(window, "height");
					option[i].setWindowSize(new Dimension(width, height));
			}
		}
	return option;
}

/**
 * True only when the attribute exists and equals value ignoring case, so a missing attribute
 * counts as "not this value".
 */
private static boolean hasAttribute(PsXmlNode node, String attr, String value) {
		return PvDisplayLoader.hasAttribute(node.getAttribute(attr), value);
}

private static boolean hasAttribute(String attr, String value) {
	if (attr!=null && attr.equalsIgnoreCase(value))
		return true;
	return false;
}

/**
 * A missing attribute leaves the option as it was. Any present value other than "show", ignoring
 * case, switches it off, so "hide" and a misspelt "shwo" behave the same.
 */
private static void parseOption(PvDisplayOption option, int tag, String attr) {
	if (attr == null)
		return;
	option.setOption(tag, attr.equalsIgnoreCase("show"));
}

//// WRITING OPTION DISPLAYS
/**
 * Writes information hold by given display options to resource source.
 */
protected PsXmlSrc fillRsrcTree(PsXmlSrc src, PvDisplayOption[] option) 
{
	// Only option[0] supplies header data such as version, title, authors and abstract; the other
	// entries contribute only their display elements.
	if (option == null || option.length == 0 || option[0] == null)
		return null;
	if (src == null) {
		src = new PsXmlSrc();
	}
	
	// An existing root node of a given src is reused and the new children are appended to it; a
	// new src gets a fresh jv-disp root.
	PsXmlNode root = src.getRootNode();
	if (root == null) {
		root = new PsXmlNode("jv-disp");
		src.setRootNode(root);
	}
	src.setDocName("jv-disp");
	src.setDocType("http://www.javaview.de/rsrc/jv-disp.dtd");

	// If geometry options are set, they decide which header parts are written.
	boolean bIncludeHeader = true;
	boolean bIncludeAuthor = true;
	boolean bIncludeInfo = true;
	// BitSet.get returns false for indices past the set's end, so an empty BitSet suppresses
	// header, authors and abstract.
	if (m_geometryOption!=null)	{ 
		bIncludeHeader = m_geometryOption.get(0);
			bIncludeAuthor = m_geometryOption.get(1);
		bIncludeInfo = m_geometryOption.get(2);
	}

	if (bIncludeHeader) {
		// Store how this file had been saved.
		PsXmlNode meta = root.addChild("meta");
		// The generator string is written first and the dtd version second; when reading, the
		// later dtd value replaces the generator value in m_jvdVersion.
		meta.addAttribute("generator", PsConfig.getProgramAndVersion());

		meta = root.addChild("meta");
		// The minor part is padded to two digits, and a non-zero patch to three digits. {3, 5, 7}
		// gives "3.05.007" and {3, 12, 0} gives "3.12"; reading "3.05.007" yields 305007.
		int[] dtdVer = PsConfig.getVersion(12);
		String ver = dtdVer[0]+".";
		if (dtdVer[1]<10)
			ver += "0";
		ver += dtdVer[1];
		if (dtdVer[2]!=0) {
			ver += ".";
			if (dtdVer[2]<10)
				ver += "00";
			else if (dtdVer[2]<100)
				ver += "0";
			ver += dtdVer[2];
		}			
		meta.addAttribute("dtd", ver);

		meta = root.addChild("meta");
		// The date uses Date.toString and is never read back by parseRsrcTree.
		meta.addAttribute("date",new Date().toString());
		
		// Version and version type are taken from option[0] and written even when null; the title
		// falls back to the name.
		PsXmlNode version = root.addChild("version", option[0].getVersion());
		version.addAttribute("type", option[0].getVersionType());	
	
		if	(option[0].getTitle()!=null)
			root.addChild("title", option[0].getTitle());
		else if (option[0].getName()!=null)
			root.addChild("title", option[0].getName());
	} 

	// Authors are written only when at least one author exists and the author info yields an XML
	// node.
	if (bIncludeAuthor) {
		PsAuthorInfo author = option[0].getAuthorInfo();
		if (author!=null && author.getNumAuthors()>0) {
			PsXmlNode authors = author.getXmlNode();
			if (authors!= null)
				root.addChild(authors);
		}
	}
	// The abstract is nested in a description element, which parseRsrcTree checks first when
	// reading.
	if (bIncludeInfo && option[0].getAbstract()!=null) {
		PsXmlNode description = root.addChild("description");
		description.addChild("abstract", option[0].getAbstract());
	}

	// A display element is written for each option set, in array order, matching the order the
	// reader creates them.
	PsXmlNode displays = root.addChild("displays");
	for(int i=0; i<option.length; i++)
	{
		PsXmlNode display = displays.addChild("display");
		
		// The name attribute is added even when getName returns null.
		display.addAttribute("name", option[i].getName());
		
		// Flags read back with parseOption are written only when they differ from the value a new
		// option set is expected to have: some only as "show", others, such as border, only as
		// "hide". A missing attribute then leaves the reader's default in place.
		if (option[i].getOption(PvDisplayOption.SHOW_ANTIALIAS))
			display.addAttribute("antiAlias", "show");
	
		if (option[i].getOption(PvDisplayOption.SHOW_AUTOROTATE))
			display.addAttribute("autoRotate", "show");
		
		if (!option[i].getOption(PvDisplayOption.SHOW_BORDER))
			display.addAttribute("border", "hide");
		
		if (option[i].getOption(PvDisplayOption.SHOW_CENTER))
			display.addAttribute("center", "show");
		
		if (!option[i].getOption(PvDisplayOption.SHOW_CLEAR_SCREEN))
			display.addAttribute("clearScreen", "hide");
	
		if (option[i].getOption(PvDisplayOption.SHOW_COPYRIGHT))
			display.addAttribute("copyright", "show");
		if (option[i].getOption(PvDisplayOption.SHOW_CROSS))
			display.addAttribute("cross", "show");
		if (!option[i].getOption(PvDisplayOption.SHOW_DEPTHCUE))
			display.addAttribute("depthcue", "hide");
	
		if (!option[i].getOption(PvDisplayOption.SHOW_DOUBLEBUFFER))
			display.addAttribute("doubleBuffer", "hide"); 
		
		if (!option[i].getOption(PvDisplayOption.SHOW_DRAWING))
			display.addAttribute("drawing", "hide");
		
		if (option[i].getOption(PvDisplayOption.SHOW_EDGE_AURA))
			display.addAttribute("edgeAura", "show");
		if (!option[i].getOption(PvDisplayOption.SHOW_EDGES_ONCE))
			display.addAttribute("edgesOnce", "hide");
		
		if (option[i].getOption(PvDisplayOption.SHOW_FILL_DISPLAY))
			display.addAttribute("fillDisplay", "show");
		
		if (option[i].getOption(PvDisplayOption.SHOW_FRAME))
			display.addAttribute("frame", "show");
	
		if (option[i].getOption(PvDisplayOption.SHOW_INFO))
			display.addAttribute("info", "show");
	
		if (option[i].getOption(PvDisplayOption.SHOW_INTEGER_PICK))
			display.addAttribute("integerPick", "show");
	
		if (option[i].getOption(PvDisplayOption.SHOW_MAGNET))
			display.addAttribute("magnet", "show");
		
		if (option[i].getOption(PvDisplayOption.SHOW_SINGLE))
			display.addAttribute("single", "show");
		
		if (!option[i].getOption(PvDisplayOption.SHOW_SORTING))
			display.addAttribute("sorting", "hide");
	
		// SHOW_3DLOOK is written under the current name thickLook, never as the deprecated 3dLook.
		if (option[i].getOption(PvDisplayOption.SHOW_3DLOOK))
			display.addAttribute("thickLook", "show"); 
		
		if (option[i].getOption(PvDisplayOption.SHOW_TITLE))
			display.addAttribute("title", "show");
		if (!option[i].getOption(PvDisplayOption.SHOW_VISIBLE))
			display.addAttribute("visible", "hide");
		if (option[i].getOption(PvDisplayOption.SHOW_XY_GRID))
			display.addAttribute("xyGrid", "show");
		if (option[i].getOption(PvDisplayOption.SHOW_XZ_GRID))
			display.addAttribute("xzGrid", "show");
		if (option[i].getOption(PvDisplayOption.SHOW_YZ_GRID))
			display.addAttribute("yzGrid", "show");
		if (option[i].getOption(PvDisplayOption.SHOW_ZBUFFER))
			display.addAttribute("zBuffer", "show");
		if(option[i].getOption(PvDisplayOption.SHOW_ADAPTIVE_SIZE))
			display.addAttribute("adaptiveSize", "show"); 
		
		// The axes element is written only when an axes object exists. SHOW_AXES is written as the
		// axes visible attribute, not as a display attribute.
		if (option[i].getAxes()!=null) {
			PsXmlNode axes = display.addChild("axes");
			axes.addAttribute("name", option[i].getAxes().getName());
			// Each of the six flags becomes 't' or 'f', giving exactly the six-character form the
			// reader accepts.
			boolean[] bHash = option[i].getAxesHash();
			if (bHash!= null) {
			char[] hash = new char[6];
			for (int k=0; k<6; k++) {
				if (bHash[k]) hash[k] = 't';
				else hash[k] = 'f';
			}
			axes.addAttribute("longHash", String.valueOf(hash));
			}
			if (!option[i].getOption(PvDisplayOption.SHOW_AXES_AUTO_BOUNDS))
				axes.addAttribute("autoBounds", "hide");
			if (!option[i].getOption(PvDisplayOption.SHOW_AXES_AUTO_HASHING))
				axes.addAttribute("autoHashing", "hide");
			if (!option[i].getOption(PvDisplayOption.SHOW_AXES_AUTO_LAYOUT))
				axes.addAttribute("autoLayout", "hide");
			// Write coordinate system of axes.
			switch (option[i].getAxesCoordSystem()) {
				case PgAxes.COORD_ADJUST:
						axes.addAttribute("coordSystem", "adjust");
							break;
				case PgAxes.COORD_SCENE:
						axes.addAttribute("coordSystem", "scene");
							break;
				case PgAxes.COORD_MODEL:
						axes.addAttribute("coordSystem", "model");
							break;
				case PgAxes.COORD_AMBIENT:
					axes.addAttribute("coordSystem", "ambient");
						break;
				// An unknown coordinate system is written as "adjust", so the file always carries
				// a recognised value.
				default:
					axes.addAttribute("coordSystem", "adjust");
							break;
			}
			// The dimension is written as a number; the reader treats only "2" as 2D.
			axes.addAttribute("dim", String.valueOf(option[i].getDimAxes()));
			if (option[i].getOption(PvDisplayOption.SHOW_AXES))
				axes.addAttribute("visible", "show");
			// 3D types write no span, and the reader's default span "xy" is then ignored; 2D
			// center and corner types write both span and type.
			switch( option[i].getAxesType() ){
				case PgAxes.AXES_3DCENTRAL:
						axes.addAttribute("type", "center");
							break;
				case PgAxes.AXES_3DCORNER:
							axes.addAttribute("type", "corner");
							break;
			case PgAxes.AXES_3DBOUNDINGBOX:
							axes.addAttribute("type", "bndbox");
							break;
			case PgAxes.AXES_2DXY_CENTER:
							axes.addAttribute("span", "xy");
							axes.addAttribute("type", "center");
							break;
				case PgAxes.AXES_2DYZ_CENTER:
						axes.addAttribute("span", "yz");
							axes.addAttribute("type", "center");
							break;
				case PgAxes.AXES_2DZX_CENTER:
						axes.addAttribute("span", "zx");
							axes.addAttribute("type", "center");
							break;
				case PgAxes.AXES_2DXY_CORNER:
						axes.addAttribute("span", "xy");
							axes.addAttribute("type", "corner");
							break;
				case PgAxes.AXES_2DYZ_CORNER:
						axes.addAttribute("span", "yz");
							axes.addAttribute("type", "corner");
							break;
				case PgAxes.AXES_2DZX_CORNER:
						axes.addAttribute("span", "zx");
							axes.addAttribute("type", "corner");
							break;
				case PgAxes.AXES_2DBOUNDINGBOX:
							axes.addAttribute("type", "bndbox");
							break;
				// An unknown axes type writes no type, so the reader falls back to "center".
				default:
					break;
			}
			// Ruler elements follow ruler index order, matching the reader's mapping from the k-th
			// element to ruler k.
			int numRulers = option[i].getNumRulers();
				for (int j=0; j<numRulers; j++) {
					PsXmlNode ruler = axes.addChild("ruler");
					ruler.addAttribute("name", option[i].getRulerName(j));
					// Only the partitioned mode is written. On reading, an absent mode leaves the ruler mode
					// unchanged.
					if (option[i].getRulerMode(j) == PgRuler.MODE_PARTITIONED)
						ruler.addAttribute("mode", "partitioned");

					if (option[i].isShowingRulerArrow(j))
						ruler.addAttribute("arrow", "show");
					if (option[i].isShowingRulerName(j))
						ruler.addAttribute("label", "show");
					if (!option[i].isShowingRulerNumbers(j))
						ruler.addAttribute("numbers", "hide");
					if (option[i].isShowingRulerHashingsNormal(j))
						ruler.addAttribute("hashsNormal", "show");
					if (option[i].isShowingRulerHashingsUp(j))
						ruler.addAttribute("hashsUp", "show");
					if (!option[i].isShowingRulerTicksMajor(j))
						ruler.addAttribute("ticksMajor", "hide");
					if (!option[i].isShowingRulerTicksMinor(j))
						ruler.addAttribute("ticksMinor", "hide");
					if (!option[i].isShowingRuler(j))
						ruler.addAttribute("visible", "hide");
				// All numeric ruler values are written, including zeros; the reader skips zeros,
				// so those keep their defaults when loaded.
				ruler.addChild("minValue", option[i].getRulerMinValue(j));
				ruler.addChild("maxValue", option[i].getRulerMaxValue(j));
				ruler.addChild("minorUnit", option[i].getRulerMinorHashUnit(j));
				ruler.addChild("majorUnit", option[i].getRulerMajorHashUnit(j));
				ruler.addChild("minorHashings", option[i].getRulerNumMinorHashings(j));
				ruler.addChild("majorHashings", option[i].getRulerNumMajorHashings(j));
				PsXmlLoader.addColor(ruler, "color", option[i].getRulerColor(j));
			// Thickness is the only ruler value omitted when 0.
			if (option[i].getRulerSize(j)!=0.0)
				ruler.addChild("thickness", option[i].getRulerSize(j));
				}
			}
		// The bndbox element is written only if a color, a non-zero thickness or visibility is
		// set.
		if (option[i].getBndBoxColor()!=null || option[i].getBndBoxSize()!= 0.0 ||
				option[i].getOption(PvDisplayOption.SHOW_BOUNDING_BOX)) {
				PsXmlNode bndbox = display.addChild("bndbox");
				if (option[i].getOption(PvDisplayOption.SHOW_BOUNDING_BOX))
					bndbox.addAttribute("visible", "show");
				PsXmlLoader.addColor(bndbox, "color", option[i].getBndBoxColor());
				if (option[i].getBndBoxSize()!= 0.0)
					bndbox.addChild("thickness", option[i].getBndBoxSize());
			}
			// The box ratio vector is written as the node's own content, matching the reader's
			// parsePdVector call with null attribute names.
			if (option[i].getBoxRatio()!=null || option[i].getOption(PvDisplayOption.SHOW_BOX_RATIO)) {
				PsXmlNode boxRatio = PsXmlLoader.addVector(display, "boxRatio", 	option[i].getBoxRatio(), false);
				if (option[i].getOption(PvDisplayOption.SHOW_BOX_RATIO))
					boxRatio.addAttribute("visible", "show");
			}
			// The clipRange element appears only when bounds are visible or automatic bounds are
			// off.
			if (option[i].getOption(PvDisplayOption.SHOW_CLIP_BOUNDS) ||
					!option[i].getOption(PvDisplayOption.SHOW_CLIP_AUTO_BOUNDS)) {
				PsXmlNode clipRange = display.addChild("clipRange");
				String[] AXIS_TYPE = {"X", "Y", "Z"};	
				if (!option[i].getOption(PvDisplayOption.SHOW_CLIP_AUTO_BOUNDS)) 
					clipRange.addAttribute("autoBounds", "hide");
				// The stored type indexes X, Y or Z; -1 means no select attribute.
				if (option[i].getClipBoundsType() != -1) 
						clipRange.addAttribute("select",	AXIS_TYPE[option[i].getClipBoundsType()]);
				if (option[i].getOption(PvDisplayOption.SHOW_CLIP_BOUNDS)) 
					clipRange.addAttribute("visible", "show");
				for (int k=0; k<3; k++) {
						double[] cb = option[i].getClipBounds(k);
						// A range is written only when its bounds differ from (NEGATIVE_INFINITY,
						// MAX_VALUE), so untouched axes produce no range element.
						if (cb != null && (cb[0]!=Double.NEGATIVE_INFINITY || cb[1]!=Double.MAX_VALUE)) {
						PsXmlNode rg = PsXmlLoader.addVector(clipRange, "range", new PdVector(cb), false);
						rg.addAttribute("type", AXIS_TYPE[k]);
					}
				}
			}
			
			// A cameras element is added to each display, even with zero cameras, so the reader's
			// missing-cameras warning does not occur for written files.
			PsXmlNode cameras = display.addChild("cameras");
			int currCam = option[i].getCurrentCamera();
			// The plain camera name is written without the " Projection" suffix the reader also
			// accepts; an out-of-range index warns and omits select.
			if (currCam>=0 && currCam<PvCameraIf.CAMERA_NAME.length)
				cameras.addAttribute("select", PvCameraIf.CAMERA_NAME[currCam]);
			else
				PsDebug.warning("unknown camera type = "+currCam);
	
			int numCameras = option[i].getNumCameras();
			for (int j=0; j<numCameras; j++) {
				PsXmlNode camera = cameras.addChild("camera");
				camera.addAttribute("name", option[i].getCameraName(j));		
				if (option[i].isEnabledCameraSceneRatio(j))	
					camera.addAttribute("sceneRatio", "show");	
				int cameraType = option[i].getCameraProjection(j);
				if (cameraType>=0 && cameraType<PvCameraIf.CAMERA_NAME.length)
					camera.addAttribute("projection", PvCameraIf.CAMERA_NAME[cameraType]);
				else
					PsDebug.warning("unknown camera type = "+cameraType);

				PsXmlLoader.addVector(camera, "position",
																	option[i].getCameraPosition(j), true);
				PsXmlLoader.addVector(camera, "interest",
																	option[i].getCameraInterest(j), true);
				// The field of view written here comes from getCameraAngle.
				camera.addChild("fieldOfView", option[i].getCameraAngle(j));
				camera.addChild("roll", option[i].getCameraRoll(j));
				// The clipping element and its enable attribute are written for every camera,
				// together with near and far.
				PsXmlNode clipping = camera.addChild("clipping");
				if (option[i].isEnabledCameraClip(j))
					clipping.addAttribute("enable", "show");
				else
					clipping.addAttribute("enable", "hide");
				clipping.addChild("near", option[i].getCameraNearClip(j));
				clipping.addChild("far",	option[i].getCameraFarClip(j));
			}

			PsXmlNode lights = display.addChild("lights");
			// Lighting model 0 is written as "Material" and 1 as "Light", the inverse of the
			// reader's mapping; other values warn and omit the attribute.
			int typeModel = option[i].getLightingModel();
			switch (typeModel) {
				case 0:
					lights.addAttribute("lightingModel", "Material");
						break;
				case 1:
					lights.addAttribute("lightingModel", "Light");
							break;
				default:
					PsDebug.warning("unknown lighting model = "+typeModel);
							break;
				}
				int numLights = option[i].getNumLights();
				// select is written only when at least one light exists.
				if (numLights>0) 	
			lights.addAttribute("select", String.valueOf(option[i].getSelectedLight()));
				for (int j=0; j<numLights; j++) {
					PsXmlNode light = lights.addChild("light");
					String name = option[i].getLightName(j);
					// Null and empty light names are both omitted.
					if (name!=null && !name.equalsIgnoreCase(""))
						light.addAttribute("name", name);
					// An unknown light type warns and writes no type, which the reader turns into
					// a directional light.
					int type = option[i].getLightType(j);
					switch (type) {
						case PvLightIf.LIGHT_AMBIENT:
							light.addAttribute("type", "ambient");
								break;
						case PvLightIf.LIGHT_DIRECTION:
							light.addAttribute("type", "direction");
									break;
						case PvLightIf.LIGHT_POINT:
							light.addAttribute("type", "point");
									break;
						case PvLightIf.LIGHT_SPOT:
							light.addAttribute("type", "spot");
									break;
						case PvLightIf.LIGHT_SHADOW:
							light.addAttribute("type", "shadow");
									break;
						case PvLightIf.LIGHT_HEAD:
							light.addAttribute("type", "head");
									break;
						case PvLightIf.LIGHT_SKY:
								light.addAttribute("type", "sky");
											break;
						 default:
							PsDebug.warning("unknown light type = "+type);
								break;
				}
					// highlight, switch and visible are always written explicitly as on/off or
					// show/hide, so the reader's defaults for missing attributes never apply to
					// these lights.
					if (option[i].isLightHighlight(j))
							light.addAttribute("highlight", "on");
						else 
							light.addAttribute("highlight", "off");
					// An unknown reference or shading warns and omits the attribute, leaving the
					// reader's value unchanged.
					int reference = option[i].getLightReference(j);
					switch (reference) {
						 case PvLightIf.REFERENCE_SCENE:
									light.addAttribute("reference", "scene");
													break;
								case PvLightIf.REFERENCE_CAMERA:
									light.addAttribute("reference", "camera");
												break;
						 default:
									PsDebug.warning("unknown light reference = "+reference);
						 break;
				}
					int shading = option[i].getLightShading(j);
					switch (shading) {
							case PvLightIf.SHADING_SYMMETRIC:
									light.addAttribute("shading", "symmetric");
										break;
							case PvLightIf.SHADING_HALFSPHERE:
									light.addAttribute("shading", "halfSphere");
									break;
							case PvLightIf.SHADING_FULLSPHERE:
									light.addAttribute("shading", "fullSphere");					
									break;
							default: 
								PsDebug.warning("unknown light shading = "+shading);
									break;
						}
				if (option[i].isLightSwitchedOn(j))
								light.addAttribute("switch", "on");
						else 
								light.addAttribute("switch", "off");
					if (option[i].isLightVisible(j))	
								light.addAttribute("visible", "show");
						else
								light.addAttribute("visible", "hide");
					
				// Position and interest are written with the flag true, unlike the box ratio and
				// clip ranges, which use false.
				PsXmlLoader.addVector(light, "position",
									option[i].getLightPosition(j), true);
				PsXmlLoader.addVector(light, "interest",
									option[i].getLightInterest(j), true);
				PsXmlLoader.addColor(light, "color", option[i].getLightColor(j));
				// Every numeric light value is written, so the reader's hasChild checks for angle,
				// corona, exponent and falloff succeed for files written here.
				light.addChild("intensity", option[i].getLightIntensity(j));
				light.addChild("exponent", option[i].getLightExponent(j));
				light.addChild("angle", option[i].getLightAngle(j));
				light.addChild("corona", option[i].getLightCorona(j));
				light.addChild("falloff", option[i].getLightFalloff(j));
			}
			PsXmlNode transform = display.addChild("transform");
			int majorMode = option[i].getMajorMode();
			// An unknown major mode warns but still writes "rotate", the value mode starts with.
			String mode = "rotate";
			switch (majorMode) {
				case PvDisplayIf.MODE_ORBIT:
					mode = "rotate";
					break;
				case PvDisplayIf.MODE_VERTICAL:
						mode = "rotate-xy";
					  break;
				case PvDisplayIf.MODE_SCALE:
						mode = "scale";
					break;
				case PvDisplayIf.MODE_TRANS:
						mode = "translate";
					break;
				case PvDisplayIf.MODE_TRANS_Z:
						mode = "translate-z";
					break;
				case PvDisplayIf.MODE_PICK:
						mode = "pick";
					break;
				case PvDisplayIf.MODE_INITIAL_PICK:
					mode = "initial";
					break;
				default:
					PsDebug.warning("unknown major mode = "+majorMode);
						break;
		}
			transform.addAttribute("majorMode", mode);
		if (option[i].getOption(PvDisplayOption.SHOW_LOCAL_TRANSFORM))
			transform.addAttribute("localTransform", "show"); 
		if (option[i].getOption(PvDisplayOption.SHOW_DIRECT_SELECT))
			transform.addAttribute("directSelect", "show"); 
			// An unknown transformation mode warns and writes no mode attribute.
			switch (option[i].getTransformMode()) {
				case PvDisplayIf.TRANSFORM_CAMERA:
					transform.addAttribute("mode", "camera");
							 break;
				case PvDisplayIf.TRANSFORM_MODEL:
					transform.addAttribute("mode", "model");
							 break;
				case PvDisplayIf.TRANSFORM_AMBIENT:
					transform.addAttribute("mode", "ambient");
							 break;
				default:
				PsDebug.warning("unknown transformation mode = "+option[i].getTransformMode());
			}
	
			// The background color is added on each write; an image is written only when it is
			// shown and a file name exists.
			PsXmlNode background = display.addChild("background");
			PsXmlLoader.addColor(background, "color", option[i].getBackgroundColor());
			boolean bShowImage = option[i].getOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE);
			String imageUrl = option[i].getBackgroundImageFile();
			if (bShowImage && imageUrl!=null) {
					if (bShowImage)
				background.addAttribute("image", "show");
			// An unknown imageFit warns and omits the attribute, but the image url is still
			// written.
			int imageFit = option[i].getBackgroundImageFit();
			if (imageFit == PvDisplayIf.IMAGE_CENTER)
									background.addAttribute("imageFit", "center");
				else if (imageFit == PvDisplayIf.IMAGE_FIT)
					background.addAttribute("imageFit", "fit");
																else if (imageFit == PvDisplayIf.IMAGE_RESIZE)
					background.addAttribute("imageFit", "resize");
																else if (imageFit == PvDisplayIf.IMAGE_TESSELATE)
					background.addAttribute("imageFit", "tesselate");
					else 
					PsDebug.warning("unknown background imageFit type = "+imageFit);
					PsXmlNode image = background.addChild("image");
					image.addChild("url", imageUrl);
			}
		// The foreground follows the same rules as the background: color, then an image only when
		// shown with a file.
		PsXmlNode foreground = display.addChild("foreground");
		PsXmlLoader.addColor(foreground, "color", option[i].getForegroundColor());
		bShowImage = option[i].getOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE);
		imageUrl = option[i].getForegroundImageFile();
			if (bShowImage && imageUrl!=null) {
					if (bShowImage)
									foreground.addAttribute("image", "show");
			int imageFit = option[i].getForegroundImageFit();
			if (imageFit == PvDisplayIf.IMAGE_CENTER)
								foreground.addAttribute("imageFit", "center");
																	else if (imageFit == PvDisplayIf.IMAGE_FIT)
				foreground.addAttribute("imageFit", "fit");
																else if (imageFit == PvDisplayIf.IMAGE_RESIZE)
					foreground.addAttribute("imageFit", "resize");
																else if (imageFit == PvDisplayIf.IMAGE_TESSELATE)
					foreground.addAttribute("imageFit", "tesselate");
					else
										PsDebug.warning("unknown foreground imageFit type = "+imageFit);
				PsXmlNode image = foreground.addChild("image");
				image.addChild("url", imageUrl);
			}
			// The window element is always added; x and y are written only with a position, and
			// width and height only with a size.
			PsXmlNode window = display.addChild("window");
			Point point = option[i].getWindowPosition();
			if (point!= null) {
				window.addChild("x", point.x);
				window.addChild("y", point.y);
		}
			Dimension dim = option[i].getWindowSize();
			if (dim!= null) {
				window.addChild("width", dim.width);
				window.addChild("height",dim.height);
		}
	}
		// The same src, filled in, is returned, including when the caller passed one in.
		return src;
}

}
