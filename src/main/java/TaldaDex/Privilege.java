package TaldaDex;

/**
 * The MySQL privileges, named as the columns of the mysql.user table.
 */
public enum Privilege
{
    All_priv,
    Alter_priv,
    Alter_routine_priv,
    Create_priv,
    Create_routine_priv,
    Create_tablespace_priv,
    Create_tmp_table_priv,
    Create_user_priv,
    Create_view_priv,
    Delete_priv,
    Drop_priv,
    Event_priv,
    Execute_priv,
    File_priv,
    Grant_priv,
    Index_priv,
    Insert_priv,
    Lock_tables_priv,
    Proxies_priv,
    References_priv,
    Reload_priv,
    Repl_client_priv,
    Repl_slave_priv,
    Select_priv,
    Show_db_priv,
    Show_view_priv,
    Shutdown_priv,
    Super_priv,
    Trigger_priv,
    Update_priv,
    Unknown_priv
}
