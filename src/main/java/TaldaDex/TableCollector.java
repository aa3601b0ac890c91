package TaldaDex;

/**
 * Lists the tables a replication query reads.
 */
final class TableCollector {
    private TableCollector() {
    }

    public static ItemList<ObjectName> collectTables(QueryPart statement) {
        if (statement instanceof SelectQuery)
            return ((SelectQuery) statement).getTables();
        ItemList<ObjectName> tables = new ItemList<ObjectName>();
        if (statement.getTable() != null)
            tables.add(statement.getTable());
        return tables;
    }
}
