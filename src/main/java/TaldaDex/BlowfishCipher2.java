/*
 * Runs Blowfish-style block work through BlowfishEngine on 8-byte blocks. The constructor hands
 * the IV, mode and padding to BlockCipherMode2, then lets initKey fill the 18-entry array k and
 * four 256-entry tables from the key. processBlock then applies that state to the inherited block.
 */
package TaldaDex;

class BlowfishCipher2 extends BlockCipherMode2 {
	private int[] s1; // [256];
	private int[] s2; // [256];
	private int[] s3; // [256];
	private int[] s4; // [256];

	private int[] k; // [18];

	// Constructor
	BlowfishCipher2(byte[] symKey, byte[] initVector, int blockCipherMode, int padding, int direction) {
	
		// Base init.
		super(initVector, 8, 8, blockCipherMode, padding, direction);

		// Set defaults
		s1 = new int[256];
		s2 = new int[256];
		s3 = new int[256];
		s4 = new int[256];

		k = new int[18];

		// Load the key material
		BlowfishEngine.initKey(symKey, k, s1, s2, s3, s4);

		
		_isEncode = true;
		_isDecode = true;
	}

	@Override
	protected void processBlock() throws Exception {
		// Operations 3 and 4 decrypt; every other value encrypts.
		switch (operation) {
			case 4:
			case 3:
				BlowfishEngine.decryptBlock(block, k, s1, s2, s3, s4);
			break;
			default:
				BlowfishEngine.encryptBlock(block, k, s1, s2, s3, s4);
			break;
		}
	}
}
