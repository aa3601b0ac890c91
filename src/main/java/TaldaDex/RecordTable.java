package TaldaDex;

/**
 * A table whose changes a connection handle is asked to record (DriverConnection
 * attachRecordTable); providers that cannot record changes refuse it.
 */
public class RecordTable {
    private final QueryDefinition table;

    public RecordTable(QueryDefinition table) {
        this.table = table;
    }

    public QueryDefinition getTable() {
        return table;
    }
}
