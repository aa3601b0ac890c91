package TaldaDex;

import java.util.Hashtable;

/**
 * The connection's table of custom SQL functions. A resolver may sit over a parent (the
 * connection's shared one): it sees the parent's functions, while the functions added to it stay
 * its own. Custom functions are found only while they are allowed (AllowCustomFunctions).
 */
public class FunctionResolver implements FunctionResolverExtension {
    private final BaseConnection connection;
    private final FunctionResolver parent;
    private final Hashtable<String, CustomFunction> functions = new Hashtable<String, CustomFunction>();
    private boolean customFunctionsAllowed = true;

    public FunctionResolver(BaseConnection connection) {
        this(connection, null);
    }

    public FunctionResolver(BaseConnection connection, FunctionResolver parent) {
        this.connection = connection;
        this.parent = parent;
        if (parent != null)
            this.customFunctionsAllowed = parent.customFunctionsAllowed;
    }

    /**
     * A resolver for one statement, over this one: functions the statement adds stay with it.
     */
    public FunctionResolver forStatement(Statement statement) {
        return new FunctionResolver(connection, this);
    }

    /**
     * Adds (or replaces) a function under its name.
     */
    public void addFunction(CustomFunction function) {
        functions.put(function.getName().toUpperCase(), function);
    }

    public void setCustomFunctionsAllowed(boolean allowed) {
        customFunctionsAllowed = allowed;
    }

    @Override
    public CustomFunction resolve(String name) {
        if (name == null || !customFunctionsAllowed)
            return null;
        CustomFunction function = functions.get(name.toUpperCase());
        if (function == null && parent != null)
            function = parent.resolve(name);
        return function;
    }
}
