package jv.rsrc;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PuData;

/**
 * The class PsAuthorInfo allows to enter and store author information. It can
 * be used to store authors and editors of book, and programmers of java code.
 *
 */
public final class PsAuthorInfo extends PsObject {

	/**
	 * Code constants index the first dimension of m_info, so they must stay distinct and lie in
	 * 0..m_numCodes-1.
	 */
	public static final int FIRST_NAME = 0;
	public static final int LAST_NAME = 1;
	public static final int ORGANIZATION = 2;
	public static final int ADDRESS = 3;
	public static final int EMAIL = 4;
	public static final int URL = 5;
	private static final int m_numCodes = 6;

	protected String[][] m_info;
	protected String m_profession;			// a name of a profession,
	// like "author", "programmer", "licensee"
	protected int m_maxNumAuthors;			// max number of authors
	/**
	 * After setNumAuthors every row of m_info has this length. After init the rows are null and
	 * the count is zero, so the range checks in getInfo and setInfo keep callers off the null
	 * rows.
	 */
	protected int m_numAuthors;				// size of all arrays = number of authors stored
	protected int m_currAuthor;				// currently selected author
	protected boolean m_bEnableLoading = false;	// Enable loading of data from predetermined sources.

	/**
	 * Constructor.
	 */
	public PsAuthorInfo() {
		m_info = new String[m_numCodes][];
		m_profession = "Author";
		init();
	}

	/**
	 * init the script flags.
	 */
	@Override
	public void init() {
		super.init();
		m_maxNumAuthors = 0;
		m_numAuthors = 0;
		m_currAuthor = 0;
		for (int i = 0; i < m_numCodes; i++)
			m_info[i] = null;
	}

	/**
	 * Clone the object. Return a new object with independent data and same
	 * parameters.
	 */
	@Override
	public Object clone() {
		// The info table goes through PuString.clone instead of keeping the reference copied by
		// super.clone, so clone and original do not share the table.
		PsAuthorInfo no = (PsAuthorInfo) super.clone();
		if (no == null)
			return null;
		if (m_info != null)
			no.m_info = PuString.clone(m_info);
		return no;
	}

	/**
	 * Copy given object.
	 */
	@Override
	public void copy(PsObject obj) {
		super.copy(obj);
		if (obj == null)
			return;
		if (!(obj instanceof PsAuthorInfo))
			return;
		PsAuthorInfo other = (PsAuthorInfo) obj;

		// All fields are taken over, including m_bEnableLoading, which decides whether the editing
		// panel offers its load options.
		m_maxNumAuthors = other.m_maxNumAuthors;
		m_numAuthors = other.m_numAuthors;
		m_currAuthor = other.m_currAuthor;
		m_profession = other.m_profession;
		m_info = PuString.clone(other.m_info);

		m_bEnableLoading = other.m_bEnableLoading;
	}

	/**
	 * Get index of currently selected author.
	 */
	public int getSelectedAuthor() {
		return m_currAuthor;
	}

	/**
	 * Set index of currently selected author.
	 */
	public void setSelectedAuthor(int ind) {
		m_currAuthor = ind;
	}

	/**
	 * Get number of code elements, i.e. information for each author.
	 */
	protected static int getNumCodes() {
		return m_numCodes;
	}

	/**
	 * Get maximum number of authors allowed in authors class.
	 */
	public int getMaxNumAuthors() {
		return m_maxNumAuthors;
	}

	/**
	 * Set maximum number of authors allowed in authors class.
	 * @param <b>num</b> maximum number of authors to be set.
	 */
	public void setMaxNumAuthors(int num) {
		// Zero or a negative value means no limit, because both this method and setNumAuthors
		// clamp only when the maximum is positive.
		m_maxNumAuthors = num;
		// If exceeding max number reset actual number to max.
		if (m_maxNumAuthors > 0 && m_numAuthors > m_maxNumAuthors)
			setNumAuthors(m_maxNumAuthors);
	}

	/**
	 * Get number of currently stored authors.
	 */
	public int getNumAuthors() {
		return m_numAuthors;
	}

	/**
	 * Set number of stored authors.
	 * @param <b>num</b> number of authors to be stored.
	 */
	public void setNumAuthors(int num) {
		// Check if maximum is set and if yes limit number of authors to max.
		if (m_maxNumAuthors > 0 && num > m_maxNumAuthors)
			num = m_maxNumAuthors;
		// Check if different.
		if (m_numAuthors == num)
			return;
		// Store number.
		m_numAuthors = num;
		// Reached only when the count changes, so setting the same count leaves the stored strings
		// untouched.
		for (int i = 0; i < m_numCodes; i++)
			m_info[i] = PuData.realloc(m_info[i], m_numAuthors);
	}

	/**
	 * Get the enabledLoading flag.
	 */
	public boolean isEnabledLoading() {
		return m_bEnableLoading;
	}

	/**
	 * Set the enableLoading flag. If flag is true the object can load data from
	 * predetermined sources. The source, however, might require file access and
	 * result in security violations if no special permission is granted.
	 */
	public void setEnabledLoading(boolean flag) {
		m_bEnableLoading = flag;
	}

	/**
	 * Get profession string.
	 */
	public String getProfession() {
		return m_profession;
	}

	/**
	 * Set profession string.
	 */
	public void setProfession(String profession) {
		m_profession = profession;
	}

	/**
	 * Get info of author.
	 * @param ind index of author.
	 * @param code index specifying kind of author info.
	 */
	public String getInfo(int ind, int code) {
		// A bad index gives null with a warning. Null is also returned for an entry that was never
		// set.
		if (ind < 0 || m_numAuthors <= ind) {
			PsDebug.warning("index out of range, ind = " + ind);
			return null;
		}
		if (code < 0 || m_numCodes <= code) {
			PsDebug.warning("index out of range, code = " + code);
			return null;
		}
		return m_info[code][ind];
	}

	/**
	 * Set info of author.
	 * @param ind index of author.
	 * @param code index specifying kind of author info.
	 * @param name info string to be set.
	 */
	public void setInfo(int ind, int code, String name) {
		if (ind < 0 || m_numAuthors <= ind) {
			PsDebug.warning("index out of range][ind = " + ind);
			return;
		}
		// Only the author index is checked here. The code must already be one of the code
		// constants.
		m_info[code][ind] = name;
	}

	/**
	 * Display myself as a string.
	 */
	@Override
	public String toString() {
		// Zero authors gives null, one author gives a full address block, and several authors give
		// only their names, one per line.
		String val = null;
		if (m_numAuthors == 1) {
			for (int i = 0; i < m_numAuthors; i++) {
				val = m_info[FIRST_NAME][i] + " " + m_info[LAST_NAME][i] + "\n";
				if (!PuString.isEmpty(m_info[ORGANIZATION][i]))
					val += m_info[ORGANIZATION][i] + "\n";
				if (!PuString.isEmpty(m_info[ADDRESS][i])) {
					// Stored address lines are separated by '\n' (see setXmlNode), so each line
					// prints on its own line.
					String[] content = PuString.splitString(m_info[ADDRESS][i], '\n');
					if (content != null && content.length > 0) {
						for (int j = 0; j < content.length; j++)
							val += content[j] + "\n";
					}
				}
				if (m_info[EMAIL][i] != null)
					val += m_info[EMAIL][i] + "\n";
				if (m_info[URL][i] != null)
					val += m_info[URL][i] + "\n";
			}
		} else if (m_numAuthors > 1) {
			val = "";
			for (int i = 0; i < m_numAuthors; i++)
				val += m_info[FIRST_NAME][i] + " " + m_info[LAST_NAME][i] + "\n";
		}
		// Only the last trailing newline is dropped. For example two authors give "A B\nC D".
		if (val != null && val.endsWith("\n"))
			val = val.substring(0, val.length() - 1);
		return val;
	}

	/**
	 * Get Xml node of the class. The node is initialized with hierarchy of
	 * subnodes ant their content strings. The method builds a new Xml-Node and
	 * transformes its content info the actual object information of the class.
	 * This routine may be used full for data transfer to output.
	 */
	public PsXmlNode getXmlNode() {
		PsXmlNode authors = new PsXmlNode("authors");
		if (m_numAuthors > 0) {
			for (int i = 0; i < m_numAuthors; i++) {
				// The element name is the lowercased profession, so setXmlNode finds these
				// elements only while the profession is the same.
				PsXmlNode authorNode = authors.addChild(m_profession.toLowerCase());
				authorNode.addChild("firstname", m_info[FIRST_NAME][i]);
				authorNode.addChild("lastname", m_info[LAST_NAME][i]);

				PsXmlNode affiliation = authorNode.addChild("affiliation");
				affiliation.addChild("organization", m_info[ORGANIZATION][i]);
				PsXmlNode address = affiliation.addChild("address");
				if (!PuString.isEmpty(m_info[ADDRESS][i])) {
					String[] content = PuString.splitString(m_info[ADDRESS][i], '\n');
					if (content != null && content.length > 0) {
						for (int j = 0; j < content.length; j++)
							address.addChild("line", content[j]);
					}
				} else {
					// An empty address still gets one empty line element, because reading warns
					// when an address has no line element.
					address.addChild("line", "");
				}

				authorNode.addChild("email", m_info[EMAIL][i]);
				authorNode.addChild("url", m_info[URL][i]);
			}
		}
		return authors;
	}

	/**
	 * Set Xml node of the class. The node is initialized with hierarchy of
	 * subnodes ant their content strings. The method analyzes the Xml-structure
	 * and sets the actual object content according to the node info of the
	 * class. This routine may be used full for data transfer from input.
	 */
	public void setXmlNode(PsXmlNode node) {
		if (node == null) {
			PsDebug.warning("missing method argument.");
			return;
		}
		String type = node.getType();
		// Check node type.
		if (type == null || !type.equals("authors")) {
			PsDebug.error("source node has wrong type = " + type);
			return;
		}

		// Descend into authors.
		PsXmlNode[] authorNode = PsXmlSrc.getRsrcNodes(node, m_profession.toLowerCase());
		if (authorNode != null) {
			// The maximum is raised first. Otherwise an earlier smaller maximum would clamp the
			// count below the number of elements read.
			setMaxNumAuthors(authorNode.length);
			setNumAuthors(authorNode.length);
			for (int i = 0; i < m_numAuthors; i++) {
				m_info[FIRST_NAME][i] = PsXmlSrc.getRsrc(authorNode[i], "firstname");
				m_info[LAST_NAME][i] = PsXmlSrc.getRsrc(authorNode[i], "lastname");
				m_info[ORGANIZATION][i] = PsXmlSrc.getRsrc(authorNode[i], "organization");

				PsXmlNode addressNode = PsXmlSrc.getRsrcNode(authorNode[i], "address");
				PsXmlNode[] lineNode = PsXmlSrc.getRsrcNodes(addressNode, "line");
				// Check if previous address format is used with <l> elements instead of <line>.
				if (lineNode == null) {
					lineNode = PsXmlSrc.getRsrcNodes(addressNode, "l");
					if (lineNode != null) {
						PsDebug.warning("usage of deprecated address <l> element tag found.\n"
								+ "\tPlease, replace all occurrences of <l> with new tag <line>.");
					} else {
						PsDebug.warning("<address> element must contain at least one <line> element.");
					}
				}
				// Lines are joined with '\n'. A separator is added only once the address holds
				// text, so leading empty lines leave no blank lines.
				m_info[ADDRESS][i] = "";
				if (lineNode != null && lineNode.length > 0) {
					for (int j = 0; j < lineNode.length; j++) {
						if (lineNode[j].getContent() != null) {
							if (!PuString.isEmpty(m_info[ADDRESS][i]))
								m_info[ADDRESS][i] += "\n";
							m_info[ADDRESS][i] += lineNode[j].getContent();
						}
					}
				}

				m_info[EMAIL][i] = PsXmlSrc.getRsrc(authorNode[i], "email");
				m_info[URL][i] = PsXmlSrc.getRsrc(authorNode[i], "url");
			}
		} else {
			// Only the count is reset. The maximum keeps its earlier value.
			setNumAuthors(0);
			PsDebug.warning("missing authors.");
		}
	}
}
