package TaldaDex;

/**
 * CREATE TABLE with its columns; the keyed key columns form the PRIMARY KEY.
 */
class CreateTable implements DdlStatement {
    private final QueryPart parent;
    private ObjectName table;
    private ColumnSpecList columns = new ColumnSpecList();

    public CreateTable(QueryPart parent) {
        this.parent = parent;
    }

    public void setTable(ObjectName table) {
        this.table = table;
    }

    public void setColumns(ColumnSpecList columns) {
        this.columns = columns;
    }

    @Override
    public String render(SqlDialect dialect) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(dialect.quoteTable(table)).append(" (");
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo2 c = columns.get(i);
            if (i > 0)
                sb.append(',');
            sb.append(ColumnFormatter.format(c, Keyword.DEFAULT));
            if (c.keyed && c.primaryKey)
                key.append(key.length() > 0 ? ", " : "").append(Keyword.DEFAULT.quote(c.name));
        }
        if (key.length() > 0)
            sb.append(", PRIMARY KEY (").append(key).append(')');
        return sb.append(')').toString();
    }
}
