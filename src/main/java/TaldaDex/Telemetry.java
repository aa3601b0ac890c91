package TaldaDex;

import java.util.Hashtable;

/**
 * The usage notes parts of the driver make (what a feature was used for), kept in memory for the
 * telemetry client, which sends nothing.
 */
public final class Telemetry
{
	private static final Telemetry instance = new Telemetry();
	private final Hashtable<String, String> notes = new Hashtable<String, String>();

	private Telemetry()
	{
	}

	public static Telemetry getInstance()
	{
		return instance;
	}

	public void put(String name, String value)
	{
		if (name != null && value != null)
			notes.put(name, value);
	}

	public String get(String name)
	{
		return notes.get(name);
	}
}
