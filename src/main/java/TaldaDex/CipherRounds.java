package TaldaDex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * IDEA for KeyScheduleBlockCipher, both steps BouncyCastle's IDEA: scheduleKey gives the 52
 * encryption subkeys of a 16-byte key, processBlock runs the IDEA rounds with the subkeys given
 * on one 8-byte block.
 */
final class CipherRounds {
	private static final IDEAEngine ENGINE = new IDEAEngine();
	private static final Method ROUNDS;
	private static final Field WORKING_KEY;

	static {
		try {
			ROUNDS = IDEAEngine.class.getDeclaredMethod("ideaFunc", int[].class, byte[].class, int.class, byte[].class, int.class);
			ROUNDS.setAccessible(true);
			WORKING_KEY = IDEAEngine.class.getDeclaredField("workingKey");
			WORKING_KEY.setAccessible(true);
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private CipherRounds() {
	}

	static int[] scheduleKey(byte[] key) {
		IDEAEngine e = new IDEAEngine();
		e.init(true, new KeyParameter(key));
		try {
			return ((int[]) WORKING_KEY.get(e)).clone();
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException("IDEA key schedule is not available.", ex);
		}
	}

	static void processBlock(byte[] block, int[] subkeys) throws Exception {
		ROUNDS.invoke(ENGINE, subkeys, block, 0, block, 0);
	}
}
