package TaldaDex;

/**
 * Tests on object names: whether a name matches given parts, whether it names an object of the
 * server's own catalog, whether a procedure is a system procedure.
 */
final class ObjectNameUtil
{
    private static final String[] COMPATIBILITY_VIEWS = { "sysdatabases", "sysobjects", "syscolumns", "systypes", "sysusers", "sysindexes",
        "syscomments", "sysprocesses", "syslogins", "syslanguages", "sysservers", "sysfiles" };

    private ObjectNameUtil()
    {
    }

    /**
     * Whether each given part (null for any) is the name's part, compared without case; an empty
     * table name matches a name without a table.
     */
    public static boolean matches(QueryDefinition name, String catalog, String schema, String table)
    {
        if (name == null)
            return false;
        return part(name.getCatalog(), catalog) && part(name.getSchema(), schema) && part(name.getTableName(), table);
    }

    private static boolean part(String actual, String wanted)
    {
        if (wanted == null)
            return true;
        return wanted.equalsIgnoreCase(actual == null ? "" : actual);
    }

    /**
     * Whether the name is an object of the server's catalog rather than a table of a database:
     * for T-SQL anything in master, sys or INFORMATION_SCHEMA and the compatibility views
     * (sysdatabases ...); for MySQL anything in information_schema, mysql or performance_schema.
     */
    public static boolean isServerObject(QueryDefinition name, boolean mysql)
    {
        if (name == null)
            return false;
        String catalog = name.getCatalog();
        String schema = name.getSchema();
        if (mysql)
        {
            String db = catalog != null && catalog.length() > 0 ? catalog : schema;
            return db != null && (db.equalsIgnoreCase("information_schema") || db.equalsIgnoreCase("mysql") || db.equalsIgnoreCase("performance_schema"));
        }
        if ("master".equalsIgnoreCase(catalog) || "sys".equalsIgnoreCase(schema) || "INFORMATION_SCHEMA".equalsIgnoreCase(schema))
            return true;
        for (String view : COMPATIBILITY_VIEWS)
        {
            if (view.equalsIgnoreCase(name.getTableName()) && (schema == null || schema.length() == 0 || schema.equalsIgnoreCase("dbo")))
                return true;
        }
        return false;
    }

    /**
     * Whether the procedure is a system procedure (sp_... or xp_..., possibly qualified).
     */
    public static boolean isSystemProcedure(String name)
    {
        if (name == null)
            return false;
        String n = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return n.startsWith("sp_") || n.startsWith("xp_");
    }
}
