package TaldaDex;

import java.util.List;

/**
 * Moves through a list of documents: moveNext steps to the next one and says whether there is
 * one, current returns it.
 */
final class NodeIterator
{
	private final List<JsonNode> nodes;
	private int index = -1;

	public NodeIterator(List<JsonNode> nodes)
	{
		this.nodes = nodes;
	}

	public boolean moveNext()
	{
		if (index + 1 >= nodes.size())
		{
			index = nodes.size();
			return false;
		}
		index++;
		return true;
	}

	public JsonNode current()
	{
		return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
	}
}
