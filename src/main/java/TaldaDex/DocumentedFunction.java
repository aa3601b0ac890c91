package TaldaDex;

/**
 * A function or formatter that describes itself with an rsb:info block: its call syntax, inputs
 * and output.
 */
public interface DocumentedFunction
{
	/**
	 * The rsb:info block of the function.
	 */
	String getInfo();
}
