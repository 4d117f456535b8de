package jv.loader;

import java.awt.Color;
import java.io.StreamTokenizer;
import java.util.Vector;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public final class PgMathLoader extends PgAbstractLoader {

    // Number of graphics in current compressed loading.
    protected int m_numGraphics = 0;

    // DisplayOption of former graphics in current compressed loading.
    protected Vector m_displayOptionVector;

	/**
	 * Load mathematica lighting information.
	 * @param st: StreamTokenizer.
	 * @return true if succeeded.
	 */
	private boolean parseLighting(StreamTokenizer st, PvDisplayOption dispOption, boolean saveToAll) { 
		try {
			st.nextToken();
			st.nextToken();
			st.nextToken();
			Color col;
			if (st.ttype == StreamTokenizer.TT_WORD) {
				if ("True".equals(st.sval) || "Automatic".equals(st.sval)) {
						dispOption.setTag(22);
						if (saveToAll) {
							// The current graphic's options are passed as dispOption; the loop
							// covers only the earlier graphics at indices 0 to m_numGraphics-2.
							// When m_numGraphics is 0 or 1, nothing else is changed.
							for (int ii=0; ii<m_numGraphics-1; ii++) {
								((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTag(22);
							}
						}
				} else if ("False".equals(st.sval) || "None".equals(st.sval)) {
					dispOption.clearTag(22);
					if (saveToAll) {
						for (int ii=0; ii<m_numGraphics-1; ii++) {
							((PvDisplayOption) m_displayOptionVector.elementAt(ii)).clearTag(22);
						}
					}
				}
			} else if (st.ttype == '"') {
				st.nextToken();
				st.nextToken();
				int numLights =dispOption.getNumLights();
				for (int i=0; i<numLights; i++) {
					dispOption.setLightColor(i,Color.white);
					if (saveToAll) {
						for (int ii=0; ii<m_numGraphics-1; ii++) {
							((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightColor(i,Color.white);
						}
					}
				}
				return true;
			} else {
				int nob=1;
				st.nextToken();
				// Light slot 0 is kept for ambient light and starts at intensity 0. An Ambient
				// entry raises it to 1, and directional lights fill slots 1 to nol.
				dispOption.setNumLights(1);			// for Ambient light
				dispOption.setLightIntensity(0, 0.);
				if (saveToAll) {
					for (int ii=0; ii<m_numGraphics-1; ii++) {
						((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(1);			// for Ambient light
						((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(0, 0.);
					}
				}
				int nol=0;
				while(nob!=0) {
					if (st.ttype == '{') {
						st.nextToken();
						st.nextToken();
						if ("Ambient".equals(st.sval)) {
							st.nextToken();
							st.nextToken();
							st.nextToken();
							col=readColor(st);
							dispOption.setAmbientLight(col);
							m_displayOption.setLightIntensity(0, 1.);
							if (saveToAll) {
								for (int ii=0; ii<m_numGraphics-1; ii++) {
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setAmbientLight(col);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(0, 1.);
								}
							}
							st.nextToken();
							st.nextToken();
						} else if ("Directional".equals(st.sval)) {
							nol++;
							st.nextToken();
							st.nextToken();
							st.nextToken();
							col=readColor(st);
							int ref=0;
							st.nextToken();
							st.nextToken();
							// The position and interest pair may sit in an extra pair of braces.
							// That outer brace is assumed unless the position starts directly with
							// a number or with Scaled/ImageScaled. If it is assumed, one more
							// closing brace is consumed before the entry ends.
							boolean inBrackets=true;
							PdVector position=new PdVector(3);
							PdVector interest=new PdVector(3);
							boolean positionParsed=false;
							if (st.ttype == '{') {
								st.nextToken();
								if (st.ttype == StreamTokenizer.TT_NUMBER) {
									inBrackets=false;
									st.pushBack();
									parseVectorNB(st,position,3);
									positionParsed=true;
								}
							} else if(st.ttype == StreamTokenizer.TT_WORD) {
								if("Scaled".equals(st.sval)||"ImageScaled".equals(st.sval) ) {
									inBrackets=false;
                                }
							}
							boolean bSc=false;
                            if (!positionParsed) {
								if (st.ttype == StreamTokenizer.TT_WORD) {
									if ("ImageScaled".equals(st.sval)) {
										// An ImageScaled position or interest sets the light
										// reference to 1. If either of them is ImageScaled, the
										// whole light uses that reference.
										ref=1;
									}
									st.nextToken();			// (
									st.nextToken();			// {
									bSc=true;
								}
								parseVectorNB(st, position, 3);
                                if (bSc) {
									st.nextToken();		// }
                                }
							}
							bSc=false;
							st.nextToken();			// ,
							st.nextToken();			// {
							if (st.ttype == StreamTokenizer.TT_WORD) {
								if ("ImageScaled".equals(st.sval)) {
									ref=1;
								}
								st.nextToken();			// (
								st.nextToken();			// {
								bSc=true;
							}
							parseVectorNB(st, interest, 3);
							if (bSc) {
								st.nextToken();			// }
							}
							if (inBrackets) {
								st.nextToken();			// }
							}
							st.nextToken();			// }
							dispOption.setNumLights(nol+1);
							dispOption.setLightType(nol,1);
							dispOption.setLightIntensity(nol, 1.);
							dispOption.setLightColor(nol,col);
							dispOption.setLightReference(nol,ref);
							dispOption.setLightPosition(nol,position);
							dispOption.setLightInterest(nol,interest);
							if (saveToAll) {
								for (int ii=0; ii<m_numGraphics-1; ii++) {
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(nol+1);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightType(nol,1);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(nol, 1.);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightColor(nol,col);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightReference(nol,ref);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightPosition(nol,position);
									((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightInterest(nol,interest);
								}
							}
							st.nextToken();		// }
						} else {
							PsDebug.message("Skipping Light " + st.sval);
							int nob1=1;
							// The unknown entry's opening brace has already been read, so the
							// count starts at 1. The loop stops on the token after the matching
							// closing brace, and nested lists are skipped whole.
							while(nob1!=0) {
								if(st.ttype == '{') nob1++;
								if(st.ttype == '}') nob1--;
								st.nextToken();
							}
						}
					}
					// A closing brace here ends the whole light list. Any other token, such as a
					// separating comma, is stepped over.
					if(st.ttype == '}') {
						nob--;
                    } else {
						st.nextToken();
                    }
				}
				return true;
			}		
		} catch (Exception e) {
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return false;
		}
		return true;
    }

	/**
	 * Load mathematica axes and frame labels.
	 * @param st: StreamTokenizer.
	 */
	private void readAxesLabel(StreamTokenizer st, int dim) { 
		String[] labels;
		int no;
		try {
			st.nextToken();
			st.nextToken();
			st.nextToken();

			labels = new String[dim];
			if (st.ttype == StreamTokenizer.TT_WORD) {
				if ("None".equals(st.sval)) {
					for (int i = 0; i < dim; i++)
						labels[i] = "";
					m_displayOption.setAxesLabel(labels);
					// set the tagmask
					m_displayOption.clearTag(9);
					return;
				}
				// A word other than None leaves ttype as TT_WORD, so the else branch below stores
				// it as the label of the last axis only.
				st.pushBack();
			}
			if (st.ttype == '{') {
				// set the tagmask
				m_displayOption.setTag(9);
				for (int i = 0; i < dim; i++) {
					st.nextToken();
					if (st.ttype == StreamTokenizer.TT_WORD && "None".equals(st.sval))
						labels[i] = "";
					else {
						st.pushBack();
						labels[i] = readString2(st);
					}
					// Backslash is made an ordinary character so escape sequences reach the label
					// text. It is turned back into whitespace after each label, and code after
					// this method relies on that setting.
					st.ordinaryChar('\\');		// read also string symbols
					// Label text runs until a comma at nesting depth 1 or a closing bracket.
					// Brackets nested inside the label are copied into its text.
					no=1;
					while (no != 0) {
						st.nextToken();
						if ((st.ttype == ',' && no==1) || st.ttype == '}' || st.ttype == ']') no--;
						else if (st.ttype == '{' || st.ttype == '[') no++;
						if (no>0) {
							if (st.ttype == StreamTokenizer.TT_EOF) {
								PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
								break;
							} else if (st.ttype == StreamTokenizer.TT_WORD)
								labels[i] += st.sval;
							else if (st.ttype == StreamTokenizer.TT_NUMBER) {
								st.pushBack();
								// Numbers are re-read and appended through Double.toString, so a
								// label token 2 becomes "2.0".
								labels[i] += Double.toString(readNumber(st));
							} else if (st.ttype == 91)
								labels[i] += "[";
							else if (st.ttype == 93)
								labels[i] += "]";
							else if (st.ttype == 44)
								labels[i] += ",";
							else if (st.ttype == 42)
								labels[i] += "*";
							else if (st.ttype == 94)
								labels[i] += "^";
							else if (st.ttype == 123)
								labels[i] += "{";
							else if (st.ttype == 125)
								labels[i] += "}";
							else if (st.ttype == 40)
								labels[i] += "(";
							else if (st.ttype == 41)
								labels[i] += ")";
							else if (st.ttype == 45)
								labels[i] += "-";
							else if (st.ttype == 62)
								labels[i] += ">";
							else if (st.ttype == 47)
								labels[i] += "/";
							else if (st.ttype == 92)
								labels[i] += "\\";
						}
					}
					st.whitespaceChars('\\', '\\');
				}
			} else {
				// set the tagmask
				m_displayOption.setTag(9);
				for (int i = 0; i < dim - 1; i++)
					labels[i] = "";
				// This branch needs dim of at least 1.
				labels[dim - 1] = readString2(st);
			}
			// convert empty labels to null
			for (int i = 0; i < dim; i++)
				if (labels[i] != null && "".equals(labels[i]))
					labels[i] = null;
			m_displayOption.setAxesLabel(labels);
		} catch (Exception e) {
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
		}	
	}

	/**
	 * Load a vector in mathematica.
	 * @param st: StreamTokenizer.
	 * @param vec: host for the vector.
	 * @return true if succeeded.
	 */
	private static boolean parseVector(
		StreamTokenizer st,
		PdVector vec,
		int dimension) {
		int i;
		vec.setSize(dimension);

		try {
			st.nextToken();

			boolean bOffset = false;
			// In the Offset form the two offset numbers are read and discarded. Only the following
			// coordinates are stored, and one extra closing brace is consumed.
			if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("Offset")) {
				bOffset = true;
				st.nextToken();
				st.nextToken();
				readNumber(st);
				st.nextToken();
				readNumber(st);
				st.nextToken();
				st.nextToken();
				st.nextToken();
			}

			// Each component is followed by one token advance, past a comma or the closing brace.
			// On return the current token is the vector's closing brace.
			for (i = 0; i < dimension; i++) {
				vec.m_data[i] = readNumber(st);
				st.nextToken();
			}

			if (bOffset)
				st.nextToken(); // }
		} catch (Exception e) {
			PsDebug.warning("parseVector throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return false;
		}
		return true;
	}

	/**
	 * Load a vector in mathematica. Same as parse Vector without brackets
	 * @param st: StreamTokenizer.
	 * @param vec: host for the vector.
	 * @return true if succeeded.
	 */
	private static boolean parseVectorNB(
		StreamTokenizer st,
		PdVector vec,
		int dimension) {
		int i;
		vec.setSize(dimension);

		try {

			boolean bOffset = false;
			// Unlike parseVector, this reader expects its opening brace to be already consumed and
			// the current token to be the first component or Offset.
			if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("Offset")) {
				bOffset = true;
				st.nextToken();
				st.nextToken();
				readNumber(st);
				st.nextToken();
				readNumber(st);
				st.nextToken();
				st.nextToken();
				st.nextToken();
			}

			for (i = 0; i < dimension; i++) {
				vec.m_data[i] = readNumber(st);
				st.nextToken();
			}

			if (bOffset)
				st.nextToken(); // }
		} catch (Exception e) {
			PsDebug.warning("parseVector throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return false;
		}
		return true;
	}

	/**
	 * Load a point or a list of points from mathematica.
	 * @param st: StreamTokenizer.
	 * @param vertexVector: host for the points.
	 * @param dim: dimension of the points.
	 * @return Number of elements parsed.
	 */
	private static int parsePointOrList(
		StreamTokenizer st,
		Vector vertexVector,
		int dim) {
		PdVector vertex;
		int num = 0;
		try {
			st.nextToken();
			st.nextToken();

			// A brace here means a list of points, each read with its own brackets. Otherwise a
			// single point is read with its opening brace already consumed.
			if (st.ttype == '{') {
				st.pushBack();
				while (st.ttype != '}') {
					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
						return 0;
					}
					vertex = new PdVector(dim);
					// On failure 0 is returned, but points parsed so far stay in vertexVector.
					if (!parseVector(st, vertex, dim))
						return 0;
					vertexVector.addElement(vertex);
					num++;
					st.nextToken();
				}
			} else { // elem is a point
				st.pushBack();
				vertex = new PdVector(dim);
				if (!parseVectorNB(st, vertex, dim))
					return 0;
				vertexVector.addElement(vertex);
				num = 1;
			}
		} catch (Exception e) {
			PsDebug.warning("parsePointOrList throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return 0;
		}

		return num;
	}


	/**
	 * Load one polygon or a whole list of polygons from mathematica.
	 * @param st: StreamTokenizer.
	 * @param vertexVector: host for the new vertices.
	 * @return Vector containing the number of vertices.
	 */
	private static PiVector parsePolygonOrList(
		StreamTokenizer st,
		Vector vertexVector,
		int dim) {
		PdVector vertex;
		// Holds one vertex count per polygon, while vertices are appended flat to vertexVector in
		// order. For example, two triangles give counts {3,3} and six new vertices.
		PiVector polygonSize=new PiVector(1);
		int n;
		try {
			st.nextToken();
			st.nextToken();
			st.nextToken();

			if (st.ttype == '{') {
				boolean bFirst = true;
				int numPolygons=0;
				st.pushBack();
				while (st.ttype != '}') {
					n = 0;
					// Every polygon after the first needs one more token advance before its
					// vertices are read.
					if (bFirst)
						bFirst = false;
					else
						st.nextToken();
					while (st.ttype != '}') {
						if (st.ttype == StreamTokenizer.TT_EOF) {
							PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
							// On null return, vertices already appended stay in vertexVector.
							return null;
						}
						vertex = new PdVector(dim);
						if (!parseVector(st, vertex, dim))
							return null;
						vertexVector.addElement(vertex);
						n++;
						st.nextToken();
					}
					numPolygons++;
					polygonSize.setSize(numPolygons);
					polygonSize.m_data[numPolygons-1]=n;
					st.nextToken();
				}
			} else { // elem is a single polygon
				n = 0;
				boolean bFirst = true;
				st.pushBack();
				while (st.ttype != '}') {

					if (st.ttype == StreamTokenizer.TT_EOF) {
						PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
						return null;
					}

					vertex = new PdVector(dim);
					if (bFirst) {
						bFirst = false;
						// The first vertex's opening brace was consumed as the third token above,
						// so it is read without brackets. Later vertices carry their own brackets.
						if (!parseVectorNB(st, vertex, dim))
							return null;
					} else {
						if (!parseVector(st, vertex, dim))
							return null;
					}
					vertexVector.addElement(vertex);
					n++;
					st.nextToken();
				}
				polygonSize.m_data[0]=n;
			}
		} catch (Exception e) {
			PsDebug.warning("parsePolygonOrList throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return null;
		}

		return polygonSize;
	}

	/**
	 * Load a list of integers from mathematica into an integer vector.
	 * @param st: StreamTokenizer.
	 * @return array which holds the indices of a polygon.
	 */
	private static PiVector parseIntVector(StreamTokenizer st) {
		PiVector polygon = new PiVector();
		try {
			int size = 0;

			st.nextToken();
			while (st.ttype != '}') {
				st.nextToken();
				size++;
				polygon.setSize(size);
				// The list grows by one entry per number, and (int) truncates, so 2.9 is stored as
				// 2.
				polygon.setEntry(size-1, (int)st.nval);
				st.nextToken();
			}
		} catch (Exception e) {
			PsDebug.warning("parseIntVectorNB throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return null;
		}
		return polygon;
	}

	/**
	 * Load a list of integers from mathematica into an integer vector. (No brackets)
	 * @param st: StreamTokenizer.
	 * @return array which holds the indices of a polygon.
	 */
	private static PiVector parseIntVectorNB(StreamTokenizer st) {
		PiVector polygon = new PiVector();
		try {
			int size = 0;

			// The caller must have consumed the opening brace already. Otherwise this works the
			// same as parseIntVector.
			while (st.ttype != '}') {
				st.nextToken();
				size++;
				polygon.setSize(size);
				polygon.setEntry(size-1, (int)st.nval);
				st.nextToken();
			}
		} catch (Exception e) {
			PsDebug.warning("parseIntVectorNB throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
			PsDebug.warning("Exception thrown: "+e+" Line: " + st.lineno());
			return null;
		}
		return polygon;
	}
}
