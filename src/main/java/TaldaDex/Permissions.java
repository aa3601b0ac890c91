package TaldaDex;

import java.util.Hashtable;

/**
 * The privileges of the MySQL-protocol server's users: global ones and per database, each a
 * MysqlPrivileges by user name (user "*" stands for every user). Every user may read
 * INFORMATION_SCHEMA.
 */
final class Permissions
{
    public static final String ANY_USER = "*";

    private final Hashtable<String, MysqlPrivileges> global = new Hashtable<String, MysqlPrivileges>();
    private final Hashtable<String, Hashtable<String, MysqlPrivileges>> databases = new Hashtable<String, Hashtable<String, MysqlPrivileges>>();

    Permissions()
    {
        MysqlPrivileges read = new MysqlPrivileges(ANY_USER);
        read.setPrivilege(Privilege.Select_priv, GrantState.YES);
        getDatabasePermissions("INFORMATION_SCHEMA").put(ANY_USER, read);
    }

    public Hashtable<String, MysqlPrivileges> getGlobalPermissions()
    {
        return global;
    }

    /**
     * The privileges on a database by user (created empty when there are none).
     */
    public synchronized Hashtable<String, MysqlPrivileges> getDatabasePermissions(String database)
    {
        String key = database == null ? "" : database.toUpperCase();
        Hashtable<String, MysqlPrivileges> map = databases.get(key);
        if (map == null)
        {
            map = new Hashtable<String, MysqlPrivileges>();
            databases.put(key, map);
        }
        return map;
    }

    /**
     * Grants every privilege on the database to the user.
     */
    public void grantAll(String user, String database)
    {
        MysqlPrivileges p = new MysqlPrivileges(user.toLowerCase());
        for (Privilege privilege : MysqlPrivileges.ALL_PRIVILEGES)
            p.setPrivilege(privilege, GrantState.YES);
        getDatabasePermissions(database).put(user.toLowerCase(), p);
    }
}
