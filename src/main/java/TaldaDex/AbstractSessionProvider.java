package TaldaDex;

/**
 * Defines a custom session provider.
 */
public abstract class AbstractSessionProvider implements SessionProvider, ProviderContract
{
    /**
     * The default provider session.
     */
    protected ConnectionContext session;

    /**
     * Sets the session.
     *
     * @param session The default session.
     */
    @Override
    public void setSession(ConnectionContext session) 
    {
        // Stored as is, with no check for null; subclasses read the field directly.
        this.session = session;
    }

    /**
     * Gets the session.
     *
     * @return The default session.
     */
    @Override
    public ConnectionContext getSession() 
    {
        return session;
    }

    @Override
    public abstract SessionHandle open(ConnectionProperties connectionProperties) throws Exception;

    @Override
    public abstract SessionHandle openAt(String location, int protocol) throws Exception;

    /**
     * Closes the session.
     *
     * @throws Exception
     */
    @Override
    public abstract void close(SessionHandle session) throws Exception;
    
    /**
     * Test for session support.
     *
     * @return Returns a value indicating whether a session can be created.
     */
    @Override
    public abstract boolean accepts(String url, ConnectionProperties connectionProperties);
}
