package TaldaDex;

/**
 * AES 加密规范实现类，密钥长度 128 到 256 位（步长 64），块大小 128 位，并创建加密器和解密器。
 */
public class AesCipherSpec extends SymmetricAlgorithm
{
	public AesCipherSpec()
	{
		// Legal key sizes are 128, 192 and 256 bits; the block size is fixed at 128 bits.
		legalKeySizes = new SizeRange[]
		{
				new SizeRange(128, 256, 64)
		};
		legalBlockSizes = new SizeRange[]
		{
				new SizeRange(128, 128, 0)
		};

		blockSize = 128;
		feedbackSize = 128;
		keySize = 256;

		mode = 1;
		padding = 1;
	}

	@Override
	public void generateKey() throws QueryException 
	{
		// Key length in bytes is keySize/8, so the default key is 32 bytes.
		setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateIv() throws QueryException 
	{
		// The IV is one block long: 128/8 = 16 bytes.
		setIv(RandomBytes.next(blockSize / 8));
	}

	/**
	 * 创建 AES 加密器。
	 * @param key 密钥
	 * @param iv 初始化向量
	 * @return 加密器
	 * @throws QueryException
	 */
	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws QueryException
	{
		return new AesEncryptor(key, iv, mode, padding, feedbackSize);
	}

	/**
	 * 创建 AES 解密器。
	 * @param key 密钥
	 * @param iv 初始化向量
	 * @return 解密器
	 * @throws QueryException
	 */
	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws QueryException
	{
		return new AesDecryptor(key, iv, mode, padding, feedbackSize);
	}
}
