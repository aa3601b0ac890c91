package TaldaDex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Decodes an HPACK header block against a header table.
 */
final class HpackDecoder
{
    private HpackDecoder()
    {
    }

    /**
     * The headers of the block in order, each a String[] { name, value }. A malformed block is a
     * COMPRESSION_ERROR (code 9).
     */
    static Vector decode(byte[] block, int offset, int length, HpackEngine.HeaderTable table) throws ConnectionException
    {
        Vector headers = new Vector();
        try
        {
            table.decoder.decode(new ByteArrayInputStream(block, offset, length),
                (name, value, sensitive) -> headers.addElement(new String[] {
                    new String(name, StandardCharsets.ISO_8859_1), new String(value, StandardCharsets.ISO_8859_1) }));
        }
        catch (IOException e)
        {
            throw new ConnectionException(9, "COMPRESSION_ERROR: " + e.getMessage());
        }
        finally
        {
            table.decoder.endHeaderBlock();
        }
        return headers;
    }
}
