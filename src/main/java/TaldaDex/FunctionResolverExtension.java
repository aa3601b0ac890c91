package TaldaDex;

/**
 * Resolves the custom SQL functions a statement may call; a provider may configure its own class
 * (ConfigKey.FunctionResolverExtension).
 */
public interface FunctionResolverExtension {
    /**
     * The custom function of that name (ignoring case), or null.
     */
    CustomFunction resolve(String name);

    /**
     * Whether the source runs the function itself (it is named in the ServerSideFunctions option),
     * so that the driver need not compute it.
     */
    default boolean isSupported(String schemaName, FunctionCall function) {
        return new ProviderFunctionFilter().accepts(function.getName());
    }
}
