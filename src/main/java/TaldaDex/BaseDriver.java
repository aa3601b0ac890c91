package TaldaDex;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the driver's java.sql.Driver: checks of the connection property names a caller gives.
 */
public class BaseDriver {

    /**
     * Refuses a property name that is not in the accepted set. The name is expected in the
     * normalized form the driver uses (lowercase, no spaces or underscores).
     */
    protected void checkPropertyName(HashSet<String> propertyNames, String name) throws SQLException {
        if (name == null || !propertyNames.contains(name)) {
            throw new DriverException("The connection property '" + name + "' is not recognized.");
        }
    }
}
