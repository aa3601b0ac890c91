package TaldaDex;

/**
 * A store of certificates loaded from a file or its content (fileType 11: the content is the
 * file's path), from which one certificate is selected by subject or fingerprint.
 */
interface CertificateStore
{
	void load(int fileType, byte[] fileContent, String user);

	CertificateInfo selectCertificate(String identity, byte[] fingerprint);
}
