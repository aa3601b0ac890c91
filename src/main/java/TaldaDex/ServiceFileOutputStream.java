/*
 * Output stream that collects every written byte in a ByteStore and hands the bytes over in one
 * piece on close. With the file constructor, close gets file.service from the Context and writes
 * the whole buffer to filePath, so nothing reaches the file before close.
 */
package TaldaDex;

import java.io.IOException;
import java.io.OutputStream;

class ServiceFileOutputStream extends OutputStream
{
    private ByteStore buffer = null;
    private int maxBytes = 0;
    private String contentType = "";
    private String charset = null;
    private boolean append = false;
    private String name = null;
    private boolean inMemory = true;
    private Context context = null;
    private String filePath = null;

    public ServiceFileOutputStream(String name, int maxSize, String contentType, String charset, boolean append)
    {
        buffer = new ByteStore();
        this.maxBytes = maxSize;
        this.charset = charset;
        this.append = append;
        this.name = name;
        this.contentType = contentType;
    }

    public ServiceFileOutputStream(String filePath, Context context)
    {
        // File mode; the other constructor leaves inMemory true.
        inMemory = false;
        buffer = new ByteStore();
        this.context = context;
        this.filePath = filePath;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getName()
    {
        return name;
    }

    public boolean isInMemory()
    {
        return inMemory;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void close() throws IOException
    {
        byte[] b = buffer.toBytes();
        if (inMemory)
        {
            if (name != null)
            {
            }
        }
        else
        {
            if (filePath != null)
            {
                FileService fileService = (FileService) context.getService("file.service");
                try
                {
                    // The whole buffer is written in one call; a ConversionException from the
                    // service is rethrown as an IOException with the same message.
                    OutputStream o = fileService.openStream(filePath, "wf", true);
                    o.write(b, 0, b.length);
                    o.close();
                }
                catch (ConversionException e)
                {
                    throw new IOException(e.getMessage());
                }
            }
        }
    }

    public void write(byte[] data) throws IOException
    {
        buffer.append(data);
    }

    /**
     * OutputStream's inherited three-argument write sends each byte through this method, since
     * only the whole-array and single-byte writes are overridden.
     */
    public void write(int b)
    {
        buffer.appendByte(b);
    }

}
