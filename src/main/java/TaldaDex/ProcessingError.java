package TaldaDex;

/**
 * An error an operation reports about its own work, passed on unchanged by the chain.
 */
public class ProcessingError extends ConversionException
{
	public ProcessingError(String code, String message)
	{
		super(code, message);
	}
}
