/*
 * Output stream that writes to a file and, when maxBytes is positive, rolls over to a new numbered
 * file each time the current one reaches maxBytes. The first run of '?' characters in the path
 * pattern is replaced by the zero-padded file index. The constructor opens the first file, and
 * writes call openFile again whenever the limit is reached.
 */
package TaldaDex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class RollingFileOutputStream2 extends OutputStream
{
    OutputStream out = null;
    private boolean overwrite = false;
    private String pathPattern = "";
    private long maxBytes = 0;
    private long bytesWritten = 0;
    private int fileIndex = 0;

    public RollingFileOutputStream2(String path, long maxBytes, boolean overwrite) throws DecodeException
    {
        this.maxBytes = maxBytes;
        pathPattern = path;
        this.overwrite = overwrite;
        openFile(pathPattern);
    }

    private void openFile(String path) throws DecodeException
    {
        try
        {
            if (out != null)
                out.close();
        }
        catch (IOException e)
        {
            throw new DecodeException(304, "Error closing file \"" + path + "\".");
        }

        // Each new file starts counting from zero.
        bytesWritten = 0;
        // Numbering needs a size limit and a '?' after the first character, since indexOf must be
        // above 0. Pattern "log??.txt" gives log00.txt, then log01.txt; index 123 exceeds the
        // padding and gives log123.txt.
        if (maxBytes > 0 && path.indexOf("?") > 0)
        {
            int pos = path.indexOf("?");
            int length = 0;
            for (int i = pos; i < path.length(); i++)
            {
                if (path.charAt(i) == '?')
                    length++;
                else
                    break;
            }

            String replacement = "" + fileIndex;
            while (length > replacement.length())
            {
                replacement = "0" + replacement;
            }

            path = path.substring(0, pos) + replacement + path.substring(pos + length);
            fileIndex++;
        }

        File f = new File(path);
        boolean exists = f.exists();

        // With overwrite off, an existing file fails here, including files reached later by
        // rolling over.
        if (!overwrite && exists)
        {
            throw new DecodeException(8, "File \"" + path + "\" exists and Overwrite is set to false.");
        }

        try
        {
            out = new FileOutputStream(path);
        }
        catch (IOException e)
        {
            throw new DecodeException(3, "Cannot create file \"" + path + "\".");
        }
    }

    public void write(byte[] data) throws IOException
    {
        write(data, 0, data.length);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        if (b == null)
        {
            throw new NullPointerException();
        }
        else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0)
        {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0)
        {
            return;
        }

        while (len > 0)
        {
            // Each chunk is capped at the space left. With maxBytes 100, 90 bytes already written
            // and len 25, 10 bytes finish this file and 15 go to the next.
            int toWrite = len;
            if (maxBytes > 0)
                toWrite = (int) Math.min(len, maxBytes - bytesWritten);

            out.write(b, off, toWrite);
            off += toWrite;
            len -= toWrite;
            bytesWritten += toWrite;
            // Rolling as soon as the file fills means the next write always lands in a fresh file.
            if (maxBytes > 0 && bytesWritten >= maxBytes)
            {
                openFile(pathPattern);
            }
        }
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    public void close() throws IOException
    {
        out.close();
    }

    public void write(int b) throws DecodeException
    {
        // The single-byte write rolls over before writing rather than after, so a full file is
        // replaced only when more data arrives.
        if (maxBytes > 0 && bytesWritten >= maxBytes)
        {
            openFile(pathPattern);
        }
        try
        {
            out.write(b);
        }
        catch (IOException e)
        {
            throw new DecodeException(3, "Cannot create file \"" + pathPattern + "\".");
        }
        bytesWritten++;
    }

    public int getFileIndex()
    {
        return fileIndex;
    }
}
