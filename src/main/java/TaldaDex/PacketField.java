package TaldaDex;

/**
 * A field carried inside an OpenPGP packet body (such as a signature subpacket): decodes itself
 * from the body, reporting how many bytes it took, and encodes itself into a buffer.
 */
interface PacketField
{
    int decode(byte[] data, int offset) throws DerException;

    void encode(DataBuffer buffer) throws DerException;
}
