/*
 * Holds shared state and mode routing for block-cipher engines; subclasses supply the per-mode
 * routines. process checks the bounds, then sends the input either to the streaming routine or
 * through dispatch. dispatch picks a routine by the numeric type code and, for codes 3 and 4, by
 * whether macSize is 8. For every code except 3 and 4, process trims the length to whole keysize
 * blocks before dispatching. Code 5 keeps up to two blocks pending between calls.
 */
package TaldaDex;

abstract class CipherBase implements CipherEngine {

    protected boolean _init = false;

    protected boolean encrypting = false;

    protected int keysize = 0, keybitsize = 0, macSize = 0;

    protected byte[] buffer = null;

    protected byte[] iv = null;

    protected int type = 2;

    protected int padding = 1;

    protected boolean streaming = false;

    protected byte[] pendingBuffer = null;

    protected int pendingBufferSize = 0;

    protected CipherBase(byte[] initVector, int keyS, int keyBitSize, int Type, int Padding, int MacSize) {
        this.keysize = keyS;
        this.keybitsize = keyBitSize;
        this.macSize = MacSize;

        this.type = Type;
        this.padding = Padding;

        // The array clone keeps later changes to the caller's array out of this engine.
        iv = (initVector != null) ? ((byte[]) initVector.clone()) : null;
        buffer = new byte[this.keysize];
        // Two blocks is enough here, because processBuffered never leaves more than 2 * keysize
        // bytes pending.
        pendingBuffer = new byte[this.keysize * 2];
        pendingBufferSize = 0;
    }

    public int getKeyLength() {
        return keybitsize;
    }

    public int process(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception {
        if (inputOffset + inputLength > input.length) {
            throw new Exception("Input offset and length combination goes beyond bounds of array.");
        }

        // The output check uses inputLength, so output must have room for the whole input even on
        // paths that write fewer bytes.
        if (outputOffset + inputLength > output.length) {
            throw new Exception("Output offset and length combination goes beyond bounds of array.");
        }

        if (streaming) {
            processStreamUpdate(input, inputOffset, inputLength, output, outputOffset);
            // Streaming reports the whole input as consumed.
            return inputLength;
        } else {
            // Codes 3 and 4 go to the feedback routines with the untrimmed length, so partial
            // blocks are passed through.
            if (this.type == 3 || this.type == 4) {
                return dispatch(input, inputOffset, inputLength, output, outputOffset);
            }
            // With keysize 16 and inputLength 40, rlen is 32. Only 32 is returned, and the last 8
            // bytes are left for the caller to supply again.
            int rlen = (inputLength / keysize) * keysize;
            return dispatch(input, inputOffset, rlen, output, outputOffset);
        }
    }

    public int dispatch(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception {
        if (this.type == 2) {
            encryptBlocks(input, inputOffset, inputLength, output, outputOffset);
        } else if (this.type == 1) {
            decryptBlocks(input, inputOffset, inputLength, output, outputOffset);
        } else if (this.type == 3) {
            if (macSize == 8) {
                processCfb8(input, inputOffset, inputLength, output, outputOffset);
            } else {
                processCfb(input, inputOffset, inputLength, output, outputOffset);
            }
        } else if (this.type == 4) {
            if (macSize == 8) {
                processOfb8(input, inputOffset, inputLength, output, outputOffset);
            } else {
                processOfb(input, inputOffset, inputLength, output, outputOffset);
            }
        } else if (this.type == 5) {
            // Code 5 returns the number of bytes actually decrypted, which can be 0 while input is
            // only being held.
            return processBuffered(input, inputOffset, inputLength, output, outputOffset);
        }
        return inputLength;
    }

    protected int processBuffered(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception {
        // Up to two blocks are held back; only whole blocks beyond those are processed now.
        int rlen = 0;
        // Trace with keysize 16, 10 bytes pending and 40 new bytes, giving 50 in total: 50 > 32
        // makes rlen 16, 34 > 32 makes rlen 32, and 18 stops the loop. So 32 bytes are decrypted
        // and 18 stay pending.
        while ((pendingBufferSize + inputLength - rlen) > 2 * keysize) {
            rlen += keysize;
        }

        if (rlen > 0) {
            // Joining the pending bytes and the new input lets a block cross the boundary between
            // calls.
            byte[] temp = new byte[pendingBufferSize + inputLength];
            System.arraycopy(pendingBuffer, 0, temp, 0, pendingBufferSize);
            System.arraycopy(input, inputOffset, temp, pendingBufferSize, inputLength);
            decryptBlocks(temp, 0, rlen, output, outputOffset);
            pendingBufferSize = temp.length - rlen;
            // The undecrypted tail moves to the front of pendingBuffer for the next call.
            System.arraycopy(temp, rlen, pendingBuffer, 0, pendingBufferSize);
        } else {
            // Nothing can be released yet, so the input is appended after the bytes already
            // pending.
            System.arraycopy(input, inputOffset, pendingBuffer, pendingBufferSize, inputLength);
            pendingBufferSize += inputLength;
        }
        return rlen;
    }

    protected abstract void encryptBlocks(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;

    protected abstract void decryptBlocks(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;

    protected abstract void processCfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;

    protected abstract void processCfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;

    protected abstract void processOfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;

    protected abstract void processOfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;

    protected abstract void processStreamUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws Exception;
}
