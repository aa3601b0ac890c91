package TaldaDex;

import java.sql.Types;

/**
 * Answers what the replication status says without replicating: whether the status table has
 * the current layout, and how many source rows changed since a query last ran.
 */
class ToleranceChecker {
    private final ReplicationContext provider;
    private final TableInfo statusRecord;
    private final ReplicateOptions options;

    public ToleranceChecker(ReplicationContext provider, TableInfo statusRecord, ReplicateOptions options) {
        this.provider = provider;
        this.statusRecord = statusRecord;
        this.options = options;
    }

    /**
     * Whether the status table is of the old layout (rows not keyed by replicated query).
     */
    public boolean isOldVersion() {
        return !statusRecord.hasColumn("ReplicateId");
    }

    /**
     * The number of rows of the statement's source table that changed after lastMaxTime (by its
     * time-check column), or all its rows when it has none or there is no earlier time.
     */
    public int countChanges(ReplicateStatement statement, DateValue lastMaxTime, DateValue lastTime) throws Exception {
        ObjectName table = statement.getSourceStatement() != null ? statement.getSourceStatement().getTable() : statement.getTable();
        TableInfo columns = provider.describeTable(table.getCatalog(), table.getSchema(), table.getName(), false);
        String timeColumn = null;
        for (String name : TimeCheckColumns.resolve(provider, table, provider.getLogger())) {
            if (columns.hasColumn(name)) {
                timeColumn = columns.getColumnText(name);
                break;
            }
        }
        String sql = "SELECT COUNT(*) FROM " + table.quote('[', ']');
        ParamList params = new ParamList();
        if (timeColumn != null && lastMaxTime != null) {
            sql += " WHERE [" + timeColumn + "] > @since";
            params.add(new Param("since", Types.TIMESTAMP, lastMaxTime));
        }
        SourceQuery query = new SourceQuery();
        query.setProvider(provider);
        query.setQuery(SqlStatement.of(sql));
        CacheResult result = query.execute(params);
        try {
            return result.next() ? ((Number) result.getValue(0, Types.INTEGER)).intValue() : 0;
        } finally {
            result.close();
        }
    }
}
