package TaldaDex;

import java.io.StringReader;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document read into a tree of PathNode elements, with a cursor moved by XPath-like
 * paths ("/" the root element, "/a/b[2]" absolute, "name", "[3]" or ".." relative, prefixes
 * resolved through the document's namespace declarations). The cursor's attributes field holds
 * the attributes of the current element. (The name is the one the feed readers use for it; it
 * has nothing to do with HTTP.) Parsing is the JDK's SAX parser.
 */
public class HttpConnection
{
	/** The attributes of the current element (NamespacedAttribute). */
	public Vector attributes = new Vector();

	private final Object owner;
	private final Object config;
	private PathNode document;
	private PathNode current;
	private boolean buildDom = true;
	private boolean validate;

	public HttpConnection(Object owner, Object config)
	{
		this.owner = owner;
		this.config = config;
	}

	public void setBuildDom(boolean buildDom)
	{
		this.buildDom = buildDom;
	}

	/**
	 * When set, a document that is not well-formed fails; otherwise what was read before the
	 * error is kept.
	 */
	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	public void reset()
	{
		document = null;
		current = null;
		attributes = new Vector();
	}

	public void dispose()
	{
		reset();
	}

	/**
	 * Reads the document text.
	 */
	public void input(String text) throws ConnectionException
	{
		final PathNode root = new PathNode();
		final Stack<PathNode> open = new Stack<PathNode>();
		final Stack<StringBuilder> texts = new Stack<StringBuilder>();
		open.push(root);
		texts.push(new StringBuilder());
		DefaultHandler handler = new DefaultHandler()
		{
			private Locator locator;
			private Vector<NamespaceDeclaration> pending = new Vector<NamespaceDeclaration>();

			@Override
			public void setDocumentLocator(Locator locator)
			{
				this.locator = locator;
			}

			@Override
			public void startPrefixMapping(String prefix, String uri)
			{
				pending.add(new NamespaceDeclaration(prefix, uri));
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts)
			{
				int colon = qName.indexOf(':');
				String prefix = colon > 0 ? qName.substring(0, colon) : "";
				String local = localName == null || localName.isEmpty() ? qName.substring(colon + 1) : localName;
				Vector conditions = new Vector();
				for (int i = 0; i < atts.getLength(); i++)
				{
					String aq = atts.getQName(i);
					if (aq.equals("xmlns") || aq.startsWith("xmlns:"))
						continue;
					int c = aq.indexOf(':');
					conditions.add(new NamespacedAttribute(c > 0 ? aq.substring(c + 1) : aq, atts.getURI(i), c > 0 ? aq.substring(0, c) : "",
							atts.getValue(i)));
				}
				PathNode parent = open.peek();
				PathNode node = new PathNode(parent, new QualifiedName(local, prefix, uri), conditions, new Vector(pending),
						locator == null ? 0 : locator.getLineNumber(), locator == null ? 0 : locator.getColumnNumber());
				pending = new Vector<NamespaceDeclaration>();
				if (buildDom || parent == root)
					parent.appendChild(node);
				open.push(node);
				texts.push(new StringBuilder());
			}

			@Override
			public void characters(char[] ch, int start, int length)
			{
				texts.peek().append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				PathNode node = open.pop();
				node.setName(texts.pop().toString().trim());
			}
		};
		try
		{
			SAXParserFactory factory = DocumentRowEmitter.newParserFactory();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.getXMLReader().setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			parser.parse(new InputSource(new StringReader(text == null ? "" : text)), handler);
		}
		catch (SAXException e)
		{
			if (validate || root.getChildCount() == 0)
				throw new ConnectionException(101, "The document is not well-formed XML: " + EncodingException.describe(e));
		}
		catch (Exception e)
		{
			throw new ConnectionException(101, "The document could not be read: " + EncodingException.describe(e));
		}
		document = root;
		moveCurrent(root.childAt(0));
	}

	private void moveCurrent(PathNode node)
	{
		current = node;
		attributes = node == null ? new Vector() : new Vector(node.conditions);
	}

	private PathNode select(String path)
	{
		if (document == null || path == null)
			return null;
		String p = path.trim();
		if (p.equals("/"))
			return document.childAt(0);
		if (p.startsWith("/"))
			return document.select(new StringTokenizer(p, "/"), false);
		if (current == null)
			return null;
		return current.select(new StringTokenizer(p, "/"), false);
	}

	public boolean hasPath(String path)
	{
		return select(path) != null;
	}

	/**
	 * Moves the cursor to the element at the path.
	 */
	public void setXPath(String path) throws ConnectionException
	{
		PathNode node = select(path);
		if (node == null)
			throw new ConnectionException(102, "The document has no element at '" + path + "'.");
		moveCurrent(node);
	}

	public void moveTo(String path) throws ConnectionException
	{
		setXPath(path);
	}

	public boolean hasChild(String name)
	{
		return current != null && current.findChild(name) != null;
	}

	/**
	 * The child elements of the current element (PathNode).
	 */
	public Vector getChildren()
	{
		return current == null ? new Vector() : current.getChildren();
	}

	public String getElementName() throws ConnectionException
	{
		if (current == null)
			throw new ConnectionException(102, "The cursor is on no element.");
		return current.getName();
	}

	public String getName()
	{
		return current == null ? "" : current.getName();
	}

	/**
	 * The text of the current element.
	 */
	public String getValue()
	{
		return current == null ? "" : current.getText();
	}

	/**
	 * The value of the attribute of the current element ("prefix:name" or the local name), or "".
	 */
	public String getAttribute(String name)
	{
		for (Object o : attributes)
		{
			NamespacedAttribute a = (NamespacedAttribute) o;
			if (a.matchesName(name))
				return a.getValue();
		}
		return "";
	}
}
