package TaldaDex;

/**
 * Hands an error on as the driver's error: a ConversionException as it is, any other wrapped in
 * one with its message.
 */
public final class ExceptionWrapper
{
	private ExceptionWrapper()
	{
	}

	public static ConversionException wrap(Exception e)
	{
		if (e instanceof ConversionException)
			return (ConversionException) e;
		return new JsonException("Core", ByteCodec.getErrorMessage(e), e);
	}
}
