package TaldaDex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A server certificate for TLS: the private key and its certificate chain, e.g. read from a
 * PKCS#12 or JKS key store. createContext makes the JDK TLS context that presents it.
 */
public final class SslCertificate
{
    private final PrivateKey key;
    private final X509Certificate[] chain;

    public SslCertificate(PrivateKey key, X509Certificate[] chain)
    {
        this.key = key;
        this.chain = chain;
    }

    public PrivateKey getKey()
    {
        return key;
    }

    public X509Certificate[] getChain()
    {
        return chain;
    }

    /**
     * The first key entry of a key store file (type PKCS12 or JKS); the password opens both the
     * store and the key.
     */
    public static SslCertificate load(String path, String password, String type) throws Exception
    {
        KeyStore store = KeyStore.getInstance(type == null || type.length() == 0 ? "PKCS12" : type);
        char[] pw = password == null ? new char[0] : password.toCharArray();
        try (InputStream in = new FileInputStream(path))
        {
            store.load(in, pw);
        }
        for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();)
        {
            String alias = aliases.nextElement();
            if (store.isKeyEntry(alias))
            {
                Certificate[] certs = store.getCertificateChain(alias);
                X509Certificate[] chain = new X509Certificate[certs.length];
                for (int i = 0; i < certs.length; i++)
                    chain[i] = (X509Certificate) certs[i];
                return new SslCertificate((PrivateKey) store.getKey(alias, pw), chain);
            }
        }
        throw new ComponentException(281, "The key store " + path + " holds no private key.");
    }

    /**
     * A TLS context presenting this certificate; provider "" (or null) is the JDK's default.
     */
    public SSLContext createContext(String provider) throws Exception
    {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        char[] pw = "server".toCharArray();
        store.setKeyEntry("server", key, pw, chain);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext context = provider == null || provider.length() == 0 ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", provider);
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
