/*
 * Decompresses a BZip2 stream byte by byte on top of any InputStream. Decoding starts only after
 * resetWith or resetStream runs. That call optionally checks the "BZh" signature and reads the
 * block-size digit, which sizes the ll8 and tt buffers. It then decodes the first block's Huffman
 * and move-to-front coded symbols into ll8 and builds the inverse Burrows-Wheeler links in tt.
 * read() then drives a small state machine that follows tt through ll8, expands the four-byte run
 * encoding, undoes block randomisation when flagged, and feeds emitted bytes to the block CRC.
 * When a block is used up, its CRC is verified and folded into the combined CRC, and the next
 * block or the end marker is read.
 */
package TaldaDex;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that decompresses from the BZip2 format to be read as any other stream.
 *
 * @see    java.io.InputStream
 */
class Bzip2InputStream extends InputStream implements Timestamped
{
    /**
     * The exception the other throw helpers delegate to: DerException with code 127 and the
     * checksum message.
     */
    private static void throwCrcError()
    {
        throw new DerException(127, "The checksum is incorrect.");
    }

    /**
     * This helper and the other throw helpers below all call throwCrcError, so block, data,
     * stream, overflow, magic and mismatch failures all surface as the same DerException with code
     * 127.
     */
    private static void throwBlockError()
    {
        throwCrcError();
    }

    private static void throwDataError()
    {
        throwCrcError();
    }

    private static void throwStreamError()
    {
        throwCrcError();
    }

    /**
     * Compacts the 256-entry inUse bitmap into a dense alphabet: seqToUnseq maps a dense index to
     * a byte value, unseqToSeq maps the other way, and inUseCount is the size. Example: if only
     * 'a' and 'c' are used, seqToUnseq[0]='a', seqToUnseq[1]='c', unseqToSeq['c']=1 and
     * inUseCount=2. This must run before alphaSize is derived from inUseCount.
     */
    private void buildSeqMap() 
    {
        this.inUseCount = 0;
        for (int i = 0; i < 256; i++) {
            if (this.inUse[i]) {
                this.seqToUnseq[this.inUseCount] = (char)i;
                this.unseqToSeq[i] = (char)this.inUseCount;
                this.inUseCount++;
            }
        }
    }

    /**
     * Passing -1 makes the other constructor take the size from the stream's available() count.
     */
    public Bzip2InputStream(InputStream inputStream) 
    {
        this(inputStream, -1L);
    }

    /**
     * totalSize is the byte count that getTime later subtracts from. A value of -1 means ask
     * inputStream.available(), and 0 is recorded if that throws. Nothing is decoded here.
     */
    public Bzip2InputStream(InputStream inputStream, long totalSize) 
    {
        setStream(inputStream);
        if (totalSize == -1L) {
            try {
                this.totalSize = inputStream.available();
            } catch (IOException e) {
                this.totalSize = 0L;
            }
        } else {
            this.totalSize = totalSize;
        }
    }

    /**
     * Fills the buffer with one read() call per byte. It returns -1 only if the very first byte is
     * past the end of the data, a short count if the end comes later, and length otherwise. A
     * length of 0 returns 0 without reading.
     */
    @Override
    public int read(byte buffer[], int offset, int length)
    {
        int i;
        for (i = 0; i < length; i++) {
            int b = read();
            if (b == -1) {
                return i == 0 ? -1 : i;
            }

            buffer[i + offset] = (byte)b;
        }

        return length;
    }

    /**
     * Hands back the byte prepared by the previous step and then advances the state machine,
     * leaving the following byte in currentChar. Once streamEnd is set, every call returns -1
     * without touching any state.
     */
    @Override
    public int read() 
    { 
        if (this.streamEnd)
            return -1;

        // This value is captured before the switch because each state handler overwrites
        // currentChar with the byte for the next call.
        int retChar = this.currentChar;
        // State-machine
        switch (this.currentState) {
        case STATE_RUN_START:
            stateRunStart();
            break;
        case STATE_RUN_BODY:
            stateRunBody();
            break;
        case STATE_RUN_START_PLAIN:
            stateRunStartPlain();
            break;
        case STATE_RUN_BODY_PLAIN:
            stateRunBodyPlain();
            break;
        }
        
        return retChar; 
    }

    @Override
    public void close() {
        // Closes the wrapped stream only when closeStream is set, which is the default. It then
        // drops the reference, so a second close does nothing. An IOException from the wrapped
        // stream is ignored.
        try {
            if (this.bsStream != null && this.closeStream) {
                this.bsStream.close();
                this.bsStream = null;
            }
        } catch (IOException e) {
        }
    }

    public void readHeader()
    {
        // The buffers are nulled here and are allocated again by setBlockSize when readBlockHeader
        // reads the size digit.
        this.ll8 = null;
        this.tt = null;

        this.streamEnd = false;
        // The bit reader is cleared so the signature is taken from the next whole byte the stream
        // delivers. Any other first three bytes raise DerException 104.
        this.bitCount = 0;
        this.bitBuffer = 0;

        char buf0 = readChar();
        char buf1 = readChar();
        char buf2 = readChar();

        if ((buf0 != 'B') || (buf1 != 'Z') || (buf2 != 'h'))
            throw new DerException(104, "The BZIP2 header is invalid.");
    }

    @Override
    public int available() throws IOException
    {
        // Counts unread bytes of the wrapped, compressed stream, not decompressed bytes. It
        // returns 0 once close has released the stream.
        if (this.bsStream != null)
            return this.bsStream.available();
        return 0;
    }

    /**
     * Return the total size of the underlying stream.
     *
     * @return the entire stream size
     */
    public long getTotalSize()
    {
        return this.totalSize;
    }

    /**
     * True while the wrapped stream still reports unread bytes; any exception counts as no data.
     * Decoded bytes already held in ll8 are not counted.
     */
    public boolean hasMoreData() {
        try {
            return this.available() > 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Full restart that expects the stream to begin with the signature.
     */
    public void resetStream() {
        this.resetWith(true);
    }

    /**
     * Rebuilds all decoder state from the current stream position, and the order of steps matters.
     * The size digit read by readBlockHeader allocates ll8 and tt. readStreamEnd then decodes the
     * first block into them, or finishes the stream on the end marker. initTables inverts the
     * block and primes the first output byte. Pass false when the signature has already been
     * consumed.
     */
    public void resetWith(boolean readHeader) {
        this.ll8 = null;
        this.tt = null;

        this.streamEnd = false;
        this.bitCount = 0;
        this.bitBuffer = 0;

        if (readHeader) {
            this.readHeader();
        }
        this.readBlockHeader();
        this.readStreamEnd();
        this.initTables();
    }

    /**
     * Returns totalSize minus the wrapped stream's available() count, which is the number of
     * compressed bytes consumed when totalSize came from available() at construction. Example:
     * totalSize 1000 with 250 bytes left gives 750. If available() throws, totalSize itself is
     * returned.
     */
    @Override
    public long getTime() {
        try {
            return this.totalSize - this.available();
        } catch (IOException e) {
        }

        return this.totalSize;
    }

    /**
     * Controls whether close() also closes the underlying stream.
     */
    void setCloseStream(boolean closeStream) {
        this.closeStream = closeStream;
    }

    /**
     * A digit from '1' to '9' allocates buffers of that many BASE_BLOCK_SIZE units and restarts
     * the combined CRC. Any other byte marks the stream as ended without throwing.
     */
    private void readBlockHeader()
    {
        char buf0 = readChar();
        if (buf0 >= '1' && buf0 <= '9') {
            setBlockSize(buf0 - '0');
            this.computedCombinedCrc = 0;
        } else {
            this.noop();
            this.streamEnd = true;
        }
    }

    /**
     * Reads the six-byte marker that follows the header or a finished block. The marker starting
     * with 0x17 ends the stream after the combined CRC check. The marker starting with '1'
     * introduces a block: its 32-bit CRC, a one-bit randomised flag and the compressed data, which
     * readBlockData decodes into ll8. Anything else raises the magic error.
     */
    private void readStreamEnd()
    {
        char buf0 = readChar();
        char buf1 = readChar();
        char buf2 = readChar();
        char buf3 = readChar();
        char buf4 = readChar();
        char buf5 = readChar();

        if ((buf0 == 0x17) && (buf1 == 'r') && (buf2 == 'E') && (buf3 == '8') && (buf4 == 'P') && (buf5 == 0x90)) {
            this.readCombinedCrc();
        } else if ((buf0 == '1') && (buf1 == 'A') && (buf2 == 'Y') && (buf3 == '&') && (buf4 == 'S') && (buf5 == 'Y')) {
            this.storedBlockCrc = readInt32();
            if (readBits(1) == 1)
                this.randomised = true;
            else
                this.randomised = false;

            // readBlockData reads the wrapped stream directly in places, so an IOException from it
            // is turned into the stream error here.
            try {
                readBlockData();
            } catch (IOException e) {
                throwStreamError();
            }

            // The block CRC restarts so it covers only bytes emitted from this block;
            // updateCombinedCrc compares it with storedBlockCrc.
            this.crc.reset();
            this.currentState = STATE_BLOCK_START;
        } else {
            throwMagicError();
            this.streamEnd = true;
        }
    }

    /**
     * Verifies the finished block's CRC, then folds it into the combined CRC by rotating left one
     * bit and XORing. Example: combined 0x80000001 rotates to 0x00000003 before the XOR. Because
     * of the rotation, blocks must be folded in stream order.
     */
    private void updateCombinedCrc() {
        this.computedBlockCrc = this.crc.getValue();
        if (this.storedBlockCrc != this.computedBlockCrc)
            throwCrcMismatch();

        this.computedCombinedCrc = (this.computedCombinedCrc << 1) | (this.computedCombinedCrc >>> 31);
        this.computedCombinedCrc ^= this.computedBlockCrc;
    }

    private void readCombinedCrc()
    {
        // Compares the stored combined CRC with the value folded from each block, then sets
        // streamEnd so read() returns -1 from then on.
        this.storedCombinedCrc = readInt32();
        if (this.storedCombinedCrc != this.computedCombinedCrc) {
            throwCrcMismatch();
        }

        noop();
        this.streamEnd = true;
    }

    private static void throwBlockOverflow()
    {
        throwCrcError();
    }

    private static void throwMagicError()
    {
        throwCrcError();
    }

    private static void throwCrcMismatch()
    {
        throwCrcError();
    }

    private void noop()
    {
    }

    private void setStream(InputStream inputStream) 
    {
        // Resetting the bit counters discards any bits still buffered from a previous stream.
        this.bsStream = inputStream;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    /**
     * Returns the next n bits, most significant first, as a non-negative int. Whole bytes are
     * shifted into the low end of bitBuffer until at least n bits are pending, so fewer than n+8
     * bits are ever pending and any overflowed high bits are never needed. Example: with 3 bits
     * pending and n=5, one byte is added, bitCount becomes 11, and bits 10 to 6 are returned,
     * leaving 6 pending. End of stream or an IOException raises the stream error.
     */
    private int readBits(int n) 
    {
        while (this.bitCount < n) {
            int b = 0;
            try {
                b = this.bsStream.read();
            } catch (IOException e) {
                throwStreamError();
            }
            if (b == -1)
                throwStreamError();

            this.bitBuffer = (this.bitBuffer << 8) | (b & 0xFF);
            this.bitCount += 8;
        }
        int result = (this.bitBuffer >> (this.bitCount - n)) & ((1 << n) - 1);
        this.bitCount -= n;
        return result;
    }

    private char readChar()
    {
        return (char) readBits(8);
    }

    /**
     * Assembles four bytes big-endian. Example: 0x12 0x34 0x56 0x78 gives 0x12345678. Values at or
     * above 0x80000000 come out negative, in the same int form as the CRC fields they are compared
     * with.
     */
    private int readInt()
    {
        int u = 0;
        u = (u << 8) | readBits(8);
        u = (u << 8) | readBits(8);
        u = (u << 8) | readBits(8);
        u = (u << 8) | readBits(8);
        return u;
    }

    private int readBitsAlias(int n) 
    {
        return readBits(n);
    }

    private int readInt32() 
    {
        return readInt();
    }

    /**
     * Builds canonical Huffman decode tables from per-symbol code lengths. perm lists symbols
     * ordered by length, then by symbol index. limit[len] is the largest code of that length.
     * base[len] ends up rebased so that a code of length len decodes to perm[code - base[len]].
     */
    private void createDecodeTables(
            int[] limit,
            int[] base,
            int[] perm,
            char[] length,
            int alphaMinLength,
            int alphaMaxLength, 
            int alphaSize) 
    {
        int pp = 0;
        for (int i = alphaMinLength; i <= alphaMaxLength; i++)
            for (int j = 0; j < alphaSize; j++)
                if (length[j] == i) {
                    perm[pp] = j;
                    pp++;
                }

        for (int i = 0; i < Bzip2Constants.MAX_CODE_LEN; i++)
            base[i] = 0;

        // Counts symbols per length one slot higher, so after the prefix sum below base[i] holds
        // the number of symbols shorter than i.
        for (int i = 0; i < alphaSize; i++)
            base[length[i] + 1]++;

        for (int i = 1; i < Bzip2Constants.MAX_CODE_LEN; i++)
            base[i] += base[i - 1];

        for (int i = 0; i < Bzip2Constants.MAX_CODE_LEN; i++)
            limit[i] = 0;

        int vec = 0;

        // Codes of one length are consecutive. vec is the first code of the current length and is
        // doubled when moving to the next length.
        for (int i = alphaMinLength; i <= alphaMaxLength; i++) {
            int t = vec + (base[i + 1] - base[i]);
            limit[i] = t - 1;
            vec = t << 1;
        }
        // Example with symbol 0 of length 1 and symbols 1 and 2 of length 2: perm=[0,1,2],
        // limit[1]=0, limit[2]=3 and base[2]=1. So code 0 gives perm[0], code 10 gives perm[1] and
        // code 11 gives perm[2]. base[alphaMinLength] stays 0 because no symbol is shorter.
        for (int i = alphaMinLength + 1; i <= alphaMaxLength; i++) {
            base[i] = ((limit[i - 1] + 1) << 1) - base[i];
        }
    }

    private void readSelectors() 
    {
        // try to read the map of using block characters first
        char[][] inBlockChars = new char[Bzip2Constants.GROUP_COUNT][Bzip2Constants.MAX_ALPHA_SIZE];
        // The first 16 bits mark which 16-value ranges of bytes occur. Only marked ranges get
        // their own 16 bits below, where bit j of range i sets inUse[i*16+j].
        boolean[] inUsedBlocks = new boolean[16];
        for (int i = 0; i < 16; i++) {
            if (readBits(1) == 1)
                inUsedBlocks[i] = true;
            else
                inUsedBlocks[i] = false;
        }

        // and then try to read the map of characters are used
        for (int i = 0; i < 256; i++) {
            // Cleared first because inUse persists across blocks and the loop below only ever sets
            // entries.
            this.inUse[i] = false;
        }

        for (int i = 0; i < 16; i++) {
            if (inUsedBlocks[i]) {
                for (int j = 0; j < 16; j++) {
                    if (readBits(1) == 1)
                        this.inUse[i * 16 + j] = true;
                }
            }
        }

        buildSeqMap();
        int alphaSize = this.inUseCount + 2;
        int groupCount = readBits(3);
        if (groupCount < 2 || groupCount > Bzip2Constants.GROUP_COUNT)
            throwDataError();
        int selectorCount = readBits(15);
        if (selectorCount < 1 || selectorCount > Bzip2Constants.MAX_SELECTORS)
            throwDataError();

        // Each selector is unary-coded as a count of 1 bits ended by a 0, giving a move-to-front
        // index that must stay below groupCount. Example: bits 1 1 0 give index 2.
        for (int i = 0; i < selectorCount; i++) {
            int j = 0;
            while (readBits(1) == 1) {
                j++;
                if (j >= groupCount)
                    throwDataError();
            }
            this.selectorMtf[i] = (char)j;
        }

        // Undoes the move-to-front coding of the selectors. pos starts as 0 to groupCount-1, and
        // each index moves that entry to the front. Example: pos [0,1,2] with index 2 yields
        // selector 2 and leaves pos [2,0,1].
        char[] pos = new char[Bzip2Constants.GROUP_COUNT];
        char charVal;
        for (charVal = 0; charVal < groupCount; charVal++)
            pos[charVal] = charVal;

        for (int i = 0; i < selectorCount; i++) {
            char ll_i = selectorMtf[i];
            charVal = pos[ll_i];
            while (ll_i > 0) {
                pos[ll_i] = pos[ll_i - 1];
                ll_i--;
            }
            pos[0] = charVal;
            this.selector[i] = charVal;
        }

        // Code lengths are delta-coded per table: a 5-bit start value, then for each symbol pairs
        // of bits, where 10 adds one and 11 subtracts one, until a 0 bit ends that symbol's
        // length. That length also carries over as the start for the next symbol. Example: start 5
        // with bits 10 10 0 gives length 7.
        for (int t = 0; t < groupCount; t++) {
            int curr = readBits(5);
            for (int i = 0; i < alphaSize; i++) {
                while (readBits(1) == 1) {
                    if (readBits(1) == 0)
                        curr++;
                    else
                        curr--;
                }
                inBlockChars[t][i] = (char) curr;
            }
        }

        // Each table's shortest and longest lengths bound the decode tables. minLens tells
        // readBlockData how many bits to read before the first limit test.
        for (int t = 0; t < groupCount; t++) {
            int alphaMinLength = 32;
            int alphaMaxLength = 0;
            for (int i = 0; i < alphaSize; i++) {
                if (inBlockChars[t][i] > alphaMaxLength)
                    alphaMaxLength = inBlockChars[t][i];

                if (inBlockChars[t][i] < alphaMinLength)
                    alphaMinLength = inBlockChars[t][i];
            }

            createDecodeTables(this.limit[t], this.base[t], this.perm[t], inBlockChars[t], alphaMinLength, alphaMaxLength, alphaSize);
            this.minLens[t] = alphaMinLength;
        }
    }

    /**
     * Decodes one block's symbols into ll8 and counts byte frequencies in unzftab. Each symbol is
     * found by reading minLens bits of the current table, then adding single bits while the code
     * exceeds limit. The table switches every GROUP_SIZE symbols, following selector. RUN_A and
     * RUN_B symbols encode repeats of the front byte of the move-to-front list, other symbols move
     * a byte to the front, and symbol inUseCount+1 ends the block. ll8 must already be allocated
     * by setBlockSize.
     */
    private void readBlockData() throws IOException
    {
        int[] mtf_I = new int[256];
        int maxBlockSize = Bzip2Constants.BASE_BLOCK_SIZE * this.blockSizeLevel;
        // 24-bit start index for the inverse transform; initTables begins its walk at tt[origPtr].
        this.origPtr = readBitsAlias(24);
        if (this.origPtr < 0 || this.origPtr >= maxBlockSize)
            throwDataError();
        readSelectors();
        // The highest symbol of the alphabet from readSelectors, used here only as the
        // end-of-block marker.
        int alphaSize = this.inUseCount + 1;
        int curBlockSelector = -1;
        int curBlockDecodeIndexM1 = 0;

        // The move-to-front list starts as the identity over dense indices, and the frequency
        // counts restart for each block.
        for (int k = 0; k <= 255; k++) {
            this.unzftab[k] = 0;
            mtf_I[k] = k;
        }

        // blockSize is the index of the last byte written, so -1 means empty and the first write
        // lands in ll8[0].
        this.blockSize = -1;
        // The counter starts at 0, so the first symbol moves to selector 0 with a fresh GROUP_SIZE
        // budget.
        if (curBlockDecodeIndexM1 == 0) {
            curBlockSelector++;
            curBlockDecodeIndexM1 = Bzip2Constants.GROUP_SIZE;
        }
        curBlockDecodeIndexM1--;
        char curBlock = this.selector[curBlockSelector];
        int curLongReaded = this.minLens[curBlock];
        int curr = readBits(curLongReaded);
        // The same one-bit read as readBits(1), inlined: each step appends one bit to the code
        // until the code is within limit for its length.
        while (curr > this.limit[curBlock][curLongReaded]) {
            curLongReaded++;
            while (this.bitCount < 1) {
                int b = 0;
                try {
                    b = this.bsStream.read();
                } catch (IOException e) {
                    throwStreamError();
                }

                if (b == -1)
                    throwStreamError();

                this.bitBuffer = (this.bitBuffer << 8) | (b & 0xFF);
                this.bitCount += 8;
            }
            int ch = (this.bitBuffer >> (this.bitCount - 1)) & 1;
            this.bitCount--;
            curr = (curr << 1) | ch;
        }

        int nextSym = this.perm[curBlock][curr - this.base[curBlock][curLongReaded]];
        while (nextSym != alphaSize) {
            // run-length encoding area
            if ((nextSym == Bzip2Constants.RUN_A) || (nextSym == Bzip2Constants.RUN_B)) {
                // Run lengths are written in bijective base 2: at digit weight p, RUN_A adds p and
                // RUN_B adds 2p. es starts at -1 and is raised by one after the loop. Example:
                // RUN_A then RUN_B gives -1 + 1 + 4 + 1 = 5 copies, and a lone RUN_B gives 2.
                int es = -1;
                int p = 1;
                do {
                    if (nextSym == Bzip2Constants.RUN_A)
                        es += p;
                    else if (nextSym == Bzip2Constants.RUN_B)
                        es += 2*p;

                    p <<= 1;
                    if (curBlockDecodeIndexM1 == 0) {
                        curBlockSelector++;
                        curBlockDecodeIndexM1 = Bzip2Constants.GROUP_SIZE;
                    }
                    curBlockDecodeIndexM1--;
                    curBlock = this.selector[curBlockSelector];

                    curLongReaded = this.minLens[curBlock];
                    curr = readBits(curLongReaded);
                    while (curr > this.limit[curBlock][curLongReaded]) {
                        curLongReaded++;
                        while (this.bitCount < 1) {
                            int b = this.bsStream.read();
                            if (b == -1)
                                throwStreamError();

                            this.bitBuffer = (this.bitBuffer << 8) | (b & 0xFF);
                            this.bitCount += 8;
                        }

                        int ch = (this.bitBuffer >> (this.bitCount - 1)) & 1;
                        this.bitCount--;
                        curr = (curr << 1) | ch;
                    }
                    nextSym = this.perm[curBlock][curr - this.base[curBlock][curLongReaded]];
                } while ((nextSym == Bzip2Constants.RUN_A) ||
                        (nextSym == Bzip2Constants.RUN_B));

                es++;
                // A run repeats the byte at the front of the move-to-front list and leaves the
                // list unchanged.
                char ch = this.seqToUnseq[mtf_I[0]];
                this.unzftab[ch] += es;

                while (es > 0) {
                    this.blockSize++;
                    this.ll8[this.blockSize] = ch;
                    es--;
                }

                if (this.blockSize >= maxBlockSize)
                    throwBlockOverflow();
            } else {
                // ordinary character area
                this.blockSize++;
                if (this.blockSize >= maxBlockSize)
                    throwBlockOverflow();

                // nextSym - 1 is the move-to-front position. The entry moves to the front by
                // shifting the entries before it down one place; arraycopy handles the overlapping
                // ranges. Example: nextSym 3 takes position 2, and [x,y,z] becomes [z,x,y].
                int p = mtf_I[nextSym - 1];
                this.unzftab[this.seqToUnseq[p]]++;
                this.ll8[this.blockSize] = this.seqToUnseq[p];
                System.arraycopy(mtf_I, 0, mtf_I, 1, nextSym - 1);
                mtf_I[0] = p;
                if (curBlockDecodeIndexM1 == 0) {
                    curBlockSelector++;
                    curBlockDecodeIndexM1 = Bzip2Constants.GROUP_SIZE;
                }

                curBlockDecodeIndexM1--;
                curBlock = this.selector[curBlockSelector];
                curLongReaded = this.minLens[curBlock];
                curr = readBits(curLongReaded);
                while (curr > this.limit[curBlock][curLongReaded]) {
                    curLongReaded++;
                    while (this.bitCount < 1) {
                        int b = this.bsStream.read();
                        this.bitBuffer = (this.bitBuffer << 8) | (b & 0xFF);
                        this.bitCount += 8;
                    }

                    int ch = (this.bitBuffer >> (this.bitCount - 1)) & 1;
                    this.bitCount--;
                    curr = (curr << 1) | ch;
                }

                nextSym = this.perm[curBlock][curr - this.base[curBlock][curLongReaded]];
            }
        }

        // The start index must fall within the bytes actually decoded.
        if (this.origPtr > this.blockSize)
            throwDataError();
    }

    /**
     * Inverts the block transform. cftab[c] starts as the count of bytes smaller than c. Scanning
     * ll8 in order then stores each position i at tt[cftab[c]++]. Example: block "ba" gives
     * cftab['a']=0 and cftab['b']=1, then tt[1]=0 and tt[0]=1. The walk starts at tt[origPtr], and
     * the first output byte is primed.
     */
    private void initTables()
    {
        // build the tt permutation from the decoded block
        int[] cftab = new int[257];
        cftab[0] = 0;
        for (this.index = 1; this.index <= 256; this.index++)
            cftab[this.index] = this.unzftab[this.index - 1];

        for (this.index = 1; this.index <= 256; this.index++)
            cftab[this.index] += cftab[this.index - 1];

        for (this.index = 0; this.index <= this.blockSize; this.index++) {
            char c = this.ll8[this.index];
            this.tt[cftab[c]] = this.index;
            cftab[c]++;
        }

        cftab = null;

        this.tPos = this.tt[this.origPtr];

        this.runLength = 0;
        this.outputCount = 0;
        // 256 lies outside any byte value, so the first byte never matches lastChar and starts a
        // fresh run count.
        this.curChar = 256;

        // Randomised blocks restart the pseudo-random table from its first entry.
        if (this.randomised) {
            this.rNToGo = 0;
            this.rTPos = 0;
            randomisedNext();
        } else {
            nextSymbol();
        }
    }

    /**
     * Emits the next byte of a randomised block by following tt. The low bit of the byte is
     * flipped whenever the countdown taken from RANDOM_NUMBERS reaches 1, and the table index
     * wraps at 512. Once outputCount passes blockSize, the block's CRC is verified and the next
     * block or end marker is read and primed.
     */
    private void randomisedNext() 
    {
        if (this.outputCount <= this.blockSize) {
            this.lastChar = this.curChar;
            this.curChar = this.ll8[this.tPos];
            this.tPos = this.tt[this.tPos];
            if (this.rNToGo == 0) {
                this.rNToGo = Bzip2Constants.RANDOM_NUMBERS[this.rTPos];
                this.rTPos++;
                if (this.rTPos == 512)
                    this.rTPos = 0;
            }
            this.rNToGo--;
            this.curChar = (char) (this.curChar ^ (this.rNToGo == 1 ? 1 : 0));
            this.outputCount++;
            this.currentChar = this.curChar;
            this.currentState = STATE_RUN_START;
            this.crc.update(this.curChar);
        } else {
            updateCombinedCrc();
            readStreamEnd();
            this.initTables();
        }
    }

    /**
     * Same as randomisedNext without the bit flips. outputCount counts ll8 entries consumed,
     * including run-count bytes, so a block ends after blockSize + 1 entries.
     */
    private void nextSymbol()
    {
        if (this.outputCount <= this.blockSize) {
            this.lastChar = this.curChar;
            this.curChar = this.ll8[this.tPos];
            this.tPos = this.tt[this.tPos];
            this.outputCount++;
            this.currentChar = curChar;
            this.currentState = STATE_RUN_START_PLAIN;
            this.crc.update(this.curChar);
        } else {
            updateCombinedCrc();
            readStreamEnd();
            this.initTables();
        }
    }

    /**
     * Tracks how many equal bytes have been emitted in a row. After the fourth equal byte, the
     * next ll8 entry is not data but a count of extra copies. That count is stored in runChar and
     * emitted by stateRunBody. Example: bytes x x x x followed by count 3 produce seven x in
     * total.
     */
    private void stateRunStart()
    {
        if (this.curChar != this.lastChar) {
            this.currentState = STATE_RUN_CHECK;
            this.runLength = 1;
            randomisedNext();
        } else {
            this.runLength++;
            if (this.runLength >= 4) {
                this.runChar = this.ll8[this.tPos];
                this.tPos = this.tt[this.tPos];
                // The count byte also takes a random-table step, which keeps the countdown aligned
                // with ll8 positions.
                if (this.rNToGo == 0) {
                    this.rNToGo = Bzip2Constants.RANDOM_NUMBERS[this.rTPos];
                    this.rTPos++;
                    if (this.rTPos == 512)
                        this.rTPos = 0;
                }
                this.rNToGo--;
                this.runChar = (char)(this.runChar ^ (this.rNToGo == 1 ? 1 : 0));
                this.copyCount = 0;
                this.currentState = STATE_RUN_BODY;
                stateRunBody();
            } else {
                this.currentState = STATE_RUN_CHECK;
                randomisedNext();
            }
        }
    }

    /**
     * Yields curChar runChar times, then counts the consumed count byte in outputCount and resumes
     * normal output. A count of 0 adds no copies.
     */
    private void stateRunBody()
    {
        if (this.copyCount < this.runChar) {
            this.currentChar = this.curChar;
            this.crc.update(this.curChar);
            this.copyCount++;
        } else {
            this.currentState = STATE_RUN_CHECK;
            this.outputCount++;
            this.runLength = 0;
            randomisedNext();
        }
    }

    /**
     * Plain counterpart of stateRunStart; the count byte is taken without any random adjustment.
     */
    private void stateRunStartPlain() 
    {
        if (this.curChar != this.lastChar) {
            this.currentState = STATE_RUN_CHECK_PLAIN;
            this.runLength = 1;
            nextSymbol();
        } else {
            this.runLength++;
            if (this.runLength >= 4) {
                this.runChar = this.ll8[this.tPos];
                this.tPos = this.tt[this.tPos];
                this.currentState = STATE_RUN_BODY_PLAIN;
                this.copyCount = 0;
                stateRunBodyPlain();
            } else {
                this.currentState = STATE_RUN_CHECK_PLAIN;
                nextSymbol();
            }
        }
    }

    /**
     * Plain counterpart of stateRunBody, moving on through nextSymbol.
     */
    private void stateRunBodyPlain()
    {
        if (this.copyCount < this.runChar) {
            this.currentChar = this.curChar;
            this.crc.update(this.curChar);
            this.copyCount++;
        } else {
            this.currentState = STATE_RUN_CHECK_PLAIN;
            this.outputCount++;
            this.runLength = 0;
            nextSymbol();
        }
    }

    /**
     * Records the level and allocates ll8 and tt with level times BASE_BLOCK_SIZE entries. Level 0
     * keeps the current buffers.
     */
    private void setBlockSize(int blockSize) 
    {
        if (0 <= blockSize && blockSize <= 9 && 0 <= this.blockSizeLevel && this.blockSizeLevel > 9) {
        }

        this.blockSizeLevel = blockSize;
        if (blockSize == 0) {
            return;
        }

        int n = Bzip2Constants.BASE_BLOCK_SIZE * blockSize;
        this.ll8 = new char[n];
        this.tt = new int[n];
    }

    /**
     * Marks which byte values occur in the current block; readSelectors rebuilds it for each
     * block.
     */
    private boolean[] inUse = new boolean[256];
    private char[] seqToUnseq = new char[256];
    private char[] unseqToSeq = new char[256];
    /**
     * Huffman table index for each group of GROUP_SIZE symbols, decoded from selectorMtf.
     */
    private char[] selector = new char[Bzip2Constants.MAX_SELECTORS];
    private char[] selectorMtf = new char[Bzip2Constants.MAX_SELECTORS];
    /**
     * Per-byte frequencies of the decoded block, which initTables takes as input.
     */
    private int[] unzftab = new int[256];
    /**
     * limit, base and perm hold one row per Huffman table, filled by createDecodeTables.
     */
    private int[][] limit = new int[Bzip2Constants.GROUP_COUNT][Bzip2Constants.MAX_ALPHA_SIZE];
    private int[][] base = new int[Bzip2Constants.GROUP_COUNT][Bzip2Constants.MAX_ALPHA_SIZE];
    private int[][] perm = new int[Bzip2Constants.GROUP_COUNT][Bzip2Constants.MAX_ALPHA_SIZE];
    private int[] minLens = new int[Bzip2Constants.GROUP_COUNT];

    /**
     * Index of the last byte decoded into ll8; -1 for an empty block.
     */
    private int blockSize;
    private int origPtr;
    private int blockSizeLevel;
    private int inUseCount;
    private boolean randomised;

    /**
     * tt[p] is the next position in the walk that starts from origPtr.
     */
    private int[] tt;
    /**
     * Decoded block bytes in transformed order, read through tt.
     */
    private char[] ll8;
    private boolean streamEnd = false;
    private InputStream bsStream;
    /**
     * Number of unread low bits in bitBuffer.
     */
    private int bitCount;
    private int bitBuffer;
    private boolean closeStream = true;
    /**
     * Byte the next read() call returns; starts at -1.
     */
    private int currentChar = -1;
    private static final int STATE_BLOCK_START = 1;
    private static final int STATE_RUN_CHECK = 2;
    private static final int STATE_RUN_START = 3;
    private static final int STATE_RUN_BODY = 4;
    private static final int STATE_RUN_CHECK_PLAIN = 5;
    private static final int STATE_RUN_START_PLAIN = 6;
    private static final int STATE_RUN_BODY_PLAIN = 7;
    private int currentState = STATE_BLOCK_START;

    /**
     * CRC of emitted bytes for the current block, reset per block in readStreamEnd.
     */
    private Bzip2Crc crc = new Bzip2Crc();
    private int storedBlockCrc;
    private int storedCombinedCrc;
    private int computedBlockCrc;
    private int computedCombinedCrc;

    /**
     * ll8 entries consumed in the current block, including run-count bytes.
     */
    int outputCount;
    int runLength;
    /**
     * lastChar and curChar are compared to detect runs of equal bytes.
     */
    int lastChar;
    int curChar;
    int index;
    /**
     * Current position in the tt walk.
     */
    int tPos;
    /**
     * Countdown and table index into RANDOM_NUMBERS, used only for randomised blocks.
     */
    int rNToGo = 0;
    int rTPos = 0;
    /**
     * Extra copies already emitted for the current run; runChar holds the target count.
     */
    int copyCount;
    char runChar;

    /**
     * Size given or measured at construction, the base for getTime.
     */
    private long totalSize = 0L;
}
