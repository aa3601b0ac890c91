package TaldaDex;

/**
 * The statement that clears a cache table away so it can be created again: DROP TABLE.
 */
class TruncateStatement implements DdlStatement {
    private final QueryPart parent;
    private ObjectName table;

    public TruncateStatement(QueryPart parent) {
        this.parent = parent;
    }

    public void setTable(ObjectName table) {
        this.table = table;
    }

    @Override
    public String render(SqlDialect dialect) {
        return "DROP TABLE " + dialect.quoteTable(table);
    }
}
