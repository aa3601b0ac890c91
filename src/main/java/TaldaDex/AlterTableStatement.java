package TaldaDex;

/**
 * ALTER TABLE with its actions, each written by the dialect's column syntax.
 */
class AlterTableStatement implements DdlStatement {
    private final QueryPart parent;
    private final boolean ifExists;
    private ObjectName table;
    private final ItemList<AlterSpec> clauses = new ItemList<AlterSpec>();

    public AlterTableStatement(QueryPart parent) {
        this.parent = parent;
        this.ifExists = false;
    }

    public AlterTableStatement(boolean ifExists, AlterSpec clause) {
        this.parent = null;
        this.ifExists = ifExists;
        addClause(clause);
    }

    public void setTable(ObjectName table) {
        this.table = table;
    }

    public void addClause(AlterSpec clause) {
        clauses.add(clause);
    }

    @Override
    public String render(SqlDialect dialect) throws Exception {
        StringBuilder sb = new StringBuilder("ALTER TABLE ");
        if (ifExists)
            sb.append("IF EXISTS ");
        sb.append(dialect.quoteTable(table));
        for (int i = 0; i < clauses.size(); i++) {
            if (i > 0)
                sb.append(',');
            sb.append(dialect.getSyntax().formatAlterSpec(clauses.get(i)));
        }
        return sb.toString();
    }
}
