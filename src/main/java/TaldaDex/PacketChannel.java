package TaldaDex;

/**
 * What the executors of a TDS session work with: the session, its databases, and the sending of
 * token data to the client in packets of a type (4 for replies). A send can be stopped by the
 * client's MARS window; a writer then waits to resume the rows when the window opens.
 */
interface PacketChannel
{
    SessionContext getSession();

    long getTdsVersion();

    /**
     * Sends data; last ends the message. With pause, a full client window stops the sending
     * (true is returned) instead of queueing it.
     */
    boolean send(short packetType, byte[] data, boolean last, boolean pause);

    Database getDatabase(String name) throws Exception;

    String resolveDatabaseName(RemoteQuery query, boolean optional) throws SqlException;

    SessionSettings getOptions();

    boolean isCancelled();

    /**
     * The error of the last statement that failed, which a transaction request reports; null when
     * there is none.
     */
    Exception getError();

    void setError(Exception error);

    PacketWriter2 getWriter();

    void setWriter(PacketWriter2 writer);

    boolean hasWriter();
}
