package TaldaDex;

/**
 * Transfer events of an HttpClient: the response body in chunks, progress, and file details.
 */
interface HttpDataListener
{
    /** A body chunk: data holds exactly the bytes read, offset is their position in the body. */
    void onDataChunk(int flags, long offset, int bytesRead, byte[] data);

    /** Percent of the body received, when its length is known. */
    void onProgress(int percent);

    void checkFlag(String name, boolean[] result);

    void onFileInfo(String name, String type, String size, String modified, String permissions, boolean directory);

    void onFileRenamed(String oldName, String newName);
}
