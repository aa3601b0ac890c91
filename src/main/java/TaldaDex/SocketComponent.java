package TaldaDex;

import java.util.concurrent.atomic.AtomicReference;
import javax.net.ssl.SSLContext;

/**
 * Base of the socket components (server listeners): the local host and port to bind, whether
 * their threads are daemon threads, the SSL start mode with its certificate, a lock that guards
 * their state, and error reporting. Settings can also be given as "Name=value" text through
 * config, which reads the current value when no value is given.
 */
abstract class SocketComponent
{
    /** SSL start modes: 0 automatic and 1 implicit need a certificate; 2 explicit; 3 none. */
    public static final int SSL_AUTOMATIC = 0;
    public static final int SSL_IMPLICIT = 1;
    public static final int SSL_EXPLICIT = 2;
    public static final int SSL_NONE = 3;

    protected final Object owner;
    protected final Object lock = new Object();
    protected String localHost = null;
    protected final AtomicReference<String> localHostAddress = new AtomicReference<String>("");
    protected boolean daemonThreads = true;
    private int localPort = 0;
    private int sslMode = SSL_NONE;
    private SslCertificate certificate = null;
    private String sslProvider = "";
    private int sslOptions = 0;
    protected SSLContext sslContext = null;

    SocketComponent(Object owner, Object config)
    {
        this.owner = owner;
        if (config instanceof String)
        {
            for (String setting : Strings.split((String) config, true, ';', true))
                config(new HeaderParameter(setting));
        }
    }

    /**
     * Applies or reads one setting given as text, e.g. "LocalPort=3306" or "LocalPort".
     */
    public String config(String setting)
    {
        return config(new HeaderParameter(setting));
    }

    /**
     * Applies a setting, or returns its value when the setting has no value. Unknown settings give
     * "".
     */
    protected String config(HeaderParameter setting)
    {
        if (setting.matchesName("LocalPort"))
        {
            if (setting.isValueless())
                return "" + getLocalPort();
            setLocalPort(setting.getIntValue());
        }
        else if (setting.matchesName("LocalHost"))
        {
            if (setting.isValueless())
                return getLocalHost();
            setLocalHost(setting.getValue());
        }
        else if (setting.matchesName("UseDaemonThreads"))
        {
            if (setting.isValueless())
                return "" + daemonThreads;
            daemonThreads = setting.getBooleanValue();
        }
        else if (setting.matchesName("SSLStartMode"))
        {
            if (setting.isValueless())
                return "" + sslMode;
            setSslMode(setting.getIntValue());
        }
        return "";
    }

    public void setLocalPort(int port) throws ComponentException
    {
        if (port < 0 || port > 65535)
            throw new ComponentException(105, "Invalid port number: " + port + ".");
        synchronized (lock)
        {
            localPort = port;
        }
    }

    public int getLocalPort()
    {
        return localPort;
    }

    public void setLocalHost(String host) throws ComponentException
    {
        synchronized (lock)
        {
            localHost = host;
            localHostAddress.set(TextUtils.normalizeHost(host));
        }
    }

    public String getLocalHost()
    {
        return localHost == null ? "" : localHost;
    }

    public void setSslMode(int mode)
    {
        sslMode = mode;
    }

    public int getSslMode()
    {
        return sslMode;
    }

    public void setCertificate(SslCertificate certificate)
    {
        this.certificate = certificate;
    }

    public SslCertificate getCertificate()
    {
        return certificate;
    }

    public String getSslProvider()
    {
        return sslProvider;
    }

    public int getSslOptions()
    {
        return sslOptions;
    }

    /**
     * Prepares the TLS context of the component from its certificate (provider "" is the JDK's
     * default).
     */
    protected void initializeSsl(String provider, int options) throws ComponentException
    {
        try
        {
            sslContext = certificate.createContext(provider);
        }
        catch (Exception e)
        {
            throw new ComponentException(280, "Could not initialize SSL: " + ComponentException.describe(e));
        }
    }

    /**
     * Called before the component starts listening; subclasses check their settings here.
     */
    protected void beforeListen() throws ComponentException
    {
    }

    /**
     * Reports an error that does not stop the component.
     */
    protected void fireError(int code, String message)
    {
        onError(code, message);
    }

    /**
     * Reports an exception a handler raised.
     */
    protected void reportException(Exception e)
    {
        onError(ComponentException.errorCode(e), ComponentException.describe(e));
    }

    /**
     * Where errors go; nowhere unless a subclass says so.
     */
    protected void onError(int code, String message)
    {
    }

    /**
     * Waits a short while on the lock for a state change (the caller holds the lock or not).
     */
    protected void waitBriefly()
    {
        synchronized (lock)
        {
            try
            {
                lock.wait(10);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
}
