package TaldaDex;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Parses script markup fed to it in pieces and builds the element tree (ScriptNode), reporting
 * text, comments, processing instructions and element ends to its MarkupHandler. The first
 * top-level element is the root ("/"). A construct cut off at the end of a piece waits for the
 * next piece. In lenient mode attribute values may be unquoted or missing, undeclared prefixes are
 * kept as written, and an end tag that closes an outer element closes the inner ones too.
 */
public class ScriptParser
{
	public ScriptNode currentNode;
	public int line = 1;
	public int column = 1;
	public int startLine;
	public int startColumn;
	public String rootPath = "";
	public String fileName;

	private final ScriptExecutable owner;
	private final MarkupHandler handler;
	private final Map<String, String> prefixes = new HashMap<String, String>();
	private final Stack<Map<String, String>> scopes = new Stack<Map<String, String>>();
	private final StringBuilder input = new StringBuilder();
	private boolean preserveWhitespace;
	private boolean lenient;
	private boolean started;
	private ScriptNode root;

	public ScriptParser(ScriptExecutable owner, MarkupHandler handler)
	{
		this.owner = owner;
		this.handler = handler;
	}

	public ScriptExecutable getOwner()
	{
		return owner;
	}

	public void setPreserveWhitespace(boolean preserveWhitespace)
	{
		this.preserveWhitespace = preserveWhitespace;
	}

	public void setLenient(boolean lenient)
	{
		this.lenient = lenient;
	}

	/**
	 * A prefix known without a declaration in the markup.
	 */
	public void declarePrefix(String prefix, String uri)
	{
		prefixes.put(prefix, uri);
	}

	/**
	 * Parses as much of the markup fed so far as is complete.
	 */
	public void feed(String text) throws JsonException
	{
		if (!started)
		{
			started = true;
			handler.onStartDocument(null, fileName);
		}
		input.append(text);
		int pos = 0;
		while (pos < input.length())
		{
			int lt = input.indexOf("<", pos);
			if (lt < 0)
			{
				text(input.substring(pos));
				pos = input.length();
				break;
			}
			if (lt > pos)
				text(input.substring(pos, lt));
			int end = endOf(lt);
			if (end < 0)
			{
				pos = lt;
				break;
			}
			String markup = input.substring(lt, end);
			construct(markup);
			advance(markup);
			pos = end;
		}
		input.delete(0, pos);
	}

	/**
	 * The position after the construct starting at lt, or -1 when it is not complete yet.
	 */
	private int endOf(int lt)
	{
		if (startsAt(lt, "<!--"))
			return indexAfter(lt + 4, "-->");
		if (startsAt(lt, "<![CDATA["))
			return indexAfter(lt + 9, "]]>");
		if (startsAt(lt, "<?"))
			return indexAfter(lt + 2, "?>");
		char quote = 0;
		for (int i = lt + 1; i < input.length(); i++)
		{
			char c = input.charAt(i);
			if (quote != 0)
			{
				if (c == quote)
					quote = 0;
			}
			else if ((c == '"' || c == '\'') && lastNonBlankIsEquals(i - 1))
				quote = c;
			else if (c == '>')
				return i + 1;
		}
		return -1;
	}

	private boolean lastNonBlankIsEquals(int i)
	{
		while (i > 0 && Character.isWhitespace(input.charAt(i)))
			i--;
		return i > 0 && input.charAt(i) == '=';
	}

	private boolean startsAt(int pos, String s)
	{
		return input.length() >= pos + s.length() && input.substring(pos, pos + s.length()).equals(s);
	}

	private int indexAfter(int from, String s)
	{
		int i = input.indexOf(s, from);
		return i < 0 ? -1 : i + s.length();
	}

	private void advance(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == '\n')
			{
				line++;
				column = 1;
			}
			else
				column++;
		}
	}

	private void text(String raw)
	{
		String text = decode(raw);
		if (text.trim().isEmpty())
		{
			if (preserveWhitespace)
				handler.bufferText(text);
			else
				handler.onIgnoredText(text);
		}
		else
			handler.appendText(text);
		advance(raw);
	}

	private void construct(String markup) throws JsonException
	{
		if (markup.startsWith("<!--"))
			handler.printComment(markup.substring(2, markup.length() - 1));
		else if (markup.startsWith("<![CDATA["))
			handler.appendText(markup.substring(9, markup.length() - 3));
		else if (markup.startsWith("<?"))
			handler.printProcessingInstruction(markup.substring(2, markup.length() - 2));
		else if (markup.startsWith("<!"))
			handler.onSkippedText(markup);
		else if (markup.startsWith("</"))
			endTag(markup.substring(2, markup.length() - 1).trim());
		else
			startTag(markup);
	}

	private void startTag(String markup) throws JsonException
	{
		boolean empty = markup.endsWith("/>");
		String body = markup.substring(1, markup.length() - (empty ? 2 : 1));
		int i = 0;
		while (i < body.length() && !Character.isWhitespace(body.charAt(i)))
			i++;
		String qname = body.substring(0, i);
		if (qname.isEmpty())
			throw error("An element name is missing.");
		Vector<ScriptAttribute> attributes = new Vector<ScriptAttribute>();
		Vector<String[]> declarations = new Vector<String[]>();
		Map<String, String> scope = new HashMap<String, String>();
		while (true)
		{
			while (i < body.length() && Character.isWhitespace(body.charAt(i)))
				i++;
			if (i >= body.length())
				break;
			int nameStart = i;
			while (i < body.length() && !Character.isWhitespace(body.charAt(i)) && body.charAt(i) != '=')
				i++;
			String name = body.substring(nameStart, i);
			while (i < body.length() && Character.isWhitespace(body.charAt(i)))
				i++;
			String value;
			if (i < body.length() && body.charAt(i) == '=')
			{
				i++;
				while (i < body.length() && Character.isWhitespace(body.charAt(i)))
					i++;
				if (i < body.length() && (body.charAt(i) == '"' || body.charAt(i) == '\''))
				{
					char quote = body.charAt(i);
					int close = body.indexOf(quote, i + 1);
					if (close < 0)
						throw error("The value of attribute " + name + " has no closing quote.");
					value = body.substring(i + 1, close);
					i = close + 1;
				}
				else
				{
					if (!lenient)
						throw error("The value of attribute " + name + " must be quoted.");
					int valueStart = i;
					while (i < body.length() && !Character.isWhitespace(body.charAt(i)))
						i++;
					value = body.substring(valueStart, i);
				}
			}
			else
			{
				if (!lenient)
					throw error("Attribute " + name + " has no value.");
				value = "";
			}
			value = decode(value);
			if (name.equals("xmlns") || name.startsWith("xmlns:"))
			{
				String prefix = name.equals("xmlns") ? "" : name.substring(6);
				scope.put(prefix, value);
				declarations.add(new String[] { prefix, value });
			}
			attributes.add(new ScriptAttribute(name, value));
		}
		int colon = qname.indexOf(':');
		String prefix = colon > 0 ? qname.substring(0, colon) : "";
		String localName = colon > 0 ? qname.substring(colon + 1) : qname;
		scopes.push(scope);
		String namespace = resolve(prefix);
		if (namespace == null && !prefix.isEmpty() && !lenient)
			throw error("The prefix " + prefix + " is not declared.");
		ScriptNode parent = currentNode;
		if (parent == null && root != null)
		{
			scopes.pop();
			if (!lenient)
				throw error("The document has more than one root element.");
			return;
		}
		ScriptNode node = new ScriptNode(parent, namespace, qname, prefix, localName, attributes, declarations, -1, -1, this, line);
		if (parent != null)
			parent.addChild(node);
		else
			root = node;
		currentNode = node;
		if (empty)
			close(node, false);
	}

	private void endTag(String qname) throws JsonException
	{
		ScriptNode node = currentNode;
		while (node != null && !node.getQName().equals(qname))
			node = (ScriptNode) node.getParent();
		if (node == null)
		{
			if (!lenient)
				throw error("The end tag </" + qname + "> has no start tag.");
			handler.onSkippedText("</" + qname + ">");
			return;
		}
		while (currentNode != node)
			close(currentNode, true);
		close(node, false);
	}

	private void close(ScriptNode node, boolean synthetic)
	{
		handler.closeTag(node.getNamespace(), node.getLocalName(), node.getQName(), synthetic);
		handler.finishElement(node.getNamespace(), node.getLocalName(), node.getQName(), synthetic);
		scopes.pop();
		currentNode = (ScriptNode) node.getParent();
		if (currentNode == null)
			handler.onEndDocument(null, fileName);
	}

	private String resolve(String prefix)
	{
		for (int i = scopes.size() - 1; i >= 0; i--)
		{
			String uri = scopes.get(i).get(prefix);
			if (uri != null)
				return uri;
		}
		return prefixes.get(prefix);
	}

	/**
	 * Makes the node at the path current: "/" is the root element, "/a/b" the child b of the root
	 * element a.
	 */
	public void moveTo(String path) throws EncodingException
	{
		ScriptNode node = root;
		String[] steps = path.split("/");
		for (int i = 0; i < steps.length && node != null; i++)
		{
			if (steps[i].isEmpty())
				continue;
			if (node == root && i == 1 && steps[i].equals(root.getQName()))
				continue;
			ScriptNode next = null;
			for (ScriptElement child : node.children())
			{
				if (child.getQName().equals(steps[i]))
				{
					next = (ScriptNode) child;
					break;
				}
			}
			node = next;
		}
		if (node == null && !path.equals("/"))
			throw new EncodingException("The script has no element at " + path + ".");
		currentNode = node;
	}

	private JsonException error(String message)
	{
		return new JsonException("rsb:parse", message + " [" + (fileName == null ? "" : fileName + ", ") + "line " + line + "]");
	}

	/**
	 * Replaces the predefined and numeric character entities; others stay as written.
	 */
	static String decode(String s)
	{
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i + 1 && semi - i <= 10)
			{
				String name = s.substring(i + 1, semi);
				String value = null;
				if (name.equals("lt"))
					value = "<";
				else if (name.equals("gt"))
					value = ">";
				else if (name.equals("amp"))
					value = "&";
				else if (name.equals("quot"))
					value = "\"";
				else if (name.equals("apos"))
					value = "'";
				else if (name.startsWith("#x") || name.startsWith("#X"))
					value = codePoint(name.substring(2), 16);
				else if (name.startsWith("#"))
					value = codePoint(name.substring(1), 10);
				if (value != null)
				{
					sb.append(value);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static String codePoint(String digits, int radix)
	{
		try
		{
			return new String(Character.toChars(Integer.parseInt(digits, radix)));
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}
}
