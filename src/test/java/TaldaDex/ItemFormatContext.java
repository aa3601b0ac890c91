package TaldaDex;

// Test helper: a FormatContext over items, handed to the format readers (VCard, JsonStreamReader) the
// way a library caller hands in its own; nothing in the driver creates those readers.

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A FormatContext over items: the values given are an input item, values set go to an output
 * item, results and submitted rows are kept in order, services are registered by name.
 */
public class ItemFormatContext implements FormatContext
{
	private final ItemData input;
	private final ItemData output;
	private final LinkedHashMap<String, String> results = new LinkedHashMap<String, String>();
	private final List<RowMetadata> rows = new ArrayList<RowMetadata>();
	private final Hashtable<String, Object> services = new Hashtable<String, Object>();
	private RowMetadata current;

	public ItemFormatContext(ItemData input, ItemData output)
	{
		this.input = input == null ? new ItemData() : input;
		this.output = output == null ? new ItemData() : output;
	}

	@Override
	public String getValue(String name)
	{
		return input.getAttribute(name);
	}

	@Override
	public int getCount(String name)
	{
		return input.getCount(name);
	}

	@Override
	public ItemData getVariables()
	{
		return input;
	}

	@Override
	public ItemData getOutput()
	{
		return output;
	}

	@Override
	public void setValue(String name, String value)
	{
		output.setAttribute(name, value);
	}

	@Override
	public void putResult(String name, String text)
	{
		results.put(name, text);
	}

	public Map<String, String> getResults()
	{
		return results;
	}

	@Override
	public RowMetadata createRow()
	{
		current = new RowMetadata();
		return current;
	}

	@Override
	public void submitRow() throws ConversionException
	{
		if (current == null)
			throw new ConversionException("FormatContext", "No row was created to submit.");
		rows.add(current);
		current = null;
	}

	public List<RowMetadata> getRows()
	{
		return rows;
	}

	public void setService(String name, Object service)
	{
		services.put(name.toUpperCase(), service);
	}

	@Override
	public Object getService(String name)
	{
		return name == null ? null : services.get(name.toUpperCase());
	}
}
