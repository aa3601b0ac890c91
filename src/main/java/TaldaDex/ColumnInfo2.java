package TaldaDex;

/**
 * A column as a CREATE TABLE or ALTER TABLE statement writes it: name, type name with length and
 * scale, nullability, and whether it is part of the primary key. When keyed is set, a key column
 * is written into the table's PRIMARY KEY.
 */
class ColumnInfo2 {
    public String name;
    public String typeName;
    public String length;
    public String scale;
    public boolean nullable = true;
    public boolean primaryKey;
    public boolean keyed;

    public ColumnInfo2() {
    }
}
