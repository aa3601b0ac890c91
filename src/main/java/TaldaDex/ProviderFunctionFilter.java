package TaldaDex;

/**
 * Decides which SQL functions the provider evaluates itself: those named in the
 * ServerSideFunctions option of the driver defaults (ignoring case). The others are left to the
 * driver's own evaluation.
 */
public class ProviderFunctionFilter {

    public boolean accepts(String functionName) {
        if (functionName == null)
            return false;
        String[] names = DriverDefaults.defaults.getStringArray(ConfigKey.ServerSideFunctions, new String[0]);
        for (String name : names) {
            if (name.equalsIgnoreCase(functionName))
                return true;
        }
        return false;
    }
}
