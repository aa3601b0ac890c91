package TaldaDex;

/**
 * Length of a key to derive, in bits.
 */
final class KeyLength {
	private final int bits;

	KeyLength(int bits) {
		this.bits = bits;
	}

	int getBits() {
		return bits;
	}
}
