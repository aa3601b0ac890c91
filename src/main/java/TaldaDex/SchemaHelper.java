package TaldaDex;

/**
 * Puts the rows of a result into a cache table, preparing the table first when asked.
 */
interface SchemaHelper {
    ExecResult execute(CacheResult data, ObjectName table, CacheOptions options) throws Exception;
}
