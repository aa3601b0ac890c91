package TaldaDex;

import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Loads the chain of a certificate.
 */
final class CertificateLoader
{
    private CertificateLoader()
    {
    }

    /**
     * Adds one CertificateData per certificate of the chain of certificate (leaf first) to out.
     * The password opens a certificate store; certificates given directly need none.
     */
    public static void loadChain(CertificateData certificate, String password, Vector out)
    {
        for (X509Certificate c : certificate.getChain())
            out.add(new CertificateData(c));
    }
}
