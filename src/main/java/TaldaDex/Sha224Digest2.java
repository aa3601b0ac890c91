/*
 * A 224-bit digest on Sha2DigestBase. reset loads its own starting state after the base reset, and
 * the constructor runs reset once and discards any exception. clone copies state into a fresh
 * instance through copyTo.
 */
package TaldaDex;

public class Sha224Digest2 extends  Sha2DigestBase {
	// Constructor
	public Sha224Digest2() {
		digestBits = 224;

		// Reset memory and indicate ready.
		try {
			reset();
		} catch (Exception e) {
		}
		;
	}// end constructor

	
	@Override
	public Object clone() throws CloneNotSupportedException {
		Sha224Digest2 clone = new Sha224Digest2();
		copyTo(clone);

		return clone;
	}//end clone

	@Override
	public void reset() throws QueryException{
		super.reset();

		// These eight words are the SHA-224 initial hash values, assigned after super.reset()
		// returns.
		state[0] = 0xc1059ed8;
		state[1] = 0x367cd507;
		state[2] = 0x3070dd17;
		state[3] = 0xf70e5939;
		state[4] = 0xffc00b31;
		state[5] = 0x68581511;
		state[6] = 0x64f98fa7;
		state[7] = 0xbefa4fa4;		
	}// reset
}
