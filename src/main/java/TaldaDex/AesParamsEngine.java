/*
 * Configures a cipher factory for a 128-bit key, a 64-bit IV and a 64-bit tag, with mode and
 * padding both 1. It builds encryptors and decryptors from those settings.
 */
package TaldaDex;

public class AesParamsEngine extends CipherFactoryBase {
    private int macLength = 0;

    public AesParamsEngine() {
        keySpecs = (new SizeRange[]{
                new SizeRange(128, 128, 0)
        });
        ivSpecs = (new SizeRange[]{
                new SizeRange(64, 64, 0)
        });
        // macLength and tagBits are both 64, and both are passed into every encryptor and
        // decryptor.
        macLength = 64;
        ivBits = 64;
        tagBits = 64;
        keyBits = 128;
        mode = 1;
        padding = 1;
    }

    @Override
    public void generateKey() throws QueryException {
        // keyBits / 8 gives 16 random bytes for the 128-bit key.
        setKey(RandomBytes.generate(keyBits / 8));
    }

    @Override
    public void generateIv() throws QueryException {
        // ivBits / 8 gives 8 random bytes.
        setIv(RandomBytes.generate(ivBits / 8));
    }

    @Override
    public CipherEngine createEncryptor(byte key[], byte iv[]) throws QueryException {
        return new ModeEncryptor(key, iv, mode, padding, macLength, tagBits);
    }

    @Override
    public CipherEngine createDecryptor(byte key[], byte iv[]) throws QueryException {
        return new ModeDecryptor(key, iv, mode, padding, macLength, tagBits);
    }
}
