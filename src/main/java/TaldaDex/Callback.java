package TaldaDex;

/**
 * Receives the items an operation publishes while it runs.
 */
public interface Callback
{
	void publish(RequestContext context, ItemData item) throws JsonException;
}
