package TaldaDex;

/**
 * A transport that can list tables of given kinds in one call.
 */
public interface MetadataSource extends DriverConnection {
    TableMeta[] getTablesOfTypes(String catalog, String schema, String tableName, String[] types) throws Exception;
}
