package TaldaDex;

/**
 * Names the data type of a column the way a provider wants it shown in the system tables
 * (sys_tablecolumns DataTypeName); null or empty leaves the generic JDBC name.
 */
public interface DataTypeMapper {
    String getTypeName(ColumnDefinition column);
}
