package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The write command of cached rows for a data change: build takes the statement's collection and
 * columns, and the insert command of the rows (InsertCommand) is the query to send; it has no
 * field selector.
 */
class UpdateCommand
{
	private final ConnectionContext context;
	private final ConnectionSettings settings;
	private final RowMetadata[] rows;
	private byte[] query;

	UpdateCommand(ConnectionContext context, ConnectionSettings settings, RowMetadata[] rows)
	{
		this.context = context;
		this.settings = settings;
		this.rows = rows;
	}

	public void build(SqlNode statement) throws Exception
	{
		DataChange change = (DataChange) statement;
		List<ColumnRef> columns = new ArrayList<ColumnRef>();
		for (SqlExpression column : change.getColumns())
			columns.add(new ColumnRef(column.getName()));
		BsonWriter writer = new BsonWriter(null);
		InsertCommand insert = new InsertCommand(context, settings, rows, new StringBuilder(), writer);
		insert.setTarget(change.getQuery(), columns);
		insert.encode();
		query = writer.toByteArray();
	}

	public byte[] getQuery()
	{
		return query;
	}

	public byte[] getFieldSelector()
	{
		return new byte[0];
	}
}
