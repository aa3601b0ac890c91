package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a decoded BSON document: documents (type 3) and arrays (type 4) hold child nodes,
 * other types a value (String, Integer, Long, Double, Boolean, BigDecimal; dates as Long epoch
 * milliseconds, ObjectIds as hex text, binary as the parser's text form). Children know their
 * parent so that a field's full path can be rebuilt.
 */
public class JsonNode extends BsonElement
{
	public JsonNode parent;
	private final ArrayList<JsonNode> children = new ArrayList<JsonNode>();

	public JsonNode()
	{
	}

	public JsonNode(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	/**
	 * Appends a child and makes this node its parent.
	 */
	public JsonNode add(JsonNode child)
	{
		child.parent = this;
		children.add(child);
		return child;
	}

	public int size()
	{
		return children.size();
	}

	public JsonNode get(int index)
	{
		return children.get(index);
	}

	/**
	 * The first child with the given name, or null.
	 */
	public JsonNode get(String childName)
	{
		for (JsonNode child : children)
		{
			if (childName == null ? child.name == null : childName.equals(child.name))
				return child;
		}
		return null;
	}

	public List<JsonNode> getChildren()
	{
		return children;
	}

	/**
	 * A copy of the child list.
	 */
	public List<JsonNode> toList()
	{
		return new ArrayList<JsonNode>(children);
	}

	public int childCount()
	{
		return children.size();
	}

	public JsonNode child(int index)
	{
		return children.get(index);
	}

	@Override
	public int getChildCount()
	{
		return children.size();
	}

	@Override
	public BsonElement getChild(int index)
	{
		return children.get(index);
	}
}
