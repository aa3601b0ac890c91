/*
 * Configures the inherited cipher settings with fixed sizes and builds engines from them: the
 * constructor sets a 128-bit key and 64-bit IV, the generate methods fill these with random bytes,
 * and both create methods pass the same settings to an engine.
 */
package TaldaDex;

/**
 * Factory class that provides API to create and configure
 * cipher engines.
 */
public class AesCipherFactory extends BaseCipherFactory {
    private int tagSize = 0;
    private int flags = 0;

    public AesCipherFactory() {
        keySizes = new SizeRange[] { new SizeRange(128, 128, 0) };
        ivSizes = new SizeRange[] { new SizeRange(64, 64, 0) };

        tagSize = 64;
        ivSize = 64;
        blockSize = 64;
        keySize = 128;

        mode = 1;
        padding = 1;
    }

    @Override
    public void generateKey() throws QueryException {
        // Sizes are held in bits, so 128 / 8 requests a 16-byte key; the IV call likewise draws 64
        // / 8 = 8 bytes.
        setKey(SecureRandomUtil.nextBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws QueryException {
        setIv(SecureRandomUtil.nextBytes(ivSize / 8));
    }

    @Override
    public CipherEngine createEncryptor(byte[] key, byte[] iv) throws QueryException {
        return new EncryptingEngine(key, iv, mode, padding, tagSize, flags, blockSize);
    }

    @Override
    public CipherEngine createDecryptor(byte[] key, byte[] iv) throws QueryException {
        return new DecryptingEngine(key, iv, mode, padding, tagSize, flags, blockSize);
    }
}
