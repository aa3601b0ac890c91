package TaldaDex;

/**
 * Turns each reply document into rows. Without a filter path the document is one row; with one,
 * every element of the array at that path is a row (a document there is one row; where the path
 * is missing, the document's own fields still make one row when any of them is there, so that
 * e.g. the ok/code/errmsg of an error reply can be read).
 * Column i takes includes[i] from the element, or, where that slot is empty, excludes[i] from
 * the whole document (the reply fields shared by every element, such as ok and cursor.id).
 * Documents and arrays come out as extended-JSON text, other values as decoded.
 */
final class ArrayFlattener extends QueryPlan
{
	private final ConnectionSettings settings;
	private final String filter;
	private final String[] includes;
	private final String[] excludes;
	private ExtendedJsonWriter writer;

	public ArrayFlattener(ConnectionSettings settings, QueryInfo rows, ColumnSpec filter, ColumnSpec[] includes, ColumnSpec[] excludes)
	{
		this(settings, rows, filter == null ? null : filter.getPath(), pathsOf(includes), pathsOf(excludes));
	}

	public ArrayFlattener(ConnectionSettings settings, QueryInfo rows, String filter, String[] includes, String[] excludes)
	{
		super(rows);
		this.settings = settings;
		this.filter = filter;
		this.includes = includes == null ? new String[0] : includes;
		this.excludes = excludes == null ? new String[0] : excludes;
	}

	private static String[] pathsOf(ColumnSpec[] nodes)
	{
		if (nodes == null)
			return new String[0];
		// a node with an index goes to that place of the row
		int length = nodes.length;
		for (ColumnSpec node : nodes)
		{
			if (node != null && node.index >= length)
				length = node.index + 1;
		}
		String[] paths = new String[length];
		for (int i = 0; i < nodes.length; i++)
		{
			int at = nodes[i] == null || nodes[i].index < 0 ? i : nodes[i].index;
			paths[at] = nodes[i] == null || nodes[i].getPath() == null ? null : nodes[i].getPath().trim();
		}
		return paths;
	}

	@Override
	protected void onDocument(JsonNode document)
	{
		if (filter == null || filter.length() == 0)
		{
			rowSink.addRow(makeRow(document, document));
			return;
		}

		JsonNode list = NodeResolver.resolve(document, filter);
		if (list == null)
		{
			// no rows at the path: only the document's own fields, if any are asked for and there
			Object[] row = makeRow(null, document);
			for (Object value : row)
			{
				if (value != null)
				{
					rowSink.addRow(row);
					break;
				}
			}
		}
		else if (list.type == 4)
		{
			for (int i = 0; i < list.size(); i++)
				rowSink.addRow(makeRow(list.get(i), document));
		}
		else
			rowSink.addRow(makeRow(list, document));
	}

	private Object[] makeRow(JsonNode element, JsonNode document)
	{
		Object[] row = new Object[Math.max(includes.length, excludes.length)];
		for (int i = 0; i < row.length; i++)
		{
			if (i < includes.length && !isEmpty(includes[i]))
				row[i] = valueOf(element == null ? null : NodeResolver.resolve(element, includes[i]));
			else if (i < excludes.length && !isEmpty(excludes[i]))
				row[i] = valueOf(NodeResolver.resolve(document, excludes[i]));
		}
		return row;
	}

	private static boolean isEmpty(String path)
	{
		return path == null || path.trim().length() == 0;
	}

	private Object valueOf(JsonNode node)
	{
		if (node == null)
			return null;
		if (node.type == 3 || node.type == 4)
		{
			if (writer == null)
				writer = new ExtendedJsonWriter(settings == null || settings.strictMode,
						settings != null && settings.serializeDateTimeAsUnixTs);
			writer.write(node);
			return writer.getResult();
		}
		return node.value;
	}
}
