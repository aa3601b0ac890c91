package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of queries on the server's collections, as the collection's schema describes
 * them.
 */
final class ServerSession
{
	private final MongoConnection connection;
	private final String catalog;

	public ServerSession(MongoConnection connection, String catalog)
	{
		this.connection = connection;
		this.catalog = catalog;
	}

	/**
	 * The column of each select item of the query (a column of its table, named by the item),
	 * shown under the item's alias. A column the table doesn't have is an error.
	 */
	public ColumnDefinition[] describeColumns(String database, ProcedureStatement query) throws Exception
	{
		QueryDefinition table = query.getFrom();
		TableSchema schema = TableSchemas.lookup(this.connection.getClient(), this.catalog, database, table.getCollection());
		List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		for (Expression item : query.getSelectList())
		{
			String name = item.getColumnName() != null ? item.getColumnName() : item.getName();
			// a column read from another path (BsonPathRewriter) is bound to its definition
			ColumnDefinition c = item.getBinding() != null ? item.getBinding().getDefinition() : schema.getColumn(name);
			ColumnDefinition column = ColumnDefinition.copyWith(c, columns.size(), c.getCatalog(), c.getSchema(),
					c.getTableName(), c.getBaseTableName(), c.getColumnName(), c.getBaseColumnName(), c.getTypeName(),
					c.getDataType(), c.getColumnSize(), c.getPrecision(), c.getScale(), c.isAutoIncrement(),
					c.isReadOnly(), c.isHidden(), c.isNullable(), c.isUnique(), c.isPrimaryKey(), c.isForeignKey(),
					c.getDescription(), c.getReference());
			column.setAlias(item.getAlias());
			columns.add(column);
		}
		return columns.toArray(new ColumnDefinition[0]);
	}
}
