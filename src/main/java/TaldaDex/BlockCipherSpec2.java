/*
 * Defines a symmetric block cipher configuration that accepts only 128-bit keys and 64-bit blocks.
 * It passes the key, the IV and its current mode, padding and feedback size to separate encryptor
 * and decryptor transforms.
 */
package TaldaDex;

public class BlockCipherSpec2 extends SymmetricAlgorithm
{
	public BlockCipherSpec2()
	{
		this.legalKeySizes = new SizeRange[]{new SizeRange(128, 128, 0)};
		this.legalBlockSizes = new SizeRange[]{new SizeRange(64, 64, 0)};

		this.keySize = 128;
		this.blockSize = 64;
		this.feedbackSize = 64;

		this.mode = 1;
		this.padding = 1;
	}

	@Override
	public CryptoTransform createEncryptor(byte[] rgbKey, byte[] rgbIV) throws QueryException {return new BlockEncryptor(rgbKey, rgbIV, this.mode, this.padding, this.feedbackSize);}
	@Override
	public CryptoTransform createDecryptor(byte[] rgbKey, byte[] rgbIV) throws QueryException {return new BlockDecryptor(rgbKey, rgbIV, this.mode, this.padding, this.feedbackSize);}

	@Override
	public void generateKey() throws QueryException {this.setKey(RandomBytes.generate(this.keySize / 8));}
	@Override
	public void generateIv() throws QueryException {this.setIv(RandomBytes.generate(this.blockSize / 8));}

	@Override
	public void setKey(byte[] value) throws QueryException
	{
		super.setKey(value);
	}
}
