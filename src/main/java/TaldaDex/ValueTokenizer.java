package TaldaDex;

/**
 * Reads a value token by token up to a delimiter that may change between tokens; remainder() is
 * what is left after the tokens read so far.
 */
public class ValueTokenizer
{
	private String text = "";
	private char delimiter = ';';
	private int position;

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
		this.position = 0;
	}

	public void setDelimiter(char delimiter)
	{
		this.delimiter = delimiter;
	}

	public boolean hasMoreTokens()
	{
		return position < text.length();
	}

	/**
	 * The text up to the next delimiter (all that is left when there is none); "" at the end.
	 */
	public String nextToken()
	{
		if (position >= text.length())
			return "";
		int end = text.indexOf(delimiter, position);
		if (end < 0)
			end = text.length();
		String token = text.substring(position, end);
		position = Math.min(end + 1, text.length());
		if (end == text.length())
			position = text.length();
		return token;
	}

	public String remainder()
	{
		return position >= text.length() ? "" : text.substring(position);
	}
}
