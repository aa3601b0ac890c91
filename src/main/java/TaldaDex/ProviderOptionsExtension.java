package TaldaDex;

/**
 * A provider's own source of option values (ConfigKey.ProviderOptionsExtensionClass). When a
 * connection loads one, it answers every option instead of the driver defaults.
 */
public interface ProviderOptionsExtension {
    void initialize() throws Exception;

    Object getOption(ConfigKey key);
}
