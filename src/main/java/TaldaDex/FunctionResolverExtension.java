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
}
