package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL dialect: its name and how it quotes identifiers. Subclasses are made through their public
 * no-argument constructor when a connection names a dialect class. A dialect also writes the DDL
 * of cache tables (its column syntax gives the ALTER TABLE actions) and collects DDL statements
 * to write at once (builder(), addStatement, build).
 */
public class SqlDialect {
    /**
     * Standard SQL: identifiers in double quotes.
     */
    public static final SqlDialect STANDARD = new SqlDialect();

    private ColumnSyntax syntax = new ColumnSyntax();
    private final List<DdlStatement> statements = new ArrayList<DdlStatement>();
    private final String name;
    private final String openQuote;
    private final String closeQuote;

    public SqlDialect() {
        this("SQL", "\"", "\"");
    }

    protected SqlDialect(String name, String openQuote, String closeQuote) {
        this.name = name;
        this.openQuote = openQuote;
        this.closeQuote = closeQuote;
    }

    public String getName() {
        return name;
    }

    /**
     * The identifier in this dialect's quotes, with a closing quote inside it doubled.
     */
    public String quoteIdentifier(String identifier) {
        return openQuote + identifier.replace(closeQuote, closeQuote + closeQuote) + closeQuote;
    }

    /**
     * The dialect of that name: Sqlite, Derby, Default (the driver's own); else standard SQL.
     */
    public static SqlDialect forName(String name) {
        if ("Sqlite".equalsIgnoreCase(name)) {
            SqlDialect d = new SqlDialect("Sqlite", "\"", "\"");
            d.syntax = new SqliteDialect();
            return d;
        }
        if ("Derby".equalsIgnoreCase(name))
            return new DerbyDialect();
        if ("Default".equalsIgnoreCase(name))
            return new DefaultDialect();
        return new SqlDialect();
    }

    /**
     * A standard-SQL dialect to collect DDL statements in.
     */
    public static SqlDialect builder() {
        return new SqlDialect();
    }

    public ColumnSyntax getSyntax() {
        return syntax;
    }

    /**
     * The present parts of the table name, each quoted, joined with dots.
     */
    public String quoteTable(ObjectName table) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() }) {
            if (part == null || part.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append('.');
            sb.append(quoteIdentifier(part));
        }
        return sb.toString();
    }

    /**
     * The row limit and offset of a query in this dialect (LIMIT n OFFSET m); either may be null.
     */
    public String limitClause(String limit, String offset) {
        StringBuilder sb = new StringBuilder();
        if (limit != null)
            sb.append(" LIMIT ").append(limit);
        if (offset != null)
            sb.append(" OFFSET ").append(offset);
        return sb.toString();
    }

    public String render(DdlStatement statement) throws Exception {
        return statement.render(this);
    }

    public void addStatement(DdlStatement statement) {
        statements.add(statement);
    }

    /**
     * The collected statements, separated by semicolons.
     */
    public String build() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (DdlStatement s : statements) {
            if (sb.length() > 0)
                sb.append("; ");
            sb.append(s.render(this));
        }
        return sb.toString();
    }
}
