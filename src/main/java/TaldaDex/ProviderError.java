package TaldaDex;

/**
 * An error of the data source an operation works on, passed on unchanged by the chain.
 */
public class ProviderError extends ConversionException
{
	public ProviderError(String code, String message)
	{
		super(code, message);
	}
}
