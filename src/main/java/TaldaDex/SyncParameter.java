package TaldaDex;

/**
 * A parameter of an updategram statement: its name (@p1, ...) and its value (the text the
 * updategram gives, or null).
 */
final class SyncParameter
{
	final String name;
	final Object value;

	SyncParameter(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}
}
