package TaldaDex;

/**
 * Names of the column properties that flag a column, e.g. "IsKey" for a column that a source
 * marks as (part of) the primary key through its properties.
 */
public final class ColumnFlags {
    public static final String PRIMARY_KEY = "IsKey";

    private ColumnFlags() {
    }
}
