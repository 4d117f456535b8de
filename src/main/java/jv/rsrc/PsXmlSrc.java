package jv.rsrc;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.StringTokenizer;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * Class to hold an XML resource source in memory just like a document.
 * However this class is far from being a full XML implementation. It just implements
 * a subset of it with limited capability and performance.
 */
public class PsXmlSrc implements Serializable {

    /** Name of XML document. */
    protected String m_docName;
    /** Type of XML DTD document. */
    protected String m_docType;
    /** Root node of resource tree.*/
    protected PsXmlNode m_root;
    /** Related resource file name. */
    protected String m_rsrcFile;

/////////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR
/////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor.
     */
    public PsXmlSrc() {
        // All fields start unset; write refuses a source until a root node is set, and leaves out
        // the DOCTYPE until both name and type are set.
        m_docName = null;
        m_docType = null;
        m_root = null;
        m_rsrcFile = null;
    }

/////////////////////////////////////////////////////////////////////////////
// STATIC METHODS
/////////////////////////////////////////////////////////////////////////////
    /**
     * Write XML source from memory source structure.
     * @param source XML source.
     */
    public static String write(PsXmlSrc source) {
        // Check whether source is filled.
        if(source == null) {
            PsDebug.warning("missing XML source.");
            return null;
        }
        // Check whether root is filled.
        PsXmlNode root = source.getRootNode();
        if(root == null) {
            PsDebug.warning("missing root node in XML source.");
            return null;
        } 

        // Write document header.
        String docName = source.getDocName();
        String docType = source.getDocType();
        StringBuffer xml = new StringBuffer("");
        // A DOCTYPE line is written only when both name and type are set; otherwise the document
        // is declared standalone. The ISO-8859-1 declaration is fixed text, so whoever turns the
        // result into bytes has to use that charset.
        if(docName != null && docType != null) {
            xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n");
            xml.append("<!DOCTYPE "+docName+" SYSTEM \""+docType+"\">"+"\n");
        } else {
            xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n");
        }
        // Write root XML element together with rest of document elements.
        xml = PsXmlNode.writeNode(xml, root, "");
        return xml.toString();
    }
    
    /**
     * Write XML source from memory source structure.
     * @param writer target of the XML text.
     * @param source XML source.
     */
    public static boolean write(Writer writer, PsXmlSrc source) throws IOException {
        // Check whether source is filled.
        if(source == null) {
            PsDebug.warning("missing XML source.");
            return false;
        }
        // Check whether root is filled.
        PsXmlNode root = source.getRootNode();
        if(root == null) {
            PsDebug.warning("missing root node in XML source.");
            return false;
        } 

        // Write document header.
        String docName = source.getDocName();
        String docType = source.getDocType();
        // Same header rule as the String variant; keep both in step when changing one.
        if(docName != null && docType != null) {
            writer.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n");
            writer.write("<!DOCTYPE "+docName+" SYSTEM \""+docType+"\">"+"\n");
        } else {
            writer.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n");
        }
        // Write root XML element together with rest of document elements.
        return PsXmlNode.writeNode(writer, root, "");
    }
    
/////////////////////////////////////////////////////////////////////////////
// PUBLIC METHODS
/////////////////////////////////////////////////////////////////////////////

    /**
     * Access a hierarchical argument string which describes a certain node.
     * @param arg hierarchical argument string.
     */
    public String getParameter(String arg) {

        // Both checks return null, the same as a path that is not found, so callers can tell the
        // cases apart only by the warning.
        if(m_root == null) {
            PsDebug.warning("missing resource tree.");
            return null;
        }
        // Check whether argument is filled with a command.
        if(PuString.isEmpty(arg)) {
            PsDebug.warning("missing argument = "+arg);
            return null;
        }
        // Parse argument String for hierarchical path to node.
        int ind = -1;
        // Each path step is looked up under the node found by the previous step. getRsrcNode also
        // accepts the node itself, so the first step may name the root type.
        PsXmlNode node = getRootNode();
        StringTokenizer st = new StringTokenizer(arg, "/"); 
        // The loop runs once per slash plus once more, so "a/b/c" makes three lookups. ind holds
        // the position of the last slash seen and starts at -1 so the first search begins at index
        // 0.
        while(true) {
            if(!st.hasMoreTokens()) {
                PsDebug.warning("empty path element while parsing = "+arg);
                return null;
            }
            String type = st.nextToken();
            node = getRsrcNode(node, type);
            if(node == null) {
                PsDebug.warning("failed to find node = "+type+" while parsing = "+arg);
                return null;
            }
            // Get next slash in String.
            if((ind = arg.indexOf('/', ind+1)) == -1)
                break;
        }
        // The last node is hopefully a parameter node with contents.
        return node.getContent();
    }

    /**
     * Get the resource file corresponding to the resource document.
     * @return java.lang.String Name or relative path-name of corresponding resource file.
     */
    public String getRsrcFile() {
        return m_rsrcFile;
    }

    /**
     * Set the resource file corresponding to the resource document.
     * @param rsrcFile Name or relative path-name of corresponding resource file.
     */
    public void setRsrcFile(String rsrcFile) {
        m_rsrcFile = rsrcFile;
    }

    /**
     * Get the document name of resource file.
     * @return java.lang.String
     */
    public String getDocName() {
        return m_docName;
    }

    /**
     * Set the document name of resource file.
     * @param name java.lang.String
     */
    public void setDocName(String name) {
        m_docName = name;
    }

    /**
     * Get the document type of resource file.
     * @return java.lang.String
     */
    public String getDocType() {
        return m_docType;
    }

    /**
     * Set the document type of resource file.
     * @param type java.lang.String
     */
    public void setDocType(String type) {
        m_docType = type;
    }

    /**
     * Access the root node of resource tree.
     */
    public PsXmlNode getRootNode() {
        return m_root;
    }

    /**
     * Set the root node of resource tree.
     * @param root resource node.
     */
    public void setRootNode(PsXmlNode root) {
        m_root = root;
    }

    /**
     * Access a keyword node of resource tree, or create if not yet existing.
     * @param parent parent node of resource tree.
     * @param type type name of node.
     * @return resource keyword node.
     */
    public static PsXmlNode assureChild(PsXmlNode parent, String type) {
        // If parent itself has the given type, parent is returned and no child is added. Only
        // direct children are searched, so a new child is always one level below parent.
        PsXmlNode node = getRsrcNode(parent, type);
        if(node == null)
            node = parent.addChild(type);
        return node;
    }

    /**
     * Access the given node if it has the given type, otherwise a child with this type.
     * @param rsrcNode node of resource tree.
     * @param type type name of node.
     * @return resource keyword node.
     */
    public static PsXmlNode getRsrcNode(PsXmlNode rsrcNode, String type) {
        // Check whether a parent node is filled with root of resource tree.
        if(rsrcNode == null) {
            PsDebug.warning("missing node argument.");
            return null;
        }
        // Check first whether given node is directly the sought node.
        String ownType = rsrcNode.getType();
        // A node of the sought type is returned before its children are looked at, so a child of
        // the same type is hidden behind its parent. Only the node and its direct children are
        // searched, never deeper levels.
        if(ownType != null && ownType.equals(type))
            return rsrcNode;
        // Search a child that has the sought name.
        PsXmlNode node = rsrcNode.getChild(type);
        if(node == null)
            return null;
        // Return found child.
        return node;
    }

    /**
     * Access an array of sub-nodes with given type.
     * @param rsrcNode parent node of resource consideration.
     * @param type type name of nodes to be returned.
     * @return (resource) nodes.
     */
    public static PsXmlNode[] getRsrcNodes(PsXmlNode rsrcNode, String type) {
        // Check whether a parent node is filled with root of resource tree.
        if(rsrcNode == null) {
            PsDebug.warning("missing node argument.");
            return null;
        }
        // A null from the node is passed through, so callers handle null as well as an empty
        // array.
        PsXmlNode[] node = rsrcNode.getChildren(type);
        if(node == null)
            return null;
        return node;
    }

    /**
     * Access an array of all sub-nodes.
     * @param rsrcNode parent node of resource consideration.
     * @return (resource) nodes.
     */
    public static PsXmlNode[] getRsrcNodes(PsXmlNode rsrcNode) {
        // Check whether a parent node is filled with root of resource tree.
        if(rsrcNode == null) {
            PsDebug.warning("missing node argument.");
            return null;
        }
        // Same null pass-through as the typed variant.
        PsXmlNode  node[] = rsrcNode.getChildren();
        if(node == null)
            return null;
        return node;
    }

    /**
     * Access content string of a certain sub-node in resource tree.
     * @param rsrcNode root node of resource tree.
     * @param type type name of node.
     * @return resource value inside node.
     */
    public static String getRsrc(PsXmlNode rsrcNode, String type) {
        // Check whether a parent node is filled.
        if(rsrcNode == null) {
            PsDebug.warning("missing node argument.");
            return null;
        }
        // Check first whether given node is directly the sought node.
        String runType = rsrcNode.getType();
        // Same lookup rule as getRsrcNode: the node itself wins over a child, and only direct
        // children are searched.
        if(runType != null && runType.equals(type))
            return rsrcNode.getContent();
        // Search child that has the sought name.
        PsXmlNode child = rsrcNode.getChild(type);
        if(child == null)
            return null;
        // Return found child.
        return child.getContent();
    }

    /**
     * Access content string of a certain sub-node in resource tree.
     * @param rsrcNode root node of resource tree.
     * @param type type name of node.
     * @return resource value inside node.
     */
    public static double getRsrcAsDouble(PsXmlNode rsrcNode, String type) {
        String tmp = getRsrc(rsrcNode, type);
        // A missing node, empty content and unparsable text all give 0, so 0 cannot be told apart
        // from an absent value.
        if(PuString.isEmpty(tmp))
            return 0.;
        try {
            return new Double(tmp).doubleValue();
        } catch(NumberFormatException e) {
            PsDebug.warning("wrong format, rsrc = "+tmp);
            return 0.;
        }
    }

    /**
     * Access content string of a certain sub-node in resource tree.
     * @param rsrcNode root node of resource tree.
     * @param type type name of node.
     * @return resource value inside node.
     */
    public static int getRsrcAsInteger(PsXmlNode rsrcNode, String type) {
        String tmp = getRsrc(rsrcNode, type);
        // Same defaults as getRsrcAsDouble. Integer.parseInt accepts no decimal point or
        // surrounding blanks, so "3.0" or " 3" give 0 with a warning.
        if(PuString.isEmpty(tmp))
            return 0;
        try {
            return Integer.parseInt(tmp);
        } catch(NumberFormatException e) {
            PsDebug.warning("wrong format, rsrc = "+tmp);
            return 0;
        }
    }

    /**
     * Access content string of a certain sub-node in resource tree.
     * @param rsrcNode root node of resource tree.
     * @param type type name of node.
     * @return resource value inside node.
     */
    public static boolean getRsrcAsBoolean(PsXmlNode rsrcNode, String type) {
        String tmp = getRsrc(rsrcNode, type);
        if(PuString.isEmpty(tmp))
            return false;
        // Only "true" in any letter case gives true; "1", "yes" or missing content give false.
        return tmp.equalsIgnoreCase("true");
    }
}
