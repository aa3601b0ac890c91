package TaldaDex;

/**
 * Told about a result's values and events as the result is read (a result set passes itself as
 * the value when it fetches a new batch of rows).
 */
public interface ResultObserver
{
	void notifyValue(Object value) throws Exception;

	void notifyEvent(Event event) throws Exception;
}
