package TaldaDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The result tables a connection keeps for later queries (such as LastResultInfo, the outcome of
 * the last batch). The tables belong to the connection, so every builder made for the same
 * connection sees them; names are matched without case.
 */
public class QueryBuilder {
    private static final Map<ConnectionContext, Map<String, Table>> tablesByConnection = Collections
            .synchronizedMap(new WeakHashMap<ConnectionContext, Map<String, Table>>());

    private static class Table {
        final ColumnDefinition[] columns;
        final List<Object[]> rows = new ArrayList<Object[]>();

        Table(ColumnDefinition[] columns) {
            this.columns = columns.clone();
        }
    }

    private final Map<String, Table> tables;

    public QueryBuilder(ConnectionContext connection) {
        synchronized (tablesByConnection) {
            Map<String, Table> t = tablesByConnection.get(connection);
            if (t == null) {
                t = new TreeMap<String, Table>(String.CASE_INSENSITIVE_ORDER);
                tablesByConnection.put(connection, t);
            }
            this.tables = t;
        }
    }

    /**
     * Creates (or replaces) an empty table with the given columns.
     */
    public void createTable(String name, ColumnDefinition[] columns) {
        synchronized (tables) {
            tables.put(name, new Table(columns));
        }
    }

    /**
     * Creates the connection's standard result tables that are missing: LastResultInfo (_id,
     * Success, ErrorStatusCode, ErrorDescription), empty.
     */
    public void rebuild() {
        synchronized (tables) {
            if (!tables.containsKey("LastResultInfo")) {
                ColumnDefinition[] columns = new ColumnDefinition[4];
                String[] names = { "_id", "Success", "ErrorStatusCode", "ErrorDescription" };
                for (int i = 0; i < names.length; i++)
                    columns[i] = new ColumnDefinition(names[i], java.sql.Types.VARCHAR, 2000);
                tables.put("LastResultInfo", new Table(columns));
            }
        }
    }

    public boolean hasTable(String name) {
        synchronized (tables) {
            return tables.containsKey(name);
        }
    }

    public void dropTable(String name) {
        synchronized (tables) {
            tables.remove(name);
        }
    }

    /**
     * Appends a row whose values follow the table's column order.
     */
    public void addRow(String name, Object[] values) throws JsonException {
        synchronized (tables) {
            table(name).rows.add(values.clone());
        }
    }

    /**
     * The rows of the table as they are now.
     */
    public CacheResult query(String name) throws JsonException {
        synchronized (tables) {
            Table t = table(name);
            return new RowListResult(t.columns.clone(), new ArrayList<Object[]>(t.rows));
        }
    }

    private Table table(String name) throws JsonException {
        Table t = tables.get(name);
        if (t == null)
            throw new JsonException("QueryBuilder", ErrorFactory.format("The table [{0}] does not exist.", new Object[] { name }));
        return t;
    }
}
