package TaldaDex;

/**
 * The connection's metadata calls: current catalog and schema, tables, views, columns and
 * procedures.
 */
public interface MetadataApi {
    String getCatalog();

    String getSchema();

    TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception;

    TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception;

    ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception;

    ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception;

    ProcParamInfo[] getProcedureColumns(String catalog, String schema, String procedureName) throws Exception;
}
