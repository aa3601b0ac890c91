package TaldaDex;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The rows of the TDS server's schema tables (see MetadataSchemas) made from its databases: the
 * databases (sysdatabases, catalogs), the tables and the columns of a database. Values the
 * databases don't have (GUIDs, property ids, dates) are NULL. Rows can then be filtered by
 * "column = value" conditions and cut to the selected columns.
 */
final class CatalogRows
{
    private CatalogRows()
    {
    }

    /**
     * sysdatabases: name, dbid (position from 1), and status values of a database in normal use.
     */
    static List<Object[]> databases(DatabaseEntry[] entries)
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < entries.length; i++)
            rows.add(new Object[] { entries[i].name, (short) (i + 1), null, (short) 0, 0, 0, null, null, 0, null, null, (short) 0 });
        return rows;
    }

    /**
     * The OLE DB CATALOGS rowset: one row per database.
     */
    static List<Object[]> catalogs(DatabaseEntry[] entries)
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (DatabaseEntry e : entries)
            rows.add(new Object[] { e.name, null });
        return rows;
    }

    /**
     * The OLE DB TABLES rowset for the database's tables (TABLE_TYPE "TABLE").
     */
    static List<Object[]> tables(Database db, String tableName) throws Exception
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String table : db.getTableNames())
        {
            if (tableName == null || table.equalsIgnoreCase(tableName))
                rows.add(new Object[] { db.getName(), null, table, "TABLE", null, null, null, null, null });
        }
        return rows;
    }

    /**
     * The OLE DB COLUMNS rowset for the columns of the database's tables.
     */
    static List<Object[]> columns(Database db, String tableName, String columnName) throws Exception
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String table : db.getTableNames())
        {
            if (tableName != null && !table.equalsIgnoreCase(tableName))
                continue;
            for (ColumnDefinition c : db.getColumns(table))
            {
                if (columnName != null && !c.getName().equalsIgnoreCase(columnName))
                    continue;
                Object[] row = new Object[MetadataSchemas.COLUMNS_COLUMNS.length];
                boolean text = oleDbType(c.getDataType()) == 130;
                row[0] = db.getName();
                row[1] = c.getSchema();
                row[2] = table;
                row[3] = c.getName();
                row[6] = c.getOrdinal();
                row[7] = false;
                row[10] = c.isNullable();
                row[11] = (short) oleDbType(c.getDataType());
                if (text)
                {
                    row[13] = c.getColumnSize();
                    row[14] = c.getColumnSize() * 2;
                }
                else if (row[11].equals((short) 131))
                {
                    row[15] = (short) c.getPrecision();
                    row[16] = (short) c.getScale();
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A cursor over the rows of a result of the driver's DatabaseMetaData in the columns (the
     * result's first ones, by position), the database's name standing in the catalog columns.
     */
    static ResultCursor metadata(ColumnMeta[] columns, ResultSet rs, String catalog, int... catalogColumns) throws Exception
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        try (ResultSet r = rs)
        {
            while (r.next())
            {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < row.length; i++)
                    row[i] = r.getObject(i + 1);
                for (int i : catalogColumns)
                    row[i] = catalog;
                rows.add(row);
            }
        }
        return select(columns, rows, null);
    }

    /**
     * The OLE DB type code of a JDBC type (DBTYPE_WSTR for text and anything else).
     */
    static int oleDbType(int jdbcType)
    {
        switch (jdbcType)
        {
        case Types.SMALLINT: return 2;
        case Types.INTEGER: return 3;
        case Types.REAL: return 4;
        case Types.FLOAT: case Types.DOUBLE: return 5;
        case Types.BIT: case Types.BOOLEAN: return 11;
        case Types.TINYINT: return 16;
        case Types.BIGINT: return 20;
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return 128;
        case Types.DECIMAL: case Types.NUMERIC: return 131;
        case Types.DATE: return 133;
        case Types.TIME: return 134;
        case Types.TIMESTAMP: return 135;
        default: return 130;
        }
    }

    /**
     * The rows whose named columns equal the values (text compared without case).
     */
    static List<Object[]> filter(ColumnMeta[] columns, List<Object[]> rows, List<String[]> conditions) throws SqlException
    {
        if (conditions == null || conditions.isEmpty())
            return rows;
        int[] index = new int[conditions.size()];
        for (int i = 0; i < index.length; i++)
        {
            index[i] = indexOf(columns, conditions.get(i)[0]);
            if (index[i] < 0)
                throw new SqlException(16, ErrorMessages.columnNotFound(conditions.get(i)[0]));
        }
        List<Object[]> result = new ArrayList<Object[]>();
        for (Object[] row : rows)
        {
            boolean keep = true;
            for (int i = 0; i < index.length && keep; i++)
                keep = row[index[i]] != null && row[index[i]].toString().equalsIgnoreCase(conditions.get(i)[1]);
            if (keep)
                result.add(row);
        }
        return result;
    }

    static int indexOf(ColumnMeta[] columns, String name)
    {
        for (int i = 0; i < columns.length; i++)
        {
            if (columns[i].name != null && columns[i].name.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * A cursor over the rows cut to the selected columns (all of them when stmt is null or selects
     * "*").
     */
    static ResultCursor select(ColumnMeta[] columns, List<Object[]> rows, ObjectRefStatement stmt) throws SqlException
    {
        Vector selected = MetadataSchemas.selectColumns(columns, stmt);
        ColumnDefinition[] defs = new ColumnDefinition[selected.size()];
        int[] index = new int[defs.length];
        for (int i = 0; i < defs.length; i++)
        {
            defs[i] = (ColumnDefinition) selected.get(i);
            index[i] = defs.length == columns.length && columns[i].name.equals(defs[i].getName()) ? i : indexOf(columns, defs[i].getName());
        }
        List<Object[]> cut = new ArrayList<Object[]>();
        for (Object[] row : rows)
        {
            Object[] r = new Object[defs.length];
            for (int i = 0; i < defs.length; i++)
                r[i] = index[i] < 0 ? null : row[index[i]];
            cut.add(r);
        }
        return new VectorRowCursor(defs, cut);
    }
}
