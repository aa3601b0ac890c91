package TaldaDex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide table of the SQL functions the driver registers, by name (ignoring case).
 */
public class FunctionRegistry {
    private static final ConcurrentHashMap<String, FunctionDescriptor> functions =
            new ConcurrentHashMap<String, FunctionDescriptor>();

    /**
     * Registers a function; a later one with the same name replaces the earlier.
     */
    public static void register(FunctionDescriptor function) {
        functions.put(function.getName().toUpperCase(), function);
    }

    /**
     * The registered function of that name, or null.
     */
    public static FunctionDescriptor lookup(String name) {
        return name == null ? null : functions.get(name.toUpperCase());
    }
}
