package TaldaDex;

/**
 * Supplies a statement (the one a DelegatingStatementSource resolves to).
 */
interface StatementProvider
{
    ObjectRefStatement getStatement() throws Exception;
}
