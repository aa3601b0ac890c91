package TaldaDex;

/**
 * Triple-DES style cipher with 8-byte blocks, built from two or three 8-byte key parts.
 */
class KeyedBlockCipher2 extends BlockCipherBase {
	private int[] keyWords1 = new int[32];
	private int[] keyWords2 = new int[32];
	private int[] keyWords3 = new int[32];

	KeyedBlockCipher2(byte[] key, byte[] iv, int cipherMode, int paddingMode, int direction) {
		super(iv, 8, 8, cipherMode, paddingMode, direction);

		DesKeySchedule.expand(key, 0, this.keyWords1);
		DesKeySchedule.expand(key, 8, this.keyWords2);
		// A key of 24 bytes gives three distinct schedules; any other length uses the first 16
		// bytes only.
		if (key.length == 24) {
			this.keyWords3 = new int[32];
			DesKeySchedule.expand(key, 16, this.keyWords3);
		} else {
			// without a third key part the first schedule is used again
			this.keyWords3 = this.keyWords1;
		}
		this.keySet = true;
		this.ready = true;
	}

	@Override
	protected void transform() throws Exception {
		// Modes 3 and 4 decrypt; every other mode encrypts.
		if ((this.mode == 4) || (this.mode == 3)) {
			DesEde.decryptBlock(this.block, this.keyWords1, this.keyWords2, this.keyWords3);
		} else {
			DesEde.encryptBlock(this.block, this.keyWords1, this.keyWords2, this.keyWords3);
		}
	}
}
