package TaldaDex;

/**
 * The source's own (native) type name of a column: its type name (for discovered columns the
 * BSON type, e.g. "bson:ObjectId"), else the JDBC name of its type.
 */
public final class ColumnTypeMapper {
    private ColumnTypeMapper() {
    }

    public static String getNativeType(ColumnDefinition def) {
        if (def.getTypeName() != null)
            return def.getTypeName();
        return SqlTypes.getTypeName(def.getDataType());
    }
}
