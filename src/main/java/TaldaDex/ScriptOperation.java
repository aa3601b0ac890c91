package TaldaDex;

import java.util.List;

/**
 * A script of the run's script store called as an operation: it runs with the call's input and
 * each row it pushes is an item the operation gives.
 */
public class ScriptOperation implements ItemOperation
{
	private final String fileName;

	public ScriptOperation(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public String getName()
	{
		return fileName;
	}

	@Override
	public void execute(PropertyStore store) throws ConversionException
	{
		ItemCallHandler call = (ItemCallHandler) store;
		RequestContext context = call.getConnection();
		ScriptRunner runner = new ScriptRunner(context.getScriptStore()).inherit(context);
		List<ItemData> rows = runner.run(runner.parse(fileName), context.getFirstAuxItem());
		WrappedItem main = (WrappedItem) call.getMainItem();
		for (ItemData row : rows)
		{
			main.getItem().copyFrom(row);
			call.publish();
		}
	}
}
