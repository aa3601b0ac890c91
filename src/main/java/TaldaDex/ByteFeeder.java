/*
 * Contract for taking count bytes from an array, starting at offset.
 */
package TaldaDex;

public interface ByteFeeder
{
    boolean feed(byte[] target, int offset, int count)
            throws Exception;
}
