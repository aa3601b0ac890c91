package TaldaDex;

/**
 * What a provider answers when a connection or record table is attached to it.
 */
public interface ProviderResult {
}
