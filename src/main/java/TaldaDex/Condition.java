/*
 * A test that reports whether it holds and may throw.
 */
package TaldaDex;

public interface Condition
{
	boolean isSatisfied() throws Exception;
}
