package TaldaDex;

import java.util.List;

/**
 * Answers a SELECT from the TDS server's catalog: sysdatabases (the databases of the session's
 * user), INFORMATION_SCHEMA.TABLES and INFORMATION_SCHEMA.COLUMNS (the tables and columns of the
 * session's database, as the OLE DB TABLES and COLUMNS schema tables). Other catalog objects are
 * unknown objects.
 */
class DatabaseExecutor extends Executor
{
    private final SessionContext session;
    private final Database database;

    DatabaseExecutor(SessionContext session, Database database)
    {
        this.session = session;
        this.database = database;
    }

    @Override
    public void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        begin(statement);
        PacketBuilder packet = new PacketBuilder();
        ServerSelect select = (ServerSelect) statement.getStatement();
        QueryDefinition name = select.getObjectName();
        try
        {
            if (select.hasUnsupportedWhere())
                throw new SqlException(16, ErrorMessages.unsupportedStatement(statement.getText()));
            ColumnMeta[] columns;
            List<Object[]> rows;
            if (ObjectNameUtil.matches(name, null, null, "sysdatabases"))
            {
                columns = MetadataSchemas.SYS_COLUMNS;
                rows = CatalogRows.databases(session.databases);
            }
            else if (ObjectNameUtil.matches(name, null, "INFORMATION_SCHEMA", "TABLES"))
            {
                columns = MetadataSchemas.TABLES_COLUMNS;
                rows = CatalogRows.tables(database, null);
            }
            else if (ObjectNameUtil.matches(name, null, "INFORMATION_SCHEMA", "COLUMNS"))
            {
                columns = MetadataSchemas.COLUMNS_COLUMNS;
                rows = CatalogRows.columns(database, null, null);
            }
            else
            {
                writeError(channel, packet, 208, ErrorMessages.invalidObject(name.getTableName()));
                return;
            }
            rows = CatalogRows.filter(columns, rows, select.getConditions());
            int count = writeResults(channel, CatalogRows.select(columns, rows, select), packet, true);
            PacketSerializer.writeDone(packet, channel.getTdsVersion(), doneStatus(PacketSerializer.DONE_COUNT), PacketSerializer.CMD_SELECT, count);
            sendPacket(channel, (short) 4, packet, last);
        }
        catch (Exception e)
        {
            writeError(channel, packet, e);
        }
    }
}
