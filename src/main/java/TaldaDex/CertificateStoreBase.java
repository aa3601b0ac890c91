package TaldaDex;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.Vector;
import javax.security.auth.x500.X500Principal;

/**
 * Base of the certificate stores: the entries loaded (FieldSpec, each owned by a CertificateItem),
 * the subject and key data of the last selection, and what a certificate tells (read by the JDK's
 * X.509 certificate factory). Names are in RFC 2253 form.
 */
abstract class CertificateStoreBase
{
	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	protected final Vector entries = new Vector();
	protected String selectedSubject;
	protected byte[] selectedKeyData;

	protected X509Certificate certificateOf(FieldOwner owner)
	{
		try
		{
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(getEncoded(owner)));
		}
		catch (Exception e)
		{
			throw new ErrorCodeException(e, 271, "Cannot read certificate: " + e.getMessage());
		}
	}

	protected byte[] getEncoded(FieldOwner owner)
	{
		return ((CertificateItem) owner).content.getBytes();
	}

	protected String getSubject(FieldOwner owner)
	{
		return certificateOf(owner).getSubjectX500Principal().getName(X500Principal.RFC2253);
	}

	protected String getIssuer(FieldOwner owner)
	{
		return certificateOf(owner).getIssuerX500Principal().getName(X500Principal.RFC2253);
	}

	protected Date getEffectiveDate(FieldOwner owner)
	{
		return certificateOf(owner).getNotBefore();
	}

	protected Date getExpirationDate(FieldOwner owner)
	{
		return certificateOf(owner).getNotAfter();
	}

	/**
	 * The key usages the certificate names, comma-separated ("" when it names none).
	 */
	protected String getKeyUsage(FieldOwner owner)
	{
		boolean[] bits = certificateOf(owner).getKeyUsage();
		StringBuilder out = new StringBuilder();
		for (int i = 0; bits != null && i < bits.length && i < KEY_USAGES.length; i++)
			if (bits[i])
				out.append(out.length() > 0 ? ", " : "").append(KEY_USAGES[i]);
		return out.toString();
	}

	/**
	 * The key usage bits as flags: bit i set for usage i of RFC 5280 (digitalSignature is bit 0).
	 */
	protected int getUsageFlags(FieldOwner owner)
	{
		boolean[] bits = certificateOf(owner).getKeyUsage();
		int flags = 0;
		for (int i = 0; bits != null && i < bits.length && i < 32; i++)
			if (bits[i])
				flags |= 1 << i;
		return flags;
	}

	/**
	 * The private key of the entry; a store of certificates only has none.
	 */
	protected byte[] getPrivateKey(FieldOwner owner)
	{
		return null;
	}

	/**
	 * The SubjectPublicKeyInfo DER encoding of the key.
	 */
	protected byte[] getPublicKey(FieldOwner owner)
	{
		return certificateOf(owner).getPublicKey().getEncoded();
	}

	protected int getPublicKeyLength(FieldOwner owner)
	{
		PublicKey key = certificateOf(owner).getPublicKey();
		if (key instanceof RSAPublicKey)
			return ((RSAPublicKey) key).getModulus().bitLength();
		if (key instanceof ECPublicKey)
			return ((ECPublicKey) key).getParams().getCurve().getField().getFieldSize();
		if (key instanceof DSAPublicKey)
			return ((DSAPublicKey) key).getParams().getP().bitLength();
		return 0;
	}

	protected String getPublicKeyAlgorithm(FieldOwner owner)
	{
		return certificateOf(owner).getPublicKey().getAlgorithm();
	}

	/**
	 * The serial number in hex.
	 */
	protected String getSerialNumber(FieldOwner owner)
	{
		return certificateOf(owner).getSerialNumber().toString(16);
	}

	protected String getSignatureAlgorithm(FieldOwner owner)
	{
		return certificateOf(owner).getSigAlgName();
	}
}
