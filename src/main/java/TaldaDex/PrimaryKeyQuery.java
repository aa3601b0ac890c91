/*
 * Produces constraint rows describing primary keys. For each candidate schema and table it reads
 * column metadata and emits one PRIMARY KEY row per table that has at least one key column. The
 * inherited name narrows the schema set and the inherited endpoint narrows the tables. The
 * collected rows are returned as a ListResult over the configured result columns.
 */
package TaldaDex;

import java.util.ArrayList;

final class PrimaryKeyQuery extends AbstractTask
{
    public PrimaryKeyQuery(ObjectRefStatement request, SchemaSet schemas, ResultColumn[] selectColumns) throws Exception
    {
        super(request, schemas, selectColumns);
    }

    public CacheResult execute() throws Exception
    {
        ArrayList rows = new ArrayList();
        boolean bUseSchema = true;
        // An empty schema name searches every schema in the set; an unknown name yields no
        // rows.
        if (ByteCodec.isNullOrEmpty(name))
        {
            bUseSchema = false;
        }
        SchemaSet candidates = new SchemaSet();
        if (bUseSchema)
        {
            SchemaEntry entry = schemas.findSchema(name);
            if (entry != null)
                candidates.entries.add(entry);
        }
        else
        {
            // The full set is used as it is, not copied.
            candidates = schemas;
        }

        boolean bUseTable = true;
        // A non-empty endpoint names a single table, which is then looked up in every candidate
        // schema.
        if (ByteCodec.isNullOrEmpty(endpoint))
        {
            bUseTable = false;
        }
        ArrayList tables = new ArrayList();
        for (SchemaEntry entry : candidates.entries)
        {
            // The same list is reused for each schema, so it is cleared first.
            tables.clear();
            if (bUseTable)
            {
                tables.add(endpoint);
            }
            else
            {
                TableMeta[] infos = new TableMeta[0];
                // A listing failure is reported if a logger exists and is treated as no tables,
                // so the remaining schemas are still scanned.
                try
                {
                    infos = entry.metadata.getTables(null, null, null);
                }
                catch (Exception e)
                {
                    if (logger != null)
                        logger.report(0, this.label, Strings.stackTraceOf(e));
                }
                for (TableMeta meta : infos)
                {
                    tables.add(meta.getTableName());
                }
            }

            for (String table : (ArrayList<String>) tables)
            {
                ColumnDefinition[] columns = new ColumnDefinition[0];

                // A failed column lookup leaves the array empty, so the table is skipped as having
                // no key.
                try
                {
                    columns = entry.metadata.getColumns(null, null, table);
                }
                catch (Exception e)
                {
                    if (logger != null)
                        logger.report(0, this.label, Strings.stackTraceOf(e));
                }

                boolean bAdd = false;
                for (ColumnDefinition ci : columns)
                {
                    if (ci.isPrimaryKey())
                    {
                        bAdd = true;
                        break;
                    }
                }

                if (bAdd)
                {
                    // Each table yields at most one row, with the fixed constraint name PRIMARY
                    // however many key columns it has.
                    RowMetadata row = RowFactory.createRow();

                    row.set("CONSTRAINT_SCHEMA", entry.schemaName);
                    row.set("CONSTRAINT_NAME", "PRIMARY");
                    row.set("CONSTRAINT_TYPE", "PRIMARY KEY");
                    row.set("TABLE_SCHEMA", entry.schemaName);
                    row.set("TABLE_NAME", table);
                    rows.add(row);
                }
            }
        }

        return new ListResult(resultColumns, rows, converter);
    }
}
