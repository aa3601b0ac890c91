package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one chunk of a replication: the statement REPLICATE [target] SELECT ... (as ReplicateCommand
 * builds it). The SELECT runs on the live source with the chunk's parameters, and its rows go to
 * the cache database, which creates or alters the target table as needed (CacheProvider, with its
 * schema helper). The result is one row: LAST_RECORD_MAX_TIME (the latest time-check value seen),
 * AFFECTED_ROWS and LAST_ERROR_MESSAGE.
 */
class ChunkRunner extends CacheCommand {
    public CacheOptions options = new CacheOptions();
    private DbConnection connection;
    private SqlStatement query;
    private ParamList statementParams = new ParamList();
    private ListenerRegistry listeners;
    private int flags;
    private ReplicateStatement parsed;

    public void setConnection(DbConnection connection) {
        this.connection = connection;
    }

    public void setQuery(SqlStatement query) {
        this.query = query;
        this.request = new ReplicateRequest(query);
    }

    /**
     * The parameters of the REPLICATE statement the chunk belongs to.
     */
    public void setParams(ParamList params) {
        this.statementParams = params == null ? new ParamList() : params;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setListeners(ListenerRegistry listeners) {
        this.listeners = listeners;
    }

    /**
     * Reads the chunk statement and completes the options from the cache database's own: the
     * table state is kept while more chunks follow (hasEnd), rows are copied unless only the
     * schema is wanted, and the time-check column is the key column.
     */
    public void prepare() {
        parsed = null;
        if (query != null && query.getParsed() instanceof ReplicateStatement)
            parsed = (ReplicateStatement) query.getParsed();
        options.keepCache = options.persist && options.hasEnd;
        options.retryCount = (flags & ExecutionModes.SCHEMA_ONLY) != 0 ? 1 : 2;
        options.progressTracker = options.sessionId;
        options.timeCheckColumn = options.keyColumn;
        options.statementOptions = options.timeoutSeconds;
    }

    @Override
    protected CacheResult replicateAll() throws Exception {
        if (parsed == null) {
            if (query != null && query.getParseError() != null)
                throw query.getParseError();
            throw new JsonException("ReplicationException", "The chunk statement is not a REPLICATE statement.");
        }
        if (!(connection instanceof CacheProvider))
            throw ErrorFactory.create("CacheException",
                    "No driver for the cache database was configured. Set this with the CacheDriver property.", new Object[0]);
        CacheProvider cache = (CacheProvider) connection;
        options.applyDefaults(cache.getCacheOptions());
        options.applyConnectionOptions(provider.getSetting("CacheOptions"));

        ParamList all = new ParamList();
        all.addAll(statementParams);
        all.addAll(getParams());
        SqlStatement select = new SqlStatement(parsed.getSourceStatement().toSql());
        QueryRequest source = new QueryRequest(select, all.toParameterSet(), -1);
        int mode = options.retryCount > 1 ? ExecutionModes.DEFAULT : ExecutionModes.SCHEMA_ONLY;
        CacheResult data = provider.getConnection(false).execute(source, null, mode);

        ExecResult result;
        try {
            result = cache.execute(data, parsed.getTable(), options);
        } finally {
            data.close();
        }
        if (listeners != null && result.count > 0)
            listeners.notifyChange(parsed.getTable(), result.count);

        ColumnDefinition[] columns = {
                new ColumnDefinition("LAST_RECORD_MAX_TIME", Types.TIMESTAMP, 23),
                new ColumnDefinition("AFFECTED_ROWS", Types.INTEGER, 10),
                new ColumnDefinition("LAST_ERROR_MESSAGE", Types.VARCHAR, 2000) };
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { result.expression, Integer.valueOf(result.count),
                result.error == null ? null : DecodeException.messageOf(result.error) });
        return new RowListResult(columns, rows);
    }
}
