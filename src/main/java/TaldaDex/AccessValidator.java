package TaldaDex;

import java.util.Hashtable;

/**
 * Decides whether a user may run a kind of command on a database: the privilege the command needs
 * (SELECT for reading and SHOW, INSERT, UPDATE, DELETE, CREATE, DROP, ALTER, GRANT OPTION,
 * EXECUTE, CREATE USER) must be granted globally or on the database, to the user or to every user.
 * Commands that only touch the session (SET, USE, SELECT of variables) need none.
 */
final class AccessValidator
{
    private final Permissions permissions;
    private final Hashtable<String, MysqlPrivileges> database;

    private AccessValidator(Permissions permissions, Hashtable<String, MysqlPrivileges> database)
    {
        this.permissions = permissions;
        this.database = database;
    }

    public static AccessValidator create(Permissions permissions, Hashtable<String, MysqlPrivileges> database)
    {
        return new AccessValidator(permissions, database);
    }

    static Privilege required(CommandType type)
    {
        switch (type)
        {
        case SELECT: case SHOW_COLUMNS: case SHOW_TABLES: case DESCRIBE: case COM_FIELD_LIST:
            return Privilege.Select_priv;
        case INSERT: case UPSERT:
            return Privilege.Insert_priv;
        case UPDATE:
            return Privilege.Update_priv;
        case DELETE:
            return Privilege.Delete_priv;
        case CREATE_DATABASE: case CREATE_TABLE:
            return Privilege.Create_priv;
        case DROP:
            return Privilege.Drop_priv;
        case ALTER:
            return Privilege.Alter_priv;
        case GRANT: case REVOKE:
            return Privilege.Grant_priv;
        case EXEC:
            return Privilege.Execute_priv;
        case CREATE_USER:
            return Privilege.Create_user_priv;
        default:
            return null;
        }
    }

    public boolean isAllowed(String user, CommandType type)
    {
        Privilege privilege = required(type);
        if (privilege == null)
            return true;
        String u = user == null ? "" : user.toLowerCase();
        return granted(permissions.getGlobalPermissions(), u, privilege) || granted(database, u, privilege);
    }

    private static boolean granted(Hashtable<String, MysqlPrivileges> map, String user, Privilege privilege)
    {
        if (map == null)
            return false;
        for (String key : new String[] { user, Permissions.ANY_USER })
        {
            MysqlPrivileges p = map.get(key);
            if (p != null && p.getPrivilege(privilege) == GrantState.YES)
                return true;
        }
        return false;
    }
}
