package TaldaDex;

import java.util.Date;

/**
 * What a certificate store tells of the certificate it selected: its encoding, names, validity,
 * key and usage, thumbprints, and the private key data when the store holds one.
 */
class CertificateInfo
{
	private byte[] encoded;
	private Date effectiveDate, expirationDate;
	private String keyUsage, issuer, name, publicKeyAlgorithm, serialNumber, subject;
	private String thumbprintMD5, thumbprintSHA1, thumbprintSHA256, signatureAlgorithm, value;
	private byte[] privateKey, publicKey;
	private int publicKeyLength, usageFlags;

	public void setEncoded(byte[] encoded) { this.encoded = encoded; }
	public byte[] getEncoded() { return encoded; }
	public void setEffectiveDate(Date date) { this.effectiveDate = date; }
	public Date getEffectiveDate() { return effectiveDate; }
	public void setExpirationDate(Date date) { this.expirationDate = date; }
	public Date getExpirationDate() { return expirationDate; }
	public void setKeyUsage(String keyUsage) { this.keyUsage = keyUsage; }
	public String getKeyUsage() { return keyUsage; }
	public void setIssuer(String issuer) { this.issuer = issuer; }
	public String getIssuer() { return issuer; }
	public void setPrivateKey(byte[] privateKey) { this.privateKey = privateKey; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setPublicKey(byte[] publicKey) { this.publicKey = publicKey; }
	public byte[] getPublicKey() { return publicKey; }
	public void setPublicKeyLength(int length) { this.publicKeyLength = length; }
	public int getPublicKeyLength() { return publicKeyLength; }
	public void setPublicKeyAlgorithm(String algorithm) { this.publicKeyAlgorithm = algorithm; }
	public String getPublicKeyAlgorithm() { return publicKeyAlgorithm; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public String getSerialNumber() { return serialNumber; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getSubject() { return subject; }
	public void setUsageFlags(int flags) { this.usageFlags = flags; }
	public int getUsageFlags() { return usageFlags; }
	public void setThumbprintMD5(String t) { this.thumbprintMD5 = t; }
	public String getThumbprintMD5() { return thumbprintMD5; }
	public void setThumbprintSHA1(String t) { this.thumbprintSHA1 = t; }
	public String getThumbprintSHA1() { return thumbprintSHA1; }
	public void setThumbprintSHA256(String t) { this.thumbprintSHA256 = t; }
	public String getThumbprintSHA256() { return thumbprintSHA256; }
	public void setSignatureAlgorithm(String algorithm) { this.signatureAlgorithm = algorithm; }
	public String getSignatureAlgorithm() { return signatureAlgorithm; }
	public void setValue(String value) { this.value = value; }
	public String getValue() { return value; }

	/**
	 * The private key data (null when the store holds no private key, as a P7B file).
	 */
	public byte[] getKeyData() { return privateKey; }
}
