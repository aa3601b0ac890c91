package TaldaDex;

/**
 * SHA-256 kept as 64-byte blocks; input is buffered until a block fills, then folded into the
 * eight-word state.
 */
public class Sha256Digest
        extends DigestEngine {
    /**
     * The 64 per-round constants added in the compression loop, indexed by round number.
     */
    public static final int[] ROUND_CONSTANTS = new int[]{
            1116352408, 1899447441, -1245643825, -373957723,
            961987163, 1508970993, -1841331548, -1424204075,
            -670586216, 310598401, 607225278, 1426881987,
            1925078388, -2132889090, -1680079193, -1046744716,
            -459576895, -272742522, 264347078, 604807628,
            770255983, 1249150122, 1555081692, 1996064986,
            -1740746414, -1473132947, -1341970488, -1084653625,
            -958395405, -710438585, 113926993, 338241895,
            666307205, 773529912, 1294757372, 1396182291,
            1695183700, 1986661051, -2117940946, -1838011259,
            -1564481375, -1474664885, -1035236496, -949202525,
            -778901479, -694614492, -200395387, 275423344,
            430227734, 506948616, 659060556, 883997877,
            958139571, 1322822218, 1537002063, 1747873779,
            1955562222, 2024104815, -2067236844, -1933114872,
            -1866530822, -1538233109, -1090935817, -965641998
    };
    /**
     * Chaining state of eight 32-bit words, written big-endian to form the 32-byte output.
     */
    protected int[] hashState = new int[8];
    private int bufferOffset = 0;
    private byte[] buffer = new byte[64];
    /**
     * Message length in bits is held as a 64-bit value split into high and low words.
     */
    private int bitCountHigh = 0;
    private int bitCountLow = 0;
    /**
     * Set once the final padding has been applied, so digest can be called again without padding
     * twice.
     */
    private boolean padded = false;
    /**
     * Set when the 64-bit bit count wraps; after that update ignores further input.
     */
    private boolean limitReached = false;

    public Sha256Digest() {
        digestBits = 256;
        try {
            reset();
        } catch (Exception e) {
        }
    }

    /**
     * Copies every field, including the partial block and flags, so the copy continues hashing
     * from the same point.
     */
    protected void copyInto(Sha256Digest target) {
        for (int i = 0; i < this.hashState.length; i++) {
            target.hashState[i] = this.hashState[i];
        }
        target.bufferOffset = this.bufferOffset;
        for (int i = 0; i < this.buffer.length; i++) {
            target.buffer[i] = this.buffer[i];
        }
        target.bitCountHigh = this.bitCountHigh;
        target.bitCountLow = this.bitCountLow;
        target.padded = this.padded;
        target.limitReached = this.limitReached;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        Sha256Digest copy = new Sha256Digest();
        copyInto(copy);
        return copy;
    }

    /**
     * Restores the standard initial state and clears counters and the finished flag so the object
     * can hash a new message.
     */
    @Override
    public void reset()
            throws QueryException {
        this.bitCountLow = 0;
        this.bitCountHigh = 0;
        this.bufferOffset = 0;

        this.hashState[0] = 1779033703;
        this.hashState[1] = -1150833019;
        this.hashState[2] = 1013904242;
        this.hashState[3] = -1521486534;
        this.hashState[4] = 1359893119;
        this.hashState[5] = -1694144372;
        this.hashState[6] = 528734635;
        this.hashState[7] = 1541459225;


        this.padded = false;
        this.limitReached = false;
    }

    private int rotateRight(int x, int n) {
        // Java masks the shift count to five bits, so n must be 1..31; n of 0 would OR x with
        // itself and still return x.
        return x >>> n | x << 32 - n;
    }

    /**
     * Pads and finishes only on the first call; later calls re-emit the same state until reset.
     */
    @Override
    protected byte[] digest() {
        int i;
        if (this.padded == false) {
            padBuffer();
            // Wipes buffered message bytes once they are no longer needed.
            for (i = 0; i < this.buffer.length; i++) {
                this.buffer[i] = 0;
            }
            this.bitCountLow = 0;
            this.bitCountHigh = 0;
            this.padded = true;
        }


        this.output = new byte[this.digestBits / 8];
        for (i = 0; i < this.output.length; i++) {
            // Word i/4 supplies four bytes, most significant first: i=5 takes word 1 shifted right
            // by 16.
            this.output[i] = ((byte) (this.hashState[(i >>> 2)] >>> (3 - (i & 0x3) << 3)));
        }
        return this.output;
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        if (data == null) {
            throw new NullParameterException("data");
        }
        // Input past the 2^64-bit limit is dropped silently rather than rejected.
        while ((length > 0) && (!this.limitReached)) {
            length--;
            this.buffer[(this.bufferOffset++)] = data[(offset++)];
            // Low word wraps to 0 after 2^32 bits, and the carry then goes into the high word.
            this.bitCountLow += 8;
            if (this.bitCountLow == 0) {
                this.bitCountHigh += 1;
                if (this.bitCountHigh == 0) {
                    this.limitReached = true;
                }
            }
            // A full block is compressed immediately, which also resets bufferOffset to 0.
            if (this.bufferOffset == 64) {
                processBlock();
            }
        }
    }

    /**
     * Compresses the 64 buffered bytes into hashState; callers must fill all 64 bytes first.
     */
    private void processBlock() {
        int[] words = new int[64];
        for (int i = 0; i < 16; i++) {
            // Masks stop sign extension of negative bytes from spilling into the higher bits.
            words[i] = (this.buffer[(i * 4)] << 24 & 0xFF000000);
            words[i] |= this.buffer[(i * 4 + 1)] << 16 & 0xFF0000;
            words[i] |= this.buffer[(i * 4 + 2)] << 8 & 0xFF00;
            words[i] |= this.buffer[(i * 4 + 3)] & 0xFF;
        }
        // Expands the 16 message words to 64 using the two small-sigma mixes of earlier words.
        for (int i = 16; i < 64; i++) {
            int s0 = rotateRight(words[(i - 15)], 7) ^ rotateRight(words[(i - 15)], 18) ^ words[(i - 15)] >>> 3;

            int s1 = rotateRight(words[(i - 2)], 17) ^ rotateRight(words[(i - 2)], 19) ^ words[(i - 2)] >>> 10;


            words[i] = (words[(i - 16)] + s0 + words[(i - 7)] + s1);
        }
        int a = this.hashState[0];
        int b = this.hashState[1];
        int c = this.hashState[2];
        int d = this.hashState[3];
        int e = this.hashState[4];
        int f = this.hashState[5];
        int g = this.hashState[6];
        int h = this.hashState[7];
        for (int round = 0; round < 64; round++) {
            int sigma = rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22);

            int mix = a & b ^ a & c ^ b & c;
            int temp2 = mix + sigma;
            sigma = rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25);

            // e XOR all-ones is bitwise NOT e, giving the choose function.
            mix = e & f ^ (e ^ 0xFFFFFFFF) & g;
            int temp1 = h + sigma + mix + ROUND_CONSTANTS[round] + words[round];

            h = g;
            g = f;
            f = e;
            e = d + temp1;
            d = c;
            c = b;
            b = a;
            a = temp1 + temp2;
        }
        // All sums wrap mod 2^32 through int overflow, as the algorithm requires.
        int[] state = this.hashState;
        state[0] += a;
        state = this.hashState;
        state[1] += b;
        state = this.hashState;
        state[2] += c;
        state = this.hashState;
        state[3] += d;
        state = this.hashState;
        state[4] += e;
        state = this.hashState;
        state[5] += f;
        state = this.hashState;
        state[6] += g;
        state = this.hashState;
        state[7] += h;
        this.bufferOffset = 0;
    }

    /**
     * Appends 0x80, zero fill, then the 64-bit length in the last 8 bytes.
     */
    private void padBuffer() {
        // With more than 55 bytes buffered the marker and 8-byte length don't fit, so an extra
        // block is used: 60 bytes go to one full block, then a block of zeros plus the length.
        if (this.bufferOffset > 55) {
            this.buffer[(this.bufferOffset++)] = -128;
            while (this.bufferOffset < 64) {
                this.buffer[(this.bufferOffset++)] = 0;
            }
            processBlock();
            while (this.bufferOffset < 56) {
                this.buffer[(this.bufferOffset++)] = 0;
            }
        } else {
            this.buffer[(this.bufferOffset++)] = -128;
            while (this.bufferOffset < 56) {
                this.buffer[(this.bufferOffset++)] = 0;
            }
        }
        this.buffer[56] = ((byte) (this.bitCountHigh >>> 24));
        this.buffer[57] = ((byte) (this.bitCountHigh >>> 16));
        this.buffer[58] = ((byte) (this.bitCountHigh >>> 8));
        this.buffer[59] = ((byte) this.bitCountHigh);

        this.buffer[60] = ((byte) (this.bitCountLow >>> 24));
        this.buffer[61] = ((byte) (this.bitCountLow >>> 16));
        this.buffer[62] = ((byte) (this.bitCountLow >>> 8));
        this.buffer[63] = ((byte) this.bitCountLow);
        processBlock();
    }
}
