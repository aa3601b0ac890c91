/*
 * HMAC over SHA224 through HmacBase; the no-argument constructor passes a null key.
 */
package TaldaDex;

public class Sha224Hmac extends HmacBase {
  public Sha224Hmac() throws QueryException {
    this(null);
  }

  public Sha224Hmac(byte[] key) throws QueryException {
    super("SHA224", key);
  }
}
