package TaldaDex;

/**
 * The answer to a MySQL client's command, written as packets to its connection. A response that
 * is followed by another (in a multi-statement query) carries the more-results status flag.
 */
abstract class CommandResponse
{
    static final int STATUS_AUTOCOMMIT = 0x0002;
    static final int STATUS_MORE_RESULTS = 0x0008;

    protected final AbstractConnectionContext context;
    protected boolean moreResults;

    protected CommandResponse(AbstractConnectionContext context)
    {
        this.context = context;
    }

    public void setMoreResults(boolean more)
    {
        moreResults = more;
    }

    public boolean isError()
    {
        return false;
    }

    protected int status()
    {
        MysqlSession session = context instanceof MysqlContext ? ((MysqlContext) context).getSession() : null;
        int s = session == null || session.isAutoCommit() ? STATUS_AUTOCOMMIT : 0;
        return moreResults ? s | STATUS_MORE_RESULTS : s;
    }

    public abstract void write(MysqlConnection out) throws Exception;

    /**
     * An EOF packet: no warnings, the status.
     */
    protected byte[] eof()
    {
        return new PacketBuilder().writeByte(0xFE).writeUInt16(0).writeUInt16(status()).toBytes();
    }
}
