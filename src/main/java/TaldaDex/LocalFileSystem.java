package TaldaDex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The script engine's file store over local files: script paths are file paths, relative ones
 * taken from the root path (the working directory when there is none). Flags "a" (append) and
 * "r" (recursive) are read where they apply; every action is allowed.
 */
class LocalFileSystem implements FileSystem
{
    private String rootPath;

    LocalFileSystem(String rootPath)
    {
        this.rootPath = rootPath;
    }

    @Override
    public void setRootPath(String rootPath)
    {
        this.rootPath = rootPath;
    }

    private File file(String rsbPath)
    {
        File f = new File(rsbPath);
        if (!f.isAbsolute() && rootPath != null && !rootPath.isEmpty())
            f = new File(rootPath, rsbPath);
        return f;
    }

    private static boolean hasFlag(String flags, char flag)
    {
        return flags != null && flags.toLowerCase().indexOf(flag) >= 0;
    }

    @Override
    public void checkAccess(byte[] accessToken, String rsbPath, String action, String flags, boolean[] result)
    {
        result[0] = true;
    }

    @Override
    public String getPath2(String rsbPath)
    {
        return file(rsbPath).getAbsolutePath();
    }

    @Override
    public String getParentDirName2(String rsbPath)
    {
        File parent = file(rsbPath).getAbsoluteFile().getParentFile();
        return parent == null ? null : parent.getPath();
    }

    @Override
    public void createDir2(String rsbPath) throws IOException
    {
        File dir = file(rsbPath);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("The directory '" + rsbPath + "' could not be created.");
    }

    @Override
    public void delete2(String rsbPath) throws IOException
    {
        Files.deleteIfExists(file(rsbPath).toPath());
    }

    @Override
    public boolean exists2(String rsbPath, String flags)
    {
        return file(rsbPath).exists();
    }

    /**
     * "dir" for a directory, "file" for a file, "" when there is nothing at the path.
     */
    @Override
    public String getFileOrDir(String rsbPath, String flags)
    {
        File f = file(rsbPath);
        return f.isDirectory() ? "dir" : f.isFile() ? "file" : "";
    }

    @Override
    public long getLastModified2(String rsbPath)
    {
        return file(rsbPath).lastModified();
    }

    @Override
    public FileInfo[] listDir2(String rsbPath, String mask, String flags) throws IOException
    {
        File dir = file(rsbPath);
        File[] files = dir.listFiles();
        if (files == null)
            throw new IOException("'" + rsbPath + "' is not a directory.");
        List<FileInfo> result = new ArrayList<FileInfo>();
        for (File f : files)
        {
            if (Wildcard.matches(f.getName(), mask))
                result.add(new FileInfo(f.getName(), f.isDirectory(), f.length(), f.lastModified()));
        }
        return result.toArray(new FileInfo[0]);
    }

    /**
     * Moves the file, then writes the content to its new place when content is given.
     */
    @Override
    public void moveFile(String oldPath, String newPath, String content) throws IOException
    {
        move2(oldPath, newPath);
        if (content != null)
            Files.write(file(newPath).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void deleteFile(String rsbPath, String flags) throws IOException
    {
        File f = file(rsbPath);
        if (f.isDirectory() && hasFlag(flags, 'r'))
        {
            File[] children = f.listFiles();
            if (children != null)
            {
                for (File child : children)
                    deleteFile(child.getAbsolutePath(), flags);
            }
        }
        Files.deleteIfExists(f.toPath());
    }

    @Override
    public void createDirectory(String rsbPath, String flags) throws IOException
    {
        createDir2(rsbPath);
    }

    @Override
    public void move2(String oldPath, String newPath) throws IOException
    {
        Files.move(file(oldPath).toPath(), file(newPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies the file, or writes the content to the new path when content is given.
     */
    @Override
    public void copy2(String oldPath, String newPath, String content) throws IOException
    {
        if (content != null)
            Files.write(file(newPath).toPath(), content.getBytes(StandardCharsets.UTF_8));
        else
            Files.copy(file(oldPath).toPath(), file(newPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public InputStream openRead(String rsbPath, String options, boolean binary) throws IOException
    {
        return new FileInputStream(file(rsbPath));
    }

    @Override
    public OutputStream openWrite2(String rsbPath, String flags, boolean binary) throws IOException
    {
        File f = file(rsbPath);
        File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory())
            parent.mkdirs();
        return new FileOutputStream(f, hasFlag(flags, 'a'));
    }

    @Override
    public void setLevel(int level)
    {
    }
}
