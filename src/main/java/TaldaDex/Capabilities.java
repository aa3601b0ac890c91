package TaldaDex;

/**
 * What a cache database can do: transactions, the SQL statements it takes (SQL_CAP: SELECT,
 * INSERT, CREATE, ALTER, DROP...) and whether it keeps the declared sizes of text columns.
 */
class Capabilities {
    public boolean supportsTransaction = true;
    /** The statements it takes, or null when it takes all. */
    public String[] sqlCaps;
    private final boolean columnSizes;

    public Capabilities(boolean columnSizes) {
        this.columnSizes = columnSizes;
    }

    public boolean hasColumnSizes() {
        return columnSizes;
    }

    /**
     * Whether it takes the statement (such as CREATE).
     */
    public boolean takes(String statement) {
        return sqlCaps == null || ByteCodec.indexOf(sqlCaps, statement) >= 0;
    }
}
