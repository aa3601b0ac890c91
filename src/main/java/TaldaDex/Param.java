package TaldaDex;

/**
 * A named statement parameter of the replication engine with its java.sql.Types type and value
 * (for example the start and end of a replication time window, bound to @replparam1/2).
 */
class Param {
    private final String name;
    private final int sqlType;
    private final Object value;

    public Param(String name, int sqlType, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * The value as text, or null.
     */
    public String getValue() {
        return value == null ? null : value.toString();
    }

    public Object getObject() {
        return value;
    }
}
