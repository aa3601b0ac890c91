package TaldaDex;

/**
 * Answers a SELECT from an object of the server's catalog that the server does not have (e.g.
 * master.dbo.sysobjects) with the error for an invalid object name.
 */
class ErrorExecutor extends Executor
{
    @Override
    public void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        begin(statement);
        QueryDefinition name = statement.getStatement() == null ? null : statement.getStatement().getObjectName();
        writeError(channel, new PacketBuilder(), 208, ErrorMessages.invalidObject(name == null ? statement.getText() : name.getTableName()));
    }
}
