package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A cursor over the items an operation gives: the operation runs with the item as input when
 * the rows are first read; each item becomes a row of cells (the first value of each attribute),
 * and the columns are the attribute names in the order they appear.
 */
public class ItemCursor implements Cursor
{
	private final ItemCallHandler handler;
	private final ItemRef reference;
	private final String operation;
	private final ScriptItem input;
	private List<ItemWriter> rows;
	private List<String> names;

	public ItemCursor(ItemCallHandler handler, ItemRef reference, ScriptItem input)
	{
		this.handler = handler;
		this.reference = reference;
		this.operation = null;
		this.input = input;
	}

	public ItemCursor(ItemCallHandler handler, String operation, ScriptItem input)
	{
		this.handler = handler;
		this.reference = null;
		this.operation = operation;
		this.input = input;
	}

	private void load() throws JsonException
	{
		if (rows != null)
			return;
		ScriptItem[] items = operation != null ? handler.callMultiple(operation, input) : handler.callMultipleByRef(reference, input);
		rows = new ArrayList<ItemWriter>();
		Set<String> columns = new LinkedHashSet<String>();
		for (ScriptItem item : items)
		{
			ItemWriter row = new ItemWriter();
			for (String key : item.getKeys())
			{
				row.set(key, item.getFirstValue(key));
				columns.add(key);
			}
			rows.add(row);
		}
		names = new ArrayList<String>(columns);
	}

	@Override
	public List getRows() throws Exception
	{
		load();
		return rows;
	}

	@Override
	public ColumnDefinition[] getColumns() throws Exception
	{
		load();
		ColumnDefinition[] columns = new ColumnDefinition[names.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = new ColumnDefinition(names.get(i), Types.VARCHAR, 2000);
		return columns;
	}

	@Override
	public void close()
	{
		rows = null;
		names = null;
	}
}
