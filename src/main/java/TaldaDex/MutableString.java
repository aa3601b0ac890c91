package TaldaDex;

/**
 * A text buffer that is set, trimmed and tested in place.
 */
public class MutableString
{
	private final StringBuilder text = new StringBuilder();

	public void set(String value)
	{
		text.setLength(0);
		if (value != null)
			text.append(value);
	}

	public void clear()
	{
		text.setLength(0);
	}

	public void trim()
	{
		set(text.toString().trim());
	}

	public int length()
	{
		return text.length();
	}

	public boolean equalsText(String value)
	{
		return text.toString().equals(value);
	}

	public boolean startsWith(String prefix)
	{
		return text.toString().startsWith(prefix);
	}

	public String getText()
	{
		return text.toString();
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
