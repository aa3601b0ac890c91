package TaldaDex;

import java.sql.PreparedStatement;

/**
 * Base of the writers that put the rows of a result into a cache table: each source column goes
 * to the table column of its label (or name); the table's key columns identify rows.
 */
abstract class RowTransfer extends AbstractBatchCommand {
    /** The source columns. */
    protected ColumnDefinition[] source;
    /** The table column each source column goes to. */
    protected String[] targets;
    /** Whether each source column goes to a key column of the table. */
    protected boolean[] keys;
    protected boolean hasKey;

    protected RowTransfer(CacheProvider context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    public ExecResult execute(CacheResult data, ObjectName table, ColumnDefinition[] schema, CacheOptions options) throws Exception {
        mapColumns(data, schema, options);
        init();
        PreparedStatement statement = prepareStatement(table, schema);
        try {
            return processRows(statement, data, schema, adjust(options));
        } finally {
            statement.close();
            done();
        }
    }

    /**
     * The options the rows are written with.
     */
    protected CacheOptions adjust(CacheOptions options) {
        return options;
    }

    /**
     * Closes what the writer opened besides its statement.
     */
    protected void done() throws Exception {
    }

    private void mapColumns(CacheResult data, ColumnDefinition[] schema, CacheOptions options) throws Exception {
        source = data.getColumns();
        targets = new String[source.length];
        keys = new boolean[source.length];
        hasKey = false;
        for (int i = 0; i < source.length; i++) {
            int k = ColumnFinder.indexOf(schema, source[i].getDisplayName(), options.ignoreCase);
            if (k < 0)
                k = ColumnFinder.indexOf(schema, source[i].getName(), options.ignoreCase);
            if (k < 0)
                throw new Exception("The column [" + source[i].getDisplayName() + "] is not in the cache table.");
            targets[i] = schema[k].getName();
            keys[i] = schema[k].isPrimaryKey() || schema[k].isKey();
            hasKey |= keys[i];
        }
    }

    protected String quote(String name) {
        return context.getDialect().quoteIdentifier(name);
    }

    protected String insertSql(ObjectName table) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < targets.length; i++) {
            names.append(i > 0 ? ", " : "").append(quote(targets[i]));
            marks.append(i > 0 ? ", " : "").append('?');
        }
        return "INSERT INTO " + context.getDialect().quoteTable(table) + " (" + names + ") VALUES (" + marks + ")";
    }

    /**
     * "k1 = ? AND k2 = ?" over the key columns.
     */
    protected String keyCondition() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < targets.length; i++) {
            if (keys[i])
                sb.append(sb.length() > 0 ? " AND " : "").append(quote(targets[i])).append(" = ?");
        }
        return sb.toString();
    }

    /**
     * Binds the values of the key columns, from the first parameter on.
     */
    protected int bindKeys(PreparedStatement statement, Object[] values, int first) throws java.sql.SQLException {
        int n = first;
        for (int i = 0; i < values.length; i++) {
            if (keys[i])
                statement.setObject(n++, values[i]);
        }
        return n;
    }
}
