package TaldaDex;

/**
 * What a statement run on the cache database does.
 */
enum CommandType {
    SELECT,
    INSERT,
    UPDATE,
    UPSERT,
    DELETE,
    OTHER;

    /**
     * The kind of a parsed statement.
     */
    static CommandType of(SqlStatement statement) {
        switch (statement.getType()) {
            case SELECT: return SELECT;
            case INSERT: return INSERT;
            case UPDATE: return UPDATE;
            case UPSERT: return UPSERT;
            case DELETE: return DELETE;
            default: return OTHER;
        }
    }
}
