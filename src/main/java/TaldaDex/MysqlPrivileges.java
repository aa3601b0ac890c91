/*
 * Maps privilege names to Privilege values and stores a GrantState per privilege for one named
 * set. The static table resolves names without regard to case. Each instance keeps its own map, in
 * which unset privileges read as NO, and clone copies that map so the copy can be changed
 * independently.
 */
package TaldaDex;

import java.util.HashMap;

final class MysqlPrivileges extends PrivilegeSet
{
    /**
     * Keys are upper case, and some names share a value: "GRANT" and "GRANT OPTION" both give
     * Grant_priv, and "SHOW" and "SHOW DATABASES" both give Show_db_priv.
     */
    private static final HashMap<String, Privilege> privilegesByName = new HashMap<String, Privilege>( );

    /**
     * Holds the 29 individual privileges; All_priv and Unknown_priv are not included.
     */
    public final static Privilege[] ALL_PRIVILEGES = { Privilege.Alter_priv,
        Privilege.Alter_routine_priv, Privilege.Create_priv, Privilege.Create_routine_priv,
        Privilege.Create_tablespace_priv, Privilege.Create_tmp_table_priv, Privilege.Create_user_priv, Privilege.Create_view_priv,
        Privilege.Delete_priv, Privilege.Drop_priv, Privilege.Event_priv, Privilege.Execute_priv, Privilege.File_priv, Privilege.Grant_priv,
        Privilege.Index_priv, Privilege.Insert_priv, Privilege.Lock_tables_priv, Privilege.Proxies_priv, Privilege.References_priv,
        Privilege.Reload_priv, Privilege.Repl_client_priv, Privilege.Repl_slave_priv,
        Privilege.Select_priv, Privilege.Show_db_priv, Privilege.Show_view_priv,
        Privilege.Shutdown_priv, Privilege.Super_priv, Privilege.Trigger_priv, Privilege.Update_priv, } ;

    static
    {
        privilegesByName.put( "ALL", Privilege.All_priv );
        privilegesByName.put( "ALTER", Privilege.Alter_priv );
        privilegesByName.put( "ALTER ROUTINE", Privilege.Alter_routine_priv );
        privilegesByName.put( "CREATE", Privilege.Create_priv );
        privilegesByName.put( "CREATE ROUTINE", Privilege.Create_routine_priv );
        privilegesByName.put( "CREATE TABLESPACE", Privilege.Create_tablespace_priv );
        privilegesByName.put( "CREATE TEMPORARY TABLES", Privilege.Create_tmp_table_priv );
        privilegesByName.put( "CREATE USER", Privilege.Create_user_priv );
        privilegesByName.put( "CREATE VIEW", Privilege.Create_view_priv );
        privilegesByName.put( "DELETE", Privilege.Delete_priv );
        privilegesByName.put( "DROP", Privilege.Drop_priv );
        privilegesByName.put( "EVENT", Privilege.Event_priv );
        privilegesByName.put( "EXECUTE", Privilege.Execute_priv );
        privilegesByName.put( "FILE", Privilege.File_priv );
        privilegesByName.put( "GRANT OPTION", Privilege.Grant_priv );
        privilegesByName.put( "GRANT", Privilege.Grant_priv );
        privilegesByName.put( "INDEX", Privilege.Index_priv );
        privilegesByName.put( "INSERT", Privilege.Insert_priv );
        privilegesByName.put( "LOCK TABLES", Privilege.Lock_tables_priv );
        privilegesByName.put( "PROXY", Privilege.Proxies_priv );
        privilegesByName.put( "REFERENCES", Privilege.References_priv );
        privilegesByName.put( "RELOAD", Privilege.Reload_priv );
        privilegesByName.put( "REPLICATION CLIENT", Privilege.Repl_client_priv );
        privilegesByName.put( "REPLICATION SLAVE", Privilege.Repl_slave_priv );
        privilegesByName.put( "SELECT", Privilege.Select_priv );
        privilegesByName.put( "SHOW", Privilege.Show_db_priv );
        privilegesByName.put( "SHOW DATABASES", Privilege.Show_db_priv );
        privilegesByName.put( "SHOW VIEW", Privilege.Show_view_priv );
        privilegesByName.put( "SHUTDOWN", Privilege.Shutdown_priv );
        privilegesByName.put( "SUPER", Privilege.Super_priv );
        privilegesByName.put( "TRIGGER", Privilege.Trigger_priv );
        privilegesByName.put( "UPDATE", Privilege.Update_priv );
    }

    /**
     * The name is upper-cased before lookup, so "alter routine" finds Alter_routine_priv. Spacing
     * must match exactly: "ALTER  ROUTINE" with two spaces gives Unknown_priv, as does null.
     */
    public static Privilege fromName( String name )
    {
        if ( null == name )
            return Privilege.Unknown_priv;
        if ( privilegesByName.containsKey( name.toUpperCase( ) ) )
            return privilegesByName.get( name.toUpperCase( ) );
        return Privilege.Unknown_priv;
    }

    /**
     * Holds only privileges that were set explicitly; getPrivilege fills the gaps with NO.
     */
    private final HashMap<Privilege, GrantState> privileges;

    public MysqlPrivileges( String name )
    {
        this( name, new HashMap<Privilege, GrantState>( ) );
    }

    /**
     * Stores the given map without copying it, so clone can pass in its own copy.
     */
    private MysqlPrivileges( String name, HashMap<Privilege, GrantState> privileges )
    {
        super( name );
        this.privileges = privileges;
    }

    @Override
    public void setPrivilege( Privilege privilege, GrantState state )
    {
        // A later call for the same privilege replaces the earlier state.
        privileges.put( privilege, state );
    }

    @Override
    public GrantState getPrivilege( Privilege privilege )
    {
        // An unset privilege reads as GrantState.NO rather than null.
        if ( privileges.containsKey( privilege ) )
            return privileges.get( privilege );
        return GrantState.NO;
    }

    @Override
    public Object clone( )
    {
        // HashMap.clone copies the mapping table but shares the Privilege and GrantState objects,
        // so setPrivilege on either object no longer affects the other.
        return new MysqlPrivileges( getName( ), (HashMap)privileges.clone( ) );
    }
}

// @EOF
