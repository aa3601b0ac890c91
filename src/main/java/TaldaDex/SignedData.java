package TaldaDex;

import java.util.Vector;

/**
 * PKCS#7/CMS SignedData (RFC 5652) as a certificate store reads and builds it: the encapsulated
 * content (type and content, each possibly marked absent) and the certificates
 * (CertificateItem).
 */
class SignedData
{
	final ContentInfo encapContent = new ContentInfo();
	final Vector<CertificateItem> certificates = new Vector<CertificateItem>();

	SignedData()
	{
		encapContent.content = new ContentWrapper();
	}
}
