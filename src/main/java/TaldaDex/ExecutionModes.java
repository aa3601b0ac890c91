package TaldaDex;

/**
 * Flags of the execution mode passed with a query (DriverConnection.executeQuery): SCHEMA_ONLY
 * asks for the result's columns without its rows.
 */
public class ExecutionModes {
    public static final int DEFAULT = 0;
    public static final int SCHEMA_ONLY = 16;

    public static boolean isSchemaOnly(int mode) {
        return (mode & SCHEMA_ONLY) != 0;
    }
}
