package TaldaDex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A server certificate with its private key, picked by subject from a key store file; the JDK
 * loads the store and runs TLS with it.
 */
class Certificate
{
    private final SSLContext context;

    /**
     * Loads the store and picks the certificate: a store that can't be read, or one without a
     * matching key entry, is an error here.
     */
    Certificate(String storeType, String store, String password, String subject) throws ConnectionException
    {
        context = load(storeType, store, password, subject);
    }

    /** A TLS context that serves this certificate. */
    public SSLContext createServerContext()
    {
        return context;
    }

    /**
     * Key managers that present the first key entry of the store whose certificate's subject
     * holds subject ("*" or empty: the first key entry); a store without one is an error.
     */
    static KeyManager[] keyManagers(KeyStore ks, char[] pw, String subject, String store) throws Exception
    {
        KeyStore chosen = KeyStore.getInstance("PKCS12");
        chosen.load(null, null);
        for (String alias : Collections.list(ks.aliases()))
        {
            if (!ks.isKeyEntry(alias))
                continue;
            X509Certificate cert = (X509Certificate)ks.getCertificate(alias);
            if (subject == null || subject.isEmpty() || subject.equals("*")
                || cert.getSubjectX500Principal().getName().contains(subject))
            {
                chosen.setKeyEntry(alias, ks.getKey(alias, pw), pw, ks.getCertificateChain(alias));
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(chosen, pw);
                return kmf.getKeyManagers();
            }
        }
        throw new ConnectionException(280, "No certificate with subject '" + subject + "' in " + store + ".");
    }

    private static SSLContext load(String storeType, String store, String password, String subject) throws ConnectionException
    {
        try
        {
            char[] pw = password == null ? new char[0] : password.toCharArray();
            KeyStore ks = KeyStore.getInstance(storeType);
            try (InputStream in = new FileInputStream(store))
            {
                ks.load(in, pw);
            }
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(keyManagers(ks, pw, subject, store), null, null);
            return ctx;
        }
        catch (ConnectionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ConnectionException(e, 280, "Cannot load certificate store " + store + ": " + e.getMessage());
        }
    }
}
