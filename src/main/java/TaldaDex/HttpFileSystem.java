/*
 * Implements the file system contract over HTTP with read-only support. openRead starts a new
 * HttpClient and registers this object as both its log listener and its data listener. The client
 * then pushes the response body back through onDataChunk into the shared responseBuffer, and
 * openRead wraps the collected bytes in an in-memory stream. Every write, listing, metadata, move,
 * copy and delete operation throws IOException, and all other listener callbacks do nothing.
 */
package TaldaDex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

class HttpFileSystem implements FileSystem, HttpLogListener, HttpDataListener
{
    /**
     * These are kept as fields because onDataChunk, called by the client during fetch, must reach
     * the buffer that the current openRead is filling.
     */
    private HttpClient httpClient = null;
    private ByteArrayOutputStream responseBuffer = null;

    @Override
    public void setRootPath(String rootPath) {}

    /**
     * Sets result[0] to true for every path and action, so callers must pass an array of length at
     * least one.
     */
    @Override
    public void checkAccess(byte[] accessToken, String rsbPath, String action, String flags, boolean[] result) 
    {
        // Always allow access
        result[0] = true;
    }

    /**
     * Drops the scheme, authority, query and fragment, leaving only the decoded path part. A
     * malformed string makes URI.create throw IllegalArgumentException rather than IOException.
     */
    @Override
    public String getPath2(String rsbPath) throws IOException 
    {
        // Extract the path portion from the URL
        return URI.create(rsbPath).getPath();
    }

    @Override
    public String getParentDirName2(String rsbPath) throws IOException, JsonException 
    {
        // Not supported for HTTP
        throw new IOException("getParentDirName() not supported for HTTP access");
    }

    @Override
    public void createDir2(String rsbPath) throws IOException 
    {
        // Not supported for HTTP
        throw new IOException("createDir() not supported for HTTP access");
    }

    @Override
    public void delete2(String rsbPath) throws IOException 
    {
        // Not supported for HTTP
        throw new IOException("delete() not supported for HTTP access");
    }

    @Override
    public boolean exists2(String rsbPath, String flags) throws IOException, JsonException 
    {
        // Not supported for HTTP
        throw new IOException("exists() not supported for HTTP access");
    }

    @Override
    public String getFileOrDir(String rsbPath, String flags) throws IOException, JsonException 
    {
        // Not supported for HTTP
        throw new IOException("fileordir() not supported for HTTP access");
    }

    @Override
    public long getLastModified2(String rsbPath) throws IOException 
    {
        // Not supported for HTTP
        throw new IOException("getLastModified() not supported for HTTP access");
    }

    @Override
    public FileInfo[] listDir2(String rsbPath, String mask, String flags) throws IOException, JsonException 
    {
        // Not supported for HTTP
        throw new IOException("listDir() not supported for HTTP access");
    }

    @Override
    public void moveFile(String oldPath, String newPath, String content) throws IOException, JsonException 
    {
        // Delegates to move2, so moving always ends in an IOException.
        move2(oldPath, newPath);
    }

    @Override
    public void deleteFile(String rsbPath, String flags) throws IOException, JsonException 
    {
        // Delegates to delete2, which always throws.
        delete2(rsbPath);
    }

    @Override
    public void createDirectory(String rsbPath, String flags) throws IOException, JsonException 
    {
        // Delegates to createDir2, which always throws.
        createDir2(rsbPath);
    }
    
    @Override
    public void move2(String oldPath, String newPath) throws IOException 
    {
        // Not supported for HTTP
        throw new IOException("move() not supported for HTTP access");
    }

    @Override
    public void copy2(String oldPath, String newPath, String content) throws IOException, JsonException 
    {
        // Not supported for HTTP
        throw new IOException("copy() not supported for HTTP access");
    }

    @Override
    public InputStream openRead(String rsbPath, String optionsStr, boolean binary) throws IOException 
    {
        try 
        {
            // A fresh client is built for each read, with this object receiving both its log and
            // data callbacks.
            httpClient = new HttpClient(this, this);
            httpClient.addHeader("useragent=Acme Agent");
            httpClient.setMode(1);
            // The buffer must exist before fetch starts, because onDataChunk only keeps data while
            // responseBuffer is non-null.
            responseBuffer = new ByteArrayOutputStream();
            httpClient.fetch(rsbPath);
            
            // The whole response is held in memory. The returned stream reads a copy of whatever
            // the buffer held when fetch returned.
            ByteArrayInputStream bais = new ByteArrayInputStream(responseBuffer.toByteArray());
            responseBuffer.close();
            // Clearing the field makes any later chunk callbacks drop their data instead of adding
            // it to a finished response.
            responseBuffer = null;
            return bais;
        } 
        catch (DecodeException e) 
        {
            // The client's DecodeException is rethrown as IOException, keeping only its message
            // text, to fit the declared signature.
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public OutputStream openWrite2(String rsbPath, String flags, boolean binary) throws IOException 
    {
        // Not supported for HTTP
        throw new IOException("openWrite() not supported for HTTP access");
    }

    @Override
    public void setLevel(int level) {}

    /**
     * Log, error and file event callbacks are accepted and ignored, since only the data callback
     * matters for reads.
     */
    @Override
    public void onLog(int level, String message) {}

    @Override
    public void onLogEntry(String entry, int level, String detail) {}

    @Override
    public void onEntry(String entry, int level, String detail) {}

    @Override
    public void onDetail(int level, String name, String value) {}

    @Override
    public void checkFlag(String name, boolean[] result) {}

    @Override
    public void onError(int code, String message) {}

    @Override
    public void onFileInfo(String name, String type, String size, String modified, String permissions, boolean directory) {}

    @Override
    public void onFileRenamed(String oldName, String newName) {}

    @Override
    public void onWarning(int code, String message) {}

    @Override
    public void onProgress(int percent) {}

    @Override
    public void onDataChunk(int flags, long offset, int bytesRead, byte[] data) 
    {
        // Buffer the received data
        if (responseBuffer != null) 
        {
            try 
            {
                // Appends the whole data array in arrival order.
                // ByteArrayOutputStream.write(byte[]) is declared to throw IOException, which is
                // why this catch is required.
                responseBuffer.write(data);
            } 
            catch (IOException e) 
            {
                // Ignore write errors during buffering
            }
        }
    }
}
