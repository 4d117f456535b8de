/*
 * Reads and writes meshes in a fixed-column text layout: a header line of four counts, a part
 * list, three coordinates per vertex and a connectivity list in which a negative index closes each
 * face. The static read(String) opens a file and passes it to read(BufferedReader), which creates
 * an empty PgJvxSrc, fills it through parse and then switches on display flags in geomInitType.
 * parse must consume the sections strictly in order, because each is taken from the same tokenizer
 * one whole line per token and the field width found in the header governs later sections. write
 * emits the same layout for the first geometry of an array, with 1-based vertex indices.
 */
package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * This class implements the basic functionality of loading files of
 * BYU Object format. It reads the header, the part list, and then all
 * vertices and connectivity into a PgJvxSrc. Neither texture coordinates
 * nor normals are treated.
 *
 * The parsing is done with available JAVA methods (StreamTokenizer).
 */
public final class PgByuLoader extends PgAbstractLoader {

    /**
     * Loads a BYU object by creating a reader to the file given.
     */
    public static PgJvxSrc[] read(String fileName) {
        // Returns null without creating a loader when the file cannot be opened.
        BufferedReader in = PsUtil.open(fileName);
        if(in==null) {
            PsDebug.warning("could not open = "+fileName);
            return null;
        }
        PgLoaderIf loader = new PgByuLoader();
        PgJvxSrc[] geomArr;
        // The finally block closes the reader whether read succeeds, returns null or throws.
        try {
            geomArr=loader.read(in);
        } finally {
            try {
                in.close();
            } catch(IOException e) {}
        }
        // Only the first geometry is named, using PsUtil.getFileBaseName of the path; a failed
        // parse leaves nothing to name and null is returned as is.
        if(geomArr!=null && geomArr.length>0 && geomArr[0]!=null) {
            geomArr[0].setName(PsUtil.getFileBaseName(fileName));
        }
        return geomArr;
    }

    /**
     * Reads a geometry out of an input stream, e.g. a file.
     * @param reader input stream to read the BYU-Object from.
     * @return geometry created in parsing the BYU-Object file.
     */
    public PgJvxSrc[] read(BufferedReader reader) {
        if(reader==null) {
            PsDebug.warning("missing reader");
            return null;
        }
        PgJvxSrc geom = new PgJvxSrc();
        // The type value 33 selects the branch of geomInitType that shows edges and elements.
        geom.setType(33);
        boolean check;
        try {
            // parse reports malformed content with false and stream failures with IOException;
            // both end in null, so callers only need to test for null.
            check=parse(reader, geom);
            if(!check) {
                PsDebug.warning("error during parsing of reader");
                return null;
            }
        } catch(IOException e){
            PsDebug.warning("error when during parsing of reader");
            e.printStackTrace();
            return null;
        }
        // Display flags are set only after a successful parse; on failure the partly filled
        // geometry is dropped.
        geomInitType(geom);
        return new PgJvxSrc[]{geom};
    }

    /**
     * Switches on the display of vertices, polygons, edges or elements
     * depending on the type of the geometry.
     * @param geom geometry whose display flags are set.
     */
     private static void geomInitType(PgJvxSrc geom) {
        // Types other than 30, 32 and 33 match no case and keep their current flags.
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
            geom.showEdges(true);
            geom.showElements(true);
            break;
        }
    }

    /**
     * Reads a geometry out of an input stream by parsing the data stream.
     * @param bufReader reader delivering the BYU-Object file characters.
     * @param geom geometry to be filled.
     * @return success of parsing.
     * @exception IOException
     */
    protected static boolean parse( BufferedReader bufReader,
                                    PgJvxSrc geom
    ) throws IOException {
        int     numParts=0, numVertices=0;
        int     numElements=0, nConnEntries=0;
        int     dim, iBase;
        int     intFormat=0, floatFormat=0;
        String  line;
        StreamTokenizer st = new StreamTokenizer(bufReader);
        st.wordChars('A','Z');
        st.wordChars('a','z');

        // Digits, the dot, blank and signs are first made ordinary, which drops the tokenizer's
        // number parsing, and then made word characters, so a whole line of numbers and blanks
        // comes back as one word in sval instead of separate numeric tokens.
        st.ordinaryChars('0', '0' );
        st.ordinaryChars('1', '9' );
        st.ordinaryChars('.', '.' );
        st.ordinaryChars(' ', ' ' );
        st.ordinaryChars('-', '-' );
        st.ordinaryChars('+', '+' );

        st.wordChars('0', '0' );
        st.wordChars('1', '9' );
        st.wordChars('.', '.' );
        st.wordChars(' ', ' ' );
        st.wordChars('-', '-' );
        st.wordChars('+', '+' );

        // With line ends significant, each later read takes two tokens: the first consumes the end
        // of the previous line and the second delivers the next line; a blank line or end of file
        // leaves sval null, which is reported as a missing section.
        st.eolIsSignificant(true);
        st.nextToken();
        line = st.sval;
        if(line==null) {
            PsDebug.warning("missing header");
            return false;
        }

        // remove all trailing blanks
        while(line.endsWith(" ")) {
        	line = line.substring(0,line.length()-1);
        }

        // find number format by first number and magic number
        boolean bMagicNumber=true;
        int i=0, j;
        int sPos=0;
        int ileng=line.length();
        // The last header character, preceded by a blank, decides how many equal fields the line
        // holds. Example: the header written by write has five 6-wide fields ending in 0, 30
        // characters in all, so intFormat = 30/5 = 6.
        char nMagicNumber=line.charAt(ileng-1);
        if(nMagicNumber=='0' && line.charAt(ileng-2)==' ') {
            intFormat=ileng/5;
        } else if(nMagicNumber=='8' && line.charAt(ileng-2)==' ') {
            intFormat=ileng/6;
        } else if(nMagicNumber=='5' && line.charAt(ileng-2)==' ') {
            intFormat=ileng/5;
        } else {
            // no meaningful number format, assume integer length equal
            PsDebug.warning("cannot determine number format from header"
                + "\n\tdump of currently scanned string: " + line + "\n"
                + "\tno meaningful format used in header, continue"
            );
            // Without a recognised last character the header is split into four equal fields only
            // if its length divides by four; otherwise intFormat stays 0 and the empty fields
            // below fail to parse.
            bMagicNumber=(ileng/4)*4==ileng;
            if(bMagicNumber) intFormat=ileng/4;
        }
 
        // read header
        try {
            // The four counts are the first four fields of width intFormat; any further fields on
            // the line are ignored.
            numParts=Integer.parseInt(line.substring(0*intFormat,1*intFormat ).trim());
            numVertices=Integer.parseInt(line.substring(1*intFormat, 2*intFormat ).trim());
            numElements=Integer.parseInt(line.substring(2*intFormat, 3*intFormat ).trim());
            nConnEntries=Integer.parseInt(line.substring(3*intFormat, 4*intFormat ).trim());
        } catch( NumberFormatException e ) {
            PsDebug.warning( "error in header"
                + "\n\tdump of currently scanned string: " + line + "\n"
                + "\tnumber format error in header"
            );
            return false;
        } catch( StringIndexOutOfBoundsException se ) {
            PsDebug.warning( "error in part list"
                + "\n\tdump of currently scanned string: " + line + "\n"
                + "\tstring index out of bounds error in header"
            );
            return false;
        }
        // Negative counts are rejected here because they size the arrays allocated below.
        if(numParts<0 || numVertices<0 || numElements<0 || nConnEntries<0) {
            PsDebug.warning( "error in header"
                + "\n\tdump of currently scanned string: " + line + "\n"
                + "\tnegative count in header"
            );
            return false;
        }

        // read part list
        int [] part = new int [2*numParts];
        i=0;
        sPos=0;
        try {
            // Each part contributes two fields; a line is cut into fields until it ends or all
            // 2*numParts values are read, and further lines are fetched as needed. Example: with
            // intFormat 6 the line of fields 1 and 12 yields part[0]=1 and part[1]=12.
            while(i<2*numParts) {
                st.nextToken();
                st.nextToken();
                line = st.sval;
                if(line==null) {
                    PsDebug.warning("missing part list");
                    return false;
                }
                ileng=line.length();
                for(sPos=0; sPos<ileng && i<2*numParts; i+=2) {
                for(j=0; j<2; j++) {
                part[i+j] = Integer.parseInt( line.substring(sPos,sPos+intFormat ).trim() );
                sPos+=intFormat;
            }}}
        } catch( NumberFormatException e ) {
            PsDebug.warning( "error in part list"
                + "\n\tdump of currently scanned string: " + line
                + "\n\tdump of current segment: " + line.substring(sPos,sPos+intFormat)
                + "\n\tnumber format error in part list"
            );
            return false;
        } catch( StringIndexOutOfBoundsException se ) {
            PsDebug.warning( "error in part list = " +i
                + "\n\tdump of currently scanned string: " + line
                + "\n\tstring index out of bounds error in part list"
            );
            return false;
        }

        // read vertex list
        dim=3;
        // setNumVertices allocates the vertex vectors that getVertices then returns for filling in
        // place.
        geom.setDimOfVertices(dim);
        geom.setNumVertices(numVertices);
        PdVector[] vertex = geom.getVertices();
        iBase=0;
        StreamTokenizer stStr=null;
        // Coordinates are read as fixed 12-character fields, three per vertex.
        floatFormat=12;

        try {
            if(bMagicNumber)
            for (i=0; i<numVertices; i++) {
                // Two vertices share a line, so a new line is fetched for every even index.
                // Example: vertex 3 sits on the second vertex line and its x value starts at iBase
                // 36, after the three fields of vertex 2.
                if(i%2==0) {
                    iBase=0;
                    st.nextToken();
                    st.nextToken();
                    line = st.sval;
                    if(line==null) {
                        PsDebug.warning("missing vertex line at vertex = " +i);
                        return false;
                    }
                }
                for (j=0; j<dim; j++) {
                    vertex[i].m_data[j]=Double.valueOf(line.substring(iBase,iBase+floatFormat ).trim()).doubleValue();
                    iBase+=floatFormat;
                }
            } else {
              i=0;
              for (i=0; i<numVertices; i++) {
                if(i%2==0) {
                    iBase=0;
                    st.nextToken();
                    st.nextToken();
                    line = st.sval;
                    if(line==null) {
                        PsDebug.warning("missing vertex line at vertex = " +i);
                        return false;
                    }
                    stStr = new StreamTokenizer(new StringReader(line));
                    stStr.eolIsSignificant(true);
                    stStr.wordChars('A','Z');
                    stStr.wordChars('a','z');
                    stStr.ordinaryChars( '0', '0' );
                    stStr.ordinaryChars( '1', '9' );
                    stStr.ordinaryChars( '.', '.' );
                    stStr.ordinaryChars( '-', '-' );
                    stStr.ordinaryChars( '+', '+' );
                    stStr.wordChars('0', '0' );
                    stStr.wordChars('1', '9' );
                    stStr.wordChars('.', '.' );
                    stStr.wordChars('-', '-' );
                    stStr.wordChars('+', '+' );
                    stStr.ordinaryChars('/', '/');
                    stStr.commentChar('#');
                }
                for (j=0; j<dim; j++) {
                    stStr.nextToken();
                    vertex[i].m_data[j]=Double.valueOf(stStr.sval.trim()).doubleValue();
                }
              }
            }
        } catch( NumberFormatException e ) {
            PsDebug.warning( "error at vertex = " +i
                + "\n\tdump of currently scanned string: " + line.substring(iBase,iBase+floatFormat)
                + "\n\tnumber format error in vertex list"
            );
            return false;
        } catch( StringIndexOutOfBoundsException se ) {
            PsDebug.warning( "error at vertex = " + i + "\n\tvertex-line = "+i/2
                + "\n\tdump of currently scanned string: " + line
                + "\n\tstring index out of bounds error in vertex list"
            );
            return false;
        }

          // Read element list.
        geom.setDimOfElements(-1);
        // setNumElements allocates the element vectors; each one is resized to its face size when
        // that face is closed.
        geom.setNumElements(numElements);
        PiVector[] element = geom.getElements();
        int elemCnt=0, vertCnt=0;
        // storeFace gathers the indices of the face being read; it starts with room for 100 and
        // doubles whenever it is full.
        int maxVert=100;
        int[] storeFace = new int[maxVert];

        try {
            iBase=0;
            st.nextToken();
            st.nextToken();
            line = st.sval;
            if(line==null) {
                PsDebug.warning("missing connectivity list");
                return false;
            }
            ileng=st.sval.length();
            // Connectivity fields have the header's width intFormat; a new line is fetched once
            // iBase reaches the end of the current one.
            for(i=0; i<nConnEntries; i++) {// connectivity
                if(iBase==ileng) {
                iBase=0;
                st.nextToken();
                st.nextToken();
                line = st.sval;
                if(line==null) {
                    PsDebug.warning("missing connectivity entry = " +i);
                    return false;
                }
                ileng=st.sval.length();
                }
                int connEntry = Integer.parseInt(line.substring(iBase,iBase+intFormat ).trim());
                iBase+=intFormat;
                if(vertCnt==storeFace.length) {
                    int[] grown = new int[2*storeFace.length];
                    System.arraycopy(storeFace, 0, grown, 0, vertCnt);
                    storeFace = grown;
                }
                // A face end beyond the header's element count is rejected before element[elemCnt]
                // would run past the array.
                if(connEntry<=0 && elemCnt>=numElements) {
                    PsDebug.warning( "error at connectivity entry = " +i
                        + "\n\tmore elements than given in header = " + numElements
                    );
                    return false;
                }
                // File indices count from 1, so each is stored minus one; a negative entry also
                // ends the face. Example: entries 1, 2, -3 close the face {0, 1, 2}.
                if(connEntry>0) {
                    storeFace[vertCnt++] = connEntry-1;
                } else {
                    // negative Conn Entry marks end of one face
                    storeFace[vertCnt++] = -connEntry-1;
                    element[elemCnt].setSize(vertCnt);
                    // The face is copied out of storeFace, so the buffer can be reused from index
                    // 0 for the next face.
                    element[elemCnt].copy(storeFace, vertCnt);
                    elemCnt++;
                    vertCnt=0;
                }
            }
        } catch( NumberFormatException e ) {
            PsDebug.warning( "error at connectivity entry = " +i
                + "\n\tdump of currently scanned string: " + line.substring(iBase,iBase+intFormat)
                + "\n\tnumber format error in conncetivity list"
            );
            return false;
        } catch( StringIndexOutOfBoundsException se ) {
            PsDebug.warning( "error at connectivity entry = " +i + "\n\tconn-line = "+i/16
                + "\n\tdump of currently scanned string: " + line
                + "\n\tstring index out of bounds error in conncetivity list"
            );
            return false;
        }

        return true;
    }

    /**
     * Writes only geomArr[0], always as a single part, and reports success once all three sections
     * are written.
     */
    public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
        if(geomArr==null || geomArr.length==0 || geomArr[0]==null) {
            PsDebug.warning("missing geometry");
            return false;
        }
        PgJvxSrc geom = geomArr[0];

        int numOfVertices   = geom.getNumVertices();
        int numOfElements   = geom.getNumElements();
        PiVector[] element  = geom.getElements();
        // The header needs the total number of connectivity entries, so all element sizes are
        // summed before anything is written.
        int numElemEntries  = 0;
        for(int i=0; i<numOfElements; i++)
            numElemEntries += element[i].getSize();

        // write header
        writer.write(
             PuString.intToString(1,6)
            +PuString.intToString(numOfVertices,6)
            +PuString.intToString(numOfElements,6)
            +PuString.intToString(numElemEntries,6)
            +PuString.intToString(0,6)
        + "\n" +
             PuString.intToString(1,6)
            +PuString.intToString(numOfElements,6)
        + "\n");

        int i, j, count = 0;

        // write vertices
        PdVector[] vertex = geom.getVertices() ;
        // At most three coordinates are written; vertices of lower dimension are padded with zeros
        // below, so each vertex still takes three fields.
        int dim = Math.min(3,geom.getDimOfVertices()); 
        for (i=0; i<numOfVertices; i++) {
            for (j=0; j<dim; j++) {
                writer.write(PuString.doubleToString(vertex[i].m_data[j],5));
                // A line break follows every sixth value, which puts two vertices on each line as
                // parse expects.
                if(count==5) {
                    count=0;
                    writer.write("\n");
                } else count++;
            }
            for (j=dim; j<3; j++) {
                writer.write(PuString.doubleToString(0.0,5));
                if(count==5) {
                    count=0;
                    writer.write("\n");
                } else count++;
            }
        }
        // A partly filled last line is closed so the connectivity list starts on a fresh line.
        if(count!=0) writer.write("\n");

        // write connectivity list. Add "1" because BYU index
        // _starts_ counting with "1"
        count = 0;
        int len, vertexInd;
        int num=0;
        for (i=0; i<numOfElements; i++) {
            len = element[i].getSize();
            for (j=0; j<len; j++) {
                vertexInd=element[i].m_data[j] + 1;
                // The last index of each element is negated to mark the face end; example: face
                // {0, 1, 2} is written as 1, 2, -3.
                if(j==len-1) {
                    writer.write(PuString.intToString(-vertexInd,6));
                } else {
                    writer.write(PuString.intToString(vertexInd,6));
                }
                num++;
                // Sixteen entries go on each line.
                if(count==15) {
                    count = 0;
                    writer.write("\n");
                } else count++;
            }
        }
        if(count!=0) writer.write("\n");

        return true;
    }
}
