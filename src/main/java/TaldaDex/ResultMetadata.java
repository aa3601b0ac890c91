package TaldaDex;

/**
 * The description of the rows an execution context returns.
 */
public interface ResultMetadata {
}
