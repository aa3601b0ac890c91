package TaldaDex;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes from the cache table the rows of a result of deleted rows, by their key.
 */
class CopyTransfer extends RowTransfer {
    public CopyTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    protected String buildSql(ObjectName table, ColumnDefinition[] schema) throws Exception {
        if (!hasKey)
            throw new Exception("Deleted rows can't be removed from the table '" + table.getDisplayName() + "': it has no key columns.");
        return "DELETE FROM " + context.getDialect().quoteTable(table) + " WHERE " + keyCondition();
    }

    @Override
    protected void addBatch(PreparedStatement stmt, ColumnDefinition[] schema, Object[] params) throws Exception {
        bindKeys(stmt, params, 1);
        stmt.addBatch();
    }

    @Override
    protected ExecResult executeSingle(PreparedStatement stmt, ColumnDefinition[] schema, Object[] params) throws SQLException {
        bindKeys(stmt, params, 1);
        ExecResult result = new ExecResult();
        result.count = stmt.executeUpdate();
        return result;
    }
}
