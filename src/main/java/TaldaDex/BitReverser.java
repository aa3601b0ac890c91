package TaldaDex;

/**
 * Reverses the bit order of 16-bit Huffman codes, as deflate streams send them first bit first.
 */
final class BitReverser
{
    private BitReverser()
    {
    }

    static int reverse(int value)
    {
        return Integer.reverse(value) >>> 16;
    }
}
