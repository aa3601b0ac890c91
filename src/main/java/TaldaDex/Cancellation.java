package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registry of the running query sessions of this process, so they can be listed (sys_querystats)
 * or cancelled by connection and id.
 */
public final class Cancellation
{
    private static final List<Session> sessions = new ArrayList<Session>();
    /** Sessions begun by cache commands: whether each is active, and the rows it has done. */
    private static final Map<String, long[]> progress = new HashMap<String, long[]>();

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

    /**
     * Registers a session for a cache command (under the statement that runs it, when there is
     * one) and returns its id. The session is not active until setActive.
     */
    public static String begin(CacheCommand command, DateValue started)
    {
        String id;
        BaseCommand host = command.getHost();
        if (host != null)
        {
            Session session = new Session(host, started);
            register(session);
            id = session.id;
        }
        else
            id = UUID.randomUUID().toString();
        synchronized (sessions)
        {
            progress.put(id, new long[] { 0L, 0L });
        }
        return id;
    }

    public static void setActive(String id, boolean active)
    {
        synchronized (sessions)
        {
            long[] p = progress.get(id);
            if (p != null)
                p[0] = active ? 1L : 0L;
        }
    }

    /**
     * Whether the session is active and has been neither released nor closed.
     */
    public static boolean isRunning(Object id)
    {
        synchronized (sessions)
        {
            long[] p = progress.get(id);
            if (p == null || p[0] == 0L)
                return false;
            for (Session s : sessions)
            {
                if (s.id.equals(id))
                    return !s.closed;
            }
            return true;
        }
    }

    /**
     * Counts rows done by the session.
     */
    public static void advance(Object id, long rows)
    {
        synchronized (sessions)
        {
            long[] p = progress.get(id);
            if (p != null)
                p[1] += rows;
            for (Session s : sessions)
            {
                if (s.id.equals(id))
                    s.lastUsedTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Ends the session; a null id is ignored.
     */
    public static void release(String id)
    {
        if (id == null)
            return;
        synchronized (sessions)
        {
            progress.remove(id);
            for (int i = sessions.size() - 1; i >= 0; i--)
            {
                if (sessions.get(i).id.equals(id))
                    sessions.remove(i);
            }
        }
    }
}
