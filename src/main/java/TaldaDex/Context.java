package TaldaDex;

import java.util.Hashtable;

/**
 * The run of an operation chain: a script run with the procedures its Operations find by id, the
 * request's input data, the output data the links fill, and the chain rows are handed on to.
 */
public class Context extends RequestContext
{
	private final Hashtable<String, Procedure> procedures = new Hashtable<String, Procedure>();
	private final EventData inputData = new EventData();
	private final EventData outputData = new EventData();
	private Chainable chain;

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
