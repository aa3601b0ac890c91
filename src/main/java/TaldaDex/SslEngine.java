package TaldaDex;

import java.nio.ByteBuffer;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * A TLS engine fed with the bytes of the peer (receive) and with application data to protect
 * (send); its transport gets the TLS records to send, the decrypted application data and the end
 * of the handshake. The TLS work is the JDK's SSLEngine; a server engine presents its certificate.
 * Application data is protected in records of at most the buffer size.
 */
final class SslEngine
{
    private final boolean client;
    private final int flags;
    private SslCertificate certificate;
    private int bufferSize = 16384;
    private String cipherSuites = "*";
    private boolean verifyPeer;
    private SslSettings settings = new SslSettings();
    private SslTransport transport;
    private SSLEngine engine;
    private ByteBuffer inbound = ByteBuffer.allocate(0);
    private boolean finished;

    SslEngine(boolean client, int flags)
    {
        this.client = client;
        this.flags = flags;
    }

    public void setCertificate(SslCertificate certificate)
    {
        this.certificate = certificate;
    }

    public void setBufferSize(int size)
    {
        this.bufferSize = size;
    }

    /**
     * "*" for the JDK's default suites, else a comma-separated list.
     */
    public void setCipherSuites(String suites)
    {
        this.cipherSuites = suites;
    }

    public void setVerifyPeer(boolean verify)
    {
        this.verifyPeer = verify;
    }

    public void setSettings(SslSettings settings)
    {
        if (settings != null)
            this.settings = settings;
    }

    public void setTransport(SslTransport transport)
    {
        this.transport = transport;
    }

    public boolean isHandshakeDone()
    {
        return finished;
    }

    private DecodeException failure(Exception e)
    {
        DecodeException error = new DecodeException(e, 301, "TLS failure: " + e.getMessage());
        if (transport != null)
            transport.onAlert(error);
        return error;
    }

    private void ensureEngine() throws DecodeException
    {
        if (engine != null)
            return;
        try
        {
            SSLContext context;
            if (certificate != null)
                context = certificate.createContext(settings.provider);
            else
            {
                context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
            }
            engine = context.createSSLEngine();
            engine.setUseClientMode(client);
            if (settings.protocols != null && settings.protocols.length > 0)
                engine.setEnabledProtocols(settings.protocols);
            if (cipherSuites != null && !cipherSuites.equals("*") && cipherSuites.length() > 0)
                engine.setEnabledCipherSuites(Strings.split(cipherSuites, true, ',', true));
            if (!client)
                engine.setNeedClientAuth(verifyPeer);
            engine.beginHandshake();
        }
        catch (Exception e)
        {
            throw failure(e);
        }
    }

    /**
     * Takes bytes received from the peer: continues the handshake (sending what it needs) and
     * delivers decrypted application data.
     */
    public void receive(byte[] data, int offset, int length) throws DecodeException
    {
        ensureEngine();
        ByteBuffer grown = ByteBuffer.allocate(inbound.remaining() + length);
        grown.put(inbound).put(data, offset, length).flip();
        inbound = grown;
        try
        {
            process();
        }
        catch (SSLException e)
        {
            throw failure(e);
        }
    }

    private void process() throws SSLException, DecodeException
    {
        ByteBuffer app = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        while (true)
        {
            SSLEngineResult.HandshakeStatus hs = engine.getHandshakeStatus();
            if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK)
            {
                Runnable task;
                while ((task = engine.getDelegatedTask()) != null)
                    task.run();
                continue;
            }
            if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP)
            {
                wrap(ByteBuffer.allocate(0), 22);
                continue;
            }
            if (!inbound.hasRemaining())
                return;
            SSLEngineResult result = engine.unwrap(inbound, app);
            if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW)
            {
                app = ByteBuffer.allocate(app.capacity() * 2);
                continue;
            }
            deliver(app);
            handshakeStep(result);
            if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW)
                return;
            if (result.getStatus() == SSLEngineResult.Status.CLOSED)
            {
                transport.onClose();
                return;
            }
        }
    }

    private void deliver(ByteBuffer app) throws DecodeException
    {
        app.flip();
        if (app.hasRemaining())
        {
            byte[] plain = new byte[app.remaining()];
            app.get(plain);
            transport.write(plain, 0, plain.length);
        }
        app.clear();
    }

    private void handshakeStep(SSLEngineResult result)
    {
        if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.FINISHED && !finished)
        {
            finished = true;
            transport.onFinished(true);
        }
    }

    private void wrap(ByteBuffer source, int recordType) throws SSLException, DecodeException
    {
        ByteBuffer net = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        while (true)
        {
            SSLEngineResult result = engine.wrap(source, net);
            if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW)
            {
                net = ByteBuffer.allocate(net.capacity() * 2);
                continue;
            }
            net.flip();
            if (net.hasRemaining())
            {
                byte[] record = new byte[net.remaining()];
                net.get(record);
                transport.sendRecord(record, 0, record.length, recordType, flags);
            }
            net.clear();
            handshakeStep(result);
            if (result.getStatus() == SSLEngineResult.Status.CLOSED || !source.hasRemaining()
                    || result.bytesConsumed() == 0)
                return;
        }
    }

    /**
     * Protects application data, in records of at most the buffer size, and sends them.
     */
    public void send(byte[] data, int offset, int length, int flags) throws DecodeException
    {
        ensureEngine();
        try
        {
            for (int at = offset; at < offset + length; at += bufferSize)
                wrap(ByteBuffer.wrap(data, at, Math.min(bufferSize, offset + length - at)), 23);
        }
        catch (SSLException e)
        {
            throw failure(e);
        }
    }

    /**
     * Ends the session, sending the close notice when the engine has one to send.
     */
    public void close() throws DecodeException
    {
        if (engine == null)
            return;
        engine.closeOutbound();
        try
        {
            wrap(ByteBuffer.allocate(0), 21);
        }
        catch (SSLException e)
        {
            throw failure(e);
        }
        transport.onClose();
    }
}
