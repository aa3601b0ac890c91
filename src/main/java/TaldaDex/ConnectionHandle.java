package TaldaDex;

/**
 * A handle on a client connection that a provider can be attached to.
 */
public interface ConnectionHandle {
}
