package TaldaDex;

/**
 * How a column listing is built: expanded over every table when no table is named, left
 * unfiltered (repeated rows dropped), with hidden columns, with the API-call columns; and, for
 * the system tables, whether keys are resolved, the cache refreshed and descriptions loaded.
 */
public class ColumnOptions {
    /**
     * On unless the caller turns it off: a listing without a table name (sys_tablecolumns) covers
     * every table.
     */
    public boolean expandTables = true;
    public boolean filtered;
    public boolean showHidden;
    public boolean showApiCallColumn;
    public boolean resolveKeys;
    public boolean refresh;
    public boolean loadDescriptions;
}
