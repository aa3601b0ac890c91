package TaldaDex;

/**
 * A parameter bound by name with its value, and the date formats its text is read with when a
 * date is wanted.
 */
class NamedParameter
{
	private final String name;
	private final Object value;
	private String[] dateFormats = new String[0];

	NamedParameter(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}

	public void setDateFormats(String[] formats)
	{
		this.dateFormats = formats == null ? new String[0] : formats;
	}

	public String[] getDateFormats()
	{
		return dateFormats;
	}
}
