package TaldaDex;

/**
 * Told about the progress of a schema discovery; a schema loader keeps the one it is given.
 */
public interface SchemaCallback {
}
