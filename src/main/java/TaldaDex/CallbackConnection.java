package TaldaDex;

/**
 * Owner of an HttpGetListener: it gives the TLS settings of the local callback server, pumps
 * its own events while waiting, and takes the location of each captured GET request.
 */
interface CallbackConnection
{
    boolean isSslEnabled();

    /** KeyStore type of the certificate store, e.g. "PKCS12". */
    String getCertStoreType();

    /** Path of the certificate store file. */
    String getCertStore();

    String getCertPassword();

    /** Subject (or part of it, e.g. "CN=localhost") of the certificate to use; "*" takes the first. */
    String getCertSubject();

    void doEvents() throws ConnectionException;

    void handleRequest(String connectionId, String location);
}
