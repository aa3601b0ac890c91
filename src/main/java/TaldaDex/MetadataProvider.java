/*
 * Serves a fixed set of sys_* metadata tables through SQL SELECTs. getColumns maps a table name to
 * its column schema. Each schema is built once into a static list, guarded by one static lock, and
 * copied into a new ColumnTable on every call. executeMetadata checks that the statement is a
 * SELECT and binds the FROM table to that schema. It then reads filter values such as SchemaName
 * or TableName out of the WHERE clause and routes to a row builder that asks the connection for
 * data. Those filter values are stored in instance fields before the row builders run, because the
 * builders read them back to apply pattern filters after fetching. Extra columns for the tables,
 * views and column tables come from driver default settings, parsed into ColumnMapping name/value
 * pairs.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the base metadata provider and a MetadataSource, so callers reach the sys_* tables
 * through getColumns for their shape and executeMetadata for their rows.
 */
public class MetadataProvider extends MetadataProviderBase implements MetadataSource {

   /**
    * Monitor for the lazy, one-time construction of every static column list below. One lock
    * serves all the builders, so two different sys_* schemas are never built at the same moment.
    */
   private static Object lock;
   /**
    * The schema lists stay null until their getter first runs, then are shared by all instances.
    * Getters return a fresh ColumnTable over an array made by toArray, so callers receive their
    * own array rather than the list itself.
    */
   private static List<ColumnDefinition> catalogColumns;
   private static List<ColumnDefinition> schemaColumns;
   private static List<ColumnDefinition> tablesViewsColumns;
   private static List<ColumnDefinition> tablesColumns;
   private static List<ColumnDefinition> viewsColumns;
   private static List<ColumnDefinition> tableColumnsColumns;
   private static List<ColumnDefinition> viewColumnsColumns;
   private static List<ColumnDefinition> procedureColumns;
   private static List<ColumnDefinition> procedureParameterColumns;
   private static List<ColumnDefinition> keyColumns;
   private static List<ColumnDefinition> connectionPropsColumns;
   private static List<ColumnDefinition> sqlInfoColumns;
   private static List<ColumnDefinition> queryStatsColumns;
   private static List<ColumnDefinition> syncStatusColumns;
   private static List<ColumnDefinition> identityColumns;
   private static List<ColumnDefinition> indexColumns;
   private static List<ColumnDefinition> optionsColumns;
   private static List<ColumnDefinition> informationColumns;
   /**
    * Custom extra-column mappings, each parsed at most once from driver defaults by the load*
    * helpers. The row builders read these same lists to fill the extra columns that the schema
    * builders declared.
    */
   private static List<ColumnMapping> customTableColumns;
   private static List<ColumnMapping> customViewColumns;
   private static List<ColumnMapping> customTables;
   private static List<ColumnMapping> customViews;
   /**
    * Union of the custom table and view mappings, rebuilt whenever the sys_tablesviews schema is
    * first built.
    */
   private static List<ColumnMapping> customTablesAndViews;
   /**
    * These values match the int mode that executeMetadata passes to getColumnRows as literals: 1
    * for all columns, 2 for keys, 3 for primary keys, 4 for foreign keys.
    */
   private static final int MODE_ALL = 1;
   private static final int MODE_KEY = 2;
   private static final int MODE_PRIMARY_KEY = 3;
   private static final int MODE_FOREIGN_KEY = 4;
   private static String foreignKeyNameFormat;
   /**
    * Raw filter values read from the WHERE clause by executeMetadata, kept unmodified here. The
    * row builders check these with Strings.isPattern and, when a value is a pattern, apply it as a
    * post-fetch filter on the fetched list.
    */
   private String schemaName;
   private String tableName;
   private String columnName;
   private String procedureName;
   /**
    * Set only when the supplied context is a BaseConnection; otherwise it stays null and every
    * method that dereferences it would fail.
    */
   private BaseConnection connection;
   /**
    * Taken from the connection once, in the constructor. When it is null, or when it returns an
    * empty name, getColumnRows falls back to SqlTypes for the type name.
    */
   private DataTypeMapper dataTypeMapper;


   /**
    * The base class receives the context as given. The typed field and the data type mapper are
    * filled only for a BaseConnection. parseCustomColumns relies on the null case, which builds an
    * instance with no connection just to own ColumnMapping objects.
    */
   public MetadataProvider(ConnectionContext connection) {
      super(connection, null);
      if(connection instanceof BaseConnection) {
         this.connection = (BaseConnection)connection;
         this.dataTypeMapper = this.connection.getDataTypeExtension();
      }

   }

   /**
    * A context that is not a BaseConnection is ignored and the previous connection is kept.
    * dataTypeMapper is not re-read here, so it keeps the value taken in the constructor.
    */
   @Override
   public void setConnection(ConnectionContext connection) {
      if(connection instanceof BaseConnection) {
         this.connection = (BaseConnection)connection;
      }

   }

   /**
    * Each query gets a new MetadataCursor; no state from this provider is shared with it here.
    */
   @Override
   public CacheResult createCursor(QueryRequest query) throws Exception {
      return new MetadataCursor(query);
   }

   @Override
   public ConnectionContext getConnection() {
      return this.connection;
   }

   /**
    * Delegates to the connection's dialect factory, so this requires a connection to have been
    * set.
    */
   @Override
   public ProviderConfiguration getConfiguration() {
      return this.connection.getDialectFactory();
   }

   /**
    * Resolves a sys_* name, compared case-insensitively, to its column schema. The catalog and
    * schema arguments are not consulted. A name outside the list throws a JsonException whose
    * message includes the requested name, so an unknown sys_* table fails before any rows are
    * read.
    */
   @Override
   public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception {
      ColumnTable tbl = null;
      if(Strings.equalsIgnoreCase("sys_catalogs", tableName)) {
         tbl = this.getCatalogsTable();
      } else if(Strings.equalsIgnoreCase("sys_schemas", tableName)) {
         tbl = this.getSchemasTable();
      } else if(Strings.equalsIgnoreCase("sys_tables", tableName)) {
         tbl = this.getTablesTable();
      } else if(Strings.equalsIgnoreCase("sys_views", tableName)) {
         tbl = this.getViewsTable();
      } else if(Strings.equalsIgnoreCase("sys_tablesviews", tableName)) {
         tbl = this.getTablesViewsTable();
      } else if(Strings.equalsIgnoreCase("sys_tablecolumns", tableName)) {
         tbl = this.getTableColumnsTable();
      } else if(Strings.equalsIgnoreCase("sys_viewcolumns", tableName)) {
         tbl = this.getViewColumnsTable();
      } else if(Strings.equalsIgnoreCase("sys_procedures", tableName)) {
         tbl = this.getProceduresTable();
      } else if(Strings.equalsIgnoreCase("sys_procedureparameters", tableName)) {
         tbl = this.getProcedureParametersTable();
      } else if(Strings.equalsIgnoreCase("sys_keycolumns", tableName)) {
         tbl = this.getKeyColumnsTable();
      } else if(!Strings.equalsIgnoreCase("sys_connection_props", tableName) && !Strings.equalsIgnoreCase("sys_connection_properties", tableName)) {
         if(Strings.equalsIgnoreCase("sys_sqlinfo", tableName)) {
            tbl = this.getSqlInfoTable();
         } else if(Strings.equalsIgnoreCase("sys_querystats", tableName)) {
            tbl = this.getQueryStatsTable();
         } else if(Strings.equalsIgnoreCase("sys_syncstatus", tableName)) {
            tbl = this.getSyncStatusTable();
         } else if(Strings.equalsIgnoreCase("sys_identity", tableName)) {
            tbl = this.getIdentityTable();
         } else if(Strings.equalsIgnoreCase("sys_indexes", tableName)) {
            tbl = this.getIndexesTable();
         } else if(Strings.equalsIgnoreCase("sys_options", tableName)) {
            tbl = this.getOptionsTable();
         } else {
            // Reaching this point means no other name matched. Anything other than sys_information
            // is rejected here.
            if(!Strings.equalsIgnoreCase("sys_information", tableName)) {
               throw new JsonException("", ErrorFactory.format("The table [{0}] does not exist.", new Object[]{tableName}));
            }

            tbl = this.getInformationTable();
         }
      } else {
         tbl = this.getConnectionPropsTable();
      }

      return tbl.getColumns();
   }

   /**
    * Answers a SELECT against a sys_* table. The statement's table is resolved and bound to its
    * schema, the filter values are pulled from WHERE, the table name picks a row builder, and the
    * rows are wrapped in a ListResult. mode decides whether only the schema or also the rows are
    * returned.
    */
   @Override
   public CacheResult executeMetadata(QueryRequest query, ParameterCollection info, int mode) throws Exception {
      SqlStatement statement = query.getStatement();
      // Metadata tables only accept SELECT; any other statement kind is reported as a 400 request
      // error before any lookup.
      if(statement.getSelect() == null) {
         throw RequestErrors.create(400, ErrorFactory.message("Only SELECT queries can be executed on metadata tables."));
      } else {
         ObjectRefStatement from = statement.getSelect();
         QueryDefinition resolved = from.getTable();
         // Keys are the lower-cased FROM name, mapped to that table's schema.
         // MetadataQueryResolver and MetadataTableSource both receive this map, so the name case
         // must stay consistent with how they look it up.
         Hashtable definitions = new Hashtable();
         // Without a resolved table name no schema is bound. The query still proceeds and is
         // routed by from.getTableName below.
         if(resolved != null && !Strings.isEmpty(resolved.getTable())) {
            // An unknown table name throws from getColumns here, so a bad FROM name fails before
            // the WHERE clause is read.
            ColumnDefinition[] data = this.getColumns(resolved.getCatalog(), resolved.getSchema(), resolved.getTable());
            if(!Strings.isEmpty(from.getTableName())) {
               definitions.put(from.getTableName().toLowerCase(), new ColumnTable(data));
            }

            MetadataQueryResolver qif = new MetadataQueryResolver(this.connection);
            // Resolution must run before the source is attached, because the source is built with
            // the same resolver instance and the filled definitions map.
            qif.resolve(statement, definitions);
            from.setSource(new MetadataTableSource(this.connection, qif, resolved.getCatalog(), resolved.getSchema(), resolved.getTable(), definitions));
         }

         // Schema-only requests return an empty row list with the same select, so the caller still
         // sees the column layout without any call to the data source.
         if(ExecutionModes.isSchemaOnly(mode)) {
            return new ListResult(new ArrayList(), from, this.connection, null);
         } else {
            Object tbl = null;
            Object cols = null;
            Object filter = null;
            int pseudocolumns = 0;
            // The flag is read as text from WHERE; a missing or unparsable value counts as false.
            boolean isPseudoColumn = Strings.toBoolean(this.getStringValue(from, "IsPseudoColumn", info), false);
            String catalogName = this.getStringValue(from, "CatalogName", info);
            // These three lookups also accept a parent alias and keep the raw text. The row
            // builders later compare these fields against Strings.isPattern.
            this.schemaName = this.getValueByNameOrAlias(from, "SchemaName", info, true);
            this.tableName = this.getValueByNameOrAlias(from, "TableName", info, true);
            this.columnName = this.getValueByNameOrAlias(from, "ColumnName", info, true);
            // One builder is reused for the schema, table, column and procedure checks below. When
            // isPattern is false, its text becomes the exact name sent to the connection. When
            // isPattern is true, null is sent instead, and the raw pattern is applied afterwards
            // by the row builder's filter call.
            StringBuilder schemaPattern = new StringBuilder();
            String schemaName;
            // No value was found with alias matching, so a plain name lookup without the parent
            // alias is tried. A value found this way is passed to the connection as is.
            if(this.schemaName == null) {
               schemaName = this.getStringValue(from, "SchemaName", info);
            } else {
               schemaName = Strings.isPattern(this.schemaName, schemaPattern)?null: schemaPattern.toString();
            }

            String tableName;
            if(this.tableName == null) {
               tableName = this.getStringValue(from, "TableName", info);
            } else {
               tableName = Strings.isPattern(this.tableName, schemaPattern)?null: schemaPattern.toString();
            }

            String columnName;
            if(this.columnName == null) {
               columnName = this.getStringValue(from, "ColumnName", info);
            } else {
               columnName = Strings.isPattern(this.columnName, schemaPattern)?null: schemaPattern.toString();
            }

            // The whole WHERE clause is evaluated once. Rows are fetched only when there is no
            // WHERE, or when it evaluates to something non-null that is not FALSE. A null result
            // or FALSE leaves rows null, which yields an empty result at the end.
            TypedValue condition = from.getWhere() == null?null: from.getWhere().evaluate();
            List rows = null;
            if(from.getWhere() == null || condition != null && !condition.equals(Boolean.FALSE)) {
               // Routing uses the FROM name as written, not the resolved table, and compares it
               // case-insensitively just as getColumns does.
               if(Strings.equalsIgnoreCase("sys_catalogs", from.getTableName())) {
                  rows = this.getCatalogRows();
               } else if(Strings.equalsIgnoreCase("sys_schemas", from.getTableName())) {
                  rows = this.getSchemaRows(catalogName);
               } else if(Strings.equalsIgnoreCase("sys_tables", from.getTableName())) {
                  // Every TableType value in WHERE is collected, so a list such as TableType IN
                  // ('TABLE','SYSTEM TABLE') reaches the connection as an array.
                  rows = this.getTables(catalogName, schemaName, tableName, this.getParameterValues(from, "TableType", info), customTables);
               } else if(Strings.equalsIgnoreCase("sys_views", from.getTableName())) {
                  rows = this.getViews(catalogName, schemaName, tableName, customViews);
               } else if(Strings.equalsIgnoreCase("sys_tablesviews", from.getTableName())) {
                  rows = this.getTablesViews(catalogName, schemaName, tableName);
               } else if(Strings.equalsIgnoreCase("sys_tablecolumns", from.getTableName())) {
                  // IsKey = true in WHERE narrows the result to primary-key columns (mode 3);
                  // otherwise all columns (mode 1). The custom table-column mappings add their
                  // extra fields to each row.
                  rows = this.getColumnRows(catalogName, schemaName, tableName, columnName, Strings.toBoolean(this.getStringValue(from, "IsKey", info), false)?3: 1, isPseudoColumn, customTableColumns);
               } else if(Strings.equalsIgnoreCase("sys_viewcolumns", from.getTableName())) {
                  rows = this.getColumnRows(catalogName, schemaName, tableName, columnName, Strings.toBoolean(this.getStringValue(from, "IsKey", info), false)?3: 1, isPseudoColumn, customViewColumns);
               } else if(Strings.equalsIgnoreCase("sys_indexes", from.getTableName())) {
                  rows = this.getIndexRows(catalogName, schemaName, tableName);
               } else if(Strings.equalsIgnoreCase("sys_procedures", from.getTableName())) {
                  // Procedure queries re-read catalog and schema by plain name, replacing the
                  // pattern-derived schemaName. The procedure name goes through the same isPattern
                  // check as the other names.
                  catalogName = this.getStringValue(from, "CatalogName", info);
                  schemaName = this.getStringValue(from, "SchemaName", info);
                  this.procedureName = this.getStringValue(from, "ProcedureName", info);
                  rows = this.getProcedureRows(catalogName, schemaName, Strings.isPattern(this.procedureName, schemaPattern)?null: schemaPattern.toString());
               } else if(Strings.equalsIgnoreCase("sys_procedureparameters", from.getTableName())) {
                  catalogName = this.getStringValue(from, "CatalogName", info);
                  schemaName = this.getStringValue(from, "SchemaName", info);
                  this.procedureName = this.getStringValue(from, "ProcedureName", info);
                  rows = this.getProcedureParameterRows(catalogName, schemaName, Strings.isPattern(this.procedureName, schemaPattern)?null: schemaPattern.toString());
               } else if(Strings.equalsIgnoreCase("sys_keycolumns", from.getTableName())) {
                  // Key columns use mode 4 (foreign keys only) when IsForeignKey = true, otherwise
                  // mode 2 (primary keys plus foreign keys). No custom mappings apply to this
                  // table.
                  rows = this.getColumnRows(catalogName, schemaName, tableName, columnName, Strings.toBoolean(this.getStringValue(from, "IsForeignKey", info), false)?4: 2, isPseudoColumn, null);
               } else if(!Strings.equalsIgnoreCase("sys_connection_props", from.getTableName()) && !Strings.equalsIgnoreCase("sys_connection_properties", from.getTableName())) {
                  if(Strings.equalsIgnoreCase("sys_sqlinfo", from.getTableName())) {
                     // The raw WHERE expression is passed so that a single comparison such as NAME
                     // = 'COUNT' can narrow the fixed list.
                     rows = this.getFilteredSqlInfo(from.getWhere(), this.connection);
                  } else if(Strings.equalsIgnoreCase("sys_querystats", from.getTableName())) {
                     // Both filters are optional. They are passed as found, possibly null, to the
                     // session lookup.
                     String queryId = this.getStringValue(from, "Id", info);
                     String connectionId = this.getStringValue(from, "ConnectionId", info);
                     rows = this.getQueryStats(connectionId, queryId);
                  } else if(Strings.equalsIgnoreCase("sys_syncstatus", from.getTableName())) {
                     // The Query filter holds SQL text that getSyncStatus parses to obtain its
                     // criteria.
                     rows = this.getSyncStatus(this.getStringValue(from, "Query", info));
                  } else if(Strings.equalsIgnoreCase("sys_identity", from.getTableName())) {
                     rows = this.getIdentity();
                  } else if(Strings.equalsIgnoreCase("sys_options", from.getTableName())) {
                     // Reuses the same single-comparison filtering as sys_sqlinfo, but over the
                     // driver default settings.
                     rows = getFilteredTypeInfo(from.getWhere());
                  } else if(Strings.equalsIgnoreCase("sys_information", from.getTableName())) {
                     rows = this.getInformationRows();
                  }
               } else {
                  // The property catalog comes from the provider, and live connection values are
                  // overlaid onto its rows before they are returned.
                  PropertyTable properties = MongoDbProvider.getConnectionProperties();
                  List propertyNames = this.connection.getPropertyNames();

                  String propertyName;
                  for(int index = 0; index < properties.size(); ++index) {
                     propertyName = Strings.nullToEmpty(properties.getRow(index).get("PropertyName"));
                     // The three excluded names never have their live value copied into the
                     // result. The same holds for any property the connection does not report
                     // (it reports the names in lower case).
                     if(!propertyName.equalsIgnoreCase("RTK") && !propertyName.equalsIgnoreCase("OAuthClientId") && !propertyName.equalsIgnoreCase("OAuthClientSecret") && propertyNames.contains(propertyName.toLowerCase())) {
                        properties.getRow(index).set("Value", this.connection.getProperty(propertyName));
                     }
                  }

                  // Properties named with the _persist_ prefix are added as extra session rows.
                  // Names containing any of the three excluded substrings are skipped. Each row is
                  // built as ten strings, with the lower-cased property name written both first
                  // and last.
                  for(int index = 0; index < propertyNames.size(); ++index) {
                     propertyName = ((String)propertyNames.get(index)).toLowerCase();
                     if(propertyName.startsWith("_persist_") && !propertyName.contains("rtk") && !propertyName.contains("oauthclientid") && !propertyName.contains("oauthclientsecret")) {
                        ArrayList sessionRow = new ArrayList();
                        sessionRow.add(propertyName);
                        sessionRow.add("This is a session property, used to save information about this connection.");
                        sessionRow.add("String");
                        sessionRow.add("");
                        sessionRow.add("");
                        sessionRow.add("Session");
                        sessionRow.add("false");
                        sessionRow.add(this.connection.getProperty(propertyName));
                        sessionRow.add("True");
                        sessionRow.add(propertyName);
                        properties.addRow((String[])sessionRow.toArray(new String[sessionRow.size()]), PropertyTable.DEFAULT_OPTIONS);
                     }
                  }

                  // complete is called after every row has been added and before getRows reads
                  // them.
                  properties.complete();
                  rows = properties.getRows();
               }
            }

            // A null rows list (unmatched name, or a WHERE that evaluated to null or FALSE)
            // becomes an empty list, so the caller never receives null.
            return new ListResult(rows == null?new ArrayList():rows, from, this.connection, null);
         }
      }
   }

   /**
    * Produces one row per catalog name. A null array from the connection yields an empty list, and
    * any failure is wrapped in a JsonException that keeps the cause.
    */
   private List<ItemWriter> getCatalogRows() throws JsonException {
      String[] catalogs = null;

      try {
         catalogs = this.connection.getCatalogs();
      } catch (Exception ex) {
         throw new JsonException("GetSchemas", Strings.getMessage(ex), ex);
      }

      List rows = new ArrayList();
      if (catalogs != null) {
         for (String catalog : catalogs) {
            ItemWriter row = RowFactory.create();
            row.set("CatalogName", catalog);
            rows.add(row);
         }
      }

      return rows;
   }

   /**
    * Each returned entry supplies two fields: its namespace becomes CatalogName and its local name
    * becomes SchemaName. A null array yields no rows.
    */
   private List<ItemWriter> getSchemaRows(String catalog) throws JsonException {
      NamedValues[] schemas = null;

      try {
         schemas = this.connection.getSchemas(catalog);
      } catch (Exception ex) {
         throw new JsonException("GetCatalogs", Strings.getMessage(ex), ex);
      }

      List rows = new ArrayList();
      if (schemas != null) {
         for (NamedValues schema : schemas) {
            ItemWriter row = RowFactory.create();
            row.set("CatalogName", schema.getNamespace());
            row.set("SchemaName", schema.getLocalName());
            rows.add(row);
         }
      }

      return rows;
   }

   /**
    * Fetches tables only, with includeViews forced false. Sorting follows the driver-wide default,
    * not the connection option that getTablesViews reads. A raw pattern is applied afterwards, and
    * each table becomes one row with optional custom fields.
    */
   private List<ItemWriter> getTables(String catalog, String schema, String tableName, String[] types, List<ColumnMapping> customColumns) throws JsonException {
      TableListOptions props = new TableListOptions();
      props.expandCatalogSchemas = this.connection.getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
      props.includeViews = false;
      props.sortTables = DriverDefaults.defaults.getBoolean(ConfigKey.SortTables, true);

      TableList tables;
      try {
         tables = new TableList(this.connection.getTables(catalog, schema, tableName, props, types));
      } catch (Exception ex) {
         throw new JsonException("", Strings.getMessage(ex), ex);
      }

      // A pattern was not sent to the connection, since executeMetadata passed null for it, so it
      // is applied here with filter kind 5 on the SchemaName field. A plain name was already used
      // by the fetch and needs no second pass.
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         tables.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.tableName, (StringBuilder)null) && this.tableName != null) {
         tables.filter(5, this.tableName, "TableName");
      }

      List rows = new ArrayList();

      for (int i = 0; i < tables.size(); ++i) {
         ItemWriter row = RowFactory.create();
         TableMeta table = tables.get(i);
         row.set("CatalogName", table.getCatalog());
         row.set("SchemaName", table.getSchema());
         row.set("TableName", table.getName());
         row.set("TableType", table.getType());
         row.set("Description", table.getDescription());
         // Each mapping writes table.getProperty(value) under the column named by the mapping. For
         // example, a mapping parsed from Owner=ownerProp fills the Owner column with the table's
         // ownerProp property.
         if (customColumns != null) {
            for (ColumnMapping customColumn : customColumns) {
               row.set(customColumn.name, table.getProperty(customColumn.value));
            }
         }

         rows.add(row);
      }

      return rows;
   }

   /**
    * Reports the outcome of the last write through the connection's cache helper. Without a cache
    * the list is empty. With cached results it builds one row per item; otherwise it reads the
    * LastResultInfo query. Every row carries the same batch id and operation name.
    */
   private List<ItemWriter> getIdentity() throws Exception {
      CacheHelper cache = this.connection.getCacheHelper();
      List rows = new ArrayList();
      if (cache != null) {
         // Id values come from the first key column of the cached table. An empty name means the
         // items path uses a field literally called Id and the query path leaves Id unset.
         String identityColumn = getPrimaryKeyName(cache.getTable(), this.connection);
         List items = cache.getResults();
         String batch = cache.getBatchId();
         SqlStatement sql = cache.getStatement();
         // The operation stays UNKNOWN when there is no statement, or when its type is not insert,
         // update, delete or upsert.
         String operation = "UNKNOWN";
         if (sql != null) {
            if (sql.getType() == StatementType.INSERT) {
               operation = "INSERTED";
            } else if (sql.getType() == StatementType.UPDATE) {
               operation = "UPDATED";
            } else if (sql.getType() == StatementType.DELETE) {
               operation = "DELETED";
            } else if (sql.getType() == StatementType.UPSERT) {
               operation = "UPSERTED";
            }
         }

         if (items != null) {
            for (ItemWriter item : (List<ItemWriter>) items) {
               ItemWriter row = RowFactory.create();
               row.set("Id", item.get(Strings.isEmpty(identityColumn) ? "Id" : identityColumn));
               row.set("Batch", batch);
               row.set("Operation", operation);
               // A Message is written only for items whose Success is not true and whose
               // ErrorMessage is non-empty. For example, status 404 with message Not found gives
               // 404:Not found, while an empty status code gives just FAILED.
               if (!Strings.toBoolean(item.get("Success"), false)) {
                  String errorMessage = item.get("ErrorMessage");
                  String statusCode = item.get("ErrorStatusCode");
                  if (!Strings.isEmpty(errorMessage)) {
                     row.set("Message", Strings.isEmpty(statusCode) ? "FAILED" : statusCode + ":" + errorMessage);
                  }
               }

               rows.add(row);
            }
         } else {
            // Without cached items, the results are read back through a LastResultInfo query. If
            // that query or its column lookup fails, the empty list is returned rather than an
            // error.
            QueryBuilder builder = this.connection.getQueryBuilder();

            CacheResult rs;
            ColumnTable jtable;
            try {
               rs = builder.query("LastResultInfo");
               jtable = new ColumnTable(rs.getColumnDefinitions());
            } catch (Exception ex) {
               return rows;
            }

            try {
               int successIndex = jtable.indexOf("Success", null);
               int errorCodeIndex = jtable.indexOf("ErrorStatusCode", null);
               int errorMessageIndex = jtable.indexOf("ErrorMessage", null);
               // -1 marks that no identity column is known, which keeps Id out of every row below.
               int identityIndex = Strings.isEmpty(identityColumn) ? -1 : jtable.indexOf(identityColumn, null);

               while (rs.next()) {
                  ItemWriter row = RowFactory.create();
                  if (identityIndex > -1) {
                     row.set("Id", (String)rs.getValue(identityIndex, 12));
                  }

                  row.set("Batch", batch);
                  row.set("Operation", operation);
                  // Same rule as the items path: rows whose Success value is false get a Message
                  // only when an error message is present.
                  if (!((Boolean)rs.getValue(successIndex, 16)).booleanValue()) {
                     String errorMessage = (String)rs.getValue(errorMessageIndex, 12);
                     String statusCode = (String)rs.getValue(errorCodeIndex, 12);
                     if (!Strings.isEmpty(errorMessage)) {
                        row.set("Message", Strings.isEmpty(statusCode) ? "FAILED" : statusCode + ":" + errorMessage);
                     }
                  }

                  rows.add(row);
               }
            } finally {
               try {
                  rs.close();
               } catch (Exception ex) {
                  ;
               }

            }
         }

      }
      return rows;
   }

   /**
    * Builds sys_indexes rows from the connection's getPrimaryKeys result, applies the stored
    * schema and table patterns afterwards, and converts booleans and numbers to text with string
    * concatenation.
    */
   private List<ItemWriter> getIndexRows(String catalog, String schema, String tableName) throws JsonException {
      IndexList conn = null;
      conn = this.connection.getPrimaryKeys(catalog, schema, tableName);
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         conn.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.tableName, (StringBuilder)null) && this.tableName != null) {
         conn.filter(5, this.tableName, "TableName");
      }

      List rows = new ArrayList();

      ItemWriter row;
      for (int i = 0; i < conn.size(); ++i) {
         IndexInfo index = conn.get(i);
         row = RowFactory.create();
         row.set("CatalogName", index.getCatalog());
         row.set("SchemaName", index.getSchema());
         row.set("TableName", index.getTableName());
         row.set("IndexName", index.getIndexName());
         row.set("ColumnName", index.getColumnName());
         row.set("IsUnique", index.isUnique() + "");
         row.set("IsPrimary", index.isPrimary() + "");
         row.set("Type", index.getType() + "");
         row.set("SortOrder", index.getSortOrder());
         row.set("Ordinal_Position", index.getOrdinalPosition() + "");
         rows.add(row);
      }

      return rows;
   }

   /**
    * Like getTables, but reads views and adds IsUpdateable. Passing VIEW as the type makes the
    * default false, unless the view's own IsUpdateable property says otherwise.
    */
   private List<ItemWriter> getViews(String catalog, String schema, String tableName, List<ColumnMapping> customColumns) throws JsonException {
      TableList v = this.connection.getViewResults(catalog, schema, tableName);
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         v.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.tableName, (StringBuilder)null) && this.tableName != null) {
         v.filter(5, this.tableName, "TableName");
      }

      List rows = new ArrayList();

      for (int i = 0; i < v.size(); ++i) {
         ItemWriter row = RowFactory.create();
         TableMeta table = v.get(i);
         row.set("CatalogName", table.getCatalog());
         row.set("SchemaName", table.getSchema());
         row.set("TableName", table.getName());
         row.set("TableType", table.getType());
         row.set("Description", table.getDescription());
         row.set("IsUpdateable", isUpdatable(table, "VIEW"));
         if (customColumns != null) {
            for (ColumnMapping customColumn : customColumns) {
               row.set(customColumn.name, table.getProperty(customColumn.value));
            }
         }

         rows.add(row);
      }

      return rows;
   }

   /**
    * Lists tables and views together. The connection's SortTables option (default true) decides
    * whether the list is sorted before rows are built.
    */
   private List<ItemWriter> getTablesViews(String catalog, String schema, String tableName) throws JsonException {
      TableList tables = this.connection.getTablesAndViews(catalog, schema, tableName, false);
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         tables.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.tableName, (StringBuilder)null) && this.tableName != null) {
         tables.filter(5, this.tableName, "TableName");
      }

      if (this.connection.getOptionBoolean(ConfigKey.SortTables, true)) {
         tables.sort();
      }

      // dupes uses List.contains, so a TableMeta equal to one already emitted is skipped and only
      // its first occurrence produces a row.
      List dupes = new ArrayList();
      List rows = new ArrayList();

      for (int i = 0; i < tables.size(); ++i) {
         ItemWriter row = RowFactory.create();
         TableMeta table = tables.get(i);
         if (!dupes.contains(table)) {
            row.set("CatalogName", table.getCatalog());
            row.set("SchemaName", table.getSchema());
            row.set("TableName", table.getName());
            row.set("TableType", table.getType());
            row.set("Description", table.getDescription());
            // null makes isUpdatable take the type from the table itself, so views default to
            // false and everything else to true.
            row.set("IsUpdateable", isUpdatable(table, null));
            // Custom fields follow the row's own type: views take the view mappings and all other
            // types take the table mappings. While a list is still null, no custom fields are
            // written.
            if (Strings.equalsIgnoreCase("VIEW", table.getType())) {
               if (customViews != null) {
                  for (ColumnMapping customColumn : customViews) {
                     row.set(customColumn.name, table.getProperty(customColumn.value));
                  }
               }
            } else if (customTables != null) {
               for (ColumnMapping customColumn : customTables) {
                  row.set(customColumn.name, table.getProperty(customColumn.value));
               }
            }

            rows.add(row);
            dupes.add(table);
         }
      }

      return rows;
   }

   /**
    * Builds column rows for one table under one of four modes. Mode 1 reads full column
    * definitions; modes 2 to 4 read columns with key and reference data. Pattern and pseudo-column
    * filters run next, then a row per kept column. In modes 2 and 4 each foreign-key reference
    * adds its own row.
    */
   private List<ItemWriter> getColumnRows(String catalog, String schema, String tableName, String columnName, int mode, boolean pseudoColumnsOnly, List<ColumnMapping> customColumns) throws JsonException {
      ColumnTable cols = new ColumnTable();
      String mongoTableName;
      // Modes 2, 3 and 4 need key and reference information, so they use getColumnReferences. A
      // failure is only logged, and the empty table set above remains, giving no rows.
      if(mode >= 2) {
         try {
            mongoTableName = tableName;
            cols = this.connection.getColumnReferences(catalog, schema, mongoTableName);
         } catch (Exception ex) {
            this.connection.logInfo(DecodeException.getMessage(ex), 1);
         }
      } else {
         // Mode 1 asks for resolved keys and descriptions without a refresh. The API-call column
         // is included only when the ShowAPICallColumn property is true.
         ColumnOptions options = new ColumnOptions();
         options.resolveKeys = true;
         options.refresh = false;
         options.loadDescriptions = true;
         if(this.connection.getBooleanProperty("ShowAPICallColumn", false)) {
            options.showApiCallColumn = true;
         }

         try {
            ColumnDefinition[] tempECols = this.connection.getColumnsResult(catalog, schema, tableName, options);
            cols = new ColumnTable(tempECols);
         } catch (Exception ex) {
            mongoTableName = DecodeException.getMessage(ex);
            this.connection.logInfo(mongoTableName, 1);
         }
      }

      // Stored patterns are applied after the fetch, in schema, table, column order. A plain value
      // was already used by the fetch and is skipped here.
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         cols.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.tableName, (StringBuilder)null) && this.tableName != null) {
         cols.filter(5, this.tableName, "TableName");
      }

      if (Strings.isPattern(this.columnName, (StringBuilder)null) && this.columnName != null) {
         cols.filter(5, this.columnName, "ColumnName");
      }

      // Names listed in the PseudoColumns property for this table stay visible even in the normal
      // listing.
      List pseudoColumns = DateConstants.parsePseudoColumns(this.connection.getProperty("PseudoColumns"), tableName);
      List rows = new ArrayList();

      for(int i = 0; i < cols.size(); ++i) {
         ItemWriter row = RowFactory.create();
         ColumnDefinition col = cols.getColumn(i);
         boolean isPseudoColumn = Strings.toBoolean(col.getProperty("IsPseudoColumn"), false);
         // With pseudoColumnsOnly set, only pseudo columns pass. Otherwise a column passes when it
         // is not a pseudo column, or when it is named in the PseudoColumns property.
         if(pseudoColumnsOnly ? isPseudoColumn : !isPseudoColumn || DateConstants.containsColumn(pseudoColumns, col.getName())) {
            // Modes 3 and 4 cast the table to KeyColumnTable, so they rely on getColumnReferences
            // having returned that type. Mode 3 keeps primary-key columns and mode 4 keeps
            // foreign-key columns.
            if (mode != 3 || ((KeyColumnTable)cols).isPrimaryKey(i)) {
	            if (mode != 4 || ((KeyColumnTable)cols).isForeignKey(i)) {
	               // A non-pattern column name arrives here as an exact name and is matched
	               // case-insensitively. A null name keeps every column.
	               if (columnName == null || Strings.equalsIgnoreCase(columnName, cols.getColumnName(i))) {
	                  row.set("CatalogName", col.getCatalog());
	                  row.set("SchemaName", col.getSchema());
	                  row.set("TableName", col.getTableName());
	                  row.set("ColumnName", col.getName());
	                  // DataType holds the numeric type code. DataTypeName prefers the
	                  // connection's mapper and falls back to SqlTypes when the mapper is absent
	                  // or returns an empty name.
	                  int dataTypeStr = col.getDataType();
	                  row.set("DataType", dataTypeStr + "");
	                  String dataTypeStrAlt = null;
	                  if(dataTypeMapper != null) {
	                     dataTypeStrAlt = dataTypeMapper.getTypeName(col);
	                  }
	
	                  if(Strings.isEmpty(dataTypeStrAlt)) {
	                     dataTypeStrAlt = SqlTypes.getTypeName(dataTypeStr);
	                  }
	
	                  row.set("DataTypeName", dataTypeStrAlt);
	                  // Length, scale and precision are written only when greater than -1, so
	                  // columns without them leave those fields unset.
	                  if (col.getLength() > -1) {
	                     row.set("Length", col.getLength() + "");
	                  }
	
	                  if (col.getScale() > -1) {
	                     row.set("NumericScale", col.getScale() + "");
	                  }
	
	                  row.set("IsNullable", col.isNullable() + "");
	                  row.set("Description", col.getDescription());
	                  row.set("Ordinal", col.getOrdinal() + "");
	                  row.set("IsAutoIncrement", col.isAutoIncrement() + "");
	                  row.set("IsGeneratedColumn", col.isGenerated() + "");
	                  row.set("IsOwnedByDb", col.isOwnedByDb() + "");
	                  row.set("IsReadOnly", col.isReadOnly() + "");
	                  row.set("IsKey", col.isKey() + "");
	                  // PrimaryKeyName is copied from the column's own property, and only for key
	                  // columns.
	                  if (col.isKey()) {
	                     row.set("PrimaryKeyName", col.getProperty("PrimaryKeyName"));
	                  }
	
	                  row.set("IsArray", Strings.toBoolean(col.getProperty("IsArray"), false)?"true":"false");
	                  row.set("IsPseudoColumn", isPseudoColumn?"true":"false");
	                  if (col.getPrecision() > -1) {
	                     row.set("NumericPrecision", col.getPrecision() + "");
	                  }
	
	                  if (customColumns != null) {
	                     Iterator mappings = customColumns.iterator();
	
	                     while(mappings.hasNext()) {
	                        ColumnMapping mapping = (ColumnMapping)mappings.next();
	                        row.set(mapping.name, col.getProperty(mapping.value));
	                     }
	                  }
	
	                  row.set("IsHidden", col.isHidden() + "");
	                  // Columns reaching this point in mode 3 already passed the primary-key
	                  // check, so the key flags are forced rather than read from the column.
	                  if (mode == 3) {
	                     row.set("IsKey", "true");
	                     row.set("IsForeignKey", "false");
	                  }
	
	                  // Modes 1 and 3 add the row as built. In mode 2 a key column is added with
	                  // IsForeignKey false. Modes 2 and 4 then add one extra row per foreign-key
	                  // reference.
	                  if (mode != 4 && mode != 2) {
	                     rows.add(row);
	                  } else {
	                     if (mode == 2 && col.isKey()) {
	                        row.set("IsForeignKey", "false");
	                        rows.add(row);
	                     }
	
	                     // References are wrapped in parentheses so that one reference or a comma
	                     // list parses as an expression. Each item is either name = Table.Column
	                     // or just Table.Column. A parse failure is reported as an invalid
	                     // reference.
	                     String foreignKeyValue = col.getReferences();
	                     if (!Strings.isEmpty(foreignKeyValue)) {
	                        foreignKeyValue = "(" + foreignKeyValue + ")";
	                        Expression referenceList = null;
	
	                        try {
	                           SqlTokenizer tokenizer = new SqlTokenizer(foreignKeyValue);
	                           referenceList = ExpressionParser.parse(tokenizer, new ProcedureStatement(null));
	                        } catch (Exception ex) {
	                           throw new JsonException("ParseReference", ErrorFactory.message("Reference value is invalid."), ex);
	                        }
	
	                        ExpressionList references = null;
	                        // A single reference parses to a lone expression, so it is wrapped in
	                        // a one-item list so the loop below handles both shapes the same way.
	                        if (referenceList instanceof ExpressionList) {
	                           references = (ExpressionList)referenceList;
	                        } else {
	                           references = new ExpressionList(new Expression[]{referenceList});
	                        }
	
	                        for (Expression value : references.getItems()) {
	                           // Each reference gets its own copy of the column row, so several
	                           // references on one column produce several foreign-key rows that
	                           // differ only in their reference fields.
	                           ItemWriter copy = RowFactory.copy(row);
	                           String foreignKeyName = "";
	                           String referencedCatalog = "";
	                           String referencedSchema = "";
	                           String referencedTable = "";
	                           String referencedColumn = "";
	                           // For Fk1 = Orders.Id the left side gives the name Fk1 and the
	                           // right side gives table Orders and column Id. A right-hand column
	                           // without a table definition is rejected.
	                           if (value instanceof Comparison) {
	                              Expression left = ((Comparison) value).getLeft();
	                              if (left instanceof ColumnReference) {
	                                 foreignKeyName = ((ColumnReference) left).getColumnName();
	                              }
	
	                              Expression right = ((Comparison) value).getRight();
	                              if (right instanceof ColumnReference) {
	                                 ColumnReference rightColumn = (ColumnReference) right;
	                                 QueryDefinition rightDefinition = rightColumn.getTable();
	                                 if (rightDefinition == null) {
	                                    throw new JsonException("ParseReference", ErrorFactory.message("Reference value is invalid."));
	                                 }
	
	                                 referencedCatalog = rightDefinition.getCatalog();
	                                 referencedSchema = rightDefinition.getSchema();
	                                 referencedTable = rightColumn.getTableName();
	                                 referencedColumn = rightColumn.getColumnName();
	                              }
	                           } else if (value instanceof ColumnReference) {
	                              QueryDefinition rightDefinition = ((ColumnReference) value).getTable();
	                              if (rightDefinition == null) {
	                                 throw new JsonException("ParseReference", ErrorFactory.message("Reference value is invalid."));
	                              }
	
	                              referencedCatalog = rightDefinition.getCatalog();
	                              referencedSchema = rightDefinition.getSchema();
	                              referencedTable = ((ColumnReference) value).getTableName();
	                              referencedColumn = ((ColumnReference) value).getColumnName();
	                           }
	
	                           // A reference without an explicit name gets a generated one. For
	                           // column OrderId of table Items pointing to Orders.Id, with both
	                           // multi-catalog and multi-schema defaults off, the name is
	                           // FK_Items_OrderId_REF_Orders_Id.
	                           if (Strings.isEmpty(foreignKeyName)) {
	                              foreignKeyName = buildForeignKeyName(col, referencedCatalog, referencedSchema, referencedTable, referencedColumn);
	                           }
	
	                           copy.set("IsKey", "false");
	                           copy.set("IsForeignKey", "true");
	                           // The referenced key's name is built from the reference, for
	                           // example PK_Orders_Id for Orders.Id.
	                           copy.set("PrimaryKeyName", buildPrimaryKeyName(referencedCatalog, referencedSchema, referencedTable, referencedColumn));
	                           copy.set("ForeignKeyName", foreignKeyName);
	                           // The connection's catalog and schema are used only when the
	                           // definition returned null. An empty string is kept as is.
	                           copy.set("ReferencedCatalogName", referencedCatalog != null ? referencedCatalog : this.connection.getCatalog());
	                           copy.set("ReferencedSchemaName", referencedSchema != null ? referencedSchema : this.connection.getSchema());
	                           copy.set("ReferencedTableName", referencedTable);
	                           copy.set("ReferencedColumnName", referencedColumn);
	                           rows.add(copy);
	                        }
	                     }
	                  }
	               }
	            }
            }
         }
      }

      return rows;
   }

   /**
    * Fetches procedures with the exact or null name decided by executeMetadata, then applies
    * stored schema and procedure-name patterns. One row is produced per procedure.
    */
   private List<ItemWriter> getProcedureRows(String catalog, String schema, String procedureName) throws JsonException {
      ProcedureList procedures = this.connection.getProcedureResultsFiltered(catalog, schema, procedureName, false);
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         procedures.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.procedureName, (StringBuilder)null) && this.procedureName != null) {
         procedures.filter(5, this.procedureName, "ProcedureName");
      }

      List rows = new ArrayList();

      for (int i = 0; i < procedures.size(); ++i) {
         ItemWriter row = RowFactory.create();
         ProcedureInfo p = procedures.get(i);
         row.set("CatalogName", p.getCatalog());
         row.set("SchemaName", p.getSchema());
         row.set("ProcedureName", p.getName());
         row.set("Description", p.getDescription());
         row.set("ProcedureType", p.getType());
         rows.add(row);
      }

      return rows;
   }

   /**
    * Lists parameters of matching procedures, with numbers and flags written as text. The stored
    * columnName pattern filters parameter names as well.
    */
   private List<ItemWriter> getProcedureParameterRows(String catalog, String schema, String procedureName) throws JsonException {
      ProcParamList params = this.connection.getProcedureParameterResults(catalog, schema, procedureName);
      if (Strings.isPattern(this.schemaName, (StringBuilder)null) && this.schemaName != null) {
         params.filter(5, this.schemaName, "SchemaName");
      }

      if (Strings.isPattern(this.procedureName, (StringBuilder)null) && this.procedureName != null) {
         params.filter(5, this.procedureName, "ProcedureName");
      }

      if (Strings.isPattern(this.columnName, (StringBuilder)null) && this.columnName != null) {
         params.filter(5, this.columnName, "ColumnName");
      }

      List rows = new ArrayList();

      for (int i = 0; i < params.size(); ++i) {
         ItemWriter row = RowFactory.create();
         ProcParamInfo p = params.get(i);
         row.set("CatalogName", p.getCatalog());
         row.set("SchemaName", p.getSchema());
         row.set("ProcedureName", p.getProcedureName());
         row.set("ColumnName", p.getName());
         row.set("Direction", p.getDirection() + "");
         row.set("DataType", p.getDataType() + "");
         row.set("DataTypeName", p.getDataTypeName());
         row.set("NumericPrecision", p.getPrecision() + "");
         row.set("Length", p.getLength() + "");
         row.set("NumbericScale", p.getScale() + "");
         row.set("IsNullable", p.isNullable() + "");
         row.set("IsRequired", p.isRequired() + "");
         row.set("IsArray", Strings.toBoolean(p.getProperty("IsArray"), false)?"true":"false");
         row.set("Description", p.getDescription());
         row.set("Ordinal", p.getOrdinal() + "");
         rows.add(row);
      }

      return rows;
   }

   /**
    * Produces one row per session returned by Cancellation.findSessions for the given connection
    * and query ids; either id may be null.
    */
   private List<ItemWriter> getQueryStats(String connectionId, String id) throws JsonException {
      List rows = new ArrayList();
      Session[] sessions = Cancellation.findSessions(connectionId, id);

      for (Session session : sessions) {
         rows.add(toQueryStatRow(session));
      }

      return rows;
   }

   /**
    * Reads sync status records through a SyncStatusReader opened on this connection. When query
    * text is given, it is parsed as SQL and its criteria become the reader's filter; otherwise the
    * filter stays null.
    */
   private List<ItemWriter> getSyncStatus(String query) throws Exception {
      List rows = new ArrayList();
      SqlCriteria filter = null;
      if (!Strings.isEmpty(query)) {
         SqlStatement o = SqlStatement.parse(query);
         filter = o.getCriteria();
      }

      SyncStatusReader monitor = SyncStatusReader.open(this.connection, this.connection.getConnectionSettings());
      monitor.setFilter(filter);

      while(monitor.next()) {
         ItemWriter row = RowFactory.create();
         row.set("ReplicateId", monitor.getReplicateId());
         row.set("Query", monitor.getQuery());
         row.set("Source", monitor.getSource());
         row.set("Destination", monitor.getDestination());
         row.set("Other", monitor.getOther());
         // Times are written as text with a yyyy-MM-dd'T'HH:mm:ssZ pattern. They are left unset
         // when absent, as are Info and Status.
         if (monitor.getLastModTime() != null) {
            row.set("LastModTime", monitor.getLastModTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
         }

         if (monitor.getLastRunTime() != null) {
            row.set("LastRunTime", monitor.getLastRunTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
         }

         row.set("AffectedRows", monitor.getAffectedRows() + "");
         if (monitor.getInfo() != null) {
            row.set("Info", monitor.getInfo());
         }

         if (monitor.getStatus() != null) {
            row.set("Status", monitor.getStatus());
         }

         rows.add(row);
      }

      return rows;
   }

   /**
    * Copies fields of a Session into a query-stats row. The start time is formatted as yyyy-MM-dd
    * HH:mm:ss, or null when the session has no options value.
    */
   private static ItemWriter toQueryStatRow(Session session) throws JsonException {
      ItemWriter row = RowFactory.create();
      row.set("Id", session.id);
      row.set("ConnectionId", session.ownerName);
      row.set("Sql", session.scopeName);
      row.set("IsRunning", session.closed?"true":"false");
      row.set("StartTime", session.options == null?null:session.options.format("yyyy-MM-dd HH:mm:ss"));
      row.set("AffectedRows", session.lastUsedTime + "");
      return row;
   }

   /**
    * Every schema getter follows the same pattern: check and build under the shared lock, then
    * return a new ColumnTable over an array copy. The list is written only once, so later calls
    * reuse it.
    */
   private ColumnTable getCatalogsTable() throws JsonException {
      synchronized(lock) {
         if(catalogColumns == null) {
            catalogColumns = new ArrayList();
            int index = 0;
            catalogColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_catalogs", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(catalogColumns.toArray(new ColumnDefinition[catalogColumns.size()]));
   }

   /**
    * Two string columns, CatalogName and SchemaName, in the order getSchemaRows fills them.
    */
   private ColumnTable getSchemasTable() throws JsonException {
      synchronized(lock) {
         if(schemaColumns == null) {
            schemaColumns = new ArrayList();
            int index = 0;
            schemaColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_schemas", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            schemaColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_schemas", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(schemaColumns.toArray(new ColumnDefinition[schemaColumns.size()]));
   }

   /**
    * Six fixed columns come first. Custom table mappings and then view mappings follow, with
    * ordinals continuing from 6, so the first custom column gets ordinal 6.
    */
   private ColumnTable getTablesViewsTable() throws JsonException {
      synchronized(lock) {
         if(tablesViewsColumns == null) {
            tablesViewsColumns = new ArrayList();
            int index = 0;
            tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", "TableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", "TableType", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", "Description", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", "IsUpdateable", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            // Loading the combined list also loads both customTables and customViews, which
            // getTablesViews needs when it fills the custom fields.
            customTablesAndViews = getCustomTablesAndViews();
            if (customTablesAndViews != null) {
               for (ColumnMapping cm : customTablesAndViews) {
                  tablesViewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tablesviews", cm.name, "255", index++, "string", false, true, null, "", "", "", false, null, false));
               }
            }
         }
      }

      return new ColumnTable(tablesViewsColumns.toArray(new ColumnDefinition[tablesViewsColumns.size()]));
   }

   /**
    * Five fixed columns, then one 255-character string column per custom table mapping.
    * loadCustomTables runs first so that customTables is populated before it is read.
    */
   private ColumnTable getTablesTable() throws JsonException {
      synchronized(lock) {
         if(tablesColumns == null) {
            tablesColumns = new ArrayList();
            int index = 0;
            tablesColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tables", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tables", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tables", "TableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tables", "TableType", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            tablesColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tables", "Description", "512", index++, "string", false, true, "true", "", "", "", false, null, false));
            loadCustomTables();
            if (customTables != null) {
               for (ColumnMapping cm : customTables) {
                  tablesColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_tables", cm.name, "255", index++, "string", false, true, null, "", "", "", false, null, false));
               }
            }
         }
      }

      return new ColumnTable(tablesColumns.toArray(new ColumnDefinition[tablesColumns.size()]));
   }

   /**
    * Same as sys_tables plus IsUpdateable. Custom view mappings follow the six fixed columns.
    */
   private ColumnTable getViewsTable() throws JsonException {
      synchronized(lock) {
         if (viewsColumns == null) {
            viewsColumns = new ArrayList();
            int index = 0;
            viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", "TableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", "TableType", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", "Description", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", "IsUpdateable", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            loadCustomViews();
            if (customViews != null) {
               for (ColumnMapping cm : customViews) {
                  viewsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_views", cm.name, "255", index++, "string", false, true, null, "", "", "", false, null, false));
               }
            }
         }
      }

      return new ColumnTable(viewsColumns.toArray(new ColumnDefinition[viewsColumns.size()]));
   }

   /**
    * Ten string columns that match the ten properties getInformationRows writes into its single
    * row.
    */
   private ColumnTable getInformationTable() throws JsonException {
      synchronized(lock) {
         if(informationColumns == null) {
            informationColumns = new ArrayList();
            int index = 0;
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "Product", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "Version", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "Datasource", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "NodeId", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "HelpURL", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "License", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "Location", "4096", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "Environment", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "DataSyncVersion", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            informationColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_information", "DataSyncCategory", "255", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(informationColumns.toArray(new ColumnDefinition[informationColumns.size()]));
   }

   /**
    * Custom table-column mappings are loaded before the shared definitions are added, so the extra
    * columns land after the 19 standard ones.
    */
   private ColumnTable getTableColumnsTable() throws JsonException {
      synchronized(lock) {
         if(tableColumnsColumns == null) {
            tableColumnsColumns = new ArrayList();
            loadCustomTableColumns();
            addColumnDefinitions(tableColumnsColumns, "Acmesoft", "MongoDB", "sys_tablecolumns", customTableColumns);
         }
      }

      return new ColumnTable(tableColumnsColumns.toArray(new ColumnDefinition[tableColumnsColumns.size()]));
   }

   /**
    * Same layout as sys_tablecolumns, but with the view-column mappings appended.
    */
   private ColumnTable getViewColumnsTable() throws JsonException {
      synchronized(lock) {
         if(viewColumnsColumns == null) {
            viewColumnsColumns = new ArrayList();
            loadCustomViewColumns();
            addColumnDefinitions(viewColumnsColumns, "Acmesoft", "MongoDB", "sys_viewcolumns", customViewColumns);
         }
      }

      return new ColumnTable(viewColumnsColumns.toArray(new ColumnDefinition[viewColumnsColumns.size()]));
   }

   /**
    * Appends the 19 standard column-metadata columns, with ordinals 0 to 18, then one string
    * column per custom mapping starting at ordinal 19. The provider and flavor strings are passed
    * through to every createColumn call unchanged.
    */
   private static void addColumnDefinitions(List<ColumnDefinition> columns, String schematicProvider, String schematicFlavor, String tableName, List<ColumnMapping> customColumns) throws JsonException {
      int index = 0;
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "TableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "ColumnName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "DataType", "12", index++, "int", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "DataTypeName", "32", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "Length", "12", index++, "int", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "NumericScale", "5", index++, "int", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsNullable", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "Description", "1024", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "Ordinal", "12", index++, "int", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsAutoIncrement", "255", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsGeneratedColumn", "255", index++, "string", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsReadOnly", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsKey", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "NumericPrecision", "12", index++, "int", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsHidden", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
      columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, "IsArray", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
      // The IsPseudoColumn column is built with extra info setting the property IsPseudoColumn to
      // true. That is the same property name getColumnRows reads from each column.
      Hashtable info = new Hashtable();
      info.put("IsPseudoColumn", "true");
      columns.add(DateConstants.createColumnWithInfo(schematicProvider, schematicFlavor, tableName, "IsPseudoColumn", "3", index++, "boolean", false, true, null, "", "", "", false, null, false, false, null, info));
      if (customColumns != null) {
         for (ColumnMapping cm : customColumns) {
            columns.add(DateConstants.createColumn(schematicProvider, schematicFlavor, tableName, cm.name, "255", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

   }

   /**
    * Four string columns matching the fields getIdentity writes: Id, Batch, Operation and Message.
    */
   private ColumnTable getIdentityTable() throws JsonException {
      synchronized(lock) {
         if(identityColumns == null) {
            identityColumns = new ArrayList();
            int index = 0;
            identityColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_identity", "Id", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            identityColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_identity", "Batch", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            identityColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_identity", "Operation", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            identityColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_identity", "Message", "255", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(identityColumns.toArray(new ColumnDefinition[identityColumns.size()]));
   }

   /**
    * Ten columns in the order getIndexRows writes them. Type and Ordinal_Position are declared
    * short even though the rows carry them as text.
    */
   private ColumnTable getIndexesTable() throws JsonException {
      synchronized(lock) {
         if(indexColumns == null) {
            indexColumns = new ArrayList();
            int index = 0;
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "TableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "IndexName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "ColumnName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "IsUnique", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "IsPrimary", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "Type", "12", index++, "short", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "SortOrder", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            indexColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_indexes", "Ordinal_Position", "12", index++, "short", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(indexColumns.toArray(new ColumnDefinition[indexColumns.size()]));
   }

   /**
    * Five columns matching the fields getProcedureRows writes, in the same order.
    */
   private ColumnTable getProceduresTable() throws JsonException {
      synchronized(lock) {
         if(procedureColumns == null) {
            procedureColumns = new ArrayList();
            int index = 0;
            procedureColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedures", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedures", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedures", "ProcedureName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedures", "Description", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedures", "ProcedureType", "512", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(procedureColumns.toArray(new ColumnDefinition[procedureColumns.size()]));
   }

   /**
    * Fifteen columns whose names match the keys getProcedureParameterRows writes, including its
    * scale column name.
    */
   private ColumnTable getProcedureParametersTable() throws JsonException {
      synchronized(lock) {
         if(procedureParameterColumns == null) {
            procedureParameterColumns = new ArrayList();
            int index = 0;
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "ProcedureName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "ColumnName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "Direction", "12", index++, "int", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "DataType", "12", index++, "int", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "DataTypeName", "32", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "NumericPrecision", "12", index++, "int", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "Length", "12", index++, "int", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "NumbericScale", "5", index++, "int", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "IsNullable", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "IsRequired", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "IsArray", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "Description", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            procedureParameterColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_procedureparameters", "Ordinal", "12", index++, "int", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(procedureParameterColumns.toArray(new ColumnDefinition[procedureParameterColumns.size()]));
   }

   /**
    * Twelve columns. The referenced-object fields stay unset for plain key rows and are filled
    * only on the foreign-key rows built in getColumnRows.
    */
   private ColumnTable getKeyColumnsTable() throws JsonException {
      synchronized(lock) {
         if(keyColumns == null) {
            keyColumns = new ArrayList();
            int index = 0;
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "CatalogName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "SchemaName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "TableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "ColumnName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "IsKey", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "IsForeignKey", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "PrimaryKeyName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "ForeignKeyName", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "ReferencedCatalogName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "ReferencedSchemaName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "ReferencedTableName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
            keyColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_keycolumns", "ReferencedColumnName", "512", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(keyColumns.toArray(new ColumnDefinition[keyColumns.size()]));
   }

   /**
    * Nine columns for the connection property listing built in executeMetadata.
    */
   private ColumnTable getConnectionPropsTable() throws JsonException {
      synchronized(lock) {
         if(connectionPropsColumns == null) {
            connectionPropsColumns = new ArrayList();
            int index = 0;
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Name", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "ShortDescription", "2000", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Type", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Values", "2000", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Default", "2000", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Category", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Required", "3", index++, "boolean", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "Value", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            connectionPropsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_connection_props", "IsSessionProperty", "255", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(connectionPropsColumns.toArray(new ColumnDefinition[connectionPropsColumns.size()]));
   }

   /**
    * Upper-case NAME and VALUE, matching the keys createNameValueRow writes for sys_sqlinfo.
    */
   private ColumnTable getSqlInfoTable() throws JsonException {
      synchronized(lock) {
         if(sqlInfoColumns == null) {
            sqlInfoColumns = new ArrayList();
            int index = 0;
            sqlInfoColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_sqlinfo", "NAME", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            sqlInfoColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_sqlinfo", "VALUE", "2000", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(sqlInfoColumns.toArray(new ColumnDefinition[sqlInfoColumns.size()]));
   }

   /**
    * Id is the only column here built with true in the eighth argument. IsRunning and AffectedRows
    * pass false in the ninth where their siblings pass true.
    */
   private ColumnTable getQueryStatsTable() throws JsonException {
      synchronized(lock) {
         if(queryStatsColumns == null) {
            queryStatsColumns = new ArrayList();
            int index = 0;
            queryStatsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_querystats", "Id", "255", index++, "string", true, true, null, "", "", "", false, null, false));
            queryStatsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_querystats", "Sql", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            queryStatsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_querystats", "StartTime", "255", index++, "timestamp", false, true, null, "", "", "", false, null, false));
            queryStatsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_querystats", "IsRunning", "3", index++, "boolean", false, false, null, "", "", "", false, null, false));
            queryStatsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_querystats", "AffectedRows", "255", index++, "long", false, false, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(queryStatsColumns.toArray(new ColumnDefinition[queryStatsColumns.size()]));
   }

   /**
    * Ten columns for sync records. Other is the one built with true in the eighth argument, and
    * Status, Info and AffectedRows pass false in the ninth.
    */
   private ColumnTable getSyncStatusTable() throws JsonException {
      synchronized(lock) {
         if(syncStatusColumns == null) {
            syncStatusColumns = new ArrayList();
            int index = 0;
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "ReplicateId", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "Source", "4000", index++, "string", false, true, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "Destination", "4000", index++, "string", false, true, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "Query", "4000", index++, "string", false, true, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "LastModTime", "255", index++, "timestamp", false, true, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "LastRunTime", "255", index++, "timestamp", false, true, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "Status", "255", index++, "string", false, false, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "Info", "255", index++, "string", false, false, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "AffectedRows", "255", index++, "long", false, false, null, "", "", "", false, null, false));
            syncStatusColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_syncstatus", "Other", "4000", index++, "string", true, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(syncStatusColumns.toArray(new ColumnDefinition[syncStatusColumns.size()]));
   }

   /**
    * Mixed-case Name and Value, matching the keys createRow writes for sys_options.
    */
   private ColumnTable getOptionsTable() throws JsonException {
      synchronized(lock) {
         if(optionsColumns == null) {
            optionsColumns = new ArrayList();
            int index = 0;
            optionsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_options", "Name", "255", index++, "string", false, true, null, "", "", "", false, null, false));
            optionsColumns.add(DateConstants.createColumn("Acmesoft", "MongoDB", "sys_options", "Value", "2000", index++, "string", false, true, null, "", "", "", false, null, false));
         }
      }

      return new ColumnTable(optionsColumns.toArray(new ColumnDefinition[optionsColumns.size()]));
   }

   /**
    * Returns the name of the first column flagged as key, so for a composite key only the first
    * key column is named. A null definition or any lookup failure yields an empty string.
    */
   public static String getPrimaryKeyName(QueryDefinition queryDefinition, ConnectionContext connection) {
      String pkName = "";

      try {
         if(queryDefinition != null) {
            ColumnDefinition[] columns = connection.getColumns(queryDefinition.getCatalog(), queryDefinition.getSchema(), queryDefinition.getTable());

            for (ColumnDefinition col : columns) {
               if(col.isKey()) {
                  pkName = col.getName();
                  break;
               }
            }
         }
      } catch (Exception ex) {
         // a failed lookup yields an empty name
      }

      return pkName;
   }

   /**
    * Parses each configured entry of the form name=value into a ColumnMapping. For example,
    * Owner=ownerProp becomes name Owner and value ownerProp. A null setting yields an empty list.
    * Entries with an empty side are skipped, and trailing tokens cause a JsonException.
    */
   private static List<ColumnMapping> parseCustomColumns(ConfigKey column) throws JsonException {
      String[] columns = DriverDefaults.defaults.getStringArray(column);
      if (columns == null) {
         return new ArrayList();
      } else {
         ArrayList result = new ArrayList();

         for (String val : columns) {
            SqlTokenizer g = new SqlTokenizer(val);

            try {
               String name = g.nextToken().text;
               g.expect("=");
               String value = g.nextToken().text;
               if (!g.isAtEnd()) {
                  throw new JsonException("ParseReference", ErrorFactory.message("CustomizedSysTableOrViewColumns value is invalid."));
               }

               if (!Strings.isEmpty(name) && !Strings.isEmpty(value)) {
                  // ColumnMapping is a non-static inner class, so it needs an outer instance. A
                  // provider built with a null context serves that role and never gets a
                  // connection.
                  result.add(new MetadataProvider(null).new ColumnMapping(name, value));
               }
            } catch (Exception ex) {
               // Every failure, including the invalid-value error thrown just above, is rewrapped
               // here with the original exception kept as cause.
               throw new JsonException("", Strings.getMessage(ex), ex);
            }
         }

         return result;
      }
   }

   /**
    * Keeps rows whose cell under columnName matches. LIKE converts value with
    * Strings.toLikePattern, and = compares ignoring case, so NAME = 'count' keeps the COUNT row.
    * Any other operator, and any row whose cell is null, is dropped.
    */
   private static List<ItemWriter> filterRows(String columnName, String operator, String value, List<ItemWriter> rows) throws JsonException {
      ArrayList filtered = new ArrayList();
      Iterator iterator = rows.iterator();

      while (iterator.hasNext()) {
         ItemWriter row = (ItemWriter) iterator.next();
         String cellValue = row.get(columnName);
         if (cellValue != null) {
            boolean addRow = false;
            if (operator.equalsIgnoreCase("LIKE")) {
               addRow = LikeMatcher.matches(cellValue, Strings.toLikePattern(value));
            } else if (operator.equals("=")) {
               addRow = cellValue.equalsIgnoreCase(value);
            }

            if (addRow) {
               filtered.add(row);
            }
         }
      }

      return filtered;
   }

   /**
    * Only a lone comparison with a column on the left narrows the list. Any other WHERE shape,
    * such as an AND of two comparisons, returns every SQL info row unchanged.
    */
   private List<ItemWriter> getFilteredSqlInfo(Expression filter, BaseConnection connection) throws JsonException {
      List sqlInfo = this.getSqlInfo(connection);
      if (filter instanceof Comparison) {
         Comparison cf = (Comparison) filter;
         if (cf.getLeft() instanceof ColumnReference && cf.getOperator() != null && cf.getRight() != null) {
            try {
               // The right side is evaluated to a constant string, so it must not depend on row
               // values.
               TypedValue typedValue = cf.getRight().evaluate();
               String value = typedValue.asString((String) null);
               return filterRows(cf.getColumnName(), cf.getOperator().getText(), value, sqlInfo);
            } catch (Exception ex) {
               throw new JsonException("", DecodeException.getMessage(ex), ex);
            }
         }
      }

      return sqlInfo;
   }

   private String getOptionValue(BaseConnection connection, String optionName) throws JsonException {
      List rows = filterRows("Name", "=", optionName, this.getSqlInfo(connection));
      return rows.size() > 0 ? ((ItemWriter) rows.get(0)).get("Value") : null;
   }

   /**
    * Mirrors getFilteredSqlInfo, but over the Name/Value rows built from driver defaults.
    */
   private static List<ItemWriter> getFilteredTypeInfo(Expression filter) throws JsonException {
      List typeInfo = getTypeInfo();
      if (filter instanceof Comparison) {
         Comparison cf = (Comparison) filter;
         if (cf.getLeft() instanceof ColumnReference && cf.getOperator() != null && cf.getRight() != null) {
            try {
               TypedValue typedValue = cf.getRight().evaluate();
               String value = typedValue.asString((String) null);
               return filterRows(cf.getColumnName(), cf.getOperator().getText(), value, typeInfo);
            } catch (Exception ex) {
               throw new JsonException("", DecodeException.getMessage(ex), ex);
            }
         }
      }

      return typeInfo;
   }

   /**
    * Always a single row, with each field copied from the provider's properties under the same
    * name.
    */
   private List<ItemWriter> getInformationRows() throws JsonException {
      ArrayList rows = new ArrayList();
      ItemWriter row = RowFactory.create();
      row.set("Product", MongoDbProvider.getProperty("Product"));
      row.set("Version", MongoDbProvider.getProperty("Version"));
      row.set("Datasource", MongoDbProvider.getProperty("Datasource"));
      row.set("NodeId", MongoDbProvider.getProperty("NodeId"));
      row.set("HelpURL", MongoDbProvider.getProperty("HelpURL"));
      row.set("License", MongoDbProvider.getProperty("License"));
      row.set("Location", MongoDbProvider.getProperty("Location"));
      row.set("Environment", MongoDbProvider.getProperty("Environment"));
      row.set("DataSyncVersion", MongoDbProvider.getProperty("DataSyncVersion"));
      row.set("DataSyncCategory", MongoDbProvider.getProperty("DataSyncCategory"));
      rows.add(row);
      return rows;
   }

   /**
    * Builds the fixed NAME/VALUE capability list in a set order. Most entries come from connection
    * keywords through hasFeature or from connection options. Capabilities that are absent are
    * reported as NO or as an empty string.
    */
   private List<ItemWriter> getSqlInfo(BaseConnection connection) throws JsonException {
      ArrayList info = new ArrayList();
      String functions = "";
      if (this.hasFeature("aggs")) {
         functions = "AVG, COUNT, MAX, MIN, SUM, DISTINCT";
      }

      info.add(createNameValueRow("AGGREGATE_FUNCTIONS", functions));
      info.add(createNameValueRow("COUNT", this.hasFeature("count") ? "YES" : "NO"));
      info.add(createNameValueRow("IDENTIFIER_QUOTE_OPEN_CHAR", this.connection.getOptionStringOrDefault(ConfigKey.IdentifierOpenQuote, "[")));
      info.add(createNameValueRow("IDENTIFIER_QUOTE_CLOSE_CHAR", this.connection.getOptionStringOrDefault(ConfigKey.IdentifierCloseQuote, "]")));
      StringBuilder operators = new StringBuilder();
      // Operators are joined with a comma and a space, so a list of =, <, > becomes "=, <, >".
      if (getSupportedOperators() != null) {
         for (String op : getSupportedOperators()) {
            if (operators.length() > 0) {
               operators.append(", ");
            }

            operators.append(op);
         }
      }

      info.add(createNameValueRow("SUPPORTED_OPERATORS", operators.toString()));
      String groupBy = "NO";
      // Without groupby the value is NO. With it the base is NO_RELATION or EQUALS_SELECT, and
      // groupbycollate appends SQL_GB_COLLATE. For example, groupby plus groupbycollate gives
      // EQUALS_SELECT, SQL_GB_COLLATE.
      if (this.hasFeature("groupby")) {
         String groupByOptions = "";
         if (this.hasFeature("groupbynorelation")) {
            groupBy = "NO_RELATION";
         } else {
            groupBy = "EQUALS_SELECT";
         }

         if (this.hasFeature("groupbycollate")) {
            groupBy = groupBy + ", SQL_GB_COLLATE";
         }
      }

      info.add(createNameValueRow("GROUP_BY", groupBy));
      String joinCapabilities = "";
      // The joins keyword is checked first, so when both keywords are set the shorter joins list
      // is the one reported.
      if (this.hasFeature("joins")) {
         joinCapabilities = "LEFT, RIGHT, FULL, INNER";
      } else if (this.hasFeature("joinsfull")) {
         joinCapabilities = "NESTED, LEFT, RIGHT, INNER, NOT_ORDERED, ALL_COMPARISON_OPS";
      }

      // Both join entries fall back to NO only when neither joins keyword is present.
      info.add(createNameValueRow("OJ_CAPABILITIES", !this.hasFeature("joins") && !this.hasFeature("joinsfull") ? "NO" : joinCapabilities));
      info.add(createNameValueRow("OUTER_JOINS", !this.hasFeature("joins") && !this.hasFeature("joinsfull") ? "NO" : "YES"));
      String subqueries = "";
      // Same precedence as joins: subqueries wins over subqueriesfull when both are set.
      if (this.hasFeature("subqueries")) {
         subqueries = "COMPARISON, EXISTS, IN";
      } else if (this.hasFeature("subqueriesfull")) {
         subqueries = "COMPARISON, EXISTS, IN, CORRELATED_SUBQUERIES, QUANTIFIED";
      }

      info.add(createNameValueRow("SUBQUERIES", !this.hasFeature("subqueries") && !this.hasFeature("subqueriesfull") ? "NO" : subqueries));
      info.add(createNameValueRow("STRING_FUNCTIONS", normalizeStringFunctions(this.connection.getOptionString(ConfigKey.StringFunctions))));
      info.add(createNameValueRow("NUMERIC_FUNCTIONS", normalizeNumericFunctions(this.connection.getOptionString(ConfigKey.NumericFunctions))));
      info.add(createNameValueRow("TIMEDATE_FUNCTIONS", normalizeTimeDateFunctions(this.connection.getOptionString(ConfigKey.TimeDateFunctions))));
      info.add(createNameValueRow("REPLICATION_SKIP_TABLES", this.connection.getOptionStringOrDefault(ConfigKey.ReplicationSkipTables, (String)null)));
      info.add(createNameValueRow("REPLICATION_TIMECHECK_COLUMNS", this.connection.getOptionStringOrDefault(ConfigKey.ReplicationTimeCheckColumns, (String)null)));
      info.add(createNameValueRow("IDENTIFIER_PATTERN", this.connection.getOptionStringOrDefault(ConfigKey.IdentifierPattern, (String)null)));
      info.add(createNameValueRow("SUPPORT_TRANSACTION", this.connection.getOptionBoolean(ConfigKey.SupportTransaction, false) ? "YES" : "NO"));
      Object dialect = this.connection.getOptionObject(ConfigKey.Dialect);
      // The dialect is reported only when it is set to something other than a DefaultDialect, and
      // it is cast to String here.
      if (dialect != null && !(dialect instanceof DefaultDialect)) {
         info.add(createNameValueRow("DIALECT", (String)dialect));
      }

      info.add(createNameValueRow("KEY_PROPERTIES", this.connection.getOptionStringOrDefault(ConfigKey.KeyProperties, (String)null)));
      info.add(createNameValueRow("SUPPORTS_MULTIPLE_SCHEMAS", this.connection.getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false) ? "YES" : "NO"));
      info.add(createNameValueRow("SUPPORTS_MULTIPLE_CATALOGS", this.connection.getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false) ? "YES" : "NO"));
      info.add(createNameValueRow("DataSyncVersion".toUpperCase(), MongoDbProvider.getProperty("DataSyncVersion")));
      info.add(createNameValueRow("DataSyncCategory".toUpperCase(), MongoDbProvider.getProperty("DataSyncCategory")));
      info.add(createNameValueRow("SUPPORTSENHANCEDSQL", isEnhancedSqlSupported(connection)?"true":"false"));
      // Batch operations are reported as YES when any one of the three bulk keywords is present.
      info.add(createNameValueRow("SUPPORTS_BATCH_OPERATIONS", !this.connection.isKeyword("bulkinsert") && !this.connection.isKeyword("bulkupdate") && !this.connection.isKeyword("bulkdelete") ? "NO" : "YES"));
      info.add(createNameValueRow("SQL_CAP", getSqlCapabilities()));
      info.add(createNameValueRow("PREFERRED_CACHE_OPTIONS", (String)this.connection.getOption(ConfigKey.PreferredCacheOptions)));
      info.add(createNameValueRow("ENABLE_EF_ADVANCED_QUERY", DriverDefaults.defaults.getBoolean(ConfigKey.EnableEFAdvancedQuery, false) ? "YES" : "NO"));
      return info;
   }

   /**
    * Turns every ConfigKey with a non-null driver default into a Name/Value row. String, Boolean
    * and Integer values use toString. String arrays are joined with bare commas, so {"a","b"}
    * gives a,b. Values of other types are skipped.
    */
   private static List<ItemWriter> getTypeInfo() throws JsonException {
      ArrayList rows = new ArrayList();
      ConfigKey[] keys = ConfigKey.values();
      if (keys != null) {
         for (int i = 0; i < keys.length; ++i) {
            ConfigKey key = keys[i];
            Object defaultValue = DriverDefaults.defaults.getValue(key);
            if (defaultValue != null) {
               if (defaultValue instanceof String || defaultValue instanceof Boolean || defaultValue instanceof Integer) {
                  rows.add(createRow(key.name(), defaultValue.toString()));
               } else if (defaultValue instanceof String[]) {
                  StringBuffer sb = new StringBuffer();
                  String[] values = (String[]) defaultValue;

                  for (int j = 0; j < values.length; ++j) {
                     if (j != 0) {
                        sb.append(",");
                     }

                     sb.append(values[j]);
                  }

                  rows.add(createRow(key.name(), sb.toString()));
               }
            }
         }
      }

      return rows;
   }

   /**
    * Walks the chain of wrapped connections through getInner until it reaches null or a call
    * throws. It returns true when any level is an EnhancedSqlConnection.
    */
   private static boolean isEnhancedSqlSupported(BaseConnection connection) {
      boolean enhailConFound = false;
      DriverConnection con = connection.getConnection();

      while(con != null) {
         if(con instanceof EnhancedSqlConnection) {
            enhailConFound = true;
         }

         try {
            con = con.getInner();
         } catch (Exception ex) {
            break;
         }
      }

      return enhailConFound;
   }

   /**
    * Splits on commas, trims each item, upper-cases it and rejoins without spaces, so " left ,
    * substring" gives LEFT,SUBSTRING. An empty or missing option gives the built-in default list.
    */
   private static String normalizeStringFunctions(String val) {
      if (!Strings.isEmpty(val)) {
         StringBuilder sb = new StringBuilder();
         String[] items = Strings.split(val, ',');

         for (String item : items) {
            item = item.trim();
            if (sb.length() > 0) {
               sb.append(",");
            }

            sb.append(item.toUpperCase());
         }

         return sb.toString();
      } else {
         return "ASCII,CHAR,CONCAT,LEFT,LTRIM,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING";
      }
   }

   /**
    * Same normalization as the string functions, with its own default list of numeric functions.
    */
   private static String normalizeNumericFunctions(String val) {
      if (!Strings.isEmpty(val)) {
         StringBuilder sb = new StringBuilder();
         String[] items = Strings.split(val, ',');

         for (String item : items) {
            item = item.trim();
            if (sb.length() > 0) {
               sb.append(",");
            }

            sb.append(item.toUpperCase());
         }

         return sb.toString();
      } else {
         return "ABS,ACOS,ASIN,ATAN,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN";
      }
   }

   /**
    * Same normalization again, defaulting to the four date and time names.
    */
   private static String normalizeTimeDateFunctions(String val) {
      if (!Strings.isEmpty(val)) {
         StringBuilder sb = new StringBuilder();
         String[] items = Strings.split(val, ',');

         for (String item : items) {
            item = item.trim();
            if (sb.length() > 0) {
               sb.append(",");
            }

            sb.append(item.toUpperCase());
         }

         return sb.toString();
      } else {
         return "CURRENT_DATE,CURRENT_TIMESTAMP,MONTH,YEAR";
      }
   }

   /**
    * Upper-case keys for sys_sqlinfo rows; createRow below uses mixed case for sys_options. The
    * keys must match the schema for that table.
    */
   private static ItemWriter createNameValueRow(String name, String value) throws JsonException {
      ItemWriter row = RowFactory.create();
      row.set("NAME", name);
      row.set("VALUE", value);
      return row;
   }

   private static ItemWriter createRow(String name, String value) throws JsonException {
      ItemWriter row = RowFactory.create();
      row.set("Name", name);
      row.set("Value", value);
      return row;
   }

   /**
    * A feature counts as present when the connection recognizes its name as a keyword.
    */
   private boolean hasFeature(String feature) {
      return this.connection.isKeyword(feature);
   }

   private static String getSqlCapabilities() {
      String cap = MongoDbProvider.getSupportedKeywords();
      return cap;
   }

   /**
    * A non-empty tableType argument takes precedence over the table's own type. Views default to
    * false and other types to true, and an IsUpdateable property on the table overrides either.
    * For example, a TABLE whose property is false yields "false".
    */
   private static String isUpdatable(TableMeta meta, String tableType) throws JsonException {
      if (Strings.isEmpty(tableType)) {
         tableType = meta.getType();
      }

      boolean updateable;
      if (Strings.equalsIgnoreCase("VIEW", tableType)) {
         updateable = false;
      } else {
         updateable = true;
      }

      updateable = Strings.toBoolean(meta.getProperty("IsUpdateable"), updateable);
      return updateable ? "true" : "false";
   }

   private static String[] getSupportedOperators() {
      return MongoDbProvider.getComparisonOperators();
   }

   /**
    * Builds FK_, then the source catalog and schema (each only when its multi-catalog or
    * multi-schema default is on and the value is non-empty), then table and column, then _REF and
    * the same parts for the referenced side.
    */
   private static String buildForeignKeyName(ColumnDefinition col, String referencedCatalog, String referencedSchema, String referencedTable, String referencedColumn) {
      StringBuilder fkName = new StringBuilder();
      fkName.append("FK");
      if (DriverDefaults.defaults.getBoolean(ConfigKey.SupportsMultipleCatalogs, false) && !Strings.isEmpty(col.getCatalog())) {
         fkName.append("_").append(col.getCatalog());
      }

      if (DriverDefaults.defaults.getBoolean(ConfigKey.SupportsMultipleSchemas, false) && !Strings.isEmpty(col.getSchema())) {
         fkName.append("_").append(col.getSchema());
      }

      fkName.append("_").append(col.getTableName());
      fkName.append("_").append(col.getName());
      fkName.append("_REF");
      if (DriverDefaults.defaults.getBoolean(ConfigKey.SupportsMultipleCatalogs, false) && !Strings.isEmpty(referencedCatalog)) {
         fkName.append("_").append(referencedCatalog);
      }

      if (DriverDefaults.defaults.getBoolean(ConfigKey.SupportsMultipleSchemas, false) && !Strings.isEmpty(referencedSchema)) {
         fkName.append("_").append(referencedSchema);
      }

      fkName.append("_").append(referencedTable);
      fkName.append("_").append(referencedColumn);
      return fkName.toString();
   }

   /**
    * Builds the referenced key's name from PK plus the optional catalog and schema and then the
    * table and column, all joined with underscores.
    */
   private static String buildPrimaryKeyName(String referencedCatalog, String referencedSchema, String referencedTable, String referencedColumn) {
      StringBuilder pkName = new StringBuilder();
      pkName.append("PK");
      if (DriverDefaults.defaults.getBoolean(ConfigKey.SupportsMultipleCatalogs, false) && !Strings.isEmpty(referencedCatalog)) {
         pkName.append("_").append(referencedCatalog);
      }

      if (DriverDefaults.defaults.getBoolean(ConfigKey.SupportsMultipleSchemas, false) && !Strings.isEmpty(referencedSchema)) {
         pkName.append("_").append(referencedSchema);
      }

      pkName.append("_").append(referencedTable);
      pkName.append("_").append(referencedColumn);
      return pkName.toString();
   }

   /**
    * Loads both mapping lists, then returns the table mappings followed by the view mappings. A
    * name present in both lists therefore appears twice.
    */
   private static List<ColumnMapping> getCustomTablesAndViews() throws JsonException {
      loadCustomTables();
      loadCustomViews();
      List result = new ArrayList();
      Iterator iterator = customTables.iterator();

      while (iterator.hasNext()) {
         ColumnMapping tableMapping = (ColumnMapping) iterator.next();
         result.add(tableMapping);
      }

      iterator = customViews.iterator();

      while (iterator.hasNext()) {
         ColumnMapping viewMapping = (ColumnMapping) iterator.next();
         Iterator existing = result.iterator();

         // a matching entry is not acted on; view mappings are always appended
         while (existing.hasNext()) {
            ColumnMapping cm = (ColumnMapping) existing.next();
            if (cm.matches(viewMapping)) {
               ;
            }
         }

         result.add(viewMapping);
      }

      return result;
   }

   /**
    * Each loader parses its setting only while the field is null. parseCustomColumns returns an
    * empty list rather than null, so a missing setting is not parsed again.
    */
   private static void loadCustomTables() throws JsonException {
      if (customTables == null) {
         customTables = parseCustomColumns(ConfigKey.CustomizedSysTables);
      }

   }

   private static void loadCustomViews() throws JsonException {
      if (customViews == null) {
         customViews = parseCustomColumns(ConfigKey.CustomizedSysViews);
      }

   }

   private static void loadCustomTableColumns() throws JsonException {
      if (customTableColumns == null) {
         customTableColumns = parseCustomColumns(ConfigKey.CustomizedSysTableColumns);
      }

   }

   private static void loadCustomViewColumns() throws JsonException {
      if (customViewColumns == null) {
         customViewColumns = parseCustomColumns(ConfigKey.CustomizedSysViewColumns);
      }

   }

   /**
    * Collects every value given for name in WHERE, for example both values of TableType IN
    * ('TABLE','VIEW'). Parameter markers are looked up in params, and a missing one is a 400
    * error. Returns null when WHERE gives no value.
    */
   private String[] getParameterValues(ObjectRefStatement from, String name, ParameterCollection params) throws Exception {
      Expression[] values = CriteriaHelper.findValues(from.getWhere(), name);
      if (values != null && values.length != 0) {
         String[] results = new String[values.length];

         for (int j = 0; j < values.length; ++j) {
            if (ExpressionParser.isParameter(values[j])) {
               // Marker names are looked up in the supplied collection; the returned parameter's
               // value is used as given.
               Parameter ex = CriteriaHelper.findParameter(params, ((Value) values[j]).getName());
               if (ex == null) {
                  throw RequestErrors.create(400, ErrorFactory.format("Parameter {0} was not found in the parameter collection.", new Object[]{((Value) values[j]).getName()}));
               }

               results[j] = ex.getValue();
            } else {
               TypedValue e = values[j].evaluate();
               if (e.getKind() == DataType.NULL) {
                  results[j] = null;
               }

               results[j] = e.asString((String) null);
            }
         }

         return results;
      } else {
         return null;
      }
   }

   /**
    * Plain lookup without the parent-alias option; the select list's name/alias pairing still
    * applies.
    */
   private String getStringValue(ObjectRefStatement from, String name, ParameterCollection params) throws Exception {
      return this.getValueByNameOrAlias(from, name, params, false);
   }

   /**
    * Maps name through the select list first. With SELECT TableName AS tn, asking for tn looks up
    * TableName and then tn. When no select column matches, only the given name is tried. The
    * second lookup happens only when the first finds nothing.
    */
   private String getValueByNameOrAlias(ObjectRefStatement from, String name, ParameterCollection params, boolean includeAlias) throws Exception {
      String tempName = name;
      String alternateName = name;

      for (SelectColumn entry : from.getColumns()) {
         if (name.equalsIgnoreCase(entry.getAlias()) || name.equalsIgnoreCase(entry.getName())) {
            tempName = entry.getName();
            alternateName = entry.getAlias();
            break;
         }
      }

      String primaryValue = this.getParameterValue(from, tempName, params, includeAlias);
      if (primaryValue == null && !tempName.equalsIgnoreCase(alternateName)) {
         String secondaryValue = this.getParameterValue(from, alternateName, params, includeAlias);
         return secondaryValue;
      } else {
         return primaryValue;
      }
   }

   /**
    * Finds the value compared to name in WHERE. A parameter marker resolves through params and
    * fails with 400 when it is missing. A literal is evaluated, with SQL NULL returned as Java
    * null.
    */
   private String getParameterValue(ObjectRefStatement from, String name, ParameterCollection params, boolean includeParentAlias) throws Exception {
      Expression filter = CriteriaHelper.findValue(from.getWhere(), name, includeParentAlias);
      if (filter == null) {
         return null;
      } else if (ExpressionParser.isParameter(filter)) {
         Parameter info = CriteriaHelper.findParameter(params, ((Value) filter).getName());
         if (info == null) {
            throw RequestErrors.create(400, ErrorFactory.format("Parameter {0} was not found in the parameter collection.", new Object[]{((Value) filter).getName()}));
         } else {
            return info.getValue();
         }
      } else {
         TypedValue result = filter.evaluate();
         return result.getKind() == DataType.NULL ? null : result.asString((String) null);
      }
   }

   static {
      // The shared lock must exist before any schema getter runs, so it is created when the class
      // loads.
      lock = new Object();
      customTableColumns = null;
      customViewColumns = null;
      customTables = null;
      customViews = null;
      customTablesAndViews = null;
      foreignKeyNameFormat = "FK_{0}_{1}_REF_{2}_{3}";
   }

   /**
    * One custom extra column. name is the output column, and value is the property key read from
    * the table, view or column metadata.
    */
   private class ColumnMapping {

      public String name;
      public String value;


      public ColumnMapping(String name, String value) {
         this.name = name;
         this.value = value;
      }

      /**
       * Mappings match on output column name alone, ignoring case. The property key is not
       * compared.
       */
      public boolean matches(ColumnMapping columnMapping) {
         return Strings.equalsIgnoreCase(this.name, columnMapping.name)?true:false;
      }

   }
}
