/*
 * Derives a key of a requested byte length from a seed. For each digest-sized block it hashes the
 * seed followed by a four-byte big-endian counter, then concatenates the digests and truncates the
 * last one to fit.
 */
package TaldaDex;

public class Pbkdf1KeyDerivation extends TypeConverterBase
{
	public void setHashName(String value) throws Exception
	{
		if (value == null) throw new NullParameterException("value");
		this.hashName = value;
	}
	private String hashName = "SHA1";

	public byte[] deriveKey(byte[] rgbSeed, int cbReturn) throws QueryException
	{
		if (rgbSeed == null) throw new NullParameterException("rgbSeed");

		if (cbReturn < 0) throw new IndexOutOfBoundsException("Argument cannot be neagtive (cbReturn).");
		
		byte[] result = new byte[cbReturn];
		BaseDigest hash = HashFactory.create(this.hashName);

		int cIter = 0;
		byte[] pad = new byte[4];
		// Digest size in bytes. With a 20-byte digest and cbReturn 50, the loop runs for x = 0,
		// 20, 40 with counters 0, 1, 2, and the last pass copies only 10 bytes. A cbReturn of 0
		// skips hashing.
		int hsize = (HashFactory.getHashSize(hash) / 8);
		byte[] digest = null;

		// Hash the pad and seed data
		for (int x = 0; x < cbReturn; x += hsize, cIter++)
		{
			// The pad begins as 0 and is incremented 
			// Set the pad value
			pad[0] = (byte)(cIter >> 24);
			pad[1] = (byte)(cIter >> 16);
			pad[2] = (byte)(cIter >> 8);
			pad[3] = (byte)(cIter);

			// Compute the hash
			byte[] temp = new byte[rgbSeed.length];
			hash.transformBlock(rgbSeed, 0, rgbSeed.length, temp, 0);
			hash.transformFinalBlock(pad, 0, 4);

			digest = HashFactory.getHash(hash);	
			
			if (hsize <= (cbReturn - x))
				System.arraycopy(digest, 0, result, x, hsize);
			else
				System.arraycopy(digest, 0, result, x, cbReturn - x);
			// Resets the hash so the next block's digest covers only its own seed and counter.
			hash.initialize();
		}
		return result;
	}
}
