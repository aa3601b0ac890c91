package TaldaDex;

/**
 * Options of a table listing for the system tables: expand over every catalog and schema,
 * include views, sort the tables.
 */
public class TableListOptions {
    public boolean expandCatalogSchemas;
    public boolean includeViews;
    public boolean sortTables;
}
