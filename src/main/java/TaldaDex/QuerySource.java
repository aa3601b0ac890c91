package TaldaDex;

/**
 * The source of rows an execution context is opened over.
 */
public interface QuerySource {
}
