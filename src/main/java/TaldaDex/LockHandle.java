package TaldaDex;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A held lock on a cache table. It lasts until released, or until its timeout has passed since it
 * was taken (then another replication may take the table over).
 */
class LockHandle {
    final String name;
    final Object owner;
    private final long taken = System.currentTimeMillis();
    private long timeout = -1;
    private int holds = 1;
    private FileChannel channel;
    private FileLock fileLock;

    LockHandle(String name, Object owner) {
        this.name = name;
        this.owner = owner;
    }

    /**
     * How long the lock holds, in milliseconds; negative for no limit.
     */
    public void setTimeout(int milliseconds) {
        this.timeout = milliseconds;
    }

    boolean isExpired() {
        return timeout >= 0 && System.currentTimeMillis() - taken >= timeout;
    }

    void hold() {
        holds++;
    }

    void setFileLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.fileLock = lock;
    }

    /**
     * Gives the lock back; a lock taken several times by its owner is free after as many releases.
     */
    public void release() throws Exception {
        if (LockManager.release(this, --holds <= 0)) {
            if (fileLock != null)
                fileLock.release();
            if (channel != null)
                channel.close();
        }
    }
}
