package TaldaDex;

/**
 * A column of one of the TDS server's schema tables: name, TDS type code and length, origin type
 * and length, and whether it is nullable, visible and computed.
 */
final class ColumnMeta
{
    public String name;
    public byte type;
    public int maxLen;
    public int originDataType;
    public int originMaxLen;
    public boolean isNullable;
    public boolean isVisible;
    public boolean isNativeComputed;
}
