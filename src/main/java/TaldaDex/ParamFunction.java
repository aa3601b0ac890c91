/*
 * Produces a result from a parameter source and one parameter, and may throw.
 */
package TaldaDex;

public interface ParamFunction<R, P> {

	R apply(ParamSource<P> source, P param) throws Exception;
}
