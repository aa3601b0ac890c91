package TaldaDex;

/**
 * Fixes the key size at 128 bits and the block and feedback sizes at 64 bits, the only sizes the
 * legal-size tables allow.
 */
public class BlockCipherSpec2 extends SymmetricCipher
{
	public BlockCipherSpec2()
	{
		this.legalKeySizes = new KeySizes[]{new KeySizes(128, 128, 0)};
		this.legalBlockSizes = new KeySizes[]{new KeySizes(64, 64, 0)};

		this.keySize = 128;
		this.blockSize = 64;
		this.feedbackSize = 64;

		this.mode = 1;
		this.padding = 1;
	}

	@Override
	public CryptoTransform createEncryptor(byte[] rgbKey, byte[] rgbIV) throws CryptoException {return new BlockEncryptor(rgbKey, rgbIV, this.mode, this.padding, this.feedbackSize);}
	@Override
	public CryptoTransform createDecryptor(byte[] rgbKey, byte[] rgbIV) throws CryptoException {return new BlockDecryptor(rgbKey, rgbIV, this.mode, this.padding, this.feedbackSize);}

	@Override
	public void generateKey() throws CryptoException {this.setKey(RandomBytes.generate(this.keySize / 8));}
	@Override
	public void generateIv() throws CryptoException {this.setIv(RandomBytes.generate(this.blockSize / 8));}

	@Override
	public void setKey(byte[] value) throws CryptoException
	{
		super.setKey(value);
	}
}
