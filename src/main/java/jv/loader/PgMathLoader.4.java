package jv.loader;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

import jv.number.PdColor;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for Mathematica Graphics format.
 */
public final class PgMathLoader extends PgAbstractLoader {

    protected int m_numGraphics = 0;
    protected Vector m_displayOptionVector;
    protected PdVector m_viewVertical;
    protected Color m_defaultColor;
    protected Color m_bndBoxColor;
    protected PdVector m_boxRatio;
    private boolean m_bGrayLevel=false;
    private boolean m_bBlackWhite=false;
    
    /**
     * Read number from stream and interpret it.
     */
  private static double readNumber(StreamTokenizer st)
  {
    double a;

    try {
      st.nextToken();
      if(st.ttype!=StreamTokenizer.TT_NUMBER) {
        PsDebug.warning("Number expected "+"Line: "+st.lineno());
      }
      a= st.nval; 
//    If 'E' is ment to be a part of the number, the next Token is also a number.
      st.ordinaryChar('E');
      st.ordinaryChar('e');
//    Can the next token mean something concerning the number?
      st.nextToken();
      // Example: "2.5*^-3" is read as the tokens 2.5, '*', '^' and -3, giving 2.5 * 10^-3 =
      // 0.0025.
      if(st.ttype=='*') {
        st.nextToken();
        if(st.ttype=='^') {
          st.nextToken();
          if(st.ttype==StreamTokenizer.TT_NUMBER) {
            a *= Math.pow(10,st.nval);
          } else {
            PsDebug.warning("Number expected "+"Line: "+st.lineno());
            st.wordChars('E','E');
            st.wordChars('e','e');
            return a;
          }
        }
      } else if(st.ttype=='E' || st.ttype=='e') {
        st.nextToken();
        if(st.ttype==StreamTokenizer.TT_NUMBER) {
          a *= Math.pow(10,st.nval);
        } else {
          PsDebug.warning("Number expected "+"Line: "+st.lineno());
          st.wordChars('E','E');
          st.wordChars('e','e');
          return a;
        }
      } else {
        // No exponent follows, so the token is returned to the stream for the caller.
        st.pushBack();
      }
      st.wordChars('E','E');
      st.wordChars('e','e');
      return a;
    } catch(Exception e) { 
      PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
      st.wordChars('E','E');
      st.wordChars('e','e');
      // A failure yields 0.0, so callers cannot tell a failed read from a real zero.
      return 0.0;
    } 
  } 

  /**
   * Write a Java geometry to the data stream 
   * Default implementation: return false
   * 
   * @param outWriter    data stream
   * @param g            geometry to be written
   * @return boolean     Returns true on success
   * @exception IOException
   *
   */
   public boolean write(DataOutputStream outWriter, PgJvxSrc[] g)throws IOException {
      return false;
   }
        
  /**
   * Write a Java geometry to the data stream 
   * 
   * @param outWriter    data stream
   * @param geomArr      geometry to be written
   * @return boolean     Returns true on success
   * @exception IOException
   *
   */
   public boolean write(Writer outWriter, PgJvxSrc[] geomArr)throws IOException {
   
     // Check input.
      if(geomArr==null  || geomArr.length == 0 || geomArr[0]==null) {
        PsDebug.warning("missing geometry");
        return false;
      }
      PgJvxSrc geom = geomArr[0];
      int dim = geom.getDimOfVertices();
      if(dim!=3 && dim!=2) {
        PsDebug.warning("wrong dimension of vertices, dim = "+dim);
        return false;
      }
    // Header information
      String tmp;
      outWriter.write("(* Produced with JavaView v."+PsConfig.getVersion()
        +"\n");
      outWriter.write("   JavaView is "+PsConfig.getCopyright()+", "
        +PsConfig.getHomepage()
        +"\n");
      outWriter.write("   by "+PsConfig.getAuthors()+"\n");
      outWriter.write("     File Format = Mathematica Graphics MGS\n");
      outWriter.write("     Geometry    = "+geom.getName()+"\n");
      Date date = new Date();
      outWriter.write("     Date        = "+date.toString()+"\n//\n");
 
      int numOfVertices = geom.getNumVertices();
      tmp = "     Number of Vertices = "+numOfVertices+"\n";
      outWriter.write(tmp);
      int numOfElements = geom.getNumElements();
      if(numOfElements>0) {
        tmp = "     Number of Elements = "+numOfElements+"\n";
        outWriter.write(tmp);    
      }
      int numOfPolygons = geom.getNumPolygons();
      if(numOfPolygons>0) {
        tmp = "     Number of Polygons = "+numOfPolygons+"\n";
        outWriter.write(tmp);    
      } 
      // The header is enclosed in "(* ... *)" so Mathematica reads it as a comment.
      outWriter.write("\n End of Header *)\n");
      
    // Hint on type of geometry.
      if(dim==3) {
        outWriter.write("Graphics3D[{");
      } else if(dim==2) {
        outWriter.write("Graphics[{");    
      }
      PdVector vertex[]  = geom.getVertices();
      int    i, j, len;
      String col = null;
      Color[] color = null;
      boolean bPrevData=false;

    // Polygons.
      if(numOfPolygons>0) {
        bPrevData = true;
        if(!geom.isShowingPolygonColors() ) {
          col = writeColor( geom.getGlobalPolygonColor() );
          outWriter.write(col+",");
        } else { 
          color = geom.getPolygonColors();
        }
        PiVector polygon[] = geom.getPolygons();
        for(i=0; i<numOfPolygons; i++) {
          // With per-polygon colors, each entry is wrapped as "{RGBColor[..],Line[..]}" so the
          // color applies only to that line.
          if(color!=null && color.length>i && geom.isShowingPolygonColors()) 
          {
            col = writeColor(color[i]);
            outWriter.write("{"+col+",");
          }
          outWriter.write("Line[{");
          len = polygon[i].getSize();
          for(j=0; j<len; j++) {
            if(j>0) {
              outWriter.write(", ");
            }
            String ver = writeVertex(vertex[polygon[i].m_data[j]]);
            outWriter.write(ver);
          }
          outWriter.write("}]");
          if(geom.isShowingPolygonColors())
            outWriter.write("}");
          // Commas go only between entries, so the list stays valid when the point list is
          // skipped.
          if(i<numOfPolygons-1) {
            outWriter.write(",");
          }
          outWriter.write("\n");
        }
      } 
      
    // Elements.
      else  if(numOfElements>0) {
        bPrevData = true;
        if(!geom.isShowingEdges()) {
          outWriter.write("EdgeForm[],");
        }
        if(!geom.isShowingElementColors()) {
          col = writeColor( geom.getGlobalElementColor() );
          outWriter.write("SurfaceColor["+col+"],");
        } else { 
          color = geom.getElementColors();
        }
        PiVector element[] = geom.getElements();
        for(i=0; i<numOfElements; i++) {
          if(color!=null && color.length>i && geom.isShowingElementColors()) 
          {
            col = writeColor(color[i]);
            outWriter.write("{SurfaceColor["+col+"],");
          }
          outWriter.write("Polygon[{");
          len = element[i].getSize();
          for(j=0; j<len; j++) {
            if(j>0) {
              outWriter.write(", ");
            }
            String ver = writeVertex(vertex[element[i].m_data[j]]);
            outWriter.write(ver);
          }
          outWriter.write("}]");
          if(geom.isShowingElementColors())
            outWriter.write("}");
          if(i<numOfElements-1) {
            outWriter.write(",");
          }
          outWriter.write("\n");
        }
      }
      if( numOfVertices >0 && geom.isShowingVertices() ) {
        // The point list continues the same list, so it needs a separator only when polygons or
        // elements were written before it.
        if(bPrevData)
          outWriter.write(",\n");        
        for(i=0; i<numOfVertices; i++) {
          outWriter.write("Point[");
          String ver = writeVertex(vertex[i]);
          outWriter.write( ver );
          outWriter.write("]");
          if(i<numOfVertices-1) {
            outWriter.write(",");
          }
          outWriter.write("\n");
        }
      }
      outWriter.write("}]\n");
      return true;
   }
  
  /**
   * Write Color stuff.
   */
   private static String writeColor(Color col) {
    // Check input.
      if(col==null) {
        PsDebug.warning("missing color");
        return null;
      }
      String tmp = "RGBColor["+PdColor.toStringAsFloat(col, ", ")+"]";
      return tmp;
      
    } 

  /**
   * Write vertex stuff.
   */
  private static String writeVertex(PdVector v)    {
    // Check input.
      if(v==null) {
        PsDebug.warning("missing vertex");
        return null;
      }
      int i, len = v.getSize();
      // An empty string is returned here, and null for a null vertex. Either one goes into the
      // output as it is.
      if(len<2) {
        PsDebug.warning("dimension of vertex smaller than 2, "
                        +"return emtpy string.");
        return "";
      }
      if(len>3) {
        PsDebug.warning("dimension of vertex larger than 3, "
                        +"truncated.");
        len = 3;
      }
      // The float cast shortens the printed digits. Only components after the first are clamped: a
      // magnitude of 1e-10 or less is written as "0.".
      StringBuffer tmp = new StringBuffer("{"+String.valueOf((float)v.m_data[0]) );
      for(int j = 1; j < len; j++) {
        tmp.append(", ");
        if( Math.abs(v.m_data[j]) > 1.0e-10) {
          tmp.append(  (float)v.m_data[j] );
        } else {
          tmp.append("0.");
        }
      }
      tmp.append("}");
//    Eliminate 'E's.
      for(i=0; i<tmp.length(); i++) {
         if(tmp.charAt(i)=='E' || tmp.charAt(i)=='e') {
          tmp.setCharAt(i,'*');
          tmp.insert(i+1,'^');
        }
      }
      return tmp.toString();
   }
  
  
  /**
   * Read text from stream. 
   */
  private static String readString2(StreamTokenizer st)    {
    boolean styleForm=false;
    int ob;
    
    try {
      st.nextToken();
      // Handles StyleForm["text", options]. The two tokens read here skip '[' and move onto the
      // first argument. The loop below then skips the options up to the matching ']', with ob
      // counting the brackets that are still open.
      if(st.ttype==StreamTokenizer.TT_WORD && "StyleForm".equals(st.sval)) {
        styleForm = true;
        st.nextToken();
        st.nextToken();
      }
      String t = new String("");
      if(st.ttype=='"')
        t = readString(st);
      else if (st.ttype==StreamTokenizer.TT_WORD)
        t = t+st.sval;
      else if(st.ttype==StreamTokenizer.TT_NUMBER)
        t = t+NumberFormat.getInstance().format(st.nval);
      else
        t = null;
      if(styleForm) {
        ob = 1;
        while(ob!=0) {
          st.nextToken();
          if(st.ttype==StreamTokenizer.TT_EOF) {
            PsDebug.warning("Missing closing bracket in "+
                "Line: "+st.lineno());
            return null;
          } else if(st.ttype=='[')
            ob++;
          else if(st.ttype==']')
            ob--;
        }
      }
      return t;
    } catch(Exception e) { 
      PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
      return "";
    } 
  } 

/**
 * Parse text from stream.
 */
private static String readString(StreamTokenizer st) {
  try {
    // Backslash and space must come back as tokens so that the spaces inside the text are kept.
    // They are set back to whitespace only on the normal exit.
    st.ordinaryChar('\\');
    st.ordinaryChar(' ');
    st.nextToken();
    String str = new String("");
    while(st.ttype!='"') {
      if(st.ttype==StreamTokenizer.TT_EOF) {
        PsDebug.warning("Missing closing bracket in "+
            "Line: "+st.lineno());
        return null;
      } else if (st.ttype==StreamTokenizer.TT_WORD) {
        str = str+st.sval;
      } else if (st.ttype==StreamTokenizer.TT_NUMBER) {
        // The number is re-read through readNumber so that an exponent is combined with it. It is
        // written with Double.toString, so "2" appears as "2.0".
        st.pushBack();
        str = str + Double.toString(readNumber(st));
      } else if (st.ttype==' ') {
        str = str + " ";
      } else if (st.ttype=='[') {
        str = str + "[";
      } else if (st.ttype==']') {
        str = str + "]";
      } else if (st.ttype==',') {
        str = str + ",";
      } else if (st.ttype=='*') {
        str = str + "*";
      } else if (st.ttype=='^') {
        str = str + "^";
      } else if (st.ttype=='{') {
        str = str + "{";
      } else if (st.ttype=='}') {
        str = str + "}";
      } else if (st.ttype=='(') {
        str = str + "(";
      } else if (st.ttype==')') {
        str = str + ")";
      } else if (st.ttype=='-') {
        str = str + "-";
      } else if (st.ttype=='>') {
        str = str + ">";
      } else if (st.ttype=='/') {
        str = str + "/";
      } else if (st.ttype=='\\') {
        str = str + "\\";
      }
      st.nextToken();
    }
    st.whitespaceChars(' ',' ');
    st.whitespaceChars('\\','\\');
    return str;
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return "";
  } 
} 
/**
 * Expects the current token to be the color keyword. An unknown keyword produces a warning and
 * then white.
 */
private static Color readColor(StreamTokenizer st)
{ 
  if( st.ttype!=StreamTokenizer.TT_WORD || (
      !"CMYKColor".equals(st.sval) &&
      !"GrayLevel".equals(st.sval) &&
      !"Hue".equals(st.sval) &&
      !"RGBColor".equals(st.sval)) )
    PsDebug.warning
      ("'CMYKColor', 'GrayLevel', 'Hue' or 'RGBColor' "
      +"expected in line "+st.lineno());
  if( "RGBColor".equals(st.sval) ) { 
    return readRGBColor(st);
  } else if( "GrayLevel".equals(st.sval) ) { 
    return readGrayLevel(st);
  } else if( "Hue".equals(st.sval) ) { 
    return readHueColor(st);
  } else if( "CMYKColor".equals(st.sval) ) {
    return readCMYKColor(st);
  } else
    return Color.white;
} 

private static Color readRGBColor(StreamTokenizer st)
{ 
  PdVector col= new PdVector();
  if(parseVector(st, col, 3)) {
    // The components must lie in 0..1, because the float constructor of java.awt.Color rejects
    // other values.
    return new Color((float)col.m_data[0], (float)col.m_data[1],
                     (float)col.m_data[2]);
  }
  return Color.red;
} 

private static Color readGrayLevel(StreamTokenizer st)
{ 
  try {
    // Skips '['. The token read after the number consumes ']'. Example: GrayLevel[0.5] becomes
    // (0.5, 0.5, 0.5).
    st.nextToken();
    double gray = readNumber(st);
    st.nextToken();
    return new Color((float)gray, (float)gray, (float)gray);
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return Color.gray;
  } 
} 

private static Color readHueColor(StreamTokenizer st)
{ 
  try {
    st.nextToken();
    float hue = (float)readNumber(st);
    // Hue[h] uses full saturation and brightness. Hue[h, s, b] overrides both. HSBtoRGB uses only
    // the fractional part of the hue, so 1.25 gives the same color as 0.25.
    float saturation=1.0f;
    float brightness=1.0f;
    st.nextToken();
    if(st.ttype==',') {
      saturation = (float)readNumber(st);
      st.nextToken();
      brightness = (float)readNumber(st);
      st.nextToken();
    }
    return new Color(Color.HSBtoRGB(hue, saturation, brightness));
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return Color.red;
  } 
} 

private static Color readCMYKColor(StreamTokenizer st)
{ 
  PdVector col= new PdVector();
  if(parseVector(st, col, 4)) {
    // Each channel is computed as 1 - (ink + black). Example: CMYKColor[0, 0, 1, 0.2] gives (0.8,
    // 0.8, 0). A sum above 1 produces a negative channel, which Color rejects.
    return new Color(
      (float)(1.0-(col.m_data[0]+col.m_data[3])),
      (float)(1.0-(col.m_data[1]+col.m_data[3])),
      (float)(1.0-(col.m_data[2]+col.m_data[3]))
    );
  }
  PsDebug.warning("Reading of CMYKColor failed.");
  return Color.red;
} 

/**
 * Reads SurfaceColor[diffuse, specular, exponent] into c[0] and c[1], so c needs at least two
 * entries. The specular color defaults to the diffuse color, and the returned exponent defaults to
 * 1.
 */
private static int readSurfaceColor(StreamTokenizer st, Color[] c)
{ 
  try {
    st.nextToken();
    st.nextToken();
    c[0] = readColor(st);
    c[1] = c[0];
    st.nextToken();
    int exponent=1;
    if(st.ttype==',') {
      st.nextToken();
      c[1] = readColor(st);
      st.nextToken();
      if(st.ttype==',') {
        exponent = (int)readNumber(st);
        st.nextToken();
      }
    }
    return exponent;
  } catch(Exception e) { 
    PsDebug.warning("Exception thrown: "+e+" Line: "+st.lineno()); 
    return 1;
  } 
} 

private void setDisplayDefault()
{ m_defaultColor = null;
  m_bndBoxColor = null;
  m_bGrayLevel = false;
  m_bBlackWhite = false;
  m_boxRatio = null;
  m_displayOption.setBackgroundColor(Color.white);
  m_displayOption.clearTag(5);
  m_displayOption.setTag(6);
  m_displayOption.clearTag(9);
  m_displayOption.clearTag(11);
  m_displayOption.setTag(12);
  m_displayOption.clearTag(15);
  m_displayOption.setTag(22);
  m_displayOption.setNumLights(4);
  m_displayOption.setLightType(0,0);
  m_displayOption.setLightIntensity(0,0.);
  m_displayOption.setLightIntensity(0,0.4);
  m_displayOption.setLightName(0,"Ambient");
  m_displayOption.setAmbientLight(Color.white);
  m_displayOption.setAmbientLight(new Color(199,120,255));
  m_displayOption.setLightColor(1,Color.red);
  m_displayOption.setLightReference(1,1);
  m_displayOption.setLightName(1,"Red");
  m_displayOption.setLightPosition(1,new PdVector(1.,0.,1.));
  m_displayOption.setLightType(1,1);
  m_displayOption.setLightIntensity(1,0.8);
  m_displayOption.setLightColor(2,Color.green);
  m_displayOption.setLightReference(2,1);
  m_displayOption.setLightName(2,"Green");
  m_displayOption.setLightPosition(2,new PdVector(1.,1.,1.));
  m_displayOption.setLightType(2,1);
  m_displayOption.setLightIntensity(2,0.8);
  m_displayOption.setLightColor(3,Color.blue);
  m_displayOption.setLightReference(3,1);
  m_displayOption.setLightName(3,"Blue");
  m_displayOption.setLightPosition(3,new PdVector(0.,1.,1.));
  m_displayOption.setLightType(3,1);
  m_displayOption.setLightIntensity(3,0.8);
  m_displayOption.setLightingModel(1);
  m_displayOption.setNumCameras(1);
  m_displayOption.setCameraPosition(0,new PdVector(1.3,-2.4,2.));
  m_displayOption.setCameraProjection(0,0);
  // The camera looks at the center of the unit box. The vertical direction for the view is +z.
  m_displayOption.setCameraInterest(0,new PdVector(0.5,0.5,0.5));
  m_displayOption.setEnabledCameraClip(0,false);
  m_displayOption.setCameraFieldOfView(0,0.5);
  m_displayOption.setCameraRoll(0,0.0);
  m_displayOption.setCurrentCamera(0);
  m_displayOption.setCameraNearClip(0,0.);
  m_displayOption.setCameraFarClip(0,0.);
  m_viewVertical = new PdVector(0.,0.,1.);
  PiVector axesEdge = new PiVector(6);
  axesEdge.setConstant(0);
  m_displayOption.setAxesEdge(axesEdge);
} 

  /**
   * @return display options of all read graphics
   */
  public PvDisplayOption[] getDisplayOptions() {
    PvDisplayOption[] displayOptions;
    // Returns one entry per graphic read, in reading order. m_displayOptionVector must hold at
    // least m_numGraphics entries. When nothing has been read, the array is empty.
    displayOptions = new PvDisplayOption[m_numGraphics];
    for(int i=0; i<m_numGraphics; i++)
       displayOptions[i] = 
         (PvDisplayOption)m_displayOptionVector.elementAt(i);
    return displayOptions;
  }
  
/** Parse display options from stream. 
 * @return boolean true on success.
 */
private boolean readOptions(StreamTokenizer st)
{
  return readOptions(st, false);
}


}
