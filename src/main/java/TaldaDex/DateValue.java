/*
 * Holds one date-time as a GregorianCalendar, or as a Date that ensureCalendar converts on first
 * use, plus the 100 ns ticks below the millisecond. Parsing tries ';'-separated caller patterns
 * and numeric keywords, or else parseAny's cascade: length-cached patterns, the formatPatterns
 * table and JDK styles. Patterns run on normalize's cleaned text, while applyFraction rereads the
 * full fraction from the raw text. format writes letter codes, keywords or converted patterns,
 * splicing tick digits into long fractions. Static state holds the length cache, the pattern memo,
 * the shared formatters and the zone-name tables, and each instance reuses its own formatters.
 */
package TaldaDex;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;


/**
 * A mutable value: the add and set methods change this object in place. withOffset always returns
 * a new object. toUtc, toLocal and toTimeZone also return new objects, except that toUtc and
 * toTimeZone return this for a utc-flagged value and toLocal returns this for an unflagged one.
 */
public class DateValue {

  /**
   * Holds the value once it is known as a calendar. It is null for values built from a Date until
   * ensureCalendar converts date into it. Methods that read the calendar call ensureCalendar
   * first; toDate reads date instead while it is set.
   */
  private GregorianCalendar calendar = null;
  private Date date;

  /**
   * True on values made by toUtc or by the Date, boolean constructor with true. For toUtc results,
   * the instant has been moved by the default zone's offset so that its default-zone fields read
   * as UTC wall time. toUtc and toTimeZone return such a value unchanged, toLocal reverses the
   * shift, and toTicks adds the offset back.
   */
  private boolean utc = false;

  /**
   * The 100 ns units below one millisecond, which a millisecond calendar cannot hold.
   * setTicks(long) keeps value % 10000, so 12345678 stores 5678. toTicks and the "file" format add
   * it back after the millisecond count.
   */
  private int ticks = 0;

  /**
   * The tick digits as text. format uses them for six- and seven-digit fractions, and toUtc,
   * toLocal, withOffset and toTimeZone copy them to their results. setTicks(String) keeps the text
   * exactly as given, so "0450" keeps its leading zero while ticks holds the parsed number.
   */
  private String ticksText = "";

  /**
   * Interval codes for between. DAYS through MILLISECONDS divide a millisecond difference; WEEKS
   * adds weekday and DST corrections; MONTHS, QUARTERS and YEARS subtract calendar fields.
   * unitsBetween uses the same numbers 0 to 4 for its first five units.
   */
  public final static int DAYS = 0;
  public final static int HOURS = 1;
  public final static int MINUTES = 2;
  public final static int SECONDS = 3;
  public final static int MILLISECONDS = 4;
  public final static int WEEKS = 5;
  public final static int MONTHS = 6;
  public final static int QUARTERS = 7;
  public final static int YEARS = 8;

  /**
   * Used by toString, and by format when the pattern is null or empty. When conversion is on,
   * toJavaPattern turns its zzz into ZZZ, and format then writes the offset with a colon, such as
   * +05:30.
   */
  private static String defaultPattern =
    "yyyy-MM-dd'T'HH:mm:sszzz";

  public final static int KIND_NONE = 0;
  public final static int KIND_UTC = 1;
  public final static int KIND_LOCAL = 2;

  private int kind = KIND_NONE;

  /**
   * Indices into standardFormats. Slots 0 to 15 are date-time formats: the date style runs SHORT,
   * MEDIUM, LONG, FULL in groups of four, and the time style runs in the same order within each
   * group, so slot 13 is a FULL date with a MEDIUM time. Slots 16 to 19 are date-only and 20 to 23
   * time-only, each from SHORT to FULL.
   */
  private static final int FORMAT_SLOT_0 = 0;
  private static final int FORMAT_SLOT_1 = 1;
  private static final int FORMAT_SLOT_2 = 2;
  private static final int FORMAT_SLOT_3 = 3;
  private static final int FORMAT_SLOT_4 = 4;
  private static final int FORMAT_SLOT_5 = 5;
  private static final int FORMAT_SLOT_6 = 6;
  private static final int FORMAT_SLOT_7 = 7;
  private static final int FORMAT_SLOT_8 = 8;
  private static final int FORMAT_SLOT_9 = 9;
  private static final int FORMAT_SLOT_10 = 10;
  private static final int FORMAT_SLOT_11 = 11;
  private static final int FORMAT_SLOT_12 = 12;
  private static final int FORMAT_SLOT_13 = 13;
  private static final int FORMAT_SLOT_14 = 14;
  private static final int FORMAT_SLOT_15 = 15;
  private static final int FORMAT_SLOT_16 = 16;
  private static final int FORMAT_SLOT_17 = 17;
  private static final int FORMAT_SLOT_18 = 18;
  private static final int FORMAT_SLOT_19 = 19;
  private static final int FORMAT_SLOT_20 = 20;
  private static final int FORMAT_SLOT_21 = 21;
  private static final int FORMAT_SLOT_22 = 22;
  private static final int FORMAT_SLOT_23 = 23;
  /**
   * Also the monitor of initStandardFormats. As an interned "" literal it is the same object as
   * lock, so that initialiser and initZoneMaps synchronise on one monitor.
   */
  private static final String EMPTY = "";

  /**
   * Built once by initStandardFormats, using the JVM default locale and zone at the time of first
   * use, and shared by all instances and threads. Because of this, format's letter codes ignore
   * the locale argument passed to format.
   */
  private static DateFormat[] standardFormats = null;

  /**
   * Serves both as the zone for UTC parsing and formatting and as the marker compared with equals
   * to tell whether a calendar or formatter is already in GMT.
   */
  private static TimeZone gmtZone = TimeZone.getTimeZone("GMT");

  /**
   * Memo for toJavaPattern that maps each input pattern to its converted form. Entries are never
   * removed, and clearCache leaves this map alone.
   */
  private static HashMap patternCache = new HashMap();

  /**
   * Per-instance formatters reused across calls. patternFormat is re-pointed at each pattern by
   * localeFormat(String, Locale), and localeFormat is the lazily made SHORT date format returned
   * by defaultDateFormat. Each keeps the locale of the call that created it.
   */
  private SimpleDateFormat patternFormat = null;
  private SimpleDateFormat localeFormat = null;

  /**
   * One reusable Calendar per thread for toEpochMillis. Calendar fields are mutable and
   * toEpochMillis rewrites them on every call, so threads must not share one instance.
   */
  private static final ThreadLocal<Calendar> calendarLocal = new ThreadLocal<>();

  /**
   * Monitor for initZoneMaps. Because it is the interned "" literal, it is the same object as
   * EMPTY.
   */
  private static String lock = "";

  /**
   * javaToWindowsZones maps JVM zone IDs to descriptive zone names, and windowsToJavaZones maps
   * each descriptive name to one representative JVM ID. windowsZoneAliases maps alternative
   * spellings onto keys of windowsToJavaZones. initZoneMaps fills all three before any lookup.
   */
  private static Hashtable<String, String> javaToWindowsZones = new Hashtable<String, String>();
  private static Hashtable<String, String> windowsToJavaZones = new Hashtable<String, String>();
  private static Hashtable<String, String> windowsZoneAliases = new Hashtable<String, String>();

  /**
   * Fallback patterns that parseAny tries in this order, after its cached and locale attempts. The
   * first pattern whose parse consumes the whole normalized text wins, so when two entries both
   * match the full text, the earlier one decides how the fields are read. The numeric Z variants
   * read the +hhmm offsets that normalize produces from +hh:mm, +h, +hh and trailing Z forms.
   */
  protected static final String[] formatPatterns =
  {"yyyy-MM-dd'T'HH:mm:sszzz",
   "yyyy-MM-dd'T'HH:mm:ss ZZZZ",
   "yyyy-MM-dd'T'HH:mm:ss ZZZ",
   "yyyy-MM-dd'T'HH:mm:ss ZZ",
   "yyyy-MM-dd'T'HH:mm:ss Z",
   "yyyy-MM-dd'T'HH:mm:ssZZZZ",
   "yyyy-MM-dd'T'HH:mm:ssZZZ",
   "yyyy-MM-dd'T'HH:mm:ssZZ",
   "yyyy-MM-dd'T'HH:mm:ssZ",
   "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ",
   "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ",
   "yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
   "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
   "yyyy-MM-dd'T'HH:mm:ss.SSS",
   "yyyy-MM-dd'T'HH:mm:ss",
   "yyyy-MM-dd'T'HHmmss.SSSZZZZ",
   "yyyy-MM-dd'T'HHmmss.SSSZZZ",
   "yyyy-MM-dd'T'HHmmss.SSSZZ",
   "yyyy-MM-dd'T'HHmmss.SSSZ",
   "yyyy-MM-dd'T'HHmmss.SSS",
   "yyyy-MM-dd'T'HH:mmZZZZ",
   "yyyy-MM-dd'T'HH:mmZZZ",
   "yyyy-MM-dd'T'HH:mmZZ",
   "yyyy-MM-dd'T'HH:mmZ",
   "yyyy-MM-dd'T'HH:mm",
   "yyyy-MM-dd hh:mm:ss.SSS a",
   "yyyy-MM-dd hh:mm:ss a",
   "MM/dd/yy hh:mm:ss.SSS a",
   "MM/dd/yy HH:mm:ss.SSS a",
   "MM/dd/yy HH:mm:ss a",
   "MM/dd/yy hh:mm:ss a",
   "MM/dd/yy HH:mm:ss.SSS",
   "MM/dd/yy HH:mm:ss",
   "MM/dd/yy HH:mm",
   "MM/dd/yy",
   "MM/dd/yyyy hh:mm:ss.SSS a",
   "MM/dd/yyyy hh:mm:ss a",
   "MM/dd/yyyy HH:mm:ss.SSS a",
   "MM/dd/yyyy HH:mm:ss a",
   "MM/dd/yyyy HH:mm:ss.SSS",
   "MM/dd/yyyy HH:mm:ss",
   "MM/dd/yyyy HH:mm",
   "MM/dd/yyyy",
   "MMM dd, yyyy",
   "MMM dd yyyy",
   "MMM dd yyyy h:mm a ZZZ",
   "MMM dd HH:mm",
   "yyyy-MM-dd HH:mm:ss ZZZZ",
   "yyyy-MM-dd HH:mm:ss ZZZ",
   "yyyy-MM-dd HH:mm:ss ZZ",
   "yyyy-MM-dd HH:mm:ss Z",
   "yyyy-MM-dd HH:mm:ssZZZZ",
   "yyyy-MM-dd HH:mm:ssZZZ",
   "yyyy-MM-dd HH:mm:ssZZ",
   "yyyy-MM-dd HH:mm:ssZ",
   "yyyy-MM-dd HH:mm:ss.SSSZZZZ",
   "yyyy-MM-dd HH:mm:ss.SSSZZZ",
   "yyyy-MM-dd HH:mm:ss.SSSZZ",
   "yyyy-MM-dd HH:mm:ss.SSSZ",
   "yyyy-MM-dd HH:mm:ss.SSS",
   "yyyy-MM-dd HH:mm:ss",
   "yyyy-MM-dd HHmmss.SSSZZZZ",
   "yyyy-MM-dd HHmmss.SSSZZZ",
   "yyyy-MM-dd HHmmss.SSSZZ",
   "yyyy-MM-dd HHmmss.SSSZ",
   "yyyy-MM-dd HHmmss.SSS",
   "yyyy-MM-dd HH:mmZZZZ",
   "yyyy-MM-dd HH:mmZZZ",
   "yyyy-MM-dd HH:mmZZ",
   "yyyy-MM-dd HH:mmZ",
   "yyyy-MM-dd HH:mm",
   "yyyy-MM-dd",
   "yyyy-MM-dd z",
   "yyyy/MM/dd HH:mm:ss ZZZ",
   "yyyy/MM/dd HH:mm:ssZZZ",
   "yyyy/MM/dd HH:mm:ss",
   "yyyy/MM/dd'T'HH:mm:ss ZZZ",
   "yyyy/MM/dd'T'HH:mm:ssZZZ",
   "yyyy/MM/dd'T'HH:mm:ss",
   "yyyy/MM/dd",
   "yyyy/MM/dd z",
   "MM-dd-yy HH:mm:ss a",
   "MM-dd-yy HH:mm:ss",
   "MM-dd-yy hh:mmaa",
   "MM-dd-yy HH:mm",
   "MM-dd-yy",
   "MM-dd-yyyy hh:mm:ss a",
   "MM-dd-yyyy HH:mm:ss a",
   "MM-dd-yyyy HH:mm:ss",
   "MM-dd-yyyy HH:mm",
   "MM-dd-yyyy",
   "d-MMM-yy",
   "HH:mm:ss",
   "EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.S ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.S ZZZ",
   "EEE, dd MMM yyyy HH:mm:ss.S ZZ",
   "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss ZZZ",
   "EEE, dd MMM yyyy HH:mm:ss ZZ",
   "EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ",
   "EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ",
   "EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ",
   "EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ",
   "EEE, dd MMM yy HH:mm:ss.SSS ZZZZ",
   "EEE, dd MMM yy HH:mm:ss.SSS ZZZ",
   "EEE, dd MMM yy HH:mm:ss.SSS ZZ",
   "EEE, dd MMM yy HH:mm:ss.SS ZZZZ",
   "EEE, dd MMM yy HH:mm:ss.S ZZZZ",
   "EEE, dd MMM yy HH:mm:ss ZZZZ",
   "EEE, dd MMM yy HH:mm:ss ZZZ",
   "EEE, dd MMM yy HH:mm:ss ZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSS ZZZ",
   "EEE, d MMM yyyy HH:mm:ss.SSS ZZ",
   "EEE, d MMM yyyy HH:mm:ss.SS ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss.S ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss ZZZZ",
   "EEE, d MMM yyyy HH:mm:ss ZZZ",
   "EEE, d MMM yyyy HH:mm:ss ZZ",
   "EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ",
   "EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ",
   "EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ",
   "EEE, d MMM yy HH:mm:ss.SSSS ZZZZ",
   "EEE, d MMM yy HH:mm:ss.SSS ZZZZ",
   "EEE, d MMM yy HH:mm:ss.SSS ZZZ",
   "EEE, d MMM yy HH:mm:ss.SSS ZZ",
   "EEE, d MMM yy HH:mm:ss.SS ZZZZ",
   "EEE, d MMM yy HH:mm:ss.S ZZZZ",
   "EEE, d MMM yy HH:mm:ss ZZZZ",
   "EEE, d MMM yy HH:mm:ss ZZZ",
   "EEE, d MMM yy HH:mm:ss ZZ",
   "EEE dd MMM yyyy HH:mm:ss ZZZZ",
   "EEE dd MMM yyyy HH:mm:ss ZZZ",
   "EEE dd MMM yyyy HH:mm:ss ZZ",
   "EEE dd MMM yyyy HH:mm:ss Z",
   "EEE dd MMM yyyy HH:mm:ss",
   "EEE, dd MMM yy HH:mm ZZZZ",
   "EEE, dd MMM yy HH:mm ZZZ",
   "EEE, dd MMM yy HH:mm ZZ",
   "EEE, dd MMM yy HH:mm Z",
   "EEE, dd MMM yy HH:mm:ss ZZZZ",
   "EEE, dd MMM yy HH:mm:ss ZZZ",
   "EEE, dd MMM yy HH:mm:ss ZZ",
   "EEE, dd MMM yy HH:mm:ss Z",
   "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
   "EEE, dd MMM yyyy HH:mm:ss ZZZ",
   "EEE, dd MMM yyyy HH:mm:ss ZZ",
   "EEE, dd MMM yyyy HH:mm:ss Z",
   "EEE, dd MMM yy HH:mm:ss ZZZ",
   "EEE, dd MMM yy HH:mm:ss ZZ",
   "EEE, dd MMM yy HH:mm:ss Z",
   "EEE, dd MMM yy HH:mm:ss",
   "EEE, MMM dd yy HH:mm:ss ZZZ",
   "EEE, MMM dd yy HH:mm:ss ZZ",
   "EEE, MMM dd yy HH:mm:ss Z",
   "EEE, MMM dd yy HH:mm:ss",
   "dd MMM yy HH:mm:ss ZZZ",
   "dd MMM yy HH:mm:ss ZZ",
   "dd MMM yy HH:mm:ss Z",
   "dd MMM yy HH:mm ZZZZ",
   "dd MMM yy HH:mm ZZZ",
   "dd MMM yy HH:mm ZZ",
   "dd MMM yy HH:mm Z",
   "dd MMM yyyy HH:mm:ss ZZZZ",
   "dd MMM yyyy HH:mm:ss ZZZ",
   "dd MMM yyyy HH:mm:ss ZZ",
   "dd MMM yyyy HH:mm:ss Z",
   "dd MMM yyyy HH:mm ZZZZ",
   "dd MMM yyyy HH:mm ZZZ",
   "dd MMM yyyy HH:mm ZZ",
   "dd MMM yyyy HH:mm Z",
   "EEE MMM d HH:mm:ss ZZZ yyyy",
   "dd.MM.yyyy"
  };

  // Patterns that parsed successfully, keyed by the length of the input text
  protected static Hashtable patternsByLength = new Hashtable();
  
  /**
   * The current instant in the default zone, with the week rule set by configureCalendar. The
   * static parse methods create one only to hold the per-instance formatters that parseAny uses.
   */
  public DateValue() {
    calendar = new GregorianCalendar();
    configureCalendar();
  }


  /**
   * Reads the number as a tick count, not a file time, with the calendar in the default zone.
   */
  public DateValue(long ticks) {
    this(ticks, false);
  }

  /**
   * Converts the count to epoch milliseconds with the matching helper, which drops everything
   * below one millisecond, and keeps that remainder through setTicks. For example, a count ending
   * in 1234567 has 123 ms folded into the milliseconds and 4567 kept as ticks. The same remainder
   * rule holds for file times, whose origin differs.
   */
  public DateValue(long value, boolean fileTimes) {
    calendar = new GregorianCalendar();
    configureCalendar();

    if (fileTimes) {
      calendar.setTimeInMillis(fileTimeToMillis(value));
      this.setTicks(value);
    }
    else {
      calendar.setTimeInMillis(ticksToMillis(value));
      this.setTicks(value);
    }
  }

  /**
   * With local true, the count is read as a wall-clock time in the default zone. The calendar
   * takes that zone, the raw offset is subtracted, and the DST saving is subtracted too when the
   * shifted instant is in daylight time. For example, a default zone of +01:00 outside DST moves
   * the instant back by 3,600,000 ms. With local false, only the calendar zone changes to GMT, so
   * the fields read as UTC.
   */
  public DateValue(long ticks, boolean fileTimes, boolean local) {
    this(ticks, fileTimes);
    if (local) {
      calendar.setTimeZone(TimeZone.getDefault());
      addMilliseconds(-1 * TimeZone.getDefault().getRawOffset());

      if (calendar.getTimeZone().inDaylightTime(calendar.getTime())) {
        addMilliseconds(-1 * TimeZone.getDefault().getDSTSavings());
      }
    }
    else {
      calendar.setTimeZone(gmtZone);
    }
  }

  /**
   * Keeps only the Date, and calendar stays null. The first method that needs fields calls
   * ensureCalendar, which converts this Date into a default-zone calendar and clears the field.
   */
  public DateValue(Date date) {
    this.date = date;
  }

  /**
   * The flag tells toUtc, toLocal, toTicks and toTimeZone which side of the UTC shift this value
   * is on; the Date itself is not adjusted here.
   */
  public DateValue(Date date, boolean utc) {
    this(date);
    this.utc = utc;
  }

  /**
   * month is 1-based and turned into Calendar's 0-based numbering; the time is midnight in the
   * default zone. GregorianCalendar is lenient by default, so an out-of-range day such as day 30
   * of month 2 rolls into the next month.
   */
  public DateValue(int year, int month, int day) {
    calendar = new GregorianCalendar(year, month - 1, day);
    configureCalendar();
  }

  public DateValue(int year, int month, int day, int hour, int minute, int second) {
    calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
    configureCalendar();
  }

  /**
   * The millisecond is set separately because the GregorianCalendar constructors take no
   * millisecond argument. It is set before configureCalendar, which only changes the week rule.
   */
  public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
    calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
    calendar.set(Calendar.MILLISECOND, millisecond);
    configureCalendar();
  }

  /**
   * Returns an astronomical year: BC years become 1 - year, so 1 BC gives 0 and 2 BC gives -1.
   * setCalendarFields reverses this mapping.
   */
  private static int eraYear(Calendar c) {
    int year = c.get(Calendar.YEAR);

    if (c.get(Calendar.ERA) == GregorianCalendar.BC) {
      year = (1 - year);
    }

    return year;
  }

  /**
   * Lazily creates the calling thread's Calendar in the default zone and locale. Later calls on
   * the same thread get the same object back.
   */
  private static Calendar threadCalendar() {
    Calendar c = calendarLocal.get();

    if (c == null) {
      c = Calendar.getInstance();
      calendarLocal.set(c);
    }

    return c;
  }

  /**
   * Writes an astronomical year and a 1-based month into c. A year of 0 or less becomes era BC
   * with year 1 - year, so 0 becomes 1 BC and -4 becomes 5 BC. The month is shifted to Calendar's
   * 0-based numbering.
   */
  private static void setCalendarFields(Calendar c, int year, int month,
                                        int day, int hour, int minute,
                                        int second, int millisecond) {
    if (year <= 0) {
      c.set(Calendar.ERA, GregorianCalendar.BC);
      c.set(Calendar.YEAR, 1 - year);
    }
    else {
      c.set(Calendar.ERA, GregorianCalendar.AD);
      c.set(Calendar.YEAR, year);
    }

    c.set(Calendar.MONTH, month - 1);
    c.set(Calendar.DAY_OF_MONTH, day);

    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, second);
    c.set(Calendar.MILLISECOND, millisecond);
  }

  /**
   * Clearing first removes whatever fields the thread's Calendar held from earlier calls, so only
   * the values set here decide the result. The fields are interpreted in the thread calendar's
   * zone, which is the default zone.
   */
  private static long toEpochMillis(int year, int month, int day, int hour,
                                    int minute, int second, int millisecond) {
    Calendar c = threadCalendar();
    c.clear();

    setCalendarFields(c, year, month, day, hour, minute, second, millisecond);

    return c.getTime().getTime();
  }

  /**
   * Takes the calendar day of value as seen in c's zone and returns midnight of that day in the
   * default zone. c is cloned, so the caller's calendar keeps its time. For example, if c is in
   * UTC and value is 23:30 UTC, the result is local midnight at the start of that UTC day.
   */
  public static java.sql.Date toSqlDate(java.util.Date value, Calendar c) {
    Calendar calc = (Calendar) c.clone();
    calc.setTimeInMillis(value.getTime());

    long millis = toEpochMillis(eraYear(calc), calc.get(Calendar.MONTH) + 1,
                                calc.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);

    return new java.sql.Date(millis);
  }

  /**
   * Re-reads a full timestamp in the same way: the wall-clock fields seen in c's zone are rebuilt
   * in the default zone. The millisecond path loses the sub-millisecond digits, so the nanos of
   * value are copied back afterwards; setNanos also resets the millisecond part from them.
   */
  public static Timestamp toTimestamp(Timestamp value, Calendar c) {
    Calendar calc = (Calendar) c.clone();
    calc.setTimeInMillis(value.getTime());

    long millis = toEpochMillis(eraYear(calc), calc.get(Calendar.MONTH) + 1,
                                calc.get(Calendar.DAY_OF_MONTH),
                                calc.get(Calendar.HOUR_OF_DAY),
                                calc.get(Calendar.MINUTE),
                                calc.get(Calendar.SECOND),
                                calc.get(Calendar.MILLISECOND));

    Timestamp dateTime = new Timestamp(millis);
    dateTime.setNanos(value.getNanos());

    return dateTime;
  }


  /**
   * With no pattern, this goes straight to parseAny with the US locale and the default zone.
   */
  public static DateValue parse(String value) throws ConversionException {
    return parse(value, false);
  }

  /**
   * useServerLocale picks the JVM default locale instead of Locale.US.
   */
  public static DateValue parse(String value, boolean utc,
                                boolean useServerLocale)
                                throws ConversionException {
    return parse(value, utc, useServerLocale ? Locale.getDefault() : Locale.US);
  }

  public static DateValue parse(String value,
                                boolean utc) throws ConversionException {
    return parse(value, utc, Locale.US);
  }

  /**
   * The new DateValue only holds the per-instance formatters that parseAny uses; parseAny returns
   * a separate object.
   */
  public static DateValue parse(String value, boolean utc,
                                Locale l) throws ConversionException {
    DateValue date = new DateValue();
    return date.parseAny(value, utc, l);
  }
  
  public static DateValue parse(String value,
                                String pattern) throws ConversionException {
    return parse(value, pattern, false);
  }

  /**
   * Conversion is on here, so patterns written with f, z, t, ddd or g letters are translated by
   * toJavaPattern before use.
   */
  public static DateValue parse(String value, String pattern,
                                boolean utc) throws ConversionException {
    return parse(value, pattern, utc, true, Locale.US);
  }

  public static DateValue parse(String value, String pattern, boolean utc,
                                boolean convertDateTimePattern,
                                Locale l) throws ConversionException {
    return parse(value, pattern, utc, convertDateTimePattern, true, l);
  }

  /**
   * throwExceptions decides only whether an incomplete pattern match records a failure; exceptions
   * thrown inside an attempt always record one.
   */
  public static DateValue parse(String value, String pattern, boolean utc,
                                boolean convertDateTimePattern,
                                boolean throwExceptions,
                                Locale l) throws ConversionException {
    return parse(value, pattern, utc, convertDateTimePattern, throwExceptions,
                 l, false);
  }


  /**
   * Tries each ';'-separated entry of pattern in order on the normalized text and returns the
   * first result. An entry is either a keyword (UNIX, UNIXMILIS, TICKS, FILETICKS or ODATA) or a
   * date pattern. When no entry yields a date, or when a failure is still recorded at the end, the
   * original text is parsed again through parse(original, utc), which runs parseAny's cascade with
   * the US locale.
   */
  public static DateValue parse(String value, String pattern, boolean utc,
                                boolean convertDateTimePattern,
                                boolean throwExceptions,
                                Locale l,
                                boolean fileTimes) throws ConversionException {

    // The length and the original text are captured before normalize runs. This keys the length
    // cache on the raw text and lets applyFraction read every fraction digit that normalize trims.
    int incomingLength = value.length();
    String original = value;
    String currentValue = normalize(value);
    DateException conversionException = null;
    DateValue date = null;

    if (!Strings.isNullOrEmpty(pattern)) {
      String[] patterns = Strings.split(pattern, true, ';');

      for (int i = 0; i < patterns.length; i++) {
        try {
          String currentPattern = patterns[i];

          // For the numeric keywords, the text must be numeric, optionally after one leading + or
          // -. A lone sign is rejected because the length must exceed 1.
          if (currentPattern.equals("UNIX") || currentPattern.equals("UNIXMILIS") || currentPattern.equals("TICKS") || currentPattern.equals("FILETICKS")) {
            boolean numeric = Strings.isNumeric(currentValue, true);

            if (!numeric) {
              if (currentValue.length() > 1 && (currentValue.indexOf('-') == 0 || currentValue.indexOf('+') == 0)) {
                numeric = Strings.isNumeric(currentValue.substring(1), true);
              }
            }

            if (!numeric) {
              conversionException =
                new DateException("Error parsing Date value [" + currentValue + "].");
            }
            else {
              // 0.5 is the default passed to Strings.parseDouble. A result of exactly 0.5 is
              // treated as unparsed, and the keyword yields nothing.
              double tmpValue = Strings.parseDouble(currentValue, 0.5);

              if (tmpValue != 0.5) {
                // The numeric bounds decide which keyword may claim the number. UNIX takes values
                // below 10000000000, UNIXMILIS below 10000000000000, and TICKS above
                // 500000000000000000. FILETICKS takes values strictly between 50000000000000000
                // and 200000000000000000. With fileTimes false, the Unix results are local to the
                // default zone; with true, they go through toUtc.
                if (currentPattern.equals("UNIX") && (long) tmpValue <  10000000000L) {
                  date = fromUnixSeconds((long) tmpValue, (fileTimes ? false : true));
                }

                // Text in scientific notation, such as 1.5E9, skips the fraction extraction below.
                boolean exponential = original.contains("E") || original.contains("e");

                // seven fraction digits: milliseconds followed by the remaining ticks
                if ((fileTimes == false) && (exponential == false) && original.indexOf('.') == original.length() - 8) {
                  // For example, "12.1234567" has its '.' at index 2, which is the length 10 minus
                  // 8. So 123 is added as milliseconds and 4567 becomes the tick text.
                  date.addMilliseconds(Strings.parseInt(original.substring(original.length() - 7, original.length() - 4)));

                  date.setTicks((long) Strings.parseInt(original.substring(original.length() - 4)));
                }
                else if (currentPattern.equals("UNIXMILIS") && (long) tmpValue <  10000000000000L) {
                  date = fromUnixMillis((long) tmpValue, (fileTimes ? false : true));
                }
                else if (currentPattern.equals("TICKS") && (long) tmpValue > 500000000000000000L) {
                  date = fromTicks((long) tmpValue, (fileTimes ? false : true));
                }
                else if (currentPattern.equals("FILETICKS") && (long) tmpValue > 50000000000000000L && (long) tmpValue < 200000000000000000L) {
                  // FILETICKS uses the file-time constructor directly, so the calendar stays in
                  // the default zone without a local or UTC step.
                  date = new DateValue((long) tmpValue, true);
                }

                if (date != null) {
                  return date;
                }
              }
            }
          }
          else if (currentPattern.equals("ODATA")) {
            // Only text containing "Date(" goes to parseJsonDate; otherwise this entry yields
            // nothing and the loop moves on.
            if (!Strings.isNullOrEmpty(currentValue) && currentValue.indexOf("Date(") > -1) {
              return DateValue.parseJsonDate(currentValue);
            }
          }
          else {
            if (convertDateTimePattern) {
              currentPattern = toJavaPattern(currentPattern);
            }

            // Each entry gets a fresh non-lenient SimpleDateFormat in locale l. With leniency off,
            // out-of-range fields such as month 13 make the parse stop early instead of rolling
            // over.
            ParsePosition position = new ParsePosition(0);
            SimpleDateFormat format = new SimpleDateFormat(currentPattern, l);
            format.setLenient(false);

            if (utc) {
              format.setTimeZone(gmtZone);
            }

            date = new DateValue(format.parse(currentValue, position));

            // The parse must consume the whole normalized text, so a date-only pattern that
            // matches just the start of a date-plus-time text is rejected. With throwExceptions
            // false, this assignment leaves conversionException null.
            if (currentValue.length() != position.getIndex()) {
              date = null;
              conversionException =
                (throwExceptions ? new DateException("Error parsing Date value [" + currentValue + "].") : null);
            }
            else {
              // The fraction is read from the original text because normalize keeps only three
              // fraction digits.
              DateValue.applyFraction(date, original, currentPattern);
            }

            if (date != null) {

              // Records the pattern under the raw input length, so parseAny tries it first for
              // later texts of the same length. This is the same logic as cachePattern.
              if (!patternsByLength.containsKey(incomingLength)) {
                Vector cachedPatterns = new Vector();
                cachedPatterns.add(currentPattern);
                patternsByLength.put(incomingLength, cachedPatterns);
              }
              else {
                Vector cachedPatterns = (Vector) patternsByLength.get(incomingLength);

                if (!cachedPatterns.contains(currentPattern)) {
                  cachedPatterns.add(currentPattern);
                }
              }

              // The first pattern that matches ends the loop.
              break;
            }
          }
        }
        catch (Exception e) {
          // Any exception thrown during an entry records a failure, and the loop goes on to the
          // next entry.
          conversionException =
            new DateException("Error parsing Date value [" + currentValue + "].");
        }
      }
    }

    // A result is returned only when a date exists and no failure is recorded; anything else
    // re-parses the raw text through parseAny.
    if (date != null && conversionException == null) {
      return date;
    }
    else {
      return DateValue.parse(original, utc);
    }
  }

  public DateValue parseAny(String value,
                            boolean utc) throws ConversionException {
    return parseAny(value, utc, Locale.US);
  }

  public DateValue parseAny(String value, boolean utc,
                            boolean useServerLocale)
                            throws ConversionException {
    return parseAny(value, utc, useServerLocale ? Locale.getDefault() : Locale.US);
  }

  /**
   * All parseAny overloads end in the Locale version, with US as the default locale and utc false.
   */
  public DateValue parseAny(String value) throws ConversionException {
    return parseAny(value, false);
  }

  /**
   * Runs a fixed cascade and returns the first full match. The steps are: patterns cached for this
   * raw length, the instance's SHORT date format for l, a positive integer read as a file time,
   * each formatPatterns entry, then the JDK date-time, date-only and time-only styles. Every
   * pattern step must consume the whole normalized text. DateException is thrown for null or empty
   * text, and when no step matches.
   */
  public DateValue parseAny(String value, boolean utc, Locale l) throws ConversionException {
    if (Strings.isNullOrEmpty(value)) {
      throw new DateException("The date value is null or empty");
    }

    String original = value;
    int length = original.length();
    String currentValue = normalize(value);

    DateValue date = null;

    // Cached patterns are already Java patterns, so conversion is off. They are tried in the order
    // they were first recorded, and a failing one is skipped silently.
    Vector patterns = (Vector) patternsByLength.get(length);

    if (patterns != null) {
      for (Object pattern : patterns) {
        String currentPattern = (String) pattern;

        try {
          return parseWithFormat(original, currentPattern, utc, false, l);
        }
        catch (Exception e) {
        }
      }
    }

    ParsePosition position = new ParsePosition(0);

    try {

      // defaultDateFormat creates its formatter once per instance, in the locale of that first
      // call. A full match here records its pattern, so the next text of the same length is tried
      // with it in the cached step.
      DateFormat defaultFormat = defaultDateFormat(l);
      defaultFormat.setLenient(false);

      if (utc) {
        defaultFormat.setTimeZone(gmtZone);
      }

      date = new DateValue(defaultFormat.parse(currentValue, position));

      if (currentValue.length() != position.getIndex()) {
        date = null;
      }
      else {
        String currentPattern = ((SimpleDateFormat) defaultFormat).toPattern();

        cachePattern(length, currentPattern);

        DateValue.applyFraction(date, original, currentPattern);
      }
    }
    catch (Exception e) {
    }

    try {
      // Text that Strings.isInteger accepts and that parses to a positive long is taken as a
      // file-time count; for example, 10000 is one millisecond after the file-time origin. A
      // result of -1 means the parse failed, and zero or negative values also fall through.
      if (Strings.isInteger(currentValue)) {
        long fileTime = Strings.parseLongOr(currentValue, -1L);

        if (fileTime > 0) {
          return new DateValue(fileTime, true);
        }
      }
    }
    catch (Exception e) {
    }

    // The four-argument parseWithFormat uses Locale.US whatever l is. It throws on any incomplete
    // match, and the empty catch turns that into trying the next pattern.
    for (int i = 0; i < formatPatterns.length; i++) {
      try {
        return parseWithFormat(original, formatPatterns[i], utc, false);
      }
      catch (Exception e) {
      }
    }

    // DateFormat styles run from 3 (SHORT) down to 0 (FULL), so all 16 combinations are tried,
    // shortest first. These instances use the JVM default locale and zone, not l, and the shared
    // ParsePosition is reset before each attempt.
    for (int i = 3; i >= 0; i--) {
      for (int j = 3; j >= 0; j--) {
        DateFormat df = DateFormat.getDateTimeInstance(i, j);
        df.setLenient(false);

        position.setIndex(0);

        if (utc) {
          df.setTimeZone(gmtZone);
        }

        // DateFormat.parse with a ParsePosition returns null instead of throwing when nothing
        // parses. A miss therefore leaves the index short of the length and is rejected just
        // below.
        date = new DateValue(df.parse(currentValue, position));

        if (currentValue.length() == position.getIndex()) {
          String currentPattern = ((SimpleDateFormat) df).toPattern();

          cachePattern(length, currentPattern);

          DateValue.applyFraction(date, original, currentPattern);

          return date;
        }
        else {
          date = null;
        }
      }
    }

    // Date-only styles come next, from SHORT to FULL, with the same full-consumption test.
    for (int i = 3; i >= 0; i--) {
      DateFormat df = DateFormat.getDateInstance(i);
      df.setLenient(false);

      position.setIndex(0);

      if (utc) {
        df.setTimeZone(gmtZone);
      }

      date = new DateValue(df.parse(currentValue, position));

      if (currentValue.length() == position.getIndex()) {
        String currentPattern = ((SimpleDateFormat) df).toPattern();

        cachePattern(length, currentPattern);

        DateValue.applyFraction(date, original, currentPattern);

        return date;
      }
      else {
        date = null;
      }
    }

    // Time-only styles come last. A match leaves the date fields at SimpleDateFormat's defaults,
    // so the result falls on the epoch's calendar day in the formatter's zone.
    for (int i = 3; i >= 0; i--) {
      DateFormat df = DateFormat.getTimeInstance(i);
      df.setLenient(false);

      position.setIndex(0);

      if (utc) {
        df.setTimeZone(gmtZone);
      }

      date = new DateValue(df.parse(currentValue, position));

      if (currentValue.length() == position.getIndex()) {
        String currentPattern = ((SimpleDateFormat) df).toPattern();

        cachePattern(length, currentPattern);

        DateValue.applyFraction(date, original, currentPattern);

        return date;
      }
      else {
        date = null;
      }
    }

    if (date == null) {

      throw new DateException("Error parsing Date value [" + original + "].");
    }

    return date;
  }

  /**
   * Fixes the locale to US for callers that pass none.
   */
  public DateValue parseWithFormat(String value, String pattern, boolean utc,
                                   boolean convertDateTimePattern)
                                   throws Exception {
    return parseWithFormat(value, pattern, utc, convertDateTimePattern, Locale.US);
  }

  /**
   * Parses with one pattern on this instance's reusable formatter and throws DateException for
   * anything short of a full match. On success, the pattern is recorded in parseAny's length cache
   * under the raw length.
   */
  public DateValue parseWithFormat(String value, String pattern, boolean utc,
                                   boolean convertDateTimePattern,
                                   Locale l) throws ConversionException {
    int incomingLength = value.length();
    SimpleDateFormat format = null;
    String original = value;
    String currentValue = normalize(value);

    if (convertDateTimePattern) {
      pattern = toJavaPattern(pattern);
    }

    // localeFormat resets the formatter to the default zone and applies the pattern only when it
    // differs from the current one. That reset means a GMT zone set by an earlier UTC call does
    // not carry over.
    format = localeFormat(pattern, l);
    format.setLenient(false);

    ParsePosition position = new ParsePosition(0);

    if (utc) {
      format.setTimeZone(gmtZone);
    }
    else {

      if (format.getTimeZone().equals(gmtZone)) {
        format.setTimeZone(TimeZone.getDefault());
      }
    }

    DateValue date = null;
    DateException conversionException = null;

    // Fields missing from the pattern take SimpleDateFormat's defaults, so a time-only pattern
    // produces that time on the epoch's calendar day.
    date = new DateValue(format.parse(currentValue, position));

    if (currentValue.length() != position.getIndex()) {
      date = null;
      conversionException = new DateException("Error parsing Date value [" + currentValue + "].");
    }
    else {
      DateValue.applyFraction(date, original, pattern);
    }

    if (date != null) {
      cachePattern(incomingLength, pattern);
      return date;
    }
    else {
      throw conversionException;
    }
  }

  /**
   * Appends currentPattern to the Vector stored under incomingLength, creating the Vector on first
   * use. A pattern already in that Vector is not added twice, so each length keeps its patterns in
   * first-seen order without duplicates. Lengths are autoboxed Integer keys, and the table only
   * shrinks through clearCache.
   */
  private static void cachePattern(int  incomingLength, String currentPattern) {
    if (!patternsByLength.containsKey(incomingLength)) {
      Vector cachedPatterns = new Vector();
      cachedPatterns.add(currentPattern);
      patternsByLength.put(incomingLength, cachedPatterns);
    }
    else {
      Vector cachedPatterns = (Vector) patternsByLength.get(incomingLength);

      if (!cachedPatterns.contains(currentPattern)) {
        cachedPatterns.add(currentPattern);
      }
    }
  }

  /**
   * Cuts the text at its first '(' and removes one space directly before it, so "abc (x)" becomes
   * "abc". Only one space is removed, so "abc  (x)" keeps "abc ". Text without '(' comes back
   * unchanged.
   */
  private static String stripParenthetical(String value) {
    String parsedValue = value;


    if (value.indexOf('(') > -1) {
      parsedValue = value.substring(0, value.indexOf("("));

      if (parsedValue.endsWith(" ")) {
        parsedValue = parsedValue.substring(0, parsedValue.length() - 1);
      }
    }

    return parsedValue;
  }

  /**
   * Creates the instance's SHORT date format for loc on the first call only; later calls return
   * the same object whatever loc they pass.
   */
  private SimpleDateFormat defaultDateFormat(Locale loc) {
    if (localeFormat == null) {
      localeFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, loc);
      localeFormat.setLenient(false);
    }

    return localeFormat;
  }

  /**
   * Returns this instance's single SimpleDateFormat, set to pattern and the default zone. It
   * starts as a SHORT date format for loc, and only the first call's loc takes effect, since
   * applyPattern changes the pattern but not the date symbols. Every pattern parse and the s and u
   * formats on this instance share this object, and callers set leniency and zone afterwards.
   */
  private SimpleDateFormat localeFormat(String pattern, Locale loc) {
    if (patternFormat == null) {
      patternFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, loc);
      patternFormat.setLenient(false);
    }

    patternFormat.setTimeZone(TimeZone.getDefault());

    if (!patternFormat.toPattern().equals(pattern)) {
      patternFormat.applyPattern(pattern);
    }

    return patternFormat;
  }


  /**
   * Converts the pattern and uses the US locale.
   */
  public DateValue parseWithFormat(String value, String pattern,
                                   boolean utc) throws Exception {

    return parseWithFormat(value, pattern, utc, true);
  }

  /**
   * Routes through parseWithPatternList, so the text may carry several ';'-separated patterns, and
   * an unmatched text ends in parseAny.
   */
  public DateValue parseWithFormat(String value, String pattern) throws ConversionException {
    return parseWithPatternList(value, pattern, false);
  }


  public DateValue parseWithPatternList(String value, String pattern,
                                        boolean utc) throws ConversionException {
    // Converts patterns, records failures, and uses the US locale.
    return parseWithFormat(value, pattern, utc, true, true);
  }

  public DateValue parseWithFormat(String value, String pattern, boolean utc,
                                   boolean convertDateTimePattern,
                                   boolean throwExceptions) throws ConversionException {
    return parseWithFormat(value, pattern, utc, convertDateTimePattern, throwExceptions, Locale.US);
  }

  public DateValue parseWithFormat(String value, String pattern, boolean utc,
                                   boolean convertDateTimePattern,
                                   boolean throwExceptions,
                                   Locale l) throws ConversionException {
    return parseWithFormat(value, pattern, utc, convertDateTimePattern, throwExceptions, l, false, false);
  }

  public DateValue parseWithFormat(String value, String pattern, boolean utc,
                                   boolean convertDateTimePattern,
                                   boolean throwExceptions,
                                   Locale l, boolean fileTimes) throws ConversionException {
    return parseWithFormat(value, pattern, utc, convertDateTimePattern, throwExceptions, l, fileTimes, false);
  }

  /**
   * A non-empty pattern is split on ';' and handed to parseWithFormats. A null or empty one sends
   * the text straight to parseAny's cascade with the same zone flag and locale.
   */
  public DateValue parseWithFormat(String value, String pattern, boolean utc,
                                   boolean convertDateTimePattern,
                                   boolean throwExceptions,
                                   Locale l, boolean fileTimes, boolean returnFraction) throws ConversionException {

    DateValue date = null;

    if (!Strings.isNullOrEmpty(pattern)) {
      date = parseWithFormats(value, Strings.split(pattern, true, ';'), utc, convertDateTimePattern, throwExceptions, l, returnFraction);
    }
    else {
      date = parseAny(value, utc, l);
    }

    return date;
  }

  public DateValue parseWithFormats(String value, String[] patterns, boolean utc,
                                    boolean convertDateTimePattern,
                                    boolean throwExceptions,
                                    Locale l) throws ConversionException {
    // fileTimes defaults to false, so Unix keywords yield local values and may take a seven-digit
    // fraction.
    return parseWithFormats(value, patterns, utc, convertDateTimePattern, throwExceptions, l, false);
  }

  /**
   * The instance counterpart of the static parse, with the same keywords and numeric bounds. The
   * differences: pattern entries use this instance's shared formatter and cachePattern, TICKS
   * builds through the tick constructor in the default zone, and a full failure falls back to
   * parseAny with locale l rather than US.
   */
  public DateValue parseWithFormats(String value, String[] patterns, boolean utc,
                                    boolean convertDateTimePattern,
                                    boolean throwExceptions,
                                    Locale l, boolean fileTimes) throws ConversionException {
    int incomingLength = value.length();
    SimpleDateFormat format = null;
    String original = value;
    String currentValue = normalize(value);

    DateValue date = null;
    DateException conversionException = null;

    if (patterns != null) {
      for (int i = 0; i < patterns.length; i++) {
        try {
          String currentPattern = patterns[i];

          if (currentPattern.equals("UNIX") || currentPattern.equals("UNIXMILIS") || currentPattern.equals("TICKS") || currentPattern.equals("FILETICKS")) {
            boolean numeric = Strings.isNumeric(currentValue, true);

            if (numeric == false) {
              if (currentValue.length() > 1 && (currentValue.indexOf('-') == 0 || currentValue.indexOf('+') == 0)) {
                numeric = Strings.isNumeric(currentValue.substring(1), true);
              }
            }

            if (numeric == false) {
              conversionException = new DateException("Error parsing Date value [" + currentValue + "].");
            }
            else {
              double tmpValue = Strings.parseDouble(currentValue, 0.5);

              if (tmpValue != 0.5) {
                if (currentPattern.equals("UNIX") && (long) tmpValue <  10000000000L) {
                  date = fromUnixSeconds((long) tmpValue, (fileTimes ? false : true));

                  boolean exponential = original.contains("E") || original.contains("e");

                  // Here the fraction is extracted only after a UNIX result, using the same
                  // seven-digit rule; for example, "12.1234567" gives 123 ms and the tick text
                  // 4567.
                  if ((fileTimes == false) && (exponential == false)) {
                    // seven fraction digits: milliseconds followed by the remaining ticks
                    if (original.indexOf('.') == original.length() - 8) {
                      date.addMilliseconds(Strings.parseInt(original.substring(original.length() - 7, original.length() - 4)));

                      date.setTicks((long) Strings.parseInt(original.substring(original.length() - 4)));
                    }
                  }
                }
                else if (currentPattern.equals("UNIXMILIS") && (long) tmpValue < 10000000000000L) {
                  date = fromUnixMillis((long) tmpValue, (fileTimes ? false : true));
                }
                else if (currentPattern.equals("TICKS") && (long) tmpValue > 500000000000000000L) {
                  date = new DateValue((long) tmpValue, false);
                }
                else if (currentPattern.equals("FILETICKS") && (long) tmpValue > 50000000000000000L && (long) tmpValue < 200000000000000000L) {
                  date = new DateValue((long) tmpValue, true);
                }

                if (date != null) {
                  return date;
                }
              }
            }
          }
          else if (currentPattern.equals("ODATA")) {
            if (!Strings.isNullOrEmpty(currentValue) && currentValue.indexOf("Date(") > -1) {
              return DateValue.parseJsonDate(currentValue);
            }
          }
          else {
            // Each entry is converted on its own, and the conversion is memoised in patternCache
            // for later calls.
            currentPattern = (convertDateTimePattern ? toJavaPattern(currentPattern) : currentPattern);

            format = localeFormat(currentPattern, l);

            ParsePosition position = new ParsePosition(0);

            // utc parses in GMT; otherwise localeFormat has already set the formatter to the
            // default zone.
            if (utc) {
              format.setTimeZone(gmtZone);
            }
            else {

              if (format.getTimeZone().equals(gmtZone)) {
                format.setTimeZone(TimeZone.getDefault());
              }
            }

            date = new DateValue(format.parse(currentValue, position));

            // The parse must reach the end of the normalized text. With throwExceptions false, a
            // mismatch sets conversionException to null.
            if (position.getIndex() != currentValue.length()) {
              date = null;
              conversionException = (throwExceptions ? new DateException("Error parsing the Date value [" + currentValue + "].") : null);
            }
            else {
              DateValue.applyFraction(date, original, currentPattern);
            }

            if (date != null) {
              // The first full match is recorded under the raw length and ends the loop.
              cachePattern(incomingLength, currentPattern);
              break;
            }
          }
        }
        catch (Exception e) {
          conversionException = new DateException("Error parsing the Date value [" + currentValue + "].");
        }
      }
    }

    // Success needs a date and no recorded failure. Anything else re-parses the original text with
    // parseAny in locale l.
    if (date != null && conversionException == null) {
      return date;
    }
    else {
      return parseAny(original, utc, l);
    }
  }

  /**
   * Writes the fraction digits of value into date when pattern has a ".S" field (or is "UNIX") and
   * value holds a '.'. From the first '.', up to seven consecutive digits are read: the first
   * three as milliseconds, the next four as tick text, each padded on the right with '0'. For
   * example, ".5" gives 500 ms, ".12345" gives 123 ms with tick text 4500, and ".1234567" gives
   * 123 ms with 4567.
   */
  public static void applyFraction(DateValue date, String value, String pattern) throws ConversionException {

    String[] split = { null, null };
    char[] fraction1 = { '0', '0', '0' };
    char[] fraction2 = { '0', '0', '0', '0' };

    if ((pattern.indexOf(".S") > -1 || pattern.equals("UNIX")) &&
         (value != null && value.indexOf('.') > -1)) {

      // the first three fraction digits are milliseconds, the next four are ticks
      int offset = value.indexOf('.') + 1;
      int count = 0;

      for (int j = offset; j < value.length(); j++) {
        if (value.charAt(j) >= '0' && value.charAt(j) <= '9') {
          count++;

          if (count <= 3) {
            fraction1[count - 1] = value.charAt(j);
          }
          else {
            fraction2[count - 4] = value.charAt(j);
          }

          if (count == 7) {
            break;
          }
        }
        else {
          // The first non-digit ends the fraction, so a zone or space after the digits is not
          // read.
          break;
        }
      }

      if (count > 0) {
        split[0] = new String(fraction1);
      }

      if (count > 3) {
        split[1] = new String(fraction2);
      }
    }

    // With no digits after the '.', neither field changes. Ticks are written only when more than
    // three digits were present.
    if (split[0] != null) {
      date.setMilliseconds(Strings.parseInt(split[0]));
    }

    if (split[1] != null) {
      date.setTicks(split[1]);
    }
  }

  public static DateValue now() {
    return new DateValue();
  }

  /**
   * The current instant shifted by the default zone's offset and flagged utc, so its default-zone
   * fields read as UTC wall time.
   */
  public static DateValue utcNow() {
    return new DateValue().toUtc();
  }

  /**
   * Applies the Gregorian rule to years 1 to 9999 and throws for anything else. A year divisible
   * by 4 is a leap year unless it is divisible by 100, in which case it must also divide by 400.
   * For example, 200 % 400 is 200, so 200 gives false, while 2004 gives true.
   */
  public static boolean isLeapYear(int year) throws ConversionException {
    if (year < 1 || year > 9999) {
      throw new DateException("The year is out of range. (0 < year < 9999)");
    }


    if ((year % 4) != 0) {
      return false;
    }
    else if ((year % 100) == 0) {
      return ((year % 400) == 0);
    }
    else {
      return true;
    }
  }

  /**
   * Empties only the per-length pattern cache. The conversion memo in patternCache stays.
   */
  public static void clearCache() {
    patternsByLength.clear();
  }

  /**
   * Builds a new default-zone calendar holding date's instant; configureCalendar is not applied to
   * it.
   */
  public void setDate(Date date) {
    this.calendar = new GregorianCalendar();
    this.calendar.setTime(date);
  }

  /**
   * Calendar.add on DAY_OF_YEAR moves by whole days and carries into months and years, so the last
   * day of a year plus one gives day 1 of the next. Negative numbers move back.
   */
  public void addDays(int number) {
    ensureCalendar();
    calendar.add(Calendar.DAY_OF_YEAR, number);
  }

  public void addHours(int number) {
    ensureCalendar();
    calendar.add(Calendar.HOUR_OF_DAY, number);
  }

  public void addMilliseconds(int number) {
    ensureCalendar();
    calendar.add(Calendar.MILLISECOND, number);
  }

  /**
   * Calendar.add takes an int, so positive amounts above Integer.MAX_VALUE are applied in steps.
   * For example, 3,000,000,000 becomes one step of 2,147,483,647 followed by 852,516,353.
   */
  public void addMilliseconds(long number) {
    ensureCalendar();


    while (number > Integer.MAX_VALUE) {
      calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
      number -= Integer.MAX_VALUE;
    }

    calendar.add(Calendar.MILLISECOND, (int) number);
  }

  public void addMinutes(int number) {
    ensureCalendar();
    calendar.add(Calendar.MINUTE, number);
  }

  /**
   * GregorianCalendar.add on MONTH keeps the day when it can and otherwise clamps it to the target
   * month's length, so day 31 plus one month into a 30-day month gives day 30.
   */
  public void addMonths(int number) {
    ensureCalendar();
    calendar.add(Calendar.MONTH, number);
  }

  public void addSeconds(int number) {
    ensureCalendar();
    calendar.add(Calendar.SECOND, number);
  }

  /**
   * Applied in Integer.MAX_VALUE steps like addMilliseconds(long); for example, 2,147,483,650
   * seconds become one step of 2,147,483,647 and one of 3.
   */
  public void addSeconds(long number) {

    ensureCalendar();

    while (number > Integer.MAX_VALUE) {
      calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
      number -= Integer.MAX_VALUE;
    }

    calendar.add(Calendar.SECOND, (int) number);
  }

  /**
   * Overwrites only the millisecond field. applyFraction uses this to put parsed fraction digits
   * back after a pattern parse.
   */
  protected void setMilliseconds(int number) {
    ensureCalendar();
    calendar.set(Calendar.MILLISECOND, number);
  }

  /**
   * The int cast is safe because the remainder lies between -9999 and 9999. Negative input gives a
   * negative remainder, as Java's % keeps the dividend's sign.
   */
  public void setTicks(long number) {
    this.ticks = (int) (number % 10000);
    ticksText = ticks + "";
  }

  /**
   * The text is stored before parsing, so ticksText keeps its original form, such as padding
   * zeros, while ticks holds the number.
   */
  public void setTicks(String number) throws ConversionException {
    ticksText = number;
    this.ticks = Strings.parseInt(number);
  }

  /**
   * Month 2 day 29 plus one year becomes day 28 when the target year has no 29th, by the same
   * clamping rule as addMonths.
   */
  public void addYears(int number) {
    ensureCalendar();
    calendar.add(Calendar.YEAR, number);
  }

  /**
   * Whole units from the other date to this one (negative when the other is later); unit 0 is
   * days, 1 hours, 2 minutes, 3 seconds, 4 milliseconds.
   */
  public int unitsBetween(DateValue other, int unit) {
    // Uses toDate, so values still held as a Date need no calendar. The difference is in epoch
    // milliseconds.
    long millis = toDate().getTime() - other.toDate().getTime();
    long[] sizes = { 86400000L, 3600000L, 60000L, 1000L, 1L };
    if (unit < 0 || unit >= sizes.length)
      throw new IllegalArgumentException("Unknown date unit " + unit + ".");
    // Division truncates toward zero and the result is cast to int. For example, 90 minutes in
    // unit 1 gives 1 and -90 minutes gives -1, while a count beyond the int range wraps.
    return (int) (millis / sizes[unit]);
  }

  /**
   * Orders by instant only, because Calendar.compareTo compares millisecond times; two values at
   * one instant in different zones give 0. Both sides are turned into calendars first if needed.
   */
  public int compareTo(DateValue dateValue) {

    ensureCalendar();
    dateValue.ensureCalendar();
    return calendar.compareTo(dateValue.calendar);
  }


  /**
   * Calendar.equals also requires the same zone and calendar settings. Two values at one instant
   * in different zones are therefore not the same here, even though compareTo returns 0.
   */
  public boolean sameAs(DateValue dateValue) {
    ensureCalendar();
    dateValue.ensureCalendar();
    return calendar.equals(dateValue.calendar);
  }

  /**
   * Returns this minus other in the given unit. The fixed units divide the millisecond difference
   * and truncate toward zero. MONTHS, QUARTERS and YEARS subtract calendar fields and ignore day
   * and time, so the last day of one month against the first of the next counts as 1 month.
   * Unknown codes throw DateException.
   */
  public long between(DateValue other,
                      int interval) throws DateException {
    ensureCalendar();
    other.ensureCalendar();

    long diff = (calendar.getTimeInMillis() - other.calendar.getTimeInMillis());

    switch (interval) {
      case DAYS:
        return diff / (1000 * 60 * 60 * 24);

      case HOURS:
        return diff / (1000 * 60 * 60);

      case MINUTES:
        return diff / (1000 * 60);

      case SECONDS:
        return diff / (1000);

      case MILLISECONDS:
        return diff;

      case WEEKS:

        // When exactly one of the two instants is in daylight time in the default zone, one hour
        // is added or removed so that the span counts whole days. The hour is fixed at 3,600,000
        // ms whatever the zone's DST saving.
        boolean thisInDaylight = TimeZone.getDefault().inDaylightTime(this.toDate());
        boolean otherInDaylight = TimeZone.getDefault().inDaylightTime(other.toDate());

        if (thisInDaylight && !otherInDaylight) {
          diff = diff + (1000 * 60 * 60);
        }
        else if (!thisInDaylight && otherInDaylight) {
          diff = diff - (1000 * 60 * 60);
        }


        // The count moves one further from zero when the later value falls on an earlier weekday
        // than the earlier one, so crossing a Saturday-to-Sunday boundary counts as a week. For
        // example, a Saturday (6) and the following Monday (1) are 2 days apart, giving 0 whole
        // weeks, but 1 < 6 adds one, giving 1.
        if (diff > 0) {
          if (this.getDayOfWeek() < other.getDayOfWeek()) {
            return (diff / (1000 * 60 * 60 * 24 * 7)) + 1;
          }
          else {
            return diff / (1000 * 60 * 60 * 24 * 7);
          }
        }
        else if (diff < 0) {
          if (this.getDayOfWeek() > other.getDayOfWeek()) {
            return (diff / (1000 * 60 * 60 * 24 * 7)) - 1;
          }
          else {
            return diff / (1000 * 60 * 60 * 24 * 7);
          }
        }
        else {
          return diff / (1000 * 60 * 60 * 24 * 7);
        }

      // Months are 1-based within each year, so the result is the month difference plus 12 times
      // the year difference. For example, month 3 of one year minus month 11 of the year before
      // gives -8 + 12 = 4.
      case MONTHS:
        return (this.getMonth() - other.getMonth()) +
               ((this.getYear() - other.getYear()) * 12);

      // Uses the same rule with four quarters a year, so quarter 1 minus quarter 4 of the year
      // before gives -3 + 4 = 1.
      case QUARTERS:
        return (this.getQuarter() - other.getQuarter()) +
               ((this.getYear() - other.getYear()) * 4);

      case YEARS:
        return (this.getYear() - other.getYear());

      default:
        throw new DateException("An unsupported interval type was specified.");
    }
  }

  /**
   * Converts the pattern, uses the US locale, and does not force UTC.
   */
  public String format(String format) {
    return format(format, false);
  }

  public String format(String value, boolean useUtcFormat, Locale l) {
    return format(value, useUtcFormat, true, l);
  }


  public String format(String value, boolean useUtcFormat,
                       boolean converDateTimePattern, Locale l) {
    return format(value, useUtcFormat, converDateTimePattern, l, null);
  }

  /**
   * Produces text for this value from a single-letter code, a keyword (UNIX, UNIXMILIS or file) or
   * a pattern. Codes use the shared JDK style formatters. Patterns are converted when asked, and a
   * trailing Z in the source pattern switches to a UTC view with a literal Z. Six- and seven-digit
   * fractions are filled in from the milliseconds and tick text, and a trailing zzz or ZZZ offset
   * gains a colon. A resolvable timeZone decides the output zone.
   */
  public String format(String value, boolean useUtcFormat,
                       boolean converDateTimePattern, Locale l,
                       String timeZone) {
    if (Strings.isNullOrEmpty(value)) {
      value = defaultPattern;
    }

    boolean shouldConvertToUtc = false;

    initStandardFormats();

    DateFormat format = null;
    DateValue dateValue = null;

    ensureCalendar();

    // The code mapping is: d or short gives a SHORT date, D or full a FULL date, f a FULL date
    // with SHORT time, F FULL with MEDIUM, g SHORT with SHORT, G SHORT with MEDIUM, t a SHORT time
    // and T a MEDIUM time. "short" and "full" match in any case; the single letters are
    // case-sensitive except r.
    if (value.equals("d") || value.equalsIgnoreCase("short")) {
      format = standardFormats[FORMAT_SLOT_16];
    }
    else if (value.equals("D") || value.equalsIgnoreCase("full")) {
      format = standardFormats[FORMAT_SLOT_19];
    }
    else if (value.equals("f")) {
      format = standardFormats[FORMAT_SLOT_12];
    }
    else if (value.equals("F")) {
      format = standardFormats[FORMAT_SLOT_13];
    }
    else if (value.equals("g")) {
      format = standardFormats[FORMAT_SLOT_0];
    }
    else if (value.equals("G")) {
      format = standardFormats[FORMAT_SLOT_1];
    }
    else if (value.equalsIgnoreCase("r")) {
      // Writes English day and month names with the zone name. useUtcFormat is forced on, so the
      // output is in GMT unless an explicit timeZone is given.
      format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
      useUtcFormat = true;
    }
    else if (value.equals("s")) {
      // s and u use the instance's shared formatter with a fixed ISO-style pattern. u writes a
      // literal 'Z' and forces GMT unless an explicit timeZone is given.
      format = localeFormat("yyyy-MM-dd'T'HH:mm:ss", l);
    }
    else if (value.equals("t")) {
      format = standardFormats[FORMAT_SLOT_20];
    }
    else if (value.equals("T")) {
      format = standardFormats[FORMAT_SLOT_21];
    }
    else if (value.equals("u")) {
      format = localeFormat("yyyy-MM-dd HH:mm:ss'Z'", l);
      useUtcFormat = true;
    }
    else if (value.equals("U")) {
      // U reuses the FULL date, MEDIUM time formatter and forces GMT, as u does.
      format = standardFormats[FORMAT_SLOT_13];

      useUtcFormat = true;
    }
    else {
      // UNIX and UNIXMILIS match in any case and return numbers, not formatted text. "file"
      // returns the file-time count including the sub-millisecond ticks.
      if (value.toUpperCase().equals("UNIX")) {
        return getUnixSeconds() + "";
      }
      else if (value.toUpperCase().equals("UNIXMILIS")) {
        return getUnixMillis() + "";
      }
      else if (value.toLowerCase().equals("file")) {
        // The count is (millis + 11644473600000) × 10000 + ticks; for example, epoch millis 0 with
        // ticks 5 gives 116444736000000005.
        return Strings.formatLong(millisToFileTime(this.calendar.getTimeInMillis(), ticks));
      }
      else if (converDateTimePattern) {
        String originalValue = value;
        value = toJavaPattern(value);

        // toJavaPattern has widened a trailing Z to ZZZ, so the converted pattern is cut at its
        // first 'Z' and a quoted Z is appended; "yyyy-MM-dd HH:mm:ssZ" ends as ss'Z'. A value not
        // flagged utc is formatted through its toUtc copy.
        if (originalValue.endsWith("Z")) {

          // a trailing Z is written literally, so the value is shown as UTC
          value = value.substring(0, value.indexOf('Z')) + "'Z'";

          shouldConvertToUtc = this.utc;

          if (!shouldConvertToUtc) {
            dateValue = this.toUtc();
            shouldConvertToUtc = true;
          }
        }
      }

      // The fraction is spliced into the pattern as plain digits before the formatter sees it.
      // Digits are not pattern letters, so SimpleDateFormat copies them as they are. For example,
      // 123 ms with tick text 4567 turns .SSSSSSS into .1234567, and with no tick text, 0000 is
      // used.
      if (value.indexOf(".SSSSSSS") > -1) {
        StringBuilder ms = new StringBuilder(this.getMillisecond() + "");

        while (ms.length() < 3) {
          ms.append("0");
        }

        value = value.replace(".SSSSSSS",
                                  ("." + ms.toString() +
                                   (!Strings.isNullOrEmpty(ticksText)
                                                      ? ticksText
                                         : "0000")));
      }
      else if (value.indexOf(".SSSSSS") > -1) {
        StringBuilder ms = new StringBuilder(this.getMillisecond() + "");

        while (ms.length() < 3) {
          ms.append("0");
        }

        value = value.replace(".SSSSSS",
                                  ("." + ms.toString() +
                                   ((ticksText != null && ticksText.length() == 4)
                                                         ? ticksText.substring(0, 3)
                                          : (!Strings.isNullOrEmpty(ticksText)
                                                      ? ticksText
                                             : "000"))));
      }

      // A fresh SimpleDateFormat is built for a non-null locale; a null locale reuses the instance
      // formatter in the US locale.
      if (l != null) {
        format = new SimpleDateFormat(value, l);
      }
      else {
        format = localeFormat(value, Locale.US);
      }
    }

    String dateValueText = EMPTY;
    TimeZone existingTimeZone = null;


    if (shouldConvertToUtc && (value.equals("u") || (!Strings.isNullOrEmpty(dateValueText) && dateValueText.endsWith("Z")))) {
      dateValue = this.toLocal();
    }
    else if (!Strings.isNullOrEmpty(timeZone)) {
      try {
        existingTimeZone = format.getTimeZone();
        TimeZone parsedZone = resolveTimeZone(timeZone);
        format.setTimeZone(parsedZone);
      }
      catch (Exception e) {}
    }
    else if (!shouldConvertToUtc && useUtcFormat) {
      format.setTimeZone(gmtZone);
    }
    else {

      // Otherwise, a value whose calendar is in GMT, such as one from the tick constructor with
      // local false, prints its GMT fields instead of the formatter's default-zone view.
      if (this.calendar.getTimeZone().equals(gmtZone)) {
        format.setTimeZone(gmtZone);
      }
    }

    // The UTC copy in dateValue, when present, is formatted instead of this value. A Date-backed
    // copy is formatted from its Date directly.
    if (dateValue != null) {
      if (dateValue.date != null) {
        dateValueText = format.format(dateValue.date);
      }
      else {
        dateValueText = format.format(dateValue.calendar.getTime());
      }
    }
    else {
      if (date != null) {
        dateValueText = format.format(date);
      }
      else {
        dateValueText = format.format(this.calendar.getTime());
      }
    }

    // Restores the zone saved for an explicit timeZone, so the shared formatter starts the next
    // call in the zone it had before.
    if (existingTimeZone != null) {
      format.setTimeZone(existingTimeZone);
    }

    // write the zone offset as +hh:mm
    if (value.endsWith("zzz") || value.endsWith("ZZZ")) {
      // Inserts ':' before the last two characters, so a result ending in +0530 ends in +05:30.
      dateValueText = dateValueText.substring(0, dateValueText.length() - 2)
                              + ":"
                              + dateValueText.substring(dateValueText.length() - 2);
    }

    return dateValueText;
  }

  /**
   * Uses the US locale with conversion on.
   */
  public String format(String format, boolean useUtcFormat) {
    return format(format, useUtcFormat, Locale.US);
  }

  @Override
  public String toString() {

    // Formats with defaultPattern through conversion, so the output ends with the seconds followed
    // by an offset such as +05:30.
    return format(defaultPattern);
  }

  /**
   * Returns this when the value is already flagged utc. Otherwise it builds a new utc-flagged
   * value whose instant is moved back by the default zone's raw and DST offsets at this instant,
   * so formatting it in the default zone shows UTC wall time. For example, with a default zone of
   * +02:00, local 12:00 becomes an instant that reads 10:00. The tick text is carried over.
   */
  public DateValue toUtc() {
    if (utc) {
      return this;
    }

    ensureCalendar();

    Calendar calendarCopy = Calendar.getInstance();
    calendarCopy.setTime(calendar.getTime());
    calendarCopy.add(Calendar.MILLISECOND, -(calendarCopy.get(Calendar.ZONE_OFFSET) + calendarCopy.get(Calendar.DST_OFFSET)));


    Date newDate = calendarCopy.getTime();
    DateValue dateTime = new DateValue(newDate, true);

    if (ticksText.length() > 0) {
      try {
        dateTime.setTicks(ticksText);
      }
      catch (Exception e) {
      }
    }

    return dateTime;
  }

  /**
   * The reverse of toUtc for utc-flagged values; unflagged values come back as this. The default
   * zone's offsets are read at the shifted instant, so a round trip restores the original instant
   * except next to a DST change, where the two offsets can differ.
   */
  public DateValue toLocal() {
    if (!utc) {
      return this;
    }

    ensureCalendar();

    Calendar calendarCopy = Calendar.getInstance();
    calendarCopy.setTime(calendar.getTime());
    calendarCopy.add(Calendar.MILLISECOND, calendarCopy.get(Calendar.ZONE_OFFSET) + calendarCopy.get(Calendar.DST_OFFSET));

    Date newDate = calendarCopy.getTime();
    DateValue dateValue = new DateValue(newDate, false);

    if (ticksText.length() > 0) {
      try {
        dateValue.setTicks(ticksText);
      }
      catch (Exception e) {
      }
    }

    return dateValue;
  }

  /**
   * Moves the instant by the default zone's current total offset minus the given offset. For
   * example, a default zone of +01:00 with an offset of 5 h 30 m adds 3,600,000 - 19,800,000 =
   * -16,200,000 ms. The result is not flagged utc and keeps the tick text.
   */
  public DateValue withOffset(int hr, int min, int sec) {
    ensureCalendar();

    Calendar calendarCopy = Calendar.getInstance();
    calendarCopy.setTime(calendar.getTime());
    calendarCopy.add(Calendar.MILLISECOND, calendarCopy.get(Calendar.ZONE_OFFSET) + calendarCopy.get(Calendar.DST_OFFSET) - ((hr * 3600000) + (min * 60000) + (sec * 1000)));

    Date newDate = calendarCopy.getTime();
    DateValue dateValue = new DateValue(newDate);

    if (ticksText.length() > 0) {
      try {
        dateValue.setTicks(ticksText);
      }
      catch (Exception e) {
      }
    }

    return dateValue;
  }


  /**
   * Returns this for utc-flagged values. Otherwise it reads the target zone's and this calendar
   * zone's zone and DST offsets at this instant, and moves the instant by this zone's total minus
   * the target's. For example, own +01:00 and target +05:30 without DST give -16,200,000 ms. The
   * result is Date-backed, so its calendar is later built in the default zone.
   */
  public DateValue toTimeZone(TimeZone timeZone) {
    if (utc) {
      return this;
    }

    ensureCalendar();

    Calendar calendarCopy = Calendar.getInstance();
    calendarCopy.setTime(calendar.getTime());
    calendarCopy.setTimeZone(timeZone);

    int originalZoneOffset = calendarCopy.get(Calendar.ZONE_OFFSET);
    int originalDstOffset = calendarCopy.get(Calendar.DST_OFFSET);

    calendarCopy.setTimeZone(calendar.getTimeZone());

    int delta = -((originalZoneOffset - calendarCopy.get(Calendar.ZONE_OFFSET)) + (originalDstOffset - calendarCopy.get(Calendar.DST_OFFSET)));

    calendarCopy.add(Calendar.MILLISECOND, delta);

    Date newDate = calendarCopy.getTime();
    DateValue dateTime = new DateValue(newDate);

    if (ticksText.length() > 0) {
      try {
        dateTime.setTicks(ticksText);
      }
      catch (Exception e) {
      }
    }

    return dateTime;
  }

  /**
   * These shortcuts map to format's letter codes D, d, T, t and r.
   */
  public String formatLongDate() {
    return format("D");
  }

  public String formatShortDate() {
    return format("d");
  }

  public String formatLongTime() {
    return format("T");
  }

  public String formatShortTime() {
    return format("t");
  }

  public String formatRfc1123() {
    return format("r");
  }

  /**
   * Counts ticks as the tick constructor reads them: (epoch millis + 62135596800000) × 10000 +
   * ticks, so epoch millis 0 with ticks 0 gives 621355968000000000. For a utc-flagged value, the
   * default zone's offsets are added back first, so x and x.toUtc() give the same count away from
   * DST changes.
   */
  public long toTicks() {
    ensureCalendar();

    int zoneOffset = 0;

    if (utc) {
      zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }

    return millisToTicks(calendar.getTimeInMillis() + zoneOffset, ticks);
  }

  /** Same as toTicks. */
  public long getTicks() {
    return toTicks();
  }


  public int getYear() {
    ensureCalendar();
    return calendar.get(Calendar.YEAR);
  }

  public int getIsoWeekYear() {
    // Works on a default-zone copy built from this value's tick count, so the day shift leaves
    // this value alone. Adding 4 minus the ISO weekday lands on the Thursday of the same ISO week:
    // Monday moves +3 and Sunday (7) moves -3. The ISO week-year is the calendar year of that
    // Thursday.
    DateValue date = new DateValue(toTicks());
    date.addDays((4 - date.getIsoDayOfWeek()));

    return date.getYear();
  }

  /**
   * Months 1 to 3 give 1, 4 to 6 give 2, 7 to 9 give 3, and 10 to 12 give 4.
   */
  public int getQuarter() {
    int month = getMonth();

    if (month >= 10) {
      return 4;
    }
    else if (month >= 7) {
      return 3;
    }
    else if (month >= 4) {
      return 2;
    }
    else {
      return 1;
    }
  }

  /**
   * Returns the month 1-based, one more than Calendar.MONTH.
   */
  public int getMonth() {
    ensureCalendar();
    return calendar.get(Calendar.MONTH) + 1;
  }

  public int getDay() {
    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Returns 0 for Sunday through 6 for Saturday, one less than Calendar.DAY_OF_WEEK.
   */
  public int getDayOfWeek() {
    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_WEEK) - 1;
  }

  /**
   * Moves Sunday from 0 to 7, giving the ISO numbering Monday 1 through Sunday 7.
   */
  public int getIsoDayOfWeek() {
    int dayOfWeek = this.getDayOfWeek();

    if (dayOfWeek == 0) {
      dayOfWeek = 7;
    }

    return dayOfWeek;
  }

  /**
   * Returns DAY_OF_WEEK_IN_MONTH, the ordinal of this weekday within the month: days 1 to 7 give 1
   * and days 8 to 14 give 2, wherever weeks start.
   */
  public int getWeekOfMonth() {

    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
  }

  /**
   * With minimalDaysInFirstWeek set to 7, week 1 is the first full week of the year starting on
   * the locale's first day of the week. Days before it belong to the last week of the previous
   * year.
   */
  public int getWeekOfYear() {
    ensureCalendar();
    return calendar.get(Calendar.WEEK_OF_YEAR);
  }



  /**
   * Applies the ISO formula (day of year - ISO weekday + 10) / 7 with integer division. A Thursday
   * on day 1 gives (1 - 4 + 10) / 7 = 1, while a Friday on day 1 gives 6 / 7 = 0.
   */
  public int getIsoWeekOfYear() {
    int isoWeekOfYear = (getDayOfYear() - getIsoDayOfWeek() + 10) / 7;

    if (isoWeekOfYear == 0) {

      // Week 0 means the day belongs to the last ISO week of the previous year, so the last day of
      // that year is asked instead.
      DateValue date = new DateValue(getYear() - 1, 12, 31, 0, 0, 0);

      isoWeekOfYear = date.getIsoWeekOfYear();
    }
    else if (isoWeekOfYear == 53 && getIsoWeekYear() != getYear()) {

      isoWeekOfYear = 1;
    }

    return isoWeekOfYear;
  }


  public int getDayOfYear() {
    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * Returns 28 to 31 for the calendar's current month and year.
   */
  public int getLastDayOfMonth() {
    ensureCalendar();
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  public int getHour() {
    ensureCalendar();
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  public int getMinute() {
    ensureCalendar();
    return calendar.get(Calendar.MINUTE);
  }

  public int getSecond() {
    ensureCalendar();
    return calendar.get(Calendar.SECOND);
  }

  public int getMillisecond() {
    ensureCalendar();
    return calendar.get(Calendar.MILLISECOND);
  }


  /**
   * Returns the stored Date object itself while the value is Date-backed, and otherwise a new Date
   * from the calendar.
   */
  public Date toDate() {
    if (date != null) {
      return date;
    }
    else {
      return calendar.getTime();
    }
  }

  public void setKind(int k) {
    kind = k;
  }

  public int getKind() {
    return kind;
  }

  // Trims the fraction to three digits and rewrites a trailing zone offset or Z as +hhmm
  private static String normalize(String value) {


    if (Strings.isNullOrEmpty(value)) {
      return value;
    }

    // Outer whitespace is removed first, so the later check on the last six characters sees the
    // zone text itself.
    String currentValue = value.trim();



    // Fraction trimming runs only on texts longer than 10 characters, and is skipped for texts
    // that Strings.isNumeric accepts with true but rejects with false. The fraction considered is
    // the one after the last '.'.
    if (currentValue.length() > 10 && !(Strings.isNumeric(currentValue, true) && !Strings.isNumeric(currentValue, false))) {
      int decimalCount = 0;
      int decimalBeg = currentValue.lastIndexOf('.') + 1;

      if (decimalBeg > 0) {
        StringBuilder endDigits = new StringBuilder();

        // Counts every consecutive digit after the dot but keeps at most three. For example,
        // "45.1234567Z" counts 7 and keeps 123.
        for (int i = decimalBeg; i < currentValue.length(); i++) {
          if (currentValue.charAt(i) >= '0' && currentValue.charAt(i) <= '9') {
            if (endDigits.length() < 3) {
              endDigits.append(currentValue.charAt(i));
            }

            decimalCount++;
          }
          else {
            break;
          }
        }

        // The text is rebuilt only when digits were dropped, so "45.1234567Z" becomes "45.123Z".
        // applyFraction later rereads the dropped digits from the raw text.
        if (decimalCount > endDigits.length()) {
          String newValue =
            currentValue.substring(0, decimalBeg) + endDigits.toString() +
              ((decimalCount + decimalBeg < currentValue.length())
               ? currentValue.substring((decimalBeg + decimalCount))
               : EMPTY);

          currentValue = newValue;
        }
      }
    }

    // The offset rules look only at the last six characters and are tested in this order, with at
    // most one applying. A sign found by lastIndexOf is tested at each position separately for '+'
    // and '-'.
    if (currentValue.length() > 10) {

      String timeZone = currentValue.substring(currentValue.length() - 6);
      int plusIndex = timeZone.lastIndexOf('+');
      int negIndex = timeZone.lastIndexOf('-');
      int timeElementIndex = timeZone.lastIndexOf(':');

      // A sign at index 4 of the tail is a one-digit hour offset, so a tail of 3:45+5 becomes
      // 3:45+0500.
      if (plusIndex == 4 || negIndex == 4) {

        String newValue =
          timeZone.substring(0, 5) + "0" +
          timeZone.substring(5) + "00";
        currentValue =
          currentValue.substring(0,
                                 currentValue.length() -
                                 6) + newValue;
      }
      else if (plusIndex == 3 || negIndex == 3) {
        String newValue = timeZone + "00";
        currentValue =
          currentValue.substring(0,
                                 currentValue.length() -
                                 6) + newValue;
      }
      else if ((plusIndex == 1 || negIndex == 1) && (timeElementIndex == 3)) {

        // A sign at index 1 with ':' at index 3 is h:mm without a leading zero, so a tail of
        // 5+5:30 becomes 5+0530.
        String newValue =
          timeZone.substring(0, 2) + "0" +
          timeZone.substring(2, 3) + timeZone.substring(4);
        currentValue =
          currentValue.substring(0,
                                 currentValue.length() -
                                 6) + newValue;
      }
      else if ((plusIndex == 0 || negIndex == 0) && (timeElementIndex == 3)) {

        // A sign at index 0 with ':' at index 3 is +hh:mm, which loses its colon to become +0530.
        // The three characters before the tail are checked so that a GMT+05:30 zone stays as
        // written; the length test above guarantees they exist.
        if (!"GMT".equals(currentValue.substring(currentValue.length() - 9,
                                                 currentValue.length() - 6))) {
          String newValue =
            timeZone.substring(0, 3) +
            timeZone.substring(4);
          currentValue =
            currentValue.substring(0,
                                   currentValue.length() -
                                   6) + newValue;
        }
      }
      else if (timeZone.charAt(timeZone.length() - 1) == 'Z') {

        // A final 'Z' is replaced by +0000: the first five characters of the tail are kept, so
        // 42:45Z becomes 42:45+0000.
        String newValue = timeZone.substring(0, 5) + "+0000";
        currentValue =
          currentValue.substring(0, currentValue.length() - 6) + newValue;
      }
    }

    return currentValue;
  }


  public static DateValue fromUnixSeconds(long seconds, boolean local) {
    // Seconds are multiplied by 1000 and handled as milliseconds.
    return DateValue.fromUnixMillis((seconds * 1000), local);
  }

  /**
   * Sets the instant on a calendar in GMT; the 1970 fields from the constructor are overwritten at
   * once. local true keeps the instant and switches the calendar to the default zone, so the
   * fields read as local time. local false returns toUtc() of it, whose instant is shifted by the
   * default zone's offset and flagged utc.
   */
  public static DateValue fromUnixMillis(long millis, boolean local) {

    DateValue dateValue = new DateValue(1970, 1, 1, 0, 0, 0, 0);
    dateValue.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    dateValue.calendar.setTimeInMillis(millis);

    if (local) {
      dateValue.calendar.setTimeZone(TimeZone.getDefault());
    }
    else {
      dateValue = dateValue.toUtc();
    }

    return dateValue;
  }


  /**
   * Uses the same zone handling as fromUnixMillis, starting from the tick constructor.
   * Sub-millisecond ticks survive on the local path, and toUtc copies the tick text on the other.
   */
  public static DateValue fromTicks(long ticks, boolean local) {
    DateValue dateValue = new DateValue(ticks, false);
    dateValue.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

    if (local) {
      dateValue.calendar.setTimeZone(TimeZone.getDefault());
    }
    else {
      dateValue = dateValue.toUtc();
    }

    return dateValue;
  }


  /**
   * Integer division truncates toward zero, so -1500 ms gives -1 second, not -2.
   */
  public long getUnixSeconds() {
    return (getUnixMillis() / 1000);
  }

  /**
   * Returns the calendar's instant as it stands, with no offset removed for utc-flagged values.
   * For x.toUtc() the result therefore differs from x's by the default zone's offset.
   */
  public long getUnixMillis() {
    ensureCalendar();


    return calendar.getTime().getTime();
  }

  /**
   * Reads text of the form /Date(1000+0530)/. The part between "Date(" and the first ')' holds
   * epoch milliseconds and an optional signed offset, found at the last '+' or, failing that, the
   * last '-'. The milliseconds become a tick count for the local constructor, the offset's
   * hundreds are added as hours, and any change in the default zone's offset caused by that
   * addition is taken back. Any exception gives tick zero in GMT.
   */
  public static DateValue parseJsonDate(String value) {

    DateValue jsonDate;

    try {
      String unixDate = value;

      int deliminatorIndex = value.indexOf("Date(");

      if (deliminatorIndex >= 0) {
        unixDate = value.substring(deliminatorIndex + 5, value.indexOf(")"));
      }


      int offsetPos =  unixDate.lastIndexOf('+');

      if (offsetPos < 0) {
        offsetPos = unixDate.lastIndexOf('-');
      }

      long millis = 0;

      if (offsetPos > -1) {
        millis = Strings.parseLongOr(unixDate.substring(0, offsetPos), 0L);
      }
      else {
        millis = Strings.parseLongOr(unixDate, 0L);
      }


      // (millis + 62135596800000) × 10000 turns epoch milliseconds into ticks. With local true,
      // the constructor then subtracts the default zone's offsets.
      jsonDate = new DateValue(((millis + 62135596800000L) * 10000L), false, true);

      int zoneOffset = jsonDate.calendar.getTimeZone().getOffset(jsonDate.calendar.getTime().getTime());

      if (offsetPos > -1) {

        // The offset number divided by 100 gives whole hours, with any minutes dropped by integer
        // division: an offset parsed as 530 adds 5 hours, and -800 gives -8.
        jsonDate.addHours(Strings.parseInt(unixDate.substring(offsetPos)) / 100);
      }

      int zoneOffset2 = jsonDate.calendar.getTimeZone().getOffset(jsonDate.calendar.getTime().getTime());
      // If the added hours crossed a DST change in the default zone, the difference between the
      // two offsets is added back, so the wall time keeps the earlier offset.
      if (zoneOffset2 != zoneOffset) {

        jsonDate.addMilliseconds((zoneOffset - zoneOffset2));
      }
    }
    catch (Exception e) {
      // Tick zero in GMT, the start of the tick scale.
      jsonDate = new DateValue(0L, false, false);
    }

    return jsonDate;
  }

  public static DateValue parseInZone(String value, String zone) throws ConversionException {
    // Parses with the JVM default locale and no UTC forcing, then converts the result with
    // convertToZone.
    DateValue parseDate = new DateValue(1970, 1, 1, 0, 0, 0, 0).parseAny(value, false, true);

    return convertToZone(parseDate, zone);
  }

  public static DateValue convertToZone(DateValue dateIn, String timeZone) throws ConversionException {
    new DateValue(dateIn.toDate());

    // Resolves the name with resolveTimeZone, accepting a JVM ID or a descriptive name, then
    // applies toTimeZone. An unresolvable name throws DateException.
    return dateIn.toTimeZone(resolveTimeZone(timeZone));
  }

  public static TimeZone resolveTimeZone(String value) throws ConversionException {
    TimeZone parsedZone = TimeZone.getTimeZone(value);

    // an unknown id falls back to GMT; try it as a Windows zone name then
    if (!value.equalsIgnoreCase("GMT") && !value.equals("UTC") && parsedZone.getID().equals("GMT")) {

      // The descriptive-name lookup throws DateException for names missing from the tables, and a
      // mapped ID the JVM also does not know throws below. For example, "Eastern Standard Time"
      // maps to America/New_York.
      parsedZone = TimeZone.getTimeZone(DateValue.toJavaZoneId(value));

      if (parsedZone.getID().equals("GMT")) {
        throw new DateException("Unable to resolve the timezone \"" + value + "\" to one recognized by the system.");
      }
    }

    return parsedZone;
  }

  /**
   * Fills the three zone tables. Once javaToWindowsZones holds 622 entries, both the early test
   * and the test inside the lock return at once. Each put overwrites any existing key, so a
   * repeated fill leaves the same contents.
   */
  private static void initZoneMaps() {
    if (javaToWindowsZones.size() == 622) {
      return;
    }

    synchronized (lock) {
      if (javaToWindowsZones.size() == 622) {
        return;
      }

      // Keys are JVM zone IDs, including old aliases and three-letter IDs near the end. Several
      // IDs share one descriptive name, so windowsToJavaZones is filled separately with one ID per
      // name.
      javaToWindowsZones.put("Africa/Abidjan", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Accra", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Addis_Ababa", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Algiers", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Asmara", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Asmera", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Bamako", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Bangui", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Banjul", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Bissau", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Blantyre", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Brazzaville", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Bujumbura", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Cairo", "Egypt Standard Time");
      javaToWindowsZones.put("Africa/Casablanca", "Morocco Standard Time");
      javaToWindowsZones.put("Africa/Ceuta", "Romance Standard Time");
      javaToWindowsZones.put("Africa/Conakry", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Dakar", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Dar_es_Salaam", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Djibouti", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Douala", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/El_Aaiun", "Morocco Standard Time");
      javaToWindowsZones.put("Africa/Freetown", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Gaborone", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Harare", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Johannesburg", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Juba", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Kampala", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Khartoum", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Kigali", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Kinshasa", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Lagos", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Libreville", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Lome", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Luanda", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Lubumbashi", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Lusaka", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Malabo", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Maputo", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Maseru", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Mbabane", "South Africa Standard Time");
      javaToWindowsZones.put("Africa/Mogadishu", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Monrovia", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Nairobi", "E. Africa Standard Time");
      javaToWindowsZones.put("Africa/Ndjamena", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Niamey", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Nouakchott", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Ouagadougou", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Porto-Novo", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Sao_Tome", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Timbuktu", "Greenwich Standard Time");
      javaToWindowsZones.put("Africa/Tripoli", "Libya Standard Time");
      javaToWindowsZones.put("Africa/Tunis", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Africa/Windhoek", "Namibia Standard Time");
      javaToWindowsZones.put("America/Adak", "Aleutian Standard Time");
      javaToWindowsZones.put("America/Anchorage", "Alaskan Standard Time");
      javaToWindowsZones.put("America/Anguilla", "SA Western Standard Time");
      javaToWindowsZones.put("America/Antigua", "SA Western Standard Time");
      javaToWindowsZones.put("America/Araguaina", "Tocantins Standard Time");
      javaToWindowsZones.put("America/Argentina/Buenos_Aires", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Catamarca", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/ComodRivadavia", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Cordoba", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Jujuy", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/La_Rioja", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Mendoza", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Salta", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/San_Juan", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/San_Luis", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Tucuman", "Argentina Standard Time");
      javaToWindowsZones.put("America/Argentina/Ushuaia", "Argentina Standard Time");
      javaToWindowsZones.put("America/Aruba", "SA Western Standard Time");
      javaToWindowsZones.put("America/Asuncion", "Paraguay Standard Time");
      javaToWindowsZones.put("America/Atikokan", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Atka", "Aleutian Standard Time");
      javaToWindowsZones.put("America/Bahia", "Bahia Standard Time");
      javaToWindowsZones.put("America/Bahia_Banderas", "Central Standard Time (Mexico)");
      javaToWindowsZones.put("America/Barbados", "SA Western Standard Time");
      javaToWindowsZones.put("America/Belem", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Belize", "Central America Standard Time");
      javaToWindowsZones.put("America/Blanc-Sablon", "SA Western Standard Time");
      javaToWindowsZones.put("America/Boa_Vista", "SA Western Standard Time");
      javaToWindowsZones.put("America/Bogota", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Boise", "Mountain Standard Time");
      javaToWindowsZones.put("America/Buenos_Aires", "Argentina Standard Time");
      javaToWindowsZones.put("America/Cambridge_Bay", "Mountain Standard Time");
      javaToWindowsZones.put("America/Campo_Grande", "Central Brazilian Standard Time");
      javaToWindowsZones.put("America/Cancun", "Eastern Standard Time (Mexico)");
      javaToWindowsZones.put("America/Caracas", "Venezuela Standard Time");
      javaToWindowsZones.put("America/Catamarca", "Argentina Standard Time");
      javaToWindowsZones.put("America/Cayenne", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Cayman", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Chicago", "Central Standard Time");
      javaToWindowsZones.put("America/Chihuahua", "Mountain Standard Time (Mexico)");
      javaToWindowsZones.put("America/Coral_Harbour", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Cordoba", "Argentina Standard Time");
      javaToWindowsZones.put("America/Costa_Rica", "Central America Standard Time");
      javaToWindowsZones.put("America/Creston", "US Mountain Standard Time");
      javaToWindowsZones.put("America/Cuiaba", "Central Brazilian Standard Time");
      javaToWindowsZones.put("America/Curacao", "SA Western Standard Time");
      javaToWindowsZones.put("America/Danmarkshavn", "UTC");
      javaToWindowsZones.put("America/Dawson", "Pacific Standard Time");
      javaToWindowsZones.put("America/Dawson_Creek", "US Mountain Standard Time");
      javaToWindowsZones.put("America/Denver", "Mountain Standard Time");
      javaToWindowsZones.put("America/Detroit", "Eastern Standard Time");
      javaToWindowsZones.put("America/Dominica", "SA Western Standard Time");
      javaToWindowsZones.put("America/Edmonton", "Mountain Standard Time");
      javaToWindowsZones.put("America/Eirunepe", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/El_Salvador", "Central America Standard Time");
      javaToWindowsZones.put("America/Ensenada", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Fort_Wayne", "Eastern Standard Time");
      javaToWindowsZones.put("America/Fort_Nelson", "US Mountain Standard Time");
      javaToWindowsZones.put("America/Fortaleza", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Glace_Bay", "Atlantic Standard Time");
      javaToWindowsZones.put("America/Godthab", "Greenland Standard Time");
      javaToWindowsZones.put("America/Goose_Bay", "Atlantic Standard Time");
      javaToWindowsZones.put("America/Grand_Turk", "Turks And Caicos Standard Time");
      javaToWindowsZones.put("America/Grenada", "SA Western Standard Time");
      javaToWindowsZones.put("America/Guadeloupe", "SA Western Standard Time");
      javaToWindowsZones.put("America/Guatemala", "Central America Standard Time");
      javaToWindowsZones.put("America/Guayaquil", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Guyana", "SA Western Standard Time");
      javaToWindowsZones.put("America/Halifax", "Atlantic Standard Time");
      javaToWindowsZones.put("America/Havana", "Cuba Standard Time");
      javaToWindowsZones.put("America/Hermosillo", "US Mountain Standard Time");
      javaToWindowsZones.put("America/Indiana/Indianapolis", "Eastern Standard Time");
      javaToWindowsZones.put("America/Indiana/Knox", "Central Standard Time");
      javaToWindowsZones.put("America/Indiana/Marengo", "US Eastern Standard Time");
      javaToWindowsZones.put("America/Indiana/Petersburg", "Eastern Standard Time");
      javaToWindowsZones.put("America/Indiana/Tell_City", "Central Standard Time");
      javaToWindowsZones.put("America/Indiana/Vevay", "US Eastern Standard Time");
      javaToWindowsZones.put("America/Indiana/Vincennes", "Eastern Standard Time");
      javaToWindowsZones.put("America/Indiana/Winamac", "Eastern Standard Time");
      javaToWindowsZones.put("America/Indianapolis", "US Eastern Standard Time");
      javaToWindowsZones.put("America/Inuvik", "Mountain Standard Time");
      javaToWindowsZones.put("America/Iqaluit", "Eastern Standard Time");
      javaToWindowsZones.put("America/Jamaica", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Jujuy", "Argentina Standard Time");
      javaToWindowsZones.put("America/Juneau", "Alaskan Standard Time");
      javaToWindowsZones.put("America/Kentucky/Louisville", "Eastern Standard Time");
      javaToWindowsZones.put("America/Kentucky/Monticello", "Eastern Standard Time");
      javaToWindowsZones.put("America/Knox_IN", "Central America Standard Time");
      javaToWindowsZones.put("America/Kralendijk", "SA Western Standard Time");
      javaToWindowsZones.put("America/La_Paz", "SA Western Standard Time");
      javaToWindowsZones.put("America/Lima", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Los_Angeles", "Pacific Standard Time");
      javaToWindowsZones.put("America/Louisville", "Eastern Standard Time");
      javaToWindowsZones.put("America/Lower_Princes", "SA Western Standard Time");
      javaToWindowsZones.put("America/Maceio", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Managua", "Central America Standard Time");
      javaToWindowsZones.put("America/Manaus", "SA Western Standard Time");
      javaToWindowsZones.put("America/Marigot", "SA Western Standard Time");
      javaToWindowsZones.put("America/Martinique", "SA Western Standard Time");
      javaToWindowsZones.put("America/Matamoros", "Central Standard Time");
      javaToWindowsZones.put("America/Mazatlan", "Mountain Standard Time (Mexico)");
      javaToWindowsZones.put("America/Mendoza", "Argentina Standard Time");
      javaToWindowsZones.put("America/Menominee", "Central Standard Time");
      javaToWindowsZones.put("America/Merida", "Central Standard Time (Mexico)");
      javaToWindowsZones.put("America/Metlakatla", "Alaskan Standard Time");
      javaToWindowsZones.put("America/Mexico_City", "Central Standard Time (Mexico)");
      javaToWindowsZones.put("America/Miquelon", "Saint Pierre Standard Time");
      javaToWindowsZones.put("America/Moncton", "Atlantic Standard Time");
      javaToWindowsZones.put("America/Monterrey", "Central Standard Time (Mexico)");
      javaToWindowsZones.put("America/Montevideo", "Montevideo Standard Time");
      javaToWindowsZones.put("America/Montreal", "Eastern Standard Time");
      javaToWindowsZones.put("America/Montserrat", "SA Western Standard Time");
      javaToWindowsZones.put("America/Nassau", "Eastern Standard Time");
      javaToWindowsZones.put("America/New_York", "Eastern Standard Time");
      javaToWindowsZones.put("America/Nipigon", "Eastern Standard Time");
      javaToWindowsZones.put("America/Nome", "Alaskan Standard Time");
      javaToWindowsZones.put("America/Noronha", "UTC-02");
      javaToWindowsZones.put("America/North_Dakota/Beulah", "Central Standard Time");
      javaToWindowsZones.put("America/North_Dakota/Center", "Central Standard Time");
      javaToWindowsZones.put("America/North_Dakota/New_Salem", "Central Standard Time");
      javaToWindowsZones.put("America/Ojinaga", "Mountain Standard Time");
      javaToWindowsZones.put("America/Panama", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Pangnirtung", "Eastern Standard Time");
      javaToWindowsZones.put("America/Paramaribo", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Phoenix", "US Mountain Standard Time");
      javaToWindowsZones.put("America/Port-au-Prince", "Haiti Standard Time");
      javaToWindowsZones.put("America/Port_of_Spain", "SA Western Standard Time");
      javaToWindowsZones.put("America/Porto_Acre", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Porto_Velho", "SA Western Standard Time");
      javaToWindowsZones.put("America/Puerto_Rico", "SA Western Standard Time");
      javaToWindowsZones.put("America/Rainy_River", "Central Standard Time");
      javaToWindowsZones.put("America/Rankin_Inlet", "Central Standard Time");
      javaToWindowsZones.put("America/Recife", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Regina", "Canada Central Standard Time");
      javaToWindowsZones.put("America/Resolute", "Central Standard Time");
      javaToWindowsZones.put("America/Rio_Branco", "SA Pacific Standard Time");
      javaToWindowsZones.put("America/Rosario", "Argentina Standard Time");
      javaToWindowsZones.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)");
      javaToWindowsZones.put("America/Santarem", "SA Eastern Standard Time");
      javaToWindowsZones.put("America/Santiago", "Pacific SA Standard Time");
      javaToWindowsZones.put("America/Santo_Domingo", "SA Western Standard Time");
      javaToWindowsZones.put("America/Sao_Paulo", "E. South America Standard Time");
      javaToWindowsZones.put("America/Scoresbysund", "Azores Standard Time");
      javaToWindowsZones.put("America/Shiprock", "US Mountain Standard Time");
      javaToWindowsZones.put("America/Sitka", "Alaskan Standard Time");
      javaToWindowsZones.put("America/St_Barthelemy", "SA Western Standard Time");
      javaToWindowsZones.put("America/St_Johns", "Newfoundland Standard Time");
      javaToWindowsZones.put("America/St_Kitts", "SA Western Standard Time");
      javaToWindowsZones.put("America/St_Lucia", "SA Western Standard Time");
      javaToWindowsZones.put("America/St_Thomas", "SA Western Standard Time");
      javaToWindowsZones.put("America/St_Vincent", "SA Western Standard Time");
      javaToWindowsZones.put("America/Swift_Current", "Canada Central Standard Time");
      javaToWindowsZones.put("America/Tegucigalpa", "Central America Standard Time");
      javaToWindowsZones.put("America/Thule", "Atlantic Standard Time");
      javaToWindowsZones.put("America/Thunder_Bay", "Eastern Standard Time");
      javaToWindowsZones.put("America/Tijuana", "Pacific Standard Time (Mexico)");
      javaToWindowsZones.put("America/Toronto", "Eastern Standard Time");
      javaToWindowsZones.put("America/Tortola", "SA Western Standard Time");
      javaToWindowsZones.put("America/Vancouver", "Pacific Standard Time");
      javaToWindowsZones.put("America/Virgin", "SA Western Standard Time");
      javaToWindowsZones.put("America/Whitehorse", "Pacific Standard Time");
      javaToWindowsZones.put("America/Winnipeg", "Central Standard Time");
      javaToWindowsZones.put("America/Yakutat", "Alaskan Standard Time");
      javaToWindowsZones.put("America/Yellowknife", "Mountain Standard Time");
      javaToWindowsZones.put("Antarctica/Casey", "Central Pacific Standard Time");
      javaToWindowsZones.put("Antarctica/Davis", "SE Asia Standard Time");
      javaToWindowsZones.put("Antarctica/DumontDUrville", "West Pacific Standard Time");
      javaToWindowsZones.put("Antarctica/Macquarie", "Central Pacific Standard Time");
      javaToWindowsZones.put("Antarctica/Mawson", "West Asia Standard Time");
      javaToWindowsZones.put("Antarctica/McMurdo", "New Zealand Standard Time");
      javaToWindowsZones.put("Antarctica/Palmer", "Pacific SA Standard Time");
      javaToWindowsZones.put("Antarctica/Rothera", "SA Eastern Standard Time");
      javaToWindowsZones.put("Antarctica/South_Pole", "New Zealand Standard Time");
      javaToWindowsZones.put("Antarctica/Syowa", "E. Africa Standard Time");
      javaToWindowsZones.put("Antarctica/Vostok", "Central Asia Standard Time");
      javaToWindowsZones.put("Arctic/Longyearbyen", "W. Europe Standard Time");
      javaToWindowsZones.put("Asia/Aden", "Arab Standard Time");
      javaToWindowsZones.put("Asia/Almaty", "Central Asia Standard Time");
      javaToWindowsZones.put("Asia/Amman", "Jordan Standard Time");
      javaToWindowsZones.put("Asia/Anadyr", "Russia Time Zone 11");
      javaToWindowsZones.put("Asia/Aqtau", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Aqtobe", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Ashgabat", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Ashkhabad", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Atyrau", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Baghdad", "Arabic Standard Time");
      javaToWindowsZones.put("Asia/Bahrain", "Arab Standard Time");
      javaToWindowsZones.put("Asia/Baku", "Azerbaijan Standard Time");
      javaToWindowsZones.put("Asia/Bangkok", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Barnaul", "Altai Standard Time");
      javaToWindowsZones.put("Asia/Beirut", "Middle East Standard Time");
      javaToWindowsZones.put("Asia/Bishkek", "Central Asia Standard Time");
      javaToWindowsZones.put("Asia/Brunei", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Calcutta", "India Standard Time");
      javaToWindowsZones.put("Asia/Chita", "Transbaikal Standard Time");
      javaToWindowsZones.put("Asia/Choibalsan", "Ulaanbaatar Standard Time");
      javaToWindowsZones.put("Asia/Chongqing", "Ulaanbaatar Standard Time");
      javaToWindowsZones.put("Asia/Chungking", "Ulaanbaatar Standard Time");
      javaToWindowsZones.put("Asia/Colombo", "Sri Lanka Standard Time");
      javaToWindowsZones.put("Asia/Dacca", "Bangladesh Standard Time");
      javaToWindowsZones.put("Asia/Damascus", "Syria Standard Time");
      javaToWindowsZones.put("Asia/Dhaka", "Bangladesh Standard Time");
      javaToWindowsZones.put("Asia/Dili", "Tokyo Standard Time");
      javaToWindowsZones.put("Asia/Dubai", "Arabian Standard Time");
      javaToWindowsZones.put("Asia/Dushanbe", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Gaza", "West Bank Standard Time");
      javaToWindowsZones.put("Asia/Harbin", "China Standard Time");
      javaToWindowsZones.put("Asia/Hebron", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Ho_Chi_Minh", "West Bank Standard Time");
      javaToWindowsZones.put("Asia/Hong_Kong", "China Standard Time");
      javaToWindowsZones.put("Asia/Hovd", "W. Mongolia Standard Time");
      javaToWindowsZones.put("Asia/Irkutsk", "North Asia East Standard Time");
      javaToWindowsZones.put("Asia/Istanbul", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Jakarta", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Jayapura", "Tokyo Standard Time");
      javaToWindowsZones.put("Asia/Jerusalem", "Israel Standard Time");
      javaToWindowsZones.put("Asia/Kabul", "Afghanistan Standard Time");
      javaToWindowsZones.put("Asia/Kamchatka", "Russia Time Zone 11");
      javaToWindowsZones.put("Asia/Karachi", "Pakistan Standard Time");
      javaToWindowsZones.put("Asia/Kashgar", "China Standard Time");
      javaToWindowsZones.put("Asia/Kathmandu", "Nepal Standard Time");
      javaToWindowsZones.put("Asia/Katmandu", "Nepal Standard Time");
      javaToWindowsZones.put("Asia/Khandyga", "Yakutsk Standard Time");
      javaToWindowsZones.put("Asia/Kolkata", "India Standard Time");
      javaToWindowsZones.put("Asia/Krasnoyarsk", "North Asia Standard Time");
      javaToWindowsZones.put("Asia/Kuala_Lumpur", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Kuching", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Kuwait", "Arab Standard Time");
      javaToWindowsZones.put("Asia/Macao", "China Standard Time");
      javaToWindowsZones.put("Asia/Macau", "China Standard Time");
      javaToWindowsZones.put("Asia/Magadan", "Magadan Standard Time");
      javaToWindowsZones.put("Asia/Makassar", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Manila", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Muscat", "Arabian Standard Time");
      javaToWindowsZones.put("Asia/Nicosia", "GTB Standard Time");
      javaToWindowsZones.put("Asia/Novokuznetsk", "North Asia Standard Time");
      javaToWindowsZones.put("Asia/Novosibirsk", "N. Central Asia Standard Time");
      javaToWindowsZones.put("Asia/Omsk", "Omsk Standard Time");
      javaToWindowsZones.put("Asia/Oral", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Phnom_Penh", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Pontianak", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Pyongyang", "North Korea Standard Time");
      javaToWindowsZones.put("Asia/Qatar", "Arab Standard Time");
      javaToWindowsZones.put("Asia/Qyzylorda", "Central Asia Standard Time");
      javaToWindowsZones.put("Asia/Rangoon", "Myanmar Standard Time");
      javaToWindowsZones.put("Asia/Riyadh", "Arab Standard Time");
      javaToWindowsZones.put("Asia/Saigon", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Sakhalin", "Sakhalin Standard Time");
      javaToWindowsZones.put("Asia/Samarkand", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Seoul", "Korea Standard Time");
      javaToWindowsZones.put("Asia/Shanghai", "China Standard Time");
      javaToWindowsZones.put("Asia/Singapore", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Srednekolymsk", "Russia Time Zone 10");
      javaToWindowsZones.put("Asia/Taipei", "Taipei Standard Time");
      javaToWindowsZones.put("Asia/Tashkent", "West Asia Standard Time");
      javaToWindowsZones.put("Asia/Tbilisi", "Georgian Standard Time");
      javaToWindowsZones.put("Asia/Tehran", "Iran Standard Time");
      javaToWindowsZones.put("Asia/Tel_Aviv", "Israel Standard Time");
      javaToWindowsZones.put("Asia/Thimbu", "Bangladesh Standard Time");
      javaToWindowsZones.put("Asia/Thimphu", "Bangladesh Standard Time");
      javaToWindowsZones.put("Asia/Tokyo", "Tokyo Standard Time");
      javaToWindowsZones.put("Asia/Tomsk", "Tomsk Standard Time");
      javaToWindowsZones.put("Asia/Ujung_Pandang", "Singapore Standard Time");
      javaToWindowsZones.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time");
      javaToWindowsZones.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time");
      javaToWindowsZones.put("Asia/Urumqi", "Central Asia Standard Time");
      javaToWindowsZones.put("Asia/Ust-Nera", "Vladivostok Standard Time");
      javaToWindowsZones.put("Asia/Vientiane", "SE Asia Standard Time");
      javaToWindowsZones.put("Asia/Vladivostok", "Vladivostok Standard Time");
      javaToWindowsZones.put("Asia/Yakutsk", "Yakutsk Standard Time");
      javaToWindowsZones.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time");
      javaToWindowsZones.put("Asia/Yerevan", "Caucasus Standard Time");
      javaToWindowsZones.put("Atlantic/Azores", "Azores Standard Time");
      javaToWindowsZones.put("Atlantic/Bermuda", "Atlantic Standard Time");
      javaToWindowsZones.put("Atlantic/Canary", "GMT Standard Time");
      javaToWindowsZones.put("Atlantic/Cape_Verde", "Cape Verde Standard Time");
      javaToWindowsZones.put("Atlantic/Faeroe", "GMT Standard Time");
      javaToWindowsZones.put("Atlantic/Faroe", "GMT Standard Time");
      javaToWindowsZones.put("Atlantic/Jan_Mayen", "Central Europe Standard Time");
      javaToWindowsZones.put("Atlantic/Madeira", "GMT Standard Time");
      javaToWindowsZones.put("Atlantic/Reykjavik", "Greenwich Standard Time");
      javaToWindowsZones.put("Atlantic/South_Georgia", "UTC-02");
      javaToWindowsZones.put("Atlantic/St_Helena", "Greenwich Standard Time");
      javaToWindowsZones.put("Atlantic/Stanley", "SA Eastern Standard Time");
      javaToWindowsZones.put("Australia/ACT", "E. Australia Standard Time");
      javaToWindowsZones.put("Australia/Adelaide", "Cen. Australia Standard Time");
      javaToWindowsZones.put("Australia/Brisbane", "E. Australia Standard Time");
      javaToWindowsZones.put("Australia/Broken_Hill", "Cen. Australia Standard Time");
      javaToWindowsZones.put("Australia/Canberra", "E. Australia Standard Time");
      javaToWindowsZones.put("Australia/Currie", "Tasmania Standard Time");
      javaToWindowsZones.put("Australia/Darwin", "AUS Central Standard Time");
      javaToWindowsZones.put("Australia/Eucla", "Aus Central W. Standard Time");
      javaToWindowsZones.put("Australia/Hobart", "Tasmania Standard Time");
      javaToWindowsZones.put("Australia/LHI", "Lord Howe Standard Time");
      javaToWindowsZones.put("Australia/Lindeman", "E. Australia Standard Time");
      javaToWindowsZones.put("Australia/Lord_Howe", "Lord Howe Standard Time");
      javaToWindowsZones.put("Australia/Melbourne", "AUS Eastern Standard Time");
      javaToWindowsZones.put("Australia/NSW", "AUS Eastern Standard Time");
      javaToWindowsZones.put("Australia/North", "AUS Central Standard Time");
      javaToWindowsZones.put("Australia/Perth", "W. Australia Standard Time");
      javaToWindowsZones.put("Australia/Queensland", "AUS Eastern Standard Time");
      javaToWindowsZones.put("Australia/South", "AUS Central Standard Time");
      javaToWindowsZones.put("Australia/Sydney", "AUS Eastern Standard Time");
      javaToWindowsZones.put("Australia/Tasmania", "AUS Eastern Standard Time");
      javaToWindowsZones.put("Australia/Victoria", "AUS Eastern Standard Time");
      javaToWindowsZones.put("Australia/West", "W. Australia Standard Time");
      javaToWindowsZones.put("Australia/Yancowinna", "AUS Central Standard Time");
      javaToWindowsZones.put("Brazil/Acre", "SA Pacific Standard Time");
      javaToWindowsZones.put("Brazil/DeNoronha", "UTC-02");
      javaToWindowsZones.put("Brazil/East", "SA Eastern Standard Time");
      javaToWindowsZones.put("Brazil/West", "SA Western Standard Time");
      javaToWindowsZones.put("CET", "Central Europe Standard Time");
      javaToWindowsZones.put("CST6CDT", "Central Standard Time");
      javaToWindowsZones.put("Canada/Atlantic", "Atlantic Standard Time");
      javaToWindowsZones.put("Canada/Central", "Central Standard Time");
      javaToWindowsZones.put("Canada/East-Saskatchewan", "Central Standard Time");
      javaToWindowsZones.put("Canada/Eastern", "Eastern Standard Time");
      javaToWindowsZones.put("Canada/Mountain", "Mountain Standard Time");
      javaToWindowsZones.put("Canada/Newfoundland", "Newfoundland Standard Time");
      javaToWindowsZones.put("Canada/Pacific", "Pacific Standard Time");
      javaToWindowsZones.put("Canada/Saskatchewan", "Central Standard Time");
      javaToWindowsZones.put("Canada/Yukon", "Pacific Standard Time");
      javaToWindowsZones.put("Chile/Continental", "Pacific Standard Time");
      javaToWindowsZones.put("Chile/EasterIsland", "Pacific Standard Time");
      javaToWindowsZones.put("Cuba", "Cuba Standard Time");
      javaToWindowsZones.put("EET", "E. Europe Standard Time");
      javaToWindowsZones.put("EST5EDT", "Eastern Standard Time");
      javaToWindowsZones.put("Egypt", "Egypt Standard Time");
      javaToWindowsZones.put("Eire", "Greenwich Standard Time");
      javaToWindowsZones.put("Etc/GMT", "UTC");
      javaToWindowsZones.put("Etc/GMT+0", "Greenwich Standard Time");
      javaToWindowsZones.put("Etc/GMT+1", "Cape Verde Standard Time");
      javaToWindowsZones.put("Etc/GMT+10", "Hawaiian Standard Time");
      javaToWindowsZones.put("Etc/GMT+11", "UTC-11");
      javaToWindowsZones.put("Etc/GMT+12", "Dateline Standard Time");
      javaToWindowsZones.put("Etc/GMT+2", "UTC-02");
      javaToWindowsZones.put("Etc/GMT+3", "SA Eastern Standard Time");
      javaToWindowsZones.put("Etc/GMT+4", "SA Western Standard Time");
      javaToWindowsZones.put("Etc/GMT+5", "SA Pacific Standard Time");
      javaToWindowsZones.put("Etc/GMT+6", "Central America Standard Time");
      javaToWindowsZones.put("Etc/GMT+7", "US Mountain Standard Time");
      javaToWindowsZones.put("Etc/GMT+8", "UTC-08");
      javaToWindowsZones.put("Etc/GMT+9", "UTC-09");
      javaToWindowsZones.put("Etc/GMT-0", "UTC-09");
      javaToWindowsZones.put("Etc/GMT-1", "W. Central Africa Standard Time");
      javaToWindowsZones.put("Etc/GMT-10", "West Pacific Standard Time");
      javaToWindowsZones.put("Etc/GMT-11", "Central Pacific Standard Time");
      javaToWindowsZones.put("Etc/GMT-12", "UTC+12");
      javaToWindowsZones.put("Etc/GMT-13", "Tonga Standard Time");
      javaToWindowsZones.put("Etc/GMT-14", "Line Islands Standard Time");
      javaToWindowsZones.put("Etc/GMT-2", "South Africa Standard Time");
      javaToWindowsZones.put("Etc/GMT-3", "E. Africa Standard Time");
      javaToWindowsZones.put("Etc/GMT-4", "Arabian Standard Time");
      javaToWindowsZones.put("Etc/GMT-5", "West Asia Standard Time");
      javaToWindowsZones.put("Etc/GMT-6", "Central Asia Standard Time");
      javaToWindowsZones.put("Etc/GMT-7", "SE Asia Standard Time");
      javaToWindowsZones.put("Etc/GMT-8", "Singapore Standard Time");
      javaToWindowsZones.put("Etc/GMT-9", "Tokyo Standard Time");
      javaToWindowsZones.put("Etc/GMT0", "Greenwich Standard Time");
      javaToWindowsZones.put("Etc/Greenwich", "Greenwich Standard Time");
      javaToWindowsZones.put("Etc/UCT", "UTC");
      javaToWindowsZones.put("Etc/Universal", "UTC");
      javaToWindowsZones.put("Etc/Zulu", "UTC");
      javaToWindowsZones.put("Europe/Amsterdam", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Andorra", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Astrakhan", "Astrakhan Standard Time");
      javaToWindowsZones.put("Europe/Athens", "GTB Standard Time");
      javaToWindowsZones.put("Europe/Belfast", "Greenwich Standard Time");
      javaToWindowsZones.put("Europe/Belgrade", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/Berlin", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Bratislava", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/Brussels", "Romance Standard Time");
      javaToWindowsZones.put("Europe/Bucharest", "GTB Standard Time");
      javaToWindowsZones.put("Europe/Budapest", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/Busingen", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Chisinau", "E. Europe Standard Time");
      javaToWindowsZones.put("Europe/Copenhagen", "Romance Standard Time");
      javaToWindowsZones.put("Europe/Dublin", "GMT Standard Time");
      javaToWindowsZones.put("Europe/Gibraltar", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Guernsey", "GMT Standard Time");
      javaToWindowsZones.put("Europe/Helsinki", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Isle_of_Man", "GMT Standard Time");
      javaToWindowsZones.put("Europe/Istanbul", "Turkey Standard Time");
      javaToWindowsZones.put("Europe/Jersey", "GMT Standard Time");
      javaToWindowsZones.put("Europe/Kaliningrad", "Kaliningrad Standard Time");
      javaToWindowsZones.put("Europe/Kiev", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Kirov", "Russian Standard Time");
      javaToWindowsZones.put("Europe/Lisbon", "GMT Standard Time");
      javaToWindowsZones.put("Europe/Ljubljana", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/London", "GMT Standard Time");
      javaToWindowsZones.put("Europe/Luxembourg", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Madrid", "Romance Standard Time");
      javaToWindowsZones.put("Europe/Malta", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Mariehamn", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Minsk", "Belarus Standard Time");
      javaToWindowsZones.put("Europe/Monaco", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Moscow", "Russian Standard Time");
      javaToWindowsZones.put("Europe/Nicosia", "E. Europe Standard Time");
      javaToWindowsZones.put("Europe/Oslo", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Paris", "Romance Standard Time");
      javaToWindowsZones.put("Europe/Podgorica", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/Prague", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/Riga", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Rome", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Samara", "Russia Time Zone 3");
      javaToWindowsZones.put("Europe/San_Marino", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Sarajevo", "Central European Standard Time");
      javaToWindowsZones.put("Europe/Saratov", "Astrakhan Standard Time");
      javaToWindowsZones.put("Europe/Simferopol", "Russian Standard Time");
      javaToWindowsZones.put("Europe/Skopje", "Central European Standard Time");
      javaToWindowsZones.put("Europe/Sofia", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Stockholm", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Tallinn", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Tirane", "Central Europe Standard Time");
      javaToWindowsZones.put("Europe/Tiraspol", "E. Europe Standard Time");
      javaToWindowsZones.put("Europe/Ulyanovsk", "Astrakhan Standard Time");
      javaToWindowsZones.put("Europe/Uzhgorod", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Vaduz", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Vatican", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Vienna", "W. Europe Standard Time");
      javaToWindowsZones.put("Europe/Vilnius", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Volgograd", "Russian Standard Time");
      javaToWindowsZones.put("Europe/Warsaw", "Central European Standard Time");
      javaToWindowsZones.put("Europe/Zagreb", "Central European Standard Time");
      javaToWindowsZones.put("Europe/Zaporozhye", "FLE Standard Time");
      javaToWindowsZones.put("Europe/Zurich", "W. Europe Standard Time");
      javaToWindowsZones.put("GB", "Greenwich Standard Time");
      javaToWindowsZones.put("GB-Eire", "Greenwich Standard Time");
      javaToWindowsZones.put("GMT", "Greenwich Standard Time");
      javaToWindowsZones.put("GMT0", "Greenwich Standard Time");
      javaToWindowsZones.put("Greenwich", "Greenwich Standard Time");
      javaToWindowsZones.put("Hongkong", "China Standard Time");
      javaToWindowsZones.put("Iceland", "Greenwich Standard Time");
      javaToWindowsZones.put("Indian/Antananarivo", "E. Africa Standard Time");
      javaToWindowsZones.put("Indian/Chagos", "Central Asia Standard Time");
      javaToWindowsZones.put("Indian/Christmas", "SE Asia Standard Time");
      javaToWindowsZones.put("Indian/Cocos", "Myanmar Standard Time");
      javaToWindowsZones.put("Indian/Comoro", "E. Africa Standard Time");
      javaToWindowsZones.put("Indian/Kerguelen", "West Asia Standard Time");
      javaToWindowsZones.put("Indian/Mahe", "Mauritius Standard Time");
      javaToWindowsZones.put("Indian/Maldives", "West Asia Standard Time");
      javaToWindowsZones.put("Indian/Mauritius", "Mauritius Standard Time");
      javaToWindowsZones.put("Indian/Mayotte", "E. Africa Standard Time");
      javaToWindowsZones.put("Indian/Reunion", "Mauritius Standard Time");
      javaToWindowsZones.put("Iran", "Iran Standard Time");
      javaToWindowsZones.put("Israel", "Israel Standard Time");
      javaToWindowsZones.put("Jamaica", "Eastern Standard Time");
      javaToWindowsZones.put("Japan", "Tokyo Standard Time");
      javaToWindowsZones.put("Kwajalein", "UTC+12");
      javaToWindowsZones.put("Libya", "E. Europe Standard Time");
      javaToWindowsZones.put("MST7MDT", "Mountain Standard Time");
      javaToWindowsZones.put("Mexico/BajaNorte", "Pacific Standard Time");
      javaToWindowsZones.put("Mexico/BajaSur", "Mountain Standard Time");
      javaToWindowsZones.put("Mexico/General", "Central Standard Time (Mexico)");
      javaToWindowsZones.put("NZ", "New Zealand Standard Time");
      javaToWindowsZones.put("NZ-CHAT", "Chatham Islands Standard Time");
      javaToWindowsZones.put("Navajo", "Mountain Standard Time");
      javaToWindowsZones.put("PRC", "China Standard Time");
      javaToWindowsZones.put("Pacific/Apia", "Samoa Standard Time");
      javaToWindowsZones.put("Pacific/Auckland", "New Zealand Standard Time");
      javaToWindowsZones.put("Pacific/Bougainville", "Bougainville Standard Time");
      javaToWindowsZones.put("Pacific/Chatham", "Chatham Islands Standard Time");
      javaToWindowsZones.put("Pacific/Chuuk", "West Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Easter", "Easter Island Standard Time");
      javaToWindowsZones.put("Pacific/Efate", "Central Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Enderbury", "Tonga Standard Time");
      javaToWindowsZones.put("Pacific/Fakaofo", "Tonga Standard Time");
      javaToWindowsZones.put("Pacific/Fiji", "Fiji Standard Time");
      javaToWindowsZones.put("Pacific/Funafuti", "UTC+12");
      javaToWindowsZones.put("Pacific/Galapagos", "Central America Standard Time");
      javaToWindowsZones.put("Pacific/Gambier", "UTC-09");
      javaToWindowsZones.put("Pacific/Guadalcanal", "Central Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Guam", "West Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Honolulu", "Hawaiian Standard Time");
      javaToWindowsZones.put("Pacific/Johnston", "Hawaiian Standard Time");
      javaToWindowsZones.put("Pacific/Kiritimati", "Line Islands Standard Time");
      javaToWindowsZones.put("Pacific/Kosrae", "Central Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Kwajalein", "UTC+12");
      javaToWindowsZones.put("Pacific/Majuro", "UTC+12");
      javaToWindowsZones.put("Pacific/Marquesas", "Marquesas Standard Time");
      javaToWindowsZones.put("Pacific/Midway", "UTC-11");
      javaToWindowsZones.put("Pacific/Nauru", "UTC+12");
      javaToWindowsZones.put("Pacific/Niue", "UTC-11");
      javaToWindowsZones.put("Pacific/Norfolk", "Norfolk Standard Time");
      javaToWindowsZones.put("Pacific/Noumea", "Central Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Pago_Pago", "UTC-11");
      javaToWindowsZones.put("Pacific/Palau", "Tokyo Standard Time");
      javaToWindowsZones.put("Pacific/Pitcairn", "UTC-08");
      javaToWindowsZones.put("Pacific/Pohnpei", "Central Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Ponape", "Central Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Port_Moresby", "West Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Rarotonga", "Hawaiian Standard Time");
      javaToWindowsZones.put("Pacific/Saipan", "West Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Samoa", "UTC-11");
      javaToWindowsZones.put("Pacific/Tahiti", "Hawaiian Standard Time");
      javaToWindowsZones.put("Pacific/Tarawa", "UTC+12");
      javaToWindowsZones.put("Pacific/Tongatapu", "Tonga Standard Time");
      javaToWindowsZones.put("Pacific/Truk", "West Pacific Standard Time");
      javaToWindowsZones.put("Pacific/Wake", "UTC+12");
      javaToWindowsZones.put("Pacific/Wallis", "UTC+12");
      javaToWindowsZones.put("Pacific/Yap", "West Pacific Standard Time");
      javaToWindowsZones.put("PST8PDT", "Pacific Standard Time");
      javaToWindowsZones.put("Poland", "Central European Standard Time");
      javaToWindowsZones.put("Portugal", "GMT Standard Time");
      javaToWindowsZones.put("ROK", "Korea Standard Time");
      javaToWindowsZones.put("Singapore", "Singapore Standard Time");
      javaToWindowsZones.put("SystemV/AST4", "Atlantic Standard Time");
      javaToWindowsZones.put("SystemV/AST4ADT", "Atlantic Standard Time");
      javaToWindowsZones.put("SystemV/CST6", "Central Standard Time");
      javaToWindowsZones.put("SystemV/CST6CDT", "Central Standard Time");
      javaToWindowsZones.put("SystemV/EST5", "Eastern Standard Time");
      javaToWindowsZones.put("SystemV/EST5EDT", "Eastern Standard Time");
      javaToWindowsZones.put("SystemV/HST10", "Hawaiian Standard Time");
      javaToWindowsZones.put("SystemV/MST7", "Mountain Standard Time");
      javaToWindowsZones.put("SystemV/MST7MDT", "Mountain Standard Time");
      javaToWindowsZones.put("SystemV/PST8", "Pacific Standard Time");
      javaToWindowsZones.put("SystemV/PST8PDT", "Pacific Standard Time");
      javaToWindowsZones.put("SystemV/YST9", "Alaskan Standard Time");
      javaToWindowsZones.put("SystemV/YST9YDT", "Alaskan Standard Time");
      javaToWindowsZones.put("Turkey", "Turkey Standard Time");
      javaToWindowsZones.put("UCT", "UTC");
      javaToWindowsZones.put("US/Alaska", "Alaskan Standard Time");
      javaToWindowsZones.put("US/Aleutian", "Aleutian Standard Time");
      javaToWindowsZones.put("US/Arizona", "Mountain Standard Time");
      javaToWindowsZones.put("US/Central", "Central Standard Time");
      javaToWindowsZones.put("US/East-Indiana", "Eastern Standard Time");
      javaToWindowsZones.put("US/Eastern", "Eastern Standard Time");
      javaToWindowsZones.put("US/Hawaii", "Hawaiian Standard Time");
      javaToWindowsZones.put("US/Indiana-Starke", "Central Standard Time");
      javaToWindowsZones.put("US/Michigan", "Eastern Standard Time");
      javaToWindowsZones.put("US/Mountain", "Mountain Standard Time");
      javaToWindowsZones.put("US/Pacific", "Pacific Standard Time");
      javaToWindowsZones.put("US/Pacific-New", "Pacific Standard Time");
      javaToWindowsZones.put("US/Samoa", "Samoa Standard Time");
      javaToWindowsZones.put("UTC", "UTC");
      javaToWindowsZones.put("Universal", "UTC");
      javaToWindowsZones.put("W-SU", "Russian Standard Time");
      javaToWindowsZones.put("WET", "W. Europe Standard Time");
      javaToWindowsZones.put("Zulu", "UTC");
      javaToWindowsZones.put("EST", "Eastern Standard Time");
      javaToWindowsZones.put("HST", "Hawaiian Standard Time");
      javaToWindowsZones.put("MST", "Mountain Standard Time");
      javaToWindowsZones.put("ACT", "Central Standard Time");
      javaToWindowsZones.put("AET", "Eastern Standard Time");
      javaToWindowsZones.put("AGT", "Argentina Standard Time");
      javaToWindowsZones.put("ART", "E. Europe Standard Time");
      javaToWindowsZones.put("AST", "Alaskan Standard Time");
      javaToWindowsZones.put("BET", "E. South America Standard Time");
      javaToWindowsZones.put("BST", "Bangladesh Standard Time");
      javaToWindowsZones.put("CAT", "W. Central Africa Standard Time");
      javaToWindowsZones.put("CNT", "Newfoundland Standard Time");
      javaToWindowsZones.put("CST", "Central Standard Time");
      javaToWindowsZones.put("CTT", "China Standard Time");
      javaToWindowsZones.put("EAT", "E. Africa Standard Time");
      javaToWindowsZones.put("ECT", "Central European Standard Time");
      javaToWindowsZones.put("IET", "Eastern Standard Time");
      javaToWindowsZones.put("IST", "India Standard Time");
      javaToWindowsZones.put("JST", "Tokyo Standard Time");
      javaToWindowsZones.put("MIT", "Samoa Standard Time");
      javaToWindowsZones.put("NET", "Caucasus Standard Time");
      javaToWindowsZones.put("NST", "New Zealand Standard Time");
      javaToWindowsZones.put("PLT", "Pakistan Standard Time");
      javaToWindowsZones.put("PNT", "Mountain Standard Time");
      javaToWindowsZones.put("PRT", "Atlantic Standard Time");
      javaToWindowsZones.put("PST", "Pacific Standard Time");
      javaToWindowsZones.put("SST", "Central Pacific Standard Time");
      javaToWindowsZones.put("VST", "SE Asia Standard Time");

      // Each descriptive name maps to one representative JVM ID; toJavaZoneId reads this map.
      windowsToJavaZones.put("Afghanistan Standard Time", "Asia/Kabul");
      windowsToJavaZones.put("Alaskan Standard Time", "America/Anchorage");
      windowsToJavaZones.put("Aleutian Standard Time", "America/Adak");
      windowsToJavaZones.put("Altai Standard Time", "Asia/Barnaul");
      windowsToJavaZones.put("Arab Standard Time", "Asia/Riyadh");
      windowsToJavaZones.put("Arabian Standard Time", "Asia/Dubai");
      windowsToJavaZones.put("Arabic Standard Time", "Asia/Baghdad");
      windowsToJavaZones.put("Argentina Standard Time", "America/Buenos_Aires");
      windowsToJavaZones.put("Astrakhan Standard Time", "Europe/Astrakhan");
      windowsToJavaZones.put("Atlantic Standard Time", "America/Halifax");
      windowsToJavaZones.put("AUS Central Standard Time", "Australia/Darwin");
      windowsToJavaZones.put("Aus Central W. Standard Time", "Australia/Eucla");
      windowsToJavaZones.put("AUS Eastern Standard Time", "Australia/Sydney");
      windowsToJavaZones.put("Azerbaijan Standard Time", "Asia/Baku");
      windowsToJavaZones.put("Azores Standard Time", "Atlantic/Azores");
      windowsToJavaZones.put("Bahia Standard Time", "America/Bahia");
      windowsToJavaZones.put("Bangladesh Standard Time", "Asia/Dhaka");
      windowsToJavaZones.put("Belarus Standard Time", "Europe/Minsk");
      windowsToJavaZones.put("Bougainville Standard Time", "Pacific/Bougainville");
      windowsToJavaZones.put("Canada Central Standard Time", "America/Regina");
      windowsToJavaZones.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
      windowsToJavaZones.put("Caucasus Standard Time", "Asia/Yerevan");
      windowsToJavaZones.put("Cen. Australia Standard Time", "Australia/Adelaide");
      windowsToJavaZones.put("Central America Standard Time", "America/Guatemala");
      windowsToJavaZones.put("Central Asia Standard Time", "Asia/Almaty");
      windowsToJavaZones.put("Central Brazilian Standard Time", "America/Cuiaba");
      windowsToJavaZones.put("Central Europe Standard Time", "Europe/Budapest");
      windowsToJavaZones.put("Central European Standard Time", "Europe/Warsaw");
      windowsToJavaZones.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
      windowsToJavaZones.put("Central Standard Time (Mexico)", "America/Mexico_City");
      windowsToJavaZones.put("Central Standard Time", "America/Chicago");
      windowsToJavaZones.put("Chatham Islands Standard Time", "Pacific/Chatham");
      windowsToJavaZones.put("China Standard Time", "Asia/Shanghai");
      windowsToJavaZones.put("Cuba Standard Time", "America/Havana");
      windowsToJavaZones.put("Dateline Standard Time", "Etc/GMT+12");
      windowsToJavaZones.put("E. Africa Standard Time", "Africa/Nairobi");
      windowsToJavaZones.put("E. Australia Standard Time", "Australia/Brisbane");
      windowsToJavaZones.put("E. Europe Standard Time", "Europe/Chisinau");
      windowsToJavaZones.put("E. South America Standard Time", "America/Sao_Paulo");
      windowsToJavaZones.put("Easter Island Standard Time", "Pacific/Easter");
      windowsToJavaZones.put("Eastern Standard Time (Mexico)", "America/Cancun");
      windowsToJavaZones.put("Eastern Standard Time", "America/New_York");
      windowsToJavaZones.put("Egypt Standard Time", "Africa/Cairo");
      windowsToJavaZones.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
      windowsToJavaZones.put("Fiji Standard Time", "Pacific/Fiji");
      windowsToJavaZones.put("FLE Standard Time", "Europe/Kiev");
      windowsToJavaZones.put("Georgian Standard Time", "Asia/Tbilisi");
      windowsToJavaZones.put("GMT Standard Time", "Europe/London");
      windowsToJavaZones.put("Greenland Standard Time", "America/Godthab");
      windowsToJavaZones.put("Greenwich Standard Time", "Atlantic/Reykjavik");
      windowsToJavaZones.put("GTB Standard Time", "Europe/Bucharest");
      windowsToJavaZones.put("Haiti Standard Time", "America/Port-au-Prince");
      windowsToJavaZones.put("Hawaiian Standard Time", "Pacific/Honolulu");
      windowsToJavaZones.put("India Standard Time", "Asia/Calcutta");
      windowsToJavaZones.put("Iran Standard Time", "Asia/Tehran");
      windowsToJavaZones.put("Israel Standard Time", "Asia/Jerusalem");
      windowsToJavaZones.put("Jordan Standard Time", "Asia/Amman");
      windowsToJavaZones.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
      windowsToJavaZones.put("Korea Standard Time", "Asia/Seoul");
      windowsToJavaZones.put("Libya Standard Time", "Africa/Tripoli");
      windowsToJavaZones.put("Line Islands Standard Time", "Pacific/Kiritimati");
      windowsToJavaZones.put("Lord Howe Standard Time", "Australia/Lord_Howe");
      windowsToJavaZones.put("Magadan Standard Time", "Asia/Magadan");
      windowsToJavaZones.put("Marquesas Standard Time", "Pacific/Marquesas");
      windowsToJavaZones.put("Mauritius Standard Time", "Indian/Mauritius");
      windowsToJavaZones.put("Middle East Standard Time", "Asia/Beirut");
      windowsToJavaZones.put("Montevideo Standard Time", "America/Montevideo");
      windowsToJavaZones.put("Morocco Standard Time", "Africa/Casablanca");
      windowsToJavaZones.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
      windowsToJavaZones.put("Mountain Standard Time", "America/Denver");
      windowsToJavaZones.put("Myanmar Standard Time", "Asia/Rangoon");
      windowsToJavaZones.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
      windowsToJavaZones.put("Namibia Standard Time", "Africa/Windhoek");
      windowsToJavaZones.put("Nepal Standard Time", "Asia/Katmandu");
      windowsToJavaZones.put("New Zealand Standard Time", "Pacific/Auckland");
      windowsToJavaZones.put("Newfoundland Standard Time", "America/St_Johns");
      windowsToJavaZones.put("Norfolk Standard Time", "Pacific/Norfolk");
      windowsToJavaZones.put("North Asia East Standard Time", "Asia/Irkutsk");
      windowsToJavaZones.put("North Asia Standard Time", "Asia/Krasnoyarsk");
      windowsToJavaZones.put("North Korea Standard Time", "Asia/Pyongyang");
      windowsToJavaZones.put("Omsk Standard Time", "Asia/Omsk");
      windowsToJavaZones.put("Pacific SA Standard Time", "America/Santiago");
      windowsToJavaZones.put("Pacific Standard Time (Mexico)", "America/Tijuana");
      windowsToJavaZones.put("Pacific Standard Time", "America/Los_Angeles");
      windowsToJavaZones.put("Pakistan Standard Time", "Asia/Karachi");
      windowsToJavaZones.put("Paraguay Standard Time", "America/Asuncion");
      windowsToJavaZones.put("Romance Standard Time", "Europe/Paris");
      windowsToJavaZones.put("Russia Time Zone 10", "Asia/Srednekolymsk");
      windowsToJavaZones.put("Russia Time Zone 11", "Asia/Kamchatka");
      windowsToJavaZones.put("Russia Time Zone 3", "Europe/Samara");
      windowsToJavaZones.put("Russian Standard Time", "Europe/Moscow");
      windowsToJavaZones.put("SA Eastern Standard Time", "America/Cayenne");
      windowsToJavaZones.put("SA Pacific Standard Time", "America/Bogota");
      windowsToJavaZones.put("SA Western Standard Time", "America/La_Paz");
      windowsToJavaZones.put("Saint Pierre Standard Time", "America/Miquelon");
      windowsToJavaZones.put("Sakhalin Standard Time", "Asia/Sakhalin");
      windowsToJavaZones.put("Samoa Standard Time", "Pacific/Apia");
      windowsToJavaZones.put("SE Asia Standard Time", "Asia/Bangkok");
      windowsToJavaZones.put("Singapore Standard Time", "Asia/Singapore");
      windowsToJavaZones.put("South Africa Standard Time", "Africa/Johannesburg");
      windowsToJavaZones.put("Sri Lanka Standard Time", "Asia/Colombo");
      windowsToJavaZones.put("Syria Standard Time", "Asia/Damascus");
      windowsToJavaZones.put("Taipei Standard Time", "Asia/Taipei");
      windowsToJavaZones.put("Tasmania Standard Time", "Australia/Hobart");
      windowsToJavaZones.put("Tocantins Standard Time", "America/Araguaina");
      windowsToJavaZones.put("Tokyo Standard Time", "Asia/Tokyo");
      windowsToJavaZones.put("Tomsk Standard Time", "Asia/Tomsk");
      windowsToJavaZones.put("Tonga Standard Time", "Pacific/Tongatapu");
      windowsToJavaZones.put("Transbaikal Standard Time", "Asia/Chita");
      windowsToJavaZones.put("Turkey Standard Time", "Europe/Istanbul");
      windowsToJavaZones.put("Turks And Caicos Standard Time", "America/Grand_Turk");
      windowsToJavaZones.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
      windowsToJavaZones.put("US Eastern Standard Time", "America/Indianapolis");
      windowsToJavaZones.put("US Mountain Standard Time", "America/Phoenix");
      windowsToJavaZones.put("UTC", "Etc/GMT");
      windowsToJavaZones.put("UTC+12", "Etc/GMT-12");
      windowsToJavaZones.put("UTC-02", "Etc/GMT+2");
      windowsToJavaZones.put("UTC-08", "Etc/GMT+8");
      windowsToJavaZones.put("UTC-09", "Etc/GMT+9");
      windowsToJavaZones.put("UTC-11", "Etc/GMT+11");
      windowsToJavaZones.put("Venezuela Standard Time", "America/Caracas");
      windowsToJavaZones.put("Vladivostok Standard Time", "Asia/Vladivostok");
      windowsToJavaZones.put("W. Australia Standard Time", "Australia/Perth");
      windowsToJavaZones.put("W. Central Africa Standard Time", "Africa/Lagos");
      windowsToJavaZones.put("W. Europe Standard Time", "Europe/Berlin");
      windowsToJavaZones.put("W. Mongolia Standard Time", "Asia/Hovd");
      windowsToJavaZones.put("West Asia Standard Time", "Asia/Tashkent");
      windowsToJavaZones.put("West Bank Standard Time", "Asia/Hebron");
      windowsToJavaZones.put("West Pacific Standard Time", "Pacific/Port_Moresby");
      windowsToJavaZones.put("Yakutsk Standard Time", "Asia/Yakutsk");


      // Maps alternative spellings to the spelling used as a key in windowsToJavaZones; for
      // example, "Cabo Verde Standard Time" maps to "Cape Verde Standard Time".
      windowsZoneAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");
      windowsZoneAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");
      windowsZoneAliases.put("Coordinated Universal Time", "UTC");
      windowsZoneAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");
      windowsZoneAliases.put("Jerusalem Standard Time", "Israel Standard Time");


      windowsZoneAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");
      windowsZoneAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");
      windowsZoneAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");
      windowsZoneAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");
      windowsZoneAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");
      windowsZoneAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");
      windowsZoneAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");
      windowsZoneAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");
      windowsZoneAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");
      windowsZoneAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");
      windowsZoneAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");
      windowsZoneAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");
    }
  }

  /**
   * Applies at most one alias step, then an exact, case-sensitive lookup. For example, "Russia TZ
   * 2 Standard Time" becomes "Russian Standard Time" and then Europe/Moscow. Unknown names throw
   * DateException.
   */
  public static String toJavaZoneId(String s) throws ConversionException {

    initZoneMaps();

    if (windowsZoneAliases.containsKey(s)) {
      s = windowsZoneAliases.get(s);
    }

    if (windowsToJavaZones.containsKey(s)) {
      return windowsToJavaZones.get(s);
    }

    throw new DateException("Unable to resolve the timezone \"" + s +
                            "\" to one recognized by the system.");
  }

  /**
   * An exact, case-sensitive lookup of a JVM ID; for example, Europe/Moscow gives "Russian
   * Standard Time". IDs missing from the table throw DateException.
   */
  public static String toWindowsZoneId(String s) throws ConversionException {

    initZoneMaps();

    if (javaToWindowsZones.containsKey(s)) {
      return javaToWindowsZones.get(s);
    }

    throw new DateException("Unable to resolve the timezone \"" + s +
                            "\" to one recognized by the system.");
  }

  /**
   * Reverses the letter mapping of toJavaPattern on the unquoted parts: S becomes f, ZZZ becomes Z
   * and then Z becomes z, EEEE becomes dddd, EEE becomes ddd, a becomes t and G becomes g. For
   * example, HH:mm:ss.SSS ZZZ becomes HH:mm:ss.fff z. Unlike toJavaPattern, results are not
   * cached.
   */
  public static String toDotNetPattern(String pattern) {
    if (Strings.isNullOrEmpty(pattern)) {
      return pattern;
    }

    StringBuffer buffer = new StringBuffer();
    int start = 0, pos = -1;
    boolean process = true;

    // only the parts outside single quotes are converted
    do {
      // Each segment runs from one quote up to the next and starts with its own quote character.
      // Segments alternate between converted and copied, starting with converted, so each quote
      // stays in the output.
      pos = pattern.indexOf("'", pos + 1);

      int end = pos;

      if (process) {
        if (pos == -1) {
          end = pattern.length();
        }

        String text = pattern.substring(start, end);
        text = text.replaceAll("S", "f");
        text = text.replaceAll("ZZZ", "Z");
        text = text.replaceAll("Z", "z");
        text = text.replaceAll("EEEE", "dddd");
        text = text.replaceAll("EEE", "ddd");
        text = text.replaceAll("a", "t");
        text = text.replaceAll("G", "g");

        buffer.append(text);
        process = false;
      }
      else {
        buffer.append(pattern.substring(start, end));
        process = true;
      }

      start = pos;
    }
    while (pos > -1);

    return buffer.toString();
  }

  /**
   * Lazily builds the 24 shared formatters in the slot order given by the FORMAT_SLOT constants,
   * once, using the default locale and zone at the time of first use.
   */
  private static void initStandardFormats() {
    if (standardFormats == null) {
      synchronized (EMPTY) {
        if (standardFormats == null) {
          standardFormats = new DateFormat[24];

          standardFormats[FORMAT_SLOT_0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
          standardFormats[FORMAT_SLOT_1] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
          standardFormats[FORMAT_SLOT_2] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
          standardFormats[FORMAT_SLOT_3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
          standardFormats[FORMAT_SLOT_4] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
          standardFormats[FORMAT_SLOT_5] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
          standardFormats[FORMAT_SLOT_6] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
          standardFormats[FORMAT_SLOT_7] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
          standardFormats[FORMAT_SLOT_8] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
          standardFormats[FORMAT_SLOT_9] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
          standardFormats[FORMAT_SLOT_10] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
          standardFormats[FORMAT_SLOT_11] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
          standardFormats[FORMAT_SLOT_12] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
          standardFormats[FORMAT_SLOT_13] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
          standardFormats[FORMAT_SLOT_14] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
          standardFormats[FORMAT_SLOT_15] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
          standardFormats[FORMAT_SLOT_16] = DateFormat.getDateInstance(DateFormat.SHORT);
          standardFormats[FORMAT_SLOT_17] = DateFormat.getDateInstance(DateFormat.MEDIUM);
          standardFormats[FORMAT_SLOT_18] = DateFormat.getDateInstance(DateFormat.LONG);
          standardFormats[FORMAT_SLOT_19] = DateFormat.getDateInstance(DateFormat.FULL);
          standardFormats[FORMAT_SLOT_20] = DateFormat.getTimeInstance(DateFormat.SHORT);
          standardFormats[FORMAT_SLOT_21] = DateFormat.getTimeInstance(DateFormat.MEDIUM);
          standardFormats[FORMAT_SLOT_22] = DateFormat.getTimeInstance(DateFormat.LONG);
          standardFormats[FORMAT_SLOT_23] = DateFormat.getTimeInstance(DateFormat.FULL);
        }
      }
    }
  }

  /**
   * Converts pattern letters outside quotes to SimpleDateFormat letters: f or F becomes S, Z
   * becomes ZZZ and then z becomes Z, dddd becomes EEEE, ddd becomes EEE, t becomes a and g
   * becomes G. The order matters: Z is widened before z is renamed, so zzz ends as ZZZ instead of
   * growing. For example, ddd, dd MMM yyyy HH:mm:ss.fff zzzz becomes EEE, dd MMM yyyy HH:mm:ss.SSS
   * ZZZZ.
   */
  private static String toJavaPattern(String pattern) {
    if (Strings.isNullOrEmpty(pattern)) {
      return pattern;
    }
    if (patternCache.containsKey(pattern)) {
      return (String) patternCache.get(pattern);
    }

    StringBuffer buffer = new StringBuffer();
    int start = 0, pos = -1;
    boolean process = true;

    // only the parts outside single quotes are converted
    do {
      // Segments run from one quote to the next, so for the default pattern they are yyyy-MM-dd
      // (converted), the opening quote with T (copied), and the closing quote with HH:mm:sszzz
      // (converted). The result ends in HH:mm:ssZZZ.
      pos = pattern.indexOf("'", pos + 1);

      int end = pos;

      if (process) {
        if (pos == -1) {
          end = pattern.length();
        }

        String text = pattern.substring(start, end);
        text = text.replaceAll("f", "S");
        text = text.replaceAll("F", "S");
        text = text.replaceAll("Z", "ZZZ");
        text = text.replaceAll("z", "Z");
        text = text.replaceAll("dddd", "EEEE");
        text = text.replaceAll("ddd", "EEE");
        text = text.replaceAll("t", "a");
        text = text.replaceAll("g", "G");

        buffer.append(text);
        process = false;
      }
      else {
        buffer.append(pattern.substring(start, end));
        process = true;
      }

      start = pos;
    }
    while (pos > -1);

    patternCache.put(pattern, buffer.toString());

    return buffer.toString();
  }

  // ticks are 100 ns units counted from 0001-01-01
  private static long ticksToMillis(long ticks) {
    // Dividing by 10000 gives milliseconds on the tick scale, truncated toward zero. Subtracting
    // 62135596800000 moves them onto the epoch, so 621355968000000000 gives 0.
    return (ticks / 10000L) - 62135596800000L;
  }

  private static long millisToTicks(long millis, int ticks) {
    // The inverse of ticksToMillis for non-negative counts, with the sub-millisecond remainder
    // added back: millis 0 and ticks 4567 give 621355968000004567.
    return ((millis + 62135596800000L) * 10000L) + ticks;
  }

  // file times are 100 ns units counted from 1601-01-01
  private static long fileTimeToMillis(long fileTicks) {
    // The same shape with an origin 11644473600000 ms before the epoch, so 116444736000000000
    // gives 0.
    return (fileTicks / 10000L) - 11644473600000L;
  }

  private static long millisToFileTime(long millis, int ticks) {
    // The inverse of fileTimeToMillis with the ticks added back, as used by format's "file"
    // keyword.
    return ((millis + 11644473600000L) * 10000L) + ticks;
  }

  private void configureCalendar() {
    // Requiring 7 days in the first week makes WEEK_OF_YEAR count only full weeks, which
    // getWeekOfYear reports. The first day of the week still comes from the calendar's locale.
    calendar.setMinimalDaysInFirstWeek(7);
  }

  /**
   * Turns a Date-backed value into a calendar-backed one on first need: the calendar is in the
   * default zone with the week rule set. Clearing date afterwards makes toDate read the calendar,
   * so later add calls show through.
   */
  private void ensureCalendar() {
    if (calendar == null) {
      calendar = new GregorianCalendar();
      calendar.setTime(date);

      configureCalendar();


      date = null;
    }
  }

  /**
   * A demonstration that prints formatting, parsing and arithmetic results to standard output; any
   * exception ends the run with its message printed.
   */
  public static void main(String[] args) {

    DateValue dateValue = DateValue.now();
    System.out.println(dateValue.toString());

    try {
      DateValue dateValue2 = new DateValue(2001, 1, 1, 1, 1, 1);

      // Each add carries into larger fields, applied in order: one year, two months, three days,
      // four hours, five minutes, six seconds and seven milliseconds.
      dateValue2.addYears(1);
      dateValue2.addMonths(2);
      dateValue2.addDays(3);
      dateValue2.addHours(4);
      dateValue2.addMinutes(5);
      dateValue2.addSeconds(6);
      dateValue2.addMilliseconds(7);

      System.out.println(dateValue2.toString());

      DateValue dateValue3 = DateValue.now();
      System.out.println(dateValue2.compareTo(dateValue3));

      // 200 is divisible by 100 but 200 % 400 is 200, so this prints false; 2004 prints true.
      System.out.println("isLeapYear200 " + DateValue.isLeapYear(200));
      System.out.println("isLeapYear2004 " + DateValue.isLeapYear(2004));

      System.out.println("toLongDate " + dateValue2.formatLongDate());
      System.out.println("toShortDate " + dateValue2.formatShortDate());
      System.out.println("toLongTime " + dateValue2.formatLongTime());
      System.out.println("toShortTime " + dateValue2.formatShortTime());

      DateValue dateTime11 = new DateValue(2001, 1, 1, 1, 1, 1);
      DateValue dateTime12 = new DateValue(2001, 1, 1, 1, 1, 1);
      System.out.println(dateTime11.compareTo(dateTime12));
      System.out.println(dateTime11.sameAs(dateTime12));

      DateValue dateTime13 = new DateValue(2001, 1, 4, 2, 3, 5);
      // dateTime11 is 1:01:01 on day 1 and dateTime13 is 2:03:05 on day 4. this minus other is -(3
      // × 86400 + 3724) = -262924 seconds when no DST change lies between them.
      System.out.println("between " + dateTime11.between(dateTime13, SECONDS));

      System.out.println("d " + dateTime13.format("d"));
      System.out.println("D " + dateTime13.format("D"));
      System.out.println("f " + dateTime13.format("f"));
      System.out.println("F " + dateTime13.format("F"));
      System.out.println("g " + dateTime13.format("g"));
      System.out.println("G " + dateTime13.format("G"));
      System.out.println("R " + dateTime13.format("R"));
      System.out.println("s " + dateTime13.format("s"));
      System.out.println("t " + dateTime13.format("t"));
      System.out.println("T " + dateTime13.format("T"));
      System.out.println("u " + dateTime13.format("u"));
      System.out.println("U " + dateTime13.format("U"));
      System.out.println("yyyy-MM-dd HH:mm:ss z " + dateTime13.format("yyyy-MM-dd HH:mm:ss z"));

      // fff becomes SSS through conversion.
      System.out.println("yyyy-MM-dd HH:mm:ss.fff " + dateValue.format("yyyy-MM-dd HH:mm:ss.fff"));

      System.out.println("ddd, yyyy-MM-dd HH:mm:ss " + dateValue.format("ddd, yyyy-MM-dd HH:mm:ss"));
      System.out.println("ddd, dd MMM yyyy HH:mm:ss.ff zzzz " + dateValue.format("ddd, dd MMM yyyy HH:mm:ss.ff zzzz"));
      // tt becomes aa, the AM/PM marker.
      System.out.println("yyyy-MM-dd HH:mm tt " + dateValue.format("yyyy-MM-dd HH:mm tt"));
      // gg becomes GG, the era.
      System.out.println("gg yyyy-MM-dd " + dateValue.format("gg yyyy-MM-dd"));

      System.out.println("file " + dateTime13.format("file"));

      Long fileDateTime = 129300428476875000L;

      DateValue fileDateTimeObj = new DateValue(fileDateTime, true);

      System.out.println("fticks fdt " + fileDateTimeObj.format("s"));

      long ticks = dateTime13.toTicks();
      System.out.println("ticks " + ticks);

      // toTicks adds no offset for an unflagged value, and the tick constructor divides the count
      // back to the same millisecond count with a zero remainder, so both calendars hold the same
      // instant with the same settings.
      DateValue dt3 = new DateValue(ticks);
      System.out.println(dt3.toString() + " | " + dateTime13.sameAs(dt3));

      System.out.println("dt3.getYear() " + dt3.getYear());
      System.out.println("dt3.getMonth() " + dt3.getMonth());
      System.out.println("dt3.getDay() " + dt3.getDay());
      System.out.println("dt3.getDayOfWeek() " + dt3.getDayOfWeek());
      System.out.println("dt3.getDayOfYear() " + dt3.getDayOfYear());
      System.out.println("dt3.getHour() " + dt3.getHour());
      System.out.println("dt3.getMinute() " + dt3.getMinute());
      System.out.println("dt3.getSecond() " + dt3.getSecond());
      System.out.println("dt3.getMillisecond() " + dt3.getMillisecond());


      DateValue dt4 = new DateValue(2011, 3, 6);
      System.out.println(dt4.toString());

      System.out.println("getDayOfWeek " + dt4.getDayOfWeek());
      System.out.println("getWeekOfMonth " + dt4.getWeekOfMonth());
      System.out.println("getLastDayOfMonth " + dt4.getLastDayOfMonth());

      DateValue isoDate = DateValue.parse("2001-01-04T02:03:05 +0700", "yyyy-MM-dd'T'HH:mm:ss zzz");
      // The quoted f is literal text, so it prints as the letter f rather than a fraction.
      System.out.println("parse format 2001-01-04T02:03:05 +0700 => " + isoDate.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz"));

      // ddd and fff convert to EEE and SSS, and applyFraction sets 16 ms from the digits 016.
      DateValue fractionDate = DateValue.parse("Fri, 2012-05-25 13:39:04.016", "ddd, yyyy-MM-dd HH:mm:ss.fff");
      System.out.println("parse format Fri, 2012-05-25 13:39:54.016 => " + fractionDate.format("ddd, yyyy-MM-dd HH:mm:ss.fff"));

      DateValue rfcDate = DateValue.parse("Fri, 25 May 2012 14:15:44.650 +0800", "ddd, dd MMM yyyy HH:mm:ss.fff zzzz");
      System.out.println("parse format Fri, 25 May 2012 14:15:44.650 +0800 => " + rfcDate.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz"));

      System.out.println("parse format 2001/01/04 02:03:05 +07:00 => " + DateValue.parse("2001/01/04 02:03:05 +07:00", "yyyy/MM/dd HH:mm:ss zzz").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse format 2001/01/04 02:03:05 EST => " + DateValue.parse("2001/01/04 02:03:05 EST", "yyyy/MM/dd HH:mm:ss zzz").format("yyyy/MM/dd HH:mm:ss zzz"));


      // M/d/yyyy passes through conversion unchanged, since none of its letters are mapped.
      System.out.println("parse format 3/4/2012 => " + DateValue.parse("3/4/2012", "M/d/yyyy").format("M/d/yyyy"));
      // tt converts to aa, so the AM/PM marker is read after the HH field.
      System.out.println("parse format 03/04/2012 05:06:07 AM => " + DateValue.parse("03/04/2012 05:06:07 AM", "MM/dd/yyyy HH:mm:ss tt").format("MM/dd/yyyy HH:mm:ss tt"));


      System.out.println("parse 2001-01-04T02:03:05 +0700 => " + DateValue.parse("2001-01-04T02:03:05 +0700").format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz"));
      System.out.println("parse 2012-05-25 13:39:54.016 => " + DateValue.parse("2012-05-25 13:39:04.016").format("yyyy-MM-dd HH:mm:ss.fff"));
      System.out.println("parse Fri, 25 May 2012 14:15:44.650 +0800 => " + DateValue.parse("Fri, 25 May 2012 14:15:44.650 +0800").format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz"));
      System.out.println("parse 2001/01/04 02:03:05 +07:00 => " + DateValue.parse("2001/01/04 02:03:05 +07:00").format("yyyy/MM/dd HH:mm:ss zzz", true));

      // These texts have no pattern and go through parseAny's whole cascade. Any text that no step
      // matches throws and ends the run at the catch.
      System.out.println("parse 2001/01/04 02:03:05 UT => " + DateValue.parse("2001/01/04 02:03:05 UT").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 GMT => " + DateValue.parse("2001/01/04 02:03:05 GMT").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 EST => " + DateValue.parse("2001/01/04 02:03:05 EST").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 EDT => " + DateValue.parse("2001/01/04 02:03:05 EDT").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 CST => " + DateValue.parse("2001/01/04 02:03:05 CST").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 CDT => " + DateValue.parse("2001/01/04 02:03:05 CDT").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 MST => " + DateValue.parse("2001/01/04 02:03:05 MST").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 MDT => " + DateValue.parse("2001/01/04 02:03:05 MDT").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 PST => " + DateValue.parse("2001/01/04 02:03:05 PST").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 PDT => " + DateValue.parse("2001/01/04 02:03:05 PDT").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 Z => " + DateValue.parse("2001/01/04 02:03:05 Z").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 A => " + DateValue.parse("2001/01/04 02:03:05 A").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 M => " + DateValue.parse("2001/01/04 02:03:05 M").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 N => " + DateValue.parse("2001/01/04 02:03:05 N").format("yyyy/MM/dd HH:mm:ss zzz"));
      System.out.println("parse 2001/01/04 02:03:05 Y => " + DateValue.parse("2001/01/04 02:03:05 Y").format("yyyy/MM/dd HH:mm:ss zzz"));

      System.out.println("parse 3-4-2012 => " + DateValue.parse("3-4-2012").format("M-d-yyyy"));
      System.out.println("parse 3/4/2012 => " + DateValue.parse("3/4/2012").format("M/d/yyyy"));
      System.out.println("parse 7/24/03 => " + DateValue.parse("7/24/03").format("MM/dd/yy"));
      System.out.println("parse 03/04/2012 05:06:07 AM => " + DateValue.parse("03/04/2012 05:06:07 AM").format("MM/dd/yyyy HH:mm:ss tt"));

      // normalize turns the trailing Z into +0000 before the cascade. Formatting with useUtcFormat
      // true prints GMT fields, and the Z is appended as text.
      System.out.println("parse 2012-06-09T10:42:45Z => " + DateValue.parse("2012-06-09T10:42:45Z").format("yyyy-MM-dd'T'HH:mm:ss", true) + "Z");

      System.out.println("parse 2007-02-20T08:36:00+10:00 => " + DateValue.parse("2007-02-20T08:36:00+10:00").format("yyyy-MM-dd'T'HH:mm:sszzz"));

      System.out.println("parse May 02 2017 => " + DateValue.parse("May 02 2017").format("MMM dd yyyy"));
      // The inner double space survives normalize, which trims only the ends, so only a pattern
      // with the same spacing can match it.
      System.out.println("parse May 02  2017 => " + DateValue.parse("May 02  2017").format("MMM dd  yyyy"));
      // tt converts to aa, so the marker is printed right after the minutes.
      System.out.println("parse 08-22-18 06:56PM => " + DateValue.parse("08-22-18 06:56PM").format("MM-dd-yy hh:mmtt"));
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
    }

  }
}
