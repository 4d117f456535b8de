package jv.rsrc;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * This class holds a node of an XML document.
 */
public class PsXmlNode implements Serializable {

	/**
	 *  The node type (tag name).
	 */
	protected String m_type;

	/**
	 *  The attribute table.
	 */
	protected Hashtable m_attribute;

	/**
	 *  The shortened content data.
	 */
	protected String m_content;

	/**
	 *  The end part of the content.
	 * This string is used to check if the content ends with a special character
	 * without converting the whole content into a string.
	 */
	protected String m_contentEnd;

	/**
	 *  The content data to add.
	 */
	protected StringBuffer m_contentBuffer;

	/**
	 *  The mixed content vector.
	 */
	protected Vector m_mixedContent;

	/**
	 *  The pointer to the father node.
	 */
	protected PsXmlNode m_father;

	/**
	 *  The pointer to the next child node.
	 */
	protected PsXmlNode m_sibling;

	/**
	 *  The pointer to the child node.
	 */
	protected PsXmlNode m_child;

	/**
	 *  The pointer to the last child node.
	 */
	private PsXmlNode m_lastChild;

	/**
	 *  Flag telling if this node is expanded.
	 */
	private boolean m_bIsExpanded;

	/**
	 *  Flag telling if this node is in mixed content mode.
	 */
	protected boolean m_bMixedMode;

	/**
	 *  Default constructor of this class.
	 * @param type the type of the node, or tag.
	 */
	public PsXmlNode(String type) {
		// A new node has no father, children, content or attributes. It starts expanded and
		// outside mixed mode.
		m_type = type;
		m_bIsExpanded = true;
		m_bMixedMode = false;
	}

	/**
	 *  Check if currently in mixed content mode.
	 * By default mixed mode is off, meaning on writing of the node no mixed children are expected.
	 */
	public boolean isMixedMode() {
		return m_bMixedMode;
	}

	/**
	 *  Set mixed content mode.
	 * @param flag If true, mixed mode will be on, meaning that on writing the mixed
	 * content elements are written out instead of the ordinary content and children.
	 */
	public void setMixedMode(boolean flag) {
		m_bMixedMode = flag;
	}

	/**
	 *  Add a mixed content element, either String or PsXmlNode.
	 * @param obj the string or PsXmlNode element to add to the mixed content.
	 */
	public void addMixedContent(Object obj) {
		if(m_mixedContent == null)
			m_mixedContent = new Vector();
		m_mixedContent.addElement(obj);
	}

	/**
	 *  Get all mixed content elements.
	 * @return Enumeration of the string or PsXmlNode elements of the mixed content,
	 * or null if no mixed content exists.
	 */
	public Enumeration getMixedContent() {
		if(m_mixedContent == null)
			return null;
		return m_mixedContent.elements();
	}

	/**
	 * Get all children of this node.
	 * @return the allocated array of children. null if no children exist.
	 */
	public PsXmlNode[] getChildren() {
		// Returns null rather than an empty array when there are no children. The list is walked
		// twice, once to count.
		int numChildren = getNumChildren();
		if(numChildren == 0)
			return null;

		PsXmlNode child[] = new PsXmlNode[numChildren];
		PsXmlNode run = m_child;
		for(int i=0; i<numChildren; i++) {
			child[i] = run;
			run = run.m_sibling;
		}
		return child;
	}

	/**
	 * Get all children with specified tag name.
	 * @return the allocated array of children. null if no children exist.
	 */
	public PsXmlNode[] getChildren(String type) {
		// Matches come in list order; null rather than an empty array is returned when none match.
		Vector nodes = null;
		PsXmlNode run = m_child;
		while(run != null) {
			if(run.m_type.equals(type)) {
				if(nodes == null)
					nodes = new Vector();
				nodes.addElement(run);
			}
			run = run.m_sibling;
		}
		if(nodes != null) {
			PsXmlNode child[] = new PsXmlNode[nodes.size()];
			nodes.copyInto(child);
			return child;
		}
		return null;
	}

	/**
	 * Check if child with given tag.
	 * Search is done only over direct children.
	 * @return true if a child with given tag exists.
	 */
	public boolean hasChild(String type) {
		PsXmlNode run = m_child;
		String runType;
		while(run != null) {
			runType = run.m_type;
			// Children whose type is null never match.
			if(runType != null && runType.equals(type))
				return true;
			run = run.m_sibling;
		}

		return false;
	}

	/**
	 * Remove first child of this node with given type.
	 * @return true if a child with given tag exists and has been removed successfully.
	 */
	public boolean removeChild(String type) {
		// Only the first match is removed; later children of the same type stay.
		PsXmlNode prevChild = null;
		PsXmlNode run = m_child;
		String runType;
		while(run != null) {
			runType = run.m_type;
			if(runType != null && runType.equals(type)) {

				// Reroute links along the children list.
				if(prevChild == null)
					m_child = run.m_sibling;
				else prevChild.m_sibling = run.m_sibling;
				// If the last child is removed, the tail moves back to its predecessor, or to null
				// when the list becomes empty. This keeps the append in addChild correct.
				if(m_lastChild == run)
					m_lastChild = prevChild;

				// Clear successfully found child.
				run.m_father = null;
				// The removed node keeps its own children; only its links into this list are
				// cleared.
				run.m_sibling = null;
				return true;
			}
			prevChild = run;
			run = run.m_sibling;
		}

		return false;
	}

	/**
	 * Get first child of this node with given type.
	 * Direct children are searched first, then all descendants.
	 * @return null if child with given type does not exist, else child.
	 */
	public PsXmlNode getChild(String type) {
		// Only the direct level is checked before descending, and the descent is depth first: a
		// match deep inside the first child's subtree wins over a grandchild match under the
		// second child.
		PsXmlNode run = m_child;
		PsXmlNode child;
		String runType;
		while(run != null) {
			runType = run.m_type;
			if(runType != null && runType.equals(type))
				return run;
			run = run.m_sibling;
		}
		run = m_child;
		while(run != null) {
			child = run.getChild(type);
			if(child != null)
				return child;
			run = run.m_sibling;
		}

		return null;
	}

	/**
	 * Add a child node to this node as last with given type and content.
	 * @param type the node name on creation of the new child.
	 * @param content the content of the new child.
	 * @return the child created, or null if type is empty.
	 */
	public PsXmlNode addChild(String type, String content) {
		PsXmlNode child = addChild(type);
		if(child == null)
			return null;
		child.setContent(content);
		return child;
	}

	/**
	 * Add a child node to this node as last with given type and content.
	 * @param type the node name on creation of the new child.
	 * @param content the content of the new child.
	 * @return the child created, or null if type is empty.
	 */
	public PsXmlNode addChild(String type, boolean content) {
		return addChild(type, String.valueOf(content));
	}

	/**
	 * Add a child node to this node as last with given type and content.
	 * @param type the node name on creation of the new child.
	 * @param content the content of the new child.
	 * @return the child created, or null if type is empty.
	 */
	public PsXmlNode addChild(String type, double content) {
		// Numbers use the String.valueOf form, e.g. double 2 becomes "2.0" and 0.1f becomes "0.1".
		// Booleans become "true" or "false".
		return addChild(type, String.valueOf(content));
	}

	/**
	 * Add a child node to this node as last with given type and content.
	 * @param type the node name on creation of the new child.
	 * @param content the content of the new child.
	 * @return the child created, or null if type is empty.
	 */
	public PsXmlNode addChild(String type, float content) {
		return addChild(type, String.valueOf(content));
	}

	/**
	 * Add a child node to this node as last with given type and content.
	 * @param type the node name on creation of the new child.
	 * @param content the content of the new child.
	 * @return the child created, or null if type is empty.
	 */
	public PsXmlNode addChild(String type, int content) {
		return addChild(type, String.valueOf(content));
	}

	/**
	 * Add a child node to this node as last with given type but no content.
	 * @param type the node name on creation of the new child.
	 * @return the child created, or null if type is empty.
	 */
	public PsXmlNode addChild(String type) {
		if(PuString.isEmpty(type))
			return null;
		return addChild(new PsXmlNode(type));
	}

	/**
	 * Add a child node to this node as last one.
	 * @param child the child to add to this node.
	 * @return the child added, or null if no child specified.
	 */
	public PsXmlNode addChild(PsXmlNode child) {
		if(child == null) {
			PsDebug.warning("missing child argument");
			return null;
		}

		// Attach child at list end
		child.setFather(this);
		if(m_child == null) {
			m_child = child;
			m_lastChild = child;
		}
		else {
			// The tail pointer makes appending constant time instead of a walk along the list.
			m_lastChild.m_sibling = child;
			m_lastChild = child;
		}

		return child;
	}

	/**
	 *  Get the child node attached.
	 * @return child.
	 */
	public PsXmlNode getChild() {
		return m_child;
	}

	/**
	 * Remove all children of this node.
	 */
	public void removeChildren() {
		// The former children keep their father links; only this node's references to them are
		// dropped.
		m_child = null;
		m_lastChild = null;
	}

	/**
	 *  Set the child node to attach to.
	 * IMPORTANT NOTE: Siblings of the child do not get this node attached as father.
	 * Use only if child will be replaced for remainder of children of
	 * current child.
	 * @param child the new first and last child.
	 */
	public void setChild(PsXmlNode child) {
		if(child != null)
			child.setFather(this);
		m_child = child;
		// m_lastChild is set to the child even if it has siblings, so the next addChild overwrites
		// the child's sibling link and drops those siblings.
		m_lastChild = child;
	}

	/**
	 *  Get the name of the node.
	 * @return the type of this node.
	 */
	public String getType() {
		return m_type;
	}

	/**
	 *  Set the name of the node.
	 * @param type the type (name) of this node.
	 */
	public void setType(String type) {
		m_type = type;
	}

	/**
	 *  Check whether my children are visible or hidden.
	 *  A true state means children are visible and hidden otherwise.
	 *  @return expansion state.
	 */
	public boolean isExpanded() {
		return m_bIsExpanded;
	}

	/**
	 *  Set visibility state of children as flag.
	 *  A true state means children are visible and hidden otherwise.
	 *  @param flag expansion state.
	 */
	public void setExpanded(boolean flag) {
		m_bIsExpanded = flag;
	}

	/**
	 *  Expand or collapse.
	 *  @param flag if true, children become visible.
	 */
	public void expand(boolean flag) {
		m_bIsExpanded = flag;
	}

	/**
	 *  Get the parent (father) node.
	 * @return father.
	 */
	public PsXmlNode getFather() {
		return m_father;
	}

	/**
	 *  Set the father (parent) node.
	 * @param father the father to attach to.
	 */
	public void setFather(PsXmlNode father) {
		m_father = father;
	}

	/**
	 *  Get the next sibling node.
	 * @return the sibling to append to this node.
	 */
	public PsXmlNode getSibling() {
		return m_sibling;
	}

	/**
	 *  Set the sibling node.
	 * @param sibling to attach to current node.
	 */
	public void setSibling(PsXmlNode sibling) {
		if(sibling == null) {
			m_sibling = null;
			return;
		}
		m_sibling = sibling;
		// The father's m_lastChild is not moved. If this node is its father's last child, the
		// father's next addChild replaces the sibling set here.
		sibling.setFather(m_father);
	}

	/**
	 *  Get the number of children.
	 * @return number of children.
	 */
	public int getNumChildren() {
		int num = 0;
		PsXmlNode run = m_child;
		while(run != null) {
			num++;
			run = run.m_sibling;
		}
		return num;
	}

	/**
	 *  Check if current content ends with some character.
	 * @return true if last character of this node content equals 'c'.
	 */
	public boolean contentEndsWith(char c) {
		// m_contentEnd holds only the last piece passed to setContent or appendContent, not the
		// whole content.
		if(m_contentEnd == null || m_contentEnd.length() == 0)
			return false;
		if(m_contentEnd.charAt(m_contentEnd.length() - 1) == c)
			return true;
		return false;
	}

	/**
	 *  Check whether this node has some content, not just children.
	 * @return true if some content found.
	 */
	public boolean hasContent() {
		// An empty string still counts as content; only null is tested.
		if(m_content == null && m_contentBuffer == null)
			return false;
		return true;
	}

	/**
	 *  Get the content of the node.
	 * @return the content of this node.
	 */
	public String getContent() {
		// The buffer is folded into one string once and dropped, so m_content again holds the full
		// text. A later append to content of 100 or more characters starts a new buffer.
		if(m_contentBuffer != null) {
			m_content = m_contentBuffer.toString();
			m_contentBuffer = null;
		}
		return m_content;
	}

	/**
	 *  Set the content of the node.
	 * @param content the content to add to this node.
	 */
	public void setContent(String content) {
		// Any buffered text is discarded. Passing null makes hasContent return false.
		if(m_contentBuffer != null)
			m_contentBuffer = null;
		m_content = content;
		m_contentEnd = content;
	}

	/**
	 *  Appends the specified string to this content of the node.
	 * @param content the content to append to this node.
	 */
	public void appendContent(String content) {
		// Short content is concatenated directly. Once it has reached 100 characters it moves into
		// a StringBuffer so later appends do not copy it. Example: 99 chars plus 50 gives a
		// 149-char string, and the next append builds a buffer and sets m_content to null.
		if(content == null)
			return;
		if(m_contentBuffer == null) {
			if(m_content == null)
				m_content = content;
			else if(m_content.length() < 100)
				m_content = m_content.concat(content);
			else {
				m_contentBuffer = new StringBuffer(m_content + content);
				m_content = null;
			}
		}
		else
			m_contentBuffer.append(content);

		// Only the last appended piece is kept, so appending "" makes contentEndsWith return false
		// whatever came before.
		m_contentEnd = content;
	}

	/**
	 *  Set the attribute content of specified tag.
	 * Attributes are set as strings, that's why some conversion of number types
	 * needs to take place externally.
	 * @param key the tag to use for the attribute (e.g. "spectrum" for the spectrum data).
	 * @param value the attribute stored for specified key.
	 */
	public void addAttribute(String key, String value) {
		// Null keys or values are ignored without notice, and an existing key is overwritten.
		if(key == null || value == null)
			return;
		if(m_attribute == null)
			m_attribute = new Hashtable();
		m_attribute.put(key, value);
	}

	/**
	 *  Get the hash table which contains all the attribute (key, content) pairs.
	 *  @return the key/attribute pairs.
	 */
	public Hashtable getAttributes() {
		// The live table is returned, or null before the first attribute is added. Changes to it
		// alter the node.
		return m_attribute;
	}

	/**
	 *  Get the attribute content of specified tag.
	 * @param key the tag of the attribute (e.g. "spectrum" for the spectrum data).
	 * @return the attribute stored for specified key, or null.
	 */
	public String getAttribute(String key) {
		if(key == null || m_attribute == null)
			return null;
		return (String)m_attribute.get(key);
	}

	/**
	 *  Remove the attribute with specified key.
	 * @param key the tag of the attribute (e.g. "spectrum" for the spectrum data).
	 */
	public void removeAttribute(String key) {
		if(key == null || m_attribute == null)
			return;
		m_attribute.remove(key);
	}


	// Writing methods.

	/**
	 * Write XML representation of the node to a string buffer and return it.
	 * @param xml string buffer to convert the XML node data to.
	 * @param node node to convert.
	 * @param tab if set, indent prefix of the node; if null no indentation is written.
	 */
	public static StringBuffer writeNode(StringBuffer xml, PsXmlNode node, String tab) {

		// Check args.
		if(xml == null)
			xml = new StringBuffer("");
		if(node == null)
			return xml;
		String tabChar = "\t";
		if(tab == null) {
			// Only this call sees null. Recursive calls pass "" + "" = "", which is not null, so
			// they use a tab again. With null, the root and its child tags start at column 0, but
			// child content and grandchildren get one tab per further level.
			tab = "";
			tabChar = "";
		}

		// Write node type.
		xml.append(tab+"<"+node.m_type);

		// Write node attributes.
		Hashtable attribute = node.getAttributes();
		Enumeration e;
		String key, value;
		if(attribute != null) {
			// Hashtable keys come in no defined order, so attribute order in the output can differ
			// from the order in which they were added.
			e = attribute.keys();
			while(e.hasMoreElements()) {
				key = (String)e.nextElement();
				value = node.getAttribute(key);

				xml.append(" "+key+"="+"\""+value+"\"");
			}
		}

		// Write node content if not in mixed content mode.
		if(!node.isMixedMode()) {

			// Write node content if not in mixed content mode.
			String content = node.getContent();
			PsXmlNode child = node.getChild();
			// getContent also folds any pending buffer into m_content. Empty content with no
			// children gives a self-closing tag such as "<a/>".
			if(PuString.isEmpty(content) && child == null)
				xml.append("/>\n");
			else {
				xml.append(">");

				// Write content if suitable.
				// If no children exist or content shorter than one line write content
				// in the same line as node type.
				boolean endTagOnSameLine = true; 	// Flag telling if end tag will be same line as data.
				int ind = -1;
				if(content != null)
					ind = content.indexOf('\n');
				// The end tag moves to its own line when the content spans lines or children
				// follow. Otherwise the result is a single line such as "<a>x</a>".
				if((content != null && ind>-1) || child != null) {
					endTagOnSameLine = false;
					xml.append("\n");
				}

				// Write content.
				if(content != null) {
					int prevInd = 0;
					String ttab = tab+tabChar;
					if(ind != -1) {
						// Each line keeps its own '\n' and gets the deeper indent, and a trailing
						// part without '\n' gets one added. With a one-tab deeper indent, "a\nb"
						// gives "\ta\n\tb\n".
						while(ind != -1) {
							xml.append(ttab
								+content.substring(prevInd, ind+1));
							prevInd = ind + 1;
							ind = content.indexOf('\n', ind+1);
						}
						if(prevInd < content.length())
							xml.append(ttab
								+content.substring(prevInd, content.length())+"\n");
					}
					else {
						if(!endTagOnSameLine)
							xml.append(ttab);
						xml.append(content);
						if(!endTagOnSameLine)
							xml.append("\n");
					}
				}

				// Write children.
				if(child != null) {
					PsXmlNode sibling;
					// Children are written one tab deeper, so the recursion depth equals the tree
					// depth.
					xml = writeNode(xml, child, tab+tabChar);
					sibling = child.m_sibling;
					while(sibling != null) {
						xml = writeNode(xml, sibling, tab+tabChar);
						sibling = sibling.m_sibling;
					}
				}

				// Write end tag.
				if(!endTagOnSameLine)
					xml.append(tab);
				xml.append("</"+node.m_type+">\n");
			}
		}

		// Write node content if in mixed content mode.
		else {

			// Write mixed content if suitable, i.e. only if elements exist.
			Enumeration enm = node.getMixedContent();
			String stTab = "";
			if(enm == null || !enm.hasMoreElements())
				xml.append("/>\n");
			else {
				xml.append(">");

				Object elem;
				String content;
				PsXmlNode child;
				boolean endTagOnSameLine = true; 	// Flag telling if end tag will be same line as data.
				int ind, prevInd;
				String ttab;
				// Mixed content is written without indentation.
				tab = "";
				while(enm.hasMoreElements()) {
					elem = enm.nextElement();
					// Null elements are skipped.
					if(elem == null)
						continue;
					if(elem instanceof String) {

						// Write String content. It is split into lines which get the
						// indent again (as on first level).
						content = (String)elem;
						ind = content.indexOf('\n');
						// This tests the ordinary child list, not the mixed elements. Once the
						// flag is cleared it stays false for the remaining elements.
						if(ind>-1 || node.getChild() != null)
							endTagOnSameLine = false;
						prevInd = 0;
						ttab = tab+stTab;
						if(ind != -1) {
							while(ind != -1) {
								xml.append(ttab
									+content.substring(prevInd, ind+1));
								prevInd = ind + 1;
								ind = content.indexOf('\n', ind+1);
							}
							if(prevInd < content.length())
							xml.append(ttab
								+content.substring(prevInd, content.length())+"\n");
						}
						else if(content.length() == 1 && (content.equals(".") || content.equals(",") || content.equals("?")
								|| content.equals("!") || content.equals(";") || content.equals(":"))) {

							// Attach a single punctuation mark directly to the preceding text.
							if(xml.charAt(xml.length() - 1) == '\n')
								xml.setLength(xml.length() - 1);
							// The mark takes over the newline removed from the text before it,
							// e.g. "...</b>\n" followed by "." gives "...</b>.\n". The look-back
							// above is in range because ">" was already appended.
							xml.append(content+"\n");
						}
						else {
							if(!endTagOnSameLine)
								xml.append(ttab);
							xml.append(content);
						}
					}
					else {

						// Write children (always in mixed content).
						child = (PsXmlNode)elem;
						xml = writeNode(xml, child, tab+stTab);
					}
				}

				// Write end tag.
				if(!endTagOnSameLine)
					xml.append(tab);
				xml.append("</"+node.m_type+">\n");
			}
		}

		return xml;
	}

	/**
	 * Write XML representation of the node to a writer.
	 * @param writer writer to use. This writer must be opened before by the caller.
	 * @param node node to convert.
	 * @param tab if set, indent prefix of the node; if null no indentation is written.
	 * @return success.
	 */
	public static boolean writeNode(Writer writer, PsXmlNode node, String tab) throws IOException {

		// Check args.
		if(writer == null) {
			// A null writer is the only false result; write errors surface as IOException.
			PsDebug.warning("Missing writer to save data to.");
			return false;
		}
		// A null node writes nothing and counts as success.
		if(node == null)
			return true;
		String tabChar = "\t";
		if(tab == null) {
			tab = "";
			tabChar = "";
		}

		// Write node type.
		writer.write(tab+"<"+node.m_type);

		// Write node attributes.
		Hashtable attribute = node.getAttributes();
		Enumeration e;
		String key, value;
		if(attribute != null) {
			e = attribute.keys();
			while(e.hasMoreElements()) {
				key = (String)e.nextElement();
				value = node.getAttribute(key);

				writer.write(" "+key+"="+"\""+value+"\"");
			}
		}

		// Write node content if not in mixed content mode.
		if(!node.isMixedMode()) {

			// Write node content if not in mixed content mode.
			String content = node.getContent();
			PsXmlNode child = node.getChild();
			if(PuString.isEmpty(content) && child == null)
				writer.write("/>\n");
			else {
				writer.write(">");

				// Write content if suitable.
				// If no children exist or content shorter than one line write content
				// in the same line as node type.
				boolean endTagOnSameLine = true; 	// Flag telling if end tag will be same line as data.
				int ind = -1;
				if(content != null)
					ind = content.indexOf('\n');
				if((content != null && ind>-1) || child != null) {
					endTagOnSameLine = false;
					writer.write("\n");
				}

				// Write content.
				if(content != null) {
					int prevInd = 0;
					String ttab = tab+tabChar;
					if(ind != -1) {
						while(ind != -1) {
							writer.write(ttab
								+content.substring(prevInd, ind+1));
							prevInd = ind + 1;
							ind = content.indexOf('\n', ind+1);
						}
						if(prevInd < content.length())
							writer.write(ttab
								+content.substring(prevInd, content.length())+"\n");
					}
					else {
						if(!endTagOnSameLine)
							writer.write(ttab);
						writer.write(content);
						if(!endTagOnSameLine)
							writer.write("\n");
					}
				}

				// Write children.
				if(child != null) {
					PsXmlNode sibling;
					// The result is not checked. With a non-null writer the call returns true or
					// throws IOException.
					writeNode(writer, child, tab+tabChar);
					sibling = child.m_sibling;
					while(sibling != null) {
						writeNode(writer, sibling, tab+tabChar);
						sibling = sibling.m_sibling;
					}
				}

				// Write end tag.
				if(!endTagOnSameLine)
					writer.write(tab);
				writer.write("</"+node.m_type+">\n");
			}
		}

		// Write node content if in mixed content mode.
		else {

			// Write mixed content if suitable, i.e. only if elements exist.
			Enumeration enm = node.getMixedContent();
			String stTab = "";
			if(enm == null || !enm.hasMoreElements())
				writer.write("/>\n");
			else {
				writer.write(">");

				Object elem;
				String content;
				PsXmlNode child;
				boolean endTagOnSameLine = true; 	// Flag telling if end tag will be same line as data.
				int ind, prevInd;
				String ttab;
				// Mixed content is written without indentation.
				tab = "";
				while(enm.hasMoreElements()) {
					elem = enm.nextElement();
					if(elem == null)
						continue;
					if(elem instanceof String) {

						// Write String content. It is split into lines which get the
						// indent again (as on first level).
						content = (String)elem;
						ind = content.indexOf('\n');
						if(ind>-1 || node.getChild() != null)
							endTagOnSameLine = false;
						prevInd = 0;
						ttab = tab+stTab;
						if(ind != -1) {
							while(ind != -1) {
								writer.write(ttab
									+content.substring(prevInd, ind+1));
								prevInd = ind + 1;
								ind = content.indexOf('\n', ind+1);
							}
							if(prevInd < content.length())
							writer.write(ttab
								+content.substring(prevInd, content.length())+"\n");
						}
						else {
							// Written characters cannot be taken back here, so unlike the
							// StringBuffer variant a lone punctuation mark is written like any
							// other text and is not joined to the line before.
							if(!endTagOnSameLine)
								writer.write(ttab);
							writer.write(content);
						}
					}
					else {

						// Write children (always in mixed content).
						child = (PsXmlNode)elem;
						writeNode(writer, child, tab+stTab);
					}
				}

				// Write end tag.
				if(!endTagOnSameLine)
					writer.write(tab);
				writer.write("</"+node.m_type+">\n");
			}
		}

		return true;
	}

}
