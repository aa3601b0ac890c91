package TaldaDex;

/**
 * The outcome of one row of a batch: the parameter values it was added with, then its update
 * count and its error, if any.
 */
public class BatchResult
{
	private final ParameterList parameters;
	private int updateCount;
	private Exception exception;

	public BatchResult(Exception exception, ParameterList parameters)
	{
		this.exception = exception;
		this.parameters = parameters;
	}

	public ParameterList getParameters()
	{
		return this.parameters;
	}

	public int getUpdateCount()
	{
		return this.updateCount;
	}

	public void setUpdateCount(int updateCount)
	{
		this.updateCount = updateCount;
	}

	public Exception getException()
	{
		return this.exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}
}
