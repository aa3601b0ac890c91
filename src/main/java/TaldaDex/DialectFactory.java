package TaldaDex;

/**
 * The provider configuration the driver defaults give a connection (OptionStore.getDialectFactory):
 * it tells whether the sys_connect defaults are loaded.
 */
public class DialectFactory implements ProviderConfiguration {

    /**
     * The driver's sys_connect script (a file in Location, or the built-in one) is the source of
     * defaults for the properties a connection leaves unset.
     */
    @Override
    public boolean loadsDefaultSettings() {
        return true;
    }
}
