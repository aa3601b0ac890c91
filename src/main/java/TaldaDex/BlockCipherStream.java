package TaldaDex;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One encryption or decryption run of a block cipher: update takes whole blocks, doFinal the
 * rest. The JDK's cipher does the work.
 */
class BlockCipherStream
{
	private final Cipher cipher;

	BlockCipherStream(String algorithm, int mode, int padding, boolean encrypt, byte[] key, byte[] iv) throws Exception
	{
		String transformation = algorithm + (mode == 2 ? "/ECB" : "/CBC") + (padding == 2 ? "/PKCS5Padding" : "/NoPadding");
		cipher = Cipher.getInstance(transformation);
		SecretKeySpec spec = new SecretKeySpec(key, algorithm);
		if (mode == 2)
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec);
		else
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
	}

	/**
	 * Processes input[offset..offset+length) into output at outputOffset; returns the bytes
	 * written.
	 */
	public int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception
	{
		return cipher.update(input, offset, length, output, outputOffset);
	}

	public byte[] doFinal(byte[] input, int offset, int length) throws Exception
	{
		return cipher.doFinal(input, offset, length);
	}
}
