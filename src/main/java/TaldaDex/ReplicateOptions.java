package TaldaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The options of a REPLICATE or CACHE statement (its WITH clause, over the cache database's
 * preferred options). Names ignore case:
 * <ul>
 * <li>ReplicateStartDate, ReplicateEndDate: the time window to copy (rows by their time-check column).</li>
 * <li>ReplicateInterval, ReplicateIntervalUnit (minutes, hours, days): the width of each chunk.</li>
 * <li>AlterSchema (true): the cache table follows the source's columns (added, renamed, resized or
 * retyped columns).</li>
 * <li>DropTable: the cache table is built again from scratch.</li>
 * <li>TruncateTableData: the table is emptied and every row copied again.</li>
 * <li>TrackChanges (true): rows are updated by their key rather than only inserted.</li>
 * <li>SkipDeleted, IgnoreChunkErrors, SkipIntervals, ContinueOnError, IgnoreStatus, StatusOnly
 * (count what would be copied), UpperCaseNames, LowerCaseNames, UseIndexes, NoLockHint, Ascending,
 * Timeout, CommandTimeout (seconds), PageSize, UseLimit, AllowNulls.</li>
 * </ul>
 */
class ReplicateOptions implements Cloneable {
    public String startDateText;
    public String endDateText;
    public boolean skipDeleted;
    /** DropTable. */
    public boolean readOnly;
    /** TruncateTableData. */
    public boolean replicateAllRows;
    public boolean ignoreChunkErrors;
    public boolean upperCase;
    public boolean lowerCase;
    public boolean skipIntervals;
    public boolean statusOnly;
    public boolean ignoreStatus;
    /** AlterSchema. */
    public boolean useLocking = true;
    public boolean useIndexes;
    public boolean noLockHint;
    public boolean ascending = true;
    public int timeout;
    public boolean trackChanges = true;
    public int pageSize;
    public boolean useLimit;
    public boolean allowNulls = true;
    public int timeoutSeconds;
    public boolean continueOnError;
    private int interval;
    private int intervalMinutes = 1;

    /**
     * The width of a chunk's time window in minutes; 0 for a single window.
     */
    public int getTolerance() {
        return interval * intervalMinutes;
    }

    /**
     * Adds the options of a list "name=value;name=value" (or comma-separated; a bare name means
     * true) to the table, names lower-cased.
     */
    public static void applySettings(String list, Hashtable<String, String> into) {
        for (String item : ByteCodec.split(list.replace(';', ','), true, ',')) {
            int eq = item.indexOf('=');
            if (eq < 0)
                into.put(item.toLowerCase(), "true");
            else
                into.put(item.substring(0, eq).trim().toLowerCase(), item.substring(eq + 1).trim());
        }
    }

    /**
     * The defaults with the given options applied; unknown names are logged and skipped.
     */
    public static ReplicateOptions build(Logger2 logger, Hashtable<String, String> options, ReplicateOptions defaults) throws Exception {
        return build(logger, "", options, defaults);
    }

    /**
     * As build, for options whose names may carry a prefix (removed before they are read).
     */
    public static ReplicateOptions build(String prefix, Hashtable<String, String> options, ReplicateOptions defaults) throws Exception {
        return build(null, prefix, options, defaults);
    }

    private static ReplicateOptions build(Logger2 logger, String prefix, Hashtable<String, String> options, ReplicateOptions defaults)
            throws Exception {
        ReplicateOptions o = defaults == null ? new ReplicateOptions() : defaults.clone();
        if (options == null)
            return o;
        for (Map.Entry<String, String> e : options.entrySet()) {
            String name = e.getKey().toLowerCase();
            if (prefix != null && !prefix.isEmpty() && name.startsWith(prefix.toLowerCase()))
                name = name.substring(prefix.length());
            if (!o.set(name, e.getValue()) && logger != null)
                logger.log(2, "Warning", "Unknown replicate option [" + e.getKey() + "] is ignored.");
        }
        return o;
    }

    private boolean set(String name, String value) throws Exception {
        switch (name) {
            case "replicatestartdate": startDateText = value; break;
            case "replicateenddate": endDateText = value; break;
            case "replicateinterval": interval = number(name, value); break;
            case "replicateintervalunit": intervalMinutes = unit(value); break;
            case "alterschema": useLocking = flag(value); break;
            case "droptable": readOnly = flag(value); break;
            case "truncatetabledata": replicateAllRows = flag(value); break;
            case "trackchanges": trackChanges = flag(value); break;
            case "skipdeleted": case "skip_deleted": skipDeleted = flag(value); break;
            case "ignorechunkerrors": ignoreChunkErrors = flag(value); break;
            case "skipintervals": skipIntervals = flag(value); break;
            case "continueonerror": continueOnError = flag(value); break;
            case "ignorestatus": ignoreStatus = flag(value); break;
            case "statusonly": statusOnly = flag(value); break;
            case "uppercasenames": upperCase = flag(value); break;
            case "lowercasenames": lowerCase = flag(value); break;
            case "useindexes": useIndexes = flag(value); break;
            case "nolockhint": noLockHint = flag(value); break;
            case "ascending": ascending = flag(value); break;
            case "timeout": timeout = number(name, value); break;
            case "commandtimeout": timeoutSeconds = number(name, value); break;
            case "pagesize": pageSize = number(name, value); break;
            case "uselimit": useLimit = flag(value); break;
            case "allownulls": allowNulls = flag(value); break;
            default: return false;
        }
        return true;
    }

    private static boolean flag(String value) {
        return ByteCodec.toBoolean(value, true);
    }

    private static int number(String name, String value) throws Exception {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw ErrorFactory.error("ReplicateStatement", "The value [{0}] of option {1} is not a number.", value, name);
        }
    }

    private static int unit(String value) throws Exception {
        switch (value.trim().toLowerCase()) {
            case "minute": case "minutes": return 1;
            case "hour": case "hours": return 60;
            case "day": case "days": return 1440;
            default:
                throw ErrorFactory.error("ReplicateStatement", "Unknown ReplicateIntervalUnit [{0}].", value);
        }
    }

    @Override
    public ReplicateOptions clone() {
        try {
            return (ReplicateOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
