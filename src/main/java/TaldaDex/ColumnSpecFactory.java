package TaldaDex;

/**
 * Makes the DDL column of a result or table column: named by its label, typed by its JDBC type
 * with its size and scale.
 */
final class ColumnSpecFactory {
    private ColumnSpecFactory() {
    }

    public static ColumnInfo2 from(ColumnDefinition column) {
        ColumnInfo2 spec = new ColumnInfo2();
        spec.name = column.getDisplayName();
        spec.typeName = SqlTypes.nameOf(column.getType());
        spec.length = String.valueOf(column.getSize());
        spec.scale = String.valueOf(column.getScale());
        spec.nullable = column.isNullable() && !column.isPrimaryKey();
        spec.primaryKey = column.isPrimaryKey();
        return spec;
    }
}
