/*
 * Encrypts or decrypts 8-byte blocks with Blowfish: the constructor expands the key into the
 * P-array and four S-boxes once, and each process call runs the current block through
 * BlowfishEngine with those tables.
 */
package TaldaDex;

class BlowfishCipher extends BlockCipherBase
{
	private int[] pArray = new int[18];
	private int[] sBox0 = new int[256];
	private int[] sBox1 = new int[256];
	private int[] sBox2 = new int[256];
	private int[] sBox3 = new int[256];
	
	BlowfishCipher(byte[] key, byte[] iv, int cipherMode, int encMode, int macMode)
	{
		super(iv, 8, 8, cipherMode, encMode, macMode);
		BlowfishEngine.initKey(key, pArray, sBox0, sBox1, sBox2, sBox3);
		hasKey = true;
		hasIv = true;
	}
	@Override
	protected void process() throws Exception
	{
		// Modes 3 and 4 select decryption; any other mode value encrypts.
		if ((mode == 4) || (mode == 3))
			BlowfishEngine.decrypt(block, pArray, sBox0, sBox1, sBox2, sBox3);
		else
			BlowfishEngine.encrypt(block, pArray, sBox0, sBox1, sBox2, sBox3);
	}
}
