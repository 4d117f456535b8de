package jv.loader;

import java.awt.Color;
import java.io.StreamTokenizer;
import java.util.Vector;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Parses a graphics list into PgJvxSrc geometries: element, point, vector field, polygon and text
 * sets.
 */
public final class PgMathLoader extends PgAbstractLoader {

	/**
	* Dimension of the imported geometries.
	*/
	protected int m_dim = 0;

	/**
	* Vector to store the geometries
	*/
	protected Vector m_graphicsVector;
	/**
	 * Counts the overlay graphics read from Prolog or Epilog options.
	 */
	protected int m_numGraphics = 0;

	/**
	* Default color
	*/
	protected Color m_defaultColor;

	/**
	 * Selects how plain colors are mapped to element colors. See the color directives and the
	 * element color setup below.
	 */
	private static boolean m_bVersion_6_0 = true;

	/**
	* Colors handed on to a nested GraphicsComplex.
	*/
	private Color[] m_tmpColor;

	/**
	 * Reads a list of graphics primitives and adds the resulting geometries to m_graphicsVector.
	 * @param bGraphicsComplex primitives refer to the vertex list of a GraphicsComplex
	 */
	private boolean readGraphics(
		StreamTokenizer st,
		boolean parseOptions,
		boolean bGraphicsComplex) {

		// Any exception while parsing is logged with the current line and turns into a false
		// result.
		try {
			st.parseNumbers();
			m_defaultColor = null;
			boolean bGraphicsComplexSuccess = false;
			// Bracket recursion
			Vector[] bColor = new Vector[7]; //Variables describing current bracket
			// Stack of the single color used for points, lines and circles, indexed by bracket
			// depth like bColor.
			Vector bCommonColor = new Vector();
			boolean colorsDefined = false;
			boolean elementEdgeColorsDefined = false;
			if (bGraphicsComplex) {
				for (int i = 0; i <= 5; i++) {
					bColor[i] = new Vector();
					bColor[i].addElement(m_tmpColor[i]);
					if (m_tmpColor[i] != null) {
						colorsDefined = true;
					}
				}
				bCommonColor.addElement(m_tmpColor[7]);
			} else {
				bCommonColor.addElement(null);
				for (int i = 0; i <= 5; i++) {
					bColor[i] = new Vector();
					bColor[i].addElement(null);
				}
			}
			// Per-depth exponents returned by readSurfaceColor, for front and back faces. Both
			// start at 1.
			PiVector colorExp = new PiVector(1);
			colorExp.m_data[0] = 1;
			PiVector backColorExp = new PiVector(1);
			backColorExp.m_data[0] = 1;
			bColor[6] = new Vector();
			bColor[6].addElement(null);

			Vector geomColor[] = new Vector[12]; // 12 vectors for current geometry colors 0,1 ..surface color, front, back; 2, 3-specular color; 4,5 plain color, front, back
			// 6 edge color
			// 7 color point
			// 8 color polygon
			// 9 color disk
			// 10 color circle
			for (int i = 0; i <= 11; i++) {
				geomColor[i] = new Vector();
			}
			Vector eVertexVector = new Vector();
			Vector gcVertexVector = new Vector();
			Vector elementVector = new Vector();
			Vector pVertexVector = new Vector();
			Vector arrowVector = new Vector();
			Vector psVertexVector = new Vector();
			Vector polygonVector = new Vector();
			Vector circleVector = new Vector();
			Vector diskVector = new Vector();
			Vector textVector = new Vector();
			Vector textOffsetVector = new Vector();
			Vector pointSize = new Vector();
			// The default point size is 0.01 in 3D and 0.008 otherwise. Scaled by 200, that gives
			// 2.0 or 1.6.
			PdVector bPointSize = new PdVector(1);
			if (m_dim == 3) {
				bPointSize.m_data[0] = 0.01;
			} else {
				bPointSize.m_data[0] = 0.008;
			}
			bPointSize.m_data[0] *= 200;
			boolean pointSizeDefined = false;
			int numVertices = 0;
			int numVerticesPS = 0;
			int numElements = 0;
			int numPoints = 0;
			int numArrows = 0;
			int numPolygons = 0;
			int numCircles = 0;
			int numDisks = 0;
			int numTexts = 0;
			int numVerticesGC = 0;

			// In 2D, edges are also hidden by default.
			boolean showEdges = true;
			if (m_dim == 2) { // Edges are hidden by default in 2D
				showEdges = false;
			}
			double globalEdgeSize = 1.0;
			double globalPolygonSize = 1.0;

			// n0 is the next free index in eVertexVector and np0 the next free index in
			// psVertexVector. Every primitive that appends vertices must advance the matching
			// counter by the same amount.
			int n0 = 0;
			int np0 = 0;
			int i, j, k;

			// With options, the list must start with '['. The option list after it is handled once
			// the primitives are read.
			if (parseOptions) {
				st.nextToken();
				if (st.ttype != '[') {
					PsDebug.warning("'['Expected Line: " + st.lineno());
					return false;
				}
			}
			// Inside a GraphicsComplex, the coordinate list comes first. Polygon and Line then
			// give 1-based indices into it, which are shifted to 0-based when the sets are built.
			if (bGraphicsComplex) {
				numVerticesGC = parsePointOrList(st, gcVertexVector, m_dim);
				st.nextToken();
			}

			// Holds the current bracket depth rather than a count of closed brackets. Starting at
			// -1 lets the loop run at least once; the first pass sets it to 0, the outer '{' or
			// '[' raises it to 1, and the loop ends when that bracket closes and the depth is back
			// to 0.
			int numClosedBracket = -1;

			String unUsedText = "";
			boolean bStoreUnusedText = false;

			/*
			*  Loop through Graphics List for primitive components and bracketed blocks
			*/
			while (numClosedBracket != 0) {

				if (numClosedBracket == -1) {
					numClosedBracket = 0;
				}
				// Handle Unary minus for numbers
				st.nextToken();
				if (st.ttype == '-' && !parseOptions) {
					st.nextToken();
					st.nextToken();
				}

				if (st.ttype == StreamTokenizer.TT_EOF) {
					PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
					return false;
				}
				// Bracket open
				if (st.ttype == '{' || st.ttype == '[') {
					// Opening a bracket pushes a new attribute level. The stacks grow only when
					// this depth was never reached before; otherwise the stale slot is overwritten
					// with the parent's values. Either way, colors and sizes set inside a bracket
					// apply only until it closes, and a sibling bracket starts again from its
					// parent.
					numClosedBracket++;
					int size = bCommonColor.size();
					if (numClosedBracket + 1 > size) {
						bCommonColor.addElement(bCommonColor.elementAt(size - 1));
						for (j = 0; j <= 6; j++) {
							bColor[j].addElement(bColor[j].elementAt(size - 1));
						}
						colorExp.setSize(numClosedBracket + 1);

						backColorExp.setSize(numClosedBracket + 1);
						bPointSize.setSize(numClosedBracket + 1);

					} else {
						bCommonColor.setElementAt(
							bCommonColor.elementAt(numClosedBracket - 1),
							numClosedBracket);
						for (j = 0; j <= 6; j++) {
							bColor[j].setElementAt(
								bColor[j].elementAt(numClosedBracket - 1),
								numClosedBracket);
						}
					}
					colorExp.m_data[numClosedBracket] = colorExp.m_data[numClosedBracket - 1];
					backColorExp.m_data[numClosedBracket] = backColorExp.m_data[numClosedBracket - 1];
					bPointSize.m_data[numClosedBracket] = bPointSize.m_data[numClosedBracket - 1];
				}
				// Bracket close
				else if (st.ttype == '}' || st.ttype == ']') {
					// Closing does not shrink the stacks. The deeper slot keeps its values until
					// the next opening bracket at that depth overwrites them.
					numClosedBracket--;
				} else if (st.ttype == ',') {
					// Nothing to do
				} else if (st.ttype != StreamTokenizer.TT_WORD) {
					PsDebug.warning("Graphics primitive identifier expected Line: " + st.lineno());
					return false;
				}
				// GraphicsGroup primitive
				else if ("GraphicsGroup".equals(st.sval)) {
				}
				// GRAPHICSCOMPLEX: hand the current colors on to the nested read
				else if ("GraphicsComplex".equals(st.sval)) {
					// Slots 0..6 carry the per-depth colors and slot 7 carries the common color.
					// The nested read seeds only slots 0..5 and 7; its edge slot starts at null.
					m_tmpColor = new Color[8];
					for (j = 0; j <= 6; j++) {
						m_tmpColor[j] = (Color) bColor[j].elementAt(numClosedBracket);
					}
					m_tmpColor[7] = (Color) bCommonColor.elementAt(numClosedBracket);
					// The nested read adds its own geometries to m_graphicsVector. Its result only
					// decides the return value when this level produces no geometry of its own.
					bGraphicsComplexSuccess = readGraphics(st, parseOptions, true);

				} else if ("Polygon".equals(st.sval)) {
					st.nextToken();
					int numNewElements = 0;
					if (bGraphicsComplex) {
						numNewElements =
							parseIntPolygonOrList(st, elementVector);
						numElements += numNewElements;
						for (int pi = 0; pi < numNewElements; pi++) {
							for (j = 0; j <= 6; j++) {
								geomColor[j].addElement(bColor[j].elementAt(numClosedBracket));
							}
						}

					} else {
						// Coordinates are appended to eVertexVector, and each polygon becomes an
						// element of consecutive indices starting at n0. For example, polygons of
						// 3 and 4 vertices with n0 = 0 give {0,1,2} and {3,4,5,6}, leaving n0 at
						// 7.
						PiVector polygonSize =
							parsePolygonOrList(st, eVertexVector, m_dim);

						int noe = polygonSize.getSize();

						for (int pi = 0; pi < noe; pi++) {
							PiVector e = new PiVector(polygonSize.m_data[pi]);
							for (i = 0; i < polygonSize.m_data[pi]; i++) {
								e.m_data[i] = n0 + i;
							}
							numVertices += polygonSize.m_data[pi];
							n0 += polygonSize.m_data[pi];
							elementVector.addElement(e);
							numElements++;
							for (j = 0; j <= 6; j++) {
								geomColor[j].addElement(bColor[j].elementAt(numClosedBracket));
							}
						}
					}
					// A ',' after the coordinates starts the primitive's own options. They are
					// skipped by counting brackets until the primitive's closing ']' is consumed.
					// Without a ',', the token just read is that ']'.
					st.nextToken();
					if (st.ttype == ',') {
						int nob = 1;
						while (nob > 0) {
							st.nextToken();
							if (st.ttype == '[') {
								nob++;
							} else if (st.ttype == ']') {
								nob--;
							}
						}

					}
					// POINT primitive
				} else if ("Point".equals(st.sval)) {
					st.nextToken();
					if (!bGraphicsComplex) {

						// A size and a common color are recorded for every point, so pointSize and
						// geomColor[7] stay parallel to pVertexVector.
						int np = parsePointOrList(st, pVertexVector, m_dim);
						for (i = 0; i < np; i++) {
							pointSize.addElement(
								new Double(bPointSize.m_data[numClosedBracket]));
							geomColor[7].addElement(
								bCommonColor.elementAt(numClosedBracket));
						}
						numPoints += np;
					}
					st.nextToken();
					// Line primitive
				} else if ("Line".equals(st.sval)) {
					st.nextToken();
					if (bGraphicsComplex) {
						int numNewPolygons = parseIntPolygonOrList(st, polygonVector);
						numPolygons += numNewPolygons;
						for (int pi = 0; pi < numNewPolygons; pi++) {
							geomColor[8].addElement(bCommonColor.elementAt(numClosedBracket));
						}

					} else {

						// Line coordinates go to psVertexVector. Each line becomes a polygon of
						// consecutive indices starting at np0.
						PiVector polygonSize =
							parsePolygonOrList(st, psVertexVector, m_dim);

						int nop = polygonSize.getSize();

						for (int pi = 0; pi < nop; pi++) {
							PiVector p = new PiVector(polygonSize.m_data[pi]);
							for (i = 0; i < polygonSize.m_data[pi]; i++) {
								p.m_data[i] = np0 + i;
							}
							numVerticesPS += polygonSize.m_data[pi];
							np0 += polygonSize.m_data[pi];
							polygonVector.addElement(p);
							numPolygons++;
							geomColor[8].addElement(bCommonColor.elementAt(numClosedBracket));
						}
					}
					st.nextToken();
					// A ',' after the coordinates starts the primitive's own options. They are
					// skipped by counting brackets until the primitive's closing ']' is consumed.
					if (st.ttype == ',') {
						int nob = 1;
						while (nob > 0) {
							st.nextToken();
							if (st.ttype == '[') {
								nob++;
							} else if (st.ttype == ']') {
								nob--;
							}
						}

					}
					//////////////////////////////////////////////////////////////////////
					// Arrow primitive
				} else if ("Arrow".equals(st.sval)) {
					st.nextToken();
					st.nextToken();
					PdVector[] vv = new PdVector[2];
					vv[0] = new PdVector(m_dim);
					if (!parseVector(st, vv[0], m_dim)) {
						return false;
					}
					st.nextToken();
					vv[1] = new PdVector(m_dim);
					if (!parseVector(st, vv[1], m_dim)) {
						return false;
					}
					arrowVector.addElement(vv);
					/////////////////////////////////////////////////////////////
					// Parse options []
					st.nextToken();
					st.nextToken();
					while (st.ttype != ']') {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning(
								"Missing closing bracket in Line: " + st.lineno());
							return false;
						}
						st.nextToken();
					}
					numArrows++;
					////////////////////////////////////////////////////////
					// CIRCLE
				} else if ("Circle".equals(st.sval)) {
					if (m_dim != 2) {
						PsDebug.warning(
							"Wrong dimension of graphics primitive Line: "
								+ st.lineno());
						return false;
					}

					st.nextToken();
					PdVector v = new PdVector();
					if (!parseVector(st, v, 2)) {
						return false;
					}
					// Layout of v: center x, y, then radii rx, ry. An arc adds a start and an end
					// angle, making the size 6. A size of 4 means a full circle.
					v.setSize(4);
					st.nextToken();
					st.nextToken();
					// A bare number is a single radius used for both axes. Otherwise a {rx, ry}
					// pair is read.
					if (st.ttype == StreamTokenizer.TT_NUMBER) {
						st.pushBack();
						v.m_data[2] = readNumber(st);
						v.m_data[3] = v.m_data[2];
					} else {
						v.m_data[2] = readNumber(st);
						st.nextToken();
						v.m_data[3] = readNumber(st);
						st.nextToken();
					}
					st.nextToken();
					// A ',' after the radius introduces the angle pair of an arc.
					if (st.ttype == ',') {
						v.setSize(6);
						st.nextToken();
						v.m_data[4] = readNumber(st);
						st.nextToken();
						v.m_data[5] = readNumber(st);
						st.nextToken();
						st.nextToken();

					}

					numCircles++;

					circleVector.addElement(v);
					geomColor[10].addElement(bCommonColor.elementAt(numClosedBracket));
					// DISK
				} else if ("Disk".equals(st.sval)) {
					if (m_dim != 2) {
						PsDebug.warning(
							"Wrong dimension of graphics primitive Line: "
								+ st.lineno());
						return false;
					}

					st.nextToken();
					PdVector v = new PdVector();
					if (!parseVector(st, v, 2)) {
						return false;
					}
					// Same layout as Circle: center, two radii, and an optional pair of angles.
					v.setSize(4);
					st.nextToken();
					st.nextToken();
					if (st.ttype == StreamTokenizer.TT_NUMBER) {
						st.pushBack();
						v.m_data[2] = readNumber(st);
						v.m_data[3] = v.m_data[2];
					} else {
						v.m_data[2] = readNumber(st);
						st.nextToken();
						v.m_data[3] = readNumber(st);
						st.nextToken();
					}
					st.nextToken();
					if (st.ttype == ',') {
						v.setSize(6);
						st.nextToken();
						v.m_data[4] = readNumber(st);
						st.nextToken();
						v.m_data[5] = readNumber(st);
						st.nextToken();
						st.nextToken();

					}

					numDisks++;

					diskVector.addElement(v);
					// A disk takes the surface front color of its depth, not the common color that
					// circles use.
					geomColor[9].addElement(bColor[0].elementAt(numClosedBracket));

					////////////////////////////////////////////////////////
					// Rectangle primitive
				} else if ("Rectangle".equals(st.sval)) {
					st.nextToken();
					PdVector min = new PdVector();
					if (!parseVector(st, min, 2)) {
						return false;
					}
					st.nextToken();
					PdVector max = new PdVector();
					if (!parseVector(st, max, 2)) {
						return false;
					}
					// Only the plain form Rectangle[min, max] becomes a quad. Any further argument
					// sends the primitive to the skipping branch, and the 2D check applies only to
					// the plain form.
					st.nextToken();
					if (st.ttype == ']') {
						if (m_dim != 2) {
							PsDebug.warning(
								"Wrong dimension of graphics primitive Line: "
									+ st.lineno());
							return false;
						}
						PiVector e = new PiVector(4);
						for (i = 0; i < 4; i++) {
							e.m_data[i] = n0 + i;
						}
						elementVector.addElement(e);
						numElements++;

						// The corners run counterclockwise: min, (max.x, min.y), max, (min.x,
						// max.y).
						PdVector[] v = new PdVector[4];
						v[0] = min;
						v[1] = new PdVector(max.m_data[0], min.m_data[1]);
						v[2] = max;
						v[3] = new PdVector(min.m_data[0], max.m_data[1]);

						for (i = 0; i < 4; i++) {
							eVertexVector.addElement(v[i]);
						}
						numVertices += 4;
						n0 += 4;

						for (k = 0; k <= 6; k++) {
							geomColor[k].addElement(bColor[k].elementAt(numClosedBracket));
						}

					} else // No ']'
						{
						if (bStoreUnusedText) {
							unUsedText =
								unUsedText
									+ "Rectangle["
									+ "{"
									+ min.m_data[0]
									+ ","
									+ min.m_data[1]
									+ "},{"
									+ max.m_data[0]
									+ ","
									+ max.m_data[1]
									+ "}"
									+ st.sval;
						}

						// Store rest of "unknown" options
						int numOpenBrackets = 1;

						while (numOpenBrackets != 0) {
							if (st.ttype == StreamTokenizer.TT_EOF) {
								PsDebug.warning("']' missing Line: " + st.lineno());
								return false;
							}
							st.nextToken();

							if (st.ttype == ']') {
								numOpenBrackets--;
								if (bStoreUnusedText)
									unUsedText = unUsedText + "]";
							}

							if (st.ttype == '[') {
								numOpenBrackets++;
								if (bStoreUnusedText)
									unUsedText = unUsedText + "[";
							}

							if (bStoreUnusedText) {
								if (st.ttype == StreamTokenizer.TT_WORD) {
									unUsedText = unUsedText + st.sval;
								} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
									st.pushBack();
									unUsedText =
										unUsedText + Double.toString(readNumber(st));
								} else if (st.ttype == '{') {
									unUsedText = unUsedText + "{";
								} else if (st.ttype == '}') {
									unUsedText = unUsedText + "}";
								} else if (st.ttype == ',') {
									unUsedText = unUsedText + ",";
								} else if (st.ttype == '*') {
									unUsedText = unUsedText + "*";
								} else if (st.ttype == '^')
									unUsedText = unUsedText + "^";
							}
						}

					}

					// Raster
				} else if ("Raster".equals(st.sval)
					|| "RasterArray".equals(st.sval)) {
					boolean Raster = false;
					if ("Raster".equals(st.sval)) {
						Raster = true;
					}

					st.nextToken();
					int xl = -1, yl = 0, nn;
					double xMin, yMin, xMax, yMax;
					st.nextToken();
					if (Raster) {
						Vector grayValue = new Vector();
						boolean colorsAreSet = false;
						// Every row must have the same length as the first. The first row sets xl.
						while (st.ttype != '}') {
							nn = 0;
							st.nextToken();
							while (st.ttype != '}') {
								if (st.ttype == StreamTokenizer.TT_EOF) {
									PsDebug.warning(
										"Missing closing bracket in Line: " + st.lineno());
									return false;
								}
								grayValue.addElement(new Double(readNumber(st)));
								st.nextToken();
								nn++;

							}
							if (xl == -1) {
								xl = nn;
							}
							if (nn != xl) {
								PsDebug.warning("Different length of lines in Raster");
								return false;
							}
							yl++;
							st.nextToken();
						}
						st.nextToken();
						double grayMin, grayMax, gray;
						if (st.ttype == ',') {
							st.nextToken();
							st.nextToken();
							xMin = readNumber(st);
							st.nextToken();
							yMin = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
							xMax = readNumber(st);
							st.nextToken();
							yMax = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
							if (st.ttype == ',') {
								st.nextToken();
								grayMin = readNumber(st);
								st.nextToken();
								grayMax = readNumber(st);
								// From here grayMax holds the width of the range. A value v maps
								// to (v - grayMin) / width, clamped to [0, 1]. With a range of {0,
								// 10}, the value 5 gives a gray of 0.5.
								grayMax = grayMax - grayMin;
								st.nextToken();
								for (i = 0; i < yl; i++) {
									for (j = 0; j < xl; j++) {
										gray =
											(((Double) grayValue.elementAt(i * xl + j))
												.doubleValue()
												- grayMin)
												/ grayMax;
										if (gray > 1)
											gray = 1;
										if (gray < 0)
											gray = 0;
										Color col =
											new Color((float) gray, (float) gray, (float) gray);

										for (k = 0; k <= 5; k++) {
											geomColor[k].addElement(col);
										}
										geomColor[6].addElement(
											bColor[6].elementAt(numClosedBracket));
									}
								}
								colorsAreSet = true;
								st.nextToken();
							}
						} else {
							// Without bounds, the raster covers unit cells from (0,0) to (xl, yl).
							xMin = 0;
							yMin = 0;
							xMax = xl;
							yMax = yl;
						}

						// Without a gray range, the values are used directly as gray levels and
						// clamped to [0, 1].
						if (!colorsAreSet) {
							for (i = 0; i < yl; i++) {
								for (j = 0; j < xl; j++) {
									gray =
										((Double) grayValue.elementAt(i * xl + j)).doubleValue();
									if (gray > 1)
										gray = 1;
									if (gray < 0)
										gray = 0;
									Color col =
										new Color((float) gray, (float) gray, (float) gray);

									for (k = 0; k <= 5; k++) {
										geomColor[k].addElement(col);
									}
									geomColor[6].addElement(
										bColor[6].elementAt(numClosedBracket));
								}
							}
						}
					} else {
						Vector arrayColor = new Vector();

						while (st.ttype != '}') {
							nn = 0;
							st.nextToken();
							while (st.ttype != '}') {
								if (st.ttype == StreamTokenizer.TT_EOF) {
									PsDebug.warning(
										"Missing closing bracket in Line: " + st.lineno());
									return false;
								}
								st.nextToken();
								arrayColor.addElement(readColor(st));
								st.nextToken();
								nn++;

							}
							if (xl == -1) {
								xl = nn;
							}
							if (nn != xl) {
								PsDebug.warning("Different length of lines in Raster");
								return false;
							}
							yl++;
							st.nextToken();
						}
						st.nextToken();

						if (st.ttype == ',') {
							st.nextToken();
							st.nextToken();
							xMin = readNumber(st);
							st.nextToken();
							yMin = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
							xMax = readNumber(st);
							st.nextToken();
							yMax = readNumber(st);
							st.nextToken();
							st.nextToken();
							st.nextToken();
						} else {
							xMin = 0;
							yMin = 0;
							xMax = xl;
							yMax = yl;
						}
						for (i = 0; i < yl; i++) {
							for (j = 0; j < xl; j++) {
								Color col = (Color) arrayColor.elementAt(i * xl + j);

								for (k = 0; k <= 5; k++) {
									geomColor[k].addElement(col);
								}
								geomColor[6].addElement(
									bColor[6].elementAt(numClosedBracket));
							}
						}
					}
					double dx, dy;
					// Row i of the data lies at y = yMin + i*dy, so the first row is placed at
					// yMin.
					dx = (xMax - xMin) / xl;
					dy = (yMax - yMin) / yl;
					for (i = 0; i <= yl; i++) {
						for (j = 0; j <= xl; j++) {
							eVertexVector.addElement(
								new PdVector(xMin + j * dx, yMin + i * dy));
						}
					}
					numVertices += (xl + 1) * (yl + 1);

					// Each cell becomes a quad over a grid of (xl+1)*(yl+1) vertices. For xl = 2
					// and yl = 1, cell (0,1) uses n0+1, n0+4, n0+5 and n0+2.
					for (i = 0; i < yl; i++) {
						for (j = 0; j < xl; j++) {
							PiVector e = new PiVector(4);
							e.m_data[0] = n0 + i * (xl + 1) + j;
							e.m_data[1] = n0 + (i + 1) * (xl + 1) + j;
							e.m_data[2] = n0 + (i + 1) * (xl + 1) + j + 1;
							e.m_data[3] = n0 + i * (xl + 1) + j + 1;
							elementVector.addElement(e);
						}

					}
					numElements += xl * yl;
					n0 += (xl + 1) * (yl + 1);
					// A raster always supplies its own cell colors, so element colors are switched
					// on.
					colorsDefined = true;

					////////////////////////////////////////////////////////
					// Cuboid primitive
				} else if ("Cuboid".equals(st.sval)) {
					if (m_dim != 3) {
						PsDebug.warning(
							"Wrong dimension of graphics primitive Line: "
								+ st.lineno());
						return false;
					}
					st.nextToken();
					PdVector min = new PdVector();
					if (!parseVector(st, min, 3)) {
						return false;
					}
					st.nextToken();
					PdVector max = new PdVector();
					if (st.ttype == ',') {
						if (!parseVector(st, max, 3)) {
							return false;
						}
						st.nextToken();
					} else {
						// Without a second corner, max is a copy of min shifted by 1.0.
						max = PdVector.copyNew(min);
						max.add(1.0);
					} // Single point cuboid
					PiVector[] e = new PiVector[6];
					e[0] =
						new PiVector(n0 + 0, n0 + 4, n0 + 5, n0 + 1); // -y direction
					e[1] = new PiVector(n0 + 3, n0 + 2, n0 + 6, n0 + 7); // y
					e[2] = new PiVector(n0 + 0, n0 + 1, n0 + 2, n0 + 3); // -z direction
					e[3] = new PiVector(n0 + 4, n0 + 7, n0 + 6, n0 + 5); // z
					e[4] = new PiVector(n0 + 1, n0 + 5, n0 + 6, n0 + 2); // -x direction
					e[5] = new PiVector(n0 + 0, n0 + 3, n0 + 7, n0 + 4); // x
					for (i = 0; i < 6; i++) {
						elementVector.addElement(e[i]);
					}
					numElements += 6;
					n0 += 8;

					// Vertices 0..3 lie at y = min.y and vertices 4..7 at y = max.y. The face
					// index lists above depend on this exact order.
					PdVector[] v = new PdVector[8];
					v[0] = min;
					v[1] =
						new PdVector(max.m_data[0], min.m_data[1], min.m_data[2]);
					v[2] =
						new PdVector(max.m_data[0], min.m_data[1], max.m_data[2]);
					v[3] =
						new PdVector(min.m_data[0], min.m_data[1], max.m_data[2]);

					v[4] =
						new PdVector(min.m_data[0], max.m_data[1], min.m_data[2]);
					v[5] =
						new PdVector(max.m_data[0], max.m_data[1], min.m_data[2]);
					v[6] = max;
					v[7] =
						new PdVector(min.m_data[0], max.m_data[1], max.m_data[2]);

					for (i = 0; i < 8; i++) {
						eVertexVector.addElement(v[i]);
					}
					numVertices += 8;
					// Six color entries are added, one per face, to match the six elements.
					for (i = 0; i < 6; i++) {
						for (j = 0; j <= 6; j++) {
							geomColor[j].addElement(
								bColor[j].elementAt(numClosedBracket));
						}
					}

					// TEXT primitive
				} else if ("Text".equals(st.sval)) {
					st.nextToken();
					String t = readString2(st);
					st.nextToken();
					PdVector pos = new PdVector();
					parseVector(st, pos, m_dim);
					st.nextToken();
					// The offset is optional. Without a '{' after the ',', the token is pushed
					// back and the offset stays (0,0).
					PdVector offset = new PdVector(0.0, 0.0);
					if (st.ttype == ',') {
						st.nextToken();
						if (st.ttype == '{') {
							st.pushBack();
							parseVector(st, offset, 2);
						} else {
							st.pushBack();
						}
					} else {
						st.pushBack();
					}
					textOffsetVector.addElement(offset);

					int ob = 1;
					// Skip other options
					while (ob != 0) {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning(
								"Missing closing bracket in Line: " + st.lineno());
							return false;
						}
						st.nextToken();
						if (st.ttype == '[') {
							ob++;
						}
						if (st.ttype == ']') {
							ob--;
						}
					}

					Vector tt = new Vector();
					tt.addElement(t);
					tt.addElement(pos);

					textVector.addElement(tt);
					numTexts++;

					/// OPTIONS
					//  PointSize
				} else if ("PointSize".equals(st.sval)) {
					st.nextToken();
					pointSizeDefined = true;
					// PointSize is relative and scaled by 200, like the default. AbsolutePointSize
					// is used as given. For example, PointSize[0.02] gives 4.
					bPointSize.m_data[numClosedBracket] = 200 * readNumber(st);
					st.nextToken();
					// ABSOLUTEPOINTSIZE
				} else if ("AbsolutePointSize".equals(st.sval)) {
					st.nextToken();
					pointSizeDefined = true;
					bPointSize.m_data[numClosedBracket] = readNumber(st);
					st.nextToken();

					// SurfaceColor or EdgeColor
				} else if ("RGBColor".equals(st.sval)
					|| "GrayLevel".equals(st.sval)
					|| "Hue".equals(st.sval)
					|| "CMYKColor".equals(st.sval)) {
					//the next value are three elements
					colorsDefined = true;
					Color col = readColor(st);
					bCommonColor.setElementAt(col, numClosedBracket);
					for (k = 4; k <= 5; k++) {
						bColor[k].setElementAt(col, numClosedBracket);
					}
					// A plain color also becomes the surface and specular color, with exponent 1,
					// in 2D or while m_bVersion_6_0 is set.
					if (m_dim != 3 || m_bVersion_6_0) {
						for (k = 0; k <= 3; k++) {
							bColor[k].setElementAt(col, numClosedBracket);
						}

						colorExp.m_data[numClosedBracket] = 1;
						backColorExp.m_data[numClosedBracket] = 1;
					}
					// Elementcolor and specularity
				} else if ("SurfaceColor".equals(st.sval)) {
					colorsDefined = true;
					Color[] c = new Color[2];
					colorExp.m_data[numClosedBracket] = readSurfaceColor(st, c);
					Color col = c[0];
					Color refl = c[1];
					// The back face shares the exponent and colors of the front face.
					backColorExp.m_data[numClosedBracket] =
						colorExp.m_data[numClosedBracket];

					for (k = 0; k <= 1; k++) {
						bColor[k].setElementAt(col, numClosedBracket);
					}
					for (k = 2; k <= 3; k++) {
						bColor[k].setElementAt(refl, numClosedBracket);
					}

					// Edge line width and color
				} else if ("EdgeForm".equals(st.sval)) {
					st.nextToken();
					st.nextToken();
					// An empty EdgeForm[] hides the edges of the element set.
					if (st.ttype == ']') { // No edges
						showEdges = false;
					}
					// [Edgecolor Thickness]
					while (st.ttype != ']') {
						if (st.ttype == StreamTokenizer.TT_WORD) {
							if ("RGBColor".equals(st.sval)
								|| "CMYKColor".equals(st.sval)
								|| "Hue".equals(st.sval)
								|| "GrayLevel".equals(st.sval)) {
								//the next value are three elements
								colorsDefined = true;
								elementEdgeColorsDefined = true;
								Color col = readColor(st);
								// The edge color is stored only at depth 0. It is therefore used
								// as one global edge color, not per bracket.
								bColor[6].setElementAt(col, 0);
								st.nextToken();

								// Edge line width
							} else if ("Thickness".equals(st.sval)) {
								st.nextToken();
								// Edge thickness is scaled by 200 like PointSize, while
								// AbsoluteThickness is taken as given.
								globalEdgeSize = 200 * readNumber(st); // no radius but diameter
								st.nextToken();
								st.nextToken();

								// ABSOLUTETHICKNESS
							} else if ("AbsoluteThickness".equals(st.sval)) {
								st.nextToken();
								globalEdgeSize = readNumber(st); // no radius but diameter
								st.nextToken();
								st.nextToken();

							}
							continue;
						}
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning(
								"Missing closing bracket in Line: " + st.lineno());
							return false;
						}
						st.nextToken();
					}

					/////////////////////////////////////////////////////////////////////////////
				} else if ("Thickness".equals(st.sval)) {
					st.nextToken();
					globalPolygonSize = 200 * readNumber(st);
					st.nextToken();
					st.nextToken();
					//////////////////////////////////////////
				} else if ("AbsoluteThickness".equals(st.sval)) {
					st.nextToken();
					globalPolygonSize = readNumber(st);
					st.nextToken();
					st.nextToken();

					////// FaceForm
				} else if ("FaceForm".equals(st.sval)) {
					st.nextToken();
					st.nextToken();

					colorsDefined = true;
					boolean sc = true;
					if ("SurfaceColor".equals(st.sval)) {
						Color[] c = new Color[2];
						colorExp.m_data[numClosedBracket] = readSurfaceColor(st, c);
						Color col = c[0];
						Color refl = c[1];
						bColor[0].setElementAt(col, numClosedBracket); // SurfaceColor front
						bColor[2].setElementAt(refl, numClosedBracket); // Spectral color
					} else {
						sc = false;
						Color col = readColor(st);
						bColor[4].setElementAt(col, numClosedBracket); // normal color
					}
					st.nextToken();
					if (st.ttype == ',') { // BackFaceColor given
						st.nextToken();
						if ("SurfaceColor".equals(st.sval)) {
							Color[] c = new Color[2];
							backColorExp.m_data[numClosedBracket] = readSurfaceColor(st, c);
							Color col = c[0];
							Color refl = c[1];
							bColor[1].setElementAt(col, numClosedBracket); // SurfaceColor back
							bColor[3].setElementAt(refl, numClosedBracket); // Spectral color
						} else {
							Color col = readColor(st);
							bColor[5].setElementAt(col, numClosedBracket); // normal color
						}
						st.nextToken();

					} else {
						// Without a back form, the back face copies the front: surface and
						// specular colors, or the plain color.
						if (sc) {
							bColor[1].setElementAt(
								bColor[0].elementAt(numClosedBracket),
								numClosedBracket);
							bColor[3].setElementAt(
								bColor[2].elementAt(numClosedBracket),
								numClosedBracket);
							backColorExp.m_data[numClosedBracket] = colorExp.m_data[numClosedBracket];

						} else {
							bColor[5].setElementAt(
								bColor[4].elementAt(numClosedBracket),
								numClosedBracket);
						}

					}

				} else {

					// Unknown directives must be followed by '[' and are skipped up to their
					// matching ']'.
					PsDebug.warning(
						"skipping " + st.sval + " Line: " + st.lineno());

					if (bStoreUnusedText)
						unUsedText = unUsedText + st.sval;

					st.nextToken();
					if (st.ttype != '[') {

						PsDebug.warning("'[' expected Line: " + st.lineno());
						return false;
					}
					// Skip the bracketed arguments

					int numOpenBrackets = 1;
					if (bStoreUnusedText)
						unUsedText = unUsedText + "[";

					while (numOpenBrackets != 0) {
						if (st.ttype == StreamTokenizer.TT_EOF) {

							PsDebug.warning("']' missing Line: " + st.lineno());
							return false;
						}
						st.nextToken();

						if (st.ttype == ']') {
							numOpenBrackets--;
							if (bStoreUnusedText)
								unUsedText = unUsedText + "]";
						}
						if (st.ttype == '[') {
							numOpenBrackets++;
							if (bStoreUnusedText)
								unUsedText = unUsedText + "[";
						}

						if (bStoreUnusedText) {
							if (st.ttype == StreamTokenizer.TT_WORD) {
								unUsedText = unUsedText + st.sval;
							} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								unUsedText =
									unUsedText + Double.toString(readNumber(st));
							} else if (st.ttype == '{') {
								unUsedText = unUsedText + "{";
							} else if (st.ttype == '}') {
								unUsedText = unUsedText + "}";
							} else if (st.ttype == ',') {
								unUsedText = unUsedText + ",";
							} else if (st.ttype == '*') {
								unUsedText = unUsedText + "*";
							} else if (st.ttype == '^')
								unUsedText = unUsedText + "^";
						}
					}

				}
			} // graphics [] parse

			// Shading and HiddenSurface options may change these defaults.
			boolean useElementColors = true;
			boolean showElements = true; // Hidden surfaces
			// Handle options for List
			if (parseOptions) {
				// In the option list, '-' is an ordinary character, and it is reset to that after
				// each option readOptions accepts.
				st.ordinaryChar('-');

				st.nextToken();
				int numOpenBrackets = 1;
				while (numOpenBrackets != 0) {
					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("']' missing Line: " + st.lineno());
						return false;
					}
					if (st.ttype == ']') {
						numOpenBrackets--;
					}
					if (st.ttype == '[') {
						numOpenBrackets++;
					}

					if (st.ttype == StreamTokenizer.TT_WORD) {

						boolean bSuccess = readOptions(st);
						if (bSuccess)
							st.ordinaryChar('-');
						else if ("Prolog".equals(st.sval)
							|| "Epilog".equals(st.sval)) {
							st.nextToken();
							st.nextToken();
							// read overlaying image only 2D

							int dimSave = m_dim;
							// The overlay is read as 2D, and m_dim is restored afterwards.
							m_dim = 2;
							boolean bFound = readGraphics(st, false);
							if (bFound)
								m_numGraphics++;
							m_dim = dimSave;
						} else if ("HiddenSurface".equals(st.sval)) {

							st.nextToken();
							st.nextToken();
							st.nextToken();
							// Any value other than True turns the option off.
							if ("True".equals(st.sval)) {
								showElements = true;
							} else
								showElements = false;

						} else if ("Shading".equals(st.sval)) {

							st.nextToken();
							st.nextToken();
							st.nextToken();
							if ("True".equals(st.sval)) {
								useElementColors = true;
							} else
								useElementColors = false;

						}

					}

					st.nextToken();
				}

				// The loop has read one token past the closing ']'. That token is returned to the
				// stream for the caller.
				st.pushBack();
			}

			if (m_displayOption.getBackgroundColor() == null) {
				m_displayOption.setBackgroundColor(Color.white);
			}
			// m_defaultColor was cleared on entry, so unless an option set it, it is derived from
			// the background. Each channel is 255 where the background channel is below 127, so a
			// white background gives black and a black one gives white.
			if (m_defaultColor == null) {
				Color bg = m_displayOption.getBackgroundColor();
				if (bg != null) {

					int r = 0, g = 0, b = 0;
					if (bg.getRed() < 127)
						r = 255;
					if (bg.getBlue() < 127)
						b = 255;
					if (bg.getGreen() < 127)
						g = 255;
					m_defaultColor = new Color(r, g, b);
				}
			}

			if (m_dim < 3 && parseOptions) {
				m_displayOption.clearTag(22);
			}
			// One element set (polygons, rectangles, rasters, cuboids and disks), one point set,
			// one vector field, one polygon set (lines and circles), and one geometry per text.
			// The blocks below fill m_geomArr in that order, and each must advance index exactly
			// once per geometry it counted.
			int numGeom = 0;
			if (numElements != 0 || numDisks != 0) {
				numGeom++;
			}
			if (numPoints != 0)
				numGeom++;
			if (numArrows != 0)
				numGeom++;
			if (numPolygons != 0 || numCircles != 0)
				numGeom++;
			numGeom += numTexts;
			m_geomArr = new PgJvxSrc[numGeom];
			int index = 0; // index number of geometry entities

			if (numElements != 0 || numDisks != 0) { // Add element set since not 0

				// Each disk becomes a 72-gon appended after the other vertices. A full disk
				// samples the ellipse every 5 degrees. A sector uses the center plus 71 arc points
				// from the start to the end angle, in steps of (end - start)/70.
				int diskDiscr = 72;

				PgJvxSrc elementSet = new PgJvxSrc();

				elementSet.setType(33);
				elementSet.setDimOfVertices(m_dim);

				if (bGraphicsComplex) {
					elementSet.setNumVertices(
						numVerticesGC + (numDisks * diskDiscr));
					for (i = 0; i < numVerticesGC; i++) {
						elementSet.setVertex(
							i,
							(PdVector) gcVertexVector.elementAt(i));
					}
				} else {
					elementSet.setNumVertices(numVertices + (numDisks * diskDiscr));
					for (i = 0; i < numVertices; i++) {
						elementSet.setVertex(
							i,
							(PdVector) eVertexVector.elementAt(i));
					}
				}
				for (i = 0; i < numDisks; i++) {
					PdVector disk = (PdVector) diskVector.elementAt(i);
					if (disk.getSize() == 4) {
						for (j = 0; j < diskDiscr; j++) {
							elementSet.setVertex(
								numVertices + i * diskDiscr + j,
								new PdVector(
									disk.m_data[0]
										+ Math.cos(j * 2 * Math.PI / diskDiscr)
											* disk.m_data[2],
									disk.m_data[1]
										+ Math.sin(j * 2 * Math.PI / diskDiscr)
											* disk.m_data[3]));
						}
					} else {
						elementSet.setVertex(
							numVertices + i * diskDiscr,
							new PdVector(disk.m_data[0], disk.m_data[1]));
						for (j = 0; j < (diskDiscr - 1); j++) {
							elementSet.setVertex(
								numVertices + i * diskDiscr + j + 1,
								new PdVector(
									disk.m_data[0]
										+ Math.cos(
											disk.m_data[4]
												+ (disk.m_data[5] - disk.m_data[4])
													* j
													/ (diskDiscr - 2))
											* disk.m_data[2],
									disk.m_data[1]
										+ Math.sin(
											disk.m_data[4]
												+ (disk.m_data[5] - disk.m_data[4])
													* j
													/ (diskDiscr - 2))
											* disk.m_data[3]));
						}
					}
				}

				elementSet.setDimOfElements(-1);
				elementSet.setNumElements(numElements + numDisks);
				for (i = 0; i < numElements; i++) {
					elementSet.setElement(i, (PiVector) elementVector.elementAt(i));
					if (bGraphicsComplex)
						elementSet.getElement(i).add(-1);
				}
				for (i = 0; i < numDisks; i++) {
					PiVector diskElement = new PiVector(diskDiscr);
					for (j = 0; j < diskDiscr; j++) {
						diskElement.m_data[j] = numVertices + i * diskDiscr + j;
					}
					elementSet.setElement(numElements + i, diskElement);
				}
				geomInitType(elementSet);

				if (showEdges) {
					elementSet.showEdges(true);

				} else {
					elementSet.showEdges(false);

				}

				elementSet.setGlobalEdgeSize(globalEdgeSize);

				elementSet.showElementColors(useElementColors);
				elementSet.showElementBackColors(useElementColors); // Same
				elementSet.showElements(showElements);

				Color[][] elColor = new Color[4][];

				// With tag 22 set, faces stay white, while edges still follow m_defaultColor.
				Color faceDefaultColor = Color.white;
				Color edgeDefaultColor = Color.black;
				if (m_defaultColor != null) {
					if (!m_displayOption.hasTag(22)) {
						faceDefaultColor = m_defaultColor;
					}
					edgeDefaultColor = m_defaultColor;
				}
				elementSet.setGlobalElementColor(faceDefaultColor);
				elementSet.setGlobalElementBackColor(faceDefaultColor);
				elementSet.setGlobalEdgeColor(edgeDefaultColor);

				for (i = 0; i <= 3; i++) {
					elColor[i] = new Color[numElements + numDisks];
				}
				if (colorsDefined) {

					// Elements take the plain colors 4/5 in this case and the surface colors 0..3
					// otherwise. Disk colors are only filled in this branch.
					if (m_bVersion_6_0
						|| !m_displayOption.hasTag(22)
						|| !parseOptions) {

						for (i = 0; i < numElements; i++) {
							for (j = 0; j <= 1; j++) {
								elColor[j][i] = (Color) geomColor[j + 4].elementAt(i);
								if (elColor[j][i] == null) {
									elColor[j][i] = faceDefaultColor;
								}
							}
						}
						for (i = 0; i < numDisks; i++) {
							for (j = 0; j <= 1; j++) {
								elColor[j][i + numElements] =
									(Color) geomColor[9].elementAt(i);
								if (elColor[j][i + numElements] == null) {
									elColor[j][i + numElements] = faceDefaultColor;
								}
							}
						}

					} else {
						for (i = 0; i < numElements; i++) {
							for (j = 0; j <= 3; j++) {
								elColor[j][i] = (Color) geomColor[j].elementAt(i);
								if (elColor[j][i] == null) {
									elColor[j][i] = Color.white;
								}
							}
						}
					}
					elementSet.setElementColors(elColor[0]);
					elementSet.setElementBackColors(elColor[1]);

					if (elementEdgeColorsDefined) {
						Color[] elEdgeColor = new Color[numElements];
						for (i = 0; i < numElements; i++) {

							elEdgeColor[i] = (Color) geomColor[6].elementAt(i);

						}
						if (bColor[6].elementAt(0) != null) {
							elementSet.setGlobalEdgeColor(
								(Color) bColor[6].elementAt(0));
						}
					}
				} else {

					elementSet.setGlobalElementColor(faceDefaultColor);
					elementSet.setGlobalElementBackColor(faceDefaultColor);
					elementSet.showElementColors(false);
					elementSet.showElementBackColors(false);
				}
				m_geomArr[index] = elementSet;
				m_geomArr[index].setName("ElementSet from Mathematica");
				index++;
			}
			if (numPoints != 0) { // Add point set since not 0

				PgJvxSrc pointSet = new PgJvxSrc();

				pointSet.setType(30);

				geomInitType(pointSet);

				// consider that all points have same dimension
				pointSet.setDimOfVertices(m_dim);
				pointSet.setNumVertices(numPoints);
				for (i = 0; i < numPoints; i++) {
					pointSet.setVertex(i, (PdVector) pVertexVector.elementAt(i));
				}

				// Per-point sizes are used only if a point size was given. Each size is raised to
				// at least 1, and the global size 1.0 keeps them as given.
				if (pointSizeDefined) {
					PdVector ss = new PdVector(numPoints);
					for (i = 0; i < numPoints; i++) {
						ss.m_data[i] = ((Double) pointSize.elementAt(i)).doubleValue();
						if (ss.m_data[i] < 1)
							ss.m_data[i] = 1;

					}
					pointSet.setGlobalVertexSize(1.0);
					pointSet.setVertexSizes(ss);
					pointSet.showVertexSizes(true);

				}

				Color pointDefaultColor = Color.black;
				if (m_defaultColor != null) {
					pointDefaultColor = m_defaultColor;
				}
				pointSet.setGlobalVertexColor(pointDefaultColor);

				if (colorsDefined) {
					Color[] vColor = new Color[numPoints];
					for (i = 0; i < numPoints; i++) {

						vColor[i] = (Color) geomColor[7].elementAt(i);
						if (vColor[i] == null) {
							vColor[i] = pointDefaultColor;
						}
					}
					pointSet.setVertexColors(vColor);
					pointSet.showVertexColors(true);
				}
				pointSet.showVertexOutline(false);

				m_geomArr[index] = pointSet;
				m_geomArr[index].setName("PointSet from Mathematica");

				index++;
			}
			/// Text
			if (numTexts != 0) {
				for (i = 0; i < numTexts; i++) {
					PgJvxSrc textSet = new PgJvxSrc();
					textSet.setType(30);
					geomInitType(textSet);

					textSet.setDimOfVertices(m_dim);
					textSet.setNumVertices(1);

					textSet.setVertex(
						0,
						(PdVector) ((Vector) textVector.elementAt(i)).elementAt(1));
					textSet.getVertex(0).setName(
						(String) ((Vector) textVector.elementAt(i)).elementAt(0));
					PdVector offset = (PdVector) textOffsetVector.elementAt(i);
					// Alignment from the text offset: 0, 1 (centered) or 2
					int horAdjust = 1;
					int verAdjust = 1;
					if (offset.m_data[0] > 0.5)
						horAdjust = 2;
					else if (offset.m_data[0] < -0.5)
						horAdjust = 0;
					if (offset.m_data[1] > 0.5)
						verAdjust = 2;
					else if (offset.m_data[1] < -0.5)
						verAdjust = 0;

					textSet.setLabelAttribute(
						0,
						0,
						0,
						horAdjust,
						verAdjust,
						0);
					textSet.showVertices(true);
					// A vertex size of 0 leaves only the label visible.
					textSet.setGlobalVertexSize(0.0);
					textSet.showVertexLabels(true);

					m_geomArr[index] = textSet;
					m_geomArr[index].setName(
						new StringBuilder("Text from Mathematica ").append(i).toString());

					index++;
				}
			}

			if (numArrows != 0) { // Add vector field since not 0

				PgJvxSrc vectorField = new PgJvxSrc();

				vectorField.setType(36);
				geomInitType(vectorField);
				vectorField.setDimOfVertices(m_dim);
				vectorField.setNumVertices(numArrows);
				vectorField.setNumVectorFields(1);
				vectorField.setNumVectors(0, numArrows, m_dim);

				PdVector[] vertices = new PdVector[numArrows];
				PdVector[] vectors = new PdVector[numArrows];
				for (i = 0; i < numArrows; i++) {
					vertices[i] = ((PdVector[]) arrowVector.elementAt(i))[0];
					// Each arrow is anchored at its tail, and its vector is head minus tail.
					vectors[i] =
						PdVector.subNew(
							((PdVector[]) arrowVector.elementAt(i))[1],
							vertices[i]);
				}
				vectorField.setVertices(vertices);
				vectorField.setVectors(0, vectors);

				vectorField.showVectorArrows(0, true);
				vectorField.setGlobalVectorColor(0, Color.black);

				m_geomArr[index] = vectorField;
				m_geomArr[index].setName("VectorField from Mathematica");

				index++;
			}
			/// Polygons Add Polygon set
			if (numPolygons != 0 || numCircles != 0) {

				// Each circle becomes 72 vertices. A full circle is closed by a 73rd index that
				// repeats the first vertex (j % 72). An arc spans from the start to the end angle
				// in 71 equal steps and stays open.
				int circleDiscr = 72;

				PgJvxSrc polygonSet = new PgJvxSrc();

				polygonSet.setType(32);

				geomInitType(polygonSet);
				polygonSet.showVertices(false);

				polygonSet.setDimOfVertices(m_dim);
				if (bGraphicsComplex) {
					polygonSet.setNumVertices(
						numVerticesGC + (numCircles * circleDiscr));
					for (i = 0; i < numVerticesGC; i++) {
						polygonSet.setVertex(
							i,
							(PdVector) gcVertexVector.elementAt(i));
					}
				} else {
					polygonSet.setNumVertices(
						numVerticesPS + (numCircles * circleDiscr));
					for (i = 0; i < numVerticesPS; i++) {
						polygonSet.setVertex(
							i,
							(PdVector) psVertexVector.elementAt(i));
					}
				}
				boolean circleIsClosed[] = new boolean[numCircles];
				for (i = 0; i < numCircles; i++) {
					PdVector circle = (PdVector) circleVector.elementAt(i);
					if (circle.getSize() == 4) {
						circleIsClosed[i] = true;
						for (j = 0; j < circleDiscr; j++) {
							polygonSet.setVertex(
								numVerticesPS + i * circleDiscr + j,
								new PdVector(
									circle.m_data[0]
										+ Math.cos(j * 2 * Math.PI / circleDiscr)
											* circle.m_data[2],
									circle.m_data[1]
										+ Math.sin(j * 2 * Math.PI / circleDiscr)
											* circle.m_data[3]));
						}
					} else {
						circleIsClosed[i] = false;
						for (j = 0; j < circleDiscr; j++) {
							polygonSet.setVertex(
								numVerticesPS + i * circleDiscr + j,
								new PdVector(
									circle.m_data[0]
										+ Math.cos(
											circle.m_data[4]
												+ (circle.m_data[5] - circle.m_data[4])
													* j
													/ (circleDiscr - 1))
											* circle.m_data[2],
									circle.m_data[1]
										+ Math.sin(
											circle.m_data[4]
												+ (circle.m_data[5] - circle.m_data[4])
													* j
													/ (circleDiscr - 1))
											* circle.m_data[3]));
						}

					}

				}

				polygonSet.setDimOfPolygons(-1);
				polygonSet.setNumPolygons(numPolygons + numCircles);
				PiVector polygon[] = polygonSet.getPolygons();

				for (i = 0; i < numPolygons; i++) {
					polygonSet.setPolygon(i, (PiVector) polygonVector.elementAt(i));
					// Shifts the 1-based indices of a GraphicsComplex to 0-based vertex indices.
					if (bGraphicsComplex)
						polygonSet.getPolygon(i).add(-1);
				}
				for (i = 0; i < numCircles; i++) {
					if (circleIsClosed[i]) {
						polygon[numPolygons + i].setSize(circleDiscr + 1);
						for (j = 0; j < circleDiscr + 1; j++) {
							polygon[numPolygons + i].m_data[j] =
								numVerticesPS + i * circleDiscr + (j % circleDiscr);
						}
					} else {
						polygon[numPolygons + i].setSize(circleDiscr);
						for (j = 0; j < circleDiscr; j++) {
							polygon[numPolygons + i].m_data[j] =
								numVerticesPS + i * circleDiscr + j;
						}
					}
				}

				Color polygonDefaultColor = Color.black;
				if (m_defaultColor != null) {
					polygonDefaultColor = m_defaultColor;
				}
				polygonSet.setGlobalPolygonColor(polygonDefaultColor);

				if (colorsDefined) {
					Color[] psColor = new Color[numPolygons + numCircles];
					for (i = 0; i < numPolygons; i++) {

						psColor[i] = (Color) geomColor[8].elementAt(i);
						if (psColor[i] == null) {
							psColor[i] = polygonDefaultColor;
						}

					}
					for (i = 0; i < numCircles; i++) {
						psColor[numPolygons + i] = (Color) geomColor[10].elementAt(i);
						if (psColor[numPolygons + i] == null) {
							psColor[numPolygons + i] = polygonDefaultColor;
						}

					}
					polygonSet.setPolygonColors(psColor);
					polygonSet.showPolygonColors(true);
				}

				polygonSet.setGlobalPolygonSize(globalPolygonSize);

				m_geomArr[index] = polygonSet;
				m_geomArr[index].setName("PgPolygonSet from Mathematica");

				index++;
			}

			// Leaves '-' as an ordinary character for whatever reads the stream next.
			st.ordinaryChar('-');

			// Returns true if this level produced geometry. Otherwise it returns true only when a
			// nested GraphicsComplex succeeded.
			if (numGeom > 0) {

				// Set Geometries
				m_graphicsVector.addElement(m_geomArr);
				return true;
			} else {
				if (!bGraphicsComplexSuccess) {
					return false;
				} else
					return true;
			}

		} catch (Exception e) {
			PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());
			return false;
		}
	}

}
