package TaldaDex;

/**
 * Settings of a TLS engine: the protocol versions it accepts and the JDK provider it uses ("" the
 * default).
 */
final class SslSettings
{
    public String[] protocols;
    public String provider = "";

    SslSettings(String... protocols)
    {
        this.protocols = protocols;
    }
}
