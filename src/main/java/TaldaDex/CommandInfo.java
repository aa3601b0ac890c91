package TaldaDex;

/**
 * What is known of a command about to run: the statement it runs.
 */
public interface CommandInfo
{
	SqlStatement getStatement();
}
