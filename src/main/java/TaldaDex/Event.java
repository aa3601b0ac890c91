package TaldaDex;

/**
 * An event passed to listeners, carrying a text value (for instance a page continuation token).
 */
public class Event
{
	private final String value;

	public Event(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
