/*
 * Computes HMAC with MD5; the no-argument constructor passes a null key.
 */
package TaldaDex;

public class Md5Hmac extends HmacBase {
    public Md5Hmac() throws QueryException {
        this(null);
    }

    public Md5Hmac(byte key[]) throws QueryException {
        super("MD5", key);
    }
}
