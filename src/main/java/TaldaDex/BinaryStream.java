package TaldaDex;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Big-endian binary input over a stream (java.io.DataInputStream).
 */
class BinaryStream extends DataInputStream
{
    BinaryStream(InputStream in)
    {
        super(in);
    }
}
