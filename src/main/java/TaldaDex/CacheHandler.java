package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Opens the connection's links to its cache database (its CacheProvider): open() hands out one
 * shared, opened connection per driver and connection string, openNew() a separate one each time.
 * close() closes every link opened here.
 */
public class CacheHandler {
    private final BaseConnection connection;
    private final Map<String, DriverConnection> shared = new HashMap<String, DriverConnection>();
    private final List<DriverConnection> opened = new ArrayList<DriverConnection>();

    public CacheHandler(BaseConnection connection) {
        this.connection = connection;
    }

    public synchronized DriverConnection open(String driver, Hashtable properties) throws Exception {
        String key = driver + "\u0000" + properties.get("connectionstring") + "\u0000" + properties.get("schema");
        DriverConnection link = shared.get(key);
        if (link == null || !link.isActive()) {
            link = openNew(driver, properties);
            shared.put(key, link);
        }
        return link;
    }

    public synchronized DriverConnection openNew(String driver, Hashtable properties) throws Exception {
        DriverConnection link = CacheProvider.create(connection, driver, properties);
        link.open();
        opened.add(link);
        return link;
    }

    /**
     * Closes every link; the first failure is raised after all were tried.
     */
    public synchronized void close() throws Exception {
        Exception first = null;
        for (DriverConnection link : opened) {
            try {
                link.close();
            } catch (Exception ex) {
                if (first == null)
                    first = ex;
            }
        }
        opened.clear();
        shared.clear();
        if (first != null)
            throw first;
    }
}
