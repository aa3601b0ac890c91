package TaldaDex;

/**
 * Where the rows of a table are found. For a command namespace ("$cmd.cursor.firstBatch") the
 * qualified name is the path of the row array inside the command's reply ("cursor.firstBatch").
 * For a table mapped onto another collection (an embedded child table "orders.items", nested in
 * its parent "orders") the reference names the source collection the rows are read from and the
 * path of the nested documents in it.
 */
public class TableReference {
    public final ColumnSpec qualifiedName;
    private final String name;
    private final QueryDefinition source;
    private final String path;

    private TableReference(String name, ColumnSpec qualifiedName, QueryDefinition source, String path) {
        this.name = name;
        this.qualifiedName = qualifiedName;
        this.source = source;
        this.path = path;
    }

    /**
     * The reference of a table name: for "$cmd.x.y" the qualified name is the path "x.y"; for any
     * other name it is the table name itself.
     */
    public static TableReference fromQuery(QueryDefinition query) {
        String table = query.getTable();
        String prefix = WireProtocol.COMMAND_COLLECTION + ".";
        String rowPath = table;
        if (table != null && table.startsWith(prefix))
            rowPath = table.substring(prefix.length());
        return new TableReference(table, ColumnSpec.parse(rowPath == null ? "" : rowPath, '.'), query, null);
    }

    public static TableReference of(QueryDefinition query) {
        return fromQuery(query);
    }

    /**
     * The mapping of a table that is read from another collection: an embedded child table, whose
     * name continues its parent's name with the path of the nested documents. Null for a table
     * that is a collection of its own.
     */
    public static TableReference fromQueryAndContext(QueryDefinition query, ConnectionContext context) {
        if (query == null || !query.isEmbedded())
            return null;
        QueryDefinition parent = query.getParentReference().getTable();
        String nestedPath = query.getTable().substring(parent.getTableName().length() + 1);
        String database = parent.getDatabase() != null ? parent.getDatabase() : query.getDatabase();
        QueryDefinition source = new QueryDefinition(parent.getCatalog(), database, parent.getCollection());
        return new TableReference(query.getTable(), ColumnSpec.parse(nestedPath, '.'), source, nestedPath);
    }

    public String getName() {
        return name;
    }

    /**
     * The collection the rows are read from.
     */
    public QueryDefinition getSource() {
        return source;
    }

    /**
     * The path of the nested documents in the source, or null for a command namespace.
     */
    public String getPath() {
        return path;
    }

    /**
     * The columns the mapping declares. An embedded table declares none: its columns are the
     * fields found under its path.
     */
    public FieldList<SchemaField> getFields() {
        return new FieldList<SchemaField>();
    }
}
