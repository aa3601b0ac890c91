/*
 * Hashes data with two digests at once and returns both results joined into one array. update
 * feeds each block to both digests, and digest finalizes both with an empty block, then writes the
 * first hash followed by the second. initialize must run before either method, and the constructor
 * calls it.
 */
package TaldaDex;

public class CombinedDigest extends BaseDigest {

  private BaseDigest firstDigest;

  private BaseDigest secondDigest;

  public CombinedDigest() {
    hashSize = 288;
    try {
      this.initialize();
    } catch (Exception e) {
    }
  }

  @Override
  protected void update(byte[] data, int offset, int length) throws QueryException {
    if (data == null) {
      throw new NullParameterException("data");
    }
    firstDigest.transformBlock(data, offset, length, data, offset);
    secondDigest.transformBlock(data, offset, length, data, offset);
  }

  @Override
  protected byte[] digest() throws QueryException {
    byte[] lastBlock = new byte[0];
    firstDigest.transformFinalBlock(lastBlock, 0, lastBlock.length);
    secondDigest.transformFinalBlock(lastBlock, 0, lastBlock.length);
    byte[] firstHash = HashRegistry.hashOf(firstDigest);
    byte[] secondHash = HashRegistry.hashOf(secondDigest);

    // hashSize 288 gives a 36-byte array, which holds the two hashes side by side when they total
    // 36 bytes, such as 16 then 20.
    hashValue = new byte[hashSize / 8];

    System.arraycopy(firstHash, 0, hashValue, 0, firstHash.length);
    System.arraycopy(secondHash, 0, hashValue, firstHash.length, secondHash.length);
    return hashValue;
  }

  @Override
  public void initialize() throws QueryException {
    firstDigest = new Md5Digest(null);
    secondDigest = BaseDigest.create("SHA1");
  }
}
