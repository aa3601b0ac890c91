package TaldaDex;

import java.sql.Types;

/**
 * Kinds of a typed SQL value (TypedValue.getKind(), Value data types). Each kind is the
 * java.sql.Types code of its values, so a kind compares equal to the value's SQL type.
 */
public final class DataType {
    public static final int NULL = Types.NULL;
    public static final int STRING = Types.VARCHAR;
    public static final int NUMBER = Types.NUMERIC;
    public static final int BOOLEAN = Types.BOOLEAN;
    public static final int DATETIME = Types.TIMESTAMP;

    private DataType() {
    }
}
