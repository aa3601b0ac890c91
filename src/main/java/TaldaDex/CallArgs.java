package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra arguments of an operation call: values added to the operation's input, and an optional
 * callback that receives the items the operation publishes.
 */
public class CallArgs
{
	protected final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	protected Callback callback;

	public CallArgs()
	{
	}

	public CallArgs(Callback callback)
	{
		this.callback = callback;
	}

	public CallArgs set(String name, String value)
	{
		values.put(name, value);
		return this;
	}

	public Map<String, String> getValues()
	{
		return values;
	}

	public Callback getCallback()
	{
		return callback;
	}

	/**
	 * Adds the values to the input item of the call.
	 */
	public void applyTo(ItemData input)
	{
		for (Map.Entry<String, String> e : values.entrySet())
			input.setAttribute(e.getKey(), e.getValue());
	}
}
