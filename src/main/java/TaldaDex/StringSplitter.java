package TaldaDex;

class StringSplitter
{
	private String source;
	private String separator;
	private int start;
	/**
	 * Starts at -1, so the first token begins at index 0.
	 */
	private int end = -1;

	StringSplitter(String source, String separator)
	{
		this.source = (source != null) ? source : "";
		this.separator = (separator != null) ? separator : "";
	}

	// Returns the next token.
	String nextToken()
	{
		// Skips past the whole previous separator.
		start = afterSeparator();

		if (start < source.length())
		{
			 end = source.indexOf(separator, start);

			 if (end == -1)
				 end = source.length();

			 return source.substring(start, end);
		}

		// Once the source is used up, every later call returns "", the same as an empty token
		// between two adjacent separators.
		return "";
	}

	// Returns the remaining string.
	String remainder()
	{
		// Everything after the last separator consumed. Returns "" when nothing is left.
		if (afterSeparator() < source.length())
			return source.substring(afterSeparator());
		else
			return "";
	}

	// Index just past the last separator consumed, or 0 before the first token.
	private int afterSeparator()
	{
		return (end == -1) ? 0 : end + Math.max(separator.length(), 1);
	}
}
