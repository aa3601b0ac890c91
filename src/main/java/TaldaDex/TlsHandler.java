package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * The TLS of a TDS login: the client's handshake records come in PRELOGIN packets (receive), the
 * server's answers go back in one PRELOGIN packet per flight, and after the handshake the client's
 * LOGIN7 arrives as TLS application data, decrypted for readApplicationData. A server handshake
 * (HandshakeStateMachine) with the server's certificate does the work, over TLS 1.2, whose server
 * messages all come before the client's last flight as the TDS login expects.
 */
final class TlsHandler implements SecureChannel
{
    private final TdsConnection connection;
    private final String name;
    private final EventLogger logger;
    private SslCertificate certificate;
    private HandshakeStateMachine machine;
    private final ByteArrayOutputStream applicationData = new ByteArrayOutputStream();
    private final ByteArrayOutputStream flight = new ByteArrayOutputStream();
    private DecodeException failure;

    TlsHandler(TdsConnection connection, String name, EventLogger logger)
    {
        this.connection = connection;
        this.name = name;
        this.logger = logger;
    }

    public void setCertificate(SslCertificate certificate)
    {
        this.certificate = certificate;
    }

    public void receive(byte[] data) throws DecodeException
    {
        if (machine == null)
        {
            machine = new HandshakeStateMachine(this, certificate, new SslSettings("TLSv1.2"));
            machine.setOutput(applicationData);
            machine.start();
        }
        failure = null;
        machine.processHandshake(data, 0, data.length);
        if (flight.size() > 0)
        {
            connection.sendMessage((short) 1, (short) 18, flight.toByteArray());
            flight.reset();
        }
        if (failure != null)
            throw failure;
    }

    /**
     * The application data decrypted so far, or null when there is none.
     */
    public byte[] readApplicationData()
    {
        if (applicationData.size() == 0)
            return null;
        byte[] data = applicationData.toByteArray();
        applicationData.reset();
        return data;
    }

    /**
     * Handshake, change-cipher-spec and alert records join the PRELOGIN packet of the current
     * flight; application data records go to the client as they are.
     */
    @Override
    public void writeRecord(byte[] data, int offset, int length, int flags) throws DecodeException
    {
        int type = length > 0 ? data[offset] & 0xFF : 0;
        if (type == 20 || type == 21 || type == 22)
            flight.write(data, offset, length);
        else
            connection.appendResponse(data, offset, length, false, true);
    }

    @Override
    public void fail(DecodeException error)
    {
        failure = error;
        logger.log(0, name, DecodeException.describe(error));
    }

    public void close() throws Exception
    {
        machine = null;
        applicationData.reset();
        flight.reset();
    }
}
