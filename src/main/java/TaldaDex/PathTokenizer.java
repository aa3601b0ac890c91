package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a path into its segments at the delimiter characters, ignoring delimiters inside [...]
 * predicates. A leading delimiter starts no segment; empty segments ("a//b") are kept.
 */
public class PathTokenizer
{
	private final List<String> segments = new ArrayList<String>();
	private int position;

	public void init(String text, String delimiters)
	{
		segments.clear();
		position = 0;
		String s = text == null ? "" : text;
		int depth = 0;
		int start = s.length() > 0 && delimiters.indexOf(s.charAt(0)) >= 0 ? 1 : 0;
		for (int i = start; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '[')
				depth++;
			else if (c == ']')
				depth--;
			else if (depth == 0 && delimiters.indexOf(c) >= 0)
			{
				segments.add(s.substring(start, i));
				start = i + 1;
			}
		}
		if (start <= s.length() && !(start == s.length() && segments.isEmpty() && start > 0))
			segments.add(s.substring(Math.min(start, s.length())));
	}

	public boolean hasMore()
	{
		return position < segments.size();
	}

	public String next()
	{
		return segments.get(position++);
	}
}
