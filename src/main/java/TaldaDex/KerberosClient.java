package TaldaDex;

import java.security.Key;
import com.sun.security.jgss.ExtendedGSSContext;
import com.sun.security.jgss.InquireType;
import org.ietf.jgss.Oid;

/**
 * The Kerberos side of a SASL GSSAPI exchange: run() gets a ticket for the SPN from the KDC with
 * the user's password and makes the initial token (an AP-REQ); config("ParseAPRep=<base64>")
 * takes the server's AP-REP and completes mutual authentication; config("Base64SubKey") gives the
 * context (sub-session) key. GssapiAuthenticator seals its SASL wrap tokens with DES under that
 * key, so the krb5.conf written for the KDC asks for the des-cbc-* encryption types.
 */
class KerberosClient extends GssTokenGenerator
{
	private static final Oid KRB5 = oid("1.2.840.113554.1.2.2");
	private static final byte[] KRB5_OID_DER = { 6, 9, 42, -122, 72, -122, -9, 18, 1, 2, 2 };

	private String kdcHost = "";
	private int kdcPort = 88;
	private String user;
	private String password;
	private String spn;
	private byte[] token;

	public void setKdcHost(String host)
	{
		this.kdcHost = host;
	}

	public void setKdcPort(int port)
	{
		this.kdcPort = port;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setSpn(String spn)
	{
		this.spn = spn;
	}

	public void run()
	{
		generate(this, user, password, spn, Strings.isNullOrEmpty(kdcHost) ? null : kdcHost + ":" + kdcPort, null, null, null, false);
	}

	public byte[] getToken()
	{
		return token;
	}

	/**
	 * "ParseAPRep=<base64 AP-REP>" completes the context and returns null; "Base64SubKey" returns
	 * the context key in base64.
	 */
	public String config(String setting) throws Exception
	{
		if (context == null)
			throw new EncodingException(0, "Kerberos: no security context was started.");
		if (setting.startsWith("ParseAPRep="))
		{
			byte[] apRep = Strings.decodeBase64(setting.substring("ParseAPRep=".length()));
			// framed again as the GSS token (RFC 1964 section 1.1) the context reads
			ChunkBuffer inner = new ChunkBuffer();
			inner.write(KRB5_OID_DER);
			inner.write(new byte[] { 2, 0 });
			inner.write(apRep);
			ChunkBuffer framed = new ChunkBuffer();
			framed.writeByte(0x60);
			int length = inner.size();
			if (length < 128)
				framed.writeByte(length);
			else if (length < 256)
				framed.write(new byte[] { (byte) 0x81, (byte) length });
			else
				framed.write(new byte[] { (byte) 0x82, (byte) (length >> 8), (byte) length });
			framed.write(inner.toByteArray());
			byte[] reply = framed.toByteArray();
			context.initSecContext(reply, 0, reply.length);
			if (!context.isEstablished())
				throw new EncodingException(0, "Kerberos: the AP-REP did not complete the security context.");
			return null;
		}
		if (setting.equals("Base64SubKey"))
		{
			Key key = (Key) ((ExtendedGSSContext) context).inquireSecContext(InquireType.KRB5_GET_SESSION_KEY);
			return Strings.encodeBase64(key.getEncoded());
		}
		throw new EncodingException(0, "Kerberos: unknown setting " + setting + ".");
	}

	@Override
	protected String libdefaults()
	{
		return " allow_weak_crypto = true\n default_tkt_enctypes = des-cbc-md5 des-cbc-crc\n"
				+ " default_tgs_enctypes = des-cbc-md5 des-cbc-crc\n permitted_enctypes = des-cbc-md5 des-cbc-crc\n";
	}

	@Override
	public Oid getMechanismOid()
	{
		return KRB5;
	}

	@Override
	public Oid getContextMechanismOid()
	{
		return KRB5;
	}

	@Override
	public byte[] onToken(byte[] input)
	{
		this.token = input;
		return null;
	}

	@Override
	public void trace(String output)
	{
	}
}
