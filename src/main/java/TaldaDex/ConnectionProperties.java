package TaldaDex;

/**
 * The connection properties a session provider is asked to open a session with.
 */
public interface ConnectionProperties {
}
