package TaldaDex;

/**
 * Inserts every row (INSERT ... VALUES with parameters), in batches when the options say so.
 */
class ParameterizedTransfer extends RowTransfer {
    public ParameterizedTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    protected String buildSql(ObjectName table, ColumnDefinition[] schema) {
        return insertSql(table);
    }
}
