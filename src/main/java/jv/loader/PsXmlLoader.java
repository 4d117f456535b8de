/*
 * Reads XML text into a tree of PsXmlNode objects held by a PsXmlSrc, and converts node content to
 * and from real vectors, integer vectors, matrices and colors. read(String) opens a file and
 * passes the reader to read(BufferedReader), which creates the source and hands it to parse. parse
 * checks the opening characters, then drives one StreamTokenizer whose character classes are
 * switched as it moves between tag, attribute-value, content and CDATA modes, linking nodes as
 * father, child, sibling and mixed content. The parse helpers find child nodes by type through
 * PsXmlSrc and split their space-separated content into numbers. The add helpers do the reverse,
 * writing child nodes plus attributes such as num, name, url, detail and tag that the parse
 * helpers read back.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * This class implements a XML file loader. The XML file is parsed into a tree
 * of XML nodes which is stored in a XML source.
 * 
 * @see jv.rsrc.PsXmlNode
 * @see jv.rsrc.PsXmlSrc
 */
public final class PsXmlLoader {

	/**
	 * Read an XML file by its file name.
	 */
	public static PsXmlSrc read(String fileName) {
		// Check whether file can be opened.
		BufferedReader in = PsUtil.open(fileName);
		// PsUtil.open signals an unopenable file with null, so the caller gets null and a warning
		// rather than an exception.
		if (in == null) {
			PsDebug.warning("could not open file = " + fileName);
			return null;
		}

		// Read XML file.
		PsXmlSrc src = read(in);
		// The reader is closed whether or not parsing succeeded; a failure to close is ignored
		// because the result is already decided.
		try {
			in.close();
		} catch (IOException e) {
		}
		if (src == null) {
			PsDebug.warning("error when reading file = " + fileName);
			return null;
		}
		// The file name is recorded only on success, so a failed read leaves no source object
		// behind.
		src.setRsrcFile(fileName);
		return src;
	}

	/**
	 * Read an XML file by a buffered reader.
	 */
	public static PsXmlSrc read(BufferedReader in) {
		if (in == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}

		// Create XML source
		PsXmlSrc src = new PsXmlSrc();
		// Parse XML file.
		try {
			// parse reports syntax problems by returning false and I/O problems by throwing; both
			// give null here, so callers receive either a fully parsed source or nothing.
			boolean bCheck = parse(in, src);
			if (!bCheck) {
				PsDebug.warning("failed reading stream = " + in);
				return null;
			}

		} catch (IOException e) {
			PsDebug.warning("failed reading stream = " + in);
			e.printStackTrace();
			return null;
		}
		return src;
	}

	/**
	 * Parse XML input.
	 */
	protected static boolean parse(BufferedReader bufReader, PsXmlSrc src)
			throws IOException {
		if (bufReader == null || src == null) {
			PsDebug.warning("missing reader or XML source");
			return false;
		}

		// Check if first non-whitespace characters start with "<?xml".
		int ch;
		// mark is set before every read, so after the loop the mark sits just before the first
		// non-blank character and reset returns there; the five characters read afterwards stay
		// well inside the 200-character mark limit.
		do {
			// Very primitive parsing by single character.
			bufReader.mark(200);
			ch = bufReader.read();
		} while (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r');

		if (ch == -1) {
			PsDebug.warning("empty file.");
			return false;
		}

		// Exactly five characters are read, the length of "<?xml"; reaching the end of the stream
		// within them fails the parse.
		char[] chBuf = new char[5]; 
		chBuf[0] = (char) ch;
		for(int i = 1; i < 5; i++) {
			ch = bufReader.read();
			if(ch == -1) {
				PsDebug.warning("invalid file, could not find xml-tag, eof reached.");
				return false;
			}
			chBuf[i] = (char) ch;
		}
		String firstChars = String.valueOf(chBuf);
		// Rewind so the tokenizer sees the first tag from its opening '<'.
		bufReader.reset();
		
		if (!firstChars.startsWith("<?xml")) {
			int ind = firstChars.indexOf("<?xml");
			if(ind == -1) {
				// Without an XML declaration, the input is accepted only if its first five
				// characters are a prefix of "<javaview-models>", for example "<java"; any other
				// start fails.
				if (!"<javaview-models>".startsWith(firstChars)) {
					PsDebug.warning("invalid XML file, first line starts with = " + firstChars);
					return false;
				}
			} else if(ind > 0) {
				// Skip characters in front of the first element.
				firstChars = firstChars.substring(ind);
				bufReader.read(new char[ind], 0, ind);
			}
		}

		// Define tokenizer.
		StreamTokenizer st = new StreamTokenizer(bufReader);
		// Line ends are returned as tokens so that text content and attribute values can keep
		// their line breaks.
		st.eolIsSignificant(true);

		// Redefine symbols for StreamTokenizer.
		st.ordinaryChars('0', '0');
		st.ordinaryChars('1', '9'); // disable number parsing.
		// Each character is first made ordinary to clear its default class, because wordChars only
		// adds the word class; digits would otherwise still be parsed as numbers. With digits,
		// '.', '-' and '+' as word characters, "-1.5e3" is read as one word and kept as text.
		st.ordinaryChar('|');
		st.ordinaryChar('<');
		st.ordinaryChar('>');
		st.ordinaryChar('/');
		st.ordinaryChar('!');
		st.ordinaryChar('?');
		st.ordinaryChar('[');
		st.ordinaryChar(']');
		st.ordinaryChar('{');
		st.ordinaryChar('}');
		st.ordinaryChar('-');
		st.ordinaryChar('+');
		st.ordinaryChar('.');
		st.ordinaryChar('\'');
		st.ordinaryChar('\\');
		st.ordinaryChar('`');
		st.ordinaryChar('\u00b4');
		st.ordinaryChar('\u00b0');
		// Characters that can occur inside names and text are word characters, so for instance
		// "a_b:c-1.5" arrives as a single word token.
		st.wordChars('|', '|');
		st.wordChars('\'', '\'');
		st.wordChars('\\', '\\');
		st.wordChars('`', '`');
		st.wordChars('\u00b4', '\u00b4');
		st.wordChars('\u00b0', '\u00b0');
		st.wordChars('#', '#');
		st.wordChars('^', '^');
		st.wordChars('&', '&');
		st.wordChars('$', '$');
		st.wordChars('(', '(');
		st.wordChars(')', ')');
		st.wordChars('{', '{');
		st.wordChars('}', '}');
		st.wordChars('~', '~');
		st.wordChars('@', '@');
		st.wordChars('-', '-');
		st.wordChars('+', '+');
		st.wordChars('*', '*');
		st.wordChars('0', '0'); // digits as word characters.
		st.wordChars('1', '9'); // digits as word characters.
		st.wordChars('.', '.');
		st.wordChars(',', ',');
		st.wordChars(';', ';');
		st.wordChars('_', '_');
		st.wordChars(':', ':');
		// '=' is whitespace inside tags, so key="value" splits into the key word and the value;
		// after '>' it becomes a word character again so it stays in content.
		st.whitespaceChars('=', '=');

		// Prepare parsing.
		int depth = 0;
		// currNode is the element being filled and rootNode the first one opened. depth counts
		// opened minus closed elements and must be zero when the root closes. bAttributeMode spans
		// an opening tag up to '>'; bWrapMode keeps line ends after text; bInlineDTDMode spans
		// "<!DOCTYPE x [" up to ']'; bParseElementContent sends punctuation to content after '>';
		// bDTD stays set until the first element opens.
		PsXmlNode currNode = null;
		PsXmlNode rootNode = null;
		boolean bRootNodeClosing = false;
		boolean bRootNodeClosed = false;
		boolean bAttributeMode = false;
		boolean bWrapMode = false;
		boolean bInlineDTDMode = false;
		boolean bParseElementContent = false;
		boolean bDTD = true;
		String key;
		String attVal;
		String ss;

		// Start parsing.
		try {
			// The loop is labelled so the CDATA branch can restart it directly once it has
			// restored the tokenizer settings.
			parseLoop: while (true) {
				// This check runs once the root's closing '>' or the end of the stream is seen;
				// unbalanced depth fails the parse, while a root mismatch only warns.
				if (bRootNodeClosed) {
					if (depth > 0) {
						PsDebug.warning("missing closing element");
						if (currNode != null)
							PsDebug.warning("current element = "
									+ currNode.getType());
						return false;
					}
					else if (depth < 0) {
						PsDebug.warning("too many closing element");
						if (currNode != null)
							PsDebug.warning("current element = "
									+ currNode.getType());
						return false;
					}
					else if (rootNode != currNode)
						PsDebug.warning("mismatch between opening and closing elements.");

					// Set root node.
					src.setRootNode(rootNode);
					break;
				}
				// The branches below share the same tokenizer, so every change of character
				// classes in one branch carries over to the tokens read in the next.
				switch (st.nextToken()) {
				// A word is an attribute key while inside an opening tag, otherwise text content;
				// text that follows an element closed with "/>" belongs to that element's father.
				case StreamTokenizer.TT_WORD:
					if (bAttributeMode) {
						// This is the attribute key. Get attribute value.
						key = st.sval;
						// The quote is made ordinary so the value is read token by token instead
						// of as one quoted string, which lets line ends and ordinary characters
						// inside it be kept.
						st.ordinaryChar('\"');
						if (st.nextToken() == '\"') {
							boolean bParsingAtt = true;
							attVal = null;

							// Space and '=' become word characters so they stay inside the value;
							// they turn back into whitespace after the closing quote. Example:
							// title="a b=c" gives one word "a b=c".
							st.ordinaryChar(' ');
							st.wordChars(' ', ' ');
							st.ordinaryChar('=');
							st.wordChars('=', '=');
							while (bParsingAtt) {
								switch (st.nextToken()) {
								case '\"':
									// An empty value "" is stored as an empty string, not null.
									if (attVal == null)
										attVal = "";
									currNode.addAttribute(key, attVal);
									bParsingAtt = false;
									break;
									
								case StreamTokenizer.TT_WORD:
									if (attVal == null)
										attVal = st.sval;
									else
										attVal += st.sval;
									break;
									
								case StreamTokenizer.TT_EOL:
									if (attVal == null)
										attVal = "\n";
									else
										attVal += "\n";
									break;
								// Ordinary characters inside a value, such as '<' or '/', are
								// appended one character at a time.
								default:
									ss = String.valueOf((char) st.ttype);
									if (attVal == null)
										attVal = ss;
									else
										attVal += ss;
									break;
								case StreamTokenizer.TT_EOF:
									PsDebug
											.warning("premature end of attribute = "
													+ key
													+ ", missed '\"' closing");
									return false;
								}
							}
							st.whitespaceChars(' ', ' ');
							st.whitespaceChars('=', '=');
						}
						else {
							PsDebug
									.warning("attribute value not enclosed with quotes \"att-value\".");
							currNode.addAttribute(key, st.sval);
						}
						// The quote character is restored so the next attribute value in the tag
						// is handled the same way.
						st.quoteChar('\"');

					}
					else {
						// This is the text between the open and closing
						// command elements.
						if (!currNode.isExpanded())
							currNode = currNode.getFather();
						// If currently no mixed content, mark current node as
						// containing mixed content.
						if (!currNode.isMixedMode()
								&& currNode.getChild() != null) {
							// Text after a child turns the node into mixed mode; the already
							// attached first child is recorded in mixed content first so document
							// order is kept.
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						// Successive words are joined with one space unless the content ends with
						// a line break or '/'. Example: "a  b" arrives as words "a" and "b" and
						// becomes "a b".
						if (!currNode.hasContent()) {
							currNode.setContent(st.sval);
						}
						else {
							if (currNode.contentEndsWith('\n')
									|| currNode.contentEndsWith('/')) {
								currNode.appendContent(st.sval);
							}
							else {
								currNode.appendContent(" " + st.sval);
							}
						}
						// Wrap mode makes the next line end part of this text.
						bWrapMode = true;
					}
					break;
				case StreamTokenizer.TT_NUMBER:
					// This is the text between the open and closing command
					// elements.
					if (!currNode.isMixedMode() && currNode.getChild() != null) {
						currNode.setMixedMode(true);
					}
					if (!currNode.hasContent()) {
						currNode.setContent(String.valueOf(st.nval));
					}
					else {
						currNode.appendContent(" " + st.nval);
					}
					bWrapMode = true;
					break;
				case StreamTokenizer.TT_EOL:
					// Line ends are kept only after text; line ends between tags are dropped.
					if (bWrapMode && currNode != null && currNode.hasContent()) {
						currNode.appendContent("\n");
					}
					break;
				case '<':
					// At '<' space is whitespace and '"' quotes, so tag names, keys and quoted
					// values separate cleanly.
					st.whitespaceChars(' ', ' ');
					st.ordinaryChar('/');
					st.ordinaryChar('\"');
					st.quoteChar('\"');

					// A line end directly before a tag is removed, so "<a>x" followed by a newline
					// and "</a>" gives content "x".
					if (bWrapMode && currNode != null && currNode.hasContent()) {
						if (currNode.contentEndsWith('\n')) {
							String currContent = currNode.getContent();
							currContent = currContent.substring(0,
									currContent.length() - 1);
							currNode.setContent(currContent);
						}
					}
					bWrapMode = false;

					int nextToken = st.nextToken();
					// '!' and '?' are separate tokens only until the first element opens; until
					// then declarations and DOCTYPE parts are read, and most are skipped to the
					// next '>'.
					if (nextToken == '!' || nextToken == '?') {
						nextToken = st.nextToken();
						if (st.sval.equals("xml")) {
							do {
								nextToken = st.nextToken();
							} while (nextToken != '>'
									&& nextToken != StreamTokenizer.TT_EOF);
						}
						else if (st.sval.equals("DOCTYPE")) {
							// The token after DOCTYPE is the document name; then SYSTEM is
							// followed by the doc type, PUBLIC by an identifier that is skipped
							// and then the doc type, and '[' opens an inline DTD whose
							// declarations are skipped one by one until ']'.
							st.nextToken();
							if (st.sval != null) {
								src.setDocName(st.sval);
							} else {
								PsDebug.warning("missing DTD doc name.");
							}
							// The token type is kept in c because an ordinary '[' has no sval to
							// compare.
							int c = st.nextToken();
							if (st.sval != null && st.sval.equals("SYSTEM")) {
								// Get doc type.
								st.nextToken();
								if (st.sval != null) {
									src.setDocType(st.sval);
								} else {
									PsDebug.warning("missing DTD doc type.");
								}
							} else if (st.sval != null && st.sval.equals("PUBLIC")) {
								// Get doc type.
								st.nextToken();
								st.nextToken();
								if (st.sval != null) {
									src.setDocType(st.sval);
								} else {
									// If no second string follows the public identifier, the token
									// is pushed back so the main loop handles it.
									st.pushBack();
								}
							} else if(c=='[') {
								bInlineDTDMode = true;
							} else {
								PsDebug
										.warning("error while parsing doctype.\n\t "
												+ "in line="
												+ st.lineno()
												+ " reading st.sval="
												+ st.sval
												+ ", st.ttype="
												+ st.ttype);
							}
							// DTD not yet parsed.
						}
						else if (st.sval.equals("ENTITY")) {
							do {
								nextToken = st.nextToken();
							} while (nextToken != '>'
									&& nextToken != StreamTokenizer.TT_EOF);
							// DTD not yet parsed.
						}
						else if (st.sval.equals("ELEMENT")) {
							do {
								nextToken = st.nextToken();
							} while (nextToken != '>'
									&& nextToken != StreamTokenizer.TT_EOF);
							// DTD not yet parsed.
						}
						else if (st.sval.equals("ATTLIST")) {
							do {
								nextToken = st.nextToken();
							} while (nextToken != '>'
									&& nextToken != StreamTokenizer.TT_EOF);
							// DTD not yet parsed.
						}
						else if (st.sval.equals("--")) {
							// skip commented lines.
							do {
								nextToken = st.nextToken();
							} while (nextToken != '>'
									&& nextToken != StreamTokenizer.TT_EOF);
						}
						else {
							PsDebug.warning("unknown command.\n\t "
									+ "in line=" + st.lineno()
									+ " reading st.sval=" + st.sval
									+ ", st.ttype=" + st.ttype);
							do {
								nextToken = st.nextToken();
							} while (nextToken != '>'
									&& nextToken != StreamTokenizer.TT_EOF);
						}
					}
					else if (st.sval != null && st.sval.equals("!--")) {
						// skip comment.
						do {
							// After the first element '!' and '-' are word characters, so a
							// comment opens as the single word "!--" and everything up to the next
							// '>' is skipped.
							nextToken = st.nextToken();
						} while (nextToken != '>'
								&& nextToken != StreamTokenizer.TT_EOF);
					}
					else if (st.sval != null && st.sval.equals("![CDATA[")) {
						// Collect everything up to the closing ']]>'.
						st.ordinaryChar(']');
						// ']' becomes ordinary so "]]>" can be detected, while space, '=', '"' and
						// '/' become word characters so the block text is kept verbatim.
						st.wordChars(' ', ' ');
						st.wordChars('=', '=');
						st.ordinaryChar('\"');
						st.wordChars('\"', '\"');
						st.wordChars('/', '/');
						StringBuffer cd = new StringBuffer();
						// The node content receives "<![CDATA[" now and the collected text ending
						// in "]]>" later, so the markers stay in the content. Example:
						// "<![CDATA[a<b]]>" appends "<![CDATA[" and then "a<b]]>".
						if (currNode.hasContent())
							currNode.appendContent("\n");
						currNode.appendContent("<" + st.sval);

						boolean bCDATA = true;
						while (bCDATA) {
							int token = st.nextToken();

							switch (token) {
							// A ']' not followed by "]>" is kept as text, and the token that broke
							// the match is pushed back to be read again.
							case ']':
								cd.append("]");
								if (st.nextToken() == ']') {
									cd.append("]");
									if (st.nextToken() == '>') {
										cd.append(">");
										if (currNode != null)
											if (!currNode.hasContent())
												currNode.setContent(cd.toString());
											else
												currNode.appendContent(cd
														.toString());
										bCDATA = false;
									} else {
										st.pushBack();
									}
								} else {
									st.pushBack();
								}
								break;
							// With line ends significant, TT_EOL has the value '\n', so line
							// breaks inside the block arrive here.
							case '\n':
								cd.append("\n");
								break;
							case StreamTokenizer.TT_EOF:
								PsDebug
										.warning("premature end of a CDATA block, missed ']]>' closing");
								return false;
							default:
								if (st.sval != null) {
									cd.append(st.sval);
								}
								else {
									char tt = (char) st.ttype;
									cd.append(tt);
								}
								break;
							}
						}

						// Return to the content settings made at '>'. Continuing the outer loop
						// skips the break below.
						st.wordChars(']', ']');
						st.whitespaceChars(' ', ' ');
						st.ordinaryChar('=');
						st.wordChars('=', '=');
						st.ordinaryChar('\"');
						st.wordChars('\"', '\"');
						st.wordChars('/', '/');
						continue parseLoop;
					}
					else if (nextToken == '/') {
						// End of current element description.
						depth--;
						// The closing name is read right after '/'; depth has already been
						// decreased for this tag.
						st.nextToken();
						// If the name differs from the current node or the node is already closed,
						// the tag closes the father instead. Example: in "<a><b/></a>", b is
						// closed by "/>", so "</a>" moves to a; a remaining mismatch only warns.
						if (!st.sval.equals(currNode.getType())
								|| !currNode.isExpanded()) {
							currNode = currNode.getFather();
							if (!currNode.getType().equals(st.sval)) {
								PsDebug.warning("closing element <" + st.sval
										+ "> does not match open element <"
										+ currNode.getType() + "> " + "in line="
										+ st.lineno());
							}
						}
						// Pending text of a mixed node is moved into its mixed content so text and
						// children stay in order.
						if (currNode.isMixedMode() && currNode.hasContent()) {
							currNode.addMixedContent(currNode.getContent());
							currNode.setContent(null);
						}
						currNode.setExpanded(false);
						if (currNode == rootNode) {
							bRootNodeClosing = true;
						}
					}
					else {
						// This continues a new opening command element.
						if (bDTD == true) {
							// Start dealing with a number of special symbols
							// (mainly DTD).
							bDTD = false;
							// The first opening element ends the prolog: '!', '?', '[' and ']'
							// become word characters from here on.
							st.wordChars('!', '!');
							st.wordChars('?', '?');
							st.wordChars('[', '[');
							st.wordChars(']', ']');
						}
						// Punctuation is not content while the new tag's attributes are read.
						bParseElementContent = false;
						depth++;
						PsXmlNode newNode = new PsXmlNode(st.sval);
						// The first element becomes the root. An open current node gets the new
						// one as child, and in mixed mode its pending text and then the new child
						// go into mixed content. A closed current node gets the new node as its
						// sibling.
						if (currNode == null) {
							rootNode = newNode;
						} else {
							if (currNode.isExpanded()) {
								currNode.addChild(newNode);

								boolean bIsMixedMode = currNode.isMixedMode();
								if (!bIsMixedMode && currNode.hasContent()) {
									currNode.setMixedMode(true);
									bIsMixedMode = true;
								}
								if (bIsMixedMode) {
									if (currNode.hasContent()) {
										currNode.addMixedContent(currNode.getContent());
										currNode.setContent(null);
									}
									currNode.addMixedContent(newNode);
								}
							} else {
								currNode.setSibling(newNode);
							}
						}
						currNode = newNode;
						currNode.setExpanded(true);
						bAttributeMode = true;
						st.whitespaceChars('=','=');
					}
					break;
				case '>':
					// '>' ends a tag: '=', '"' and '/' become word characters so they are read as
					// content text.
					bAttributeMode = false;
					st.ordinaryChar('=');
					st.wordChars('=', '=');
					bParseElementContent = true;
					st.ordinaryChar('\"');
					st.wordChars('\"', '\"');
					st.wordChars('/', '/');
					// The '>' of the root's closing tag ends parsing through the depth check at
					// the top of the loop.
					if (bRootNodeClosing) {
						bRootNodeClosed = true;
					}
					else if (currNode != null && !currNode.isExpanded()
							&& currNode.getFather() != null
							&& currNode.getFather().isMixedMode()) {
						// After a child closes inside a mixed parent, continue with the parent so
						// later text and elements go to it rather than becoming siblings of the
						// child.
						currNode = currNode.getFather();
					}
					break;
				// The end of the stream goes through the same depth check, so an unclosed element
				// fails the parse.
				case StreamTokenizer.TT_EOF:
					bRootNodeClosed = true;
					break;
				case '=':
					// Outside tags, a punctuation token is appended to content, making the node
					// mixed first if it already has a child; inside a tag it is dropped.
					if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						currNode.appendContent("=");
					}
					break;
				case '!':
					if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						currNode.appendContent("!");
					}
					break;
				case '\"':
					if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						currNode.appendContent("\"");
					}
					break;
				case '?':
					if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						currNode.appendContent("?");
					}
					break;
				case '[':
					if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						// '[' is appended with a leading space.
						currNode.appendContent(" [");
					}
					break;
				case ']':
					// The ']' that closes an inline DTD only leaves DTD mode and adds nothing.
					if (bInlineDTDMode) {
						bInlineDTDMode = false;
					} 
					else if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						currNode.appendContent("]");
					}
					break;
				case '/':
					// Check whether inside attribute mode or in attribute
					// value.
					if (bAttributeMode) {
						// Change into command mode.
						if (st.nextToken() == '>') {
							// "/>" closes an empty element: depth drops and the node is marked
							// closed, so following text goes to its father and a following element
							// becomes its sibling.
							bAttributeMode = false;
							// Indicate closing of element.
							depth--;
							currNode.setExpanded(false);
						}
						else {
							// A '/' inside a tag that is not followed by '>' aborts the parse.
							PsDebug
									.error("found '/' in attribute mode, error in line="
											+ st.lineno());
							return false;
						}
					}
					else {
						// Continue reading content.
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						// In content '/' is appended without a separating space, and the next word
						// is also appended without one.
						currNode.appendContent("/");
						bWrapMode = true;
					}
					break;

				default:
					// Any other ordinary character is content text after '>', but inside a tag it
					// aborts the parse.
					if (bParseElementContent) {
						if (!currNode.isMixedMode() && currNode.getChild() != null) {
							currNode.setMixedMode(true);
							currNode.addMixedContent(currNode.getChild());
						}
						char tt = (char) st.ttype;
						currNode.appendContent(String.valueOf(tt));
					} else {
						PsDebug.warning("parsing broke abnormally\n\t "
								+ "in line=" + st.lineno() + " reading st.sval="
								+ st.sval + ", st.ttype=" + st.ttype);
						return false;
					}
					break;
				}
			}
		} catch (Exception e) {
			// Runtime errors while building the tree are reported with the current line and make
			// the parse fail instead of propagating.
			PsDebug.warning("Exception thrown in line=" + st.lineno()
					+ ", Exception = " + e);
			return false;
		}
		return true;
	}

	/**
	 * Parse a list of real vectors from all child nodes of given type.
	 */
	public static PdVector[] parseDoubleList(PsXmlNode parentNode, String type,
			String[] attr) {
		// Every child node of the given type is parsed; a single null vector discards the whole
		// list.
		PsXmlNode[] p = PsXmlSrc.getRsrcNodes(parentNode, type);
		// Parse vectors only if they exist.
		if (p == null || p.length == 0)
			return null;

		PdVector vertex[] = new PdVector[p.length];
		for (int j = 0; j < p.length; j++) {
			vertex[j] = parsePdVector(p[j], attr);
			if (vertex[j] == null) {
				PsDebug.warning("failed to parse vector at index = " + j);
				return null;
			}
		}
		return vertex;
	}

	/**
	 * Parse a real vector from the child node of given type.
	 */
	public static PdVector parsePdVector(PsXmlNode parentNode, String type,
			String[] attr) {
		PsXmlNode p = PsXmlSrc.getRsrcNode(parentNode, type);
		if (p == null)
			return null;

		return parsePdVector(p, attr);
	}

	/**
	 * Parse a real vector and its attributes from a XML node.
	 */
	public static PdVector parsePdVector(PsXmlNode p, String attr[]) {
		if (p == null) {
			PsDebug.warning("missing xml node.");
			return null;
		}

		// The content is parsed first and the attributes applied afterwards; a null attr array
		// skips attributes.
		PdVector vertex = parsePdVector(p.getContent());
		if (attr != null)
			parseVectorAttr(vertex, p, attr);

		return vertex;
	}

	/**
	 * Parse possible vector attributes TAG, NAME, DETAIL and URL.
	 */
	public static void parseVectorAttr(P_Vector vec, PsXmlNode p, String attr[]) {
		if (vec == null || p == null || attr == null)
			return;

		// Each listed attribute name is looked up on the node. The value "mark" sets tag 1
		// whatever the attribute is called; other values go to name, detail or url. An unknown
		// name that has a value stops processing of the remaining names. Example: attr {"name",
		// "tag"} with tag="mark" sets tag 1.
		for (int k = 0; k < attr.length; k++) {
			String value = p.getAttribute(attr[k]);
			if (value != null) {
				if (value.equalsIgnoreCase("mark")) {
					vec.setTag(1);
				}
				else if (attr[k].equalsIgnoreCase("name")) {
					vec.setName(value);
				}
				else if (attr[k].equalsIgnoreCase("detail")) {
					value = PuString.replace(value, "\\n", "\n"); // Replace escaped '\n'
					vec.setDetail(value);
				}
				else if (attr[k].equalsIgnoreCase("url")) {
					vec.setURL(value);
				}
				else {
					PsDebug.warning("unknown attribute = " + attr[k]);
					attr = null;
					return;
				}
			}
		}
	}

	/**
	 * Parse character content as a vector.
	 */
	public static PdVector parsePdVector(String string) {
		if (string == null)
			return new PdVector();

		// Tokenize string by white space and write entries in vector.
		String comp[] = PuString.splitString(string, ' ');
		if (comp == null ||  comp.length == 0)
			return new PdVector();
		
		PdVector vertex = new PdVector(comp.length);
		for (int k = 0; k < comp.length; k++) {
			vertex.setEntry(k, PuDouble.parseDouble(comp[k]));
		}
		return vertex;
	}

	/**
	 * Parse a matrix from the row nodes of the child node of given type.
	 */
	public static PdMatrix parsePdMatrix(PsXmlNode parentNode, String type) {
		if (parentNode == null) {
			PsDebug.warning("missing parent node.");
			return null;
		}

		PsXmlNode matrixNode = PsXmlSrc.getRsrcNode(parentNode, type);
		if (matrixNode == null) {
			PsDebug.warning("missing matrix node.");
			return null;
		}

		PsXmlNode[] rowNode = PsXmlSrc.getRsrcNodes(matrixNode, "row");
		if (rowNode == null || rowNode.length == 0) {
			PsDebug.warning("missing rows in matrix");
			return null;
		}

		// The column count is taken from row 0, and every row must match it or the result is null.
		// Example: rows "1 0" and "0 1" give a 2 by 2 matrix.
		String comp[] = PuString.splitString(rowNode[0].getContent(), ' ');
		if (comp == null || comp.length == 0) {
			PsDebug.warning("missing entries in row = 0");
			return null;
		}

		int iDim = rowNode.length;
		int jDim = comp.length;
		PdMatrix matrix = new PdMatrix(iDim, jDim);
		for (int i = 0; i < iDim; i++) {
			comp = PuString.splitString(rowNode[i].getContent(), ' ');
			if (comp == null || comp.length != jDim) {
				PsDebug.warning("invalid number of entries in row = " + i);
				return null;
			}
			for (int k = 0; k < jDim; k++) {
				matrix.setEntry(i, k, PuDouble.parseDouble(comp[k]));
			}
		}
		return matrix;
	}

	/**
	 * Read a Pi Vector from a string.
	 */
	public static PiVector parsePiVector(String string) {
		if (string == null) {
			return new PiVector();
		}
		// Tokenize string by white space and write entries in vector.
		String comp[] = PuString.splitString(string, ' ');
		if (comp == null ||  comp.length == 0)
			return new PiVector();
		
		// Every token must be an integer; one bad token such as "1.5" makes the whole result null,
		// whereas null or blank content gives an empty vector.
		PiVector vec = new PiVector(comp.length);
		try {
			for (int k = 0; k < comp.length; k++) {
				vec.setEntry(k, Integer.parseInt(comp[k]));
			}
		}
		catch (NumberFormatException e) {
			// Returning null here is what makes parseIntegerList drop the whole list.
			PsDebug.warning("wrong format in integer string = " + string);
			return null;
		}
		return vec;
	}

	/**
	 * Parse Pi vectors from an integer List.
	 */
	public static PiVector[] parseIntegerList(PsXmlNode parentNode,
			String type, String[] attr) {
		PsXmlNode p[] = PsXmlSrc.getRsrcNodes(parentNode, type);

		// Parse vectors only if they exist.
		if (p == null || p.length == 0)
			return null;

		// As with real vectors, one vector that fails discards the entire list.
		PiVector vertex[] = new PiVector[p.length];
		for (int j = 0; j < p.length; j++) {
			vertex[j] = parsePiVector(p[j], attr);
			if (vertex[j] == null) {
				PsDebug.warning("failed to parse vector at index = " + j);
				return null;
			}
		}
		return vertex;
	}

	/**
	 * Read a Pi Vector from the child node of given type.
	 */
	public static PiVector parsePiVector(PsXmlNode parentNode, String type,
			String[] attr) {
		PsXmlNode p = PsXmlSrc.getRsrcNode(parentNode, type);
		if (p == null)
			return null;

		return parsePiVector(p, attr);
	}

	/**
	 * Read a Pi Vector XML source. Only the entry vector itself and its
	 * attributes TAG, NAME, DETAIL and URL are treated.
	 */
	public static PiVector parsePiVector(PsXmlNode p, String attr[]) {
		if (p == null) {
			PsDebug.warning("missing xml node.");
			return null;
		}
		PiVector vertex = parsePiVector(p.getContent());
		if (attr != null)
			parseVectorAttr(vertex, p, attr);

		return vertex;
	}

	/**
	 * Parse Color RGB List.
	 */
	public static Color[] parseColorList(PsXmlNode parentNode, String type) {
		// Each node's content is converted by PdColor.parseColor; any null color discards the
		// whole list.
		PsXmlNode[] c = PsXmlSrc.getRsrcNodes(parentNode, type);
		// Parse colors only if they exist.
		if (c == null || c.length == 0)
			return null;

		Color[] color = new Color[c.length];
		for (int j = 0; j < c.length; j++) {
			color[j] = parseColorContent(c[j]);
			if (color[j] == null) {
				PsDebug.warning("failed to parse color at index = " + j);
				return null;
			}
		}
		return color;
	}

	/**
	 * Parse Color RGB CR GB BL values.
	 */
	public static Color parseColorRGB(PsXmlNode parentNode, String type) {
		PsXmlNode c = PsXmlSrc.getRsrcNode(parentNode, type);
		if (c == null)
			return null;

		return parseColorContent(c);
	}

	/**
	 * Parse content of Color RGB CR GB BL node.
	 */
	public static Color parseColorContent(PsXmlNode p) {
		if (p == null)
			return null;
		String pStr = p.getContent();

		return PdColor.parseColor(pStr);
	}

	/**
	 * Add matrix to node.
	 */
	public static PsXmlNode addMatrix(PsXmlNode parentNode, String type,
			PdMatrix matrix) {
		if (matrix == null)
			return null;

		// One "row" child is written per matrix row, the layout parsePdMatrix reads back.
		PsXmlNode matrixNode = parentNode.addChild(type);
		int iDim = matrix.getNumRows();
		for (int i = 0; i < iDim; i++) {
			matrixNode.addChild("row", PuString.toString(matrix.m_data[i],
					false));
		}
		return matrixNode;
	}

	/**
	 * Add vector as a list to current node
	 */
	public static void addVectorList(PsXmlNode parentNode, String type,
			PdVector vector, int length) {
		// Each of the first length entries becomes its own child holding one number, and the
		// parent gets num = length; a vector shorter than length writes nothing.
		if (vector == null || vector.getSize() < length)
			return;

		parentNode.addAttribute("num", String.valueOf(length));
		for (int i = 0; i < length; i++) {
			parentNode.addChild(type, PuString.toString(vector.getEntry(i)));
		}
	}

	/**
	 * Add vector as a list to current node
	 */
	public static void addVectorList(PsXmlNode parentNode, String type,
			PdVector[] vector, int length) {
		if (vector == null || vector.length < length)
			return;

		// Vector names, URLs and details are written only for type "p".
		boolean bName = "p".equals(type);
		parentNode.addAttribute("num", String.valueOf(length));
		for (int i = 0; i < length; i++) {
			addVector(parentNode, type, vector[i], bName);
		}
	}

	/**
	 * Add vector as a list to current node.
	 */
	public static void addVectorList(PsXmlNode parentNode, String type,
			PiVector[] vector, int length) {
		if (vector == null || vector.length < length)
			return;

		// Attributes are written only for types "e", "f" and "l".
		boolean bName = "e".equals(type) || "f".equals(type) || "l".equals(type);
		parentNode.addAttribute("num", String.valueOf(length));
		for (int i = 0; i < length; i++) {
			addVector(parentNode, type, vector[i], bName);
		}
	}

	/**
	 * Add a vector comprising real numbers to the current Xml node. The boolean
	 * parameter bAttr states whether vector attributes are added or not.
	 */
	public static PsXmlNode addVector(PsXmlNode parentNode, String type,
			PdVector vector, boolean bAttr) {
		if (vector == null)
			return null;

		// The content is the vector's m_data array written as text, readable again by
		// parsePdVector.
		PsXmlNode v = parentNode.addChild(type, PuString.toString(vector.m_data));
		addVectorAttr(v, vector, bAttr);
		return v;
	}
	
	/**
	 * Add a vector comprising integer numbers to the current Xml node. The boolean
	 * parameter bAttr states whether vector attributes are added or not.
	 */
	public static PsXmlNode addVector(PsXmlNode parentNode, String type,
			PiVector vector, boolean bAttr) {
		if (vector == null)
			return null;

		PsXmlNode v = parentNode.addChild(type, PuString.toString(vector.m_data));
		addVectorAttr(v, vector, bAttr);
		return v;
	}
	
	/**
	 * Add vector name, URL, detail (comment) and tag
	 */
	private static PsXmlNode addVectorAttr(PsXmlNode v, P_Vector vector, boolean bAttr)
	{
		// Add vector attributes.
		if (bAttr) {
			// Only non-null name, url and detail values become attributes.
			String val = vector.getName();
			if (val != null)
				v.addAttribute("name", val);
			
			val = vector.getURL();
			if (val != null)
				v.addAttribute("url", val);
			
			val = vector.getDetail();
			if (val != null) {
				// Line breaks are escaped as backslash-n so the detail fits in one attribute
				// value; parseVectorAttr turns them back.
				val = PuString.replace(val, "\n", "\\n");
				v.addAttribute("detail", val);
			}
		}
		// The mark tag is written even when bAttr is false.
		if (vector.hasTag(1))
			v.addAttribute("tag", "mark");
		
		return v;
	}

	/**
	 * Add vector list.
	 */
	public static void addVectorList(PsXmlNode parentNode, String type,
			PdVector[][] vector, int length) {
		if (vector == null || vector.length < length)
			return;

		// Check consistency;
		for (int i = 0; i < length; i++) {
			// A null row among the first length rows writes nothing at all.
			if (vector[i] == null)
				return;
		}
		// All rows are flattened into one child per vector, and num is the total count. Example:
		// rows of 2 and 3 vectors give five children and num="5".
		int size = 0;
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < vector[i].length; j++) {
				parentNode.addChild(type, PuString.toString(vector[i][j].m_data));
			}
			size += vector[i].length;
		}
		parentNode.addAttribute("num", String.valueOf(size));
	}

	/**
	 * Add Color List to node;
	 */
	public static void addVectorList(PsXmlNode parentNode, String type,
			Color[] vector, int length) {
		if (vector == null || vector.length < length)
			return;

		parentNode.addAttribute("num", String.valueOf(length));
		for (int i = 0; i < length; i++) {
			// Each color is written as its red, green and blue values separated by spaces, for
			// example "255 0 0"; alpha is not written.
			String str = String.valueOf(vector[i].getRed()) + " "
					+ String.valueOf(vector[i].getGreen()) + " "
					+ String.valueOf(vector[i].getBlue());
			parentNode.addChild(type, str);
		}
	}

	/**
	 * Add color as sub-node.
	 */
	public static PsXmlNode addColor(PsXmlNode parentNode, String typeLabel,
			String colorLabel, Color color) {
		if (color == null)
			return null;

		// The colorLabel node is created under a new typeLabel node, and the outer node is
		// returned.
		PsXmlNode typeNode = parentNode.addChild(typeLabel);
		if (addColor(typeNode, colorLabel, color) == null)
			return null;

		return typeNode;
	}

	/**
	 * Add color as sub-node.
	 */
	public static PsXmlNode addColor(PsXmlNode parentNode, String colorLabel,
			Color color) {
		if (color == null)
			return null;

		PsXmlNode colorNode = parentNode.addChild(colorLabel);
		colorNode.setContent(String.valueOf(color.getRed()) + " "
				+ String.valueOf(color.getGreen()) + " "
				+ String.valueOf(color.getBlue()));
		// The rgb type marks the content as three RGB components.
		colorNode.addAttribute("type", "rgb");
		return colorNode;
	}
}
