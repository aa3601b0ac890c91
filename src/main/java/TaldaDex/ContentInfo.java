package TaldaDex;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * A PKCS#7/CMS ContentInfo (RFC 5652): its content type and content. decode reads the DER form
 * with BouncyCastle's ASN.1 parser; SignedData content is taken apart into a SignedData with its
 * certificates, other content is kept as DER bytes.
 */
class ContentInfo
{
	final OidElement contentType = new OidElement();
	ContentWrapper content;

	/**
	 * Reads DER; malformed data is ErrorCodeException 271.
	 */
	public void decode(byte[] der)
	{
		try
		{
			org.bouncycastle.asn1.pkcs.ContentInfo info =
					org.bouncycastle.asn1.pkcs.ContentInfo.getInstance(ASN1Primitive.fromByteArray(der));
			contentType.oid = info.getContentType().getId();
			content = new ContentWrapper();
			ASN1Encodable value = info.getContent();
			if (value == null)
				content.setPresent(false);
			else if (PKCSObjectIdentifiers.signedData.equals(info.getContentType()))
				content.value = readSignedData(org.bouncycastle.asn1.pkcs.SignedData.getInstance(value));
			else
				content.value = value.toASN1Primitive().getEncoded(ASN1Encoding.DER);
		}
		catch (Exception e)
		{
			throw new ErrorCodeException(e, 271, "Blob is not a correct PKCS7 structure: " + e.getMessage());
		}
	}

	private static SignedData readSignedData(org.bouncycastle.asn1.pkcs.SignedData source) throws Exception
	{
		SignedData sd = new SignedData();
		org.bouncycastle.asn1.pkcs.ContentInfo encap = source.getContentInfo();
		sd.encapContent.contentType.oid = encap.getContentType().getId();
		sd.encapContent.content.setPresent(encap.getContent() != null);
		if (source.getCertificates() != null)
		{
			for (ASN1Encodable cert : source.getCertificates())
			{
				CertificateItem item = new CertificateItem();
				item.content = new RawElement();
				item.content.setBytes(cert.toASN1Primitive().getEncoded(ASN1Encoding.DER));
				sd.certificates.add(item);
			}
		}
		return sd;
	}
}
