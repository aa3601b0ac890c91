package TaldaDex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The protocol side of one client of a remoting server: it gets the bytes the client sends
 * (onData), answers on the client's socket (writeSocket) and can end the connection (disconnect).
 * Reading is done by the client's ClientConnection, which passes the data on through the server.
 */
abstract class BaseConnection2
{
    protected final ClientConnection2 owner;
    protected final String name;
    private final Socket socket;
    private final String handle;
    private int bytesWritten = 0;
    private volatile boolean closed = false;

    BaseConnection2(ClientConnection2 owner, Socket socket, String handle, String name)
    {
        this.owner = owner;
        this.socket = socket;
        this.handle = handle;
        this.name = name;
    }

    /**
     * Starts the conversation; false refuses the client.
     */
    public abstract boolean open();

    public abstract void onData(byte[] data, boolean last);

    public abstract void onError(int code, String message);

    public abstract void onClosed(int code, String message);

    public String getHandle()
    {
        return handle;
    }

    public String getName()
    {
        return name;
    }

    public String getRemoteHost()
    {
        return socket == null ? "" : socket.getInetAddress().getHostAddress();
    }

    public int getRemotePort()
    {
        return socket == null ? 0 : socket.getPort();
    }

    /**
     * Sends the bytes on the client's socket. A failure is a DecodeException; getBytesWritten then
     * tells how much of the data went out before it.
     */
    protected void writeSocket(byte[] data) throws DecodeException
    {
        bytesWritten = 0;
        try
        {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            bytesWritten = data.length;
        }
        catch (IOException e)
        {
            closed = true;
            throw new DecodeException(e, ComponentException.errorCode(e), "Cannot write bytes to the stream: " + e.getMessage());
        }
    }

    protected int getBytesWritten()
    {
        return bytesWritten;
    }

    /**
     * Closes the client's socket; the client's reader then reports the end.
     */
    public void disconnect() throws IOException
    {
        closed = true;
        if (socket != null)
            socket.close();
    }

    /**
     * Whether the connection was ended or could no longer be written to.
     */
    public boolean isClosed()
    {
        return closed;
    }
}
