package TaldaDex;

import java.sql.PreparedStatement;

/**
 * Writes the rows in batches: the table's rows with the keys of a batch are deleted, then the
 * batch is inserted. Without key columns the rows are only inserted.
 */
class BatchTransfer extends RowTransfer {
    private PreparedStatement delete;

    public BatchTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    protected CacheOptions adjust(CacheOptions options) {
        CacheOptions o = options.clone();
        o.useBatch = true;
        return o;
    }

    @Override
    protected String buildSql(ObjectName table, ColumnDefinition[] schema) throws Exception {
        if (hasKey)
            delete = context.getConnection().prepareStatement("DELETE FROM " + context.getDialect().quoteTable(table) + " WHERE " + keyCondition());
        return insertSql(table);
    }

    @Override
    protected void addBatch(PreparedStatement stmt, ColumnDefinition[] schema, Object[] params) throws Exception {
        if (delete != null) {
            bindKeys(delete, params, 1);
            delete.addBatch();
        }
        super.addBatch(stmt, schema, params);
    }

    @Override
    protected ExecResult executeBatch(PreparedStatement stmt) throws Exception {
        if (delete != null) {
            try {
                delete.executeBatch();
            } finally {
                delete.clearBatch();
            }
        }
        return super.executeBatch(stmt);
    }

    @Override
    protected void done() throws Exception {
        if (delete != null)
            delete.close();
        delete = null;
    }
}
