package TaldaDex;

/**
 * Where a TLS engine delivers its output: decrypted application data (write), TLS records to send
 * (sendRecord) and the events of the session.
 */
interface SslTransport
{
    int write(byte[] data, int offset, int length) throws DecodeException;

    void sendRecord(byte[] data, int offset, int length, int recordType, int flags) throws DecodeException;

    void onReset();

    void onRawData(byte[] data);

    void onClose();

    void onFinished(boolean success);

    void onAlert(DecodeException error);
}
