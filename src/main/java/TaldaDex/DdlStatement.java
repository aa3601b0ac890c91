package TaldaDex;

/**
 * A DDL statement on a cache table that a dialect writes as SQL.
 */
interface DdlStatement {
    String render(SqlDialect dialect) throws Exception;
}
