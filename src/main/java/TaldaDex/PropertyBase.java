package TaldaDex;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Base of the card formats (vCard): reads a card into the context's output values and writes one
 * from the context's values. The state of a read or write starts fresh each time (prepare).
 */
public abstract class PropertyBase
{
	private FormatContext context;

	public void setContext(FormatContext context)
	{
		this.context = context;
	}

	public FormatContext getContext()
	{
		return context;
	}

	/**
	 * Clears the state of the last read or write.
	 */
	public abstract void resetState();

	public abstract void writeCard(OutputStreamWriter out) throws JsonException;

	public abstract void readCard(InputStreamReader in) throws JsonException;

	/**
	 * Checks that there is a context and starts a fresh state.
	 */
	protected void prepare() throws JsonException
	{
		if (context == null)
			throw new JsonException("rsb:card", "The context must be set before a card is read or written.");
		resetState();
	}
}
