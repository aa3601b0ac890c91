package TaldaDex;

/**
 * A SELECT the server cannot run at all (it reads no table, for example SELECT 1): the driver
 * evaluates it.
 */
public class UnsupportedStatement extends ObjectRefStatement
{
	public UnsupportedStatement()
	{
	}
}
