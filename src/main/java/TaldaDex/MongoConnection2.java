/*
 * Presents a MongoDB session as a metadata and SQL connection, sharing one server connection per
 * _userconnection key through a static registry. The constructor registers the context, open loads
 * settings and builds insert, update and delete batch handlers on the shared connection, and close
 * removes the registry entry. Metadata calls fill in the default catalog and database,
 * authenticate the shared connection against the target database, and delegate to schema loaders.
 * executeQuery sends a statement to a procedure call, a parameterized run, an aggregate or find
 * executor, or a shell-command parser. Batch calls route each statement to the handler for its
 * kind and remember which handler ran last, for the result getters.
 */
package TaldaDex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MongoConnection2 extends MetadataConnectionBase implements BatchHandler {
   private ConnectionContext context;
   /**
    * Taken from the registry entry in the constructor, then replaced in open by settings read from
    * the context's properties.
    */
   private ConnectionSettings settings;
   private String userConnectionKey;
   /**
    * Stays true when the SupportEnhancedSQL property is missing or fails to parse.
    */
   private boolean enhancedSqlSupported = true;
   /**
    * Static and so shared by every instance; each lookup in this class uses the same
    * userConnectionKey that the constructor registered.
    */
   private static final ReplicaSetRouter connectionRegistry = new ReplicaSetRouter();
   /**
    * The three handlers are created in open, so batching needs open to have run first.
    */
   private BatchHandler insertBatch;
   private BatchHandler updateBatch;
   private BatchHandler deleteBatch;
   /**
    * Handler that received the last statement; executeBatch acts only on it, and it is null
    * between batches.
    */
   private BatchHandler currentBatch;
   /**
    * Handler of the batch last run; the result getters read it between batches.
    */
   private BatchHandler lastBatch;
   private SchemaFileLocator schemaLocator;
   /**
    * Keyed by "<table>.rsd"; records whether schemaLocator found that file, so each table is
    * looked up at most once per open.
    */
   private HashMap<String, Boolean> rsdExistenceCache;
   /**
    * Maps a statement's SQL text to the statement that replaces it in addBatch when the table has
    * a schema file.
    */
   private HashMap<String, SqlStatement> remappedRequests;

   public MongoConnection2(ConnectionContext context) {
      super(context);
      this.context = context;
      this.userConnectionKey = this.context.getProperty("_userconnection");
      // add registers this context under the key; find then supplies the settings, which stay
      // unset if no entry comes back.
      connectionRegistry.add(this.userConnectionKey, context);
      RegistryEntry entry = connectionRegistry.find(this.userConnectionKey);
      if (entry != null) {
         this.settings = entry.settings;
      }

      try {
         this.enhancedSqlSupported = Strings.parseBoolean(this.context.getProperty("SupportEnhancedSQL"), true);
      } catch (Exception ignored) {
      }

   }

   @Override
   public String[] getCatalogs() throws Exception {
      return ((BaseConnection)this.context).getCatalogs();
   }

   @Override
   public NamedValues[] getSchemas(String catalog) throws Exception {
      if (catalog == null) {
         catalog = this.context.getDefaultCatalog();
      }

      // A configured database is returned as the only schema, without contacting the server.
      if (!Strings.isNullOrEmpty(this.settings.database)) {
         NamedValues db = new NamedValues(catalog, this.settings.database, null);
         return new NamedValues[]{db};
      } else {
         MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
         // Without one, the database list is read after authenticating against the authentication
         // database.
         mongo.authenticate(DatabaseNames.authDatabase);
         CollectionSchemaLoader loader = new CollectionSchemaLoader(mongo, catalog);
         return loader.getDatabases();
      }
   }

   @Override
   public TableMeta[] getTables(String catalog, String database, String collectionNamePattern) throws Exception {
      if (catalog == null) {
         catalog = this.context.getDefaultCatalog();
      }

      if (Strings.isNullOrEmpty(database)) {
         database = this.settings.database;
      }

      MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
      // A database passed in, or else the configured one, limits the listing to that database's
      // collections.
      if (!Strings.isNullOrEmpty(database)) {
         mongo.authenticate(database);
         CollectionSchemaLoader loader = new CollectionSchemaLoader(mongo, catalog);
         return loader.getCollections(database);
      } else {
         // No database configured: gather the collections of every database the user can access.
         NamedValues[] dbs = this.getSchemas(catalog);
         Vector allCollections = new Vector();

         for (NamedValues db : dbs) {
            try {
               // A database that fails authentication with a JsonException is left out of the
               // result instead of failing the call.
               mongo.authenticate(db.getLocalName());
            } catch (JsonException e) {
               continue;
            }

            TableMeta[] collections = (new CollectionSchemaLoader(mongo, catalog)).getCollections(db.getLocalName());

            for (TableMeta table : collections) {
               allCollections.add(table);
            }
         }

         return (TableMeta[])allCollections.toArray(new TableMeta[0]);
      }
   }

   @Override
   public TableMeta[] getViews(String catalog, String database, String collectionNamePattern) throws Exception {
      if (catalog == null) {
         catalog = this.context.getDefaultCatalog();
      }

      if (Strings.isNullOrEmpty(database)) {
         database = this.settings.database;
      }

      MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
      mongo.authenticate(database);
      ViewSchemaLoader loader = new ViewSchemaLoader(mongo, catalog);
      return loader.getViews(database);
   }

   @Override
   public ColumnDefinition[] getColumns(String catalog, String database, String collectionName) throws Exception {
      if (catalog == null) {
         catalog = this.context.getDefaultCatalog();
      }

      if (Strings.isNullOrEmpty(database)) {
         database = this.settings.database;
      }

      // If the name is still empty after falling back to the configured database, the call fails,
      // because columns are always read from one database.
      if (Strings.isNullOrEmpty(database)) {
         throw ErrorMessages3.formatError(null, "The Database can't be empty.", new Object[0]);
      } else {
         // A table with a schema file in Location takes its columns from that file.
         if (this.context instanceof BaseConnection) {
            ColumnDefinition[] declared = SchemaFile.readColumns((BaseConnection)this.context, catalog, database, collectionName);
            if (declared != null) {
               return declared;
            }
         }

         MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
         mongo.authenticate(database);
         QueryDefinition request = new QueryDefinition(catalog, database, collectionName);
         BaseSchemaLoader loader = null;
         // Loader choice, first match wins: a resolvable TableReference uses MappedSchemaLoader,
         // then hasIndexOn with true or the useFindApi setting uses ViewSchemaLoader, then
         // hasIndexOn with false uses CollectionSchemaLoader, and otherwise the collection is
         // reported as missing.
         if (TableReference.fromQueryAndContext(request, this.context) != null) {
            loader = new MappedSchemaLoader(mongo, catalog);
         }

         if (null == loader && (Utils.hasIndexOn(this.context, true, database, collectionName) || mongo.getSettings().useFindApi)) {
            loader = new ViewSchemaLoader(mongo, catalog);
         }

         if (null == loader && Utils.hasIndexOn(this.context, false, database, collectionName)) {
            loader = new CollectionSchemaLoader(mongo, catalog);
         }

         if (null == loader) {
            throw ErrorMessages3.formatError(null, "The collection '{0}' doesn't exist.", new Object[]{collectionName});
         } else {
            ColumnDefinition[] columns = loader.loadColumns(database, collectionName);
            if (this.context instanceof BaseConnection) {
               // When the context is a BaseConnection, the loaded columns are also passed to
               // SchemaFile.generateOnUse.
               SchemaFile.generateOnUse((BaseConnection)this.context, collectionName, columns);
            }
            // The base class's return value is discarded; the caller gets the loader's columns.
            super.getColumns(catalog, database, collectionName);
            return columns;
         }
      }
   }

   @Override
   public IndexInfo[] getIndexes(String catalog, String database, String collectionNamePattern) throws Exception {
      throw new FeatureNotSupportedException("Get_indexes is not supported.");
   }

   @Override
   public ProcedureInfo[] getProcedures(String catalog, String database, String collectionName) throws Exception {
      if (catalog == null) {
         catalog = this.context.getDefaultCatalog();
      }

      if (Strings.isNullOrEmpty(database)) {
         database = this.settings.database;
      }

      MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
      mongo.authenticate(database);
      CollectionSchemaLoader loader = new CollectionSchemaLoader(mongo, catalog);
      // The procedure scripts come first, then the stored functions.
      List<ProcedureInfo> procedures = ScriptProcedures.getProcedures(this.context, catalog, database);
      procedures.addAll(Arrays.asList(loader.getProcedures(database)));
      return procedures.toArray(new ProcedureInfo[0]);
   }

   @Override
   public ProcParamInfo[] getProcedureParameters(String catalog, String database, String collectionName) throws Exception {
      if (catalog == null) {
         catalog = this.context.getDefaultCatalog();
      }

      if (Strings.isNullOrEmpty(database)) {
         database = this.settings.database;
      }

      MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
      mongo.authenticate(database);
      CollectionSchemaLoader loader = new CollectionSchemaLoader(mongo, catalog);
      // Same order as getProcedures: script parameters first, then those of stored functions.
      List<ProcParamInfo> parameters = ScriptProcedures.getProcedureParameters(this.context, catalog, database, collectionName);
      parameters.addAll(Arrays.asList(loader.getProcedureParameters(database, collectionName)));
      return parameters.toArray(new ProcParamInfo[0]);
   }

   @Override
   public CacheResult getCachedResult(QueryRequest query) throws Exception {
      // Always null, so no result is served from a cache by this connection.
      return null;
   }

   @Override
   public CacheResult executeQuery(QueryRequest query, StatusListener notice, int executionMode) throws Exception {
      SqlStatement statement = query.getStatement();
      QueryDefinition request = statement.getParsed() != null ? statement.getParsed().getQuery() : null;
      String authDb;
      // Authentication uses the database the statement names, else the configured one; a
      // JsonException there is reported as a missing database.
      if (request != null && request.getDatabase() != null) {
         authDb = request.getDatabase();
      } else {
         authDb = this.settings.database;
      }

      MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);

      try {
         mongo.authenticate(authDb);
      } catch (JsonException e) {
         throw ErrorMessages3.formatError("executeQuery", "The database '{0}' doesn't exist.", new Object[]{authDb});
      }

      // EXEC/CALL runs the procedure's script, or the driver's own procedure.
      if (statement.getParsed() instanceof CallStatement) {
         return ProcedureCall.execute(this.context, mongo, this, query, notice, executionMode);
      }

      // Run the enhanced SQL passes over the parsed statement.
      if (this.enhancedSqlSupported && query.getStatement().getParsed() != null && query.getStatement().getParsed().getEnhancedParts() != null) {
         SqlStatement extended = new SqlStatement(query.getStatement().getParsed());
         new EnhancedSqlRewriter().process(extended);
         new EnhancedSqlFinalizer().process(extended);
      }

      // Statements with bound parameters go to ParameterizedQueryExecutor; for a SELECT the result
      // is wrapped in a ProjectedResult using the parsed projection.
      if (query.getParameters() != null && query.getParameters().size() > 0 && statement.getParsed() != null) {
         QueryOutput output = new ParameterizedQueryExecutor(this.context, mongo, query, notice).execute();
         if (query.getStatement().getType() == StatementType.SELECT) {
            return new ProjectedResult(output.getResult(), query.getStatement().getParsed().getProjection());
         }

         return output.getResult();
      }

      // A SELECT without a table (SELECT 1) has no schema to look up.
      if (query.getStatement().getType() == StatementType.SELECT && request != null) {
         // Rewrites the statement with the schema found for authDb and the request's collection
         // before it runs.
         new BsonPathRewriter(TableSchemas.lookup(this.context, null, authDb, request.getCollection())).rewrite(query.getStatement());
      }

      if (request != null || statement.getSelect() != null) {
         QueryExecutor executor;
         // A statement whose table resolves to a TableReference runs as an aggregation; any other
         // runs as a find, whose last argument is true only when executionMode is 16.
         if (TableReference.fromQueryAndContext(request, this.context) != null) {
            executor = new AggregateExecutor(this.context, mongo, statement.getParsed(), notice);
         } else {
            executor = new FindExecutor(this.context, mongo, statement.getParsed(), notice, executionMode == 16);
         }

         return executor.execute().getResult();
      }

      // Without a parsed query the statement is treated as a shell command.
      ShellCommandParser shell = new ShellCommandParser(statement.getSql());

      try {
         shell.parse();
      } catch (Exception e) {
         throw ErrorMessages3.formatError("executeQuery", "Unable to parse the shell command, {0}, {1}.", new Object[]{statement.getSql(), Strings.errorMessage(e)});
      }

      QueryExecutor executor;
      // A shell command with more than one operation runs as an aggregation, and a single
      // operation runs as a find.
      if (shell.getRequest().getOperations().size() > 1) {
         executor = new AggregateExecutor(this.context, mongo, shell.getRequest(), null);
      } else {
         executor = new FindExecutor(this.context, mongo, shell.getRequest(), null, false);
      }

      QueryOutput output = executor.execute();
      if (null != output) {
         return output.getResult();
      }

      // A null output is reported as an unsupported query through onStatus, and an empty result is
      // returned instead of an error.
      mongo.onStatus(ErrorMessages3.format("The query '{0}' is not supported.", new Object[]{statement.getSql()}), 0);
      return new EmptyResult();
   }

   /**
    * The server version the session's connection read from buildinfo when it opened.
    */
   static String serverVersion(BaseConnection session) throws Exception {
      // Reads the readMode from the settings of the registry connection for the session's
      // _userconnection key and returns it as text.
      return connectionRegistry.getConnection(session.getProperty("_userconnection")).getSettings().readMode.toString();
   }

   @Override
   public void testConnection() throws Exception {
      // Uses a new connection rather than the registry's, and closes it on every path, including a
      // failed authentication.
      MongoConnection mongo = new MongoConnection(this.context, this.context.getLogger(), this.settings, this.userConnectionKey);
      mongo.open();
      if (Strings.isNullOrEmpty(this.settings.database)) {
         mongo.close();
      } else {
         try {
            mongo.authenticate(this.settings.database);
         } catch (JsonException e) {
            throw ErrorMessages3.formatError("executeQuery", "The database '{0}' doesn't exist.", new Object[]{this.settings.database});
         } finally {
            mongo.close();
         }
      }

   }

   @Override
   public void open() throws Exception {
      this.settings = ConnectionSettings.fromProperties(this.context);
      connectionRegistry.getConnection(this.userConnectionKey);
      if (this.context instanceof BaseConnection) {
         super.open();
      }

      MongoConnection mongo = connectionRegistry.getConnection(this.userConnectionKey);
      // All three handlers share the registry's connection for this key.
      this.insertBatch = new InsertBatchOperation(this.context, mongo);
      this.updateBatch = new UpdateBatchOperation(this.context, mongo);
      this.deleteBatch = new DeleteOperation(this.context, mongo);
      if (this.context instanceof BaseConnection) {
         this.schemaLocator = new SchemaFileLocator((BaseConnection)this.context, null);
      }

      // Both caches start empty on each open, so schema-file lookups are repeated after a reopen.
      this.rsdExistenceCache = new HashMap<>();
      this.remappedRequests = new HashMap<>();
   }

   @Override
   public void close() throws Exception {
      // Only the registry entry is removed; the batch handlers and caches are left in place.
      connectionRegistry.remove(this.userConnectionKey);
   }

   @Override
   public TransactionContext getTransactionContext() throws Exception {
      return null;
   }

   @Override
   public void addBatch(SqlStatement request) throws Exception {
      // Unlike the overload that takes a status listener, this one ignores statements other than
      // INSERT, UPDATE and DELETE without an error.
      if (request.getInsert() != null) {
         this.insertBatch.addBatch(request);
         this.currentBatch = this.insertBatch;
      } else if (request.getUpdate() != null) {
         this.updateBatch.addBatch(request);
         this.currentBatch = this.updateBatch;
      } else if (request.getDelete() != null) {
         this.deleteBatch.addBatch(request);
         this.currentBatch = this.deleteBatch;
      }

   }

   @Override
   public void addBatch(SqlStatement request, StatusListener status) throws Exception {
      // The schema-file check and remapping happen only for the first statement of a batch, while
      // no handler is current.
      if (this.currentBatch == null) {
         // Tables that have a schema file may have their statement replaced by a remapped one.
         String rsdKey = request.getParsed().getTableName() + "." + "rsd";
         Boolean isRsdCaptured;
         if (this.rsdExistenceCache.containsKey(rsdKey)) {
            isRsdCaptured = this.rsdExistenceCache.get(rsdKey);
         } else {
            isRsdCaptured = this.schemaLocator.find(rsdKey) != null;
            this.rsdExistenceCache.put(rsdKey, isRsdCaptured);
         }

         // The remapped statement is used only when the table has a schema file and this exact SQL
         // text was registered.
         if (isRsdCaptured && this.remappedRequests.containsKey(request.getSql())) {
            request = this.remappedRequests.get(request.getSql());
         }
      }

      // If kinds are mixed, currentBatch ends up as the handler of the last statement added.
      if (request.getInsert() != null) {
         this.insertBatch.addBatch(request, status);
         this.currentBatch = this.insertBatch;
      } else if (request.getUpdate() != null) {
         this.updateBatch.addBatch(request, status);
         this.currentBatch = this.updateBatch;
      } else if (request.getDelete() != null) {
         this.deleteBatch.addBatch(request, status);
         this.currentBatch = this.deleteBatch;
      }

      // Throws only when no batch has started and the statement is not INSERT, UPDATE or DELETE;
      // such a statement after one of those passes without an error.
      if (this.currentBatch == null) {
         throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
      }
   }

   @Override
   public void executeBatch() throws Exception {
      if (this.currentBatch == null) {
         throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
      } else {
         // Set before running, so if the run throws, both fields point at this handler and the
         // getters still answer.
         this.lastBatch = this.currentBatch;
         this.currentBatch.executeBatch();
         // Clearing it ends the batch; result getters then read the batch just run.
         this.currentBatch = null;
      }
   }

   @Override
   public int[] getUpdateCounts() throws Exception {
      // During a batch the current handler answers, after executeBatch the handler last run
      // answers, and before any batch the call throws.
      BatchHandler batch = this.currentBatch != null ? this.currentBatch : this.lastBatch;
      if (batch == null) {
         throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
      } else {
         return batch.getUpdateCounts();
      }
   }

   @Override
   public int getUpdateCount(int index) {
      BatchHandler batch = this.currentBatch != null ? this.currentBatch : this.lastBatch;
      if (batch == null) {
         throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
      } else {
         return batch.getUpdateCount(index);
      }
   }

   @Override
   public Exception getBatchError(int index) {
      BatchHandler batch = this.currentBatch != null ? this.currentBatch : this.lastBatch;
      if (batch == null) {
         throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
      } else {
         return batch.getBatchError(index);
      }
   }

   @Override
   public int getBatchSize() {
      BatchHandler batch = this.currentBatch != null ? this.currentBatch : this.lastBatch;
      if (batch == null) {
         throw new IllegalArgumentException(ErrorMessages3.format("Invalid batch operation."));
      } else {
         return batch.getBatchSize();
      }
   }
}
