package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MySQL server's information_schema database: TABLES, COLUMNS and STATISTICS (what MariaDB
 * Connector/J's getTables, getColumns and getPrimaryKeys read), TABLE_CONSTRAINTS and PARAMETERS,
 * each filled by its task (see AbstractTask) from the driver's metadata of the databases the
 * session's user may use, and the SELECTs on them.
 */
final class InformationSchema extends Database
{
    static final String NAME = "information_schema";

    /** The tables and their columns; a name starting with # is a number column. */
    private static final Map<String, ResultColumn[]> TABLES = new LinkedHashMap<String, ResultColumn[]>();

    static
    {
        table("TABLES", "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "TABLE_COMMENT");
        table("COLUMNS", "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", "#ORDINAL_POSITION", "COLUMN_DEFAULT", "IS_NULLABLE",
                "DATA_TYPE", "#CHARACTER_MAXIMUM_LENGTH", "#CHARACTER_OCTET_LENGTH", "#NUMERIC_PRECISION", "#NUMERIC_SCALE", "#DATETIME_PRECISION",
                "COLUMN_TYPE", "EXTRA", "COLUMN_COMMENT");
        table("STATISTICS", "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "#NON_UNIQUE", "INDEX_SCHEMA", "INDEX_NAME", "#SEQ_IN_INDEX", "COLUMN_NAME");
        table("TABLE_CONSTRAINTS", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME", "TABLE_SCHEMA", "TABLE_NAME", "CONSTRAINT_TYPE");
        table("PARAMETERS", "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", "#ORDINAL_POSITION", "PARAMETER_MODE", "PARAMETER_NAME",
                "DATA_TYPE", "#CHARACTER_MAXIMUM_LENGTH", "#CHARACTER_OCTET_LENGTH", "#NUMERIC_PRECISION", "#NUMERIC_SCALE", "CHARACTER_SET_NAME",
                "COLLATION_NAME", "DTD_IDENTIFIER", "ROUTINE_TYPE");
    }

    private static void table(String name, String... columns)
    {
        ResultColumn[] result = new ResultColumn[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            boolean number = columns[i].startsWith("#");
            String column = number ? columns[i].substring(1) : columns[i];
            result[i] = new ResultColumn(i, null, NAME, null, name, column, null, number ? Types.BIGINT : Types.VARCHAR, 0, number ? 21 : 64,
                    number ? 21 : 64, 0, false, true, false, false, true, false, false, null, null, null);
        }
        TABLES.put(name, result);
    }

    InformationSchema()
    {
        super(new DatabaseEntry(NAME, null));
    }

    @Override
    public List<String> getTableNames()
    {
        return new ArrayList<String>(TABLES.keySet());
    }

    @Override
    public List<ColumnDefinition> getColumns(String table)
    {
        String actual = findTable(table);
        return actual == null ? new ArrayList<ColumnDefinition>() : new ArrayList<ColumnDefinition>(Arrays.asList(TABLES.get(actual)));
    }

    @Override
    public String findTable(String table)
    {
        for (String name : TABLES.keySet())
        {
            if (name.equalsIgnoreCase(table))
                return name;
        }
        return null;
    }

    /**
     * Whether the name is of an information_schema table.
     */
    static boolean holds(QueryDefinition name)
    {
        return NAME.equalsIgnoreCase(Strings.isNullOrEmpty(name.getCatalog()) ? name.getSchema() : name.getCatalog());
    }

    /**
     * A SELECT on a table of information_schema. When the WHERE is only "column = value"
     * conditions, those on the schema and the table (or routine) name narrow what the task reads.
     */
    static ResultCursor select(ServerSelect select, MysqlServer server, MysqlSession session, EventLogger logger) throws Exception
    {
        String table = new InformationSchema().findTable(select.getFrom().getTableName());
        if (table == null)
            throw new MysqlException(ErrorCodes.noSuchTable.withMessage("Table '" + NAME + "." + select.getFrom().getTableName() + "' doesn't exist"));
        SchemaSet schemas = new SchemaSet();
        for (DatabaseEntry entry : server.getUserDatabases(session.user.getName()))
            schemas.entries.add(new SchemaEntry(entry.name, server.getDatabase(entry).getMetadata()));
        ResultColumn[] columns = TABLES.get(table);
        boolean parameters = table.equals("PARAMETERS");
        AbstractTask task = table.equals("TABLE_CONSTRAINTS") ? new PrimaryKeyQuery(select, schemas, columns)
                : parameters ? new ProcedureColumnsResultSet(select, schemas, columns) : new TableSchemaQuery(select, schemas, columns, table);
        if (!select.hasUnsupportedWhere())
        {
            for (String[] condition : select.getConditions())
            {
                if (condition[0].equalsIgnoreCase(parameters ? "SPECIFIC_SCHEMA" : "TABLE_SCHEMA"))
                    task.setName(condition[1]);
                else if (condition[0].equalsIgnoreCase(parameters ? "SPECIFIC_NAME" : "TABLE_NAME"))
                    task.setEndpoint(condition[1]);
            }
        }
        task.setHandler(logger);
        task.setLabel(String.valueOf(session.connectionId));
        CacheResult result = task.execute();
        List<Object[]> rows = new ArrayList<Object[]>();
        while (result.next())
        {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++)
                row[i] = result.getValue(i);
            rows.add(row);
        }
        return select.select(columns, rows, session);
    }
}
