package TaldaDex;

import java.util.List;

/**
 * What the driver's parts see of their connection: its properties, options, logger and
 * metadata. BaseConnection is the implementation.
 */
public interface ConnectionContext {
    String getProperty(String name);

    void setProperty(String name, String value);

    List<String> getPropertyNames();

    boolean getBooleanProperty(String key, boolean defaultValue);

    Object getOption(ConfigKey key);

    String getOptionStringOrDefault(ConfigKey key, String defaultValue);

    boolean getOptionBoolean(ConfigKey key, boolean defaultValue);

    String getDefaultCatalog();

    default String getCatalogName() {
        return getDefaultCatalog();
    }

    Logger2 getLogger();

    void logInfo(String value, int profile);

    void logException(Exception e, int level);

    DriverConnection getConnection();

    TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception;

    TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception;

    ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception;

    IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception;
}
