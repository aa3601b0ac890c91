package TaldaDex;

/**
 * A link of an operation chain that rows are handed on to. Items a procedure publishes to the
 * link are forwarded as rows.
 */
public interface Chainable extends Callback
{
	void forward(Context context, EventData row) throws ConversionException;

	@Override
	default void publish(RequestContext context, ItemData item) throws JsonException
	{
		try
		{
			forward((Context) context, new EventData(item));
		}
		catch (JsonException e)
		{
			throw e;
		}
		catch (ConversionException e)
		{
			throw new JsonException(e.getCode(), e.getMessage(), e);
		}
	}
}
