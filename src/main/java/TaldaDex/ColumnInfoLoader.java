/*
 * Loads column definitions for a table, either straight from the connection context or, for a
 * statement result, by matching each result field to a table schema. For a statement result it
 * builds each column with type statistics. Failed lookups are reported through the inherited
 * connection's status callback rather than thrown. Without a schema the work passes to
 * CollectionSchemaLoader.
 */
package TaldaDex;

final class ColumnInfoLoader
  extends BaseSchemaLoader
{

  private final ConnectionContext connectionContext;

  protected ColumnInfoLoader(ConnectionContext connection, 
      MongoConnection mongoConnection, String databaseName) throws Exception
  {
    super(mongoConnection, databaseName);
    this.connectionContext = connection;
  }

  @Override
  protected ColumnDefinition[] loadColumns(String tableName, String tableInfo) 
      throws Exception
  {
    try
    {
      return connectionContext.getColumns(
        databaseName, 
        tableName, 
        tableInfo
      );
    }
    catch (Exception e)
    {
      // The failure is reported with level 0 and an empty array is returned, so callers see no
      // columns instead of an exception.
      connection.onStatus(Strings.getMessage(e), 0);
    }
    return new ColumnDefinition[0];
  }

  @Override
  protected ColumnDefinition[] loadColumns(String tableInfo, Object resultSet)
    throws Exception
  {
    DataChange statement = (DataChange) resultSet;
    java.util.List cursor = statement.getColumns();
    QueryDefinition queryInfo = statement.getQuery();

    TableSchema schema = null;
    try
    {
      schema = TableSchemas.lookup(
        connectionContext, 
        databaseName, 
        tableInfo, 
        queryInfo.getName()
      );
    }
    catch (Exception e)
    {
      connection.onStatus(
        Strings.getMessage(e), 
        0
      );
    }
    // Covers both a lookup that threw and one that found nothing.
    if (null == schema) {
      return new CollectionSchemaLoader(
          connection, 
          databaseName
        ).loadColumns(tableInfo, resultSet); 
    }

    ColumnDefinition[] columns = new ColumnDefinition[cursor.size()];
    for (int i = 0; i < cursor.size(); i++)
    {
      SqlExpression field = (SqlExpression) cursor.get(i);

      ColumnDefinition definition = null;
      // A definition already attached to the field wins; otherwise it is looked up in the schema
      // by field name, and a failed lookup leaves it null.
      if (field.getColumnInfo() != null)
      {
          definition = field.getColumnInfo().getDefinition();
      }
      else
      {
        try
        {
          definition = schema.getColumn(field.getName());
        }
        catch (Exception ignored) { }  
      }

      ColumnStats histogram = new ColumnStats(field.getName(),
          definition != null ? definition.isNullable() : false
        );

      // Each column gets one type count: at the index of its schema type name, or at index 2 when
      // no definition was found.
      if (definition != null)
      {
    	  int type = BaseSchemaLoader.fromTypeName(definition.getTypeName()); 
          histogram.typeCounts[type]++;
      }
      else
      {
        histogram.typeCounts[2]++;
      }

      columns[i] = BaseSchemaLoader.columnFactory.createColumnFromField(
        i, 
        databaseName, 
        tableInfo, 
        field, 
        queryInfo, 
        histogram, 
        connection
      );
    }
    return columns;
  }
}
