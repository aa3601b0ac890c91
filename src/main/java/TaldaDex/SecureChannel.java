package TaldaDex;

/**
 * The record layer under a server TLS handshake: sends the TLS records it produces and learns of
 * a failed handshake.
 */
interface SecureChannel
{
    void writeRecord(byte[] data, int offset, int length, int flags) throws DecodeException;

    void fail(DecodeException error);
}
