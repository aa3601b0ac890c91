package TaldaDex;

/**
 * Told when replication has written rows into a cache table.
 */
interface ChangeListener {
    void onChange(ObjectName table, int rows);
}
