package TaldaDex;

/**
 * Receives the items a script run produces for an output format (such as OData): set up once,
 * then each item, then the end or an error.
 */
public interface DataListener
{
	void initialize(RequestContext context) throws JsonException;

	void onData(RequestContext context, DataItem item) throws JsonException;

	void onError(RequestContext context, JsonException error) throws JsonException;

	void onComplete(RequestContext context) throws JsonException;
}
