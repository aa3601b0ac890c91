package TaldaDex;

import java.net.Socket;

/**
 * The TDS (SQL Server protocol) remoting server: each client gets a TdsConnection. It checks the
 * login against the configured user, offers the configured database, gives each session its server
 * variables (@@VERSION, @@SPID, @@MAX_PRECISION ...), and holds the certificate for the TLS login
 * encryption (settings SSLCert, a PKCS#12 or JKS key store, and SSLCertPassword; or
 * setCertificate).
 */
class ServerConnection extends ProtocolConnection
{
    /** The dialect the server reads statements in. */
    public static final int PARSER_OPTIONS = RemoteQuery.TSQL;

    static final String PROGRAM_NAME = "MongoDB Remoting";
    /** Version 15.0.2000 (major, minor and build), as TDS reports it. */
    static final long SERVER_VERSION = (15L << 24) | (0L << 16) | 2000L;

    private short nextSpid = 51;

    ServerConnection(ProtocolListener listener)
    {
        super(listener);
    }

    @Override
    protected String getProtocolName()
    {
        return "TDS";
    }

    @Override
    protected int getDefaultPort()
    {
        return 1433;
    }

    @Override
    protected BaseConnection2 createClient(Socket socket, String id)
    {
        return new TdsConnection(this, socket, id, logger);
    }

    /**
     * Gives the session its server process id (from 51 on, as SQL Server numbers user sessions).
     */
    @Override
    protected void opened(BaseConnection2 client)
    {
        try
        {
            synchronized (this)
            {
                ((TdsConnection) client).setSpid(nextSpid++);
            }
        }
        catch (SqlException e)
        {
            logger.log(0, client.getHandle(), e.getMessage());
        }
    }

    public LoginInfo getLoginInfo()
    {
        return new LoginInfo(PROGRAM_NAME, SERVER_VERSION, 0);
    }

    /**
     * A new set of the server variables for a session.
     */
    public SessionVariables getVariables()
    {
        SessionVariables v = new SessionVariables();
        v.set("@@VERSION", PROGRAM_NAME + " " + (SERVER_VERSION >>> 24) + "." + ((SERVER_VERSION >>> 16) & 0xFF) + "." + (SERVER_VERSION & 0xFFFF));
        v.set("@@MAX_PRECISION", 38);
        v.set("@@LANGUAGE", "us_english");
        v.set("@@SERVERNAME", getLocalHost());
        v.set("@@TRANCOUNT", 0);
        v.set("@@TEXTSIZE", 2147483647);
        return v;
    }

    /**
     * Checks a login: an unknown user or a wrong password is refused with the access-denied
     * error.
     */
    public void login(String user, String password) throws SqlException
    {
        if (!checkUser(user, password))
            throw new SqlException(16, RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}",
                    new Object[] { user, getLocalHost(), "Login failed." }));
    }

    /**
     * The certificate set on the server, else the one of the SSLCert setting; null when there is
     * none.
     */
    public SslCertificate getSslCertificate()
    {
        if (getCertificate() == null && !Strings.isNullOrEmpty(getOption("SSLCert")))
        {
            try
            {
                setCertificate(SslCertificate.load(getOption("SSLCert"), getOption("SSLCertPassword"), getOption("SSLCertType")));
            }
            catch (Exception e)
            {
                logger.log(0, null, Strings.describe(e));
            }
        }
        return getCertificate();
    }
}
