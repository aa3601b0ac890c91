package TaldaDex;

/**
 * Told about a result set's rows as they are read.
 */
public interface ResultSetListener {
}
