package TaldaDex;

/**
 * The kinds of commands the MySQL-protocol server checks privileges for (see SqlCommand and
 * AccessValidator): statements by their kind, and protocol commands such as COM_FIELD_LIST.
 */
public enum CommandType
{
    ALTER,
    CREATE_USER,
    CREATE_DATABASE,
    CREATE_TABLE,
    DROP,
    DELETE,
    GRANT,
    REVOKE,
    INSERT,
    SHOW_COLUMNS,
    SHOW_TABLES,
    SHOW_OTHERS,
    SELECT,
    SELECT_VARIABLE,
    SET,
    UPSERT,
    UPDATE,
    USE,
    EXEC,
    DESCRIBE,
    COM_FIELD_LIST,
    OTHERS
}
