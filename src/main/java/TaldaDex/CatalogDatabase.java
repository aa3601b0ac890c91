package TaldaDex;

/**
 * A database of the catalog a MySQL session sees: its name and its tables.
 */
final class CatalogDatabase
{
    private final String name;
    private final Database database;

    CatalogDatabase(String name, Database database)
    {
        this.name = name;
        this.database = database;
    }

    public String getName()
    {
        return name;
    }

    public VirtualDataTable getTables()
    {
        return new VirtualDataTable(database);
    }
}
