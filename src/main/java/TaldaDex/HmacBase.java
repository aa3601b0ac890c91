package TaldaDex;

/**
 * HMAC of a named hash. A null key is replaced by a random 64-byte key (read it with getKey).
 */
public class HmacBase extends HashBase {
	public HmacBase(String name, byte[] key) throws QueryException {
		super(name, key != null ? key : RandomBytes.next(64));
	}
}
