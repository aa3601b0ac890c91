package TaldaDex;

import java.io.File;

/**
 * Where a connection keeps its local files and how it reaches its cache database. The cache
 * location is the CacheLocation property, else the provider's default data folder (%APPDATA% is
 * the APPDATA environment folder, or the user's home folder where there is none). The cache
 * database is the one CacheDriver and CacheConnection name; with only a CacheLocation set (or
 * AutoCache on), it is an embedded Derby database in the cache location.
 */
public class CatalogHelper {
    static final String DERBY_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    static final String CACHE_FILE = "cache.db";
    private static final String CATALOG_FILE = "catalog.db";

    private final BaseConnection connection;
    private String cacheLocation;
    private final BatchSession session = new BatchSession();

    public CatalogHelper(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * Resolves the cache location from the connection's properties as they are now.
     */
    public void initialize() {
        String location = connection.getProperty("CacheLocation");
        if (Strings.isNullOrEmpty(location))
            location = expand(defaultDataFolder());
        else if (location.startsWith("file:"))
            location = Strings.fileUrlToPath(location);
        else if (location.contains("%APPDATA%"))
            location = expand(location);
        cacheLocation = location;
    }

    private static String defaultDataFolder() {
        return "%APPDATA%" + File.separator + "Acme" + File.separator + "MongoDB Data Provider";
    }

    private static String expand(String path) {
        String appData = System.getenv("APPDATA");
        if (Strings.isNullOrEmpty(appData))
            appData = System.getProperty("user.home", "");
        return path.replace("%APPDATA%", appData).replace('\\', File.separatorChar);
    }

    public String getCacheLocation() {
        if (cacheLocation == null)
            initialize();
        return cacheLocation;
    }

    /**
     * The connection's local catalog file in the cache location; its folder is the default
     * location of local files.
     */
    public String getLocalPath() throws Exception {
        return new File(getCacheLocation(), CATALOG_FILE).getPath();
    }

    public String getCacheDriver() {
        String driver = connection.getProperty("CacheDriver");
        if (!Strings.isNullOrEmpty(driver))
            return driver;
        return usesDefaultCache() ? DERBY_DRIVER : null;
    }

    public String getCacheConnection() {
        String url = connection.getProperty("CacheConnection");
        if (!Strings.isNullOrEmpty(url))
            return url;
        if (usesDefaultCache() && Strings.isNullOrEmpty(connection.getProperty("CacheDriver")))
            return "jdbc:derby:" + new File(getCacheLocation(), CACHE_FILE).getPath() + ";create=true";
        return null;
    }

    private boolean usesDefaultCache() {
        return !Strings.isNullOrEmpty(connection.getProperty("CacheLocation"))
                || connection.getBooleanProperty("AutoCache", false);
    }

    /**
     * The cache database as a statement on it uses it: its columns and the statements run on it.
     */
    public SchemaProvider getSchema() {
        return new SchemaProvider(connection);
    }

    /**
     * Forgets the resolved location, so a reopened connection reads its properties again.
     */
    public void close() {
        cacheLocation = null;
    }

    /**
     * The connection's in-memory batch tables (staged rows and the last batch result).
     */
    public BatchSession getSession() {
        return session;
    }
}
