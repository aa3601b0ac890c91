package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The databases an information_schema task reads (see AbstractTask): for the MySQL server, those
 * the session's user may use.
 */
final class SchemaSet
{
    final List<SchemaEntry> entries = new ArrayList<SchemaEntry>();

    /**
     * The database of that name, found without case, or null.
     */
    SchemaEntry findSchema(String name)
    {
        for (SchemaEntry entry : entries)
        {
            if (entry.schemaName.equalsIgnoreCase(name))
                return entry;
        }
        return null;
    }
}
