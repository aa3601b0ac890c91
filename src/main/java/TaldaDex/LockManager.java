package TaldaDex;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Locks on cache tables by name, so two replications never write one table at once. A
 * THREAD_LEVEL lock belongs to the thread that took it; a PROCESS_LEVEL lock belongs to this
 * process and also keeps other processes out (through a lock file in the temporary folder).
 */
final class LockManager {
    private static final Object PROCESS = new Object();
    private static final Map<String, LockHandle> held = new HashMap<String, LockHandle>();

    private LockManager() {
    }

    /**
     * Takes the lock of that name, or fails with LockedException when another owner holds it and
     * its timeout has not passed.
     */
    public static LockHandle acquire(String name, LockScope scope) throws Exception {
        String key = scope + ":" + name.toLowerCase();
        Object owner = scope == LockScope.THREAD_LEVEL ? Thread.currentThread() : PROCESS;
        synchronized (held) {
            LockHandle current = held.get(key);
            if (current != null && !current.isExpired()) {
                if (current.owner != owner)
                    throw new LockedException(name);
                current.hold();
                return current;
            }
            LockHandle handle = new LockHandle(key, owner);
            if (scope == LockScope.PROCESS_LEVEL) {
                File file = new File(System.getProperty("java.io.tmpdir"), "cache-lock-" + Integer.toHexString(key.hashCode()) + ".lock");
                FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                FileLock lock = channel.tryLock();
                if (lock == null) {
                    channel.close();
                    throw new LockedException(name);
                }
                handle.setFileLock(channel, lock);
            }
            held.put(key, handle);
            return handle;
        }
    }

    /**
     * Forgets the lock when it is free; true when it was forgotten.
     */
    static boolean release(LockHandle handle, boolean free) {
        synchronized (held) {
            if (!free)
                return false;
            if (held.get(handle.name) == handle)
                held.remove(handle.name);
            return true;
        }
    }
}
