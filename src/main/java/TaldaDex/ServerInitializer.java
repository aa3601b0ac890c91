/*
 * Prepares the query for an ObjectRefStatement. It builds a RequestMessage for the current
 * database and table with the configured timeout and applies limit and skip. It then resolves the
 * result columns and returns them in a ResultSetAdapter around a QueryCursor that uses the
 * supplied dispatcher.
 */
package TaldaDex;

final class ServerInitializer extends StatementExecutor {

   private final RowDispatcher dispatcher;


   protected ServerInitializer(ConnectionContext connectionContext, MongoConnection session, StatementPart statement, RowDispatcher dispatcher) {
      super(connectionContext, session, statement, new QueryOptions());
      this.dispatcher = dispatcher;
   }

   @Override
   protected CacheResult prepare() throws Exception {
      ObjectRefStatement osStatement = (ObjectRefStatement)this.statement;
      this.request = new RequestMessage(this.database.getName(), this.tableName, this.settings.slaveOk); this.request.timeout = this.options.timeout;
      // -1 means the statement set no limit, so the request's numberToReturn is left as it is;
      // skip below follows the same rule.
      if(osStatement.getLimit() != -1) {
         this.request.numberToReturn = osStatement.getLimit();
      }

      if(osStatement.getSkip() != -1) {
         this.request.numberToSkip = osStatement.getSkip();
      }

      this.columnResolver = new StatementColumnResolver(this.context, this.connection, this.context.getSchema());
      // Only the first character of periodsSeparator is used to split the column list into paths,
      // so an empty separator makes charAt throw.
      this.exchange = new ExchangeContext(this.settings, ColumnSpec.parse(osStatement.getColumnList(), this.settings.periodsSeparator.charAt(0)));
      ColumnDefinition[] columns = this.columnResolver.getColumns(this.tableName, this.statement);
      return new ResultSetAdapter(columns, new QueryCursor(this.connection, this.request, this.exchange, this.dispatcher), this.context);
   }
}
