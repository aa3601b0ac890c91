package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The procedures the TDS server answers from its catalog, in the column sets of MetadataSchemas:
 * sp_oledb_ro_usrname, sp_catalogs_rowset, sp_tables_rowset and sp_columns_rowset as OLE DB
 * schema tables, and sp_pkeys, sp_statistics and sp_datatype_info (what jTDS's DatabaseMetaData
 * calls) from the driver's DatabaseMetaData. Any other procedure is run by the database through
 * the driver.
 */
final class StoredProcedures
{
    private StoredProcedures()
    {
    }

    /**
     * sp_oledb_ro_usrname: whether the database is read-only ("N": the server's databases can be
     * changed) and the user clients work as in it (the database owner, dbo).
     */
    public static ResultCursor readOnlyUserName() throws SqlException
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { "N", "dbo" });
        return CatalogRows.select(MetadataSchemas.UNNAMED_COLUMNS, rows, null);
    }

    /**
     * Runs the EXEC statement given as the first parameter's value.
     */
    public static ResultCursor execute(RpcExecutorFactory factory, Database db, RpcParameter[] params, SessionSettings options) throws SqlException
    {
        try
        {
            return run(factory, db, params);
        }
        catch (SqlException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SqlException(16, DecodeException.describe(e));
        }
    }

    private static ResultCursor run(RpcExecutorFactory factory, Database db, RpcParameter[] params) throws Exception
    {
        String text = (String) params[0].value;
        SqlNode node = ExpressionParser.parseStatement(text);
        if (!(node instanceof CallStatement))
            throw new SqlException(16, ErrorMessages.unsupportedStatement(text));
        CallStatement call = (CallStatement) node;
        List<RpcParameter> arguments = new ArrayList<RpcParameter>();
        for (SqlExpression a : call.getArguments())
        {
            RpcParameter p = new RpcParameter();
            p.name = a.getName() == null ? "" : a.getName().startsWith("@") ? a.getName().substring(1) : a.getName();
            Expression v = a.getValueExpression();
            p.value = v instanceof Value && !((Value) v).isNull() ? ((Value) v).resolve(null) : null;
            arguments.add(p);
        }
        ResultCursor local = call(factory, db, call.getProcedureName(), arguments.toArray(new RpcParameter[0]));
        return local != null ? local : factory.run(db, text, null);
    }

    /**
     * The rows of a catalog procedure, or null when the procedure is not one of them.
     */
    static ResultCursor call(RpcExecutorFactory factory, Database db, String procedure, RpcParameter[] args) throws Exception
    {
        String name = procedure.substring(procedure.lastIndexOf('.') + 1);
        if (name.equalsIgnoreCase("sp_oledb_ro_usrname"))
            return readOnlyUserName();
        if (name.equalsIgnoreCase("sp_catalogs_rowset"))
        {
            List<Object[]> rows = CatalogRows.catalogs(factory.getSession().databases);
            String catalog = arg(args, 0, "catalog_name");
            if (catalog != null)
                rows = CatalogRows.filter(MetadataSchemas.CATALOGS_COLUMNS, rows, conditions("CATALOG_NAME", catalog));
            return CatalogRows.select(MetadataSchemas.CATALOGS_COLUMNS, rows, null);
        }
        if (name.equalsIgnoreCase("sp_tables_rowset"))
        {
            List<Object[]> rows = CatalogRows.tables(db, arg(args, 0, "table_name"));
            String type = arg(args, 2, "table_type");
            if (type != null)
                rows = CatalogRows.filter(MetadataSchemas.TABLES_COLUMNS, rows, conditions("TABLE_TYPE", type));
            return CatalogRows.select(MetadataSchemas.TABLES_COLUMNS, rows, null);
        }
        if (name.equalsIgnoreCase("sp_columns_rowset"))
            return CatalogRows.select(MetadataSchemas.COLUMNS_COLUMNS, CatalogRows.columns(db, arg(args, 0, "table_name"), arg(args, 2, "column_name")), null);
        if (name.equalsIgnoreCase("sp_pkeys"))
            return CatalogRows.metadata(MetadataSchemas.PKEYS_COLUMNS, db.getConnection().getMetaData().getPrimaryKeys(null, null, arg(args, 0, "table_name")),
                    db.getName(), 0);
        if (name.equalsIgnoreCase("sp_statistics"))
            return CatalogRows.metadata(MetadataSchemas.SP_STATISTICS_COLUMNS, db.getConnection().getMetaData().getIndexInfo(null, null, arg(args, 0, "table_name"),
                    "Y".equalsIgnoreCase(arg(args, 4, "is_unique")), "Q".equalsIgnoreCase(arg(args, 5, "accuracy"))), db.getName(), 0, 4);
        if (name.equalsIgnoreCase("sp_datatype_info"))
            return CatalogRows.metadata(MetadataSchemas.DATATYPE_INFO_COLUMNS, db.getConnection().getMetaData().getTypeInfo(), null);
        return null;
    }

    private static List<String[]> conditions(String column, String value)
    {
        List<String[]> c = new ArrayList<String[]>();
        c.add(new String[] { column, value });
        return c;
    }

    /**
     * A procedure argument given by name, or else at its position without a name; null when not
     * given.
     */
    private static String arg(RpcParameter[] args, int position, String name)
    {
        for (RpcParameter p : args)
        {
            if (p.name != null && p.name.equalsIgnoreCase(name))
                return p.value == null ? null : p.value.toString();
        }
        if (position < args.length && Strings.isNullOrEmpty(args[position].name))
            return args[position].value == null ? null : args[position].value.toString();
        return null;
    }
}
