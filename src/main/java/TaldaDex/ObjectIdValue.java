package TaldaDex;

/**
 * A 12-byte ObjectId, read from its 24 hex digits either bare or wrapped as ObjectId("...")
 * (single quotes also accepted), and written in either form.
 */
final class ObjectIdValue
{
	private final String hex;

	private ObjectIdValue(String hex)
	{
		this.hex = hex;
	}

	/**
	 * Accepts both forms; null when the text is no ObjectId.
	 */
	public static ObjectIdValue parse(String text)
	{
		ObjectIdValue value = tryParse(text, ObjectIdFormat.EXPLICIT);
		return value != null ? value : tryParse(text, ObjectIdFormat.IMPLICIT);
	}

	/**
	 * Accepts only the given form; null when the text is not in it.
	 */
	public static ObjectIdValue tryParse(String text, ObjectIdFormat format)
	{
		if (text == null)
			return null;
		String s = text.trim();
		if (format == ObjectIdFormat.EXPLICIT)
		{
			if (!s.startsWith("ObjectId(") || !s.endsWith(")"))
				return null;
			s = s.substring("ObjectId(".length(), s.length() - 1).trim();
			if (s.length() < 2)
				return null;
			char quote = s.charAt(0);
			if ((quote != '"' && quote != '\'') || s.charAt(s.length() - 1) != quote)
				return null;
			s = s.substring(1, s.length() - 1);
		}
		return isHex24(s) ? new ObjectIdValue(s.toLowerCase()) : null;
	}

	private static boolean isHex24(String s)
	{
		if (s.length() != 24)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.digit(s.charAt(i), 16) < 0)
				return false;
		}
		return true;
	}

	public String format(ObjectIdFormat format)
	{
		return format == ObjectIdFormat.EXPLICIT ? "ObjectId(\"" + hex + "\")" : hex;
	}

	@Override
	public String toString()
	{
		return hex;
	}
}
