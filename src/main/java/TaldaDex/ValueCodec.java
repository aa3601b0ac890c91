package TaldaDex;

/**
 * Writes the values of a TDS type its own way; a type without one is written by PacketSerializer.
 */
interface ValueCodec
{
    void write(PacketBuilder out, SqlDataType type, Object value) throws SqlException;
}
