package TaldaDex;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The process-wide set of open driver sessions; a session leaves it when its resources are
 * closed.
 */
public class SessionRegistry {
    private static final Set<BaseConnection> sessions =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<BaseConnection, Boolean>()));

    public static void add(BaseConnection session) {
        sessions.add(session);
    }

    public static void remove(BaseConnection session) {
        sessions.remove(session);
    }
}
