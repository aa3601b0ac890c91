package TaldaDex;

import javax.crypto.Cipher;

/**
 * Working state of one GCM message: the AES key schedule and rounds, the phase (0 not started,
 * 1 nonce and associated data given, 2 data under way), and the tag once made.
 */
class GcmState {
	int[] keySchedule = null;
	int rounds = 0;
	int phase = 0;
	byte[] tag = null;

	Cipher main = null;
	Cipher shadow = null;
	Boolean encrypting = null;
	byte[] fullTag = null;
}
