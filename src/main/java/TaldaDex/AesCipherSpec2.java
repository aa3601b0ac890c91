/*
 * Describes a block cipher with one key-size range and a 128-bit default, hands its mode and
 * padding to keyed encryptors and decryptors, and adjusts parity on each 8-byte part of any key it
 * stores.
 */
package TaldaDex;

public class AesCipherSpec2 extends BlockCipherSpec {
    public AesCipherSpec2() {
        keySizes = new SizeRange[1];
        keySizes[0] = new SizeRange(128, 192, 64);
        defaultKeySize = 128;
    }

    @Override
    public CryptoTransform createEncryptor(byte key[], byte iv[]) throws QueryException {
        return new KeyedEncryptor(key, iv, mode, padding);
    }

    @Override
    public CryptoTransform createDecryptor(byte key[], byte iv[]) throws QueryException {
        return new KeyedDecryptor(key, iv, mode, padding);
    }

    @Override
    public void setKey(byte key[]) throws QueryException {
        super.setKey(key);
        // adjust every 8-byte part of the key
        adjustParity(keyData, 0);
        adjustParity(keyData, 8);
        // Only a 24-byte key has a third 8-byte part, at offset 16.
        if (keyData.length == 24)
            adjustParity(keyData, 16);
    }
}
