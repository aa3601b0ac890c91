/*
 * Host-key entry made from a session's host name and key text; applyKeyAlgorithm names the
 * algorithm "ssh-ed25519" for curve 3, otherwise "ssh-ed448", and stores the encoded key.
 */
package TaldaDex;

class SshHostKey extends HostKeyEntry
{
	public SshHostKey(SshSessionInfo info, String pKey)
	{
		this(info, 3, pKey);
	}

	public SshHostKey(SshSessionInfo info, int type, String pKey)
	{
		super(type, info.getHostName(), null, "", pKey);
	}

	public static void applyKeyAlgorithm(EdDsaPublicKey pPublicKey, SshSessionInfo info)
	{
		if ((pPublicKey == null) || (info == null)) {
			return;
		}
		info.setKeyAlgorithm(pPublicKey.curve == 3 ? "ssh-ed25519" : "ssh-ed448");
		info.setHostKey(pPublicKey.encoded);
	}
}
