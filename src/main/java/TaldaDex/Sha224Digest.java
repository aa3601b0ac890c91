package TaldaDex;

/**
 * SHA-224 digest; with a key, the key goes to the base class along with the algorithm name.
 */
public class Sha224Digest extends DigestBase {

    public Sha224Digest() throws CryptoException {
        this(null);
    }

    public Sha224Digest(byte[] key) throws CryptoException {
        super("SHA224", key);
    }

}
