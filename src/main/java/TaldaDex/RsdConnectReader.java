package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the connection properties a script declares (sys_connect.rsd): one row per attr
 * declaration, with its attributes as info:name, info:default, info:type, ... cells.
 */
public class RsdConnectReader extends RsdReader {

    public RsdConnectReader(BaseConnection connection, String location) {
        super(connection, location);
    }

    /**
     * @param ignoreMissing when the script does not exist: true gives no rows, false an error
     */
    public List<ItemWriter> readItems(String fileName, boolean ignoreMissing) throws Exception {
        RsdDocument document = loadScript(fileName);
        if (document == null) {
            if (ignoreMissing)
                return new ArrayList<ItemWriter>();
            throw new JsonException("SchemaException", "The script '" + fileName + "' was not found.");
        }
        return readItems(document, "info:");
    }
}
