package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of column paths parsed into a tree, used to pick values out of BSON documents. The root
 * (name null) has one child per listed column; a column "a.b.c" is a chain of one node per path
 * segment, ending in a direct leaf. Columns are addressed by position or by alias.
 *
 * value: for an inner level of a path, the path it stands for ("a" in "a.b"); null for the root and
 * the leaves. alias: the output name of a leaf.
 */
public class ColumnSpec
{
	public String name;
	public String value;
	public String alias;
	public boolean direct;
	public List<ColumnSpec> children;
	/**
	 * For a column of a row projection, its place in the row when that is not its place in the
	 * list (-1: its place in the list).
	 */
	public int index = -1;

	private char separator = '.';

	public ColumnSpec()
	{
	}

	private ColumnSpec(String name, char separator)
	{
		this.name = name;
		this.separator = separator;
	}

	/**
	 * Parses a comma-separated list of dotted column paths, with a matching list of aliases.
	 */
	public static ColumnSpec parse(String names, String aliases)
	{
		return parse(names, aliases, ",", '.');
	}

	/**
	 * Parses a comma-separated list of paths whose segments are separated by the given character.
	 */
	public static ColumnSpec parse(String names, char pathSeparator)
	{
		return parse(names, names, ",", pathSeparator);
	}

	/**
	 * Parses names split by listSeparator, each path split by pathSeparator, with an alias for each
	 * name at the same position of aliases (the name itself when there is none). Text quoted with
	 * [], "" or `` is kept whole.
	 */
	public static ColumnSpec parse(String names, String aliases, String listSeparator, char pathSeparator)
	{
		ColumnSpec root = new ColumnSpec(null, pathSeparator);
		root.children = new ArrayList<ColumnSpec>();
		List<String> items = split(names == null ? "" : names, listSeparator);
		List<String> labels = split(aliases == null ? "" : aliases, listSeparator);
		for (int i = 0; i < items.size(); i++)
		{
			String alias = i < labels.size() ? unquote(labels.get(i).trim()) : null;
			root.children.add(column(items.get(i).trim(), alias, pathSeparator));
		}
		return root;
	}

	public static ColumnSpec of(String names, String aliases)
	{
		return parse(names, aliases);
	}

	public static ColumnSpec of(String names, String aliases, String listSeparator, char pathSeparator)
	{
		return parse(names, aliases, listSeparator, pathSeparator);
	}

	public static ColumnSpec create(String names, String aliases, String listSeparator, char pathSeparator)
	{
		return parse(names, aliases, listSeparator, pathSeparator);
	}

	/**
	 * One single-column spec per listed column, including empty slots.
	 */
	public static ColumnSpec[] ofList(String names, String aliases)
	{
		ColumnSpec root = parse(names, aliases);
		ColumnSpec[] result = new ColumnSpec[root.children.size()];
		for (int i = 0; i < result.length; i++)
		{
			ColumnSpec single = new ColumnSpec(null, root.separator);
			single.children = new ArrayList<ColumnSpec>();
			single.children.add(root.children.get(i));
			result[i] = single;
		}
		return result;
	}

	public static ColumnSpec[] parseList(String names, String aliases)
	{
		return ofList(names, aliases);
	}

	public static ColumnSpec appendSuffix(String names, String aliases, String listSeparator, char pathSeparator)
	{
		return parse(names, aliases, listSeparator, pathSeparator);
	}

	public static ColumnSpec fromField(String names, String aliases, String listSeparator, char pathSeparator)
	{
		return parse(names, aliases, listSeparator, pathSeparator);
	}

	/**
	 * The path of the (first) column with its segments joined by the separator: "a.b.c" with "_"
	 * gives "a_b_c".
	 */
	public static String buildKey(ColumnSpec spec, String separator)
	{
		StringBuilder sb = new StringBuilder();
		ColumnSpec node = spec.name == null && spec.children != null && !spec.children.isEmpty() ? spec.children.get(0) : spec;
		while (node != null && node.name != null)
		{
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(node.name);
			node = node.children == null || node.children.isEmpty() ? null : node.children.get(0);
		}
		return sb.toString();
	}

	public static String joinPath(ColumnSpec spec, String separator)
	{
		return buildKey(spec, separator);
	}

	private static ColumnSpec column(String path, String alias, char separator)
	{
		List<String> segments = split(path, String.valueOf(separator));
		ColumnSpec first = null;
		ColumnSpec current = null;
		StringBuilder prefix = new StringBuilder();
		for (int i = 0; i < segments.size(); i++)
		{
			ColumnSpec node = new ColumnSpec(unquote(segments.get(i).trim()), separator);
			if (i > 0)
				prefix.append(separator);
			prefix.append(node.name);
			if (i < segments.size() - 1)
			{
				node.value = prefix.toString();
				node.children = new ArrayList<ColumnSpec>();
			}
			else
			{
				node.direct = true;
				node.alias = alias == null || alias.length() == 0 ? path : alias;
			}
			if (current == null)
				first = node;
			else
				current.children.add(node);
			current = node;
		}
		return first;
	}

	/**
	 * Splits on the separator outside of [..], ".." and `..`; an empty text gives one empty item.
	 */
	private static List<String> split(String text, String separator)
	{
		List<String> result = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		char close = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (close != 0)
			{
				if (c == close)
					close = 0;
				sb.append(c);
			}
			else if (c == '[' || c == '"' || c == '`')
			{
				close = c == '[' ? ']' : c;
				sb.append(c);
			}
			else if (text.startsWith(separator, i))
			{
				result.add(sb.toString());
				sb.setLength(0);
				i += separator.length() - 1;
			}
			else
				sb.append(c);
		}
		result.add(sb.toString());
		return result;
	}

	private static String unquote(String s)
	{
		if (s.length() >= 2)
		{
			char a = s.charAt(0);
			char b = s.charAt(s.length() - 1);
			if ((a == '[' && b == ']') || (a == '"' && b == '"') || (a == '`' && b == '`'))
				return s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * Whether a node value marks an inner level of a path (a path that continues below it).
	 */
	public static boolean matches(String value)
	{
		return value != null && value.length() > 0;
	}

	/**
	 * Whether a path segment is an array position ("0", "12").
	 */
	public static boolean isArrayName(String name)
	{
		if (name == null || name.length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++)
		{
			if (!Character.isDigit(name.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * The number of columns: the root's children, or 1 for a column node.
	 */
	public int size()
	{
		return this.name == null && this.children != null ? this.children.size() : 1;
	}

	private ColumnSpec columnAt(int index)
	{
		return this.name == null && this.children != null ? this.children.get(index) : this;
	}

	/**
	 * The dotted path of column i ("" for an empty slot).
	 */
	public String getPath(int index)
	{
		StringBuilder sb = new StringBuilder();
		ColumnSpec node = columnAt(index);
		while (node != null)
		{
			if (sb.length() > 0)
				sb.append('.');
			sb.append(node.name == null ? "" : node.name);
			node = node.children == null || node.children.isEmpty() ? null : node.children.get(0);
		}
		return sb.toString();
	}

	/**
	 * The dotted path of the first column (of this node, for a column node).
	 */
	public String getPath()
	{
		return size() == 0 ? "" : getPath(0);
	}

	/**
	 * The alias of column i.
	 */
	public String getAlias(int index)
	{
		ColumnSpec node = columnAt(index);
		while (node.children != null && !node.children.isEmpty())
			node = node.children.get(0);
		return node.alias;
	}

	/**
	 * The position of the column with the alias (or path), ignoring case; -1 when none has it.
	 */
	public int indexOf(String alias)
	{
		for (int i = 0; i < size(); i++)
		{
			if (alias.equalsIgnoreCase(getAlias(i)) || alias.equalsIgnoreCase(getPath(i)))
				return i;
		}
		return -1;
	}

	/**
	 * The position of the column with the alias; the same as indexOf.
	 */
	public int column(String alias)
	{
		return indexOf(alias);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(getPath(i));
		}
		return sb.toString();
	}
}
