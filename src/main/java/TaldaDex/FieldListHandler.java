/*
 * Answers a field-list protocol command for the table named in its argument. It logs the command
 * and picks the session's current database, or INFORMATION_SCHEMA when none is selected. It then
 * checks that the session user holds the COM_FIELD_LIST permission on that database; a denial is
 * logged and returned as an access-denied error. Otherwise a FieldListBuilder receives the
 * database, the table and the catalog's table metadata, and what it builds becomes the response.
 */
package TaldaDex;

final class FieldListHandler extends CommandHandler
{
    public FieldListHandler(AbstractConnectionContext context, EventLogger logger)
    {
        super(context, logger);
    }

    @Override
    public CommandResponse handleFieldList(ProtocolCommand command) throws Exception
    {
        logger.log(2, context.getConnectionId(),
                ProtocolCommand.nameOf(command.getCode()) + " " + command.getArgument());

        String databaseName = context.getSession().currentDatabase != null ? context.getSession().currentDatabase.getName() : "INFORMATION_SCHEMA";
        String tableName = command.getArgument();
        SqlCommand sqlCommand = new SqlCommand("COM_FIELD_LIST " + command.getArgument(), CommandType.COM_FIELD_LIST);

        // The validator combines the server-wide permissions with those of the resolved database.
        AccessValidator accessValidator = AccessValidator.create(context.getServer().permissions, context.getServer().permissions.getDatabasePermissions(databaseName));
        if (!accessValidator.isAllowed(context.getSession().user.getName(), sqlCommand.getType()))
        {
            String error = RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}",
                    new Object[]{context.getSession().user.getName(), context.getSession().user.getHost(),
                            RemotingMessages.format("The user {0} does not have the permission for {1}", new Object[]{context.getSession().user.getName(), sqlCommand.getName()})});
            logger.log(0, context.getConnectionId(), error);
            return new ErrorResponse(context, ErrorCodes.accessDenied.withMessage(error));
        }

        FieldListBuilder select = new FieldListBuilder(context);
        select.setDatabase(databaseName);
        select.setTable(tableName);

        VirtualDataTable metadata = context.getCatalog().getDatabase(databaseName).getTables();
        select.setMetadata(metadata);

        // The result of build() is cast to ResultTable.
        return new FieldListResponse(context, (ResultTable)select.build());
    }
}
