package TaldaDex;

/**
 * The columns of a CREATE TABLE or ALTER TABLE statement, in order.
 */
class ColumnSpecList extends ItemList<ColumnInfo2> {
    public ColumnSpecList() {
    }
}
