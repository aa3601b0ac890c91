package TaldaDex;

/**
 * A SQL function a user adds to a connection (addCustomFunction): its name and how it computes its
 * value from the evaluated arguments.
 */
public interface CustomFunction {
    String getName();

    Object evaluate(Object[] arguments) throws Exception;
}
