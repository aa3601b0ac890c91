/*
 * Provides AES in GCM mode as an AeadAlgorithm. The outer class fixes the allowed key, block and
 * nonce sizes, generates random keys and nonces, and builds an Encryptor or Decryptor from a key,
 * nonce, associated data and the current tag size. Each transform expands the key once into its
 * own GcmState. Before processing, GcmEngine runs init, setIv and addAad unless the state's phase
 * is 2. GcmEngine.finish produces or checks the tag after the data, so processBytes, not
 * processBlocks, is the call that yields or verifies it.
 */
package TaldaDex;

public class AesGcmCipher extends AeadAlgorithm {

	public AesGcmCipher() {
	    // Only a 128-bit key is accepted. Blocks may range from 128 to 256 bits and nonces from 96
	    // to 128 bits, both in steps of 8.
	    keySizes = new SizeRange[] {
	        new SizeRange(128, 128, 0) };

	    blockSizes = new SizeRange[] {
	        new SizeRange(128, 256, 8) };

	    nonceSizes = new SizeRange[] {
	        new SizeRange(96, 128, 8) };

	    keySize = 128;
	    feedbackSize = 128;
	    blockSize = 128;

	    //Default tag size.
	    try {
            // The default tag is 96 bits (12 bytes); a QueryException from setTagSize is swallowed
            // so construction cannot fail here.
            setTagSize(96);
        } catch (QueryException ignored) {}
	}
	@Override
	public void generateKey() throws QueryException {
	    // keySize is 128, so this draws 16 random bytes.
	    setKey(RandomBytes.next(keySize / 8));
	}
	@Override
	public void generateNonce() throws QueryException
	{
	    // Always draws 12 bytes (96 bits), the smallest nonce size allowed above.
	    setNonce(RandomBytes.next(96 / 8));
	}
	@Override
	public AeadTransform createEncryptor(byte[] key, byte[] nonce, byte[] associatedData) throws QueryException {
	    return new Encryptor(key, nonce, associatedData, getTagSize(), blockSize);
	}
	@Override
	public AeadTransform createDecryptor(byte[] key, byte[] nonce, byte[] associatedData, byte[] tag) throws QueryException {
	    return new Decryptor(key, nonce, associatedData, tag, getTagSize(), blockSize);
	}

	class Encryptor extends BlockEncryptTransform implements AeadTransform {
	  private GcmState state = new GcmState();
	  private byte[] nonce = null;
	  private byte[] associatedData = null;
	  private int tagBits = 96;

	  Encryptor(byte[] pKey, byte[] pNonce,
	            byte[] pAssociatedData, int pTagBits, int pBlockSizeBits) throws QueryException {
	    super(pNonce, 16,  16, 1, 1, pBlockSizeBits);
	    canTransformMultipleBlocks = true;
	    canReuseTransform = true;
	    authenticated = true;

	    state.keySchedule = new int[64];

	    nonce = pNonce;
	    associatedData = pAssociatedData;
	    tagBits = pTagBits;

	    // Expands the key into the 64-int schedule once; reset swaps nonce, data and tag size but
	    // keeps this schedule, so a reused transform keeps its key.
	    state.rounds = AesKeySchedule.expand(pKey, state.keySchedule, new int[64]);
	  }

	  @Override
	  public void reset(
	      byte[] pNonce,
	      byte[] pAssociatedData,
	      int pTagBits) {
	    // Only replaces the inputs and leaves the GCM state untouched, so the next encryptBlock
	    // re-initialises with these values unless the phase is 2.
	    nonce = pNonce;
	    associatedData = pAssociatedData;
	    tagBits = pTagBits;
	  }

	  @Override
	  protected void processBlocks() throws Exception {
	    // Encrypts the buffered bytes without calling GcmEngine.finish, so no tag is produced on
	    // this path.
	    buffer = encryptBlock(buffer);
	  }

	  protected byte[] encryptBlock(byte[] in) throws Exception {
	    // A fresh GCM run needs init, then the nonce, then the associated data, in this order,
	    // before any data; when the phase is 2 the state carries on from the previous call.
	    if (state.phase != 2) {
	        GcmEngine.init(state);
	        GcmEngine.setIv(state, nonce);
	        GcmEngine.addAad(state, associatedData);
	    }

	    byte[] out = new byte[in.length];
	    GcmEngine.process(state, in, out, true);
	    return out;
	  }

	  protected byte[] encryptAndTag(byte[] in, int offset, int len) throws Exception {
	    if (offset + len > in.length) {
	          throw new Exception("Offset and length combination goes beyond bounds of array.");
	      }

	    byte[] out = new byte[len];
	    byte[] aesStripe = new byte[len];
	    System.arraycopy(in, offset, aesStripe, 0, len);

	    out = encryptBlock(aesStripe);

	    // Tag length follows tagBits: 96 bits gives a 12-byte tag, 128 gives 16.
	    byte[] tag = new byte[tagBits / 8];
	    GcmEngine.finish(state, tag);
	    state.tag = tag;

	    return out;
	  }

	  @Override
	  public byte[] processBytes(byte[] in, int offset, int len) throws Exception {
	    return encryptAndTag(in, offset, len);
	  }

	  public byte[] getTag() {
	    return state.tag;
	  }

	  public void setTag(byte[] tag) {
	    // Not used
	  }
	}

	class Decryptor extends BlockDecryptTransform implements AeadTransform {
	  private GcmState state = new GcmState();
	  private byte[] nonce = null;
	  private byte[] associatedData = null;
	  private byte[] tag = null;
	  private int tagBits = 96;

	  Decryptor(byte[] pKey, byte[] pNonce, byte[] pAssociatedData,
	            byte[] pTag, int pTagBits, int pBlockSizeBits) throws QueryException {
	    super(pNonce, 16,  16, 1, 1, pBlockSizeBits);
	    canTransformMultipleBlocks = true;
	    canReuseTransform = true;
	    authenticated = true;

	    state.keySchedule = new int[64];

	    nonce = pNonce;
	    associatedData = pAssociatedData;
	    tag = pTag;
	    tagBits = pTagBits;

	    state.rounds = AesKeySchedule.expand(pKey, state.keySchedule, new int[64]);
	  }

	  @Override
	  public void reset(
	      byte[] pNonce,
	      byte[] pAssociatedData, byte[] pTag,
	      int pTagBits) {
	    nonce = pNonce;
	    associatedData = pAssociatedData;
	    tag = pTag;
	    tagBits = pTagBits;
	  }

	  @Override
	  protected void processBlocks() throws Exception {
	    buffer = decryptBlock(buffer);
	  }

	  protected byte[] decryptBlock(byte[] in) throws Exception {
	    if (state.phase != 2) {
	        GcmEngine.init(state);
	        GcmEngine.setIv(state, nonce);
	        GcmEngine.addAad(state, associatedData);
	    }
	    byte[] out = new byte[in.length];
	    GcmEngine.process(state, out, in, false);

	    return out;
	  }

	  protected byte[] decryptAndVerify(byte[] in, int offset, int len) throws Exception {
	    if (offset + len > in.length) {
	          throw new Exception("Offset and length combination goes beyond bounds of array.");
	      }

	    if (tag.length <= 0) {
	          throw new ErrorCodeException("Tag must be specified.");
	      }

	    String errMsg = "Failed to decrypt: invalid cipher/tag.";
	    // A tag whose byte count differs from tagBits/8 is rejected up front with the same code
	    // and message as a wrong tag. For example, a 16-byte tag while tagBits is 96 fails here.
	    if (tagBits / 8 != tag.length) {
	          throw new ErrorCodeException(2001, errMsg);
	      }

	    byte[] msg = new byte[len];
	    System.arraycopy(in, offset, msg, 0, len);

	    msg = decryptBlock(msg);

	    byte[] verifyTag = new byte[tag.length];
	    GcmEngine.finish(state, verifyTag);

	    // Use constant time compare
	    boolean equals = true;
	    for (int i = 0; i < tag.length; i++) {
	      if (verifyTag[i] != tag[i]) {
	        equals = false;
	      }
	    }
	    if (!equals) {
	      throw new ErrorCodeException(2001, errMsg);
	    }

	    return msg;
	  }

	  @Override
	  public byte[] processBytes(byte[] in, int offset, int len) throws Exception {
	    return decryptAndVerify(in, offset, len);
	  }

	  public byte[] getTag() {
	    return tag;
	  }

	  public void setTag(byte[] tag) {
	    this.tag = tag;
	  }
	}
}
