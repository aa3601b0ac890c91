package TaldaDex;

/**
 * Names of the source's (BSON) value types as column type names carry them, e.g. 7 gives
 * "bson:ObjectId".
 */
public final class SqlTypeName {
    private SqlTypeName() {
    }

    public static String toSqlTypeName(int bsonType) {
        return BaseSchemaLoader.toSqlTypeName(bsonType);
    }

    /**
     * Embedded documents and arrays, which are read as JSON text but are not strings.
     */
    public static boolean isObjectType(String typeName) {
        return Strings.equalsIgnoreCase(toSqlTypeName(3), typeName)
                || Strings.equalsIgnoreCase(toSqlTypeName(4), typeName);
    }
}
