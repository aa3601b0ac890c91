package TaldaDex;

/**
 * Makes block cipher streams for one algorithm: createEncryptor / createDecryptor with a key and
 * an IV, in the mode (1 = CBC, 2 = ECB) and padding (1 = none, 2 = PKCS#5) set on the factory.
 */
abstract class CipherFactory
{
	int mode = 1;
	int padding = 1;

	/**
	 * The JDK name of the algorithm ("DES").
	 */
	abstract String algorithm();

	public BlockCipherStream createEncryptor(byte[] key, byte[] iv) throws Exception
	{
		return new BlockCipherStream(algorithm(), mode, padding, true, key, iv);
	}

	public BlockCipherStream createDecryptor(byte[] key, byte[] iv) throws Exception
	{
		return new BlockCipherStream(algorithm(), mode, padding, false, key, iv);
	}
}
