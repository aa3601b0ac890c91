package TaldaDex;

/**
 * The answer to COM_FIELD_LIST: a definition per column of the table, then EOF.
 */
final class FieldListResponse extends CommandResponse
{
    private final ResultTable table;

    FieldListResponse(AbstractConnectionContext context, ResultTable table)
    {
        super(context);
        this.table = table;
    }

    @Override
    public void write(MysqlConnection out) throws Exception
    {
        String database = context instanceof MysqlContext && ((MysqlContext) context).getSession().getDatabaseName() != null
                ? ((MysqlContext) context).getSession().getDatabaseName() : "";
        for (ColumnDefinition c : table.getColumns())
            out.writePacket(ResultSetResponse.columnDefinition(database, c, true));
        out.writePacket(eof());
    }
}
