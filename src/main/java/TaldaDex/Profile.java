package TaldaDex;

import java.util.Hashtable;
import java.util.List;

/**
 * A connection profile: named settings kept outside the connection string.
 */
public interface Profile {
    Hashtable<String, String> getSettings() throws Exception;

    List<String> getNames() throws Exception;

    /**
     * The settings as one name=value;... string; with encryptPasswordFields the values of
     * password fields are not given in clear.
     */
    String getValue(boolean encryptPasswordFields) throws Exception;

    void close() throws Exception;
}
