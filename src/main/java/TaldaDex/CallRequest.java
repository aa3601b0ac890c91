package TaldaDex;

/**
 * A request to run an operation from a script run: the run, the script path it was made from, and
 * the operation by name or reference.
 */
public class CallRequest
{
	private final RequestContext context;
	private final String path;
	private final String operation;
	private final ItemRef reference;

	public CallRequest(RequestContext context, String path, String operation)
	{
		this.context = context;
		this.path = path;
		this.operation = operation;
		this.reference = null;
	}

	public CallRequest(RequestContext context, String path, ItemRef reference)
	{
		this.context = context;
		this.path = path;
		this.operation = null;
		this.reference = reference;
	}

	public RequestContext getContext()
	{
		return context;
	}

	public String getPath()
	{
		return path;
	}

	public String getOperation()
	{
		return operation;
	}

	public ItemRef getReference()
	{
		return reference;
	}
}
