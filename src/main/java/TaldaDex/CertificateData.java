package TaldaDex;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * An X.509 certificate with the chain it came with (leaf first), or no certificate. Made from
 * certificates directly or from a store: store type 7 is a certificate given as PEM or base64
 * text (or DER bytes), selected by subject ("*" takes it whatever its subject).
 */
class CertificateData
{
    private final List<X509Certificate> chain = new ArrayList<>();

    public CertificateData()
    {
    }

    public CertificateData(X509Certificate... certificates)
    {
        for (X509Certificate c : certificates)
            chain.add(c);
    }

    public CertificateData(int storeType, Object store, String password, String subject)
    {
        if (storeType != 7)
            throw new JoseException(207, "Unsupported certificate store type " + storeType + ".");
        try
        {
            byte[] der = store instanceof byte[] ? (byte[]) store
                    : Base64.getMimeDecoder().decode(store.toString()
                            .replaceAll("-----(BEGIN|END) CERTIFICATE-----", ""));
            chain.add((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der)));
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new JoseException(207, "Could not load the certificate: " + e.getMessage());
        }
        if (!"*".equals(subject) && !getSubject().contains(subject))
            throw new JoseException(207, "No certificate with subject " + subject + " in the store.");
    }

    public boolean isEmpty()
    {
        return chain.isEmpty();
    }

    /**
     * Subject of the certificate (RFC 2253 form), or "" without one.
     */
    public String getSubject()
    {
        return isEmpty() ? "" : chain.get(0).getSubjectX500Principal().getName();
    }

    List<X509Certificate> getChain()
    {
        return chain;
    }

    /**
     * DER encoding of the certificate.
     */
    public byte[] getEncoded()
    {
        try
        {
            return chain.get(0).getEncoded();
        }
        catch (GeneralSecurityException e)
        {
            throw new JoseException(207, "Could not encode the certificate.");
        }
    }

    public byte[] toBytes()
    {
        return getEncoded();
    }

    /**
     * SHA-1 digest of the DER encoding as hex text.
     */
    public String getSha1Fingerprint()
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(getEncoded()))
                sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        }
        catch (GeneralSecurityException e)
        {
            throw new JoseException(207, "SHA-1 is not available.");
        }
    }
}
