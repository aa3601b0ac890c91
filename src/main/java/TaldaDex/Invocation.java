package TaldaDex;

/**
 * A call of a named routine inside an expression, such as a SQL function.
 */
public interface Invocation
{
	String getName();
}
