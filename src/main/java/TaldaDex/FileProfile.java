package TaldaDex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * A profile kept in a file (the .apip file a connection names in Profile or Location): lines of
 * name=value settings in java.util.Properties form, read once on first use.
 */
public class FileProfile implements Profile {
    private static final String MASK = "********";

    private final String path;
    private Hashtable<String, String> settings;

    public FileProfile(String path) {
        this.path = path;
    }

    private synchronized Hashtable<String, String> load() throws Exception {
        if (settings == null) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            Hashtable<String, String> table = new Hashtable<String, String>();
            for (String name : p.stringPropertyNames())
                table.put(name, p.getProperty(name));
            settings = table;
        }
        return settings;
    }

    @Override
    public Hashtable<String, String> getSettings() throws Exception {
        return new Hashtable<String, String>(load());
    }

    /**
     * The setting names, sorted.
     */
    @Override
    public List<String> getNames() throws Exception {
        List<String> names = new ArrayList<String>(load().keySet());
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * With encryptPasswordFields, the value of each sensitive property (MongoDbProvider's
     * sensitive names) is replaced by a mask, so no password leaves the profile in clear.
     */
    @Override
    public String getValue(boolean encryptPasswordFields) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String name : getNames()) {
            String value = load().get(name);
            if (encryptPasswordFields && isSensitive(name) && !value.isEmpty())
                value = MASK;
            if (sb.length() > 0)
                sb.append(';');
            sb.append(name).append("=\"").append(value.replace("\"", "\"\"")).append('"');
        }
        return sb.toString();
    }

    private static boolean isSensitive(String name) {
        String key = name.replace(" ", "");
        for (String s : MongoDbProvider.getSensitivePropertyNames()) {
            if (s.equalsIgnoreCase(key))
                return true;
        }
        return false;
    }

    @Override
    public synchronized void close() {
        settings = null;
    }
}
