package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the one-row result of a document: a column per top-level field, holding the field's
 * value as text (a nested document or array as its JSON text).
 */
class ResponseBuilder
{
	private final CommandRequestContext context;

	ResponseBuilder(CommandRequestContext context)
	{
		this.context = context;
	}

	public CacheResult build(JsonNode document)
	{
		DocRow.Document row = new DocRow.Document(document);
		ColumnDefinition[] columns = new ColumnDefinition[document.size()];
		Object[] values = new Object[document.size()];
		for (int i = 0; i < document.size(); i++)
		{
			String name = document.get(i).name;
			columns[i] = new ColumnDefinition(name, Types.VARCHAR, 2000);
			values[i] = row.getString(new Column(name, new String[] { name }), true);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(values);
		return new RowListResult(columns, rows);
	}
}
