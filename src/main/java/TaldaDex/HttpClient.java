package TaldaDex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP GET client that hands the response body to its data listener and its log lines to its
 * log listener; java.net.HttpURLConnection does the transfer.
 */
class HttpClient
{
    /** Flag of onDataChunk for the last chunk of a body. */
    static final int LAST_CHUNK = 1;

    private final HttpLogListener log;
    private final HttpDataListener data;
    private final List<String[]> headers = new ArrayList<>();
    private int mode = 0;

    HttpClient(HttpLogListener log, HttpDataListener data)
    {
        this.log = log;
        this.data = data;
    }

    /** Adds a request header given as "name=value" or "name: value". */
    public void addHeader(String header)
    {
        int sep = header.indexOf('=');
        int colon = header.indexOf(':');
        if (sep < 0 || (colon >= 0 && colon < sep))
            sep = colon;
        if (sep <= 0)
            throw new IllegalArgumentException("Invalid header: " + header);
        headers.add(new String[] { header.substring(0, sep).trim(), header.substring(sep + 1).trim() });
    }

    /** Mode 1 passes the body on chunk by chunk as it arrives; mode 0 passes it whole at the end. */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /** GETs the URL; a status of 400 or more is a DecodeException with the status as code. */
    public void fetch(String url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        try
        {
            conn.setRequestMethod("GET");
            for (String[] h : headers)
                conn.setRequestProperty(h[0], h[1]);
            log.onLog(2, "GET " + url);
            int status = conn.getResponseCode();
            log.onLog(2, "HTTP " + status + " " + conn.getResponseMessage());
            if (status >= 400)
            {
                log.onError(status, conn.getResponseMessage());
                throw new DecodeException(status, "HTTP " + status + " " + conn.getResponseMessage() + ": " + url);
            }
            long length = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream())
            {
                if (mode == 1)
                {
                    byte[] buf = new byte[8192];
                    long offset = 0;
                    int n;
                    while ((n = in.read(buf)) > 0)
                    {
                        data.onDataChunk(0, offset, n, java.util.Arrays.copyOf(buf, n));
                        offset += n;
                        if (length > 0)
                            data.onProgress((int)(offset * 100 / length));
                    }
                    data.onDataChunk(LAST_CHUNK, offset, 0, new byte[0]);
                }
                else
                {
                    byte[] body = in.readAllBytes();
                    data.onDataChunk(LAST_CHUNK, 0, body.length, body);
                    data.onProgress(100);
                }
            }
        }
        finally
        {
            conn.disconnect();
        }
    }
}
