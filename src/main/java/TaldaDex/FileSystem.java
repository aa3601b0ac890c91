package TaldaDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file store the script engine reads and writes through: local files, or URLs for the HTTP
 * implementation. Paths are given as the script names them.
 */
interface FileSystem
{
    void setRootPath(String rootPath);

    /** Sets result[0] to whether the action is allowed on the path. */
    void checkAccess(byte[] accessToken, String rsbPath, String action, String flags, boolean[] result);

    String getPath2(String rsbPath) throws IOException;

    String getParentDirName2(String rsbPath) throws IOException, JsonException;

    void createDir2(String rsbPath) throws IOException;

    void delete2(String rsbPath) throws IOException;

    boolean exists2(String rsbPath, String flags) throws IOException, JsonException;

    /** Existence check as script code calls it; the same as exists2. */
    default boolean exists(String rsbPath, String flags) throws IOException, JsonException
    {
        return exists2(rsbPath, flags);
    }

    String getFileOrDir(String rsbPath, String flags) throws IOException, JsonException;

    long getLastModified2(String rsbPath) throws IOException;

    FileInfo[] listDir2(String rsbPath, String mask, String flags) throws IOException, JsonException;

    void moveFile(String oldPath, String newPath, String content) throws IOException, JsonException;

    void deleteFile(String rsbPath, String flags) throws IOException, JsonException;

    void createDirectory(String rsbPath, String flags) throws IOException, JsonException;

    void move2(String oldPath, String newPath) throws IOException;

    void copy2(String oldPath, String newPath, String content) throws IOException, JsonException;

    InputStream openRead(String rsbPath, String options, boolean binary) throws IOException;

    OutputStream openWrite2(String rsbPath, String flags, boolean binary) throws IOException;

    /** Log level of the store's messages. */
    void setLevel(int level);
}
