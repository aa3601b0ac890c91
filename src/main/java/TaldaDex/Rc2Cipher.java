/*
 * RC2 encryption in CBC mode with PKCS5 padding through the JCE, using a caller-supplied key, IV
 * and effective key bit count. Padding always adds 1 to 8 bytes, so 10 bytes of plaintext give 16
 * bytes of output.
 */
package TaldaDex;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Rc2Cipher {
	public static byte[] encryptRc2Cbc(byte[] plaintext, byte[] keyBytes, byte[] initialVectorBytes, int effective_key_bits) throws Exception {
	    SecretKeySpec key = new SecretKeySpec(keyBytes, "RC2");
	    Cipher cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");
	    cipher.init(Cipher.ENCRYPT_MODE, key, new RC2ParameterSpec(effective_key_bits, initialVectorBytes));      
	    return cipher.doFinal(plaintext);
	}
}
