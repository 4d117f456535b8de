/*
 * Converts between JVX XML documents and PgJvxSrc geometry objects in both directions. Reading
 * goes from a file name or a reader through PsXmlLoader.read into an XML tree. parseRsrcTree then
 * walks the jvx-model root and creates one PgJvxSrc per geometry element, filling it from the
 * pointSet, polygon, lineSet, faceSet, tetraSet, vectorField, center, material and transform
 * children. Writing runs the other way: fillRsrcTree builds a tree from an array of geometries,
 * taking header, author and description from the first one, and PsXmlSrc.write serializes it.
 * Visibility travels as show/hide strings through parseVisibility and fillVisibility, and label
 * settings travel as eight-entry integer vectors through parseLabelAtt and fillLabelAttr.
 */
package jv.loader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * A JVX loader to read/write data in java viewers JVX format (JavaView XML).
 * 
 * @see jv.project.PgJvxSrc
 */
public final class PgJvxLoader extends PgAbstractLoader {

/**
 * Read geometry data of file.
 */
public static PgJvxSrc[] read(String fileName) {
	// PsUtil.open yields null when the file cannot be opened. The method then warns and returns
	// null before any loader is created.
	BufferedReader in=PsUtil.open(fileName);
	if(in==null) {
		PsDebug.warning("could not open = "+fileName);
		return null;
	}
	// A fresh loader is made for each call, so m_jvVersion starts at Integer.MAX_VALUE for every
	// file read this way and older-file corrections apply only when the file names its generator.
	PgLoaderIf loader = new PgJvxLoader();
	PgJvxSrc[] geomArr;
	// The finally block closes the reader whether parsing returns normally or throws. An
	// IOException from close is swallowed so it cannot replace the parse result.
	try {
		geomArr=loader.read(in);
	} finally {
		try {
			in.close();
		} catch(IOException ex) { }
	}
	loader = null;
	if(geomArr!=null) {
		// Geometries with no name, or whose name starts with object_ in any case, are renamed
		// after the file: index 0 gets the base name and later indices get the base name plus the
		// index in brackets. With base name cube, unnamed entries 0 and 2 become cube and cube[2].
		// Named entries and null slots are left as they are.
		for(int i=0; i<geomArr.length; i++) {
			if(geomArr[i]==null) continue;
			String name = geomArr[i].getName();
			if(name==null || name.toLowerCase().startsWith("object_")) {
				String fileBase = PsUtil.getFileBaseName(fileName);
				if(i==0) geomArr[i].setName(fileBase);
				else geomArr[i].setName(fileBase+"["+i+"]");
			}
		}
		return geomArr;
	}
	return geomArr;
}

/**
 * Read geometry data from reader.
 */
public PgJvxSrc[] read(BufferedReader in) {
	// Reading is a chain of XML parsing and tree interpretation. Each stage that yields null logs
	// its own warning and ends with null, so a caller sees only null on any failure.
	if(in==null)	{
		PsDebug.warning("missing buffered reader");
		return null;
	}
	PsXmlSrc src=PsXmlLoader.read(in);
	if(src==null) {
		PsDebug.warning("failed to parse XML stream");
		return null;
	}
	// parseRsrcTree is the overridable hook. It returns null for a root that is not jvx-model, for
	// a geometries element without geometry children, for a pointSet without dim, or for a
	// rejected ambient space. A document with no geometries element also ends in null.
	PgJvxSrc[] geom=parseRsrcTree(src);
	if(geom==null)	{
		PsDebug.warning("failed to interpret JVX tree");
		return null;
	}
	return geom;
}

/**
 * Write geometry data to writer.
 */
public boolean write(Writer writer, PgJvxSrc[] geom)	{
	// Only a null array is rejected here. An empty array, or one whose first entry is null,
	// reaches fillRsrcTree, which returns null and leads to the tree warning instead.
	if(geom==null) {
		PsDebug.warning("missing geometries.");
		return false;
	}
	// Passing null as the source makes fillRsrcTree create a new PsXmlSrc with a fresh jvx-model
	// root.
	PsXmlSrc src=fillRsrcTree(null, geom);
	if(src==null) {
		PsDebug.warning("failed to generate XML tree");
		return false;
	}
	// An IOException from the writer becomes a false return after a warning, so callers always get
	// a boolean and never the exception.
	try {
		return PsXmlSrc.write(writer, src);
	} catch (IOException ex) {
		PsDebug.warning("failed to write XML tree", ex);
		return false;
	}
}

/**
 * Return a string representation of the geometries. 
 */
public String write(PgJvxSrc[] geom)	{
	// Unlike write(Writer, PgJvxSrc[]), this overload also rejects an empty array up front. The
	// result is the whole document as one string, or null on failure.
	if(geom==null || geom.length==0) {
		PsDebug.warning("missing geometries.");
		return null;
	}
	PsXmlSrc src=fillRsrcTree(null, geom);
	if(src==null) {
		PsDebug.warning("failed to generate XML tree");
		return null;
	}
	return PsXmlSrc.write(src);
}
/********************************************************************
 *
 * Hooks for sub classes.
 *
 ********************************************************************
 */

/**
 * Parse the XML tree to extract all information about geometries.
 */
protected PgJvxSrc[] parseRsrcTree(PsXmlSrc src) {
	// Only a root element whose type is jvx-model, compared without regard to case, is accepted.
	// Anything else ends the parse with null before any geometry is created.
	PsXmlNode root=src.getRootNode();
	if(root==null) {
		PsDebug.warning("missing root node.");
		return null;
	}
	if(root.getType()==null || !root.getType().equalsIgnoreCase("jvx-model"))	{
		PsDebug.warning("missing <jvx-model> element,\n"
		+"this is not a valid JavaView geometry file.");
		return null;
	}

	// Parse header information.
	PsXmlNode[] meta=PsXmlSrc.getRsrcNodes(root, "meta");
	int jvxDtdVersion[];
	if(meta!=null && meta.length>0)	{
		for(int i=0; i<meta.length; i++)	{
			String val=meta[i].getAttribute("generator");
			if(val!=null) {
				String generator=val;
				// Only generators starting with JavaView v. take part. The text after the first
				// period is split on periods and packed into one integer as main*100000 +
				// revision*1000 + correction. For example, v.2.99.030 gives parts 2, 99 and 030
				// and the value 200000 + 99000 + 30 = 299030, the bound used by the label
				// alignment check. v.3.61 gives 361000, the bound used by the color compatibility
				// checks. The value persists in m_jvVersion for the rest of the parse.
				if(generator.startsWith("JavaView v.")) {
					String version=generator.substring(generator.indexOf(".")+1);
					String[] ver=PuString.splitString(version, '.');
					// More than three parts, or a null split, leaves m_jvVersion unchanged and
					// only logs a warning. For a fresh loader the field then stays
					// Integer.MAX_VALUE, which disables every older-file correction below.
					if(ver!=null && ver.length<=3) {
						// Generator is JavaView, can use for version control.
						for(int k=0; k<ver.length; k++) {
							if(k==0) {
								// Main version.
								m_jvVersion=100000*Integer.parseInt(ver[k]);
							} else if(k==1) {
								// Revision.
								m_jvVersion += 1000*Integer.parseInt(ver[k]);
							} else if(k==2) {
								// Only the correction part is guarded. A non-numeric third part is
								// skipped, so the value keeps just its main and revision
								// contributions.
								try {
									// Correction number.
									m_jvVersion += Integer.parseInt(ver[k]);
								} catch (NumberFormatException ex) { ; }
							}
						}
					} else PsDebug.warning("void JavaView version information in meta tag, generator = "
						+generator);
				}
			}

			// The dtd attribute is split on periods into jvxDtdVersion. It is then compared with
			// the dtd version that PsConfig.getVersion(11) reports, which is also the version
			// fillRsrcTree writes.
			val=meta[i].getAttribute("dtd");
			if(val!=null)	{
				String[] ver=PuString.splitString(val, '.');
				if(ver!=null && ver.length>0) {
					jvxDtdVersion=new int[ver.length];
					for(int k=0; k<ver.length; k++)
						jvxDtdVersion[k]=Integer.parseInt(ver[k]);
					// The comparison loop runs for at most one index, so only the major number
					// counts. Equal or older file versions pass silently. A newer major number
					// produces a message suggesting an upgrade, and parsing continues in every
					// case.
					int[] dtdVer=PsConfig.getVersion(11);
					// Compare only major revision number.
					for(int k=0; k<Math.min(1, ver.length); k++) {
						// No action taken.
						if(dtdVer[k]==jvxDtdVersion[k]) ;
						// Loader supports a newer dtd than the loaded file.
						else if(dtdVer[k]>jvxDtdVersion[k]) ;
						else  {
							PsDebug.message("Parsing a JVX file with jvx.dtd version="
							+val+" which is newer than\n"
							+"\tversion="+dtdVer[0]+"."+dtdVer[1]+"."+dtdVer[2]
							+" implemented by the loader of this JavaView program."
							+"\n\tMight need to upgrade JavaView.", false);
							break;
						}
					}
				}
			}
		}
	}

	// Parse general information.
	String strVersion=null;
	String strVersionType=null;
	// The version element supplies version and version type for every geometry of the file.
	PsXmlNode version=PsXmlSrc.getRsrcNode(root, "version");
	// Without a version element every geometry gets version 0.0 and type dump. Otherwise the
	// content and the type attribute are taken as given, and either may be null.
	if(version==null)	{
		strVersion="0.0";
		strVersionType="dump";
	} else {
		strVersion=version.getContent();
		strVersionType=version.getAttribute("type");
	}
	// The title is read once here and copied into every geometry below.
	String strTitle=PsXmlSrc.getRsrc(root, "title");


	// Get data about geometries.
	PgJvxSrc[] m_geom=(PgJvxSrc[])null;
	PgJvxSrc geom;
	int i,j;
	// Parse options for all array entries.
	String[] attr=new String[] { "tag", "name", "url", "detail" };
	PsXmlNode geometries=PsXmlSrc.getRsrcNode(root, "geometries");
	if(geometries!=null)	{
		PsXmlNode[] geometry=PsXmlSrc.getRsrcNodes(geometries, "geometry");
		// A geometries element without any geometry child ends the whole parse with null at once.
		// A missing geometries element only warns, and null is still returned after authors and
		// description have been read.
		if(geometry==null || geometry.length==0) return null;
		m_geom=new PgJvxSrc[geometry.length];
		// Each geometry element gets its own PgJvxSrc, stored at the same index as in the
		// document. Any later return of null discards all of them, including those already filled.
		for(i=0; i<m_geom.length; i++)	{
			geom=new PgJvxSrc();
			m_geom[i]=geom;
			geom.setVersion(strVersion);
			geom.setVersionType(strVersionType);
			geom.setTitle(strTitle);
			String geomName=geometry[i].getAttribute("name");
			if(geomName!=null) geom.setName(geomName);

			// Throughout this method, a test with !=FALSE treats a missing attribute as on and a
			// test with ==TRUE treats it as off. Here a geometry is visible unless visible is
			// present with a value other than show.
			geom.setVisible(parseVisibility(geometry[i].getAttribute("visible"))
				!=FALSE);

			// Parse geometry label attributes.
			PiVector labelAtt=null;
			// Label vectors go into fixed slots of the geometry: this code uses slot 5 for the
			// geometry name, 0 for vertices, 1 for faceSet edges, 2 for polygons and lines, and 3
			// for faces and tetras. In the parsed vector, entry 5 is the visibility flag, 6 the
			// size and 7 the style.
			if(geometry[i].hasChild("labelAtt"))	{
				PsXmlNode labelAttNode=geometry[i].getChild("labelAtt");
				labelAtt=parseLabelAtt(labelAttNode);
				if(labelAtt!=null) {
					// Size and style are applied only when a font name is present, because
					// parseLabelAtt fills entries 6 and 7 only in that case.
					geom.setLabelAttribute(5, labelAtt);
					geom.showName(labelAtt.getEntry(5)==1);
					// check for font
					String fontName=labelAttNode.getAttribute("name");
					if(fontName!=null) {
						geom.setLabelFont(5, fontName);
						geom.setLabelSize(5, 
											labelAtt.getEntry(6));
						geom.setLabelStyle(5, 
											labelAtt.getEntry(7));
					}
				}
				// The label color is read separately from the parsed vector. It is therefore
				// applied even when parseLabelAtt returned null because of a malformed offset.
				if(labelAttNode.hasChild("color")) {
					Color colLabel=PsXmlLoader.parseColorRGB(labelAttNode, "color");
					geom.setLabelColor(5, colLabel);
				}
			}

			// When a material element exists, smooth lighting is on only for shading equal to
			// gouraud ignoring case, and off for any other or missing value. Without a material
			// element the lighting setting is not touched.
			PsXmlNode material=geometry[i].getChild("material");
			if(material!=null)	{
				String shading=material.getAttribute("shading");
				if(shading!=null && shading.equalsIgnoreCase("gouraud")) 
					geom.showSmoothLighting(true);
				else geom.showSmoothLighting(false);
				if(material.hasChild("specular")) {
					Color specular=PsXmlLoader.parseColorRGB(material.getChild("specular"),
						"color");
					geom.setSpecularColor(specular);
				}
				PsXmlNode transparency=material.getChild("transparency");
				if(transparency!=null)	{
					// The transparency value is read through the material node by child name,
					// while the visibility comes from the transparency node found above.
					double tp=PsXmlSrc.getRsrcAsDouble(material, "transparency");
					geom.setTransparency(tp);
					int vis=parseVisibility(transparency.getAttribute("visible"));
					// For files whose generator version is below 280000, transparency is shown
					// unless explicitly hidden, so a missing visible attribute still shows it.
					// Newer files, and files with no usable generator since m_jvVersion then stays
					// Integer.MAX_VALUE, show it only for visible=show.
					if(m_jvVersion<280000 && vis!=FALSE) geom.showTransparency(true);
					else geom.showTransparency(vis==TRUE);
				}
			}
			Color c=null;
			double d=0;

			// Parse point set.
			PsXmlNode pointSet=PsXmlSrc.getRsrcNode(geometry[i], "pointSet");
			if(pointSet!=null) {
				String dimStr=pointSet.getAttribute("dim");
				// A pointSet without dim ends the whole parse with null and loses every geometry
				// of the file.
				if(dimStr==null) {
					PsDebug.warning("missing dimension of geometry["+i+"]");
					return null;
				}
				// The declared dimension is set first. It is replaced by the size of the first
				// parsed vertex, or by the length of the first function row, so the data wins over
				// the attribute.
				geom.setDimOfVertices(Integer.parseInt(dimStr));
				geom.showVertices(parseVisibility(pointSet.getAttribute("point"))!=FALSE);
				geom.showVertexColors(parseVisibility(pointSet.getAttribute("color"))==TRUE);
				geom.showVertexNormals(parseVisibility(pointSet.getAttribute("normal"))==TRUE);
				geom.showVertexNormalArrow(
					parseVisibility(pointSet.getAttribute("normalArrow"))==TRUE);
				geom.showVertexSizes(parseVisibility(pointSet.getAttribute("thicknesses"))==TRUE);
				// Tag marks and point outlines default to on; the other point flags default to off
				// unless set to show.
				geom.showTaggedVertices(parseVisibility(pointSet.getAttribute("pointMark"))!=FALSE);
				geom.showVertexOutline(parseVisibility(pointSet.getAttribute("pointOutline"))!=FALSE);

				// Each section that is present calls setType with its own code, and the sections
				// are visited in a fixed order. The last section present therefore decides the
				// type: a geometry with both pointSet and faceSet ends with the faceSet code.
				geom.setType(30);
				PsXmlNode points=PsXmlSrc.getRsrcNode(pointSet, "points");
				if(points!=null) {
					// Try get double data first.
					PdVector[] vertex=PsXmlLoader.parseDoubleList(points, "p", attr);
					if(vertex!=null) {
						geom.setDimOfVertices(vertex[0].getSize());
						geom.setNumVertices(vertex.length);
						geom.setVertices(vertex);
					} else {
						// Otherwise parse vertices given as function strings.
						String[][] fun=parseFunList(points, "pf", attr);
						if(fun!=null)	{
							geom.setDimOfVertices(fun[0].length);
							geom.setNumVertices(fun.length);
							geom.setVertexFunctions(fun);
						}
					}
					// Global thickness and colors are applied only when their child is present.
					// Otherwise the values the new geometry already holds stay.
					if(points.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(points, "thickness");
						geom.setGlobalVertexSize(d);
					}
					c=PsXmlLoader.parseColorRGB(points, "color");
					if(c!=null)	geom.setGlobalVertexColor(c);
					c=PsXmlLoader.parseColorRGB(points, "colorTag");
					if(c!=null)	geom.setGlobalVertexTagColor(c);

					if(points.hasChild("labelAtt"))	{
						PsXmlNode labelAttNode=points.getChild("labelAtt");
						// Index labels are disabled only when auto is present with a value other
						// than show. A missing auto keeps them enabled, which matches fillRsrcTree
						// writing auto=hide only for disabled index labels.
						boolean bAuto = parseVisibility(labelAttNode.getAttribute("auto"))!=FALSE;
						if(!bAuto)
							geom.setEnabledIndexLabels(bAuto);
						// Vertex labels use slot 0 and follow the same pattern as the name label
						// above: vector first, then font, size and style only with a name, then an
						// independent color.
						labelAtt=parseLabelAtt(labelAttNode);
						if(labelAtt!=null) {
							geom.setLabelAttribute(0, 
								labelAtt);
							geom.showVertexLabels
								(labelAtt.getEntry(5)==1);
							// Check for font.
							String fontName=labelAttNode.getAttribute("name");
							if(fontName!=null) {
								geom.setLabelFont(0, fontName);
								geom.setLabelSize(0, 
								labelAtt.getEntry(6));
								geom.setLabelStyle(0, 
								labelAtt.getEntry(7));
							}
						}
						if(labelAttNode.hasChild("color")) {
							Color colLabel=
							PsXmlLoader.parseColorRGB(labelAttNode, "color");
							geom.setLabelColor(0, colLabel);
						}
					}
				}
				// Per-vertex colors, normals, textures and thicknesses are separate optional
				// children of pointSet, each parsed only if present.
				PsXmlNode colors=PsXmlSrc.getRsrcNode(pointSet, "colors");
				if(colors!=null)	{
					Color[] cList=PsXmlLoader.parseColorList(colors, "c");
					if(cList!=null) geom.setVertexColors(cList);
				}
				PsXmlNode normals=PsXmlSrc.getRsrcNode(pointSet, "normals");
				if(normals!=null)	{
					// Normals are parsed without the attribute-name array, unlike points.
					// Thickness and length are optional single values.
					PdVector[] dList=PsXmlLoader.parseDoubleList(normals,  "n", null);
					if(dList!=null) geom.setVertexNormals(dList);
					if(normals.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "thickness");
						geom.setGlobalVertexNormalSize(d);
					}
					if(normals.hasChild("length"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "length");
						geom.setGlobalVertexNormalLength(d);
					}
					c=PsXmlLoader.parseColorRGB(normals, "color");
					if(c!=null)	geom.setGlobalVertexNormalColor(c);
				}
				PsXmlNode textures=PsXmlSrc.getRsrcNode(pointSet, "textures");
				if(textures!=null)	{
					// Blend, filter and side each fall back to replace, direct and both when
					// absent. An unrecognized value only warns and leaves the previous setting. A
					// textures element in a later faceSet or tetraSet of the same geometry sets
					// these three again.
					String textureBlend=textures.getAttribute("blend");
					if(textureBlend!=null)	{
						if(textureBlend.equals("replace"))
							geom.setBlendingMode(PgGeometryIf.BLEND_REPLACE);
						else if(textureBlend.equals("material"))
							geom.setBlendingMode(PgGeometryIf.BLEND_MATERIAL);
						else if(textureBlend.equals("alpha"))
							geom.setBlendingMode(PgGeometryIf.BLEND_ALPHA);
						else
							PsDebug.warning("Unknown texture attribute: blend = "+textureBlend);
					} else
						geom.setBlendingMode(PgGeometryIf.BLEND_REPLACE);

					String textureFilter=textures.getAttribute("filter");
					if(textureFilter!=null)	{
						if(textureFilter.equals("direct"))
							geom.setFilterType(PgGeometryIf.FILTER_DIRECT);
						else if(textureFilter.equals("linear"))
							geom.setFilterType(PgGeometryIf.FILTER_LINEAR);
						else if(textureFilter.equals("quadratic"))
							geom.setFilterType(PgGeometryIf.FILTER_QUADRATIC);
						else
							PsDebug.warning("Unknown texture attribute: filter = "+textureFilter);
					} else
						geom.setFilterType(PgGeometryIf.FILTER_DIRECT);

					String textureSide=textures.getAttribute("side");
					if(textureSide!=null)
					{
						if(textureSide.equals("both"))
							geom.setTextureSide(PgGeometryIf.SIDE_BOTH);
						else if(textureSide.equals("front"))
							geom.setTextureSide(PgGeometryIf.SIDE_FRONT);
						else if(textureSide.equals("back"))
							geom.setTextureSide(PgGeometryIf.SIDE_BACK);
						else
							PsDebug.warning("Unknown texture attribute: side = "+textureSide);
					} else
						geom.setTextureSide(PgGeometryIf.SIDE_BOTH);

					// Texture coordinates given in pointSet are stored as vertex textures. A
					// faceSet may later replace them with element textures.
					PdVector[] dList=PsXmlLoader.parseDoubleList(textures, "t", null);
					if(dList!=null) geom.setVertexTextures(dList);

					// Parse the texture image.
					PsXmlNode image=textures.getChild("image");
					if(image!=null)	{
						PsXmlNode imgUrl = PsXmlSrc.getRsrcNode(image, "url");
						String s;
						if(imgUrl != null)
							s = imgUrl.getContent(); // new way with <url>
						else s = image.getContent(); // old way
						if(imgUrl==null && s!=null)
							PsDebug.warning("Found <image> element not conforming to jvx.dtd, bug"
							+" from previous JavaView.\n\tSolution: save JVX scene again with"
							+" JavaView v.2.50 or later.");
						// A missing repeat attribute means no periodicity. A value other than no,
						// s, t or st leaves the current setting unchanged.
						String repeat=image.getAttribute("repeat");
						if(repeat!=null)	{
							if("no".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_NONE);
							else if("s".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_WIDTH);
							else if("t".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_HEIGHT);
							else if("st".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_BOTH);
						} else
							geom.setTexturePeriodic(PgGeometryIf.PERIODIC_NONE);

						// The image name is set only when some location was found; an empty image
						// element leaves the name untouched.
						if(s!=null)
								geom.setTextureImageName(s);
					}
					// Parse image coords for reassigned texture coordinates.
					PsXmlNode imageCoords=textures.getChild("imageCoords");
					if(imageCoords!=null)	{
						PdVector[] imgVert=PsXmlLoader.parseDoubleList(imageCoords, "p", null);
						if(imgVert!=null) geom.setTextureImageBnd(imgVert);
					}
					PsXmlNode texTiling = textures.getChild("tiling");
					// Tiling must parse to exactly two integers, width then height. For example,
					// content 2 3 gives a tiling of 2 by 3; anything else warns and is ignored.
					if(texTiling!=null) {
						PiVector repeat = PsXmlLoader.parsePiVector(texTiling, null);
						if(repeat!=null && repeat.getSize()==2) {
							geom.setTextureTiling(new Dimension(
								repeat.getEntry(0), repeat.getEntry(1)));
						} else PsDebug.warning("Found texture <repeat> element with"
								+ " missing or invalid data.");
					}
				}
				// Each th entry is parsed as a vector, but only its first entry is kept. Three
				// entries 0.5, 1 and 2 become one size vector of length 3.
				PsXmlNode thicknesses=PsXmlSrc.getRsrcNode(pointSet, "thicknesses");
				if(thicknesses!=null)	{
					PdVector[] dList=PsXmlLoader.parseDoubleList(thicknesses, "th", null);
					if(dList!=null)	{
						PdVector size=new PdVector(dList.length);
						for(int k=0; k<dList.length; k++)
							size.setEntry(k, dList[k].getEntry(0));
						geom.setVertexSizes(size);
					}
				}
			}

			// Parse all data related to polygons (curves)
			PsXmlNode polygon=PsXmlSrc.getRsrcNode(geometry[i], "polygon");
			if(polygon!=null) {
				geom.showPolygonStartArrow
					(parseVisibility(polygon.getAttribute("arrowStart"))==TRUE);
				geom.showPolygonEndArrow
					(parseVisibility(polygon.getAttribute("arrow"))==TRUE);
				// Polygon edges are shown unless edge is present with a value other than show. The
				// arrow, color and normal flags default to off.
				geom.showPolygons(parseVisibility(polygon.getAttribute("edge"))!=FALSE);
				boolean bShowColors
					=parseVisibility(polygon.getAttribute("color"))==TRUE;
				boolean bInduceColors
					=parseVisibility(polygon.getAttribute("colorFromPoints"))==TRUE;
				// colorFromPoints without vertex colors is switched off with a warning, so element
				// colors are never induced from vertex colors that were not read.
				if(bInduceColors && geom.getVertexColors()==null)	{
					PsDebug.warning("Missing vertex colors, found <colorFromPoints>"
						+" attribute but missing <color> section of pointSet.\n");
					bInduceColors = false;
				}
				// polygon and lineSet use the same polygon setters on the geometry. When both
				// appear, the later lineSet values replace those from polygon.
				geom.showPolygonColors(bShowColors);
				geom.showElementFromVertexColors(bInduceColors);
				geom.showPolygonNormals
					(parseVisibility(polygon.getAttribute("normal"))==TRUE);
				geom.showPolygonNormalArrow
					(parseVisibility(polygon.getAttribute("normalArrow"))==TRUE);
				geom.showPolygonSizes
					(parseVisibility(polygon.getAttribute("thicknesses"))==TRUE);
				geom.showSmoothElementColors(
					parseVisibility(polygon.getAttribute("colorSmooth"))==TRUE);
				geom.showTaggedPolygons
					(parseVisibility(polygon.getAttribute("edgeMark"))!=FALSE);

				geom.setType(31);
				// Edges here are the polygon list, one integer vector per polygon, with their
				// labels in slot 2.
				PsXmlNode edges=PsXmlSrc.getRsrcNode(polygon, "edges");
				if(edges!=null) {
					PiVector[] e=PsXmlLoader.parseIntegerList(edges, "e", attr);
					if(e!=null)	{
						// Dimension, count and list are set in this order, with the dimension
						// fixed at -1 instead of being taken from the data.
						geom.setDimOfPolygons(-1);
						geom.setNumPolygons(e.length);
						geom.setPolygons(e);
					}
					if(edges.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(edges, "thickness");
						geom.setGlobalPolygonSize(d);
					}
					c=PsXmlLoader.parseColorRGB(edges, "color");
					if(c!=null)	geom.setGlobalPolygonColor(c);
					c=PsXmlLoader.parseColorRGB(edges, "colorTag");
					if(c!=null)	geom.setGlobalPolygonTagColor(c);

					// Parse labels for polygons.
					if(edges.hasChild("labelAtt"))	{
						PsXmlNode labelAttNode=edges.getChild("labelAtt");
						labelAtt=parseLabelAtt(labelAttNode);
						if(labelAtt!=null) {
							geom.setLabelAttribute(2, labelAtt);
							geom.showPolygonLabels
								(labelAtt.getEntry(5)==1);
							// Check for font.
							String fontName=labelAttNode.getAttribute("name");
							if(fontName!=null) {
								geom.setLabelFont(2, fontName);
								geom.setLabelSize(2, 
													labelAtt.getEntry(6));
								geom.setLabelStyle(2, 
													labelAtt.getEntry(7));
							}
						}
						if(labelAttNode.hasChild("color")) {
							Color colLabel=PsXmlLoader.parseColorRGB
								(labelAttNode, "color");
							geom.setLabelColor(2, colLabel);
						}
					}
				}
				// When color=show appears but there is neither a colors child nor an induced
				// source, a warning is logged and polygon colors stay switched on as set above.
				PsXmlNode colors=PsXmlSrc.getRsrcNode(polygon, "colors");
				if(colors!=null)	{
					Color[] cList=PsXmlLoader.parseColorList(colors, "c");
					if(cList!=null) geom.setPolygonColors(cList);
				} else if(bShowColors && !bInduceColors) {
					PsDebug.warning("Missing individual colors, found <color=show>"
						+" attribute but neither individual edge nor vertex colors.\n");
					bInduceColors=false;
				}
				PsXmlNode normals=PsXmlSrc.getRsrcNode(polygon, "normals");
				if(normals!=null)	{
					PdVector[] dList=PsXmlLoader.parseDoubleList(normals,  "n", null);
					if(dList!=null) geom.setPolygonNormals(dList);
					if(normals.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "thickness");
						geom.setGlobalPolygonNormalSize(d);
					}
					if(normals.hasChild("length"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "length");
						geom.setGlobalPolygonNormalLength(d);
					}
					c=PsXmlLoader.parseColorRGB(normals, "color");
					if(c!=null)	geom.setGlobalPolygonNormalColor(c);
				}
				PsXmlNode thicknesses=PsXmlSrc.getRsrcNode(polygon, "thicknesses");
				if(thicknesses!=null)	{
					// Polygon thicknesses follow the vertex scheme: only the first entry of each
					// th vector is kept.
					PdVector[] dList=PsXmlLoader.parseDoubleList(thicknesses, "th", null);
					if(dList!=null)	{
						PdVector size=new PdVector(dList.length);
						for(int k=0; k<dList.length; k++)
							size.setEntry(k, dList[k].getEntry(0));
						geom.setPolygonSizes(size);
					}
				}
			}

			// Parse all data related to line sets.
			PsXmlNode lineSet=PsXmlSrc.getRsrcNode(geometry[i], "lineSet");
			if(lineSet!=null)	{
				geom.showPolygonStartArrow(
					parseVisibility(lineSet.getAttribute("arrowStart"))==TRUE);
				geom.showPolygonEndArrow(
					parseVisibility(lineSet.getAttribute("arrow"))==TRUE);
				// Lines are shown unless line is present with a value other than show. The other
				// flags mirror those of the polygon section.
				geom.showPolygons(parseVisibility(lineSet.getAttribute("line"))!=FALSE);
				boolean bShowColors
					=parseVisibility(lineSet.getAttribute("color"))==TRUE;
				boolean bInduceColors
					=parseVisibility(lineSet.getAttribute("colorFromPoints"))==TRUE;
				if(bInduceColors && geom.getVertexColors()==null) {
					PsDebug.warning("Missing vertex colors, found <colorFromPoints>"
						+" attribute but missing <color> section of pointSet.\n");
					bInduceColors = false;
				}
				geom.showPolygonColors(bShowColors);
				geom.showElementFromVertexColors(bInduceColors);
				// Compatibility for files written before 361000, the version 3.61 the warning
				// names. If colorFromPoints is shown but the color attribute is missing,
				// parseVisibility gives -1 (UNKNOWN) and polygon colors are switched on anyway. An
				// explicit color=hide gives 0 and is respected.
				if(bShowColors==false && bInduceColors && 
					parseVisibility(lineSet.getAttribute("color")) == -1
					&& m_jvVersion < 361000)
				{
					PsDebug.warning("Found <colorFromPoints> attribute but missing"
						+" <color> attribute.\n\tSolution: save JVX scene again with"
						+" JavaView v.3.61 or later.");
					geom.showPolygonColors(true);
				}
				geom.showPolygonNormals
					(parseVisibility(lineSet.getAttribute("normal"))==TRUE);
				geom.showPolygonNormalArrow
					(parseVisibility(lineSet.getAttribute("normalArrow"))==TRUE);
				geom.showPolygonSizes
					(parseVisibility(lineSet.getAttribute("thicknesses"))==TRUE);
				geom.showSmoothElementColors(
					parseVisibility(lineSet.getAttribute("colorSmooth"))==TRUE);
				geom.showTaggedPolygons
					(parseVisibility(lineSet.getAttribute("lineMark"))!=FALSE);

				geom.setType(32);
				// Lines are stored through the same polygon setters as the polygon section, with
				// their labels in slot 2.
				PsXmlNode lines=PsXmlSrc.getRsrcNode(lineSet, "lines");
				if(lines!=null) {
					PiVector[] l=PsXmlLoader.parseIntegerList(lines, "l", attr);
					if(l!=null)	{
						geom.setDimOfPolygons(-1);
						geom.setNumPolygons(l.length);
						geom.setPolygons(l);
					}
					if(lines.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(lines, "thickness");
						geom.setGlobalPolygonSize(d);
					}
					c=PsXmlLoader.parseColorRGB(lines, "color");
					if(c!=null)	geom.setGlobalPolygonColor(c);
					c=PsXmlLoader.parseColorRGB(lines, "colorTag");
					if(c!=null)	geom.setGlobalPolygonTagColor(c);

					// parse polygon labels
					if(lines.hasChild("labelAtt")) {
						PsXmlNode labelAttNode=lines.getChild("labelAtt");
						labelAtt=parseLabelAtt(labelAttNode);
						if(labelAtt!=null) {
							geom.setLabelAttribute(2, labelAtt);
							geom.showPolygonLabels
								(labelAtt.getEntry(5)==1);
							// check for font
							String fontName=labelAttNode.getAttribute("name");
							if(fontName!=null) {
								geom.setLabelFont(2, fontName);
								geom.setLabelSize(2, 
													labelAtt.getEntry(6));
								geom.setLabelStyle(2, 
													labelAtt.getEntry(7));
							}
						}
						if(labelAttNode.hasChild("color")) {
							Color colLabel=
								PsXmlLoader.parseColorRGB(labelAttNode, "color");
							geom.setLabelColor(2, colLabel);
						}
					}
				}
				// Per-line colors, normals and thicknesses mirror the polygon section and write to
				// the same polygon arrays.
				PsXmlNode colors=PsXmlSrc.getRsrcNode(lineSet, "colors");
				if(colors!=null)	{
					Color[] cList=PsXmlLoader.parseColorList(colors, "c");
					if(cList!=null) geom.setPolygonColors(cList);
				} else if(bShowColors && !bInduceColors) {
					PsDebug.warning("Missing individual colors, found <color=show>"
						+" attribute but neither individual edge nor vertex colors.\n");
					bInduceColors=false;
				}
				PsXmlNode normals=PsXmlSrc.getRsrcNode(lineSet, "normals");
				if(normals!=null)	{
					PdVector[] dList=PsXmlLoader.parseDoubleList(normals,  "n", null);
					if(dList!=null) geom.setPolygonNormals(dList);
					if(normals.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "thickness");
						geom.setGlobalPolygonNormalSize(d);
					}
					if(normals.hasChild("length"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "length");
						geom.setGlobalPolygonNormalLength(d);
					}
					c=PsXmlLoader.parseColorRGB(normals, "color");
					if(c!=null)	geom.setGlobalPolygonNormalColor(c);
				}
				PsXmlNode thicknesses=PsXmlSrc.getRsrcNode(lineSet, "thicknesses");
				if(thicknesses!=null)	{
					PdVector[] dList=PsXmlLoader.parseDoubleList(thicknesses, "th", null);
					if(dList!=null)	{
						PdVector size=new PdVector(dList.length);
						for(int k=0; k<dList.length; k++)
							size.setEntry(k, dList[k].getEntry(0));
						geom.setPolygonSizes(size);
					}
				}
			}

			// Parse all data related to element sets.
			PsXmlNode faceSet=PsXmlSrc.getRsrcNode(geometry[i], "faceSet");
			if(faceSet!=null)	{
				// Faces and edges are shown unless hidden. Normals, normal arrows and the color
				// modes stay off unless set to show.
				geom.showElements(parseVisibility(faceSet.getAttribute("face"))!=FALSE);
				geom.showEdges(parseVisibility(faceSet.getAttribute("edge"))!=FALSE);
				geom.showElementNormals
					(parseVisibility(faceSet.getAttribute("normal"))==TRUE);
				geom.showElementNormalArrow
					(parseVisibility(faceSet.getAttribute("normalArrow"))==TRUE);

				boolean bShowColors
					=parseVisibility(faceSet.getAttribute("color"))==TRUE;
				boolean bInduceColors
					=parseVisibility(faceSet.getAttribute("colorFromPoints"))==TRUE;
				if(bInduceColors && geom.getVertexColors()==null)	{
					PsDebug.warning("Missing vertex colors, found <colorFromPoints>"
						+" attribute but missing <color> section of pointSet.\n");
					bInduceColors = false;
				}
				geom.showElementColors(bShowColors);
				geom.showElementFromVertexColors(bInduceColors);
				// The same pre-361000 compatibility as for lineSet: a missing color attribute
				// together with colorFromPoints switches element colors on.
				if(bShowColors==false && bInduceColors && 
					parseVisibility(faceSet.getAttribute("color")) == -1
					&& m_jvVersion < 361000)
				{
					PsDebug.warning("Found <colorFromPoints> attribute but missing"
						+" <color> attribute.\n\tSolution: save JVX scene again with"
						+" JavaView v.3.61 or later.");
					geom.showElementColors(true);
				}
				geom.showElementBackColor(
					parseVisibility(faceSet.getAttribute("colorBackGlobal"))==TRUE);
				geom.showElementBackColors(
					parseVisibility(faceSet.getAttribute("colorBackLocal"))==TRUE);
				geom.showSmoothElementColors(
					parseVisibility(faceSet.getAttribute("colorSmooth"))==TRUE);
				geom.showEdgeColors
					(parseVisibility(faceSet.getAttribute("colorEdge"))==TRUE);
				geom.showEdgeColorFromElements(
					parseVisibility(faceSet.getAttribute("colorEdgeInduced"))==TRUE);
				// The edge coloring from vertices is checked against vertex colors in the same way
				// as the face coloring above.
				bInduceColors
					=parseVisibility(faceSet.getAttribute("colorEdgeFromPoints"))==TRUE;
				if(bInduceColors && geom.getVertexColors()==null)	{
					PsDebug.warning("Missing vertex colors, found <colorEdgeFromPoints>"
						+" attribute but missing <color> section of pointSet.\n");
					bInduceColors = false;
				}
				geom.showEdgeColorFromVertices(bInduceColors);
				geom.showSmoothEdgeColors(
					parseVisibility(faceSet.getAttribute("colorEdgeSmooth"))==TRUE);

				// Backface display defaults to on. Its value also decides, further below, whether
				// element normals are computed when the file gives none.
				boolean bShowBackface
					=parseVisibility(faceSet.getAttribute("backface"))!=FALSE;
				geom.showBackface(bShowBackface);
				geom.showBoundaries(
					parseVisibility(faceSet.getAttribute("boundary"))==TRUE);
				geom.showSilhouette(
					parseVisibility(faceSet.getAttribute("silhouette"))==TRUE);
				geom.showTaggedElements
					(parseVisibility(faceSet.getAttribute("faceMark"))!=FALSE);

				// Faces are parsed into elements with dimension -1, then global colors, crease
				// angle and labels in slot 3.
				geom.setType(33);
				PsXmlNode faces=PsXmlSrc.getRsrcNode(faceSet, "faces");
				if(faces!=null) {
					PiVector[] element=PsXmlLoader.parseIntegerList(faces, "f", attr);
					if(element!=null)	{
						geom.setDimOfElements(-1);
						geom.setNumElements(element.length);
						geom.setElements(element);
					}
					c=PsXmlLoader.parseColorRGB(faces, "color");
					if(c!=null)	geom.setGlobalElementColor(c);
					c=PsXmlLoader.parseColorRGB(faces, "colorBack");
					if(c!=null)	geom.setGlobalElementBackColor(c);
					c=PsXmlLoader.parseColorRGB(faces, "colorTag");
					if(c!=null) geom.setGlobalElementTagColor(c);

					// The crease angle is applied only when present; fillRsrcTree always writes
					// one for faces.
					if(faces.hasChild("creaseAngle"))	{
						double creaseAngle=PsXmlSrc.getRsrcAsDouble(faces, "creaseAngle");
						geom.setCreaseAngle(creaseAngle);
					}
					// parse element labels
					if(faces.hasChild("labelAtt")) {
						PsXmlNode labelAttNode=faces.getChild("labelAtt");
						labelAtt=parseLabelAtt(labelAttNode);
						if(labelAtt!=null) {
							geom.setLabelAttribute(3, labelAtt);
							geom.showElementLabels
								(labelAtt.getEntry(5)==1);
							// Check for font.
							String fontName=labelAttNode.getAttribute("name");
							if(fontName!=null) {
								geom.setLabelFont(3, fontName);
								geom.setLabelSize(3, 
									labelAtt.getEntry(6));
								geom.setLabelStyle(3, 
									labelAtt.getEntry(7));
							}
						}
						if(labelAttNode.hasChild("color")) {
							Color colLabel=
								PsXmlLoader.parseColorRGB(labelAttNode, "color");
							geom.setLabelColor(3, colLabel);
						}
					}
				}
				// Neighbour data has three cases. A list of nb entries is stored directly. An
				// empty neighbours element sets the inherited optimization flag only for
				// auto=show. A missing element sets the flag unconditionally and logs that equal
				// vertices will be identified. The flag belongs to the loader, not to the
				// geometry, so with several geometries the last faceSet or tetraSet decides it.
				PsXmlNode neighbours=PsXmlSrc.getRsrcNode(faceSet, "neighbours");
				if(neighbours!=null)	{
					PiVector[] neighbour=PsXmlLoader.parseIntegerList(neighbours, "nb", null);
					if(neighbour!=null) geom.setNeighbours(neighbour);
					else // no entry of neighbours, optimization strategy.
						m_bIsEnabledOptimization =
							parseVisibility(neighbours.getAttribute("auto"))==TRUE;
				} else { // no <neighbours> data entry
					m_bIsEnabledOptimization = true;
					PsDebug.message("JVX surface (name="+geom.getName()+")"
						+" with no neighbour information found,"
						+" identifying equal vertices.", false);
				}
				// faceSet edges are a separate edge list, independent of polygons, with their
				// labels in slot 1 and their own global size and colors.
				PsXmlNode edges=PsXmlSrc.getRsrcNode(faceSet, "edges");
				if(edges!=null) {
					PiVector[] iList=PsXmlLoader.parseIntegerList(edges, "e", attr);
					if(iList!=null)	{
						geom.setNumEdges(iList.length);
						geom.setEdges(iList);
					}
					if(edges.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(edges, "thickness");
						geom.setGlobalEdgeSize(d);
					}
					c=PsXmlLoader.parseColorRGB(edges, "color");
					if(c!=null)	geom.setGlobalEdgeColor(c);
					c=PsXmlLoader.parseColorRGB(edges, "colorTag");
					if(c!=null)	geom.setGlobalEdgeTagColor(c);
					if(edges.hasChild("labelAtt"))	{
						PsXmlNode labelAttNode=edges.getChild("labelAtt");
						labelAtt=parseLabelAtt(labelAttNode);
						if(labelAtt!=null) {
							geom.setLabelAttribute(1, labelAtt);
							geom.showEdgeLabels
								(labelAtt.getEntry(5)==1);
							// Check for font.
							String fontName=labelAttNode.getAttribute("name");
							if(fontName!=null) {
								geom.setLabelFont(1, fontName);
								geom.setLabelSize(1, 
													labelAtt.getEntry(6));
								geom.setLabelStyle(1, 
													labelAtt.getEntry(7));
							}
						}
						if(labelAttNode.hasChild("color")) {
							Color colLabel=
							PsXmlLoader.parseColorRGB(labelAttNode, "color");
							geom.setLabelColor(1, colLabel);
						}
					}
				}

				// Per-element colors come from a colors child. Without one, color=show with
				// nothing induced only logs a warning.
				PsXmlNode colors=PsXmlSrc.getRsrcNode(faceSet, "colors");
				if(colors!=null) {
					Color[] cList=PsXmlLoader.parseColorList(colors, "c");
					if(cList!=null) geom.setElementColors(cList);
				} else if(bShowColors && !bInduceColors) {
					PsDebug.warning("Missing individual colors, found <color=show> attribute"
						+" but neither individual element nor vertex colors.\n");
					bInduceColors=false;
				}
				// Back colors come from a colorsBack child, which fillRsrcTree writes only when
				// per-element back colors exist.
				PsXmlNode backColors=PsXmlSrc.getRsrcNode(faceSet, "colorsBack");
				if(backColors!=null)	{
					Color[] cList=PsXmlLoader.parseColorList(backColors, "c");
					if(cList!=null) geom.setElementBackColors(cList);
				}
				// Without a normals element, element normals are computed here only when backfaces
				// are hidden or normals are shown, and only for three-dimensional vertices.
				// Otherwise the geometry stays without element normals.
				PsXmlNode normals=PsXmlSrc.getRsrcNode(faceSet, "normals");
				if(normals!=null)	{
					PdVector[] dList=PsXmlLoader.parseDoubleList(normals,  "n", null);
					if(dList!=null) geom.setElementNormals(dList);
					if(normals.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "thickness");
						geom.setGlobalElementNormalSize(d);
					}
					if(normals.hasChild("length"))	{
						d=PsXmlSrc.getRsrcAsDouble(normals, "length");
						geom.setGlobalElementNormalLength(d);
					}
					c=PsXmlLoader.parseColorRGB(normals, "color");
					if(c!=null)	geom.setGlobalElementNormalColor(c);
				} else {
					// No normal information read, generate element normals ourselves,
					// if we need them and there are some.
					if((!bShowBackface || geom.isShowingElementNormals())
						 && geom.getDimOfVertices()==3)
						geom.makeElementNormals();
				}

				// Parse texture coordinates.
				PsXmlNode textures=PsXmlSrc.getRsrcNode(faceSet, "textures");
				// The texture attribute goes to vertex texture display when the faceSet has no
				// textures child, and to element texture display when it has one.
				boolean bShowTexture
					=parseVisibility(faceSet.getAttribute("texture"))==TRUE;
				if(textures==null) {
					// No texture coordinates, only flag for showing texture.
					geom.showVertexTexture(bShowTexture);
				} else {
					// Deal with the texture.
					geom.showElementTexture(bShowTexture);

					String textureBlend=textures.getAttribute("blend");
					if(textureBlend!=null)	{
						if(textureBlend.equals("replace"))
							geom.setBlendingMode(PgGeometryIf.BLEND_REPLACE);
						else if(textureBlend.equals("material"))
							geom.setBlendingMode(PgGeometryIf.BLEND_MATERIAL);
						else if(textureBlend.equals("alpha"))
							geom.setBlendingMode(PgGeometryIf.BLEND_ALPHA);
						else
							PsDebug.warning("Unknown texture attribute: blend = "+textureBlend);
					} else
						geom.setBlendingMode(PgGeometryIf.BLEND_REPLACE);

					String textureFilter=textures.getAttribute("filter");
					if(textureFilter!=null)	{
						if(textureFilter.equals("direct"))
							geom.setFilterType(PgGeometryIf.FILTER_DIRECT);
						else if(textureFilter.equals("linear"))
							geom.setFilterType(PgGeometryIf.FILTER_LINEAR);
						else if(textureFilter.equals("quadratic"))
							geom.setFilterType(PgGeometryIf.FILTER_QUADRATIC);
						else
							PsDebug.warning("Unknown texture attribute: filter = "+textureFilter);
					} else geom.setFilterType(PgGeometryIf.FILTER_DIRECT);

					String textureSide=textures.getAttribute("side");
					if(textureSide!=null)	{
						if(textureSide.equals("both"))
							geom.setTextureSide(PgGeometryIf.SIDE_BOTH);
						else if(textureSide.equals("front"))
							geom.setTextureSide(PgGeometryIf.SIDE_FRONT);
						else if(textureSide.equals("back"))
							geom.setTextureSide(PgGeometryIf.SIDE_BACK);
						else
							PsDebug.warning("Unknown texture attribute: side = "+textureSide);
					} else geom.setTextureSide(PgGeometryIf.SIDE_BOTH);

					// Parse for element based textures.
					PdVector[] texCoord=PsXmlLoader.parseDoubleList(textures, "t", null);
					// Element texture coordinates are listed corner by corner over all faces. For
					// two triangles six t entries are needed: k runs over faces, kk over their
					// corners, and num counts every corner while copying only entries that exist.
					// A mismatch either way, for example five or seven entries against six
					// corners, warns and discards the element textures. A match discards the
					// vertex textures, so only one kind is kept.
					int noe=geom.getNumElements();
					if(texCoord!=null && noe>0) {
						// Read the coordinates into the element textures.
						// Make element textures if not yet existent.
						geom.assureElementTextures();
						PdVector[][] texture=geom.getElementTextures();
						int elemSize;
						int num=0;
						PiVector[] elem=geom.getElements();
						for(int k=0; k<noe; k++) {
							elemSize=elem[k].getSize();
							for(int kk=0; kk<elemSize; kk++, num++)
								if(num<texCoord.length) texture[k][kk].copy(texCoord[num]);
						}
						if(num!=texCoord.length) {
							PsDebug.warning("element texture coordinates do not"
											+" match elements.");
							geom.setElementTextures(null);
						} else { // eliminate vertex texture coordinates
							geom.setVertexTextures(null);
						}
					}
					// Image, repeat, imageCoords and tiling are read exactly as in the pointSet
					// textures block.
					PsXmlNode image=textures.getChild("image");
					if(image!=null)	{
						PsXmlNode imgUrl=PsXmlSrc.getRsrcNode(image, "url");
						String s;
						if( imgUrl != null )
							s = imgUrl.getContent(); // new way with <url>
						else s = image.getContent(); // old way
						if(imgUrl==null && s!=null)
							PsDebug.warning("Found <image> element not conforming to jvx.dtd, bug"
							+" from previous JavaView.\n\tSolution: save JVX scene again with"
							+" JavaView v.2.50 or later.");
						String repeat=image.getAttribute("repeat");
						if(repeat!=null)	{
							if("no".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_NONE);
							else if("s".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_WIDTH);
							else if("t".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_HEIGHT);
							else if("st".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_BOTH);
						} else
							geom.setTexturePeriodic(PgGeometryIf.PERIODIC_NONE);

						if(s!=null)
							geom.setTextureImageName(s);
					}
					// Parse image coordinates for reassigning texture coordinates.
					PsXmlNode imageCoords=textures.getChild("imageCoords");
					if(imageCoords!=null)	{
						PdVector[] imgVert=PsXmlLoader.parseDoubleList(imageCoords, "p", null);
						if(imgVert!=null) geom.setTextureImageBnd(imgVert);
					}
					// Parse tiling info for wrapping textures periodically.
					PsXmlNode texTiling = textures.getChild("tiling");
					if(texTiling!=null) {
						PiVector repeat = PsXmlLoader.parsePiVector(texTiling, null);
						if(repeat!=null && repeat.getSize()==2) {
							geom.setTextureTiling(new Dimension(
								repeat.getEntry(0), repeat.getEntry(1)));
						} else PsDebug.warning("Found texture <repeat> element with"
								+ " missing or invalid data.");
					}
				}
				// Boundary thickness and colors are applied only when present.
				PsXmlNode boundaries=PsXmlSrc.getRsrcNode(faceSet, "boundaries");
				if(boundaries!=null)	{
					if(boundaries.hasChild("thickness"))	{
						d=PsXmlSrc.getRsrcAsDouble(boundaries, "thickness");
						geom.setGlobalBndSize(d);
					}
					c=PsXmlLoader.parseColorRGB(boundaries, "color");
					if(c!=null)	geom.setGlobalBndColor(c);
					c=PsXmlLoader.parseColorRGB(boundaries, "colorTag");
					if(c!=null) geom.setGlobalBndTagColor(c);
				}
			}

			// Parse geometry with 3D tetraeders.
			PsXmlNode tetraSet =PsXmlSrc.getRsrcNode(geometry[i], "tetraSet");
			if(tetraSet!=null) {
				// Tetra sets share the element and edge flags with faceSet but have no normals,
				// back colors, backface or silhouette attributes.
				geom.showElements(parseVisibility(tetraSet.getAttribute("face"))!=FALSE);
				geom.showEdges(parseVisibility(tetraSet.getAttribute("edge"))!=FALSE);

				boolean bShowColors=parseVisibility(
					tetraSet.getAttribute("color"))==TRUE;
				boolean bInduceColors=parseVisibility(
					tetraSet.getAttribute("colorFromPoints"))==TRUE;
				if(bInduceColors && geom.getVertexColors()==null)	{
					PsDebug.warning("Missing vertex colors, found <colorFromPoints>"
													+" attribute but missing <color> section of pointSet.\n");
					bInduceColors=false;
				}
				// colorFromPoints is checked against vertex colors read in pointSet and is
				// switched off with a warning when none exist.
				geom.showElementColors(bShowColors);
				geom.showElementFromVertexColors(bInduceColors);

				geom.showSmoothElementColors(parseVisibility(
					tetraSet.getAttribute("colorSmooth"))==TRUE);
				geom.showEdgeColors(parseVisibility(
					tetraSet.getAttribute("colorEdge"))==TRUE);
				geom.showEdgeColorFromElements(parseVisibility(
					tetraSet.getAttribute("colorEdgeInduced"))==TRUE);
				bInduceColors=parseVisibility
					(tetraSet.getAttribute("colorEdgeFromPoints"))==TRUE;
				if(bInduceColors && geom.getVertexColors()==null)	{
					PsDebug.warning("Missing vertex colors, found <colorEdgeFromPoints>"
													+" attribute but missing <color> section of pointSet.\n");
					bInduceColors=false;
				}
				geom.showEdgeColorFromVertices(bInduceColors);
				geom.showSmoothEdgeColors(parseVisibility(
					tetraSet.getAttribute("colorEdgeSmooth"))==TRUE);

				geom.showBoundaries
					(parseVisibility(tetraSet.getAttribute("boundary"))==TRUE);
				geom.showTaggedElements
					(parseVisibility(tetraSet.getAttribute("tetraMark"))!=FALSE);

				// Tetras are stored as elements. Unlike faces, no element dimension is set; only
				// count and list are applied.
				geom.setType(34);
				PsXmlNode tetras=PsXmlSrc.getRsrcNode(tetraSet, "tetras");
				if(tetras!=null) {
					PiVector[] element=PsXmlLoader.parseIntegerList(tetras, "tet", attr);
					if(element!=null)	{
						geom.setNumElements(element.length);
						geom.setElements(element);
					}
					c=PsXmlLoader.parseColorRGB(tetras, "color");
					if(c!=null)	geom.setGlobalElementColor(c);
					c=PsXmlLoader.parseColorRGB(tetras, "colorTag");
					if(c!=null)	geom.setGlobalElementTagColor(c);

					// parse element labels
					if(tetras.hasChild("labelAtt"))	{
						PsXmlNode labelAttNode=tetras.getChild("labelAtt");
						labelAtt=parseLabelAtt(labelAttNode);
						if(labelAtt!=null) {
							geom.setLabelAttribute(3, labelAtt);
							geom.showElementLabels
								(labelAtt.getEntry(5)==1);
							// check for font
							String fontName=labelAttNode.getAttribute("name");
							if(fontName!=null) {
								geom.setLabelFont(3, fontName);
								geom.setLabelSize(3, 
										labelAtt.getEntry(6));
								geom.setLabelStyle(3, 
										labelAtt.getEntry(7));
							}
						}
						if(labelAttNode.hasChild("color")) {
							Color colLabel=
							PsXmlLoader.parseColorRGB(labelAttNode, "color");
							geom.setLabelColor(3, colLabel);
						}
					}
				}

				// Neighbours follow the faceSet rule and write the same loader-wide optimization
				// flag.
				PsXmlNode neighbours=PsXmlSrc.getRsrcNode(tetraSet, "neighbours");
				if(neighbours!=null)	{
					PiVector[] neighbour=PsXmlLoader.parseIntegerList(neighbours, "nb", null);
					if(neighbour!=null) geom.setNeighbours(neighbour);
					else // No entry of neighbours, optimization strategy.
						m_bIsEnabledOptimization =
							parseVisibility(neighbours.getAttribute("auto"))==TRUE;
				} else { // No <neighbours> data entry.
					m_bIsEnabledOptimization = true;
					PsDebug.message("JVX surface (name="+geom.getName()+")"
						+" with no neighbour information found,"
						+" identifying equal vertices.", false);
				}
				PsXmlNode colors=PsXmlSrc.getRsrcNode(tetraSet, "colors");
				if(colors!=null) {
					Color[] cList=PsXmlLoader.parseColorList(colors, "c");
					if(cList!=null) geom.setElementColors(cList);
				} else if(bShowColors && !bInduceColors) {
					PsDebug.warning("Missing individual colors, found <color=show>"
												 +" attribute but neither individual element nor vertex colors.\n");
					bInduceColors = false;
				}

				PsXmlNode textures=PsXmlSrc.getRsrcNode(tetraSet, "textures");
				// As with faces, the texture flag goes to vertex texture display without a
				// textures child and to element texture display with one.
				boolean bShowTexture = parseVisibility(tetraSet.getAttribute("texture"))==TRUE;
				if(textures==null)
					geom.showVertexTexture(bShowTexture);
				else {
					geom.showElementTexture(bShowTexture);

					String textureBlend=textures.getAttribute("blend");
					if(textureBlend!=null)
					{
						if(textureBlend.equals("replace"))
							geom.setBlendingMode(PgGeometryIf.BLEND_REPLACE);
						else if(textureBlend.equals("material"))
							geom.setBlendingMode(PgGeometryIf.BLEND_MATERIAL);
						else if(textureBlend.equals("alpha"))
							geom.setBlendingMode(PgGeometryIf.BLEND_ALPHA);
						else
							PsDebug.warning("Unknown texture attribute: blend = "+textureBlend);
					} else
						geom.setBlendingMode(PgGeometryIf.BLEND_REPLACE);

					String textureFilter=textures.getAttribute("filter");
					if(textureFilter!=null) {
						if(textureFilter.equals("direct"))
							geom.setFilterType(PgGeometryIf.FILTER_DIRECT);
						else if(textureFilter.equals("linear"))
							geom.setFilterType(PgGeometryIf.FILTER_LINEAR);
						else if(textureFilter.equals("quadratic"))
							geom.setFilterType(PgGeometryIf.FILTER_QUADRATIC);
						else
							PsDebug.warning("Unknown texture attribute: filter = "+textureFilter);
					} else geom.setFilterType(PgGeometryIf.FILTER_DIRECT);

					String textureSide=textures.getAttribute("side");
					if(textureSide!=null) {
						if(textureSide.equals("both"))
							geom.setTextureSide(PgGeometryIf.SIDE_BOTH);
						else if(textureSide.equals("front"))
							geom.setTextureSide(PgGeometryIf.SIDE_FRONT);
						else if(textureSide.equals("back"))
							geom.setTextureSide(PgGeometryIf.SIDE_BACK);
						else
							PsDebug.warning("Unknown texture attribute: side = "+textureSide);
					} else geom.setTextureSide(PgGeometryIf.SIDE_BOTH);

					// Tetra element textures follow the face scheme, but the texture dimension is
					// first taken from the size of the first t entry. Each corner consumes the
					// next entry in turn, so the list is expected to hold at least one entry per
					// tetra corner. A longer list fails the count check and discards the element
					// textures.
					PdVector[] texCoord=PsXmlLoader.parseDoubleList(textures, "t", null);
					int noe=geom.getNumElements();
					if(texCoord!=null && noe>0) {
						int dimOfTex=texCoord[0].getSize();
						geom.setDimOfTextures(dimOfTex);
						geom.assureElementTextures();
						PdVector[][] texture=geom.getElementTextures();
						int elemSize;
						int num=0;
						PiVector[] elem=geom.getElements();
						for(int k=0; k<noe; k++) {  
							elemSize=elem[k].getSize();
							for(int kk=0; kk<elemSize; kk++)
								texture[k][kk].copy(texCoord[num++]);
						}
						if(num!=texCoord.length)	{
							PsDebug.warning("element texture coordinates do not match"
														 +" elements.");
							geom.setElementTextures(null);
						} else geom.setVertexTextures(null);
					}
					PsXmlNode image=textures.getChild("image");
					if(image!=null)	{
						PsXmlNode imgUrl = PsXmlSrc.getRsrcNode(image, "url");
						String s;
						if(imgUrl != null)
							s = imgUrl.getContent(); // new way with <url>
						else s = image.getContent(); // old way
						if(imgUrl==null && s!=null)
							PsDebug.warning("Found <image> element not conforming to jvx.dtd, bug"
							+" from previous JavaView.\n\tSolution: save JVX scene again with"
							+" JavaView v.2.50 or later.");
						String repeat=image.getAttribute("repeat");
						if(repeat!=null) {
							if("no".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_NONE);
							else if("s".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_WIDTH);
							else if("t".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_HEIGHT);
							else if("st".equals(repeat))
								geom.setTexturePeriodic(PgGeometryIf.PERIODIC_BOTH);
						} else
							geom.setTexturePeriodic(PgGeometryIf.PERIODIC_NONE);

						if(s!=null) geom.setTextureImageName(s);
					}
					PsXmlNode imageCoords=textures.getChild("imageCoords");
					if(imageCoords!=null) {
						PdVector[] imgVert=PsXmlLoader.parseDoubleList(imageCoords, "p", null);
						if(imgVert!=null) geom.setTextureImageBnd(imgVert);
					}
					PsXmlNode texTiling = textures.getChild("tiling");
					if(texTiling!=null) {
						PiVector repeat = PsXmlLoader.parsePiVector(texTiling, null);
						if(repeat!=null && repeat.getSize()==2) {
							geom.setTextureTiling(new Dimension(
								repeat.getEntry(0), repeat.getEntry(1)));
						} else PsDebug.warning("Found texture <repeat> element with"
								+ " missing or invalid data.");
					}
				} 
				// Boundary styling is read as in faceSet.
				PsXmlNode boundaries=PsXmlSrc.getRsrcNode(tetraSet, "boundaries");
				if(boundaries!=null) {
					if(boundaries.hasChild("thickness")) {
						d=PsXmlSrc.getRsrcAsDouble(boundaries, "thickness");
						geom.setGlobalBndSize(d);
					}
					c=PsXmlLoader.parseColorRGB(boundaries, "color");
					if(c!=null)	geom.setGlobalBndColor(c);
					c=PsXmlLoader.parseColorRGB(boundaries, "colorTag");
					if(c!=null) geom.setGlobalBndTagColor(c);
				}
			}

			// Parse vector fields.
			PsXmlNode[] vectorField=PsXmlSrc.getRsrcNodes(geometry[i], "vectorField");
			if(vectorField!=null && vectorField.length>0) {
				geom.setNumVectorFields(vectorField.length);
				geom.showVectorFields(true);
				for(j=0; j<vectorField.length; j++)	{
					String vfName=vectorField[j].getAttribute("name");
					if(vfName!=null) geom.setVectorFieldName(j,vfName);

					String base=vectorField[j].getAttribute("base");
					// A base of element makes the field element based. Any other given value makes
					// it vertex based, and a missing attribute leaves the default.
					if(base!=null)
						geom.setVectorElementBased(j, base.equals("element"));

					// Vectors and their materials are shown unless hidden; arrows and colors are
					// shown only for show.
					geom.showVectorField
						(j, parseVisibility(vectorField[j].getAttribute("vector"))!=FALSE);
					geom.showVectorFieldMaterials
						(j, parseVisibility(vectorField[j].getAttribute("material"))!=FALSE);
					geom.showVectorArrows
						(j, parseVisibility(vectorField[j].getAttribute("arrow"))==TRUE);
					geom.showVectorColors
						(j, parseVisibility(vectorField[j].getAttribute("color"))==TRUE);

					PsXmlNode vectors=PsXmlSrc.getRsrcNode(vectorField[j], "vectors");
					if(vectors!=null)	{
						PdVector[] dList=PsXmlLoader.parseDoubleList(vectors, "v", attr);
						if(dList!=null)	{
							int num=dList.length;
							// Field size and vector dimension come from the parsed list, the
							// dimension from its first entry. An empty or unreadable list leaves
							// the field without vectors.
							if(num>0)	{
								geom.setNumVectors(j, num, dList[0].getSize());
								geom.setVectors(j, dList);
							}
						}
						if(vectors.hasChild("thickness"))	 {
							d=PsXmlSrc.getRsrcAsDouble(vectors, "thickness");
							geom.setGlobalVectorSize(j, d);
						}
						if(vectors.hasChild("length"))	{
							d=PsXmlSrc.getRsrcAsDouble(vectors, "length");
							geom.setGlobalVectorLength(j, d);
						}
						c=PsXmlLoader.parseColorRGB(vectors, "color");
						if(c!=null)	geom.setGlobalVectorColor(j, c);
					}
					// Per-vector colors are optional and independent of the vectors child.
					PsXmlNode colors=PsXmlSrc.getRsrcNode(vectorField[j], "colors");
					if(colors!=null) {
						Color[] cList=PsXmlLoader.parseColorList(colors, "c");
						if(cList!=null) geom.setVectorColors(j, cList);
					}
				}
			}

			// parse center node
			PsXmlNode center=PsXmlSrc.getRsrcNode(geometry[i], "center");
			// The center is shown when visible is missing or equals show ignoring case. Whatever
			// parsePdVector returns for the p child, including null, is passed to setCenter.
			if(center!=null) {
				String visib=center.getAttribute("visible"); // is center visible?
				geom.showCenter(visib==null||visib.equalsIgnoreCase("show"));
				PdVector cen=PsXmlLoader.parsePdVector(center, "p", null);
				geom.setCenter(cen);
			}
			// Primitive?
			PsXmlNode primitive=PsXmlSrc.getRsrcNode(geometry[i], "primitive");
			// A primitive element is only reported; nothing from it reaches the geometry.
			if(primitive!=null) 
				PsDebug.warning("parsing of primitives not implemented yet.");
			// Transform data.
			PsXmlNode transform=geometry[i].getChild("transform");
			if(transform!=null) {
				if( transform.hasChild("modelMat") )
				{
					// A model matrix is applied only when its child exists and parses.
					PdMatrix modelMat = PsXmlLoader.parsePdMatrix(transform, "modelMat");
					if(modelMat!=null) geom.setModelMatrix(modelMat);
				}
				PsXmlNode ambient=transform.getChild("ambient");
				if(ambient!=null) {
					String ambientDim=ambient.getAttribute("dim");
					String ambientSpace=ambient.getAttribute("space");
					String ambientProj=ambient.getAttribute("projection");

					// The ambient space is set only when dim, space and projection are all given.
					// Dim is the vertex dimension, as fillRsrcTree writes it, so spherical with
					// dim 3 selects the S2 constant and hyperbolic with dim 4 the H3 constant. An
					// unsupported combination returns null from the whole parse, so one bad
					// transform drops every geometry of the file.
					if(ambientSpace!=null && ambientDim!=null && ambientProj!=null) {
						int dim=Integer.parseInt(ambientDim);

						if(ambientSpace.equalsIgnoreCase("euclidean")) {

							if(dim==1) geom.setAmbientSpace(PgGeometryIf.AMBIENT_R1_EUCLIDEAN);
							else if(dim==2) geom.setAmbientSpace(PgGeometryIf.AMBIENT_R2_EUCLIDEAN);
							else if(dim==3) geom.setAmbientSpace(PgGeometryIf.AMBIENT_R3_EUCLIDEAN);
							else if(dim==4) geom.setAmbientSpace(PgGeometryIf.AMBIENT_R4_EUCLIDEAN);
							else if(dim==5) geom.setAmbientSpace(PgGeometryIf.AMBIENT_R5_EUCLIDEAN);
							else {
								PsDebug.warning("combination of ambient space and"
												+" dimension not allowed");
								return null;
							}
							// Euclidean and spherical spaces accept only parallel or stereographic
							// projection, matched without regard to case.
							if(ambientProj.equalsIgnoreCase("parallel"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_PARALLEL);
							else if(ambientProj.equalsIgnoreCase("stereographic"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_STEREOGRAPHIC);
							else {
								PsDebug.warning("combination of ambient space and"
												+" projection not allowed");								  
								return null;
							}
						}
						else if(ambientSpace.equalsIgnoreCase("spherical")) {
							if(dim==2) geom.setAmbientSpace(PgGeometryIf.AMBIENT_S1_SPHERE);
							else if(dim==3) geom.setAmbientSpace(PgGeometryIf.AMBIENT_S2_SPHERE);
							else if(dim==4) geom.setAmbientSpace(PgGeometryIf.AMBIENT_S3_SPHERE);
							else if(dim==5) geom.setAmbientSpace(PgGeometryIf.AMBIENT_S4_SPHERE);
							else {
								PsDebug.warning("combination of ambient space and"
												+" dimension not allowed");
								return null;
							}
							if(ambientProj.equalsIgnoreCase("parallel"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_PARALLEL);
							else if(ambientProj.equalsIgnoreCase("stereographic"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_STEREOGRAPHIC);
							else {
								PsDebug.warning("combination of ambient space and"
												+" projection not allowed");								  
								return null;
							}
						}
						else if(ambientSpace.equalsIgnoreCase("hyperbolic")) {
							if(dim==3) geom.setAmbientSpace(PgGeometryIf.AMBIENT_H2_HYPERBOLIC);
							else if(dim==4)geom.setAmbientSpace(PgGeometryIf.AMBIENT_H3_HYPERBOLIC);
							else if(dim==5)geom.setAmbientSpace(PgGeometryIf.AMBIENT_H4_HYPERBOLIC);
							else {
								PsDebug.warning("combination of ambient space and"
												+" dimension not allowed");
								return null;
							}
							// Hyperbolic spaces accept parallel, poincare, klein or uhs, the names
							// fillRsrcTree writes for the hyperbolic projections.
							if(ambientProj.equalsIgnoreCase("parallel"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_PARALLEL);
							else if(ambientProj.equalsIgnoreCase("poincare"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_POINCARE_BALL);
							else if(ambientProj.equalsIgnoreCase("klein"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_KLEIN_BALL);
							else if(ambientProj.equalsIgnoreCase("uhs"))
								geom.setAmbientProjection(PgGeometryIf.PROJ_UPPER_HALFSPACE);
							else {
								PsDebug.warning("combination of ambient space and"
												+" projection not allowed");								  
								return null;
							}
						}
						else if(ambientSpace.equalsIgnoreCase("lorentz")) {
							// A lorentz space is recognized by name but rejected, ending the parse
							// with null like an unknown space.
							PsDebug.warning("not implemented yet, ambient space = "
											+ambientSpace);
							return null;
						}
						else {
							PsDebug.warning("unknown ambient space = "+ambientSpace);
							return null;
						}
					}
					// Parse ambient matrices.
					PdMatrix ambientMat = PsXmlLoader.parsePdMatrix(ambient, "ambientMat");
					PdMatrix ambientInvMat = PsXmlLoader.parsePdMatrix(ambient, "ambientInvMat");
					if(ambientMat!=null && ambientInvMat!=null)
						geom.setAmbientMatrix(ambientMat, ambientInvMat);
				}
			}
		}
	} else PsDebug.warning("missing XML node <geometries>.");

	// Parse the geometry documentation, all blocks can at most appear once.
	PsXmlNode child=PsXmlSrc.getRsrcNode(root, "authors");
	PsAuthorInfo authorInfo=null;
	if(child!=null) {
		authorInfo=new PsAuthorInfo();
		authorInfo.setXmlNode(child);
	}
	child=PsXmlSrc.getRsrcNode(root, "description");
	PsGeometryInfo geometryInfo=null;
	if(child!=null)	{
		geometryInfo=new PsGeometryInfo();
		geometryInfo.setXmlNode(child, null);
	}
	// With no geometries parsed, the documentation is read but dropped and null is returned.
	if(m_geom!=null)	{
		// Fill documentation back into each geometry.
		for(i=0; i<m_geom.length; i++)	{
			if(authorInfo!=null) m_geom[i].setAuthorInfo(authorInfo);
			if(geometryInfo!=null) m_geom[i].setGeometryInfo(geometryInfo);
		}
	}
	return m_geom;
}

/**
 * Fill the given resource tree with geometry information.
 */
protected PsXmlSrc fillRsrcTree(PsXmlSrc src, PgJvxSrc[] m_geom) {
	// Null is returned for a null or empty array or a null first entry, because the header, author
	// and description blocks below all come from the first geometry.
	if(m_geom==null || m_geom.length==0 || m_geom[0] ==null)
	return null;
	boolean bIncludeHeader=true;
	boolean bIncludeAuthor=true;
	boolean bIncludeInfo=true;
	boolean bIncludeNormals=true;
	boolean bIncludeColors=true;
	boolean bIncludeTexture=true;
	boolean bIncludeVectors=true;
	// Without the inherited option object every block is included. Otherwise its entries 0 to 6
	// select header, author, description, normals, colors, textures and vector fields, in that
	// order.
	if(m_geometryOption!=null)	{
		bIncludeHeader=m_geometryOption.get(0);
		bIncludeAuthor=m_geometryOption.get(1);
		bIncludeInfo  =m_geometryOption.get(2);
		bIncludeNormals=m_geometryOption.get(3);
		bIncludeColors=m_geometryOption.get(4);
		bIncludeTexture=m_geometryOption.get(5);
		bIncludeVectors=m_geometryOption.get(6);
	}

	// A caller may pass an existing tree. Its root is reused if present, and the blocks below are
	// appended to it.
	if(src==null) src=new PsXmlSrc();
	PsXmlNode root=src.getRootNode();
	if(root==null) {
		root=new PsXmlNode("jvx-model");
		src.setRootNode(root);
	}
	PgJvxSrc geom=m_geom[0];
	boolean bHasModel=false, bHasAmbient=false;
	// show header data
	src.setDocName("jvx-model");
	src.setDocType("http://www.javaview.de/rsrc/jvx.dtd");
	// Three meta elements are added, carrying generator, dtd version and date. parseRsrcTree reads
	// the generator and dtd back.
	if(bIncludeHeader) {
		PsXmlNode meta=root.addChild("meta");
		meta.addAttribute("generator", PsConfig.getProgramAndVersion());
		meta=root.addChild("meta");
		// The dtd version is written as the major number, a two-digit revision and, when nonzero,
		// a three-digit correction, all zero-padded. {1, 7, 3} becomes 1.07.003 and {1, 12, 0}
		// becomes 1.12. parseRsrcTree splits this back on periods and compares only the major
		// part.
		int[] dtdVer=PsConfig.getVersion(11);
		String ver=""+dtdVer[0]+".";
		if(dtdVer[1]<10) ver = ver+"0";
		ver = ver+String.valueOf(dtdVer[1]);
		if(dtdVer[2] != 0) {
			ver += ".";
			if(dtdVer[2]<10) ver += "00"; else if(dtdVer[2]<100) ver += "0";
			ver += String.valueOf(dtdVer[2]);
		}
		meta.addAttribute("dtd", ver);
		meta=root.addChild("meta");
		meta.addAttribute("date", (new Date()).toString());
		PsXmlNode version=root.addChild("version",  geom.getVersion());
		version.addAttribute("type", geom.getVersionType());
		// The title falls back to the first geometry's name when it has none.
		if(geom.getTitle()!=null) root.addChild("title", geom.getTitle());
		else root.addChild("title", geom.getName());
	}

	if(bIncludeAuthor) {
		PsAuthorInfo author=geom.getAuthorInfo();
		// Authors are written only when at least one is recorded and the info yields a node.
		if(author!=null && author.getNumAuthors()>0) {
			PsXmlNode authors=author.getXmlNode();
			if(authors!=null) root.addChild(authors);
		}
	}
	if(bIncludeInfo) {
		PsGeometryInfo geometryInfo=geom.getGeometryInfo();
		if(geometryInfo!=null) {
			PsXmlNode description=geometryInfo.getXmlNode();
			if(description!=null) root.addChild(description);
		}
	}
	PsXmlNode geometries=root.addChild("geometries");
	// Each geometry becomes one geometry element carrying its name. visible=hide is written only
	// for hidden geometries, matching the reader's default of visible.
	for(int i=0; i<m_geom.length; i++) {
		geom=m_geom[i];
		PsXmlNode geometry=geometries.addChild("geometry");
		geometry.addAttribute("name", geom.getName());
		if(geom.isVisible()==false) geometry.addAttribute("visible","hide");

		int geomType=geom.getType();
		// The unknown type -1 is logged and replaced by the type code whose branch writes only a
		// pointSet, so the file still contains the vertex data.
		if(geomType==-1) {
			PsDebug.error("geom = "+geom.getName()+" has unknown geometry type,"
				+" JVX may not conform to jvx.dtd.");
			geomType=30;
		}

		// Fill the vertex data.
		if(geomType==30
			 || geomType==31
			 || geomType==32
			 || geomType==33
			 || geomType==34)
		{
			// All five known type codes share the pointSet block, because polygons, lines, faces
			// and tetras index into the vertex list. A type outside these codes gets no pointSet.
			PsXmlNode pointSet=geometry.addChild("pointSet");
			pointSet.addAttribute("dim", String.valueOf(geom.getDimOfVertices()));
			if(geom.isShowingVertices()) pointSet.addAttribute("point","show");
			else pointSet.addAttribute("point","hide");

			// Display flags are written only when the data they refer to exists and the matching
			// include option is on. A reloaded file therefore never has color=show on the points
			// without colors to show.
			if(bIncludeColors && geom.isShowingVertexColors()
				&& geom.getVertexColors()!=null)
				pointSet.addAttribute("color", "show");
			if(bIncludeNormals && geom.isShowingVertexNormals()
				&& geom.getVertexNormals()!=null)
			 	pointSet.addAttribute("normal", "show");
			if(bIncludeNormals && geom.isShowingVertexNormalArrow()
				&& geom.getVertexNormals()!=null)
				pointSet.addAttribute("normalArrow", "show");
			if(geom.isShowingVertexSizes()
				 && geom.getVertexSizes()!=null)
				pointSet.addAttribute("thicknesses", "show");
			// Tag marks and outlines default to on in the reader, so they are written only when
			// off, as hide.
			if(!geom.isShowingTaggedVertices())
				pointSet.addAttribute("pointMark", "hide");
			if(!geom.isShowingVertexOutline())
				pointSet.addAttribute("pointOutline", "hide");

			PsXmlNode points=pointSet.addChild("points");
			PsXmlLoader.addVectorList( points, "p", geom.getVertices(), geom.getNumVertices() );
			// A thickness child is always written for points, while global colors are written only
			// when set.
			points.addChild("thickness", geom.getGlobalVertexSize());
			if(geom.getGlobalVertexColor()!=null) {
				PsXmlLoader.addColor( points, "color", geom.getGlobalVertexColor() );
			}
			if(geom.getGlobalVertexTagColor()!=null) {
				PsXmlLoader.addColor( points, "colorTag", geom.getGlobalVertexTagColor() );
			}
			// vertex labels
			if(geom.isShowingIndices()
				 || geom.isShowingVertexLabels() || !geom.isEnabledIndexLabels()) {
				// A labelAtt node is written when indices or vertex labels are shown, or when
				// index labels are disabled so that auto=hide can be stored. A clone of the stored
				// vector is padded to eight entries, then entries 5, 6 and 7 are set to visible,
				// the current label size and style. Without a stored vector a bare visible node is
				// written.
				PiVector labelAtt=geom.getLabelAttribute(0);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					// The cast truncates a fractional label size: 12.5 becomes 12.
					labelAtt.setEntry(6, (int)geom.getLabelSize(0));
					labelAtt.setEntry(7, geom.getLabelStyle(0));
					labelAttNode = fillLabelAttr( labelAtt, geom.getLabelFont(0) );
				} else
					labelAttNode=fillLabelAttr(true);
				if(!geom.isEnabledIndexLabels())
					labelAttNode.addAttribute("auto", "hide");
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(0) );
				points.addChild(labelAttNode);
			}
			// Per-vertex colors are written whenever colors are included, even if not shown;
			// display is governed by the color attribute above.
			if(bIncludeColors && geom.getVertexColors()!=null)	{
				PsXmlNode colors=pointSet.addChild("colors");
				colors.addAttribute("type", "rgb");
				PsXmlLoader.addVectorList( colors, "c", geom.getVertexColors(), geom.getNumVertices() );
			}

			if(bIncludeNormals && geom.getVertexNormals()!=null)	{
				PsXmlNode normals=pointSet.addChild("normals");
				PsXmlLoader.addVectorList( normals, "n", geom.getVertexNormals(), geom.getNumVertices() );
				normals.addChild("thickness", geom.getGlobalVertexNormalSize());
				normals.addChild("length", geom.getGlobalVertexNormalLength());
				if(geom.getGlobalVertexNormalColor()!=null)	{
					PsXmlLoader.addColor( normals, "color", geom.getGlobalVertexNormalColor() );
				}
			}
			// The dim attribute is always 2. Blend is written for all three known modes, but
			// direct filtering and both sides are omitted, since the reader falls back to exactly
			// those when the attribute is missing.
			if(bIncludeTexture && geom.getVertexTextures()!=null) {
				PsXmlNode textures=pointSet.addChild("textures");
				textures.addAttribute("dim", String.valueOf(2));				
				if(geom.getBlendingMode()==PgGeometryIf.BLEND_REPLACE)
					textures.addAttribute("blend", "replace");
				else if(geom.getBlendingMode()==PgGeometryIf.BLEND_MATERIAL)
					textures.addAttribute("blend", "material");
				else if(geom.getBlendingMode()==PgGeometryIf.BLEND_ALPHA)
					textures.addAttribute("blend", "alpha");

				if(geom.getFilterType() == PgGeometryIf.FILTER_LINEAR)
					textures.addAttribute("filter", "linear");
				else if(geom.getFilterType() == PgGeometryIf.FILTER_QUADRATIC)
					textures.addAttribute("filter", "quadratic");

				if(geom.getTextureSide()==PgGeometryIf.SIDE_FRONT)
				textures.addAttribute("side", "front");
				else if(geom.getTextureSide()==PgGeometryIf.SIDE_BACK)
				textures.addAttribute("side", "back");

				PsXmlLoader.addVectorList( textures, "t", geom.getVertexTextures(), geom.getNumVertices() );

				// Write down the texture images.
				if(geom.getTextureImage()!=null) {
					// An image element is written only when the geometry holds a texture image.
					// The url child carries the image name even when that name is missing, after a
					// warning.
					PsXmlNode image=textures.addChild("image");
					String textureFileName = geom.getTextureImageName();
					if( textureFileName == null)
						PsDebug.warning( "missing texture filename." );
					image.addChild("url", textureFileName);
					int per=geom.getTexturePeriodic();
					if(per==PgGeometryIf.PERIODIC_NONE)
						image.addAttribute("repeat", "no");
					else if(per==PgGeometryIf.PERIODIC_BOTH)
						image.addAttribute("repeat", "st");
					else if(per==PgGeometryIf.PERIODIC_WIDTH)
						image.addAttribute("repeat", "s");
					else if(per==PgGeometryIf.PERIODIC_HEIGHT)
						image.addAttribute("repeat", "t");

					// imageCoords is written only when the region differs from the unit square
					// from (0,0) to (1,1). A change in any one of the four coordinates is enough.
					PdVector[] imgVert=geom.getTextureImageBnd();
					if( imgVert[0].getEntry(0)!=0
						|| imgVert[0].getEntry(1)!=0
						|| imgVert[1].getEntry(0)!=1
						|| imgVert[1].getEntry(1)!=1 )
					{
						PsXmlNode imageCoords=textures.addChild("imageCoords");
						PsXmlLoader.addVectorList( imageCoords, "p", imgVert, 2 );
					}
				}
				// tiling of texture coordinates
				Dimension dimTiling = geom.getTextureTiling();
				textures.addChild("tiling",
					Integer.toString(dimTiling.width)+" "
					+Integer.toString(dimTiling.height));
			}
			// Vertex sizes are written whenever present, independent of the include options.
			if(geom.getVertexSizes()!=null)	{
				PsXmlNode thicknesses=pointSet.addChild("thicknesses");
				PsXmlLoader.addVectorList( thicknesses, "th", geom.getVertexSizes(), geom.getNumVertices() );
			}
		}
		// Only geometries of the polygon type code get a polygon element. edge is always written
		// explicitly as show or hide.
		if(geomType==31)	{
			PsXmlNode polygon=geometry.addChild("polygon");
			if(geom.isShowingPolygons())	polygon.addAttribute("edge", "show");
			else polygon.addAttribute("edge", "hide");
			if(geom.isShowingPolygonStartArrow())
				polygon.addAttribute("arrowStart", "show");
			if(geom.isShowingPolygonEndArrow())
				polygon.addAttribute("arrow", "show");
			// color=show requires either per-polygon colors or colors induced from vertices, so
			// the reader will not warn about a missing color source.
			if(bIncludeColors && geom.isShowingPolygonColors()
				 && (geom.getPolygonColors()!=null 
						 || geom.isShowingElementFromVertexColors()))
				polygon.addAttribute("color", "show");
			if(bIncludeColors && geom.isShowingElementFromVertexColors())
				polygon.addAttribute("colorFromPoints", "show");
			if(bIncludeColors && geom.isShowingSmoothElementColors())
				polygon.addAttribute("colorSmooth", "show");
			if(bIncludeNormals && geom.isShowingPolygonNormals())
			 	polygon.addAttribute("normal", "show");
			if(bIncludeNormals && geom.isShowingPolygonNormalArrow())
			 	polygon.addAttribute("normalArrow", "show");
			if(!geom.isShowingTaggedPolygons())
				polygon.addAttribute("edgeMark", "hide");
			// thicknesses=show needs both the display flag and the size data.
			if(geom.isShowingPolygonSizes()
				 && geom.getPolygonSizes()!=null)
				polygon.addAttribute("thicknesses", "show");
			
			PsXmlNode edges=polygon.addChild("edges");
			PsXmlLoader.addVectorList( edges, "e", geom.getPolygons(), geom.getNumPolygons() );
			// Edge thickness is always written; global and tag colors only when set.
			edges.addChild("thickness", geom.getGlobalPolygonSize());
			if(geom.getGlobalPolygonColor()!=null) {
				PsXmlLoader.addColor( edges, "color", geom.getGlobalPolygonColor() );
			}
			if(geom.getGlobalPolygonTagColor()!=null) {
				PsXmlLoader.addColor( edges, "colorTag", geom.getGlobalPolygonTagColor() );
			}
			// polygon labels
			if(geom.isShowingIndices()
				 || geom.isShowingPolygonLabels())	{
				PiVector labelAtt=geom.getLabelAttribute(2);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					labelAtt.setEntry(6, (int)geom.getLabelSize(2));
					labelAtt.setEntry(7, geom.getLabelStyle(2));
					labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(2) );
				} else
					labelAttNode=fillLabelAttr(true);
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(2) );
				edges.addChild(labelAttNode);
			}
			// Colors, normals and thicknesses are written with the polygon count and are gated
			// like the vertex data.
			if(bIncludeColors && geom.getPolygonColors()!=null)	{
				PsXmlNode colors=polygon.addChild("colors");
				colors.addAttribute("type", "rgb");
				PsXmlLoader.addVectorList( colors, "c", geom.getPolygonColors(), geom.getNumPolygons() );
			}
			if(bIncludeNormals && geom.getPolygonNormals()!=null)	{
				PsXmlNode normals=polygon.addChild("normals");
				PsXmlLoader.addVectorList( normals, "n", geom.getPolygonNormals(), geom.getNumPolygons() );
				normals.addChild("thickness", geom.getGlobalPolygonNormalSize());
				normals.addChild("length", geom.getGlobalPolygonNormalLength());
				if(geom.getGlobalPolygonNormalColor()!=null) {
					PsXmlLoader.addColor( normals, "color", geom.getGlobalPolygonNormalColor() );
				}
			}
			if(geom.getPolygonSizes()!=null)	{
				PsXmlNode thicknesses=polygon.addChild("thicknesses");
				PsXmlLoader.addVectorList( thicknesses, "th", geom.getPolygonSizes(), geom.getNumPolygons() );
			}
		}
		if(geomType==32)	{
			// lineSet mirrors the polygon block, using the attribute names line and lineMark and
			// entries named l inside lines.
			PsXmlNode lineSet=geometry.addChild("lineSet");
			if(geom.isShowingPolygons())	lineSet.addAttribute("line", "show");
			else lineSet.addAttribute("line", "hide");
			if(geom.isShowingPolygonStartArrow())
				lineSet.addAttribute("arrowStart", "show");
			if(geom.isShowingPolygonEndArrow())
				lineSet.addAttribute("arrow", "show");
			if(bIncludeColors && geom.isShowingPolygonColors()
				 && (geom.getPolygonColors()!=null
						 || geom.isShowingElementFromVertexColors()))
				lineSet.addAttribute("color", "show");
			if(bIncludeColors && geom.isShowingElementFromVertexColors())
				lineSet.addAttribute("colorFromPoints", "show");
			if(bIncludeColors && geom.isShowingSmoothElementColors())
				lineSet.addAttribute("colorSmooth", "show");
			if(bIncludeNormals && geom.isShowingPolygonNormals())
			 	lineSet.addAttribute("normal", "show");
			if(bIncludeNormals && geom.isShowingPolygonNormalArrow())
			 	lineSet.addAttribute("normalArrow", "show");
			if(!geom.isShowingTaggedPolygons())
				lineSet.addAttribute("lineMark", "hide");
			if(geom.isShowingPolygonSizes()
				 && geom.getPolygonSizes()!=null)
				lineSet.addAttribute("thicknesses", "show");

			PsXmlNode lines=lineSet.addChild("lines");
			PsXmlLoader.addVectorList( lines, "l", geom.getPolygons(), geom.getNumPolygons() );
			lines.addChild("thickness", geom.getGlobalPolygonSize());
			if(geom.getGlobalPolygonColor()!=null) {
				PsXmlLoader.addColor( lines, "color", geom.getGlobalPolygonColor() );
			}
			if(geom.getGlobalPolygonTagColor()!=null) {
				PsXmlLoader.addColor( lines, "colorTag", geom.getGlobalPolygonTagColor());
			}
			// polygon labels
			if(geom.isShowingIndices()
				 || geom.isShowingPolygonLabels())	{
				PiVector labelAtt=geom.getLabelAttribute(2);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					labelAtt.setEntry(6, (int)geom.getLabelSize(2));
					labelAtt.setEntry(7, geom.getLabelStyle(2));
					labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(2) );
				} else
					labelAttNode=fillLabelAttr(true);
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(2) );
				lines.addChild(labelAttNode);
			}
			if(bIncludeColors && geom.getPolygonColors()!=null)	{
				PsXmlNode colors=lineSet.addChild("colors");
				colors.addAttribute("type", "rgb");
				PsXmlLoader.addVectorList( colors, "c", geom.getPolygonColors(), geom.getNumPolygons() );
			}
			if(bIncludeNormals && geom.getPolygonNormals()!=null)	{
				PsXmlNode normals=lineSet.addChild("normals");
				PsXmlLoader.addVectorList( normals, "n", geom.getPolygonNormals(), geom.getNumPolygons() );
				normals.addChild("thickness", geom.getGlobalPolygonNormalSize());
				normals.addChild("length", geom.getGlobalPolygonNormalLength());
				if(geom.getGlobalPolygonNormalColor()!=null) {
					PsXmlLoader.addColor( normals, "color", geom.getGlobalPolygonNormalColor() );
				}
			}
			if(geom.getPolygonSizes()!=null)	{
				PsXmlNode thicknesses=lineSet.addChild("thicknesses");
				PsXmlLoader.addVectorList( thicknesses, "th", geom.getPolygonSizes(), geom.getNumPolygons() );
			}
		}
		if(geomType==33)	{
			// faceSet writes face and edge explicitly and the remaining flags only where they
			// differ from the reader's defaults.
			PsXmlNode elementSet=geometry.addChild("faceSet");
			if(geom.isShowingElements())
				elementSet.addAttribute("face", "show");
			else elementSet.addAttribute("face", "hide");

			if(geom.isShowingEdges()) 
				elementSet.addAttribute("edge", "show");
			else elementSet.addAttribute("edge", "hide");

			if(bIncludeColors && geom.isShowingElementColors()
				 && (geom.getElementColors()!=null
						 || geom.isShowingElementFromVertexColors()))
				elementSet.addAttribute("color", "show");
			if(geom.isShowingElementBackColor())
				elementSet.addAttribute("colorBackGlobal", "show");
			if(bIncludeColors && geom.isShowingElementBackColors()
				 && geom.getElementBackColors()!=null)
				elementSet.addAttribute("colorBackLocal", "show");
			if(bIncludeColors && geom.isShowingElementFromVertexColors())
				elementSet.addAttribute("colorFromPoints", "show");
			if(bIncludeColors && geom.isShowingSmoothElementColors())
				elementSet.addAttribute("colorSmooth", "show");
			if(bIncludeColors && geom.isShowingEdgeColors())
				elementSet.addAttribute("colorEdge", "show");
			if(bIncludeColors && geom.isShowingEdgeColorFromElements())
				elementSet.addAttribute("colorEdgeInduced", "show");
			if(bIncludeColors && geom.isShowingEdgeColorFromVertices())
				elementSet.addAttribute("colorEdgeFromPoints", "show");
			if(bIncludeColors && geom.isShowingSmoothEdgeColors())
				elementSet.addAttribute("colorEdgeSmooth", "show");
			if(bIncludeNormals && geom.isShowingElementNormals()
				 && geom.getElementNormals()!=null)
				elementSet.addAttribute("normal", "show");
			if(bIncludeNormals && geom.isShowingElementNormalArrow()
				 && geom.getElementNormals()!=null)
			 	elementSet.addAttribute("normalArrow", "show");
			// texture=show is written when a shown texture kind has data: vertex textures that are
			// shown and present, or element textures that are shown and present.
			if(bIncludeTexture && 
				 (geom.isShowingVertexTexture() && geom.getVertexTextures()!=null 
				 || geom.isShowingElementTexture() && geom.getElementTextures()!=null))
				elementSet.addAttribute("texture", "show");
			if(!geom.isShowingBackface())
				elementSet.addAttribute("backface", "hide");
			if(geom.isShowingBoundaries())
				elementSet.addAttribute("boundary", "show");
			if(geom.isShowingSilhouette())
				elementSet.addAttribute("silhouette", "show");
			if(!geom.isShowingTaggedElements())
				elementSet.addAttribute("faceMark", "hide");

			PsXmlNode faces=elementSet.addChild("faces");
			PsXmlLoader.addVectorList( faces, "f", geom.getElements(), geom.getNumElements() );
			if(geom.getGlobalElementColor()!=null) {
				PsXmlLoader.addColor( faces, "color", geom.getGlobalElementColor() );
			}
			// colorBack depends on the display flag and not on a non-null color, unlike the other
			// global colors here.
			if(geom.isShowingElementBackColor()) {
				PsXmlLoader.addColor( faces, "colorBack", geom.getGlobalElementBackColor() );
			}
			if(geom.getGlobalElementTagColor()!=null) {
				PsXmlLoader.addColor( faces, "colorTag", geom.getGlobalElementTagColor() );
			}

			double creaseAngle=geom.getCreaseAngle();
			// The crease angle is always written for faces.
			faces.addChild("creaseAngle", creaseAngle);

			// element labels
			if(geom.isShowingIndices()
				 || geom.isShowingElementLabels())
			{
				PiVector labelAtt=geom.getLabelAttribute(3);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					labelAtt.setEntry(6, (int)geom.getLabelSize(3));
					labelAtt.setEntry(7, geom.getLabelStyle(3));
					labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(3) );
				} else
					labelAttNode=fillLabelAttr(true);
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(3) );
				faces.addChild(labelAttNode);
			}
			// Neighbours are written with the element count. Without them the reader will set the
			// optimization flag on reload and log that equal vertices are identified.
			if(geom.getNeighbours()!=null)	{
				PsXmlNode neighbours=elementSet.addChild("neighbours");
				PsXmlLoader.addVectorList( neighbours, "nb", geom.getNeighbours(), geom.getNumElements() );
			}

			// An edges element is always added, so edge thickness, colors and labels are kept even
			// when the geometry has no explicit edge list.
			PsXmlNode edges=elementSet.addChild("edges");
			if(geom.getNumEdges()>0) {
				PsXmlLoader.addVectorList( edges, "e", geom.getEdges(), geom.getNumEdges() );
			}
			edges.addChild("thickness", geom.getGlobalEdgeSize());
			if(geom.getGlobalEdgeColor()!=null) {
				PsXmlLoader.addColor( edges, "color", geom.getGlobalEdgeColor() );
			}
			if(geom.getGlobalEdgeTagColor()!=null) {
				PsXmlLoader.addColor( edges, "colorTag", geom.getGlobalEdgeTagColor() );
			}
			// edge labels
			if(geom.isShowingIndices()
				 || geom.isShowingEdgeLabels())
			{
				PiVector labelAtt=geom.getLabelAttribute(1);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					labelAtt.setEntry(6, (int)geom.getLabelSize(1));
					labelAtt.setEntry(7, geom.getLabelStyle(1));
					labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(1) );
				} else
					labelAttNode=fillLabelAttr(true);
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(1) );
				edges.addChild(labelAttNode);
			}
			if(bIncludeColors && geom.getElementColors()!=null)	{
				PsXmlNode colors=elementSet.addChild("colors");
				colors.addAttribute("type", "rgb");
				PsXmlLoader.addVectorList( colors, "c", geom.getElementColors(), geom.getNumElements() );
			}
			// Back colors go to colorsBack, the child the reader looks for.
			if(bIncludeColors && geom.getElementBackColors()!=null)	{
				PsXmlNode colors=elementSet.addChild("colorsBack");
				colors.addAttribute("type", "rgb");
				PsXmlLoader.addVectorList( colors, "c", geom.getElementBackColors(), geom.getNumElements() );
			}
			if(bIncludeNormals && geom.getElementNormals()!=null)	{
				PsXmlNode normals=elementSet.addChild("normals");
				PsXmlLoader.addVectorList( normals, "n", geom.getElementNormals(), geom.getNumElements() );
				normals.addChild("thickness", geom.getGlobalElementNormalSize());
				normals.addChild("length", geom.getGlobalElementNormalLength());
				if(geom.getGlobalElementNormalColor()!=null) {
					PsXmlLoader.addColor( normals, "color", geom.getGlobalElementNormalColor() );
				}
			}
			// Only element textures are written inside faceSet; vertex textures go to the pointSet
			// block above.
			if(bIncludeTexture && geom.getElementTextures()!=null) {
				PsXmlNode textures=elementSet.addChild("textures");
				textures.addAttribute("dim", String.valueOf(2));				
				if(geom.getBlendingMode()==PgGeometryIf.BLEND_REPLACE)
					textures.addAttribute("blend", "replace");
				else if(geom.getBlendingMode()==PgGeometryIf.BLEND_MATERIAL)
					textures.addAttribute("blend", "material");
				else if(geom.getBlendingMode()==PgGeometryIf.BLEND_ALPHA)
					textures.addAttribute("blend", "alpha");

				if(geom.getFilterType() == PgGeometryIf.FILTER_LINEAR)
					textures.addAttribute("filter", "linear");
				else if(geom.getFilterType() == PgGeometryIf.FILTER_QUADRATIC)
					textures.addAttribute("filter", "quadratic");

				if(geom.getTextureSide()==PgGeometryIf.SIDE_FRONT)
				textures.addAttribute("side", "front");
				else if(geom.getTextureSide()==PgGeometryIf.SIDE_BACK)
				textures.addAttribute("side", "back");

				PsXmlLoader.addVectorList( textures, "t", geom.getElementTextures(), geom.getNumElements() );

				if(geom.getTextureImage()!=null) {
					PsXmlNode image=textures.addChild("image");
					String textureFileName = geom.getTextureImageName();
					if( textureFileName == null)
						PsDebug.warning( "missing texture filename." );
					image.addChild("url", textureFileName);
					int per=geom.getTexturePeriodic();
					if(per==PgGeometryIf.PERIODIC_NONE)
						image.addAttribute("repeat", "no");
					else if(per==PgGeometryIf.PERIODIC_BOTH)
						image.addAttribute("repeat", "st");
					else if(per==PgGeometryIf.PERIODIC_WIDTH)
						image.addAttribute("repeat", "s");
					else if(per==PgGeometryIf.PERIODIC_HEIGHT)
						image.addAttribute("repeat", "t");
					PdVector[] imgVert=geom.getTextureImageBnd();
					if(imgVert[0].getEntry(0)!=0
						|| imgVert[0].getEntry(1)!=0
						|| imgVert[1].getEntry(0)!=1
						|| imgVert[1].getEntry(1)!=1)
					{
						PsXmlNode imageCoords=textures.addChild("imageCoords");
						PsXmlLoader.addVectorList( imageCoords, "p", imgVert, 2 );
					}
				}
				// tiling of texture coordinates
				Dimension dimTiling = geom.getTextureTiling();
				textures.addChild("tiling",
					Integer.toString(dimTiling.width)+" "
					+Integer.toString(dimTiling.height));
			}
			// Boundary thickness and colors are written when either boundaries or the silhouette
			// is shown.
			if(geom.isShowingBoundaries()
				 || geom.isShowingSilhouette())
			{
				PsXmlNode boundaries=elementSet.addChild("boundaries");
				boundaries.addChild("thickness", geom.getGlobalBndSize());
				if(geom.getGlobalBndColor()!=null) {
				PsXmlLoader.addColor( boundaries, "color", geom.getGlobalBndColor() );
				}
				if(geom.getGlobalBndTagColor()!=null) {
				PsXmlLoader.addColor( boundaries, "colorTag",geom.getGlobalBndTagColor());
				}
			}
		}
		if(geomType==34) {
			// tetraSet output mirrors faceSet but has no back colors, normals, crease angle,
			// silhouette or backface flag, and its edges element carries no edge list.
			PsXmlNode elementSet=geometry.addChild("tetraSet");
			if(geom.isShowingElements())
				elementSet.addAttribute("face", "show");
			else elementSet.addAttribute("face", "hide");
			if(geom.isShowingEdges())
				elementSet.addAttribute("edge", "show");
			else elementSet.addAttribute("edge", "hide");

			if(bIncludeColors && geom.isShowingElementColors()
				 && (geom.getElementColors()!=null
						 || geom.isShowingElementFromVertexColors()))
				elementSet.addAttribute("color", "show");
			if(bIncludeColors && geom.isShowingElementFromVertexColors())
				elementSet.addAttribute("colorFromPoints", "show");
			if(bIncludeColors && geom.isShowingSmoothElementColors())
				elementSet.addAttribute("colorSmooth", "show");
			if(bIncludeColors && geom.isShowingEdgeColors())
				elementSet.addAttribute("colorEdge", "show");
			if(bIncludeColors && geom.isShowingEdgeColorFromElements())
				elementSet.addAttribute("colorEdgeInduced", "show");
			if(bIncludeColors && geom.isShowingEdgeColorFromVertices())
				elementSet.addAttribute("colorEdgeFromPoints", "show");
			if(bIncludeColors && geom.isShowingSmoothEdgeColors())
				elementSet.addAttribute("colorEdgeSmooth", "show");
			if(bIncludeTexture && 
				 (geom.isShowingVertexTexture() && geom.getVertexTextures()!=null 
				 || geom.isShowingElementTexture() && geom.getElementTextures()!=null))
				elementSet.addAttribute("texture", "show");
			if(geom.isShowingBoundaries())
				elementSet.addAttribute("boundary", "show");
			if(!geom.isShowingTaggedElements())
				elementSet.addAttribute("tetraMark", "hide");

			PsXmlNode tetras=elementSet.addChild("tetras");
			PsXmlLoader.addVectorList( tetras, "tet", geom.getElements(), geom.getNumElements() );
			if(geom.getGlobalElementColor()!=null) {
				PsXmlLoader.addColor( tetras, "color", geom.getGlobalElementColor() );
			}
			if(geom.getGlobalElementTagColor()!=null) {
				PsXmlLoader.addColor( tetras, "colorTag", geom.getGlobalElementTagColor() );
			}
			// element labels
			if(geom.isShowingIndices()
				 || geom.isShowingElementLabels())
			{
				PiVector labelAtt=geom.getLabelAttribute(3);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					labelAtt.setEntry(6, (int)geom.getLabelSize(3));
					labelAtt.setEntry(7, geom.getLabelStyle(3));
					labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(3) );
				} else
					labelAttNode=fillLabelAttr(true);
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(3) );
				tetras.addChild(labelAttNode);
			}
			if(geom.getNeighbours()!=null)	{
				PsXmlNode neighbours=elementSet.addChild("neighbours");
				PsXmlLoader.addVectorList( neighbours, "nb", geom.getNeighbours(), geom.getNumElements() );
			}
			PsXmlNode edges=elementSet.addChild("edges");
			edges.addChild("thickness", geom.getGlobalEdgeSize());
			if(geom.getGlobalEdgeColor()!=null) {
				PsXmlLoader.addColor( edges, "color", geom.getGlobalEdgeColor() );
			}
			if(geom.getGlobalEdgeTagColor()!=null) {
				PsXmlLoader.addColor( edges, "colorTag", geom.getGlobalEdgeTagColor() );
			}
			// edge labels
			if(geom.isShowingIndices()
				 || geom.isShowingEdgeLabels())
			{
				PiVector labelAtt=geom.getLabelAttribute(1);
				PsXmlNode labelAttNode=null;
				if(labelAtt!=null) {
					labelAtt=(PiVector)labelAtt.clone();
					labelAtt.setSize(8);
					labelAtt.setEntry(5, 1);
					labelAtt.setEntry(6, (int)geom.getLabelSize(1));
					labelAtt.setEntry(7, geom.getLabelStyle(1));
					labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(1) );
				} else
					labelAttNode=fillLabelAttr(true);
				PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(1) );
				edges.addChild(labelAttNode);
			}
			if(bIncludeColors && geom.getElementColors()!=null) {
				PsXmlNode colors=elementSet.addChild("colors");
				colors.addAttribute("type", "rgb");
				PsXmlLoader.addVectorList( colors, "c", geom.getElementColors(), geom.getNumElements() );
			}
			// Tetra element textures are written with the same attributes and image data as for
			// faces.
			if(bIncludeTexture && geom.getElementTextures()!=null)
			{
				PsXmlNode textures=elementSet.addChild("textures");
				textures.addAttribute("dim", String.valueOf(2));				
				if(geom.getBlendingMode()==PgGeometryIf.BLEND_REPLACE)
					textures.addAttribute("blend", "replace");
				else if(geom.getBlendingMode()==PgGeometryIf.BLEND_MATERIAL)
					textures.addAttribute("blend", "material");
				else if(geom.getBlendingMode()==PgGeometryIf.BLEND_ALPHA)
					textures.addAttribute("blend", "alpha");

				if(geom.getFilterType() == PgGeometryIf.FILTER_LINEAR)
					textures.addAttribute("filter", "linear");
				else if(geom.getFilterType() == PgGeometryIf.FILTER_QUADRATIC)
					textures.addAttribute("filter", "quadratic");

				if(geom.getTextureSide()==PgGeometryIf.SIDE_FRONT)
					textures.addAttribute("side", "front");
				else if(geom.getTextureSide()==PgGeometryIf.SIDE_BACK)
					textures.addAttribute("side", "back");

				PsXmlLoader.addVectorList( textures, "t", geom.getElementTextures(), geom.getNumElements() );

				if(geom.getTextureImage()!=null) {
					PsXmlNode image=textures.addChild("image");
					String textureFileName = geom.getTextureImageName();
					if( textureFileName == null)
						PsDebug.warning( "missing texture filename." );
					image.addChild("url", textureFileName);
					int per=geom.getTexturePeriodic();
					if(per==PgGeometryIf.PERIODIC_NONE)
						image.addAttribute("repeat", "no");
					else if(per==PgGeometryIf.PERIODIC_BOTH)
						image.addAttribute("repeat", "st");
					else if(per==PgGeometryIf.PERIODIC_WIDTH)
						image.addAttribute("repeat", "s");
					else if(per==PgGeometryIf.PERIODIC_HEIGHT)
						image.addAttribute("repeat", "t");
					PdVector[] imgVert=geom.getTextureImageBnd();
					if(imgVert[0].getEntry(0)!=0
						|| imgVert[0].getEntry(1)!=0
						|| imgVert[1].getEntry(0)!=1
						|| imgVert[1].getEntry(1)!=1)
					{
						PsXmlNode imageCoords=textures.addChild("imageCoords");
						PsXmlLoader.addVectorList( imageCoords, "p", imgVert, 2 );
					}
				}
				// tiling of texture coordinates
				Dimension dimTiling = geom.getTextureTiling();
				textures.addChild("tiling",
					Integer.toString(dimTiling.width)+" "
					+Integer.toString(dimTiling.height));
			}
			if(geom.isShowingBoundaries())
			{
				PsXmlNode boundaries=elementSet.addChild("boundaries");
				boundaries.addChild("thickness", geom.getGlobalBndSize());
				if(geom.getGlobalBndColor()!=null) {
				PsXmlLoader.addColor( boundaries, "color", geom.getGlobalBndColor() );
				}
				if(geom.getGlobalBndTagColor()!=null) {
				PsXmlLoader.addColor( boundaries, "colorTag",geom.getGlobalBndTagColor());
				}
			}
		}

		// Write vector fields.
		if(bIncludeVectors && geom.getNumVectorFields()!=0) {
			int novf=geom.getNumVectorFields();
			for(int k=0; k<novf; k++) {
				PsXmlNode vectorField=geometry.addChild("vectorField");
				if(geom.getVectorFieldName(k)!=null)
					vectorField.addAttribute("name", geom.getVectorFieldName(k));
				// A field is marked hidden when either the global vector field switch or its own
				// flag is off. The reader switches the global one on for any field and restores
				// only the per-field flags.
				if(!geom.isShowingVectorFields() || !geom.isShowingVectorField(k))
					vectorField.addAttribute("vector", "hide");
				if(!geom.isShowingVectorFieldMaterials(k))
					vectorField.addAttribute("material", "hide");
				if(geom.isShowingVectorArrows(k))
					vectorField.addAttribute("arrow", "show");
				if(geom.isShowingVectorColors(k))
					vectorField.addAttribute("color", "show");

				// base is always written, so the reader never has to rely on its default.
				if(geom.isVectorElementBased(k))
					vectorField.addAttribute("base", "element");
				else vectorField.addAttribute("base", "vertex");

				PdVector[] vArr=geom.getVectors(k);
				if(vArr!=null && vArr.length!=0) {
					PsXmlNode vectors=vectorField.addChild("vectors");
					PsXmlLoader.addVectorList( vectors, "v", vArr, vArr.length );
					vectors.addChild("thickness", geom.getGlobalVectorSize(k));
					vectors.addChild("length", geom.getGlobalVectorLength(k));
					if(geom.getGlobalVectorColor(k)!=null) {
						PsXmlLoader.addColor( vectors, "color", geom.getGlobalVectorColor(k) );
					}
					// Field colors are written with the vector count, and only together with
					// vectors.
					if(geom.getVectorFieldColors(k)!=null)
					{
						PsXmlNode colors=vectorField.addChild("colors");
						colors.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList( colors, "c", geom.getVectorFieldColors(k), vArr.length );
					}
				} else PsDebug.warning("missing vectors of vector field["+k+"]");
			}
		}

		// Fill bounding box into xml data.
		PdVector[] bounds=geom.getBounds();
		// The bounding box is written only when getBounds returns exactly two corners, each as a p
		// child of its entries.
		if(bounds!=null && bounds.length==2) {
			PsXmlNode bndbox=geometry.addChild("bndbox");
			if(geom.isShowingBndBox())
				bndbox.addAttribute("visible", "show");
			else bndbox.addAttribute("visible", "hide");
			bndbox.addChild("p", PuString.toString(bounds[0].getEntries()));
			bndbox.addChild("p", PuString.toString(bounds[1].getEntries()));
		}
		// Fill center data into xml data.
		PdVector cen=geom.getCenter();
		// The center is written with an explicit show or hide, which the reader maps back,
		// treating a missing attribute as show.
		if(cen!=null) {
			PsXmlNode center=geometry.addChild("center");
			if(geom.isShowingCenter()) // set show or hide state
				center.addAttribute("visible", "show");
			else center.addAttribute("visible", "hide");
			center.addChild("p", PuString.toString(cen.getEntries()));
		}
		// The name label uses slot 5 and is written only when the name is shown, with the same
		// clone-and-override steps as the other labels.
		if(geom.isShowingName()) {
			// fill geometry labels
			PiVector labelAtt=geom.getLabelAttribute(5);
			PsXmlNode labelAttNode=null;
			if(labelAtt!=null) {
				labelAtt=(PiVector)labelAtt.clone();
				labelAtt.setSize(8);
				labelAtt.setEntry(5, 1);
				labelAtt.setEntry(6, (int)geom.getLabelSize(5));
				labelAtt.setEntry(7, geom.getLabelStyle(5));
				labelAttNode=fillLabelAttr( labelAtt, geom.getLabelFont(5) );
			} else
				labelAttNode=fillLabelAttr(true);
			PsXmlLoader.addColor( labelAttNode, "color", geom.getLabelColor(5) );
			geometry.addChild(labelAttNode);
		}
		// Write material information.
		if(geom.isShowingTransparency() || geom.isShowingSmoothLighting())
		{
			// Ambient intensity, diffuse and emissive are fixed values here, while shininess,
			// specular color and transparency come from the geometry. The reader takes back only
			// shading, specular and transparency.
			PsXmlNode material=geometry.addChild("material");
			if(geom.isShowingSmoothLighting())
				material.addAttribute("shading", "gouraud");
			material.addChild("ambientIntensity", 0.2);
			PsXmlLoader.addColor( material, "diffuse", "color", new Color(0.8f, 0.8f, 0.8f) );
			PsXmlLoader.addColor( material, "emissive","color", Color.black );
			material.addChild("shininess", geom.getShininess());
			PsXmlLoader.addColor( material, "specular","color", geom.getSpecularColor() );
			PsXmlNode transparency=
			material.addChild("transparency", geom.getTransparency());
			// visible=show is written only when transparency is shown; the reader's handling of a
			// missing attribute depends on the generator version.
			if(geom.isShowingTransparency())
				transparency.addAttribute("visible", "show");
		}

		// write transform data
		bHasModel=geom.hasModelMatrix();
		// Ambient data counts as present when an ambient matrix exists or the space is neither the
		// R2 nor the R3 Euclidean constant, so plain Euclidean geometries without matrices write
		// no ambient element.
		bHasAmbient=(geom.hasAmbientMatrix() ||
						 geom.getAmbientSpace()!=PgGeometryIf.AMBIENT_R3_EUCLIDEAN &&
						 geom.getAmbientSpace()!=PgGeometryIf.AMBIENT_R2_EUCLIDEAN);

		if(bHasModel || bHasAmbient)
		{
			PsXmlNode transform=geometry.addChild("transform");
			if(bHasModel)
			PsXmlLoader.addMatrix( transform, "modelMat", geom.getModelMatrix() );
			if(bHasAmbient)	{
				int ambSpace=geom.getAmbientSpace();
				int ambProj =geom.getAmbientProjection();
			 // The written dim is the vertex dimension, which the reader turns back into a space
			 // constant: spherical with dim 4 gives the S3 constant.
			 int ambientDim=geom.getDimOfVertices();
			 PsXmlNode ambient=transform.addChild("ambient");
			 ambient.addAttribute("dim", String.valueOf(ambientDim));
			 // The single | operators combine boolean tests without short-circuiting; the result
			 // is the same as with ||.
			 boolean bHyperbolic=ambSpace==PgGeometryIf.AMBIENT_H2_HYPERBOLIC|
					ambSpace==PgGeometryIf.AMBIENT_H3_HYPERBOLIC|
					ambSpace==PgGeometryIf.AMBIENT_H4_HYPERBOLIC;
			 if(ambSpace==PgGeometryIf.AMBIENT_R1_EUCLIDEAN |
					ambSpace==PgGeometryIf.AMBIENT_R2_EUCLIDEAN|
					ambSpace==PgGeometryIf.AMBIENT_R3_EUCLIDEAN|
					ambSpace==PgGeometryIf.AMBIENT_R4_EUCLIDEAN|
					ambSpace==PgGeometryIf.AMBIENT_R5_EUCLIDEAN)
				 ambient.addAttribute("space", "euclidean");
			 else if(ambSpace==PgGeometryIf.AMBIENT_S1_SPHERE|
							 ambSpace==PgGeometryIf.AMBIENT_S2_SPHERE|
							 ambSpace==PgGeometryIf.AMBIENT_S3_SPHERE|
							 ambSpace==PgGeometryIf.AMBIENT_S4_SPHERE)
				 ambient.addAttribute("space", "spherical");
			 else if(bHyperbolic)
					 ambient.addAttribute("space", "hyperbolic");
			 else {
				 // An ambient space outside the listed constants makes the whole method return
				 // null, so write reports failure and no document is produced.
				 PsDebug.warning("unknown ambient space = "+ambSpace);
				 return null;
			 }
			 // Stereographic is written only for non-hyperbolic spaces. For a hyperbolic space the
			 // projection must match one of the later constants, or the tree is dropped with null.
			 if(ambProj==PgGeometryIf.PROJ_PARALLEL)
				 ambient.addAttribute("projection", "parallel");
			 else if(ambProj==PgGeometryIf.PROJ_STEREOGRAPHIC && !bHyperbolic)
				 ambient.addAttribute("projection", "stereographic");
			 else if(ambProj==PgGeometryIf.PROJ_POINCARE_BALL) // hyperbolic spaces use the name poincare
				 ambient.addAttribute("projection", "poincare");
			 else if(ambProj==PgGeometryIf.PROJ_KLEIN_BALL)
				 ambient.addAttribute("projection", "klein");
			 else if(ambProj==PgGeometryIf.PROJ_UPPER_HALFSPACE)
			   ambient.addAttribute("projection", "uhs");
			 else {
				 PsDebug.warning("unknown ambient projection = "+ambProj);
				 return null;
			 }
			 // Both matrices are written as a pair, the only form in which the reader stores them.
			 PsXmlLoader.addMatrix( ambient, "ambientMat", geom.getAmbientMatrix() );
			 PsXmlLoader.addMatrix( ambient, "ambientInvMat", geom.getAmbientInvMatrix() );
			}
		}
	}
	// The source passed in, or the one created above, is returned holding the complete tree.
	return src;
}

/**
 * Parse visibility attribute.
 */
protected static int parseVisibility(String attr) {
	// null gives UNKNOWN (-1), show in any case gives TRUE, and every other value, including hide,
	// gives FALSE. Callers choose the default through their test: !=FALSE treats a missing
	// attribute as on, ==TRUE as off.
	if(attr==null) return UNKNOWN;
	if(attr.equalsIgnoreCase("show")) return TRUE;
	return FALSE;
}

/**
 * Write visibility attribute.
 */
protected static String fillVisibility(boolean isVisible) {
	// Counterpart of parseVisibility for present attributes. UNKNOWN cannot be written; it is
	// expressed by leaving the attribute out.
	if(isVisible) return "show";
	return "hide";
}

/**
 * Fill label attribute data in xml node.
 */
protected static PsXmlNode fillLabelAttr(boolean isVisible) {
	// Minimal labelAtt node with only visibility, used when the geometry has no stored label
	// vector. The reader then falls back to head, middle, text font and no offsets.
	PsXmlNode labelAtt=new PsXmlNode("labelAtt");
	labelAtt.addAttribute("visible", fillVisibility(isVisible));
	return labelAtt;
}

/**
 * Fill label attribute data in xml node.
 */
protected static PsXmlNode fillLabelAttr(PiVector att, String name) {
	// Entries are read by fixed position: 0 and 1 offsets, 2 and 3 horizontal and vertical
	// alignment, 4 font, 5 visibility flag, 6 size and 7 style. The vector needs eight entries,
	// which the callers ensure with setSize(8).
	int xOffset=att.getEntry(0);
	int yOffset=att.getEntry(1);
	int horAlign=att.getEntry(2);
	int verAlign=att.getEntry(3);
	int font=att.getEntry(4);
	int isVisible=att.getEntry(5);
	int size=att.getEntry(6);
	int style=att.getEntry(7);

	PsXmlNode labelAtt=new PsXmlNode("labelAtt");
	// Only the value 1 counts as visible; any other value writes hide.
	labelAtt.addAttribute("visible", fillVisibility(isVisible == 1));
	// Values outside the known constants write no attribute, and the reader then uses its defaults
	// of head, middle and text.
	switch(horAlign) {
		case PgGeometryIf.LABEL_HEAD:
			labelAtt.addAttribute("horAlign", "head");break;
		case PgGeometryIf.LABEL_CENTER:
			labelAtt.addAttribute("horAlign", "center");break;
		case PgGeometryIf.LABEL_TAIL:
			labelAtt.addAttribute("horAlign", "tail");break;
	}
	switch(verAlign) {
		case PgGeometryIf.LABEL_BASE:
			// LABEL_BASE is written as bottom, the word parseLabelAtt maps back to LABEL_BASE for
			// current files.
			labelAtt.addAttribute("verAlign", "bottom");break;
		case PgGeometryIf.LABEL_MIDDLE:
			labelAtt.addAttribute("verAlign", "middle");break;
		case PgGeometryIf.LABEL_TOP:
			labelAtt.addAttribute("verAlign", "top");break;
		default:
	}
	switch(font) {
		case PsConfig.FONT_TEXT:
			labelAtt.addAttribute("font", "text");break;
		case PsConfig.FONT_FIXED:
			labelAtt.addAttribute("font", "fixed");break;
		case PsConfig.FONT_MENU:
			labelAtt.addAttribute("font", "menu");break;
		case PsConfig.FONT_HEADER2:
			labelAtt.addAttribute("font", "header2");break;
		case PsConfig.FONT_HEADER4:
			labelAtt.addAttribute("font", "header4");break;
	}
	// Offsets are always written as child elements, so they are kept even without a font name.
	labelAtt.addChild("xOffset", String.valueOf(xOffset));
	labelAtt.addChild("yOffset", String.valueOf(yOffset));
	// Style and size depend on a font name, mirroring parseLabelAtt, which reads them only when
	// name is present. An unmatched style writes no attribute and reads back as plain.
	if(name!=null) {
		labelAtt.addAttribute("name", name);
		switch(style) {
			case Font.PLAIN:
				labelAtt.addAttribute("style", "plain");break;
			case Font.BOLD:
				labelAtt.addAttribute("style", "bold");break;
			case Font.ITALIC:
				labelAtt.addAttribute("style", "italic");break;
			case Font.BOLD|Font.ITALIC:
				labelAtt.addAttribute("style", "bold+italic");break;
		}
		labelAtt.addChild("size", String.valueOf(size));
	}
	return labelAtt;
}

	
/**
 * Parse label attribute data and write to PiVector.
 */
protected PiVector parseLabelAtt(PsXmlNode attr) {
	if(attr==null) return null;
	// A fresh eight-entry vector is filled position by position; positions the attributes do not
	// reach keep the value the constructor gave them.
	PiVector labelAtt=new PiVector(8);
	// visibility
	String visible=attr.getAttribute("visible");
	// Only an explicit hide, in any case, makes the label invisible; entry 5 is 1 otherwise.
	if(visible!=null && "hide".equalsIgnoreCase(visible))
		labelAtt.setEntry(5, 0);
	else labelAtt.setEntry(5, 1);

	// check hor alignment
	String horAlign=attr.getAttribute("horAlign");
	// A missing horAlign means head; an unknown value leaves entry 2 untouched.
	if(horAlign==null || "head".equalsIgnoreCase(horAlign))
		labelAtt.setEntry(2, PgGeometryIf.LABEL_HEAD);
	else if("center".equalsIgnoreCase(horAlign))
		labelAtt.setEntry(2, PgGeometryIf.LABEL_CENTER);
	else if("tail".equalsIgnoreCase(horAlign))
		labelAtt.setEntry(2, PgGeometryIf.LABEL_TAIL);
	// check vertical alignment
	String verAlign=attr.getAttribute("verAlign");
	// Files from generator versions strictly between 221000 and 299030 have top and bottom
	// swapped, so these two values are exchanged with a warning. A generator of v.2.50 gives
	// 250000, so bottom is stored as LABEL_TOP. Files without a generator keep Integer.MAX_VALUE
	// and are read as written.
	if("bottom".equalsIgnoreCase(verAlign))	{
		labelAtt.setEntry(3, PgGeometryIf.LABEL_BASE);
		// Some JavaView beta versions wrote swapped values of verAlign "top"/"bottom".
		if(m_jvVersion > 221000 && m_jvVersion < 299030) {
			PsDebug.warning("Encountered void use of attribute \"verAlign\" produced with a JavaView beta.\n"
				+"\tSave JVX file with a newer JavaView such as v.2.99.030");
			labelAtt.setEntry(3, PgGeometryIf.LABEL_TOP);
		}
	} else if(verAlign==null || "middle".equalsIgnoreCase(verAlign)) {
		labelAtt.setEntry(3, PgGeometryIf.LABEL_MIDDLE);
	} else if("top".equalsIgnoreCase(verAlign))	{
		labelAtt.setEntry(3, PgGeometryIf.LABEL_TOP);
		// Some JavaView beta versions wrote swapped values of verAlign "top"/"bottom".
		if(m_jvVersion > 221000 && m_jvVersion < 299030) {
			PsDebug.warning("Encountered void use of attribute \"verAlign\" produced with a JavaView beta.\n"
				+"\tSave JVX file with a newer JavaView such as v.2.99.030");
			labelAtt.setEntry(3, PgGeometryIf.LABEL_BASE);
		}
	} else if("head".equalsIgnoreCase(verAlign))	{
		// head belongs to the horizontal axis; found as verAlign it is mapped to middle with a
		// warning. Other unknown values leave entry 3 untouched.
		PsDebug.warning("Encountered void use of attribute \"verAlign\"."
			+"\n\tSave JVX file with a newer JavaView such as v.2.99.030");
		labelAtt.setEntry(3, PgGeometryIf.LABEL_MIDDLE);
	}
	// check font
	String font=attr.getAttribute("font");
	// A missing font means text; an unknown name leaves entry 4 untouched.
	if(font==null)
		labelAtt.setEntry(4, PsConfig.FONT_TEXT);
	else if("text".equalsIgnoreCase(font))
		labelAtt.setEntry(4, PsConfig.FONT_TEXT);
	else if("fixed".equalsIgnoreCase(font))
		labelAtt.setEntry(4, PsConfig.FONT_FIXED);
	else if("header2".equalsIgnoreCase(font))
		labelAtt.setEntry(4, PsConfig.FONT_HEADER2);
	else if("header4".equalsIgnoreCase(font))
		labelAtt.setEntry(4, PsConfig.FONT_HEADER4);
	else if("menu".equalsIgnoreCase(font))
		labelAtt.setEntry(4, PsConfig.FONT_MENU);
	// check for offset
	try	{
		// An offset that is not an integer rejects the whole label: null is returned, and callers
		// then skip the vector, font, size and style but still apply a label color.
		PsXmlNode xOffset=PsXmlSrc.getRsrcNode(attr, "xOffset");
		if(xOffset!=null)	labelAtt.setEntry(0,
			Integer.parseInt(xOffset.getContent()));
		PsXmlNode yOffset=PsXmlSrc.getRsrcNode(attr, "yOffset");
		if(yOffset!=null)	labelAtt.setEntry(1,
			Integer.parseInt(yOffset.getContent()));
	} catch(NumberFormatException ex) {
		PsDebug.warning("wrong format parsing offset");
		return null;
	}
	String name=attr.getAttribute("name");
	// Style and size are parsed only with a font name. Style words are matched case-sensitively, a
	// missing style means plain, and a missing size defaults to 12. A size of 14.7 is truncated to
	// 14.
	if(name!=null) {
		String style=attr.getAttribute("style");
		if(style==null)
			labelAtt.setEntry(7, Font.PLAIN);
		else if(style.equals("plain"))
			labelAtt.setEntry(7, Font.PLAIN);
		else if(style.equals("bold"))
			labelAtt.setEntry(7, Font.BOLD);
		else if(style.equals("italic"))
			labelAtt.setEntry(7, Font.ITALIC);
		else if(style.equals("bold+italic"))
			labelAtt.setEntry(7, Font.BOLD|Font.ITALIC);
		if(attr.hasChild("size"))
			labelAtt.setEntry(6,
				(int)PsXmlSrc.getRsrcAsDouble(attr, "size"));
		else labelAtt.setEntry(6, 12);
	}
	return labelAtt;
}

/**
 * Parse parentNode for vertex functions given as strings, one entry per node.
 */
public static String[][] parseFunList(PsXmlNode parentNode, String type, String[] attr) {
// One row is built per entry of the given element type. No matching entries give null, which
// parseRsrcTree treats as no function data.
PsXmlNode[] p=PsXmlSrc.getRsrcNodes( parentNode, type );
if(p==null || p.length==0)
	return null;
String[][] vertex=new String[ p.length ][];
for(int j=0; j<p.length; j++)	{
	// Content that is null leaves its row null; otherwise the content is split on single spaces.
	String pStr=p[j].getContent();
	if(pStr!=null)	{
		String[] comp=PuString.splitString( pStr, ' ');
		// The row gets exactly as many strings as the split returned. Content x y 0 gives three
		// strings and, as the first row, a vertex dimension of 3 in parseRsrcTree.
		vertex[ j ]=new String[ comp.length ];
		for(int k=0; k<comp.length; k++)
			vertex[ j ][ k ]=comp[ k ];
	}
}
return vertex;
}

/**
 * Version of the JavaView which generated the parsed file, used for importing
 * older JVX files which are missing or erroneous in some respects.
 */
private int m_jvVersion=Integer.MAX_VALUE;

/** auxiliary valid return values for parsing visibility */
private final static int UNKNOWN=-1;
/**
 * TRUE and FALSE are compared with parseVisibility results. UNKNOWN marks a missing attribute and
 * is also tested as the literal -1 in the lineSet and faceSet color compatibility checks.
 */
private final static int TRUE=1;
private final static int FALSE=0;
}
