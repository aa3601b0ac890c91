package TaldaDex;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers COM_QUERY and COM_INIT_DB. Each statement of a query is checked against the user's
 * privileges (see SqlCommand and AccessValidator), then run: SET and USE on the session, SELECT of
 * variables and functions, SHOW DATABASES / TABLES / COLUMNS / VARIABLES / WARNINGS / STATUS and
 * DESCRIBE from the session and the catalog, SELECT on information_schema (see InformationSchema),
 * and everything else on the current database through
 * the driver. A failing statement answers with its error and ends the query.
 */
final class QueryHandler extends CommandHandler
{
    QueryHandler(AbstractConnectionContext context, EventLogger logger)
    {
        super(context, logger);
    }

    private MysqlSession session()
    {
        return ((MysqlContext) context).getSession();
    }

    @Override
    public CommandResponse handleInitDb(ProtocolCommand command) throws Exception
    {
        try
        {
            session().useDatabase(command.getArgument());
            logger.log(2, context.getConnectionId(), RemotingMessages.format("Selected database '{0}'.", new Object[] { command.getArgument() }));
            return new OkResponse(context, 0);
        }
        catch (MysqlException e)
        {
            return new ErrorResponse(context, e.getError());
        }
    }

    @Override
    public CommandResponse handleQuery(ProtocolCommand command) throws Exception
    {
        RemoteQuery[] queries = RemoteQuery.parseBatch(command.getArgument(), RemoteQuery.MYSQL);
        List<CommandResponse> responses = new ArrayList<CommandResponse>();
        for (RemoteQuery q : queries)
        {
            long start = System.currentTimeMillis();
            CommandResponse r = run(q);
            if (r.isError())
                logger.log(0, context.getConnectionId(), RemotingMessages.format("The {0} failed: {1}. Error: {2}.",
                        new Object[] { "query", q.getText(), ((ErrorResponse) r).getError().message }));
            else
                logger.log(2, context.getConnectionId(), RemotingMessages.format("The {0} was successful: {1} affected results ({2} ms).",
                        new Object[] { "query", q.getText(), "" + (System.currentTimeMillis() - start) }));
            responses.add(r);
            if (r.isError())
                break;
        }
        return responses.size() == 1 ? responses.get(0) : new ResponseList(context, responses);
    }

    private CommandResponse run(RemoteQuery q)
    {
        MysqlSession session = session();
        SqlNode node = q.getStatement();
        SqlCommand command = SqlCommand.classify(q.getText(), node);
        String database = session.getDatabaseName() != null ? session.getDatabaseName() : "INFORMATION_SCHEMA";
        MysqlServer server = context.getServer();
        AccessValidator validator = AccessValidator.create(server.permissions, server.permissions.getDatabasePermissions(database));
        if (!validator.isAllowed(session.user.getName(), command.getType()))
        {
            String error = RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}", new Object[] { session.user.getName(), session.user.getHost(),
                    RemotingMessages.format("The user {0} does not have the permission for {1}", new Object[] { session.user.getName(), command.getType() }) });
            return new ErrorResponse(context, ErrorCodes.commandDenied.withMessage(error));
        }
        try
        {
            if (node instanceof SelectVariableStatement)
                return values(((SelectVariableStatement) node).getSelectItems());
            if (node instanceof ShowStatement)
                return show((ShowStatement) node);
            if (node instanceof DescribeStatement)
                return columns(((DescribeStatement) node).getDatabaseName(), ((DescribeStatement) node).getTableName(), null, false);
            if (node instanceof ServerStatement)
            {
                ((ServerStatement) node).execute(session);
                return new OkResponse(context, 0);
            }
            if (node instanceof ServerSelect && InformationSchema.holds(((ServerSelect) node).getFrom()))
                return new ResultSetResponse(context, InformationSchema.select((ServerSelect) node, context.getServer(), session, logger), session.getDatabaseName());
            if (node instanceof ServerSelect)
                throw new MysqlException(ErrorCodes.notSupported.withMessage(ErrorMessages.unsupportedStatement(q.getText())));
            return runOnDatabase(q.getText());
        }
        catch (MysqlException e)
        {
            return new ErrorResponse(context, e.getError());
        }
        catch (SQLException e)
        {
            return new ErrorResponse(context, new MysqlError(e.getErrorCode() > 0 ? e.getErrorCode() : 1105,
                    e.getSQLState() != null && e.getSQLState().length() == 5 ? e.getSQLState() : "HY000", Strings.describe(e)));
        }
        catch (Exception e)
        {
            return new ErrorResponse(context, ErrorCodes.failed.withMessage(Strings.describe(e)));
        }
    }

    private CommandResponse runOnDatabase(String sql) throws Exception
    {
        Database db = session().currentDatabase;
        if (db == null)
            throw new MysqlException(ErrorCodes.noDatabase);
        synchronized (db)
        {
            PreparedStatement ps = db.getConnection().prepareStatement(sql);
            try
            {
                if (ps.execute())
                {
                    CommandResponse r = new ResultSetResponse(context, new JdbcRowCursor(ps.getResultSet(), ps), db.getName());
                    ps = null;
                    return r;
                }
                return new OkResponse(context, ps.getUpdateCount());
            }
            finally
            {
                if (ps != null)
                    ps.close();
            }
        }
    }

    private CommandResponse values(List<SelectItem> items) throws Exception
    {
        ColumnDefinition[] columns = new ColumnDefinition[items.size()];
        Object[] row = new Object[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            row[i] = items.get(i).evaluate(session());
            columns[i] = new ColumnDefinition(items.get(i).getName(), DirectExecutor.typeOfValue(row[i]), row[i] == null ? 0 : row[i].toString().length());
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(row);
        return table(columns, rows);
    }

    private CommandResponse table(ColumnDefinition[] columns, List<Object[]> rows)
    {
        return new ResultSetResponse(context, new VectorRowCursor(columns, rows), session().getDatabaseName());
    }

    private static ColumnDefinition text(String name)
    {
        return new ColumnDefinition(name, Types.VARCHAR, 64);
    }

    /**
     * Whether the name matches a LIKE pattern (% any text, _ one character, \ makes the next one
     * plain; without case), as LikeMatcher matches it; a null pattern matches everything.
     */
    static boolean like(String name, String pattern)
    {
        return pattern == null || LikeMatcher.matches(name, Strings.toLikePattern(pattern));
    }

    private CommandResponse show(ShowStatement show) throws Exception
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        switch (show.getShowType())
        {
        case ShowStatement.DATABASES:
            for (DatabaseEntry e : context.getServer().getUserDatabases(session().user.getName()))
            {
                if (like(e.name, show.getLike()))
                    rows.add(new Object[] { e.name });
            }
            return table(new ColumnDefinition[] { text("Database") }, rows);
        case ShowStatement.TABLES:
        {
            CatalogDatabase db = database(show.getDatabaseName());
            for (String t : db.getTables().getTableNames())
            {
                if (like(t, show.getLike()))
                    rows.add(show.isFull() ? new Object[] { t, "BASE TABLE" } : new Object[] { t });
            }
            ColumnDefinition name = text("Tables_in_" + db.getName());
            return table(show.isFull() ? new ColumnDefinition[] { name, text("Table_type") } : new ColumnDefinition[] { name }, rows);
        }
        case ShowStatement.COLUMNS:
            return columns(show.getDatabaseName(), show.getTableName(), show.getLike(), show.isFull());
        case ShowStatement.VARIABLES:
            for (String n : session().variables.names())
            {
                if (like(n, show.getLike()))
                    rows.add(new Object[] { n.toLowerCase(), String.valueOf(session().variables.get(n)) });
            }
            return table(new ColumnDefinition[] { text("Variable_name"), text("Value") }, rows);
        case ShowStatement.WARNINGS:
        case ShowStatement.ERRORS:
            return table(new ColumnDefinition[] { text("Level"), new ColumnDefinition("Code", Types.INTEGER, 4), text("Message") }, rows);
        case ShowStatement.STATUS:
            return table(new ColumnDefinition[] { text("Variable_name"), text("Value") }, rows);
        default:
            throw new MysqlException(ErrorCodes.notSupported);
        }
    }

    /**
     * The database named, or the current one; an unknown name is the unknown-database error.
     */
    private CatalogDatabase database(String name) throws MysqlException
    {
        String n = name != null ? name : session().getDatabaseName();
        if (n == null)
            throw new MysqlException(ErrorCodes.noDatabase);
        for (DatabaseEntry e : context.getServer().getUserDatabases(session().user.getName()))
        {
            if (e.name.equalsIgnoreCase(n))
                return context.getCatalog().getDatabase(e.name);
        }
        throw new MysqlException(ErrorCodes.unknownDatabase.withMessage(RemotingMessages.format("The database '{0}' doesn't exist.", new Object[] { n })));
    }

    /**
     * SHOW COLUMNS / DESCRIBE: Field, Type, Null, Key, Default, Extra (FULL adds Collation,
     * Privileges, Comment).
     */
    private CommandResponse columns(String databaseName, String tableName, String pattern, boolean full) throws Exception
    {
        CatalogDatabase db = database(databaseName);
        VirtualDataTable tables = db.getTables();
        String actual = tables.findTable(tableName);
        if (actual == null)
            throw new MysqlException(ErrorCodes.noSuchTable.withMessage("Table '" + db.getName() + "." + tableName + "' doesn't exist"));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (ColumnDefinition c : tables.getColumns(actual))
        {
            if (!like(c.getName(), pattern))
                continue;
            String nullable = c.isNullable() ? "YES" : "NO";
            String key = c.isPrimaryKey() ? "PRI" : "";
            rows.add(full ? new Object[] { c.getName(), TypeNames.of(c, true), null, nullable, key, null, "", "select,insert,update", c.getDescription() == null ? "" : c.getDescription() }
                    : new Object[] { c.getName(), TypeNames.of(c, true), nullable, key, null, "" });
        }
        ColumnDefinition[] columns = full
                ? new ColumnDefinition[] { text("Field"), text("Type"), text("Collation"), text("Null"), text("Key"), text("Default"), text("Extra"), text("Privileges"), text("Comment") }
                : new ColumnDefinition[] { text("Field"), text("Type"), text("Null"), text("Key"), text("Default"), text("Extra") };
        return table(columns, rows);
    }
}
