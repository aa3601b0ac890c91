package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The information_schema tables of tables and columns, from the driver's metadata of each
 * database: TABLES (a row per table), COLUMNS (a row per column) and STATISTICS (a row per column
 * of a table's primary key, the index named PRIMARY as PrimaryKeyQuery names the constraint). As
 * in PrimaryKeyQuery, a name narrows the databases to one and an endpoint the tables to one.
 */
final class TableSchemaQuery extends AbstractTask
{
    private final String table;

    TableSchemaQuery(ObjectRefStatement request, SchemaSet schemas, ResultColumn[] columns, String table)
    {
        super(request, schemas, columns);
        this.table = table;
    }

    @Override
    public CacheResult execute() throws Exception
    {
        List<RowMetadata> rows = new ArrayList<RowMetadata>();
        for (SchemaEntry entry : schemas.entries)
        {
            if (!ByteCodec.isNullOrEmpty(name) && !entry.schemaName.equalsIgnoreCase(name))
                continue;
            for (TableMeta t : entry.metadata.getTables(null, null, ByteCodec.isNullOrEmpty(endpoint) ? null : endpoint))
            {
                if (table.equals("TABLES"))
                {
                    RowMetadata row = row(entry, t.getName());
                    row.set("TABLE_TYPE", "VIEW".equalsIgnoreCase(t.getType()) ? "VIEW" : "BASE TABLE");
                    row.set("TABLE_COMMENT", Strings.nullToEmpty(t.getRemarks()));
                    rows.add(row);
                    continue;
                }
                int position = 0;
                int keyPosition = 0;
                for (ColumnDefinition c : entry.metadata.getColumns(null, null, t.getName()))
                {
                    position++;
                    if (table.equals("COLUMNS"))
                        rows.add(column(row(entry, t.getName()), c, position));
                    else if (c.isPrimaryKey())
                    {
                        RowMetadata row = row(entry, t.getName());
                        row.set("NON_UNIQUE", "0");
                        row.set("INDEX_SCHEMA", entry.schemaName);
                        row.set("INDEX_NAME", "PRIMARY");
                        row.set("SEQ_IN_INDEX", String.valueOf(++keyPosition));
                        row.set("COLUMN_NAME", c.getColumnName());
                        rows.add(row);
                    }
                }
            }
        }
        return new ListResult(resultColumns, rows, converter);
    }

    private static RowMetadata row(SchemaEntry entry, String tableName)
    {
        RowMetadata row = RowFactory.createRow();
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", entry.schemaName);
        row.set("TABLE_NAME", tableName);
        return row;
    }

    /**
     * A COLUMNS row: lengths for text (up to 3 bytes a character), precision and scale for
     * numbers, fractional digits for times.
     */
    private static RowMetadata column(RowMetadata row, ColumnDefinition c, int position)
    {
        String dataType = TypeNames.of(c, false);
        boolean text = dataType.equals("varchar") || dataType.equals("text");
        boolean time = dataType.equals("datetime") || dataType.equals("time");
        boolean number = !text && !time && !dataType.equals("date") && !dataType.equals("blob");
        long length = dataType.equals("varchar") ? c.getColumnSize() : 65535;
        row.set("COLUMN_NAME", c.getColumnName());
        row.set("ORDINAL_POSITION", String.valueOf(position));
        row.set("IS_NULLABLE", c.isNullable() ? "YES" : "NO");
        row.set("DATA_TYPE", dataType);
        row.set("CHARACTER_MAXIMUM_LENGTH", text ? String.valueOf(length) : null);
        row.set("CHARACTER_OCTET_LENGTH", text ? String.valueOf(length * 3) : null);
        row.set("NUMERIC_PRECISION", number ? String.valueOf(c.getPrecision() > 0 ? c.getPrecision() : c.getColumnSize()) : null);
        row.set("NUMERIC_SCALE", number ? String.valueOf(c.getScale()) : null);
        row.set("DATETIME_PRECISION", time ? String.valueOf(c.getScale()) : null);
        row.set("COLUMN_TYPE", TypeNames.of(c, true));
        row.set("EXTRA", "");
        row.set("COLUMN_COMMENT", Strings.nullToEmpty(c.getDescription()));
        return row;
    }
}
