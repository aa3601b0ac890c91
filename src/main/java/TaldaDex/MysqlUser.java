package TaldaDex;

/**
 * The user of a MySQL session and the host it connected from.
 */
final class MysqlUser
{
    private final String name;
    private final String host;

    MysqlUser(String name, String host)
    {
        this.name = name;
        this.host = host;
    }

    public String getName()
    {
        return name;
    }

    public String getHost()
    {
        return host;
    }
}
