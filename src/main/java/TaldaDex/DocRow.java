package TaldaDex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A row read from a query: either values by position with a map from (lowercased) column names to
 * those positions, or a document whose fields are read by column path.
 */
public class DocRow extends RowMetadata
{
	/**
	 * A document of a row, read by column path.
	 */
	public static class Document
	{
		private final JsonNode node;

		public Document(JsonNode node)
		{
			this.node = node;
		}

		public JsonNode getNode()
		{
			return this.node;
		}

		/**
		 * The text of the field at the column's path, or null when the document has no such
		 * field. A nested document or array gives its JSON text when json is true, else null.
		 */
		public String getString(Column column, boolean json)
		{
			if (this.node == null || column == null)
				return null;
			JsonNode current = this.node;
			for (String name : column.path)
			{
				current = current.get(name);
				if (current == null)
					return null;
			}
			if (current.size() > 0 || current.type == 3 || current.type == 4)
				return json ? toJson(current) : null;
			return current.value == null ? null : String.valueOf(current.value);
		}

		private static String toJson(JsonNode node)
		{
			StringBuilder sb = new StringBuilder();
			write(node, sb);
			return sb.toString();
		}

		private static void write(JsonNode node, StringBuilder sb)
		{
			List<JsonNode> children = node.getChildren();
			if (node.type == 4)
			{
				sb.append('[');
				for (int i = 0; i < children.size(); i++)
				{
					if (i > 0)
						sb.append(',');
					write(children.get(i), sb);
				}
				sb.append(']');
			}
			else if (node.type == 3 || !children.isEmpty())
			{
				sb.append('{');
				for (int i = 0; i < children.size(); i++)
				{
					if (i > 0)
						sb.append(',');
					quote(children.get(i).name, sb);
					sb.append(':');
					write(children.get(i), sb);
				}
				sb.append('}');
			}
			else if (node.value == null)
				sb.append("null");
			else if (node.value instanceof Number || node.value instanceof Boolean)
				sb.append(node.value);
			else
				quote(String.valueOf(node.value), sb);
		}

		private static void quote(String s, StringBuilder sb)
		{
			JsonDocument.quote(s == null ? "" : s, sb);
		}
	}

	private final Vector values;
	private final HashMap columnNames;
	private final Document document;

	/**
	 * A row of values by position; names maps each lowercased column name to its position.
	 */
	public DocRow(Vector values, Map<String, Integer> names)
	{
		this.values = values == null ? new Vector() : values;
		this.columnNames = names == null ? null : new HashMap(names);
		this.document = null;
	}

	/**
	 * A row over a document.
	 */
	public DocRow(JsonNode document)
	{
		this.values = new Vector();
		this.columnNames = null;
		this.document = new Document(document);
	}

	public Vector getValues()
	{
		return this.values;
	}

	public HashMap getColumnNames()
	{
		return this.columnNames;
	}

	public Document getDocument()
	{
		return this.document;
	}

	@Override
	public boolean hasColumnNames()
	{
		return this.columnNames != null;
	}

	/**
	 * A named cell, else the value of that column name, else the document's field of that path.
	 */
	@Override
	public String get(String name)
	{
		if (has(name))
			return super.get(name);
		if (this.columnNames != null && name != null)
		{
			Object index = this.columnNames.get(name.toLowerCase());
			if (index instanceof Integer && (Integer) index < this.values.size())
			{
				Object v = this.values.get((Integer) index);
				return v == null ? null : String.valueOf(v);
			}
		}
		if (this.document != null && name != null)
			return this.document.getString(new Column(name, name.split("\\.")), true);
		return null;
	}
}
