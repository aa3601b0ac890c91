package TaldaDex;

/**
 * What a session of operations runs for (the request it answers); a connection test has none.
 */
public interface CommandContext
{
}
