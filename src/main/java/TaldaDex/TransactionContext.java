package TaldaDex;

/**
 * The state of a transaction a provider connection runs in (none for providers without transactions).
 */
public interface TransactionContext {
}
