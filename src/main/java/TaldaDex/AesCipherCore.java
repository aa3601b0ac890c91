package TaldaDex;

/**
 * AES for FrameDecoder: expandKey is the AES key expansion (AesKeySchedule) and returns the
 * rounds; transformBlock encrypts one block with the key of an expanded schedule (the JDK's AES).
 */
final class AesCipherCore {
	/** The JDK cipher last made for each schedule, with the key it was made from. */
	private static final java.util.Map<int[], Object[]> CORES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	private AesCipherCore() {
	}

	static int expandKey(byte[] key, int[] schedule, int[] inverse) {
		try {
			return AesKeySchedule.expand(key, schedule, inverse);
		} catch (QueryException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	static void transformBlock(byte[] block, int[] schedule, int rounds) throws Exception {
		byte[] key = AesKeySchedule.keyOf(schedule, rounds);
		Object[] core = CORES.get(schedule);
		if (core == null || !java.util.Arrays.equals((byte[]) core[0], key)) {
			core = new Object[] { key, new JceBlockCore("AES", key) };
			CORES.put(schedule, core);
		}
		((JceBlockCore) core[1]).encrypt(block);
	}
}
