package TaldaDex;

import java.util.List;

/**
 * The cache database of a connection as a statement run on it sees it: the columns of its tables,
 * and statements written in the driver's SQL, run in the database's dialect with their
 * parameters.
 */
class SchemaProvider {
    private final BaseConnection session;

    public SchemaProvider(BaseConnection session) {
        this.session = session;
    }

    /**
     * The cache database; fails with the connection's error when it is not configured or can't
     * be opened.
     */
    public CacheProvider getCache() throws Exception {
        DriverConnection link = session.getDriverConnection(false);
        if (!(link instanceof CacheProvider))
            throw ErrorFactory.create("CacheException", "The cache database is not available.", new Object[0]);
        return (CacheProvider) link;
    }

    public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception {
        return getCache().getColumns(catalog, schema, table);
    }

    /**
     * Runs the statement on the cache database: its parsed form in the database's dialect (its
     * text when it did not parse), with its parameters (named ones by name, ? by position), at
     * most maxRows rows (0 or less for all), within timeout seconds (0 for the database's own).
     */
    public CacheResult execute(QueryRequest request, int maxRows, int timeout) throws Exception {
        CacheProvider cache = getCache();
        SqlStatement statement = request.getStatement();
        String sql = statement.getSql();
        ParameterSet bound = statement.getParsed() != null || request.getParameters() == null ? new ParameterSet() : request.getParameters();
        if (statement.getParsed() != null) {
            labelColumns(statement.getParsed());
            SqlBuilder builder = SqlBuilder.forDialect(cache.getDialect());
            sql = builder.translate(statement.getParsed().toSql());
            List<String> names = builder.getParameterNames();
            ParameterSet given = request.getParameters();
            int position = 0;
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                ParameterSet.Entry e = null;
                if (given != null && !"?".equals(name)) {
                    e = given.get(name);
                    if (e == null)
                        e = given.get(name.substring(1));
                }
                if (e == null && given != null)
                    e = given.get(++position);
                if (e == null)
                    throw ErrorMessages3.formatError("executeQuery", "Unable to bind the parameter: {0}.", name);
                bound.set(i + 1, cache.convertValue(e.value, e.sqlType, 0), e.sqlType);
            }
        }
        ReadOptions read = new ReadOptions();
        read.maxRows = maxRows > 0 ? maxRows : -1;
        read.timeout = timeout;
        return cache.executeRequest(new QueryRequest(SqlStatement.of(sql), bound, read.maxRows), read, 0);
    }

    /**
     * Gives each computed column of a SELECT (a function, an aggregate, an expression) the label
     * the driver gives it, so the cache database names its result columns the same way.
     */
    private static void labelColumns(SqlNode node) {
        if (!(node instanceof ObjectRefStatement))
            return;
        for (Expression e : ((ObjectRefStatement) node).getSelectList()) {
            if (e.getAlias() == null && !(e instanceof ColumnReference) && !(e instanceof WildcardExpression))
                e.setAlias(SelectElement.of(e).getLabel());
        }
    }

    /**
     * A table or column name without its quotes or brackets.
     */
    public static String normalizeName(String name) {
        return Strings.normalize(name);
    }
}
