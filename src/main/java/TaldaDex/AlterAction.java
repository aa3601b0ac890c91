package TaldaDex;

/**
 * What an ALTER TABLE action does to a column.
 */
enum AlterAction {
    ADD_COLUMN,
    ALTER_COLUMN,
    DROP_COLUMN,
    RENAME_COLUMN
}
