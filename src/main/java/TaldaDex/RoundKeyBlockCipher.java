package TaldaDex;

class RoundKeyBlockCipher extends BlockTransform
{
    private int[] roundKeys;

    /**
     * Fixed 8-byte blocks with a 32-word round-key schedule.
     */
    RoundKeyBlockCipher(byte[] key, byte[] inputBuf, int inOff, int len, int padding)
    {
        super(inputBuf, 8, 8, inOff, len, padding);
        roundKeys = new int[32];

        RoundKeyCipherCore.expandKey(key, 0, roundKeys);

        ready = true;
        keyLoaded = true;
    }

    @Override
    protected void processBlock() throws Exception
    {
        // Modes 4 and 3 encrypt; every other mode decrypts.
        if(mode == 4 ||
                mode == 3)
        {
            RoundKeyCipherCore.cipherBlock(block, roundKeys);
        }
        else
        {
            RoundKeyCipherCore.invCipherBlock(block, roundKeys);
        }
    }
}
