package TaldaDex;

import java.util.ArrayList;

/**
 * Finds the node at a dotted path ("cursor.firstBatch", "tags.0.name") below a document.
 * Segments name fields, or index arrays when numeric; a backslash escapes a dot or a backslash
 * inside a field name.
 */
final class NodeResolver
{
	private NodeResolver()
	{
	}

	public static JsonNode resolve(JsonNode root, JsonPath path)
	{
		return path == null ? root : resolve(root, path.getPath());
	}

	public static JsonNode resolve(JsonNode root, ColumnSpec spec)
	{
		return spec == null ? root : resolve(root, spec.getPath());
	}

	public static JsonNode resolve(JsonNode root, String path)
	{
		if (root == null || path == null || path.length() == 0)
			return root;
		JsonNode current = root;
		for (String segment : split(path))
		{
			JsonNode next = current.get(segment);
			if (next == null && current.type == 4)
			{
				int index = parseIndex(segment);
				if (index >= 0 && index < current.size())
					next = current.get(index);
			}
			if (next == null)
				return null;
			current = next;
		}
		return current;
	}

	static String[] split(String path)
	{
		ArrayList<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < path.length(); i++)
		{
			char ch = path.charAt(i);
			if (ch == '\\' && i + 1 < path.length())
				part.append(path.charAt(++i));
			else if (ch == '.')
			{
				parts.add(part.toString());
				part.setLength(0);
			}
			else
				part.append(ch);
		}
		parts.add(part.toString());
		return parts.toArray(new String[0]);
	}

	private static int parseIndex(String segment)
	{
		if (segment.length() == 0 || segment.length() > 9)
			return -1;
		for (int i = 0; i < segment.length(); i++)
		{
			if (!Character.isDigit(segment.charAt(i)))
				return -1;
		}
		return Integer.parseInt(segment);
	}
}
