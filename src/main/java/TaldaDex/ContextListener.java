package TaldaDex;

/**
 * Told about the events of an execution context.
 */
public interface ContextListener {
}
