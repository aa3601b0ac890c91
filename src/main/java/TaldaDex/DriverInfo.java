package TaldaDex;

/**
 * Names of the source the driver serves, for messages.
 */
public final class DriverInfo
{
	/** The source whose identifiers and objects messages speak of. */
	public static final String PRODUCT = "MongoDB";

	private DriverInfo()
	{
	}
}
