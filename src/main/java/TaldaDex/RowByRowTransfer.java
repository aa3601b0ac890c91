package TaldaDex;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes the rows one at a time: a row whose key is in the table updates it, any other row is
 * inserted. Without key columns every row is inserted.
 */
class RowByRowTransfer extends RowTransfer {
    private PreparedStatement insert;

    public RowByRowTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    protected CacheOptions adjust(CacheOptions options) {
        CacheOptions o = options.clone();
        o.useBatch = false;
        return o;
    }

    @Override
    protected String buildSql(ObjectName table, ColumnDefinition[] schema) throws Exception {
        insert = context.getConnection().prepareStatement(insertSql(table));
        if (!hasKey)
            return insertSql(table);
        StringBuilder set = new StringBuilder();
        for (int i = 0; i < targets.length; i++) {
            if (!keys[i])
                set.append(set.length() > 0 ? ", " : "").append(quote(targets[i])).append(" = ?");
        }
        if (set.length() == 0)
            return "SELECT 1 FROM " + context.getDialect().quoteTable(table) + " WHERE " + keyCondition();
        return "UPDATE " + context.getDialect().quoteTable(table) + " SET " + set + " WHERE " + keyCondition();
    }

    @Override
    protected ExecResult executeSingle(PreparedStatement stmt, ColumnDefinition[] schema, Object[] params) throws SQLException {
        ExecResult result = new ExecResult();
        int found = 0;
        if (hasKey) {
            int n = 1;
            for (int i = 0; i < params.length; i++) {
                if (!keys[i])
                    stmt.setObject(n++, params[i]);
            }
            bindKeys(stmt, params, n);
            if (stmt.execute()) {
                try (java.sql.ResultSet rs = stmt.getResultSet()) {
                    found = rs.next() ? 1 : 0;
                }
            } else
                found = stmt.getUpdateCount();
        }
        if (found <= 0) {
            for (int i = 0; i < params.length; i++)
                insert.setObject(i + 1, params[i]);
            found = insert.executeUpdate();
        }
        result.count = found;
        return result;
    }

    @Override
    protected void done() throws Exception {
        if (insert != null)
            insert.close();
        insert = null;
    }
}
