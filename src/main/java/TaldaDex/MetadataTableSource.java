package TaldaDex;

import java.util.Hashtable;

/**
 * The system table a query reads, as the metadata provider serves it: its name, the definitions
 * of its columns and the resolved select list (result columns, the table column each reads and
 * the expressions computing the others).
 */
public class MetadataTableSource {
    private final ConnectionContext connection;
    private final MetadataQueryResolver resolver;
    private final String catalog;
    private final String schema;
    private final String table;
    private final Hashtable definitions;

    public MetadataTableSource(ConnectionContext connection, MetadataQueryResolver resolver, String catalog,
            String schema, String table, Hashtable definitions) {
        this.connection = connection;
        this.resolver = resolver;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.definitions = definitions;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    /**
     * The columns of the system table.
     */
    public ColumnDefinition[] getTableColumns() {
        ColumnTable t = table == null ? null : (ColumnTable) definitions.get(table.toLowerCase());
        return t == null ? new ColumnDefinition[0] : t.getColumns();
    }

    public ColumnDefinition[] getColumns() {
        return resolver.getColumns();
    }

    public String[] getSourceNames() {
        return resolver.getSourceNames();
    }

    public Expression[] getExpressions() {
        return resolver.getExpressions();
    }

    public ConnectionContext getConnection() {
        return connection;
    }
}
