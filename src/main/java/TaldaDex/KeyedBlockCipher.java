/*
 * Drives a block cipher core through DesBlockBase. The key schedule is built once, the same way
 * for every mode. transform encrypts the current block in modes 3 and 4 and decrypts it in any
 * other mode.
 */
package TaldaDex;

class KeyedBlockCipher extends DesBlockBase {
    private int[] roundKeys;

    KeyedBlockCipher(byte[] key, byte[] iv, int cipherMode, int padding, int direction) {
        super(iv, 8, 8, cipherMode, padding, direction);
        if (this.mode != 4 && this.mode != 3) {
            this.roundKeys = CipherCore.expandKey(key);
        } else {
            this.roundKeys = CipherCore.expandKey(key);
        }

        this.keyInitialized = true;
        this.ivInitialized = true;
    }

    @Override
    protected void transform() throws Exception {
        if (this.mode != 4 && this.mode != 3) {
            CipherCore.decryptBlock(this.block, this.roundKeys);
        } else {
            CipherCore.encryptBlock(this.block, this.roundKeys);
        }

    }
}
