package TaldaDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One TCP connection. write sends on the socket; startReading reads it on a thread of its own
 * and reports through the event methods, which subclasses override. By default data, errors and
 * the close go to the receiver when it is a TdsEventListener. A request/reply owner waits with
 * awaitResponse until the reply's reader calls endResponse. The TLS layer reports its records
 * and session events through handleRecords and handleSessionEvent.
 */
public class SocketConnection
{
    /** Shared empty buffer. */
    protected static final byte[] DEFAULT_BUFFER = new byte[0];

    protected final Object owner;
    private final Socket socket;
    private Object receiver;
    private InputStream input;
    private boolean autoCommit;
    protected boolean loginPending;
    private String services = "";
    private final Object responseLock = new Object();
    private boolean responseEnded;

    SocketConnection(Object owner, Socket socket, Object receiver)
    {
        this.owner = owner;
        this.socket = socket;
        this.receiver = receiver;
    }

    public void setReceiver(Object receiver)
    {
        this.receiver = receiver;
    }

    public void setAutoCommit(boolean flag)
    {
        autoCommit = flag;
    }

    public boolean isAutoCommit()
    {
        return autoCommit;
    }

    public boolean isLoginPending()
    {
        return loginPending;
    }

    /** Reads from stream (for example a decrypting one) instead of the socket from now on. */
    protected void setInputStream(InputStream stream)
    {
        input = stream;
        resetFlags();
    }

    /** Resets per-packet state before the next packet is read. */
    public void resetFlags()
    {
    }

    public String getHost()
    {
        return socket.getInetAddress().getHostAddress();
    }

    public int getPort()
    {
        return socket.getPort();
    }

    public String getConnectionInfo()
    {
        return getHost() + ":" + getPort();
    }

    public String getServices()
    {
        return services;
    }

    public void setServices(String services)
    {
        this.services = services;
    }

    /** Sends data; a failure is reported with reportError. */
    public void write(byte[] data)
    {
        synchronized (responseLock)
        {
            responseEnded = false;
        }
        try
        {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
        catch (IOException e)
        {
            reportError(ConnectionException.codeOf(e), "Send failed: " + e.getMessage());
        }
    }

    /** Starts the thread that reads the connection until it closes. */
    public void startReading()
    {
        Thread t = new Thread(this::readLoop, "SocketConnection " + getConnectionInfo());
        t.setDaemon(true);
        t.start();
    }

    private void readLoop()
    {
        byte[] buf = new byte[8192];
        try
        {
            InputStream in = input != null ? input : socket.getInputStream();
            int n;
            while ((n = in.read(buf)) >= 0)
            {
                if (n > 0)
                    onData(java.util.Arrays.copyOf(buf, n), false);
            }
        }
        catch (IOException e)
        {
            if (!socket.isClosed())
                reportError(ConnectionException.codeOf(e), "Receive failed: " + e.getMessage());
        }
        onClose();
    }

    /**
     * Marks the current reply as complete and wakes awaitResponse; close also closes the
     * connection, failed marks the reply as failed.
     */
    public void endResponse(boolean close, boolean failed) throws ConnectionException
    {
        synchronized (responseLock)
        {
            responseEnded = true;
            responseLock.notifyAll();
        }
        if (failed)
            onStatus("response failed");
        if (close)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                throw new ConnectionException(e);
            }
        }
    }

    /** Waits up to timeout ms for endResponse; true when the reply is complete. */
    public boolean awaitResponse(long timeout) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        synchronized (responseLock)
        {
            while (!responseEnded && System.currentTimeMillis() < end)
                responseLock.wait(Math.max(1, end - System.currentTimeMillis()));
            return responseEnded;
        }
    }

    public void close() throws IOException
    {
        socket.close();
    }

    public void onData(byte[] buffer, boolean last)
    {
        if (receiver instanceof TdsEventListener)
            ((TdsEventListener)receiver).receive(buffer, last);
    }

    public void onClose()
    {
        if (receiver instanceof TdsEventListener)
            ((TdsEventListener)receiver).onEnd();
    }

    public void reportError(int code, String message)
    {
        if (receiver instanceof TdsEventListener)
            ((TdsEventListener)receiver).reportError(code, message);
    }

    public void onWarning(int code, String message)
    {
    }

    public void onInfo(int count, String elapsed)
    {
    }

    public void onRecord(byte[] buffer, String database, String name, String cipher, boolean[] shapes)
    {
    }

    public void onStatus(String status)
    {
    }

    /** TLS records sent or received; passed to onRecord. */
    public void handleRecords(byte[] records, String proto, String cipher, String signature, boolean[] status)
    {
        onRecord(records, proto, cipher, signature, status);
    }

    /** A TLS session state change; reported with onStatus, and a closed session closes. */
    public void handleSessionEvent(SessionState state, Object socket, Object pendingInvalidations)
    {
        onStatus(state.name());
        if (state == SessionState.CLOSED)
            onClose();
    }
}
