package TaldaDex;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Writes rows into the result tables a connection keeps (QueryBuilder), such as LastResultInfo:
 * a table is created with the columns given, or on its first named row with the columns set
 * before; a named row keeps the cells of the table's columns, a positional row its values in
 * column order.
 */
public class ResultSetWriter
{
	private final QueryBuilder tables;
	private final Map<String, ColumnDefinition[]> columns = new HashMap<String, ColumnDefinition[]>();
	private ColumnDefinition[] nextColumns = new ColumnDefinition[0];

	public ResultSetWriter(QueryBuilder tables)
	{
		this.tables = tables;
	}

	public ResultSetWriter(ConnectionContext connection)
	{
		this(new QueryBuilder(connection));
	}

	public boolean hasTable(String name)
	{
		return this.tables.hasTable(name);
	}

	/**
	 * The columns of the table the next named row creates.
	 */
	public void setColumns(ColumnDefinition[] columns)
	{
		this.nextColumns = columns == null ? new ColumnDefinition[0] : columns.clone();
	}

	public void createTable(String name, ColumnDefinition[] columns)
	{
		ColumnDefinition[] cols = columns == null ? new ColumnDefinition[0] : columns.clone();
		this.tables.createTable(name, cols);
		this.columns.put(name.toLowerCase(), cols);
	}

	private ColumnDefinition[] columnsOf(String name) throws Exception
	{
		ColumnDefinition[] cols = this.columns.get(name.toLowerCase());
		if (cols == null)
		{
			cols = this.tables.query(name).getColumns();
			this.columns.put(name.toLowerCase(), cols);
		}
		return cols;
	}

	/**
	 * Appends a row by its cell names; cells the table has no column for are not kept.
	 */
	public void addRow(String table, RowMetadata row) throws Exception
	{
		if (!hasTable(table))
			createTable(table, this.nextColumns);
		ColumnDefinition[] cols = columnsOf(table);
		Object[] values = new Object[cols.length];
		for (int i = 0; i < cols.length; i++)
			values[i] = row.get(cols[i].getName());
		this.tables.addRow(table, values);
	}

	/**
	 * Appends a row of values in the table's column order.
	 */
	public void writeRow(ObjectName table, Vector row) throws Exception
	{
		this.tables.addRow(table.getName(), row.toArray());
	}
}
