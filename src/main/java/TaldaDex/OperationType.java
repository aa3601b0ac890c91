package TaldaDex;

/**
 * The kinds of operations run on a session.
 */
enum OperationType
{
    RENAME_TABLE
}
