package TaldaDex;

/**
 * A row of event data as an item an operation reads or fills; an output row may name the path
 * its data goes to.
 */
public class EventRow extends WrappedItem
{
	private final EventData data;
	private String path;

	public EventRow(EventData data)
	{
		super(data);
		this.data = data;
	}

	public EventData getColumns()
	{
		return data;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
