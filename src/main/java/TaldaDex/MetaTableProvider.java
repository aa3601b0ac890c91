/*
 * Serves queries on the seven asys_* meta tables by one of two paths, chosen in execute from the
 * RealDB property. One path rewrites the query's asys_* sources into SQL over the sys_* tables and
 * runs it through MetaQuery. The other builds real asys_* tables in the session's cache provider,
 * fills them from the database's tables, views, procedures and foreign keys, and runs the original
 * text there. Each row insert is a statement whose @pN placeholders follow the column order of a
 * static MetaColumnSpec array, so parameter lists must be built in that order. If building or
 * querying the cache fails, all seven tables are dropped and the provider is reset.
 */
package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Answers meta queries on the asys_* tables, either by rewriting them into queries on the sys_* tables
 * or by creating and populating the meta tables in the cache provider.
 */
class MetaTableProvider extends MetaCommandBase {
    /**
     * Created lazily by toSqlText and, being static, shared by every instance. It is used only to
     * quote table names for the DROP TABLE text.
     */
    private static SqlWriter sqlBuilder;

    /**
     * validate accepts these names, createMetaTables creates them and the failure path drops them.
     * MetaQueryRewriter compares against its own string literals instead, so changing a value here
     * does not change which names the rewriter recognises.
     */
    private static String tablesTableName = "asys_tables";
    private static String tableColumnsTableName = "asys_tablecolumns";
    private static String constraintsTableName = "asys_constraints";
    private static String constraintColumnsTableName = "asys_constraintcolumns";
    private static String proceduresTableName = "asys_procedures";
    private static String procedureParametersTableName = "asys_procedureparameters";
    private static String foreignKeysTableName = "asys_foreignkeys";

    /**
     * validate checks the FROM table against this list, and the failure path in
     * createOrQueryMetaTables drops each entry. Its order is not the order createMetaTables uses.
     */
    protected static String[] metaTableNames = new String[] {
            tablesTableName,
            tableColumnsTableName,
            proceduresTableName,
            procedureParametersTableName,
            constraintsTableName,
            constraintColumnsTableName,
            foreignKeysTableName
    };

    private static MetaColumnSpec[] constraintColumnsSchema = new MetaColumnSpec[] {
            newColumnDefinition( "Id", "VARCHAR", false, 200 ),
            newColumnDefinition( "ConstraintId", "VARCHAR", true, 200 ),
            newColumnDefinition( "ColumnId", "VARCHAR", false, 200 )
    };

    /**
     * insertPrimaryKeys and insertForeignKey fill this with p0..p3 in this order. ConstraintType
     * gets length 40, which holds the "PRIMARY KEY" and "FOREIGN KEY" values they write.
     */
    private static MetaColumnSpec[] constraintsSchema = new MetaColumnSpec[] {

            newColumnDefinition( "Id", "VARCHAR", true, 200 ),
            newColumnDefinition( "TableName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ConstraintName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ConstraintType", "VARCHAR", false, 40 )
    };

    /**
     * The ten columns mean insertProcedureParameter supplies p0 through p9. The INTEGER columns
     * Ordinal and Scale are given length 200, which newColumnDefinition turns into the text "200".
     */
    private static MetaColumnSpec[] procedureParametersSchema = new MetaColumnSpec[] {
            newColumnDefinition( "Id", "VARCHAR", true, 200 ),
            newColumnDefinition( "ParentId", "VARCHAR", false, 200 ),
            newColumnDefinition( "CatalogName", "VARCHAR", false, 200 ),
            newColumnDefinition( "SchemaName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ProcedureName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ParameterName", "VARCHAR", false, 200 ),
            newColumnDefinition( "Ordinal", "INTEGER", false, 200 ),
            newColumnDefinition( "Direction", "VARCHAR", false, 10 ),
            newColumnDefinition( "DataType", "VARCHAR", false, 200 ),
            newColumnDefinition( "Scale", "INTEGER", false, 200 )
    };

    /**
     * insertProcedureRow writes these columns as p0..p4, and on that path ProcedureType is always
     * "PROCEDURE".
     */
    private static MetaColumnSpec[] proceduresSchema = new MetaColumnSpec[] {
            newColumnDefinition( "Id", "VARCHAR", true, 200 ),
            newColumnDefinition( "CatalogName", "VARCHAR", false, 200 ),
            newColumnDefinition( "SchemaName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ProcedureName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ProcedureType", "VARCHAR", false, 200 )
    };

    /**
     * insertColumn matches these eleven columns with p0..p10. The INTEGER columns pass length 0,
     * so newColumnDefinition leaves their length unset.
     */
    private static MetaColumnSpec[] tableColumnsSchema = new MetaColumnSpec[] {

            newColumnDefinition( "Id", "VARCHAR", true, 200 ),
            newColumnDefinition( "ParentId", "VARCHAR", false, 200 ),
            newColumnDefinition( "CatalogName", "VARCHAR", false, 200 ),
            newColumnDefinition( "SchemaName", "VARCHAR", false, 200 ),
            newColumnDefinition( "ColumnName", "VARCHAR", false, 200 ),
            newColumnDefinition( "Ordinal", "INTEGER", false, 0 ),
            newColumnDefinition( "IsNullable", "INTEGER", false, 0 ),
            newColumnDefinition( "DataType", "VARCHAR", false, 200 ),
            newColumnDefinition( "IsDbGenerated", "INTEGER", false, 0 ),
            newColumnDefinition( "IsOwnedByDB", "INTEGER", false, 0 ),
            newColumnDefinition( "Scale", "INTEGER", false, 0 )
    };

    /**
     * insertTable writes these columns. Id is the bracketed catalog, schema and table key, which
     * insertColumn rebuilds as ParentId so column rows can be joined back to their table.
     */
    private static MetaColumnSpec[] tablesSchema = new MetaColumnSpec[] {
            newColumnDefinition( "Id", "VARCHAR", true, 200 ),
            newColumnDefinition( "TableName", "VARCHAR", false, 200 ),
            newColumnDefinition( "TableType", "VARCHAR", false, 200 ),
            newColumnDefinition( "CatalogName", "VARCHAR", false, 200 ),
            newColumnDefinition( "SchemaName", "VARCHAR", false, 200 )
    };

    /**
     * insertForeignKey writes these columns as p0..p4. Ordinal is a running count over every
     * foreign-key row read in insertForeignKeys, not a position within one key.
     */
    private static MetaColumnSpec[] foreignKeysSchema = new MetaColumnSpec[] {
            newColumnDefinition( "Id", "VARCHAR", true, 200 ),
            newColumnDefinition( "ToColumnId", "VARCHAR", false, 200 ),
            newColumnDefinition( "FromColumnId", "VARCHAR", false, 200 ),
            newColumnDefinition( "ConstraintId", "VARCHAR", false, 200 ),
            newColumnDefinition( "Ordinal", "INTEGER", false, 200 )
    };

    /**
     * Rejects a request whose text has no FROM table, or whose FROM table is not one of
     * metaTableNames. Either way it raises a MetaQueryStatement error naming the offending text or
     * table.
     */
    @Override
    protected void validate() throws Exception {
        super.validate();

        // The request name carries the query text itself, so it is parsed here to find the table
        // being read.
        SqlStatement statement = SqlStatement.parse( command.getRequest().getName() );


        // A statement with no FROM table cannot name a meta table, so it is refused here. This
        // check also keeps the next line from dereferencing null.
        if ( statement.getFromTable() == null ) {
            throw ErrorFactory.create( "MetaQueryStatement",
                    "The '{0}' is invalid meta query.", new Object[] {
                            command.getRequest().getName()
                    } );
        }

        String tableName = statement.getFromTable().getTableName();
        boolean found = false;
        // The scan does not stop at the first match. It only records whether any of the seven
        // names equals the table name, as Strings.equals decides.
        for ( int i = 0; i < metaTableNames.length; i++ ) {
            if ( Strings.equals( tableName, metaTableNames[i] ) ) {
                found = true;
            }
        }
        if ( !found ) {
            throw ErrorFactory.create( "MetaQueryStatement",
                    "The '{0}' table is not supported in metaquery.", new Object[] {
                            tableName
                    } );
        }
    }

    @Override
    protected CacheResult execute() throws Exception {
        // When the property equals "TRUE", the query is rewritten onto the sys_* tables. For any
        // other value, the asys tables are built in the cache provider and queried there.
        String realDBVal = MongoDbProvider.getProperty( "RealDB" );
        if ( Strings.equals( realDBVal, "TRUE" ) ) {
            return executeMetaQuery();
        }

        return createOrQueryMetaTables();
    }

    /**
     * Fills the cache tables when needed, then runs the original request text against the cache
     * provider. On any exception it drops every meta table, resets the provider and rethrows the
     * wrapped exception.
     */
    private CacheResult createOrQueryMetaTables() throws Exception {

        // The created tables, the inserted rows and the final select all go to this one provider
        // taken from the session's cache manager.
        CacheProvider provider = database.getSession().getCacheManager().getProvider();

        try {

            // Population runs before the select so the asys table it reads exists. It does no work
            // when an earlier call already built the tables.
            populateMetaTables( provider );

            if ( provider != null ) {
                // The request text is wrapped unparsed as a SELECT and run with this command's
                // parameters. That way the user's own columns and filters apply to the rows built
                // above.
                return provider.execute(
                        new CacheRequest( new SqlStatement(
                                command.getRequest().getName(), null, QueryKind.SELECT ), 1, null ),
                        parameters, 0 );
            }

        }
        catch ( Exception e ) {
            // clear cache
            for ( int i = 0; i < metaTableNames.length; i++ ) {
                // Each drop has its own try, so a table that is missing or fails to drop does not
                // stop the others. The result is closed in finally whether or not execute
                // succeeded.
                CacheResult result = null;
                try {
                    SqlStatement statement = new SqlStatement( "DROP TABLE " +
                            toSqlText( new QueryDefinition( metaTableNames[i] ) ), null, QueryKind.DROP );
                    result = provider.execute(
                            new CacheRequest( statement, 1 ), null, 0 );
                }
                catch ( Exception e1 ) {
                }
                finally {
                    if ( result != null ) {
                        result.close();
                    }
                }

            }
            // Dropping every table makes metaTablesExist return false on the next call, so a
            // half-filled set is rebuilt rather than read as complete. The reset and the rethrow
            // happen only after all seven drops were tried.
            provider.reset();
            throw ExceptionWrapper.wrap( e );
        }


        // Reached only when the provider is null and population did not throw. An EmptyResult is
        // returned in place of a query result.
        return new EmptyResult();
    }

    /**
     * Rewrites the request onto the sys_* tables and runs it through a MetaQuery bound to this
     * command's database and parameters.
     */
    private CacheResult executeMetaQuery() throws Exception {
        SqlStatement statement = SqlStatement.parse( getCommand().getRequest().getName() );
        MetaQueryRewriter rewriter = new MetaQueryRewriter();
        // Through its rewriteDefinition override, MetaQueryRewriter maps each asys_* table source
        // it meets to a query over the matching sys_* table. Names it does not know go to the base
        // rewriter.
        rewriter.rewrite( statement );

        MetaQuery meta = new MetaQuery();
        meta.database = database;
        meta.statement = statement;
        meta.limit = 1;

        return meta.execute( parameters );
    }

    private void populateMetaTables(
            CacheProvider provider ) throws Exception {
        // Existence is judged only by asys_tables and asys_tablecolumns. When either is missing,
        // all seven tables are recreated and refilled. When both exist nothing is rebuilt, so the
        // cached rows stay as first written.
        boolean exist = metaTablesExist( provider );
        if ( !exist ) {
            createMetaTables( provider );

            new ArrayList<>();
            String catalogName = database.getDefaultCatalog();
            if ( Strings.isEmpty( catalogName ) ) {
                catalogName = null;
            }
            String schemaName = database.getDefaultSchema();
            if ( Strings.isEmpty( schemaName ) ) {
                schemaName = null;
            }

            // Each table returned for null filters gets one asys_tables row plus its column and
            // primary-key rows. Columns are fetched with keys included and indexes left out, and
            // ShowAPICallColumn is read from the database settings with false as the default.
            TableList tabs = database.getTables( null, null, null );
            for ( int i = 0; i < tabs.size(); i++ ) {

                String tableName = tabs.getName( i );
                String tableCatalog = tabs.getCatalog( i );
                String tableSchema = tabs.getSchema( i );

                MetadataOptions options = new MetadataOptions();
                options.includeColumns = true;
                options.includeIndexes = false;
                options.includeKeys = true;
                options.showApiCallColumn = database.getBooleanSetting( "ShowAPICallColumn", false );


                insertTableMetadata( provider, tableCatalog, tableSchema,
                        tableName, false,
                        new ColumnTable( database.getColumns( tableCatalog, tableSchema, tableName, options ) ) );
            }

            // Views go through the same steps with the view flag set, so their asys_tables rows
            // carry TableType "VIEW" instead of "TABLE".
            tabs = database.getViews( null, null, null );
            for ( int i = 0; i < tabs.size(); i++ ) {
                String tableName = tabs.getName( i );
                String tableCatalog = tabs.getCatalog( i );
                String tableSchema = tabs.getSchema( i );

                MetadataOptions options = new MetadataOptions();
                options.includeColumns = true;
                options.includeIndexes = false;
                options.includeKeys = true;
                options.showApiCallColumn = database.getBooleanSetting( "ShowAPICallColumn", false );

                insertTableMetadata( provider, tableCatalog, tableSchema,
                        tableName, true,
                        new ColumnTable( database.getColumns( tableCatalog, tableSchema, tableName, options ) ) );
            }

            // Each procedure gets one asys_procedures row, plus its parameter rows once
            // insertProcedure has resolved duplicate names.
            ProcedureList procs = database.getProcedures( null, null, null );
            for ( int i = 0; i < procs.size(); i++ ) {
                String procName = procs.getName( i );
                String procCatalog = procs.getCatalog( i );
                String procSchema = procs.getSchema( i );
                insertProcedure( provider, procCatalog, procSchema,
                        procName, database.getProcedureParameters( procCatalog, procSchema, procName ) );
            }

            // Foreign keys come last. They are read through a query on sys_keycolumns against the
            // database, not from the lists above.
            insertForeignKeys( provider );
        }


    }

    /**
     * Only two of the seven tables are checked; both must exist for the set to count as built.
     */
    private boolean metaTablesExist(
            CacheProvider provider ) throws Exception {
        QueryDefinition tablesName = new QueryDefinition( tablesTableName );
        QueryDefinition tabcolsName = new QueryDefinition( tableColumnsTableName );
        return ( TableChecker.exists( provider, tablesName ) &&
                TableChecker.exists( provider, tabcolsName ) );
    }

    /**
     * Creates the seven tables in a fixed order. createTable drops any existing table of the same
     * name first, so each starts empty.
     */
    private void createMetaTables(
            CacheProvider provider ) throws Exception {
        createTable( provider,
                toTableName( tablesTableName ), tablesSchema );
        createTable( provider,
                toTableName( tableColumnsTableName ), tableColumnsSchema );
        createTable( provider,
                toTableName( proceduresTableName ), proceduresSchema );
        createTable( provider,
                toTableName( procedureParametersTableName ), procedureParametersSchema );
        createTable( provider,
                toTableName( constraintsTableName ), constraintsSchema );
        createTable( provider,
                toTableName( constraintColumnsTableName ), constraintColumnsSchema );
        createTable( provider,
                toTableName( foreignKeysTableName ), foreignKeysSchema );
    }

    /**
     * Builds a CreateTableStatement from the column specs, renders it with a fresh SqlWriter and
     * runs it through executeUpdate. A table that already exists is dropped first and loses its
     * rows.
     */
    private void createTable(
            CacheProvider provider,
            QueryDefinition table,
            MetaColumnSpec[] columnSpecs ) throws Exception {
        if ( TableChecker.exists( provider, table ) ) {
            executeUpdate( provider, "DROP TABLE " + toSqlText( table ), (ParameterList)null );
        }

        CreateTableStatement targetTable = new CreateTableStatement( null );
        targetTable.setTable( table );

        ItemList<MetaColumnSpec> columns = new ItemList<MetaColumnSpec>();
        for ( int i = 0; i < columnSpecs.length; i++ ) {
            columns.add( columnSpecs[i] );
        }

        targetTable.setColumns( columns );

        SqlWriter writer = SqlWriter.create();
        writer.write( targetTable );

        executeUpdate( provider, writer.toSql(), (ParameterList)null );
    }

    /**
     * Writes one asys_tables row, then one asys_tablecolumns row per column in ColumnTable order,
     * then the primary-key constraint rows. Views are handled the same way.
     */
    private void insertTableMetadata(
            CacheProvider provider,
            String tableCatalog,
            String tableSchema,
            String tableName,
            boolean view,
            ColumnTable columns ) throws Exception {
        insertTable( provider, tableCatalog, tableSchema, tableName, view ? "VIEW" : "TABLE" );
        for ( int i = 0; i < columns.size(); i++ ) {
            insertColumn( provider, tableName, columns, i );
        }

        insertPrimaryKeys( provider, tableName, columns );
    }

    /**
     * For each primary-key column, writes one asys_constraints row and one asys_constraintcolumns
     * row, so a key over two columns yields two constraints with different names. Example: table
     * "orders" with key column "id" and an empty catalog and schema gives constraint
     * "pk_orders_id", TableName "[orders]" and ColumnId "[orders][id]".
     */
    private void insertPrimaryKeys(
            CacheProvider provider,
            String tableName,
            ColumnTable columns ) throws Exception {
        String associationName = "";

        for ( int j = 0; j < columns.size(); j++ ) {

            if ( !columns.isPrimaryKey( j ) ) {
                continue;
            }

            // The text depends only on constraintsSchema, so every pass produces the same
            // statement. p0..p3 below fill Id, TableName, ConstraintName and ConstraintType in
            // that order.
            String statement = buildCreateStatement( toTableName( constraintsTableName ),
                    toColumnParams( constraintsSchema ) );


            String primaryKeyColumn = columns.getName( j );
            ParameterList params = new ParameterList();

            // This name serves as both Id and ConstraintName here, and as both Id and ConstraintId
            // in the constraint-column row. That shared value is what ties the two rows together.
            associationName = "pk_" + tableName + "_" + primaryKeyColumn;
            params.add( new SqlParameter( "p0", Types.VARCHAR, associationName ) );
            params.add( new SqlParameter( "p1", Types.VARCHAR, joinKeyParts( new String[] {
                    columns.getCatalog( j ),
                    columns.getSchema( j ),
                    columns.getTable( j )
            } ) ) );
            params.add( new SqlParameter( "p2", Types.VARCHAR, associationName ) );
            params.add( new SqlParameter( "p3", Types.VARCHAR, "PRIMARY KEY" ) );

            executeUpdate( provider, statement, params );

            // Cleared so the same list can be refilled with p0..p2 for the three-column
            // constraint-columns insert.
            params.clear();

            statement = buildCreateStatement( toTableName( constraintColumnsTableName ),
                    toColumnParams( constraintColumnsSchema ) );


            params.add( new SqlParameter( "p0", Types.VARCHAR, associationName ) );
            params.add( new SqlParameter( "p1", Types.VARCHAR, associationName ) );
            // ColumnId is the same four-part bracketed key that insertColumn writes as the
            // column's Id, which links the constraint to its asys_tablecolumns row.
            params.add( new SqlParameter( "p2", Types.VARCHAR, joinKeyParts( new String[] {
                    columns.getCatalog( j ),
                    columns.getSchema( j ),
                    columns.getTable( j ),
                    columns.getName( j )
            } ) ) );

            executeUpdate( provider, statement, params );
        }
    }

    /**
     * Writes the asys_tablecolumns row for column i of the ColumnTable. The eleven parameters
     * follow tableColumnsSchema order, from p0 for Id through p10 for Scale.
     */
    private void insertColumn(
            CacheProvider provider,
            String tableName,
            ColumnTable columns,
            int i ) throws Exception {
        String statement = buildCreateStatement( toTableName( tableColumnsTableName ),
                toColumnParams( tableColumnsSchema ) );

        int sqlType = columns.getSqlType( i );

        ParameterList params = new ParameterList();
        // Id is the four-part key and ParentId the three-part key. ParentId equals the asys_tables
        // Id when the column reports the same catalog, schema and table that the table list did.
        params.add( new SqlParameter( "p0", Types.VARCHAR, joinKeyParts( new String[] {
                columns.getCatalog( i ),
                columns.getSchema( i ),
                columns.getTable( i ),
                columns.getName( i )
        } ) ) );
        params.add( new SqlParameter( "p1", Types.VARCHAR, joinKeyParts( new String[] {
                columns.getCatalog( i ),
                columns.getSchema( i ),
                columns.getTable( i )
        } ) ) );
        params.add( new SqlParameter( "p2", Types.VARCHAR, columns.getCatalog( i ) ) );
        params.add( new SqlParameter( "p3", Types.VARCHAR, columns.getSchema( i ) ) );
        params.add( new SqlParameter( "p4", Types.VARCHAR, columns.getName( i ) ) );
        params.add( new SqlParameter( "p5", Types.INTEGER, columns.getOrdinal( i ) ) );
        params.add( new SqlParameter( "p6", Types.INTEGER, columns.isNullable( i ) ) );
        // SQL type codes without a case in mapSqlType fall back to "varchar".
        params.add( new SqlParameter( "p7", Types.VARCHAR, mapSqlType( columns.getSqlType( i ), "varchar" ) ) );
        // IsDbGenerated receives isNullableColumn's result, which is true for generated or
        // identity columns.
        params.add( new SqlParameter( "p8", Types.INTEGER, isNullableColumn( i, columns ) ) );
        params.add( new SqlParameter( "p9", Types.INTEGER, columns.isOwnedByDb( i ) ) );
        params.add( new SqlParameter( "p10", Types.INTEGER, DateConstants.scaleOf( sqlType ) ) );

        executeUpdate( provider, statement, params );
    }

    /**
     * Writes one asys_tables row, with tableType "TABLE" or "VIEW" as chosen by
     * insertTableMetadata.
     */
    private void insertTable(
            CacheProvider provider,
            String tableCatalog,
            String tableSchema,
            String tableName,
            String tableType ) throws Exception {
        String statement = buildCreateStatement( toTableName( tablesTableName ),
                toColumnParams( tablesSchema ) );


        ParameterList params = new ParameterList();
        params.add( new SqlParameter( "p0", Types.VARCHAR, joinKeyParts( new String[] {
                tableCatalog,
                tableSchema,
                tableName
        } ) ) );
        params.add( new SqlParameter( "p1", Types.VARCHAR, tableName ) );
        params.add( new SqlParameter( "p2", Types.VARCHAR, tableType ) );
        params.add( new SqlParameter( "p3", Types.VARCHAR, tableCatalog ) );
        params.add( new SqlParameter( "p4", Types.VARCHAR, tableSchema ) );


        executeUpdate( provider, statement, params );
    }

    /**
     * Writes the asys_procedures row, then one asys_procedureparameters row per distinct
     * upper-cased parameter name. This is the only public member here, and it reads the parameters
     * argument, not the command's field of the same name.
     */
    public void insertProcedure(
            CacheProvider provider,
            String procCatalog,
            String procSchema,
            String procName,
            ProcParamList parameters ) throws Exception {
        String procType = "PROCEDURE";
        insertProcedureRow( provider, procCatalog, procSchema,
                procName, procType );

        // one entry per parameter name; a later non-IN parameter replaces an IN one of the same name
        Hashtable<String, Integer> nameTable = new Hashtable<String, Integer>();

        // Example: index 0 named "id" with direction 1 and index 3 named "ID" with direction 2
        // share the key "ID". The check sees 1 then 2 and keeps index 3, so only that parameter is
        // written. Of two direction-1 parameters with one name, the first is kept. A null name
        // throws at toUpperCase.
        for ( int j = 0; j < parameters.size(); j++ ) {
            String name = parameters.getName( j ).toUpperCase();

            if ( nameTable.containsKey( name ) ) {
                int i = nameTable.get( name );
                int paramDirection = parameters.getDirection( i );
                int paramDirection2 = parameters.getDirection( j );

                if ( paramDirection == 1 &&
                        paramDirection2 != 1 ) {
                    nameTable.put( name, j );
                }
            }
            else {
                nameTable.put( name, j );
            }
        }

        // Hashtable defines no key order, so parameter rows are inserted in no set sequence. Their
        // position is carried only by the Ordinal column.
        Enumeration<String> keys = nameTable.keys();

        while ( keys.hasMoreElements() ) {
            String key = keys.nextElement();
            Integer val = nameTable.get( key );
            int p = val.intValue();
            insertProcedureParameter( provider, procName, parameters, p );
        }
    }

    /**
     * Writes one asys_procedureparameters row for index j, with p0..p9 following
     * procedureParametersSchema.
     */
    private void insertProcedureParameter(
            CacheProvider provider,
            String procName,
            ProcParamList parameters,
            int j ) throws Exception {
        String statement = buildCreateStatement( toTableName( procedureParametersTableName ),
                toColumnParams( procedureParametersSchema ) );


        ParameterList params = new ParameterList();
        // Id is a bracketed key built from the catalog, schema, procedure and parameter name, so
        // parameters with the same name in different procedures get distinct Ids.
        params.add( new SqlParameter( "p0", Types.VARCHAR, joinKeyParts( new String[] {
                parameters.getCatalog( j ),
                parameters.getSchema( j ),
                parameters.getProcedureName( j ),
                parameters.getName( j )
        } ) ) );
        params.add( new SqlParameter( "p1", Types.VARCHAR, joinKeyParts( new String[] {
                parameters.getCatalog( j ),
                parameters.getSchema( j ),
                parameters.getProcedureName( j )
        } ) ) );
        params.add( new SqlParameter( "p2", Types.VARCHAR, parameters.getCatalog( j ) ) );
        params.add( new SqlParameter( "p3", Types.VARCHAR, parameters.getSchema( j ) ) );
        params.add( new SqlParameter( "p4", Types.VARCHAR, parameters.getProcedureName( j ) ) );
        params.add( new SqlParameter( "p5", Types.VARCHAR, parameters.getParameterName( j ) ) );
        // The ordinal is passed as its decimal text under an INTEGER type, so 2 becomes "2".
        params.add( new SqlParameter( "p6", Types.INTEGER, parameters.getOrdinal( j ) + "" ) );
        // Direction code 1 is written as "IN" and every other code as "INOUT", the same mapping
        // the rewritten sys_procedureparameters query uses.
        params.add( new SqlParameter( "p7", Types.VARCHAR,
                parameters.getDirection( j ) == 1
                        ? "IN" : "INOUT" ) );

        String typeStr = parameters.getDataTypeName( j );
        int scale = parameters.getScale( j );
        params.add( new SqlParameter( "p8", Types.VARCHAR, typeStr ) );
        params.add( new SqlParameter( "p9", Types.INTEGER, DateConstants.scaleOf( scale ) ) );

        executeUpdate( provider, statement, params );
    }

    /**
     * Writes the asys_procedures row. Its Id, the bracketed catalog, schema and procedure key,
     * equals the ParentId that insertProcedureParameter gives that procedure's parameters.
     */
    private void insertProcedureRow(
            CacheProvider provider,
            String procCatalog,
            String procSchema,
            String procName,
            String procType ) throws Exception {
        String statement = buildCreateStatement( toTableName( proceduresTableName ),
                toColumnParams( proceduresSchema ) );


        ParameterList params = new ParameterList();
        params.add( new SqlParameter( "p0", Types.VARCHAR, joinKeyParts( new String[] {
                procCatalog,
                procSchema,
                procName
        } ) ) );
        params.add( new SqlParameter( "p1", Types.VARCHAR, procCatalog ) );
        params.add( new SqlParameter( "p2", Types.VARCHAR, procSchema ) );
        params.add( new SqlParameter( "p3", Types.VARCHAR, procName ) );
        params.add( new SqlParameter( "p4", Types.VARCHAR, procType ) );

        executeUpdate( provider, statement, params );
    }

    /**
     * Writes three rows for one foreign-key column: an asys_foreignkeys row, an asys_constraints
     * row of type "FOREIGN KEY" and an asys_constraintcolumns row. foreignKeyName serves as Id and
     * name in all three, so a key over two columns produces two rows in each table sharing that
     * Id.
     */
    private void insertForeignKey(
            CacheProvider provider,
            String foreignKeyName,
            String fromCatalog,
            String fromSchema,
            String fromTable,
            String fromColumn,
            String toCatalog,
            String toSchema,
            String toTable,
            String toColumn,
            int ordinal ) throws Exception {
        String statement = buildCreateStatement( toTableName( foreignKeysTableName ),
                toColumnParams( foreignKeysSchema ) );

        ParameterList params = new ParameterList();
        params.add( new SqlParameter( "p0", Types.VARCHAR, foreignKeyName ) );
        // ToColumnId is built from the to-side parts and FromColumnId from the from-side parts. A
        // part that Strings.isEmpty reports as empty is left out of its key.
        params.add( new SqlParameter( "p1", Types.VARCHAR, joinKeyParts( new String[] {
                toCatalog,
                toSchema,
                toTable,
                toColumn
        } ) ) );
        params.add( new SqlParameter( "p2", Types.VARCHAR, joinKeyParts( new String[] {
                fromCatalog,
                fromSchema,
                fromTable,
                fromColumn
        } ) ) );
        params.add( new SqlParameter( "p3", Types.VARCHAR, foreignKeyName ) );
        params.add( new SqlParameter( "p4", Types.INTEGER, ordinal ) );

        executeUpdate( provider, statement, params );

        statement = buildCreateStatement( toTableName( constraintsTableName ),
                toColumnParams( constraintsSchema ) );

        // This insert uses a new list, while the next one reuses this list after clear. Either
        // way, positions restart at p0.
        params = new ParameterList();
        params.add( new SqlParameter( "p0", Types.VARCHAR, foreignKeyName ) );
        // The constraint's TableName is the from-side table's bracketed key, the same form
        // asys_tables uses for its Id.
        params.add( new SqlParameter( "p1", Types.VARCHAR, joinKeyParts( new String[] {
                fromCatalog,
                fromSchema,
                fromTable
        } ) ) );
        params.add( new SqlParameter( "p2", Types.VARCHAR, foreignKeyName ) );
        params.add( new SqlParameter( "p3", Types.VARCHAR, "FOREIGN KEY" ) );

        executeUpdate( provider, statement, params );

        params.clear();

        statement = buildCreateStatement( toTableName( constraintColumnsTableName ),
                toColumnParams( constraintColumnsSchema ) );

        params.add( new SqlParameter( "p0", Types.VARCHAR, foreignKeyName ) );
        params.add( new SqlParameter( "p1", Types.VARCHAR, foreignKeyName ) );
        // ColumnId is the from-side column's four-part key, the same form asys_tablecolumns uses
        // for its Id.
        params.add( new SqlParameter( "p2", Types.VARCHAR, joinKeyParts( new String[] {
                fromCatalog,
                fromSchema,
                fromTable,
                fromColumn
        } ) ) );

        executeUpdate( provider, statement, params );
    }

    /**
     * Reads every foreign-key column from sys_keycolumns and passes each row to insertForeignKey.
     * Column positions are found by name once, from the result's column list, before any row is
     * read.
     */
    private void insertForeignKeys(
            CacheProvider provider ) throws Exception {

        CacheResult result = null;

        try {
            // -1 marks a column the result does not have; its value then stays null for every row.
            int keyIndex = -1;
            int fromSchIndex = -1;
            int fromCatIndex = -1;
            int fromTabIndex = -1;
            int fromColIndex = -1;
            int toSchIndex = -1;
            int toCatIndex = -1;
            int toTabIndex = -1;
            int toColIndex = -1;

            // This query runs through executeQuery against the database, not against the cache
            // provider being filled.
            result = executeQuery( "SELECT * FROM sys_keycolumns WHERE IsForeignKey=true",
                    new ParameterList() );

            ColumnDefinition[] keycolsschema = result.getColumns();
            // A null column list leaves every index at -1, so each row is inserted with all of its
            // values null.
            if ( keycolsschema != null ) {
                for ( int i = 0; i < keycolsschema.length; i++ ) {
                    ColumnDefinition column = keycolsschema[i];
                    if ( Strings.equals( "CatalogName", column.getName() ) ) {
                        fromCatIndex = i;
                    }
                    else if ( Strings.equals( "SchemaName", column.getName() ) ) {
                        fromSchIndex = i;
                    }
                    else if ( Strings.equals( "TableName", column.getName() ) ) {
                        fromTabIndex = i;
                    }
                    else if ( Strings.equals( "ColumnName", column.getName() ) ) {
                        fromColIndex = i;
                    }
                    else if ( Strings.equals( "ReferencedCatalogName", column.getName() ) ) {
                        toCatIndex = i;
                    }
                    else if ( Strings.equals( "ReferencedSchemaName", column.getName() ) ) {
                        toSchIndex = i;
                    }
                    else if ( Strings.equals( "ReferencedTableName", column.getName() ) ) {
                        toTabIndex = i;
                    }
                    else if ( Strings.equals( "ReferencedColumnName", column.getName() ) ) {
                        toColIndex = i;
                    }
                    else if ( Strings.equals( "ForeignKeyName", column.getName() ) ) {
                        keyIndex = i;
                    }
                }
            }

            // The counter is shared across all rows, so three foreign-key rows get ordinals 0, 1
            // and 2 even when they belong to different keys.
            int ordinal = 0;

            while ( result.hasNext() ) {
                String id = null;
                String fromCat = null;
                String fromSch = null;
                String fromTab = null;
                String fromCol = null;
                String toCat = null;
                String toSch = null;
                String toTab = null;
                String toCol = null;

                if ( keyIndex != -1 ) {
                    // Values are cast to String. A non-String value raises ClassCastException,
                    // which sends createOrQueryMetaTables down its drop-and-reset path.
                    id = (String)result.getValue( keyIndex );
                }
                if ( fromCatIndex != -1 ) {
                    fromCat = (String)result.getValue( fromCatIndex );
                }
                if ( fromSchIndex != -1 ) {
                    fromSch = (String)result.getValue( fromSchIndex );
                }
                if ( fromTabIndex != -1 ) {
                    fromTab = (String)result.getValue( fromTabIndex );
                }
                if ( fromColIndex != -1 ) {
                    fromCol = (String)result.getValue( fromColIndex );
                }
                if ( toCatIndex != -1 ) {
                    toCat = (String)result.getValue( toCatIndex );
                }
                if ( toSchIndex != -1 ) {
                    toSch = (String)result.getValue( toSchIndex );
                }
                if ( toTabIndex != -1 ) {
                    toTab = (String)result.getValue( toTabIndex );
                }
                if ( toColIndex != -1 ) {
                    toCol = (String)result.getValue( toColIndex );
                }

                insertForeignKey( provider, id, fromCat, fromSch, fromTab, fromCol, toCat, toSch, toTab, toCol, ordinal++ );
            }
        }
        finally {
            // The result is closed whether the loop finished or an insert threw.
            if ( result != null ) {
                result.close();
            }
        }
    }

    /**
     * Parses the text, runs it on the cache provider and closes any result at once, since these
     * DDL and insert statements matter only for their effect. params is null for DROP and CREATE.
     */
    private void executeUpdate(
            CacheProvider provider,
            String statement,
            ParameterList params ) throws Exception {
        CacheResult cursor = null;
        try {
            cursor = provider.execute( new CacheRequest( SqlStatement.parse( statement ),
                    1, null, null ), params, 0 );
        }
        finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }
    }

    /**
     * Runs a query against the database through a TextCommand from QueryFactory. The caller owns
     * the returned result and must close it, as insertForeignKeys does.
     */
    private CacheResult executeQuery(
            String statement,
            ParameterList params ) throws Exception {
        TextCommand command = new QueryFactory().create( database, 1, statement );
        return command.execute( params );
    }

    private QueryDefinition toTableName(
            String tabName ) {
        return new QueryDefinition( tabName );
    }

    /**
     * Wraps each non-empty part in brackets and joins them with no separator. Example: {"", "dbo",
     * "orders", "id"} gives "[dbo][orders][id]". Parts that Strings.isEmpty reports as empty are
     * dropped, so a missing catalog or schema leaves no "[]" in the key.
     */
    private static String joinKeyParts(
            String[] parts ) {
        StringBuilder keyBuilder = new StringBuilder();
        for ( int i = 0; i < parts.length; i++ ) {
            if ( !Strings.isEmpty( parts[i] ) ) {
                keyBuilder.append( "[" ).append( parts[i] ).append( "]" );
            }
        }
        return keyBuilder.toString();
    }

    /**
     * Returns true when the column is a generated column or, failing that, an identity column, and
     * false otherwise. insertColumn writes this result into IsDbGenerated.
     */
    private static boolean isNullableColumn(
            int i,
            ColumnTable columns ) throws JsonException {
        boolean nullable = false;
        boolean identity = columns.isIdentityColumn( i );
        if ( columns.isGeneratedColumn( i ) ) {
            nullable = true;
        }
        else if ( identity ) {
            nullable = true;
        }
        return nullable;
    }

    /**
     * Quotes a table name for raw DROP TABLE text, using one shared SqlWriter created on first
     * use.
     */
    private static String toSqlText(
            QueryDefinition definition ) throws Exception {
        if ( sqlBuilder == null ) {
            sqlBuilder = SqlWriter.create();
        }

        return sqlBuilder.quote( definition );
    }

    /**
     * Builds one column spec. A length of 0 means no length, so the INTEGER columns of
     * tableColumnsSchema are created without one, while 200 is stored as the string "200".
     */
    private static MetaColumnSpec newColumnDefinition(
            String name,
            String type,
            boolean notNull,
            int length ) {
        MetaColumnSpec columnSpec = new MetaColumnSpec();
        columnSpec.name = name;
        columnSpec.type = type;
        // The flag is copied into MetaColumnSpec.notNull as given. The true values in the schema
        // arrays therefore reach the created tables through that field.
        columnSpec.notNull = notNull;
        if ( length != 0 ) {
            columnSpec.length = length + "";
        }

        return columnSpec;
    }

    private static ItemList<Expression> toColumnParams(
            MetaColumnSpec[] specs ) {
        ItemList<Expression> columns = new ItemList<Expression>();
        for ( int i = 0; i < specs.length; i++ ) {
            columns.add( new Assignment(
                    specs[i].name, new Value( "@p" + i ) ) );
        }

        return columns;
    }

    /**
     * Renders a statement for the given table, with the column assignments from toColumnParams,
     * using a fresh SqlWriter. Each insert method passes the resulting text to executeUpdate along
     * with its parameters.
     */
    private static String buildCreateStatement(
            QueryDefinition tableName,
            ItemList<Expression> columns ) throws Exception {
        SelectStatement targetStatement = new SelectStatement( null );
        targetStatement.setTable( tableName );
        targetStatement.setColumns( columns );

        // build statement text
        SqlWriter writer = SqlWriter.create();
        writer.write( targetStatement );

        return writer.toSql();
    }

    /**
     * Maps a java.sql.Types code to the type name written into DataType. A code with no case
     * returns paramType unchanged, so Types.CLOB with "varchar" gives "varchar". DOUBLE maps to
     * "real", while FLOAT maps to "float".
     */
    private static String mapSqlType(
            int sqlType,
            String paramType ) throws JsonException {
        String type = paramType;
        switch ( sqlType ) {
        case java.sql.Types.VARCHAR:
            type = "varchar";
            break;
        case java.sql.Types.BINARY:
            type = "binary";
            break;
        case java.sql.Types.BOOLEAN:
            type = "bool";
            break;
        case java.sql.Types.TINYINT:
            type = "tinyint";
            break;
        case java.sql.Types.SMALLINT:
            type = "smallint";
            break;
        case java.sql.Types.INTEGER:
            type = "int";
            break;
        case java.sql.Types.BIGINT:
            type = "bigint";
            break;
        case java.sql.Types.DOUBLE:
            type = "real";
            break;
        case java.sql.Types.FLOAT:
            type = "float";
            break;
        case java.sql.Types.DECIMAL:
            type = "decimal";
            break;
        case java.sql.Types.DATE:
            type = "date";
            break;
        case java.sql.Types.TIME:
            type = "time";
            break;
        case java.sql.Types.TIMESTAMP:
            type = "datetime";
            break;
        case 66647:
            type = "uuid";
            break;
        }

        return type;
    }

    /**
     * Turns a reference to an asys_* name into a derived query over the matching sys_* table,
     * built as SQL text and parsed back into an object reference. Anything it does not handle goes
     * to the base QueryRewriter.
     */
    final class MetaQueryRewriter extends QueryRewriter {
        @Override
        protected SourceDefinition rewriteDefinition(
                SourceDefinition definition ) throws Exception {

            // Only sources whose target type is TABLE and that carry an object reference are
            // rewritten. All others fall through to the base class at the end.
            if ( targetType == TargetType.TABLE ) {
                ObjectRefStatement objRef = definition.getObjectRef();
                if ( objRef != null ) {
                    StringBuilder builder = new StringBuilder();

                    QueryDefinition objDef = objRef.getDefinition();

                    // The SELECT text is started before the source check and is simply discarded
                    // when the method returns through the base class below.
                    if ( Strings.equals( "asys_tables", objDef.getName() ) ) {
                        builder.append( "SELECT " );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "TableName"
                                }, "Id"
                                ) );
                        builder.append( ", TableName, CatalogName, SchemaName" );
                        // asys_tables is rewritten only when the object reference's source is a
                        // ValueSource holding "TABLE" or "VIEW", which picks sys_tables or
                        // sys_views. Any other source or value goes to the base rewriter.
                        if ( !( objRef.getSource() instanceof ValueSource ) ) {
                            return super.rewriteDefinition( definition );
                        }

                        ValueSource valueSource = (ValueSource)objRef.getSource();
                        String literalVal = valueSource.getExpression()
                                .getValue()
                                .asString( (String)null );

                        if ( Strings.equals( "TABLE", literalVal ) ) {
                            builder.append( "  FROM sys_tables" );
                            builder.append( " WHERE TableType = 'TABLE'" );
                        }
                        else if ( Strings.equals( "VIEW", literalVal ) ) {
                            builder.append( "  FROM sys_views" );
                            builder.append( " WHERE TableType = 'VIEW'" );
                        }
                        else {
                            return super.rewriteDefinition( definition );
                        }
                    }
                    else if ( Strings.equals( "asys_tablecolumns", objDef.getName() ) ) {
                        // Id and ParentId use the same CONCAT form, so a column's ParentId matches
                        // its table's Id from the asys_tables rewrite.
                        builder.append( "SELECT " );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "TableName", "ColumnName"
                                }, "Id" ) ).append( "," );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "TableName"
                                }, "ParentId" ) ).append( "," );
                        // IsNullable is forced to 0 for columns owned by the DB and otherwise maps
                        // the boolean to 1 or 0. The remaining descriptive columns are constants,
                        // empty strings or NULL.
                        builder.append( "ColumnName, Ordinal,\n" +
                                "  CASE \n" +
                                "    WHEN IsOwnedByDB THEN 0\n" +
                                "    ELSE (CASE WHEN IsNullable THEN 1 ELSE 0 END)\n" +
                                "  END AS IsNullable,\n" +
                                "  _EF_DATA_TYPE_(DataType) as DataType," +
                                "(CASE WHEN IsGeneratedColumn THEN 1 ELSE 0 END) AS IsDbGenerated, " +
                                "(CASE WHEN IsOwnedByDB THEN 1 ELSE 0 END) as IsIdentity,\n" +
                                "  NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
                                "  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, '' as CollationCatalog, \n" +
                                "  '' as CollationSchema, '' as CollationName, \n" +
                                "  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
                                "  '' as CharacterSetName, 0 as IsMultiSet\n" +
                                "FROM sys_tablecolumns" );
                    }
                    else if ( Strings.equals( "asys_procedures", objDef.getName() ) ) {

                        // This rewrite also needs a ValueSource. "FUNCTION" selects only function
                        // rows with fixed return metadata; any other literal selects Id, name,
                        // catalog and schema for every sys_procedures row, with no filter.
                        if ( !( objRef.getSource() instanceof ValueSource ) ) {
                            return super.rewriteDefinition( definition );
                        }

                        ValueSource valueSource = (ValueSource)objRef.getSource();
                        String literalVal = valueSource.getExpression()
                                .getValue()
                                .asString( (String)null );

                        if ( Strings.equals( "FUNCTION", literalVal ) ) {

                            builder.append( "SELECT " );
                            builder.append( buildConcatExpression(
                                    new String[] {
                                            "CatalogName", "SchemaName", "ProcedureName"
                                    }, "Id" ) ).append( "," );
                            // This branch blanks catalog and schema, although Id is built from
                            // them.
                            builder.append( "ProcedureName, '' as CatalogName, '' as SchemaName,\n" +
                                    "  'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n" +
                                    "  0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n" +
                                    "  '' as ReturnCollationSchema, '' as ReturnCollationName,\n" +
                                    "  '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n" +
                                    "  '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, 0 as IsAggregate, \n" +
                                    "  0 as IsBuiltIn, 0 as IsNiladic\n" +
                                    "FROM sys_procedures WHERE ProcedureType = 'FUNCTION'" );
                        }
                        else {
                            builder.append( "SELECT " );
                            builder.append( buildConcatExpression(
                                    new String[] {
                                            "CatalogName", "SchemaName", "ProcedureName"
                                    }, "Id" ) ).append( "," );
                            builder.append( "ProcedureName, CatalogName, SchemaName FROM sys_procedures" );
                        }
                    }
                    else if ( Strings.equals( "asys_procedureparameters", objDef.getName() ) ) {
                        // sys_procedureparameters names the parameter in ColumnName, which feeds
                        // both Id and ParameterName, and rows are ordered by that Id. Direction 1
                        // maps to 'IN' and anything else to 'INOUT', matching
                        // insertProcedureParameter.
                        builder.append( "SELECT " );
                        builder.append( buildConcatExpression( new String[] {
                                "CatalogName", "SchemaName", "ProcedureName", "ColumnName"
                        }, "Id" ) ).append( "," );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "ProcedureName"
                                }, "ParentId"
                                ) ).append( "," );
                        builder.append( " ColumnName as ParameterName, Ordinal, \n" +
                                "  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Direction, _EF_DATA_TYPE_(DataType) as DataType,\n" +
                                "  NULL as MaxLength, NULL as DateTimePrecision,\n" +
                                "  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, ''as CollationCatalog, \n" +
                                "  '' as CollationSchema, '' as CollationName, \n" +
                                "  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
                                "  '' as CharacterSetName, 0 as IsMultiSet,\n" +
                                "  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Mode, NULL as [Default]\n" +
                                "FROM sys_procedureparameters ORDER BY Id" );
                    }
                    else if ( Strings.equals( "asys_constraints", objDef.getName() ) ) {
                        // sys_keycolumns is read without a filter, so Id takes one of three forms.
                        // Key rows get the literal 'pk' plus table and column, as in CONCAT('pk',
                        // '__' ,TableName, '__' ,ColumnName); foreign-key rows get the foreign-key
                        // name; any other row gets ''.
                        builder.append( "SELECT " );
                        builder.append( "CASE WHEN IsKey THEN " ).append(
                                buildConcatExpression( new String[] {
                                        "'pk'", "TableName", "ColumnName"
                                }, null ) );
                        builder.append( " WHEN IsForeignkey THEN ForeignKeyName ELSE '' END AS Id," );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "TableName"
                                }, "TableName"
                                ) ).append( "," );
                        // ConstraintName repeats the Id expression. ConstraintType has no ELSE
                        // branch, so rows that are neither key nor foreign key get NULL there, as
                        // standard SQL CASE gives.
                        builder.append( "CASE WHEN IsKey THEN " ).append(
                                buildConcatExpression( new String[] {
                                        "'pk'", "TableName", "ColumnName"
                                }, null ) );
                        builder.append( " WHEN IsForeignkey=True THEN ForeignKeyName ELSE '' END AS ConstraintName," );
                        builder.append( "0 as IsDeferrable," );
                        builder.append( "0 as IsInitiallyDeferred," );
                        builder.append( "CASE WHEN IsKey THEN 'PRIMARY KEY'" +
                                " WHEN IsForeignkey THEN 'FOREIGN KEY' END AS ConstraintType," );
                        // In this path the rule and reference-id columns are constant empty
                        // strings.
                        builder.append( "'' as UpdateRule, '' as DeleteRule," );
                        builder.append( "Ordinal," );
                        builder.append( "'' as FromColumnId, '' as ToColumnId," +
                                "'' as ConstraintId" );
                        builder.append( " FROM sys_keycolumns" );
                    }
                    else if ( Strings.equals( "asys_constraintcolumns", objDef.getName() ) ) {
                        // ConstraintId uses the same CASE as the asys_constraints Id, so the two
                        // rewrites join on it. ColumnId uses the same four-part CONCAT as the
                        // asys_tablecolumns Id.
                        builder.append( "SELECT " );
                        builder.append( "CASE WHEN IsKey THEN " ).append(
                                buildConcatExpression( new String[] {
                                        "'pk'", "TableName", "ColumnName"
                                }, null ) );
                        builder.append( " WHEN IsForeignkey THEN ForeignKeyName ELSE '' END AS ConstraintId," );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "TableName", "ColumnName"
                                }, "ColumnId" ) );

                        builder.append( " FROM sys_keycolumns" );
                    }
                    else if ( Strings.equals( "asys_foreignkeys", objDef.getName() ) ) {

                        // Only foreign-key rows are read. Id and ConstraintId are both
                        // ForeignKeyName, with one row per key column.
                        builder.append( "SELECT " );

                        builder.append( "ForeignKeyName AS Id," );
                        builder.append( "Ordinal," );
                        builder.append( "ForeignKeyName AS ConstraintId," );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "CatalogName", "SchemaName", "TableName", "ColumnName"
                                }, "ToColumnId" ) ).append( "," );
                        builder.append( buildConcatExpression(
                                new String[] {
                                        "ReferencedCatalogName", "ReferencedSchemaName",
                                        "ReferencedTableName", "ReferencedColumnName"
                                }, "FromColumnId" ) );
                        builder.append( " FROM sys_keycolumns WHERE IsForeignKey=true" );
                    }
                    else {
                        // An object name this rewriter does not list is left to the base class
                        // unchanged.
                        return super.rewriteDefinition( definition );
                    }

                    // A target definition is rewritten through this override again, so an asys_*
                    // name there is replaced too. Its source, condition and order are kept.
                    QueryTarget target = definition.getTarget();

                    if ( target != null ) {
                        SourceDefinition targetDef = definition.getTarget().getDefinition();
                        targetDef = rewriteDefinition( targetDef );
                        target = new QueryTarget(
                                target.getSource(),
                                targetDef,
                                target.getCondition(),
                                target.getOrder() );
                    }

                    // The subquery goes to the base class's rewriteDefinition, not to this
                    // override.
                    SourceDefinition subQuery = definition.getSubQuery();
                    if ( subQuery != null ) {
                        subQuery = super.rewriteDefinition( subQuery );
                    }

                    // The replacement keeps the original catalog, schema, name, alias, flags and
                    // extras, and swaps in the parsed sys_* query as its object reference.
                    return new SourceDefinition(
                            definition.getCatalog(),
                            definition.getSchema(),
                            definition.getName(),
                            definition.getAlias(),
                            target,
                            subQuery,
                            (ObjectRefStatement)SqlStatement.parse( builder.toString() ).toObjectRef(),
                            definition.getFlags(),
                            definition.getExtras() );
                }
            }

            return super.rewriteDefinition( definition );
        }

        /**
         * Builds CONCAT(a, '__' ,b, ...) from the field expressions and adds " AS alias" when
         * alias is not empty. Example: {"CatalogName","SchemaName","TableName"} with "Id" gives
         * "CONCAT(CatalogName, '__' ,SchemaName, '__' ,TableName) AS Id". A null alias is passed
         * where the result sits inside a CASE branch. These Ids differ in form from the bracketed
         * keys joinKeyParts writes on the cache path.
         */
        private String buildConcatExpression(
                String[] fields, String alias ) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append( "CONCAT(" );
            for ( int i = 0; i < fields.length; i++ ) {
                if ( i != 0 ) {
                    // The separator goes before every field except the first, so one field gives
                    // CONCAT(field) with no separator.
                    resultBuilder.append( ", '__' ," );
                }
                resultBuilder.append( fields[i] );
            }
            resultBuilder.append( ")" );

            if ( !Strings.isEmpty( alias ) ) {
                resultBuilder.append( " AS " );
                resultBuilder.append( alias );
            }

            return resultBuilder.toString();
        }
    }

}
