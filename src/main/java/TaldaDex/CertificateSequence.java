package TaldaDex;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * An X.509 Certificate SEQUENCE, kept as read; getCertificate() parses it with the platform's
 * certificate factory.
 */
class CertificateSequence extends DerNode
{
    public CertificateSequence()
    {
        tag = 0x30;
    }

    public CertificateSequence(X509Certificate certificate) throws CertificateException
    {
        this();
        byte[] der = certificate.getEncoded();
        int header = DerCodec.headerLength(der, 0);
        content = DerCodec.slice(der, header, der.length - header);
    }

    public X509Certificate getCertificate() throws CertificateException
    {
        byte[] der = DerCodec.encode(tag, content);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }
}
