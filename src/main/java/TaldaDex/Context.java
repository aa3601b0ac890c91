package TaldaDex;

import java.util.Hashtable;

/**
 * The run of an operation chain: a script run with the procedures its Operations find by id, the
 * request's input data, the output data the links fill, the chain rows are handed on to, and its
 * services by name.
 */
public class Context extends RequestContext
{
	private final Hashtable<String, Procedure> procedures = new Hashtable<String, Procedure>();
	private final EventData inputData = new EventData();
	private final EventData outputData = new EventData();
	private final Hashtable<String, Object> services = new Hashtable<String, Object>();
	private Chainable chain;

	/**
	 * A run with the local file service ("file.service", relative paths from the working
	 * directory).
	 */
	public Context()
	{
		services.put("file.service", new LocalFileService(null));
	}

	public Object getService(String name)
	{
		return name == null ? null : services.get(name.toLowerCase());
	}

	public void setService(String name, Object service)
	{
		services.put(name.toLowerCase(), service);
	}

	public void register(String id, Procedure procedure)
	{
		procedures.put(id.toLowerCase(), procedure);
	}

	public Procedure getProcedure(String id) throws ConversionException
	{
		Procedure p = id == null ? null : procedures.get(id.toLowerCase());
		if (p == null)
			throw new ConversionException("rsb:operation", "The operation '" + id + "' could not be found.");
		return p;
	}

	public EventData getInputData()
	{
		return inputData;
	}

	public EventData getOutputData()
	{
		return outputData;
	}

	public EventData getOutputRow()
	{
		return outputData;
	}

	public Chainable getChain()
	{
		return chain;
	}

	public void setChain(Chainable chain)
	{
		this.chain = chain;
	}
}
