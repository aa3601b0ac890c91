package TaldaDex;

/**
 * A schema helper that keeps a cache table in step with the source's columns before it writes
 * the rows.
 */
interface Syncable extends SchemaHelper {
}
