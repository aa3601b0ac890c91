/*
 * Loads certificates from a PKCS#7 blob, given as DER bytes, as text between BEGIN and END PKCS7
 * tags, or as a file path, into the inherited entries vector ordered along issuer links.
 * selectCertificate then picks one entry by identity text or encoded bytes and copies its details
 * into a CertificateInfo, recording selectedSubject and selectedKeyData. The two static helpers
 * build or extend a ContentInfo whose SignedData carries raw certificate bytes.
 */
package TaldaDex;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class Pkcs7CertificateStore extends CertificateStoreBase implements CertificateStore
{
	
	protected Pkcs7CertificateStore()
	{
	}
	
	@Override
	public void load(int fileType, byte[] fileContent, String user) 
	{
		if (fileType == 11)
		{
			// With fileType 11 the content bytes name a file, which is read whole in 64 KiB chunks
			// and then parsed like inline content.
			File file = new File(ByteUtil.bytesToString(fileContent));
			if (!file.exists())
				throw new ErrorCodeException(303, "Could not open file (" + file.getName() + ").");
			ByteArrayBuilder data = new ByteArrayBuilder();
			byte[] buffer = new byte[65536];
			int read = 0;
			try
			{
				FileInputStream strm = new FileInputStream(file);
				while ((read = strm.read(buffer)) > 0)
					data.append(buffer, 0, read);
				strm.close();
			}
			catch (Exception ex)
			{
				throw new ErrorCodeException(305, "Could not read file (" + file.getName() + ").");
			}
			fileContent = data.toByteArray();
		}
		
		// check if it is a base64 encoded string
		byte[] beginTag =  ByteUtil.stringToBytes("-----BEGIN PKCS7-----");
		byte[] endTag =  ByteUtil.stringToBytes("-----END PKCS7-----");
		
		// The begin tag must sit at byte 0; anything else is passed to parseCertificates as
		// binary.
		if (ByteArrayBuilder.regionMatches(beginTag, 0, fileContent, 0, beginTag.length))
		{
			int i = beginTag.length;
			
			// skip whitespace up to encoded data
			while (i < fileContent.length && (fileContent[i] == 13 || fileContent[i] == 10))
				++i;
			
			// find end tag
			int end = ByteArrayBuilder.indexOf(fileContent, endTag);
			if (end < 0)
				throw new ErrorCodeException(0, "Cannot find '" + "-----END PKCS7-----" + "' in the P7B file.");
			// Example: tag, CR LF, four base64 characters, CR LF, end tag puts i at 23 and the end
			// tag at 29; stepping back over 28 and 27 leaves end at 26, so the slice holds exactly
			// the four characters.
			end--;
			while (end >= 0 && (fileContent[end] == 13 || fileContent[end] == 10))
				end--;

			fileContent = ByteUtil.decodeBase64(ByteUtil.slice(fileContent, i, end - i + 1));
		}
		
		parseCertificates(fileContent);
	}
	
	private void parseCertificates(byte[] blob)
	{
		ContentInfo fs = new ContentInfo();
		fs.decode(blob);
		// Anything other than SignedData inside the ContentInfo is rejected with 271.
		if (!(fs.content.value instanceof SignedData))
			throw new ErrorCodeException(271, "Blob is not a correct PKCS7 structure.");
		SignedData sd = (SignedData)fs.content.value;
		for (int i = 0; i < sd.certificates.size(); i++)
		{
			FieldSpec fieldSpec = new FieldSpec();
			fieldSpec.owner = (CertificateItem)sd.certificates.get(i);
			fieldSpec.name = getSubject(fieldSpec.owner);
			// Entries are appended, so each load adds to any entries already held.
			entries.add(fieldSpec);
		}
		
		// make chain ordered by cert owner
		orderChain(entries);
	}

	/**
	 * Starting from the first entry, prepends each entry whose subject is the current issuer, then
	 * appends each entry issued by the last one, so leaf L issued by I, issued by self-signed R,
	 * becomes R, I, L. Only entries linked into this chain are put back into the vector.
	 */
	private void orderChain(Vector toBeOrdered)
	{
		if (toBeOrdered.size() <= 1)
			return;
		
		Vector ordered = new Vector();
		
		FieldSpec currentFS = (FieldSpec)toBeOrdered.get(0);
		toBeOrdered.removeElementAt(0);
		ordered.add(currentFS);
		
		// go up
		while ((currentFS = findNext(currentFS, toBeOrdered, true)) != null)
			ordered.insertElementAt(currentFS, 0);
		
		// go down
		currentFS = (FieldSpec)ordered.get(ordered.size() - 1);
		while ((currentFS = findNext(currentFS, toBeOrdered, false)) != null)
			ordered.add(currentFS);	
		
		// rebuild vector
		toBeOrdered.clear();
		for (int i = 0; i < ordered.size(); i++)
			toBeOrdered.add(ordered.get(i));
	}
	
	private FieldSpec findNext(FieldSpec currentFS, Vector remaining, boolean goUp)
	{
		String currentDN = getSubject(currentFS.owner);
		String currentIssuerDN = getIssuer(currentFS.owner);
		
		if (goUp)
		{
			for (int i = 0; i < remaining.size(); i++)
			{
				FieldSpec fs = (FieldSpec)remaining.get(i);
				if (currentIssuerDN.equals(getSubject(fs.owner)))
				{
					// Removing the match keeps an entry from being used twice, which also ends the
					// upward walk at a self-signed root.
					remaining.removeElementAt(i);
					return fs;
				}
			}
		}
		else
		{
			for (int i = 0; i < remaining.size(); i++)
			{
				FieldSpec fs = (FieldSpec)remaining.get(i);
				if (currentDN.equals(getIssuer(fs.owner)))
				{
					remaining.removeElementAt(i);
					return fs;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public CertificateInfo selectCertificate(String identity, byte[] fingerprint)
	{
		FieldSpec spec = null;
		String dn = null;
		for (int i = 0; i < entries.size(); i++)
		{
			FieldSpec fs = (FieldSpec)entries.get(i);
			dn = getSubject(fs.owner);
			// Later entries override earlier ones: * ends on the last entry, an exact or
			// normalized name match replaces the choice, and a substring match counts only while
			// nothing is chosen yet; fingerprint is compared with the whole encoded certificate,
			// not a hash of it.
			if (identity.equals("*"))
				spec = fs;
			else if (ByteUtil.sameText(dn, identity) || ByteUtil.sameText(CertUtil.normalizeName(dn), CertUtil.normalizeName(identity)))
				spec = fs;
			else if (spec == null && (dn.toLowerCase().indexOf(identity.toLowerCase()) > -1 || CertUtil.normalizeName(dn).toLowerCase().indexOf(CertUtil.normalizeName(identity.toLowerCase())) > -1))
				spec = fs;
			// if fingerprint is specified then fingerprint match has priority
			if (ByteUtil.bytesEqual(fingerprint, getEncoded(fs.owner)))
				spec = fs;
		}
		
		CertificateInfo cert = new CertificateInfo();
		if (spec != null)
		{
            selectedSubject = getSubject(spec.owner);
            byte[] certBytes = getEncoded(spec.owner);
            cert.setEncoded(certBytes);
            cert.setEffectiveDate(getEffectiveDate(spec.owner));
            cert.setExpirationDate(getExpirationDate(spec.owner));
    		cert.setKeyUsage(getKeyUsage(spec.owner));
    		cert.setIssuer(getIssuer(spec.owner));
    		cert.setPrivateKey(getPrivateKey(spec.owner));
    		cert.setName(spec.name);
    		cert.setPublicKey(getPublicKey(spec.owner));
    		cert.setPublicKeyLength(getPublicKeyLength(spec.owner));
    		cert.setPublicKeyAlgorithm(getPublicKeyAlgorithm(spec.owner));
            cert.setSerialNumber(getSerialNumber(spec.owner));
            cert.setSubject(selectedSubject);
            cert.setUsageFlags(getUsageFlags(spec.owner));
            cert.setThumbprintMD5(CertUtil.thumbprint("MD5", certBytes));
            cert.setThumbprintSHA1(CertUtil.thumbprint("SHA1", certBytes));
            cert.setThumbprintSHA256(CertUtil.thumbprint("SHA256", certBytes));
            cert.setSignatureAlgorithm(getSignatureAlgorithm(spec.owner));
            cert.setValue(spec.value);
            
            selectedKeyData = cert.getKeyData();
			return cert;
		}
		
		throw new ErrorCodeException(272, "Cannot find specified certificate.");
	}
	
    /**
     * Builds a ContentInfo holding an empty SignedData whose encapsulated content type and content
     * are both marked absent.
     */
    public static ContentInfo createEmptySignedData()
    {
        ContentInfo signature = new ContentInfo();
        signature.content = new ContentWrapper();
        SignedData sd = new SignedData();
        signature.content.value = sd;
        sd.encapContent.contentType.oid = "1.2.840.113549.1.7.1";
        sd.encapContent.contentType.setPresent(false);
        sd.encapContent.content.setPresent(false);
        
        signature.contentType.oid = "1.2.840.113549.1.7.2";
        return signature;
    }
    
    public static void addContent(ContentInfo sd, byte[] data)
    {
        // A missing wrapper or SignedData is created with the same absent encapsulated content as
        // createEmptySignedData; data is then appended unparsed as a new certificate item.
        if (sd.content == null)
            sd.content = new ContentWrapper();
        SignedData sData = (SignedData)sd.content.value;
        if (sData == null)
        {
            sData = new SignedData();
            sd.content.value = sData;
            sData.encapContent.contentType.oid = "1.2.840.113549.1.7.1";
            sData.encapContent.contentType.setPresent(false);
            sData.encapContent.content.setPresent(false);
        }

        CertificateItem signer = new CertificateItem();
        RawElement signature = new RawElement();
        signature.setBytes(data);
        signer.content = signature;
        sData.certificates.add(signer);
    }
}
