package TaldaDex;

import java.util.List;

/**
 * Builds the answer table of COM_FIELD_LIST: the columns of the named table of a database.
 */
final class FieldListBuilder
{
    private String database;
    private String table;
    private VirtualDataTable metadata;

    /**
     * A builder for the client of the context; its database is the session's until set.
     */
    FieldListBuilder(AbstractConnectionContext context)
    {
        MysqlSession session = context instanceof MysqlContext ? ((MysqlContext) context).getSession() : null;
        this.database = session == null ? null : session.getDatabaseName();
    }

    public void setDatabase(String database)
    {
        this.database = database;
    }

    public void setTable(String table)
    {
        this.table = table;
    }

    public void setMetadata(VirtualDataTable metadata)
    {
        this.metadata = metadata;
    }

    /**
     * The table of the columns; an unknown table is the no-such-table error.
     */
    public Object build() throws Exception
    {
        String actual = metadata.findTable(table);
        if (actual == null)
            throw new MysqlException(ErrorCodes.noSuchTable.withMessage("Table '" + database + "." + table + "' doesn't exist"));
        List<ColumnDefinition> columns = metadata.getColumns(actual);
        return new ResultTable(columns.toArray(new ColumnDefinition[0]));
    }
}
