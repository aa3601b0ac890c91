package TaldaDex;

/**
 * The provider-wide configuration the connection and its metadata layer consult.
 */
public interface ProviderConfiguration {
    /**
     * Whether a connection fills the properties the user did not set from the defaults its
     * sys_connect script lists.
     */
    boolean loadsDefaultSettings();
}
