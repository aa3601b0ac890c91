/*
 * SHA224 digest built on HashBase; the no-argument constructor passes a null key.
 */
package TaldaDex;

public class Sha224Digest extends HashBase {

    public Sha224Digest() throws QueryException {
        this(null);
    }

    public Sha224Digest(byte[] key) throws QueryException {
        super("SHA224", key);
    }

}
