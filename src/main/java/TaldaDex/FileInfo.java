package TaldaDex;

/**
 * An entry of a directory listing of a FileSystem.
 */
class FileInfo
{
    private final String name;
    private final boolean directory;
    private final long size;
    private final long lastModified;

    FileInfo(String name, boolean directory, long size, long lastModified)
    {
        this.name = name;
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName()
    {
        return name;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public long getSize()
    {
        return size;
    }

    public long getLastModified()
    {
        return lastModified;
    }
}
