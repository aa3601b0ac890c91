package TaldaDex;

final class ColumnInfoLoader
  extends BaseSchemaLoader
{

  private final ConnectionContext connection2;

  protected ColumnInfoLoader(ConnectionContext connection, 
      MongoConnection options, String databaseName) throws Exception
  {
    super(options, databaseName);
    this.connection2 = connection;
  }

  @Override
  protected ColumnDefinition[] loadColumns(String tableName, String tableInfo) 
      throws Exception
  {
    // Lookup failures are logged, and the table is then treated as having no columns.
    try
    {
      return connection2.getColumns(
        databaseName, 
        tableName, 
        tableInfo
      );
    }
    catch (Exception e)
    {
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

    TableSchema dalc = null;
    try
    {
      dalc = TableSchemas.lookup(
        connection2, 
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
    // Without a cached schema, columns are inferred from the data instead.
    if (null == dalc) {
      return new CollectionSchemaLoader(
          connection, 
          databaseName
        ).loadColumns(tableInfo, resultSet); 
    }

    ColumnDefinition[] columns = new ColumnDefinition[cursor.size()];
    for (int i = 0; i < cursor.size(); i++)
    {
      SqlExpression field = (SqlExpression) cursor.get(i);

      ColumnDefinition tNode = null;
      // Column info already attached to the field takes precedence over the cached schema.
      if (field.getColumnInfo() != null)
      {
          tNode = field.getColumnInfo().getDefinition();
      }
      else
      {
        try
        {
          tNode = dalc.getColumn(field.getName());
        }
        catch (Exception ignored) { }  
      }

      // Without a definition the column counts as not nullable.
      ColumnStats histogram = new ColumnStats(field.getName(),
          tNode != null ? tNode.isNullable() : false
        );

      if (tNode != null)
      {
    	  int type = BaseSchemaLoader.fromTypeName(tNode.getTypeName()); 
          histogram.typeCounts[type]++;
      }
      else
      {
        // Columns with no definition are counted under type slot 2.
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
