package TaldaDex;

/**
 * The SQL dialect a statement is read in: how names are quoted and what double quotes mean. The
 * remoting servers read T-SQL (TDS clients: [name], and "name" as a name) and MySQL (`name`, and
 * "text" as a string).
 */
public class ColumnSyntax
{
    public static final ColumnSyntax TSQL = new ColumnSyntax(false);
    public static final ColumnSyntax MYSQL = new ColumnSyntax(true);

    private final boolean doubleQuotedStrings;

    protected ColumnSyntax()
    {
        this(false);
    }

    private ColumnSyntax(boolean doubleQuotedStrings)
    {
        this.doubleQuotedStrings = doubleQuotedStrings;
    }

    /**
     * Whether "..." is a string (MySQL) rather than a quoted name.
     */
    public boolean hasDoubleQuotedStrings()
    {
        return doubleQuotedStrings;
    }
}
