package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the running query sessions of this process, so they can be listed (sys_querystats)
 * or cancelled by connection and id.
 */
public final class Cancellation
{
    private static final List<Session> sessions = new ArrayList<Session>();

    private Cancellation()
    {
    }

    public static void register(Session session)
    {
        synchronized (sessions)
        {
            sessions.add(session);
        }
    }

    public static void unregister(Session session)
    {
        synchronized (sessions)
        {
            sessions.remove(session);
        }
    }

    /**
     * The sessions of the connection (its id is the session owner) with the given session id; a
     * null or empty argument matches any.
     */
    public static Session[] findSessions(String connectionId, String id)
    {
        List<Session> found = new ArrayList<Session>();
        synchronized (sessions)
        {
            for (Session s : sessions)
            {
                if ((Strings.isNullOrEmpty(connectionId) || connectionId.equals(s.ownerName))
                    && (Strings.isNullOrEmpty(id) || id.equals(s.id)))
                    found.add(s);
            }
        }
        return found.toArray(new Session[0]);
    }
}
