package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * One call of a MongoDB shell command (find, sort, limit, ... or one stage of an aggregate
 * pipeline, named by its stage operator such as $match) with its parsed arguments.
 */
public class ShellOperation
{
	private final String name;
	private final List<JsonNode> arguments = new ArrayList<JsonNode>();

	public ShellOperation(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public List<JsonNode> getArguments()
	{
		return this.arguments;
	}

	public void addArgument(JsonNode argument)
	{
		this.arguments.add(argument);
	}

	/**
	 * The argument at the position, or null when the call has fewer.
	 */
	public JsonNode getArgument(int index)
	{
		return index < this.arguments.size() ? this.arguments.get(index) : null;
	}

	/**
	 * Whether the argument at the position is a document with at least one field.
	 */
	public boolean hasDocument(int index)
	{
		JsonNode arg = getArgument(index);
		return arg != null && arg.type == 3 && arg.size() > 0;
	}

	/**
	 * The argument at the position as a whole number, or the default when it is none.
	 */
	public int getInt(int index, int defaultValue)
	{
		JsonNode arg = getArgument(index);
		if (arg == null || !(arg.value instanceof Number))
			return defaultValue;
		return ((Number) arg.value).intValue();
	}

	/**
	 * Writes the argument at the position as an element of the given name.
	 */
	public void writeArgument(int index, String elementName, BsonWriter writer)
	{
		write(getArgument(index), elementName, writer);
	}

	/**
	 * Writes a parsed value as a BSON element of the given name, its children below it.
	 */
	public static void write(JsonNode node, String elementName, BsonWriter writer)
	{
		writer.startElement(elementName, node.type);
		if (node.type == 3 || node.type == 4)
		{
			for (int i = 0; i < node.size(); i++)
				write(node.get(i), node.get(i).name, writer);
		}
		else if (node.type != 10)
			writer.setValue(node.value == null ? "" : String.valueOf(node.value));
		writer.endElement();
	}
}
