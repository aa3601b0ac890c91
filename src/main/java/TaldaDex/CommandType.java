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
    OTHERS;

    /**
     * The kind of a parsed statement of the driver.
     */
    static CommandType of(SqlStatement statement)
    {
        switch (statement.getType())
        {
            case SELECT: return SELECT;
            case INSERT: return INSERT;
            case UPDATE: return UPDATE;
            case UPSERT: return UPSERT;
            case DELETE: return DELETE;
            default: return OTHERS;
        }
    }
}
