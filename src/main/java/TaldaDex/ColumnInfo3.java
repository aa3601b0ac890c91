package TaldaDex;

import java.sql.Types;

/**
 * How a result column is read from a row source: its name, java.sql.Types type, storage (STREAM
 * for binary data, which can be handed out as a stream, otherwise VALUE) and the name and alias
 * of the table it comes from.
 */
public class ColumnInfo3 {
    public static final int VALUE = 0;
    public static final int STREAM = 3;

    private final String name;
    private final int type;
    private final int storage;
    private final String tableName;
    private final String tableAlias;

    public ColumnInfo3(String name, int type, String tableName, String tableAlias) {
        this.name = name;
        this.type = type;
        this.storage = isBinary(type) ? STREAM : VALUE;
        this.tableName = tableName;
        this.tableAlias = tableAlias;
    }

    /**
     * The descriptor of a defined column, under the table's alias when one is given.
     */
    public static ColumnInfo3 of(ColumnDefinition def, String tableAlias) {
        return new ColumnInfo3(def.getColumnName(), def.getDataType(), def.getTableName(),
                tableAlias != null ? tableAlias : def.getTableName());
    }

    private static boolean isBinary(int type) {
        return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStorage() {
        return storage;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }
}
