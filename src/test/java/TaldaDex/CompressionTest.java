package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;

class CompressionTest
{
    /** Text with repeats and stretches of random bytes, so both matches and literals occur. */
    static byte[] sample(int size)
    {
        Random r = new Random(7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < size)
        {
            out.writeBytes(("row " + r.nextInt(500) + ": the quick brown fox\n").getBytes(StandardCharsets.US_ASCII));
            if (r.nextInt(8) == 0)
            {
                byte[] noise = new byte[r.nextInt(300)];
                r.nextBytes(noise);
                out.writeBytes(noise);
            }
        }
        return out.toByteArray();
    }

    /**
     * data given to DeflateCompressor at once, raw or zlib (Inflater then checks the Adler32Checksum
     * trailer), inflated back by the JDK's Inflater; returns the compressed size.
     */
    static int deflateAndInflate(byte[] data, int level, boolean zlib) throws Exception
    {
        DeflateCompressor engine = new DeflateCompressor();
        engine.setLevel(level);
        engine.setZlibFormat(zlib);
        engine.setInput(data, 0, data.length);
        engine.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        while (!engine.isFinished())
            z.write(buf, 0, engine.deflate(buf, 0, buf.length));
        Inflater inflater = new Inflater(!zlib);
        inflater.setInput(z.toByteArray());
        byte[] back = new byte[data.length + 10];
        String what = data.length + " bytes, level " + level + (zlib ? ", zlib" : ", raw");
        assertEquals(data.length, inflater.inflate(back), what);
        assertTrue(inflater.finished(), what);
        assertArrayEquals(data, java.util.Arrays.copyOf(back, data.length), what);
        return z.size();
    }

    @Test
    void deflateOutputInflates() throws Exception
    {
        assertTrue(deflateAndInflate(sample(12000), 4, true) < 12000 / 2);

        // gzip over several blocks and window slides
        byte[] big = sample(300000);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GzipStreamWriter writer = new GzipStreamWriter(gz);
        writer.setFileName("rows.txt");
        writer.setComment("test rows");
        writer.write(big, 0, big.length);
        writer.close();
        byte[] packed = gz.toByteArray();
        assertArrayEquals(big, new GZIPInputStream(new ByteArrayInputStream(packed)).readAllBytes());
        // FNAME and FCOMMENT flags; the name comes first (RFC 1952).
        assertEquals(0x18, packed[3]);
        assertEquals("rows.txt\0test rows\0", new String(packed, 10, 19, StandardCharsets.ISO_8859_1));
    }

    @Test
    void deflateInputsPastTheWindow() throws Exception
    {
        // The window slides over inputs of 64K and more, and the last block comes after all of it.
        for (int size : new int[] { 65535, 200000, 1 << 20 })
            for (int level : new int[] { 1, 6, 9 })
            {
                byte[] data = java.util.Arrays.copyOf(sample(size), size);
                deflateAndInflate(data, level, false);
                deflateAndInflate(data, level, true);
            }
    }

    @Test
    void huffmanDecoderReadsDeflaterFixedBlock()
    {
        byte[] text = "abcdefabcdef, abcdefabcdef!".getBytes(StandardCharsets.US_ASCII);
        Deflater deflater = new Deflater(6, true);
        deflater.setInput(text);
        deflater.finish();
        byte[] z = new byte[100];
        int n = deflater.deflate(z);
        BitInput in = new BitInput(z, 0, n);
        assertEquals(3, in.peek(3)); // BFINAL=1, BTYPE=01 (fixed codes)
        in.skip(3);
        HuffmanDecoder lit = HuffmanDecoder.fixedLiteralTree();
        HuffmanDecoder dist = HuffmanDecoder.fixedDistanceTree();
        byte[] out = new byte[text.length];
        int pos = 0, s;
        while ((s = lit.decodeSymbol(in)) != 256)
        {
            if (s < 256)
            {
                out[pos++] = (byte)s;
                continue;
            }
            // Length and distance codes with their extra bits (RFC 1951, 3.2.5).
            int e = s < 265 ? 0 : (s - 261) / 4;
            int length = (s < 265 ? s - 254 : ((4 + (s - 265) % 4) << e) + 3) + in.peek(e);
            in.skip(e);
            int d = dist.decodeSymbol(in);
            e = d < 4 ? 0 : (d - 2) / 2;
            int distance = (d < 4 ? d + 1 : ((2 + (d & 1)) << e) + 1) + in.peek(e);
            in.skip(e);
            for (int i = 0; i < length; i++, pos++)
                out[pos] = out[pos - distance];
        }
        assertArrayEquals(text, out);
    }

    @Test
    void bzip2StreamDecompresses() throws Exception
    {
        byte[] data = sample(250000);
        ByteArrayOutputStream bz = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bz, 1))
        {
            out.write(data);
        }
        byte[] packed = bz.toByteArray();
        Bzip2InputStream in = new Bzip2InputStream(new ByteArrayInputStream(packed));
        in.resetStream();
        assertArrayEquals(data, in.readAllBytes());

        // A flipped bit inside the first block fails the block checks.
        packed[packed.length / 3] ^= 0x10;
        Bzip2InputStream bad = new Bzip2InputStream(new ByteArrayInputStream(packed));
        DerException e = assertThrows(DerException.class, () -> { bad.resetStream(); bad.readAllBytes(); });
        assertEquals(127, e.getCode());
        DerException h = assertThrows(DerException.class,
            () -> new Bzip2InputStream(new ByteArrayInputStream(new byte[] { 'B', 'Z', 'x', '9' })).resetStream());
        assertEquals(104, h.getCode());
    }
}
