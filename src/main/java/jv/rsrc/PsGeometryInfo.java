/*
 * Holds descriptive data for a geometry (abstract, detail text, a primary code with secondary
 * codes, keywords, a Zentralblatt entry and software) and converts it to and from an XML
 * description tree. getXmlNode writes a <description> node with <msc2000> and <keywords> subtrees.
 * setXmlNode first resets every field through init, then reads one of two layouts: an old one,
 * where classification data come in a separate node, or a newer one with everything under
 * <description>. copy and clone give the target its own secondary and keyword arrays. The getters
 * and setters pass array references through unchanged.
 */
package jv.rsrc;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsObject;

/**
 * This class serves as a container for information about a geometry like abstract,
 * detail, MSC classification, keywords, software.
 */
public final class PsGeometryInfo extends PsObject {
	protected String		 m_abstract;
	protected String		 m_detail; 
	/**
	 * Not written by either XML method; init resets it to false, so setXmlNode clears it too.
	 */
	protected boolean		 m_bTextOnly;
	protected String		 m_primary;
	protected String[]		 m_secondary;
	protected String[]		 m_keyword;
	protected String		 m_zentralblatt;
	protected String		 m_software;

public PsGeometryInfo() {
	super();
	init();
}

/**
 * Called by the constructor and at the start of setXmlNode, so nothing from an earlier read
 * survives a new one.
 */
public void init() {
	super.init();
	m_abstract		= null;
	m_detail		= null; 
	m_bTextOnly		= false;
	m_primary		= null;
	m_secondary		= null;
	m_keyword		= null;
	m_zentralblatt	= null;
	m_software		= null;
}

public void copy(PsObject object) {
	super.copy(object);
	PsGeometryInfo src = (PsGeometryInfo)object;
	m_abstract	= src.m_abstract;
	m_detail	= src.m_detail;
	m_bTextOnly	= src.m_bTextOnly;
	m_primary	= src.m_primary;
	// Copying the array keeps later slot writes on either object from showing up in the other; the
	// strings themselves are shared.
	if (src.m_secondary != null)
		m_secondary = src.m_secondary.clone();
	else m_secondary = null;
	if (src.m_keyword != null)
		m_keyword	= src.m_keyword.clone();
	else m_keyword = null;
	m_zentralblatt	= src.m_zentralblatt;
	m_software		= src.m_software;
}

public Object clone() {
	// A null from the superclass clone is passed on; otherwise each array is replaced by its own
	// copy.
	PsGeometryInfo clone = (PsGeometryInfo)super.clone();
	if (clone == null) return null;
	if (m_keyword != null)		
		clone.m_keyword		= m_keyword.clone();
	if (m_secondary != null)
		clone.m_secondary	= m_secondary.clone();
	return clone;
}

public String getAbstract() {
	return m_abstract;
}

public String getDetail() {
	return m_detail;
}

public boolean isDetailTextOnly() {
	return m_bTextOnly;
}

public String getPrimary() {
	return m_primary;
}

/**
 * Returns the stored array itself, so writing into it changes this object.
 */
public String[] getSecondaries() {
	return m_secondary;
}

public String[] getKeywords() {
	return m_keyword;
}

public String getZentralblatt() {
	return m_zentralblatt;
}

public String getSoftware() {
	return m_software;
}

public void setAbstract(String abstr) {
	m_abstract = abstr;
}

public void setDetail(String detail) {
	m_detail = detail;
}

public void setDetailTextOnly(boolean flag) {
	m_bTextOnly = flag;
}

public void setPrimary(String primary) {
	m_primary = primary;
}

public void setSecondaries(String[] secondary) {
	m_secondary = secondary;
}

public void setKeywords(String[] keywords) {
	m_keyword = keywords;
}

public void setZentralblatt(String zentralblatt) {
	m_zentralblatt = zentralblatt;
}

public void setSoftware(String software) {
	m_software =	software;
}

/**
 * Convert this Info to a Xml node.
 */
public PsXmlNode getXmlNode() {

	// Create <description> node.
	PsXmlNode description = new PsXmlNode("description");

	// Create <abstract>.
	description.addChild("abstract", m_abstract);

	// Create <detail>.
	description.addChild("detail", m_detail);

	// Create <msc2000>
	PsXmlNode msc2000 = description.addChild("msc2000");
	msc2000.addChild("primary", m_primary);
	// Create <secondary>.
	if (m_secondary != null && m_secondary.length > 0) {
		// Only non-empty secondaries are written, so {"A", "", "B"} yields two <secondary>
		// children. A null or zero-length array yields one empty <secondary> instead.
		for (int i=0; i<m_secondary.length; i++) {
			// Add a secondary only if contents is non-empty.
			if (!PuString.isEmpty(m_secondary[i])) {
				msc2000.addChild("secondary", m_secondary[i]);
			}
		}
	} else msc2000.addChild("secondary", "");
	// Create <keywords>.
	PsXmlNode keywords = description.addChild("keywords");
	// Unlike secondaries, only null keywords are skipped, so {"x", "", "y"} yields three <keyword>
	// children, one of them empty.
	if (m_keyword != null && m_keyword.length > 0) {
		for (int i=0; i<m_keyword.length; i++) {
			if (m_keyword[i] != null) {
				keywords.addChild("keyword", m_keyword[i]);
			}
		}
	} else keywords.addChild("keyword", "");

	// Create <zentralblatt>.
	if (!PuString.isEmpty(m_zentralblatt)) { 
		// Zentralblatt is written only when non-empty, while <software> is always added below.
		description.addChild("zentralblatt", m_zentralblatt);
	}

	// Create <software>.
	description.addChild("software", m_software);

	// Return description node.
	return description;
}

/**
 * Set from a Xml node.
 * @param description Xml node storing description info.
 * @param classification Xml node storing classification info - optional.
 */
public void setXmlNode(PsXmlNode description, PsXmlNode classification) {
	PsXmlNode node;
	PsXmlNode[] nodeList;

	// Because of this reset, a null description leaves the object with all fields empty.
	init();

	if (description == null) {
		PsDebug.warning("missing method argument.");
		return;
	}

	// The old layout is chosen only by whether a classification node was passed.
	boolean bOldStyle = false;
	if (classification != null)
		 bOldStyle = true;
	if (bOldStyle) {
		// Read <primary>.
		m_primary = PsXmlSrc.getRsrc(classification, "primary");
		// Read <secondary>.
		nodeList = PsXmlSrc.getRsrcNodes(classification, "secondary");
		if (nodeList != null && nodeList.length > 0) {
			m_secondary = new String[nodeList.length];
			for (int i=0; i<nodeList.length; i++) {
				m_secondary[i] = nodeList[i].getContent();
				if (m_secondary[i] == null) {
					m_secondary[i] = "";
				}
			}
		}

		// Read <keywords>.
		node = PsXmlSrc.getRsrcNode(classification, "keywords");		
		if (node != null) {
			// Read <keyword>.
			nodeList = PsXmlSrc.getRsrcNodes(node, "keyword");		
			if (nodeList != null && nodeList.length > 0) {
				m_keyword = new String[nodeList.length];
				for (int i=0; i<nodeList.length; i++) {
					// In this layout each keyword is read as a "keyword" resource of the node, not
					// through getContent as in the newer layout.
					m_keyword[i] = PsXmlSrc.getRsrc(nodeList[i], "keyword");
					if (m_keyword[i] == null) {
						m_keyword[i] = "";
					}
				}
			}
		} else {
			PsDebug.warning("missing keywords node.");
		}

		//Read  <abstract>.
		m_abstract = PsXmlSrc.getRsrc(description, "abstract");
		// Read <detail>.
		node = PsXmlSrc.getRsrcNode(description, "detail");	
		if (node != null) {
			// Detail is built by appending: any bare content of <detail> comes first, then each
			// <p> child. With no bare content and plain children "a" and "b" the result is
			// "<p>a</p>\n<p>b</p>\n". Mixed-mode children are written out whole by writeNode.
			m_detail = "";
			if (node.getContent() != null) {
				PsDebug.warning("Detail content not enclosed with <p> tags: <p>paragraph</p>.");
				m_detail = node.getContent();
			}
			nodeList = PsXmlSrc.getRsrcNodes(node, "p");		
			if (nodeList != null && nodeList.length > 0) {
				for (int i=0; i<nodeList.length; i++) {
					if (!(nodeList[i].isMixedMode())) {
						m_detail += "<p>"+nodeList[i].getContent()+"</p>\n";
					} else {
						StringBuffer xml = new StringBuffer("");
						xml = PsXmlNode.writeNode(xml, nodeList[i], "");
						if (xml != null)	
							m_detail += xml.toString()+"\n";
					}
				}
			} else return;
		} else return;

	} else {

		//Read <abstract>.
		m_abstract = PsXmlSrc.getRsrc(description, "abstract");

		// Read <detail>.
		node = PsXmlSrc.getRsrcNode(description, "detail");
		// A missing <detail> returns here, so msc2000, keywords, zentralblatt and software all
		// stay at their reset values.
		if (node == null) return;
		m_detail = "";
		if (node.getContent() != null) {
			m_detail = node.getContent();
		}
		// Every child is kept under its own tag name, so a plain child <em>t</em> becomes
		// "<em>t</em>\n". Mixed-mode children are serialized with no newline added.
		nodeList = node.getChildren();
		if (nodeList != null && nodeList.length > 0) {
			for (int i=0; i<nodeList.length; i++) {
				if (!(nodeList[i].isMixedMode())) {
					String type = nodeList[i].getType();
					m_detail += "<"+type+">";
					if (nodeList[i].getContent() != null) {
						m_detail += nodeList[i].getContent();
					}
					m_detail += "</"+type+">\n";
				} else {
					// Get XML content of mixed mode nodes.
					StringBuffer xml = new StringBuffer("");
					xml = PsXmlNode.writeNode(xml, nodeList[i], "");
					if (xml != null)	
						m_detail += xml.toString();
				}
			}
		}

		// Read <msc2000>
		node = PsXmlSrc.getRsrcNode(description, "msc2000");
		// Without <msc2000>, primary and secondaries stay null.
		if (node != null) {
			// Read <primary>.
			m_primary = PsXmlSrc.getRsrc(node, "primary");
			// Read <secondary>.
			nodeList = PsXmlSrc.getRsrcNodes(node, "secondary");
			if (nodeList != null && nodeList.length > 0) {
				m_secondary = new String[nodeList.length];
				for (int i=0; i<nodeList.length; i++) {
					m_secondary[i] = nodeList[i].getContent();
					if (m_secondary[i] == null) {
						m_secondary[i] = "";
					}
				}
			}
		}

		// Read <keywords>.
		node = PsXmlSrc.getRsrcNode(description, "keywords");		
		if (node != null) {
			// Read <keyword>.
			nodeList = PsXmlSrc.getRsrcNodes(node, "keyword");		
			// A <keywords> node with no <keyword> children ends the read here, so zentralblatt and
			// software are never read.
			if (nodeList == null || nodeList.length == 0) {
				PsDebug.warning("missing element: keyword.");
				return;
			} else {
				m_keyword = new String[nodeList.length];
				for (int i=0; i<nodeList.length; i++) {
					m_keyword[i] = nodeList[i].getContent();
					if (m_keyword[i] == null) {
						m_keyword[i] = "";
					}
				}
			}
		} else {
			PsDebug.warning("missing element: keywords.");
		}

		// Read <zentralblatt>.
		m_zentralblatt = PsXmlSrc.getRsrc(description, "zentralblatt");

		// Read <software>.
		node = PsXmlSrc.getRsrcNode(description, "software");
		// A missing <software> element leaves software null rather than empty.
		if (node == null) {
			PsDebug.warning("missing element: software.");
			m_software = null;
		} else {
			m_software = node.getContent();
		}
	}
}

}
