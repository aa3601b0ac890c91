package TaldaDex;

import java.util.PriorityQueue;

/**
 * Collects the literals and matches of one deflate block and writes it as a block with dynamic
 * Huffman codes. The code lengths come from a CodeTreeNode tree built over the symbol counts.
 */
class BlockEncoder
{
    /** A block is flushed once this many symbols are tallied. */
    static final int MAX_SYMBOLS = 16384;

    private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27,
        31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
    private static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3,
        3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };
    private static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129,
        193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final int[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
        8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
    /** Order in which the code length code lengths are sent. */
    private static final int[] CL_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2,
        14, 1, 15 };

    private final int[] symbols = new int[MAX_SYMBOLS];
    private final int[] distances = new int[MAX_SYMBOLS];
    private int count;
    private final int[] litFreq = new int[286];
    private final int[] distFreq = new int[30];

    public void reset()
    {
        count = 0;
        java.util.Arrays.fill(litFreq, 0);
        java.util.Arrays.fill(distFreq, 0);
    }

    /** Returns true when the block is full and must be flushed. */
    public boolean tallyLiteral(int literal)
    {
        symbols[count] = literal;
        distances[count] = 0;
        count++;
        litFreq[literal]++;
        return count >= MAX_SYMBOLS;
    }

    /** Tallies a match of length 3..258 at distance 1..32768; true when the block is full. */
    public boolean tallyMatch(int length, int distance)
    {
        symbols[count] = length;
        distances[count] = distance;
        count++;
        litFreq[257 + lengthCode(length)]++;
        distFreq[distanceCode(distance)]++;
        return count >= MAX_SYMBOLS;
    }

    public void flushBlock(PendingBuffer out, boolean last)
    {
        litFreq[256]++;
        byte[] litLengths = codeLengths(litFreq, 15);
        byte[] distLengths = codeLengths(distFreq, 15);
        int[] litCodes = canonicalCodes(litLengths);
        int[] distCodes = canonicalCodes(distLengths);

        int hlit = 286;
        while (hlit > 257 && litLengths[hlit - 1] == 0)
            hlit--;
        int hdist = 30;
        while (hdist > 1 && distLengths[hdist - 1] == 0)
            hdist--;

        // Run-length code the two length lists as one sequence with symbols 16, 17 and 18.
        byte[] all = new byte[hlit + hdist];
        System.arraycopy(litLengths, 0, all, 0, hlit);
        System.arraycopy(distLengths, 0, all, hlit, hdist);
        int[] clSymbols = new int[all.length];
        int[] clExtra = new int[all.length];
        int clCount = 0;
        int[] clFreq = new int[19];
        for (int i = 0; i < all.length;)
        {
            int len = all[i];
            int run = 1;
            while (i + run < all.length && all[i + run] == len)
                run++;
            if (len == 0 && run >= 3)
            {
                run = Math.min(run, 138);
                clSymbols[clCount] = run <= 10 ? 17 : 18;
                clExtra[clCount++] = run <= 10 ? run - 3 : run - 11;
            }
            else if (len != 0 && run >= 4)
            {
                run = Math.min(run, 7);
                clSymbols[clCount] = len;
                clExtra[clCount++] = 0;
                clFreq[len]++;
                clSymbols[clCount] = 16;
                clExtra[clCount++] = run - 4;
            }
            else
            {
                run = 1;
                clSymbols[clCount] = len;
                clExtra[clCount++] = 0;
            }
            clFreq[clSymbols[clCount - 1]]++;
            i += run;
        }
        byte[] clLengths = codeLengths(clFreq, 7);
        int[] clCodes = canonicalCodes(clLengths);
        int hclen = 19;
        while (hclen > 4 && clLengths[CL_ORDER[hclen - 1]] == 0)
            hclen--;

        out.writeBits(last ? 1 : 0, 1);
        out.writeBits(2, 2);
        out.writeBits(hlit - 257, 5);
        out.writeBits(hdist - 1, 5);
        out.writeBits(hclen - 4, 4);
        for (int i = 0; i < hclen; i++)
            out.writeBits(clLengths[CL_ORDER[i]], 3);
        for (int i = 0; i < clCount; i++)
        {
            int s = clSymbols[i];
            writeCode(out, clCodes[s], clLengths[s]);
            if (s == 16)
                out.writeBits(clExtra[i], 2);
            else if (s == 17)
                out.writeBits(clExtra[i], 3);
            else if (s == 18)
                out.writeBits(clExtra[i], 7);
        }

        for (int i = 0; i < count; i++)
        {
            if (distances[i] == 0)
            {
                writeCode(out, litCodes[symbols[i]], litLengths[symbols[i]]);
                continue;
            }
            int lc = lengthCode(symbols[i]);
            writeCode(out, litCodes[257 + lc], litLengths[257 + lc]);
            if (LENGTH_EXTRA[lc] > 0)
                out.writeBits(symbols[i] - LENGTH_BASE[lc], LENGTH_EXTRA[lc]);
            int dc = distanceCode(distances[i]);
            writeCode(out, distCodes[dc], distLengths[dc]);
            if (DIST_EXTRA[dc] > 0)
                out.writeBits(distances[i] - DIST_BASE[dc], DIST_EXTRA[dc]);
        }
        writeCode(out, litCodes[256], litLengths[256]);
    }

    private static int lengthCode(int length)
    {
        int code = LENGTH_BASE.length - 1;
        while (LENGTH_BASE[code] > length)
            code--;
        return code;
    }

    private static int distanceCode(int distance)
    {
        int code = DIST_BASE.length - 1;
        while (DIST_BASE[code] > distance)
            code--;
        return code;
    }

    /** Huffman codes are sent first bit first, so they are reversed into the LSB-first packer. */
    private static void writeCode(PendingBuffer out, int code, int length)
    {
        out.writeBits(Integer.reverse(code) >>> (32 - length), length);
    }

    /**
     * Code lengths of a Huffman tree over the counts, at most maxLength bits. At least two
     * symbols get a code so the code is complete; counts are halved until the depth fits.
     */
    private static byte[] codeLengths(int[] freq, int maxLength)
    {
        int[] weights = freq.clone();
        int used = 0;
        for (int w : weights)
            if (w > 0)
                used++;
        for (int i = 0; used < 2; i++)
        {
            if (weights[i] == 0)
            {
                weights[i] = 1;
                used++;
            }
        }
        while (true)
        {
            PriorityQueue<CodeTreeNode> queue = new PriorityQueue<>(
                (a, b) -> a.weight != b.weight ? Integer.compare(a.weight, b.weight) : Integer.compare(a.symbol, b.symbol));
            for (int i = 0; i < weights.length; i++)
                if (weights[i] > 0)
                    queue.add(new CodeTreeNode(weights[i], i));
            while (queue.size() > 1)
                queue.add(new CodeTreeNode(queue.poll(), queue.poll()));
            byte[] lengths = new byte[weights.length];
            queue.poll().storeDepth(lengths, 0);
            int max = 0;
            for (byte b : lengths)
                max = Math.max(max, b);
            if (max <= maxLength)
                return lengths;
            for (int i = 0; i < weights.length; i++)
                if (weights[i] > 0)
                    weights[i] = (weights[i] + 1) / 2;
        }
    }

    private static int[] canonicalCodes(byte[] lengths)
    {
        int[] blCount = new int[16];
        for (byte b : lengths)
            if (b > 0)
                blCount[b]++;
        int[] next = new int[16];
        int code = 0;
        for (int bits = 1; bits < 16; bits++)
        {
            code = (code + blCount[bits - 1]) << 1;
            next[bits] = code;
        }
        int[] codes = new int[lengths.length];
        for (int i = 0; i < lengths.length; i++)
            if (lengths[i] > 0)
                codes[i] = next[lengths[i]]++;
        return codes;
    }
}
