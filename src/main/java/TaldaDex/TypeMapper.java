package TaldaDex;

/**
 * Sizes of cache columns by type.
 */
final class TypeMapper {
    private TypeMapper() {
    }

    /**
     * The display size of a column of the JDBC type with that precision.
     */
    public static int resolveSize(int type, int precision) {
        return SqlTypes.displaySize(type, precision);
    }
}
