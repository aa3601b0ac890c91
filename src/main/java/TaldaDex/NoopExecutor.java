package TaldaDex;

/**
 * Answers a statement that does nothing (a SELECT from an unnamed object) with a DONE.
 */
class NoopExecutor extends Executor
{
    @Override
    public void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        begin(statement);
        writeResult(channel, new PacketBuilder(), (short) 0, -1);
    }
}
