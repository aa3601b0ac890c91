package TaldaDex;

class Md5Digest extends HashBase {

	//===============================================================================
	public Md5Digest(byte[] key) throws QueryException
	{
		// Names the algorithm "MD5" and passes the key to HashBase.
		super("MD5", key);
	}
	//-----------------------------------------------

	@Override
	protected BaseDigest createDigest(String args) throws QueryException
	{
		// The args string goes unchanged to HashRegistry.createMd5.
		return HashRegistry.createMd5(args);
	}

}
