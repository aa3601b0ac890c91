package TaldaDex;

import java.util.Vector;

/**
 * An element as the script parser builds it: a ScriptElement with the namespace declarations it
 * carries, its text (for rsb:print nodes) and the parser that made it.
 */
public class ScriptNode extends ScriptElement
{
	public final StringBuffer text = new StringBuffer();
	public final Vector namespaces;
	public final int start;
	public final int end;
	private final ScriptParser parser;

	public ScriptNode(ScriptNode parent, String namespace, String qname, String prefix, String localName,
			Vector attributes, Vector namespaces, int start, int end, ScriptParser parser, int line)
	{
		super(parent, namespace, qname, prefix, localName, attributes, line);
		this.namespaces = namespaces == null ? new Vector() : namespaces;
		this.start = start;
		this.end = end;
		this.parser = parser;
	}

	public void addChild(ScriptNode child)
	{
		addChildElement(child);
	}

	public ScriptParser getParser()
	{
		return parser;
	}

	/**
	 * The source name of the script the node comes from.
	 */
	public String getSourceName()
	{
		return parser == null ? null : parser.fileName;
	}
}
