package TaldaDex;

/**
 * Text read one character at a time, as the name parser reads a [catalog].[schema].[table] name.
 */
public class NameInput
{
	private final String text;
	private int position;

	public NameInput(String text)
	{
		this.text = text == null ? "" : text;
	}

	public String getText()
	{
		return this.text;
	}

	public int getPosition()
	{
		return this.position;
	}

	public boolean isAtEnd()
	{
		return this.position >= this.text.length();
	}

	/**
	 * The next character without consuming it, or -1 at the end.
	 */
	public int peek()
	{
		return isAtEnd() ? -1 : this.text.charAt(this.position);
	}

	/**
	 * Consumes the next character, or returns -1 at the end.
	 */
	public int next()
	{
		return isAtEnd() ? -1 : this.text.charAt(this.position++);
	}
}
