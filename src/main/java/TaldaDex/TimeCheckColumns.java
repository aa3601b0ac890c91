package TaldaDex;

/**
 * The columns that tell when a row last changed, in order of preference: the driver option
 * ReplicationTimeCheckColumns (a comma-separated list). Replication uses the first one a table has.
 */
final class TimeCheckColumns {
    private TimeCheckColumns() {
    }

    public static String[] resolve(ReplicationContext provider, ObjectName table, Logger2 logger) {
        String[] names = ByteCodec.split(provider.getOption(ConfigKey.ReplicationTimeCheckColumns), true, ',');
        if (names == null)
            names = new String[0];
        if (logger != null && names.length > 0)
            logger.log(5, "", "Time check columns for [" + table.getName() + "]: " + String.join(", ", names));
        return names;
    }
}
