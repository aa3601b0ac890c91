package TaldaDex;

/**
 * Looks up the schema of a table through the connection's column metadata (which the connection
 * caches).
 */
public final class TableSchemas {
    private TableSchemas() {
    }

    public static TableSchema lookup(ConnectionContext context, String catalog, String schema, String table)
            throws Exception {
        return new TableSchema(table, context.getColumns(catalog, schema, table));
    }
}
