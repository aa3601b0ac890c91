/*
 * Relays the events of a socket connection to a ConnectionListener, passing this connection's name
 * as the source of every callback. resetFlags arms a one-shot filter while a login is pending. The
 * next data packet then disarms it, and that packet is swallowed if it begins with the four bytes
 * checked in onData; any other packet is forwarded. Cloning is refused.
 */
package TaldaDex;

import java.io.InputStream;
import java.net.Socket;

public class ClientConnection extends SocketConnection implements Cloneable
{
    //---------------------------------------------------------------------------
    //  Storage
    //---------------------------------------------------------------------------

    private ConnectionListener connector = null;
    /**
     * Nonzero only between a resetFlags call made while a login is pending and the next onData
     * call.
     */
    private int pendingFlag = 0;
    /**
     * Only stored and returned here.
     */
    protected boolean autoCommit = false;

    protected String name = null;

    private byte[] buffer = DEFAULT_BUFFER;

    //---------------------------------------------------------------------------
    //  Constructor
    //---------------------------------------------------------------------------

    ClientConnection(ConnectionListener connector, Socket socket, Object receiver, String name)
    {
        super(null, socket, receiver);
        this.connector = connector;
        this.name = name;
    }

    //---------------------------------------------------------------------------
    //  Public interface
    //---------------------------------------------------------------------------

    @Override
    public void setAutoCommit (boolean flag) { autoCommit = flag; }
    @Override
    public boolean isAutoCommit () { return autoCommit; }
    public void attachStream(InputStream stream) { setInputStream(stream); }
    public String getName() { return name; }
    public byte[] getBuffer() { return buffer; }
    public void setBuffer(byte[] buf) { buffer = buf; }
    public String describe()
    {
        return getConnectionInfo();
    }

    //---------------------------------------------------------------------------
    //  SocketConnection overrides
    //---------------------------------------------------------------------------

    @Override
    public void resetFlags()
    {
        // Arms the filter only while a login is pending; a call at any other time disarms it.
        pendingFlag = isLoginPending() ? 0x00000010 : 0;
    }

    @Override
    public void reportError(int code, String message)
    {
        // Like the other callbacks, this passes the name as an Object so the listener can tell
        // which connection raised it.
        connector.onError((Object) name, code, message);
    }

    @Override
    public void onClose()
    {
        connector.onClosed((Object) name);
    }

    @Override
    public void onData(byte[] buffer, boolean last)
    {
        // while the flag is set, a packet starting 0x14 00 00 0c is swallowed
        if(pendingFlag > 0 && buffer[0] == 0x14 &&
                buffer[1] == 0 && buffer[2] == 0 && buffer[3] == 0x0c)
        {
            // Both branches clear the flag, so at most one packet is checked per arming. The check
            // reads four bytes, so packets must hold at least four bytes while the filter is
            // armed.
            pendingFlag = 0;
        }
        else
        {
            pendingFlag = 0;
            connector.onData((Object) name, buffer, last);
        }
    }

    @Override
    public void onWarning(int code, String message)
    {
        connector.onWarning((Object) name, code, message);
    }

    @Override
    public void onInfo(int count, String elapsed)
    {
        connector.onInfo((Object) name, count, elapsed);
    }

    @Override
    public void onRecord(byte[] buffer, String database, String name,
                         String cipher, boolean[] shapes)
    {
        // this.name is needed because the parameter called name hides the field.
        connector.onRecord(this.name, buffer, database, name, cipher, shapes);
    }

    @Override
    public void onStatus(String status)
    {
        connector.onStatus(name, status);
    }

    @Override
    public Object clone()
    {
        // Always throws, with code 702, instead of making a copy.
        throw new ComponentException(702,
                "Clone is not supported by Connection.");
    }
}
