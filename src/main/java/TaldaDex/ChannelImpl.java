package TaldaDex;

/**
 * The packet channel of a TDS connection: sends through the connection's packet splitting (and
 * its MARS session when there is one) and finds databases through it.
 */
final class ChannelImpl implements PacketChannel
{
    private final TdsConnection connection;
    private Exception error;
    private PacketWriter2 writer;

    ChannelImpl(TdsConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public SessionContext getSession()
    {
        return connection.getContext();
    }

    @Override
    public long getTdsVersion()
    {
        return connection.getContext().tdsVersion;
    }

    @Override
    public boolean send(short packetType, byte[] data, boolean last, boolean pause)
    {
        return connection.sendFragmented(packetType, data, last ? TdsConnection.FLAG_LAST : 0, pause);
    }

    @Override
    public Database getDatabase(String name) throws Exception
    {
        return name == null ? null : connection.findDatabase(name);
    }

    @Override
    public String resolveDatabaseName(RemoteQuery query, boolean optional) throws SqlException
    {
        return connection.resolveDatabaseName(query, optional);
    }

    @Override
    public SessionSettings getOptions()
    {
        return connection.getContext().settings;
    }

    @Override
    public boolean isCancelled()
    {
        ResponseState state = connection.getContext().responseState;
        if (state != null && connection.isClosed())
            state.cancelled = true;
        return connection.isClosed() || (state != null && state.cancelled);
    }

    @Override
    public Exception getError()
    {
        return error;
    }

    @Override
    public void setError(Exception error)
    {
        this.error = error;
    }

    @Override
    public PacketWriter2 getWriter()
    {
        return writer;
    }

    @Override
    public void setWriter(PacketWriter2 writer)
    {
        this.writer = writer;
    }

    @Override
    public boolean hasWriter()
    {
        return writer != null;
    }
}
