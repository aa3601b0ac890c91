package TaldaDex;

/**
 * The databases a MySQL session sees: those its user may use, by name without case, and
 * INFORMATION_SCHEMA (see InformationSchema). Any other name is a database without tables.
 */
final class Catalog
{
    private final MysqlServer server;
    private final MysqlSession session;

    Catalog(MysqlServer server, MysqlSession session)
    {
        this.server = server;
        this.session = session;
    }

    public CatalogDatabase getDatabase(String name)
    {
        for (DatabaseEntry entry : server.getUserDatabases(session.user.getName()))
        {
            if (entry.name.equalsIgnoreCase(name))
                return new CatalogDatabase(entry.name, server.getDatabase(entry));
        }
        if (InformationSchema.NAME.equalsIgnoreCase(name))
            return new CatalogDatabase(InformationSchema.NAME, new InformationSchema());
        return new CatalogDatabase(name, null);
    }
}
