package TaldaDex;

/**
 * A column's description. For the TDS server's schema tables (MetadataSchemas): name, TDS type
 * code and length, origin type and length, and whether it is nullable, visible and computed. For a
 * CREATE TABLE a QueryWriter writes (QueryOperation): name, SQL type name, size and scale as text,
 * whether it may be null and whether it is part of the primary key.
 */
public class ColumnMeta
{
    public String name;
    public byte type;
    public int maxLen;
    public int originDataType;
    public int originMaxLen;
    public boolean isNullable;
    public boolean isVisible;
    public boolean isNativeComputed;
    public String size;
    public String scale;
    public String dataType;
    public boolean nullable = true;
    public boolean key;
}
