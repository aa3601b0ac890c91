package TaldaDex;

/**
 * How rows go into a cache table, for one transfer. Bit fields:
 * <ul>
 * <li>mode (hasOption, isModeEnabled): 1 prepare the table's columns (create or alter it),
 * 2 transfer rows with the writer of the helper's mode, 4 remove the given rows (deleted rows).</li>
 * <li>cacheFlags with typeFlags (allows): which schema changes are allowed: 1 replace the
 * existing table, 2 add columns, 4 drop columns, 8 rename columns, 16 resize, 32 retype.
 * typeFlags are those the cache database can do.</li>
 * <li>readFlags (enables, requires): 1 empty the table before the rows go in, 2 use indexes,
 * 4 no lock hint.</li>
 * <li>flags (isFlagSet): 2 cut text longer than its column, 4 write times as UTC.</li>
 * <li>backupMode (hasCapability): 0 none, 1 back up a table before it is replaced, 2 back up
 * its rows before it is emptied.</li>
 * </ul>
 */
class CacheOptions implements Cloneable {
    /** Whether the cache is in use. */
    public boolean enabled = true;
    public int mode;
    public int cacheFlags;
    public int readFlags;
    public int typeFlags = 0x3F;
    public int flags;
    /** 0 keep names, 1 upper case, 2 lower case. */
    public int caseMode;
    /** 0 ascending, 1 descending. */
    public int order;
    public int timeout;
    public int timeoutSeconds;
    public boolean trackRows;
    public boolean trackChanges;
    public int pageSize;
    public boolean persist;
    public boolean useLimit;
    /** The time-check column of the source (as set by the replication). */
    public String keyColumn;
    /** The column whose latest value a transfer reports. */
    public String timeCheckColumn;
    public boolean allowNulls;
    public String sessionId;
    public boolean useCache;
    /** Whether more chunks of the same table follow. */
    public boolean hasEnd;
    /** Whether the table state (columns, backup) is kept for the next transfer. */
    public boolean keepCache;
    /** 1 prepares the table only; more than 1 also transfers the rows. */
    public int retryCount = 2;
    public int backupMode;
    public int backupLevel;
    public int renameBackup;
    public int rowBackup;
    public boolean ignoreCase = true;
    public boolean exactMatch;
    public boolean useBatch = true;
    public int batchSize = 500;
    public boolean useTransaction = true;
    public int commitSize;
    /** The query timeout of the statements that write the rows, in seconds. */
    public int statementOptions;
    /** The session the transfer belongs to (see Cancellation), or null. */
    public Object progressTracker;

    public boolean hasOption(int option) {
        return (mode & option) != 0;
    }

    public boolean isModeEnabled(int option) {
        return (mode & option) != 0;
    }

    public boolean allows(int change) {
        return (cacheFlags & typeFlags & change) != 0;
    }

    public boolean enables(int flag) {
        return (readFlags & flag) != 0;
    }

    public boolean requires(int flag) {
        return (readFlags & flag) != 0;
    }

    public boolean isFlagSet(int flag) {
        return (flags & flag) != 0;
    }

    public boolean hasCapability(int kind) {
        return (backupMode & kind) != 0;
    }

    /**
     * Takes what the cache database sets for every transfer (batching, transactions, flags,
     * backup and the schema changes it can make) from its own options.
     */
    public void applyDefaults(CacheOptions provider) {
        enabled = provider.enabled;
        typeFlags = provider.typeFlags;
        flags = provider.flags;
        useBatch = provider.useBatch;
        batchSize = provider.batchSize;
        useTransaction = provider.useTransaction;
        commitSize = provider.commitSize;
        backupMode = provider.backupMode;
        backupLevel = provider.backupLevel;
        renameBackup = provider.renameBackup;
        rowBackup = provider.rowBackup;
        ignoreCase = provider.ignoreCase;
        exactMatch = provider.exactMatch;
    }

    /**
     * Applies the words of the CacheOptions connection property (comma-separated, ignoring
     * case): BackupTable backs a table up before it is replaced, BackupRows before it is emptied.
     */
    public void applyConnectionOptions(String words) {
        if (words == null)
            return;
        for (String word : ByteCodec.split(words, true, ',')) {
            if ("BackupTable".equalsIgnoreCase(word))
                backupMode |= 1;
            else if ("BackupRows".equalsIgnoreCase(word))
                backupMode |= 2;
        }
    }

    @Override
    public CacheOptions clone() {
        try {
            return (CacheOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
