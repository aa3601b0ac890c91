package TaldaDex;

/**
 * A statement run on a cache database other than SQLite (see SqliteStatement): it reads the
 * table of its own name in the cache (without catalog or schema), with its column names spelled
 * as the cache table spells them.
 */
class CacheQuery extends CacheStatement {
    @Override
    public CacheResult execute() throws Exception {
        checkConnection();
        clearResults();
        updateSchema();
        request = new QueryRequest(sqlStatement, parameters, maxRows);
        return null;
    }

    @Override
    protected void updateSchema() throws Exception {
        if (targetTable == null || sqlStatement.getParsed() == null)
            return;
        targetTable = new QueryDefinition(targetTable.getTable());
        SqlBuilder builder = SqlBuilder.create();
        builder.setStatement(StatementView.of(sqlStatement));
        builder.setTable(targetTable);
        sqlStatement = SqlStatement.parse(builder.build());
        sqlStatement = StatementRewriter.rewrite(sqlStatement, this);
    }

    @Override
    protected CacheResult executeQuery() throws Exception {
        return connection.getHelper().getSchema().execute(request, maxRows, timeout);
    }
}
