package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Column lookups and whole-table statements on a cache table: find a column by name, empty,
 * drop, create and merge tables.
 */
final class ColumnFinder {
    private ColumnFinder() {
    }

    public static boolean matches(String a, String b, boolean ignoreCase) {
        if (a == null || b == null)
            return a == b;
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * The index of the column named so (by name, else by label), or -1.
     */
    public static int indexOf(ColumnDefinition[] columns, String name, boolean ignoreCase) {
        if (columns == null || name == null)
            return -1;
        for (int i = 0; i < columns.length; i++) {
            if (matches(columns[i].getName(), name, ignoreCase))
                return i;
        }
        for (int i = 0; i < columns.length; i++) {
            if (matches(columns[i].getDisplayName(), name, ignoreCase))
                return i;
        }
        return -1;
    }

    /**
     * Deletes every row of the table.
     */
    public static void truncate(CacheProvider provider, ObjectName table) throws Exception {
        run(provider, "DELETE FROM " + provider.getDialect().quoteTable(table));
    }

    public static void dropTable(CacheProvider provider, QueryDefinition table) throws Exception {
        run(provider, "DROP TABLE " + provider.getDialect().quoteTable(toName(table)));
    }

    /**
     * Creates the table with the columns (their key columns as its primary key).
     */
    public static void createTable(CacheProvider provider, ObjectName table, ColumnDefinition[] columns) throws Exception {
        ColumnSpecList specs = new ColumnSpecList();
        for (ColumnDefinition c : columns) {
            ColumnInfo2 spec = ColumnSpecFactory.from(c);
            spec.keyed = true;
            specs.add(spec);
        }
        CreateTable create = new CreateTable(null);
        create.setTable(table);
        create.setColumns(specs);
        run(provider, provider.getDialect().render(create));
    }

    /**
     * Copies the rows of the source table into the target table (same column names). Target rows
     * with the key of a copied row are replaced.
     */
    public static void mergeTable(CacheProvider provider, ObjectName source, ColumnDefinition[] columns, ObjectName target) throws Exception {
        SqlDialect d = provider.getDialect();
        StringBuilder names = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        for (ColumnDefinition c : columns) {
            if (names.length() > 0)
                names.append(", ");
            names.append(d.quoteIdentifier(c.getName()));
            if (c.isPrimaryKey())
                keys.add(d.quoteIdentifier(c.getName()));
        }
        String from = quoted(d, source);
        String to = quoted(d, target);
        if (!keys.isEmpty()) {
            StringBuilder match = new StringBuilder();
            for (String k : keys)
                match.append(match.length() > 0 ? " AND " : "").append("s.").append(k).append(" = ").append(to).append('.').append(k);
            run(provider, "DELETE FROM " + to + " WHERE EXISTS (SELECT 1 FROM " + from + " s WHERE " + match + ")");
        }
        run(provider, "INSERT INTO " + to + " (" + names + ") SELECT " + names + " FROM " + from);
    }

    /**
     * A name whose parts may already be quoted.
     */
    private static String quoted(SqlDialect d, ObjectName name) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { name.getCatalog(), name.getSchema(), name.getName() }) {
            if (part == null || part.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append('.');
            sb.append(part.startsWith("\"") ? part : d.quoteIdentifier(part));
        }
        return sb.toString();
    }

    static ObjectName toName(QueryDefinition table) {
        return new ObjectName(table.getCatalog(), table.getSchema(), table.getTable());
    }

    static void run(CacheProvider provider, String sql) throws Exception {
        provider.execute(new QueryRequest(SqlStatement.of(sql), 1), new ParamList(), 0).close();
    }
}
