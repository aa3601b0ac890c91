package TaldaDex;

/**
 * A range of legal sizes in bits: min to max in steps of step (step 0: min only).
 */
public class SizeRange {
	private final int min;
	private final int max;
	private final int step;

	public SizeRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getStep() {
		return step;
	}

	public boolean contains(int bits) {
		if (bits < min || bits > max)
			return false;
		return step == 0 ? bits == min : (bits - min) % step == 0;
	}

	/**
	 * True when one of the ranges holds bits; a null table allows any size.
	 */
	public static boolean anyContains(SizeRange[] ranges, int bits) {
		if (ranges == null)
			return true;
		for (SizeRange r : ranges)
			if (r != null && r.contains(bits))
				return true;
		return false;
	}
}
