/*
 * Describes an AES cipher. It fixes the allowed key and block sizes, generates random keys and IVs
 * of the configured bit lengths, and builds encrypt or decrypt engines that share its mode,
 * padding and block size.
 */
package TaldaDex;

public class AesCipherSpec3 extends CipherSpec {

	public AesCipherSpec3() {
		keySizes = new SizeRange[1];
		keySizes[0] = new SizeRange(128, 256, 64);
		
		blockSizes = new SizeRange[1];
		blockSizes[0] = new SizeRange(128, 128, 0);
			
		ivSize = 128;
		blockSize = 128;
		keySize = 256;
		mode = 1;
		padding = 1;
	}
	
	
	@Override
	public void generateKey() throws QueryException {
		// Sizes are in bits, so the default 256-bit key yields 32 random bytes.
		setKey(RandomBytes.generate(keySize/8));
	}

	@Override
	public void generateIv() throws QueryException {
		setIv(RandomBytes.generate(ivSize/8));
	}

	@Override
	public CipherEngine createEncryptor(byte[] keyBytes, byte[] ivBytes) throws QueryException {
		return new AesEncryptEngine(keyBytes, ivBytes, mode, padding, blockSize);
	}
	
	@Override
	public CipherEngine createDecryptor(byte[] keyBytes, byte[] ivBytes) throws QueryException {
		return new AesDecryptEngine(keyBytes, ivBytes, mode, padding, blockSize);
	}

}
