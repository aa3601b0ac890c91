package TaldaDex;

import java.io.File;

/**
 * Finds schema files (.rsd) in a connection's Location directory, or in the directory given
 * instead. A name matches ignoring case.
 */
public class SchemaFileLocator {
    private final BaseConnection connection;
    private final String location;

    /**
     * @param location the directory to search; null means the connection's Location
     */
    public SchemaFileLocator(BaseConnection connection, String location) {
        this.connection = connection;
        this.location = location;
    }

    private String getDirectory() {
        return location != null ? location : connection.getLocation();
    }

    /**
     * The schema file of that name, or null when the directory has none.
     */
    public File find(String fileName) {
        String dir = getDirectory();
        if (fileName == null || dir == null || dir.isEmpty())
            return null;
        File folder = new File(dir);
        File file = new File(folder, fileName);
        if (file.isFile())
            return file;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().equalsIgnoreCase(fileName))
                    return f;
            }
        }
        return null;
    }
}
