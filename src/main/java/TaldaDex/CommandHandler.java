package TaldaDex;

/**
 * Answers the commands of a MySQL client it is made for; a command it does not answer gets the
 * unknown-command error.
 */
abstract class CommandHandler
{
    protected final AbstractConnectionContext context;
    protected final EventLogger logger;

    protected CommandHandler(AbstractConnectionContext context, EventLogger logger)
    {
        this.context = context;
        this.logger = logger;
    }

    protected CommandResponse unknown(ProtocolCommand command)
    {
        return new ErrorResponse(context, ErrorCodes.unknownCommand.withMessage("Unknown command " + ProtocolCommand.nameOf(command.getCode()) + "."));
    }

    public CommandResponse handleQuery(ProtocolCommand command) throws Exception
    {
        return unknown(command);
    }

    public CommandResponse handleInitDb(ProtocolCommand command) throws Exception
    {
        return unknown(command);
    }

    public CommandResponse handleFieldList(ProtocolCommand command) throws Exception
    {
        return unknown(command);
    }
}
