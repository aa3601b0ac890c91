package TaldaDex;

/**
 * Finds the connection property table of a provider by name and opens a cursor over it. The
 * driver's own table (MongoDbConnectionProperties) answers any name no other table claims.
 */
public class PropertyCatalog {
    private static final ConnectionPropertyBase[] catalogs = { MongoDbConnectionProperties.instance };

    public static ConnectionPropertyBase load(String providerName) {
        for (ConnectionPropertyBase catalog : catalogs) {
            if (catalog.matchesProviderName(providerName))
                return catalog.open();
        }
        return MongoDbConnectionProperties.instance.open();
    }
}
