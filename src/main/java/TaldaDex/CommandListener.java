package TaldaDex;

/**
 * Told of the work of a session of operations; a connection test has none.
 */
public interface CommandListener
{
}
