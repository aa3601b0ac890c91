package TaldaDex;

/**
 * Which transport chain a connection builds: the standard one, the one for enhanced
 * (client-side) SQL, or one that batches data changes.
 */
public enum ConnectionType {
    STANDARD,
    ENHANCED,
    BATCHED
}
