package TaldaDex;

/**
 * A conversion that failed on an underlying exception, whose message it reports.
 */
public class ConversionFailure extends ConversionException
{
	public ConversionFailure(Exception cause)
	{
		super("Conversion", Strings.messageOf(cause), cause);
	}
}
