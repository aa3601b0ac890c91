/*
 * Packs values of any bit width into bytes, lowest bits first, and hands the packed bytes back
 * through read. writeBits gathers bits in bits_buffered and stores two bytes once 16 or more are
 * pending. flushPartialByte writes out the leftover bits, and read drains the stored bytes. The
 * array doubles in size when the write position nears its end.
 */
package TaldaDex;

public class BitBuffer {

    public static final int BUFFER_SIZE = 33068;

    protected byte buffer[] = new byte[BUFFER_SIZE];
    /**
     * grow_threshold sits 20 bytes below capacity, so the two-byte store in writeBits always has
     * room after the check.
     */
    int read_pos, write_pos, bits_buffered, bit_count, grow_threshold = BUFFER_SIZE - 20;

    public void reset() {
        read_pos = write_pos = bits_buffered = bit_count = 0;
    }

    public void grow() {
        byte[] to = new byte[buffer.length * 2];
        System.arraycopy(buffer, 0, to, 0, buffer.length);
        buffer = to;
        grow_threshold = buffer.length - 20;
    }

    public void flushPartialByte() {
        if (write_pos == buffer.length) {
            grow();
        }
        if (bit_count > 0) {
            buffer[write_pos++] = (byte) bits_buffered;
        }
        if (bit_count > 8) {
            buffer[write_pos++] = (byte) (bits_buffered >> 8);
        }
        bits_buffered = bit_count = 0;
    }

    public void writeBits(int value, int length) {
        // value is not masked, so it must have no bits set above length. With 3 bits pending, a
        // 5-bit value lands in bits 3 to 7.
        bits_buffered |= value << bit_count;
        bit_count += length;
        if (bit_count >= 16) {
            if (write_pos > grow_threshold) {
                grow();
            }
            buffer[write_pos++] = (byte) bits_buffered;
            buffer[write_pos++] = (byte) (bits_buffered >> 8);
            // The unsigned shift keeps only the bits not yet stored, now starting at bit 0.
            bits_buffered = (bits_buffered >>> 16);
            bit_count -= 16;
        }
    }

    public boolean isEmpty() {
        return write_pos == 0;
    }

    public int read(byte[] data, int pos, int length) {
        int i;
        // Moves one whole pending byte into the array first, so read can return it.
        if (bit_count >= 8) {
            buffer[write_pos++] = (byte) bits_buffered;
            bits_buffered = (bits_buffered >>> 8);
            bit_count -= 8;
        }
        i = Math.min(length, write_pos - read_pos);
        System.arraycopy(buffer, read_pos, data, pos, i);
        read_pos += i;
        // Once every stored byte has been read, both positions go back to 0 and the array is
        // reused from its start.
        if (read_pos == write_pos) {
            write_pos = read_pos = 0;
        }
        return i;
    }
}
