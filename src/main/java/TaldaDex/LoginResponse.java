package TaldaDex;

/**
 * A client's TDS LOGIN7 message: TDS version (its wire bytes read most significant first, so later
 * versions compare larger), packet size, host, user, password, application, server, language and
 * database (null when none is named).
 */
final class LoginResponse
{
    public long tdsVersion;
    public long packetSize;
    public String hostName;
    public String userName;
    public String password;
    public String appName;
    public String serverName;
    public String language;
    public String database;
}
