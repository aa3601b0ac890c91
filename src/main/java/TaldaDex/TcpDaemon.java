package TaldaDex;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.SSLSocket;

/**
 * A TCP server: it listens on the local host and port, asks onConnectionRequest about each
 * connection (named by an id), and for event-driven subclasses reads each connection on a
 * thread of its own, passing the data to onDataIn while data is accepted. With a certificate
 * and SSL start mode 0 connections are TLS; mode 3 is plain TCP. Both are taken when a
 * connection comes in, so they may be set after Listening.
 */
class TcpDaemon
{
    protected final Object owner;
    protected final Object config;
    protected final Object lock = new Object();

    private String localHost;
    private int localPort;
    private boolean keepAlive;
    private boolean reuseAddress;
    private int bufferSize;
    private volatile Certificate sslCertificate;
    private volatile int sslStartMode;
    private volatile boolean acceptData;
    private ServerSocket serverSocket;
    private final Map<String, Socket> connections = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    TcpDaemon(Object owner, Object config)
    {
        this.owner = owner;
        this.config = config;
        resetState();
    }

    /** Back to the defaults: any local host, port 0 (a free one), plain TCP, data accepted. */
    public void resetState()
    {
        localHost = "";
        localPort = 0;
        reuseAddress = false;
        sslCertificate = null;
        sslStartMode = 3;
        acceptData = true;
    }

    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    public void setReuseAddress(boolean reuseAddress)
    {
        this.reuseAddress = reuseAddress;
    }

    public void setLocalPort(int port) throws ConnectionException
    {
        if (isListening())
            throw new ConnectionException(106, "Cannot change LocalPort when Listening is true.");
        localPort = port;
    }

    /** The configured port, or the bound one while listening. */
    public int getLocalPort()
    {
        synchronized (lock)
        {
            return serverSocket != null ? serverSocket.getLocalPort() : localPort;
        }
    }

    public void setLocalHost(String host) throws ConnectionException
    {
        if (isListening())
            throw new ConnectionException(107, "Cannot change LocalHost when Listening is true.");
        localHost = host;
    }

    public void setSslCertificate(Certificate certificate)
    {
        sslCertificate = certificate;
    }

    public void setSslStartMode(int mode)
    {
        sslStartMode = mode;
    }

    public void setAcceptData(boolean accept)
    {
        acceptData = accept;
    }

    public boolean isListening()
    {
        synchronized (lock)
        {
            return serverSocket != null;
        }
    }

    public void setListening(boolean listen) throws ConnectionException
    {
        synchronized (lock)
        {
            if (!listen)
            {
                if (serverSocket != null)
                {
                    try
                    {
                        serverSocket.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                    serverSocket = null;
                }
                return;
            }
            if (serverSocket != null)
                return;
            if (sslStartMode == 0 && sslCertificate == null)
                throw new ConnectionException(282, "A valid certificate is required before the server can be activated.");
            try
            {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(reuseAddress);
                ss.bind(localHost == null || localHost.isEmpty() ? new InetSocketAddress(localPort) : new InetSocketAddress(localHost, localPort));
                serverSocket = ss;
            }
            catch (IOException e)
            {
                throw new ConnectionException(e, 0, "Could not bind server socket: " + e.getMessage());
            }
            ServerSocket ss = serverSocket;
            Thread t = new Thread(() -> acceptLoop(ss), "TcpDaemon accept");
            t.setDaemon(true);
            t.start();
        }
    }

    /** True when no connection is open. */
    public boolean isIdle()
    {
        return connections.isEmpty();
    }

    /** Closes every connection; with wait it returns once their readers have ended. */
    public void disconnectAll(boolean graceful, boolean wait) throws ConnectionException
    {
        for (Socket s : connections.values())
        {
            try
            {
                if (graceful && !(s instanceof SSLSocket))
                    s.shutdownOutput();
                s.close();
            }
            catch (IOException ignored)
            {
            }
            if (!isEventDriven())
                connections.values().remove(s);
        }
        while (wait && !isIdle())
            pause(10);
    }

    public void pause(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** Data read from a connection; newConn is true for its first data. */
    protected void onDataIn(String connID, byte[] data, boolean newConn)
    {
    }

    /** Whether connections are read and their data passed to onDataIn. */
    protected boolean isEventDriven()
    {
        return false;
    }

    /** Sets handled[0] to accept the connection; by default all are accepted. */
    protected void onConnectionRequest(String connID, int port, boolean[] handled)
    {
        handled[0] = true;
    }

    private void acceptLoop(ServerSocket ss)
    {
        while (!ss.isClosed())
        {
            Socket socket;
            try
            {
                socket = ss.accept();
            }
            catch (IOException e)
            {
                return;
            }
            String id = String.valueOf(lastId.incrementAndGet());
            boolean[] handled = { false };
            onConnectionRequest(id, socket.getPort(), handled);
            try
            {
                if (!handled[0])
                {
                    socket.close();
                    continue;
                }
                socket.setKeepAlive(keepAlive);
                if (bufferSize > 0)
                    socket.setReceiveBufferSize(bufferSize);
                Certificate certificate = sslCertificate;
                if (sslStartMode == 0 && certificate != null)
                {
                    SSLSocket tls = (SSLSocket)certificate.createServerContext().getSocketFactory()
                        .createSocket(socket, null, socket.getPort(), true);
                    tls.setUseClientMode(false);
                    socket = tls;
                }
            }
            catch (IOException e)
            {
                continue;
            }
            Socket open = socket;
            connections.put(id, open);
            if (isEventDriven())
            {
                Thread t = new Thread(() -> readLoop(id, open), "TcpDaemon connection " + id);
                t.setDaemon(true);
                t.start();
            }
        }
    }

    private void readLoop(String id, Socket socket)
    {
        try (Socket s = socket)
        {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[bufferSize > 0 ? bufferSize : 8192];
            boolean first = true;
            int n;
            while ((n = in.read(buf)) >= 0)
            {
                if (n == 0 || !acceptData)
                    continue;
                onDataIn(id, java.util.Arrays.copyOf(buf, n), first);
                first = false;
            }
        }
        catch (IOException ignored)
        {
        }
        finally
        {
            connections.remove(id);
        }
    }
}
