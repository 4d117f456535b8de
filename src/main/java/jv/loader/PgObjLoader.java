/*
 * Reads OBJ-style text into one PgJvxSrc geometry and writes such a geometry back out. parse
 * tokenizes the reader line by line and fills this loader's lists and counters with vertices,
 * colors, normals, textures, user vectors, faces, polylines and polyline colors.
 * read(BufferedReader) then copies those lists into a new geometry, releases them and picks a type
 * and show flags, so one loader holds parse state across a single read. When writing, the
 * vector-list writers run first and set static flags that writeElements and writePolygons later
 * read to choose index suffixes, so that order must be kept.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.rsrc.PsJavaView;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** 
 *  The class PgObjLoader loads and saves geometry files 
 *  in Wavefront OBJ-file format.
 *  The geometry data is referenced by a PgJvxSrc project.
 */
public final class PgObjLoader extends PgAbstractLoader {
// Auxiliary variables
	protected boolean m_bHandleVectors					= false;

// OBJ-reader relevant data
/* Vertex Data */
	protected int 	m_numVertices		= 0;
	protected int 	m_numColors			= 0; 
	protected int 	m_numNormals		= 0;
	protected int 	m_numNormalIndices	= 0;
	protected int 	m_numTextures		= 0;
	protected int 	m_numTextureIndices	= 0;
	protected int 	m_numVertexVectors	= 0;
	protected int 	m_numPolygons		= 0;
	/**
	 * Counts faces accepted from "f" and "fo" lines.
	 */
	protected int 	m_numElements		= 0;
	/**
	 * Number of integers read after the most recent "mt" keyword. read only looks at entries 0 and
	 * 1 of m_meshType.
	 */
	protected int 	m_numMeshType		= 0;
	
	protected Vector	m_vVertex;		// contains PdVectors
	protected Vector	m_vVertexColor;	// contains Colors
	
	protected Vector	m_vNormal;		// contains PdVectors
	/**
	 * One entry per face, aligned with m_vElement: a PiVector of zero-based normal indices, or the
	 * loader itself as a marker when the face had none.
	 */
	protected Vector	m_vNormalInd;	// contains PiVector or this
	protected Vector	m_vTexture;		// contains PdVectors
	/**
	 * One entry per face, aligned with m_vElement: a PiVector of zero-based texture indices, or
	 * the loader itself as a marker when the face had none.
	 */
	protected Vector	m_vTextureInd;	// contains PiVector or this
	/**
	 * Values from "vd" lines in file order. read splits them into consecutive blocks of
	 * m_numVertices, one block per vector field.
	 */
	protected Vector	m_vVertexVector;// contains PdVectors

	/**
	 * Integers following "mt". A fresh array of size 5 is allocated on each "mt" line.
	 */
	protected int[]		m_meshType;

/* Element Data */
	protected int 		m_dimOfElements = -1;
	protected Vector 	m_vElement;			// contains PiVectors
	protected Vector 	m_vElementColor;	// contains Colors
	protected Vector 	m_vElementNormal;	// contains PdVectors

/* Polygon Data */

	protected int		m_dimOfPolygons = -1;
	protected Vector	m_vPolygon;		// contains PiVectors
	protected Vector	m_vPolygonColor; // contains Colors
	/**
	 * Entry k is the number of polylines read before the k-th "lc" line, and parse adds a closing
	 * entry equal to m_numPolygons. Example: l, l, lc, l, lc, l gives entries 2, 3, 4.
	 */
	protected PiVector 	m_vPolygonColorInd;	// contains boundary Indices


//-------------------------------------------------------------------------
// READ method
//-------------------------------------------------------------------------
/** Read object information from file. The object information consists of
 * 2 or 3 dim points - vertices, vertex colors - optional, polygons consisting
 * of one or several vertex indices - optional, polygon colors - optional,
 * vertex normals  - optional.
 */
	public PgJvxSrc[] read(String fileName) {

		// A null reader from PsUtil.open is treated as a file that could not be opened.
		BufferedReader in = PsUtil.open(fileName);
		if (in == null) {
			PsDebug.warning("could not open = "+fileName);
			return null;
		}
		PgJvxSrc[] geomArr;
		// The finally block closes the reader even when parsing throws. Errors from close are
		// ignored.
		try {
			geomArr = read(in);
		} finally {
			try {
				in.close();
			} catch(IOException e) {}
		}
		// Only the first geometry gets a name, taken from the file's base name.
		if(geomArr!=null && geomArr.length > 0 && geomArr[0]!= null)
			geomArr[0].setName(PsUtil.getFileBaseName(fileName));
		return geomArr;
	}

	/**
	 * Parses the reader and builds a single geometry from the collected data. Returns null for a
	 * missing reader or a failed parse. Closing the reader is left to the caller.
	 */
	public PgJvxSrc[] read(BufferedReader in) {
		if(in == null) {
			PsDebug.warning("missing reader");
			return null;
		}
	
// Parse input.
		boolean bCheck = parse(in);
		if(!bCheck) {
			PsDebug.warning("error during parsing of reader");	
			return null;
		}
		
	// create geometry
		PgJvxSrc geom = new PgJvxSrc();
		// Instance sharing is on while the geometry is filled and is turned off again just before
		// the geometry is returned.
		geom.setEnabledInstanceSharing(true);

// Set geometry type.
		if(m_numMeshType>0 && m_meshType[0]==1) {
			// An "mt" line whose first number is 1 selects the type from its second number. If "mt
			// 1" has no second number, the array default 0 gives type 30. Without such a line,
			// faces take precedence over polylines, and polylines over plain points.
			switch(m_meshType[1]) {
			case 1:
				geom.setType(32);
				break;
			case 2:
				geom.setType(33);
				break;
			case 3:
				geom.setType(34);
				break;
			default: 
				geom.setType(30);
				break;
			}
		} else if(m_numElements>0) 
			geom.setType(33);
		else if(m_numPolygons>0)
			geom.setType(32);
		else
			geom.setType(30);
			

	// set vertex data
		if (m_numVertices>0) {
			// The vertex dimension comes from the first vertex only. parse caps each vertex at
			// three coordinates.
			PdVector v0 = (PdVector)m_vVertex.elementAt(0);
			geom.setDimOfVertices(v0.getSize());
			geom.setNumVertices(m_numVertices);
			PdVector[] vertex = new PdVector[m_numVertices];
			int i = 0;
			for (Enumeration e = m_vVertex.elements(); e.hasMoreElements();) {
				vertex[i++] = (PdVector)e.nextElement();
			}
			geom.setVertices(vertex);
			m_vVertex = null;
		}

		// Vertex colors come from six-number "v" lines or from "vc" lines, counted together. They
		// are applied only when there is exactly one per vertex and are dropped otherwise.
		if (m_numColors>0 && m_numColors == m_numVertices) {
			Color[] vertexColor = new Color[m_numColors];
			int i = 0;
			for (Enumeration e = m_vVertexColor.elements(); e.hasMoreElements();) {
				vertexColor[i++] = (Color)e.nextElement();
			}
			geom.setVertexColors(vertexColor);
			geom.showElementColors(true);
			geom.showElementFromVertexColors(true);
			m_vVertexColor = null;					
		}

		// Normals are taken in file order, one per vertex, and only when their count equals the
		// vertex count. The per-face normal indices from "f" lines are not consulted here.
		if (m_numNormals>0 && m_numNormals == m_numVertices) {
			PdVector[] vertexNormal = new PdVector[m_numNormals];
			int i = 0;
			for (Enumeration e = m_vNormal.elements(); e.hasMoreElements();) {
				vertexNormal[i++] = (PdVector)e.nextElement();
			}
			geom.setVertexNormals(vertexNormal);
			m_vNormal = null;
		}

		if(m_bHandleVectors) {
			if (m_numVertexVectors>0) {
				if (m_numVertexVectors % m_numVertices == 0) {
					int numVectorFields = m_numVertexVectors / m_numVertices;
					geom.setNumVectorFields(numVectorFields);
					Enumeration e = m_vVertexVector.elements();
					for (int j=0; j<numVectorFields; j++) {
						// The first vector of each block fixes that field's vector dimension.
						PdVector v0 = (PdVector)m_vVertexVector.elementAt(j*m_numVertices);
						geom.setNumVectors(j, m_numVertices, v0.getSize());
						PdVector[] vector = geom.getVectors(j);
						int i = 0;
						for (int k=0; k<m_numVertices; k++) {
							vector[i++] = (PdVector)e.nextElement();
						}
					}
				} else {
					PsDebug.warning("numVertexVectors%numVertices!=0");
				}
				m_vVertexVector = null;
			}
		}
		
	// set element data
		if(m_numElements>0) {
			geom.setDimOfElements(m_dimOfElements);
			geom.setNumElements(m_numElements);
			PiVector[] element = new PiVector[m_numElements];
			int i = 0;
			for (Enumeration e = m_vElement.elements(); e.hasMoreElements();) {
				element[i++] = (PiVector)e.nextElement();
			}
			geom.setElements(element);
			m_vElement = null;
		}

		// Each face corner gets its coordinates from the "vt" entry at that face's matching
		// texture index. Example: "f 1/4 2/5 3/6" stores texture indices 3, 4, 5, so corner 0
		// copies the fourth "vt" line. Faces that carry the marker keep whatever
		// assureElementTextures set up.
		if(m_numTextures>0) {// Same number of indices as there are vertices in faces.
			geom.assureElementTextures();
			PdVector[][] elementTexture = geom.getElementTextures();
			PiVector[] element = geom.getElements();
			for(int i = 0;  i<m_numElements; i++) {
				int elemLen = element[i].getSize();
				// The loader itself marks a face read without texture indices.
				Object dummy = m_vTextureInd.elementAt(i);
				if(dummy != this) {
					PiVector texInd = (PiVector)dummy;
					for(int j = 0; j<elemLen; j++) {
						elementTexture[i][j].copyArray( 
							(PdVector)m_vTexture.elementAt(texInd.getEntry(j))
						);	
					}
				} // else ignore texture data
			}
			m_vTexture = null;
			m_vTextureInd = null;
		}

	// set polygon data
		if (m_numPolygons>0) {
			geom.setDimOfPolygons(m_dimOfPolygons);
			geom.setNumPolygons(m_numPolygons);
			PiVector[] polygon = new PiVector[m_numPolygons];
			int i = 0;
			for (Enumeration e = m_vPolygon.elements(); e.hasMoreElements();) {
				polygon[i++] = (PiVector)e.nextElement();
			}
			geom.setPolygons(polygon);
			m_vPolygon = null;
		}

		// Polylines before the first "lc" index take the first color, and color k then covers
		// polylines ind[k] up to ind[k+1]-1. With entries 2, 3, 4: polylines 0–2 get color 0 and
		// polyline 3 gets color 1.
		if(m_vPolygonColor != null && m_vPolygonColor.size() > 0) {
			geom.assurePolygonColors();
			Color[] polygonColor = new Color[m_numPolygons];
			int i = 0, j;
			Color currColor = (Color) m_vPolygonColor.firstElement();	
			for(j = 0; j<m_vPolygonColorInd.getEntry(0); j++) 
				polygonColor[j] = currColor;
			for( Enumeration e = m_vPolygonColor.elements(); e.hasMoreElements();i++) {
				currColor = (Color)e.nextElement();
				for(j = m_vPolygonColorInd.getEntry(i); j<m_vPolygonColorInd.getEntry(i+1); j++)
					polygonColor[j] = currColor;
			}
			geom.setPolygonColors(polygonColor);
			geom.showPolygonColors(true);
			m_vPolygonColor = null;
			m_vPolygonColorInd = null;
		}

	// set show modes
		geomInitType(geom);
		geom.setEnabledInstanceSharing(false);
		return new PgJvxSrc[]{geom};
	}

	/**
	 * Type 30 shows vertices. Type 32 shows vertices, polygons and edges. Type 33 shows elements
	 * and hides edges. Any other type, such as 34, keeps its existing flags.
	 */
	private static void geomInitType(PgJvxSrc geom) {
		switch(geom.getType()) {
			case 30:
				geom.showVertices(true);
				break;
			case 32:
				geom.showVertices(true);
				geom.showPolygons(true);
				geom.showEdges(true);
				break;
			case 33:
				geom.showEdges(false);
				geom.showElements(true);
				break;
			default:
				break;
		}
	}


/**
 * Load geometry data from buffered reader.
 * Geometry data is vertices, polygons, vertex indices, polygon indices -
 * all defined through integer and float data.
 */
	protected boolean parse(BufferedReader bufReader) {	
	
		// These are fixed buffer sizes. More than 200 indices on a face or polyline, more than 4
		// numbers on "vn", "vt" or "vd", more than 5 after "mt", more than 3 on "vc" or "lc", or
		// more than 6 on "v" overflow an array. The catch below turns that into a false return.
		int maxColorSize	= 3;
		int maxFaceSize		= 200;
		int maxVertexSize	= 4;
		int maxMeshType		= 5;
		
		int 	colorInt[]	= new int[maxColorSize];
		float 	color[]		= new float[maxColorSize];
	
		double  coord[]		= new double[maxVertexSize];	
		double  normal[]	= new double[maxVertexSize];	
		double  texture[]	= new double[maxVertexSize];	
		double  data[]		= new double[maxVertexSize];	
	
		int		face[]			= new int[maxFaceSize];
		int		normalInd[] 	= new int[maxFaceSize];
		int		textureInd[] 	= new int[maxFaceSize];
		
		int		polygon[]		= new int[maxFaceSize];

	// initialize
		m_vVertex		= new Vector();
		// All lists are recreated and all counters reset on every parse, so the loader does not
		// carry data from an earlier read.
		m_vVertexColor	= new Vector();
		m_vNormal		= new Vector();
		m_vNormalInd	= new Vector();
		m_vTexture		= new Vector();
		m_vTextureInd	= new Vector();
		m_vVertexVector	= new Vector();
		m_vElement		= new Vector();
		m_vElementColor	= new Vector();
		m_vPolygon		= new Vector();

		m_vPolygonColor			= new Vector();
		// Starts empty and grows in chunks of 1000 as "lc" lines arrive.
		m_vPolygonColorInd		= new PiVector();
		
		// End-of-line tokens are returned so each keyword's arguments stop at the line end. '/' is
		// made ordinary because StreamTokenizer treats it as a comment character by default, which
		// would drop everything after the first slash in "1/2/3". '#' and '$' start comments that
		// run to the end of the line.
		StreamTokenizer st = new StreamTokenizer(bufReader);
		st.eolIsSignificant(true);
		st.ordinaryChars('/', '/');
		st.commentChar('#');
		st.commentChar('$');
		
		m_numVertices 		= 0;		
		m_numNormals		= 0;
		m_numTextures		= 0;
		m_numElements		= 0;
		m_numColors			= 0;
		m_numVertexVectors	= 0;
		m_numPolygons		= 0;
		m_numMeshType		= 0;
		
		boolean bFinished	= false;
		// Counts every "v" line, including filtered ones and ones without numbers.
		int cntVert			= 0;
		int num;
		boolean bNormal, bTexture;
	
		try {
	// Read file line by line.
			while (!bFinished) {
				// Each pass of the loop expects a keyword at the start of a line. Empty lines are
				// skipped, and a number or other symbol at line start falls to the default branch
				// and fails the parse.
				switch(st.nextToken()) {
					case StreamTokenizer.TT_EOL: // empty line
						continue;
					case StreamTokenizer.TT_EOF: // end of file reached
						bFinished = true;
						break;
					case StreamTokenizer.TT_WORD: // indicator found
		/************* MeshType ****************************************/
						if(("mt").equals(st.sval)) {	
							m_numMeshType = 0; m_meshType = new int[maxMeshType]; 
							for(;;) {
								if(st.nextToken()==StreamTokenizer.TT_NUMBER)
									m_meshType[m_numMeshType++] = (int) st.nval;
								else
									break;
							}
		/************* Vertex *****************************************/						
						} else if(("v").equals(st.sval)) {	// vertex
							// The first three numbers are coordinates and numbers four to six are
							// integer color components. A color is kept only with exactly six
							// numbers, so "v 1 2 3 255 0 0" gives vertex (1,2,3) and
							// Color(255,0,0).
							num = 0;
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								if (num<3) {
									st.pushBack();
									// The token is pushed back so PuDouble.parseDouble reads the
									// number from the tokenizer itself.
									coord[num] = PuDouble.parseDouble(st);
								} else 
									colorInt[num-3] = (int) st.nval;
								num++;
							}
							cntVert++;
							if(	PsJavaView.m_bFilterVertices && 
									cntVert%100!=1) continue;
							if (num>0) {
								m_numVertices++;
								PdVector v = new PdVector(Math.min(3, num));
								v.copy(coord, num);
								m_vVertex.addElement(v);
								if (num == 6) {
									Color vc = new Color(colorInt[0],colorInt[1],colorInt[2]);
									m_vVertexColor.addElement(vc);
									m_numColors++;
								}
							} else {
								PsDebug.warning("vertex with no coords in line="+st.lineno());
							}					
						} else if(("vc").equals(st.sval)) { // vertex color
							num = 0;
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								color[num] = (float) PuDouble.parseDouble(st);
								num++;
							}
							
							// Uses AWT's float Color constructor, which throws for components
							// outside 0.0–1.0. The catch below turns that into a failed parse.
							if(num == 3) {
								Color vc = new Color(color[0],color[1],color[2]);	
								m_vVertexColor.addElement(vc);
								m_numColors++;	
							} else {
								PsDebug.warning("vertex color with wrong num coords in line="+st.lineno());
							}
						} else if(("vn").equals(st.sval)) { // vertex normal
							num = 0;
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								normal[num] = PuDouble.parseDouble(st);
								num++;
							}
							if (num>0) {
								PdVector vn = new PdVector(num);
								vn.copy(normal, num);
								m_vNormal.addElement(vn);
								m_numNormals++;
							} else {
								PsDebug.warning("vertex normal with no coords in line="+st.lineno());
							}					
						} else if(("vt").equals(st.sval)) { // vertex texture
							num = 0;
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								texture[num++] = PuDouble.parseDouble(st);
							}
							if (num>0) {
								PdVector vt = new PdVector(num);
								vt.copy(texture, num);
								m_vTexture.addElement(vt);
								m_numTextures++;
							} else {
								PsDebug.warning("vertex texture with no coords in line="+st.lineno());
							}					
						} else if(("vd").equals(st.sval)) { // vertex user data
							num = 0;
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								data[num++] = PuDouble.parseDouble(st);
							}
							if (num>0) {
								PdVector vd = new PdVector(num);
								vd.copy(data, num);
								m_vVertexVector.addElement(vd);
								m_numVertexVectors++;
							} else {
								PsDebug.warning("vertex user data with no values in line="+st.lineno());
							}					
						
		/************* Faces ****************************************/						
						} else if(("f").equals(st.sval) || ("fo").equals(st.sval)) {
							// With m_bOnlyVertices set, the first face line ends parsing, and the
							// data read before it is kept.
							if(PsJavaView.m_bOnlyVertices) { 
								bFinished = true; 
								continue;
							}
							
							// A single backslash right after the keyword is skipped. Any other
							// token is pushed back to be read as an index.
							if(st.nextToken() == '\\') 
								st.nextToken();
							else
								st.pushBack();
							num		= 0;
							bNormal = false;
							bTexture = false;
				// Read vertex indices, texture coordinates or normals.
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								// File indices are one-based and are stored zero-based. Accepted
								// corner forms are v, v/t, v/t/n and v//n.
								face[num] = (int)(st.nval)-1;
						// Read texture data or continue with next face.
								st.nextToken();
								// After the first slash comes either a texture index or, in the
								// v//n form, a second slash.
								if(st.ttype == '/') {
									if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
										bTexture = true;
										textureInd[num] = (int)(st.nval)-1;
										st.nextToken();
							// Read normal data.
										if(st.ttype == '/') {
											if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
												bNormal = true;
												normalInd[num] = (int)(st.nval)-1;
											} else {
												PsDebug.warning("parse error of face in line="+st.lineno());
												break;
											}
										} else st.pushBack();
									} else if(st.ttype == '/') {
											// In the v//n form, the second slash must be followed
											// by a normal index.
											if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
												bNormal = true;
												normalInd[num] = (int)(st.nval) - 1 ;
											} else {
												PsDebug.warning("parse error of face in line="+st.lineno());
												break;
											}
									} else {
											// Any other token after a slash stops reading this
											// face. Corners read so far still form a face.
											PsDebug.warning("parse error in face/ = "+m_numElements+"/"+num);
											break;
									}
								} else st.pushBack();
								num++;
							}

							// Exactly one texture entry and one normal entry, either a PiVector or
							// the marker, are added per face, which keeps them index-aligned with
							// m_vElement.
							if(num>0) {	
								PiVector f = new PiVector(num);
								f.copy(face, num);
								m_vElement.addElement(f);	
								if(bTexture) {
									PiVector texInd = new PiVector(num);
									texInd.copy(textureInd, num);
									m_vTextureInd.addElement(texInd);	
								} else m_vTextureInd.addElement(this);
								if(bNormal) {
									PiVector norInd = new PiVector(num);
									norInd.copy(normalInd,num);
									m_vNormalInd.addElement(norInd);	
								} else m_vNormalInd.addElement(this);
								m_numElements++;
							} else {
								PsDebug.warning("face with no vertex in line="+st.lineno());
							}					
							
				// If more data on current line, go forward to next line.
							while( st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) 
								st.nextToken();

		/************* Polygons ****************************************/						
						} else if(("l").equals(st.sval) || ("lo").equals(st.sval)) {
							// Polylines accept the same corner syntax. Texture and normal indices
							// are parsed but discarded, and only vertex indices are stored.
							if(PsJavaView.m_bOnlyVertices) { 
								bFinished = true; 
								continue;
							}
							num = 0;
				// Read vertex indices, texture coordinates or normals.
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								// Polyline indices are also converted from one-based to
								// zero-based.
								polygon[num] = (int)(st.nval)-1;
								st.nextToken();
								if(st.ttype == '/') {
									if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
										textureInd[num] = (int)(st.nval)-1;
										st.nextToken();
										if(st.ttype == '/') {
											if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
												normalInd[num] = (int)(st.nval)-1;
											} else {
												PsDebug.warning("parse error of polygon in line="+st.lineno());
												break;
											}
										} else st.pushBack();
									} else if(st.ttype == '/') {
											if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
												normalInd[num] = (int)(st.nval) - 1 ;
											} else {
												PsDebug.warning("parse error of polygon in line="+st.lineno());
												break;
											}
									} else {
											PsDebug.warning("parse error in polygon/ = "+m_numPolygons+"/"+num);
											break;
									}
								} else st.pushBack();
								num++;
							}

							if(num>0) {	
								m_numPolygons++;
								PiVector p = new PiVector(num);
								p.copy(polygon, num);
								m_vPolygon.addElement(p);	
							} else {
								PsDebug.warning("polygon with no vertex in line="+st.lineno());
							}
							
				// If more data on current line, go forward to next line.
							while( st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) 
								st.nextToken();
						} else if(("lc").equals(st.sval)) { // polygon color
							// Unlike faces and polylines, an "lc" line under m_bOnlyVertices is
							// skipped to its line end rather than ending the parse.
							if(PsJavaView.m_bOnlyVertices) { 
								while( st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) 
									st.nextToken();
								continue;
							}
							num = 0;
							while (st.nextToken() == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								color[num] = (float)PuDouble.parseDouble(st);
								num++;
							}
							if(num == 3) {
								Color lc = new Color(color[0],color[1],color[2]);	
								// Makes sure the entry for this color and the closing entry both
								// fit, growing the vector by 1000 when needed.
								if(m_vPolygonColorInd.getSize()<=m_vPolygonColor.size()+1)
									m_vPolygonColorInd.setSize(m_vPolygonColor.size()+1000);
								// Records how many polylines precede this color, marking where its
								// run starts.
								m_vPolygonColorInd.setEntry(m_vPolygonColor.size(),m_numPolygons);
								m_vPolygonColor.addElement(lc);
							} else {
								PsDebug.warning("polygon color with wrong num coords in line="+st.lineno());
							}
						} else if(("g").equals(st.sval)) { // group name
						}

				// If more data on current line, go forward to next line.
						while( st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) 
							st.nextToken();
						// Every word keyword, known or not (for example "g"), ends here after the
						// rest of its line is skipped, so unknown keywords are ignored.
						break;
					// Any token at line start that is neither a word nor an end of line or file is
					// rejected.
					default:
						PsDebug.warning("parsing broke abnormally in line="+st.lineno()
							+" reading st.sval="+st.sval+", st.ttype="+st.ttype);
						return false;
				}
			}
		} catch (Exception e) {
			// Exceptions such as buffer overflows or bad color values make parse return false.
			PsDebug.warning("Exception thrown in line="
				+st.lineno()+", Exception = "+e);
			return false;
		}
		
		if (m_vPolygonColorInd.getSize()>0) {
			// Writes the closing entry so the last color's run ends at m_numPolygons. The check
			// ensures this happens only when at least one "lc" line grew the vector.
			m_vPolygonColorInd.setEntry(m_vPolygonColor.size(),m_numPolygons);
		}
		return true;
	}

//-------------------------------------------------------------------------
// WRITE method
//-------------------------------------------------------------------------
	private static final String	StrNL					= "\n";
	
	/**
	 * Writes only the first geometry. Returns false without output when it is missing. The vector
	 * lists are written before faces and polylines because they set the static flags those writers
	 * use.
	 */
	public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
		if(geomArr==null || geomArr.length==0 || geomArr[0]==null) {
			PsDebug.warning("missing geometry");		
			return false;
		}
		
		boolean bIncludeNormals= true;
		boolean bIncludeTexture= true;
		boolean bIncludeVectors= true;

		// Entries 3, 5 and 6 of the option set from the base class switch normals, textures and
		// vectors. When no option set exists, all three are included.
		if(m_geometryOption != null) {
			bIncludeNormals= m_geometryOption.get(3); 
			bIncludeTexture= m_geometryOption.get(5); 
			bIncludeVectors= m_geometryOption.get(6); 
		}
		
		PgJvxSrc geom = geomArr[0]; 
// Include comments at beginning of file.
		writer.write("# Produced with JavaView v."+PsConfig.getVersion()+StrNL);
		writer.write("# JavaView is "+PsConfig.getCopyright()+", "+PsConfig.getHomepage()+StrNL);
		writer.write("# by "+PsConfig.getAuthors()+StrNL);
		writer.write("#     File Format = Wavefront OBJ"+StrNL);
		writer.write("#     Geometry    = "+geom.getName()+StrNL);
		writer.write("#     Date        = "+( 
			new Date()).toString()+ StrNL + "#"+StrNL);

// Print number of vertices and other geometry data.
		int numOfVertices	= geom.getNumVertices();
		writer.write("#     Number of Vertices = "+numOfVertices+StrNL);
		int numOfElements	= geom.getNumElements();
		if(numOfElements>0)	
			writer.write("#     Number of Elements = "+numOfElements+StrNL);
		int numOfPolygons	= geom.getNumPolygons();
		if(numOfPolygons>0)	
			writer.write("#     Number of Polygons = "+numOfPolygons+StrNL);
				
		
		if(bIncludeNormals && geom.getVertexNormals()!= null)
			writer.write("#     Additional: Vertex Normals"+StrNL);
		if(bIncludeTexture && geom.getVertexTextures() != null)
			writer.write("#     Additional: Vertex Texture Coordinates"+StrNL);
		else if(bIncludeTexture && geom.getElementTextures() != null)
			writer.write("#     Additional: Element Texture Coordinates"+StrNL);
		// A vector field is announced, and later written, only when field 0 holds exactly one
		// vector per vertex.
		if(bIncludeVectors	&& m_bHandleVectors && 
							geom.getNumVectorFields() != 0 && 
							geom.getNumVectors(0) == geom.getNumVertices())
			writer.write("#     Additional: Vertex Vector Field"+StrNL);

// End header comment.
		writer.write("#"+StrNL+"# End of Header"+StrNL);

// Write Vertices, Polygons, Lines, Normals, Vertex Colors - if any ...
		writePdVectors(writer, "Vertex", "v", numOfVertices, geom.getVertices());
		writer.flush();

		if(bIncludeVectors	&& m_bHandleVectors && 
							geom.getNumVectorFields() != 0 && 
							geom.getNumVectors(0) == geom.getNumVertices()) {
			// Only the first vector field is written, as "vd" lines.
			writePdVectors(
				writer, 
				"Vertex Vector", 
				"vd", 
				geom.getVectors(0).length,
				geom.getVectors(0));
			writer.flush();

		}
		
		// The static flags are reset on each write and set only when a list is actually written.
		// Because they are static, they are shared by all loader instances.
		m_bNormals = false;
		if(bIncludeNormals && geom.getVertexNormals()!= null) {
			if(writePdVectors(writer, "Vertex Normal", "vn", numOfVertices, geom.getVertexNormals()))
				m_bNormals = true;
			writer.flush();
		}

		m_bVertexTextures = m_bElementTextures = false;
		// Vertex textures are preferred. Element textures are written as one "vt" line per face
		// corner, in element order.
		if(bIncludeTexture && geom.getVertexTextures()!= null) {
			if(writePdVectors(writer, "Vertex Texture", "vt", numOfVertices, geom.getVertexTextures()))
				m_bVertexTextures = true;
		} else if(bIncludeTexture && geom.getElementTextures()!= null) {
			if(writePdVectors(writer, "Element Texture", "vt", numOfElements, geom.getElementTextures()))
				m_bElementTextures = true;
		}
		// Elements are written after the texture and normal lists so writeElements sees the flags
		// set above.
		if(geom.getElements()!= null) {
			writeElements(writer, numOfElements, geom.getElements());
			writer.flush();
		}
		
		m_bPolygonNormals = false;
		if(bIncludeNormals && geom.getPolygonNormals()!= null) {
			if(writePdVectors(writer, "Polygon Normal", "ln", numOfPolygons, geom.getPolygonNormals()))
				m_bPolygonNormals = true;
		}
		if (geom.getPolygons()!= null) {
			writePolygons(writer, numOfPolygons, geom.getPolygons());
		}
		writer.flush();
		return true;
	}

	protected static boolean 	m_bNormals 				= false;
	protected static boolean 	m_bVertexTextures 		= false;
	protected static boolean 	m_bElementTextures 		= false;
	protected static boolean 	m_bVertexVector 		= false;
	protected static boolean 	m_bPolygonNormals 		= false;

// private methods
	protected static boolean writePdVectors(Writer writer, String type, String id, int num, PdVector[] vector)
			throws IOException{

		// Returns false before writing when num exceeds the array. A null entry met later stops
		// the list partway, leaving a partial line already written.
		if(num<0 || vector==null || num>vector.length) 
			return false;

		writer.write("# "+type+" List"+StrNL);
		
		writer.write("# Number of "+type+"s = "+num+StrNL);

		for (int i = 0; i < num; i++) {
			writer.write(id+" ");
			if(vector[i] == null)
				return false;
			// At most three components are written per vector, as floats. A magnitude of 1e-10 or
			// less is written as 0.0, so 1.0e-12 becomes "0.0".
			int dim = Math.min(3,vector[i].getSize());
			for (int j = 0; j <dim; j++) {
				if(Math.abs(vector[i].m_data[j])>1.0e-10)
					writer.write(String.valueOf((float)vector[i].m_data[j]));
				else
					writer.write(String.valueOf(0.0f));

				if (j < dim-1)
					writer.write(" ");
			}
			writer.write(StrNL);
		}
		return true;
	}

	
	/**
	 * Writes every component of each corner vector with no cap at three, one line per corner, face
	 * by face.
	 */
	protected static boolean writePdVectors(Writer writer, String type, String id, int num, PdVector[][] vector)
			throws IOException{

		if(num<0 || vector==null || num>vector.length) 
			return false;

		writer.write("# "+type+" List"+StrNL);
		
		writer.write("# Number of "+type+"s = "+num+StrNL);

		for (int i = 0; i < num; i++) {
			if(vector[i] == null)
				return false;
			for(int k = 0; k<vector[i].length; k++) {
				PdVector vt = vector[i][k];
				if(vt==null || vt.m_data==null) return false;
				writer.write(id+" ");
				for (int j = 0; j < vt.m_data.length; j++) {
					if(Math.abs(vt.m_data[j])>1.0e-10)
						writer.write(String.valueOf((float)vt.m_data[j]));
					else
						writer.write(String.valueOf(0.0f));

					if (j < vt.m_data.length-1)
						writer.write(" ");
				}
				writer.write(StrNL);
			}
		}
		return true;
	}

	
	protected static boolean writeElements(Writer writer, int num, PiVector[] element)
			throws IOException{
		if(num<0 || element==null || num>element.length) 
			return false;

		writer.write("# Face List"+StrNL);

		writer.write("# Number of Faces = "+num+StrNL);

		int numElemEntries = 1;
				
		for (int i = 0; i < num; i++) {
			writer.write("f  ");
			if(element[i] == null)
				return false;
			for (int j = 0; j < element[i].m_data.length; j++) {
				int vertexInd;
				// Stored indices are zero-based, and OBJ indices are one-based.
				vertexInd=element[i].m_data[j]+1;
				writer.write(String.valueOf(vertexInd));
				// Vertex textures and normals are written one per vertex, so their indices equal
				// the vertex index. Vertex 5 becomes "5/5/5" with both, or "5//5" with normals
				// only.
				if(m_bVertexTextures || m_bElementTextures) {
					if(m_bVertexTextures) writer.write("/"+vertexInd);
					else {
						writer.write("/"+numElemEntries++);
					}
					if(m_bNormals) writer.write("/"+vertexInd);
				} else if(!m_bVertexTextures && !m_bElementTextures && m_bNormals ) 
					writer.write("//"+vertexInd);
					 
				if (j < element[i].m_data.length-1)
					writer.write(" ");
			}
			writer.write(StrNL);
		}
		return true;
	}

	/**
	 * Writes "l" lines with one-based vertex indices. When polygon normals were written, each
	 * index is followed by "/" and the same index.
	 */
	protected static boolean writePolygons(Writer writer, int num, PiVector[] polygon)
			throws IOException{

		if(num<0 || polygon==null || num>polygon.length) 
			return false;

		writer.write("# Polygon List"+StrNL);
		writer.write("# Number of Polygons = "+num+StrNL);

		for (int i = 0; i < num; i++) {
			writer.write("l  ");
			if(polygon[i] == null)
				return false;
			for (int j = 0; j < polygon[i].m_data.length; j++) {
				int vertexInd;
				vertexInd = polygon[i].m_data[j] + 1;
				writer.write(String.valueOf(vertexInd));
				if(m_bPolygonNormals) writer.write("/"+vertexInd);
				if (j < polygon[i].m_data.length-1)
					writer.write(" ");
			}
			writer.write(StrNL);
		}
		return true;
	}	
}
