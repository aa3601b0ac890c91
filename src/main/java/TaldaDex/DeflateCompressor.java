/*
 * Compresses input with LZ77-style matching for deflate. Input is copied into a 65535-byte sliding
 * window, and each 3-byte string is indexed in hash chains: head holds the latest position for
 * each hash and prev links back to earlier ones. Each position is tallied to the block encoder as
 * a literal or as a length/distance match. deflate drives the work: it drains pending output
 * first, refills the window and compresses while at least 257 bytes of lookahead remain. It
 * processes the tail only when flushing or finishing, writing encoded blocks into the pending
 * buffer, which readPending copies out.
 */
package TaldaDex;

class DeflateCompressor extends DeflaterBase {
	/**
	 * Maximum number of hash-chain steps per level; setLevel picks entry level - 1.
	 */
	private int[] chainLimits = new int[6];
	BlockEncoder encoder;
	int maxChain = 80;
	int maxMatch;
	/**
	 * Number of chain heads, matching the 14-bit mask in hash, so hash values fall in 0..16383.
	 */
	public static int HASH_SIZE = 1 << 14;
	/**
	 * Positions are stored as shorts and read back with & 0xFFFF, so -1 (0xFFFF) marks an empty
	 * link.
	 */
	short[] head;
	short[] prev;
	int matchLen;
	int matchPos;

	/**
	 * Clamps the level to 1..6, so level 0 behaves as 1 and level 9 as 6, which has a chain limit
	 * of 1000.
	 */
	public void setLevel(int level) {
		if (level < 1)
			level = 1;
		if (level > 6)
			level = 6;
		maxChain = chainLimits[level - 1];
	}

	private int hash(int b1, int b2, int b3) {
		// Signed bytes are sign-extended, but the mask keeps the index within head. For example,
		// bytes 1, 2, 3 give 64 ^ 16 ^ 3 = 83.
		return ((b1 << 6) ^ (b2 << 3) ^ b3) & 0x3fff;
	}

	/**
	 * Pushes strStart onto the front of its hash chain and links the previous head behind it.
	 */
	private void insertString(int b1, int b2, int b3, int strStart) {
		int hashValue = hash(b1, b2, b3);
		short previousHead = head[hashValue];
		head[hashValue] = (short)strStart;
		prev[strStart] = previousHead;
	}

	/**
	 * Rebases chain positions after the window data moved down by elements bytes. Heads that point
	 * below the cut become empty and the others are reduced, and prev entries move down to line up
	 * with the copied data.
	 */
	private void slideWindow(int elements) {
		// the start of the window was shifted by 'elements' bytes
		for (int i = 0; i < HASH_SIZE; ++i) {
			int e = head[i] & 0xFFFF;
			if (e != 0xFFFF) {
				if (e < elements)
					head[i] = -1;
				else
					head[i] -= (short) elements;
			}
		}

		for (int i = elements; i < strStart; ++i) {
			int n = prev[i] & 0xFFFF;
			if (n != 0xFFFF && n >= elements)
				prev[i - elements] = (short) (n - elements);
			else
				prev[i - elements] = -1;
		}
	}

	public DeflateCompressor() {
		chainLimits[0] = 6;
		chainLimits[1] = 20;
		chainLimits[2] = 45;
		chainLimits[3] = 80;
		chainLimits[4] = 200;
		chainLimits[5] = 1000;
		encoder = new BlockEncoder();
		pending = new PendingBuffer();
		flushState = 0;
		totalBytes = 0L;
		this.window = new byte[65535];
		strStart = 0;
		windowEnd = 0;
		head = new short[HASH_SIZE];
		for (int i = 0; i < HASH_SIZE; ++i) {
			head[i] = -1;
		}
		prev = new short[65535];
		for (int i = 0; i < 65535; ++i) {
			prev[i] = -1;
		}

		reset();
	}

	@Override
	public void reset() {
		super.reset();
		encoder.reset();

		for (int i = 0; i < HASH_SIZE; ++i) {
			head[i] = -1;
		}
		for (int i = 0; i < 65535; ++i) {
			prev[i] = -1;
		}
	}

	/**
	 * Walks the chain from head[hashIndex] and compares each candidate with the string at strStart
	 * + offset. A candidate is compared in full only if its byte at the current best length
	 * matches. The walk stops at an empty link, a candidate more than 32768 bytes back, the end of
	 * the chain budget, or a match of maxMatch, leaving the best result in matchLen and matchPos.
	 * matchLen is not reset here, so callers set it first.
	 */
	private void longestMatch(int hashIndex, int offset) {
		int chainLength = maxChain;
		int curMatch = head[hashIndex] & 0xFFFF;
		int curPos = strStart + offset;

		for (; curMatch != 0xFFFF && curMatch >= curPos - 32768; curMatch = prev[curMatch] & 0xFFFF) {
			if (chainLength-- <= 0)
				break;

			if (window[curMatch + matchLen] == window[curPos + matchLen]) {
				int tmpLen;
				for (tmpLen = 0; tmpLen < maxMatch && window[curMatch + tmpLen] == window[curPos + tmpLen]; ++tmpLen) {
				}
				if (tmpLen > matchLen) {
					matchLen = tmpLen;
					matchPos = curMatch;
					if (tmpLen == maxMatch)
						return;
				}
			}
			if (--chainLength == 0) {
				prev[curMatch] = -1;
				return;
			}
		}
	}

	private boolean deflateBlock(boolean noFlush) {
		// Leaving 259 bytes of lookahead keeps 258-byte comparisons and the hash reads at strStart
		// + 1..3 within filled window data.
		int strEnd = windowEnd - 257 - 2;
		boolean bFlush;
		maxMatch = 258;
		while (strStart < strEnd) {
			int curRun = this.hash(window[strStart], window[strStart + 1], window[strStart + 2]);
			matchLen = 0;
			if (head[curRun] != -1) {
				longestMatch(curRun, 0);
			}

			// Lazy evaluation: the search is repeated one byte later before the match is
			// committed. Because matchLen still holds the current length, only a strictly longer
			// match replaces it.
			if (matchLen > 2) {
				// Backup the current record
				int tmpMatchLen = matchLen;
				int tmpRun = this.hash(window[strStart + 1], window[strStart + 2], window[strStart + 3]);

				if (head[tmpRun] != -1) {
					longestMatch(tmpRun, 1);
					// A longer match starts at the next byte: emit the current byte as a literal.
					if (tmpMatchLen < matchLen) {
						insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
						if (encoder.tallyLiteral(window[strStart++] & 0xFF))
							return true;
					}
				}

				insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
				// The distance is measured back from the current position to the absolute match
				// position.
				bFlush = encoder.tallyMatch(matchLen, strStart - matchPos);

				int bLen = strStart + matchLen;
				strStart++;
				// On a flush request, the bytes covered by the match are skipped without being
				// indexed so the block can be emitted at once.
				if (bFlush) {
					strStart = bLen;
					return true;
				}

				// Indexes every further position covered by the match so later strings can refer
				// back to them.
				while (strStart < bLen) {
					int hashValue = this.hash(window[strStart], window[strStart + 1], window[strStart + 2]);
					short curMatch = head[hashValue];
					head[hashValue] = (short)strStart;
					prev[strStart] = curMatch;
					strStart++;
				}
			} else {
				int hashValue = hash(window[strStart], window[strStart + 1], window[strStart + 2]);
				short curMatch = head[hashValue];
				head[hashValue] = (short)strStart;
				prev[strStart] = curMatch;
				bFlush = encoder.tallyLiteral(window[strStart++] & 0xFF);
			}
			if (bFlush) {
				return true;
			}
		}
		// With noFlush, the tail of fewer than 259 bytes stays in the window to wait for more
		// input.
		if (noFlush)
			return false;

		deflateFinal();
		return true;
	}

	/**
	 * Processes the tail with maxMatch capped to the bytes left, so 100 remaining bytes allow a
	 * match of at most 100. The last bytes, too few to hash, are emitted as literals.
	 */
	private void deflateFinal() {
		boolean bFlush;

		while (strStart < windowEnd - 2) {
			int match_head = this.hash(window[strStart], window[strStart + 1], window[strStart + 2]);
			matchLen = 0;

			if (head[match_head] != -1) {
				maxMatch = windowEnd - strStart < 258 ? windowEnd - strStart : 258;
				longestMatch(match_head, 0);
			}

			insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);

			int bLen;
			if (matchLen < 3) {
				bFlush = encoder.tallyLiteral(window[strStart++] & 0xFF);
			} else {
				bFlush = encoder.tallyMatch(matchLen, strStart - matchPos);
				bLen = strStart + matchLen;
				for (++strStart; strStart < bLen; ++strStart) {
					// Positions within 2 bytes of the end cannot form a 3-byte hash, so they are
					// not indexed.
					if (strStart < windowEnd - 2)
						insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
				}
			}
			if (bFlush)
				return;
		}
		while (strStart < windowEnd) {
			if (encoder.tallyLiteral(window[strStart++] & 0xFF))
				return;
		}
	}

	/**
	 * When the new input would not fit and more than 32768 bytes precede strStart, the window
	 * shifts so that exactly 32768 bytes of history remain; for example, strStart 40000 gives a
	 * shift of 7232. As much input as fits is then appended.
	 */
	private void fillWindow() {
		if (windowEnd + inputEnd - inputPos >= 65535 && strStart > 32768) {
			int shift = strStart - 32768;
			System.arraycopy(window, shift, window, 0, windowEnd - shift);
			slideWindow(shift);
			strStart -= shift;
			windowEnd -= shift;
		}
		int more = Math.min(65535 - windowEnd, inputEnd - inputPos);
		System.arraycopy(input, inputPos, window, windowEnd, more);
		windowEnd += more;
		inputPos += more;
	}

	@Override
	public int deflate(byte[] buffer, int offset, int count) throws DeflateException {
		// Output left over from an earlier block is handed out before any new compression.
		if (!pending.isDrained())
			return readPending(buffer, offset, count);

		if (inputPos < inputEnd)
			fillWindow();

		// With at least 257 bytes ahead, compression runs until the encoder asks for a flush, and
		// a non-final block is then emitted.
		if (strStart + 257 <= windowEnd && deflateBlock(true)) {
			encoder.flushBlock(pending, false);
			encoder.reset();
			return readPending(buffer, offset, count);
		}

		// The tail is processed only when flushState is 1 or 3 and needsInput() is true. State 2
		// only drains what is left, and every other case returns 0.
		if (flushState != 1 && flushState != 3 || !needsInput()) {
			if (flushState == 2)
				return readPending(buffer, offset, count);
			return 0;
		}

		deflateBlock(false);

		// If the encoder stopped before the end of the window, a non-final block is emitted and
		// the next call continues the tail.
		if (strStart != windowEnd) {
			encoder.flushBlock(pending, false);
			encoder.reset();
			return readPending(buffer, offset, count);
		}

		// State 1 writes the final block, finishes the pending output and moves to 2. State 3
		// writes a non-final block and returns to 0.
		encoder.flushBlock(pending, flushState == 1);
		encoder.reset();
		if (flushState == 1)
			pending.finish();
		flushState = flushState == 1 ? 2 : 0;
		return readPending(buffer, offset, count);
	}
}
