package TaldaDex;

import java.sql.Types;

/**
 * What a buffered result set lays over its rows: the columns it returns (select-list expressions,
 * each with its column info), the table they come from, and the stream factory binary values are
 * opened with.
 */
public class ResultBuffer
{
	private final ItemList<Expression> columns;
	private final ObjectName table;
	private final StreamFactory streamFactory;

	public ResultBuffer(ItemList<Expression> columns, ObjectName table, StreamFactory streamFactory)
	{
		this.columns = columns == null ? new ItemList<Expression>() : columns;
		this.table = table;
		this.streamFactory = streamFactory;
		for (Expression e : this.columns)
		{
			if (e.getInfo() == null)
			{
				String label = e.getAlias() != null ? e.getAlias() : (e.getColumnName() != null ? e.getColumnName() : e.getName());
				int type = e.getResultType() == Types.OTHER ? Types.VARCHAR : e.getResultType();
				e.setInfo(new ExpressionColumnInfo(new ColumnDefinition(label, type, SqlTypes.defaultLength(type))));
			}
		}
	}

	/**
	 * The columns of a statement's result: the select list of the command's SELECT (or none) over
	 * the table the statement names.
	 */
	public static ResultBuffer of(StatementPart statement, BaseCommand command, TypeConverter converter)
	{
		SqlStatement sql = command == null ? null : command.getSqlStatement();
		ObjectRefStatement select = sql == null ? null : sql.getSelect();
		ObjectName table = statement != null ? statement.getTable() : null;
		if (table == null && select != null && select.getFrom() != null)
		{
			QueryDefinition from = select.getFrom();
			table = new ObjectName(from.getCatalog(), from.getSchema(), from.getTable());
		}
		return new ResultBuffer(select == null ? null : select.getProjection(), table, new StreamFactory(converter));
	}

	public ItemList<Expression> getColumns()
	{
		return this.columns;
	}

	public ObjectName getTable()
	{
		return this.table;
	}

	public StreamFactory getStreamFactory()
	{
		return this.streamFactory;
	}
}
