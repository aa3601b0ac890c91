package TaldaDex;

/**
 * Answers a data change on an object of the server's catalog with the error that it is not
 * supported.
 */
class UnsupportedExecutor extends Executor
{
    @Override
    public void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        begin(statement);
        writeError(channel, new PacketBuilder(), 50000, ErrorMessages.unsupportedStatement(statement.getText()));
    }
}
