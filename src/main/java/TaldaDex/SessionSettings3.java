/*
 * Holds mutable connection settings, with empty-string defaults, no session and default key bytes.
 */
package TaldaDex;

class SessionSettings3
{
	public SessionHandle session = null;
	public byte[] keyBytes = ByteArrays.DEFAULT;
	public String hostName = "";
	public String userName = "";
	public String database = "";
	public String password = "";
}
